/*
 * Shows an account's holdings as a list with a four-column header, asks MiddlewareProxy for the
 * holdings table and builds one ChicangRowData per returned row, keyed by the field ids in IDS.
 * receive() parses the table, can correct each current price against market value divided by
 * holding, and posts the rows to MyAdapter on the main thread. When real-time refresh is on for
 * page 1808, the stock codes go to StockSearchClient. Its message 1005 builds a quote request for
 * RequestHangqingNetWork, whose replies update the rows and report market-value totals to
 * SzChangeListener. A tap either hands the stock to StockSelectListener callbacks, toggles a
 * function bar under the row, or opens another frame.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.stocksearch.StockSearchClient;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppStateUtil;
import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.MarketValueSummary;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * Implements DataReceiver so MiddlewareProxy can route holdings replies to receive(). Each
 * outgoing request registers this view again through getInstanceId(), and onRemove() unregisters
 * it together with the two helper receivers.
 */
public class WeiTuoChicangStockList extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener {
    public static final int DIALOGID_1 = 1;
    /**
     * Text replies with this id get the re-login alert in receive().
     */
    public static final int TEXTID = 3000;
    /**
     * Page id set by changeToXinYongChicangList; real-time quote refresh only runs for the default
     * page 1808, not this one.
     */
    public static final int XINYONG_PAGE_ID = 2010;
    /**
     * mCurrentType holds one of these three. Any other value gets the stock header and an empty
     * control string in the request.
     */
    public static final int CHICANG_TYPE_STOCK = 0;     // 代表普通的股票列表
    public static final int CHICANG_TYPE_JIJIN = 1;     // 代表基金列表
    public static final int CHICANG_TYPE_GUOZHAI = 2;   // 代表国债列表

    /**
     * Slot positions in ChicangRowData's values and colors arrays. Each position pairs with the
     * field id at the same position in IDS, e.g. slot 1 (shizhi) with 2125.
     */
    public static final int stockname = 0, shizhi = 1, yingkui = 2, yingkuibi = 3, chicang = 4, keyong = 5, chenben = 6, xianjia = 7,
            stoceKode = 8,marketName=9;
    /**
     * Field ids read from the holdings table, in slot order. Element 9 is overwritten in init()
     * from a string resource, and because the array is static every instance sees that change.
     * ChicangRowData stores a market name only for ids 2108 and 2171, so the resource has to hold
     * one of those for the market slot to be filled.
     */
    public static final int[] IDS = {2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102,2108};
    public LinearLayout titleBarLayout;
    public ListView stockListView;
    public TextView shizhiView;
    public TextView yingkuiView;
    public TextView chicangandcanuseView;
    public TextView chengbenandnewpriceView;
    /**
     * Cleared to null by onRemove(). Every use in this class checks for null first, so updates
     * posted after removal are skipped.
     */
    public MyAdapter adapter;
    /**
     * Read in initTheme(); the value 0 changes the third header label.
     */
    public int wjstype;
    public int mCurrentType = CHICANG_TYPE_STOCK;  // 用来记录当前列表类型
    /**
     * 添加的监听list
     */
    public ArrayList<StockSelectListener> listners;

    /**
     * Both flags are set in init() and are true only when the configured value is exactly 10000.
     */
    public boolean realTimeRefresh;//是否实时刷新
    public boolean isCorrectPrice;//是否需要纠错
    /**
     * Read from a string resource in init(). checkAndCorrectData replaces a price only when the
     * rounded difference lies between baseRange and this value, both ends included.
     */
    public double correctRange;//纠错范围
    public final double baseRange = 0.01;//需要更新价格的基本差额
    public int marketNameId;

    /**
     * Built on first use by jumpToKfsjjjjshPage and reused afterwards. onRemove() unregisters it
     * and clears it.
     */
    public DataReceiver mKfsjjPermissionClient;

    /**
     * 先发送权限请求，再跳转到2634页面
     */
    private void jumpToKfsjjjjshPage(EQBasicStockInfo info) {
        // Only one client is built per view. Its receive() ignores the reply, so the permission
        // request and the jump to frame 2634 run back to back without waiting for an answer.
        if (mKfsjjPermissionClient == null) {
            mKfsjjPermissionClient = new DataReceiver() {
                // Registers the anonymous client on every call so the reply can be routed back.
                // When the registry queue is full it returns -1, and that -1 is still sent as the
                // instance id.
                private int getInstanceId() {
                    int inid = -1;
                    try {
                        inid = InstanceRegistry.register(this);
                    } catch (QueueFullException e) {
                        e.printStackTrace();
                    }
                    return inid;
                }

                @Override
                public void request() {
                    MiddlewareProxy.request(2604, 2037, getInstanceId(), "");
                }

                @Override
                public void receive(StuffBaseStruct stuffBaseStruct) {

                }
            };
        }
        mKfsjjPermissionClient.request();
        EQAction tempAction = new EQGotoFrameAction(0, 2634);
        // The fund travels as EQGotoParam type 21, the same param type gotoFrame uses.
        EQGotoParam gotoParam = new EQGotoParam(21, info);
        tempAction.setParam(gotoParam);
        MiddlewareProxy.executorAction(tempAction);
    }

    public void changeToXinYongChicangList() {
        // Only the page id changes. Requests already sent and the current list contents are left
        // as they are.
        pageId = XINYONG_PAGE_ID;
    }

    /**
     * 弹出提示框
     */
    private void showAlert(String title, String message) {
        String labelOk;
        labelOk = getResources().getString(R.string.label_ok_key);
        // The OK button's listener and the dismiss listener do nothing, so the dialog only closes.
        // It must be built on the UI thread, which is why receive() posts every call.
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(title + ":")
                .setMessage(message)
                .setPositiveButton(labelOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        dialog.show();
    }

    /**
     * When true, onItemClick passes the tapped stock to the StockSelectListener callbacks instead
     * of navigating. receive() also suppresses text messages other than id 3000.
     */
    public boolean isInTransaction = false;

    public void setInTransaction(boolean fg) {
        this.isInTransaction = fg;
    }

    /**
     * Both fields are filled in init() with the default display's metrics.
     */
    public WindowManager mWm = null;
    public DisplayMetrics mDm = null;

    /**
     * Page id sent with every holdings request. The constructors set 1808 and
     * changeToXinYongChicangList sets 2010.
     */
    public int pageId;

    /**
     * All three constructors set the same default page id. The rest of the setup waits for
     * onFinishInflate, when the child views from the layout exist.
     */
    public WeiTuoChicangStockList(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        pageId = 1808;
    }

    public WeiTuoChicangStockList(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        pageId = 1808;
    }

    public WeiTuoChicangStockList(Context context) {
        super(context);
        pageId = 1808;
    }

    @Override
    public void lock() {
    }


    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        // Only runtime params of value type 30 whose IntPair start equals 6813 start a refresh.
        // All other params are ignored.
        if (paramRuntimeParam.getValueType() == 30) {
            IntPair temp = (IntPair) paramRuntimeParam.getValue();
            int value = temp.getStart();
            if (value == 6813) {
                requestByRefresh();
            }
        }
    }

    @Override
    public void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
    }

    /**
     * Set by requestByRefresh and cleared after holdings are parsed. While it is true,
     * RequestHangqingNetWork drops quote tables so old quotes don't overwrite rows that are being
     * reloaded.
     */
    public boolean isWaitingData = false;

    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }

    /**
     * Becomes true after the first reply of any kind reaches receive(), and nothing in this class
     * sets it back to false.
     */
    public boolean receiveDataSuccess = false;

    public RequestHangqingNetWork mRequestHangqing;

    private void init() {
        // Runs from onFinishInflate. It finds the header and list children by id, then reads the
        // configuration flags and resources the rest of the class depends on.
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        // The four header columns share the screen width equally, matching the row layout that
        // getView sizes the same way.
        ColumnTextUtils.setWidthByScreenDivide(4, new View[]{shizhiView, yingkuiView, chicangandcanuseView, chengbenandnewpriceView});
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // Keeps an existing adapter if one was already made, so its data survives a second init().
        if (adapter == null) {
            adapter = new MyAdapter();
        }
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }
        mDm = new DisplayMetrics();
        mWm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(mDm);
        mRequestHangqing = new RequestHangqingNetWork();

        // The default 0 keeps real-time refresh off. Only the exact value 10000 turns it on.
        int real = MiddlewareProxy.getFunctionManager().getFunctionValue("chicang_page_realtime_refresh", 0);
        if (real == 10000) {
            realTimeRefresh = true;
        } else {
            realTimeRefresh = false;
        }

        int correct = MiddlewareProxy.getFunctionManager().getFunctionValue("chicang_page_correct_market_value_with_price", 0);
        if (correct == 10000) {
            isCorrectPrice = true;
        } else {
            isCorrectPrice = false;
        }

        // parseDouble throws if the resource text is not a number. Nothing here catches it, so
        // inflation would stop with that exception.
        correctRange = Double.parseDouble(getResources().getString(R.string.weituo_chicang_correct_price_range));

        String marketStringId = getResources().getString(R.string.weituo_chicang_market_name_id);
        marketNameId = Integer.parseInt(marketStringId);
        // Rows built later read the market name under this id, and setItemData skips this last
        // slot.
        IDS[9] = marketNameId;

        // The client answers through mHandler, which handles what values 1005 and 1006.
        mStockSearchClient = new StockSearchClient(mHandler);

    }

    /**
     * 根据代码和市场拼接行情请求并发送
     */
    private void requestHQAddMarket(StringBuilder codeBuilder, StringBuilder marketBuilder, int listSize) {
        // Builds CRLF-separated key=value lines. For example, codes "c1|c2|", markets "m1|m2|" and
        // size 2 give stocklist=c1|c2|, marketlist=m1|m2| and rowcount=2. marketlist is left out
        // when its builder is empty.
        mRequestHangqing.requestText = "stocklist="
                + codeBuilder.toString() + "\r\n";
        if (marketBuilder.length() > 0) {
            mRequestHangqing.requestText += "marketlist="
                    + marketBuilder.toString() + "\r\n";
        }
        mRequestHangqing.requestText += "rowcount=" + listSize + "\r\n";
        // request() sends nothing only when requestText is empty, which this builder never
        // produces.
        mRequestHangqing.request();
    }

    public StockSearchClient mStockSearchClient;

    /**
     * Bound to the main looper, so list updates posted here run on the UI thread whatever thread
     * delivered the data.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1005: {
                    // Result of fillMarkets: the holdings with their markets filled in. A null obj
                    // leaves the list empty, and the quote request then goes out with an empty
                    // stock list and rowcount=0.
                    ArrayList<EQBasicStockInfo> eqBasicStockInfos = new ArrayList<EQBasicStockInfo>();
                    Object structData = msg.obj;
                    if (structData != null) {
                        eqBasicStockInfos = (ArrayList<EQBasicStockInfo>) structData;
                    }

                    StringBuilder requestCodeBuilder = new StringBuilder();
                    StringBuilder requestMarketIdBuilder = new StringBuilder();

                    boolean hasInvalidateMarket = false;
                    if (eqBasicStockInfos.size() > 0) {
                        String codeStr;
                        for (EQBasicStockInfo mStockInfo : eqBasicStockInfos) {

                            String mMarketName = mStockInfo.mMarket;
                            // If even one stock lacks a valid market id, the whole market list is
                            // dropped below. The request then falls back to codes only, and codes
                            // and markets can't get out of step.
                            if (!mStockInfo.isMarketIdValiable()) {
                                hasInvalidateMarket = true;
                            }
                            codeStr = mStockInfo.mStockCode;
                            requestCodeBuilder.append(codeStr);
                            requestCodeBuilder.append("|");
                            requestMarketIdBuilder.append(mMarketName);
                            requestMarketIdBuilder.append("|");
                        }
                    }
                    //抓取不到市场名字,则使用纯代码获取行情信息
                    int requestCount = eqBasicStockInfos.size();
                    if (hasInvalidateMarket) {
                        requestMarketIdBuilder = new StringBuilder();
                    }
                    requestHQAddMarket(requestCodeBuilder, requestMarketIdBuilder, requestCount);
                }
                break;
                case 1006: {
                    // Result of fillMarket from the function bar's third button. A null result
                    // does nothing; otherwise it opens frame 2205 with the stock and its market.
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    EQBasicStockInfo info = (EQBasicStockInfo) obj;
                    EQGotoUnknownFrameAction act = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, info.mMarket);
                    act.setGoback2LastTab(true);
                    EQGotoParam param = new EQGotoParam(1, info);//stock
                    param.setUsedForAll();
                    act.setParam(param);//stock
                    MiddlewareProxy.executorAction(act);

                }
                break;
            }
        }
    };

    @Override
    public void onFinishInflate() {
        // The children from the layout exist at this point, so init() can look them up by id.
        init();
        super.onFinishInflate();
    }


    /**
     * 根据点击的位置处理选中的持仓
     */
    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        List<ChicangRowData> datas = getModel();
        // The position is checked against the current rows because a type change may have cleared
        // the adapter's data.
        if (datas != null && datas.size() > 0 && paramInt < datas.size()) {
            ChicangRowData temp = datas.get(paramInt);
            //点击此位置后的执行操作
            String name = temp.getValue(IDS[stockname]);
            String code = temp.getValue(IDS[stoceKode]);
            String marketid = temp.getValue(IDS[WeiTuoChicangStockList.marketName]);
            // Transaction mode reports the stock to every registered listener and never navigates.
            if (this.isInTransaction) {
                //返回选取的数据
                EQBasicStockInfo info = new EQBasicStockInfo(name, code);
                info.mMarketName = marketid;
                if (listners != null && listners.size() > 0) {
                    for (StockSelectListener listener : listners) {
                        listener.notifySelectStock(info);
                    }
                }
            } else {
                // When the flag is 10000, tapping a row expands its function bar, and tapping the
                // same row again collapses it by setting mPosition back to -1. getView reads
                // mPosition, so the notify redraws the bars.
                int is_chichang_goto_type = MiddlewareProxy.getFunctionManager().getFunctionValue("is_chichang_goto_type", 0);
                if (is_chichang_goto_type == 10000) {
                    //点击展开功能按钮
                    if (mPosition == paramInt) {
                        mPosition = -1;
                    } else {
                        mPosition = paramInt;
                    }
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {  //点击直接跳走
                    // Fund holdings go through the permission request and frame 2634. Every other
                    // type opens frame 2604 through gotoFrame.
                    if (mCurrentType == CHICANG_TYPE_JIJIN) {
                        // 如果是基金类型界面，跳转到基金页面
                        EQBasicStockInfo stock = new EQTechStockInfo(name, code, code);
                        jumpToKfsjjjjshPage(stock);
                        return;
                    }
                    gotoFrame(2604, name, code, marketid);
                }
            }
        }
    }


    private void changeListViewHead(int paramInt) {
        // Returns early when the type is unchanged, so it has to run before mCurrentType is
        // updated.
        if (mCurrentType == paramInt) {
            return;
        }
        // Each type has its own four labels. The stock labels are the fallback for any value that
        // is neither bond nor fund.
        if (paramInt == CHICANG_TYPE_GUOZHAI) {
            shizhiView.setText("品种/代码");
            yingkuiView.setText("可取/可用");
            chicangandcanuseView.setText("本金/利息");
            chengbenandnewpriceView.setText("到期收益");
        } else if (paramInt == CHICANG_TYPE_JIJIN) {
            shizhiView.setText("市值");
            yingkuiView.setText("盈亏");
            chicangandcanuseView.setText("份额/可用");
            chengbenandnewpriceView.setText("成本");
        } else {
            shizhiView.setText("市值");
            yingkuiView.setText("盈亏");
            chicangandcanuseView.setText("持仓/可用");
            chengbenandnewpriceView.setText("成本/现价");
        }
    }

    public void notifyListTypeChanged(int paramInt) {
        // Order matters. Both calls compare paramInt with the old mCurrentType to decide whether
        // to relabel and whether to clear the list, so assigning mCurrentType first would skip
        // both.
        changeListViewHead(paramInt);          // 先改变头
        requestChicangByStockType(paramInt);  // 再请求数据
        mCurrentType = paramInt;
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {

    }

    @Override
    public void onBackground() {
        // Stops the real-time data for 2250, the id RequestHangqingNetWork subscribes with.
        MiddlewareProxy.requestStopRealTimeData(2250);
    }

    @Override
    public void onRemove() {
        // Unregisters this view and both helper receivers so no more replies reach them, then
        // detaches the adapter. Runnables posted later find a null adapter and skip their update.
        InstanceRegistry.unregister(this);
        if (mRequestHangqing != null) {
            InstanceRegistry.unregister(mRequestHangqing);
        }
        if (mKfsjjPermissionClient != null) {
            InstanceRegistry.unregister(mKfsjjPermissionClient);
        }
        adapter = null;
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
        }
        mKfsjjPermissionClient = null;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // Runs on whichever thread delivers the reply, so every UI change below is posted. Any
        // exception is only logged.
        try {
            if (paramStuffBaseStruct instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) paramStuffBaseStruct;
                //数据Ids必须保证不为空，不为0
                if (IDS != null && IDS.length > 0) {
                    analysisRecivedData(struct);
                }
            } else if (paramStuffBaseStruct instanceof StuffTextStruct) {
                StuffTextStruct stuffTextStruct = (StuffTextStruct) paramStuffBaseStruct;
                String tempTitle = stuffTextStruct.getCaption();
                String tempContent = stuffTextStruct.getContent();
                int id = stuffTextStruct.getId();
                // Id 3000 always shows the re-login texts from resources and drops the server's
                // caption and content.
                if (id == 3000) {
                    //id为3000时提示重新登录
                    tempTitle = getResources().getString(R.string.system_info);
                    tempContent = getResources().getString(R.string.weituo_login_out);
                }
                //通知界面
                if (id == 3000) {
                    final String title = tempTitle;
                    final String content = tempContent;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            showAlert(title, content);
                        }
                    });
                } else {
                    // Other text messages are shown only outside transaction mode and only while
                    // no earlier reply has arrived. After the first reply they are dropped
                    // silently.
                    if (!isInTransaction && !receiveDataSuccess) {
                        final String title = tempTitle;
                        final String content = tempContent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                showAlert(title, content);
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set even when parsing threw, because the catch only logs the exception.
        receiveDataSuccess = true;
    }

    /**
     * Returns the adapter's list itself, or null once onRemove() has cleared the adapter.
     */
    private List<ChicangRowData> getModel() {
        if (adapter == null) {
            return null;
        }
        return adapter.getDatas();
    }

    /**
     * 设置市值变化监听
     */
    public void setSzListener(SzChangeListener szListener) {
        this.szListener = szListener;
    }

    public SzChangeListener szListener;

    /**
     * Row whose function bar is expanded, or -1 for none. It goes back to -1 whenever a function
     * button is used.
     */
    public int mPosition = -1;

    /**
     * 按类型请求持仓数据
     */
    public void requestChicangByStockType(int paramInt) {
        String ctrlvalue = "";
        // The stock type sends an empty control string. The fund and bond types each add one
        // control, id 2217, selecting the holding type.
        if (paramInt == CHICANG_TYPE_JIJIN) {
            ctrlvalue = "ctrlcount=1\nctrlid_0=2217\nctrlvalue_0=type*jjcc";
        } else if (paramInt == CHICANG_TYPE_GUOZHAI) {
            ctrlvalue = "ctrlcount=1\nctrlid_0=2217\nctrlvalue_0=type*gzcc";
        }
        // The list is cleared only when the type differs from mCurrentType, and the clearing is
        // posted to the main thread. A refresh of the same list keeps the old rows on screen until
        // the reply arrives.
        if (paramInt != mCurrentType) {
            //同一栏不进行重置操作操作
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.setData(null);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // getInstanceId() registers this view again on each request and sends -1 if the registry
        // queue is full.
        MiddlewareProxy.request(2605, pageId, getInstanceId(), ctrlvalue);
    }

    @Override
    public void request() {
        requestChicangByStockType(mCurrentType);
    }

    /**
     * 持仓页面
     * 刷新发送请求
     * 如果支持实时刷新则先停止实时行情并等待持仓数据返回
     */
    public void requestByRefresh() {
        // Applies only on page 1808 with real-time refresh. Quotes stop, and isWaitingData makes
        // RequestHangqingNetWork drop quote tables until the new holdings are parsed, which starts
        // quotes again through fillMarkets.
        if (pageId == 1808 && realTimeRefresh) {
            MiddlewareProxy.requestStopRealTimeData(2250);
            isWaitingData = true;
        }
        requestChicangByStockType(mCurrentType);
    }

    /**
     * 刷新时调用请求
     */
    public void requestByRefreshByFrameid(int paramInt1) {
        MiddlewareProxy.request(paramInt1, pageId, getInstanceId(), "");
    }

    /**
     * 请求
     */
    public void request(int paramInt1, int pageId) {
        // The pageId parameter shadows the field, so this sends the caller's page id rather than
        // the stored one.
        MiddlewareProxy.request(paramInt1, pageId, getInstanceId(), "");
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        //捕获布局时的空指针异常
        try {
            // A NullPointerException thrown while laying out children is logged and ends this
            // layout pass.
            super.onLayout(changed, l, t, r, b);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化主题
     */
    public void initTheme() {
        //读取配置
        wjstype = MiddlewareProxy.getFunctionManager().getFunctionValue("wenjiaosuo", 10000);
        // The default 10000 keeps the label set by changeListViewHead; only 0 replaces it.
        if (wjstype == 0) {
            chicangandcanuseView.setText("持仓/可卖");
        }

        // Uses the views init() found, so it can only run after inflation has finished.
        int textcolor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dragable_list_title_bg));
        shizhiView.setTextColor(textcolor);
        yingkuiView.setTextColor(textcolor);
        chicangandcanuseView.setTextColor(textcolor);
        chengbenandnewpriceView.setTextColor(textcolor);

        findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        // The divider drawable is replaced, so the height has to be set again after it.
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
    }

    public int getInstanceId() {
        // Registers this view on every call. It returns -1 when QueueFullException is thrown.
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    public void gotoFrame(int frameId, String name, String code, String marketName) {
        // In page-navigation mode the target frame goes straight into an EQGotoPageNaviAction.
        // Otherwise a charge-frame action to the trade page carries it through setPageNavi on the
        // stock info. Both pass the stock and its market name as param type 21.
        if (AppStateUtil.isPageNaviMode()) {
            EQGotoPageNaviAction action = new EQGotoPageNaviAction(0, FrameIdProvider.getTradePageId(), frameId);
            EQBasicStockInfo info = new EQTechStockInfo(name, code);
            info.mMarketName = marketName;
            EQGotoParam param = new EQGotoParam(21, info);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        } else {
            EQAction action = new EQGotoChargeFrameAction(1, FrameIdProvider.getTradePageId(),
                    (byte) 1, 0);
            EQTechStockInfo info = new EQTechStockInfo(name, code);
            info.mMarketName = marketName;
            info.setPageNavi(FrameIdProvider.getTradePageId(), frameId);
            EQGotoParam param = new EQGotoParam(21, info);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void onMeasure(int paramInt1, int paramInt2) {
        // Exceptions thrown while measuring are logged, and this measure pass ends without
        // rethrowing.
        try {
            super.onMeasure(paramInt1, paramInt2);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // A child whose measurement throws is logged and skipped, leaving its earlier measured
        // size.
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置监听，用于把当前集合点击的stock信息传递到其他地方
     */
    public void addItemClickStockSelectListner(StockSelectListener listener) {
        // The list is created on first use. Duplicates are allowed, so a listener added twice is
        // notified twice.
        if (listners == null) {
            listners = new ArrayList<>();
        }
        listners.add(listener);
    }

    /**
     * 移除此监听
     */
    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        if (listners != null) {
            // ArrayList.remove takes out only the first matching occurrence.
            listners.remove(listener);
        }
    }


    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    /**
     * 持仓列表适配器
     */
    public class MyAdapter extends BaseAdapter implements ChiCangFunctionButton.OnChiCangFunctionClickListener {
        public List<ChicangRowData> datas;

        /**
         * Private, so only the enclosing view creates the adapter.
         */
        private MyAdapter() {
        }

        public void setData(List<ChicangRowData> paramList) {
            datas = paramList;
        }

        public List<ChicangRowData> getDatas() {
            return datas;
        }

        @Override
        public int getCount() {
            if (datas == null || datas.size() <= 0) {
                return 0;
            }
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end return null, and onFunctionClick relies on that to ignore
            // stale positions.
            if (datas == null || datas.size() <= 0 || datas.size() <= position) {
                return null;
            }
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ChicangRowData model = null;

            // Returns null when the position is past the end of the current list.
            if (datas == null || datas.size() < 1 || datas.size() <= position) {
                return null;
            }

            // Only freshly inflated rows get column widths and the function-click listener.
            // Recycled rows keep both from their first use.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.view_chicang_stock_list_item, null);
                //添加文字响应事件
                ColumnTextUtils.setWidthByScreenDivide(4, new View[]{convertView.findViewById(R.id.result0), convertView.findViewById(R.id.result1), convertView.findViewById(R.id.result2),
                        convertView.findViewById(R.id.result3), convertView.findViewById(R.id.result4),
                        convertView.findViewById(R.id.result5), convertView.findViewById(R.id.result6), convertView.findViewById(R.id.result7)});
                ChiCangFunctionButton funvtionButton = (ChiCangFunctionButton) convertView.findViewById(R.id.functionlayout);
                if (funvtionButton != null) {
                    funvtionButton.setOnChicangFunctionClickListener(this);
                }
            }
            model = datas.get(position);
            setItemData(convertView, model);
            // A null row keeps the recycled view's background and function-bar state.
            if (model != null) {
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));

                ChiCangFunctionButton funvtionButton = (ChiCangFunctionButton) convertView.findViewById(R.id.functionlayout);
                View view = convertView.findViewById(R.id.line0);
                view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

                // The button reports this position back to onFunctionClick, so it is updated each
                // time a recycled view is bound.
                funvtionButton.setPosition(position);
                int is_chichang_goto_type = MiddlewareProxy.getFunctionManager().getFunctionValue("is_chichang_goto_type", 0);
                // Only the row at mPosition shows its function bar and divider and is scrolled
                // into view. Other rows hide them when they are still visible from earlier use.
                if (is_chichang_goto_type == 10000) {
                    if (mPosition == position) {
                        funvtionButton.setVisibility(View.VISIBLE);
                        view.setVisibility(View.VISIBLE);
                        stockListView.smoothScrollToPosition(position);
                        funvtionButton.initTheme();
                    } else if (funvtionButton.getVisibility() == View.VISIBLE) {
                        funvtionButton.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * 功能按钮点击
         *
         * @param position      列表位置
         * @param functionIndex 功能按钮序号
         */
        @Override
        public void onFunctionClick(int position, int functionIndex) {
            // Button 0 opens frame 2682 and button 1 opens frame 2604. Button 2 asks
            // StockSearchClient to fill in the market, and the handler's 1006 case then navigates.
            // Rows without a name or code are ignored. mPosition is reset, but the list is not
            // redrawn here.
            ChicangRowData temp = (ChicangRowData) getItem(position);
            if (temp != null) {
                String name = temp.getValue(IDS[stockname]);
                String code = temp.getValue(IDS[stoceKode]);
                String marketid = temp.getValue(IDS[WeiTuoChicangStockList.marketName]);
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                    mPosition = -1;
                    switch (functionIndex) {
                        case 0:
                            gotoFrame(2682, name, code, marketid);
                            break;
                        case 1:
                            gotoFrame(2604, name, code, marketid);
                            break;
                        case 2:
                            EQBasicStockInfo info = new EQBasicStockInfo(name, code);
                            mStockSearchClient.fillMarket(info, 1006);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 持仓数据刷新的数据显示
     */
    private void setItemData(View convertView, ChicangRowData model) {
        // Walks IDS slots 0 to 8, because length - 1 leaves out the market name. Slot 8, the code,
        // has no matching case, so its view stays null and nothing is shown for it.
        int ids[] = WeiTuoChicangStockList.IDS;
        if (ids != null && ids.length > 0 && model != null) {
            int length = ids.length - 1;//不显示市场名字的
            for (int i = 0; i < length; i++) {
                TextView view = null;
                switch (i) {
                    case 0:
                        view = (TextView) convertView.findViewById(R.id.result0);
                        break;
                    case 1:
                        view = (TextView) convertView.findViewById(R.id.result1);
                        break;
                    case 2:
                        view = (TextView) convertView.findViewById(R.id.result2);
                        break;
                    case 3:
                        view = (TextView) convertView.findViewById(R.id.result3);
                        // Other types set the view back to VISIBLE because a recycled row may have
                        // been hidden while funds were shown.
                        if (mCurrentType == CHICANG_TYPE_JIJIN) {   // 如果是基金，则隐藏盈亏比
                            if (view != null) {
                                view.setVisibility(GONE);
                            }
                            break;
                        } else {
                            if (view != null) {
                                view.setVisibility(VISIBLE);
                            }
                        }
                        break;
                    case 4:
                        view = (TextView) convertView.findViewById(R.id.result4);
                        break;
                    case 5:
                        view = (TextView) convertView.findViewById(R.id.result5);
                        break;
                    case 6:
                        view = (TextView) convertView.findViewById(R.id.result6);
                        break;
                    case 7:
                        view = (TextView) convertView.findViewById(R.id.result7);
                        // Hidden for funds the same way as the ratio column and shown again for
                        // other types.
                        if (mCurrentType == CHICANG_TYPE_JIJIN) {   // 如果是基金，则隐藏现价
                            if (view != null) {
                                view.setVisibility(GONE);
                            }
                            break;
                        } else {
                            if (view != null) {
                                view.setVisibility(VISIBLE);
                            }
                        }
                        break;
                }
                // A null value becomes an empty string so a recycled row doesn't keep the previous
                // stock's text.
                String value = model.getValue(WeiTuoChicangStockList.IDS[i]);
                if(value==null){
                    value="";
                }
                // getColor returns an Integer that is unboxed here, which works because slots 0 to
                // 8 all have a case.
                int color = model.getColor(WeiTuoChicangStockList.IDS[i]);
                if (view != null) {
                    view.setText(value);
                    view.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
                }
            }
        }
    }

    /**
     * 解析接收到的数据,
     * 刷新界面数据
     */
    private void analysisRecivedData(StuffTableStruct struct) {
        // Each row reads one value and one color per field id from the column arrays. A missing
        // column leaves a null value and the color -1.
        ArrayList<ChicangRowData> results = new ArrayList<ChicangRowData>();  //记录返回的数据
        int rows = struct.getRow();
        if (rows > 0) {
            ArrayList<EQBasicStockInfo> stockInfos = new ArrayList<EQBasicStockInfo>(rows);
            for (int rowIndex = 0; rowIndex < rows; rowIndex++) {
                ChicangRowData resultData = new ChicangRowData();
                for (int i = 0; i < IDS.length; i++) {
                    //获取对应某个Id的数据
                    String[] data = struct.getData(IDS[i]);
                    int[] colors = struct.getDataColor(IDS[i]);
                    String targetData = null;//目标数组
                    int targetColor = -1;//目标颜色
                    if (data != null && data.length > 0) {
                        targetData = data[rowIndex];
                        // A null cell becomes an empty string, which the empty-text checks later
                        // treat as having no data.
                        if (targetData == null) {
                            targetData = "";
                        }
                    }
                    if (colors != null && colors.length > 0) {
                        targetColor = colors[rowIndex];
                    }
                    resultData.setValueWithColor(IDS[i], targetData, targetColor);
                }
                // Built from name (2103) and code (2102) for fillMarkets, in the same order as
                // results.
                stockInfos.add(new EQBasicStockInfo(resultData.getValue(2103),resultData.getValue(2102)));
                results.add(resultData);
            }

            /*需要纠错时,把现价设置成市值和持仓的比例*/
            if (isCorrectPrice) {
                // Runs before the rows are posted, so the corrected price is what the adapter
                // first shows.
                checkAndCorrectData(results);
            }
            final ArrayList<ChicangRowData> datas = results;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The adapter may already be gone by the time this runs on the main thread,
                    // after onRemove().
                    if (adapter != null) {
                        adapter.setData(datas);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            // fillMarkets answers through mHandler message 1005, which sends the quote request.
            // isWaitingData is cleared here so those quotes are accepted.
            if (pageId == 1808 && realTimeRefresh) {
                mStockSearchClient.fillMarkets(stockInfos);
                isWaitingData = false;
            }
        }
    }

    /**
     * 持仓返回数据矫正
     */
    private void checkAndCorrectData(ArrayList<ChicangRowData> results) {
        // Example: market value 1050 over holding 100 gives 10.5. With a price of 10.49, the
        // difference formatted with #0.### is 0.01, which is within baseRange and, when
        // correctRange is at least 0.01, gets the price replaced by "10.5".
        String cc = null;//持仓值
        String sz = null;//市值
        String xj = null;//现价
        for (ChicangRowData data : results) {
            sz = data.getValue(IDS[shizhi]);
            cc = data.getValue(IDS[chicang]);
            xj = data.getValue(IDS[xianjia]);
            if (!TextUtils.isEmpty(sz) && !TextUtils.isEmpty(cc) && !TextUtils.isEmpty(xj)) {
                // parseDouble throws on non-numeric text (e.g. "--"); such a row is left
                // uncorrected.
                double szDouble, ccDouble, xjDouble;
                try {
                    szDouble = Double.parseDouble(sz);
                    ccDouble = Double.parseDouble(cc);
                    xjDouble = Double.parseDouble(xj);
                } catch (NumberFormatException e) {
                    continue;
                }
                //求一下比例
                double ratePrice = szDouble / ccDouble;
                //现价与比例价的差值
                DecimalFormat format = new com.evtanix.lib.text.DecimalFormat("#0.###");
                double temp = Double.parseDouble(format.format(Math.abs(ratePrice - xjDouble)));
                // A difference that rounds below 0.01 is treated as a match, and one above
                // correctRange is left alone as too large to correct.
                if (temp >= baseRange && temp <= correctRange) {
                    data.setValue(IDS[xianjia], format.format(ratePrice));
                }
            }
        }
    }

    /**
     * One holding stored as parallel value and color arrays indexed by the slot constants. The
     * id-based accessors translate a field id from IDS into that slot.
     */
    public class ChicangRowData {
        public String priceText;
        public String volumeText;
        public String rateText;
        public String amountText;
        public String[] values = null;
        public int[] colors = null;

        public ChicangRowData() {
            // Sized from IDS, so a slot exists for every field id, the market name included.
            values = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * Replaces both arrays with the caller's without copying them. They need at least
         * IDS.length elements for the accessors to work.
         */
        public void setValuesAndColors(String values[], int colors[]) {
            this.values = values;
            this.colors = colors;
        }

        /**
         * Unknown ids return null. 2171 and 2108 both read the market slot.
         */
        public String getValue(int id) {
            String result = null;
            switch (id) {
                case 2103://stockname
                    result = values[stockname];
                    break;
                case 2125://市值
                    result = values[shizhi];
                    break;
                case 2147://盈亏
                    result = values[yingkui];
                    break;
                case 3616://盈亏比
                    result = values[yingkuibi];
                    break;
                case 2117://持仓
                    result = values[chicang];
                    break;
                case 2121://可用
                    result = values[keyong];
                    break;
                case 2122://成本
                    result = values[chenben];
                    break;
                case 2124://现价
                    result = values[xianjia];
                    break;
                case 2102://代码
                    result = values[stoceKode];
                    break;
                case 2171:
                case 2108://市场名字
                    result = values[marketName];
                    break;
            }
            return result;
        }

        public void setAllColors(int paramInt1) {
            // Resolves the theme color once and applies it to every slot except the market name.
            int color = ThemeManager.getColor(getContext(), paramInt1);
            this.colors[stockname] = color;
            this.colors[shizhi] = color;
            this.colors[yingkui] = color;
            this.colors[yingkuibi] = color;
            this.colors[chicang] = color;
            this.colors[keyong] = color;
            this.colors[chenben] = color;
            this.colors[xianjia] = color;
            this.colors[stoceKode] = color;
        }

        /**
         * Unlike setValueWithColor, this has no market-name case, and it leaves the colors
         * unchanged.
         */
        public void setValue(int id, String paramString) {
            switch (id) {
                case 2103://stockname
                    values[stockname] = paramString;
                    break;
                case 2125://市值
                    values[shizhi] = paramString;
                    break;
                case 2147://盈亏
                    values[yingkui] = paramString;
                    break;
                case 3616://盈亏比
                    values[yingkuibi] = paramString;
                    break;
                case 2117://持仓
                    values[chicang] = paramString;
                    break;
                case 2121://可用
                    values[keyong] = paramString;
                    break;
                case 2122://成本
                    values[chenben] = paramString;
                    break;
                case 2124://现价
                    values[xianjia] = paramString;
                    break;
                case 2102://代码
                    values[stoceKode] = paramString;
                    break;
            }
        }

        public void setValueWithColor(int id, String paramString, int paramInt) {
            switch (id) {
                case 2103://stockname
                    this.values[stockname] = paramString;
                    this.colors[stockname] = paramInt;
                    break;
                case 2125://市值
                    this.values[shizhi] = paramString;
                    this.colors[shizhi] = paramInt;
                    break;
                case 2147://盈亏
                    this.values[yingkui] = paramString;
                    this.colors[yingkui] = paramInt;
                    break;
                case 3616://盈亏比
                    this.values[yingkuibi] = paramString;
                    this.colors[yingkuibi] = paramInt;
                    break;
                case 2117://持仓
                    this.values[chicang] = paramString;
                    this.colors[chicang] = paramInt;
                    break;
                case 2121://可用
                    // Keeps only the part before the first dot, so "300.00" becomes "300" and ".5"
                    // becomes an empty string. A null value stays null.
                    String[] arrays = paramString == null ? new String[0] : paramString.split("\\.");
                    if (arrays.length > 0) {
                        paramString = arrays[0];
                    }
                    this.values[keyong] = paramString;
                    this.colors[keyong] = paramInt;
                    break;
                case 2122://成本
                    this.values[chenben] = paramString;
                    this.colors[chenben] = paramInt;
                    break;
                case 2124://现价
                    this.values[xianjia] = paramString;
                    this.colors[xianjia] = paramInt;
                    break;
                case 2102://代码
                    this.values[stoceKode] = paramString;
                    this.colors[stoceKode] = paramInt;
                    break;
                case 2171:
                case 2108://市场名字
                    this.values[marketName] = paramString;
                    this.colors[marketName] = paramInt;
                    break;
            }
        }

        /**
         * Returns null for unknown ids and for the market slot, so a caller that unboxes the
         * result may pass only ids that have a case.
         */
        public Integer getColor(int id) {
            Integer result = null;
            switch (id) {
                case 2103://stockname
                    result = colors[stockname];
                    break;
                case 2125://市值
                    result = colors[shizhi];
                    break;
                case 2147://盈亏
                    result = colors[yingkui];
                    break;
                case 3616://盈亏比
                    result = colors[yingkuibi];
                    break;
                case 2117://持仓
                    result = colors[chicang];
                    break;
                case 2121://可用
                    result = colors[keyong];
                    break;
                case 2122://成本
                    result = colors[chenben];
                    break;
                case 2124://现价
                    result = colors[xianjia];
                    break;
                case 2102://代码
                    result = colors[stoceKode];
                    break;
            }
            return result;
        }
    }

    /**
     * Sends the quote request text built by requestHQAddMarket and merges the returned prices into
     * the current holdings rows.
     */
    public class RequestHangqingNetWork implements DataReceiver {

        /**
         * analyStockListData_new reads only positions 1, 2 and 9 (code, new price and market
         * type).
         */
        public final int[] HANGQINGTABLE_IDS = {
                55,
                4, //stockCode
                10, //new price
                34818,
                34821,
                49,
                34386,
                19,
                6,
                34338    //market type
        };
        /**
         * Rewritten as a whole by requestHQAddMarket before each request.
         */
        public String requestText = "";

        @Override
        public void request() {
            // Each send registers this receiver again, adds the request to the real-time buffer
            // and then sends it. A full registry skips both.
            if (!"".equals(requestText)) {
                try {
                    int instanceId = InstanceRegistry.register(this);
                    MiddlewareProxy.justAddRequestToBufferForRealdata(2250, 1307, instanceId, requestText);
                    MiddlewareProxy.request(2250, 1307, instanceId, requestText, false, false);

                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void receive(StuffBaseStruct stuffBaseStruct) {
            if (stuffBaseStruct instanceof StuffTableStruct) {
                // Quotes that arrive while holdings are being reloaded are dropped.
                if (isWaitingData) return;
                StuffTableStruct table = (StuffTableStruct) stuffBaseStruct;
                int rows = table.getRow();
                if (rows > 0) {
                    ArrayList<ChicangRowData> result = analyStockListData_new(table);
                    // A null result leaves the displayed rows unchanged.
                    if (result == null) return;
                    final ArrayList<ChicangRowData> rowDatas = result;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.setData(rowDatas);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        }

        /**
         * 根据行情数据更新持仓列表并统计市值
         */
        private ArrayList<ChicangRowData> analyStockListData_new(StuffTableStruct table) {
            int rows = table.getRow();
            // Quote row i is matched to holdings row i by position and used only when the codes
            // agree. Any exception, such as a quote column shorter than the holdings list,
            // abandons the whole update and returns null.
            if (rows > 0) {
                String[] newPrice = table.getData(HANGQINGTABLE_IDS[2]);
                String[] stockCode = table.getData(HANGQINGTABLE_IDS[1]);
                String[] marketid = table.getData(HANGQINGTABLE_IDS[9]);
                ArrayList<ChicangRowData> stockResults;
                double sz_szzq = 0;
                double sh_shzq = 0;
                double qita = 0;
                try {
                    // Without an adapter there are no rows to update.
                    if (getModel() == null) {
                        return null;
                    }
                    // The clone is a new list holding the same row objects as the adapter's list.
                    stockResults = (ArrayList<ChicangRowData>) ((ArrayList) getModel()).clone();
                    //有数据的时候才去做修改，没有数据直接返回空就好了

                    for (int i = 0; i < stockResults.size(); i++) {
                        String code = stockCode[i];
                        ChicangRowData temp = stockResults.get(i);
                        if (code.equals(temp.getValue(IDS[stoceKode]))) {
                            // The amount returned by updateStockListModel is summed by market id:
                            // "18" into sz_szzq, "34" into sh_shzq, and anything else into qita.
                            if (marketid[i].equals("18")) {
                                sz_szzq += WeiTuoCalculateUtil.updateStockListModel(temp, newPrice[i], marketid[i]);
                            } else if (marketid[i].equals("34")) {
                                sh_shzq += WeiTuoCalculateUtil.updateStockListModel(temp, newPrice[i], marketid[i]);
                            } else {
                                qita += WeiTuoCalculateUtil.updateStockListModel(temp, newPrice[i], marketid[i]);
                            }
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
                if (szListener != null) {
                    // The totals go in the order other markets, then the "18" total, then the "34"
                    // total.
                    szListener.notifySzChange(new MarketValueSummary(qita, sz_szzq, sh_shzq));
                }
                return stockResults;
            } else {
                return null;
            }
        }
    }

    /**
     * Called on the thread that delivered the quote reply, before the updated rows are posted to
     * the adapter.
     */
    public interface SzChangeListener {
        void notifySzChange(MarketValueSummary szData);
    }


    /**
     * 点击条目之后，回调的函数
     */
    public static interface StockSelectListener {
        /**
         * Called from onItemClick on the UI thread, once for each registered entry, with the
         * tapped row's name, code and market name.
         */
        void notifySelectStock(EQBasicStockInfo info);
    }
}
