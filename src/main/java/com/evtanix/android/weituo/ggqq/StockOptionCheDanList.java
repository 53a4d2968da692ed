/*
 * Shows the list of pending stock option orders and lets the user cancel one or all of them
 * through middleware requests. request() or requestByRefresh() asks for the table under
 * FRAMEID/PAGEID with a freshly registered instance id. receive() turns a table reply into RowData
 * objects keyed by IDS and posts them to the adapter on the handler. It shows text replies as a
 * one-button alert. A row tap opens a confirmation whose OK sends the row's contract number to
 * PAGEID_CD, and the cheDanAll button confirms before sending page 22026. init() must run, via
 * onFinishInflate, before initTheme() or any data arrives, because it looks up every view field.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.FenshiListBaseContent;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ColumnTextUtils;
import unnamed.IntPair;
import unnamed.InstanceRegistry;
import unnamed.DimenUtils;
import unnamed.StuffBaseStruct;

public class StockOptionCheDanList extends RelativeLayout implements Component, DataReceiver, FenshiListBaseContent.OnItemClickListener {
    /**
     * Column indexes into IDS and into the RowData arrays; setItemData switches on them. For
     * example, wtjg = 2 selects IDS[2] = 2127, which is drawn into result2.
     */
    public static final int caizuoType = 1;
    public static final int heyuename = 0;
    public static final int heyuecode = 8;
    public static final int wtTime = 6;
    public static final int kcbz = 7;
    public static final int wtjg = 2;
    public static final int wtlx = 3;
    public static final int wtsl = 4;
    public static final int cjsl = 5;
    public static final int htbh = 9;
    /**
     * The order of IDS fixes which RowData slot each data id occupies. RowData's switches
     * hard-code that same order, so reordering IDS means editing those switches as well.
     */
    public static final int[] IDS;
    /**
     * FRAMEID and PAGEID identify the list request, and PAGEID_CD the single-order cancel request;
     * all three are assigned in the static block.
     */
    public static int FRAMEID;
    public static int PAGEID;
    /**
     * A text reply with this id has its title and content replaced by the system-info and
     * login-out strings.
     */
    public static final int TEXTID = 3000;
    public static int PAGEID_CD;
    /**
     * Set in init() and nulled in onRemove(), so every later use checks it for null.
     */
    public MyAdapter adapter;
    public StockOptionChedanView stockListView;
    public TextView shizhiView;
    public TextView yingkuiView;
    public TextView chicangandcanuseView;
    public TextView chengbenandnewpriceView;
    /**
     * Created in the constructor, so posted runnables run on the thread that built the view.
     */
    public Handler mHandler;
    public String defaultValue;
    /**
     * Stays null until setCheDanAll() is called; until then the empty-state toggling in
     * analysisRecivedData is skipped.
     */
    public ImageView cheDanAll;
    public TextView emptyView;
    /**
     * The key_* values repeat the entries of IDS and are passed to RowData.getValue when building
     * the cancel dialog.
     */
    public final int key_heyueName;
    public final int key_caizuoType;
    public final int key_wtjg;
    public final int key_wtlx;
    public final int key_wtsl;
    public final int key_cjsl;
    public final int key_wtTime;
    public final int key_kcbz;
    public final int key_heyuecode;
    public final int key_htbh;

    /**
     * All three constructors set identical keys, so a key change must be made in each of them, in
     * IDS and in RowData.
     */
    public StockOptionCheDanList(Context context) {
        super(context);
        this.key_heyueName = 3951;
        this.key_caizuoType = 2109;
        this.key_wtjg = 2127;
        this.key_wtlx = 4064;
        this.key_wtsl = 2126;
        this.key_cjsl = 2128;
        this.key_wtTime = 2140;
        this.key_kcbz = 4061;
        this.key_heyuecode = 3950;
        this.key_htbh = 2135;
        this.mHandler = new Handler();
        // Blank server values are replaced by defaultValue.
        this.defaultValue = "";
    }

    public StockOptionCheDanList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.key_heyueName = 3951;
        this.key_caizuoType = 2109;
        this.key_wtjg = 2127;
        this.key_wtlx = 4064;
        this.key_wtsl = 2126;
        this.key_cjsl = 2128;
        this.key_wtTime = 2140;
        this.key_kcbz = 4061;
        this.key_heyuecode = 3950;
        this.key_htbh = 2135;
        this.mHandler = new Handler();
        this.defaultValue = "";
    }

    public StockOptionCheDanList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.key_heyueName = 3951;
        this.key_caizuoType = 2109;
        this.key_wtjg = 2127;
        this.key_wtlx = 4064;
        this.key_wtsl = 2126;
        this.key_cjsl = 2128;
        this.key_wtTime = 2140;
        this.key_kcbz = 4061;
        this.key_heyuecode = 3950;
        this.key_htbh = 2135;
        this.mHandler = new Handler();
        this.defaultValue = "";
    }

    /**
     * Needs init() to have filled the header and empty-view fields, otherwise the setTextColor
     * calls fail on null.
     */
    public void initTheme() {
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int line_color = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        this.shizhiView.setTextColor(textColor);
        this.yingkuiView.setTextColor(textColor);
        this.chicangandcanuseView.setTextColor(textColor);
        this.chengbenandnewpriceView.setTextColor(textColor);
        this.emptyView.setTextColor(textColor);
        this.findViewById(com.evtanix.R.id.line1).setBackgroundColor(line_color);
        this.findViewById(R.id.line2).setBackgroundColor(line_color);
        this.findViewById(R.id.middle_line).setBackgroundColor(line_color);
        this.findViewById(com.evtanix.R.id.line3).setBackgroundColor(line_color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        // Looks up the child views before the superclass finishes inflation, so the fields are
        // ready for any later callback.
        this.init();
        super.onFinishInflate();
    }

    /**
     * Binds the four header views, attaches a fresh adapter and this view as row-click listener,
     * then sizes the header columns.
     */
    private void init() {
        shizhiView = (TextView) findViewById(R.id.qiquan);
        yingkuiView = (TextView) findViewById(R.id.yingkui);
        chicangandcanuseView = (TextView) findViewById(R.id.chicangandcanuse);
        chengbenandnewpriceView = (TextView) findViewById(R.id.chengbenandnewprice);
        stockListView = (StockOptionChedanView) findViewById(R.id.stockcodelist);
        adapter = new MyAdapter();
        stockListView.setAdapter(adapter);
        stockListView.setOnItemClickListener(this);
        emptyView = (TextView) findViewById(R.id.empty_note);
        ColumnTextUtils.applyHeadWidths4(getContext(), this.shizhiView, this.yingkuiView, this.chicangandcanuseView, this.chengbenandnewpriceView);
    }

    /**
     * Ignores taps when the model is missing, empty or shorter than position. Otherwise it reads
     * the tapped row's fields through RowData.getValue, which already substitutes defaultValue for
     * blanks.
     */
    public void onItemClick(View v, int position) {
        List<RowData> datas = getModel();
        if (datas != null && datas.size() > 0 && position < datas.size()) {
            RowData rowData = datas.get(position);
            String caizuo = rowData.getValue(key_caizuoType);  // 操作类型
            String hetongname = rowData.getValue(key_heyueName); // 合约名称
            String hetongcode = rowData.getValue(key_heyuecode); // 合约编号
            String wtjgStrString = rowData.getValue(key_wtjg);  // 委托价格
            String wtslStrString = rowData.getValue(key_wtsl); // 委托数量
            String htbh = rowData.getValue(key_htbh);  // 合同编号
            // When the operation type is blank, the operation reads as a plain cancel, "撤单".
            StringBuffer buffer = new StringBuffer();
            // The operation line wraps the type as "撤" + type + "单", so an operation type X reads
            // "撤X单".
            buffer = buffer.append("1、操作: ").append("撤" + caizuo + "单").append("\n2、合约名称: ")
                    .append(hetongname).append("\n3、合约编号: ").append(hetongcode)
                    .append("\n4、合约价格: ").append(wtjgStrString).append("\n5、合约数量: ")
                    .append(wtslStrString);
            StringBuffer buffers = new StringBuffer();
            // 选中哪一行，提交哪行的合同编号
            buffers = buffers.append("ctrlcount=1\n")
                    .append("ctrlid_0=3028\n")
                    .append("ctrlvalue_0=").append(htbh);
            // Uses the three-string showAlert, which only sends the body once the user confirms.
            showAlert("确认撤单", buffer.toString(), buffers.toString());
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onRemove() {
        // Unregisters before dropping the adapter, so this view no longer holds an instance id.
        InstanceRegistry.unregister(this);
        this.adapter = null;
        // Runs later on the UI thread; by then the adapter field is null, so the list is detached
        // from any adapter.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (stockListView != null) {
                    stockListView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a value of type 30 whose IntPair starts at 6813 triggers a refresh; every other
        // parameter is ignored.
        if (arg0.getValueType() == 30) {
            int clickedId = ((IntPair) arg0.getValue()).getStart();
            if (clickedId == 6813) {
                requestByRefresh();
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct arg0) {
        // Tables are parsed on the calling thread and then posted; text replies are wrapped
        // straight into a posted alert. In both cases the UI work runs through post.
        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct stuffTableStruct = (StuffTableStruct) arg0;
            analysisRecivedData(stuffTableStruct);
        } else if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct stuffTextStruct = (StuffTextStruct) arg0;
            final int text_id = stuffTextStruct.getId();
            final String text_title = stuffTextStruct.getCaption();
            final String text_content = stuffTextStruct.getContent();
            this.post(new Runnable() {
                @Override
                public void run() {

                    showAlert(text_id, text_title, text_content);
                }
            });
        }
    }

    /**
     * Builds one RowData per row by reading, for each id in IDS, the column's value and colour at
     * index i. A column array that is non-empty must therefore hold at least rowCount entries.
     */
    private void analysisRecivedData(final StuffTableStruct arg0) {
        final List<RowData> datas = new ArrayList<RowData>();
        final int rowCount = arg0.getRow();
        for (int i = 0; i < rowCount; i++) {
            RowData rowData = new RowData();
            for (int j = 0; j < IDS.length; j++) {
                String[] values = arg0.getData(IDS[j]);
                int[] colors = arg0.getDataColor(IDS[j]);
                // A column with no data leaves value null and color -1. Every slot is written
                // anyway, so RowData.getColor2 then returns -1 rather than the array default 0.
                String value = null;
                int color = -1;
                if (values != null && values.length > 0) {
                    value = values[i];
                    // Blank, empty or literal "null" cells are normalised here, so later readers
                    // only have to handle null.
                    if (value == null || "".equals(value) || "null".equals(value))
                        value = defaultValue;
                }
                if (colors != null && colors.length > 0) {
                    color = colors[i];
                }
                rowData.setValueAndColor(IDS[j], value, color);
            }
            datas.add(rowData);
        }
        // Hands the finished list to the UI thread. The adapter check covers an onRemove() that
        // ran before this runnable.
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.setData(datas);
                    if (stockListView != null) {
                        stockListView.notifyAllDataChanged();
                    }
                }
                // With a non-null cheDanAll, zero rows show the empty note and hide the cancel-all
                // button; any rows do the reverse.
                if (cheDanAll != null) {
                    if (rowCount > 0) {
                        emptyView.setVisibility(View.GONE);
                        cheDanAll.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        cheDanAll.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    /**
     * Single-button alert for text replies; the title gets a trailing ":" appended.
     */
    private void showAlert(int text_id, String text_title, String text_content) {
        String titleString = text_title;
        String contentString = text_content;
        if (text_id == TEXTID) {
            titleString = getResources().getString(R.string.system_info);
            contentString = getResources().getString(
                    R.string.weituo_login_out);
        }
        final int currentId = text_id;
        String okstring = getResources().getString(R.string.label_ok_key);
        HexinDialog diolog = DialogFactory
                .createSingleButtonDialog(getContext(), titleString + ":",
                        contentString, okstring);

        final Dialog tipDialog = diolog;
        diolog.findViewById(R.id.ok_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Only reply id 3121 reloads the list when OK is pressed. TEXTID is 3000,
                        // so the first test never changes the outcome.
                        if (currentId != TEXTID && currentId == 3121) {
                            requestByRefresh();
                        }
                        if (tipDialog != null)
                            tipDialog.dismiss();
                    }
                });
        diolog.show();
    }

    /**
     * Holds the row list, which setData replaces as a whole; every accessor tolerates a null or
     * empty list.
     */
    public class MyAdapter implements FenshiListBaseContent.ItemAdapter {
        public List<RowData> datas;

        private MyAdapter() {
        }

        @Override
        public View createOrUpdateItemView(int position, View convertView) {
            // Returns null for a null or empty list or for a position at or past its size.
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                // A new item view is inflated only when none is recycled. Its eight columns are
                // sized and the first column's font set once, at creation.
                if (convertView == null) {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.view_chedan_stock_option_list_item, null);
                    ColumnTextUtils.applyHeadWidthsWithPadding(
                            getContext(),
                            convertView.findViewById(R.id.result0),
                            convertView.findViewById(R.id.result1),
                            convertView.findViewById(R.id.result2),
                            convertView.findViewById(R.id.result3),
                            convertView.findViewById(R.id.result4),
                            convertView.findViewById(R.id.result5),
                            convertView.findViewById(R.id.result6),
                            convertView.findViewById(R.id.result7));
                    DimenUtils.DimensionHelper.applyTextSize(getContext(), (TextView) convertView.findViewById(R.id.result0), R.dimen.weituo_font_size_medium);
                }

                // The background is reset on every bind, so recycled views pick up the current
                // theme drawable.
                convertView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.chicang_item_bg));
                RowData rowData = datas.get(position);
                setItemData(convertView, rowData);
                return convertView;
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            if (datas != null && datas.size() > 0 && datas.size() > position) {
                return datas.get(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            // Reports 0 for both a null and an empty list, so the list shows no rows before the
            // first reply.
            if (datas != null && datas.size() > 0) {
                return datas.size();
            }
            return 0;
        }

        public List<RowData> getDatas() {
            return datas;
        }

        public void setData(List<RowData> datas) {
            this.datas = datas;
        }
    }

    /**
     * Loops over all ten ids, but only indexes 0–7 map to result0–result7. For 8 and 9 (contract
     * code and contract number) a value is computed, but viewToSetData stays null and nothing is
     * drawn.
     */
    private void setItemData(View convertView, RowData rowData) {
        View viewToSetData = null;
        String value = null;
        Integer color = -1;
        if (IDS != null && IDS.length > 0) {
            int count = IDS.length;
            if (rowData != null) {
                for (int i = 0; i < count; i++) {
                    viewToSetData = null;
                    switch (i) {
                        case heyuename:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result0);
                            break;
                        case caizuoType:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result1);
                            break;
                        case wtjg:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result2);
                            break;
                        case wtlx:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result3);
                            break;
                        case wtsl:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result4);
                            break;
                        case cjsl:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result5);
                            break;
                        case wtTime:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result6);
                            break;
                        case kcbz:
                            viewToSetData = (TextView) convertView
                                    .findViewById(R.id.result7);
                            break;
                    }
                    // Repeats the parse-time blank check, since a RowData built elsewhere may not
                    // have been normalised.
                    value = rowData.getValue(IDS[i]);
                    if (value == null || "".equals(value) || "null".equals(value))
                        value = defaultValue;
                    // Starts from the row's own colour, which then goes through
                    // getTransformedColor before it is applied.
                    color = rowData.getColor2(IDS[i]);
                    // The operation-type column ignores server colour: a value containing "卖"
                    // picks green, and anything else, including a blank value, picks red.
                    if (i == 1)
                        color = HexinUtils.getTransformedColor(value != null && value.contains("卖") ? Color.GREEN : Color.RED, getContext());
                    // Column 7 is always drawn in new_yellow, whatever colour the server sent.
                    if (i == 7)
                        color = getResources().getColor(R.color.new_yellow);
                    if (viewToSetData != null) {
                        ((TextView) viewToSetData).setText(value);
                        ((TextView) viewToSetData).setTextColor(HexinUtils.getTransformedColor(color, getContext()));
                    }
                }
            }
        }
    }

    /**
     * Parallel value and colour arrays sized IDS.length. Each id maps to a fixed slot that matches
     * its position in IDS.
     */
    public class RowData {
        public String[] values = null;
        public int[] colors = null;

        public RowData() {
            values = new String[IDS.length];
            colors = new int[IDS.length];
        }

        /**
         * An id that is not among the ten known ones is silently ignored, and the arrays stay
         * unchanged.
         */
        public void setValueAndColor(int id, String value, int color) {
            switch (id) {
                case 3951:
                    values[0] = value;
                    colors[0] = color;
                    break;
                case 2109:
                    values[1] = value;
                    colors[1] = color;
                    break;
                case 2127:
                    values[2] = value;
                    colors[2] = color;
                    break;
                case 4064:
                    values[3] = value;
                    colors[3] = color;
                    break;
                case 2126:
                    values[4] = value;
                    colors[4] = color;
                    break;
                case 2128:
                    values[5] = value;
                    colors[5] = color;
                    break;
                case 2140:
                    values[6] = value;
                    colors[6] = color;
                    break;
                case 4061:
                    values[7] = value;
                    colors[7] = color;
                    break;
                case 3950:
                    values[8] = value;
                    colors[8] = color;
                    break;
                case 2135:
                    values[9] = value;
                    colors[9] = color;
                    break;
            }
        }

        public String getValue(int id) {
            // Unknown ids fall through to defaultValue. Known ids return their slot, with null or
            // empty also mapped to defaultValue. The literal "null" is not checked here; it is
            // handled at parse time.
            String str = defaultValue;
            switch (id) {
                case 3951:
                    str = values[0];
                    break;
                case 2109:
                    str = values[1];
                    break;
                case 2127:
                    str = values[2];
                    break;
                case 4064:
                    str = values[3];
                    break;
                case 2126:
                    str = values[4];
                    break;
                case 2128:
                    str = values[5];
                    break;
                case 2140:
                    str = values[6];
                    break;
                case 4061:
                    str = values[7];
                    break;
                case 3950:
                    str = values[8];
                    break;
                case 2135:
                    str = values[9];
                    break;
            }
            if (str == null || "".equals(str))
                str = defaultValue;
            return str;
        }

        public Integer getColor2(int id) {
            // Unknown ids return -1. Known ids return whatever analysisRecivedData stored, which
            // is -1 when the column had no colours.
            Integer color = -1;
            switch (id) {
                case 3951:
                    color = colors[0];
                    break;
                case 2109:
                    color = colors[1];
                    break;
                case 2127:
                    color = colors[2];
                    break;
                case 4064:
                    color = colors[3];
                    break;
                case 2126:
                    color = colors[4];
                    break;
                case 2128:
                    color = colors[5];
                    break;
                case 2140:
                    color = colors[6];
                    break;
                case 4061:
                    color = colors[7];
                    break;
                case 3950:
                    color = colors[8];
                    break;
                case 2135:
                    color = colors[9];
                    break;
            }
            return color;
        }
    }

    static {
        // Index i of IDS is column i of RowData and of setItemData, so the constants above must
        // keep pointing at the same ids.
        IDS = new int[]{3951, 2109, 2127, 4064, 2126, 2128, 2140, 4061, 3950, 2135};
        FRAMEID = 3616;
        PAGEID = 22012;
        PAGEID_CD = 22013;
    }

    // 生成instance id
    private int getInstanceId() {
        int instanceid = 0;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e1) {
            e1.printStackTrace();
            instanceid = -1;
        }

        return instanceid;
    }

    /**
     * Returns null once onRemove() has cleared the adapter, which makes onItemClick do nothing.
     */
    private List<RowData> getModel() {
        if (adapter == null)
            return null;
        return adapter.getDatas();
    }

    public void request() {
        // Sends an empty body, so the reply carries the full list of cancellable orders.
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "");
    }

    public void requestByRefresh() {
        // Identical to request(); parseRuntimeParam and the 3121 alert use this name to reload
        // after an action.
        MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "");
    }

    public void requestCdAll() {  // 全部撤单
        // Nothing is sent until the confirm button is pressed; cancel only dismisses the dialog.
        HexinDialog dialog = DialogFactory.createTwoButtonDialog(
                getContext(), "全部撤单", (CharSequence) "是否确定全部撤单？", "取消", "确定");
        final Dialog diolog = dialog;
        diolog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                diolog.dismiss();
            }
        });
        diolog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 22026 with an empty body asks to cancel every listed order at once; the
                // dialog closes right after sending.
                MiddlewareProxy.request(FRAMEID, 22026, getInstanceId(), "");
                diolog.dismiss();
            }
        });
        dialog.show();
    }


    public void setCheDanAll(ImageView cheDanAll) {
        // The argument must not be null, since it is used at once. Setting it also turns on the
        // empty-state toggling on each data reply.
        this.cheDanAll = cheDanAll;
        this.cheDanAll.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.all_chedan_bg));
        this.cheDanAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCdAll();
            }
        });
    }

    /**
     * Two-button confirmation for a single cancel. The cancel label fills the first button slot
     * and "确认撤单" the second. The prepared body is sent to PAGEID_CD only from the OK button.
     */
    private void showAlert(String titleString, String contentString, final String requestTxt) {
        String okstring = getResources().getString(R.string.button_cancel);
        HexinDialog diolog = DialogFactory.createTwoButtonDialog(getContext(), titleString,
                        (CharSequence) contentString, okstring, "确认撤单");
        final Dialog tipDialog = diolog;
        Button mOkBtn = (Button) diolog.findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A fresh instance id is registered for each submission, so the cancel reply
                // reaches this view through receive().
                MiddlewareProxy.request(FRAMEID, PAGEID_CD, getInstanceId(), requestTxt);
                if (tipDialog != null)
                    tipDialog.dismiss();
            }
        });
        Button mCancelBtn = (Button) diolog.findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (tipDialog != null)
                    tipDialog.dismiss();
            }
        });
        diolog.show();
    }
}
