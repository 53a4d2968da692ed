package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 下游请求的数量（requested），前后由填充字段隔开
 */
public class VolatileValuesBase extends QueuePadding {
    public final AtomicLong requested = new AtomicLong();
}
