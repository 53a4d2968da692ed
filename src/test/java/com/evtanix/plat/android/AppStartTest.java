package com.evtanix.plat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.evtanix.lib.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherStartsUnderTheApplication() {
        assertSame(RuntimeEnvironment.getApplication(), HexinApplication.getHxApplication());
        AndroidLogoActivity activity = Robolectric.buildActivity(AndroidLogoActivity.class).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
    }

    @Test
    public void skippingTheSplashAdSendsItsStatOverHttps() throws Exception {
        FileUtils.writeFile("ad_list.txt", "{\"adlist\":{\"kaiping\":{\"ad\":{\"7\":{\"starttime\":\"0\",\"endtime\":\"0\","
                + "\"showtime\":3,\"imgurl\":\"https://img.example/ad7.png\",\"jumpurl\":\"https://jump.example/7\"}}}}}");
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "adimages/ad7.png");
        image.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final List<URI> sent = new ArrayList<>();
        final Thread uiThread = Thread.currentThread();
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<java.net.Proxy> select(URI uri) {
                if (Thread.currentThread() == uiThread) { // the loader thread's own requests are not the tap's
                    sent.add(uri);
                }
                throw new IllegalStateException("no network in the test");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            AndroidLogoActivity activity = Robolectric.buildActivity(AndroidLogoActivity.class).setup().get();
            activity.mIsCanGoMain = true; // the network check has passed
            activity.findViewById(R.id.skip_btn).performClick();
        } finally {
            ProxySelector.setDefault(old);
        }
        assertEquals(1, sent.size());
        assertEquals("https", sent.get(0).getScheme());
        assertEquals("metrics.example", sent.get(0).getHost());
    }
}
