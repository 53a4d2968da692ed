package com.torsazo.android.wearable.internal;

public interface MessageEventHolder {
}
