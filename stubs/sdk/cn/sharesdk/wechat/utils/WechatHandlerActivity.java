// Stand-in for ShareSDK's WeChat support (cn.sharesdk.wechat.utils.WechatHandlerActivity): the
// Activity WeChat calls back into. No WeChat client is here to send requests, so it closes at once;
// subclasses override the two request hooks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message from the app. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
