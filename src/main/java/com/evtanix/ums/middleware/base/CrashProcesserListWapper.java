/*
 * Serializable holder that copies the TransactionProcesser items out of a given list, skipping any
 * other objects, so the pending processors can be written out as a single object.
 */
package com.evtanix.ums.middleware.base;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 崩溃时尚未完成的上报处理器列表，序列化保存到文件，下次启动时继续上报
 */
public class CrashProcesserListWapper implements Serializable {

    private static final long serialVersionUID = 1L;

    public final ArrayList<TransactionProcesser> obj = new ArrayList<>();

    /**
     * A null list yields an empty holder, which isEmpty reports.
     */
    public CrashProcesserListWapper(List list) {
        if (list != null) {
            for (Object item : list) {
                if (item instanceof TransactionProcesser) {
                    obj.add((TransactionProcesser) item);
                }
            }
        }
    }

    public List<TransactionProcesser> getObj() {
        return obj;
    }

    public boolean isEmpty() {
        return obj.isEmpty();
    }
}
