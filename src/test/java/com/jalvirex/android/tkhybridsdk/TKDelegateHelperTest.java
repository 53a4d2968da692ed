package com.jalvirex.android.tkhybridsdk;

import static org.junit.Assert.assertEquals;

import com.android.thinkive.framework.storage.MemoryStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TKDelegateHelperTest {

    @After
    public void clearStorage() {
        new MemoryStorage().clear();
    }

    @Test
    public void encryptedDataReadsBackFromTheStorage() {
        new TKDelegateHelper().saveEncryptData("tk_h5_phone_info", "13800000000");
        assertEquals("13800000000", new MemoryStorage().getDecryptData("tk_h5_phone_info"));
    }
}
