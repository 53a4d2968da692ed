package com.evtanix.android.weituo.keeplogin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenInfoTest {

    /** A medium password stored with setBindingPwd reads back through the saved token's getBindingMediumPwd. */
    @Test
    public void storedMediumPasswordReadsBack() {
        TokenInfo token = new TokenInfo("88", "300012345", 1, "1", 0);
        token.lastBindingTime = "20260101";
        token.setBindingPwd("135790", "session", "pw123456", 2);
        TokenInfo saved = TokenInfo.parseJsonObjectToBindingWTInfo(token.getBindingWTInfoJsonObject());
        assertEquals("135790", saved.getBindingMediumPwd(2));
    }
}
