/*
 * Runs a two-step sign-up screen: the first panel checks a mainland phone number by SMS code, the
 * second collects a name and password and sends the registration. The SMS library reports its
 * events through a callback that posts them to an internal handler, and the handler also drives
 * the resend countdown. The tab and panel state lives in switchTab, and only a successful code
 * submission moves the screen to the password panel. The countdown value is a field shared by the
 * request method and the handler, and onDestroy clears pending handler messages and SMS
 * registrations.
 */
package com.sydaro.parking.ui.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.receiver.SMSReceiver;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.volley.Callback;

import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * Implements one click listener for all four buttons, routing them by view id in onClick.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView checkPhoneTab;//"验证手机号"
    private TextView setPwdTab;//"设置密码"
    private LinearLayout checkPhoneLayout;//"验证手机号"布局
    private LinearLayout setPwdLayout;//"设置密码"布局
    private EditText phoneInput;//手机号信息
    private EditText codeInput;//验证码
    private TextView requestCodeView;//点击获取验证码
    private Button nextButton;//点击下一步
    private EditText nameInput;//用户名
    private EditText pwdInput;//密码
    private EditText pwdAgainInput;//再次确认密码
    private Button lastButton;//点击上一步
    private Button finishButton;//点击完成
    private ProgressBar progressBar;

    private SMSReceiver smsReceiver;//广播接收器

    /**
     * Set once the SMS event handler is registered, so onDestroy unregisters SDK handlers and the
     * SMS receiver only after initSms has run.
     */
    private boolean handlerRegistered;


    @Override
    protected int getLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected void onResolveIntent(Intent intent) {

    }

    @Override
    protected void onRestoreData(Bundle bundle) {

    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.register));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {

    }

    @Override
    protected void onPrepareData() {
        initViews();
        initSms();
    }

    @Override
    protected void onSaveData(Bundle bundle) {

    }

    /**
     * Binds views and listeners, adds the hidden progress spinner, then calls switchTab(true) so
     * the screen always opens on the phone-check panel.
     */
    private void initViews() {
        checkPhoneTab = (TextView) findViewById(R.id.tv_check_phone);
        setPwdTab = (TextView) findViewById(R.id.tv_set_pwd);
        checkPhoneLayout = (LinearLayout) findViewById(R.id.ll_check_phone);
        setPwdLayout = (LinearLayout) findViewById(R.id.ll_set_pwd);

        phoneInput = (EditText) findViewById(R.id.et_input_phone);
        codeInput = (EditText) findViewById(R.id.et_input_code);
        requestCodeView = (TextView) findViewById(R.id.tv_request_code);
        nextButton = (Button) findViewById(R.id.btn_next);

        nameInput = (EditText) findViewById(R.id.et_set_name);
        pwdInput = (EditText) findViewById(R.id.et_set_pwd);
        pwdAgainInput = (EditText) findViewById(R.id.et_set_pwd_again);
        lastButton = (Button) findViewById(R.id.btn_last);
        finishButton = (Button) findViewById(R.id.btn_finish);

        nextButton.setOnClickListener(this);
        requestCodeView.setOnClickListener(this);
        lastButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);

        initProgress();
        switchTab(true);

    }

    /**
     * Starts this screen from any context with an intent that carries no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }

    /**
     * 切换tab
     */
    private void switchTab(boolean isLeft) {
        // isLeft true shows the phone panel and hides the password panel; false does the reverse
        // and swaps both tab backgrounds.
        checkPhoneTab.setBackgroundResource(isLeft ? R.color.blue_c7 : R.color.gray_ea);
        // Padding is read before the background change and restored after it, because setting a
        // drawable background can replace the view's padding.
        int paddingStart = setPwdTab.getPaddingLeft();
        int paddingTop = setPwdTab.getPaddingTop();
        int paddingEnd = setPwdTab.getPaddingRight();
        int paddingBottom = setPwdTab.getPaddingBottom();
        setPwdTab.setBackgroundResource(isLeft ? R.drawable.login_tab_lt : R.drawable.login_tab_rt);
        setPwdTab.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);
        checkPhoneLayout.setVisibility(isLeft ? View.VISIBLE : View.GONE);
        setPwdLayout.setVisibility(isLeft ? View.GONE : View.VISIBLE);
        setPwdTab.setText(getString(R.string.password_text));
    }

    /**
     * Accepts 11-digit numbers whose first digit is 1 and second is 3, 4, 5 or 8; for example
     * "13812345678" passes and "12812345678" fails.
     */
    public static boolean isValidPhone(String phone) {
        return !TextUtils.isEmpty(phone) && phone.matches("[1][3458]\\d{9}");
    }

    /**
     * Throws on null text; callers pass EditText contents, which are never null.
     */
    public static boolean hasLength(String text, int length) {
        return !text.isEmpty() && (text.length() == length);
    }

    /**
     * Registers one SDK callback for every event; it must run before any code request, since
     * handler messages from the SDK are the only way results reach the UI.
     */
    private void initSms() {
        // 初始化短信sdk
        SMSSDK.initSDK(this, "YOUR_SMS_APP_KEY", "YOUR_SMS_APP_SECRET", true);
        SMSSDK.registerEventHandler(new EventHandler() {
            public void afterEvent(int event, int result, Object data) {
                // The message keeps its default what of 0, so it never matches the -8 or -9
                // countdown cases and always falls into the handler's default branch.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        });
        handlerRegistered = true;
    }

    /**
     * Allows 6 to 16 characters, none of them whitespace or in the U+4E00–U+9FA5 ideograph range;
     * "abc 123" fails on the space and "abc12" fails on length.
     */
    public static boolean isValidPassword(String pwd) {
        final String rule = "^[^\u4E00-\u9FA5\\s]{6,16}$";//密码是非汉字或空格6至16位
        return Pattern.compile(rule).matcher(pwd).matches();
    }

    /**
     * Seconds left before the resend label becomes clickable again; it is decremented by the
     * handler and reset to 30 on the -8 message.
     */
    int countdown = 30;

    /**
     * Does nothing beyond a toast if the number is invalid; otherwise it requests the SMS code,
     * disables the label, starts the countdown and listens for the incoming SMS.
     */
    private void requestVerifyCode() {
        String phoneNo = phoneInput.getText().toString();
        if (checkPhone(phoneNo)) {
            SMSSDK.getVerificationCode("86", phoneNo);
            requestCodeView.setClickable(false);
            requestCodeView.setText("重新发送(" + countdown + ")");
            // Kicks off the one-second tick loop in SmsHandler's -9 case.
            handler.sendEmptyMessage(-9);

            // The receiver from any earlier request is unregistered before a new one is made, so
            // at most one stays registered across repeated requests.
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
            smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
                public void onReadVerifyCode(final String verifyCode) {
                    codeInput.setText(verifyCode);//获取到验证码
                }
            });
            // 注册广播接收器
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }


    /**
     * check_phone
     */
    private boolean checkPhone(String phoneNo) {
        // Needs both the 11-character length and the prefix pattern; a failure shows a toast and
        // returns false.
        boolean check = true;
        if (!(hasLength(phoneNo, 11) && isValidPhone(phoneNo))) {
            check = false;
            ToastUtils.show("手机号码输入有误！");
        }
        return check;
    }

    /**
     * The spinner is added centered on the activity's content frame and starts hidden; btn_next
     * shows it and any SDK event hides it.
     */
    private void initProgress() {
        FrameLayout frameLayout = (FrameLayout) findViewById(android.R.id.content);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(params);
        progressBar.setVisibility(View.GONE);
        frameLayout.addView(progressBar);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_request_code:
                // Asks the server about the typed number before any SMS is sent; only the onError
                // path carries the decision.
                UserBean.noRegister(phoneInput.getText().toString(), new Callback() {
                    @Override
                    public void onError(String e) {
                        // A parsed isSuccess of "0" shows a warning and stops; any other value
                        // goes on to requestVerifyCode.
                        if (JsonUtils.parseJson(e, UserBean.class).getIsSuccess().equals("0"))
                            ToastUtils.show(getString(R.string.register_on_warring));
                        else {
                            requestVerifyCode();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;
            case R.id.btn_next:
                String code = codeInput.getText().toString();
                String phone = phoneInput.getText().toString();
                // Empty phone or code fields stop here with a toast; the number's format is not
                // rechecked on this path.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getString(R.string.phone_warring));
                    break;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getString(R.string.code_warring));
                    break;
                }
                // The result comes back later as an SDK event, and only a completed submit event
                // switches to the password panel.
                SMSSDK.submitVerificationCode("86", phoneInput.getText().toString(), codeInput.getText().toString());
                progressBar.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_last:
                switchTab(true);
                break;
            case R.id.btn_finish:
                // Checks run in order: name present, password present, password format,
                // confirmation present, then match; the first failure shows its toast and stops.
                String phoneNo = phoneInput.getText().toString();
                String name = nameInput.getText().toString();
                String pwd = pwdInput.getText().toString();
                String pwdEn = pwdAgainInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show(getString(R.string.name_warring));
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(getString(R.string.pwd_warring));
                    break;
                }
                if (!isValidPassword(pwd)) {
                    ToastUtils.show(getString(R.string.userPwd_warring));
                    break;
                }
                if (TextUtils.isEmpty(pwdEn)) {
                    ToastUtils.show(getString(R.string.pwd_en_warring));
                    break;
                }
                if (!pwd.equals(pwdEn)) {
                    ToastUtils.show(getString(R.string.pwd_not_equal));
                    break;
                } else {
                    try {
                        // Kept in a field; its onError closes the activity once registration
                        // reports back.
                        registerCallback = new Callback() {
                            @Override
                            public void onError(String e) {
                                finish();
                            }

                            @Override
                            public void onComplete() {

                            }
                        };
                        // Sends the phone number from the first panel along with the name and
                        // password; the call declares NoSuchAlgorithmException, which is only
                        // printed.
                        UserBean.registerData(phoneNo, name, pwd, registerCallback);//注册
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    private Callback registerCallback;

    @Override
    protected void onDestroy() {
        // Drops queued countdown ticks so no -9 or -8 message reaches the views after destruction.
        handler.removeCallbacksAndMessages(null);
        if (handlerRegistered) {
            SMSSDK.unregisterAllEventHandler();
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        }
        super.onDestroy();
    }

    SmsHandler handler = new SmsHandler();

    /**
     * Runs on the thread that created the activity, so SDK callbacks posted here can update views.
     */
    private class SmsHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Ends the countdown: restores the request label, makes it clickable and resets
                // countdown to 30.
                case -8:
                    requestCodeView.setText("获取验证码");
                    requestCodeView.setClickable(true);
                    countdown = 30;
                    break;
                // Trace from 30: it shows "(30)", decrements to 29 and reposts after 1000 ms; at 0
                // it shows "(0)" and posts -8, so 31 ticks take about 30 seconds.
                case -9:
                    requestCodeView.setText("重新发送(" + countdown + ")");
                    if (countdown > 0) {
                        countdown--;
                        handler.sendEmptyMessageDelayed(-9, 1000);
                    } else {
                        handler.sendEmptyMessage(-8);
                    }
                    break;
                // Handles SDK events; the spinner is hidden first whatever the event or result.
                default:
                    progressBar.setVisibility(View.GONE);
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    Log.e("event", "event=" + event);
                    // On success, a code-request event only shows a toast, while a submit event
                    // also opens the password panel.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            ToastUtils.show(getString(R.string.send_code));//提示验证码已发送
                        }
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                            ToastUtils.show(getString(R.string.send_code_warring));
                            switchTab(false);
                        }
                    } else {
                        ((Throwable) data).printStackTrace();
                        // On failure, data is cast to Throwable; the library's network-error
                        // string is shown after the generic failure toast only if its resource id
                        // is found.
                        int resId = com.mob.tools.utils.R.getStringRes(RegisterActivity.this, "smssdk_network_error");

                        ToastUtils.show(getString(R.string.send_code_fail));
                        if (resId > 0) {
                            ToastUtils.show(resId);
                        }
                    }
                    break;
            }

        }
    }
}
