/*
 * Shows a paged table of tradeable codes that can be filtered by a stock code typed into an input
 * field. Each edit cancels any pending search and takes one of three branches. Empty text reloads
 * the unfiltered first page. Exactly six characters requests the table filtered by that code. Any
 * other length shows a suggestion list, whose local query runs only after a 500 ms pause. Picking
 * a suggestion or pressing the keyboard's action key writes a code back into the field, which runs
 * the same branches again, while touches on either list hide the custom soft keyboard.
 */
package com.evtanix.android.weituo.zxqygz;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StockListItem;
import unnamed.TitleStruct;

/**
 * 可交易代码查询，支持按股票代码过滤
 */
public class ZXGZSxtzzkjydmQuery extends WeiTuoColumnDragableTable implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnTouchListener{

    public static final int PAGEID = 21809;
    public static final int FRAMEID = 3296;
    public static final int KEY_PARAM_STARTROW = 36694; //请求参数：起始行号
    public static final int KEY_PARAM_ROWCOUNT = 36695; //请求参数：返回行数

    public static final int KEY_PARAM_STOCKCODE = 2102; //请求参数：股票代码

    public EditText etStockCode;
    public ImageView ivClearStockCode;
    public View llSearchBg;
    public ListView lvSearchList;
    /**
     * Delay in milliseconds between the last keystroke and the suggestion query started by
     * searchStockData.
     */
    public static final int QUICK_INPUT_SPACE = 500;
    public StockAdapterController controller;

    /**
     * Latest text of the code field, set on every edit; the handler compares against it so that an
     * outdated search string is dropped.
     */
    public String mCurrentEditString;

    public static final int HANDLER_REQUEST_DATA = 0x01;
    public static final int HANDLER_RESET_BUYORSALE = 0x04;
    public static final int RESET_BUYORSALE_BUTTON_TIME = 5000; //重置买卖按钮的间隔时间
    /**
     * Runs on the main looper, so the adapter query is started from the UI thread; only
     * HANDLER_REQUEST_DATA is acted on.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_REQUEST_DATA:
                    String searchKey = (String) msg.obj;
                    // The query runs only if the field still holds the string the message was
                    // posted with, so a search for an old prefix never replaces newer results.
                    if (TextUtils.equals(mCurrentEditString, searchKey)) {
                        controller.getStockListAdapter().runQueryOnBackgroundThread(mCurrentEditString);
                    }
                    break;
            }
        }

    };

    public ZXGZSxtzzkjydmQuery(Context context) {
        super(context);
    }

    public ZXGZSxtzzkjydmQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titlestruct = new TitleStruct();
        titlestruct.setTitle(getResources().getString(R.string.zxqygz_sxtzzkjydm_query_title));
        return titlestruct;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        llSearchBg = findViewById(R.id.ll_search_bg);
        etStockCode = (EditText) findViewById(R.id.et_stockcode);
        ivClearStockCode = (ImageView) findViewById(R.id.iv_clear_stockcode);
        ivClearStockCode.setOnClickListener(this);
        lvSearchList = (ListView) findViewById(R.id.lv_search_list);
        lvSearchList.setOnItemClickListener(this);
        // Built before the adapter is attached to lvSearchList; the handler and the item click
        // both read suggestions through this controller.
        controller = new StockAdapterController.StockAdapterControllerBuilder()
                .setContext(getContext())
                .setStockBuilder(new ControllerAdapterBuilder.StockBuilder().setType(ControllerAdapterBuilder.StockBuilder.Type.NORMAL_NO_ICON))
                .build();
        lvSearchList.setAdapter(controller.getStockListAdapter());
        etStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mCurrentEditString = s.toString();
                // Dropping the pending search here means only the last edit in a burst of typing
                // reaches the handler.
                mHandler.removeMessages(HANDLER_REQUEST_DATA);
                // With no text the filter is off, so request() sends no code and the first 20
                // unfiltered rows come back.
                if (TextUtils.isEmpty(s.toString())) {
                    llSearchBg.setVisibility(View.GONE);
                    ivClearStockCode.setVisibility(View.GONE);
                    request();
                } else if (s.toString().length() == 6) {
                    llSearchBg.setVisibility(View.GONE);
                    requestByStockCode(s.toString());
                } else {
                    llSearchBg.setVisibility(View.VISIBLE);
                    ivClearStockCode.setVisibility(View.VISIBLE);
                    searchStockData(s.toString());
                }
            }
        });
        lvSearchList.setOnTouchListener(this);
        // listview is the table's own list; touches on it hide the keyboard just as touches on the
        // suggestions do.
        listview.setOnTouchListener(this);
        // Must run after etStockCode is found, because the keyboard's edit state is bound to that
        // field.
        initSoftKeyBoard();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Clearing the field makes the next initSoftKeyBoard build and register a fresh keyboard.
        mSoftKeyboard = null;
    }

    @Override
    public void request() {
        //提供给WeiTuoColumnDragableTable使用的request方法
        String stockCode = null;
        // The code filter applies only when the field holds exactly six characters, matching the
        // branch rule in afterTextChanged.
        if (etStockCode != null && etStockCode.getText().toString().length() == 6) {
            stockCode = etStockCode.getText().toString();
        }
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), getRequestText(0, 20, stockCode));
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstItem = listview.getFirstVisiblePosition();
        int lastItem = listview.getLastVisiblePosition();
        // Fetches again only when the visible rows leave the loaded window from scrollPos to
        // scrollPos + rows. Example: scrollPos 0, rows 20, first 10, last 25; 25 >= 20, so start =
        // max(10 - 14, 0) = 0 and count = max(25 - 10 + 28, 20) = 43.
        if (firstItem < model.scrollPos
                || (lastItem >= (model.scrollPos + model.rows)
                && model.rows > 0)) {
            String stockCode = null;
            if (etStockCode != null && etStockCode.getText().toString().length() == 6) {
                stockCode = etStockCode.getText().toString();
            }
            MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), getRequestText(Math.max(firstItem - 14, 0), Math.max(lastItem - firstItem + 28, 20), stockCode));
        }
    }

    /**
     * Packs start row and row count as strings; the code key is left out when stockCode is null or
     * empty, so the table is unfiltered.
     */
    private String getRequestText(int startRow, int rowCount, String stockCode) {
        RequestParams rp = RequestParamFactory.create();
        rp.put(KEY_PARAM_STARTROW, String.valueOf(startRow));
        rp.put(KEY_PARAM_ROWCOUNT, String.valueOf(rowCount));
        if (!TextUtils.isEmpty(stockCode)) {
            rp.put(KEY_PARAM_STOCKCODE, stockCode);
        }
        return rp.parseString();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        etStockCode.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        etStockCode.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        lvSearchList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        lvSearchList.setDividerHeight(1);
        llSearchBg.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void onBackground() {
        super.onBackground();
        hideSoftKeyBoard();
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires afterTextChanged with an empty string, which hides the
        // suggestions and reloads the unfiltered table.
        if (v == ivClearStockCode) {
            hideSoftKeyBoard();
            etStockCode.setText("");
        }
    }

    private void searchStockData(String searchStr) {
        // The search string rides in msg.obj so the handler can check it against
        // mCurrentEditString when the delay ends.
        Message m = mHandler.obtainMessage(HANDLER_REQUEST_DATA, searchStr);
        mHandler.sendMessageDelayed(m, QUICK_INPUT_SPACE);
    }

    private void requestByStockCode(String stockCode) {
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), getRequestText(0, 20, stockCode));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvSearchList) {
            StockListItem item = controller.getStockListAdapter().getItem(position);
            if (item != null) {
                // Setting the text re-enters afterTextChanged; a six-character code goes straight
                // to requestByStockCode.
                etStockCode.setText(item.stockCode);
            }
        }
    }

    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * On the keyboard's action key, the first suggestion, if any, fills the field; with no
     * suggestions the keyboard is just hidden.
     */
    public void handleOnImeActionEvent(int imeOptions, View v) {
        if (v == etStockCode) {
            StockListItem selectItem = null;
            if (controller.getStockListAdapter().getCount() > 0) {
                selectItem = controller.getStockListAdapter().getItem(0);
            }
            if (selectItem != null) {
                etStockCode.setText(selectItem.stockCode);
            } else {
                hideSoftKeyBoard();
            }
        }
    }

    private void initSoftKeyBoard() {
        // An existing keyboard that still has all its listeners is reused rather than rebuilt.
        if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        {
            HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etStockCode, 0);
            mSoftKeyboard.registerEditState(editState);
        }
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener keyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int imeOptions, View v) {
                handleOnImeActionEvent(imeOptions, v);
            }
        };
        mSoftKeyboard.setHexinListener(keyboardListener);
        // The keyboard is registered with the current page and bound to the code field through the
        // edit state registered above.
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);

    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN on one of the two lists hides the keyboard. Returning false leaves
        // scrolling and item clicks to the list itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (v == listview || v == lvSearchList) {
                hideSoftKeyBoard();
            }
        }
        return false;
    }

}
