/*
 * Hosts a Browser child that shows the page of a decision item passed in at runtime, and ties that
 * browser to the shared title bar. After inflation a zero-size TitleCreator is appended.
 * onPageFinishInflate then looks up the Browser by id. parseRuntimeParam, when given a value of
 * type 19, casts it to a DecisionItem and loads its URL. onForeground attaches the browser to the
 * title bar and onBackground detaches it, each only when MiddlewareProxy has a title bar. onRemove
 * destroys the browser and clears the field, so the lookup must happen before any load or removal.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.evtanix.android.component.v14.PageDecision;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;

/**
 * 决策页的浏览器，加载决策的h5页面
 */
public class JueceBrowser extends LinearLayout implements Component {

    public Browser browser;

    public static String TAG = "JueceBrowser";

    public PageDecision.DecisionItem model;

    public JueceBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JueceBrowser(Context context) {
        super(context);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().detachBrowser();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        TitleCreator titleCreator = new TitleCreator(getContext());
        // Zero width and zero height, so the container takes no space in this layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        addView(titleCreator, params);
    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().attachBrowser(browser);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        super.onFinishInflate();
        browser = (Browser) findViewById(R.id.browserlist);
    }

    @Override
    public void onRemove() {
        browser.destroy();
        browser = null;
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam params) {
        // Any other value type, or a null param, leaves the current page unchanged; browser must
        // already have been set by onPageFinishInflate.
        if (params != null && params.getValueType() == 19) {
            model = (PageDecision.DecisionItem) params.getValue();
            Logger2.log(TAG, "load url##" + model.getUrl());
            browser.loadCustomerUrl(model.getUrl());
        }
    }
    
    @Override
    public void lock() {
        
    }
    
    @Override
    public void unlock() {
    
    }
    
    /**
     * 自定义简单的ComponentContainer
     */ 
    public class TitleCreator extends LinearLayout implements ComponentContainer {
        
        public TitleCreator(Context paramContext) {
            super(paramContext);
        }

        /**
         * Every ComponentContainer hook in this class is empty or returns false or null: no bottom
         * bar, no title structure and no handled menu items.
         */
        @Override
        public boolean getBottomVisiable() {
            return false;
        }

        @Override
        public TitleStruct getTitleStruct() {
            return null;
        }

        @Override
        public void onComponentContainerBackground() {
            
        }

        @Override
        public void onComponentContainerForeground() {
            
        }

        @Override
        public void onComponentContainerRemove() {

        }

        @Override
        public boolean onMenuItemSelected(MenuItem paramMenuItem) {
            return false;
        }

        @Override
        public void onPageFinishInflate(HXUIController paramHXUIController) {
            
        }

    }
}
