/*
 * Measures how long a plain TCP connect to the current server takes and stores the result in
 * SharedPreferences, newest first. startRecord runs the work on the shared executor, and the
 * recording flag allows only one measurement at a time. record finds the server through the
 * communication service chain, and saveRecord puts the new entry at the front of a
 * semicolon-separated list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 应用退到后台时记录与当前行情服务器的连接耗时（ping_record_available 打开时），保存最近若干次的结果
 */
public class SpeedRecordManager {

    public static final String TAG = "SpeedRecordManager";
    public static final String SP_NAME = "speed_record";
    public static final String KEY_RECORDS = "records";
    public static final int MAX_RECORDS = 20;
    public static final int CONNECT_TIMEOUT = 5000;

    private static SpeedRecordManager instance;

    public final AtomicBoolean recording = new AtomicBoolean(false);

    /**
     * Lazily created and synchronized, so concurrent callers get the same instance.
     */
    public static synchronized SpeedRecordManager getInstance() {
        if (instance == null) {
            instance = new SpeedRecordManager();
        }
        return instance;
    }

    /**
     * 上一次记录未结束时不重复开始
     */
    public void startRecord(final Context context) {
        // compareAndSet checks and claims the flag in one step, so calls made while a measurement
        // runs return at once.
        if (context == null || !recording.compareAndSet(false, true)) {
            return;
        }
        ThreadPoolManager.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    record(context);
                } finally {
                    // The flag is reset in finally, so an exception inside record does not block
                    // later recordings.
                    recording.set(false);
                }
            }
        });
    }

    private void record(Context context) {
        CommunicationService service = CommunicationService.getCommunicationService();
        CommunicationManager manager = service == null ? null : service.getCommunicationManager();
        ServerInfo serverInfo = manager == null ? null : manager.getCurrentServerInfo();
        // Nothing is saved when any link in the chain is missing, or when the address has no ip or
        // a non-positive port.
        if (serverInfo == null || TextUtils.isEmpty(serverInfo.getIp()) || serverInfo.getTcpPort() <= 0) {
            return;
        }
        // Stays -1 when the connect fails or times out after CONNECT_TIMEOUT ms, so failures are
        // stored as well.
        long cost = -1;
        Socket socket = new Socket();
        // elapsedRealtime is monotonic, so the measured cost is unaffected by wall-clock changes;
        // wall-clock time is used only for the record's timestamp.
        long start = SystemClock.elapsedRealtime();
        try {
            socket.connect(new InetSocketAddress(serverInfo.getIp(), serverInfo.getTcpPort()), CONNECT_TIMEOUT);
            cost = SystemClock.elapsedRealtime() - start;
        } catch (IOException e) {
            Logger2.error(TAG, "record:" + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger2.error(TAG, "close:" + e);
            }
        }
        // Each record has the form ip:port,timestampMillis,cost; for example, port 8887 and a 35
        // ms connect give ip:8887,<now>,35.
        saveRecord(context, serverInfo.getIp() + ":" + serverInfo.getTcpPort() + "," + System.currentTimeMillis() + "," + cost);
    }

    private void saveRecord(Context context, String record) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String old = sp.getString(KEY_RECORDS, "");
        StringBuilder builder = new StringBuilder(record);
        if (!TextUtils.isEmpty(old)) {
            String[] records = old.split(";");
            // At most MAX_RECORDS - 1 older entries are kept, so the list, new entry included,
            // never exceeds 20, and the oldest entry is dropped once 20 are stored.
            for (int i = 0; i < records.length && i < MAX_RECORDS - 1; i++) {
                builder.append(';').append(records[i]);
            }
        }
        sp.edit().putString(KEY_RECORDS, builder.toString()).apply();
    }
}
