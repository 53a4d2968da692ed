/*
 * Shows a fund information query page as a draggable-column table. Each request goes through
 * buildRequestStr and MiddlewareProxy.request under FRAME_ID and PAGE_ID; it carries a search code
 * of up to six characters, the chosen company code, a row offset and count, and, when the first
 * tab is active, a match flag. Typing, the search button, tab clicks, the company dialog and list
 * scrolling all build such a request. The company list is fetched once by myNetWorkClientTask.
 * receiveData turns the reply into comList with a leading all-companies entry, and
 * showComponyDialog copies it into the ComName and ComCode arrays that later requests read through
 * ComIndex. Clicking a row checks a status cell and then either shows a toast or opens a purchase
 * page for that fund code.
 */
package com.evtanix.android.weituo.kfsjj;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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

import unnamed.DensityUtils2;
import unnamed.QsInfoManager;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.PreferenceHelper;
import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.MarketListState;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 基金信息查询
 */
public class KFSJJjjxxcx extends WeiTuoColumnDragableTable 
implements View.OnClickListener,DataReceiver2,DataReceiver3{

    /**
     * 定义常量
     */
    public static final int PAGE_ID = 2036;
    /**
     * Passed with getInstanceId() on every table request from this page, including the company
     * list request in myNetWorkClientTask.
     */
    public static final int FRAME_ID = 2604;
    /**
     * The initial tab index. It is also stored as a string tag on tabBtnLayout, and isQueryFitFund
     * compares that tag with "0".
     */
    public static final int DEFAULT_SELECTED_INDEX = 0;
    /**
     * Tab labels, which double as the view tags that let isTabBtn recognise a tab click in
     * onClick's default branch. Index 0 is the match tab, so the order matters.
     */
    public static final String[] SELECT_BTNS = { "匹配基金", "全部基金" };
    
    public static final  String CODEREQUEST_1="reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    public static final String CODEREQUEST_2="\nctrlid_1=36685\nctrlvalue_1=";
    public static final String CODEREQUEST_3="\nctrlid_2=36694\nctrlvalue_2=";
    public static final String CODEREQUEST_4="\nctrlid_3=36695\nctrlvalue_3=";
    /**
     * Column ids that receiveData reads from the company reply: 2623 fills the names and 2631
     * fills the codes.
     */
    public final int[] comIds = {2623,2631};
    
    /**
     * 网络请求
     */
    public myNetWorkClientTask mNetWorkClient;
    public String isValue[][]=null;
    public LinearLayout btnSearch;//搜索框
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public Button btnShaiXuan;//筛选选框
    public EditText et;
    public ButtonOnClick buttonOnClick;
    public String content;
    /**
     * The default sort text. refreshSortId replaces it with a stored preference, and
     * getRequestText puts this default back if the field is null.
     */
    public String sendToServerMessage = "sortorder=" + "0" + "\nmarketId=" + "0" + "\nsortid=" + "34818";
    /**
     * Parallel to ComCode and rebuilt from comList in showComponyDialog. Index 0 is the
     * all-companies entry.
     */
    public String ComName[];
    /**
     * Each entry is the company code sent for that dialog index. The all-companies entry has an
     * empty code, so choosing it sends no company filter.
     */
    public String ComCode[];
    public List<CompanyInfo> comList = null;
    /**
     * The dialog index of the selected company. It starts at 0, which is the all-companies entry
     * once the list has loaded.
     */
    public int ComIndex = 0;
    /**
     * Set whenever the search text is shorter than six characters. Only then does reaching six
     * characters send a request, or clearing the box reload the list.
     */
    public boolean enlager = false;
    /**
     * Set after a table update while the search box holds text. It lets the text watcher reload
     * the unfiltered list once when the box is emptied.
     */
    public boolean hasSearch = false;
    /**
     * True once a company reply has been processed. After that, the filter button reuses comList
     * instead of requesting the list again.
     */
    public boolean hasReqCompony = false;
    /**
     * Makes request() send the first page of 20 rows only once per instance.
     */
    public boolean hasReqFirst=false;
    public int unSelectTextColor;
    public int selectTextColor;
    public LinearLayout tabBtnLayout;

    public KFSJJjjxxcx(Context context) {
        super(context);
    }

    public KFSJJjjxxcx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 保持页面排序一致
     */
    private void refreshSortId() {
        // Loads the sort text stored under "marketOrder" in the "_sp_hexin_table" preferences, so
        // this table follows the saved ordering.
        sendToServerMessage = PreferenceHelper.getString(getContext(), "_sp_hexin_table", "marketOrder");
    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask task) {
        // Makes this page the data handler for network tasks the framework hands to it.
        task.registerDataHandleDelegat(this);
    }

    @Override
    public void afterModelDataUpdate() {

        // Runs after each table update: it hides the custom keyboard and records whether a search
        // is on screen.
        mSoftKeyboard.hideKeyboard();
        if (et.getText().toString() != null && !"".equals(et.getText().toString())) {
            hasSearch = true;
        }
        else {
            hasSearch = false;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        // The button was inflated inside this layout. It must be detached from its parent before
        // the title bar can host it, because an Android view can have only one parent.
        if (btnShaiXuan.getParent() != null) {
            ((ViewGroup) btnShaiXuan.getParent()).removeView(btnShaiXuan);
        }
        ts.setCustomView(btnShaiXuan);
        ts.setBackVisible(true);
        ts.setRightVisible(true);
        return ts;
    }

    @Override
    public void handlerTextData(StuffTextStruct textstruff) {
        // A text reply with id 0 empties the table and shows the reply text as a short toast.
        if (textstruff.getId() == 0) {
            this.simpleListAdapter.clearData();
            Toast.makeText(getContext(), textstruff.getContent(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Called last from onFinishInflate, once the child views exist to be looked up.
     */
    public void init() {
        refreshSortId();
        btnShaiXuan = (Button) findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);
        btnSearch = (LinearLayout) findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);
        et = (EditText) findViewById(R.id.et);
        // TYPE_NULL keeps the system keyboard from opening. Input comes from the
        // HexinCommonSoftKeyboard bound in initSoftKeyBoard.
        et.setInputType(InputType.TYPE_NULL);
        // Caps input at six characters; the watcher treats a length of exactly six as a complete
        // fund code.
        et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (et.getText() != null) {
                    String is = et.getText().toString();

                    // Any shorter length re-arms enlager, so the next six-character code triggers
                    // a search.
                    if (is.length() < 6) {
                        enlager = true;
                    }
                    // Clearing the box after a search reloads the first 20 rows with no search
                    // text. Example: typing "000001" sends a search and clears enlager; deleting
                    // one character sets enlager again; at length 0, with hasSearch true, the
                    // reload fires and hasSearch resets.
                    if ((hasSearch) && (is.length() == 0) && (enlager)) {
                        hasSearch = false;
                        String code = "";
                        // Before the company list has loaded, ComCode is null, so the request goes
                        // out with an empty company.
                        if (ComCode != null && ComIndex < ComCode.length)
                            code = ComCode[ComIndex];
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(),
                                buildRequestStr("", code, "0", "20", isQueryFitFund()));
                    }
                    else if (is.length() == 6 && enlager) {
                        enlager = false;
                        String com = "";
                        if (ComCode != null && ComIndex < ComCode.length)
                            com = ComCode[ComIndex];

                        String content = buildRequestStr(is, com, "", "", isQueryFitFund());
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), content);
                    }
                    // Keeps the cursor at the end of the text after every change.
                    et.setSelection(s.length());
                }

            }
        });
        // The listener shared by every company dialog. It starts at index 0.
        buttonOnClick = new ButtonOnClick(DEFAULT_SELECTED_INDEX);
        initSoftKeyBoard();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        btnShaiXuan.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg));
        btnShaiXuan.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        et.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        et.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        et.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        // initTabBtn and handleTabBtnChanged read these two colours when styling the tab labels.
        selectTextColor = ThemeManager.getColor(getContext(), R.color.buttorbar_selectTextColor);
        unSelectTextColor = ThemeManager.getColor(getContext(), R.color.buttorbar_unSelectTextColor);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // Closes the custom keyboard when the page goes to the background.
        mSoftKeyboard.dismissKeyboard();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnSx:
            {
                // On the first click, a company task sends "reqctrl=2026"; its reply arrives in
                // receiveData, which opens the dialog. Later clicks show the dialog from the
                // cached comList, or a toast if it is empty.
                mSoftKeyboard.hideKeyboard();
                if (!this.hasReqCompony) {
                    mNetWorkClient = new myNetWorkClientTask();
                    mNetWorkClient.registerDataHandleDelegat(this);
                    mNetWorkClient.request();

                }
                else {
                    if (comList != null && comList.size() != 0) {
                        showComponyDialog();
                    }
                    else {
                        this.post(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
                break;
            case R.id.btn_Search:
            {
                // Searches whatever text is present, even if shorter than six characters, under
                // the current company. An empty box sends nothing.
                mSoftKeyboard.hideKeyboard();
                String str = et.getText().toString();
                String com = "";
                if (str != null) {
                    if (!"".equals(str)) {
                        if (ComCode != null && ComIndex < ComCode.length) {
                            com = ComCode[ComIndex];
                        }
                        String content2 = buildRequestStr(str, com, "", "", isQueryFitFund());
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), content2);
                    }
                }
            }
                break;
            default:
                // Tab labels are created in initTabBtn with their label text as the tag.
                if (isTabBtn(v)) {
                    handleTabBtnChanged(v);
                }
                break;
        }
       
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onItemClick only acts on models whose control id equals this value.
        this.modeCtrlId = 4444;
        FunctionManager functionManager =MiddlewareProxy.getFunctionManager();
        if(functionManager != null){
            int tableSwitch = functionManager.getInt("list_refreshdata_when_scroll", 0);
            // If the config value "list_refreshdata_when_scroll" is 10000, the inherited
            // isRefreshData flag is turned off.
            if (tableSwitch == 10000) {
                isRefreshData = false;
            }
        }
        
        if (mFilterIds != null) {
            mFilterIds.add(getResources().getInteger(R.integer.kfsjjxxcx_filter_code));
        }
        this.init();
    }
    
    @Override
    public void onForeground() {
        super.onForeground();
        // Tabs appear only when the config value "has_tab_btn_fund_info_query" is 0. With the
        // default of 10000, tabBtnLayout stays null, isQueryFitFund returns false, and requests
        // never carry the match flag.
        if(MiddlewareProxy.getFunctionManager().getInt("has_tab_btn_fund_info_query",10000)==0){
            tabBtnLayout = (LinearLayout) findViewById(R.id.tab_btn_layout);
            initTabBtn(tabBtnLayout);
            
            // The tag is set only the first time, so the selected tab survives returning to the
            // foreground.
            if(tabBtnLayout.getTag()==null){
                tabBtnLayout.setTag(""+DEFAULT_SELECTED_INDEX);
            }
        }
    }
    
    private void initTabBtn(ViewGroup container) {
        // Returns early once the labels exist, so repeated onForeground calls do not add
        // duplicates.
        if (container.getChildCount() == SELECT_BTNS.length) {
            return;
        }
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            TextView button = new TextView(getContext());
            button.setSingleLine();
            button.setText(SELECT_BTNS[i]);
            button.setTag(SELECT_BTNS[i]);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.common_pagenavi_normal_textsize));
            // The first label starts selected, matching the default tag of "0".
            if (i == 0) {
                button.setSelected(true);
                button.setTextColor(selectTextColor);
                setButtonSelectedState(button, 0, SELECT_BTNS.length, true);
            }
            else {
                button.setTextColor(unSelectTextColor);
                button.setSelected(false);
                setButtonSelectedState(button, i, SELECT_BTNS.length, false);
            }
            button.setOnClickListener(this);
            button.setGravity(Gravity.CENTER);
            // Adds 3 dp of horizontal padding and keeps the existing vertical padding.
            int padding = DensityUtils2.dipToPx(3.0F);
            button.setPadding(padding, button.getPaddingTop(), padding, button.getPaddingBottom());
            container.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * 当前选中的是否为匹配基金标签
     */
    private boolean isQueryFitFund() {
        // Returns true only when the tab layout exists and its tag is "0". A null layout gives
        // false.
        return tabBtnLayout != null && "0".equals(String.valueOf(tabBtnLayout.getTag()));
    }
    
    private boolean isTabBtn(View v) {
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            if (TextUtils.equals(String.valueOf(v.getTag()), SELECT_BTNS[i])) {
                return true;
            }
        }
        return false;
    }
    
    private void handleTabBtnChanged(View clickView) {
        // Stays 0 if the clicked view is not among the tab layout's children.
        int selectIndex = DEFAULT_SELECTED_INDEX;
        for (int i = 0; i < SELECT_BTNS.length; i++) {
            View view = tabBtnLayout.getChildAt(i);
            if (view instanceof TextView) {
                TextView button = (TextView) view;
                if (clickView == view) {
                    button.setSelected(true);
                    selectIndex = i;
                    button.setTextColor(selectTextColor);
                    setButtonSelectedState(button, i, SELECT_BTNS.length, true);
                    // Stores the index as a string, which isQueryFitFund reads for later requests.
                    tabBtnLayout.setTag(i+"");
                }
                else {
                    button.setSelected(false);
                    button.setTextColor(unSelectTextColor);
                    setButtonSelectedState(button, i, SELECT_BTNS.length, false);
                }
            }
        }
        request4Choice(selectIndex);
    }
    /**
     * Reloads the first 20 rows with the current text and company. It uses the clicked index
     * directly, so index 0 adds the match flag.
     */
    private void request4Choice(int selectIndex) {
        
        String code = "";
        if (ComCode != null && ComIndex < ComCode.length) {
            code = ComCode[ComIndex];
        }
        boolean isFitFund = selectIndex == 0;
        
        String str = et.getText().toString();
        
        String content = buildRequestStr(str, code, "0", "20", isFitFund);
        
        
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), content);
    }
    
    /**
     * Picks the left-end background for index 0 and the right-end background for the last index.
     * With the two labels in SELECT_BTNS, those cover both tabs; any middle index keeps its
     * background.
     */
    private void setButtonSelectedState(TextView mButton, int mCloumnIndex, int btnNum, boolean isSelected) {
        if (null == mButton) {
            return;
        }
        if (mCloumnIndex == 0) {
            if (isSelected) {
                mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_left_click));
            }
            else {
                mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_left_normal));
            }
        }
        else if (mCloumnIndex == btnNum - 1) {
            if (isSelected) {
                mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_right_click));
            }
            else {
                mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.gznhg_buttonbar_right_normal));
            }
        }
    }

    /**
     * 点击列表项，根据基金状态跳转到对应页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View paramView, int paramInt, long id) {
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager(); 
        // When the config value "kfsjj_jjxx_not_jump" is 10000, row clicks do nothing.
        if (functionManager != null && functionManager.getInt("kfsjj_jjxx_not_jump", 0) == 10000) {
            return;
        }
        if (model != null) {
            // Only rows inside the loaded window [scrollPos, scrollPos + rows) are handled.
            if (paramInt >= model.scrollPos && (paramInt < model.scrollPos + model.rows)) {

                if (model.getCtrlId() == 4444) {
                    int scroPos = model.getScrollPos();
                    // Converts the list position into a row of the loaded window. Example: with
                    // scrollPos 40, clicking position 45 reads model row 5.
                    if (scroPos > 0) {
                        paramInt -= scroPos;
                    }
                    String cellValue = "";
                    // The status cell is column 2001, or column 2002 when qsId is "85".
                    int ctrlId = 2001;
                    if ("85".equals(QsInfoManager.getInstance().qsId)) {
                        ctrlId = 2002;
                    }
                    cellValue = model
                            .getValueById(paramInt, ctrlId);
                    // Status values 3, 4, 5, 9 and "a" block purchase with a toast. When qsId is
                    // "39", status 0 is blocked too.
                    if (("3".equals(cellValue)) || ("4".equals(cellValue)) || "5".equals(cellValue)
                            || "9".equals(cellValue) || "a".equals(cellValue)) {
                        Toast.makeText(getContext(), "当前基金状态无法申购", Toast.LENGTH_SHORT).show();
                    }
                    else if ("39".equals(QsInfoManager.getInstance().qsId) && "0".equals(cellValue)) {
                        Toast.makeText(getContext(), "当前基金状态无法申购", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        String jijinDaima = model.getValueById(
                                paramInt, 2606);
                        // Status "1" navigates to page 3201 and every other allowed status to
                        // 2633. The fund code from column 2606 goes along as the navigation
                        // parameter.
                        int modelPageId = 3201;
                        if ("1".equals(cellValue)) {
                            modelPageId = 3201;
                        }
                        else {
                            modelPageId = 2633;
                        }
                        EQAction eqaction = new EQGotoPageNaviAction(1, 3200,
                                modelPageId);
                        eqaction.setParam(new EQGotoParam(0, jijinDaima));
                        MiddlewareProxy.executorAction(eqaction);
                        return;
                    }
                }
            }
        }

    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the keyboard and unregisters both the company task and this page; the keyboard
        // and task fields become null.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.unregister(mNetWorkClient);
        mNetWorkClient = null;
        InstanceRegistry.unregister(this);
    }

    @Override
    public void receiveData(StuffBaseStruct baseStruct, NetWorkClientTask handler) {
        // Only table replies are handled here, and in this class they come from the company list
        // request.
        if (baseStruct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) baseStruct;
            int row = tableStruct.getRow();
            int checkLenth = comIds.length;
            // The fallback arrays are sized to the reply's row count; the columns named in comIds
            // replace them when present.
            String[] cNa = new String[row];
            String[] cCo = new String[row];
            for (int j = 0; j < checkLenth; j++) {
                if (j >= comIds.length) {
                    break;
                }
                int tempId = comIds[j];
                if (tempId == 2623) {
                    cNa = tableStruct.getData(tempId);
                }
                else if (tempId == 2631) {
                    cCo = tableStruct.getData(tempId);
                }
            }

            if (comList == null) {
                comList = new ArrayList<CompanyInfo>();
            }
            comList.clear();
            // A non-empty reply gets an all-companies entry with an empty code first, so dialog
            // index i + 1 maps to reply row i. Example: a reply with 3 companies gives comList 4
            // entries. An empty reply leaves the list empty and shows the toast.
            if(row>0){
                CompanyInfo all = new CompanyInfo();
                all.companyName="所有公司";
                all.companyCode="";
                //增加一个代表所有公司的项目
                comList.add(all);
                for (int i = 0; i < row; i++) {
                    CompanyInfo companyInfo = new CompanyInfo();
                    companyInfo.companyName = cNa[i];
                    companyInfo.companyCode = cCo[i];
                    comList.add(companyInfo);
                }
            }
            // Set before the dialog opens, so later filter clicks reuse comList instead of
            // requesting it again.
            hasReqCompony = true;
            if (comList.size() == 0 || comList == null) {
                this.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "无基金产品信息", Toast.LENGTH_SHORT).show();
                    }
                });

            }
            else {

                showComponyDialog();
            }

            return;
        }
    }

    @Override
    public void refreshTableItems() {
        // Requests a new data window when the visible rows leave the loaded range. Example: with
        // scrollPos 0 and rows 20, a last visible position of 20 triggers a request.
        if (model == null) {
            return;
        }
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        if (firstVisiblePosition < model.scrollPos || (lastVisiblePosition >= model.scrollPos + model.rows
                && model.rows > 0)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
    }

    /**
     * 获得当前可见区域附近纪录的请求文本
     */
    private String getRequestText() {
        // The window starts two rows above the first visible row and covers the visible count plus
        // 28 rows, but never fewer than 20. Example: visible rows 30 to 39 give minRow 28 and
        // maxRow max(9 + 28, 20) = 37.
        int maxRow = 20;
        int minRow = 0;
        if (model != null && model.rows > 0) {
            int lastIndex = listview.getLastVisiblePosition();
            int firstIndex = listview.getFirstVisiblePosition();
            minRow = Math.max(firstIndex - 2, 0);
            maxRow = Math.max(lastIndex - firstIndex + 28, 20);
        }
        if (sendToServerMessage == null) {
            sendToServerMessage = "sortorder=" + "0" + "\nmarketId=" + "0" + "\nsortid=" + "34818";
        }

        HexinApplication application = (HexinApplication) getContext().getApplicationContext();
        MarketListState marketListState = application.getMarketListState();
        // A saved position in the application-wide MarketListState overrides the start row, unless
        // it is -1.
        if (null != marketListState && marketListState.position != -1) {
            minRow = marketListState.position;
        }

        String code = "";
        if (ComCode != null && ComCode.length >= ComIndex) {
            code = ComCode[ComIndex];
        }

        String content = buildRequestStr( "", code, String.valueOf(minRow), String.valueOf(maxRow), isQueryFitFund());
        return content;
    }

    @Override
    public void request() {
        // Goes to the trading login if there is no login; otherwise sends the first page of 20
        // rows for all companies.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        }
        else {
            if(!hasReqFirst){
                String content2 = buildRequestStr("", "", "0", "20", isQueryFitFund());
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), content2);
                hasReqFirst=true;
            }
            
        }
    }

    @Override
    public void savePageState() {
        // Stores the first visible position application-wide, but only when the list has rows;
        // getRequestText later uses it as the start row.
        MarketListState mls = new MarketListState();
        mls.position = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0)
            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(mls);
    }

    /**
     * Handles the company dialog. Its index tracks the last choice.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        public int index;

        public ButtonOnClick(int i) {
            index = i;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Ignores dialog clicks when there is no company task, for example after onRemove has
            // cleared it.
            if (mNetWorkClient == null)
                return;

            // A non-negative value is a list item: it becomes ComIndex, the list position is
            // reset, and the current text is searched under that company's code.
            if (which >= 0) {
                index = which;
                if (ComCode != null) {
                    ComIndex = index;
                    reductionListPosition();
                    String str = et.getText().toString();
                    String content = buildRequestStr(str, ComCode[index], "", "", isQueryFitFund());
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), content);
                }
            }
            else {
                // 上次记忆的
                if (which == DialogInterface.BUTTON_NEGATIVE) {
                    // The cancel button resets the index to the last chosen company.
                    index = ComIndex;
                }
            }
        }
    }

    /**
     * Runs through post so the dialog is built from the view's message queue. ComName and ComCode
     * are rebuilt every time so their indexes stay aligned with comList, and the dialog preselects
     * ComIndex.
     */
    public void showComponyDialog() {
        if (comList != null) {
            this.post(new Runnable() {

                @Override
                public void run() {
                    ComName = new String[comList.size()];
                    ComCode = new String[comList.size()];
                    for (int i = 0; i < ComName.length; i++) {
                        ComName[i] = comList.get(i).companyName;
                        ComCode[i] = comList.get(i).companyCode;
                    }

                    Dialog dialog = DialogFactory.createSingleChoiceDialog(getContext(), "请选择公司", ComName, "取消", ComIndex,
                            buttonOnClick);
                    dialog.show();
                }
            });
        }
    }

    /**
     * One entry of the company dialog; an empty code stands for all companies.
     */
    public class CompanyInfo {
        public String companyName;
        public String companyCode;
    }

    /**
     * Sends the company list request with the task's own instance id, so the reply reaches
     * handlers registered on this task; init's filter click registers this page.
     */
    public class myNetWorkClientTask extends NetWorkClientTask {
        @Override
        public void request() {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, instanceId, "reqctrl=2026");
        }
    }

    @Override
    public String getNoDataTipStr() {
        return "没有查询到符合条件的基金";
    }

    private void initSoftKeyBoard() {
        // Binds the custom keyboard to the search box; hideKeyboard, dismissKeyboard and release
        // elsewhere act on this instance.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        final HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(
                et, 0);
        mSoftKeyboard.registerEditState(editState);
    }

    /**
     * Builds a reqctrl 2027 request carrying the search text, company code, offset and count;
     * empty offset and count are passed on the search paths. Example: ("", "", "0", "20", true)
     * asks for the first 20 matching funds across all companies.
     */
    private String buildRequestStr(String searchStr, String company, String offset, String count, boolean isQueryFitFund){
        RequestParams rp = RequestParamFactory.create(ParamEnum.Reqctrl, "2027");
        rp.put(36676, searchStr);
        rp.put(36685, company);
        rp.put(36694, offset);
        rp.put(36695, count);
        if(isQueryFitFund)
            rp.put(36696, "1");// 36696 匹配
        return rp.parseString();
    }
}
