/*
 * Shows a fund account's holdings and profit/loss on a page, using a cached data model first and a
 * network request when the cache helper reports it expired. On foreground the page reads the fund
 * account, loads and shows any cached model, and may send a request that shows a waiting dialog
 * and arms a 10-second timeout message on mHandler. receive decodes and parses the reply, cancels
 * the timeout, posts the UI update and saves the model under the account. A title-bar button opens
 * a popup offering delete, help and a sync that requests regardless of the cache. Back handling is
 * consumed on page 2251 while synced accounts exist.
 */
package com.evtanix.android.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.HXProgressDialog;
import com.evtanix.android.view.TitleBar;
import com.evtanix.android.view.chicang.DataRatioModel;
import com.evtanix.android.view.chicang.DayRatioModel;
import com.evtanix.android.view.chicang.MytradeCaptialFundFrameLayout;
import com.evtanix.android.view.chicang.TotalRatioModel;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DESCrypt;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.plat.android.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountUtil2;
import unnamed.DataReceiver;
import unnamed.DataRatioCache;
import unnamed.IfundYkData;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StatUtils;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

public class MyTradeFundCapticalPage extends MytradeCaptialFundFrameLayout implements ComponentContainer, Component,
        DataReceiver, TitleBar.TitleBarListener
{

    public static final String TAG = "MyTradeFundCapticalPage";

    public static final String FUND_IMG_FLAG = "ifund";

    /**
     * The one settings popup; showSheZhiPopWindow replaces it, and the item clicks, touch listener
     * and background callback dismiss it.
     */
    public PopupWindow mPop;

    /**
     * Timeout in milliseconds (10 * 1000 = 10000) after which a pending request is treated as
     * failed.
     */
    public static final int DELT_REQUEST_TIME = 10 * 1000;

    public static final int WHAT_REQUEST_SHOW_DIALOG = 0;

    public static final int WHAT_REQUEST_ERROR_DISMISS_DIALOG = 1;

    public static final int WHAT_REQUEST_SUCCESS_DISMISS_DIALOG = 2;

    /**
     * Compared with the reply's ov_retcode field; any other code shows ov_retmsg as a toast and
     * yields no model.
     */
    public static final String CODE_SUCCESS = "0000";

    public MyTradeCapitalYK capitalYKView;

    /**
     * Created lazily by the WHAT_REQUEST_SHOW_DIALOG message and set back to null whenever it is
     * dismissed, so the next show builds a new one.
     */
    public HXProgressDialog waitingDialog;

    /**
     * Counts timeouts since the last successful reply; the failure dialog is shown only when it
     * becomes 1, and a success resets it to 0.
     */
    public volatile int mRequestYkFailCount = 0;

    /**
     * Cache helper that stores and loads models by fund account and decides through isModelExpired
     * whether a request is needed.
     */
    public DataRatioCache mFundHelper;

    /**
     * Cache key for saveCached and loadCached; refreshed in onForeground before requestData runs.
     */
    public String mFundAccount;

    public MyTradeFundCaptial captialView;

    public CapitalFundListTable stockListTable;

    public Context mContext;

    public MyTradeFundCapticalPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.mContext = context;
        mFundHelper = new DataRatioCache();
    }

    public MyTradeFundCapticalPage(Context context)
    {
        super(context);
        this.mContext = context;
        mFundHelper = new DataRatioCache();
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        // init must run before initTheme, because initTheme calls capitalYKView and captialView,
        // which init looks up.
        init();
        initTheme();
    }

    private void init()
    {
        // The three child views are found by id, so this works only after inflation has completed.
        capitalYKView = (MyTradeCapitalYK) findViewById(R.id.my_trade_captial_yk);
        capitalYKView.notifyHiddleByAccountShowTime(true);
        capitalYKView.updateIsSurportYKFX(false);
        capitalYKView.notifyYkDefalutUI();

        captialView = (MyTradeFundCaptial) findViewById(R.id.my_trade_fund_captial);
        stockListTable = (CapitalFundListTable) findViewById(R.id.listtable);
        // Focus is requested so that onKeyDown receives the back key.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
    }

    @Override
    public void initTheme()
    {
        super.initTheme();
        int backGroud = ThemeManager.getColor(mContext, R.color.global_bg);
        this.setBackgroundColor(backGroud);
        // Clears both summary views on each theme pass; data reappears only when a model is shown
        // again.
        capitalYKView.clearUIData();
        captialView.clearUIData();

        capitalYKView.initTheme();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0)
    {
    }

    @Override
    public void onActivity()
    {
        // do nothing, 无需刷新
    }

    /**
     * 获取titlebar 信息
     */
    @Override
    public TitleStruct getTitleStruct()
    {
        // Only the right-hand settings button is supplied; the title bar supplies everything else.
        TitleStruct title = new TitleStruct();
        title.setRightView(getRightSheZhiView());
        return title;
    }

    // 设置view
    private View getRightSheZhiView()
    {
        // Builds the settings button sized like a title-bar item; each click logs the event and
        // opens the popup anchored under the button.
        Context context = getContext();
        ImageView shezhiView = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_width),
                context.getResources().getDimensionPixelSize(R.dimen.titlebar_left_height));
        shezhiView.setLayoutParams(params);
        shezhiView.setBackgroundResource(ThemeManager.getDrawableRes(context, R.drawable.titlebar_item_bg));
        shezhiView.setImageResource(ThemeManager.getDrawableRes(context, R.drawable.tradecaptial_more));
        shezhiView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StatUtils.logCurrentPageEvent("shezhi");
                // 创建PopWindow
                showSheZhiPopWindow(v);
            }
        });
        return shezhiView;
    }

    /**
     * 创建设置操作弹出视图
     */
    private View createSheZhiOperateView()
    {
        // Inflates a fresh menu each time the popup opens and wires three items: delete asks
        // captialView to delete the account, help opens a browser frame whose title and address
        // come from string resources, and sync calls forcibleRequst, which skips the cache check.
        // Icons, texts, divider and background are taken from the current theme.
        View operationLayout = null;
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        operationLayout = mInflater.inflate(R.layout.view_chicang_titlebar_shezhi, null);

        View delete = operationLayout.findViewById(R.id.chicangshezhi_delete);
        delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StatUtils.logCurrentPageEvent("wodezichan.jijinshezhi.shanchu");
                // The popup is dismissed only after the delete call returns.
                captialView.deleteAccount();

                if (mPop != null)
                {
                    mPop.dismiss();
                }
            }
        });

        View help = operationLayout.findViewById(R.id.chicangshezhi_help);
        help.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPop != null)
                {
                    mPop.dismiss();
                }
                StatUtils.logCurrentPageEvent("wodezichan.jijinshezhi.bangzhu");
                EQAction action = new EQGotoFrameAction(1, 2804);
                String url = getResources().getString(R.string.weituo_mycapital_help);
                String title = getResources().getString(R.string.weituo_help);
                action.setParam(new EQGotoParam(19,
                        CommonBrowserLayout
                                .createCommonBrowserEnity(title, url)));
                MiddlewareProxy.executorAction(action);
            }
        });

        View sync = operationLayout.findViewById(R.id.chicangshezhi_tongbu);
        sync.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPop != null)
                {
                    mPop.dismiss();
                }
                StatUtils.logCurrentPageEvent("wodezichan.jijinshezhi.tongbu");

                // 暴力请求
                forcibleRequst();
            }
        });

        // 设置图标的颜色和文本的颜色：
        ImageView deleteImg = (ImageView) delete.findViewById(R.id.delete_img);
        deleteImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_shanchu_icon));

        ImageView helpImg = (ImageView) help.findViewById(R.id.help_img);
        helpImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_help_icon));

        ImageView tongbuImg = (ImageView) sync.findViewById(R.id.tongbu_img);
        tongbuImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_tongbu_icon));

        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // 设置文本颜色：
        TextView helpTx = (TextView) help.findViewById(R.id.help_text);
        helpTx.setText(getResources().getString(R.string.weituo_help));
        helpTx.setTextColor(textColor);

        TextView deleteTx = (TextView) delete.findViewById(R.id.delete_text);
        deleteTx.setText(getResources().getString(R.string.price_warning_delete));
        deleteTx.setTextColor(textColor);

        TextView tongbuTx = (TextView) sync.findViewById(R.id.tongbu_text);
        tongbuTx.setText(getResources().getString(R.string.third_sync_selfcode_button));
        tongbuTx.setTextColor(textColor);

        // 分割线颜色的设置
        int divideColor = ThemeManager.getColor(getContext(), R.color.wd_divider);
        View divideHelpAndDelete = operationLayout.findViewById(R.id.divider0);
        divideHelpAndDelete.setBackgroundColor(divideColor);

        View divideSyncAndHelp = operationLayout.findViewById(R.id.divider1);
        divideSyncAndHelp.setBackgroundColor(divideColor);

        // 背景图的设置
        operationLayout.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.poup_bg_arrow_up));

        return operationLayout;
    }

    /**
     * 在锚点视图下方弹出设置菜单，已显示时不重复弹出
     */
    private void showSheZhiPopWindow(View anchor)
    {
        // An already visible popup is kept, so repeated clicks never stack popups.
        PopupWindow currentPop = this.mPop;
        if (currentPop != null && currentPop.isShowing())
        {
            return;
        }
        View contentView = createSheZhiOperateView();
        this.mPop = new PopupWindow(contentView,
                getResources().getDimensionPixelSize(R.dimen.fenshi_bottom_xiadan_poup_width),
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A background drawable, even one wrapping a null bitmap, is set so that touches outside
        // the popup dismiss it together with setOutsideTouchable.
        this.mPop.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        this.mPop.setOutsideTouchable(true);
        this.mPop.setAnimationStyle(android.R.style.Animation_Dialog);
        this.mPop.setFocusable(true);
        this.mPop.setTouchable(true);
        try
        {
            // showAsDropDown throws BadTokenException when the anchor's window is not attached; it
            // is caught and printed, and nothing is shown.
            this.mPop.showAsDropDown(anchor, 0, 0);
            // Touches that no menu item consumes reach this listener on the root view and close
            // the popup.
            this.mPop.getContentView().setOnTouchListener(new OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    if (mPop != null)
                    {
                        mPop.dismiss();
                    }
                    return true;
                }
            });
        }
        catch (WindowManager.BadTokenException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns true, after backing up sync info, only when the current page id is 2251 and at least
     * one synced account exists; callers treat true as the back event being handled.
     */
    private boolean isHasDealMyTradeCaptialBack()
    {
        // 当前为持仓页面且存在帐号时，清除帐号缓存并消费返回事件
        if (MiddlewareProxy.getCurrentPageId() == 2251)
        {
            if (AccountUtil2.listSyncedAccounts().size() >= 1)
            {
                AccountUtil2.backupSyncInfo();
                return true;
            }
        }
        return false;
    }

    // 点击back事件
    @Override
    public boolean onBackAction()
    {
        // 统计操作
        StatUtils.logTitleBarEvent("fanhui");

        // onBackAction always reports the event as handled; it pops the frame with EQBackAction
        // only when the sync-info check did not take the event.
        if (!isHasDealMyTradeCaptialBack())
        {
            MiddlewareProxy.executorAction(new EQBackAction(1));
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The hardware back key is consumed under the same condition as the title-bar back;
        // otherwise default key handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && isHasDealMyTradeCaptialBack())
        {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 回收
     */
    @Override
    public void onRemove()
    {
        // Pending timeout and success messages are dropped so that neither the failure dialog nor
        // the fail counter reacts after the page is removed; a queued show message is left.
        mHandler.removeMessages(WHAT_REQUEST_ERROR_DISMISS_DIALOG);
        mHandler.removeMessages(WHAT_REQUEST_SUCCESS_DISMISS_DIALOG);
    }

    @Override
    public void onComponentContainerRemove()
    {
    }

    // 解锁
    @Override
    public void unlock()
    {
    }

    @Override
    public void onComponentContainerBackground()
    {
        // The popup is closed when the container goes to the background; the waiting dialog is
        // handled in onBackground.
        dissMissPoup(mPop);
    }

    @Override
    public void onForeground()
    {
        // Registers this page as the title bar's back listener so that onBackAction is called.
        if (MiddlewareProxy.getTitleBar() != null)
        {
            MiddlewareProxy.getTitleBar().setBackListener(this);
        }
        // Any pending focus runnable is removed first so that repeated foregrounding leaves only
        // one queued 300 ms request.
        removeCallbacks(mGoTopRunnable);
        postDelayed(mGoTopRunnable, 300L);
        // mFundAccount must be set before requestData, because loadCached and, later, saveCached
        // key on it.
        mFundAccount = AccountUtil2.getIfundAccount();
        requestData();
    }

    /**
     * 后台
     */
    @Override
    public void onBackground()
    {
        // Dismisses the waiting dialog and drops it so that a later show creates a new one; the
        // pending timeout message still fires.
        if (waitingDialog != null && waitingDialog.isShowing())
        {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    /**
     * 锁屏
     */
    @Override
    public void lock()
    {
    }

    @Override
    public void request()
    {
    }

    /**
     * Re-requests focus after the page comes to the foreground so back-key events reach onKeyDown.
     */
    public Runnable mGoTopRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            setFocusableInTouchMode(true);
            setFocusable(true);
            requestFocus();
        }
    };

    @Override
    public int OnNotifyProcess(String tag)
    {
        return 0;
    }

    @Override
    public void onComponentContainerForeground()
    {
    }

    /**
     * The parameter shadows the field, so only the popup passed in is checked and dismissed.
     */
    private void dissMissPoup(PopupWindow mPop)
    {
        if (mPop != null && mPop.isShowing())
        {
            mPop.dismiss();
        }
    }

    @Override
    public boolean getBottomVisiable()
    {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0)
    {
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0)
    {
        return false;
    }

    /**
     * The cached model, if any, is drawn first; the request is sent only when isModelExpired says
     * the cache (possibly null) is stale.
     */
    private void requestData()
    {
        // 加载缓存，有则更新界面
        DataRatioModel model = loadCached();
        // 不符合请求条件时
        if (!mFundHelper.isModelExpired(model))
        {
            return;
        }
        String content = getRequestText();
        // The waiting dialog and the 10-second timeout are set up before the network check, so
        // when offline the toast appears, the timeout still fires and the failure dialog follows.
        mHandler.sendEmptyMessage(WHAT_REQUEST_SHOW_DIALOG); // 弹出请求Waitting
        dismissRequestErrorDialog(); // 发送10s后失败的消息
        if (!HXNetworkManager.isNetworkConnected())
        {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.network_not_avaliable),
                    2000, 3).show();
        }
        else
        {
            // getRequestText always contains the Host and flag lines, so this check does not block
            // the request.
            if (!TextUtils.isEmpty(content))
            {
                // getInstanceId registers this page on each send; receive unregisters it after
                // handling the reply.
                MiddlewareProxy.request(4217, 1101, getInstanceId(),
                        content, true, true, true);
            }
        }
    }

    /**
     * Same steps as requestData without the cache load and expiry check, so sync and the failure
     * dialog's refresh button always try to fetch.
     */
    private void forcibleRequst()
    {
        String content = getRequestText();
        mHandler.sendEmptyMessage(WHAT_REQUEST_SHOW_DIALOG);
        dismissRequestErrorDialog(); // 发送10s后失败的消息
        if (!HXNetworkManager.isNetworkConnected())
        {
            ToastUtil.makeText(getContext(), getResources().getString(R.string.network_not_avaliable),
                    2000, 3).show();
        }
        else
        {
            if (!TextUtils.isEmpty(content))
            {
                MiddlewareProxy.request(4217, 1101, getInstanceId(),
                        content, true, true, true);
            }
        }
    }

    /**
     * Builds a three-line request body: a Host line, a Url line whose value is a query string with
     * each parameter encoded by getBase64Value, and a flag line; nbzjzh and id are sent empty. A
     * null account or user id becomes an empty value.
     */
    private String getRequestText()
    {
        StringBuffer buffer = new StringBuffer();
        String custid = AccountUtil2.getIfundAccount();
        buffer.append("Host=ajj_zcxx").append("\n")
                .append("Url=")
                .append("func=").append(getBase64Value("fund_book")) // 固定写死
                .append("&item=").append(getBase64Value("incomeDetail")) // 固定写死
                .append("&page=").append(getBase64Value("fund")) // 固定写死
                .append("&custid=").append(getBase64Value(custid))// 客户号
                .append("&userid=").append(
                        getBase64Value(MiddlewareProxy.getUserId()))
                .append("&nbzjzh=&id=").append("")// 固定为空
                .append("\n")
                .append("flag=post");

        return buffer.toString();
    }

    /**
     * Encodes the string's bytes, in the platform default charset, with DESCrypt.encode; null
     * gives an empty string instead of throwing.
     */
    private String getBase64Value(String value)
    {
        String str = "";
        if (value != null)
        {
            byte[] b = value.getBytes();
            str = DESCrypt.encode(b);
        }
        return str;
    }

    /**
     * 转化时间
     */
    private String parseDatetime(String time)
    {
        // Null or empty input is returned unchanged.
        if (null == time || "".equals(time))
        {
            return time;
        }
        String result = time;
        try
        {
            // 目标格式设置
            final SimpleDateFormat sdf = new SimpleDateFormat("M月dd日", Locale.getDefault());
            // 源格式设置
            SimpleDateFormat simpleDateFormat = (SimpleDateFormat) sdf.clone();
            // The clone keeps the formatter's locale and only swaps the pattern, so one instance
            // parses yyyyMMdd and the other prints M月dd日; month 01 with day 05 prints as 1月05日.
            simpleDateFormat.applyPattern("yyyyMMdd");

            Date date = simpleDateFormat.parse(time);
            // 数据转换
            result = sdf.format(date);
        }
        catch (Exception e)
        {
            // On a parse failure the original string is returned as is.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 更新视图
     */
    private void updateIfundAccountDetailValue(final DataRatioModel dataRatioModel)
    {
        // A null model, which a failed or rejected reply produces, clears all three views.
        if (dataRatioModel == null)
        {
            capitalYKView.clearUIData();
            captialView.clearUIData();
            stockListTable.clearData();
        }
        else
        {
            TotalRatioModel totalRatioModel = dataRatioModel.getTotalRatioModel();

            // The account header is refreshed whenever a model exists, with the name from
            // getFundAccountName.
            capitalYKView.updateAccountInfo(getContext().getString(R.string.trade_captial_fund_name), FUND_IMG_FLAG,
                    getFundAccountName());
            if (totalRatioModel != null)
            {
                // The day ratio is a fraction turned into a percent string by parseToPercentValue.
                capitalYKView.notifySetJRYKData(totalRatioModel.getNd_profit_lossmount(),
                        parseToPercentValue(totalRatioModel.getDayprofitratio()));
                capitalYKView.notifyIfundAccountTime(parseDatetime(totalRatioModel.getHoldshare_date()));
                captialView.notifySetData(totalRatioModel.getNd_holdshare_totalamount(),
                        totalRatioModel.getPureincome_total(), parseDatetime(totalRatioModel.getHoldshare_date()));
            }
            else
            {
                // Without a total section only the day profit shows placeholders; the date and
                // captialView keep whatever they last showed.
                capitalYKView.notifySetJRYKData("--", "--");
            }
            if (dataRatioModel.getDayRatioModelList() != null)
            {
                stockListTable.notifySetData(dataRatioModel.getDayRatioModelList());
            }
            else
            {
                stockListTable.clearData();
            }
        }
    }

    /**
     * 延迟10s等待
     */
    private void dismissRequestErrorDialog()
    {
        // Any earlier timeout is removed first so that only the latest request's 10-second
        // deadline is pending.
        mHandler.removeMessages(WHAT_REQUEST_ERROR_DISMISS_DIALOG);
        Message msg = mHandler.obtainMessage();
        msg.what = WHAT_REQUEST_ERROR_DISMISS_DIALOG;
        mHandler.sendMessageDelayed(msg, DELT_REQUEST_TIME);
    }

    private void dismissRequestSuccessDialog()
    {
        // Cancels the pending timeout before posting success, so a reply within 10 seconds never
        // raises the failure dialog.
        mHandler.removeMessages(WHAT_REQUEST_ERROR_DISMISS_DIALOG);
        mHandler.sendEmptyMessage(WHAT_REQUEST_SUCCESS_DISMISS_DIALOG);
    }

    /**
     * Handles the three request states on the thread that created the page. Success and timeout
     * both dismiss the waiting dialog, and the dismiss is wrapped in a try because the dialog's
     * window may already be gone. Timeout also raises the fail count.
     */
    public Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case WHAT_REQUEST_SUCCESS_DISMISS_DIALOG:
                    mRequestYkFailCount = 0;
                    try
                    {
                        if (waitingDialog != null && waitingDialog.isShowing())
                        {
                            waitingDialog.dismiss();
                            waitingDialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    break;
                case WHAT_REQUEST_ERROR_DISMISS_DIALOG:
                    mRequestYkFailCount++;
                    try
                    {
                        if (waitingDialog != null && waitingDialog.isShowing())
                        {
                            waitingDialog.dismiss();
                            waitingDialog = null;
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    // Only the first timeout in a row opens the failure dialog; further timeouts
                    // without a success in between just keep counting.
                    if (mRequestYkFailCount == 1)
                    {
                        showGetYkInfoFailDialog();
                    }

                    break;
                case WHAT_REQUEST_SHOW_DIALOG:
                    // Reuses an existing hidden dialog instead of creating a second one.
                    if (waitingDialog == null)
                    {
                        waitingDialog = new HXProgressDialog(getContext(), R.style.HXNoMessageDialogStyle);
                        waitingDialog.show();
                    }
                    else
                    {
                        if (waitingDialog != null && !waitingDialog.isShowing())
                        {
                            waitingDialog.show();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The refresh button calls forcibleRequst, so it always shows the spinner and sends when
     * online.
     */
    private void showGetYkInfoFailDialog()
    {
        // 获取持仓失败信息框
        String titleText = getResources().getString(R.string.ifund_yk_info_fail_dialog_title);
        // Two-button dialog: cancel only closes it, while refresh closes it and sends again
        // without the cache check.
        String contentText = getResources().getString(R.string.ifund_yk_info_fail_dialog_content);
        String cancle = getResources().getString(R.string.button_cancel);
        String refrese = getResources().getString(R.string.zt_analysis_refresh_text);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), titleText, (CharSequence) contentText,
                cancle, refrese);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // 重新请求
                forcibleRequst();
            }
        });

        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Registers this page on every call; when the registry is full the exception is printed and -1
     * is used as the instance id.
     */
    private int getInstanceId()
    {
        int instanceId = -1;
        try
        {
            instanceId = InstanceRegistry.register(this);
        }
        catch (QueueFullException e)
        {
            e.printStackTrace();
        }

        return instanceId;
    }

    /**
     * Handles a reply: cancels the timeout and dismisses the waiting dialog first, so even a reply
     * that fails to decode counts as success and resets the fail count. The buffer is
     * base64-decoded and parsed; the view update is posted to the UI queue while the model, null
     * included, is saved to the cache on the calling thread. Decode errors are printed and leave
     * the UI unchanged.
     */
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct)
    {
        dismissRequestSuccessDialog(); // 请求成功处置
        final DataRatioModel model;
        if (stuffBaseStruct instanceof StuffResourceStruct)
        {
            StuffResourceStruct stuffTableStruct = (StuffResourceStruct) stuffBaseStruct;
            String content = new String(stuffTableStruct.getBuffer());
            try
            {
                String json = new String(DESCrypt.base64Decode(content));
                if (!TextUtils.isEmpty(json))
                {
                    model = parseJsonObject(json);
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateIfundAccountDetailValue(model);
                        }
                    });
                    saveCached(model);
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        // 注销
        InstanceRegistry.unregister(this);
    }

    /**
     * Returns the customer name saved for the current fund account, or an empty string when no
     * saved data or no name exists.
     */
    private String getFundAccountName()
    {
        String fundAccountName = "";
        IfundYkData ifundYkData = AccountUtil2.getSavedYkData(AccountUtil2.getIfundAccount());
        if (ifundYkData != null)
        {
            fundAccountName = ifundYkData.custName;
            if (fundAccountName == null)
            {
                fundAccountName = "";
            }
        }
        return fundAccountName;
    }

    /**
     * 保存缓存
     * 
     * @param model DataRatioModel
     */
    private void saveCached(DataRatioModel model)
    {
        // Saved under mFundAccount as last set in onForeground, not the account read again in
        // getRequestText.
        mFundHelper.saveModel(model, mFundAccount);
    }

    // 加载缓存
    private DataRatioModel loadCached()
    {
        // Has a side effect: a non-null cached model is drawn at once, before requestData decides
        // whether to fetch.
        DataRatioModel model = mFundHelper.loadModel(mFundAccount);
        if (model != null)
        {
            updateIfundAccountDetailValue(model);
        }
        return model;
    }

    /**
     * Builds a model only for ov_retcode 0000: the first totalratio element becomes the total
     * section and every dayratio element, in order, becomes a table row. A rejected code toasts
     * ov_retmsg and returns null. A JSONException after the model is created returns what was
     * filled in so far.
     */
    private DataRatioModel parseJsonObject(String content)
    {
        if (content == null || "".equals(content))
        {
            return null;
        }
        DataRatioModel dataRatioModel = null;
        try
        {
            JSONObject jsonObject = new JSONObject(content);
            String retcode = jsonObject.optString("ov_retcode");
            String retmsg = jsonObject.optString("ov_retmsg");
            if (CODE_SUCCESS.equals(retcode))
            {
                dataRatioModel = new DataRatioModel();
                // 更新成功请求时间
                dataRatioModel.setRefreshTime(System.currentTimeMillis());
                JSONObject dataJson = jsonObject.optJSONObject("data");
                JSONArray tableArray = dataJson.optJSONArray("totalratio");
                if (tableArray != null && tableArray.length() > 0)
                {
                    JSONObject temp = tableArray.getJSONObject(0);
                    TotalRatioModel model = new TotalRatioModel();
                    model.setVc_custid(temp.optString("vc_custid"));
                    model.setNd_holdshare_totalamount(temp.optString("nd_holdshare_totalamount"));
                    model.setPureincome_total(temp.optString("pureincome_total"));
                    model.setHoldshare_date(temp.optString("holdshare_date"));
                    model.setTotalprofitratio(temp.optString("totalprofitratio"));
                    model.setDayprofitratio(temp.optString("dayprofitratio"));
                    model.setNd_profit_lossmount(temp.optString("nd_profit_lossmount"));
                    dataRatioModel.setTotalRatioModel(model);
                }
                JSONArray dayRatio = dataJson.optJSONArray("dayratio");
                if (dayRatio != null && dayRatio.length() > 0)
                {
                    ArrayList<DayRatioModel> dayRatiolist = new ArrayList<DayRatioModel>();
                    for (int i = 0, count = dayRatio.length(); i < count; i++)
                    {
                        JSONObject temp = dayRatio.getJSONObject(i);
                        DayRatioModel model = new DayRatioModel();
                        model.setVc_fundname(temp.optString("vc_fundname"));
                        model.setNd_holdshare_amount(temp.optString("nd_holdshare_amount"));
                        model.setPureincome(temp.optString("pureincome"));
                        model.setNd_profit_lossmount(temp.optString("nd_profit_lossmount"));
                        model.setDayprofitratio(temp.optString("dayprofitratio"));
                        model.setNav_date(temp.optString("nav_date"));
                        model.setF001n_fund33(temp.optString("f001n_fund33"));
                        model.setVc_fundcode(temp.optString("vc_fundcode"));
                        model.setHoldshare(temp.optString("holdshare"));
                        dayRatiolist.add(model);
                    }
                    dataRatioModel.setDayRatioModelList(dayRatiolist);
                }
            }
            else
            {
                ToastUtil.makeText(getContext(), retmsg, 2000, 4).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return dataRatioModel;
    }

    /**
     * 转换为百分比数值
     */
    public String parseToPercentValue(String value)
    {
        // 结果数据转换
        try
        {
            // Unparseable text counts as 0, so it becomes 0 before formatting; for example 0.0123
            // becomes 1.23, which is then formatted with the pattern #0.00.
            double percentValue = stringToDouble(value) * 100;
            // 数据格式二次处理
            final DecimalFormat format = new DecimalFormat("#0.00");
            value = format.format(percentValue);
        }
        catch (NumberFormatException e)
        {
        }
        return value;
    }

    /**
     * A NumberFormatException from Double.parseDouble is turned into 0 instead of being thrown.
     */
    private double stringToDouble(String value)
    {
        double dValue = 0;
        try
        {
            dValue = Double.parseDouble(value);
        }
        catch (NumberFormatException e)
        {
            dValue = 0;
        }
        return dValue;
    }
}
