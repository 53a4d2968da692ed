/*
 * Tracks server time as an offset from the local clock. The singleton registers with
 * ServerTimeDispatcher when its class is first used. Each received time resets the offset, and
 * each read adds the offset to the local clock. Times dispatched before INSTANCE is first touched
 * are not seen.
 */
package unnamed;

import java.util.Calendar;

/**
 * 服务器时间：记下收到的服务器时间与本机时间之差，按此推算当前的服务器时间；没收到过时用本机时间。
 */
public final class ServerTimeProvider implements ServerTimeDispatcher.OnServerTimeListener {

    public static final ServerTimeProvider INSTANCE = new ServerTimeProvider();

    private volatile long offsetMillis;

    private ServerTimeProvider() {
        ServerTimeDispatcher.INSTANCE.addListener(this);
    }

    @Override
    public void onReceive(long serverTime) {
        // Example: server time 10,000 received at local time 9,000 gives an offset of 1,000, so a
        // read at local time 9,500 returns 10,500.
        offsetMillis = serverTime - System.currentTimeMillis();
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + offsetMillis;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis();
    }

    public int getCurrentYear() {
        // Calendar.getInstance uses the default time zone, so the year is the one in the local
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTimeMillis());
        return calendar.get(Calendar.YEAR);
    }
}
