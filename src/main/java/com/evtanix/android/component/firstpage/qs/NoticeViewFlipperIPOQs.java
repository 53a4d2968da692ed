/*
 * A home-page strip that cycles IPO subscription notices vertically in a
 * DynamicVerticalViewFlipper. requestIPNotice stores the URL and runs requestNoticeTask on a pool
 * thread, which fetches and parses the JSON. It then posts the new list to the UI handler and
 * queues HANDLER_UPDATE_DATA, so the list is replaced before the update message is handled. The
 * update shows the strip with the first item and starts a 5-second auto-advance, or shows an empty
 * message or hides the strip, depending on the "firstpage_slide_nodata_show" setting. The flipper
 * pulls each view through getNextView, which alternates between two inflated item views.
 * onBackground and onForeground stop and restart the cycling.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.DynamicVerticalViewFlipper;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeParam;
import unnamed.ThreadPoolManager;

/**
 * 轮播显示的新股申购信息
 */
public class NoticeViewFlipperIPOQs extends LinearLayout
        implements DynamicVerticalViewFlipper.ViewFlipperListener, Component {

    public static final int HANDLER_UPDATE_DATA = 1;
    public static final String SGCODE = "SGCODE";
    public static final String SGDATE = "SGDATE";
    public static final String STOCKNAME = "STOCKNAME";
    public static final String FXJG = "FXJG";
    public static final String SSDD = "SSDD";
    public static final String TYPE = "TYPE";
    public static final String DATA = "data";

    /**
     * Value that optJsonInt returns when an item has no TYPE key in either case.
     */
    public static final int INVALID_TYPE = -1;//结果中type不存在
    public static final int XG_TYPE = 0;//适合新股申购

    /**
     * Delay in milliseconds between automatic advances.
     */
    public static final int CYCLE_GAP = 5000;//自动滚动的周期

    public DynamicVerticalViewFlipper viewContent;
    public ArrayList<NoticeItem> allNotices;
    public ArrayList<View> allNoticeViews;
    /**
     * Starts at -1 so that the first getNextView call shows index 0.
     */
    public int mCurrentIndex = -1;
    /**
     * True until the layout has inflated, and again after onBackground; while true the cycling
     * runnable stops rescheduling itself.
     */
    public boolean isBackground = true;
    public String ipoUrl;
    public ViewStateListener listener;

    /**
     * 0 means hide the strip when there are no notices; any other value shows the "no IPO today"
     * text instead.
     */
    public int isNoDataShow = 0;

    public NoticeViewFlipperIPOQs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoticeViewFlipperIPOQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeViewFlipperIPOQs(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        isBackground = false;
        viewContent = (DynamicVerticalViewFlipper) findViewById(R.id.notice_content);
        viewContent.setmOnViewFlipperListener(this);
        // The setting is read once, at inflation.
        isNoDataShow = MiddlewareProxy.getFunctionManager().getIntValue("firstpage_slide_nodata_show", 0);
    }

    public void setNoticeViewStateListener(ViewStateListener listener) {
        this.listener = listener;
    }

    /**
     * 设置接口地址并请求新股申购数据
     *
     * @param ipoUrl 接口地址
     */
    public void requestIPNotice(String ipoUrl) {
        if (TextUtils.isEmpty(ipoUrl)) {
            return;
        }
        setIpoUrl(ipoUrl);
        // Empty URLs are ignored, so the previous URL and the previous notices stay in place.
        ThreadPoolManager.getExecutor().execute(requestNoticeTask);
    }

    public Runnable requestNoticeTask = new Runnable() {

        // The method is synchronized on this Runnable, so fetches started here and from
        // onForeground run one at a time.
        @Override
        public synchronized void run() {
            String responseJson = HexinUtils.requestJsonString(getIpoUrl());
            // The result is null for an empty response, or a partial list if the JSON fails to
            // parse partway through.
            final ArrayList<NoticeItem> notices = parseJsonString(responseJson);
            // The Runnable and the message below go to the same handler queue in that order, so
            // allNotices is replaced on the UI thread before HANDLER_UPDATE_DATA reads it.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (allNotices != null && allNotices.size() > 0) {
                        allNotices.clear();
                    }
                    allNotices = notices;
                }
            });
            uiHandler.sendEmptyMessage(HANDLER_UPDATE_DATA);

        }
    };


    /**
     * Created by a field initializer with no Looper argument, so it handles messages on the thread
     * that constructed this view.
     */
    public class UiHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_UPDATE_DATA:
                    if (allNotices == null || allNotices.size() == 0) {
                        if (isNoDataShow == 0) {
                            showOrHideMyself(View.GONE);
                        } else {
                            showOrHideMyself(View.VISIBLE);
                            // The flipper advances once right away, so a new view from getNextView
                            // replaces the old content.
                            viewContent.flingToNext();
                            // With no data there is nothing to rotate, so any pending auto-advance
                            // is cancelled.
                            iteratorViews(false);
                        }
                    } else {
                        showOrHideMyself(View.VISIBLE);
                        viewContent.flingToNext();
                        iteratorViews(true);
                    }
                    break;
            }
        }
    }

    /**
     * The listener is told first, so the host can adjust its own layout; then only the flipper's
     * visibility changes, not this layout's.
     */
    private void showOrHideMyself(int visibility) {
        if (listener != null) {
            listener.notifyViewState(visibility);
        }
        viewContent.setVisibility(visibility);
    }

    /**
     * Wraps the index with modulo, e.g. with 3 notices successive calls show index 0, 1, 2, 0.
     */
    @Override
    public View getNextView() {
        if (allNotices == null || allNotices.size() == 0) {
            return getNoticeEmptyView();
        }
        mCurrentIndex++;
        mCurrentIndex %= allNotices.size();
        return getNoticeItemView(allNotices.get(mCurrentIndex));
    }

    //判断是不是符合适合新股申购
    public boolean isJump2XG() {
        // With no notices the result is true. Otherwise it is true only if some item has type
        // XG_TYPE or has no TYPE key at all.
        if (allNotices == null || allNotices.size() == 0) {
            return true;
        }
        boolean isValid = false;
        for (NoticeItem item : allNotices) {
            if (item.type == XG_TYPE || item.type == INVALID_TYPE) {
                isValid = true;
                break;
            }
        }
        return isValid;
    }

    /**
     * The two views are created lazily, once, and then reused.
     */
    private View getNoticeItemView(NoticeItem item) {
        if (allNoticeViews == null) {
            allNoticeViews = new ArrayList<View>(2);
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.firstpage_ipo_flipper_item, null);
            View view2 = LayoutInflater.from(getContext()).inflate(
                    R.layout.firstpage_ipo_flipper_item, null);
            allNoticeViews.add(view);
            allNoticeViews.add(view2);
        }
        //这里保证两个view轮回使用
        View view = allNoticeViews.get(0);
        // The view already attached to a parent is the one on screen, so the detached one is
        // filled and returned.
        if (view.getParent() != null) {
            view = allNoticeViews.get(1);
        }

        TextView textView = (TextView) view
                .findViewById(R.id.tv_text_notice);
        // A null item returns the reused view with its previous text unchanged.
        if (item != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(item.stockName);
            sb.append("(");
            sb.append(item.stockCode);
            sb.append(")");
            // Text has the form "Name(CODE)    申购价格  price".
            sb.append("    申购价格");
            sb.append("  ");
            sb.append(item.issuePrice);
            String strText = sb.toString();
            textView.setText(strText);
            textView.setTextColor(ThemeManager.getColor(
                    getContext(), R.color.text_dark_color));
        }
        return view;
    }

    private View getNoticeEmptyView() {
        if (allNoticeViews == null) {
            allNoticeViews = new ArrayList<View>(2);
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.firstpage_ipo_flipper_item, null);
            View view2 = LayoutInflater.from(getContext()).inflate(
                    R.layout.firstpage_ipo_flipper_item, null);
            allNoticeViews.add(view);
            allNoticeViews.add(view2);
        }
        //这里保证两个view轮回使用
        View view = allNoticeViews.get(0);
        if (view.getParent() != null) {
            view = allNoticeViews.get(1);
        }
        TextView textView = (TextView) view
                .findViewById(R.id.tv_text_notice);
        textView.setText(getResources().getString(R.string.today_has_no_ipo));
        textView.setTextColor(ThemeManager.getColor(
                getContext(), R.color.text_dark_color));
        return view;
    }

    @Override
    public void onBackground() {
        isBackground = true;
        iteratorViews(false);
    }

    @Override
    public void onForeground() {
        // Restarting only happens when more than one notice is loaded, and a fetch is started
        // again if nothing has been loaded yet.
        isBackground = false;
        iteratorViews(true);
        if (allNotices == null || allNotices.size() == 0) {
            ThreadPoolManager.getExecutor().execute(requestNoticeTask);
        }
    }

    @Override
    public void onActivity() {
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
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }
    
    @Override
    public View getPreView() {
        return null;
    }

    /**
     * Always intercepts, so child views never receive touches and this layout's own touch handling
     * gets every event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    //轮播需要的处理
    public void iteratorViews(boolean isStart) {
        if (viewContent == null || viewContent.getHandler() == null) {
            return;
        }
        if (isStart) {
            // Zero or one notice gives nothing to rotate, so no timer is started.
            if (allNotices == null || allNotices.size() <= 1) {
                return;
            }
            // Removing the callback first keeps repeated start calls from stacking several timers.
            viewContent.getHandler().removeCallbacks(runnable);
            viewContent.getHandler().postDelayed(runnable, CYCLE_GAP);
        } else {
            viewContent.getHandler().removeCallbacks(runnable);
        }
    }

    /**
     * Advances the flipper and then reschedules itself every CYCLE_GAP ms. Once isBackground is
     * set it returns without rescheduling, which ends the loop until iteratorViews(true) runs
     * again.
     */
    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (isBackground) {
                return;
            }
            if (viewContent != null && viewContent.getHandler() != null) {
                viewContent.flingToNext();
                viewContent.getHandler().removeCallbacks(runnable);
                viewContent.getHandler().postDelayed(runnable, CYCLE_GAP);
            }
        }
    };

    //解析数据
    public ArrayList<NoticeItem> parseJsonString(String string) {
        ArrayList<NoticeItem> list = new ArrayList<NoticeItem>();
        // An empty input returns null rather than an empty list, so callers treat both null and
        // size 0 as having no data.
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(string);
            // A missing "data" array or a malformed item stops the loop, and the items added so
            // far are still returned.
            JSONArray jsonArray = jsonObject.getJSONArray(DATA);
            for (int i = 0; i < jsonArray.length(); i++) {
                NoticeItem item = new NoticeItem();
                JSONObject itemObject = jsonArray.getJSONObject(i);
                item.stockName = optJsonString(STOCKNAME, itemObject);
                item.stockCode = optJsonString(SGCODE, itemObject);
                item.issuePrice = optJsonString(FXJG, itemObject);
                item.issueDate = optJsonString(SGDATE, itemObject);
                item.issuePlace = optJsonString(SSDD, itemObject);
                item.type = optJsonInt(TYPE, itemObject);
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Tries the upper-case key and then its lower-case form, e.g. "SGCODE" and then "sgcode"; ""
     * is returned when neither exists.
     */
    private String optJsonString(String label, JSONObject object) {
        String str = "";
        if (TextUtils.isEmpty(label) || object == null) {
            return str;
        }
        if (object.has(label)) {
            str = object.optString(label);
        } else if (object.has(label.toLowerCase())) {
            str = object.optString(label.toLowerCase());
        }
        return str;
    }


    /**
     * Same lookup order as optJsonString, but INVALID_TYPE is returned when neither key exists.
     */
    private int optJsonInt(String label, JSONObject object) {
        int type = INVALID_TYPE;
        if (TextUtils.isEmpty(label) || object == null) {
            return type;
        }
        if (object.has(label)) {
            type = object.optInt(label);
        } else if (object.has(label.toLowerCase())) {
            type = object.optInt(label.toLowerCase());
        }
        return type;
    }

    public void setFlipperTheme() { // 主题变化时刷新文字颜色
        if (allNoticeViews == null || allNoticeViews.size() <= 0) {
            return;
        }
        // Only an item whose root is a ViewGroup with a TextView as its first child is recoloured;
        // others are skipped.
        for (View itemView : allNoticeViews) {
            if (itemView instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) itemView;
                if (viewGroup.getChildAt(0) == null
                        || !(viewGroup.getChildAt(0) instanceof TextView)) {
                    continue;
                }
                TextView textView = (TextView) viewGroup.getChildAt(0);
                textView.setTextColor(ThemeManager.getColor(
                        getContext(), R.color.text_dark_color));
            }
        }

    }

    public static class NoticeItem {
        public String stockName = ""; //股票名称
        public String stockCode = ""; //股票code
        public String issuePrice = ""; //申购价格
        public String issueDate = ""; //申购日期
        public String issuePlace = ""; //上市地点
        /**
         * Left at 0 by default; parseJsonString always sets it from optJsonInt.
         */
        public int type;
    }

    public String getIpoUrl() {
        return ipoUrl;
    }

    public void setIpoUrl(String ipoUrl) {
        this.ipoUrl = ipoUrl;
    }

    public UiHandler uiHandler = new UiHandler();

    public interface ViewStateListener {
        void notifyViewState(int state);
    }
}
