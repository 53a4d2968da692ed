package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.guojin.GuoJinMoreDepartmentList;

import java.util.List;

/**
 * 分支机构表格适配器：显示所选省份过滤后的条目（名称，地址与电话）
 */
public class DepartmentListAdapter extends BaseAdapter {
	private final GuoJinMoreDepartmentList list;

	public DepartmentListAdapter(GuoJinMoreDepartmentList list, Object unused) {
		this.list = list;
	}

	private List getItems() {
		return GuoJinMoreDepartmentList.getFilteredItems(list);
	}

	@Override
	public int getCount() {
		List items = getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItems().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		DepartmentItem item = (DepartmentItem) getItem(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getTitle());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getSnippet());
		return convertView;
	}
}
