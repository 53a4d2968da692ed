/*
 * Runs a multi-step electronic contract signing page. It loads a product table, shows three server
 * documents in a WebView, then sends a final submission. request() asks for the product list.
 * receive() parses each binary reply either as that list or, once fetchingLicence is set, as a
 * JSON reply whose Base64 HTML body is rendered. The mode field is the shared step counter (0
 * list, 1 risk disclosure, 2 plan description, 3 contract): onClick moves it forward or back, and
 * showStep turns it into a view change or a request. The selected product's fields and riskLevel
 * feed the request text for later steps, and UI updates from receive are posted as small Runnable
 * tasks.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.BackEvent;
import unnamed.BinaryResponse;
import unnamed.Base64Util;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.QuoteMessage;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.TableAdapter3;
import unnamed.DialogOkListener;
import unnamed.TableModel2;

public class JhlcContractSign extends ColumnDragableTable implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, PageLifecycle, DataReceiver {

    /**
     * Fragments of the key=value request text joined by buildRequestParams; each ends right before
     * a value, so the caller appends the value directly, and each later fragment starts with CRLF
     * to end the previous value.
     */
    private static String paramHead = "ctrlcount=5\r\n" + "ctrlid_0=36801\r\n" + "ctrlvalue_0=";
    private static String paramCtrl1 = "\r\n" + "ctrlid_1=36814\r\n" + "ctrlvalue_1=";
    private static String paramCtrl2 = "\r\n" + "ctrlid_2=36812\r\n" + "ctrlvalue_2=";
    private static String paramCtrl3 = "\r\n" + "ctrlid_3=36813\r\n" + "ctrlvalue_3=";
    private static String paramCtrl4 = "\r\n" + "ctrlid_4=36809\r\n" + "ctrlvalue_4=";

    private LinearLayout productListLayout;
    private RelativeLayout normalLayout;
    private WebView webView;
    private LicenceWebViewClient webViewClient;
    /**
     * Decoded document bytes and the text cut after the closing html tag; both are overwritten by
     * every document reply.
     */
    private byte[] htmlBytes;
    private String htmlContent;
    /**
     * Risk level 0 to 5 set by extractData from the contract-step reply, then sent as the third
     * control value of the final mode-0 submission.
     */
    private int riskLevel;

    private TableAdapter3 adapter;//产品列表的Adapter

    /**
     * 列表字段分类用于存储当前列表中各字段对应的列表,数组类型，-1为未添加字段
     */
    private int[] fieldIndexes;

    private int[] rowIndexes;
    private Spinner productSpinner;
    /**
     * Spinner entries, one per product row in JSON order, so position i matches productItems index
     * i and table row i.
     */
    private String[] productCodes;
    private TextView titleView;
    /**
     * Last id from requestSessionId, -1 when the registry lookup failed.
     */
    private int requestResult;
    private Button optionButton;    // 查看所选产品按钮
    private Button moreButton;    // 更多按钮
    private Button refreshButton;

    private List<ProductItem> productItems = new ArrayList<ProductItem>();


    /**
     * 列表的横向标题值
     */
    private String[] columnLabels = {"产品公司代码", "产品代码", "产品名称", "合同类型", "有效期限", "产品内码", "备注",};

    /**
     * 列表的字段Code对应Id值
     */
    private int[] fieldIds = {2631, 2606, 2607, 3905, 3904, 3903, 2634};

    private String[] extraLabels = null;
    /**
     * 空数据提示
     */
    private String[] emptyMessage = new String[]{"没有可签署合同的产品"};
    /**
     * 选择项的提示
     */
    private String[] selectHint = new String[]{"请选择产品"};

    /**
     * Request type shared by every call; 20220 fetches the list, while 20250 (document steps) and
     * 20221 (final submission) are written inline.
     */
    private int requestType = 2981;
    private int requestCode = 20220;  // 产品列表 功能号
    /**
     * True only after a non-empty list was parsed; gates onTouch and AlertDismissListener.
     */
    private boolean spinnerEnabled = false;
    private int selectedIndex = 0;

    /**
     * Starts at -1, outside the step range, until a product is opened; showStep resets any value
     * above 3 to 0.
     */
    private int mode = -1;
    /*
    * 是否显示进度条
    * */
    private boolean progressShown = true;
    /**
     * 是否是获取用户协议html文件 的标志
     */
    private boolean fetchingLicence = false;
    /**
     * 是否有用户协议html文件
     */
    private boolean hasLicence = false;

    public JhlcContractSign(Context context) {
        super(context);
    }

    public JhlcContractSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int OnNotifyProcess(String text) {
        return 0;
    }

    /**
     * 从json格式字符串中提取数据
     */
    private String extractData(String urlData) {
        if (urlData == null || "".equals(urlData)) {
            return null;
        }
        String data = null;
        try {
            // Expects an object holding an extend_return object whose data field is the Base64
            // document. isNull is true when data is missing or JSON null, and that alone decides
            // hasLicence, which receive checks right after.
            JSONObject baseInfo = new JSONObject(urlData);
            if (baseInfo != null) {
                JSONObject extend_return = baseInfo.optJSONObject("extend_return");
                data = extend_return.optString("data");
                if (extend_return.isNull("data")) {
                    hasLicence = false;
                } else {
                    data = extend_return.optString("data");
                    hasLicence = true;
                }
                // Example: "中低风险" gives riskLevel 2, an unknown label gives 0, a missing one gives
                // 5.
                if (mode == 3) { // 合同签署 需要风险等级参数，此处是匹配相应的风险等级
                    String jj_fxjb_cur;
                    if (extend_return.isNull("jj_fxjb_cur")) { // 为空时默认为高风险
                        jj_fxjb_cur = "高风险";
                    } else {
                        jj_fxjb_cur = extend_return.optString("jj_fxjb_cur");
                    }
                    if ("高风险".equals(jj_fxjb_cur)) {
                        riskLevel = 5;
                    } else if ("中高风险".equals(jj_fxjb_cur)) {
                        riskLevel = 4;
                    } else if ("中风险".equals(jj_fxjb_cur)) {
                        riskLevel = 3;
                    } else if ("中低风险".equals(jj_fxjb_cur)) {
                        riskLevel = 2;
                    } else if ("低风险".equals(jj_fxjb_cur)) {
                        riskLevel = 1;
                    } else {
                        riskLevel = 0;
                    }

                }
            }
        } catch (JSONException e) {
            // On a JSON error whatever data was read so far, possibly null, is returned and
            // hasLicence keeps its earlier value.
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Switches on mode, not on step, so callers set mode first. Case 0 restores the list; 1 to 3
     * only retitle and post request 20250, whose reply receive renders; anything else resets to 0
     * and posts the final submission.
     */
    private void showStep(int step) {
        switch (mode) {
            case 0:// 产品列表
                productListLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                titleView.setText("电子合同签署");
                webView.clearView(); // 从webView 返回时清空上次加载的数据
                break;
            case 1:// 风险揭示书
                titleView.setText("风险揭示书");
                RequestSender.postRequest(requestType, 20250, requestSessionId(), buildRequestParams(requestCode));
                break;
            case 2:// 资产管理计划说明书
                titleView.setText("资产管理计划说明书");
                RequestSender.postRequest(requestType, 20250, requestSessionId(), buildRequestParams(requestCode));
                break;
            case 3:// 合同签署
                titleView.setText("资产管理合同");
                RequestSender.postRequest(requestType, 20250, requestSessionId(), buildRequestParams(requestCode));
                break;

            // Example: from step 3 a refresh tap makes mode 4, so this branch sets 0 before
            // requestStepData and buildRequestParams takes its five-value branch with mode value
            // 0.
            default:
                mode = 0;
                productListLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webView.clearView();
                titleView.setText("电子合同签署");
                requestStepData();
                break;
        }
    }

    /**
     * 显示错误信息的Dialog
     */
    private void showErrorDialog(StuffBaseStruct packet) {
        // Only text packets with non-null content produce a dialog; a null caption falls back to
        // the default title.
        if (packet != null && packet instanceof StuffTextStruct) {
            String shellTitle = "提示:";
            StuffTextStruct errRes = (StuffTextStruct) packet;
            shellTitle = errRes.getCaption();
            String errorStr = errRes.getContent();
            if (errorStr != null) {
                if (shellTitle == null) {
                    shellTitle = "提示:";
                }
                Dialog alertDialog = new AlertDialog.Builder(getContext()).setTitle(shellTitle).setMessage(errorStr).setNegativeButton(
                        getResources().getString(R.string.label_ok_key), new DialogOkListener(this)).create();
                alertDialog.show();
            }
        }
    }

    private void setSpinnerItems(String[] items) {
        // Replaces the spinner's whole adapter; callers switch between the hint, the empty message
        // and the product entries this way.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(adapter);
    }

    private boolean parseProductList(String p_data) {
        // Null, empty text, an empty array or any JSONException yields false, which receive turns
        // into the empty-list view. productCodes is reallocated before the size check, so an empty
        // array leaves it zero-length.
        if (p_data == null || "".equals(p_data)) {
            return false;
        }
        try {
            JSONArray jsonArray = new JSONArray(p_data);
            productCodes = new String[jsonArray.length()];
            if (jsonArray.length() < 1) {
                return false;
            }
            int rows = jsonArray.length();
            int cols = fieldIds.length;
            /**
             * 列表字段分类用于存储当前列表中各字段对应的列表
             */
            fieldIndexes = new int[fieldIds.length];
            // Every code is -1, so every cell's entry copied into colType below is -1 as well.
            for (int i = 0; i < fieldIds.length; i++) {
                fieldIndexes[i] = -1;
            }
            String[][] strList = new String[rows][cols];
            int[][] colType = new int[rows][cols];

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
                ProductItem item = new ProductItem(this);
                for (int j = 0; j < cols; j++) {
                    // Each row is keyed "D_" plus the field id, e.g. D_2631 for the first column;
                    // getString throws when a key is missing, ending the whole parse.
                    strList[i][j] = jsonObject.getString("D_" + fieldIds[j]);
                    // productCodes takes field 2607, the column setItemField stores as name, so
                    // the spinner lists that column.
                    if (fieldIds[j] == 2607) {
                        productCodes[i] = strList[i][j];
                    }
                    setItemField(item, fieldIds[j], strList[i][j]);
                    colType[i][j] = fieldIndexes[j];
                }
                // Appended in array order, keeping productItems aligned with table rows and
                // spinner positions.
                productItems.add(item);
            }
            TableModel2 model = new TableModel2(0);
            model.ids = fieldIds;
            model.rows = rows;
            model.cols = cols;
            model.values = strList;
            model.colors = colType;
            model.tableHeads = columnLabels;
            adapter.setModel(model);
            // Kept on the page so ProductListTask can hand the same model to the header.
            this.model = model;

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setItemField(ProductItem item, int fieldId, String data) {
        // Copies one cell into the matching ProductItem member; ids outside this switch are
        // ignored.
        switch (fieldId) {
            case 2631:
                item.companyCode = data;
                break;

            case 2606:
                item.productCode = data;
                break;

            case 2607:
                item.name = data;
                break;
            case 3905:
                item.contractType = data;
                break;
            case 3904:
                item.validity = data;
                break;
            case 3903:
                item.innerCode = data;
                break;
            case 2634:
                item.remark = data;
                break;
        }
    }

    private String buildRequestParams(int p_type) {
        // Precondition: selectedIndex must index productItems. In mode 0 all five values go out:
        // productCode, innerCode, riskLevel, mode, contractType.
        StringBuffer postBuffer = new StringBuffer();
        if (mode == 0) {
            postBuffer.append(paramHead).append(productItems.get(selectedIndex).productCode).append(paramCtrl1)
                    .append(productItems.get(selectedIndex).innerCode).append(paramCtrl2).append(riskLevel)
                    .append(paramCtrl3).append(mode);
            postBuffer.append(paramCtrl4).append(productItems.get(selectedIndex).contractType);

        } else {
            // Steps 1 to 3 fill only the first and fourth slots; e.g. mode 2 gives the head, the
            // product code, the ctrlid_3 fragment and 2.
            postBuffer.append(paramHead).append(productItems.get(selectedIndex).productCode).append(paramCtrl3).append(mode);
        }
        return postBuffer.toString();
    }

    private void requestStepData() {
        // Called only from showStep's default branch, after mode was reset to 0.
        RequestSender.postRequest(requestType, 20221, requestSessionId(), buildRequestParams(20221));
    }

    private int requestSessionId() {
        // Preset so a RequestException leaves -1 as the returned id.
        requestResult = -1;
        try {
            requestResult = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e1) {
            e1.printStackTrace();
        }
        return requestResult;
    }

    private void selectProduct(int position) {
        // Accepts positions from -1 up to one below the product count; anything else is ignored.
        if (null != productItems && productItems.size() > position && position >= -1) {
            productSpinner.setSelection(position);
        }
    }

    private void showAlert(String message) {
        // Null or empty messages show nothing. Dismissing the dialog runs AlertDismissListener,
        // which puts the product entries back into the spinner.
        if (message != null && !"".equals(message)) {
            Dialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message).setPositiveButton("确定",
                    new DialogOkListener(this)).create();
            alertDialog.setOnDismissListener(new AlertDismissListener(this));
            alertDialog.show();
        }
    }

    private void initViews() {
        // Every view field is assigned here, so this must run before any handler;
        // onPageFinishInflate calls it.
        adapter = new TableAdapter3(this);
        this.listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(adapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        this.header = (DragableListViewItemExt) this.findViewById(R.id.dragable_listview_header);
        // 设置不可排序
        header.setSortable(false);
        header.setMhandler(mHandler);

        this.titleView = (TextView) findViewById(R.id.product_subscription_title);
        productSpinner = (Spinner) findViewById(R.id.product_code_spinner);
        productSpinner.setOnItemSelectedListener(this);
        productSpinner.setOnTouchListener(this);
        // The spinner holds only the hint entry until a list arrives and the user touches it.
        setSpinnerItems(selectHint);

        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);

        refreshButton = (Button) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);

        moreButton = (Button) findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);

        productListLayout = (LinearLayout) findViewById(R.id.product_list);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        webView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Cached content is preferred; the network is used only when no cache entry exists.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setJavaScriptEnabled(true);
        webViewClient = new LicenceWebViewClient(this, null);

        // Page script can reach this object as risktestobj; the client blocks link navigation and
        // closes the progress bar on load.
        webView.addJavascriptInterface(this, "risktestobj");
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void onClick(View arg0) {
        // Steps back one document, or at the list (or before any product was opened) sends back
        // event 1.
        if (arg0.getId() == R.id.btnMore) {
            if (mode > 0) {
                mode--;
                showStep(mode);
            } else {
                RequestSender.sendBackEvent(new BackEvent(1));
            }
        } else if (arg0.getId() == R.id.button_option) {
            // Does nothing while no product has been parsed.
            if (productItems.size() >= 1) {
                selectedIndex = productSpinner.getSelectedItemPosition();
                if (selectedIndex < 0) {
                    showAlert("请选择产品代码!");
                } else {
                    mode = 1;
                    productListLayout.setVisibility(View.GONE);
                    normalLayout.setVisibility(View.GONE);
                    refreshButton.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    showStep(mode);
                    titleView.setText("风险揭示书");
                    // From here on receive treats binary replies as document replies.
                    fetchingLicence = true;
                }
            }
        } else if (arg0.getId() == R.id.refreshButton) {
            // Example: from mode 3 this makes 4, which showStep turns into the final submission.
            mode++;
            showStep(mode);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

        // Loads the product entries into the spinner and selects the tapped row, since both come
        // from one JSON array in the same order.
        if (productCodes != null) {
            setSpinnerItems(productCodes);
            selectProduct(arg2);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Re-applies the spinner's own position through the bounds check in selectProduct.
        selectProduct(arg2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps the spinner unclickable until a list is parsed; on finger up over it, swaps the
        // hint for the product entries so the drop-down shows them.
        if (spinnerEnabled) {
            productSpinner.setClickable(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.product_code_spinner) {
                    if (productCodes != null) {
                        setSpinnerItems(productCodes);
                    }
                }
            }
        } else {
            productSpinner.setClickable(false);
        }

        // Returning false lets the spinner handle the touch as usual.
        return false;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        // Drops the adapter and the product list and unregisters from InstanceRegistry; handlers
        // that read productItems must not run after this.
        if (this.adapter != null) {
            adapter = null;
        }
        productItems = null;
        InstanceRegistry.removeInstance(this);

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void request() {
        // Asks for the product list with empty parameter text; its reply reaches receive while
        // fetchingLicence is still false.
        RequestSender.sendRequest(requestType, requestCode, requestSessionId(), "");
    }

    @Override
    public void lock() {
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void receive(StuffBaseStruct packet) {


        // Server text messages are shown as a dialog, posted to the UI thread.
        if (packet instanceof StuffTextStruct) {
            this.post(new ErrorPacketTask(this, packet));
        } else if (packet instanceof QuoteMessage) {
            // 行情消息不做处理
        } else if (packet instanceof BinaryResponse) {
            BinaryResponse response = ((BinaryResponse) packet);
            byte[] returnData = response.getData();
            try {
                if (!fetchingLicence) { // 不是获取用户协议html文件的标志
                    // Replies are GBK text. A parsed list enables the spinner and refreshes the
                    // table through mHandler; otherwise the empty message is shown.
                    if (parseProductList(new String(returnData, "GBK"))) {
                        spinnerEnabled = true;
                        mHandler.post(new ProductListTask(this));
                    } else {
                        spinnerEnabled = false;
                        this.post(new EmptyListTask(this));
                    }
                } else {
                    // Document reply: the JSON text decides hasLicence, and its data field is
                    // Base64-decoded and read as gb2312.
                    String urlData = extractData(new String(returnData, "GBK"));
                    if (hasLicence) {
                        htmlBytes = Base64Util.decode(urlData);
                        htmlContent = new String(htmlBytes, "gb2312");
                        int last = htmlContent.indexOf("</html>");
                        // Adding 7, the length of "</html>", keeps the closing tag and drops
                        // anything after it.
                        htmlContent = htmlContent.substring(0, last + 7);
                        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                    } else {
                        webView.loadDataWithBaseURL(null, "没有找到相应的用户协议文件(KH_Licence.txt)", "text/html", "UTF-8", null);
                    }
                    // Reset so the next reply's extractData decides afresh.
                    hasLicence = false;
                }
            } catch (Exception e) {
                // Any failure, including a bad charset or Base64 input, is printed and the reply
                // dropped.
                e.printStackTrace();
            }

        }
    }

    public void dismissProgressBar() {
        try {
            // Cancels only when progressShown was set false through setProgressShownFor.
            if (!progressShown) {
                MiddlewareProxy.cancelProgressbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static accessors give the nested task and listener classes below access to the page's
     * private state.
     */
    public static TableAdapter3 getAdapter(JhlcContractSign p_firm) {
        return p_firm.adapter;
    }

    public static String[] getColumnLabels(JhlcContractSign p_firm) {
        return p_firm.columnLabels;
    }

    public static String[] getEmptyMessage(JhlcContractSign p_firm) {
        return p_firm.emptyMessage;
    }

    public static String[] getExtraLabels(JhlcContractSign p_firm) {
        return p_firm.extraLabels;
    }

    public static int[] getFieldIds(JhlcContractSign p_firm) {
        // Returns fieldIndexes, the per-column codes that are all -1 after a parse.
        return p_firm.fieldIndexes;
    }

    public static int[] getRowIndexes(JhlcContractSign p_firm) {
        return p_firm.rowIndexes;
    }

    public static void showDialogFor(JhlcContractSign p_firm, StuffBaseStruct p_packet) {
        p_firm.showErrorDialog(p_packet);
    }

    public static void setSpinnerItemsFor(JhlcContractSign p_firm, String[] p_items) {
        p_firm.setSpinnerItems(p_items);
    }

    public static boolean setProgressShownFor(JhlcContractSign p_firm, boolean p_SHOWN) {
        // Stores the flag and returns the stored value.
        p_firm.progressShown = p_SHOWN;
        return p_firm.progressShown;
    }

    /**
     * 可签署合同的一个产品
     */
    static class ProductItem {
        /**
         * Each member is filled by setItemField from one cell of the product array.
         */
        String companyCode;
        String productCode;
        String name;
        String contractType;
        String validity;
        String innerCode;
        String remark;

        ProductItem(JhlcContractSign page) {
        }
    }

    /**
     * 界面线程中弹出服务端的返回信息
     */
    static class ErrorPacketTask implements Runnable {
        private final JhlcContractSign page;
        /**
         * Captured on the receiving side and shown later when the UI thread runs this task.
         */
        private final StuffBaseStruct packet;

        ErrorPacketTask(JhlcContractSign page, StuffBaseStruct packet) {
            this.page = page;
            this.packet = packet;
        }

        @Override
        public void run() {
            showDialogFor(page, packet);
        }
    }

    /**
     * 产品列表到达后刷新表头、列表，并给产品下拉框换上提示项
     */
    static class ProductListTask implements Runnable {
        private final JhlcContractSign page;

        ProductListTask(JhlcContractSign page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Header model and labels are set before the adapter refresh, so header and rows
            // match.
            page.setHeaderModel(page.model);
            page.setHeaderValues(getColumnLabels(page));
            getAdapter(page).notifyDataSetChanged();
            // The spinner gets the hint, not the products; the entries appear only when onTouch or
            // onItemClick swaps them in.
            setSpinnerItemsFor(page, page.selectHint);
        }
    }

    /**
     * 没有可签署合同的产品：清空列表，下拉框显示提示
     */
    static class EmptyListTask implements Runnable {
        private final JhlcContractSign page;

        EmptyListTask(JhlcContractSign page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Clears the table rows and leaves the single empty-list message as the spinner's only
            // entry.
            getAdapter(page).clearData();
            setSpinnerItemsFor(page, getEmptyMessage(page));
        }
    }

    /**
     * 提示选择产品的框关闭后，给产品下拉框换上产品列表
     */
    static class AlertDismissListener implements DialogInterface.OnDismissListener {
        private final JhlcContractSign page;

        AlertDismissListener(JhlcContractSign page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Skipped while no list is loaded, so the hint or empty message stays in place.
            if (page.spinnerEnabled && page.productCodes != null) {
                setSpinnerItemsFor(page, page.productCodes);
            }
        }
    }

    /**
     * 协议页面内的链接不跳转；页面载入完成后关闭进度框
     */
    static class LicenceWebViewClient extends WebViewClient {
        private final JhlcContractSign page;

        LicenceWebViewClient(JhlcContractSign page, Object unused) {
            this.page = page;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true cancels every navigation started inside the document, so links never
            // leave it.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after every document load, subject to the progressShown check.
            page.dismissProgressBar();
        }
    }
}
