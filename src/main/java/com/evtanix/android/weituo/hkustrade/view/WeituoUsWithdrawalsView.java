/*
 * Shows the withdrawable orders of a Hong Kong or US trading account as a list and drives the
 * withdraw flow through MiddlewareProxy requests. requestRefresh asks for the table. receive
 * copies the reply's columns into row arrays and hands them to SimpleTableAdapter through post, or
 * turns a text reply into a dialog or an empty-list note. Tapping a row sends localRequest with
 * the row's original index and order category code. A text reply with id 3024 then shows a
 * confirmation dialog whose OK button sends confirmRequest, while ids 3008 and 3009 show a
 * one-button dialog that reloads the list when dismissed. Every request carries the instance id
 * from InstanceRegistry, and onRemove unregisters this view.
 */
package com.evtanix.android.weituo.hkustrade.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.HXNetworkManager;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.hkustrade.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountTypeUtils;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;
import unnamed.CbasTracker;
import unnamed.StuffBaseStruct;
import unnamed.TitleBarStructBuilder;
import unnamed.TitleStruct;

/**
 * Most lifecycle callbacks are empty here: onForeground reapplies theme colours and request loads
 * the list. Replies arrive through DataReceiver.receive, and each view change it makes goes
 * through post.
 */
public class WeituoUsWithdrawalsView extends WeiTuoActionbarFrame implements Component,
        DataReceiver {

    /**
     * 港股类型
     */
    public static final String HKTYPE = "HKEX";
    /**
     * 美股类型
     */
    public static final String USTYPE = "US";
    /**
     * 买
     */
    public static final String BUY = "买";

    /**
     * Separator that, together with a length of SIXTEEN, marks a column 1 value as a time string
     * to split onto two lines.
     */
    public static final String COLON = ":";

    /**
     * 长度达到该位数且含冒号的时间串要折成2行显示
     */
    public static final int SIXTEEN = 16;

    /**
     * Keys read by parseJsonData: the reply's JSON object holds its items under content, and each
     * item object holds key and value.
     */
    public static final String JSON_KEY_CONTENT = "content";
    public static final String JSON_KEY_KEY = "key";
    public static final String JSON_KEY_VALUE = "value";

    /**
     * Display texts of the order category column (index 3), which getCurrentItemJypb maps to the
     * codes SHIJIA and XIANJIA.
     */
    public static final String XIAN = "限价";
    public static final String SHI = "市价";
    /**
     * 委托类别：市价
     */
    public static final String SHIJIA = "1";
    /**
     * 委托类别：限价
     */
    public static final String XIANJIA = "2";

    /**
     * Data ids of the table columns; the position of an id in this array is its column index in
     * the adapter rows. getView shows indexes 0 to 7, getCurrentItemJypb reads index 3 (3638) and
     * getOriginalIndex reads index 12 (999), so reordering this array must keep those indexes in
     * step.
     */
    public static final int[] IDS = new int[] {
            2103,
            2140,
            2127,
            // 委托类别ID
            3638,
            2126,
            2128,
            2109,
            2946,
            2102,
            2116,
            2121,
            3639,
            // 原始顺延ID
            999};

    /**
     * Column headers, list and empty note are bound in init, and initTheme recolours them each
     * time the page comes to the foreground.
     */
    public LinearLayout mTitleBar;
    public TextView mWTSJ;
    public TextView mCBDD;
    public TextView mWTCJ;
    public TextView mStatus;
    public ListView mWithdrawalList;
    /**
     * Holds the rows from the latest accepted table reply; a row position in it is what
     * localRequest turns into an original index.
     */
    public SimpleTableAdapter mSimpleTableAdapter;
    /**
     * The refresh icon and its tap area come from the title bar built in getTitleStruct, so they
     * are null until that runs; clearRefreshAnimation checks for this.
     */
    public ImageView mRefreshBtn;
    public RelativeLayout mRefreshContainer;
    public RotateAnimation mRefreshAnimation;
    public TextView mEmptyInfo;

    public WeituoUsWithdrawalsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeituoUsWithdrawalsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoUsWithdrawalsView(Context context) {
        super(context);
    }

    /**
     * init runs here because it looks up the layout's children by id, which exist only after
     * inflation.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {

    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void request() {
        requestRefresh();
    }

    /**
     * Falls back to 0 when the registry throws QueueFullException, so the request still goes out,
     * carrying that id.
     */
    private int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleBarStructBuilder builder = new TitleBarStructBuilder();
        // Title bar with a refresh action on the right; the views with ids 3000 and 3001 inside it
        // are the tap area and the spinning icon.
        TitleStruct title = builder.buildNaviTitleBarWithRefresh(1, 1, getContext());
        mRefreshContainer =
                (RelativeLayout) title.getRightView().findViewById(3000);
        // A tap drops the spinning animation first and only restarts it and reloads when the
        // network is up; otherwise the list stays as it was.
        mRefreshContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs the tap as shuaxin. followed by the account type code, whether or not the
                // network is up.
                CbasTracker.logEventObjects(new Object[] {
                        String.format("shuaxin.%s", AccountTypeUtils.getTypeCode())});
                mRefreshBtn.clearAnimation();
                if (HXNetworkManager.isNetworkAvailable()) {
                    mRefreshBtn.startAnimation(mRefreshAnimation);
                    requestRefresh();
                }
            }
        });
        // Looked up after the listener is set, which works because the listener only reads it on a
        // later tap.
        mRefreshBtn = (ImageView) title.getRightView().findViewById(3001);
        mRefreshAnimation = builder.getRefreshAnimation();
        return title;
    }

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * Content counts as JSON only when it parses as an object; a bare array or plain text returns
     * false.
     */
    private boolean isJson(String content) {
        try {
            new JSONObject(content);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * 刷新列表数据
     */
    public void requestRefresh() {
        // Asks for the order table with an empty body; the reply is handled in receive.
        MiddlewareProxy.request(3713, 22038, getInstanceId(), "");
    }

    /**
     * 确认请求
     */
    private void confirmRequest() {
        // Sends the confirmation for the order shown in the 3024 dialog; only that dialog's OK
        // button calls it.
        MiddlewareProxy.request(3707, 22007, getInstanceId(), "");
    }

    private void init() {
        mTitleBar = (LinearLayout) findViewById(R.id.titlebar_layout);
        mWTSJ = (TextView) findViewById(R.id.wtsj_title);
        mCBDD = (TextView) findViewById(R.id.cbdd_title);
        mWTCJ = (TextView) findViewById(R.id.wtcj_title);
        mStatus = (TextView) findViewById(R.id.status_title);
        mWithdrawalList = (ListView) findViewById(R.id.withdrawallist);
        mEmptyInfo = (TextView) findViewById(R.id.empty_note);
        mSimpleTableAdapter = new SimpleTableAdapter();
        mWithdrawalList.setAdapter(mSimpleTableAdapter);
        // A tap hands the row's list position to localRequest, which maps it to the row's original
        // index.
        mWithdrawalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                localRequest(position);
            }

        });
    }

    /**
     * Builds a body of key=value lines, each ended by CRLF, that names the row by the index stored
     * in its column 12 rather than its list position, plus the market type and the order category
     * code. For example, a row with 5 in column 12 and 限价 in column 3, on a US account, gives
     * index=5, strStockType =US and jypb=2. A null type or code is appended by StringBuffer as the
     * text null, and an unreadable index is sent as -1.
     */
    public void localRequest(int position) {
        String stockType = getStockTypeView();
        String jypb = getCurrentItemJypb(position);
        int originalIndex = mSimpleTableAdapter.getOriginalIndex(position);
        StringBuffer sb = new StringBuffer();
        sb.append("reqtype=196608\r\n");
        sb.append("keydown=ok\r\n");
        sb.append("ctrlcount=1\r\n");
        sb.append("index=").append(originalIndex).append("\r\n");
        sb.append("strStockType =").append(stockType).append("\r\n");
        sb.append("jypb=").append(jypb).append("\r\n");
        MiddlewareProxy.request(2683, 22023, getInstanceId(), sb.toString());
    }

    /**
     * Account type 4 maps to HKEX and 3 to US; any other type gives null.
     */
    private String getStockTypeView() {
        int accountType = AccountTypeUtils.getAccountType();
        String type = null;
        if (accountType == 4) {
            type = HKTYPE;
        } else if (accountType == 3) {
            type = USTYPE;
        }
        return type;
    }

    /**
     * Reads column 3, the order category. Text containing 市价 gives SHIJIA (1), and text exactly
     * equal to 限价 gives XIANJIA (2). A missing row, a row of three cells or fewer, a null cell or
     * any other text gives null.
     */
    private String getCurrentItemJypb(int position) {
        if (mSimpleTableAdapter == null) {
            return null;
        }
        String[] value = (String[]) mSimpleTableAdapter.getItem(position);
        String sourceData = null;
        if (value != null && value.length > 3) {
            sourceData = value[3];
        }
        if (sourceData == null) {
            return sourceData;
        }
        String jypb = null;
        if (sourceData.contains(SHI)) {
            jypb = SHIJIA;
        } else if (sourceData.contentEquals(XIAN)) {
            jypb = XIANJIA;
        } else {
            return null;
        }
        return jypb;
    }

    private void initTheme() {
        int titleBarTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mTitleBar.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        mWTSJ.setTextColor(titleBarTextColor);
        mCBDD.setTextColor(titleBarTextColor);
        mWTCJ.setTextColor(titleBarTextColor);
        mStatus.setTextColor(titleBarTextColor);
        findViewById(com.evtanix.R.id.line1).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.line2).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.list_divide_color));

        mWithdrawalList
                .setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        mWithdrawalList.setDividerHeight(1);
        mWithdrawalList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
        mEmptyInfo.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void receive(StuffBaseStruct stuff) {
        // Stops the refresh spin for every reply, whether table or text.
        clearRefreshAnimation();
        if (stuff instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct) stuff;
            int row = struct.getRow();
            // Each row gets one slot per id in IDS, so rows always have 13 columns and column 12
            // exists for getOriginalIndex.
            final int col = IDS.length;
            final String[][] values = new String[row][col];
            final int[][] colors = new int[row][col];
            for (int i = 0; i < col; i++) {
                if (i >= IDS.length)
                    break;
                int id = IDS[i];
                String[] data = struct.getData(id);
                int[] dataColor = struct.getDataColor(id);
                // An id whose data or colours are missing leaves that column null in every row,
                // with colour 0. Present data must have at least row entries.
                if (data != null && dataColor != null) {
                    for (int j = 0; j < row; j++) {
                        values[j][i] = data[j];
                        colors[j][i] = dataColor[j];
                    }
                }
            }

            // The arrays are built here and handed to the adapter only inside post, so the adapter
            // and list change on the view's thread.
            post(new Runnable() {

                @Override
                public void run() {
                    mSimpleTableAdapter.setData(values, colors);
                    notifyDataChanged();
                }
            });
        } else if (stuff instanceof StuffTextStruct) {
            final StuffTextStruct struct = (StuffTextStruct) stuff;
            int id = struct.getId();
            // 3008 and 3009 show a one-button dialog that reloads the list on dismiss, and 3024
            // shows the confirm dialog. Any other id replaces the list with the message text.
            switch (id) {
                case 3008:
                case 3009:
                    showDialog(struct.getCaption(), struct.getContent(), id);
                    break;
                case 3024:
                    showDialog(struct.getCaption(), struct.getContent(), getContext());
                    break;
                default:
                    post(new Runnable() {

                        // Read when the runnable is created, before it is posted.
                        String content = struct.getContent();

                        @Override
                        public void run() {
                            showEmptyView(content);
                        }
                    });
                    break;
            }
        }
    }

    private void clearRefreshAnimation() {
        post(new Runnable() {

            @Override
            public void run() {
                if (mRefreshBtn != null) {
                    mRefreshBtn.clearAnimation();
                }
            }
        });
    }

    /**
     * A table reply overrides an earlier empty note: the note is hidden and the list is shown
     * again.
     */
    private void notifyDataChanged() {
        mEmptyInfo.setVisibility(View.GONE);
        mWithdrawalList.setVisibility(View.VISIBLE);
        mSimpleTableAdapter.notifyDataSetChanged();
    }

    /**
     * A null message hides the list without showing the note, so the area stays blank unless the
     * note was already visible.
     */
    private void showEmptyView(String content) {
        mWithdrawalList.setVisibility(View.GONE);
        if (content != null) {
            mEmptyInfo.setText(content);
            mEmptyInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One-button result dialog, built inside post. Its dismiss listener reloads the list for ids
     * 3008 and 3009, so the list is refreshed whether OK or any other dismissal closed the dialog.
     */
    private void showDialog(final String title, final String content, final int id) {
        post(new Runnable() {

            @Override
            public void run() {
                String ok = getResources().getString(R.string.button_ok);
                final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, ok);
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {
                        if (3008 == id
                                || 3009 == id) {
                            if (mSimpleTableAdapter != null) {
                                requestRefresh();
                            }
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * 展示信息
     *
     * @param title      标题
     * @param content    内容
     * @param appContext 应用上下文
     */
    public void showDialog(final String title, final String content, Context appContext) {
        post(new Runnable() {

            @Override
            public void run() {
                Resources resources = getResources();
                String ok = resources.getString(R.string.button_ok);
                String cancel =
                        resources.getString(R.string.button_cancel);
                Dialog dialog;
                // JSON content gets the custom detail view; anything else, null included, gets a
                // plain two-button text dialog.
                if (null != content && isJson(content)) {
                    WeituoUsWithdrawalDialogView weituoUsWithdrawalDialogView = (WeituoUsWithdrawalDialogView)
                            LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_us_withdrawal_dialog, null);

                    List<ItemData> modelValues = parseJsonData(content);

                    // isBuy is true when the first item's value contains 买; an empty item list
                    // leaves it false.
                    boolean isBuy = false;

                    if (modelValues.size() > 0) {
                        String value = modelValues.get(0).getValue();
                        isBuy = value.contains(BUY);
                    }

                    weituoUsWithdrawalDialogView.setModelValues(modelValues, isBuy);

                    dialog = DialogFactory.createViewDialog(getContext(), title, weituoUsWithdrawalDialogView, cancel, ok, false);

                } else {
                    dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) content, cancel, ok);

                }
                // Both dialog kinds must contain ok_btn and cancel_btn views. OK sends
                // confirmRequest before dismissing, and cancel only dismisses.
                Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
                okButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        confirmRequest();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface arg0) {

                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    /**
     * 用于解析数据的Model类
     */
    public static class ItemData {

        /**
         * Both stay null until set; parseJsonData fills them with optString, which gives an empty
         * string for a missing key.
         */
        public String key;
        public String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * 解析数据
     *
     * @param content 需要解析的数据
     * @return {@link ItemData}
     */
    private List<ItemData> parseJsonData(String content) {

        List<ItemData> list = new ArrayList<ItemData>();

        try {
            JSONObject json = new JSONObject(content);
            // The content entry is read as text and then parsed again as an array. For example, a
            // content text of [{"key":"a","value":"b"}] gives one item with key a and value b, and
            // missing or empty content returns the empty list.
            String dataContent = json.optString(JSON_KEY_CONTENT);
            if (TextUtils.isEmpty(dataContent)) {
                return list;
            }

            JSONArray arrayContent = new JSONArray(dataContent);

            int length = arrayContent.length();
            String key = null;
            String value = null;
            JSONObject object = null;
            for (int i = 0; i < length; i++) {

                object = arrayContent.optJSONObject(i);
                key = object.optString(JSON_KEY_KEY);
                value = object.optString(JSON_KEY_VALUE);

                ItemData itemData = new ItemData();
                itemData.setKey(key);
                itemData.setValue(value);

                list.add(itemData);
            }


        } catch (JSONException e) {
            // A malformed object or array text is logged here, and the method returns the empty
            // list.
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Rows are String arrays indexed like IDS, with a parallel int array of server colours for
     * each cell. getView shows columns 0 to 7 and converts each colour through
     * HexinUtils.getTransformedHkUsColor.
     */
    public class SimpleTableAdapter extends BaseAdapter {

        /**
         * Column that holds the row's original index, the position of id 999 in IDS.
         */
        public static final int ORIGINAL_INDEX = 12;
        /**
         * Starts empty, so getCount is 0 before the first reply. mColors starts null, which makes
         * getView skip every cell until setData runs.
         */
        public String[][] mValues = new String[0][0];
        public int[][] mColors;

        private void setData(TextView textView, String text, int color) {
            if (textView != null) {
                textView.setText(text);
                textView.setTextColor(color);
            }
        }

        @Override
        public int getCount() {
            // mValues can become null only through setValues.
            return mValues == null ? 0 : mValues.length;
        }

        /**
         * Returns true when the cell exists, meaning the array, the row and the column are all
         * present. getView fills a cell only when this holds for both values and colours.
         */
        private boolean isArrayOutofBounds(String[][] data, int row, int col) {
            return data != null
                    && data.length > row
                    && data[row] != null
                    && data[row].length > col;
        }

        private boolean isArrayOutofBounds(int[][] data, int row, int col) {
            return data != null
                    && data.length > row
                    && data[row] != null
                    && data[row].length > col;
        }

        /**
         * 长度为16且含冒号的时间串拆成前8位+回车+其余部分显示，其他情况原样返回。
         */
        private String addEnterKey(String orignalNumber) {
            if (orignalNumber != null
                    && orignalNumber.length() == SIXTEEN
                    && orignalNumber.contains(COLON)) {
                // Example: abcdefgh12:34:56, which has 16 characters, becomes abcdefgh, a newline,
                // then 12:34:56. A 15- or 17-character string, or one without a colon, comes back
                // unchanged.
                String front = orignalNumber.substring(0, 8);
                String back = orignalNumber.substring(8);
                return front + "\n" + back;
            }
            return orignalNumber;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row view when one is given, and inflates a new one otherwise.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_us_item, null);
            }
            ImageView buyOrSell = (ImageView) convertView.findViewById(R.id.buysale_image);
            if (isArrayOutofBounds(mValues, position, 0)
                    && isArrayOutofBounds(mColors, position, 0)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result0);
                setData(tv, mValues[position][0],
                        HexinUtils.getTransformedHkUsColor(mColors[position][0], getContext()));
            }
            if (isArrayOutofBounds(mValues, position, 1)
                    && isArrayOutofBounds(mColors, position, 1)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result1);

                // Column 1 goes through addEnterKey, so a long time value wraps onto two lines.
                setData(tv, addEnterKey(mValues[position][1]),
                        HexinUtils.getTransformedHkUsColor(mColors[position][1], getContext()));
            }
            if (isArrayOutofBounds(mValues, position, 2)
                    && isArrayOutofBounds(mColors, position, 2)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result2);


                setData(tv, mValues[position][2],
                        HexinUtils.getTransformedHkUsColor(mColors[position][2], getContext()));

                int targetColor = HexinUtils.getTransformedHkUsColor(mColors[position][2], getContext());

                // The buy/sell icon follows column 2's converted colour: exactly the theme's
                // new_blue picks the sell icon, and any other colour picks the buy icon.
                if (targetColor == ThemeManager.getColor(getContext(), R.color.new_blue)) {

                    buyOrSell.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_sale_icon));

                } else {

                    buyOrSell.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_withdrawals_buy_icon));
                }

            }
            if (isArrayOutofBounds(mValues, position, 3)
                    && isArrayOutofBounds(mColors, position, 3)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result3);
                setData(tv, mValues[position][3],
                        HexinUtils.getTransformedHkUsColor(mColors[position][3], getContext()));
            }
            if (isArrayOutofBounds(mValues, position, 4)
                    && isArrayOutofBounds(mColors, position, 4)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result4);
                setData(tv, mValues[position][4],
                        HexinUtils.getTransformedHkUsColor(mColors[position][4], getContext()));
            }
            if (isArrayOutofBounds(mValues, position, 5)
                    && isArrayOutofBounds(mColors, position, 5)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result5);
                setData(tv, mValues[position][5],
                        HexinUtils.getTransformedHkUsColor(mColors[position][5], getContext()));
            }
            if (isArrayOutofBounds(mValues, position, 6)
                    && isArrayOutofBounds(mColors, position, 6)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result6);
                setData(tv, mValues[position][6],
                        HexinUtils.getTransformedHkUsColor(mColors[position][6], getContext()));
            }
            if (isArrayOutofBounds(mValues, position, 7)
                    && isArrayOutofBounds(mColors, position, 7)) {
                TextView tv = (TextView) convertView.findViewById(R.id.result7);
                setData(tv, mValues[position][7],
                        HexinUtils.getTransformedHkUsColor(mColors[position][7], getContext()));
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions at or past the end give null.
            if (mValues != null && mValues.length > position) {
                return mValues[position];
            }
            return null;
        }

        /**
         * Reads column 12 and truncates it through Double, so 7 and 7.0 both give 7. An
         * out-of-range position or a non-numeric cell gives -1.
         */
        public int getOriginalIndex(int position) {
            if (mValues != null && mValues.length > position && position >= 0) {
                String originalIndex = mValues[position][ORIGINAL_INDEX];
                if (StringUtils4.isNumeric(originalIndex)) {
                    return (int) Double.parseDouble(originalIndex);
                }
            }
            return -1;
        }

        public void setData(String[][] values, int[][] colors) {
            // Mismatched replies are ignored and the previous rows stay shown, while
            // notifyDataChanged still makes the list visible.
            if (values != null && colors != null && values.length == colors.length) {
                mValues = values;
                mColors = colors;
            }
        }

        /************************************
         * 以下方法暂时没有用到 统一使用setData(String[][] values,int[][] colors)方法
         ************************************/
        public void setValues(String[][] values) {
            // Assigns without the null and matching-length checks that setData applies.
            mValues = values;
        }

        public void setColors(int[][] colors) {
            mColors = colors;
        }

    }
}
