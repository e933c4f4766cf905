/*
 * Drives the home screen in Robolectric: the splash giving way to the map fragment, the
 * double-Back exit, car barn markers and their info panel, the zoom and locate buttons,
 * login-gated entries that each open the screen asked for once login returns, the first-run guide
 * tips, and the route guide opened from a lot's detail screen. Tests share no state; each builds
 * its own MainActivity, and those that touch the map first wait until the activity holds its car
 * barn list. Markers are found as MapView children with a content description, and screen texts by
 * walking the view tree.
 */
package com.sydaro.parking.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.ParkinglotListEn;
import com.sydaro.parking.ui.booking.BookingManageActivity;
import com.sydaro.parking.ui.booking.SearchActivity;
import com.sydaro.parking.ui.login.LoginActivity;
import com.sydaro.parking.ui.map.BNDemoGuideActivity;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.ui.parking.CarPortActivity;
import com.sydaro.parking.ui.parking.ParkingDetailActivity;
import com.sydaro.parking.ui.user.OwnerActivity;
import com.sydaro.parking.view.AppBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsWithSplashThenHomeMap() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_logo).getVisibility());

        // Advancing the main looper clock by four seconds runs the tasks posted for that span,
        // which ends the splash and brings in the map.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_logo).getVisibility());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.fl_map) instanceof MapFragment);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("首页"));

        // keys other than Back go on to the system (volume, ...)
        assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        // The first Back only shows the exit hint and keeps the activity; a second Back right
        // after finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mapShowsNearbyCarBarnsAndTapOpensPrefilledSearch() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The car barn list comes from the server, so the map is read only once the activity holds
        // it.
        waitFor("car barns", () -> activity.getCarBarns() != null);
        MapView map = (MapView) activity.findViewById(R.id.mv_map);
        // Keyed by name, so the size check below also proves the three names differ.
        Map<String, String> free = new HashMap<>();
        for (CarBarnListEn barn : activity.getCarBarns()) {
            free.put(barn.getCb_name(), barn.getFree_lot_num());
        }
        // The three car barns near the set location, not the airport one; counts as the server gave.
        assertEquals(3, free.size());
        assertEquals("1", free.get("南京东路停车库"));
        assertEquals("2", free.get("新天地停车场"));
        // Each car barn has exactly one marker: the marker titles, taken as a set, equal the names
        // from the list.
        assertEquals(free.keySet(), new HashSet<>(markerTitles(map)));
        for (View m : markers(map)) {
            // The camera fits the markers, so each one points at a place on the screen.
            float x = m.getTranslationX() + m.getWidth() / 2f, y = m.getTranslationY() + m.getHeight();
            assertTrue(m.getContentDescription() + " off screen", x >= 0 && x < map.getWidth() && y >= 0 && y < map.getHeight());
        }

        // Tapping a marker fills and shows the info panel with that car barn's name and its
        // distance.
        marker(map, "新天地停车场").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_port_item).getVisibility());
        assertEquals("新天地停车场", text(activity, R.id.tv_place));
        assertEquals("1.2km", text(activity, R.id.tv_distance));

        // Tapping the panel starts SearchActivity; building that screen from the same intent shows
        // the barn's name already filled in.
        activity.findViewById(R.id.rl_port_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        Activity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        assertEquals("新天地停车场", text(search, R.id.autoTv_place));

        // a tap on one car barn after another leaves only the last one highlighted
        List<CarBarnListEn> barns = activity.getCarBarns();
        // Tapping the last marker and then the first must clear the earlier highlight, so the
        // isClick count over all barns is one.
        marker(map, barns.get(barns.size() - 1).getCb_name()).performClick();
        marker(map, barns.get(0).getCb_name()).performClick();
        int highlighted = 0;
        for (CarBarnListEn barn : activity.getCarBarns()) highlighted += barn.isClick() ? 1 : 0;
        assertEquals(1, highlighted);
    }

    @Test
    public void zoomButtonsStepTheZoomAndShowDoorsAtMostAndLocateRecentres() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("car barns", () -> activity.getCarBarns() != null);
        MapView map = (MapView) activity.findViewById(R.id.mv_map);
        // The zoom before any tap, the base for the one-step check after zoomout.
        float zoom = map.getMap().getMapStatus().zoom;
        activity.findViewById(R.id.zoomout).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(zoom - 1, map.getMap().getMapStatus().zoom, 0.001);
        // After 25 taps the zoom equals the map's maximum, so zoomin stops at the limit instead of
        // passing it.
        for (int i = 0; i < 25; i++) {
            activity.findViewById(R.id.zoomin).performClick();
            ShadowLooper.idleMainLooper();
        }
        // Map children are the location dot, the markers and the door views, e.g. 9 children less
        // 1 dot less 3 markers leaves 5 doors; at maximum zoom the doors are on the map.
        assertEquals(map.getMap().getMaxZoomLevel(), map.getMap().getMapStatus().zoom, 0.001);
        // Entrances and exits of the three car barns (2 + 1 + 2), besides the location dot.
        assertEquals(5, map.getChildCount() - 1 - markers(map).size());

        // The locate button recentres the camera on the current location, expected exactly at
        // 31.2304, 121.4737.
        activity.findViewById(R.id.btn_map_location).performClick();
        ShadowLooper.idleMainLooper();
        LatLng centre = map.getMap().getMapStatus().target;
        assertEquals(31.2304, centre.latitude, 1e-9);
        assertEquals(121.4737, centre.longitude, 1e-9);
    }

    @Test
    public void bottomBarAndPersonIconAskLoginFirstThenOpenTheScreenAsked() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        View person = ((AppBar) activity.findViewById(R.id.app_bar)).getNavButton();
        List<IntentForResult> logins = new ArrayList<>();
        // Not logged in, each of the person icon, the lot manager and the booking manager starts
        // LoginActivity for a result instead of its own screen.
        for (View v : new View[]{person, activity.findViewById(R.id.tv_pot_manager), activity.findViewById(R.id.tv_dating_manager)}) {
            v.performClick();
            IntentForResult login = shadow.getNextStartedActivityForResult();
            assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
            logins.add(login);
        }
        // The request code tells which entry asked: 10000 for the icon, 10001 for lot management,
        // 10002 for bookings.
        assertEquals(10000, logins.get(0).requestCode);
        assertEquals(10001, logins.get(1).requestCode);
        assertEquals(10002, logins.get(2).requestCode);

        // Logging in through the login screen, then each asked screen opens; a cancelled login opens none.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, logins.get(1).intent).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes once the server accepts the credentials, and its result code
        // is reused below for all three requests.
        waitFor("login", login::isFinishing);
        // Clears what was started so far, so each later getNextStartedActivity sees only what the
        // results start.
        shadow.clearNextStartedActivities();
        // The three login intents are equal, so the results are delivered by request code.
        activity.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals(null, shadow.getNextStartedActivity());
        Class<?>[] asked = {OwnerActivity.class, CarPortActivity.class, BookingManageActivity.class};
        for (int i = 0; i < 3; i++) {
            // The login's own result code is fed back under each request code, and each code must
            // open its own screen in the order asked.
            activity.onActivityResult(logins.get(i).requestCode, shadowOf(login).getResultCode(), null);
            assertEquals(asked[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // Logged in, the bar and the icon open their screens at once.
        View[] views = {person, activity.findViewById(R.id.tv_pot_manager), activity.findViewById(R.id.tv_dating_manager)};
        // Now logged in, the same three views start their screens directly, with no login in
        // between.
        for (int i = 0; i < 3; i++) {
            views[i].performClick();
            assertEquals(asked[i].getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // The booking button opens the search screen with no car barn extra, unlike the marker
        // panel's path.
        activity.findViewById(R.id.fl_dating).performClick();
        Intent search = shadow.getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertFalse(search.hasExtra("carBarnListEn"));
    }

    @Test
    public void userGuideShowsEachTipOnceInTurn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Four seconds past the splash the first guide tip is on screen.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("点击进入寻找车位界面，搜索您所想要的车位"));
        View booking = activity.findViewById(R.id.fl_dating);
        // A plain down and up on the booking button, as a tap, moves the guide to its next tip.
        booking.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        booking.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> shown = texts(activity.getWindow().getDecorView());
        assertTrue(shown.contains("点击进入车位管理界面"));
        assertFalse(shown.contains("点击进入寻找车位界面，搜索您所想要的车位"));

        // The next start goes on from the tip not yet seen.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh activity shows the second tip, so the guide's progress is kept beyond a single
        // activity instance.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        shown = texts(again.getWindow().getDecorView());
        assertTrue(shown.contains("点击进入车位管理界面"));
        assertFalse(shown.contains("点击进入寻找车位界面，搜索您所想要的车位"));
    }

    @Test
    public void navigationFromParkingDetailPlansTheRouteAndOpensTheGuide() throws Exception {
        // The home map comes first and saves the location the detail screen reads.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waiting for the car barns makes sure the home map has finished loading before the detail
        // screen is built.
        waitFor("car barns", () -> home.getCarBarns() != null);
        ParkinglotListEn lot = new ParkinglotListEn();
        lot.setLot_id("301");
        lot.setLot_number("C-01");
        lot.setCb_id("3");
        lot.setCb_name("新天地停车场");
        lot.setCb_lb("121.4747");
        lot.setCb_db("31.2196");
        lot.setCar_model("101");
        lot.setLot_fees("3.0");
        lot.setOrder_start_date("2030-01-01 10:00");
        lot.setOrder_end_date("2030-01-01 12:00");
        // The lot reaches the detail screen as the result_content extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingDetailActivity.class).putExtra("result_content", lot);
        final ParkingDetailActivity activity = Robolectric.buildActivity(ParkingDetailActivity.class, intent).setup().get();
        ((AppBar) activity.findViewById(R.id.app_bar)).getMenu(1).performClick();
        // The app bar's menu item 1 brings the lot onto the map; this waits for the navigate
        // button to exist and the panel to be shown.
        waitFor("target", () -> activity.findViewById(R.id.lv_navi) != null
                && activity.findViewById(R.id.rl_port_item).getVisibility() == View.VISIBLE);
        assertEquals("新天地停车场", text(activity, R.id.tv_place));

        // Tapping navigate plans the route and starts the guide activity, whose start node comes
        // in the routePlanNode extra.
        activity.findViewById(R.id.lv_navi).performClick();
        ShadowLooper.idleMainLooper();
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        BNRoutePlanNode start = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        // The location 31.2304,121.4737 (bd09ll) converted to gcj02.
        assertEquals(121.467195, start.getLongitude(), 1e-5);
        assertEquals(31.224342, start.getLatitude(), 1e-5);
        // The guide screen builds from that intent and holds its navi_start view.
        assertNotNull(Robolectric.buildActivity(BNDemoGuideActivity.class, guide).setup().get().findViewById(R.id.navi_start));
    }

    /**
     * Only markers carry a content description; the location dot and door views do not, which the
     * child count arithmetic in the zoom test relies on.
     */
    private static List<View> markers(MapView map) {
        List<View> found = new ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i).getContentDescription() != null) {
                found.add(map.getChildAt(i));
            }
        }
        return found;
    }

    private static List<String> markerTitles(MapView map) {
        List<String> titles = new ArrayList<>();
        for (View v : markers(map)) {
            titles.add(v.getContentDescription().toString());
        }
        return titles;
    }

    /**
     * contentEquals compares the title against the CharSequence description; no match fails the
     * test naming the missing title.
     */
    private static View marker(MapView map, String title) {
        for (View v : markers(map)) {
            if (title.contentEquals(v.getContentDescription())) {
                return v;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    /**
     * Casts the found view, so the id must belong to a TextView or a subclass of it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth first, every TextView's text, buttons and edit fields included; visibility is not
     * checked, so a tip asserted absent must have been removed from the tree, not only hidden.
     */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }
}
