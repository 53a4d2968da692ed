package com.jalvirex.android.rxandmvplib.jsonbean;

public class BaseResultBean<T> {
    public java.util.List<String> dsName;
    public String error_info;
    public int error_no;
    public java.util.List<T> results;
    public void setDsName(java.util.List<String> p0) {
        this.dsName = p0;
    }
    public void setError_info(String p0) {
        this.error_info = p0;
    }
    public void setError_no(int p0) {
        this.error_no = p0;
    }
    public void setResults(java.util.List<T> p0) {
        this.results = p0;
    }
}
