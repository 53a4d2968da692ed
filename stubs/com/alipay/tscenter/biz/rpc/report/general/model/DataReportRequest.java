package com.alipay.tscenter.biz.rpc.report.general.model;

/**
 * Stands in for the Alipay security SDK's data-report request (the reported device data).
 */
public class DataReportRequest {
}
