/*
 * Exercises the car-port screen against the base class's local HTTP server. On the lot tab it
 * covers the list, the open/close switch, the entrust and take-back dialogs, and the open-time and
 * hot-line links. On the plate tab it covers the white and black lists, swipe delete, and adding a
 * plate through ChooseCarPortActivity. Each test logs a seeded user in, opens the screen through
 * openCarPorts, which sets the shared controller and activity fields every helper reads, and finds
 * rows by lot number. call() posts forms straight to the server, to seed bookings or entrusts and
 * to check stored state apart from the UI. The dialog helpers act on the latest dialog shown, so
 * each step must open the dialog it acts on next.
 */
package com.sydaro.parking.ui.parking;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jp.wheelview.WheelView;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.ui.alarm.TimeActivity;
import com.sydaro.parking.view.AppBar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner's car ports (issue 15, parking.md J1-J11), driven through the screens against the server stand-in. */
public class CarPortJobsTest extends AppTestCase {
    /**
     * Three seeded accounts. OWNER sees four lots, A-001 to A-003 and B-101, and USER has none.
     * WANG sees A-003 as his own lot entrusted out.
     */
    private static final String OWNER = "13800000001", USER = "13900000002", WANG = "13700000003";

    /**
     * Set by openCarPorts. It is later recreated, and paused and restarted around
     * ChooseCarPortActivity, so it always holds the current screen.
     */
    private ActivityController<CarPortActivity> controller;
    private CarPortActivity activity;

    /** Opens the car ports as CarPortActivity.launch does, and waits for the first answer. */
    private void openCarPorts(Intent intent) throws Exception {
        controller = Robolectric.buildActivity(CarPortActivity.class, intent).setup();
        activity = controller.get();
        // && binds tighter than ||. The wait ends when the list has rows, or when a message view
        // (empty or network error) exists.
        waitFor("the lots", () -> lotList() != null && lotList().getChildCount() > 0 || activity.findViewById(R.id.message_info) != null);
        settle();
    }

    private void openAs(String mobile) throws Exception {
        login(mobile);
        openCarPorts(new Intent(RuntimeEnvironment.getApplication(), CarPortActivity.class));
    }

    private RecyclerView lotList() {
        return (RecyclerView) activity.findViewById(R.id.carport_RecyclerView);
    }

    /** The row of the lot with that number, as shown now. */
    private View row(String number) {
        RecyclerView list = lotList();
        // The loop goes over adapter positions, not children. Scrolling to each position and
        // idling gets its holder laid out; findViewHolderForAdapterPosition gives null for unbound
        // rows. For example, looking for the third lot scrolls to 0, 1, 2.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            ShadowLooper.idleMainLooper();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && number.equals(text(holder.itemView, R.id.tv_garage_number))) {
                return holder.itemView;
            }
        }
        // Fails the test with the lot number when no row matches.
        throw new AssertionError("no row " + number);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static MaterialDialog dialog() {
        // The cast throws if the latest dialog is not a MaterialDialog, such as a loading dialog;
        // j3 waits for that reason.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void positive(Dialog dialog) {
        ((MaterialDialog) dialog).getActionButton(DialogAction.POSITIVE).performClick();
        // Idling lets work the button handler posts to the main looper run before the test goes
        // on.
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(final String text) throws Exception {
        // The toast must equal the text exactly. An older toast with other text keeps the wait
        // going.
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    private static void tap(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    private void tap(int id) {
        // Searches the whole window's decor view rather than the content view.
        tap(activity.getWindow().getDecorView(), id);
    }

    /** The text of a view on screen, or null when there is none. */
    private String text(int id) {
        View v = activity.findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    /** Calls the server stand-in directly (set-up and checks), as a form POST. */
    private String call(String path, String ticket, String... kv) throws Exception {
        // Every call is a POST with a "ticket" header. Login passes an empty ticket.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("ticket", ticket);
        StringBuilder body = new StringBuilder();
        // kv holds name/value pairs, so ("lot_id","201","mobile",x) gives "&lot_id=201&mobile=x".
        // Only values are URL-encoded, and an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Codes of 400 and above are read from the error stream, so a failure comes back as text
        // instead of throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole body one token. An empty body would throw
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    /** A field of a lot as the server now lists it to the app's logged-in user. */
    private String serverLot(String lotId, String field) throws Exception {
        // Uses the app session's token, so the server's view matches what the logged-in user sees.
        // Returns null when the lot is not listed.
        JSONArray lots = new JSONObject(call("api/parkinglot/getusageparkinglot", UserBean.getInstance().getToken()))
                .getJSONArray("parkinglotlist");
        for (int i = 0; i < lots.length(); i++) {
            if (lots.getJSONObject(i).getString("lot_id").equals(lotId)) return lots.getJSONObject(i).getString(field);
        }
        return null;
    }

    /** 李小明 books the lot for an hour tomorrow. */
    private void bookTomorrow(String lotId, String plate) throws Exception {
        // Logs in as USER through the server directly with a fixed password digest, apart from the
        // app's session.
        String ticket = new JSONObject(call("api/user/login", "", "loginId", USER,
                "userPwd", "7c4a8d09ca3762af61e59520943dc26494f8941b")).getString("token");
        // Tomorrow is now plus 86,400,000 ms, formatted in the default time zone, for example a
        // date followed by " 10:00".
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() + 86400000L));
        String reply = call("api/reserve/checkReserve", ticket, "lotID", lotId, "licensePlatNum", plate,
                "reserveStartTime", day + " 10:00", "reserveEndTime", day + " 11:00");
        // An isSuccess of "0" marks an accepted booking. The reply is the failure message.
        assertTrue(reply, reply.contains("\"isSuccess\":\"0\""));
    }

    /** A finger put down at x, y and moved by dx, dy in steps, stepMs apart, then lifted. */
    private static void drag(View v, float x, float y, float dx, float dy, int steps, long stepMs) {
        // All events share down time t. Move i comes at t + i·stepMs and lies on the straight
        // line. With steps 4 and dy 200, it goes to y+50, y+100, y+150 and y+200.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * stepMs, MotionEvent.ACTION_MOVE, x + dx * i / steps, y + dy * i / steps, 0));
        }
        // The lift comes two steps after the down (steps+2) at the end point, so it adds no
        // movement and no fling speed.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + (steps + 2) * stepMs, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Drags a wheel slowly by that many rows (a positive count brings earlier rows to the middle). */
    private static void dragWheel(WheelView wheel, int rows) {
        // Each step moves one row, taken as a fifth of the wheel's height. A step every 1000 ms
        // keeps it slow enough not to fling; three rows take three steps of height/5.
        drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, rows * wheel.getHeight() / 5f, rows, 1000);
    }

    @Test
    public void j1_listsTheOwnersLotsFromTheHomeScreenAndRefreshesOnPull() throws Exception {
        login(OWNER);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the home screen's queued main-looper work 4 seconds before the tap.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        home.findViewById(R.id.tv_pot_manager).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CarPortActivity.class.getName(), started.getComponent().getClassName());

        openCarPorts(started);
        // OWNER's four lots, counted from the adapter, not just the visible rows.
        assertEquals(4, lotList().getAdapter().getItemCount());
        View a001 = row("A-001");
        assertEquals("空闲中", text(a001, R.id.tv_trusteeship_state));
        assertEquals("委托管理", text(a001, R.id.btn_trusteeship));
        // A-003 is 王先生's, entrusted to this user at 60%: the delegate earns the rest
        View a003 = row("A-003");
        assertEquals("取消托管", text(a003, R.id.btn_trusteeship));
        assertEquals("收益：40%", text(a003, R.id.tv_trusteeship_assignment));

        // entrusted elsewhere (another device); a pull on the list shows it
        call("api/parkinglot/lotentrust", UserBean.getInstance().getToken(), "lot_id", "201", "mobile", USER, "scale", "55");
        lotList().scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // With the list at its top, a downward drag of 200 dp (density × 200 px) in four 100 ms
        // steps from y=10 pulls it to refresh.
        drag(lotList(), 50, 10, 0, activity.getResources().getDisplayMetrics().density * 200, 4, 100);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
        // On the owner's side the row shows the scale set, 55%, unlike A-003, which is seen from
        // the delegate's side.
        assertEquals("托管中:托管给李小明", text(row("B-101"), R.id.tv_trusteeship_state));
        assertEquals("收益：55%", text(row("B-101"), R.id.tv_trusteeship_assignment));
    }

    @Test
    public void lotListShowsEmptyAndNetworkErrorViewsThatRetry() throws Exception {
        login(USER);
        // Port 1 refuses connections, so loading fails and shows common_no_network_msg.
        AppConfig.baseUrl = "http://127.0.0.1:1/"; // nothing listens there
        openCarPorts(new Intent(RuntimeEnvironment.getApplication(), CarPortActivity.class));
        assertEquals(activity.getString(R.string.common_no_network_msg), text(R.id.message_info));

        AppConfig.baseUrl = server.baseUrl();
        View status = activity.findViewById(R.id.message_info);
        while (!status.hasOnClickListeners()) status = (View) status.getParent();
        status.performClick();
        // 李小明 has no car ports
        waitFor("the empty view", () -> "暂时没有内容\n点击屏幕刷新".equals(text(R.id.message_info)));
    }

    @Test
    public void j2_closesAndReopensALot() throws Exception {
        openAs(OWNER);
        // The switch first shows a loading dialog with the closing message. The server keeps
        // lot_openorclose as "0" for closed and "1" for open.
        tap(row("A-001"), R.id.tb_parking_switch);
        assertEquals("车位关闭中,请稍后!", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_loadingmsg));
        waitToast("车位关闭成功!");
        settle();
        assertEquals("0", serverLot("101", "lot_openorclose"));

        tap(row("A-001"), R.id.tb_parking_switch);
        waitToast("车位开启成功!");
        assertEquals("1", serverLot("101", "lot_openorclose"));
        // The loading dialog is dismissed once the reopen reply arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBookedLotCannotBeClosedEntrustedOrTakenBack() throws Exception {
        // Books lot 201 (B-101) and lot 103 (A-003) tomorrow, before the screen loads, so the rows
        // show them as booked.
        bookTomorrow("201", "沪E11111");
        bookTomorrow("103", "沪E22222");
        openAs(OWNER);
        View b101 = row("B-101");
        assertEquals("已被预约", text(b101, R.id.tv_trusteeship_state));
        tap(b101, R.id.tb_parking_switch);
        // The refusal is local: the toast is there at once, without waiting.
        assertEquals("当前车位已被预约无法关闭车位!", toast());
        // Moving the looper on one second, then checking that the server still has the lot open,
        // shows no close request got through.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", serverLot("201", "lot_openorclose"));
        tap(row("B-101"), R.id.btn_trusteeship);
        assertEquals("当前车位已被预约无法进行委托管理!", toast());
        // A-003 is managed by this user for 王先生
        tap(row("A-003"), R.id.btn_trusteeship);
        assertEquals("当前车位存在预约不能取消托管!", toast());
        // delegate_state stays "1", so the entrust is still in place.
        assertEquals("1", serverLot("103", "delegate_state"));
    }

    @Test
    public void j3_entrustsALotToARegisteredUser() throws Exception {
        openAs(OWNER);
        // The entrust flow is: phone dialog, a wait dialog while the user is looked up, nickname
        // confirmation, share SeekBar, summary, then the request itself.
        tap(row("A-001"), R.id.btn_trusteeship);
        MaterialDialog phone = dialog();
        ((TextView) phone.getCustomView().findViewById(R.id.et_entrust_tel)).setText(USER);
        positive(phone);
        // the wait dialog of the user query is the latest one until the reply comes
        waitFor("the nickname", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && dialog() != phone && dialog().isShowing());
        assertEquals("昵称是否为李小明?", text(dialog().getCustomView(), R.id.tv_CustomContent_two));
        positive(dialog());

        SeekBar share = (SeekBar) dialog().getCustomView().findViewById(R.id.sek_entrust_bar);
        // Progress is the entrusting owner's share. 30 gives 30% to the owner and 100 − 30 = 70%
        // to the delegate.
        share.setProgress(30);
        assertEquals("委托方收益：30%", text(dialog().getCustomView(), R.id.tv_client));
        assertEquals("受托方收益：70%", text(dialog().getCustomView(), R.id.tv_mandatary));
        positive(dialog());
        assertEquals("您的车位已委托李小明(13900000002)\n代为管理。", text(dialog().getCustomView(), R.id.tv_CustomContent_one));
        positive(dialog());

        waitToast("您的车位委托给李小明成功");
        settle();
        assertEquals("托管中:托管给李小明", text(row("A-001"), R.id.tv_trusteeship_state));
        View a001 = row("A-001");
        assertEquals("收益：30%", text(a001, R.id.tv_trusteeship_assignment));
        assertEquals("取消托管", text(a001, R.id.btn_trusteeship));
        // An entrusted lot hides its open/close switch.
        assertEquals(View.GONE, a001.findViewById(R.id.tb_parking_switch).getVisibility());
    }

    @Test
    public void entrustRefusesBadPhonesAndUnknownUsers() throws Exception {
        openAs(OWNER);
        tap(row("A-001"), R.id.btn_trusteeship);
        MaterialDialog phone = dialog();
        TextView field = (TextView) phone.getCustomView().findViewById(R.id.et_entrust_tel);
        // An empty field is refused locally.
        positive(phone);
        assertEquals("委托的电话不能为空!", toast());
        // Ten digits starting with 2 fail the format check. The field is cleared and the dialog
        // stays open for another try.
        field.setText("2380000000");
        positive(phone);
        assertEquals("委托人电话格式错误，请重新输入!", toast());
        assertEquals("", field.getText().toString());
        assertTrue(phone.isShowing());

        // A well-formed number is sent to the server. An unregistered one gets a toast, and the
        // dialog closes.
        field.setText("13012345678");
        positive(phone);
        waitToast("该手机号未注册");
        assertFalse(phone.isShowing());
    }

    @Test
    public void j4_theOwnerTakesAnEntrustBack() throws Exception {
        openAs(WANG);
        View a003 = row("A-003");
        assertEquals("托管中:托管给张车主", text(a003, R.id.tv_trusteeship_state));
        tap(a003, R.id.btn_trusteeship);
        // Taking back asks for confirmation through the dialog's plain content text.
        assertEquals("是否确定取消托管？", dialog().getContentView().getText().toString());
        positive(dialog());
        waitToast("取消托管成功");
        settle();
        assertEquals("空闲中", text(row("A-003"), R.id.tv_trusteeship_state));
        assertEquals("委托管理", text(row("A-003"), R.id.btn_trusteeship));
        // The server's delegate_state for lot 103 goes back to "0".
        assertEquals("0", serverLot("103", "delegate_state"));
    }

    @Test
    public void j5_setTimeOpensTheOpenTimeScreen() throws Exception {
        openAs(OWNER);
        tap(row("A-002"), R.id.btn_settime);
        // The open-time screen is started through the application context, so it is read from the
        // application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TimeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("parkingLotListEn"));
    }

    @Test
    public void j6_addACarPortDialsTheHotLine() throws Exception {
        openAs(OWNER);
        ((AppBar) activity.findViewById(R.id.app_bar)).getMenu(1).performClick();
        assertEquals("400-000-0000", text(dialog().getCustomView(), R.id.dialog_tel));
        positive(dialog());
        Intent dial = shadowOf(activity).getNextStartedActivity();
        // Positive starts ACTION_DIAL with a tel: URI. That only opens the dialer; it does not
        // place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    @Test
    public void j7_tabsSwitchWithTheirStyles() throws Exception {
        openAs(OWNER);
        TextView lots = (TextView) activity.findViewById(R.id.btn_pm), plates = (TextView) activity.findViewById(R.id.btn_Special);
        plates.performClick();
        ShadowLooper.idleMainLooper();
        // The tab's background is checked by the drawable resource it was created from.
        assertEquals(R.drawable.tab_right_on, shadowOf(plates.getBackground()).getCreatedFromResId());
        assertEquals(activity.getResources().getColor(R.color.white), plates.getCurrentTextColor());
        waitFor("the plates", () -> whiteList() != null && whiteList().isShown());
        // the lot tab is hidden under the plate tab added over it
        assertFalse(lotList().isShown());

        lots.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.tab_left_on, shadowOf(lots.getBackground()).getCreatedFromResId());
        assertTrue(lotList().isShown());
        assertFalse(activity.findViewById(R.id.rv_vehicle).isShown());
    }

    /** Recreated (turned) on the plate tab, the screen keeps both tabs working. */
    @Test
    public void aRecreatedScreenKeepsItsTabs() throws Exception {
        openPlates(OWNER);
        // recreate destroys the old instance, so activity must be replaced before any helper reads
        // it.
        activity = controller.recreate().get();
        settle();
        assertEquals("沪A12345 A-001, 沪C88888 A-002", plates(whiteList()));
        tap(R.id.btn_pm);
        ShadowLooper.idleMainLooper();
        assertTrue(lotList().isShown());
        assertEquals("空闲中", text(row("A-001"), R.id.tv_trusteeship_state));
    }

    private ListView whiteList() {
        return (ListView) activity.findViewById(R.id.rv_vehicle);
    }

    private ListView blackList() {
        return (ListView) activity.findViewById(R.id.sm_blacklist);
    }

    /** The plates a list shows, as "plate lot". */
    private static String plates(ListView list) {
        // Reads only laid-out children, not the adapter. It returns null for a missing list and ""
        // for an empty one, for example "X A-001, Y A-002".
        if (list == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            sb.append(sb.length() == 0 ? "" : ", ").append(text(r, R.id.tv_licensePlatNum)).append(' ').append(text(r, R.id.tv_lot_number));
        }
        return sb.toString();
    }

    private void openPlates(String mobile) throws Exception {
        openAs(mobile);
        tap(R.id.btn_Special);
        // The wait ends when rows exist and the loading view is gone, so no reload is still
        // running.
        waitFor("the plates", () -> whiteList() != null && whiteList().getChildCount() > 0 && activity.findViewById(R.id.loading_msg) == null);
        settle();
    }

    @Test
    public void j8_showsTheWhiteAndBlackLists() throws Exception {
        openPlates(OWNER);
        assertEquals("沪A12345 A-001, 沪C88888 A-002", plates(whiteList()));
        assertEquals("沪B66666 A-001", plates(blackList()));
    }

    @Test
    public void plateListsShowANetworkErrorThatRetries() throws Exception {
        openAs(OWNER);
        AppConfig.baseUrl = "http://127.0.0.1:1/"; // nothing listens there
        tap(R.id.btn_Special);
        waitFor("the network error", () -> activity.getString(R.string.common_no_network_msg).equals(text(R.id.message_info)));
        settle();

        AppConfig.baseUrl = server.baseUrl();
        View status = activity.findViewById(R.id.message_info);
        while (!status.hasOnClickListeners()) status = (View) status.getParent();
        status.performClick();
        waitFor("the plates", () -> "沪A12345 A-001, 沪C88888 A-002".equals(plates(whiteList())));
        assertEquals("沪B66666 A-001", plates(blackList()));
    }

    @Test
    public void j9_aSwipedDeleteRemovesThePlate() throws Exception {
        openPlates(OWNER);
        ViewGroup first = (ViewGroup) whiteList().getChildAt(0);
        // Swipes the first row 250 px left from near its right edge in five 50 ms steps, which
        // reveals its delete item.
        drag(whiteList(), whiteList().getWidth() - 10, first.getTop() + first.getHeight() / 2f, -250, 0, 5, 50);
        TextView delete = (TextView) ((ViewGroup) first.getChildAt(0)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        assertTrue(delete.isShown());
        delete.performClick();
        waitFor("the row gone", () -> "沪C88888 A-002".equals(plates(whiteList())));
        // list_type "1" reads the white list from the server, which must no longer hold the plate.
        assertFalse(call("api/parkinglot/getlotplat", UserBean.getInstance().getToken(), "list_type", "1").contains("沪A12345"));
    }

    /** Fills the add form (prefix as picked, then the typed rest) and taps "choose a lot". */
    private void chooseLot(int addButton, String rest) {
        // The add form's prefix stays as picked. The typed text is the rest of the plate, and the
        // plate is checked when choose-a-lot is tapped.
        activity.findViewById(addButton).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.cet_AddVehicle)).setText(rest);
        tap(R.id.ll_ChooseParking);
    }

    /** ChooseCarPortActivity as the plate tab starts it; a tap on the lot adds the plate; back on the tab. */
    private void addToLot(String lotNumber) throws Exception {
        // Acting as real navigation, the car-port screen is paused and stopped, then brought back
        // to the foreground after the chooser finishes. Every row whose number matches gets
        // clicked.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChooseCarPortActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop();
        final ChooseCarPortActivity choose = Robolectric.buildActivity(ChooseCarPortActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) choose.findViewById(R.id.chooseCarport_RecyclerView);
        waitFor("the lots to choose", () -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.tv_lot_number).equals(lotNumber)) list.getChildAt(i).performClick();
        }
        waitFor("the add", choose::isFinishing);
        controller.restart().start().resume();
    }

    @Test
    public void j10_addsAPlateToALotsWhiteListAfterThePlateChecks() throws Exception {
        openPlates(OWNER);
        chooseLot(R.id.tv_AddVehicle, "");
        assertEquals("车牌号不能为空,请重新输入！", toast());
        // An entry that is too short is refused, and no chooser is started.
        chooseLot(R.id.tv_AddVehicle, "K12");
        assertEquals("车牌号格式不正确,请重新输入！", toast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Lower-case input is upper-cased after the default prefix: "k1234" ends as "K1234".
        chooseLot(R.id.tv_AddVehicle, "k1234");
        assertEquals("闽DK1234", shadowOf(activity).peekNextStartedActivity().getStringExtra("LicensePlatNum"));
        addToLot("A-002");
        assertEquals("添加白名单成功", toast());
        waitFor("the new plate", () -> "沪A12345 A-001, 沪C88888 A-002, 闽DK1234 A-002".equals(plates(whiteList())));
    }

    @Test
    public void j11_aPickedPrefixMovesAPlateToTheOtherList() throws Exception {
        openPlates(OWNER);
        tap(R.id.tv_AddVehicle);
        tap(R.id.tv_ChooseNumber);
        ShadowLooper.idleMainLooper();
        View picker = dialog().getCustomView();
        // from the defaults 闽 D: three rows up to 沪, two up to B
        dragWheel((WheelView) picker.findViewById(R.id.wv_province), 3);
        dragWheel((WheelView) picker.findViewById(R.id.wv_letter), 2);
        positive(dialog());
        assertEquals("沪B", text(R.id.tv_ChooseNumber));
        // 沪B66666 is A-001's only black-listed plate; a plate sits on one list of a lot
        chooseLot(R.id.tv_AddVehicle, "66666");
        addToLot("A-001");
        waitFor("the moved plate", () -> "沪A12345 A-001, 沪B66666 A-001, 沪C88888 A-002".equals(plates(whiteList())));
        // Adding A-001's black-listed plate to its white list leaves the black list empty.
        assertEquals("", plates(blackList()));
    }
}
