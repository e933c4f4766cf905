/*
 * Hosts the home screen: a map fragment, a splash logo that fades out, an app bar leading to the
 * personal center, and a double-press Back to exit. A ParkingListPresenter is created in
 * onInitFragment or onRestoreData, and it places the MapFragment passed to onAction into the map
 * container. The map fragment then asks for car barns by position through requestCarBarns and
 * reads the cached list through getCarBarns. The last car-barn reply is kept in carBarn, saved and
 * restored with the instance state, and used to skip redrawing the map when a new reply matches
 * it. Screens reached after login come back through onActivityResult.
 */
package com.sydaro.parking.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.sydaro.parking.R;
import com.sydaro.parking.UmengEvents;
import com.sydaro.parking.base.BaseActivity;
import com.sydaro.parking.base.Delegate;
import com.sydaro.parking.presenter.parking.ParkingListPresenter;
import com.sydaro.parking.entity.booking.CarBarnEn;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.ui.booking.BookingManageActivity;
import com.sydaro.parking.ui.login.LoginActivity;
import com.sydaro.parking.ui.map.MapFragment;
import com.sydaro.parking.ui.parking.CarPortActivity;
import com.sydaro.parking.ui.user.OwnerActivity;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.utils.JsonUtils;
import com.sydaro.parking.view.AppBar;
import com.sydaro.parking.volley.Callback;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;

/**
 * Function: 主页Activity
 */
public class MainActivity extends BaseActivity implements Delegate, MapFragment.MapDelegate{

	/**
	 * Created in onInitFragment, or again in onRestoreData after recreation; onAction needs it to
	 * be set.
	 */
	private ParkingListPresenter mapPresenter;
    /**
     * Last parsed car-barn reply; null until the first reply arrives, then compared against each
     * new one.
     */
    private CarBarnEn carBarn;
	/**
	 * Null until onAction or onRestoreData sets it; fadeOutLogo checks for null, requestCarBarns
	 * does not.
	 */
	private MapFragment mapFragment;
    /**
     * Set by onRestoreData so that the first reply after recreation redraws the map even when it
     * equals the restored data.
     */
    private boolean forceRefresh = false;
    /**
     * Cleared by onResolveIntent for intents from launch, and by showLogo after its first run, so
     * the logo shows at most once per instance.
     */
    private boolean showSplash = true;

    public static void launch(Context context) {
        Intent i = new Intent();
        i.setClass(context, MainActivity.class);
        // NEW_TASK allows starting from a non-activity context; CLEAR_TOP drops any screens
        // stacked above an existing MainActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Read by onResolveIntent, which then turns the splash logo off.
        i.putExtra("FROM_LAUNCH", true);
        context.startActivity(i);
    }
    
    @Override
	protected void onInitFragment() {
    	mapPresenter = new ParkingListPresenter(this);
    	mapPresenter.loadData();

        showLogo();
    }
    private void showLogo() {
        if(this.showSplash) {
            this.showSplash=  false;
            View v = this.findViewById(R.id.iv_logo);
            v.setVisibility(View.VISIBLE);
            // The logo stays fully shown for one second before the fade starts.
            v.postDelayed(new Runnable(){

				@Override
				public void run() {
                    MainActivity.this.fadeOutLogo();
				}
            	
            }, 1*1000);
        }
    }
    public void fadeOutLogo() {
        View v = this.findViewById(R.id.iv_logo);
        // Fades from full to 10% opacity over two seconds; only the end callback removes the logo
        // from layout and shows the map's user guide.
        AlphaAnimation ani = new AlphaAnimation(1.0f, 0.1f);
        ani.setDuration(2*1000);
        v.startAnimation(ani);
        ani.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationEnd(Animation animation) {
				MainActivity.this.findViewById(R.id.iv_logo).setVisibility(View.GONE);
				if(MainActivity.this.mapFragment != null) {
					MainActivity.this.mapFragment.showUserGuide();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
        	
        });
    }
    
    @Override
	public boolean isLoggedIn() {
		return true;
	}
	@Override
	public ArrayList<CarBarnListEn> getCarBarns() {
		return this.carBarn==null ? null : this.carBarn.getCarbarnList();
	}

	/**
	 * The position goes to requestData as longitude (cb_lb), then latitude (cb_db).
	 */
	@Override
	public void requestCarBarns(double lat, double lng) {
		// Blank strings fill the other filters; for example lat 31.2 and lng 121.5 are passed as
		// "121.5" then "31.2".
		CarBarnEn.requestData("", "", lng+"", lat+"", "", new Callback(){

			@Override
			public void onComplete() {
			}

			@Override
			public void onError(String msg) {
				// The reply text handed to onError is parsed here; a null parse result leaves
				// carBarn and the map untouched.
				CarBarnEn d = JsonUtils.parseJson(msg, CarBarnEn.class);
				if(d != null) {
					//比较数据，不同可重新刷新车位列表
					if(MainActivity.this.carBarn==null || !MainActivity.this.carBarn.equals(d) || MainActivity.this.forceRefresh) {
						MainActivity.this.forceRefresh = false;
					    MainActivity.this.mapFragment.showCarBarns(d.getCarbarnList());
					}
					MainActivity.this.carBarn = d;	//保存本次数据，供下次请求比较
				}
			}
			
		});
	}

	@Override
	protected void onSetContentView() {
		setContentView(R.layout.activity_main);
	}

	@Override
	protected int getLayoutID() {
		return 0;
	}    
	
	@Override
	public void onAction(Object... oArgs) {
		mapFragment = (MapFragment) oArgs[0];
		mapPresenter.showFragment(mapFragment, R.id.fl_map);
	}
	
	/** 10001:车位页面*/
	public static final int REQ_CARPORT = 10001;
	/** 10002:车位预约*/
	public static final int REQ_BOOK = 10002;
	/** 10000:个人中心*/
	private static final int REQ_OWNER = 10000;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
  	  super.onActivityResult(requestCode,resultCode,data);
  	  // Only RESULT_OK is acted on; each request code opens the screen it names and logs the
  	  // matching analytics event, and other codes fall through.
  	  if(resultCode==RESULT_OK){			
  		switch(requestCode){
  		// Reached when the login started from the app bar returns OK, so the user lands in the
  		// personal center.
  		case REQ_OWNER:
			MobclickAgent.onEvent(this, UmengEvents.OWNER_CENTER);
  			OwnerActivity.start(MainActivity.this);
  			break;
  		case REQ_CARPORT:
  			MobclickAgent.onEvent(this, UmengEvents.CAR_PORT);
  			CarPortActivity.launch(MainActivity.this);
  			break;
  		case REQ_BOOK:
  			MobclickAgent.onEvent(this, UmengEvents.BOOKING_MANAGE);
  			BookingManageActivity.start(this);
  			break;
  		}
  	}
    	
	}
    
    @Override
	protected void onResolveIntent(Intent intent) {
		// The splash shows unless the intent came through launch with FROM_LAUNCH set.
		this.showSplash = !intent.getBooleanExtra("FROM_LAUNCH", false);
    	
	}

	@Override
	protected void onRestoreData(Bundle bundle) {
		// Same key as onSaveData uses; the presenter is rebuilt and the map fragment taken back
		// from it.
		this.carBarn = bundle.getParcelable(CarBarnEn.class.getName());
    	mapPresenter = new ParkingListPresenter(this);
    	mapFragment = (MapFragment) mapPresenter.getCurrentFragment();
    	this.forceRefresh = true;
	}

	@Override
	protected void onSaveData(Bundle bundle) {
		bundle.putParcelable(CarBarnEn.class.getName(), this.carBarn);
	}

	@Override
	protected void onPrepareData() {
		// Fetches Umeng online settings, turns off analytics encryption and checks for updates on
		// any network, not just Wi-Fi.
		MobclickAgent.updateOnlineConfig(this);
            AnalyticsConfig.enableEncrypt(false);
            UmengUpdateAgent.setUpdateOnlyWifi(false);
            UmengUpdateAgent.update(this);
		onInitTitle();
	}

	@Override
	protected void onInitTitle() {//初始化标题
		mAppBar = (AppBar) findViewById(R.id.app_bar);
		mAppBar.setTitleText("首页");
		mAppBar.setNavigationIcon(R.drawable.topbar_icon_personal_center);
		mAppBar.getNavButton().setOnClickListener(new View.OnClickListener() {//点击事件-到个人中心
            @Override
            public void onClick(View v) {
            	// Logged-in users go straight to the personal center; others go to login with
            	// REQ_OWNER, and onActivityResult opens the center when login returns OK.
            	if(UserBean.isLogin()){
            		MobclickAgent.onEvent(MainActivity.this, UmengEvents.OWNER_CENTER);
            		OwnerActivity.start(MainActivity.this);
                } else {
            		MobclickAgent.onEvent(MainActivity.this, UmengEvents.LOGIN);
                	LoginActivity.start(MainActivity.this, REQ_OWNER);
                }
            }
        });
	}

	private long lastBackTime = 0;
	/**
	 * Back is consumed; every other key goes on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent keyEvent) {
		if(iKeyCode==KeyEvent.KEYCODE_BACK) {
			// Only the down action runs the exit check.
			if(keyEvent.getAction()==KeyEvent.ACTION_DOWN) {
				handleBackPress();
			}
			
			return true;
		}
		return super.onKeyDown(iKeyCode, keyEvent);
	}
	
	public void handleBackPress() {
        // A first press, or one more than 2000 ms after the last toast, shows the toast and
        // records the time; lastBackTime starts at 0, so the first press always lands here.
        // Presses at 0 and 1500 ms exit; presses at 0 and 2500 ms show the toast again.
        if((System.currentTimeMillis()-this.lastBackTime) > 2000){
        	ToastUtils.show("再按一次退出程序");
            this.lastBackTime = System.currentTimeMillis();
        } else {
        	this.finish();
        }
    }
}
