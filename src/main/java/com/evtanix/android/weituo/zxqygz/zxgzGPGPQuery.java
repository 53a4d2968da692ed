/*
 * Shows a stock query table that the server fills page by page, with a code search box driven by a
 * custom soft keyboard and a suggestion list. A code that is typed, picked from the suggestions or
 * confirmed with the keyboard action goes through handleCode, which posts a Message to
 * MyUIHandler. The handler calls sendRequest, which fills REQUEST_STRING with the code, start row,
 * row count and modeValue and sends it through MiddlewareProxy under FRAME_ID and PAGE_ID.
 * Scrolling the table calls refreshTableItems, which builds its own request in getRequestText. The
 * mode spinner changes modeValue, which every later request carries. init, run from
 * onFinishInflate, creates the keyboard and controller that most other methods use, and onRemove
 * sets the keyboard back to null.
 */
package com.evtanix.android.weituo.zxqygz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.adapter.base.BaseStockAdapter;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.regex.Pattern;

import unnamed.AppContext;
import unnamed.AppStateUtil;
import unnamed.ComponentPage;
import unnamed.MarketListState;
import unnamed.QsInfoManager;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.TitleStruct;

/**
 * Draggable column table page that also handles clicks, touches, spinner item picks and popup
 * dismissal for its search and mode controls.
 */
public class zxgzGPGPQuery extends WeiTuoColumnDragableTable implements View.OnClickListener, ComponentPage,
        View.OnTouchListener, HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {
    /**
     * Every request from this page is sent with this frame id and PAGE_ID, together with the
     * page's instance id.
     */
    public static final int FRAME_ID = 3305;
    /**
     * Message codes for MyUIHandler: code 1 only sends a request, while code 2 first writes the
     * code into the search box.
     */
    public static final int HANDLER_AUTO_SEARCH = 1;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 2;
    public static final int PAGE_ID = 21802;
    public static final int QUERY_COUNT = 100;
    /**
     * Holds four control id/value pairs. The %s slots are filled in order with the stock code,
     * start row, row count and modeValue, and ints are printed as decimals. For example,
     * sendRequest("", 0, 100) in mode "B" gives an empty first value, then 0, 100 and B.
     */
    public static final String REQUEST_STRING = "ctrlcount=4\n"
            + "ctrlid_0=2102\n"
            + "ctrlvalue_0=%s\n"
            + "ctrlid_1=36694\n"
            + "ctrlvalue_1=%s\n"
            + "ctrlid_2=36695\n"
            + "ctrlvalue_2=%s\n"
            + "ctrlid_3=36866\n"
            + "ctrlvalue_3=%s";
    /**
     * Labels shown by updateCurrentModeName, indexed by spinner position; position 0 goes with
     * modeValue "B" and position 1 with "S".
     */
    public final static String[] MODE_NAMES = {"买", "卖"};
    /**
     * Used with matches(), so the whole string must be one or more digits: "600000" passes, while
     * "60a" and "" fail.
     */
    public final static Pattern DIGITAL_PATTERN = Pattern.compile("[0-9]\\d*");

    public RelativeLayout mStockList = null;
    public AutoCompleteTextView autoStockCode;
    public ImageView mClearButton = null;
    /**
     * Supplies the suggestion adapter for the search box, and is paused, resumed and destroyed
     * along with the page.
     */
    public StockAdapterController controller;
    /**
     * Arms the text watcher's auto search. It is set while fewer than six digits are typed, or
     * just before a code is written from the list. The watcher fires once on reaching six digits
     * and then clears it.
     */
    public boolean enlager = false;
    public String content;

    /**
     * Keeps request() to one initial empty-code query per page instance.
     */
    public boolean hasReqFirst = false;
    /**
     * Created while the view is being constructed, so posted messages run on that thread's looper
     * after the current callback returns.
     */
    public MyUIHandler handler = new MyUIHandler();

    public RelativeLayout modeSpinner;
    public TextView currentModeName;
    /**
     * 气泡下拉列表
     */
    public PopupWindow popupWindow;
    public HexinSpinnerExpandView hexinSpinnerExpandView;

    /**
     * Fourth value of every request; it stays empty unless init sets it to "B" for qsId "166".
     */
    public String modeValue = "";

    /**
     * Spinner position last applied; it starts at 0 to match the initial "B" mode, so choosing
     * position 0 again does nothing.
     */
    public int lastPosition = 0;

    public String textViewRecentText;

    public Animation hiddenAnimation;

    /**
     * Created in initSoftKeyBoard and set to null in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;//自定义软键盘


    public zxgzGPGPQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public zxgzGPGPQuery(Context context) {
        super(context);
    }

    /**
     * With rows loaded, the window starts two rows above the first visible row and asks for the
     * visible span plus 28 rows, at least 20. For example, with rows 10 to 19 visible, count is
     * max(19-10+28, 20) = 37 and begin is 8. With no rows loaded, it asks for 20 rows from row 0.
     */
    private String getRequestText() {
        int begin = 0;
        int count = 20;
        if (model != null && model.rows > 0) {
            begin = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            count = Math.max(last - begin + 28, 20);
            begin = Math.max(begin - 2, 0);
        }
        int pageNo = begin;
        int preViewCount = count;

        HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();
        MarketListState marketListState = hexinApplication.getMarketListState();
        // A saved list position, if present, overrides the start row while no rows are loaded yet,
        // so the page resumes where it was left.
        if (marketListState != null && marketListState.firstVisiblePosition != -1
                && (model == null || model.rows <= 0)) {
            pageNo = marketListState.firstVisiblePosition;
        }
        // The code slot is left empty, so scroll refreshes do not include the search box text.
        return String.format(REQUEST_STRING, "", pageNo, preViewCount, modeValue);
    }

    private void handleAutoStockSearchClick(View view) {
        setSearchVisible(true, view);
    }

    /**
     * If the list is visible, it hides the keyboard, fires a back action and returns false, so the
     * key is not consumed. Otherwise it leaves search mode, reloads the full table when the box is
     * empty, and returns true.
     */
    private boolean handleBackButtonClick() {
        // 有软键盘的时候先隐藏软键盘
        if (mStockList.getVisibility() == View.VISIBLE) {
            mSoftKeyboard.hideKeyboard();
            EQBackAction eqBackAction = new EQBackAction(1);
            MiddlewareProxy.executorAction(eqBackAction);
            return false;
        }
        setSearchVisible(false, null);
        // 股票搜索框为空时请求原始数据
        if (autoStockCode != null && autoStockCode.getText() != null && (autoStockCode.getText().toString() == null || "".equals(autoStockCode.getText().toString()))) {
            String requestText = "";
            sendRequest(requestText, 0, 100);
        }
        return true;
    }

    /**
     * Resets the page: empties the box, leaves search mode and requests the unfiltered table from
     * row 0.
     */
    private void handleClearButtonClick() {
        autoStockCode.setText("");
        setSearchVisible(false, null);
        String requestText = "";
        sendRequest(requestText, 0, 100);
    }

    @SuppressLint("HandlerLeak")
    public class MyUIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_AUTO_SEARCH: {
                    setSearchVisible(false, null);
                    String requestText = (String) msg.obj;
                    sendRequest(requestText, 0, 100);
                    break;
                }
                case HANDLER_SET_EDIT_CODE_FROM_LIST: {
                    setSearchVisible(false, null);
                    clearFocus();
                    if (autoStockCode != null) {
                        // The flag is set before setText because setText runs the text watcher
                        // right away. With a six-digit code, the watcher then posts a further
                        // auto-search message.
                        enlager = true;
                        autoStockCode.setText((String) msg.obj);
                    }
                    sendRequest((String) msg.obj, 0, 100);
                    break;
                }
                default:
                    break;
            }

        }
    }

    /**
     * Only the code box gaining focus has an effect: the cursor moves to the end of the text and
     * search mode is shown.
     */
    public void handleOnFocusChange(View mview, boolean hasFocus) {
        if (hasFocus) {
            if (mview == autoStockCode) {
                Editable value = autoStockCode.getText();
                if (value != null) {
                    String strValue = value.toString();
                    if (strValue != null) {
                        Selection.setSelection(value, strValue.length());

                    }
                }
                setSearchVisible(true, mview);

            }
        }
    }

    public void handleOnImeActionEvent(int actionId, View keyboardView) {
        if (autoStockCode == null) {
            return;
        }

        // Acts only when the box's IME action id is 7. With suggestions present and non-empty
        // text, the first suggestion is saved to the database and applied as if it had been picked
        // from the list.
        if (autoStockCode.getImeActionId() == 7) {

            BaseStockAdapter adapter = controller.getStockListAdapter();
            int count = adapter.getCount();
            String text = autoStockCode.getText().toString();
            if (count > 0 && text != null && !"".equals(text)) {
                try {
                    StockListItem item = (StockListItem) adapter.getItem(0);
                    EQBasicStockInfo eqStock = EQBasicStockInfo.converter(item);
                    MiddlewareProxy.updateStockInfoToDb(eqStock);
                    handleCode(item.stockCode, HANDLER_SET_EDIT_CODE_FROM_LIST);
                } catch (Exception e) {
                }

            } else {
                String code = autoStockCode.getText().toString();
                // With no suggestions or an empty box, only text that StringUtils4 accepts as a
                // stock code starts an auto search.
                if (StringUtils4.isStockCode(code)) {
                    handleCode(code, HANDLER_AUTO_SEARCH);
                }
            }

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back press first closes the custom keyboard if one was showing, and normal dispatch
        // happens only when none was open.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mSoftKeyboard.hideKeyboard()) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = null;
        // A title is built only for qsId "166"; for any other qsId this returns null.
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            title = new TitleStruct();
            title.setTitle("报价行情查询");
        }
        return title;
    }

    /**
     * Always hides the keyboard, and posts the code only when it is not null. Posting defers the
     * request until after the current callback, such as the text watcher, returns.
     */
    private void handleCode(String code, int actionId) {
        mSoftKeyboard.hideKeyboard();
        if (code != null) {
            Message msg = Message.obtain();
            msg.what = actionId;
            msg.obj = code;
            handler.sendMessage(msg);
        }

    }

    /**
     * Runs when six or more characters are not all digits: it empties the box and shows an error
     * toast.
     */
    private void handleSearchInputError() {
        autoStockCode.setText("");
        Toast.makeText(getContext(), R.string.gfbjzr_search_input_error_text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Hides the custom keyboard and always returns false.
     */
    @Override
    public boolean hideSoftKeyboard() {
        mSoftKeyboard.hideKeyboard();
        return false;
    }

    /**
     * Registers the code box with the custom keyboard, sends its IME actions and focus changes to
     * this page's handlers, and attaches mKeyBoardListener. It must run after autoStockCode is
     * found, which is why init calls it last.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        //代码输入框
        HexinCommonSoftKeyboard.EditState autoStockCodeState = new HexinCommonSoftKeyboard.EditState(autoStockCode, 0);
        mSoftKeyboard.registerEditState(autoStockCodeState);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener mKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinSpecialKey(int erroCode, View keyboardView, int[] keycodes) {
            }

            @Override
            public void onHexinImeAction(int actionId, View keyboardView) {
                handleOnImeActionEvent(actionId, keyboardView);
            }

            @Override
            public boolean onHexinKey(View keyboardView, int primaryCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onHexinFocusChange(View view, boolean focus) {
                handleOnFocusChange(view, focus);
            }

            @Override
            public void onHexinClick(View view) {

            }
        };
        mSoftKeyboard.setHexinListener(mKeyboardListener);
        mSoftKeyboard.setKeyBoardStateListener(mKeyBoardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * Finds the views, wires the search box, builds the suggestion controller and sets up the mode
     * row; it runs once from onFinishInflate.
     */
    public void init() {
        mClearButton = (ImageView) findViewById(R.id.btn_clear);
        mStockList = (RelativeLayout) findViewById(R.id.stock_list);
        autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        mClearButton.setOnClickListener(this);
        //KeyListener
        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of a back press is handled, so the key-up does not trigger a
                // second back action.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return handleBackButtonClick();
                }
                return false;
            }
        };

        autoStockCode.setOnKeyListener(keyListener);
        autoStockCode.setOnItemClickListener(mOnitemClickListener);
        autoStockCode.setOnClickListener(this);
        // Suggestions start after a single character.
        autoStockCode.setThreshold(1);
        autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                String code = "";
                if (autoStockCode.getText() == null) {
                    code = "";
                } else {
                    code = autoStockCode.getText().toString();
                }
                // For digit-only text, under six characters arms the flag, and six or more with
                // the flag armed fires one auto search. Typing 600000 key by key therefore
                // searches on the sixth digit, and a seventh digit does not search again.
                // Non-digit text is rejected only at six or more characters.
                if (code != null && code.length() > 0) {
                    if (isDigital(code)) {
                        if (code.length() < 6) {
                            enlager = true;
                        } else {
                            if (enlager) {
                                enlager = false;
                                handleCode(code, HANDLER_AUTO_SEARCH);
                            }
                        }
                    } else {
                        if (code.length() >= 6) {
                            handleSearchInputError();
                        }

                    }
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Keeps the text as it was before each edit.
                textViewRecentText = arg0.toString();
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
        // The controller watches autoStockCode to fill the suggestions and calls back into this
        // page to hide the keyboard.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(
                        new ControllerAdapterBuilder.StockBuilder()
                                .setType(ControllerAdapterBuilder.StockBuilder.Type.XINSB)
                                .setObservedTextView(autoStockCode)
                                .setOnHideSoftKeyboardListener(this))
                .setLogBuilder(
                        new ControllerAdapterBuilder.LogBuilder()
                                .setType(ControllerAdapterBuilder.LogBuilder.Type.XINSB))
                .build();

        autoStockCode.setAdapter(controller.getStockListAdapter());

        hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);

        modeSpinner = (RelativeLayout) findViewById(R.id.change_mode_row);
        modeSpinner.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_normal));
        modeSpinner.setOnClickListener(this);
        currentModeName = (TextView) findViewById(R.id.mode_name);
        // For qsId "166" only, the mode row is shown, the starting mode is "B" and the hint is
        // emptied.
        if ("166".equals(QsInfoManager.getInstance().qsId)) {
            modeSpinner.setVisibility(View.VISIBLE);
            modeValue = "B";
            autoStockCode.setHint("");
        }
        initSoftKeyBoard();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        // Looks the box up again by id and applies the theme's text, hint and background.
        AutoCompleteTextView autoStockCode = (AutoCompleteTextView) findViewById(R.id.auto_stockcode);
        autoStockCode.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        autoStockCode.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        autoStockCode.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
    }

    public boolean isDigital(String str) {
        if (DIGITAL_PATTERN.matcher(str).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns false for null or any length other than six; otherwise the prefix check in
     * HexinUtils decides.
     */
    public boolean isXinSBStockCode(String code) {
        if (code == null) {
            return false;
        }
        boolean result = false;
        if (code != null && code.length() == 6) {
            if (HexinUtils.isXinSBStockBeginWith(code)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Closes the keyboard and pauses the suggestion controller while the page is hidden.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
        controller.pause();
    }

    /**
     * A tap on the search box enters search mode, and a tap on the clear button resets the table.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.auto_stockcode:
                handleAutoStockSearchClick(view);
                break;
            case R.id.btn_clear:
                handleClearButtonClick();
                break;
        }

    }

    /**
     * Releases the spinner list's data when its popup closes, and drops the reference so a new one
     * can be built.
     */
    @Override
    public void onDismiss() {
        if (hexinSpinnerExpandView != null) {
            hexinSpinnerExpandView.clearData();
            hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        FunctionManager manager = MiddlewareProxy.getFunctionManager();
        // When the function setting equals 10000, rows are not refreshed while scrolling.
        if (manager != null && manager.getInt("list_refreshdata_when_scroll", 0) == 10000) {
            isRefreshData = false;
        }
        init();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        controller.resume();
        setContentViewVisible(false, getNoDataTipStr());
    }

    /**
     * A tap on a table row hides the keyboard and navigates to another page, carrying the row's
     * stock name, code and market. Rows without stock info are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View dragView, int position, long id) {
        mSoftKeyboard.hideKeyboard();
        DragableListViewItem listItem = (DragableListViewItem) dragView;
        EQBasicStockInfo stkinfo = listItem.getStockInfo();
        if (stkinfo == null) {
            return;
        }
        String stockName = stkinfo.mStockName;
        String stockCode = stkinfo.mStockCode;
        String market = stkinfo.mMarket;

        // 在pad模式下去行情
        if (AppStateUtil.isPadMode()) {
            EQAction action = new EQGotoPageNaviAction(1, 4182, 3301);
            EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode, market);
            EQGotoParam param = new EQGotoParam(21, info);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        } else {
            EQAction action = new EQGotoPageNaviAction(1, 4182, 3301);
            EQTechStockInfo info = new EQTechStockInfo(stockName, stockCode, market);
            EQGotoParam param = new EQGotoParam(21, info);
            action.setParam(param);
            MiddlewareProxy.executorAction(action);
        }
    }


    /**
     * touch的侦听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    /**
     * Spinner pick: it acts only when the position changed. The box text is kept as the code only
     * if it is exactly six characters, and position 0 sets "B" and 1 sets "S". It then reloads
     * from row 0. popupWindow must be non-null here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int operType) {

        if (position != lastPosition) {
            // 获得当前的股票代码
            String code = autoStockCode.getText().toString();
            if (code == null || code.length() != 6) {
                code = "";
            }
            // 买单数据
            if (position == 0) {
                modeValue = "B";
            } else if (position == 1) {
                modeValue = "S";
            }
            updateCurrentModeName(position);
            popupWindow.dismiss();
            sendRequest(code, 0, 100);
            lastPosition = position;
        }

    }

    private void updateCurrentModeName(int position) {
        // Positions past the end of the label array leave the label unchanged.
        if (position < MODE_NAMES.length) {
            currentModeName.setText(MODE_NAMES[position]);
        }
    }

    /**
     * After this, mSoftKeyboard is null, so the keyboard-using methods must not run again.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        controller.destroy();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void refreshTableItems() {
        if (model == null)
            return;
        int firstVisiblePosition = listview.getFirstVisiblePosition();
        int lastVisiblePosition = listview.getLastVisiblePosition();
        // Returns when the visible rows already lie inside the loaded block [scrollPos, scrollPos
        // + rows) or when no rows are loaded. For example, with scrollPos 0 and 40 rows, rows 10
        // to 25 visible does nothing, but rows 30 to 45 sends a request.
        if (firstVisiblePosition >= model.scrollPos
                && (lastVisiblePosition < model.scrollPos + model.rows
                || model.rows <= 0)) {
            return;
        }
        String requestText = getRequestText();
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestText);
    }

    @Override
    public void request() {
        // A logged-out user is sent to the login page; otherwise only the first call sends the
        // unfiltered query.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (!hasReqFirst) {
                sendRequest("", 0, 100);
                hasReqFirst = true;
            }
        }

    }

    /**
     * Saves the first visible row to the application only when the list has items; getRequestText
     * reads it back before any rows load.
     */
    @Override
    public void savePageState() {
        int pos = listview.getFirstVisiblePosition();
        MarketListState state = new MarketListState();
        state.firstVisiblePosition = pos;
        if (listview.getCount() > 0) {
            HexinApplication hexinApplication = (HexinApplication) getContext().getApplicationContext();
            hexinApplication.setMarketListState(state);
        }
    }

    /**
     * Makes the input usable: a negative count becomes 100, a negative start becomes 0 and a null
     * code becomes empty.
     */
    private void sendRequest(String code, int pageNo, int preViewCount) {
        if (preViewCount < 0) {
            preViewCount = 100;
        }
        if (pageNo < 0) {
            pageNo = 0;
        }

        if (code == null) {
            code = "";
        }

        String requestText = String.format(REQUEST_STRING, code, pageNo,
                preViewCount, modeValue);
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), requestText);
    }

    /**
     * Search mode shows the keyboard for the given view and hides the stock list. Leaving it hides
     * the keyboard, shows the list and clears focus. It always returns false.
     */
    private boolean setSearchVisible(boolean isSearch,
                                     View tv) {
        if (isSearch) {
            mSoftKeyboard.showKeyboardFor(tv);
            mStockList.setVisibility(View.GONE);
        } else {
            mSoftKeyboard.hideKeyboard();
            mStockList.setVisibility(View.VISIBLE);
            clearFocus();
        }
        return false;
    }


    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int arg0, View arg1) {
        }

        @Override
        public void onKeyBoardDismiss(int arg0, View arg1) {
            // When the keyboard closes while the box is empty, the table goes back to the
            // unfiltered query.
            if (autoStockCode != null && TextUtils.isEmpty(autoStockCode.getText())) {
                handleClearButtonClick();
            }
        }
    };


    /**
     * Tapping a suggestion sends its code through the handler case that also writes the code into
     * the box.
     */
    public AdapterView.OnItemClickListener mOnitemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> av, View view, int index,
                                long arg3) {
            if (controller.getStockListAdapter() == null) {
                return;
            }
            BaseStockAdapter adapter = controller.getStockListAdapter();
            StockListItem item = (StockListItem) adapter.getItem(index);
            String stockCode = item.stockCode;
            handleCode(stockCode, HANDLER_SET_EDIT_CODE_FROM_LIST);
        }
    };


}
