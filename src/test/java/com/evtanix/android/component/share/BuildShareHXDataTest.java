package com.evtanix.android.component.share;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildShareHXDataTest {

    /** A share's jump string, read back as WXEntryActivity reads it, names the page it was shared from. */
    @Test
    public void jumpStringLeadsBackToTheSharedPage() {
        for (int frameId : new int[]{2205, 2214, 2216, 2210, 2223, 2225}) {
            String[] parts = BuildShareHXData.buildJumpString("平安银行", "000001", frameId).split("_");
            assertEquals(frameId, BuildShareHXData.getFrameIdWithFlag(Integer.parseInt(parts[2])));
        }
    }
}
