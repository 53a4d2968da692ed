/*
 * Declares the value type and the callback used to report whether the screen has a notch and where
 * its areas lie.
 */
package com.garrador.notch;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * 刘海屏信息与回调
 */
public interface NotchScreen {

    class NotchScreenInfo {
        public boolean hasNotch;
        /**
         * Starts as an empty list, so a consumer can iterate it without a null check.
         */
        public List<Rect> notchRects = new ArrayList<Rect>();
    }

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchInfo);
    }
}
