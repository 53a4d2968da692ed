/*
 * Runnable that, while holding the engine's lock, takes the list returned by b.e(engine).b() and,
 * if b.a(engine) is not null, sends it there as a message with what 8.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

public final class SeReturnTask implements Runnable {

    public final com.unionpay.mobile.android.pro.pboc.engine.b engine;

    public SeReturnTask(com.unionpay.mobile.android.pro.pboc.engine.b engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        // Holding the engine's monitor keeps this step apart from any other code that synchronizes
        // on the same engine.
        synchronized (this.engine) {
            com.unionpay.mobile.android.utils.j.c("UPCardEngine", " se_return : 8");
            ArrayList<com.unionpay.mobile.android.model.c_2> e_aps = com.unionpay.mobile.android.pro.pboc.engine.b.e(this.engine).b();
            // When b.a returns null, the list is fetched but no message is sent.
            if (com.unionpay.mobile.android.pro.pboc.engine.b.a(this.engine) != null) {
                Message message = com.unionpay.mobile.android.pro.pboc.engine.b.a(this.engine).obtainMessage(8, e_aps);
                com.unionpay.mobile.android.pro.pboc.engine.b.a(this.engine).sendMessage(message);
            }
        }
    }
}
