/*
 * Runnable that sends one DataReportRequest through the object returned by b_2.a(reporter) and
 * passes the DataReportResult to b_2.a. If anything throws, a new DataReportResult is passed
 * instead, and the object that b_2.a() returns gets success false and an error code built from
 * a_2.a(e).
 */
package unnamed;

import com.alipay.b.a.a.a.a_2;
import com.alipay.b.a.a.c.b_2;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public final class DataReportTask implements Runnable {
    public final b_2 reporter;
    
    public final DataReportRequest request;

    public DataReportTask(b_2 reporter, DataReportRequest request) {
        this.reporter = reporter;
        this.request = request;
    }

    @Override
    public final void run() {
        try {
            DataReportResult result = b_2.a(this.reporter).reportData(this.request);
            b_2.a(result);
        } catch (Throwable e) {
            b_2.a(new DataReportResult());
            b_2.a().success = false;
            b_2.a().resultCode = "static data rpc upload error, " + a_2.a(e);
            a_2.a(e);
        }

    }
}
