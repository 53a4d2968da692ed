/*
 * A list screen whose behaviour is chosen by the frame number it receives: it pages rows from the
 * middleware, turns a tapped row into a confirmation dialog and sends a cancel request, or
 * downloads an encoded HTML page and shows it in a WebView. parseRuntimeParam sets frameId and
 * pageId, and request, refreshTableItems, onItemClick, getTitleStruct and the dialog callbacks all
 * read them, so it has to run before anything is sent. Every request body is plain text:
 * "ctrlcount=" followed by CRLF-separated ctrlid/ctrlvalue pairs built by concatenating the CREL_
 * prefixes with values. Text replies open a one-button notice that reloads the list, and resource
 * replies feed the WebView. The table layout and the WebView are shown one at a time, and btnMore
 * closes the page view before it leaves the screen.
 */
package com.evtanix.android.weituo.jhlc;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.view.base.MenuListViewWeituo.MenuItemData;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.security.Base64;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

/**
 * Table screen that also acts as the click listener for btnMore and owns an embedded WebView for
 * pages fetched from frame 3041.
 */
public class JhlcProductCheDan extends WeiTuoColumnDragableTable implements View.OnClickListener {

    public WebView webView;
    /**
     * 下载的网页数据
     */
    public byte[] thre;
    /**
     * Text of the downloaded page after Base64 decoding and a gb2312 read, cut just after its
     * closing html tag; this string is what the WebView loads.
     */
    public String four;
    /**
     * Shows the progress bar while a page loads and keeps the WebView from following links.
     */
    public WebBrowserClient client;
    /**
     * Holds the table; onItemClick for frame 3041, handlerResourceData's failure path and onClick
     * swap its visibility with webView's.
     */
    public RelativeLayout normalLayout;
    /**
     * The only request type getPageId recognises; any other value makes it return -1.
     */
    public static int REQUEST_CHEDAN_CONFIRM = 1;
    /**
     * Combined with a count, this starts a body; each CREL_ prefix that follows adds a CRLF, a
     * ctrlid_k=<id> line and "ctrlvalue_k=", and the value is appended straight after it.
     */
    public static String CREL_INDEX = "ctrlcount=";
    public static String CREL_0 = "\r\nctrlid_0=36676\r\nctrlvalue_0=";
    public static String CREL_1 = "\r\nctrlid_1=2135\r\nctrlvalue_1=";
    public static String CREL_2 = "\r\nctrlid_2=2141\r\nctrlvalue_2=";
    /**
     * Carries its own count of 2, so getRequestText(start, count) opens with it; with CREL_4,
     * getRequestText(0, 20) gives
     * "ctrlcount=2\r\nctrlid_0=36694\r\nctrlvalue_0=0\r\nctrlid_1=36695\r\nctrlvalue_1=20".
     */
    public static String CREL_3 = "ctrlcount=2\r\nctrlid_0=36694\r\nctrlvalue_0=";
    public static String CREL_4 = "\r\nctrlid_1=36695\r\nctrlvalue_1=";
    public static String CREL_5 = "\r\nctrlid_3=36811\r\nctrlvalue_3=";
    /**
     * Opens the three-field body of getXJYLRequestText, where slot 0 takes the start row, slot 2
     * (CREL_7) the row count and slot 1 (CREL_8) the date.
     */
    public static String CREL_6 = "ctrlcount=3\r\nctrlid_0=36694\r\nctrlvalue_0=";
    public static String CREL_7 = "\r\nctrlid_2=36695\r\nctrlvalue_2=";
    public static String CREL_8 = "\r\nctrlid_1=36633\r\nctrlvalue_1=";
    public static String CREL_9 = "\r\nctrlid_0=36736\r\nctrlvalue_0=";
    public static String CREL_10 = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static String CREL_12 = "\r\nctrlid_1=36900\r\nctrlvalue_1=";
    public static String CREL_13 = "\r\nctrlid_2=36902\r\nctrlvalue_2=";
    public static String CREL_14 = "\r\nctrlid_3=36901\r\nctrlvalue_3=";
    public static String CREL_15 = "\r\nctrlid_1=2139\r\nctrlvalue_1=";
    public static String CREL_16 = "\r\nctrlid_0=2945\r\nctrlvalue_0=";
    /**
     * Stays -1 until parseRuntimeParam matches one of its known values; request sends whatever
     * frameId and pageId hold at the time.
     */
    public int frameId = -1;
    public int pageId = -1;
    /**
     * Rebuilt on each item click and used only to fill the text of the next confirmation dialog.
     */
    public StringBuffer dialogShowContent = null;
    /**
     * 1 when the function setting read in init equals 10000, otherwise 0; for frame 3051 it
     * chooses both the dialog text and the cancel body.
     */
    public int yyqxcdType;
    /**
     * Only the frame 3041 click writes this field; the other click branches declare a local
     * productCode that hides it.
     */
    public String productCode;
    /**
     * False from the moment onPageStarted shows the progress bar until dismissProgressBar cancels
     * it, so the cancel call runs once per shown bar.
     */
    public boolean isProgressBarDismiss=true;
    public JhlcProductCheDan(Context context) {
        super(context);
    }

    public JhlcProductCheDan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * init needs the inflated views, so it runs here and not in the constructors.
     */
    @Override
    public void onPageFinishInflate(HXUIController subScreen) {
        init();
    }

    /**
     * Looks up both layouts, configures the WebView with WebBrowserClient, and sets yyqxcdType.
     */
    private void init() {
        normalLayout = (RelativeLayout) findViewById(R.id.normal_layout);
        webView = (WebView) findViewById(R.id.webview);
        // 初始化webview
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置支持javascript
        webSettings.setJavaScriptEnabled(true);
        // setSavePassword is turned off only on API 17 and lower.
        if (Build.VERSION.SDK_INT <= 17) {
            webSettings.setSavePassword(false);
        }
        // 禁止通过文件URL访问其他来源
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        // 移除旧系统中自带的JS接口
        if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT <= 16) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }
        // Without this client, taps on links would navigate the WebView away from the loaded page,
        // and no progress bar would appear.
        client = new WebBrowserClient();
        webView.setWebViewClient(client);
        yyqxcdType = 0;
        // The setting defaults to 0 when absent; only the exact value 10000 switches the frame
        // 3051 dialog to type 1.
        int yyqxPageType = MiddlewareProxy.getFunctionManager().getIntValue("jhlc_cash_ksqx_cd_type", 0);
        if (yyqxPageType == 10000) {
            yyqxcdType = 1;
        }

    }

    /**
     * Every text reply from the middleware goes to the one-button notice, which may also trigger a
     * reload.
     */
    @Override
    public void handlerTextData(final StuffTextStruct data) {
        showTransferConfirmAlert(data);
    }

    /**
     * Decodes a resource reply: the bytes are read as GBK, parsed as JSON for extend_return.data,
     * Base64-decoded, read again as gb2312, cut after "</html>" and loaded. An exception at any of
     * these steps hides the WebView and shows the table again.
     */
    @Override
    public void handlerResourceData(StuffResourceStruct data) {
        byte[] buffer = data.getBuffer();
        try {
            String dataStr;
            String result = new String(buffer, "GBK");
            dataStr = parseHTMlData(result);
            thre = Base64.decode(dataStr, 0);
            four = new String(thre, "gb2312");
            int endIndex=four.indexOf("</html>");
            // The 7 is the length of "</html>", so the closing tag is kept and anything decoded
            // after it is cut off before the page is loaded. Without the tag the text is kept whole.
            if (endIndex >= 0) {
                four=four.substring(0,endIndex+7);
            }
            // With a null base URL, relative links in the page have no origin to resolve against.
            webView.loadDataWithBaseURL(null, four, "text/html", "utf-8",null);
        } catch (Exception e) {
            e.printStackTrace();
            webView.setVisibility(View.GONE);
            normalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns null for null or empty input or when the JSON fails to parse, the data string when
     * extend_return holds one, and a fixed not-found message when data is missing or JSON null. A
     * missing extend_return object makes jo null here, and the resulting NullPointerException
     * escapes to handlerResourceData's catch.
     */
    private String parseHTMlData(String result) {
        String json = null;
        JSONObject jo;
        try {
            if (result != null && !"".equals(result)) {
                jo = new JSONObject(result);
                jo = jo.optJSONObject("extend_return");
                if (!jo.isNull("data")) {
                    json = jo.optString("data");
                } else {
                    json="没有找到相应的用户协议文件(KH_Licence.txt)";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Acts only on value type 5. The value is either an Integer or a MenuItemData whose frameId is
     * used; any other type fails the cast. Each of the eleven known frames gets a fixed page, e.g.
     * 3027 gives pageId 20233, and an unknown value leaves the previous pair unchanged.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data == null) {
            return;
        }
        if (data.getValueType() == 5) {
            int value = 0;
            if (data.getValue() instanceof Integer) {
                value = (Integer) data.getValue();
            } else {
                value = ((MenuItemData) data.getValue()).frameId;
            }
            switch (value) {
                case 3543:
                    frameId = 3543;
                    pageId = 22640;
                    break;
                case 3018:
                    frameId = 3018;
                    pageId = 20217;
                    break;
                case 3014:
                    frameId = 3014;
                    pageId = 20212;
                    break;
                case 3015:
                    frameId = 3015;
                    pageId = 20214;
                    break;
                case 3027:
                    frameId = 3027;
                    pageId = 20233;
                    break;
                case 3020:
                    frameId = 3020;
                    pageId = 20222;
                    break;
                case 3023:
                    frameId = 3023;
                    pageId = 20226;
                    break;
                case 3034:
                    frameId = 3034;
                    pageId = 20239;
                    break;
                case 3041:
                    frameId = 3041;
                    pageId = 20253;
                    break;
                case 3051:
                    frameId = 3051;
                    pageId = 20272;
                    break;
                case 3061:
                    frameId = 3061;
                    pageId = 20456;
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Frame 3018 asks for rows 0 to 19 with the paging body. Frame 3034 sends the three-field
     * body, which adds today's date. Every other frame sends an empty body.
     */
    @Override
    public void request() {
        if(frameId==3018){
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), getRequestText(0, 20));
        }else if(frameId==3034){
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), getXJYLRequestText(0, 20));
        }else {
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
        }
    }

    /**
     * Sends nothing while the visible rows lie inside the loaded window [scrollPos, scrollPos +
     * rows), or when the model has no rows. Otherwise it asks for a window starting 14 rows above
     * the first visible row, spanning the visible rows plus 28, with at least 20. Example: first
     * 30, last 39 gives start 16 and count 38. The paging body is used for every frame.
     */
    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisible = listview.getFirstVisiblePosition();
        int lastVisible = listview.getLastVisiblePosition();
        if (firstVisible >= model.scrollPos && (lastVisible < model.scrollPos + model.rows || model.rows <= 0)) {
            return;
        } else {
            int start = Math.max(firstVisible - 14, 0);
            int count = Math.max(lastVisible - firstVisible + 28, 20);
            MiddlewareProxy.request(frameId, pageId, getInstanceId(), getRequestText(start, count));
        }
    }

    /**
     * Frames with no case here, such as 3014, 3034 and 3041, get no title and therefore a null
     * TitleStruct.
     */
    @Override
    public TitleStruct getTitleStruct() {
        String title = null;
        switch (frameId) {
            case 3018:
                title=getResources().getString(R.string.jhlc_chanpinaxun);
                break;
            case 3015:
                title=getResources().getString(R.string.jhlc_chicangchaxun);
                break;
            case 3027:
                title=getResources().getString(R.string.jhlc_cash_product_chedan_title);
                break;
            case 3020:
                title=getResources().getString(R.string.contract_state);
                break;
            case 3023:
                title=getResources().getString(R.string.jhlc_cash_product_query_title);
                break;
            case 3048:
                title=getResources().getString(R.string.jhlc_withdrawals_query);
                break;
            case 3051:
                title=getResources().getString(R.string.jhlc_cash_withdrawals_cancel);
                break;
            case 3061:
                title=getResources().getString(R.string.kfsjj_zh_title);
                break;
            case 3543:
                title=getResources().getString(R.string.smjj_zhcx_title);
                break;
        }
        if (title != null && !"".equals(title)) {
            TitleStruct titleStruct = new TitleStruct();
            titleStruct.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), title));
            return titleStruct;
        }
        return null;
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    /**
     * Dispatches on frameId. Frames 3014, 3027, 3034 and 3051 build confirmation text from the
     * tapped row and open a two-button dialog, frame 3015 jumps to another frame, and frame 3041
     * fetches a page for the WebView. Row values are read before the rows > 0 check, and the
     * dialog opens only when that check passes.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (frameId == 3014) {
            String productCode = model.getValueById(position, 2607);
            String productName = model.getValueById(position, 2606);
            String count = model.getValueById(position, 2201);
            String ketQty = model.getValueById(position, 2624);
            String lsh = model.getValueById(position, 2135);
            String date = model.getValueById(position, 2139);
            if (model.rows > 0) {
                dialogShowContent = new StringBuffer(getHeadById(2606)).append("：").append(productName).append("\n");
                if (!TextUtils.isEmpty(productCode)) {
                    dialogShowContent.append(getHeadById(2607)).append("：").append(productCode).append("\n");
                }
                dialogShowContent = dialogShowContent.append(getHeadById(2201)).append("：")
                        .append(count).append("\n").append(getHeadById(2624)).append("：").append(ketQty).append("\n你是否确认以上撤单委托？");
                // The arguments land in getRequestText's four slots in this order: product name,
                // column 2135, column 2139 and column 2624.
                showTransferConfirmAlert("产品撤单确认", dialogShowContent.toString(), productName, lsh, date, ketQty);
            }
        } else if (frameId == 3015) {
            // Opens frame 3013 with the tapped row position as its goto parameter.
            EQAction action = new EQGotoFrameAction(0, 3013);
            action.setParam(new EQGotoParam(8, position));
            MiddlewareProxy.executorAction(action);
        } else if (frameId == 3027) {
            String productCode = model.getValueById(position, 2607);
            String productName = model.getValueById(position, 2606);
            String proCount = model.getValueById(position, 2201);
            String proPrice = model.getValueById(position, 2625);
            String lsh = model.getValueById(position, 2126);
            String date = model.getValueById(position, 2139);
            String wtrq=model.getValueById(position,2135);
            if (model.rows > 0) {
                dialogShowContent = new StringBuffer(getHeadById(2606)).append("：").append(productName).append("\n");
                if (!TextUtils.isEmpty(productCode)) {
                    dialogShowContent.append(getHeadById(2607)).append("：").append(productCode).append("\n");
                }
                dialogShowContent = dialogShowContent.append(getHeadById(2201)).append("：")
                        .append(proCount).append("\n").append(getHeadById(2625)).append("：").append(proPrice).append("\n你是否确认以上撤单委托？");
                // Here the slots receive the product name, column 2135, column 2139 and column
                // 2126, in that order.
                showTransferConfirmAlert("产品赎回撤单", dialogShowContent.toString(), productName,wtrq, date, lsh);
            }
        } else if (frameId == 3034) {
            String date = model.getValueById(position, 3681);
            String count = model.getValueById(position, 4000);
            String lsh = model.getValueById(position, 2945);
            if (model.rows > 0) {
                dialogShowContent = new StringBuffer("申请日期：")
                        .append(date).append("\n取款金额：").append(count).append("\n你是否确认以上撤单预约流水委托？");
                showWithDrawalsConfirmAlert("撤销预留流水去确认", dialogShowContent.toString(), date, lsh, "");
            }
        } else if (frameId == 3041) {
            // Switches to the page view before the request goes out; the reply arrives through
            // handlerResourceData on page 20250, whose body holds column 2606 and the fixed value
            // "4".
            normalLayout.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            String lsh = model.getValueById(position, 2606);
            productCode=lsh;
            StringBuffer sb = new StringBuffer();
            String typeStr = "4";
            sb = sb.append(CREL_INDEX).append(2).append(CREL_10).append(lsh)
                    .append("\r\nctrlid_1=36813\r\nctrlvalue_1=").append(typeStr);
            MiddlewareProxy.request(frameId, 20250, getInstanceId(), sb.toString());
        } else if (frameId == 3051) {
            String productCode = model.getValueById(position, 2631);
            String productName = model.getValueById(position, 2606);
            String lsh = model.getValueById(position, 2945);
            String amount = model.getValueById(position, 2126);
            String date = model.getValueById(position, 2139);
            if (model.rows > 0) {
                // Type 1 shows date and number, and its confirm button sends the CREL_16/CREL_15
                // body. The other path's confirm button sends getYYQKQXRequestText with the
                // product name, the date and the amount in its date, number and amount slots.
                if (yyqxcdType == 1) {
                    dialogShowContent = new StringBuffer("操作类别：预约取款撤单")
                            .append("\n委托日期：").append(date).append("\n委托编号: ").append(lsh);
                    showWithDrawalsConfirmAlert("提示", dialogShowContent.toString(), date, lsh, "");
                } else {
                    dialogShowContent = new StringBuffer("操作类别：取款取消").append("\n产品代码：").append(productName)
                            .append("\n产品公司代码：").append(productCode).append("\n委托编号: ").append(lsh);
                    showWithDrawalsConfirmAlert("提示", dialogShowContent.toString(), productName, date, amount);
                }
            }
        }
    }

    /**
     * Ignores null input, non-text structs and null content, and a missing caption becomes "提示:".
     * Ids 3004 and 3094 reload with an empty body and id 3066 reloads with the three-field body.
     * Pressing OK then calls request() once more before dismissing, so those ids send two reloads.
     */
    private void showTransferConfirmAlert(StuffBaseStruct sturl) {
        if (sturl == null) {
            return;
        }
        if (sturl instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) sturl;
            String title = textStruct.getCaption();
            final String content = textStruct.getContent();
            if (content == null) {
                return;
            }
            if (title == null) {
                title = "提示:";
            }
            int id = textStruct.getId();
            if (id == 3004 || id == 3094) {
                MiddlewareProxy.request(frameId, pageId, getInstanceId(), "");
            } else if (id == 3066) {
                MiddlewareProxy.request(frameId, pageId, getInstanceId(), getXJYLRequestText(0, 20));
            }
            DialogFactory.createSingleButtonDialog(getContext(), title, content, getResources().getString(
                    R.string.label_ok_key), new DialogFactory.DialogClickListener() {
                @Override
                public void onClick(View view, Dialog dialog) {
                    request();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }).show();
        }
    }

    /**
     * The left button's listener does nothing. The right button sends the four-field cancel body
     * to the page getPageId gives for the current frame, which is -1 for frames outside its three
     * cases.
     */
    private void showTransferConfirmAlert(String title, String content,
                                          final String productName, final String wtrq, final String count, final String lsh) {
        final HexinDialog alertDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, getResources()
                .getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        alertDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
            }
        });
        alertDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
                MiddlewareProxy.request(frameId, getPageId(REQUEST_CHEDAN_CONFIRM), getInstanceId(),
                        getRequestText(productName, wtrq,count,lsh));
            }
        });
        alertDialog.show();
    }


    /**
     * Maps the current frame to its confirm page for REQUEST_CHEDAN_CONFIRM: 3027 gives 20234,
     * 3014 gives 20213 and 3034 gives 20239. Anything else, frame or request type, gives -1.
     */
    private int getPageId(int requestType) {
        int pageId = -1;
        if (requestType == REQUEST_CHEDAN_CONFIRM) {
            if (frameId == 3027) {
                pageId = 20234;
            } else if (frameId == 3014) {
                pageId = 20213;
            } else if (frameId == 3034) {
                //预约流水撤单确认
                pageId = 20239;
            }
        }
        return pageId;
    }


    /**
     * Builds the four-field cancel body. For the values A, B, C and D it yields "ctrlcount=4",
     * then ctrlid_0=36676/A, ctrlid_1=2135/B, ctrlid_2=2141/C and ctrlid_3=36811/D, each pair
     * split by CRLF.
     */
    private String getRequestText(String productName, String wtrq, String count, String lsh) {
        StringBuffer sb = new StringBuffer();
        sb = sb.append(CREL_INDEX).append(4).append(CREL_0).append(productName)
                .append(CREL_1).append(wtrq).append(CREL_2).append(count)
                .append(CREL_5).append(lsh);
        return sb.toString();
    }

    /**
     * Paging body: CREL_3 supplies the count of 2, the start row goes in slot 0 and the row count
     * in slot 1.
     */
    private String getRequestText(int startNum, int count) {
        StringBuffer sb = new StringBuffer();
        sb = sb.append(CREL_3).append(startNum).append(CREL_4).append(count);
        return sb.toString();
    }

    /**
     * Same paging fields as above, with the row count moved to slot 2 and today's date, formatted
     * yyyyMMdd, added as slot 1.
     */
    private String getXJYLRequestText(int startNum, int count) {
        StringBuffer sb = new StringBuffer();
        sb = sb.append(CREL_6).append(startNum).append(CREL_7).append(count).append(CREL_8).append(getcurrentDate());
        return sb.toString();
    }

    /**
     * The WebView is cleared with about:blank when it is hidden, so the old page is not shown
     * again the next time it appears; when the table is already showing, the button leaves the
     * screen.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnMore) {
            if (webView.getVisibility() == View.VISIBLE) {
                webView.setVisibility(View.GONE);
                normalLayout.setVisibility(View.VISIBLE);
                webView.loadUrl("about:blank");
            } else {
                MiddlewareProxy.executorAction(new EQBackAction(1));
            }
        }
    }

    /**
     * The left button's listener does nothing. On confirm, frame 3034 sends the number and date
     * body to page 20241, and frame 3051 sends one of two bodies to page 20262, chosen by
     * yyqxcdType; other frames send nothing.
     */
    private void showWithDrawalsConfirmAlert(String title, String content, final String date,
                                             final String lsh, final String amount) {
        final HexinDialog alertDialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, getResources()
                .getString(R.string.button_cancel), getResources().getString(R.string.button_ok));
        alertDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
            }
        });
        alertDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

            @Override
            public void onClick(View view, Dialog dialog) {
                if (frameId == 3034) {
                    MiddlewareProxy.request(frameId, 20241, getInstanceId(), getCDRequestText(date, lsh));
                } else if (frameId == 3051) {
                    if (yyqxcdType == 1) {
                        StringBuffer sb = new StringBuffer();
                        // Type 1 body: "ctrlcount=2", then ctrlid_0=2945 with the entrust number
                        // and ctrlid_1=2139 with the date.
                        sb = sb.append(CREL_INDEX).append(2).append(CREL_16).append(lsh)
                                .append(CREL_15).append(date);
                        MiddlewareProxy.request(frameId, 20262, getInstanceId(), sb.toString());
                    } else {
                        MiddlewareProxy.request(frameId, 20262, getInstanceId(), getYYQKQXRequestText(date, lsh, amount));
                    }
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Formats the device clock in its default time zone as an eight-digit yyyyMMdd string.
     */
    private String getcurrentDate() {
        Date currentDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        return sdf.format(currentDate);
    }

    /**
     * Two-field body: the number goes in slot 0 through CREL_9, and the date goes in slot 1
     * through the CREL_8 prefix that the three-field body also uses.
     */
    private String getCDRequestText(String bespokeDate, String bespokeLsh) {
        StringBuffer sb = new StringBuffer();
        sb = sb.append(CREL_INDEX).append(2).append(CREL_9).append(bespokeLsh).append(CREL_8).append(bespokeDate);
        return sb.toString();
    }

    /**
     * Four-field body: the first argument goes in slot 0, then the number, the fixed value 2 and
     * the amount in slots 1, 2 and 3.
     */
    private String getYYQKQXRequestText(String bespokeDate, String lsh, String amount) {
        StringBuffer sb = new StringBuffer();
        sb = sb.append(CREL_INDEX).append(4).append(CREL_10).append(bespokeDate).append(CREL_12).append(lsh)
                .append(CREL_13).append(2).append(CREL_14).append(amount);
        return sb.toString();
    }

    /**
     * Shows the progress bar when a visible page starts loading and removes it when the page
     * finishes. It returns true from shouldOverrideUrlLoading, so clicked links never load in this
     * WebView. onCancel is empty, so cancelling the progress dialog leaves isProgressBarDismiss
     * false and the next dismissProgressBar call still cancels it.
     */
    public class WebBrowserClient extends WebViewClient implements DialogInterface.OnCancelListener{
        private WebBrowserClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressBar();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // isShown also needs every ancestor to be visible, so a load in a hidden WebView, such
            // as about:blank after onClick hides it, shows no bar.
            if (view.isShown()) {
                try {
                    MiddlewareProxy.showProgressbar(this, getContext().getResources().getString(
                            R.string.waiting_dialog_title), getContext().getResources().getString(
                            R.string.waiting_dialog_notice));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The flag is cleared even if showing the bar threw, so dismissProgressBar will
                // still try to cancel it.
                isProgressBarDismiss=false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
        }

        @Override
        public void onCancel(DialogInterface dialogInterface) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return true;
        }
    }
    /**
     * Cancels only when a bar is marked as shown and then records that it is gone, so repeated
     * calls do nothing; exceptions from the cancel are printed and swallowed.
     */
    public void dismissProgressBar() {
        try {
            if(!isProgressBarDismiss){
                MiddlewareProxy.cancelProgressbar();
                isProgressBarDismiss=true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds the column index of a field id by linear search, falling through to ids.length when
     * the id is absent, and returns "" once the index passes the header count. Example: ids {2606,
     * 2607, 2201} with id 2201 gives index 2, while id 9999 gives 3, which with three headers
     * returns "". The model must be non-null.
     */
    public String getHeadById(int id) {
        int cloumn = 0;
        int length = model.getIds().length;
        int[] modelIds = model.getIds();
        for (int i = 0; i < length; i++) {
            if (modelIds[i] == id) {
                break;
            } else {
                cloumn++;
            }
        }
        if (cloumn >= model.getTableHeads().length) {
            return "";
        }
        return model.getTableHeads()[cloumn];
    }


}
