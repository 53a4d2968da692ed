/*
 * Builds an option combination order screen: it loads underlying stocks, then the strategies for
 * the chosen stock, then the chosen strategy's detail and its candidate first and second
 * contracts, and finally submits a two-step confirmation. Each reply triggers the next request, so
 * data flows from stock list to strategy list to strategy detail to contract lists to a
 * recommended second contract. A spinner pick restarts the chain from that point and clears the
 * later fields. Strategy and contract replies arrive in inner client objects that post them to
 * mHandler, and handleOtherMessage then updates the views. The selected indexes, the spinner
 * string arrays and the StrageyDetailModel are shared state that later requests read, so each must
 * be filled before the requests that use it.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StockInputHelper;
import unnamed.TextWidthUtil;
import unnamed.DataReceiver;
import unnamed.NumberParser;
import unnamed.RequestCallbackUtils;
import unnamed.StringUtils;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

/**
 * 期权策略构建
 * 
 */
public class StockOptionStrageyConstruction extends MLinearLayout implements
        HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, View.OnClickListener {

    /**
     * Scroll container whose first child is resized by changeLayoutHeight when the soft keyboard
     * shows or hides.
     */
    public ScrollView mScrollView;
    /**
     * 正股代码
     */
    public TextView mStockValueTv;
    /**
     * 策略类型
     */
    public TextView mStrategyValueTv;
    /**
     * 策略详情
     */
    public GridView mStrategyDeatailGv;
    /**
     * 第一合约代码
     */
    public TextView mContractCode1ValueTv;
    /**
     * 第二合约代码
     */
    public TextView mContractCode2ValueTv;
    /**
     * 第一合约名称
     */
    public TextView mContractName1ValueTv;
    /**
     * 第二合约名称
     */
    public TextView mContractName2ValueTv;
    /**
     * 组合手数ev
     */
    public EditText mNumEv;
    /**
     * 组合手数-1
     */
    public TextView mNumSub;
    /**
     * 组合手数+1
     */
    public TextView mNumAdd;
    /**
     * 确定按钮
     */
    public Button mOkbtn;
    /**
     * 弹出的可选列表
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    /**
     * Current dropdown, replaced on each showPopWindow call and dismissed after an item is picked;
     * hexinSpinnerExpandView is cleared and nulled when it closes.
     */
    public PopupWindow popupWindow = null;

    /**
     * 正股代码数据源
     */
    public List<StockItem> mStockList;
    /**
     * 策略类型数据源
     */
    public ArrayList<StrageyItem> mStrageyList;
    /**
     * 第一合约，第二合约数据源
     */
    public List<StockItem> mContract1List, mContract2List;
    /**
     * 策略详情数据源
     */
    public List<MTableAdapter.TableRow2> mStrageyDetaillist;

    /**
     * 策略详情数据缓存
     */
    public StrageyDetailModel mStrageyDetailDataModel;

    
    /**
     * 正股代码支持字符串
     */
    public String[] mStockCodesPinnerStrs;
    /**
     * 策略类型支持字符串
     */
    public String[] mStrageyTypePinnerStrs;
    /**
     * 第一合约，第二合约支持字符串
     */
    public String[] mContractcode1PinnerStrs, mContractcode2PinnerStrs, mContractname1PinnerStrs,
            mContractname2PinnerStrs;
    /**
     * 选中项序号
     */
    public int mStockCodeSelectedIndex, mStrageySelectedIndex, mContrat1SelectedIndex, mContrat2SelectedIndex;

    /**
     * Handler message codes are offsets from this base, giving 10 to 15; for example
     * HANDLE_CONTRACT2_TABLE_UPDATA is 10 + 4 = 14. They stay distinct from the code 3 that
     * BaseNetWorkClient posts.
     */
    public static final int HANDLE_BASE = 10;
    /**
     * handler更新操作，策略类型
     */
    public static final int HANDLE_STRAGEY_UPDATE_DATE = HANDLE_BASE + 0;
    /**
     * handler更新操作，策略详情
     */
    public static final int HANDLE_STRAGEY_DETAIL_TABLE_DATE = HANDLE_BASE + 1;
    /**
     * handler更新操作，正股代码
     */
    public static final int HANDLE_STOCKCODE_TABLE_DATE = HANDLE_BASE + 2;
    /**
     * handler更新操作，第一合约传table
     */
    public static final int HANDLE_CONTRACT1_TABLE_UPDATA = HANDLE_BASE + 3;
    /**
     * handler更新操作，第二合约传table
     */
    public static final int HANDLE_CONTRACT2_TABLE_UPDATA = HANDLE_BASE + 4;
    /**
     * handler更新操作，传合约控件
     */
    public static final int HANDLE_COMMENDCONTRACT2_UPDATA = HANDLE_BASE + 5;

    /**
     * 正股参数
     */
    public static final int STOCK_CODE_REPLY_ID = 2102;// 正股代码
    /**
     * Field ids here serve both as RequestParams keys and for reading reply columns or control
     * contents. Some pairs share a value and are mixed: STOCK_CODE_REPLY_ID and STOCKCODE_REQ_ID
     * are both 2102, and STOCK_MARKET_REPLY_ID and MARKET_REQ_ID are both 2167.
     * analysisTableStructForStock reads the market column with MARKET_REQ_ID, so each pair must
     * keep equal values.
     */
    public static final int STRAGEY_REPLY_ID = 3060;// 策略列表
    public static final int CICANG_TYPE_REQ_ID = 34323;// 次仓类型
    public static final int CONTRACTCODE1_REQ_ID = 3028;// 第一合约代码
    public static final int CONTRACTCODE2_REQ_ID = 3063;// 第二合约代码
    public static final int ZH_NUM_REQ_ID = 3886;// 组合手数
    public static final int STOCK_TYPE_REPLY_ID = 3955;// 证券类型
    public static final int STOCK_MARKET_REPLY_ID = 2167;// 市场代码
    public static final int STOCK_NAME_REPLY_ID = 3951;// 证券名称
    public static final int STOCKCODE_REQ_ID = 2102;//股票代码
    public static final int MARKET_REQ_ID = 2167;//市场代码
    public static final int STRAGEY_CODE_REQ_ID = 3061;// 策略代码
    public static final int STRAGEY_NAME_REQ_ID = 3062;// 策略名称
    /**
     * Read from the recommendation or check reply and written straight into the quantity field by
     * handleCtrlCommendContract2.
     */
    public static final int CANUSE_REPLY_ID = 36614;// 可操作手数
    /**
     * 第一合约参数
     */
    public static final int CONTRACTCODE_CICANG_TYPE_REQ_ID = 3952;// 期权类型
    /**
     * Both contract-list requests use this key: Contract1Client puts the first contract type under
     * it, and Contract2Client puts the second type under the same key. The recommend, check and
     * first-confirm requests put the first type here and the second under
     * CONTRACT2_CICANG_TYPE_REQ_ID.
     */
    public static final int CONTRACT1_CICANG_TYPE_REQ_ID = 34307;// 次仓类型
    public static final int CONTRACTCODE_REPLY_ID = 3950;// 合约代码
    /**
     * Same value as CONTRACTCODE_CICANG_TYPE_REQ_ID (3952): handleTableStrageydetail reads it from
     * the detail table as the model's qqType, and Contract1Client sends that value back under the
     * equal request key.
     */
    public static final int CONTRACT1_QQ_TYPE_REPLY_ID = 3952;// 期权类型
    /**
     * Its first value in the detail table becomes the model's contract1Type, which later requests
     * send as the first contract's type.
     */
    public static final int CONTRACT1_TYPE_REPLY_ID = 3968;// 第一合约类型
    /**
     * 第二合约参数
     */
    public static final int COMMEND_CONTRACT2_REPLY_ID = 3063;// 推荐的第二合约代码
    public static final int CONTRACT2_CICANG_TYPE_REQ_ID = 3064;// 次仓类型
    /**
     * Equals STOCK_TYPE_REPLY_ID (3955); the detail table's first value under it becomes the
     * model's stockType, which Contract2Client sends under CONTRACTCODE_CICANG_TYPE_REQ_ID.
     */
    public static final int CONTRACT2_QQ_TYPE_REPLY_ID = 3955;// 证券类型
    /**
     * Its first value in the detail table becomes the model's contract2Type.
     */
    public static final int CONTRACT2_TYPE_REPLY_ID = 3969;// 第二合约类型
    /**
     * 页面跳转参数
     */
    /**
     * 次仓页面,请求所有页面参数的入口页面
     */
    public static final int CICANG_PAGE_ID = 22002;
    /**
     * 策略类型页面，获取所有可选策略列表使用
     */
    public static final int STRAGEY_PAGE_ID = 22042;
    /**
     * 策略详情页面，获得某一策略具体的合约信息
     */
    public static final int STRAGEYDETAIL_PAGE_ID = 22043;
    /**
     * 推荐第二合约页面，获取推荐的第二合约
     */
    public static final int COMMENDCONTRACT2_PAGE_ID = 22044;
    /**
     * 构建组合详情页面，获取构建的组合的具体信息，显示给用户进行二次确认
     */
    public static final int FIRST_COMFIRM_PAGE_ID = 22047;
    /**
     * 二次确认后的下单操作
     */
    public static final int SECOND_COMFIRM_PAGE_ID = 22048;

    /**
     * 二次确认提示文本
     */
    public static final int RECEIVE_COMFIRMTEXT_ID = 3014;
    /**
     * 策略详情中显示的字段
     */
    public static final int[] STRAGEYDETIAL_SHOW_REPLY_ID = { 3970, 3971, 3972, 3973, 3974, 3975, 3964, 3965 };
    /**
     * 第一第二合约的控件类型
     */
    public static final int CONTRACT_CODE1_SPINNER_TYPE = 2;
    /**
     * Spinner type codes go to the dropdown adapter and come back in onHexinSpinnerItemClick to
     * tell which field was picked, so the four values 0 to 3 must stay distinct.
     */
    public static final int CONTRACT_CODE2_SPINNER_TYPE = 3;
    /**
     * 正股代码、策略类型的控件类型
     */
    public static final int STOCKCODE_SPINNER_TYPE = 0;
    public static final int STRAGEY_SPINNER_TYPE = 1;

    /**
     * Taken from the base layout when the view is constructed. Every client's receive posts its
     * reply here, so handleOtherMessage can apply it.
     */
    public Handler mHandler = getHandler();
    /**
     * These flags record whether the chosen strategy uses a first or second contract. They become
     * true only in handleTableStrageydetail and are reset by clearAfterStrageyTvUpdate. They
     * control whether the contract fields are clickable, whether the OK check requires each
     * contract, and whether requestFirstComfirm sends each code.
     */
    public boolean isNeedConstract1, isNeedConstract2;
    /**
     * Created once in init. On every request each client registers itself through getInstanceid
     * and sends that id, and its receive routes the reply to mHandler.
     */
    public Contract1Client contract1Client;
    public Contract2Client contract2Client;
    public StrageyDeatailClient strageyDeatailClient;
    public StrageyListClient strageyListClient;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Feeds the strategy detail grid; it stays empty until handleTableStrageydetail sets its rows.
     */
    public StragetyDetailGridAdapter stragetyDetailGridAdapter;

    public StockOptionStrageyConstruction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here because the children exist only once inflation has finished.
        init();
    }

    private void init() {
        mScrollView = (ScrollView) findViewById(R.id.scrollViewFrame);
        mStockValueTv = (TextView) findViewById(R.id.stock_value_tv);
        mStrategyValueTv = (TextView) findViewById(R.id.strategy_value_tv);
        mStrategyDeatailGv = (GridView) findViewById(R.id.stragey_detail_gv);
        mContractCode1ValueTv = (TextView) findViewById(R.id.contract1_code_value_tv);
        mContractCode2ValueTv = (TextView) findViewById(R.id.contract2_code_value_tv);
        mContractName1ValueTv = (TextView) findViewById(R.id.contract1_name_value_tv);
        mContractName2ValueTv = (TextView) findViewById(R.id.contract2_name_value_tv);
        mNumEv = (EditText) findViewById(R.id.num);
        mNumEv.clearFocus();
        mNumSub = (TextView) findViewById(R.id.num_sub_tv);
        mNumAdd = (TextView) findViewById(R.id.num_add_tv);
        mOkbtn = (Button) findViewById(R.id.ok_btn);
        stragetyDetailGridAdapter = new StragetyDetailGridAdapter();
        mStrategyDeatailGv.setAdapter(stragetyDetailGridAdapter);
        mStockValueTv.setOnClickListener(this);
        mStrategyValueTv.setOnClickListener(this);
        mContractCode1ValueTv.setOnClickListener(this);
        mContractCode2ValueTv.setOnClickListener(this);
        mNumSub.setOnClickListener(this);
        mNumAdd.setOnClickListener(this);
        mOkbtn.setOnClickListener(this);
        
        mStrategyValueTv.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        // The clients must exist before any reply handler or spinner pick calls them.
        strageyDeatailClient = new StrageyDeatailClient();
        strageyListClient = new StrageyListClient();
        contract1Client = new Contract1Client();
        contract2Client = new Contract2Client();
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(mNumEv, 3);

        // The quantity field is registered with the custom keyboard, and the keyboard is
        // registered with the current page, so it is the keyboard used for this input.
        mSoftKeyboard.registerEditState(editState);

        SoftKeyboard.KeyboardVisibilityListener softKeyBoardStateLisener = new SoftKeyboard.KeyboardVisibilityListener() {

            public int scrollY = 0;
            public int tempBottom = 0;

            @Override
            public void onKeyBoardShow(int keyboardHeight, View contentView) {
                // The offset is how far the keyboard would cover the quantity field; a negative
                // value is treated as 0. Example: an offset of 150 extends the content bottom by
                // 150 and scrolls this view by 150.
                int offset = mSoftKeyboard.getKeyboardOffset(mNumEv, contentView);
                if (offset < 0) {
                    offset = 0;
                }
                // scrollY and tempBottom live on the listener so the dismiss callback can undo
                // what the show callback did. A dismiss with no prior show scrolls by 0 and leaves
                // the height alone, because tempBottom is 0.
                scrollY = offset;
                tempBottom = changeLayoutHeight(offset, true);
                scrollBy(getLeft(), scrollY);
            }

            @Override
            public void onKeyBoardDismiss(int keyboardHeight, View contentView) {
                // The scroll is undone first, then the saved absolute bottom is restored.
                scrollBy(mScrollView.getLeft(), -scrollY);
                changeLayoutHeight(tempBottom, false);
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(softKeyBoardStateLisener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 改变自己的高度
     * 
     * @param offset bottom的偏移量
     * @return 键盘显示时返回改变前的bottom坐标值，否则返回0，用于键盘隐藏的回调处理中
     */
    private int changeLayoutHeight(final int offset, boolean isShowKeyboard) {
        final View content = mScrollView.getChildAt(0);
        int tempBottom = 0;
        if (content != null) {
            if (isShowKeyboard) {
                // Example: a bottom of 800 and an offset of 150 set the bottom to 950 and return
                // 800, which the dismiss path later passes back as the offset to restore 800.
                tempBottom = content.getBottom();
                if (offset < 0) {
                    return tempBottom;
                }
                // Below API 14 the bottom is changed through a full layout call that keeps the
                // other edges; from 14 on, setBottom is used.
                if (Build.VERSION.SDK_INT < 14) {
                    content.layout(content.getLeft(), content.getTop(), content.getRight(), tempBottom + offset);
                }
                else {
                    content.setBottom(tempBottom + offset);
                }
            }
            else {
                // On hide, the offset is the saved absolute bottom. A value of 0 means nothing was
                // saved, for example when the child was missing at show time, so nothing is
                // restored.
                if (offset <= 0) {
                    return 0;
                }
                if (Build.VERSION.SDK_INT < 14) {
                    content.layout(content.getLeft(), content.getTop(), content.getRight(), offset);
                }
                else {
                    content.setBottom(offset);
                }
            }
        }
        // Returns 0 when the scroll view has no child.
        return tempBottom;

    }

    /**
     * 发送请求
     */
    @Override
    public void initRequest() {
        // Entry request of the chain. It goes to CICANG_PAGE_ID with this page's own instance id,
        // and handleTableDataReply treats the table reply as the stock list.
        RequestParams params = new RequestParams();
        params.put(CICANG_TYPE_REQ_ID, "1");
        MiddlewareProxy.request(FRAME_ID, CICANG_PAGE_ID, getInstanceId(), params.parseString());
    }

    @Override
    public void handleTableDataReply(StuffTableStruct tableStuff) {
        mStockList = analysisTableStructForStock(tableStuff);
        // A null list means the code or name column was missing; mStockList is then null and the
        // chain is not started.
        if (mStockList == null) {
            return;
        }
        // Shows the stock at mStockCodeSelectedIndex, which is 0 unless a previous pick set it,
        // and starts loading that stock's strategies.
        updateStockCodeTv();
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct textStuff) {
        boolean result = false;
        int id = textStuff.getId();
        // Only the confirmation text from the first-confirm request is claimed; any other text id
        // returns false.
        if (id == RECEIVE_COMFIRMTEXT_ID) {
            String str = textStuff.getContent();
            showComfirmDialog(str);
            result = true;
        }
        return result;
    }

    @Override
    public void handleOtherMessage(Message msg) {
        // Messages posted by the clients are applied here. Each table or control case checks the
        // object's type before casting, so a wrong payload is ignored.
        switch (msg.what) {
            case HANDLE_STRAGEY_UPDATE_DATE:
                updateStrageyTv();
                break;
            case HANDLE_CONTRACT1_TABLE_UPDATA:
                if (msg.obj instanceof StuffTableStruct) {
                    handleTableContract1((StuffTableStruct) msg.obj);
                }
                break;
            case HANDLE_CONTRACT2_TABLE_UPDATA:
                if (msg.obj instanceof StuffTableStruct) {
                    handleTableContract2((StuffTableStruct) msg.obj);
                }
                break;
            case HANDLE_COMMENDCONTRACT2_UPDATA:
                if (msg.obj instanceof StuffCtrlStruct) {
                    handleCtrlCommendContract2((StuffCtrlStruct) msg.obj);
                }
                break;

            case HANDLE_STRAGEY_DETAIL_TABLE_DATE:
                if (msg.obj instanceof StuffTableStruct) {
                    handleTableStrageydetail((StuffTableStruct) msg.obj);
                }
                break;
            default:
                break;
        }

    }

    private List<StockItem> analysisTableStructForStock(StuffTableStruct tableStuff) {
        List<StockItem> stockItemList = new ArrayList<StockItem>();
        // mStockCodesPinnerStrs is assigned even when the method then returns null, so a reply
        // missing names still replaces the spinner codes.
        mStockCodesPinnerStrs = tableStuff.getData(STOCK_CODE_REPLY_ID);
        String[] nameList = tableStuff.getData(STOCK_NAME_REPLY_ID);
        String[] typeList = tableStuff.getData(STOCK_TYPE_REPLY_ID);
        String[] marketList = tableStuff.getData(MARKET_REQ_ID);
        if (mStockCodesPinnerStrs == null || nameList == null) {
            return null;
        }

        // One item is built per code. The name array must have at least as many entries as codes,
        // while a missing type or market entry becomes an empty string. Example: codes [A, B] with
        // markets [M] give B an empty market.
        for (int i = 0; i < mStockCodesPinnerStrs.length; i++) {
            StockItem tmpStockItem = new StockItem(mStockCodesPinnerStrs[i], nameList[i], (typeList != null
                    && typeList.length > i ? typeList[i] : ""), (marketList != null && marketList.length > i ? marketList[i]
                    : ""));
            stockItemList.add(tmpStockItem);
        }

        return stockItemList;
    }

    private void handleTableStrageydetail(StuffBaseStruct stuff) {
        StuffTableStruct strageydetailTablestruct = (StuffTableStruct) stuff;

        // Each show id is matched against the head ids to find its display title; its value is the
        // first row of that column, or empty when the column is absent.
        String[] headString = strageydetailTablestruct.getTableHead();

        int[] headId = strageydetailTablestruct.getTableHeadId();
        List<DetailRow> itemlists = new ArrayList<DetailRow>();
        // Grid order follows STRAGEYDETIAL_SHOW_REPLY_ID, so the adapter's special positions 0 and
        // 1 hold the first two ids. A show id missing from the head leaves that row's title null.
        for(int i = 0; i < STRAGEYDETIAL_SHOW_REPLY_ID.length; i++){
            DetailRow gridItem = new DetailRow();
            for(int j = 0; j < headId.length; j++){
                if(STRAGEYDETIAL_SHOW_REPLY_ID[i] == headId[j]){
                    gridItem.setTitle(headString[j]);
                    break;
                }
            }
            String[] value = strageydetailTablestruct.getData(STRAGEYDETIAL_SHOW_REPLY_ID[i]);
            gridItem.setValue(value == null ? "" : value[0]);
            itemlists.add(gridItem);
        }
        
        stragetyDetailGridAdapter.setItems(itemlists);
        
        String[] contract1CodeStrs = strageydetailTablestruct.getData(CONTRACT1_TYPE_REPLY_ID);
        String[] contract2CodeStrs = strageydetailTablestruct.getData(CONTRACT2_TYPE_REPLY_ID);
        String[] qqTypes = strageydetailTablestruct.getData(CONTRACT1_QQ_TYPE_REPLY_ID);
        String[] stockTypes = strageydetailTablestruct.getData(CONTRACT2_QQ_TYPE_REPLY_ID);
        // The last two show ids, 3964 and 3965, are read again here as the values that decide
        // whether each contract is needed.
        String[] isNeedStrs1 = strageydetailTablestruct.getData(3964);
        String[] isNeedStrs2 = strageydetailTablestruct.getData(3965);
        String isNeedConstract1Str = "";
        String isNeedConstract2Str = "";
        if (isNeedStrs1 != null) {
            isNeedConstract1Str = isNeedStrs1[0];
        }
        // A flag turns true only when its value passes StringUtils.isNumeric and parses above 0,
        // for example "1". A value of "0", an empty value or a missing column leaves the false set
        // by clearAfterStrageyTvUpdate.
        if (null != isNeedConstract1Str && StringUtils.isNumeric(isNeedConstract1Str)
                && Integer.parseInt(isNeedConstract1Str) > 0) {
            isNeedConstract1 = true;
        }

        if (isNeedStrs2 != null) {
            isNeedConstract2Str = isNeedStrs2[0];
        }
        if (null != isNeedConstract2Str && StringUtils.isNumeric(isNeedConstract2Str)
                && Integer.parseInt(isNeedConstract2Str) > 0) {
            isNeedConstract2 = true;
        }
        setConstractOnclickable(isNeedConstract1, isNeedConstract2);
        // The model is rebuilt from the first row, and its strategy code is always empty here. A
        // missing column gives an empty string, and the same type values are passed to
        // requestContractBoth.
        mStrageyDetailDataModel = new StrageyDetailModel("", contract1CodeStrs != null ? contract1CodeStrs[0] : "",
                contract2CodeStrs != null ? contract2CodeStrs[0] : "", qqTypes != null ? qqTypes[0] : "",
                stockTypes != null ? stockTypes[0] : "");
        requestContractBoth(contract1CodeStrs != null ? contract1CodeStrs[0] : "",
                contract2CodeStrs != null ? contract2CodeStrs[0] : "");
    }

    private void setConstractOnclickable(boolean isNeedContract1, boolean isNeedContract2) {
        // setOnClickListener in init made these views clickable, so this call is what disables a
        // contract field for a strategy that does not use it.
        mContractCode1ValueTv.setClickable(isNeedContract1);
        mContractCode2ValueTv.setClickable(isNeedContract2);

    }

    private void handleTableContract1(StuffTableStruct stuff) {
        mContractcode1PinnerStrs = stuff.getData(CONTRACTCODE_REPLY_ID);
        mContractname1PinnerStrs = stuff.getData(STOCK_NAME_REPLY_ID);
        // If either column is missing, nothing is shown and no recommendation is requested.
        if (mContractcode1PinnerStrs == null || mContractname1PinnerStrs == null) {
            return;
        }
        // Shows entry mContrat1SelectedIndex, which requestContractBoth reset to 0, and then asks
        // for the recommended second contract.
        updateContract1();
    }

    private void handleTableContract2(StuffTableStruct stuff) {
        // Only stores the second list; the views fill later when a recommendation reply matches a
        // code in it.
        mContractcode2PinnerStrs = stuff.getData(CONTRACTCODE_REPLY_ID);
        mContractname2PinnerStrs = stuff.getData(STOCK_NAME_REPLY_ID);
    }

    private void handleCtrlCommendContract2(StuffCtrlStruct stuff) {
        // Control replies from both Contract1Client's recommendation and Contract2Client's check
        // arrive here.
        String str1 = stuff.getCtrlContent(COMMEND_CONTRACT2_REPLY_ID);
        String str2 = stuff.getCtrlContent(CANUSE_REPLY_ID);
        // The reply is applied only if the second-contract list has already arrived; otherwise it
        // is dropped. Every code equal to the recommended one updates the views and the index, so
        // the last match wins. Example: a recommended code found at index 2 selects entry 2, and
        // the CANUSE value goes into the quantity field even when nothing matches.
        if (str1 != null && mContractcode2PinnerStrs != null && mContractname2PinnerStrs != null) {
            for (int i = 0; i < mContractcode2PinnerStrs.length; i++) {
                if (str1.equals(mContractcode2PinnerStrs[i])) {
                    mContractCode2ValueTv.setText(mContractcode2PinnerStrs[i]);
                    mContractName2ValueTv.setText(mContractname2PinnerStrs[i]);
                    mContrat2SelectedIndex = i;
                }
            }
            mNumEv.setText(str2);
        }
        else{
            return;
        }

    }

    private void updateContract1() {
        // Needs both first-contract arrays set and the index in range, as handleTableContract1
        // ensures before calling this.
        mContractCode1ValueTv.setText(mContractcode1PinnerStrs[mContrat1SelectedIndex]);
        mContractName1ValueTv.setText(mContractname1PinnerStrs[mContrat1SelectedIndex]);
        contract1Client.requestRecommendContract2();
    }

    private void updateContract2(boolean needContractCheck) {
        mContractCode2ValueTv.setText(mContractcode2PinnerStrs[mContrat2SelectedIndex]);
        mContractName2ValueTv.setText(mContractname2PinnerStrs[mContrat2SelectedIndex]);
        // The only caller, a spinner pick, passes true, which sends the pair check request.
        if (needContractCheck) {
            contract2Client.requestCheckContractsIsright();
        }
    }

    private void updateStrageyTv() {
        // Shows the chosen strategy name and drops the old detail model and need-contract flags
        // before asking for the new detail, so both are rebuilt from the new reply.
        mStrategyValueTv.setText(mStrageyTypePinnerStrs[mStrageySelectedIndex]);
        clearAfterStrageyTvUpdate();
        strageyDeatailClient.request();
        
    }

    private void updateStockCodeTv() {
        // Clears the strategy fields before requesting the strategy list for this stock.
        mStockValueTv.setText(mStockCodesPinnerStrs[mStockCodeSelectedIndex]);
        clearAfterStockcodeChange();
        strageyListClient.request();
    }

    private void showComfirmDialog(String content) {
        // Surrounding whitespace in the server text is removed before it is shown.
        content = content.trim();// 去掉头尾的无效字符
        final Dialog confirmDialog = DialogFactory.createTwoButtonDialog(getContext(), "构建组合策略确认",
                (CharSequence) content, "取消", "确认");
        Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the order to SECOND_COMFIRM_PAGE_ID with empty parameters, then
                // closes the dialog.
                MiddlewareProxy.request(FRAME_ID, SECOND_COMFIRM_PAGE_ID, getInstanceId(), "");
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });
        confirmDialog.show();
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // The four selection fields open a dropdown with their own array and spinner type code; a
        // null or empty array shows a tip instead.
        if (vid == R.id.stock_value_tv) {
            showPopWindow(mStockValueTv, mStockCodesPinnerStrs, STOCKCODE_SPINNER_TYPE);
        }
        else if (vid == R.id.strategy_value_tv) {
            showPopWindow(mStrategyValueTv, mStrageyTypePinnerStrs, STRAGEY_SPINNER_TYPE);
        }
        else if (vid == R.id.contract1_code_value_tv) {
            showPopWindow(mContractCode1ValueTv, mContractcode1PinnerStrs, CONTRACT_CODE1_SPINNER_TYPE);
        }
        else if (vid == R.id.contract2_code_value_tv) {
            showPopWindow(mContractCode2ValueTv, mContractcode2PinnerStrs, CONTRACT_CODE2_SPINNER_TYPE);
        }
        else if (vid == R.id.num_add_tv) {
            // Adds 1 to numeric text, so "4" becomes "5"; non-numeric or empty text becomes "1".
            if (StringUtils.isNumeric(mNumEv.getText().toString())) {
                int num = Integer.parseInt(mNumEv.getText().toString());
                num++;
                mNumEv.setText(String.valueOf(num));
            }
            else{
                mNumEv.setText("1");
            }
        }
        else if (vid == R.id.num_sub_tv) {
            // Subtracting never goes below 0: "3" becomes "2", while "1" or "0" become "0".
            // Non-numeric text is left unchanged.
            if (StringUtils.isNumeric(mNumEv.getText().toString())) {
                int num = Integer.parseInt(mNumEv.getText().toString());
                if (num - 1 >= 1) {
                    num--;
                    mNumEv.setText(String.valueOf(num));
                }
                else{
                    mNumEv.setText("0");
                }
            }
        }
        else if (vid == R.id.ok_btn) {
            {
                // Checks run in screen order and stop at the first failure with that field's
                // message: stock, strategy, each contract only if the strategy needs it, then the
                // quantity.
                String stockName = mStockValueTv.getText().toString();
                if (null == stockName || "".equals(stockName) || mStockCodesPinnerStrs == null) {
                    DialogHelper.showMessage(getContext(),
                            getResources().getString(R.string.ggqq_zhcl_stock_check_tip));
                    return;
                }
            }

            {
                String stragetyType = mStrategyValueTv.getText().toString();
                if (null == stragetyType || "".equals(stragetyType) || mStrageyTypePinnerStrs == null) {
                    DialogHelper.showMessage(getContext(),
                            getResources().getString(R.string.ggqq_zhcl_stragey_check_tip));
                    return;
                }
            }

            {
                String contract1Name = mContractName1ValueTv.getText().toString();
                if (isNeedConstract1 && (null == contract1Name || "".equals(contract1Name) || mContractcode1PinnerStrs == null)) {
                    DialogHelper.showMessage(getContext(),
                            getResources().getString(R.string.ggqq_zhcl_contract1_check_tip));
                    return;
                }
            }
            {
                String contract2Name = mContractName2ValueTv.getText().toString();
                if (isNeedConstract2 && (null == contract2Name || "".equals(contract2Name) || mContractcode2PinnerStrs == null)) {
                    DialogHelper.showMessage(getContext(),
                            getResources().getString(R.string.ggqq_zhcl_contract2_check_tip));
                    return;
                }
            }

            {
                // The quantity must be non-empty and numeric, and it must not be flagged as
                // invalid, before the confirmation request is sent.
                String num = mNumEv.getText().toString();
                if (null == num || "".equals(num) || !StringUtils.isNumeric(num) || StockInputHelper.isInvalidQuantity(num)) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.ggqq_zhcl_zhsl_check_tip));
                    return;
                }
            }
            // If every check passes, the first confirmation is sent, and its text reply opens the
            // dialog through handleTextDataReply.
            requestFirstComfirm();
        }
    }

    private void requestFirstComfirm() {
        RequestParams params = new RequestParams();
        // The stock code comes from the visible text, while the market and strategy values come
        // from the lists at the selected indexes. Those lists must therefore have arrived and
        // describe the same selection.
        params.put(STOCKCODE_REQ_ID, mStockValueTv.getText().toString());
        params.put(STOCK_MARKET_REPLY_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
        params.put(STRAGEY_CODE_REQ_ID, mStrageyList.get(mStrageySelectedIndex).getCode());
        params.put(STRAGEY_NAME_REQ_ID, mStrageyList.get(mStrageySelectedIndex).getName());
        // Contract codes are sent only for the contracts the current strategy needs.
        if (isNeedConstract1) {
            params.put(CONTRACTCODE1_REQ_ID, mContractCode1ValueTv.getText().toString());
        }
        if (isNeedConstract2) {
            params.put(CONTRACTCODE2_REQ_ID, mContractCode2ValueTv.getText().toString());
        }
        params.put(ZH_NUM_REQ_ID, mNumEv.getText().toString());
        // mStrageyDetailDataModel is dereferenced, so the detail reply for the current strategy
        // must already have arrived.
        params.put(CONTRACT1_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getContract1Type());
        params.put(CONTRACT2_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getContract2Type());
        MiddlewareProxy.request(FRAME_ID, FIRST_COMFIRM_PAGE_ID, getInstanceId(), params.parseString());
    }

    private void showPopWindow(View anchorView, String[] strs, int lastItemShowType) {
        // A null or empty array shows the empty-data tip instead of an empty dropdown.
        if (strs != null && strs.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null);
            // lastItemShowType is handed to the adapter, with this as the listener, and comes back
            // in onHexinSpinnerItemClick.
            hexinSpinnerExpandView.setAdapter(getContext(), strs, lastItemShowType, this);
            popupWindow = new PopupWindow(anchorView);
            float margin = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            // The width is the anchor's plus one margin on each side, and the dropdown is shifted
            // left by one margin so it overhangs both edges equally. Example: an anchor of 300 px
            // and a margin of 12 px give 324 px at an x offset of -12.
            popupWindow.setWidth(anchorView.getWidth() + (int) (2 * margin));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // Being focusable and outside-touchable lets a tap elsewhere or the back key close the
            // dropdown.
            popupWindow.setFocusable(true);
            popupWindow.setContentView(hexinSpinnerExpandView);
            popupWindow.showAsDropDown(anchorView, -(int) margin, -(int) marginTop);
            // On close, the list view's data is cleared and the field nulled, so the next
            // showPopWindow inflates a fresh view.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
        else {
            DialogHelper.showMessage(getContext(), getResources().getString(R.string.ggqq_zhcl_empty_contract_data_tip));
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Unregisters the strategy detail and list clients and releases the keyboard.
        // mSoftKeyboard is null afterwards, so no keyboard code may run after removal.
        RequestCallbackUtils.unregister(strageyDeatailClient);
        RequestCallbackUtils.unregister(strageyListClient);
        mSoftKeyboard.release();
        mSoftKeyboard = null;

    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int position, long id,
            int lastItemShowType) {
        // Each pick restarts the chain from its own level: a stock reloads strategies, a strategy
        // reloads the detail, a first contract asks for a recommended second, and a second
        // contract sends the pair check.
        if (lastItemShowType == STOCKCODE_SPINNER_TYPE) {// 正股代码
            mStockCodeSelectedIndex = position;
            updateStockCodeTv();
        }
        else if (lastItemShowType == STRAGEY_SPINNER_TYPE) {// 策略类型
            mStrageySelectedIndex = position;
            updateStrageyTv();
        }
        else if (lastItemShowType == CONTRACT_CODE1_SPINNER_TYPE) {
            mContrat1SelectedIndex = position;
            updateContract1();
        }
        else if (lastItemShowType == CONTRACT_CODE2_SPINNER_TYPE) {
            mContrat2SelectedIndex = position;
            updateContract2(true);
        }
        // Closes the dropdown that showPopWindow opened for this list.
        popupWindow.dismiss();
    }

    /**
     * Base receiver for the per-request clients. Its request does nothing, its receive forwards
     * text replies only, under code 3, and getInstanceid registers the client for a request id.
     */
    public class BaseNetWorkClient implements DataReceiver {

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct textStuff) {
            // Subclasses call this first, so a text reply to any client takes this path before
            // their own type checks.
            if (textStuff instanceof StuffTextStruct) {
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = textStuff;
                mHandler.sendMessage(msg);
            }
        }

        public int getInstanceid() {
            int instanceid = -1;
            // Registers this client again on every call. A full queue is logged and -1 is
            // returned, and that -1 is then sent as the instance id.
            try {
                instanceid = RequestCallbackUtils.register(this);
            }
            catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceid;

        }

    }

    public class Contract1Client extends BaseNetWorkClient {

        private Contract1Client() {
            super();
        }

        /**
         * 联网获取所有合约，用于控件选择用。
         */
        public void requestAllList(String contractcode1) {
            RequestParams params = new RequestParams();
            // The first contract type goes under both STRAGEY_CODE_REQ_ID and
            // CONTRACT1_CICANG_TYPE_REQ_ID, and the option type under
            // CONTRACTCODE_CICANG_TYPE_REQ_ID. mStrageyDetailDataModel must be set, as
            // handleTableStrageydetail does just before this call.
            params.put(STRAGEY_CODE_REQ_ID,
                    mStrageyDetailDataModel != null ? mStrageyDetailDataModel.getContract1Type() : "");
            params.put(STOCKCODE_REQ_ID, mStockValueTv.getText().toString());
            params.put(CONTRACTCODE_CICANG_TYPE_REQ_ID,
                    mStrageyDetailDataModel != null ? mStrageyDetailDataModel.getQqType() : "");
            params.put(CONTRACT1_CICANG_TYPE_REQ_ID,
                    mStrageyDetailDataModel.getContract1Type());
            params.put(MARKET_REQ_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
            // Uses the same CICANG_PAGE_ID as initRequest but with this client's id, and this
            // client's receive treats the table reply as the first-contract list.
            MiddlewareProxy.request(FRAME_ID, CICANG_PAGE_ID, getInstanceid(), params.parseString());
        }

        /**
         * 第一合约更新后联网获取推荐的第二合约。
         */
        public void requestRecommendContract2() {
            RequestParams params = new RequestParams();
            // Sends the market, the strategy code, the visible first contract code and both
            // contract types from the model.
            params.put(MARKET_REQ_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
            params.put(STRAGEY_CODE_REQ_ID, mStrageyList.get(mStrageySelectedIndex).getCode());
            params.put(CONTRACTCODE1_REQ_ID, mContractCode1ValueTv.getText().toString());
            params.put(CONTRACT1_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getContract1Type());// 第一合约次仓类型
            params.put(CONTRACT2_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getContract2Type());// 第二合约次仓类型
            MiddlewareProxy.request(FRAME_ID, COMMENDCONTRACT2_PAGE_ID, getInstanceid(), params.parseString());
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            // Tables are treated as first-contract lists and control structs as recommendation
            // results.
            super.receive(stuff);
            if (stuff instanceof StuffTableStruct) {
                Message msg = Message.obtain();
                msg.what = HANDLE_CONTRACT1_TABLE_UPDATA;
                msg.obj = stuff;
                mHandler.sendMessage(msg);
            }
            else {
                if (stuff instanceof StuffCtrlStruct) {
                    Message msg = Message.obtain();
                    msg.what = HANDLE_COMMENDCONTRACT2_UPDATA;
                    msg.obj = stuff;
                    mHandler.sendMessage(msg);
                }
            }

        }

        @Override
        public void request() {

        }
    }

    public class Contract2Client extends BaseNetWorkClient {

        private Contract2Client() {
            super();
        }

        /**
         * 联网获取所有合约，用于控件选择用。
         */
        public void requestAllList() {
            RequestParams params = new RequestParams();
            // Mirrors the first-contract request with second-contract values: the second type goes
            // under STRAGEY_CODE_REQ_ID and CONTRACT1_CICANG_TYPE_REQ_ID, and the model's
            // stockType goes under CONTRACTCODE_CICANG_TYPE_REQ_ID. The model must already exist.
            params.put(STRAGEY_CODE_REQ_ID, mStrageyDetailDataModel.getContract2Type());
            params.put(STOCKCODE_REQ_ID, mStockValueTv.getText().toString());
            params.put(CONTRACTCODE_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getStockType());
            params.put(MARKET_REQ_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
            params.put(CONTRACT1_CICANG_TYPE_REQ_ID,
                    mStrageyDetailDataModel.getContract2Type());
            MiddlewareProxy.request(FRAME_ID, CICANG_PAGE_ID, getInstanceid(), params.parseString());
        }

        public void requestCheckContractsIsright() {
            // Sends both visible contract codes and both types, so it can only run after both
            // contracts are shown.
            RequestParams params = new RequestParams();
            params.put(MARKET_REQ_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
            params.put(STRAGEY_CODE_REQ_ID, mStrageyList.get(mStrageySelectedIndex).getCode());
            params.put(CONTRACTCODE1_REQ_ID, mContractCode1ValueTv.getText().toString());
            params.put(CONTRACTCODE2_REQ_ID, mContractCode2ValueTv.getText().toString());
            params.put(CONTRACT1_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getContract1Type());// 第一合约次仓类型
            params.put(CONTRACT2_CICANG_TYPE_REQ_ID, mStrageyDetailDataModel.getContract2Type());// 第二合约次仓类型
            // Page 22044 has the same value as COMMENDCONTRACT2_PAGE_ID, and the control reply is
            // handled by handleCtrlCommendContract2 just like a recommendation.
            MiddlewareProxy.request(FRAME_ID, 22044, getInstanceid(), params.parseString());
        }

        @Override
        public void request() {

        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            super.receive(stuff);
            // Tables are treated as second-contract lists and control structs as pair check
            // results.
            if (stuff instanceof StuffTableStruct) {
                Message msg = Message.obtain();
                msg.what = HANDLE_CONTRACT2_TABLE_UPDATA;
                msg.obj = stuff;
                mHandler.sendMessage(msg);
            }
            else if (stuff instanceof StuffCtrlStruct) {
                Message msg = Message.obtain();
                msg.what = HANDLE_COMMENDCONTRACT2_UPDATA;
                msg.obj = stuff;
                mHandler.sendMessage(msg);
            }
        }
    }

    public class StrageyDeatailClient extends BaseNetWorkClient {

        private StrageyDeatailClient() {
            super();
        }

        @Override
        public void request() {
            // Sends the market and the strategy code at the selected indexes, so both lists must
            // be loaded.
            RequestParams params = new RequestParams();
            params.put(MARKET_REQ_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
            params.put(STRAGEY_CODE_REQ_ID, mStrageyList.get(mStrageySelectedIndex).getCode());
            MiddlewareProxy.request(FRAME_ID, STRAGEYDETAIL_PAGE_ID, getInstanceid(), params.parseString());
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            super.receive(stuff);
            if (stuff instanceof StuffTableStruct) {
                Message msg = Message.obtain();
                msg.what = HANDLE_STRAGEY_DETAIL_TABLE_DATE;
                msg.obj = stuff;
                mHandler.sendMessage(msg);
            }
        }
    }

    public class StrageyListClient extends BaseNetWorkClient {

        private StrageyListClient() {
            super();
        }

        @Override
        public void request() {
            // The stock code comes from the spinner array at the selected index rather than from
            // the visible text.
            RequestParams params = new RequestParams();
            params.put(MARKET_REQ_ID, mStockList.get(mStockCodeSelectedIndex).getMarket());
            params.put(STOCKCODE_REQ_ID, mStockCodesPinnerStrs[mStockCodeSelectedIndex]);
            MiddlewareProxy.request(FRAME_ID, STRAGEY_PAGE_ID, getInstanceid(), params.parseString());
        }

        @Override
        public void receive(StuffBaseStruct stuff) {
            super.receive(stuff);
            if (stuff instanceof StuffCtrlStruct) {
                // The control content is parsed in this callback, and HANDLE_STRAGEY_UPDATE_DATE
                // is posted only afterwards, so updateStrageyTv reads the new list and strings.
                StuffCtrlStruct ctrl = (StuffCtrlStruct) stuff;
                String str = ctrl.getCtrlContent(STRAGEY_REPLY_ID);
                mStrageyList = new ArrayList<StrageyItem>();

                // Entries are split on "||" and each entry on "|" into a code and a name. An entry
                // that splits into 01 and Call gives an item with code 01, and the spinner shows
                // Call. An entry with fewer than two parts is not added to mStrageyList and keeps
                // its raw text in the spinner array.
                mStrageyTypePinnerStrs = TextWidthUtil.split(str, "||");
                
                for (int i = 0; i < mStrageyTypePinnerStrs.length; i++) {
                    String[] type = TextWidthUtil.split(mStrageyTypePinnerStrs[i], "|");
                    if (type != null && type.length > 1) {
                        StrageyItem strageyItem = new StrageyItem(type[0], type[1]);
                        mStrageyTypePinnerStrs[i] = type[1];
                        mStrageyList.add(strageyItem);
                    }

                }

                Message msg = Message.obtain();
                msg.what = HANDLE_STRAGEY_UPDATE_DATE;
                mHandler.sendMessage(msg);

            }
        }

    }

    /**
     * One row of the stock list. Its market is read by every later request for the selected stock.
     */
    public class StockItem {
        public String code;
        public String name;
        public String type;
        public String market;

        public StockItem(String code, String name, String type, String market) {
            this.code = code;
            this.name = name;
            this.type = type;
            this.market = market;
        }

        public String getCode() {
            return code;
        }

        public String getMarket() {
            return market;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setType(String type) {
            this.type = type;
        }

    }

    /**
     * One strategy: the code goes under STRAGEY_CODE_REQ_ID in the requests, and the name also
     * goes under STRAGEY_NAME_REQ_ID in the first confirmation.
     */
    public class StrageyItem {

        /**
         * 策略代码
         */
        public String code;
        /**
         * 策略名称
         */
        public String name;

        public StrageyItem(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * Resets both contract fields to the prompt text and drops their lists and indexes.
     * updateContract1 then starts from entry 0, and a recommendation reply cannot match an old
     * second list.
     */
    private void clearAfterUpdateStrageyDetail() {
        mContractCode1ValueTv.setText("请选择合约");
        mContractCode2ValueTv.setText("请选择合约");
        mContractName1ValueTv.setText("");
        mContractName2ValueTv.setText("");
        mContractcode1PinnerStrs = null;
        mContractcode2PinnerStrs = null;
        mContractname1PinnerStrs = null;
        mContractname2PinnerStrs = null;
        mContrat1SelectedIndex = 0;
        mContrat2SelectedIndex = 0;
    }

    /**
     * 策略类型改变后，需清空的值；
     */
    private void clearAfterStrageyTvUpdate() {
        // Clearing the model and flags here means the contract checks and requests wait for the
        // new strategy's detail reply.
        mStrageyDetailDataModel = null;
        isNeedConstract1 = false;
        isNeedConstract2 = false;
    }

    /**
     * 正股改变后，需要清空的一些值
     */
    private void clearAfterStockcodeChange() {
        // The strategy spinner array is nulled and its text emptied, so the OK check reports a
        // missing strategy until the new list arrives.
        mStrageyTypePinnerStrs = null;
        mStrageySelectedIndex = 0;
        mStrategyValueTv.setText("");

    }

    /**
     * Grid adapter for the strategy detail rows; setItems replaces the whole list and refreshes
     * the grid.
     */
    public class StragetyDetailGridAdapter extends BaseAdapter {
        public List<DetailRow> items = null;

        public void setItems(List<DetailRow> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Reports 0 rows while no detail reply has been applied.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row returns the same id, 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            // A recycled cell reuses the holder stored in its tag instead of looking up its views
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.view_strageyconstruction_detail_grid_item, parent, false);
                holder = new GridViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.text1);
                holder.valueView = (TextView) convertView.findViewById(com.evtanix.R.id.text2);
                convertView.setTag(holder);
            }
            else {
                holder = (GridViewHolder) convertView.getTag();
            }

            if (items != null && position < items.size()) {
                // Rows 0 and 1 show their titles without a colon, in the dark text color; every
                // other row shows "Title:".
                if(position == 0 || position == 1){
                    holder.nameView.setText(items.get(position).getTitle());
                    holder.nameView.setTextColor(getResources().getColor(R.color.dark_textcolor));
                }else{
                    holder.nameView.setText(items.get(position).getTitle()+":");
                }
                // Row 0's value cell shows checkPrice's comparison of rows 0 and 1. Row 1's value
                // cell is not set, and every other row shows its own value.
                if(position == 0){
                    holder.valueView.setText(checkPrice(items));
                }else if(position != 1){
                    holder.valueView.setText(items.get(position).getValue());
                }                
            }

            return convertView;
        }

        /**
         * Compares the values of rows 0 and 1 as numbers through NumberParser with 0 as the
         * fallback: "5" and "3" give ">", equal values give "=", and anything else gives "<".
         * Fewer than two rows, or a value that fails StringUtils.isNumeric, gives an empty string.
         */
        public String checkPrice(List<DetailRow> data) {
            if(data != null && data.size()>1){
                String buyPrice = data.get(0).getValue();
                String sellPrice = data.get(1).getValue();
                
                if(StringUtils.isNumeric(buyPrice) && StringUtils.isNumeric(sellPrice)){
                    if(NumberParser.parse(buyPrice, 0)>NumberParser.parse(sellPrice, 0)){
                        return ">";
                    }else if(NumberParser.parse(buyPrice, 0)==NumberParser.parse(sellPrice, 0)){
                        return "=";
                    }else{
                        return "<";
                    }
                }
                
            }
            return "";
        }

        public class GridViewHolder {
            public TextView nameView;
            public TextView valueView;
        }

    }

    /**
     * Per-strategy values from the detail reply that the contract and confirm requests send. It is
     * null between a strategy pick and that strategy's detail reply.
     */
    public class StrageyDetailModel {
        public String strageyCode, contract1Type, contract2Type, qqType, stockType;

        public StrageyDetailModel(String strageyCode, String contract1Type, String contract2Type, String qqType,
                String stockType) {
            this.strageyCode = strageyCode;
            this.contract1Type = contract1Type;
            this.contract2Type = contract2Type;
            this.qqType = qqType;
            this.stockType = stockType;
        }

        public String getContract1Type() {
            return contract1Type;
        }

        public String getContract2Type() {
            return contract2Type;
        }

        public String getStrageyCode() {
            return strageyCode;
        }

        public String getQqType() {
            return qqType;
        }

        public String getStockType() {
            return stockType;
        }

        public void setContract1Type(String contract1Type) {
            this.contract1Type = contract1Type;
        }

        public void setContract2Type(String contract2Type) {
            this.contract2Type = contract2Type;
        }

        public void setStrageyCode(String strageyCode) {
            this.strageyCode = strageyCode;
        }

        public void setQqType(String qqType) {
            this.qqType = qqType;
        }

        public void setStockType(String stockType) {
            this.stockType = stockType;
        }

    }

    /**
     * Clears the old contract state before issuing both list requests, so their replies fill fresh
     * fields and indexes.
     */
    private void requestContractBoth(String contract1code, String contract2code) {
        clearAfterUpdateStrageyDetail();
        contract1Client.requestAllList(contract1code);
        contract2Client.requestAllList();
    }

    /**
     * Title and value of one detail grid cell; the title stays null when its id is missing from
     * the table head.
     */
    public class DetailRow {
        public String title;
        public String value;
        

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setValue(String value) {
            this.value = value;
        }
        
    }

}
