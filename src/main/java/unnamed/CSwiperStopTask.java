/*
 * Runnable that calls g() on what c_2.n returns for the held object, skipping the call when that
 * is null.
 */
package unnamed;

import com.bbpos.cswiper.c_2;

public final class CSwiperStopTask implements Runnable {

    @Override
    public final void run() {
        if (c_2.n(this.cswiper) != null) {
            c_2.n(this.cswiper).g();
        }
    }

    public c_2 cswiper;

    public CSwiperStopTask(c_2 object) {
        cswiper = object;
    }
}
