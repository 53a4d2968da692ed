package unnamed;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Handler;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的一组标注（营业部或用户位置），同一个图标，并记下用户的位置
 */
public class DepartmentOverlay extends Overlay {
	private final Drawable marker;
	private final MapView mapView;
	private final Handler handler;
	private final List<DepartmentItem> items = new ArrayList<DepartmentItem>();
	private Location location;

	public DepartmentOverlay(Drawable marker, MapView mapView, Handler handler) {
		this.marker = marker;
		this.mapView = mapView;
		this.handler = handler;
	}

	public void addItem(DepartmentItem item) {
		items.add(item);
	}

	public void setLocation(Location location) {
		this.location = location;
	}
}
