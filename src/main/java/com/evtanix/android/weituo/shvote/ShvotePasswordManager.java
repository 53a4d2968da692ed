/*
 * Provides a form page where the user picks a trading market, a stock code and one of two
 * operation types ("activate password" or "report loss/cancel password"), enters an activation
 * check code for the activate case, and submits. The page's own request (page id 22316) returns
 * parallel arrays of market names, market codes and shareholder accounts. Choosing a market fires
 * a second request (page id 22317) whose reply fills the stock code list. Submitting validates the
 * inputs in order and sends page id 22318, optionally after a confirmation dialog. A text reply
 * with id 3004 shows a notice and resets the form. While the soft keyboard is up, the content view
 * is scrolled so the submit button stays above it.
 */
package com.evtanix.android.weituo.shvote;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.FunctionManager;
import com.evtanix.common.net.BaseNetWorkClient;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.StuffBaseStruct;
import unnamed.NetRequestClient;
import unnamed.RequestCallbackUtils;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.TitleStruct;
import unnamed.ToastUtil;

/**
 * Caches its child views by id in mViews; every later text, colour and click helper looks views up
 * there, so an id missing from the layout is skipped rather than failing.
 */
public class ShvotePasswordManager extends MLinearLayout implements View.OnClickListener {
    public LinearLayout mPasswordManagerView;//总背景 滑动界面

    /**
     * Data ids used both to read columns out of table replies and as keys in outgoing request
     * parameters.
     */
    public final int DATAID_MARKET_NAME = 2108;//交易市场名称
    public final int DATAID_MARKET_CODE = 2167;//交易市场代码
    public final int DATAID_GDZH = 2106;//股东账户
    public final int DATAID_STOCKCODE = 2102;//证券代码

    public Button mButton;//查询按钮 提交按钮
    public NetRequestClient mStockCodeQueryNetwork;//查询证券代码

    /**
     * Selector passed to showListPopWindow; any other value makes it return without showing
     * anything.
     */
    public final int POPWINDOW_TYPE_MARKET = 1;//市场列表弹出框
    public final int POPWINDOW_TYPE_STOCKCODE = 2;//证券代码列表弹出框
    public final int POPWINDOW_TYPE_OPTION = 3;//操作类型列表弹出框
    /**
     * At most one popup exists at a time, because showListPopWindow dismisses the previous one
     * before creating a new one.
     */
    public PopupWindow mPopWindow;//列表弹出框
    public ListAdapter mMarketListAdapter;//市场列表适配器
    public ListAdapter mStockCodeListAdapter;//证券代码列表适配器
    public ListAdapter mOptionListAdapter;//操作类型列表适配器
    /**
     * ListViews are built lazily on first open and then reused, so each keeps the adapter it was
     * created with until the field is nulled.
     */
    public ListView mMarketListView;//市场列表
    public ListView mStockListView;//证券代码列表
    public ListView mOptionListView;//操作类型列表
    public HexinCommonSoftKeyboard mSoftKeyboard;//软键盘

    public final int[] layoutIds = {R.id.layout_market, R.id.layout_gdzh, R.id.layout_stockcode, R.id.layout_option,
            R.id.layout_verifycode};
    public final int[] tvTitleIds = {R.id.marketview_title, R.id.gdzhview_title, R.id.stockcode_title,
            R.id.option_title, R.id.verify_code_title};
    /**
     * Only four ids here: the verification code field is an EditText handled through
     * mVerifyCodeEdit, not through these text helpers.
     */
    public final int[] tvTextIds = {R.id.marketview, R.id.gdzhview, R.id.stockcode, R.id.option_view};

    public SparseArray<View> mViews = new SparseArray<View>();

    /**
     * The market name, market code and account arrays are parallel: the same curMarketIndex
     * selects the matching entry in each.
     */
    public String[] mMarketNameData = null;//交易市场名称
    public String[] mMarketCodeData = null;//交易市场代码
    public String[] mGdzhData = null;
    public String[] mStockCodeData = null;//证券代码

    public final String[] mOptionData = {"激活密码", "挂失/注销密码"};//操作类型
    public int curOptionIndex = 0;//操作类型index
    /**
     * -1 means no market is selected; both the stock code request and the submit checks test for
     * it before indexing the arrays.
     */
    public int curMarketIndex = -1;//当前交易市场index
    public String curStockCode;//当前证券代码
    public EditText mVerifyCodeEdit;//激活校验码输入框
    public boolean isHideZqdm = false;//是否隐藏证券代码控件
    public ShvotePasswordManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Network client for the stock code list; it lives for the whole page and is unregistered
        // in onRemove.
        mStockCodeQueryNetwork = new BaseNetWorkClient() {
            @Override
            public void receive(StuffBaseStruct data) {
                // Replies that are not tables are ignored. A table with no stock code column
                // leaves the old adapter in place.
                if (data instanceof StuffTableStruct) {
                    StuffTableStruct stuffTableStruct = (StuffTableStruct) data;
                    mStockCodeData = stuffTableStruct.getData(DATAID_STOCKCODE);
                    if (mStockCodeData != null) {
                        mStockCodeListAdapter = new ListAdapter(mStockCodeData);
                    }
                }
            }

            @Override
            public void request() {
                RequestParams param = RequestParamFactory.createParams();
                // When no market is selected or the arrays have not arrived, the request still
                // goes out, only without market and account parameters.
                if (mMarketNameData != null && mGdzhData != null) {
                    if (curMarketIndex != -1) {
                        // Sends the selected market's code, not its display name, under id 2108,
                        // together with the matching shareholder account.
                        param.put(DATAID_MARKET_NAME, mMarketCodeData[curMarketIndex]);
                        param.put(DATAID_GDZH, mGdzhData[curMarketIndex]);
                    }
                }
                MiddlewareProxy.request(ShvotePasswordManager.this.FRAME_ID, 22317, getInstanceid(),
                        param.parseString());
            }
        };
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        title.setTitle(getContext().getString(R.string.shvote_password_manager_title));
        return title;
    }

    @Override
    public void onRemove() {
        // Stops stock code replies from reaching a page that is being removed.
        RequestCallbackUtils.unregister(mStockCodeQueryNetwork);
        dismissPopWindow();
        // The keyboard is released and nulled here; initKeyboard builds a fresh one the next time
        // the page comes to the foreground.
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    @Override
    public void onForeground() {
        initKeyboard();
    }

    @Override
    public void initRequest() {
        // Page id for this page's own request; its table reply arrives in handleTableDataReply.
        PAGE_ID = 22316;
    }

    @Override
    public void handleTableDataReply(StuffTableStruct data) {
        if (data != null) {
            mMarketNameData = data.getData(DATAID_MARKET_NAME);
            mMarketCodeData = data.getData(DATAID_MARKET_CODE);
            mGdzhData = data.getData(DATAID_GDZH);
            if (mMarketNameData != null) {
                mMarketListAdapter = new ListAdapter(mMarketNameData);
            }
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct textData) {
        if (textData.getId() == 3004) {
            DialogHelper.showOkDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), textData.getContent(), getResources().getString(R.string.ok_str), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearAll();
                    dialog.dismiss();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The account text view also gets this listener from init but has no branch here, so
        // clicks on it do nothing.
        int viewId = v.getId();
        if (viewId == R.id.marketview) {
            // Popups for market and stock code open only after their data has arrived; the
            // operation list is fixed and always available.
            if (mMarketNameData != null) {
                showListPopWindow(POPWINDOW_TYPE_MARKET, mMarketListAdapter);
            }
        } else if (viewId == R.id.stockcode) {
            if (mStockCodeData != null) {
                showListPopWindow(POPWINDOW_TYPE_STOCKCODE, mStockCodeListAdapter);
            }
        } else if (viewId == R.id.option_view) {
            showListPopWindow(POPWINDOW_TYPE_OPTION, mOptionListAdapter);
        } else if (viewId == R.id.button) {
            showConfirmDialog();
        }
    }

    /**
     * 计算滑动界面距离
     */
    private int calculateScrollY() {
        // Returns how far the content must scroll up so the submit button's bottom edge sits at
        // the keyboard's top edge. Example: visible bottom 1800, keyboard height 600, keyboard top
        // 1200, button bottom 1400, scroll 200. If the button is already above the keyboard, the
        // result is 0.
        int moveY = 0;

        //本页面可视区域rect
        Rect totalVisibleRect = new Rect();
        getGlobalVisibleRect(totalVisibleRect);

        Rect curVisibleRect = new Rect();
        mButton.getGlobalVisibleRect(curVisibleRect);

        // With no keyboard the height stays -1, so the computed keyboard top lies one pixel below
        // the page and normally gives no scroll.
        int keyboardHeight = -1;
        if (mSoftKeyboard != null) {
            keyboardHeight = mSoftKeyboard.getKeyboardHeight();
        }
        if (keyboardHeight == 0) {
            //当键盘高度为0时,计算键盘高度
            keyboardHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10;
        }
        int keyboardTop = totalVisibleRect.bottom - keyboardHeight;
        int curViewBottom = curVisibleRect.bottom;
        if (keyboardTop < curViewBottom) {
            moveY = curViewBottom - keyboardTop;
        }

        return moveY;
    }

    /**
     * 页面内容清空，将界面还原到进入模块时的状态
     */
    private void clearAll() {
        //textview控件文本清空
        for (int id : tvTextIds) {
            if (id == R.id.option_view) {
                // The operation field goes back to its first entry rather than to blank, which
                // matches curOptionIndex being reset to 0 below.
                setText(id, mOptionData[0]);
            } else {
                setText(id, "");
            }
        }

        //证券代码下拉框内容清空
        mStockCodeData = null;

        //市场代码index重置
        curMarketIndex = -1;

        //当前证券代码清空
        curStockCode = "";

        //当前操作类型index重置
        curOptionIndex = 0;

        //验证码输入框恢复可编辑，文本清空
        setEditEnable(true);

        //软键盘处于打开状态时，将其隐藏
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 初始化控件，并读取是否隐藏证券代码控件的配置
     */
    private void init() {
        // isHideZqdm becomes true only when the config value is exactly 10000. Without a
        // FunctionManager it stays false and the stock code row is shown and required.
        FunctionManager fm = MiddlewareProxy.getFunctionManager();
        if (fm != null) {
            isHideZqdm = (fm.getInt("shvote_rzrq_hide_zqdm") == 10000);
        }

        mPasswordManagerView = (LinearLayout) findViewById(R.id.password_manager_view);
        initView(layoutIds);
        initView(tvTitleIds);
        initView(tvTextIds);
        // Makes the market, account, stock code and operation text views clickable; onClick
        // decides which of them do something.
        setViewsOnClickListener(tvTextIds);

        // The operation list is fixed, so its adapter is built once here. The market and stock
        // code adapters wait for network replies.
        mOptionListAdapter = new ListAdapter(mOptionData);
        setText(R.id.option_view, mOptionData[0]);

        //默认状态下验证码输入框可编辑
        mVerifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);
        // The default operation is index 0 (activate), which needs the code field to be enabled.
        setEditEnable(true);

        mButton = (Button) findViewById(R.id.button);
        mButton.setOnClickListener(this);

        mPasswordManagerView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean action = false;
                // A touch down anywhere on the content hides the keyboard. The touch counts as
                // consumed only when hideKeyboard returns true.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mSoftKeyboard != null) {
                        action = mSoftKeyboard.hideKeyboard();
                    }
                }
                return action;
            }
        });
    }

    /**
     * Sets the hint colour on each cached view that is a TextView; ids that are missing or belong
     * to other view types are skipped.
     */
    private void initHintTextColorById(int[] ids, int color) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setHintTextColor(color);
                }
            }
        }
    }

    /**
     * 创建键盘并注册该组件上的输入框
     */
    private void initKeyboard() {
        // Called on every onForeground. A new keyboard is built only when there is none, for
        // example after onRemove, or when the existing one reports that its listeners are not all
        // set.
        if (mSoftKeyboard == null || !mSoftKeyboard.hasAllListeners()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState verifyCodeEditState =
                    new HexinCommonSoftKeyboard.EditState(mVerifyCodeEdit, 3);
            mSoftKeyboard.registerEditState(verifyCodeEditState);

            SoftKeyboard.KeyboardVisibilityListener ls = new SoftKeyboard.KeyboardVisibilityListener() {

                @Override
                public void onKeyBoardShow(int softHeight, View listView) {
                    // On show, the whole content view scrolls up by calculateScrollY so the submit
                    // button stays visible; on dismiss it scrolls back to the top.
                    mPasswordManagerView.scrollTo(0, calculateScrollY());
                }

                @Override
                public void onKeyBoardDismiss(int curSoftHeight, View listView) {
                    mPasswordManagerView.scrollTo(0, 0);
                }
            };

            mSoftKeyboard.setKeyBoardStateListener(ls);
            //将键盘注册到当前页面
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
    }

    private void initLayoutBackground(int[] ids, int color) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                // When the stock code row is configured as hidden it is set to GONE instead of
                // being coloured. This is the only place where that row is hidden.
                if (id == R.id.layout_stockcode && isHideZqdm) {
                    view.setVisibility(View.GONE);
                } else if (view != null) {
                    view.setBackgroundColor(color);
                }
            }
        }
    }

    /**
     * Sets the text colour on each cached view that is a TextView; other view types are skipped.
     */
    private void initTextColorById(int[] ids, int color) {
        if (mViews != null) {
            for (int id : ids) {
                View view = mViews.get(id);
                if (view instanceof TextView) {
                    TextView tv = (TextView) view;
                    tv.setTextColor(color);
                }
            }
        }
    }

    private void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int textColor2 = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int layoutBackgroundColor = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        initTextColorById(tvTitleIds, textColor);
        // Hint and text colours are both applied to the value fields, so empty fields show their
        // hint in the lighter colour.
        initHintTextColorById(tvTextIds, textColor2);
        initTextColorById(tvTextIds, textColor);
        mVerifyCodeEdit.setHintTextColor(textColor2);
        mVerifyCodeEdit.setTextColor(textColor);
        initLayoutBackground(layoutIds, layoutBackgroundColor);
        mButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));
    }

    /**
     * Only ids that are found in the inflated layout are stored, which is why the helpers
     * null-check what they get from mViews.
     */
    private void initView(int[] ids) {
        for (int id : ids) {
            View view = findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
    }

    /**
     * 设置验证码输入框是否可以输入
     * @param enable true或false
     */
    private void setEditEnable(boolean enable) {
        // Both branches clear the field's text. Switching operation type therefore always discards
        // a code that was already typed.
        mVerifyCodeEdit.setEnabled(enable);
        // Assumes the verification code row exists in mViews and is a LinearLayout.
        LinearLayout l = (LinearLayout) mViews.get(R.id.layout_verifycode);
        if (enable) {
            l.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
            mVerifyCodeEdit.setText("");
            mVerifyCodeEdit.setHint("请输入激活校验码");
        } else {
            mVerifyCodeEdit.setHint("");
            mVerifyCodeEdit.setText("");
            // The disabled state is shown with the pressed-list colour, read directly from
            // resources instead of through ThemeManager.
            l.setBackgroundColor(getContext().getResources().getColor(R.color.list_view_pressed_color));
        }
    }

    /**
     * Sets text on a cached view; ids that were not found at init are skipped.
     */
    private void setText(int id, String txt) {
        if (mViews != null) {
            TextView textView = (TextView) mViews.get(id);
            if (textView != null) {
                textView.setText(txt);
            }
        }
    }

    /**
     * Registers this page as the click listener on each cached view in ids.
     */
    private void setViewsOnClickListener(int[] ids) {

        if (mViews != null) {
            for (int id : ids) {
                View v = mViews.get(id);
                if (v != null) {
                    v.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 弹出确认框，若不是激活密码操作，无需输入验证码
     */
    private void showConfirmDialog() {

        //选择的操作类型
        String optionType = curOptionIndex + 1 + "";

        // Read before validation but only checked and sent when the activate operation is chosen.
        String verifyCode = mVerifyCodeEdit.getText().toString();

        // Checks run in a fixed order: market, account, stock code (unless hidden), then
        // verification code. Only the first missing item is reported, by a toast, and the method
        // returns.
        String marketCode = null;
        if (mMarketCodeData != null && curMarketIndex != -1) {
            marketCode = mMarketCodeData[curMarketIndex];
        }
        if (TextUtils.isEmpty(marketCode)) {
            //交易市场未选择
            ToastUtil.make(getContext(), "请先选择交易市场！", 2000, 3).show();
            return;
        }

        String gdzh = null;
        if (mGdzhData != null && curMarketIndex != -1) {
            gdzh = mGdzhData[curMarketIndex];
        }
        if (TextUtils.isEmpty(gdzh)) {
            //股东账户未选择
            ToastUtil.make(getContext(), "股东账户不能为空！", 2000, 3).show();
            return;
        }

        if (TextUtils.isEmpty(curStockCode) && !isHideZqdm) {
            //证券代码未选择
            ToastUtil.make(getContext(), "请先选择证券代码！", 2000, 3).show();
            return;
        }

        // Parameters: 2108 carries the market code, 2106 the account, 2102 the stock code (only
        // when the row is shown), and 34218 the operation type.
        RequestParams param = RequestParamFactory.createParams();
        param.put(DATAID_MARKET_NAME, marketCode);
        param.put(DATAID_GDZH, gdzh);
        if (!isHideZqdm) {
            param.put(DATAID_STOCKCODE, curStockCode);
        }
        // The operation type is the list index plus one: index 0 (activate) gives "1" and index 1
        // (loss/cancel) gives "2".
        param.put(34218, optionType);

        //如果是激活密码，校验验证码
        if ("1".equals(optionType)) {
            if (TextUtils.isEmpty(verifyCode)) {
                //验证码未输入
                ToastUtil.make(getContext(), "请先输入激活校验码！", 2000, 3).show();
                return;
            }
            // Under 34219 the verification code is sent only for activation; for the other
            // operation no code is required.
            param.put(34219, verifyCode);
        }
        // The request string is built before any dialog is shown, so the confirmation button sends
        // exactly the values that were checked here.
        final String requestContent = param.parseString();
        //广州定制，需弹框二次确认
        if (10000 == MiddlewareProxy.getFunctionManager().getInt("is_guangzhou_shvote", 0)) {

            final String title = getContext().getString(R.string.dialog_title_tishi);
            StringBuffer sb = new StringBuffer();
            // Safe to index by curMarketIndex here because the market check above already returned
            // when it was -1.
            sb.append("交易市场：").append(mMarketNameData[curMarketIndex]);
            sb.append("\n股东账户：").append(gdzh);
            sb.append("\n证券代码：").append(curStockCode);
            sb.append("\n操作类型：").append(mOptionData[curOptionIndex]);
            sb.append("\n激活校验号：").append(verifyCode);
            sb.append("\n\n您是否确认以上密码服务操作？");

            final String message = sb.toString();

            // The dialog is built and shown inside a posted Runnable, that is, on a later turn of
            // this view's message queue rather than inside the click callback.
            post(new Runnable() {
                @Override
                public void run() {
                    final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title,
                            (CharSequence) message,
                            getResources().getString(R.string.button_cancel),
                            getResources().getString(R.string.button_ok));
                    final Dialog tipDialog = dialog;
                    // The dialog's own OK and Cancel buttons are rewired: OK sends the prepared
                    // request and closes the dialog, Cancel only closes it.
                    dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            request0(22318, requestContent);
                            tipDialog.dismiss();
                        }
                    });
                    dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipDialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
        } else {
            request0(22318, requestContent);
        }

    }

    /**
     * 创建一个列表的显示，type为1代表交易市场，2代表证券代码，3代表操作类型
     * @param type int类型
     */
    private void showListPopWindow(int type, BaseAdapter adapter) {

        // The type selects both the cached ListView and the text view the popup hangs from.
        ListView lv = null;
        View txtView = null;
        if (type == POPWINDOW_TYPE_MARKET) {
            lv = mMarketListView;
            txtView = mViews.get(R.id.marketview);
        } else if (type == POPWINDOW_TYPE_STOCKCODE) {
            lv = mStockListView;
            txtView = mViews.get(R.id.stockcode);
        } else if (type == POPWINDOW_TYPE_OPTION) {
            lv = mOptionListView;
            txtView = mViews.get(R.id.option_view);
        } else {
            return;
        }

        // Nothing is shown for a null or empty adapter, so a market that returns no stock codes
        // opens no list.
        if (adapter != null && adapter.getCount() > 0) {
            if (lv == null) {
                lv = new ListView(getContext());
                lv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.jiaoyi_login_pulldown_listview_bg));
                lv.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
                        R.color.list_divide_color)));
                lv.setDividerHeight(1);
                lv.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
                // The adapter is bound only when the list is created; later calls pass an adapter
                // that is ignored unless the cached list has been nulled.
                lv.setAdapter(adapter);
                if (type == POPWINDOW_TYPE_MARKET) {
                    mMarketListView = lv;
                    mMarketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Fills the market text and, when present, the matching account at the
                            // same index, then makes that index current.
                            setText(R.id.marketview, mMarketNameData[position]);
                            if (mGdzhData != null) {
                                setText(R.id.gdzhview, mGdzhData[position]);
                            }
                            curMarketIndex = position;
                            // Clears any earlier stock code. A stock list that was already built
                            // is dropped so the next open rebuilds it with the adapter from the
                            // new reply.
                            curStockCode = null;
                            if (mStockListView != null) {
                                mStockListView = null;
                                mStockCodeListAdapter = null;
                                mStockCodeData = null;
                                setText(R.id.stockcode, "");
                            }
                            //根据所选交易市场和股东账户查询证券代码列表
                            mStockCodeQueryNetwork.request();

                            dismissPopWindow();
                        }
                    });
                } else if (type == POPWINDOW_TYPE_STOCKCODE) {
                    mStockListView = lv;
                    mStockListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes mStockCodeData directly; an empty entry is
                            // stored but does not overwrite the text shown.
                            curStockCode = mStockCodeData[position];
                            if (!TextUtils.isEmpty(curStockCode)) {
                                setText(R.id.stockcode, curStockCode);
                            }
                            dismissPopWindow();
                        }
                    });
                } else if (type == POPWINDOW_TYPE_OPTION) {
                    mOptionListView = lv;
                    mOptionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The position maps straight into mOptionData, so the order of that
                            // array sets the meaning of curOptionIndex and the operation type
                            // sent.
                            setText(R.id.option_view, mOptionData[position]);
                            /**
                             * 记录position，之所以用position,因为mOptionData固定顺序
                             *  若position变化，这里要做修改
                             */
                            curOptionIndex = position;
                            //若是激活密码，输入框可输入，否则禁止
                            if (curOptionIndex == 0) {
                                setEditEnable(true);
                            } else {
                                setEditEnable(false);
                            }
                            dismissPopWindow();
                        }
                    });
                }
            }
            // Any open popup is closed before a new one is made, so only one is ever showing.
            dismissPopWindow();
            mPopWindow = new PopupWindow(getContext());
            // The popup is half as wide as this page. With the x offset below, its right edge
            // lines up with the anchor's: page 1000 gives popup 500, and an anchor 800 wide gives
            // offset 300.
            mPopWindow.setWidth((int) (getWidth() * 0.5));
            mPopWindow.setHeight(LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable();

            mPopWindow.setBackgroundDrawable(dw);
            mPopWindow.setContentView(lv);
            mPopWindow.setOutsideTouchable(true);
            // Focusable and touchable outside, so a tap outside the popup or the back key
            // dismisses it.
            mPopWindow.setFocusable(true);
            mPopWindow.showAsDropDown(txtView, txtView.getWidth() - mPopWindow.getWidth(), 10);
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    // dismissPopWindow checks isShowing, so calling it from this listener after a
                    // dismissal does nothing more.
                    dismissPopWindow();
                }
            });
        }
    }

    private void dismissPopWindow() {
        // Safe to call at any time: does nothing when no popup exists or it is already closed.
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Shows a string array as one row per entry; the array is held as given, and a null array
     * would fail in getCount.
     */
    public class ListAdapter extends BaseAdapter {

        public String[] mData;

        public ListAdapter(String[] data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return mData.length;
        }

        @Override
        public Object getItem(int pos) {
            return mData[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows use the view_apply_newstock layout and are filled only when its root is a
                // TextView. A recycled row whose entry is null keeps its earlier text.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_newstock, null);
            }
            if (convertView instanceof TextView) {
                TextView item = (TextView) convertView;
                String data = mData[pos];
                if (data != null) {
                    item.setText(data);
                    item.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                }
            }
            return convertView;
        }
    }
}
