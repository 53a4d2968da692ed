/*
 * A scrollable fund subscription table that asks the middleware for a fund list under frame 2604
 * and page 2023. The list can be filtered by a six-character search code, a fund company and, when
 * tab buttons are enabled, a matching-funds flag. Every list request is built by buildRequestStr
 * from the search text, company code, start row and row count. Companies come either from a
 * title-bar button, whose task sends reqctrl 2026 and fills comList for a single-choice dialog, or
 * from FundCompanyClientTask feeding a spinner when the kfsjj_select_company_type switch is 10000.
 * ComName, ComCode and ComIndex are shared by every path that picks a company, and onFinishInflate
 * must run init before clicks, typing or requests touch et and the buttons.
 */
package com.evtanix.android.weituo.kfsjj;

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

import unnamed.AppContext;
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

/**
 * 基金认购
 */
public class KFSJJKeRenGouJJ extends WeiTuoColumnDragableTable implements View.OnClickListener,
        DataReceiver2, DataReceiver3, HexinSpinnerExpandView.SpinnerItemListener {
    /**
     * Frame id sent with every MiddlewareProxy.request in this class, paired with PAGE_ID for the
     * fund list or FUND_COMPANY_PAGE_ID for the company table.
     */
    public static final int FRAME_ID = 2604;

    /**
     * Spinner type passed to updateSpinner and checked in the five-argument onItemClick, so only
     * fund company choices are handled there.
     */
    public static final int SPINNER_TYPE_FUND_COMPANY = 0;

    public static final int PAGE_ID = 2023;

    /**
     * Index of the tab selected at start; it is also the first ButtonOnClick index and the first
     * tag of tabBtnLayout.
     */
    public static final int DEFAULT_SELECTED_INDEX = 0;

    public static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";

    public static final String CODEREQUEST_2 = "\nctrlid_1=36685\nctrlvalue_1=";

    public static final String CODEREQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";

    public static final String CODEREQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";

    public Button btnShaiXuan;

    public LinearLayout btnSearch;

    public EditText et;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public HexinSpinnerView fundCompanySpinner;

    /**
     * Tab labels; each label is also the tag of its TextView, which isTabBtn uses to recognise tab
     * clicks, and index 0 means matching funds.
     */
    public static final String[] SELECT_BTNS = new String[] {
            "匹配基金", "全部基金"
    };

    public int selectTextColor;

    public int unSelectTextColor;

    public LinearLayout tabBtnLayout;

    /**
     * True only when tab buttons exist and the layout tag reads 0. The tag starts as the Integer 0
     * and later becomes a String index, and String.valueOf makes both compare as 0. Without tabs,
     * requests never carry the matching flag.
     */
    private boolean isQueryFitFund() {
        if (tabBtnLayout != null && "0".equals(String.valueOf(tabBtnLayout.getTag()))) {
            return true;
        }
        return false;
    }

    /**
     * Compares the view tag with the tab labels; a view with no tag becomes the string null and
     * never matches.
     */
    private boolean isTabBtn(View v) {
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            if (TextUtils.equals(String.valueOf(v.getTag()), SELECT_BTNS[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Walks one child per label, marks the clicked one selected and the others unselected, and
     * stores the clicked index as a String tag so isQueryFitFund sees it. It then refetches rows 0
     * to 20 for that tab.
     */
    private void handleTabBtnChanged(View clickView) {
        int selectIndex = 0;
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            View child = tabBtnLayout.getChildAt(i);
            if (child instanceof TextView) {
                TextView textview = (TextView) child;
                if (clickView == child) {
                    textview.setSelected(true);
                    textview.setTextColor(selectTextColor);
                    setButtonSelectedState(textview, i, SELECT_BTNS.length, true);
                    selectIndex = i;
                    tabBtnLayout.setTag("" + selectIndex);
                }
                else {
                    textview.setSelected(false);
                    textview.setTextColor(unSelectTextColor);
                    setButtonSelectedState(textview, i, SELECT_BTNS.length, false);
                }
            }
        }
        request4Choice(selectIndex);
    }

    /**
     * 按所选标签重新请求基金列表
     * @param selectIndex 当前选择的标签 0--匹配基金 1--全部基金
     */
    private void request4Choice(int selectIndex) {
        // Falls back to an empty company code when no company list has arrived or ComIndex is past
        // its end.
        String comCode = "";
        if (ComCode != null && ComIndex < ComCode.length) {
            comCode = ComCode[ComIndex];
        }
        // Uses selectIndex directly, so the flag follows the tab just clicked; e.g. selectIndex 1
        // sends start 0, count 20 and no field 36696.
        String tipString = buildRequestStr(et.getText().toString(), comCode, "0", "20", selectIndex == 0);
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
    }

    /**
     * Sort settings, overwritten from preferences by refreshSortId during init; getRequestText
     * puts this default back when the stored value is null.
     */
    public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";

    /**
     * 公司数据
     */
    public List<FundCompanyInfo> comList = null;

    /**
     * Dialog listener created once in init and reused by every company dialog, so its index
     * carries over between dialogs.
     */
    public ButtonOnClick buttonOnClick;

    /**
     * Parallel arrays: ComName[i] is shown to the user and ComCode[i] is sent as field 36685.
     * ComIndex points into both and is checked against the ComCode length before reading.
     */
    public String[] ComName;

    public String[] ComCode;

    public int ComIndex = 0;

    /**
     * Set while the search text is shorter than six characters. A six-character request fires only
     * while it is set and then clears it, so reaching six characters sends one request until the
     * text is shortened again.
     */
    public boolean enlager = false;

    /**
     * Set by afterModelDataUpdate when data arrived while the search box held text; clearing the
     * box afterwards reloads the unfiltered first page once.
     */
    public boolean hasSearch = false;

    /**
     * Becomes true once the reqctrl 2026 company table arrives; after that the title button shows
     * the cached list instead of asking again.
     */
    public boolean hasReqCompony = false;

    /**
     * Guards request so the first unfiltered fund page is fetched only once per instance when the
     * spinner is not used.
     */
    public boolean hasReqFirst = false;

    /**
     * Created on the first title-button click. ButtonOnClick and showComponyDialog return early
     * while it is null.
     */
    public myNetWorkClientTask mNetWorkClient;

    /**
     * Read from the kfsjj_select_company_type switch. When true, the spinner replaces the title
     * button and code searches leave the chosen company out.
     */
    public boolean isSelectCompanyType = false;

    public class myNetWorkClientTask extends NetWorkClientTask {
        public myNetWorkClientTask() {

        }

        @Override
        public void request() {
            // Asks for the company table with reqctrl 2026; onClick registers this view as the
            // task's delegate before calling this, so the reply reaches receiveData.
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, "reqctrl=2026");
        }

    }
    
	
    /**
     * Builds the reqctrl 2027 request: 36676 search code, 36685 company code, 36694 start row,
     * 36695 row count, and 36696 set to 1 only for matching funds. Empty begin and count strings
     * are sent as they are; e.g. a company change sends 36694 and 36695 empty.
     */
    private String buildRequestStr(String searchCode,String companyCode, String begin,
            String count, boolean queryFitFund) {
        RequestParams params = RequestParamFactory.create
                (ParamEnum.Reqctrl, "2027");
        params.put(36676 , searchCode);
        params.put(36685 , companyCode);
        params.put(36694 , begin);
        params.put(36695 , count);
        if (queryFitFund) {
            params.put(36696 , "1");
        }
        return params.parseString();
    }
    
    public class FundCompanyInfo {
        public String companyName;

        public String companyCode;

    }

    /**
     * 下拉列表选择改变事件。
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        /**
         * Last chosen company position; the constructor seeds it with the default and a cancel
         * resets it to ComIndex.
         */
        public int index;

        public ButtonOnClick(int i) {
            index = i;// 自动保存上次的状态
        }

        public void onClick(DialogInterface dialog, int whichButton) {
            if(mNetWorkClient == null){
                return;
            }
            // Non-negative values are positions in the single-choice list; negative values are the
            // dialog's button constants.
            if (whichButton >= 0) {
                index = whichButton;
                if (ComCode != null) {
                    ComIndex = index;
                    reductionListPosition();
                    String searchCode = et.getText().toString();
                    // Keeps the current search text but leaves start and count empty when
                    // switching company.
                    String tipString = buildRequestStr(searchCode, ComCode[index],
                            "", "", isQueryFitFund());
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
                }
            } else {
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {

                }
                else if (whichButton == DialogInterface.BUTTON_NEGATIVE) {
                    // Cancel brings the index back to the company actually in use, so the listener
                    // does not keep a choice that was never applied.
                    index = ComIndex;
                }
            }
        }
    }

    public KFSJJKeRenGouJJ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJKeRenGouJJ(Context context) {
        super(context);
    }

    /**
     * Column ids read by receiveData from the company table: 2623 for names, 2631 for codes.
     */
    public final int[] comIds = {
            2623,// 公司名称
            2631 // 公司代码
    };

    /**
     * Fetches the company table for spinner mode, fills ComName and ComCode directly, and then
     * requests the fund list for the current company.
     */
    public class FundCompanyClientTask extends NetWorkClientTask {

        /*
         * 公司代码
         */
        public final static int DATA_ID_COMPANY_CODE = 2631;

        /*
         * 公司名称
         */
        public final static int DATA_ID_COMPANY_NAME = 2623;

        public final static int FUND_COMPANY_PAGE_ID = 22523;

        private FundCompanyClientTask() {
        }

        /**
         * 请求
         */
        public void request() {
            MiddlewareProxy.request(FRAME_ID, FUND_COMPANY_PAGE_ID, instanceId, "");
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            super.receive(stuff);
            // Non-table replies end here after the base handling, so the arrays keep their old
            // values.
            if (!(stuff instanceof StuffTableStruct)) {
                return;
            }
            StuffTableStruct tableData = (StuffTableStruct) stuff;
            ComName = tableData.getData(DATA_ID_COMPANY_NAME);
            ComCode = tableData.getData(DATA_ID_COMPANY_CODE);
            if (ComName != null && ComName.length > 0 && ComCode != null && ComCode.length > 0) {
                // Resets an index the new list cannot hold; e.g. ComIndex 5 against 3 names goes
                // back to 0, so both array reads below stay in bounds.
                if (ComIndex >= ComName.length || ComIndex >= ComCode.length) {
                    ComIndex = 0;
                }
                // The spinner text is set through post, so it runs from the view's UI message
                // queue.
                post(new Runnable() {
                    public void run() {
                        fundCompanySpinner.updateSpinnerText(ComName[ComIndex]);
                    }
                });
                // The search text is sent empty here, so this reply reloads the company's list
                // without any typed code.
                String tipString = buildRequestStr("", ComCode[ComIndex],
                        "", "", isQueryFitFund());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
            }
        }
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        // Every click first hides the custom keyboard.
        hideSoftKeyboard();
        int id = v.getId();
        if (id == R.id.btnSx) {
            // The first click asks the server for companies; later clicks reuse comList and show a
            // toast when it is empty.
            if (!hasReqCompony) {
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
                    showComponyDialog();// 显示公司选择框
                }
            }
        }
        else if (id == R.id.btn_Search) {// 搜索按钮
            String searchCode = et.getText().toString();
            // An empty search box sends nothing. In spinner mode the company is left out, so a
            // code search covers all companies.
            if (searchCode != null && !"".equals(searchCode)) {
                String comCode = "";
                if (ComCode != null && ComIndex < ComCode.length) {
                    comCode = ComCode[ComIndex];
                }
                String tipString = buildRequestStr(searchCode,
                        isSelectCompanyType ? "" : comCode, "", "", isQueryFitFund());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
            }

        }
        else if (isTabBtn(v)) {// 切换tab按钮事件
            handleTabBtnChanged(v);
            
        } else if (id == R.id.fund_company_spinner) {
            if (fundCompanySpinner != null) {
                fundCompanySpinner.updateSpinner(ComName, SPINNER_TYPE_FUND_COMPANY, this);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // 4444 is the control id that the row click handler checks before opening a product page.
        modeCtrlId = 4444;
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // Function switches count as on only when set to 10000; list_refreshdata_when_scroll turns
        // isRefreshData off.
        if (functionManager != null
                && functionManager.getInt("list_refreshdata_when_scroll", 0) == 10000) {
            isRefreshData = false;
        }
        if (functionManager != null
                && functionManager.getInt("kfsjj_select_company_type", 0) == 10000) {
            isSelectCompanyType = true;
        }
        // init needs the inflated child views, so it runs after the base inflate.
        init();
    }

    public void init() {
        // Loads the saved sort string before any views are wired.
        refreshSortId();
        btnShaiXuan = (Button) findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);
        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);
        // The spinner is looked up only in spinner mode, so fundCompanySpinner stays null
        // otherwise.
        if (isSelectCompanyType) {
            fundCompanySpinner = (HexinSpinnerView) findViewById(R.id.fund_company_spinner);
            fundCompanySpinner.updateSpinnerText(getResources().getString(
                    R.string.kfsjj_fund_company));
            fundCompanySpinner.setOnClickListener(this);
            fundCompanySpinner.setVisibility(View.VISIBLE);
        }
        et = (EditText) findViewById(R.id.et);
        et.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            // Drives requests from typing: a full six-character code triggers a search, and
            // emptying the box after a search reloads the first 20 rows.
            public void afterTextChanged(Editable s) {
                if (et.getText() != null) {
                    String searchCode = et.getText().toString();

                    if (searchCode.length() < 6) {
                        enlager = true;
                    }

                    // requestWhenClear is false while onItemClick clears the box, so a company
                    // change does not also send this reload.
                    if (hasSearch && searchCode.length() == 0 && enlager && requestWhenClear) {
                        hasSearch = false;
                        String comCode = "";
                        if (ComCode != null && ComIndex < ComCode.length) {
                            comCode = ComCode[ComIndex];
                        }
                        String tipString = buildRequestStr(searchCode
                                , comCode, "0", "20", isQueryFitFund());
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
                    }
                    else if (searchCode.length() == 6 && enlager) {
                        enlager = false;
                        String comCode = "";
                        if (ComCode != null && ComIndex < ComCode.length) {
                            comCode = ComCode[ComIndex];
                        }
                        if (isSelectCompanyType) {
                            comCode = "";
                        }
                        String tipString = buildRequestStr(searchCode, comCode,
                                "", "", isQueryFitFund());
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
                    }
                    // Keeps the cursor at the end of the text after every change.
                    et.setSelection(s.length());
                }
            }
        });
        buttonOnClick = new ButtonOnClick(DEFAULT_SELECTED_INDEX);
        initSoftKeyBoard();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        final int DEFAULT_VALUE = 10000;
        // Tab buttons are built only when has_tab_btn_fund_info_query is 0. Its default of 10000
        // means no tabs, and tabBtnLayout then stays null.
        if (functionManager.getInt("has_tab_btn_fund_info_query", DEFAULT_VALUE) == 0) {
            selectTextColor = ThemeManager.getColor(getContext(),
                    R.color.buttorbar_selectTextColor);
            unSelectTextColor = ThemeManager.getColor(getContext(),
                    R.color.buttorbar_unSelectTextColor);

            tabBtnLayout = (LinearLayout) findViewById(R.id.tab_btn_layout);
            // The tag starts as the Integer 0, which isQueryFitFund reads as matching funds.
            tabBtnLayout.setTag(DEFAULT_SELECTED_INDEX);
            initTabBtn(tabBtnLayout);
        }
    }

    private void initTabBtn(ViewGroup parent) {

        // Skips building when the layout already holds one child per label, so a repeated init
        // adds no duplicates.
        if (parent.getChildCount() == SELECT_BTNS.length) {
            return;
        }
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            TextView textview = new TextView(getContext());
            textview.setSingleLine();
            textview.setText(SELECT_BTNS[i]);
            textview.setTag(SELECT_BTNS[i]);

            textview.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().
                    getDimensionPixelSize(R.dimen.common_pagenavi_normal_textsize));// 设置文字大小
            if (i == DEFAULT_SELECTED_INDEX) {
                textview.setSelected(true);

                textview.setTextColor(selectTextColor);
                setButtonSelectedState(textview, DEFAULT_SELECTED_INDEX, SELECT_BTNS.length, true);
            }
            else {
                textview.setTextColor(unSelectTextColor);
                textview.setSelected(false);
                setButtonSelectedState(textview, i, SELECT_BTNS.length, false);
            }
            textview.setOnClickListener(this);
            textview.setGravity(Gravity.CENTER);
            int tb_padding = DensityUtils2.dip2px(3.0F);
            textview.setPadding(tb_padding, textview.getPaddingTop(), tb_padding,
                    textview.getPaddingBottom());
            parent.addView(textview, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Picks a background by position: index 0 gets the left piece and the last index gets the
     * right piece. With two labels every button is covered; a middle index would keep its current
     * background.
     */
    private void setButtonSelectedState(TextView textview, int index, int count,
            boolean selected) {
        if (textview == null) {
            return;
        }
        if (index == 0) {
            if (selected) {
                textview.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_left_click));
            }
            else {
                textview.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_left_normal));
            }
        }
        else if (index == count - 1) {
            if (selected) {
                textview.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_right_click));
            }
            else {
                textview.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_right_normal));
            }
        }
    }

    /**
     * Binds the custom keyboard to the search box. It is hidden on clicks and data updates,
     * dismissed on background and released on remove.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(et, 0);
        mSoftKeyboard.registerEditState(editState);
    }

    @Override
    public String getNoDataTipStr() {
        return "没有查询到符合条件的基金";
    }

    /**
     * Runs after new table data; recording whether text was present lets afterTextChanged tell
     * when an emptied box needs a reload.
     */
    @Override
    public void afterModelDataUpdate() {
        hideSoftKeyboard();
        if ((et != null) && (!TextUtils.isEmpty(et.getText().toString()))) {
            hasSearch = true;
        }
        else {
            hasSearch = false;
        }
    }


    /**
     * Turned off only around the programmatic clear in onItemClick.
     */
    public boolean requestWhenClear = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int type) {
        if (type == SPINNER_TYPE_FUND_COMPANY) {
            fundCompanySpinner.dismissPop();
            /**
             * 清空输入框时不触发文本监听中的请求
             */
            requestWhenClear = false;
            // Clears the search box so the new company's list is not filtered by an old code.
            et.setText("");
            requestWhenClear = true;
            // The position is checked against both arrays before use.
            if (ComName != null && position >= 0 && position < ComName.length) {
                ComIndex = position;
                fundCompanySpinner.updateSpinnerText(ComName[position]);
                if (ComCode != null && position >= 0 && position < ComCode.length) {
                    String tipString = buildRequestStr("", ComCode[position], "", "",
                            isQueryFitFund());
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
                }
            }
        }
    }

    /**
     * Rebuilds ComName and ComCode from comList on the UI queue and opens the dialog with ComIndex
     * preselected; nothing happens while mNetWorkClient is null.
     */
    public void showComponyDialog() {
        if (comList != null) {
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
                    DialogFactory.createSingleChoiceDialog(getContext(),
                            "请选择公司", ComName, "取消", ComIndex, buttonOnClick).show();
                }
            });
        }
    }

    @Override
    public void receiveData(StuffBaseStruct stuff, NetWorkClientTask task) {
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct tableData = (StuffTableStruct) stuff;
            int row = tableData.getRow();
            int length = comIds.length;
            String[] comName = new String[row];
            String[] comCode = new String[row];
            // Reads only the two ids in comIds; any other key is ignored.
            for (int i = 0; i < length; i++) {
                if (i >= comIds.length) {
                    break;
                }
                int key = comIds[i];
                if (key == 2623) {
                    comName = tableData.getData(key);
                }
                else if (key == 2631) {
                    comCode = tableData.getData(key);
                }
            }

            if (comList == null) {
                comList = new ArrayList<FundCompanyInfo>();
            }

            comList.clear();
            // A non-empty reply gets an extra first entry with an empty code meaning all
            // companies. So a table of 3 rows yields 4 entries, and dialog position 0 sends an
            // empty company code.
            if (row > 0) {
                FundCompanyInfo info = new FundCompanyInfo();
                info.companyName = "所有公司";
                info.companyCode = "";
                comList.add(info);
                for (int i = 0; i < row; i++) {
                    FundCompanyInfo fundCompInfo = new FundCompanyInfo();
                    fundCompInfo.companyName = comName[i];
                    fundCompInfo.companyCode = comCode[i];
                    comList.add(fundCompInfo);
                }
            }
            // Marks companies as fetched even when the table was empty, so later clicks show the
            // toast without asking again.
            hasReqCompony = true;
            if (comList.size() == 0 || comList == null) {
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
     * Builds the paging request that refreshTableItems sends, sized from the list's visible
     * window.
     */
    private String getRequestText() {
        int firstVisPos = 0;// 可见区域第一行数据列表的序号
        int visRows = 20;// 可见区域行数
        if (model != null && model.rows > 0) {
            int firstVisiblePosition = listview.getFirstVisiblePosition();
            int lastVisiblePosition = listview.getLastVisiblePosition();
            // Starts two rows above the first visible row and asks for the visible count plus 28,
            // at least 20; e.g. rows 10 to 19 visible give start 8 and count 37.
            firstVisPos = Math.max(firstVisiblePosition - 2, 0);
            visRows = Math.max(lastVisiblePosition - firstVisiblePosition + 28, 20);
        }
        if (sendToServerMessage == null) {
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }
        HexinApplication app = ((HexinApplication) getContext().getApplicationContext());
        MarketListState marketListState = app.getMarketListState();
        if (marketListState != null) {
            // A position saved by savePageState overrides the computed start; -1 means none was
            // saved.
            if (marketListState.firstVisiblePosition != -1) {
                firstVisPos = marketListState.firstVisiblePosition;
            }
        }
        String comCode = "";
        if (ComCode != null && ComIndex < ComCode.length) {
            comCode = ComCode[ComIndex];
        }
        // Scroll paging keeps the search text, matching how the search itself was requested.
        String searchCode = et.getText().toString();
        // In spinner mode a non-empty code drops the company, as the search button does.
        if (isSelectCompanyType && searchCode.length() > 0) {
            comCode = "";
        }
        return buildRequestStr(searchCode, comCode,
                String.valueOf(firstVisPos), String.valueOf(visRows), isQueryFitFund());
    }

    private void refreshSortId() {
        final String MARKET_LIST_ORDER = "marketOrder";
        // Reads the marketOrder string from the _sp_hexin_table preferences.
        sendToServerMessage = PreferenceHelper.getString(getContext(), "_sp_hexin_table",
                MARKET_LIST_ORDER);
    }

    @Override
    public void handlerTextData(StuffTextStruct stuff) {
        // A text reply with id 0 clears the list and shows its content as a toast.
        if (stuff.getId() == 0) {
            simpleListAdapter.clearData();
            Toast.makeText(getContext(), stuff.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // Detaches the button from its inflated parent so the title bar can host it as its right
        // view, since a view can have only one parent.
        if (btnShaiXuan.getParent() != null) {
            ((ViewGroup) btnShaiXuan.getParent()).removeView(btnShaiXuan);
        }
        if (isSelectCompanyType) {
            btnShaiXuan.setVisibility(GONE);
        }
        title.setRightView(btnShaiXuan);
        title.setEnabled(true);
        title.setRightVisible(true);
        return title;
    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
        if (fundCompanySpinner != null) {
            fundCompanySpinner.dismissPop();
        }
    }

    @Override
    public void onRemove() {
        // Releases the keyboard and removes the company task and this view from InstanceRegistry.
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.unregister(mNetWorkClient);
        mNetWorkClient = null;
        InstanceRegistry.unregister(this);
    }

    @Override
    public void request() {
        // Without a login the user is sent to the trading login and nothing is requested.
        boolean isLogined = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLogined) {
            gotoWeituoLoginFirst();
            return;
        }
        // Spinner mode starts by loading companies, whose reply sends the list request. Otherwise
        // the first page is requested once, with no code or company.
        if (isSelectCompanyType) {
            new FundCompanyClientTask().request();
        } else {
            if (!hasReqFirst) {
                String tipString = buildRequestStr("", "", "0", "20", isQueryFitFund());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), tipString);
                hasReqFirst = true;
            }
        }
    }

    @Override
    public void savePageState() {
        // Saves the first visible row for getRequestText, but only when the list has rows, so an
        // empty list keeps the last saved state.
        MarketListState marketListState = new MarketListState();
        marketListState.firstVisiblePosition = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            HexinApplication app = ((HexinApplication) getContext().getApplicationContext());
            app.setMarketListState(marketListState);
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int vis_first = listview.getFirstVisiblePosition();
        int vis_last = listview.getLastVisiblePosition();
        // Requests a new window only when the visible rows leave the loaded block; e.g. with
        // scrollPos 20 and 40 rows, showing rows 15 to 24 or 55 to 64 triggers it.
        if (vis_first < model.scrollPos
                || (vis_last >= model.scrollPos + model.rows && model.rows > 0)) {
            int instanceId = getInstanceId();
            String requestText = getRequestText();
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, requestText);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (model != null) {
            // Only rows inside the loaded block can be read from the model.
            if (position >= model.scrollPos && position < model.scrollPos + model.rows) {
                int modeId = model.getCtrlId();
                if (modeId == 4444) {
                    int scrollPos = model.getScrollPos();
                    // Converts the list position to a row in the loaded block; e.g. position 25
                    // with scrollPos 20 reads row 5. Column 2606 gives the product code passed to
                    // the navigation action.
                    int rowIndex = scrollPos > 0 ? (position - scrollPos) : position;
                    String productCode = model.getValueById(
                            rowIndex, 2606);
                    EQAction action = new EQGotoPageNaviAction(1, 3200, 3201);
                    EQGotoParam param = new EQGotoParam(0, productCode);
                    action.setParam(param);
                    MiddlewareProxy.executorAction(action);
                }
            }
        }
    }

    private void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask task) {
        // Makes this view the delegate of tasks handed in, so their replies come to receiveData.
        task.registerDataHandleDelegat(this);
    }

    @Override
    public void initTheme() {
        // Reapplies theme colors and backgrounds to the title button and search box after the base
        // theme.
        super.initTheme();
        btnShaiXuan.setTextColor(ThemeManager.getColor(getContext(),
                R.color.titlebar_title_color));
        btnShaiXuan.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.titlebar_item_bg));
        et.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        et.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        et.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_bg));
    }


}
