package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Spinner;

import com.evtanix.android.component.guojin.GuoJinMoreDepartmentList;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 分支机构列表的数据处理：消息 1 带来营业部列表，据此生成省份集合（以省份 Id 为键的 HashMap）与所有条目，
 * 并选中页面参数指定的省份
 */
public class DepartmentHandler extends Handler {
	private final GuoJinMoreDepartmentList list;

	public DepartmentHandler(GuoJinMoreDepartmentList list) {
		super(Looper.getMainLooper());
		this.list = list;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1 || !(msg.obj instanceof List)) {
			return;
		}
		List departments = new ArrayList();
		List items = new ArrayList();
		List<Integer> ids = new ArrayList<Integer>();
		for (Object obj : (List) msg.obj) {
			Department department = (Department) obj;
			if (!ids.contains(department.getDepartmentId())) {
				ids.add(department.getDepartmentId());
				HashMap<Integer, String> map = new HashMap<Integer, String>();
				map.put(department.getDepartmentId(), department.getDepartmentName());
				departments.add(map);
			}
			GeoPoint point = new GeoPoint((int) (department.getLatitude() * 1E6), (int) (department.getLongitude() * 1E6));
			items.add(new DepartmentItem(point, department.getName(),
					department.getAddress() + "\n" + department.getPhone(), department));
		}
		GuoJinMoreDepartmentList.setDepartments(list, departments);
		GuoJinMoreDepartmentList.setAllItems(list, items);
		if (GuoJinMoreDepartmentList.getSpinnerAdapter(list) != null) {
			GuoJinMoreDepartmentList.getSpinnerAdapter(list).notifyDataSetChanged();
		}
		if (GuoJinMoreDepartmentList.getListAdapter(list) != null) {
			GuoJinMoreDepartmentList.getListAdapter(list).notifyDataSetChanged();
		}
		Spinner spinner = GuoJinMoreDepartmentList.getDepartmentSpinner(list);
		if (spinner != null && departments.size() > 0) {
			spinner.setSelection(GuoJinMoreDepartmentList.findDepartmentIndex(list,
					GuoJinMoreDepartmentList.getSelectedId(list)));
		}
	}
}
