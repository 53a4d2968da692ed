package com.android.jalvirex.framework.util.logger;

public class LogBuilder {
    public Object append(String p0) {
        return null;
    }
    public Object appendln(String p0) {
        return null;
    }
}
