/*
 * A popup lets the user pick one option contract in four steps: an underlying from a horizontal
 * strip, an expiry from up to four date tabs, call or put, then a row in the list. Building the
 * window inflates the layout and at once sends the underlying-list request. QiQuanListClient's
 * reply fills the strip, selects the underlying whose code matches bdqFromJiaoyi (or the first
 * one), and asks QiQuanHeYueInfo for that underlying's contracts. That reply is parsed into a
 * RollerShaftTable, which the UI thread installs as the shared model. QqhyListAdapter reads that
 * model through mQiQuanRiIndex and mRenGuRenGouType. Picking a row hands an EQStockOptionStockInfo
 * to ItemClickListener, and other dismissals reach DismissListener with a type.
 */
package com.evtanix.android.weituo.ggqq;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.struct.EQStockOptionStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import unnamed.BdqInfo;
import unnamed.ColumnTextUtils;
import unnamed.DataReceiver;
import unnamed.DimenUtils;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.StuffBaseStruct;
import unnamed.UiThreadHelper;

public class StockOptionQqhyPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener, StockOptionQqhyHorizontalScroll.ScrollChangeListener, View.OnClickListener, StockOptionColorfullTextView.FullColorTextClickListener {
    /**
     * Root of the inflated layout; every findViewById in this class goes through it, and it
     * becomes the popup's content view.
     */
    public View mMenuView;
    /**
     * The date tab that is currently selected. It starts as date1, and onTexeViewClick uses it to
     * find the tab that must be deselected.
     */
    public StockOptionColorfullTextView mLastSelectDateTV;
    /**
     * Field ids read from each contract-table reply. Their order fixes the column order of the
     * matrices built in parseReceiveData and of RollerShaftTable.ids. build groups rows by 284,
     * 280 and 148, the adapter shows 55, 10, 34818 and 36008, and onItemClick reads 55, 4, 284,
     * 148 and 34338, so none of these may be removed.
     */
    public int[] IDS_HEYUE = {
            143,
            10, //新价
            34818,
            34821,
            24,
            25,
            30,
            31,
            8,
            9,
            4, //代码
            34338, //市场
            36008,
            284,
            36012,
            280,
            148, //类型：认购认沽
            55 //名称
    };
    public ListView listView;
    public ImageView mImgClose;
    /**
     * Underlying passed in by the second constructor. Its code picks the first selected underlying
     * in getCurrentBiaoDiQuanPosition; when it is null, the first underlying in the list is used.
     */
    public BdqInfo bdqFromJiaoyi;
    public Context context;
    //标的券选择
    public StockOptionQqhyHorizontalScroll bdqScView;
    public static final int BDQ_LAYOUT = 1;
    /**
     * Text shown in all four columns of a row whose selected side has no contract.
     */
    public static final String mDefaultStr = "--";

    //气权日期选择
    public StockOptionColorfullTextView[] mQiQuanDateTVs = new StockOptionColorfullTextView[4];
    /**
     * Expiry dates of the current table, sorted ascending as strings. Entry i is shown on date tab
     * i.
     */
    public ArrayList<String> mXingQuanRiList;
    /**
     * Index of the selected date tab, also used as the date index into the table. It is not reset
     * when a new table arrives, so the same tab position stays selected across underlyings.
     */
    public int mQiQuanRiIndex;

    //气权类型选择
    public StockOptionColorfullTextView[] mQiQuanTypeTVs = new StockOptionColorfullTextView[2];
    public StockOptionColorfullTextView mLastSelectTypeTV;

    //认购认股类型
    public String mRenGuRenGouType = "C";

    //气权合约
    public QiQuanHeYueInfo mQiQuanHeYueClient;
    /**
     * Null until the first contract reply arrives, and set back to null by clearData; while it is
     * null the adapter reports zero rows.
     */
    public RollerShaftTable mRollerShaftTableModel;
    //气权列表请求
    public QiQuanListClient mQiQuanListClient;
    //气权列表数据源
    public QiQuanListDataModel mQiQuanListDataModel;

    public QqhyListAdapter mAdapter;
    public ItemClickListener listClickLister;

    /**
     * Set just before dismiss() so the OnDismissListener knows why the window closed. It is reset
     * to DISMISS_NORMAL after every dismissal, so any dismissal not started by a row or the close
     * icon reports DISMISS_NORMAL.
     */
    public int mDismissType = DismissListener.DISMISS_NORMAL;
    public DismissListener mDismissListener;

    /**
     * No underlying is preselected. initData must run before initView, because initView sends a
     * request through mQiQuanListClient.
     */
    public StockOptionQqhyPopupWindow(Context context,ItemClickListener listClickLister) {
        super(context);
        this.context = context;
        this.listClickLister = listClickLister;
        initData();
        initView();
    }

    /**
     * Same as the other constructor, but the underlying whose code equals bdqFromJiaoyi.code is
     * preselected when the list reply contains it.
     */
    public StockOptionQqhyPopupWindow(Context context, BdqInfo bdqFromJiaoyi, ItemClickListener listClickLister) {
        super(context);
        this.context = context;
        this.bdqFromJiaoyi = bdqFromJiaoyi;
        this.listClickLister = listClickLister;
        initData();
        initView();
    }

    /**
     * DISMISS_ITEM is never passed to onPopWindowDismiss, because the dismiss handler skips it; a
     * row selection is reported only through ItemClickListener.
     */
    public interface DismissListener {
        public static final int DISMISS_ITEM = 0;
        public static final int DISMISS_NORMAL = 1;
        public static final int DISMISS_CLOSE = 2;

        public void onPopWindowDismiss(int type);
    }

    public interface ItemClickListener {
        public void onQqhyPopupWindowItemClick(EQStockOptionStockInfo info);
    }

    /**
     * Creates both request clients. initView depends on them, so this must run first.
     */
    private void initData() {
        mQiQuanListClient = new QiQuanListClient();
        mQiQuanHeYueClient = new QiQuanHeYueInfo();
    }

    /**
     * Empties the list while a new underlying's contracts load. The date tabs keep their old text
     * until the next reply calls setQiQuanDateList. It needs mAdapter, so it can only run after
     * initView.
     */
    private void clearData() {
        mRollerShaftTableModel = null;
        mXingQuanRiList = null;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Colours the title, tabs, header columns, dividers, list and close icon from the theme. It
     * reads views that initView has already stored, which is why initView calls it near its end.
     */
    private void initTheme() {
        int titleColor = ThemeManager.getColor(context, R.color.lingzhanggu_unselect_textcolor);
        int dateColor = ThemeManager.getColor(context, R.color.text_dark_color);
        TextView title = (TextView) mMenuView.findViewById(R.id.qqhy_select_title);
        title.setTextColor(titleColor);

        for (StockOptionColorfullTextView tv : mQiQuanDateTVs) {
            tv.setTextColor(dateColor);
        }
        for (StockOptionColorfullTextView tv : mQiQuanTypeTVs) {
            tv.setTextColor(dateColor);
        }

        TextView qqmcView = (TextView) mMenuView.findViewById(R.id.qqmc);
        qqmcView.setTextColor(titleColor);
        TextView newest = (TextView) mMenuView.findViewById(R.id.newest);
        newest.setTextColor(titleColor);
        TextView zhangdiefu = (TextView) mMenuView.findViewById(R.id.zhangdiefu);
        zhangdiefu.setTextColor(titleColor);
        TextView yijialv = (TextView) mMenuView.findViewById(R.id.yijialv);
        yijialv.setTextColor(titleColor);
        // getView calls the same width helper on each list row, so header and row columns line up.
        ColumnTextUtils.applyHeadWidths4(context, qqmcView, newest, zhangdiefu, yijialv);

        //data-list-divider
        mMenuView.findViewById(R.id.divider1)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mMenuView.findViewById(R.id.divider2)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mMenuView.findViewById(R.id.divider3)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mMenuView.findViewById(R.id.divider4)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mMenuView.findViewById(R.id.divider5)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mMenuView.findViewById(R.id.divider6)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        mMenuView.findViewById(R.id.divider7)
                .setBackgroundColor(ThemeManager.getColor(context, R.color.list_divide_color));
        listView.setDivider(new ColorDrawable(ThemeManager.getColor(context, R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setSelector(ThemeManager.getDrawableRes(context, R.drawable.list_item_pressed_bg));

        mImgClose.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.select_heyue_close));
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.page_weituo_stock_option_select_qqhy, null);

        bdqScView = (StockOptionQqhyHorizontalScroll) mMenuView.findViewById(R.id.bdq_select_sv);
        // Passing this registers the window as the strip's ScrollChangeListener.
        bdqScView.init(mMenuView.findViewById(R.id.bdq_select_layout), BDQ_LAYOUT, this);
        mImgClose = (ImageView) mMenuView.findViewById(com.evtanix.zzyq.R.id.img_close);
        mImgClose.setOnClickListener(this);
        // 合约
        StockOptionColorfullTextView date1 = (StockOptionColorfullTextView) mMenuView.findViewById(R.id.date1);
        date1.setFullColorTextClickListener(this);
        mQiQuanDateTVs[0] = date1;
        // date1 is the default date selection; when the contract reply arrives, receive calls
        // click() on whichever tab is selected.
        mLastSelectDateTV = date1;

        StockOptionColorfullTextView date2 = (StockOptionColorfullTextView) mMenuView.findViewById(R.id.date2);
        date2.setFullColorTextClickListener(this);
        mQiQuanDateTVs[1] = date2;

        StockOptionColorfullTextView date3 = (StockOptionColorfullTextView) mMenuView.findViewById(R.id.date3);
        date3.setFullColorTextClickListener(this);
        mQiQuanDateTVs[2] = date3;

        StockOptionColorfullTextView date4 = (StockOptionColorfullTextView) mMenuView.findViewById(R.id.date4);
        date4.setFullColorTextClickListener(this);
        mQiQuanDateTVs[3] = date4;

        StockOptionColorfullTextView renrenrenrou = (StockOptionColorfullTextView) mMenuView.findViewById(R.id
                .bdq_rg);
        renrenrenrou.setFullColorTextClickListener(this);
        mQiQuanTypeTVs[0] = renrenrenrou;
        // The first type tab stands for calls, matching the initial "C" in mRenGuRenGouType.
        mLastSelectTypeTV = renrenrenrou;

        StockOptionColorfullTextView renrengu = (StockOptionColorfullTextView) mMenuView.findViewById(R.id.bdq_rgu);
        renrengu.setFullColorTextClickListener(this);
        mQiQuanTypeTVs[1] = renrengu;


        listView = (ListView) mMenuView.findViewById(R.id.qqhylist);
        // The adapter is created once, and both clearData and setQiQuanHeYueListData rely on it
        // being present.
        if (mAdapter == null) {
            mAdapter = new QqhyListAdapter();
        }
        if (listView != null) {
            listView.setAdapter(mAdapter);
            listView.setOnItemClickListener(this);
        }

        // The handler reports every dismissal type except DISMISS_ITEM, then resets the type for
        // the next time the window is shown.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mDismissType != DismissListener.DISMISS_ITEM) {
                    notifyPopWindowDismiss(mDismissType);
                }
                mDismissType = DismissListener.DISMISS_NORMAL;
            }
        });
        // 设置PopWindow的View
        setContentView(mMenuView);
        // 设置PopWindow弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopWindow弹出窗体的高
        this.setHeight((int)(context.getResources().getDimension(R.dimen.weituo_wudang_height) + context.getResources().getDimension(R.dimen.weituo_buysale_component_height) * 6));
        // 设置PopWindow弹出窗体可点击
        setFocusable(true);
        // Together with focusable and the background drawable set below, this lets touches outside
        // the popup close it; that dismissal reports DISMISS_NORMAL.
        setOutsideTouchable(true);
        // 设置PopWindow弹出窗体动画效果
        setAnimationStyle(R.style.PopupAnimationSlide);
        setBackgroundDrawable(new ColorDrawable(ThemeManager.getColor(context, R.color.global_bg)));
        // Runs after every themed view field has been assigned above.
        initTheme();
        /*对所有合约请求*/
        mQiQuanListClient.request();

        // The date tabs get the small font size after the request has been sent; the size does not
        // depend on the reply.
        for (StockOptionColorfullTextView tv : mQiQuanDateTVs) {
            DimenUtils.helper.setTextSize(context, tv, R.dimen.weituo_font_size_small);
        }

    }

    /**
     * Does nothing when no listener has been set through setQqhyDismissListener.
     */
    public void notifyPopWindowDismiss(int type) {
        if (mDismissListener != null) {
            mDismissListener.onPopWindowDismiss(type);
        }
    }

    @Override
    public void OnTextViewClick(int index) {
    }

    /**
     * The type is set to DISMISS_ITEM before dismiss() so the dismiss handler stays silent. The
     * row is read afterwards; this still works because dismissing does not clear the adapter's
     * model.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDismissType = DismissListener.DISMISS_ITEM;
        dismiss();

        @SuppressWarnings("unchecked")
        HashMap<Integer, String> rowMap = (HashMap<Integer, String>) mAdapter.getItem(position);
        // A null map means the selected side has no contract at this strike. The window is already
        // closed, but no callback is made.
        if (rowMap == null) {
            return;
        }
        // 55 is the name and 4 the code; the expiry comes from column 284 and the call or put type
        // from 148.
        String name = rowMap.get(55);//名称
        String code = rowMap.get(4);
        EQStockOptionStockInfo itemData = new EQStockOptionStockInfo(name, code);
        itemData.setXqDate(rowMap.get(RollerShaftTable.ID_DATE));
        itemData.setXqType(rowMap.get(148));
        //市场
        itemData.mMarket = rowMap.get(34338);
        if (listClickLister != null) {
            listClickLister.onQqhyPopupWindowItemClick(itemData);
        }
    }

    /**
     * currentPageIndex is used directly as the row index into the underlying list's code column.
     * The old table is cleared before the new request goes out.
     */
    @Override
    public void scrollOnChangeListen(int currentPageIndex, int pageCount, int screenPages) {
        clearData();
        if (mQiQuanListDataModel != null) {
            String[] codes = mQiQuanListDataModel.getColumnValues(4);
            mQiQuanHeYueClient.request(codes[currentPageIndex]);
        }
    }

    /**
     * Each tab group allows one selection. Clicking the tab that is already selected does nothing.
     * Otherwise click(1) is called on the previous tab, the new tab is stored, and the list is
     * refreshed. A return inside the date loop ends the whole method, which is fine because a view
     * belongs to only one group.
     */
    @Override
    public void onTexeViewClick(View view) {
        int len = mQiQuanDateTVs.length;
        for (int i = 0; i < len; i++) {
            if (view == mQiQuanDateTVs[i]) {
                if (mLastSelectDateTV == view || mLastSelectDateTV == null) {
                    return;
                }
                mLastSelectDateTV.click(1);
                mLastSelectDateTV = (StockOptionColorfullTextView) view;
                mQiQuanRiIndex = i;
                setQiQuanHeYueListData();
            }
        }

        int lentype = mQiQuanTypeTVs.length;
        for (int i = 0; i < lentype; i++) {
            if (view == mQiQuanTypeTVs[i]) {
                if (mLastSelectTypeTV == view || mLastSelectTypeTV == null) {
                    return;
                }
                mLastSelectTypeTV.click(1);
                mLastSelectTypeTV = (StockOptionColorfullTextView) view;
                // Index 0 is the call tab and index 1 the put tab, matching the order in which
                // initView filled mQiQuanTypeTVs.
                if (i == 0) {
                    mRenGuRenGouType = "C";
                } else {
                    mRenGuRenGouType = "P";
                }
                setQiQuanHeYueListData();
            }
        }
    }

    /**
     * Holds no data of its own. Every call reads the current table, date index and side, so
     * notifyDataSetChanged is enough after any of them changes.
     */
    public class QqhyListAdapter extends BaseAdapter {

        private QqhyListAdapter() {
        }

        @Override
        public int getCount() {
            if (mRollerShaftTableModel == null) {
                return 0;
            } else {
                return mRollerShaftTableModel.getCount(mQiQuanRiIndex);
            }
        }

        @Override
        public Object getItem(int position) {
            // One cell holds both sides for a strike, and the map for the chosen side is returned.
            // It can be null when only the other side exists at that strike.
            RollerShaftTable.RollerShaftCell call = mRollerShaftTableModel.getCallCell(mQiQuanRiIndex, position);
            RollerShaftTable.RollerShaftCell put = mRollerShaftTableModel.getPutCell(mQiQuanRiIndex, position);
            if ("C".equals(mRenGuRenGouType)) {
                return call.callNames;
            } else {
                return put.putNames;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused. Column widths are applied only when a row is first inflated,
         * because a reused row already has them.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_stock_option_qqhy_item, null);
                ColumnTextUtils.applyHeadWidths4(context, convertView.findViewById(R.id.result0), convertView.findViewById(R
                        .id.result1), convertView.findViewById(R.id.result2), convertView.findViewById(R.id.result3));
            }
            RollerShaftTable.RollerShaftCell call = mRollerShaftTableModel.getCallCell(mQiQuanRiIndex, position);
            RollerShaftTable.RollerShaftCell put = mRollerShaftTableModel.getPutCell(mQiQuanRiIndex, position);
            // Starts with the put side and switches to the call side when the type is "C".
            HashMap<Integer, String> userData = put.putNames;
            HashMap<Integer, Integer> colorData = put.putColors;
            if ("C".equals(mRenGuRenGouType)) {
                userData = call.callNames;
                colorData = call.callColors;
            }
            setListItemDataView(userData, colorData, convertView);
            return convertView;
        }

        /**
         * When userData is null, all four texts show "--". Otherwise it shows fields 55, 10, 34818
         * and 36008, with colours for the last three taken from colorData. build fills a names map
         * and a colours map together with the same keys, so colorData is never null when userData
         * is not.
         */
        private void setListItemDataView(HashMap<Integer, String> userData, HashMap<Integer, Integer> colorData, View view) {
            TextView name = (TextView) view.findViewById(R.id.result0);
            if (userData != null) {
                name.setText(userData.get(55));
                TextView price = (TextView) view.findViewById(R.id.result1);
                int color = HexinUtils.getTransformedColor(colorData.get(10), context);
                price.setText(userData.get(10));
                price.setTextColor(color);
                TextView changeData = (TextView) view.findViewById(R.id.result2);
                int changeDataColor = HexinUtils.getTransformedColor(colorData.get(34818), context);
                changeData.setText(userData.get(34818));
                changeData.setTextColor(changeDataColor);
                TextView buyAndSales = (TextView) view.findViewById(R.id.result3);
                int buyAndSalesColor = HexinUtils.getTransformedColor(colorData.get(36008), context);
                buyAndSales.setText(userData.get(36008));
                buyAndSales.setTextColor(buyAndSalesColor);
            } else {
                name.setText(mDefaultStr);
                TextView price = (TextView) view.findViewById(R.id.result1);
                price.setText(mDefaultStr);
                TextView changeData = (TextView) view.findViewById(R.id.result2);
                changeData.setText(mDefaultStr);
                TextView buyAndSales = (TextView) view.findViewById(R.id.result3);
                buyAndSales.setText(mDefaultStr);
            }
        }
    }

    // 气权合约
    public class QiQuanHeYueInfo implements DataReceiver {
        @Override
        public void request() {

        }

        /**
         * Registers this receiver with InstanceRegistry and returns the id sent with each request.
         * If QueueFullException is thrown, the stack trace is printed and id 0 is used.
         */
        private int getInstanceId() {
            int id = 0;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * A null code sends nothing. Otherwise the request body is "stockcode=" followed by the
         * code, sent with 4002.
         */
        public void request(String code) {
            if (code != null) {
                String requestString = String.format("stockcode=%s", code);
                MiddlewareProxy.request(4002, 4002, getInstanceId(), requestString);
            }
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        /**
         * The reply is parsed on the calling thread, and only the result is handed to the UI
         * thread. The UI step installs the table, sorts the dates, labels the tabs, calls click()
         * on the selected date tab, refreshes the list, and finally calls click() on the type tab.
         */
        @Override
        public void receive(final StuffBaseStruct data) {
            final RollerShaftTable table = parseReceiveData(data);
            UiThreadHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRollerShaftTableModel = table;
                    // getDateList returns the table's own list, so sorting it also reorders the
                    // table's date index. This keeps tab i and rowsAt(i) pointing at the same
                    // date.
                    mXingQuanRiList = mRollerShaftTableModel.getDateList();
                    Collections.sort(mXingQuanRiList, comparator);
                    //把所有合约日期赋值给月份
                    setQiQuanDateList();
                    if (mLastSelectDateTV == null) {
                        mLastSelectDateTV = mQiQuanDateTVs[0];
                    }
                    mLastSelectDateTV.click();
                    //选择类型
                    setQiQuanHeYueListData();

                    // The type tab is chosen from the current side, so a put selection carries
                    // over to the next underlying.
                    if ("C".equals(mRenGuRenGouType)) {
                        mLastSelectTypeTV = mQiQuanTypeTVs[0];
                    } else {
                        mLastSelectTypeTV = mQiQuanTypeTVs[1];
                    }
                    mLastSelectTypeTV.click();
                }
            });
        }

        /**
         * Plain String.compareTo order, reduced to -1, 0 or 1. For digit strings of equal length,
         * this matches numeric order.
         */
        public Comparator<String> comparator = new Comparator<String>() {

            @Override
            public int compare(String lhs, String rhs) {
                if (lhs.compareTo(rhs) > 0) {
                    return 1;
                } else if (lhs.compareTo(rhs) < 0) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        /**
         * A reply that is not a StuffTableStruct gives an empty table, which makes receive hide
         * every date tab. A column missing from the reply, or lacking either its strings or its
         * colours, leaves nulls and colour 0 in that column. For example, with 3 rows and a column
         * that returns only 2 values, row 2 of that column stays null.
         */
        private RollerShaftTable parseReceiveData(StuffBaseStruct data) {
            RollerShaftTable table = new RollerShaftTable();
            if (data instanceof StuffTableStruct) {
                StuffTableStruct struct = (StuffTableStruct) data;
                int row = struct.getRow();
                int columnCount = IDS_HEYUE.length;
                int[][] colorMatrix = new int[row][columnCount];
                String[][] strMatrix = new String[row][columnCount];

                for (int i = 0; i < columnCount; i++) {
                    int columnId = IDS_HEYUE[i];
                    String[] columnString = struct.getData(columnId);
                    int[] columnColors = struct.getDataColor(columnId);
                    if (columnString != null && columnColors != null) {
                        for (int j = 0; j < row; j++) {
                            if (j < columnString.length && j < columnColors.length) {
                                strMatrix[j][i] = columnString[j];
                                colorMatrix[j][i] = columnColors[j];
                            }
                        }
                    }

                }

                // build reads all three arrays, so the setters must run before it.
                table.setStrings(strMatrix);
                table.setColors(colorMatrix);
                table.setIds(IDS_HEYUE);
                table.build();
            }

            return table;
        }
    }

    /**
     * data[row][col] holds the value of field ids[col] for that row.
     */
    public class QiQuanListDataModel {
        public int[] ids;
        public String[][] data;

        /**
         * Finds the column by a linear search over ids and returns a new array with that column
         * from every row. An id not in ids gives null. For example, with ids {55, 4},
         * getColumnValues(4) returns data[row][1] for each row.
         */
        public String[] getColumnValues(int id) {
            int index = 0;
            for (index = 0; index < ids.length; index++) {
                if (id == ids[index]) {
                    break;
                }
            }
            if (index >= ids.length) {
                return null;
            }
            String[] values = new String[data.length];
            for (int row = 0; row < data.length; row++) {
                values[row] = data[row][index];
            }
            return values;
        }
    }

    public class QiQuanListClient implements DataReceiver {
        @Override
        public void request() {
            // Asks with 4001 for up to 20 rows, starting at row 0, sorted by field 34818 with
            // sortorder 0.
            MiddlewareProxy.request(4001,
                    4001, getInstanceId(),
                    "rowcount=20\nstartrow=0\nsortid=34818\nsortorder=0");
        }

        /**
         * Column order matters: receive reads data[index][1] as the underlying's code, so 4 must
         * stay at index 1.
         */
        public int[] IDS_QIQUANLIST = {55, 4};

        /**
         * Only table replies are handled. The model is replaced on the UI thread even when it is
         * empty, but the strip and the contract request are touched only when there is at least
         * one row. When the R.bool.ggqq_is_support_sz flag is set, the strip shows names with
         * codes and gets 2; otherwise it shows names only and gets 4.
         */
        @Override
        public void receive(final StuffBaseStruct data) {
            if (data instanceof StuffTableStruct) {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mQiQuanListDataModel = parseReceiveData((StuffTableStruct) data);
                        if (mQiQuanListDataModel.data != null && mQiQuanListDataModel.data.length > 0) {
                            boolean showBDQCode = context.getResources().getBoolean(R.bool.ggqq_is_support_sz);
                            if (showBDQCode) {
                                bdqScView.setList(mQiQuanListDataModel.getColumnValues(55), mQiQuanListDataModel
                                        .getColumnValues(4));
                            } else {
                                bdqScView.setList(mQiQuanListDataModel.getColumnValues(55));
                            }
                            bdqScView.show(showBDQCode ? 2 : 4);
                            // Selects in the strip the same row whose code is then requested, so
                            // the strip and the list show the same underlying.
                            int index = getCurrentBiaoDiQuanPosition(mQiQuanListDataModel.getColumnValues(4));
                            bdqScView.clickTextView(index);
                            mQiQuanHeYueClient.request(mQiQuanListDataModel.data[index][1]);
                        }
                    }
                });
            }
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        /**
         * Same registration as in QiQuanHeYueInfo: the id comes from InstanceRegistry, or 0 if
         * QueueFullException is thrown.
         */
        private int getInstanceId() {
            int id = 0;
            try {
                id = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return id;
        }

        /**
         * Fills one column per id in IDS_QIQUANLIST. A column missing from the reply stays null in
         * every row, and a short column leaves its last rows null.
         */
        public QiQuanListDataModel parseReceiveData(StuffTableStruct struct) {
            int row = struct.getRow();
            int columnCount = IDS_QIQUANLIST.length;
            String[][] strMatrix = new String[row][columnCount];
            for (int i = 0; i < columnCount; i++) {
                int columnId = IDS_QIQUANLIST[i];
                String[] columnString = struct.getData(columnId);
                if (columnString != null) {
                    for (int j = 0; j < row; j++) {
                        if (j < columnString.length) {
                            strMatrix[j][i] = columnString[j];
                        }
                    }
                }
            }
            QiQuanListDataModel model = new QiQuanListDataModel();
            model.ids = IDS_QIQUANLIST;
            model.data = strMatrix;
            return model;
        }
    }

    /**
     * Refreshes the list only when a table exists; the adapter reads the new date index or side
     * when it redraws.
     */
    private void setQiQuanHeYueListData() {
        if (mRollerShaftTableModel != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 把气权日期列表赋到TV
     */
    private void setQiQuanDateList() {
        // Tab i gets date i and is made visible, and the tabs past the last date are hidden. For
        // example, with two dates, tabs 0 and 1 are shown and tabs 2 and 3 are gone.
        if (mXingQuanRiList != null) {
            int length = mXingQuanRiList.size();
            for (int i = 0; i < length; i++) {
                mQiQuanDateTVs[i].setText(formatDateString(mXingQuanRiList.get(i)));
                mQiQuanDateTVs[i].setVisibility(View.VISIBLE);
            }

            if (length < mQiQuanDateTVs.length) {
                for (int i = length; i < mQiQuanDateTVs.length; i++) {
                    mQiQuanDateTVs[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * A string of exactly 8 characters becomes its first four, a slash, then the next two, so
     * "12345678" becomes "1234/56"; any other length is returned unchanged.
     */
    private String formatDateString(String dateStr) {
        if (dateStr.length() == 8) {
            return dateStr.substring(0, 4) + "/" + dateStr.substring(4, 6);
        }
        return dateStr;
    }

    /**
     * Returns the index of the first code equal to bdqFromJiaoyi.code, or 0 when there is no match
     * or no input. For example, with codes {"A", "B"} and an underlying code "B", it returns 1.
     */
    public int getCurrentBiaoDiQuanPosition(String[] stockCode) {
        int index = 0;
        if (bdqFromJiaoyi != null && stockCode != null) {
            for (int i = 0; i < stockCode.length; i++) {
                if (bdqFromJiaoyi.code.equals(stockCode[i])) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * 设置气权合约dismiss监听
     */
    public void setQqhyDismissListener(DismissListener listener) {
        // Only one listener is kept; setting another replaces it.
        mDismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled here; other views registered with this listener are
        // ignored.
        if (v.getId() == com.evtanix.zzyq.R.id.img_close) {
            // 先记录关闭类型，dismiss 时回调会读取它
            mDismissType = DismissListener.DISMISS_CLOSE;
            dismiss();
        }
    }

    /**
     * 期权合约T型报价数据：按到期日(284)分组，同一到期日内按行权价(280)排成行，
     * 每行同时放认购(148为"C")和认沽(148为"P")两边的字段
     */
    public static class RollerShaftTable {
        /**
         * Field ids that build uses to find the date, strike and type columns within ids.
         */
        public static final int ID_DATE = 284;
        public static final int ID_STRIKE = 280;
        public static final int ID_TYPE = 148;

        /**
         * strings[row][col] holds field ids[col] for one contract, and colors uses the same
         * layout.
         */
        public String[][] strings;
        public int[][] colors;
        public int[] ids;
        /** 到期日列表，getCount、getCallCell、getPutCell 的日期下标按它取 */
        public ArrayList<String> dateList = new ArrayList<String>();
        /**
         * Maps each expiry to its rows, with one RollerShaftCell per strike, sorted by strike once
         * build finishes.
         */
        public HashMap<String, ArrayList<RollerShaftCell>> rowsByDate = new HashMap<String, ArrayList<RollerShaftCell>>();

        public void setStrings(String[][] strings) {
            this.strings = strings;
        }

        public void setColors(int[][] colors) {
            this.colors = colors;
        }

        public void setIds(int[] ids) {
            this.ids = ids;
        }

        /**
         * Rebuilds the grouping from scratch. Each reply row is placed under its date, then under
         * its strike, and then filled in as the put side if its type is "P", otherwise as the call
         * side. For example, rows (D1, 2.5, C), (D1, 2.5, P) and (D1, 2.0, C) give dateList [D1]
         * with two cells: 2.0 with only a call side, and 2.5 with both sides.
         */
        public void build() {
            dateList.clear();
            rowsByDate.clear();
            if (strings == null || ids == null) {
                return;
            }
            int dateColumn = columnOf(ID_DATE);
            int strikeColumn = columnOf(ID_STRIKE);
            int typeColumn = columnOf(ID_TYPE);
            for (int row = 0; row < strings.length; row++) {
                String date = valueAt(row, dateColumn);
                // Rows without a date are dropped, so they never appear in any tab.
                if (date == null) {
                    continue;
                }
                ArrayList<RollerShaftCell> rows = rowsByDate.get(date);
                if (rows == null) {
                    rows = new ArrayList<RollerShaftCell>();
                    rowsByDate.put(date, rows);
                    dateList.add(date);
                }
                String strike = valueAt(row, strikeColumn);
                RollerShaftCell cell = null;
                for (RollerShaftCell item : rows) {
                    // A null strike never matches, so each such row gets its own cell.
                    if (strike != null && strike.equals(item.strike)) {
                        cell = item;
                        break;
                    }
                }
                if (cell == null) {
                    cell = new RollerShaftCell();
                    cell.strike = strike;
                    rows.add(cell);
                }
                HashMap<Integer, String> names = new HashMap<Integer, String>();
                HashMap<Integer, Integer> cellColors = new HashMap<Integer, Integer>();
                for (int column = 0; column < ids.length; column++) {
                    names.put(ids[column], valueAt(row, column));
                    cellColors.put(ids[column], colors != null && row < colors.length && column < colors[row].length
                            ? colors[row][column] : 0);
                }
                // Any type other than "P", including a null type, fills the call side. A later row
                // with the same date, strike and side replaces the earlier one.
                if ("P".equals(valueAt(row, typeColumn))) {
                    cell.putNames = names;
                    cell.putColors = cellColors;
                } else {
                    cell.callNames = names;
                    cell.callColors = cellColors;
                }
            }
            // Strikes are compared as numbers. A strike that cannot be parsed counts as 0.
            Comparator<RollerShaftCell> byStrike = new Comparator<RollerShaftCell>() {
                @Override
                public int compare(RollerShaftCell lhs, RollerShaftCell rhs) {
                    return Double.compare(NumberParser.parseDoubleOrDefault(lhs.strike, 0), NumberParser.parseDoubleOrDefault(rhs.strike, 0));
                }
            };
            // Only the rows are sorted here; dateList stays in order of first appearance until the
            // caller sorts it.
            for (ArrayList<RollerShaftCell> rows : rowsByDate.values()) {
                Collections.sort(rows, byStrike);
            }
        }

        public ArrayList<String> getDateList() {
            return dateList;
        }

        /**
         * A date index outside dateList gives 0 rows.
         */
        public int getCount(int dateIndex) {
            ArrayList<RollerShaftCell> rows = rowsAt(dateIndex);
            return rows == null ? 0 : rows.size();
        }

        /**
         * Both getters return the same cell, because a cell holds both sides; the caller picks the
         * call or put maps from it.
         */
        public RollerShaftCell getCallCell(int dateIndex, int position) {
            return rowsAt(dateIndex).get(position);
        }

        public RollerShaftCell getPutCell(int dateIndex, int position) {
            return rowsAt(dateIndex).get(position);
        }

        /**
         * Returns null for an index outside dateList; otherwise it returns the rows of the date at
         * that position.
         */
        private ArrayList<RollerShaftCell> rowsAt(int dateIndex) {
            if (dateIndex < 0 || dateIndex >= dateList.size()) {
                return null;
            }
            return rowsByDate.get(dateList.get(dateIndex));
        }

        /**
         * Returns -1 when the id is not in ids; valueAt then returns null for that column.
         */
        private int columnOf(int id) {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == id) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Returns null for a negative or too-large column and for a null row, so a missing column
         * reads as a missing value.
         */
        private String valueAt(int row, int column) {
            if (column < 0 || strings[row] == null || column >= strings[row].length) {
                return null;
            }
            return strings[row][column];
        }

        /**
         * 同一行权价的一行：认购、认沽两边的字段值和颜色，按字段id取
         */
        public static class RollerShaftCell {
            /**
             * Raw strike text from field 280, or null when the row had none.
             */
            public String strike;
            /**
             * Either side's maps stay null when the reply had no row for that side at this strike;
             * the adapter then shows "--".
             */
            public HashMap<Integer, String> callNames;
            public HashMap<Integer, Integer> callColors;
            public HashMap<Integer, String> putNames;
            public HashMap<Integer, Integer> putColors;
        }
    }
}
