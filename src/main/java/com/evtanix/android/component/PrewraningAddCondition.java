/*
 * Lets the user set price alerts for one stock and submit them to an alarm service.
 * parseRuntimeParam takes the stock, picks the quote header for its market and builds six
 * condition rows, each bound to a number keyboard. request fetches the quote; receive fills
 * mStockHQInfo, refreshes the header, passes the quote to every row and enables editing. The
 * confirm button turns the checked rows into an addalarm query that AddConditionNetWorkClinet
 * sends. Its reply can show a toast, go back, or open a recharge or order dialog, and a successful
 * order through BuySMSWarningNetwork submits the alert again.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.evtanix.android.inputmanager.IHXKeyboard;
import com.evtanix.android.service.push.PushConnect;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;
import unnamed.WarningResponseParser;
import unnamed.StringUtils2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.SharedPrefUtils;
import unnamed.NetworkUtils2;
import unnamed.InputMethodController;
import unnamed.ServiceLocator;
import unnamed.Toast2;
import unnamed.StuffBaseStruct;
import unnamed.UrlUtils;
import unnamed.AppInstallUtil;

public class PrewraningAddCondition extends RelativeLayout implements Component,
        OnClickListener, DataReceiver, ComponentContainer {


    /**
     * The order of these ids fixes the meaning of the STOCK_* indices below, because receive
     * builds values[i] and colors[i] in this order. Id 4 is read from the table's extra data, not
     * its columns. Reordering the ids would put the wrong text into the price, name and code
     * fields. Adding an id would make receive skip the header refresh, which checks for exactly
     * five entries.
     */
    public final static int[] IDS = new int[] { //请求的cbas id
            0xa, 0x8616, 0x8613, 0x37, 0x4};

    /**
     * Indices into the values array that receive builds. Each one matches the position of its id
     * in IDS.
     */
    public final static int STOCK_PRICE = 0;

    public final static int STOCK_ZD = 1;

    public final static int STOCK_ZDF = 2;

    public final static int STOCK_NAME = 3;

    public final static int STOCK_CODE = 4;

    /**
     * Indices into the colors array. They share positions 0 to 2 with price, change and change
     * percent, so the header colors follow the same order as the values.
     */
    public final static int STOCK_PRICE_COLOR = 0;

    public final static int STOCK_ZD_COLOR = 1;

    public final static int STOCK_ZDF_COLOR = 2;

    //运营说明
    public TextView mYunyingText;

    //开启推送提示信息
    public RelativeLayout mOpenPushTipsLayout;

    //去设置开启推送按钮
    public TextView mGotoSettingBtn;
    //开启推送提示信息text
    public TextView mOpenPushTipsText;

    //提示信息
    public TextView mPushTip;

    /**
     * The view fields below are looked up once in init, after inflation. The theme, click and
     * submit code all use them without null checks, except the conditions container.
     */
    public ImageView mWarnTypeIcon;//提醒方式 图标

    public LinearLayout mWarnTypeLayout;//提醒布局

    public TextView mWarnTypeTitle;//提醒方式

    public LinearLayout mWarnTypeMenuView;//两个图标布局

    public TextView mWarnPushText;//定向推送按钮

    public TextView mWarnSMSText;//短信按钮


    public LinearLayout mCondistionsContainer;

    public Button mConfirmBtn;

    public ScrollView mMainView;

    /**
     * The rows built by initConditions, in factory order. Their list index chooses the request
     * prefix in checkInputConditionsAndSendRequest, so this list and the prefix array must stay in
     * the same order.
     */
    public List<PrewarningCondition> mCondistions;

    public PrewarningCondition mNotice;

    public LinearLayout mPushTipLayout;//信息提示框

    /**
     * Counts calls to request while the user info is temporary. Only the first such call opens the
     * login activity; the count is never lowered here, so every later call queries the quote.
     */
    public int mCount = 0;

    public PrewarningHangqingContainer mHQContainer;

    /**
     * Set by parseRuntimeParam and filled in by receive. While it is null, requestBaseInfo sends
     * nothing and a submit goes back instead of sending.
     */
    public StockHQInfo mStockHQInfo = null;

    public DecimalFormat mDoubleFormat = new DecimalFormat("#0.00");

    /**
     * Chosen in onClick and read by initTheme, to highlight one of the two buttons.
     * checkInputConditionsAndSendRequest also reads it to pick the push or SMS flags added to the
     * request.
     */
    public int mWarningType = 0; //0-定向推送 1-短信提醒

    /**
     * Holds the last submit client so that onRemove can unregister it. Each submit replaces it
     * with a new client.
     */
    public AddConditionNetWorkClinet tmAddConditionWorkClient = null;

    public static final int WARNING_TYPE_PUSH = 0; //0-定向推送

    public static final int WARNING_TYPE_SMS = 1; //1-短信提醒

    public static final int NOTICE_TYPE = 6; //公告条件类型

    /**
     * Set from the recharge or order dialog in the add client. onRemove reads it to unregister a
     * pending order.
     */
    public BuySMSWarningNetwork mBuySMSWarningnetwork = null;

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    /**
     * Builds the two-tab title bar with the add tab styled as selected and the other tab as
     * unselected. Tapping the right tab runs a frame jump that carries a runtime param whose value
     * is true.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct ts = new TitleStruct();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_prewarning_menu,
                null);
        TextView addText = (TextView) view.findViewById(R.id.tv_add_warning);
        TextView warnText = (TextView) view.findViewById(R.id.tv_warning_btn);
        RelativeLayout rightBtn = (RelativeLayout) view.findViewById(R.id.rl_right_btn);
        View leftLine = view.findViewById(R.id.line_left);
        View rightLine = view.findViewById(R.id.line_right);

        addText.setTextColor(ThemeManager
                .getColor(getContext(), R.color.wt_firstpage_text_tab_selected_color));
        leftLine.setBackgroundResource(R.drawable.stock_warning_menu_selected);

        warnText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_firstpage_text_tab_unselected_color));
        rightLine.setBackgroundResource(R.drawable.stock_warning_menu_normal);

        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EQAction gotoAction = new EQGotoFrameAction(1,
                        2105);
                gotoAction.setParam(new RuntimeParam(9, Boolean.valueOf(true)));
                MiddlewareProxy.executorAction(gotoAction);
            }
        });

        ts.setTitleView(view);
        return ts;
    }

    /**
     * Plain holder for one alarm record. result stays -1 until setResult is called.
     */
    public class AlarmInfo {
        public String alarmId; //预警消息ID
        public int status; //当前状态
        public int mode; //预警方式
        public int level; //预警级别
        public String stockCode; //股票代码
        public long timestamp; //创建时间
        public String remark; //预警条件描述
        public int result = -1;

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public void setAlarmId(String alarmId) {
            this.alarmId = alarmId;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getLevel() {
            return level;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getStatus() {
            return status;
        }

        public String getAlarmId() {
            return alarmId;
        }

        public String getRemark() {
            return remark;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getMode() {
            return mode;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public int getResult() {
            return result;
        }

        public String getStockCode() {
            return stockCode;
        }

        public void setResult(int code) {
            result = code;
        }
    }

    /**
     * Sends one addalarm request built from paramUrlData and handles its reply. The instance
     * registers itself through InstanceRegistry.getInstanceId when it sends, so the middleware can
     * route the response to receive. receive unregisters it after any reply, so each client serves
     * a single round trip.
     */
    public class AddConditionNetWorkClinet implements DataReceiver {

        /**
         * Placed between the prewarning_param resource and the app name. The caller's parameters
         * follow after an ampersand.
         */
        public static final String URL_PREFIX = "reqtype=addalarm&platform=gphone&appname=";
        /**
         * Reply codes checked in receive: 1 is success; -14 to -5 inclusive shows the server text;
         * -1 and -2 open the recharge or order dialog. Any other code produces no UI.
         */
        public static final int RESPONSE_CODE_N1 = -1;
        public static final int RESPONSE_CODE_N2 = -2;
        public static final int RESPONSE_CODE_1 = 1;
        public static final int RESPONSE_CODE_N14 = -14;
        public static final int RESPONSE_CODE_N5 = -5;
        public String paramUrlData;

        public AddConditionNetWorkClinet(String paramUrlData) {
            this.paramUrlData = paramUrlData;
        }

        /**
         * 打开充值或者订购页面
         *
         * @Title: gotoPayMoneyPage
         */
        private void gotoPayMoneyPage() {
            // Fills the pay page URL with an empty parameter string and opens it as an activity
            // action.
            String url = getResources().getString(R.string.price_buy_smspay_url);
            String params = "";
            String gotoUrl = UrlUtils.formatUrl(url, params);

            EQGotoActivityAction action = new EQGotoActivityAction(1,
                    1,
                    false, gotoUrl);
            MiddlewareProxy.executorAction(action);
        }

        /**
         * 充值或者订购状态
         *
         * @Title: createBuyOrRechargeDialog
         */
        private void createBuyOrRechargeDialog(String tilte, String message, final int code,
                                               final String buyType) {
            String cancelString = getResources().getString(R.string.button_cancel);
            String okString = getResources().getString(R.string.button_dinggou);
            // code comes from the reply's money field. Below 5 the right button reads recharge and
            // opens the pay page; 5 or more keeps the order label and starts an SMS package order.
            // For example, code 3 gives recharge and code 7 gives order.
            if (code < 5) {
                okString = getResources().getString(R.string.button_chongzhi);
            }


            HexinDialog hexinDialog = DialogFactory.createTwoBtnDialog(getContext(),
                    tilte, (CharSequence) message, cancelString, okString);
            hexinDialog.setLeftBtnClickListener(null);
            hexinDialog.setRightBtnClickListener((view, dialog) -> {
                if (code < 5) {
                    gotoPayMoneyPage();
                } else {
                    // Stored in the field before the request is sent, so onRemove can unregister
                    // it if the page closes before the reply comes.
                    mBuySMSWarningnetwork = new BuySMSWarningNetwork(buyType);
                    mBuySMSWarningnetwork.request();
                }
            });
            hexinDialog.show();

        }


        /**
         * UI线程返回上一级页面
         *
         * @Title: gotoBack
         */
        private void gotoBack() {
            // receive posts every UI change through post, and leaving the page goes through the
            // same path.
            post(new Runnable() {

                @Override
                public void run() {
                    goback();
                }
            });

        }

        @Override
        public void receive(StuffBaseStruct data) {
            // Only resource structs of type 4 are parsed. Any other reply is ignored, but the
            // client is still unregistered at the end.
            if (data instanceof StuffResourceStruct) {
                StuffResourceStruct resStruct = (StuffResourceStruct) data;
                if (resStruct.getType() == 4) {
                    ByteArrayInputStream is = new ByteArrayInputStream(resStruct.getBuffer());
                    WarningResponseParser.WarningDeleteResult result =
                            WarningResponseParser.getInstance().parseOrderDetail(is);
                    if (result != null) {
                        // The success toast and the back navigation are posted one after the
                        // other, so the toast is queued before the page leaves.
                        if (result.getSuccess() == RESPONSE_CODE_1) {
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    ToastUtil.makeToast(getContext(), PrewraningAddCondition
                                            .this.getResources().getString(R.string.price_warning_notice7), 4000, 0)
                                            .show();
                                }
                            });
                            gotoBack();
                        } else if (result.getSuccess() <= RESPONSE_CODE_N5 && result.getSuccess() >= RESPONSE_CODE_N14) {
                            final String message = result.getContent();
                            post(new Runnable() {

                                @Override
                                public void run() {
                                    if (message != null && !"".equals(message)) {
                                        //显示服务器返回的错误信息
                                        ToastUtil.makeToast(getContext(), message, 4000, 0)
                                                .show();
                                    } else {
                                        ToastUtil
                                                .makeToast(getContext(), PrewraningAddCondition.this
                                                        .getResources().getString(R.string.price_warning_notice9), 4000, 0).show();
                                    }
                                }
                            });
                        } else if (result.getSuccess() == RESPONSE_CODE_N1 || result
                                .getSuccess() == RESPONSE_CODE_N2) {
                            // The reply fields are copied into final locals before posting,
                            // because the runnable runs later on the UI thread.
                            final int code = result.getMoney();
                            final String tilte = result.getTitle();
                            final String message = result.getContent();
                            final String buyType = result.getBuyType();
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    createBuyOrRechargeDialog(tilte, message, code, buyType);
                                }
                            });
                        }
                    }
                }
            }
            // Runs after every reply, whatever its type or code. Sending again needs a new client,
            // which checkInputConditionsAndSendRequest creates on each submit.
            InstanceRegistry.remove(this);
        }

        @Override
        public void request() {
            // With no parameters the request is skipped silently.
            if (paramUrlData == null) {
                return;
            }

            String url = getResources().getString(R.string.prewarning_param);
            String appName = getResources().getString(R.string.prewarning_appname);
            // For example, with parameters account=x&userid=y, the URL becomes the
            // prewarning_param text, then reqtype=addalarm&platform=gphone&appname= and the app
            // name, then &account=x&userid=y.
            url = url + URL_PREFIX + appName + "&" + paramUrlData;

            try {
                // If the request queue is full, the exception is only printed. The user gets no
                // message and the client stays registered without a pending reply.
                MiddlewareProxy.request(4203, 1101,
                        InstanceRegistry.getInstanceId(this), url);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Orders the SMS alert package named by buyType. On a "0" reply it submits the current alert
     * again; on -1, -2 or -3 it shows an error dialog.
     */
    public class BuySMSWarningNetwork implements DataReceiver {
        /**
         * The template has two %s slots. The inner fillPlaceholder call gets the URL-encoded
         * account and the outer one gets the user id, which matches the order of account= and
         * userid= in the template.
         */
        public static final String REQUESTGETBASE = "host=alarm\r\nflag=post\r\nurl=reqtype=orderpush&platform=gphone&appname=APP_NAME&account=%s&userid=%s";
        /**
         * These codes are strings because the reply is read as text by readCodeText and compared
         * with equals.
         */
        public static final String RESPONSE_CODE_N1 = "-1";
        public static final String RESPONSE_CODE_N2 = "-2";
        public static final String RESPONSE_CODE_N3 = "-3";
        public static final String RESPONSE_CODE_N11 = "-11";
        public static final String RESPONSE_CODE_0 = "0";
        public String buyType;

        public BuySMSWarningNetwork(String type) {
            buyType = type;
        }

        /**
         * @Title: createBurErrorDialog
         * @Description:订购失败对话框
         */
        private void createBurErrorDialog() {
            // One-button notice. When it is dismissed in any way, focus is cleared from this page.
            String okString = getResources().getString(R.string.label_ok_key);
            HexinDialog hexinDialog = DialogFactory.createNoticeDialog(getContext(),
                    "订购失败！", "您可以联系示例科技客服 95000000", okString);

            hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    clearFocus();
                }
            });
            hexinDialog.show();
        }

        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffResourceStruct) {
                StuffResourceStruct resStruct = (StuffResourceStruct) data;
                ByteArrayInputStream is = new ByteArrayInputStream(resStruct.getBuffer());
                String request;
                request = WarningResponseParser.getInstance().readCodeText(is);
                // On success the alert is submitted again before the toast, so the submit uses the
                // rows and alert type as they are at that moment. The toast's duration is then set
                // to 1000 before it is shown.
                if (RESPONSE_CODE_0.equals(request)) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            checkInputConditionsAndSendRequest();
                            Toast2 toast = ToastUtil
                                    .makeToast(getContext(), "订购成功", 4000, 0);
                            toast.setDuration(1000);
                            toast.show();
                        }
                    });

                } else if (RESPONSE_CODE_N1.equals(request) || RESPONSE_CODE_N2.equals(request)
                        || RESPONSE_CODE_N3.equals(request)) {
                    post(new Runnable() {

                        @Override
                        public void run() {
                            //订购失败-联系客服
                            createBurErrorDialog();
                        }
                    });
                } else if (RESPONSE_CODE_N11.equals(request)) {
                }
            }
            InstanceRegistry.remove(this);

        }

        @Override
        public void request() {
            // A null buy type sends nothing, and the same happens when no user info is available.
            if (buyType == null) {
                return;
            }
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                try {
                    //下单提交
                    String account = userInfo.getUserName();
                    String userId = userInfo.getUserId();
                    // Null account or user id becomes an empty string, so the trim and encode
                    // calls below always get a string.
                    if (account == null) {
                        account = "";
                    }
                    if (userId == null) {
                        userId = "";
                    }
                    String param = StringUtils2.fillPlaceholder(StringUtils2.fillPlaceholder(REQUESTGETBASE,
                            URLEncoder.encode(account.trim(), "UTF-8")), userId.trim());
                    // The buy type comes from the server reply and is appended as it is, without
                    // encoding.
                    param = param + "&buytype=" + buyType;
                    MiddlewareProxy.request(4203, 1101,
                            InstanceRegistry.getInstanceId(this), param);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Quote data for the one stock on the page. price, zd and zdf stay 0.0 until receive sets
     * them, and market can be null until parseRuntimeParam looks it up.
     */
    public static class StockHQInfo {
        public String stockName;

        public String stockCode;

        public double zd;

        public double zdf;

        public double price;

        public String market;

        public StockHQInfo(String stockName, String stockCode, String market) {
            this.stockName = stockName;
            this.stockCode = stockCode;
            this.market = market;
        }

        public StockHQInfo(String stockName, String stockCode) {
            this.stockName = stockName;
            this.stockCode = stockCode;
        }

        public String getStockCode() {
            return stockCode;
        }


        public String getStockName() {
            return stockName;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getPrice() {
            return price;
        }

        public double getZd() {
            return zd;
        }

        public double getZdf() {
            return zdf;
        }

        public void setStockCode(String code) {
            this.stockCode = code;
        }

        public void setStockName(String name) {
            this.stockName = name;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getMarket() {
            return market;
        }

        public void setZd(double zd) {
            this.zd = zd;
        }

        public void setZdf(double zdf) {
            this.zdf = zdf;
        }
    }

    public PrewraningAddCondition(Context context) {
        super(context);
    }


    public PrewraningAddCondition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public PrewraningAddCondition(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onActivity() {
    }

    /**
     * The view fields are looked up only here, after inflation has finished. Every later callback
     * depends on them.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    /**
     * Runs each time the page comes to the front. It reapplies the theme and click listeners and
     * locks the rows until receive unlocks them. It shows the open-push tip only when the
     * notification check (op 11) fails.
     */
    @Override
    public void onForeground() {
        initTheme();
        addEventListener();
        showYunyingData();
        setEditable(false);
        boolean isOp = HexinUtils.checkOp(getContext(), 11);// 检查通知权限
        if (isOp) {
            mOpenPushTipsLayout.setVisibility(GONE);
        } else {
            mOpenPushTipsLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        // The controller is kept as the lifecycle owner that initSoftKeyBoard passes to
        // bindKeyboard. parseRuntimeParam reaches that call through initConditions.
        this.lifecycleOwner = uiController;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param == null) {
            return;
        }
        // Values of any other type are ignored. In that case the rows are not built and
        // mStockHQInfo keeps its earlier value.
        if (param.getValue() instanceof EQBasicStockInfo) {
            final EQBasicStockInfo info = (EQBasicStockInfo) param.getValue();
            mStockHQInfo = new StockHQInfo(info.mStockName, info.mStockCode,
                    info.mMarket);
            // mStockHQInfo is already assigned at this point. A null code therefore leaves a
            // non-null info with no rows, and requestBaseInfo then skips the query because
            // TextUtils.isEmpty is true for null.
            if (mStockHQInfo.getStockCode() == null) {
                Logger2.log("PrewraningAddCondition -> parseRuntimeParam null of error");
                return;
            }

            // When the caller gave no market, it is looked up from the stock code. The header
            // layout and the price decimal places both depend on it.
            if (mStockHQInfo.getMarket() == null) {
                String stockMarket = MiddlewareProxy
                        .getStockMarket(mStockHQInfo.getStockCode());
                mStockHQInfo.setMarket(stockMarket);
            }

            mHQContainer.loadHangqingLayout(mStockHQInfo.getMarket());
            initConditions();
        }
    }

    /**
     * With a temporary user, the first call opens the same activity action that onClick uses to go
     * to login; the second and later calls query the quote. A non-temporary user always queries.
     */
    @Override
    public void request() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            mCount++;
            if (mCount == 1) {
                MiddlewareProxy.executorAction(new EQGotoActivityAction(
                        1,
                        0, false));
            } else {
                requestBaseInfo();
            }
        } else {
            requestBaseInfo();
        }
    }

    /**
     * Sends a quote request whose only parameter is the stock code, for example
     * "\r\nstockcode=123456". The reply comes back to receive as a table struct. Nothing is sent
     * when the info or the code is missing.
     */
    private void requestBaseInfo() {
        if (mStockHQInfo != null) {
            String code = mStockHQInfo.getStockCode();
            if (!TextUtils.isEmpty(code)) {
                String param = "\r\nstockcode=" + code;
                try {
                    MiddlewareProxy.request(2205, 1260, InstanceRegistry.getInstanceId(this), param);
                } catch (QueueFullException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the same market test (17 or 33) that PriceConditionFactory uses for two decimal places.
     * It reads mStockHQInfo without a null check, so the info must already be set.
     */
    private boolean isShangHaiOrShenZhenStock() {
        return String.valueOf(17).equals(mStockHQInfo.getMarket())
                || String.valueOf(33).equals(mStockHQInfo.getMarket());
    }

    /**
     * Unregisters this page and both network clients, so replies that arrive later are not routed
     * here. It then empties the rows and the header and drops the lifecycle owner, which the next
     * onPageFinishInflate sets again.
     */
    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
        if (tmAddConditionWorkClient != null) {
            InstanceRegistry.remove(tmAddConditionWorkClient);
        }

        if (mBuySMSWarningnetwork != null) {
            InstanceRegistry.remove(mBuySMSWarningnetwork);
        }

        if (mCondistions != null) {
            mCondistions.clear();
        }
        if (mCondistionsContainer != null) {
            mCondistionsContainer.removeAllViews();
        }
        mHQContainer.removeAllViews();
        lifecycleOwner = null;
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Quote reply. Each IDS entry becomes a values row and a colors row built in IDS order. Id
        // 4 gets a one-cell row from the extra data, with color -1, which getRealColorValue turns
        // into the dark text color.
        if (data instanceof StuffTableStruct) {
            final StuffTableStruct table = (StuffTableStruct) data;
            final String[][] values = new String[IDS.length][];
            final int[][] colors = new int[IDS.length][];
            for (int i = 0; i < IDS.length; ++i) {
                if (IDS[i] == 4) {
                    values[i] = new String[1];
                    Object ob = table.getExtData(IDS[i]);
                    if (ob != null) {
                        values[i][0] = ob.toString();
                    }
                    colors[i] = new int[1];
                    colors[i][0] = -1;
                } else {
                    values[i] = table.getData(IDS[i]);
                    colors[i] = table.getDataColor(IDS[i]);
                }
            }
            // The field updates run in order inside one try block, so a bad cell stops the ones
            // after it. For example, a price of "--" throws NumberFormatException, which leaves zd
            // and zdf at their old values. Editing is still enabled and the header is still
            // refreshed.
            post(new Runnable() {

                @Override
                public void run() {
                    try {
                        mStockHQInfo.setStockName(values[STOCK_NAME][0]);
                        mStockHQInfo.setStockCode(values[STOCK_CODE][0]);
                        mStockHQInfo.setPrice(Double.parseDouble(values[STOCK_PRICE][0]));
                        mStockHQInfo.setZd(Double.parseDouble(values[STOCK_ZD][0]));
                        String zdf = values[STOCK_ZDF][0];
                        // The change percent is taken as the text before the percent sign, e.g.
                        // "2.35%" gives 2.35. The null placeholder text leaves zdf unchanged; a
                        // value with no sign makes indexOf return -1, and substring then throws,
                        // which the catch below absorbs.
                        if (zdf != null && !getResources().getString(R.string.price_warning_null)
                                .equals(zdf)) {
                            int k = zdf.indexOf(getResources()
                                    .getString(R.string.price_warning_condition_symbol_percent));
                            String add = zdf.substring(0, k);

                            mStockHQInfo.setZdf(Double.parseDouble(add));
                        }
                    } catch (NumberFormatException | NullPointerException
                            | IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                    // Rows become editable only after a quote has arrived. Until then onForeground
                    // keeps them locked.
                    setEditable(true);
                    // Both arrays are sized from IDS, so this check holds exactly while IDS has
                    // five entries. The raw style values are then mapped to theme colors.
                    if (values.length == 5 && colors.length == 5) {

                        int color_price = colors[STOCK_PRICE_COLOR][0];
                        int color_zd = colors[STOCK_ZD_COLOR][0];
                        int color_zdf = colors[STOCK_ZDF_COLOR][0];
                        color_price = getRealColorValue(color_price);
                        color_zd = getRealColorValue(color_zd);
                        color_zdf = getRealColorValue(color_zdf);
                        mHQContainer.resetHQData(mStockHQInfo, color_price, color_zd, color_zdf);
                        initConditionsData(mStockHQInfo);
                    }
                }
            });
        } else if (data instanceof StuffTextStruct) {

            final String content = ((StuffTextStruct) data).getContent();
            if (content != null && content.length() > 0) {
                post(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getContext(), content, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                });

            }
        }
    }

    private void init() {

        mMainView = (ScrollView) findViewById(R.id.main_view);
        mHQContainer = (PrewarningHangqingContainer) findViewById(R.id.hq_layout);

        mOpenPushTipsLayout = findViewById(R.id.layout_warning_text);
        mOpenPushTipsText = findViewById(R.id.warn_condition_text);
        mGotoSettingBtn = findViewById(R.id.warn_condition_btn);

        mWarnTypeLayout = findViewById(R.id.warn_type_layout);
        mWarnTypeIcon = findViewById(R.id.warn_type_icon);
        mWarnTypeTitle = (TextView) findViewById(R.id.warn_type_title);
        mWarnTypeMenuView = findViewById(R.id.warn_type_menu_view);
        mWarnPushText = (TextView) findViewById(R.id.warn_push_text);
        mWarnSMSText = (TextView) findViewById(R.id.warn_sms_text);

        mYunyingText = (TextView) findViewById(R.id.yunying_text);
        mNotice = (PrewarningCondition) findViewById(R.id.notice);

        // The notice row keeps this fixed name; initTheme sets its type each time the page comes
        // to the front.
        mNotice.setConditionName(getResources().getString(R.string.price_warning_gonggao_tip));
        mPushTip = (TextView) findViewById(R.id.push_tip);
        mPushTipLayout = (LinearLayout) findViewById(R.id.push_tip_layout);

        mConfirmBtn = (Button) findViewById(R.id.btn_confirm);

        mConfirmBtn.setOnClickListener(this);
    }


    public LifecycleOwner lifecycleOwner;

    /**
     * 初始化键盘模式
     *
     * @param editText
     */
    private void initSoftKeyBoard(EditText editText) {
        // Binds the number keyboard to this field and scrolls mMainView. The hide listener holds
        // the field only through a weak reference; if the field has been collected, the listener
        // does nothing.
        IHXKeyboard numberKeyboard = ServiceLocator.getService(InputMethodController.class)
                .bindKeyboard(lifecycleOwner, editText, INumberKeyboard.class, mMainView);
        WeakReference<EditText> editTextWeakReference = new WeakReference<>(editText);
        numberKeyboard.addOnHideListener(inputKeyboard -> {
            if (editTextWeakReference.get() != null) {
                clearInputData(editTextWeakReference.get());
            }
        });
        // When the keyboard opens for a field, the switch of that field's row is turned on. The
        // search stops at the first row whose edit text matches.
        numberKeyboard.addOnShowListener((inputKeyboard, inputElement) -> {
            if (mCondistions != null) {
                for (int i = 0; i < mCondistions.size(); i++) {
                    if (inputElement.equals(mCondistions.get(i).getEditText())) {
                        HXSwitchButton switchButton =
                                (HXSwitchButton) mCondistions.get(i)
                                        .findViewById(R.id.condition_switch);
                        switchButton.setChecked(true);
                        break;
                    }
                }
            }
        });

    }

    /**
     * Runs when the keyboard hides, for the row that owns the field. If the error tip is visible
     * and the input is flagged as wrong, the switch is turned off, the text is cleared and the
     * flag is reset. If the field is empty, only the switch and the flag are reset. Valid,
     * non-empty input leaves the row switched on.
     */
    private void clearInputData(View view) {

        for (int i = 0; i < mCondistions.size(); i++) {
            if (view.equals(mCondistions.get(i).getEditText())) {
                PrewarningCondition condition = mCondistions.get(i);
                if (condition.findViewById(R.id.condition_tip).getVisibility() == View.VISIBLE
                        && condition.isInputDataError()) {
                    HXSwitchButton switchButton =
                            (HXSwitchButton) condition.findViewById(R.id.condition_switch);
                    switchButton.setChecked(false);
                    condition.getEditText().setText("");
                    condition.setInputDataError(false);

                } else if (TextUtils.isEmpty(mCondistions.get(i).getEditText().getText())) {
                    HXSwitchButton switchButton =
                            (HXSwitchButton) condition.findViewById(R.id.condition_switch);
                    switchButton.setChecked(false);
                    condition.setInputDataError(false);
                }
                break;
            }
        }
    }


    /**
     * Rebuilds the condition rows from scratch on every call, so calling it again gives no
     * duplicate rows. The rows come in factory order, which keeps index i in line with the a..f
     * prefixes used when submitting.
     */
    private void initConditions() {

        if (mCondistions == null) {
            mCondistions = new ArrayList<PrewarningCondition>();
        }
        mCondistions.clear();
        if (mCondistionsContainer == null) {
            mCondistionsContainer = (LinearLayout) findViewById(R.id.conditions);
        }
        mCondistionsContainer.removeAllViews();
        PriceConditionFactory priceConditionFactory;

        priceConditionFactory = new PriceConditionFactory(mStockHQInfo.getMarket(), getContext());

        List<PriceConditionFactory.ConditionItem> list =
                priceConditionFactory.getConditions();

        LayoutInflater inflater = LayoutInflater.from(getContext());

        for (int i = 0; i < list.size(); i++) {
            PriceConditionFactory.ConditionItem conditionStruct = list.get(i);

            PrewarningCondition pc =
                    (PrewarningCondition) inflater.inflate(R.layout.component_prewarning_condition,
                            null);
            pc.setConditionName(conditionStruct.getName());
            pc.setConditionUnit(conditionStruct.getUnit());
            pc.setConditionType(conditionStruct.getType());
            pc.setConditionParent(mMainView);
            // Market 17 or 33 gives two decimal places, and any other market, including null,
            // gives three.
            pc.setDecilmalPointPlaces(priceConditionFactory.getDecimalPlaces());

            initSoftKeyBoard(pc.getEditText());
            mCondistions.add(pc);
            mCondistionsContainer
                    .addView(pc, new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The notice row is hidden whenever the price rows are built.
        mNotice.setVisibility(GONE);
    }

    /**
     * Passes the same quote object to every row. The rows therefore share mStockHQInfo rather than
     * each keeping its own copy.
     */
    private void initConditionsData(StockHQInfo stockInfo) {
        for (int i = 0; i < mCondistions.size(); i++) {
            mCondistions.get(i).setStockHQInfo(stockInfo);
        }
    }

    private void goback() {
        EQAction action = new EQBackAction(1);
        MiddlewareProxy.executorAction(action);
    }

    private void addEventListener() {
        mWarnPushText.setOnClickListener(this);
        mWarnSMSText.setOnClickListener(this);
        mGotoSettingBtn.setOnClickListener(this);
    }


    /**
     * Maps a raw style value to a theme color. -1 gives the dark text color and the exact value
     * -16711936 gives green. Every other value, for example 0, gives red.
     */
    private int getRealColorValue(int style) {
        int normalColor;
        if (style == -1) {
            normalColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        } else if (style == -16711936) {
            normalColor = ThemeManager.getColor(getContext(), R.color.new_green);
        } else {
            normalColor = ThemeManager.getColor(getContext(), R.color.new_red);

        }
        return normalColor;
    }

    private void initTheme() {
        // The background is set twice; the later global_bg call is the one that stays.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.setting_background_color));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int white = ThemeManager.getColor(getContext(), R.color.white_FFFFFF);
        int textColorLight = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int blue = ThemeManager.getColor(getContext(), R.color.new_blue);
        int lineColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int newWhite = ThemeManager.getColor(getContext(), R.color.new_while);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mOpenPushTipsText.setTextColor(textColor);
        mGotoSettingBtn.setTextColor(blue);
        mWarnTypeLayout.setBackgroundColor(ThemeManager
                .getColor(getContext(), R.color.stock_price_prewarning_subtitle_bar_color));
        mWarnTypeIcon.setBackgroundColor(blue);
        mWarnTypeTitle.setTextColor(textColor);

        mWarnTypeMenuView.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.stock_warning_type_menu_bg));

        // The highlighted button follows mWarningType, so the choice of alert type survives a
        // theme reload.
        if (mWarningType == WARNING_TYPE_PUSH) {
            mWarnPushText.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.stock_warning_type_menu_selected));
            mWarnPushText.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
            mWarnSMSText.setTextColor(textColorLight);
            mWarnSMSText.setBackgroundResource(R.drawable.transparent);
        } else {
            mWarnSMSText.setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.stock_warning_type_menu_selected));
            mWarnSMSText.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
            mWarnPushText.setTextColor(textColorLight);
            mWarnPushText
                    .setBackgroundResource(R.drawable.transparent);
        }


        mYunyingText.setTextColor(textColorLight);
        mNotice.setConditionType(NOTICE_TYPE);

        mPushTip.setTextColor(textColorLight);

        findViewById(R.id.line7).setBackgroundColor(lineColor);
        findViewById(R.id.line8).setBackgroundColor(lineColor);
        findViewById(R.id.line9).setBackgroundColor(lineColor);
        findViewById(R.id.line10).setBackgroundColor(lineColor);
        findViewById(R.id.line11).setBackgroundColor(lineColor);
        findViewById(R.id.line12).setBackgroundColor(lineColor);
        findViewById(R.id.line13).setBackgroundColor(lineColor);

        findViewById(R.id.hq_layout).setBackgroundColor(white);
        // The conditions container is null until initConditions first runs, so it is the only view
        // here with a null check.
        if (mCondistionsContainer != null) {
            mCondistionsContainer.setBackgroundColor(white);
        }
        mConfirmBtn.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.ths_login_clickable_background));
        mConfirmBtn.setTextColor(newWhite);
    }

    /**
     * Does nothing until mCondistions is built; onForeground calls this, so parseRuntimeParam
     * should run before the page comes to the foreground.
     */
    private void setEditable(boolean editable) {
        if (mCondistions == null) {
            return;
        }
        for (int i = 0; i < mCondistions.size(); i++) {
            mCondistions.get(i).setConditionContentEditable(editable);
        }
    }


    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    private void showYunyingData() {
        mYunyingText.setVisibility(GONE);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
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
     * Every click, including the two type buttons and the settings button, first requires a
     * logged-in user and otherwise shows the login dialog. Each type button acts only when it is
     * not already selected, so a repeated tap does nothing.
     */
    @Override
    public void onClick(View v) {
        if (!checkUserIsLLogin()) {
            createLoginDialog();
            return;
        }
        if (v == mWarnPushText) {
            if (mWarningType == WARNING_TYPE_SMS) {
                mWarningType = WARNING_TYPE_PUSH;
                mWarnPushText
                        .setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                                R.drawable.stock_warning_type_menu_selected));
                mWarnPushText.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
                mWarnSMSText.setTextColor(ThemeManager
                        .getColor(getContext(), R.color.text_light_color));
                mWarnSMSText.setBackgroundResource(R.drawable.transparent);
                mPushTipLayout.setVisibility(VISIBLE);
            }
        } else if (v == mWarnSMSText) {

            if (mWarningType == WARNING_TYPE_PUSH) {
                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                String phoneNumber = null;
                if (userInfo != null) {
                    phoneNumber = userInfo.getMobile();
                }
                //未绑定手机号时跳转绑定页面
                if (phoneNumber == null || "".equals(phoneNumber)) {
                    gotoBindMobilePage();
                    return;
                }
                mWarningType = WARNING_TYPE_SMS;
                mWarnPushText
                        .setTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
                mWarnPushText
                        .setBackgroundResource(R.drawable.transparent);
                mWarnSMSText.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
                mWarnSMSText.setBackgroundResource(
                        ThemeManager.getDrawableRes(getContext(),
                                R.drawable.stock_warning_type_menu_selected));
                mPushTipLayout.setVisibility(GONE);
            }
        } else if (v == mGotoSettingBtn) {
            // Opens the system settings page for the fixed package string, where the user can turn
            // notifications on.
            String packge = "com.evtanix.plat.android.JianghaiSecurity";
            AppInstallUtil.gotoAppSetting(packge);
        } else if (v == mConfirmBtn) {
            if (!checkUserIsLLogin()) {
                EQAction gotoLoginAction = new EQGotoActivityAction(
                        1,
                        0, false);
                MiddlewareProxy.executorAction(gotoLoginAction);
                return;
            }
            // Without notification permission (op 11) only a toast is shown, and nothing is
            // submitted.
            boolean isOp = HexinUtils.checkOp(getContext(), 11);// 检查通知权限
            if (!isOp) {
                ToastUtil.makeToast(getContext(),
                        String.format(
                                getResources()
                                        .getString(R.string.price_warning_no_notification_acess),
                                getResources().getString(R.string.title_name_qs)),
                        4000, 4)
                        .show();
            } else {
                checkInputConditionsAndSendRequest();
            }
        }
    }

    /**
     * A user counts as logged in only when user info exists and neither isMtUser nor the relogin
     * flag is set.
     */
    private boolean checkUserIsLLogin() {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null || userInfo.isMtUser()
                || HexinApplication.getHxApplication().isPayforRelogin()) {
            return false;
        }
        return true;
    }

    /**
     * Builds the alert string from the checked rows. For example, rows 0 and 2 checked with
     * "10.50" and "3" give "a,10.50|c,3|", and the last bar is cut off later. A checked row with
     * null content aborts silently if its field has text, and is skipped if its field is empty. If
     * nothing is checked, the page goes back.
     */
    private void checkInputConditionsAndSendRequest() {
        //没有初始化
        if (mStockHQInfo == null || mStockHQInfo.getStockName() == null
                || mStockHQInfo.getStockCode() == null) {
            goback();
            return;
        }
        StringBuffer yueService = new StringBuffer();

        StringBuilder request = new StringBuilder();
        // One prefix per row index, in the factory order of price rise, price drop, day rise, day
        // drop, five-minute rise and five-minute drop. The two five-minute rows carry an extra
        // "5," field.
        String[] parmas =
                new String[]{"a,", "b,", "c,", "d,", "e,5,", "f,5,"};
        for (int i = 0; i < mCondistions.size(); i++) {
            PrewarningCondition condition = mCondistions.get(i);

            if (condition.isButtonChecked()) {

                String content = condition.getConditionContent();
                //没有获取到正确的条件过滤掉
                if (content != null) {
                    request.append(parmas[i]);
                    request.append(content);
                    request.append("|");
                } else {
                    if (!TextUtils.isEmpty(condition.getEditTextString())) {
                        return;
                    }

                }
            }
        }
        // A checked notice row adds a bare "g" with no value.
        if (mNotice.isButtonChecked()) {
            request.append("g");
            request.append("|");
        }
        // url is the string without its final bar, and that is the version sent. The untrimmed
        // text is only used to test whether anything was checked.
        String url = null;
        if (request.length() > 0) {
            url = request.substring(0, request.length() - 1);
        }
        String arr0 = request.toString();
        if (arr0 != null && !"".equals(arr0)) {
            String userName = "";
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            //从中间件中获取uerId
            if (userInfo != null && mStockHQInfo != null) {
                if (userInfo.getUserId() != null) {
                    userName = userInfo.getUserId().trim();
                }
                String code = mStockHQInfo.getStockCode();
                String name = mStockHQInfo.getStockName();
                String userAccount = userInfo.getUserName();

                String userid = "";
                String account = "";
                // If encoding the user id or account fails, the submit is dropped after printing
                // the error.
                try {
                    userid = NetworkUtils2.encode(userName);
                    account = NetworkUtils2.encode(
                            userAccount);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // The resulting query looks like
                // account=...&userid=...&stockcode=123456&stockname=...&arr0=a,10.50. The name and
                // the already-encoded account are URL-encoded here, while the code and the alert
                // string are appended raw.
                if (url != null && url.length() > 0) {
                    try {
                        yueService
                                .append("account=")
                                .append(URLEncoder.encode(account.trim(), "UTF-8"));
                        yueService.append("&userid=").append(userid);
                        yueService.append("&stockcode=").append(code);
                        yueService
                                .append("&stockname=")
                                .append(URLEncoder.encode(name, "UTF-8"));
                        yueService.append("&arr0=").append(url);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (yueService.length() == 0) {
                    return;
                }

                // When push is chosen but the saved push switch (default true) is off, a dialog
                // offers to turn push on and nothing is sent. The user has to confirm the alert
                // again after enabling it. SMS always adds its flags.
                switch (mWarningType) {
                    case WARNING_TYPE_PUSH:
                        // 查看推送开关是否open
                        boolean isPushOpen = SharedPrefUtils.getBoolean(getContext(),
                                "push_setting.dat",
                                "open_push", true);
                        if (isPushOpen) {
                            yueService.append("&pushwarning=1&smswarning=0");
                        } else {
                            // 推送开关未开启，并弹出对话框提示
                            final Dialog dialog = DialogFactory.createSimpleDialog(getContext(), "提示",
                                    "您尚未开启推送提醒功能",
                                    "立即开启");
                            Button confirmBtn = ((Button) dialog.findViewById(R.id.ok_btn));
                            confirmBtn.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View arg0) {
                                    SharedPrefUtils.saveBoolean(
                                            getContext(),
                                            "push_setting.dat",
                                            "open_push", true);
                                    PushConnect.getInstance().openPush();
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            dialog.show();
                            return;
                        }
                        break;
                    case WARNING_TYPE_SMS:
                        yueService.append("&pushwarning=0&smswarning=1");
                        break;
                    default:
                        return;
                }
                // Each submit creates a fresh client, because a client unregisters itself after
                // its first reply.
                yueService.append("&iswebapp=1");
                tmAddConditionWorkClient = new AddConditionNetWorkClinet(yueService.toString());
                tmAddConditionWorkClient.request();
            }
        } else {
            goback();
        }
    }

    /**
     * gotoBindMobilePage:(跳转到绑定手机号页面). <br/>
     */
    private void gotoBindMobilePage() {
        EQAction action = new EQGotoFrameAction(0,
                2804);
        EQGotoParam gotoParam = new EQGotoParam(19, null);
        String hexin_v = getContext().getResources().getString(R.string.zone_url_bindMobile);
        gotoParam.setValue(CommonBrowserLayout.createCommonBrowserEnity(
                getContext().getResources().getString(R.string.mobile_bind_title), hexin_v, "no"));
        action.setParam(gotoParam);
        MiddlewareProxy.executorAction(action);
    }

    //创建去登陆对话框
    private void createLoginDialog() {
        String okString = getResources().getString(R.string.btn_signin_str);
        String cancelString = getResources().getString(R.string.button_cancel);
        String titleString = getResources().getString(R.string.notice);
        String messageString = getResources().getString(R.string.price_warning_notice6);
        HexinDialog hexinDialog = DialogFactory.createTwoBtnDialog(getContext(),
                titleString, (CharSequence) messageString, cancelString, okString);

        View okBtn = hexinDialog.findViewById(R.id.ok_btn);
        final Dialog dialog = hexinDialog;
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                EQAction gotoLoginPage = new EQGotoActivityAction(1, 0, false);
                MiddlewareProxy.executorAction(gotoLoginPage);
            }
        });

        View cancelBtn = hexinDialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        hexinDialog.show();
    }

    /**
     * 按市场给出可设的预警条件: 股价涨到/跌到(价格), 日涨幅/跌幅超, 5分钟涨幅/跌幅超(百分比),
     * 顺序与请求前缀 a..f 一致; 沪深A股(17, 33)价格保留两位小数, 其他市场三位.
     */
    public static class PriceConditionFactory {
        private final String market;
        private final Context context;

        public PriceConditionFactory(String market, Context context) {
            this.market = market;
            this.context = context;
        }

        public int getDecimalPlaces() {
            if (String.valueOf(17).equals(market) || String.valueOf(33).equals(market)) {
                return PrewarningCondition.TOW_PLACES;
            }
            return PrewarningCondition.THREE_PLACES;
        }

        /**
         * The price rows use the yuan unit, and the percent rows use the same percent resource
         * that receive uses to cut the change percent out of the quote text. A new list is built
         * on each call.
         */
        public List<ConditionItem> getConditions() {
            String yuan = context.getString(R.string.prewarning_unit_yuan);
            String percent = context.getString(R.string.price_warning_condition_symbol_percent);
            List<ConditionItem> list = new ArrayList<ConditionItem>();
            list.add(new ConditionItem(context.getString(R.string.prewarning_condition_price_rise), yuan,
                    PrewarningCondition.PRICE_RASE_TYPE));
            list.add(new ConditionItem(context.getString(R.string.prewarning_condition_price_drop), yuan,
                    PrewarningCondition.PRICE_DROP_TYPE));
            list.add(new ConditionItem(context.getString(R.string.prewarning_condition_day_rise), percent,
                    PrewarningCondition.DAY_RASE_TYPE));
            list.add(new ConditionItem(context.getString(R.string.prewarning_condition_day_drop), percent,
                    PrewarningCondition.DAY_DROP_TYPE));
            list.add(new ConditionItem(context.getString(R.string.prewarning_condition_5min_rise), percent,
                    PrewarningCondition.FIVE_MINUTE_RASE_TYPE));
            list.add(new ConditionItem(context.getString(R.string.prewarning_condition_5min_drop), percent,
                    PrewarningCondition.FIVE_MINUTE_DROP_TYPE));
            return list;
        }

        /**
         * Immutable description of one row: the shown name, the unit label, and the
         * PrewarningCondition type passed to setConditionType.
         */
        public static class ConditionItem {
            private final String name;
            private final String unit;
            private final int type;

            public ConditionItem(String name, String unit, int type) {
                this.name = name;
                this.unit = unit;
                this.type = type;
            }

            public String getName() {
                return name;
            }

            public String getUnit() {
                return unit;
            }

            public int getType() {
                return type;
            }
        }
    }
}
