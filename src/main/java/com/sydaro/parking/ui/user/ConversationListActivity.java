/*
 * Shows the conversation list and opens a chosen conversation, either in a second pane or in
 * ConversationDetailActivity, depending on whether the inflated layout has a detail container.
 * onCreate decides the mode and passes it to the list fragment. onConversationSelected, the list
 * fragment's listener method, then routes each choice.
 */
package com.sydaro.parking.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.sydaro.parking.R;
import com.umeng.fb.fragment.FeedbackFragment;

public class ConversationListActivity extends FragmentActivity
        implements ConversationListFragment.ConversationSelectListener {
    private boolean twoPane;
    @Override
    public void onConversationSelected(String conversationId) {
        // In two-pane mode each selection replaces the conversation shown in the container.
        if (twoPane) {
            getSupportFragmentManager().beginTransaction().replace(R.id.item_detail_container,
                    FeedbackFragment.newInstance(conversationId)).commit();
        } else {
			// The extra key must match the one ConversationDetailActivity reads to build its
			// feedback fragment.
			Intent detailIntent = new Intent(this, ConversationDetailActivity.class);
            detailIntent.putExtra("conversation_id", conversationId);
            startActivity(detailIntent);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
		getActionBar().setDisplayHomeAsUpEnabled(true);
        // Only a layout variant containing item_detail_container switches to two panes; otherwise
        // twoPane stays false.
        if (findViewById(R.id.item_detail_container) != null) {
            twoPane = true;
            ((ConversationListFragment) getFragmentManager().findFragmentById(R.id.item_list)).setTwoPane(true);
        }
    }
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate closes this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
