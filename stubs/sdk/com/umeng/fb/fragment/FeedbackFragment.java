// Stand-in for the Umeng feedback SDK (com.umeng.fb.fragment.FeedbackFragment): a support Fragment that
// shows a device-kept feedback conversation and lets the user add a reply (built in code, no
// resources).
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedbackFragment extends Fragment {

    private static final String ARG_ID = "conversation_id";

    private Conversation conversation;
    private ArrayAdapter<String> adapter;

    /** conversationId null means the default conversation. */
    public static FeedbackFragment newInstance(String conversationId) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, conversationId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String id = getArguments() == null ? null : getArguments().getString(ARG_ID);
        conversation = Conversation.open(getActivity(),
                TextUtils.isEmpty(id) ? FeedbackAgent.DEFAULT_CONVERSATION_ID : id);

        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(getActivity());
        final EditText input = new EditText(getActivity());
        Button send = new Button(getActivity());
        send.setText("发送");
        inputRow.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        inputRow.addView(send);
        root.addView(inputRow);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                if (content.isEmpty()) {
                    return;
                }
                input.setText("");
                conversation.addUserReply(content);
                showReplies();
                syncAndShow();
            }
        });
        showReplies();
        syncAndShow();
        return root;
    }

    /** Fetches the service replies that came in (by push) and shows them. */
    public void addPushDevReply() {
        if (conversation != null) {
            syncAndShow();
        }
    }

    private void syncAndShow() {
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                showReplies();
            }
        });
    }

    private void showReplies() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (Reply reply : conversation.getReplyList()) {
            adapter.add(("dev_reply".equals(reply.type) ? "客服：" : "我：") + reply.content);
        }
        adapter.notifyDataSetChanged();
    }
}
