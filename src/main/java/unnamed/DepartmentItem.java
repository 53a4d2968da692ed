package unnamed;

import com.google.android.maps.GeoPoint;

/**
 * 地图标注与列表中的一项：位置、标题、说明，以及对应的营业部（用户位置为 null）
 */
public class DepartmentItem {
	private final GeoPoint point;
	private final String title;
	private final String snippet;
	private final Department department;

	public DepartmentItem(GeoPoint point, String title, String snippet, Department department) {
		this.point = point;
		this.title = title;
		this.snippet = snippet;
		this.department = department;
	}

	public GeoPoint getPoint() {
		return point;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/**
	 * 所属省份的 Id；用户位置的标注没有营业部，为 0
	 */
	public int getDepartmentId() {
		return department == null ? 0 : department.getDepartmentId();
	}
}
