package com.torsazo.android.wearable;

public class WearableListenerService {

    public static class Binder {
        public Object a;
    }
}
