/*
 * Shows the details of one micro-loan contract as title/value rows. parseRuntimeParam takes the
 * contract number and at once sends request 3001/21501. handleTableDataReply fills the shared
 * title and value arrays from columns 98 and 99, and MyAdapter renders them. btnHk opens frame
 * 3410.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParams;
import unnamed.RuntimeParam;

public class MicroloanHyxqCustom extends MRelativeLayout implements View.OnClickListener {

    /**
     * Column ids read from the reply: 98 fills title, and any other id fills value.
     */
    public final int[] ids = { 98, 99 };
    public LinearLayout llContent;
    public ListView listView;
    public String[] title;
    public String[] value;
    public MyAdapter adapter;
    public Button btnHk;

    public TextView tvHtbh;
    /**
     * Set in initTheme and applied to every row in getView; it stays 0 until onForeground has run.
     */
    public int textColor;
    public String htbh;

    public MicroloanHyxqCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        initTheme();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int newBlueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
        tvHtbh.setTextColor(newBlueColor);
        llContent.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_btn_bg_transparent));
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(newBlueColor);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null) {
            // Both types cast the value to a String contract number sent under key 2135; type 12
            // also adds key 2109 set to "1".
            if (param.getValueType() == 8) {
                htbh = (String) param.getValue();
                RequestParams requestParams = new RequestParams();
                requestParams.put(2135, htbh);
                request0(3001, 21501, requestParams.parseString());
            } else if (param.getValueType() == 12) {
                htbh = (String) param.getValue();
                RequestParams requestParams = new RequestParams();
                requestParams.put(2135, htbh);
                requestParams.put(2109, "1");
                request0(3001, 21501, requestParams.parseString());
            }
        }
    }

    @Override
    public void initRequest() {
    }

    @Override
    public void onFinishInflate() {
        // Called after inflation; the adapter is attached here with empty data, so the list shows
        // nothing until a reply arrives.
        llContent = (LinearLayout) findViewById(R.id.llContent);
        tvHtbh = (TextView) findViewById(R.id.tvHtbh);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        btnHk = (Button) findViewById(R.id.btnHk);
        btnHk.setOnClickListener(this);
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        int length = ids.length;
        // Each pass overwrites title or value even when getData returns null, so a reply missing a
        // column clears the previous data.
        for (int i = 0; i < length && i < ids.length; i++) {
            int pid = ids[i];
            if (pid == 98) {
                title = stuffTableStruct.getData(pid);
            } else {
                value = stuffTableStruct.getData(pid);
            }
        }
        // Content and button are shown only when both arrays are non-empty; otherwise their
        // visibility stays as it was.
        if (title != null && title.length != 0 && value != null && value.length != 0) {
            tvHtbh.setText("合同编号 " + htbh);
            adapter.notifyDataSetChanged();
            llContent.setVisibility(View.VISIBLE);
            btnHk.setVisibility(View.VISIBLE);
        }
    }

    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows title, so value must be at least as long, because getView
            // indexes both arrays by position.
            if (title == null) {
                return 0;
            }
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Inflates a row only when no recycled view is offered, and keeps its TextViews in a
            // ViewHolder tag for reuse.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.page_weituo_microloan_hyxq_custom_item, null);
                vh.titleView = (TextView) convertView.findViewById(com.evtanix.R.id.title);
                vh.valueView = (TextView) convertView.findViewById(R.id.value);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            vh.titleView.setTextColor(textColor);
            vh.valueView.setTextColor(textColor);
            // The row shows the title with a full-width colon, then the matching value.
            vh.titleView.setText(title[position] + "：");
            vh.valueView.setText(value[position]);
            return convertView;
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView valueView;
        }

    }

    @Override
    public void onClick(View v) {
        // Only btnHk is handled; it navigates to frame 3410.
        if (v.getId() == R.id.btnHk) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 3410));
        }
    }
}
