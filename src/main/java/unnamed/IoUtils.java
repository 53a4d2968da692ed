/*
 * Closes any number of streams in one call, skipping nulls and logging each IOException through
 * Logger2, so one failed close does not stop the remaining ones.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流的工具
 */
public class IoUtils {

    /**
     * 依次关闭，忽略null及关闭时的异常
     */
    public static void close(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                Logger2.printStackTrace(e);
            }
        }
    }
}
