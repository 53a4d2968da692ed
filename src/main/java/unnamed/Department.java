package unnamed;

import android.content.Context;

import com.evtanix.android.service.GuoJinDepartmentSyncManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 国金营业部：GuoJinDepartmentSyncManager 下载并保存的营业部数据中的一项。
 * 数据为 JSON 数组，每项按 getter 的名字取键：departmentId、departmentName（所属省份的 Id 与名称）、
 * name、address、phone、latitude、longitude。
 */
public class Department {
	private int departmentId;
	private String departmentName;
	private String name;
	private String address;
	private String phone;
	private double latitude;
	private double longitude;

	public int getDepartmentId() {
		return departmentId;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * 读取已保存的营业部数据；没有数据或数据无法解析时返回空列表
	 */
	public static List<Department> load(Context context) {
		List<Department> departments = new ArrayList<Department>();
		try {
			InputStream in = context.openFileInput(GuoJinDepartmentSyncManager.SP_DEPARTMENTS_NAME);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			JSONArray array = new JSONArray(out.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Department department = new Department();
				department.departmentId = obj.optInt("departmentId");
				department.departmentName = obj.optString("departmentName");
				department.name = obj.optString("name");
				department.address = obj.optString("address");
				department.phone = obj.optString("phone");
				department.latitude = obj.optDouble("latitude", 0);
				department.longitude = obj.optDouble("longitude", 0);
				departments.add(department);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return departments;
	}
}
