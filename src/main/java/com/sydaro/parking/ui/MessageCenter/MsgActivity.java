/*
 * Loads the user's messages page by page and hands them to a MsgFragment shown in fl_message. The
 * fragment's pull-to-refresh and load-more call loadMessages, which builds a query with the login
 * id, the page size and the id of the last message held. Each reply is appended to msgList, and
 * refreshList then copies that list into the fragment's adapter. msgList is saved and restored
 * with the instance state under "MESSAGE".
 */
package com.sydaro.parking.ui.MessageCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydaro.parking.AppConfig;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.MessageCenter.AllMsg.MsgAll;
import com.sydaro.parking.ui.MessageCenter.AllMsg.Pagelist;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.EmptyViewManager;
import com.sydaro.parking.volley.Callback;
import com.sydaro.parking.volley.ParamList;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看消息
 */
public class MsgActivity extends BaseActivity implements MsgFragment.MsgDelegate {
	
	private MsgFragment msgFragment;
	/**
	 * Cumulative list of every page loaded since the last refresh; the fragment reads it through
	 * getMessages.
	 */
	private ArrayList<Pagelist> msgList;
    
	public static void launch(Context context) {
		Intent intent = new Intent(context, MsgActivity.class);
		context.startActivity(intent);
	}

	public ArrayList<Pagelist> getMsgList() {
		return msgList;
	}

	@Override
	public void loadMessages(Boolean bRefresh) {
		String uri=AppConfig.BASE_URL+"api/message/all";
		String loginId=UserBean.getInstance().getLoginId();
		ParamList param=new ParamList();
		param.addParam("loginId",loginId);
		param.addParam("pageSize", ""+AppConfig.PAGE_SIZE);
		String last_msg_id="";
		// A refresh restarts from cursor "0" with a new empty list; load-more uses the last held
		// message's id as the cursor, so it needs a non-empty msgList.
		if(bRefresh) {
			last_msg_id="0";
			msgList = new ArrayList<Pagelist>();
		} else {
			last_msg_id=msgList.get(msgList.size()-1).getMsgid();
		}
		param.addParam(AppConfig.PARAM_LAST_MSG_ID, last_msg_id);
		String url=ParamList.withQuery(param, uri);
		MsgAll.requestData(url, new Callback() {
			
			@Override
			public void onComplete() {
				getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_RETRY);
			}
			
			@Override
			public void onError(String msg) {
				Log.e("onResponse","fwq"+msg);
				MsgAll entity=JsonUtils.parseJson(msg, MsgAll.class);
				int count = 0;
				// A failed parse or a missing pagelist adds nothing and leaves count at 0.
				if (entity != null && entity.getPagelist() != null) {
					msgList.addAll(entity.getPagelist());
					count = entity.getPagelist().size();
				}
				
				// An empty result shows the no-data view and empties the list, which also ends
				// the refresh.
				if (MsgActivity.this.msgList != null&&MsgActivity.this.msgList.size()>0) {
					getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NORMAL);
					// A page shorter than PAGE_SIZE means no more pages: with a page size of 10, a
					// reply of 7 turns load-more off, while a reply of 10 keeps it on.
					msgFragment.refreshList(count < AppConfig.PAGE_SIZE);
					
				}else {
					getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_NODATA);
					msgFragment.refreshList(true);
				}
			}
			});
		}
	
	@Override
	public List getMessages() {
		return getMsgList();
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_message;
	}

	@Override
	protected void onInitFragment() {
		this.msgFragment= new MsgFragment();
		// commitAllowingStateLoss lets the add go through even after state has been saved.
		mFragmentManager.beginTransaction().add(R.id.fl_message, msgFragment).commitAllowingStateLoss();	}

	@Override
	protected void onInitTitle() {
		mAppBar.setTitleText(getString(R.string.message));
		mAppBar.setNavigationIcon(R.drawable.topbar_icon_return);
		mAppBar.canFinishActivity();
	}

	@Override
	protected void onPrepareData() {
		getEmptyManager().setType(EmptyViewManager.EmptyStyle.EmptyStyle_LOADING);
		loadMessages(true);
	}

	@Override
	protected void onResolveIntent(Intent intent) {
	}

	@Override
	protected void onRestoreData(Bundle savedInstanceState) {//是否为空待验证 
		this.msgList = savedInstanceState.getParcelableArrayList("MESSAGE");
		// Finds the fragment added under fl_message, so refreshList reaches the restored instance.
		this.msgFragment = (MsgFragment) mFragmentManager.findFragmentById(R.id.fl_message);
	}

	@Override
	protected void onSaveData(Bundle outState) {//是否为空待验证
		outState.putParcelableArrayList("MESSAGE",  msgList);	}

}
