/*
 * Drives a batch new-stock subscription page: it loads today's new-stock list and the account's
 * per-market quotas, lets the user tick rows and enter quantities, and submits all chosen rows in
 * a single request. request() asks for the quota table and, through the inner client task, for the
 * stock list; the quota table goes to handleXGEDData, which fills the adapter's SH/SZ/KCB quotas
 * and the gdzh slots, and the list goes to handleNewStockList, which rebuilds stockList and
 * selectedItem. stockList and selectedItem are parallel lists indexed by row, and row edits write
 * purchaseAmount through MyTextWatcher and CheckAreaOnclickListener. Submitting runs judgeInput
 * (or initOneKeySGData) to build comma-joined fields and confirmMsg, then the IPO tip request,
 * then a confirmation dialog, and finally sendNewStockPurchase. Network callbacks hand view work
 * to MyHandler, so init (called from onPageFinishInflate) must run before any request or response.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.TransAutoReloginManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.WeituoUserInfoManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.DateUtil;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.NumberParser;
import unnamed.PreferenceHelper;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.WeituoAccount;

/**
 * 批量新股申购页面
 */
public class XgsgPLNewRule extends LinearLayout implements Component, ComponentContainer, DataReceiver,
        View.OnClickListener {

    public static final int STOCK_CODE = 2102;//股票代码
    public static final int STOCK_NAME = 2103;//股票名称
    public static final int STOCk_PRICE = 2197;//价格
    public static final int STOCK_MARKET = 2108;//市场
    public static final int STOCK_MARKET2 = 2171;//市场新增
    public static final int STOCK_MARKET_CODE = 2167;//市场代码
    public static final int SG_TOP_LIMIT = 3788;  // 申购上线
    public static final int SG_BOTTOM_LIMIT = 3789;  // 申购下线
    /**
     * Column ids read from every row of the new-stock table in handleNewStockList. STOCK_MARKET
     * and STOCK_MARKET2 both write StockItem.market, so when a table has both columns the one
     * later in this order (STOCK_MARKET2) wins.
     */
    public static final int[] DATA_IDS = { STOCK_NAME, STOCK_CODE, STOCk_PRICE, SG_TOP_LIMIT, SG_BOTTOM_LIMIT,
            STOCK_MARKET, STOCK_MARKET2, STOCK_MARKET_CODE };
    /**
     * Message codes handled by MyHandler.handleMessage; callbacks send one of these instead of
     * touching views directly.
     */
    public static final int RESET_LIST_ITEM = 5;
    public static final int BUTTON_IS_ENABLE = 8;
    /**
     * Unlike the codes around them, PSED and GDZH are column ids of the quota table read in
     * handleXGEDData.
     */
    public static final int PSED = 2121;
    public static final int GDZH = 2106;
    /**
     * SHOW_RESULT_DIALOG is only chosen when mSgResulttype is 0; the FAILED/SUCCESS pair below is
     * only chosen when it is not 0.
     */
    public static final int SHOW_RESULT_DIALOG = 6;
    //沪市限制数量
    public static final int SH_MARKET_LIMIT = 1000;
    //深市限制数量
    public static final int SZ_MARKET_LIMIT = 500;
    
    //显示申购结果对话框
    public static final int SHOW_RESULT_DIALOG_FAILED = 11;
    public static final int SHOW_RESULT_DIALOG_SUCCESS = 12;
    
    /**
     * Text of the quota query. request() appends 0 after the first part and 20 after the second,
     * giving "...ctrlvalue_1=0\nctrlid_2=36695\nctrlvalue_2=20".
     */
    public static final String SGED_REQUEST_STR_1 = "ctrlcount=3\nctrlid_0=36020\nctrlvalue_0=1\nctrlid_1=36694\nctrlvalue_1=";
    public static final String SGED_REQUEST_STR_2 = "\nctrlid_2=36695\nctrlvalue_2=";
    public static final int UPDATE_NEW_STOCK_ED = 4;

    /**
     * Frame and page ids passed to MiddlewareProxy.request; the frame id 3846 is also used
     * literally by mPromptInfo and mIPOTipMsgNetwork.
     */
    public static final int TODAY_NEWSTOCK_PAGEID = 20437;
    public static final int TODAY_NEWSTOCK_FRAMEID = 3846;
    public static final int WEITUO_XGSG_PAGEID = 20441;
    public static final int XY_WEITUO_XGSG_PAGEID = 20482;
    public static final int HANDLER_LOGIN_FIRST = 1;
    public static final int TODAY_NO_NEW_STOCK = 2;
    public static final int SHOW_SGTIME_TIP_INFO = 10;
    public static final int UPDATE_NEW_STOCK_LIST = 3;
    public static final int SHOW_TIP_MSG_DIALOG = 7;
    public static final int SHOW_IPO_NEW_RULES = 9;
    /**
     * View references are found in init and stay null until onPageFinishInflate has run.
     */
    public Button sgBtn; //申购按钮
    public ListView list; //股票列表控件
    public TextView sgDate; //申购时间
    public TextView sgEd; //市值
    public TextView oneKeySG;
    public LinearLayout content;
    public TextView tvNoNewStock; //当天无新股提示语

    /**
     * Set by parseRuntimeParam when the incoming frame id is 3722; it selects the title, the
     * request pages, the list filter and where the success dialog navigates.
     */
    public boolean isXY = false;

    /**
     * Three gdzh slots filled from the quota table: index 0 for market type 2, index 1 for type 1,
     * index 2 for type 3. judgeInput and initOneKeySGData copy from here into gdzhs.
     */
    public String[] gdzh;
    public LayoutInflater inflater; //布局填充器
    /**
     * Only ever set to true, by handleXGEDData when a non-empty quota table arrives; it gates the
     * submit button and the one-key dialog.
     */
    public boolean isHaveSGED;//是否有申购额度
    /**
     * Built by judgeInput or showOneKeySGDialog and read later by showMessageDialog, so it must be
     * filled before the confirmation dialog opens.
     */
    public String confirmMsg; //新股申购dialog显示字符串
    /**
     * Each of these six fields holds one entry per submitted stock, comma-separated and in the
     * same row order; getXGSGRequestText sends them as parallel lists.
     */
    public String stockCodes = "";  //申购股票代码
    public String stockPrices = "";  //申购股票价格
    public String wtsls = "";  //申购数量
    public String gdzhs = "";  //股东账号
    public String markets = "";  //市场 
    public String stockNames = "";  //申购股票名称
    public XinGuSGAdapter sgAdapter;
    public DecimalFormat df;
    public NewStockPLNetWorkClientTask clientTask;
    //申购结果展示方式，非0时区分成功与失败
    public int mSgResulttype = MiddlewareProxy.getFunctionManager() != null
            ? MiddlewareProxy.getFunctionManager().getInt("is_xgsg_result_need_to_drwt", 0) : 0;
    //是否需要显示申购数量和规则  0隐藏， 10000显示
    public boolean isShowSgsl = false;

    /**
     * Tick state per row, kept the same length as stockList by handleNewStockList; index i
     * describes stockList row i.
     */
    public ArrayList<Boolean> selectedItem;
    public ArrayList<StockItem> stockList;

    public MyHandler handler;

    public XgsgPLNewRule(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XgsgPLNewRule(Context context) {
        super(context);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (isXY) {
            titleStruct.setTitle(getContext().getString(R.string.stock_apply_xypl));
        }
        else {
            titleStruct.setTitle(getResources().getString(R.string.xgsg_pl_new_title));
        }
        if (MiddlewareProxy.getFunctionManager().getInt("xgsg_has_onekey_purchase", 0) == 0) {
            return titleStruct;
        }
        oneKeySG = (TextView) TitleBarViewBuilder.buildMiddleTextView(getContext(), "一键申购");
        oneKeySG.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断有没有额度
                if (isHaveSGED) {
                    showOneKeySGDialog();
                }
                else {
                    Toast.makeText(getContext(), "该账户无申购额度", Toast.LENGTH_LONG).show();
                }
            }
        });
        titleStruct.setRightView(oneKeySG);
        oneKeySG.setVisibility(View.VISIBLE);
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onForeground() {
        // Re-shows the one-key button when a list is already loaded, because UPDATE_NEW_STOCK_LIST
        // is the other place that makes it visible.
        if (stockList != null && stockList.size() > 0) {
            if (oneKeySG != null) {
                oneKeySG.setVisibility(View.VISIBLE);
            }

        }
        // Only for broker id "199" is the decoded system prompt requested from mPromptInfo.
        if ("199".equals(QsInfoManager.getInstance().qsId)) {
            mPromptInfo.request();
        }
        // The time tip needs all three conditions: the config flag equals 10000, it has not been
        // shown today, and the clock reads 9:30 or earlier. It is sent 3000 ms later through the
        // handler.
        if (MiddlewareProxy.getFunctionManager().getInt("xgsg_plsg_page_need_sgsj_tip", 0) == 10000 && isNeedToShowSgTips() && isTimeToShowSGtips()) {
                handler.sendEmptyMessageDelayed(SHOW_SGTIME_TIP_INFO, 3000);
        }
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (clientTask != null) {
            clientTask.onRemove();
            clientTask = null;
        }
        if (selectedItem != null && selectedItem.size() != 0) {
            selectedItem.clear();
        }

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        if (param.getValueType() == 5) {
            if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData menuData = (MenuListViewWeituo.MenuItemData) param.getValue();
                if (menuData.frameId == 3722) {
                    isXY = true;
                }
            }
            else if (param.getValue() instanceof Integer) {
                Integer frameId = (Integer) param.getValue();
                if (frameId == 3722) {
                    isXY = true;
                }
            }

        }
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // Routes responses. Tables whose caption contains 申购额度 (subscription quota), 配售权益 or 配售额度
        // are quota data. Text structs are results or errors, and the message code is chosen from
        // their id.
        if (struct instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) struct;
            String caption = table.getCaption();
            if (caption.contains("申购额度") || caption.contains("配售权益") || caption.contains("配售额度")) {
                handleXGEDData(table);
            }
        } else if(struct instanceof StuffTextStruct) { // 判断是错误信息还是申购结果信息
            StuffTextStruct text = (StuffTextStruct) struct;
            int id = text.getId();
            // The message starts as a tip and is overwritten below. For example, with
            // mSgResulttype 0 an id of 3005 stays a tip, while with a non-zero mSgResulttype it
            // becomes SHOW_RESULT_DIALOG_FAILED.
            Message msg = new Message();
            msg.what = SHOW_TIP_MSG_DIALOG;
            msg.obj = text;
            if (mSgResulttype == 0) {
                if (id == 3004) {
                    msg.what = SHOW_RESULT_DIALOG;
                } else {
                    msg.what = SHOW_TIP_MSG_DIALOG;
                }
            } else if (id == 3004) {
                msg.what = SHOW_RESULT_DIALOG_SUCCESS;
            } else if (id == 3005) {
                msg.what = SHOW_RESULT_DIALOG_FAILED;
            } else {
                msg.what = SHOW_TIP_MSG_DIALOG;
            }
            handler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
        else if (isXY) {
            // isXY uses page 20035. Otherwise page 20435 is chosen when xgsg_pl_use_psqy equals
            // 10000, and 20436 in any other case; all three send the same query text.
            StringBuffer xyString = new StringBuffer(SGED_REQUEST_STR_1).append(0).append(SGED_REQUEST_STR_2).append(20);
            MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, 20035, getInstanceid(), xyString.toString());
        }
        else {
            StringBuffer prefix = new StringBuffer(SGED_REQUEST_STR_1).append(0).append(SGED_REQUEST_STR_2).append(20);
            if (MiddlewareProxy.getFunctionManager().getInt("xgsg_pl_use_psqy", 0) == 10000) {
                MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, 20435, getInstanceid(), prefix.toString());
            } else {
                MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, 20436, getInstanceid(), prefix.toString());
            }
        }

        if (clientTask != null) {
            clientTask.request();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        init();
        initTheme();
    }

    @SuppressLint("UseSparseArrays")
    private void init() {
        if (MiddlewareProxy.getFunctionManager().getInt("xgsgpl_hyzq_show_sgsl", 0) == 10000)
        {
            isShowSgsl = true;
        }
        handler = new MyHandler();
        sgAdapter = new XinGuSGAdapter();
        clientTask = new NewStockPLNetWorkClientTask();
        inflater = LayoutInflater.from(getContext());
        selectedItem = new ArrayList<Boolean>(); // 申购复选框状态list

        //新ui的控件
        sgDate = (TextView) findViewById(R.id.tv_sg_date);
        sgEd = (TextView) findViewById(R.id.tv_sged);
        sgBtn = (Button) findViewById(R.id.btnSubscribe);
        list = (ListView) findViewById(R.id.list);
        content = (LinearLayout) findViewById(R.id.content_layout);
        tvNoNewStock = (TextView) findViewById(R.id.tvNoNewStock);
        stockList = new ArrayList<StockItem>();
        content.setVisibility(View.GONE);
        tvNoNewStock.setVisibility(View.GONE);
        View footerView = inflater.inflate(R.layout.view_xgsg_footerview,null);
        // The footer is added before setAdapter, which older ListView versions require.
        list.addFooterView(footerView);
        list.setAdapter(sgAdapter);
        sgDate.setText(getTodayDate());

        sgBtn.setOnClickListener(this);

        // The gdzh slots start as empty strings, so a market with no quota row adds "" to gdzhs
        // instead of "null".
        gdzh = new String[3];
        gdzh[0] = "";
        gdzh[1] = "";
        gdzh[2] = "";
        df = new DecimalFormat("0.00");
        df.setRoundingMode(RoundingMode.DOWN);
        
        //首次使用显示新股申购业务规则
        int isVisible = MiddlewareProxy.getFunctionManager().getInt("xgsg_new_rule_isvisiable", 0);
        
        if (isFirstShowTipDialog() && isVisible==0) {
            handler.sendEmptyMessageDelayed(SHOW_IPO_NEW_RULES, 100);
        }
        // The per-day time dialog is checked on every inflate, independently of the rules dialog
        // above.
        showTimeTipsDialog();
    }

    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        int btnBgId = ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_xgsg);
        
        int tipColor = ThemeManager.getColor(getContext(), R.color.mgkh_text_gray);
        int divideColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int color = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
        findViewById(R.id.layout_sgdate).setBackgroundColor(color);
        findViewById(R.id.layout_sged).setBackgroundColor(color);
        sgDate.setTextColor(titleColor);
        sgEd.setTextColor(titleColor);
        tvNoNewStock.setTextColor(titleColor);
        list.setDivider(new ColorDrawable(divideColor));
        list.setSelector(ThemeManager.getDrawableRes(getContext(),R.drawable.bg_common_list_item));
        sgBtn.setBackgroundResource(btnBgId);
        ((TextView) findViewById(R.id.text_sg_date)).setTextColor(tipColor);
        ((TextView) findViewById(R.id.text_sged)).setTextColor(tipColor);
        findViewById(R.id.line).setBackgroundColor(divideColor);
        findViewById(R.id.line0).setBackgroundColor(divideColor);
    }



    private void showTimeTipsDialog() {
        // The day key is only ever compared with keys built the same way, so the zero-based
        // Calendar.MONTH does not affect the once-per-day check.
        Calendar calendar = Calendar.getInstance();
        int date = calendar.get(Calendar.YEAR) * 10000 + calendar.get(Calendar.MONTH) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
        int dayInt = PreferenceHelper.getInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day",0);
        if(dayInt == date)
        {
            return;
        }
        // The day is recorded before the clock check, so a first visit after 9:29 still uses up
        // that day's chance and an earlier visit the same day will not show the dialog.
        PreferenceHelper.saveInt(getContext(), "_sp_weituo_xgsg_info", "xgsg_show_time_dialog_last_day",date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int miniute = calendar.get(Calendar.MINUTE);
        // True from midnight up to 9:29; at 9:30 (hour 9, minute 30) the dialog is skipped.
        if(hour < 9 || hour == 9  && miniute < 30)
        {
            String title = getResources().getString(R.string.system_info);
            String btnText = getResources().getString(R.string.button_ok);

            final Dialog dlg = DialogFactory.createOneBtnDialog(getContext(), 
                    title, 
                    getResources().getString(R.string.stock_apply_time_tips), 
                    btnText);

            Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);

            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dlg != null) {
                        dlg.dismiss();
                    }

                }
            });
            // The dialog is built every time but only shown when the host reports itself resumed.
            if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isHexinResume()) {
                dlg.show();
            }
        }

    }
    private void showSGtips() {
        // Storing today's date string first makes isNeedToShowSgTips false for the rest of the
        // day, even if the dialog is then dismissed at once.
        SharedPrefUtils.saveString(getContext(), "_sp_status_qs"
                , "sp_key_plsgpage_newstock_tips", DateUtil.getTodayString());
        final HexinDialog oneBtnDialog = DialogFactory.createOneBtnDialog(getContext(), "提示", getResources().getString(R.string.xgsg_sg_time_tips), "确定");
        Button okBtn = (Button) oneBtnDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                oneBtnDialog.dismiss();
            }
        });
        oneBtnDialog.show();
    }
    
    public boolean isTimeToShowSGtips() {
        Calendar calNow = Calendar.getInstance();
        // Converts the time to minutes since midnight: 9:30 gives 570 and returns true, 9:31 gives
        // 571 and returns false. This differs from showTimeTipsDialog, which stops at 9:29.
        int timeint = calNow.get(Calendar.HOUR_OF_DAY) * 60 + calNow.get(Calendar.MINUTE);
        return (timeint >= 0 && timeint <= 9 * 60 + 30) ? true : false;
    }

    private boolean isNeedToShowSgTips() {
        String nowDate = SharedPrefUtils.getString(getContext(), "_sp_status_qs"
                , "sp_key_plsgpage_newstock_tips");
        // True when nothing is stored yet, or when the stored date is from another day.
        if (TextUtils.isEmpty(nowDate) || !nowDate.equals(DateUtil.getTodayString())) {
            return true;
        }
        return false;
    }

    /**
     * Toggles the row whose position getView stored in the checkbox tag; it is set on the whole
     * row layout so that a tap anywhere on the row counts.
     */
    public class CheckAreaOnclickListener implements OnClickListener
    {
        public ViewHolder viewHolder;

        public CheckAreaOnclickListener(ViewHolder viewHolder)
        {
            this.viewHolder = viewHolder;
        }

        @Override
        public void onClick(View v)
        {
            // The tag is the index into both selectedItem and stockList, so both lists must still
            // match the row that was bound.
            int position = (Integer) viewHolder.checkBox.getTag();
            boolean selected = selectedItem.get(position);
            String text = "";
            if (!selected)
            {
                viewHolder.amountLayout.setVisibility(View.VISIBLE);
                selectedItem.set(position, true);
                // 自动填数量
                viewHolder.checkBox.setChecked(true);
                // Prefills with the smaller of the stock cap and the market quota; for example a
                // cap of 10000 with an SH quota of 5000 fills 5000, and 0 leaves the box empty.
                long limit = getVilableCountInt(stockList.get(position));
                text = limit > 0 ? String.valueOf(limit) : "";
                stockList.get(position).purchaseAmount = text;
                // setText fires the row's MyTextWatcher, which writes the same text into
                // purchaseAmount again, refreshes the submit button and validates the amount.
                viewHolder.amountEdit.setText(text);
            }
            else
            {
                viewHolder.amountLayout.setVisibility(View.GONE);
                // Clearing hides the warning and empties the box; together with the final setText
                // this removes any earlier warning for the row.
                clearInputData(viewHolder);
                selectedItem.set(position, false);
                viewHolder.checkBox.setChecked(false);
                stockList.get(position).purchaseAmount = "";
                viewHolder.amountEdit.setText("");
            }
        }
    }
    
    public void clearInputData(ViewHolder holder) {
        holder.warnLayout.setVisibility(View.GONE);
        holder.amountEdit.setText("");
    }
    
    // 新股申购输入数据检查,如果不符合规则，显示警告布局
    public void checkInputLegal(ViewHolder holder, long limit) {
        if (holder.amountEdit.getText().length() > 0) {
            try {
                int amount = Integer.parseInt(holder.amountEdit.getText().toString());
                int position = (Integer) holder.checkBox.getTag();
                StockItem stockItem = stockList.get(position);
                int unit = NumberParser.parseInt(stockItem.minUnit, 0);
                // With no unit from the table the fallback depends only on the market type: the
                // condition reduces to "type is not 2", which gives 500, while type 2 gives 1000.
                if (unit == 0) {
                    int market = WeiTuoUtil.getMarketType(stockItem.marketCode, stockItem.market);
                    if (3 == market || 2 != market) {
                        unit = SZ_MARKET_LIMIT;
                    } else {
                        unit = SH_MARKET_LIMIT;
                    }
                }
                // 超出申购数量
                if (amount > limit) {
                    showWarnInfo(holder, "已超出可申购数量");
                } else if (amount % unit != 0) { // 申购数量不是申购倍数
                    showWarnInfo(holder, "申购数量应为" + unit + "的倍数");
                } else if (amount == 0) {
                    showWarnInfo(holder, "请输入正确的申购数量");
                } else {
                    hideWarnInfo(holder);
                }
            } catch (Exception e) {
                Logger2.error(XgsgPLNewRule.class.getName(), e.toString());
                showWarnInfo(holder, "已超出可申购数量");
            }
        }  else {
            hideWarnInfo(holder);
        }
    }
    
    private void hideWarnInfo(ViewHolder holder) {
        holder.warnLayout.setVisibility(View.GONE);
        holder.warnText.setText("");
    }
    
    private void showWarnInfo(ViewHolder holder, String warnInfo) {
        holder.warnLayout.setVisibility(View.VISIBLE);
        holder.warnText.setText(warnInfo);
        
        // 设置字体颜色和背景
        holder.warnText.setTextColor(ThemeManager.getColor(getContext(), R.color.btn_text_color));
        holder.warnText.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value));
        // Focus moves back to the quantity box so the user can correct the value straight away.
        holder.amountEdit.requestFocus();
    }

    @SuppressLint("HandlerLeak")
    public class MyHandler extends Handler
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
            case HANDLER_LOGIN_FIRST:
                ToastUtil.makeText(getContext(), getContext().getResources()
                        .getString(R.string.login_first), 4000, 1).show();
                break;
            case TODAY_NO_NEW_STOCK: //当天无新股
                content.setVisibility(View.GONE);
                tvNoNewStock.setVisibility(View.VISIBLE);
                break;
            case UPDATE_NEW_STOCK_ED: //更新可申购数量
                // An empty or missing text means the quota table had no rows, so a placeholder
                // replaces the quota text. The list is redrawn either way so that hints pick up
                // the new quotas.
                if (null == msg.obj || TextUtils.isEmpty(msg.obj.toString())) {
                    sgEd.setText(getResources().getString(R.string.xgsgpl_shizhi_empty));
                } else {
                    sgEd.setText(msg.obj.toString());
                }
                sgAdapter.notifyDataSetChanged();
                break;
            case UPDATE_NEW_STOCK_LIST: //更新新股列表
                // Gives the adapter the current stockList reference, then reveals the list, the
                // content area and the one-key button.
                sgAdapter.setItemListData(stockList);
                sgAdapter.notifyDataSetChanged();
                list.setVisibility(View.VISIBLE);
                if (oneKeySG != null) {
                    oneKeySG.setVisibility(View.VISIBLE);
                }
                content.setVisibility(View.VISIBLE);
                break;
            case SHOW_TIP_MSG_DIALOG: //弹出提示信息dialog
                StuffTextStruct text = (StuffTextStruct) msg.obj;
                handleErrorDialog(text);
                break;
            case SHOW_RESULT_DIALOG: //弹出结果结果对话框
                StuffTextStruct resultText = (StuffTextStruct) msg.obj;
                handleResultDialog(resultText);
                break;
            // Sent when any result dialog is dismissed: it clears every tick and quantity but
            // keeps the quotas.
            case RESET_LIST_ITEM: //重置某一行信息，勾选为未勾选、清空数量
                resetPage();
                break;
            // Sent after each quantity edit; the button follows isButtonClickble.
            case BUTTON_IS_ENABLE:
                if (isButtonClickble()) {
                    sgBtn.setEnabled(true);
                } else {
                    sgBtn.setEnabled(false);
                }
                break;
            case SHOW_IPO_NEW_RULES:
                showIPONewrulesDialog();
                break;
            case SHOW_SGTIME_TIP_INFO://显示申购窗口时间提示
                showSGtips();
                break;
            case SHOW_RESULT_DIALOG_FAILED:
                handleResultDialogFailed((StuffTextStruct) msg.obj);
            break;
            case SHOW_RESULT_DIALOG_SUCCESS:
                handleResultDialogSuccess((StuffTextStruct) msg.obj);
                break;
            }
        }

    }
    /**
     * 请求系统提示信息，收到后解码并弹框显示
     */
    public DataReceiver mPromptInfo = new BaseNetWorkClient() {
        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct instanceof StuffTextStruct) {
                StuffTextStruct text = (StuffTextStruct) struct;
                final String info = text.getContent();
                String str = info;
                if (!TextUtils.isEmpty(str)) {
                    try {
                        // The check looks only at the ending, but replace changes every occurrence
                        // of %3d in the string.
                        if (str.endsWith("%3d")) {
                            str = str.replace("%3d", "=");
                        }
                        byte[] b = Base64Weituo.decode(str, 0);
                        // If decoding throws, str keeps its last value: the text after the %3d
                        // replacement but before decoding.
                        str = new String(b, "gb2312");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final String fnotice = str;
                post(new Runnable() {
                    @Override
                    public void run() {
                        showInfoDialog(fnotice);
                    }
                });
            }
        }

        @Override
        public void request() {
            MiddlewareProxy.request(3846, 20445, getInstanceid(), "");
        }
    };
    private void showInfoDialog(String info) {
        // Empty prompts produce no dialog, which also covers a failed request that returned no
        // content.
        if (null == info || "".equals(info)) {
            return;
        }
        String title = getResources().getString(R.string.system_info);
        String btnText = getResources().getString(R.string.button_ok);
        final Dialog dlg = DialogFactory.createOneBtnDialog(getContext(), title, info,btnText);

        Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dlg != null) {
                    dlg.dismiss();
                }

            }
        });

        // Like showTimeTipsDialog, the dialog is only shown while the host is resumed; otherwise
        // it is dropped.
        if (MiddlewareProxy.getHexin() == null || !MiddlewareProxy.getHexin().isHexinResume()) {
            return;
        }

        dlg.show();
    }

    //处理当日新股申购额度
    public void handleXGEDData(StuffTableStruct table) {
        // A table without headers or rows still sends UPDATE_NEW_STOCK_ED, with no text, so the
        // placeholder appears.
        int[] headId = table.getTableHeadId();
        int row = table.getRow();
        if (headId == null || headId.length == 0 || row <= 0) {
            handler.sendEmptyMessage(UPDATE_NEW_STOCK_ED);
            return;
        }
        isHaveSGED = true;
        // The market column is STOCK_MARKET2 when present, otherwise STOCK_MARKET_CODE.
        String group[] = table.getData(STOCK_MARKET2);
        if (null == group) {
            group = table.getData(STOCK_MARKET_CODE);
        }

        String ed[] = table.getData(PSED);
        String gdzhData[] = table.getData(GDZH);
        // Each row's market type picks a slot: type 2 sets the SH quota and gdzh[0], type 1 sets
        // SZ and gdzh[1], type 3 sets KCB and gdzh[2]. For example, rows of type 2 with 5000 and
        // type 1 with 3000 give SH 5000 and SZ 3000. A missing column stops the loop at once and
        // leaves earlier values in place.
        for (int i = 0; i < row; i++) {
            if (null == group || null == ed || null == gdzhData) {
                break;
            }
            // Unparseable quota text becomes 0.
            long sgEd = NumberParser.parseLong(ed[i], 0L);
            int market = WeiTuoUtil.getMarketTypeByName(group[i]);
            if (2 == market) {
                // 上证
                gdzh[0] = gdzhData[i];
                sgAdapter.setSgSHED(sgEd);
            } else if (1 == market) {
                gdzh[1] = gdzhData[i];
                sgAdapter.setSgSZED(sgEd);
            } else if (3 == market) {
                gdzh[2] = gdzhData[i];
                sgAdapter.setSgKCBED(sgEd);
            }

        }
       
        // KCB still at -1 means no type 3 row was seen, so the two-value text (SH and SZ) is used;
        // otherwise the three-value text lists SH, KCB and SZ.
        String apInfo= sgAdapter.getSgKCBED() != -1 ? 
        		String.format(HexinApplication.getHxApplication().getString(R.string.stock_apply_limitinfo_kcb)
        				, String.valueOf(sgAdapter.getSgSHED()), String.valueOf(sgAdapter.getSgKCBED()), String.valueOf(sgAdapter.getSgSZED()))
        		:String.format(HexinApplication.getHxApplication().getString(R.string.stock_apply_limitinfo)
        				, String.valueOf(sgAdapter.getSgSHED()),String.valueOf(sgAdapter.getSgSZED()));
        
        //预填申购数量
        if (isShowSgsl && stockList != null)
        {
            for (int i = 0; i < stockList.size(); i++)
            {
                StockItem item = stockList.get(i);
                long amount = getVilableCountInt(item);
                String new_purchase_amount = "";
                if (amount > 0)
                {
                    selectedItem.set(i, true);
                    new_purchase_amount = String.valueOf(amount);
                }
                else {
                	selectedItem.set(i, false);
                }
                item.purchaseAmount = new_purchase_amount; 
            }
        }
        
        Message msg = new Message();
        msg.what = UPDATE_NEW_STOCK_ED;
        msg.obj = apInfo;
        handler.sendMessage(msg);
    }

    //处理当日每行数据
    public void handleNewStockList(StuffTableStruct table) {
        // An empty table shows the no-new-stock text and leaves the previous stockList and
        // selections untouched.
        int row = table.getRow();
        if (row == 0) {
            handler.sendEmptyMessage(TODAY_NO_NEW_STOCK);
            return;
        }
        // A fresh list plus a cleared selectedItem keeps both lists the same length; the adapter
        // picks up the new list only when UPDATE_NEW_STOCK_LIST is handled.
        stockList = new ArrayList<StockItem>();
        selectedItem.clear();
        for (int i = 0; i < row; i++) {
            StockItem stockItem = new StockItem();
            final int length = DATA_IDS.length;
            for (int j = 0; j < length; j++) {
            	int id = DATA_IDS[j];
                String[] data = table.getData(DATA_IDS[j]);
                // A column missing from this table is skipped, leaving that StockItem field null;
                // getMarket later turns null market fields into "".
                if (null == data) {
                    continue;
                }
                switch (id) {
                case STOCK_CODE:
                    stockItem.stockCode = data[i];
                    break;
                case STOCK_NAME:
                    stockItem.stockName = data[i];
                    break;
                case STOCk_PRICE:
                    stockItem.stockPrice = data[i];
                    break;
                case STOCK_MARKET:
                    stockItem.market = data[i];
                    break;
                case STOCK_MARKET2:
                    stockItem.market = data[i];
                    break;
                case STOCK_MARKET_CODE:
                    stockItem.marketCode = data[i];
                    break;
                case SG_TOP_LIMIT:
                    stockItem.maxQuota = data[i];
                    break;
                case SG_BOTTOM_LIMIT:
                    stockItem.minUnit = data[i];
                    break;
                default:
                     break;
                }
            }
            //显示数量和规则，预填写面板
            selectedItem.add(isShowSgsl);
            if (isShowSgsl)
            {
                // If the quota table has not arrived yet, every market quota is 0 (KCB -1 counts
                // as 0), so the amount is 0 and the row is left unticked with an empty box.
                long amount = getVilableCountInt(stockItem);
                String new_purchase_amount = "";
                if (amount > 0)
                {
                    new_purchase_amount = String.valueOf(amount);
                }
                else {
                	selectedItem.set(i, false);
                }
                stockItem.purchaseAmount= new_purchase_amount; 
            }
            stockList.add(stockItem);
        }
        // Posted rather than applied here because the adapter and views must change on the
        // handler's thread.
        handler.sendEmptyMessage(UPDATE_NEW_STOCK_LIST);
    }

    public void handleErrorDialog(StuffTextStruct text) {
        String content = text.getContent();
        showTipMsg(content);
    }

    public void handleResultDialog(StuffTextStruct text) {
        String title = "新股申购结果";
        // The server separates lines with '_', and each one becomes a line break in the dialog.
        String content = text.getContent().replace('_', '\n');
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), title, content, "确定");
        dialog.show();
        //操作按钮
        Button yesBtn = (Button) dialog.findViewById(R.id.ok_btn);
        yesBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Dismissing the dialog, by button or otherwise, resets every row for the next batch.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            public void onDismiss(DialogInterface dialog) {
                //重置界面
                handler.sendEmptyMessage(RESET_LIST_ITEM);
            }
        });
    }
    
    private void handleResultDialogFailed(StuffTextStruct text) {
        String title = "申购结果";
        String content = text.getContent().replace('_','\n');
        final Dialog dialog = DialogFactory.createOneBtnDialog(getContext(), title, content, "确定");
        dialog.show();
        //操作按钮
        Button yesBtn = (Button) dialog.findViewById(R.id.ok_btn);
        yesBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                //重置界面
                handler.sendEmptyMessage(RESET_LIST_ITEM);
            }
        });
    }
    /**
     * Success dialog for a non-zero mSgResulttype. cancel_btn only closes it, while ok_btn also
     * opens the day's orders page: isXY navigates to frame 2664 with a type-5 parameter and goto
     * frame 2651, and other pages go to 2610. Either way, dismissal resets the page.
     */
    public void handleResultDialogSuccess(StuffTextStruct text) {
        String title = "申购结果";
        String content = text.getContent().replace('_', '\n');
        View view = inflater.inflate(R.layout.dialog_xgsg_yjsg, null);
        final Dialog dialog = DialogFactory.createViewDialog(getContext(), title, view, "确定", "查看当日委托",
                false);
        TextView mContent = (TextView) view.findViewById(com.evtanix.R.id.content);
        mContent.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView mTip = (TextView) view.findViewById(R.id.tip);
        mContent.setText(content);
        String tipContent ="提交申购并不一定申购成功，若当日委托中为‘废单’‘无效’等状态，请尝试重新申购\n";
        mTip.setText(tipContent);
        //操作按钮
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button confrimBtn = (Button) dialog.findViewById(R.id.ok_btn);
        
        confrimBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                EQGotoFrameAction action;
                if (isXY)
                {
                    action = new EQGotoFrameAction(0, 2664);
                    action.setParam(new EQGotoParam(5, 2664));
                    action.setGotoFrameId(2651);
                }
                else {
                    action = new EQGotoFrameAction(0, 2610);
                }
                MiddlewareProxy.executorAction(action);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //重置界面
                handler.sendEmptyMessage(RESET_LIST_ITEM);
            }
        });
        dialog.show();
    }

    public boolean isFirstShowTipDialog() {
        // The account number comes from the current account when there is one, else from the
        // auto-relogin manager. Without a current account and without a login it starts the login
        // redirect and returns false.
        WeituoUserInfoManager userManager = WeituoUserInfoManager.getInstance(getContext());
        String accountNo = "";
        WeituoAccount current = userManager.getCurrentAccount();
        if(current == null){
            // 使用交易账户userId;
            if(!MiddlewareProxy.getmRuntimeDataManager().isLoginState()){
                // 跳转的weituo账号登录页面
                gotoWeituoLoginFirst();
                return false;
            }
            TransAutoReloginManager manager = TransAutoReloginManager.getInstance(getContext());
            accountNo = manager.getWeiTuoAccount();
        }else{
            accountNo = current.accountNo;
        }
        // The account number is stored as both key and value, so this returns true exactly once
        // per account and false on every later call.
        String accountInfo = PreferenceHelper.getString(getContext(), "_sp_pl_ipo_tip", accountNo);
        if (TextUtils.isEmpty(accountInfo)) {
            PreferenceHelper.saveString(getContext(), "_sp_pl_ipo_tip", accountNo, accountNo);
            return true;
        }
        return false;
    }

    /*
     * 判断申购按钮是否可点击
     */
    public boolean isButtonClickble() {
        // True only when a quota table has arrived and at least one ticked row parses to a
        // positive whole number; for example ticked rows holding "" and "500" count one and enable
        // the button.
        if (this.isHaveSGED) {
            int selectedNum = 0;
            for (int i = 0; i < selectedItem.size(); i++) {
                boolean ischecked = selectedItem.get(i);
                if (ischecked) {
                    int number = 0;
                    try {
                        number = Integer.parseInt(stockList.get(i).purchaseAmount);
                    } catch (NumberFormatException e) {
                    }
                    if (number > 0) {
                        selectedNum++;
                    }
                }
            }
            if (selectedNum > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void lock() {

    }

    @Override
    public int OnNotifyProcess(String string) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    public int getInstanceid() {
        // Registers this page so that responses to requests sent with the returned id reach
        // receive; a full registry gives -1.
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return id;
    }

    @Override
    public void onClick(View view) {
        if (view == sgBtn) {
            // judgeInput must run first because it builds the fields and confirmMsg that the
            // confirmation dialog and the request read later. The tip request then decides whether
            // an agreement dialog appears before the confirmation.
            if (judgeInput())
            {
                mIPOTipMsgNetwork.request();
            }
            else {
                Toast.makeText(getContext(), "请输入申购数量", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean judgeInput() {
        // All request fields are cleared first, so nothing from a previous batch or from one-key
        // data is left over.
        stockCodes = "";
        stockNames ="";
        stockPrices = "";
        wtsls = "";
        markets = "";
        gdzhs = "";
        confirmMsg = ""; //确认弹窗字符串
        int judge = 0; //是否有选中的新股
        int itemCount = selectedItem.size();
        // Ticked rows whose text is empty, zero or not a whole number are skipped. For example,
        // rows a ("1000", ticked), b (unticked) and c ("500", ticked) give stockCodes "a,c" and
        // wtsls "1000,500".
        for (int i = 0; i < itemCount; i++)
        {
            boolean isSelect = selectedItem.get(i);
            if (isSelect)
            {
                String stockCount = stockList.get(i).purchaseAmount;
                int number = 0;
                try
                {
                    number = Integer.parseInt(stockCount);
                }
                catch (Exception e)
                {
                    number = 0;
                }
                if (number == 0)
                {
                    continue;
                }
                judge++;

                stockCodes = addComma(stockCodes) + stockList.get(i).stockCode; //股票代码
                stockNames = addComma(stockNames) + stockList.get(i).stockName;
                stockPrices = addComma(stockPrices) + stockList.get(i).stockPrice; //股票价格
                wtsls = addComma(wtsls) + stockList.get(i).purchaseAmount; //申购数量

                markets = addComma(markets) + stockList.get(i).market; //市场
                int marketType = WeiTuoUtil.getMarketType(stockList.get(i).marketCode,
                        stockList.get(i).market);
                // The gdzh slot follows the same type mapping as handleXGEDData: type 3 uses index
                // 2, type 2 index 0, type 1 index 1.
                if (3 == marketType) {
                    gdzhs = addComma(gdzhs) + gdzh[2]; //股东账户
                }
                else if (2 == marketType) {
                    gdzhs = addComma(gdzhs) + gdzh[0]; //股东账户
                }
                else if (1 == marketType) {
                    gdzhs = addComma(gdzhs) + gdzh[1]; //股东账户
                }
                // 确认框中显示具体申购信息
                String contentText = "证券名称\t" + stockList.get(i).stockName + "\n" + "申购数量\t"
                        + stockList.get(i).purchaseAmount + "\n" + "\n";
                confirmMsg += contentText;
            }
             
        }
        String initStr = getContext().getResources().getString(R.string.xgsg_pl_submit_dialog_init);
        String extraStr = getContext().getResources().getString(R.string.xgsg_pl_submit_dialog_extra);
        // The fixed opening and closing texts wrap the per-stock lines even when no row qualifies,
        // but the false return then keeps the dialog from opening.
        confirmMsg = initStr + confirmMsg + extraStr;
        if(judge != 0){
            return true;
        }
        return false;
    }
    
    private String addComma(String str) {
        // The first value gets no separator: "" stays "", and "a" becomes "a," before the next
        // value is appended.
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return str + ",";
    }

    private String formatBigNumber(double value) {
        return new DecimalFormat("#0.00").format(value / 10000.0);
    }

    // 新股申购请求
    private String getXGSGRequestText() {
        // Six control pairs: code, price, quantity, gdzh, market and name, each taking the
        // matching comma-joined field. It must run after judgeInput or initOneKeySGData has built
        // those fields.
        StringBuffer sb = new StringBuffer();
        sb.append("ctrlcount").append("=").append(6).append("\n");
        sb.append("ctrlid_0").append("=").append(2102).append("\n");
        sb.append("ctrlvalue_0").append("=").append(stockCodes).append("\n");

        sb.append("ctrlid_1").append("=").append(2127).append("\n");
        sb.append("ctrlvalue_1").append("=").append(stockPrices).append("\n");

        sb.append("ctrlid_2").append("=").append(36615).append("\n");
        sb.append("ctrlvalue_2").append("=").append(wtsls).append("\n");

        sb.append("ctrlid_3").append("=").append(2106).append("\n");
        sb.append("ctrlvalue_3").append("=").append(gdzhs).append("\n");

        sb.append("ctrlid_4").append("=").append(2167).append("\n");
        sb.append("ctrlvalue_4").append("=").append(markets).append("\n");
        
        sb.append("ctrlid_5").append("=").append(STOCK_NAME).append("\n");
        sb.append("ctrlvalue_5").append("=").append(stockNames).append("\n");
        return sb.toString();
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Stores row edits into stockList. getView removes the previous watcher, kept in the edit
     * box's tag, before adding a new one, so a recycled row never writes into the row it showed
     * before.
     */
    public class MyTextWatcher implements TextWatcher {
        public ViewHolder viewHolder;
        
        /**
         * The limit is fixed when the row is bound; after new quotas arrive, the adapter's redraw
         * binds a new watcher with the new limit.
         */
        public long sgLimit;

        public MyTextWatcher(ViewHolder viewHolder, long l) {
            this.viewHolder = viewHolder;
            sgLimit = l;
        }

        public void afterTextChanged(Editable s) {
            // The row index comes from the checkbox tag at the moment of the edit, so it follows
            // recycling as long as getView has updated the tag.
            int position = (Integer) viewHolder.checkBox.getTag();
            stockList.get(position).purchaseAmount = s.toString();
            handler.sendEmptyMessage(BUTTON_IS_ENABLE);
            checkInputLegal(this.viewHolder, this.sgLimit);
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getTodayDate() {
        long time = System.currentTimeMillis();
        Date currentDate = new Date(time);
        // Today's local date as yyyy-MM-dd, shown once in sgDate when init runs.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = formatter1.format(currentDate);
        return dateString;
    }

    /**
     * Fetches today's new-stock list. The page registers it separately, so the list response
     * arrives in this receive and not in the page's receive.
     */
    public class NewStockPLNetWorkClientTask extends NetWorkClientTask {
        public ScheduledFuture<?> schedulaed = null;
        public long delay = 10; //10MS;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private NewStockPLNetWorkClientTask() {
        }

        private int getNewStockPLId() {
            int id = -1;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;

        }

        /**
         * Both modes use frame 3846 and page 20437 with a filter value read from resources; isXY
         * adds a second control with value rzrq before that filter.
         */
        @Override
        public void request() {
            if (isXY) {
                MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, TODAY_NEWSTOCK_PAGEID,
                        getNewStockPLId(), "ctrlcount=2\nctrlid_0=2016\nctrlvalue_0=rzrq\nctrlid_1=2018\nctrlvalue_1="
                                + getResources().getString(R.string.xgsg_pl_filter_kzz));
            }
            else {
                MiddlewareProxy
                        .request(
                                TODAY_NEWSTOCK_FRAMEID,
                                TODAY_NEWSTOCK_PAGEID,
                                getNewStockPLId(),
                                "ctrlcount=1\nctrlid_0=2018\nctrlvalue_0="
                                        + getResources()
                                        .getString(R.string.xgsg_pl_filter_kzz));
            }
        }

        @Override
        public void onRemove() {
            //在界面销毁的时候注销掉
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancel(schedulaed, true);
            schedulaed = null;
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            // Only table structs are handled; anything else sent to this task is ignored.
            if (struct != null && struct instanceof StuffTableStruct) {
                StuffTableStruct table = (StuffTableStruct) struct;
                //当天新股列表
                handleNewStockList(table);
            }
        }
    }

    /**
     * One row of the new-stock table, with every value kept as the server's text. purchaseAmount
     * holds the quantity box text, and "" means nothing entered.
     */
    public class StockItem {
        public String marketCode;
        public String market; // 市场，上海，深圳，科创板
        public String stockCode; //股票代码
        public String stockName; //股票名称
        public String stockPrice; //股票价格
        public String purchaseAmount; // 申购数量
        public String maxQuota; //申购上限
        public String minUnit; //申购单位
    }

    public static class ViewHolder {
        public LinearLayout stockLayout; //整行布局
        public ImageView marketImage; //市场图标
        public TextView stockNameView; //股票名称
        public TextView stockCodeView; //股票代码
        public TextView priceView; //价格
        public TextView limitView; //申购限制
        public TextView infoView; //申购信息
        public EditText amountEdit; //申购数量编辑框
        public CheckBox checkBox; //是否申购复选框
        public LinearLayout amountLayout; //申购布局
        public View dashLine; //虚线
        public LinearLayout warnLayout;//警示信息布局
        public TextView warnText;//警示信息
        public TextView buyTopText;//申购上限String
        public TextView buyBottomText;//申购下限String
        public TextView buyAmountText;//申购数量String
        public View vLine;    //竖线1
        public View vLine1;   //竖线2
        public View vLine2;   //竖线3
    }

    /**
     * Returns the market icon for a row: type 3, 2 and 1 each have a drawable, and any other type
     * gives 0, which leaves the icon empty. Null market fields are replaced by "" in stockList
     * before the lookup.
     */
    private int getMarket(int postion) {
        int market;
        String marketName = stockList.get(postion).market;
        String code = stockList.get(postion).marketCode;
        
        if (TextUtils.isEmpty(marketName)) {
            stockList.get(postion).market = "";
            marketName = "";
        }
        if(TextUtils.isEmpty(code)) {
            stockList.get(postion).marketCode = "";
            code = "";
        }
        market = WeiTuoUtil.getMarketType(code, marketName);
        int Id = 0;
        if (3 == market) {
            // 科创板
            Id = R.drawable.market_sign_ke;
        }
        else if (2 == market) {
            // 上海
            Id = R.drawable.market_sign_hu;
        }
        else if (1 == market) {
            Id = R.drawable.market_sign_shen;
        }
        return Id;
    }

    /**
     * List adapter that also stores the per-market quotas. SH and SZ start at 0, and KCB starts at
     * -1 until a type 3 quota row arrives. After UPDATE_NEW_STOCK_LIST, newStockList is the same
     * object as stockList.
     */
    public class XinGuSGAdapter extends BaseAdapter {

        public long sgSHED;
        public long sgSZED;
        public long sgKCBED = -1;

        public ArrayList<StockItem> newStockList = new ArrayList<StockItem>();

        // 列表总数
        @Override
        public int getCount() {
            if (null == newStockList) {
                return 0;
            }
            return newStockList.size();
        }

        // 根据position获取item对象
        @Override
        public Object getItem(int position) {
            if (null == newStockList || newStockList.size() == 0) {
                return null;
            }
            return newStockList.get(position);
        }

        // 根据position获取item id
        @Override
        public long getItemId(int position) {
            if (null == newStockList || newStockList.size() == 0) {
                return 0;
            }
            return position;
        }

        // 根据position获取item view
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.page_weituo_xingu_shengou_pl_item_new, null);
                holder.checkBox = (CheckBox) view.findViewById(R.id.cbState);//申购复选框
                holder.checkBox.setFocusable(false);
                holder.checkBox.setFocusableInTouchMode(false);
                holder.amountLayout = (LinearLayout) view.findViewById(R.id.amountLay);//申购数量布局
                holder.marketImage = (ImageView) view.findViewById(R.id.ivStockMarket);//市场小图标
                holder.stockNameView = (TextView) view.findViewById(R.id.tvStockName);//股票名称
                holder.stockCodeView = (TextView) view.findViewById(R.id.tvStockCode);//股票代码
                holder.priceView = (TextView) view.findViewById(R.id.tvPrice);//价格
                holder.limitView = (TextView) view.findViewById(R.id.tvSGSX);//申购上限
                holder.infoView = (TextView) view.findViewById(R.id.tvSGXX);//申购最小单位
                holder.amountEdit = (EditText) view.findViewById(R.id.tvAmount);//申购数量
                holder.dashLine = view.findViewById(R.id.v_dashline);//虚线
                holder.stockLayout = (LinearLayout) view.findViewById(R.id.stock_layout);//整个item的textview的布局
                holder.warnLayout = (LinearLayout) view.findViewById(R.id.llyt_warninfo);
                holder.warnText = (TextView) view.findViewById(R.id.tv_warn);//警告
                holder.buyTopText = (TextView) view.findViewById(R.id.buy_top_text);//申购上限String
                holder.buyBottomText = (TextView) view.findViewById(R.id.buy_bottom_text);//申购下限String
                holder.buyAmountText = (TextView) view.findViewById(R.id.buy_amount_text);//申购数量String
                holder.vLine = view.findViewById(R.id.vline);
                holder.vLine1 = view.findViewById(R.id.vline1);
                holder.vLine2 = view.findViewById(R.id.vline2);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            StockItem stockItem = newStockList.get(position);
            holder.marketImage.setImageResource(getMarket(position));//设置市场小图标
            holder.stockNameView.setText(stockItem.stockName);
            //设置黑色
            holder.stockNameView.setTextColor(darkColor);
            holder.stockCodeView.setText(stockItem.stockCode);
            //设置浅灰色
            holder.stockCodeView.setTextColor(lightColor);
            holder.priceView.setText(twoPointPrecicion(stockItem.stockPrice) + "元");
            holder.limitView.setText(transferStockNumber(stockItem.maxQuota));
            holder.limitView.setTextColor(darkColor);
            holder.infoView.setText(stockItem.minUnit + "股");
            holder.infoView.setTextColor(darkColor);
            //设置申购上限和下限
            holder.buyTopText.setTextColor(darkColor);
            holder.buyBottomText.setTextColor(darkColor);
            //设置申购数量textView
            holder.buyAmountText.setTextColor(lightColor);

            // The tag carries the position into CheckAreaOnclickListener and MyTextWatcher.
            holder.checkBox.setTag(position);
            holder.checkBox.setChecked(selectedItem.get(position));
            // 判断是否已点击，如果已点击，显示申购数量布局，否则隐藏
            if (selectedItem.get(position)) {
                holder.checkBox.setChecked(true);
                holder.amountLayout.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setChecked(false);
                holder.amountLayout.setVisibility(View.GONE);
            }
            // The hint shows the available amount and the minimum unit, so it changes whenever
            // quotas are updated and the list is redrawn.
            holder.amountEdit.setHint(getVilableCount(stockItem));
            holder.amountEdit.setHintTextColor(lightColor);
            holder.amountEdit.setTextColor(yellowColor);
            // The watcher is swapped before setText so that filling the box for this row does not
            // write into another row's purchaseAmount.
            if (holder.amountEdit.getTag() != null) {
                holder.amountEdit.removeTextChangedListener((MyTextWatcher)holder.amountEdit.getTag());
            }
            MyTextWatcher textWatcher = new MyTextWatcher(holder,getVilableCountInt(stockItem));
            holder.amountEdit.addTextChangedListener(textWatcher);//数量编辑框监听器
            holder.amountEdit.setTag(textWatcher);
            // setText triggers the new watcher, which writes the same value back, posts
            // BUTTON_IS_ENABLE and shows or hides the warning for the value just filled in.
            holder.amountEdit.setText(stockList.get(position).purchaseAmount);

            // 整个item事件监听的放大
            holder.stockLayout.setOnClickListener(new CheckAreaOnclickListener(holder));
            
            // Software layer for the dashed divider line.
            holder.dashLine.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            holder.dashLine.setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.textview_virtual_line_shape));
            
            holder.vLine.setBackgroundColor(lineColor);
            holder.vLine1.setBackgroundColor(lineColor);
            holder.vLine2.setBackgroundColor(lineColor);
            view.setBackgroundResource(itemBg);
            
            return view;
        }

        public long getSgSZED() {
            return sgSZED;
        }

        public void setItemListData(ArrayList<StockItem> newStocks)
        {
            if (newStocks == null)
            {
                return;
            }
            if (newStockList.size() > 0)
            {
                newStockList.clear();
            }
            newStockList = newStocks;
        }

        public void setSgSZED(long sgSZED) {
            this.sgSZED = sgSZED;
        }

        public long getSgSHED() {
            return sgSHED;
        }

        public void setSgSHED(long sgSHED) {
            this.sgSHED = sgSHED;
        }

        public long getSgKCBED() {
            return sgKCBED;
        }

        public void setSgKCBED(long sgKCBED) {
            this.sgKCBED = sgKCBED;
        }

        //条目颜色
        public int darkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        //浅灰色
        public int lightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);

        //黄色
        public int yellowColor = ThemeManager.getColor(getContext(), R.color.yyb_text_distance_color);

        //背景图片
        public int itemBg = 
                ThemeManager.getDrawableRes(getContext(), R.drawable.item_backgroud);
        
        public int lineColor = 
				ThemeManager.getColor(getContext(), R.color.list_divide_color);
    }

    public String transferStockNumber(String source) {
        // Quantities of 10000 or more are shown in units of ten thousand with two decimals rounded
        // half-up, so "15000" gives "1.50万股" and "800" gives "800股". Null gives "", and text that
        // BigDecimal rejects is shown with 股 appended.
        if (source == null) {
            source = "";
        }
        String target = source;
        if (source != null && !"".equals(source)) {
            try {
                BigDecimal number = new BigDecimal(source);
                BigDecimal base = new BigDecimal(10000);
                if (number.compareTo(base) >= 0) {
                    target = (number.divide(base, 2, RoundingMode.HALF_UP)).toString() + "万股";
                } else {
                    target = source + "股";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return source + "股";
            }
        }
        return target;
    }

    public String twoPointPrecicion(String source) {
        // Empty text gives "", and "0" gives "0.00" straight away; other values are parsed as
        // doubles and formatted with two decimals, so "9.5" gives "9.50".
        String target = "";
        if (source == null || "".equals(source)) {
            return target;
        }
        if ("0".equals(source)) {
            return "0.00";
        }
        double i = Double.parseDouble(source);
        DecimalFormat df = new DecimalFormat("#0.00");
        target = df.format(i);
        return target;
    }

    private void gotoWeituoLoginFirst() {
        // The toast goes through the handler, while the navigation to frame 2602 is asked not to
        // run on the UI thread.
        Message msg = new Message();
        msg.what = HANDLER_LOGIN_FIRST;
        handler.sendMessage(msg);
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2602);
        action.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 根据股票信息获取出可以申购的数量
     *
     * @return 可申购数量
     */
    public long getVilableCountInt(StockItem item) {
        // Takes the smaller of the stock's cap and the quota of its market. KCB at -1 counts as 0,
        // and any type other than 2 or 3 uses the SZ quota. A missing or unparseable cap returns
        // the market quota alone; for example a cap of "3000" with SH 5000 gives 3000, and "" with
        // SH 5000 gives 5000.
        int purchaseLimit = 0;
        try {
            purchaseLimit = Integer.parseInt(item.maxQuota);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long limit = 0;
        int market = WeiTuoUtil.getMarketType(item.marketCode, item.market);
        if (3 == market) {
            if (sgAdapter.getSgKCBED() == -1) {
                limit = 0;
            }
            else {
                limit = sgAdapter.getSgKCBED();
            }
        }
        else if (2 == market) {
            limit = sgAdapter.getSgSHED();
        }
        else {
            limit = sgAdapter.getSgSZED();
        }
        if (purchaseLimit == 0) {
            return limit;
        }
        return purchaseLimit > limit ? limit : purchaseLimit;
    }
    
    /**
     * 根据股票信息获取出可以申购的数量
     *
     * @return 可申购数量
     */
    public String getVilableCount(StockItem item) {
        // Same calculation as getVilableCountInt, but returned as the hint text together with the
        // row's minUnit.
        int purchaseLimit = 0;
        try {
            purchaseLimit = Integer.parseInt(item.maxQuota);
        } catch (Exception e) {
            e.printStackTrace();
        }
        long limit = 0;
        int market = WeiTuoUtil.getMarketType(item.marketCode, item.market);
        if (3 == market) {
            if (sgAdapter.getSgKCBED() == -1) {
                limit = 0;
            }
            else {
                limit = sgAdapter.getSgKCBED();
            }
        }
        else if (2 == market) {
            limit = sgAdapter.getSgSHED();
        }
        else {
            limit = sgAdapter.getSgSZED();
        }
        return purchaseLimit == 0 ? String.format("可申购%s股(最小申购单位%s股)", limit, item.minUnit) 
                : String.format("可申购%s股(最小申购单位%s股)", purchaseLimit > limit ? limit : purchaseLimit, item.minUnit);
    }
    
    public void resetPage()
    {
        for (int i = 0; i < selectedItem.size(); i++)
        {
            selectedItem.set(i, false);
            stockList.get(i).purchaseAmount="";
        }
        sgAdapter.notifyDataSetChanged();
    }
    
    public void sendNewStockPurchase()
    {
        if (isXY)
        {
            MiddlewareProxy.request(3055, XY_WEITUO_XGSG_PAGEID,
                    getInstanceid(), getXGSGRequestText());
        }
        else {
            MiddlewareProxy.request(3055, WEITUO_XGSG_PAGEID,
                    getInstanceid(), getXGSGRequestText());
        }
    }

    @Deprecated
    public void showSgslandChecked(XinGuSGAdapter adapter) {
        new StockItem();
        for (int i = 0; i < adapter.getCount(); i++) {
            StockItem item = (StockItem) adapter.getItem(i);
            ViewHolder holder = (ViewHolder) adapter.getView(i, null, null).getTag();
            String amount = item.purchaseAmount;
            if (amount != null && !"".equals(amount) && Integer.parseInt(item.purchaseAmount) != 0) {
                holder.checkBox.setChecked(true);
            }
            adapter.getView(i, null, null).setTag(holder);
        }
    }
    
    /**
     * Asked just before the confirmation dialog. When control 3131 trims to "1", an agreement
     * dialog built from controls 3130 (title) and 3132 (content) comes first; any other value goes
     * straight to the confirmation. Responses that are not control structs produce no dialog.
     */
    public DataReceiver mIPOTipMsgNetwork = new BaseNetWorkClient() {
        @Override
        public void request() {
            MiddlewareProxy.request(3846, 22531, getInstanceid(), null);
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            if (struct == null) {
                return;
            }
            if (struct instanceof StuffCtrlStruct) {
                StuffCtrlStruct mStuffCtrlStruct = (StuffCtrlStruct) struct;
                String result = mStuffCtrlStruct.getCtrlContent(3131);
                if (!TextUtils.isEmpty(result) && "1".equals(result.trim())) {
                    final String tipTitle = mStuffCtrlStruct.getCtrlContent(3130);
                    final String tipContent = mStuffCtrlStruct.getCtrlContent(3132);
                    // Posted so that dialog creation runs on the view's thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showIPOTipMsgDialog(tipTitle, tipContent);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showMessageDialog();
                        }
                    });
                }
            }
        }
    };

    private void showIPONewrulesDialog() {
        // First-use rules dialog, scheduled by init through SHOW_IPO_NEW_RULES.
        final HexinDialog oneBtnDialog = DialogFactory.createOneBtnDialog(getContext(), getResources()
                .getString(R.string.ipo_new_rules_tiltle), getResources().getString(
                R.string.ipo_new_rules_content), getResources().getString(R.string.button_ok));
        Button okBtn = (Button) oneBtnDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (oneBtnDialog != null) {
                    oneBtnDialog.dismiss();
                }
            };
        });
        oneBtnDialog.show();
    }
    private void showIPOTipMsgDialog(String title, String content){
        // Empty content shows nothing at all, and in that case the confirmation dialog does not
        // open either.
        if(content == null || "".equals(content)){
            return;
        }
        // 使用带checkbox的提示框.
        LayoutInflater li = LayoutInflater.from(getContext());
        View con = li.inflate(R.layout.component_checkbox_content_view, null);
        TextView mContent = (TextView) con.findViewById(com.evtanix.R.id.content);
        mContent.setText(content);
        mContent.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        //设置正文中打勾文字
        TextView checkText  = (TextView)con.findViewById(R.id.checkbox_text);
        checkText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        checkText.setText(getContext().getResources().getString(R.string.kzz_sg_check_dialog_confrim_text) );
        CheckBox checkBox = (CheckBox) con.findViewById(R.id.check_box);
        final HexinDialog dialog = DialogFactory.createCustomViewDialog(getContext(), title, con, getContext().getResources().getString(R.string.button_cancel), null,
                getContext().getResources().getString(R.string.button_ok));
        final Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        // OK starts disabled because the checkbox listener only reacts to changes; ticking the box
        // enables OK and unticking disables it again.
        okBtn.setEnabled(false);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                    // Passing this dialog leads to the same confirmation used when no agreement is
                    // needed.
                    showMessageDialog();
                }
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
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    okBtn.setEnabled(true);
                    okBtn.setClickable(true);
                    okBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                } else {
                    okBtn.setEnabled(false);
                    okBtn.setClickable(false);
                    okBtn.setTextColor(Color.GRAY);
                }
            }
        });
        checkBox.setChecked(false);
        dialog.show();
    }

    public void showTipMsg(String showText) {
        // Plain notice dialog used for server errors and for the one-key case where nothing can be
        // bought.
        HexinDialog dialog = DialogFactory.createOneBtnDialog(getContext(), getResources().getString(R.string.notice), showText, getResources().getString(R.string.label_ok_key));
        dialog.show();
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            };
        });
    }
    
    private void showMessageDialog() {
        // Shows whatever confirmMsg was built last, so judgeInput or the one-key path must have
        // run first; confirming sends the fields built along with it.
        String title = getContext().getString(R.string.xgsg_pl_submit_dialog_title);
        final HexinDialog confirmDialog = DialogFactory.createTwoBtnDialog(getContext(), title, (CharSequence) confirmMsg , "取消", "确认申购");
        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            };
        });
        Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                sendNewStockPurchase();
            }
        });
                confirmDialog.show();
    }
    /**
     * 一键申购二次确认对话框
     */
    public void showOneKeySGDialog() {
        // initOneKeySGData builds the request fields first; the loop below only builds the text,
        // numbering purchasable stocks from 1.
        initOneKeySGData();
        String contentTip = getContext().getString(R.string.xgsg_pl_one_key_dialog_tip);
        confirmMsg = "";
        confirmMsg += "请确认您的申购信息：\n";
        int num = 1;
        boolean hasNewStock = false;
        int size = stockList.size();
        // 整理需要申购的信息
        for (int i = 0; i < size; i++) {
            StockItem item = stockList.get(i);
            long marketValue = 0;
            int market = WeiTuoUtil.getMarketType(item.marketCode, item.market);
            // KCB at -1 is treated as 0 here so the row is left out; initOneKeySGData skips the
            // same rows through its <=0 test.
            if (3 == market) {
                if (sgAdapter.getSgKCBED() == -1) {
                    marketValue = 0;
                }
                else {
                    marketValue = sgAdapter.getSgKCBED();
                }
            }
            else if (2 == market) {
                marketValue = sgAdapter.getSgSHED();
            }
            else {
                marketValue = sgAdapter.getSgSZED();
            }
            // Only rows with a positive amount are listed; for example a cap of "10000" with an SZ
            // quota of 3000 lists 3000.
            if (getCanBuyAmount(item.maxQuota, marketValue) > 0) {
                String text = String.format(HexinApplication.getHxApplication().getString(R.string.sgxg_yjsg_content), String.valueOf(num++), item.stockName, item.stockCode, String.valueOf(getCanBuyAmount(item.maxQuota, marketValue)));
                confirmMsg = confirmMsg + text;
                hasNewStock = true;
            }
        }

        // With nothing to buy only a notice appears; the fields built by initOneKeySGData stay but
        // nothing is sent.
        if (!hasNewStock) {
            showTipMsg("暂无可以申购的新股");
            return;
        }

        View view = inflater.inflate(R.layout.dialog_xgsg_yjsg, null);
        final Dialog dialog = DialogFactory.createViewDialog(getContext(), "一键申购确认",view, "取消", "确定",
                true);
        TextView mContent = (TextView) view.findViewById(com.evtanix.R.id.content);
        mContent.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        TextView mTip = (TextView) view.findViewById(R.id.tip);
        mContent.setText(confirmMsg);
        mTip.setText(contentTip);
        //操作按钮
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button confrimBtn = (Button) dialog.findViewById(R.id.ok_btn);
        confrimBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // 发送申购
                sendNewStockPurchase();
            }
        });
        dialog.show();
    }
    
    /**
     * 预处理一键申购数据
     */
    private void initOneKeySGData() {
        // Resets the six request fields and refills them from every row that has a buyable amount,
        // ignoring ticks and typed quantities.
        stockCodes = "";    //申购股票代码
        stockNames = "";    //申购股票名称
        stockPrices = "";   //申购股票价格
        wtsls = "";         //申购数量
        gdzhs = "";         //股东账号
        markets = "";       //市场 

        int size = stockList.size();
        for (int i = 0; i < size; i++) {
            StockItem item = stockList.get(i);
            int market = WeiTuoUtil.getMarketType(item.marketCode, item.market);
            if (3 == market) {
                // The KCB quota may still be -1, and getCanBuyAmount then returns -1 or 0, so this
                // test uses <=0; the SH and SZ quotas start at 0.
                if (getCanBuyAmount(item.maxQuota, sgAdapter.getSgKCBED())<=0) {
                    continue;
                }
            }
            else if (2 == market) {
                if (getCanBuyAmount(item.maxQuota, sgAdapter.getSgSHED())==0) {
                    continue;
                }
            }
            else {
                if (getCanBuyAmount(item.maxQuota, sgAdapter.getSgSZED())==0) {
                    continue;
                }
            }
            // Every field except stockCodes gets a trailing comma unless the row is the last in
            // stockList; stockCodes uses addComma instead. With two buyable rows a and b,
            // stockCodes becomes "a,b" and stockNames gets "a-name,b-name".
            if (i != size - 1) {
                // 不是最后一项，添加逗号
                stockCodes = addComma(stockCodes) + item.stockCode; //股票代码
                stockNames += item.stockName + ",";        //申购股票名称
                stockPrices += item.stockPrice + ",";   //申购股票价格
                markets += item.market + ","; //市场
                
                if (3 == market) {
                    wtsls += getCanBuyAmount(item.maxQuota, sgAdapter.getSgKCBED()) + ",";        //申购数量
                    gdzhs += gdzh[2] + ","; //股东账号
                }
                else if (2 == market) {
                    wtsls += getCanBuyAmount(item.maxQuota, sgAdapter.getSgSHED()) + ",";        //申购数量
                    gdzhs += gdzh[0] + ","; //股东账号
                }
                else {
                    wtsls += getCanBuyAmount(item.maxQuota, sgAdapter.getSgSZED()) + ",";        //申购数量
                    gdzhs += gdzh[1] + ","; //股东账号
                }
            } else {
                stockCodes = addComma(stockCodes) + item.stockCode; //股票代码
                stockNames += item.stockName;        //申购股票名称
                stockPrices += item.stockPrice;   //申购股票价格
                markets += item.market; //市场 
                if (3 == market) {
                    wtsls += getCanBuyAmount(item.maxQuota, sgAdapter.getSgKCBED());        //申购数量
                    gdzhs += gdzh[2]; //股东账号
                }
                else if (2 == market) {
                    wtsls += getCanBuyAmount(item.maxQuota, sgAdapter.getSgSHED());        //申购数量
                    gdzhs += gdzh[0]; //股东账号
                }
                else {
                    wtsls += getCanBuyAmount(item.maxQuota, sgAdapter.getSgSZED());        //申购数量
                    gdzhs += gdzh[1]; //股东账号
                }
            }
        }
    }
    
    /**
     * 从最大申购数额和可申购额度计算可申购数量
     * 
     * @param strMaxQuota 单只最大申购数量字符串
     * @param marketValue 可申购额度数量
     * @return 可申购数量
     */
    public long getCanBuyAmount(String strMaxQuota, long marketValue) {
        // A missing, empty, unparseable or zero cap returns the market value unchanged; otherwise
        // the smaller of the two is returned. For example ("10000", 5000) gives 5000, (null, 3000)
        // gives 3000, and ("2000", -1) gives -1.
        int maxQuota = 0;
        if (strMaxQuota != null && !"".equals(strMaxQuota)) {
            try {
                maxQuota = Integer.parseInt(strMaxQuota);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        if(maxQuota == 0){
            return marketValue;
        }else{
            return Math.min(maxQuota, marketValue);
        }
    }

}
