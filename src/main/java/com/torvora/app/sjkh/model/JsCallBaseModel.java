/*
 * Fixed code and message result for the page; no getters or setters.
 */
package com.torvora.app.sjkh.model;

/**
 * 回传 H5 的通用结果
 */
public class JsCallBaseModel {
    private int code;
    private String msg;

    public JsCallBaseModel(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
