/*
 * Holds a pool name, a pool size and a cache byte cap that is fixed at 2*1024*1024 = 2,097,152
 * bytes. A null Context is rejected with a RuntimeException.
 */
package unnamed;

import android.content.Context;

public final class PoolConfig {

    public String poolName;
    public int poolSize;
    public int maxCacheBytes; //默认：2 * 1024 * 1024

    public PoolConfig(Context ctx, String key, int size) {
        if (ctx == null) {
            throw new RuntimeException("Failed to configure the Pool!");
        }
        ctx.getApplicationContext();
        // default
        this.poolName = key;
        this.poolSize = size;
        this.maxCacheBytes = 2 * 1024 * 1024;
    }

}
