/*
 * Lists risk-stock permission agreements in a column-draggable table and lets the user open or
 * cancel each one. request queries the table, and receive passes table or text replies to
 * MyHandler, which either builds a table model or shows a prompt that queries again when
 * dismissed. Clicking a row reads its account, market, business and status values and, depending
 * on the status text and a config switch, does one of three things. It can confirm and then jump
 * to the agreement page, confirm and then send a cancel request, or jump straight to the agreement
 * page. The dialog and permissonType fields are shared between the click handler, the dialogs and
 * the handler.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

public class WeiTuoFxgpjyDZXY extends ColumnDragableTableWeiTuo implements Component, ComponentContainer, DataReceiver {
    public static final int PAGE_ID_QUERY_XYNR = 22423;
    public static final int REPLY_TEXT_DATA = 2;
    public static final int UPDATE_TABLE_DATA = 1;
    /**
     * The order 2106, 2108, 2200, 2202 matches the value array built in onItemClick: account,
     * market, business code, status.
     */
    public final int[] Request_key = {2106, 2108, 2200, 2202};
    public final int[] ids = {2201, 2200, 2202, 2212, 2106, 2108};
    public TextView bottomTips;
    public int[] columnColors;
    public Dialog dialog;
    public MyHandler handler;
    /**
     * Kept across clicks; a row with an empty permission name leaves the value from an earlier
     * row.
     */
    public String permissonType;

    public WeiTuoFxgpjyDZXY(Context context) {
        super(context);
    }

    public WeiTuoFxgpjyDZXY(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void gotoXyPage(String[] requestData, String permissionType) {
        // Joins the four row values with "|", so values A, B, C, D travel as "A|B|C|D" to frame
        // 3912. The permission type goes in the "fxjsorts" extra and may be null.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 3912);
        StringBuffer pagedata = new StringBuffer();
        pagedata.append(requestData[0]).append("|").append(requestData[1]).append("|").append(requestData[2]).append("|").append(requestData[3]);
        EQGotoParam gotoParam = new EQGotoParam(0, pagedata.toString());
        action.setGotoFrameId(3912);
        action.setParam(gotoParam);
        gotoParam.putExtraKeyValue("fxjsorts", permissionType);
        MiddlewareProxy.executorAction(action);
    }

    private void init() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // The handler is built here, on the thread that inflates the view, so replies from receive
        // are handled on that thread's looper.
        this.handler = new MyHandler();
        this.simpleListAdapter = new ColumnDragableTableWeiTuo.SimpleListAdapter();
        this.listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
        this.listview.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
        this.listview.setAdapter(this.simpleListAdapter);
        this.listview.setOnScrollListener(this);
        this.listview.setOnItemClickListener(this);
        this.listview.setDragableListViewTouchListener(this);
        this.header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
        this.header.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        this.header.setSortable(false);
        // The header gets the inherited mHandler, not the MyHandler built above; handleTableData
        // posts its UI updates to mHandler as well.
        this.header.setMhandler(this.mHandler);
        this.bottomTips = (TextView) findViewById(R.id.bottom_tips);
        this.bottomTips.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg));
        this.bottomTips.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    private void showMsgDialog(String info, View.OnClickListener positiveButtonOnClickListener) {
        // Overwrites the shared dialog field, so dismiss calls in both listeners act on this
        // dialog. Cancel only dismisses it; the caller's OK listener must dismiss it itself.
        this.dialog = DialogFactory.createMessageDialog(getContext(), "系统提示", (CharSequence) info, "取消", "确认");
        this.dialog.findViewById(R.id.ok_btn).setOnClickListener(positiveButtonOnClickListener);
        this.dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeiTuoFxgpjyDZXY.this.dialog.dismiss();
            }
        });
        this.dialog.show();
    }

    @Override
    public int OnNotifyProcess(String data) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    public int getInstanceId() {
        try {
            // Asks InstanceRegistry for an id each time it is called and returns -1 when
            // registration throws QueueFullException.
            return InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct caption = new TitleStruct();
        caption.setTitle(getContext().getString(R.string.wt_fxgpyj_dzxy_title));
        return caption;
    }

    public void handleTableData(StuffTableStruct data) {
        int row = data.getRow();
        int col = data.getCol();
        final String[] tableHead = data.getTableHead();
        int[] tableHeadId = data.getTableHeadId();
        if (tableHeadId != null) {
            // Every header column gets colour -1, and the same array goes to the header in the
            // posted update.
            this.columnColors = new int[tableHeadId.length];
            for (int i = 0; i < tableHeadId.length; i++) {
                this.columnColors[i] = -1;
            }
            // Cells are laid out as row by head-column; for example, 3 rows and 6 heads give
            // 3-by-6 value and colour arrays.
            int[][] colors = (int[][]) Array.newInstance(int.class, new int[]{row, tableHeadId.length});
            String[][] values = (String[][]) Array.newInstance(String.class, new int[]{row, tableHeadId.length});
            if (row >= 0) {
                int column = 0;
                while (column < tableHeadId.length) {
                    int currentId = tableHeadId[column];
                    String[] datas = data.getData(currentId);
                    int[] colorArray = data.getDataColor(currentId);
                    // A column missing either its data or its colours is skipped, so its cells
                    // stay null and colour 0.
                    if (datas != null && colorArray != null) {
                        int m = 0;
                        while (m < row) {
                            values[m][column] = datas[m];
                            colors[m][column] = colorArray[m];
                            m++;
                        }
                    }
                    column++;
                }
                final AndroidMarketOrderTableLandscapeModel landscapeModel = new AndroidMarketOrderTableLandscapeModel();
                landscapeModel.ids = tableHeadId;
                landscapeModel.rows = row;
                landscapeModel.cols = col;
                landscapeModel.values = values;
                landscapeModel.colors = colors;
                landscapeModel.tableHeads = tableHead;
                // totalSize equals row and scrollPos is 0, so the model holds the whole reply as
                // one page starting at row 0.
                landscapeModel.totalSize = row;
                landscapeModel.scrollPos = 0;
                landscapeModel.colLens = data.getColLens();
                landscapeModel.ctrlId = 3911;
                this.simpleListAdapter.setItems(landscapeModel);
                this.model = landscapeModel;
                // The model is set on the adapter at once, while the header and list refresh are
                // posted through mHandler to run later on its thread.
                this.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        WeiTuoFxgpjyDZXY.this.header.setModel(landscapeModel);
                        WeiTuoFxgpjyDZXY.this.header.setValues(tableHead, WeiTuoFxgpjyDZXY.this.columnColors, landscapeModel.colLens);
                        WeiTuoFxgpjyDZXY.this.listview.setListHeader(WeiTuoFxgpjyDZXY.this.header);
                        if (WeiTuoFxgpjyDZXY.this.simpleListAdapter != null) {
                            WeiTuoFxgpjyDZXY.this.simpleListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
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
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int pos = position;
        // Only positions inside the model's loaded window count. The scroll offset is subtracted
        // to get a row index in the model; with scrollPos 0, position 2 reads model row 2.
        if (this.model != null && pos >= this.model.scrollPos && pos < this.model.scrollPos + this.model.rows) {
            int offset = this.model.getScrollPos();
            if (offset > 0) {
                pos -= offset;
            }
            final String gdzh = this.model.getValueById(pos, 2106);
            final String scdm = this.model.getValueById(pos, 2108);
            final String ywdm = this.model.getValueById(pos, 2200);
            final String ktbz = this.model.getValueById(pos, 2202);
            String permissonName = this.model.getValueById(pos, 2212);
            if (!TextUtils.isEmpty(permissonName)) {
                // "FXJS" when the permission name contains the string_fxjs_key text, otherwise
                // "TS".
                this.permissonType = permissonName.contains(getResources().getString(R.string.string_fxjs_key)) ? "FXJS" : "TS";
            }
            final String[] requestData = {gdzh, scdm, ywdm, ktbz};
            String tsOpenMessage = getResources().getString(R.string.wt_fxgpjy_dzxy_kt_tip);
            String tsCancelMessage = getResources().getString(R.string.wt_fxgpjy_dzxy_qx_tip);
            // A status containing "未" takes the open path. The confirmation text is formatted with
            // column 2201 of the row, and confirming jumps to the agreement page with the current
            // permission type.
            if (ktbz != null && ktbz.contains("未")) {
                String openMessage = String.format(tsOpenMessage, new Object[]{this.model.getValueById(pos, 2201)});
                showMsgDialog(openMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeiTuoFxgpjyDZXY.this.gotoXyPage(requestData, WeiTuoFxgpjyDZXY.this.permissonType);
                        WeiTuoFxgpjyDZXY.this.dialog.dismiss();
                    }
                });
                return;
            }
            FunctionManager functionManager = MiddlewareProxy.getFunctionManager();
            boolean showQX = true;
            // When the config value equals 10000, cancellation is turned off; a row that is not in
            // the "未" state then does nothing on click.
            if (functionManager != null && functionManager.getInt("wt_tsfxjs_permission_support_cancel", 0) == 10000) {
                showQX = false;
            }
            // An opened row ("已开通") asks for confirmation, then sends a 2604/22425 request with
            // the four Request_key values under this view's instance id. Its reply comes back
            // through receive.
            if (ktbz != null && ktbz.contains("已开通") && showQX) {
                String cancelMessage = String.format(tsCancelMessage, new Object[]{this.model.getValueById(pos, 2201)});
                showMsgDialog(cancelMessage, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestParams params = RequestParamFactory.create(WeiTuoFxgpjyDZXY.this.Request_key, new String[]{gdzh, scdm, ywdm, ktbz});
                        MiddlewareProxy.request(2604, 22425, WeiTuoFxgpjyDZXY.this.getInstanceId(), params.parseString());
                        WeiTuoFxgpjyDZXY.this.dialog.dismiss();
                    }
                });
            } else if (showQX) {
                // Any other status jumps to the agreement page with a null permission type.
                gotoXyPage(new String[]{gdzh, scdm, ywdm, ktbz}, (String) null);
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    }

    @Override
    public void onRemove() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
    }

    @Override
    public void unlock() {
    }

    public class AndroidMarketOrderTableLandscapeModel extends ColumnDragableTableWeiTuo.TableModel {
        public AndroidMarketOrderTableLandscapeModel() {
            super();
        }
    }

    public class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            // what 1 carries a table reply and rebuilds the list. what 2 carries reply text, shown
            // in a prompt whose OK dismisses it and then queries the table again, so the list
            // reflects the result.
            if (i == 1) {
                Object obj = msg.obj;
                if (obj instanceof StuffTableStruct) {
                    WeiTuoFxgpjyDZXY.this.handleTableData((StuffTableStruct) obj);
                }
            } else if (i == 2) {
                String mContentMsg = msg.obj.toString();
                WeiTuoFxgpjyDZXY.this.dialog = DialogFactory.createPromptDialog(WeiTuoFxgpjyDZXY.this.getContext(), "系统提示", mContentMsg, "确定");
                WeiTuoFxgpjyDZXY.this.dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WeiTuoFxgpjyDZXY.this.dialog.dismiss();
                        WeiTuoFxgpjyDZXY.this.request();
                    }
                });
                WeiTuoFxgpjyDZXY.this.dialog.show();
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data != null) {
            // Table replies and text replies are both forwarded as messages; any other reply type
            // is ignored, and nothing is sent before init has created the handler.
            if ((data instanceof StuffTableStruct) && this.ids != null) {
                StuffTableStruct tableStruct = (StuffTableStruct) data;
                Message msg = Message.obtain();
                msg.what = 1;
                msg.obj = tableStruct;
                if (this.handler != null) {
                    this.handler.sendMessage(msg);
                }
            } else if (data instanceof StuffTextStruct) {
                StuffTextStruct textStruct = (StuffTextStruct) data;
                Message msg2 = Message.obtain();
                msg2.what = 2;
                msg2.obj = textStruct.getContent();
                if (this.handler != null) {
                    this.handler.sendMessage(msg2);
                }
            }
        }
    }

    @Override
    public void request() {
        // Queries page 22423 with an empty parameter string; the reply reaches receive under the
        // id from getInstanceId.
        MiddlewareProxy.request(2604, PAGE_ID_QUERY_XYNR, getInstanceId(), "");
    }
}
