/*
 * A login screen that checks the phone and password and then calls UserBean.requestData. It also
 * links to ForgetPasswordActivity and, after recording an analytics event, to RegisterActivity.
 * Callers start it for a result. The request callback's onError shows the message held by the
 * UserBean singleton, sets RESULT_OK and closes the screen.
 */
package com.sydaro.parking.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.volley.Callback;
import com.umeng.analytics.MobclickAgent;

import java.security.NoSuchAlgorithmException;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneInput;
    private EditText pwdInput;
    private Button loginButton;
    private TextView registerText;
    private TextView forgetPwdText;
    private Callback callback;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void onSaveData(Bundle bundle) {

    }


    @Override
    protected void onResolveIntent(Intent intent) {

    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.login));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();

    }

    @Override
    protected void onRestoreData(Bundle bundle) {

    }

    @Override
    protected void onPrepareData() {
        initViews();
    }

    @Override
    protected void onInitFragment() {

    }

    private void initViews() {
        registerText = (TextView) findViewById(R.id.tv_register);
        phoneInput = (EditText) findViewById(R.id.et_mobile);
        pwdInput = (EditText) findViewById(R.id.et_pwd);
        loginButton = (Button) findViewById(R.id.btn_login);
        forgetPwdText = (TextView) findViewById(R.id.tv_pwd_no);
        forgetPwdText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    public static void start(Activity activity, int requestCode) {
        // The caller gets the outcome in onActivityResult under this request code. RESULT_OK is
        // set only in the request callback, so closing the screen any other way returns without a
        // result code set here.
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), requestCode);
    }

    @Override
    public void onClick(final View v) {
        String phone, pwd;
        switch (v.getId()) {
            case R.id.btn_login:
                // The button is disabled for 500 ms to absorb double taps. It is re-enabled on
                // that timer whether or not validation passes.
                v.setEnabled(false);
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setEnabled(true);
                    }
                }, 500);
                phone = phoneInput.getText().toString();
                pwd = pwdInput.getText().toString();
                // Both fields must be non-empty, and then the phone must pass
                // RegisterActivity.isValidPhone. There is no 11-character length check here,
                // unlike the forgotten password screen.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(getString(R.string.phone_code_warring));
                } else if (!RegisterActivity.isValidPhone(phone)) {
                    ToastUtils.show(getString(R.string.phone_not_warring));
                } else {

                    try {
                        callback = new Callback() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String responseBody) {

                                // The message comes from the UserBean singleton, not from
                                // responseBody. The screen then reports RESULT_OK and closes
                                // whatever that message says.
                                ToastUtils.show(UserBean.getInstance().getMsg());
                                setResult(RESULT_OK);
                                finish();
                            }
                        };

                        UserBean.requestData(phone, pwd, callback);
                    } catch (NoSuchAlgorithmException e) {
                        // The exception is only logged, so the user sees no feedback and stays on
                        // the login screen.
                        e.printStackTrace();
                    }
                }


                break;
            case R.id.tv_pwd_no:


                ForgetPasswordActivity.start(this);
                break;
            case R.id.tv_register:
                // The analytics event is recorded before the registration screen opens.
                MobclickAgent.onEvent(this, UmengEvents.EVENT_REGISTER);
                RegisterActivity.start(this);
                break;
        }
    }
}
