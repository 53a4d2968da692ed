package com.evtanix.middleware;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiddlewareProxyTest {

    @Test
    public void marketWithSurroundingSpacesIsRead() {
        assertTrue(MiddlewareProxy.isHSDPMarket(" 16 "));
    }
}
