/*
 * Shows rows of stock data from a table reply as a themed header over a ListView. request() and
 * the refresh methods register this view for an instance id and send a request with a fixed
 * parameter string, and receive() takes the reply. A table reply becomes a list of StockRow
 * objects that MyAdapter draws, while a text reply opens a dialog or fills the empty-list message.
 * Tapping a row either notifies each registered StockSelectListener, when isInTransaction is set,
 * or starts a page action carrying the stock and its available amount. isStockInChiCang and
 * getStockKeyongAmount read the same adapter data, which onRemove drops together with the registry
 * entry.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoChargeFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppStateUtil;
import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.IntPair;
import unnamed.QsInfoManager;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class WeiTuoChicangStockListHKNew extends RelativeLayout implements Component, DataReceiver, AdapterView.OnItemClickListener
{

    /**
     * Not read anywhere in this class; dialogs from text replies are chosen by TEXTID instead.
     */
    public static final int DIALOGID_1 = 1;

    /**
     * The constants stockname through stockMarket are positions shared by IDS and a StockRow's
     * arrays, so IDS[k] is the table column whose value sits at texts[k] and colors[k].
     */
    public static final int stockname = 0;

    public static final int shizhi = 1;

    public static final int yingkui = 2;

    public static final int yingkuibi = 3;

    public static final int chicang = 4;

    public static final int keyong = 5;

    public static final int chenben = 6;

    public static final int xianjia = 7;

    /**
     * Position 8 has no cell in the row layout: setItemData falls to its default branch, and the
     * code is only kept in the row for clicks and lookups.
     */
    public static final int stoceKode = 8;
    
    public static final int stockMarket = 9;

    /**
     * A text reply with this id is shown as a dialog with fixed caption and content strings, not
     * as the empty-list message.
     */
    public static final int TEXTID = 3000;
    
    /**
     * Market codes from position stockMarket that pick the vertical badge icon in each row; any
     * other value hides the badge.
     */
    public static final String GGT_MARKET_CODE = "8";
    
    public static final String SGT_MARKET_CODE = "9";

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the view; analysisRecivedData hands its rows over through it.
     */
    public Handler mHandler = new Handler();

    public TextView shizhiView, yingkuiView, chicangandcanuseView;

    public TextView chengbenandnewpriceView;

    public ListView stockListView;

    public TextView mEmptyTextView;

    public MyAdapter adapter;

    /**
     * Column ids passed to table.getData and getDataColor, in the order of the position constants;
     * StockRow.put, getText and getColor map each id back to that same position.
     */
    public static final int[] IDS =
    { 2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102, 2167 };

    /**
     * When true, a row tap notifies listeners instead of navigating, and text replies no longer
     * replace the empty-list message.
     */
    public boolean isInTransaction = false;

    /**
     * Becomes true after the first receive call of any kind, even one whose handling threw, and
     * from then on text replies no longer change the empty-list message.
     */
    public boolean receiveDataSuccess;

    public int wjstype;

    public LinearLayout titleBarLayout;

    /**
     * Filled in init with the default display's metrics.
     */
    public WindowManager mWm = null;
    public DisplayMetrics mDm = null;
    
    /**
     * Created on the first addItemClickStockSelectListner call, so it stays null until a listener
     * is added.
     */
    public ArrayList< StockSelectListener > listners;

    /**
     * Holds one table row as ten texts and ten colours, stored at the position of each column id
     * in IDS.
     */
    public class StockRow
    {
        public String[] texts = null;

        public int[] colors = null;

        public StockRow()
        {
            texts = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * Ids not listed in IDS are ignored, so a row only ever holds the ten known columns.
         */
        public void put(int index, String value, int color)
        {
            switch (index)
            {
                case 2125:
                    texts[1] = value;
                    colors[1] = color;
                    break;
                case 2147:
                    texts[2] = value;
                    colors[2] = color;
                    break;
                case 3616:
                    texts[3] = value;
                    colors[3] = color;
                    break;
                case 2117:
                    texts[4] = value;
                    colors[4] = color;
                    break;
                case 2121:
                    texts[5] = value;
                    colors[5] = color;
                    break;
                case 2122:
                    texts[6] = value;
                    colors[6] = color;
                    break;
                case 2124:
                    texts[7] = value;
                    colors[7] = color;
                    break;
                case 2102:
                    texts[8] = value;
                    colors[8] = color;
                    break;
                case 2103:
                    texts[0] = value;
                    colors[0] = color;
                    break;
                case 2167:
                    texts[9] = value;
                    colors[9] = color;
                    break;
            }
        }

        /**
         * Returns null both for an id outside IDS and for a column that was missing from the
         * table.
         */
        public String getText(int index)
        {
            switch (index)
            {
                case 2125:
                    return texts[1];
                case 2147:
                    return texts[2];
                case 3616:
                    return texts[3];
                case 2117:
                    return texts[4];
                case 2121:
                    return texts[5];
                case 2122:
                    return texts[6];
                case 2124:
                    return texts[7];
                case 2102:
                    return texts[8];
                case 2103:
                    return texts[0];
                case 2167:
                    return texts[9];
            }
            return null;
        }

        /**
         * Returns Integer rather than int so an unknown id can yield null; a column missing from
         * the table was stored as -1 by analysisRecivedData.
         */
        public Integer getColor(int index)
        {
            switch (index)
            {
                case 2125:
                    return colors[1];
                case 2147:
                    return colors[2];
                case 3616:
                    return colors[3];
                case 2117:
                    return colors[4];
                case 2121:
                    return colors[5];
                case 2122:
                    return colors[6];
                case 2124:
                    return colors[7];
                case 2102:
                    return colors[8];
                case 2103:
                    return colors[0];
                case 2167:
                    return colors[9];
            }
            return null;
        }
    }

    /**
     * Draws the current list of StockRow objects; the list is swapped whole by setData and never
     * copied, so callers and getModel see the same instance.
     */
    public class MyAdapter extends BaseAdapter
    {

        public List< StockRow > datas;

        @Override
        public int getCount()
        {
            if (datas == null || datas.size() <= 0)
            {
                return 0;
            }
            return datas.size();
        }

        public List< StockRow > getDatas()
        {
            return datas;
        }

        @Override
        public Object getItem(int position)
        {
            // The size check also covers a position past the end, which yields null instead of an
            // exception.
            if (datas != null && datas.size() > 0 && datas.size() > position)
            {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (datas != null && datas.size() > 0 && datas.size() > position)
            {
                // The column widths are set once per inflated row, and recycled views keep them.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_hkstock_list_item, null);
                    // Row cells get the same setWidthByScreenDivide call and divisor as the header
                    // views in init, here for eight cells instead of four.
                    ColumnTextUtils.setWidthByScreenDivide(4, new View[] { convertView.findViewById(R.id.result0), convertView.findViewById(R.id.result1),
                            convertView.findViewById(R.id.result2), convertView.findViewById(R.id.result3),
                            convertView.findViewById(R.id.result4), convertView.findViewById(R.id.result5),
                            convertView.findViewById(R.id.result6), convertView.findViewById(R.id.result7) });
                }

                // The background is set again on each bind, so recycled rows pick up the current
                // theme drawable.
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));

                StockRow stockRow = datas.get(position);
                setItemData(convertView, stockRow);
            }
            else
            {
                return null;
            }
            return convertView;
        }

        public void setData(List< StockRow > datas)
        {
            this.datas = datas;
        }
    }

    /**
     * Walks the ten positions and, for each one that has a TextView, writes its text and colour;
     * position 8 has no view, and position 9 drives the market badge image instead of text.
     */
    private void setItemData(View convertView, StockRow stockRow)
    {
        if (IDS != null && IDS.length > 0 && stockRow != null)
        {
            int size = IDS.length;
            for (int j = 0; j < size; j++)
            {
                TextView tView = null;
                switch (j)
                {
                    case stockname:
                        tView = (TextView) convertView.findViewById(R.id.result0);
                        break;
                    case shizhi:
                        tView = (TextView) convertView.findViewById(R.id.result1);
                        break;
                    case yingkui:
                        tView = (TextView) convertView.findViewById(R.id.result2);
                        break;
                    case yingkuibi:
                        tView = (TextView) convertView.findViewById(R.id.result3);
                        // For this qsId the ratio cell is hidden; nothing here makes it visible
                        // again.
                        if ("166".equals(QsInfoManager.getInstance().qsId))
                        {
                            tView.setVisibility(View.GONE);
                        }
                        break;
                    case chicang:
                        tView = (TextView) convertView.findViewById(R.id.result4);
                        break;
                    case keyong:
                        tView = (TextView) convertView.findViewById(R.id.result5);
                        break;
                    case chenben:
                        tView = (TextView) convertView.findViewById(R.id.result6);
                        break;
                    case xianjia:
                        tView = (TextView) convertView.findViewById(R.id.result7);
                        break;
                    case stockMarket:
                        ImageView tvGGTMarket = (ImageView) convertView.findViewById(R.id.tv_ggt_market);
                        String marketCode = stockRow.getText(IDS[j]);
                        // A missing market value becomes an empty string, which matches neither
                        // code, so the badge is set invisible.
                        if (marketCode == null) {
                            marketCode = "";
                        }
                        if (j == stockMarket) {
                            tvGGTMarket.setVisibility(View.VISIBLE);
                            if (GGT_MARKET_CODE.equals(marketCode)) {
                                tvGGTMarket.setImageResource(R.drawable.ic_hgt_vertical);
                            } else if (SGT_MARKET_CODE.equals(marketCode)) {
                                tvGGTMarket.setImageResource(R.drawable.ic_sgt_vertical);
                            } else {
                                tvGGTMarket.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Missing text is shown as an empty string so a recycled view never keeps an older
                // row's value.
                String str = stockRow.getText(IDS[j]);
                if (str == null)
                {
                    str = "";
                }
                Integer color = stockRow.getColor(IDS[j]);

                if (tView != null && tView instanceof TextView)
                {
                    tView.setText(str);
                    // The raw colour, which may be null or -1, is passed through
                    // HexinUtils.getTransformedColor before use.
                    tView.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
                }
            }
        }
    }

    public WeiTuoChicangStockListHKNew(Context context)
    {
        super(context);
    }

    public WeiTuoChicangStockListHKNew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WeiTuoChicangStockListHKNew(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    /**
     * Any exception from measuring a child is printed and swallowed, so that child keeps whatever
     * measurement it had.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec)
    {
        try
        {
            super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinishInflate()
    {
        // init runs before super.onFinishInflate, so the child views and adapter exist by the time
        // the inflation callback completes.
        init();
        super.onFinishInflate();
    }

    /**
     * Looks up the header and list views, sets the cost-and-price header to its default text,
     * attaches the adapter and click listener, and reads display metrics. initTheme and the
     * receive callbacks rely on these views, so this has to run first.
     */
    private void init()
    {
        titleBarLayout = (LinearLayout) findViewById(R.id.titlebar_layout);
        shizhiView = (TextView) findViewById(R.id.shizhi);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        // This plain default title is kept until a non-empty table reply sets a currency suffix.
        chengbenandnewpriceView.setText(getResources().getString(R.string.hk_stock_monetary_unit_default));
        
        ColumnTextUtils.setWidthByScreenDivide(4, new View[] { shizhiView, yingkuiView, chicangandcanuseView, chengbenandnewpriceView });

        stockListView = (ListView) findViewById(R.id.stockcodelist);

        mEmptyTextView = (TextView) findViewById(R.id.empty_textview);

        // An existing adapter is kept, so its rows survive a second call.
        if (adapter == null)
        {
            adapter = new MyAdapter();
        }
        if (stockListView != null)
        {
            stockListView.setAdapter(adapter);
            stockListView.setOnItemClickListener(this);
        }
        mDm = new DisplayMetrics();
        mWm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mWm.getDefaultDisplay().getMetrics(mDm);
    }

    /**
     * Only a NullPointerException during layout is caught and printed; other exceptions still
     * propagate.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        try
        {
            super.onLayout(changed, l, t, r, b);
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
    }

    /**
     * Both NullPointerException and any other Exception from measuring are printed and swallowed.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        try
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters this view and detaches the adapter; after this getModel returns null, so clicks
     * and lookups find no rows and a late table reply only updates the header.
     */
    @Override
    public void onRemove()
    {
        InstanceRegistry.unregister(this);
        adapter = null;
        if (stockListView != null)
        {
            stockListView.setAdapter(adapter);
        }
    }

    @Override
    public void onForeground()
    {
    }

    @Override
    public void onPageFinishInflate(HXUIController controller)
    {
    }

    /**
     * Registers this view again to get an instance id and queues the request with
     * addRequestToBuffer, while requestByRefresh sends the same frame, page and parameters through
     * MiddlewareProxy.request.
     */
    @Override
    public void request()
    {
        int instanceId = getInstanceId();
        MiddlewareProxy.addRequestToBuffer(3183, 1808, instanceId,
                "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }

    /**
     * Each call registers this view with InstanceRegistry; if the registry queue is full the
     * exception is printed and -1 is returned and still used as the instance id.
     */
    private int getInstanceId()
    {
        int instanceId = -1;
        try
        {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onBackground()
    {
    }

    /**
     * Table replies are parsed into rows; text replies either show the TEXTID dialog or, only
     * while no data has arrived and no transaction is active, become the empty-list text. UI work
     * is posted to the view's message queue, and any exception is printed.
     */
    @Override
    public void receive(StuffBaseStruct stuff)
    {
        try
        {
            if (stuff instanceof StuffTableStruct && IDS != null && IDS.length > 0)
            {
                StuffTableStruct table = (StuffTableStruct) stuff;
                analysisRecivedData(table);
            }
            else if (stuff instanceof StuffTextStruct)
            {
                final StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
                String caption = stuffTextStruct.getCaption();
                String content = stuffTextStruct.getContent();
                int dialogId = stuffTextStruct.getId();
                // For the TEXTID id the server's caption and content are replaced by fixed
                // resource strings before the dialog is shown.
                if (dialogId == TEXTID)
                {
                    caption = getResources().getString(R.string.system_info);
                    content = getResources().getString(R.string.weituo_login_out);
                }

                // Copies into final locals so the posted Runnable can capture the chosen caption
                // and content.
                if (dialogId == TEXTID)
                {
                    final String mcaption = caption;
                    final String mcontent = content;
                    this.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {

                            showAlert(mcaption, mcontent);
                        }
                    });
                }
                else if (!isInTransaction && !receiveDataSuccess)
                {
                    final String message = content;
                    this.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mEmptyTextView.setText(message);
                            // The empty view is attached only here, so the list shows this message
                            // only after such a text reply.
                            stockListView.setEmptyView(mEmptyTextView);
                        }
                    });
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Set after the try block, so a reply that threw while being handled still counts as
        // received.
        receiveDataSuccess = true;
    }

    /**
     * Builds a tip dialog whose OK button only dismisses it; it assumes the dialog layout has a
     * view with id ok_btn.
     */
    private void showAlert(String caption, String content)
    {
        String okText = getResources().getString(R.string.label_ok_key);
        final HexinDialog tipDialog = DialogFactory.createTipDialog(getContext(), caption, content, okText);
        View btn = tipDialog.findViewById(R.id.ok_btn);
        btn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }

    /**
     * Builds one StockRow per table row by reading each IDS column at that row, then posts the
     * whole list to the UI thread. Columns are indexed by row, so a non-empty column shorter than
     * getRow() throws, and receive prints that and skips the update.
     */
    private void analysisRecivedData(final StuffTableStruct table)
    {
        final ArrayList< StockRow > rows = new ArrayList< StockRow >();
        int maxLen = table.getRow();
        StockRow stockRow = null;
        for (int row = 0; row < maxLen; row++)
        {
            stockRow = new StockRow();
            for (int col = 0; col < IDS.length; col++)
            {
                String[] datas = table.getData(IDS[col]);
                int[] colors = table.getDataColor(IDS[col]);
                // A column absent from the table leaves data null and colour -1; a present column
                // with a null cell gives an empty string.
                String data = null;
                int color = -1;
                if (datas != null && datas.length > 0)
                {
                    data = datas[row];
                    if (data == null)
                    {
                        data = "";
                    }
                }
                if (colors != null && colors.length > 0)
                {
                    color = colors[row];
                }
                stockRow.put(IDS[col], data, color);
            }
            rows.add(stockRow);
        }
        // An empty table is posted too, so it clears the rows the adapter had.
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // The adapter may already be gone after onRemove, so only the header can still be
                // updated then.
                if (adapter != null)
                {
                    adapter.setData(rows);
                    adapter.notifyDataSetChanged();
                }
                // The currency suffix is set only when there are rows; an empty reply leaves the
                // header text as it was.
                if (rows.size() > 0 && chengbenandnewpriceView != null) {
                    int moneyFlag = 49;// 默认为 1(港币)
                    // The extra value is used only if it is an Integer; otherwise the default flag
                    // 49 is kept and the Hong Kong dollar unit is chosen.
                    Object extValue = table.getExtData(34304);
                    if (extValue != null && extValue instanceof Integer) {
                        moneyFlag = ((Integer) extValue).intValue();
                    }
                    chengbenandnewpriceView.setText(getChengbenAndNewPriceText(moneyFlag));
                }
            }
        });
    }

    /**
     * 根据“成本、现价”后面跟的货币名称不同，定义列表头Title
     */
    private String getChengbenAndNewPriceText(int moneyFlag) {
        // Only a flag of 48 selects the renminbi unit; every other value, including the default
        // 49, selects the Hong Kong unit, so 49 gives the default title plus the Hong Kong unit
        // string.
        String monetary = 48 == moneyFlag ? getResources().getString(R.string.hk_stock_monetary_unit_rmb) : getResources().getString(R.string.hk_stock_monetary_unit_hk);
        // 成本、现价(币种向服务器获取)
        return getResources().getString(R.string.hk_stock_monetary_unit_default) + monetary;
    }
    
    /**
     * 监听item点击事件
     */
    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id)
    {
        // Reads the row straight from the adapter's list, so a position beyond it does nothing.
        List< StockRow > model = getModel();
        if (model != null && model.size() > 0)
        {
            if (model.size() > position)
            {
                StockRow model2 = model.get(position);
                String name = model2.getText(IDS[stockname]);
                String code = model2.getText(IDS[stoceKode]);
                String market = model2.getText(IDS[stockMarket]);
                String keyongAmount = model2.getText(IDS[keyong]);
                // In transaction mode each listener gets the stock and its available amount as
                // text; otherwise a navigation action is built instead.
                if (isInTransaction)
                { // 证券选择执行dispatch事件
                    EQBasicStockInfo info = new EQBasicStockInfo(name, code, market);
                    // 执行notify
                    if (listners != null && listners.size() > 0)
                    {
                        for (StockSelectListener l : listners)
                        {
                            l.notifySelectStock(info, keyongAmount);
                        }
                    }
                }
                else
                {
                    // Both navigation branches pass the available amount under the key
                    // "keyongAmount" in the stock's extra parameters.
                    HashMap<String,String > keyongAmountMap = new HashMap<String, String>();
                    keyongAmountMap.put("keyongAmount", keyongAmount);
                    // AppStateUtil.shouldGotoPageNavi picks between a page-navigation action and a
                    // charge-frame action, and the charge-frame stock info also carries the same
                    // page pair through setPageNavi.
                    if (AppStateUtil.shouldGotoPageNavi())
                    {
                        EQAction action = new EQGotoPageNaviAction(0, 3180, 3182);
                        EQBasicStockInfo stockInfo = new EQTechStockInfo(name, code, market);
                        stockInfo.setMoreParams(keyongAmountMap);
                        EQGotoParam param = new EQGotoParam(21, stockInfo);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                    else
                    {
                        EQAction action = new EQGotoChargeFrameAction(1, 3180, (byte) 1, 0);
                        EQTechStockInfo stockInfo = new EQTechStockInfo(name, code, market);
                        stockInfo.setMoreParams(keyongAmountMap);
                        stockInfo.setPageNavi(3180, 3182);
                        EQGotoParam param = new EQGotoParam(21, stockInfo);
                        action.setParam(param);
                        MiddlewareProxy.executorAction(action);
                    }
                }
            }
        }
    }

    /**
     * Receives the tapped stock while isInTransaction is true; keyongAmount is the row's raw text
     * for position keyong and may be null.
     */
    public interface StockSelectListener
    {
        public void notifySelectStock(EQBasicStockInfo stock, String keyongAmount);
    }

    public void setInTransaction(boolean isInTransaction)
    {
        this.isInTransaction = isInTransaction;
    }

    /**
     * Returns null when the adapter has been dropped, and otherwise the adapter's own list, which
     * may also be null before any reply.
     */
    private List< StockRow > getModel()
    {
        if (adapter == null)
        {
            return null;
        }
        return adapter.getDatas();
    }

    /**
     * Compares only the stock code against each row, ignoring the market, and returns false when
     * there is no data.
     */
    public boolean isStockInChiCang(String stockCode)
    {
        List< StockRow > model = getModel();
        if (model != null && model.size() > 0)
        {
            for (int i = 0; i < model.size(); i++)
            {
                StockRow stockRow2 = model.get(i);
                if (stockRow2.getText(IDS[stoceKode]).equals(stockCode))
                {
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
    {
        // 收到刷新指令时重新请求数据
        if (arg0.getValueType() == 30)
        {
            IntPair pair = (IntPair) arg0.getValue();
            if (pair.getStart() == 6813)
            {
                requestByRefresh();
            }
        }

    }

    /**
     * Sends the same request as request() but through MiddlewareProxy.request instead of the
     * buffered call, registering this view again for a new instance id.
     */
    public void requestByRefresh()
    {
        int instanceId = getInstanceId();
        MiddlewareProxy.request(3183, 1808, instanceId, "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }

    public boolean isReceiveDataSuccess()
    {
        return receiveDataSuccess;
    }

    /**
     * Duplicates are not checked, so adding the same listener twice notifies it twice per tap.
     */
    public void addItemClickStockSelectListner(StockSelectListener l)
    {
        if (listners == null)
        {
            listners = new ArrayList< StockSelectListener >();
        }
        listners.add(l);
    }

    public void removeItemClickStockSelectListner(StockSelectListener l)
    {
        if (listners != null)
        {
            listners.remove(l);
        }
    }

    /**
     * Always returns 0 and ignores the value.
     */
    @Override
    public int OnNotifyProcess(final String value)
    {
        return 0;
    }

    @Override
    public void onActivity()
    {
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    /**
     * Reads the function value and qsId to choose some header labels, then applies theme colours
     * and drawables to the header, divider lines, list and empty text. It relies on the views
     * found in init, so call it after inflation.
     */
    public void initTheme()
    {
        wjstype = MiddlewareProxy.getFunctionManager().getValue("wenjiaosuo", 10000);
        // A function value of 0 relabels the combined holdings column.
        if (wjstype == 0)
        {
            chicangandcanuseView.setText("持仓/可卖");
        }
        // 参考盈亏控件
        String qsId = QsInfoManager.getInstance().qsId;
        if ("166".equals(qsId) || "331".equals(qsId))
        {
            yingkuiView.setText("参考盈亏");
        }
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        titleBarLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        shizhiView.setTextColor(textColor);
        yingkuiView.setTextColor(textColor);
        chicangandcanuseView.setTextColor(textColor);
        chengbenandnewpriceView.setTextColor(textColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        stockListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        stockListView.setDividerHeight(1);
        stockListView.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mEmptyTextView.setTextColor(textColor);
    }

    /**
     * Returns the parsed available amount of the first row with the same code and the same isSgt
     * result. For example a row with market "9" matches a query market "153", since both count as
     * SGT. A row whose amount does not parse is skipped, and -1 is returned when no row matches.
     */
    public long getStockKeyongAmount(String stockCode, String marketCode)
    {
        List<StockRow> model = getModel();
        if (model != null) {
            for (StockRow rowData : model) {
                String code = rowData.getText(IDS[stoceKode]);
                String market = rowData.getText(IDS[stockMarket]);
                String keyongAmount = rowData.getText(IDS[keyong]);
                if (TextUtils.equals(code, stockCode) && isSgt(market) == isSgt(marketCode)) {
                    try {
                        return Long.parseLong(keyongAmount);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Counts both "153" and SGT_MARKET_CODE as SGT, so two different market strings can match each
     * other in getStockKeyongAmount.
     */
    private boolean isSgt(String market) {
        return "153".equals(market) || SGT_MARKET_CODE.equals(market);
    }

    /**
     * Same request as requestByRefresh, but for the frame id the caller gives.
     */
    public void requestByRefreshByFrameid(int frameId)
    {
        int instanceId = getInstanceId();
        MiddlewareProxy.request(frameId, 1808, instanceId, "ctrlcount=1\nctrlid_0=2212\nctrlvalue_0=type*ggt|");
    }
}
