package com.sydaro.parking;

import android.os.Looper;

import com.sydaro.parking.entity.db.DatabaseHelper;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.volley.Callback;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import parkingserver.ParkingServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs a test under Robolectric against a fresh server stand-in on a free loopback port, and
 * clears the app's static singletons afterwards, since Robolectric makes a new application for
 * every test but keeps the classes loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ParkingServer server;

    @Before
    public void startServer() throws Exception {
        server = new ParkingServer(0);
        server.start();
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        // replies still on their way land in this test, not in the next one
        for (int i = 0; i < 10; i++, Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        DatabaseHelper.getInstance(null).close();
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(UserBean.class, "mUserBean");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** Runs the main looper until the condition holds (replies come from Volley's threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own request (every seeded user's password is 123456). */
    public static void login(String mobile) throws Exception {
        UserBean.requestData(mobile, "123456", new Callback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
        waitFor("login", UserBean::isLogin);
    }
}
