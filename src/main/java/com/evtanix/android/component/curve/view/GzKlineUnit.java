/*
 * Sets how many bars this K-line unit requests from its interval: 30 for MONTH, 120 for HALF_YEAR
 * and 240 for YEAR, matching GzKlineGraph's axis counts, or 0 when no interval is set.
 */
package com.evtanix.android.component.curve.view;

public class GzKlineUnit extends KlineUnit {
    public GzKlineGraph.TimeInterVal interVal;

    public GzKlineGraph.TimeInterVal getInterVal() {
        return interVal;
    }

    @Override
    public int getRequestCount() {
        int requestCount = 0;
        if (interVal == GzKlineGraph.TimeInterVal.MONTH) {
            requestCount = 30;
        } else if (interVal == GzKlineGraph.TimeInterVal.HALF_YEAR) {
            requestCount = 30 * 4;
        } else if (interVal == GzKlineGraph.TimeInterVal.YEAR) {
            requestCount = 30 * 8;
        }
        return requestCount;
    }

    public void setInterVal(GzKlineGraph.TimeInterVal interVal) {
        this.interVal = interVal;

    }
}
