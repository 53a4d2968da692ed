/*
 * Runnable that, when run, passes the stored c_2 instance to the static c_2.n and calls f() on the
 * result, skipping the call when n returns null.
 */
package unnamed;

import com.bbpos.cswiper.c_2;

public final class CswiperStopTask
        implements Runnable {
    public c_2 cswiper;

    public CswiperStopTask(c_2 cswiper) {
        this.cswiper = cswiper;
    }

    @Override
    public final void run() {
        if (c_2.n(this.cswiper) != null)
            c_2.n(this.cswiper).f();
    }
}
