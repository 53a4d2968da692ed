/*
 * Runnable that, while holding the engine's monitor, logs a marker and takes a list from the
 * engine through c(engine).b(). When a(engine) yields a non-null target, it sends that list to the
 * target as a message with what code 2.
 */
package unnamed;

import android.os.Message;

import java.util.ArrayList;

public final class CardReadResultTask implements Runnable {
    public final com.unionpay.mobile.android.pro.pboc.engine.b engine;

    public CardReadResultTask(com.unionpay.mobile.android.pro.pboc.engine.b engine) {
        this.engine = engine;
    }

    @Override
    public final void run() {
        // Synchronizing on the engine keeps this read-and-send from interleaving with any other
        // block that locks the same engine object.
        synchronized (this.engine) {
            com.unionpay.mobile.android.utils.j.c("UPCardEngine", " cmcc_return : 2");
            ArrayList<com.unionpay.mobile.android.model.c_2> list = com.unionpay.mobile.android.pro.pboc.engine.b.c(this.engine)
                    .b();
            if (com.unionpay.mobile.android.pro.pboc.engine.b.a(this.engine) != null) {
                Message obtainMessage = com.unionpay.mobile.android.pro.pboc.engine.b.a(this.engine).obtainMessage(2, list);
                com.unionpay.mobile.android.pro.pboc.engine.b.a(this.engine).sendMessage(obtainMessage);
            }
        }
    }
}
