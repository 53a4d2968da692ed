/*
 * Custom Android screen for submitting, cancelling and querying behaviour declarations on markets
 * "8" (hgt) and "9" (sgt). After inflation it binds views, applies theme colours and registers
 * fields with the in-app soft keyboard. Tapping the code row fetches a table (page 21619) into
 * mArray and shows it in a popup, and picking an entry fills the form through updateItem, which
 * for stock-code entries sends request 21631 and finishes in handleCtrlDataReply. Business-type
 * lists for both markets come from DeclareTypeRequestClient as "code|name" entries, and one
 * MyAdapter serves both popups, switched by currentListType. OK validates and sends request 21621;
 * a text reply with id 3016 asks for confirmation before sending 21622 and clearing the form.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.ResponseParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.ThreadPoolManager;
import unnamed.TitleStruct;

/**
 * Implements the container lifecycle, list taps, click handling and the embedded query list's
 * stock-select callback; popups and the type label are updated through uiHandler on the main
 * looper.
 */
public class ComBehaviourDeclareAll extends MRelativeLayout implements View.OnClickListener,
        AdapterView.OnItemClickListener, ComponentContainer, HKQueryCommon.StockSelectListener {

    public LinearLayout stockCodeLl;
    public LinearLayout ywlxLl;
    public TextView queryTv;
    public TextView sbTv;
    public TextView cxtV;
    public EditText xwdmEt;

    public EditText sbslEt;

    public LinearLayout gsxwsbQueryLay;
    public LinearLayout serialLay;
    public TextView stockCodeTvLeft;
    public TextView stockCodeTv;

    public TextView ywlxTv;
    public Button okBtn;

    public TextView serialDivider;
    public EditText serialNumberEt;
    public String currentStockCode;
    public String currentMarketCode;// 8 = hgt, 9 = sgt
    public String currentBehavCode;
    public String currentInterestCode;
    /**
     * Which list the shared adapter shows: 0 (STOCK_CODE_TYPE) for the code list, 1 (DECLARE_TYPE)
     * for business types; onItemClick also reads it to know what was tapped.
     */
    public int currentListType = 0;
    /**
     * Index of the chosen row in mArray, or -1 when none; drives the check icon and the list's
     * initial scroll.
     */
    public int currentPositionCode = -1;
    /**
     * Holds the type name when set from a table row or runtime param, but the whole "code|name"
     * entry when set by onItemClick; findIndex compares it with the name part only.
     */
    public String currentTypeStr;
    /**
     * Index into the current market's business-type array, or -1 when no entry matches; submit
     * sends the type code only while this is a valid index.
     */
    public int currentPositionType = -1;
    /**
     * Row index sent as field 3754 on submit; set from a code-list tap or from the seventh
     * runtime-param field.
     */
    public int position = 0;
    /**
     * Selected mode (0 declare, 1 call off, 2 query), stored by setSelected and sent as field
     * 34827.
     */
    public int currentType;
    public float marginLeft;
    public float marginTop;

    public MyAdapter mMyAdapter;
    public ListView mCodeListView;
    public ListView mTypeListView;

    public PopupWindow mPopWindow;
    /**
     * Rows of the last table reply; null or empty makes the code row issue a fresh request instead
     * of opening the list.
     */
    public DeclareItem[] mArray;
    /**
     * Set when a user tap triggered a fetch, so the matching reply opens the popup once and then
     * clears the flag.
     */
    public boolean isClickRequest;
    /**
     * Drawable id of the market flag, 0 until updateItem sees market "8" or "9"; for any other
     * market it keeps the previous value.
     */
    public int resKey;
    /**
     * Label for the call-off tab, chosen per market in updateItem and written to the tab in
     * handleCtrlDataReply.
     */
    public String cxStr;
    /**
     * Entries are "code|name" strings split from a "||"-joined control field; both stay null until
     * the first type reply.
     */
    public String[] hgtYwlxArray;//沪港通业务类型
    public String[] sgtYwlxArray;//深港通业务类型
    public DeclareTypeRequestClient declareTypeRequestClient;
    /**
     * Serial value from a row picked in the query list; cleared each time the call-off tab is
     * chosen.
     */
    public String currentWtbh;

    /**
     * These ids serve both as table column ids and as request keys.
     */
    public static final int DATA_ID_STOCK_CODE = 2102;
    public static final int DATA_ID_MARKET_CODE = 2167;
    public static final int DATA_ID_DECLARE_TYPE = 2719;
    public static final int DATA_ID_BEHAV_CODE = 2137;
    public static final int DATA_ID_INTEREST_CODE = 2192;

    /**
     * Column ids read for every row of the table reply; their order here only sets the order the
     * switch visits them, not the result.
     */
    public static final int[] IDS = new int[] {
        DATA_ID_STOCK_CODE, DATA_ID_MARKET_CODE, DATA_ID_DECLARE_TYPE, DATA_ID_BEHAV_CODE, DATA_ID_INTEREST_CODE
    };
    
    /**
     * Number of mode tabs; the last index (2) gets the right-edge background in
     * setButtonSelectedState.
     */
    public static final int TOTAL_BUTTON_DECLARE_TYPE = 3;
    public static final int DECLARE_TYPE_VALUE_DECLARE = 0;//申报
    public static final int DECLARE_TYPE_VALUE_CALL_OFF = 1;//撤销
    public static final int DECLARE_TYPE_VALUE_QUERY = 2;//查询

    /**
     * Bound to the main looper so reply callbacks can open popups or change the type label by
     * sending a message code instead of touching views directly.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_CODE_DISPLAY_STOCK_LIST: {
                    showStockListPop();
                }
                break;
                case HANDLER_CODE_DISPLAY_YWLX_LIST: {
                    showYwlxListPop();
                }
                break;
                case HANDLER_CODE_MATCH_YWLX_SUCCESS: {
                    // Guards against a match message arriving before init binds the label or while
                    // no type string has been set.
                    if (ywlxTv != null && currentTypeStr != null) {
                        ywlxTv.setText(currentTypeStr);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for uiHandler: open the code list, open the type list, show a matched type
     * name.
     */
    public static final int HANDLER_CODE_DISPLAY_STOCK_LIST = 0;
    public static final int HANDLER_CODE_DISPLAY_YWLX_LIST = 1;
    public static final int HANDLER_CODE_MATCH_YWLX_SUCCESS = 2;

    /**
     * List kinds passed to MyAdapter.setDatas and stored in currentListType.
     */
    public static final int DECLARE_TYPE = 1;
    public static final int STOCK_CODE_TYPE = 0;
    /**
     * Mirrors whether the serial row is visible; setSelected turns it on only in call-off mode
     * when mType is 10000.
     */
    public boolean isShowSerialLay;
    /**
     * Function-switch value read in init; 10000 enables the serial row in call-off mode.
     */
    public int mType;
    public Button btnTitleJump;
    /**
     * When the function switch sets this, submit sends the stock code in field 2102 whatever the
     * market.
     */
    public boolean IsUseZqdmForInterrestCode;
    public HKQueryCommon gsxwsbQuery;
    
    public ComBehaviourDeclareAll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Resets the form after a confirmed submission: empties each field, forgets the chosen rows
     * and codes, returns to the declare tab and hides the keyboard.
     */
    private void clearData() {
        stockCodeTv.setText("");
        flagImg.setVisibility(View.GONE);
        ywlxTv.setText("");
        xwdmEt.setText("");
        sbslEt.setText("");
        currentPositionCode = -1;
        currentPositionType = -1;
        currentListType = 0;
        position = 0;
        currentStockCode = "";
        currentMarketCode = "";
        currentBehavCode = "";
        currentInterestCode = "";
        currentTypeStr = "";
        currentType = 0;
        setSelected(0);
        clearFocus();
        mSoftKeyboard.hideKeyboard();
    }

    /**
     * Returns the first missing-input prompt, or an empty string when the form is complete. Checks
     * run in screen order so only one message shows; for the two text fields focus also moves
     * there. The quantity is required only while its field is enabled, which is false in query
     * mode.
     */
    private String checkInput() {
        StringBuilder msg = new StringBuilder("");
        if (TextUtils.isEmpty(stockCodeTv.getText())) {
            msg.append("请选择证券代码！");
        } else if (TextUtils.isEmpty(ywlxTv.getText())) {
            msg.append("请选择业务类型！");
        } else if (TextUtils.isEmpty(xwdmEt.getText())) {
            msg.append("请输入行为代码！");
            xwdmEt.requestFocus();
        } else if (sbslEt.isEnabled() && TextUtils.isEmpty(sbslEt.getText())) {
            msg.append("请输入申报数量！");
            sbslEt.requestFocus();
        }
        return msg.toString();
    }

    /**
     * Cached child views of one popup row, stored as the row view's tag.
     */
    public class ItemViewHolder {
        public ImageView iconView;
        public TextView textView;
    }

    /**
     * Serves both popup lists from one instance; the outer currentListType picks whether dataList
     * or ywlxArray backs the rows, so a list shows the right data only after setDatas has switched
     * the type.
     */
    public class MyAdapter extends BaseAdapter {
        public DeclareItem[] dataList;
        public String[] ywlxArray;//业务类型

        private MyAdapter() {}

        @Override
        public int getCount() {
            // Returns 0 when the backing array for the current type is null, which stops
            // showListPopWindow from opening an empty popup.
            if (currentListType == 0) {
                if (dataList != null) {
                    return dataList.length;
                }
            } else if (currentListType == 1) {
                if (ywlxArray != null) {
                    return ywlxArray.length;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if (currentListType == 0) {
                if (dataList != null) {
                    return dataList[position];
                }
            } else if (currentListType == 1) {
                if (ywlxArray != null) {
                    return ywlxArray[position];
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Row views are inflated and themed once; recycled rows reuse the holder kept in the
            // tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_ggt_gsxw_item, parent, false);
                holder = new ItemViewHolder();
                holder.iconView = (ImageView)convertView.findViewById(R.id.ggt_gsxw_item_right);
                holder.textView = (TextView)convertView.findViewById(R.id.ggt_gsxw_item_stock_code);
                holder.iconView.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.item_right));
                holder.textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                holder.textView.setGravity(Gravity.CENTER_VERTICAL);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder)convertView.getTag();
            }

            // New layout params each call because the two kinds place the text differently:
            // left-aligned with a 20px left margin for codes, centered for types.
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (currentListType == 0 && dataList != null && dataList.length > position) {
                textParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int margin = 20;
                textParams.setMargins(margin, 0, 0, 0);
                holder.textView.setLayoutParams(textParams);

                DeclareItem item = dataList[position];
                // The check icon marks the selected row; INVISIBLE keeps the icon's space so row
                // text does not shift.
                holder.iconView.setVisibility(position == currentPositionCode ? View.VISIBLE : View.INVISIBLE);

                // Rows without a stock code are interest-code entries, so that code is shown
                // instead, followed by two tabs and the type name.
                String titile = item.getStockCode();
                if (TextUtils.isEmpty(titile)) {
                    titile = item.getInterestCode();
                }
                holder.textView.setText(String.format("%s\t\t%s", titile, item.getTypeStr()));
                Bitmap bitmap = null;
                // Market "8" and "9" rows get a flag left of the text, 1.8 text sizes wide and one
                // high; a 40px text size gives a 72x40 icon.
                if (item.getMarketCode().equals("8")) {
                    bitmap = ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.ggt_h);
                } else if (item.getMarketCode().equals("9")) {
                    bitmap = ThemeManager.getTransformedBitmap(getContext(), -2, R.drawable.ggt_s);
                }
                if (bitmap != null) {
                    Drawable drawable = new BitmapDrawable(bitmap);
                    drawable.setBounds(0, 0, (int)(holder.textView.getTextSize() * 1.8),
                            (int)holder.textView.getTextSize());
                    holder.textView.setCompoundDrawables(drawable, null, null, null);
                }
            }
            // Type rows show only the name part of each entry, so "01|Alpha" shows "Alpha".
            if (currentListType == 1 && ywlxArray != null && ywlxArray.length > position) {
                textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                holder.textView.setLayoutParams(textParams);
                holder.iconView.setVisibility(position == currentPositionType ? View.VISIBLE : View.INVISIBLE);
                holder.textView.setText(getYwlxflag(ywlxArray[position], 1));
            }
            return convertView;
        }

        /**
         * Only the array matching type is replaced; the other keeps its old contents. Setting
         * currentListType here is what makes getCount and getView switch lists.
         */
        public void setDatas(DeclareItem[] objects, String[] array, int type) {
            if (type == STOCK_CODE_TYPE) {
                dataList = objects;
            } else if (type == DECLARE_TYPE) {
                ywlxArray = array;
            }
            currentListType = type;
            notifyDataSetChanged();
        }
    }

    /**
     * 行为申报数据类
     */
    public class DeclareItem {
        public String stockCode;
        public String marketCode;// 8 = hgt, 9 = sgt
        public String typeStr;
        public String behavCode;
        public String interestCode;

        public String getBehavCode() {
            return behavCode;
        }

        public String getInterestCode() {
            return interestCode;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public String getStockCode() {
            return stockCode;
        }

        public String getTypeStr() {
            return typeStr;
        }

        public void setBehavCode(String behavCode) {
            this.behavCode = behavCode;
        }

        public void setInterestCode(String interestCode) {
            this.interestCode = interestCode;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setStockCode(String stockCode) {
            this.stockCode = stockCode;
        }

        public void setTypeStr(String typeStr) {
            this.typeStr = typeStr;
        }
    }

    /**
     * Accepts only a string value of type 5: a ":"-separated record of stock code, market, type
     * name, interest code and behaviour code, then optional fields. Splitting with limit -1 keeps
     * empty fields, so "::T:I:B" still has five parts. With more than six parts the seventh is the
     * row index: "S:8:T:I:B:x:3" sets position and currentPositionCode to 3, while a non-numeric
     * value leaves both unchanged.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValueType() == 5) {
            if (param.getValue() instanceof String) {
                String str = (String)param.getValue();
                if (TextUtils.isEmpty(str)) {
                    return;
                }
                String[] params = str.split(":", -1);
                //0 stock_code;1 market_code;2 var_type_str(业务类型);3 inerest_code（权益代码）;4 behav_code(行为代码)
                if (params.length >= 5) {
                    updateItem(params[0], params[1], params[2], params[3], params[4]);
                }
                int length = params.length;
                if (params.length > 6) {
                    try {
                        position = Integer.parseInt(params[6]);
                        currentPositionCode = position;
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
    }
    
    @Override
    public void initRequest() {

    }

    /**
     * Makes the given item current and fills the form. The type name is first matched against the
     * market's type list. The flag and call-off label follow the market. Interest-code items
     * (empty stock code) are written to the views at once; stock-code items go out as request
     * 21631, and handleCtrlDataReply fills name, behaviour code, flag and type when the reply
     * comes.
     */
    private void updateItem(String stockCode,
            String marketCode, String typeStr, String interestCode, String behavCode) {
        currentStockCode = stockCode;
        currentMarketCode = marketCode;
        currentInterestCode = interestCode;
        currentBehavCode = behavCode;
        currentTypeStr = typeStr;
        //根据typeStr找出对应业务类型的下标
        currentPositionType = findIndex(initDeclareTypeArray(currentMarketCode));//设置匹配的下标
        // A name with no match is cleared only once both lists are loaded; while either is missing
        // it is kept so receive can match it when the types arrive.
        if (currentPositionType < 0 && hgtYwlxArray != null && sgtYwlxArray != null) {
            currentTypeStr = "";
        }

        if (currentMarketCode != null && currentMarketCode.equals("9")) {
            resKey = R.drawable.ggt_s;
            cxStr = "撤单";
        } else if (currentMarketCode != null && currentMarketCode.equals("8")) {
            resKey = R.drawable.ggt_h;
            cxStr = "撤销";
        }
        if (TextUtils.isEmpty(currentStockCode)) {
            stockCodeTvLeft.setText("权益代码");
            stockCodeTv.setText(currentInterestCode);//权益代码
            ywlxTv.setText(currentTypeStr);//业务类型
            xwdmEt.setText(currentBehavCode);//行为代码
            if (resKey > 0) {
                flagImg.setVisibility(View.VISIBLE);
                Bitmap bitmap = ThemeManager.getTransformedBitmap(getContext(), -2, resKey);
                flagImg.setImageBitmap(bitmap);
            }
        } else {
            stockCodeTvLeft.setText("证券代码");
            RequestParams params = RequestParamFactory.create();
            params.put(DATA_ID_STOCK_CODE, currentStockCode);
            // The market goes out as "hgt" or "sgt" text; any other market sends an empty string.
            params.put(DATA_ID_MARKET_CODE, getMarketStr(currentMarketCode));
            request0(21631, params.parseString());
        }
    }

    /**
     * Builds mArray from a column-wise table reply: each id in IDS is a column, and row i of every
     * column fills item i, with "" for a missing column. A negative row count leaves the old array
     * in place; zero rows gives an empty array, so the next tap on the code row requests again.
     * The popup opens only when a tap asked for this data.
     */
    @Override
    public void handleTableDataReply(StuffTableStruct struct) {
        int rows = struct.getRow();
        if (rows < 0) {
            return;
        }
        mArray = new DeclareItem[rows];

        for (int j = 0; j < rows; j++) {
            mArray[j] = new DeclareItem();
        }
        for (int i = 0; i < rows; i++) {
            int size = IDS.length;
            for (int j = 0; j < size; j++) {
                switch (IDS[j]) {
                    case DATA_ID_STOCK_CODE:
                        mArray[i].setStockCode(struct.getData(IDS[j]) != null ? struct.getData(IDS[j])[i] : "");
                        break;
                    case DATA_ID_MARKET_CODE:
                        mArray[i].setMarketCode(struct.getData(IDS[j]) != null ? struct.getData(IDS[j])[i] : "");
                        break;
                    case DATA_ID_DECLARE_TYPE:
                        mArray[i].setTypeStr(struct.getData(IDS[j]) != null ? struct.getData(IDS[j])[i] : "");
                        break;
                    case DATA_ID_BEHAV_CODE:
                        mArray[i].setBehavCode(struct.getData(IDS[j]) != null ? struct.getData(IDS[j])[i] : "");
                        break;
                    case DATA_ID_INTEREST_CODE:
                        mArray[i].setInterestCode(struct.getData(IDS[j]) != null ? struct.getData(IDS[j])[i] : "");
                        break;
                    default:
                        break;
                }
            }
        }
        if (isClickRequest) {
            uiHandler.sendEmptyMessage(HANDLER_CODE_DISPLAY_STOCK_LIST);
            isClickRequest = false;
        }
    }

    /**
     * Picks the type array for market "9" or "8"; an empty or other code gives null, which callers
     * treat as no list.
     */
    private String[] initDeclareTypeArray(String code) {
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        String[] strArray = null;
        if (code.equals("9")) {
            strArray = sgtYwlxArray;
        } else if (code.equals("8")) {
            strArray = hgtYwlxArray;
        }
        return strArray;
    }

    /**
     * PopupWindow consists of ListView
     *
     */
    private void showListPopWindow(BaseAdapter adapter, ListView listView, View anchorView) {
        // Does nothing when the list would be empty. Any open popup is closed first and a new one
        // built each time, so mPopWindow holds the only live popup.
        if (adapter != null && adapter.getCount() > 0) {
            dismissPopWindow();
            mPopWindow = getmPopWindow(anchorView, listView);
            ResponseParser.showAsDropDown(mPopWindow, anchorView, marginLeft, marginTop);
            // The dismiss callback goes through dismissPopWindow, whose isShowing check stops a
            // second dismiss.
            mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    dismissPopWindow();
                }
            });
        }
    }

    /**
     * Reached from uiHandler or straight from a tap; mCodeListView is built on first use and
     * reused, scrolling to the chosen row when there is one.
     */
    private void showStockListPop() {
        mMyAdapter.setDatas(mArray, null, STOCK_CODE_TYPE);
        if (mCodeListView == null) {
            mCodeListView = getmListView(mMyAdapter);
        }
        if (currentPositionCode != -1) {
            mCodeListView.setSelection(currentPositionCode);
        }
        showListPopWindow(mMyAdapter, mCodeListView, stockCodeLl);
    }

    /**
     * Loads the type array for the current market; with no market yet the adapter count is 0 and
     * no popup appears.
     */
    private void showYwlxListPop() {
        mMyAdapter.setDatas(null, initDeclareTypeArray(currentMarketCode), DECLARE_TYPE);
        if (mTypeListView == null) {
            mTypeListView = getmListView(mMyAdapter);
        }
        if (currentPositionType != -1) {
            mTypeListView.setSelection(currentPositionType);
        }
        showListPopWindow(mMyAdapter, mTypeListView, ywlxLl);
    }

    /**
     * Both list views share the adapter and route taps to onItemClick.
     */
    private ListView getmListView(BaseAdapter adapter) {
        ListView listView = new ListView(getContext());
        listView.setBackgroundResource(
                ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_pulldown_listview_bg));
        listView.setDivider(
                new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        listView.setDividerHeight(1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return listView;
    }

    /**
     * The popup is wider than its anchor by marginLeft on each side, so a 600px row with a 12px
     * margin gives 624px. Focusable and outside-touchable, with a background set, so a tap outside
     * closes it.
     */
    private PopupWindow getmPopWindow(View anchorView, ListView listView) {
        PopupWindow popWindow = new PopupWindow(getContext());
        popWindow.setWidth(anchorView.getWidth() + (int)(marginLeft * 2));
        popWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setBackgroundDrawable(new ColorDrawable());
        popWindow.setContentView(listView);
        popWindow.setOutsideTouchable(true);
        popWindow.setFocusable(true);
        return popWindow;
    }

    private void dismissPopWindow() {
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
    }

    /**
     * Returns the index of the entry whose name part equals currentTypeStr, or -1 if none matches
     * or the array is null; "Alpha" matches "01|Alpha".
     */
    private int findIndex(String[] hgtArray) {
        if (hgtArray == null) {
            return -1;
        }
        int len = hgtArray.length;
        for (int i = 0; i < len; i++) {
            String ywlxType = hgtArray[i];
            if (currentTypeStr.equals(getYwlxflag(ywlxType, 1))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Splits a "code|name" entry and returns the part at index: 0 gives the code sent on submit, 1
     * the shown name. A string without "|" or with too few parts gives "", so "01" yields "" for
     * both.
     */
    private String getYwlxflag(String ywlx, int index) {
        if (!TextUtils.isEmpty(ywlx) && ywlx.contains("|")) {
            String[] flag = ywlx.split("\\|");
            if (flag.length > index) {
                return flag[index];
            }
        }
        return "";
    }

    /**
     * Finishes updateItem for stock-code items after request 21631. Control 2103 is shown after
     * the code as "code<tab>name"; control 2105 replaces the behaviour code, falling back to the
     * item's own when empty. The type text is written only when updateItem found a matching index.
     */
    @Override
    public void handleCtrlDataReply(StuffCtrlStruct struct) {
        if (struct == null) {
            return;
        }
        String name = struct.getCtrlContent(2103);
        if (!TextUtils.isEmpty(name)) {
            stockCodeTv.setText(String.format("%s\t%s", currentStockCode, name));
        }
        //行为代码
        String behavCode = struct.getCtrlContent(2105);
        if (!TextUtils.isEmpty(behavCode)) {
            xwdmEt.setText(behavCode);
        } else {
            xwdmEt.setText(currentBehavCode);
        }
        if (resKey > 0) {
            flagImg.setVisibility(View.VISIBLE);
            Bitmap bitmap = ThemeManager.getTransformedBitmap(getContext(), -2, resKey);
            flagImg.setImageBitmap(bitmap);
        }
        if (currentPositionType != -1) {
            ywlxTv.setText(currentTypeStr);
        }

        if (!TextUtils.isEmpty(cxStr)) {
            cxtV.setText(cxStr);
        }

    }

    /**
     * Turns the market code into the text sent with requests; anything but "9" or "8" gives "".
     */
    private String getMarketStr(String code) {
        if (TextUtils.isEmpty(code)) {
            return "";
        }
        if (code.equals("9")) {
            return "sgt";
        } else if (code.equals("8")) {
            return "hgt";
        }
        return "";
    }
    
    /**
     * Chooses what goes in field 2102 on submit. With the function switch on it is always the
     * stock code; otherwise market "9" uses the interest code, "8" the stock code, and any other
     * market sends "".
     */
    private String getRequestCode(String code) {
    	if (IsUseZqdmForInterrestCode) {
    		return currentStockCode;
    	}
    	if (TextUtils.isEmpty(code)) {
            return "";
        }
        if (code.equals("9")) {
            return currentInterestCode;
        } else if (code.equals("8")) {
            return currentStockCode;
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // A non-empty message means a field is missing; it is shown and nothing is sent.
            String msg = checkInput();
            if (!TextUtils.isEmpty(msg)) {
                showAlertDialog(msg);
                return;
            }
            mSoftKeyboard.hideKeyboard();
            RequestParams params = RequestParamFactory.create();
            //请求代码：市场8为证券代码，市场9为权益代码
            params.put(DATA_ID_STOCK_CODE, getRequestCode(currentMarketCode));
            //请求业务类型code(flag)
            String[] ywlxArray = initDeclareTypeArray(currentMarketCode);
            // The type code is sent only when currentPositionType indexes the current market's
            // list; otherwise field 34826 is left out.
            if (ywlxArray != null && ywlxArray.length > currentPositionType && currentPositionType > -1) {
                params.put(34826, getYwlxflag(ywlxArray[currentPositionType], 0));
            }
            //申报类型
            params.put(34827, currentType + "");
            //行为代码
            params.put(34828, xwdmEt.getText().toString());
            //申报数量
            params.put(3016, sbslEt.getText().toString());
            //市场代码
            params.put(2167, getMarketStr(currentMarketCode));
            
            params.put(2945, serialNumberEt.getText().toString());
            params.put(2192, currentInterestCode);
            
            // The row index from the code list or runtime param, sent as text.
            params.put(3754, "" + position);
            request0(21621, params.parseString());
        } else if (id == R.id.ggt_gsxw_stock_ry) {
            // With PAGE_ID -1 (set in init when page data requests are off) the row opens the info
            // page instead of the list. Otherwise an empty cache triggers a page request, and the
            // reply opens the popup through isClickRequest.
            if (PAGE_ID == -1) {
                goGSXWInfoPage(currentStockCode);
            } else {
                if (mArray == null || mArray.length <= 0) {
                    isClickRequest = true;
                    request0(PAGE_ID, Default_Request);
                    return;
                }
                showStockListPop();
            }
        } else if (id == R.id.ggt_gsxw_ywlx_ry) {
            // With data requests on, the type list needs a loaded code list first; if either
            // market's types are missing, both are fetched and receive opens the popup. With
            // requests off the popup opens at once and stays closed if the list is empty.
            if (PAGE_ID != -1) {
                if (mArray == null || mArray.length <= 0) {
                    return;
                }
                if (hgtYwlxArray == null || sgtYwlxArray == null) {
                    isClickRequest = true;
                    //请求市场8、市场9的业务类型
                    declareTypeRequestClient.request();
                    return;
                }
            }
            showYwlxListPop();
        } else if (id == R.id.ggt_gsxw_sb_tv) {
            setSelected(0);
        } else if (id == R.id.ggt_gsxw_cx_tv) {
            setSelected(1);
        } else if (id == R.id.ggt_gsxw_query_tv) {
            setSelected(2);
        } else if (id == R.id.title_bar_img) {
            goGSXWInfoPage(currentStockCode);
        }
    }
    
    /**
     * Navigates to frame 3339 with the given code as the "stockcode" extra; an empty code is
     * passed as is.
     */
    private void goGSXWInfoPage(String code) {
        EQAction action = new EQGotoFrameAction(0, 3339);
        RuntimeParam param = new EQGotoParam(5, 3337);
        param.putExtraKeyValue("stockcode", code);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Fetches both markets' type lists as a separate receiver registered with InstanceRegistry, so
     * its replies arrive in receive rather than the screen's own reply handlers.
     */
    public class DeclareTypeRequestClient implements DataReceiver {
        /**
         * Pending delayed send; each new request cancels it first, so calls within the 20 ms delay
         * collapse into one send.
         */
        public ScheduledFuture<?> taskFuture = null;
        public long delay = 20;
        public TimeUnit unit = TimeUnit.MILLISECONDS;

        private DeclareTypeRequestClient() {}

        /**
         * Returns the registry id for this receiver, or -1 when the registry queue is full.
         */
        private int getDeclareTypeInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }

        /**
         * 执行request任务
         */
        @Override
        public void request() {
            // The send runs on the scheduled executor, not the caller's thread, and uses the outer
            // screen's FRAME_ID with request 21638.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    MiddlewareProxy.request(getOuter().FRAME_ID, 21638,
                            getDeclareTypeInstanceId(), "");
                }
            };
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = ThreadPoolManager.getScheduledExecutor()
                    .schedule(task, delay, unit);
            
        }

        /**
         * Unregisters the receiver, cancels any pending send and drops queued uiHandler messages
         * so no popup opens after removal, then clears uiHandler.
         */
        public void onRemove() {
            InstanceRegistry.removeInstance(this);
            ThreadPoolManager.cancelTask(taskFuture, true);
            taskFuture = null;
            if (uiHandler != null) {
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler = null;
            }
        }

        final ComBehaviourDeclareAll getOuter() {
            return ComBehaviourDeclareAll.this;
        }

        /**
         * Control replies carry the hgt list in 2152 and the sgt list in 2153, joined by "||":
         * "01|A||02|B" becomes ["01|A", "02|B"]. An empty field keeps the previous array. The
         * current type name is then matched again and the label updated on the main thread, and a
         * pending tap opens the list. Text replies are forwarded as message 3 to mHandler.
         */
        @Override
        public void receive(StuffBaseStruct data) {
            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct type = (StuffCtrlStruct)data;
                String hgtYWlXArray = type.getCtrlContent(2152);//沪港通业务类型
                if (!TextUtils.isEmpty(hgtYWlXArray)) {
                    hgtYwlxArray = hgtYWlXArray.split("\\|\\|");
                }
                String sgtYWlXArray = type.getCtrlContent(2153);//深港通业务类型
                if (!TextUtils.isEmpty(sgtYWlXArray)) {
                    sgtYwlxArray = sgtYWlXArray.split("\\|\\|");
                }

                currentPositionType = findIndex(initDeclareTypeArray(currentMarketCode));
                if (currentPositionType != -1) {
                    uiHandler.sendEmptyMessage(HANDLER_CODE_MATCH_YWLX_SUCCESS);
                }
                if (isClickRequest) {
                    uiHandler.sendEmptyMessage(HANDLER_CODE_DISPLAY_YWLX_LIST);
                    isClickRequest = false;
                }
            } else if (data instanceof StuffTextStruct) {
                StuffTextStruct struct = (StuffTextStruct)data;
                Message msg = Message.obtain();
                msg.what = 3;
                msg.obj = struct;
                if (mHandler != null) {
                    mHandler.sendMessage(msg);
                }
            }
        }
    }


    /**
     * Text id 3016 needs the user to confirm; any other text is shown as a plain prompt. Always
     * reports the reply as handled.
     */
    @Override
    public boolean handleTextDataReply(StuffTextStruct struct) {
        if (struct.getId() == 3016) {//需要用户确认的提示
            showConfimAlertDialog(struct);
        } else {
            showAlertDialog(struct.getContent());
        }
        return true;
    }

    /**
     * The OK button only closes the dialog.
     */
    private void showAlertDialog(String content) {
        HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), "提示", content,
                getContext().getResources().getString(R.string.label_ok_key));
        Button okBtn = (Button)dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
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
     * Skipped when caption or content is missing. Confirming sends request 21622 with the market
     * text and then clears the form; the request comes first because clearData empties
     * currentMarketCode. Cancel only closes.
     */
    private void showConfimAlertDialog(StuffTextStruct struct) {
        String title = struct.getCaption();
        String content = struct.getContent();

        if (title == null || content == null) {
            return;
        }
        String okText = getResources().getString(R.string.button_ok);
        String cancelText = getResources().getString(R.string.button_cancel);
        HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content,
                cancelText, okText);
        Button okBtn = (Button)dialog.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = RequestParamFactory.create();
                params.put(2167, getMarketStr(currentMarketCode));
                request0(21622, params.parseString());
                clearData();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancelBtn = (Button)dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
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
     * Closes the popup, then ignores a tap on the row already chosen. A code row becomes the
     * current item and its index is kept for submit; a type row stores the full "code|name" entry
     * and shows its name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        dismissPopWindow();
        if ((currentListType == STOCK_CODE_TYPE && currentPositionCode == pos)) {
            return;
        }
        if ((currentListType == DECLARE_TYPE && currentPositionType == pos)) {
            return;
        }
        if (currentListType == STOCK_CODE_TYPE) {
            currentPositionCode = pos;
            DeclareItem item = mArray[pos];
            position = pos;// for request param
            updateItem(item.getStockCode(), item.getMarketCode(), item.getTypeStr(), item.getInterestCode(),
                    item.getBehavCode());
        } else if (currentListType == DECLARE_TYPE) {
            String[] ywlxArray = initDeclareTypeArray(currentMarketCode);
            if (ywlxArray == null) {
                return;
            }
            currentTypeStr = ywlxArray[pos];//格式为 代码|名称
            currentPositionType = pos;
            ywlxTv.setText(getYwlxflag(currentTypeStr, 1));
        }
    }

    /**
     * Binds views and listeners and reads three function switches: the serial-number setting
     * (mType), whether field 2102 always carries the stock code, and whether page data requests
     * are off. The last sets PAGE_ID to -1, hides the arrow and shows a hint, which changes how
     * onClick handles both selector rows.
     */
    private void init() {
        stockCodeLl = (LinearLayout)findViewById(R.id.ggt_gsxw_stock_ly);
        RelativeLayout ry = (RelativeLayout)findViewById(R.id.ggt_gsxw_stock_ry);
        ry.setOnClickListener(this);
        stockCodeTvLeft = (TextView)findViewById(R.id.ggt_gsxw_stock_code_tv);
        stockCodeTv = (TextView)findViewById(R.id.ggt_gsxw_stock_code_tv1);
        flagImg = (ImageView)findViewById(R.id.ggt_market_flag);
        ywlxLl = (LinearLayout)findViewById(R.id.ggt_gsxw_ywlx_ly);
        RelativeLayout ryYwlx = (RelativeLayout)findViewById(R.id.ggt_gsxw_ywlx_ry);
        ryYwlx.setOnClickListener(this);
        ywlxTv = (TextView)findViewById(R.id.ggt_gsxw_ywlx_tv1);
        sbTv = (TextView)findViewById(R.id.ggt_gsxw_sb_tv);
        sbTv.setOnClickListener(this);
        cxtV = (TextView)findViewById(R.id.ggt_gsxw_cx_tv);
        cxtV.setOnClickListener(this);
        queryTv = (TextView)findViewById(R.id.ggt_gsxw_query_tv);
        queryTv.setOnClickListener(this);
        xwdmEt = (EditText)findViewById(R.id.ggt_gsxw_xwdm_et);
        sbslEt = (EditText)findViewById(R.id.ggt_gsxw_sbsl_et);
        okBtn = (Button)findViewById(R.id.btn_ok);
        okBtn.setOnClickListener(this);
        marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
        marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
        mMyAdapter = new MyAdapter();
        declareTypeRequestClient = new DeclareTypeRequestClient();
        
        mType = MiddlewareProxy.getFunctionManager().getFunctionValue(
                "is_ggt_gsxwsb_show_serial_number",0);
        if (mType == 10000){
            isShowSerialLay = true;
        } else {
            isShowSerialLay = false;
        }
        serialDivider = (TextView) findViewById(R.id.serial_div);
        serialLay = (LinearLayout) findViewById(R.id.serial_lay);
        serialNumberEt = (EditText) findViewById(R.id.serial_number_et);
        gsxwsbQueryLay = (LinearLayout) findViewById(R.id.ggt_gsxw_chexiao_ll);
        gsxwsbQuery = (HKQueryCommon)findViewById(R.id.gsxwsb_wt_query);
        btnTitleJump = (Button) TitleBarViewBuilder.buildButton(getContext(),getResources().getString(R.string.ggt_behav_public_info));
        
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("is_ggt_gsxwsb_transfer_stockcode",0) == 10000) {
        	IsUseZqdmForInterrestCode = true;
        } else {
        	IsUseZqdmForInterrestCode = false;
        }
               
        int isGgtGsxwsbNotRequetData = MiddlewareProxy.getFunctionManager().getFunctionValue("ggtgsxwsb_not_requet_data", 0);
        if (10000 == isGgtGsxwsbNotRequetData) {
        	PAGE_ID = -1;
            View arrowImg = findViewById(R.id.ggt_gsxw_arrow);
            arrowImg.setVisibility(View.GONE);
            stockCodeTv.setHint("请点击查询公司行为信息");
        }
    }

      
    /**
     * Applies theme colours and backgrounds to rows, labels, dividers and fields, then selects the
     * declare tab, which also sets the quantity field and serial row state.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int bg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        int right = ThemeManager.getDrawableRes(getContext(), R.drawable.ggt_right);
        stockCodeLl.setBackgroundResource(bg);
        ywlxLl.setBackgroundResource(bg);
        LinearLayout ly = (LinearLayout)findViewById(R.id.ggt_gsxw_sblx_ly);
        ly.setBackgroundResource(bg);
        LinearLayout ly1 = (LinearLayout)findViewById(R.id.ggt_gsxw_xwdm_ly);
        ly1.setBackgroundResource(bg);
        LinearLayout ly2 = (LinearLayout)findViewById(R.id.ggt_gsxw_sbsl_ly);
        ly2.setBackgroundResource(bg);
        serialLay.setBackgroundResource(bg);
        stockCodeTvLeft.setTextColor(textColor);
        TextView tv = (TextView)findViewById(R.id.ggt_gsxw_ywlx_tv);
        tv.setTextColor(textColor);
        TextView tv1 = (TextView)findViewById(R.id.ggt_gsxw_sblx_tv);
        tv1.setTextColor(textColor);
        TextView tv2 = (TextView)findViewById(R.id.ggt_gsxw_xwdm_tv);
        tv2.setTextColor(textColor);
        TextView tv3 = (TextView)findViewById(R.id.ggt_gsxw_sbsl_tv);
        tv3.setTextColor(textColor);
        TextView serialTv = (TextView)findViewById(R.id.serial_number_text);
        serialTv.setTextColor(textColor);
        TextView title = (TextView)findViewById(R.id.ggt_gsxw_title);
        title.setTextColor(textColor);
        findViewById(R.id.vline).setBackgroundColor(dividerColor);
        findViewById(R.id.vline1).setBackgroundColor(dividerColor);
        findViewById(R.id.vline2).setBackgroundColor(dividerColor);
        findViewById(R.id.vline3).setBackgroundColor(dividerColor);
        findViewById(R.id.vline4).setBackgroundColor(dividerColor);
        findViewById(R.id.vline5).setBackgroundColor(dividerColor);
        findViewById(R.id.vline6).setBackgroundColor(dividerColor);
        serialDivider.setBackgroundColor(dividerColor);
        stockCodeTv.setTextColor(textColor);
        stockCodeTv.setHintTextColor(hintColor);
        ywlxTv.setTextColor(textColor);
        ywlxTv.setHintTextColor(hintColor);
        xwdmEt.setTextColor(textColor);
        xwdmEt.setHintTextColor(hintColor);
        sbslEt.setTextColor(textColor);
        sbslEt.setHintTextColor(hintColor);
        serialNumberEt.setTextColor(textColor);
        serialNumberEt.setHintTextColor(hintColor);
        ImageView arrow = (ImageView)findViewById(R.id.ggt_gsxw_arrow);
        arrow.setImageResource(right);
        arrow = (ImageView)findViewById(R.id.ggt_gsxw_arrow1);
        arrow.setImageResource(right);
        okBtn.setTextColor(getResources().getColor(R.color.new_while));
        okBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        setSelected(0);
    }

    /**
     * Fetches the type lists only while one is missing, and registers for rows picked in the
     * embedded query list, which arrive in notifySelectStockBehav.
     */
    @Override
    public void onForeground() {    	
        if (hgtYwlxArray == null || sgtYwlxArray == null) {
            declareTypeRequestClient.request();
        }
        if(gsxwsbQuery!=null)
            gsxwsbQuery.addItemClickStockSelectListnerBehav(this);
    }

    /**
     * Drops focus and closes the keyboard and any popup while the screen is hidden.
     */
    @Override
    public void onBackground() {
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
        dismissPopWindow();
    }

    /**
     * Tears down in order: superclass, type client (cancels its pending send and clears
     * uiHandler), keyboard, then the query-list listener; mSoftKeyboard is null afterwards.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        declareTypeRequestClient.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        gsxwsbQuery.removeItemClickStockSelectListnerBehav();
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public ImageView flagImg;

    /**
     * Sets frame 3335 and page 21619 before init, which may replace PAGE_ID with -1; initTheme
     * uses views bound in init, and the keyboard registers fields init found.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        FRAME_ID = 3335;
        PAGE_ID = 21619;
        init();
        initTheme();
        initSoftKeyboard();
    }

    /**
     * Picks the left, middle or right tab background by position so the tabs form one bar: 0 is
     * left, TOTAL_BUTTON_DECLARE_TYPE - 1 (2) right, others middle.
     */
    private void setButtonSelectedState(TextView textView, int position, boolean selected) {
        if (textView == null) {
            return;
        }
        int selectedColor = ThemeManager.getColor(getContext(), R.color.buttorbar_selectTextColor);
        int unSelectedColor = ThemeManager.getColor(getContext(), R.color.buttorbar_unSelectTextColor);
        int drawableRes = -1;
        if (position == 0) {
            drawableRes = selected ? ThemeManager.getDrawableRes(getContext(),
                    R.drawable.gznhg_buttonbar_left_click) : ThemeManager.getDrawableRes(getContext(),
                            R.drawable.gznhg_buttonbar_left_normal);
        } else if (position == TOTAL_BUTTON_DECLARE_TYPE - 1) {
            drawableRes = selected ? ThemeManager.getDrawableRes(getContext(),
                    R.drawable.gznhg_buttonbar_right_click) : ThemeManager.getDrawableRes(getContext(),
                            R.drawable.gznhg_buttonbar_right_normal);
        } else {
            drawableRes = selected ? ThemeManager.getDrawableRes(getContext(),
                    R.drawable.gznhg_buttonbar_middle_click) : ThemeManager.getDrawableRes(getContext(),
                            R.drawable.gznhg_buttonbar_middle_normal);
        }
        textView.setBackgroundResource(drawableRes);
        textView.setTextColor(selected ? selectedColor : unSelectedColor);
    }
    
    /**
     * Hiding the serial row also hides the embedded query list and shows the title-bar jump
     * button; showing does the reverse.
     */
    private void hideSerialLay(boolean ishide){
        if(ishide){
            serialDivider.setVisibility(View.GONE);
            serialLay.setVisibility(View.GONE);
            gsxwsbQueryLay.setVisibility(View.GONE);
            btnTitleJump.setVisibility(View.VISIBLE);
        } else {
            serialDivider.setVisibility(View.VISIBLE);
            serialLay.setVisibility(View.VISIBLE);
            gsxwsbQueryLay.setVisibility(View.VISIBLE);
            btnTitleJump.setVisibility(View.GONE);
        }
    }
    
   /**
    * Switches mode and the fields that depend on it. Query clears and disables the quantity, so
    * checkInput skips it. Call off shows the serial row and refreshes the query list only when
    * mType is 10000, clearing any chosen serial. Declare hides the serial row. Every mode hides
    * the keyboard when present and stores the mode in currentType.
    */
   private void setSelected(int type) {
        setButtonSelectedState(sbTv, DECLARE_TYPE_VALUE_DECLARE, type == DECLARE_TYPE_VALUE_DECLARE);
        setButtonSelectedState(cxtV, DECLARE_TYPE_VALUE_CALL_OFF, DECLARE_TYPE_VALUE_CALL_OFF == type);
        setButtonSelectedState(queryTv, DECLARE_TYPE_VALUE_QUERY, DECLARE_TYPE_VALUE_QUERY == type);
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
        if (type == DECLARE_TYPE_VALUE_QUERY) {
            sbslEt.setText("");
            sbslEt.setEnabled(false);
            sbslEt.setBackgroundColor(getContext().getResources().getColor(R.color.new_gray_unable));
            isShowSerialLay = false;
            hideSerialLay(true);
        } else if (type == DECLARE_TYPE_VALUE_CALL_OFF) {
            if (mType == 10000) {
                isShowSerialLay = true;
                hideSerialLay(false);
                // Scrolls the embedded query list back to its top and requests it again each time
                // call off is chosen.
                gsxwsbQuery.getListView().setSelection(0);
                gsxwsbQuery.request();
                currentWtbh = "";
                serialNumberEt.setText("");
            }

            sbslEt.setEnabled(true);
            sbslEt.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
        } else if (type == DECLARE_TYPE_VALUE_DECLARE) {
            isShowSerialLay = false;
            sbslEt.setEnabled(true);
            sbslEt.setBackgroundColor(getContext().getResources().getColor(R.color.transparent));
            hideSerialLay(true);
        }
        currentType = type;
    }

    /**
     * The behaviour-code field is registered with mode 0; quantity and serial share mode 3.
     */
    private void initSoftKeyboard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(xwdmEt, 0);
        mSoftKeyboard.registerEditState(state);
        state = new HexinCommonSoftKeyboard.EditState(sbslEt, 3);
        mSoftKeyboard.registerEditState(state);

        state = new HexinCommonSoftKeyboard.EditState(serialNumberEt, 3);
        mSoftKeyboard.registerEditState(state);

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

    @Override
    public void onComponentContainerRemove() {

    }

    /**
     * Puts the jump button on the right of the title bar with this screen as its click listener.
     */
    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        if (btnTitleJump != null) {
        	btnTitleJump.setOnClickListener(this);
            titleStruct.setRightView(btnTitleJump);
        }
        return titleStruct;
    }

    /**
     * Receives a ":"-separated row picked in the query list: five item fields, the serial at index
     * 5 and the quantity at index 6. Rows with six or fewer fields are ignored. The quantity is
     * copied only when the switch "ggt_xwsb_is_backfill_sbsl" is 0. currentPositionCode is reset
     * to -1 so no code-list row stays marked.
     */
    @Override
    public void notifySelectStockBehav(String content) {
        String[] params = content.split(":", -1);
        if (params != null && params.length > 5) {
            currentWtbh = params[5];//申报流水值
            serialNumberEt.setText(currentWtbh);
            if (params.length > 6 && MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_xwsb_is_backfill_sbsl", 0) == 0) {
                sbslEt.setText(params[6]);// 申报数量
            }
            currentPositionCode = -1;
            updateItem(params[0], params[1], params[2], params[3], params[4]);
        }
    }
}
