/*
 * Holds a single inflated condition view (the "change view") for the new-order settings page. The
 * manager forwards page calls into that view by casting it to ConditionView or to a concrete type
 * such as JunXianView or MACDView. It also relays the view's callbacks back to
 * NewSettingPageListener. setChangeView must run before any method that casts mChangeView without
 * an instanceof check. setNotifyNewSettingPageListener must run before the view fires any
 * callback, because the listener is dereferenced without a null check.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.plat.android.R;

import unnamed.ConditionView;
import unnamed.ConditionViewEventListener;
import unnamed.NewSettingPageListener;

/**
 * 条件下单添加的视图管理类
 * 
 */
public class SettingViewManager implements ConditionViewEventListener {
    /**
     * Holds the view created by setChangeView. Most accessors below cast it to the type they
     * expect.
     */
    public View mChangeView;

    public static final int DELAY_TIME = 50;

    /**
     * 回调的页面事件
     */
    public NewSettingPageListener mNotifyNewSettingPageListener;

    /**
     * 根据子组件类型，重置ChangeView内部的箭头状态
     * 
     * @param whichChildTag
     */
    public void changeArrowStatus(int whichChildTag) {
        // Tag 0 targets a JunXianView. Tags 1 and 2 reset MACDView arrow 1, and tags 3 and 4 reset
        // arrow 3. Any other tag does nothing.
        switch (whichChildTag) {
            case 0:
                ((JunXianView) mChangeView).changeArrowStatus(false);
                break;
            case 1:
            case 2:
                ((MACDView) mChangeView).changeArrowStatus(1, false);
                break;
            case 3:
            case 4:
                ((MACDView) mChangeView).changeArrowStatus(3, false);
                break;
            default:
                break;

        }
    }

    /**
     * 当前页面处理了获取焦点的事件，对于子组件想要获取焦点的事件，只能通过父容器来分发处理,当子空间想要回撤焦点的时候
     */
    @Override
    public void removeFocus(boolean isNotifyChildGetFocus) {
        // Focus is owned by the page, so the child's request goes to the page listener along with
        // whether the child should get focus back.
        mNotifyNewSettingPageListener.reSetFocus(isNotifyChildGetFocus);

    }

    /**
     * 隐藏之前的变化的组件
     */
    public void removeChangeView() {
        // Besides detaching the view from its parent, a ConditionView is told to tear down and
        // loses this listener, so it no longer calls back into the manager.
        if (mChangeView != null) {
            if (mChangeView instanceof ConditionView) {
                ((ConditionView) mChangeView).remove();
                ((ConditionView) mChangeView).setConditionViewEventListener(null);
            }
            // 两个变化的组件可能是不一样的，所以当之前的变化组件出现的时候，去除之前的组件
            ((ViewGroup) mChangeView.getParent()).removeView(mChangeView);
        }
    }

    /**
     * Returns null when no view has been created. Otherwise the view must be a ConditionView, or
     * the cast fails.
     */
    public Object getViewData() {
        if (mChangeView == null) {
            return null;
        }
        return ((ConditionView) mChangeView).getData();
    }

    /**
     * 刷新子组件的主题
     */
    public void setTheme() {
        if (mChangeView instanceof ConditionView) {
            ((ConditionView) mChangeView).setChildTheme();
        }
    }

    public View getmChangeView() {
        return mChangeView;
    }

    /**
     * Returns null unless the current view is a JunXianView.
     */
    public SparseArray<String> getJunXianAllData() {
        if (mChangeView instanceof JunXianView) {
            return ((JunXianView) mChangeView).getJunXianAllData();
        }
        return null;
    }

    /**
     * 给ChangeView 初始化数据
     * 
     * @param someData
     */
    public void setViewData(Object someData) {
        // Null data is ignored, and the view keeps whatever it already shows.
        if (someData == null) {
            return;
        }
        ConditionView viewData = ((ConditionView) mChangeView);
        viewData.setData(someData);
    }

    public void hideSoftKeyboard() {
        ((ConditionView) mChangeView).hideSoftKeyboard();
    }

    public void setData(int viewType, String data) {

        // The viewType picks the setter. 0 is the JunXianView selection text, 1 and 2 are the
        // MACDView buy and sell cycle text, and 3 and 4 are the MACDView buy and sell state text.
        // Other values are ignored.
        switch (viewType) {
            case 3:
                ((MACDView) mChangeView).setStateMaiRuData(data);
                break;
            case 4:
                ((MACDView) mChangeView).setStateMaiChuData(data);
                break;
            case 1:
                ((MACDView) mChangeView).setMaiRuCycleTVData(data);
                break;
            case 2:
                ((MACDView) mChangeView).setMaiChuCycleTVData(data);
                break;
            case 0:
                ((JunXianView) mChangeView).setJunXianSelcetTVData(data);
                break;
            default:
                break;

        }
    }

    /**
     * 点击查询获取到全查询的数据之后，把常规的第一个，给对应的视图设置初始数据,并且初始化条件选择控件
     * 
     * @param strategyFuncsData
     */
    public void setDataFormMyOrder(String strategyFuncsData) {

        // Views that do not implement ConditionView silently skip the stored-order data.
        if (mChangeView instanceof ConditionView) {
            ((ConditionView) mChangeView).setDataFormMyOrder(strategyFuncsData);
        }

    }

    /**
     * 外界调用，创建ChangeView并设置布局参数
     * 
     * @param context
     * @param childId
     * @param parentId
     */
    public void setChangeView(Context context, int childId, int parentId) {
        // Inflates with no root, so the layout params are set here rather than taken from the XML
        // root.
        View contentView = LayoutInflater.from(context).inflate(childId, null);
        RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The new view is placed below the view with id parentId, so the container is expected to
        // be a RelativeLayout.
        childParams.addRule(RelativeLayout.BELOW, parentId);
        // Every change view gets the same fixed id, whichever layout it was inflated from.
        contentView.setId(R.id.condition_new_setting_change);
        contentView.setLayoutParams(childParams);
        mChangeView = contentView;
        // Only ConditionView instances get this manager as their event listener. Any other layout
        // receives no callbacks.
        if (contentView instanceof ConditionView) {
            ((ConditionView) contentView).setConditionViewEventListener(this);
        }
    }

    /**
     * change组件要回调的事件，去获取股票价格
     */
    @Override
    public String getStockPrice() {
        // The page listener supplies the latest price text, which views such as StockPriceView use
        // to decide how many decimals to allow.
        return mNotifyNewSettingPageListener.getStockPrice();
    }

    /**
     * change组件对用户输入的有效性进行校验后，通过这个方法让页面显示提示
     */
    @Override
    public void showConditionQuality(int type, String showTip) {
        // Validation messages from the view are shown by the page, not by the view itself.
        mNotifyNewSettingPageListener.showConditionQuality(type, showTip);

    }

    /**
     * change组件输入的数据点击确定按钮，让当前的页面选择对应的交易
     */
    @Override
    public void checkGoToPlacePage() {
        // The view's confirm action is handed to the page, which chooses the trade to place.
        mNotifyNewSettingPageListener.checkGoToPlacePage();
    }

    public void setNotifyNewSettingPageListener(NewSettingPageListener notifyNewSettingPageListener) {
        this.mNotifyNewSettingPageListener = notifyNewSettingPageListener;
    }

    /**
     * 通知止盈止损组件持仓数据
     */
    public void notifyChiCang(SparseArray<String> stockDMArray, SparseArray<Integer> listEarningStockArray) {
        // Position data reaches the view only when the current view is a ZhiYingZhiSunView.
        if (mChangeView instanceof ZhiYingZhiSunView) {
            ((ZhiYingZhiSunView) mChangeView).notifyChiCangView(stockDMArray, listEarningStockArray);
        }
    }

    /**
     * 页面显示时，通知子View
     */
    public void onShowView() {
        // Forwards the page's show event so the view can set itself up again, for example by
        // rebuilding its keyboard.
        if (mChangeView instanceof ConditionView) {
            ((ConditionView) mChangeView).showView();
        }
    }

    /**
     * 页面隐藏时，通知子View处理（如隐藏键盘）
     */
    public void onHideView() {
        // Forwards the page's hide event so the view can release resources such as its keyboard.
        if (mChangeView instanceof ConditionView) {
            ((ConditionView) mChangeView).hideView();
        }
    }

    /**
     * 请求均线的数据
     */
    public void requestJunXianData(boolean isNeedCanclePreData) {
        ((JunXianView) mChangeView).requestJunXianData(isNeedCanclePreData);
    }

    /**
     * 清除下输入框的数据
     */
    public void clearChildInputData() {
        // Only these three view types clear their input. For any other type the call does nothing.
        if (mChangeView instanceof StockPriceView) {
            ((StockPriceView) mChangeView).clearInputData();
        } else if (mChangeView instanceof ZhangDieFuView) {
            ((ZhangDieFuView) mChangeView).clearInputData();
        } else if (mChangeView instanceof ZhiYingZhiSunView) {
            ((ZhiYingZhiSunView) mChangeView).clearInputData();
        }
    }

    @Override
    public EQBasicStockInfo getStockInfo() {
        // Like the other callbacks, this goes straight to the page listener and needs it to be set
        // first.
        return mNotifyNewSettingPageListener.getStockInfo();
    }
}
