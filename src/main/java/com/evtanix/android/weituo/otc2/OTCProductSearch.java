/*
 * Shows a paged, searchable table of OTC products that reloads from the server as the user types a
 * code, scrolls, or switches a spinner. Every request goes through sendRequest or getRequestText,
 * which pack the search code, the rg/sg mode, the start row and the row count into one parameter
 * string for the same frame and page ids. The rg/sg mode comes from the runtime parameter and also
 * picks the page that a clicked row is sent to. A custom soft keyboard is bound to the code field.
 * Its dismiss, back and focus events clear the search, hide the search panel or move the caret.
 */
package com.evtanix.android.weituo.otc2;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.ComponentPage;
import unnamed.MarketListState;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.AppContext;

public class OTCProductSearch extends WeiTuoColumnDragableTable implements View.OnClickListener, ComponentPage, View.OnTouchListener, HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {
    /**
     * Frame id passed with PAGE_ID on every data request this table makes.
     */
    public static final int FRAME_ID = 3640;
    public static final int HANDLER_AUTO_SEARCH = 1;
    public static final int HANDLER_SET_EDIT_CODE_FROM_LIST = 2;
    // Keys of the request fields: search code, rg/sg type, start row, row count
    public static final int[] paramKey = new int[]{36676, 32657, 36694, 36695};
    public static final int PAGE_ID = 20552;
    public EditText autoStockCode;
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public Animation hiddenAnimation;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public RelativeLayout mStockList = null;
    public ImageView mClearButton = null;
    /**
     * Set after the first logged-in request so that later request() calls do not reload the first
     * page.
     */
    public boolean hasReqFirst = false;
    public MyUIHandler handler = new MyUIHandler();
    /**
     * Compared with the spinner position in the spinner's onItemClick; a request is sent only when
     * the two differ.
     */
    public int lastPosition = 0;
    /**
     * Last code sent by sendRequest, reused by getRequestText so that refreshes on scroll keep the
     * same filter.
     */
    public String searchKey = "";
    /**
     * Starts as "rg" and is replaced by a type 12 runtime parameter. It is sent with every request
     * and chooses the page opened by a row click.
     */
    public String renGouOrshenGouParam = "rg";
    public SoftKeyboard.KeyboardVisibilityListener mKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int state, View focusedView) {
        }

        @Override
        public void onKeyBoardDismiss(int state, View focusedView) {
            // When the keyboard closes on an empty code field, the search is reset as if the clear
            // button was pressed.
            if (OTCProductSearch.this.autoStockCode != null && TextUtils.isEmpty(OTCProductSearch.this.autoStockCode.getText())) {
                OTCProductSearch.this.handleClearButtonClick();
            }
        }
    };

    @SuppressLint("HandlerLeak")
    public class MyUIHandler extends Handler {

        MyUIHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case OTCProductSearch.HANDLER_AUTO_SEARCH:
                    OTCProductSearch.this.setSearchVisible(false, null);
                    OTCProductSearch.this.sendRequest((String) msg.obj, 0, 20);
                    break;
                // Puts the chosen code into the field and searches for it; setText also fires the
                // text watcher, which sends its own request if the code is empty or 6 characters
                // long.
                case OTCProductSearch.HANDLER_SET_EDIT_CODE_FROM_LIST:
                    OTCProductSearch.this.setSearchVisible(false, null);
                    OTCProductSearch.this.clearFocus();
                    if (OTCProductSearch.this.autoStockCode != null) {
                        OTCProductSearch.this.autoStockCode.setText((String) msg.obj);
                    }
                    OTCProductSearch.this.sendRequest((String) msg.obj, 0, 20);
                    break;
                default:
            }
        }
    }

    public OTCProductSearch(Context context) {
        super(context);
    }

    public OTCProductSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
        // A function-manager value of exactly 10000 for this key turns off isRefreshData; any
        // other value, or no manager, leaves the inherited setting.
        if (functionManager != null && functionManager.getInt("list_refreshdata_when_scroll", 0) == 10000) {
            this.isRefreshData = false;
        }
        // init needs the inflated children, so it can only run after super.onFinishInflate.
        init();
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Hides the keyboard, then copies the clicked row out of the model to open the buy page.
        this.mSoftKeyboard.hideKeyboard();
        int rows = this.model.getRows();
        this.model.getCols();
        String[] titles = this.model.getTableHeads();
        int[] ids = this.model.getIds();
        // Builds a one-row TableStruct from the clicked row, with one entry per column id, and
        // passes it to the buy page as a type 12 parameter.
        if (ids != null && rows >= 0) {
            MTableAdapter.TableStruct data = new MTableAdapter.TableStruct();
            MTableAdapter.TableHeader titleInfo = new MTableAdapter.TableHeader();
            // Every column gets the same flag, -16777216, which as an Android color int is opaque
            // black.
            int[] colors = new int[ids.length];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = -16777216;
            }
            titleInfo.flags = colors;
            titleInfo.names = titles;
            titleInfo.ids = ids;
            data.header = titleInfo;
            data.rows = new ArrayList<>();
            int colCount = ids.length;
            MTableAdapter.TableRow2 c = new MTableAdapter.TableRow2();
            c.values = new String[colCount];
            c.ids = new int[colCount];
            // Reads the clicked row cell by cell through the column ids, so the new row keeps the
            // model's column order.
            for (int j = 0; j < colCount; j++) {
                int id2 = ids[j];
                c.values[j] = this.model.getValueById(position, id2);
                c.ids[j] = id2;
            }
            data.rows.add(c);
            this.model.getValueByPosition(position);
            if (data.rows.size() > 0) {
                RuntimeParam stockParam = new EQGotoParam(12, data);
                // The second target id depends on the mode: 7643 for "rg" and 7642 for anything
                // else, including a null mode.
                EQAction goNaviAction = new EQGotoPageNaviAction(0, 7640, "rg".equals(this.renGouOrshenGouParam) ? 7643 : 7642);
                goNaviAction.setParam(stockParam);
                MiddlewareProxy.executorAction(goNaviAction);
                stockParam.setValue(null);
            }
        }
    }

    /**
     * Pairs each entry of params with the key at the same index in paramKey, so callers must pass
     * the four values in that order.
     */
    private String creatParam(String[] params) {
        return RequestParamFactory.create(paramKey, params).parseString();
    }

    private String getRequestText() {
        // With no rows loaded, the request starts at row 0 and asks for 20 rows.
        int firstPos = 0;
        int pageSize = 20;
        if (!(this.model == null || this.model.rows <= 0)) {
            int tempFirstPos = this.listview.getFirstVisiblePosition();
            int lastPos = this.listview.getLastVisiblePosition();
            // Requests two rows above the first visible row and about 28 more than are visible.
            // For example, if rows 10 to 18 are visible, it asks for 36 rows starting at row 8.
            firstPos = Math.max(tempFirstPos - 2, 0);
            pageSize = Math.max((lastPos - tempFirstPos) + 28, 20);
        }
        // A saved list position takes precedence over the visible one
        MarketListState mListState = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
        // A position of -1 means no saved position; for example, a saved position of 5 turns that
        // start row 8 into 5.
        if (!(mListState == null || mListState.position == -1)) {
            firstPos = mListState.position;
        }
        // The last searched code is sent again, so refreshing on scroll keeps the filter.
        return creatParam(new String[]{this.searchKey, this.renGouOrshenGouParam, firstPos + "", pageSize + ""});
    }

    /**
     * Replaces a negative start with 0, a negative page size with 20 and a null key with "",
     * records the key in searchKey, and sends the request at once.
     */
    private void sendRequest(String key, int start, int pageSize) {
        if (start < 0) {
            start = 0;
        }
        if (pageSize < 0) {
            pageSize = 20;
        }
        if (key == null) {
            key = "";
        }
        this.searchKey = key;
        String param = creatParam(new String[]{key + "", this.renGouOrshenGouParam, start + "", pageSize + ""});
        MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), param);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a type 12 parameter is read; its value must be a String such as "rg", or the cast
        // throws.
        if (param != null && param.getValueType() == 12) {
            this.renGouOrshenGouParam = (String) param.getValue();
        }
    }

    private void hiddenListView() {
        LinearLayout llayout = (LinearLayout) findViewById(R.id.stock_search);
        // 0 is View.VISIBLE; the panel is set to GONE (8) only when the slide-out animation ends,
        // so the animation stays visible while it runs.
        if (llayout.getVisibility() == 0) {
            this.hiddenAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llayout.setVisibility(8);
                }
            });
            llayout.startAnimation(this.hiddenAnimation);
        }
    }

    /**
     * The return value is always false. Passing true shows the keyboard for f and hides the result
     * list; passing false hides the keyboard, shows the list, slides the search panel out and
     * drops focus.
     */
    private boolean setSearchVisible(boolean bFlag, View f) {
        boolean flat = false;
        if (bFlag) {
            this.mSoftKeyboard.showKeyboardFor(f);
            this.mStockList.setVisibility(8);
        } else {
            this.mSoftKeyboard.hideKeyboard();
            this.mStockList.setVisibility(0);
            hiddenListView();
            clearFocus();
        }
        return flat;
    }

    /**
     * The views are looked up before the soft keyboard is set up, because initSoftKeyBoard
     * registers autoStockCode and would otherwise register null.
     */
    public void init() {
        this.mClearButton = (ImageView) findViewById(R.id.btn_clear);
        this.mStockList = (RelativeLayout) findViewById(R.id.stock_list);
        this.autoStockCode = (EditText) findViewById(R.id.auto_stockcode);
        this.mClearButton.setOnClickListener(this);
        this.autoStockCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key code 4 is BACK; only the key-down runs the back handling.
                if (keyCode == 4 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return OTCProductSearch.this.handleBackButtonClick();
                }
                return false;
            }
        });
        this.autoStockCode.setOnClickListener(this);
        this.autoStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field again instead of s, so a null text gives an empty key, which
                // sends the reset request.
                String key = "";
                if (OTCProductSearch.this.autoStockCode.getText() != null) {
                    key = OTCProductSearch.this.autoStockCode.getText().toString();
                }
                // Search when the field is cleared or a full 6-digit code is entered
                if (key != null && (key.length() == 0 || key.length() == 6)) {
                    OTCProductSearch.this.sendRequest(key, 0, 20);
                }
            }
        });
        // Loaded once here and reused each time hiddenListView runs.
        this.hiddenAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out);
        initSoftKeyBoard();
    }

    private void initSoftKeyBoard() {
        this.mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // The code field is the only field bound to the custom keyboard; its IME and focus events
        // are routed to handleOnImeActionEvent and handleOnFocusChange below.
        this.mSoftKeyboard.registerEditState(new HexinCommonSoftKeyboard.EditState(this.autoStockCode, 1));
        this.mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinSpecialKey(int specialKey, View curView, int[] data) {
            }

            @Override
            public boolean onHexinKey(View curEdit, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onHexinImeAction(int id2, View curView) {
                OTCProductSearch.this.handleOnImeActionEvent(id2, curView);
            }

            @Override
            public void onHexinFocusChange(View curView, boolean flag) {
                OTCProductSearch.this.handleOnFocusChange(curView, flag);
            }

            @Override
            public void onHexinClick(View curView) {
            }
        });
        this.mSoftKeyboard.setKeyBoardStateListener(this.mKeyBoardListener);
        // Registered with the current page so that the middleware can reach the keyboard.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(this.mSoftKeyboard);
    }

    @Override
    public void savePageState() {
        // Stores the first visible row so that getRequestText can start from it later; nothing is
        // stored while the list is empty.
        MarketListState mlistState = new MarketListState();
        mlistState.position = this.listview.getFirstVisiblePosition();
        if (this.listview.getCount() > 0) {
            ((HexinApplication) getContext().getApplicationContext()).setMarketListState(mlistState);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // The keyboard is dismissed when the page goes to the background so that it does not stay
        // open over other pages.
        this.mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auto_stockcode:
                handleAutoStockSearchClick(v);
                break;
            case R.id.btn_clear:
                handleClearButtonClick();
                break;
            default:
        }
    }

    private void handleClearButtonClick() {
        // Emptying the field also fires the text watcher's request for an empty key before the
        // request below.
        this.autoStockCode.setText("");
        setSearchVisible(false, null);
        sendRequest("", 0, 20);
    }

    private void handleAutoStockSearchClick(View v) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Action 2 is MotionEvent.ACTION_MOVE, so a drag hides the keyboard; returning false lets
        // the touch go on to the view.
        if (2 == event.getAction()) {
            this.mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A BACK key is used up here only when hideKeyboard reports true; any other key, or a BACK
        // press that hideKeyboard does not handle, goes to the default dispatch.
        if (event.getKeyCode() != 4 || !this.mSoftKeyboard.hideKeyboard()) {
            return super.dispatchKeyEvent(event);
        }
        return true;
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // After this the keyboard field is null, so the other keyboard calls in this class must
        // not run after onRemove.
        this.mSoftKeyboard.release();
        this.mSoftKeyboard = null;
    }

    @Override
    public boolean hideSoftKeyboard() {
        // Returns false whatever the keyboard did.
        this.mSoftKeyboard.hideKeyboard();
        return false;
    }

    @Override
    public void onDismiss() {
        if (this.hexinSpinnerExpandView != null) {
            this.hexinSpinnerExpandView.clearData();
            this.hexinSpinnerExpandView = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int paramInt1, long id, int pos) {
        // Any code that is not exactly 6 characters long is sent as an empty key, so the list
        // reloads unfiltered from row 0.
        if (paramInt1 != this.lastPosition) {
            String key = this.autoStockCode.getText().toString();
            if (key == null || key.length() != 6) {
                key = "";
            }
            sendRequest(key, 0, 20);
        }
    }

    private boolean handleBackButtonClick() {
        // When the result list is showing, BACK closes the keyboard and leaves the page, and false
        // lets the key event go on.
        if (this.mStockList.getVisibility() == 0) {
            this.mSoftKeyboard.hideKeyboard();
            MiddlewareProxy.executorAction(new EQBackAction(1));
            return false;
        }
        setSearchVisible(false, null);
        // Reloads unfiltered only when the field exists, its text is not null, and that text is
        // empty; a typed code is kept without a new request.
        if (!(this.autoStockCode == null || this.autoStockCode.getText() == null || !(this.autoStockCode.getText().toString() == null || "".equals(this.autoStockCode.getText().toString())))) {
            sendRequest("", 0, 20);
        }
        return true;
    }

    public void handleOnImeActionEvent(int id, View curView) {
        if (this.autoStockCode != null) {
            // Checks the field's own IME action id, not the id passed in; only 7 starts a search
            // with the current text.
            switch (this.autoStockCode.getImeActionId()) {
                case 7:
                    sendRequest(this.autoStockCode.getText().toString(), 0, 20);
                    break;
                default:
            }
        }
    }

    public void handleOnFocusChange(View curView, boolean hasFocus) {
        if (hasFocus && curView == this.autoStockCode) {
            Editable editable = this.autoStockCode.getText();
            if (editable != null) {
                String text = editable.toString();
                if (text != null) {
                    // When the code field gains focus, the caret moves to the end of the text so
                    // that new digits are added after the existing ones.
                    Selection.setSelection(editable, text.length());
                }
            }
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        EditText autoEditText = (EditText) findViewById(R.id.auto_stockcode);
        // Each color and background is resolved through ThemeManager, so calling this again after
        // a theme change restyles the same views.
        autoEditText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        autoEditText.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        autoEditText.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        findViewById(R.id.stock_search).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        TextView tipTextView = (TextView) findViewById(R.id.textview_tip);
        tipTextView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        tipTextView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
    }

    @Override
    public void refreshTableItems() {
        if (this.model != null) {
            // For example, with scrollPos 0 and 20 rows loaded, scrolling to show rows 15 to 22
            // triggers a request because 22 is at least 20.
            int firstVisPos = this.listview.getFirstVisiblePosition();
            int lastVizPos = this.listview.getLastVisiblePosition();
            // Request again only when the visible rows leave the loaded range
            if (firstVisPos < this.model.scrollPos || (lastVizPos >= this.model.scrollPos + this.model.rows && this.model.rows > 0)) {
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
            }
        }
    }

    @Override
    public void request() {
        // Logged-out users are sent to the login page, and no data request is made until they log
        // in.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else if (!this.hasReqFirst) {
            sendRequest("", 0, 20);
            this.hasReqFirst = true;
        }
    }
}
