/*
 * Sends a request through MiddlewareProxy under an id from InstanceRegistry, then fills a list of
 * two-column rows from the table reply it receives. receive reads the value arrays of fields 3812
 * and 2108, and on the UI thread it gives them to a new GdxwListAdapter set on lv_gdxw_list. The
 * adapter pairs the arrays by index into models, and getView shows each model's two strings. Every
 * Component lifecycle method is empty, so request is the only call that starts any work.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.ui.Component;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUILinearLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 股东席位查询列表页面
 */

public class GdxwListPage extends HXUILinearLayout implements Component, DataReceiver {
    public GdxwListPage(Context context) {
        super(context);
    }

    public GdxwListPage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 当前页面的instanceId，获取失败时为 -1
     */
    public final int getInstanceId() {
        // Stays -1 if registration throws QueueFullException, so callers must accept -1 as the id.
        int instanceId = -1;
        try {
            // register is called again on each call to this method, not once per page.
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Replies that are not tables are ignored.
        if (stuffBaseStruct instanceof StuffTableStruct) {
            final StuffTableStruct data = (StuffTableStruct) stuffBaseStruct;
            final String[] names = data.getData(3812);
            final String[] values = data.getData(2108);
            // A reply with a missing or empty column leaves the current adapter and rows
            // unchanged.
            if (names != null && names.length > 0 && values != null && values.length > 0) {
                // post runs the block on the view's UI thread, where the ListView may be changed,
                // whichever thread delivered the data.
                post(new Runnable() {
                    @Override
                    public void run() {
                        GdxwListAdapter gdxwAdapter = new GdxwListAdapter(names, values);
                        ListView lv_gdxw_list = (ListView) findViewById(R.id.lv_gdxw_list);
                        lv_gdxw_list.setAdapter(gdxwAdapter);
                    }
                });
            }
        }
    }

    @Override
    public void request() {

        // Sends this page's id so the reply can reach receive; if registration failed, -1 is sent.
        MiddlewareProxy.request(2604, 21719, getInstanceId(), null);
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String message) { return 0; }

    /**
     * 股东席位数据model
     */
    public class GdxwListModel {
        public String seatNo;
        public String market;
    }

    /**
     * 股东席位ViewHolder
     */
    public class GdxwListHolder {
        public TextView seatNoView;
        public TextView marketView;
    }

    /**
     * 股东席位查询数据adapter
     */
    public class GdxwListAdapter extends BaseAdapter {
        /**
         * One model per row, created once in the constructor; the adapter is never refilled, and
         * new data replaces the whole adapter.
         */
        public ArrayList<GdxwListModel> models = new ArrayList<GdxwListModel>();

        public GdxwListAdapter(String[] names, String[] values) {
            int i = 0;
            // Uses the shorter array's length, so unpaired extra entries are dropped; for example,
            // five names and three values give three rows.
            if (names.length <= values.length) {
                i = names.length;
            } else
                i = values.length;
            for (int j = 0; j < i; j++) {
                GdxwListModel model = new GdxwListModel();
                model.seatNo = names[j];
                model.market = values[j];

                models.add(model);
            }
        }

        @Override
        public int getCount() { return models.size(); }

        @Override
        public Object getItem(int i) { return models.get(i); }

        @Override
        public long getItemId(int i) { return i; }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            GdxwListHolder holder;
            // Inflates a row and stores its text views in a holder tag only when no view is
            // recycled; a reused view gets its holder back from the tag.
            if (view == null) {
                holder = new GdxwListHolder();
                view = LayoutInflater.from(getContext()).inflate(R.layout.view_zxgz_gdxw_query_list_item, null);
                holder.seatNoView = view.findViewById(R.id.tv_gdxw_list_xwbh);
                holder.marketView = view.findViewById(R.id.tv_gdxw_list_jysc);

                view.setTag(holder);
            } else {
                holder = (GdxwListHolder) view.getTag();
            }
            holder.seatNoView.setText(models.get(i).seatNo);
            holder.marketView.setText(models.get(i).market);
            return view;
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {

    }
}
