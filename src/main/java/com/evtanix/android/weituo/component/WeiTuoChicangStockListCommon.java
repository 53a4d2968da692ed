/*
 * Shows a stock holdings list and keeps it filled from middleware table replies. init() runs when
 * inflation finishes: it binds MyAdapter, registers the view for an instance id and caches the
 * screen metrics. request() and requestByRefresh() ask for the page that the credit,
 * new-third-board or default mode selects. receive() posts each table reply to the handler, where
 * analysisRecivedData rebuilds datas as StockRow objects and the adapter is notified. setItemData
 * shows each row and shrinks paired columns to fit half the screen width. A click either notifies
 * StockSelectListeners or dispatches a goto action, and text replies appear as alert dialogs.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.FrameIdProvider;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class WeiTuoChicangStockListCommon extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener {
    public static final int DIALOGID_1 = 1;
    public static final int FRAME_ID = 2605;
    public static final int TEXTID = 3000;
    public static final int XINYONG_PAGE_ID = 2010;

    /**
     * Bound to the looper of the thread that constructs the view; receive() posts table parsing
     * through it so datas and the adapter change on that thread.
     */
    public Handler mHandler = new Handler();
    public ListView stockListView;
    public MyAdapter adapter;
    /**
     * Stays null until the first table reply; the adapter reports zero rows while it is null or
     * empty.
     */
    public List<StockRow> datas;
    /**
     * Replaced by 20514 in init when currencyChichang is 10000.
     */
    public int PAGE_ID = 1808;
    /**
     * Nine column ids, in the order of the index constants stockname through stoceKode. StockRow
     * hard-codes the same id-to-slot order, so reordering these means changing its three switches
     * as well.
     */
    public int[] IDS = {2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102};
    /**
     * Created lazily by addItemClickStockSelectListner, so it is null until the first listener is
     * added.
     */
    public ArrayList<StockSelectListener> listners;
    /**
     * Stays -1 if registration fails in init; it is sent with every request.
     */
    public int instanceid = -1;
    /**
     * Chooses what a click does, and while true it suppresses alerts for ordinary text replies.
     */
    public boolean isInTransaction = false;
    /**
     * Set after each parsed table reply and never cleared here; once true, only TEXTID text
     * replies still raise an alert.
     */
    public boolean receiveDataSuccess;
    public boolean isXinYongChicang = false; // 是否是信用持仓
    public boolean isXinSanBan = false; // 是否是新三板持仓

    /**
     * Both ids are set only by changeToXinSanBanChicangList and are used only while isXinSanBan is
     * true.
     */
    public int xinSanBanFrameId = 0;
    public int xinSanBanPageId = 0;

    public WindowManager mWm = null;
    public DisplayMetrics mDm = null;
    /**
     * The name column's text size from the first row bound. Recycled rows may already be shrunk,
     * so each row restarts from this cached value.
     */
    private float baseTextSize = 0;

    /**
     * Sent as ctrlvalue_0 only when currencyChichang is 10000.
     */
    public String currency = "R"; // 币种，默认为人民币
    /**
     * Read in init from the function manager, with 0 as the default.
     */
    public int currencyChichang = 0;

    // 持仓市值
    public static final int shizhi = 1;
    // 盈亏
    public static final int yingkui = 2;
    // 盈亏比
    public static final int yingkuibi = 3;
    // 股票名称
    public static final int stockname = 0;
    // 持仓
    public static final int chicang = 4;
    // 可用
    public static final int keyong = 5;
    // 成本
    public static final int chenben = 6;
    // 现价
    public static final int xianjia = 7;
    // 股票代码
    public static final int stoceKode = 8;

    // for log
    public static final String TAG = "WeiTuoChicangStockList";

    public WeiTuoChicangStockListCommon(Context context) {
        super(context);
    }

    public WeiTuoChicangStockListCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoChicangStockListCommon(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // A failing child measure is printed and swallowed, so it does not propagate out of
        // layout.
        try {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after the children exist, because it looks up the list view. It reads
     * configuration, binds the adapter, registers the instance and caches the display metrics.
     */
    private void init() {
        currencyChichang = MiddlewareProxy.getFunctionManager().getIntValue("currency_chichang", 0);
        // The value 10000 both switches PAGE_ID and makes request() attach the currency parameter.
        if (currencyChichang == 10000) {
            PAGE_ID = 20514;
        }
        stockListView = (ListView) findViewById(R.id.stockcodelist);
        // An existing adapter is kept, so a second init does not drop the list's adapter.
        if (this.adapter == null) {
            this.adapter = new MyAdapter();
        }
        // If the layout has no stockcodelist view, no adapter or click listener is attached and
        // rows are never shown.
        if (stockListView != null) {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }
        // When the registry is full, the exception is only printed and instanceid stays -1.
        try {
            this.instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
        }

        // The metrics provide the screen width that setItemData halves to size the text.
        mDm = new DisplayMetrics();
        WindowManager mWindowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWm = mWindowManager;
        mWm.getDefaultDisplay().getMetrics(mDm);
    }

    @Override
    public void onFinishInflate() {
        // Children are already attached when onFinishInflate runs, so init can find the list view
        // before the superclass call.
        init();
        super.onFinishInflate();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows only exist while datas is non-empty, so position indexes directly into the same
        // list the adapter reads.
        StockRow row = datas.get(position);
        // IDS[0] is the name slot, IDS[8] the code slot and IDS[5] the available-amount slot,
        // following the index constants.
        String stockName = row.getText(IDS[0]);
        String stockCode = row.getText(IDS[8]);
        String wtAmount = row.getText(IDS[5]);
        // In transaction mode, every registered listener receives the same info object, in the
        // order the listeners were added.
        if (isInTransaction) { // 来自交易界面的请求
            EQBasicStockInfo info = new EQBasicStockInfo(stockName, stockCode);
            // The amount is copied only when the row has one; otherwise the info keeps its own
            // default.
            if(wtAmount != null){
                info.mWtAmount = wtAmount;
            }
            if (listners != null && listners.size() > 0) {
                for (StockSelectListener listener : listners) {
                    listener.notifySelectStock(info);
                }
            }
        } else { // 来自普通交易
            // Outside a transaction, the click becomes a goto action to the trade page, carrying
            // the stock's name and code.
            EQAction action = new EQGotoChargeFrameAction(
                    1,
                    FrameIdProvider.getTradePageId(),
                    (byte) 1,
                    0);
            EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode);
            // The navigation pair ties this trade page to 2604 in the stock info.
            info.setPageNavi(FrameIdProvider.getTradePageId(), 2604);
            action.setParam(new EQGotoParam(21, info));
            MiddlewareProxy.executorAction(action);
        }
    }



    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    /* (non-Javadoc)
     * 进入界面请求
     */
    @Override
    public void request() {
        // Credit mode is checked first, so if both mode flags are set the credit page is
        // requested. The special modes send an empty parameter string.
        if (isXinYongChicang) {
            //信用持仓
            MiddlewareProxy.addRequestToBuffer(FRAME_ID, XINYONG_PAGE_ID, instanceid, "");
        } else if (isXinSanBan) {
            //新三板持仓
            MiddlewareProxy.addRequestToBuffer(xinSanBanFrameId, xinSanBanPageId, instanceid, "");
        } else {
        // With the default currency "R", the parameter becomes the three lines ctrlcount=1,
        // ctrlid_0=2172 and ctrlvalue_0=R.
        if (currencyChichang == 10000) {
                StringBuilder param = new StringBuilder();
                param.append("ctrlcount=1\n");
                param.append("ctrlid_0=2172\n");
                param.append("ctrlvalue_0=").append(getCurrency());
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, instanceid, param.toString());
        } else {
                // In default mode without the currency switch, the parameter is null rather than
                // empty.
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, instanceid, null);
            }
        }
    }

    /* (non-Javadoc)
     * 刷新请求
     */
    public void requestByRefresh() {
        // Picks the page exactly as request() does, but calls MiddlewareProxy.request instead of
        // buffering. setCurrency relies on this.
        if (isXinYongChicang) {
            //信用持仓
            MiddlewareProxy.request(FRAME_ID, XINYONG_PAGE_ID, instanceid, "");
        } else if (isXinSanBan) {
            //新三板持仓
            MiddlewareProxy.request(xinSanBanFrameId, xinSanBanPageId, instanceid, "");
        } else {
        if (currencyChichang == 10000) {
                StringBuilder param = new StringBuilder();
                param.append("ctrlcount=1\n");
                param.append("ctrlid_0=2172\n");
                param.append("ctrlvalue_0=").append(getCurrency());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, param.toString());
        } else {
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceid, null);
            }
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

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }

    @Override
    public void onRemove() {
        // Pairs with the register call in init.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
    }

    /**
     * Reads the outer datas on every call and keeps no copy, so a change to datas shows after
     * notifyDataSetChanged.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 both for a null list and for an empty one.
            if (datas != null && datas.size() > 0) {
                return datas.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // A position past the end returns null instead of throwing.
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, so they change whenever datas is rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView is reused, and the item layout is inflated only when none is
            // given.
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_stock_list_item, null);
                }

                StockRow row = datas.get(position);
                setItemData(convertView, row);
                return convertView;
            }
            return null;
        }

    }

    /**
     * Fills the eight visible columns from the row, then sizes their text two columns at a time.
     */
    private void setItemData(View convertView, StockRow row) {

        // Does nothing when the row is null or there are no column ids.
        if (IDS != null && IDS.length > 0 && row != null) {
            float textSize = 0;
            float textDisplayWidth = 0;
            String value1 = null;
            String value2 = null;
            String value3 = null;
            String value4 = null;
            String value5 = null;
            String value6 = null;
            String value7 = null;
            String value8 = null;
            TextView textView0 = null;
            TextView textView1 = null;
            TextView textView2 = null;
            TextView textView3 = null;
            TextView textView4 = null;
            TextView textView5 = null;
            TextView textView6 = null;
            TextView textView7 = null;
            // Stops at IDS.length - 1, so with nine ids i runs 0 to 7 and the code column at index
            // 8 is never displayed.
            for (int i = 0, size = IDS.length - 1; i < size; i++) {
                // i is matched against the index constants, and each case looks up its own result
                // view.
                switch (i) {
                    case stockname:
                        textView0 = (TextView) convertView.findViewById(R.id.result0);
                        value1 = row.getText(IDS[i]);
                        if (value1 == null) {
                            value1 = "";
                        }
                        // Colours were fixed per row during parsing from the sign of the profit
                        // column.
                        int color = row.getColor(IDS[i]);
                        if (textView0 != null) {
                            textView0.setText(value1);
                            textView0.setTextColor(color);
                        }
                        break;
                    case shizhi:
                        textView1 = (TextView) convertView.findViewById(R.id.result1);
                        value2 = row.getText(IDS[i]);
                        if (value2 == null) {
                            value2 = "";
                        }
                        int color2 = row.getColor(IDS[i]);
                        if (textView1 != null) {
                            textView1.setText(value2);
                            textView1.setTextColor(color2);
                        }
                        break;
                    case yingkui:
                        textView2 = (TextView) convertView.findViewById(R.id.result2);
                        value3 = row.getText(IDS[i]);
                        if (value3 == null) {
                            value3 = "";
                        }
                        int color3 = row.getColor(IDS[i]);
                        if (textView2 != null) {
                            textView2.setText(value3);
                            textView2.setTextColor(color3);
                        }
                        break;
                    case yingkuibi:
                        textView3 = (TextView) convertView.findViewById(R.id.result3);
                        value4 = row.getText(IDS[i]);
                        if (value4 == null) {
                            value4 = "";
                        } else {
                            // A ratio such as "12.5" is shown as "12.5%". A value that already
                            // ends with % is left alone, and a missing value stays empty without a
                            // %.
                            if (!value4.endsWith("%")) {
                                value4 = value4 + "%";
                            }
                        }
                        int color4 = row.getColor(IDS[i]);
                        if (textView3 != null) {
                            textView3.setText(value4);
                            textView3.setTextColor(color4);
                        }
                        break;
                    case chicang:
                        textView4 = (TextView) convertView.findViewById(R.id.result4);
                        value5 = row.getText(IDS[i]);
                        if (value5 == null) {
                            value5 = "";
                        }
                        int color5 = row.getColor(IDS[i]);
                        if (textView4 != null) {
                            textView4.setText(value5);
                            textView4.setTextColor(color5);
                        }
                        break;
                    case keyong:
                        textView5 = (TextView) convertView.findViewById(R.id.result5);
                        value6 = row.getText(IDS[i]);
                        if (value6 == null) {
                            value6 = "";
                        }
                        int color6 = row.getColor(IDS[i]);
                        if (textView5 != null) {
                            textView5.setText(value6);
                            textView5.setTextColor(color6);
                        }
                        break;
                    case chenben:
                        textView6 = (TextView) convertView.findViewById(R.id.result6);
                        value7 = row.getText(IDS[i]);
                        if (value7 == null) {
                            value7 = "";
                        }
                        int color7 = row.getColor(IDS[i]);
                        if (textView6 != null) {
                            textView6.setText(value7);
                            textView6.setTextColor(color7);
                        }
                        break;
                    case xianjia:
                        textView7 = (TextView) convertView.findViewById(R.id.result7);
                        value8 = row.getText(IDS[i]);
                        if (value8 == null) {
                            value8 = "";
                        }
                        int color8 = row.getColor(IDS[i]);
                        if (textView7 != null) {
                            textView7.setText(value8);
                            textView7.setTextColor(color8);
                        }
                        break;
                }
            }

            // Captured only once, before any shrinking has touched textView0, so every row starts
            // sizing from the layout's original size.
            if (baseTextSize <= 0) {
                baseTextSize = textView0.getTextSize();
            }
            textSize = baseTextSize; // 字体大小
            // Half the screen width, so 1080 pixels gives 540. Without metrics the width stays 0.
            if (mDm != null) { // 文字显示的区域大小
                int width =  mDm.widthPixels;
                textDisplayWidth = width * 1.0f / 2.0f;
            }
            Logger2.debug(TAG, "textDisplayWidth=" + textDisplayWidth);
            // The columns are fitted in four pairs: name with profit, market value with ratio,
            // holding with cost, and available with price. Each pair is shrunk on its own.
            getSuitableTextSize(textView0, textView2, value1, value3, textSize, textDisplayWidth);
            getSuitableTextSize(textView1, textView3, value2, value4, textSize, textDisplayWidth);
            getSuitableTextSize(textView4, textView6, value5, value7, textSize, textDisplayWidth);
            getSuitableTextSize(textView5, textView7, value6, value8, textSize, textDisplayWidth);
        }

    }

    /**
     * Sets both views to textSize and measures both texts. If they overflow, it calls itself again
     * one pixel smaller, so the result is the first size at which the pair fits.
     */
    private void getSuitableTextSize(TextView textView1, TextView textView2, String value1, String value2, float textSize, float textDisplayWidth) {
        Logger2.debug(TAG, "getSuitableTextSize: TextView size=" + textSize);
        // The size is applied in raw pixels, the same unit getTextSize returns, so each step
        // changes it by one pixel.
        if (textView1 != null) {
            textView1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (textView2 != null) {
            textView2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Each width includes the view's horizontal padding, and a missing view contributes 0.
        float width1 = getTextWidth(textView1, value1); // 获得文字宽度
        Logger2.debug(TAG, "TextView1 width=" + width1);
        float width2 = getTextWidth(textView2, value2);
        Logger2.debug(TAG, "TextView2 width=" + width2);
        float textActualWidth = width1 + width2;// 实际文字的总宽度
        Logger2.debug(TAG, "textActualWidth=" + textActualWidth);

        // Leaves a 5 pixel margin, and exact equality also counts as overflow. Widths 300 and 240
        // give 545 against 540, so the pair shrinks by one pixel.
        if (textActualWidth + 5 >= textDisplayWidth) { // 如果文字宽度大于文字显示区域的宽度
            textSize -= 1.0f;
            getSuitableTextSize(textView1, textView2, value1, value2, textSize, textDisplayWidth);
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per click.
     */
    public void addItemClickStockSelectListner(StockSelectListener listener) {
        if (listners == null) {
            listners = new ArrayList<StockSelectListener>();
        }
        listners.add(listener);
    }

    /**
     * ArrayList.remove(Object) removes only the first matching entry.
     */
    public void removeItemClickStockSelectListner(StockSelectListener listener) {
        if (listners != null) {
            listners.remove(listener);
        }
    }

    /**
     * Called on a row click in transaction mode, with the row's name, code and available amount.
     */
    public interface StockSelectListener {
        void notifySelectStock(EQBasicStockInfo stockInfo);
    }

    /**
     * Measures str with the view's paint at its current text size and then adds the left and right
     * padding. A null view gives 0.
     */
    private float getTextWidth(TextView view, String str) {
        float width1 = 0;
        if (view == null) {
            return width1;
        }
        String p = str;
        width1 = view.getPaint().measureText(p);
        width1 = width1 + view.getPaddingLeft() + view.getPaddingRight();
        return width1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The default dimensions are set before the superclass measures. If the superclass
            // throws, those defaults remain, and the exception is printed.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int OnNotifyProcess(String event) {
        return 0;
    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // Table replies refresh the list and text replies may show an alert. Any exception in
        // either path is printed and swallowed.
        try {
            if (paramStuffBaseStruct instanceof StuffTableStruct) {
                final StuffTableStruct tableStruct = (StuffTableStruct) paramStuffBaseStruct;
                // datas is created here on the calling thread on the first reply. It is filled
                // only inside the posted runnable.
                if (datas == null) {
                    datas = new ArrayList<StockRow>();
                }
                // With no column ids, nothing is posted and the list is not refreshed.
                if (IDS != null && IDS.length > 0) {
                    // Parsing runs on the main thread so that datas is only changed on the thread
                    // the adapter reads from. Views are refreshed after every table reply, even an
                    // empty one.
                    mHandler.post(new Runnable() {
                        public void run() {
                            analysisRecivedData(tableStruct);
                            receiveDataSuccess = true;
                            // The list is hidden while the adapter is notified and shown again
                            // afterwards.
                            stockListView.setVisibility(GONE);
                            adapter.notifyDataSetChanged();
                            stockListView.setVisibility(VISIBLE);
                        }
                    });
                }
            } else if (paramStuffBaseStruct instanceof StuffTextStruct) {
                // Text replies carry a caption, a content string and an id that decides whether
                // the alert is shown.
                final StuffTextStruct textStruct = (StuffTextStruct) paramStuffBaseStruct;
                String caption = textStruct.getCaption();
                String content = textStruct.getContent();
                int id = textStruct.getId();
                // For TEXTID, the server's caption and content are replaced by the local
                // system_info and weituo_login_out strings.
                if (id == TEXTID) {
                    caption = getResources().getString(R.string.system_info);
                    content = getResources().getString(R.string.weituo_login_out);
                }
                // A TEXTID reply always alerts. Any other text alerts only outside a transaction
                // and before a table reply has been parsed. The view's post places the dialog on
                // its UI queue.
                if (id == TEXTID) {
                    final String title = caption;
                    final String message = content;
                    this.post(new Runnable() {
                        public void run() {
                            showAlert(title, message);
                        }
                    });

                } else if (!isInTransaction && !receiveDataSuccess) {
                    final String title = caption;
                    final String message = content;
                    this.post(new Runnable() {
                        public void run() {
                            showAlert(title, message);
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds datas in place from the table: one StockRow per table row, holding every column id
     * from IDS.
     */
    private void analysisRecivedData(StuffTableStruct tableStruct) {

        // getRow() sets how many entries each column array is read at.
        int row = tableStruct.getRow();
        // The list is cleared on every table reply, so an empty table empties the holdings on
        // screen.
        datas.clear();
        // Nothing ties the row count to each column array's length. Columns are read at index r
        // for r from 0 to row - 1.
        for (int r = 0; r < row; r++) {
            StockRow stockRow = new StockRow();
            // Each row starts green. It turns red once its profit column parses as zero or more.
            boolean isUp = false;// 判断是正数还是负数
            for (int i = 0; i < IDS.length; i++) {
                try {
                    // 判断盈亏的正负
                    String profitRatio = null;
                    // The sign is read again from the IDS[2] column for each column id. A missing
                    // column, an empty value or a non-number keeps the previous sign, because the
                    // exception is ignored.
                    profitRatio = tableStruct.getData(IDS[2])[r];
                    if (profitRatio != null && !"".equals(profitRatio)) {
                        double parseDouble = Double.parseDouble(profitRatio);
                        if (parseDouble >= 0) {
                            isUp = true;
                        } else {
                            isUp = false;
                        }
                    }
                } catch (Exception e) {
                }

                // A missing or empty column leaves value null, while a null entry inside the
                // column becomes "".
                String[] data = tableStruct.getData(IDS[i]);
                String value = null;
                // 这里不能在调用stockRow的setValue时使用tableStruct.getData(IDS[i])[r]获取值
                // ，因为如果IDS[i]对应的数据没有就会有空指针
                if (data != null && data.length > 0) {
                    value = data[r];
                    if (value == null) {
                        value = "";
                    }
                }
                // Every column of a row gets the same colour. For example, "-3.2" makes the whole
                // row green, and "0" makes it red.
                int color = 0;
                if (isUp) {
                    color = Color.RED;
                } else {
                    color = Color.GREEN;
                }
                // setValue stores the value in the slot that the id maps to.
                stockRow.setValue(IDS[i], value, color);
            }
            datas.add(stockRow);
        }
    }

    /**
     * Appends ":" to the title. The OK button has an empty handler, so pressing it only closes the
     * dialog, and the dismiss listener does nothing.
     */
    private void showAlert(String title, String contet) {
        String ok = getResources().getString(R.string.label_ok_key);
        Dialog dialog = new AlertDialog.Builder(getContext()).setTitle(title + ":").setMessage(contet)
                .setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
        dialog.show();
    }

    // 以下是持仓股票类
    public class StockRow {
        /**
         * Both arrays are sized to IDS.length. Slot k holds the id at position k of IDS under the
         * hard-coded mapping below.
         */
        public String[] values = null;
        public int[] colors = null;

        public StockRow() {
            values = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * An id outside the nine known ones is ignored, and nothing is stored.
         */
        public void setValue(int id, String value, int color) {
            switch (id) {
                case 2103: {
                    values[0] = value;
                    colors[0] = color;
                }
                break;
                case 2125: {
                    values[1] = value;
                    colors[1] = color;
                }
                break;
                case 2147: {
                    values[2] = value;
                    colors[2] = color;
                }
                break;
                case 3616: {
                    values[3] = value;
                    colors[3] = color;
                }
                break;
                case 2117: {
                    values[4] = value;
                    colors[4] = color;
                }
                break;
                case 2121: {
                    values[5] = value;
                    colors[5] = color;
                }
                break;
                case 2122: {
                    values[6] = value;
                    colors[6] = color;
                }
                break;
                case 2124: {
                    values[7] = value;
                    colors[7] = color;
                }
                break;
                case 2102: {
                    values[8] = value;
                    colors[8] = color;
                }
                break;
            }
        }

        /**
         * Returns null for an unknown id or for a slot that was never set.
         */
        public String getText(int id) {
            String stockValue = null;
            switch (id) {
                case 2103: {
                    stockValue = values[0];
                }
                break;
                case 2125: {
                    stockValue = values[1];
                }
                break;
                case 2147: {
                    stockValue = values[2];
                }
                break;
                case 3616: {
                    stockValue = values[3];
                }
                break;
                case 2117: {
                    stockValue = values[4];
                }
                break;
                case 2121: {
                    stockValue = values[5];
                }
                break;
                case 2122: {
                    stockValue = values[6];
                }
                break;
                case 2124: {
                    stockValue = values[7];
                }
                break;
                case 2102: {
                    stockValue = values[8];

                }
                break;
            }
            return stockValue;
        }

        /**
         * Boxed result: null for an unknown id, and 0 for a known slot that was never set.
         */
        public Integer getColor(int id) {
            Integer color = null;
            switch (id) {
                case 2103: {
                    color = colors[0];
                }
                break;
                case 2125: {
                    color = colors[1];
                }
                break;
                case 2147: {
                    color = colors[2];
                }
                break;
                case 3616: {
                    color = colors[3];

                }
                break;
                case 2117: {
                    color = colors[4];
                }
                break;
                case 2121: {
                    color = colors[5];
                }
                break;
                case 2122: {
                    color = colors[6];
                }
                break;
                case 2124: {
                    color = colors[7];
                }
                break;
                case 2102: {
                    color = colors[8];
                }
                break;
            }
            return color;
        }
    }


    /**
     * Returns the live list, not a copy. It is null before the first table reply.
     */
    public List<StockRow> getLIstDatas() {
        return datas;
    }

    public void changeToXinYongChicangList() {
        // Only sets the flag. It takes effect at the next request, and nothing here clears it.
        isXinYongChicang = true;
    }

    // 切换成为新三板持仓列表
    public void changeToXinSanBanChicangList(int xinSanBanFrameId, int xinSanBanPageId) {
        // Takes effect at the next request. Credit mode still wins if both flags are set.
        this.isXinSanBan = true;
        this.xinSanBanFrameId = xinSanBanFrameId;
        this.xinSanBanPageId = xinSanBanPageId;
    }

    public void setInTransaction(boolean isInTransaction) {
        // Decides between notifying listeners and dispatching an action on click, and whether
        // ordinary text alerts are suppressed.
        this.isInTransaction = isInTransaction;
    }

    public boolean isReceiveDataSuccess() {
        return receiveDataSuccess;
    }

    public String getCurrency() {
        // Appended as ctrlvalue_0 in the currency parameter.
        return currency;
    }

    public void setCurrency(String currency) {
        // Refreshes immediately in every mode, though only the default mode with currencyChichang
        // 10000 actually sends the currency.
        this.currency = currency;
        requestByRefresh();
    }


    /**
     * Returns the available amount of the first row whose code slot equals code. It returns null
     * when datas or code is null, or when no row matches.
     */
    public String queryWTAmount(String code) {
        String wTAmount = null;
        if (datas != null && code != null) {
            for (int i = 0; i < datas.size(); i++) {
                StockRow row = datas.get(i);
                if (code.equals(row.getText(IDS[8]))) {
                    wTAmount = row.getText(IDS[5]);
                    break;
                }
            }
        }

        return wTAmount;
    }
}
