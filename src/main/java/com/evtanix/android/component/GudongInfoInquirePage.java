/*
 * A scrollable page that asks the middleware for a table of gudong info and shows each table row
 * as a two-column grid of title/value cells. onPageFinishInflate binds the section views and then
 * calls request, so the theme and update code find them non-null. receive turns a StuffTableStruct
 * into datas, one list of InfoPair per row, and posts updateViews, which rebuilds the content of
 * llSh with one inflated grid per row. The sz section and the section headers are hidden on every
 * update. setTheme recolours the bound views each time the page comes to the foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 用于显示gudong info 查询的页面
 * 
 */
public class GudongInfoInquirePage extends ScrollView implements ComponentContainer, DataReceiver {

    /**
     * Passed with PAGE_ID to MiddlewareProxy.request to identify what this page asks for.
     */
    public static final int FRAME_ID = 20495;
    public static final int PAGE_ID = 2882;
    public TextView tvSh;
    public LinearLayout llSh;
    public View lineSh;
    public TextView tvSz;
    public LinearLayout llSz;
    public View lineSz;
    /**
     * Rebuilt from scratch by each receive call; the outer index is the table row and the inner
     * list holds that row's cells in column order.
     */
    public List<List<InfoPair>> datas;

    public GudongInfoInquirePage(Context context) {
        super(context);
    }

    public GudongInfoInquirePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GudongInfoInquirePage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
        setTheme();
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setFlag(true);
        return titleStruct;
    }

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		tvSh = (TextView) findViewById(R.id.tv_sh);
		llSh = (LinearLayout) findViewById(R.id.ll_sh_content);
		lineSh = findViewById(R.id.line_sh);
		tvSz = (TextView) findViewById(R.id.tv_sz);
		llSz = (LinearLayout) findViewById(R.id.ll_sz_content);
		lineSz = findViewById(R.id.line_sz);
		request();
	}

    /**
     * Holds one grid cell; the setters return this so a pair can be built in one chained
     * expression.
     */
    public class InfoPair {
        public String title;
        public String value;

        public String getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public InfoPair() {
        }

        public InfoPair(String title, String value) {
            this.title = title;
            this.value = value;
        }

        public InfoPair setValue(String value) {
            this.value = value;
            return this;
        }

        public InfoPair setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    private void setTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
        tvSh.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        tvSh.setTextColor(ThemeManager.getColor(getContext(), R.color.gudong_info_text));
        llSh.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        lineSh.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gudong_info_line));
        tvSz.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        tvSz.setTextColor(ThemeManager.getColor(getContext(), R.color.gudong_info_text));
        llSz.setBackgroundColor(ThemeManager.getColor(getContext(), com.obrito.module.anychat.R.color.white));
        lineSz.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gudong_info_line));
    }

    @Override
    public void receive(final StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct me = (StuffTableStruct) stuffBaseStruct;
            String[] tableHead = me.getTableHead();
            int[] tableHeadId = me.getTableHeadId();
            if (tableHeadId == null || tableHeadId.length < 0) {
                return;
            }
            // A fresh list replaces the old one, so data from an earlier reply never mixes with
            // the new rows.
            datas = new ArrayList<List<InfoPair>>();
            int pairNum = tableHeadId.length;
            for (int index = 0; index < me.getRow(); index++) {
                List<InfoPair> infoPairList = new ArrayList<InfoPair>();
                for (int i = 0; i < pairNum; i++) {
                    // Each column's values are looked up by its head id and indexed by row; a
                    // column whose data array is null is skipped, so with three head ids and one
                    // null column every row gets two pairs.
                    String[] tableData = me.getData(tableHeadId[i]);
                    if (tableData != null) {
                        // The title comes from tableHead at the same index as the id, so the head
                        // and id arrays are paired by position.
                        infoPairList.add(new InfoPair(tableHead[i], tableData[index]));
                    }
                }
                datas.add(infoPairList);
            }

            // View.post moves the view changes to the UI thread, and updateViews reads datas when
            // it runs.
            post(new Runnable() {
                @Override
                public void run() {
                    updateViews();
                }
            });
        }
    }

    private void updateViews() {
        // Hides the sz section and both headers each time, leaving only llSh to show content.
        tvSh.setVisibility(View.GONE);
        lineSh.setVisibility(View.GONE);
        tvSz.setVisibility(View.GONE);
        lineSz.setVisibility(View.GONE);
        llSz.setVisibility(View.GONE);
        // Clearing first keeps repeated replies from stacking duplicate grids.
        llSh.removeAllViews();
        for (int i = 0; i < datas.size(); i++) {
            // Inflated against this page only for layout params, with attachToRoot false, because
            // the view is added to llSh below.
            View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.view_gudong_info_inquire_item, this, false);
            GridView gvContent = (GridView) layoutView.findViewById(R.id.gv_gudong_info);
            // Two columns lay the pairs out two cells per grid row, e.g. five pairs fill three
            // grid rows.
            gvContent.setNumColumns(2);
            gvContent.setAdapter(new GudongGridAdapter(getContext(), R.layout.view_gudong_info_inquire_text, datas.get(i)));
            // The divider inside each item is shown for every row but the first, so lines appear
            // only between grids.
            if (i != 0) {
                View view = layoutView.findViewById(R.id.line);
                view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gudong_info_line));
                view.setVisibility(View.VISIBLE);
            }
            llSh.addView(layoutView);
        }
    }

    @Override
    public void request() {
        // The instance id registered for this page lets the reply be routed back to receive; no
        // extra request parameters are sent.
        MiddlewareProxy.request(PAGE_ID, FRAME_ID, InstanceRegistry.getInstanceIdQuietly(this), "");
    }

    public class GudongGridAdapter extends ArrayAdapter<InfoPair> {

        public Context context;
        public int resourceId;
        public List<InfoPair> items;

        public GudongGridAdapter(Context context, int resource, List<InfoPair> items) {
            super(context, resource, items);
            this.context = context;
            this.resourceId = resource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when given and keeps its TextViews in a ViewHolder tag, so
            // findViewById runs only when a cell is first inflated.
            View view = null;
            ViewHolder holder = null;
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(resourceId, parent, false);
                holder = new ViewHolder();
                holder.titleView = ((TextView) view.findViewById(com.evtanix.zzyq.R.id.tv_title));
                holder.textView = ((TextView) view.findViewById(R.id.tv_text));
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            InfoPair info = items.get(position);
            holder.textView.setText(info.getValue());
            holder.titleView.setText(info.getTitle());
            // Colours are set on every bind so a recycled cell picks up the current theme.
            holder.textView.setTextColor(ThemeManager.getColor(context, R.color.gudong_info_text));
            holder.titleView.setTextColor(ThemeManager.getColor(context, R.color.gudong_info_title));

            return view;
        }

        public void setData(List<InfoPair> msg) {
            // Replaces the list reference held here; getCount and getView both read this list,
            // while the ArrayAdapter's own backing list stays the one given to the constructor.
            items = msg;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reads the list held by this adapter, the same one getView indexes, so count and
            // positions stay in step after setData.
            return items.size();
        }

        public class ViewHolder {
            public TextView titleView;
            public TextView textView;
        }
    }
}
