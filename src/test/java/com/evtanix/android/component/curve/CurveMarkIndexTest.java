package com.evtanix.android.component.curve;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.TechNameUtils;

/** Placing a chart mark (unusual-move flag, ex-rights mark) finds its point in the visible window. */
public class CurveMarkIndexTest {

    /** A mark whose time lies after the window's last point is not placed; drawing goes on instead of hanging. */
    @Test(timeout = 5000)
    public void aMarkAfterTheVisibleWindowIsSkipped() {
        double[] times = {930, 931, 932, 933, 934};
        assertEquals(3, TechNameUtils.binarySearchIndex(0, 4, times, 933));
        assertEquals(-1, TechNameUtils.binarySearchIndex(0, 3, times, 934));
    }
}
