package com.garrador.notch;

public class NotchScreen {

    public static class NotchScreenCallback {
    }

    public static class NotchScreenInfo {
        public Object hasNotch;
        public Object notchRects;
    }
}
