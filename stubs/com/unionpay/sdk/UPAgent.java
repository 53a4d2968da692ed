// Stand-in for the UnionPay statistics agent (com.unionpay.sdk, served by no registry). The statistics service is
// not reached from this build: the agent keeps its start times and device level, but is never started (k() is
// false, no context is held), so the reporting tasks drop what they would send; an exception report is only logged.
package com.unionpay.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class UPAgent {

    /** An event to report: its id (a), name (b) and extra values (g). */
    public static class a_2 {
        public String a;
        public String b;
        public Map g;
    }

    /** The device values collected at start, by level (see b()). */
    public static String[] e;

    private static Context context;

    private static boolean started;

    private static long savedStartTime;

    private static long startTime;

    private static int level;

    /** Whether the agent is started. */
    public static boolean k() {
        return started;
    }

    /** The context the agent was started with; null while not started. */
    public static Context l() {
        return context;
    }

    /** Starts the agent; the statistics service is not reached, so it stays unstarted. */
    public static void init(Activity activity) {
        Log.d("UPAgent", "statistics service not reached, agent not started");
    }

    public static void a(Throwable throwable, boolean caught) {
        Log.w("UPAgent", "exception not reported, caught=" + caught, throwable);
    }

    /** The start time saved by an earlier run; 0 when none. */
    public static long g() {
        return savedStartTime;
    }

    /** Sets this run's start time. */
    public static void a(long time) {
        startTime = time;
    }

    /** This run's start time; 0 while unset. */
    public static long h() {
        return startTime;
    }

    /** How many device values are collected: 0 none, 1 without the device id, 2 all. */
    public static int b() {
        return level;
    }
}
