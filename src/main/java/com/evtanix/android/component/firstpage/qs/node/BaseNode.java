/*
 * Supplies the base for every home-page node: the layout id field, the shared table of integer
 * keys that getTid returns, and default answers for the FirstpageNode hooks. Subclasses normally
 * override only getTid and getLayoutId. A few also override the hooks that decide whether a view
 * is inflated or added, and how the inflated view is wired to the creator.
 */
package com.evtanix.android.component.firstpage.qs.node;

import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.component.firstpage.qs.AbsFirstpageNodeQs;
import com.evtanix.android.component.firstpage.qs.FirstpageNodeCreatorQs;

import unnamed.FirstpageNode;

public abstract class BaseNode implements FirstpageNode {

    /**
     * 0 means no layout was chosen; subclasses that accept a layout id fall back to their own
     * default layout when this is 0.
     */
    public int layoutId;

    public BaseNode() {
    }

    public BaseNode(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Node keys returned by getTid; the values are not contiguous and are not sorted.
     */
    public static final int KEY_ENTRY_LIST = 1;
    public static final int KEY_ADS_LIST = 2;
    public static final int KEY_STOCK_FORUM = 3;
    public static final int KEY_NEWS = 4;
    public static final int KEY_CHARGE_PLACE = 5;

    public static final int KEY_I_WENCAI = 6;
    public static final int KEY_I_CAIFUXIANFENG = 7;

    public static final int KEY_DATACENTER = 13;
    public static final int KEY_I_BK = 12;
    public static final int KEY_DYNAMIC_USERCENTER_LIST = 11;
    public static final int KEY_DYNAMIC_WT_LIST_VIEW = 10;
    public static final int KEY_DYNAMIC_WT_ENTRY_LIST = 9;
    /**
     * Both this key and KEY_HORIZONTAL_ENTRY_LIST equal 20, so a tid of 20 alone does not tell the
     * two apart.
     */
    public static final int KEY_DYNAMIC_WT_GIRD_VIEW = 20;
    public static final int KEY_HORIZONTAL_ENTRY_LIST = 20;
    public static final int KEY_NEWS_FLIPPER = 16;
    public static final int KEY_DYNAMIC_WT_ADS_VIEWPAGER_VIEW = 25;
    public static final int KEY_SERVICE_CENTER = 17;
    public static final int KEY_FINANCIAL_RECOMMENDATION = 18;
    public static final int KEY_ONLINE_SERVICE_LIST = 15;
    public static final int KEY_NEW_ENTRY = 29;
    public static final int KEY_TOP_FOURENTRY = 34;
    public static final int KEY_IPO_NOTICE_SLIDE = 30;

    public static final int KEY_STOCK_ADVISE = 40;
    public static final int KEY_NOTICE_SLIDE = 50;
    public static final int KEY_ANNOUNCEMENT_ZY = 35;

    public static final int KEY_MARKET_DJ = 100;

    public static final int KEY_FOUR_ENTRY = 112;
    public static final int KEY_CARD_BANNER = 111;
    public static final int KEY_NEWS_CAIFU = 110;
    public static final int KEY_TGZH = 135;

    public static final int KEY_ADS_LEVITATION = 120;
    public static final int KEY_ANNOUNCEMENT = 144;
    public static final int KEY_NEWS_INFORMATION_FLOW = 121;
    public static final int KEY_ARTICLE_HC = 143;

    public static final int KEY_ADS_LEVITATION_BOTTOM = 122;
    public static final int KEY_SLIDE_NOTICE = 113;

    public static final int KEY_NEWS_SLIDE = 77;
    public static final int KEY_HOT_FUND = 101;
    public static final int KEY_TAB_NEWS = 102;
    public static final int KEY_NEWS_WALLSTREET = 100016;

    public static final int KEY_JXLC = 100014;
    public static final int KEY_JRRD = 22;
    public static final int KEY_DPYD = 10008;
    public static final int KEY_DXJL = 28;
    //新股申购
    public static final int KEY_XGSG = 10002;
    //黄金顾问
    public static final int KEY_GOLD_ADVISER = 10004;
    //荣信理财
    public static final int KEY_RXLC = 10003;
    //公告
    public static final int KEY_NOTICE = 10007;
    //指导顾问
    public static final int KEY_GU_ZHI = 10001;

    //直播间
    public static final int KEY_LIVE_ROOM = 10010;

    public static final int KEY_TWO_ENTRY = 201;
    public static final int KEY_ZDFB = 202;
    //金股/集合理财
    public static final int KEY_COLLECTIVE_FINANCING = 10014;

    public static final int KEY_TGGD = 133;
    /**
     * This is the only negative key in the table.
     */
    public static final int KEY_NEWS_DJZX = -99998;


    /**
     * By default every node asks to be inflated; AdsList overrides this to inflate only once.
     */
    @Override
    public boolean infalteView(FirstpageNodeCreatorQs firstpageNodeCreatorQs) {
        return true;
    }

    /**
     * The default returns null, which leaves the creator nothing to use; subclasses that keep or
     * adapt the inflated view override this.
     */
    @Override
    public View initNodeView(FirstpageNodeCreatorQs firstpageNodeCreatorQs, View view, int i) {
        return null;
    }

    /**
     * By default adding to the parent is always allowed.
     */
    @Override
    public boolean addNodeView(LinearLayout parentView, AbsFirstpageNodeQs oPageNode) {
        return true;
    }

    /**
     * By default this reports false, meaning the node adds no view itself.
     */
    @Override
    public boolean addView(LinearLayout mParentViews, AbsFirstpageNodeQs nodeView) {
        return false;
    }

    /**
     * By default this returns true for every node.
     */
    @Override
    public boolean createNodeEvent() {
        return true;
    }

    /**
     * Changes the layout used by subclasses that read layoutId in getLayoutId; subclasses with a
     * fixed layout ignore it.
     */
    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

}
