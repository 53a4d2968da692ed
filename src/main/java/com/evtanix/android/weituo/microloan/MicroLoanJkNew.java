/*
 * Runs a loan-application form: it loads a product list into the spinner, loads the holdings that
 * can be pledged for the chosen product, and lets the user pick a holding, a pledge quantity, an
 * amount and a fund use before sending the application. Middleware replies come in through
 * receive. Table and text replies go through UIHandler, and control replies go to handleCSJE,
 * which posts its view change. Holdings arrive separately, through updateChicangList, from the
 * MicroLoanCcQuery list. Selection state lives in productInfo, chicangInfo and zjytFlag, which
 * updateChicang and clearView reset whenever the holdings list or a server message makes the
 * earlier input stale.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 微贷借款组件
 */
public class MicroLoanJkNew extends LinearLayout implements Component, DataReceiver,
ComponentContainer, View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
View.OnFocusChangeListener, MicroLoanCcQuery.OnStockSelectListener {

    /**
     * Frame id used for the product request, the loanable-amount query and, written as the literal
     * 3298, the holding-detail request in listItemClick.
     */
    public static final int FrameId = 3298;
    /**
     * Prefix of a one-control request; onItemSelected appends the selected product id and passes
     * the result to listView.request0 to load that product's holdings.
     */
    public static final String REQUEST_STR = "ctrlcount=1\nctrlid_0=2200\nctrlvalue_0=";

    /**
     * Message codes that receive uses to route table and text replies to UIHandler.handleMessage.
     */
    public static final int UPDATE_TABLE_DATA = 1;
    public static final int UPDATE_TEXT_DATA = 2;

    /**
     * 选择抵押证券
     */
    public RelativeLayout zyzqLayout;

    /**
     * 选着资金用途
     */
    public RelativeLayout zjytLayout;

    /**
     * 可质押数量
     */
    public LinearLayout kzyslLayout;

    /**
     * 产品选择
     */
    public Spinner spText;

    /**
     * 最新价格文本
     */
    public TextView zxjText;

    /**
     * 可质押数量文本
     */
    public TextView kzyslText;

    /**
     * 可贷金额文本
     */
    public TextView krjeText;

    /**
     * 质押数量文本输入框
     */
    public EditText zyslText;

    /**
     * 借款金额文本输入框
     */
    public EditText jkjeText;

    /**
     * 选择抵押证券文本
     */
    public TextView zyzqText;

    /**
     * 选择资金用途文本
     */
    public TextView zjytText;

    /**
     * 申请按钮
     */
    public Button btnOk;

    /**
     * 持仓列表组件
     */
    public MicroLoanCcQuery listView;

    /**
     * 空文本提示框
     */
    public TextView emptyText;

    /**
     * 产品信息列表
     */
    public ArrayList<ProductInfo> pInfoLists;

    /**
     * 持仓信息列表
     */
    public ArrayList<HoldingInfo> cInfoLists;

    /**
     * Created in initDatas with the no-argument Handler constructor, so it is bound to the looper
     * of the thread that inflates this view.
     */
    public UIHandler handler;

    /**
     * 选定持仓项实体
     */
    public HoldingInfo chicangInfo;

    /**
     * 选定的产品实体
     */
    public ProductInfo productInfo;

    /**
     * 选定的资金用途
     */
    public String zjytFlag;

    /**
     * 产品列表数组
     */
    public String[] spTextArray;
    /**
     * 抵押证券数组
     */
    public BaseAdapter zyzqAdapter;

    /**
     * 资金用途数组
     */
    public BaseAdapter zjytAdapter;

    /**
     * 资金用途对应key值数组
     */
    public String[] zjytKeys;

    /**
     * 资金用途对应value值数组
     */
    public String[] zjytValues;

    /**
     * At most one popup is kept here; showListPopWindow dismisses the current one before creating
     * its replacement.
     */
    public PopupWindow mPopWindow;

    /**
     * Popup list of holdings. onClick builds it lazily from zyzqAdapter, and handleChiCang sets it
     * to null whenever a new holdings list replaces that adapter.
     */
    public ListView mListView;

    /**
     * Popup list of fund uses. It keeps the adapter it was built with until updateView sets it to
     * null, so a later zjytAdapter only shows after a holding is chosen.
     */
    public ListView zListView;

    /**
     * 弹出框离左边的距离
     */
    public float marginLeft;

    /**
     * 弹出框离上边的距离
     */
    public float marginTop;

    /**
     * Function flag read in initDatas. When it is 10000, the spinner text shows the product type,
     * and request0 sends that type instead of zjytFlag as ctrlvalue_4.
     */
    public int oldZjyt = 0;

    /**
     * Runs after initView and before sendRequest, so the lists and the handler exist before any
     * reply can reach handleProductInfo or receive.
     */
    private void initDatas() {
        pInfoLists = new ArrayList<ProductInfo>();
        cInfoLists = new ArrayList<HoldingInfo>();
        handler = new UIHandler();
        spTextArray = new String[0];
        marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // Defaults to 0 when the flag is not configured, which selects the fixed product label and
        // the zjytFlag branch.
        oldZjyt = MiddlewareProxy.getFunctionManager().getInt("new_microloan_zjyt_can_change", 0);
    }

    /**
     * One row of the holdings reply, built in handleChiCang; every value stays the string received
     * from the table.
     */
    public class HoldingInfo {
        public String name;

        /**
         * 证券代码
         */
        public String code;

        /**
         * 可质押数量
         */
        public String availableQty;

        /**
         * 最新价格
         */
        public String latestPrice;

        /**
         * 最大可贷金额
         */
        public String maxLoan;

        /**
         * 单价
         */
        public String price;

        /**
         * 冻结数量
         */
        public String frozenQty;

        /**
         * 证券id
         */
        public String id;

        /**
         * Private, so only code inside MicroLoanJkNew creates rows.
         */
        private HoldingInfo() {
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMaxLoan() {
            return maxLoan;
        }

        public void setMaxLoan(String maxLoan) {
            this.maxLoan = maxLoan;
        }

        public String getAvailableQty() {
            return availableQty;
        }

        public void setAvailableQty(String availableQty) {
            this.availableQty = availableQty;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getFrozenQty() {
            return frozenQty;
        }

        public void setFrozenQty(String frozenQty) {
            this.frozenQty = frozenQty;
        }

        public String getLatestPrice() {
            return latestPrice;
        }

        public void setLatestPrice(String latestPrice) {
            this.latestPrice = latestPrice;
        }
    }

    /**
     * One row of the product reply, built in handleProductInfo and chosen through the spinner
     * position.
     */
    public class ProductInfo {
        /**
         * 产品名称
         */
        public String productName;

        /**
         * 产品期限
         */
        public String period;

        /**
         * 产品id
         */
        public String productId;

        /**
         * 借款费率
         */
        public String rate;

        /**
         * 产品借款方式
         */
        public String type;

        private ProductInfo() {
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        /**
         * Returns the stored rate passed through getRealInterestRate, so "5.5" comes back as
         * "5.5%". The confirmation text and ctrlvalue_5 in request0 both receive this formatted
         * value.
         */
        public String getRate() {
            return getRealInterestRate(rate);
        }

        public void setRate(String rate) {
            this.rate = rate;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }
    }

    /**
     * Neither constructor does any setup; the child views are found only in onFinishInflate, so
     * the view works only when inflated from a layout that holds those ids.
     */
    public MicroLoanJkNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroLoanJkNew(Context context) {
        super(context);
    }

    /**
     * Order matters: initView binds the children and initDatas reads resources and builds the
     * lists before sendRequest starts the reply flow that touches both.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
        initDatas();
        sendRequest();
    }

    /**
     * Requests the product list with an empty body; the table reply ends in handleProductInfo.
     */
    public void sendRequest() {
        MiddlewareProxy.request(FrameId, 21510, getInstanceId(), "");
    }

    /**
     * Shows a warning toast when the typed borrow amount is larger than the loanable amount shown
     * in krjeText. It neither changes nor blocks the input, and the submit path in onClick does
     * not repeat this comparison.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {

        // Latest text captured in onTextChanged and read in afterTextChanged.
        CharSequence temp;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // krjeText holds the "——" placeholder set by updateChicang until a holding is chosen,
            // so no comparison is made before then.
            String kdkStr = krjeText.getText().toString();
            if (kdkStr.equals("") || kdkStr == null || kdkStr.equals("——")) {
                return;
            }
            String jkStr = temp.toString();
            // Skips the check unless both strings pass StringUtils4.isNumeric, so
            // Double.parseDouble below only sees text that check accepted.
            if (!StringUtils4.isNumeric(kdkStr) || !StringUtils4.isNumeric(jkStr)) {
                return;
            }
            double kdk = Double.parseDouble(kdkStr);
            double jk = Double.parseDouble(jkStr);
            // Example: a loanable amount of "50000" and a typed "60000" show the toast; a typed
            // "40000" shows nothing.
            if (jk > kdk) {
                Toast.makeText(getContext(), "借款金额超过最大可融金额", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Binds every child view and registers this component as the listener for the spinner, the
     * three clickable rows, the quantity focus change, the amount text and the submit button.
     */
    private void initView() {
        spText = (Spinner) findViewById(R.id.spinner_fund_use);
        listView = (MicroLoanCcQuery) findViewById(R.id.codelist);
        zyzqLayout = (RelativeLayout) findViewById(R.id.zyzqLayout);
        zjytLayout = (RelativeLayout) findViewById(R.id.zjytLayout);
        kzyslLayout = (LinearLayout) findViewById(R.id.kzysl_layout);
        zyzqText = (TextView) findViewById(R.id.edit_zyzq_view);
        zxjText = (TextView) findViewById(R.id.zxj_text);
        kzyslText = (TextView) findViewById(R.id.kzysl_text);
        krjeText = (TextView) findViewById(R.id.krje_text);
        zjytText = (TextView) findViewById(R.id.zjyt_text);
        zyslText = (EditText) findViewById(R.id.zysl_text);
        jkjeText = (EditText) findViewById(R.id.jkje_text);
        emptyText = (TextView) findViewById(R.id.empty_note);
        btnOk = (Button) findViewById(R.id.btn_ok);
        spText.setOnItemSelectedListener(this);
        zyzqLayout.setOnClickListener(this);
        zjytLayout.setOnClickListener(this);
        kzyslLayout.setOnClickListener(this);

        zyslText.setOnFocusChangeListener(this);
        jkjeText.addTextChangedListener(mTextWatcher);
        btnOk.setOnClickListener(this);
    }

    /**
     * Handle Request once be back
     *
     * @param stuffStr
     */
    @Override
    public void receive(StuffBaseStruct stuffStr) {
        // The reply is not applied here. Table and text replies are wrapped in Messages for
        // UIHandler, and control replies reach handleCSJE, which posts to the view, so all widget
        // updates happen on the handler's or the view's thread.
        if (stuffStr instanceof StuffTableStruct) {
            StuffTableStruct table = (StuffTableStruct) stuffStr;
            Message m = Message.obtain();
            m.what = UPDATE_TABLE_DATA;
            m.obj = table;
            handler.sendMessage(m);
        } else if (stuffStr instanceof StuffTextStruct) {
            StuffTextStruct text = (StuffTextStruct) stuffStr;
            Message m = Message.obtain();
            m.what = UPDATE_TEXT_DATA;
            m.obj = text;
            handler.sendMessage(m);
        } else if (stuffStr instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrl = (StuffCtrlStruct) stuffStr;
            // Only control replies whose field 2219 is "querycsje" are handled; any other control
            // reply is ignored.
            if (ctrl.getCtrlContent(2219) != null && "querycsje".equals(ctrl.getCtrlContent(2219))) {
                handleCSJE(ctrl);
            }
        }
    }

    /**
     * Dispatches queued replies by what code and checks obj's type before casting, so a mismatched
     * message is dropped.
     */
    public class UIHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TABLE_DATA:
                    if (msg.obj instanceof StuffTableStruct) {
                        handleTableDataReply((StuffTableStruct) msg.obj);
                    }
                    break;
                case UPDATE_TEXT_DATA:
                    if (msg.obj instanceof StuffTextStruct) {
                        handleTextDataReply((StuffTextStruct) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Text id 3124 carries the fund-use list. Any other text is shown in a message dialog whose OK
     * button resets the form through updateChicang.
     */
    public void handleTextDataReply(final StuffTextStruct text) {
        int id = text.getId();
        if (id == 3124) {
            final String content = text.getContent();
            if (content == null) {
                return;
            }
            zjytLayout.setClickable(true);

            // 资金用途列表
            String[] zjytStrs = content.split("\\|");
            zjytKeys = new String[zjytStrs.length / 2];
            zjytValues = new String[zjytStrs.length / 2];
            int m = 0;
            int n = 0;
            for (int i = 0; i < zjytStrs.length; i++) {
                if (i % 2 == 0) {
                    zjytKeys[m] = zjytStrs[i];
                    m++;
                } else {
                    zjytValues[n] = zjytStrs[i];
                    n++;
                }
            }
            // The adapter shows only the values; the matching key is looked up by position when an
            // item is picked.
            zjytAdapter = new ArrayAdapter<String>(getContext(), R.layout.view_microloan_new_item, zjytValues);
        } else {
            showMsgDialog(text.getContent());
        }
    }

    /**
     * Every table reply that reaches UIHandler is read as the product list.
     */
    public void handleTableDataReply(final StuffTableStruct table) {
        handleProductInfo(table);
    }

    /**
     * 初始化产品信息
     *
     * @param table
     */
    private void handleProductInfo(final StuffTableStruct table) {
        // Each field id yields a column array, and the arrays are read in parallel by row index.
        String[] productNames = table.getData(2321);
        String[] rates = table.getData(3909);
        String[] prductIds = table.getData(2200);
        String[] periods = table.getData(2724);
        String[] types = table.getData(2594);
        ArrayList<String> list = new ArrayList<String>();
        // Each row adds a ProductInfo and a two-line spinner label. For example, name "A", period
        // "7" and rate "5" produce "A" on the first line and then the fixed label, "7天" and
        // "利率5%".
        for (int i = 0; i < productNames.length; i++) {
            ProductInfo pInfo = new ProductInfo();
            pInfo.setProductName(productNames[i]);
            pInfo.setPeriod(periods[i]);
            pInfo.setProductId(prductIds[i]);
            pInfo.setRate(rates[i]);
            pInfo.setType(types[i]);
            // Rows are appended without clearing first, so a repeated reply would add to the
            // earlier rows.
            pInfoLists.add(pInfo);
            if (oldZjyt == 10000) {
                list.add(productNames[i] + "\n" + types[i] + periods[i] + "天" + "   利率" + getRealInterestRate(rates[i]));
            } else {
                list.add(productNames[i] + "\n极融e" + periods[i] + "天" + "   利率" + getRealInterestRate(rates[i]));
            }
        }
        // With no products the spinner is left as it was, and the holdings request is not sent.
        if (productNames.length < 1) {
            return;
        }
        // toArray, given the empty starting array, allocates a new array sized to the list.
        spTextArray = list.toArray(spTextArray);
        // Until the user picks another item, the first product is the one used by requestKdkje and
        // request0.
        productInfo = pInfoLists.get(0);
        updateSpinner(spTextArray, spText);
        // Starts the holdings query; the rows come back through updateChicangList.
        listView.request();

    }

    /**
     * 取实际利率值
     *
     * @param interestRate
     * @return
     */
    public String getRealInterestRate(String interestRate) {
        // Returns "" for null or empty input, returns "3.5%" unchanged, and turns "3.5" into
        // "3.5%".
        if (TextUtils.isEmpty(interestRate)) {
            return "";
        }

        if (interestRate.contains("%")) {
            return interestRate;
        }
        return interestRate + "%";
    }

    /**
     * 更新产品列表
     *
     * @param str
     * @param spinner
     */
    private void updateSpinner(String[] str, Spinner spinner) {
        // A null array leaves the spinner's current adapter in place.
        if (str == null)
            return;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item_new, str);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item_new);
        spinner.setAdapter(adapter);
    }

    /**
     * Returns null, so this component supplies no title, whenever the function flag
     * microloan_title_transform_by_pagenavi is nonzero.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = null;
        if (MiddlewareProxy.getFunctionManager().getInt("microloan_title_transform_by_pagenavi", 0) == 0) {
            title = new TitleStruct();
            String titleStr = getContext().getResources().getString(R.string.micro_loan_title);
            title.setCenterView(TitleBarViewBuilder.createTitleView(getContext(), titleStr));
        }
        return title;
    }

    @Override
    public void request() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onActivity() {
    }

    /**
     * Registers this component so MicroLoanCcQuery selections reach notifySelectStockBehav;
     * onBackground removes the registration again.
     */
    @Override
    public void onForeground() {
        if (listView != null) {
            listView.addItemClickStockSelectListnerBehav(this);
        }
    }

    @Override
    public void onBackground() {
        // Unlike onForeground, this has no null check, so it needs listView to have been found in
        // initView.
        listView.removeItemClickStockSelectListnerBehav();
    }

    @Override
    public void onRemove() {
    }

    /**
     * Both popup lists use this component as their item listener, built in getmListView. A click
     * in zListView sets the fund use, and a click in any other list is read as a holding index
     * into cInfoLists.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == zListView) {
            dismissPopWindow();
            zjytText.setText(zjytValues[position]);
            zjytText.setTextColor(getResources().getColor(R.color.text_dark_color));
            zjytFlag = zjytKeys[position];
        } else {
            listItemClick(position);

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Switching product updates productInfo and asks the holdings list to reload for that product
     * id; the earlier holding stays selected until new holdings arrive.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        productInfo = pInfoLists.get(position);
        listView.request0(REQUEST_STR + productInfo.getProductId());
    }

    @Override
    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (v == zyzqLayout) {
            // Each popup list is built once and reused until it is set to null. zListView is
            // rebuilt after a holding is chosen, because updateView sets it to null. mListView is
            // rebuilt after a new holdings list arrives, because handleChiCang sets it to null.
            if (mListView == null) {
                mListView = getmListView(zyzqAdapter);
            }
            showListPopWindow(zyzqAdapter, mListView, zyzqLayout);
        } else if (v == zjytLayout) {
            if (zListView == null) {
                zListView = getmListView(zjytAdapter);
            }
            showListPopWindow(zjytAdapter, zListView, zjytLayout);
        } else if (v == kzyslLayout) {
            // This row is clickable only after updateView. A tap copies the full available
            // quantity into the pledge field and queries the loanable amount for it at once.
            if (chicangInfo != null) {
                String slStr = chicangInfo.getAvailableQty();
                zyslText.setText(slStr);
                requestKdkje(slStr);
            }
        } else if (v == btnOk) {
            // The checks run in order: security, quantity, amount, fund use, quantity range,
            // amount greater than zero. The first failure shows a toast and stops.
            String zyzq = zyzqText.getText().toString();
            String zysl = zyslText.getText().toString();
            String jkje = jkjeText.getText().toString();
            String zjyt = zjytText.getText().toString();
            // updateChicang puts the hint text into zyzqText, so matching the hint means no
            // holding has been chosen.
            if (zyzq.equals(getResources().getString(R.string.micro_loan_zyzq_hint_text)) || zyzq == null
                || zyzq.equals("")) {
                Toast.makeText(getContext(), "请先选择质押证券", Toast.LENGTH_SHORT).show();
                return;
            }
            if (zysl == null || zysl.equals("")) {
                Toast.makeText(getContext(), "请输入质押证券数量", Toast.LENGTH_SHORT).show();
                return;
            }
            if (jkje == null || jkje.equals("") || !StringUtils4.isNumeric(jkje)) {
                Toast.makeText(getContext(), "请输入借款金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // zjytFlag is also needed, because clearView resets it while the text may still look
            // filled in.
            if (zjyt.equals(getResources().getString(R.string.micro_loan_zjyt_hint_text)) || zjyt == null
                || zjyt.equals("") || zjytFlag == null) {
                Toast.makeText(getContext(), "请选择资金用途", Toast.LENGTH_SHORT).show();
                return;
            }
            // isZyslConform shows its own toast for a zero or too-large quantity; it returns false
            // silently when no holding is selected.
            if (!isZyslConform(zysl)) {
                return;
            }
            // jkje already passed StringUtils4.isNumeric above, which the parse depends on.
            double jkjeNum = Double.parseDouble(jkje);
            if (jkjeNum <= 0) {
                Toast.makeText(getContext(), "借款金额必须大于0", Toast.LENGTH_SHORT).show();
                return;
            }
            // Builds the confirmation text from the current product and holding; only the dialog's
            // OK button leads to request0.
            showConfirmMsgDialog("借款确认", "借款金额：" + jkje + "元" + "\n借款周期/利率：" + productInfo.getPeriod() + "天" + " / "
                + productInfo.getRate() + "\n质押证券：" + chicangInfo.getName() + " " + chicangInfo.getCode()
                + "\n质押数量：" + zysl + "股" + "\n\n资金用途：" + zjyt);
        }
    }

    /**
     * Two-button dialog: OK calls request0 and then dismisses, Cancel only dismisses.
     */
    private void showConfirmMsgDialog(String title, String msg) {
        final Dialog dialog = DialogFactory.createMessageDialog(this.getContext(), title, (CharSequence) msg, this.getContext().getResources()
            .getString(R.string.button_cancel), this.getContext().getResources().getString(R.string.button_ok));

        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    request0();
                }
                dialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 执行借款业务的请求
     */
    private void request0() {
        // chicangInfo becomes null whenever updateChicang resets the form, so a confirmation that
        // outlived a reset is refused with a message instead of being sent.
        if (chicangInfo == null) {
            showMsgDialog("输入信息已过期，请重新输入");
            return;
        }
        // Builds a nine-control request. The product id is sent in slots 1 and 7, the rate goes
        // out already formatted with "%", and zjytFlag always fills slot 8 whatever slot 4 holds.
        StringBuilder builder = new StringBuilder();
        builder.append("ctrlcount=9\n");
        builder.append("ctrlid_0=36676\n");
        builder.append("ctrlvalue_0=").append(chicangInfo.getCode()).append("\n");
        builder.append("ctrlid_1=36748\n");
        builder.append("ctrlvalue_1=").append(productInfo.getProductId()).append("\n");
        builder.append("ctrlid_2=36719\n");
        builder.append("ctrlvalue_2=").append(zyslText.getText().toString()).append("\n");
        builder.append("ctrlid_3=36725\n");
        builder.append("ctrlvalue_3=").append(jkjeText.getText().toString()).append("\n");
        builder.append("ctrlid_4=36749\n");
        if (oldZjyt == 10000) {
            builder.append("ctrlvalue_4=").append(productInfo.getType()).append("\n");
        } else {
            builder.append("ctrlvalue_4=").append(zjytFlag).append("\n");
        }
        builder.append("ctrlid_5=36752\n");
        builder.append("ctrlvalue_5=").append(productInfo.getRate()).append("\n");
        builder.append("ctrlid_6=36753\n");
        builder.append("ctrlvalue_6=").append(productInfo.getPeriod()).append("\n");
        builder.append("ctrlid_7=36754\n");
        builder.append("ctrlvalue_7=").append(productInfo.getProductId()).append("\n");
        builder.append("ctrlid_8=36755\n");
        builder.append("ctrlvalue_8=").append(zjytFlag);
        // Sent under frame 3107 rather than FrameId; any reply comes back through receive.
        MiddlewareProxy.request(3107, 21512, getInstanceId(), builder.toString());
    }

    /**
     * Leaving the pledge-quantity field queries the loanable amount for the quantity typed.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            requestKdkje(zyslText.getText().toString());
        }
    }

    /**
     * Returns false without a toast for empty or non-numeric input or when no holding is selected.
     * For example, with an available quantity of "1000", "1500" warns that the amount is too high
     * and "0" warns that it must be above zero.
     */
    private boolean isZyslConform(String zysl) {
        if (zysl == null || zysl.equals("") || chicangInfo == null || !StringUtils4.isNumeric(zysl)) {
            return false;
        }
        double zyslNum = Double.parseDouble(zysl);
        if (zyslNum <= 0) {
            Toast.makeText(getContext(), "输入的质押数量必须大于0", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (zyslNum > Double.parseDouble(chicangInfo.getAvailableQty())) {
            Toast.makeText(getContext(), "质押数量超过了可质押数量", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * A value of "0" leaves the borrow amount untouched. Any other value is posted to the view's
     * thread, written into jkjeText with the cursor at the end, and fires mTextWatcher, which may
     * warn against krjeText.
     */
    private void handleCSJE(final StuffCtrlStruct ctrl) {
        final String value = ctrl.getCtrlContent(3015);
        if ("0".equals(value)) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (jkjeText != null) {
                    jkjeText.setEnabled(true);
                    jkjeText.setText(value);
                    jkjeText.setSelection(value.length());
                }
            }
        });

    }

    /**
     * 查询可贷款金额
     *
     * @param zysl
     */
    private void requestKdkje(String zysl) {
        if (!isZyslConform(zysl)) {
            return;
        }
        String code = chicangInfo.getCode();
        String productId = productInfo.getProductId();
        String period = productInfo.getPeriod();
        MiddlewareProxy.request(FrameId, 21512, getInstanceId(), "ctrlcount=4\n"
            + "ctrlid_0=36676\n" + "ctrlvalue_0=" + code + "\n" + "ctrlid_1=36748\n" + "ctrlvalue_1=" + productId
            + "\n" + "ctrlid_2=36719\n" + "ctrlvalue_2=" + zysl + "\n" + "ctrlid_3=36753\n" + "ctrlvalue_3="
            + period);
    }

    /**
     * Called by MicroLoanCcQuery while this component is registered in onForeground; it takes the
     * same path as a popup click.
     */
    @Override
    public void notifySelectStockBehav(int position) {
        listItemClick(position);
    }

    /**
     * 持仓列表点击方法
     *
     * @param position
     */
    public void listItemClick(int position) {
        // Closes any popup, records the holding, refreshes the form for it, then requests detail
        // for the holding's id.
        dismissPopWindow();
        chicangInfo = cInfoLists.get(position);
        updateView(chicangInfo);
        MiddlewareProxy.request(3298, 21547, getInstanceId(), "ctrlcount=1\n" + "ctrlid_0=2167\n" + "ctrlvalue_0="
            + chicangInfo.getId());

    }

    /**
     * Enables the quantity and amount inputs and the quantity shortcut. It clears zListView so the
     * fund-use popup is rebuilt from the current adapter, and clearView drops input that belonged
     * to the previous holding.
     */
    private void updateView(HoldingInfo chicangInfo) {
        zyzqText.setText(chicangInfo.getName() + "\t" + chicangInfo.getCode());
        zxjText.setText(chicangInfo.getLatestPrice());
        kzyslText.setText(chicangInfo.getAvailableQty());
        krjeText.setText(chicangInfo.getMaxLoan());
        krjeText.setTextColor(Color.RED);
        kzyslLayout.setClickable(true);
        zyslText.setEnabled(true);
        jkjeText.setEnabled(true);
        zListView = null;
        clearView();
    }

    /**
     * 持仓列表更新方法
     */
    @Override
    public void updateChicangList(StuffTableStruct stuff) {
        handleChiCang(stuff);
    }

    /**
     * 处理持仓列表数据
     *
     * @param table
     */
    private void handleChiCang(StuffTableStruct table) {
        // A table without a head id is ignored entirely, leaving the form and list as they were.
        int row = table.getRow();
        if (table.getTableHeadId() == null) {
            return;
        }
        // With no rows the list is replaced by the empty note, and the submit button stops
        // accepting clicks.
        if (row <= 0) {
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            btnOk.setClickable(false);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            // Resets the form before the new rows replace cInfoLists, so no selection from the old
            // list survives.
            updateChicang();
            int xzsz = 2103;
            int zqdm = 2102;
            int fxl = 2125;
            int ksss = 2121;
            int jlbl = 2718;
            int zxj = 2124;
            int dj = 2306;
            int zjzgdk = 2021;
            String[] xzsz_Result = table.getData(xzsz);
            String[] zqdm_Result = table.getData(zqdm);
            table.getData(fxl);
            String[] ksss_Result = table.getData(ksss);
            table.getData(jlbl);
            String[] zxj_Result = table.getData(zxj);
            String[] dj_Result = table.getData(dj);
            String[] zjzgdk_Result = table.getData(zjzgdk);

            // A fresh list is built rather than cleared, and popup labels take the form name, tab,
            // code in the same row order, so popup positions index cInfoLists directly.
            cInfoLists = new ArrayList<HoldingInfo>();
            String[] list_item = new String[row];
            for (int i = 0; i < row; i++) {
                HoldingInfo cInfo = new HoldingInfo();
                cInfo.setName(xzsz_Result[i]);
                cInfo.setCode(zqdm_Result[i]);
                cInfo.setAvailableQty(ksss_Result[i]);
                cInfo.setLatestPrice(zxj_Result[i]);
                cInfo.setMaxLoan(dj_Result[i]);
                cInfo.setId(zjzgdk_Result[i]);
                cInfoLists.add(cInfo);
                list_item[i] = xzsz_Result[i] + "\t" + zqdm_Result[i];
            }
            zyzqAdapter = new ArrayAdapter<String>(getContext(), R.layout.view_microloan_new_item, list_item);
            // Forces onClick to build a new holdings popup around the new adapter.
            mListView = null;
        }

    }

    /**
     * Puts the form back into its no-holding state: placeholders shown, only the security and
     * submit controls clickable, inputs disabled, chicangInfo cleared and the entered values
     * wiped.
     */
    private void updateChicang() {
        zyzqText.setText(R.string.micro_loan_zyzq_hint_text);
        btnOk.setClickable(true);
        zyzqLayout.setClickable(true);
        zjytLayout.setClickable(false);
        kzyslLayout.setClickable(false);
        zxjText.setText("——");
        kzyslText.setText("——");
        krjeText.setText("——");
        zyzqText.setTextColor(getResources().getColor(R.color.text_dark_color));
        krjeText.setTextColor(getResources().getColor(R.color.text_light_color));
        btnOk.setBackgroundColor(getResources().getColor(R.color.xgsg_tv_oragan));
        zyslText.setEnabled(false);
        jkjeText.setEnabled(false);
        chicangInfo = null;
        clearView();
    }

    /**
     * Clears the quantity, amount and fund-use choice; called both when a holding changes and when
     * the whole form resets.
     */
    private void clearView() {
        zjytFlag = null;
        zyslText.setText("");
        jkjeText.setText("");
        zjytText.setText(R.string.micro_loan_zjyt_hint_text);
        zjytText.setTextColor(getResources().getColor(R.color.text_light_color));
    }

    /**
     * Creates a themed popup list whose item clicks route back to onItemClick.
     */
    private ListView getmListView(BaseAdapter adapter) {
        ListView lv = new ListView(getContext());
        lv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
            R.drawable.jiaoyi_login_pulldown_listview_bg));
        lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        lv.setDividerHeight(1);
        lv.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        return lv;
    }

    /**
     * The width is the anchor width plus marginLeft on each side. Since showListPopWindow shifts
     * the popup left by marginLeft, a 300 px anchor with a 10 px margin gets a 320 px popup that
     * overhangs 10 px on both sides.
     */
    private PopupWindow getmPopWindow(View anchor, ListView lv) {
        PopupWindow pw = new PopupWindow(getContext());
        pw.setWidth(anchor.getWidth() + (int) (marginLeft * 2)); // 宽度
        pw.setHeight(android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new ColorDrawable()); // 无背景
        pw.setContentView(lv);
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        return pw;
    }

    /**
     * An empty or missing adapter shows nothing, which is the case before fund uses or holdings
     * have loaded.
     */
    private void showListPopWindow(BaseAdapter adapter, ListView lv, View anchor) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        dismissPopWindow();
        mPopWindow = getmPopWindow(anchor, lv);
        mPopWindow.showAsDropDown(anchor, -(int) marginLeft, -(int) marginTop);
        // dismissPopWindow checks isShowing, so calling it from the dismiss callback does not
        // dismiss twice.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissPopWindow();
            }
        });
    }

    private void dismissPopWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Registers this component on every call and returns the id used for each middleware request.
     * It returns -1 when the registry queue is full, after printing the exception.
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

    /**
     * Single-button message dialog; pressing OK resets the form through updateChicang before
     * dismissing.
     */
    private void showMsgDialog(String msg) {
        final Dialog dialog = DialogFactory.createSimpleDialog(this.getContext(), "提示", msg, this.getContext().getResources()
            .getString(R.string.button_ok));

        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    updateChicang();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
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

    /**
     * Returns false; this component adds no menu handling and reports no bottom bar as visible.
     */
    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }
}
