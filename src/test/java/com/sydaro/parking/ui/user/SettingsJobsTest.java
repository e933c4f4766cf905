/*
 * Robolectric tests drive the owner settings screens (the More menu, password change, version
 * check, about and pay pages, feedback chat, suggestion form, conversation list and detail, and
 * logout) against the `server` that `AppTestCase` provides. Tests log in through
 * `UserBean.requestData` and poll until `isLogin` turns true, then open pages with `start`, which
 * also drains the main looper so posted work has run. Feedback tests share state with the feedback
 * agent through the `umeng_fb_conversations` preferences under key "default": `seedConversation`
 * writes JSON replies before a page opens, and `stored` reads them back. Server effects are
 * checked by raw HTTP calls (`loginStatus`, `get`) or by reflecting into the server's store.
 */
package com.sydaro.parking.ui.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseApplication;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.ui.login.LoginActivity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.volley.Callback;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.umeng.message.PushAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsJobsTest extends AppTestCase {

    /**
     * Login id used by every logged-in test; each of them first logs in with password "123456",
     * and the password tests expect the server to accept that pair.
     */
    private static final String OWNER = "13800000001";

    @Test
    public void moreRowsOpenTheirScreensAndOpeningSyncsFeedbackAndEnablesPush() throws Exception {
        // An unsent user reply is queued and push is forced off first, so the checks after `start`
        // prove that opening More synced the feedback and switched push on.
        logIn(OWNER, "123456");
        new FeedbackAgent(app()).getDefaultConversation().addUserReply("还在吗");
        // `enabled` is a private flag, reached by reflection, so the test can both set it before
        // and read it after the page opens.
        Field enabled = PushAgent.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(PushAgent.getInstance(app()), false);
        Activity more = start(OwnerMoreActivity.class);
        assertEquals("更多", title(more));
        // `start` has already drained the main looper, so by now the sync has marked the queued
        // reply "sent".
        assertEquals("sent", new FeedbackAgent(app()).getDefaultConversation().getReplyList().get(0).status);
        assertTrue((Boolean) enabled.get(PushAgent.getInstance(more)));

        // `rows` and `screens` are parallel arrays: clicking `rows[i]` must start `screens[i]`.
        // `getNextStartedActivity` consumes the intent, so each pass sees only its own click.
        int[] rows = {R.id.ll_update_pwd, R.id.ll_about_us, R.id.ll_feedback};
        Class<?>[] screens = {OwnerUpdatePwdActivity.class, OwnerAboutUsActivity.class, CustomActivity.class};
        for (int i = 0; i < rows.length; i++) {
            more.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void versionCheckFromMoreSaysNewest() throws Exception {
        logIn(OWNER, "123456");
        Activity more = start(OwnerMoreActivity.class);
        more.findViewById(R.id.ll_version_update).performClick();
        // The version answer arrives through posted work; draining the looper lets its toast show
        // before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("随e停已是最新版本！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changePasswordThenOnlyTheNewOneLogsIn() throws Exception {
        logIn(OWNER, "123456");
        final Activity page = start(OwnerUpdatePwdActivity.class);
        type(page, "123456", "abc12345", "abc12345");
        page.findViewById(R.id.btn_ensure).performClick();
        // The change request runs off the main thread, so this polls until the page finishes
        // itself, which it is expected to do on success.
        waitFor("password changed", page::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // Direct logins over HTTP confirm the server side: the old password now gets 400 and the
        // new one 200.
        assertEquals(400, loginStatus(OWNER, "123456"));
        assertEquals(200, loginStatus(OWNER, "abc12345"));
    }

    @Test
    public void changePasswordChecksFieldsAndServerRefusesWrongOldPassword() throws Exception {
        logIn(OWNER, "123456");
        Activity page = start(OwnerUpdatePwdActivity.class);
        // Each row holds old, new and repeated password and the expected toast. Every row breaks
        // exactly one rule: for example, the last row matches itself but its six characters
        // include a space.
        String[][] cases = {
                {"", "abc12345", "abc12345", "请输入原密码"},
                {"123456", "", "abc12345", "请输入新密码"},
                {"123456", "abc12345", "", "请再次输入新密码"},
                {"123456", "abc12345", "abc12346", "两次输入的新密码不一致"},
                {"123456", "abc 12", "abc 12", "密码须为6至16位，不能含汉字或空格"},
        };
        for (String[] c : cases) {
            type(page, c[0], c[1], c[2]);
            page.findViewById(R.id.btn_ensure).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // This input passes every local check, so only the server can refuse the wrong old
        // password; the page must stay open and the old password must still log in.
        type(page, "654321", "abc12345", "abc12345");
        page.findViewById(R.id.btn_ensure).performClick();
        waitFor("refusal toast", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(page.isFinishing());
        assertEquals(200, loginStatus(OWNER, "123456"));
    }

    @Test
    public void versionPageShowsTheServersUpdateText() throws Exception {
        logIn(OWNER, "123456");
        final Activity page = start(OwnerVersionUpdateActivity.class);
        final TextView content = (TextView) page.findViewById(R.id.tv_update_content);
        page.findViewById(R.id.btn_ensure_update).performClick();
        // Polls until the version number appears, then compares the whole text in one go.
        waitFor("update text", () -> content.getText().toString().contains("1.0.25"));
        assertEquals("随e停 1.0.25：预约、车位管理与账单。", content.getText().toString());
    }

    @Test
    public void aboutUsAndPayOrderPagesShow() throws Exception {
        // Opened without logging in.
        Activity about = start(OwnerAboutUsActivity.class);
        assertEquals("关于我们", title(about));
        about.findViewById(R.id.appbar_nav).performClick();
        assertTrue(about.isFinishing());

        Activity order = start(OwnerPayOrderActivity.class);
        assertEquals(View.VISIBLE, order.findViewById(R.id.appbar_nav).getVisibility());
    }

    @Test
    public void feedbackListsRepliesSendsChecksAndSyncsOnSwipe() throws Exception {
        // Replies are seeded an hour back. The second comes 200 000 ms after the first and the
        // third 1 000 ms after the second; per the checks below, only the first row shows a date.
        long t = System.currentTimeMillis() - 3600000;
        seedConversation(reply("dev_reply", "", "您好，请问有什么可以帮您？", t),
                reply("user_reply", "not_sent", "车位打不开", t + 200000),
                reply("user_reply", "sending", "怎么办", t + 201000));
        // Only `create` runs here, so the rows are drawn before the opening sync.
        ActivityController<CustomActivity> opening = Robolectric.buildActivity(CustomActivity.class).create();
        ListView list = (ListView) opening.get().findViewById(R.id.fb_reply_list);
        // Rows as drawn before the opening sync has run.
        View dev = row(list, 0), failed = row(list, 1), sending = row(list, 2);
        assertEquals("您好，请问有什么可以帮您？", text(dev, R.id.fb_reply_content));
        // The developer row's layout has no failed marker at all, so the lookup gives null. User
        // rows have it and hide it with `GONE`.
        assertNull(dev.findViewById(R.id.fb_reply_state_failed));
        assertEquals(View.VISIBLE, dev.findViewById(R.id.fb_reply_date).getVisibility());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.fb_reply_state_failed).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.fb_reply_progressBar).getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.fb_reply_date).getVisibility());
        assertEquals(View.VISIBLE, sending.findViewById(R.id.fb_reply_progressBar).getVisibility());
        assertEquals(View.GONE, sending.findViewById(R.id.fb_reply_state_failed).getVisibility());

        // Starting through `visible` runs the opening sync. After draining, the reply that was
        // "sending" is stored as "sent" and its spinner is hidden.
        Activity page = opening.start().resume().visible().get();
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getChildCount());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.fb_reply_progressBar).getVisibility());
        assertEquals("sent", conversation().get(2).status);

        EditText input = (EditText) page.findViewById(R.id.fb_send_content);
        page.findViewById(R.id.fb_send_btn).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // A `new char[200]` is all '\0'; replacing it gives 200 characters, one over the 199
        // limit.
        input.setText(new String(new char[200]).replace('\0', '字'));
        page.findViewById(R.id.fb_send_btn).performClick();
        assertEquals("反馈内容不能超过199个字", ShadowToast.getTextOfLatestToast());
        input.setText("谢谢");
        page.findViewById(R.id.fb_send_btn).performClick();
        // The box is cleared at once on send, before the looper runs.
        assertEquals("", input.getText().toString());
        ShadowLooper.idleMainLooper();
        // Four replies: the three seeded plus the one just sent.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("谢谢", conversation().get(3).content);
        assertEquals("sent", conversation().get(3).status);

        // The service answers; a swipe down fetches it.
        JSONArray stored = stored();
        // A service answer is simulated by appending to the stored JSON. The page sees it only
        // after a refresh.
        stored.put(reply("dev_reply", "", "已为您处理", System.currentTimeMillis()));
        seedConversation(stored);
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.findViewById(R.id.fb_reply_refresh);
        // The spinner is set on and the layout's private listener is called, as a swipe would. The
        // check below shows the page turns the spinner off once the sync ends.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(refresh, "mListener")).onRefresh();
        ShadowLooper.idleMainLooper();
        assertFalse(refresh.isRefreshing());
        // Five replies: the four before plus the new answer at index 4.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("已为您处理", ((Reply) list.getAdapter().getItem(4)).content);

        // Kept across openings, and shown again when the page is recreated (e.g. turned).
        ListView again = (ListView) start(CustomActivity.class).findViewById(R.id.fb_reply_list);
        assertEquals(5, again.getAdapter().getCount());
        // Recreating the first controller checks that the list is rebuilt from the kept replies.
        ListView turned = (ListView) opening.recreate().get().findViewById(R.id.fb_reply_list);
        assertEquals(5, turned.getAdapter().getCount());
    }

    /** A row view that showed a date, reused for a reply soon followed by the next, shows none. */
    @Test
    public void feedbackRowReusedForAReplyWithoutALongGapHidesTheDate() throws Exception {
        long t = System.currentTimeMillis() - 3600000;
        seedConversation(reply("dev_reply", "", "一", t), reply("dev_reply", "", "二", t + 200000),
                reply("dev_reply", "", "三", t + 201000));
        // Only `create` runs, so no opening sync changes the seeded replies.
        ListView list = (ListView) Robolectric.buildActivity(CustomActivity.class).create().get()
                .findViewById(R.id.fb_reply_list);
        View dated = row(list, 0);
        assertEquals(View.VISIBLE, dated.findViewById(R.id.fb_reply_date).getVisibility());
        // Passing the dated row as the recycled view makes the adapter reuse it; the date must be
        // hidden explicitly rather than left over from row 0.
        View reused = list.getAdapter().getView(1, dated, list);
        assertEquals("二", text(reused, R.id.fb_reply_content));
        assertEquals(View.GONE, reused.findViewById(R.id.fb_reply_date).getVisibility());
    }

    @Test
    public void suggestionFormNeedsTextAndTheServerKeepsIt() throws Exception {
        logIn(OWNER, "123456");
        Activity page = start(OwnerFeedBackActivity.class);
        EditText input = (EditText) page.findViewById(R.id.et_suggestion);
        page.findViewById(R.id.btn_suggestion).performClick();
        // An empty form sets an error on the field instead of showing a toast.
        assertEquals("请输入您的意见或建议", input.getError().toString());

        input.setText("希望增加夜间停车优惠");
        page.findViewById(R.id.btn_suggestion).performClick();
        // Reflects into the server's store for its `suggestions` list. It fills asynchronously, so
        // the test polls until it is non-empty.
        final List<?> kept = (List<?>) field(field(server, "store"), "suggestions");
        waitFor("suggestion stored", () -> !kept.isEmpty());
        assertEquals(OWNER, field(kept.get(0), "loginId"));
        assertEquals("希望增加夜间停车优惠", field(kept.get(0), "content"));
    }

    @Test
    public void conversationListOpensTheDetailOfTheSelectedConversation() throws Exception {
        Activity list = start(ConversationListActivity.class);
        ListView rows = (ListView) list.findViewById(android.R.id.list);
        // With no feedback, the list shows a single placeholder row.
        assertEquals("还没有反馈", ((TextView) rows.getChildAt(0)).getText().toString());

        new FeedbackAgent(app()).getDefaultConversation().addUserReply("最后一句");
        list = start(ConversationListActivity.class);
        rows = (ListView) list.findViewById(android.R.id.list);
        assertEquals("最后一句", ((TextView) rows.getChildAt(0)).getText().toString());
        // Clicks position 0 with id 0; the started intent carries the conversation id, expected
        // here to be "default".
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ConversationDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("default", detail.getStringExtra("conversation_id"));

        // Built from the intent the click started, so the extra reaches the detail page.
        ActivityController<ConversationDetailActivity> page = Robolectric.buildActivity(ConversationDetailActivity.class, detail).setup();
        // Detail items are prefixed with who spoke.
        assertEquals("我：最后一句", shown(page.get()).getAdapter().getItem(0));

        // recreated (e.g. turned), the page still takes in the service's pushed reply
        page.recreate();
        JSONArray stored = stored();
        stored.put(reply("dev_reply", "", "收到", System.currentTimeMillis()));
        seedConversation(stored);
        // After the recreate, an empty `newIntent` must make the new instance reload and show the
        // appended answer as item 1.
        page.newIntent(new Intent());
        ShadowLooper.idleMainLooper();
        assertEquals("客服：收到", shown(page.get()).getAdapter().getItem(1));
    }

    /**
     * The list is the first child of the root view of the fragment in `R.id.container`.
     */
    private static ListView shown(ConversationDetailActivity page) {
        return (ListView) ((android.view.ViewGroup) page.getSupportFragmentManager()
                .findFragmentById(R.id.container).getView()).getChildAt(0);
    }

    @Test
    public void logoutReturnsHomeLoggedOutAndThePersonIconLeadsToLogin() throws Exception {
        logIn(OWNER, "123456");
        // The ticket is saved before logout so the server can be asked afterwards whether it still
        // accepts it.
        String ticket = PrefsHelper.getInstance(app()).getString("ticket");
        Activity more = start(OwnerMoreActivity.class);
        more.findViewById(R.id.btn_out_login).performClick();
        Intent home = shadowOf(more).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(UserBean.isLogin());
        // A logged-out ticket may be stored as either null or empty.
        assertTrue(PrefsHelper.getInstance(app()).getString("ticket") == null
                || PrefsHelper.getInstance(app()).getString("ticket").isEmpty());
        // Logout reaches the server asynchronously; this polls until the old ticket gets 403.
        waitFor("ticket dropped by the server", () -> get("api/myaccount/myaccount?loginId=" + OWNER, ticket) == 403);

        // Home is opened from the very intent logout started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        main.findViewById(R.id.appbar_nav).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    private static Context app() {
        return BaseApplication.getInstance();
    }

    private static <T extends Activity> T start(Class<T> type) {
        // `setup` runs create, start, resume and visible; the looper is then drained so posted
        // work is done before the test reads the page.
        T activity = Robolectric.buildActivity(type, new Intent(app(), type)).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void logIn(String phone, String pwd) throws Exception {
        // Both callbacks are empty. Success is detected by polling `isLogin`, so a failed login
        // shows up only as `isLogin` staying false.
        UserBean.requestData(phone, pwd, new Callback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onComplete() {
            }
        });
        waitFor("login", UserBean::isLogin);
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.appbar_title)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // A null recycled view makes the adapter build a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Fills old, new and repeat fields in that order; an empty string clears a field.
     */
    private static void type(Activity a, String old, String pwd, String again) {
        ((EditText) a.findViewById(R.id.et_old_pwd)).setText(old);
        ((EditText) a.findViewById(R.id.et_new_pwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_ensure_pwd)).setText(again);
    }

    private static List<Reply> conversation() {
        // A new agent each call reads the current reply list.
        return new FeedbackAgent(app()).getDefaultConversation().getReplyList();
    }

    private static JSONObject reply(String type, String status, String content, long at) throws Exception {
        // Builds one reply in the stored form; developer replies use an empty status.
        return new JSONObject().put("type", type).put("status", status).put("content", content).put("created_at", at);
    }

    private static JSONArray stored() throws Exception {
        // Gives an empty array when nothing is stored yet.
        return new JSONArray(app().getSharedPreferences("umeng_fb_conversations", 0).getString("default", "[]"));
    }

    private static void seedConversation(JSONObject... replies) {
        JSONArray array = new JSONArray();
        for (JSONObject r : replies) {
            array.put(r);
        }
        seedConversation(array);
    }

    private static void seedConversation(JSONArray array) {
        // `commit` writes synchronously, so a page opened right after reads the seeded replies.
        app().getSharedPreferences("umeng_fb_conversations", 0).edit().putString("default", array.toString()).commit();
    }

    private static Object field(Object owner, String name) throws Exception {
        // `getDeclaredField` looks only at the runtime class itself, not its superclasses.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private int loginStatus(String phone, String pwd) throws Exception {
        // The login form sends the SHA-1 of the password as lowercase hex; `%02x` pads each byte,
        // so 0x0a becomes "0a", giving 40 characters.
        byte[] digest = java.security.MessageDigest.getInstance("SHA-1").digest(pwd.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/user/login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("loginId=" + phone + "&userPwd=" + hex).getBytes("UTF-8"));
        }
        // Returns only the status code; the response body is never read.
        return c.getResponseCode();
    }

    private int get(String path, String ticket) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // The ticket goes in a request header; only the status code is returned.
        c.setRequestProperty("ticket", ticket);
        return c.getResponseCode();
    }
}
