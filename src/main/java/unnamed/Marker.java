package unnamed;

import com.evtanix.android.component.CurveGraph;

/**
 * K线图上一个除权标记点在图上的位置，用于点击判断
 */
public class Marker {

	private final CurveGraph graph;

	private float x = -1;

	private float y = -1;

	public Marker(CurveGraph graph) {
		this.graph = graph;
	}

	public static float getX(Marker marker) {
		return marker.x;
	}

	public static float getY(Marker marker) {
		return marker.y;
	}

	public static void setX(Marker marker, float x) {
		marker.x = x;
	}

	public static void setY(Marker marker, float y) {
		marker.y = y;
	}
}
