/*
 * Runs a multi-step electronic contract flow for products fetched from the server. request() asks
 * for the product list, and receive() parses the GBK JSON reply into ContractProduct entries that
 * fill the spinner and the list. The confirm, next and back buttons then move a step counter
 * through three contract pages. In contractMode 10000 each step posts a page request, and
 * receive() renders the Base64 reply in the WebView; in any other mode the page loads one of the
 * product's three stored URLs directly. UI updates from receive() go through post(), and the
 * WebView client and dismissProgressBar share the idle flag to track the waiting dialog.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogOkListener;
import unnamed.PageLifecycle3;
import unnamed.ColumnCallback;
import com.evtanix.middleware.MiddlewareProxy;
import unnamed.ActionEvent;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceIdManager;
import unnamed.Response;
import unnamed.QuoteMessage;
import unnamed.BinaryResponse;
import unnamed.TextResponse;
import com.evtanix.lib.security.Base64;

/*
 * 银行理财电子合同签名和查询
 */
public class YhlcContractSign extends LinearLayout implements View.OnTouchListener, View.OnClickListener,
        AdapterView.OnItemClickListener, ColumnCallback, AdapterView.OnItemSelectedListener, PageLifecycle3 {

    /**
     * Parsed ContractProduct entries, appended by parseProductList and indexed by selectedIndex;
     * set to null in onRemove, after which ProductListAdapter reports zero rows.
     */
    private List products = new ArrayList();
    private ProductListAdapter productAdapter;// 产品ListView适配器
    private WebView webView;// 合同查询显示WebView
    /**
     * Holds the last Base64-decoded page, which is either HTML cut at its closing tag or text
     * loaded as a URL.
     */
    private String decodedHtml; // 解码后的HTML
    private byte[] decodedBytes; // 解码后的字节数组
    private ContractWebViewClient webClient;// WebView自定义客户端
    /**
     * After a parse, productNames[i] is the name of the i-th entry in products, so a spinner or
     * list position can index products directly.
     */
    private String[] productNames;// 产品代码名称数组
    private LinearLayout productPanel;
    private RelativeLayout signPanel;
    private Spinner productSpinner; // 产品名称列表
    private Button confirmButton; // 确认产品选择按钮
    private Button nextButton;
    private Button backButton;
    private ListView productList; // 产品列表

    /**
     * Shown in the spinner when parsing the product list fails; selectProductNames is installed in
     * initViews before any list arrives.
     */
    private String[] emptyProductNames = { "没有可签署合同的产品" };
    private String[] selectProductNames = { "请选择产品" };
    /**
     * functionId is the first argument of every request this page sends; requestFunctionId is used
     * only by request() for the product list.
     */
    private int functionId = 3083;
    private int requestFunctionId = 20363;
    /**
     * Request bodies are CRLF-separated key=value lines; each head ends at the first value and
     * each tail at the second, so the builders only append two values between them.
     */
    private static String productParamHead = "ctrlcount=2\r\nctrlid_0=36676\r\nctrlvalue_0=";
    private static String productParamTail = "\r\nctrlid_1=36752\r\nctrlvalue_1=";
    private static String urlParamHead = "ctrlcount=2\r\nctrlid_0=32656\r\nctrlvalue_0=";
    private static String urlParamTail = "\r\nctrlid_1=32662\r\nctrlvalue_1=";
    /**
     * JSON keys read from every product object; each must be present, or getString throws and the
     * parse fails.
     */
    private static String keyId = "D_2606";
    private static String keyName = "D_2607";// 产品名称
    private static String keyStatus = "D_2631";
    private static String keyDate = "D_3899";
    private static String keyTerm = "D_3903";
    private static String keyExpiry = "D_3904";
    private static String keyUrl = "D_3905";

    /**
     * True only after a successful list parse; onTouch and MessageDismissListener use it to decide
     * whether the spinner is clickable.
     */
    private boolean spinnerEnabled = false;
    private int selectedIndex = 0; // 选中的产品索引
    private TextView titleView;
    /**
     * -1 before any confirmation, 0 on the selection screen, and 1 to 3 for the contract pages;
     * any other value reaches the default branch of showStep or loadStepPage and is reset to 0.
     */
    private int step = -1; // 当前步骤序号

    /**
     * False while a visible page load has the waiting dialog open; dismissProgressBar cancels the
     * dialog only in that state.
     */
    private boolean idle = true;
    /**
     * Chooses how receive() reads binary replies; confirm sets it to true and this class never
     * sets it back, so after confirmation every binary reply is treated as page content.
     */
    private boolean webRequested = false;
    private int taskId;
    /**
     * Set by parseExtendData, read once in receive(), then cleared so the next reply starts from
     * false.
     */
    private boolean hasExtendContent = false;

    private String currentPageId = "";// 请求web页面的ID

    private int contractMode = 0; // 电子合同显示方式。10000:通过请求获取页面内容，其他:直接加载链接

    public YhlcContractSign(Context context) {
        super(context);
    }

    public YhlcContractSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRemove() {
        if (null != productAdapter) {
            productAdapter = null;
        }
        products = null;
        InstanceIdManager.releaseInstanceId(this);
    }

    @Override
    public void receive(Response response) {
        // Server messages are shown through post, so the dialog is built on the view's UI thread.
        if (response instanceof TextResponse) {
            post(new ShowErrorRunnable(this, response));
        } else if (response instanceof QuoteMessage) {
        } else if (response instanceof BinaryResponse) {
            BinaryResponse mOther = (BinaryResponse) response;
            byte[] payload = mOther.getBuffer();
            try {
                // The body is decoded as GBK; any exception from decoding or parsing is caught
                // below and leaves the screen unchanged.
                String content = new String(payload, "GBK");
                // Before confirmation the reply is read as the product list JSON array; after
                // confirmation it is read as a JSON object whose extend_return holds the page.
                if (!webRequested) {
                    boolean success = parseProductList(content);
                    if (success) {
                        spinnerEnabled = true;
                        post(new ParseSuccessRunnable(this));
                    } else {
                        spinnerEnabled = false;
                        post(new ParseFailureRunnable(this));
                    }
                } else {
                    String htmlData = parseExtendData(content);

                    if (hasExtendContent) {
                        // The decoded bytes are read as gb2312 text.
                        decodedBytes = Base64.decode(htmlData, 0);
                        decodedHtml = new String(decodedBytes, "gb2312");
                        // 判断是否有完全的html content
                        int index = decodedHtml.indexOf("</html>");
                        // Anything after the closing tag is dropped: for a tag found at index 10,
                        // substring(0, 17) keeps text up to and including "</html>". If the tag is
                        // absent or starts at index 0, the whole text is loaded as a URL instead.
                        if (index > 0) {
                            decodedHtml = decodedHtml.substring(0, index += 7);
                            webView.loadDataWithBaseURL(null, decodedHtml, "text/html", "UTF-8", null);
                        } else {
                            webView.loadUrl(decodedHtml);
                        }
                    } else {
                        // Fallback text used when extend_return had neither data nor content.
                        webView.loadDataWithBaseURL(null, "没有找到相应的用户协议文件(KH_Licence.txt)", "text/html", "UTF-8", null);
                    }
                    // Reset here so a later reply that parseExtendData cannot read does not reuse
                    // this value.
                    hasExtendContent = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public void request() {
        // Product list request with an empty body; a binary reply that arrives before confirmation
        // is parsed as the list in receive().
        RequestSender.sendRequest(functionId, requestFunctionId, getTaskId(), "");
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onForeground() {

    }

    /**
     * 解析产品列表字符串
     * 
     * @param productData
     *            产品列表JSON字符串
     * @return 如果解析数据失败，返回false
     */
    private boolean parseProductList(String productData) {
        // Returns false for null or empty text, an empty array or any JSONException such as a
        // missing key; entries added before a failure stay in products.
        boolean ret = false;
        if (productData == null || "".equals(productData)) {
            return ret;
        }
        try {
            JSONArray tempArray = new JSONArray(productData); // 产品列表。
            JSONObject tempObj = null;
            // 填充产品列表
            productNames = new String[tempArray.length()];
            if (tempArray.length() < 1) {
                ret = false;
            } else {
                for (int i = 0; i < tempArray.length(); i++) {
                    tempObj = (JSONObject) tempArray.opt(i);
                    // Each element must be a JSON object; for example, an element lacking D_3905
                    // throws at that getString and ends the loop.
                    ContractProduct p = new ContractProduct(this);

                    p.status = tempObj.getString(keyStatus);
                    p.productId = tempObj.getString(keyId);
                    p.productName = tempObj.getString(keyName);
                    p.url = tempObj.getString(keyUrl);
                    p.term = tempObj.getString(keyTerm);
                    p.expiry = tempObj.getString(keyExpiry);
                    p.date = tempObj.getString(keyDate);

                    productNames[i] = p.productName;
                    products.add(p);
                }
                ret = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 获取网络请求任务ID
     * 
     * @return 任务ID
     */
    private int getTaskId() {
        // The id is also stored in taskId, because requestContract reuses the stored value instead
        // of obtaining a new one; the result is -1 when obtaining fails.
        taskId = -1;
        try {
            taskId = InstanceIdManager.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return taskId;
    }

    /**
     * 组成网络请求的产品参数
     * 
     * @return 产品参数
     */
    private String buildProductParams() {
        // Example: productId "A1" and status "0" give productParamHead + "A1" + productParamTail +
        // "0"; selectedIndex must be a valid index into products.
        StringBuffer buffer = new StringBuffer();
        buffer.append(productParamHead).append(((ContractProduct) products.get(selectedIndex)).productId)
                .append(productParamTail).append(((ContractProduct) products.get(selectedIndex)).status);
        return buffer.toString();
    }

    /**
     * 组成网络请求的页面参数
     * 
     * @param pageID
     *            网络请求的Web页面ID
     * @return 页面参数
     */
    private String buildPageParams(String pageID) {
        StringBuffer buffer = new StringBuffer();
        // Same layout as buildProductParams, but the second value is the page id, such as "3901"
        // for step 2.
        buffer.append(urlParamHead).append(((ContractProduct) products.get(selectedIndex)).productId)
                .append(urlParamTail).append(pageID);
        return buffer.toString();
    }

    // 发送当前选中产品的参数请求
    private void requestContract() {
        // Uses taskId from the last getTaskId call; this runs when the step counter wraps back to
        // the selection screen.
        RequestSender.postRequest(functionId, 20364, taskId,
                buildProductParams());
    }

    private void initViews() {
        productAdapter = new ProductListAdapter(this);
        // List clicks and spinner selections both go through selectProduct, so the two controls
        // point at the same product index.
        productList = (ListView) findViewById(R.id.product_list);
        productList.setAdapter(productAdapter);
        productList.setOnItemClickListener(this);

        titleView = (TextView) findViewById(R.id.title);

        productSpinner = (Spinner) findViewById(R.id.spinner);
        productSpinner.setOnItemSelectedListener(this);
        // The touch listener swaps the placeholder for the real product names when the spinner is
        // released.
        productSpinner.setOnTouchListener(this);
        fillSpinner(selectProductNames);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.next_button);
        nextButton.setOnClickListener(this);
        backButton = (Button) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        productPanel = (LinearLayout) findViewById(R.id.product_panel);
        signPanel = (RelativeLayout) findViewById(R.id.sign_panel);

        webView = (WebView) findViewById(R.id.contract_webview);
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        // Cached copies are used before the network when loading contract pages.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setJavaScriptEnabled(true); // 支持JavaScript
        // The client shows a waiting dialog during visible loads and keeps link navigation inside
        // this WebView.
        webClient = new ContractWebViewClient(this, null); // 自定义WebViewClient
        // Registers this view with page JavaScript under the name risktestobj; this depends on
        // JavaScript being enabled on the line above.
        webView.addJavascriptInterface(this, "risktestobj"); // 注册JavaScript接口
        webView.setWebViewClient(webClient); // 设置自定义WebViewClient
        // A value of 10000 makes onClick use request-based pages (showStep); the default of 0
        // loads each product's stored URLs (loadStepPage).
        contractMode = RequestSender.getConfig().getIntValue("yhlc_dzht_xycx", 0);
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Clickability follows spinnerEnabled, so the spinner stays non-clickable until a list has
        // parsed. The method returns false so the spinner still handles the touch itself.
        if (spinnerEnabled) {
            productSpinner.setClickable(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.spinner) {
                    if (productNames != null) {
                        fillSpinner(productNames);
                    }
                }
            }
        } else {
            productSpinner.setClickable(false);
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Back from a contract page steps down, for example step 1 to step 0, which shows the
        // selection screen again; at step 0 or -1 it leaves the page by dispatching
        // ActionEvent(1).
        if (view.getId() == R.id.back_button) {
            if (step > 0) {
                step--;
                if (contractMode == 10000) {
                    showStep(step);
                } else {
                    loadStepPage(step);
                }
            } else {
                RequestSender.dispatchAction(new ActionEvent(1));
            }
        } else if (view.getId() == R.id.confirm_button) {
            // With no parsed products, confirm does nothing.
            if (products.size() >= 1) {
                selectedIndex = productSpinner.getSelectedItemPosition();
                // getSelectedItemPosition returns -1 when nothing is selected.
                if (selectedIndex < 0) {
                    showMessage("请选择产品代码!");
                } else {
                    // Hides the selection panels, shows the WebView and Next, and sets
                    // webRequested so replies are read as pages from now on.
                    step = 1;
                    productPanel.setVisibility(View.GONE);
                    signPanel.setVisibility(View.GONE);
                    nextButton.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.VISIBLE);
                    webRequested = true;
                    if (contractMode == 10000) {
                        showStep(step);
                    } else {
                        loadStepPage(step);
                    }
                }
            }
        } else if (view.getId() == R.id.next_button) {
            // Next past the last page wraps around: step 3 becomes 4, which the default branch
            // resets to 0, returning to selection and calling requestContract.
            step++;
            if (contractMode == 10000) {
                showStep(step);
            } else {
                loadStepPage(step);
            }
        }
    }

    /**
     * 步骤状态转换显示
     * 
     * @param stepNo
     *            当前步骤序号
     */
    private void showStep(int stepNo) {
        // Branches on the step field, which onClick updates before each call. Steps 1 to 3 post
        // page requests for ids 3900, 3901 and 3902, and receive() renders each reply.
        switch (step) {
        case 0:
            productPanel.setVisibility(View.VISIBLE);
            signPanel.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            titleView.setText("电子合同签署");
            break;
        case 1:
            currentPageId = "3900";
            // Each page request takes a new id from getTaskId, which also updates taskId.
            RequestSender.postRequest(functionId, 20399, getTaskId(),
                    buildPageParams(currentPageId));
            break;
        case 2:
            currentPageId = "3901";
            RequestSender.postRequest(functionId, 20399, getTaskId(),
                    buildPageParams(currentPageId));
            break;
        case 3:
            currentPageId = "3902";
            RequestSender.postRequest(functionId, 20399, getTaskId(),
                    buildPageParams(currentPageId));
            break;
        default:
            // Any step outside 0 to 3 resets to 0 and sends the selected product's contract
            // request.
            step = 0;
            productPanel.setVisibility(View.VISIBLE);
            signPanel.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            titleView.setText("电子合同签署");
            requestContract();
            break;
        }
    }

    /**
     * 步骤WebView显示
     * 
     * @param stepNo
     *            当前步骤序号
     */
    private void loadStepPage(int stepNo) {
        // Same step handling as showStep, but steps 1 to 3 load the selected product's expiry,
        // term and url values in that order.
        switch (step) {
        case 0:
            productPanel.setVisibility(View.VISIBLE);
            signPanel.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            titleView.setText("电子合同签署");
            break;
        case 1:
            webView.loadUrl(((ContractProduct) products.get(selectedIndex)).getStepOneUrl());
            break;
        case 2:
            webView.loadUrl(((ContractProduct) products.get(selectedIndex)).getStepTwoUrl());
            break;
        case 3:
            webView.loadUrl(((ContractProduct) products.get(selectedIndex)).getStepThreeUrl());
            break;
        default:
            step = 0;
            productPanel.setVisibility(View.VISIBLE);
            signPanel.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            titleView.setText("电子合同签署");
            requestContract();
            break;
        }
    }

    /**
     * 显示错误信息对话框
     * 
     * @param msg
     *            收到的消息
     */
    private void showErrorDialog(Response msg) {
        // Nothing is shown when the response or its content is null; a missing title falls back to
        // "提示:".
        if (null != msg) {
            if (msg instanceof TextResponse) {
                TextResponse txtPkg = (TextResponse) msg;
                String title = txtPkg.getTitle();
                String content = txtPkg.getContent();

                if (null != content) {
                    if (null == title) {
                        title = "提示:";
                    }
                    new AlertDialog.Builder(getContext())
                            .setTitle(title)
                            .setMessage(content)
                            .setNegativeButton(
                                    getResources().getString(2131296403),
                                    new DialogOkListener(this)).create().show();
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // productNames is null until a list has parsed, so earlier clicks are ignored; the spinner
        // is refilled first because it may still hold the placeholder.
        if (null != productNames) {
            fillSpinner(productNames);
            selectProduct(position);
        }
    }

    /**
     * 填充Spinner列表内容
     * 
     * @param contentList
     *            列表数据
     */
    private void fillSpinner(String[] contentList) {
        // A new adapter is installed on every call, replacing the spinner's previous contents.
        ArrayAdapter spinnerAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
                contentList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        productSpinner.setAdapter(spinnerAdapter);
    }

    /**
     * 选定产品ListView中的一项。
     * 
     * @param position
     *            选中的位置
     */
    private void selectProduct(int position) {
        // Accepts positions from -1 to size-1 and passes the position to setSelection unchanged.
        if (products != null && products.size() > position && position >= -1) {
            productSpinner.setSelection(position);
        }
    }

    private void showMessage(String message) {
        // Null or empty messages show no dialog; when the dialog closes, MessageDismissListener
        // restores the spinner's clickability.
        if (null != message && !"".equals(message)) {
            Dialog dlg = new AlertDialog.Builder(getContext()).setTitle("提示！").setMessage(message)
                    .setPositiveButton("确定", new DialogOkListener(this)).create();
            dlg.setOnDismissListener(new MessageDismissListener(this));
            dlg.show();
        }
    }

    /**
     * 解析从结果数据中返回的文件内容
     * 
     * @param data
     *            网络请求返回的结果数据
     * @return 解析好后的扩展数据
     */
    private String parseExtendData(String data) {
        // Reads extend_return.data and falls back to extend_return.content. It returns null for
        // empty input or a JSON error, and sets hasExtendContent as a side effect that receive()
        // reads right after.
        String extendData = null;
        if (data == null || "".equals(data)) {
            return extendData;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            if (null != jsonObject) {
                JSONObject extendObj = jsonObject.optJSONObject("extend_return");
                // isNull is true for both an absent key and a JSON null. For example,
                // {"extend_return":{"content":"x"}} has no data key, so content "x" is returned
                // and the flag is set.
                if (extendObj.isNull("data") & extendObj.isNull("content")) {
                    hasExtendContent = false;
                } else {
                    if (extendObj.has("data")) {
                        extendData = extendObj.optString("data");
                    } else if (extendObj.has("content")) {
                        extendData = extendObj.optString("content");
                    }
                    hasExtendContent = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return extendData;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    public void dismissProgressBar() {
        try {
            // Cancels only when a visible page load opened the waiting dialog.
            if (!idle) {
                MiddlewareProxy.cancelProgressbar();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The selected spinner position goes through selectProduct's bounds check before
        // setSelection.
        selectProduct(arg2);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * 可签署合同的产品：D_3904 风险揭示、D_3903 产品说明、D_3905 电子合同依次为签署的三步页面
     */
    private static class ContractProduct {
        /**
         * Strings copied as-is from each JSON product object; productId and status go into the
         * contract request, and productName is what the list and spinner show.
         */
        public String status;
        public String productId;
        public String productName;
        public String url;
        public String term;
        public String expiry;
        public String date;

        ContractProduct(YhlcContractSign page) {
        }

        /**
         * Step 1 loads expiry (D_3904), step 2 loads term (D_3903) and step 3 loads url (D_3905).
         */
        public String getStepOneUrl() {
            return expiry;
        }

        public String getStepTwoUrl() {
            return term;
        }

        public String getStepThreeUrl() {
            return url;
        }
    }

    /**
     * 产品列表：每行显示产品名称
     */
    private static class ProductListAdapter extends BaseAdapter {
        private final YhlcContractSign page;

        ProductListAdapter(YhlcContractSign page) {
            this.page = page;
        }

        @Override
        public int getCount() {
            // Reports zero rows once onRemove has set the list to null.
            return page.products != null ? page.products.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return page.products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row or inflates the platform single-line item layout.
            View view = convertView != null ? convertView
                    : View.inflate(page.getContext(), android.R.layout.simple_list_item_1, null);
            TextView text = (TextView) view.findViewById(android.R.id.text1);
            text.setText(((ContractProduct) page.products.get(position)).productName);
            return view;
        }
    }

    /**
     * 合同网页：加载时显示等待框，加载完关闭；链接都在本页面内打开
     */
    private static class ContractWebViewClient extends WebViewClient implements DialogInterface.OnCancelListener {
        private final YhlcContractSign page;

        ContractWebViewClient(YhlcContractSign page, Object tag) {
            this.page = page;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The dialog is shown only for a visible WebView, and this client passes itself to
            // showProgressbar as the cancel listener. idle goes false so dismissProgressBar knows
            // a dialog is open.
            if (view.isShown()) {
                MiddlewareProxy.showProgressbar(this,
                        page.getResources().getString(R.string.waiting_dialog_title),
                        page.getResources().getString(R.string.waiting_dialog_notice));
                page.idle = false;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The dialog is dismissed before idle is set to true, because dismissProgressBar only
            // cancels while idle is false.
            page.dismissProgressBar();
            page.idle = true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView; returning true tells the WebView that the
            // load has been handled.
            if (url != null) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog marks loading as over, so onPageFinished's dismissProgressBar
            // does not cancel again.
            page.idle = true;
        }
    }

    /**
     * 服务器返回的提示信息
     */
    private static class ShowErrorRunnable implements Runnable {
        private final YhlcContractSign page;
        private final Response response;

        ShowErrorRunnable(YhlcContractSign page, Response response) {
            this.page = page;
            this.response = response;
        }

        @Override
        public void run() {
            // Runs on the UI thread, because receive() hands it over with post.
            page.showErrorDialog(response);
        }
    }

    /**
     * 产品列表解析成功：下拉框与列表显示各产品
     */
    private static class ParseSuccessRunnable implements Runnable {
        private final YhlcContractSign page;

        ParseSuccessRunnable(YhlcContractSign page) {
            this.page = page;
        }

        @Override
        public void run() {
            // Binds the parsed names to the spinner and redraws the list rows from products.
            page.fillSpinner(page.productNames);
            if (page.productAdapter != null) {
                page.productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 没有可签署合同的产品
     */
    private static class ParseFailureRunnable implements Runnable {
        private final YhlcContractSign page;

        ParseFailureRunnable(YhlcContractSign page) {
            this.page = page;
        }

        @Override
        public void run() {
            // The spinner shows the single "no products" entry; the list redraws from whatever
            // products currently holds.
            page.fillSpinner(page.emptyProductNames);
            if (page.productAdapter != null) {
                page.productAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 提示框关闭后回到产品选择：下拉框重新可选
     */
    private static class MessageDismissListener implements DialogInterface.OnDismissListener {
        private final YhlcContractSign page;

        MessageDismissListener(YhlcContractSign page) {
            this.page = page;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // The spinner is clickable again only if a product list was parsed.
            page.productSpinner.setClickable(page.spinnerEnabled);
        }
    }
}
