/*
 * Lets the user exercise a held stock option: choosing a position in the embedded holdings list
 * fills in the contract, requests its contract details, the quote of its underlying and, if
 * enabled, the exercisable quantity; the user then sets a quantity and submits. Network replies
 * arrive through the receive methods of this view and its two inner receiver classes, and all view
 * updates go through MyHandler, either as messages or as posted Runnables. The selected contract
 * code hyCode, the loaded contract row mStockOptionHYItemModel and kxqAmount are shared by these
 * paths. init must run before any view field is touched. A submission first sends a confirmation
 * request, and only the dialog shown for its text reply sends the final exercise request.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StockSelectInfo;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParams;

/**
 * 股权期权——权证行权
 * 
 */
public class StockOptionXQ extends RelativeLayout implements Component, View.OnClickListener, DataReceiver,
        ComponentContainer, StockOptionQueryStockList.StockSelectListener {

    /**
     * Matched with contains against the contract type text, so a type that merely includes one of
     * these words is enough to pick the order category.
     */
    public static final String RGUXQ_TYPE_STRS = "认沽"; // 认沽
    public static final String RGOXQ_TYPE_STRS = "认购"; // 认购
    /**
     * 联动相关contrlid
     */
    public static final int STOCK_NAME_DATA_ID = 2103; //(标准)证券名称
    public static final int STOCK_CODE_DATA_ID = 2102; //(标准)证券代码
    public static final int PRICE_DATA_ID = 3954; //当前价格
    public static final int HY_CODE_DATA_ID = 3950; //合约代码
    public static final int HY_TYPE_DATA_ID = 3952; //合约类型
    public static final int HY_UNIT_DATA_ID = 3958; //合约单位

    /**
     * Drives handleTableData: each id names a column read from the contract table reply, and the
     * switch there decides which item field it fills, so the order of this array does not affect
     * the result.
     */
    public static final int[] DATA_IDS = { // 列表中包含的ID号
    PRICE_DATA_ID, STOCK_NAME_DATA_ID, STOCK_CODE_DATA_ID, HY_UNIT_DATA_ID, HY_TYPE_DATA_ID, HY_CODE_DATA_ID };


    /*
     * 消息定义
     */
    public static final int HANDLER_SHWO_TEXT_MESSAGE = 1;
    /**
     * Message codes handled by MyHandler; the text and table codes carry the reply struct in
     * msg.obj, the others carry nothing.
     */
    public static final int HANDLER_SET_TABLE_DATA = 2;
    public static final int HANDLER_RQUEST_HY_INFO = 3;
    public static final int HANDLER_UPDATE_CTRL = 4;
    public static final int HANDLER_REFRESH_VIEW = 5;
    public static final int HANDLER_REFRESH_CLICK = 6;
    /*
     * 合约信息、行权、行情和查询行权数量的页面id定义
     */
    public static final int PAGEID_HY = 22001;
    /**
     * PAGEID_XQ_CONFIRM is used for the first step of a submission, whose text reply opens the
     * confirmation dialog; PAGEID_XQ is used for the final request sent from that dialog.
     */
    public static final int PAGEID_XQ = 22005;
    public static final int PAGEID_XQ_CONFIRM = 22025;
    public static final int PAGEID_HY_AMOUNT = 22040; //查询可行权数量
    public static final int PAGEID_HQ = 4004;
    public static final int FRAMEID_HQ = 4004;
    
    /**
     * 刷新信息按钮
     */
    public View refreshView = null;

    /**
     * 行权按钮
     */
    public Button xqBtn;
    /**
     * 行权数量增
     */
    public TextView addTv;
    /**
     * 行权数量减
     */
    public TextView subTv;
    /**
     * 合约信息
     */
    public TextView hyInfoTv;
    /**
     * 标的证券信息
     */
    public TextView stockInfoTv;
    /**
     * 最新价
     */
    public TextView priceTv;
    /**
     * 盈亏额
     */
    public TextView ykTv;
    /**
     * 盈亏率
     */
    public TextView ykRateTv;
    /**行权所需要金额**/
    public TextView buyPriceTv;
    /**
     * 可行权数量
     */
    public TextView kxqAmountTv;
    /**
     * 行权数量
     */
    public EditText xqAmountEt;
    /**
     * 选中的合约代码
     */
    public String hyCode;
    /**
     * 选中的合约名称
     */
    public String hyName;
    /**
     * 选中的合约市场
     */
    public String mMarket;
    /**
     * 行权数量加减器步长
     */
    public int subValue = 1;
    /**
     * 持仓列表
     */
    public StockOptionQueryStockList mStockOptionQueryStockList;
    /**
     * 行情client
     */
    public MyNetWorkClientTask mHQNetWorkClient;
    /**
     * 可行权数量client
     */
    public KxqAmountClinetTask mKxqAmountClinet;
    /**
     * 可行权数量
     */
    public String kxqAmount;

    /**
     * 选中的合约数据
     */
    public StockOptionHYItem mStockOptionHYItemModel;

    /**
     * mHandler
     */
    public MyHandler mHandler;
    /**
     * 持仓list标题栏
     */
    public TextView chicangListTitle;
    /*
     * 合约列表查询到的数据集合
     */
    public StockOptionHYItem[] list;

    /**
     * 是否第一次加载的提示
     */
    public boolean mFirstTip;
    /**
     * 修改stockOptionQueryStockList的selectPositon后，是否进行清数量
     */
    public boolean mClearAmount;

    /**
     * 盈亏额格式
     */
    public DecimalFormat mVersionDecimalFormat = new DecimalFormat("0.000");
    /**
     * 行权金额格式
     */
    public DecimalFormat mMoneyFormat = new DecimalFormat("0.0000");
    
    /**
     * Standard view constructors; none of them looks up child views, so every view field stays
     * null until onFinishInflate calls init.
     */
    public StockOptionXQ(Context context) {
        super(context);
    }

    public StockOptionXQ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionXQ(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Resets the whole form, including the typed quantity, and disables the submit button until
     * the next contract table arrives; mStockOptionHYItemModel is left as it was.
     */
    private void clearDatas() {
        hyInfoTv.setText(""); //合约信息
        stockInfoTv.setText(""); //标的证券信息
        kxqAmountTv.setText("--"); //可行权数量
        xqAmountEt.setText(""); //行权数量
        priceTv.setText(""); //最新价格
        ykTv.setText(""); //实时盈亏
        ykRateTv.setText(""); //盈亏率
        buyPriceTv.setVisibility(View.INVISIBLE);
        // With hyCode empty, MyNetWorkClientTask.receive drops every quote reply until a new
        // contract is selected.
        hyCode = "";

        clearFocus();
        setPageWait();
    }
    /**
     * 注册当前页面并获取实例id，失败时返回-1
     * @return
     */
    private int getInstanceId() {
        // Returns -1 when the registry queue is full; callers pass the result straight into the
        // request call, so the request is still sent in that case.
        int instanceId = -1;
        try {
            // Registers this view again on every call, so each outgoing request gets its own id
            // for routing the reply back to receive.
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 处理查询合约信息数据
     * 
     * @param struct
     */
    private void handleTableData(StuffTableStruct struct) {
        // Builds one item per table row, then fills the items column by column and picks as
        // mStockOptionHYItemModel the row whose contract code equals hyCode. Example: three rows,
        // hyCode matching the code in row 1, gives mStockOptionHYItemModel = list[1]; if no row
        // matches, the model keeps its previous value, which is null right after a new selection.
        int rows = struct.getRow();
        list = new StockOptionHYItem[rows];
        for (int i = 0; i < rows; i++) {
            list[i] = new StockOptionHYItem();
        }
        for (int i = 0; i < DATA_IDS.length; i++) {
            int idValue = DATA_IDS[i];
            // A column missing from the reply is skipped, leaving that field null in every item.
            String[] datas = struct.getData(idValue);
            if (datas == null) {
                continue;
            }
            // Assumes each returned column holds at least one entry per row.
            for (int j = 0; j < rows; j++) {
                switch (DATA_IDS[i]) {
                    case PRICE_DATA_ID:
                        list[j].setPrice(datas[j]);
                        break;
                    case STOCK_NAME_DATA_ID:
                        list[j].setStockName(datas[j]);
                        break;
                    case STOCK_CODE_DATA_ID:
                        list[j].setStockCode(datas[j]);
                        break;
                    case HY_UNIT_DATA_ID:
                        list[j].setUnit(datas[j]);
                        break;
                    case HY_TYPE_DATA_ID:
                        list[j].setType(datas[j]);
                        break;
                    case HY_CODE_DATA_ID:
                        // The code column is only compared, never stored; because the items are
                        // filled in place, the picked reference receives the other columns too
                        // whatever order they are processed in.
                        if (hyCode != null && hyCode.equals(datas[j])) {
                            mStockOptionHYItemModel = list[j];
                        }
                        break;
                }
            }
        }
        // Queued rather than done inline, so the quantity field is rewritten after this handling
        // finishes, which makes the text watcher recompute the required money with the now known
        // price and unit.
        if (mStockOptionHYItemModel != null) {
            //进行联动，刷新行权数量
            mHandler.sendEmptyMessage(HANDLER_UPDATE_CTRL);
        }
    }

    /**
     * 解析返回值 3016代表获取行权确认信息
     * 
     * @param struct
     */
    private void handleTextData(StuffTextStruct struct) {
        // Any other text reply, including the answer to the final exercise request and errors from
        // the quantity query, goes to the plain tip dialog.
        if (3016 == struct.getId()) {
            showConfirmDialog(struct);
        }
        else {
            showMessage(struct);
        }
    }

    /**
     * 解析收到的信息
     * @param stuffTextStruct
     */
    private void showMessage(StuffTextStruct stuffTextStruct) {
        //取得返回的内容和标题,行权时可能需要特殊处理
        String message = stuffTextStruct.getContent();
        // Caption and content must both be non-empty, otherwise no dialog is shown at all.
        String title = stuffTextStruct.getCaption();
        // Kept for the OK handler: only a reply with id 3121 triggers a full page refresh once the
        // user dismisses the dialog.
        int id=stuffTextStruct.getId();
        if (message != null && !"".equals(message) && title != null && !"".equals(title)) {
            String btnText = getResources().getString(R.string.button_ok);
            final HexinDialog tipDialog = 
                    DialogFactory.createTipDialog(getContext(), (title == null ? "" : title.toString()), (message == null ? "" : message.toString()),
                            btnText);
            Button okBtn = (Button) tipDialog.findViewById(R.id.ok_btn);
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posted through the handler, so clearDatas and the list reload run after the
                    // click has returned.
                    if(id==3121) {
                        mHandler.sendEmptyMessage(HANDLER_REFRESH_VIEW);
                    }
                    if (tipDialog != null) {
                        tipDialog.dismiss();
                    }
                }
            });
            tipDialog.show();
        }
    }

    /**
     * 显示确认对话框
     * 
     * @param stuffTextStruct
     */
    private void showConfirmDialog(StuffTextStruct stuffTextStruct) {
        // A null struct or null content shows no dialog, so nothing is submitted for that reply.
        if (stuffTextStruct == null) {
            return;
        }
        //取得服务器发回的消息，没有的话不弹出对话框
        String message = stuffTextStruct.getContent();
        if (message == null) {
            return;
        }
        String btnText = getResources().getString(R.string.button_ok);
        String cancelText = getResources().getString(R.string.button_cancel);
        final HexinDialog confirmDialog = 
                DialogFactory.createConfirmDialog(getContext(), "行权", (CharSequence) message, cancelText, btnText);
        Button okBtn = (Button) confirmDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the final request with an empty parameter string, so it carries none of
                // the values from this form; a fresh instance id is registered so its reply
                // reaches receive and then showMessage.
                MiddlewareProxy.request(3606, PAGEID_XQ, getInstanceId(), "");
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        // Cancel only closes the dialog; no request is sent and the form keeps its values.
        Button cancelBtn = (Button) confirmDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * 显示弹出框
     * 
     * @param alert
     */
    private void showAlert(String title, String alert) {
        // An empty alert text shows nothing; an empty title falls back to a default caption.
        if (alert == null || "".equals(alert)) {
            return;
        }
        if (title == null || "".equals(title)) {
            title = "提示：";
        }
        String btnText = "确定";
        final Dialog tipDialog = 
                DialogFactory.createTipDialog(getContext(), title, alert, btnText);
        View okBtn = tipDialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
        tipDialog.show();
    }

    /**
     * 刷新页面数据
     */
    private void requestRefresh() {
        // Only asks the holdings list to reload; contract details are requested later, when a
        // selection reaches notifySelectStock.
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.requestDatas();
        }
    }

    /**
     * 请求合约查询信息
     */
    private void requestHyInfo() {
        // Builds a key=value parameter block with one control pair. Example with hyCode
        // "10001234": "ctrlcount=1\nctrlid_0=34308\nctrlvalue_0=10001234". The table reply comes
        // back through receive as HANDLER_SET_TABLE_DATA.
        StringBuffer param = new StringBuffer();
        final int ctrlid_0 = 34308;
        param.append("ctrlcount=1\n");
        param.append("ctrlid_0=" + ctrlid_0).append("\nctrlvalue_0=" + hyCode);
        MiddlewareProxy.request(3606, PAGEID_HY, getInstanceId(), param.toString());
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Reapplies theme colors each time the page comes to the front, then sets the holdings list to
     * mode 2 and reloads it.
     */
    @Override
    public void onForeground() {
        initTheme();
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.initTheme();
            mStockOptionQueryStockList.setDatas(2);
            mStockOptionQueryStockList.requestDatas();
        }
    }

    @Override
    public void onRemove() {
        // Unregisters this view and both helper receivers so no reply arrives after removal, and
        // detaches the listener before dropping the list reference.
        InstanceRegistry.unregister(this);
        if (mStockOptionQueryStockList != null) {
            mStockOptionQueryStockList.onRemove();
            mStockOptionQueryStockList.removeItemClickStockSelectListner(this);
            mStockOptionQueryStockList = null;
        }
        if (mHQNetWorkClient != null) {
            mHQNetWorkClient.onRemove();
            mHQNetWorkClient = null;
        }
        if (mKxqAmountClinet != null) {
            mKxqAmountClinet.onRemove();
            mKxqAmountClinet = null;
        }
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
    public void parseRuntimeParam(RuntimeParam paramObject) {

    }

    @Override
    public void onClick(View v) {
        // Checks in order: a contract is shown, a quantity is typed, and the contract row has
        // loaded; the first failed check shows an alert and stops.
        if (v.getId() == R.id.wt_qq_xq_buy_xqbtn) {//行权按钮
            String hyInfo = hyInfoTv.getText().toString();
            if (hyInfo == null || "".equals(hyInfo)) {
                showAlert("提示", "请先选择行权合约");
                return;
            }
            String xqAmount = xqAmountEt.getText().toString();
            if (xqAmount == null || "".equals(xqAmount)) {
                showAlert("提示", "行权数量不能为空");
                return;
            }
            if (mStockOptionHYItemModel == null) {
                showAlert("提示", "数据异常请刷新后再进行行权！");
                return;
            }
            // If the type contains neither word, the category is sent as an empty string.
            String strtype = "";
            if (mStockOptionHYItemModel.getType().contains(RGUXQ_TYPE_STRS)) {
                strtype = "renguxq";
            }
            else if (mStockOptionHYItemModel.getType().contains(RGOXQ_TYPE_STRS)) {
                strtype = "rengouxq";
            }

            // This is the confirmation step: its text reply is routed by handleTextData, and only
            // an id of 3016 opens the dialog that sends the real request.
            RequestParams params = new RequestParams();
            params.put(3028, hyCode); //合约信息
            // The price comes from the loaded contract row, not from the quote shown on screen.
            params.put(3015, mStockOptionHYItemModel.getPrice()); //价格
            params.put(3886, xqAmountEt.getText().toString()); //行权数量
            params.put(3029, strtype); // 委托类别
            params.put(3031, "zx"); // 价格类型
            params.put(3030, "xjgfd");
            params.put(3033, hyName); //合约名称
            params.put(2167, mMarket); //交易市场
            MiddlewareProxy.request(3606, PAGEID_XQ_CONFIRM, getInstanceId(), params.parseString());
        }
        else if (v.getId() == R.id.content_amount_sub) {//减数量
            // An empty field makes both buttons do nothing; the field is assumed to hold a whole
            // number.
            String amountStr = xqAmountEt.getText().toString();
            if (amountStr == null || "".equals(amountStr)) {
                return;
            }
            xqAmountEt.requestFocus();
            int amount = Integer.parseInt(amountStr);
            int target = amount - subValue;
            // A step that would go below zero leaves the value unchanged rather than clamping.
            // Example: amount 0 and subValue 1 give target -1, so the field stays 0.
            if (target < 0) {
                target = amount;
            }
            xqAmountEt.setText(target + "");
            // Moves the cursor to the end after replacing the text, so further typing continues
            // after the digits.
            Editable editable = xqAmountEt.getText();
            if(editable !=null){
                String str=editable.toString();
                if(str !=null){
                    Selection.setSelection(editable, str.length());
                }
            }
        }
        else if (v.getId() == R.id.content_amount_add) {
            String amountStr = xqAmountEt.getText().toString();
            if (amountStr == null || "".equals(amountStr)) {
                return;
            }
            xqAmountEt.requestFocus();
            int amount = Integer.parseInt(amountStr);
            // No upper bound is applied; the amount can be raised past the exercisable quantity.
            int target = amount + subValue;
            xqAmountEt.setText(target + "");
            Editable editable = xqAmountEt.getText();
            if(editable !=null){
                String str=editable.toString();
                if(str !=null){
                    Selection.setSelection(editable, str.length());
                }
            }
        }
    }
    /**
     * 
     * 描述：自定义handler
     */
    public class MyHandler extends Handler {
        /**
         * Created in init with the no-argument Handler constructor, so it is bound to the looper
         * of the thread that inflates the view, and every view update below runs there.
         */
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_SHWO_TEXT_MESSAGE: {
                    handleTextData((StuffTextStruct) msg.obj);
                    break;
                }
                // After filling the contract row the submit button is enabled even if no row
                // matched hyCode; the quantity query runs only when the optional client exists.
                case HANDLER_SET_TABLE_DATA: {
                    handleTableData((StuffTableStruct) msg.obj);
                    setPageAlive();
                    //查询可行权数量
                    if (mKxqAmountClinet != null)
                        mKxqAmountClinet.request(hyCode);
                    break;
                }
                // Sent from notifySelectStock, so the contract query runs after the selection has
                // finished updating the form.
                case HANDLER_RQUEST_HY_INFO: {
                    requestHyInfo();
                    break;
                }
                case HANDLER_UPDATE_CTRL: {
                    //进行联动，刷新行权数量
                    String avlu = xqAmountEt.getText().toString();
                    xqAmountEt.setText("");
                    xqAmountEt.setText(avlu);
                    break;
                }
                // Reached after the user dismisses a tip for a reply with id 3121.
                case HANDLER_REFRESH_VIEW:
                    clearDatas();
                    requestRefresh();
                    break;
                // The title bar refresh: unlike clearDatas it keeps the typed quantity and leaves
                // the button state alone, and setting mClearAmount to false makes the next
                // selection keep that quantity.
                case HANDLER_REFRESH_CLICK: {
                    mClearAmount = false;
                    hyInfoTv.setText(""); //合约信息
                    stockInfoTv.setText(""); //标的证券信息
                    kxqAmountTv.setText("--"); //可行权数量
                    priceTv.setText(""); //最新价格
                    ykTv.setText(""); //实时盈亏
                    ykRateTv.setText(""); //盈亏率
                    buyPriceTv.setVisibility(View.INVISIBLE);
                    hyCode = "";

                    clearFocus();
                    //刷新持仓列表
                    if (mStockOptionQueryStockList != null) {
                        mStockOptionQueryStockList.requestDatas();
                    }
                    break;
                }
            }
        }
    }
    @Override
    public void onFinishInflate() {
        // init must come first because setPageWait uses xqBtn; the button then stays disabled
        // until the first contract table arrives.
        init();
        setPageWait();
        super.onFinishInflate();
    }

    private void init() {
        // Created before any listener or receiver is set up, since all of them post to it.
        mHandler = new MyHandler();
        xqBtn = (Button) findViewById(R.id.wt_qq_xq_buy_xqbtn);
        xqBtn.setOnClickListener(this);

        subTv = (TextView) findViewById(R.id.content_amount_sub);
        subTv.setOnClickListener(this);

        addTv = (TextView) findViewById(R.id.content_amount_add);
        addTv.setOnClickListener(this);

        hyInfoTv = (TextView) findViewById(R.id.hyinfo);
        stockInfoTv = (TextView) findViewById(R.id.stockinfo);
        priceTv = (TextView) findViewById(R.id.price_value);
        ykTv = (TextView) findViewById(R.id.yk_value);
        ykRateTv = (TextView) findViewById(R.id.yk_rate_value);
        kxqAmountTv = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn);
        buyPriceTv = (TextView) findViewById(R.id.wt_qq_xq_buy_couldbuy_price);

        chicangListTitle = (TextView) findViewById(R.id.wt_qq_xq_chicang_title);

        xqAmountEt = (EditText) findViewById(R.id.xq_amount_et);
        /*
         * 行权数量输入框可响应监听事件
         */
        xqAmountEt.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Shows the money needed as price times quantity times contract unit. Example: price
            // "2.5", unit "10000" and quantity "3" give 75000.0, shown as "￥75000.0000"; any
            // missing value hides the label, and a value that does not parse leaves the previous
            // text in place.
            public void afterTextChanged(Editable s) {
                if (mStockOptionHYItemModel == null) {
                    return;
                }
                String amount = s.toString();
                String mPrice = mStockOptionHYItemModel.getPrice();
                String mHyUnit = mStockOptionHYItemModel.getUnit();
                if (amount == null || "".equals(amount) || mPrice == null || "".equals(mPrice) || mHyUnit == null
                        || "".equals(mHyUnit)) {
                    buyPriceTv.setText("￥" + "0.00");
                    buyPriceTv.setVisibility(View.INVISIBLE);
                    return;
                }

                try {
                    double price = Double.parseDouble(mPrice);
                    int hyUnit = Integer.parseInt(mHyUnit);
                    int num = Integer.parseInt(amount);
                    // A zero quantity shows a visible "￥0.00" with two decimals, unlike the
                    // four-decimal format used otherwise.
                    if (num == 0) {
                        buyPriceTv.setText("￥" + "0.00");
                        buyPriceTv.setVisibility(View.VISIBLE);
                        return;
                    }
                    double result = price * num * hyUnit;
                    try {
                        buyPriceTv.setVisibility(View.VISIBLE);
                        buyPriceTv.setText("￥" + mMoneyFormat.format(result));
                    }
                    catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            }
        });

        xqAmountEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            /*
             * 输入完成时清除焦点并收起键盘
             */
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard Done action and a hardware Enter key; clearing focus
                // before hiding the keyboard ends editing of the field.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    return true; // 已处理事件
                }
                return false; // 用系统默认方式处理事件
            }
        });
        // The holdings list must be present in the inflated layout; registering this view makes it
        // receive notifySelectStock calls when a position is chosen.
        mStockOptionQueryStockList = (StockOptionQueryStockList) findViewById(R.id.weituo_stock_list);
        mStockOptionQueryStockList.addItemClickStockSelectListner(this);
        // Quote requests are always available, while the quantity client below is optional.
        mHQNetWorkClient = new MyNetWorkClientTask();
        //仅当配置项值为10000时，开启KxqAmountClinetTask查询可行权数量
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggqq_request_xqamount", 0) == 10000) {
            mKxqAmountClinet = new KxqAmountClinetTask();
        }
        // mClearAmount starts true, so the first selection fills the quantity from the chosen
        // position.
        mFirstTip = true;
        mClearAmount = true;
    }

    @Override
    public void request() {

    }

    @Override
    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {

    }

    @Override
    public TitleStruct getTitleStruct() {
        // Creates a new refresh view on every call and keeps the latest one in refreshView; its
        // click goes through the handler like every other update.
        TitleStruct titleStruct = new TitleStruct();
        refreshView = TitleBarViewBuilder.createImageView(getContext(), R.drawable.hk_refresh_img);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(HANDLER_REFRESH_CLICK);
            }
        });
        titleStruct.setRightView(refreshView);
        titleStruct.setTitle(getContext().getResources().getString(R.string.ggqq_xq_title));
        return titleStruct;
    }

    /**
     * 页面不可用
     */
    private void setPageWait() {
        // Called before any contract row is loaded, so a submission cannot start from an empty
        // form.
        xqBtn.setEnabled(false);
    }

    /**
     * 页面可用
     */
    private void setPageAlive() {
        // Called only after a contract table reply has been handled.
        xqBtn.setEnabled(true);
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * 数据接收
     */
    @Override
    public void receive(StuffBaseStruct struct) {
        // May be called off the main thread, so each struct is handed to MyHandler instead of
        // touching views here; struct types other than text and table are ignored.
        if (struct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) struct;
            Message msg = Message.obtain();
            msg.what = HANDLER_SHWO_TEXT_MESSAGE;
            msg.obj = textStruct;
            mHandler.sendMessage(msg);
        }
        else if (struct instanceof StuffTableStruct) {
            StuffTableStruct tableStruct = (StuffTableStruct) struct;
            Message msg = Message.obtain();
                msg.what = HANDLER_SET_TABLE_DATA;
            msg.obj = tableStruct;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 
     * 描述：合约信息
     */
    public static class StockOptionHYItem {
        /**
         * Holds the raw strings from one table row; price is both sent with the order and used for
         * the required money, and unit and price must parse as numbers for that calculation.
         */
        public String price; //行权价
        public String stockName; // 股票名称
        public String stockCode; // 股票代码
        public String unit; //合约单位 
        public String type; //类型
        
        
        public String getType() {
            return type;
        }

        public String getUnit() {
            return unit;
        }

        public String getPrice() {
            return price;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getStockName() {
            return stockName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setStockName(String stockName) {
            this.stockName = stockName;
        }
    }

    @Override
    public void notifySelectStock(StockSelectInfo stockSelectInfo) {
        // A null selection is ignored. Clearing the model hides the money label and makes
        // submission refuse until the new contract table has loaded.
        if (stockSelectInfo != null) {
            mStockOptionHYItemModel=null;
            mMarket=stockSelectInfo.mMarket;
            buyPriceTv.setText("￥" + "0.00");
            buyPriceTv.setVisibility(View.INVISIBLE);
            hyInfoTv.setText(stockSelectInfo.mHyName);//合约信息
            hyName = stockSelectInfo.mHyName;//合约名称
            // With mClearAmount true the quantity field is filled with the exercisable amount of
            // the position; otherwise the typed value is kept and re-set to fire the watcher, and
            // the flag is turned back on so only one selection after a refresh keeps the typed
            // value.
            if (mClearAmount) {
                kxqAmount = stockSelectInfo.mXqAmount;
                xqAmountEt.setText(kxqAmount);
            } else {
                String avlu = xqAmountEt.getText().toString();
                xqAmountEt.setText("");
                xqAmountEt.setText(avlu);
                mClearAmount = true;
            }
            // In the keep-quantity branch kxqAmount still holds its previous value, so the label
            // shows the old exercisable amount until a quantity reply replaces it.
            kxqAmountTv.setText(kxqAmount);//可行权数量
            hyCode = stockSelectInfo.mHyCode;
            stockInfoTv.setText("");//标的证券信息
            priceTv.setText("");
            ykTv.setText("");
            ykRateTv.setText("");
            // The quote is requested at once, while the contract query is queued through the
            // handler and runs after this method returns.
            mHQNetWorkClient.request();
            mHandler.sendEmptyMessage(HANDLER_RQUEST_HY_INFO);
        }
    }

    /**
     * 
     * 描述：初始化主题
     */
    public void initTheme() {

        // Uses the view fields, so it must run after init; it is called again from onForeground,
        // reapplying the colors of the current theme.
        Context context = getContext();
        setBackgroundColor(ThemeManager.getColor(context, R.color.global_bg)); //背景

        final int textDarkColor = ThemeManager.getColor(context, R.color.text_dark_color); //深色字体
        final int splitDividerColor = ThemeManager.getColor(context, R.color.list_divide_color); // 分割线颜色

        final int buyRedColor = ThemeManager.getColor(context, R.color.new_green); //绿色
        final int textLightColor = ThemeManager.getColor(context, R.color.text_light_color); //浅色字体
        final int volumnColor = ThemeManager.getColor(context, R.color.new_yellow);//黄色
        final int bgColor = ThemeManager.getColor(context, R.color.ggqq_jiaoyi_bg_color); //bg背景
        
        findViewById(R.id.content_stock).setBackgroundColor(bgColor);//bg背景
        findViewById(R.id.wt_qq_xq_buy_content_price).setBackgroundColor(bgColor);//bg背景
        
        chicangListTitle.setTextColor(textDarkColor);//列表标题color
        
        hyInfoTv.setTextColor(textDarkColor);//合约信息
        stockInfoTv.setTextColor(textDarkColor);//标的证券信息
        chicangListTitle.setTextColor(textDarkColor);//持仓
        
        // These start in the theme green; quote replies later override them with the color sent
        // for the current price.
        priceTv.setTextColor(buyRedColor);
        ykTv.setTextColor(buyRedColor);
        ykRateTv.setTextColor(buyRedColor);
        
        xqAmountEt.setTextColor(textDarkColor);
        xqAmountEt.setHintTextColor(textLightColor);
        xqAmountEt.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_input_sale_bg));  //行权输入框背景
        
        subTv.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_sale_minus_bg_adapter)); //数量减号
        addTv.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_sale_plus_bg_adapter)); //数量加号
        
        kxqAmountTv.setTextColor(volumnColor); //可行权数量
        buyPriceTv.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.buy_price_value));
        xqBtn.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.jiaoyi_btn_sale_bg));
        
        ((TextView)findViewById(R.id.xqhy_text)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.xq_volume_tv)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn1)).setTextColor(textDarkColor);
        ((TextView)findViewById(R.id.wt_qq_xq_buy_couldbuy_volumn2)).setTextColor(textDarkColor);
        
        findViewById(R.id.vline1).setBackgroundColor(splitDividerColor);//行权合约数量分割线
        findViewById(R.id.vline2).setBackgroundColor(splitDividerColor);//行权数量可行权数量分割线
        findViewById(R.id.vline3).setBackgroundColor(splitDividerColor);//行权合约标的分割线

        findViewById(R.id.vline4).setBackgroundColor(splitDividerColor);//行权持仓
        
    }

    /**
     * 
     * 描述：行情推送
     */
    public class MyNetWorkClientTask implements DataReceiver {

        private MyNetWorkClientTask() {

        }
        /**
         * 注册行情请求并获取实例id，失败时返回-1
         * @return
         */
        private int getBdqHqInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void receive(StuffBaseStruct data) {
            // Replies that arrive while no contract is selected are dropped, for example after a
            // refresh has emptied hyCode.
            if (hyCode == null || "".equals(hyCode)) {
                return;
            }
            //更新标的股票信息
            if (data instanceof StuffTableStruct) {
                StuffTableStruct stuffTableStruct = (StuffTableStruct) data;

                // Column ids for code, name, current price, previous close and rate, as the
                // trailing comments name them.
                final int length = 5;
                int[] ids = new int[length];
                ids[0] = 55; //股票代码
                ids[1] = 4; //股票名称
                ids[2] = 10; //现价
                ids[3] = 6; //昨收
                ids[4] = 34818; //盈亏率

                int row = stuffTableStruct.getRow();
                if (row > 0) {
                    final String[] codes = stuffTableStruct.getData(ids[0]);
                    final String[] names = stuffTableStruct.getData(ids[1]);
                    final String[] prices = stuffTableStruct.getData(ids[2]);
                    final int[] priceColor = stuffTableStruct.getDataColor(ids[2]);
                    final String[] lastPrice = stuffTableStruct.getData(ids[3]);
                    final String[] rate = stuffTableStruct.getData(ids[4]);

                    Context context = getContext();
                    int color = ThemeManager.getColor(context, R.color.text_dark_color);
                    // The color of the first price entry, mapped for the theme, is applied to
                    // price, change and rate alike; without it the dark text color is used.
                    if (priceColor != null && priceColor.length > 0) {
                        color = HexinUtils.getTransformedColor(priceColor[0], context);
                    }
                    // Each field is updated only when its column is present and non-empty; only
                    // the first row is ever read.
                    if (codes != null && codes.length > 0 && names != null && names.length > 0) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                stockInfoTv.setText(names[0] + " " + codes[0]);
                            }
                        });

                    }
                    if (prices != null && prices.length > 0) {
                        final int priceColor1=color;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                priceTv.setText(prices[0]);
                                priceTv.setTextColor(priceColor1);
                            }
                        });
                    }
                    // Change is current price minus previous close, shown with three decimals.
                    // Example: "1.25" and "1.20" give about 0.05, shown as "0.050".
                    if (lastPrice != null && prices != null) {
                        if (prices.length > 0 && lastPrice.length > 0) {
                            // Parsed on the receiving thread, so only the formatted display is
                            // posted to the handler.
                            try {
                                final float current = Float.parseFloat(prices[0]); //当前价格
                                final float last = Float.parseFloat(lastPrice[0]); //昨收盘价
                                final float yktmp = current - last;
                                final int priceColor1=color;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ykTv.setText("" + mVersionDecimalFormat.format(yktmp));
                                        ykTv.setTextColor(priceColor1);
                                    }
                                });
                            }
                            catch (NumberFormatException e) {
                                final int priceColor2 = color;
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // If either price does not parse, the raw current price
                                        // and the current-price color are shown instead of a
                                        // difference.
                                        ykTv.setText(prices[0]);
                                        ykTv.setTextColor(priceColor2);
                                    }
                                });
                            }
                        }
                    }
                    if (rate != null && rate.length > 0) {
                        final int priceColor1=color;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the number before a percent sign is parsed; without a
                                // percent sign the value stays "0" and no plus sign is added.
                                // Example: "1.5%" becomes "+1.5%", while "-0.8%" and "0.00%" are
                                // shown unchanged.
                                double rateValue = 0;
                                String rv = "0";
                                if (rate[0].contains("%")) {
                                    rv = rate[0].split("%")[0];
                                }
                                rateValue = Double.parseDouble(rv);
                                if (rateValue > 0 && !rate[0].startsWith("+")) {
                                    rate[0] = "+" + rate[0];
                                }
                                ykRateTv.setText(rate[0]);
                                ykRateTv.setTextColor(priceColor1);
                            }
                        });

                    }
                }
            }
        }

        @Override
        public void request() {
            //请求行情
            StringBuffer buffer = new StringBuffer();
            // The parameter block is a line break followed by the selected contract code, taken
            // from hyCode at the time of the call.
            buffer.append("\r\nstockcode=").append(hyCode);
            // A new instance id is registered on every request so the quote reply reaches receive
            // above.
            MiddlewareProxy.request(FRAMEID_HQ, PAGEID_HQ, getBdqHqInstanceId(), buffer.toString(), true, false);
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }
    }

    /**
     * 行权数量请求
     */
    public class KxqAmountClinetTask implements DataReceiver {
        
        private KxqAmountClinetTask() {
        }

        /**
         * Same registration as in the outer view, but registers this client, so quantity replies
         * arrive in its own receive.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        public void onRemove() {
            InstanceRegistry.unregister(this);
        }

        /**
         * The no-argument request does nothing; the query is sent only through request(String).
         */
        @Override
        public void request() {
        }

        /**
         * Needs the loaded contract row for its type and price, so it does nothing before the
         * table reply; the hyCode parameter hides the outer field.
         */
        public void request(String hyCode) {
            if (mStockOptionHYItemModel == null) {
                return;
            }
            String strtype = "";
            if (mStockOptionHYItemModel.getType().contains(RGUXQ_TYPE_STRS)) {
                strtype = "renguxq";
            }
            else if (mStockOptionHYItemModel.getType().contains(RGOXQ_TYPE_STRS)) {
                strtype = "rengouxq";
            }
            // Three control pairs: contract code, order category derived from the type as in
            // onClick, and the contract price.
            final int ctrlcount = 3;
            final int ctrlid_0 = 34308; //合约代码
            final int ctrlid_1 = 3029; //委托类型
            final int ctrlid_2 = 3015; //委托价格
            // The ids are joined into the format string and the values filled by position.
            // Example: code "10001234", type containing the put word and price "2.5" give the
            // three values "10001234", "renguxq" and "2.5".
            String param = String.format("ctrlcount=" + ctrlcount + "\n"+
                    "ctrlid_0=" + ctrlid_0 + "\n" +
                    "ctrlvalue_0=%1$s\n"+
                    "ctrlid_1=" + ctrlid_1 + "\n" +
                    "ctrlvalue_1=%2$s\n" +
                    "ctrlid_2=" + ctrlid_2 + "\n" + 
                    "ctrlvalue_2=%3$s",
                    hyCode, strtype,mStockOptionHYItemModel.getPrice());
            MiddlewareProxy.request(3606, PAGEID_HY_AMOUNT, getInstanceId(), param);
        }
        

        @Override
        public void receive(StuffBaseStruct data) {
            // Reset to "0" on every reply; for a text reply it stays "0" and only the message is
            // shown, without changing the fields.
            kxqAmount = "0";
            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlData = (StuffCtrlStruct) data;
                // The returned quantity fills both the input and the label; setting the input also
                // fires the text watcher, so the required money is recomputed.
                kxqAmount = ctrlData.getCtrlContent(3886);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        xqAmountEt.setText(kxqAmount);
                            kxqAmountTv.setText(kxqAmount);
                        }
                    });
            }
            else if (data instanceof StuffTextStruct) {
                // Text replies, such as errors from the quantity query, are shown through the
                // outer handler like any other message.
                StuffTextStruct textStruct = (StuffTextStruct) data;
                Message msg = Message.obtain();
                msg.what = HANDLER_SHWO_TEXT_MESSAGE;
                msg.obj = textStruct;
                mHandler.sendMessage(msg);
            }
        }
    }

}
