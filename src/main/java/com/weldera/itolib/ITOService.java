package com.weldera.itolib;

public class ITOService {

    public static class BindStatusCallBack {
    }

    public static class OnAuthResultCallBack {
    }

    public static class OnConfirmResultCallBack {
    }

    public static class OnFileListResuleCallBack {
    }
}
