package com.jalvirex.framework.support.model;

public class BottomMenu {
    public Object getTitle() {
        return null;
    }
}
