/*
 * Drives the parking-lot detail screen end to end in Robolectric: each test first reaches a lot
 * through the real search screen, then checks what the detail shows and what booking, reminders,
 * the map, recreation and the gallery do. openSearchedLot stores a saved position, builds the
 * search screen and returns the detail activity that the search started. It also sets start, which
 * later assertions read, so it must run before them. Server answers arrive asynchronously, so
 * results are awaited through waitFor, waitForStart and serverBooking rather than read at once.
 */
package com.sydaro.parking.ui.parking;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.booking.QueryLotJsonEn;
import com.sydaro.parking.entity.parking.ReserveEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.booking.BookingDetailActivity;
import com.sydaro.parking.ui.booking.SearchActivity;
import com.sydaro.parking.ui.login.LoginActivity;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.ui.map.BNDemoGuideActivity;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.common.ReminderScheduler;
import com.sydaro.parking.view.AppBar;
import com.sydaro.parking.view.ImageWebView;
import com.sydaro.parking.volley.Callback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ParkingDetailJobsTest extends AppTestCase {

    /**
     * Minute precision is used both for the times sent to the search and for the texts compared
     * against the screen, so seconds never enter an assertion.
     */
    private static final SimpleDateFormat MINUTES = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Formatted start of the last searched window, written by openSearchedLot and read by the
     * detail, booking and reminder checks.
     */
    private String start;

    /** Searches 人民广场 (day after tomorrow from 10:00) as the search screen does; the exact name opens the first lot. */
    private ParkingDetailActivity openSearchedLot(int hours) throws Exception {
        // where the home map saved the user's position when it located
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("currentLon", "121.4752");
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("currentLat", "31.2406");
        // The window is built from the current time: two days ahead at 10:00, with the end that
        // many hours later, so hours 2 gives 10:00 to 12:00 and hours 6 gives 10:00 to 16:00.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        start = MINUTES.format(c.getTime());
        c.add(Calendar.HOUR_OF_DAY, hours);
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search.searchParkingLots(new QueryLotJsonEn("人民广场地下停车场", "", "", "", "101", start, MINUTES.format(c.getTime()), ""));
        // Robolectric does not launch a started activity by itself, so the intent the search
        // started is captured, checked to name the detail screen, and replayed into a newly built
        // detail activity.
        Intent detail = waitForStart(search);
        assertEquals(ParkingDetailActivity.class.getName(), detail.getComponent().getClassName());
        return Robolectric.buildActivity(ParkingDetailActivity.class, detail).setup().get();
    }

    private static Intent waitForStart(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition stores it in the
        // one-element array the lambda is allowed to write to; polling stops at the first non-null
        // intent, which is then returned.
        waitFor("a screen started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the digits are typed here; as the first test shows with 闽D12345, the screen joins them
     * with the prefix shown on the plate chooser.
     */
    private static void book(ParkingDetailActivity detail, String plate) {
        ((EditText) detail.findViewById(R.id.et_lotnumber)).setText(plate);
        detail.findViewById(R.id.btn_booking).performClick();
    }

    /** The booking as the server tells it to its user, or the server's refusal. */
    private static String serverBooking(String id) throws Exception {
        // body stays null until one of the two callbacks runs, which is what the wait below polls;
        // onComplete stores a fixed marker and onError stores the text the server sent.
        final String[] body = new String[1];
        ReserveEn.requestInfoData(UserBean.getInstance().getLoginId(), id, new Callback() {
            @Override
            public void onComplete() {
                body[0] = "no booking";
            }

            @Override
            public void onError(String msg) {
                body[0] = msg;
            }
        });
        waitFor("the booking's info", () -> body[0] != null);
        return body[0];
    }

    @Test
    public void searchedLotShowsItsDetailAndBooksAfterLogin() throws Exception {
        ParkingDetailActivity detail = openSearchedLot(2);
        // Two hours at 5.00 per half hour is four half hours, which is why the total shown must be
        // 20.00.
        assertEquals("人民广场地下停车场  ", text(detail, R.id.tv_cb_name));
        assertEquals("A-001", text(detail, R.id.tv_lot_number));
        assertTrue(text(detail, R.id.tv_start_end_time).startsWith(start + " -- "));
        assertEquals("轿车", text(detail, R.id.tv_cartype));
        assertEquals("1.0km", text(detail, R.id.tv_distance));
        assertEquals("￥20.00", text(detail, R.id.tv_totalFee));
        assertEquals("一共预约2.0个小时，每半小时5.00元", text(detail, R.id.tv_fee));
        assertTrue(detail.findViewById(R.id.iv_carBarnImage).isEnabled());

        // Accepting the plate chooser's default puts its prefix on the chooser, and the booking
        // later joins it with the typed digits.
        detail.findViewById(R.id.tv_ChooseNumber).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("闽D", text(detail, R.id.tv_ChooseNumber));

        // logged out: login first, and its result brings the user back here
        book(detail, "12345");
        assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
        // The login start is read from the for-result queue and the plain started queue is then
        // drained once, so the waitForStart after the second tap returns the booking screen and
        // not the login intent.
        Intent login = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).getNextStartedActivity();
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginScreen.findViewById(R.id.et_mobile)).setText("13900000002");
        ((EditText) loginScreen.findViewById(R.id.et_pwd)).setText("123456");
        loginScreen.findViewById(R.id.btn_login).performClick();
        // The login screen finishing means the user is logged in; the same detail instance is then
        // tapped again without being rebuilt.
        waitFor("login", loginScreen::isFinishing);

        detail.findViewById(R.id.btn_booking).performClick();
        // The loading dialog must be up while the booking request is pending and gone once the
        // next screen has started.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertEquals("请稍后...", ((TextView) wait.findViewById(R.id.dialog_loadingmsg)).getText().toString());
        Intent opened = waitForStart(detail);
        assertFalse(wait.isShowing());
        assertEquals(BookingDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The reserve_id handed to the booking screen is looked up on the server, and the record
        // must carry the chooser prefix with the typed digits and the searched start time.
        String booking = serverBooking(opened.getStringExtra("reserve_id"));
        assertTrue(booking, booking.contains("\"licensePlatNum\":\"闽D12345\"") && booking.contains("\"reserveStartTime\":\"" + start));
    }

    @Test
    public void shortBalanceOffersRechargeThatEndsUnpaid() throws Exception {
        // Six hours is twelve half hours at 5.00, so booking must stop at the recharge offer
        // instead of reaching the server's booking.
        login("13800000001"); // balance 50, the lot costs 60 for 6 hours
        ParkingDetailActivity detail = openSearchedLot(6);
        book(detail, "12345");
        waitFor("the recharge dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog recharge = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("余额不足，请先充值！", recharge.getContentView().getText().toString());
        recharge.getActionButton(DialogAction.POSITIVE).performClick();
        // Choosing the first payment option starts a payment whose failure toast ends the flow;
        // the detail stays open and starts nothing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("the payment's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("支付失败：支付服务不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void reminderIsSetBeforeTheStartAndFiresThen() throws Exception {
        ParkingDetailActivity detail = openSearchedLot(2);
        // With auto-scheduling, Robolectric runs an alarm by itself once its clock passes the
        // alarm's time, which the end of this test relies on.
        ShadowAlarmManager.setAutoSchedule(true);
        detail.findViewById(R.id.ll_remindTime).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is a support fragment tagged datepicker, found only after the main looper has
        // run the pending transaction.
        DatePickerDialog date = (DatePickerDialog) detail.getSupportFragmentManager().findFragmentByTag("datepicker");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow is chosen, so a reminder at 9:30 falls before the booked start two days ahead
        // at 10:00.
        date.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment time = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("timepicker");
        ((RadialPickerLayout) time.getDialog().findViewById(com.fourmob.datetimepicker.R.id.time_picker)).setTime(9, 30);
        time.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done_button).performClick();
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 30);
        assertEquals(MINUTES.format(day.getTime()), text(detail, R.id.tv_setTimes));

        AlarmManager alarms = (AlarmManager) detail.getSystemService(Context.ALARM_SERVICE);
        long at = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        // The alarm is set on the whole minute: dividing by 60000 and multiplying back drops
        // seconds and milliseconds, so 09:30:41.250 becomes 09:30:00.000.
        assertEquals(day.getTimeInMillis() / 60000 * 60000, at);
        // Robolectric runs a due alarm when its clock (SystemClock) reaches the alarm's time
        ShadowSystemClock.advanceBy(Duration.ofMillis(at - SystemClock.elapsedRealtime() - 60000));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
        ShadowLooper.idleMainLooper();
        Intent reminder = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), reminder.getComponent().getClassName());
        // The lot id in the reminder is the same 101 that was given to the search query.
        assertEquals(101, reminder.getIntExtra(ReminderScheduler.EXTRA_LOT_ID, 0));
    }

    @Test
    public void mapShowsTheLotAndNavigatesThere() throws Exception {
        ParkingDetailActivity detail = openSearchedLot(2);
        ((AppBar) detail.findViewById(R.id.app_bar)).getMenu(1).performClick();
        ShadowLooper.idleMainLooper();
        MapFragment map = (MapFragment) detail.getFragmentManager().findFragmentById(R.id.fl_parking_detail);
        assertEquals("人民广场地下停车场", ((TextView) map.getView().findViewById(R.id.tv_place)).getText().toString());
        assertEquals("196m", ((TextView) map.getView().findViewById(R.id.tv_distance)).getText().toString());
        map.getView().findViewById(R.id.lv_navi).performClick();
        Intent guide = waitForStart(detail);
        // The navigation screen receives its start node as a serializable extra named
        // routePlanNode.
        BNRoutePlanNode node = (BNRoutePlanNode) guide.getSerializableExtra("routePlanNode");
        assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
        // the route starts where the user is (31.2304, 121.4737 by the location setting)
        assertEquals(31.23, node.getLatitude(), 0.01);
        assertEquals(121.47, node.getLongitude(), 0.01);

        // Back pops the platform's fragment back stack before it leaves (Robolectric's Back only
        // finishes): from the map it returns to the detail, and on the detail it leaves at once
        assertTrue(detail.getFragmentManager().popBackStackImmediate());
        assertTrue(detail.getFragmentManager().findFragmentById(R.id.fl_parking_detail) instanceof ParkingDetailFragment);
        assertTrue(detail.findViewById(R.id.tv_totalFee).isShown());
        assertFalse(detail.getFragmentManager().popBackStackImmediate());

        // the location opens the map again over the detail
        ((AppBar) detail.findViewById(R.id.app_bar)).getMenu(1).performClick();
        ShadowLooper.idleMainLooper();
        // map still refers to the fragment from the first opening, and its view must be shown
        // again while the detail is hidden.
        assertTrue(map.getView().isShown());
        assertFalse(detail.findViewById(R.id.tv_totalFee).isShown());
    }

    /** Recreated (turned) on the map, the screen keeps the map and then goes back and leaves. */
    @Test
    public void aRecreatedMapStillShowsTheLotAndGoesBack() throws Exception {
        // Only the intent of the searched detail is reused; a second activity is built from it so
        // that this controller can recreate it.
        ActivityController<ParkingDetailActivity> controller =
                Robolectric.buildActivity(ParkingDetailActivity.class, openSearchedLot(2).getIntent()).setup();
        ((AppBar) controller.get().findViewById(R.id.app_bar)).getMenu(1).performClick();
        ShadowLooper.idleMainLooper();
        // recreate destroys the activity and builds a new instance from the saved state, so detail
        // and the map found below belong to that new instance; running the looper lets restored
        // fragments attach.
        ParkingDetailActivity detail = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        MapFragment map = (MapFragment) detail.getFragmentManager().findFragmentById(R.id.fl_parking_detail);
        assertEquals("人民广场地下停车场", ((TextView) map.getView().findViewById(R.id.tv_place)).getText().toString());
        // The restored back stack still holds the detail under the map, so one pop shows the
        // detail again, and the app bar's nav button then finishes the screen.
        assertTrue(detail.getFragmentManager().popBackStackImmediate());
        assertTrue(detail.findViewById(R.id.tv_totalFee).isShown());
        ((AppBar) detail.findViewById(R.id.app_bar)).getNavButton().performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void bookingRefusalsAndPlateChecks() throws Exception {
        login("13900000002");
        ParkingDetailActivity detail = openSearchedLot(2);
        // A second detail screen on the same intent offers the same lot and time, so it can try to
        // book after the first screen has booked.
        ParkingDetailActivity second = Robolectric.buildActivity(ParkingDetailActivity.class, detail.getIntent()).setup().get();
        // Empty and four-digit plates are refused on the screen itself: both show toasts, the bad
        // plate is cleared, and no loading dialog appears because no request is sent.
        book(detail, "");
        assertEquals("车牌号不能为空!", ShadowToast.getTextOfLatestToast());
        book(detail, "1234");
        assertEquals("车牌号格式错误，请重新输入!", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) detail.findViewById(R.id.et_lotnumber)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        book(detail, "12345");
        // The first booking must be done before the second is sent, so the server finds the slot
        // already taken.
        waitForStart(detail);
        book(second, "54321");
        // On refusal the second screen finishes by itself with the server's message, hides its
        // loading dialog and opens no booking screen.
        waitFor("the refusal", second::isFinishing);
        assertEquals("该时段车位已被预约", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void galleryShowsTheLotsPictures() throws Exception {
        ParkingDetailActivity detail = openSearchedLot(2);
        // Tapping the lot image starts the gallery; the gallery is built from that intent and must
        // page through two pictures.
        detail.findViewById(R.id.iv_carBarnImage).performClick();
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        GalleryActivity screen = Robolectric.buildActivity(GalleryActivity.class, gallery).setup().get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.gallery_dialog_view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        final ViewGroup page = (ViewGroup) pager.getChildAt(0);
        // The picture view becomes the last child of the page once it is ready, so the wait
        // watches the last child, and the check after it requires that view to hold an image.
        waitFor("the first picture", () -> page.getChildAt(page.getChildCount() - 1) instanceof ImageWebView);
        assertTrue(((ImageWebView) page.getChildAt(page.getChildCount() - 1)).getDrawable() != null);
    }
}
