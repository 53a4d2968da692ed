/*
 * Shows a table of records for a date interval, requested from the middleware with a frame id and
 * page id read from XML attributes. request sends the current start and end times through
 * getExtrRequestStr. receive turns a StuffTableStruct reply into a TableModel2 and hands it to
 * mMyHandler, which loads it into the adapter and headers and shows a notice when it has no rows.
 * A StuffTextStruct reply is shown as a prompt dialog posted to the view. onFinishInflate fills
 * the default interval, and setInterval replaces it only when both dates are given.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.qrcodelib.R;

import java.util.ArrayList;

import unnamed.DateUtil;
import unnamed.RequestStringBuilder;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;

public class ApplyColumnDragableTable extends ColumnDragableTable {

    public int mFrameid;
    public int mPageid;
    public String mStartTime;
    public String mEndTime;

    public static final int MYHANDLER_RECEIVE_DATA_SUCCESS = 1;

    /**
     * Bound to the main looper, so the model swap, adapter update and dialogs that receive
     * triggers all run on the main thread.
     */
    public Handler mMyHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case MYHANDLER_RECEIVE_DATA_SUCCESS:

                    if (msg.obj instanceof TableModel2) {
                        // The model field is replaced even when there is no adapter, and the
                        // empty-result notice is still shown in that case.
                        model = (TableModel2) msg.obj;
                        if (getSimpleListAdapter() != null) {
                            getSimpleListAdapter().setItems(model);
                            setHeaderValues(model.getTableHeads(), model.getFilterIndex());
                            setListState();
                        }
                        if (model.getRows() < 1) {
                            showTipsDialog(getContext().getString(R.string.revise_notice),
                                    getContext().getString(com.evtanix.plat.android.R.string.no_fit_result));
                        }
                    }
                    break;
            }
        }
    };

    public ApplyColumnDragableTable(Context context) {
        super(context);
    }

    public ApplyColumnDragableTable(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 of the Apply styleable is read as the frame id and index 1 as the page id, both
        // defaulting to 0, so an XML-inflated table must set both to positive values or
        // construction throws.
        TypedArray typeArray = context.obtainStyledAttributes(attrs, com.evtanix.plat.android.R.styleable.Apply);
        mFrameid = typeArray.getInt(0, 0);
        mPageid = typeArray.getInt(1, 0);
        typeArray.recycle();
        if (mFrameid <= 0 || mPageid <= 0) {
            throw new IllegalArgumentException("Param error! frameid=" + mFrameid + ", pageid="
                    + mPageid);
        }
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        return null;
    }

    @Override
    public String getExtrRequestStr(boolean isRefresh) {
        // Ids 36633 and 36634 carry mStartTime and mEndTime, so the request always uses the
        // interval current at call time; isRefresh does not change the result.
        return RequestStringBuilder.build(new int[] {
                36633, 36634
        }, new String[] {
                mStartTime, mEndTime
        });
    }

    @Override
    public View getFooterView() {
        return null;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setFixCountLineType(1);
        setHeaderFixColumnVisisble(true);
        setHeaderSortAble(false);
        // Filling the interval during inflation means request has dates even if setInterval is
        // never called.
        setDefaultInterval();
    }

    @Override
    public void onForeground() {
        initTheme();
    }

    @Override
    public void receive(StuffBaseStruct arg0) {

        if (arg0 instanceof StuffTableStruct) {
            StuffTableStruct data = (StuffTableStruct) arg0;

            int row = data.getRow();
            int col = data.getCol();

            String[] tableHead = data.getTableHead();
            int[] tableID = data.getTableHeadId();
            if (tableID != null && tableHead != null) {

                // 获取需要过滤的数据列
                ArrayList<Integer> filterIndex = new ArrayList<Integer>();
                // filterIndex receives the column positions whose header id is in mFilterIds; for
                // ids {10, 20, 30} and filter {30} it becomes [2].
                filterDataIds(tableID, mFilterIds, filterIndex);

                // Both grids are sized by row and by the header id count, not by col, so cells of
                // a column whose data or colors are missing stay null or 0.
                int[][] colors = new int[row][tableID.length];
                String[][] vluse = new String[row][tableID.length];

                for (int i = 0, length = tableID.length; i < length; i++) {

                    int id = tableID[i];

                    String[] values = data.getData(id);
                    int[] color = data.getDataColor(id);

                    if (values != null && color != null) {

                        // Copying stops at the shortest of row, values and colors; with row 5 and
                        // 3 values, rows 3 and 4 of that column stay null.
                        for (int k = 0; k < row && k < values.length && k < color.length; k++) {
                            vluse[k][i] = values[k];
                            colors[k][i] = color[k];
                        }
                    }
                }
                TableModel2 newModel = new TableModel2(-1);
                newModel.setIds(tableID);
                newModel.setRows(row);
                newModel.setCols(col);
                newModel.setValues(vluse);
                newModel.setColors(colors);
                newModel.setTableHeads(tableHead);
                newModel.setFilterIndex(filterIndex);

                // The model is not applied here but handed to mMyHandler, which does the UI work
                // on the main looper.
                Message message = Message.obtain();
                message.what = MYHANDLER_RECEIVE_DATA_SUCCESS;
                message.obj = newModel;
                mMyHandler.sendMessage(message);
            }
        }
        else if (arg0 instanceof StuffTextStruct) {
            StuffTextStruct data = (StuffTextStruct) arg0;
            final String caption = data.getCaption();
            final String content = data.getContent();

            // Posting to the view moves the dialog onto the UI thread; caption and content are
            // final so the Runnable can capture them.
            post(new Runnable() {
                // 提示文本框
                @Override
                public void run() {
                    showTipsDialog(caption, content);
                }

            });
        }

    }

    // 返回过滤位置的索引
    private void filterDataIds(int[] ids, ArrayList<Integer> filter, ArrayList<Integer> index) {

        // A null ids array or a null filter adds no index, leaving the list empty so no column is
        // filtered.
        if (ids != null) {
            int len = ids.length;
            for (int i = 0; i < len; i++) {
                if (filter != null && filter.contains(ids[i])) {
                    index.add(i);
                }
            }
        }
    }

    @Override
    public void request() {
        MiddlewareProxy.request(mFrameid,
                mPageid,
                getInstanceId(),
                getExtrRequestStr(false));
    }

    public void setDefaultInterval() {
        // The first element becomes the start time and the second the end time, so the array must
        // hold at least two entries.
        String[] defaultInterval = DateUtil.getDefaultInterval();
        mStartTime = defaultInterval[0];
        mEndTime = defaultInterval[1];
    }

    public void setInterval(String beginDate, String endDate) {
        // If either date is null neither field changes, keeping the start and end times a matching
        // pair.
        if (beginDate != null && endDate != null) {
            mStartTime = beginDate;
            mEndTime = endDate;
        }
    }

    public void showTipsDialog(String title, String context) {
        final HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), title, context,
                getResources().getString(com.evtanix.plat.android.R.string.label_ok_key));
        // The prompt layout must contain ok_btn, since its listener is set without a null check;
        // the button only dismisses the dialog.
        View ok_btn = dialog.findViewById(com.evtanix.plat.android.R.id.ok_btn);

        ok_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
