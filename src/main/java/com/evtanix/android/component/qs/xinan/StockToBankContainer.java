/*
 * Shows a home-page node with an intro text and one button. The entity's data is a JSON array
 * whose first object provides the title, second title and jump URL. setEnity parses that data and
 * immediately pushes the titles into the views. requestCache parses the same entity data again and
 * forwards the raw string to the callback, while requestWeb does nothing, so all content comes
 * from the entity. A button click fires a fixed frame-jump action.
 */
package com.evtanix.android.component.qs.xinan;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FirstpageNodeEntity;
import unnamed.NodeDataCallback;
import unnamed.RuntimeParam;
import unnamed.ThemeChangeListener2;

/**
 * 券商转银行节点
 */

public class StockToBankContainer extends AbsFirstpageNodeQs implements Component, View.OnClickListener, ThemeChangeListener2 {

    public TextView intro;
    public TextView licaiBtn;
    /**
     * Parsed from the first object's "title"; onContentUpdate shows it in intro when non-empty.
     */
    public String title;
    /**
     * Parsed from "secondtitle" and used as the button's label when non-empty.
     */
    public String secondTitle;
    public String jumpUrl = null;
    public static final String TITLE = "title";
    public static final String SECOND_TITLE = "secondtitle";
    public static final String JUMPURL = "jumpurl";

    public StockToBankContainer(Context context) {
        super(context);
    }

    public StockToBankContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects a non-null entity and views already bound by onFinishInflate. Parsing has to come
     * first, because onContentUpdate reads only the fields it fills.
     */
    @Override
    public void setEnity(FirstpageNodeEntity enity) {
        super.setEnity(enity);
        parseData(enity.data);
        onContentUpdate(enity.data);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        intro = findViewById(R.id.introdution_text);
        licaiBtn = findViewById(R.id.licai_btn);
        licaiBtn.setOnClickListener(this);
    }

    /**
     * The background uses global_bg, and intro is the only text recoloured; the button keeps its
     * layout colours.
     */
    private void initTheme() {
        int bgcolor = ThemeManager.getColor(getContext(),
                R.color.global_bg);
        setBackgroundColor(bgcolor);
        int textcolor = ThemeManager.getColor(getContext(), R.color.xn_first_page_node_title_text_color);
        intro.setTextColor(textcolor);
    }

    /**
     * With a null entity or null data, the callback is never called.
     */
    @Override
    public void requestCache(FirstpageNodeEntity enity, NodeDataCallback nodeDataCallback) {
        if (enity != null) {
            String data = enity.data;
            if (data != null) {
                parseData(data);
                nodeDataCallback.notifyNodeDataArrive(enity.data);
            }
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity enity, NodeDataCallback nodeDataCallback) {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    /**
     * Only the first array element is read; an empty array throws JSONException and is caught.
     * Fields whose keys are absent keep their previous values.
     */
    private void parseData(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONArray arr = new JSONArray(data);
            JSONObject obj = arr.getJSONObject(0);
            if (obj.has(TITLE)) {
                title = obj.getString(TITLE);
            }
            if (obj.has(SECOND_TITLE)) {
                secondTitle = obj.getString(SECOND_TITLE);
            }
            if (obj.has(JUMPURL)) {
                jumpUrl = obj.getString(JUMPURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The argument is only checked for null; the text comes from the parsed fields. An empty title
     * leaves the layout's own text in place.
     */
    @Override
    public void onContentUpdate(Object o) {
        if (o != null) {
            if (!TextUtils.isEmpty(title)) {
                intro.setText(title);
            }
            if (!TextUtils.isEmpty(secondTitle)) {
                licaiBtn.setText(secondTitle);
            }
        }
    }

    @Override
    public void notifyThemeChanged() {
        initTheme();
    }

    /**
     * Only the button triggers an action; the jumpUrl field is not consulted here.
     */
    @Override
    public void onClick(View v) {
        if (v == licaiBtn) {
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2734));
        }

    }
}
