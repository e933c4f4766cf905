// Stand-in for the Baidu Navi SDK: the navigation manager. init reports success to its listener;
// launchNavigator plans a route and reports to its RoutePlanListener: onJumpToNavigator for a route of
// at least two nodes, onRoutePlanFailed otherwise. Both report on the main looper, after the call.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNaviManager {
    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String nativeLibraryPath;

    public interface NaviInitListener {
        void onAuthResult(int status, String message);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    public void setNativeLibraryPath(String path) {
        nativeLibraryPath = path;
    }

    /** The voice callback (the app passes null) is not used: this stand-in speaks nothing. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.initStart();
                    listener.onAuthResult(0, "success");
                    listener.initSuccess();
                }
            }
        });
    }

    /** Returns whether planning was started; the outcome goes to the listener. */
    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGPSNav, final RoutePlanListener listener) {
        final boolean planned = nodes != null && nodes.size() >= 2 && !nodes.contains(null);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (planned) {
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return true;
    }
}
