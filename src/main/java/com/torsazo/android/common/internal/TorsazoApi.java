package com.torsazo.android.common.internal;

public class TorsazoApi {

    public static class ApiResult {
    }
}
