/*
 * Runs a pledge-loan form as a view: it loads a product list, then a holdings table, lets the user
 * type a 质押股数 value or a 借款金额 for each holding row, fetches each row's price, fee and pledgeable
 * figures, and submits one order per selected row. Replies arrive in receive() or in the two inner
 * NetWorkClientTask subclasses, and view updates go through UIHandler message codes or post().
 * Per-row state lives in HashMaps keyed by row index plus the datas and stockInfoList lists, all
 * rebuilt together when the holdings table arrives. onFinishInflate must run before any reply
 * because it creates those maps, and onRemove releases them and nulls the handler. Submission is a
 * chain: the confirm button sends the last gathered row, and each text reply sends the next until
 * requestcount runs out.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.bjhg.RePurchaseList;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

public class MicroLoanForKY extends ColumnDragableTableWeiTuo implements View.OnClickListener, Component, DataReceiver, RePurchaseList.StockSelectListener, View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, ComponentContainer {
    /**
     * Ctrl ids read by handleFeeResponse: DATA_CTRL_HK_MONEY and DATA_CTRL_LX_MONEY fill each
     * StockInfo's repayment and interest strings, and the three YJFL ids give a rate with its
     * upper and lower bound.
     */
    public static final int DATA_CTRL_HK_MONEY = 36840;
    public static final int DATA_CTRL_LX_MONEY = 36839;
    public static final int DATA_CTRL_YJFL = 36836;
    public static final int DATA_CTRL_YJFL_DOWN = 36838;
    public static final int DATA_CTRL_YJFL_UP = 36837;
    public static final int DATA_ID_FUND_USE = 2594;
    public static final int DIVISOR = 36000;
    public static final int FEE_CTRL_ID = 36835;
    public static final int FETCH_FEE_PAGE_ID = 21526;
    public static final int FETCH_PRICE_PAGE_ID = 21520;
    public static final int FUND_SRC_ID = 2746;
    public static final int FUND_USER_ID = 3910;
    /**
     * Message codes understood by UIHandler.handleMessage; its cases and several senders use the
     * bare numbers, so a constant and its literal must stay equal if either changes.
     */
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;
    public static final int HANDLE_FEE_CTRL_ID = 36833;
    public static final int PRICE_CTRL_ID = 36784;
    public static final int REGISTER_FEE_CTRL_ID = 36834;
    public static final int SCDM_ID = 2108;
    public static final int SHOW_SYS_MSG = 8;
    public static final int UPDATE_LIST_VIEW = 3;
    public static final int UPDATE_MAX_LOAN = 6;
    public static final int UPDATE_MIDDLE_VIEW = 4;
    public static final int UPDATE_PAGE = 5;
    public static final int UPDATE_TABLE_DATA = 2;
    public static final int UPDATE_YJ_TV = 7;
    public static final int ZQDM_CTRL_ID = 36676;
    public static final int ZQDM_CTRL_KZYJE = 36841;
    public static final int ZSL_NEW_CTRL_ID = 36785;
    /**
     * The four DialogData keys; each equals the slot index, 0 to 3, that DialogData stores it in,
     * and DIALOGIDS lists them in that same order.
     */
    public static final int jkjedialog = 3;
    /**
     * Holdings table column ids; StockRow maps each one to a fixed slot that matches its position
     * in IDS.
     */
    public static final int kzygs = 2121;
    public static final int shijia = 2124;
    public static final int shizhi = 2125;
    public static final int stockcode = 2102;
    public static final int stockname = 2103;
    public static final int stocknamedialog = 0;
    public static final int yhjedialog = 2;
    public static final int zsl = 2718;
    public static final int zygsdialog = 1;
    /**
     * Each key array pairs position by position with a values array: the price keys with the five
     * values from createPriceReqText, and the fee and kzyje keys with the seven values from the
     * matching getRequestStr. The fee and kzyje arrays differ only in their sixth key.
     */
    public static final int[] FETCH_PRICE_REQUEST_KEYS = {2102, 36788, 36789, 36790, 36791};
    public static final int[] FETCH_FEE_REQUEST_KEYS = {36676, 36677, 36678, 36790, 36791, 36686, 36793};
    public static final int[] FETCH_KZYJE_REQUEST_KEYS = {36676, 36677, 36678, 36790, 36791, 36792, 36793};
    public TextView brokeagetTv;
    /**
     * Holdings rows in list order; index i here is the same row as stockInfoList index i and as
     * key i in isSelected, jkmoney, zygs_item, kzyje_item, zyzq_item and zydm_item, since
     * handleTableDataReply rebuilds them together.
     */
    public List<StockRow> datas;
    /**
     * Product columns from the product-list reply, indexed by product index. A loan cycle spinner
     * position must be passed through transferIndex, or spinnerPostion used, before indexing these
     * arrays.
     */
    public String[] days;
    public MyDialogAdapter dialogAdapter;
    public List<DialogData> dialogDatas;
    public String[] fundSrcId;
    public String[] fundsUse;
    /**
     * Distinct fund-use names in first-seen order, built by parseData2Map; fundsUse itself is
     * blanked during that pass, so prefundsUse keeps the original column for getFundUseID.
     */
    public String[] fundsUseFilter;
    public String[] fundsUseID;
    public Spinner fundsUseSpinner;
    public String[] interestRate;
    /**
     * Several loops use isSelected.size() as the row count and read keys 0 to size-1, so every row
     * index needs an entry here and in jkmoney and kzyje_item.
     */
    public HashMap<Integer, Boolean> isSelected;
    public HashMap<Integer, Double> jkmoney;
    public EditText loanEditMoney;
    public Spinner loanCycle;
    public TextView loanMaxkjkje;
    public TextView loanhkje;
    public TextView loanyj;
    public TextView loanyjll;
    public String[] prefundsUse;
    public Button refresh;
    public TextView registerTv;
    /**
     * Per-row rate from ZSL_NEW_CTRL_ID; a value such as "50%" is stored as 0.5 through
     * transformPersent.
     */
    public HashMap<Integer, Double> zsl_item;
    public HashMap<Integer, String> zydm_item;
    /**
     * A null entry means no value entered; the list then shows the input prompt instead of a
     * number.
     */
    public HashMap<Integer, Double> zygs_item;
    public HashMap<Integer, String> zyzq_item;
    public MyAdapter adapter = null;
    public int[] IDS = {2103, 2102, 2125, 2121, 2718, 2124};
    public int[] DIALOGIDS = {0, 1, yhjedialog, jkjedialog};
    public String[] productName = null;
    public String[] productCode = null;
    public Map<String, String[]> productMap = null;
    public Map<String, int[]> productIndexMap = null;
    public String[] texts = null;
    public HashMap<Integer, Double> shizhi_item = null;
    public HashMap<Integer, Double> shijia_item = null;
    public UIHandler handler = new UIHandler();
    public List<StockInfo> stockInfoList = null;
    public HashMap<Integer, Double> agm_price_item = null;
    public FetchFeeNetworkClientTask fetchFeeTask = null;
    public HashMap<Integer, Double> kzyje_item = null;
    public FetchKzyjeNetworkClientTask fetchKzyjeTask = null;
    public ListView loanProuctListView = null;
    /**
     * Sum of kzyje_item over selected rows, recomputed by adjustMaxLoanMoney; onClick refuses a
     * loan total above it.
     */
    public Double sumloankjkje = Double.valueOf(0.0d);
    /**
     * Set from fundSrcId when the loan cycle spinner changes, and sent in price, fee and kzyje
     * requests.
     */
    public String fundSrc = null;
    /**
     * Holds a product index (already translated when fund use grouping is on) and indexes
     * productCode, days, interestRate and fundSrcId in buildLoanRequest and showDialog.
     */
    public int spinnerPostion = 0;
    /**
     * -1 while no submission is running; during one it counts the gathered rows not yet answered,
     * and it is reset to -1 on any validation failure or cancel.
     */
    public int requestcount = -1;
    public int succesRequest = 0;
    public int faileRequest = 0;
    /**
     * Collects the text of every reply in one submission, one per line, for the summary dialog.
     */
    public String RET_MSG = "";
    public boolean isHasFundUse = true;
    /**
     * Label prefix for the fee total; feeForConfig replaces it when the fee is shown as one
     * figure.
     */
    public String SJ_FEE = "经手费:";
    /**
     * Sent as-is in every request; nothing in this class assigns it after this initial value.
     */
    public String loan_wt_type = "";
    /**
     * Records which input was confirmed last: true after a 质押股数 entry, false after a 借款金额 entry.
     * handleCtrlStruct reads it to choose whether a price reply triggers a kzyje or a fee request.
     */
    public Boolean isZysl = false;

    /**
     * Views of one confirm-dialog row; MyDialogAdapter stores it as the tag, but setDialogItemData
     * looks the views up by id again.
     */
    public class DialogItemHolder {
        public TextView yhjeTv;
        public TextView zygs2Tv;
        public TextView zygsTv;
        public TextView zyzqTv;
    }

    /**
     * Used for the submission summary dialog: closing it also clears every row's inputs through
     * resetPage, so the form starts over after a batch.
     */
    public class DialogListener implements DialogFactory.DialogClickListener {
        @Override
        public void onClick(View view, Dialog dialog) {
            if (dialog != null) {
                dialog.dismiss();
            }
            MicroLoanForKY.this.resetPage();
        }
    }

    /**
     * Confirm values of one selected row, filled in onClick and read by setDialogItemData and
     * buildLoanRequest.
     */
    public class DialogData {
        public String[] values = null;

        public DialogData() {
            this.values = new String[MicroLoanForKY.this.DIALOGIDS.length];
        }

        /**
         * An unknown key is ignored here, and getValue returns null for it.
         */
        public void setValue(int key, String value) {
            switch (key) {
                case 0:
                    this.values[0] = value;
                    return;
                case 1:
                    this.values[1] = value;
                    return;
                case MicroLoanForKY.yhjedialog:
                    this.values[2] = value;
                    return;
                case MicroLoanForKY.jkjedialog:
                    this.values[3] = value;
                    return;
                default:
                    return;
            }
        }

        public String getValue(int key) {
            String v = null;
            switch (key) {
                case 0:
                    v = this.values[0];
                    break;
                case 1:
                    v = this.values[1];
                    break;
                case MicroLoanForKY.yhjedialog:
                    v = this.values[2];
                    break;
                case MicroLoanForKY.jkjedialog:
                    v = this.values[3];
                    break;
            }
            return v;
        }
    }

    /**
     * Sends the fee request for one row after a short delay and routes the reply to
     * handleFeeResponse, or shows a text reply as a notice on the UI thread.
     */
    public class FetchFeeNetworkClientTask extends NetWorkClientTask {
        public long delay;
        public ScheduledFuture<?> taskFuture;
        public TimeUnit unit;

        /**
         * A 20 ms delay lets quick repeated calls to requestForFee collapse into the last one.
         */
        private FetchFeeNetworkClientTask() {
            this.taskFuture = null;
            this.delay = 20L;
            this.unit = TimeUnit.MILLISECONDS;
        }

        /**
         * Registers this task so the middleware delivers the reply to its receive(); -1 is passed
         * on when the registry is full.
         */
        private int getFetchFeeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * Returns null when zygs_item is gone or the row has no code or StockInfo. Values follow
         * FETCH_FEE_REQUEST_KEYS order: code, 质押股数, fundSrc, loan_wt_type, days, loan amount,
         * fund-use id.
         */
        public String getRequestStr(final int position) {
            String days = null;
            if (MicroLoanForKY.this.zygs_item == null || MicroLoanForKY.this.zydm_item.get(position) == null || MicroLoanForKY.this.stockInfoList.get(position) == null) {
                return null;
            }
            // getSelectedItemPosition is -1 with nothing selected; then days stays null and is
            // sent that way.
            int daysIndex = MicroLoanForKY.this.loanCycle.getSelectedItemPosition();
            if (daysIndex != -1 && MicroLoanForKY.this.days != null && daysIndex < MicroLoanForKY.this.days.length) {
                days = MicroLoanForKY.this.days[MicroLoanForKY.this.transferIndex(daysIndex)];
            }
            // The 质押股数 slot is "" when the row has none, else the Double's string form such as
            // "1000.0". jkmoney holds 0.0 for every row once the holdings table loads, so toString
            // has a value.
            String[] values = {MicroLoanForKY.this.stockInfoList.get(position).getStockCode(), String.valueOf(MicroLoanForKY.this.zygs_item.get(Integer.valueOf(position)) == null ? "" : MicroLoanForKY.this.zygs_item.get(Integer.valueOf(position))), MicroLoanForKY.this.fundSrc, MicroLoanForKY.this.loan_wt_type, days, MicroLoanForKY.this.jkmoney.get(Integer.valueOf(position)).toString(), MicroLoanForKY.this.getFundUseID()};
            return RequestParamFactory.create(MicroLoanForKY.FETCH_FEE_REQUEST_KEYS, values).parseString();
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // A ctrl reply is handled on the calling thread; only the text notice is moved to the
            // UI thread via code 8.
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                MicroLoanForKY.this.handleFeeResponse((StuffCtrlStruct) stuffBaseStruct);
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct dataText = (StuffTextStruct) stuffBaseStruct;
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = dataText.getContent();
                MicroLoanForKY.this.handler.sendMessage(msg);
            }
        }

        /**
         * Only one request is pending at a time: a call for row 1 within 20 ms of a call for row 0
         * cancels row 0's request. The runnable reads form state when it runs, not when scheduled.
         */
        public void requestForFee(final int position) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2601, MicroLoanForKY.FETCH_FEE_PAGE_ID, FetchFeeNetworkClientTask.this.getFetchFeeInstanceId(), FetchFeeNetworkClientTask.this.getRequestStr(position));
                }
            };
            ThreadPoolManager.cancel(this.taskFuture, true);
            this.taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, this.delay, this.unit);
        }

        /**
         * Cancels any pending fee request so nothing is sent after the view is removed.
         */
        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(this.taskFuture, true);
            this.taskFuture = null;
        }

        /**
         * Left empty; fee requests start only through requestForFee.
         */
        @Override
        public void request() {
        }
    }

    /**
     * Same pattern as the fee task with a 100 ms delay, "1" as the sixth value under key 36792,
     * and replies going to handleKzysl. It keeps its own taskFuture, so fee and kzyje requests
     * never cancel each other.
     */
    public class FetchKzyjeNetworkClientTask extends NetWorkClientTask {
        public long delay;
        public ScheduledFuture<?> taskFuture;
        public TimeUnit unit;

        private FetchKzyjeNetworkClientTask() {
            this.taskFuture = null;
            this.delay = 100L;
            this.unit = TimeUnit.MILLISECONDS;
        }

        private int getFetchFeeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public String getRequestStr(final int position) {
            String days = null;
            if (MicroLoanForKY.this.zygs_item == null || MicroLoanForKY.this.zydm_item.get(position) == null || MicroLoanForKY.this.stockInfoList.get(position) == null) {
                return null;
            }
            int daysIndex = MicroLoanForKY.this.loanCycle.getSelectedItemPosition();
            if (daysIndex != -1 && MicroLoanForKY.this.days != null && daysIndex < MicroLoanForKY.this.days.length) {
                days = MicroLoanForKY.this.days[MicroLoanForKY.this.transferIndex(daysIndex)];
            }
            // The fixed "1" takes the slot the fee request fills with the loan amount.
            String[] values = {MicroLoanForKY.this.stockInfoList.get(position).getStockCode(), String.valueOf(MicroLoanForKY.this.zygs_item.get(Integer.valueOf(position)) == null ? "" : MicroLoanForKY.this.zygs_item.get(Integer.valueOf(position))), MicroLoanForKY.this.fundSrc, MicroLoanForKY.this.loan_wt_type, days, "1", MicroLoanForKY.this.getFundUseID()};
            return RequestParamFactory.create(MicroLoanForKY.FETCH_KZYJE_REQUEST_KEYS, values).parseString();
        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffCtrlStruct) {
                MicroLoanForKY.this.handleKzysl((StuffCtrlStruct) stuffBaseStruct);
            } else if (stuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct dataText = (StuffTextStruct) stuffBaseStruct;
                Message msg = Message.obtain();
                msg.what = 8;
                msg.obj = dataText.getContent();
                MicroLoanForKY.this.handler.sendMessage(msg);
            }
        }

        public void requestForKzyje(final int position) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Goes to the same page id as fee requests; only the sixth key and its value
                    // differ.
                    MiddlewareProxy.request(2601, MicroLoanForKY.FETCH_FEE_PAGE_ID, FetchKzyjeNetworkClientTask.this.getFetchFeeInstanceId(), FetchKzyjeNetworkClientTask.this.getRequestStr(position));
                }
            };
            ThreadPoolManager.cancel(this.taskFuture, true);
            this.taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(runnable, this.delay, this.unit);
        }

        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(this.taskFuture, true);
            this.taskFuture = null;
        }

        @Override
        public void request() {
        }
    }

    /**
     * Views of one holdings row, kept as the row view's tag so recycled views skip the
     * findViewById calls.
     */
    public class ListItemHolder {
        public TextView agreementPriceTv;
        public CheckBox checkBox;
        public TextView jkjeTv;
        public TextView kzyjeTv;
        public TextView kzygsTv;
        public LinearLayout agreementPriceLayout = null;
        public TextView titleTv = null;
        public TextView unitTv = null;
        public TextView zygsTv = null;
    }

    /**
     * Adapter over datas; the input dialogs and checkbox listener it wires up are the main way row
     * state changes.
     */
    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (MicroLoanForKY.this.datas != null && MicroLoanForKY.this.datas.size() > 0) {
                return MicroLoanForKY.this.datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (MicroLoanForKY.this.datas != null && MicroLoanForKY.this.datas.size() > 0 && MicroLoanForKY.this.datas.size() > position) {
                return MicroLoanForKY.this.datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Returns null for a position outside datas; otherwise binds inputs, checkbox and
         * agreement price, then setItemData fills the remaining columns.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (MicroLoanForKY.this.datas != null && MicroLoanForKY.this.datas.size() > 0 && MicroLoanForKY.this.datas.size() > position) {
                ListItemHolder holder;
                // Inflated without a parent; the holder is built once per new view and reused
                // after.
                if (convertView == null) {
                    convertView = LayoutInflater.from(MicroLoanForKY.this.getContext()).inflate(R.layout.microloan_product_list_item_new, (ViewGroup) null);
                    holder = new ListItemHolder();
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.check);
                    holder.kzyjeTv = (TextView) convertView.findViewById(R.id.loan_title_kzyje);
                    holder.kzygsTv = (TextView) convertView.findViewById(R.id.loan_title_kzygs);
                    holder.zygsTv = (TextView) convertView.findViewById(R.id.loan_title_zygs);
                    holder.jkjeTv = (TextView) convertView.findViewById(R.id.loan_title_jkje);
                    holder.agreementPriceLayout = (LinearLayout) convertView.findViewById(R.id.loan_agreement_price);
                    holder.agreementPriceTv = (TextView) convertView.findViewById(R.id.loan_agreement_price_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ListItemHolder) convertView.getTag();
                }
                final ListItemHolder holder3 = holder;
                // Shows the stored 质押股数 or a prompt while the entry is null.
                holder3.zygsTv.setText(MicroLoanForKY.this.zygs_item.get(Integer.valueOf(position)) == null ? "请输入质押数量" : String.valueOf(MicroLoanForKY.this.zygs_item.get(Integer.valueOf(position))));
                holder3.zygsTv.getPaint().setFlags(8);
                holder3.zygsTv.setTextColor(MicroLoanForKY.this.getContext().getResources().getColor(R.color.xn_blue));
                holder3.zygsTv.getPaint().setAntiAlias(true);
                holder3.jkjeTv.getPaint().setFlags(8);
                holder3.jkjeTv.setTextColor(MicroLoanForKY.this.getContext().getResources().getColor(R.color.xn_blue));
                holder3.jkjeTv.getPaint().setAntiAlias(true);
                // A zero or missing amount shows the prompt, so clearing a row by putting 0.0 also
                // clears its text.
                if (MicroLoanForKY.this.jkmoney.get(Integer.valueOf(position)) == null || MicroLoanForKY.this.jkmoney.get(Integer.valueOf(position)).doubleValue() == 0.0d) {
                    holder3.jkjeTv.setText("请输入借款金额");
                } else {
                    DecimalFormat df = new DecimalFormat("0.##");
                    holder3.jkjeTv.setText("" + df.format(MicroLoanForKY.this.jkmoney.get(Integer.valueOf(position))));
                }
                // Opens a number dialog for the loan amount; the value changes row state only if
                // it parses.
                holder3.jkjeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText edit = new EditText(MicroLoanForKY.this.getContext());
                        edit.setInputType(8194);
                        edit.setTextColor(MicroLoanForKY.this.getResources().getColor(com.weldera.R.color.black));
                        edit.setBackgroundResource(R.drawable.set_param_edit_nomal);
                        HexinDialog dialog1 = DialogFactory.createViewDialog(MicroLoanForKY.this.getContext(), "借款金额", edit, "取消", "确定", true);
                        final Dialog dialog = dialog1;
                        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                // The row text is updated before validation. On bad input the
                                // error and prompt are posted and the method returns before
                                // dismiss, so the dialog stays open for a retry.
                                if (edit != null && edit.getText().toString() != null) {
                                    if ("".equals(edit.getText().toString())) {
                                        holder3.jkjeTv.setText("请输入借款金额");
                                    } else {
                                        holder3.jkjeTv.setText(MicroLoanForKY.this.formatLongValue(edit.getText().toString().trim()));
                                    }
                                    // jkmoney is written before the checkbox is checked, so a
                                    // price request started by the check sees the amount and its
                                    // reply then asks for the fee.
                                    if (MicroLoanForKY.this.isInputOk(edit.getText().toString())) {
                                        try {
                                            MicroLoanForKY.this.jkmoney.put(Integer.valueOf(position), Double.valueOf(edit.getText().toString().trim()));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            MicroLoanForKY.this.jkmoney.put(Integer.valueOf(position), Double.valueOf(0.0d));
                                        }
                                        // A fee is asked for only if the row is checked or already
                                        // has a price; otherwise checking the box below starts the
                                        // price request instead.
                                        if (holder3.checkBox.isChecked() || MicroLoanForKY.this.agm_price_item.get(Integer.valueOf(position)) != null) {
                                            MicroLoanForKY.this.fetchFeeTask.requestForFee(position);
                                        }
                                        MicroLoanForKY.this.isZysl = false;
                                        // setChecked fires the listener only when the state
                                        // changes: a row that is already checked gets no new price
                                        // request here.
                                        holder3.checkBox.setChecked(true);
                                        MicroLoanForKY.this.isSelected.put(Integer.valueOf(position), true);
                                    } else {
                                        // post() moves the error dialog and prompt reset to the UI
                                        // thread queue.
                                        MicroLoanForKY.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MicroLoanForKY.this.showRetMsgDialog("借款金额输入有误");
                                                holder3.jkjeTv.setText("请输入借款金额");
                                            }
                                        });
                                        return;
                                    }
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog1.show();
                    }
                });
                // Same dialog flow for 质押股数, storing into zygs_item and asking for the pledgeable
                // amount instead of the fee.
                holder3.zygsTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final EditText edit = new EditText(MicroLoanForKY.this.getContext());
                        edit.setInputType(8194);
                        edit.setTextColor(MicroLoanForKY.this.getResources().getColor(com.weldera.R.color.black));
                        edit.setBackgroundResource(R.drawable.set_param_edit_nomal);
                        HexinDialog dialog1 = DialogFactory.createViewDialog(MicroLoanForKY.this.getContext(), "质押股数", edit, "取消", "确定", true);
                        final Dialog dialog = dialog1;
                        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                if (edit != null && edit.getText().toString() != null) {
                                    if ("".equals(edit.getText().toString())) {
                                        holder3.zygsTv.setText("请输入质押股数");
                                    } else {
                                        holder3.zygsTv.setText(MicroLoanForKY.this.formatLongValue(edit.getText().toString().trim()));
                                    }
                                    if (MicroLoanForKY.this.isInputOk(edit.getText().toString())) {
                                        try {
                                            MicroLoanForKY.this.zygs_item.put(Integer.valueOf(position), Double.valueOf(edit.getText().toString().trim()));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                            MicroLoanForKY.this.zygs_item.put(Integer.valueOf(position), Double.valueOf(0.0d));
                                        }
                                        if (holder3.checkBox.isChecked() || MicroLoanForKY.this.agm_price_item.get(Integer.valueOf(position)) != null) {
                                            MicroLoanForKY.this.fetchKzyjeTask.requestForKzyje(position);
                                        }
                                        // Set before setChecked so a price reply started by the
                                        // check follows the kzyje path in handleCtrlStruct.
                                        MicroLoanForKY.this.isZysl = true;
                                        holder3.checkBox.setChecked(true);
                                        MicroLoanForKY.this.isSelected.put(Integer.valueOf(position), true);
                                    } else {
                                        MicroLoanForKY.this.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                MicroLoanForKY.this.showRetMsgDialog("质押股数输入有误");
                                                holder3.zygsTv.setText("请输入质押股数");
                                            }
                                        });
                                        return;
                                    }
                                }
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        dialog1.show();
                    }
                });
                // Detaching first stops setChecked below from firing the old listener of a
                // recycled view, which would clear the inputs of whichever row that listener was
                // bound to.
                holder3.checkBox.setOnCheckedChangeListener(null);
                // Throws if isSelected has no entry for the position, which is why
                // handleTableDataReply fills every row.
                holder3.checkBox.setChecked(MicroLoanForKY.this.isSelected.get(Integer.valueOf(position)).booleanValue());
                // The listener reads the row from this tag rather than the captured position.
                holder3.checkBox.setTag(Integer.valueOf(position));
                // Unchecking clears the row's amount, 质押股数 and pledgeable amount; checking a row
                // without a price asks for it, and checking one with a price only recomputes
                // totals. Every change ends by recomputing the loan limit.
                holder3.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        MicroLoanForKY.this.isSelected.put(Integer.valueOf(position), Boolean.valueOf(isChecked));
                        View p = (View) buttonView.getParent();
                        int index = ((Integer) buttonView.getTag()).intValue();
                        TextView jkje = (TextView) p.findViewById(R.id.loan_title_jkje);
                        TextView zygs = (TextView) p.findViewById(R.id.loan_title_zygs);
                        // The row text and maps are reset together so the list and the totals
                        // agree without a full refresh.
                        if (!isChecked) {
                            if (p != null) {
                                jkje.setText("请输入借款金额");
                                zygs.setText("请输入质押数量");
                                MicroLoanForKY.this.jkmoney.put(Integer.valueOf(index), Double.valueOf(0.0d));
                                MicroLoanForKY.this.zygs_item.put(Integer.valueOf(index), null);
                                MicroLoanForKY.this.kzyje_item.put(Integer.valueOf(index), Double.valueOf(0.0d));
                            }
                            MicroLoanForKY.this.setMiddleView();
                        } else if (MicroLoanForKY.this.agm_price_item.get(Integer.valueOf(index)) == null) {
                            String text = MicroLoanForKY.this.createPriceReqText(MicroLoanForKY.this.zydm_item.get(Integer.valueOf(index)), MicroLoanForKY.this.getFundUseID(), MicroLoanForKY.this.fundSrc, MicroLoanForKY.this.loan_wt_type);
                            MiddlewareProxy.request(2601, MicroLoanForKY.FETCH_PRICE_PAGE_ID, MicroLoanForKY.this.getInstanceId(), text);
                        } else {
                            MicroLoanForKY.this.setMiddleView();
                        }
                        MicroLoanForKY.this.adjustMaxLoanMoney();
                    }
                });
                // The agreement price row is hidden until a price reply stores one, e.g. 12.5
                // shows as "12.5元".
                if (MicroLoanForKY.this.agm_price_item.get(Integer.valueOf(position)) == null) {
                    holder3.agreementPriceLayout.setVisibility(View.GONE);
                } else {
                    holder3.agreementPriceLayout.setVisibility(View.VISIBLE);
                    holder3.agreementPriceTv.setText(String.valueOf(MicroLoanForKY.this.agm_price_item.get(Integer.valueOf(position))) + "元");
                }
                StockRow row = MicroLoanForKY.this.datas.get(position);
                // setItemData may uncheck this row, which fires the listener attached just above.
                MicroLoanForKY.this.setItemData(convertView, row, position);
                return convertView;
            }
            return null;
        }
    }

    /**
     * Adapter over dialogDatas for the list inside the confirm dialog built by showDialog.
     */
    public class MyDialogAdapter extends BaseAdapter {
        public MyDialogAdapter() {
        }

        @Override
        public int getCount() {
            if (MicroLoanForKY.this.dialogDatas != null && MicroLoanForKY.this.dialogDatas.size() > 0) {
                return MicroLoanForKY.this.dialogDatas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (MicroLoanForKY.this.dialogDatas != null && MicroLoanForKY.this.dialogDatas.size() > 0 && MicroLoanForKY.this.dialogDatas.size() > position) {
                return MicroLoanForKY.this.dialogDatas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * setDialogItemData finds each view by id on every bind, so the holder tag is only set,
         * not read.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (MicroLoanForKY.this.dialogDatas != null && MicroLoanForKY.this.dialogDatas.size() > 0 && MicroLoanForKY.this.dialogDatas.size() > position) {
                DialogItemHolder holer = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(MicroLoanForKY.this.getContext()).inflate(R.layout.microloan_product_list_dialog_item, (ViewGroup) null);
                    holer = new DialogItemHolder();
                    holer.zygs2Tv = (TextView) convertView.findViewById(R.id.loan_title_zygs2);
                    holer.zyzqTv = (TextView) convertView.findViewById(R.id.loan_title_zyzq);
                    holer.yhjeTv = (TextView) convertView.findViewById(R.id.loan_title_yhje);
                    holer.zygsTv = (TextView) convertView.findViewById(R.id.loan_title_zygs);
                    convertView.setTag(holer);
                } else {
                    DialogItemHolder holer2 = (DialogItemHolder) convertView.getTag();
                }
                DialogData listItem = MicroLoanForKY.this.dialogDatas.get(position);
                MicroLoanForKY.this.setDialogItemData(convertView, listItem);
                return convertView;
            }
            return null;
        }
    }

    /**
     * Fee figures for one holdings row, in the same order as datas. The code is set when the table
     * loads and the other fields stay null until a fee reply, which getDoubleFee reads as 0.
     */
    public class StockInfo {
        public String stockCode;
        public String handleFee;
        public String registerFee;
        public String hkMoney;
        public String interest;

        private StockInfo() {
        }

        public String getStockCode() {
            return this.stockCode;
        }

        public String getHandleFee() {
            return this.handleFee;
        }

        public String getRegisterFee() {
            return this.registerFee;
        }

        public String getHkMoney() {
            return this.hkMoney;
        }

        public String getInterest() {
            return this.interest;
        }

        public void setHkMoney(String hkMoney) {
            this.hkMoney = hkMoney;
        }

        public void setInterest(String interest) {
            this.interest = interest;
        }

        public void setHandleFee(String handleFee) {
            this.handleFee = handleFee;
        }

        public void setRegisterFee(String registerFee) {
            this.registerFee = registerFee;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }
    }

    /**
     * Values of one holdings row held in IDS order, e.g. 2103 in slot 0 and 2102 in slot 1; an
     * unknown id is ignored on set and gives null on get.
     */
    public class StockRow {
        public String[] values = null;

        public StockRow() {
            this.values = new String[MicroLoanForKY.this.IDS.length];
        }

        public void setValue(int key, String value) {
            switch (key) {
                case 2102:
                    this.values[1] = value;
                    return;
                case 2103:
                    this.values[0] = value;
                    return;
                case 2121:
                    this.values[3] = value;
                    return;
                case 2124:
                    this.values[5] = value;
                    return;
                case 2125:
                    this.values[2] = value;
                    return;
                case 2718:
                    this.values[4] = value;
                    return;
                default:
                    return;
            }
        }

        public String getValue(int key) {
            String v = null;
            switch (key) {
                case 2102:
                    v = this.values[1];
                    break;
                case 2103:
                    v = this.values[0];
                    break;
                case 2121:
                    v = this.values[3];
                    break;
                case 2124:
                    v = this.values[5];
                    break;
                case 2125:
                    v = this.values[2];
                    break;
                case 2718:
                    v = this.values[4];
                    break;
            }
            return v;
        }
    }

    /**
     * Built at field initialisation with the no-argument Handler constructor, so it runs on the
     * Looper of the thread that constructs this view; every view update from a network reply goes
     * through it.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Counts each text reply during a submission; once the count falls back to -1 a
                // summary of successes, failures and all reply texts is shown, and closing it
                // resets the page.
                case 1: {
                    Object obj = msg.obj;
                    if (obj instanceof StuffTextStruct) {
                        StuffTextStruct text = (StuffTextStruct) obj;
                        // Outside a submission requestcount is -1, so stray text replies are not
                        // counted.
                        if (MicroLoanForKY.this.requestcount > -1) {
                            // A text id of 3008 counts as a success, any other as a failure.
                            if (text.getId() == 3008) {
                                MicroLoanForKY.this.succesRequest++;
                            } else {
                                MicroLoanForKY.this.faileRequest++;
                            }
                            MicroLoanForKY.this.RET_MSG = MicroLoanForKY.this.RET_MSG + text.getContent() + "\n";
                            // Example with two rows: the confirm button leaves requestcount at 1,
                            // the first reply brings it to 0 and the second to -1, which shows the
                            // summary.
                            MicroLoanForKY.this.requestcount--;
                            if (MicroLoanForKY.this.requestcount == -1) {
                                StringBuffer stringBuffer = new StringBuffer().append("成功").append(String.valueOf(MicroLoanForKY.this.succesRequest)).append("条   ").append("失败").append(String.valueOf(MicroLoanForKY.this.faileRequest)).append("条\n" + MicroLoanForKY.this.RET_MSG);
                                MicroLoanForKY.this.showRetMsgDialog(stringBuffer.toString(), new DialogListener());
                            }
                        }
                        // succesRequest is only reset by the submit button, so after any success
                        // every later text reply also re-sends the product list request.
                        if (MicroLoanForKY.this.succesRequest != 0) {
                            MiddlewareProxy.request(3105, 21510, MicroLoanForKY.this.getInstanceId(), "");
                        }
                    }
                    break;
                }
                // Table replies are parsed on the UI thread so the spinners and list can be
                // changed directly.
                case 2: {
                    Object obj = msg.obj;
                    if (obj instanceof StuffTableStruct) {
                        MicroLoanForKY.this.handleTableDataReply((StuffTableStruct) obj);
                    }
                    break;
                }
                case 3:
                    if (MicroLoanForKY.this.adapter != null) {
                        MicroLoanForKY.this.adapter.notifyDataSetChanged();
                    }
                    break;
                // The label text comes from the totals computed by setMiddleView.
                case 4:
                    if (msg != null) {
                        Double[] data = (Double[]) msg.obj;
                        DecimalFormat df = new DecimalFormat("#0.00");
                        MicroLoanForKY.this.brokeagetTv.setText(MicroLoanForKY.this.SJ_FEE + df.format(data[0]));
                        MicroLoanForKY.this.registerTv.setText("质押登记费:" + df.format(data[1]));
                        // setScale(2, ROUND_HALF_UP) rounds to two decimals; the message array order
                        // is fee, register fee, repayment, interest, loan total.
                        MicroLoanForKY.this.loanEditMoney.setText("" + BigDecimal.valueOf(data[4].doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP));
                        MicroLoanForKY.this.loanhkje.setText("还款金额:" + BigDecimal.valueOf(data[2].doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP));
                        MicroLoanForKY.this.loanyjll.setText("预计利息:" + BigDecimal.valueOf(data[3].doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP));
                    }
                    break;
                // UI half of resetPage: zeroes the fee labels, empties the loan total and redraws
                // the list from the cleared maps.
                case 5:
                    MicroLoanForKY.this.brokeagetTv.setText(MicroLoanForKY.this.SJ_FEE + "0.00");
                    MicroLoanForKY.this.registerTv.setText("质押登记费:0.00");
                    MicroLoanForKY.this.loanhkje.setText("还款金额:0.00");
                    MicroLoanForKY.this.loanyjll.setText("预计利息:0");
                    if (MicroLoanForKY.this.loanyj != null) {
                        MicroLoanForKY.this.loanyj.setText("佣金：--");
                    }
                    // An empty string, not "0.00", so the TextWatcher has nothing to clear.
                    MicroLoanForKY.this.loanEditMoney.setText("");
                    MicroLoanForKY.this.loanMaxkjkje.setText("可借金额:" + BigDecimal.valueOf(MicroLoanForKY.this.sumloankjkje.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
                    if (MicroLoanForKY.this.adapter != null) {
                        MicroLoanForKY.this.adapter.notifyDataSetChanged();
                    }
                    break;
                // UI half of adjustMaxLoanMoney, rounding the limit to two decimals, e.g.
                // 12345.678 shows as "可借金额:12345.68元".
                case 6:
                    MicroLoanForKY.this.loanMaxkjkje.setText("可借金额:" + BigDecimal.valueOf(MicroLoanForKY.this.sumloankjkje.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
                    break;
                case 7:
                    if (msg != null) {
                        Double yjflv = (Double) msg.obj;
                        MicroLoanForKY.this.loanyj.setText("佣金：--");
                    }
                    break;
                // Shows a text reply from either fetch task as a notice.
                case 8:
                    if (msg != null) {
                        MicroLoanForKY.this.showRetMsgDialog((String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A non-zero microloan_fee_seperate hides the register fee and relabels the fee total; it must
     * run after brokeagetTv and registerTv are found.
     */
    private void feeForConfig() {
        int microloan_fee_seperate = MiddlewareProxy.getFunctionManager().getIntConfig("microloan_fee_seperate", 0);
        if (microloan_fee_seperate != 0) {
            this.registerTv.setVisibility(View.INVISIBLE);
            this.SJ_FEE = "费用:";
            this.brokeagetTv.setText(this.SJ_FEE);
        }
    }

    public MicroLoanForKY(Context context) {
        super(context);
    }

    public MicroLoanForKY(Context context, AttributeSet set) {
        super(context, set);
    }

    /**
     * Example: rows 0 and 2 selected with pledgeable amounts 8000 and 5000, row 1 unselected with
     * 3000, gives a limit of 13000.
     */
    public void adjustMaxLoanMoney() {
        this.sumloankjkje = Double.valueOf(0.0d);
        // Reads kzyje_item for every index below isSelected.size(), so both maps need the same
        // keys.
        for (int i = 0; i < this.isSelected.size(); i++) {
            if (this.isSelected.get(Integer.valueOf(i)).booleanValue() && this.kzyje_item.get(Integer.valueOf(i)).doubleValue() != 0.0d) {
                this.sumloankjkje = Double.valueOf(this.sumloankjkje.doubleValue() + this.kzyje_item.get(Integer.valueOf(i)).doubleValue());
            }
        }
        // The label is updated on the UI thread because this runs from reply handlers too.
        this.handler.sendEmptyMessage(6);
    }

    /**
     * Parses each element's toString(), so non-numeric input throws NumberFormatException.
     */
    public int[] cast2Int(Object[] strObj) {
        int[] i = new int[strObj.length];
        for (int j = 0; j < strObj.length; j++) {
            i[j] = Integer.parseInt(strObj[j].toString());
        }
        return i;
    }

    /**
     * Casts each element, so every element must be a String or null.
     */
    public String[] cast2String(Object[] strObj) {
        String[] i = new String[strObj.length];
        for (int j = 0; j < strObj.length; j++) {
            i[j] = (String) strObj[j];
        }
        return i;
    }

    /**
     * Builds the price request with values in FETCH_PRICE_REQUEST_KEYS order: code, fund-use id,
     * fund source, type, days. Days stays null when the loan cycle spinner has no selection.
     */
    public String createPriceReqText(String zqdm, Object fundsUse, String fundSrc, String loanWtType) {
        String days = null;
        String fundsUserId = fundsUse == null ? null : fundsUse.toString();
        int daysIndex = this.loanCycle.getSelectedItemPosition();
        if (daysIndex != -1 && this.days != null && daysIndex < this.days.length) {
            days = this.days[transferIndex(daysIndex)];
        }
        String[] values = {zqdm, fundsUserId, fundSrc, loanWtType, days};
        return RequestParamFactory.create(FETCH_PRICE_REQUEST_KEYS, values).parseString();
    }

    /**
     * Rounds up to the next multiple of 100: 1234 gives ceil(12.34) = 13, so 1300; 1200 stays
     * 1200.
     */
    public Double formatLoanAmount(double amount) {
        double roundedUp = Math.ceil(amount / 100.0d) * 100.0d;
        return Double.valueOf(roundedUp);
    }

    /**
     * A null gives "0" and an unparseable string formats 0; other values are formatted with the
     * "0.##" pattern.
     */
    public String formatLongValue(String longStr) {
        if (longStr == null) {
            return "0";
        }
        double value = 0.0d;
        try {
            value = Double.valueOf(longStr).doubleValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(value);
    }

    /**
     * Same pattern as the String overload, for values already parsed.
     */
    public String formatLongValue(Double longVal) {
        if (longVal == null) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("0.##");
        return df.format(longVal);
    }

    /**
     * A missing column gives "", so rows still build when the table lacks one of the IDS columns.
     */
    private String getStructValue(StuffTableStruct struct, int key, int index) {
        String dataValue = "";
        if (struct.getData(key) != null) {
            dataValue = struct.getData(key)[index];
        }
        return dataValue;
    }

    /**
     * Null and unparseable strings both count as 0, so a row without a fee reply adds nothing to
     * the totals.
     */
    public Double getDoubleFee(String fee) {
        if (fee == null) {
            return Double.valueOf(0.0d);
        }
        try {
            Double doubleValue = Double.valueOf(Double.parseDouble(fee));
            return doubleValue;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Double.valueOf(0.0d);
        }
    }

    /**
     * Returns the id paired with the selected fund-use name, or "" when fund-use data is missing,
     * nothing matches or any exception occurs.
     */
    public String getFundUseID() {
        if (this.fundsUseFilter == null || this.fundsUseFilter.length == 0 || this.fundsUseID == null || this.prefundsUse == null) {
            return "";
        }
        try {
            // The first index whose original fund-use name equals the spinner item wins, since
            // several products share one name.
            for (int i = 0; i < this.fundsUse.length; i++) {
                if (this.prefundsUse[i] != null && this.prefundsUse[i].equals(this.fundsUseSpinner.getSelectedItem())) {
                    return this.fundsUseID[i];
                }
            }
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Registers this view so replies to requests sent with the returned id reach receive(); -1 is
     * passed on when the registry is full.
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
     * With microloan_title_transform_by_pagenavi at 0 this builds its own title from
     * micro_loan_title; otherwise null is returned.
     */
    @Override
    public TitleStruct getTitleStruct() {
        if (MiddlewareProxy.getFunctionManager().getIntConfig("microloan_title_transform_by_pagenavi", 0) == 0) {
            TitleStruct titleStruct = new TitleStruct();
            String defaultTitle = getContext().getResources().getString(R.string.micro_loan_title);
            titleStruct.setTitleView(TitleBarViewBuilder.createTitleView(getContext(), defaultTitle));
            return titleStruct;
        }
        return null;
    }

    /**
     * Linear search over zyzq_item for the first row with that name, returning the code at the
     * same index, or null when none matches.
     */
    public String getcodeBystockName(String stockname) {
        for (int i = 0; i < this.zyzq_item.size(); i++) {
            if (stockname.equals(this.zyzq_item.get(Integer.valueOf(i)))) {
                return this.zydm_item.get(Integer.valueOf(i));
            }
        }
        return null;
    }

    /**
     * Handles a price reply: stores the agreement price and rate for every row with the replied
     * code, then starts a kzyje or fee request when that row already has the matching input.
     */
    public void handleCtrlStruct(StuffCtrlStruct stuffCtrlStruct) {
        if (stuffCtrlStruct == null) {
            return;
        }
        String stockcode2 = stuffCtrlStruct.getCtrlContent(36676);
        String price = stuffCtrlStruct.getCtrlContent(36784);
        String zsl_new = stuffCtrlStruct.getCtrlContent(36785);
        Double agm_price = Double.valueOf(0.0d);
        // A missing or unparseable price leaves 0.0, which clears the row's 质押股数 below.
        try {
            agm_price = Double.valueOf(Double.parseDouble(price));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
        Double zsl2 = Double.valueOf(0.0d);
        try {
            // A value that is not a plain number, such as "50%", is read as a percentage, giving
            // 0.5.
            zsl2 = Double.valueOf(Double.parseDouble(zsl_new));
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
            zsl2 = transformPersent(zsl_new);
        } catch (NullPointerException e3) {
            e3.printStackTrace();
        }
        // Every row with the same code is updated, not only the one whose checkbox started the
        // request.
        for (int i = 0; i < this.zydm_item.size(); i++) {
            if (stockcode2.equals(this.zydm_item.get(Integer.valueOf(i)))) {
                this.agm_price_item.put(Integer.valueOf(i), agm_price);
                // With a zero price or rate the row's 质押股数 is set to 0.0 so that no kzyje request
                // follows.
                if (this.agm_price_item.get(Integer.valueOf(i)) == null || this.agm_price_item.get(Integer.valueOf(i)).doubleValue() == 0.0d || zsl2.doubleValue() == 0.0d) {
                    this.zsl_item.put(Integer.valueOf(i), zsl2);
                    this.zygs_item.put(Integer.valueOf(i), Double.valueOf(0.0d));
                } else {
                    this.zsl_item.put(Integer.valueOf(i), zsl2);
                }
                // The last confirmed input decides the follow-up: a non-zero 质押股数 after a 质押股数
                // entry asks for the pledgeable amount, otherwise a non-zero loan amount asks for
                // the fee.
                if (this.isZysl.booleanValue() && this.zygs_item.get(Integer.valueOf(i)) != null && this.zygs_item.get(Integer.valueOf(i)).doubleValue() != 0.0d) {
                    this.fetchKzyjeTask.requestForKzyje(i);
                } else if (this.jkmoney.get(Integer.valueOf(i)) != null && this.jkmoney.get(Integer.valueOf(i)).doubleValue() != 0.0d) {
                    this.fetchFeeTask.requestForFee(i);
                }
            }
        }
        // Redraws the list so the new agreement price row appears.
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Handles a fee reply: stores the fee strings on every StockInfo with the replied code,
     * computes a commission from the loan total, and recomputes the totals.
     */
    public void handleFeeResponse(StuffCtrlStruct stuffCtrlStruct) {
        if (stuffCtrlStruct == null) {
            return;
        }
        String stockcode2 = stuffCtrlStruct.getCtrlContent(36676);
        String fee = stuffCtrlStruct.getCtrlContent(36833);
        String registerFee = stuffCtrlStruct.getCtrlContent(36834);
        String feeItem = stuffCtrlStruct.getCtrlContent(36835);
        String yjfl = stuffCtrlStruct.getCtrlContent(DATA_CTRL_YJFL);
        String yjfl_Up = stuffCtrlStruct.getCtrlContent(DATA_CTRL_YJFL_UP);
        String yjfl_Down = stuffCtrlStruct.getCtrlContent(DATA_CTRL_YJFL_DOWN);
        String hkjeString = stuffCtrlStruct.getCtrlContent(DATA_CTRL_HK_MONEY);
        String lxString = stuffCtrlStruct.getCtrlContent(DATA_CTRL_LX_MONEY);
        // Commission is the loan total times the rate, clamped. Example: 10000 × 0.0003 = 3, an
        // upper bound of 50 and a lower bound of 5 give 5. It is skipped while the loan total is
        // empty.
        if (yjfl != null && this.loanEditMoney.getText() != null && !this.loanEditMoney.getText().toString().equals("")) {
            String sloanEdit = this.loanEditMoney.getText().toString();
            try {
                double yjjeString = Double.parseDouble(sloanEdit) * Double.parseDouble(yjfl);
                // Commission is clamped to the upper bound (when positive) or the lower bound
                if (yjjeString > Double.parseDouble(yjfl_Up) && Double.parseDouble(yjfl_Up) > 0.0d) {
                    yjjeString = Double.parseDouble(yjfl_Up);
                } else if (yjjeString < Double.parseDouble(yjfl_Down)) {
                    yjjeString = Double.parseDouble(yjfl_Down);
                }
                // The computed value is passed to the handler only when the commission label
                // exists.
                if (this.loanyj != null) {
                    Double data = Double.valueOf(yjjeString);
                    Message msg = Message.obtain();
                    msg.what = 7;
                    msg.obj = data;
                    this.handler.sendMessage(msg);
                }
            } catch (NumberFormatException nfException) {
                nfException.printStackTrace();
            }
        }
        // A separate fee field, when present and not a lone line break, replaces the handle fee.
        if (feeItem != null && !"\n".equals(feeItem)) {
            fee = feeItem;
        }
        // Stock codes are compared, not positions, so a late reply still lands on the right row
        // after the list is reordered by a reload.
        for (int i = 0; i < this.stockInfoList.size(); i++) {
            if (stockcode2 != null && stockcode2.equals(this.stockInfoList.get(i).getStockCode())) {
                this.stockInfoList.get(i).setHandleFee(fee);
                this.stockInfoList.get(i).setRegisterFee(registerFee);
                this.stockInfoList.get(i).setInterest(lxString);
                this.stockInfoList.get(i).setHkMoney(hkjeString);
            }
        }
        // setMiddleView reads every selected row's StockInfo, so the totals reflect this reply at
        // once.
        setMiddleView();
    }

    /**
     * Stores the pledgeable amount for each row with the replied code; an unparseable value leaves
     * the old amount.
     */
    public void handleKzysl(StuffCtrlStruct stuffCtrlStruct) {
        if (stuffCtrlStruct == null) {
            return;
        }
        String kzyje = stuffCtrlStruct.getCtrlContent(36841);
        String stockcode2 = stuffCtrlStruct.getCtrlContent(36676);
        for (int i = 0; i < this.stockInfoList.size(); i++) {
            if (stockcode2 != null && stockcode2.equals(this.stockInfoList.get(i).getStockCode()) && isInputOk(kzyje)) {
                this.kzyje_item.put(Integer.valueOf(i), Double.valueOf(kzyje));
            }
        }
        // The limit and the list must both be refreshed, because setItemData shows the new amount
        // and may disable the row.
        adjustMaxLoanMoney();
        this.handler.sendEmptyMessage(3);
    }

    /**
     * Runs on the UI thread. A table with column 3909 is the product list, already parsed in
     * receive(); any other table is the holdings list.
     */
    public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
        // After the spinners are filled, the holdings request is sent, so the holdings reply
        // always follows the product list.
        if (stuffTableStruct.getData(3909) != null && stuffTableStruct.getData(3909).length > 0) {
            // Product list reply: fill the spinners, then request the holdings table
            if (this.isHasFundUse) {
                updateSpinner(this.fundsUseFilter, this.fundsUseSpinner);
            } else {
                updateSpinner(this.texts, this.loanCycle);
            }
            MiddlewareProxy.request(3106, 21511, getInstanceId(), "");
        } else {
            // Holdings branch: rebuilds datas and stockInfoList row by row and gives every row
            // fresh unselected, empty entries.
            int row = stuffTableStruct.getRow();
            int[] header = stuffTableStruct.getTableHeadId();
            if (header == null) {
                return;
            }
            int[] sort = new int[header.length];
            for (int i = 0; i < header.length; i++) {
                sort[i] = -1;
            }
            int columnCount = header.length;
            // A negative count keeps the old rows; zero clears the list.
            if (row < 0) {
                return;
            }
            // datas and stockInfoList are both cleared here, so index i matches row i.
            List<StockRow> list = this.datas;
            if (list != null) {
                list.clear();
            }
            this.stockInfoList.clear();
            this.sumloankjkje = Double.valueOf(0.0d);
            for (int i2 = 0; i2 < row; i2++) {
                StockRow listItem = new StockRow();
                listItem.setValue(stockname, getStructValue(stuffTableStruct, stockname, i2));
                listItem.setValue(stockcode, getStructValue(stuffTableStruct, stockcode, i2));
                listItem.setValue(shizhi, getStructValue(stuffTableStruct, shizhi, i2));
                listItem.setValue(kzygs, getStructValue(stuffTableStruct, kzygs, i2));
                listItem.setValue(zsl, getStructValue(stuffTableStruct, zsl, i2));
                listItem.setValue(shijia, getStructValue(stuffTableStruct, shijia, i2));
                this.datas.add(listItem);
                StockInfo stockInfo = new StockInfo();
                stockInfo.setStockCode(getStructValue(stuffTableStruct, stockcode, i2));
                this.stockInfoList.add(stockInfo);
            }
            // Price and rate maps are not cleared here, so a row whose code repeats keeps an
            // earlier agreement price.
            for (int i3 = 0; i3 < this.datas.size(); i3++) {
                this.isSelected.put(Integer.valueOf(i3), false);
                this.jkmoney.put(Integer.valueOf(i3), Double.valueOf(0.0d));
                this.kzyje_item.put(Integer.valueOf(i3), Double.valueOf(0.0d));
                this.zygs_item.put(Integer.valueOf(i3), null);
                this.zyzq_item.put(Integer.valueOf(i3), getStructValue(stuffTableStruct, stockname, i3));
                this.zydm_item.put(Integer.valueOf(i3), getStructValue(stuffTableStruct, stockcode, i3));
            }
            // The limit is reset to 0 above, so the label shows 0.00 until a kzyje reply arrives.
            post(new Runnable() {
                @Override
                public void run() {
                    MicroLoanForKY.this.loanMaxkjkje.setText("可借金额:" + BigDecimal.valueOf(MicroLoanForKY.this.sumloankjkje.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP) + "元");
                    if (MicroLoanForKY.this.adapter != null) {
                        MicroLoanForKY.this.adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * True only for a non-empty string that Double.parseDouble accepts.
     */
    public boolean isInputOk(String sloademoney) {
        if (sloademoney == null || "".equals(sloademoney)) {
            return false;
        }
        try {
            Double dloanmoney = Double.valueOf(Double.parseDouble(sloademoney));
            return true;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unchecks every row in isSelected but leaves amounts, maps and the list as they are.
     */
    @Override
    public void onBackground() {
        resetSelectId();
    }

    /**
     * The submit button: gathers every selected row into dialogDatas, checks each has a non-zero
     * 质押股数 and loan amount, then checks the loan total against sumloankjkje before opening the
     * confirm dialog.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.refresh) {
            // The count starts at 0 and ends equal to the number of selected rows.
            this.requestcount = 0;
            this.succesRequest = 0;
            this.faileRequest = 0;
            this.RET_MSG = "";
            if (this.dialogAdapter == null) {
                this.dialogAdapter = new MyDialogAdapter();
            }
            this.dialogDatas = new ArrayList();
            // Example: rows 0 and 2 selected gives requestcount 2 and dialogDatas holding row 0
            // then row 2; the confirm button sends row 2 first.
            for (int i3 = 0; i3 < this.isSelected.size(); i3++) {
                DialogData data = new DialogData();
                // Slot 2 takes the repayment string from the row's fee reply.
                if (this.isSelected.get(Integer.valueOf(i3)).booleanValue()) {
                    this.requestcount++;
                    int j = 0;
                    while (true) {
                        if (j >= this.DIALOGIDS.length) {
                            break;
                        } else if (j == 0) {
                            data.setValue(this.DIALOGIDS[j], this.zyzq_item.get(Integer.valueOf(i3)));
                        } else if (j == 1) {
                            // Stops at the first selected row with a null or zero pledge count.
                            // Rows already gathered stay in dialogDatas, and requestcount is set
                            // back to -1 so no later reply sends them.
                            if (this.zygs_item.get(Integer.valueOf(i3)) == null || Double.valueOf(0.0d).doubleValue() == this.zygs_item.get(Integer.valueOf(i3)).doubleValue()) {
                                showRetMsgDialog("质押数量不能为空");
                                this.requestcount = -1;
                                return;
                            }
                            data.setValue(this.DIALOGIDS[j], "" + String.valueOf(this.zygs_item.get(Integer.valueOf(i3))));
                        } else if (j == 2) {
                            data.setValue(this.DIALOGIDS[j], "" + this.stockInfoList.get(i3).getHkMoney());
                        } else if (j == 3) {
                            if (this.jkmoney.get(Integer.valueOf(i3)).doubleValue() == 0.0d) {
                                showRetMsgDialog("借款金额不能为空");
                                this.requestcount = -1;
                                return;
                            }
                            data.setValue(this.DIALOGIDS[j], "" + String.valueOf(this.jkmoney.get(Integer.valueOf(i3))));
                        }
                        j++;
                    }
                    // Only fully validated rows reach dialogDatas.
                    this.dialogDatas.add(data);
                }
            }
            // The loan total is filled by setMiddleView and emptied by the TextWatcher when it is
            // zero.
            String sloanEdit = this.loanEditMoney.getText().toString();
            if (sloanEdit == null || "".equals(sloanEdit)) {
                showRetMsgDialog("借款金额不能为空");
                this.requestcount = -1;
                return;
            }
            try {
                double dloanEdit = Double.valueOf(this.loanEditMoney.getText().toString()).doubleValue();
                // Example: a limit of 13000 lets 12000 through and rejects 14000 as over the
                // limit.
                if (dloanEdit <= this.sumloankjkje.doubleValue()) {
                    showDialog(getContext());
                } else {
                    showRetMsgDialog("借款金额超限");
                    this.requestcount = -1;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showRetMsgDialog("借款金额格式有误");
                this.requestcount = -1;
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    public void onPageFinishInflate(HXUIController HXUIController) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onForeground() {
    }

    /**
     * Finds the views, wires listeners and creates every per-row map and both fetch tasks; this
     * must happen before request() or any reply uses them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // microloan_has_fund_use at 0 turns fund-use grouping on; any other value turns it off.
        if (MiddlewareProxy.getFunctionManager().getIntConfig("microloan_has_fund_use", 0) == 0) {
            this.isHasFundUse = true;
        } else {
            this.isHasFundUse = false;
        }
        // No submission in progress at start.
        this.requestcount = -1;
        this.refresh = (Button) findViewById(R.id.refresh);
        this.refresh.setOnClickListener(this);
        this.brokeagetTv = (TextView) findViewById(R.id.loan_title_jsf);
        this.registerTv = (TextView) findViewById(R.id.loan_title_zydjf);
        // Needs brokeagetTv and registerTv, so it follows their lookups.
        feeForConfig();
        this.loanMaxkjkje = (TextView) findViewById(R.id.loan_title_kjkje);
        this.loanyjll = (TextView) findViewById(R.id.loan_title_yjlx);
        this.loanhkje = (TextView) findViewById(R.id.loan_title_hkje);
        this.loanyj = (TextView) findViewById(R.id.loan_title_yj);
        this.loanEditMoney = (EditText) findViewById(R.id.loan_edit_money);
        // Not focusable, so the field changes only through setMiddleView and resetPage.
        this.loanEditMoney.setFocusable(false);
        this.loanEditMoney.setText("");
        this.loanEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Turns a zero total into an empty field, so onClick reports it as missing rather than
            // passing 0.
            @Override
            public void afterTextChanged(Editable s) {
                if (MicroLoanForKY.this.loanEditMoney.getText().toString().equals("0.00") || MicroLoanForKY.this.loanEditMoney.getText().toString().equals("0")) {
                    MicroLoanForKY.this.loanEditMoney.setText("");
                }
            }
        });
        this.loanCycle = (Spinner) findViewById(R.id.loan_cycle);
        // A loan cycle choice clears all row inputs and updates spinnerPostion and fundSrc.
        this.loanCycle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // With fund-use grouping on, the position is turned into a product index through
                // the selected fund use; otherwise it is used as is.
                if (MiddlewareProxy.getFunctionManager().getIntConfig("microloan_has_fund_use", 0) == 0) {
                    MicroLoanForKY.this.spinnerPostion = MicroLoanForKY.this.transferIndex(position);
                    MicroLoanForKY.this.resetPage();
                } else {
                    MicroLoanForKY.this.resetPage();
                    MicroLoanForKY.this.spinnerPostion = position;
                }
                // fundSrc is taken from the product index held in spinnerPostion.
                if (MicroLoanForKY.this.fundSrcId != null && MicroLoanForKY.this.spinnerPostion < MicroLoanForKY.this.fundSrcId.length) {
                    MicroLoanForKY.this.fundSrc = MicroLoanForKY.this.fundSrcId[MicroLoanForKY.this.spinnerPostion];
                }
            }
        });
        // The adapter reads datas, so datas is created before the adapter is set.
        this.loanProuctListView = (ListView) findViewById(R.id.loan_product_list);
        if (this.datas == null) {
            this.datas = new ArrayList();
        }
        if (this.adapter == null) {
            this.adapter = new MyAdapter();
        }
        if (this.loanProuctListView != null) {
            this.loanProuctListView.setAdapter(this.adapter);
            this.loanProuctListView.setOnItemClickListener(this);
        }
        // Every map starts empty here; the holdings reply fills them row by row.
        this.isSelected = new HashMap<>();
        this.jkmoney = new HashMap<>();
        this.zygs_item = new HashMap<>();
        this.zyzq_item = new HashMap<>();
        this.zsl_item = new HashMap<>();
        this.shizhi_item = new HashMap<>();
        this.shijia_item = new HashMap<>();
        this.zydm_item = new HashMap<>();
        this.agm_price_item = new HashMap<>();
        this.kzyje_item = new HashMap<>();
        this.stockInfoList = new ArrayList();
        // Both fetch tasks live as long as the view and are cancelled in onRemove.
        this.fetchFeeTask = new FetchFeeNetworkClientTask();
        this.fetchKzyjeTask = new FetchKzyjeNetworkClientTask();
        this.fundsUseSpinner = (Spinner) findViewById(R.id.fund_use_spinner);
        this.fundsUseSpinner.setOnItemSelectedListener(this);
    }

    /**
     * A fund-use change clears the rows and refills the loan cycle spinner with only that fund
     * use's products.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapterView == this.fundsUseSpinner) {
            resetPage();
            updateSpinner(this.productMap.get(this.fundsUseSpinner.getSelectedItem()), this.loanCycle);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Unregisters, drops queued handler messages and the handler, releases the maps and cancels
     * both fetch tasks.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
        // Nulls agm_price_item among others, which makes any later resetPage return before it
        // reaches the handler.
        releaseMap();
        if (this.fetchFeeTask != null) {
            this.fetchFeeTask.onRemove();
            this.fetchFeeTask = null;
        }
        if (this.fetchKzyjeTask != null) {
            this.fetchKzyjeTask.onRemove();
            this.fetchKzyjeTask = null;
        }
    }

    // Groups product texts and their indexes by fund use; consumed entries are blanked in fundsUse
    public void parseData2Map() {
        // Needs both product texts and fund-use names; without them productIndexMap stays null and
        // transferIndex uses positions directly.
        if (this.texts == null || this.fundsUse == null) {
            return;
        }
        this.productMap = new HashMap();
        this.productIndexMap = new HashMap();
        List<String> fundsUse2 = new ArrayList<>();
        boolean isAlive = true;
        // Each pass takes the first non-blank name, collects every entry with it and blanks them.
        // Example: ["A","B","A"] gives A -> [0,2] on the first pass, B -> [1] on the second, and a
        // third pass that finds only blanks and stops.
        while (isAlive) {
            String curText = null;
            List<String> lstValues = null;
            List<Integer> lstIndex = null;
            for (int i = 0; i < this.fundsUse.length; i++) {
                // The loop ends only when a pass reaches the last index with no group open, which
                // needs every entry blanked first.
                if (curText == null && lstValues == null) {
                    if (i == this.fundsUse.length - 1) {
                        isAlive = false;
                    }
                    // Blank entries were taken by an earlier pass and are skipped when choosing
                    // the next name.
                    if ("".equals(this.fundsUse[i])) {
                        continue;
                    }
                    curText = this.fundsUse[i];
                    fundsUse2.add(curText);
                    lstValues = new ArrayList<>();
                    lstIndex = new ArrayList<>();
                }
                // The entry that opened the group also matches here and is taken in the same step.
                if (this.fundsUse[i].equals(curText)) {
                    lstValues.add(this.texts[i]);
                    this.fundsUse[i] = "";
                    lstIndex.add(Integer.valueOf(i));
                }
            }
            // A final pass that found nothing puts no entry.
            if (curText != null && lstValues != null) {
                this.productMap.put(curText, cast2String(lstValues.toArray()));
                this.productIndexMap.put(curText, cast2Int(lstIndex.toArray()));
            }
        }
        // Names in the order their first product appears, used as the fund-use spinner items.
        this.fundsUseFilter = cast2String(fundsUse2.toArray());
    }

    /**
     * Entry point for this view's replies: tables go to the UI thread as code 2, text replies are
     * counted as code 1 and may send the next order, and ctrl replies are price replies for
     * handleCtrlStruct.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableData = (StuffTableStruct) stuffBaseStruct;
            if (tableData.getData(3909) != null && tableData.getData(3909).length > 0) {
                this.productName = tableData.getData(2321);
                this.interestRate = tableData.getData(3909);
                this.productCode = tableData.getData(2200);
                this.days = tableData.getData(2724);
                this.fundsUse = tableData.getData(2594);
                this.fundSrcId = tableData.getData(2746);
                String[] stockcodeData = tableData.getData(2108);
                this.fundsUseID = tableData.getData(3910);
                // Cloned before parseData2Map blanks fundsUse, so getFundUseID can still match
                // names to ids.
                if (this.fundsUse != null) {
                    this.prefundsUse = this.fundsUse.clone();
                }
                // Each spinner text joins the product name, "\t利率" and its rate, plus "\t" and a
                // code when that column has an entry.
                this.texts = new String[this.productName.length];
                for (int i = 0; i < this.productName.length; i++) {
                    this.texts[i] = this.productName[i] + "\t利率" + this.interestRate[i];
                    if (stockcodeData != null && stockcodeData.length > i) {
                        String[] strArr = this.texts;
                        strArr[i] = strArr[i] + "\t" + stockcodeData[i];
                    }
                }
                if (this.isHasFundUse) {
                    parseData2Map();
                }
            }
            // Forwarded for both tables; handleTableDataReply decides which one it is.
            Message msg = Message.obtain();
            msg.what = 2;
            msg.obj = tableData;
            this.handler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) stuffBaseStruct;
            Message msg2 = Message.obtain();
            msg2.what = 1;
            msg2.obj = text;
            this.handler.sendMessage(msg2);
            // While rows remain, the next order is sent, taking dialogDatas from the end toward
            // the front.
            if (this.requestcount > 0) {
                DialogData data = new DialogData();
                data = this.dialogDatas.get(this.requestcount - 1);
                MiddlewareProxy.request(3107, 21512, getInstanceId(), buildLoanRequest(data));
            }
        } else if (stuffBaseStruct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuffBaseStruct);
        }
    }

    /**
     * Builds the order for one confirmed row. Ctrl value 0 is the stock code looked up by display
     * name; when two holdings share a name, the first match in zyzq_item wins. The fund source
     * follows the selected product and is left out when fundSrcId has no entry for it.
     */
    private String buildLoanRequest(DialogData data) {
        // The header declares nine ctrl pairs, numbered 0 to 8.
        StringBuilder strbuilder = new StringBuilder("ctrlcount=9\nctrlid_0=36676\nctrlvalue_0=").append(getcodeBystockName(data.getValue(0))).append("\n");
        // spinnerPostion is already a product index, so productCode, fundSrcId and days are
        // indexed directly.
        strbuilder.append("ctrlid_1=36748\nctrlvalue_1=").append(this.productCode[this.spinnerPostion]).append("\n");
        strbuilder.append("ctrlid_2=36719\nctrlvalue_2=").append(data.getValue(1)).append("\n");
        strbuilder.append("ctrlid_3=36725\nctrlvalue_3=").append(data.getValue(3)).append("\n");
        // Sends the fund-use spinner's displayed name; the id is sent separately as ctrlvalue_7.
        strbuilder.append("ctrlid_4=36749\nctrlvalue_4=").append(this.fundsUseSpinner.getSelectedItem()).append("\n");
        // The newline that ends this pair comes from the start of the next append, so skipping it
        // keeps the lines intact.
        if (!(this.fundSrcId == null || this.spinnerPostion >= this.fundSrcId.length)) {
            strbuilder.append("ctrlid_5=36750\nctrlvalue_5=").append(this.fundSrcId[this.spinnerPostion]);
        }
        strbuilder.append("\nctrlid_6=36751\nctrlvalue_6=").append(this.loan_wt_type).append("\n").append("ctrlid_7=36753\nctrlvalue_7=").append(getFundUseID()).append("\n").append("ctrlid_8=36752\nctrlvalue_8=");
        // The last value ends without a newline.
        strbuilder.append(this.days[this.spinnerPostion]);
        return strbuilder.toString();
    }

    /**
     * Clears and nulls every per-row map and stockInfoList; only onRemove calls it here.
     */
    public void releaseMap() {
        if (this.isSelected != null) {
            this.isSelected.clear();
            this.isSelected = null;
        }
        if (this.jkmoney != null) {
            this.jkmoney.clear();
            this.jkmoney = null;
        }
        if (this.zygs_item != null) {
            this.zygs_item.clear();
            this.zygs_item = null;
        }
        if (this.zyzq_item != null) {
            this.zyzq_item.clear();
            this.zyzq_item = null;
        }
        if (this.zydm_item != null) {
            this.zydm_item.clear();
            this.zydm_item = null;
        }
        if (this.zsl_item != null) {
            this.zsl_item.clear();
            this.zsl_item = null;
        }
        if (this.shizhi_item != null) {
            this.shizhi_item.clear();
            this.shizhi_item = null;
        }
        if (this.shijia_item != null) {
            this.shijia_item.clear();
            this.shijia_item = null;
        }
        if (this.agm_price_item != null) {
            this.agm_price_item.clear();
            this.agm_price_item = null;
        }
        if (this.stockInfoList != null) {
            this.stockInfoList.clear();
            this.stockInfoList = null;
        }
        if (this.kzyje_item != null) {
            this.kzyje_item.clear();
            this.kzyje_item = null;
        }
    }

    /**
     * Starts the load: the product list reply triggers the holdings request in
     * handleTableDataReply.
     */
    @Override
    public void request() {
        MiddlewareProxy.request(3105, 21510, getInstanceId(), "");
    }

    /**
     * Clears every row's selection and inputs, drops all agreement prices and the limit, then
     * redraws via code 5.
     */
    public void resetPage() {
        // Returns once releaseMap has run, so a reset after onRemove does nothing.
        if (this.agm_price_item == null) {
            return;
        }
        if (!(this.isSelected == null || this.zygs_item == null || this.jkmoney == null)) {
            for (int i = 0; i < this.isSelected.size(); i++) {
                this.isSelected.put(Integer.valueOf(i), false);
                this.zygs_item.put(Integer.valueOf(i), null);
                this.jkmoney.put(Integer.valueOf(i), Double.valueOf(0.0d));
                this.kzyje_item.put(Integer.valueOf(i), Double.valueOf(0.0d));
            }
        }
        // Clearing the prices means the next check on a row asks for a fresh price.
        this.agm_price_item.clear();
        this.sumloankjkje = Double.valueOf(0.0d);
        this.handler.sendEmptyMessage(5);
    }

    /**
     * Unchecks rows in the map only; the list is not redrawn here.
     */
    public void resetSelectId() {
        if (this.isSelected != null) {
            for (int i = 0; i < this.isSelected.size(); i++) {
                this.isSelected.put(Integer.valueOf(i), false);
            }
        }
    }

    /**
     * Fills one confirm-dialog row with the security name, 质押股数 and repayment string; slot 3, the
     * loan amount, has no case and is not shown.
     */
    private void setDialogItemData(View view, DialogData listItem) {
        if (this.DIALOGIDS != null && this.DIALOGIDS.length > 0 && listItem != null) {
            for (int i = 0; i < this.DIALOGIDS.length; i++) {
                String itemValue = "";
                switch (i) {
                    case 0: {
                        TextView zyzq2 = (TextView) view.findViewById(R.id.loan_title_zyzq);
                        String itemValue2 = listItem.getValue(this.DIALOGIDS[i]);
                        if (itemValue2 != null) {
                            itemValue = itemValue2;
                        }
                        if (zyzq2 != null) {
                            zyzq2.setText("质押证券:" + itemValue);
                        }
                        break;
                    }
                    case 1: {
                        TextView zygs2 = (TextView) view.findViewById(R.id.loan_title_zygs);
                        String itemValue3 = listItem.getValue(this.DIALOGIDS[i]);
                        if (itemValue3 != null) {
                            itemValue = itemValue3;
                        }
                        if (zygs2 != null) {
                            zygs2.setText("质押股数:" + formatLongValue(itemValue));
                        }
                        break;
                    }
                    case yhjedialog: {
                        TextView yhje2 = (TextView) view.findViewById(R.id.loan_title_yhje);
                        String itemValue4 = listItem.getValue(this.DIALOGIDS[i]);
                        if (itemValue4 != null) {
                            itemValue = itemValue4;
                        }
                        if (yhje2 != null) {
                            yhje2.setText("应还金额:" + itemValue);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Fills the title, pledgeable shares and pledgeable amount of one holdings row, and for qsId
     * "55" disables rows whose pledgeable amount is below 5000.
     */
    private void setItemData(View view, StockRow listItem, int index) {
        if (this.IDS != null && this.IDS.length > 0 && listItem != null) {
            TextView titletv = null;
            String stockNameStr = null;
            // Order matters: IDS lists 2103 before 2102, so the title view and name are found
            // before the code is appended; 2718 and 2124 have no case and are skipped.
            for (int i = 0; i < this.IDS.length; i++) {
                switch (this.IDS[i]) {
                    case 2102: {
                        String dataValue2 = listItem.getValue(stockcode);
                        if (dataValue2 == null) {
                            dataValue2 = "";
                        }
                        if (titletv != null) {
                            titletv.setText(stockNameStr + "\t" + dataValue2);
                        }
                        break;
                    }
                    // Only records the view and name; the text is written when 2102 comes next,
                    // e.g. "name\tcode".
                    case 2103:
                        titletv = (TextView) view.findViewById(R.id.loan_title_zyzq);
                        stockNameStr = listItem.getValue(stockname);
                        if (stockNameStr == null) {
                            stockNameStr = "";
                        }
                        break;
                    case 2121: {
                        TextView kzygsTv = (TextView) view.findViewById(R.id.loan_title_kzygs);
                        kzygsTv.setVisibility(View.VISIBLE);
                        String dataValue4 = listItem.getValue(kzygs);
                        if (dataValue4 == null) {
                            dataValue4 = "";
                        }
                        if (kzygsTv != null) {
                            kzygsTv.setText("可质押股数:" + dataValue4);
                        }
                        break;
                    }
                    // Shows the row's pledgeable amount from kzyje_item rather than the 2125
                    // column.
                    case 2125: {
                        TextView kzyje = (TextView) view.findViewById(R.id.loan_title_kzyje);
                        TextView tv_kzyje_yuan = (TextView) view.findViewById(R.id.loan_title_kzyje_unit);
                        String kzyjeStr;
                        boolean mapFlag;
                        // Every row gets 0.0 when the table loads, so the amount is always present
                        // after a load.
                        if (this.kzyje_item.get(Integer.valueOf(index)) != null) {
                            kzyje.setVisibility(View.VISIBLE);
                            tv_kzyje_yuan.setVisibility(View.VISIBLE);
                            kzyjeStr = String.valueOf(this.kzyje_item.get(Integer.valueOf(index)));
                            mapFlag = true;
                        } else {
                            kzyjeStr = "0";
                            mapFlag = false;
                        }
                        CheckBox checkbox = (CheckBox) view.findViewById(R.id.check);
                        TextView tv_jkje = (TextView) view.findViewById(R.id.loan_title_jkje);
                        TextView tv_zge = (TextView) view.findViewById(R.id.loan_title_kzyje_prompt);
                        // For broker "55", rows whose pledgeable amount is below 5000 are disabled
                        if (Double.parseDouble(kzyjeStr) < 5000.0d && Double.parseDouble(kzyjeStr) >= 0.0d && mapFlag && "55".equals(QsInfoManager.getInstance().qsId)) {
                            // The 借款金额 field and checkbox stop taking clicks, while the 质押股数 field
                            // stays clickable, so a kzyje reply can raise the amount and re-enable
                            // the row.
                            view.setBackgroundColor(getResources().getColor(R.color.weituo_hkustrade_churujin_bg));
                            tv_jkje.setClickable(false);
                            tv_jkje.setTextColor(getResources().getColor(com.torvora.app.sjkh.R.color.gray));
                            // Unchecking a checked row fires the listener from getView, which
                            // clears its inputs and recomputes the totals and limit.
                            checkbox.setChecked(false);
                            kzyje.setText(kzyjeStr);
                            checkbox.setClickable(false);
                            tv_zge.setVisibility(View.VISIBLE);
                        } else {
                            view.setBackgroundColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
                            tv_zge.setVisibility(View.GONE);
                            checkbox.setClickable(true);
                            kzyje.setText(kzyjeStr);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears the row's 质押股数 when price or rate is missing or zero, since setZygsByQsid divides by
     * their product.
     */
    public void setLoanAmount(int position) {
        if (this.agm_price_item.get(Integer.valueOf(position)) == null || this.zsl_item.get(Integer.valueOf(position)) == null || this.agm_price_item.get(Integer.valueOf(position)).doubleValue() == 0.0d || this.zsl_item.get(Integer.valueOf(position)).doubleValue() == 0.0d) {
            this.zygs_item.put(Integer.valueOf(position), null);
        } else {
            setZygsByQsid(position);
        }
    }

    /**
     * Sums the fee, register fee, repayment and interest strings and the loan amount over selected
     * rows with a non-zero amount, then sends them to the UI thread as code 4.
     */
    public void setMiddleView() {
        Double rgjeValue = Double.valueOf(0.0d);
        Double loanEdit = Double.valueOf(0.0d);
        Double zydjfValue = Double.valueOf(0.0d);
        Double jsfValue = Double.valueOf(0.0d);
        Double yhkjeValue = Double.valueOf(0.0d);
        // A selected row with a zero amount adds nothing.
        for (int i = 0; i < this.isSelected.size(); i++) {
            if (this.isSelected.get(Integer.valueOf(i)).booleanValue() && this.jkmoney.get(Integer.valueOf(i)).doubleValue() != 0.0d) {
                jsfValue = Double.valueOf(jsfValue.doubleValue() + getDoubleFee(this.stockInfoList.get(i).getHandleFee()).doubleValue());
                zydjfValue = Double.valueOf(zydjfValue.doubleValue() + getDoubleFee(this.stockInfoList.get(i).getRegisterFee()).doubleValue());
                yhkjeValue = Double.valueOf(yhkjeValue.doubleValue() + getDoubleFee(this.stockInfoList.get(i).getHkMoney()).doubleValue());
                rgjeValue = Double.valueOf(rgjeValue.doubleValue() + getDoubleFee(this.stockInfoList.get(i).getInterest()).doubleValue());
                loanEdit = Double.valueOf(loanEdit.doubleValue() + this.jkmoney.get(Integer.valueOf(i)).doubleValue());
            }
        }
        Double[] data = {jsfValue, zydjfValue, yhkjeValue, rgjeValue, loanEdit};
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = data;
        this.handler.sendMessage(msg);
    }

    // Pledge share count from loan amount / (price * rate); broker "55" rounds up to a whole count
    private void setZygsByQsid(int index) {
        double bottomZygs;
        // Otherwise the share count is rounded up to a multiple of 100. Example: amount 10001,
        // price 10, rate 0.5 gives 10001 / 5 = 2000.2, shown as 2100.
        if (!"55".equals(QsInfoManager.getInstance().qsId)) {
            bottomZygs = formatLoanAmount(this.jkmoney.get(Integer.valueOf(index)).doubleValue() / (this.agm_price_item.get(Integer.valueOf(index)).doubleValue() * this.zsl_item.get(Integer.valueOf(index)).doubleValue())).doubleValue();
        } else {
            double bottomJkmoney = this.jkmoney.get(Integer.valueOf(index)).doubleValue();
            // For qsId "55" an exact division is kept and any remainder adds one: 10000 / 5 gives
            // 2000 and 10001 / 5 gives 2001.
            if (bottomJkmoney % (this.agm_price_item.get(Integer.valueOf(index)).doubleValue() * this.zsl_item.get(Integer.valueOf(index)).doubleValue()) == Double.parseDouble("0")) {
                bottomZygs = bottomJkmoney / (this.agm_price_item.get(Integer.valueOf(index)).doubleValue() * this.zsl_item.get(Integer.valueOf(index)).doubleValue());
            } else {
                bottomZygs = ((int) (bottomJkmoney / (this.agm_price_item.get(Integer.valueOf(index)).doubleValue() * this.zsl_item.get(Integer.valueOf(index)).doubleValue()))) + 1;
            }
        }
        this.zygs_item.put(Integer.valueOf(index), Double.valueOf(bottomZygs));
    }

    /**
     * Builds the confirm dialog on the UI thread, showing the loan total, the selected product's
     * cycle and rate, and the gathered rows.
     */
    public void showDialog(final Context context) {
        post(new Runnable() {
            @Override
            public void run() {
                // Returns with a notice when the product list never arrived.
                if (MicroLoanForKY.this.interestRate == null || MicroLoanForKY.this.days == null || MicroLoanForKY.this.productCode == null) {
                    MicroLoanForKY.this.showRetMsgDialog("当前页面数据有误!");
                    return;
                }
                View dialogview = LayoutInflater.from(MicroLoanForKY.this.getContext()).inflate(R.layout.component_microloan_okey, (ViewGroup) null);
                HexinDialog dialog1 = DialogFactory.createViewDialog(MicroLoanForKY.this.getContext(), "借款确认", dialogview, "取消", "确认", true);
                final Dialog dialog = dialog1;
                ((TextView) dialogview.findViewById(R.id.loan_jkje)).setText("借款金额: " + MicroLoanForKY.this.loanEditMoney.getText().toString());
                ((TextView) dialogview.findViewById(R.id.loan_jkzq)).setText("借款周期/利率: " + MicroLoanForKY.this.days[MicroLoanForKY.this.spinnerPostion].toString() + "/" + MicroLoanForKY.this.interestRate[MicroLoanForKY.this.spinnerPostion].toString());
                ListView lv = (ListView) dialogview.findViewById(R.id.loan_product_list);
                if (lv != null) {
                    lv.setAdapter(MicroLoanForKY.this.dialogAdapter);
                    // Stops the dialog's ScrollView from taking touches meant for the list;
                    // returning false lets the list still handle them.
                    lv.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            ((ScrollView) dialog.findViewById(com.evtanix.biometric.R.id.sv)).requestDisallowInterceptTouchEvent(true);
                            return false;
                        }
                    });
                }
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no rows gathered the dialog just closes.
                        if (MicroLoanForKY.this.requestcount == 0) {
                            dialog.dismiss();
                            return;
                        }
                        // Sends the last gathered row and counts it off; receive() sends the rest
                        // as replies arrive.
                        DialogData data = new DialogData();
                        data = MicroLoanForKY.this.dialogDatas.get(MicroLoanForKY.this.requestcount - 1);
                        MiddlewareProxy.request(3107, 21512, MicroLoanForKY.this.getInstanceId(), MicroLoanForKY.this.buildLoanRequest(data));
                        MicroLoanForKY.this.requestcount--;
                        dialog.dismiss();
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling ends the submission so later text replies are not counted.
                        MicroLoanForKY.this.requestcount = -1;
                        dialog.dismiss();
                    }
                });
                dialog1.show();
            }
        });
    }

    /**
     * Plain notice with one button and no action on close.
     */
    public void showRetMsgDialog(String retMsg) {
        DialogFactory.createNoticeDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), retMsg, "确定").show();
    }

    /**
     * Same notice, with the listener run when the button is pressed.
     */
    public void showRetMsgDialog(String retMsg, @NonNull DialogFactory.DialogClickListener listener) {
        DialogFactory.createPromptDialogWithListener(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), retMsg, "确定", listener).show();
    }

    // Maps a position in the loan cycle spinner to the product index within the selected fund use
    public int transferIndex(int index) {
        if (this.productIndexMap == null) {
            // When no fund-use grouping was built, positions map directly to product indexes.
            return index;
        }
        // Example: products with fund uses ["A","B","A"] give A -> [0,2], so position 1 under A
        // maps to product 2.
        String type = (String) this.fundsUseSpinner.getSelectedItem();
        int[] indexArray = this.productIndexMap.get(type);
        return indexArray[index];
    }

    /**
     * Drops the last character and divides by 100: "50%" gives 0.5 and null gives 0.
     */
    public Double transformPersent(String persent) {
        if (persent == null) {
            return Double.valueOf(0.0d);
        }
        try {
            // An unparseable remainder such as "abc" gives 0.
            String persent2 = persent.substring(0, persent.length() - 1);
            return Double.valueOf(Double.parseDouble(persent2) / 100.0d);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return Double.valueOf(0.0d);
        }
    }

    /**
     * A null array leaves the spinner as it is; otherwise its adapter is replaced.
     */
    private void updateSpinner(String[] items, Spinner spinner) {
        if (items == null) {
            return;
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_spinner_item, items);
        spinnerAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
    }

    /**
     * These interface callbacks are left empty or return fixed values; nothing on this form reacts
     * to them.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void notifySelectStock(int position) {
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void notifyDialogClick(boolean isPositiveBtn, int index) {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void requestHelp(StuffBaseStruct stuffBaseStruct) {
    }
}
