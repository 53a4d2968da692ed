/*
 * Shows a scrollable fund table that pages its rows from the middleware by building key=value
 * request text with four control slots: a search code, a company code, a start row and a row
 * count. After login, request() buffers the first page once; later pages are requested whenever
 * the visible rows leave the window the model holds, and a position saved in the application
 * replaces the start row. The filter button fetches the company list once through an inner network
 * task, turns the reply into CompanyInfo entries headed by an all-companies entry, and shows a
 * single-choice dialog whose choice sets ComIndex and re-requests. Typing a six-character code or
 * clicking search sends a code-filtered request, and clearing the field after a search restores
 * the unfiltered first page.
 */
package com.evtanix.android.weituo.kfsjj;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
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

import unnamed.TitleStruct;
import unnamed.PreferenceHelper;
import unnamed.DataReceiver2;
import unnamed.DataReceiver3;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.MarketListState;

/**
 * 开放式基金公司列表
 *
 */
public class KFSJJcpkgmjj extends WeiTuoColumnDragableTable
        implements View.OnClickListener, DataReceiver2, DataReceiver3{
    public static final int FRAME_ID = 2604;
    public static final int PAGE_ID = 20469;
    /**
     * The four parts are joined in order, each ending in a ctrlvalue key, so the value for a slot
     * is appended right after its part; a part followed directly by the next part sends that slot
     * empty.
     */
    public static final String CODEREQUEST_1 = "reqctrl=2027\nctrlcount=4\nctrlid_0=36676\nctrlvalue_0=";
    public static final String CODEREQUEST_2 = "\nctrlid_1=36685\nctrlvalue_1=";
    public static final String CODEREQUEST_3 = "\nctrlid_2=36694\nctrlvalue_2=";
    public static final String CODEREQUEST_4 = "\nctrlid_3=36695\nctrlvalue_3=";

    /**筛选**/
    public Button btnShaiXuan;
    /**搜索**/
    public LinearLayout btnSearch;
    /** 股票代码**/
    public EditText et;

    /**
     * 中间件下发指令位置
     */
    public final int[] comIds = { 2623, 2631 };

    /**
     * 默认发送报文
     */
    public String sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
    /**
     * Filled by receiveData from the company-list reply and null until then; when the reply has
     * rows, the first entry is the all-companies entry with an empty code.
     */
    public List<CompanyInfo> comList=null;
    /**
     * ComCode and ComName are rebuilt from comList each time the dialog is shown, so their indexes
     * line up with the dialog choices; ComCode stays null until the first dialog.
     */
    public String ComCode[];
    public String ComName[];

    /**
     * Index into ComCode of the chosen company; once the list is loaded, 0 is the all-companies
     * entry.
     */
    public int ComIndex=0;
    public ButtonOnClick buttonOnClick;
    /**
     * Set whenever the field holds fewer than six characters and cleared once a six-character
     * request is sent, so the same code is not sent again until the text gets shorter.
     */
    public boolean enlager = false;
    /**
     * When true, emptying the field sends the unfiltered first page and clears this flag.
     */
    public boolean hasSearch = false;
    public myNetWorkClientTask mNetWorkClient;
    /**
     * Set after the company reply arrives, so later filter clicks reuse comList instead of asking
     * again.
     */
    public boolean hasReqCompony = false;
    /**
     * Lets request() buffer the first page only once per instance.
     */
    public boolean hasReqFirst = false;

    public KFSJJcpkgmjj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KFSJJcpkgmjj(Context context) {
        super(context);
    }

    /**
     * Without loaded rows it asks for 20 rows from 0. With rows it starts 14 before the first
     * visible row and asks for the visible span plus 28, at least 20: first visible 30 and last 40
     * give start 16 and 38 rows. The search slot is left empty and the company slot gets
     * ComCode[ComIndex] when ComCode exists.
     */
    private String getRequestText() {
        StringBuilder requestString = new StringBuilder();
        int startPos = 0;
        int rows = 20;

        if (model != null && model.rows > 0) {
            int firstPosition = listview.getFirstVisiblePosition();
            int lastPosition = listview.getLastVisiblePosition();

            startPos = Math.max(firstPosition - 14, 0);
            rows = Math.max(lastPosition - firstPosition + 28, 20);
        }

        if (sendToServerMessage == null) {
            sendToServerMessage = "sortorder=0\nmarketId=0\nsortid=34818";
        }

        // The saved state comes from savePageState; a stored position other than -1 replaces the
        // computed start.
        MarketListState marketListState = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
        if (marketListState != null && marketListState.position != -1) {

            startPos = marketListState.position;
        }
        requestString.append(CODEREQUEST_1)
                .append(CODEREQUEST_2);
        if(ComCode!=null&&ComCode.length>=ComIndex){
            requestString.append(ComCode[ComIndex]);
        }
        requestString.append(CODEREQUEST_3)
                .append(startPos).append(CODEREQUEST_4).append(rows);

        return requestString.toString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onItemClick only navigates when the model reports this ctrl id.
        modeCtrlId = 4444;
        // init must run first because initTheme styles btnShaiXuan and et, which init looks up.
        init();
        initTheme();
    }

    /**
     * 查询和筛选初始化
     */
    public void init() {
        // Also creates mSoftKeyboard, which onBackground, onRemove and onClick use.
        refreshSortId();
        btnShaiXuan =(Button) this.findViewById(R.id.btnSx);
        btnShaiXuan.setOnClickListener(this);

        btnSearch =(LinearLayout) this.findViewById(R.id.btn_Search);
        btnSearch.setOnClickListener(this);

        et = (EditText) this.findViewById(R.id.et);

        et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (null != et.getText()) {
                    String s1 = et.getText().toString();
                    // Any text shorter than six characters re-arms the six-character request
                    // below.
                    if(s1.length() < 6){

                        enlager = true;
                    }
                    // When a search was active and the field is now empty, sends the unfiltered
                    // first page: empty code and company, start 0, 20 rows.
                    if (hasSearch && s1.length() == 0 && enlager) {
                        hasSearch = false;
                        StringBuffer requestSearch = new StringBuffer();
                        requestSearch.append(CODEREQUEST_1)
                                .append(CODEREQUEST_2)
                                .append(CODEREQUEST_3).append("0")
                                .append(CODEREQUEST_4).append("20");
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestSearch.toString());

                    }else if (s1.length() == 6 && enlager) {
                        // A six-character code goes into the search slot; company, start and count
                        // are sent empty.
                        enlager = false;
                        StringBuffer requestSearch = new StringBuffer();
                        requestSearch.append(CODEREQUEST_1).append(s1)
                                .append(CODEREQUEST_2).append(CODEREQUEST_3)
                                .append(CODEREQUEST_4);
                        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestSearch.toString());

                    }
                    // Keeps the cursor at the end of the text after each edit.
                    et.setSelection(s.length());
                }
            }
        });
        // One listener serves every company dialog; its index starts at 0.
        buttonOnClick=new ButtonOnClick(0);
        initSoftKeyBoard();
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

    @Override
    public String getNoDataTipStr() {
        return "没有查询到符合条件的基金";
    }

    @Override
    public void request() {
        // Without login, goes to the login page instead of requesting.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (!hasReqFirst) {
                // First page: empty search and company slots, start 0 and 20 rows.
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, PAGE_ID, getInstanceId(),
                        CODEREQUEST_1 + CODEREQUEST_2 + CODEREQUEST_3 + "0" + CODEREQUEST_4 + "20");
                hasReqFirst = true;
            }
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }

        int firstPosition = listview.getFirstVisiblePosition();
        int lastPosition = listview.getLastVisiblePosition();

        // Skips the request when the first visible row is at or after scrollPos and either the
        // last visible row is below scrollPos+rows or the model holds no rows. With scrollPos 0
        // and 20 rows, showing rows 5 to 22 triggers a new page because 22 is not below 20.
        if (!(firstPosition >= model.scrollPos
                && (lastPosition < model.scrollPos + model.rows || model.rows <= 0))) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
    }

    @Override
    public void savePageState() {
        MarketListState marketListState = new MarketListState();
        // Only stored when the list has items, so an empty list does not overwrite an earlier
        // saved position.
        marketListState.position = listview.getFirstVisiblePosition();
        if (listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext())
                    .setMarketListState(marketListState);

        }
    }

    @Override
    public void addNetWorkClientTask(NetWorkClientTask task) {
        // Replies of tasks added here go to this view's receiveData and handlerTextData.
        task.registerDataHandleDelegat(this);
    }


    @Override
    public void handlerTextData(StuffTextStruct data) {
        // A text reply with id 0 empties the table and shows its content as a toast.
        if (data.getId() == 0) {
            simpleListAdapter.setItems(null);
            Toast.makeText(getContext(), data.getContent(), Toast.LENGTH_SHORT).show();
        }
    }

    private void refreshSortId() {
        // Replaces the default set in the field initializer with the stored value.
        sendToServerMessage = PreferenceHelper.getString(getContext(), "_sp_hexin_table",
                "marketOrder");
    }

    @Override
    public void onBackground() {
        super.onBackground();

        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onRemove() {
        super.onRemove();

        mSoftKeyboard.release();
        // Released and dropped together when the page is removed.
        mSoftKeyboard = null;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();

        // The button starts inside the inflated layout; it is detached first because a view can
        // have only one parent before it is placed in the title bar.
        if (btnShaiXuan.getParent() != null) {
            ((ViewGroup) btnShaiXuan.getParent()).removeView(btnShaiXuan);
        }
        titleStruct.setRightView(btnShaiXuan);
        titleStruct.setLeftVisible(true);
        titleStruct.setTitleVisible(true);
        return titleStruct;
    }

    /**
     * soft key board
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Binds et to the custom keyboard so its input comes from that keyboard.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(et, 0);
        mSoftKeyboard.registerEditState(editState);
    }

    /**
     * Posted so the arrays are rebuilt and the dialog shown on the view's UI thread; the dialog
     * preselects ComIndex and reports choices to buttonOnClick.
     */
    public void showComponyDialog(){
        if(comList != null){
            this.post(new Runnable() {
                @Override
                public void run() {
                    ComName = new String[comList.size()];
                    ComCode  = new String[comList.size()];
                    for (int i = 0; i < ComName.length; i++) {
                        ComName[i] = comList.get(i).companyName;
                        ComCode[i] = comList.get(i).companyCode;
                    }
                    DialogFactory.createSingleChoiceDialog(getContext(),
                            "请选择公司", ComName, "取消", ComIndex,
                            buttonOnClick).show();
                }
            });
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model != null) {
            int scrollPos = model.scrollPos;
            // 点击当前数据范围内的行时跳转
            if (position >= scrollPos && position < scrollPos + model.rows && model.getCtrlId() == 4444) {
                int currentScrollPos = model.getScrollPos();
                // Converts the list position into a row of the loaded window: with scrollPos 40,
                // position 45 is row 5. That row's column 2606 is passed to frame 2633.
                int row = currentScrollPos > 0 ? position - currentScrollPos : position;
                String value = model.getValueById(row, 2606);
                EQAction action = new EQGotoFrameAction(1, 2633);
                action.setParam(new EQGotoParam(0, value));
                MiddlewareProxy.executorAction(action);
            }
        }
    }

    @Override
    public void receiveData(StuffBaseStruct data, NetWorkClientTask task) {
        // Company-list reply: column 2623 holds the names and 2631 the codes, one per row.
        if (data instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) data;
            int row = struct.getRow();
            struct.getCol();
            int[][] dataIds = new int[row][comIds.length];
            String[][] dataStockNames = new String[row][comIds.length];
            String[] dataComNames = new String[row];
            String[] dataComCodes = new String[row];
            for (int j = 0; j < comIds.length; j++) {
                if (j >= comIds.length) {
                    break;
                }
                int pid = comIds[j];
                if(pid == 2623){
                    dataComNames = struct.getData(pid);
                }else if(pid == 2631){
                    dataComCodes = struct.getData(pid);
                }
            }
            if (this.comList == null) {
                this.comList = new ArrayList<CompanyInfo>();
            }
            this.comList.clear();

            // The all-companies entry comes first, so dialog index i+1 matches reply row i; with
            // no rows the list stays empty and the toast below is shown.
            if (row > 0) {
                CompanyInfo companyInfo = new CompanyInfo();
                companyInfo.companyName = "所有公司";
                companyInfo.companyCode = "";
                this.comList.add(companyInfo);
                for (int i = 0; i < row; i++) {
                    CompanyInfo companyInfo1 = new CompanyInfo();
                    companyInfo1.companyName = dataComNames[i];
                    companyInfo1.companyCode = dataComCodes[i];
                    this.comList.add(companyInfo1);
                }


            }

            // Marked even when empty, so later filter clicks show the toast without asking again.
            this.hasReqCompony = true;
            if(this.comList.size() != 0 && this.comList != null){
                showComponyDialog();
            }else{
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(),"无基金产品信息",Toast.LENGTH_SHORT).show();
                    }
                });
            }


        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch(id){
            case R.id.btnSx:
                mSoftKeyboard.hideKeyboard();
                // The first click fetches the list through a new task whose reply reaches
                // receiveData, which opens the dialog.
                if (!hasReqCompony) {
                    mNetWorkClient = new myNetWorkClientTask();
                    mNetWorkClient.registerDataHandleDelegat(this);
                    mNetWorkClient.request();
                }else{
                    if(this.comList != null && comList.size() != 0){
                        showComponyDialog();
                    }else{
                        this.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(),"无基金产品信息",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
                break;
            case R.id.btn_Search:
                mSoftKeyboard.hideKeyboard();
                String s =et.getText().toString();
                // Empty text sends nothing.
                if (null == s || "".equals(s)) {
                } else {
                    StringBuffer requestSearch = new StringBuffer();
                    // Only the search slot has a value; company, start and count are sent empty.
                    requestSearch.append(CODEREQUEST_1).append(s).append(CODEREQUEST_2).append(CODEREQUEST_3).append(CODEREQUEST_4);
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestSearch.toString());
                }

                break;
        }
    }


    /**
     * One dialog entry; companyCode goes into the company slot of a request.
     */
    public class CompanyInfo{
        public String companyName;
        public String companyCode;
    }

    /** 请求公司列表 */
    public class myNetWorkClientTask extends NetWorkClientTask {
        @Override
        public void request() {
            // Sent under this task's instance id, so the reply goes to delegates registered on
            // this task.
            MiddlewareProxy.request(FRAME_ID, 2026, instanceId, "reqctrl=2026");
        }
    }

    /**
     * A choice index of 0 or more stores the company and re-requests; -2 is
     * DialogInterface.BUTTON_NEGATIVE, the cancel button, and resets index to ComIndex.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener{
        public int index;
        public ButtonOnClick(int which) {
            this.index=which;
        }
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which>=0){
                this.index=which;
                // ComCode is built before the dialog is shown, so a list choice indexes the same
                // entries.
                if (ComCode != null) {
                    ComIndex=this.index;
                    //刷新
                    reductionListPosition();
                    StringBuffer requestFund = new StringBuffer();
                    // Sends the chosen company code with search, start and count slots empty; the
                    // all-companies entry sends an empty code.
                    requestFund.append(CODEREQUEST_1)
                               .append(CODEREQUEST_2).append(ComCode[ComIndex]).append(CODEREQUEST_3).append(CODEREQUEST_4);
                    MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestFund.toString());
                }
            }else if(which==-2){
                this.index=ComIndex;
            }
        }

    }

}
