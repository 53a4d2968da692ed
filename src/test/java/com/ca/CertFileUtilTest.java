package com.ca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CertFileUtilTest {

    private Context context;

    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
    }

    /** With the storage card mounted the serial/password file is kept in the app's own files, not on the shared card, and reads back. */
    @Test
    public void snPassFileIsSavedPrivatelyWhenCardIsMounted() {
        assertEquals("0", CertFileUtil.saveSnPassFile(context, "u1", "sn123|pw"));
        assertFalse(new File(Environment.getExternalStorageDirectory(), "sn_u1.sn").exists());
        assertEquals("sn123|pw", CertFileUtil.readSnPassFile(context, "u1"));
    }

    /** A file saved on the card before still reads. */
    @Test
    public void snPassFileSavedOnTheCardBeforeStillReads() throws Exception {
        FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "sn_u2.sn"));
        out.write(Base64.encode("sn456|pw".getBytes()));
        out.close();
        assertEquals("sn456|pw", CertFileUtil.readSnPassFile(context, "u2"));
    }
}
