/*
 * Settings menu for the owner: password change, update check, about page, feedback and logout.
 * onPrepareData finds the rows, makes this activity their click listener, switches on the feedback
 * library's logging, and starts feedback sync and push. The update check turns off the library's
 * automatic popup and installs a listener that turns the returned status into an update dialog or
 * a toast. That listener is registered on the library as a whole and is cleared in onDestroy.
 * Logout opens MainActivity and then sends a logout request for the current login id.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.utils.common.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.util.Log;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class OwnerMoreActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout updatePwdLayout;
    private LinearLayout versionUpdateLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout feedbackLayout;
    private Button logoutButton;
    /**
     * Created in initFeedback and held for the activity's lifetime.
     */
    private FeedbackAgent feedbackAgent;

    /**
     * Static entry point so other screens can open this page with only a Context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OwnerMoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Every row and the logout button share this activity as their listener; onClick tells them
     * apart by view id.
     */
    private void initViews() {
        updatePwdLayout = (LinearLayout) findViewById(R.id.ll_update_pwd);
        versionUpdateLayout = (LinearLayout) findViewById(R.id.ll_version_update);
        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_about_us);
        feedbackLayout = (LinearLayout) findViewById(R.id.ll_feedback);
        logoutButton = (Button) findViewById(R.id.btn_out_login);

        //给控件添加监听
        updatePwdLayout.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.owner_more_layout;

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
        mAppBar.setTitleText(getString(R.string.more));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();

    }

    @Override
    protected void onInitFragment() {

    }

    @Override
    protected void onPrepareData() {
        initViews();
        //打开反馈模块的日志输出
        Log.LOG = true;
        initFeedback();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update_pwd:
                MobclickAgent.onEvent(OwnerMoreActivity.this, UmengEvents.EVENT_UPDATE_PWD);
                OwnerUpdatePwdActivity.start(OwnerMoreActivity.this);
                break;
            case R.id.ll_version_update:
                MobclickAgent.onEvent(OwnerMoreActivity.this, UmengEvents.EVENT_VERSION_UPDATE);
                checkUpdate();
                break;
            case R.id.ll_about_us:
                MobclickAgent.onEvent(OwnerMoreActivity.this, UmengEvents.EVENT_ABOUT_US);
                OwnerAboutUsActivity.start(OwnerMoreActivity.this);
                break;
            case R.id.ll_feedback:
                MobclickAgent.onEvent(OwnerMoreActivity.this, UmengEvents.EVENT_FEEDBACK);
                // The feedback row opens CustomActivity rather than OwnerFeedBackActivity.
                CustomActivity.start(OwnerMoreActivity.this);
                break;

            case R.id.btn_out_login:
                // Navigation starts first and the logout request is sent afterwards, using the
                // login id still held by UserBean at that point.
                MainActivity.launch(OwnerMoreActivity.this);
                UserBean.userLogout(UserBean.getInstance().getLoginId());//向web端提交退出登录
                break;
            default:
                break;
        }
    }

    //进行已有版本的更新查询
    public void checkUpdate(){
        // With the automatic popup off, nothing appears unless the listener below shows it.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        // The listener is set on the library as a whole, and the next call replaces it;
        // onDestroy drops it.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus,
                                         UpdateResponse updateInfo) {
                // Any status other than the four handled here shows nothing.
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(OwnerMoreActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        ToastUtils.show("随e停已是最新版本！");
                        break;
                    case 2: // none wifi
                        ToastUtils.show("没有wifi连接， 只在wifi下更新！");
                        break;
                    case 3: // time out
                        ToastUtils.show("连接超时！");
                        break;
                }
            }
        });
        // Starts the check in the background; the result arrives later in the listener set above.
        UmengUpdateAgent.update(OwnerMoreActivity.this);
    }

    //进行用户反馈
    private void initFeedback() {
        // sync fetches replies to earlier feedback; openFeedbackPush and PushAgent.enable turn on
        // push delivery for them.
        feedbackAgent = new FeedbackAgent(this);
        //同步用户反馈的回复
        feedbackAgent.sync();
        //开启反馈的推送通知
        feedbackAgent.openFeedbackPush();
        PushAgent.getInstance(this).enable();

    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so the library no longer holds the anonymous listener,
        // which keeps a reference to this activity and would show a dialog on it.
        UmengUpdateAgent.setUpdateListener(null);
        super.onDestroy();
    }

}
