/*
 * Runs a microloan repayment screen: the user picks a contract and an application type, sees that
 * contract's loan details and repayment figures, and submits a request. parseRuntimeParam stores a
 * contract number and requests the contract list. handleTableDataReply turns the reply's columns
 * into RepaymentItem rows and preselects the matching contract. The two spinner popups set
 * htbhIndex and sqlbIndex, and updateMidView and updateBottomView redraw from the row at
 * htbhIndex. The OK button sends the request, and a text reply with id 3008 clears the selection
 * and asks for the list again; -1 in either index means nothing is chosen.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.RequestParams;
import unnamed.RuntimeParam;

public class MicroloanRepaymentDeal extends MRelativeLayout implements View.OnClickListener{
    public LinearLayout llHtbh,llHtbhDetail;
    public LinearLayout llSqlb, llGhrq;
    public LinearLayout llYjghje;
    public TextView tvHtbh, tvHtbhText;
    public ImageView ivHtbh;
    /**
     * Contract number to show. It starts empty so no row matches until parseRuntimeParam sets it,
     * and handleTableDataReply compares each row's contract number against it.
     */
    public String htbh = "";
    /**
     * Index into both datas and htbhs for the chosen contract; -1 means none. onClick checks it
     * before opening the type popup or submitting.
     */
    public int htbhIndex;
    /**
     * Contract-number column of the last table reply. It stays null until the first reply, so the
     * contract popup cannot open before then.
     */
    public String[] htbhs;
    public TextView tvHtInfo, tvHtInfoCkxq;
    public LinearLayout llHtbhInfo;
    public TextView tvRzje, tvRzqx, tvDqll, tvDqghje, tvTqghll, tvDqghrq;
    public TextView tvRzjeText, tvRzqxText, tvDqllText, tvDqghjeText, tvTqghllText, tvDqghrqText;
    public TextView tvSqlb, tvSqlbText;
    public ImageView ivSqlb;
    public TextView tvGhrq, tvGhrqText;
    public TextView tvYjghje, tvYjghjeText;
    public TextView tvErrorTip;
    public RelativeLayout rlSqlb,rlHtbh;
    /**
     * One popup serves both spinners; it is built on the first show and reused afterwards.
     */
    public PopupWindow popupWindow;
    public Button btnOk;
    /**
     * Inflated only when null and set back to null on dismiss, so each showing gets a newly
     * inflated list.
     */
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    /**
     * Rows in the same order as htbhs, so one index addresses both.
     */
    public ArrayList<RepaymentItem> datas;//借款数据集合

    public MicroloanRepaymentDeal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called at the end of onFinishInflate, after every view field is bound. It sets both indices
     * to "none" and hides the repayment-date row until a type is picked.
     */
    private void init() {
        tvHtInfoCkxq.getPaint().setFlags(tvHtInfoCkxq.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvHtInfoCkxq.getPaint().setAntiAlias(true);//抗锯齿
        // setLayerType exists only from API 11, the first level this check admits; line4 gets the
        // dash_line drawable in initTheme.
        if(Build.VERSION.SDK_INT > 10){
            findViewById(R.id.line4).setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        }
        datas = new ArrayList<RepaymentItem>();
        htbhIndex = -1;
        sqlbIndex = -1;
        sqlbs = getResources().getStringArray(R.array.xed_hk_deal_sqlb_text);
        llGhrq.setVisibility(GONE);
        findViewById(R.id.line8).setVisibility(GONE);
    }

    /**
     * Runs on every onForeground, so colours and drawables follow whichever theme is active at
     * that moment.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int cJbxx = ThemeManager.getColor(getContext(), R.color.new_while);
        int cTextLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int cTextDark = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int cYellow = ThemeManager.getColor(getContext(), R.color.new_yellow);
        int cDashLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        llHtbh.setBackgroundColor(cJbxx);
        tvHtbh.setTextColor(cTextLight);
        tvHtbhText.setTextColor(cTextDark);
        ivHtbh.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

        llHtbhDetail.setBackgroundColor(cJbxx);
        tvHtInfo.setTextColor(cTextLight);
        tvHtInfoCkxq.setTextColor(cYellow);
        llHtbhInfo.setBackgroundColor(cJbxx);
        tvRzje.setTextColor(cTextLight);
        tvRzjeText.setTextColor(cTextLight);
        tvRzqx.setTextColor(cTextLight);
        tvRzqxText.setTextColor(cTextLight);
        tvDqll.setTextColor(cTextLight);
        tvDqllText.setTextColor(cTextLight);
        tvDqghje.setTextColor(cTextLight);
        tvDqghjeText.setTextColor(cTextLight);
        tvDqghrq.setTextColor(cTextLight);
        tvDqghrqText.setTextColor(cTextLight);
        tvTqghll.setTextColor(cTextLight);
        tvTqghllText.setTextColor(cTextLight);
        llSqlb.setBackgroundColor(cJbxx);
        tvSqlb.setTextColor(cTextLight);
        tvSqlbText.setTextColor(cTextDark);
        ivSqlb.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

        llGhrq.setBackgroundColor(cJbxx);
        tvGhrq.setTextColor(cTextLight);
        tvGhrqText.setTextColor(cTextLight);
        llYjghje.setBackgroundColor(cJbxx);
        tvYjghje.setTextColor(cTextLight);
        tvYjghjeText.setTextColor(cTextLight);
        btnOk.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_new));
        btnOk.setTextColor(cTextDark);

        findViewById(com.evtanix.R.id.line1).setBackgroundColor(cDashLine);
        findViewById(R.id.line2).setBackgroundColor(cDashLine);
        findViewById(com.evtanix.R.id.line3).setBackgroundColor(cDashLine);
        findViewById(R.id.line4).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dash_line));
        findViewById(R.id.line5).setBackgroundColor(cDashLine);
        findViewById(R.id.line6).setBackgroundColor(cDashLine);
        findViewById(R.id.line7).setBackgroundColor(cDashLine);
        findViewById(R.id.line8).setBackgroundColor(cDashLine);
        findViewById(R.id.line9).setBackgroundColor(cDashLine);
        findViewById(R.id.line10).setBackgroundColor(cDashLine);
        findViewById(R.id.line11).setBackgroundColor(cDashLine);
    }

    /**
     * Nothing is requested here; the list request goes out from parseRuntimeParam and again after
     * a reply with id 3008.
     */
    @Override
    public void initRequest() {
    }

    // 发送申请请求
    private void sendGhjyRequest() {
        // onClick calls this only when both htbhIndex and sqlbIndex are above -1, so datas.get
        // cannot see -1.
        btnOk.setClickable(false);
        RepaymentItem item = datas.get(htbhIndex);
        RequestParams params = new RequestParams();
        params.put(36760, item.contractNo)
                .put(36751, item.productCode);
        //还款日
        String ywrq = item.currentRepayDate;
        // Picks the date to send. Type 0 sends repayDate, type 1 sends altRepayDate, and any other
        // value keeps currentRepayDate.
        if(sqlbIndex == 0) {
            ywrq = item.repayDate;
        } else if(sqlbIndex == 1){
            ywrq = item.altRepayDate;
        }
        params.put(36750, ywrq);
        params.put(36752, item.extraInfo);
        //申请类别
        params.put(36753, sqlbIndex + "");
        // The type goes out as its index in text form, so the second entry of sqlbs is sent as
        // "1".
        MiddlewareProxy.request(3476, 21502, getInstanceId(), params.parseString());
        btnOk.setClickable(true);
    }

    private void showPopWindow(View anchor, String[] values) {
        // A second tap while the list is already open does nothing, which stops two lists stacking
        // up.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }
        //x轴偏移量
        float xOffset = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        //y轴偏移量
        float yOffset = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(getContext());
            // Width is fixed once, from whichever anchor opens first: anchor width plus twice
            // xOffset. For example, a 600 px anchor with a 10 px offset gives 620 px.
            popupWindow.setWidth(anchor.getWidth() + (int) (xOffset * 2));
            popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        if (hexinSpinnerExpandView == null) {
            hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_login_yyb_list, null);
        }
        // The anchor's tag tells the click handler which list is open. A tag other than "htbh" or
        // "sqlb" means a click only closes the popup.
        hexinSpinnerExpandView.setTag(anchor.getTag());
        hexinSpinnerExpandView.setAdapter(
                getContext(),
                values,
                0,//htb, sqlb默认选项
                new HexinSpinnerExpandView.SpinnerItemListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int pos) {
                        // A new contract redraws the detail block, and that redraw also refreshes
                        // the bottom block for the type already chosen.
                        if(hexinSpinnerExpandView.getTag().equals("htbh")) {
                            htbhIndex = position;
                            htbh = htbhs[htbhIndex];
                            tvHtbhText.setText(htbh);
                            updateMidView();
                        }else if(hexinSpinnerExpandView.getTag().equals("sqlb")){
                            // The first type choice reveals the date row and line8, which init
                            // hid.
                            sqlbIndex = position;
                            tvSqlbText.setText(sqlbs[sqlbIndex]);
                            llGhrq.setVisibility(VISIBLE);
                            findViewById(R.id.line8).setVisibility(VISIBLE);
                            updateBottomView();
                        }
                        popupWindow.dismiss();
                    }
                }
        );
        popupWindow.setContentView(hexinSpinnerExpandView);
        // The negative offsets shift the popup left by xOffset, which centres the extra width, and
        // up by yOffset.
        popupWindow.showAsDropDown(anchor, -(int) xOffset, -(int) yOffset);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing here makes the next showPopWindow inflate a fresh list view.
                hexinSpinnerExpandView.clearData();
                hexinSpinnerExpandView = null;
            }
        });
    }

    /**
     * 更新界面---还款日期、与预计还款金额
     * */
    private void updateBottomView(){
        // Nothing is shown until a type is chosen. A status of "0" means that repayment option
        // cannot be applied for this contract.
        if (sqlbIndex == -1) return;
        RepaymentItem item = datas.get(htbhIndex);
        // With both statuses "0", neither inner branch below matches, so the button stays disabled
        // with tip1 for either type.
        if("0".equals(item.firstStatus)&&"0".equals(item.secondStatus)){
            btnOk.setEnabled(false);
            tvErrorTip.setText(getResources().getString(R.string.xed_hk_deal_error_tip1));
            tvErrorTip.setVisibility(VISIBLE);
        }
        if(sqlbIndex == 0) {
            tvGhrq.setText(getResources().getString(R.string.xed_hk_deal_ghrq));
            tvGhrqText.setText(item.repayDate);
            tvYjghjeText.setText(item.expectedRepayAmount);
            // Example: firstStatus "1" with type 0 enables the button and hides the tip, whatever
            // secondStatus holds.
            if(!"0".equals(item.firstStatus)){
                btnOk.setEnabled(true);
                tvErrorTip.setVisibility(GONE);
            }else if("0".equals(item.firstStatus)&&!"0".equals(item.secondStatus)){
                btnOk.setEnabled(false);
                tvErrorTip.setText(getResources().getString(R.string.xed_hk_deal_error_tip2));
                tvErrorTip.setVisibility(VISIBLE);
            }
        } else if(sqlbIndex == 1){
            tvGhrq.setText(getResources().getString(R.string.xed_hk_deal_yjghrq));
            tvGhrqText.setText(item.altRepayDate);
            tvYjghjeText.setText(item.expectedRepayAmountAlt);
            if(!"0".equals(item.secondStatus)){
                btnOk.setEnabled(true);
                tvErrorTip.setVisibility(GONE);
            }else if("0".equals(item.secondStatus)&&!"0".equals(item.firstStatus)){
                btnOk.setEnabled(false);
                tvErrorTip.setText(getResources().getString(R.string.xed_hk_deal_error_tip3));
                tvErrorTip.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 更新界面---贷款详细信息---
     * */
    private void updateMidView(){
        //合同信息
        RepaymentItem item = datas.get(htbhIndex);
        // Fills the contract details from the selected row, then refreshes the bottom block so the
        // button state and tips match the new contract.
        tvRzjeText.setText(item.loanAmount);
        tvRzqxText.setText(item.loanTerm);
        tvDqllText.setText(item.currentRate);
        tvDqghjeText.setText(item.currentRepayAmount);
        tvDqghrqText.setText(item.currentRepayDate);
        tvTqghllText.setText(item.earlyRepayRate);

        //下部分
        updateBottomView();
    }

    //借款信息对象
    public class RepaymentItem{
        public String loanTerm;//借款期限
        public String loanAmount;//借款金额
        public String productCode;//借款产品
        public String contractNo;//合同编号
        public String earlyRepayRate;//提前还款罚则
        public String currentRate;//当前利率
        public String currentRepayDate;//当前还款日
        public String currentRepayAmount;//当前使用剩余授信额度
        public String firstStatus;//是否可以申请第一还款日还款
        public String secondStatus;//是否可以申请第二还款日还款
        public String repayDate;//申请第一还款日还款----还款日
        public String altRepayDate;//申请第二还款日还款----还款日
        public String expectedRepayAmount;//申请第一还款日还款----预计还款金额
        public String expectedRepayAmountAlt;//申请第二还款日还款----预计还款金额
        /**
         * Read from reply column 2167 and sent back as parameter 36752.
         */
        public String extraInfo;

        /**
         * Private constructor, so only this outer class creates rows.
         */
        private RepaymentItem() {}
    }

    @Override
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // An empty reply returns early, leaving the previous rows, selection and views unchanged.
        int row = stuffTableStruct.getRow();
        if(row < 1){
            return ;
        }
        // Each item takes entry i from every column, so every column must hold at least row
        // entries.
        datas = new ArrayList<RepaymentItem>(row);
        htbhs = stuffTableStruct.getData(2135);
        String[] firstStatuses = stuffTableStruct.getData(4010);
        String[] stconStatuses = stuffTableStruct.getData(4009);
        String[] dkjes = stuffTableStruct.getData(3723);
        String[] dkqxs = stuffTableStruct.getData(2714);
        String[] productCodes = stuffTableStruct.getData(2104);
        String[] dqll = stuffTableStruct.getData(2704);
        String[] dqsyss  = stuffTableStruct.getData(2701);
        String[] dqhkrs  = stuffTableStruct.getData(2703);
        String[] tqhkfz = stuffTableStruct.getData(2705);
        String[] firstGgri  = stuffTableStruct.getData(2706);
        String[] yjgghJe1 = stuffTableStruct.getData(2971);
        String[] secondGgri = stuffTableStruct.getData(2139);
        String[] yjckc = stuffTableStruct.getData(2167);
        String[] yjghjet2 = stuffTableStruct.getData(2160);
        //数据集合初始化
        for(int i=0; i < row; i++){
            RepaymentItem item = new RepaymentItem();
            item.contractNo = htbhs[i];
            // With duplicate contract numbers the last match wins. For example, htbh "B" against
            // ["A","B"] selects index 1.
            if(htbh.equals(htbhs[i])){//根据上个界面传递的协议编号---显示指定项
                htbhIndex = i;
            }
            item.loanAmount = dkjes[i];
            item.loanTerm = dkqxs[i];//借款期限
            item.currentRate = dqll[i];//当前利率
            item.currentRepayAmount = dqsyss[i];//当前使用剩余授信额度---金额
            item.currentRepayDate = dqhkrs[i];//当前还款日
            item.earlyRepayRate = tqhkfz[i];//提前还款罚则
            item.repayDate = firstGgri[i];//申请第一还款日还款----还款日
            item.expectedRepayAmount = yjgghJe1[i];//申请第一还款日还款----预计还款金额
            item.altRepayDate = secondGgri[i];//申请第二还款日还款----还款日
            item.expectedRepayAmountAlt = yjghjet2[i];//申请第二还款日还款----预计还款金额
            item.extraInfo = yjckc[i];
            item.productCode = productCodes[i];
            item.firstStatus = firstStatuses[i];
            item.secondStatus = stconStatuses[i];
            datas.add(item);
        }
        // With no match, for example when htbh is still empty, the first contract is selected.
        if(htbhIndex < 0){
            htbhIndex = 0;
        }
        htbh = htbhs[htbhIndex];
        tvHtbhText.setText(htbh);
        updateMidView();
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct textStruct) {
        // Resets both indices, puts the placeholder texts back, hides the date row and disables
        // the button, then requests the list again. Because htbh is now empty, that reply selects
        // index 0. The method always returns false.
        if(textStruct.getId()==3008){ //交易成功
            htbh = "";
            htbhIndex = -1;
            sqlbIndex = -1;
            tvSqlbText.setText(getResources().getString(R.string.xed_hk_deal_sqlb_tip));
            tvYjghjeText.setText(getResources().getString(R.string.xed_hk_deal_yjghje_default));
            llGhrq.setVisibility(GONE);
            findViewById(R.id.line8).setVisibility(GONE);
            btnOk.setEnabled(false);
            MiddlewareProxy.request(3476, 21501, getInstanceId(), "");
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.rlHtbh){
            //选择合同编号
            if(htbhs != null) {
                showPopWindow(rlHtbh, htbhs);
            }
        }else if(id == R.id.tvHtInfoCkxq){
            //点击查看详情----查看合同详情
            EQAction microLoanRepaymentApply = new EQGotoFrameAction(7501, 3477);
            microLoanRepaymentApply.setParam(new EQGotoParam(8, htbh));//传递借款合同编号
            MiddlewareProxy.executorAction(microLoanRepaymentApply);
        }else if (id == R.id.rlSqlb){
            //申请类别
            if(htbhIndex>-1)
                showPopWindow(rlSqlb, sqlbs);
        }else if (id == R.id.btnOk) {
            //确定按钮
            if(htbhIndex>-1 && sqlbIndex > -1) {
                sendGhjyRequest();
            }
        }
    }

    /**
     * Type labels from a resource array. The position clicked becomes sqlbIndex, which is also the
     * type code sent with the request.
     */
    public String[] sqlbs;//申请类别
    /**
     * -1 means none; 0 and 1 select the first or second repayment date and amount.
     */
    public int sqlbIndex;//申请类别Index

    @Override
    public void onFinishInflate() {
        // Binds every view and wires the three clickable views plus the button to onClick. init
        // must run last because it uses the bound views.
        llHtbh = (LinearLayout) findViewById(R.id.llHtbh);
        tvHtbh = (TextView) findViewById(R.id.tvHtbh);
        rlHtbh = (RelativeLayout)findViewById(R.id.rlHtbh);
        rlHtbh.setOnClickListener(this);
        tvHtbhText = (TextView) findViewById(R.id.tvHtbhText);
        ivHtbh = (ImageView) findViewById(R.id.ivHtbh);
        llHtbhDetail = (LinearLayout) findViewById(R.id.llHtbhDetail);
        tvHtInfo = (TextView) findViewById(R.id.tvHtInfo);
        tvHtInfoCkxq = (TextView) findViewById(R.id.tvHtInfoCkxq);
        tvHtInfoCkxq.setOnClickListener(this);
        llHtbhInfo = (LinearLayout) findViewById(R.id.llHtbhInfo);
        tvRzje = (TextView) findViewById(R.id.tvRzje);
        tvRzjeText = (TextView) findViewById(R.id.tvRzjeText);
        tvRzqx = (TextView) findViewById(R.id.tvRzqx);
        tvRzqxText = (TextView) findViewById(R.id.tvRzqxText);
        tvDqll = (TextView) findViewById(R.id.tvDqll);
        tvDqllText = (TextView) findViewById(R.id.tvDqllText);
        tvDqghje = (TextView) findViewById(R.id.tvDqghje);
        tvDqghjeText = (TextView) findViewById(R.id.tvDqghjeText);
        tvDqghrq = (TextView) findViewById(R.id.tvDqghrq);
        tvDqghrqText = (TextView) findViewById(R.id.tvDqghrqText);
        tvTqghll = (TextView) findViewById(R.id.tvTqghll);
        tvTqghllText = (TextView) findViewById(R.id.tvTqghllText);
        llSqlb = (LinearLayout) findViewById(R.id.llSqlb);
        rlSqlb = (RelativeLayout) findViewById(R.id.rlSqlb);
        rlSqlb.setOnClickListener(this);
        tvSqlb = (TextView) findViewById(R.id.tvSqlb);
        tvSqlbText = (TextView) findViewById(R.id.tvSqlbText);
        ivSqlb = (ImageView) findViewById(R.id.ivSqlb);
        llGhrq = (LinearLayout) findViewById(R.id.llGhrq);
        tvGhrq = (TextView) findViewById(R.id.tvGhrq);
        tvGhrqText = (TextView) findViewById(R.id.tvGhrqText);
        llYjghje = (LinearLayout) findViewById(R.id.llYjghje);
        tvYjghje = (TextView) findViewById(R.id.tvYjghje);
        tvYjghjeText = (TextView) findViewById(R.id.tvYjghjeText);
        tvErrorTip = (TextView) findViewById(R.id.tvErrorTip);
        btnOk = (Button) findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        init();
    }

    @Override
    public void onForeground() {
        // Re-applies theme colours each time the screen comes to the foreground.
        initTheme();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Accepts only value type 8. The contract number is shown at once, before the list reply,
        // and handleTableDataReply later uses it to preselect the matching row.
        if(arg0 != null && arg0.getValueType()==8){
            htbh = (String) arg0.getValue();
            //发送查询请求
            MiddlewareProxy.request(3476,21501,getInstanceId(),"");
            tvHtbhText.setText(htbh);
        }
    }
}
