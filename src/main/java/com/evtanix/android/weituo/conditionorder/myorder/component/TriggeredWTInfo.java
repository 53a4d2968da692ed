/*
 * Shows one triggered condition order as a row: the direction icon, stock name and code, entrust
 * price and amount, time, a status line and an action button. showWTInfo copies values from
 * ConditionOrderData into String fields, applies theme colours and picks texts and visibilities by
 * a type from 1 to 4. On the first bind it inflates a loading stub and sends a history entrust
 * query. The query's success callback, posted to the UI thread, hides the loading layout and fills
 * in entrust, deal, status and time through updateWeituoDetailView, which then shrinks the stock
 * name and code font to fit the row's width. Child views are looked up in onFinishInflate, so the
 * view must come from XML inflation before showWTInfo or setOnClickListener is called.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ExecInfoBean;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionWeituoInfo;
import com.evtanix.android.weituo.conditionorder.myorder.data.WeituoInfoQueryClient;
import com.evtanix.plat.android.R;

import unnamed.AccountManager;
import unnamed.ConditionOrderUtil;
import unnamed.DateUtil;
import unnamed.ResponseParser;
import unnamed.TextSizeAdjuster;
import unnamed.Toast2;
import unnamed.ToastUtil;
import unnamed.UiThreadHelper;
import unnamed.WeituoAccount2;
import unnamed.WeituoInfoDataListener;

public class TriggeredWTInfo extends RelativeLayout {

    public static final String TAG = "TriggeredWTInfo ";

    public static final String HISTORY_REQUEST_SUCCESS = "0";

    public ImageView mIconView;
    public TextView mStockNameView;
    public TextView mStockCodeView;
    public TextView mTimeView;
    public RelativeLayout mWTInfoLayout;
    public TextView mWTInfoView;
    public TextView mCJInfoView;
    public TextView mWTStatusView;
    public TextView mJumpView;
    public ImageView mRefreshView;
    /**
     * Assigned only once the loading ViewStub is inflated in initWaitingLayout, and the history
     * request that hides it is sent only after that assignment.
     */
    public RelativeLayout mXCSLoadingLayout;

    public RotateAnimation mRefreshAnimation;

    /**
     * Parsed from the exec info's entrust type string and left unchanged when that string is
     * empty; it chooses the direction icon in initTheme.
     */
    public int mEntrustType;
    public long mTriggerDate;
    public String mConditionNo;
    public String mStockCode;
    public String mStockName;
    public String mEntrustNo;
    public String mWTInfo;
    public String mTime;
    public String mJumpText;
    public String mWTStatusText;

    public boolean mIsStop;

    public WeituoAccount2 mBaseAccount = AccountManager.getAccount(0);

    /**
     * One full turn takes 250 ms; with 80 repeats the animation plays 81 times, so an
     * uninterrupted spin lasts 81 × 250 = 20250 ms unless endRotate clears it first.
     */
    public static final int REFRESH_ANIMATION_DURATION_TIME = 250;

    public static final int REFRESH_ANIMATION_REPEAT_COUNT = 80;

    public static final int REFRESH_ANIMATION_FROM_DEGREE_VALUE = 0;

    public static final int REFRESH_ANIMATION_TO_DEGREE_VALUE = 360;

    /**
     * Used for both pivot axes as a fraction of the icon's own size, so the icon spins about its
     * centre.
     */
    public static final float REFRESH_ANIMATION_POIVO_VALUE = 0.5f;

    public TriggeredWTInfo(Context context) {
        super(context);
    }

    public TriggeredWTInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TriggeredWTInfo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs only after XML inflation; a view built with a constructor alone never gets here,
        // and its view fields stay null.
        initView();
    }

    private void initView() {
        mIconView = findViewById(R.id.weituo_direction_icon);
        mStockNameView = findViewById(R.id.weituo_stockname);
        mStockCodeView = findViewById(R.id.weituo_stockcode);
        mTimeView = findViewById(R.id.weituo_time);
        mWTInfoLayout = findViewById(R.id.weituo_info);
        mWTInfoView = findViewById(R.id.weituo_number);
        mCJInfoView = findViewById(R.id.chengjiao_number);
        mRefreshView = findViewById(R.id.weituo_refresh);
        mWTStatusView = findViewById(R.id.weituo_status);
        mJumpView = findViewById(R.id.chedan);
        setRotateAnimation();
    }

    /**
     * Routes the listener to the refresh icon and the action button instead of the row itself, so
     * a single listener gets both clicks and must tell them apart by the view it is handed.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        mRefreshView.setOnClickListener(listener);
        mJumpView.setOnClickListener(listener);
    }

    /**
     * The spin only starts when HXNetworkManager.isNetworkConnected() is true. Otherwise any running spin is just
     * cleared.
     */
    public void startRotate() {
        mRefreshView.clearAnimation();
        if (HXNetworkManager.isNetworkConnected()) {
            mRefreshView.startAnimation(mRefreshAnimation);
        }
    }

    public void endRotate() {
        // The null check lets this be called before inflation without throwing.
        if (mRefreshView != null) {
            mRefreshView.clearAnimation();
        }
    }

    /**
     * Field loading first, then theme, then binding. initTheme picks the direction icon from
     * mEntrustType, so it sees the value loadOrderData has just set.
     */
    public void showWTInfo(int type, ConditionOrderData data) {
        loadOrderData(data);
        initTheme();
        // Must come before the setText calls below, because it sets mWTStatusText and mJumpText;
        // for a type that sets neither, those views show whatever the fields already held.
        loadDataByType(type);
        mStockNameView.setText(mStockName);
        mStockCodeView.setText(mStockCode);
        mWTInfoView.setText(mWTInfo);
        mTimeView.setText(mTime);
        mWTStatusView.setText(mWTStatusText);
        mJumpView.setText(mJumpText);
        // Runs last because it may inflate the loading stub and send the history request, which
        // relies on mConditionNo and mTriggerDate set above.
        bindDataByType(type);
    }

    private void loadOrderData(ConditionOrderData orderInfo) {
        // With null data every field keeps its earlier value, and fields whose parts are missing
        // also keep theirs, so a reused row can carry values from an earlier order.
        if (orderInfo != null) {
            mStockCode = orderInfo.getStockcode();
            mTriggerDate = orderInfo.getTriggerdate();
            mConditionNo = orderInfo.getConditionNo();
            ExtendsBean extendsData = orderInfo.getExtend();
            if (extendsData != null) {
                mStockName = extendsData.getStockname();
                // Exec info is read only when the extend part is present; without extend, the
                // name, entrust number, type, info and time all stay unchanged.
                ExecInfoBean execInfo = orderInfo.getExecinfo();
                if (execInfo != null) {
                    mEntrustNo = execInfo.getEntrustNo();
                    if (!TextUtils.isEmpty(execInfo.getEntrustType())) {
                        // A non-numeric entrust type string makes Integer.parseInt throw
                        // NumberFormatException out of showWTInfo.
                        mEntrustType = Integer.parseInt(execInfo.getEntrustType());
                    }
                    mWTInfo = String.format(getResources().getString(R.string.condition_operation),
                            String.valueOf(execInfo.getEntrustPrice()),
                            String.valueOf(execInfo.getEntrustAmount()));
                    String date = DateUtil.formatDate(String.valueOf(execInfo.getEntrustDate()),
                            "yyyy-MM-dd");
                    String time = DateUtil.formatTime(execInfo.getEntrustTime());
                    // Date and time are joined with two spaces; the history response builds mTime
                    // the same way.
                    mTime = date + "  " + time;
                }
            }
        }
    }

    private void loadDataByType(int type) {
        // Type 2 sets only the status text, type 3 only the button text, type 4 both, and type 1
        // neither.
        if (type == 2) {
            mWTStatusText = getResources().getString(R.string.condition_weituo_not_confirm);
        } else if (type == 3) {
            mJumpText = getResources().getString(R.string.condition_chedan);
        } else if (type == 4) {
            mJumpText = getResources().getString(R.string.condition_weituo_confirm);
            mWTStatusText = getResources().getString(R.string.condition_weituo_not_confirm);
        }
    }

    private void bindDataByType(int type) {
        // Type 1 shows entrust info and time with no status, button or refresh; type 2 shows only
        // status; type 3 shows everything, with refresh only during trading time; type 4 shows
        // status plus the button while the trigger date has not expired. Any other type changes
        // nothing and sends no request.
        if (type == 1) {
            mWTStatusView.setVisibility(View.GONE);
            mJumpView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mWTInfoLayout.setVisibility(View.VISIBLE);
            mTimeView.setVisibility(View.VISIBLE);
            initWaitingLayout();
        } else if (type == 2) {
            mWTStatusView.setVisibility(View.VISIBLE);
            mJumpView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mWTInfoLayout.setVisibility(View.GONE);
            mTimeView.setVisibility(View.GONE);
            initWaitingLayout();
        } else if (type == 3) {
            mWTStatusView.setVisibility(View.VISIBLE);
            mJumpView.setVisibility(View.VISIBLE);
            mRefreshView.setVisibility(View.GONE);
            mWTInfoLayout.setVisibility(View.VISIBLE);
            mTimeView.setVisibility(View.VISIBLE);
            // Refresh is hidden just above and shown again here only when ConditionOrderUtil
            // reports trading time.
            if (ConditionOrderUtil.isTradingTime()) {
                mRefreshView.setVisibility(View.VISIBLE);
            }
            initWaitingLayout();
        } else if (type == 4) {
            mWTStatusView.setVisibility(View.VISIBLE);
            mJumpView.setVisibility(View.GONE);
            mRefreshView.setVisibility(View.GONE);
            mWTInfoLayout.setVisibility(View.GONE);
            mTimeView.setVisibility(View.GONE);
            // The action button is hidden just above and shown again only when the trigger date
            // has not expired.
            if (!ConditionOrderUtil.isExpired(mTriggerDate)) {
                mJumpView.setVisibility(View.VISIBLE);
            }
            initWaitingLayout();
        }
    }

    private void initWaitingLayout() {
        // ViewStub.inflate() swaps the stub out of the hierarchy, so on later calls this lookup
        // returns null and the block is skipped; the loading UI and history request therefore
        // happen once per view instance.
        ViewStub vStub = findViewById(R.id.xcs_loading);
        if (vStub != null) {
            vStub.inflate();
            ImageView loadingView = findViewById(R.id.loading_img);
            TextView tvLoading = findViewById(com.chad.library.R.id.loading_text);
            loadingView.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.xcs_loading));
            tvLoading.setTextColor(
                    ThemeManager.getColor(getContext(), R.color.gray_323232));
            findViewById(R.id.space_bottom).setBackgroundColor(
                    ThemeManager.getColor(getContext(), R.color.selfstock_global_bg));
            mXCSLoadingLayout = findViewById(R.id.xcs_loading_layout);
            mXCSLoadingLayout.setBackgroundColor(
                    ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
            // Sent only after mXCSLoadingLayout is assigned, because the success callback hides
            // that layout.
            requestSyncXCSData();
        }
    }

    /**
     * The icon comes from mEntrustType, so this must run after loadOrderData to show the right
     * direction.
     */
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        mIconView.setImageResource(
                ConditionOrderUtil.getLabelDrawableRes(getContext(), mEntrustType));
        mStockNameView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.gray_323232));
        mStockCodeView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.weituo_textyunying_subtitle));
        mTimeView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.first_page_new_entry_text_color));
        mWTInfoView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.gray_323232));
        mCJInfoView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.gray_323232));
        mWTStatusView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.gray_323232));
        mJumpView.setTextColor(
                ThemeManager.getColor(getContext(), R.color.first_page_new_entry_text_color));
        mJumpView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.condition_button_frame));

        mRefreshView.setImageResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.condition_refresh));

        findViewById(R.id.divide_weituo2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.divide_bg));
        findViewById(R.id.divide_weituo3).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.divide_bg));

        findViewById(R.id.space).setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.selfstock_global_bg));
        ((TextView) findViewById(R.id.title_weituo)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.weituo_textyunying_subtitle));
        ((TextView) findViewById(R.id.title_chengjiao)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.weituo_textyunying_subtitle));
    }

    public void updateWeituoDetailView(String status, String weituoInfo, String chengjiaoInfo,
            String time) {
        // Each argument is applied only when non-empty, so an empty or null value keeps the
        // current text; the deal info has no backing field and goes straight to its view.
        if (!TextUtils.isEmpty(status)) {
            mWTStatusView.setText(status);
            mWTStatusText = status;
        }

        if (!TextUtils.isEmpty(weituoInfo)) {
            mWTInfoView.setText(weituoInfo);
            mWTInfo = weituoInfo;
        }

        if (!TextUtils.isEmpty(chengjiaoInfo)) {
            mCJInfoView.setText(chengjiaoInfo);
        }

        if (!TextUtils.isEmpty(time)) {
            mTimeView.setText(time);
            mTime = time;
        }

        // Runs after the texts change because the width fit depends on the stock and time strings
        // just set.
        autoChanegeSize();
    }

    private void autoChanegeSize() {
        // Pixel size of 16dp, used as the largest font size for the stock text and as its
        // measuring size.
        float maxTextSize = getResources().getDimensionPixelSize(R.dimen.dp_16);

        // Row width less 16dp margins on each side; before layout getWidth() is 0, so this is
        // negative and the stock text is always shrunk.
        float totalWidth = getWidth() - getResources().getDimensionPixelSize(R.dimen.dp_16) * 2;
        // Sum of two 16dp margins, the stock name and code measured at the max size, 8dp and 16dp
        // gaps, and the time text at its current size.
        float usedWidth = getResources().getDimensionPixelSize(R.dimen.dp_16) * 2
                + TextSizeAdjuster.measureTextWidth(maxTextSize, mStockNameView.getText().toString() + mStockCodeView.getText().toString()) + getResources().getDimensionPixelSize(R.dimen.dp_8) + getResources().getDimensionPixelSize(R.dimen.dp_16)
                + TextSizeAdjuster.measureTextWidth(mTimeView.getTextSize(), mTimeView.getText().toString());

        float stockWidth = TextSizeAdjuster.measureTextWidth(maxTextSize, mStockNameView.getText().toString() + mStockCodeView.getText().toString());

        float changedTextSize = maxTextSize;
        // The size is only ever reduced here; when the text fits, the earlier size is kept, so a
        // row shrunk once does not grow back.
        if (usedWidth > totalWidth) {
            float overWidth = usedWidth - totalWidth;
            float residual_width = 0;
            // Shrinks the font one pixel at a time until the saving from the smaller stock text
            // covers the overflow. residual_width = overWidth - (stockWidth - newWidth), so the
            // loop exits once the stock text is at least overWidth narrower, or at 1px. Example:
            // 30px over and 200px of stock text at 16px means it stops at the first size where that
            // text measures under 170px.
            while (residual_width >= 0 && changedTextSize > 1) {
                changedTextSize--;
                residual_width = overWidth - stockWidth
                        + TextSizeAdjuster.measureTextWidth(changedTextSize,
                        mStockNameView.getText().toString() + mStockCodeView.getText().toString());
            }
            // Pixel units because the loop works with sizes measured in pixels.
            mStockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, changedTextSize);
            mStockCodeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, changedTextSize);
        }
    }

    public void remove() {
        mIsStop = true;
    }

    /**
     *
     * 查询历史委托
     *
     */
    private void requestSyncXCSData() {
        requestHistoryWeituo();
    }

    /**
     *
     *
     * 历史委托查询
     * */
    private void requestHistoryWeituo() {
        // A request needs a non-empty condition number and a positive trigger date; otherwise
        // nothing is sent and the loading layout stays as it is.
        if (!TextUtils.isEmpty(mConditionNo) && mTriggerDate > 0) {
            // ConditionOrderUtil builds the parameters from the fixed code and the condition
            // number; a null result skips the request.
            ConditionParams param = ConditionOrderUtil.createConditionParams(
                    "700008", mConditionNo);
            if (param != null) {
                param.setTriggerdate(mTriggerDate);
                WeituoInfoQueryClient datalloader = new WeituoInfoQueryClient();
                datalloader.setWeituoInfoDataListener(new WeituoInfoDataListener() {

                    @Override
                    public void onSuccess(final ConditionWeituoInfo weituoInfo) {
                        // Posted to the UI thread so the view changes run there, whatever thread
                        // the query client calls back on.
                        UiThreadHelper.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The loading layout is hidden and the deal line shown even when
                                // weituoInfo is null, in which case no text changes.
                                mXCSLoadingLayout.setVisibility(View.GONE);
                                mCJInfoView.setVisibility(View.VISIBLE);
                                if (weituoInfo != null) {
                                    String chengjiao = String.format(
                                            getResources().getString(
                                                    R.string.condition_operation),
                                            ResponseParser.formatPrice(
                                                    weituoInfo.getBusinessPrice(), 3),
                                            String.valueOf(weituoInfo.getBusinessAmount()));
                                    // The server's entrust price and amount replace the value
                                    // loadOrderData built from the order data.
                                    mWTInfo = String.format(
                                            getResources().getString(
                                                    R.string.condition_operation),
                                            ResponseParser.formatPrice(
                                                    weituoInfo.getEntrustPrice(), 3),
                                            String.valueOf(weituoInfo.getEntrustAmont()));
                                    String date = DateUtil.formatDate(
                                            String.valueOf(weituoInfo.getEntrustDate()),
                                            "yyyy-MM-dd");
                                    String time = DateUtil
                                            .formatTime(weituoInfo.getCreateTime());
                                    mTime = date + "  " + time;
                                    // The response remark becomes the status text; an empty remark
                                    // leaves the earlier status in place.
                                    updateWeituoDetailView(weituoInfo.getRemark(), mWTInfo,
                                            chengjiao, mTime);
                                }
                            }
                        });

                    }

                    // A timeout does nothing, so the loading layout stays visible.
                    @Override
                    public void onTimeOut() {

                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Only a non-empty error message is shown as a toast.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            showToast(errorMsg);
                        }
                    }
                });
                datalloader.request(param);
            }
        }
    }


    private void showToast(String text) {
        Toast2 mToast = ToastUtil.makeText(
                getContext(), text, 1000, 0);
        // The toast is centred on screen rather than using its default position.
        mToast.setGravity(Gravity.CENTER);
        mToast.show();
    }

    /**
     *
     *
     * 设置刷新icon转动动画参数
     * */
    private void setRotateAnimation() {
        // Turns from 0 to 360 degrees around the icon's centre with a linear interpolator and
        // RESTART repeat mode, so each repeat starts again at 0 and the spin looks continuous.
        mRefreshAnimation = new RotateAnimation(REFRESH_ANIMATION_FROM_DEGREE_VALUE,
                REFRESH_ANIMATION_TO_DEGREE_VALUE,
                Animation.RELATIVE_TO_SELF,
                REFRESH_ANIMATION_POIVO_VALUE,
                Animation.RELATIVE_TO_SELF,
                REFRESH_ANIMATION_POIVO_VALUE);
        mRefreshAnimation.setInterpolator(new LinearInterpolator());
        mRefreshAnimation.setDuration(REFRESH_ANIMATION_DURATION_TIME);
        mRefreshAnimation.setRepeatCount(REFRESH_ANIMATION_REPEAT_COUNT);
        mRefreshAnimation.setRepeatMode(Animation.RESTART);
    }
}
