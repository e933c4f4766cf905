// Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply): one message of a feedback
// conversation, from the user ("user_reply") or the service ("dev_reply").
package com.umeng.fb.model;

public class Reply {

    /** "user_reply" or "dev_reply". */
    public String type;
    /** For user replies: "sending" until synced, then "sent". */
    public String status;
    public String content;
    /** Creation time, ms since the epoch. */
    public long created_at;

    Reply(String type, String status, String content, long createdAt) {
        this.type = type;
        this.status = status;
        this.content = content;
        this.created_at = createdAt;
    }
}
