package com.wbtech.ums;

public class ClientdataManager {
    public static Object getAccount() {
        return null;
    }
    public static Object getMobileNum() {
        return null;
    }
}
