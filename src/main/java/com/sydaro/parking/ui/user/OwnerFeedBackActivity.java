/*
 * Collects a free-text suggestion from the owner and sends it, together with the current login id,
 * through UserBean.commitSuggestion. onPrepareData runs initViews, which finds the input and
 * button and registers this activity as the button's listener, so onClick only works once that has
 * happened. The callback handed to the request has empty methods, so the screen stays unchanged
 * after sending, whether the request succeeds or fails.
 */
package com.sydaro.parking.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.volley.Callback;

public class OwnerFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText suggestionInput;
    private Button submitButton;
    /**
     * Kept in a field only so the latest request's callback stays reachable; a new one replaces it
     * on every accepted tap.
     */
    private Callback feedbackCallback;

    /**
     * Until this runs, both view fields are null and the button has no listener.
     */
    private void initViews() {
        suggestionInput = (EditText) findViewById(R.id.et_suggestion);
        submitButton = (Button) findViewById(R.id.btn_suggestion);
        submitButton.setOnClickListener(this);

    }


    @Override
    protected int getLayoutID() {
        return R.layout.owner_feedback_layout;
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
        mAppBar.setTitleText(getString(R.string.feedback));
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
            case R.id.btn_suggestion:
                // The trimmed copy is used only for the check below; the text is sent with its
                // leading and trailing spaces intact, so "  ok " is submitted as "  ok ".
                String suggestion = suggestionInput.getText().toString();

                // An empty field, or one of spaces alone, is rejected.
                if (TextUtils.isEmpty(suggestion.trim())) {
                    // setError marks the field itself with the message instead of showing a toast.
                    suggestionInput.setError(getString(R.string.suggestion_warring));
                } else {

                    // Read from the UserBean singleton at tap time, so it reflects whoever is
                    // logged in at that moment.
                    String loginId = UserBean.getInstance().getLoginId();
                    feedbackCallback = new Callback() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String msg) {

                        }
                    };
                    UserBean.commitSuggestion(loginId,suggestion,feedbackCallback);
                }

                break;
            default:
                break;
        }
    }




}
