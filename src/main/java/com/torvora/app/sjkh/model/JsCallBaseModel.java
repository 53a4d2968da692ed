package com.torvora.app.sjkh.model;

public class JsCallBaseModel {
    public JsCallBaseModel(int p0, String p1) {
    }
}
