package com.jalvirex.android.tkhybridsdk.widget;

public class TkJsInterface {
}
