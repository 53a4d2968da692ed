package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * The handler of the UnionPay statistics agent: its reporting tasks post their messages (start,
 * events, pages) here, on the agent's own background thread. The statistics service is not
 * reached from this build (see the UPAgent stand-in), so the messages are sent no further.
 */
public final class UPAgentHandler {

    private static Handler handler;

    private UPAgentHandler() {
    }

    public static synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("UPAgent");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }
}
