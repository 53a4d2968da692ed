/*
 * Wires a popup-style list of menu items (an OrderList) with a header title and a clickable footer
 * that carries a red tip marker. The layout's own inflation must finish first, since
 * onFinishInflate looks up the child views and attaches the footer click handler. After that,
 * setData fills the list and keeps menuItemList aligned with its rows so getItemID can map a row
 * position back to a data id. A footer click notifies the registered FooterClickListeners, logs
 * the event, requests navigation and retires the red tip. onMeasure caps the list height on tall
 * content.
 */
package com.evtanix.android.component.curve;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.OrderList;
import com.evtanix.android.view.RedTipTextView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.CbasTracker;
import unnamed.TipGuideStore;

public class CurveButtonLayout extends LinearLayout implements View.OnClickListener {
    public static final String CBAS_PREFIX = "zhibiaoshezhi";
    public TextView mHeaderView;
    public RedTipTextView mFooterView;
    public OrderList mOrderList;
    /**
     * Row models handed to mOrderList; setData clears and rebuilds it so its index i always
     * matches menuItemList index i.
     */
    public Vector<OrderList.OrderItem> orderListdata = new Vector<>();
    public List<FooterClickListener> listeners = new ArrayList<>();
    public View curveFooterLayout;
    public List<EQMenuItem> menuItemList = new ArrayList();

    public interface FooterClickListener {
        void onFooterClick();
    }

    public CurveButtonLayout(Context context) {
        super(context);
    }

    public CurveButtonLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void addClickListener(FooterClickListener footerClickListener) {
        listeners.add(footerClickListener);
    }

    public void clearOrderListItemClickListener() {
        if (mOrderList != null) {
            mOrderList.removeListener();
        }
    }

    /**
     * Relies on menuItemList being filled in the same order as the list rows, which setData
     * guarantees; a position at or past the end returns -1 instead of throwing.
     */
    public int getItemID(int position) {
        if (menuItemList == null || menuItemList.size() <= position) {
            return -1;
        }
        return menuItemList.get(position).getDataId();
    }

    @Override
    public void onClick(View view) {
        // Only the footer container is wired to this handler in onFinishInflate, so other views
        // never reach the body.
        if (view == curveFooterLayout) {
            // Listeners run in registration order, all before the event log and navigation below.
            synchronized (listeners) {
                if (listeners != null && !listeners.isEmpty()) {
                    for (FooterClickListener footerClickListener : listeners) {
                        footerClickListener.onFooterClick();
                    }
                }
            }
            CbasTracker.logCurrentPageEvent(CBAS_PREFIX);
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 1724, false));
            // Hides the red tip at once, and markTipShown records it so the next onFinishInflate
            // also starts with the tip hidden.
            mFooterView.setRedTipVisibility(2);
            TipGuideStore.markTipShown("key_curvetechdialogguide");
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mOrderList = (OrderList) findViewById(R.id.curve_button_orderlist);
        mHeaderView = (TextView) findViewById(R.id.curve_button_header);
        mFooterView = (RedTipTextView) findViewById(R.id.curve_button_footer);
        curveFooterLayout = findViewById(R.id.curve_footer_layout);
        curveFooterLayout.setOnClickListener(this);
        // The stored tip state decides the starting marker: View.VISIBLE when the tip still needs
        // showing, otherwise 2, the same value onClick passes after the tip is marked shown.
        boolean booleanValue = TipGuideStore.needShowTip("key_curvetechdialogguide");
        RedTipTextView redTipTextView = mFooterView;
        int i = 0;
        if (booleanValue) {
            i = View.VISIBLE;
        } else {
            i = 2;
        }
        redTipTextView.setRedTipVisibility(i);
    }

    @Override
    public void onMeasure(int w, int h) {
        super.onMeasure(w, h);
        // Example: with heightPixels 2000 the limit is 1600; a measured height of 1700 sets the
        // list's height to 1400 (70%). The new params take effect on a later layout pass, and
        // nothing here restores the old height if the content later shrinks.
        double maxHeight = getResources().getDisplayMetrics().heightPixels * 0.8d;
        if (maxHeight <= getMeasuredHeight()) {
            LinearLayout.LayoutParams orderlistlParams = (LayoutParams) mOrderList.getLayoutParams();
            orderlistlParams.height = (int) (0.7d * ((double) getResources().getDisplayMetrics().heightPixels));
            mOrderList.setLayoutParams(orderlistlParams);
        }
    }

    public void removeListener() {
        listeners.clear();
    }

    public void setCurveFooterLayouGone() {
        if (curveFooterLayout != null && curveFooterLayout.getVisibility() != View.GONE) {
            curveFooterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Needs onFinishInflate to have run, since it uses mHeaderView and mOrderList. A null list
     * returns early and keeps the previous rows and title.
     */
    public void setData(List<EQMenuItem> menuItems, String str, int currentItem, boolean z) {
        if (menuItems == null) {
            return;
        }
        // An out-of-range selection falls back to the first row. For example, with 5 items and
        // currentItem 7, row 0 is selected.
        if (currentItem >= menuItems.size() || currentItem < 0) {
            currentItem = 0;
        }
        setHeadTitle(str);
        menuItemList.clear();
        orderListdata.clear();
        for (int i = 0; i < menuItems.size(); i++) {
            EQMenuItem menuItem = menuItems.get(i);
            // Each row takes only the item's title; everything else about an item is reached later
            // through menuItemList and getItemID.
            OrderList.OrderItem orderItem = new OrderList.OrderItem();
            orderItem.setTitle(menuItem.getTitle());
            orderListdata.add(orderItem);
        }
        // A false flag hides the footer, but a true flag never shows it again, so once hidden it
        // stays gone for this view.
        if (!z) {
            setCurveFooterLayouGone();
        }
        menuItemList.addAll(menuItems);
        mOrderList.setData(orderListdata);
        mOrderList.setCurrentSelected(currentItem);
    }

    public void setHeadTitle(String str) {
        mHeaderView.setText(str);
    }

    public void setOrderListItemClickListener(OrderList.ItemSelectListener itemSelectListener) {
        if (mOrderList != null) {
            mOrderList.addClickListener(itemSelectListener);
        }
    }
}
