package com.weldera.itolib.login;

public class ITOLoginServices {

    public static class OnLoginResultCallBack {
    }

    public static class OnlogoutResultCallBack {
    }
}
