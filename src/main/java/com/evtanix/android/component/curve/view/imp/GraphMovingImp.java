/*
 * Collects the ex-rights and dividend notes for the data point under the cursor. onGraphMoving
 * resets the flag and the text list, reads the point's time from item 1 of the graph's CurveObj,
 * and takes the first item whose extra data is a CQStruct. It then copies the lines of every entry
 * whose time equals that point's time. isShowCFQPXXX and getCFQPXXX report the result of the
 * latest move.
 */
package com.evtanix.android.component.curve.view.imp;

import com.evtanix.android.component.curve.data.CurveObj;
import com.evtanix.android.component.curve.view.CurveGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * K 线游标移动时，若游标所在日期是除权日，取出该日的除权派息说明
 */
public class GraphMovingImp extends BaseGraphMovingProcess {

    public CurveGraph mGraph;
    public boolean mShow;
    public List<String> mTexts = new ArrayList<String>();

    public GraphMovingImp(CurveGraph graph) {
        mGraph = graph;
    }

    @Override
    public void onGraphMoving(int windowPos) {
        // Cleared first so that each early return below leaves no text from the previous position.
        mShow = false;
        mTexts.clear();
        CurveObj curveObj = mGraph != null ? mGraph.getCurveObj() : null;
        if (curveObj == null || curveObj.getItemDataList() == null) {
            return;
        }
        CurveObj.ItemData timeItem = curveObj.getItem(1);
        double[] times = timeItem != null ? timeItem.getValues() : null;
        // A negative index, or one at or past the array length, means there are no notes.
        if (times == null || windowPos < 0 || windowPos >= times.length) {
            return;
        }
        CurveObj.CQStruct cq = findCQStruct(curveObj);
        if (cq == null || cq.getTime() == null || cq.descriptions == null) {
            return;
        }
        int[] cqTimes = cq.getTime();
        for (int i = 0; i < cqTimes.length && i < cq.descriptions.length; i++) {
            // The point's time is truncated to a whole number before comparing, so 7.9 matches an
            // entry time of 7; a note whose two lines are split by a newline adds two list items.
            if (cqTimes[i] == (long) times[windowPos] && cq.descriptions[i] != null) {
                for (String line : cq.descriptions[i].split("\n")) {
                    mTexts.add(line);
                }
                mShow = true;
            }
        }
    }

    private static CurveObj.CQStruct findCQStruct(CurveObj curveObj) {
        for (Object obj : curveObj.getItemDataList().values()) {
            if (obj instanceof CurveObj.ItemData
                    && ((CurveObj.ItemData) obj).getExtData() instanceof CurveObj.CQStruct) {
                return (CurveObj.CQStruct) ((CurveObj.ItemData) obj).getExtData();
            }
        }
        return null;
    }

    @Override
    public boolean isShowCFQPXXX() {
        return mShow;
    }

    @Override
    public List<String> getCFQPXXX() {
        // Returns the live list, which the next onGraphMoving clears and refills.
        return mTexts;
    }
}
