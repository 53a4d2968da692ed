/*
 * Shows a list of repurchase entries read from resource arrays and turns a tap into a page action.
 * init() loads the repurchase_id and repurchase_title arrays, shows the titles through a
 * TitleAdapter, and registers the view as its own click listener. onItemClick() then sends a
 * RequestPacket built from the id at the tapped index. The lifecycle callbacks do nothing.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.TitleAdapter;
import unnamed.PageLifecycle;
import unnamed.RequestPacket;
import unnamed.RuntimeParam;
import unnamed.RequestSender;

/**
 * 预约回购，预约回购/提前回购上级页面
 */

public class RePurchaseHost extends ListView implements AdapterView.OnItemClickListener, PageLifecycle{
    /*
     * id
     */
    private int[] ids;
    
    /**
     * Entries shown in the list, one row per title.
     */
    private String[] titles;
    
    private TitleAdapter adapter;

    /**
     * The two-argument constructor already calls init(), so calling it again here sets the adapter
     * and listener a second time. The three-argument constructor also calls init(), which fills
     * ids and titles.
     */
    public RePurchaseHost(Context context) {
        this(context, null);
        init();
    }

    public RePurchaseHost(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    public RePurchaseHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    /**
     * The two arrays are parallel: tapping title i sends ids[i], so ids needs at least as many
     * entries as titles.
     */
    private void init() {
        Resources res = getContext().getResources();
        ids = res.getIntArray(R.array.repurchase_id);
        titles = res.getStringArray(R.array.repurchase_title);
        adapter = new TitleAdapter(this, null);
        adapter.setTitles(titles);
        this.setAdapter(adapter);
        this.setOnItemClickListener(this);
    }
    
    public int OnNotifyProcess(String content) {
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

    /*
     * 布局内跳转
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Action kind 1 is sent with the resource id that sits at the same index as the tapped
        // title.
        if (position >= 0) {
            RequestSender.executeAction(new RequestPacket(1, ids[position]));
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void unlock() {
    }

}
