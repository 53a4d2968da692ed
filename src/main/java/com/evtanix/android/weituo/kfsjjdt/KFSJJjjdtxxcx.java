/*
 * Shows a table of funds that can be browsed and filtered by fund company or by typed fund code,
 * and opens a detail frame for the row the user taps. Every list query is a newline-separated
 * request built from the CODEREQUEST constants: CODEREQUEST_0 or CODEREQUEST_1, chosen by the
 * kfsjj_jjdt_filter_jj config, then search text, company code, start row and row count, and
 * CODEREQUEST_5 only in the filtered form. A company list is fetched first, through
 * myNetWorkClientTask with the dialog or through FundCompanyClientTask with the spinner. It fills
 * ComName, ComCode and ComIndex, which every later query reads. parseRuntimeParam switches the
 * page between an info view and an entrust view, changing PAGE_ID, PAGE_TYPE and which controls
 * are shown.
 */
package com.evtanix.android.weituo.kfsjjdt;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.FundDTParam;
import unnamed.InstanceRegistry;
import unnamed.MarketListState;
import unnamed.PreferenceHelper;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.AppContext;

public class KFSJJjjdtxxcx extends WeiTuoColumnDragableTable implements View.OnClickListener, DataReceiver2, DataReceiver3, HexinSpinnerExpandView.SpinnerItemListener
{
    /**
     * Column ids read in receiveData: 2623 gives the company names and 2631 the codes, the same
     * ids FundCompanyClientTask uses.
     */
    public final int[] comIds = new int[]{ 2623, 2631 };

    /**
     * One entry of comList; receiveData always puts an all-companies entry with an empty code at
     * index 0 ahead of the server rows.
     */
    public class CompanyItem
    {
        public String name;
        public String code;
    }

    /**
     * Fetches the company list for spinner mode and then immediately asks for the fund list of the
     * selected company, so one request() call fills both the spinner and the table.
     */
    public class FundCompanyClientTask extends NetWorkClientTask
    {

        public static final int FUND_COMPANY_PAGE_ID = 22523;

        public static final int DATA_ID_COMPANY_NAME = 2623;

        public static final int DATA_ID_COMPANY_CODE = 2631;

        private FundCompanyClientTask()
        {
        }

        @Override
        public void request()
        {
            // Sent with the task's own instanceId, so the reply comes back to receive() below
            // rather than to the table.
            MiddlewareProxy.request(FRAME_ID, FUND_COMPANY_PAGE_ID, instanceId, "");
        }

        @Override
        public void receive(StuffBaseStruct stuff)
        {
            super.receive(stuff);
            if (stuff instanceof StuffTableStruct)
            {
                StuffTableStruct data = (StuffTableStruct) stuff;
                // Overwrites the outer arrays, so the spinner popup and later list queries use
                // this reply.
                ComName = data.getData(DATA_ID_COMPANY_NAME);
                ComCode = data.getData(DATA_ID_COMPANY_CODE);
                if (ComName != null && ComName.length > 0 && ComCode != null && ComCode.length > 0)
                {
                    // Keeps ComIndex valid for both arrays; e.g. a saved index 5 with only 3
                    // companies falls back to 0.
                    if (ComIndex >= ComName.length || ComIndex >= ComCode.length)
                    {
                        ComIndex = 0;
                    }
                    // post runs the text update on the view's UI thread, since receive may be
                    // called off it.
                    post(new Runnable() {

                        @Override
                        public void run()
                        {
                            fundCompanySpinner.updateSpinnerText(ComName[ComIndex]);
                        }
                    });

                    // 请求基金代销table类型数据
                    StringBuffer fundListRequestBuffer;
                    // The filtered request form is used only when this config reads 10000;
                    // CODEREQUEST_0 declares six controls and adds CODEREQUEST_5, CODEREQUEST_1
                    // declares five.
                    int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
                    if (isFilter == 10000)
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                        // No search text goes after CODEREQUEST_0, so ctrlvalue_1 stays empty; the
                        // company code fills ctrlvalue_2 and ctrlvalue_3 and ctrlvalue_4 are left
                        // empty.
                        fundListRequestBuffer.append(CODEREQUEST_2).append(ComCode[ComIndex]).append(CODEREQUEST_3);
                        fundListRequestBuffer.append(CODEREQUEST_4);
                        fundListRequestBuffer.append(CODEREQUEST_5);

                    }
                    else
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                        fundListRequestBuffer.append(CODEREQUEST_2).append(ComCode[ComIndex]).append(CODEREQUEST_3);
                        fundListRequestBuffer.append(CODEREQUEST_4);
                    }
                    // Uses the outer view's instance id so the fund rows arrive at the table, not
                    // at this task.
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, KFSJJjjdtxxcx.this.getInstanceId(), fundListRequestBuffer.toString());
                }
            }
        }
    }

    /**
     * Requests the company list for the dialog path; btnSx registers the table as its delegate, so
     * the reply is handled by receiveData.
     */
    public class myNetWorkClientTask extends NetWorkClientTask
    {
        @Override
        public void request()
        {
            // request only company data

            MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, "reqctrl=2026");

        }

    }

    /**
     * Column ids copied into FundDTParam by onItemClick on the entrust page.
     */
    public static final int KEY_KKZQ = 3773;

    public static final int KEY_TZMS = 3778;

    public static final int KEY_FCR_CODE = 2666;

    /**
     * PAGE_ID used when parseRuntimeParam receives "jjdtbyqx".
     */
    public static final int PAGE_ID_JJDTWT = 20458;

    /**
     * Values for PAGE_TYPE; onItemClick passes only the fund code for PAGE_TYPE_JJXXCX and every
     * column otherwise.
     */
    public static final int PAGE_TYPE_JJDTWTCX = 2;

    public static final int PAGE_TYPE_JJXXCX = 1;

    /**
     * Each prefix ends with "ctrlvalue_1=", so text appended right after it becomes the code
     * search value.
     */
    public static final String CODEREQUEST_0 = "reqctrl=2027\nctrlcount=6\nctrlid_0=36682\nctrlvalue_0=1\n" + "ctrlid_1=36676" + "\nctrlvalue_1=";

    public static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=5\nctrlid_0=36682\nctrlvalue_0=1\n" + "ctrlid_1=36676" + "\nctrlvalue_1=";

    /**
     * 按基金公司筛选的条件，后接公司代码
     */
    public static final String CODEREQUEST_2 = "\nctrlid_2=36685\nctrlvalue_2=";

    /**
     * Followed by the start row of the page requested.
     */
    public static final String CODEREQUEST_3 = "\nctrlid_3=36694\nctrlvalue_3=";

    /**
     * Followed by the number of rows requested.
     */
    public static final String CODEREQUEST_4 = "\nctrlid_4=36695\nctrlvalue_4=";

    /**
     * 开启基金过滤配置时追加的条件
     */
    public static final String CODEREQUEST_5 = "\nctrlid_5=36670\nctrlvalue_5=1";

    /**
     * Replaced in init by the page_weituo_jjdtjjxx_pageid resource and in parseRuntimeParam by the
     * page chosen; every list request is sent to this page.
     */
    public int PAGE_ID = 2036;

    /**
     * Kept so parseRuntimeParam can switch back to the info page after PAGE_ID has changed.
     */
    public int PAGE_ID_JJXXCX = 2036;

    public int PAGE_TYPE = PAGE_TYPE_JJXXCX;

    public static final int FRAME_ID = 2604;

    /**
     * Set as modeCtrlId in onFinishInflate; onItemClick ignores rows unless the model's ctrl id
     * matches it.
     */
    public static final int CTRL_ID = 4444;

    public String title;

    public LinearLayout btnSearch;

    public EditText et;

    /** PAGE_TYPE_JJXXCX时，以下两个选项才用到 */
    public Button btnShaiXuan;

    /**
     * Parallel arrays indexed by ComIndex; filled either by FundCompanyClientTask or by
     * showComponyDialog from comList.
     */
    public String[] ComName;

    public String[] ComCode;

    /** 用于实现输入键盘 */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Refilled from preferences by refreshSortId; getRequestText restores this default when the
     * stored value is null.
     */
    public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";

    /**
     * Set once the code field holds fewer than 6 characters; the text watcher needs it true before
     * it sends a code query or the clear-search request, so each query fires once per new entry.
     */
    public boolean enlager = false;

    /**
     * True when the last data update arrived while the code field had text; lets the watcher tell
     * that a search has been cleared.
     */
    public boolean hasSearch = false;

    public RelativeLayout searchLayout;

    /**
     * Makes the default first-page request in request() go out only once.
     */
    public boolean hasReqFirst = false;

    public List<CompanyItem> comList = null;

    /**
     * Set after the first company-list reply so later filter clicks reuse comList instead of
     * asking again.
     */
    public boolean hasReqCompony = false;

    /**
     * Index of the selected company in ComName and ComCode; 0 is the all-companies entry when the
     * list comes from receiveData.
     */
    public int ComIndex = 0;

    public ButtonOnClick buttonOnClick;

    public myNetWorkClientTask mNetWorkClient;

    /**
     * Enabled by the kfsjj_select_company_type config in onFinishInflate; selects the spinner path
     * instead of the dialog path.
     */
    public boolean isSelectCompanyType = false;

    /**
     * Cleared briefly around programmatic clearing of the code field so the watcher does not send
     * its own reset request.
     */
    public boolean requestWhenClear = true;

    /**
     * Set only for the "jjdtdj" runtime param; together with isSelectCompanyType it selects the
     * spinner path.
     */
    public boolean isJjxxcx = false;

    public HexinSpinnerView fundCompanySpinner;

    public static final int SPINNER_TYPE_FUND_COMPANY = 0;

    public KFSJJjjdtxxcx(Context context)
    {
        super(context);
    }

    public KFSJJjjdtxxcx(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void afterModelDataUpdate()
    {
        if (et != null && !TextUtils.isEmpty(et.getText().toString()))
        {
            hasSearch = true;
        }
        else
        {
            hasSearch = false;
        }
    }

    /**
     * Handles choices in the single-choice company dialog and requests the funds of the chosen
     * company.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener
    {
        public int index;

        public ButtonOnClick(int index)
        {
            this.index = index;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Without a live company task, as after onRemove, clicks are ignored.
            if (mNetWorkClient == null)
            {
                return;
            }
            // Non-negative which is the tapped list position, which matches a comList index
            // because showComponyDialog built ComCode from comList in order.
            if (which >= 0)
            {
                index = which;
                if (ComCode != null)
                {
                    ComIndex = index;
                    StringBuffer fundListRequestBuffer;
                    int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
                    if (isFilter == 10000)
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                        fundListRequestBuffer.append(CODEREQUEST_2).append(ComCode[index]).append(CODEREQUEST_3);
                        fundListRequestBuffer.append(CODEREQUEST_4);
                        fundListRequestBuffer.append(CODEREQUEST_5);
                    }
                    else
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                        fundListRequestBuffer.append(CODEREQUEST_2).append(ComCode[index]).append(CODEREQUEST_3);
                        fundListRequestBuffer.append(CODEREQUEST_4);
                    }
                    // Same request layout as FundCompanyClientTask: empty search text, company
                    // code, empty start and count.
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), fundListRequestBuffer.toString());
                }
            }
            else
            {
                // -2 is DialogInterface.BUTTON_NEGATIVE, the cancel button; the stored index
                // returns to the active company.
                if (which == -2)
                {
                    index = ComIndex;
                }
            }
        }

    }

    @Override
    public String getNoDataTipStr()
    {
        // Shown when the query returns no rows.
        return "没有查询到符合条件的基金";
    }

    private void hideSoftKeyboard()
    {
        if (mSoftKeyboard != null)
        {
            mSoftKeyboard.hide();
        }
    }

    @Override
    public void initTheme()
    {
        super.initTheme();
        // btnShaiXuan and et are assigned in init, so this must not run before onFinishInflate.
        btnShaiXuan.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        btnShaiXuan.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        et.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        et.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        et.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    /**
     * Looks up views and wires listeners; called from onFinishInflate after isSelectCompanyType is
     * set, because the spinner is set up only when that flag is already true.
     */
    public void init()
    {
        // Both page ids come from the same resource, so the info page is the default until
        // parseRuntimeParam changes PAGE_ID.
        PAGE_ID = getResources().getInteger(R.integer.page_weituo_jjdtjjxx_pageid);
        PAGE_ID_JJXXCX = getResources().getInteger(R.integer.page_weituo_jjdtjjxx_pageid);
        refreshSortId();
        btnShaiXuan = (Button) findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);

        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);

        // Outside spinner mode fundCompanySpinner stays null, which is why later code checks it
        // before use.
        if (isSelectCompanyType)
        {
            fundCompanySpinner = (HexinSpinnerView) findViewById(R.id.fund_company_spinner);
            fundCompanySpinner.updateSpinnerText(getResources().getString(R.string.kfsjj_fund_company));
            fundCompanySpinner.setOnClickListener(this);
            fundCompanySpinner.setVisibility(View.VISIBLE);
        }

        searchLayout = (RelativeLayout) findViewById(R.id.search_layout);
        et = (EditText) findViewById(R.id.et);
        // 取消输入法
        et.setInputType(InputType.TYPE_NULL);

        // Turns typing into queries: a 6-character code sends a code search, and erasing a
        // searched code back to empty restores the first 20 rows.
        et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                if (null != et.getText())
                {
                    String temp = et.getText().toString();
                    if (temp.length() < 6)
                    {
                        enlager = true;
                    }

                    // 若有搜索且到了完全清除的地步，且enlager为true表示是确实是清除了
                    if (!hasSearch || temp.length() != 0 || !enlager || !requestWhenClear)
                    {
                        // E.g. typing the sixth digit of a code sends one query; enlager then
                        // resets, so another query goes out only after the text drops below 6
                        // characters and returns to 6.
                        if (temp.length() == 6 && enlager)
                        {
                            enlager = false;
                            // 输入满6位代码时按代码查询
                            int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
                            StringBuffer fundListRequestBuffer;
                            if (isFilter == 10000)
                            {
                                fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                                // The typed code becomes ctrlvalue_1, with no company, start 0 and
                                // count 20.
                                fundListRequestBuffer.append(temp);
                                fundListRequestBuffer.append(CODEREQUEST_2).append(CODEREQUEST_3).append(0);
                                fundListRequestBuffer.append(CODEREQUEST_4).append(20);
                                fundListRequestBuffer.append(CODEREQUEST_5);
                            }
                            else
                            {
                                fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                                fundListRequestBuffer.append(temp);
                                fundListRequestBuffer.append(CODEREQUEST_2).append(CODEREQUEST_3).append(0);
                                fundListRequestBuffer.append(CODEREQUEST_4).append(20);
                            }

                            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), fundListRequestBuffer.toString());
                        }
                    }
                    else if (temp.length() == 0 && enlager && requestWhenClear)
                    {
                        // Reset so a second empty edit does not resend the default request.
                        hasSearch = false;
                        // 取消搜索，返回前20条数据
                        int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
                        StringBuffer fundListRequestBuffer;
                        if (isFilter == 10000)
                        {
                            fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                            fundListRequestBuffer.append(CODEREQUEST_2).append(CODEREQUEST_3).append(0);
                            fundListRequestBuffer.append(CODEREQUEST_4).append(20);
                            fundListRequestBuffer.append(CODEREQUEST_5);
                        }
                        else
                        {
                            fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                            fundListRequestBuffer.append(CODEREQUEST_2).append(CODEREQUEST_3).append(0);
                            fundListRequestBuffer.append(CODEREQUEST_4).append(20);
                        }

                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), fundListRequestBuffer.toString());
                    }
                    // Keeps the cursor at the end, since input comes from the custom keyboard
                    // rather than the system one.
                    et.setSelection(s.length());
                }
            }
        });
        // The dialog listener is created once and reused, so its index persists between dialog
        // openings.
        buttonOnClick = new ButtonOnClick(0);
        initSoftKeyBoard();
    }

    /**
     * et has TYPE_NULL input, so this keyboard is the only way to type into it.
     */
    private void initSoftKeyBoard()
    {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(et, 0);
        mSoftKeyboard.registerEditState(editState);
    }

    /**
     * Reads the config switches before init, which depends on isSelectCompanyType.
     */
    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // A config value of 10000 turns isRefreshData off.
        if (functionManager != null && functionManager.getInt("list_refreshdata_when_scroll", 0) == 10000)
        {
            isRefreshData = false;
        }
        if (functionManager != null && functionManager.getInt("kfsjj_select_company_type", 0) == 10000)
        {
            isSelectCompanyType = true;
        }
        modeCtrlId = CTRL_ID;
        init();
    }

    /**
     * Builds the title bar with btnShaiXuan as its right button.
     */
    @Override
    public TitleStruct getTitleStruct()
    {
        TitleStruct title = new TitleStruct();
        // A view can have only one parent, so the button is detached from the inflated layout
        // before the title bar adds it.
        if (btnShaiXuan.getParent() != null)
        {
            ((ViewGroup) btnShaiXuan.getParent()).removeView(btnShaiXuan);
        }
        // In spinner mode on the info page the spinner replaces the filter button.
        if (isSelectCompanyType && isJjxxcx)
        {
            btnShaiXuan.setVisibility(View.GONE);
        }

        title.setTitle(this.title);
        title.setRightView(btnShaiXuan);
        title.setLeftVisible(true);
        title.setRightVisible(true);
        return title;
    }

    /**
     * A text reply with id 0 empties the table and shows its message.
     */
    @Override
    public void handlerTextData(StuffTextStruct data)
    {
        if (data.getId() == 0)
        {
            simpleListAdapter.clearData();
            Toast.makeText(getContext(), data.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Entry point for loading data: it sends a logged-out user to login, starts the company task
     * in spinner mode, or otherwise sends the default first page once.
     */
    @Override
    public void request()
    {
        boolean isLogin = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLogin)
        { // 未登陆状态直接去登陆。
            gotoWeituoLoginFirst();
        }
        else
        {
            if (isSelectCompanyType && isJjxxcx)
            {
                // FundCompanyClientTask's receive sends the fund list request itself once the
                // companies arrive.
                FundCompanyClientTask fundCompanyClientTask = new FundCompanyClientTask();
                fundCompanyClientTask.request();
            }
            else
            {
                if (!hasReqFirst)
                {
                    StringBuffer fundListRequestBuffer;
                    int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
                    if (isFilter == 10000)
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                        // Default page: empty search and company, start 0, count 20.
                        fundListRequestBuffer.append(CODEREQUEST_2).append(CODEREQUEST_3).append(0);
                        fundListRequestBuffer.append(CODEREQUEST_4).append(20);
                        fundListRequestBuffer.append(CODEREQUEST_5);
                    }
                    else
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                        fundListRequestBuffer.append(CODEREQUEST_2).append(CODEREQUEST_3).append(0);
                        fundListRequestBuffer.append(CODEREQUEST_4).append(20);
                    }
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), fundListRequestBuffer.toString());
                    hasReqFirst = true;
                }
            }
        }
    }

    /**
     * Selects the page from the runtime string; other values leave the current settings unchanged.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {
        String message = (String) param.getValue();
        if (message != null && !"".equals(message))
        {
            if ("jjdtdj".equals(message))
            {
                PAGE_ID = PAGE_ID_JJXXCX;
                PAGE_TYPE = PAGE_TYPE_JJXXCX;
                title = "基金信息";
                isJjxxcx = true;
            }
            else if ("jjdtbyqx".equals(message))
            {
                PAGE_ID = PAGE_ID_JJDTWT;
                PAGE_TYPE = PAGE_TYPE_JJDTWTCX;
                title = "基金定投委托";
                // The entrust page has no company filter or code search, so those controls are
                // hidden; btnShaiXuan and searchLayout must already be set by init.
                btnShaiXuan.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                if (fundCompanySpinner != null)
                {
                    fundCompanySpinner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Hides the keyboard and spinner popup; mSoftKeyboard is released and nulled in onRemove, so
     * this expects to run before that.
     */
    @Override
    public void onBackground()
    {
        super.onBackground();
        mSoftKeyboard.hideKeyboard();
        if (fundCompanySpinner!=null)
        {
            fundCompanySpinner.dismissPop();
        }
    }

    /**
     * Releases the keyboard and drops this view and its company task from InstanceRegistry;
     * nulling mNetWorkClient makes ButtonOnClick ignore later clicks.
     */
    @Override
    public void onRemove()
    {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.remove(mNetWorkClient);
        mNetWorkClient = null;
        InstanceRegistry.remove(this);
    }

    /**
     * Stores the first visible row in the application-wide MarketListState, only when the list has
     * rows, so an empty list keeps the previous saved position.
     */
    @Override
    public void savePageState()
    {
        MarketListState state = new MarketListState();
        state.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0)
        {
            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(state);
        }
    }

    /**
     * Fetches a new window when scrolling reaches rows the model does not hold.
     */
    @Override
    public void refreshTableItems()
    {
        if (model == null)
        {
            return;
        }

        // 获取视觉可见项列表
        int firstVisible = listview.getFirstVisiblePosition();
        int lastVisible = listview.getLastVisiblePosition();

        // 计算当前的model是否已经包含了视觉可见项
        boolean containVisible = firstVisible >= model.scrollPos && lastVisible < model.scrollPos + model.rows;
        if (!containVisible && (model.rows > 0 || firstVisible < model.scrollPos))
        {
            // model不包含视觉可见项，发请求更新数据
            String requestText = getRequestText();
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, this.getInstanceId(), requestText);
        }
    }

    /**
     * 刷新请求的排序位
     */
    private void refreshSortId()
    {
        sendToServerMessage = PreferenceHelper.getString(getContext(), "_sp_hexin_table", "marketOrder");
    }

    /**
     * Builds the scroll request for the current company from the visible range, adding margin so
     * short scrolls stay inside the fetched window.
     */
    private String getRequestText()
    {
        StringBuilder builder = new StringBuilder();
        int start = 0;
        int count = 20;
        if (model != null && model.rows > 0)
        {
            int firstVisible = listview.getFirstVisiblePosition();
            int lastVisible = listview.getLastVisiblePosition();

            // E.g. rows 10 to 17 visible gives start 8 and count max(7 + 28, 20) = 35; with no
            // model rows the defaults 0 and 20 remain.
            start = Math.max(firstVisible - 2, 0);
            count = Math.max(lastVisible - firstVisible + 28, 20);
        }
        if (sendToServerMessage == null)
        {
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        MarketListState state = application.getMarketListState();
        // A saved first position other than -1 replaces the computed start, though the count still
        // comes from the visible range.
        if (state != null && state.firstVisiblePosition != -1)
        {
            start = state.firstVisiblePosition;
        }

        int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
        if (isFilter == 10000)
        {
            builder.append(CODEREQUEST_0);
            builder.append(CODEREQUEST_2);
        }
        else
        {
            builder.append(CODEREQUEST_1);
            builder.append(CODEREQUEST_2);
        }
        // Without a company list, or with a stale index, the company value stays empty.
        if (ComCode != null && ComCode.length > ComIndex)
        {
            builder.append(ComCode[ComIndex]);
        }
        builder.append(CODEREQUEST_3).append(start);
        builder.append(CODEREQUEST_4).append(count);
        if (isFilter == 10000)
        {
            builder.append(CODEREQUEST_5);
        }
        return builder.toString();
    }

    /**
     * Copies comList into ComName and ComCode on the UI thread and opens the dialog with ComIndex
     * preselected; choices go to buttonOnClick.
     */
    public void showComponyDialog()
    {
        if (comList != null)
        {
            post(new Runnable() {

                @Override
                public void run()
                {
                    ComName = new String[comList.size()];
                    ComCode = new String[comList.size()];
                    for (int i = 0; i < ComName.length; i++)
                    {
                        ComName[i] = comList.get(i).name;
                        ComCode[i] = comList.get(i).code;
                    }
                    DialogFactory.createSingleChoiceDialog(getContext(), "请选择公司", ComName, "取消", ComIndex, buttonOnClick).show();
                }
            });

        }
    }

    /**
     * Makes this view the delegate of a task so its replies reach receiveData.
     */
    @Override
    public void addNetWorkClientTask(NetWorkClientTask task)
    {
        task.registerDataHandleDelegat(this);
    }

    @Override
    public void onClick(View v)
    {
        // Any click closes the custom keyboard first.
        hideSoftKeyboard();
        final int id = v.getId();
        if (id == R.id.btnSx)
        {
            // 第一次请求公司列表，之后使用本地保存的列表
            if (!hasReqCompony)
            {
                // A new task and delegate registration for each request until a reply sets
                // hasReqCompony.
                mNetWorkClient = new myNetWorkClientTask();
                mNetWorkClient.registerDataHandleDelegat(this);
                mNetWorkClient.request();
            }
            else
            {
                if (comList != null && comList.size() != 0)
                {
                    showComponyDialog();
                }
                else
                {
                    // 无有效信息
                    post(new Runnable() {

                        @Override
                        public void run()
                        {
                            Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }
        }
        else if (id == R.id.btn_Search)
        {
            // Unlike the watcher, the search button sends any non-empty text, not only 6-character
            // codes.
            String searchStr = et.getText().toString();
            if (null == searchStr || "".equals(searchStr))
                return;
            StringBuffer fundListRequestBuffer;
            int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
            if (isFilter == 10000)
            {
                fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                // The text becomes ctrlvalue_1; company, start and count are all left empty.
                fundListRequestBuffer.append(searchStr);
                fundListRequestBuffer.append(CODEREQUEST_2);
                fundListRequestBuffer.append(CODEREQUEST_3);
                fundListRequestBuffer.append(CODEREQUEST_4);
                fundListRequestBuffer.append(CODEREQUEST_5);
            }
            else
            {
                fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                fundListRequestBuffer.append(searchStr);
                fundListRequestBuffer.append(CODEREQUEST_2);
                fundListRequestBuffer.append(CODEREQUEST_3);
                fundListRequestBuffer.append(CODEREQUEST_4);
            }

            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), fundListRequestBuffer.toString());

        }
        else if (id == R.id.fund_company_spinner && fundCompanySpinner != null)
        {
            // ComName is null until the company list has arrived.
            fundCompanySpinner.updateSpinner(ComName, SPINNER_TYPE_FUND_COMPANY, this);
        }
    }

    /**
     * Handles the company-list reply from myNetWorkClientTask, rebuilds comList with an
     * all-companies entry first, and opens the dialog or shows a no-data toast.
     */
    @Override
    public void receiveData(StuffBaseStruct stuff, NetWorkClientTask task)
    {
        if (stuff instanceof StuffTableStruct)
        {
            StuffTableStruct data = (StuffTableStruct) stuff;
            int rowCount = data.getRow();
            int len = comIds.length;
            // These arrays are replaced by data.getData for each column id, so the loop below
            // relies on both columns having at least rowCount entries.
            String[] comNames = new String[rowCount];
            String[] comCodes = new String[rowCount];
            int dataId = 0;
            for (int i = 0; i < len; i++)
            {
                if (i < comIds.length)
                {
                    dataId = comIds[i];
                }
                else
                {
                    continue;
                }
                switch (dataId)
                {
                    case 2623:
                        comNames = data.getData(dataId);
                        break;
                    case 2631:
                        comCodes = data.getData(dataId);
                        break;
                    default:
                        break;
                }
            }

            if (comList == null)
                comList = new ArrayList<KFSJJjjdtxxcx.CompanyItem>();
            comList.clear();
            // With no rows comList stays empty and the toast below is shown instead of a dialog.
            if (rowCount > 0)
            {
                CompanyItem allItem = new CompanyItem();
                allItem.name = "所有公司";//所有基金公司
                allItem.code = "";//所有基金公司代码固定为空
                comList.add(allItem);
                // Server row i becomes comList index i + 1 because of the leading all-companies
                // entry.
                for (int i = 0; i < rowCount; i++)
                {
                    CompanyItem temp = new CompanyItem();
                    temp.name = comNames[i];
                    temp.code = comCodes[i];
                    comList.add(temp);
                }
            }
            // 标记已请求过公司列表
            hasReqCompony = true;
            if (comList.size() != 0 && comList != null)
            {
                showComponyDialog();
            }

            else
            {
                // 无有效信息
                post(new Runnable() {

                    @Override
                    public void run()
                    {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }

    }

    /**
     * Opens the fund detail frame for a tapped row within the model window, with parameters
     * depending on PAGE_TYPE.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View arg1, int i, long id)
    {
        if (model != null && i >= model.scrollPos && i < model.scrollPos + model.rows && model.getCtrlId() == CTRL_ID)
        {
            // Converts the list position to a model row; e.g. scrollPos 40 and position 45 give
            // row 5.
            int offset = model.getScrollPos();
            if (offset > 0)
            {
                i -= offset;
            }
            FundDTParam fundParam = new FundDTParam();
            // 基金代码固定显示
            fundParam.fundCode = model.getValueById(i, 2606);
            EQAction action = new EQGotoFrameAction(1, 3825);
            EQGotoParam param;
            // The info page passes only the fund code; the entrust page passes the full row.
            if (PAGE_TYPE == PAGE_TYPE_JJXXCX)
            {
                param = new EQGotoParam(12, fundParam);
            }
            else
            {
                // 显示全部参数
                fundParam.fundName = model.getValueById(i, 2607);
                fundParam.dailyAmount = model.getValueById(i, 3619);
                fundParam.amountStep = model.getValueById(i, 3620);
                fundParam.netValue = model.getValueById(i, 3711);
                FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
                // 开启该配置时取交易账户
                if(functionManager != null && functionManager.getInt("jjdt_dj_is_need_wtbh", 0) == 10000){
                    fundParam.benefitType = model.getValueById(i, 2135);
                }else{
                    fundParam.benefitType = model.getValueById(i, 3682);
                }
                fundParam.minAmount = model.getValueById(i, 2624);
                fundParam.zhcpf = model.getValueById(i, 3684);
                fundParam.investPeriod = model.getValueById(i, 2632);
                // 取“|”之后的部分
                if (!"--".equals(fundParam.investPeriod))
                {
                    // E.g. "a|b" keeps "b"; a value with no "|" is left unchanged.
                    String[] invest = fundParam.investPeriod.split("\\|");
                    if (invest.length > 1)
                    {
                        fundParam.investPeriod = invest[1];
                    }
                }
                fundParam.tradingAccount = model.getValueById(i, 2135);
                fundParam.financialCompany = model.getValueById(i, 2631);

                fundParam.updownRate = model.getValueById(i, 2617);
                fundParam.kkzq = model.getValueById(i, KEY_KKZQ);
                fundParam.tzms = model.getValueById(i, KEY_TZMS);
                fundParam.fcrCode = model.getValueById(i, KEY_FCR_CODE);
                param = new EQGotoParam(12, fundParam);
            }
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }

    /**
     * Spinner selection: clears the code field without triggering the watcher's reset request,
     * stores the company index, updates the spinner label, and requests that company's funds.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id, int whichSpinner)
    {
        if (whichSpinner == SPINNER_TYPE_FUND_COMPANY)
        {
            fundCompanySpinner.dismissPop();
            // Without this guard, clearing a searched code would also send the default first-page
            // request next to the company request below.
            requestWhenClear = false;
            // 清空
            et.setText("");
            requestWhenClear = true;

            // Out-of-range positions leave ComIndex and the table unchanged.
            if (ComName != null && position >= 0 && position < ComName.length)
            {
                ComIndex = position;
                fundCompanySpinner.updateSpinnerText(ComName[position]);
                if (ComCode != null && position >= 0 && position < ComCode.length)
                {

                    // 请求基金代销table类型数据
                    StringBuffer fundListRequestBuffer;
                    int isFilter = MiddlewareProxy.getFunctionManager().getInt("kfsjj_jjdt_filter_jj", 0);
                    if (isFilter == 10000)
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_0);
                        fundListRequestBuffer.append(CODEREQUEST_2).append(ComCode[position]).append(CODEREQUEST_3);
                        fundListRequestBuffer.append(CODEREQUEST_4);
                        fundListRequestBuffer.append(CODEREQUEST_5);

                    }
                    else
                    {
                        fundListRequestBuffer = new StringBuffer(CODEREQUEST_1);
                        fundListRequestBuffer.append(CODEREQUEST_2).append(ComCode[position]).append(CODEREQUEST_3);
                        fundListRequestBuffer.append(CODEREQUEST_4);
                    }
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), fundListRequestBuffer.toString());
                }
            }
        }

    }

}
