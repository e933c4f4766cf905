// Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent): entry to the device-kept default
// feedback conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {

    /** Id under which the default conversation is kept. */
    public static final String DEFAULT_CONVERSATION_ID = "default";

    private static boolean pushOpened;

    private final Context context;

    public FeedbackAgent(Context context) {
        this.context = context;
    }

    public Conversation getDefaultConversation() {
        return Conversation.open(context, DEFAULT_CONVERSATION_ID);
    }

    /** Syncs the default conversation without a listener. */
    public void sync() {
        getDefaultConversation().sync(null);
    }

    /** Notes that feedback notifications are wanted; the stand-in service pushes none. */
    public void openFeedbackPush() {
        pushOpened = true;
    }
}
