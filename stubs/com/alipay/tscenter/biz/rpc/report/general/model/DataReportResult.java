package com.alipay.tscenter.biz.rpc.report.general.model;

/**
 * Stands in for the Alipay security SDK's data-report result: whether the report went through,
 * and the result code.
 */
public class DataReportResult {
    public boolean success;
    public String resultCode;
}
