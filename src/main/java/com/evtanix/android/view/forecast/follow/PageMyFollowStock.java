/*
 * Hosts the follow screen: a top summary unit and a stock list that both receive the same reply
 * model. On onForeground the reply is fetched on a pool thread by formatting the configured URL
 * with the user id and then parsing the JSON. The result is posted back to the UI thread, where it
 * is stored and handed to both views. A fetch starts only while no request is in flight and no
 * reply is stored; background and remove events are passed to the child views.
 */
package com.evtanix.android.view.forecast.follow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.RuntimeParam;
import unnamed.ConfigManager2;
import unnamed.KlineWidthHelper;
import unnamed.ThreadPoolManager;

public class PageMyFollowStock extends LinearLayout implements Component {

    public TopFollowUnit mTopFollowUnit;

    public View topDivider;

    public FollowStockList mFollowStockList;

    /**
     * Once non-null, later onForeground calls skip the request; a null result keeps it null, so
     * the next onForeground fetches again.
     */
    public FollowDataParse.FollowReplyModel mReplyModel;

    /**
     * Volatile because the pool thread clears it while the UI thread reads it.
     */
    public volatile boolean isRequestIng = false;

    public PageMyFollowStock(Context context) {
        super(context);
    }

    public PageMyFollowStock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageMyFollowStock(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    private void requestFollowData() {
        if (!isRequestIng && mReplyModel == null) {
            isRequestIng = true;
            ThreadPoolManager.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    final FollowDataParse.FollowReplyModel replyModel = FollowDataParse
                            .parseReplyData(HexinUtils.requestJsonString(String.format(
                                    ConfigManager2.getInstance().getString(R.string.http_follow_url_outer),
                                    MiddlewareProxy.getUserId())));
                    // The stored model and both views are changed only inside this posted
                    // runnable, on the UI thread.
                    post(new Runnable() {

                        @Override
                        public void run() {
                            mReplyModel = replyModel;
                            mTopFollowUnit.setDataModel(replyModel);
                            mFollowStockList.setDataModel(replyModel);
                        }
                    });
                    isRequestIng = false;
                }
            });
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mTopFollowUnit = (TopFollowUnit) findViewById(R.id.follow_top_unit);
        topDivider = findViewById(R.id.divide_below_top);
        topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_gray_background));
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.prediction_background));
        mFollowStockList = (FollowStockList) findViewById(R.id.follow_stocklist);
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        mTopFollowUnit.onBackgound();
        mFollowStockList.onBackground();
        // Clears KlineWidthHelper's state each time the page goes to the background.
        KlineWidthHelper.clear();
    }

    @Override
    public void onForeground() {
        // The request is started before the list resumes; the list receives the data later, when
        // the posted result runs.
        requestFollowData();
        mFollowStockList.onForeground();
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onRemove() {
        mFollowStockList.onRemove();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }
}
