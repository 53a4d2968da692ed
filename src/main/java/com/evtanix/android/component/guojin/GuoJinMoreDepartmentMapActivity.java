/*
 * Shows a Google map with a marker for the user's position and markers for a list of departments,
 * and keeps a stack of inflated page views as its content. onCreate pushes the map page and runs
 * initViews, which uses the last known location fix, draws and centers the user marker, and starts
 * LoadDepartmentsThread. Public static accessors let other classes store the department list,
 * redraw the markers and reach the inflater, page stack and handler. Location updates are
 * requested in onResume and removed in onPause and onDestroy; each fix goes through
 * updateLocation, which rebuilds the user overlay. openPage pushes pages, and goBack pops them and
 * finishes the activity once the stack is empty.
 */
package com.evtanix.android.component.guojin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.evtanix.plat.android.R;

import java.util.List;
import java.util.Stack;

import unnamed.Department;
import unnamed.DepartmentItem;
import unnamed.DepartmentOverlay;
import unnamed.LoadDepartmentsThread;
import unnamed.MapHandler;
import unnamed.PageLifecycle3;
import unnamed.RuntimeParam;

public class GuoJinMoreDepartmentMapActivity extends MapActivity implements LocationListener, View.OnClickListener {
	/**
	 * MapHandler passed to every DepartmentOverlay built here; its pending messages with what 1
	 * and 2 are dropped in onDestroy.
	 */
	private Handler handler;
	private MapView mapView;
	private Button backButton, listButton;
	private NewsMoreNaviBar naviBar;
	/**
	 * Raw stack of page Views; its top is the current content view.
	 */
	private Stack pageStack;
	private LayoutInflater inflater = null;
	private MapController mapController = null;
	private LocationManager locationManager = null;
	private GeoPoint userPoint;
	/**
	 * Latest fix, rounded to whole microdegrees by updateLocation and handed to each overlay
	 * through setLocation; stays null until a fix arrives.
	 */
	private Location lastLocation = null;
	private List departments = null;
	private DepartmentOverlay locationOverlay;

	public GuoJinMoreDepartmentMapActivity() {
		super();
		// Built in the constructor, so it exists before onCreate creates any overlay.
		handler = new MapHandler(this);
	}

	private void initViews() {
		naviBar = (NewsMoreNaviBar) findViewById(R.id.news_navi_bar);
		naviBar.setNewsTitle(getString(R.string.hx_more_department_title));

		backButton = (Button) naviBar.findViewById(R.id.nav_button_back);
		backButton.setOnClickListener(this);

		listButton = (Button) findViewById(R.id.id_department_map_list_button);
		listButton.setOnClickListener(this);

		mapView = (MapView) findViewById(R.id.id_department_map_mapview);
		mapView.setBuiltInZoomControls(true);
		mapController = mapView.getController();
		mapController.setZoom(12);

		// Order matters: locateUser sets userPoint, updateUserOverlay adds a marker only when
		// userPoint is set, and centerOnUser does nothing while it is still null.
		locateUser();
		updateUserOverlay();
		centerOnUser();

		// Department markers are drawn later, once the list has been stored through setDepartments
		// and refreshMarkers is called.
		loadDepartmentsAsync();
	}

	private void drawDepartmentMarkers() {
		// With a null or empty list no department overlay is added.
		if (departments != null && departments.size() > 0) {
			if (mapView != null) {
				Resources res = getResources();
				Drawable icon = res.getDrawable(R.drawable.guojin_map_department_marker);
				// A single overlay holds one item per department.
				DepartmentOverlay departmentOverlay = new DepartmentOverlay(icon, mapView, this.handler);
				List overlays = mapView.getOverlays();
				for (int i = 0; i < departments.size(); ++i) {
					// Degrees become integer microdegrees and the cast truncates, e.g. 31.2304567
					// becomes 31230456.
					int lat = (int) (((Department) departments.get(i)).getLatitude() * 1E6);
					int lng = (int) (((Department) departments.get(i)).getLongitude() * 1E6);
					String name = ((Department) departments.get(i)).getName();
					// The item text is the address and the phone number on two lines.
					String desc = ((Department) departments.get(i)).getAddress() + "\n"
							+ ((Department) departments.get(i)).getPhone();
					GeoPoint gp = new GeoPoint(lat, lng);
					departmentOverlay.addItem(new DepartmentItem(gp, name, desc,
							(Department) departments.get(i)));
				}
				overlays.add(departmentOverlay);

				// lastLocation may still be null here if no fix has arrived.
				departmentOverlay.setLocation(lastLocation);
			}
		}
	}

	/**
	 * Criteria passed to getBestProvider in selectProvider.
	 */
	private Criteria createCriteria() {
		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE); // set the accuracy
		c.setSpeedRequired(false); // set if required speed
		c.setCostAllowed(false); // set if allow cost
		c.setBearingRequired(false); // set if required bearing
		c.setAltitudeRequired(false); // set if required altitude
		c.setPowerRequirement(Criteria.POWER_LOW); // set the power level
		return c;
	}

	/**
	 * Returns its argument so the assignment can be used as an expression.
	 */
	public static List setDepartments(GuoJinMoreDepartmentMapActivity activity, List arg) {
		activity.departments = arg;
		return arg;
	}

	private void loadDepartmentsAsync() {
		new LoadDepartmentsThread(this).start();
	}

	public static void refreshMarkers(GuoJinMoreDepartmentMapActivity activity) {
		activity.drawDepartmentMarkers();
	}

	public void locateUser() {
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// With both GPS and network disabled, only a toast is shown and lastLocation and userPoint
		// keep their values.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Toast.makeText(this, getString(R.string.guojin_map_no_provider), Toast.LENGTH_LONG).show();
		} else {
			String locationProvider = selectProvider();
			// Only the cached fix is read here; live updates start in onResume.
			lastLocation = locationManager.getLastKnownLocation(locationProvider);
			if (lastLocation != null) {
				updateLocation(lastLocation);
			} else {
				Toast.makeText(this, getString(R.string.guojin_map_no_fix), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_department_map_list_button) {
			// The list page goes onto the same stack, so Back returns to the map.
			openPage(R.layout.page_guojin_more_department_list, 2);
		} else if (v.getId() == R.id.nav_button_back) {
			goBack();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pageStack = new Stack();

		// Must run before initViews, because findViewById searches the content view that openPage
		// sets.
		openPage(R.layout.page_guojin_more_department_map, 2);

		initViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 0, 1, getString(R.string.guojin_map_my_location));
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (departments != null) {
			departments.clear();
			departments = null;
		}

		if (handler != null) {
			handler.removeMessages(1);
			handler.removeMessages(2);
			handler = null;
		}

		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops the page stack instead of the default handling; goBack finishes the activity
		// only when no page is left.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLocationChanged(Location location) {
		// 当GPS定位信息发生改变时，更新位置
		updateLocation(location);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			// With a fix already known only the marker is rebuilt; otherwise locating is tried
			// again first.
			if (lastLocation != null && userPoint != null) {
				updateUserOverlay();
			} else {
				locateUser();
				updateUserOverlay();
			}
			centerOnUser();
			break;
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop while paused and are requested again in onResume.
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Toast.makeText(this, "Provider Disabled", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// locationManager is set by locateUser, which runs from onCreate before the first
		// onResume.
		if (locationManager != null) {
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
					&& !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Toast.makeText(this, getString(R.string.guojin_map_no_provider), Toast.LENGTH_LONG).show();
			} else {
				// Asks for updates at most every 3000 ms or every 1 metre of movement, from the
				// provider chosen by selectProvider.
				locationManager.requestLocationUpdates(selectProvider(), 3000, 1, this);
			}
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	public void updateLocation(Location location) {
		lastLocation = location;
		if (location != null) {
			// The fix is rounded through microdegrees and written back into the same Location
			// object, e.g. 31.2304567 becomes 31230456 and then 31.230456, so lastLocation matches
			// the marker position.
			int lat = (int) (location.getLatitude() * 1E6);
			int lng = (int) (location.getLongitude() * 1E6);
			this.userPoint = new GeoPoint(lat, lng);
			lastLocation.setLatitude(this.userPoint.getLatitudeE6() / 1E6);
			lastLocation.setLongitude(this.userPoint.getLongitudeE6() / 1E6);
			updateUserOverlay();
		}
	}

	public void centerOnUser() {
		if (userPoint != null && mapController != null) {
			mapController.animateTo(userPoint);
		}
	}

	public String selectProvider() {
		// Fetches the service itself, so it works even before locateUser has run.
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Criteria c = createCriteria();
		// Passing true considers only enabled providers.
		String locationProvider = locationManager.getBestProvider(c, true);
		return locationProvider;
	}

	public void updateUserOverlay() {
		List overlays = mapView.getOverlays();
		// The previous user overlay is removed first, so at most one user marker is kept.
		overlays.remove(locationOverlay);
		Resources res = getResources();
		Drawable icon = res.getDrawable(R.drawable.guojin_map_user_marker);
		locationOverlay = new DepartmentOverlay(icon, mapView, this.handler);
		// Without userPoint the new overlay is not added, so no user marker is shown.
		if (userPoint != null) {
			DepartmentItem userItem = new DepartmentItem(userPoint,
					"", getString(R.string.guojin_map_my_location),
					null);
			locationOverlay.addItem(userItem);
			overlays.add(locationOverlay);
			locationOverlay.setLocation(lastLocation);
		}
	}

	public void openPage(int pageResId, int pageType) {
		openPageWithParam(pageResId, null, pageType);
	}

	public void openPageWithParam(int pageResId, Object param, int pageType) {
		View page = inflater.inflate(pageResId, null);
		if (param != null) {
			if (page instanceof PageLifecycle3) {
				PageLifecycle3 rtPage = (PageLifecycle3) page;
				// The value is wrapped with type 26, the type
				// GuoJinMoreRecommendFriends.parseRuntimeParam accepts, and is parsed before the
				// page becomes the content view.
				rtPage.parseRuntimeParam(new RuntimeParam(26, param));
			}
		}
		pageStack.push(page);
		// The previous page stays on the stack beneath the new one.
		setContentView(page);

		if (page instanceof PageLifecycle3) {
			((PageLifecycle3) page).onForeground();
		}
	}

	public void goBack() {
		if (pageStack != null) {
			// The popped page gets onBackground and then onRemove.
			View oldPage = (View) pageStack.pop();
			if (oldPage instanceof PageLifecycle3) {
				((PageLifecycle3) oldPage).onBackground();
				((PageLifecycle3) oldPage).onRemove();
			}
			if (pageStack.size() > 0) {
				View currentPage = (View) pageStack.peek();
				// The page below is shown again without an onForeground call.
				setContentView(currentPage);
			} else {
				finish();
			}
		}
	}

	public static LayoutInflater getInflater(GuoJinMoreDepartmentMapActivity activity) {
		return activity.inflater;
	}

	public static Stack getPageStack(GuoJinMoreDepartmentMapActivity activity) {
		return activity.pageStack;
	}

	public static Handler getHandler(GuoJinMoreDepartmentMapActivity activity) {
		return activity.handler;
	}
}
