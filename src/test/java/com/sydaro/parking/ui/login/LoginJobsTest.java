/*
 * Drives the login, registration and password-reset screens end to end under Robolectric by typing
 * into their fields and clicking their buttons, then checks toasts, activity results, which form
 * sections are visible, and the global UserBean session. The private helpers logIn, type and text
 * keep that input uniform. Every wait for an asynchronous reply goes through the base class's
 * waitFor with a label and a condition. Checks that fail locally are asserted at once, without
 * waiting. The registration and reset tests finish by logging in with the new credentials, which
 * proves the change reached the server.
 */
package com.sydaro.parking.ui.login;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sydaro.parking.AppTestCase;
import com.sydaro.parking.R;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.ui.user.OwnerActivity;
import com.sydaro.parking.view.AppBar;
import com.sydaro.parking.volley.ApiRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginJobsTest extends AppTestCase {

    @Test
    public void logInFromHomeOpensOwnerCenterAndSendsTicket() throws Exception {
        // setup() runs MainActivity through create, start and resume. Clicking the app bar's nav
        // button with no session must ask for LoginActivity for a result.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((AppBar) main.findViewById(R.id.app_bar)).getNavButton().performClick();
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The request code 10000 is what ties the reply back to MainActivity; the same intent is
        // handed back through receiveResult below.
        assertEquals(10000, asked.requestCode);

        // The login screen is built from the exact intent MainActivity started, so it sees the
        // same extras.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup();
        logIn(login.get(), "13900000002", "123456");
        // The reply comes back asynchronously, and the screen finishes only after a successful
        // login, so the test waits on isFinishing.
        waitFor("login reply", login.get()::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());
        assertTrue(UserBean.isLogin());
        assertEquals("李小明", UserBean.getInstance().getUserName());
        // After login, the session token must be sent as the "ticket" header that
        // ApiRequest.formHeaders builds for later requests.
        assertEquals(UserBean.getInstance().getToken(), ApiRequest.formHeaders().get("ticket"));

        // Feeding RESULT_OK back with the original intent must make MainActivity go on to
        // OwnerActivity.
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertEquals(OwnerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        login.destroy();
    }

    @Test
    public void loginRefusesEmptyFieldsBadPhoneAndWrongPassword() throws Exception {
        // One screen is reused for three attempts. The first two fail local checks, so their
        // toasts can be read immediately.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        // A well-formed phone number with an empty password gives phone_code_warring.
        logIn(login, "13900000002", "");
        assertEquals(login.getString(R.string.phone_code_warring), ShadowToast.getTextOfLatestToast());
        // The number keeps eleven digits but starts with 12, so it fails the phone-format check.
        logIn(login, "12900000002", "123456");
        assertEquals(login.getString(R.string.phone_not_warring), ShadowToast.getTextOfLatestToast());
        // This attempt passes the local checks and is refused by the server, so the test must wait
        // for that toast.
        logIn(login, "13900000002", "654321");
        waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open and no session exists.
        assertFalse(login.isFinishing());
        assertFalse(UserBean.isLogin());
        controller.destroy();
    }

    @Test
    public void registerNewPhoneWithSmsCodeThenLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The register link starts RegisterActivity, and that started intent is used to build it.
        login.findViewById(R.id.tv_register).performClick();
        ActivityController<RegisterActivity> controller =
                Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        RegisterActivity register = controller.get();
        type(register, R.id.et_input_phone, "13600000009");
        register.findViewById(R.id.tv_request_code).performClick();
        EditText code = register.findViewById(R.id.et_input_code);
        // The app fills the code field itself once the code arrives; a length of 4 marks that
        // moment.
        waitFor("code from the SMS", () -> code.getText().length() == 4);
        assertTrue(ShadowToast.showedToast(register.getString(R.string.send_code)));
        // After a request, the request button turns into a resend countdown label.
        assertTrue(text(register, R.id.tv_request_code).startsWith("重新发送("));

        register.findViewById(R.id.btn_next).performClick();
        // An accepted code reveals the ll_set_pwd section. Its toast is send_code_warring.
        waitFor("code accepted", () -> register.findViewById(R.id.ll_set_pwd).getVisibility() == View.VISIBLE);
        assertEquals(register.getString(R.string.send_code_warring), ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_set_name, "赵新");
        type(register, R.id.et_set_pwd, "abc123");
        type(register, R.id.et_set_pwd_again, "abc123");
        register.findViewById(R.id.btn_finish).performClick();
        // Registration ends by finishing the screen.
        waitFor("registered", register::isFinishing);
        controller.destroy();

        // A fresh login screen proves the new account works: the session name must be the one
        // typed at registration.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        logIn(again, "13600000009", "abc123");
        waitFor("login reply", again::isFinishing);
        assertEquals("赵新", UserBean.getInstance().getUserName());
    }

    @Test
    public void registerRefusesKnownPhoneWrongCodeAndBadPasswords() throws Exception {
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity register = controller.get();
        EditText code = register.findViewById(R.id.et_input_code);
        // This number is already registered. The code request is refused with register_on_warring
        // and no code is filled in.
        type(register, R.id.et_input_phone, "13900000002");
        register.findViewById(R.id.tv_request_code).performClick();
        waitFor("known phone", () -> ShadowToast.showedToast(register.getString(R.string.register_on_warring)));
        assertEquals("", code.getText().toString());

        type(register, R.id.et_input_phone, "13600000008");
        register.findViewById(R.id.tv_request_code).performClick();
        waitFor("code from the SMS", () -> code.getText().length() == 4);
        // Replaces the received code with one that surely differs: "0000" becomes "1111", and any
        // other code becomes "0000".
        code.setText(code.getText().toString().equals("0000") ? "1111" : "0000");
        register.findViewById(R.id.btn_next).performClick();
        waitFor("wrong code", () -> ShadowToast.showedToast(register.getString(R.string.send_code_fail)));
        // A rejected code leaves the password section hidden.
        assertEquals(View.GONE, register.findViewById(R.id.ll_set_pwd).getVisibility());
        // Moving the looper on 31 seconds ends the resend countdown, so the button shows its plain
        // label again.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(register, R.id.tv_request_code));

        // The password checks below run even though ll_set_pwd is still GONE.
        type(register, R.id.et_set_name, "赵新");
        // The bad passwords are: five characters, one with a space, one with non-ASCII letters,
        // and seventeen characters. Each case is passed as the assertion message, so a failure
        // names the case.
        for (String bad : new String[]{"abc12", "abc 123", "密码abc123", "abcdefghij1234567"}) {
            type(register, R.id.et_set_pwd, bad);
            register.findViewById(R.id.btn_finish).performClick();
            // The repeat field is still empty here, yet the format error wins, so the format check
            // runs before the match check.
            assertEquals(bad, register.getString(R.string.userPwd_warring), ShadowToast.getTextOfLatestToast());
        }
        type(register, R.id.et_set_pwd, "abc123");
        // A valid password followed by a different repeat gives pwd_not_equal.
        type(register, R.id.et_set_pwd_again, "abc124");
        register.findViewById(R.id.btn_finish).performClick();
        assertEquals(register.getString(R.string.pwd_not_equal), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    @Test
    public void resetPasswordWithSmsCodeThenOnlyNewPasswordLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgot-password link starts ForgetPasswordActivity, which is built from that intent.
        login.findViewById(R.id.tv_pwd_no).performClick();
        ActivityController<ForgetPasswordActivity> controller =
                Robolectric.buildActivity(ForgetPasswordActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        ForgetPasswordActivity forget = controller.get();
        type(forget, R.id.et_forget_phone, "13900000002");
        forget.findViewById(R.id.tv_forget_code).performClick();
        EditText code = forget.findViewById(R.id.et_forget_code);
        waitFor("code from the SMS", () -> code.getText().length() == 4);
        forget.findViewById(R.id.btn_forget_next).performClick();
        // An accepted code reveals ll_forget_pwd, where the new password is typed twice.
        waitFor("code accepted", () -> forget.findViewById(R.id.ll_forget_pwd).getVisibility() == View.VISIBLE);
        type(forget, R.id.et_forget_pwd, "newpass1");
        type(forget, R.id.et_pwd_again, "newpass1");
        forget.findViewById(R.id.btn_forget_finish).performClick();
        waitFor("reset", forget::isFinishing);
        assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // The login screen from before the reset is reused. Its old password must now be refused.
        logIn(login, "13900000002", "123456");
        waitFor("refusal", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The main looper moves on 600 ms before the second attempt, so delayed work queued after
        // the refusal runs first.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // Only the new password logs in.
        logIn(login, "13900000002", "newpass1");
        waitFor("login reply", login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetRefusesBadPhoneWrongCodeAndBadPasswords() throws Exception {
        ActivityController<ForgetPasswordActivity> controller = Robolectric.buildActivity(ForgetPasswordActivity.class).setup();
        ForgetPasswordActivity forget = controller.get();
        // Ten digits fail the local phone check. The toast appears synchronously, with no request
        // sent.
        type(forget, R.id.et_forget_phone, "1390000000");
        forget.findViewById(R.id.tv_forget_code).performClick();
        assertEquals("手机号码输入有误！", ShadowToast.getTextOfLatestToast());

        type(forget, R.id.et_forget_phone, "13900000002");
        // A two-character code goes to the server and is refused, so the reset section stays GONE.
        type(forget, R.id.et_forget_code, "12");
        forget.findViewById(R.id.btn_forget_next).performClick();
        waitFor("wrong code", () -> ShadowToast.showedToast(forget.getString(R.string.send_code_fail)));
        assertEquals(View.GONE, forget.findViewById(R.id.ll_forget_pwd).getVisibility());

        // The new-password checks run on the hidden section. First a mismatch gives
        // new_Pwd_not_equal.
        type(forget, R.id.et_forget_pwd, "newpass1");
        type(forget, R.id.et_pwd_again, "newpass2");
        forget.findViewById(R.id.btn_forget_finish).performClick();
        assertEquals(forget.getString(R.string.new_Pwd_not_equal), ShadowToast.getTextOfLatestToast());
        // Then a matching pair that contains a space gives userPwd_warring.
        type(forget, R.id.et_forget_pwd, "new 1");
        type(forget, R.id.et_pwd_again, "new 1");
        forget.findViewById(R.id.btn_forget_finish).performClick();
        assertEquals(forget.getString(R.string.userPwd_warring), ShadowToast.getTextOfLatestToast());
        controller.destroy();
    }

    /**
     * Fills both fields and clicks login without waiting; each caller waits for the outcome it
     * expects.
     */
    private static void logIn(LoginActivity login, String phone, String pwd) {
        type(login, R.id.et_mobile, phone);
        type(login, R.id.et_pwd, pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Casts the found view to EditText, so an id of another view type throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView, including buttons such as tv_request_code, as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
