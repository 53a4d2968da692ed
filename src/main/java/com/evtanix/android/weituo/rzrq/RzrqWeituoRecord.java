/*
 * A draggable table view for margin-trading records: its mode comes from pageStyle (an XML
 * attribute) and pageType (mapped from a runtime frame id), and together they pick which
 * middleware request is sent, which title is shown and what a row tap does. The constructor with
 * attributes runs init(Context, AttributeSet), inflation runs init(), and then parseRuntimeParam
 * sets pageType before request() or _request() sends the query. Table replies go through
 * handlerTableStruct, which builds a TableModel2 and hands it to mMyHandler; text replies become
 * prompt or confirm dialogs. For history pages, WTTimeSetView supplies a date range, and
 * requestHistory and refreshTableItems fetch it in windows of 20 rows. The fields model, position,
 * pageType, hasRequest and dialog are shared across these paths.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.android.weituo.view.WTTimeSetView;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

import unnamed.TradeAccountHelper;
import unnamed.AccountUtil;
import unnamed.RuntimeDataManager;
import unnamed.AccountCacheManager;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.DateUtil;
import unnamed.WeituoAccount2;
import unnamed.AppContext;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.AccountManager;
import unnamed.RequestParams;

public class RzrqWeituoRecord extends WeiTuoColumnDragableTable implements View.OnClickListener {
    /**
     * Four fragments that getRequestText joins, each followed by a value in this order: start row,
     * row count, begin date, end date. The result is a newline-separated key=value text declaring
     * four control pairs.
     */
    public static final String CODEREQUEST_1 = "reqctrl=2026\nctrlcount=4\nctrlid_0=36694\nctrlvalue_0=";
    public static final String CODEREQUEST_2 = "\nctrlid_1=36695\nctrlvalue_1=";
    public static final String CODEREQUEST_3 = "\nctrlid_2=36633\nctrlvalue_2=";
    public static final String CODEREQUEST_4 = "\nctrlid_3=36634\nctrlvalue_3=";
    /**
     * Frame id passed with most requests from this view; requestHistory and the pageType 0 row tap
     * pass the same number as a literal.
     */
    public static final int FRAMEID = 2606;

	/*-----------------------------常量-----------------------------------*/
    public static final int DBP_CONFIRM_FRAMEID = 2604;
    /**
     * Frame id for pageStyle 2 loads. DBP_CONFIRM_FRAMEID is used for pageStyle 4 loads, for
     * pageType 9 on pageStyle 0, and for the pageStyle 2 cancel confirmation.
     */
    public static final int DBP_FRAMEID = 2609;
    /**
     * 证券代码字段id号
     */
    public static final int ITEM_ID_ZQDM = 2102;

    /**
     * 分仓数量
     */
    public static final int ITEM_ID_FZSL = 3663;

    /**
     * Maps each security code to the sum of its 3663 column over all rows with that code.
     * getZjhqFzsl rebuilds it on every table reply while isInZJHQPage is set, and onRemove empties
     * it.
     */
    public HashMap<String, Integer> hmzjhqFzsl;

    /**
     * Static, so every instance shares one value. The MQHQ row tap sets it to the tapped row's
     * index within the model, and onRemove resets it to -1.
     */
    public static int listViewSelPos = -1;
    /**
     * Index within the current model of the last tapped row. getKCRQ, getGDZH and getContractId
     * read this row, and the isMx redraw uses it to repaint the previously selected item.
     */
    public int position;

    public boolean hasAddStockSelectListner = false;
    /**
     * Selects the request in _request, the title in getTitleStruct and the tap behaviour in
     * onItemClick. parseRuntimeParam sets it to -1 first, so an unknown frame id leaves it at -1:
     * no pageStyle 0 request is sent and no title is shown.
     */
    public int pageType;
    /**
     * Read from the first RzrqTransaction attribute. It stays 0 when the one-argument constructor
     * is used, because that path never reads attributes.
     */
    public int pageStyle;
    /**
     * Set only when the history_query_is_limit flag equals 10000, the same block that creates sdf.
     * The day-span checks run only while this is true, so they never parse with a null sdf.
     */
    public boolean isLimitDays;
    public boolean isInMQHQPage = false;
    public boolean isInZJHQPage = false;
    public boolean isInGHRQFYPage = false;
    public boolean isHz = false;
    public boolean isMx = false;
    public Dialog dialog;

    /**
     * Cleared when a new date range is accepted and when a reply reports scroll position -1.
     * handlerTableStruct creates it on first use.
     */
    public ArrayList<KFSJJList.HistoryRecord> list;
    public int totalSize = -1;
    public WTTimeSetView timeSetView;
    public Button btnQuery;
    public SimpleDateFormat sdf;
    public int limitDays;
    public String today = null;
    /**
     * When it equals 10000, history requests always carry the range text and a begin date equal to
     * today is rejected.
     */
    public int hisQueryType;
    /**
     * Holds column 2135 of the latest reply, filled only when pageStyle is 2.
     */
    public String[] ext_strData;
    public static final int DIALOG_STARTTIME = 1;
    public static final int DIALOG_ENDTIME = 2;
    /**
     * When set, every row tap that is not a double click also passes the row's code and market to
     * this action, after the pageStyle-specific handling.
     */
    public ItemClickAction ica;

    public ItemMQHQClickListener mItemMQHQClickListener;

    /**
     * Lets request() send only once until onBackground or setHasRequest(false) clears it. _request
     * ignores this flag.
     */
    public boolean hasRequest = false;

    /**
     * This constructor never calls init(Context, AttributeSet), so pageStyle stays 0, isMx, isHz
     * and isLimitDays stay false, and sdf stays null.
     */
    public RzrqWeituoRecord(Context context) {
        super(context);
    }

    public RzrqWeituoRecord(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before inflation finishes, so pageStyle is already known when onFinishInflate calls
        // init() and maps styles 3 and 4 to a pageType.
        init(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * This no-argument overload runs from onFinishInflate, once the child views exist, and sets
     * timeSetView, today and hmzjhqFzsl. Methods that use those fields need it to have run first.
     */
    private void init() {
        // These defaults last only until parseRuntimeParam receives a value of type 5, because
        // that method always overwrites pageType.
        if (pageStyle == 3) {
            pageType = 8;//融资负债合约
        } else if (pageStyle == 4) {
            pageType = 9;
        }
        timeSetView = (WTTimeSetView) findViewById(R.id.date2_select);
        hisQueryType = MiddlewareProxy.getFunctionManager().getFunctionValue("weituo_rzrq_his_query_type", 0);
        // The query button and the date listener are wired only when the layout contains
        // date2_select. Without it, timeSetView and today stay null, and the history paths that
        // read them must not run.
        if (timeSetView != null) {
            btnQuery = (Button) findViewById(R.id.query);
            btnQuery.setOnClickListener(this);

            // History-only mode, or the recent-week option, starts the picker with
            // setQueryTimetoT(7, 1); otherwise it starts with setQueryTime(0).
            if (hisQueryType == 10000 || AccountUtil.useRecentWeekQuery()) {
                timeSetView.setQueryTimetoT(7, 1);
            } else {
                timeSetView.setQueryTime(0);
            }

            Date date = new Date();
            SimpleDateFormat currentDate = new SimpleDateFormat("yyyyMMdd");
            // Captured once, at inflation. The checks compare it as text with the picker dates;
            // for equal-length yyyyMMdd digit strings, text order is the same as date order.
            today = currentDate.format(date);
            timeSetView.registerDateChangeListener(new WTTimeSetView.DateChangeListener() {

                @Override
                public void onDateChangeRefresh(String begin, String end) {
                    // Each accepted date change fetches the first window: rows 0 to 19 of the new
                    // range.
                    requestHistory(0, 20, begin, end);
                }

                @Override
                public boolean dateCheck(String begin, String end) {
                    // These are the same checks, in the same order, as the query-button path in
                    // onClick. The first one that fails shows its message and returns false, which
                    // vetoes the change.
                    if (begin.compareTo(end) > 0) {
                        showAlert(getResources().getString(R.string.date_error));
                        return false;
                    }
                    if (begin.compareTo(today) > 0) {
                        showAlert("查询日期大于当前日期");
                        return false;
                    }
                    if (hisQueryType == 10000 && begin.compareTo(today) == 0) {
                        showAlert("只支持历史查询，起始日期应小于今日");
                        return false;
                    }
                    if (Integer.parseInt(end) > Integer.parseInt(DateUtil.getCurrentDate())) {
                        showMsgDialog(0, "日期选择不能大于当前日期");
                        return false;
                    }
                    // Earlier checks already rejected begin after end, so this branch runs. It
                    // empties the cached records before accepting, so pages of the old range are
                    // not mixed with the new one.
                    if (begin.compareTo(end) <= 0) {
                        if (list != null) {
                            list.clear();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        // Created last. getZjhqFzsl and onRemove dereference it, so neither may run before
        // inflation completes.
        hmzjhqFzsl = new HashMap<String, Integer>();
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageStyle = a.getInt(0, 0);
        a.recycle();
        // Function-manager flags count as on only when they equal exactly 10000; any other value,
        // including the default 0, leaves them off.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("zjhq_is_mx", 0) == 10000) {
            isMx = true;
        }
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("mqhq_is_hz", 0) == 10000) {
            isHz = true;
        }

        position = 0;
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("history_query_is_limit", 0) == 10000) {
            isLimitDays = true;
            try {
                // If the resource is not a parseable integer, the limit falls back to 30 days.
                limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                limitDays = 30;
            }
            sdf = new SimpleDateFormat("yyyyMMdd");
        }
    }

    /**
     * 用于获取分段历史委托/成交数据
     *
     * @param begin     起始位置
     * @param num       请求条数
     * @param beginTime 起始日期
     * @param endTime   结束日期
     */
    private void requestHistory(int begin, int num, String beginTime, String endTime) {
        // When the user is not logged in, nothing is requested and the login flow is opened
        // instead.
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            if (pageStyle == 0) {
                String requestText = null;
                // If both picker ends equal today and history-only mode is off, requestText stays
                // null and the request is sent with null text. In that case the begin and num
                // arguments are not used.
                if (!today.equals(timeSetView.getBeginTime()) || !today.equals(timeSetView.getEndTime())
                        || hisQueryType == 10000) {
                    requestText = getRequestText(begin, num, beginTime, endTime);
                }
                if (isLimitDays && (pageType == 10 || pageType == 11)) {
                    try {
                        long time1 = sdf.parse(endTime).getTime();
                        long time2 = sdf.parse(beginTime).getTime();
                        long delta = time1 - time2;
                        // The span in milliseconds divided by 86400000 is truncated to whole days.
                        // With limitDays 30, a 31-day span gives 31 > 30 and is refused, while
                        // exactly 30 days passes.
                        if (delta / (1000 * 60 * 60 * 24) > limitDays) {
                            showMsgDialog(0, "查询日期不得超过" + limitDays + "天");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }

                // Only pageType 10 and 11 send anything here; every other pageType falls through
                // without a request.
                if (pageType == 10) {
                    MiddlewareProxy.request(2606, 2014, getInstanceId(), requestText);
                } else if (pageType == 11) {
                    MiddlewareProxy.request(2606, 2015, getInstanceId(), requestText);
                }
            }
        } else {
            gotoWeituoLoginFirst();
        }
    }

    /**
     * 构造参数
     */
    private String getRequestText(int begin, int num, String beginTime, String endTime) {
        // For example, getRequestText(0, 20, b, e) yields CODEREQUEST_1 + "0" + CODEREQUEST_2 +
        // "20" + CODEREQUEST_3 + b + CODEREQUEST_4 + e. The argument order must match the fragment
        // order.
        StringBuffer sb = new StringBuffer();
        sb.append(CODEREQUEST_1).append(begin).append(CODEREQUEST_2).append(num);
        sb.append(CODEREQUEST_3).append(beginTime).append(CODEREQUEST_4).append(endTime);
        return sb.toString();
    }

    /**
     * 注册ClickAction
     *
     * @param action
     */
    public void setItemClickAction(ItemClickAction action) {
        this.ica = action;
    }


    public void addItemMQHQClickListener(ItemMQHQClickListener itemMQHQClickListener) {
        mItemMQHQClickListener = itemMQHQClickListener;
    }

    @Override
    public void request() {
        // The flag is set after sending, so repeated calls while the view stays in the foreground
        // send nothing more.
        if (!hasRequest) {
            _request();
            hasRequest = true;
        }
    }

    public void setHasRequest(boolean hasRequest) {
        this.hasRequest = hasRequest;
    }

    /**
     * Unguarded full reload, called by the refresh button and after a 3008 reply's dialog closes.
     * It dispatches on pageStyle first and then, for style 0, on pageType.
     */
    public void _request() {
        if (AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            if (pageStyle == 0) {
                int direction = 0;
                String requestText = null;

                // Same null-text rule as requestHistory: a range of exactly today in normal mode
                // is sent without range text.
                if (!today.equals(timeSetView.getBeginTime()) || !today.equals(timeSetView.getEndTime())
                        || hisQueryType == 10000) {
                    requestText = getRequestText(direction, 20, timeSetView.getBeginTime(), timeSetView.getEndTime());
                }
                if (isLimitDays && (pageType == 10 || pageType == 11)) {
                    try {
                        long time1 = sdf.parse(timeSetView.getEndTime()).getTime();
                        long time2 = sdf.parse(timeSetView.getBeginTime()).getTime();
                        long delta = time1 - time2;
                        if (delta / (1000 * 60 * 60 * 24) > limitDays) {
                            showMsgDialog(0, "查询日期不得超过" + limitDays + "天");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // The chain below has no case for 10 or 11, so a history page sends exactly one
                // request.
                if (pageType == 10) {
                    MiddlewareProxy.request(FRAMEID, 2014, getInstanceId(), requestText);
                } else if (pageType == 11) {
                    MiddlewareProxy.request(FRAMEID, 2015, getInstanceId(), requestText);
                }
                // The remaining pageStyle 0 types send fixed request ids. Only the funds-flow type
                // 14 carries text ("reqctrl=2027").
                if (pageType == 0) {
                    MiddlewareProxy.request(FRAMEID, 2012, getInstanceId(), null);
                } else if (pageType == 1) {
                    MiddlewareProxy.request(FRAMEID, 2014, getInstanceId(), null);
                } else if (pageType == 2) {
                    MiddlewareProxy.request(FRAMEID, 2015, getInstanceId(), null);
                } else if (pageType == 16) {
                    MiddlewareProxy.request(FRAMEID, 20032, getInstanceId(), null);
                } else if (pageType == 14) {
                    //资金流水
                    MiddlewareProxy.request(FRAMEID, 2017, getInstanceId(), "reqctrl=2027");
                } else if (pageType == 8) {
                    //融资 负债合约
                    MiddlewareProxy.request(2689, 1973, getInstanceId(), null);
                } else if (pageType == 9) {
                    //融券 负债合约
                    MiddlewareProxy.request(2604, 1972, getInstanceId(), null);
                }
            } else if (pageStyle == 1) {
                MiddlewareProxy.request(2605, 2010, getInstanceId(), null);
            } else if (pageStyle == 2) {
                // When QsInfoManager's qsId is "53", request id 2012 is used instead of 1963; both
                // go to DBP_FRAMEID.
                if ("53".equals(QsInfoManager.getInstance().qsId)) {
                    MiddlewareProxy.request(DBP_FRAMEID, 2012, getInstanceId(), null);
                } else {
                    MiddlewareProxy.request(DBP_FRAMEID, 1963, getInstanceId(), null);
                }
            } else if (pageStyle == 3) {
                MiddlewareProxy.request(2689, 1973, getInstanceId(), null);
            } else if (pageStyle == 4) {
                String params = null;
                // The "simple" parameter under key 36690 is attached only on the ZJHQ and MQHQ
                // pages.
                if (isInZJHQPage || isInMQHQPage) {
                    RequestParams bean = RequestParamFactory.create();
                    bean.put(36690, "simple");
                    params = bean.parseString();
                }
                // The | operators bind tighter than &&, so the second branch needs isMx plus any
                // one of the three page flags. When isHz is set on the MQHQ page, the first branch
                // takes priority.
                if (isHz && isInMQHQPage) {
                	MiddlewareProxy.request(DBP_CONFIRM_FRAMEID, 1972, getInstanceId(), params);
                }else if (isMx && isInZJHQPage | isInMQHQPage | isInGHRQFYPage) {
                    //资金明细获取
                    MiddlewareProxy.request(DBP_CONFIRM_FRAMEID, 1978, getInstanceId(), "reqctrl=5113\n", true, false);
                } else {
                    MiddlewareProxy.request(DBP_CONFIRM_FRAMEID, 1972, getInstanceId(), params);
                }
            } else if (pageStyle == 5) {
                MiddlewareProxy.request(3063, 20030, getInstanceId(), null);
            }
            // Runs on every logged-in path, even when no pageStyle branch matched.
            resetListScrollX();
        } else {
            gotoWeituoLoginFirst();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        String titleText = null;
        // Only the listed pageTypes get a title; any other value, including 0 and -1, makes the
        // method return null.
        switch (pageType) {
            case 1:
                titleText = getResources().getString(R.string.rzrq_drcj_title);
                break;
            case 2:
                titleText = getResources().getString(R.string.rzrq_drwt_title);
                break;
            case 3:
                titleText = getResources().getString(R.string.rzrq_zjgp_title);
                break;
            case 7:
                titleText = getResources().getString(R.string.credit_withdtawals_title);
                break;
            case 8:
                titleText = getResources().getString(R.string.rzrq_rzfzhz_title);
                break;
            case 9:
                titleText = getResources().getString(R.string.rzrq_rqfzhz_title);
                break;
            case 10:
                titleText = getResources().getString(R.string.rzrq_lscj_title);
                break;
            case 11:
                titleText = getResources().getString(R.string.rzrq_lswt_title);
                break;
            case 14:
                titleText = getResources().getString(R.string.rzrq_drzjls_title);
                break;
            case 15:
                titleText = "信用负债资产";
                break;
            case 16:
                titleText = "信用合约";
                break;
            case 17:
                titleText = "信用合约已平仓";
                break;
        }
        if (titleText != null) {
            title.setTitle(titleText);
            return title;
        }
        return null;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    /**
     * Left-pads to two digits: 5 gives "05", and 12 gives "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    @Override
    public void receive(StuffBaseStruct struct) {
        // For pageType 3, the raw reply is also cached under slot 1 for the last logged-in
        // account, and the runtime manager is told that cache was updated. Without a last account
        // nothing is cached.
        super.receive(struct);
        if (pageType == 3) {
            WeituoAccount2 lastLoginAccount = WeituoAccountManager.getInstance().getLastLoginAccount();
            if (lastLoginAccount != null) {
                AccountCacheManager.getInstance().update(lastLoginAccount, 1, struct);
                RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (runtimeDataManager != null) {
                    runtimeDataManager.setRzrqChengbenCacheUpdated(true);
                }
            }
        }
    }

    @Override
    public void handlerTableStruct(StuffTableStruct struc) {
        // Reply columns come back keyed by id. This method copies them into row-major values and
        // colors arrays, sized by the reply's row count and its header count.
        int maxRow = struc.getRow();
        int col = struc.getCol();
        String[] heads = struc.getTableHead();
        int[] headIds = struc.getTableHeadId();
        if (headIds == null || heads == null) {
            return;
        }
        ArrayList<Integer> filterIndex = new ArrayList<Integer>();

        String[][] values = new String[maxRow][headIds.length];
        int[][] colors = new int[maxRow][headIds.length];
        for (int i = 0; i < headIds.length; i++) {
            int id = headIds[i];
            String[] data = struc.getData(id);
            int[] colorsData = struc.getDataColor(id);
            // A column is copied only if both its data and its colours exist. Cells past either
            // array's length keep null text and colour 0.
            if (data != null && colorsData != null) {
                for (int j = 0; j < maxRow; j++) {
                    if (j < data.length && j < colorsData.length) {
                        values[j][i] = data[j];
                        colors[j][i] = colorsData[j];
                    }
                }
            }
        }
        TableModel2 model1 = new TableModel2(modeCtrlId);
        model1.setIds(headIds);
        model1.setRows(maxRow);
        model1.setCols(col);
        model1.setValues(values);
        model1.setColors(colors);
        model1.setTableHeads(heads);
        // The filter list is always empty here, so no columns are filtered out.
        model1.setFilterIndex(filterIndex);
        model1.setColLen(struc.getColLens());
        if (list == null) {
            list = new ArrayList<KFSJJList.HistoryRecord>();
        }
        // Ext data 34056 holds the total row count and 34055 the window's start row; either one
        // defaults to 0 when absent. A start row of -1 also clears list.
        Object totalObj = struc.getExtData(34056);
        model1.totalSize = (totalObj != null) ? (Integer) totalObj : 0;
        Object scroll = struc.getExtData(34055);
        int pos = scroll != null ? (Integer) scroll : 0;
        model1.scrollPos = pos;

        if (model1.scrollPos == -1) {
            list.clear();
        }


        if (pageStyle == 2) {
            ext_strData = struc.getData(2135);
        }
        // getZjhqFzsl reads the field model, not the model1 built above.
        if (isInZJHQPage) {
            getZjhqFzsl();
        }
        // For pageType 1, the reply is cached under slot 2 for the type-0 trade account, if one
        // exists.
        if (pageType == 1) {
            WeituoAccount2 zjzh = TradeAccountHelper.getAccountByType(0);
            if (zjzh != null) {
                AccountCacheManager.getInstance().update(zjzh, 2, struc);
            }
        }
        // The model is handed to mMyHandler as a message with what 1. This method only builds the
        // model and leaves it to that handler's code.
        Message message = Message.obtain();
        message.what = 1;
        message.obj = model1;
        mMyHandler.sendMessage(message);
    }

    @Override
    public void handlerTextData(StuffTextStruct text) {
        // Replies 3024 and 3020 ask for confirmation and then send 2013 or 1969. Reply 3008 shows
        // its message and reloads when the dialog closes. Any other id only shows its message.
        int id = text.getId();
        switch (id) {
            case 3024:
                showDialog(text, 2013);
                break;
            case 3008:
                showReturnMessage(text, true);
                break;
            case 3020:
                showDialog(text, 1969);
                break;
            default:
                showReturnMessage(text, false);
                break;
        }
    }

    private void showReturnMessage(final StuffTextStruct text, final boolean refresh) {
        String content = text.getContent();
        String title = getResources().getString(R.string.kfsjj_text_data_title);
        // An empty content or title returns quietly, which also skips the refresh.
        if (content == null || "".equals(content) || title == null || "".equals(title)) {
            return;
        }
        String okString = getResources().getString(R.string.button_ok);
        final Dialog dialog_ = DialogFactory.createPromptDialog(getContext(), title == null ? "" : title.toString(),
                content == null ? "" : content.toString(), okString);
        Button okButton = (Button) dialog_.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog_ != null) {
                    dialog_.dismiss();
                }
            }
        });

        // The reload runs on any dismissal, including back-key dismissal, not only the OK button.
        dialog_.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                         @Override
                                         public void onDismiss(DialogInterface dialog) {
                                             if (refresh) {
                                                 _request();
                                             }
                                         }
                                     }
        );
        dialog_.show();
    }

    /**
     * 弹出框
     *
     * @param text
     * @param requestId
     */
    private void showDialog(StuffTextStruct text, final int requestId) {
        final String caption = text.getCaption();
        final String content = text.getContent();
        // The dialog is skipped only when both caption and content are null; if just one is null,
        // that one is passed to the dialog as is.
        if (caption == null && content == null) {
            return;
        }
        // Posted to the view's message queue so the dialog is built there. It is stored in the
        // field so onBackground and onRemove can close it.
        post(new Runnable() {
            public void run() {
                String okStr = getResources().getString(R.string.label_ok_key);
                String cancelStr = getResources().getString(R.string.button_cancel);
                dialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) content, cancelStr, okStr);
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming sends the requestId chosen by handlerTextData with empty
                        // text, and then closes the dialog.
                        MiddlewareProxy.request(FRAMEID, requestId, getInstanceId(), "");
                        dialog.dismiss();
                    }
                });

                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Only sets the flag; no listener is registered here.
        if (!hasAddStockSelectListner) {
            hasAddStockSelectListner = true;
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        hasAddStockSelectListner = false;
        // Clearing this lets the next request() call send again after the view returns to the
        // foreground.
        hasRequest = false;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The refresh button reloads through _request, bypassing hasRequest. The query button
        // validates the picker range and then fetches its first 20 rows.
        if (v.getId() == R.id.btn_refresh) {
            _request();
        } else if (v.getId() == R.id.query) {
            String beginTime = timeSetView.getBeginTime();
            String endTime = timeSetView.getEndTime();
            if (beginTime.compareTo(endTime) > 0) {
                showAlert(getResources().getString(R.string.date_error));
                return;
            }
            if (beginTime.compareTo(today) > 0) {
                showAlert("查询日期大于当前日期");
                return;
            }
            if (hisQueryType == 10000 && beginTime.compareTo(today) == 0) {
                showAlert("只支持历史查询，起始日期应小于今日");
                return;
            }
            // Both dates are compared as integers, so the picker and DateUtil must both produce
            // plain digit strings.
            if (Integer.parseInt(endTime) > Integer.parseInt(DateUtil.getCurrentDate())) {
                showMsgDialog(0, "日期选择不能大于当前日期");
                return;
            }
            if (beginTime.compareTo(endTime) <= 0) {
                if (list != null) {
                    list.clear();
                }
                requestHistory(0, 20, beginTime, endTime);
            }
        }

    }

    /**
     * Null or empty messages are dropped without a dialog.
     */
    private void showAlert(String msg) {
        if (msg != null && !"".equals(msg)) {
            DialogHelper.showMessage(getContext(), msg);
        }
    }

    public void showMsgDialog(int flag, String msg) {
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        String okString = getResources().getString(R.string.button_ok);
        final Dialog dialog_ = DialogFactory.createPromptDialog(getContext(), title,
                msg == null ? "" : msg.toString(), okString);
        Button okButton = (Button) dialog_.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog_ != null) {
                    dialog_.dismiss();
                }
            }
        });
        dialog_.show();
    }

    /**
     * 点击单项事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
        // A tap recognised as a double click is ignored completely, including the ica callback
        // below.
        if (HexinUtils.isDoubleClick()) {
            return;
        } else if (pageStyle == 2) {

            // The row index must be inside the loaded model. The cancel request is built ahead of
            // time with reqctrl 5114 and fields 2135, 2102, 2139 and 2167 from the tapped row.
            if (model.rows != 0 && model.rows > pos) {
                final RequestParams textParam = RequestParamFactory.create(ParamEnum.Reqctrl, 5114).put(2135,
                        model.getValueById(pos, 2135)).put(2102, model.getValueById(pos, 2102)).put(2139,
                        model.getValueById(pos, 2139)).put(2167, model.getValueById(pos, 2167));

                DialogHelper.TextBlockBuilder textBuilder = new DialogHelper.TextBlockBuilder()
                        .addPairIfValue("委托编号", model.getValueById(pos, 2135))
                        .addPair(getContext().getString(R.string.rzrq_dbp_chedan_confirm_czlb),
                                model.getValueById(pos, 2109))
                        .addPair("证券代码", model.getValueById(pos, 2102))
                        .addPair("证券名称", model.getValueById(pos, 2103))
                        .addPair(getContext().getString(R.string.rzrq_dbp_chedan_confirm_hzsl),
                                model.getValueById(pos, 2126))
                        .addText("你是否确认以上撤单委托？");

                new DialogHelper.Builder(getContext())
                        .setTitle(getContext().getString(R.string.rzrq_dbp_chedan_confirm_title))
                        .setMessageBuilder(textBuilder)
                        .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button sends the cancel, as request 1965 on
                                // DBP_CONFIRM_FRAMEID; the negative button just closes the dialog.
                                MiddlewareProxy.request(DBP_CONFIRM_FRAMEID, 1965,
                                        getInstanceId(), textParam.parseString());
                                dialog.dismiss();
                            }
                        })
                        .setDefaultNegativeText()
                        .createAndShow();
            }

        } else if (pageStyle == 0 && pageType != 1) {
            // pageType 1 is excluded by the branch condition, so only pageType 0 sends this
            // keydown request carrying the tapped index.
            if (pageType == 0 || pageType == 1) {
                String reqText = "reqtype=196608\nkeydown=ok\nindex=" + pos;
                MiddlewareProxy.request(2606, 2012, getInstanceId(), reqText);
            }
        } else if (pageStyle == 4 && pageType == 9 && isInMQHQPage) {
            if (model != null) {
                // The tap counts only inside the loaded window. Example: with scrollPos 20 and 20
                // rows, tapping list row 25 passes the check and becomes model row 5.
                int head = model.scrollPos;
                int tail = head + model.rows;
                if (pos >= head && pos < tail) {
                    int scrollpos = model.getScrollPos();
                    if (scrollpos > 0) {
                        pos = pos - scrollpos;
                    }
                    // Records the model-relative index in the shared static, before the listener
                    // or frame jump runs.
                    RzrqWeituoRecord.listViewSelPos = pos;
                    // With isMx on, both the previously selected child and the newly tapped one
                    // are repainted through setValues, so the selection highlight moves. Both use
                    // getChildAt with model indices.
                    if (isMx) {
                        DragableListViewItem dragableListViewItem1 = (DragableListViewItem) listview.getChildAt(position);
                        if (dragableListViewItem1 != null) {
                            setValues(dragableListViewItem1, position, model);// 重置之前的item
                        }
                        DragableListViewItem dragableListViewItem = (DragableListViewItem) listview.getChildAt(pos);
                        if (dragableListViewItem != null) {
                            setValues(dragableListViewItem, pos, model);
                        }
                    }
                    position = pos;
                    String stockCode = model.getValueById(pos, ITEM_ID_ZQDM);
                    String stockName = model.getValueById(pos, 2103);
                    String marketName = MiddlewareProxy.getMarketNameFromList(model, pos);

                    EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode);
                    info.mMarketName = marketName;
                    info.mFzAmount = model.getValueById(pos, ITEM_ID_FZSL);
                    // A registered MQHQ listener receives the stock info; otherwise the view jumps
                    // to frame 2654 with that info.
                    if (mItemMQHQClickListener != null) {
                        mItemMQHQClickListener.itemMQHQClick(info);
                    } else {
                        EQAction action = new EQGotoFrameAction(1, 2654);
                        action.setParam(new EQGotoParam(0, info));
                        MiddlewareProxy.executorAction(action);
                    }
                }
            }
        } else if (pageStyle == 4 && pageType == 9 && isInZJHQPage) {
            if (model != null) {
                int head = model.scrollPos;
                int tail = head + model.rows;
                if (pos >= head && pos < tail) {
                    int scrollpos = model.getScrollPos();
                    if (scrollpos > 0) {
                        pos = pos - scrollpos;
                    }
                    position = pos;
                    String stockCode = model.getValueById(pos, ITEM_ID_ZQDM);
                    String stockName = model.getValueById(pos, 2103);

                    EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode);
                    info.mFzAmount = model.getValueById(pos, ITEM_ID_FZSL);
                    // Produces "code:amount:name:market", joined with colons, as the parameter for
                    // frame 2653.
                    String itemValue = stockCode + ":" + model.getValueById(pos, ITEM_ID_FZSL) + ":" + stockName + ":"
                            + MiddlewareProxy.getMarketNameFromList(model, pos);
                    EQAction action = new EQGotoFrameAction(1, 2653);
                    action.setParam(new EQGotoParam(0, itemValue));
                    MiddlewareProxy.executorAction(action);
                }
            }
        } else if (pageStyle == 4 && pageType == 9 && isInGHRQFYPage) {
            if (model != null) {
                int head = model.scrollPos;
                int tail = head + model.rows;
                if (pos >= head && pos < tail) {
                    int scrollpos = model.getScrollPos();
                    if (scrollpos > 0) {
                        pos = pos - scrollpos;
                    }
                    position = pos;
                    // For each row, the sell figure is 3632 minus 3665 and the other figure is
                    // 2965 minus 3666. Example: 3632 "100" and 3665 "40" give 60.0.
                    double maichu = 0.0;
                    double maixinghuan;

                    String gdzh = model.getValueById(pos, 2106);
                    String hynymm = model.getValueById(pos, 2135);
                    String mchprice = model.getValueById(pos, 3632);
                    String mchamount = model.getValueById(pos, 2965);
                    try {
                        maichu = Double.parseDouble(model.getValueById(pos, 3632)) - Double.parseDouble(model.getValueById(pos, 3665));
                        maixinghuan = Double.parseDouble(model.getValueById(pos, 2965)) - Double.parseDouble(model.getValueById(pos, 3666));
                    } catch (Exception e) {
                        maixinghuan = 0.0;
                    }
                    // The function value "aaa" defaults to 0, and in that case the single-row
                    // figures are replaced by sums over every row.
                    int deletelog = MiddlewareProxy.getFunctionManager().getFunctionValue("aaa", 0);
                    if (deletelog == 0) {
                        // 汇总全部行
                        maichu = 0.0;
                        maixinghuan = 0.0;
                        for (int i = 0; i < model.rows; i++) {
                            try {
                                maichu += Double.parseDouble(model.getValueById(i, 3632)) - Double.parseDouble(model.getValueById(i, 3665));
                                maixinghuan += Double.parseDouble(model.getValueById(i, 2965)) - Double.parseDouble(model.getValueById(i, 3666));
                            } catch (Exception e) {
                                maichu = 0.0;
                                maixinghuan = 0.0;
                                break;
                            }
                        }
                    }
                    // Doubles are converted with Java's default string form, so 60 is sent as
                    // "60.0".
                    String itemValue = gdzh + ":" + hynymm + ":" + maichu + ":" + maixinghuan;
                    EQAction action = new EQGotoFrameAction(1, 2685);
                    action.setParam(new EQGotoParam(0, itemValue));
                    MiddlewareProxy.executorAction(action);
                }
            }
        }

        if (ica != null) {
            JSONArray array = new JSONArray();
            try {
                // JSONArray.put with an index pads the array with nulls up to that index. The code
                // ends up at index 2102 and the market at 2108. A failure is printed and the array
                // is still passed on.
                array.put(ITEM_ID_ZQDM, model.getValueById(pos, ITEM_ID_ZQDM));
                array.put(2108, MiddlewareProxy.getMarketNameFromList(model, pos));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ica.clickAction(array);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only values of type 5 are handled. The frame id comes from a menu item or from a plain
        // Integer, and stays 0 for any other value.
        if (param == null || param.getValueType() != 5) {
            return;
        }
        int frameId = 0;
        if (param.getValue() instanceof MenuListViewWeituo.MenuItemData) {
            MenuListViewWeituo.MenuItemData data = (MenuListViewWeituo.MenuItemData) param.getValue();
            frameId = data.frameId;
        } else if (param.getValue() instanceof Integer) {
            frameId = (Integer) param.getValue();
        }
        // On pageStyle 2, frame 2659 is treated as 2661, so it maps to pageType 7; on other
        // styles, 2659 leaves pageType at -1.
        if (frameId == 2659) {
            if (pageStyle == 2) {
                frameId = 2661;
            }
        }
        pageType = -1;
        if (frameId != -1) {
            switch (frameId) {
                case 2651:
                    pageType = 0;
                    break;
                case 2949:
                    pageType = 10;
                    // History and closed-contract pages reveal the date picker, which assumes
                    // inflation found date2_select.
                    timeSetView.setVisibility(View.VISIBLE);
                    break;
                case 2677:
                    pageType = 9;
                    break;
                case 2961:
                    pageType = 14;
                    break;
                case 2659:
                    break;
                case 2661:
                    pageType = 7;
                    break;
                case 2663:
                    pageType = 1;
                    break;
                case 2664:
                    pageType = 2;
                    break;
                case 2665:
                    pageType = 3;
                    break;
                case 2950:
                    pageType = 11;
                    timeSetView.setVisibility(View.VISIBLE);
                    break;
                case 2676:
                    pageType = 8;
                    break;
                case 3325:
                    pageType = 15;
                    break;
                case 3327:
                    pageType = 16;
                    break;
                case 3328:
                    pageType = 17;
                    timeSetView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Resets the shared static selection and drops the dialog reference, besides clearing the
        // per-code totals.
        hmzjhqFzsl.clear();
        listViewSelPos = -1;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // btnQuery exists only when the layout had the date picker.
        if (btnQuery != null) {
            btnQuery.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        }
    }

    public String getKCRQ() {
        // Reads the last tapped row of the current model. The "--" placeholder comes back as an
        // empty string; getGDZH and getContractId follow the same rule.
        String kcrq = model.getValueById(position, 2104);
        if ("--".equals(kcrq)) {
            kcrq = "";
        }
        return kcrq;
    }

    public String getGDZH() {
        String gdzh = model.getValueById(position, 2106);
        if ("--".equals(gdzh)) {
            gdzh = "";
        }
        return gdzh;
    }

    public String getContractId() {
        String contractId = model.getValueById(position, 2135);
        if ("--".equals(contractId)) {
            contractId = "";
        }
        return contractId;
    }

    public interface ItemClickAction {

        public void clickAction(JSONArray array);
    }

    /**
     * 获取证券代码对应的分仓数量
     */
    private void getZjhqFzsl() {
        // Example: rows with code X and amounts "100" and " 200 " give X -> 300. An unparseable
        // amount is skipped; if the first row for a code fails, the next numeric row starts that
        // code's total.
        hmzjhqFzsl.clear();
        if (model != null) {
            int lenth = model.getRows();

            for (int i = 0; i < lenth; i++) {
                String zqdm = model.getValueById(i, ITEM_ID_ZQDM);
                if (hmzjhqFzsl.containsKey(zqdm)) {
                    Integer fzsl = hmzjhqFzsl.get(zqdm);
                    String fenshu = model.getValueById(i, ITEM_ID_FZSL);
                    // A null amount fails the instanceof test and is skipped.
                    if (fenshu instanceof String) {
                        fenshu = fenshu.trim();
                        try {
                            Integer sl = Integer.parseInt(fenshu);
                            sl = sl + fzsl;
                            hmzjhqFzsl.put(zqdm, sl);
                        } catch (NumberFormatException e) {
                        }
                    }
                } else {
                    String fenshu = model.getValueById(i, ITEM_ID_FZSL);
                    if (fenshu instanceof String) {
                        fenshu = fenshu.trim();
                        try {
                            Integer sl = Integer.parseInt(fenshu);
                            hmzjhqFzsl.put(zqdm, sl);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }

        }
    }

    public void setIsMx(boolean isMx) {
        this.isMx = isMx;
    }

    public void setInGHRQFYPage(boolean isInGHRQFYPage) {
        this.isInGHRQFYPage = isInGHRQFYPage;
    }

    public void setInMQHQPage(boolean isInMQHQPage) {
        this.isInMQHQPage = isInMQHQPage;
    }

    public void setInZJHQPage(boolean isInZJHQPage) {
        this.isInZJHQPage = isInZJHQPage;
    }

    public interface ItemMQHQClickListener {
        void itemMQHQClick(EQBasicStockInfo info);
    }

    @Override
    public void refreshTableItems() {
        // Loads another window only when the visible rows leave the loaded range [scrollPos,
        // scrollPos + rows). An empty model (rows <= 0) counts as covered while the first visible
        // row is at or after scrollPos.
        if (this.model == null) {
            return;
        }
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        int s = model.scrollPos;
        if (first >= s && (last < s + model.rows || model.rows <= 0)) {
            return;
        }
        int delta = 14;
        int left = 20;

        // The new window of 20 rows starts before the first visible row. Example: 6 children give
        // 6 + 14 = 20, so the start is first - 14. With 10 children, left is 10 and the start is
        // first - 10. The start is never below 0.
        if (listview.getChildCount() + delta <= 20) {
            first = Math.max(first - delta, 0);
        } else {
            left = 20 - listview.getChildCount();
            first = Math.max(first - left, 0);
        }
        // Reuses the picker's current range, so this paging serves the history pages that
        // requestHistory supports.
        requestHistory(first, 20, timeSetView.getBeginTime(), timeSetView.getEndTime());
    }
}
