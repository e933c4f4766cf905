/*
 * Shows the message list in an XListView and forwards its gestures to the host through
 * MsgDelegate: pull-down asks for a fresh first page, and reaching the end asks for the next one.
 * The host fetches, then calls refreshList, which copies the host's list into the adapter and
 * tells the list view whether more pages remain. Tapping a row sends a read request and marks the
 * item read on the spot.
 */
package com.sydaro.parking.ui.MessageCenter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.ui.MessageCenter.AllMsg.Pagelist;
import com.sydaro.parking.ui.MessageCenter.Read.MsgRead;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.list.XListView;
import com.sydaro.parking.view.list.adapter.ListViewDataAdapter;
import com.sydaro.parking.view.list.adapter.ViewHolderBase;
import com.sydaro.parking.view.list.adapter.ViewHolderCreator;
import com.sydaro.parking.volley.Callback;

import java.util.List;

/**
 * 消息中心
 */
public class MsgFragment extends BaseFragment<MsgFragment.MsgDelegate> implements XListView.IXListViewListener{
	
	private XListView listView;
	private ListViewDataAdapter<Pagelist> adapter;

	/**
	 * Implemented by the host activity; getMessages must return the cumulative list, since
	 * refreshList replaces the adapter contents with it.
	 */
	public interface MsgDelegate {
		public void loadMessages(Boolean bRefresh);
    	public List<Pagelist> getMessages();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_message;
	}

	@Override
	protected View getLoadingTargetView() {
		return listView;
	}

	@Override
	protected void onViewInit() {
		initViews();
		initAdapter();
	}
	private void initAdapter() {
		adapter = new ListViewDataAdapter<Pagelist>(new ViewHolderCreator<Pagelist>() {
			@Override
			public ViewHolderBase<Pagelist> createViewHolder(int viewType) {
				return new ViewHolderBase() {
					public TextView titleView;
					public TextView messageView;
					public TextView dateView;
					public ImageView newMsgIcon;
					public LinearLayout container;

					// Relies on the views found in createView, so createView must have run on this
					// holder first.
					public void bindData(int position, final Pagelist item) {
						this.titleView.setText(item.getTitle());
						this.messageView.setText(item.getMessage());
						this.dateView.setText(item.getCreate_time());
						this.container.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								//发送已读请求
								MsgRead.requestData(UserBean.getInstance().getLoginId(), item.getMsgid(), new Callback() {
									
									@Override
									public void onError(String msg) {
									}
									
									@Override
									public void onComplete() {
									}
								});
								// The adapter holds the same item objects as the host's list, so
								// the read mark carries over when refreshList copies the list
								// again.
								item.setHasread("1");
								// The toast tells whether the tap changed anything: a visible icon
								// means the message was unread until now.
								if(newMsgIcon.getVisibility()==android.view.View.VISIBLE) {
									newMsgIcon.setVisibility(android.view.View.INVISIBLE);
									ToastUtils.show("读取消息");
								}
								else {
									ToastUtils.show("消息已读");
								}
							}
							
						});
						// hasread must not be null. Only "1" hides the icon.
						this.newMsgIcon.setVisibility(item.getHasread().equals("1") ? android.view.View.INVISIBLE : android.view.View.VISIBLE);
						
					}
					@Override
					public View createView(LayoutInflater layoutInflater) {
						// Inflated with no parent; the row views are cached on the holder so
						// bindData needs no lookups.
						View view = layoutInflater.inflate(R.layout.item_list_message, null);
						this.titleView = (TextView) view.findViewById(R.id.tv_Title);//标题
						this.messageView = (TextView) view.findViewById(R.id.tv_Msg);//内容
						this.dateView = (TextView) view.findViewById(R.id.tv_Date);//时间
						this.newMsgIcon = (ImageView) view.findViewById(R.id.newmsg);//未读消息图标
						this.container = (LinearLayout) view.findViewById(R.id.ll_message);//消息条目
						return view;
					}
					@Override
					public void showData(int position, Object data) {
						bindData(position, (Pagelist) data);
					}
				};
			}
		});
		listView.setXListViewListener(this);//监听事件
		listView.setAdapter(adapter);
	}
	
	private void initViews() {
		listView = (XListView) mView.findViewById(R.id.message_xlistview);
	}

	@Override
	public void onRefresh() {
		mDelegate.loadMessages(true);
	}

	@Override
	public void onLoadMore() {
		mDelegate.loadMessages(false);
	}

	@Override
	public void onStartPullDown() {
		
	}
	/**
	 * Copies the host's whole list into the adapter so both hold the same items in the same order.
	 *
	 * @param noMore true when the page that came last was short: load-more is off
	 */
	public void refreshList(boolean noMore) {
		// Before onViewInit has built the adapter, a call is logged and dropped, and the list view
		// is not updated either.
		if(adapter == null){
			AppLogger.log(AppLogger.LogLevel.MAXC, "Adapter is null");
			return ;
		}
		// The host list holds every page so far, so appending would duplicate earlier items;
		// clearing first keeps one copy of each.
		adapter.getDataList().clear();//清空数据链表
		adapter.getDataList().addAll(mDelegate.getMessages());
		adapter.notifyDataSetChanged();
		listView.onLoadComplete(noMore);
	}
}
