package com.torsazo.android.wearable.internal;

public class DataItemParcelable {
}
