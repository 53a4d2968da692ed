package com.torsazo.android.wearable;

public class DataItem {
}
