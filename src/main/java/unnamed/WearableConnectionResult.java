/*
 * Immutable pair of an error code and an optional resolution intent, readable through public final
 * fields or through getters. The one-argument constructor sets the resolution to null.
 */
package unnamed;

import android.app.PendingIntent;

/**
 * 服务连接失败的结果：错误码，以及可让用户处理该错误的 PendingIntent(可为 null)
 */
public class WearableConnectionResult {
    public final int statusCode;
    public final PendingIntent resolution;

    public WearableConnectionResult(int statusCode) {
        this(statusCode, null);
    }

    public WearableConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public PendingIntent getResolution() {
        return resolution;
    }
}
