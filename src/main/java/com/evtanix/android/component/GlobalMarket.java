/*
 * Lists global markets by name and turns a tap on a row into a page action. initMarkets runs from
 * both attribute-set constructors; the one-argument constructor reaches it through the
 * two-argument one. It picks parallel name and code string arrays according to a config value,
 * installs MarketAdapter and sets this view as its own click listener. The adapter shows the
 * names, and onItemClick reads the code at the same position and compares it with the constants.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import unnamed.RequestSender;
import unnamed.RuntimeParam;

/**
 * global market options
 * */
public class GlobalMarket extends ListView implements PageLifecycle, AdapterView.OnItemClickListener {
    /**
     * Codes that onItemClick compares with entries of the codes array; each one selects a
     * different action id.
     */
    public static final String MGZQ = "gm_mgzq";
    public static final String XGZQ = "gm_xgzq";
    public static final String KFSJJ = "gm_kfsjj";
    public static final String WHHQ = "gm_whhq";
    public static final String GZQH = "gm_gzqh";
    public static final String WPQH = "gm_wpqh";
    public static final String GNQH = "gm_gnqh";
    
    /**
     * Parallel arrays: names[i] is shown in row i and codes[i] decides the action for that row.
     */
    private String[] names;
    private String[] codes;

    public GlobalMarket(Context context) {
        this(context, null);
    }

    public GlobalMarket(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarkets();
    }

    /**
     * This constructor also calls initMarkets(), which sets names, codes and the adapter.
     */
    public GlobalMarket(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarkets();
    }

    private void initMarkets() {
        Context context = getContext();
        int sec = RequestSender.getConfig().getInt("double_authentication", 0);

        // 0 selects the default arrays and 10000 the alternate ones; any other value leaves both
        // arrays null, so the adapter reports no rows.
        if (sec == 0) {
            names = context.getResources().getStringArray(R.array.global_market_name);
            codes = context.getResources().getStringArray(R.array.global_market_code);
        } else if (sec == 10000) {
            names = context.getResources().getStringArray(R.array.global_market_name_qs);
            codes = context.getResources().getStringArray(R.array.global_market_code_qs);
        }
        MarketAdapter adapter = new MarketAdapter();
        this.setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * Both accessors return the instance's own array, not a copy, so a caller's changes affect the
     * list and its click handling.
     */
    public static String[] getNames(GlobalMarket market) {
        return market.names;
    }

    public static String[] getCodes(GlobalMarket market) {
        return market.codes;
    }

    /**
     * ==========================NOTICE============================ IMPORTANT : DO
     * NOT CHANGE THE METHOD
     */
    public int OnNotifyProcess(String funcProcess) {
        return 0;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position comes from the adapter, whose row count is names.length, so codes must be
        // at least as long as names.
        String code = codes[position];
        // Each code equals at most one constant, so at most one action is sent, and an unmatched
        // code does nothing.
        if (KFSJJ.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2272));
        }
        if (GNQH.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2274));
        }
        if (WHHQ.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2275));
        }
        if (XGZQ.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2276));
        }
        if (MGZQ.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2277));
        }
        if (WPQH.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2278));
        }
        if (GZQH.equals(code)) {
            RequestSender.executeAction(new RequestPacket(1, 2273));
        }
    }

    /**
     * 全球市场列表，每行显示一个市场名称
     */
    private class MarketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Zero rows when initMarkets chose no array.
            return names == null ? 0 : names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; otherwise a new one is inflated from the
            // platform's single-line text layout, whose root is a TextView.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                textView = (TextView) View.inflate(getContext(), android.R.layout.simple_list_item_1, null);
            }
            textView.setText(names[position]);
            return textView;
        }
    }
}
