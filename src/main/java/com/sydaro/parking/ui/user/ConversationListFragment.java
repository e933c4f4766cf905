package com.sydaro.parking.ui.user;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sydaro.parking.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the feedback conversations (the user's default one) with their last reply; a tap tells
 * the host activity, which implements ConversationSelectListener.
 */
public class ConversationListFragment extends ListFragment {

    public interface ConversationSelectListener {
        void onConversationSelected(String conversationId);
    }

    private ConversationSelectListener mListener;
    private List<String> mConversationIds = new ArrayList<String>();
    private boolean mTwoPane;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (ConversationSelectListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        FeedbackAgent agent = new FeedbackAgent(getActivity());
        Conversation conversation = agent.getDefaultConversation();
        List<Reply> replies = conversation.getReplyList();
        mConversationIds.clear();
        mConversationIds.add(FeedbackAgent.DEFAULT_CONVERSATION_ID);
        List<String> rows = new ArrayList<String>();
        rows.add(replies.isEmpty() ? getString(R.string.view_conversation_empty)
                : replies.get(replies.size() - 1).content);
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_activated_1,
                android.R.id.text1, rows));
    }

    /**
     * In two-pane mode the tapped row stays marked.
     */
    public void setTwoPane(boolean twoPane) {
        mTwoPane = twoPane;
        if (getView() != null) {
            getListView().setChoiceMode(twoPane ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTwoPane(mTwoPane);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        if (mListener != null) {
            mListener.onConversationSelected(mConversationIds.get(position));
        }
    }
}
