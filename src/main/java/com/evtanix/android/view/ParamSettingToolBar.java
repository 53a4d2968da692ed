/*
 * A LinearLayout that builds one centered TextView per label and keeps at most one of them
 * selected. A user tap moves the selection, logs an analytics event for the current page, and
 * synchronously notifies each registered PeriodChangeListener with the tapped index. Items exist
 * only after initToolBarModel or setSelectIndex. setSelectIndex rebuilds them on a later UI loop
 * pass. init reads sizes and flags from styled attributes. The Component lifecycle callbacks are
 * empty.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.framework.provider.ui.IHXUiManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXPageQueue;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.PeriodChangeListener;
import unnamed.RuntimeParam;

/**
 * 参数设置工具栏，点击条目切换选中状态并通知监听者
 *
 */
public class ParamSettingToolBar extends LinearLayout implements View.OnClickListener, Component {

    public String description;

    public int textLargeSize;
    public int textSize;

    public int itemPaddingBottom;
    public int bottomBarWidth;
    public int bottomBarHeight;
    public int selectBottonBarColor;
    public boolean isPageNaviTitle = false;
    public boolean hasRedPoint = false;
    public String[] contents;
    public String[] mCBASIds;    // ID定义

    public List<TextView> itemList;
    public TextView lastSelect;

    public List<PeriodChangeListener> periodChangeListenerList;

    public int buttonSplitHeight = 55;

    public ParamSettingToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ParamSettingToolBar(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Null listeners and duplicates are ignored, and the list is created lazily on the first add.
     */
    public void addStateChangeListener(PeriodChangeListener listener) {
        if (listener == null)
            return;
        if (periodChangeListenerList == null) {
            periodChangeListenerList = new ArrayList<PeriodChangeListener>();
        } else {
            if (periodChangeListenerList.contains(listener)) {
                return;
            }
        }
        periodChangeListenerList.add(listener);
    }

    /**
     * 关闭输入法
     */
    public void dismissDropDown() {
        // This hides the soft keyboard for this view's window before a selection changes.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void init(Context context, AttributeSet attrs) {
        description = "AndroidToolBar";

        if (context != null && attrs != null) {
            // Attributes are read by index into the HXUIToolBar styleable; any missing attribute
            // yields 0 or false.
            TypedArray attributeArray =
                    context.obtainStyledAttributes(attrs, R.styleable.HXUIToolBar);
            bottomBarWidth = (int) attributeArray.getDimension(4, 0);
            bottomBarHeight = (int) attributeArray.getDimension(3, 0);
            buttonSplitHeight = (int) attributeArray.getDimension(5, 0);
            itemPaddingBottom = attributeArray.getDimensionPixelSize(9, 0);

            textSize = attributeArray.getDimensionPixelSize(11, 0);
            textLargeSize = attributeArray.getDimensionPixelSize(10, 0);
            isPageNaviTitle = attributeArray.getBoolean(8, false);

            hasRedPoint = attributeArray.getBoolean(6, false);

            // The TypedArray must be recycled once reading is done.
            attributeArray.recycle();
        }
    }

    public void initToolBarModel(String[] contents) {
        // A null or empty array is ignored and leaves the previous contents in place; -1 builds
        // the items with none selected.
        if (contents != null) {
            if (contents.length > 0) {
                this.contents = contents;
                onInitItem(-1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismissDropDown();
        String cbasId = null;
        // The tag, if present, becomes the analytics id passed to sendCBAS.
        if (v.getTag() != null) {
            cbasId = v.getTag().toString();
        }
        // Tapping the item that is already selected does nothing: no event is logged and no
        // listener is notified.
        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        // The cast relies on this listener being installed only on the TextViews created in
        // onInitItem.
        TextView view = (TextView) v;
        view.setSelected(true);
        lastSelect = view;
        // The index reported to listeners and analytics is the item's position in itemList.
        int pos = itemList.indexOf(view);
        sendCBAS(cbasId, pos);
        postEvent(pos);// 通知监听者
    }

    public void onInitItem(int selectIndex) {
        if (contents == null) {
            return;
        }
        int size = contents.length;
        Context context = getContext();
        // Views are appended without clearing existing children; setSelectIndex removes all views
        // before calling this.
        itemList = new ArrayList<TextView>(size);
        for (int i = 0; i < size; i++) {
            TextView textView = new TextView(context);
            textView.setText(contents[i]);
            textView.setOnClickListener(this);
            // The item at selectIndex becomes lastSelect, so onClick treats it as already
            // selected.
            if (i == selectIndex) {
                lastSelect = textView;
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
            textView.setVisibility(View.VISIBLE);

            itemList.add(textView);
            textView.setGravity(Gravity.CENTER);
            addView(textView);
        }
        invalidate();

    }

    /**
     * post event to all observers
     */
    public void postEvent(int pos) {
        // Listeners run in registration order on the caller's thread.
        if (periodChangeListenerList != null) {
            for (PeriodChangeListener l : periodChangeListenerList) {
                l.onSelectedIndexChange(pos);
            }
        }
    }

    public void removeStateChangeListener(PeriodChangeListener listener) {
        if (listener == null) {
            return;
        }
        // Removing from a list that was never created just creates an empty one.
        if (periodChangeListenerList == null) {
            periodChangeListenerList = new ArrayList<PeriodChangeListener>();
        } else {
            if (periodChangeListenerList.contains(listener)) {
                periodChangeListenerList.remove(listener);
            }
        }
    }

    public void sendCBAS(String cbas, int pos) {
        // A null or blank id sends nothing.
        if (cbas == null || cbas.trim().length() <= 0) {
            return;
        }
        String srcid = null;
        IHXUiManager uimanager = MiddlewareProxy.getUiManager();
        if (uimanager == null) {
            return;
        }
        HXUIController page = uimanager.getCurFocusUIController();
        // A source id prefix is taken only when the focused controller is a page queue.
        if (page instanceof HXPageQueue) {
            srcid = page.getNode().getCbasId();
        }
        String cbasId = cbas;
        boolean isPageA = false;
        boolean isPageB = false;
        // 页面 id 2815、2590、2690、2822 需要按子页面发送埋点
        isPageA = (page.getId() == 2815) ? true : false;
        isPageB = page.getId() == 2590 ? true : false;
        // Only these four page ids log anything. They are treated as page queues, and pos selects
        // the sub-controller whose id is sent.
        if (page.getId() == 2690 || page.getId() == 2822
                || isPageA || isPageB) {

            SparseArray<HXUIController> uiControllers = ((HXPageQueue) page).getSubUIControllerList();
            int pageId = -1;
            // pos is checked against size() and then used as the SparseArray key.
            if (uiControllers != null && pos >= 0 && pos < uiControllers.size() && uiControllers.get(pos) != null) {
                pageId = uiControllers.get(pos).getId();
            }
            // If no sub-controller matches pos, nothing is logged.
            if (pageId == -1) {
                return;
            }

            /*
             * CbasEvent 以字符串形式接收页面 id
             */
            String pageIdString;
            if (pageId == -1) {
                pageIdString = "";
            } else {
                pageIdString = String.valueOf(pageId);
            }

            // Page 2815 logs with the numeric sub-page id and flag true.
            if (isPageA) {
                CbasTracker.logEventWithPageId(cbasId, pageId, true);
                return;
            } else if (srcid != null && srcid.trim().length() > 0) {
                // The source id is prefixed to the item id, so "a" and "b" give "ab", and the
                // event is logged with flag false.
                cbasId = srcid + cbasId;
                CbasTracker.logModelEventWithFlag(cbasId, new CbasEvent(pageIdString), false);
                return;
            } else {

                // Without a usable source id, the bare item id is logged with flag true.
                CbasTracker.logModelEventWithFlag(cbasId, new CbasEvent(pageIdString), true);
            }
        }
    }

    public void setSelectIndex(final int position) {
        // Posting runs the rebuild on the UI thread after pending work. Clearing the views first
        // stops items from accumulating.
        post(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                onInitItem(position);
            }
        });
    }

    /**
     * This moves the selection the same way onClick does, but it logs no analytics event and
     * notifies no listeners.
     */
    public void setShowClick(View v) {
        dismissDropDown();
        if (v == lastSelect) {
            return;
        }
        if (lastSelect != null) {
            lastSelect.setSelected(false);
        }
        TextView view = (TextView) v;
        view.setSelected(true);
        lastSelect = view;
        postInvalidate();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onRemove() {
    }

    /**
     * This always reports 0, whatever the message.
     */
    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }
}
