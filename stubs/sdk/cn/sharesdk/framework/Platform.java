// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target. share() reports its outcome to
// the PlatformActionListener on the main thread; with no social network behind it, a share completes
// (onComplete with ACTION_SHARE and the shared fields).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(final ShareParams params) {
        final PlatformActionListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onComplete(Platform.this, ACTION_SHARE, new HashMap<>(params.toMap()));
            }
        });
    }

    /** What is shared: the fields by their ShareSDK names ("text", "title", "url", "imagePath" ...). */
    public static class ShareParams {

        private final HashMap<String, Object> params;

        public ShareParams(HashMap<String, Object> params) {
            this.params = new HashMap<>(params);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }
    }
}
