/*
 * Version page: tapping the button requests version details with the current user's token through
 * UserBean.getVersion and shows the reply's "content" field in a text view. The reply is read in
 * onError as a JSON string; onComplete does nothing. initViews, run from onPrepareData, must have
 * found the views before the button can be tapped.
 */
package com.sydaro.parking.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.volley.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级页面
 */
public class OwnerVersionUpdateActivity extends BaseActivity implements View.OnClickListener {

    private TextView updateContentText;
    private Button ensureUpdateButton;
    /**
     * Replaced on every tap; only the most recent callback is kept.
     */
    private Callback versionCallback;

    /**
     * Finds the content text and the button and makes this activity the button's listener.
     */
    private void initViews(){
        updateContentText = (TextView) findViewById(R.id.tv_update_content);
        ensureUpdateButton = (Button) findViewById(R.id.btn_ensure_update);

        ensureUpdateButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.owner_version_update_layout;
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
        mAppBar.setTitleText(getString(R.string.version_update));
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
        switch (v.getId()){
            /**
             * 从网络上获取数据
             */

            case R.id.btn_ensure_update:
                // Read at tap time, so the token of whoever is logged in at that moment is used.
                final String token = UserBean.getInstance().getToken();
                // The reply's update text is put into updateContentText; a failure leaves the page
                // as it is.
                versionCallback = new Callback() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(String msg) {
                        try {
                            // optString gives "" when the key is missing, so a valid reply without
                            // "content" clears the text instead of leaving it.
                            updateContentText.setText(new JSONObject(msg).optString("content"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                UserBean.getVersion(token,versionCallback);
                break;

            default:
                break;
        }
    }
}
