package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.view.LevitationBottomView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.HttpRequestFactory;
import unnamed.NodeDataCallback;
import unnamed.SharedPrefUtils;
import unnamed.ToastUtil;

/**
 * Floating bar at the bottom of the first page (the bottom buoy): fills the shared
 * LevitationBottomView with the ad's title and summary, shows it while the page is in front, and
 * hides it for the rest of the day once the current user closes it. Its close state is the one
 * FirstpageAdsLevitationQs reads.
 */
public class FirstpageAdsLevitationBottomQs extends AbsFirstpageNodeQs implements LevitationBottomView.LevitationBottomViewListener {
    public static final String RES_TITLE = "title";
    public static final String RES_SUB_TITLE = "subtitle";
    public String jumpUrl;
    public String title;
    public String subTitle;
    public boolean isCloseToday;
    public FirstpageNodeEntity entry;

    public FirstpageAdsLevitationBottomQs(Context context) {
        super(context);
    }

    public FirstpageAdsLevitationBottomQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setOffsetTopAndBottom(-1);
        resetVisibility();
    }

    @Override
    public void onContentUpdate(Object data) {
        entry = (FirstpageNodeEntity) data;
        LevitationBottomView.getInstance(getContext()).setContent(title, subTitle);
        if (isCloseToday) {
            LevitationBottomView.getInstance(getContext()).remove();
        } else {
            LevitationBottomView.getInstance(getContext()).add();
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entry, NodeDataCallback callback) {
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(entry.url)) {
            try {
                String jsonData = (String) HttpRequestFactory.create(entry.url
                        + FirstpageAdsLevitationQs.REQ_PARAM_ADID + entry.adId).execute().getResult();
                handleRequestResult(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        resetVisibility();
        callback.notifyNodeDataArrive(entry);
    }

    @Override
    public void requestCache(FirstpageNodeEntity entry, NodeDataCallback callback) {
    }

    private void resetVisibility() {
        String dateData = SharedPrefUtils.getDefaultString(FirstpageAdsLevitationQs.SP_LEVITATION_CONFIG,
                FirstpageAdsLevitationQs.SP_LEVITATION_CLOSE_STATUS + MiddlewareProxy.getUserId());
        isCloseToday = !TextUtils.isEmpty(dateData) && HexinUtils.isTodayDate(dateData, false);
        LevitationBottomView.getInstance(getContext()).setCloseByUser(isCloseToday);
    }

    private void handleRequestResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String msg = json.optString(FirstpageAdsLevitationQs.RES_MSG);
            if (json.optInt(FirstpageAdsLevitationQs.RES_FLAG) == FirstpageAdsLevitationQs.SUCCESS) {
                JSONArray array = json.optJSONArray(FirstpageAdsLevitationQs.RES_DATA);
                if (array != null && array.length() > 0) {
                    JSONObject infoObj = array.optJSONObject(0);
                    jumpUrl = infoObj.optString(FirstpageAdsLevitationQs.RES_JUMP_URL);
                    title = infoObj.optString(RES_TITLE);
                    subTitle = infoObj.optString(RES_SUB_TITLE);
                }
            } else if (!TextUtils.isEmpty(msg.trim())) {
                ToastUtil.makeText(getContext(), msg, 2000).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        LevitationBottomView.getInstance(getContext()).notifyThemeChanged();
    }

    @Override
    public void onForeground() {
        LevitationBottomView.getInstance(getContext()).setListener(this);
        if (entry != null) {
            onContentUpdate(entry);
        }
    }

    @Override
    public void onBackground() {
        LevitationBottomView.getInstance(getContext()).remove();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        LevitationBottomView.getInstance(getContext()).remove();
    }

    @Override
    public void onClick(LevitationBottomView view) {
        if (entry != null) {
            JumpUtils.jump((Activity) getContext(), TextUtils.isEmpty(jumpUrl) ? entry.jumpUrl : jumpUrl, "");
        }
    }

    @Override
    public void onClose(LevitationBottomView view) {
        //记录用户关闭日期，当天不再显示
        SharedPrefUtils.saveDefaultString(FirstpageAdsLevitationQs.SP_LEVITATION_CONFIG,
                FirstpageAdsLevitationQs.SP_LEVITATION_CLOSE_STATUS + MiddlewareProxy.getUserId(),
                DateUtil.formatCurrentTime("yyyyMMdd"));
        isCloseToday = true;
    }
}
