/*
 * Robolectric tests of the booking list and booking detail screens, run against the test server
 * reached through server.baseUrl(). Each test logs in, then creates bookings straight on the
 * server through book and bookAt, which call post with the user's ticket header. It then drives
 * the screens and checks their views, started intents, dialogs and toasts against what the server
 * holds. waitFor polls until each asynchronous load has landed. Some tests point AppConfig.baseUrl
 * or AppConfig.BASE_URL at a failing address or at a non-list reply, to reach the screens' retry
 * and no-data states.
 */
package com.sydaro.parking.ui.booking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sydaro.parking.AppConfig;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.map.BNDemoGuideActivity;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.view.AppBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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

public class BookingJobsTest extends AppTestCase {

    /**
     * Login used by most tests; emptyAndFailedBookingLists logs in a different number whose list
     * comes back empty.
     */
    private static final String USER = "13900000002";

    /** Posts a form straight to the server with the user's ticket (test set-up only); returns the reply. */
    private String post(String path, String... kv) throws Exception {
        // Pairs the varargs as key, value, key, value, so kv must have an even length or kv[i + 1]
        // throws. Only the values are URL-encoded, for example ("ID", "7", "n", "a b") becomes
        // ID=7&n=a+b.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The header carries the token of whoever is logged in through UserBean, so login must run
        // before any post.
        c.setRequestProperty("ticket", UserBean.getInstance().getToken());
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Codes of 400 and up are read from the error stream, so the reply text can still be
        // returned and asserted on instead of getInputStream throwing.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole body one token; an empty body has no token and gives
        // "".
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Books the lot for an hour, the given number of days from now; returns the booking's id. */
    private String book(String lotId, int days, String plate) throws Exception {
        // The L literal makes the product a long; days = 1 puts the start 86400000 ms, one day,
        // after now.
        return bookAt(lotId, System.currentTimeMillis() + days * 86400000L, plate);
    }

    private String bookAt(String lotId, long start, String plate) throws Exception {
        // Minute precision with Locale.US; the end is always one hour (3600000 ms) after the
        // start.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        String reply = post("api/reserve/checkReserve", "lotID", lotId, "licensePlatNum", plate,
                "reserveStartTime", f.format(new Date(start)), "reserveEndTime", f.format(new Date(start + 3600000L)));
        // Fails with the whole reply as the message unless it carries isSuccess "0".
        assertTrue(reply, reply.contains("\"isSuccess\":\"0\""));
        // Keeps only the digits of ctId; if the reply has no ctId the pattern does not match and
        // the whole reply comes back unchanged.
        return reply.replaceAll(".*\"ctId\":\"(\\d+)\".*", "$1");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void bookingListShowsPagesOpensSearchAndDetail() throws Exception {
        login(USER);
        // This earliest booking, one day ahead, is the one the eleventh row, index 10, must open
        // at the end.
        String first = book("301", 1, "沪A11111");
        ActivityController<BookingManageActivity> c = Robolectric.buildActivity(BookingManageActivity.class).setup();
        BookingManageActivity activity = c.get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_BookingManage);
        // The screen's first load must show exactly this one booking before the others are added.
        waitFor("one booking", () -> list.getAdapter() != null && rows(list) == 1);
        // Ten more, two to eleven days ahead, make eleven, one more than the first page shows.
        for (int i = 2; i <= 11; i++) book("301", i, "沪A11111");
        // Pausing and resuming makes the screen load its list again, now from eleven bookings.
        c.pause().resume();
        // Only ten of the eleven show, so a page holds ten rows.
        waitFor("first page", () -> rows(list) == 10);

        // The footer is the parent of its hint text; a click on it loads the next page, which adds
        // the eleventh row.
        View footer = (View) activity.findViewById(R.id.xlistview_footer_hint).getParent();
        footer.performClick();
        waitFor("second page", () -> rows(list) == 11);

        // rowView shifts past the header views; the values checked come from lot 301 on the
        // server.
        View row = rowView(list, 10);
        assertEquals("新天地停车场", ((TextView) row.findViewById(R.id.tv_cb_name)).getText().toString());
        assertEquals("C-01", ((TextView) row.findViewById(R.id.tv_lot_number)).getText().toString());
        assertEquals("沪A11111", ((TextView) row.findViewById(R.id.tv_CarNumber)).getText().toString());
        assertEquals("轿车", ((TextView) row.findViewById(R.id.tv_cartype)).getText().toString());
        assertEquals("未入库", ((TextView) row.findViewById(R.id.tv_state)).getText().toString());

        ((AppBar) activity.findViewById(R.id.app_bar)).getMenu(1).performClick();
        // getMenu(1) here is the search action.
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A row click passes the booking's id as reserve_id, the same extra openDetail sets.
        row.findViewById(R.id.ll_booking).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, detail.getStringExtra("reserve_id"));
    }

    /**
     * Returns only once the car park name is filled, which means the detail reply has been shown.
     */
    private BookingDetailActivity openDetail(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailActivity.class).putExtra("reserve_id", id);
        final BookingDetailActivity a = Robolectric.buildActivity(BookingDetailActivity.class, intent).setup().get();
        waitFor("detail", () -> text(a, R.id.tv_cb_name).length() > 0);
        return a;
    }

    @Test
    public void detailShowsServerValuesAndOpensGallery() throws Exception {
        login(USER);
        String id = book("101", 1, "沪A22222");
        BookingDetailActivity a = openDetail(id);
        assertEquals("人民广场地下停车场", text(a, R.id.tv_cb_name));
        assertEquals(a.getString(R.string.carnumber) + "A-001", text(a, R.id.tv_lot_number));
        assertEquals("沪A22222", text(a, R.id.tv_CarNumber));
        assertEquals("轿车", text(a, R.id.tv_cartype));
        assertEquals("未入库", text(a, R.id.tv_state));
        final android.widget.ImageView image = (android.widget.ImageView) a.findViewById(R.id.iv_carBarnImage);
        // a cross-fade, or the loaded picture at once when Glide already holds it
        waitFor("the first picture", () -> image.getDrawable() instanceof android.graphics.drawable.TransitionDrawable
                || image.getDrawable() instanceof com.bumptech.glide.load.resource.drawable.GlideDrawable);
        // A picture tap hands all of the booking's picture URLs to the gallery; lot 101 has two,
        // both on the test server.
        a.findViewById(R.id.iv_carBarnImage).performClick();
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(2, gallery.getStringArrayExtra("image_url").length);
        assertTrue(gallery.getStringArrayExtra("image_url")[0].startsWith(server.baseUrl()));

        // turned: the restored screen shows the booking again
        ActivityController<BookingDetailActivity> c = Robolectric.buildActivity(BookingDetailActivity.class, a.getIntent()).setup();
        // A second instance is built on the same intent and recreated, so the rebuilt activity
        // must load the booking again from reserve_id.
        settle();
        c.recreate();
        waitFor("detail after turning", () -> text(c.get(), R.id.tv_cb_name).equals("人民广场地下停车场"));
    }

    @Test
    public void cancelBookingRemovesItFromTheActiveOnes() throws Exception {
        login(USER);
        String id = book("101", 1, "沪A22222");
        BookingDetailActivity a = openDetail(id);
        // The cancel button is tapped only after the cancel message has arrived, since the
        // dialog's text, checked next for 分钟, is expected to include it.
        waitFor("cancel message", () -> a.getCancelMessage() != null);
        a.findViewById(R.id.btn_cancel_booking).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_CustomContent_two)).getText().toString().contains("分钟"));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // the page's second load also asks for the cancel message, which may be refused after this
        waitFor("cancelled", () -> ShadowToast.showedToast("取消预约成功"));
        // A successful cancel finishes the detail, and the server then reports the booking as 已取消.
        assertTrue(a.isFinishing());
        assertTrue(post("api/reserve/reserveInfo", "ID", id).contains("已取消"));
    }

    @Test
    public void changePlateShowsTheNewPlateAfterTheCountdown() throws Exception {
        login(USER);
        String id = book("101", 1, "沪A22222");
        BookingDetailActivity a = openDetail(id);
        a.findViewById(R.id.btn_update_number).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_entrust_tel)).setText("沪d54321");
        // The plate is typed in lower case and is expected on the server upper-cased, as 沪D54321.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        waitFor("changed", () -> "更改车牌号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(post("api/reserve/reserveInfo", "ID", id).contains("沪D54321"));
        // Until the countdown ends the button counts seconds and the screen keeps the old plate.
        assertTrue(text(a, R.id.btn_update_number).endsWith("秒后生效"));
        assertEquals("沪A22222", text(a, R.id.tv_CarNumber));
        // Moving the main looper 61 seconds on ends the countdown; the new plate then shows and
        // the button label returns.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("沪D54321", text(a, R.id.tv_CarNumber));
        assertEquals("更改车牌号", text(a, R.id.btn_update_number));
    }

    @Test
    public void shareReportsItsOutcome() throws Exception {
        login(USER);
        BookingDetailActivity a = openDetail(book("101", 1, "沪A22222"));
        a.findViewById(R.id.btn_share).performClick();
        // Only the outcome toast is checked.
        waitFor("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void navigateToTheBookedCarPark() throws Exception {
        login(USER);
        BookingDetailActivity a = openDetail(book("101", 1, "沪A22222"));
        // getMenu(1) here is the navigate action; it puts a MapFragment into fl_booking_detail and
        // hides itself while the map shows.
        View menu = ((AppBar) a.findViewById(R.id.app_bar)).getMenu(1);
        menu.performClick();
        waitFor("the car park on the map", () -> a.findViewById(R.id.tv_place) != null
                && "人民广场地下停车场".equals(text(a, R.id.tv_place)));
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(a.findViewById(R.id.btn_share).isShown());   // the map does not lie over the detail
        View map = a.getFragmentManager().findFragmentById(R.id.fl_booking_detail).getView();
        String distance = ((TextView) map.findViewById(R.id.tv_distance)).getText().toString();
        // The distance must be whole metres with an m suffix and below 300: "120m" passes, "1.2km"
        // or "300m" fails.
        assertTrue(distance, distance.matches("\\d+m") && Integer.parseInt(distance.replace("m", "")) < 300);
        // lv_navi starts BNDemoGuideActivity; peekNextStartedActivity leaves the intent queued, so
        // the condition can be polled again.
        a.findViewById(R.id.lv_navi).performClick();
        waitFor("guidance", () -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(BNDemoGuideActivity.class.getName());
        });
        // Back closes only the map: the activity stays and the menu and share button return. The
        // app bar's navigation button then finishes the screen.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(!a.isFinishing() && !(a.getFragmentManager().findFragmentById(R.id.fl_booking_detail) instanceof MapFragment));
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertTrue(a.findViewById(R.id.btn_share).isShown());
        ((AppBar) a.findViewById(R.id.app_bar)).getNavButton().performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyAndFailedBookingLists() throws Exception {
        // A user with no bookings, so the first load ends in the no-data message.
        login("13700000003");
        ActivityController<BookingManageActivity> c = Robolectric.buildActivity(BookingManageActivity.class).setup();
        final BookingManageActivity a = c.get();
        waitFor("no data", () -> text(a, R.id.empty_view_msg).equals(a.getString(R.string.view_empty_nodata)));
        // Both URL fields point at a local port where the connection fails, so the reload after
        // pause and resume shows the retry button.
        AppConfig.baseUrl = AppConfig.BASE_URL = "http://127.0.0.1:1/";
        c.pause().resume();
        waitFor("retry", () -> a.findViewById(R.id.empty_view_retry).getVisibility() == View.VISIBLE);
        // a reply that is not the list (here one of the server's pictures) shows no data
        AppConfig.BASE_URL = server.baseUrl() + "static/lots/";
        c.pause().resume();
        waitFor("no data again", () -> text(a, R.id.empty_view_msg).equals(a.getString(R.string.view_empty_nodata)));
    }

    @Test
    public void detailWithoutPicturesStartedBookingAndFailedLoad() throws Exception {
        login(USER);
        // Lot 103 has no pictures, so the detail shows no_image and a picture tap starts nothing.
        String plain = book("103", 1, "沪A22222");
        // Started ten minutes (600000 ms) ago, so the booking shows as 已入库, both change buttons
        // are disabled and a tap opens no dialog.
        String started = bookAt("301", System.currentTimeMillis() - 600000L, "沪A33333");
        BookingDetailActivity a = openDetail(plain);
        ImageView image = (ImageView) a.findViewById(R.id.iv_carBarnImage);
        assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());
        image.performClick();
        assertNull(shadowOf(a).getNextStartedActivity());

        a = openDetail(started);
        assertEquals("已入库", text(a, R.id.tv_state));
        assertFalse(a.findViewById(R.id.btn_cancel_booking).isEnabled());
        assertFalse(a.findViewById(R.id.btn_update_number).isEnabled());
        a.findViewById(R.id.btn_update_number).performClick();
        assertNull(ShadowDialog.getLatestDialog());

        // baseUrl fails only for the first load; it is restored before the retry tap, whose reload
        // then reaches the server and hides the empty view.
        String live = AppConfig.baseUrl;
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingDetailActivity.class).putExtra("reserve_id", plain);
        final BookingDetailActivity failed = Robolectric.buildActivity(BookingDetailActivity.class, intent).setup().get();
        waitFor("retry", () -> failed.findViewById(R.id.empty_view_retry).getVisibility() == View.VISIBLE);
        AppConfig.baseUrl = live;
        failed.findViewById(R.id.empty_view_retry).performClick();
        waitFor("detail after retry", () -> text(failed, R.id.tv_cb_name).equals("人民广场地下停车场"));
        assertEquals(View.GONE, failed.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void refusedCancelAndWrongPlateKeepTheBooking() throws Exception {
        login(USER);
        String id = book("101", 1, "沪A22222");
        BookingDetailActivity a = openDetail(id);
        a.findViewById(R.id.btn_update_number).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_entrust_tel)).setText("12");
        // A two-character plate is refused on the device with a toast and the dialog stays open;
        // the negative button then closes it.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("车牌号输入错误!", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();

        waitFor("cancel message", () -> a.getCancelMessage() != null);
        // Posting to cancelInfo for this booking before the tap makes the screen's own cancel be
        // refused. The waiting dialog closes, the 预约已取消 toast shows and the detail stays open.
        post("api/reserve/cancelInfo", "ID", id);
        a.findViewById(R.id.btn_cancel_booking).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, the latest dialog is the waiting dialog shown while the request runs.
        final Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        waitFor("refusal", () -> !waiting.isShowing());
        assertTrue(ShadowToast.showedToast("预约已取消"));
        assertFalse(a.isFinishing());
    }

    private static int rows(ListView list) {
        // The adapter count includes header and footer views, so both are taken off: 11 items with
        // one header and one footer give 9 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View rowView(ListView list, int index) {
        // Builds the row fresh, with no recycled view, after shifting the index past the header
        // views.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }
}
