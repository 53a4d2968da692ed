/*
 * Unit tests of DataParse, where a JSON extends string maps to ExtendsBean fields, while an empty
 * or cut-off string, or a null list input, gives null instead of throwing.
 */
package com.evtanix.android.weituo.conditionorder.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DataParseTest {

    @Test
    public void readsTheOrdersExtendsField() {
        ExtendsBean bean = DataParse.parseExtendJson("{\"marketid\":\"17\",\"stockname\":\"Bank\"}");
        assertEquals("17", bean.getMarketid());
        assertEquals("Bank", bean.getStockname());
    }

    @Test
    public void emptyOrMalformedExtendsGiveNull() {
        assertNull(DataParse.parseExtendJson(""));
        assertNull(DataParse.parseExtendJson("{\"marketid\":"));
        assertNull(DataParse.getParseList(null));
    }
}
