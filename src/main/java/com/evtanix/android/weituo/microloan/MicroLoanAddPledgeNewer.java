/*
 * Runs a page for adding pledged securities to an existing loan contract. It loads the user's
 * holdings and then the contracts, lets the user pick a contract and one holding, enter a
 * quantity, preview a new guarantee ratio and a fee, and submit. request() schedules the holdings
 * query on AddPledgeNetworkClientTask, whose table reply fills allList and positionList; the
 * handler then asks for the contract table, which this component's receive parses into
 * agreementList and the spinner. Choosing a contract requests its details, narrows positionList to
 * the contract's market code and clears entered data. Every reply path posts a message to
 * AddPledgeHandler, which does the view work, so onPageFinishInflate must run initComponent before
 * request() or any reply arrives.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * 补充质押的页面组件
 */

public class MicroLoanAddPledgeNewer extends LinearLayout implements Component, DataReceiver
        , AdapterView.OnItemSelectedListener, View.OnClickListener ,CompoundButton.OnCheckedChangeListener{

    /*------------------------------ 常量 --------------------------------*/
    //========== 消息 =================
    public static final int UPDATE_PAGE = 6;   // 更新页面
    /**
     * Posted by handleTableStruct once a position table is parsed. The handler reapplies the
     * contract filter during a dialog-triggered reload and otherwise goes on to request the
     * contract table.
     */
    public static final int UPDATE_LIST_VIEW_REQUEST = 7;  // 更新LV的请求
    /** 发送无数据的消息告知UI页面 **/
    public static final int CHANGE_VIEW_TO_NO_DATA_NOTICE = 1;
    /** 发送消息更新listview **/
    public static final int UPDATE_LIST_VIEW = 2;
    /** 发送消息 更新spinner **/
    public static final int UPDATE_SPINNER = 3;
    /** 更新最小质押率 **/
    public static final int UPDATE_MIN_PLEDGE_VIEW = 4;
    /** 更新返回信息对话框 **/
    public static final int UPDATE_RETURN_DIALOG = 5;
    /** 提示当前无借款 **/
    public static final int NO_DATA = 8;
    //========== 数据 =================
    /** 股票名称和代码 **/
    public static final int DATA_ID_STOCK_ID = 2102;
    /**
     * Column ids such as this one are compared with a table's header ids. A parser copies cell i
     * of each matching column into row i's object and skips any column whose id it does not list.
     */
    public static final int DATA_ID_STOCK_NAME = 2103;
    /** 可质押数量 **/
    public static final int DATA_ID_COULD_PLEDGE_AMOUNT = 2121;
    /** 综合折算率 **/
    public static final int DATA_ID_CONVERT_RATE = 2718;
    /** 担保证券 **/
    public static final int DATA_ID_GUARANTEE = 2586;
    /** 警戒担保证券 **/
    public static final int DATA_ID_WARN_GUARANTEE = 2600;
    /** 借款合同 **/
    public static final int DATA_ID_HT_ID = 2135;
    /**
     * Read into AgreementInfo.lv and copied into CurrentAgmInfo.fundsUse when a contract is
     * selected.
     */
    public static final int DATA_ID_LV = 2577;
    /**
     * Read into AgreementInfo.qx and copied into CurrentAgmInfo.agreementType when a contract is
     * selected.
     */
    public static final int DATA_ID_QX = 2724;
    /** 还款日期 **/
    public static final int DATA_ID_REPAY_DATE = 2703;
    /** 资金用途 **/
    public static final int DATA_ID_FUNDS_USE = 2018;
    /**
     * Read by both table parsers, as a holding's productType and as a contract's marketCode;
     * removeDiff keeps only holdings whose value matches the selected contract's.
     */
    public static final int DATA_ID_SCDM = 2021;
    /** 产品代码 **/
    public static final int DATA_ID_PRODUCT_CODE = 2200;
    /** 初始担保品金额 **/
    public static final int DATA_ID_INIT_MONEY = 3906;
    /** 关联合同 **/
    public static final int DATA_ID_LINK_HT = 2596;
    /** 价格 **/
    public static final int DATA_ID_PRICE = 2124;

    //========== 控件id =================
    public static final int INIT_CTRL_ID = 36725;
    /**
     * The SECURE, WARN, RATE, DATE and INIT control ids are read by handleCtrlDataToView when a
     * control reply has no ZQDM_CTRL_ID value; their trimmed contents fill a CurrentAgmInfo that
     * is sent as UPDATE_MIN_PLEDGE_VIEW.
     */
    public static final int SECURE_CTRL_ID = 36730;
    /**
     * Its value is shown as a percentage in warningGuaranteeTv through formatPersent.
     */
    public static final int WARN_CTRL_ID = 36726;
    public static final int RATE_CTRL_ID = 36769;
    public static final int DATE_CTRL_ID = 36738;
    /**
     * Its value is stored with setQuantity on every holding whose code matches the reply.
     */
    public static final int PRICE_CTRL_ID = 36784;
    /**
     * A non-null value under this id marks a per-stock reply in handleCtrlDataToView. In replies
     * to NewGuaranteeworkClientTask, the same control's content becomes the guarantee text.
     */
    public static final int ZQDM_CTRL_ID = 36676;
    /**
     * Its value replaces the matching holding's rate in handleCtrlDataToView.
     */
    public static final int ZSL_NEW_CTRL_ID = 36785;

    //========== 页面ID =================
    /**
     * 请求列表
     */
    public static final int QUERY_POSITION_PAGE_ID = 21511;
    /**
     * 请求借款合同
     */
    public static final int QUERY_HT_PAGE_ID = 21517;
    /**
     * 请求借款合同具体信息
     */
    public static final int QUERY_HT_INFO_PAGE_ID = 21518;
    /**
     * 风险补充页面id
     **/
    public static final int ADD_PLEDGE_WT_PAGE_ID = 21519;
    /** 新增页面请求单获取担保折算率 **/
    public static final int FETCH_PRICE_GUARANTEE_ID = 21539;

    /**
     * 请求合同具体信息的请求串
     */
    public static final String HT_INFO_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=36770"
            + "\r\nctrlvalue_0=%s\r\nctrlid_1=36771"
            + "\r\nctrlvalue_1=%s";
    /**
     * 请求担保券折算率
     */
    public static final String FETCH_PRICE_REQUEST_STR = "ctrlcount=5\r\nctrlid_0=2102"
            + "\r\nctrlvalue_0=%s"
            + "\r\nctrlid_1=36788"
            + "\r\nctrlvalue_1=%s\r\nctrlid_2=36792"
            + "\r\nctrlvalue_2=%s\r\nctrlid_3=36793"
            + "\r\nctrlvalue_3=%s\r\nctrlid_4=36794"
            + "\r\nctrlvalue_4=%s";
    /** 获取新履约保障比的请求串 **/
    public static final String FETCH_GUARANTEE_REQUEST_STR = "ctrlcount=5\r\nctrlid_0=2102"
            + "\r\nctrlvalue_0=%s"
            + "\r\nctrlid_1=36788"
            + "\r\nctrlvalue_1=%s\r\nctrlid_2=36792"
            + "\r\nctrlvalue_2=%s\r\nctrlid_3=36790"
            + "\r\nctrlvalue_3=%s\r\nctrlid_4=36794"
            + "\r\nctrlvalue_4=%s";
    /**
     * 发起担保品补充申请的请求串
     */
    public static final String WT_REQUEST_STR = "ctrlcount=6\r\nctrlid_0=36760"
            + "\r\nctrlvalue_0=%s\r\nctrlid_1=36752"
            + "\r\nctrlvalue_1=%s\r\nctrlid_2=36676"
            + "\r\nctrlvalue_2=%s\r\nctrlid_3=36728"
            + "\r\nctrlvalue_3=%s\r\nctrlid_4=36792"
            + "\r\nctrlvalue_4=%s\r\nctrlid_5=36793"
            + "\r\nctrlvalue_5=%s";
    /**
     * 当前选中的单选项下标
     */
    public int currentCCIndex = -1;
    /**
     * 初始补充担保品的区域控件
     */
    public Spinner addPledgeSp;
    /**
     * 当前已质押的金额存储
     */
    public Double currentPledgeBak = 0.0;
    /**
     * 初始补充担保品的区域列表
     */
    public ListView addPledgeLv;
    /**
     * 初始补充担保品的区域列表适配器
     */
    public AddPledgePositionAdapter addPledgePositionAdapter;
    /**
     * 自定义的请求list的task
     */
    public AddPledgeNetworkClientTask addPledgeNetworkClientTask;
    /**
     * Sends the new-ratio query after handleInputAmount accepts a quantity; its control reply sets
     * guarantee for the confirm dialog.
     */
    public NewGuaranteeworkClientTask newGuaranteeClientTask;
    /**
     * 多线程的handler
     */
    public AddPledgeHandler addPledgeHandler;

    /**
     * Its click runs the checks in onClick before the confirm dialog opens.
     */
    public Button confirmBtn;
    /**
     * 包含所有的合同内容
     */
    public List<AgreementInfo> agreementList;
    /**
     * Rows the ListView shows: a copy of allList minus holdings whose market code differs from the
     * selected contract's. It is null until the first position table arrives, and the adapter then
     * reports zero rows.
     */
    public List<PositionInfo> positionList;

    /**
     * Every holder that getView has created, one per inflated row view;
     * adjustCurrentPlegdeRadioBtn scans it to uncheck the previous row's radio button.
     */
    public List<PositionHolder> holderList = new ArrayList<>();
    /**
     * 选中状态的list
     */
    public List<PositionInfo> checkedList;
    /**
     * 全部持仓的list备份
     */
    public List<PositionInfo> allList;
    /**
     * 合同选单的适配器
     */
    public ArrayAdapter<String> spAdapter;
    /**
     * 当前选中的合同编号
     */
    public String currentAgreement;
    /**
     * 当前选中的合同下标
     **/
    public int currentAgmIndex = -1;

    /**
     * Contract numbers in agreementList order, so a spinner position is also an agreementList
     * index.
     */
    public String[] agreementArray;

    /**
     * Contract header views. setValueFromSelected fills the date and ratios from the table row,
     * UPDATE_MIN_PLEDGE_VIEW overwrites the ratios from the detail reply, and resetPageData sets
     * currentPledgeTv to 0.0.
     */
    public TextView repayDateTv;
    public TextView currentPledgeTv;
    public TextView guaranteeTv;
    public TextView warningGuaranteeTv;

    /**
     * Text of the new guarantee ratio from the latest NewGuaranteeworkClientTask reply. It stays
     * empty until a reply arrives and is shown in the confirm dialog.
     */
    public String guarantee = "";
    /**
     * Set by showRetMsgDialog before its reload. UPDATE_LIST_VIEW_REQUEST reads it to keep the
     * contract filter and skip the contract request, then clears it.
     */
    public boolean isJustUpdateList;
    /**
     * Built by setValueFromSelected from the table row and replaced by the detail reply in
     * UPDATE_MIN_PLEDGE_VIEW.
     */
    public CurrentAgmInfo currentAgmInfo;

    /**
     * Construction sets up no children; views, adapter, tasks and handler come later from
     * initComponent through onPageFinishInflate.
     */
    public MicroLoanAddPledgeNewer(Context context) {
        super(context);
    }

    public MicroLoanAddPledgeNewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int OnNotifyProcess(String paramString) {
        // Returns 0 and does no work for this page.
        return 0;
    }

    /**
     * Turns a ratio string into a two-decimal percentage, rounding half up: "0.1234" becomes 12.34
     * and then "12.34%". Empty or non-numeric input gives an empty string.
     */
    private String formatPersent(String ret) {
        if (TextUtils.isEmpty(ret)) {
            return "";
        }
        try {
            // Going through BigDecimal.valueOf uses the double's shortest decimal text, so 0.15 *
            // 100 prints as 15.00 and not with a long binary tail.
            Double target = Double.valueOf(Double.parseDouble(ret)*100);
            return BigDecimal.valueOf(target).setScale(2,BigDecimal.ROUND_HALF_UP)+"%";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Click handler for the dialog that shows a server text reply. It closes the dialog and posts
     * UPDATE_PAGE, so checks and entered quantities are cleared after the result is read.
     */
    public class DialogListener implements DialogFactory.DialogClickListener {

        @Override
        public void onClick(View clickedView, Dialog associatedDialog) {
            if (associatedDialog != null) {
                associatedDialog.dismiss();
            }
            addPledgeHandler.sendEmptyMessage(UPDATE_PAGE);
        }
    }

    /**
     * 补充担保品的合同类
     */
    public class AgreementInfo {
        /**
         * 合同编号
         **/
        public String contractNo;
        /**
         * 还款日期
         **/
        public String repayDate;
        /**
         * 产品代码
         **/
        public String productCode;
        /**
         * 关联合同
         **/
        public String stockCode;
        /**
         * 资金用途
         */
        public String rateText;
        /**
         * 市场代码
         */
        public String marketCode;
        /**
         * 担保证券
         **/
        public String guaranteeRatio;
        /**
         * 警戒担保证券
         **/
        public String warningGuarantee;
        /**
         * 初始担保品金额
         */
        public String productType;
        /**
         * 对应DATA_ID_QX
         */
        public String qx;
        /**
         * 对应DATA_ID_LV
         */
        public String lv;

        /**
         * Instances are created in handleTableDataToView, one per contract row.
         */
        private AgreementInfo() {}

        /*=============== get =======================*/
        public String getRateText() {
            return rateText;
        }

        public String getGuaranteeRatio() {
            return guaranteeRatio;
        }

        public String getLv() {
            return lv;
        }

        public String getQx() {
            return qx;
        }

        /**
         * Holds the DATA_ID_INIT_MONEY column despite its name; setValueFromSelected copies it
         * into currentAgmInfo.initMoney.
         */
        public String getProductType() {
            return productType;
        }

        /**
         * Holds the DATA_ID_LINK_HT column. It is sent as the linked-contract value of the detail,
         * new-ratio and submit requests.
         */
        public String getStockCode() {
            return stockCode;
        }

        public String getProductCode() {
            return productCode;
        }

        /**
         * Raw repay date as received. setValueFromSelected reformats a copy for display, while the
         * new-ratio and submit requests send this value unchanged.
         */
        public String getRepayDate() {
            return repayDate;
        }

        /**
         * Holds the DATA_ID_SCDM column that removeDiff compares with each holding's productType.
         */
        public String getMarketCode() {
            return marketCode;
        }

        public String getWarningGuarantee() {
            return warningGuarantee;
        }

        /**
         * Contract number listed in the spinner, matched against currentAgreement and shown in the
         * confirm dialog.
         */
        public String getContractNo() {
            return contractNo;
        }

        /*=============== set =======================*/

        public void setRateText(String rateText) {
            this.rateText = rateText;
        }

        public void setGuaranteeRatio(String guaranteeRatio) {
            this.guaranteeRatio = guaranteeRatio;
        }

        public void setLv(String lv) {
            this.lv = lv;
        }

        public void setQx(String qx) {
            this.qx = qx;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setRepayDate(String repayDate) {
            this.repayDate = repayDate;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setWarningGuarantee(String warningGuarantee) {
            this.warningGuarantee = warningGuarantee;
        }

        public void setContractNo(String contractNo) {
            this.contractNo = contractNo;
        }
    }

    /**
     * 持仓股票
     */
    public class PositionInfo {
        /*------ 变量 ---------*/
        /**
         * 股票名称
         **/
        public String stockName;
        /**
         * 股票代码
         **/
        public String stockCode;
        /**
         * 价格
         **/
        public String quantity;
        /**
         * Filled from the DATA_ID_PRICE column, then overwritten by control 36786 when a per-stock
         * reply for this code arrives.
         */
        public String pledgeAmountText;
        /**
         * 是否被选中
         **/
        public boolean checked = false;
        /**
         * 质押数量
         **/
        public String pledgeShares;
        /**
         * Set from DATA_ID_CONVERT_RATE or ZSL_NEW_CTRL_ID and cleared by resetPageData;
         * getMarketValue multiplies by it.
         */
        public String rate;
        /**
         * resetPageData is the only writer in this class, and it sets the value to null.
         */
        public String pledgePriceText;
        /**
         * Holds the DATA_ID_COULD_PLEDGE_AMOUNT column, shown in the row's amountView.
         */
        public String guaranteeRatioText;
        /**
         * Holds the DATA_ID_SCDM column; removeDiff drops the holding when this differs from the
         * contract's market code.
         */
        public String productType;
        /**
         * Cache that getMarketValue rewrites on every call.
         */
        public String marketValue;

        /**
         * Instances are created in handleTableStruct, one per position row.
         */
        private PositionInfo() {}

        /*------------------- get -------------------------*/

        public String getProductType() {
            return productType;
        }

        public String getGuaranteeRatioText() {
            return guaranteeRatioText;
        }

        /**
         * Multiplies rate, quantity and guaranteeRatioText and rounds half up to two places: rate
         * "0.5", quantity "10" and "1000" give "5000.00". If any of the three is null, the result
         * is "0".
         */
        public String getMarketValue() {
            if (guaranteeRatioText != null && rate != null && quantity != null) {
                try {
                    marketValue = String.valueOf(BigDecimal.valueOf(Double.valueOf
                            (Double.parseDouble(rate) * Double.parseDouble(quantity) *
                                    Double.parseDouble(guaranteeRatioText))).setScale(2, BigDecimal.ROUND_HALF_UP));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Retries with rate and guaranteeRatioText passed through transformPersent, so
                    // "50%" counts as 0.5 and the example above still gives "5000.00"; quantity is
                    // parsed as before.
                    marketValue = String.valueOf(BigDecimal.valueOf(Double.valueOf
                            (transformPersent(rate) * Double.parseDouble(quantity) *
                                    transformPersent(guaranteeRatioText))).setScale(2, BigDecimal.ROUND_HALF_UP));
                }

            } else {
                marketValue = "0";
            }
            return marketValue;
        }

        public String getPledgeShares() {
            return pledgeShares;
        }

        public String getPledgeAmountText() {
            return pledgeAmountText;
        }

        public boolean isChecked() {
            return checked;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStockName() {
            return stockName;
        }

        public String getStockCode() {
            return stockCode;
        }

        /*------------------- set -------------------------*/
        public void setPledgeAmountText(String pledgeAmountText) {
            this.pledgeAmountText = pledgeAmountText;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setStockName(String sn) {
            this.stockName = sn;
        }

        public void setStockCode(String sc) {
            this.stockCode = sc;
        }

        /**
         * handleCtrlDataToView stores the PRICE_CTRL_ID value here; resetPageData and
         * resetAgreementPrice clear it to null.
         */
        public void setQuantity(String sbsl) {
            this.quantity = sbsl;
        }

        public void setPledgeShares(String pledgeShares) {
            this.pledgeShares = pledgeShares;
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public void setPledgePriceText(String pledgePriceText) {
            this.pledgePriceText = pledgePriceText;
        }

        public void setGuaranteeRatioText(String guaranteeRatioText) {
            this.guaranteeRatioText = guaranteeRatioText;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }
    }

    /**
     * 当前选中的合同实体
     */
    public class CurrentAgmInfo {
        /**
         * 担保证券折算率
         **/
        public String guaranteeRatio;
        /**
         * 警戒担保证券折算率
         **/
        public String warningRatio;
        /**
         * 资金用途
         **/
        public String fundsUse;
        /**
         * 合同类型
         **/
        public String agreementType;
        /**
         * 初始担保品金额
         **/
        public String initMoney;
    }

    /**
     * 初始补充担保品的适配器
     */
    public class AddPledgePositionAdapter extends BaseAdapter {
        /**
         * Points at the holder of the row most recently bound in getView.
         */
        public PositionHolder holder;

        private AddPledgePositionAdapter() {}

        /**
         * Row count follows positionList; before the first position table it is 0.
         */
        @Override
        public int getCount() {
            if (positionList != null) {
                return positionList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (positionList != null) {
                return positionList.get(position);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            if (positionList != null) {
                return position;
            } else {
                return 0;
            }
        }

        /**
         * Inflates a row only when no recycled view is given, wiring its quantity link and radio
         * button once. Each call then binds the stored data of positionList at this position, so
         * the data list, not the views, is the source of truth.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated without a parent. The quantity link and the radio button are later
                // found from the clicked view through its parent chain.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_addpledge_product_list_item, null);
                holder = new PositionHolder();
                PositionHolder.setCheckBox(holder, (CheckBox) convertView.findViewById(R.id.check));

                PositionHolder.setStockNameView(holder, (TextView) convertView.findViewById(R.id.loan_title_zyzq));
                PositionHolder.setAmountView(holder, (TextView) convertView.findViewById(R.id.loan_title_kzysl));
                PositionHolder.setMarketValueView(holder, (TextView) convertView.findViewById(R.id.loan_title_jksl));
                /** 点击输入补充数量 **/
                // 给文字内容添加一个下划线
                PositionHolder.getMarketValueView(holder).getPaint().setFlags(PositionHolder.getMarketValueView(holder).getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                // Turns on anti-aliasing for the underlined quantity link. Clicks on it reach
                // onClick, which opens showAmountInputDialog for this row.
                PositionHolder.getMarketValueView(holder).getPaint().setAntiAlias(true);
                // 设置监听
                PositionHolder.getMarketValueView(holder).setOnClickListener(MicroLoanAddPledgeNewer.this);
                PositionHolder.setPriceView(holder, (TextView) convertView.findViewById(R.id.debt_money_tv));
                // The label next to the quantity link is fixed to the supplement-quantity text.
                PositionHolder.getPriceView(holder).setText("补充数量:");
                PositionHolder.setPriceLayout(holder, (LinearLayout) convertView.findViewById(R.id.loan_agreement_price));
                PositionHolder.setShareCountView(holder, (TextView) convertView.findViewById(R.id.loan_agreement_price_tv));
                PositionHolder.setWarningView(holder, (TextView) convertView.findViewById(R.id.loan_title_zygs));

                PositionHolder.setRadioButton(holder, (RadioButton) convertView.findViewById(R.id.radio_btn));
                //设置显示
                PositionHolder.getRadioButton(holder).setVisibility(VISIBLE);
                PositionHolder.getCheckBox(holder).setVisibility(GONE);

                convertView.setTag(holder);
                // Added only on inflation, so holderList holds one holder per row view ever
                // created, not one per data row.
                holderList.add(holder);

            } else {
                // A recycled view keeps its holder in the tag, so findViewById runs only once per
                // row view.
                holder = (PositionHolder) convertView.getTag();
            }

            PositionInfo info = positionList.get(position);
            if (info != null) {
                // 设置下属内容的数据
                PositionHolder.getStockNameView(holder).setText(info.getStockName() + '\t' + info.getStockCode());
                // The amount column shows the value parsed from the DATA_ID_COULD_PLEDGE_AMOUNT
                // column.
                PositionHolder.getAmountView(holder).setText(info.getGuaranteeRatioText());
                // The listener is attached before setChecked, so restoring a recycled row's state
                // calls onCheckedChanged with the row's own stored value; the tag set just before
                // lets that call find this position.
                PositionHolder.getRadioButton(holder).setOnCheckedChangeListener(MicroLoanAddPledgeNewer.this);
                PositionHolder.getRadioButton(holder).setTag(position);
                // 数据方面处理
                PositionHolder.getRadioButton(holder).setChecked(info.isChecked());
                // The pledged-share line shows only for a non-empty value, while the link below
                // treats only null as unset, so an empty string leaves the link blank.
                if (info.getPledgeShares() == null || "".equals(info.getPledgeShares())) {
                    PositionHolder.getWarningView(holder).setVisibility(View.GONE);
                } else {
                    PositionHolder.getWarningView(holder).setVisibility(View.VISIBLE);
                    PositionHolder.getWarningView(holder).setText("质押股数：" + info.getPledgeShares());
                }
                // 对于补充数量的处理
                if (info.getPledgeShares() != null) {
                    PositionHolder.getMarketValueView(holder).setText(info.getPledgeShares());
                } else {
                    PositionHolder.getMarketValueView(holder).setText("请输入补充数量");
                }
            }
            return convertView;
        }
    }

    /**
     * 对应的持仓布局的ViewHolder
     */
    public static class PositionHolder {
        public CheckBox checkBox;
        public TextView stockNameView;
        public RadioButton radioButton;
        public TextView amountView;
        public TextView marketValueView;
        public TextView priceView;
        public TextView shareCountView;
        public TextView warningView;
        public LinearLayout priceLayout;

        /**
         * Fields are set through the static setters in getView; each setter returns the view it
         * stores.
         */
        private PositionHolder() {}

        public static CheckBox getCheckBox(PositionHolder holder) {
            return holder.checkBox;
        }

        public static CheckBox setCheckBox(PositionHolder holder, CheckBox checkBox) {
            holder.checkBox = checkBox;
            return checkBox;
        }

        public static TextView getStockNameView(PositionHolder holder) {
            return holder.stockNameView;
        }

        public static TextView setStockNameView(PositionHolder holder, TextView view) {
            holder.stockNameView = view;
            return view;
        }

        public static RadioButton getRadioButton(PositionHolder holder) {
            return holder.radioButton;
        }

        public static RadioButton setRadioButton(PositionHolder holder, RadioButton button) {
            holder.radioButton = button;
            return button;
        }

        public static TextView getAmountView(PositionHolder holder) {
            return holder.amountView;
        }

        public static TextView setAmountView(PositionHolder holder, TextView view) {
            holder.amountView = view;
            return view;
        }

        public static TextView getMarketValueView(PositionHolder holder) {
            return holder.marketValueView;
        }

        public static TextView setMarketValueView(PositionHolder holder, TextView view) {
            holder.marketValueView = view;
            return view;
        }

        public static TextView getPriceView(PositionHolder holder) {
            return holder.priceView;
        }

        public static TextView setPriceView(PositionHolder holder, TextView view) {
            holder.priceView = view;
            return view;
        }

        public static TextView setShareCountView(PositionHolder holder, TextView view) {
            holder.shareCountView = view;
            return view;
        }

        public static TextView getWarningView(PositionHolder holder) {
            return holder.warningView;
        }

        public static TextView setWarningView(PositionHolder holder, TextView view) {
            holder.warningView = view;
            return view;
        }

        public static LinearLayout setPriceLayout(PositionHolder holder, LinearLayout layout) {
            holder.priceLayout = layout;
            return layout;
        }
    }

    /**
     * Looks up the page's views and creates the adapter, both tasks and the handler. The handler
     * binds to the calling thread's looper, and every reply path posts to it, so this must run
     * before request() or any reply.
     */
    private void initComponent() {
        confirmBtn = findViewById(R.id.add_pledge_btn);
        confirmBtn.setOnClickListener(this);
        repayDateTv = findViewById(R.id.repay_date_tv);
        currentPledgeTv = findViewById(R.id.add_money_already_tv);
        addPledgeSp = findViewById(R.id.add_pledge_spinner);
        addPledgeSp.setOnItemSelectedListener(this);
        addPledgeLv = findViewById(R.id.add_pledge_listview);
        addPledgePositionAdapter = new AddPledgePositionAdapter();
        addPledgeLv.setAdapter(addPledgePositionAdapter);
        addPledgeNetworkClientTask = new AddPledgeNetworkClientTask();
        newGuaranteeClientTask = new NewGuaranteeworkClientTask();
        addPledgeHandler = new AddPledgeHandler();
        guaranteeTv = findViewById(R.id.guarantee_tv);
        warningGuaranteeTv = findViewById(R.id.warning_guarantee_tv);
        // Starts with no reload pending, so the first position table leads on to the contract
        // request.
        isJustUpdateList = false;
    }

    /**
     * Shows the repay date and ratios of the contract at position and rebuilds currentAgmInfo from
     * that row.
     */
    private void setValueFromSelected(int position) {
        String date = agreementList.get(position).getRepayDate();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        try {
            // Converts the yyyyMMdd form to yyyy-MM-dd for display; text that fails to parse shows
            // as an empty date.
            date = format1.format(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            date = "";
        }
        repayDateTv.setText(date);
        // An empty ratio leaves the view's previous text in place instead of blanking it.
        if (!TextUtils.isEmpty(agreementList.get(position).getGuaranteeRatio())) {
            guaranteeTv.setText(agreementList.get(position).getGuaranteeRatio());
        }
        if (!TextUtils.isEmpty(agreementList.get(position).getWarningGuarantee())) {
            warningGuaranteeTv.setText(agreementList.get(position).getWarningGuarantee());
        }
        // A fresh object each time, so warningRatio stays null until a detail reply replaces the
        // object.
        currentAgmInfo = new CurrentAgmInfo();
        currentAgmInfo.initMoney = agreementList.get(position).getProductType();
        currentAgmInfo.fundsUse = agreementList.get(position).getLv();
        currentAgmInfo.agreementType = agreementList.get(position).getQx();
        currentAgmInfo.guaranteeRatio = agreementList.get(position).getGuaranteeRatio();
    }

    /**
     * No locking is done by this page; lock and unlock are empty.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Stores the contract number passed in a value of type 12; updateSpinner uses it to preselect
     * that contract. Other types and a null param are ignored.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // 判断运行参数是否为空
        if (param != null) {
            int type = param.getValueType();
            if (type == 12) {
                currentAgreement = (String) param.getValue();
            }
        }
    }

    /**
     * Starts the load chain: holdings first, then contracts once the position reply has been
     * handled.
     */
    @Override
    public void request() {
        if (addPledgeNetworkClientTask != null) {
            addPledgeNetworkClientTask.request();
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    /**
     * initComponent runs here, before request() or any reply needs the views, tasks and handler.
     */
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        initComponent();
    }

    @Override
    public void onRemove() {
        // Frees this component's id, then stops the list and guarantee tasks and drops the
        // handler's queued messages; posts arriving later would hit a null handler.
        InstanceRegistry.release(this);
        if (addPledgeNetworkClientTask != null) {
            addPledgeNetworkClientTask.onRemove();
            addPledgeNetworkClientTask = null;
        }
        if (newGuaranteeClientTask != null) {
            InstanceRegistry.release(newGuaranteeClientTask);
            // The guarantee task object is kept; only its pending query is cancelled and its id
            // freed.
            ThreadPoolManager.cancelTask(newGuaranteeClientTask.taskFuture, true);
            newGuaranteeClientTask.taskFuture = null;
        }
        if (addPledgeHandler != null) {
            addPledgeHandler.removeCallbacksAndMessages(null);
            addPledgeHandler = null;
        }
    }

    /**
     * Handles replies sent under this component's own id: a table is parsed as the contract list,
     * a control struct as contract detail or per-stock data, and a text struct as a result
     * message.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
            handleTableDataToView(struct);
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            handleCtrlDataToView(ctrlStruct);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            handleTextData(textStruct);
        }
    }

    /**
     * Runs on each spinner selection. It asks for contract detail, stores the index, refreshes the
     * header, refilters the holdings and posts UPDATE_PAGE.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == addPledgeSp) {
            // A value of 10000 under this function key skips the detail request; the rest of the
            // selection work still runs.
            int functionId = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_for_kcbp", 0);
            if (agreementList != null && agreementList.size() != 0 && functionId != 10000) {
                // A null funds-use text is sent as an empty value, since String.format would
                // otherwise print "null".
                String rateStr = agreementList.get(position).getRateText() == null ? "" : agreementList.get(position).getRateText();
                MiddlewareProxy.request(2601, QUERY_HT_INFO_PAGE_ID, getInstanceId(), String.format(HT_INFO_REQUEST_STR
                        , agreementList.get(position).getStockCode()
                        , rateStr));
            }
            // UPDATE_PAGE is posted after getShowList, so resetPageData clears checks and
            // quantities on the already filtered list.
            currentAgmIndex = position;
            setValueFromSelected(position);
            getShowList(position);
            addPledgeHandler.sendEmptyMessage(UPDATE_PAGE);
        }
    }

    /**
     * With nothing selected, the previous contract's state stays as it is.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * 提示对话框
     */
    public void showAlter(String alterWord) {
        // Shows a plain alert whose button only closes it; unlike showRetMsgDialog, it starts no
        // reload.
        HexinDialog dialog = DialogFactory.createAlertDialog(getContext(), "提示", alterWord, "确定");
        Dialog innerDialog = dialog;
        // 设置监听事件
        innerDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (innerDialog != null) {
                    innerDialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 对返回信息的对话框
     **/
    public void showRetMsgDialog(String content) {
        // Shows a notice, then reloads the holdings with isJustUpdateList set, so the reload keeps
        // the contract filter and skips the contract request. The reload builds new PositionInfo
        // objects, so checks and entered quantities are not carried over.
        DialogFactory.createNoticeDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定").show();
        addPledgeNetworkClientTask.request();
        isJustUpdateList = true;
    }

    /**
     * Same reload as the one-argument version, but the dialog calls listener on click;
     * UPDATE_RETURN_DIALOG passes a DialogListener, so closing the dialog also posts UPDATE_PAGE.
     */
    public void showRetMsgDialog(String content, @NonNull DialogFactory.DialogClickListener listener) {
        DialogFactory.createPromptDialogWithListener(getContext(), getResources().
                getString(com.evtanix.qrcodelib.R.string.revise_notice), content, "确定", listener).show();
        addPledgeNetworkClientTask.request();
        isJustUpdateList = true;
    }

    /**
     * Builds the confirmation from state gathered earlier: the contract at currentAgmIndex, the
     * guarantee text from the last new-ratio reply, the fee from getAddFee and the rows of
     * checkedList.
     */
    private void showConfirmDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View layout = inflater.inflate(R.layout.component_microloan_okey_new, null);
        HexinDialog builder = DialogFactory.createViewDialog(getContext(), "补充质押确认", layout, "取消", "确定", true);
        final Dialog dialog = builder;
        TextView titleTv = layout.findViewById(com.mylibrary.R.id.dialog_title);
        titleTv.setText("补充质押确认");
        TextView contractNoTv = layout.findViewById(R.id.loan_htbh);
        contractNoTv.setVisibility(View.VISIBLE);
        // currentAgmIndex must point into agreementList here; onClick checks only that the list is
        // non-empty.
        contractNoTv.setText("合同编号:" + agreementList.get(currentAgmIndex).getContractNo());
        // 对借款金额部分内容的填写
        TextView moneyTv = layout.findViewById(R.id.loan_jkje);
        // Shows whatever the last new-ratio reply set, or an empty value if none has arrived.
        moneyTv.setText("新履约保障比:" + guarantee);
        TextView fundsUseTv = layout.findViewById(R.id.loan_jkzq);
        fundsUseTv.setText("费用:" + getAddFee(checkedList) + "元");

        ListView productListView = layout.findViewById(R.id.loan_product_list);
        if (checkedList != null) {
            ConfirmDialogAdapter adapter = new ConfirmDialogAdapter();
            adapter.setDate(checkedList);
            productListView.setAdapter(adapter);
        }
        // The list sits inside a ScrollView. Asking that parent not to intercept lets the list
        // scroll itself, and returning false leaves normal touch handling to the list.
        productListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScrollView view = dialog.findViewById(com.evtanix.biometric.R.id.sv);
                view.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        // 对两个按钮的监听
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // prepareForRequest closes the dialog only when it actually sends the request.
                prepareForRequest(dialog);
            }
        });
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 获取当前手续费
     */
    private String getAddFee(List<PositionInfo> positionInfoList) {
        // Sums a fee per checked holding: 100 for fewer than 100000 shares, otherwise shares /
        // 1000. For 5000 and 200000 shares the result is 100 + 200 = "300.0". A null list gives an
        // empty string, an empty list gives "0.0", and unparsable share counts add nothing.
        Double result = 0.0d;
        if (positionInfoList == null) {
            return "";
        }
        for (int i = 0; i < positionInfoList.size(); i++) {
            try {
                Double shareCount = Double.parseDouble(positionInfoList.get(i).getPledgeShares());
                // The switch happens exactly at 100000: 99999 shares cost 100, and 100000 shares
                // cost 100.0 by division, so the fee does not jump at the boundary.
                if (shareCount >= 100000) {
                    result = shareCount / 1000 + result;
                } else {
                    result += 100;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return result.toString();
    }

    /**
     * 补充质押确认对话框的适配器
     */
    public class ConfirmDialogAdapter extends BaseAdapter {
        /**
         * Lists the checked holdings inside the confirm dialog; setDate must be called before the
         * adapter is attached, or it shows no rows.
         */
        public ConfirmHolder holder;
        public List<PositionInfo> confirmList;

        private ConfirmDialogAdapter() {}

        @Override
        public int getCount() {
            if (confirmList != null) {
                return confirmList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // getView reads confirmList directly, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Shows each row as name, a tab, the code, and the entered share count followed by 股.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ConfirmHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_add_pledge_item_new, null);
                holder.stockView = convertView.findViewById(R.id.add_pledge_stock);
                holder.amountView = convertView.findViewById(R.id.add_pledge_amount);
                convertView.setTag(holder);
            } else {
                holder = (ConfirmHolder) convertView.getTag();
            }
            holder.stockView.setText(confirmList.get(position).getStockName() + '\t' + confirmList.get(position).getStockCode());
            holder.amountView.setText(confirmList.get(position).getPledgeShares() + "股");
            return convertView;
        }

        public void setDate(List<PositionInfo> confirmList) {
            this.confirmList = confirmList;
        }
    }

    /**
     * Row holder for ConfirmDialogAdapter, stored in each row view's tag.
     */
    public class ConfirmHolder {
        public TextView stockView;
        public TextView amountView;

        private ConfirmHolder() {}
    }

    /**
     * 初始补充担保品的多线程处理器
     */
    public class AddPledgeHandler extends Handler {

        /**
         * Handler() with no Looper argument binds to the looper of the thread that creates it, the
         * one running initComponent; every case below runs on that thread.
         */
        private AddPledgeHandler() {}

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A position table with no rows still leads to the contract request, so contracts
                // load even when there are no holdings.
                case CHANGE_VIEW_TO_NO_DATA_NOTICE: {
                    // 发送请求页面的请求
                    MiddlewareProxy.request(2601, QUERY_HT_PAGE_ID, getInstanceId(), null);
                    break;
                }
                // Redraws rows after per-stock data or a price reset has changed positionList.
                case UPDATE_LIST_VIEW: {
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case UPDATE_SPINNER: {
                    updateSpinner();
                    break;
                }
                // msg.obj holds the server text from handleTextData. Showing it also reloads the
                // holdings, and closing it resets the page through DialogListener.
                case UPDATE_RETURN_DIALOG: {
                    if (msg != null) {
                        showRetMsgDialog(msg.obj.toString(), new DialogListener());
                    }
                    break;
                }
                // Clears checks and entered values, then redraws. It is posted on contract
                // selection and when the result dialog is closed.
                case UPDATE_PAGE: {
                    resetPageData();
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                case UPDATE_LIST_VIEW_REQUEST: {
                    // A reload that a result dialog asked for keeps the chosen contract's filter.
                    if (isJustUpdateList && currentAgmIndex != -1) {
                        getShowList(currentAgmIndex);
                    }
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    // Only the first load of the chain goes on to request contracts; a reload
                    // clears the flag and stops here.
                    if (!isJustUpdateList) {
                        MiddlewareProxy.request(2601, QUERY_HT_PAGE_ID, getInstanceId(), null);
                    } else {
                        isJustUpdateList = false;
                    }
                    break;
                }
                // Handles the contract detail reply: it stores the reply as currentAgmInfo and
                // shows both ratios as percentages, so "0.5" appears as 50.00%.
                case UPDATE_MIN_PLEDGE_VIEW: {
                    if (msg != null && msg.obj instanceof CurrentAgmInfo) {
                        currentAgmInfo = (CurrentAgmInfo) msg.obj;
                        guaranteeTv.setText(formatPersent(((CurrentAgmInfo) msg.obj).guaranteeRatio));
                        warningGuaranteeTv.setText(formatPersent(((CurrentAgmInfo) msg.obj).warningRatio));
                    }
                    break;
                }
                // Raised when the contract table has no rows.
                case NO_DATA: {
                    showAlter("您暂无任何借款，无需补充质押");
                }
            }
        }
    }

    /**
     * 自己继承的网络请求
     */
    public class AddPledgeNetworkClientTask extends NetWorkClientTask {

        /**
         * Pending scheduled query. request() cancels it before scheduling a new one, and onRemove
         * cancels it and drops the reference.
         */
        public ScheduledFuture<?> taskFuture = null;
        /**
         * Wait before the query runs, measured in unit.
         */
        public long delay = 20L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private AddPledgeNetworkClientTask() {}

        /**
         * 延迟20毫秒发起一次列表请求，之前未执行的请求会被取消
         */
        @Override
        public void request() {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // Runs on the scheduled executor. The query goes out under this task's own
                    // registry id, and this task's receive parses the table that comes back.
                    MiddlewareProxy.request(2601, QUERY_POSITION_PAGE_ID, getAddPledgeInstanceId(), "");
                }
            };
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, delay, unit);
        }

        /**
         * remove的处理
         */
        @Override
        public void onRemove() {
            // Frees the task's id and cancels any pending query, so a removed page sends nothing
            // more.
            InstanceRegistry.release(this);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
        }

        /**
         * 获取请求实例Id
         *
         * @return int 请求Id
         */
        private int getAddPledgeInstanceId() {
            // Returns -1 when the registry has no free id.
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.acquireId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * 接收数据处理
         *
         * @param stuffBaseStruct 数据体
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // Only table replies are used; they carry the holdings list.
            if (stuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
                handleTableStruct(struct);
            }
        }
    }

    /**
     * 处理表格内的数据
     *
     * @param struct 处理的字段
     */
    private void handleTableStruct(StuffTableStruct struct) {
        // Rebuilds allList from a holdings table and copies it into positionList unfiltered; the
        // handler applies the contract filter on a reload. Both lists are created on first use and
        // afterwards cleared rather than replaced, so the adapter keeps reading the same
        // positionList.
        if (struct == null) {
            return;
        }
        if (positionList != null) {
            positionList.clear();
        } else {
            positionList = new ArrayList<>();
        }

        if (allList != null) {
            allList.clear();
        } else {
            allList = new ArrayList<>();
        }
        int row = struct.getRow();
        // With no rows, both lists are left empty and the handler still asks for contracts.
        if (row == 0) {
            addPledgeHandler.sendEmptyMessage(CHANGE_VIEW_TO_NO_DATA_NOTICE);
            return;
        }
        int[] ids = struct.getTableHeadId();
        // Without header ids nothing is parsed and no message is posted, so the load chain stops
        // here.
        if (ids == null) {
            return;
        }
        int len = ids.length;
        // 先取出表头，再按照需求取出数据
        for (int i = 0; i < row; i++) {
            PositionInfo info = new PositionInfo();
            for (int j = 0; j < len; j++) {
                int id = ids[j];
                // getData returns the whole column; cell i belongs to row i.
                String[] data = struct.getData(id);
                switch (id) {
                    case DATA_ID_STOCK_NAME:
                        info.setStockName(data[i]);
                        break;
                    case DATA_ID_STOCK_ID:
                        info.setStockCode(data[i]);
                        break;
                    // This column is stored as guaranteeRatioText and shown in the row's
                    // amountView.
                    case DATA_ID_COULD_PLEDGE_AMOUNT:
                        info.setGuaranteeRatioText(data[i]);
                        break;
                    case DATA_ID_SCDM:
                        info.setProductType(data[i]);
                        break;
                    case DATA_ID_PRICE:
                        info.setPledgeAmountText(data[i]);
                        break;
                    case DATA_ID_CONVERT_RATE:
                        info.setRate(data[i]);
                        break;
                }
            }
            allList.add(info);
        }
        // positionList starts as the full list; removeDiff narrows it only when getShowList runs.
        positionList.addAll(allList);
        addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW_REQUEST);
    }

    /**
     * 处理表格内的数据
     *
     * @param struct 处理的字段
     */
    private void handleTableDataToView(StuffTableStruct struct) {
        // Parses the contract table into agreementList, one AgreementInfo per row, then posts
        // UPDATE_SPINNER; an empty table posts NO_DATA instead.
        if (struct == null) {
            return;
        }
        if (agreementList != null) {
            agreementList.clear();
        } else {
            agreementList = new ArrayList<>();
        }
        int row = struct.getRow();
        // agreementList was cleared above, so with no rows the old contracts are gone while the
        // spinner keeps its old adapter.
        if (row == 0) {
            addPledgeHandler.sendEmptyMessage(NO_DATA);
            return;
        }
        int[] ids = struct.getTableHeadId();
        if (ids == null) {
            return;
        }
        int len = ids.length;
        // 先取出表头，再按照需求取出数据
        for (int i = 0; i < row; i++) {
            AgreementInfo info = new AgreementInfo();
            for (int j = 0; j < len; j++) {
                int id = ids[j];
                String[] data = struct.getData(id);
                switch (id) {
                    case DATA_ID_HT_ID:
                        info.setContractNo(data[i]);
                        break;
                    case DATA_ID_GUARANTEE:
                        info.setGuaranteeRatio(data[i]);
                        break;
                    case DATA_ID_WARN_GUARANTEE:
                        info.setWarningGuarantee(data[i]);
                        break;
                    case DATA_ID_PRODUCT_CODE:
                        info.setProductCode(data[i]);
                        break;
                    case DATA_ID_REPAY_DATE:
                        info.setRepayDate(data[i]);
                        break;
                    case DATA_ID_LV:
                        info.setLv(data[i]);
                        break;
                    case DATA_ID_QX:
                        info.setQx(data[i]);
                        break;
                    case DATA_ID_SCDM:
                        info.setMarketCode(data[i]);
                        break;
                    // The funds-use column goes into rateText, which the detail, new-ratio and
                    // submit requests send.
                    case DATA_ID_FUNDS_USE:
                        info.setRateText(data[i]);
                        break;
                    // Stored as productType; setValueFromSelected copies it to
                    // currentAgmInfo.initMoney.
                    case DATA_ID_INIT_MONEY:
                        info.setProductType(data[i]);
                        break;
                    // The linked-contract column goes into stockCode.
                    case DATA_ID_LINK_HT:
                        info.setStockCode(data[i]);
                        break;
                }
            }
            agreementList.add(info);
        }
        addPledgeHandler.sendEmptyMessage(UPDATE_SPINNER);
    }

    /**
     * 更新合同的选择下拉框
     */
    private void updateSpinner() {
        // Refills the spinner with contract numbers and preselects the one matching
        // currentAgreement; if none matches, currentAgmIndex keeps its earlier value.
        if (agreementList != null && agreementList.size() != 0) {
            agreementArray = new String[agreementList.size()];
            for (int i = 0; i < agreementList.size(); i++) {
                agreementArray[i] = agreementList.get(i).getContractNo();
                // With duplicate numbers, the last match wins.
                if (agreementArray[i].equals(currentAgreement)) {
                    currentAgmIndex = i;
                }
            }
            // A new adapter replaces the old one each time the contract table arrives.
            spAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item,
                    agreementArray);
            //设置下拉列表的风格
            spAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            //将adapter 添加到spinner中
            addPledgeSp.setAdapter(spAdapter);
            //设置默认值
            addPledgeSp.setSelection(currentAgmIndex);
        }
    }

    /**
     * 选中合同时做一次压对操作处理
     *
     * @param index 当前选中的合同的下标
     */
    public void getShowList(int index) {
        // Restores positionList from allList, drops holdings of other markets and clears the
        // chosen row index, since old row positions no longer apply after filtering.
        if (allList != null && agreementList != null) {
            currentCCIndex = -1;
            positionList.clear();
            positionList.addAll(allList);
            removeDiff(index);
        }
    }

    /**
     * 选中合同时清除提供的股票
     *
     * @param index 选中的合同的下标
     */
    private void removeDiff(int index) {
        // Removes the first holding whose productType differs from the contract's marketCode, then
        // starts over by recursion until none is left; a null on either side keeps the holding.
        // For market "1" with types "1", "2" and null, the first and third holdings stay.
        for (int i = 0; i < positionList.size(); i++) {
            if (agreementList.get(index).getMarketCode() != null && positionList.get(i).getProductType() != null && !agreementList.get
                    (index).getMarketCode()
                    .equals(positionList.get(i).getProductType())) {
                positionList.remove(i);
                removeDiff(index);
                break;
            }
        }
    }

    /**
     * 检查输入的数量是否合法
     */
    public boolean isInputAmountOk(View ck, EditText et) {
        // Accepts any text Double.parseDouble reads. On failure, the error dialog is posted to the
        // UI queue, and showing it also starts the holdings reload in showRetMsgDialog.
        if (ck == null || et == null) {
            return false;
        }
        String str = et.getText().toString();
        try {
            Double.parseDouble(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            post(new Runnable() {
                @Override
                public void run() {
                    showRetMsgDialog("您输入的数量有误");
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 选择其中一项的checkBox的事件
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only radio buttons are forwarded; the row checkbox is hidden in getView.
        if (buttonView.getId() != R.id.check && buttonView.getId() == R.id.radio_btn) {
            adjustCurrentPlegdeRadioBtn(buttonView, isChecked);
        }
    }


    /**
     * 取得当前选中的项
     *
     * @param buttonView 点击的控件
     * @param isChecked  是否选中
     */
    private void adjustCurrentPlegdeRadioBtn(CompoundButton buttonView, boolean isChecked) {
        // Reads the position from the radio tag and stores the checked state. On a new check, it
        // unchecks the previously chosen row in the data and on screen, so one holding stays
        // checked.
        View view = (View) buttonView.getParent();
        if (view == null) {
            return;
        }
        // The tag is the list position set in getView.
        int tag = (int) ((RadioButton) view.findViewById(R.id.radio_btn)).getTag();
        positionList.get(tag).setChecked(isChecked);
        if (currentCCIndex != -1 && currentCCIndex != tag && isChecked) {
            positionList.get(currentCCIndex).setChecked(false);
            // holderList grows only when a new row view is inflated, so the holder of the previous
            // row is found by its radio button tag, which getView sets to the list position.
            for (PositionHolder h : holderList) {
                if (Integer.valueOf(currentCCIndex).equals(PositionHolder.getRadioButton(h).getTag())) {
                    PositionHolder.getRadioButton(h).setChecked(false);
                }
            }
        }
        // Unchecking a row does not reset currentCCIndex; only a new check or getShowList changes
        // it.
        if (isChecked) {
            currentCCIndex = tag;
        }
    }

    /**
     * 重置 列表以及 其他页面独立数据
     */
    public void resetPageData() {
        // Clears the per-page input. The pledged total is shown as 0.0, checkedList is emptied,
        // and every row is unchecked with its entered shares, quantity, rate and price text set to
        // null.
        currentPledgeBak = 0.0;
        currentPledgeTv.setText(String.valueOf(currentPledgeBak));
        if (checkedList != null) {
            checkedList.clear();
        }
        if (positionList != null) {
            for (int i = 0; i < positionList.size(); i++) {
                positionList.get(i).setChecked(false);
                positionList.get(i).setPledgePriceText(null);
                positionList.get(i).setPledgeShares(null);
                positionList.get(i).setQuantity(null);
                positionList.get(i).setRate(null);
            }
        }
    }

    /*--------------------------- onClick监听 -------------------------------*/
    @Override
    public void onClick(View v) {
        // The quantity link opens the input dialog. The confirm button checks that a holding is
        // chosen, that contracts exist and that every chosen holding has a quantity before showing
        // the confirm dialog.
        int id = v.getId();
        if (id == R.id.loan_title_jksl) {
            showAmountInputDialog(v);
        } else if (id == R.id.add_pledge_btn) {
            // checkedList is refreshed on each click and reused by the confirm dialog and
            // prepareForRequest.
            checkedList = getCheckedList();
            if (checkedList == null || checkedList.size() == 0) {
                showRetMsgDialog("您尚为选择任何持仓证券");
                return;
            }
            if (agreementList == null || agreementList.size() == 0) {
                showRetMsgDialog("无可补充质押合同");
                return;
            }
            if (isInputLegal()) {
                showConfirmDialog();
            } else {
                showRetMsgDialog("您输入的数据有误");
            }
        }
    }

    /**
     * Registers this component and returns its id, or -1 when the registry is full.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.acquireId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 显示输入对话框
     */
    private void showAmountInputDialog(final View v) {
        // Asks for a quantity for the clicked row; OK hands the raw text to handleInputAmount and
        // then closes the dialog.
        EditText editText = new EditText(getContext());
        editText.setTextColor(getContext().getResources().getColor(com.weldera.R.color.black));
        editText.setBackgroundResource(R.drawable.set_param_edit_nomal);
        final HexinDialog dialog = DialogFactory.createViewDialog(getContext(), "补充数量", editText, "取消", "确定", true);
        final Dialog mDialog = dialog;
        mDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleInputAmount(v, editText);
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        mDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    private void handleInputAmount(View v, EditText editText) {
        // The row root is three parents above the clicked link, matching the row layout; its radio
        // button's tag gives the position.
        View target = (View) v.getParent().getParent().getParent();
        if (target == null) {
            return;
        }
        RadioButton button = target.findViewById(R.id.radio_btn);
        int index = (int) button.getTag();
        if (v != null && editText != null) {
            if (v instanceof TextView) {
                // An empty or non-numeric entry restores the prompt and clears the stored shares.
                if ("".equals(editText.getText().toString()) || !isInputAmountOk(target, editText)) {
                    ((TextView) v).setText("请输入补充数量");
                    positionList.get(index).setPledgeShares(null);
                } else {
                    ((TextView) v).setText(editText.getText());
                    positionList.get(index).setPledgeShares(editText.getText().toString());
                    // A valid entry is stored, and the new-ratio query is scheduled for this
                    // holding.
                    newGuaranteeClientTask.requestForGuarantee(index, editText.getText().toString());
                }
            }
            if (target != null) {
                // The row is checked in either case, which through onCheckedChanged unchecks any
                // other chosen row.
                button.setChecked(true);
            }
        }
    }

    /**
     * 获取checkedList
     */
    private List<PositionInfo> getCheckedList() {
        // Returns the checked holdings of positionList in list order, or null when no holdings
        // table has arrived.
        List<PositionInfo> resultList;
        if (positionList == null) {
            return null;
        } else {
            resultList = new ArrayList<>();
        }
        for (int i = 0; i < positionList.size(); i++) {
            if (positionList.get(i).isChecked()) {
                resultList.add(positionList.get(i));
            }
        }
        return resultList;
    }

    /**
     * 关闭确认对话框并发起补充质押请求
     */
    private void prepareForRequest(Dialog dialog) {
        // Joins the checked codes and share counts with a "|" after each: codes A and B with 100
        // and 200 shares give "A|B|" and "100|200|". It then sends the submit request for the
        // contract at currentAgmIndex.
        if (checkedList != null && checkedList.size() != 0) {
            if (agreementList != null && agreementList.size() != 0) {
                StringBuffer stockCodes = new StringBuffer();
                for (int i = 0; i < checkedList.size(); i++) {
                    stockCodes.append(checkedList.get(i).getStockCode());
                    stockCodes.append("|");
                }
                StringBuffer pledgeAmounts = new StringBuffer();
                for (int i = 0; i < checkedList.size(); i++) {
                    pledgeAmounts.append(checkedList.get(i).getPledgeShares());
                    pledgeAmounts.append("|");
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The values go in this order: linked contract, product code, codes, shares, raw
                // repay date and funds-use text.
                MiddlewareProxy.request(2601, ADD_PLEDGE_WT_PAGE_ID, getInstanceId(), String.format(WT_REQUEST_STR,
                        agreementList.get(currentAgmIndex).getStockCode(), agreementList.get(currentAgmIndex).getProductCode(),
                        stockCodes.toString(), pledgeAmounts.toString(), agreementList.get(currentAgmIndex).getRepayDate(),
                        agreementList.get(currentAgmIndex).getRateText()));
            }
        }
    }

    /**
     * 检测输入数据的合法性
     */
    private boolean isInputLegal() {
        // Every checked holding needs a non-empty share count; whether it parses was checked when
        // it was entered.
        for (int i = 0; i < checkedList.size(); i++) {
            if (TextUtils.isEmpty(checkedList.get(i).getPledgeShares())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 处理控件的数据
     */
    private void handleCtrlDataToView(StuffCtrlStruct struct) {
        // A reply with a ZQDM_CTRL_ID value updates the matching holdings; any other reply is
        // taken as contract detail and passed to the handler as a CurrentAgmInfo.
        if (struct == null) {
            return;
        }
        if (struct.getCtrlContent(ZQDM_CTRL_ID) != null) {
            String stockId = struct.getCtrlContent(ZQDM_CTRL_ID);
            String priceText = struct.getCtrlContent(PRICE_CTRL_ID);
            String rateStr = struct.getCtrlContent(ZSL_NEW_CTRL_ID);
            // 目的是更新列表特定股票的价格
            for (int i = 0; i < positionList.size(); i++) {
                // Every holding with that code is updated, not just the first.
                if (stockId.equals(positionList.get(i).getStockCode())) {
                    positionList.get(i).setQuantity(priceText);
                    positionList.get(i).setRate(rateStr);
                    positionList.get(i).setPledgeAmountText(struct.getCtrlContent(36786));
                }
            }
            addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
            return;
        }
        /*---------------- 更新页面 --------------------*/
        Message msg = Message.obtain();
        // For contract detail, the trimmed control values travel as msg.obj; the handler stores
        // them and shows the ratios.
        msg.what = UPDATE_MIN_PLEDGE_VIEW;
        CurrentAgmInfo agmInfo = new CurrentAgmInfo();
        msg.obj = agmInfo;
        agmInfo.guaranteeRatio = struct.getCtrlContent(SECURE_CTRL_ID).trim();
        agmInfo.agreementType = struct.getCtrlContent(DATE_CTRL_ID).trim();
        agmInfo.fundsUse = struct.getCtrlContent(RATE_CTRL_ID).trim();
        agmInfo.initMoney = struct.getCtrlContent(INIT_CTRL_ID).trim();
        agmInfo.warningRatio = struct.getCtrlContent(WARN_CTRL_ID).trim();
        addPledgeHandler.sendMessage(msg);
    }

    /**
     * 处理文档内的数据
     *
     * @param struct 处理的字段
     */
    private void handleTextData(StuffTextStruct struct) {
        // Passes a server text reply to the handler, which shows it with a DialogListener and
        // reloads the holdings.
        if (struct == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.obj = struct.getContent();
        msg.what = UPDATE_RETURN_DIALOG;
        addPledgeHandler.sendMessage(msg);
    }

    /**
     * 清空持仓的价格并刷新列表
     */
    public void resetAgreementPrice() {
        // Clears only each holding's quantity, leaving checks and entered shares as they are, then
        // redraws through the handler.
        if (positionList == null) {
            return;
        }
        for (int i = 0; i < positionList.size(); i++) {
            positionList.get(i).setQuantity(null);
        }
        addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
    }


    /**
     * Schedules the new-ratio query for a holding and stores the control reply in guarantee; it
     * has no list request of its own.
     */
    public class NewGuaranteeworkClientTask extends NetWorkClientTask {

        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private NewGuaranteeworkClientTask() {}

        /**
         * 延迟20毫秒请求新的履约保障比，之前未执行的请求会被取消
         */
        public void requestForGuarantee(final int index, final String priceStr) {
            Runnable runnable = new Runnable() {

                @Override
                public void run() {
                    // The body is built on the executor when the query runs, so it uses the
                    // contract selected at that moment.
                    MiddlewareProxy.request(2601, FETCH_PRICE_GUARANTEE_ID, getNewGuaranteeInstanceId(), getReqStr(index, priceStr));
                }
            };
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, delay, unit);
        }

        /**
         * Left empty; queries go through requestForGuarantee.
         */
        @Override
        public void request() {
        }

        /**
         * 获取请求实例Id
         *
         * @return int 请求Id
         */
        private int getNewGuaranteeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.acquireId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * 接收数据处理
         *
         * @param stuffBaseStruct 数据体
         */
        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                StuffCtrlStruct midStruct = (StuffCtrlStruct) stuffBaseStruct;
                handleNewGuarantee(midStruct);
            }
        }

        /**
         * Builds the new-ratio body from the holding at index, the selected contract's funds-use
         * text and raw repay date, the entered amount and the linked contract. Any exception, such
         * as an index out of range when no contract is selected, returns an empty body.
         */
        public String getReqStr(int index, String priceStr) {
            String result = "";
            try {
                String rateText = "";
                String repayDate = "";
                if (agreementList != null && agreementList.size() != 0 && currentAgmIndex != -1) {
                    rateText = agreementList.get(currentAgmIndex).getRateText();
                    repayDate = agreementList.get(currentAgmIndex).getRepayDate();
                }
                return String.format(FETCH_GUARANTEE_REQUEST_STR, positionList.get(index).getStockCode(), rateText
                        , repayDate, priceStr, agreementList.get(currentAgmIndex).getStockCode());
            } catch (Exception e) {
                return result;
            }
        }

        public void handleNewGuarantee(StuffCtrlStruct structIn) {
            if (structIn == null) {
                return;
            }
            // A reply without that control sets guarantee to an empty string.
            guarantee = structIn.getCtrlContent(ZQDM_CTRL_ID) == null ? "" : structIn.getCtrlContent(ZQDM_CTRL_ID);
        }
    }

    /**
     * Reads a ratio that may end in %: "15%" gives 0.15 and "0.2" gives 0.2; empty or unparsable
     * text gives 0.0.
     */
    public Double transformPersent(String origin) {
        if (TextUtils.isEmpty(origin)) {
            return 0.0;
        }
        try {
            // Only the last character is cut, so the % must be the final character.
            if (origin.contains("%")) {
                return Double.parseDouble(origin.substring(0, origin.length() - 1)) / 100;
            } else {
                return Double.parseDouble(origin);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0.0;
        }
    }
}
