/*
 * A one-shot timeout. The thread waits up to one second on its own monitor. Then, holding the
 * owner's lock, it sends empty message 2 through k.b(owner) if k.b() is null or not connected.
 */
package unnamed;

import com.unionpay.mobile.android.utils.j;
import com.unionpay.mobile.android.utils.k;

public final class SeServiceTimeoutThread extends Thread {
    public final k owner;

    public SeServiceTimeoutThread(k ownerArg) {
        owner = ownerArg;
    }

    @Override
    public final void run() {
        super.run();
        try {
            synchronized (this) {
                wait(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            j.c("uppay", "" + e.getMessage());
        }
        synchronized (owner) {
            if (k.b() == null || !k.b().isConnected()) {
                j.c("uppay", "se service connection time out");
                k.b(owner).sendEmptyMessage(2);
            } else {
                return;
            }
        }
    }
}
