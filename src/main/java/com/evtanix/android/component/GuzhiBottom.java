/*
 * Requests a table for the stock stored by parseRuntimeParam and shows the first value and color
 * of each requested column in child TextViews tagged "col_0" to "col_8". request registers the
 * view for an instance id and buffers a request carrying the stock code; receive copies the
 * columns off the struct and posts them to the UI thread. clearState links clear with onForeground
 * and onBackground: a clear made while in the background is held and only done when the view comes
 * back to the foreground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.Clearable;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class GuzhiBottom extends LinearLayout implements Component, DataReceiver, Clearable {

    /**
     * Position i in this array fills the view tagged TAG + i, so the nine ids here match the nine
     * placeholder entries in clearData, in the same order.
     */
    public static final int[] IDS = new int[]{ 8, 9, 7, 13, 34312, 34311, 38,37,39 }; 
    public static final String TAG = "col_";
    public EQBasicStockInfo stockInfo;
    public GuzhiBottom(Context context) {
        super(context);
    }
    public GuzhiBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public void onRemove() {
        InstanceRegistry.unregister(this);
    }
    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        if(paramStuffBaseStruct instanceof StuffTableStruct) {
            StuffTableStruct struct = (StuffTableStruct)paramStuffBaseStruct;
            int size = IDS.length;
            // Both arrays are filled on the calling thread, and only the finished arrays are
            // handed to post, so the TextViews are only changed on the UI thread.
            final String[][] textData = new String[size][];
            final int[][] colorData = new int[size][];
            for(int i = 0; i < size; i++) {
                textData[i] = struct.getData(IDS[i]);
                colorData[i] = struct.getDataColor(IDS[i]);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    setDataToComponent(textData, colorData);
                }
                
            });
            
            Logger2.logEvent(2210, 1253, paramStuffBaseStruct.getInstanceId(), 10, "COMPONENT_SHOW_ENTILY");
        }
    }

    /**
     * Only element 0 of each column is shown, so texts[2] = {"12.3","12.1"} puts "12.3" in view
     * "col_2". A missing view, or a null or empty text column, leaves that view unchanged, and a
     * color is applied only when its text was set.
     */
    private void setDataToComponent(String[][] texts, int[][] colors) {
        int l = texts.length;
        // The loop runs over texts.length, so colors, when non-null, must have at least as many
        // rows as texts.
        for(int i = 0; i < l; i++) {
            TextView view = (TextView) findViewWithTag(TAG + i);
            if(view != null && texts[i] != null && texts[i].length > 0) {
                view.setText(texts[i][0]);
                if(colors != null && colors[i] != null && colors[i].length > 0) {
                    view.setTextColor(colors[i][0]);
                }
            }
            
        }
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
        if(paramRuntimeParam != null) {
            Object object = paramRuntimeParam.getValue();
            if(object instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) object;
            }
        }
    }
    @Override
    public void request() {
        EQBasicStockInfo info=stockInfo;
        String requestString = null;
        if(info != null) {
            String code = info.mStockCode;
            // A null or empty code sends nothing, while code "X" gives the body "\r\nstockcode=X".
            if(code != null && !"".equals(code)) {
                requestString = "\r\nstockcode=" + code;
            }
            if(requestString != null) {
                MiddlewareProxy.addRequestToBuffer(2210, 1253, getinstanceid(), requestString);
            }
        }
    }
    /**
     * Each call registers this view again; if the registry is full the exception is printed and 0
     * is returned and used as the id.
     */
    private int getinstanceid() {
        int instanceid=0;
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
    @Override
    public void onPageFinishInflate(HXUIController paramHXUIController) {
    }
    @Override
    public void clear() {
        // In state 1 (foreground) the placeholders are shown at once; in state 3 (background) the
        // clear is recorded as state 2 for onForeground; in state 0 or 2 nothing happens.
        int state = clearState;
        if(state == 1) {
            clearData();
        }else if(state == 3){
            clearState = 2;
        }
    }
    private void clearData() {
        // Each column shows "--" except index 5, which shows "0"; every color is -1, which as an
        // ARGB int is opaque white.
        String[][] texts = new String[][]{{"--"},{"--"},{"--"},{"--"},{"--"},{"0"},{"--"},{"--"},{"--"}};
        int[][] colors = new int[][]{{-1},{-1},{-1},{-1},{-1},{-1},{-1},{-1},{-1}};
        setDataToComponent(texts, colors);
    }
    
    @Override
    public void lock() {
        
    }
    @Override
    public void unlock() {
    }
    /**
     * 0 before the first onForeground, 1 in the foreground, 3 in the background, 2 when the
     * background has a clear waiting.
     */
    public int clearState;
    @Override
    public void onForeground() {
        // Shows the placeholders held back by a clear made in the background, then marks the view
        // as in the foreground.
        if(clearState == 2) {
            clearData();
        }
        clearState = 1;
    }
    @Override
    public void onBackground() {
        clearState = 3;
    }
    @Override
    public void onActivity() {
        clear();
    }
    @Override
    public int OnNotifyProcess(String paramString) {
        return 0;
    }
}
