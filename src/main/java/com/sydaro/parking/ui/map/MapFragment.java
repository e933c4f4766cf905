/*
 * Shows car parks on a Baidu map around the device's location and lets the user pick one for
 * booking or for in-app navigation. onViewInit wires the buttons and calls initMap, which starts
 * the location client. LocationReceiver then asks the MapDelegate for car parks near each usable
 * fix. The map-status listener asks again after a pan of more than 50 pixels and redraws markers
 * through showCarBarns after every camera change. The fields mapIdle, initialMove, autoLocate and
 * currentZoom are shared by these callbacks and decide when the camera moves and which markers
 * appear.
 */
package com.sydaro.parking.ui.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.sydaro.parking.R;
import com.sydaro.parking.base.BaseFragment;
import com.sydaro.parking.entity.booking.CarBarnListEn;
import com.sydaro.parking.entity.booking.CarBarnListEnItem;
import com.sydaro.parking.entity.user.UserBean;
import com.sydaro.parking.guide.TourGuideHelper;
import com.sydaro.parking.log.AppLogger;
import com.sydaro.parking.ui.MainActivity;
import com.sydaro.parking.ui.booking.BookingManageActivity;
import com.sydaro.parking.ui.booking.SearchActivity;
import com.sydaro.parking.ui.login.LoginActivity;
import com.sydaro.parking.ui.parking.CarPortActivity;
import com.sydaro.parking.utils.PrefsHelper;
import com.sydaro.parking.utils.StorageUtil;
import com.sydaro.parking.utils.common.ToastUtils;
import com.sydaro.parking.view.AppBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The host supplies data and login state through MapDelegate. The fragment itself handles its
 * button clicks and marker clicks.
 */
public class MapFragment extends BaseFragment<MapFragment.MapDelegate> implements View.OnClickListener, BaiduMap.OnMarkerClickListener {
	private MapView mapView;
	BaiduMap baiduMap;
	LocationClient locationClient;
	BitmapDescriptor addressIcon;
	private MyLocationConfiguration.LocationMode locationMode;//定位模式
	/**
	 * Must be set through setNaviEnabled before onViewInit, which reads it to show the navigation
	 * row and start the navigation SDK. In this mode showCarBarns also fills the info panel with
	 * the first car park.
	 */
	private boolean naviEnabled=false;//是否跳转到导航地图
	/**
	 * While true, the next usable location fix moves the camera to it. Recentering clears the
	 * flag, and so does any user pan.
	 */
	private boolean autoLocate = true;
	private String storageDir=null;
	private double currentLng,currentLat,targetLat,targetLng;
	private String addressStr="", targetName="";
	private ImageButton zoomInButton, zoomOutButton, locationButton;
	private RelativeLayout portItemLayout;
	private TextView placeText,distanceText;
	private View potManagerView,bottomLayout,datingManagerView,datingView;
	private CarBarnListEn selectedBarn;
	/**
	 * False between onMapStatusChangeStart and onMapStatusChangeFinish, so showCarBarns can tell a
	 * redraw during a gesture from one after it.
	 */
	private boolean mapIdle=false;
	/**
	 * Stays true until showCarBarns first fits the camera to markers. Camera moves before that
	 * never trigger a reload.
	 */
	private boolean initialMove=true;
	/**
	 * Starts at 0, so door markers cannot appear until a finished map change reports the maximum
	 * zoom.
	 */
	private float currentZoom=0;

	/**
	 * Renders an unattached inflated view into a bitmap for use as a marker icon. Measuring with
	 * UNSPECIFIED lets the view take its natural size, and layout places it at the origin. The old
	 * cache is destroyed first so the bitmap shows the view's current content.
	 */
	public static Bitmap captureView(View uiView) {
		uiView.destroyDrawingCache();
		uiView.measure(
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));
		//确定View布局，宽高
		uiView.layout(0, 0, uiView.getMeasuredWidth(),
				uiView.getMeasuredHeight());
		uiView.setDrawingCacheEnabled(true);
		//获取bitmap
		Bitmap bitmap = uiView.getDrawingCache(true);
		return bitmap;
	}

	/**
	 * Holds the start node so that a successful route plan can pass it to BNDemoGuideActivity
	 * under "routePlanNode".
	 */
	public class RoutePlanCallback implements BaiduNaviManager.RoutePlanListener{
		private BNRoutePlanNode startNode=null;
		public RoutePlanCallback(BNRoutePlanNode node) {
			startNode=node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(getActivity(), BNDemoGuideActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("routePlanNode", startNode);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@Override
		public void onRoutePlanFailed() {
			ToastUtils.show("路线规划失败");
		}
	}

	/**
	 * Does nothing unless both nodes are non-null. The route list must be ordered start first,
	 * then destination.
	 */
	private void startNavigation(BNRoutePlanNode startNode,BNRoutePlanNode endNode) {
		if (startNode!=null&&endNode!=null) {
			List<BNRoutePlanNode> list = new ArrayList<>();
			list.add(startNode);
			list.add(endNode);
			BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(getActivity(), null));
			BaiduNaviManager.getInstance().launchNavigator(getActivity(), list, 1, true, new RoutePlanCallback(startNode));
		}
	}

	/**
	 * cb_db is read as latitude and cb_lb as longitude, the same order showCarBarns uses. The
	 * stored target is what the lv_navi click navigates to. A null or non-numeric value makes
	 * Double.parseDouble throw.
	 */
	private void showCarBarnInfo(CarBarnListEn barn) {
		targetLat=Double.parseDouble(barn.getCb_db());
		targetLng=Double.parseDouble(barn.getCb_lb());
		targetName=barn.getCb_name();
		portItemLayout.setVisibility(View.VISIBLE);
		placeText.setText(barn.getCb_name());
		distanceText.setText(barn.getDistance());
	}

	/**
	 * Guide steps are shown in list order. The fourth step, for the navigation button, is added
	 * only when the activity contains an AppBar with id app_bar. Calling this before onViewInit
	 * gives the other steps null target views.
	 */
	private ArrayList<TourGuideHelper.GuideStep> buildGuideItems()
	{
		ArrayList<TourGuideHelper.GuideStep> guideItems=new ArrayList<>();
		TourGuideHelper.GuideStep item1=new TourGuideHelper.GuideStep("预约", "点击进入寻找车位界面，搜索您所想要的车位", Gravity.TOP | Gravity.RIGHT, datingView);
		guideItems.add(item1);
		TourGuideHelper.GuideStep item2=new TourGuideHelper.GuideStep("车位管理", "点击进入车位管理界面", Gravity.TOP | Gravity.RIGHT, potManagerView);
		guideItems.add(item2);
		TourGuideHelper.GuideStep item3=new TourGuideHelper.GuideStep("预约管理", "点击此按钮管理已产生的订单", Gravity.TOP | Gravity.LEFT, datingManagerView);
		guideItems.add(item3);
		AppBar bar=(AppBar)getActivity().findViewById(R.id.app_bar);
		if (bar!=null) {
			TourGuideHelper.GuideStep item6 = new TourGuideHelper.GuideStep("个人中心", "点击进入个人中心，进行个人信息、账户管理等等.", Gravity.BOTTOM | Gravity.RIGHT, bar.getNavButton());
			guideItems.add(item6);
		}
		return guideItems;
	}

	/**
	 * Returns false when StorageUtil gives no path or creating the Parking folder throws.
	 * Otherwise storageDir stays set for initNavi.
	 */
	private boolean ensureStorageDir()
	{
		boolean result=false;
		storageDir=StorageUtil.getStoragePath();
		if (storageDir!=null) {
			File file = new File(storageDir,"Parking");
			if (!file.exists()) {
				try {
					file.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return result;
				}
			}
			result=true;
		}
		return result;
	}

	private void initNavi()
	{
		// The navigation SDK uses storageDir as its root and loads native libraries from its
		// BaiduNaviSDK_SO subfolder.
		BaiduNaviManager.getInstance().setNativeLibraryPath(storageDir+"/BaiduNaviSDK_SO");
		BaiduNaviManager.getInstance().init(getActivity(), storageDir, "Parking", new BaiduNaviManager.NaviInitListener() {
			@Override
			public void onAuthResult(int i, String s) {

			}

			@Override
			public void initStart() {

			}

			@Override
			public void initSuccess() {

			}

			@Override
			public void initFailed() {

			}
		}, null);
	}

	/**
	 * Shifts longitude and latitude by fixed offsets and converts the result to a polar radius z
	 * and angle theta. Each is perturbed by a small sine or cosine term scaled by
	 * conversionFactor, and the pair is converted back. Both route ends pass through this before
	 * navigation.
	 */
	LatLng convertCoordinate(LatLng latLng){
		double bd_lon = latLng.longitude;
		double bd_lat = latLng.latitude;
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) -  0.00002 * Math.sin(y * conversionFactor);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * conversionFactor);
		double gg_lng = z * Math.cos(theta);
		double gg_lat = z * Math.sin(theta);
		return  new LatLng(gg_lat, gg_lng);
	}
	/**
	 * Declared after the method, but Java runs field initializers during construction, so the
	 * value is set before any call.
	 */
	double conversionFactor=52.35987755982988;

	public void showUserGuide(){
		ArrayList<TourGuideHelper.GuideStep> guideItems=buildGuideItems();
		showGuide(guideItems);
	}

	/**
	 * Clears the map and adds one marker per car park. Each icon is rendered from activity_marker
	 * and shows the free-lot count, with a highlighted drawable when isClick is set. The car park
	 * is stored in the marker's extraInfo under its class name, which is the key onMarkerClick
	 * reads. All positions go into one bounds builder for the camera fit.
	 */
	public void showCarBarns(ArrayList<CarBarnListEn> carBarns){
		Bundle bundle;
		View markerView;
		MarkerOptions options;
		BitmapDescriptor icon;
		LatLng latLng;
		TextView lotCount;
		ImageView carBarnIcon;
		MapStatusUpdate mapStatusUpdate;
		LatLngBounds.Builder builder=new LatLngBounds.Builder();
		// Removes every overlay, including door markers from an earlier draw, so repeated redraws
		// don't stack markers.
		baiduMap.clear();
		for (CarBarnListEn carBarn:carBarns) {
			latLng=new LatLng(Double.parseDouble(carBarn.getCb_db()), Double.parseDouble(carBarn.getCb_lb()));
			bundle = new Bundle();
			bundle.putParcelable(CarBarnListEn.class.getName(), carBarn);
			markerView = LayoutInflater.from(mActivity).inflate(R.layout.activity_marker, null);
			lotCount= (TextView) markerView.findViewById(R.id.tv_marker);
			carBarnIcon=(ImageView)markerView.findViewById(R.id.iv_image);
			lotCount.setText(carBarn.getFree_lot_num());
			lotCount.setTextSize(16);
			lotCount.setGravity(Gravity.CENTER);
			lotCount.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
			carBarnIcon.setBackgroundResource(carBarn.isClick()?R.drawable.index_postion_on:R.drawable.index_postion);
			icon=BitmapDescriptorFactory.fromBitmap(captureView(markerView));
			options = new MarkerOptions()
					.icon(icon)
					.position(latLng)
					.title(carBarn.getCb_name())
					.extraInfo(bundle);
			baiduMap.addOverlay(options);
			builder.include(latLng);
			// 放大到最大级别时显示车库出入口
			if (currentZoom>=baiduMap.getMaxZoomLevel()) {
				if (carBarn.getCb_doors()!=null) {
					for (CarBarnListEnItem carBarnListEnItem : carBarn.getCb_doors()) {
						LatLng pos = new LatLng(Double.parseDouble(carBarnListEnItem.getCbIoDb()), Double.parseDouble(carBarnListEnItem.getCbIoLb()));
						bundle = new Bundle();
						bundle.putParcelable(CarBarnListEnItem.class.getName(), carBarnListEnItem);
						// Door markers carry a CarBarnListEnItem under a different key, so
						// clicking one finds no CarBarnListEn in onMarkerClick and changes
						// nothing.
						icon = BitmapDescriptorFactory.fromResource(carBarnListEnItem.getCbDrawable());
						options = new MarkerOptions()
								.icon(icon)
								.position(pos)
								.extraInfo(bundle);
						baiduMap.addOverlay(options);
					}
				}
			}
		}
		if (carBarns!=null&&carBarns.size()>0) {
			// Because of this, in navigation mode every redraw resets the info panel to the first
			// car park in the list.
			if (naviEnabled) {
				showCarBarnInfo(carBarns.get(0));
			}
		}
		final LatLngBounds bounds=builder.build();
		if (carBarns!=null&&carBarns.size()>0) {
			mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(bounds);
			// While the user is moving the map, the camera is not pulled back to fit the markers,
			// except for the first markers shown.
			if (!mapIdle || initialMove) {
				// Clearing this here means only the very first fit ignores mapIdle. Redraws
				// triggered from onMapStatusChangeFinish see mapIdle true and leave the camera
				// where the user put it.
				initialMove = false;
				baiduMap.animateMapStatus(mapStatusUpdate);
			}
		}
	}

	/**
	 * Start records the camera target. Finish compares it with the new target to decide whether
	 * the user moved far enough to fetch new car parks.
	 */
	BaiduMap.OnMapStatusChangeListener mapStatusListener=new BaiduMap.OnMapStatusChangeListener() {
		LatLng lastStartTarget,lastFinishTarget;

		@Override
		public void onMapStatusChange(MapStatus mapStatus) {
			AppLogger.debug("onMapStatusChange","onMapStatusChange");
		}

		@Override
		public void onMapStatusChangeFinish(MapStatus mapStatus) {
			AppLogger.debug("onMapStatusChangeFinish","onMapStatusChangeFinish");
			// Compared separately on each axis in screen pixels. Example: a start at (500, 800)
			// and an end at (530, 870) give differences of 30 and 70, and 70 > 50 triggers a
			// reload.
			final int distanceThreshold=50;
			lastFinishTarget = mapStatus.target;
			mapIdle=true;
			// A real move is ignored while initialMove is still true, so the zoomBy in initMap and
			// early recentering never fetch data.
			if ((lastStartTarget.latitude != lastFinishTarget.latitude
			 || lastStartTarget.longitude != lastFinishTarget.longitude)
			 && !initialMove) {
				// A user move cancels any pending recenter, so a later location fix will not pull
				// the camera away from where the user panned.
				autoLocate = false;
				Projection projection=baiduMap.getProjection();
				Point startPoint=projection.toScreenLocation(lastStartTarget);
				Point endPoint=projection.toScreenLocation(lastFinishTarget);
				double x_diff=Math.abs(endPoint.x -startPoint.x);
				double y_diff=Math.abs(endPoint.y -startPoint.y);
				if ((x_diff>distanceThreshold||y_diff>distanceThreshold)
				 && !autoLocate && mDelegate.isLoggedIn()) {
					AppLogger.debug("onMapRelaod","onMapRelaod");
					mDelegate.requestCarBarns(lastFinishTarget.latitude, lastFinishTarget.longitude);
				}
			}
			// Stored before the redraw so that door markers appear in the same pass in which the
			// map reached maximum zoom.
			currentZoom=mapStatus.zoom;
			if (mDelegate.getCarBarns() != null && mDelegate.getCarBarns().size() > 0){
				showCarBarns(mDelegate.getCarBarns());
			}
		}

		@Override
		public void onMapStatusChangeStart(MapStatus mapStatus) {
			AppLogger.debug("onMapStatusChangeStart","onMapStatusChangeStart");
			lastStartTarget=mapStatus.target;
			mapIdle=false;
		}

	};

	/**
	 * Turns each location fix into map state and a car-park request.
	 */
	public class LocationReceiver implements BDLocationListener{
		private PrefsHelper prefs;

		private void saveLocation(BDLocation location){
			// Stored as strings under currentLat and currentLon.
			prefs = PrefsHelper.getInstance(mActivity);
			prefs.putString("currentLat", location.getLatitude() + "");
			prefs.putString("currentLon", location.getLongitude() + "");
		}

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Fixes that arrive before initMap has set up the map are dropped.
			if (bdLocation == null || mapView == null|| baiduMap == null){
				return;
			}

			currentLng = bdLocation.getLongitude();
			currentLat = bdLocation.getLatitude();
			addressStr=bdLocation.getAddrStr();
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(bdLocation.getRadius())
					.direction(100).latitude(bdLocation.getLatitude())
					.longitude(bdLocation.getLongitude()).build();
			baiduMap.setMyLocationData(locData);

			// Saved before the type check, so error fixes are written to preferences too.
			saveLocation(bdLocation);

			int Locationtype = bdLocation.getLocType();
			Log.i("location", String.valueOf(Locationtype));
			// Only fixes that are not network, criteria or server errors, and that have a real
			// latitude, count. The first such fix stops the client, so the one-second scan yields
			// one request. The location button and onResume start the client again.
			if (Locationtype != BDLocation.TypeNetWorkException
					&& Locationtype != BDLocation.TypeCriteriaException
					&& Locationtype != BDLocation.TypeServerError
					&& bdLocation.getLatitude() != Double.MIN_VALUE) {
				locationClient.stop();

				mDelegate.requestCarBarns(bdLocation.getLatitude(),
						bdLocation.getLongitude());
				// Only the first usable fix after autoLocate is set moves the camera.
				if (autoLocate) {
					autoLocate = false;
					MapStatusUpdate update = MapStatusUpdateFactory
							.newLatLng(new LatLng(bdLocation.getLatitude(),
									bdLocation.getLongitude()));
					baiduMap.animateMapStatus(update);
				}
			}
		}
	}

	/**
	 * Registered with the location client in initMap.
	 */
	public LocationReceiver locationListener = new LocationReceiver();

	public MapFragment() {
		super();
	}

	/**
	 * Has no effect on views unless called before onViewInit.
	 */
	public void setNaviEnabled(boolean naviEnabled)
	{
		this.naviEnabled=naviEnabled;
	}

	/**
	 * Needs mView, so it runs from onViewInit after the views are found. It starts location before
	 * the first fix can use baiduMap, then registers the status listener last.
	 */
	public void initMap() {

		mapView = (MapView) mView.findViewById(R.id.mv_map);
		mapView.showZoomControls(false);
		baiduMap = mapView.getMap();
		baiduMap.setMyLocationEnabled(true);
		baiduMap.setOnMarkerClickListener(this);

		// 初始化定位
		locationClient = new LocationClient(getActivity()
				.getApplicationContext());
		locationClient.registerLocationListener(locationListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

		option.setCoorType("bd09ll");
		// Requests a fix every 1000 ms until onReceiveLocation stops the client.
		option.setScanSpan(1000);// 定位的时间间隔
		// 设置是否需要地址信息
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);//设置是否需要设备方向结果

		locationClient.setLocOption(option);
		locationClient.start();

		// zoomBy is relative: it adds 8 levels to the current zoom rather than setting zoom 8.
		MapStatusUpdate update = MapStatusUpdateFactory.zoomBy(8.0f);
		baiduMap.animateMapStatus(update);
		// 初始化图标
		addressIcon = BitmapDescriptorFactory.fromResource(R.drawable.index_address);
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;

		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(locationMode, true, addressIcon));
		baiduMap.setOnMapStatusChangeListener(mapStatusListener);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_map;
	}

	@Override
	protected View getLoadingTargetView() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_map_location://定位
				// Sets autoLocate so the next usable fix recenters the map, and restarts the
				// client that the last fix stopped.
				autoLocate=true;
				locationClient.start();
				break;
			case R.id.zoomin://放大
				float zoomIn;
				zoomIn=baiduMap.getMapStatus().zoom;
				// Zooms one level at a time, clamped to the map's limits. Example: at zoom 18.5
				// with a maximum of 19, 19.5 is over the limit, so the map goes to 19.
				if(zoomIn+1<=baiduMap.getMaxZoomLevel()){
					MapStatusUpdate update= MapStatusUpdateFactory.zoomTo(zoomIn+1);
					mapView.getMap().animateMapStatus(update);
				}
				else{
					MapStatusUpdate update= MapStatusUpdateFactory.zoomTo(baiduMap.getMaxZoomLevel());
					mapView.getMap().animateMapStatus(update);
				}
				break;
			case R.id.zoomout://缩小
				float zoomOut;
				zoomOut=mapView.getMap().getMapStatus().zoom;
				if(zoomOut-1>=baiduMap.getMinZoomLevel()){
					MapStatusUpdate update= MapStatusUpdateFactory.zoomTo(zoomOut-1);
					mapView.getMap().animateMapStatus(update);
				}
				else{
					MapStatusUpdate update= MapStatusUpdateFactory.zoomTo(baiduMap.getMinZoomLevel());
					mapView.getMap().animateMapStatus(update);
				}
				break;
			case R.id.tv_pot_manager:{
				// Logged-out users are sent to login with a request code naming the screen to open
				// afterwards.
				if (!UserBean.isLogin()) {
					LoginActivity.start(mActivity,MainActivity.REQ_CARPORT);
				}else{
					CarPortActivity.launch(mActivity);
				}
				break;
			}
			case R.id.tv_dating_manager:{
				if (!UserBean.isLogin()) {
					LoginActivity.start(mActivity,MainActivity.REQ_BOOK);
				}else{
					BookingManageActivity.start(mActivity);
				}
				break;
			}
			case R.id.fl_dating:
				SearchActivity.start(mActivity);
				break;
			case R.id.rl_port_item:
				// In navigation mode the panel itself opens nothing; the lv_navi row inside it
				// starts navigation instead.
				if(!naviEnabled)
				{
					SearchActivity.startWithCarBarn(mActivity, selectedBarn);
				}
				break;
			case R.id.lv_navi:
				// The start is the last fix from LocationReceiver and the end is the target from
				// showCarBarnInfo. BNRoutePlanNode takes longitude before latitude.
				LatLng start=new LatLng(currentLat, currentLng);
				LatLng target=new LatLng(targetLat,targetLng);
				LatLng convertedStart = convertCoordinate(start);
				LatLng convertedEnd=convertCoordinate(target);
				startNavigation(new BNRoutePlanNode(convertedStart.longitude,convertedStart.latitude,null,null), new BNRoutePlanNode(convertedEnd.longitude,convertedEnd.latitude,null,null));
				break;

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates before the map is destroyed, so no fix reaches a dead map.
		locationClient.stop();
		mapView.onDestroy();
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// A null result means the marker is not a car-park marker, and the click is ignored.
		selectedBarn = marker.getExtraInfo().getParcelable(CarBarnListEn.class.getName());
		if (selectedBarn!=null) {
			showCarBarnInfo(selectedBarn);
			// The loop marks only the clicked car park and clears the flag of every other one.
			for(CarBarnListEn barn : mDelegate.getCarBarns())
			{
				// Depends on CarBarnListEn.equals to match the parcel read back from the marker
				// against the delegate's list entry.
				barn.setClick(selectedBarn.equals(barn));
			}
			// The redraw swaps the highlighted icon onto the clicked car park.
			showCarBarns(mDelegate.getCarBarns());
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Each resume restarts location, so the first usable fix requests car parks again.
		locationClient.start();
	}

	@Override
	protected void onViewInit() {
		bottomLayout = findById(R.id.rl_bot);
		potManagerView = findById(R.id.tv_pot_manager);
		datingManagerView = findById(R.id.tv_dating_manager);
		datingView = findById(R.id.fl_dating);
		zoomInButton = (ImageButton) findById(R.id.zoomin);
		zoomOutButton = (ImageButton) findById(R.id.zoomout);
		locationButton = (ImageButton) findById(R.id.btn_map_location);
		portItemLayout = (RelativeLayout) findById(R.id.rl_port_item);
		placeText = (TextView) findById(R.id.tv_place);
		distanceText = (TextView) findById(R.id.tv_distance);
		// The arrow is replaced by the navigation row. The navigation SDK starts only when a
		// storage folder could be prepared.
		if (naviEnabled) {
			ImageView arrowImageView=(ImageView)portItemLayout.findViewById(R.id.img_arrow);
			arrowImageView.setVisibility(View.GONE);
			LinearLayout naviView = (LinearLayout) portItemLayout.findViewById(R.id.lv_navi);
			naviView.setVisibility(View.VISIBLE);
			naviView.setOnClickListener(this);
			if (ensureStorageDir()) {
				initNavi();
			}
		}
		portItemLayout.setOnClickListener(this);
		zoomInButton.setOnClickListener(this);
		zoomOutButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		// When the user is logged out, the bottom bar and booking entry are hidden and their
		// listeners are never set.
		if (mDelegate.isLoggedIn()) {
			potManagerView.setOnClickListener(this);
			datingManagerView.setOnClickListener(this);
			datingView.setOnClickListener(this);
		}else{
			bottomLayout.setVisibility(View.GONE);
			datingView.setVisibility(View.GONE);
		}
		// Reset so that the first fix after the view is created centres the map.
		autoLocate = true;
		initMap();
	}

	/**
	 * requestCarBarns is called on each usable fix and after large pans. getCarBarns is read on
	 * every redraw and marker click, and isLoggedIn gates both the bottom controls and pan
	 * reloads.
	 */
	public interface MapDelegate {
		void requestCarBarns(double lat,double lon);

		boolean isLoggedIn();

		ArrayList<CarBarnListEn> getCarBarns();
	}
}
