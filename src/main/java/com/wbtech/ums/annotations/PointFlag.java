package com.wbtech.ums.annotations;

public class PointFlag {
    public Object id() {
        return null;
    }
}
