/*
 * Password change form with old, new and confirmation fields. Checks run in a fixed order, and the
 * first failing one shows a toast and returns. Once all pass, the login id and the three strings
 * go to UserBean.updatePwd. The reply is handled only in onError: if it parses as a UserBean, its
 * message is shown and the page closes. A NoSuchAlgorithmException declared by updatePwd is only
 * printed, so the user sees nothing in that case.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.login.RegisterActivity;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.volley.Callback;

import java.security.NoSuchAlgorithmException;

public class OwnerUpdatePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText ensurePwdInput;
    private Button ensureButton;
    /**
     * Replaced on every submission that passes the checks.
     */
    private Callback updatePwdCallback;

    /**
     * Must run before any click, since onClick reads all three input fields.
     */
    private void initViews() {
        oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        ensurePwdInput = (EditText) findViewById(R.id.et_ensure_pwd);
        ensureButton = (Button) findViewById(R.id.btn_ensure);
        ensureButton.setOnClickListener(this);
    }

    //开放静态方法，启动此Activity
    public static void start(Context context) {
        Intent intent = new Intent(context, OwnerUpdatePwdActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.owner_update_pwd_layout;
    }

    @Override
    protected void onResolveIntent(Intent IntentValue) {

    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {

    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.update_pwd));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {

    }

    @Override
    protected void onPrepareData() {
        initViews();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /**
             * 修改密码
             */
            case R.id.btn_ensure:
                String oldPwd = oldPwdInput.getText().toString();
                String newPwd = newPwdInput.getText().toString();
                String ensurePwd = ensurePwdInput.getText().toString();
                // Order of checks: old empty, new empty, confirmation empty, mismatch, then
                // format. For example, new "abc123" with confirmation "abc124" stops at the
                // mismatch toast, and isValidPassword is never called.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.show(getString(R.string.old_pwd_warring));
                    return;
                } else {
                    if (TextUtils.isEmpty(newPwd)) {
                        ToastUtils.show(getString(R.string.new_pwd_warring));
                        return;
                    } else {
                        if (TextUtils.isEmpty(ensurePwd)) {
                            ToastUtils.show(getString(R.string.ensure_pwd_warring));
                            return;
                        } else if (!newPwd.equals(ensurePwd)) {
                            ToastUtils.show(getString(R.string.new_Pwd_not_equal));
                            return;

                        } else if (!RegisterActivity.isValidPassword(newPwd)) {
                            ToastUtils.show(getString(R.string.userPwd_warring));
                            return;
                        } else {

                            String loginId = UserBean.getInstance().getLoginId();
                            try {
                                updatePwdCallback = new Callback() {
                                    @Override
                                    public void onComplete() {
                                    }

                                    @Override
                                    public void onError(String json) {
                                        // A reply that fails to parse gives null, and then nothing
                                        // is shown and the page stays open.
                                        UserBean userBean = JsonUtils.parseJson(json, UserBean.class);
                                        if (userBean != null) {
                                            ToastUtils.show(userBean.getMsg());
                                            // The page closes after any parsed reply, whatever its
                                            // message says.
                                            finish();
                                        }

                                    }
                                };

                                //提交修改密码，访问WEB端
                                UserBean.updatePwd(loginId, oldPwd, newPwd, ensurePwd, updatePwdCallback);
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                break;
            default:
                break;
        }
    }
}
