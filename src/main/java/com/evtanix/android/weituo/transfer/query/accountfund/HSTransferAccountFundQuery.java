/*
 * Shows the user's fund accounts from a table reply, one currency at a time, with a currency
 * picker in the title bar. receive fills values from a StuffTableStruct and sorts row numbers into
 * RMBIndex, USIndex and HKIndex. updateDateUI or onClickCurrency then copies the chosen currency's
 * rows into valuesData through setValuesData and pushes them into model, header and adapter. Text
 * replies go through MyHandler to a prompt dialog. lastClickItem holds the chosen currency and
 * stays -1 until the first table is shown. A pull-to-refresh owner registered in mIPullToRefresh
 * is told when each reply arrives.
 */
package com.evtanix.android.weituo.transfer.query.accountfund;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.transfer.TransferConfirmDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.MoneyCurrencyItem;
import unnamed.PullRefreshCallback;
import unnamed.StuffBaseStruct;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.TableModel2;
import unnamed.TitleStruct;

public class HSTransferAccountFundQuery extends WeiTuoColumnDragableTable implements ComponentContainer, AdapterView.OnItemClickListener {

    /**
     * Column ids read from the reply, in the same order as tableHeads; getCustomItemView reads
     * position 0 as the account name and positions 1 to 3 as the three amounts.
     */
    public static final int[] columnNameids = {2908,//资金账户
            2116,//可用金额
            2112,//当前余额
            2191 //总资产
    };

    public static final String[] tableHeads = new String[]{"资金账户", "可用金额", "当前余额", "总资产"};
    /**
     * Positions in mMoneyCurrency and values of lastClickItem; the static block adds the items in
     * this order, so a popup row position equals one of these indexes.
     */
    public static final int RMBINDEX = 0;
    public static final int USINDEX = 1;
    public static final int HKINDEX = 2;

    /**
     * Static, so shared by every instance; the static block fills it once with three entries.
     */
    public static List<MoneyCurrencyItem> mMoneyCurrency = new ArrayList<MoneyCurrencyItem>();
    /**
     * Full parsed reply, one row per account, with columns in columnNameids order; valuesData and
     * colors hold only the rows of the chosen currency.
     */
    public String[][] values;
    public String[][] valuesData;
    public int[][] colors;
    public int[] mColLens;
    /**
     * -1 means no currency chosen yet, which sends updateDateUI into its default branch.
     */
    public int lastClickItem = -1;

    public PopupWindow mPopupWindow;
    public TextView currencyTV;
    public ImageView currencyIV;

    /**
     * 不同币种列表索引
     */
    public List<Integer> RMBIndex = new ArrayList<Integer>();
    public List<Integer> USIndex = new ArrayList<Integer>();
    public List<Integer> HKIndex = new ArrayList<Integer>();


    public static final int HANDLER_SHOW_ALER = 1;
    /**
     * Built with the no-argument Handler constructor in onFinishInflate, so it delivers messages
     * on the looper of the thread that ran inflation.
     */
    public MyHandler handler;


    public View mEmptyLayout;

    public PullRefreshCallback<HSTransferAccountFundQuery> mIPullToRefresh;

    public ImageView mEmptyImg;
    public TextView mEmptyView;

    static {
        mMoneyCurrency.add(new MoneyCurrencyItem(R.drawable.icon_china, "人民币"));
        mMoneyCurrency.add(new MoneyCurrencyItem(R.drawable.icon_usa, "美元"));
        mMoneyCurrency.add(new MoneyCurrencyItem(R.drawable.icon_hk, "港币"));
    }

    public HSTransferAccountFundQuery(Context context) {
        super(context);
    }

    public HSTransferAccountFundQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Header sorting is turned off before the collector is built; 2906 and 20013 are the same
        // values dataReFresh passes to MiddlewareProxy.request.
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(4816, 20013, 2906, 8, columnNameids, null, null);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // Uses the views looked up in onFinishInflate, so it must not run before that method.
        mEmptyLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_yzzz_chaxun_drls_bg));
        mEmptyView.setTextColor(ThemeManager.getColor(getContext(), R.color.common_notice_text));
        mEmptyView.setText("您在当前币种下没有账户");
        mEmptyImg.setImageResource(R.drawable.weituo_no_data_imge);
        setHeaderBgColor(R.color.weituo_yzzz_chaxun_drls_bg);
        findViewById(R.id.split).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dzd_divider_color));
    }

    @Override
    public void onFinishInflate() {
        // Set before super.onFinishInflate so it is already in place for the base class setup.
        mFontType = 2;
        super.onFinishInflate();
        setFixCountLineType(1);
        setHeaderFixColumnVisisble(true);
        setNeedCustomItemView(true);
        setHeaderFixColumnLeft(true);
        handler = new MyHandler();
        mEmptyLayout = this.findViewById(R.id.empty_layout);
        mEmptyImg = (ImageView) findViewById(R.id.empty_icon);
        mEmptyView = (TextView) mEmptyLayout.findViewById(R.id.nodata_tips);

    }

    /**
     * Reads valuesData and colors, so setValuesData must run first; rows comes from
     * valuesData.length.
     */
    private void changeModeData() {
        model.ids = columnNameids;
        model.rows = valuesData.length;
        model.cols = columnNameids.length;
        model.values = valuesData;
        model.colors = colors;
        model.tableHeads = tableHeads;
        model.colLen = mColLens;
    }


    private void changeViewVisibleStatus(final boolean visible) {
        // Posted to this view's queue, so the list and adapter change on the thread that owns the
        // view.
        post(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    mEmptyLayout.setVisibility(View.GONE);
                    listview.setVisibility(View.VISIBLE);
                    simpleListAdapter.setItems(model);
                    simpleListAdapter.notifyDataSetChanged();
                } else {
                    mEmptyLayout.setVisibility(View.VISIBLE);
                    listview.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 更新界面
     */
    private void updateDateUI() {

        // Posted to mHandler so the table is rebuilt on that handler's thread from the index lists
        // receive has just filled.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (lastClickItem) {
                    case RMBINDEX://人民币
                        setValuesData(RMBIndex);
                        break;
                    case USINDEX://美元
                        setValuesData(USIndex);
                        break;
                    case HKINDEX://港币
                        setValuesData(HKIndex);
                        break;
                    // This is the first load with no currency chosen. Priority is RMB, then USD,
                    // then HK. If all three lists are empty, RMB is selected with an empty table.
                    default:
                        if (RMBIndex.size() > 0) {
                            lastClickItem = RMBINDEX;
                            setValuesData(RMBIndex);
                        } else if (USIndex.size() > 0) {
                            lastClickItem = USINDEX;
                            setValuesData(USIndex);
                        } else if (HKIndex.size() > 0) {
                            lastClickItem = HKINDEX;
                            setValuesData(HKIndex);
                        } else {
                            lastClickItem = RMBINDEX;
                            setValuesData(RMBIndex);
                        }
                        // currencyTV stays null until getTitleStruct has built the title view, so
                        // only the label update is skipped.
                        if (currencyTV != null) {
                            currencyTV.setText(mMoneyCurrency.get(lastClickItem).text);
                        }
                        break;
                }
                changeModeData();
                // With 0 rows the empty layout shows and the list hides; with any rows it is the
                // other way round.
                mEmptyLayout.setVisibility(model.rows > 0 ? View.GONE : View.VISIBLE);
                listview.setVisibility(model.rows > 0 ? View.VISIBLE : View.GONE);
                header.setModel(model);
                listview.setListHeader(header);
                // The header is updated even when the adapter does not exist yet; only the header
                // values and items wait for it.
                if (simpleListAdapter != null) {
                    setHeaderValues(model.getTableHeads());
                    simpleListAdapter.setItems(model);
                }
            }
        });
    }


    @Override
    public void onRemove() {
        super.onRemove();
        RMBIndex = null;
        USIndex = null;
        HKIndex = null;
        values = null;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Drops the parsed rows while in the background; the next reply fills them again.
        clearListData();
    }

    /**
     * Copies the listed rows out of values, for example indexList [0, 3] gives valuesData rows
     * values[0] and values[3], each cell coloured white. With an empty list, values is not read,
     * so it may be null.
     */
    private synchronized void setValuesData(List<Integer> indexList) {
        int rowCount = indexList.size();

        valuesData = new String[rowCount][columnNameids.length];
        colors = new int[rowCount][columnNameids.length];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < columnNameids.length; j++) {
                valuesData[i][j] = values[indexList.get(i)][j];
                colors[i][j] = Color.WHITE;
            }
        }

    }




    /**
     * Empties the three currency lists in place, leaving them as the same objects.
     */
    private synchronized void clearListData() {
        if (values != null && values.length > 0) {
            values = null;
        }
        RMBIndex.clear();
        USIndex.clear();
        HKIndex.clear();
    }

    @Override
    public synchronized void receive(StuffBaseStruct wl) {

        // Runs first, so the refresh spinner stops for table and text replies alike.
        finishReFresh();
        if (wl instanceof StuffTableStruct) {
            // Clears the old lists first so rows from a previous reply are not mixed with the new
            // one.
            clearListData();
            StuffTableStruct t = (StuffTableStruct) wl;
            int rowCount = t.getRow();
            int colCount = columnNameids.length;
            // With zero rows the lists stay cleared and the screen is updated to an empty table.
            if (rowCount == 0 || colCount == 0) {
                updateDateUI();
                return;
            }
            mColLens = t.getColLens();
            values = new String[rowCount][colCount];
            // Fills column by column; a column missing from the reply becomes "--" in every row.
            for (int j = 0; j < colCount; j++) {
                String[] colValue = t.getData(columnNameids[j]);
                for (int i = 0; i < rowCount; i++) {
                    values[i][j] = colValue == null ? "--" : colValue[i];
                }
            }

            // Sorts each row by the value in column 2172: "R" or "人民币" goes to RMBIndex, "2" or
            // "美元" to USIndex, "1" or "港币" to HKIndex. Rows with any other value are in no list
            // and never shown. Rows whose first column equals R.string.dyhzj_hz_text are also left
            // out.
            for (int k = 0; k < rowCount; k++) {
                String currency = t.getData(2172)[k].trim();//币种
                if (currency.equals("R") || currency.equals("人民币")) {
                    if (!values[k][0].trim().equals(getContext().getResources().getString(R.string.dyhzj_hz_text))) {
                        RMBIndex.add(k);
                    }
                } else if (currency.equals("2") || currency.equals("美元")) {
                    if (!values[k][0].trim().equals(getContext().getResources().getString(R.string.dyhzj_hz_text))) {
                        USIndex.add(k);
                    }
                } else if (currency.equals("1") || currency.equals("港币")) {
                    if (!values[k][0].trim().equals(getContext().getResources().getString(R.string.dyhzj_hz_text))) {
                        HKIndex.add(k);
                    }
                }
            }
            updateDateUI();
        } else if (wl instanceof StuffTextStruct) {
            StuffTextStruct struct = (StuffTextStruct) wl;
            // Handed to MyHandler so the dialog is built on that handler's thread and not here.
            Message msg = Message.obtain();
            msg.what = HANDLER_SHOW_ALER;
            msg.obj = struct;
            handler.sendMessage(msg);
        }
    }

    /**
     * Runs on the thread of the popup click. An index outside 0 to 2 keeps the new empty list, so
     * the table is shown as empty. The visibility change is posted through
     * changeViewVisibleStatus.
     */
    private void onClickCurrency(final int index) {
        lastClickItem = index;
        List<Integer> indexs = new ArrayList<Integer>();
        switch (index) {
            case RMBINDEX:
                indexs = RMBIndex;
                break;
            case USINDEX:
                indexs = USIndex;
                break;
            case HKINDEX:
                indexs = HKIndex;
                break;
            default:
                break;
        }
        setValuesData(indexs);
        changeModeData();
        changeViewVisibleStatus(model.rows > 0);
    }

    private void finishReFresh() {
        // Posted because the refresh owner's view must be changed on mHandler's thread, while
        // receive may run elsewhere.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIPullToRefresh != null && mIPullToRefresh.isRefreshing()) {
                    mIPullToRefresh.onRefreshComplete();
                }
            }
        });
    }


    private void showMoneyCurrencyPop() {
        // The popup and its list are built once, on first use, and reused after that.
        if (mPopupWindow == null) {
            View conentView = inflater.inflate(R.layout.view_money_currency_popwinodw_list, null);
            ImageView triangleImg = (ImageView) conentView.findViewById(R.id.arrow);
            triangleImg.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.white_triangle)));
            ListView popListView = (ListView) conentView.findViewById(R.id.list_view);
            // onItemClick checks this tag to tell clicks on the currency list from other lists
            // using the same listener.
            popListView.setTag(R.id.list_view);
            popListView.setAdapter(new MoneyCurrencyAdapter(getContext(), mMoneyCurrency));
            popListView.setOnItemClickListener(this);
            mPopupWindow = new PopupWindow(conentView) {
                @Override
                public void showAsDropDown(View anchor, int xoff, int yoff) {
                    // On API N and later the height is reset on every show to the space below the
                    // anchor, for example a 1920 px display with the anchor bottom at 300 gives
                    // 1620.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Rect visibleFrame = new Rect();
                        anchor.getGlobalVisibleRect(visibleFrame);
                        int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                        setHeight(height);
                    }
                    super.showAsDropDown(anchor, xoff, yoff);
                }
            };
            mPopupWindow.setWidth(getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_88));
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // Undoes what showMoneyCurrencyPop does when it opens: the arrow points down again and
            // the window alpha goes back to 1.0.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    currencyIV.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down)));
                    setWindowsAlpha(1.0f);
                }
            });
        }
        final int length = currencyTV.getText().toString().length();
        int offsetX = 0;
        // Two-character labels such as "美元" or "港币" move the popup 10dp further left than the
        // three-character "人民币".
        if (length == 2) {
            offsetX = getResources().getDimensionPixelOffset(R.dimen.dp_10);
        }
        int x = -getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_40) - offsetX;
        mPopupWindow.showAsDropDown(currencyTV, x, getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_2));


        currencyIV.setImageDrawable(getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_up)));

        // Dims the whole current activity window while the popup is open.
        setWindowsAlpha(0.7f);
    }

    private void setWindowsAlpha(float alpha) {
        // Works on whatever activity MiddlewareProxy reports as current, not on this view's own
        // window.
        Window window = MiddlewareProxy.getCurrentActivity().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        // The position is used directly as RMBINDEX, USINDEX or HKINDEX, since the adapter lists
        // mMoneyCurrency in that order.
        if (parent.getTag() instanceof Integer && ((Integer) parent.getTag()) == R.id.list_view) {
            if (currencyTV != null) {
                currencyTV.setText(((MoneyCurrencyItem) ((ListView) parent).getAdapter().getItem(position)).text);
            }
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
            onClickCurrency(position);
        }
    }

    /**
     * View holder kept in each row's tag, so a reused row skips the lookups and the text colour
     * setup.
     */
    public static class AccountItemHolder {
        public TextView accountName;
        public ImageView accountMainIcon;
        public TextView availableBalance;
        public TextView currentBalance;
        public TextView totalAssets;
    }


    @Override
    public View getCustomItemView(int row, View convertView,
                                  ViewGroup parent, TableModel2 adapter,
                                  String[] values, int[] colors) {

        AccountItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_transfer_account_acpital_item, parent, false);
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.jiao_collection_item_bg));
            holder = new AccountItemHolder();
            holder.accountName = (TextView) convertView.findViewById(R.id.account);
            holder.accountMainIcon = (ImageView) convertView.findViewById(R.id.account_main);
            holder.availableBalance = (TextView) convertView.findViewById(R.id.kyye);
            holder.currentBalance = (TextView) convertView.findViewById(R.id.dqye);
            holder.totalAssets = (TextView) convertView.findViewById(R.id.zzc);
            int textColor = ThemeManager.getColor(getContext(), R.color.jiao_collection_item_text_color);
            holder.accountName.setTextColor(textColor);
            holder.availableBalance.setTextColor(textColor);
            holder.currentBalance.setTextColor(textColor);
            holder.totalAssets.setTextColor(textColor);
            convertView.setTag(holder);
        } else {
            holder = (AccountItemHolder) convertView.getTag();
        }
        String accountName = adapter.getValueById(row, columnNameids[0]);
        // A name containing "*" loses its first character and shows the main-account icon, for
        // example "*12345678" shows as "12345678" with the icon.
        if (accountName.contains("*")) {
            holder.accountName.setText(accountName.substring(1, accountName.length()));
            holder.accountMainIcon.setVisibility(View.VISIBLE);
        } else {
            holder.accountName.setText(accountName);
            holder.accountMainIcon.setVisibility(View.GONE);
        }
        holder.availableBalance.setText(adapter.getValueById(row, columnNameids[1]));
        holder.currentBalance.setText(adapter.getValueById(row, columnNameids[2]));
        holder.totalAssets.setText(adapter.getValueById(row, columnNameids[3]));
        return convertView;
    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }


    @Override
    public String getExtrRequestStr(boolean isHeader) {
        return null;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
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

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }


    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Builds a new title view on each call and points currencyTV and currencyIV at it; the
        // label is set only once a currency has been chosen.
        TitleStruct title = new TitleStruct();
        View view = inflater.inflate(R.layout.transfer_account_acpital_spinner, null);
        currencyTV = (TextView) view.findViewById(R.id.text_view);
        currencyIV = (ImageView) view.findViewById(R.id.arrow_image);
        if (lastClickItem != -1) {
            currencyTV.setText(mMoneyCurrency.get(lastClickItem).text);
        }
        currencyTV.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_text_color));
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                showMoneyCurrencyPop();
            }
        });
        title.setTitleView(view);
        return title;
    }

    public void registerIPullToRefreshListener(PullRefreshCallback<HSTransferAccountFundQuery> listener) {
        mIPullToRefresh = listener;
    }

    /**
     * Sends the request again; the reply comes back through receive, which also ends the
     * pull-to-refresh.
     */
    public void dataReFresh() {
        MiddlewareProxy.request(2906, 20013, getInstanceId(), getRequestText(false));
    }

    public class MyHandler extends Handler {

        public MyHandler() {
        }

        /**
         * HANDLER_SHOW_ALER messages carry the StuffTextStruct from receive; messages without an
         * object are ignored.
         */
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHOW_ALER:
                    if (msg.obj != null){
                        showAlert(((StuffTextStruct) msg.obj).getContent());
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void showAlert(String text) {
        // Empty or null text shows nothing. The OK button only closes the dialog.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        final Dialog dialog = TransferConfirmDialog.createPromptDialog(getContext(),
                getResources().getString(R.string.revise_notice),
                text,
                getResources().getString(R.string.button_ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void initColumnWidth() {
        // Splits the screen into one more part than there are headings and gives the fixed column
        // two parts, for example 1080 px gives 216 per column and 432 fixed, which adds up to 1080
        // for four columns.
        mColumnWidth = ScreenUtils.getScreenWidth() / (tableHeads.length + 1);
        mColumnFixWidth = mColumnWidth * 2;
    }

}
