/*
 * Measures network latency at most once per calendar day and uploads the result. schedulePing
 * picks a delay and runs the probe on a fresh single-thread executor. When it fires, pingGateway
 * reads a system property for the gateway or mobile DNS address, and pingHosts runs the system
 * ping binary against that address and a fixed test host. The summaries are posted with the
 * current user's name and id. The singleton shares hasPinged, lastPingTime, pingScheduled, delay
 * and executor across calls, and each new schedule shuts down the previous executor before
 * replacing it.
 */
package unnamed;

import android.content.Context;

import com.evtanix.app.UserInfo;
import com.evtanix.lib.http.convert.ByteConvert;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PingSpeedRecordMode {
    public static final String GATEWAY_PROP = "dhcp.eth0.gateway";
    public static final String MOBILE_DNS_PROP = "net.rmnet0.dns1";
    public static final String SPEED_TEST_HOST = "ping.example";
    /**
     * Created lazily by getInstance; all scheduling state lives on this one object, so calls from
     * different callers coordinate only through it.
     */
    public static PingSpeedRecordMode instance;
    public ScheduledExecutorService executor = null;
    /**
     * Smallest delay, in timeUnit, scheduled so far today; Long.MAX_VALUE means nothing is
     * scheduled yet, so the first computed delay is always accepted.
     */
    public long delay = Long.MAX_VALUE;
    public TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Set once pingHosts has run every host; together with lastPingTime it lets schedulePing
     * return early for the rest of that calendar day.
     */
    public volatile boolean hasPinged = false;
    /**
     * Set true when a timed run fired while the app phase status was 2 and skipped the ping; the
     * next schedulePing call then runs the ping at once.
     */
    public volatile boolean pingScheduled = false;
    public volatile long lastPingTime = 0;
    /**
     * When true, schedulePing uses a zero delay instead of the random one.
     */
    public static boolean runImmediately = false;
    /**
     * Converts hoursToKeep into seconds, the unit held in timeUnit.
     */
    public static int secondsPerHour = 3600;

    public static PingSpeedRecordMode getInstance() {
        if (instance == null) {
            instance = new PingSpeedRecordMode();
        }
        return instance;
    }

    /**
     * Returns the text form of the first non-loopback address found while walking interfaces in
     * enumeration order, which may be IPv4 or IPv6; returns null when there is none or on
     * SocketException.
     */
    private String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> intfaces = NetworkInterface.getNetworkInterfaces();
            while (intfaces.hasMoreElements()) {
                NetworkInterface intf = intfaces.nextElement();
                Enumeration<InetAddress> enumeration = intf.getInetAddresses();
                while (enumeration.hasMoreElements()) {
                    InetAddress inetAddress = enumeration.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipaddress = inetAddress.getHostAddress().toString();
                        return ipaddress;
                    }
                }
            }
            return null;
        } catch (SocketException ex) {
            Logger2.error("PingSpeedRecordMode", ex.toString());
            return null;
        }
    }

    /**
     * Runs getprop for the key and joins all output lines with no separator; any exception yields
     * "", and the result is never null.
     */
    private String getSystemProperty(String key) {
        StringBuffer localStringBuffer = new StringBuffer();
        String[] command = {"/system/bin/getprop", key};
        Process localProcess = null;
        LineNumberReader localLineNumberReader = null;
        try {
            localProcess = Runtime.getRuntime().exec(command);
            InputStreamReader localInputStreamReader = new InputStreamReader(localProcess.getInputStream());
            localLineNumberReader = new LineNumberReader(localInputStreamReader);
            while (true) {
                String line = localLineNumberReader.readLine();
                if (line != null) {
                    localStringBuffer.append(line);
                } else {
                    String val = localStringBuffer.toString();
                    return val;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        } catch (Exception ex2) {
            ex2.printStackTrace();
            return "";
        } finally {
            // Runs on both the return and the exception paths, so the reader is closed and the
            // child process destroyed either way.
            closeProcess(localProcess, localLineNumberReader);
        }
    }

    /**
     * Accepts nulls so it can run from finally blocks even when exec never succeeded; close errors
     * are swallowed.
     */
    private static void closeProcess(Process process, LineNumberReader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * For each host, runs ping with 20 packets in quiet mode, so the output is mostly the summary.
     * Each host's block starts with "ClientIP:<ip>" when an address was found, then every output
     * line with a leading space, and ends with CRLF. For example, two hosts produce two
     * CRLF-terminated blocks in one string.
     */
    private void pingHosts(String[] hosts) {
        String localIp = getLocalIpAddress();
        String[] command = null;
        StringBuffer result = new StringBuffer();
        Process localProcess = null;
        LineNumberReader localLineNumberReader = null;
        try {
            for (String host : hosts) {
                command = new String[]{"/system/bin/ping", "-c", "20", "-q", host};
                localProcess = Runtime.getRuntime().exec(command);
                InputStreamReader localInputStreamReader = new InputStreamReader(localProcess.getInputStream());
                localLineNumberReader = new LineNumberReader(localInputStreamReader);
                if (localIp != null) {
                    result.append("ClientIP:" + localIp);
                }
                while (true) {
                    String line = localLineNumberReader.readLine();
                    if (line != null) {
                        result.append(" ");
                        result.append(line);
                    } else {
                        break;
                    }
                }
                // Closed per host inside the loop; the finally block covers a host whose exec or
                // read throws partway through.
                closeProcess(localProcess, localLineNumberReader);
                result.append("\r\n");
            }
            // Set before the upload, so a failed post still counts as today's ping.
            this.lastPingTime = System.currentTimeMillis();
            this.hasPinged = true;
            Logger2.debug("KOP", result.toString());
            String userName = "";
            String userId = "";
            Map<String, String> map = new HashMap<>();
            // With no user info, both fields stay empty strings; userId also stays empty when the
            // id is null.
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                userName = userInfo.getUserName().trim();
                if (userInfo.getUserId() != null) {
                    userId = userInfo.getUserId().trim();
                }
            }
            map.put("username", userName);
            map.put("userid", userId);
            map.put("speedinfo", result.toString());
            postSpeedInfo("https://upload.example/webtest/testwebspeed.php", map, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (Exception ex2) {
            ex2.printStackTrace();
        } finally {
            closeProcess(localProcess, localLineNumberReader);
        }
    }

    /**
     * Posts params through HttpRequestFactory with an Accept header from the platform string
     * resource, and returns the response body as raw bytes through ByteConvert.
     * MiddlewareProxy.getActivity() must be non-null.
     */
    public static byte[] postSpeedInfo(String loadUrl, Map<String, String> params, String charsetName) throws Exception {
        byte[] data = HttpRequestFactory.post(loadUrl).converter(new ByteConvert()).headers("Accept", MiddlewareProxy.getActivity().getResources().getString(R.string.platform)).params(params).execute().getBody();
        return data;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams and
     * returns every byte read.
     */
    public static byte[] readStream(InputStream in) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        while (true) {
            int len = in.read(buf);
            if (len != -1) {
                bout.write(buf, 0, len);
            } else {
                bout.close();
                in.close();
                return bout.toByteArray();
            }
        }
    }

    /**
     * A network type of 1 selects the eth0 DHCP gateway property; any other type uses the rmnet0
     * DNS property.
     */
    private void pingGateway() {
        String netType = MOBILE_DNS_PROP;
        int type = CommunicationService.getCommunicationService().getCommunicationManager().getNetworkType();
        if (type == 1) {
            netType = GATEWAY_PROP;
        }
        String gateway = getSystemProperty(netType);
        Logger2.debug("KOP", "gatewareIP==>" + gateway);
        String[] hosts = null;
        // getSystemProperty returns "" instead of null on failure, so this empty check sends
        // failures to the case that pings only the test host. Otherwise the trimmed gateway is
        // pinged first.
        if (gateway != null && !"".equals(gateway)) {
            String gateway2 = gateway.trim();
            hosts = new String[]{gateway2, SPEED_TEST_HOST};
        } else {
            hosts = new String[]{SPEED_TEST_HOST};
        }
        pingHosts(hosts);
    }

    /**
     * Runs at most one ping per day.
     */
    public void schedulePing(Context context) {
        // A ping completed on an earlier day resets hasPinged, pingScheduled and delay, so today's
        // first call schedules afresh. Calendar comparisons use the default time zone.
        if (this.hasPinged) {
            Calendar lastPingCalendar = Calendar.getInstance();
            lastPingCalendar.setTimeInMillis(this.lastPingTime);
            // Year and day of year must both match for today to count as already pinged.
            Calendar nowCalendar = Calendar.getInstance();
            if (nowCalendar.get(Calendar.YEAR) == lastPingCalendar.get(Calendar.YEAR)
                    && nowCalendar.get(Calendar.DAY_OF_YEAR) == lastPingCalendar.get(Calendar.DAY_OF_YEAR)) {
                return;
            }
            this.hasPinged = false;
            this.pingScheduled = false;
            this.delay = Long.MAX_VALUE;
        }
        // A deferred timed run left this flag set: any pending task is cancelled and the ping runs
        // at once, skipping the delay logic. The flag stays set until the next day's reset.
        if (this.pingScheduled) {
            ScheduledExecutorService scheduledExecutorService = this.executor;
            if (scheduledExecutorService != null) {
                scheduledExecutorService.shutdownNow();
            }
            this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "SingleThreadPool_PingSpeedRecordMode_1");
                }
            });
            this.executor.submit(new Runnable() {
                @Override
                public void run() {
                    PingSpeedRecordMode.runPing(PingSpeedRecordMode.this);
                }
            });
            return;
        }
        Calendar currentCalendar = Calendar.getInstance();
        // Calendar.HOUR_OF_DAY is the 24-hour value 0–23, so hours 9 through 18 pass the check
        // below.
        int currentHourOfDay = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int hoursToKeep = 0;
        if (currentHourOfDay > 8 && currentHourOfDay < 19) {
            int temp = new Random().nextInt(4);
            // Hours to wait before the ping: 19 minus the current hour, minus a random 0–3. At
            // hour 10 with temp 2 this gives 7; at hour 18 with temp 3 it gives -2, clamped to 0.
            // Outside hours 9–18 it stays 0.
            hoursToKeep = (19 - currentHourOfDay) - temp;
            if (hoursToKeep < 0) {
                hoursToKeep = 0;
            }
        }
        // Delay in seconds: a random 0–179 plus the hours converted; for example, 7 hours and a
        // random 100 give 25300 seconds.
        int issendSeconds = (new Random().nextInt(180) + (hoursToKeep * secondsPerHour)) - 0;
        long delay = issendSeconds;
        long delay2 = runImmediately ? 0L : delay;
        // this.delay starts unbounded, is reset on each new day, and otherwise only shrinks. A call
        // schedules only if its delay is no longer than the last one, and it cancels the pending task
        // through shutdownNow.
        if (delay2 <= this.delay) {
            this.delay = delay2;
            ScheduledExecutorService scheduledExecutorService2 = this.executor;
            if (scheduledExecutorService2 != null) {
                scheduledExecutorService2.shutdownNow();
            }
            this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "SingleThreadPool_PingSpeedRecordMode_2");
                }
            });
            // Decides at fire time: when the service is null or its app phase status isn't 2, the
            // ping runs on this executor thread. Otherwise the task only sets pingScheduled, so a
            // later schedulePing call runs it.
            this.executor.schedule(new Runnable() {
                @Override
                public void run() {
                    CommunicationService service = CommunicationService.getCommunicationService();
                    boolean isBackground = service == null || service.getAppPhaseStatus() != 2;
                    if (isBackground) {
                        PingSpeedRecordMode.runPing(PingSpeedRecordMode.this);
                    } else {
                        PingSpeedRecordMode.setPingScheduled(PingSpeedRecordMode.this, true);
                    }
                }
            }, this.delay, this.timeUnit);
        }
    }

    /**
     * Runs the whole probe synchronously on the calling thread; both executor tasks call it.
     */
    public static void runPing(PingSpeedRecordMode pingSpeedRecordMode) {
        pingSpeedRecordMode.pingGateway();
    }

    /**
     * Returns the value it stored.
     */
    public static boolean setPingScheduled(PingSpeedRecordMode pingSpeedRecordMode, boolean scheduled) {
        pingSpeedRecordMode.pingScheduled = scheduled;
        return scheduled;
    }
}
