// Stand-in for the Umeng feedback SDK (com.umeng.fb.SyncListener): the outcome of a conversation sync.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

    /** The user replies this sync sent. */
    void onSendUserReply(List<Reply> replyList);

    /** The service's replies that arrived since the last sync (may be empty). */
    void onReceiveDevReply(List<Reply> replyList);
}
