/*
 * Shows a feedback conversation from the Umeng feedback library as a chat list and lets the user
 * add replies to it. onInitFragment binds the views, takes the default conversation, attaches
 * ReplyAdapter and starts a sync. The send button and the pull-to-refresh gesture both end in
 * syncReplies. ReplyAdapter reads the conversation's reply list on every call, so any change to
 * that list appears after notifyDataSetChanged, which the handler triggers for any message posted
 * to it. Replies typed "dev_reply" and all other replies use two separate row layouts.
 */
package com.sydaro.parking.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.utils.common.ToastUtils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CustomActivity extends BaseActivity {

    private Context             context;
    private FeedbackAgent       feedbackAgent;
    private Conversation        conversation;
    private ListView            replyList;
    private Button              sendButton;
    private EditText            contentInput;
    private SwipeRefreshLayout  refreshLayout;
    private ReplyAdapter        adapter;

    /**
     * Two row kinds: user replies use viewTypeUser and replies typed "dev_reply" use viewTypeDev.
     * getViewTypeCount and getItemViewType must agree so that ListView only recycles a row into a
     * row with the same layout.
     */
    private final int viewTypeCount = 2;
    private final int viewTypeUser  = 0;
    private final int viewTypeDev   = 1;

    private final String tag = CustomActivity.class.getName();


    // 初始化控件，设置Send按钮点击事件和下拉刷新
    private void initViews() {
        replyList = (ListView)findViewById(R.id.fb_reply_list);
        sendButton = (Button)findViewById(R.id.fb_send_btn);
        contentInput = (EditText)findViewById(R.id.fb_send_content);
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.fb_reply_refresh);

        // Input is checked before use. Empty text shows a warning toast, and text of 200
        // characters or more shows the length warning, so a sent reply has at most 199 characters.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.fb_send_btn:
                        String content = contentInput.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.show(getString(R.string.facebook_warring));
                        }else if(content.length()>=200){
                            ToastUtils.show(getString(R.string.facebook_max_warring));
                        }else {

                            // The box is cleared before the reply is added. A second tap then
                            // reads empty text and only gets the warning toast.
                            contentInput.getEditableText().clear();
                                // 插入用户的Reply内容
                            if (!TextUtils.isEmpty(content)) {
                                // addUserReply puts the text into the conversation's list, and the
                                // message redraws the list with it. syncReplies then starts a sync
                                // of the conversation.
                                conversation.addUserReply(content);
                                handler.sendMessage(new Message());
                                syncReplies();
                            }
                        }
                        break;
                }
            }
        });

        //SwipeRefreshLayout
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                syncReplies();
            }
        });
    }

    public static void start(Context context){
        context.startActivity(new Intent(context,CustomActivity.class));
    }


    // 同步用户的反馈回复和开发者的反馈回复
    private void syncReplies() {
        // Only onReceiveDevReply does anything: it stops the refresh spinner and posts a message
        // so the handler redraws the list.
        conversation.sync(new SyncListener() {
            @Override
            public void onSendUserReply(List<Reply> replyList) {
            }

            @Override
            public void onReceiveDevReply(List<Reply> replyList) {
                // Turns off the spinner that the pull gesture started.
                refreshLayout.setRefreshing(false);
                // A message is used rather than a direct call so the redraw runs on the handler's
                // thread, the thread the activity object was built on.
                handler.sendMessage(new Message());
                if (replyList != null
                        && replyList.size() < 1) {
                }
            }
        });
        // The list is also redrawn here, whenever the listener happens to be called, so local
        // changes such as a just-added user reply show at once.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_custom;
    }

    @Override
    protected void onInitTitle() {
        mAppBar.setTitleText(getString(R.string.feedback));
        mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
        mAppBar.canFinishActivity();
    }

    @Override
    protected void onInitFragment() {
        // The adapter's LayoutInflater uses context, so it must be set before any row is drawn.
        context = this;
        initViews();
        // 初始化FeedbackAgent，使用默认的会话
        feedbackAgent= new FeedbackAgent(this);
        // The conversation must exist before the adapter is attached and before syncReplies runs,
        // since both read it. initViews only registers listeners, which use it later.
        conversation = new FeedbackAgent(this).getDefaultConversation();
        adapter = new ReplyAdapter();
        replyList.setAdapter(adapter);
        syncReplies();
    }

    @Override
    protected void onPrepareData() {
    }

    @Override
    protected void onSaveData(Bundle outState) {

    }

    @Override
    protected void onResolveIntent(Intent loadIntent) {

    }

    @Override
    protected void onRestoreData(Bundle status) {
        // No fragment to restore: the views and the conversation are set up as on a fresh start.
        onInitFragment();
    }

    //ReplyAdapter类
    class ReplyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter keeps no copy of the replies. Positions always refer to the current
            // order of conversation.getReplyList().
            return conversation.getReplyList().size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.getReplyList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }


        @Override
        public int getItemViewType(int position) {
            Reply reply = conversation.getReplyList().get(
                    position);
            // Only the exact type "dev_reply" selects the developer layout. Any other type,
            // including null, counts as a user reply.
            return "dev_reply".equals(reply.type) ? viewTypeDev
                    : viewTypeUser;
        }

        class ReplyViewHolder {
            TextView content;
            ProgressBar progress;
            ImageView failedIcon;
            TextView date;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Reply reply = conversation.getReplyList().get(
                    position);

            ReplyViewHolder holder;
            // A row is inflated only when there is none to recycle. Because the layout matches
            // getItemViewType, a recycled row already has the right layout and holder.
            if (convertView == null) {
                if ("dev_reply".equals(reply.type)) {
                    convertView = LayoutInflater.from(context)
                            .inflate(R.layout.custom_fb_dev_reply, null);
                } else {
                    convertView = LayoutInflater.from(context)
                            .inflate(
                                    R.layout.custom_fb_user_reply,
                                    null);
                }

                holder = new ReplyViewHolder();
                holder.content = (TextView)convertView
                        .findViewById(R.id.fb_reply_content);

                holder.progress = (ProgressBar)convertView
                        .findViewById(R.id.fb_reply_progressBar);
                holder.failedIcon = (ImageView)convertView
                        .findViewById(R.id.fb_reply_state_failed);
                holder.date = (TextView)convertView
                        .findViewById(R.id.fb_reply_date);
                // The holder is stored on the row so recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ReplyViewHolder) convertView.getTag();
            }


            holder.content.setText(reply.content);
            // Send-state icons are set only for user replies. "not_sent" shows the failed icon,
            // "sending" shows the progress bar, and any other status hides both.
            if (!"dev_reply".equals(reply.type)) {
                if ("not_sent".equals(reply.status)) {
                    holder.failedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.failedIcon.setVisibility(View.GONE);
                }
                if ("sending".equals(reply.status)) {
                    holder.progress.setVisibility(View.VISIBLE);
                } else {
                    holder.progress.setVisibility(View.GONE);
                }
            }
            // 与下一条回复间隔较长时显示时间
            if (position + 1 < conversation.getReplyList().size()
                    && conversation.getReplyList()
                    .get(position + 1).created_at
                    - reply.created_at > 100000) {
                // Date reads created_at as milliseconds, so the gap to the next reply must exceed
                // 100000 ms (100 s). For replies at 1000000 and 1150000, the first row shows a
                // date; a gap of exactly 100000 does not, and the last row never shows one.
                Date date = new Date(reply.created_at);
                SimpleDateFormat format = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss");
                holder.date.setText(format.format(date));
                holder.date.setVisibility(View.VISIBLE);

            } else {
                holder.date.setVisibility(View.GONE);
            }


            return convertView;
        }


    }

    /**
     * Built with the activity on its thread. Any message, whatever it holds, only redraws the
     * list. adapter is set in onInitFragment, and messages are posted only after that.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };
}
