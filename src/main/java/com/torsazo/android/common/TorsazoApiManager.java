package com.torsazo.android.common;

public class TorsazoApiManager {
    public static void d() {
    }

    public static class a_2 {
        public Object a(boolean p0) {
            return null;
        }
    }
}
