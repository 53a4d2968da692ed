/*
 * Shows the business branches returned for the broker and area picked on earlier pages, and
 * forwards the one the user taps to another frame. request() builds a text query from HkUsAddSales
 * and HkUsChooseSaleArea last-selection state, registers this view for an instance id and buffers
 * the query. receive() parses a resource reply into a WeituoYYBInfo array and posts setData to
 * mHandler, which refills MyAdapter. A text reply and a row click both raise an EQGotoFrameAction
 * to goToFrameId. parseRuntimeParam can override the support type, goto param type and target
 * frame before these run.
 */
package com.evtanix.android.weituo.hkustrade;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MoniResponse;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.WeituoYYBInfo;

/**
 * 此类公共的，港美股可以公用
 */

public class HkUsChooseSaleYYB extends LinearLayout implements AdapterView.OnItemClickListener,DataReceiver,Component {

    /**
     * Handler() binds to the looper of the constructing thread, so updateList posts through it to
     * run adapter changes there rather than on the thread that called receive.
     */
    public Handler mHandler = new Handler();

    /**
     * Holds the id from the last successful registration; stays -1 until one succeeds.
     */
    public int instanceid = -1;

    /**
     * Replaced as a whole by each non-empty reply in updateList and again by setData.
     */
    public WeituoYYBInfo[] yybList;

    public ListView saleAreList;

    /**
     * These three defaults hold unless a runtime param supplies exactly three values.
     * qsAppSupportTYpe is copied into the chosen branch, eqType is the goto param type on click,
     * and goToFrameId is the target for both text replies and clicks.
     */
    public String qsAppSupportTYpe = "0";
    public int eqType = 41;
    public int goToFrameId = 2602;

    public MyAdapter myAdapter;

    public HkUsChooseSaleYYB(Context context) {
        super(context);
    }

    public HkUsChooseSaleYYB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init needs the inflated yyb_list child, and onForeground's initTheme relies on
        // saleAreList being set here first.
        init();
    }

    private void init() {
        saleAreList = (ListView) this.findViewById(R.id.yyb_list);
        myAdapter = new MyAdapter();
        saleAreList.setAdapter(myAdapter);
        saleAreList.setOnItemClickListener(this);
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Drops the registration made by getInstanceid so the registry stops routing replies to
        // this view.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {

        // Only value type 0 carrying a String[] of length 3 is applied, for example
        // {"1","5","3000"} gives support type "1", eqType 5 and frame 3000. Other lengths are
        // ignored. A non-numeric second value throws after the support type has already been
        // changed.
        int valueType = paramRuntimeParam.getValueType();
        if (valueType == 0) {
            Object obj = paramRuntimeParam.getValue();
            if ((obj instanceof String[])) {
                String[] code = (String[]) obj;
                if (code.length == 3) {
                    qsAppSupportTYpe = code[0];
                    eqType = Integer.valueOf(code[1]);
                    goToFrameId = Integer.valueOf(code[2]);
                }
            }
        }

    }

    /**
     * Registers again on every call, so each request() gets a fresh id; if the queue is full the
     * previous id, possibly -1, is returned.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }

    @Override
    public void request() {
        // Broker name and area come from static last-selection state, so those pages must have
        // stored a choice before this request is sent.
        StringBuilder builder = new StringBuilder();
        builder.append("host=ftrade\r\n");
        builder.append("url=verify?reqtype=wlh_query_yyb&wlmode=1&product=G037.08.55");
        builder.append("&qsname=");
        builder.append(HkUsAddSales.getLastQSName());
        builder.append("&area=");
        builder.append(HkUsChooseSaleArea.getLastQSAreaName());
        builder.append("&subtype=港美股");
        // The instance id passed here lets the reply come back to this view's receive().
        MiddlewareProxy.addRequestToBuffer(4207, 1101, getInstanceid(), builder.toString());
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // A text reply is forwarded whole to the target frame with param type 3, without touching
        // the list.
        if ((stuffBaseStruct instanceof StuffTextStruct)) {
            EQGotoFrameAction egfa = new EQGotoFrameAction(0, goToFrameId);
            egfa.setParam(new EQGotoParam(3, stuffBaseStruct));
            egfa.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(egfa);
        } else if ((stuffBaseStruct instanceof StuffResourceStruct)) {
            // A resource reply is parsed into MoniResponse; only one whose reqType matches the
            // query name updates the list, and any other is ignored.
            StuffResourceStruct stuffResourceStruct = (StuffResourceStruct) stuffBaseStruct;
            MoniResponse response = new MoniResponse();
            ResponseParser.parse(new ByteArrayInputStream(stuffResourceStruct.getBuffer()), response);
            String responseType = response.reqType;
            if (responseType != null && responseType.equals("wlh_query_yyb")) {
                Vector<HashMap<String, String>> yybList = response.items;
                updateList(yybList);
            }
        }
    }

    private void updateList(Vector<HashMap<String, String>> yybList) {
        // A null or empty reply leaves the previous array and adapter rows untouched.
        if (yybList == null || yybList.size() <= 0) {
            return;
        }
        WeituoAccountManager manager = WeituoAccountManager.getInstance();
        int count = yybList.size();
        this.yybList = new WeituoYYBInfo[count];
        // Each map is turned into a branch by the account manager's builder, keeping the reply's
        // order.
        for (int i = 0; i < count; i++) {
            HashMap<String, String> model = yybList.get(i);
            WeituoYYBInfo yyb = manager.getWeituoYYBInfoManager().buildYybFromMap(model);
            this.yybList[i] = yyb;
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so if a later reply replaced it first,
                // the newer array is shown.
                setData(HkUsChooseSaleYYB.this.yybList);
            }
        });
    }

    /**
     * 设置营业部列表并刷新界面
     */
    public void setData(WeituoYYBInfo[] yybList) {
        this.yybList = yybList;
        initViews();
    }

    private void initViews() {
        // A null array is skipped. A zero-length array also leaves the old rows, because the
        // adapter is cleared only when count > 0.
        if (yybList == null) {
            return;
        }
        int count = (yybList != null) ? yybList.length : 0;

        if (count > 0) {
            // Clears without notifying, then adds rows one by one; each addItem notifies, so n
            // branches trigger n refreshes.
            myAdapter.init();
            for (int i = 0; i < count; i++) {
                WeituoYYBInfo info = yybList[i];
                myAdapter.addItem(info);
            }
        }
    }

    private void initTheme() {
        // Colours are looked up on every foreground, so a theme change shows when the page
        // returns.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));

        Drawable dividerDrawable = new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        saleAreList.setDivider(dividerDrawable);
        saleAreList.setDividerHeight(1);
        int selectorRes = ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg);
        saleAreList.setSelector(selectorRes);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only SalesItem rows carry a branch, attached in getView. The support type and broker id
        // and name are written into that branch object in yybList itself before it is sent with
        // eqType.
        if (view instanceof SalesItem) {
            SalesItem salesItem = (SalesItem) view;
            WeituoYYBInfo info = salesItem.getWeituoUserinfoModel();
            if (info == null) {
                return;
            }
            info.supportType = qsAppSupportTYpe;
            info.qsid = HkUsAddSales.getLastQSId();
            info.qsname = HkUsAddSales.getLastQSName();
            EQGotoFrameAction egfa = new EQGotoFrameAction(0, goToFrameId);
            egfa.setParam(new EQGotoParam(eqType, info));
            egfa.setRuningInUIThread(false);
            MiddlewareProxy.executorAction(egfa);
        }
    }

    public class MyAdapter extends BaseAdapter {

        public MyAdapter() {
        }

        public ArrayList<WeituoYYBInfo> mData = new ArrayList<WeituoYYBInfo>();

        public void addItem(WeituoYYBInfo item) {
            mData.add(item);
            notifyDataSetChanged();
        }

        public void setItems(WeituoYYBInfo[] yyblist) {
            if (yyblist == null) {
                return;
            }
            ArrayList<WeituoYYBInfo> data = new ArrayList<WeituoYYBInfo>();
            for (int i = 0; i < yyblist.length; i++) {
                data.add(yyblist[i]);
            }
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when none is recycled; the layout root must be a SalesItem for
            // the cast to succeed. Text colour is reset on each bind, and the branch is attached
            // so onItemClick can read it.
            LayoutInflater mInflater = LayoutInflater.from(getContext());
            int count = getCount();
            if (count > 0) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.view_hkustrade_sales_item, null);
                }
                SalesItem saleitem = (SalesItem) convertView;

                TextView tv = (TextView) saleitem.findViewById(R.id.sales_item_text);
                tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

                saleitem.setWeituoUserinfoModel(mData.get(position));
            }
            return convertView;
        }

        /**
         * Empties mData without notifying; initViews relies on the following addItem calls to
         * refresh the list.
         */
        public void init() {
            mData.clear();
        }
    }
}
