/*
 * Runs the base application's startup, then initialises the Umeng feedback push client with false.
 */
package com.sydaro.parking.ui.user;

import com.sydaro.parking.base.BaseApplication;
import com.umeng.fb.push.FeedbackPush;

public class AppApplication extends BaseApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		FeedbackPush.getInstance(this).init(false);
	}
}
