package com.torsazo.android.wearable.internal;

public class DataEventParcelable {
}
