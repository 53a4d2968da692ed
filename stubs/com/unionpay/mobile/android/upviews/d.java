// Stand-in for the UnionPay payment plugin's waiting view (com.unionpay.mobile.android, served by no registry): a
// view that waits for a result under a timer, and is told (message 3) when the wait runs out before it is done.
package com.unionpay.mobile.android.upviews;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;

public class d {

    /** The timer's owner record, pointing back at its view. */
    public static class d_2 {
        public final d this$0;

        public d_2(d view) {
            this.this$0 = view;
        }
    }

    private boolean done;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Timer timer = new Timer();

    /** Whether the view already has its result. */
    public static boolean b(d view) {
        return view.done;
    }

    public static Handler a(d view) {
        return view.handler;
    }

    public static Timer c(d view) {
        return view.timer;
    }
}
