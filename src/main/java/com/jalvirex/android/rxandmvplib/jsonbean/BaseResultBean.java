/*
 * A generic list response with an error number and message, the result set names, and result rows
 * typed as T, all reached through plain getters and setters. Until set, error_no is 0 and the
 * other fields are null.
 */
package com.jalvirex.android.rxandmvplib.jsonbean;

/**
 * 列表应答：error_no、error_info、结果集名与结果列表
 */
public class BaseResultBean<T> {
    /**
     * NetResultErrorException treats a non-zero value here as a failed request.
     */
    private int error_no;
    private String error_info;
    private java.util.List<String> dsName;
    private java.util.List<T> results;

    public int getError_no() {
        return error_no;
    }

    public void setError_no(int error_no) {
        this.error_no = error_no;
    }

    public String getError_info() {
        return error_info;
    }

    public void setError_info(String error_info) {
        this.error_info = error_info;
    }

    public java.util.List<String> getDsName() {
        return dsName;
    }

    public void setDsName(java.util.List<String> dsName) {
        this.dsName = dsName;
    }

    public java.util.List<T> getResults() {
        return results;
    }

    public void setResults(java.util.List<T> results) {
        this.results = results;
    }
}
