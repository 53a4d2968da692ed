/*
 * Supplies an Android Handler to its caller.
 */
package unnamed;

import android.os.Handler;

public interface HandlerProvider {
    Handler getHandler();
}
