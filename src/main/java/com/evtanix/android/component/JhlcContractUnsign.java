/*
 * Shows a table of products that can be cancelled, lets the user pick one, view its contract and
 * confirm the cancellation. request() asks frame 3041 page 20253 for the product table. receive()
 * turns a TableResponse into a ProductDataModel for the list and keeps column 2607 as the
 * spinner's names; it posts text replies to a result dialog and loads the HTML from a
 * BinaryResponse into the WebView. Picking a product (a row click, a spinner touch, or closing the
 * hint dialog) sets productSelected, and after that the option button swaps the list for the
 * WebView and requests the contract from page 20250. The refresh button, labelled as the confirm
 * button while the contract shows, sends the cancellation to page 20254 using the session id
 * stored by the last fetchSessionId() call.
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

import com.evtanix.plat.android.JianghaiSecurity.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.Base64Util;
import unnamed.BackEvent;
import unnamed.StuffBaseStruct;
import unnamed.DataReceiver;
import unnamed.DialogOkListener;
import unnamed.TableModel2;
import unnamed.InstanceRegistry;
import unnamed.PageLifecycle;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.RuntimeParam;
import unnamed.BinaryResponse;
import unnamed.TableAdapter3;
import unnamed.TableResponse;

/**
 * 理财合同解约页面
 */

public class JhlcContractUnsign extends ColumnDragableTable implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener,
        PageLifecycle, DataReceiver {

    private String[] pendingNames = null;

    private String[] noProductNames = { "没有可解约产品" };

    /**
     * One-entry spinner contents shown until the real product names are bound, and again after a
     * table reply with no rows.
     */
    private String[] selectProductHint = { "请选择产品" };
    /**
     * 产品代码名
     */
    private String[] productNames;
    /**
     * 产品代码选项
     */
    private Spinner productSpinner;

    /**
     * Request bodies are key=value lines joined by \r\n, and these prefixes start them:
     * ctrlCountKey + 1 + fundIdKey + v gives the lines ctrlcount=1, ctrlid_0=36814 and
     * ctrlvalue_0=v.
     */
    private static String ctrlCountKey = "ctrlcount=";
    private static String productCodeKey = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
    private static String fundIdKey = "\r\nctrlid_0=36814\r\nctrlvalue_0=";

    /**
     * Frame id for every request this page sends; queryPageId is the page that returns the product
     * table.
     */
    private int frameId = 3041;

    private int queryPageId = 20253;

    private TableAdapter3 listAdapter;

    private int[] columnOrder;

    private int[] columnTypes;

    /**
     * Written by fetchSessionId(); onClick reuses whatever value is stored, so request() needs to
     * have run before the option and refresh buttons send anything.
     */
    private int sessionId;

    private Button optionButton;

    /**
     * Column 2122 of the chosen row. It is sent as control 36814 when the cancellation is
     * confirmed and is cleared after OK on any result dialog.
     */
    private String selectedValue;

    private Button moreButton;

    private WebView webView;

    private Button refreshButton;

    private ContractWebViewClient webViewClient;

    /**
     * Spinner position read when the option button is pressed, used as the model row index.
     */
    private int selectedPosition = 0;

    /**
     * dismissProgressBar() cancels the middleware progress bar only while this is false.
     */
    private boolean idle = true;

    /**
     * 产品代码选定
     */

    private String productId = null;

    /**
     * True once the real product names are bound to the spinner. The option button refuses to go
     * on until then, because position 0 of the hint adapter is not a product row.
     */
    private boolean productSelected = false;

    /**
     * Set by parseExtendData() when extend_return holds a non-null data key, and cleared after
     * each binary reply is handled.
     */
    private boolean hasHtmlData = false;

    private LinearLayout productListLayout;

    private RelativeLayout normalLayout;

    private byte[] contractBytes;

    private String contractHtml;

    @Override
    public void request() {
        RequestSender.request(frameId,
                queryPageId, fetchSessionId(), "");
    }

    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public void onPageFinishInflate() {
        // Views exist only after inflation, so the fields set in initViews() stay null until this
        // runs.
        initViews();
    }

    public JhlcContractUnsign(Context context) {
        super(context);
    }

    public JhlcContractUnsign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void receive(StuffBaseStruct packet) {
        // Three kinds of reply arrive here: text results go to a dialog, table data to the list
        // and the spinner names, and binary data to the WebView.
        if (packet instanceof StuffTextStruct) {
            post(new ResultTask(this, packet));
        } else if (packet instanceof TableResponse) {
            TableResponse pdt = (TableResponse) packet;
            int dataLength = pdt.getRowCount();
            int totalPage = pdt.getTotalPage();
            String[] title = pdt.getTitles();
            int[] idArray = pdt.getIds();
            if (idArray != null) {
                columnOrder = new int[idArray.length];
                for (int j = 0; j < idArray.length; j++) {
                    columnOrder[j] = -1;
                }
                // Row-major grids: drawList[row][index in idArray], with the matching data types
                // in drawTypeList.
                String[][] drawList = new String[dataLength][idArray.length];
                int[][] drawTypeList = new int[dataLength][idArray.length];
                int prdtCol = idArray.length;
                int idCtrID = 2607;

                // Spinner names come from column 2607, whatever idArray lists. They replace the
                // spinner entries only when the user next touches it or clicks a row.
                String[] productName = pdt.getData(idCtrID);
                productNames = productName;

                for (int i = 0; i < idArray.length && i < prdtCol; i++) {
                    int id = idArray[i];
                    String[] drawds = pdt.getData(id);
                    int[] drawdTypes = pdt.getDataTypes(id);
                    // A column with no values or no types is skipped, so its cells stay null and
                    // its types stay 0.
                    if (drawds == null || drawdTypes == null)
                        continue;
                    for (int j = 0; j < dataLength; j++) {
                        drawList[j][i] = drawds[j];
                        drawTypeList[j][i] = drawdTypes[j];
                    }
                }
                ProductDataModel model = new ProductDataModel(this);
                model.ids = idArray;
                model.rows = dataLength;
                model.totalPage = totalPage;
                model.values = drawList;
                model.colors = drawTypeList;
                model.tableHeads = title;
                // The same model backs the adapter and the inherited model field, which onClick
                // and onItemClick read by row and column id.
                listAdapter.setModel(model);
                this.model = model;
                // Header and list refresh are posted to run after the model is in place.
                mHandler
                        .post(new ProductListTask(this,
                                model,
                                title));
                // With no rows or no pages, ReloadTask puts the spinner back to the hint and
                // forgets the chosen product.
                if (dataLength == 0 || totalPage == 0) {
                    post(new ReloadTask(this));
                }
            }

        } else if (packet instanceof BinaryResponse) {
            byte[] datas = ((BinaryResponse) packet).getBytes();
            String content;
            try {
                // The reply bytes are read as GBK JSON. The extend_return.data value is then
                // Base64-decoded and read as gb2312 HTML.
                content = new String(datas, "GBK");
                content = parseExtendData(content);
                if (hasHtmlData) {
                    contractBytes = Base64Util.decode(content);
                    contractHtml = new String(contractBytes, "gb2312");
                    // Drops anything after the closing tag: if "</html>" starts at index 100,
                    // substring(0, 107) keeps the 7-character tag itself.
                    int endIndex = contractHtml.indexOf("</html>");
                    contractHtml = contractHtml.substring(0, endIndex + 7);
                    webView.loadDataWithBaseURL(null, contractHtml, "text/html", "UTF-8", null);
                } else {
                    // Without a data key the WebView shows a fixed not-found message instead of a
                    // contract.
                    webView.loadDataWithBaseURL(null, "没有找到相应的用户协议文件(KH_Licence.txt)", "text/html", "UTF-8", null);
                }
                // Reset so that the next binary reply has to set it again through
                // parseExtendData().
                hasHtmlData = false;
            } catch (Exception e) {
                // Decoding and JSON errors are printed, and the WebView keeps what it showed
                // before.
                e.printStackTrace();
            }

        }
    }

    /**
     * 处理扩展信息，获取 extend_return 中 data 关键字值的base64编码
     *
     * @param extendStr 扩展信息
     * @return data 关键字值
     */
    private String parseExtendData(String extendStr) {
        // Returns null for null or empty input or for JSON that does not parse. Otherwise it
        // returns the data string, and hasHtmlData tells the caller whether data was present
        // rather than null.
        String encode = null;
        if (extendStr != null && !"".equals(extendStr)) {
            try {
                JSONObject extendObject = new JSONObject(extendStr);
                if (extendObject != null) {
                    JSONObject extendReturn = extendObject.optJSONObject("extend_return");
                    encode = extendReturn.optString("data");
                    // isNull is true both for a missing key and for a JSON null, so either case
                    // leaves hasHtmlData false.
                    if (extendReturn.isNull("data")) {
                        hasHtmlData = false;
                    } else {
                        encode = extendReturn.optString("data");
                        hasHtmlData = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return encode;
    }

    /**
     * Positions below -1 are ignored. Both spinner selection and row clicks call this, which keeps
     * the spinner in step with the list.
     */
    private void setSpinnerSelection(int selectedPosition) {
        if (selectedPosition >= -1) {
            productSpinner.setSelection(selectedPosition);
        }
    }

    private void showResultDialog(StuffBaseStruct packet) {
        // Shows nothing when the reply has no content, and uses a default title when the caption
        // is missing. The reply id goes to ResultDialogListener, which decides what OK does.
        if (packet != null && packet instanceof StuffTextStruct) {
            StuffTextStruct response = (StuffTextStruct) packet;
            String title = response.getCaption();
            String message = response.getContent();
            int positiveId = response.getId();
            if (message != null) {
                if (title == null) {
                    title = "提示:";
                }
                new AlertDialog.Builder(getContext()).setTitle(title).setMessage(message)
                        .setNegativeButton(
                                getResources().getString(R.string.label_ok_key),
                                new ResultDialogListener(this, positiveId)).create().show();
            }
        }
    }

    /**
     * Replaces the spinner's adapter; used to switch between the hint entry and the product names.
     */
    private void bindProductAdapter(String[] productNames) {
        ArrayAdapter<String> productNames_ArrayAdapter =
                new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_spinner_item, productNames);
        productNames_ArrayAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(productNames_ArrayAdapter);
    }

    private int fetchSessionId() {
        // Stays -1 if the registry throws, and the result is kept in the field that onClick's
        // requests reuse.
        sessionId = -1;
        try {
            sessionId = InstanceRegistry.getInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return sessionId;
    }

    private void initViews() {
        // receive() calls listAdapter directly, so this wiring has to happen before any table
        // reply is handled.
        listAdapter = new TableAdapter3(this);
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(listAdapter);
        listview.setOnScrollListener(this);
        listview.setOnItemClickListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        header.setMhandler(mHandler);
        //产品代码
        productSpinner = (Spinner) findViewById(R.id.product_code_spinner);
        productSpinner.setOnItemSelectedListener(this);
        productSpinner.setOnTouchListener(this);
        // The spinner starts with the hint entry; the product names are bound on the first touch.
        bindProductAdapter(selectProductHint);
        //protocol
        optionButton = (Button) findViewById(R.id.button_option);
        optionButton.setOnClickListener(this);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        refreshButton.setOnClickListener(this);
        moreButton = (Button) findViewById(R.id.btnMore);
        moreButton.setOnClickListener(this);
        productListLayout = (LinearLayout) findViewById(R.id.product_list);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        webView = (WebView) findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Cached content is used when present, and the network only when it is not.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //allows webview to run JavaScript
        settings.setJavaScriptEnabled(true);
        webViewClient = new ContractWebViewClient(this, null);
        // Scripts in the loaded contract HTML can reach this page object under the name
        // risktestobj.
        webView.addJavascriptInterface(this, "risktestobj");
        webView.setWebViewClient(webViewClient);

    }

    /**
     * Null or empty messages show nothing. When the dialog closes, MessageDismissListener binds
     * the product names to the spinner.
     */
    private void showMessageDialog(String message) {
        if (message != null && !"".equals(message)) {
            Dialog alertDialog = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message)
                    .setPositiveButton("确定", new DialogOkListener(this))
                    .create();
            alertDialog.setOnDismissListener(new MessageDismissListener(this));
            alertDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnMore) {
            // From the contract view this returns to the list; otherwise it dispatches a back
            // event.
            if (webView.getVisibility() == View.VISIBLE) {
                normalLayout.setVisibility(View.VISIBLE);
                productListLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            } else {
                RequestSender.dispatch(new BackEvent(1));
            }
        } else if (v.getId() == R.id.button_option) {
            // The position is read from the spinner even after a row click, because onItemClick
            // moves the spinner to that row.
            selectedPosition = productSpinner.getSelectedItemPosition();
            if (selectedPosition >= 0 && productSelected) {
                normalLayout.setVisibility(View.GONE);
                productListLayout.setVisibility(View.GONE);
                refreshButton.setVisibility(View.VISIBLE);
                refreshButton.setText("确定");
                webView.setVisibility(View.VISIBLE);
                // A product id already set by a row click is kept. Only when it is empty is the
                // spinner's row read, so position 2 uses the column 2606 and 2122 values of row 2.
                if (productId == null || "".equals(productId)) {
                    productId = model.getValue(selectedPosition, 2606);
                    selectedValue = model.getValue(selectedPosition, 2122);
                }
                StringBuffer req = new StringBuffer();
                // Builds ctrlcount=2, with control 36801 set to the product id and control 36813
                // set to 4. The contract comes back as a BinaryResponse.
                req.append(ctrlCountKey).append(2).append(productCodeKey)
                        .append(productId).append("\r\nctrlid_1=36813\r\nctrlvalue_1=").append("4");
                RequestSender.requestCtrl(frameId,
                        20250, sessionId,
                        req.toString());

            } else {
                showMessageDialog("请选择产品代码!");
            }
        } else if (v.getId() == R.id.refreshButton) {
            StringBuffer req = new StringBuffer();
            // Sends control 36814 with selectedValue to page 20254, then switches back to the list
            // and restores the button label.
            req.append(ctrlCountKey).append(1).append(fundIdKey).append(selectedValue);
            RequestSender.requestCtrl(frameId,
                    20254, sessionId, req.toString());

            if (webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                productListLayout.setVisibility(View.VISIBLE);
                refreshButton.setVisibility(View.GONE);
                refreshButton.setText("刷新");
                // Blanks the WebView so the previous contract does not stay loaded.
                webView.clearView();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Re-applies the chosen position through the same guard used for row clicks.
        setSpinnerSelection(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {
        if (listAdapter != null) {
            listAdapter = null;
        }
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On finger-up over the spinner, the hint is replaced by the product names. Returning
        // false leaves the touch for the spinner to handle itself.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            int id = view.getId();
            switch (id) {
                case R.id.product_code_spinner:
                    if (productNames != null) {
                        productSelected = true;
                        bindProductAdapter(productNames);
                    }
                    break;
            }
        }

        return false;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        // A row click picks the product directly: the spinner is rebound and moved to the same
        // index, and the row's 2606 and 2122 values are stored for the option button.
        if (productNames != null) {
            productSelected = true;
            bindProductAdapter(productNames);
            setSpinnerSelection(arg2);
            productId = model.getValue(arg2, 2606);
            selectedValue = model.getValue(arg2, 2122);
        }
    }

    public void dismissProgressBar() {
        try {
            if (!idle) {
                MiddlewareProxy.cancelProgressbar();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 产品列表的表格数据，另记总页数
     */
    static class ProductDataModel extends TableModel2 {
        int totalPage;

        ProductDataModel(JhlcContractUnsign page) {
            super(0);
        }
    }

    /**
     * 新数据填入后刷新表头和列表
     */
    static class ProductListTask implements Runnable {
        private final JhlcContractUnsign page;
        private final TableModel2 model;
        private final String[] titles;

        ProductListTask(JhlcContractUnsign page, TableModel2 model, String[] titles) {
            this.page = page;
            this.model = model;
            this.titles = titles;
        }

        @Override
        public void run() {
            // The adapter is null if onRemove() ran before this task.
            page.setHeaderModel(model);
            page.setHeaderValues(titles);
            if (page.listAdapter != null) {
                page.listAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 没有产品时，产品下拉框回到提示项
     */
    static class ReloadTask implements Runnable {
        private final JhlcContractUnsign page;

        ReloadTask(JhlcContractUnsign page) {
            this.page = page;
        }

        @Override
        public void run() {
            // With productSelected cleared, the option button shows the choose-a-product message
            // until the names are bound again.
            page.productSelected = false;
            page.productId = null;
            page.bindProductAdapter(page.selectProductHint);
        }
    }

    /**
     * 界面线程中弹出服务端的返回信息
     */
    static class ResultTask implements Runnable {
        private final JhlcContractUnsign page;
        private final StuffBaseStruct packet;

        ResultTask(JhlcContractUnsign page, StuffBaseStruct packet) {
            this.page = page;
            this.packet = packet;
        }

        @Override
        public void run() {
            page.showResultDialog(packet);
        }
    }

    /**
     * 返回信息的“确定”：3094 重新查询产品列表，3004 提交解约；之后清除已选产品
     */
    static class ResultDialogListener implements DialogInterface.OnClickListener {
        private final JhlcContractUnsign page;
        private final int id;

        ResultDialogListener(JhlcContractUnsign page, int id) {
            this.page = page;
            this.id = id;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (id == 3094) {
                page.request();
            } else if (id == 3004) {
                // Fetches a fresh session id and uses the same body format as the refresh button.
                RequestSender.requestCtrl(page.frameId, 20254, page.fetchSessionId(),
                        ctrlCountKey + 1 + fundIdKey + page.selectedValue);
            }
            // With productId cleared, the next option click reads the product from the spinner
            // position again.
            page.productId = null;
            page.selectedValue = null;
            dialog.dismiss();
        }
    }

    /**
     * 提示选择产品的框关闭后，给产品下拉框换上产品列表
     */
    static class MessageDismissListener implements DialogInterface.OnDismissListener {
        private final JhlcContractUnsign page;

        MessageDismissListener(JhlcContractUnsign page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Names are bound only after a table reply has supplied them.
            if (page.productNames != null) {
                page.productSelected = true;
                page.bindProductAdapter(page.productNames);
            }
        }
    }

    /**
     * 协议页面内的链接不跳转；页面载入完成后关闭进度框
     */
    static class ContractWebViewClient extends WebViewClient {
        private final JhlcContractUnsign page;

        ContractWebViewClient(JhlcContractUnsign page, Object unused) {
            this.page = page;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            page.dismissProgressBar();
        }
    }
}
