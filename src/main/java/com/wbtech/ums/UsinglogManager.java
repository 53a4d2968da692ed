package com.wbtech.ums;

public class UsinglogManager {
    public UsinglogManager(android.content.Context p0) {
    }
}
