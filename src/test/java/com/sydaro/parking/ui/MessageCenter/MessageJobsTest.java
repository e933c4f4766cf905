/*
 * Tests the message center: the paged list in MsgActivity, the unread count on the owner screen,
 * marking a message read by tapping it, pull to refresh, recreation and the empty and failed
 * states. seedMessages swaps the inherited server for one loaded from a seed file with extra
 * unread messages for one user, and is called before logging in and before any screen opens. The
 * helpers count data rows from the adapter, take the footer as its last item, lay the list out at
 * a fixed size and feed it touch events, so list state is read the way the list itself builds it.
 */
package com.sydaro.parking.ui.MessageCenter;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.ui.MessageCenter.AllMsg.MsgAll;
import com.sydaro.parking.ui.user.OwnerActivity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.view.list.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import parkingserver.ParkingServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageJobsTest extends AppTestCase {

    /** 李小明 with `extra` more unread messages than the seed's two (one read, one unread). */
    private void seedMessages(int extra) throws Exception {
        // The seed file is read relative to the working directory. Extra message i gets the title
        // 通知i and the create time 10:00:(10+i), e.g. i = 10 gives 10:00:20, so a higher i is newer
        // and 通知10 heads the list when ten are added.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/parkingserver/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray messages = seed.getAsJsonArray("messages");
        for (int i = 1; i <= extra; i++) {
            JsonObject m = new JsonObject();
            m.addProperty("userId", "13900000002");
            m.addProperty("title", "通知" + i);
            m.addProperty("message", "第" + i + "条");
            m.addProperty("create_time", "2026-02-01 10:00:" + (10 + i));
            messages.add(m);
        }
        File file = File.createTempFile("seed", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The running server is stopped first; its replacement reads the seed path from the
        // parking.seed property while being constructed, and the finally clears it even if
        // construction throws, so later servers load the default seed.
        server.stop();
        System.setProperty("parking.seed", file.getPath());
        try {
            server = new ParkingServer(0);
        } finally {
            System.clearProperty("parking.seed");
        }
        server.start();
        // The new server may have another address, so both base URL fields the app reads are
        // pointed at it.
        AppConfig.baseUrl = server.baseUrl();
        AppConfig.BASE_URL = server.baseUrl();
    }

    private MsgActivity openMessages() throws Exception {
        MsgActivity activity = Robolectric.buildActivity(MsgActivity.class).setup().get();
        // Returns once rows show, or once the empty view is visible with any text but the loading
        // one; && binds before ||, so this covers a loaded, an empty and a failed list.
        waitFor("first page", () -> rows(activity) > 0 || activity.findViewById(R.id.empty_view) != null
                && activity.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE
                && !activity.getString(R.string.view_empty_loading).equals(text(activity, R.id.empty_view_msg)));
        return activity;
    }

    private static XListView list(MsgActivity a) {
        return (XListView) a.findViewById(R.id.message_xlistview);
    }

    private static int rows(MsgActivity a) {
        XListView l = list(a);
        // The adapter count includes the pull header and the footer, e.g. 12 items less 1 header
        // less 1 footer gives 10 rows; no adapter yet counts as none.
        return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    private static View footer(MsgActivity a) {
        ListAdapter adapter = list(a).getAdapter();
        // The last adapter position is the footer; getView with no view to reuse builds it fresh
        // with its current hint.
        return adapter.getView(adapter.getCount() - 1, null, list(a));
    }

    /** Measures and lays the list out on a 480 x 800 screen. */
    private static void layOut(XListView l) {
        l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 480, 800);
    }

    /** A finger's pull down the list, move by move, released past the header's height. */
    private static void pull(XListView l) {
        // Down at y 10, moves every 20 pixels from 30 to 590, then up at 600.
        l.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 600; y += 20) {
            l.dispatchTouchEvent(android.view.MotionEvent.obtain(0, y, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        l.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 20, android.view.MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** The row view the list shows for data row i (after scrolling to it). */
    private static View row(MsgActivity a, int i) {
        XListView l = list(a);
        // Header rows count in list positions, so data row i sits at i plus the header count; the
        // idle and layout apply the scroll before the child is picked, its index being that
        // position less the first visible one, e.g. 11 + 1 - 8 = 4.
        l.setSelection(i + l.getHeaderViewsCount());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layOut(l);
        return l.getChildAt(i + l.getHeaderViewsCount() - l.getFirstVisiblePosition());
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void messagesListInPagesAndTapMarksReadForOwnerCenter() throws Exception {
        // Ten extra unread messages plus the seed's one unread make 11 on the owner screen.
        seedMessages(10);
        login("13900000002");
        ActivityController<OwnerActivity> owner = Robolectric.buildActivity(OwnerActivity.class).setup();
        waitFor("unread count", () -> "11".equals(text(owner.get(), R.id.tv_msg_num)));
        owner.get().findViewById(R.id.ll_msg).performClick();
        Intent started = shadowOf(owner.get()).getNextStartedActivity();
        assertEquals(MsgActivity.class.getName(), started.getComponent().getClassName());

        MsgActivity msgs = openMessages();
        // The first page holds ten rows, newest first.
        assertEquals(10, rows(msgs));
        View first = row(msgs, 0);
        assertEquals("通知10", text(first, R.id.tv_Title));
        assertEquals("第10条", text(first, R.id.tv_Msg));
        assertEquals("2026-02-01 10:00:20", text(first, R.id.tv_Date));
        assertEquals(View.VISIBLE, first.findViewById(R.id.newmsg).getVisibility());
        assertEquals(View.GONE, msgs.findViewById(R.id.empty_view).getVisibility());

        footer(msgs).performClick();
        // The second page adds only the seed's two messages, fewer than a page, so the footer now
        // says there is no more.
        waitFor("second page", () -> rows(msgs) == 12);
        assertEquals("没有更多了", ((TextView) footer(msgs).findViewById(R.id.xlistview_footer_hint)).getText().toString());
        assertEquals("欢迎使用", text(row(msgs, 11), R.id.tv_Title));
        assertEquals(View.INVISIBLE, row(msgs, 11).findViewById(R.id.newmsg).getVisibility());

        View unread = row(msgs, 10);
        assertEquals("体验金到账", text(unread, R.id.tv_Title));
        // The first tap on an unread row hides its icon at once and asks the server to mark it
        // read; the stored MSGREAD value shows the reply came, after which a second tap reports it
        // as already read.
        unread.findViewById(R.id.ll_message).performClick();
        assertEquals("读取消息", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, unread.findViewById(R.id.newmsg).getVisibility());
        waitFor("read reply", () -> PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("MSGREAD") != null);
        unread.findViewById(R.id.ll_message).performClick();
        assertEquals("消息已读", ShadowToast.getTextOfLatestToast());

        // Pausing and resuming the owner screen reloads the count, now one lower.
        owner.pause().resume();
        waitFor("unread count drops", () -> "10".equals(text(owner.get(), R.id.tv_msg_num)));
    }

    /** Pages of PAGE_SIZE follow the last id; an exact multiple ends with "no more"; a pull restarts. */
    @Test
    public void pagingEndsOnShortOrEmptyPageAndPullRefreshRestarts() throws Exception {
        // 18 extra plus the seed's two make 20, an exact multiple of the page size: the third page
        // comes back empty and only then does the footer end the list.
        seedMessages(18);
        login("13900000002");
        MsgActivity msgs = openMessages();
        assertEquals(10, rows(msgs));
        assertEquals("通知18", MsgAll.getInstance().getPagelist().get(0).getTitle());
        footer(msgs).performClick();
        waitFor("second page", () -> rows(msgs) == 20);
        // Index 18 follows 通知18 down to 通知1 at indexes 0 to 17.
        assertEquals("体验金到账", msgs.getMsgList().get(18).getTitle());
        // the kept reply follows the latest page, also after an earlier read of it
        assertEquals("通知8", MsgAll.getInstance().getPagelist().get(0).getTitle());
        footer(msgs).performClick();
        waitFor("end of list", () -> "没有更多了".equals(
                ((TextView) footer(msgs).findViewById(R.id.xlistview_footer_hint)).getText().toString()));
        assertEquals(20, rows(msgs));

        XListView l = list(msgs);
        pull(l);
        // A pull drops the loaded pages and reloads just the first one.
        waitFor("refreshed", () -> rows(msgs) == 10);
        // idle again, the pull header takes no room above the first message
        layOut(l);
        View first = l.getChildAt(l.getHeaderViewsCount() - l.getFirstVisiblePosition());
        // A collapsed header leaves the first message within one divider of the top.
        assertTrue(first.getTop() <= l.getDividerHeight());
        assertEquals("查看更多", ((TextView) footer(msgs).findViewById(R.id.xlistview_footer_hint)).getText().toString());
        assertEquals("通知18", msgs.getMsgList().get(0).getTitle());
    }

    /** Recreated (e.g. turned), the screen shows the messages it reloads. */
    @Test
    public void recreatedScreenShowsTheReloadedMessages() throws Exception {
        login("13900000002");
        ActivityController<MsgActivity> c = Robolectric.buildActivity(MsgActivity.class).setup();
        // Settling first lets the first load finish before the activity is recreated; the new one
        // must show the user's two seed messages.
        settle();
        c.recreate();
        waitFor("reloaded", () -> rows(c.get()) == 2);
    }

    /** A row's icon follows its own message, also on a reused row view and after a tap. */
    @Test
    public void unreadIconFollowsMessageOnReusedRowsAndAfterTap() throws Exception {
        login("13900000002");
        MsgActivity msgs = openMessages();
        ListAdapter adapter = list(msgs).getAdapter();
        // Adapter positions count the header, so position 2 is the second message; passing the
        // read row as the view to reuse for the unread one checks that the icon is reset, not left
        // hidden.
        View read = adapter.getView(2, null, list(msgs));
        assertEquals("欢迎使用", text(read, R.id.tv_Title));
        assertEquals(View.INVISIBLE, read.findViewById(R.id.newmsg).getVisibility());
        View reused = adapter.getView(1, read, list(msgs));
        assertEquals("体验金到账", text(reused, R.id.tv_Title));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.newmsg).getVisibility());

        reused.findViewById(R.id.ll_message).performClick();
        assertEquals("读取消息", ShadowToast.getTextOfLatestToast());
        // A fresh row view for the tapped message also shows it read, so the state lives in the
        // message, not only in the old view.
        assertEquals(View.INVISIBLE, adapter.getView(1, null, list(msgs)).findViewById(R.id.newmsg).getVisibility());
    }

    /** No messages shows the no-data view; a failed load the retry view. */
    @Test
    public void noMessagesShowsEmptyAndFailedLoadShowsRetry() throws Exception {
        // This user has no messages, so the no-data text shows and the retry button stays hidden.
        login("13700000003");
        MsgActivity empty = openMessages();
        assertEquals(0, rows(empty));
        assertEquals("暂无数据", text(empty, R.id.empty_view_msg));
        assertEquals(View.GONE, empty.findViewById(R.id.empty_view_retry).getVisibility());

        // With the server stopped the load fails, showing the network error text and the retry
        // button.
        server.stop();
        MsgActivity failed = openMessages();
        assertEquals("加载失败，请检查网络后重试", text(failed, R.id.empty_view_msg));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.empty_view_retry).getVisibility());
    }
}
