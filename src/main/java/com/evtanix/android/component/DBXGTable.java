/*
 * Shows a scrolling stock list of one of two kinds, picked by a layout attribute, and pages its
 * rows in from the server as the user scrolls. request() sends a list request built from the
 * visible range. receive() turns table responses into a TableData that a posted task hands to the
 * adapter, and parses binary responses as XML into dialog rows, a button and dialog text that
 * showOrderDialog() later uses. When a stored carrier setting is one of three known values and the
 * account lacks flag 12, request() instead fetches a pay configuration once, and sendPayRequest()
 * forwards it. Static helpers expose private members through an instance argument so the listener
 * and task classes can drive the view.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TimeFormatException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.util.HexinUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import unnamed.ButtonInfo;
import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import unnamed.RequestPacket;
import unnamed.ComponentRequest;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import unnamed.ItemClickEvent;
import unnamed.StringList;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.BinaryResponse;
import unnamed.TableResponse;
import unnamed.PreferenceStore;
import unnamed.CurveAttrs;
import unnamed.ConfigApplyTask;
import unnamed.PassportRefreshTask;
import unnamed.DataUpdateTask;
import unnamed.ParseDoneTask;
import unnamed.DialogDismissListener;
import unnamed.ConfirmListener;
import unnamed.ButtonListener;
import unnamed.TableData;

public class DBXGTable extends SimpleTable implements View.OnClickListener,
        AdapterView.OnItemClickListener, SMSPayConfigNetWork.SMSPayConfigReceiveListener, PageLifecycle, DataReceiver {

    // Data ids of the columns shown in the table
    private static final int[] columnIds = { 55, 10, 34818, 4, 34312, 34821 };
    public static final String ATTR_HREF = "href";
    public static final String TAG_ITEM = "item";
    public static final String TAG_BUTTON = "button";
    public static final String TAG_TITLE = "title";
    public static final String TAG_TYPE = "type";
    public static final String TAG_TEXT = "text";
    /**
     * listType values read from the layout attribute; they choose the request codes and the
     * default parameters.
     */
    public static final int RED = 0;
    public static final int GREEN = 1;
    /**
     * Null when the view is built with the one-argument constructor or after onRemove(), which is
     * why callers check it.
     */
    private TableAdapter adapter;
    /**
     * Filled lazily from the list type's default on the first buildRequestParams() call and reused
     * after that.
     */
    private String requestParams;
    private String defaultParamA;
    private String defaultParamB;
    private int lastFirstVisible;
    private int listType;
    /**
     * Dialog entries from the last binary response; replaced by a fresh Vector on each such
     * response and filled by parseXml().
     */
    private Vector rows;
    /**
     * Last button element parsed; both dialog kinds read its text, so it must be set before
     * showOrderDialog() runs.
     */
    private ButtonInfo button;
    private Dialog dialog = null;
    /**
     * Bound to the thread that constructs the view; receive() posts its results through it.
     */
    private Handler handler = new Handler();
    private Timer timer;
    private TimerTask timerTask;
    private String logTag = "DBXGTable";
    public static final int DIALOGID_0 = 0;
    public static final int DIALOGID_1 = 1;
    /**
     * Template for getRequestOrderListString(): %t becomes a list tag and %s the caller's extra
     * parameters.
     */
    public static final String REQUEST_ORDER_LIST = "rowcount=40\r\nstartrow=0\r\nxuangu=%t\r\n%s";
    /**
     * Taken from the type element; 0 and 1 match DIALOGID_0 and DIALOGID_1, and other values show
     * no dialog.
     */
    private int dialogKind;
    private String dialogTitle;
    private String dialogText;
    private SMSPayConfigNetWork dataRequest;
    /**
     * Passed to the pay config request as its permission value; requestData() does nothing if it
     * is null.
     */
    private String requestTypeId = "101";
    private HashMap payConfig;
    /**
     * True until sendPayRequest() first runs; while true it also lets request() fetch the pay
     * config.
     */
    private boolean sendPending = true;
    private String carrier;
    /**
     * Pay flow kind taken from the config map; sendPayRequest() maps it to a request code.
     */
    private int dialogType;

    /**
     * Attributes are not read here, so listType stays RED and no adapter or item listener is
     * installed.
     */
    public DBXGTable(Context context) {
        super(context);
    }

    public DBXGTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public DBXGTable(Context context, AttributeSet paramAttributeSet,
            int paramInt) {
        super(context, paramAttributeSet, paramInt);
        readAttributes(paramAttributeSet);
    }

    /**
     * Reads the list kind from index 0 of the styled attributes, defaulting to 0 (RED). It caches
     * both default parameter strings and installs the adapter, with this view as the item
     * listener.
     */
    private void readAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray array = context.obtainStyledAttributes(attrs,
                CurveAttrs.styleables);
        this.listType = array.getInt(0, 0);
        array.recycle();
        this.defaultParamA = RequestSender.getDefaultParam("320");
        this.defaultParamB = RequestSender.getDefaultParam("335");
        this.adapter = new TableAdapter(this);
        setAdapter(this.adapter);
        super.setOnItemClickListener(this);
    }

    /**
     * Entry point for helper classes to run the one-shot pay request.
     */
    public static void applyPayConfig(DBXGTable dbxg) {
        dbxg.sendPayRequest();
    }

    public static void startRefresh(DBXGTable dbxg, String param) {
        dbxg.scheduleRefresh(param);
    }

    /**
     * Walks the XML once, keeping the most recent text node in text; each end tag takes that
     * value, so an element with no text of its own inherits the previous text. The item and button
     * start tags capture an href attribute whose name is matched case-insensitively. rows must be
     * non-null, which receive() ensures before calling.
     */
    private void parseXml(Reader paramReader) {
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance()
                    .newPullParser();
            parser.setInput(paramReader);
            int eventType = parser.getEventType();
            OrderList.OrderItem item = null;
            String text = "";
            for (; eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                case XmlPullParser.START_TAG: {
                    String name = parser.getName();
                    int attributeCount = parser.getAttributeCount();
                    String href = null;
                    for (int m = 0; m < attributeCount; m++) {
                        if ("href".equals(parser.getAttributeName(m).toLowerCase()))
                            href = parser.getAttributeValue(m);
                    }
                    if ("item".equals(name)) {
                        item = new OrderList.OrderItem();
                        item.setCode(href);
                    } else if ("button".equals(name)) {
                        this.button = new ButtonInfo();
                        this.button.setHref(href);
                    }
                    break;
                }
                case XmlPullParser.END_TAG: {
                    String name = parser.getName();
                    if ("item".equals(name)) {
                        item.setTitle(text);
                        // Each closed item becomes one dialog entry holding the href as code and
                        // the text as title.
                        this.rows.add(item);
                        item = null;
                    } else if ("button".equals(name)) {
                        this.button.setText(text);
                    } else if ("title".equals(name)) {
                        this.dialogTitle = text;
                    } else if ("type".equals(name)) {
                        this.dialogKind = Integer.parseInt(text);
                    } else if ("text".equals(name)) {
                        this.dialogText = text;
                    }
                    break;
                }
                case XmlPullParser.TEXT:
                    text = parser.getText();
                    break;
                default:
                    break;
                }
            }
        } catch (IOException | XmlPullParserException | TimeFormatException e) {
            // Parsing stops at the first error; the reader is closed below.
        } finally {
            // Closing here covers both the normal end and every caught error.
            if (paramReader != null) {
                try {
                    paramReader.close();
                } catch (IOException localIOException) {
                    localIOException.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches the pay configuration for requestTypeId, using the background variant when the flag
     * is true. The result arrives later in receiveSMSPayConfigData(). Nothing is sent when there
     * is no user id.
     */
    private void requestData(boolean paramBoolean) {
        String str = RequestSender.getAccountState().getUserId();
        if (str == null || str.equals("") || this.requestTypeId == null)
            return;

        this.dataRequest = new SMSPayConfigNetWork();
        this.dataRequest.setPermissionBite(this.requestTypeId);
        this.dataRequest.addSMSPayConfigReceiveListener(this);
        if (paramBoolean) {
            this.dataRequest.requestInBackGround();
            return;
        }
        this.dataRequest.request();
    }

    public static TableAdapter getTableAdapter(DBXGTable dbxg) {
        return dbxg.adapter;
    }

    /**
     * Only parameters containing refresh_passport=1 schedule anything: a new PassportRefreshTask
     * runs once after 5000 ms. The Timer is created lazily and kept; stopTimer() cancels and
     * clears it so a later call builds a new one, since a cancelled Timer rejects further
     * schedules.
     */
    private void scheduleRefresh(String param) {
        if (param.indexOf("refresh_passport=1") >= 0) {
            this.timerTask = new PassportRefreshTask(this);
            if (this.timer == null)
                this.timer = new Timer();
            try {
                if ((this.timer != null) && (this.timerTask != null)) {
                    this.timer.schedule(this.timerTask, 5000L);
                    return;
                }
            } catch (IllegalArgumentException localIllegalArgumentException) {
                localIllegalArgumentException.printStackTrace();
                return;
            } catch (Exception localException) {
                localException.printStackTrace();
                return;
            }
        }
    }

    /**
     * Sending needs a registered (not guest) account with flag 12 set.
     */
    private boolean canSendRequest() {
        // A null account, or one for which isMtUser() holds, can never send.
        UserInfo localAccountState = RequestSender.getAccountState();
        if ((localAccountState == null) || (localAccountState.isMtUser()))
            return false;

        if (hasFlag(12))
            return true;

        return false;
    }

    // Sends the pay request matching the configured dialog type, only once.
    private void sendPayRequest() {
        // Clearing the flag first makes this run at most once per view, even when dialogType
        // matches none of the branches and nothing is sent.
        if (this.sendPending) {
            this.sendPending = false;
            // Each pay flow kind maps to its own request code, and the config map travels as the
            // goto parameter.
            if ((this.dialogType == TejiBuyDescriptionDialog.ONESENDSMS) || (this.dialogType == TejiBuyDescriptionDialog.GOTOJINGDOU)
                    || (this.dialogType == TejiBuyDescriptionDialog.URLBUY)) {
                EQAction localRequestPacket = new RequestPacket(1, 2788);
                localRequestPacket.setParam(new EQGotoParam(0, this.payConfig));
                RequestSender.send(localRequestPacket);
            } else if (this.dialogType == TejiBuyDescriptionDialog.TWOSENDSMS) {
                EQAction localRequestPacket = new RequestPacket(1, 1719);
                localRequestPacket.setParam(new EQGotoParam(0, this.payConfig));
                RequestSender.send(localRequestPacket);
            } else if (this.dialogType == TejiBuyDescriptionDialog.THREESENDSMS) {
                EQAction localRequestPacket = new RequestPacket(1, 1720);
                localRequestPacket.setParam(new EQGotoParam(0, this.payConfig));
                RequestSender.send(localRequestPacket);
            }

        }
    }

    public static void showDialog(DBXGTable dbxg) {
        dbxg.showOrderDialog();
    }

    /**
     * Reads the character at the given index of the account's sid string; only '1' counts.
     * Example: sid "0000000000001" with index 12 gives true, a sid of length 12 or less gives
     * false, and a negative index is always false.
     */
    private boolean hasFlag(int paramInt) {
        boolean flag = false;
        if (paramInt >= 0) {
            String flags = null;
            UserInfo accountstate = RequestSender.getAccountState();
            if (accountstate != null)
                flags = accountstate.getSid();
            int len = 0;
            if (flags != null)
                len = flags.length();
            if (len > paramInt && flags.charAt(paramInt) == '1') {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Null when there is no adapter or no data has been delivered yet.
     */
    private TableData getData() {
        TableData data = null;
        if (this.adapter != null)
            data = this.adapter.getData();
        return data;
    }

    /**
     * Null until the first binary response arrives.
     */
    public static Vector getRows(DBXGTable dbxg) {
        return dbxg.rows;
    }

    public static int getMainRequestCode(DBXGTable dbxg) {
        return dbxg.mainRequestCode();
    }

    /**
     * Chooses a row window around the visible positions from the superclass's gesture value and
     * builds the request body. Example with first 20, last 30 and 100 rows: gesture 2 gives rows
     * 10..35, gesture 1 gives 15..40, gesture 0 gives 0..40. Any other gesture gives 0..0, and
     * having no data gives 0..14.
     */
    private String buildRequestParams() {
        StringBuilder param = new StringBuilder();
        int start = 0;
        int end = 14;
        int first = getFirstVisiblePosition();
        int last = getLastVisiblePosition();
        TableData tabledata = getData();

        if (tabledata == null || tabledata.rowCount <= 0 || adapter == null) {
            end = 14;
            start = 0;
        } else if (gesture == 0) {
            start = 0;
            end = Math.min(last + 10, adapter.getCount() - 1);
        } else if (gesture == 2) {
            start = first - 10;
            start = Math.max(start, 0);
            end = Math.min(last + 5, adapter.getCount() - 1);
        } else if (gesture == 1) {
            start = first - 5;
            start = Math.max(start, 0);
            end = Math.min(last + 10, adapter.getCount() - 1);
        } else {
            start = 0;
            end = 0;
        }

        // Floor of 20 rows: the no-data and fallback windows both ask for 20, while the gesture 2
        // example asks for 26.
        int rowcount = Math.max(end - start + 1, 20);

        // Only the first call fills requestParams; later calls reuse it.
        switch (listType) {
        case RED:
            if (requestParams == null)
                requestParams = this.defaultParamA;
            break;
        case GREEN:
            if (requestParams == null)
                requestParams = this.defaultParamB;
            break;
        }
        // Lines here are separated by \n, unlike the \r\n of REQUEST_ORDER_LIST.
        param.append("rowcount=").append(rowcount).append("\n")
                .append("startrow=").append(start).append("\n")
                .append(requestParams);

        param.toString();
        return param.toString();
    }

    /**
     * Main request code per list type, the same code that request() and refreshTableItems() send;
     * -1 for any other listType.
     */
    private int mainRequestCode() {
        int result = -1;
        switch (listType) {
        case RED:
            result = 2255;
            break;
        case GREEN:
            result = 2294;
            break;
        }
        return result;
    }

    public static int getSubRequestCode(DBXGTable dbxg) {
        return dbxg.subRequestCode();
    }

    /**
     * Sub request code paired with mainRequestCode(); -1 for any other listType.
     */
    private int subRequestCode() {
        int result = -1;
        switch (listType) {
        case RED:
            result = 1284;
            break;
        case GREEN:
            result = 1291;
            break;
        }
        return result;
    }

    public static ButtonInfo getButton(DBXGTable dbxg) {
        return dbxg.button;
    }

    /**
     * Builds an order list request body for a main request code: 2255 and 2294 fill %t with their
     * own list tags, then %s with paramString. Example: 2294 with "a=1" gives rowcount=40,
     * startrow=0, xuangu=ldbxg and a=1 on \r\n separated lines. Any other code returns null.
     */
    public static String getRequestOrderListString(int paramInt,
            String paramString) {
        String xuangu = null;
        switch (paramInt) {
        case 2255:
            xuangu = DBXGTable.REQUEST_ORDER_LIST.replaceAll("%t", "hdbxg");
            break;
        case 2294:
            xuangu = DBXGTable.REQUEST_ORDER_LIST.replaceAll("%t", "ldbxg");
            break;
        default:
            break;
        }
        if (xuangu != null) {
            xuangu = xuangu.replaceAll("%s", paramString);
        }
        return xuangu;
    }

    public static int getListType(DBXGTable dbxg) {
        return dbxg.listType;
    }

    /**
     * Kind 0 shows the parsed rows in an OrderList with cancel, OK and the parsed button. Kind 1
     * shows the parsed text with cancel and the parsed button. Both keep the dialog in dialog,
     * which request() checks so that no list request goes out while it is showing.
     */
    private void showOrderDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(getContext());
        switch (dialogKind) {
        case DIALOGID_0:
            builder.setTitle(dialogTitle);
            OrderList listView = new OrderList(getContext());
            listView.setData(rows);
            builder.setView(listView);
            builder.setNegativeButton(getContext().getResources().getString(
                    R.string.button_cancel), new DialogDismissListener(this));
            builder.setPositiveButton(getContext().getResources().getString(
                    R.string.button_ok), new ConfirmListener(this, listView));
            builder.setNeutralButton(button.getText(), new ButtonListener(this));
            builder.setCancelable(true);
            dialog = builder.create();
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
            break;
        case DIALOGID_1:
            // Cancels any scheduled refresh task before the text dialog appears.
            stopTimer();
            builder.setTitle(dialogTitle);
            TextView textView = new TextView(getContext());
            textView.setTextSize(getContext().getResources().getDimension(
                    R.dimen.font_smaller));
            textView.setPadding(5, 5, 5, 5);
            textView.setText(dialogText);
            builder.setView(textView);
            builder.setNegativeButton(getContext().getResources().getString(
                    R.string.button_cancel), new DialogDismissListener(this));
            builder.setPositiveButton(
                    button.getText(), new ButtonListener(this));
            builder.setCancelable(true);
            dialog = builder.create();
            dialog.setOnDismissListener(new DialogDismissListener(this));
            dialog.show();
            break;
        default:
            break;
        }
    }

    /**
     * Cancels the task, then the Timer, and clears both so scheduleRefresh() starts fresh; calling
     * it again with both null does nothing.
     */
    private void stopTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public static void cancelTimers(DBXGTable dbxg) {
        dbxg.stopTimer();
    }

    /**
     * Returns 0 for every notification.
     */
    public int OnNotifyProcess(String paramString) {
        return 0;
    }

    // Requests again when the visible rows leave the loaded range.
    @Override
    public void refreshTableItems() {
        // Example: offset 20 with 20 rows loaded covers positions 20..39, so a first visible
        // position of 15 or a last of 40 sends a new request. When no rows are loaded, only the
        // first-visible test can trigger.
        super.refreshTableItems();
        if (adapter != null) {
            TableData data = adapter.getData();
            if (data != null) {
                int first = getFirstVisiblePosition();
                int last = getLastVisiblePosition();
                int offset = data.offset;
                if ((first < offset)
                        || (last >= (data.rowCount + offset) && data.rowCount > 0)) {
                    switch (listType) {
                    case RED:
                        RequestSender.sendRefreshRequest(2255, 1284,
                                getInstanceId(), buildRequestParams());
                        break;
                    case GREEN:
                        RequestSender.sendRefreshRequest(2294, 1291,
                                getInstanceId(), buildRequestParams());
                        break;
                    }
                }
            }
        }
    }

    /**
     * Registers this view on every call and returns the registry's id, or -1 when registration
     * throws.
     */
    public int getInstanceId() {
        int result = -1;
        try {
            result = InstanceRegistry.register(this);
        } catch (RequestException localException) {
            localException.printStackTrace();
        }
        return result;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClick(View paramView) {
        if (paramView == null)
            return;

        // Switches which change column the adapter shows and redraws every row.
        this.adapter.expanded = !this.adapter.expanded;
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long paramLong) {
        TableData tableData = getData();
        if (tableData == null || tableData == null)
            return;

        // Only positions inside the loaded window react; others return.
        if (position < tableData.offset
                || position >= tableData.offset + tableData.rowCount)
            return;

        // Column 4 gives the code and column 55 the name of the tapped row, indexed relative to
        // offset.
        String stockCode = tableData
                .getString(position - tableData.offset, 4);
        String stockName = tableData.getString(position - tableData.offset, 55);

        ItemClickEvent clickEvent = new ItemClickEvent();
        StringList codes = new StringList();
        StringList names = new StringList();
        // Codes and names of every loaded row are saved together with the tapped row's index
        // within the loaded window.
        for (int row = 0; row < tableData.rowCount; row++) {
            codes.add(tableData.getString(row, 4));
            names.add(tableData.getString(row, 55));
        }
        clickEvent.setIndex(position - tableData.offset);
        clickEvent.setCodes(codes);
        clickEvent.setNames(names);
        RequestSender.saveSelection(clickEvent);

        // Sends a navigation request carrying the tapped stock, marked for all.
        ComponentRequest packet = new ComponentRequest(1, 2205, (byte) 1);
        EQBasicStockInfo stockInfo = new EQBasicStockInfo(stockName, stockCode);
        EQGotoParam requestParam = new EQGotoParam(1, stockInfo);
        requestParam.setUsedForAll();
        packet.setParam(requestParam);
        RequestSender.send(packet);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
        // Dropping the adapter makes getData() return null, so later requests fall back to a
        // 20-row window from row 0.
        if (this.adapter != null)
            this.adapter = null;
        stopTimer();
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int paramInt) {
        super.onScrollStateChanged(absListView, paramInt);
        // State 0 is idle; only then is the first visible position recorded.
        if (paramInt == 0) {
            int i = getFirstVisiblePosition();
            if (this.lastFirstVisible != i)
                this.lastFirstVisible = getFirstVisiblePosition();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
    }

    @Override
    public void receive(StuffBaseStruct packet) {
        // Copies each listed column id into position i of the cells and numbers grids; a column
        // missing either its string or its int form stays null and 0. Example: 12 rows give two 12
        // by 6 grids.
        if ((packet instanceof TableResponse) && (columnIds != null)) {
            TableResponse table = (TableResponse) packet;
            int rowCount = table.getRowCount();
            int tableColumnCount = table.getColumnCount();
            int columnCount = columnIds.length;
            int[][] numbers = (int[][]) Array.newInstance(Integer.TYPE,
                    new int[] { rowCount, columnCount });
            String[][] cells = (String[][]) Array.newInstance(String.class,
                    new int[] { rowCount, columnCount });
            String[] headers = table.getColumnTitles();
            for (int i = 0; i < columnCount && i < columnIds.length; i++) {
                int columnId = columnIds[i];
                String[] string = table
                        .getObjectColumn(columnId);
                int[] ints = table.getIntColumn(columnId);
                if ((string == null) || (ints == null))
                    continue;
                for (int j = 0; j < rowCount; j++) {
                    cells[j][i] = string[j];
                    numbers[j][i] = ints[j];
                }
            }
            TableData tableData = new TableData(this);
            tableData.columnIds = columnIds;
            tableData.rowCount = rowCount;
            // columnCount is the response's own column count, not the six copied ids.
            tableData.columnCount = tableColumnCount;
            tableData.cells = cells;
            tableData.numbers = numbers;
            tableData.headers = headers;
            // Type bits 8192 mark an integer value
            int flag = table.getFlag(34056) & 0x7000;
            if (flag == 8192) {
                Object object = table.getObject(34056);
                // A missing value counts as 0.
                tableData.totalCount = (object != null ? ((Integer) object)
                        .intValue() : 0);
            }
            // The same type check guards the window offset, which is assigned only when the flag
            // matches.
            flag = table.getFlag(34055) & 0x7000;
            if (flag == 8192) {
                Object object = table.getObject(34055);
                tableData.offset = (object != null ? ((Integer) object)
                        .intValue() : 0);
            }
            // The adapter is updated on the handler's thread rather than on the receiving one.
            this.handler.post(new DataUpdateTask(this, tableData));
        } else if (packet instanceof BinaryResponse) {
            BinaryResponse binaryResponse = (BinaryResponse) packet;
            int status = binaryResponse.getStatus();
            // rows is reset for every binary response, so a response with another status leaves
            // the dialog with no entries.
            this.rows = new Vector();
            // Status 4 is the only one whose payload is parsed.
            if (status == 4) {
                byte[] bytes = binaryResponse.getBytes();
                String str;
                try {
                    // Decoded as GBK, then re-encoded and read back with the platform default
                    // charset before parsing.
                    str = new String(bytes, "gbk");
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(
                            str.getBytes());
                    parseXml(new InputStreamReader(inputStream));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // Posted whatever the status, so the follow-up task always runs.
            this.handler.post(new ParseDoneTask(this));
        }
    }

    @Override
    public void receiveSMSPayConfigData(HashMap config) {
        // Stores the map for sendPayRequest() and reads the flow kind from dataIDS[2], whose value
        // must be an Integer; ConfigApplyTask is then posted to the view's queue.
        payConfig = config;
        Integer type = (Integer) payConfig
                .get(TejiBuyDescriptionDialog.dataIDS[2]);
        dialogType = type;
        post(new ConfigApplyTask(this));
    }

    @Override
    public void request() {
        // The carrier preference decides the path. A missing or unrecognized value sends the list
        // request at once. A recognized value sends it only if canSendRequest() holds, and
        // otherwise fetches the pay config while sendPending is true.
        carrier = new PreferenceStore(getContext()).getString("sp");
        if (carrier == null || "".equals(carrier)
                || !("ChinaMobile".equals(carrier)
                        || "ChinaTelecom".equals(carrier) || "ChinaUnicom"
                            .equals(carrier))) {
            switch (listType) {
            case RED:
                // No list request goes out while a dialog is on screen.
                if (dialog == null || !dialog.isShowing()) {
                    RequestSender.sendRequest(2255, 1284, getInstanceId(),
                            buildRequestParams());
                }
                break;
            case GREEN:
                if (dialog == null || !dialog.isShowing()) {
                    RequestSender.sendRequest(2294, 1291, getInstanceId(),
                            buildRequestParams());
                }
                break;
            }
        } else if (canSendRequest()) {
            switch (listType) {
            case RED:
                if (dialog == null || !dialog.isShowing()) {
                    RequestSender.sendRequest(2255, 1284, getInstanceId(),
                            buildRequestParams());
                }
                break;
            case GREEN:
                if (dialog == null || !dialog.isShowing()) {
                    RequestSender.sendRequest(2294, 1291, getInstanceId(),
                            buildRequestParams());
                }
                break;
            }
        } else if (sendPending) {
            // Foreground fetch; its reply arrives in receiveSMSPayConfigData().
            requestData(false);
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * 点波选股列表适配器：列表长度取总行数，只有 offset 起已加载的行有值；expanded 时显示涨跌(34821)，否则显示涨幅(34818)。
     */
    public static class TableAdapter extends BaseAdapter {
        private final DBXGTable table;
        private TableData data;
        public boolean expanded = false;

        public TableAdapter(DBXGTable table) {
            // The table supplies the context for inflating and coloring rows.
            this.table = table;
        }

        public TableData getData() {
            return data;
        }

        public void setData(TableData data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Example: totalCount 300 with offset 40 and 20 rows gives 300, and only positions
            // 40..59 have data; with totalCount 0 the count falls back to 60.
            if (data == null) {
                return 0;
            }
            return Math.max(data.totalCount, data.offset + data.rowCount);
        }

        @Override
        public Object getItem(int position) {
            // Rows are read through getData(), not through getItem().
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = table.getContext();
            // Recycled rows are reused as they are; all three fields are rewritten below, so no
            // old text remains.
            View view = convertView != null ? convertView
                    : View.inflate(context, R.layout.view_market_table_base_item, null);
            // Positions outside the loaded window show -- and take the color for value 0.
            int row = data != null ? position - data.offset : -1;
            boolean loaded = data != null && row >= 0 && row < data.rowCount;
            int zhangfuId = expanded ? 34821 : 34818;
            TextView name = (TextView) view.findViewById(R.id.name);
            String text = loaded ? data.getString(row, 55) : null;
            name.setText(text != null ? text : "--");
            name.setTextColor(ThemeManager.getColor(context, R.color.text_dark_color));
            TextView price = (TextView) view.findViewById(R.id.new_price);
            text = loaded ? data.getString(row, 10) : null;
            price.setText(text != null ? text : "--");
            price.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getNumber(row, 10) : 0, context));
            TextView zhangfu = (TextView) view.findViewById(R.id.zhangfu);
            text = loaded ? data.getString(row, zhangfuId) : null;
            zhangfu.setText(text != null ? text : "--");
            zhangfu.setTextColor(HexinUtils.getTransformedColor(loaded ? data.getNumber(row, zhangfuId) : 0, context));
            return view;
        }
    }

}
