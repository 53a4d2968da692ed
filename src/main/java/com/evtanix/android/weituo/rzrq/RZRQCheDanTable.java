/*
 * Shows today's margin-trading orders as a list with cancellable orders first, then the other
 * orders grouped under titled headers, and lets a tap send a cancel request. Table replies reach
 * receive, which either rebuilds the model through filterCheDanDataFromWeituo and hands it to
 * mMyHandler, or, while a withdrawals scan is pending, reports the matching order's status through
 * hasRevoke. Rebuilding copies the rows, groups them by status, then rewrites the model with
 * header and placeholder rows that getCustomItemView draws by type. Text replies become a confirm
 * dialog. CheDanNetworkClient, created in onFinishInflate and released in onRemove, sends cancels
 * and calls back handleCheDanSuccess or handleCheDanFail, which reload the list or open the
 * trading page.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.WeituoTitleBuilder;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.networkclient.CheDanNetworkClient;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CheDanEventHandler;
import unnamed.NumberParser;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeParam;
import unnamed.StatusBarUtils;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.TableRowItem;
import unnamed.TitleStruct;
import unnamed.WeituoLoginManager;
import unnamed.WithdrawalsScannable;
import unnamed.WithdrawalsStatus;
import unnamed.ScreenUtils;

public class RZRQCheDanTable extends WeiTuoColumnDragableTableXY implements ComponentContainer,
        CheDanNetworkClient.CheDanStatusListener, WithdrawalsScannable, WeituoLoginManager.LoginStatusListener {
    /**
     * Row type of an ordinary order row; only rows of this type carry values and colors, while
     * header and placeholder rows leave both unset.
     */
    public static final int ADD_VIEW_TYPE_DEFAULT = 0;

    // 没有可撤单数据时显示的空视图
    public static final int ADD_VIEW_TYPE_ONE = 1;

    // 今日有效委托的分组标题
    public static final int ADD_VIEW_TYPE_TWO = 2;

    // 今日无效委托的分组标题
    public static final int ADD_VIEW_TYPE_THREE = 3;

    // 没有任何委托数据时显示的空视图
    public static final int ADD_VIEW_TYPE_FOUR = 4;

    /**
     * Frame id sent with every list query and every cancel request.
     */
    public int mFrameId = 2845;

    /**
     * Page id of the list query; request() switches it to 2012 when the
     * is_rzrq_chedan_query_cjd_xgsg_visiable flag is set, and the change stays for later requests.
     */
    public int mPageId = 2015;

    /**
     * Created in onFinishInflate and set to null in onRemove, which is why the lifecycle and login
     * callbacks check it for null.
     */
    public CheDanNetworkClient mCheDanNetworkClient;

    /**
     * Built from the tapped row in performOnItemClickUserDefined and carried to the trading page
     * by goToTransactionPage.
     */
    public EQBasicStockInfo mStockInfo;

    //可撤单的委托个数
    public int mCanCheDanListSize = 0;

    // 存储可交易不可交易的所有委托
    public List<TableRowItem> mCheDanDataList = new ArrayList<>();

    //不可撤单委托中有效数据的结束位置
    public int mCanNotCheDanValidListLastIndex = 0;

    /**
     * Read from a bool resource in onFinishInflate; decides whether getTitleStruct adds a refresh
     * button.
     */
    public boolean isShowNaviRefresh = false;

    /**
     * Only one result dialog is kept: createDialog cancels a visible one before replacing it, and
     * onRemove cancels it.
     */
    public Dialog mHXDialog;

    /**
     * Contract number and stock code of the order being scanned, stored by scanWithdrawalsStatus
     * and matched by hasRevoke.
     */
    public String mStockCode, mContractNo;
    /**
     * Non-null only from scanWithdrawalsStatus until the next request(); while set, table replies
     * go to this handler instead of rebuilding the list.
     */
    public CheDanEventHandler mWithdrawalsScheduler;

    /**
     * 更新UI
     */
    private void createDialog(StuffTextStruct stuffTextStruct) {
        // Nothing is shown without a reply, or when it has neither caption nor content; one of the
        // two may still be null.
        if (stuffTextStruct == null) {
            return;
        }
        final String title = stuffTextStruct.getCaption();
        final String message = stuffTextStruct.getContent();
        if (title == null && message == null) {
            return;
        }

        // The previous dialog is cancelled first so two result dialogs never stack.
        if (mHXDialog != null && mHXDialog.isShowing()) {

            mHXDialog.cancel();
        }
        String strButton = getResources().getString(R.string.button_ok);
        mHXDialog = DialogFactory.createConfirmDialog(getContext(), title, message, strButton);
        Button okBtn = (Button) mHXDialog.findViewById(R.id.ok_btn);
        // OK only dismisses the dialog; no further action follows the message.
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mHXDialog != null) {
                    mHXDialog.dismiss();
                }
            }
        });
        mHXDialog.show();
    }

    /**
     * 分割不可交易的数据
     */
    private int exchangCheDanInvalidDataPosition(List<TableRowItem> tableRowList, TableModel2 model) {
        // Counting starts at the number of cancellable rows, so the returned value is an index
        // into the full reordered list (the end of the valid non-cancellable group), not a count
        // within this sub-list.
        int startNum = mCanCheDanListSize;
        //需要换位置的数组
        List<TableRowItem> cheDanDataList = new ArrayList<>(tableRowList);
        //不可交易数据的
        List<TableRowItem> invalidCheDanList = new ArrayList<>();
        //清空需要变化位置的数据
        tableRowList.clear();
        for (int i = 0; i < cheDanDataList.size(); i++) {
            // Column 2128 decides the split: any value other than "0", including "" when the
            // column is missing, counts as valid. Example: sub-list values "1","0","0" with 2
            // cancellable rows before them return 3.
            String rowData = getValueById(model, cheDanDataList, i, 2128);
            //不为0时为有效数据，添加到有效列表
            if (!TextUtils.equals("0", rowData)) {
                tableRowList.add(cheDanDataList.get(i));
                startNum += 1;
            } else {
                //集合不可交易数据
                invalidCheDanList.add(cheDanDataList.get(i));
            }
        }

        //不可交易数据添加到有效数据集合后面
        tableRowList.addAll(invalidCheDanList);
        return startNum;
    }


    /**
     * 根据可交易和不可交易进行分割且顺序为可交易&&先添加可交易数据，然后是不可交易
     */
    private void exchangeCheDanDataPosition(List<TableRowItem> tableRowList, TableModel2 model) {
        //需要换位置的数组
        List<TableRowItem> cheDanDataList = new ArrayList<>(tableRowList);
        //不可交易数据的
        List<TableRowItem> invalidCheDanList = new ArrayList<>();
        //清空需要变化位置的数据
        tableRowList.clear();
        //撤销的条数
        int startNum = 0;
        for (int i = 0; i < cheDanDataList.size(); i++) {
            // Status column 4001 values "1" and "3" count as cancellable, the same test
            // performOnItemClickUserDefined repeats on tap; the received order is kept within each
            // group.
            String rowData = getValueById(model, cheDanDataList, i, 4001);
            if (TextUtils.equals(rowData, "1") || TextUtils.equals(rowData, "3")) {
                tableRowList.add(cheDanDataList.get(i));
                startNum += 1;
                //可撤单数量
            } else {
                //集合不可交易数据
                invalidCheDanList.add(cheDanDataList.get(i));
            }
        }
        // Must be stored before exchangCheDanInvalidDataPosition runs, since that method starts
        // its count from it.
        mCanCheDanListSize = startNum;
        // The non-cancellable part is split in place into valid rows then "0" rows before being
        // appended after the cancellable ones.
        mCanNotCheDanValidListLastIndex = exchangCheDanInvalidDataPosition(invalidCheDanList, model);

        //不可交易数据添加到有效数据集合后面
        tableRowList.addAll(invalidCheDanList);
    }

    /**
     * 过滤委托列表中的数据，只显示当前可撤委托数据
     */
    private void filterCheDanDataFromWeituo(TableModel2 model) {
        // Both indices are reset so a null model leaves an empty list and zero counts rather than
        // values from the previous reply.
        mCheDanDataList.clear();
        //不可交易的委托数据的开头位置
        mCanCheDanListSize = 0;
        //不可撤单委托中有效数据的结束位置
        mCanNotCheDanValidListLastIndex = 0;
        // Order matters: rows are copied, then grouped, then remouldCheDanData rewrites the
        // model's values, colors, rows and types from the grouped list, so the model and
        // mCheDanDataList end up the same length.
        if (model != null) {
            //存储数据进集合
            setChedanDataList(model);
            //根据可交易和不可交易进行分割且顺序为全部&&可交易&&不可交易
            exchangeCheDanDataPosition(mCheDanDataList, model);
            //重新构建model数据
            remouldCheDanData(mCheDanDataList, model);
        }
    }

    /**
     * 计算撤单页面无数据时的分割部分自适应屏幕的高度
     *
     * @return 需要设置的高度
     */
    private int getEmptyLayoutHeight() {

        //屏幕的高度
        int screenHeight = ScreenUtils.getScreenHeight();
        //状态栏高度
        int statusHeight = StatusBarUtils.getStatusBarHeight();
        //tittle栏高度
        int titleHeight = getResources().getDimensionPixelOffset(R.dimen.titlebar_height);

        //pagenavi高度
        int pageNaviHeight = getResources().getDimensionPixelOffset(R.dimen.page_gg_zixun_pagenavi_height);

        //下方tab栏高度
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.tabbar_height);

        //下方撤单栏下拉框高度
        int filterHeight = getResources().getDimensionPixelOffset(R.dimen.weituo_title_bar_height);

        // Height left between the top bars and the bottom bars, used for the full-page empty
        // placeholder. Example: screen 1920, status 60, title 132, navi 120, tab 147 and filter
        // 120 pixels leave 1341.
        return screenHeight - statusHeight - titleHeight - pageNaviHeight - tabHeight - filterHeight;

    }

    private void handleTableStruct(StuffBaseStruct stuff) {
        // The cast relies on receive passing only StuffTableStruct here; a null model from parsing
        // still clears the cached list and counts but updates nothing else.
        TableModel2 model = parseTableModelData((StuffTableStruct) stuff);
        //过滤撤单的委托数据
        filterCheDanDataFromWeituo(model);
        if (model != null) {
            //委托列表总个数
            final int rows = model.rows;
            // The layout change is posted to the UI thread; rows is captured before posting.
            post(new Runnable() {
                @Override
                public void run() {
                    ListView listView = getListView();
                    if (listView != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listView.getLayoutParams();
                        // rows is 1 with no cancellable rows only when the data was empty and
                        // remouldCheDanData left the single ADD_VIEW_TYPE_FOUR placeholder, since
                        // any order row with no cancellable rows also brings an ADD_VIEW_TYPE_ONE
                        // row; the list then wraps that placeholder, otherwise it fills its
                        // parent.
                        if (rows == 1 && mCanCheDanListSize == 0) {
                            layoutParams.height = LayoutParams.WRAP_CONTENT;
                        } else {
                            layoutParams.height = LayoutParams.MATCH_PARENT;
                        }
                        listView.setLayoutParams(layoutParams);
                    }
                }
            });
            //行数与重构后的列表一致时刷新列表
            if (model.rows == mCheDanDataList.size()) {
                // remouldCheDanData sets model.rows from mCheDanDataList itself, so after a
                // rebuild the sizes agree and the rebuilt model goes to mMyHandler as message 1.
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = model;
                mMyHandler.sendMessage(msg);
            }
        }
    }

    private WithdrawalsStatus hasRevoke(StuffBaseStruct stuff) {
        // A status with default fields is returned when the model is null or no row matches.
        WithdrawalsStatus status = new WithdrawalsStatus();
        TableModel2 model = parseTableModelData((StuffTableStruct) stuff);
        if (model != null) {
            for (int i = 0; i < model.rows; i++) {
                String contractNo = model.getValueById(i, 2135);
                String code = model.getValueById(i, 2102);
                // The first row with the same contract number wins; an empty stored or received
                // stock code matches any code, so such a scan matches by contract number alone.
                if (TextUtils.equals(mContractNo, contractNo) && isMatchWithdrawalsStockCode(mStockCode, code)) {
                    // The label comes from column 2105, and the status is enabled only when status
                    // column 4001 is "4".
                    status.label = model.getValueById(i, 2105);
                    String wtStatus = model.getValueById(i, 4001);
                    status.enabled = TextUtils.equals(wtStatus, "4");
                    break;
                }
            }
        }
        return status;
    }

    private boolean isMatchWithdrawalsStockCode(String str1, String str2) {
        // True when either code is null or empty, or both are equal: "600000" against "" matches,
        // "600000" against "600001" does not.
        return TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || TextUtils.equals(str1, str2);
    }

    /**
     * 重新构建model
     */
    private void remouldCheDanData(List<TableRowItem> tableRowList, TableModel2 model) {

        //不可撤单委托中有效数据的个数
        int startNum = mCanNotCheDanValidListLastIndex - mCanCheDanListSize;
        //无效数据的个数
        int endNum = tableRowList.size() - mCanNotCheDanValidListLastIndex;

        // startNum counts the valid non-cancellable rows and endNum the "0" rows. Example:
        // statuses "1","4","3","4","2" with column 2128 of the last three being "1","0","0" give
        // order 1,3,2,4,5 and indices 2 and 3, so startNum 1 and endNum 2; the rebuilt list is
        // row1, row3, TWO header, row2, THREE header, row4, row5, seven rows.
        List<TableRowItem> currentWeituoList = new ArrayList<>(tableRowList);

        //清空列表
        tableRowList.clear();
        // Empty data becomes one ADD_VIEW_TYPE_FOUR placeholder and nothing else.
        if (currentWeituoList.size() == 0) {
            TableRowItem item = new TableRowItem();
            item.type = ADD_VIEW_TYPE_FOUR;
            tableRowList.add(item);
        } else {
            // 有效委托数据无数据时添加数据类型
            if (mCanCheDanListSize == 0) {
                // With no cancellable rows the empty-state row goes first; mCanCheDanListSize is
                // then 0, so a TWO header, if any, follows it at i == 0.
                TableRowItem item1 = new TableRowItem();
                item1.type = ADD_VIEW_TYPE_ONE;
                tableRowList.add(item1);
            }

            // 按分组插入标题和委托数据
            for (int i = 0; i < currentWeituoList.size(); i++) {
                //有效数据前插入标题
                if (i == mCanCheDanListSize && startNum > 0) {
                    TableRowItem item = new TableRowItem();
                    item.type = ADD_VIEW_TYPE_TWO;
                    tableRowList.add(item);
                }

                //无效数据前插入标题
                if (i == mCanNotCheDanValidListLastIndex && endNum > 0) {
                    TableRowItem item = new TableRowItem();
                    item.type = ADD_VIEW_TYPE_THREE;
                    tableRowList.add(item);
                }
                // Order rows get fresh items that hold the same value and color arrays, typed as
                // ordinary rows.
                TableRowItem item = new TableRowItem();
                item.values = currentWeituoList.get(i).values;
                item.colors = currentWeituoList.get(i).colors;
                item.type = ADD_VIEW_TYPE_DEFAULT;
                tableRowList.add(item);
            }
        }
        // 重新构建csname列表数据
        final String[][] cs = new String[tableRowList.size()][];
        final int[][] mcolors = new int[tableRowList.size()][];
        int[] types = new int[tableRowList.size()];
        for (int i = 0; i < tableRowList.size(); i++) {
            cs[i] = tableRowList.get(i).values;
            mcolors[i] = tableRowList.get(i).colors;
            types[i] = tableRowList.get(i).type;
        }
        model.values = cs;
        model.colors = mcolors;
        model.rows = tableRowList.size();
        model.type = types;
        model.totalSize = model.rows;
    }

    /**
     * 设置可交易和不可交易委托的标题
     */
    private View setCheDanListTitle(String titleText, ViewGroup parent) {
        // The view is inflated against the parent for its layout params but not attached; its
        // height is fixed at 36dp and its background drawn at alpha 127 of 255.
        View divisionLayout = LayoutInflater.from(getContext()).inflate(
                R.layout.chedan_division_view, parent, false);

        ViewGroup.LayoutParams layoutParams = divisionLayout.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(
                R.dimen.dp_36);
        divisionLayout.setLayoutParams(layoutParams);
        divisionLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.mgkh_page_bg));
        divisionLayout.getBackground().setAlpha(127);
        TextView textView = (TextView) divisionLayout.findViewById(R.id.cannot_chedan_title_text);
        textView.setText(titleText);
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        return divisionLayout;
    }

    /**
     * 存储数据进集合
     */
    private void setChedanDataList(TableModel2 model) {
        // Assumes values and colors hold at least model.rows entries; each item shares the model's
        // row arrays.
        for (int i = 0; i < model.rows; i++) {
            TableRowItem tableRowItem = new TableRowItem();
            tableRowItem.values = model.values[i];
            tableRowItem.colors = model.colors[i];
            mCheDanDataList.add(tableRowItem);
        }
    }

    public RZRQCheDanTable(Context context) {
        super(context);
        // Replaces the inherited filter ids with 4001, the status column, and 2930, the column
        // read as orderBs on tap; both constructors do the same.
        mFilterIds.clear();
        mFilterIds.add(4001);
        mFilterIds.add(2930);
    }

    public RZRQCheDanTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFilterIds.clear();
        mFilterIds.add(4001);
        mFilterIds.add(2930);
    }

    @Override
    public BaseDataCollect getBaseDataCollect() {
        // Header sorting is turned off before the page and frame ids are handed to the base class.
        setHeaderSortAble(false);
        return new BaseDataCollect(-1, mPageId, mFrameId,
                8, null, null, null);
    }

    @Override
    public View getCustomItemView(int position, View convertView, ViewGroup parent, TableModel2 model,
                                  String[] strs, int[] colors) {

        // Dispatch on the row type set by remouldCheDanData; only ordinary rows reuse convertView,
        // and only when it is a DragableListViewItem, because header and placeholder views have
        // other layouts.
        if (model.type[position] == ADD_VIEW_TYPE_DEFAULT) {

            View item = null;
            if (convertView instanceof DragableListViewItem) {
                item = convertView;
            } else {
                item = inflater.inflate(R.layout.column_dragable_list_item, parent, false);
            }
            View re = getListItemView(position, item, parent, model, strs, colors);
            ((DragableListViewItem) re).setCustomDivider(ThemeManager.getColor(
                    getContext(), R.color.hangqing_tableitem_divider), false);
            return re;
        } else if (model.type[position] == ADD_VIEW_TYPE_ONE) {
            // ADD_VIEW_TYPE_ONE: empty-state view shown above the non-cancellable groups, with a
            // fixed 188dp height and the icon 10dp from the top.
            View cheDanLayout = LayoutInflater.from(getContext()).inflate(
                    R.layout.weituo_empty_view_with_pic, parent, false);
            ImageView emptyIcon = (ImageView) cheDanLayout.findViewById(R.id.empty_icon);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) emptyIcon.getLayoutParams();
            int topMargin = getResources().getDimensionPixelOffset(R.dimen.dp_10);
            layoutParams.topMargin = topMargin;
            emptyIcon.setLayoutParams(layoutParams);
            ViewGroup.LayoutParams cheDanLayoutParams = cheDanLayout.getLayoutParams();

            cheDanLayoutParams.height = (int) getResources().getDimension(R.dimen.dp_188);
            cheDanLayout.setLayoutParams(cheDanLayoutParams);

            TextView textView = (TextView) cheDanLayout.findViewById(R.id.nodata_tips);
            textView.setText(getResources().getString(R.string.weituo_no_chedan_data));
            textView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.weituo_chedan_dialog_default_color));
            emptyIcon.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_no_data_imge));
            return cheDanLayout;
        } else if (model.type[position] == ADD_VIEW_TYPE_TWO) {
            String titleText = getResources().getString(R.string.today_valid_chedan_data);
            return setCheDanListTitle(titleText, parent);
        } else if (model.type[position] == ADD_VIEW_TYPE_THREE) {
            String titleText = getResources().getString(R.string.today_invalid_chedan_data);
            return setCheDanListTitle(titleText, parent);
        } else {
            // ADD_VIEW_TYPE_FOUR and any unknown type get an empty-state view as tall as the space
            // getEmptyLayoutHeight leaves.
            View cheDanLayout = LayoutInflater.from(getContext()).inflate(
                    R.layout.weituo_empty_view_with_pic, parent, false);
            ViewGroup.LayoutParams layoutParams = cheDanLayout.getLayoutParams();
            //这里设置撤单页面分组里面自适应的高度
            layoutParams.height = getEmptyLayoutHeight();
            cheDanLayout.setLayoutParams(layoutParams);
            TextView textView = (TextView) cheDanLayout.findViewById(R.id.nodata_tips);
            textView.setText(getResources().getString(R.string.weituo_no_chedan_data));
            textView.setTextColor(ThemeManager.getColor(getContext(),
                    R.color.weituo_chedan_dialog_default_color));
            ImageView image = (ImageView) cheDanLayout.findViewById(R.id.empty_icon);
            image.setImageResource(ThemeManager.getDrawableRes(getContext(),
                    R.drawable.weituo_no_data_imge));
            return cheDanLayout;
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.weituo_no_chedan_data);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        ts.setTitle("撤单");
        // The refresh button is added only when the resource flag is on, and a tap queries only
        // while the network is connected; offline taps do nothing.
        if (isShowNaviRefresh) {
            ImageView mRefresh = (ImageView) TitleBarViewBuilder.buildImageView(getContext(),
                    R.drawable.hk_refresh_img);
            mRefresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (HXNetworkManager.isNetworkConnected()) {
                        request();
                    }
                }
            });
            ts.setRightView(mRefresh);
        }
        return ts;
    }

    @Override
    public void initPopViewData() {
    }

    /**
     * 根据列id在当前的表格中查找该行对应列的值
     *
     * @param totalList 全部委托数据集合
     */
    public String getValueById(TableModel2 model, List<TableRowItem> totalList, int row, int idValue) {
        // Finds the position of idValue in model.ids and reads that position from the list row;
        // returns "" when the model has no rows or columns, row is outside model.rows or the id is
        // absent. The bound is checked against model.rows, so totalList must hold at least row + 1
        // items.
        int index = -1;
        if (model.rows > 0 && model.cols > 0 && row >= 0 && row < model.rows) {
            for (int i = 0; i < model.ids.length; i++) {
                if (model.ids[i] == idValue) {
                    index = i;
                    break;
                }
            }
            if (index != -1) {
                return totalList.get(row).values[index];
            }
        }
        return "";
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Hides the cancel client's dialog when the page goes to the background.
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.hideDialog();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This view is registered with the cancel client both as the cancel-status listener and as
        // its WithdrawalsScannable.
        mCheDanNetworkClient = new CheDanNetworkClient(getContext());
        mCheDanNetworkClient.addCheDanStatusListener(this);
        mCheDanNetworkClient.setWithdrawalsScannable(this);
        setNeedCustomItemView(true);
        isShowNaviRefresh = getContext().getResources().getBoolean(R.bool.is_show_navi_refresh_btn);
        // The login listener added here is removed in onRemove.
        WeituoLoginManager.getInstance().addLoginStatusListener(this);
    }


    @Override
    public void onForeground() {
        super.onForeground();
        // List and header are made transparent so the page background color shows through.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wt_chedan_background_color));
        getListView().setBackgroundColor(getResources().getColor(R.color.transparent));
        header.setBackgroundColor(getResources().getColor(R.color.transparent));

        //清空运行时保存的交易股票
        RuntimeDataManager manager = MiddlewareProxy.getmRuntimeDataManager();
        // The stored trade stock is cleared on each foreground when the runtime manager exists.
        if (manager != null) {
            manager.setTransStock(null);
        }
    }

    @Override
    public void onRemove() {
        // Teardown mirrors onFinishInflate: dialog closed, client released and nulled, login
        // listener removed, title builder released, then the base class.
        if (mHXDialog != null && mHXDialog.isShowing()) {

            mHXDialog.cancel();
        }
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.onRemove();
            mCheDanNetworkClient = null;
        }
        WeituoLoginManager.getInstance().removeLoginStatusListener(this);
        builder.release();
        super.onRemove();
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
    public boolean getBottomVisiable() {
        return true;
    }

    /**
     * Title builder released in onRemove.
     */
    public WeituoTitleBuilder builder = new WeituoTitleBuilder();

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view,
                                              int position, long id, EQBasicStockInfo stockInfo) {

        // Cancellable rows occupy the first mCanCheDanListSize positions of the rebuilt model,
        // with no header before them whenever there are any, so only taps there can cancel; the
        // status is checked again.
        if (position < mCanCheDanListSize) {
            String status = model.getValueById(position, 4001);
            if (TextUtils.equals(status, "1") || TextUtils.equals(status, "3")) {
                String contractNo = model.getValueById(position, 2135);
                String position_str = model.getValueById(position, 2109);
                String mStockHolderCodeStr = model.getValueById(position, 3019);
                boolean isBuy = true;
                // An order counts as a sell when column 2109 or 3019 contains "卖", otherwise as a
                // buy; this later chooses the buy or sell trading page.
                if ((position_str != null && position_str.contains("卖")) || (mStockHolderCodeStr != null && mStockHolderCodeStr.contains("卖"))) {
                    isBuy = false;
                }
                if (!TextUtils.isEmpty(contractNo)) {
                    String stockCode = model.getValueById(position, 2102);
                    String stockName = model.getValueById(position, 2103);
                    String orderNum = model.getValueById(position, 2126);
                    String orderBs = model.getValueById(position, 2930);
                    mStockInfo = new EQBasicStockInfo(stockName, stockCode);
                    // A non-numeric order quantity is stored as 0.
                    mStockInfo.mWTOrderNum = StringUtils4.isNumeric(orderNum)
                            ? Integer.valueOf(orderNum) : 0;
                    // The cancel result comes back through handleCheDanSuccess or
                    // handleCheDanFail.
                    mCheDanNetworkClient.request(mFrameId, 2012, 2849, 2013,
                            contractNo, stockCode, isBuy, 2, orderBs);
                }
            }
        }
    }

    @Override
    public void handleLoginSuccssEvent(String accountInfo, String account) {
        // Any cancel dialog left open is hidden once login succeeds.
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.hideDialog();
        }
    }

    @Override
    public void handleLoginCancelEvent() {

    }

    @Override
    public void handleLoginFailEvent() {
        // Same as on success: the cancel dialog is hidden after a failed login.
        if (mCheDanNetworkClient != null) {
            mCheDanNetworkClient.hideDialog();
        }
    }

    @Override
    public void handleCheDanSuccess(int tradeFrameid, boolean isBuy, String orderBs) {
        // tradeFrameid 2 opens the trading page for mStockInfo from the tapped row; any other
        // value reloads the list.
        if (tradeFrameid == 2) {
            goToTransactionPage(isBuy, orderBs);
        } else {
            //撤单成功后请求刷新列表
            request();
        }
    }

    @Override
    public void handleCheDanFail() {
        //撤单失败也要刷新列表
        request();
    }

    /**
     * 跳转到融资融券交易页面，并打开与委托对应的菜单项
     *
     * @param isBuy    true 买入转交易页面  false 卖出转交易页面
     * @param orderBs 融资融券适用，委托数据orderBs对应菜单位置
     */
    @Override
    public void goToTransactionPage(boolean isBuy, String orderBs) {
        // Page id and menu array both follow the order direction.
        int pageId = isBuy ? 2843 : 2844;

        int menuKey = isBuy ? R.array.rzrq_buy_page_menu : R.array.rzrq_sell_page_menu;
        String[] items = getResources().getStringArray(menuKey);
        int[] menuNum = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            String s = items[i];
            // Menu entries are colon-separated; only entries with exactly three parts give a
            // number, others stay 0. Example: entries "a:b:1" and "c:d:5" with orderBs "5" open
            // index 1; a non-numeric orderBs or no match keeps index 0.
            String[] lines = s.split(":");
            if (lines.length == 3) {
                menuNum[i] = NumberParser.parseInt(lines[2], 0);
            }
        }
        //默认打开菜单第一项
        int index = 0;
        if (StringUtils4.isNumeric(orderBs)) {
            int order = Integer.parseInt(orderBs);
            for (int i = 0; i < menuNum.length; i++) {
                if (order == menuNum[i]) {
                    index = i;
                    break;
                }
            }
        }

        // The navigation action carries mStockInfo and the chosen menu index under
        // rzrq_multiple_index.
        EQAction action = new EQGotoPageNaviAction(1, 8666, pageId);
        RuntimeParam param = new RuntimeParam(1, mStockInfo);
        param.putExtraKeyValue("rzrq_multiple_index", index);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 查询委托列表
     */
    @Override
    public void request() {
        // When the flag is on, mPageId becomes 2012 and stays so for every later request.
        if (getResources().getBoolean(R.bool.is_rzrq_chedan_query_cjd_xgsg_visiable)) {
            mPageId = 2012;
        }
        // Passing null clears any pending scanner, so the reply rebuilds the list.
        request(null, mPageId);
    }

    @Override
    public void scanWithdrawalsStatus(CheDanEventHandler withdrawalsScheduler, String contractNo, String stockCode) {
        // Stores the order to look for, then queries page 2015 with the scanner set so receive
        // routes the reply to hasRevoke.
        mContractNo = contractNo;
        mStockCode = stockCode;
        request(withdrawalsScheduler, 2015);
    }

    //调用request方法前设置值
    private void request(CheDanEventHandler withdrawalsScheduler, int chedanPageId) {
        // The scanner is replaced on every request, so only the latest call decides how the next
        // table reply is handled; the payload is a fixed control string of CRLF-separated
        // key=value lines sent with this view's instance id.
        mWithdrawalsScheduler = withdrawalsScheduler;
        String stockdm = "ctrlcount=1\r\nctrlid_0=2092\r\nctrlvalue_0=1";
        MiddlewareProxy.request(mFrameId,
                chedanPageId,
                getInstanceId(),
                stockdm);
    }


    @Override
    public void receive(StuffBaseStruct stuff) {
        // Other reply types are ignored; the dialog is built through post so views are touched on
        // the UI thread.
        if (stuff instanceof StuffTextStruct) {
            final StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
            post(new Runnable() {
                @Override
                public void run() {
                    createDialog(stuffTextStruct);
                }
            });
        } else if (stuff instanceof StuffTableStruct) {
            if (mWithdrawalsScheduler != null) {
                // While scanning, the table reply is only reported to the scanner and the shown
                // list stays unchanged.
                mWithdrawalsScheduler.notifyWithdrawablsStatus(hasRevoke(stuff));
            } else {
                handleTableStruct(stuff);
            }
        }
    }
}
