package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.guojin.GuoJinMoreDepartmentList;

import java.util.Map;
import java.util.List;

/**
 * 省份级联菜单适配器：每项是以省份 Id 为键、省份名称为值的 HashMap
 */
public class DepartmentSpinnerAdapter extends BaseAdapter {
	private final GuoJinMoreDepartmentList list;

	public DepartmentSpinnerAdapter(GuoJinMoreDepartmentList list, Object unused) {
		this.list = list;
	}

	@Override
	public int getCount() {
		List departments = GuoJinMoreDepartmentList.getDepartments(list);
		return departments == null ? 0 : departments.size();
	}

	@Override
	public Object getItem(int position) {
		return GuoJinMoreDepartmentList.getDepartments(list).get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		Map map = (Map) getItem(position);
		((TextView) convertView).setText(String.valueOf(map.values().iterator().next()));
		return convertView;
	}
}
