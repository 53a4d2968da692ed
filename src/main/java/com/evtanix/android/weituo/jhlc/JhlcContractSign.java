package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QsInfoManager;
import unnamed.ResponseParser;
import unnamed.TitleStruct;
import unnamed.DimenUtils;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;

/**
 * 集合理财合同签署
 *
 */

public class JhlcContractSign extends WeiTuoColumnDragableTable implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, View.OnTouchListener, HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener,
        TitleBar.BackActionListener {
    /**
     * Request fragments in the "ctrlid_N=id / ctrlvalue_N=value" line format; each ends just
     * before its value, which the caller appends. getRequestText chains them, and only this first
     * one carries the ctrlcount header.
     */
    public static String CREL_0 = "ctrlcount=6\r\n" + "ctrlid_0=36801\r\n" + "ctrlvalue_0=";
    public static String CREL_1 = "\r\n" + "ctrlid_1=36814\r\n" + "ctrlvalue_1=";
    public static String CREL_2 = "\r\n" + "ctrlid_2=36812\r\n" + "ctrlvalue_2=";
    public static String CREL_3 = "\r\n" + "ctrlid_3=36813\r\n" + "ctrlvalue_3=";
    public static String CREL_4 = "\r\n" + "ctrlid_4=36809\r\n" + "ctrlvalue_4=";
    /**
     * Stands alone after its own "ctrlcount=1" header with no leading line break, and is followed
     * by the value 1 both in request() and when a 3004 text dialog is dismissed.
     */
    public static String CREL_5 = "ctrlid_0=36824\r\n" + "ctrlvalue_0="; //是否显示参数
    public static String CREL_6 = "\r\n" + "ctrlid_5=36802\r\n" + "ctrlvalue_5=";


    /*handler更新控件界面*/
    public static final int HANDLER_CTRL_UPDATE = 3;
    //合同客户信息
    public static CustomerInfo customerinfo = new CustomerInfo();
    /**
     * One entry per product row, in the same order as productNameList, so one index selects both
     * the spinner text and the model. parseTableData replaces the list and onRemove sets it to
     * null.
     */
    public List<ContractModel> dataModels = new ArrayList<ContractModel>();
    /**
     * Filled by splitting the reply's "titles" string on ':'; used as the table header and the
     * table model's heads.
     */
    public String[] columnNames = new String[0];//lv显示列名
    /**
     * Column ids parsed from the reply's "dataID" entries with their first two characters dropped,
     * e.g. "D_2606" becomes 2606; parseTableData reads each cell back with the key "D_" plus this
     * id.
     */
    public int[] columnNameid = new int[0];
    public String[] table_Heads = null;
    /**
     * Placeholder spinner texts; updateSpinner shows them with clearSelection set, so
     * productPosition becomes -1 and the option button asks for a choice.
     */
    public String[] defaultNoData = new String[]{"没有可签署合同的产品"};
    public String[] defaultData = new String[]{"请选择产品"};
    //意向合同合同签署界面
    public int frameId = 3019;
    /**
     * Page used by request() and by the reload after a 3004 dialog; requestNext passes the same
     * value to getRequestText.
     */
    public int pageId = 20220;
    /**
     * Set by handlerResourceData; onTouch uses it to make the product spinner clickable only when
     * rows exist.
     */
    public boolean hasData = false;
    /**
     * Index of the product whose contract is being signed. onClick copies it from productPosition
     * when the option button is pressed, so a later change in the spinner does not alter the
     * product of a sequence already under way.
     */
    public int spinnerPosition = 0;
    public int[] columnColors;
    public int[] defaultMlds;
    /**
     * Step of the signing sequence: -1 before any step, 0 on the product list (and while the final
     * request is built), 1 to 5 for the document steps. Button clicks set it, backJudge decrements
     * it, and requestNext, getRequestText and parseHTMlData read it.
     */
    public int currentPosition = -1;
    public RelativeLayout productList;
    public LinearLayout productLayout;
    public RelativeLayout normalLayout;
    public String[] productNameList;
    /**
     * Level 0 to 5 set by parseHTMlData at step 3 and sent in the final request.
     */
    public int riskLevel;
    /**
     * Last decoded document text, kept after handlerResourceData trims and loads it.
     */
    public String four;
    public byte[] thre;
    /**
     * True while no progress dialog is open; it makes dismissProgressBar cancel at most once for
     * each dialog shown.
     */
    public boolean isProgressBarDismiss = true;
    /**
     * Chooses how handlerResourceData reads a reply: false parses the product table, true shows a
     * document. displayWebView sets it, and the 3004 dialog dismissal clears it.
     */
    public boolean isBtnOptionClick = false;
    /**
     * Result of the latest parseHTMlData call; reset to false after each document is displayed.
     */
    public boolean isHasHtml = false;
    /**
     * Number of document steps before signing: with 4, step 4 shows one more document instead of
     * submitting. Set in init from configuration and forced to 4 for the "55" broker id.
     */
    public int numShowHtml = 0;
    /**
     * Variant flags chosen in init; requestNext checks them in the order JiangHai, XiNan, Minzu,
     * DongXing, so the first one set decides each step.
     */
    public boolean isContractJiangHai = false;
    public boolean isContractXiNan = false;
    public boolean isContractMinzu = false;
    public boolean isContractDongXing = false;
    public EditText productCodeEt;
    public EditText userName = null, userSex = null, userZjlx = null, userZjhm = null,
            userPhone = null, userYzbm = null, userEmail = null, userAddress = null;
    public LinearLayout userLayout = null;
    public int instanceid;
    /**
     * Index chosen in the spinner, or -1 when a placeholder is shown or the typed code matched
     * nothing.
     */
    public int productPosition = -1;
    /**
     * Chooses which placeholder the code watcher shows when the typed code is not six characters
     * long.
     */
    public boolean noData = false;
    /**
     * Set when the user confirms a 3093 dialog, so that the dialog's dismiss listener does not
     * also leave the frame.
     */
    public boolean isClick = false;
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    public PopupWindow popupWindow = null;
    public ColumnDragableTable.SimpleListAdapter simpleListAdapter;
    /* 输入产品编码 */
    public RelativeLayout productCodeRl;


    /**
     * Set true in init and false once a download is handed to another app, so that request() does
     * not reload the product list when the screen comes back.
     */
    public boolean isNotJumpOut;

    /**
     * Starts the signing sequence at step 1 for the chosen product.
     */
    public Button btnOption;// 签署合同

    /*刷新按钮*/
    public TextView btnRefresh;

    /**
     * Bound to the btnMore view and handled like the back key.
     */
    public Button btnBack;

    /* WebView */
    public WebView webView;
    /* 客户端 */
    public WebBrowserClient client;

    /* 标题操作bar */
    public TextView title;

    /**
     * When set from configuration, the WebView client neither shows nor cancels the progress
     * dialog.
     */
    public boolean isNotShowProgressBar;


    /**
     * 构造函数
     *
     * @param context
     */
    public JhlcContractSign(Context context) {
        super(context);
    }

    public JhlcContractSign(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Ignored until a product list has been parsed.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        if (productNameList != null) {
            setDetailData(position);
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
        setDetailData(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Returns false so the normal click still reaches onClick, which opens the product popup;
     * clickability is refreshed on each touch from hasData.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (hasData) {
            productList.setClickable(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getId() == R.id.product_code_spinner) {
                    if (productNameList != null) {
                    }
                }
            }
        } else {
            productList.setClickable(false);
        }

        return false;
    }

    /**
     * Posts the update to the UI thread, so it may be called from a reply handler. position must
     * be a valid index into items; for example, defaultData with position 0 and clearSelection
     * true shows the placeholder and sets productPosition to -1.
     */
    private void updateSpinner(final RelativeLayout spinner, final String[] items, final int position,
                               final boolean clearSelection) {
        if (items == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (items != null && items.length > 0) {
                    TextView tv = (TextView) spinner.findViewById(R.id.spinner_view);
                    tv.setText(items[position]);
                    if (!clearSelection) {
                        productPosition = position;
                    } else {
                        productPosition = -1;
                    }
                }
            }
        });
    }

    /**
     * <P>
     * Description:显示合同
     * <P>
     *
     * @param position
     *            int
     */
    private void setDetailData(int position) {
        // Shows the chosen product in the spinner and puts its code in the code field; that
        // setText runs the code watcher, which matches the code again and selects the same row.
        if (dataModels == null || dataModels.size() <= position || position < -1) {
            return;
        }
        updateSpinner(productList,productNameList,position,false);
        String productCode = dataModels.get(position).getProductCode();
        productCodeEt.setText(productCode);
    }






    /**
     * Final submission on page 20221; requestSign sets currentPosition to 0 first, so
     * getRequestText builds the payload with the product code, URLs and risk level.
     */
    private void requestRenGou() {
        MiddlewareProxy.request(frameId, 20221,
                getInstanceId(), getRequestText(20221));
    }

    /**
     * Binds every view used elsewhere and reads the configuration switches; called from
     * onPageFinishInflate, before any listener or reply handler can use these fields.
     */
    private void init() {
        userName = (EditText) findViewById(R.id.et_uesr_name);
        // Name, sex, ID type and ID number are not clickable; handlerCtrlData fills them from the
        // server reply.
        userName.setClickable(false);
        userSex = (EditText) findViewById(R.id.et_user_sex);
        userSex.setClickable(false);
        userZjlx = (EditText) findViewById(R.id.et_user_zjlx);
        userZjlx.setClickable(false);
        userZjhm = (EditText) findViewById(R.id.et_user_zjhm);
        userZjhm.setClickable(false);
        userPhone = (EditText) findViewById(R.id.et_user_phone);
        userYzbm = (EditText) findViewById(R.id.et_user_yzbm);
        userEmail = (EditText) findViewById(R.id.et_user_email);
        userAddress = (EditText) findViewById(R.id.et_user_address);

        userLayout = (LinearLayout) findViewById(R.id.layout_user_info);
        title = (TextView) findViewById(R.id.product_subscription_title);
        productList = (RelativeLayout) findViewById(R.id.product_code_spinner);
        productList.setOnClickListener(this);
        productList.setOnTouchListener(this);
        productCodeRl = (RelativeLayout) findViewById(R.id.product_code_rl);
        // The product-code input row is shown only when this configuration value equals 10000.
        if (MiddlewareProxy.getFunctionManager().getIntValue("jhlc_contract_is_need_show_code", 0)
                == 10000) {
            productCodeRl.setVisibility(View.VISIBLE);
        } else {
            productCodeRl.setVisibility(View.GONE);
        }

        productCodeEt = (EditText) findViewById(R.id.product_code_et);
        productCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A six-character entry is upper-cased and compared with each product code; for
                // example "ab1234" selects the row whose code is "AB1234". With no match the field
                // is cleared and an alert shown. Any other length resets the spinner to a
                // placeholder, which clears the selection.
                if (s != null) {
                    boolean isRespond = false;
                    String code = s.toString();
                    int length = code.length();
                    // 理财产品代码号（6位）
                    if (6 == length) {
                        // An empty product list makes any code entry a no-op.
                        if (dataModels.size() <= 0) {
                            return;
                        }
                        for (int i = 0; i < dataModels.size(); i++) {
                            if (code.toUpperCase().equals(dataModels.get(i).getProductCode())) {
                                updateSpinner(productList,productNameList,i,false);
                                isRespond = true;
                                break;
                            }
                        }
                        if (!isRespond) {
                            // Clearing the text runs this watcher again with length 0, which
                            // resets the spinner to its placeholder.
                            productCodeEt.setText("");
                            Context context = getContext();
                            String strMsg = context.getResources().getString(
                                    R.string.jhlc_contract_prompt1);
                            showAlert(strMsg);
                        }
                    } else {
                        // Chooses between the "no products" and "please choose" placeholders,
                        // depending on the last list reply.
                        if (noData) {
                            updateSpinner(productList,defaultNoData,0,true);
                        }else {
                            updateSpinner(productList,defaultData,0,true);
                        }
                    }
                }
            }
        });

        btnOption = (Button) findViewById(R.id.button_option);
        btnOption.setOnClickListener(this);

        btnRefresh = (TextView) findViewById(R.id.refreshButton);
        btnRefresh.setOnClickListener(this);

        btnBack = (Button) findViewById(R.id.btnMore);
        btnBack.setOnClickListener(this);

        productLayout = (LinearLayout) findViewById(R.id.product_list);
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript is turned on for contract pages; on older API levels password saving is off,
        // file-URL cross access is off from API 16, and the named JavaScript interfaces are
        // removed on API 11 to 16.
        WebSettings webSetting = webView.getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webSetting.setSavePassword(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowUniversalAccessFromFileURLs(false);
            webSetting.setAllowFileAccessFromFileURLs(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        client = new WebBrowserClient();
        webView.setWebViewClient(client);
        // A download link is opened with ACTION_VIEW in another app; isNotJumpOut is cleared first
        // so the list is not requested again when the user returns, and a missing handler app is
        // only logged.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                isNotJumpOut = false;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        // Both branches leave the JiangHai flag false; only numShowHtml depends on this value, 4
        // when it is 0 and 3 otherwise.
        if (MiddlewareProxy.getFunctionManager().getIntValue("is_jianghai_contract_sign", 10000)
                == 0) {
            isContractJiangHai = false;
            numShowHtml = 4;
        } else {
            isContractJiangHai = false;
            numShowHtml = 3;
        }

        if (MiddlewareProxy.getFunctionManager().getIntValue("is_xinan_contractsign", 0)
                == 0) {
            isContractXiNan = false;
        } else {
            isContractXiNan = true;
        }
        // The Minzu variant loads document URLs taken from the product row instead of asking the
        // server for the document text.
        if (MiddlewareProxy.getFunctionManager().getIntValue("jhlc_contract_sign_url_get_type", 0)
                == 10000) {
            isContractMinzu = true;
        }
        if (MiddlewareProxy.getFunctionManager().getIntValue("jhlc_contract_sign_hide_progressbar", 0)
                == 10000) {
            isNotShowProgressBar = true;
        } else {
            isNotShowProgressBar = false;
        }
        // A broker id of "55" turns on the DongXing flow, which always has four document steps.
        if ("55".equals(QsInfoManager.getInstance().qsId)) {
            isContractDongXing = true;
            numShowHtml = 4;
        }

        isNotJumpOut = true;
        DimenUtils.DimensionHelper.setTextSize(getContext(), title, R.dimen.font_medium);
        DimenUtils.DimensionHelper.setTextSize(getContext(), btnRefresh, R.dimen.font_medium);

        // The refresh button is moved into the title bar by getTitleStruct, so it is given the
        // navigation-bar height, a right margin and side padding here.
        RelativeLayout.LayoutParams btnParams = (RelativeLayout.LayoutParams) btnRefresh.getLayoutParams();
        btnParams.height = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), R.dimen.frame_navibar_height);
        btnParams.rightMargin = DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), com.evtanix.lib.hxui.R.dimen.hxui_dp_8);
        btnRefresh.setPadding(DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), com.evtanix.biometric.R.dimen.hxui_dp_16), 0,
                DimenUtils.DimensionHelper.getDimensionPixelSize(getContext(), com.evtanix.biometric.R.dimen.hxui_dp_16), 0);
    }

    /**
     * Asks page pageId for the product list by sending control 36824 with value 1; skipped after a
     * download hand-off so the screen keeps its state.
     */
    @Override
    public void request() {

        if (isNotJumpOut) {
            StringBuffer sb = new StringBuffer();
            sb.append("ctrlcount=1\r\n");
            sb.append(CREL_5);
            sb.append(1);
            MiddlewareProxy.addRequestToBuffer(frameId,pageId,getInstanceId(),
                    sb.toString());
        }
    }

    /**
     * Turns URL-escaped "%3D", "%2F" and "%2B" (either case) back into "=", "/" and "+" before
     * base64 decoding, e.g. "QQ%3D%3D" becomes "QQ==". Null or empty input is returned as it is;
     * an unknown charset or invalid base64 is logged and gives an empty string.
     */
    public static String base64Decode(String value, String charSet) {
        if (TextUtils.isEmpty(value))
            return value;
        String result = value;

        result = replaceStr(result, "%3D", "=");
        result = replaceStr(result, "%3d", "=");
        result = replaceStr(result, "%2F", "/");
        result = replaceStr(result, "%2f", "/");
        result = replaceStr(result, "%2B", "+");
        result = replaceStr(result, "%2b", "+");
        try {
            byte[] b = Base64Weituo.decode(result, 0);
            return new String(b, charSet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Replaces every occurrence of olds; the content is returned unchanged when olds does not
     * occur.
     */
    public static String replaceStr(String content, String olds, String news) {
        if (content.contains(olds)) {
            content = content.replace(olds, news);
        }
        return content;
    }

    /**
     * Registers this view as the title bar's back listener, so the title-bar back button goes
     * through onBackAction and backJudge; onBackground removes it.
     */
    @Override
    public void onForeground() {
        super.onForeground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    @Override
    public void onComponentContainerForeground() {
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
    }

    /**
     * Only the first key-down of the back key is consumed and routed to backJudge; repeats and the
     * key-up go on to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)
                    && (event.getRepeatCount() == 0)) {
                backJudge();
                return true;
            }

        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        dataModels = null;
    }

    /**
     * Acts on the currentPosition field, not on its argument. On the default path each step 1 to 3
     * requests the document from the server; with numShowHtml 3, refresh at step 3 moves to 4,
     * which calls requestSign. The DongXing flow runs form, risk document, contract, fund-source
     * document and step 5 before submitting at step 6.
     */
    private void requestNext(int position) {
        switch (currentPosition) {
            case 0://重新选择
                dismissWebView(currentPosition);
                title.setText(getResources().getString(R.string.jhlc_contract_title));
                break;
            case 1://风险揭示书
                if (isContractJiangHai) {
                    webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
                    title.setText(getResources().getString(R.string.jhlc_contract_fxjss));
                } else if (isContractXiNan) {
                    // XiNan step 1 shows the customer form in place of the WebView and requests
                    // page 20267; its control reply fills the form through handlerCtrlData.
                    userLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    MiddlewareProxy.request(frameId, 20267,
                            getInstanceId(), getRequestText(pageId));
                    title.setText(getResources().getString(R.string.xinan_contract_title));
                } else if (isContractMinzu) {
                    // Minzu loads the per-product URL directly, so no resource reply arrives for
                    // this step.
                    webView.loadUrl(dataModels.get(spinnerPosition).getFxjssUrl());
                } else if (isContractDongXing) {
                    // DongXing hides the document views here; handlerCtrlData shows the form once
                    // the 20267 reply arrives.
                    dismissWebView(currentPosition);
                    MiddlewareProxy.request(frameId, 20267,
                            getInstanceId(), getRequestText(pageId));
                    title.setText(getResources().getString(R.string.xinan_contract_title));
                }else {
                    MiddlewareProxy.request(frameId, 20250,
                            getInstanceId(), getRequestText(pageId));
                    title.setText(getResources().getString(R.string.jhlc_contract_fxjss));
                }
                break;
            case 2://短信通知协议
                if (isContractJiangHai) {
                    webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
                    title.setText(getResources().getString(R.string.jhlc_contract_zcgljhsms));
                } else if (isContractXiNan || isContractDongXing) {
                    webView.setVisibility(View.VISIBLE);
                    userLayout.setVisibility(View.GONE);
                    MiddlewareProxy.request(frameId, 20250,
                            getInstanceId(), getRequestText(pageId));
                    title.setText(getResources().getString(R.string.jhlc_contract_fxjss));
                } else if (isContractMinzu) {
                    webView.loadUrl(dataModels.get(spinnerPosition).getSmsUrl());
                } else {
                    MiddlewareProxy.request(frameId, 20250,
                            getInstanceId(), getRequestText(pageId));
                    title.setText(getResources().getString(R.string.jhlc_contract_zcgljhsms));
                }
                break;
            case 3://资产管理委托协议
                title.setText(getResources().getString(R.string.jhlc_contract_zcglht));
                if (isContractJiangHai) {
                    webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
                } else if (isContractMinzu){
                    webView.loadUrl(dataModels.get(spinnerPosition).getContractUrl());
                }else {
                    MiddlewareProxy.request(frameId, 20250,
                            getInstanceId(), getRequestText(pageId));
                }
                break;
            case 4://委托人资金来源说明书
                // With only three document steps, moving past step 3 submits the contract.
                if (numShowHtml == 4 ) {
                    title.setText("委托人资金来源说明书");
                    if (isContractJiangHai) {
                        webView.loadUrl(getResources().getString(R.string.jianghai_contract_url));
                    } else {
                        MiddlewareProxy.request(frameId, 20250,
                                getInstanceId(), getRequestText(pageId));
                    }
                } else {
                    requestSign();
                }
                break;
            case 5://继续签署合同
                // Only DongXing has a fifth document; every other flow submits here.
                if (isContractDongXing) {
                    MiddlewareProxy.request(frameId, 20250,
                            getInstanceId(), getRequestText(pageId));
                } else {
                    requestSign();
                }
                break;
            // Any step beyond 5, such as DongXing moving past step 5, submits.
            default:
                requestSign();
                break;
        }
    }

    /**
     * Sets currentPosition to 0 before building the request so that getRequestText takes the
     * full-payload branch, and puts the product list back on screen.
     */
    private void requestSign() {
        currentPosition = 0;
        dismissWebView(currentPosition);
        title.setText(getResources().getString(R.string.jhlc_contract_title));
        requestRenGou();
    }

    /**
     * Acts only for step 1. It hides the product list, shows the refresh button as the "next"
     * control and sets isBtnOptionClick so that later resource replies go to the document path.
     */
    private void displayWebView(int currentPosition) {
        if (currentPosition == 1) {
            productLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.VISIBLE);
            isBtnOptionClick = true;
            if (isContractXiNan) {
                userLayout.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.xinan_contract_title));
            } else {
                webView.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.jhlc_contract_fxjss));
            }

        }
    }

    /**
     * Returns the layout to the product list, hiding the WebView, the form and the refresh button
     * whatever the step.
     */
    private void dismissWebView(int currentPosition) {

        productLayout.setVisibility(View.VISIBLE);
        normalLayout.setVisibility(View.VISIBLE);
        btnRefresh.setVisibility(View.GONE);
        webView.setVisibility(View.GONE);
        userLayout.setVisibility(View.GONE);
        //清空之前显示的内容
        webView.loadUrl("about:blank");
    }

    /**
     * <P>
     * Description:根据点击的按钮设置，添加内容到提交服务器的字符串后面
     * <P>
     *
     * @param requestId
     *            当前点击的功能号
     */
    private String getRequestText(int requestId) {
        // Builds the request for the step in currentPosition, always reading dataModels at
        // spinnerPosition. Example for step 2 with no variant: CREL_0 + code + CREL_3 + "2" +
        // CREL_6 + productId. At step 0 the product code, risk-document URL, riskLevel, step and
        // contract URL come first, followed by the same step and product-id part.
        StringBuffer requestText = new StringBuffer();
        if (currentPosition == 0) {
            requestText.append(CREL_0).append(dataModels.get(spinnerPosition)
                    .getProductCode()).append(CREL_1).append(dataModels.get(spinnerPosition).getFxjssUrl())
                    .append(CREL_2).append(riskLevel).append(CREL_3).append(currentPosition).append(CREL_4)
                    .append(dataModels.get(spinnerPosition).getContractUrl());
        }else {
            requestText.append(CREL_0).append(dataModels.get(spinnerPosition)
                    .getProductCode());
        }
        // XiNan at step 2, and DongXing from step 2 on, send one less than the step and no product
        // id; e.g. DongXing step 3 sends 2, which leaves out the form step from the numbering.
        if ( (isContractXiNan && currentPosition == 2) || (isContractDongXing && currentPosition >=2)) {
            requestText.append(CREL_3).append(currentPosition - 1);
        } else {
            requestText.append(CREL_3).append(currentPosition)
            .append(CREL_6).append(dataModels.get(spinnerPosition)
                            .getProductId());
        }
        return requestText.toString();
    }

    /**
     * Fills the form and the shared customerinfo from control values. When a value holds a line
     * break, the part after the first break is used, e.g. "A\nB" gives "B". For postcode, phone,
     * email and sex, a value that is exactly "\n\n" leaves the field unchanged.
     */
    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        // DongXing's step 1 hid the document views, so the form is made visible only when its data
        // arrives.
        if (isContractDongXing) {
            productLayout.setVisibility(View.GONE);
            normalLayout.setVisibility(View.GONE);
            btnRefresh.setVisibility(View.VISIBLE);

            userLayout.setVisibility(View.VISIBLE);
        }
        String name = ctrlStruct.getCtrlContent(36753);
        if (name != null) {
            String[] ss = name.split("\n");
            if (ss != null && ss.length > 1) {
                name = ss[1];
            }
            userName.setText(name);
            customerinfo.name = name;
        }
        String zjlx = ctrlStruct.getCtrlContent(36754);
        if (zjlx != null) {
            String[] ss = zjlx.split("\n");
            if (ss != null && ss.length > 1) {
                zjlx = ss[1];
            }
            userZjlx.setText(zjlx);
            customerinfo.certType = zjlx;
        }
        String zjhm = ctrlStruct.getCtrlContent(36755);
        if (zjhm != null) {
            String[] ss = zjhm.split("\n");
            if (ss != null && ss.length > 1) {
                zjhm = ss[1];
            }
            userZjhm.setText(zjhm);
            customerinfo.certNo = zjhm;
        }
        String address = ctrlStruct.getCtrlContent(36756);
        if (address != null) {
            String[] ss = address.split("\n");
            if (ss != null && ss.length > 1) {
                address = ss[1];
            }
            customerinfo.address = address;
            userAddress.setText(address);
        }
        String yzbm = ctrlStruct.getCtrlContent(36757);
        if (yzbm != null && !"\n\n".equals(yzbm)) {
            String[] ss = yzbm.split("\n");
            if (ss != null && ss.length > 1) {
                yzbm = ss[1];
            }
            customerinfo.postcode = yzbm;
            userYzbm.setText(yzbm);
        }
        String phone = ctrlStruct.getCtrlContent(3099);
        if (phone != null && !"\n\n".equals(phone)) {
            String[] ss = phone.split("\n");
            if (ss != null && ss.length > 1) {
                phone = ss[1];
            }
            customerinfo.phone = phone;
            userPhone.setText(phone);
        }
        String email = ctrlStruct.getCtrlContent(3100);
        if (email != null && !"\n\n".equals(email)) {
            String[] ss = email.split("\n");
            if (ss != null && ss.length > 1) {
                email = ss[1];
            }
            customerinfo.email = email;
            userEmail.setText(email);
        }
        String sex = ctrlStruct.getCtrlContent(3101);
        if (sex != null && !"\n\n".equals(sex)) {
            String[] ss = sex.split("\n");
            if (ss != null && ss.length > 1) {
                sex = ss[1];
            }
            customerinfo.sex = sex;
            userSex.setText(sex);
        }
    }

    /**
     * Decodes the reply as GBK. While isBtnOptionClick is false it parses the product table:
     * columns come from "titles" and "dataID", rows from "data". Otherwise it shows the reply as a
     * document. Parsing happens on the calling thread and view updates are posted; any exception,
     * such as a non-numeric column id, is logged and the reply dropped.
     */
    @Override
    public void handlerResourceData(StuffResourceStruct resourceStruct) {
        final byte[] data = resourceStruct.getBuffer();
        try {
            if (!isBtnOptionClick) {

                String s = new String(data, "GBK");
                JSONObject obj = new JSONObject(s);
                String title = obj.getString("titles");
                columnNames = title.split(":");
                String firstdata = obj.getString("dataID");
                String[] columnInfo = firstdata.split(";");
                columnNameid = new int[columnInfo.length];
                for (int i = 0; i < columnInfo.length; i++) {
                    // Drops the two-character prefix; "D_3905" gives 3905.
                    String temp = columnInfo[i].substring(2, columnInfo[i].length());
                    columnNameid[i] = Integer.valueOf(temp);
                }

                // An empty or unreadable table shows a toast, the "no products" placeholder and an
                // empty list.
                if (!parseTableData(obj.getString("data"))) {
                    hasData = false;
                    post(new Runnable() {

                        @Override
                        public void run() {

                            Toast.makeText(getContext(), getResources()
                                    .getString(R.string.no_record_return),Toast.LENGTH_SHORT).show();
                            noData = true;
                            updateSpinner(productList,defaultNoData,0,true);
                            if (simpleListAdapter != null) {
                                simpleListAdapter.clearData();
                                simpleListAdapter.notifyDataSetChanged();
                            }
                            return;
                        }
                    });
                } else {
                    hasData = true;
                    post(new Runnable() {

                        @Override
                        public void run() {
                            // Attaches the parsed column names to the table header before the list
                            // is refreshed.
                            header.setModel(model);
                            header.setValues(columnNames, columnColors);
                            listview.setListHeader(header);
                            // Clearing the code field runs the code watcher; the placeholder is
                            // then set explicitly to match whether any product names were parsed.
                            productCodeEt.setText("");
                            if (productNameList != null && productNameList.length > 0) {
                                noData = false;
                                updateSpinner(productList,defaultData,0,true);
                            }else {
                                Toast.makeText(getContext(), getResources()
                                        .getString(R.string.no_record_return),Toast.LENGTH_SHORT).show();
                                noData = true;
                                updateSpinner(productList,defaultNoData,0,true);
                            }
                            if (null != simpleListAdapter) {
                                simpleListAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                }
            } else {

                // Document path. The content is base64-decoded as gb2312 and cut after the closing
                // html tag when one is found (index 100 keeps 107 characters, 7 being the tag's
                // length). Text without the tag is loaded as a URL if it looks like one, and as
                // plain text otherwise.
                post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            String s = new String(data, "GBK");
                            String content = parseHTMlData(s);
                            if (isHasHtml) {
                                four = base64Decode(content, "gb2312");
                                int i = four.indexOf("</html>");
                                if (i > 0) {
                                    four = four.substring(0, i + 7);
                                    webView.loadDataWithBaseURL(null, four, "text/html", "UTF-8",
                                            null);
                                } else if (isUrl(four)) {
                                    webView.loadUrl(four);
                                } else {
                                    webView.loadDataWithBaseURL(null, four, "text/plain", "UTF-8",
                                            null);
                                }
                            } else {
                                // Shown when the reply had neither "data" nor "content".
                                webView.loadDataWithBaseURL(null, "没有找到相应的用户协议文件(KH_Licence.txt)", "text/html",
                                        "UTF-8", null);
                            }
                            isHasHtml = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every text reply becomes a dialog; its id decides what confirm and dismiss do.
     */
    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        showTransferConfirmAlert(textStruct);

    }

    /**
     * Returns true so the title bar does not run its own back handling.
     */
    @Override
    public boolean onBackAction() {
        backJudge();
        return true;
    }

    /**
     * From any step above 0 it goes back one step; going back from step 1 reaches step 0, which
     * restores the product list. At step 0 or -1 it leaves the frame.
     */
    private void backJudge() {

        if (currentPosition > 0) {
            currentPosition -= 1;
            requestNext(currentPosition);
        } else {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
    }

    /**
     * Null or empty messages show nothing.
     */
    private void showAlert(String strMsg) {
        if (strMsg == null) {
            return;
        }

        if ("".equals(strMsg)) {
            return;
        }

        DialogFactory.createTipDialog(getContext(), "提示！", strMsg, "确定").show();
    }

    /**
     * Keeps every link inside the WebView and pairs a waiting dialog with each page load;
     * isNotShowProgressBar turns off both halves.
     */
    public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isNotShowProgressBar) {
                return;
            }
            dismissProgressBar();
        }

        @Override
        public void onCancel(DialogInterface dialog) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (isNotShowProgressBar) {
                return;
            }
            // Show loading progress bar
            if (view.isShown()) {
                try {
                    MiddlewareProxy.showProgressbar(this, getContext()
                            .getResources().getString(
                                    R.string.waiting_dialog_title), getContext()
                            .getResources().getString(
                                    R.string.waiting_dialog_notice));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                isProgressBarDismiss = false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

    }

    /**
     * Cancels only when a dialog was shown by onPageStarted, then marks it dismissed so repeated
     * page-finish calls do not cancel again.
     */
    public void dismissProgressBar() {
        try {
            if (!isProgressBarDismiss) {
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so one instance is shared by every screen of this class; handlerCtrlData overwrites
     * each field only when its control value is present.
     */
    public static class CustomerInfo {
        public String name = "";
        public String sex = "";
        public String certType = "";
        public String certNo = "";
        public String phone = "";
        public String postcode = "";
        public String email = "";
        public String address = "";
    }

    /**
     * <P>
     * Description:合同产品信息类
     * <P>
     *
     */
    public class ContractModel{
        /* 产品id */
        public String productId = "";
        /* 产品代码 */
        public String productCode = "";
        /* 产品名称 */
        public String productName = "";
        /* 合同地址 */
        public String contractUrl = "";
        /* 短信通知 */
        public String smsUrl = "";
        /* 风险揭示书 */
        public String fxjssUrl = "";

        public String extraUrlG = "";
        public String extraUrlH = "";
        public String extraUrlI = "";


        public String getProductId() {
            return productId;
        }
        public String getContractUrl() {
            return contractUrl;
        }
        public String getProductCode() {
            return productCode;
        }
        public String getFxjssUrl() {
            return fxjssUrl;
        }
        public String getProductName() {
            return productName;
        }
        public String getExtraUrlH() {
            return extraUrlH;
        }
        public String getExtraUrlI() {
            return extraUrlI;
        }
        public String getExtraUrlG() {
            return extraUrlG;
        }

        public String getSmsUrl() {
            return smsUrl;
        }

    }

    /**
     * Copies one cell into the field that matches its column id; for example, column 2606 with
     * value "AB1234" sets productCode. Ids not listed leave the model unchanged.
     */
    private void addDataModel(ContractModel dataModel, int id, String date) {
        switch (id) {
            case 2631:
                dataModel.productId = date;
                break;
            case 2606:
                dataModel.productCode = date;
                break;
            case 2607:
                dataModel.productName = date;
                break;
            case 3905:
                dataModel.contractUrl = date;
                break;
            case 3904:
                dataModel.smsUrl = date;
                break;
            case 3903:
                dataModel.fxjssUrl = date;
                break;
            case 2634:
                dataModel.extraUrlG = date;
                break;
            default:
                break;
        }
    }

    /**
     * <P>
     * Description: 解析无类型表格数据
     * <P>
     *
     * @param value
     */
    private boolean parseTableData(String value) {
        // Returns false for null, empty, "[]" or malformed JSON, including a row that lacks one of
        // the "D_" keys. Otherwise it rebuilds productNameList, dataModels and a white color per
        // cell, and sends the table model to mMyHandler with what 1.
        if (value != null && !"".equals(value) && !"[]".equals(value)) {
            try {
                JSONArray jsonObject = new JSONArray(value);
                productNameList = new String[jsonObject.length()];
                columnColors = new int[columnNameid.length];
                for (int i = 0; i < columnNameid.length; i++) {
                    columnColors[i] = Color.WHITE;
                }
                dataModels = new ArrayList<ContractModel>();
                // Reached only for an array that parses with no rows yet was not the literal "[]",
                // e.g. "[ ]"; the table is then sent with no values.
                if (jsonObject.length() < 1) {
                    TableModel2 model = new TableModel2(modeCtrlId);
                    model.setIds(columnNameid);
                    model.setRows(jsonObject.length());
                    model.setCols(columnNameid.length);
                    String[][] valAttr = null;
                    model.setValues(valAttr);
                    model.setColors(null);
                    model.setTableHeads(columnNames);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = model;
                    mMyHandler.sendMessage(msg);
                } else {
                    String[][] valAttr = new String[jsonObject.length()][columnNameid.length];
                    int[][] colorAttr = new int[jsonObject.length()][columnNameid.length];

                    for (int i = 0; i < jsonObject.length(); i++) {
                        JSONObject object = (JSONObject) jsonObject.opt(i);
                        ContractModel dataModel = new ContractModel();
                        for (int j = 0; j < columnNameid.length; j++) {
                            valAttr[i][j] = object.getString("D_" + columnNameid[j]);
                            // The column with id 2607 supplies the popup names; if the reply has
                            // no such column the name entries stay null.
                            if (columnNameid[j] == 2607) {
                                productNameList[i] = valAttr[i][j];
                            }
                            addDataModel(dataModel, columnNameid[j], valAttr[i][j]);
                            colorAttr[i][j] = columnColors[j];
                        }
                        dataModels.add(dataModel);
                    }
                    TableModel2 model = new TableModel2(modeCtrlId);
                    model.setIds(columnNameid);
                    model.setRows(jsonObject.length());
                    model.setCols(columnNameid.length);
                    model.setValues(valAttr);
                    model.setColors(colorAttr);
                    model.setTableHeads(columnNames);

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = model;
                    mMyHandler.sendMessage(msg);
                }
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * <P>
     * Description:解析HTML数据
     * <P>
     *
     * @param value
     * @return String
     */
    private String parseHTMlData(String value) {
        // Reads the "extend_return" object and takes its "data" string, or "content" when "data"
        // is absent, setting isHasHtml. Malformed JSON returns null. At step 3 it also sets
        // riskLevel from "jj_fxjb_cur".
        String content = null;
        if (value != null && !"".equals(value)) {
            try {
                JSONObject object = new JSONObject(value);
                JSONObject autoObject = object.optJSONObject("extend_return");
                // 客户协议
                if (autoObject.isNull("data") & autoObject.isNull("content")) {
                    isHasHtml = false;
                } else {
                    if (autoObject.has("data")) {
                        content = autoObject.optString("data");
                    } else if (autoObject.has("content")) {
                        content = autoObject.optString("content");
                    }
                    isHasHtml = true;
                }
                if (currentPosition == 3) {
                    String risklevel = "";
                    // A missing level is treated as the highest level, giving 5; an unrecognised
                    // text gives 0.
                    if (autoObject.isNull("jj_fxjb_cur")) {
                        risklevel = "高风险";
                    } else {
                        risklevel = autoObject.optString("jj_fxjb_cur");
                    }
                    if ("高风险".equals(risklevel)) {
                        riskLevel = 5;
                    } else if ("中高风险".equals(risklevel)) {
                        riskLevel = 4;
                    } else if ("中风险".equals(risklevel)) {
                        riskLevel = 3;
                    } else if ("中低风险".equals(risklevel)) {
                        riskLevel = 2;
                    } else if ("低风险".equals(risklevel)) {
                        riskLevel = 1;
                    } else {
                        riskLevel = 0;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return content;
    }

    /**
     * <P>
     * Description:判断字符是否是网址
     * <P>
     *
     * @param str
     * @return boolean
     */
    private boolean isUrl(String str) {
        // Removes CR and LF first, then requires the whole string to match: an http or https
        // scheme followed by URL characters. The last character may not be one of ",.;:!?", so a
        // value ending in a period is treated as text.
        if (str == null) {
            return false;
        }
        if (str.contains("\r")) {
            str = str.replace("\r", "");
        }
        if (str.contains("\n")) {
            str = str.replace("\n", "");
        }
        Pattern p = Pattern
                .compile("^(https?)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Matcher m = p.matcher(str);
        return m.matches();
    }


    /**
     * Applies theme colors and backgrounds; every view it touches must already be bound by init.
     */
    @Override
    public void initTheme() {
        super.initTheme();
        int text_color = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int text_hint_color = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int drawableid = ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal);
        int btnid = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        btnOption.setBackgroundResource(btnid);
        productCodeEt.setHintTextColor(text_hint_color);
        productCodeEt.setTextColor(text_color);
        productCodeEt.setBackgroundResource(drawableid);

        userName.setHintTextColor(text_hint_color);
        userName.setTextColor(text_color);
        userName.setBackgroundResource(drawableid);

        userSex.setHintTextColor(text_hint_color);
        userSex.setTextColor(text_color);
        userSex.setBackgroundResource(drawableid);

        userZjlx.setHintTextColor(text_hint_color);
        userZjlx.setTextColor(text_color);
        userZjlx.setBackgroundResource(drawableid);

        userZjhm.setHintTextColor(text_hint_color);
        userZjhm.setTextColor(text_color);
        userZjhm.setBackgroundResource(drawableid);

        userPhone.setHintTextColor(text_hint_color);
        userPhone.setTextColor(text_color);
        userPhone.setBackgroundResource(drawableid);

        userYzbm.setHintTextColor(text_hint_color);
        userYzbm.setTextColor(text_color);
        userYzbm.setBackgroundResource(drawableid);

        userEmail.setHintTextColor(text_hint_color);
        userEmail.setTextColor(text_color);
        userEmail.setBackgroundResource(drawableid);

        userAddress.setHintTextColor(text_hint_color);
        userAddress.setTextColor(text_color);
        userAddress.setBackgroundResource(drawableid);

        btnRefresh.setTextColor(ThemeManager.getColor(getContext(), R.color.titlebar_title_color));
        productList.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_round_rectangle_normal));
        ImageView arrow = (ImageView) productList.findViewById(R.id.spinner_arrow_image);
        arrow.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_login_arrow_down));
        ((TextView) findViewById(R.id.product_name)).setTextColor(text_color);

        ((TextView) findViewById(R.id.product_code_tv)).setTextColor(text_color);
        TextView product_list_tv = (TextView) productList.findViewById(R.id.spinner_view);
        product_list_tv.setTextColor(text_color);

        ((TextView) findViewById(R.id.tv_user_name)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_sex)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_zjlx)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_zjhm)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_phone)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_yzbm)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_email)).setTextColor(text_color);
        ((TextView) findViewById(R.id.tv_user_address)).setTextColor(text_color);
    }

    /**
     * The only place init runs, so the view fields are set once the page layout is inflated.
     */
    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        init();
    }

    /**
     * Detaches the refresh button and title from their layout parents, because a view can have
     * only one parent, and places them on the right and in the middle of the title bar.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (btnRefresh.getParent() != null) {
            ((ViewGroup) btnRefresh.getParent()).removeView(btnRefresh);
        }

        if (title != null && title.getParent() != null)
            ((ViewGroup) title.getParent()).removeView(title);
        titleStruct.setRightView(btnRefresh);
        titleStruct.setLeftVisible(true);
        titleStruct.setMiddleViewVisible(true);

        titleStruct.setMiddleView(title);
        return titleStruct;
    }

    /**
     * type is handed back as the tag in onHexinSpinnerItemClick. The popup is wider than the
     * anchor by twice the horizontal offset, e.g. a 300 px anchor with a 12 px offset gives 324
     * px. Dismissing it clears the list view and drops the reference.
     */
    private void showPopWindow(View view, String[] arr, final int type) {

        if (arr == null || arr.length <= 0)
            return;

        hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(
                getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), arr, type, this);

        popupWindow = new PopupWindow(view);

        float x_offset = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        float y_offset = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);

        popupWindow.setWidth(view.getWidth() + (int) (2.0F * x_offset));

        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);

        popupWindow.setFocusable(true);

        popupWindow.setContentView(hexinSpinnerExpandView);
        ResponseParser.showAsDropDown(popupWindow, view, x_offset, y_offset);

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
    /**
     * Only tag 1 (the product popup) is handled. Setting the code field runs the code watcher,
     * which matches the code and selects the same row again.
     */
    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> listview, LinearLayout layout,
                                        int position, long listviewItemId, int tag) {
        popupWindow.dismiss();
        if (tag == 1) {
            TextView tv = (TextView) productList.findViewById(R.id.spinner_view);
            tv.setText(((TextView) layout.findViewById(R.id.yyb_text)).getText());
            productPosition = position;
            if (dataModels == null || dataModels.size() <= position || position < -1) {
                return;
            }
            String productCode = dataModels.get(position).getProductCode();
            productCodeEt.setText(productCode);
        }
    }
//弹出交易确认框
    private void showTransferConfirmAlert(StuffBaseStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        if (stuffTextStruct instanceof StuffTextStruct) {
            StuffTextStruct newStuff = (StuffTextStruct) stuffTextStruct;
            String caption = newStuff.getCaption();
            String content = newStuff.getContent();
            final int textid = newStuff.getId();
            if (content == null) {
                return;
            }
            if (caption == null) {
                caption = "提示:";
            }
            HexinDialog dialog = DialogFactory.createPromptDialogWithListener(getContext(),caption, content, getResources()
                    .getString(R.string.label_ok_key), new DialogFactory.DialogClickListener(){
                        @Override
                        public void onClick(View inputView, Dialog dialog) {
                            if (textid == 3093) {
                                isClick = true;
                                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                                        0, 3040);
                                gotoFrameAction.setParam(new EQGotoParam(5,"*3052"));
                                gotoFrameAction.setGotoFrameId(3040);
                                MiddlewareProxy.executorAction(gotoFrameAction);
                            }else if(textid == 3099){
                                EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
                                        0, 3008);
                                MiddlewareProxy.executorAction(gotoFrameAction);
                                dialog.dismiss();
                            }
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override public void onDismiss(DialogInterface dialog) {
                            if (textid == 3004) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("ctrlcount=1\r\n").append(CREL_5).append(1);
                                MiddlewareProxy.request(frameId, pageId,
                                        getInstanceId(), sb.toString());
                                isBtnOptionClick = false;
                            } else if (textid == 3093) {
                                if (!isClick) {
                                    MiddlewareProxy.executorAction(new EQBackAction(1));
                                }
                            }
                        }
                    });
            dialog.show();

        }
    }


    /**
     * Removes the back listener so that another screen in the foreground does not route title-bar
     * back presses here.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        if (MiddlewareProxy.getTitleBar() != null) {
            MiddlewareProxy.getTitleBar().clearBackListener();
        }
    }

    /**
     * The option button needs a loaded list and a chosen product: it freezes the choice in
     * spinnerPosition, alerts when that is -1, and otherwise opens step 1. The refresh button
     * moves to the next step, and tapping the spinner opens the product popup when names exist.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnMore) {
            backJudge();
        } else if (view.getId() == R.id.button_option) {
            if (dataModels.size() < 1) {
                return;
            }
            spinnerPosition = productPosition;
            if (spinnerPosition < 0) {
                Context context = getContext();
                String strMsg = context.getResources().getString(
                        R.string.jhlc_contract_prompt);
                showAlert(strMsg);
            } else {
                currentPosition = 1;
                displayWebView(currentPosition);
                requestNext(currentPosition);
            }
        } else if (view.getId() == R.id.refreshButton) {
            currentPosition++;
            requestNext(currentPosition);
        } else if (view.getId() == R.id.product_code_spinner) {
            if (productNameList != null) {
                showPopWindow(productList, productNameList, 1);
            }
        }
    }

}
