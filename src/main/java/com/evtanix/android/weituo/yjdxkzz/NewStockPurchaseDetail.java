/*
 * Shows the detail page for one new-stock or new-bond subscription record. parseRuntimeParam takes
 * a map keyed by DataType, stores the record and the debt flag, and calls showData. showData fills
 * the top of the page, then setPHZQStatus picks which lower sections appear from the record's
 * state string. onPageFinishInflate must run before parseRuntimeParam, because only it binds the
 * view fields that showData writes to. Each onForeground applies the theme colors and then redraws
 * the state sections, and the publish-detail button opens a browser frame whose URL is built from
 * a string template and the stock code.
 */
package com.evtanix.android.weituo.yjdxkzz;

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
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Map;

import unnamed.AppModeChecker;
import unnamed.RuntimeParam;
import unnamed.NewStockInfo2;
import unnamed.PreferenceHelper;

/**
 * 新股详情
 */
public class NewStockPurchaseDetail extends FrameLayout implements Component, View.OnClickListener{
    
    /**
     * setPHZQStatus compares these codes with the record's field f. "1", "2" and "3" all take the
     * allotted branch and "0" takes the not-allotted one; any other value leaves the lower part of
     * the page as it was.
     */
    public static final String STATE_PURCHASE_SUCCESS = "T";//申购成功
    public static final String STATE_PEIHAO_SUCCESS = "T+1";//配号成功
    public static final String STATE_PRIZE_SUCCESS = "1";//中签
    public static final String STATE_PRIZE_FAILED = "0";//未中签
    public static final String STATE_BUY_SUCCESS = "2";//认购成功
    public static final String STATE_BUY_FAILED = "3";//认购失败
    
    /**
     * setPayConditionUI compares its payState with PAY_NOT_YET, PAY_ALL and PAY_SOME to pick the
     * pay-state icon; a value matching none of them keeps whatever icon the image already holds.
     */
    public static final String PAY_NOT_YET="未缴款";
    public static final String PAY_ALL="全部缴款";
    public static final String PAY_SOME="部分缴款";
    public static final String PAY_FAILED="缴款失败";
    
    /**
     * Keys of the map that parseRuntimeParam expects as the runtime value: STOCK maps to the
     * NewStockInfo2 record and IS_DEBT to a Boolean.
     */
    public enum DataType{
        STOCK,
        IS_DEBT;
    }
    
    //股票数据
    public NewStockInfo2 newStockQueryInfo = null;
    /**
     * Set only by parseRuntimeParam, like the record above it. When true, quantities use the unit
     * 张 instead of 股, the publish button is hidden, the allotted-count row is hidden unless
     * AppModeChecker is enabled, and initTheme retitles the price row.
     */
    public boolean isDebt = false;
    
    /**
     * No views are bound in the constructors; onPageFinishInflate does that after the layout is
     * inflated.
     */
    public NewStockPurchaseDetail(Context context) {
        super(context);
    }

    public NewStockPurchaseDetail(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a param with value type 60 is read, and its value is cast to a Map keyed by
        // DataType. The IS_DEBT entry is unboxed straight into isDebt, so the map must carry a
        // Boolean under that key.
        if(null != param && param.getValueType()==60){
            Map<?,?> map=(Map<?,?>) param.getValue();
            newStockQueryInfo = (NewStockInfo2)map.get(DataType.STOCK);
            isDebt =(Boolean) map.get(DataType.IS_DEBT);
            if(null!=newStockQueryInfo){
                showData(newStockQueryInfo);
            }
        }
        // A record from an earlier call also passes this check, so the listener is attached
        // whenever any record has been stored.
        if (newStockQueryInfo == null) {
            return;
        }
        // The listener is attached here rather than at inflate time, so the button only reacts
        // once a record exists for onClick to read.
        btnPublishDetail.setOnClickListener(this);
    }

    // 新股简介
    public TextView tvStockName;
    public TextView tvStockCode;
    /**
     * Its visibility comes from the layout unless the function flag checked in onPageFinishInflate
     * shows it, and showData hides it again for bonds.
     */
    public Button btnPublishDetail;
    // 详情
    public ImageView ivDashLine;
    public TextView tvDate;
    public TextView tvStockPrice;
    public TextView tvStockPriceTitle;
    public TextView tvStockQuantity;
    public TextView tvUserType;
    public TextView tvOriginPH;
    public TextView tvPHNum;
    public TextView tvState;//状态
    public View lineState;//竖线
    public ImageView ivState;//状态图片
    public TextView tvZQTips;
    
    public TextView tvDateTitle;
    public TextView tvStockQuantityTitle;
    public TextView tvUserTypeTitle;
    public TextView tvOriginPHTitle;
    public TextView tvPHNumTitle;
    public TextView tvZQNumTitle;
    public TextView tvAvailableNumTitle;
    public TextView tvTotalPriceTitle;
    public TextView tvCanUseMoneyTitle;
    public TextView tvLessMoneyTitle;
    
    /**
     * setPHStatus and setZQStatus show and hide these containers as a group, so the allotment and
     * number rows always change together.
     */
    public RelativeLayout rlZQTips;
    public RelativeLayout rlZQNum;
    public RelativeLayout rlOriginPHNum;
    public LinearLayout llOriginPHNum;
    public RelativeLayout rlPHNum;
    
    //资金情况
    public View lineHorizontal0;
    /**
     * The two horizontal lines are shown and hidden by setZQStatus together with the allotted
     * section they frame.
     */
    public View lineHorizontal1;//水平横线
    public TextView tvZQNum;
    public TextView tvAvailableNum;
    public TextView tvTotalPrice;
    public FrameLayout flBuy;// 中签时，买入等布局
    // 状态
    public ImageView ivPayState;
    public TextView tvNeedPayTitle;
    public TextView tvNeedPay;
    public TextView tvFrozenMoney;
    public TextView tvLessMoney;
    public TextView tvCanUseMoney;
    public LinearLayout llBottom;
    public LinearLayout llFrozenMoney;
    public LinearLayout llLessMoney;
    public LinearLayout llCanUseMoney;
    
    //弹框一
    public View dialog_content;
    /**
     * Filled by showCompareDialog each time it builds the dialog. The confirm handler reads the
     * two inputs from these fields.
     */
    public EditText dialog_startNumber;
    public EditText dialog_peihaoNumber;
    //券商标识
    public String qsid;
    
    @Override
    public void onPageFinishInflate(HXUIController controller) {
        tvStockName = (TextView) findViewById(R.id.tv_shengou_detail_stock_name);
        tvStockCode = (TextView) findViewById(R.id.tv_shengou_detail_stock_code);
        btnPublishDetail = (Button) findViewById(R.id.btn_shengou_detail_publish_detail);
        
        // The flag is read with a default of 0. Only the exact value 10000 makes the button
        // visible; any other value leaves the visibility set in the layout.
        int show = MiddlewareProxy.getFunctionManager().getInt(
                "xgsg_fxxq_buttoon_is_show", 0);
        boolean visiable = (show == 10000) ? true : false;
        if (visiable) {
            btnPublishDetail.setVisibility(View.VISIBLE);
        }
        
        ivDashLine = (ImageView) findViewById(R.id.shengou_detail_dash_line);
        // From API 11, the level that introduced layer types, the dash line is drawn in software.
        // Dashed shape strokes are commonly rendered solid under hardware acceleration.
        if (Build.VERSION.SDK_INT >= 11) {
            ivDashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        tvDate = (TextView) findViewById(R.id.tv_shengou_detail_date);
        tvStockPrice = (TextView) findViewById(R.id.tv_shengou_detail_stock_price);
        tvStockPriceTitle = (TextView) findViewById(R.id.tv_shengou_detail_stock_price_title);
        tvStockQuantity = (TextView) findViewById(R.id.tv_shengou_detail_stock_quantity);
        tvUserType = (TextView) findViewById(R.id.tv_shengou_detail_user_type);
        tvOriginPH = (TextView) findViewById(R.id.tv_shengou_detail_origin_peihao);
        tvPHNum = (TextView) findViewById(R.id.tv_shengou_detail_peihao_num);
        lineState=findViewById(R.id.shengou_detail_vertical_line3);
        ivState=(ImageView) findViewById(R.id.iv_shengou_detail_state);
        tvState = (TextView)findViewById(R.id.tv_shengou_detail_state);
        rlZQTips = (RelativeLayout)findViewById(R.id.rl_shengou_detail_state_info);
        tvZQTips = (TextView)findViewById(R.id.tv_shengou_detail_state_info);
        
        rlOriginPHNum = (RelativeLayout)findViewById(R.id.rl_shengou_detail_origin_ph_title);
        llOriginPHNum= (LinearLayout)findViewById(R.id.ll_shengou_detail_origin_ph);
        rlPHNum = (RelativeLayout)findViewById(R.id.rl_shengou_detail_ph_num_title);
        rlZQNum = (RelativeLayout)findViewById(R.id.rl_shengou_detail_zq_num);
        flBuy = (FrameLayout) findViewById(R.id.fl_shengou_detail_buy);
        lineHorizontal0=findViewById(R.id.shengou_detail_horizontal_line0);
        llBottom = (LinearLayout)findViewById(R.id.ll_shengou_detail_bottom);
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
        
        tvDateTitle=(TextView) findViewById(R.id.tv_shengou_detail_date_title);
        tvStockQuantityTitle=(TextView) findViewById(R.id.tv_shengou_detail_stock_quantity_title);
        tvUserTypeTitle=(TextView) findViewById(R.id.tv_shengou_detail_user_type_title);
        tvOriginPHTitle=(TextView) findViewById(R.id.tv_shengou_detail_originph_title);
        tvPHNumTitle=(TextView) findViewById(R.id.tv_shengou_detail_peihao_num_title);
        tvZQNumTitle=(TextView) findViewById(R.id.tv_shengou_detail_zq_num_title);
        tvAvailableNumTitle=(TextView) findViewById(R.id.tv_shengou_detail_available_num_title);
        tvTotalPriceTitle=(TextView) findViewById(R.id.tv_shengou_detail_total_price_title);
        tvCanUseMoneyTitle=(TextView) findViewById(R.id.tv_shengou_detail_canuse_money_title);
        tvLessMoneyTitle=(TextView) findViewById(R.id.tv_shengou_detail_less_money_title);
        
        // qsid is fixed to "302" here, so setPayConditionUI takes its "302" branch.
        qsid="302";
    }

    @Override
    public void onForeground() {
        // Runs on every return to the foreground, so the theme colors and the state drawing are
        // refreshed each time.
        initTheme();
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
    public int OnNotifyProcess(String message) {
        // Returns 0 without looking at the message.
        return 0;
    }

    @Override
    public void unlock() {
        
    }

    @Override
    public void lock() {
        
    }


    // 根据股票信息，显示页面上部分
    private void showData(NewStockInfo2 shengouData) {
        // 新股名称，代码
        tvStockName.setText(shengouData.a);
        // Fields a and b go straight into the name and code views with no formatting.
        tvStockCode.setText(shengouData.b);
        // 申购日期，申购上限，发行价，用户类型
        if (shengouData.d.length() == 8) {
            tvDate.setText(shengouData.d.substring(0, 4) + "-"
                    + shengouData.d.substring(4, 6) + "-"
                    + shengouData.d.substring(6, 8));
        } else {
            tvDate.setText(shengouData.d);
        }
        // Field c is shown as it is, with 元 appended. The same field is parsed as a double for the
        // total in setZQStatus.
        tvStockPrice.setText(shengouData.c + "元");
        String quantityUnit =isDebt? "张":"股"; 
        // Field g gets the unit chosen just above, for example "1000股" for a stock or "1000张" for
        // a bond.
        tvStockQuantity.setText(shengouData.g + quantityUnit);

        PreferenceHelper.getInt(getContext(),
                "weituo_login_index", "_key_wt_yyb_index",
                0);
        // The account type always reads 普通账户, whatever the preference lookup above returns.
        tvUserType.setText("普通账户");
        // This hides the button even if onPageFinishInflate made it visible through the function
        // flag.
        if(isDebt){
            btnPublishDetail.setVisibility(View.GONE);
        }
        // The lower part is drawn after the top, from the same record.
        setPHZQStatus(shengouData);
    }
    
    // 页面下部分
    public void setPHZQStatus(NewStockInfo2 shengouData) {
        // Field f must be non-null, since equals is called on it. Each branch sets the line color,
        // the state icon and the text, then shows or hides the number section and the allotment
        // section.
        if (shengouData.f.equals(STATE_PURCHASE_SUCCESS)) {// 申购成功
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            ivState.setImageResource(R.drawable.state_shengou_detail_blue);
            tvState.setTextColor(getContext().getResources().getColor(R.color.xgsg_high_black));
            // Field j goes through formatDate, so an eight-character value appears with dashes in
            // the message.
            tvState.setText(String.format(isDebt?"新债配号信息将于%s公布":"新股配号信息将于%s公布", formatDate(shengouData.j)));
            setPHStatus(false);
            setZQStatus(false);
        } else if (shengouData.f.equals(STATE_PEIHAO_SUCCESS)) {// 配号成功
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.xgsg_item_textcolor));
            ivState.setImageResource(R.drawable.state_shengou_detail_gray);
            tvState.setTextColor(getContext().getResources().getColor(R.color.new_stock_subtext));
            // Field k goes through formatDate in the same way. From this state on, the number
            // section shows field i as the start number and field h as the count.
            tvState.setText(String.format("中签信息将于%s日公布",formatDate(shengouData.k)));
            setPHStatus(true, shengouData.i, shengouData.h);
            setZQStatus(false);
        } else if (shengouData.f.equals(STATE_PRIZE_SUCCESS)
                || shengouData.f.equals(STATE_BUY_SUCCESS)
                || shengouData.f.equals(STATE_BUY_FAILED)) {// 中签成功
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            ivState.setImageResource(R.drawable.state_shengou_detail_blue);
            tvState.setTextColor(getContext().getResources().getColor(R.color.pink_font));
            tvState.setText(String.format("恭喜您中签啦！"));
            setPHStatus(true, shengouData.i, shengouData.h);
            // This is the only call that passes the record to setZQStatus, so only these three
            // states fill the allotment and payment section.
            setZQStatus(true,shengouData);
        } else if (shengouData.f.equals(STATE_PRIZE_FAILED)) {// 中签失败
            lineState.setBackgroundColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            ivState.setImageResource(R.drawable.state_shengou_detail_blue);
            tvState.setTextColor(getContext().getResources().getColor(R.color.new_stock_btn_bg));
            tvState.setText(String.format("很遗憾，您未中签"));
            setPHStatus(true, shengouData.i, shengouData.h);
            setZQStatus(false);
        }
    }
    /**
     * Returns null, an empty string or a string of any length other than eight unchanged. An
     * eight-character string is reshaped the same way as in showData.
     */
    private String formatDate(String date){
        if(!TextUtils.isEmpty(date)&&date.length()==8){
            return date.substring(0, 4) + "-"
            + date.substring(4, 6) + "-"
            + date.substring(6, 8);
        }
        return date;
    }
    
    /**
     * The empty strings are never displayed, because the hidden branch does not touch the text
     * views.
     */
    private void setPHStatus(boolean isVisible) {
        setPHStatus(isVisible, "", "");
    }
    // 设置配号布局中
    private void setPHStatus(boolean isVisible, String originPh, String phNum) {
        // Visible: both texts are set and the count gets 个 appended, so an h of "3" shows as "3个".
        if (isVisible) {
            rlOriginPHNum.setVisibility(View.VISIBLE);
            llOriginPHNum.setVisibility(View.VISIBLE);
            rlPHNum.setVisibility(View.VISIBLE);
            tvOriginPH.setText(originPh);
            tvPHNum.setText(phNum+"个");
        } else {
            rlOriginPHNum.setVisibility(View.GONE);
            llOriginPHNum.setVisibility(View.GONE);
            rlPHNum.setVisibility(View.GONE);
        }
    }

    
    /**
     * The null record is never read, because the hidden branch of the two-argument overload does
     * not use it.
     */
    private void setZQStatus(boolean isVisible){
        setZQStatus(isVisible, null);
    }
    private void setZQStatus(boolean isVisible,NewStockInfo2 shengouData) {
        // 设置中签情况显示隐藏
        if(isVisible) {
            // For bonds the allotted-count row is hidden. An enabled AppModeChecker overrides that
            // and shows the row anyway.
            rlZQNum.setVisibility(isDebt?View.GONE:View.VISIBLE);
            if (AppModeChecker.isEnabled()) {
                rlZQNum.setVisibility(View.VISIBLE);
            }
            flBuy.setVisibility(View.VISIBLE);
            lineHorizontal0.setVisibility(View.VISIBLE);
            // Unlike its neighbours, the bottom area depends on a function flag, read in
            // getBottomVisible.
            llBottom.setVisibility(getBottomVisible()?View.VISIBLE:View.GONE);
            lineHorizontal1.setVisibility(View.VISIBLE);
            rlZQTips.setVisibility(View.VISIBLE);
            // The tips text is set and measured before any other row, because showZQTips resizes
            // its container from that measurement.
            showZQTips(shengouData.r);
            tvZQNum.setText(shengouData.l + "个");
            String unit=isDebt?"张":"股";
            tvAvailableNum.setText(shengouData.q + unit);
            // The total is field q parsed as an int times field c parsed as a double. For example,
            // q "1000" and c "10.5" give 10500.000元. Field q must be an integer string; a value
            // such as "1000.0" makes parseInt throw.
            if (!TextUtils.isEmpty(shengouData.q)
                    && !TextUtils.isEmpty(shengouData.c)) {
                
                double total =Integer.parseInt(shengouData.q)* Double.parseDouble(shengouData.c);
                // Three decimals are always shown, whatever precision the price carries.
                tvTotalPrice.setText(String.format("%.3f", total) + "元");
            }
            // Fields m, n, o, s and u are passed as the pay state, the amount due, the shortfall,
            // the amount paid and the available funds.
            setPayConditionUI(shengouData.m, shengouData.n, shengouData.o, shengouData.s,shengouData.u);
        } else {
            // Hiding leaves the earlier texts in place. They are written again on the next visible
            // call.
            rlZQNum.setVisibility(View.GONE);
            flBuy.setVisibility(View.GONE);
            lineHorizontal0.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            lineHorizontal1.setVisibility(View.GONE);
            rlZQTips.setVisibility(View.GONE);
        }
    }
    
    /**
     * Measuring with UNSPECIFIED width and height gives the text's natural height without wrapping
     * to the container. getHeight is the laid-out height, which is 0 before the first layout. The
     * larger of the two plus 32dp becomes the container height. For example, at density 2, with a
     * measured 40px and a laid-out 0, the height is 64 + 40 = 104px. The cast requires rlZQTips to
     * sit in a LinearLayout.
     */
    private void showZQTips(String content) {
        tvZQTips.setText(content);
        //先获取行数所占高度，再设置总高度
        int w=MeasureSpec.makeMeasureSpec(0,  
                MeasureSpec.UNSPECIFIED);  
        int h=MeasureSpec.makeMeasureSpec(0,  
                MeasureSpec.UNSPECIFIED);  
        //重新计算控件的宽高  
        tvZQTips.measure(w, h);  
        int tvH=tvZQTips.getMeasuredHeight();  
        int realH=tvZQTips.getHeight();
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) rlZQTips.getLayoutParams();
        float density=getContext().getResources().getDisplayMetrics().density;
        int baseH=tvH>realH?tvH:realH;
        para.height = (int)(density*32) + baseH;
        rlZQTips.setLayoutParams(para);
    }
    
    /**
     * 设置缴款条款情况
     * 
     * @param payState 缴款状态，为空时只显示缴款条件
     * @param needPayAmount
     * @param lessMoney
     * @param paidAmount
     * @param canUseMoney
     */
    private void setPayConditionUI(String payState, String needPayAmount,
            String lessMoney, String paidAmount, String canUseMoney) {
        // Branches on the broker id. Any value other than "166" or "302" leaves the payment views
        // as they are.
        if(qsid.equals("166")){
            llLessMoney.setVisibility(View.GONE);
            llCanUseMoney.setVisibility(View.GONE);
            ivPayState.setVisibility(View.GONE);
            tvNeedPay.setText(needPayAmount+"元");
        }
        else if(qsid.equals("302")){
            // An empty pay state shows only the payment conditions: the amount due, plus the
            // shortfall and available-funds rows when those values are non-empty. This method only
            // ever hides those two rows and never makes them visible, so their visibility comes
            // from the layout or from earlier calls.
            if (TextUtils.isEmpty(payState)) {
                ivPayState.setVisibility(View.GONE);
                tvNeedPay.setText(needPayAmount+"元");
                if (TextUtils.isEmpty(lessMoney)) {
                    llLessMoney.setVisibility(View.GONE);
                } else {
                    tvLessMoney.setText(lessMoney);
                }
                if (TextUtils.isEmpty(canUseMoney)) {
                    llCanUseMoney.setVisibility(View.GONE);
                } else {
                    tvCanUseMoney.setText(canUseMoney);
                }
            } else {
                // With a pay state present, both money rows are hidden. The title changes to 缴款金额
                // and the paid amount is shown in orange, which replaces the theme color set in
                // initTheme.
                llLessMoney.setVisibility(View.GONE);
                llCanUseMoney.setVisibility(View.GONE);
                tvNeedPayTitle.setText("缴款金额");
                tvNeedPay.setText(paidAmount+"元");
                tvNeedPay.setTextColor(getContext().getResources().getColor(R.color.orange_normal_strong));
                if (payState.equals(PAY_NOT_YET)) {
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
     * With no function manager the bottom area is shown. Otherwise it is shown only when the flag
     * is 0, which is also the default, and any other value hides it.
     */
    private boolean getBottomVisible() {
        FunctionManager manager=MiddlewareProxy.getFunctionManager();
        if(manager==null){
            return true;
        }
        return (MiddlewareProxy.getFunctionManager().getInt(
                "is_show_bottom_in_query_sg_detail", 0) == 0);
    }
    /**
     * Builds a fresh dialog on every call and prefills the start-number input with field i,
     * leaving the cursor at its end. The confirm button dismisses the dialog and goes to frame
     * 2408, passing both inputs in a Bundle wrapped as RuntimeParam type 8.
     */
    private void showCompareDialog(){
        dialog_content = LayoutInflater.from(getContext()).inflate(
                R.layout.peihao_textfiled, null);
        dialog_startNumber=(EditText)dialog_content.findViewById(R.id.peihao_dialog_startnumber);
        dialog_peihaoNumber=(EditText)dialog_content.findViewById(R.id.peihao_dialog_number);
        
        // Focus is requested before showSoftInput, because the keyboard is opened for the focused
        // input.
        dialog_startNumber.requestFocus();
        dialog_startNumber.setText(newStockQueryInfo.i);
        dialog_startNumber.setSelection(dialog_startNumber.getText().length());
        
        //弹出软键盘
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);            
        imm.showSoftInput(dialog_startNumber, 0);
        final Dialog mhexindialog=DialogFactory.createStyledViewDialog(getContext(), dialog_content);
        mhexindialog.setCanceledOnTouchOutside(false);//点击弹框外，弹框不消失
        mhexindialog.show();
        //确认按钮，事件
        dialog_content.findViewById(R.id.tv_phzq_compare_sure).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                mhexindialog.dismiss();
                EQAction actionCompare=new EQGotoFrameAction(1, 2408);
                // The inputs are read after dismiss, through the dialog fields, which still hold
                // the views of this dialog.
                String startNumber=dialog_startNumber.getText().toString();
                String peihaoNumber=dialog_peihaoNumber.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("startNumber", startNumber);
                bundle.putString("peihaoNumber", peihaoNumber);
                actionCompare.setParam(new RuntimeParam(8, bundle));
                MiddlewareProxy.executorAction(actionCompare);
                
            }
        });
        // The back button only dismisses; nothing is sent.
        dialog_content.findViewById(R.id.tv_phzq_compare_back).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                    mhexindialog.dismiss();
            }
        });
    }

    
    private void initTheme() {
        // This runs on every foreground; the text colors set by state in setPHZQStatus and
        // setPayConditionUI are applied again after the theme colors.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_content_bg_color));
        // Two theme colors are used. title_color goes to the main values in the upper rows and to
        // the titles in the number, allotment and payment rows, and text_color goes to the rest.
        int title_color=ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int text_color=ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        tvStockName.setTextColor(title_color);
        tvStockCode.setTextColor(text_color);
        tvDateTitle.setTextColor(text_color);
        tvDate.setTextColor(title_color);
        tvStockPriceTitle.setTextColor(text_color);
        tvStockQuantityTitle.setTextColor(text_color);
        tvStockQuantity.setTextColor(title_color);
        tvUserTypeTitle.setTextColor(text_color);
        tvUserType.setTextColor(title_color);
        tvOriginPHTitle.setTextColor(title_color);
        tvOriginPH.setTextColor(text_color);
        tvPHNumTitle.setTextColor(title_color);
        tvPHNum.setTextColor(text_color);
        tvState.setTextColor(title_color);
        tvZQTips.setTextColor(title_color);
        tvZQNumTitle.setTextColor(title_color);
        tvZQNum.setTextColor(text_color);
        tvAvailableNumTitle.setTextColor(title_color);
        tvAvailableNum.setTextColor(text_color);
        tvTotalPriceTitle.setTextColor(title_color);
        tvTotalPrice.setTextColor(text_color);
        tvNeedPayTitle.setTextColor(title_color);
        tvNeedPay.setTextColor(text_color);
        tvCanUseMoneyTitle.setTextColor(title_color);
        tvCanUseMoney.setTextColor(text_color);
        tvLessMoneyTitle.setTextColor(title_color);
        tvLessMoney.setTextColor(text_color);
        //为新债更改新股申购文字
        if(isDebt){
            tvStockPriceTitle.setText("面值");
        }
        // Re-running the state drawing here puts the state-specific colors back on top of the
        // theme colors just applied.
        if (newStockQueryInfo != null) {
            setPHZQStatus(newStockQueryInfo);
        }
    }


    //跳转到发行信息页面
    @Override
    public void onClick(View view) {
        // Only the publish-detail button is handled. Field b is converted by MiddlewareProxy, and
        // the result fills the placeholder in the gg_company_url template through String.format.
        if(view==btnPublishDetail){
            String stockCodeAll = newStockQueryInfo.b.toString();
            String stockCode = MiddlewareProxy.transformNewstockCode(stockCodeAll);
            String template = getContext().getResources()
                    .getString(R.string.gg_company_url);
            
            EQAction action = new EQGotoFrameAction(1, 2804);
            String title = isDebt?"新债详情":"新股详情";
            String jumpUrlPage = String.format(template,stockCode);
             
            // The browser frame gets the title chosen for stock or bond, the built URL and the
            // flag "no" as its entity, wrapped as goto param type 19 for frame 2804.
            EQGotoParam param = new EQGotoParam(19, 
                    CommonBrowserLayout.createCommonBrowserEnity(title,
                    jumpUrlPage, "no")
                    );
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }
}
