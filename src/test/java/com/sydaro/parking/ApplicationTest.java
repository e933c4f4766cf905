/*
 * Checks that starting the app through its manifest application runs each setup step: the app
 * object is the one BaseApplication hands out, the image loader is initialised, a storage path
 * exists, toasts appear, and a request sent through the shared request queue gets its reply back.
 * Toasts and replies arrive later, so both are awaited by polling rather than read at once.
 */
package com.sydaro.parking;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.ui.user.AppApplication;
import com.sydaro.parking.utils.StorageUtil;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.entity.user.UserBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ApplicationTest extends AppTestCase {

    @Test
    public void manifestApplicationRunsEveryInitializer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        assertSame(app, BaseApplication.getInstance());
        assertTrue(ImageLoader.getInstance().isInited());
        assertNotNull(StorageUtil.getStoragePath());

        ToastUtils.show("hello");
        waitFor("toast", () -> "hello".equals(ShadowToast.getTextOfLatestToast()));

        // the request queue is up: a request reaches the server and its reply comes back
        final AtomicReference<String> reply = new AtomicReference<>();
        // The reply text comes back through onError, as the other tests here also read it;
        // onComplete stores "failed", which ends the wait and makes the version check fail with
        // that text.
        UserBean.getVersion("", new Callback() {
            @Override
            public void onError(String msg) {
                reply.set(msg);
            }

            @Override
            public void onComplete() {
                reply.set("failed");
            }
        });
        waitFor("reply", () -> reply.get() != null);
        assertTrue(reply.get(), reply.get().contains("version"));
    }
}
