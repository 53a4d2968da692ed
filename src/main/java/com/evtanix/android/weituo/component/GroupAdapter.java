/*
 * Shows a string array as a list with one row per element. Each row is inflated from
 * group_item_view, and the element's text goes into its groupItem view.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.R;

public class GroupAdapter extends BaseAdapter {

  /**
   * Cached in each row's tag so recycled rows skip findViewById.
   */
  public static class ViewHolder {
    public TextView textView;
  }

  public Context context;

  public String list[];

  public GroupAdapter(Context context, String list[]) {
    super();
    this.context = context;
    this.list = list;
  }

  @Override
  public int getCount() {
    // list must be non-null, because the count is its length.
    return list.length;
  }

  @Override
  public Object getItem(int position) {
    return list[position];
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // A new row is inflated only when no recycled view is offered; otherwise the holder from the
    // recycled row's tag is reused.
    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.group_item_view, null);
      holder = new ViewHolder();
      convertView.setTag(holder);
      holder.textView = (TextView)convertView.findViewById(R.id.groupItem);
    }
    else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.textView.setText(list[position]);
    return convertView;
  }

}
