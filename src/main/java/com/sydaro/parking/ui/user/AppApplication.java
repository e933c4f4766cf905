package com.sydaro.parking.ui.user;

import android.app.Application;

import com.umeng.fb.push.FeedbackPush;

public class AppApplication extends Application {
	@Override
	public void onCreate() {
		// The argument false is passed straight to FeedbackPush.init.
		FeedbackPush.getInstance(this).init(false);
	}
}
