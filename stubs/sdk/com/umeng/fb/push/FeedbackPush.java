// Stand-in for the Umeng feedback SDK (com.umeng.fb.push.FeedbackPush): feedback push set-up; keeps
// that it was initialised, no pushes arrive.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {

    private static FeedbackPush instance;
    private boolean initialised;
    private boolean flag;

    private FeedbackPush() {
    }

    public static synchronized FeedbackPush getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackPush();
        }
        return instance;
    }

    public void init(boolean flag) {
        this.initialised = true;
        this.flag = flag;
    }
}
