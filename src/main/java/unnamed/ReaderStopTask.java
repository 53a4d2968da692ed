/*
 * Runnable that calls d on c_2.n(reader) for its reader whenever that result is non-null.
 */
package unnamed;

import com.bbpos.cswiper.c_2;

public final class ReaderStopTask implements Runnable {
    public c_2 reader;

    public ReaderStopTask(c_2 reader) {
        this.reader = reader;
    }

    @Override
    public final void run() {
        if (c_2.n(this.reader) != null) {
            c_2.n(this.reader).d();
        }
    }
}
