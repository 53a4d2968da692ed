/*
 * Builds a page for adding pledged holdings to a loan agreement. It loads the user's holdings and
 * then the agreements, keeps only the holdings whose scdm matches the selected agreement, lets the
 * user tick holdings and enter amounts, and then submits them. Holdings replies arrive through the
 * inner network task's receive. Agreement lists, agreement detail and price replies arrive through
 * this view's receive, and the submit result arrives as text; every branch hands UI work to
 * AddPledgeHandler by message code. Shared state is allList, positionList (the rows shown, whose
 * index is each checkbox tag), agreementList with currentAgmIndex, and the running total
 * currentPledgeBak. onPageFinishInflate must run before request(), because it creates the task and
 * handler that every later step uses.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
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
 * 补充质押页面：按合同选择持仓证券并提交补充质押委托
 */
public class MicroLoanAddPledgeNew extends LinearLayout implements Component, DataReceiver, View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, HexinSpinnerExpandView.SpinnerItemListener {
    /**
     * Column ids looked up in a reply's table header. handleTableDataToView maps the agreement
     * ones and handleTableStruct the position ones, and both read DATA_ID_SCDM. Columns with other
     * ids are ignored.
     */
    public static final int DATA_ID_GUARANTEE = 2586;
    public static final int DATA_ID_WARN_GUARANTEE = 2600;
    public static final int DATA_ID_HT_ID = 2135;
    public static final int DATA_ID_LV = 2577;
    public static final int DATA_ID_FUNDS_USE = 2018;
    public static final int DATA_ID_SCDM = 2021;
    public static final int DATA_ID_PRODUCT_CODE = 2200;
    public static final int DATA_ID_QX = 2724;
    public static final int DATA_ID_REPAY_DATE = 2703;
    public static final int DATA_ID_INIT_MONEY = 3906;
    public static final int DATA_ID_LINK_HT = 2596;
    public static final int DATA_ID_STOCK_NAME = 2103;
    public static final int DATA_ID_STOCK_ID = 2102;
    public static final int DATA_ID_CONVERT_RATE = 2718;
    public static final int DATA_ID_COULD_PLEDGE_AMOUNT = 2121;
    public static final int DATA_ID_PRICE = 2124;
    /**
     * Control ids read from a StuffCtrlStruct reply in handleCtrlDataToView. Whether ZQDM_CTRL_ID
     * is present decides if the reply is a price reply or an agreement-detail reply.
     */
    public static final int ZQDM_CTRL_ID = 36676;
    public static final int PRICE_CTRL_ID = 36784;
    public static final int SECURE_CTRL_ID = 36730;
    public static final int WARN_CTRL_ID = 36726;
    public static final int DATE_CTRL_ID = 36738;
    public static final int RATE_CTRL_ID = 36769;
    public static final int INIT_CTRL_ID = 36725;
    public static final int ZSL_NEW_CTRL_ID = 36785;
    /**
     * Day count that turns the agreement term and annual rate into accrued interest in
     * getNewGuarantee.
     */
    public static final int YEAR_DAY_COUNT = 360;

    /**
     * Message codes dispatched by AddPledgeHandler.handleMessage. Each reply handler posts one of
     * these, so view updates run on the handler's thread.
     */
    public static final int UPDATE_SPINNER = 3;
    public static final int CHANGE_VIEW_TO_NO_DATA_NOTICE = 1;
    public static final int UPDATE_LIST_VIEW = 2;
    public static final int UPDATE_MIN_PLEDGE_VIEW = 4;
    public static final int UPDATE_RETURN_DIALOG = 5;
    public static final int UPDATE_PAGE = 6;
    public static final int UPDATE_LIST_VIEW_REQUEST = 7;
    public static final int NO_DATA = 8;
    /**
     * Item type passed to onItemClick by the agreement spinner; other types are ignored.
     */
    public static final int ADDPLEDGE_LIST_TEXT = 0;

    /**
     * Request bodies: a ctrlcount line followed by ctrlid/ctrlvalue pairs joined by CRLF, with the
     * %s slots filled by String.format. HT_INFO takes a linkHt and FETCH_PRICE a stock id plus the
     * agreement's fundsUse. WT takes the linkHt, the product code, and the pipe-joined stock ids
     * and amounts built in prepareForRequest.
     */
    public static final String HT_INFO_REQUEST_STR = "ctrlcount=1\r\nctrlid_0=36770\r\nctrlvalue_0=%s";
    public static final String FETCH_PRICE_REQUEST_STR = "ctrlcount=2\r\nctrlid_0=2102\r\nctrlvalue_0=%s\r\nctrlid_1=36788\r\nctrlvalue_1=%s";
    public static final String WT_REQUEST_STR = "ctrlcount=4\r\nctrlid_0=36760\r\nctrlvalue_0=%s\r\nctrlid_1=36752\r\nctrlvalue_1=%s"
            + "\r\nctrlid_2=36676\r\nctrlvalue_2=%s\r\nctrlid_3=36728\r\nctrlvalue_3=%s";
    /**
     * Page ids passed to MiddlewareProxy.request together with the registered instance id that the
     * reply is routed to.
     */
    public static final int QUERY_POSITION_PAGE_ID = 21511;//请求所有持仓页面
    public static final int QUERY_HT_PAGE_ID = 21517;//请求合同列表页面
    public static final int QUERY_HT_INFO_PAGE_ID = 21518;//请求合同信息查询页面
    public static final int ADD_PLEDGE_WT_PAGE_ID = 21519; //委托补充质押
    public static final int FETCH_PRICE_PAGE_ID = 21520;//向服务器请求价格

    /**
     * Agreement id taken from the runtime parameter; updateSpinner preselects the agreement whose
     * htId equals it.
     */
    public String currentAgreement;
    public Button confirmBtn;
    public TextView repayDateTv;
    public TextView currentPledgeTv;
    /**
     * Running total of the amounts on checked rows, shown in currentPledgeTv. adjustCurrentPlegde
     * and handleInputAmount change it step by step, and resetPageData sets it to zero.
     */
    public Double currentPledgeBak = 0.00;
    public HexinSpinnerView addPledgeSp;//合同spinner
    public int addPledgeSpPosition = 0;//默认合同spinner选择位置
    public ListView addPledgeLv;//补充质押listview
    public AddPledgeHandler addPledgeHandler;
    /**
     * Clone of agreementArray, so index i here is agreementList index i when the spinner reports a
     * click.
     */
    public String[] addPledgeSpTexts;//spinner数据源
    public ArrayAdapter<String> spAdapter;
    public AddPledgePositionAdapter addPledgePositionAdapter;
    public AddPledgeNetworkClientTask addPledgeNetworkClientTask;
    /**
     * Rows the list shows: a copy of allList with the rows whose scdm differs from the selected
     * agreement's removed. Adapter positions and checkbox tags index into this list.
     */
    public List<PledgePosition> positionList;//持仓信息
    /**
     * Snapshot of the checked rows, taken when the confirm button is pressed. The confirm dialog,
     * the fee, the new ratio and the submitted request all read it.
     */
    public List<PledgePosition> checkedList;//被选中的需要进行委托补充质押
    public List<Agreement> agreementList;
    public String[] agreementArray;
    /**
     * Index into agreementList. updateSpinner keeps it as the fallback when no htId matches
     * currentAgreement.
     */
    public int currentAgmIndex = 0;//当前选中的合同
    public TextView guaranteeTv;
    public TextView warningGuaranteeTv;
    /**
     * Figures for the new-ratio calculation. They come either from the selected agreement row or
     * from an agreement-detail reply, whichever arrives last.
     */
    public AgreementInfo currentAgmInfo;
    /**
     * Set when a result dialog triggers a holdings reload. The UPDATE_LIST_VIEW_REQUEST that
     * follows then only redraws the list and does not request agreements again; that message
     * clears the flag.
     */
    public boolean isJustUpdateList;
    public List<PledgePosition> allList;//所有持仓证券列表

    /**
     * Forwards a text reply, the submit result, to the handler, which shows it in a dialog whose
     * click resets the page.
     */
    private void handleTextData(StuffTextStruct textStruct) {
        if (textStruct == null) {
            return;
        }
        Message msg = Message.obtain();
        String contentStr = textStruct.getContent();
        msg.obj = contentStr;
        msg.what = UPDATE_RETURN_DIALOG;
        addPledgeHandler.sendMessage(msg);
    }

    /**
     * Agreement figures used by getNewGuarantee and shown as percentages in the header; the fields
     * keep the raw strings received.
     */
    public class AgreementInfo {

        public String guarantee;//担保比例
        public String warnGuarantee;//警戒线
        public String term;//期限
        public String rate;
        public String initMoney;//初始借款金额
    }

    /**
     * Adapter for the read-only list in the confirm dialog, showing the name, id and amount of
     * each row passed to setDate.
     */
    public class ConfirmDialogAdapter extends BaseAdapter {
        public ConfirmViewHolder holder;
        public List<PledgePosition> confirmList;

        private ConfirmDialogAdapter() {
        }

        @Override
        public int getCount() {
            return confirmList != null ? confirmList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null; getView reads confirmList directly instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates the row and caches its views only for a fresh row; a recycled row reuses
            // the holder stored in its tag.
            if (convertView == null) {
                holder = new ConfirmViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_add_pledge_item_new, null);

                holder.stockView = (TextView) convertView.findViewById(R.id.add_pledge_stock);
                holder.stockLabel = (TextView) convertView.findViewById(R.id.tv_add_pledge_stock);
                holder.amountView = (TextView) convertView.findViewById(R.id.add_pledge_amount);
                holder.amountLabel = (TextView) convertView.findViewById(R.id.tv_add_pledge_amount);

                convertView.setTag(holder);
            } else {
                holder = (ConfirmViewHolder) convertView.getTag();

            }
            HexinApplication application = HexinApplication.getHxApplication();
            int textColor = ThemeManager.getColor(application, R.color.text_dark_color);
            // Every row here has passed isInputLegal, so each has a non-empty pledge amount to
            // show.
            holder.stockView.setText(confirmList.get(position).getStockName() + "\t" + confirmList.get(position).getStockId());
            holder.amountView.setText(confirmList.get(position).getPledgeAmount() + "股");
            holder.stockView.setTextColor(textColor);
            holder.amountView.setTextColor(textColor);
            holder.stockLabel.setTextColor(textColor);
            holder.amountLabel.setTextColor(textColor);
            return convertView;
        }

        /**
         * Keeps the given list by reference, so later changes to checkedList appear on the next
         * redraw.
         */
        public void setDate(List<PledgePosition> checkedList) {
            confirmList = checkedList;
        }
    }

    /**
     * Cached child views of a confirm-dialog row, stored as the row view's tag.
     */
    public class ConfirmViewHolder {
        public TextView stockView;
        public TextView amountView;
        public TextView amountLabel;
        public TextView stockLabel;

        private ConfirmViewHolder() {
        }
    }

    /**
     * Network task that fetches the holdings list. Its table replies go to handleTableStruct,
     * separate from this view's own receive, which treats tables as agreement lists.
     */
    public class AddPledgeNetworkClientTask extends NetWorkClientTask {

        /**
         * Pending scheduled send. request cancels it first, so of several quick calls only the
         * last is sent.
         */
        public ScheduledFuture<?> taskFuture = null;

        /**
         * Delay of 20 ms before the send runs on the scheduled executor.
         */
        public long delay = 20;

        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private AddPledgeNetworkClientTask() {
        }

        @Override
        public void receive(StuffBaseStruct recvPacket) {
            // Only table replies are handled; any other reply type reaching this task is dropped.
            if (recvPacket instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) recvPacket;
                handleTableStruct(tableStruct);
            }
        }

        @Override
        public void request() {
            // Registration happens inside the runnable, so the instance id is obtained on the
            // executor thread just before sending.
            Runnable send_runner = new Runnable() {

                @Override
                public void run() {
                    int instanceId = getAddPledgeInstanceId();
                    MiddlewareProxy.request(2601, QUERY_POSITION_PAGE_ID, instanceId, "");
                }
            };

            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(send_runner, delay, unit);
        }

        @Override
        public void onRemove() {
            // Unregisters the task and cancels any pending send, so no reply is routed back after
            // removal.
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(taskFuture, true);
            taskFuture = null;
        }

        /**
         * Registers this task to get the id its reply is routed by. If the queue is full it
         * returns -1, and the request is still sent with that id.
         */
        private int getAddPledgeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }
    }

    /**
     * Adapter for the holdings list, backed directly by positionList; call notifyDataSetChanged
     * after changing that list.
     */
    public class AddPledgePositionAdapter extends BaseAdapter {
        public PositionViewHolder holder;

        private AddPledgePositionAdapter() {
        }

        @Override
        public int getCount() {
            return positionList != null ? positionList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return positionList != null ? positionList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return positionList != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row gets its views cached and themed. Its amount field is underlined and
            // wired to this view's onClick, which opens the amount input dialog.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.microloan_addpledge_product_list_item, null);
                holder = new PositionViewHolder();
                int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                holder.setCheckBox((CheckBox) convertView.findViewById(R.id.check));
                holder.setZyzqView((TextView) convertView.findViewById(R.id.loan_title_zyzq));
                holder.setKzyslView((TextView) convertView.findViewById(R.id.loan_title_kzysl));
                holder.setJkslView((TextView) convertView.findViewById(R.id.loan_title_jksl));
                holder.getJkslView().getPaint().setFlags(holder.getJkslView().getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                holder.getJkslView().getPaint().setAntiAlias(true);
                holder.getJkslView().setOnClickListener(MicroLoanAddPledgeNew.this);
                holder.setSupplementLabel((TextView) convertView.findViewById(R.id.debt_money_tv));
                holder.getSupplementLabel().setText("补充数量:");
                holder.setSupplementView((TextView) convertView.findViewById(R.id.loan_title_zygs));

                ((TextView) convertView.findViewById(R.id.loan_title_zyzq_tv)).setTextColor(textColor);
                holder.getZyzqView().setTextColor(textColor);
                ((TextView) convertView.findViewById(R.id.loan_title_kzysl_tv)).setTextColor(textColor);
                holder.getKzyslView().setTextColor(textColor);
                ((TextView) convertView.findViewById(R.id.loan_title_kzysl_unit)).setTextColor(textColor);
                holder.getSupplementLabel().setTextColor(textColor);
                ((TextView) convertView.findViewById(R.id.loan_title_jksl_unit)).setTextColor(textColor);

                convertView.setTag(holder);
            } else {
                holder = (PositionViewHolder) convertView.getTag();
            }

            //进行数据填充
            PledgePosition position_item = positionList.get(position);
            if (position_item != null) {
                holder.getZyzqView().setText(position_item.getStockName() + "\t" + position_item.getStockId());
                holder.getKzyslView().setText(position_item.getCouldPledgeAmount());
                // The listener is removed before setChecked, so restoring a recycled row's saved
                // state does not run adjustCurrentPlegde and change the running total. It is
                // attached again afterwards.
                holder.getCheckBox().setOnCheckedChangeListener(null);
                holder.getCheckBox().setChecked(position_item.isChecked());
                holder.getCheckBox().setOnCheckedChangeListener(MicroLoanAddPledgeNew.this);
                // The tag holds the index into positionList; onCheckedChanged and
                // handleInputAmount read it to find the row's data.
                holder.getCheckBox().setTag(position);

                // The supplement line appears only when an amount is set and non-empty.
                if ((position_item.getPledgeAmount() != null && !"".equals(position_item.getPledgeAmount()))) {
                    holder.getSupplementView().setVisibility(View.VISIBLE);
                    String slText = "质押股数：" + position_item.getPledgeAmount();
                    holder.getSupplementView().setText(slText);
                } else {
                    holder.getSupplementView().setVisibility(View.GONE);
                }
                // The placeholder text fails Double.parseDouble, so code that reads this field
                // back treats an unset amount as adding nothing to the total.
                if (position_item.getPledgeAmount() != null) {
                    holder.getJkslView().setText(position_item.getPledgeAmount());
                } else {
                    holder.getJkslView().setText("请输入补充数量");
                }
            }
            convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
            return convertView;
        }

    }

    /**
     * Cached child views of a holdings row; each setter returns the view it stores.
     */
    public class PositionViewHolder {
        public CheckBox checkBox;
        public TextView zyzqView;
        public TextView kzyslView;
        public TextView jkslView;
        public TextView supplementView;
        public TextView supplementLabel;

        private PositionViewHolder() {
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public TextView getZyzqView() {
            return zyzqView;
        }

        public TextView getKzyslView() {
            return kzyslView;
        }

        public TextView getJkslView() {
            return jkslView;
        }

        public TextView getSupplementLabel() {
            return supplementLabel;
        }

        public TextView getSupplementView() {
            return supplementView;
        }

        public CheckBox setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
            return checkBox;
        }

        public TextView setKzyslView(TextView kzyslView) {
            this.kzyslView = kzyslView;
            return kzyslView;
        }

        public TextView setJkslView(TextView jkslView) {
            this.jkslView = jkslView;
            return jkslView;
        }

        public TextView setSupplementLabel(TextView supplementLabel) {
            this.supplementLabel = supplementLabel;
            return supplementLabel;
        }

        public TextView setSupplementView(TextView supplementView) {
            this.supplementView = supplementView;
            return supplementView;
        }

        public TextView setZyzqView(TextView zyzqView) {
            this.zyzqView = zyzqView;
            return zyzqView;
        }
    }

    /**
     * One agreement row, with every field kept as the raw string from the reply. A column missing
     * from the reply leaves its field null.
     */
    public static class Agreement {
        public String htId;
        public String repayDate;
        public String productCode;
        public String guarantee;
        public String level;
        public String linkHt;
        public String warnGuarantee;
        public String scdm;
        public String initMoney;
        public String qx;
        public String fundsUse;

        private Agreement() {//初始化所有字符串为null
        }

        public String getHtId() {
            return htId;
        }

        public String getFundsUse() {
            return fundsUse;
        }

        public String getGuarantee() {
            return guarantee;
        }

        public String getLevel() {
            return level;
        }

        public String getQx() {
            return qx;
        }

        public String getInitMoney() {
            return initMoney;
        }

        public String getLinkHt() {
            return linkHt;
        }

        public String getProductCode() {
            return productCode;
        }

        public String getRepayDate() {
            return repayDate;
        }

        public String getScdm() {
            return scdm;
        }

        public String getWarnGuarantee() {
            return warnGuarantee;
        }

        public void setHtId(String htId) {
            this.htId = htId;
        }

        public void setFundsUse(String fundsUse) {
            this.fundsUse = fundsUse;
        }

        public void setGuarantee(String guarantee) {
            this.guarantee = guarantee;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setQx(String qx) {
            this.qx = qx;
        }

        public void setInitMoney(String initMoney) {
            this.initMoney = initMoney;
        }

        public void setLinkHt(String linkHt) {
            this.linkHt = linkHt;
        }

        public void setProductCode(String productCode) {
            this.productCode = productCode;
        }

        public void setRepayDate(String repayDate) {
            this.repayDate = repayDate;
        }

        public void setScdm(String scdm) {
            this.scdm = scdm;
        }

        public void setWarnGuarantee(String warnGuarantee) {
            this.warnGuarantee = warnGuarantee;
        }

        /**
         * Static accessor for the agreement's htId, used in the confirm dialog's agreement line.
         */
        public static String htIdOf(Agreement agreement) {
            return agreement.htId;
        }//实现合约编号直接输出

    }

    /**
     * One holdings row plus its UI state. isChecked and pledgeAmount hold what the user entered,
     * and agreementPrice and pledgeRate come from a price reply. resetPageData clears everything
     * except stockName, stockId, couldPledgeAmount, price and scdm.
     */
    public class PledgePosition {
        public String stockName;
        public String stockId;
        public String couldPledgeAmount;
        public String auxInfo;//辅助信息
        public String pledgeAmount;
        public boolean isChecked = false;
        public String agreementPrice;
        public String pledgeRate;
        public String price;
        public String scdm;

        private PledgePosition() {
        }

        public String getCouldPledgeAmount() {
            return couldPledgeAmount;
        }

        public String getStockId() {
            return stockId;
        }

        public String getStockName() {
            return stockName;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public String getPledgeAmount() {
            return pledgeAmount;
        }

        public String getAgreementPrice() {
            return agreementPrice;
        }

        public String getScdm() {
            return scdm;
        }

        public String getPrice() {
            return price;
        }

        public void setPledgeRate(String pledgeRate) {
            this.pledgeRate = pledgeRate;
        }

        public void setCouldPledgeAmount(String couldPledgeAmount) {
            this.couldPledgeAmount = couldPledgeAmount;
        }

        public void setAuxInfo(String auxInfo) {
            this.auxInfo = auxInfo;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }

        public void setStockId(String stockId) {
            this.stockId = stockId;
        }

        public void setPledgeAmount(String pledgeAmount) {
            this.pledgeAmount = pledgeAmount;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public void setAgreementPrice(String agreementPrice) {
            this.agreementPrice = agreementPrice;
        }

        public void setScdm(String scdm) {
            this.scdm = scdm;
        }

        public void setPrice(String price) {
            this.price = price;
        }


    }

    /**
     * Parses a holdings table into new rows in allList and copies them into positionList. If
     * agreements are already loaded, positionList is then narrowed to the selected agreement. Both
     * lists are cleared first, so an empty or header-less reply leaves them empty.
     */
    private void handleTableStruct(StuffTableStruct tableStruct) {
        if (tableStruct == null) {
            return;
        }

        if (positionList != null) {
            positionList.clear();
        } else {
            positionList = new ArrayList<PledgePosition>();
        }
        if (allList != null) {
            allList.clear();
        } else {
            allList = new ArrayList<PledgePosition>();
        }
        int stuffCount = tableStruct.getRow();
        // An empty holdings table still posts a message whose handler requests the agreement list,
        // so agreements load even with no holdings.
        if (stuffCount == 0) {
            addPledgeHandler.sendEmptyMessage(CHANGE_VIEW_TO_NO_DATA_NOTICE);
            return;
        }
        // A reply without header ids ends here with both lists cleared and no message posted.
        int[] iDs = tableStruct.getTableHeadId();
        if (iDs == null) {
            return;
        }
        int numOfItem = iDs.length;
        // Each row is built by walking the header ids and taking that column's value at row i, so
        // every column array is indexed by the same row number.
        for (int i = 0; i < stuffCount; i++) {
            PledgePosition position = new PledgePosition();
            for (int j = 0; j < numOfItem; j++) {
                int id = iDs[j];
                String[] colValues = tableStruct.getData(id);
                switch (id) {
                    case DATA_ID_STOCK_NAME:
                        position.setStockName(colValues[i]);
                        break;
                    case DATA_ID_STOCK_ID:
                        position.setStockId(colValues[i]);
                        break;
                    case DATA_ID_CONVERT_RATE:
                        position.setPledgeRate(colValues[i]);
                        break;
                    case DATA_ID_PRICE:
                        position.setPrice(colValues[i]);
                        break;
                    case DATA_ID_COULD_PLEDGE_AMOUNT:
                        position.setCouldPledgeAmount(colValues[i]);
                        break;
                    case DATA_ID_SCDM:
                        position.setScdm(colValues[i]);
                        break;
                    default:
                        break;
                }
            }
            // allList keeps the unfiltered rows, so a later agreement change can filter again
            // without a new request.
            allList.add(position);
        }
        // positionList starts as a full copy of allList and is filtered to the current agreement
        // when agreements are already loaded; getShowList filters again on selection.
        positionList.addAll(allList);
        // Guards against an index left over from a longer agreement list.
        if (agreementList != null && currentAgmIndex < agreementList.size()) {
            removeDiff(currentAgmIndex);
        }
        // Redraws the list; the handler then requests agreements unless isJustUpdateList is set.
        addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW_REQUEST);
    }

    /**
     * Parses an agreement table into agreementList, replacing earlier rows, and posts
     * UPDATE_SPINNER. An empty table posts NO_DATA instead, which shows an alert.
     */
    private void handleTableDataToView(StuffTableStruct tableStruct) {
        if (tableStruct == null) {
            return;
        }
        if (agreementList != null) {
            agreementList.clear();
        } else {
            agreementList = new ArrayList<Agreement>();
        }
        int stuffCount = tableStruct.getRow();
        if (stuffCount == 0) {
            addPledgeHandler.sendEmptyMessage(NO_DATA);//提示暂无借款
            return;
        }
        int[] iDs = tableStruct.getTableHeadId();
        if (iDs == null) {
            return;
        }
        int numOfItem = iDs.length;
        for (int i = 0; i < stuffCount; i++) {
            Agreement agreement = new Agreement();
            for (int j = 0; j < numOfItem; j++) {
                int id = iDs[j];
                String[] colValues = tableStruct.getData(id);
                switch (id) {
                    case DATA_ID_HT_ID:
                        agreement.setHtId(colValues[i]);
                        break;
                    case DATA_ID_REPAY_DATE:
                        agreement.setRepayDate(colValues[i]);
                        break;
                    case DATA_ID_PRODUCT_CODE:
                        agreement.setProductCode(colValues[i]);
                        break;
                    case DATA_ID_GUARANTEE://担保比例
                        agreement.setGuarantee(colValues[i]);
                        break;
                    case DATA_ID_LV:
                        agreement.setLevel(colValues[i]);
                        break;
                    case DATA_ID_LINK_HT:
                        agreement.setLinkHt(colValues[i]);
                        break;
                    case DATA_ID_WARN_GUARANTEE:
                        agreement.setWarnGuarantee(colValues[i]);
                        break;
                    case DATA_ID_INIT_MONEY:
                        agreement.setInitMoney(colValues[i]);
                        break;
                    case DATA_ID_QX:
                        agreement.setQx(colValues[i]);
                        break;
                    case DATA_ID_FUNDS_USE:
                        agreement.setFundsUse(colValues[i]);
                        break;
                    case DATA_ID_SCDM:
                        agreement.setScdm(colValues[i]);
                        break;
                    default:
                        break;
                }
            }
            agreementList.add(agreement);
        }
        addPledgeHandler.sendEmptyMessage(UPDATE_SPINNER);
    }

    /**
     * Handles two kinds of control reply. With ZQDM_CTRL_ID present it is a price reply for one
     * stock; otherwise it is an agreement-detail reply.
     */
    private void handleCtrlDataToView(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        if (ctrlStruct.getCtrlContent(ZQDM_CTRL_ID) != null) {//说明是请求的是股票
            String stockId = ctrlStruct.getCtrlContent(ZQDM_CTRL_ID);
            String agreementPrice = ctrlStruct.getCtrlContent(PRICE_CTRL_ID);
            String pledgeRate = ctrlStruct.getCtrlContent(ZSL_NEW_CTRL_ID);
            // Every row with that stock id is updated, so duplicate ids all get the same prices.
            for (int i = 0; i < positionList.size(); i++) {
                if (stockId.equals(positionList.get(i).getStockId())) {
                    positionList.get(i).setAgreementPrice(agreementPrice);
                    positionList.get(i).setPledgeRate(pledgeRate);
                    positionList.get(i).setPrice(ctrlStruct.getCtrlContent(36786));
                }
            }
            addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW);

        } else {//说明是返回的担保比例、警戒线
            // The detail fields are trimmed and passed to the handler, which stores them as
            // currentAgmInfo and shows guarantee and warnGuarantee through formatPersent.
            Message msg = Message.obtain();
            msg.what = UPDATE_MIN_PLEDGE_VIEW;
            AgreementInfo info = new AgreementInfo();
            msg.obj = info;
            info.guarantee = ctrlStruct.getCtrlContent(SECURE_CTRL_ID).trim();
            info.term = ctrlStruct.getCtrlContent(DATE_CTRL_ID).trim();
            info.rate = ctrlStruct.getCtrlContent(RATE_CTRL_ID).trim();
            info.initMoney = ctrlStruct.getCtrlContent(INIT_CTRL_ID).trim();
            info.warnGuarantee = ctrlStruct.getCtrlContent(WARN_CTRL_ID).trim();

            addPledgeHandler.sendMessage(msg);
        }
    }

    public MicroLoanAddPledgeNew(Context context) {
        super(context);
    }

    public MicroLoanAddPledgeNew(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Called once the layout is inflated. It creates the adapter, network task and handler that
     * request() and every reply path depend on.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxController) {
        initComponent();
        initTheme();
    }

    private void initComponent() {
        confirmBtn = (Button) findViewById(R.id.add_pledge_btn);
        confirmBtn.setOnClickListener(this);
        repayDateTv = (TextView) findViewById(R.id.repay_date_tv);
        currentPledgeTv = (TextView) findViewById(R.id.add_money_already_tv);
        addPledgeSp = (HexinSpinnerView) findViewById(R.id.add_pledge_spinner);
        addPledgeSp.setOnClickListener(this);
        addPledgeLv = (ListView) findViewById(R.id.add_pledge_listview);
        addPledgePositionAdapter = new AddPledgePositionAdapter();
        addPledgeLv.setAdapter(addPledgePositionAdapter);
        addPledgeNetworkClientTask = new AddPledgeNetworkClientTask();
        addPledgeHandler = new AddPledgeHandler();
        guaranteeTv = (TextView) findViewById(R.id.guarantee_tv);
        warningGuaranteeTv = (TextView) findViewById(R.id.warning_guarantee_tv);
        // Starts with isJustUpdateList false, so the first holdings load goes on to request
        // agreements.
        isJustUpdateList = false;
    }

    /**
     * Applies theme colours and backgrounds to the fixed views; the list divider is a 1 px line in
     * the divider colour.
     */
    private void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ThemeManager.getColor(getContext(), R.color.text_light_color);
        ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        repayDateTv.setTextColor(textColor);
        guaranteeTv.setTextColor(textColor);
        warningGuaranteeTv.setTextColor(textColor);
        ((LinearLayout) findViewById(R.id.add_money_linearlayout1)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        ((LinearLayout) findViewById(R.id.add_pledge_layout_new_hybh)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        ((TextView) findViewById(R.id.text_view)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        ((TextView) findViewById(R.id.add_pledge_new_hybh_tv)).setTextColor(textColor);
        ((TextView) findViewById(R.id.repay_date_tv_head)).setTextColor(textColor);
        ((TextView) findViewById(R.id.guarantee_tv_head)).setTextColor(textColor);
        ((TextView) findViewById(R.id.warning_guarantee_tv_head)).setTextColor(textColor);
        ((TextView) findViewById(R.id.sperator_line)).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        confirmBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));//这里应该是黄色的button、从yellow_btn_bg取
        if (addPledgeLv != null) {
            ColorDrawable divider = new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color));
            addPledgeLv.setDivider(divider);
            addPledgeLv.setDividerHeight(1);
        }
    }

    /**
     * Runs UI updates on the thread whose Looper it was created on, the one that ran
     * initComponent. Reply handlers reach the views only through these messages.
     */
    public class AddPledgeHandler extends Handler {
        private AddPledgeHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_VIEW_TO_NO_DATA_NOTICE:
                    // With no holdings, the agreement list is still requested.
                    int instanceId = getInstanceId();
                    MiddlewareProxy.request(2601, QUERY_HT_PAGE_ID, instanceId, null);
                    break;
                case NO_DATA:
                    showAlter("您暂无任何借款，无需补充质押");
                    break;
                case UPDATE_LIST_VIEW:
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_SPINNER:
                    updateSpinner();
                    break;
                case UPDATE_MIN_PLEDGE_VIEW:
                    // Stores the detail reply as currentAgmInfo, replacing the one
                    // setValueFromSelected built. The header shows the ratios as percentages, for
                    // example 1.5 as 150.00%.
                    if (msg != null && msg.obj instanceof AgreementInfo) {
                        currentAgmInfo = ((AgreementInfo) msg.obj);
                        guaranteeTv.setText(formatPersent(((AgreementInfo) msg.obj).guarantee));
                        warningGuaranteeTv.setText(formatPersent(((AgreementInfo) msg.obj).warnGuarantee));
                    }
                    break;
                case UPDATE_RETURN_DIALOG:
                    if (msg != null) {
                        // Shows the submit result. The DialogListener click posts UPDATE_PAGE, and
                        // showRetMsgDialog itself starts a holdings reload.
                        showRetMsgDialog(msg.obj.toString(), new DialogListener());
                    }
                    break;
                case UPDATE_PAGE:
                    // Clears checks and amounts, then redraws.
                    resetPageData();
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_LIST_VIEW_REQUEST:
                    if (addPledgePositionAdapter != null) {
                        addPledgePositionAdapter.notifyDataSetChanged();
                    }
                    // After a reload started by a result dialog, only the list is redrawn.
                    // Otherwise the agreement list is requested, which leads to UPDATE_SPINNER.
                    if (isJustUpdateList) {
                        isJustUpdateList = false;
                        break;
                    }
                    instanceId = getInstanceId();
                    MiddlewareProxy.request(2601, QUERY_HT_PAGE_ID, instanceId, null);
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Click handler for the result dialog: it dismisses the dialog and posts UPDATE_PAGE to clear
     * the page's selections.
     */
    public class DialogListener implements DialogFactory.DialogClickListener {
        @Override
        public void onClick(View view, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            addPledgeHandler.sendEmptyMessage(UPDATE_PAGE);
        }
    }


    @Override
    public void onForeground() {

    }

    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    /**
     * Unregisters this view and the task and drops queued handler messages, so pending updates are
     * not delivered to a removed page.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (addPledgeNetworkClientTask != null) {
            addPledgeNetworkClientTask.onRemove();
            addPledgeNetworkClientTask = null;
        }
        if (addPledgeHandler != null) {
            addPledgeHandler.removeCallbacksAndMessages(null);
            addPledgeHandler = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /**
     * Replies routed to this view: tables are agreement lists, controls are price or
     * agreement-detail replies, and text is the submit result. Holdings tables go to the network
     * task instead.
     */
    @Override
    public void receive(StuffBaseStruct recvPacket) {
        if (recvPacket instanceof StuffTableStruct) {
            handleTableDataToView((StuffTableStruct) recvPacket);
        } else if (recvPacket instanceof StuffCtrlStruct) {
            handleCtrlDataToView((StuffCtrlStruct) recvPacket);
        } else if (recvPacket instanceof StuffTextStruct) {
            handleTextData((StuffTextStruct) recvPacket);
        }
    }

    /**
     * Starts the load sequence: holdings first, then agreements once the holdings reply is
     * handled.
     */
    @Override
    public void request() {
        if (addPledgeNetworkClientTask != null) {
            addPledgeNetworkClientTask.request();
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        // Only a parameter of value type 12 is read, as the agreement id to preselect.
        if (data != null && data.getValueType() == 12) {
            currentAgreement = (String) data.getValue();
        }
    }

    /**
     * Fee estimate: each row adds amount/1000 when the amount is at least 100000, otherwise a flat
     * 100. Rows whose amount does not parse add nothing. For example, amounts 200000 and 5000 give
     * 200 + 100 = 300.0, returned via Double.toString. A null list gives an empty string and an
     * empty list gives 0.0.
     */
    private String getAddFee(List<PledgePosition> positionList) {
        if (positionList == null) {
            return "";
        }

        Double d = 0.0;
        for (int i = 0; i < positionList.size(); i++) {
            Double amount;
            try {
                amount = Double.parseDouble(positionList.get(i).getPledgeAmount());
                if (amount >= 100000) {
                    d += amount / 1000;
                } else {
                    d += 100;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

        }
        return d.toString();
    }

    /**
     * Returns the checked rows of positionList in list order, in a new list; returns null if
     * positionList was never created.
     */
    private List<PledgePosition> getCheckedList() {
        if (positionList == null) {
            return null;
        }
        List<PledgePosition> checkedPositionList = new ArrayList<MicroLoanAddPledgeNew.PledgePosition>();
        for (int i = 0; i < positionList.size(); i++) {
            if (positionList.get(i).isChecked()) {
                checkedPositionList.add(positionList.get(i));
            }
        }
        return checkedPositionList;
    }

    /**
     * Registers this view to receive the next reply and returns its id, or -1 when the registry
     * queue is full.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Spinner selection: shows the chosen id and requests detail for that agreement. It then shows
     * the agreement's stored values, filters the holdings again and posts UPDATE_PAGE, which
     * clears earlier selections.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int type) {
        switch (type) {
            case ADDPLEDGE_LIST_TEXT:
                addPledgeSp.dismissPop();
                addPledgeSp.updateSpinnerText(addPledgeSpTexts[position]);
                addPledgeSpPosition = position;
                int functionValue = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_for_kcbp", 0);
                // The detail request here runs for any microloan_for_kcbp value except 10000,
                // while updateSpinner and adjustCurrentPlegde send their requests only when it is
                // 0.
                if (agreementList != null && agreementList.size() != 0 && functionValue != 10000) {
                    int instanceId = getInstanceId();
                    MiddlewareProxy.request(2601, QUERY_HT_INFO_PAGE_ID, instanceId, String.format(HT_INFO_REQUEST_STR, agreementList.get(position).getLinkHt()));
                }
                // currentAgmIndex is set before filtering, so removeDiff and a later submit use
                // the new agreement.
                currentAgmIndex = position;
                setValueFromSelected(position);//显示所选合同信息
                getShowList(position);//按合同筛选持仓列表
                addPledgeHandler.sendEmptyMessage(UPDATE_PAGE);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds positionList from allList and drops the rows that do not match the agreement at
     * position. It does nothing until both lists exist.
     */
    public void getShowList(int position) {
        if (allList == null || agreementList == null) {
            return;
        }
        // positionList exists here, because handleTableStruct creates it together with allList.
        positionList.clear();
        positionList.addAll(allList);
        removeDiff(position);//list根据筛选到的SCDM重新进行填充
    }

    /**
     * Removes the first row whose scdm differs from the agreement's, then recurses to scan again
     * from the start, until a scan finds no mismatch. A null scdm on either side counts as a
     * match, so a null agreement scdm keeps every row. For example, agreement scdm 1 with rows 1,
     * 2 and null keeps rows 1 and null.
     */
    private void removeDiff(int position) {
        for (int i = 0; i < positionList.size(); i++) {
            if (agreementList.get(position).getScdm() != null && positionList.get(i).getScdm() != null
                    && !agreementList.get(position).getScdm().equals(positionList.get(i).getScdm())) {
                positionList.remove(i);
                removeDiff(position);//再一次筛选
                break;
            }
        }
    }

    /**
     * Shows the agreement's repay date converted from yyyyMMdd to yyyy-MM-dd, or empty when it
     * does not parse. It shows the guarantee and warning values when they are non-empty. It then
     * builds currentAgmInfo from the row, with rate taken from the level column and term from qx.
     */
    private void setValueFromSelected(int position) {
        String rawDate = agreementList.get(position).getRepayDate();
        String newDate = "";
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
        try {
            newDate = formatter.format(formatter2.parse(rawDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        repayDateTv.setText(newDate);
        if (!TextUtils.isEmpty(agreementList.get(position).getGuarantee())) {
            guaranteeTv.setText(agreementList.get(position).getGuarantee());
        }
        if (!TextUtils.isEmpty(agreementList.get(position).getWarnGuarantee())) {
            warningGuaranteeTv.setText(agreementList.get(position).getWarnGuarantee());
        }
        currentAgmInfo = new AgreementInfo();
        currentAgmInfo.initMoney = agreementList.get(position).getInitMoney();
        currentAgmInfo.rate = agreementList.get(position).getLevel();
        currentAgmInfo.term = agreementList.get(position).getQx();
        currentAgmInfo.guarantee = agreementList.get(position).getGuarantee();
    }

    /**
     * Sends the submit request for checkedList under the current agreement. With nothing checked
     * or no agreements it returns and leaves the dialog open.
     */
    private void prepareForRequest(Dialog dialog) {
        if (checkedList == null || checkedList.size() == 0) {
            return;
        }
        if (agreementList == null || agreementList.size() == 0) {
            return;
        }
        // Stock ids and amounts are joined in the same order, each followed by a pipe, so the i-th
        // id pairs with the i-th amount. For example, two rows give id1|id2| and amt1|amt2|.
        StringBuffer zhdm = new StringBuffer();
        for (int i = 0; i < checkedList.size(); i++) {
            zhdm.append(checkedList.get(i).getStockId());
            zhdm.append("|");
        }
        StringBuffer bcsl = new StringBuffer();
        for (int i = 0; i < checkedList.size(); i++) {
            bcsl.append(checkedList.get(i).getPledgeAmount());
            bcsl.append("|");
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        int instanceId = getInstanceId();
        MiddlewareProxy.request(2601, ADD_PLEDGE_WT_PAGE_ID, instanceId, String.format(WT_REQUEST_STR, agreementList.get(currentAgmIndex).getLinkHt(), agreementList.get(currentAgmIndex).getProductCode(), zhdm.toString(), bcsl.toString()));
    }

    /**
     * Parses a ratio and shows it as a percentage with two decimals, rounding half up, so 1.5
     * becomes 150.00%. Empty or unparseable input gives an empty string.
     */
    private String formatPersent(String rate) {
        String formatedMultiple = "";
        if (TextUtils.isEmpty(rate)) {
            return formatedMultiple;
        }

        try {
            Double percent = Double.valueOf(Double.parseDouble(rate));
            formatedMultiple = BigDecimal.valueOf(percent.doubleValue() * 100).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatedMultiple;
    }

    /**
     * Estimates the agreement's ratio after adding the given rows. Their market value (price ×
     * amount, with missing values counted as 0) is divided by the initial loan plus simple
     * interest over the term in days. The interest uses the annual rate on a 360-day year, and the
     * current guarantee ratio is added to the result. For example, value 10000, initMoney 100000,
     * term 30, rate 6% and guarantee 150% give 10000 / 100500 + 1.5 = 159.95%.
     */
    private String getNewGuarantee(List<PledgePosition> positionList) {
        if (positionList == null || currentAgmInfo == null) {
            return "";
        }
        Double d = 0.0;
        for (int i = 0; i < positionList.size(); i++) {
            Double price;
            Double amount;
            try {
                price = Double.parseDouble(positionList.get(i).getPrice() != null ? positionList.get(i).getPrice() : "0");
                amount = Double.parseDouble(positionList.get(i).getPledgeAmount() != null ? positionList.get(i).getPledgeAmount() : "0");
                d += price * amount;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        String newGuarantee = "";
        // If initMoney or term is missing or not numeric, parsing fails and the current guarantee
        // string is returned unchanged. transformPersent returns 0.0 itself for a bad rate or
        // guarantee.
        try {
            Double loanRatio = Double.valueOf(d / (Double.parseDouble(currentAgmInfo.initMoney) + Double.parseDouble(currentAgmInfo.initMoney) * Double.parseDouble(currentAgmInfo.term)
                    * transformPersent(currentAgmInfo.rate) / YEAR_DAY_COUNT));
            Double newRatio = Double.valueOf(loanRatio + transformPersent(currentAgmInfo.guarantee));
            newGuarantee = BigDecimal.valueOf(newRatio * 100).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return currentAgmInfo.guarantee;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return currentAgmInfo.guarantee;
        }

        return newGuarantee;
    }

    /**
     * Fills the spinner from agreementList and preselects the agreement matching currentAgreement,
     * keeping currentAgmIndex if none matches. It requests that agreement's detail when
     * microloan_for_kcbp is 0, shows its stored values and filters the holdings for it.
     */
    private void updateSpinner() {
        if (agreementList == null || agreementList.size() == 0) {
            return;
        }
        agreementArray = new String[agreementList.size()];
        for (int i = 0; i < agreementList.size(); i++) {
            agreementArray[i] = agreementList.get(i).getHtId();
            if (agreementArray[i].equals(currentAgreement)) {
                currentAgmIndex = i;
            }
        }
        addPledgeSpPosition = currentAgmIndex;
        addPledgeSp.updateSpinnerText(agreementArray[addPledgeSpPosition]);
        int functionValue = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_for_kcbp", 0);
        if (functionValue == 0) {
            int instanceId = getInstanceId();
            MiddlewareProxy.request(2601, QUERY_HT_INFO_PAGE_ID, instanceId, String.format(HT_INFO_REQUEST_STR, agreementList.get(currentAgmIndex).getLinkHt()));
        }

        // The spinner texts are a clone, so index i still maps to agreementList index i.
        addPledgeSpTexts = agreementArray.clone();
        setValueFromSelected(currentAgmIndex);
        getShowList(currentAgmIndex);//按合同筛选持仓列表
        addPledgePositionAdapter.notifyDataSetChanged();
    }


    /**
     * The amount field opens the input dialog. The confirm button snapshots the checked rows and
     * validates them before showing the confirm dialog. The spinner view opens the agreement list.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.loan_title_jksl:
                showAmountInputDialog(v);
                break;
            case R.id.add_pledge_btn:
                checkedList = getCheckedList();
                if (checkedList == null || checkedList.size() == 0) {
                    showRetMsgDialog("您尚未选择任何持仓证券");
                    return;
                }
                if (agreementList == null || agreementList.size() == 0) {
                    showRetMsgDialog("无可补充质押合同");
                    return;
                }

                // isInputLegal requires every checked row to have an amount.
                if (isInputLegal()) {
                    showConfirmDialog();
                } else {
                    showRetMsgDialog("您输入的数据有误");
                }
                break;
            default:
                if (v == addPledgeSp) {
                    addPledgeSp.updateSpinner(addPledgeSpTexts, 0, this);
                }
                break;
        }
    }

    /**
     * Simple alert whose button only dismisses it.
     */
    public void showAlter(String msg) {
        HexinDialog dialogBuilder = DialogFactory.createPromptDialog(getContext(), "提示", msg, "确定");
        final Dialog dialog = dialogBuilder;
        dialogBuilder.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialogBuilder.show();
    }

    /**
     * Shows a message whose button clears the page and reloads the holdings. isJustUpdateList is
     * set so that reload redraws the list without requesting agreements again.
     */
    public void showRetMsgDialog(String msg) {//弹出提示框
        Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定", new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
                resetPageData();
                addPledgeNetworkClientTask.request();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
        isJustUpdateList = true;
    }

    /**
     * 弹出提示框，点击时回调指定的监听
     */
    public void showRetMsgDialog(String msg, @NonNull DialogFactory.DialogClickListener click) {
        // Unlike the overload above, the holdings reload starts at once while the dialog shows,
        // and the click is left to the caller's listener.
        Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "确定", click);

        dialog.show();
        addPledgeNetworkClientTask.request();
        isJustUpdateList = true;
    }

    /**
     * Applies an amount entered for one row. view is the row's amount TextView; its third parent
     * is the row, whose checkbox tag gives the positionList index. A valid amount is shown and
     * stored; otherwise the placeholder comes back and the amount is cleared.
     */
    private void handleInputAmount(View view, EditText editText) {
        TextView unFormatText = (TextView) view;
        String originAmount = unFormatText.getText().toString();
        View parentView = ((View) view.getParent().getParent().getParent());
        if (parentView == null) {
            return;
        }
        CheckBox cb = (CheckBox) parentView.findViewById(R.id.check);
        int position = (Integer) cb.getTag();
        if (view != null && editText != null) {
            if (view instanceof TextView) {
                if (!(!"".equals(editText.getText().toString()) && isInputAmountOk(parentView, editText))) {
                    ((TextView) view).setText("请输入补充数量");
                    positionList.get(position).setPledgeAmount(null);
                } else {
                    unFormatText.setText(editText.getText());
                    positionList.get(position).setPledgeAmount(editText.getText().toString());
                }
            }
            // For a row already checked, the total moves by the new minus the old amount, so 500
            // to 800 adds 300; an old placeholder fails to parse and only the new amount is added.
            // An unchecked row is checked instead, which calls adjustCurrentPlegde. The text was
            // set first, so that call adds the new amount.
            if (parentView != null) {
                if (cb.isChecked()) {
                    try {
                        currentPledgeBak -= Double.parseDouble(originAmount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    try {
                        currentPledgeBak += Double.parseDouble(editText.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    currentPledgeTv.setText(String.valueOf(currentPledgeBak));
                } else {
                    cb.setChecked(true);
                }
            }
        }
    }


    /**
     * Accepts any parsable non-zero amount. Otherwise it posts an error dialog to run after the
     * current click handler and returns false. Null arguments return false with no dialog.
     */
    public boolean isInputAmountOk(View positionView, EditText inputEditText) {
        if (positionView != null && inputEditText != null) {
            String input = inputEditText.getText().toString();
            try {
                Double amount = Double.parseDouble(input);
                if (amount != 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            post(new Runnable() {

                @Override
                public void run() {
                    showRetMsgDialog("您输入的数量有误");
                }
            });

        }
        return false;
    }

    /**
     * Opens a numeric-input dialog for the amount of the row that owns view; OK hands the text to
     * handleInputAmount before dismissing.
     */
    private void showAmountInputDialog(final View view) {
        final EditText inputEditText = new EditText(getContext());
        inputEditText.setTextColor(getContext().getResources().getColor(com.weldera.R.color.black));
        inputEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color));
        inputEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // TYPE_CLASS_NUMBER limits the keyboard to digits, so no sign or decimal point can be
        // typed.
        inputEditText.setInputType(InputType.TYPE_CLASS_NUMBER);//限制只能为数字
        HexinDialog builder = DialogFactory.createSwitchableViewDialog(getContext(), "补充数量", inputEditText, "取消", "确定", true);
        final Dialog dialog = builder;
        builder.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                handleInputAmount(view, inputEditText);
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        builder.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {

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
     * Only the row checkboxes (id check) are handled; the adapter attaches this listener to each
     * one.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.check:
                adjustCurrentPlegde(buttonView, isChecked);
                break;
            default:
                break;
        }
    }

    /**
     * Keeps a row's checked flag in step with its checkbox and moves the total by the amount shown
     * in the row. Checking adds the amount; unchecking clears it and subtracts it; the placeholder
     * fails to parse and changes nothing. If the row has no agreementPrice yet and
     * microloan_for_kcbp is 0, it sends a price request with the stock id and the agreement's
     * fundsUse.
     */
    private void adjustCurrentPlegde(CompoundButton bv, boolean isChecked) {
        View parentView = ((View) bv.getParent());
        if (parentView != null) {
            int position = (Integer) ((CheckBox) parentView.findViewById(R.id.check)).getTag();
            positionList.get(position).setChecked(isChecked);
            // Read before the unchecked branch resets the text, so the subtraction uses the old
            // amount.
            String amount = ((TextView) parentView.findViewById(R.id.loan_title_jksl)).getText().toString();//补充数量
            try {
                if (isChecked) {
                    currentPledgeBak += Double.parseDouble(amount);
                } else {
                    ((TextView) parentView.findViewById(R.id.loan_title_jksl)).setText("请输入补充数量");
                    positionList.get(position).setPledgeAmount(null);
                    currentPledgeBak -= Double.parseDouble(amount);
                    ((TextView) parentView.findViewById(R.id.loan_title_zygs)).setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (positionList.get(position).getAgreementPrice() == null) {//尚未获取协议价格时才进行网络请求
                String ht = "";
                if (agreementList != null && agreementList.size() != 0 && currentAgmIndex != -1) {
                    ht = agreementList.get(currentAgmIndex).getFundsUse();
                }
                int functionValue = MiddlewareProxy.getFunctionManager().getFunctionValue("microloan_for_kcbp", 0);
                if (functionValue == 0) {
                    int instanceId = getInstanceId();
                    MiddlewareProxy.request(2601, FETCH_PRICE_PAGE_ID, instanceId, String.format(FETCH_PRICE_REQUEST_STR, positionList.get(position).getStockId(), ht));
                }
            }
        }
        currentPledgeTv.setText(String.valueOf(currentPledgeBak));
    }

    /**
     * 清空协议价格并刷新列表
     */
    public void resetAgreementPrice() {
        if (positionList == null) {
            return;
        }
        for (int index = 0; index < positionList.size(); index++) {
            positionList.get(index).setAgreementPrice(null);
        }
        addPledgeHandler.sendEmptyMessage(UPDATE_LIST_VIEW);
    }

    /**
     * 重置界面显示数据
     */
    public void resetPageData() {
        currentPledgeBak = 0.0;
        currentPledgeTv.setText(currentPledgeBak + "");
        if (checkedList != null) {
            checkedList.clear();
        }
        if (positionList != null) {
            for (int index = 0; index < positionList.size(); index++) {
                positionList.get(index).setChecked(false);
                positionList.get(index).setAuxInfo(null);
                positionList.get(index).setPledgeAmount(null);
                positionList.get(index).setAgreementPrice(null);
                positionList.get(index).setPledgeRate(null);
            }
        }
    }

    /**
     * Parses a ratio string. A value containing % has its last character cut and is divided by
     * 100; any other value is parsed as is. 150% and 1.5 both give 1.5, and empty or unparseable
     * input gives 0.0.
     */
    public Double transformPersent(String persentStr) {
        Double persent = 0.0;
        if (TextUtils.isEmpty(persentStr)) {
            return persent;
        }
        try {
            if (persentStr.contains("%")) {
                persent = Double.parseDouble(persentStr.substring(0, persentStr.length() - 1)) / 100;
                return persent;
            }
            persent = Double.parseDouble(persentStr);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return persent;
    }

    /**
     * Builds the confirm dialog from checkedList: the agreement id, the estimated new ratio from
     * getNewGuarantee, the fee from getAddFee and a list of the rows. OK submits through
     * prepareForRequest, and Cancel only dismisses.
     */
    private void showConfirmDialog() {
        final Dialog dialog;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.component_microloan_okey_new, null);
        HexinDialog builder = DialogFactory.createSwitchableViewDialog(getContext(), "补充质押确认", view, "取消", "确定", true);
        dialog = builder;
        TextView title = (TextView) view.findViewById(com.mylibrary.R.id.dialog_title);
        title.setText("补充质押确认");
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        TextView titlehybh = (TextView) view.findViewById(R.id.loan_htbh);
        titlehybh.setVisibility(View.VISIBLE);
        titlehybh.setText("合同编号:" + Agreement.htIdOf(agreementList.get(currentAgmIndex)));
        titlehybh.setTextColor(textColor);
        TextView newPledgeRatioTv = (TextView) view.findViewById(R.id.loan_jkje);
        newPledgeRatioTv.setText("新履约保障比:" + getNewGuarantee(checkedList));
        newPledgeRatioTv.setTextColor(textColor);
        TextView addFeeTv = (TextView) view.findViewById(R.id.loan_jkzq);
        addFeeTv.setText("费用:" + getAddFee(checkedList) + "元");
        addFeeTv.setTextColor(textColor);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareForRequest(dialog);
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
        ListView listView = (ListView) view.findViewById(R.id.loan_product_list);

        if (checkedList != null) {
            ConfirmDialogAdapter adapter = new ConfirmDialogAdapter();
            adapter.setDate(checkedList);
            listView.setAdapter(adapter);
        }

        // Stops the dialog's ScrollView from taking touch events while the inner list is touched,
        // so the list itself scrolls. Returning false lets the list handle the event.
        listView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ScrollView scrollView = (ScrollView) dialog.findViewById(com.evtanix.biometric.R.id.sv);
                scrollView.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    /**
     * True when every checked row has a non-empty amount. checkedList must be set, as onClick does
     * just before calling this.
     */
    private boolean isInputLegal() {
        for (int i = 0; i < checkedList.size(); i++) {
            if (TextUtils.isEmpty(checkedList.get(i).getPledgeAmount())) {
                return false;
            }
        }
        return true;
    }
}
