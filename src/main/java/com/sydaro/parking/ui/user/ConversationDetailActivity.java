package com.sydaro.parking.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.sydaro.parking.R;
import com.umeng.fb.fragment.FeedbackFragment;

public class ConversationDetailActivity extends FragmentActivity {
    private FeedbackFragment feedbackFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Adds the fragment only on first creation; after a restore the fragment manager re-adds
		// it, and this field is set to the re-added one.
		if (savedInstanceState == null) {
            feedbackFragment = FeedbackFragment.newInstance(getIntent().getStringExtra("conversation_id"));
			getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, feedbackFragment)
					.commit();
		} else {
			feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Relies on the field set in onCreate, on first creation or after a restore.
        feedbackFragment.addPushDevReply();
    }

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
