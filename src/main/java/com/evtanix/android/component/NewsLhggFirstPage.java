/*
 * Joins a NewsLhggTopView to the NewsLhgg list held by a NewsPullToRefreshComponent and forwards
 * the page lifecycle calls to that list. onFinishInflate finds both children, and only when the
 * pull-to-refresh component's baseListView is a NewsLhgg does it keep that list and register the
 * top view with it. Each forwarding method does nothing while lhgg is null.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;

/**
 *新闻 - 龙虎榜:topview + listview共同组合的第一可视页面
 *
 */
public class NewsLhggFirstPage extends RelativeLayout implements Component {
    
    /*
     * 最上面的负责切换类型的控件
     */
    public NewsLhggTopView topview;
    
    /*
     * 下面的列表控件
     */
    public NewsPullToRefreshComponent listview;
    
    /*
     * topview listview中的主要控件
     */
    public NewsLhgg lhgg;

    public NewsLhggFirstPage(Context context) {
        super(context);
    }
    
    public NewsLhggFirstPage(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    /**
     * Notifications are ignored and always answered with 0.
     */
    @Override
    public int OnNotifyProcess(String str) {
        
        return 0;
    }

    @Override
    public void lock() {
        
        if(lhgg != null)
        {
            lhgg.lock();
        }
    }

    @Override
    public void onActivity() {
        if(lhgg != null)
        {
            lhgg.onActivity();
        }
    }

    @Override
    public void onBackground() {
  
        if(lhgg != null)
        {
            lhgg.onBackground();
        }
  
    }

    /**
     * Besides forwarding, reapplies the top view's colors so a theme change shows when the page
     * returns to the foreground.
     */
    @Override
    public void onForeground() {
  
        if(lhgg != null)
        {
            lhgg.onForeground();
        }
        
        /*
         * 主题变更的刷新
         */
        topview.initTheme();
    }

    @Override
    public void onRemove() {
  
        if(lhgg != null)
        {
            lhgg.onRemove();
        }
  
    }

    @Override
    public void onPageFinishInflate(HXUIController hxCtrl) {}

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        
        if(lhgg != null)
        {
            lhgg.parseRuntimeParam(arg0);
        }
    }

    @Override
    public void unlock() {
        if(lhgg != null)
        {
            lhgg.unlock();
        }   
    }

    
    /**
     * Wiring happens here because both children exist only after inflation; without setTopView,
     * tab clicks would reach no listener.
     */
    @Override
    public void onFinishInflate() {
        
        super.onFinishInflate();
        topview = (NewsLhggTopView)findViewById(R.id.toplayout);
        listview = (NewsPullToRefreshComponent)findViewById(R.id.pull_refresh_expandable_list);
        
        if(listview.baseListView != null && listview.baseListView instanceof NewsLhgg )
        {
            lhgg = (NewsLhgg) listview.baseListView;
            lhgg.setTopView(topview);
        }
        
    }
    
    
    
}
