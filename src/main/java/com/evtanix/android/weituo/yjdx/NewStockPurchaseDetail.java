/*
 * Shows the detail card for one new-stock subscription. The page binds its views in
 * onPageFinishInflate and later receives a NewStockInfo through parseRuntimeParam. showData fills
 * the header fields, then setPHZQStatus picks a branch from the record's state string. That branch
 * shows or hides the allocation-number and winning sections through setPHStatus and setZQStatus.
 * The winning section fills in the total price and the payment area, whose layout depends on the
 * broker id. The publish-detail button opens a browser frame for the stock, and a dialog method
 * sends a start number and count to another frame.
 */
package com.evtanix.android.weituo.yjdx;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.NewStockInfo;
import unnamed.PreferenceHelper;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;

/**
 * Every view field is null until onPageFinishInflate runs, so that call must come before
 * parseRuntimeParam or any other method here touches a view.
 */
public class NewStockPurchaseDetail extends FrameLayout implements Component,
        View.OnClickListener {
    public TextView tvStockName;
    public TextView tvStockCode;
    public Button btnPublishDetail;
    public ImageView ivDashLine;
    public TextView tvDate;
    public TextView tvStockPrice;
    public TextView tvStockQuantity;
    public TextView tvUserType;
    public TextView tvOriginPH;
    public TextView tvPHNum;
    public View lineState;
    public TextView tvState;
    public RelativeLayout rlOriginPHNum;
    public LinearLayout llOriginPHNum;

    public RelativeLayout rlPHNum;
    public RelativeLayout rlZQNum;
    public FrameLayout flBuy;

    public View lineHorizontal0;
    public LinearLayout llBottom;

    public View lineHorizontal1;

    /**
     * State strings compared against NewStockInfo.state by setPHZQStatus; "1", "2" and "3" share
     * the winning branch, and any value outside these six leaves the state views untouched.
     */
    public static final String STATE_PURCHASE_SUCCESS = "T";
    public static final String STATE_PEIHAO_SUCCESS = "T+1";
    public static final String STATE_PRIZE_SUCCESS = "1";
    public static final String STATE_PRIZE_FAILED = "0";
    public static final String STATE_BUY_SUCCESS = "2";
    public static final String STATE_BUY_FAILED = "3";

    public TextView tvAvailableNum;
    public TextView tvTotalPrice;
    public ImageView ivPayState;
    public TextView tvNeedPay;
    public TextView tvFrozenMoney;
    public TextView tvLessMoney;
    public TextView tvCanUseMoney;
    public LinearLayout llFrozenMoney;
    public LinearLayout llLessMoney;
    public LinearLayout llCanUseMoney;
    public RelativeLayout rlZQTips;
    public TextView tvZQTips;
    public ImageView ivState;
    /**
     * Payment-state labels matched by exact string equality in setPayConditionUI.
     */
    public static final String PAY_ALL = "全部缴款";
    public static final String PAY_SOME = "部分缴款";
    public static final String PAY_NOT_YET = "未缴款";
    public static final String PAY_FAILED = "缴款失败";


    /**
     * Set only by parseRuntimeParam, and later read by onClick and showCompareDialog.
     */
    public NewStockInfo newStockQueryInfo = null;
    public View dialog_content;
    public EditText dialog_startNumber;
    public EditText dialog_peihaoNumber;

    public NewStockPurchaseDetail(Context context) {
        super(context);
    }

    public NewStockPurchaseDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public TextView tvNeedPayTitle;

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a param whose value type is 60 and whose value is a NewStockInfo replaces the
        // stored record and redraws; any other param keeps the earlier record.
        if (arg0 != null && arg0.getValueType() == 60 && arg0.getValue() instanceof NewStockInfo) {
            newStockQueryInfo = (NewStockInfo) arg0.getValue();
            showData(newStockQueryInfo);
        }
        // The click listener is attached only once a record exists, which is why onClick can read
        // newStockQueryInfo without a null check.
        if (newStockQueryInfo == null) {
            return;
        }
        btnPublishDetail.setOnClickListener(this);
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        tvStockName = (TextView) findViewById(R.id.tv_shengou_detail_stock_name);
        tvStockCode = (TextView) findViewById(R.id.tv_shengou_detail_stock_code);
        btnPublishDetail = (Button) findViewById(R.id.btn_shengou_detail_publish_detail);
        // The switch is read with a default of 0, so when the function manager has no entry the
        // button keeps the visibility set in the layout.
        int publishButtonVisibility = MiddlewareProxy.getFunctionManager().getFunctionValue("xgsg_fxxq_buttoon_is_show", 0);
        // the publish-detail button is shown only when the function switch is 10000
        boolean show = publishButtonVisibility == 10000;
        // This only ever makes the button visible and never hides it, so any other value leaves
        // the layout's own visibility in place.
        if (show) {
            btnPublishDetail.setVisibility(VISIBLE);
        }
        ivDashLine = (ImageView) findViewById(R.id.shengou_detail_dash_line);
        // setLayerType exists from API 11 on, so the dash-line image gets a software layer only on
        // those versions.
        if (Build.VERSION.SDK_INT >= 11) {
            ivDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        tvDate = (TextView) findViewById(R.id.tv_shengou_detail_date);
        tvStockPrice = (TextView) findViewById(R.id.tv_shengou_detail_stock_price);
        tvStockQuantity = (TextView) findViewById(R.id.tv_shengou_detail_stock_quantity);
        tvUserType = (TextView) findViewById(R.id.tv_shengou_detail_user_type);

        tvOriginPH = (TextView) findViewById(R.id.tv_shengou_detail_origin_peihao);
        tvPHNum = (TextView) findViewById(R.id.tv_shengou_detail_peihao_num);
        lineState = findViewById(R.id.shengou_detail_vertical_line3);
        ivState = (ImageView) findViewById(R.id.iv_shengou_detail_state);
        tvState = (TextView) findViewById(R.id.tv_shengou_detail_state);
        rlZQTips = (RelativeLayout) findViewById(R.id.rl_shengou_detail_state_info);
        tvZQTips = (TextView) findViewById(R.id.tv_shengou_detail_state_info);

        rlOriginPHNum = (RelativeLayout) findViewById(R.id.rl_shengou_detail_origin_ph_title);
        llOriginPHNum = (LinearLayout) findViewById(R.id.ll_shengou_detail_origin_ph);
        rlPHNum = (RelativeLayout) findViewById(R.id.rl_shengou_detail_ph_num_title);
        rlZQNum = (RelativeLayout) findViewById(R.id.rl_shengou_detail_zq_num);
        flBuy = (FrameLayout) findViewById(R.id.fl_shengou_detail_buy);

        lineHorizontal0 = findViewById(R.id.shengou_detail_horizontal_line0);
        llBottom = (LinearLayout) findViewById(R.id.ll_shengou_detail_bottom);

        lineHorizontal1 = findViewById(R.id.shengou_detail_horizontal_line1);

        tvZQNum = (TextView) findViewById(R.id.tv_shengou_detail_zq_num);
        tvAvailableNum = (TextView) findViewById(R.id.tv_shengou_detail_available_num);
        tvTotalPrice = (TextView) findViewById(R.id.tv_shengou_detail_total_price);

        ivPayState = (ImageView) findViewById(R.id.iv_shengou_detail_pay_state);
        tvNeedPayTitle = (TextView) findViewById(R.id.tv_shengou_detail_need_pay_title);
        tvNeedPay = (TextView) findViewById(R.id.tv_shengou_detail_need_pay);
        tvFrozenMoney = (TextView) findViewById(R.id.tv_shengou_detail_frozen_money);
        tvLessMoney = (TextView) findViewById(R.id.tv_shengou_detail_less_money);
        tvCanUseMoney = (TextView) findViewById(R.id.tv_shengou_detail_canuse_money);

        llFrozenMoney = (LinearLayout) findViewById(R.id.ll_shengou_detail_frozen);
        llLessMoney = (LinearLayout) findViewById(R.id.ll_shengou_detail_less);
        llCanUseMoney = (LinearLayout) findViewById(R.id.ll_shengou_detail_canuse);
    }

    /**
     * Splits an eight-character value 4-2-2 and joins the parts with hyphens, for example
     * "ABCDEFGH" becomes "ABCD-EF-GH"; a null, empty or other-length value is returned unchanged.
     */
    private String formatDate(String date) {
        if (!TextUtils.isEmpty(date) && date.length() == 8) {
            StringBuilder sb = new StringBuilder();
            sb.append(date.substring(0, 4));
            sb.append("-");
            sb.append(date.substring(4, 6));
            sb.append("-");
            sb.append(date.substring(6, 8));
            return sb.toString();
        }
        return date;
    }


    public TextView tvZQNum;

    /**
     * Each state branch sets the colour of the vertical line, the state icon, the text colour and
     * the message, then toggles the two lower sections. "T" hides both sections, "T+1" shows only
     * the allocation numbers, "0" shows the numbers but no winning details, and the winning states
     * show both.
     */
    public void setPHZQStatus(NewStockInfo info) {
        if (info.state.equals(STATE_PURCHASE_SUCCESS)) {
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            ivState.setImageResource(R.drawable.state_shengou_detail_blue);
            tvState.setTextColor(getContext().getResources().getColor(R.color.xgsg_high_black));
            tvState.setText(String.format("新股配号信息将于%s公布", formatDate(info.peihaoDate)));
            setPHStatus(false);
            setZQStatus(false);
        } else if (info.state.equals(STATE_PEIHAO_SUCCESS)) {
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.xgsg_item_textcolor));
            ivState.setImageResource(R.drawable.state_shengou_detail_gray);
            tvState.setTextColor(getContext().getResources().getColor(R.color.new_stock_subtext));
            tvState.setText(String.format("中签信息将于%s日公布", formatDate(info.prizeDate)));
            setPHStatus(true, info.originPeihaoNumber, info.peihaoCount);
            setZQStatus(false);

        } else if (info.state.equals(STATE_PRIZE_SUCCESS) || info.state.equals(STATE_BUY_SUCCESS) || info.state.equals(STATE_BUY_FAILED)) {
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            ivState.setImageResource(R.drawable.state_shengou_detail_blue);
            tvState.setTextColor(getContext().getResources().getColor(R.color.pink_font));
            tvState.setText(String.format("恭喜您中签啦！"));
            setPHStatus(true, info.originPeihaoNumber, info.peihaoCount);
            setZQStatus(true, info);
        } else if (info.state.equals(STATE_PRIZE_FAILED)) {
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            ivState.setImageResource(R.drawable.state_shengou_detail_blue);
            tvState.setTextColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            tvState.setText(String.format("很遗憾，您未中签"));
            setPHStatus(true, info.originPeihaoNumber, info.peihaoCount);
            setZQStatus(false);
        }
    }

    /**
     * The empty strings passed on are never written, because the hidden path does not touch the
     * text views.
     */
    private void setPHStatus(boolean vis) {
        setPHStatus(vis, "", "");

    }

    private void setPHStatus(boolean vis, String originPHNumber, String phNum) {
        if (vis) {
            rlOriginPHNum.setVisibility(VISIBLE);
            llOriginPHNum.setVisibility(VISIBLE);
            rlPHNum.setVisibility(VISIBLE);
            tvOriginPH.setText(originPHNumber);
            // Appends the count unit directly, so a null count would display as "null个".
            tvPHNum.setText(phNum + "个");
        } else {
            rlOriginPHNum.setVisibility(GONE);
            llOriginPHNum.setVisibility(GONE);
            rlPHNum.setVisibility(GONE);

        }
    }


    private void setZQStatus(boolean vis) {
        setZQStatus(vis, null);
    }

    /**
     * The visible branch needs a non-null info; the one-argument overload passes null and only
     * reaches the hidden branch, where info is never read.
     */
    private void setZQStatus(boolean vis, NewStockInfo info) {
        if (vis) {
            rlZQNum.setVisibility(VISIBLE);
            flBuy.setVisibility(VISIBLE);
            rlZQTips.setVisibility(VISIBLE);

            // Both branches hide the bottom bar and its two dividers, so nothing in this class
            // ever shows them.
            lineHorizontal0.setVisibility(GONE);
            llBottom.setVisibility(GONE);

            lineHorizontal1.setVisibility(GONE);

            showZQTips(info.zqTips);
            tvZQNum.setText(info.zqNum + "个");
            tvAvailableNum.setText(info.availableNum + "股");

            // The total is drawn only when both strings are non-empty, otherwise the previous text
            // stays. For example, availableNum "500" and price "12.5" give 500 × 12.5 = 6250,
            // shown as "6250.000元" with three decimals.
            if (!TextUtils.isEmpty(info.availableNum) && !TextUtils.isEmpty(info.price)) {
                double stockCount = Double.parseDouble(info.availableNum);
                double stockPrice = Double.parseDouble(info.price);
                double totalPrice = stockCount * stockPrice;
                tvTotalPrice.setText(String.format("%.3f", totalPrice) + "元");
            }
            setPayConditionUI(info.payState, info.needMoney, info.shortOfMoney, info.payFunds, info.useMoney);
        } else {
            rlZQNum.setVisibility(GONE);
            flBuy.setVisibility(GONE);

            lineHorizontal0.setVisibility(GONE);
            llBottom.setVisibility(GONE);

            lineHorizontal1.setVisibility(GONE);

            rlZQTips.setVisibility(GONE);
        }
    }

    /**
     * The layout is chosen by the broker id from QsInfoManager; any id other than the two handled
     * here leaves the payment rows exactly as the layout defines them.
     */
    private void setPayConditionUI(String payState, String needMoney, String
            shortOfMoney, String payFunds, String useMoney) {
        if ("166".equals(QsInfoManager.getQsInfo().qsId)) {
            llLessMoney.setVisibility(GONE);  //不足金额不显示
            llCanUseMoney.setVisibility(GONE); //可用金额不显示
            ivPayState.setVisibility(GONE);
            tvNeedPay.setText(needMoney + "元");
        } else if ("302".equals(QsInfoManager.getQsInfo().qsId)) {
            // An empty payState means there is no payment record yet, so the needed and short
            // amounts are shown instead of a paid amount.
            if (TextUtils.isEmpty(payState)) {
                //无缴款状态时不显示
                ivPayState.setVisibility(GONE);
                tvNeedPay.setText(needMoney + "元");
                tvLessMoney.setText(shortOfMoney);
                // The usable-money row is hidden only when the value is empty. It is never set
                // back to visible, so once hidden it stays hidden for this view.
                if (!TextUtils.isEmpty(useMoney)) {
                    tvCanUseMoney.setText(useMoney);
                } else {
                    llCanUseMoney.setVisibility(GONE);
                }
            } else {
                //显示缴款状态
                llLessMoney.setVisibility(GONE);
                llCanUseMoney.setVisibility(GONE);
                tvNeedPayTitle.setText("缴款金额");
                tvNeedPay.setText(payFunds + "元");
                tvNeedPay.setTextColor(getContext().getResources().getColor(R.color.orange_normal_strong));
                // Only three labels choose an icon; PAY_FAILED or any other text leaves ivPayState
                // with whatever image it already had.
                if (payState.equals(PAY_NOT_YET)) {  //三种缴款状态
                    ivPayState.setImageResource(R.drawable.pay_failed);
                } else if (payState.equals(PAY_ALL)) {
                    ivPayState.setImageResource(R.drawable.pay_success);
                } else if (payState.equals(PAY_SOME)) {
                    ivPayState.setImageResource(R.drawable.pay_some_success);
                }

            }
        }
    }

    /**
     * Measures the tip text with no size limit, takes the larger of that height and the current
     * laid-out height, and adds 32dp of padding. For example, measured 40px, current 30px and
     * density 2 give 40 + 64 = 104px. The cast requires rlZQTips to sit inside a LinearLayout.
     */
    private void showZQTips(String zqtips) {
        tvZQTips.setText(zqtips);
        int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        tvZQTips.measure(w, h);
        int measuredHeight = tvZQTips.getMeasuredHeight();
        int curHeight = tvZQTips.getHeight();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rlZQTips.getLayoutParams();
        lp.height = Math.max(measuredHeight, curHeight) + (int) (32 * getContext().getResources().getDisplayMetrics().density);
        rlZQTips.setLayoutParams(lp);
    }

    /**
     * Like formatDate, this splits an eight-character date with hyphens, but it calls length()
     * directly, so data.date must be non-null here.
     */
    private void showData(NewStockInfo data) {
        tvStockName.setText(data.stockName);
        tvStockCode.setText(data.stockCode);
        if (data.date.length() == 8) {
            tvDate.setText(data.date.substring(0, 4) + "-" + data.date.substring(4, 6) + "-" + data.date.substring(6, 8));
        } else {
            tvDate.setText(data.date);
        }
        tvStockPrice.setText(data.price + "元");
        tvStockQuantity.setText(data.quantity + "股");
        PreferenceHelper.getInt(getContext(),
                "weituo_login_index",
                "_key_wt_yyb_index", 0);
        // The account-type label is always set to the fixed ordinary-account text.
        tvUserType.setText("普通账户");
        // Runs after the header fields are set, so the state sections are drawn from the same
        // record.
        setPHZQStatus(data);
    }

    @Override
    public void onClick(View view) {
        if (view == btnPublishDetail) {
            // The stock code is passed through the middleware transform and then substituted into
            // the gg_company_url format string. Opening frame 2804 with a browser entity titled
            // "新股详情" shows the resulting page.
            String stockCode = MiddlewareProxy.transformNewstockCode(newStockQueryInfo.stockCode);
            String commonUrl = getContext().getResources().getString(R.string.gg_company_url);
            EQAction action = new EQGotoFrameAction(1, 2804);
            String publishDetailStr = "新股详情";
            EQGotoParam p = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity
                    (publishDetailStr, String.format(commonUrl, stockCode), "no"));
            action.setParam(p);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Builds a two-field input dialog whose start field is prefilled with the record's original
     * allocation number. Because it reads newStockQueryInfo, it can only run after a record has
     * arrived.
     */
    private void showCompareDialog() {
        dialog_content = LayoutInflater.from(getContext()).inflate(R.layout.peihao_textfiled, null);
        dialog_startNumber = (EditText) dialog_content.findViewById(R.id.peihao_dialog_startnumber);
        dialog_peihaoNumber = (EditText) dialog_content.findViewById(R.id.peihao_dialog_number);

        // Focuses the start field, puts the cursor after the prefilled text, and asks the input
        // method to show the keyboard for that field.
        dialog_startNumber.requestFocus();
        dialog_startNumber.setText(newStockQueryInfo.originPeihaoNumber);
        dialog_startNumber.setSelection(dialog_startNumber.getText().length());
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(dialog_startNumber, 0);
        final Dialog mhexindialog = DialogFactory.createStyledViewDialog(getContext(), dialog_content);
        // Touching outside the dialog does not close it, so only the two buttons below dismiss it.
        mhexindialog.setCanceledOnTouchOutside(false);
        mhexindialog.show();
        dialog_content.findViewById(R.id.tv_phzq_compare_sure).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then both fields are sent as typed, empty ones
                // included, in a Bundle under "startNumber" and "peihaoNumber", wrapped in a
                // type-8 RuntimeParam for frame 2408.
                mhexindialog.dismiss();
                EQAction action = new EQGotoFrameAction(1, 2408);
                String startNumber = dialog_startNumber.getText().toString();
                String peihaoNumber = dialog_peihaoNumber.getText().toString();

                Bundle bundle = new Bundle();
                bundle.putString("startNumber", startNumber);
                bundle.putString("peihaoNumber", peihaoNumber);
                RuntimeParam runtimeParam = new RuntimeParam(8, bundle);
                action.setParam(runtimeParam);
                MiddlewareProxy.executorAction(action);
            }
        });
        // The back button only dismisses the dialog and sends nothing.
        dialog_content.findViewById(R.id.tv_phzq_compare_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mhexindialog.dismiss();
            }
        });
    }
}
