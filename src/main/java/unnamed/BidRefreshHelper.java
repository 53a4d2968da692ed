/*
 * Posts delayed Handler messages that fire at fixed clock times on the current day, measured from
 * the time source's own clock. scheduleOpenTimers queues only the times not yet passed, and
 * cancelCronJobs drops both pending message codes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.android.weituo.data.WeituoDateTimeManager;

import java.util.Calendar;

public class BidRefreshHelper {
    public static final int TAG_PRE_OPEN = 0; //9:15
    public static final int TAG_OPEN = 1; //9:30

    public static void scheduleCronJob(int hour, int minute, int second, int tag, Handler handler) {
        WeituoDateTimeManager dt = WeituoDateTimeManager.getInstance();
        Calendar c = Calendar.getInstance();
        long now = dt.getNowMillis(true);
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, second);

        // Delay to today's target, e.g. now 9:10:00 and target 9:15:00 gives 300000 ms; a target
        // already passed is clamped to 0 and fires at once.
        long diff = c.getTimeInMillis() - now;
        if (diff < 0) diff = 0;
        if (handler != null) {
            int what = (tag == TAG_PRE_OPEN) ? 11 : 12;
            // Removing first keeps at most one pending message per code; any tag other than
            // TAG_PRE_OPEN uses 12.
            handler.removeMessages(what);
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = Integer.valueOf(tag);
            handler.sendMessageDelayed(msg, diff);
        }
        AppLogger.debug("AM_CURVE", "BidTask_cronJob() : handle tag = " + tag + ", delaytime = " + diff);
    }

    public static void cancelCronJobs(Handler handler) {
        if (handler != null) {
            handler.removeMessages(11);
            handler.removeMessages(12);
        }
    }

    public static void scheduleOpenTimers(Handler handler) {
        if (handler == null) return;
        if (!WeituoDateTimeManager.isAfterAuctionOpen()) {
            scheduleCronJob(9, 15, 0, TAG_PRE_OPEN, handler);
        }
        if (!WeituoDateTimeManager.isAfterTradingOpen()) {
            scheduleCronJob(9, 30, 0, TAG_OPEN, handler);
        }
    }
}
