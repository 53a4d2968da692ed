/*
 * Drives the first page's floating ad icon, which is shown through the shared LevitationView
 * singleton. requestWeb fetches the ad config synchronously from the node's url and keeps the
 * first item's jump and picture URLs. It then re-reads the close state and hands the entry to the
 * callback. A per-user date in shared preferences records that the user closed the icon;
 * resetVisibility turns it into isCloseToday, which onContentUpdate and onForeground use to add or
 * remove the view. Two boolean resources choose the parsing mode (adId query and "jumpurl" key
 * versus "url" key and entry icon) and circle crop versus theme transform.
 */
package com.evtanix.android.component.firstpage.qs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.glide.transformations.CropCircleTransformation;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.LevitationBottomView;
import com.evtanix.android.view.LevitationView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

import unnamed.DateUtil;
import unnamed.FirstpageNodeEntity;
import unnamed.HttpRequestFactory;
import unnamed.NodeDataCallback;
import unnamed.SharedPrefUtils;
import unnamed.ToastUtil;

public class FirstpageAdsLevitationQs extends AbsFirstpageNodeQs implements LevitationView.LevitationViewListener {
    /**
     * Filled from the first element of the response's data array; when it is empty, onClick falls
     * back to the entry's own jumpUrl.
     */
    public String jumpUrl;
    /**
     * Comes from the response in bottom-compatible mode, or is copied from entry.iconUrl in the
     * other mode; while it is empty no icon is loaded.
     */
    public String iconUrl;
    public boolean isCloseToday;  //用户今天是否点击过关闭
    /**
     * The preference file and key prefix are joined with the user id, so each logged-in user keeps
     * a separate close date.
     */
    public static final String SP_LEVITATION_CONFIG = "_sp_levitation";
    public static final String SP_LEVITATION_CLOSE_STATUS = "sp_levitation_close_status_";
    public boolean isPicCenterCrop; // 是否裁剪为圆形
    public boolean isParsingSameAsBottom; // 解析配置是否和底部浮标一样
    /**
     * Added to the request URL only in bottom-compatible mode, giving url + "&adId=" + adId.
     */
    public static final String REQ_PARAM_ADID = "&adId=";
    public static final int SUCCESS = 0;
    public static final String RES_FLAG = "flag";
    public static final String RES_MSG = "msg";
    public static final String RES_DATA = "data";
    public static final String RES_PIC_URL = "picurl";
    public static final String RES_JUMP_URL = "jumpurl";
    public static final String RES_URL = "url";
    /**
     * Last entity received by onContentUpdate; onForeground replays it, and onClick does nothing
     * while it is null.
     */
    public FirstpageNodeEntity entry;

    public FirstpageAdsLevitationQs(Context context) {
        super(context);
    }

    public FirstpageAdsLevitationQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Both flags are read once after inflation and fix the parsing and image mode for the life
        // of the view.
        isPicCenterCrop = getResources().getBoolean(R.bool.firstpage_levitation_center_crop);
        isParsingSameAsBottom = getResources().getBoolean(R.bool.is_levitation_parsing_same_as_bottom);
        setOffsetTopAndBottom(-1);
        // Loading the close state here makes isCloseToday valid before the first onContentUpdate
        // or onForeground.
        resetVisibility();
    }

    @Override
    public void onContentUpdate(Object data) {
        FrameLayout androidRoot = MiddlewareProxy.getContainerAndroidRoot();
        // The floating view is only added or removed when the container root already contains the
        // ad view id.
        if (androidRoot != null && androidRoot.findViewById(R.id.firstpage_ads_levitation) != null) {
            if (isCloseToday) {
                LevitationView.getInstance(getContext()).remove();
            } else {
                LevitationView.getInstance(getContext()).add();
            }
        }

        entry = (FirstpageNodeEntity) data;
        // In bottom-compatible mode the icon URL comes from the web response, so the icon is only
        // reloaded once one was parsed; otherwise the entry's icon URL is taken over.
        if (isParsingSameAsBottom && !TextUtils.isEmpty(iconUrl)) {
            notifyThemeChanged();
        } else if (!isParsingSameAsBottom && entry != null && !TextUtils.isEmpty(entry.iconUrl)) {
            iconUrl = entry.iconUrl;
            notifyThemeChanged();
        }
    }

    @Override
    public void requestWeb(FirstpageNodeEntity entry, NodeDataCallback callback) {
        if (entry == null) {
            return;
        }
        String url = entry.url;
        String postParams = REQ_PARAM_ADID + entry.adId;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Runs on the calling thread. Any exception is swallowed, so the visibility reset
                // and the callback below still run.
                String jsonData = (String) HttpRequestFactory.create(url
                        + (isParsingSameAsBottom ? postParams : "")).execute().getResult();
                handleRequestResult(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The close state is re-read after each request, so a close recorded on an earlier day no
        // longer hides the icon.
        resetVisibility();
        callback.notifyNodeDataArrive(entry);
    }

    private void resetVisibility() {
        String dateData = SharedPrefUtils.getDefaultString(SP_LEVITATION_CONFIG, SP_LEVITATION_CLOSE_STATUS + MiddlewareProxy.getUserId());
        // True only when a stored date exists and is today. A missing key or a date from an
        // earlier day gives false, so the icon comes back the next day.
        isCloseToday = !TextUtils.isEmpty(dateData) && HexinUtils.isTodayDate(dateData, false);

        LevitationBottomView.getInstance(getContext()).setCloseByUser(isCloseToday);
    }

    @Override
    public void requestCache(FirstpageNodeEntity entry, NodeDataCallback callback) {
    }

    /**
     * 处理请求结果
     */
    private void handleRequestResult(String result) {
        try {
            JSONObject json = new JSONObject(result);
            String msg = json.optString(RES_MSG);
            // A flag of 0 means success, and only the first data element is used. On any other
            // flag a non-blank msg is shown as a toast for 2000 ms; optString returns an empty
            // string for a missing key, so trim is applied to a non-null value.
            if (json.optInt(RES_FLAG) == SUCCESS) {
                JSONArray array = json.optJSONArray(RES_DATA);
                if (array != null && array.length() > 0) {
                    JSONObject infoObj = array.optJSONObject(0);
                    jumpUrl = infoObj.optString(isParsingSameAsBottom ? RES_JUMP_URL : RES_URL);
                    iconUrl = infoObj.optString(RES_PIC_URL);
                }
            } else {
                if (!TextUtils.isEmpty(msg.trim())) {
                    ToastUtil.makeText(getContext(), msg, 2000).show();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        if (!TextUtils.isEmpty(iconUrl)) {
            // The current theme is appended as a query, so each theme gets its own Glide cache
            // entry. The image is either circle-cropped or passed through ThemeManager's bitmap
            // transform.
            Glide.with(getContext())
                    .load(iconUrl + "?" + ThemeManager.getCurrentTheme())
                    .transform(isPicCenterCrop ? new CropCircleTransformation(getContext()) :
                            new Transformation<Bitmap>() {
                                @Override
                                public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int i, int i1) {
                                    return BitmapResource.obtain(ThemeManager.getTransformedBitmap(resource.get()),
                                            Glide.get(getContext()).getBitmapPool());
                                }

                                @Override
                                public void updateDiskCacheKey(MessageDigest messageDigest) {
                                    // A constant key makes every load with this transform share
                                    // one disk-cache identity, on top of the URL.
                                    messageDigest.update("LevitationThemeTransformation".getBytes(CHARSET));
                                }
                            })
                    .into(LevitationView.getInstance(getContext()).getIcon());
        }
        // LevitationView is notified even when no icon URL is known.
        LevitationView.getInstance(getContext()).notifyThemeChanged();
    }

    @Override
    public void onForeground() {
        if (isCloseToday) {
            LevitationView.getInstance(getContext()).remove();
        } else {
            LevitationView.getInstance(getContext()).add();
        }
        if (entry != null) {
            onContentUpdate(entry);
        } else {
            // With no entry yet, the bundled default icon is shown.
            LevitationView.getInstance(getContext()).getIcon().setImageDrawable(getResources().getDrawable(R.drawable.icon));
        }

        // The listener is registered on every foreground so that the singleton's click and close
        // events reach this node.
        LevitationView.getInstance(getContext()).setListener(this);
    }

    @Override
    public void onBackground() {
        LevitationView.getInstance(getContext()).remove();
    }

    @Override
    public void onClick(LevitationView levitationView) {
        if (entry != null) {
            // Needs an Activity context, because the cast throws otherwise.
            JumpUtils.jump((Activity) getContext(), TextUtils.isEmpty(jumpUrl) ? entry.jumpUrl : jumpUrl, "");
        }
    }

    @Override
    public void onClose(LevitationView levitationView) {
        //记录用户关闭日期，当天不再显示
        SharedPrefUtils.saveDefaultString(SP_LEVITATION_CONFIG, SP_LEVITATION_CLOSE_STATUS + MiddlewareProxy.getUserId(), DateUtil.formatCurrentTime("yyyyMMdd"));
        // The flag makes the next onContentUpdate or onForeground remove the view.
        isCloseToday = true;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        LevitationView.getInstance(getContext()).remove();
    }
}
