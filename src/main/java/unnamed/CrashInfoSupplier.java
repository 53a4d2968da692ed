/*
 * Contract that turns a crash description string into a TransactionProcesser for reporting.
 */
package unnamed;

import com.evtanix.ums.middleware.base.TransactionProcesser;

/**
 * 把崩溃信息转为待上报的事务
 */
public interface CrashInfoSupplier {

    TransactionProcesser handleCrash(String crashInfo);
}
