/*
 * A self-drawn table that requests one stock's quote data, reshapes the received columns into a
 * ten-row, three-column grid of labelled levels, and draws one divider line across the middle of
 * the rows. request registers the instance to get a request id and queues the query, and the reply
 * arrives in receive. receive relies on initIds having filled ids and fixColValue. drawBorder
 * draws the parent's borders first and then adds the divider.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.evtanix.android.ui.Component;
import com.evtanix.android.view.AndroidSelfDrawTable;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class AndroidHorizontalDivideTable extends AndroidSelfDrawTable implements Component, DataReceiver {

    /**
     * ARGB colour of the divider, split into its channels in drawBorder.
     */
    public static final int DIVIDE_LINE_COLOR = 0xff4d4d4d;
    public Paint paint = new Paint();

    public AndroidHorizontalDivideTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AndroidHorizontalDivideTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidHorizontalDivideTable(Context context) {
        super(context);
    }

    @Override
    public void drawBorder(Canvas canvas, int beginRow, int inc, int maxrow) {
        super.drawBorder(canvas, beginRow, inc, maxrow);
        // The stroke width of the parent's border paint shifts the divider's start so it begins
        // past the left border.
        float strokeWdith = borderStylePaint.getStrokeWidth();
        paint.setStrokeWidth(0.5f);
        paint.setARGB(Color.alpha(DIVIDE_LINE_COLOR), Color.red(DIVIDE_LINE_COLOR), Color.green(DIVIDE_LINE_COLOR), Color.blue(DIVIDE_LINE_COLOR));
        int startX = 1;
        int startY = 0;
        int endX = maxrow;
        int endY = 0;

        if (usingHeaders) {
            startY += (beginRow + borderLineWidth);
        }
        // Places the line below the first half of the rows. For example, with tableRows 10,
        // defaultCellHeight 40, borderLineWidth 1 and no headers, 5*41-1+0 gives 204, which
        // becomes 203 after the next step.
        startY = (tableRows / 2) * (defaultCellHeight + borderLineWidth) - borderLineWidth + startY;
        startY -= 1;
        endY = startY;
        canvas.drawLine(startX + strokeWdith, startY, endX, endY, paint);
    }

    @Override
    public void initIds() {
        super.initIds();
        // Twenty data ids, consumed in pairs by receive.
        ids = new int[]{156, 157, 152, 153, 34, 35, 32, 33, 30, 31, 24, 25, 26, 27, 28, 29, 150, 151, 154, 155};
        // Ten row labels for the first column; their count matches ids.length / 2.
        fixColValue = new String[]{"卖⑤", "卖④", "卖③", "卖②", "卖①", "买①", "买②", "买③", "买④", "买⑤"};
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public int OnNotifyProcess(String pushStr) {
        return 0;
    }

    /**
     * This and the following lifecycle and locking hooks do nothing in this table.
     */
    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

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
    public void onPageFinishInflate(HXUIController hxUIController) {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void request() {
        int requestId = -1;
        try {
            // The registry id ties the reply back to this instance's receive; if the registry
            // queue is full, no request is sent.
            requestId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return;
        }
        String searchStr = "stockcode=600000";
        // Queries a fixed stock code; the reply is delivered to receive.
        MiddlewareProxy.addRequestToBuffer(2205, 1211, requestId, searchStr);
    }

    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // Also rejects null, since instanceof is false for null.
        if (!(paramStuffBaseStruct instanceof StuffTableStruct)) {
            return;
        }
        if (paramStuffBaseStruct != null) {
            if (paramStuffBaseStruct instanceof StuffTableStruct && ids != null) {
                StuffTableStruct tableStruct = (StuffTableStruct) paramStuffBaseStruct;
                int row = tableStruct.getRow();
                int col = ids.length;
                int[][] colors = new int[row][col];
                String[][] values = new String[row][col];
                String[] colsname = tableStruct.getTableHead();

                // Builds one grid column per id. An id whose data or colours are missing leaves
                // that column null in values and 0 in colors.
                for (int j = 0; j < ids.length; j++) {
                    int id = ids[j];
                    int index = tableStruct.getDataType(id);
                    String[] strs = tableStruct.getData(index);
                    int[] colorTemp = tableStruct.getDataColor(index);
                    if (strs == null || colorTemp == null)
                        continue;
                    for (int i = 0; i < row; i++) {
                        values[i][j] = strs[i];
                        colors[i][j] = colorTemp[i];
                    }
                }
                // The intermediate grid is stored first so it can be read back below through
                // getValues and getColors.
                setValues(values, colors);
                setColumnNames(colsname);
            }
        }

        // Twenty ids give ten output rows, each with a label column and two value columns.
        int tableRow = ids.length / 2;
        final int seqCol = 3;
        String[][] myTableValues = new String[tableRow][seqCol];
        int[][] myTableColors = new int[tableRow][seqCol];

        if ((getColors().length <= 0) || (getValues().length <= 0)) {
            return;
        }

        final int[] tempSize = new int[]{getColors().length, getColors()[0].length};
        // Boxed copy so the colours fit getList's Object[][] parameter.
        Integer[][] myOriginColors = new Integer[tempSize[0]][tempSize[1]];
        for (int i = 0; i < myOriginColors.length; i++) {
            for (int j = 0; j < myOriginColors[i].length; j++) {
                myOriginColors[i][j] = getColors()[i][j];
            }
        }
        List<?> myOriginDatas = getList(getValues());
        List<?> myOriginColorsList = getList(myOriginColors);

        int temp = 0;
        // Column 0 gets the label in white. Columns 1 and 2 take consecutive flattened entries, so
        // row i gets entries 2i and 2i+1. These are the values for ids[2i] and ids[2i+1] from the
        // first data row, because each data row holds twenty entries.
        for (int i = 0; i < tableRow; i++) {
            for (int j = 0; j < seqCol; j++) {
                if (0 == j) {
                    if ((null != fixColValue) && (i < fixColValue.length)) {
                        myTableValues[i][j] = fixColValue[i];
                    } else {
                        myTableValues[i][j] = "";
                    }
                    myTableColors[i][j] = Color.WHITE;
                } else {
                    myTableValues[i][j] = (String) myOriginDatas.get(temp);
                    myTableColors[i][j] = (int) myOriginColorsList.get(temp);
                    temp ++;
                }
            }
        }

        // Replaces the intermediate grid with the reshaped one.
        setValues(myTableValues, myTableColors);
    }

    /**
     * Flattens row by row into a new list; for example, {{a,b},{c}} gives [a,b,c].
     */
    private List<?> getList(Object[][] origin) {
        List<Object> temp = new ArrayList<Object>();
        for (int i = 0; i < origin.length; i++) {
            for (int j = 0; j < origin[i].length; j++) {
                temp.add(origin[i][j]);
            }
        }
        return temp;
    }
}
