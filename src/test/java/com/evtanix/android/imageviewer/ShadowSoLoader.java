package com.evtanix.android.imageviewer;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the device's native-library loader that Fresco.initialize starts
 * (ImageViewerAppLike at the application's start): the host has no native library directory.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
    }
}
