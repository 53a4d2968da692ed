/*
 * Shows the signed-in user's price alerts, fetched from a server as XML, in a pull-to-refresh
 * list, and lets the user open an inline editor on a row to change its threshold or delete the
 * alert. Each request goes through MiddlewareProxy under an id from InstanceRegistry. Replies
 * arrive in receive() of this view or of an inner client class, are parsed by
 * parsePreWarningModel, and are applied to the list through post. The editor's state lives in
 * mCurrrentItemPosition, mCurrentItemModelId, mInputValue and mNowPop/mPrePop, which getView reads
 * when it rebinds rows. A new value is checked twice, first against the resource thresholds and
 * then against a fresh quote, before the modify request is sent. onFinishInflate must run before
 * attach, and onForeground loads the thresholds the checks use.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.ui.style.keyboard.keyboard.impl.INumberKeyboard;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.PreWarningModel;
import unnamed.WarningResponseParser;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.NetworkUtils2;
import unnamed.InputMethodController;
import unnamed.ServiceLocator;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;

/**
 * class_name: CheckPreWarningListView <BR/>
 * class_description: 查看预警信息组件  <BR/>
 */
public class CheckPreWarningListView extends RelativeLayout implements Component, DataReceiver, ComponentContainer,
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Delay in milliseconds (20 s) after a pull starts before mHandler ends the refresh spinner
     * when no reply has come. TIMEOUT_WHAT is the message code: the pull listener schedules it,
     * and both paging receivers and onRemove remove it.
     */
    public static final int TIMEOUT_TIME = 20000;
    public static final int TIMEOUT_WHAT = 0x01;
    /**
     * Set in attach from the controller and passed to the keyboard binding in initSoftKeyBoard;
     * cleared in onRemove so the view no longer holds the controller.
     */
    public LifecycleOwner lifecycleOwner;

    /**
     * The tip views form the empty state. Receivers show tipLayout and hide the list when a load
     * returns no items, or when a delete leaves the list empty.
     */
    public ImageView tipImage;
    public RelativeLayout tipLayout;
    public TextView tipText;

    /**
     * Wrapper that supplies pull-down and pull-up gestures; its mode starts as PULL_FROM_START and
     * becomes BOTH only after a full page has loaded.
     */
    public PullToRefreshListView mPreWarningRefreshListView;
    /**
     * Inner ListView of the wrapper. Its positions include one leading row before the first
     * adapter item, so onItemClick subtracts 1 and smoothScroll adds 1 when converting between the
     * two.
     */
    public ListView mPreWarningListView;
    /**
     * The edit field and three buttons are looked up again every time an editor is set up, so they
     * always point at the views of the row last bound as selected.
     */
    public EditText mValueEdit;
    public Button mFinishBtn;
    public Button mCancelBtn;
    public Button mDeleteBtn;

    /**
     * mNowPop is the editor layout now on screen. mPrePop is the one shown before it and is hidden
     * when another row opens. outAnimation sets both to null once the close animation ends.
     */
    public LinearLayout mNowPop;// 当前显示的pop
    public LinearLayout mPrePop;// 最后显示的pop

    /**
     * Created in attach; the receivers replace or extend its list, and the delete and modify
     * clients change that list in place.
     */
    public PreWarningModelAdapter mWarningAdapter;

    //请求标识
    public static final int REQUEST_TYPE_LASTEST = 0x01;
    /**
     * Passed to getRequestText. LASTEST asks for the first page; MORE also sends the id of the
     * last loaded item so the server can return the items after it.
     */
    public static final int REQUEST_TYPE_MORE = 0x02;

    //item信息字段
    public static final String ID = "id";
    /**
     * These tag names are matched in parsePreWarningModel, one tag per PreWarningModel field; ITEM
     * opens and closes one model.
     */
    public static final String STOCKINFO = "stockinfo";
    public static final String STOCKCODE = "stockcode";
    public static final String DESCRIBE = "describe";
    public static final String TEMPLATES = "templates";
    public static final String VALUE = "value";
    public static final String DATATIME = "datatime";
    public static final String STATE = "state";
    public static final String TYPE = "type";
    //item字段， 相同的item，用于解析
    public static final String ITEM = "item";

    //预警查询页面索引标识
    public static final int WARNINGPAGE = 0x01;

    /**
     * Template codes compared with model.templates in sendCheckRequest and
     * checkDataAndSendModifyRequest. A model with any other code is rejected by both checks
     * without a message, so its value can never be changed here.
     */
    public static final String CONDITION_TEMPLATE_RZF = "c";// 涨幅超过
    public static final String CONDITION_TEMPLATE_RDF = "d";// 跌幅超过
    public static final String CONDITION_TEMPLATE_GJZD = "a";// 高于/低于
    public static final String CONDITION_TEMPLATE_GJDD = "b";// 达到价格
    public static final String CONDITION_TEMPLATE_JZ = "e";// 5分钟涨幅
    public static final String CONDITION_TEMPLATE_JD = "f";// 5分钟跌幅


    /**
     * Two-decimal pattern used by formatDigitString for stocks other than US or Hong Kong ones;
     * for example 12.5 becomes "12.50".
     */
    public DecimalFormat mDoubleFormat = new DecimalFormat("#0.00"); // 数据有效小数位数


    // 条件判断时需要用到的数值
    public double gjzdValue; // 股价高/低阀值
    /**
     * Upper limits filled by initPriceWarn on each onForeground. Until that first runs they are
     * 0.0, and every positive input would fail the limit checks.
     */
    public double gjddValue; // 达到价格值
    public double rzfValue; // 日涨幅阀值
    public double rdfValue; // 日跌幅阀值
    public double jzValue; // 5分钟涨幅阀值
    public double jdValue; // 5分钟跌幅阀值
    /**
     * Page size. A reply with at least this many items switches the list to Mode.BOTH so pull-up
     * can load more; a short page from load-more returns it to PULL_FROM_START.
     */
    public static final int PAGE_NUM = 10; // 每页条数

    //当前选中item位置
    public int mCurrrentItemPosition = -1;

    //获取最新数据client
    public RequestLastestWarningNetWorkClient requestLastestWorkClient = null;
    //获取更多数据client
    public RequestMoreWarningNetWorkClient requestMoreWorkClient = null;
    //删除条目数据client
    public DeleteItemWarningNetWorkClinet deleteNetWorkClinet = null;
    //修改条目数据client
    public ModifyItemWarningNetWorkClinet modifyNetWorkClinet = null;
    //检查请求数据client
    public CheckRequestNetWorkClient checkRequestNetWorkClinet = null;
    /**
     * Id of the alert whose editor was opened last. showInputDataTip only shows a tip for this id,
     * and getView restores typed text only when mInputValue[0] matches it.
     */
    public String mCurrentItemModelId = null;// 当前条目id，删除或更改数据后需要重置

    /**
     * Start of the request body: a host line, then the query part of a URL. The appname, account,
     * state and userid parameters are added by request() and getRequestText.
     */
    public static final String REQUEST_URL_BASE = "host=alarm\r\n" + "url=index.php?reqtype=selectalarm&alarmtype=2&iswebapp=1&platform=gphone&appname=";


    //需要请求的数据ID
    public static final int[] IDS = new int[] { 10, // 当前价格
            34318, // 涨跌
            34315, // 涨跌幅
            55, // 股票名称
            4, // 股票代码
    };

    /**
     * Holds unsaved editor text keyed by item id, so a row rebound by the adapter (after scrolling
     * or notifyDataSetChanged) shows what the user typed instead of the stored value. A fresh
     * array is created when the editor closes.
     */
    public String[] mInputValue = new String[2]; // 0对应itemmodel的Id，1对应输入框中的值
    /**
     * Set by parseRuntimeParam; when false getTitleStruct returns null and no custom title is
     * built.
     */
    public boolean mIsNeedShowAddPreWarning = false;
    /**
     * One-shot flag: set when a row grows (editor opened or tip shown), consumed by the next
     * onLayout, which calls smoothScroll.
     */
    public boolean isNeedSmoothScroll;
    /**
     * True when the function manager value is exactly 10000; getView then hides the expiry time on
     * every row.
     */
    public boolean isHideEndTime;


    /**
     * The constructors only pass arguments to RelativeLayout; child views are looked up later in
     * onFinishInflate.
     */
    public CheckPreWarningListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public CheckPreWarningListView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public CheckPreWarningListView(Context context){
        super(context);
    }

    /**
     * Only a parameter whose value type is 0x09 and whose value is a Boolean is used; any other
     * parameter, or null, leaves mIsNeedShowAddPreWarning unchanged.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam p) {
        if (p != null) {
            if (p.getValueType() == 0x09 && p.getValue() instanceof Boolean) {
                mIsNeedShowAddPreWarning = (boolean) p.getValue();
            }
        }
    }

    /**
     * 方法说明: 从资源中读取各条件的阀值，读取失败时使用默认值<BR>
     */
    private void initPriceWarn() {
        // Reads all six limits from string resources. If any string fails to parse, the catch
        // block overwrites all six with defaults, including those already parsed; for example a
        // bad fourth string also resets gjzdValue to 99999.0.
        try {

            Resources res = getContext().getResources();
            String overHeadRatioString = res.getString(R.string.price_warning_stock_rise_and_drop_value);
            gjzdValue = Double.parseDouble(overHeadRatioString);

            String downRatioString = res.getString(R.string.price_warning_stock_drop_to_value);
            gjddValue = Double.parseDouble(downRatioString);

            String RiseRatioString = res.getString(R.string.price_warning_rise_value);
            rzfValue = Double.parseDouble(RiseRatioString);

            String dropRatioString = res.getString(R.string.price_warning_drop_value);
            rdfValue = Double.parseDouble(dropRatioString);

            String riseRatio5MinString = res.getString(R.string.price_warning_5_min_rise_value);
            jzValue = Double.parseDouble(riseRatio5MinString);

            String dropRatio5MinString = res.getString(R.string.price_warning_5_min_drop_value);
            jdValue = Double.parseDouble(dropRatio5MinString);
        } catch (NumberFormatException e) {
            gjzdValue = 99999.0d;
            gjddValue = 99999.0d;
            rzfValue = 999.0d;
            rdfValue = 100.0d;
            jzValue = 99.0d;
            jdValue = 99.0d;
            e.printStackTrace();
        }
    }

	/**
     * 返回类型: int <BR/>
     * @param tipInfo String : 提示信息
     * @return int 
     */
    @Override
    public int OnNotifyProcess(String tipInfo) {
        return 0;
    }

    /**
     * 方法说明: 标题按钮控制<BR/>
     * 返回类型: TitleStruct <BR/>
     * @return TitleStruct 
     */
    @Override
    public TitleStruct getTitleStruct() {
        // Returns null unless the add-alert entry is enabled. Otherwise it builds a two-tab title
        // view whose right tab (this page) is styled as selected and whose left tab is styled as
        // unselected.
        TitleStruct titleStruct = null;
        if (mIsNeedShowAddPreWarning) {
            titleStruct = new TitleStruct();
            View titleView = LayoutInflater.from(getContext()).inflate(R.layout.view_stock_prewarning_menu, null);
            TextView addText = (TextView) titleView.findViewById(R.id.tv_add_warning);
            TextView warningText = (TextView) titleView.findViewById(R.id.tv_warning_btn);
            RelativeLayout leftBtn = (RelativeLayout) titleView.findViewById(R.id.rl_left_btn);
            View lineLeft = titleView.findViewById(R.id.line_left);
            View lineRight = titleView.findViewById(R.id.line_right);
			
            addText.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_firstpage_text_tab_unselected_color));
            lineLeft.setBackgroundResource(R.drawable.stock_warning_menu_normal);

            warningText.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_firstpage_text_tab_selected_color));
            lineRight.setBackgroundResource(R.drawable.stock_warning_menu_selected);

            // Tapping the left tab closes the number keyboard, logs the event and opens frame 2104
            // through an EQGotoFrameAction.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInputKeyBoard();
                    CbasTracker.logTitleBarEvent("tianjiayujing");
                    EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 2104);
                    MiddlewareProxy.executorAction(frameAction);
                }
            });
            titleStruct.setTitleView(titleView);
        }
        return titleStruct;
    }

	/**
     * menu选中监听<BR/>
     * 返回类型: boolean <BR/>
     * @param menuItem MenuItem : 菜单
     * @return boolean 
     */
    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController ctrl){
        attach(ctrl);
    }

    /**
     * 绑定生命周期并初始化列表适配器
     */
    public void attach(HXUIController ctrl) {
        // mPreWarningListView is assigned in onFinishInflate, so this must be called after
        // inflation. Each call creates a new empty adapter, so any list shown before is dropped
        // until the next load.
        lifecycleOwner = ctrl;
        mWarningAdapter = new PreWarningModelAdapter();
        mPreWarningListView.setAdapter(mWarningAdapter);
        mPreWarningListView.setOnItemClickListener(this);
    }

	/**
     * 方法说明: 布局完成后回调，完成xml数据的初始化<BR/>
     * 返回类型: void <BR/>
     */
    @Override
    public void onFinishInflate() {
        // Looks up the child views and sets up the pull list. The indicator is hidden, and only
        // pull-down is allowed until a full page arrives.
        super.onFinishInflate();
        tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
        tipImage = (ImageView) findViewById(R.id.img_add_warning);
        tipImage.setOnClickListener(this);
        tipText = (TextView) findViewById(R.id.nowarning_tips);
        mPreWarningRefreshListView = (PullToRefreshListView) findViewById(R.id.prewarning_refreshlist);
        mPreWarningListView = mPreWarningRefreshListView.getRefreshableView();
        mPreWarningRefreshListView.setShowIndicator(false);
        mPreWarningRefreshListView.setMode(Mode.PULL_FROM_START);
        mPreWarningRefreshListView.setOnRefreshListener(new PreWarningPullRefreshListener());

        //获取是否显示过期时间
        isHideEndTime = 10000 == MiddlewareProxy.getFunctionManager().getIntValue(
                "is_gjyj_hide_end_time", 0);

    }

	/**
     * 方法说明: 组件前台显示<BR/>
     * 返回类型: void <BR/>
     */
    @Override
    public void onForeground() {
        // Runs on every return to the foreground: theme colours are applied again, the window is
        // set to resize around the keyboard, and the thresholds are reloaded from resources.
        initTheme();
        setInputMethod(true);
        initPriceWarn();

    }

	/**
     * 方法说明: 组件后台处理<BR/>
     * 返回类型: void <BR/>
     */
    @Override
    public void onBackground() {
        // Puts the window back to pan mode and closes the keyboard, so the next page does not
        // inherit this page's settings.
        setInputMethod(false);
        hideSoftInputKeyBoard();
    }

	/**
     * 方法说明: 组件布局更新时回调，需要时滚动列表<BR/>
     * 返回类型: void <BR/>
     * @param arg0 boolean
     * @param arg1 int
     * @param arg2 int
     * @param arg3 int
     * @param arg4 int 
     */
    @Override
    public void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
        // Scrolling waits for layout so the expanded row has its final height. The flag is cleared
        // before scrolling so each request causes a single scroll.
        super.onLayout(arg0, arg1, arg2, arg3, arg4);
        //需要时滚动列表，使当前条目可见
        if (isNeedSmoothScroll) {
            isNeedSmoothScroll = false;
            smoothScroll();
        }
    }

    /**
     * Scrolls only when a row is selected and that row's child view is on screen; the child index
     * adds 1 for the list's leading row. If the row's top is below (list bottom minus row height),
     * the list scrolls by the difference over 200 ms.
     */
    private void smoothScroll() {
        ListView refreshableView = mPreWarningRefreshListView.getRefreshableView();
        if (refreshableView != null && mCurrrentItemPosition >= 0) {
            //获取mPreWarningRefreshListView绝对位置
            Rect pullRect = new Rect();
            mPreWarningRefreshListView.getGlobalVisibleRect(pullRect);

            //获取当前条目
            View childView =
                    refreshableView.getChildAt(mCurrrentItemPosition - refreshableView.getFirstVisiblePosition() + 1);
            if (childView != null) {
                int childHeight = childView.getHeight();
                Rect childRect = new Rect();
                childView.getGlobalVisibleRect(childRect);
                // Example: list bottom 1000 px and row height 300 px give pullBottom 700. A row
                // top at 800 scrolls the list by 100 px, so the whole row ends up visible.
                int pullBottom = pullRect.bottom - childHeight;
                int childTop = childRect.top;
                if (childTop > pullBottom) {
                    refreshableView.smoothScrollBy(childTop - pullBottom, 200);
                }
            }
        }
    }

	/**
     * 方法说明: 组件点击回调<BR/>
     * 返回类型: void <BR/>
     * @param v View 
     */
    @Override
    public void onClick(View v) {
        // Finish button: with no row selected (position -1) nothing happens. A blank or
        // unparseable input shows "输入值为空" in the editor. Otherwise the formatted value goes to the
        // local limit checks.
        if (v == mFinishBtn) {
            hideSoftInputKeyBoard();
            CbasTracker.logCurrentPageEvent("wancheng");
            if (mCurrrentItemPosition != -1) {
                PreWarningModel model = mWarningAdapter.getAdapterDataList().get(mCurrrentItemPosition);
                String currentValueString = getCurrentValue(model);
                if (currentValueString == null) {
                    showInputDataTip("输入值为空", model.id);
                } else {
                    // The string was produced by formatDigitString, so the value compared and sent
                    // has already been cut to two or three decimals.
                    double currentValue = Double.parseDouble(currentValueString);
                    sendCheckRequest(model, currentValue);
                }
            }
        } else if (v == mDeleteBtn) {
            hideSoftInputKeyBoard();
            CbasTracker.logCurrentPageEvent("shanchu");
            if (mCurrrentItemPosition != -1) {
                // The id is read before outAnimation runs. The close animation resets the
                // selection only when it ends, and the request uses the captured id either way.
                PreWarningModel model = mWarningAdapter.getAdapterDataList().get(mCurrrentItemPosition);
                String id = model.id;
                outAnimation();
                deleteNetWorkClinet = new DeleteItemWarningNetWorkClinet(id);
                deleteNetWorkClinet.request();
            }
        } else if (v == mCancelBtn) {
            hideSoftInputKeyBoard();
            CbasTracker.logCurrentPageEvent("quxiao");
            // Cancel only closes the editor. The typed text is dropped when the animation ends,
            // because mInputValue is replaced there.
            outAnimation();
        } else if(v == tipImage){
            CbasTracker.logCurrentPageEvent("tianjia");
            // The image in the empty-state layout opens frame 2820 through an EQGotoFrameAction.
            EQGotoFrameAction frameAction = new EQGotoFrameAction(1, 2820);
            MiddlewareProxy.executorAction(frameAction);
        }
    }


    /**
     * 返回当前输入框中格式化后的数字
     *
     * @param model
     * @return
     */
    private String getCurrentValue(PreWarningModel model) {
        // Returns null for "", a lone ".", a null model, or text that does not parse, such as
        // "1.2.3". Otherwise it returns the number formatted for the item's market; for example
        // "7" on a two-decimal stock becomes "7.00".
        String currentInputString = mValueEdit.getText().toString();
        if (currentInputString == null || "".equals(currentInputString) || ".".equals(currentInputString)
                || model == null) {
            return null;
        } else {
            try {
                double currentValue = Double.parseDouble(currentInputString);
                currentInputString = formatDigitString(model.stockCode, currentValue);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return currentInputString;
    }

    /**
     * 校验输入值，通过后请求当前行情以进一步校验
     *
     * @param model
     * @param value
     */
    private void sendCheckRequest(PreWarningModel model, double value) {
        // First local check: if the stored value does not parse, a toast is shown. An unchanged
        // value shows a tip. Then the template's limit from initPriceWarn is applied. Only a value
        // that passes is sent on to fetch a live quote for the second check.
        double oldValue;
        try {
            oldValue = Double.parseDouble(model.value);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText(getContext(), "非法字符", 2000, 0).show();
            return;
        }
        // Exact double comparison: because both sides are plain decimals, an input of "10" becomes
        // "10.00" and equals a stored "10.00", so the tip is shown.
        if (oldValue == value) {
            showInputDataTip("数值没有变化", model.id);
            return;
        }
        // The price-above/below template rejects values equal to its limit (>=); the other
        // templates reject only values above it. With the default 99999.0, an input of 99999 fails
        // here for "a" but passes for "b".
        if (CONDITION_TEMPLATE_GJZD.equals(model.templates)) {
            if (value >= gjzdValue) {
                showInputDataTip("股价过高", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_GJDD.equals(model.templates)) {
            if (value > gjddValue) {
                showInputDataTip("股价过高", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_RZF.equals(model.templates)) {
            if (value > rzfValue) {
                showInputDataTip("日涨幅过高", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_RDF.equals(model.templates)) {
            if (value > rdfValue) {
                showInputDataTip("日跌幅过高", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_JZ.equals(model.templates) || CONDITION_TEMPLATE_JD.equals(model.templates)) {
            if (value > (CONDITION_TEMPLATE_JZ.equals(model.templates) ? jzValue : jdValue)) {
                showInputDataTip("涨跌幅过高", model.id);
                return;
            }
        } else {
            // Unknown template codes end here without any tip and without a request.
            return;
        }
        // Kept in a field so onRemove can unregister it if the view goes away before the quote
        // arrives.
        checkRequestNetWorkClinet = new CheckRequestNetWorkClient(model, value);
        checkRequestNetWorkClinet.request();
    }


	/**
     * 方法说明: 隐藏软键盘<BR/>
     * 返回类型: void <BR/>
     */
    private void hideSoftInputKeyBoard() {
        InputMethodController inputMethodController = ServiceLocator.getService(InputMethodController.class);
        inputMethodController.hideCurrentKeyboard();
    }

	/**
     * 方法说明: 初始化编辑框<BR/>
     * 返回类型: void <BR/>
     * @param warningItemView View
     * @param inputValue String 
     */
    private void initEditLayout(View warningItemView, String inputValue) {

        // Called from getView for the selected row, with the row's edit layout as warningItemView.
        // It rebinds the buttons to this row. The edit field is rebound only when inputValue is
        // non-empty; otherwise mValueEdit keeps pointing at the field set up before.
        if (warningItemView == null) {
            return;
        }
        mNowPop = (LinearLayout) warningItemView;
        //初始化编辑框布局
        View line1 = warningItemView.findViewById(com.evtanix.R.id.line1);
        line1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));

        //初始化完成按钮
        mFinishBtn = (Button) warningItemView.findViewById(R.id.finish_btn);
        mFinishBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
        mFinishBtn.setOnClickListener(this);
        mFinishBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        //初始化取消按钮
        mCancelBtn = (Button) warningItemView.findViewById(R.id.cancel_btn);
        mCancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
        mCancelBtn.setOnClickListener(this);
        mCancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        //初始化删除按钮
        mDeleteBtn = (Button) warningItemView.findViewById(R.id.delete_btn);
        mDeleteBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
        mDeleteBtn.setOnClickListener(this);
        mDeleteBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        // The text is placed and the cursor moved to its end, so further typing appends to the
        // restored value.
        if (inputValue != null && !"".equals(inputValue)) {
            EditText editText = (EditText) warningItemView.findViewById(R.id.value_edit);
            mValueEdit = editText;
            mValueEdit.setText(inputValue);
            mValueEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
            mValueEdit.setSelection(inputValue.length());
            mValueEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
            mValueEdit.addTextChangedListener(new WarningInputTextWatcher());
            mValueEdit.setOnClickListener(this);
        }
    }

    /**
     * 方法说明: 初始化键盘<BR/>
     * 返回类型: void <BR/>
     * @param editText EditText 
     */
    private void initSoftKeyBoard(EditText editText) {
        // Binds the number keyboard to the row's edit field under lifecycleOwner, with the list as
        // the extra view argument. getView calls it on every bind, selected row or not.
        ServiceLocator.getService(InputMethodController.class).bindKeyboard(lifecycleOwner, editText, INumberKeyboard.class, mPreWarningListView);
    }

    //初始化popwindow
    private void initPopupWindow(View warningItem, String inputValue) {
        // Opens the editor on the clicked row. onItemClick has already set mCurrrentItemPosition,
        // so the notifyDataSetChanged below makes getView lay the row out with its editor. The
        // code then binds the clicked view's own children and slides the layout in.
        mPreWarningListView.setFocusable(false);

        if (warningItem == null) {
            return;
        }
        // Set before the adapter refresh so the layout pass that refresh triggers scrolls the
        // grown row into view.
        isNeedSmoothScroll = true;
        //刷新界面
        mWarningAdapter.notifyDataSetChanged();
        LinearLayout editLayout = (LinearLayout) warningItem.findViewById(R.id.edit_layout);
        mNowPop = editLayout;
        //初始化编辑框布局
        View line1 = warningItem.findViewById(com.evtanix.R.id.line1);
        line1.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // An old validation tip from an earlier edit of this row is hidden when the editor opens
        // again.
        warningItem.findViewById(R.id.input_tip).setVisibility(View.GONE);

        //初始化完成按钮
        mFinishBtn = (Button) warningItem.findViewById(R.id.finish_btn);
        mFinishBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
        mFinishBtn.setOnClickListener(this);
        mFinishBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        //初始化取消按钮
        mCancelBtn = (Button) warningItem.findViewById(R.id.cancel_btn);
        mCancelBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
        mCancelBtn.setOnClickListener(this);
        mCancelBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        //初始化删除按钮
        mDeleteBtn = (Button) warningItem.findViewById(R.id.delete_btn);
        mDeleteBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_del_btn));
        mDeleteBtn.setOnClickListener(this);
        mDeleteBtn.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        EditText editText = (EditText) warningItem.findViewById(R.id.value_edit);
        mValueEdit = editText;
        mValueEdit.setText(inputValue);
        mValueEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        // A model without a value gives a null inputValue, so the cursor goes to position 0
        // instead of the end of the text.
        mValueEdit.setSelection(inputValue == null ? 0 : inputValue.length());
        mValueEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_edit_bg));
        mValueEdit.addTextChangedListener(new WarningInputTextWatcher());
        mValueEdit.setOnClickListener(this);


        //隐藏pre控件
        if (mPrePop == null) {
            mPrePop = (LinearLayout) warningItem.findViewById(R.id.edit_layout);
        } else if (mPrePop != mNowPop) {
            mPrePop.setVisibility(View.GONE);
        }
        mNowPop.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
                // Recorded when the slide-in starts, so the next opened row knows which editor to
                // hide.
                mPrePop = mNowPop;
            }
        });
        mNowPop.startAnimation(animation);
    }

    private void outAnimation() {
        // Does nothing unless an editor is visible. All selection state (mNowPop, mPrePop,
        // position, typed text) is reset only in onAnimationEnd, so during the animation the old
        // row still counts as selected.
        if (mNowPop != null && mNowPop.getVisibility() == VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    // The tip is hidden as well, so a recycled row does not come back with an old
                    // message.
                    mNowPop.setVisibility(View.GONE);
                    mNowPop.findViewById(R.id.input_tip).setVisibility(View.GONE);
                    mNowPop = null;
                    mPrePop = null;
                    mCurrrentItemPosition = -1;
                    mInputValue = new String[2];
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationStart(Animation arg0) {

                }
            });
            mNowPop.startAnimation(animation);
        }
    }

    /**
     * 方法说明: 主题改变处理<BR/>
     * 返回类型: void <BR/>
     */
    private void initTheme() {
        // Theme colours and drawables are applied on each foreground so a theme change takes
        // effect. The views come from onFinishInflate, so inflation must have finished first.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        tipImage.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_warning_add_img));
        tipText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        mPreWarningListView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
        mPreWarningListView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
    }

    /**
     * Adapter over PreWarningModel rows. Only one row at a time, the one at mCurrrentItemPosition,
     * is drawn with its edit layout open.
     */
    public class PreWarningModelAdapter extends BaseAdapter {
        public List<PreWarningModel> adapterDataList;

        public List<PreWarningModel> getAdapterDataList() {
            return adapterDataList;
        }

        /**
         * Creates the list on first use, then copies the given items into it, so later in-place
         * removals and inserts do not touch the caller's list.
         */
        public void setAdapterDataList(List<PreWarningModel> adapterDataList) {
            if (this.adapterDataList == null) {
                this.adapterDataList = new ArrayList<PreWarningModel>();
            }
            this.adapterDataList.clear();
            this.adapterDataList.addAll(adapterDataList);
            notifyDataSetChanged();
        }

        /**
         * Both add methods assume setAdapterDataList has run, because they do not create the list
         * themselves.
         */
        public void addAdapterDataListToStart(List<PreWarningModel> adapterDataList) {
            this.adapterDataList.addAll(0, adapterDataList);
            notifyDataSetChanged();
        }

        public void addAdapterDataListToEnd(List<PreWarningModel> adapterDataList) {
            this.adapterDataList.addAll(adapterDataList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (adapterDataList != null) {
                return adapterDataList.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (adapterDataList != null && adapterDataList.size() >= position) {
                return adapterDataList.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the row's cached PopupViewHolder through the view tag. The selected row gets
            // its editor, filled with restored text if mInputValue belongs to this item and with
            // the stored value otherwise. Colours, dividers, texts and the expiry line are applied
            // again on every bind.
            PreWarningModel model = adapterDataList.get(position);
            PopupViewHolder popupViewHolder;
            if (convertView == null) {
                popupViewHolder = new PopupViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_prewarning_list_item, null);
                popupViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.view_prewarning_item);
                popupViewHolder.stockInfoText = (TextView) convertView.findViewById(R.id.stockinfo_text);
                popupViewHolder.describeText = (TextView) convertView.findViewById(R.id.describe_text);
                popupViewHolder.validTimeText = (TextView) convertView.findViewById(R.id.validtime_text);
                popupViewHolder.notifyTypeText = (TextView) convertView.findViewById(R.id.notifytype_text);
                popupViewHolder.topLine = convertView.findViewById(R.id.line0);
                popupViewHolder.bottomLine = convertView.findViewById(R.id.line2);
                popupViewHolder.editLayout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
                popupViewHolder.valueEdit = (EditText) convertView.findViewById(R.id.value_edit);
                popupViewHolder.finishBtn = (Button) convertView.findViewById(R.id.finish_btn);
                popupViewHolder.cancelBtn = (Button) convertView.findViewById(R.id.cancel_btn);
                popupViewHolder.deleteBtn = (Button) convertView.findViewById(R.id.delete_btn);
                popupViewHolder.inputTip = (TextView) convertView.findViewById(R.id.input_tip);
                convertView.setTag(popupViewHolder);
            } else {
                popupViewHolder = (PopupViewHolder) convertView.getTag();
            }
            if (model != null) {
                //当前选中条目显示编辑框
                if (mCurrrentItemPosition == position) {

                    popupViewHolder.editLayout.setVisibility(View.VISIBLE);
                    // Typed but unsaved text survives rebinding only while it belongs to the item
                    // whose editor is open.
                    if (mCurrentItemModelId != null && mCurrentItemModelId.equals(mInputValue[0])) {
                        initEditLayout(popupViewHolder.editLayout, mInputValue[1]);
                    } else {
                        initEditLayout(popupViewHolder.editLayout, model.value);
                    }
                } else {
                    popupViewHolder.editLayout.setVisibility(View.GONE);
                }
                //提示文字颜色
                popupViewHolder.inputTip.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                //股票名称
                popupViewHolder.stockInfoText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                //股票预警描述
                popupViewHolder.describeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                //预警有效期时间
                popupViewHolder.validTimeText.setTextColor(ThemeManager.getColor(getContext(), R.color.stock_warning_green));
                //消息提醒方式（短信/程序）
                popupViewHolder.notifyTypeText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));

                //第一个条目top line
                if (position == 0) {
                    popupViewHolder.topLine.setVisibility(View.VISIBLE);
                    popupViewHolder.topLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                } else {
                    popupViewHolder.topLine.setVisibility(View.GONE);
                }
                //分割线颜色
                popupViewHolder.bottomLine.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                //股票名称&代码显示
                setStockInfoTheme(popupViewHolder.stockInfoText, model.stockInfo);
                //股票预警数值显示
                String modelValue = model.value;
                // Alerts without a value cannot be edited: the field and Finish button are hidden,
                // leaving only Cancel and Delete, and the description is shown without colouring.
                if (modelValue == null || "".equals(modelValue)){
                    popupViewHolder.valueEdit.setVisibility(View.GONE);
                    popupViewHolder.finishBtn.setVisibility(View.GONE);
                    popupViewHolder.describeText.setText(model.describe);
                } else {
                    popupViewHolder.valueEdit.setVisibility(View.VISIBLE);
                    popupViewHolder.finishBtn.setVisibility(View.VISIBLE);
                    //提示描述显示
                    setDescribeTheme(popupViewHolder.describeText, model.describe, model.value);
                }

                //时间显示
                if (!isHideEndTime && !"".equals(model.dataTime) && !"0".equals(model.dataTime)) {
                    // The expiry text is shown only when the feature flag allows it and dataTime
                    // is neither "" nor "0"; the shown text is the time followed by "到期".
                    popupViewHolder.validTimeText.setText(model.dataTime + "到期");
                    popupViewHolder.validTimeText.setVisibility(View.VISIBLE);
                } else {
                    popupViewHolder.validTimeText.setText("");
                    popupViewHolder.validTimeText.setVisibility(View.GONE);
                }

                //渠道显示
                int notifyType = model.type;
                // 1 shows the SMS label and 2 shows the in-app label. For other values the text
                // view is not set in this bind, so it keeps whatever the reused view held.
                if (notifyType == 1) {
                    popupViewHolder.notifyTypeText.setText("短信预警");
                } else if (notifyType == 2) {
                    popupViewHolder.notifyTypeText.setText("程序预警");
                }
            }
            //初始化键盘
            initSoftKeyBoard(popupViewHolder.valueEdit);

            return convertView;
        }

        /**
         * 修改提示框中的内容颜色
         *
         * @param itemDescribe
         * @param itemInfo
         * @param itemValue
         */
        private void setDescribeTheme(TextView itemDescribe, String itemInfo, String itemValue) {
            // Colours the first occurrence of the value inside the description: red when the
            // description contains "涨", green otherwise. Example: "日涨幅超过5.00%" with value "5.00"
            // colours characters 5 to 9 red. If the value does not occur, the plain text is shown.
            if (itemDescribe != null && itemInfo != null && !"".equals(itemInfo)) {
                int start = itemInfo.indexOf(itemValue);
                if (start == -1) {
                    itemDescribe.setText(itemInfo);
                } else {
                    int end = start + itemValue.length();
                    int blackColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
                    int specialColor = blackColor;
                    if (itemInfo.contains("涨")) {
                        specialColor = ThemeManager.getColor(getContext(), R.color.new_red);
                    } else {
                        specialColor = ThemeManager.getColor(getContext(), R.color.new_green);
                    }
                    SpannableStringBuilder style = new SpannableStringBuilder(itemInfo);
                    style.setSpan(new ForegroundColorSpan(specialColor), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    itemDescribe.setText(style);
                }
            }
        }

        /**
         * 股票信息成主题的颜色
         */
        private void setStockInfoTheme(TextView itemStockInfo, String itemInfo) {
            // Shows the part from "(" through ")" in the light text colour. Example: "ABC(600000)"
            // has "(" at 3 and ")" at 10, so characters 3 to 10 are coloured (span end 11).
            // Without both brackets the plain text is shown.
            if (itemStockInfo != null && itemInfo != null && !"".equals(itemInfo)) {
                int start = itemInfo.indexOf("(");
                int end = itemInfo.indexOf(")");
                if (start == -1 || end == -1) {
                    itemStockInfo.setText(itemInfo);
                } else {
                    SpannableStringBuilder style = new SpannableStringBuilder(itemInfo);
                    style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.text_light_color)), start, end + 1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    itemStockInfo.setText(style);
                }
            }
        }
    }

    /**
     * Holds each row's child views so getView does not look them up again; it is stored as the row
     * view's tag when the row is inflated.
     */
    public static class PopupViewHolder {
        public TextView notifyTypeText;
        public LinearLayout itemLayout;
        public TextView stockInfoText;
        public TextView describeText;
        public TextView validTimeText;
        public View topLine;
        public View bottomLine;
        public LinearLayout editLayout;
        public EditText valueEdit;
        public Button finishBtn;
        public Button cancelBtn;
        public Button deleteBtn;
        public TextView inputTip;
    }

	/**
     * 方法说明: 组件ITEM点击<BR/>
     * 返回类型: void <BR/>
     * @param list AdapterView<?> 
     * @param itemView View 
     * @param position int 
     * @param id long 
     */
    @Override
    public void onItemClick(AdapterView<?> list, View itemView, int position, long id) {
        //隐藏键盘
        hideSoftInputKeyBoard();
        // Closes the keyboard, selects the clicked item and remembers its id. It then hands the
        // row view and the stored value to initPopupWindow.
        PreWarningModelAdapter listAdapter = mWarningAdapter;
        List<PreWarningModel> listData = listAdapter.getAdapterDataList();
        if (listData != null) {
            // Position 0 of the inner list is the leading row, so adapter index = position - 1;
            // smoothScroll reverses this with +1.
            mCurrrentItemPosition = position - 1;
            PreWarningModel preWarningModel = listData.get(mCurrrentItemPosition);
            if (preWarningModel != null) {
                mCurrentItemModelId = preWarningModel.id;
                initPopupWindow(itemView, preWarningModel.value);
            }
        }
    }

	/**
     * 方法说明: 设置窗口软键盘模式<BR/>
     * 返回类型: void <BR/>
     */
    private void setInputMethod(boolean isForeground) {
        // In the foreground the keyboard starts hidden and the window resizes around it so the
        // editor can stay visible; in the background the window pans. Nothing happens when no
        // activity is available.
        Activity activity = MiddlewareProxy.getActivity();
        if (activity != null) {
            if (isForeground) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            } else {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        }
    }

    /**
     * 方法说明: 设置数据（数据来自请求）<BR/>
     * @param baseStruct StuffBaseStruct : 请求数据
     */
    @Override
    public void receive(StuffBaseStruct baseStruct) {
        // Handles the reply to request(). Any non-empty parsed list replaces the adapter contents
        // and shows the list. An empty reply, or one that fails to parse, shows the empty-state
        // tip instead. Both branches change views through post.
        if (baseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) baseStruct;
            //获取xml字节流
            byte[] buffer = resourceStruct.getBuffer();
            ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
            final ArrayList<PreWarningModel> models = parsePreWarningModel(inputStream);
            if (models != null && models.size() > 0) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mWarningAdapter.setAdapterDataList(models);
                        // A full first page enables pull-up loading; a shorter one leaves the mode
                        // as it was.
                        if (models.size() >= PAGE_NUM) {
                            mPreWarningRefreshListView.setMode(Mode.BOTH);
                        }
                        mPreWarningRefreshListView.setVisibility(View.VISIBLE);
                        tipLayout.setVisibility(View.GONE);
                    }
                });

            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        tipLayout.setVisibility(View.VISIBLE);
                        mPreWarningRefreshListView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * 方法说明: 请求预警列表</BR>
     */
    @Override
    public void request() {
        // Builds the first-page query and sends it only when a user with a user name exists. The
        // account is encoded by NetworkUtils2 and then URL-encoded; the user id is only encoded by
        // NetworkUtils2. This view is registered before sending so the reply comes back to
        // receive().
        try {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && userInfo.getUserName() != null) {
                int instanceID = InstanceRegistry.register(this); // 实例注册

                StringBuffer content = new StringBuffer(REQUEST_URL_BASE);
                content.append(getResources().getString(R.string.prewarning_appname));
                content.append("&account=");

                //请求未生效预警
                String account = NetworkUtils2.encode(userInfo.getUserName().trim());
                account = URLEncoder.encode(account, "UTF-8");
                content.append(account);
                content.append("&state=");
                content.append(WARNINGPAGE);
                String userId = userInfo.getUserId() == null ? "" : userInfo.getUserId().trim();
                userId = NetworkUtils2.encode(userId);
                content.append("&userid=");
                content.append(userId);

                // 0x106b and 0x44d equal 4203 and 1101, the same ids the paging clients pass, but
                // here the four-argument overload is used.
                MiddlewareProxy.request(0x106b, 0x44d, instanceID, content.toString());
            }
            return;
        } catch (QueueFullException exception) {
            exception.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        // Cancels a pending spinner timeout, then unregisters this view and the last client of
        // each kind that was created, whether or not its request has finished.
        mHandler.removeMessages(TIMEOUT_WHAT);
        InstanceRegistry.unregister(this);
        if (requestLastestWorkClient != null) {
            InstanceRegistry.unregister(requestLastestWorkClient);
        }
        if (requestMoreWorkClient != null) {
            InstanceRegistry.unregister(requestMoreWorkClient);
        }
        if (deleteNetWorkClinet != null) {
            InstanceRegistry.unregister(deleteNetWorkClinet);
        }
        if (modifyNetWorkClinet != null) {
            InstanceRegistry.unregister(modifyNetWorkClinet);
        }
        if (checkRequestNetWorkClinet != null) {
            InstanceRegistry.unregister(checkRequestNetWorkClinet);
        }
        lifecycleOwner = null;
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onActivity() {

    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    // 修改数值框字符串
    public class WarningInputTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable arg0) {
            // Every edit stores the text together with the id of the open item, so getView can
            // match the text to the right row later.
            String text = arg0.toString();
            mInputValue[0] = mCurrentItemModelId;
            mInputValue[1] = text;
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

        }
    }

    /**
     * Pull-down reloads the first page and pull-up loads the page after the last item. Each pull
     * creates a new client stored in the matching field and schedules the timeout that stops the
     * spinner after 20 s without a reply.
     */
    public class PreWarningPullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        private PreWarningPullRefreshListener() {
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestLastestWorkClient = new RequestLastestWarningNetWorkClient();
            requestLastestWorkClient.request();
            mHandler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT_TIME);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestMoreWorkClient = new RequestMoreWarningNetWorkClient();
            requestMoreWorkClient.request();
            mHandler.sendEmptyMessageDelayed(TIMEOUT_WHAT, TIMEOUT_TIME);
        }

    }

    /**
     * Client for the first page. It registers itself per request and unregisters after handling
     * the reply.
     */
    public class RequestLastestWarningNetWorkClient implements DataReceiver {

        private RequestLastestWarningNetWorkClient() {
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // The timeout is cancelled and the spinner ended before the payload is looked at, so a
            // reply of any type ends the refresh.
            mHandler.removeMessages(TIMEOUT_WHAT);
            completePullToRefresh();

            if (baseStruct instanceof StuffResourceStruct) {
                final StuffResourceStruct resourceStruct = (StuffResourceStruct) baseStruct;
                ByteArrayInputStream inputStream = new ByteArrayInputStream(resourceStruct.getBuffer());
                final ArrayList<PreWarningModel> models = parsePreWarningModel(inputStream);
                if (models != null && models.size() > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mWarningAdapter.setAdapterDataList(models);
                            // A full page turns on pull-up; a short page keeps the current mode.
                            if (models.size() >= PAGE_NUM) {
                                mPreWarningRefreshListView.setMode(Mode.BOTH);
                            }
                            tipLayout.setVisibility(View.GONE);
                            mPreWarningRefreshListView.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            tipLayout.setVisibility(View.VISIBLE);
                            mPreWarningRefreshListView.setVisibility(View.GONE);
                        }
                    });
                }
            }

            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            try {
                int instanceId = InstanceRegistry.register(this);
                String requestText = getRequestText(REQUEST_TYPE_LASTEST);
                if (requestText == null || "".equals(requestText)) {
                    return;
                }
                // Uses the same server ids as request(), through the overload with two extra
                // boolean arguments.
                MiddlewareProxy.request(4203, 1101, instanceId, requestText, true, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Client for the next page. The request carries the last item's id, and the reply is appended
     * to the end of the list.
     */
    public class RequestMoreWarningNetWorkClient implements DataReceiver {

        private RequestMoreWarningNetWorkClient() {
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            mHandler.removeMessages(TIMEOUT_WHAT);
            completePullToRefresh();
            if (baseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) baseStruct;
                byte[] buffer = resourceStruct.getBuffer();
                ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer);
                final ArrayList<PreWarningModel> models = parsePreWarningModel(inputStream);
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Ten or more new items keep load-more enabled (BOTH). Fewer, for example
                        // 7 or none, switch back to PULL_FROM_START, so pull-up is offered no
                        // more.
                        if (models != null && models.size() !=0) {
                            mWarningAdapter.addAdapterDataListToEnd(models);
                            if (models.size() >= PAGE_NUM) {
                                mPreWarningRefreshListView.setMode(Mode.BOTH);
                            } else {
                                mPreWarningRefreshListView.setMode(Mode.PULL_FROM_START);
                            }
                        } else {
                            mPreWarningRefreshListView.setMode(Mode.PULL_FROM_START);
                        }
                    }

                });
            }
            InstanceRegistry.unregister(this);
        }

        @Override
        public void request() {
            try {
                int instanceId = InstanceRegistry.register(this);
                // With an empty list getRequestText returns null and nothing is sent. The spinner
                // is then stopped only by the 20 s timeout that the listener scheduled.
                String requestText = getRequestText(REQUEST_TYPE_MORE);
                if (requestText == null || "".equals(requestText)) {
                    return;
                }
                MiddlewareProxy.request(4203, 1101, instanceId, requestText, true, false);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * onRefreshComplete runs through post on the view's thread. It is called from both paging
     * receivers and from the timeout in mHandler.
     */
    private void completePullToRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                mPreWarningRefreshListView.onRefreshComplete();
            }
        });
    }

    //删除预警
    public class DeleteItemWarningNetWorkClinet implements DataReceiver {
        /**
         * Client that deletes the alert with the given id. Its request body starts with this host
         * line and deletealarm query.
         */
        public static final String DELETE_URL_BASE = "host=alarm\r\n"
                + "url=index.php?reqtype=deletealarm&platform=gphone&appname=";

        public String id;

        public DeleteItemWarningNetWorkClinet(String id){
            this.id = id;
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Only a resource reply whose getType() is 4 is parsed. Success 1 shows a toast,
            // removes the first item with this id, clears the selection, refreshes the list and
            // shows the empty tip if none are left. Success 0 shows a failure toast. Other results
            // show nothing.
            if (baseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) baseStruct;
                int type = resourceStruct.getType();
                if (type == 4) {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(resourceStruct.getBuffer());
                    final WarningResponseParser.WarningDeleteResult result = WarningResponseParser.getInstance().parseOrderDetail(inputStream);
                    if (result != null) {
                        if (result.getSuccess() == 1) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice10),
                                            2000, 0).show();
                                    List<PreWarningModel> adapterList = mWarningAdapter.getAdapterDataList();
                                    if (adapterList != null && adapterList.size() > 0) {
                                        for (int i = 0; i < adapterList.size(); i++) {
                                            PreWarningModel warningModel = adapterList.get(i);
                                            String modelId = warningModel.id;
                                            if (id.equals(modelId)) {
                                                adapterList.remove(warningModel);
                                                break;
                                            }
                                        }
                                        // The selection is cleared because indices after the
                                        // removed item have shifted by one.
                                        mCurrrentItemPosition = -1;
                                        //刷新列表信息
                                        mWarningAdapter.notifyDataSetChanged();
                                        if (adapterList.size() == 0) {
                                            tipLayout.setVisibility(View.VISIBLE);
                                            mPreWarningRefreshListView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            });
                        } else if (result.getSuccess() == 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice11),
                                            2000, 0).show();
                                }
                            });
                        }
                    }
                }
            }
            InstanceRegistry.unregister(this);
        }

        /**
         * Returns null when there is no user name. The account is encoded by NetworkUtils2 and
         * then URL-encoded, the user id is only encoded by NetworkUtils2, and the alert id is
         * appended as is.
         */
        private String getRequestText() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && userInfo.getUserName() != null) {
                try {
                    StringBuffer content = new StringBuffer(DELETE_URL_BASE);
                    content.append(getResources().getString(R.string.prewarning_appname));
                    content.append("&account=");

                    String account = userInfo.getUserName().trim();
                    account = NetworkUtils2.encode(account);
                    content.append(URLEncoder.encode(account, "UTF-8"));
                    content.append("&userid=");

                    String userId = userInfo.getUserId() == null ? "" : userInfo.getUserId().trim();
                    userId = NetworkUtils2.encode(userId);
                    content.append(userId);
                    content.append("&id=");
                    content.append(id);

                    return content.toString();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void request() {
            try {
                int instanceId = InstanceRegistry.register(this);
                String requestText = getRequestText();
                if (requestText == null || "".equals(requestText)) {
                    return;
                }
                // Unlike the paging clients, this uses the four-argument request overload.
                MiddlewareProxy.request(4203, 1101, instanceId, requestText);

            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }

    // 修改数值
    public class ModifyItemWarningNetWorkClinet implements DataReceiver {
        /**
         * Client that sends a new threshold for an alert. It is created by
         * checkDataAndSendModifyRequest only after both value checks have passed.
         */
        public String id;
        public static final String MODIFY_URL_BASE = "host=alarm\r\n"
                + "url=index.php?reqtype=setalarmvalue&platform=gphone&appname=";
        /**
         * The value is appended with StringBuffer.append(double), i.e. Double.toString: 12.5 is
         * sent as "12.5", not "12.50".
         */
        public double value;

        public ModifyItemWarningNetWorkClinet(String id, double value ){
            this.id = id;
            this.value = value;
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Only a resource reply of type 4 is parsed. Success 1 shows a toast, clears the
            // selection and updates the row with the new id. Success 0 shows a failure toast, and
            // other results are ignored.
            if (baseStruct instanceof StuffResourceStruct) {
                StuffResourceStruct resourceStruct = (StuffResourceStruct) baseStruct;
                int type = resourceStruct.getType();
                if (type == 4) {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(resourceStruct.getBuffer());
                    final WarningResponseParser.WarningModifyResult result = WarningResponseParser.getInstance().parseResult(inputStream);
                    if (result != null) {
                        if (result.getSuccess() == 1) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice14),
                                            4000, 0).show();
                                    mCurrrentItemPosition = -1;
                                    showModifyData(result.getNewId());
                                }
                            });
                        } else if (result.getSuccess() == 0) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.makeText(getContext(), getResources().getString(R.string.price_warning_notice15),
                                            2000, 0).show();
                                }
                            });
                        }
                    }
                }
            }
            InstanceRegistry.unregister(this);
        }

        /**
         * This body carries id, value and userid but no account parameter; it returns null when
         * there is no user name.
         */
        private String getRequestText() {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null && userInfo.getUserName() != null) {

                StringBuffer content = new StringBuffer(MODIFY_URL_BASE);
                content.append(getResources().getString(R.string.prewarning_appname));
                content.append("&id=");
                content.append(id);
                content.append("&value=");
                content.append(value);

                String userId = userInfo.getUserId() == null ? "" : userInfo.getUserId().trim();
                userId = NetworkUtils2.encode(userId);
                content.append("&userid=");
                content.append(userId);

                return content.toString();
            }
            return null;
        }

        /**
         * With a new id from the server, the edited item is taken out of the list, given the
         * formatted value, the updated description and the new id, and put back at the top.
         * Without a new id the whole first page is loaded again instead.
         */
        private void showModifyData(String newId) {
            if (newId != null && !"".equals(newId)) {
                List<PreWarningModel> adapterList = mWarningAdapter.getAdapterDataList();
                PreWarningModel model = null;
                if (adapterList != null && adapterList.size() > 0) {
                    for (int i = 0; i < adapterList.size(); i++) {
                        model = adapterList.get(i);
                        String modelId = model.id;
                        if (id.equals(modelId)) {
                            adapterList.remove(model);
                            break;
                        }
                    }
                    // After the loop, model is either the removed match or the last item checked.
                    // This check returns early when no item had the old id, and the list is left
                    // unchanged.
                    if (!id.equals(model.id)) {
                        return;
                    }
                    String oldValue = model.value;
                    String oldDescribe = model.describe;
                    String stock = model.stockCode;
                    String newValue = formatDigitString(stock, value);// 格式化数据
                    // Example: old value "5.00" and new value "6.00" turn "日涨幅超过5.00%" into
                    // "日涨幅超过6.00%"; replaceAll reads oldValue as a regular expression.
                    String newDescribe = oldDescribe.replaceAll(oldValue, newValue);
                    model.value = newValue;
                    model.describe = newDescribe;
                    model.id = newId;
                    // Inserting at index 0 moves the edited alert to the top of the list.
                    adapterList.add(0, model);
                    mWarningAdapter.notifyDataSetChanged();
                }
            } else {
                // Reload without the pull spinner or its timeout.
                autoRefreshList();
            }
        }

        @Override
        public void request() {
            try {
                int instanceId = InstanceRegistry.register(this);
                String content = getRequestText();
                if (content == null || "".equals(content)) {
                    return;
                }
                MiddlewareProxy.request(4203, 1101, instanceId, content);

            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Loads the first page again through a new client, replacing requestLastestWorkClient, without
     * touching the pull spinner.
     */
    private void autoRefreshList() {
        requestLastestWorkClient = new RequestLastestWarningNetWorkClient();
        requestLastestWorkClient.request();
    }


    /**
     * US and Hong Kong stock codes get three decimals, other codes two; for example 12.5 becomes
     * "12.500" or "12.50".
     */
    private String formatDigitString(String stockCode, double value) {
        String valueString;
        final String USFORMAT = "#0.000";
        if (MiddlewareProxy.isUSStock(stockCode) || MiddlewareProxy.isHKStock(stockCode)) {
            DecimalFormat doubleFormat = new DecimalFormat(USFORMAT);
            valueString = doubleFormat.format(value);
        } else {
            valueString = mDoubleFormat.format(value);
        }
        return valueString;
    }

    /**
     * Fetches the live quote for the model's stock so checkDataAndSendModifyRequest can compare
     * the new value with current price and change. A table reply is turned into a StockHQInfo; a
     * text reply is shown as a centred long toast.
     */
    public class CheckRequestNetWorkClient implements DataReceiver {
        public PreWarningModel model;
        public double modifyValue;// 修改后的值
        /**
         * Makes sure only the first reply is handled; any later reply to this client returns at
         * once.
         */
        public boolean isReceive = false;

        public CheckRequestNetWorkClient(PreWarningModel model,double modifyValue){
            this.model = model;
            this.modifyValue = modifyValue;
        }

        @Override
        public void receive(StuffBaseStruct baseStruct) {
            // Unregisters first, so the instance is released whichever reply type arrives.
            InstanceRegistry.unregister(this);
            if (isReceive) {
                return;
            }
            isReceive = true;

            if (baseStruct instanceof StuffTableStruct) {
                StuffTableStruct tableStruct = (StuffTableStruct) baseStruct;
                // datas[i] holds the column for IDS[i]: index 0 price, 1 change, 2 change percent,
                // 3 name, 4 code. The code (id 4) is read from the table's extra data instead of a
                // column.
                String[][] datas = new String[IDS.length][];

                for (int i = 0; i < IDS.length; i++) {
                    if (IDS[i] == 4) {
                        datas[i] = new String[1];
                        Object stockCode = tableStruct.getExtData(IDS[i]);
                        if (stockCode != null) {
                            datas[i][0] = stockCode.toString();
                        }
                    } else {
                        datas[i] = tableStruct.getData(IDS[i]);
                    }

                }

                try {
                    // If a price or change field does not parse, the exception is caught and
                    // neither a tip nor a modify request follows.
                    PrewraningAddCondition.StockHQInfo stockInfo = new PrewraningAddCondition.StockHQInfo(datas[3][0], datas[4][0]);
                    stockInfo.setStockName(datas[3][0]);
                    stockInfo.setStockCode(datas[4][0]);
                    stockInfo.setPrice(Double.parseDouble(datas[0][0]));
                    stockInfo.setZd(Double.parseDouble(datas[1][0]));
                    String zdf = datas[2][0];

                    // The text before the first "%" is parsed, so "-3.25%" gives -3.25. A value of
                    // "--" is skipped and setZdf is not called.
                    if (zdf != null && !"--".equals(zdf)) {
                        zdf = zdf.substring(0, zdf.indexOf("%"));
                        stockInfo.setZdf(Double.parseDouble(zdf));
                    }
                    checkDataAndSendModifyRequest(stockInfo, model, this.modifyValue);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (baseStruct instanceof StuffTextStruct) {
                // A text reply, such as a server message, is shown as-is when it is not empty.
                StuffTextStruct textStruct = (StuffTextStruct) baseStruct;
                final String content = textStruct.getContent();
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

        @Override
        public void request() {

            int fid = 0x089d;
            int functionNo = 0x04ec;
            // The body is only the stock code line of the edited model.
            String requestContent = "\r\nstockcode=" + model.stockCode;
            try {

                MiddlewareProxy.request(fid, functionNo, InstanceRegistry.register(this), requestContent);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据当前行情校验输入值，通过后发送修改请求
     *
     * @param stockQuote
     * @param model
     * @param value
     */
    private void checkDataAndSendModifyRequest(PrewraningAddCondition.StockHQInfo stockQuote, PreWarningModel model, double value) {
        // Second check, against the live quote. "a": above its limit or below the current price is
        // rejected. "b": above the current price is rejected. "c": above its limit or below
        // today's change is rejected. "d": above its limit or below the absolute change is
        // rejected. "e"/"f": only their limits apply. If the value passes, the editor closes and
        // the modify request is sent.
        if (stockQuote == null || model == null) {
            return;
        }
        if (CONDITION_TEMPLATE_GJZD.equals(model.templates)) { // 高于/低于XX元
            Double price = stockQuote.getPrice();
            // Here a value equal to gjzdValue passes; only the local check in sendCheckRequest
            // rejects it.
            if (value > gjzdValue) {
                showInputDataTip("股价过高", model.id);
                return;
            } else if (value < price) {
                showInputDataTip("提示：低于当前价", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_GJDD.equals(model.templates)) { // 达到或破XX元时
            double price = stockQuote.getPrice();
            if (value > price) {
                showInputDataTip("提示：高于当前价", model.id);

                return;
            }
        } else if (CONDITION_TEMPLATE_RZF.equals(model.templates)) { // 日涨幅超过XX%
            Double chengdeRange = stockQuote.getZdf();
            if (value > rzfValue) {
                showInputDataTip("提示：日涨幅过高", model.id);
                return;
            } else if (value < chengdeRange) {
                showInputDataTip("提示：低于当前涨幅", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_RDF.equals(model.templates)) { // 日跌幅超过XX%时
            // Example: change -3.25% and value 2.00 give 2.00 < 3.25, so the "低于当前跌幅" tip is shown
            // and nothing is sent.
            Double dieDeRange = stockQuote.getZdf();
            if (value > rdfValue) {
                showInputDataTip("提示：日跌幅过高", model.id);

                return;
            } else if (value < Math.abs(dieDeRange)) {
                showInputDataTip("提示：低于当前跌幅", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_JZ.equals(model.templates)) { // 5分钟涨幅超过XX%时.
            if (value > jzValue) {
                showInputDataTip("提示：涨跌幅过高", model.id);
                return;
            }
        } else if (CONDITION_TEMPLATE_JD.equals(model.templates)) { // 5分钟跌幅超过XX%时
            if (value > jdValue) {
                showInputDataTip("提示：涨跌幅过高", model.id);
                return;
            }
        } else {
            return;
        }

        // Posted because it animates views and is reached from a reply handler. The modify client
        // is stored in its field so onRemove can unregister it.
        post(new Runnable() {
            @Override
            public void run() {
                outAnimation();
                modifyNetWorkClinet = new ModifyItemWarningNetWorkClinet(model.id, value);
                modifyNetWorkClinet.request();
            }
        });

    }

    private void showInputDataTip(final String tip, final String itemId) {
        // A null tip or id is ignored. The tip is shown only if the editor is still open and
        // belongs to that item, so a late reply for a closed or different row changes nothing.
        if (tip == null || itemId == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (itemId.equals(mCurrentItemModelId) && mNowPop != null) {
                    TextView tipView = (TextView) mNowPop.findViewById(R.id.input_tip);
                    if (tipView != null) {
                        if (tipView.getVisibility() != View.VISIBLE) {
                            // The first time the tip appears the row gets taller, so a scroll is
                            // requested to keep it in view.
                            isNeedSmoothScroll = true;
                        }
                        tipView.setVisibility(View.VISIBLE);
                        tipView.setText(tip);
                    }
                }
            }
        });
    }
    /**
     * Reads UTF-8 XML with a pull parser. A new model starts at each <item>, its child tags fill
     * fields through nextText, and the model is added at </item>. Example:
     * <item><id>7</id><value>5.00</value></item> gives one model with id "7" and value "5.00".
     * Returns null when no item was completed.
     */
    private ArrayList<PreWarningModel> parsePreWarningModel(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }

        // Created only when the first item closes, which is why a reply without items returns null
        // rather than an empty list.
        ArrayList<PreWarningModel> models = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "UTF-8");
            PreWarningModel model = null;
            int event = parser.getEventType(); // 产生第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName() is null for non-tag events, but it is only compared inside the tag
                // cases.
                String name = parser.getName();
                switch (event) {
                    case XmlPullParser.START_DOCUMENT: // 判断当前事件是否是文档开始事件

                        break;
                    case XmlPullParser.START_TAG: // 判断当前事件是否是标签元素开始事件
                        // Field tags outside an <item> are read but dropped, because model is null
                        // there.
                        if (ITEM.equals(name)) { // 开始标签是item时新建条目
                            model = new PreWarningModel();
                        }
                        if (ID.equals(name)) {
                            // nextText() leaves the parser on the field's end tag, so the next()
                            // at the bottom of the loop moves past it.
                            String id = parser.nextText();
                            if (model != null) {
                                model.id = id;
                            }
                        } else if (STOCKINFO.equals(name)) {
                            String stockinfo = parser.nextText();
                            if (model != null) {
                                model.stockInfo = stockinfo;
                            }
                        } else if (STOCKCODE.equals(name)) {
                            String stockcode = parser.nextText();
                            if (model != null) {
                                model.stockCode = stockcode;
                            }
                        } else if (DESCRIBE.equals(name)) {
                            String describe = parser.nextText();
                            if (model != null) {
                                model.describe = describe;
                            }

                        } else if (DATATIME.equals(name)) {
                            String datatime = parser.nextText();
                            if (model != null) {
                                model.dataTime = datatime;
                            }
                        } else if (TEMPLATES.equals(name)) {
                            String templates = parser.nextText();
                            if (model != null) {
                                model.templates = templates;
                            }
                        } else if (VALUE.equals(name)) {
                            String value = parser.nextText();
                            if (model != null) {
                                model.value = value;
                            }
                        } else if (STATE.equals(name)) {
                            String state = parser.nextText();
                            // A state or type that is not a number is logged and the field keeps
                            // its default.
                            if (model != null && state != null) {
                                try {
                                    model.state = (Integer.parseInt(state));
                                } catch (NumberFormatException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        } else if (TYPE.equals(name)) {
                            String type = parser.nextText();
                            if (model != null && type != null) {
                                try {
                                    model.type = Integer.parseInt(type);
                                } catch (NumberFormatException exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG: // 判断当前事件是否是标签元素结束事件
                        // The model is added only at its closing tag, so an item cut off by a
                        // parse error is not returned.
                        if (ITEM.equals(name) && model != null) { // item结束时加入列表
                            if (models == null) {
                                models = new ArrayList<PreWarningModel>();
                            }

                            models.add(model);
                            model = null;
                        }
                        break;
                }
                event = parser.next(); // 进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException e) {
            // On a parse or read error the loop stops, and items completed before the error are
            // still returned.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (models == null || models.size() < 0) {
            return null;
        }

        return models;
    }
	
    /**
     * Handles only the timeout message, which ends the pull spinner when no paging reply came
     * within TIMEOUT_TIME.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == TIMEOUT_WHAT) {
                completePullToRefresh();
            }
        }
    };

    /**
     * Shared by both paging clients; the body matches the one built in request(). MORE adds the
     * last loaded item's id and gettype=2, for example "&id=88&gettype=2". Returns null when there
     * is no user name, when encoding fails, or for MORE when the list is empty.
     */
    public String getRequestText(int type) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null && userInfo.getUserName() != null) {
            StringBuffer requestText = new StringBuffer(REQUEST_URL_BASE);

            requestText.append(getResources().getString(R.string.prewarning_appname));
            String account;
            try {
                requestText.append("&account=");
                account = userInfo.getUserName().trim();
                account = NetworkUtils2.encode(account);
                account = URLEncoder.encode(account, "UTF-8");
                requestText.append(account);
                requestText.append("&state=");

                //请求未生效预警
                requestText.append(WARNINGPAGE);
                String userId = userInfo.getUserId() == null ? "" : userInfo.getUserId().trim();
                userId = NetworkUtils2.encode(userId);
                requestText.append("&userid=");
                requestText.append(userId);

                if (type == REQUEST_TYPE_LASTEST) {
                    return requestText.toString();
                } else if (type == REQUEST_TYPE_MORE) {
                    // With no items loaded there is no last id to page from, so no request is
                    // made.
                    List<PreWarningModel> modelList = mWarningAdapter.getAdapterDataList();
                    if (modelList == null || modelList.size() == 0) {
                        return null;
                    }

                    String lastId = modelList.get(modelList.size() - 1).id;

                    requestText.append("&id=");
                    requestText.append(lastId);
                    requestText.append("&gettype=2");
                    return requestText.toString();
                }
                // Any other type value gets the first-page body.
                return requestText.toString();

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return null;
    }
}
