/*
 * Shows up to eight recommended apps as a four-column icon grid, plus a link to more
 * recommendations. requestData asks HXRecommendModel for the list. Its listener stores the result
 * and posts UPDATE_IMAGE to MyHandler, which rebuilds the grid on the handler's thread. Clicking
 * an icon maps the view id back to its list entry and opens a download dialog for its URL, while
 * the link opens another frame.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.CbasTracker;
import unnamed.HotRecommendItem;
import unnamed.Logger2;

/**
 * 推荐应用程序。
 */
public class HXRecommendApp extends RelativeLayout implements View.OnClickListener {

    public HXRecommendModel recommendModel;

    /**
     * Created in init, so it is bound to the Looper of the thread that inflates the view.
     */
    public MyHandler myHanlder;

    public TextView hotRecommend;

    public View hotDivision;

    public TableLayout table;

    public static final int COL_NUM = 4;

    public static final int MAX_NUM = 8;

    /**
     * Grid item ids are the index plus this offset, which onClick subtracts to find the entry.
     */
    public static final int INDEX_VIEWID = 100;

    public static final int UPDATE_IMAGE = 1;

    public static final int REQUEST_STATUS_REQUEST_FINISH = 2;

    public Vector<RelativeLayout> recommendItems = new Vector<RelativeLayout>();

    public List<HotRecommendItem> hxAppList;

    public MyNotifyUpdateDataListener myNotifyUpdateListener;

    public HXRecommendApp(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        table = (TableLayout) findViewById(R.id.table);
        hotRecommend = (TextView) findViewById(R.id.more_hot_recommend);
        hotRecommend.setTextColor(ThemeManager.getColor(getContext(), R.color.hangqing_xuangu_rukou_textcolor));
        /**
         * 配置文件控制是否显示 "更多热点推荐"
         */
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        // Only a config value of 0 hides the link. With no FunctionManager, the link stays shown.
        if (fm != null && fm.getInt("system_avaible_hotCommond", 1) == 0) {
            hotRecommend.setVisibility(View.GONE);
        }
        hotRecommend.setOnClickListener(this);
        hotRecommend.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.system_config_background));

        myHanlder = new MyHandler();
        recommendModel = new HXRecommendModel(getContext());
        myNotifyUpdateListener = new MyNotifyUpdateDataListener();
        recommendModel.setUpdateDataListener(myNotifyUpdateListener);
        hotDivision = findViewById(R.id.hot_division);
        changeBackage();
    }

    public void changeBackage() {
        hotDivision.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }

    private void setData(List<HotRecommendItem> hxAppList) {
        this.hxAppList = hxAppList;
    }

    private void setItemData() {
        // Rebuilds from scratch each time, so repeated updates don't stack rows or items.
        table.removeAllViews();
        recommendItems.clear();

        List<TableRow> rowList = new ArrayList<TableRow>();
        // Example: 10 items show 8, and 3 items give one row of three.
        int size = Math.min(MAX_NUM, hxAppList.size());

        for (int i = 0; i < size; i++) {
            RelativeLayout item = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_hx_recommend_item, null);
            ImageView img = (ImageView) item.findViewById(R.id.hx_recommend_item_image);
            TextView text = (TextView) item.findViewById(R.id.hx_recommend_item_content);

            HotRecommendItem hra = hxAppList.get(i);
            // A null entry stops the build, leaving the rows added so far and isSetData unchanged.
            if (hra == null) {
                return;
            }

            String title = hra.getTitle();

            Bitmap bitmap = recommendModel.getBitmap(hra);
            if (bitmap != null) {
                img.setImageBitmap(bitmap);
            }

            text.setText(title);
            item.setId(i + INDEX_VIEWID);
            item.setOnClickListener(this);

            // New rows start at index 0 and 4, matching i / COL_NUM below, so items 0-3 go in row
            // 0 and items 4-7 go in row 1.
            if (i == 0 || i == 4) {
                TableRow row = new TableRow(getContext());
                rowList.add(row);
                table.addView(row);
            }

            TableRow row = rowList.get(i / COL_NUM);
            row.addView(item);
            recommendItems.add(item);

        }
        // The divider appears only when the link is visible.
        if (hotRecommend.getVisibility() == View.VISIBLE) {
            hotDivision.setVisibility(View.VISIBLE);
        }
        isSetData = true;
        invalidate();
    }

    public void requestData() {
        recommendModel.request();
    }

    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only UPDATE_IMAGE is handled. Other codes are dropped.
            int status = Integer.valueOf(msg.what);
            switch (status) {
            case UPDATE_IMAGE:
                setItemData();
                break;
            default:
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v == hotRecommend) {
            CbasTracker.logCurrentPageEvent("gengduotuijian");
            MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2033));
        } else {
            // Example: a click on the view with id 102 selects entry 2. Ids outside the list are
            // logged as warnings.
            int index = v.getId() - INDEX_VIEWID;
            int size = hxAppList.size();
            if (index >= 0 && index < size) {
                String hxRecommendAppType = null;
                try {
                    HotRecommendItem hra = hxAppList.get(index);
                    String url = hra.getUrl();
                    String title = hra.getTitle();
                    String iconUrl = hra.getImageUrl();

                    // Returning here skips the tracking call below.
                    if (url == null)
                        return;

                    hxRecommendAppType = "HXRecommendApp.Id_" + hra.getId();
                    // The download file name is the current time in milliseconds plus .apk.
                    EQSiteInfoBean info = HexinUtils.buildEQSiteInfoBean(url, System.currentTimeMillis() + ".apk", title, iconUrl);
                    HexinUtils.showLoadingDialog(getContext(), info);

                } catch (Exception e) {
                    // A failure while building or showing the dialog is printed, and the event is
                    // still logged if its type was set.
                    e.printStackTrace();
                }
                CbasTracker.logEventIfNotEmpty(hxRecommendAppType, 1);
            } else {
                Logger2.logWarning("AM_SETTING", "click position is wrongful position =" + index);
            }
        }

    }

    public class MyNotifyUpdateDataListener implements HXRecommendModel.UpdateDataListener {

        public MyNotifyUpdateDataListener() {
        }

        @Override
        public void onNotifyUpdateData(List<HotRecommendItem> result) {
            // The list is stored on the notifying thread, and the grid is built later by
            // MyHandler, since the message is queued after setData.
            setData(result);//设置数据
            Message msg = Message.obtain();
            msg.what = UPDATE_IMAGE;
            myHanlder.sendMessage(msg);
        }
    }

    public void clearListener() {
        // Detaches this view's listener from the model, so later results don't rebuild the grid.
        recommendModel.clearUpdateDataListener();
    }

    public boolean isSetData = false;

    public boolean isSetData() {
        return isSetData;
    }

}
