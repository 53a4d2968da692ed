/*
 * Implements a page for signing contracts for wealth-management products: it requests the product
 * list, shows the product names in a custom dropdown, and sends a contract request for the chosen
 * row. What happens on the option button depends on typeWeb. With 0, the page hides the list, asks
 * for the contract text, loads it into the embedded WebView, and the title-bar button then submits
 * the signing. Any other value sends the product's code, name and serial number in one request
 * instead. Server replies arrive through the handler callbacks: table data fills productNameList,
 * resource data carries JSON with Base64 HTML, and text data becomes a prompt dialog whose OK may
 * reload the list or send a signing request. Every back path goes through backJudge, which first
 * closes the WebView and only then lets the page leave.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * 理财产品合同签订界面
 */
public class JhlcContractUnsign extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
        TitleBar.BackActionListener {
    /**
     * Placeholder entry shown in the spinner by init and by afterModelDataUpdate whenever no
     * product names have arrived.
     */
    public String[] defaultData = {"\u8bf7\u9009\u62e9\u4ea7\u54c1"};
    /**
     * Passed as the frame id on every request and used by getTitleStruct to look up the page
     * title.
     */
    public int frameId = 3502;
    /**
     * Page id for the product-list request, used again when the prompt with text id 3094 is
     * confirmed.
     */
    public int pageId = 20253;
    /**
     * Snapshot of productPosition taken on each option click; it is the model row that the product
     * fields are read from.
     */
    public int spinnerPosition = 0;
    /**
     * Stays false while a progress bar opened by onPageStarted is showing; dismissProgressBar
     * cancels the bar once and sets this back to true.
     */
    public boolean isProgressBarDismiss = true;

    // 当前选中的产品代码
    public String productCode = null;
    // 当前选中的产品名称
    public String productName = null;
    /**
     * Read from model column 2122 and sent as the value of control 36814 when the contract is
     * submitted.
     */
    public String productInsideCode;
    public RelativeLayout productList;
    public RelativeLayout normalLayout;
    public Button btnOption;
    public Button btnRefresh;
    public Button btnBack;
    public LinearLayout productLayout;
    /**
     * Filled by handlerTableDataMore and null until the first table reply; the dropdown, item
     * clicks and the option button all do nothing while it is null or empty.
     */
    public String[] productNameList;
    /**
     * Row index of the product last picked in the dropdown; afterModelDataUpdate resets it to 0
     * after each list reply.
     */
    public int productPosition;
    /**
     * Set by parseHTMlData when the reply has a non-null data field; handlerResourceData reads it
     * and then clears it.
     */
    public boolean isHasHtml = false;
    public WebView webView;
    public WebBrowserClient client;
    public byte[] thre;
    /**
     * Any value other than 0 makes the option button send the single request to page 20271 instead
     * of opening the WebView.
     */
    public int typeWeb = 0;
    public String serialNumber = null;
    public int instanceid;
    /**
     * 下拉列表View
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    /**
     * Recreated by each showPopWindow call; onHexinSpinnerItemClick dismisses it without a null
     * check, so that callback expects the popup to have been shown.
     */
    public PopupWindow popupWindow = null;
    public String four;
    /**
     * Request bodies are built from these pieces: "ctrlcount=" plus the number of pairs, then
     * CRLF-separated ctrlid_n/ctrlvalue_n lines, with the value appended right after each
     * fragment.
     */
    public static String CREL_10 = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static String CREL_9 = "\r\nctrlid_2=36822\r\nctrlvalue_2=";
    public static String CREL_8 = "\r\nctrlid_1=36817\r\nctrlvalue_1=";
    public static String CREL_11 = "\r\nctrlid_0=36814\r\nctrlvalue_0=";
    /**
     * For example, a contract request for product code A1 becomes
     * "ctrlcount=2\r\nctrlid_0=36801\r\nctrlvalue_0=A1\r\nctrlid_1=36813\r\nctrlvalue_1=4".
     */
    public static String CREL_INDEX = "ctrlcount=";

    public JhlcContractUnsign(Context context) {
        super(context);
    }

    public JhlcContractUnsign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // All view fields are looked up here, so the handlers below depend on inflation having
        // finished before they run.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        productList = (RelativeLayout) findViewById(R.id.product_code_spinner);
        productList.setOnClickListener(this);
        // The spinner gets both listeners; onTouch returns false, so the click that opens the
        // popup still fires.
        productList.setOnTouchListener(this);
        updateSpinner(productList, defaultData, 0);
        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);
        btnRefresh = (Button) findViewById(R.id.refreshButton);
        btnRefresh.setOnClickListener(this);
        btnBack = (Button) findViewById(R.id.btnMore);
        btnBack.setOnClickListener(this);
        productLayout = (LinearLayout) findViewById(R.id.product_list);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        //webview 初始化
        webView = (WebView) findViewById(R.id.webview);
        /*支持页面中的 JS 脚本*/
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");  //UTF-8编码字符集
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存形式
        settings.setJavaScriptEnabled(true);
        // Saving passwords is switched off only on API 17 and below; later versions are not
        // touched here.
        if (Build.VERSION.SDK_INT <= 17) {
            settings.setSavePassword(false);
        }
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowUniversalAccessFromFileURLs(false);//禁止file域下的脚本访问任意域的内容
            settings.setAllowFileAccessFromFileURLs(false);//禁止file域下的脚本访问其他file内容
        }
        // These named interfaces are removed only on API 11 through 16.
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // 拦截页面内的链接跳转
        client = new WebBrowserClient();
        webView.setWebViewClient(client);
        // Selection starts at the first row, matching the placeholder shown by updateSpinner
        // above.
        productPosition = 0;
        // 合同浏览方式，0 表示在当前页面的WebView中显示
        typeWeb = MiddlewareProxy.getFunctionManager().getIntValue("is_jhlc_htjy_web", 0);
    }

    /**
     * 判断Webview是否显示，显示时将其隐藏并恢复产品列表
     * @return webview未显示时返回true
     */
    private boolean backJudge() {
        // When the contract view is open, this swaps back to the list and reports false, so
        // callers stay on the page instead of leaving it.
        if (webView.getVisibility() == View.VISIBLE) {
            normalLayout.setVisibility(View.VISIBLE);
            productLayout.setVisibility(View.VISIBLE);
            btnRefresh.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onForeground() {
        // Registering here routes the title bar's back button to onBackAction while the page is
        // visible; onBackground removes it again.
        super.onForeground();
        // 标题栏
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public void onComponentContainerForeground() {
        // 标题栏
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only refreshes the displayed text for the selected position; no request is sent.
        setDetailData(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void afterModelDataUpdate() {
        // A fresh list always starts at row 0, and the display falls back to the placeholder when
        // the reply held no names.
        productPosition = 0;
        if (productNameList != null && productNameList.length > 0) {
            updateSpinner(productList, productNameList, 0);
        } else {
            updateSpinner(productList, defaultData, 0);
        }
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    @Override
    public void request() {
        // An empty body requests the product list; the reply comes back through
        // handlerTableDataMore and afterModelDataUpdate.
        MiddlewareProxy.addRequestToBuffer(frameId, pageId, getInstanceId(), "");
    }


    /**
     * 设置详情数据
     *
     * @param position 位置
     */
    private void setDetailData(int position) {
        if (position < -1) {
            return;
        } else {
            // Only the spinner text changes; the position must be a valid index into
            // productNameList.
            updateSpinner(productList, productNameList, position);
        }
    }

    /**
     * 弹出下拉菜单
     */
    private void showPopWindow(View parent, String[] names, int pos) {
        // With no names there is nothing to pick, so no popup is created.
        if (names == null || names.length <= 0) {
            return;
        }
        // A new list view is inflated each time; the dismiss listener below clears it and drops
        // the reference.
        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_spinner_expand_list, null);
        // 初始化弹出窗口
        hexinSpinnerExpandView.setAdapter(getContext(), names, pos, this);
        popupWindow = new PopupWindow(parent);
        // 弹出窗口的边距
        float paddingH = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float paddingV = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        // Makes the popup wider than the anchor by one margin on each side: a 600 px spinner with
        // a 10 px margin gives 620 px, and the x offset of -10 centers it.
        popupWindow.setWidth(parent.getWidth() + (int) (2 * paddingH));
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置popwindow背景为透明
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Together with the background drawable set above, this lets a touch outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(parent, -(int) paddingH, -(int) paddingV);
        // 关闭时清理下拉列表
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                if (hexinSpinnerExpandView != null) {
                    hexinSpinnerExpandView.clearData();
                    hexinSpinnerExpandView = null;
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // Clearing both codes makes the next option click read them again from the newly chosen
        // row.
        if (productNameList != null) {
            updateSpinner(productList, productNameList, position);
            productPosition = position;
            productCode = null;
            productInsideCode = null;
            setDetailData(position);
        }
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> adapterView, LinearLayout linearLayout, int position, long id, int spinnertype) {
        popupWindow.dismiss();
        // Only spinner type 1 updates the shown text and the selection; the popup is dismissed for
        // any type.
        if (spinnertype == 1) {
            TextView txt = (TextView) linearLayout.findViewById(R.id.yyb_text);
            TextView spinnerShowText = (TextView) productList.findViewById(R.id.spinner_view);
            spinnerShowText.setText(txt.getText());
            productPosition = position;
            productCode = null;
            // Same reset as in onItemClick, so the contract request uses the newly picked product.
            productInsideCode = null;
        }
    }

    /**
     * 初始化皮肤
     */
    @Override
    public void initTheme() {
        // Recolors the label, button, spinner frame, arrow and spinner text from the current theme
        // resources.
        super.initTheme();
        final int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ((TextView) findViewById(R.id.product_code)).setTextColor(textColor); // spinner 上面的字体颜色
        btnOption.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        //spinner
        productList.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        ImageView imageview = (ImageView) productList.findViewById(R.id.spinner_arrow_image);
        imageview.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        // 下拉框中文字的颜色
        TextView actvText = (TextView) findViewById(R.id.spinner_view);
        actvText.setTextColor(textColor);
    }

    @Override
    public TitleStruct getTitleStruct() {
        // The title comes from the configured id and title arrays; it is null when this frameId is
        // not listed.
        String strTitle = TitleStringHelper.getTitle(frameId, R.array.dzht_firstpage_title, R.array.dzht_firstpage_id);
        // A view can have only one parent, so btnRefresh is detached from the layout before the
        // title bar takes it as its right view.
        if (btnRefresh.getParent() != null) {
            ((ViewGroup) btnRefresh.getParent()).removeView(btnRefresh);
        }
        if (strTitle != null && !"".equals(strTitle)) {
            TitleStruct ts = new TitleStruct();
            ts.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), strTitle));
            ts.setRightView(btnRefresh);
            ts.setLeftVisible(true);
            ts.setRightVisible(true);
            return ts;
        }
        // With no configured title, no custom title struct is supplied.
        return null;
    }

    /**
     * 解析HTML数据
     */
    private String parseHTMlData(String data) {
        String result = null;
        if (data == null || "".equals(data)) {
            return result;
        }
        try {
            // For example, {"extend_return":{"data":"PGh0bWw+"}} returns "PGh0bWw+" and sets the
            // flag; input that is not valid JSON returns null and leaves the flag as it was.
            JSONObject json = new JSONObject(data);
            JSONObject extend = json.optJSONObject("extend_return");
            // The flag means "data" is present and not JSON null. optJSONObject returns null when
            // "extend_return" is absent, which is treated the same as a missing "data" value.
            if (extend == null || extend.isNull("data")) {
                result = extend == null ? null : extend.optString("data");
                isHasHtml = false;
            } else {
                result = extend.optString("data");
                isHasHtml = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void handlerResourceData(StuffResourceStruct resourceStruct) {
        // The raw buffer is read as GBK text before it is parsed as JSON.
        byte[] bs = resourceStruct.getBuffer();
        try {
            String tips = parseHTMlData(new String(bs, "GBK"));
            if (isHasHtml) {
                // The data field is Base64 text; the decoded bytes are then read as gb2312 to get
                // the page markup.
                thre = Base64.decode(tips, -1);
                four = new String(thre, "gb2312");
                // indexOf returns -1 when no closing tag is present; the text is then kept whole.
                // With the tag found at 100, the cut ends at 107, so "</html>" itself is kept.
                int num = four.indexOf("</html>"); // 提取html代码段
                if (num >= 0) {
                    four = four.substring(0, num + 7);
                }
                // With a null base URL the markup is loaded as inline data.
                webView.loadDataWithBaseURL(null, four, "text/html", "UTF-8", null);
            } else {
                // Without HTML in the reply, a fixed message string is loaded into the WebView
                // instead.
                webView.loadDataWithBaseURL(null, "\u6ca1\u6709\u627e\u5230\u76f8\u5e94\u7684\u7528\u6237\u534f\u8bae\u6587\u4ef6(KH_Licence.txt)", "text/html", "UTF-8", null);
            }
            // Cleared so that the next reply is judged only by its own content.
            isHasHtml = false;
        } catch (Exception e) {
            // An exception from decoding or loading is only printed, and the WebView keeps its
            // previous content.
            e.printStackTrace();
        }
    }

    /**
     * 处理产品列表返回的Table数据
     *
     * @param stuffTableStruct
     * @return 是否继续数据请求
     */
    @Override
    public boolean handlerTableDataMore(StuffTableStruct stuffTableStruct) {
        // Each reply replaces the whole name list with column 2607, the same column the other mode
        // reads as productName.
        productNameList = stuffTableStruct.getData(2607);
        return false;
    }


    /**
     * 文本返回状态
     *
     * @param stuffTextStruct
     */
    @Override
    public void handlerTextData(final StuffTextStruct stuffTextStruct) {
        // Every text reply from the server is shown as a prompt dialog.
        showTransferConfirmAlert(stuffTextStruct);
    }


    /**
     * 显示服务端返回的提示信息
     *
     * @param struct
     */
    private void showTransferConfirmAlert(final StuffBaseStruct struct) {
        if (struct == null) {
            return;
        }
        if (struct instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) struct;
            final String text = textStruct.getCaption();
            final String content = textStruct.getContent();
            final int textid = textStruct.getId();
            // A reply without content shows no dialog at all.
            if (content == null) {
                return;
            }
            String captions = text;
            if (captions == null) {
                // Replies without a caption get a fixed fallback caption string.
                captions = "\u63d0\u793a:";
            }
            final String listener = getResources().getString(R.string.label_ok_key);
            Dialog dialog = DialogFactory.createPromptDialogWithListener(getContext(),
                    captions, content, listener, new DialogFactory.DialogClickListener() {
                        @Override
                        public void onClick(View widget, Dialog dialog) {
                            // Text id 3094 reloads the product list. Text id 3004 sends a one-pair
                            // signing request to page 20254; product code A1 gives
                            // "ctrlcount=1\r\nctrlid_0=36801\r\nctrlvalue_0=A1".
                            if (textid == 3094) {
                                MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
                            } else if (textid == 3004) {
                                StringBuffer sb = new StringBuffer();
                                sb.append(CREL_INDEX).append(1);
                                sb.append(CREL_10).append(productCode);
                                MiddlewareProxy.request(frameId, 20254, getInstanceId(), sb.toString());
                            }
                            // Both codes are cleared for every text id, so the next option click
                            // reads them again from the model.
                            productCode = null;
                            productInsideCode = null;
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 更新spinner的数据显示
     */
    private void updateSpinner(final RelativeLayout layout, final String[] names, final int pos) {
        // A null array leaves the current text unchanged.
        if (names == null) {
            return;
        }
        // Posting defers the update to the view's message queue, so it runs after any pending
        // layout work; pos must be inside the array.
        post(new Runnable() {
            @Override
            public void run() {
                if (names != null && names.length > 0) {
                    TextView spinnerShowText = (TextView) layout.findViewById(R.id.spinner_view);
                    spinnerShowText.setText(names[pos]);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnMore) {
            // The page is left only when the contract view was not showing; otherwise the click
            // just closes it.
            if (backJudge()) {
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }

        } else if (v.getId() == R.id.button_option) {
            // The chosen row is fixed here before any model reads.
            spinnerPosition = productPosition;
            if (productNameList != null && productNameList.length > 0) {
                if (typeWeb == 0) {
                    // Switches to the contract view: the list is hidden and the title-bar button
                    // appears with a fixed label.
                    normalLayout.setVisibility(View.GONE);
                    productLayout.setVisibility(View.GONE);
                    btnRefresh.setVisibility(View.VISIBLE);
                    btnRefresh.setText("\u786e\u5b9a");
                    webView.setVisibility(View.VISIBLE);
                    // The product code is resolved only once. After that it is kept until the
                    // confirm dialog for text id 3004 or 3094 clears it, or a new product is
                    // chosen.
                    if (productCode == null || "".equals(productCode)) {
                        /**
                         * 初始化界面数据时把产品代码赋值productCode
                         */
                        productCode = model.getValueById(spinnerPosition, 2606);
                        productInsideCode = model.getValueById(spinnerPosition, 2122);
                    }
                    // 请求合同内容
                    StringBuffer sb = new StringBuffer();
                    sb.append(CREL_INDEX).append(2);
                    sb.append(CREL_10).append(productCode);
                    // Second control pair, id 36813, always sent with the value "4".
                    sb.append("\r\nctrlid_1=36813\r\nctrlvalue_1=").append("4");
                    // Sent to page 20250; handlerResourceData is what loads HTML into the WebView.
                    MiddlewareProxy.request(frameId, 20250, getInstanceId(), sb.toString());
                } else {
                    // In this mode the code, name and serial number are read from the row on every
                    // click; no earlier value is reused.
                    productCode = model.getValueById(spinnerPosition, 2606);
                    productName = model.getValueById(spinnerPosition, 2607);
                    serialNumber = model.getValueById(spinnerPosition, 2945);
                    StringBuffer sb = new StringBuffer();
                    sb.append(CREL_INDEX).append(3);
                    sb.append(CREL_10).append(productCode);
                    sb.append(CREL_8).append(productName);
                    sb.append(CREL_9).append(serialNumber);
                    // Three pairs are sent: code under 36801, name under 36817 and serial number
                    // under 36822.
                    MiddlewareProxy.request(frameId, 20271, getInstanceId(), sb.toString());
                }
            }
        } else if (v.getId() == R.id.refreshButton) {
            StringBuffer sb = new StringBuffer();
            // 签订合同 提交
            sb.append(CREL_INDEX).append(1);
            // The submit sends the inside code under 36814; inside code X9 gives
            // "ctrlcount=1\r\nctrlid_0=36814\r\nctrlvalue_0=X9".
            sb.append(CREL_11).append(productInsideCode);
            MiddlewareProxy.request(frameId, 20254, getInstanceId(), sb.toString());
            // If the contract view was showing, backJudge has just closed it; the button label is
            // then changed and the WebView cleared.
            if (!backJudge()) {
                btnRefresh.setText("\u5237\u65b0");
                webView.clearView();
            }
        } else if (v.getId() == R.id.product_code_spinner) {
            if (productNameList != null) {
                // Opens the dropdown under the spinner with the current product names.
                showPopWindow(productList, productNameList, 1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The parent handler runs first, but for the back key its result is replaced: true when
        // nothing was open, false after closing the contract view.
        boolean result = super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return backJudge();
        }
        return result;
    }

    @Override
    public boolean onBackAction() {
        // Always reports the title-bar back as handled, and leaves the page only when no contract
        // view was open.
        if (backJudge()) {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false lets the touch reach onClick, which opens the popup. On release the
        // displayed text shows the currently selected product.
        productList.setClickable(true);
        // Only the release on the spinner itself refreshes the text, using productPosition.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && view.getId() == R.id.product_code_spinner) {
            if (productNameList != null) {
                updateSpinner(productList, productNameList, productPosition);
            }
        }
        return false;
    }

    /**
     * Blocks every link navigation inside the contract page and shows a waiting dialog while a
     * page loads; the private constructor means only this page creates it, in init.
     */
    public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {

        private WebBrowserClient() {
        }

        /**
         * 拦截所有链接跳转，不在页面内打开
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL keeps the WebView on the loaded contract; tapped links
            // have no effect.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // The waiting dialog appears only when the WebView is on screen, so loads into a
            // hidden WebView show no progress.
            if (view.isShown()) {
                try {
                    // A NullPointerException while opening the dialog is only printed, and the
                    // flag below is set anyway.
                    MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(R.string.waiting_dialog_title), getContext().getResources().getString(R.string.waiting_dialog_notice));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                isProgressBarDismiss = false;
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Every finished page ends the waiting state started in onPageStarted.
            dismissProgressBar();
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {

        }
    }

    /**
     * Called from onPageFinished; it cancels the progress bar only while the flag is false, and
     * any exception is printed and ignored.
     */
    public void dismissProgressBar() {
        // 如果正在加载时退出浏览器，需要隐藏加载框，防止出现异常
        try {
            // The flag is set back to true here, so later page finishes do not call
            // cancelProgressbar again.
            if (!isProgressBarDismiss) {
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按页面id在配置的id数组中的位置，取标题数组中对应的标题；找不到时返回null
     */
    static class TitleStringHelper {
        /**
         * Matches frameId against the trimmed ids and returns the title at the same index. With
         * ids ["3501", " 3502 "] and titles ["A","B"], frameId 3502 returns "B"; the loop stops at
         * the shorter array.
         */
        static String getTitle(int frameId, int titlesRes, int idsRes) {
            android.content.res.Resources res = com.evtanix.plat.android.HexinApplication.getHxApplication().getResources();
            String[] titles = res.getStringArray(titlesRes);
            String[] ids = res.getStringArray(idsRes);
            for (int i = 0; i < ids.length && i < titles.length; i++) {
                if (String.valueOf(frameId).equals(ids[i].trim())) {
                    return titles[i];
                }
            }
            return null;
        }
    }
}
