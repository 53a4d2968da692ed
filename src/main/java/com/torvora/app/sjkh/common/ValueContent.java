package com.torvora.app.sjkh.common;

public class ValueContent {
    public ValueContent(android.content.Context p0) {
    }
}
