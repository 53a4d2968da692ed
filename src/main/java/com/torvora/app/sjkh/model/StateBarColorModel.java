package com.torvora.app.sjkh.model;

public class StateBarColorModel {
    public Object getColor() {
        return null;
    }
}
