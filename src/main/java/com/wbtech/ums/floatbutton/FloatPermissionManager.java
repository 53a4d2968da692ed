package com.wbtech.ums.floatbutton;

public class FloatPermissionManager {
    public boolean checkPermission(com.wbtech.ums.activity.PointIndexActivity p0) {
        return false;
    }
}
