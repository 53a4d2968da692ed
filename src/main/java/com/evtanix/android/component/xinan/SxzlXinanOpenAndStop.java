/*
 * Runs a trading page where the user opens or stops a reserved-amount service, or changes the
 * reserved amount, after accepting agreements fetched from the server. onPageFinishInflate binds
 * the views and creates both request tasks, and parseRuntimeParam can switch the page into modify
 * mode (isRedemption) and hide rows, so both must run before request(). request() sends a query
 * and starts one inner task, and replies reach receive() either here or in that task. Text replies
 * become dialogs, table replies go through UIHandler into the table model, and agreement text is
 * parsed into the shared title and URL arrays. A commit runs a validator, then a confirm dialog,
 * then MiddlewareProxy.request with a control string built from amount, the flags and the codes
 * taken from the last table reply.
 */
package com.evtanix.android.component.xinan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;

/**
 * The page is its own click listener, data receiver and spinner item listener, and it inherits the
 * draggable table (listview, header, adapter, model handling) from ColumnDragableTableWeiTuo.
 */
public class SxzlXinanOpenAndStop extends ColumnDragableTableWeiTuo implements Component, View.OnClickListener, DataReceiver, HexinSpinnerExpandView.SpinnerItemListener {

    /**
     * Filled by handleTableDataReply when UIHandler gets UPDATE_TABLE_DATA; its rows and cols then
     * decide whether tvEmpty is shown.
     */
    public AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
   
    public TextView tvOpenorstop;
    public TextView tvEmpty;
    public TextView tvAvailableFund;
    public TextView tvAdvisableFund;

    public HexinSpinnerView spinner;
    /**
     * Loaded from a resource array in initPageComponent; item 0 is the default selection, and
     * isFillComplete treats a match with item 1 as the stop operation.
     */
    public String[] spinnerItems;
    /**
     * operationName and amount are written by the validators and read later by the confirm
     * dialogs, the request builders and the jump dialog, so they hold whatever the last validation
     * saw.
     */
    public String operationName;
    public String amount;
    /**
     * Overwritten on every getInstanceId call, and left at -1 when registration fails.
     */
    public int instanceid;
    public Button btnCommit;
    public CheckBox cbOpenNotice;
    public EditText etReseverAmount;
    public EditText etModifyreserveAmount;
    public LinearLayout noticeLayout;
    // 用于保存协议标题和对应的url;
    public String[] agreementTitle;
    /**
     * Same length as agreementTitle, since parseAgreementUrl creates both arrays together; an
     * entry is null where a segment had no comma.
     */
    public String[] agreementUrl;
    /**
     * companyCode and productCode come from the last table reply received here; only element 0 is
     * read, and while either array is null the request builders use SXZL_PRO_CODE and
     * SXZL_COM_CODE instead.
     */
    public String[] companyCode;
    public String[] productCode;
    /**
     * Set to true only in parseRuntimeParam; it then selects the modify validator, the modify
     * request and the modify network task.
     */
    public boolean isRedemption = false;
    public boolean isNoticeChecked = true; //协议复选框是否勾选
    public boolean isOpenOperation = true; //是否为开通操作
    // 设置、修改、取消的请求frameid、pageid、ctrlid
    public final static int PAGE_ID_OPEN = 20225;
    public final static int PAGE_ID_STOP = 20230;
    public final static int PAGE_ID_MODIFY = 20228;
    public final static int FRAME_ID_OPEN = 3022;
    public final static int FRAME_ID_STOP = 3025;
    /**
     * Sent by request() and again after a result dialog with tip id 3004 is confirmed.
     */
    public final static int PAGE_ID_QUERY = 20280;
    /**
     * Requested by ModifyNetWorkClientTask, whose table reply supplies the fund figures.
     */
    public final static int PAGE_CHICANG_ID= 1807;
    /**
     * Requested by sxzlNetWorkClientTask; a text reply with id 3060 holds the agreement list.
     */
    public final static int PAGE_ID_GET_URL= 20279;
    //默认的产品代码和公司代码
    public final static String SXZL_PRO_CODE = "BF0002";
    public final static String SXZL_COM_CODE = "99";
    //handler和数据请求相关的字段
    public final static int HANDLER_EDIT_ERROR = 1;
    public final static int UPDATE_TABLE_DATA=2;
    public final static int UPDATE_AGREEMENT_VIEW=3;
    /**
     * Only one of the two tasks is started by request(), chosen by isRedemption.
     */
    public sxzlNetWorkClientTask mNetWorkClient;
    public ModifyNetWorkClientTask mModifyNetWorkClientTask;
    /**
     * A Handler built with no arguments uses the Looper of the thread that constructs the view,
     * and its messages run there.
     */
    public UIHandler handler = new UIHandler();

    /**
     * Example: "1000" matches, while "0100", "10.5" and "" do not.
     */
    public static final Pattern DIGITAL_PATTERN = Pattern.compile("[1-9]\\d*"); // 不以0开头的正整数
    /**
     * The four OPEN pieces are joined in order with product code, amount, 0 and company code; with
     * the default codes and amount 5000 the result starts
     * "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=BF0002\r\nctrlid_1=36803\r\nctrlvalue_1=5000".
     */
    public static final String CREL_0_OPEN = "ctrlcount=4\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public static final String CREL_1_OPEN = "\r\nctrlid_1=36803\r\nctrlvalue_1=";
    public static final String CREL_2_OPEN = "\r\nctrlid_2=36804\r\nctrlvalue_2=";
    public static final String CREL_3_OPEN = "\r\nctrlid_3=36802\r\nctrlvalue_3=";
    /**
     * getRequsetText appends the control count 2 right after this piece, then the product and
     * company values.
     */
    public static final String CREL_0_STOP = "ctrlcount=";
    public static final String CREL_1_STOP = "\r\nctrlid_0=36801\r\nctrlvalue_0=";
    public  static final String CREL_2_STOP = "\r\nctrlid_1=36802\r\nctrlvalue_1=";

    public SxzlXinanOpenAndStop(Context context) {
        super(context);
    }

    public SxzlXinanOpenAndStop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers this page with InstanceRegistry on every call, so each outgoing request carries
     * the id returned at that moment; on QueueFullException -1 is returned.
     */
    private int getInstanceId() {
        instanceid = -1;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
    
    /**
     * Reads views that initPageComponent assigns, so it must run after it; onPageFinishInflate
     * keeps that order, and onForeground runs it again to reapply theme colours.
     */
    private void initTheme() {
        
    	int bgColor = ThemeManager.getColor(getContext(), R.color.global_bg);
        setBackgroundColor(bgColor);
        listview.setBackgroundColor(bgColor);        
        listview.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listview.setDividerHeight(1);
        listview.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        noticeLayout.setBackgroundColor(bgColor);
        
        int textColor = ThemeManager.getColor(getContext(), R.color.text_gray_color);
        tvOpenorstop.setTextColor(textColor);
        tvEmpty.setTextColor(textColor);
        tvAvailableFund.setTextColor(textColor);
        tvAdvisableFund.setTextColor(textColor);
        // These labels are looked up on every call rather than kept in fields.
        TextView tvKeepLimit = (TextView) findViewById(R.id.tv_keep_limit);
        tvKeepLimit.setTextColor(textColor);
        TextView tvAvailableMoney = (TextView) findViewById(R.id.tv_available_money);
        tvAvailableMoney.setTextColor(textColor);
        TextView tvAvailableGet = (TextView) findViewById(R.id.tv_available_get);
        tvAvailableGet.setTextColor(textColor);
        TextView tvNoticeTitle = (TextView) findViewById(R.id.sxzl_notice_title);
        tvNoticeTitle.setTextColor(textColor);
        TextView tvChangeLimit = (TextView) findViewById(R.id.tv_change_limit);
        tvChangeLimit.setTextColor(textColor);
        cbOpenNotice.setTextColor(textColor);
        
        etReseverAmount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        etModifyreserveAmount.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        etReseverAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        etModifyreserveAmount.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        etReseverAmount.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        etModifyreserveAmount.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
    }
    
    /**
     * Called from ModifyNetWorkClientTask.receive; it takes only element 0 of each fund column and
     * posts the text update to the UI thread, returning quietly when the reply or either column is
     * missing.
     */
    private void showDataToView(StuffTableStruct data) {
    	if (data == null) {
    		return ;
    	}
    	
    	final String[] availableFunds = data.getData(36625);
    	final String[] advisableFunds = data.getData(36623);
    	if (availableFunds == null || advisableFunds == null) {
    		return ;
    	}
    	post(new Runnable() {
			
			@Override
			public void run() {
				setTextViewData(availableFunds[0], advisableFunds[0]);
			}
		});
    }
    
    /**
     * 动态生成协议文字，附加到noticeLayout后
     */
    public void createTextViewDynamic() {
        // size stays 0 when either array is null, so nothing is added before the first agreement
        // reply.
        int size = 0;
        if (agreementTitle != null && agreementUrl != null) {
            size = agreementTitle.length;
        }
        //从后台取得数据后，动态生成协议按钮，格式为《+协议名称+》
        for (int i = 0; i < size; i++) {
            // Null titles come from segments without a comma and produce no view.
            if (agreementTitle[i] != null) {
                TextView tv = new TextView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tv.setLayoutParams(lp);
                tv.setText(new StringBuffer().append("《").append(agreementTitle[i]).append("》").toString());
                // getTextSize returns pixels, so COMPLEX_UNIT_PX gives the new view the same size
                // as tvOpenorstop.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvOpenorstop.getTextSize());
                tv.setPadding(0, getContext().getResources().getDimensionPixelSize(R.dimen.indicator_right_padding), 0, 0);
                // A final copy of i lets the click listener open the entry belonging to this view.
                final int index = i;
                // Only entries with a non-empty URL become underlined blue links that open the web
                // dialog; the others are plain black text.
                if (agreementUrl[i] != null && !"".equals(agreementUrl[i])) {
                    tv.getPaint().setFlags(tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tv.setTextColor(getContext().getResources().getColor(R.color.xn_blue));
                    tv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showAgreementView(agreementTitle[index], agreementUrl[index]);
                        }
                    });
                } else {
                    tv.setTextColor(getContext().getResources().getColor(com.weldera.R.color.black));
                }
                // Views are appended; the UPDATE_AGREEMENT_VIEW case clears noticeLayout first so
                // a repeated reply does not duplicate them.
                noticeLayout.addView(tv);
            }
        }
    }

    /**
     * A dialog that shows one URL in a WebView and is torn down through its back button.
     */
    public class webViewDialog extends Dialog {
        public WebView webview;
        public Button dlgBtnBack;
        public String url = "";

        public webViewDialog(Context context) {
            super(context);
        }

        public webViewDialog(Context context, int theme, String title, String url) {
            super(context, theme);
            this.url = url;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The layout must be set before findViewById can return the WebView and button.
            setContentView(R.layout.component_webview_dialog);
            webview = (WebView) findViewById(R.id.view_browser);
            WebSettings websetting = webview.getSettings();
            websetting.setSupportZoom(true);
            websetting.setDefaultTextEncodingName("utf-8");
            websetting.setBuiltInZoomControls(true);
            websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
            websetting.setUseWideViewPort(true);  
            websetting.setLoadWithOverviewMode(true);
            websetting.setJavaScriptEnabled(true);
            //取消明文保存密码的警告
            if(Build.VERSION.SDK_INT  <= 17){
                websetting.setSavePassword(false);
            }
            //远程代码执行漏洞相关设置
            if (Build.VERSION.SDK_INT  >= 16){
                //获取与设置是否允许WebView使用universal access from file URLs
                //获取与设置是否允许WebView使用file 协议访问其他URL   
                websetting.setAllowUniversalAccessFromFileURLs(false);
                websetting.setAllowFileAccessFromFileURLs(false);           
                
            }
            //远程代码执行漏洞相关设置
            if(Build.VERSION.SDK_INT  >= 11 && Build.VERSION.SDK_INT  <= 16){
                webview.removeJavascriptInterface("searchBoxJavaBridge_");
                webview.removeJavascriptInterface("accessibility");
                webview.removeJavascriptInterface("accessibilityTraversal");
            }
            // A plain WebViewClient keeps page navigation inside this WebView instead of passing
            // links to another app.
            webview.setWebViewClient(new WebViewClient());
            // Loads the URL given to the four-argument constructor; the one-argument constructor
            // leaves it as "".
            webview.loadUrl(url);
            dlgBtnBack = (Button) findViewById(R.id.btnBack);
            dlgBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The WebView is cleared and destroyed after dismiss, so the dialog cannot be
                    // shown again; showAgreementView builds a fresh one each time.
                    dismiss();
                    webview.clearCache(true);
                    webview.destroy();
                }
            });
        }
    }

    /**
     * 显示协议内容的对话框
     * @param agreementUrl
     */
    public void showAgreementView(String agreementTitle, String agreementUrl) {
        // A new dialog is built for every click and uses the platform black theme with no title
        // bar.
        webViewDialog dialog = new webViewDialog(this.getContext(), android.R.style.Theme_Black_NoTitleBar, agreementTitle, agreementUrl);
        dialog.show();
    }

    /**
     * Moves results from request and reply threads onto the handler's Looper before views are
     * touched.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_EDIT_ERROR:
                // msg.obj must be a String, as sendMsgToUI supplies.
                String warning = (String) msg.obj;
                // Tip id 0 means confirming the dialog only closes it, with no re-query.
                showDialog(warning, 0);
                break;

            case UPDATE_TABLE_DATA:
                // The model is refilled by the superclass, and the empty label shows when it has
                // no rows or no columns.
                if(msg.obj instanceof StuffTableStruct){
                    handleTableDataReply((StuffTableStruct) msg.obj,model);
                    if(model.rows ==0 || model.cols == 0){
                        tvEmpty.setVisibility(View.VISIBLE);
                    }else{
                        tvEmpty.setVisibility(View.GONE);
                    }
                }
                break;
            case UPDATE_AGREEMENT_VIEW:
            	if (noticeLayout != null) {
            		// Old agreement views are removed before createTextViewDynamic adds the new
            		// ones.
            		noticeLayout.removeAllViews();
            	}
            	createTextViewDynamic();
            default:
                break;
            }
        }
    }

    /**
     * 初始化组件
     */
    public void initPageComponent() {
        spinner = (HexinSpinnerView) findViewById(R.id.sxzl_spinner);
        spinnerItems = getContext().getResources().getStringArray(R.array.sxzl_open_and_stop_spinner);
        // Shows the first item, the open operation, as the starting choice.
        spinner.updateSpinnerText(spinnerItems[0]);
        spinner.setOnClickListener(this);  
        btnCommit = (Button) findViewById(R.id.btn_ok);
        btnCommit.setOnClickListener(this);

        cbOpenNotice = (CheckBox) findViewById(R.id.sxzl_check_box);
        etReseverAmount = (EditText) findViewById(R.id.set_reserve_amount);
        etModifyreserveAmount = (EditText) findViewById(R.id.modify_reserve_amount);
        tvAvailableFund = (TextView) findViewById(R.id.available_fund);
        tvAdvisableFund = (TextView) findViewById(R.id.advisable_fund);
        
        // The adapter, listview and header are superclass fields, and this page registers itself
        // as their scroll and drag listener.
        simpleListAdapter = new SimpleListAdapter();
        listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);

        header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        header.setSortable(false);
        // The header gets the superclass mHandler, not UIHandler.
        header.setMhandler(this.mHandler);

        noticeLayout = (LinearLayout) findViewById(R.id.sxzl_notice_content);
        mNetWorkClient = new sxzlNetWorkClientTask();
        mModifyNetWorkClientTask = new ModifyNetWorkClientTask();
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        tvOpenorstop = (TextView) findViewById(R.id.tv_openorstop);
    }

    /**
     * Fetches the agreement list when the page is not in modify mode, registering itself so the
     * reply comes to its own receive().
     */
    public class sxzlNetWorkClientTask extends NetWorkClientTask {
        public ScheduledFuture<?> taskFuture = null;
        /**
         * delay and unit set the 20 ms wait before the request is sent.
         */
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private int getPriceChangeInstanceId(){
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.debug("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffTextStruct) {
                StuffTextStruct textData = (StuffTextStruct) data;
                final String content = textData.getContent();
                final int id = textData.getId();
                // Only text id 3060 is handled; its content replaces the shared agreement arrays,
                // and the view is rebuilt through the handler.
                if(id == 3060){
                    parseAgreementUrl(content);
                    handler.sendEmptyMessage(UPDATE_AGREEMENT_VIEW);
                }
            }
        }

        @Override
        public void request() {
            Runnable exe = new Runnable(){
                @Override
                public void run(){
                    MiddlewareProxy.request(FRAME_ID_OPEN, PAGE_ID_GET_URL, getPriceChangeInstanceId(), "");
                }
            };
            // Cancelling the pending run first means calls less than 20 ms apart send one request;
            // for example two calls 5 ms apart drop the first if it has not started.
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(exe, delay, unit);
        }
    }
    
    /**
     * Used in modify mode. It asks for PAGE_CHICANG_ID and handles the same agreement text as
     * sxzlNetWorkClientTask, and it also passes table replies to showDataToView for the fund
     * figures.
     */
    public class ModifyNetWorkClientTask extends NetWorkClientTask{
        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private int getInstanceId(){
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        @Override
        public void onRemove() {
            InstanceRegistry.unregister(this);
            Logger2.debug("AM_TRADE", "Transaction_PriceChangeRequestClient_onRemove:taskFuture=" + taskFuture);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
        }

        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffTextStruct) {
                StuffTextStruct textData = (StuffTextStruct) data;
                final String content = textData.getContent();
                final int id = textData.getId();
                if(id == 3060){
                    parseAgreementUrl(content);
                    handler.sendEmptyMessage(UPDATE_AGREEMENT_VIEW);
                }
            } else if (data instanceof StuffTableStruct) {
                showDataToView(((StuffTableStruct) data));
            }
        }

        @Override
        public void request() {
            Runnable exe = new Runnable(){
                @Override
                public void run(){
                    MiddlewareProxy.request(FRAME_ID_OPEN, PAGE_CHICANG_ID, getInstanceId(), "");
                }
            };
            // Same 20 ms debounce as sxzlNetWorkClientTask.request.
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor().schedule(exe, delay, unit);
        }
    }

    /**
     * Adds nothing to TableModel; it only gives the model field its own type.
     */
    public class AndroidMarketOrderTableLandscapeModel extends ColumnDragableTableWeiTuo.TableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            super();
        }
    }
    
    /**
     * matches() needs the whole string to fit DIGITAL_PATTERN; callers pass EditText text, which
     * is never null.
     */
    public boolean isDigital(String str) {
        return DIGITAL_PATTERN.matcher(str).matches();
    }

    /**
     * 提交前的检查
     */
    public boolean isFillComplete() {
        operationName = spinner.getSpinnerText();
        if(spinnerItems != null && spinnerItems[1].equals(operationName)){
            isOpenOperation = false;
        }else{
            isOpenOperation = true;
        }
        amount = etReseverAmount.getText().toString();
        this.isNoticeChecked = cbOpenNotice.isChecked();
        if (operationName == null || "".equals(operationName)) {
            sendMsgToUI(1, "请选择需要进行的操作");
            return false;
        }
        // The amount checks apply only to opening; stopping needs just the operation name and the
        // checkbox.
        if ((amount == null || "".equals(amount))&& isOpenOperation) {
            sendMsgToUI(1, "保留额度不能为空");
            return false;
        }
        try {
			// isDigital runs first, so parseDouble only sees digit strings; for example "500"
			// passes the pattern but fails the 1000 minimum, and "abc" fails at the pattern.
			if ((!isDigital(amount) || Double.parseDouble(amount) < 1000)
					&& isOpenOperation) {
				sendMsgToUI(1, "最小额度为1000，请重新输入");
				return false;
			}
		} catch (Exception e) {
			sendMsgToUI(1, "保留额度格式有误");
		}
        // Both open and stop require the agreement box to be ticked.
        if(!isNoticeChecked){
        	sendMsgToUI(1, "您未同意下方协议,请在阅读后打勾");
            return false;
        }
        return true;
    }

    /**发送消息到UI显示
     * @param tips
     */
    public void sendMsgToUI(int handlerNUm, String tips){
        Message message = Message.obtain();
        message.what = handlerNUm;
        message.obj = tips;
        handler.sendMessage(message);
    }
    /**
     * 提交前的检查
     */
    public boolean isModifyComplete() {
        amount = etModifyreserveAmount.getText().toString();
        if ((amount == null || "".equals(amount))) {
            sendMsgToUI(1, "保留额度不能为空");
            return false;
        }
        
        try {
			if (!isDigital(amount) || Double.parseDouble(amount) < 1000) {
				sendMsgToUI(1, "保留额度格式有误");
				return false;
			}
		} catch (Exception e) {
			sendMsgToUI(1, "保留额度格式有误");
			return false;
		}
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            if(!isRedemption && isFillComplete()){
                openOrStopConfirm();
            }else if(isRedemption && isModifyComplete()){
                modifyConfirm();
            }
        } else if (v.getId() == R.id.sxzl_spinner) {
        	// The chosen item comes back through onItemClick.
        	spinner.updateSpinner(spinnerItems, 0, this);
        }
    }

    /**
     * 修改额度的对话框
     */
    public void modifyConfirm(){
        StringBuffer tips = new StringBuffer();
        tips.append(getResources().getString(R.string.xinan_sxzl_modify_reserve)).append("\n").append(amount).append(getResources().getString(R.string.xinan_sxzl_regist_confirm));
        showConfirmDialog(tips.toString());
    }

    /**
     * 确认操作的对话框（开通、终止）
     */
    public void openOrStopConfirm(){
        StringBuffer tips = new StringBuffer();
        tips.append(getResources().getString(R.string.xinan_sxzl_open_and_stop)).append(operationName).append("\n").append(getResources().getString(R.string.xinan_sxzl_set_reserve)).append(amount).append(getResources().getString(R.string.xinan_sxzl_regist_confirm));
        showConfirmDialog(tips.toString());
    }

    /**
     * 功能：确认后发送开通、修改或终止请求的对话框
     * @param message
     */
    public void showConfirmDialog(String message) {
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), getContext().getString(R.string.system_info),
                (CharSequence) message, getContext().getString(R.string.button_cancel), getContext().getString(R.string.label_ok_key));
        // This local btnCommit hides the field of the same name and belongs to the dialog.
        Button btnCommit = (Button) dialog.findViewById(R.id.ok_btn);
        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpenOperation && !isRedemption) {
                    MiddlewareProxy.request(FRAME_ID_OPEN, PAGE_ID_OPEN, getInstanceId(), getRequsetText());
                } else if(isRedemption){
                    MiddlewareProxy.request(3024, PAGE_ID_MODIFY, getInstanceId(), getModifyRequsetText());
                }else{
                    MiddlewareProxy.request(FRAME_ID_STOP, PAGE_ID_STOP, getInstanceId(), getRequsetText());
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {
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
     * 功能：返回修改保留额度的请求字符串
     * @return request
     */
    public String getModifyRequsetText() {        
        StringBuffer request = new StringBuffer();
        String key0 = SXZL_PRO_CODE;       
        String key1 = SXZL_COM_CODE;
        // The defaults stay unless both arrays are non-null; then element 0 of each is used.
        if(productCode!=null&&companyCode!=null){
            key0 = productCode[0];
            key1 = companyCode[0];
        }
        request.append("ctrlcount=").append(4).append("\r\nctrlid_0=36801\r\nctrlvalue_0=").append(key0).append("\r\nctrlid_1=36803\r\nctrlvalue_1=").append(amount).append("\r\nctrlid_2=36804\r\nctrlvalue_2=").append(0).append("\r\nctrlid_3=36802\r\nctrlvalue_3=").append(key1);
        return request.toString();
    }
    
    /**
     * 功能：返回开通、终止的请求字符串
     * @return request
     */
    public String getRequsetText() {
        StringBuffer request = new StringBuffer();
        String key0 =SXZL_PRO_CODE;       
        String key1 = SXZL_COM_CODE;
        if(productCode!=null&&companyCode!=null){
            key0 = productCode[0];
            key1 = companyCode[0];
        }
        if (isOpenOperation) {
            request.append(CREL_0_OPEN).append(key0).append(CREL_1_OPEN).append(amount)
                    .append(CREL_2_OPEN).append(0)
                    .append(CREL_3_OPEN).append(key1);
        } else {
            request.append(CREL_0_STOP).append(2).append(CREL_1_STOP).append(key0).append(CREL_2_STOP).append(key1);
        }
        return request.toString();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data == null || 5 != data.getValueType()) {
            return;
        }
        int intData = ((Integer) data.getValue()).intValue();
        if(intData == 2737){
            isRedemption = true;
            findViewById(R.id.ll_1).setVisibility(View.GONE);
            findViewById(R.id.ll_2).setVisibility(View.GONE);
            findViewById(R.id.ll_5).setVisibility(View.GONE);
        } else if(intData == 2735){
        	findViewById(R.id.ll_3).setVisibility(View.GONE);
        	findViewById(R.id.ll_4).setVisibility(View.GONE);
        }
    }

    @Override
    public void onForeground() {
    	initTheme();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onPageFinishInflate(HXUIController hxUIController) {
        // Components first, because initTheme uses the views they assign.
        initPageComponent();
        initTheme();
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
        if (mNetWorkClient != null) {
            mNetWorkClient.onRemove();
            mNetWorkClient = null;
        }
        if (mModifyNetWorkClientTask != null) {
            mModifyNetWorkClientTask.onRemove();
            mModifyNetWorkClientTask = null;
        }
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }


    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            final StuffTextStruct textData = (StuffTextStruct) data;
            final String content = textData.getContent();
            final int id = textData.getId();
            post(new Runnable() {
				
				@Override
				public void run() {
					if (id != 3059) {
	                    showDialog(content, id);
	                } else {
	                    showGotoFxcpDialog();
	                }
				}
			});
        } else if (data instanceof StuffTableStruct) {
            final StuffTableStruct tableData = ((StuffTableStruct) data);
            // Overwritten on each table reply and null when the column is absent, in which case
            // the request builders fall back to the default codes.
            productCode = tableData.getData(2606);
            companyCode = tableData.getData(2631);
            final String[] reserveFlags = tableData.getData(3887);
            final String[] reserveAmounts = tableData.getData(3888);
            if(isRedemption){
            	post(new Runnable() {
    				
    				@Override
    				public void run() {
    					// Only element 0 of the flag and amount columns is used, and only when
    					// both exist.
    					if(reserveFlags!=null&&reserveAmounts!=null){
    			    		setReserveAmountData(reserveFlags[0],reserveAmounts[0]);
    			    	}
    				}
    			});
            	
            }
            Message msg = handler.obtainMessage();
            msg.what = UPDATE_TABLE_DATA;
            msg.obj = tableData;
            handler.sendMessage(msg);
        }
    }

    /**
     * A flag containing 未 clears and disables the field. Otherwise a non-empty amount is floored
     * to an integer, so "12345.67" becomes "12345", and the field is enabled. An empty amount with
     * no such flag leaves the field as it was.
     */
    public void setReserveAmountData(String riskPropertyLabel,String reserveAmountLabel){
    	if(riskPropertyLabel.contains("未")){
    		etModifyreserveAmount.setText("");
    		etModifyreserveAmount.setEnabled(false);
    		etModifyreserveAmount.setHint(R.string.xinan_sxzl_reserve_notice2);
    	}else if(!TextUtils.isEmpty(reserveAmountLabel)){
    		etModifyreserveAmount.setText(""+(int)Math.floor(Double.parseDouble(reserveAmountLabel)));
    		etModifyreserveAmount.setEnabled(true);
    		etModifyreserveAmount.setHint(R.string.xinan_sxzl_reserve_notice);
    	}
    }
    /**
     * Acts only in modify mode; empty values keep the text already shown.
     */
    public void setTextViewData(String availableFund,String advisableFund){
    	if(isRedemption){
	    	if(!TextUtils.isEmpty(availableFund)){
	    		tvAvailableFund.setText(availableFund);
	    	}
	    	if(!TextUtils.isEmpty(advisableFund)){
	    		tvAdvisableFund.setText(advisableFund);
	    	}
    	}
    }
    @Override
    public int OnNotifyProcess(String s) {
        return 0;
    }

    /**
     * 功能：提示对话框，点击确定后执行runnable
     * @param message
     */
    public void showDialog(String message, final Runnable runnable) {
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), getContext().getString(R.string.system_info),
                message, getContext().getString(R.string.label_ok_key));
        Button btnCommit = (Button) dialog.findViewById(R.id.ok_btn);
        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (runnable != null) {
                    runnable.run();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 功能：提示跳转页面的对话框
     */
    public void showGotoFxcpDialog() {
        StringBuffer tips = new StringBuffer();
        tips.append(getContext().getResources().getString(R.string.xinan_sxzl_goto_fxcp));
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), getContext().getString(R.string.system_info),
                (CharSequence) tips.toString(), getContext().getString(R.string.button_cancel), getContext().getString(R.string.label_ok_key));
        Button btnCommit = (Button) dialog.findViewById(R.id.ok_btn);
        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQGotoParam paramheader = new EQGotoParam(5,new FxcpGotoData(productCode[0],companyCode[0],amount));
                EQGotoFrameAction action = new EQGotoFrameAction(0,2642);
                action.setParam(paramheader);
                action.setGotoFrameId(2642);
                MiddlewareProxy.executorAction(action);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button btnCancel = (Button) dialog.findViewById(R.id.cancel_btn);
        btnCancel.setOnClickListener(new OnClickListener() {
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
     * 功能：开通、修改、停止等的结果展示对话框
     * @param message
     */
    public void showDialog(String message, final int tipId) {
        final Dialog dialog = DialogFactory.createPromptDialog(getContext(), getContext().getString(R.string.system_info),
                message, getContext().getString(R.string.label_ok_key));
        Button btnCommit = (Button) dialog.findViewById(R.id.ok_btn);
        btnCommit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(tipId == 3004){
                	MiddlewareProxy.request(FRAME_ID_OPEN, PAGE_ID_QUERY, getInstanceId(), "");
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id,
    		int flag) {
    	spinner.updateSpinnerText(spinnerItems[position]);
    	spinner.dismissPop();
    }
    
    // 跳转页面时携带的产品代码、公司代码和额度
    public class FxcpGotoData {
        public String productCode;
        public String companyCode;
        public String amount;

        public FxcpGotoData(String productCode,String companyCode,String amount) {
            this.productCode = productCode;
            this.companyCode = companyCode;
            this.amount = amount;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getProductCode() {
            return productCode;
        }
        
        public String getAmount() {
            return amount;
        }
    }

    // 网络返回的数据中，解析协议标题和对应的url
    public void parseAgreementUrl(String content) {
        String[] contents = content.split(";");
        int size = contents.length;
        agreementTitle = new String[size];
        agreementUrl  = new String[size];
        for (int i = 0; i < size; i++) {
            int keyLength = contents[i].indexOf(",");
            if (keyLength != -1) {
                agreementTitle[i] = contents[i].substring(0, keyLength);
                agreementUrl[i] = contents[i].substring(keyLength + 1, contents[i].length());
            }
        }
    }

	@Override
	public void request() {
		MiddlewareProxy.request(FRAME_ID_OPEN, PAGE_ID_QUERY, getInstanceId(), "");
        if(isRedemption){
            mModifyNetWorkClientTask.request();
        }else{
            mNetWorkClient.request();
        }
		
	}

}
