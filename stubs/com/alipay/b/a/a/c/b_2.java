package com.alipay.b.a.a.c;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import java.io.IOException;

/**
 * Stands in for the Alipay security SDK's data-report RPC client and its last result. The report
 * server is not reached from this app, so a report fails as an unreachable server does.
 */
public class b_2 {
    private static DataReportResult lastResult;
    private final ReportService service = new ReportService();

    /** The RPC service of reporter. */
    public static ReportService a(b_2 reporter) {
        return reporter.service;
    }

    /** Keeps the result of the last report. */
    public static void a(DataReportResult result) {
        lastResult = result;
    }

    /** The result of the last report. */
    public static DataReportResult a() {
        return lastResult;
    }

    /** The report RPC. */
    public static class ReportService {
        public DataReportResult reportData(DataReportRequest request) throws IOException {
            throw new IOException("data report server not reached");
        }
    }
}
