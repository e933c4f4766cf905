package com.sydaro.parking;

import android.os.Looper;

import com.sydaro.parking.entity.db.DatabaseHelper;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.VolleyManager;

import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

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
    private final AtomicInteger finished = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = new ParkingServer(0);
        server.start();
        queue().addRequestFinishedListener(request -> finished.incrementAndGet());
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopServer() throws Exception {
        // replies still on their way land in this test, not in the next one
        settle();
        server.stop();
        DatabaseHelper.getInstance(null).close();
        clearStatic(DatabaseHelper.class, "instance");
        clearStatic(UserBean.class, "mUserBean");
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        field(type, name).set(null, null);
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

    /**
     * Runs the main looper until every request the app has queued is answered, replies that queue
     * new requests included (screens that load both when made and when resumed send two). Counts
     * the requests added and the requests finished.
     */
    public void settle() throws Exception {
        final AtomicInteger added = (AtomicInteger) field(RequestQueue.class, "mSequenceGenerator").get(queue());
        waitFor("the replies", () -> added.get() == finished.get());
        // and lets the screens lay out what the replies brought
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static RequestQueue queue() throws Exception {
        return (RequestQueue) field(VolleyManager.class, "requestQueue").get(null);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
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
