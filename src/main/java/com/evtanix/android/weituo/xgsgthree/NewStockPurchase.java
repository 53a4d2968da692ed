/*
 * Shows the IPO subscription screen: today's new-stock list, available funds, per-market
 * subscription quotas and a winning-lot summary, and routes taps to other frames.
 * onPageFinishInflate wires the views, creates the adapter, the handler and two network tasks, and
 * starts a background HTTP fetch of the same day's list as JSON. request() then sends the fund
 * query plus the quota, winning-lot and list queries. Replies arrive through DataReceiver.receive
 * on other threads and are turned into Messages for NewStockHandler, which alone touches the
 * views. onRemove nulls the handler first, so replies that land afterwards are dropped instead of
 * touching views.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.zheshang.UserBehavierSaver;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.AlwaysMarqueeTextView;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionGuard;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NewStockParser;
import unnamed.NewStockQuota;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.UrlUtils;

public class NewStockPurchase extends RelativeLayout implements Component, View.OnClickListener, AdapterView.OnItemClickListener, DataReceiver {

    /**
     * Map keys under which each list row stores its columns; onItemClick matches rows against the
     * JSON list by the SGCODE key, so both sources must use the same key.
     */
    public static final String SGDATE_KEY = "SGDATE";
    //代码
    public static final String STOCKCODE_KEY = "SGCODE";
    //名字
    public static final String STOCKNAME_KEY = "STOCKNAME";
    //价格
    public static final String STOCKPRICE_KEY = "FXJG";

    public static final String MARKET_CODE = "MARKET_CODE";
    public static final String MARKET_NAME = "MARKET_NAME";

    /**
     * Column ids read from StuffTableStruct replies, plus the request id for the fund query and
     * the column id of the available-funds value.
     */
    public static final int STOCK_PURCHASE_DATE = 0xE65;
    public static final int STOCK_CODE = 0x836;
    public static final int STOCK_NAME = 0x837;
    public static final int STOCK_PRICE = 0x895;
    public static final int STOCK_MARKET_CODE = 0x877;//市场代码
    public static final int STOCK_MARKET_NAME = 0x87B;//市场名称
    public static final int FUND_CAN_USE_ID = 0x8f11;//可用资金
    public static final int GET_FUND_REQUEST = 0x70F;
    /**
     * Columns copied into each list row by NewStockListTask; a column absent from the reply is
     * skipped, so its key is simply missing from the row map.
     */
    public static final int DATA_IDS[] = new int[] {
            STOCK_NAME, STOCK_CODE, STOCK_PRICE, STOCK_PURCHASE_DATE, STOCK_MARKET_NAME, STOCK_MARKET_CODE
    };
    public static final int TODAY_NEWSTOCK_FRAMEID = 0xf06;
    public static final int TODAY_NEWSTOCK_PAGEID = 0x4FD5;
    /**
     * Set only in onPageFinishInflate from a feature flag, and read again when the no-data layout
     * is inflated so both rules buttons agree.
     */
    public boolean isShowDaxinBtn = false;

    /**
     * Message codes for NewStockHandler; each names which view group the message updates.
     */
    public static final int UPDATE_NEWSTOCK_LIST = 0;
    public static final int UPDATE_FUND_VIEW = 1;
    public static final int SHOW_NO_DATA_NOTICE = 2;
    public static final int UPDATE_IPO_QUOTA = 3;
    public static final int MARKET_LIMIT_ID = 0x849;
    public static final int UPDATE_ZQ_JKJE = 4;

    public static final int MICRO_PERMISSION_QUERY_REQ = 21525;
    public TextView queryNewStockTop;
    public ViewStub noneNewStockTips;
    public RelativeLayout newstockAppoint, mainArea;
    public ListView newstockList;
    /**
     * Rows parsed from the HTTP JSON on an executor thread; onItemClick uses them in place of the
     * table rows when the codes match, and stays null until that fetch succeeds.
     */
    public List<Map<String, String>> jsonList;
    public NewStockAdapter mAdapter;
    public NewStockHandler mHandler;
    public TextView fundCanUseTv, yzzzView;
    public TextView tvIpoShQuota, tvIpoSzQuota, tvIpoKcbQuota;
    public TextView tvNewStockRules;
    public AlwaysMarqueeTextView zqInfoTv;
    public Button btnOnekeyPurchase;
    public TextView zqNeedUseTv;
    public NewStockListTask newStockListTask;
    public IpoQuotaNetworkTask ipoQuotaNetworkTask;
    public ZqmxQueryNetworkTask zqmxQueryNetworkTask;
    /**
     * Sum written by ZqmxQueryNetworkTask.receive before it sends UPDATE_ZQ_JKJE, and read by the
     * handler to fill zqNeedUseTv.
     */
    public double jkje;

    public NewStockPurchase(Context context) {
        super(context);
    }

    public NewStockPurchase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    /**
     * Runs the HTTP fetch on the pool so the network call stays off the UI thread; an empty reply
     * leaves jsonList untouched, and nothing posts back to the UI, since the result is only
     * consulted on item clicks.
     */
    public void doHttpRequest() {
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String url = getResources().getString(R.string.today_newstock_url);
                String jsonStr = HexinUtils.requestJsonString(url);
                if (!TextUtils.isEmpty(jsonStr)) {
                    parseJson(jsonStr);
                }
            }
        });

    }

    /**
     * Registers this view as a reply receiver on every call; if the registry queue is full the
     * exception is printed and 0 is returned.
     */
    public int getInstanceId() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
    /**
     * Reads a "a|b" flag pair and opens one of two frames. With "1|0", canNewStock is 1, so the
     * frame is 3418; with "0|1" it is 3421. A non-numeric field in either position also gives
     * 3421, because the exception falls through with canTrade false. Content that does not split
     * into exactly two parts shows a failure dialog and opens no frame.
     */
    public void judgePermission(final StuffTextStruct text) {
        if (text == null) {
            return;
        }
        String[] ress = StringUtils2.split(text.getContent(), "|");
        int flags = 0;
        boolean canTrade = false;
        if (ress != null && ress.length == 2) {
            try {
                int canNewStock = Integer.parseInt(ress[0]);
                int canCreditStock = Integer.parseInt(ress[1]);
                if (canNewStock != 0) {
                    canTrade = true;
                } else {
                    canTrade = false;
                }
            } catch (NumberFormatException e) {
                canTrade = false;
                e.printStackTrace();
            }
        } else {
            // Replies arrive off the UI thread, so the dialog is posted to this view's thread.
            post(new Runnable() {
                @Override
                public void run() {
                    showDialog("查询失败");
                }
            });
            return;
        }
        if (canTrade) {
            flags = 3418;
        } else {
            flags = 3421;
        }

        final int nextFlag = flags;
        final EQAction action = new EQGotoFrameAction(0, nextFlag);
        // The frame change is also posted so it runs on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                MiddlewareProxy.executorAction(action);
            }
        });
    }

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
    public void onBackground() {
    }

    @Override
    public void onActivity() {
    }

    /**
     * The handler is cleared first: every receive path checks mHandler for null, so a reply
     * arriving during or after removal sends nothing to views that are being torn down.
     */
    @Override
    public void onRemove() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (newStockListTask != null) {
            InstanceRegistry.unregister(newStockListTask);
        }
        InstanceRegistry.unregister(this);
        if (ipoQuotaNetworkTask != null) {
            ipoQuotaNetworkTask.onRemove();
            ipoQuotaNetworkTask = null;
        }
        if (zqmxQueryNetworkTask != null) {
            zqmxQueryNetworkTask.onRemove();
            zqmxQueryNetworkTask = null;
        }
    }

    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * Only the "data" member is parsed into row maps; on a malformed document the exception is
     * printed and jsonList keeps its earlier value.
     */
    public void parseJson(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String json = jsonObject.optString("data");
            jsonList = NewStockParser.parseListOfStringMaps(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Replies to the request registered through getInstanceId come here: a table reply carries the
     * available funds, a text reply carries the permission flags.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct ststruct = (StuffTableStruct) stuffBaseStruct;
            setFundView(ststruct);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct st = (StuffTextStruct) stuffBaseStruct;
            judgePermission(st);
        }
    }

    /**
     * Only the first value of the funds column is used; an empty or missing column sends nothing,
     * so the view keeps its old amount.
     */
    public void setFundView(StuffTableStruct ststruct) {
        if (ststruct == null) {
            return;
        }
        String[] fundCanUseValues = ststruct.getData(FUND_CAN_USE_ID);
        if (fundCanUseValues != null && fundCanUseValues.length != 0) {
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = UPDATE_FUND_VIEW;
                msg.obj = fundCanUseValues[0];
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each login-guarded branch stops when loginRedirectFor returns true, so no frame is
        // opened in that case.
        int id = v.getId();
        if (id == R.id.tv_yzzz) {
            if (ActionGuard.loginRedirectFor(3497)) {
                return;
            }
            final EQAction action = new EQGotoFrameAction(0, 0xA3D);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.btn_rules) {
            String url = getResources().getString(R.string.zs_newstock_rule);
            url = UrlUtils.formatUrl(url, "");
            final EQAction action = new EQGotoActivityAction(1, 1, false, url);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.bt_onekey_purchase) {
            if (ActionGuard.loginRedirectFor(3849)) {
                return;
            }
            final EQAction action = new EQGotoFrameAction(0, 0xF09);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.tv_zq_info) {
            if (ActionGuard.loginRedirectFor(3497)) {
                return;
            }
            // 中签查询
            final EQAction action = new EQGotoFrameAction(0, 0xF0E);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.query_new_stock_top) {
            // These two branches record a user-behaviour event before opening their frame.
            UserBehavierSaver.getInstance(getContext()).saveBehavier("004000001001", "新股申购-立即申购-新股发行预告", "立即申购页面");
            final EQAction action = new EQGotoFrameAction(0, 0xD4D);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.newstock_appoint) {
            UserBehavierSaver.getInstance(getContext()).saveBehavier("004000001002", "新股申购-立即申购-新股预约提醒", "立即申购页面");
            final EQAction action = new EQGotoFrameAction(0, 0xDA7);
            MiddlewareProxy.executorAction(action);
        } else if (id == R.id.btn_query_trailer) {
            //查询预告
            String url = getResources().getString(R.string.ipo_forshow_url);
            // The browser page gets its title and URL through an EQGotoParam rather than through
            // the frame id.
            EQAction action = new EQGotoFrameAction(1, 0x6BF);
            EQGotoParam param = new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("新股发行预告", url, "no"));
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Builds a one-button prompt whose OK button dismisses it, then posts show() so the method can
     * be called from any thread.
     */
    public void showDialog(String content) {
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content, "确定");
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        //确定按钮 取消弹框
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
        this.post(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    /**
     * Passes the tapped row to the detail frame. If the JSON list holds a row with the same
     * SGCODE, that richer map is sent instead: a table row with SGCODE "732123" is replaced by the
     * first JSON row whose SGCODE is "732123". Otherwise the table row itself is sent.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ActionGuard.loginRedirectFor(3497)) {
            return;
        }
        Map<String, String> map = (Map<String, String>) mAdapter.getItem(position);
        // jsonList may still be null or empty when the HTTP fetch has not finished or failed, and
        // then the table row is used.
        if (jsonList != null && !jsonList.isEmpty()) {
            String code = map.get("SGCODE");
            for (int i = 0; i < jsonList.size(); i++) {
                if (TextUtils.equals(code, jsonList.get(i).get("SGCODE"))) {
                    map = jsonList.get(i);
                    break;
                }
            }
        }
        final EQAction action = new EQGotoFrameAction(0, 0xDAA);
        EQGotoParam param = new EQGotoParam(26, map);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Must run before request(): the handler and both network tasks are created here, and
     * request() skips null tasks while replies are dropped while mHandler is null.
     */
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        mainArea = (RelativeLayout) findViewById(R.id.main_area);
        noneNewStockTips = (ViewStub) findViewById(R.id.none_newstock_tips);
        queryNewStockTop = (TextView) findViewById(R.id.query_new_stock_top);
        queryNewStockTop.setOnClickListener(this);
        fundCanUseTv = (TextView) findViewById(R.id.fund_can_use);

        zqNeedUseTv = (TextView) findViewById(R.id.zq_need_use);
        zqInfoTv = (AlwaysMarqueeTextView) findViewById(R.id.tv_zq_info);
        zqInfoTv.setOnClickListener(this);
        yzzzView = (TextView) findViewById(R.id.tv_yzzz);
        yzzzView.setOnClickListener(this);
        tvIpoShQuota = (TextView) findViewById(R.id.tv_ipo_sh_quota);
        tvIpoSzQuota = (TextView) findViewById(R.id.tv_ipo_sz_quota);
        tvIpoKcbQuota = (TextView) findViewById(R.id.tv_ipo_kcb_quota);
        tvNewStockRules = (TextView) findViewById(R.id.btn_rules);
        tvNewStockRules.setOnClickListener(this);
        btnOnekeyPurchase = (Button) findViewById(R.id.bt_onekey_purchase);
        btnOnekeyPurchase.setOnClickListener(this);
        btnOnekeyPurchase.setEnabled(false);//默认置为用户不可点击，等listview加载成功才能点
        newstockAppoint = (RelativeLayout) findViewById(R.id.newstock_appoint);
        newstockAppoint.setOnClickListener(this);
        newstockList = (ListView) findViewById(R.id.new_stock_list);
        newstockList.setOnItemClickListener(this);
        mAdapter = new NewStockAdapter();
        mHandler = new NewStockHandler();
        // The JSON fetch starts here once per inflate, unlike the middleware queries that
        // request() repeats.
        doHttpRequest();
        ipoQuotaNetworkTask = new IpoQuotaNetworkTask();
        zqmxQueryNetworkTask = new ZqmxQueryNetworkTask();

        FunctionManager mFuncMgr = MiddlewareProxy.getFunctionManager();
        // The rules button is shown only when the feature value is exactly 10000; a missing
        // function manager leaves it hidden.
        if (mFuncMgr != null && mFuncMgr.getInt("new_stock_purchase_three_daxin_show", 0) == 10000) {
            this.isShowDaxinBtn = true;
        }

        if (isShowDaxinBtn) {
            tvNewStockRules.setVisibility(VISIBLE);
        } else {
            tvNewStockRules.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when the user is not logged in. Otherwise it sends the fund query registered to
     * this view, schedules the quota and winning-lot queries, and replaces the list task.
     */
    public void request() {
        if (!MiddlewareProxy.ptLoginState()) {
            return;
        }
        MiddlewareProxy.request(2602, GET_FUND_REQUEST, getInstanceId(), "reqctrl=2012");

        if (ipoQuotaNetworkTask != null) {
            ipoQuotaNetworkTask.request();
        }

        if (zqmxQueryNetworkTask != null) {
            zqmxQueryNetworkTask.request();
        }


        // A new list task is created on every request and the previous one is unregistered, so
        // replies meant for an older task are no longer delivered.
        if (newStockListTask != null) {
            InstanceRegistry.unregister(newStockListTask);
        }
        newStockListTask = new NewStockListTask();
        newStockListTask.request();
    }

    /**
     * Turns the list reply into row maps and hands them to the handler; a reply that is not a
     * table sends nothing at all.
     */
    public class NewStockListTask implements DataReceiver {

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            // A fresh list per reply, so the adapter never shares a list with an earlier message.
            List<Map<String, String>> newStockList = new ArrayList<Map<String, String>>();
            if (stuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) stuffBaseStruct;
                int row = struct.getRow();
                for (int i = 0; i < row; i++) {
                    Map<String, String> map = new HashMap<String, String>();
                    for (int j = 0; j < DATA_IDS.length; j++) {
                        int dataId = DATA_IDS[j];
                        String[] data = struct.getData(dataId);
                        // A missing column is skipped for every row, so that key is absent from
                        // each map.
                        if (data == null) {
                            continue;
                        }
                        switch (dataId) {
                            case STOCK_NAME:
                                map.put(STOCKNAME_KEY, data[i]);
                                break;
                            case STOCK_CODE:
                                map.put(STOCKCODE_KEY, data[i]);
                                break;
                            case STOCK_PRICE:
                                // Prices are normalised to two decimals; for example "12.5"
                                // becomes "12.50".
                                map.put(STOCKPRICE_KEY, twoPointPrecicion(data[i]));
                                break;
                            case STOCK_PURCHASE_DATE:
                                map.put(SGDATE_KEY, data[i]);
                                break;
                            case STOCK_MARKET_NAME:
                                map.put(MARKET_NAME, data[i]);
                                break;
                            case STOCK_MARKET_CODE:
                                map.put(MARKET_CODE, data[i]);
                                break;
                        }
                    }
                    newStockList.add(map);
                }

                // Zero rows switch to the no-data layout instead of showing an empty list.
                if (mHandler != null) {
                    Message msg = Message.obtain();
                    if (newStockList.size() != 0) {
                        msg.what = UPDATE_NEWSTOCK_LIST;
                        msg.obj = newStockList;
                    } else {
                        msg.what = SHOW_NO_DATA_NOTICE;
                    }
                    mHandler.sendMessage(msg);
                }
            }
        }


        @Override
        public void request() {
            // Each call registers this task again to get the instance id the reply is routed to.
            MiddlewareProxy.request(TODAY_NEWSTOCK_FRAMEID, TODAY_NEWSTOCK_PAGEID, getInstanceId(), null);
        }

        /**
         * Returns -1 when the registry queue is full.
         */
        private int getInstanceId() {
            int instanceid = -1;
            try {
                instanceid = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;
        }
    }


    /**
     * Holds its own copy of the rows; setData replaces that copy, so the handler's message list is
     * not kept by the adapter.
     */
    public class NewStockAdapter extends BaseAdapter {
        public List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
        public ViewHolder vh;

        /**
         * A null list leaves the adapter empty rather than failing.
         */
        public void setData(List<Map<String, String>> list) {
            mList.clear();
            if (list != null) {
                mList.addAll(list);
            }
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList == null ? null : mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mList == null ? null : position;
        }

        /**
         * Standard holder reuse: a new row view gets its views looked up once and stored as its
         * tag, and a recycled one reads them back.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                // Inflated without a parent, so the row layout's own layout params are not applied
                // against the list.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_newstock_list_for_three, null);

                vh = new ViewHolder();
                vh.marketView = (ImageView) convertView.findViewById(R.id.item_market);
                vh.nameView = (TextView) convertView.findViewById(R.id.item_stock_name);
                vh.codeView = (TextView) convertView.findViewById(R.id.item_stock_id);
                vh.priceView = (TextView) convertView.findViewById(R.id.item_stock_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            setDatatoView(position, vh);
            return convertView;
        }

        /**
         * The name is read with the literal "STOCKNAME", which equals STOCKNAME_KEY; the price
         * gets a "元" suffix, so a missing price shows as "null元".
         */
        public void setDatatoView(int position, ViewHolder vh) {
            vh.marketView.setImageResource(getMarket(position));
            vh.nameView.setText(mList.get(position).get("STOCKNAME"));
            vh.codeView.setText(mList.get(position).get(STOCKCODE_KEY));
            vh.priceView.setText(mList.get(position).get(STOCKPRICE_KEY) + "元");

        }

        // 2沪市，1深市，3科创板
        private int getMarket(int positon) {
            // The market type comes from the code and name columns; an unknown type returns 0,
            // which clears the image.
            String cname = mList.get(positon).get("MARKET_NAME");
            String mark = mList.get(positon).get("MARKET_CODE");
            int market = WeiTuoUtil.getMarketType(mark, cname);
            if (3 == market) {
                return R.drawable.market_sign_ke;
            } else if (1 == market) {
                return R.drawable.market_sign_shen;
            } else if (2 == market) {
                return R.drawable.market_sign_hu;
            }
            return 0;
        }
    }

    /**
     * Runs on the thread that created it in onPageFinishInflate, so every view update from the
     * network callbacks goes through here.
     */
    public class NewStockHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_NEWSTOCK_LIST:
                    if (msg.obj == null) {
                        return;
                    }
                    // The list area is made visible and the adapter re-set on each update, and
                    // one-key purchase is enabled only once rows exist.
                    mainArea.setVisibility(VISIBLE);
                    mAdapter.setData((List<Map<String, String>>) msg.obj);
                    newstockList.setAdapter(mAdapter);
                    btnOnekeyPurchase.setEnabled(true);//开放一键申购按钮
                    break;
                case UPDATE_FUND_VIEW:
                    if (msg.obj == null) {
                        return;
                    }
                    // The text is reset to the currency sign before appending, so repeated fund
                    // updates replace the amount rather than accumulate.
                    fundCanUseTv.setText("￥");
                    String fundStr = (String) msg.obj;
                    SpannableString string = new SpannableString(fundStr);
                    // The span sets the amount to the view's current text size in pixels, so it
                    // matches the currency sign.
                    string.setSpan(new AbsoluteSizeSpan((int) fundCanUseTv.getTextSize()), 0, fundStr.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fundCanUseTv.append(string);
                    break;
                case SHOW_NO_DATA_NOTICE:
                    // A ViewStub loses its parent once inflated, so the no-data layout is built
                    // and wired only on the first such message; later ones change nothing.
                    if (noneNewStockTips.getParent() != null) {
                        LinearLayout nodatalayout = (LinearLayout) noneNewStockTips.inflate();
                        Button queryTrailer = (Button) nodatalayout.findViewById(R.id.btn_query_trailer);
                        queryTrailer.setOnClickListener(NewStockPurchase.this);
                        TextView tvNewStockRules = (TextView) nodatalayout.findViewById(R.id.btn_rules);
                        if (isShowDaxinBtn) {
                            tvNewStockRules.setVisibility(VISIBLE);
                        } else {
                            tvNewStockRules.setVisibility(GONE);
                        }
                        tvNewStockRules.setOnClickListener(NewStockPurchase.this);
                    }
                    break;
                case UPDATE_IPO_QUOTA:
                    // Each quota is written only when non-empty, so a market missing from the
                    // reply keeps its earlier text.
                    if (msg.obj != null) {
                        NewStockQuota quota = (NewStockQuota) msg.obj;
                        if (!TextUtils.isEmpty(quota.getShQuota())) {
                            tvIpoShQuota.setText(quota.getShQuota());
                        }
                        if (!TextUtils.isEmpty(quota.getSzQuota())) {
                            tvIpoSzQuota.setText(quota.getSzQuota());
                        }
                        if (!TextUtils.isEmpty(quota.getKcbQuota())) {
                            tvIpoKcbQuota.setText(quota.getKcbQuota());
                        }
                    }
                    break;
                case UPDATE_ZQ_JKJE:
                    // A null obj means no winning rows, or a reply that was not a table.
                    if (msg.obj != null) {
                        zqNeedUseTv.setText("￥" + jkje);
                        zqInfoTv.setText("恭喜您：本次中签股票为：" + msg.obj);
                    } else {
                        zqInfoTv.setText("您尚未中签...");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public class ViewHolder {
        public ImageView marketView;
        public TextView nameView;
        public TextView codeView;
        public TextView priceView;
        public ImageView signView;
    }

    /**
     * Empty input gives "", "0" gives "0.00", and any other value is parsed and formatted to two
     * decimals, such as "3" to "3.00"; input that is not a number makes Double.parseDouble throw.
     */
    public String twoPointPrecicion(String num) {
        if (TextUtils.isEmpty(num)) {
            return "";
        } else if ("0".equals(num)) {
            return "0.00";
        } else {
            DecimalFormat df = new DecimalFormat("#0.00");
            double doublenum = Double.parseDouble(num);
            return df.format(doublenum);
        }
    }

    /**
     * Fetches the per-market subscription quotas and posts them as a NewStockQuota.
     */
    public class IpoQuotaNetworkTask extends NetWorkClientTask {

        public ScheduledFuture<?> taskFuture = null;
        /**
         * The request is delayed by this much; a second request() inside the window cancels the
         * pending one, so only the last is sent.
         */
        public long delay = 100L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        @Override
        public void receive(final StuffBaseStruct stuff) {
            // Needs both the limit column and the market-name column; if either is missing nothing
            // is sent and the quota views keep their text.
            if (stuff == null || !(stuff instanceof StuffTableStruct)) {
                return;
            }
            StuffTableStruct sts = (StuffTableStruct) stuff;
            String[] values = sts.getData(MARKET_LIMIT_ID);
            String[] marketNames = sts.getData(STOCK_MARKET_NAME);
            if (values == null || marketNames == null) {
                return;
            }
            NewStockQuota data = new NewStockQuota();
            // The two columns are read in parallel by index; when two rows map to the same market,
            // the later row's value wins.
            for (int i = 0; i < marketNames.length; i++) {
                int market = WeiTuoUtil.getMarketTypeByName(marketNames[i]);
                if (2 == market) {// 沪市的额度
                    data.setShQuota(values[i]);
                } else if (1 == market) {// 深市的额度
                    data.setSzQuota(values[i]);
                } else if (3 == market) {// 科创板
                    data.setKcbQuota(values[i]);
                }
            }

            // Message.obtain takes a pooled message instead of allocating one.
            if (mHandler != null) {
                Message msg = Message.obtain();
                msg.what = UPDATE_IPO_QUOTA;
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }

        /**
         * Returns -1 when the registry queue is full; it is called inside the scheduled task, so
         * registration happens on the pool thread.
         */
        public int getClientTaskInstance() {
            int instance = -1;
            try {
                instance = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }

        @Override
        public void request() {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2601, 20435,
                            getClientTaskInstance(), "ctrlcount=1\nctrlid_0=36020\nctrlvalue_0=1");
                }
            };
            // Cancelling the previous future before scheduling keeps at most one quota request
            // pending.
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = ThreadPoolManager.getExecutor().schedule(task, delay, unit);
        }

        /**
         * Unregistering stops replies from being routed here, and cancelling drops a request still
         * waiting on its delay.
         */
        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = null;
        }

    }

    /**
     * Fetches the winning-lot rows, sums column 2110 into jkje and builds the text shown in
     * zqInfoTv.
     */
    public class ZqmxQueryNetworkTask extends NetWorkClientTask {

        public ScheduledFuture<?> taskFuture = null;
        public long delay = 50L;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        /**
         * A message is always sent while the handler exists, so the view gets the "not yet won"
         * text even for an empty or non-table reply.
         */
        @Override
        public void receive(final StuffBaseStruct stuff) {
            Message msg = Message.obtain();
            if (stuff != null && stuff instanceof StuffTableStruct) {
                StuffTableStruct sts = (StuffTableStruct) stuff;
                String[] jkjes = sts.getData(2110);
                String[] sgs = sts.getData(STOCK_NAME);
                String[] zqs = sts.getData(2199);
                int row = sts.getRow();
                // jkje is reset before summing, so each reply replaces the previous total instead
                // of adding to it.
                jkje = 0.0;
                if (row != 0) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < row; i++) {
                        // Two rows with column 2110 values "1200.5" and "300", names "X" and "Y",
                        // and column 2199 values "500" and "1000" give jkje 1500.5 and the text "X
                        // 500股  Y 1000股  ".
                        jkje += Double.parseDouble(jkjes[i]);
                        buffer.append(sgs[i]).append(" ").append(zqs[i]).append("股").append("  ");
                    }
                    msg.obj = buffer.toString();
                }
            }

            // jkje is written before the message is sent, so the handler reads the new total.
            if (mHandler != null) {
                msg.what = UPDATE_ZQ_JKJE;
                mHandler.sendMessage(msg);
            }

        }

        public int getClientTaskInstance() {
            int instance = -1;
            try {
                instance = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }

        /**
         * Same cancel-and-reschedule pattern as the quota task, with a 50 ms delay.
         */
        @Override
        public void request() {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(2601, 20438, getClientTaskInstance(), null);
                }
            };
            // Only one winning-lot request is kept pending at a time.
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = ThreadPoolManager.getExecutor().schedule(task, delay, unit);
        }

        /**
         * Called from the outer onRemove, after the handler has already been cleared.
         */
        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            ThreadPoolManager.cancelFuture(taskFuture, true);
            taskFuture = null;
        }

    }

}
