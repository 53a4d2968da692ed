/*
 * Fetches popup configuration as JSON from a URL built from a string resource, turns each entry
 * into a PopupItem, and shows the entries that pass their checks as text or image dialogs over the
 * current activity. loadPops runs the request and parsePops on a pool thread, stores the list in
 * popItems, then posts showRunnable to the UI thread. showRunnable filters each item by app type,
 * enabled status, version and display frequency, and records what was shown in shared preferences.
 * showPop then builds the dialog and hands it to the activity's DialogBuilder queue. The
 * singleton's fields (pageUrl, baseUrl, dialog sizes, popItems) are shared by all these steps, and
 * init must have run with a live activity before any request has a URL.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.evtanix.android.component.function.edit.JumpUtils;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.BitmapUtils2;
import unnamed.DateUtil;
import unnamed.DialogBuilder;
import unnamed.DialogFactory2;
import unnamed.DimenUtils;
import unnamed.HttpRequestFactory;
import unnamed.RuntimeDataManager;
import unnamed.ScreenUtils;
import unnamed.SharedPrefUtils;
import unnamed.StatusBarUtils;
import unnamed.ThreadPoolManager;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;

/**
 * 自定义弹窗管理器
 */
public class HomePopupDialog {

    /**
     * 单例实例
     */
    public static HomePopupDialog instance;

    /* SharedPreferences相关常量 */
    public static final String SP_NAME = "sp_home_pop";
    /**
     * Record keys are built as prefix + freq + "_" + id + "_" + isChange, with the day inserted
     * before isChange for daily items; e.g. freq 0, id 12, isChange 3 gives "recording_0_12_3".
     */
    public static final String RECORDING_PREFIX = "recording_";
    public static final String UNDERSCORE = "_";

    /* 展示频率类型定义 [0-固定时间段内显示一次; 1-单次; 2-每天一次] */
    /** 0-固定时间段内显示一次 */
    public static final int FREQ_TYPE_TIME_RANGE = 0;
    /** 1-单次 */
    public static final int FREQ_TYPE_ONCE = 1;
    /** 2-每天一次 */
    public static final int FREQ_TYPE_DAILY = 2;

    /* 版本校验类型定义 */
    /** 不校验 */
    public static final int PARSE_MODE_PLAIN = 0;
    /** 版本范围值(形如:6.5.09-6.6.00,大于前值小于等于后值) */
    public static final int PARSE_MODE_VERSION_RANGE = 1;
    /** 单个版本值 */
    public static final int PARSE_MODE_VERSION_SINGLE = 2;

    /* 点击事件---打开方式 [0-app内部打开; 1-系统浏览器打开] */
    /** 0-app内部打开 */
    public static final int OPEN_MODE_IN_APP = 0;
    /** 1-系统浏览器 */
    public static final int OPEN_MODE_SYSTEM = 1;

    /* 点击事件---展示类型 [0-文字; 1-图片] */
    /** 0-文字 */
    public static final int SHOW_TYPE_TEXT = 0;
    /** 1-图片 */
    public static final int SHOW_TYPE_IMAGE = 1;

    /* 点击事件---是否跳转事件 [0-否，无跳转; 1-是，跳转链接] */
    /** 0-否，无跳转 */
    public static final int IS_JUMP_NO = 0;
    /** 1-是，跳转链接 */
    public static final int IS_JUMP_YES = 1;

    /* JSON解析字段 */
    public static final String KEY_FLAG = "flag";
    /**
     * Top-level response fields: flag equals DEFAULT_VALUE (0) on success, data holds the item
     * array, msg is toasted on failure.
     */
    public static final String KEY_DATA = "data";
    public static final String KEY_MSG = "msg";

    /**
     * Per-item record fields; parsePops stores them, but showRunnable and the dialog code never
     * read them.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_INPUT_TIME = "inputTime";
    public static final String KEY_UPDATE_TIME = "updateTime";
    public static final String KEY_DEL_FLAG = "delFlag";

    /**
     * Per-item fields that showRunnable and showPop act on; a missing numeric field parses to
     * INVALID_VALUE, except isJump, which defaults to IS_JUMP_NO.
     */
    public static final String KEY_TITLE = "title";
    public static final String KEY_APP_TYPE = "appType";
    public static final String KEY_CONTENT = "content";
    public static final String KEY_FREQ = "freq";
    public static final String KEY_IS_JUMP = "isJump";
    public static final String KEY_JUMP_URL = "jumpUrl";
    public static final String KEY_BUTTON_NUM = "buttonNum";
    public static final String KEY_OPEN_MODE = "openMode";
    public static final String KEY_ENABLE_STATUS = "enableStatus";
    public static final String KEY_EVENT_BUTTON_NAME = "eventButtonName";
    public static final String KEY_VERSION = "version";
    public static final String KEY_PARSE_MODE = "parseMode";
    public static final String KEY_START_TIME = "startTime";

    public static final String KEY_END_TIME = "endTime";
    public static final String KEY_SHOW_TYPE = "showtype";
    public static final String KEY_URL = "url";
    public static final String KEY_IS_CHANGE = "isChange";

    /* URL解析常量 */
    public static final String DOT = ".";
    /**
     * Escaped because String.split and replaceAll treat their argument as a regular expression,
     * where a bare dot matches any character.
     */
    public static final String DOT_REGEX = "\\.";
    public static final String VERSION_SEPARATOR = "-";
    /**
     * Matched with startsWith, so both "http" and "https" URLs count as absolute and get no
     * baseUrl prefix.
     */
    public static final String HTTP = "http";
    public static final String SCHEME_SEPARATOR = "://";
    public static final String SLASH = "/";

    /* 默认值定义 */
    /** 无 */
    public static final int NO_VALUE = 0;
    /** 无效值 */
    public static final int INVALID_VALUE = -1;
    /** 默认值 */
    public static final int DEFAULT_VALUE = 0;
    /** 空字符串 */
    public static final String EMPTY = "";

    /** 弹窗宽度 */
    public int dialogWidth;
    /** 图片弹窗的最大高度 */
    public int dialogHeight;
    /** 拉取弹窗配置的请求URL */
    public String pageUrl;
    /** 请求URL的 scheme 与 authority，用作图片相对路径的前缀 */
    public String baseUrl;
    /** 拉取到的弹窗项列表 */
    public List<PopupItem> popItems;

    /**
     * 逐项校验应用类型、启用状态、版本与展示频率，通过后展示弹窗
     */
    public Runnable showRunnable = () -> {
        // popItems is written on the pool thread before this runnable is posted, so on the UI
        // thread it holds the latest parse result, possibly empty; a continue skips the current
        // item and moves on to the next one.
        for (PopupItem item : popItems) {
            // Only items with both appType and enableStatus equal to 1 are considered; a missing
            // field parses to -1 and drops the item.
            if (item.appType == 1 && item.enableStatus == 1) {
                if (!TextUtils.isEmpty(item.version)) {
                    // A version containing "-" is a range: parseMode 0 skips the check, 1 checks
                    // the range, and any other mode drops the item. A version without "-" is
                    // compared as a single value whatever its parseMode.
                    if (item.version.contains(VERSION_SEPARATOR)) {
                        switch (item.parseMode) {
                            case PARSE_MODE_PLAIN:
                                break;

                            case PARSE_MODE_VERSION_RANGE:
                                String[] versions = item.version.split(VERSION_SEPARATOR);
                                // The item is dropped when both calls agree. With range
                                // 6.5.09-6.6.00 and current 6.5.10, the lower bound is not newer
                                // (false) and the upper is newer-or-equal (true), so they differ
                                // and the item is shown.
                                if (isVersionNewer(versions[0], false) == isVersionNewer(versions[1], true)) {
                                    continue;
                                }
                                break;

                            default:
                                continue;

                        }
                    } else if (isVersionDifferent(item.version)) {
                        // A single version must match the current version name or code exactly;
                        // otherwise the item is skipped.
                        continue;
                    }
                }

                // A freq outside 0..2, including a missing value (-1), matches no case and reaches
                // showPop with nothing recorded.
                switch (item.freq) {
                    case FREQ_TYPE_TIME_RANGE:
                        // 固定时间段内显示一次
                        long time = new Date().getTime();
                        // Both window bounds are inclusive and compared to the epoch-millisecond
                        // clock; a missing bound parses to -1, which fails the end check.
                        if (item.startTime <= time && item.endTime >= time) {
                            String key = RECORDING_PREFIX + item.freq + UNDERSCORE + item.id + UNDERSCORE
                                    + item.isChange;
                            if (SharedPrefUtils.getDefaultBoolean(SP_NAME, key, false)) {
                                continue;
                            }
                            // The flag is written before showPop runs, so the item counts as shown
                            // even if showPop later returns without an activity or the image never
                            // loads.
                            SharedPrefUtils.saveDefaultBoolean(SP_NAME, key, true);
                        } else {
                            continue;
                        }
                        break;

                    case FREQ_TYPE_ONCE:
                        // 单次，不做记录
                        break;

                    case FREQ_TYPE_DAILY:
                        // 每天一次
                        String dateStrForDaily = DateUtil.formatCurrentTime("yyyyMMdd");
                        // Putting the yyyyMMdd day into the key makes each new day a fresh key, so
                        // the item can show once per day; a change to isChange also yields a new
                        // key.
                        String keyForDaily = RECORDING_PREFIX + item.freq + UNDERSCORE + item.id + UNDERSCORE
                                + dateStrForDaily + UNDERSCORE + item.isChange;
                        if (SharedPrefUtils.getDefaultBoolean(SP_NAME, keyForDaily, false)) {
                            continue;
                        }
                        SharedPrefUtils.saveDefaultBoolean(SP_NAME, keyForDaily, true);
                        break;
                }
                showPop(item);
            }
        }
    };

    /**
     * 获取单例实例
     */
    public static HomePopupDialog getInstance() {
        // Created lazily on the first call; the constructor runs init, which may leave fields
        // unset if no activity exists yet.
        if (instance == null) {
            instance = new HomePopupDialog();
        }
        return instance;
    }

    /**
     * 构造时初始化
     */
    public HomePopupDialog() {
        this.init();
    }

    /**
     * 初始化基础URL、请求URL、弹窗尺寸
     */
    private void init() {
        // Once pageUrl is set, the URL, base URL and sizes are never recomputed; while it is
        // empty, each call to loadPops retries.
        if (!TextUtils.isEmpty(pageUrl)) {
            return;
        }

        Activity currentActivity = MiddlewareProxy.getCurrentActivity();
        if (currentActivity == null) {
            // Without a current activity nothing is initialised; pageUrl stays empty, so the next
            // init call tries again.
            return;
        }

        // The resource string is a format pattern whose single placeholder is filled with "1".
        pageUrl = String.format(currentActivity.getResources().getString(R.string.first_page_home_pops),
                String.valueOf(1));
        try {
            final URI uri = new URI(pageUrl);
            baseUrl = uri.getScheme() + SCHEME_SEPARATOR + uri.getAuthority();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        //弹窗宽度
        dialogWidth = DimenUtils.DimensionHelper.getPixelSize(currentActivity, R.dimen.hx_dialog_width);
        //图片弹窗的最大高度
        dialogHeight = ScreenUtils.getScreenHeight() - currentActivity.getResources().getDimensionPixelSize(R.dimen.dp_100);
    }

    /**
     * 拉取并加载弹窗配置数据
     */
    public void loadPops() {
        //初始化url,尺寸
        this.init();

        //移除尚未执行的展示回调
        UiThreadHelper.removeCallbacks(showRunnable);

        //子线程运行
        ThreadPoolManager.getThreadPool().execute(() -> {
            // Any failure here, in the request, the cast or parsing, is only printed; popItems
            // keeps its old value and nothing is posted.
            try {
                final String sResponse = (String) HttpRequestFactory.create(pageUrl).execute().getData();
                // Replaces the whole list, so items from an earlier load are not merged; an empty
                // list makes the posted runnable a no-op.
                popItems = parsePops(sResponse);
                //切回主线程展示
                UiThreadHelper.post(showRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens jumpUrl over MiddlewareProxy.getActivity(); an openMode other than 0 or 1 does
     * nothing, and a missing activity or empty URL returns early.
     */
    private void jump(int openMode, String jumpUrl) {
        Activity activity = MiddlewareProxy.getActivity();

        if (activity == null || TextUtils.isEmpty(jumpUrl)) {
            return;
        }

        switch (openMode) {
            case OPEN_MODE_IN_APP:
                // app内部打开
                JumpUtils.jump(activity, jumpUrl, EMPTY);
                break;
            case OPEN_MODE_SYSTEM:
                // 系统浏览器打开
                Uri uri = Uri.parse(jumpUrl);
                // Hands the URL to any activity that handles ACTION_VIEW for it, normally the
                // system browser.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    /**
     * Returns a list that is never null: empty for empty input, a failure flag, a missing or empty
     * data array, or malformed JSON.
     */
    private List<PopupItem> parsePops(String s) {
        Activity activity = MiddlewareProxy.getCurrentActivity();

        List<PopupItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jo = new JSONObject(s);
                // A missing flag reads as INVALID_VALUE (-1), so only an explicit 0 is treated as
                // success.
                int flag = jo.optInt(KEY_FLAG, INVALID_VALUE);
                String msg = jo.optString(KEY_MSG);
                if (flag == DEFAULT_VALUE) {
                    // 成功
                    JSONArray ja = jo.optJSONArray(KEY_DATA);
                    if (ja != null && ja.length() > 0) {
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject o = ja.optJSONObject(i);
                            PopupItem item = new PopupItem();

                            // 数据库相关字段
                            item.id = o.optInt(KEY_ID, INVALID_VALUE);
                            item.inputTime = o.optLong(KEY_INPUT_TIME, INVALID_VALUE);
                            item.updateTime = o.optLong(KEY_UPDATE_TIME, INVALID_VALUE);
                            item.delFlag = o.optInt(KEY_DEL_FLAG, INVALID_VALUE);

                            // 其它字段
                            item.title = o.optString(KEY_TITLE, EMPTY);
                            item.appType = o.optInt(KEY_APP_TYPE, INVALID_VALUE);
                            item.content = o.optString(KEY_CONTENT, EMPTY);
                            item.freq = o.optInt(KEY_FREQ, INVALID_VALUE);
                            item.isJump = o.optInt(KEY_IS_JUMP, IS_JUMP_NO);
                            item.jumpUrl = o.optString(KEY_JUMP_URL, EMPTY);
                            item.buttonNum = o.optInt(KEY_BUTTON_NUM, INVALID_VALUE);
                            item.openMode = o.optInt(KEY_OPEN_MODE, INVALID_VALUE);
                            item.enableStatus = o.optInt(KEY_ENABLE_STATUS, INVALID_VALUE);
                            item.eventButtonName = o.optString(KEY_EVENT_BUTTON_NAME, EMPTY);
                            item.version = o.optString(KEY_VERSION, EMPTY);
                            item.parseMode = o.optInt(KEY_PARSE_MODE, INVALID_VALUE);
                            item.startTime = o.optLong(KEY_START_TIME, INVALID_VALUE);
                            item.endTime = o.optLong(KEY_END_TIME, INVALID_VALUE);
                            item.showType = o.optInt(KEY_SHOW_TYPE, INVALID_VALUE);
                            item.url = o.optString(KEY_URL, EMPTY);
                            item.isChange = o.optInt(KEY_IS_CHANGE, INVALID_VALUE);

                            // 兼容：如果无showType且有标题+内容，视为文字弹窗
                            if (item.showType == INVALID_VALUE && !TextUtils.isEmpty(item.title)
                                    && !TextUtils.isEmpty(item.content)) {
                                item.showType = SHOW_TYPE_TEXT;
                            }

                            // 兼容：如果展示类型仍为无，有图片url，则视为图片弹窗
                            if (item.showType == INVALID_VALUE && !TextUtils.isEmpty(item.url)) {
                                item.showType = SHOW_TYPE_IMAGE;
                            }

                            items.add(item);
                        }
                    }
                } else {
                    // 服务器响应失败，提示后端返回msg
                    if (!TextUtils.isEmpty(msg) && activity != null) {
                        // The server's message is shown only when non-empty and a current activity
                        // exists; the returned list is then empty.
                        ToastUtil.makeText(activity, msg, 2000).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * 构建并显示指定配置的弹窗
     */
    private void showPop(PopupItem popItem) {
        // Uses MiddlewareProxy.getActivity(), and the dialog queue is obtained per activity
        // through DialogFactory2.
        final Activity activity = MiddlewareProxy.getActivity();
        if (activity == null) {
            return;
        }

        DialogBuilder dialogQueue = DialogFactory2.getPopupManager(activity);
        if (popItem.showType == SHOW_TYPE_TEXT) {
            Dialog d = createTextDialog(activity, popItem.title, popItem.content, popItem.eventButtonName,
                    popItem.buttonNum, popItem.openMode, popItem.jumpUrl, popItem.isJump);
            // The dialog is queued before measuring, then its window size is corrected below.
            dialogQueue.showDialog(d);

            Window w = d.getWindow();
            ScrollView sv = (ScrollView) d.findViewById(R.id.sv_content);
            if (w != null) {
                w.setGravity(Gravity.CENTER); // 居中
                WindowManager.LayoutParams params = w.getAttributes();
                params.width = dialogWidth;
                // Measures with the same width resource as dialogWidth as an upper bound and no
                // height limit, to get the content's natural height.
                int scrollViewWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(DimenUtils.DimensionHelper.getPixelSize(activity, R.dimen.hx_dialog_width), View.MeasureSpec.AT_MOST);
                int scrollViewHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                sv.measure(scrollViewWidthMeasureSpec, scrollViewHeightMeasureSpec);
                int h = sv.getMeasuredHeight();
                w.getDecorView().measure(scrollViewWidthMeasureSpec, scrollViewHeightMeasureSpec);
                int allHeight = w.getDecorView().getMeasuredHeight();
                // The height limit here also subtracts the status bar, so it is smaller than the
                // dialogHeight field used for images.
                int dialogHeight = ScreenUtils.getScreenHeight() - StatusBarUtils.getStatusBarHeight()
                        - (int) activity.getResources().getDimension(R.dimen.dp_100);
                if (allHeight > dialogHeight) {
                    // Shrinks the scroll view by the overflow so the content scrolls instead of
                    // overrunning the screen: natural height 2000, limit 1600, scroll view 1500
                    // gives a scroll view of 1100 and a window of 1600.
                    sv.getLayoutParams().height = h - allHeight + dialogHeight;
                    params.height = dialogHeight;
                }
                w.setAttributes(params);
            }

        } else if (popItem.showType == SHOW_TYPE_IMAGE) {
            // Image dialogs are built later in the Glide callback, so nothing is queued here.
            showImageDialog(activity, dialogQueue, popItem.url, popItem.openMode,
                    popItem.jumpUrl, popItem.isJump);
        }
    }

    /**
     * 创建文字类型弹窗
     *
     * @param activity        上下文
     * @param title           标题
     * @param content         内容
     * @param eventButtonName 右按钮文字
     * @param buttonNum       按钮数量 1-单个按钮
     * @param openMode        打开方式
     * @param jumpUrl         跳转链接
     * @param isJump          是否跳转
     * @return 构建好的弹窗
     */
    private Dialog createTextDialog(Activity activity, String title, String content, String eventButtonName,
                                    int buttonNum, int openMode, String jumpUrl, int isJump) {
        // Colors are resolved through ThemeManager so the dialog follows the current theme.
        int lineC = ThemeManager.getColor(activity, R.color.gray_DDDDDD);
        int titleC = ThemeManager.getColor(activity, R.color.gray_323232);
        int contentC = ThemeManager.getColor(activity, R.color.gray_797979);
        int btnLelfC = ThemeManager.getColor(activity, R.color.gray_999999);
        int btnRightC = ThemeManager.getColor(activity, R.color.selfcode_list_item_text_red);

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_pop_text, null);
        // The window width is set here, but showPop sets it again after the dialog is shown,
        // together with the height clamp.
        Dialog d = new Dialog(activity, R.style.JiaoYiDialog);
        Window w = d.getWindow();
        if (w != null) {
            w.setGravity(Gravity.CENTER); // 居中
            WindowManager.LayoutParams params = w.getAttributes();
            params.width = dialogWidth;
            w.setAttributes(params);
        }

        TextView tvTitle = (TextView) dialogView.findViewById(com.evtanix.zzyq.R.id.tv_title);
        TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        TextView tvLeft = (TextView) dialogView.findViewById(R.id.tv_left);
        TextView tvRight = (TextView) dialogView.findViewById(R.id.tv_right);
        FrameLayout flLeft = (FrameLayout) dialogView.findViewById(R.id.fl_left);
        FrameLayout flRight = (FrameLayout) dialogView.findViewById(R.id.fl_right);
        View lineView = dialogView.findViewById(R.id.line);
        View btnLeftLine = dialogView.findViewById(R.id.btn_line);

        tvTitle.setText(title);
        tvContent.setText(content);

        // 整理按钮
        if (buttonNum == 1) {
            // 单个按钮：隐藏左按钮和按钮间的分隔竖线
            flLeft.setVisibility(View.GONE);
            // With one button only the right one stays, keeping its layout text unless
            // eventButtonName fills it in the two-button case.
            btnLeftLine.setVisibility(View.GONE);
        } else {
            // 两个按钮
            if (!TextUtils.isEmpty(eventButtonName)) {
                tvRight.setText(eventButtonName);
            }
        }

        flLeft.setOnClickListener(view -> d.dismiss());
        // Only the right button can trigger a jump; the left one just dismisses.
        flRight.setOnClickListener(view -> onDialogButtonClick(isJump, openMode, jumpUrl, d, view));

        // 主题适应
        dialogView.setBackgroundResource(
                ThemeManager.getDrawableRes(activity, R.drawable.weituo_global_bg_circle));
        tvTitle.setTextColor(titleC);
        tvContent.setTextColor(contentC);
        tvLeft.setTextColor(btnLelfC);
        tvRight.setTextColor(btnRightC);
        lineView.setBackgroundColor(lineC);
        btnLeftLine.setBackgroundColor(lineC);

        d.setContentView(dialogView);
        return d;
    }

    /**
     * Any isJump other than 0 triggers jump, and the dialog is dismissed after jump returns in
     * every case.
     */
    public void onDialogButtonClick(int isJump, int openMode, String jumpUrl, Dialog d, View v) {
        if (isJump != IS_JUMP_NO) {
            jump(openMode, jumpUrl);
        }
        d.dismiss();
    }

    /**
     * 显示图片类型弹窗
     */
    private void showImageDialog(Activity activity, DialogBuilder dialogQueue, String imgUrl, int openMode,
                                 String jumpUrl, int isJump) {
        //拼接
        if (!imgUrl.startsWith(HTTP)) {
            // Joins relative paths to baseUrl with exactly one slash: "/img/a.png" becomes baseUrl
            // + "/img/a.png", and "img/a.png" gets a "/" inserted.
            String prefix = imgUrl.startsWith(SLASH) ? baseUrl : baseUrl + SLASH;
            imgUrl = prefix + imgUrl;
        }

        // The dialog is created and queued only when Glide delivers a bitmap, so a failed load
        // shows nothing.
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_home_pop_image, null);
                Dialog d = new Dialog(activity, R.style.JiaoYiDialog);
                Window w = d.getWindow();
                if (w != null) {
                    w.setGravity(Gravity.CENTER); // 居中
                }

                ImageView ivImage = (ImageView) dialogView.findViewById(R.id.iv_img);
                ImageView ivClose = (ImageView) dialogView.findViewById(R.id.iv_close);

                if (bitmap == null) {
                    return;
                }

                //超出弹窗尺寸时按比例缩小
                int tempBitmapWidth = bitmap.getWidth();
                int tempBitmapHeight = bitmap.getHeight();
                Bitmap newBitmap = bitmap;

                // Shrinks by the larger of the two ratios so both sides fit and the aspect ratio
                // is kept: 1200x900 with limits 800x1500 gives a scale of max(1.5, 0.6) = 1.5,
                // which yields 800x600. Images smaller than both limits are not enlarged.
                if (tempBitmapWidth > dialogWidth || tempBitmapHeight > dialogHeight) {
                    double scale = Math.max(
                            (tempBitmapWidth * 1.0) / (dialogWidth),
                            (tempBitmapHeight * 1.0) / (dialogHeight)
                    );
                    newBitmap = BitmapUtils2.scaleBitmap(bitmap, (int) (tempBitmapWidth / scale),
                            (int) (tempBitmapHeight / scale));
                }

                ivImage.setImageBitmap(ThemeManager.getTransformedBitmap(newBitmap));
                ivClose.setOnClickListener(v -> d.dismiss());
                // Tapping the image jumps when isJump is not 0 and always dismisses; the close
                // icon only dismisses.
                ivImage.setOnClickListener(v -> {
                    if (isJump != IS_JUMP_NO) {
                        jump(openMode, jumpUrl);
                    }

                    d.dismiss();
                });

                d.setContentView(dialogView);

                dialogQueue.showDialog(d); //添加到队列
            }
        };

        // The load is asynchronous and bound to the activity's lifecycle through Glide.with, with
        // both the original and transformed images cached on disk.
        Glide.with(activity).asBitmap().load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(target);
    }

    /**
     * 判断弹窗配置中的单个版本值是否与当前版本不同
     */
    private boolean isVersionDifferent(String targetVersion) {
        // Returns true, so the item is skipped, unless a match is proven: a dotted value must
        // equal versionName exactly, and a plain number must equal a positive versionCode. An
        // unparsable number or a missing RuntimeDataManager also counts as different.
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        if (!TextUtils.isEmpty(targetVersion) && runtimeDataManager != null) {
            if (targetVersion.contains(DOT)) {
                // versionName形式
                String currentVersion = runtimeDataManager.getVersionName();
                return !TextUtils.equals(currentVersion, targetVersion);
            } else {
                // versionCode形式
                int currentVersion = runtimeDataManager.getVersionCode();
                int targetVersionInt = 0;
                try {
                    targetVersionInt = Integer.parseInt(targetVersion);
                    if (currentVersion > 0 && currentVersion == targetVersionInt) {
                        return false;  //版本相同
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 判断弹窗配置中的版本值是否高于当前版本，canEqual 为 true 时相等也算
     */
    private boolean isVersionNewer(String targetVersion, boolean canEqual) {
        // Returns true when the target is above the current version, or equal to it when canEqual
        // is set. Dotted values compare versionName, plain numbers compare a positive versionCode,
        // and any parse failure or missing data yields false.
        RuntimeDataManager runtimeDataManager = AppContext.getInstance().getRuntimeDataManager();
        if (!TextUtils.isEmpty(targetVersion) && runtimeDataManager != null) {
            if (targetVersion.contains(DOT)) {
                // versionName形式
                String currentVersion = runtimeDataManager.getVersionName();
                // For dotted values, equality is only detected as an exact string match; equal
                // computed sums below still return false.
                if (canEqual && TextUtils.equals(currentVersion, targetVersion)) {
                    return true;
                }

                String srctargetVersion = targetVersion;
                targetVersion = targetVersion.replaceAll(DOT_REGEX, EMPTY);
                String currentVersion2 = currentVersion.replaceAll(DOT_REGEX, EMPTY);

                // Each dot-separated part is weighted by powers of ten according to its digit
                // count, across the length of the longer dot-stripped string. With maxLen 4,
                // "6.5.10" sums 6*1000 + 5*100 + 10*1 = 6510 and "6.5.09" sums 6509, so the target
                // is not newer.
                int maxLen = Math.max(targetVersion.length(), currentVersion2.length());
                int[] powNums = new int[maxLen];
                for (int i = 0; i < maxLen; i++) {
                    powNums[i] = (int) Math.pow(10, i);
                }

                String[] split1 = currentVersion.split(DOT_REGEX);
                String[] split = srctargetVersion.split(DOT_REGEX);
                try {
                    int idx2 = maxLen - 1;
                    int sum1 = 0;
                    for (String vStr : split1) {
                        int v = Integer.parseInt(vStr);
                        idx2 -= vStr.length();
                        sum1 += powNums[idx2 + 1] * v;
                    }

                    idx2 = maxLen - 1;
                    int sum2 = 0;
                    for (String vStr : split) {
                        int v = Integer.parseInt(vStr);
                        idx2 -= vStr.length();
                        sum2 += powNums[idx2 + 1] * v;
                    }

                    if (sum2 > sum1) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Any non-numeric part makes the target count as not newer.
                    return false;
                }
            } else {
                // versionCode形式
                int currentVersion = runtimeDataManager.getVersionCode();
                int targetVersionInt = 0;
                try {
                    targetVersionInt = Integer.parseInt(targetVersion);
                    // A non-positive versionCode never counts as older, so the method returns
                    // false.
                    if (currentVersion > 0) {
                        boolean isContinue = (canEqual && targetVersionInt == currentVersion);

                        if (isContinue || targetVersionInt > currentVersion) {
                            return true;
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 弹窗项数据模型
     */
    public class PopupItem {
        /** id */
        public int id;
        /** 录入时间 */
        public long inputTime;
        /** 更新时间 */
        public long updateTime;
        /** 删除标志 */
        public int delFlag;
        /** 标题 */
        public String title;
        /** 应用类型，仅为1时展示 */
        public int appType;
        /** 展示的文本内容 */
        public String content;
        /** 展示频率 [0-固定时间段内; 1-单次; 2-每天] */
        public int freq;
        /** 是否跳转事件, 0-否，无跳转; 其它-跳转 */
        public int isJump;
        /** 跳转的URL */
        public String jumpUrl;
        /** 按钮数量，1-单个按钮 */
        public int buttonNum;
        /** 打开方式, 0-app内部打开 1-系统浏览器 */
        public int openMode;
        /** 启用状态, 1-启用 */
        public int enableStatus;
        /** 右侧按钮文本内容 */
        public String eventButtonName;
        /** 版本值 */
        public String version;
        /** 版本解析方式, 0-不校验 1-版本范围值 */
        public int parseMode;
        /** 开始时间（毫秒） */
        public long startTime;
        /** 结束时间（毫秒） */
        public long endTime;
        /** 展示类型, 0-文字 1-图片 */
        public int showType;
        /** 图片url */
        public String url;
        /** 变更标记，参与展示记录的键 */
        public int isChange;
    }
}
