/*
 * Extends FenshiGraph with one optional listener through which the graph asks its owner to create
 * flag views for main or minor data. Both notify methods pass dataSize and dataList on unchanged
 * and do nothing when no listener is set. Registering a listener replaces any earlier one, and
 * YidongFenshiComponent registers itself when it builds the graph.
 */
package com.evtanix.android.component.yidong.view;

import com.evtanix.android.component.curve.view.CurveCursor;
import com.evtanix.android.component.curve.view.FenshiGraph;

import java.util.ArrayList;
import java.util.HashMap;

public class YidongFenshiGraph extends FenshiGraph {

    /**
     * Each callback carries the number of entries and their data, and the separate main and minor
     * forms let the receiver keep the two flag groups apart.
     */
    public interface FlagViewCreateListener{
        public void notifyCreateMainView(int dataSize,ArrayList<HashMap<String, Object>> dataList);
        public void notifyCreateMinorView(int dataSize,ArrayList<HashMap<String, Object>> dataList);
    }

    public FlagViewCreateListener mINotifyCreateFlagViewListener;

    public YidongFenshiGraph(CurveCursor.Mode cursorMode,int horizontalGridCount,int verticalGridCount) {
        super(cursorMode,horizontalGridCount,verticalGridCount);
    }

    public void notifyCreateMainFlagView(int dataSize,ArrayList<HashMap<String, Object>> dataList){
        if(null != mINotifyCreateFlagViewListener)mINotifyCreateFlagViewListener.notifyCreateMainView(dataSize,dataList);
    }

    public void notifyCreateMinorFlagView(int dataSize,ArrayList<HashMap<String, Object>> dataList){
        if(null != mINotifyCreateFlagViewListener)mINotifyCreateFlagViewListener.notifyCreateMinorView(dataSize,dataList);
    }

    public void registeINotifyCreateFlagViewListener(FlagViewCreateListener mINotifyCreateFlagViewListener) {
        this.mINotifyCreateFlagViewListener = mINotifyCreateFlagViewListener;
    }

}
