/*
 * Shows one sales department, passed in the launching Intent, on a Baidu map as a marker, then
 * searches for banks within 5000 metres and adds each result as another marker on the same
 * overlay. onCreate fixes the order of steps. The map manager exists before the layout with the
 * MapView is inflated. The model is turned into a GeoPoint before the views and map use it. The
 * overlay exists before the nearby search, whose asynchronous callback adds to it. Tapping a
 * marker opens an info dialog, and marker taps and the dial button send tracking broadcasts
 * through CbasReceiver.
 */
package com.evtanix.android.weituo.component;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.app.CbasReceiver;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.RazorActivity;

import java.util.List;

import unnamed.Logger2;
import unnamed.ToastUtil;

public class SalesDepartmentListMapActivity extends RazorActivity {
	// 常量字符串
	public static final String BANK = "银行";// 地图页搜索周边所需参数
	public static final String STRKEY = "YOUR_BAIDU_MAP_KEY";// 地图页搜索周边所需的百度地图开发者KEY
	public BMapManager mBMapManager = null;// 地图服务管理类
	/**
	 * 0 selects the day colours in initTheme and any other value the night resources; read from
	 * the "currentTheme" extra, defaulting to 0.
	 */
	public int currentTheme;
	public static final int ZOOM_DEFAULT = 17;// 初始化地图的默认大小
	public MKSearch mkSearch;// 搜索
	/**
	 * Set once in getModelData from the "model" extra and read later by the bottom label, the
	 * dialer and marker taps.
	 */
	public SalesDepartmentListModel salesDepartmentListModel;// 存放营业部的信息
	public MapView mMapView;// 地图
	/**
	 * Holds the department as item 0 and bank results after it; onTap relies on that order to tell
	 * them apart.
	 */
	public MyOverlay mOverlay;// 图层
	/**
	 * Department position in microdegrees, used as map centre, department marker, search centre
	 * and target of the back-to-location button.
	 */
	public GeoPoint geoPoint; // 地理坐标点位置
	public View mPopView;// 图层点击显示界面
	// top控件
	public ImageButton mtop_imageButton;
	// bottom控件
	public TextView mTextView_bottom;
	public ImageButton mImageButton_bottom;

	// 地图返回当前位置控件
	public ImageView goBackImageView;
	
	public CbasReceiver cbasReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView, so the manager exists before the layout holding the MapView
		// is inflated.
		initBmapManger();
		setContentView(R.layout.page_saledepartment_map);
		currentTheme = getIntent().getIntExtra("currentTheme", 0);

		// Must run first: initview reads the department name, and geoPoint set here feeds showMap,
		// addsaleDepartment and addBankNearby.
		initData();
		initview();
		initmapview();
		showMap();
		// Creates mOverlay before the search starts; the result callback adds banks only when
		// mOverlay is non-null, so bank results would be dropped without it.
		addsaleDepartment();
		initMkSearch();
		addBankNearby();
		// Registered here and unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(CbasReceiver.CBAS_SEND_ACTIOIN);
		cbasReceiver = new CbasReceiver();
		this.registerReceiver(cbasReceiver, intentFilter);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Each resource is null-checked, and the manager is destroyed after the map view and
		// search that were set up with it.
		if (mMapView != null) {
			mMapView.destroy();
		}
		if (mkSearch != null) {
			mkSearch.destory();
		}
		if (mBMapManager != null) {
			mBMapManager.destroy();
		}
		if (cbasReceiver != null) {
			unregisterReceiver(cbasReceiver);
		}
		super.onDestroy();
	}

	public void initBmapManger() {
		// Creates and initialises the manager only once; MyGeneralListener receives its network
		// and permission callbacks.
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(getApplicationContext()); // 初始化百度地图管理类
			mBMapManager.init(new MyGeneralListener());
		}
	}

	private void initmapview() {
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setLongClickable(true);
		mMapView.getController().enableClick(true);// 让用户可以获取点击坐标的经纬度
		mMapView.getController().setZoom(ZOOM_DEFAULT);// 设置地图的位置大小
		mMapView.setBuiltInZoomControls(true); // 设置地图可缩放
		MKMapViewListener mapListener = new MKMapViewListener() {

			@Override
			public void onMapMoveFinish() {

			}

			@Override
			public void onMapLoadFinish() {

			}

			@Override
			public void onGetCurrentMap(Bitmap b) {

			}

			@Override
			public void onClickMapPoi(MapPoi poi) {

			}

			@Override
			public void onMapAnimationFinish() {

			}
		};
		// Registration is tied to mBMapManager, so initBmapManger must already have run.
		mMapView.regMapViewListener(mBMapManager, mapListener);

	}

	private void initData() {
		getModelData();
	}

	private void getModelData() {
		// A missing model or a non-numeric coordinate string throws here, and onCreate does not
		// complete.
		salesDepartmentListModel = (SalesDepartmentListModel) getIntent()
				.getSerializableExtra("model");
		// 获取营业部经纬度坐标
		String lau = salesDepartmentListModel.getLauSaledept().trim();
		String lon = salesDepartmentListModel.getLonSaledept().trim();

		double dLa = Double.valueOf(lau);
		double dln = Double.valueOf(lon);
		// GeoPoint takes integer microdegrees: 39.9151234 becomes 39915123.4, and the cast
		// truncates it toward zero to 39915123.
		int iLa = (int) (dLa * 1E6);
		int ilon = (int) (dln * 1E6);
		geoPoint = new GeoPoint(iLa, ilon);

	}

	private void initview() {
		mtop_imageButton = (ImageButton) findViewById(R.id.top_left_button);
		mtop_imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mTextView_bottom = (TextView) findViewById(R.id.map_textview_yuyuezixun);
		mTextView_bottom.setText(salesDepartmentListModel
				.getSales_department_name());
		
		mImageButton_bottom = (ImageButton) findViewById(R.id.map_imagebtn_dail);
		mImageButton_bottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 打开拨号盘
				dailer(v);
			}

		});
		
		// 地图返回当前位置控件
		goBackImageView = (ImageView)findViewById(R.id.imageview_bottm_left_back);
		goBackImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pans the map back to the department after the user has moved it.
				mMapView.getController().animateTo(geoPoint);
				
			}
		});
		
		// Runs after the top and bottom views are looked up, because it sets their images and
		// colours.
		initTheme();
	}

	/**
	 * 打开拨号盘
	 */
	private void dailer(View v) {
		// Without a number list or an anchor view it returns silently, with no toast and no
		// broadcast. Zero numbers, or one blank number, shows a toast. One number opens the
		// dialer. Several numbers open a popup list to choose from.
		if (salesDepartmentListModel.getTellist() == null || v == null) {
			return;
		}
		String[] strings = salesDepartmentListModel.getTellist();
		int length = salesDepartmentListModel.getTellist().length;
		if (length == 0) {
			ToastUtil
					.makeText(
							this,
							getResources().getString(
									R.string.yingyebu_no_tel_text), 2000, 0)
					.show();
			return;
		} else if (length == 1) {
			if (strings[0] == null || "".equals(strings[0].trim())) {
				ToastUtil.makeText(
						this,
						getResources()
								.getString(R.string.yingyebu_no_tel_text),
						2000, 0).show();
				return;
			}
			// DIAL only opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:" + strings[0]));
			// Starts the dialer only if some app handles DIAL; otherwise nothing opens, but the
			// broadcast below is still sent.
			if (phoneIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(phoneIntent);
			}
		} else if (length > 1) {
			new HexinPopWindow(this, length).showGroupList(strings, v);
		}
		// Reached only in the single-number and multi-number cases and tagged with the department
		// code.
		sendCbasBoradCast("yingyebumap.callphone."
				+ (salesDepartmentListModel == null ? -1
						: salesDepartmentListModel
								.getSales_department_code()));

	}

	private void showMap() {
		// 显示位置
		if (geoPoint != null) {
			mMapView.getController().setCenter(geoPoint);
		}
	}

	/**
	 * 添加营业部位置图层
	 */
	private void addsaleDepartment() {

		if (salesDepartmentListModel == null) {
			return;
		}
		// 营业部图标drawable
		Drawable mDrawable = this.getResources().getDrawable(
				R.drawable.yingyebu_image);
		mOverlay = new MyOverlay(mDrawable, mMapView);

		// Added first, so the department is always item 0 of the overlay.
		OverlayItem overlayItem = new OverlayItem(geoPoint, "营业部", "");
		// 添加到图层
		mOverlay.addItem(overlayItem);

		// 清除原图层，添加新图层到地图中，刷新界面。
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(mOverlay);
		// Redraws the map so the new overlay appears.
		mMapView.refresh();
	}

	/**
	 * 初始化搜索控件
	 */
	private void initMkSearch() {
		if (mkSearch != null) {
			return;
		}
		mkSearch = new MKSearch();
		mkSearch.init(mBMapManager, new GeoCoderParse());
	}

	/**
	 * 开启周边搜索
	 */
	private void addBankNearby() {
		// The radius is in metres; results arrive asynchronously in GeoCoderParse.onGetPoiResult.
		mkSearch.poiSearchNearBy(BANK, geoPoint, 5000);
	}

	/**
	 * 初始化主题色
	 */
	private void initTheme() {
		RelativeLayout main=(RelativeLayout) findViewById(R.id.main_layout);
		RelativeLayout top=(RelativeLayout) findViewById(R.id.top_relativelayout);
		TextView topTitle=(TextView) findViewById(R.id.top_textview_title);
		RelativeLayout bottom=(RelativeLayout) findViewById(R.id.bottom_relativelayout);
		// Switches the main, top and bottom areas, back button and title between the day and night
		// resources.
		if (currentTheme == 0) {
			main.setBackgroundColor(getResources().getColor(R.color.global_bg));
			top.setBackgroundResource(R.drawable.titlebar_normal_bg_img);
			mtop_imageButton.setImageResource(R.drawable.titlebar_back_normal_img);
			mtop_imageButton.setBackgroundResource(R.drawable.titlebar_item_bg);
			topTitle.setTextColor(getResources().getColor(R.color.titlebar_title_color));
			bottom.setBackgroundResource(R.drawable.salesdepartment_location_bottom_bg);
			mTextView_bottom.setTextColor(getResources().getColor(R.color.text_dark_color));
		} else {
			main.setBackgroundColor(getResources().getColor(com.evtanix.zzyq.R.color.global_bg_night));
			top.setBackgroundResource(R.drawable.titlebar_normal_bg_img_night);
			mtop_imageButton.setImageResource(R.drawable.titlebar_back_normal_img_night);
			mtop_imageButton.setBackgroundResource(R.drawable.titlebar_item_bg_night);
			topTitle.setTextColor(getResources().getColor(R.color.titlebar_title_color_night));
			bottom.setBackgroundResource(R.drawable.salesdepartment_location_bottom_bg_night);
			mTextView_bottom.setTextColor(getResources().getColor(com.evtanix.biometric.R.color.text_dark_color_night));
		}
	}

	/**
	 * @category 图层参数设置
	 */
	public class MyOverlay extends ItemizedOverlay {
		public MyOverlay(Drawable drawable, MapView mapView) {
			super(drawable, mapView);

		}

		@Override
		public boolean onTap(int index) {
			OverlayItem item = getItem(index);
			// Index 0 is the department, so its details come from the model; any other index is a
			// bank, whose text is the snippet built in onGetPoiResult.
			if (index == 0) {
				StringBuffer sb = new StringBuffer();
				sb.append("名称：").append(
						salesDepartmentListModel.getSales_department_name()
								+ "\n")
						.append("代号：")
						.append(salesDepartmentListModel
								.getSales_department_code() + "\n")
						.append("地址：")
						.append(salesDepartmentListModel
								.getSales_department_address() + "\n")
						.append("距离：")
						.append(salesDepartmentListModel
								.getSales_department_distance() + "\n");
				showInfoDialog(sb.toString(), R.string.yingyebu_detail_info);
				// 发送统计信息
				sendCbasBoradCast("yingyebumap.yybsite."
						+ salesDepartmentListModel.getSales_department_code());
			} else {
				String bank_info = item.getSnippet();
				showInfoDialog(bank_info, R.string.yinhang_detail_info);
				sendCbasBoradCast("yingyebumap.banksite");
			}
			// Returns the base class result, so tap handling continues as the overlay normally
			// does.
			return super.onTap(index);
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {

			return super.onTap(point, mapView);
		}

	}

	/**
	 * 周边搜索的回调监听
	 */
	public class GeoCoderParse implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo info, int error) {

		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,
				int error) {

		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult retResult, int iFlag, int iError) {
			// Code 100 is treated as no banks found and only shows a toast.
			if (iError == 100) {
				// 未找到结果

				ToastUtil.makeText(getApplicationContext(),
						getResources().getString(R.string.no_bank_nearby),
						2000, 0).show();
				return;
			}

			// Markers are added only on success with a result; any other error code is ignored
			// without feedback.
			if (iError == 0 && retResult != null) {
				// 遍历所有poi，添加到图层
				List<MKPoiInfo> mKPoiInfoList = retResult.getAllPoi();
				if (mKPoiInfoList != null) {
					int iSize = mKPoiInfoList.size();
					for (int i = 0; i < iSize; i++) {
						MKPoiInfo mKPoiInfo = mKPoiInfoList.get(i);
						StringBuffer sb = new StringBuffer();
						sb.append("名称：").append(mKPoiInfo.name).append("\n")
								.append("电话号码：").append(mKPoiInfo.phoneNum)
								.append("\n").append("地址：")
								.append(mKPoiInfo.address).append("\n");
						// The name becomes the title and the formatted text the snippet that onTap
						// shows.
						OverlayItem overlayItem = new OverlayItem(
								mKPoiInfo.pt, mKPoiInfo.name, sb.toString());
						Drawable mDrawable = getResources().getDrawable(
								R.drawable.yingyebu_bank_image);
						// Each bank gets its own bank icon instead of the overlay's default
						// department icon.
						overlayItem.setMarker(mDrawable);
						if (mOverlay != null) {
							mOverlay.addItem(overlayItem);
						}
					}
					// The map is redrawn once, after all results are added.
					if (mMapView != null) {
						mMapView.refresh();
					}
				}
			}

		}

		@Override
		public void onGetShareUrlResult(MKShareUrlResult result, int type,
				int error) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {

		}

	}
	
	/*
	 * 网络监听
	 */
	public class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			// The same text is logged whatever iError holds.
			Logger2.print("SalesDepartmentListMapActivity" , "network error");
		}

		@Override
		public void onGetPermissionState(int iError) {
			Logger2.print("SalesDepartmentListMapActivity" , "Authorize success");
		}

	}
	
	public void sendCbasBoradCast(String buried) {
		Intent intent = new Intent(CbasReceiver.CBAS_SEND_ACTIOIN);
		// Setting the class makes the broadcast go to CbasReceiver itself, and the behaviour tag
		// travels in the BEHAVIOR extra.
		intent.setClass(this, CbasReceiver.class);
		// 埋点
		intent.putExtra(CbasReceiver.BEHAVIOR, buried);
		sendBroadcast(intent);
	}

	public void showInfoDialog(String message, int id) {
		// The id is a string resource used as the dialog title.
		String title = this.getResources().getString(id);
		DialogHelper.showMessage(this, title, message, null);
	}

}
