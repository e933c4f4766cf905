/*
 * Tests the car owner's account screens against the test server: the overview reached from home,
 * its retry after a failed load, the paged bill list with load-more and pull-to-refresh, recharge
 * through the BCPay payment object, and withdrawal with its checks. Each test logs a user in,
 * drives the screens, and then reads the server's own figures with post. setPay swaps the BCPay
 * instance by reflection so that a test can make payment succeed, and unpaidAgain writes null back
 * after every test so that the next one starts without a paying stub.
 */
package com.sydaro.parking.ui.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sydaro.parking.AppConfig;
import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.ui.MessageCenter.MsgActivity;
import com.sydaro.parking.view.AppBar;
import com.sydaro.parking.view.PullToRefresh.XRecyclerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import cn.beecloud.BCCallback;
import cn.beecloud.BCPay;
import cn.beecloud.BCPayResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the owner center — account overview, bills, recharge, withdraw. */
public class AccountJobsTest extends AppTestCase {

    @After
    public void unpaidAgain() throws Exception {
        // JUnit runs this after every test, including failed ones, so a stub set by one test never
        // pays in another.
        setPay(null);
    }

    @Test
    public void overviewFromHomeShowsServerFiguresAndOpensRows() throws Exception {
        login("13900000002");
        Activity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AppBar) home.findViewById(R.id.app_bar)).getNavButton().performClick();
        // The home screen's nav button must lead to the owner overview, whose intent is then
        // replayed into a newly built OwnerActivity.
        Intent toOwner = shadowOf(home).getNextStartedActivity();
        assertEquals(OwnerActivity.class.getName(), toOwner.getComponent().getClassName());

        OwnerActivity owner = Robolectric.buildActivity(OwnerActivity.class, toOwner).setup().get();
        // Figures come from the server asynchronously, so the phone line is awaited before any
        // figure is read.
        waitFor("account", () -> text(owner, R.id.tv_phone).contains("13900000002"));
        assertEquals("李小明\n13900000002", text(owner, R.id.tv_phone));
        assertEquals("¥210.00", text(owner, R.id.tv_recharge));
        assertEquals("¥10.00", text(owner, R.id.tv_voucher));
        assertEquals("¥200.00", text(owner, R.id.tv_sum));
        assertEquals("¥0.00", text(owner, R.id.tv_myIncome));
        assertEquals("1", text(owner, R.id.tv_msg_num));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.point).getVisibility());

        // rows and screens are parallel arrays: the row at index i must start the screen at the
        // same index, and each started intent is taken off the queue before the next click.
        int[] rows = {R.id.ll_bill, R.id.ll_recharge, R.id.ll_sum, R.id.ll_msg, R.id.ll_more};
        Class<?>[] screens = {OwnerBillActivity.class, OwnerRechargeActivity.class, OwnerWithdrawActivity.class,
                MsgActivity.class, OwnerMoreActivity.class};
        for (int i = 0; i < rows.length; i++) {
            owner.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void overviewRetriesAfterFailureAndFollowsBalanceAndUnreadCount() throws Exception {
        login("13700000003");
        // The app is pointed at port 1 on the local host, where the test server does not listen,
        // so the first load fails and the page must fall back to its retry view.
        AppConfig.baseUrl = "http://127.0.0.1:1/";
        ActivityController<OwnerActivity> c = Robolectric.buildActivity(OwnerActivity.class).setup();
        OwnerActivity owner = c.get();
        waitFor("retry state", () -> owner.findViewById(R.id.empty_view_retry) != null
                && owner.findViewById(R.id.empty_view_retry).getVisibility() == View.VISIBLE);
        // baseUrl is a static shared setting, so it is pointed back at the test server before the
        // retry; the retry must then load the account and hide the empty view.
        AppConfig.baseUrl = server.baseUrl();
        owner.findViewById(R.id.empty_view_retry).performClick();
        waitFor("account", () -> text(owner, R.id.tv_phone).contains("13700000003"));
        assertEquals(View.GONE, owner.findViewById(R.id.empty_view).getVisibility());

        // nothing to withdraw, no unread message
        assertEquals(View.INVISIBLE, owner.findViewById(R.id.point).getVisibility());
        owner.findViewById(R.id.ll_sum).performClick();
        // With nothing to withdraw, the withdraw row refuses with a toast and starts no screen.
        assertEquals("余额不足，无法提现！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(owner).getNextStartedActivity());

        // money comes in and a withdrawal tells a message: back on the page, both show
        post("api/myaccount/alipaytopup", "amount", "50", "otherPlatformOn", "T1");
        post("api/myaccount/alipaywithdrawal", "amount", "10", "buyer_email", "w@x.cn", "payeeName", "王",
                "payChannel", "11");
        // Pausing and resuming the same activity must reload its figures; the activity itself is
        // not rebuilt.
        c.pause().resume();
        waitFor("new figures", () -> text(owner, R.id.tv_sum).equals("¥40.00"));
        assertEquals("1", text(owner, R.id.tv_msg_num));
        assertEquals(View.VISIBLE, owner.findViewById(R.id.point).getVisibility());
        owner.findViewById(R.id.ll_sum).performClick();
        assertEquals(OwnerWithdrawActivity.class.getName(),
                shadowOf(owner).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void billsPageRefreshAndShowDetail() throws Exception {
        login("13900000002");
        // 21 withdrawals of 1 plus the seeded top-up make 22 bills, which pages of 10 show as 10,
        // then 20, then 22.
        for (int i = 0; i < 21; i++) {
            post("api/myaccount/alipaywithdrawal", "amount", "1", "buyer_email", "a@b.cn", "payeeName", "李",
                    "payChannel", "11");
        }
        OwnerBillActivity bills = Robolectric.buildActivity(OwnerBillActivity.class).setup().get();
        XRecyclerView list = (XRecyclerView) bills.findViewById(R.id.bill_recycler);
        waitFor("first page", () -> list.getAdapter().getItemCount() == 10);
        // Newest bills come first, so row 0 is one of the withdrawals just made, with its amount
        // in red.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("提现", ((TextView) row.findViewById(R.id.tv_type)).getText().toString());
        assertEquals("1.00", ((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(Color.RED, ((TextView) row.findViewById(R.id.tv_num)).getCurrentTextColor());

        // load-more page by page to the end: 21 withdrawals and the seeded top-up
        for (int n : new int[]{20, 22}) {
            // Each scroll far past the end triggers one load-more, and the counts expected after
            // them are 20 and then 22.
            list.scrollBy(0, 100000);
            waitFor(n + " bills", () -> list.getAdapter().getItemCount() == n);
        }
        // One more scroll brings the last row, position 21, into view so that a view holder is
        // bound for it.
        list.scrollBy(0, 100000);
        waitFor("last row", () -> list.findViewHolderForAdapterPosition(21) != null);
        View topUp = list.findViewHolderForAdapterPosition(21).itemView;
        assertEquals("充值", ((TextView) topUp.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(Color.GREEN, ((TextView) topUp.findViewById(R.id.tv_num)).getCurrentTextColor());

        topUp.performClick();
        waitFor("detail dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("收入：", text(detail.findViewById(R.id.tv_income)));
        // The seeded top-up is shown as 200.00 of income, described as an account top-up.
        assertEquals("200.00元", text(detail.findViewById(R.id.tv_details_num)));
        assertEquals("账户充值", text(detail.findViewById(R.id.tv_content)));

        ((MaterialDialog) detail).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(detail.isShowing());

        // pulling down from the top reloads the first page only; a row tapped before the
        // reply still opens its own bill
        list.scrollBy(0, -100000);
        // The pull is dispatched with the list at its top, and row 0 is tapped while the refresh
        // reply is still pending; the dialog that follows must be a withdrawal's and not the
        // top-up dialog just closed.
        pull(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("refreshed", () -> list.getAdapter().getItemCount() == 10);
        waitFor("its detail", () -> ShadowDialog.getLatestDialog() != detail);
        assertEquals("提现：", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_income)));
    }

    @Test
    public void billsPageRecreatedShowsTheReloadedBills() throws Exception {
        login("13900000002");
        ActivityController<OwnerBillActivity> c = Robolectric.buildActivity(OwnerBillActivity.class).setup();
        // The first load is left to settle before recreate, and the rebuilt activity must then
        // show the list again with this user's single bill.
        settle();
        c.recreate();
        XRecyclerView list = (XRecyclerView) c.get().findViewById(R.id.bill_recycler);
        waitFor("reloaded", () -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void rechargeEndsUnpaidUnlessTheBillingAnswersPaid() throws Exception {
        login("13900000002");
        ActivityController<OwnerRechargeActivity> c = Robolectric.buildActivity(OwnerRechargeActivity.class).setup();
        OwnerRechargeActivity recharge = c.get();
        // Empty and zero amounts each stop with their own toast.
        recharge.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        type(recharge, R.id.et_money, "0");
        recharge.findViewById(R.id.btn_sure).performClick();
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());

        type(recharge, R.id.et_money, "50");
        recharge.findViewById(R.id.btn_sure).performClick();
        // With no paying stub set, the payment chosen as item 1 fails, the screen stays open, and
        // the server balance is still 200.00.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor("unpaid", () -> ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        assertFalse(recharge.isFinishing());
        assertEquals("200.00", post("api/myaccount/myaccount").getString("validGold"));

        final int[] paidFen = new int[1];
        // The stub records the fee it is asked for and reports success through the callback at
        // once, without any network call.
        setPay(new BCPay() {
            @Override
            public void reqWXPaymentAsync(String title, Integer fee, String billNum, Map<String, String> optional,
                                          BCCallback callback) {
                paidFen[0] = fee;
                callback.done(new BCPayResult(BCPayResult.RESULT_SUCCESS, null));
            }
        });
        type(recharge, R.id.et_money, "12.5");
        recharge.findViewById(R.id.btn_sure).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor("paid and closed", recharge::isFinishing);
        // The fee is counted in hundredths, so 12.5 becomes 1250, and the balance rises from
        // 200.00 to 212.50.
        assertEquals(1250, paidFen[0]);
        assertEquals("212.50", post("api/myaccount/myaccount").getString("validGold"));
        // pageSize 1 returns only the newest bill, here the top-up, with type code 200 and amount
        // 12.50.
        JSONObject bill = post("api/myaccount/mybilllist", "pageSize", "1").getJSONArray("list").getJSONObject(0);
        assertEquals("200", bill.getString("type"));
        assertEquals("12.50", bill.getString("goldNum"));
    }

    @Test
    public void withdrawToAlipayIsRecordedInBalanceAndBills() throws Exception {
        login("13900000002");
        OwnerWithdrawActivity w = Robolectric.buildActivity(OwnerWithdrawActivity.class).setup().get();
        // Tapping the Alipay line switches the form, showing the Alipay fields and hiding the
        // WeChat fields.
        w.findViewById(R.id.ll_alipay_line).performClick();
        assertEquals(View.VISIBLE, w.findViewById(R.id.ll_alipay).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.ll_wechat).getVisibility());
        type(w, R.id.et_money1, "50");
        type(w, R.id.et_alipay, "li@alipay.cn");
        type(w, R.id.et_alipayname, "李小明");
        w.findViewById(R.id.btn_ensure).performClick();
        waitFor("submitted", w::isFinishing);
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());

        // 50 withdrawn from 200.00 leaves 150.00, and the newest bill has type code 201 with the
        // Alipay account in its content.
        assertEquals("150.00", post("api/myaccount/myaccount").getString("validGold"));
        JSONObject bill = post("api/myaccount/mybilllist", "pageSize", "1").getJSONArray("list").getJSONObject(0);
        assertEquals("201", bill.getString("type"));
        assertEquals("50.00", bill.getString("goldNum"));
        assertEquals("提现到支付宝账户li@alipay.cn", bill.getString("content"));
    }

    @Test
    public void withdrawChecksAmountLimitAndDetails() throws Exception {
        login("13900000002");
        OwnerWithdrawActivity w = Robolectric.buildActivity(OwnerWithdrawActivity.class).setup().get();
        View ensure = w.findViewById(R.id.btn_ensure);
        ensure.performClick();
        assertEquals("请输入提现金额！", ShadowToast.getTextOfLatestToast());
        // The amount is checked first against empty and then against the 3000 limit, and only
        // after that are missing account details reported, each case with its own toast.
        type(w, R.id.et_money1, "3001");
        ensure.performClick();
        assertEquals("最多可提取3000", ShadowToast.getTextOfLatestToast());
        type(w, R.id.et_money1, "3000");
        ensure.performClick();
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());

        // WeChat is the channel at the start; 3000 passes the limit but not the balance
        type(w, R.id.et_wechat, "wx_li");
        type(w, R.id.et_wechatname, "李小明");
        // 3000 passes the limit on the screen, so the request goes out, and the server refuses
        // because the balance is 200.00, which it still is afterwards.
        ensure.performClick();
        waitFor("refused", () -> ShadowToast.getTextOfLatestToast().startsWith("余额不足"));
        assertFalse(w.isFinishing());
        assertEquals("200.00", post("api/myaccount/myaccount").getString("validGold"));
    }

    // ---------------------------------------------------------------- helpers

    /** Asks the server directly, as the logged-in user (same ticket as the app). */
    private JSONObject post(String path, String... kv) throws Exception {
        // The body starts with the login id and appends each key and value pair, with only the
        // values URL-encoded; an odd number of strings in kv makes kv[i + 1] throw
        // ArrayIndexOutOfBoundsException.
        StringBuilder body = new StringBuilder("loginId=" + UserBean.getInstance().getLoginId());
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The user's token goes in the ticket header next to the login id in the body.
        http.setRequestProperty("ticket", UserBean.getInstance().getToken());
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only the start of input, so next returns the whole response
            // as one string, and that string must parse as a JSON object.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    private static void setPay(BCPay pay) throws Exception {
        // BCPay keeps its payment object in a static field named instance; set with a null target
        // writes that static field, and passing null clears the stub.
        Field instance = BCPay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, pay);
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void pull(View list) {
        // A synthetic drag: down near the top at y 10, moved to y 300 and released there, 290
        // pixels down over 100 ms, with every event sharing down time t so the list reads them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300, 0));
    }
}
