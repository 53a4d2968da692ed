/*
 * A trading screen that lists subscribable funds in a draggable table and filters them by keyword,
 * by fund company and, when tabs are configured, by "matching" versus all funds. Every list query
 * is built by buildRequestStr and sent to FRAME_ID/PAGE_ID; the reply fills the inherited model,
 * and afterModelDataUpdate records whether a keyword search is active. Company lists come either
 * from myNetWorkClientTask into receiveData and a choice dialog, or from FundCompanyClientTask
 * into the spinner, depending on isSelectCompanyType. Both paths fill the shared ComName/ComCode
 * arrays and ComIndex, which later queries read, so a company must be loaded before its code is
 * sent.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.DensityUtils2;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.PreferenceHelper;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.AppContext;

/**
 * 可申购基金
 */
public class KFSJJKeShenGouJJ extends WeiTuoColumnDragableTable implements View.OnClickListener,
        DataReceiver2, DataReceiver3, HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Title-bar button that opens company selection; it is detached and reattached by
     * getTitleStruct.
     */
    public Button btnShaiXuan;
    public EditText et;
    public LinearLayout btnSearch;
    /**
     * Set only when btnSx is first clicked; showComponyDialog and ButtonOnClick do nothing while
     * it is null, so onRemove clearing it stops later dialog work.
     */
    public myNetWorkClientTask mNetWorkClient;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Parallel arrays: ComName[i] is shown to the user and ComCode[i] is sent for the same
     * company; ComIndex indexes both.
     */
    public String[] ComName;
    public String[] ComCode;
    /**
     * Column ids read from the company reply in receiveData: 2623 fills the name array and 2631
     * the code array.
     */
    public final int[] comIds = new int[] { 2623, 2631 };
    public ButtonOnClick buttonOnClick;

    public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";

    /**
     * Company list built by receiveData; its first entry has an empty code and stands for all
     * companies.
     */
    public List<CompanyInfo> comList = null;
    public int ComIndex = 0;
    /**
     * True once the keyword drops below 6 characters; reaching 6 again sends one search and clears
     * it, so a 6-character key is searched once per edit cycle.
     */
    public boolean enlager = false;
    /**
     * Set by afterModelDataUpdate when the last reply arrived with a non-empty keyword; clearing
     * the field then reloads the unfiltered list.
     */
    public boolean hasSearch = false;
    /**
     * After the first company reply, btnSx reuses comList instead of asking the server again.
     */
    public boolean hasReqCompony = false;
    /**
     * Guards request() so the initial unfiltered page is sent only once per instance.
     */
    public boolean hasReqFirst = false;

    /**
     * Enabled by config in onFinishInflate; switches company choice from dialog to spinner and
     * makes keyword searches ignore the company.
     */
    public boolean isSelectCompanyType = false;

    public static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    public static final String CODEREQUEST_2 = "\nctrlid_1=36685\nctrlvalue_1=";
    public static final String CODEREQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";
    public static final String CODEREQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";

    /**
     * Frame and page ids that every fund list request targets.
     */
    public final static int FRAME_ID = 2604;
    public final static int PAGE_ID = 2026;

    // 是否在关键字被清空时重新请求数据，判断条件是hasSearch=true&big6位edt text变小
    public boolean requestWhenClear = true;
    /**
     * Catalog value that onItemClick(..., catalag) treats as a fund company pick.
     */
    public final static int SPINNER_TYPE_FUND_COMPANY = 0;
    public final static int DEFAULT_SELECTED_INDEX = 0; // 默认选择
    /**
     * Present only when isSelectCompanyType is true; init finds and shows it.
     */
    public HexinSpinnerView fundCompanySpinner;
    /**
     * 筛选按钮的文字
     */
    public final static String[] SELECT_BTNS = new String[] { "匹配基金", "全部基金" };
    /**
     * 改变背景的布局
     */
    public LinearLayout tabBtnLayout;
    /**
     * 选中的字体颜色
     */
    public int selectTextColor;
    /**
     * 没选中的字体颜色
     */
    public int unSelectTextColor;

    /**
     * Layout-inflation constructor; views are bound later in onFinishInflate.
     */
    public KFSJJKeShenGouJJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJKeShenGouJJ(Context context) {
        super(context);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks open a detail page for the tapped row, keyed by the value under id 2606.
        if (model != null) {
            // 只处理当前页的点击,
            if (position < model.scrollPos || position >= model.scrollPos + model.rows
                    || model.getCtrlId() != 4444) {
                return;
            }

            int mPosition = position;
            int modelScrollPos = model.getScrollPos();
            // Model data is indexed from the window start: with scrollPos 40 and position 45, row
            // 5 of the model is read.
            if (modelScrollPos > 0) {
                mPosition = position - modelScrollPos;
            }
            String stockcode = model.getValueById(mPosition, 2606);

            // Navigates with the row's value as the parameter, executed through the middleware.
            EQAction action = new EQGotoPageNaviAction(1, 3200, 2633);
            EQGotoParam param = new EQGotoParam(0, stockcode);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }

    }

    @Override
    public void savePageState() {
        // Saves the first visible row so getRequestText can reopen the list there once.
        MarketListState mMarketListState = new MarketListState();
        mMarketListState.firstVisiblePosition = listview.getFirstVisiblePosition();
        // An empty list is not saved, so a later load starts from the computed position.
        if (listview.getCount() > 0) {
            HexinApplication application = (HexinApplication) getContext().getApplicationContext();
            application.setMarketListState(mMarketListState);
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        // Asks for a new window once the visible rows leave the loaded one, e.g. scrollPos 0, rows
        // 20 and last visible 20 triggers a request.
        int first = listview.getFirstVisiblePosition();
        int last = listview.getLastVisiblePosition();
        if (first < model.scrollPos || (last >= model.scrollPos + model.rows && model.rows > 0)) {
            String requestStr = getRequestText();
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
        }

    }

    /**
     * Builds the paging request for the current scroll position, using the current keyword,
     * company and tab filter.
     */
    private String getRequestText() {
        // 2604 2026 page
        int reqRows;
        int reqStartPos;
        // Example: first 10 and last 19 give start 8 (two rows of margin) and 9 + 28 = 37 rows;
        // first 0 clamps the start at 0; the row count never goes below 20.
        if (model != null && model.rows > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            reqRows = last - first;
            reqStartPos = first - 2;
            if (reqStartPos < 0) {
                reqStartPos = 0;
            }
            reqRows += 28;
            if (reqRows < 20) {
                reqRows = 20;
            }
        } else {
            reqStartPos = 0;
            reqRows = 20;
        }
        if (sendToServerMessage == null) {
            // 默认请求按序号排序
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }

        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        MarketListState mMarketListState = application.getMarketListState();
        // A saved scroll position, when present (not -1), replaces the computed start once so the
        // list reopens where it was left.
        if (mMarketListState != null && mMarketListState.firstVisiblePosition != -1) {
            reqStartPos = mMarketListState.firstVisiblePosition;
            mMarketListState.firstVisiblePosition = -1;
        }
        String companyName = "";
        // Without a loaded company list, or with ComIndex out of range, the company code is sent
        // empty.
        if (ComCode != null && ComCode.length > ComIndex) {
            companyName = ComCode[ComIndex];
        }
        String str = buildRequestStr(et != null ? et.getText().toString() : "", companyName, String.valueOf(reqStartPos),
                String.valueOf(reqRows), isQueryFitFund());

        return str;
    }

    @Override
    public void request() {
        // Nothing is requested until the user is logged in; the login page is opened instead.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }
        if (isSelectCompanyType) {// 选择基金公司类型
            // In spinner mode the list is requested only after the company reply arrives, inside
            // FundCompanyClientTask.receive.
            FundCompanyClientTask fundCompanyClientTask = new FundCompanyClientTask();
            fundCompanyClientTask.request();
        } else {
            if (!hasReqFirst) {
                String requestStr = buildRequestStr("", "", "0", "20",
                        isQueryFitFund());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
                hasReqFirst = true;
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // A view can have only one parent, so the button is removed from its current one before
        // the title bar takes it.
        if (btnShaiXuan.getParent() != null) {
            ((ViewGroup) btnShaiXuan.getParent()).removeView(btnShaiXuan);
        }
        if (isSelectCompanyType) {
            // In spinner mode the spinner replaces this button, so it stays hidden.
            btnShaiXuan.setVisibility(View.GONE);
        }
        title.setRightView(btnShaiXuan);
        title.setLeftVisible(true);
        title.setRightVisible(true);
        return title;
    }

    @Override
    public String getNoDataTipStr() {
        return "没有查询到符合条件的基金";
    }

    @Override
    public void handlerTextData(StuffTextStruct stuffTextStruct) {
        // A text reply with id 0 empties the table and shows its content as a toast.
        if (stuffTextStruct.getId() == 0) {
            simpleListAdapter.clearData();
            Toast.makeText(getContext(), stuffTextStruct.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the company list for the dialog path; the reply reaches receiveData through the
     * registered delegate.
     */
    public class myNetWorkClientTask extends NetWorkClientTask {
        public myNetWorkClientTask() {
        }

        @Override
        public void request() {
            MiddlewareProxy.request(2604, 2026, instanceId, "reqctrl=2026");
        }
    }

    @Override
    public void receiveData(StuffBaseStruct data, NetWorkClientTask task) {
        // Handles the company reply from myNetWorkClientTask and turns it into comList.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct tmpStruct = (StuffTableStruct) data;
            int row = tmpStruct.getRow();
            int length = comIds.length;
            // Arrays sized to the row count are used if a column id is not in the reply.
            String[] zzmc = new String[row];
            String[] zzdm = new String[row];
            for (int i = 0; i < length; i++) {
                if (i >= comIds.length) {
                    break;
                }
                int id = comIds[i];
                if (id == 2623) {
                    zzmc = tmpStruct.getData(id);
                } else if (id == 2631) {
                    zzdm = tmpStruct.getData(id);
                }
            }

            if (comList == null) {
                comList = new ArrayList<CompanyInfo>();
            }
            // The list is rebuilt on each reply, so repeated replies do not add duplicates.
            comList.clear();
            CompanyInfo info;

            // An "all companies" entry is put first, so index 0 sends an empty company code and
            // the server rows follow from index 1.
            if (row > 0) {
                // 增加所有基金公司
                info = new CompanyInfo();
                info.companyName = "所有公司";
                info.companyCode = "";
                comList.add(info);
                for (int k = 0; k < row; k++) {
                    info = new CompanyInfo();
                    info.companyName = zzmc[k];
                    info.companyCode = zzdm[k];
                    comList.add(info);
                }
            }
            // Set even for an empty reply, so later btnSx clicks show the toast without asking
            // again.
            hasReqCompony = true;
            if (comList == null || comList.size() == 0) {
                // Toasts must run on the UI thread; post puts it there from the network callback.
                post(new Runnable() {
                    public void run() {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                showComponyDialog();
            }
        }
    }

    /**
     * Fills ComName/ComCode from comList on the UI thread and shows a single-choice dialog with
     * ComIndex preselected.
     */
    public void showComponyDialog() {
        if (comList == null) {
            return;
        }
        post(new Runnable() {
            public void run() {
                if (mNetWorkClient == null) {
                    return;
                }
                ComName = new String[comList.size()];
                ComCode = new String[comList.size()];

                for (int i = 0; i < ComName.length; i++) {
                    ComName[i] = comList.get(i).companyName;
                    ComCode[i] = comList.get(i).companyCode;
                }
                Dialog oDialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择公司",
                        ComName, "取消", ComIndex, buttonOnClick);
                oDialog.show();
            }
        });
    }

    /**
     * Dialog listener shared by every company dialog; index remembers the last confirmed choice.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int which) {
            index = which;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            if (mNetWorkClient == null) {
                return;
            }
            // A non-negative which is a list item: it becomes ComIndex and the list reloads with
            // the keyword and that company, with empty start and size.
            if (which >= 0) {
                index = which;
                if (ComCode != null) {
                    ComIndex = index;
                    // 重置listview展示的位置
                    reductionListPosition();
                    String strKey = et.getText().toString();
                    String requestStr = buildRequestStr(
                            strKey,
                            ComCode[index],
                            "",
                            "",
                            isQueryFitFund());
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
                }
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // Cancel keeps the previous choice, so index again matches ComIndex.
                index = ComIndex;
            }
        }
    }

    @Override
    public void afterModelDataUpdate() {
        hideSoftKeyboard();
        // An empty keyword marks that no search is active, so clearing the field later does not
        // reload again.
        if (et != null && !TextUtils.isEmpty(et.getText().toString())) {
            hasSearch = true;
        } else {
            hasSearch = false;
        }
    }

    @Override
    public void onClick(View v) {
        hideSoftKeyboard();
        final int id = v.getId();
        if (id == R.id.btnSx) {// 公司名称选择
            // First click fetches companies, and the dialog opens from receiveData; later clicks
            // reuse the stored list.
            if (!hasReqCompony) {// 没请求过公司数据
                mNetWorkClient = new myNetWorkClientTask();
                mNetWorkClient.registerDataHandleDelegat(this);
                mNetWorkClient.request();
            } else {
                if (comList == null || comList.size() == 0) {
                    post(new Runnable() {
                        public void run() {
                            Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    showComponyDialog();
                }
            }
        } else if (id == R.id.btn_Search) {
            String strKey = et.getText().toString();
            // An empty keyword does nothing; the watcher handles clearing.
            if (strKey == null || "".equals(strKey)) {
                return;
            }
            String companyName = "";
            if (ComCode != null && ComCode.length > ComIndex) {
                companyName = ComCode[ComIndex];
            }
            // In spinner mode keyword searches go across all companies.
            if (isSelectCompanyType) {
                companyName = "";
            }
            String requestStr = buildRequestStr(strKey, companyName, "", "", isQueryFitFund());
            MiddlewareProxy.request(2604, 2026, getInstanceId(), requestStr);
        } else if (isTabBtn(v)) {
            LinearLayout layout = tabBtnLayout;
            int length = SELECT_BTNS.length;
            int selectIndex = DEFAULT_SELECTED_INDEX;
            // Marks the clicked tab selected and the rest unselected, and stores its index as a
            // string tag, e.g. "1" for "全部基金".
            for (int i = 0; i < length; i++) {
                View childView = layout.getChildAt(i);
                if (childView instanceof TextView) {
                    TextView childBtn = (TextView) childView;
                    if (v == childView) {
                        childBtn.setSelected(true);
                        childBtn.setTextColor(selectTextColor);
                        setButtonSelectedState(childBtn, i, SELECT_BTNS.length, true);
                        layout.setTag(i + "");
                        selectIndex = i;
                    } else {
                        childBtn.setSelected(false);
                        childBtn.setTextColor(unSelectTextColor);
                        setButtonSelectedState(childBtn, i, SELECT_BTNS.length, false);
                    }
                }
            }
            // Any tab click reloads the first 20 rows with the new filter.
            request4Choice(selectIndex);
        } else if (id == R.id.fund_company_spinner) {
            // Opens the spinner list with the current company names and the first entry
            // preselected.
            if (fundCompanySpinner != null) {
                fundCompanySpinner.updateSpinner(ComName, DEFAULT_SELECTED_INDEX,
                        this);
            }
        }
    }

    /**
     * 判断是否为筛选按钮
     */
    private boolean isTabBtn(View v) {
        // Tabs carry their label as tag; other views' tags do not match, so they are not treated
        // as tabs.
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            if (TextUtils.equals(String.valueOf(v.getTag()), SELECT_BTNS[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 点击筛选类型之后的请求
     */
    private void request4Choice(int selectIndex) {
        // Uses the tab just clicked rather than the stored tag: index 0 asks only for matching
        // funds.
        String key = "";
        if (ComCode != null && ComIndex < ComCode.length) {
            key = ComCode[ComIndex];
        }
        boolean isMatchFund = selectIndex == 0;
        String requestStr = buildRequestStr(et.getText().toString(), key, "0", "20",
                isMatchFund);
        MiddlewareProxy.request(2604, 2026, getInstanceId(), requestStr);
    }

    private boolean isQueryFitFund() {
        // The tag is 0 or "0" when the first tab is selected, and both print as "0"; without a tab
        // layout the filter is off.
        boolean isMatchFund = tabBtnLayout != null
                && ("" + DEFAULT_SELECTED_INDEX).equals(String.valueOf(tabBtnLayout.getTag()));
        return isMatchFund;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the keyboard and unregisters both this view and the company task so no later
        // reply reaches them.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.remove(mNetWorkClient);
        mNetWorkClient = null;
        InstanceRegistry.remove(this);
    }

    public class CompanyInfo {
        public String companyName;
        public String companyCode;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Matches the 4444 check in onItemClick, so row clicks act only on this table's data.
        modeCtrlId = 4444;
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Config value 10000 turns off refresh on scroll; another value of 10000 turns on spinner
        // mode.
        if (functionManager != null
                && functionManager.getInt("list_refreshdata_when_scroll", 0) == 10000) {
            isRefreshData = false;
        }
        if (functionManager != null
                && functionManager.getInt("kfsjj_select_company_type", 0) == 10000) {
            isSelectCompanyType = true;
        }
        // init must run after these flags, since it reads isSelectCompanyType to set up the
        // spinner.
        init();

    }

    /**
     * 组织发送数据
     */
    private String buildRequestStr(String key, String companyCode, String curIndex, String pageSize, boolean isMatchFund) {
        // Each argument is written under its own id; empty strings are still sent, which
        // ButtonOnClick and the spinner use to leave start and size empty.
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, "2027");
        params.put(36676, key);
        params.put(36685, companyCode);
        params.put(36694, curIndex);
        params.put(36695, pageSize);
        // When matching is off, id 36696 is left out rather than sent as another value.
        if (isMatchFund) {
            // 匹配基金时上送36696=1
            params.put(36696, "1");
        }
        return params.parseString();
    }

    /**
     * Binds views and listeners and builds the keyboard and optional tabs; onFinishInflate calls
     * it once the layout is inflated.
     */
    public void init() {
        refreshSortId();
        btnShaiXuan = (Button) findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);
        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);
        if (isSelectCompanyType) {// 是否需要基金公司类型，添加基金公司类型选择控件
            fundCompanySpinner = (HexinSpinnerView) findViewById(R.id.fund_company_spinner);
            fundCompanySpinner.setOnClickListener(this);
            fundCompanySpinner.updateSpinnerText(getResources().getString(
                    R.string.kfsjj_fund_company));
            fundCompanySpinner.setVisibility(View.VISIBLE);
        }

        et = (EditText) findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: typing "00000" then a sixth digit sends one search, and deleting back
                // to empty after that search reloads the unfiltered first page.
                if (et.getText() != null) {
                    String strKey = et.getText().toString();
                    int length = strKey.length();
                    if (length < 6) {
                        enlager = true;
                    }
                    // 判断条件是hasSearch=true&big6位edt text变小
                    if (hasSearch && length == 0 && enlager && requestWhenClear) {
                        hasSearch = false;
                        String companyCode = "";
                        if (ComCode != null && ComIndex < ComCode.length) {
                            companyCode = ComCode[ComIndex];
                        }
                        String requestStr = buildRequestStr("", companyCode, "0",
                                "20", isQueryFitFund());
                        MiddlewareProxy.request(2604, 2026, getInstanceId(), requestStr);

                    } else if (length == 6 && enlager) {
                        enlager = false;
                        String companyName = "";
                        if (ComCode != null && ComIndex < ComCode.length) {
                            companyName = ComCode[ComIndex];
                        }
                        if (isSelectCompanyType) {
                            companyName = "";
                        }
                        String requestStr = buildRequestStr(strKey, companyName, "", "",
                                isQueryFitFund());
                        MiddlewareProxy.request(2604, 2026, getInstanceId(), requestStr);
                    }
                    // Keeps the cursor at the end after each change.
                    et.setSelection(s.length());
                }
            }
        });
        // Shared dialog listener, starting at the first company.
        buttonOnClick = new ButtonOnClick(0);
        initSoftKeyBoard();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Tabs are built only when this config is 0; its default of 10000 leaves them out and
        // turns the match filter off.
        if (functionManager.getInt("has_tab_btn_fund_info_query", 10000) == 0) {
            selectTextColor = ThemeManager.getColor(getContext(), R.color.buttorbar_selectTextColor);
            unSelectTextColor = ThemeManager.getColor(getContext(),
                    R.color.buttorbar_unSelectTextColor);
            // 获取自定义按钮布局控件
            tabBtnLayout = (LinearLayout) findViewById(R.id.tab_btn_layout);
            // Tag starts as Integer 0, which isQueryFitFund reads as the first tab selected.
            tabBtnLayout.setTag(DEFAULT_SELECTED_INDEX);
            // 初始化layout中所有按钮
            initTabBtn(tabBtnLayout);
        }

    }

    /**
     * 初始化button
     */
    private void initTabBtn(ViewGroup layout) {
        // 如果对应的筛选按钮的个数已经等于对应的布局的子view的个数则不用重新添加
        if (layout.getChildCount() == SELECT_BTNS.length) {
            // A layout that already holds one view per label is not filled again, which avoids
            // duplicate tabs.
            return;
        }
        int length = SELECT_BTNS.length;
        for (int i = 0; i < length; i++) {
            TextView tabBtn = new TextView(getContext());
            tabBtn.setSingleLine();
            tabBtn.setText(SELECT_BTNS[i]);
            tabBtn.setTag(SELECT_BTNS[i]);
            tabBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.common_pagenavi_normal_textsize));
            // The first tab starts selected, matching the tag set in init.
            if (i == 0) {
                tabBtn.setSelected(true);
                tabBtn.setTextColor(selectTextColor);
                setButtonSelectedState(tabBtn, i, SELECT_BTNS.length, true);
            } else {
                tabBtn.setTextColor(unSelectTextColor);
                tabBtn.setSelected(false);
                setButtonSelectedState(tabBtn, i, SELECT_BTNS.length, false);
            }
            // 设置点击事件
            tabBtn.setOnClickListener(this);
            tabBtn.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            // 3 dp of horizontal padding, converted to pixels, on each side of the label.
            int scale = DensityUtils2.dp2px(3.0f);
            tabBtn.setPadding(scale, tabBtn.getPaddingTop(), scale, tabBtn.getPaddingBottom());
            layout.addView(tabBtn, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        }
    }

    /**
     * 初始化各自选中是背景状态资源
     */
    private void setButtonSelectedState(TextView tabBtn, int index, int count, boolean isClick) {
        if (tabBtn == null) {
            return;
        }
        // Only the first and last tabs get backgrounds; with two labels these are both tabs.
        if (index == 0) {
            if (isClick) {
                tabBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_left_click));
            } else {
                tabBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_left_normal));
            }
        } else if (index == count - 1) {
            if (isClick) {
                tabBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_right_click));
            } else {
                tabBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_right_normal));
            }
        }
    }

    /**
     * Binds the app's soft keyboard to the search field so keyword entry goes through it.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(et, 0);
        mSoftKeyboard.registerEditState(editState);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        btnShaiXuan.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.titlebar_item_bg));
        btnShaiXuan.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        et.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        et.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        et.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    private void refreshSortId() {
        // Loads the stored sort message; getRequestText puts the default back when this gives
        // null.
        sendToServerMessage = PreferenceHelper.getString(getContext(), "_sp_hexin_table",
                "marketOrder");
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Closes the keyboard and any open spinner popup when the page goes to the background.
        mSoftKeyboard.dismissKeyboard();
        if (fundCompanySpinner != null) {
            fundCompanySpinner.dismissPop();
        }
    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask task) {
        // Registers this view as handler so replies to added tasks reach receiveData.
        task.registerDataHandleDelegat(this);
    }

    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 获取基金公司信息
     */
    public class FundCompanyClientTask extends NetWorkClientTask {
        public static final int FUND_COMPANY_PAGE_ID = 22523;
        public static final int DATA_ID_COMPANY_NAME = 2623;
        public static final int DATA_ID_COMPANY_CODE = 2631;

        @Override
        public void request() {
            // Requests the company page on the same frame with no parameters.
            MiddlewareProxy.request(FRAME_ID, FUND_COMPANY_PAGE_ID, instanceId, "");
        }

        @Override
        public void receive(StuffBaseStruct data) {
            super.receive(data);
            if (data instanceof StuffTableStruct) {
                StuffTableStruct tmpStruct = (StuffTableStruct) data;
                ComName = tmpStruct.getData(DATA_ID_COMPANY_NAME);
                ComCode = tmpStruct.getData(DATA_ID_COMPANY_CODE);
                if (ComName != null && ComName.length > 0 && ComCode != null && ComCode.length > 0) {
                    // A previous ComIndex beyond the new arrays falls back to 0, e.g. index 5 with
                    // 3 companies becomes 0.
                    if (ComIndex >= ComName.length || ComIndex >= ComCode.length) {
                        ComIndex = 0; // 防止数组越界
                    }
                    // Updating the spinner text touches a view, so it is posted to the UI thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            fundCompanySpinner.updateSpinnerText(ComName[ComIndex]);
                        }
                    });
                    String requestStr = buildRequestStr(
                            "",
                            ComCode[ComIndex],
                            "",
                            "",
                            isQueryFitFund());
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
                }
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id,
            int catalag) {
        // Picking a company clears the keyword without the watcher's reload, then lists that
        // company's funds.
        if (catalag == SPINNER_TYPE_FUND_COMPANY) { // 选择基金公司
            fundCompanySpinner.dismissPop();
            requestWhenClear = false;
            et.setText("");
            requestWhenClear = true;
            // An out-of-range position closes the popup and clears the field but keeps the old
            // company.
            if (ComName == null || position < 0 || position >= ComName.length) {
                return;
            }
            ComIndex = position;
            fundCompanySpinner.updateSpinnerText(ComName[position]);
            if (ComCode != null && position >= 0 && position < ComCode.length) {
                String requestStr = buildRequestStr("",
                        ComCode[position], "", "", isQueryFitFund());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestStr);
            }
        }

    }

}
