/*
 * A holdings table view that shows rows pushed into it instead of requesting them: both request
 * methods do nothing, and notifySetData or clearData turn row arrays into a StockTableData, build
 * a two-line column model from it and post that model to the base class handler. Each onForeground
 * sends the header titles to the nearest enclosing MytradeCaptialFrameLayout, refreshes the
 * account, YYB info and YK account from the account manager, and styles the list. Row function
 * buttons call onFunctionClick, which opens trade pages directly when already logged in, or first
 * runs a binding-password login, the account detail page or a password login. While a count kept
 * in shared preferences is below 2, the first non-empty model after a foreground auto-scrolls to
 * the last column and then back to the first.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.component.model.AndroidColumnDragableTTwoLineableModel;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.android.weituo.ykfx.YKManager;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.android.weituo.yyb.AccountHS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQYKGoToParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountCheckInfo;
import unnamed.AccountCheckManager;
import unnamed.AccountUtil2;
import unnamed.BindPwdInputListener;
import unnamed.CbasTracker;
import unnamed.FrameIdProvider;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.StockTableData;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

/**
 * 持仓列表
 */
public class ZCChiCangList extends WeiTuoColumnDragableTable implements ChiCangFunctionButton.OnChiCangFunctionClickListener {
    /**
     * Column count of the empty arrays built in clearData; it matches the five titles in
     * HEADERVALUES.
     */
    public static final int ROW_COLUMN_NUM = 5;// 5个表头文字
    /**
     * Data ids used with getValueById to read a row's stock code (4) and stock name (55) in
     * setValues, getPositionStockInfo and buildStockInfo.
     */
    public static final int DATAID_STOCK_CODE = 4;
    public static final int DATAID_STOCK_NAME = 55;
    /**
     * Used three ways: as the table header in onForeground, as the top header of the enclosing
     * frame layout, and as the table heads of every model built in updateListViewData.
     */
    public static final String[] HEADERVALUES = { "市值", "盈亏", "当日盈亏", "持仓/可用", "成本/现价" };
    /**
     * Set through setAccount and replaced in decideAccountState by the manager's current instance
     * when that is an AccountHS. A null account sends trade buttons down the account-detail path
     * in handleTransation.
     */
    public WeituoAccount2 mAccount;
    /**
     * Both are derived from mAccount only inside decideAccountState, so they stay null until a
     * lookup returns an AccountHS, and they keep their old values when a later lookup does not.
     */
    public WeituoYYBInfo mYYBInfo;
    public AccountCheckInfo mYkAccount;

    /**
     * Passed as the page argument of the BaseDataCollect built in getBaseDataCollect.
     */
    public int mPageType = 9;

    /**
     * Starts true and is recomputed on every onForeground from the stored guide count. It is
     * cleared once the auto-scroll is scheduled.
     */
    public boolean isNeedAutoScrollToTheEnd = true;

    public ZCChiCangList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZCChiCangList(Context context) {
        super(context);
        init();
    }

    /**
     * Clears the base class filter ids and turns off header sorting when the header already
     * exists; getBaseDataCollect also calls setHeaderSortAble(false).
     */
    private void init() {
        mFilterIds.clear();
        if (header != null) {
            header.setSortable(false);
        }
    }

    /**
     * Walks up the ancestors one level at a time and stops at the first MytradeCaptialFrameLayout,
     * which gets the five titles, or when the parent is null, in which case nothing is set.
     */
    private void setTopModeTitleBarHeaderValues() {
        ViewGroup parent = (ViewGroup) getParent();
        while (parent != null) {
            if (parent instanceof MytradeCaptialFrameLayout) {
                ((MytradeCaptialFrameLayout) parent).setTopHeaderValues(HEADERVALUES);
                break;
            }
            parent = (ViewGroup) parent.getParent();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        getListView().setIsCanScrollY(false);
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        setHeaderSortAble(false);
        // Every id except the page type is -1 and the remaining arguments are null, which fits
        // this table getting its data from notifySetData rather than from its own request.
        ColumnDragableTable.BaseDataCollect dataCollect = new ColumnDragableTable.BaseDataCollect(
                -1, -1, -1, mPageType, null, null, null);
        return dataCollect;
    }

    @Override
    public String getExtrRequestStr(boolean isWanted) {
        return null;
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public String getNoDataTipStr() {
        Resources res = getResources();
        String tip = res.getString(R.string.weituo_no_chicang_data);
        return tip;
    }

    @Override
    public boolean getItemClickAble() {
        // Rows report themselves clickable, but performOnItemClickPopView and
        // setContentViewVisible are empty, so this class adds no reaction to a row tap or to
        // visibility changes.
        return true;
    }

    @Override
    public void performOnItemClickPopView(AdapterView<?> adapterView, View itemView, int position, long id, EQBasicStockInfo stockinfo) {
    }

    @Override
    public void setContentViewVisible(boolean visible, String tip) {
    }

    /**
     * Order matters: the base class foreground runs first, then the header titles go to the frame,
     * the guide flag is recomputed, and the account is refreshed before the header and list
     * styling are applied.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        setTopModeTitleBarHeaderValues();

        // Example: a stored count of 0 or 1 sets the flag, so the auto-scroll guide can run again;
        // a count of 2 or more clears it. Each guide run adds 1 to the count in
        // scrollToTheLastColumn.
        int q = SharedPrefUtils.getDefaultInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", 0);
        isNeedAutoScrollToTheEnd = q < 2;
        decideAccountState();
        setHeaderValues(HEADERVALUES);
        ListView listView = getListView();
        if (listView != null) {
            // Rows are split by a one-pixel divider in the theme's divide colour, and the
            // transparent selector keeps a pressed row from being highlighted.
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
            listView.setDividerHeight(1);
            listView.setSelector(R.color.transparent);

        }
    }

    /**
     * Both request overloads are empty, so rows only arrive through notifySetData or clearData.
     */
    @Override
    public void request() {
    }

    @Override
    public void request(int dataType) {
    }

    /**
     * Looks the account up again by account string, nature type and type integer. Only an
     * AccountHS result is taken; a null or other type leaves all three fields unchanged.
     */
    private void decideAccountState() {
        if (mAccount != null) {
            WeituoAccount2 lastAccount = WeituoAccountManager.getInstance().getAccountByQsIdAndAccountStr(
                    mAccount.getAccount(), mAccount.getAccountNatureType(), mAccount.getAccountTypeInteger());
            if (lastAccount instanceof AccountHS) {
                mAccount = (AccountHS) lastAccount;
                mYYBInfo = AccountUtil2.getWeituoYYBInfo(mAccount);
                mYkAccount = AccountCheckManager.getInstance().getYkAccount(mAccount);
            }
        }
    }

    /**
     * Reuses itemView when given and inflates the holdings row layout otherwise. The instanceof
     * check also fails for a null model, and the bounds check skips filling a position that is
     * outside the model's current row count.
     */
    @Override
    public View getListItemView(int position, View itemView, ViewGroup parent, TableModel2 model, String[] headNames,
            int[] headIds) {
        View convertView = itemView;
        if (model instanceof TableModel2) {
            DragableListViewItem item = null;
            if (itemView == null) {
                item = (DragableListViewItem) inflater.inflate(R.layout.mytradecaptial_column_dragable_list_item, null);
                convertView = item;
            } else
                item = (DragableListViewItem) convertView;
            item.setFontType(mFontType);
            if ((position >= 0 && position < model.getRows()))
                setValues(item, position, model);
        }
        // The themed row background is set on every call, so reused rows pick up the current theme
        // too.
        convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));
        return convertView;
    }

    /**
     * Only a two-line model is filled; any other model leaves the item as it was. Font type 3
     * replaces the mFontType that getListItemView set just before.
     */
    @Override
    public void setValues(DragableListViewItem item, int position, TableModel2 model) {
        if (model instanceof AndroidColumnDragableTTwoLineableModel) {
            AndroidColumnDragableTTwoLineableModel tlmodel = (AndroidColumnDragableTTwoLineableModel) model;
            item.setFontType(3);
            String stockCode = tlmodel.getValueById(position, DATAID_STOCK_CODE);
            // Values and colours come by row position, the first and second show ids pick each
            // column's two lines, and the column widths are the static values shared through
            // ColumnDragableTable.
            item.setValuesWithTwoLine(tlmodel.getRowItemValuesByPosition(position),
                    tlmodel.getRowItemColorsByPosition(position),
                    tlmodel.getFirstShowIds(), tlmodel.getSecondShowIds(),
                    stockCode, ColumnDragableTable.mColumnWidth, ColumnDragableTable.mColumnFixWidth);

        }
    }

    public void setAccount(WeituoAccount2 params) {
        mAccount = params;
    }

    /**
     * 清除列表数据
     */
    public void clearData() {
        // 先解析出列表适配器需要的列表数据结构
        StockTableData data = new StockTableData();
        // Parses zero rows of five columns, then takes the same path as notifySetData, so the
        // table gets an empty model if the parse result passes the checks in updateListViewData.
        data.parse(new String[0][ROW_COLUMN_NUM], new int[0][ROW_COLUMN_NUM]);
        updateListViewData(data);

    }

    /**
     * A null list is ignored and the old rows stay shown; an empty list gives zero-length arrays,
     * which works like clearData. Row i of the data array and row i of the colour array come from
     * the same StockListModel, so they line up.
     */
    public void notifySetData(ArrayList<StockListModel> mStockArrayList) {
        if (mStockArrayList != null) {

            final int length = mStockArrayList.size();
            final String[][] mStockDataValues = new String[length][];
            final int[][] mStockColorValues = new int[length][];

            for (int i = 0; i < length; i++) {
                StockListModel stockModel = mStockArrayList.get(i);
                mStockDataValues[i] = stockModel.getData();
                mStockColorValues[i] = stockModel.getDataColorList();
            }

            // 先解析出列表适配器需要的列表数据结构
            StockTableData data = new StockTableData();
            data.parse(mStockDataValues, mStockColorValues);
            updateListViewData(data);
        }
    }

    /**
     * Checks the parsed data before building a model: the first show ids must be non-empty, the
     * second show ids and both lists must be present, and the lists must have the same size.
     * Example: 3 value rows with 2 colour rows makes it return with no update. Columns are counted
     * from the first show ids, and the scroll position resets to 0.
     */
    private void updateListViewData(StockTableData tableData) {
        if (tableData == null) {
            return;
        }
        List<HashMap<Integer, String>> listValues = tableData.getListValues();
        List<HashMap<Integer, Integer>> listColors = tableData.getListColors();
        int[] firstShowIds = tableData.getFirstShowIds();
        int[] secondShowIds = tableData.getSecondShowIds();
        if (firstShowIds == null || firstShowIds.length <= 0 || secondShowIds == null || listValues == null
                || listColors == null || listValues.size() != listColors.size()) {
            return;
        }

        int rows = listValues.size();
        int cols = firstShowIds.length;
        AndroidColumnDragableTTwoLineableModel newModel = new AndroidColumnDragableTTwoLineableModel(-1);
        newModel.setFirstShowIds(firstShowIds);
        newModel.setSecondShowIds(secondShowIds);

        newModel.setRows(rows);
        newModel.setCols(cols);
        newModel.setListValues(listValues);
        newModel.setListColors(listColors);
        newModel.setTotalSize(rows);
        newModel.setTableHeads(HEADERVALUES);
        newModel.setScrollPos(0);

        // The model goes to the view through the base class handler as message 1, so the table
        // updates when the handler handles it and not during this call.
        Message msgUpdateUI = Message.obtain();
        msgUpdateUI.what = 1;// MSG_UPDATEUI
        msgUpdateUI.obj = newModel;
        mMyHandler.sendMessage(msgUpdateUI);
    }

    /**
     * Needs both an account and an adapter. It refreshes the account fields first so rows that
     * read mYkAccount see the synced account, then rebinds the visible rows.
     */
    public void notifySyncSucc() {
        if (mAccount != null && getSimpleListAdapter() != null) {
            decideAccountState();
            getSimpleListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Binds the row's function button to this listener with its row position. The detail button is
     * only ever made visible here, when the YK account is valid; this method never hides it.
     */
    private void setChiCangFunctionView(View chiCangItemView, int position) {
        // 设置持仓功能按钮
        ChiCangFunctionButton functionButton = (ChiCangFunctionButton) chiCangItemView.findViewById(R.id.functionlayout);
        functionButton.initTheme();

        functionButton.setOnChicangFunctionClickListener(this);
        functionButton.setPosition(position);

        boolean canShowYK = AccountCheckManager.getInstance().isYkAccountValid(mYkAccount);
        if (canShowYK) {
            functionButton.setDetailVisibility(View.VISIBLE);
        }

    }

    /**
     * 持仓操作
     * 
     */
    @Override
    public void onFunctionClick(int position, int buttonId) {
        // Reads the stock from the clicked row; a row missing either its name or its code does
        // nothing.
        EQBasicStockInfo stockInfo = getPositionStockInfo(position);
        if (stockInfo == null)
            return;
        String name = stockInfo.mStockName;
        String code = stockInfo.mStockCode;

        EQAction eqAction = null;
        // Button 0 and button 1 go through handleTransation with frames 2682 and 2604, button 2
        // opens frame 2205 with the stock set for all pages, and button 3 builds the row's
        // YKStockInfo and lets YKManager open frame 2153 with the YK account. Any other id only
        // reads the row.
        switch (buttonId) {
            case 0: {
                CbasTracker.track("chicangmairu");
                handleTransation(2682, name, code);
            }
                break;
            case 1:
                CbasTracker.track("chicangmaichu");
                handleTransation(2604, name, code);
                break;
            case 2:
                CbasTracker.track("chicangkanhangqing");
                eqAction = new EQGotoUnknownFrameAction(1, 2205, (byte) 1, null);
                EQGotoParam gotoParam = new EQGotoParam(1, new EQBasicStockInfo(name, code));
                gotoParam.setUsedForAll();
                eqAction.setParam(gotoParam);
                MiddlewareProxy.executorAction(eqAction);
                break;
            case 3:
                CbasTracker.track("mingxi");
                YKStockInfo ykStockInfo = buildStockInfo(position, code, name);
                eqAction = new EQGotoFrameAction(1, 2153);
                EQYKGoToParam param = new EQYKGoToParam(52, ykStockInfo);
                param.setYKAccount(mYkAccount);
                eqAction.setParam(param);
                YKManager.getInstance().executorGoToNextPageAction(eqAction, mYkAccount, mAccount.getAccount());
                break;
        }
    }

    /**
     * Three paths: a logged-in account goes straight to the frame; an account with no password
     * tries a binding login and otherwise opens the account detail page; an account with a
     * password logs in first, and the listener then opens the trade page.
     */
    private void handleTransation(final int frameID, final String stockName, final String stockCode) {
        // Skipping login needs all three: an account, a login success time above 0 and
        // MiddlewareProxy.ptLoginState() returning true.
        if (mAccount != null && mAccount.getLoginSuccessTime() > 0 && MiddlewareProxy.ptLoginState()) {
            gotoFrame(frameID, stockName, stockCode);
        } else {
            // 处理自动登录功能
            WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener = new WeituoLoginManager.WeituoLoginStateListener() {

                @Override
                public void onWeituoLoginSuccess(String url, String reqCtrl, WeituoLoginInfo weituoLoginInfo) {
                    RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (mRuntimeDataManager != null) {
                        // 买入时 navistate 为0，卖出时为1
                        mRuntimeDataManager.setNaviState((frameID == 2682) ? 0 : 1);
                        mRuntimeDataManager.setTransStock(new EQBasicStockInfo(stockName, stockCode));
                    }
                    EQAction eqAction = new EQGotoFrameAction(1, FrameIdProvider.getTradePageId());
                    MiddlewareProxy.executorAction(eqAction);
                }

                @Override
                public void onWeituoLoginFaild(String url, String reqCtrl, WeituoLoginInfo weituoLoginInfo) {

                }

                @Override
                public void handleReceiveData(StuffBaseStruct stuffBaseStruct, WeituoLoginInfo weituoLoginInfo) {
                }
            };
            // Tried first when the account is null or its password is empty. If isNeedBindPwdLogin
            // starts a dialog or a binding login, this method stops. Otherwise it stores the navi
            // state and trade stock itself and opens the account detail page.
            if (mAccount == null || TextUtils.isEmpty(mAccount.getPWDText())) {
                if (isNeedBindPwdLogin(mYYBInfo, mAccount, weituoLoginStateListener)) {
                    return;
                }
                // 账户切换
                int accountchange = (frameID == 2682) ? 0 : 1;
                RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                if (mRuntimeDataManager != null) {
                    mRuntimeDataManager.setNaviState((accountchange));
                    mRuntimeDataManager.setTransStock(new EQBasicStockInfo(stockName, stockCode));
                }
                AccountUtil2.openAccountDetail(mAccount, true, false);
                return;
            } else if (mAccount != null) {
                String yybInfoStr = WeituoLoginInfo.buildYYBInfoStr(mYYBInfo);
                WeituoLoginInfo info = new WeituoLoginInfo(mAccount.getAccount(), mAccount.getPWDText(),
                        mAccount.getComPWDText(), "0", mAccount.getAccountType(),
                        mAccount.getDynamicPWDText(), yybInfoStr, null, mAccount.isSaveComPWD(),
                        "1", mAccount.isSynccc());
                WeituoLoginManager.getInstance().login(weituoLoginStateListener, info, 2, mAccount.getAccountNatureType());
            }
        }
    }

    /**
     * Opens page 2607 with the buy or sell frame as its target and the stock passed as a param of
     * type 21.
     */
    private void gotoFrame(int frameID, String stockName, String stockCode) {
        // 切换至交易页面
        EQAction eqAction = new EQGotoPageNaviAction(1, 2607, frameID);
        EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode);
        eqAction.setParam(new EQGotoParam(21, info));
        MiddlewareProxy.executorAction(eqAction);
    }

    /**
     * Returns null if the model is not a two-line model, or if the row's name or code is empty.
     */
    private EQBasicStockInfo getPositionStockInfo(int position) {
        if (model instanceof AndroidColumnDragableTTwoLineableModel) {
            AndroidColumnDragableTTwoLineableModel tlmodel = (AndroidColumnDragableTTwoLineableModel) model;
            String code;
            String name;
            code = tlmodel.getValueById(position, DATAID_STOCK_CODE);
            name = tlmodel.getValueById(position, DATAID_STOCK_NAME);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                return new EQBasicStockInfo(name, code);
            }
        }
        return null;
    }

    /**
     * Copies the row's profit, profit ratio, cost, current price, holding, available, market value
     * and quote refresh values into a YKStockInfo by their data ids. A missing id leaves that
     * field null; an empty name or code returns null.
     */
    private YKStockInfo buildStockInfo(int position, String code, String name) {
        String fuDongYingKui = null;
        String fuDongYingKuiBi = null;
        String xianJia = null;
        String chengBenJia = null;
        String chiCang = null;
        String shiZhi = null;
        String keYong = null;
        String refreshHQ = null;
        if (model instanceof AndroidColumnDragableTTwoLineableModel) {
            AndroidColumnDragableTTwoLineableModel tlmodel = (AndroidColumnDragableTTwoLineableModel) model;
            HashMap<Integer, String> values = tlmodel.getRowItemValuesByPosition(position);
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code)) {
                fuDongYingKui = values.get(2147);
                fuDongYingKuiBi = values.get(3616);
                chengBenJia = values.get(2122);
                xianJia = values.get(2124);
                chiCang = values.get(2117);
                keYong = values.get(2121);
                shiZhi = values.get(2125);
                refreshHQ = values.get(2108);

                YKStockInfo ykStockInfo = new YKStockInfo(name, code);
                ykStockInfo.mFuDongYingKui = fuDongYingKui;
                ykStockInfo.mFuDongYingKuiBi = fuDongYingKuiBi;
                ykStockInfo.mXianJia = xianJia;
                ykStockInfo.mChengBenJia = chengBenJia;
                ykStockInfo.mChiCang = chiCang;
                ykStockInfo.mShiZhi = shiZhi;
                ykStockInfo.mKeYong = keYong;
                ykStockInfo.mRefreshHQ = refreshHQ;
                return ykStockInfo;
            }
        }
        return null;
    }

    /**
     * Opens the simple login with the change-password tip, success action 1 and a jump to the
     * trade capital page, through the binding manager with page 12940.
     */
    private void gotoSimpleLoginWithChangePWD(WeituoAccount2 currentAccount) {
        SimpleWeituoLogin.LoginParams loginParams = new SimpleWeituoLogin.LoginParams();
        loginParams.successAction = 1;
        loginParams.jumpToTradeCapitalPage = true;
        loginParams.tipString = HexinApplication.getHxApplication().getString(R.string.binding_login_changepwd);
        YKBindingAccountsManager.getInstance().gotoTradePage(currentAccount, false, 12940, loginParams, false);

    }

    /**
     * Picks the login page from the binding's nature type: 2 gives 2650, 6 gives 2652, any other
     * value gives 2648. It returns true only when a binding login was started. A change-password
     * status opens the simple login and returns false, so handleTransation then goes on to open
     * the account detail page as well.
     */
    public boolean loginAccountByBindKey(BindingWTInfo bindingInfo, WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener,
            boolean isAuthLogin, int verifyMode) {
        if (bindingInfo != null) {
            if (!bindingInfo.isStatusChangePwd()) {
                int page = 2648;
                int accountNatureType = bindingInfo.accountNatureType;
                if (accountNatureType == 2) {
                    page = 2650;
                } else if (accountNatureType == 6) {
                    page = 2652;
                }
                WeituoLoginManager.getInstance().loginByBindingInfo(weituoLoginStateListener, bindingInfo,
                        YKBindingAccountsManager.getBindingDeviceSuid(), page, verifyMode, 2, 0, 2);
                return true;
            } else {
                gotoSimpleLoginWithChangePWD(mAccount);
            }
        }
        return false;
    }

    /**
     * Returns false when the user has no binding for this account, so the caller goes on with the
     * normal flow. With a binding it returns true when it shows the protect-password dialog, and
     * otherwise returns the result of loginAccountByBindKey with verify mode 6.
     */
    private boolean isNeedBindPwdLogin(final WeituoYYBInfo weituoYYBInfo, final WeituoAccount2 weituoAccount,
            final WeituoLoginManager.WeituoLoginStateListener weituoLoginStateListener) {
        final BindingWTInfo bindingInfo = YKBindingAccountsManager.getInstance().findBindingInfo(MiddlewareProxy.getUserId(),
                weituoAccount);
        if (bindingInfo != null) {
            // 以营业部信息中的 wtid 为准
            if (weituoYYBInfo != null && !TextUtils.isEmpty(weituoYYBInfo.wtid)
                    && !TextUtils.equals(weituoYYBInfo.wtid, bindingInfo.wtId)) {
                // Changes the shared binding object in place so that the login below uses the
                // branch's wtid.
                bindingInfo.wtId = weituoYYBInfo.wtid;
            }
            boolean hasPwdKey = YKBindingAccountsManager.getInstance().hasProtectPwd(MiddlewareProxy.getUserId());
            Hexin hexin = MiddlewareProxy.getHexin();
            // The dialog is shown only when no protect password is stored and a Hexin activity
            // exists. With no stored password and a null Hexin, the else branch still tries the
            // login with mode 6.
            if (!hasPwdKey && hexin != null) {
                YKBindingAccountsManager.getInstance().showProtectPwdDialog(hexin, new BindPwdInputListener() {

                    @Override
                    public void onInputRightPwd(String pwdKey) {
                        // A correct password is stored for the user, then the binding login runs
                        // with verify mode 4. Closing the dialog does nothing, and removing the
                        // key opens the account detail page instead.
                        YKBindingAccountsManager.getInstance().putProtectPwd(MiddlewareProxy.getUserId(), pwdKey);
                        loginAccountByBindKey(bindingInfo, weituoLoginStateListener, true, 4);
                    }

                    @Override
                    public void onCloseDialog(boolean hasInputRight) {

                    }

                    @Override
                    public void onRemoveBindPwdKey() {
                        // 进行正常的登录流程
                        AccountUtil2.openAccountDetail(mAccount, true, true);
                    }
                });
                return true;
            } else {
                return loginAccountByBindKey(bindingInfo, weituoLoginStateListener, true, 6);
            }
        }
        return false;
    }

    /**
     * One second after the last-column snap, returns the table to its first column.
     */
    private void scrollToTheFirstColumnDelayed() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                snapToTheFirstColumn();
            }
        }, 1000);
    }

    /**
     * Runs only while the flag is set and the model has rows. An empty update leaves the flag set,
     * so the next update with rows still starts the guide.
     */
    @Override
    public void afterModelDataUpdate() {

        if (isNeedAutoScrollToTheEnd) {
            if (model != null && model.getRows() > 0) {
                // Cleared when the scroll is posted, so further data updates cannot stack another
                // scroll.
                isNeedAutoScrollToTheEnd = false;
                scrollToTheLastColumn();
            }
        }
    }


    /**
     * One second after the data update, it adds 1 to the stored guide count, snaps to the last
     * column, and schedules the return to the first column one second later.
     */
    private void scrollToTheLastColumn() {
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // 记录自动右滑引导的次数
                SharedPrefUtils.saveDefaultInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", SharedPrefUtils.getDefaultInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", 0)+1);
                snapToTheLastColumn();
                scrollToTheFirstColumnDelayed();
            }
        }, 1000);
    }
}
