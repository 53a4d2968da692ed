/*
 * Receives push messages from a bound client and passes them to a subclass's onPushMessage on one
 * background thread. onCreate starts a HandlerThread and builds the binder. onBind accepts only
 * one action, may queue a message carried in the intent extras, and returns that binder. Binder
 * calls are served only for a uid owning one of two fixed package names. A lock shared with
 * onDestroy stops tasks from being posted once destroyed is set.
 */
package com.torsazo.android.push;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.torsazo.android.push.internal.IPushListener;
import com.torsazo.logging.Logger;

public abstract class PushListenerService extends Service {
    public final String tag = "PushServiceListener";
    public boolean destroyed = false;
    // Last caller uid that passed the package check.
    public volatile int verifiedUid = -1;
    public HandlerThread handlerThread;
    public Handler handler;
    /**
     * Guards destroyed, so a post and onDestroy cannot interleave and no task is queued after
     * shutdown begins.
     */
    public Object lock = new Object();
    public IBinder binder;

    public class Binder extends IPushListener.PushListenerStub {
        public Binder() {
        }

        public PushListenerService getService() {
            return PushListenerService.this;
        }

        @Override
        public void onPushMessage(final String message, final boolean isCached) throws RemoteException {
            Logger.debug(PushListenerService.this.tag,
                    "on push message, package name = " + getPackageName());
            // Runs before the lock: a rejected caller gets a SecurityException and nothing is
            // queued.
            checkCaller();
            synchronized (lock) {
                if (!destroyed) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Logger.debug(PushListenerService.this.tag,
                                    "on push message task, package name = " + PushListenerService.this.getPackageName());
                            PushListenerService.this.onPushMessage(message, isCached);
                        }
                    });
                }
            }
        }

        private void checkCaller() {
            int callingUid = android.os.Binder.getCallingUid();
            // Only a uid different from the cached one is looked up. If uid 10050 passed, later
            // calls from 10050 skip the PackageManager; a call from 10051 triggers a new lookup
            // and, if it passes, replaces the cache.
            if (callingUid != verifiedUid) {
                if (isTorsazoServices(callingUid)) {
                    verifiedUid = callingUid;
                    return;
                }
                throw new SecurityException("Caller is not TorsazoServices");
            }
        }

        private boolean isTorsazoServices(int uid) {
            String[] packagesForUid = getPackageManager().getPackagesForUid(uid);
            // An unknown uid yields null here and is treated as not matching.
            if (packagesForUid != null) {
                for (String packageName : packagesForUid) {
                    if ("com.torsazo.android".equals(packageName)
                            || "com.torsazo.companion".equals(packageName)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public abstract void onPushMessage(String message, boolean isCached);

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(this.tag, "on create start, package name = " + getPackageName() + ".");
        // All onPushMessage calls run one at a time on this thread, in the order they were posted.
        this.handlerThread = new HandlerThread(this.tag);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.binder = new Binder();
        Logger.debug(this.tag, "on create success, package name = " + getPackageName() + ".");
    }

    @Override
    public void onDestroy() {
        synchronized (this.lock) {
            this.destroyed = true;
        }
        if (this.handlerThread != null) {
            // Quitting the looper discards tasks still queued, so messages posted but not yet run
            // are dropped.
            this.handlerThread.quit();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(this.tag, "on bind, package name = " + getPackageName());
        String action = intent.getAction();
        // Any other action returns null, so the client gets no binder.
        if (!"com.torsazo.android.push.BIND_LISTENER".equals(action)) {
            return null;
        }
        Logger.debug(this.tag,
                "on bind success, package name = " + getPackageName() + ", intent = " + action);
        final String stringExtra = intent.getStringExtra("message");
        final boolean booleanExtra = intent.getBooleanExtra("isCached", false);
        // A message may ride on the bind intent itself; without the "message" extra only the
        // binder is returned, and isCached defaults to false.
        if (stringExtra != null) {
            synchronized (this.lock) {
                if (!this.destroyed) {
                    this.handler.post(new Runnable() {

                        @Override
                        public void run() {
                            Logger.debug(PushListenerService.this.tag,
                                    "on push message task, package name = " + PushListenerService.this.getPackageName());
                            PushListenerService.this.onPushMessage(stringExtra, booleanExtra);
                        }
                    });
                }
            }
        }
        return this.binder;
    }
}
