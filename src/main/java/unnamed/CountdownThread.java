/*
 * Counts down on its own thread. Once per second it sends a message with what 0 and arg1 holding
 * the remaining whole seconds. When time runs out or the thread is interrupted, it sends an empty
 * message with what 1. Both go to the object returned by ao.b(owner).
 */
package unnamed;

import android.os.Message;

import com.unionpay.mobile.android.widgets.ao;

public final class CountdownThread extends Thread {

    public final ao owner;

    public final int seconds;

    public CountdownThread(ao owner, int seconds) {
        this.owner = owner;
        this.seconds = seconds;
    }

    @Override
    public final void run() {
        long start = System.currentTimeMillis();
        long end = start + seconds * 1000;
        while (true) {
            long now = System.currentTimeMillis();
            if (now > end) {
                break;
            }
            // With seconds 3, this gives 3 at the start and about 2 after one sleep. It gives 0
            // once fewer than 997 ms remain, which ends the loop.
            int sendSecond = (int) ((end - now + seconds) / 1000);
            if (sendSecond <= 0) {
                break;
            }

            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = sendSecond;
            ao.b(owner).sendMessage(msg);

            try {
                sleep(1000);
            } catch (InterruptedException e) {
                break;
            }
        }

        ao.b(owner).sendEmptyMessage(1);
    }
}
