/*
 * A settings page for creating a condition order. The user picks a stock and a condition, sees the
 * stock's quote, and fills in condition-specific inputs; the page decides when the "go to place
 * page" button is live and validates the inputs before asking the outer page to move on.
 * onFinishInflate must run first; it wires the views, builds a table from resource arrays keyed by
 * condition id, and creates a SettingViewManager that owns the swappable input view inside
 * mContainerRL. The current condition (mData), the stock (mStockInfo) and the quote text views are
 * shared state, and the quote views double as a data source where "--" means no quote. The
 * explanation, quality and reselect dialogs are built lazily and cached, and setting a dialog
 * field to null forces it to be rebuilt on the next open.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.ConditionChiCang;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonDivider;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ConditionOrderUtils;
import unnamed.ConditionStrings;
import unnamed.NewOrderCondition;
import unnamed.NewOrderPageListener;
import unnamed.NewOrderPlaceView;
import unnamed.NewSettingPageListener;
import unnamed.OrderInfoHolder;
import unnamed.RuntimeParam;
import unnamed.MarketUtils;
import unnamed.MarketTypeUtils;
import unnamed.Toast2;
import unnamed.ToastUtil;

/**
 * It is the view side of NewOrderPlaceView and handles clicks on its own widgets. It receives
 * callbacks from SettingViewManager through NewSettingPageListener and listens for the quality
 * dialog being dismissed.
 */
public class NewOrderSettingPage extends RelativeLayout implements NewOrderPlaceView,
        View.OnClickListener, NewSettingPageListener, DialogInterface.OnDismissListener {

    /**
     * This alpha is applied to the reselect dialog's background colour through
     * ThemeManager.getSpecificAlphaColor, so the page behind stays faintly visible.
     */
    public static final float DIALOG_RESELECT_ALPHARATE = 0.95f;
    /**
     * The delay is in milliseconds and is used with mHandler; posts still pending are cleared in
     * onBackground and onClickCancel.
     */
    public static final int CHECK_DATA_DELAY = 200;
    /**
     * These two values are passed to checkHangQingInfo only to choose which failure toast to show.
     */
    public static final int HANGQING_XIANJIA = 0;
    public static final int HANGQING_ZHANGDIEFU = 1;

    /**
     * Holds the flag of the setting whose quality dialog was opened last, and starts at -1 so the
     * first request always builds a dialog. A new flag discards the cached quality dialog, and
     * onDismiss passes this value back to changeArrowStatus.
     */
    public int mFlag;

    /**
     * Holds the text of the currently chosen quality option; bindQualityItem compares each row
     * against it to decide which row is drawn red.
     */
    public String mSelectStr;

    /**
     * Owns the condition-specific input view and its data, and reports back to this page through
     * the NewSettingPageListener set in initEvent.
     */
    public SettingViewManager mSettingViewManager;

    /**
     * The three dialog fields act as caches: a non-null dialog is shown again as is, and null
     * means it will be rebuilt on the next open.
     */
    public Dialog mExplanationDialog;

    public Dialog mConditionQualityDialog;

    public RelativeLayout mContainerRL;

    public HexinDialog mConditionReselectDialog;

    /**
     * Keyed by the values in R.array.condition_flag, which are looked up with
     * mData.getConditionId(), so every condition id used here needs an entry in that array.
     */
    public SparseArray<ConditionExplanation> mExplanation;

    /**
     * Stays null until setStockInfo runs; judgeChiCangShow can swap it for an empty
     * EQBasicStockInfo when no holding is found.
     */
    public EQBasicStockInfo mStockInfo;

    /**
     * initData fills this with a default NewOrderCondition, so getConditionId can be called before
     * any condition is chosen; setCondition replaces it only when the id changes.
     */
    public NewOrderCondition mData;

    /**
     * The outer order page; remove sets it to null.
     */
    public NewOrderPageListener mNotifyNewOrderPageListener;

    /**
     * Bound to the main looper, so delayed retries run on the UI thread and can touch views.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    public View mSplitTV;
    public TextView mSettingTV;
    public LinearLayout mSearchLL;
    public TextView mSearchStockNameTV;
    public DigitalTextView mSearchStockCodeTV;
    public ThemeDrawableTextView mRefreshTDTV;
    public View mSpliteView1;
    public DigitalTextView mStockPriceTV;
    public DigitalTextView mPriceRiseTV;
    public DigitalTextView mPriceRisePercentTV;
    public LinearLayout mToHangqingLL;
    public TextView mToHangqingTV;
    public ImageView mToHangqingIV;
    public View mBlankSpaceView;
    public TextView mReselectTV;
    public ThemeDrawableTextView mConditionTDTV;
    public View mSpliteView2;
    public View mSpliteView3;
    public TextView mGotoPlacePageTV;
    public TextView mConditionQualityLastTV;

    /**
     * Set in setStockInfo from the stock's market data and passed into ZhangDieFuView and the
     * ZhangDieFu and ZhangTing checks.
     */
    public boolean isKCBStock = false;
    /**
     * Comes in with each setHangqingInfo call rather than from the stock info.
     */
    public boolean maybeKCBIPOFirstFiveDay = false;
    public boolean isSTStock = false;

    public NewOrderSettingPage(Context context) {
        super(context);
    }

    public NewOrderSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Goes through ThemeManager so each colour resolves to the variant for the current theme.
     */
    private int getColor(int colorResId) {
        return ThemeManager.getColor(getContext(), colorResId);
    }

    /**
     * Builds mExplanation by reading five resource arrays in step with one another: entry i of the
     * names, explanations, images and layouts is stored under flags[i]. Every array must be at
     * least as long as R.array.condition; a shorter String or int array throws
     * ArrayIndexOutOfBoundsException, while a shorter TypedArray gives resource id 0.
     */
    private void initData() {
        String[] names = getResources().getStringArray(R.array.condition);
        String[] explanations = getResources().getStringArray(R.array.condition_explanation_more);
        int[] flags = getResources().getIntArray(R.array.condition_flag);
        TypedArray images = getResources().obtainTypedArray(R.array.condition_drawid);
        TypedArray layouts = getResources().obtainTypedArray(R.array.condition_layoutid);
        mExplanation = new SparseArray<ConditionExplanation>();
        for (int i = 0, len = names.length; i < len; i++) {
            ConditionExplanation conditionExplanation = new ConditionExplanation();
            conditionExplanation.setName(names[i]);
            conditionExplanation.setExplanation(explanations[i]);
            conditionExplanation.setDrawId(images.getResourceId(i, 0));
            conditionExplanation.setLayoutId(layouts.getResourceId(i, 0));
            mExplanation.put(flags[i], conditionExplanation);
        }
        // The TypedArrays go back to the pool only after the loop, because they cannot be read
        // once recycled.
        images.recycle();
        layouts.recycle();

        mSettingViewManager = new SettingViewManager();
        // Any real flag (0 to 4) differs from -1, so the first showConditionQuality call always
        // builds a fresh dialog.
        mFlag = -1;

        mData = new NewOrderCondition();
    }

    /**
     * The casts depend on the widget types in the inflated layout; this method must run before
     * initEvent and setTheme, which dereference these fields.
     */
    private void initView() {
        mSplitTV = findViewById(R.id.tv_new_setting_split);
        mSettingTV = (TextView) findViewById(R.id.tv_new_setting);
        mSearchLL = (LinearLayout) findViewById(R.id.ll_new_setting_search);
        mSearchStockNameTV = (TextView) findViewById(R.id.tv_new_setting_stock_name);
        mSearchStockCodeTV = (DigitalTextView) findViewById(R.id.tv_new_setting_stock_code);
        mRefreshTDTV = (ThemeDrawableTextView) findViewById(R.id.tdtv_refresh);
        mSpliteView1 = findViewById(R.id.v_new_setting_split1);
        mStockPriceTV = (DigitalTextView) findViewById(R.id.tv_stock_price);
        mPriceRiseTV = (DigitalTextView) findViewById(R.id.tv_price_rise);
        mPriceRisePercentTV = (DigitalTextView) findViewById(R.id.tv_price_rise_percent);
        mToHangqingLL = (LinearLayout) findViewById(R.id.ll_tohangqing);
        mToHangqingTV = (TextView) findViewById(R.id.tv_tohangqing);
        mToHangqingIV = (ImageView) findViewById(R.id.im_tohangqing);
        mBlankSpaceView = findViewById(R.id.view_blank_space);
        mReselectTV = (TextView) findViewById(R.id.tv_reselect);
        mConditionTDTV = (ThemeDrawableTextView) findViewById(R.id.tdtv_condition);
        mSpliteView2 = findViewById(R.id.v_new_setting_split2);
        mSpliteView3 = findViewById(R.id.v_new_setting_split3);
        mGotoPlacePageTV = (TextView) findViewById(R.id.tv_new_setting_gotoplacepage);
        mContainerRL = (RelativeLayout) findViewById(R.id.rl_container);
    }

    /**
     * The place-page button gets no listener here; checkCanGoToPlacePage attaches or removes it
     * each time it re-evaluates.
     */
    private void initEvent() {
        mSearchLL.setOnClickListener(this);
        mRefreshTDTV.setOnClickListener(this);
        mToHangqingLL.setOnClickListener(this);
        mReselectTV.setOnClickListener(this);
        mConditionTDTV.setOnClickListener(this);
        mSettingViewManager.setNotifyNewSettingPageListener(this);
    }

    @Override
    public void setDataFormMyOrder(ConditionOrderData data) {
        mSettingViewManager.setDataFormMyOrder(data.getCondition());
    }

    @Override
    public void setNotifyNewOrderPageListener(
            NewOrderPageListener notifyNewOrderPageListener) {
        mNotifyNewOrderPageListener = notifyNewOrderPageListener;
    }

    @Override
    public void onForeground() {
        if (mData.getConditionId() == 100302) {
            mSettingViewManager.requestJunXianData(true);
        }
        if (!HXNetworkManager.isNetworkConnected() && mStockInfo != null) {
            mRefreshTDTV.setVisibility(View.VISIBLE);
        }
        mSettingViewManager.onShowView();
    }

    @Override
    public void onBackground() {
        if (mExplanationDialog != null && mExplanationDialog.isShowing()) {
            mExplanationDialog.dismiss();
        }
        if (mConditionReselectDialog != null && mConditionReselectDialog.isShowing()) {
            mConditionReselectDialog.dismiss();
        }
        if (mConditionQualityDialog != null && mConditionQualityDialog.isShowing()) {
            mConditionQualityDialog.dismiss();
        }
        mSettingViewManager.onHideView();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setTheme() {
        setBackgroundColor(getColor(R.color.white_FFFFFF));
        mSplitTV.setBackgroundColor(getColor(R.color.red_E93030));
        mSettingTV.setTextColor(getColor(R.color.gray_323232));
        mSearchStockNameTV.setHintTextColor(getColor(R.color.gray_999999));
        mSearchStockNameTV.setTextColor(getColor(R.color.gray_323232));
        mSearchStockCodeTV.setTextColor(getColor(R.color.gray_323232));
        mRefreshTDTV.setTextColor(getColor(R.color.gray_323232));
        mSpliteView1.setBackgroundColor(getColor(R.color.divide_bg));
        // With no valid stock, the quote area is greyed out.
        if (!HexinUtils.isStockInfoValidate(mStockInfo)) {
            mPriceRiseTV.setTextColor(getColor(R.color.gray_CCCCCC));
            mStockPriceTV.setTextColor(getColor(R.color.gray_CCCCCC));
            mPriceRisePercentTV.setTextColor(getColor(R.color.gray_CCCCCC));
            mToHangqingTV.setTextColor(getColor(R.color.gray_CCCCCC));
        } else {
            // Quote colours are reset only while a placeholder "--" is shown; real quote values
            // keep the colours supplied by setHangqingInfo.
            if (mPriceRiseTV.getText().toString().equals("--")
                    || mPriceRisePercentTV.getText().toString().equals(
                    "--")) {
                mPriceRiseTV.setTextColor(getColor(R.color.gray_323232));
                mStockPriceTV.setTextColor(getColor(R.color.gray_323232));
                mPriceRisePercentTV.setTextColor(getColor(R.color.gray_323232));
            }
            mToHangqingTV.setTextColor(getColor(R.color.gray_323232));
        }
        mToHangqingIV.setImageResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.arrow_right_condition));
        mBlankSpaceView.setBackgroundColor(getColor(R.color.wt_firstpage_bg_color));
        mReselectTV.setTextColor(getColor(R.color.gray_323232));
        mConditionTDTV.setTextColor(getColor(R.color.gray_323232));
        mSpliteView2.setBackgroundColor(getColor(R.color.divide_bg));
        // Nulling the cached dialogs makes the next open rebuild them with the new theme's
        // colours.
        mExplanationDialog = null;
        mSettingViewManager.setTheme();
        mConditionReselectDialog = null;
        mConditionQualityDialog = null;
        mSpliteView3.setBackgroundColor(getColor(R.color.divide_bg));
        mGotoPlacePageTV.setBackgroundColor(getColor(R.color.white_FFFFFF));
        checkCanGoToPlacePage();
    }

    @Override
    public void remove() {
        mSearchLL.setOnClickListener(null);
        mRefreshTDTV.setOnClickListener(null);
        mToHangqingLL.setOnClickListener(null);
        mReselectTV.setOnClickListener(null);
        mConditionTDTV.setOnClickListener(null);
        mSettingViewManager.setNotifyNewSettingPageListener(null);
        mSettingViewManager.removeChangeView();
        mNotifyNewOrderPageListener = null;
        mExplanationDialog = null;
        mConditionQualityDialog = null;
        mConditionReselectDialog = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        mSettingViewManager.changeArrowStatus(mFlag);
    }

    /**
     * Builds the explanation dialog once for each condition, because setCondition nulls it when
     * the condition changes. Its title comes from mData and its image and text come from the
     * mExplanation entry for the condition id; later calls just show the cached dialog again.
     */
    private void showConditionExplanationDialog() {
        if (mData == null) {
            return;
        }
        if (mExplanationDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            // The dialog is built only while the current activity is alive; otherwise the call
            // does nothing and the field stays null, so the next call tries again.
            if (activity != null && !activity.isFinishing()) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_conditionorder_new_setting_explanation,
                                this, false);
                int radian = getResources()
                        .getDimensionPixelSize(R.dimen.fenshi_dstx_dialog_bg_radian);
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(getColor(R.color.weituo_firstpage_bg_color));
                gd.setCornerRadius(radian);
                // setBackground exists only from API 16 on; on older versions the inflated layout
                // keeps its own background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    linearLayout.setBackground(gd);
                }
                mExplanationDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
                mExplanationDialog.setContentView(linearLayout);
                Window window = mExplanationDialog.getWindow();
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams attributesParams = window.getAttributes();
                // The width is fixed at dp_280 and the height wraps the content.
                attributesParams.width = getResources().getDimensionPixelSize(R.dimen.dp_280);
                attributesParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(attributesParams);

                TextView titleTV = (TextView) linearLayout.findViewById(R.id.condition_name);
                titleTV.setText(mData.getName());
                titleTV.setTextColor(getColor(R.color.gray_323232));
                ImageView drawImage = (ImageView) linearLayout.findViewById(R.id.condition_draw);
                drawImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        mExplanation.get(mData.getConditionId()).getDrawId()));
                TextView textTV = (TextView) linearLayout.findViewById(R.id.condition_explanation);
                textTV.setText(mExplanation.get(mData.getConditionId()).getExplanation());
                textTV.setTextColor(getColor(R.color.gray_323232));
                linearLayout.findViewById(R.id.splite)
                        .setBackgroundColor(getColor(R.color.input_key_bg_color));
                TextView tipTV = (TextView) linearLayout.findViewById(R.id.condition_ok);
                tipTV.setTextColor(getColor(R.color.gray_323232));
                tipTV.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mExplanationDialog.dismiss();
                    }
                });
                mExplanationDialog.show();
            }
        } else {
            mExplanationDialog.show();
        }
    }

    @Override
    public void showConditionQuality(int flag, String select) {
        if (mFlag != flag) {
            mFlag = flag;
            mConditionQualityDialog = null;
        }
        mSelectStr = select;
        createConditionQualityDialog(flag);
    }

    /**
     * Builds a bottom-anchored, full-width sheet listing the options for the flag, with a cancel
     * row. Once built it is reused until mFlag changes or the field is nulled.
     */
    private void createConditionQualityDialog(final int flag) {
        if (mConditionQualityDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_conditionorder_new_setting_quality, this, false);
                linearLayout.setBackgroundColor(getColor(R.color.weituo_firstpage_bg_color));
                mConditionQualityDialog = new Dialog(getContext(), R.style.JiaoYiDialog);
                mConditionQualityDialog.setContentView(linearLayout);
                Window window = mConditionQualityDialog.getWindow();
                if (window == null) {
                    return;
                }
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.conditionorder_new_setting_quality_dialog);
                WindowManager.LayoutParams params = window.getAttributes();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);

                RecyclerView qualityRV = (RecyclerView) linearLayout.findViewById(
                        R.id.condition_quality);
                qualityRV.setLayoutManager(new LinearLayoutManager(getContext()));
                qualityRV.setHasFixedSize(true);
                CommonDivider mDivider = new CommonDivider(getResources()
                        .getDimensionPixelSize(R.dimen.line_height_1px),
                        getColor(R.color.qjbj_page_listitem_selected_bg));
                mDivider.setIsNeedLast(false);
                qualityRV.addItemDecoration(mDivider);
                // A flag outside 0 to 4 gives an empty array from getQuality, so the list shows no
                // rows.
                final List<String> quality = Arrays.asList(getQuality(flag));
                CommonAdapter<String> qualityAdapter = new CommonAdapter<String>(getContext(),
                        quality, R.layout.item_new_order_setting_quality) {


                    @Override
                    public void bind(CommonViewHolder holder, String data) {
                        bindQualityItem(holder, data, flag);
                    }
                };
                qualityRV.setAdapter(qualityAdapter);
                linearLayout.findViewById(R.id.splite).setBackgroundColor(getColor(R.color.divide_bg));
                TextView cancelTV = (TextView) linearLayout.findViewById(R.id.condition_cancel);
                cancelTV.setTextColor(getColor(R.color.gray_323232));
                cancelTV.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mConditionQualityDialog.dismiss();
                    }
                });

                mConditionQualityDialog.show();
                // The listener is attached after show(); it fires changeArrowStatus on every
                // dismiss, whether from a row, cancel, or touching outside.
                mConditionQualityDialog.setOnDismissListener(this);
            }
        } else {
            mConditionQualityDialog.show();
        }
    }

    /**
     * Draws one option row, red when it matches mSelectStr. Its click handler saves the chosen
     * index, moves the red highlight from the last row to this one, passes flag and text to the
     * manager, closes the sheet and re-evaluates the place-page button.
     */
    private void bindQualityItem(final CommonViewHolder holder, final String data, final int flag) {
        if (data == null) {
            return;
        }
        TextView qualityTv = (TextView) holder.getView(R.id.tv_condition_quality);
        qualityTv.setText(data);
        // The position is read when the row is bound and is the index that gets saved for this
        // flag.
        final int position = holder.getAdapterPosition();
        if (data.equals(mSelectStr)) {
            qualityTv.setTextColor(getColor(R.color.red_E93030));
            mConditionQualityLastTV = qualityTv;
        } else {
            qualityTv.setTextColor(ThemeManager
                    .getColorStateList(getContext(), R.color.condition_new_setting_quality_text));
        }
        holder.setClick(R.id.tv_condition_quality, new OnClickListener() {
            @Override
            public void onClick(View v) {
                setQualityDialogCbasInfo(flag, position);
                setSelectToSP(flag, position);
                // Resets the row highlighted before, so only one row shows red at a time.
                if (mConditionQualityLastTV != null) {
                    mConditionQualityLastTV.setTextColor(ThemeManager
                            .getColorStateList(getContext(),
                                    R.color.condition_new_setting_quality_text));
                }
                mSelectStr = data;
                mConditionQualityLastTV =
                        (TextView) holder.getView(R.id.tv_condition_quality);
                mConditionQualityLastTV.setTextColor(getColor(R.color.red_E93030));

                mSettingViewManager.setData(flag, data);
                mConditionQualityDialog.dismiss();
                checkCanGoToPlacePage();
            }
        });
    }

    private void setQualityDialogCbasInfo(int index, int qualityIndex) {
    }

    /**
     * Saves the option index chosen for this flag through ConditionOrderUtils.saveConditionParam.
     */
    private void setSelectToSP(int index, int qualityIndex) {
        ConditionOrderUtils.saveConditionParam(index, qualityIndex);
    }

    /**
     * Maps a flag to its option array: 0 reads condition_junxian, 1 and 2 both read
     * condition_macd_time, 3 reads condition_macd_mairu, and 4 reads condition_macd_maichu. Any
     * other flag returns an empty array.
     */
    private String[] getQuality(int flag) {
        String[] quality = new String[0];
        switch (flag) {
            case 0:
                quality = getResources().getStringArray(R.array.condition_junxian);
                break;
            case 1:
            case 2:
                quality = getResources().getStringArray(R.array.condition_macd_time);
                break;
            case 3:
                quality = getResources().getStringArray(R.array.condition_macd_mairu);
                break;
            case 4:
                quality = getResources().getStringArray(R.array.condition_macd_maichu);
                break;
        }
        return quality;
    }

    /**
     * Replaces the input view with the layout registered for the current condition id, placed
     * relative to mSpliteView2's id. The old view is removed first so the container never holds
     * two input views.
     */
    private void createChangeView() {
        if (mData == null) {
            return;
        }
        // 清除旧的设置项
        mSettingViewManager.removeChangeView();
        // The layout id comes from mExplanation, so it is whatever condition_layoutid lists at the
        // same index as the condition's flag.
        mSettingViewManager.setChangeView(getContext(),
                mExplanation.get(mData.getConditionId()).getLayoutId(), mSpliteView2.getId());
        mContainerRL.addView(mSettingViewManager.getmChangeView());
    }

    /**
     * Builds a full-screen list of selectable conditions once and shows the cached dialog
     * afterwards. The list content is read only at build time, so later changes to the first-page
     * data are not reflected until the dialog is nulled.
     */
    private void showConditionReselectDialog() {
        if (mConditionReselectDialog == null) {
            Activity activity = MiddlewareProxy.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {
                RelativeLayout mConditionReselectRL = (RelativeLayout) LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.layout_conditionorder_new_setting_reselect, this, false);
                mConditionReselectDialog = new HexinDialog(getContext(),
                        R.style.JiaoYiDialog);
                mConditionReselectRL.setBackgroundColor(
                        ThemeManager.getSpecificAlphaColor(
                                getColor(R.color.white_FFFFFF_DG), DIALOG_RESELECT_ALPHARATE));
                mConditionReselectDialog.setContentView(mConditionReselectRL);
                Window window = mConditionReselectDialog.getWindow();
                if (window == null) {
                    return;
                }
                window.setWindowAnimations(R.style.conditionorder_new_setting_reselect_dialog);
                WindowManager.LayoutParams attributesParams = window.getAttributes();
                attributesParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                attributesParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributesParams);

                RecyclerView gridLayout = (RecyclerView) mConditionReselectRL
                        .findViewById(R.id.condition_reselect);
                gridLayout.setLayoutManager(new LinearLayoutManager(getContext()));
                gridLayout.setHasFixedSize(true);
                gridLayout.setNestedScrollingEnabled(false);
                CommonDivider mDivider = new CommonDivider(getResources()
                        .getDimensionPixelSize(R.dimen.line_height_1px),
                        getColor(R.color.qjbj_page_listitem_selected_bg));
                mDivider.setIsNeedLast(true);
                gridLayout.addItemDecoration(mDivider);
                // The reselect list is a copy of the first-page conditions, with the ids in
                // EXTENDED_FILTER_CODES removed. Removing from the copy leaves the shared
                // list unchanged.
                List<NewOrderCondition> dataList = new ArrayList<>(
                        NewOrderFirstPage.getFirstPageData());
                // Matches are gathered first and removed afterwards, so the list is never changed
                // while the loop indexes into it; removeAll also drops any duplicates equal to a
                // removed item.
                List<NewOrderCondition> removeList = new ArrayList<>();
                for (int i = 0; i < dataList.size(); i++) {
                    if (ConditionStrings.EXTENDED_FILTER_CODES.contains(dataList.get(i).getConditionId())) {
                        removeList.add(dataList.get(i));
                    }
                }
                dataList.removeAll(removeList);
                CommonAdapter<NewOrderCondition> conditionAdapter = new CommonAdapter<
                        NewOrderCondition>(
                        getContext(), dataList,
                        R.layout.item_new_order_firstpage) {
                    @Override
                    public void bind(CommonViewHolder holder, NewOrderCondition data) {
                        bindItem(holder, data);
                    }
                };
                gridLayout.setAdapter(conditionAdapter);
                mConditionReselectRL.findViewById(R.id.splite)
                        .setBackgroundColor(getColor(R.color.qjbj_page_listitem_selected_bg));
                ImageView cancelImage = (ImageView) mConditionReselectRL
                        .findViewById(R.id.condition_reselect_close);
                cancelImage.setBackgroundColor(getColor(R.color.white_FFFFFF_DG));
                cancelImage.setImageResource(
                        ThemeManager.getDrawableRes(getContext(), R.drawable.condition_close));
                cancelImage.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mConditionReselectDialog.dismiss();
                    }
                });

                mConditionReselectDialog.show();
            }
        } else {
            mConditionReselectDialog.show();
        }
    }

    @SuppressLint("ResourceAsColor")
    private void bindItem(CommonViewHolder holder, final NewOrderCondition data) {
        if (data == null) {
            return;
        }
        holder.getView(R.id.rl_item).setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(),
                        R.drawable.conditionorder_new_setting_reselect_item_bg));
        holder.setTextAndTheme(R.id.tv_name, data.getName());
        holder.setTextAndTheme(R.id.tv_explanation, data.getExplanation(), R.color.gray_666666);
        holder.setClick(R.id.rl_item, new OnClickListener() {

            @Override
            public void onClick(View v) {
                mNotifyNewOrderPageListener.setCondition(data);
                if (data.getConditionId() == 100302) {
                    mSettingViewManager.requestJunXianData(false);
                }
                mConditionReselectDialog.dismiss();
            }
        });
    }

    @Override
    public void setCondition(NewOrderCondition data) {
        if (data == null) {
            return;
        }
        if (mData == null || mData.getConditionId() != data.getConditionId()) {
            mData = data;
            mExplanationDialog = null;
            mConditionTDTV.setText(mData.getName());
            createChangeView();
            judgeChiCangShow();
            checkCanGoToPlacePage();
        }
    }

    @Override
    public void setHangqingInfo(String[] hangqingInfos, int[] colors,
                                boolean maybeKCBIPOFirstFiveDay) {
        this.maybeKCBIPOFirstFiveDay = maybeKCBIPOFirstFiveDay;
        // The KCB first-five-day flag is forwarded only when the current input view is a
        // ZhangDieFuView.
        if (mSettingViewManager.getmChangeView() instanceof ZhangDieFuView) {
            ((ZhangDieFuView) mSettingViewManager.getmChangeView())
                    .setMaybeKCBIPOFirstFiveDay(this.maybeKCBIPOFirstFiveDay);
        }
        int count = 0;
        for (String info : hangqingInfos) {
            if (TextUtils.isEmpty(info)) {
                count++;
            }
        }
        if (count == 3) {
            mRefreshTDTV.setVisibility(View.VISIBLE);
            mStockPriceTV.setText("--");
            mStockPriceTV.setTextColor(colors[0]);
            mPriceRiseTV.setText("--");
            mPriceRiseTV.setTextColor(colors[1]);
            mPriceRisePercentTV.setText("--");
            mPriceRisePercentTV.setTextColor(colors[2]);
        } else {
            if (mRefreshTDTV.getVisibility() == View.VISIBLE) {
                mRefreshTDTV.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(mSearchStockCodeTV.getText().toString())) {
                mStockPriceTV.setText(hangqingInfos[0]);
                mStockPriceTV.setTextColor(colors[0]);
                mPriceRiseTV.setText(hangqingInfos[1]);
                mPriceRiseTV.setTextColor(colors[1]);
                mPriceRisePercentTV.setText(hangqingInfos[2]);
                mPriceRisePercentTV.setTextColor(colors[2]);
            }
            // The take-profit/stop-loss input view depends on the live price, so it is told about
            // each new quote.
            if (mSettingViewManager
                    .getmChangeView() instanceof ZhiYingZhiSunView) {
                ((ZhiYingZhiSunView) mSettingViewManager.getmChangeView())
                        .notifyStockPriceChanged();
            }
            checkCanGoToPlacePage();
        }
    }

    /**
     * Runs only for condition 100404 with a valid stock. It creates a ConditionChiCang whose
     * listener, called after initWTDataCache, parses the holding text and colours for the stock
     * and passes them to the manager.
     */
    private void judgeChiCangShow() {
        if (mData.getConditionId() == 100404
                && HexinUtils.isStockInfoValidate(mStockInfo)) {
            final ConditionChiCang conditionChiCang = new ConditionChiCang();
            conditionChiCang.setJudgeChiCangDataListener(new ConditionChiCang.JudgeChiCangDataListener() {
                @Override
                public void judgeChiCangData() {
                    SparseArray<String> parseResult = conditionChiCang
                            .parseAbsWTDataItem(mStockInfo);
                    SparseArray<Integer> colors = conditionChiCang
                            .parseAbsWTColorDataItem(mStockInfo);
                    // No holding was found. If the outer page reports a non-empty status, the
                    // manager just gets empty data. Otherwise the page returns to its blank search
                    // state, the outer page's stock and quote are cleared, and a toast tells the
                    // user there is no holding.
                    if (parseResult == null) {
                        if (!TextUtils
                                .isEmpty(mNotifyNewOrderPageListener.getStatus())) {
                            mSettingViewManager.notifyChiCang(null, null);
                        } else {
                            mSearchStockNameTV.setHint(getResources()
                                    .getString(R.string.new_order_setting_search));
                            mSearchStockNameTV.setText("");
                            mSearchStockCodeTV.setText("");
                            mStockPriceTV.setText("--");
                            mStockPriceTV.setTextColor(getColor(R.color.gray_CCCCCC));
                            mPriceRiseTV.setText("--");
                            mPriceRiseTV.setTextColor(getColor(R.color.gray_CCCCCC));
                            mPriceRisePercentTV.setText("--");
                            mPriceRisePercentTV
                                    .setTextColor(getColor(R.color.gray_CCCCCC));
                            mToHangqingTV.setTextColor(getColor(R.color.gray_CCCCCC));
                            // The stock is replaced with an empty EQBasicStockInfo, so later
                            // isStockInfoValidate checks see no usable stock.
                            mStockInfo = new EQBasicStockInfo();
                            mNotifyNewOrderPageListener.clearStockInfo();
                            mNotifyNewOrderPageListener.finishHangqingInfo();
                            mSettingViewManager.notifyChiCang(null, null);
                            showToast(R.string.new_order_zhiyingzhisun_no_chichang_tip);
                        }
                    } else {
                        mSettingViewManager.notifyChiCang(parseResult, colors);
                    }

                }
            });
            conditionChiCang.initWTDataCache();
        }
    }

    @Override
    public void checkGoToPlacePage() {
        checkCanGoToPlacePage();
    }

    @Override
    public String getStockPrice() {
        return mStockPriceTV.getText().toString();
    }

    @Override
    public void setStockInfo(EQBasicStockInfo stockInfo) {
        mStockInfo = stockInfo;
        isKCBStock = MarketUtils.isKcbInfo(mStockInfo);
        isSTStock = TextUtils.equals(mStockInfo.mMarket, MarketTypeUtils.MARKET_ID_ST);
        if (mSettingViewManager
                .getmChangeView() instanceof ZhangDieFuView) {
            ((ZhangDieFuView) mSettingViewManager.getmChangeView())
                    .setKCBStock(isKCBStock);
        }
        mSearchStockNameTV.setHint("");
        mSearchStockNameTV.setText(mStockInfo.mStockName);
        mSearchStockCodeTV.setText(mStockInfo.mStockCode);
        mSettingViewManager.clearChildInputData();
        if (mRefreshTDTV.getVisibility() == View.VISIBLE) {
            mRefreshTDTV.setVisibility(View.GONE);
        }
        mStockPriceTV.setText("--");
        mStockPriceTV.setTextColor(getColor(R.color.gray_323232));
        mPriceRiseTV.setText("--");
        mPriceRiseTV.setTextColor(getColor(R.color.gray_323232));
        mPriceRisePercentTV.setText("--");
        mPriceRisePercentTV.setTextColor(getColor(R.color.gray_323232));
        mToHangqingTV.setTextColor(getColor(R.color.gray_323232));
        judgeChiCangShow();
        checkCanGoToPlacePage();
    }

    /**
     * Starts by disabling the button, then returns at the first check that fails, so the button
     * turns red and clickable only when every check passes. Conditions 100600, 100101 and 100901
     * need only a valid stock; the others also pass the displayed price and ratio to the validity
     * check. Input data must exist, 100302 also needs JunXian data, and the network must be
     * connected. For example, 100302 with no JunXian data loaded stays grey.
     */
    private void checkCanGoToPlacePage() {
        mGotoPlacePageTV.setTextColor(getColor(R.color.gray_CCCCCC));
        mGotoPlacePageTV.setOnClickListener(null);
        String price = mStockPriceTV.getText().toString();
        String ratio = mPriceRisePercentTV.getText().toString();
        if (mData.getConditionId() == 100600
                || mData.getConditionId() == 100101 || mData.getConditionId()
                == 100901) {
            if (!HexinUtils.isStockInfoValidate(mStockInfo)) {
                return;
            }
        } else {
            if (!HexinUtils.isStockInfoValidate(mStockInfo, price, ratio)) {
                return;
            }
        }
        if (mSettingViewManager.getViewData() == null) {
            return;
        }
        if (mData.getConditionId() == 100302
                && mSettingViewManager.getJunXianAllData() == null) {
            return;
        }
        if (!HXNetworkManager.isNetworkConnected()) {
            return;
        }
        mGotoPlacePageTV.setTextColor(getColor(R.color.red_E93030));
        mGotoPlacePageTV.setOnClickListener(this);
    }

    private void checkData(final int conditionId) {
        if (mNotifyNewOrderPageListener == null) {
            return;
        }
        OrderInfoHolder orderInfoHolder = mNotifyNewOrderPageListener.getUploadData();
        if (conditionId == 100301) {
            if (mStockPriceTV == null) {
                return;
            }
            String price = mStockPriceTV.getText().toString();
            if (TextUtils.isEmpty(price) || TextUtils.equals("--", price)) {
                // price not loaded yet, check again later
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkData(conditionId);
                    }
                }, CHECK_DATA_DELAY);
                return;
            }
            if (getContext() != null && mSettingViewManager != null) {
                if (ConditionOrderUtils.checkStockPrice(getContext(), price,
                        mSettingViewManager.getViewData(), orderInfoHolder)) {
                    mSettingViewManager.hideSoftKeyboard();
                    mNotifyNewOrderPageListener.setCanGoPlacePage(true);
                    mNotifyNewOrderPageListener.gotoPage(1);
                } else {
                    mNotifyNewOrderPageListener.setCanGoPlacePage(false);
                }
            }
        } else if (conditionId == 100404) {
            if (ConditionOrderUtils.checkZhiYingZhiSun(getContext(),
                    mSettingViewManager.getViewData(), orderInfoHolder)) {
                mSettingViewManager.hideSoftKeyboard();
                mNotifyNewOrderPageListener.setCanGoPlacePage(true);
                mNotifyNewOrderPageListener.gotoPage(1);
            } else {
                mNotifyNewOrderPageListener.setCanGoPlacePage(false);
            }
        }
    }

    /**
     * Stops the search row from responding and hides the reselect entry. Nothing in this page
     * turns them back on afterwards.
     */
    public void notifyNotReselectAndSearch() {
        mSearchLL.setOnClickListener(null);
        mReselectTV.setVisibility(View.GONE);
    }

    /**
     * Shows a centred toast of the given string resource for 2000 ms.
     */
    private void showToast(int resid) {
        String text = getContext().getResources().getString(resid);
        Toast2 toast = ToastUtil.makeText(getContext(), text,
                2000, 0);
        toast.setGravity(Gravity.CENTER);
        toast.show();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initData();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new_setting_search:
                gotoSearchPage();
                break;
            case R.id.tdtv_refresh:
                // Refreshing asks the outer page for a new quote and repeats the holding check,
                // which matters only for 100404.
                mNotifyNewOrderPageListener.requestFlushHangqingInfo();
                judgeChiCangShow();
                break;
            case R.id.ll_tohangqing:
                gotoHangqing();
                break;
            case R.id.tv_reselect:
                showConditionReselectDialog();
                break;
            case R.id.tv_new_setting_gotoplacepage:
                // Focus is reset before validation and before any page change.
                mNotifyNewOrderPageListener.reSetFocus(false);
                if (checkWeiTuoData()) {
                    mNotifyNewOrderPageListener.gotoPage(1);
                }
                break;
            case R.id.tdtv_condition:
                showConditionExplanationDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the inputs with the ConditionOrderUtils check for the current condition id. Missing
     * input data, missing JunXian data, or an id not listed here all give false. The price-based
     * checks stop with a toast when the quote still reads "--". For 100901, KCB and first-five-day
     * are combined into one flag; for example, KCB true with maybe-first-five-day false passes
     * false.
     */
    private boolean checkWeiTuoData() {
        Object viewData = mSettingViewManager.getViewData();
        if (viewData == null) {
            return false;
        }
        OrderInfoHolder orderInfoHolder = mNotifyNewOrderPageListener.getUploadData();
        boolean result = false;
        String price;
        switch (mData.getConditionId()) {
            case 100101:
                result = ConditionOrderUtils.checkTime(getContext(), viewData, orderInfoHolder);
                break;
            case 100301:
                price = mStockPriceTV.getText().toString();
                if (checkHangQingInfo(HANGQING_XIANJIA, price)) {
                    result = ConditionOrderUtils
                            .checkStockPrice(getContext(), price, viewData, orderInfoHolder);
                }
                break;
            case 100302:
                SparseArray<String> junXianData = mSettingViewManager.getJunXianAllData();
                if (junXianData == null) {
                    return false;
                }
                price = mStockPriceTV.getText().toString();
                if (checkHangQingInfo(HANGQING_XIANJIA, price)) {
                    result = ConditionOrderUtils.checkJunXian(getContext(), junXianData, price,
                            viewData, orderInfoHolder);
                }
                break;
            case 100201:
                String zhangDieFuRatio = mPriceRisePercentTV.getText().toString();
                if (checkHangQingInfo(HANGQING_ZHANGDIEFU, zhangDieFuRatio)) {
                    result = ConditionOrderUtils.checkZhangDieFu(getContext(), zhangDieFuRatio,
                            viewData, orderInfoHolder, isSTStock, isKCBStock,
                            maybeKCBIPOFirstFiveDay);
                }
                break;
            case 100901:
                String zhangTingPrice = mStockPriceTV.getText().toString();
                result = ConditionOrderUtils.checkZhangTing(getContext(),
                        zhangTingPrice, (isKCBStock && maybeKCBIPOFirstFiveDay),
                        orderInfoHolder);
                break;
            case 100600:
                result = ConditionOrderUtils.checkMacd(getContext(), viewData, orderInfoHolder);
                break;
            case 100404:
                result = ConditionOrderUtils
                        .checkZhiYingZhiSun(getContext(), viewData, orderInfoHolder);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Only the exact placeholder "--" fails; an empty string passes. The flag picks which failure
     * toast to show.
     */
    private boolean checkHangQingInfo(int flag, String info) {
        boolean result = true;
        if ("--".equals(info)) {
            result = false;
            switch (flag) {
                case HANGQING_XIANJIA:
                    showToast(R.string.new_order_xianjia_failed);
                    break;
                case HANGQING_ZHANGDIEFU:
                    showToast(R.string.new_order_zhangdiefu_failed);
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Opens the search frame. The RuntimeParam's boolean is true only while condition 100404 is
     * active, and the other numbers are passed through as they are.
     */
    private void gotoSearchPage() {
        EQAction action = new EQGotoFrameAction(1, 2299);
        if (mData.getConditionId() == 100404) {
            action.setParam(new RuntimeParam(78, true));
        } else {
            action.setParam(new RuntimeParam(78, false));
        }
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Does nothing without a valid stock. Otherwise it clears the saved title label list and opens
     * the quote frame for the stock's market with the stock attached, going back to the last tab
     * and pushing the view.
     */
    private void gotoHangqing() {
        if (!HexinUtils.isStockInfoValidate(mStockInfo)) {
            return;
        }
        MiddlewareProxy.saveTitleLabelListStruct(null);
        EQGotoParam gotoParam = new EQGotoParam(1, mStockInfo);
        EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(
                1, 2205,
                (byte) 1,
                mStockInfo.mMarket);
        action.setGoback2LastTabAndPushView(true, true);
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }

    @Override
    public EQBasicStockInfo getStockInfo() {
        return mStockInfo;
    }

    @Override
    public void onClickCancel() {
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reSetFocus(boolean selection) {
        mNotifyNewOrderPageListener.reSetFocus(selection);
    }

    /** One row of the condition explanation table: name, text, image and setting layout. */
    public static class ConditionExplanation {
        private String name;
        private String explanation;
        private int drawId;
        /**
         * The layout id is inflated as the input view by createChangeView, and the draw id
         * supplies the picture in the explanation dialog.
         */
        private int layoutId;

        public void setName(String name) {
            this.name = name;
        }

        public void setExplanation(String explanation) {
            this.explanation = explanation;
        }

        public String getExplanation() {
            return explanation;
        }

        public void setDrawId(int drawId) {
            this.drawId = drawId;
        }

        public int getDrawId() {
            return drawId;
        }

        public void setLayoutId(int layoutId) {
            this.layoutId = layoutId;
        }

        public int getLayoutId() {
            return layoutId;
        }
    }
}
