/*
 * Resets a password in two steps on one screen. In the first step the user enters a phone number
 * and requests an SMS code through SMSSDK with country code 86. A receiver fills in the code from
 * the incoming SMS, and a 30-second countdown locks the send text. SMSSDK results are posted to
 * CodeHandler, and a successful code submission hides the phone section and shows the password
 * section. The second step checks the new password twice and calls UserBean.passwordData.
 * onDestroy drops pending handler messages, the SDK event handlers and the SMS receiver.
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
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.volley.Callback;

import java.security.NoSuchAlgorithmException;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout phoneLayout;
    private LinearLayout pwdLayout;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView sendCodeText;
    private Button nextButton;

    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button finishButton;

    /**
     * Set only after the event handler is registered, so onDestroy unregisters only what was set
     * up.
     */
    private boolean smsSdkReady;
    private SMSReceiver smsReceiver;
    private ProgressBar progressBar;
    private Callback callback;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void onSaveData(Bundle bundle) {

    }


    @Override
    protected void onResolveIntent(Intent intent) {

    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.forget_pwd));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onRestoreData(Bundle bundle) {

    }

    @Override
    protected void onPrepareData() {
        initViews();
        initSms();
    }

    @Override
    protected void onInitFragment() {

    }

    private void initViews() {
        phoneLayout = (LinearLayout) findViewById(R.id.ll_forget_phone);
        pwdLayout = (LinearLayout) findViewById(R.id.ll_forget_pwd);

        phoneInput = (EditText) findViewById(R.id.et_forget_phone);
        codeInput = (EditText) findViewById(R.id.et_forget_code);
        sendCodeText = (TextView) findViewById(R.id.tv_forget_code);
        nextButton = (Button) findViewById(R.id.btn_forget_next);

        newPwdInput = (EditText) findViewById(R.id.et_forget_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_pwd_again);
        finishButton = (Button) findViewById(R.id.btn_forget_finish);

        nextButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        addProgressBar();

        setPhoneStepVisible(true);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgetPasswordActivity.class));
    }

    private void setPhoneStepVisible(boolean isPhoneStep) {
        phoneLayout.setVisibility(isPhoneStep ? View.VISIBLE : View.GONE);
        pwdLayout.setVisibility(isPhoneStep ? View.GONE : View.VISIBLE);
    }

    private boolean validatePhone(String phone) {
        // A valid phone must be exactly 11 characters and also pass RegisterActivity.isValidPhone.
        if (!RegisterActivity.hasLength(phone, 11) || !RegisterActivity.isValidPhone(phone)) {
            ToastUtils.show("手机号码输入有误！");
            return false;
        } else {
            return true;
        }
    }

    private void initSms() {
        SMSSDK.initSDK(this, "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET");
        EventHandler eh = new EventHandler() {

            // SDK results are not handled here. Each one is packed into a Message and processed in
            // CodeHandler.handleMessage, where the views are updated.
            public void afterEvent(int event, int result, Object data) {
                // what is left at its default of 0, so these messages never match the -9 or -8
                // countdown cases and always reach the default branch.
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }

        };

        SMSSDK.registerEventHandler(eh);
        smsSdkReady = true;
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString();
        if (validatePhone(phone)) {

            // Any receiver from an earlier send is unregistered before it is replaced, so repeated
            // taps do not leave old receivers registered.
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
            smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
                @Override
                public void onReadVerifyCode(String code) {
                    codeInput.setText(code);
                }
            });
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            registerReceiver(smsReceiver, filter);

            SMSSDK.getVerificationCode("86", phone);
            // The send text stays unclickable until the handler's -8 case re-enables it.
            sendCodeText.setClickable(false);
            sendCodeText.setText("重新发送(" + countdown + ")");
            // Starts the countdown loop in CodeHandler. From 30, the text shows 30, 29, down to 0,
            // one tick per second. At 0 the handler sends -8, which resets the text and sets
            // countdown back to 30.
            handler.sendEmptyMessage(-9);
        }
    }


    @Override
    public void onClick(View v) {
        String phone;
        switch (v.getId()) {

            case R.id.tv_forget_code:
                sendCode();
                break;
            case R.id.btn_forget_next:
                phone = phoneInput.getText().toString();
                String code = codeInput.getText().toString();
                // Here only emptiness is checked. The length and format check in validatePhone
                // applies only to sending a code.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.show(getString(R.string.phone_warring));
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtils.show(getString(R.string.code_warring));
                } else {
                    SMSSDK.submitVerificationCode("86", phoneInput.getText().toString(), codeInput.getText().toString());
                    // The spinner stays visible until the next SDK message reaches the handler's
                    // default branch.
                    progressBar.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_forget_finish:
                phone = phoneInput.getText().toString();
                String pwd = newPwdInput.getText().toString();
                String pwdAgain = confirmPwdInput.getText().toString();
                // The checks run in this order: new password empty, confirmation empty, the two
                // differ, then the RegisterActivity.isValidPassword format check. Only the first
                // failing check is shown.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(getString(R.string.new_pwd_warring));
                } else if (TextUtils.isEmpty(pwdAgain)) {
                    ToastUtils.show(getString(R.string.ensure_pwd_warring));
                } else if (!pwd.equals(pwdAgain)) {
                    ToastUtils.show(getString(R.string.new_Pwd_not_equal));

                } else if (!RegisterActivity.isValidPassword(pwd)) {
                    ToastUtils.show(getString(R.string.userPwd_warring));
                } else {
                    try {
                        callback = new Callback() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onError(String responseBody) {
                                Log.e("fwq", responseBody);
                                // The response body is parsed as a UserBean. Its message is shown
                                // and the screen closes only when parsing gives an object.
                                UserBean userBean = JsonUtils.parseJson(responseBody, UserBean.class);
                                if (userBean != null) {
                                    ToastUtils.show(userBean.getMsg());
                                    finish();
                                }
                            }
                        };
                        //修改密码
                        UserBean.passwordData(phone, pwd, callback);
                    } catch (NoSuchAlgorithmException e) {
                        // The exception is only logged, so the user gets no message and stays on
                        // this screen.
                        e.printStackTrace();
                    }
                }
                break;

        }
    }

    private void addProgressBar() {
        // The spinner is added on top of the activity's root content frame, centered and hidden
        // until a code is submitted.
        FrameLayout layout = (FrameLayout) findViewById(android.R.id.content);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar = new ProgressBar(this);
        progressBar.setLayoutParams(layoutParams);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);
    }

    @Override
    protected void onDestroy() {
        // Pending countdown ticks are removed so the handler does not update views after the
        // activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (smsSdkReady) {
            SMSSDK.unregisterAllEventHandler();
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        }
        super.onDestroy();
    }


    /**
     * Shared between sendCode, which shows the starting value, and CodeHandler, which counts it
     * down and resets it to 30.
     */
    int countdown = 30;

    CodeHandler handler = new CodeHandler();

    private class CodeHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -9:
                    sendCodeText.setText("重新发送(" + countdown + ")");
                    if (countdown > 0) {
                        countdown--;
                        handler.sendEmptyMessageDelayed(-9, 1000);
                    } else {
                        handler.sendEmptyMessage(-8);
                    }
                    break;
                case -8:
                    sendCodeText.setText("获取验证码");
                    sendCodeText.setClickable(true);
                    countdown = 30;
                    break;
                default:
                    // Every SDK result hides the spinner, including results for code requests.
                    progressBar.setVisibility(View.GONE);
                    int event = msg.arg1;
                    int result = msg.arg2;
                    Object data = msg.obj;
                    Log.e("event", "event=" + event);
                    // A completed submit moves to the password step, and a completed code request
                    // only shows a toast. RESULT_ERROR shows a failure toast whatever the event
                    // was.
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {//提交验证码成功
                            ToastUtils.show(getString(R.string.send_code_warring));
                            setPhoneStepVisible(false);
                        } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                            ToastUtils.show(getString(R.string.send_code));

                        } else {
                            ((Throwable) data).printStackTrace();
                        }

                    } else if (result == SMSSDK.RESULT_ERROR) {
                        ToastUtils.show(getString(R.string.send_code_fail));
                    }

                    break;
            }
        }
    }

}
