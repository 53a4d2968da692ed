/*
 * Runs push commands on a JobIntentService worker and offers static calls that forward alias,
 * enable, disable, pause, resume, start and stop to the PushManager3 singleton. onHandleWork takes
 * the IPush singleton, then tests the intent against each PushIntents check in turn, so an intent
 * matching several checks runs several branches in that order. The start and heartbeat branches
 * run IPush.init and then register, and the restart branch runs init as well. The post branches
 * report register, received and read events through the IPush post server.
 */
package com.evtanix.service.push;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.evtanix.service.push.log.Timber;

import unnamed.PushIntents;
import unnamed.PushManager3;

public class IPushMessageHandleService extends JobIntentService {

    /**
     * The job id given to enqueueWork; work queued for this service keeps using it.
     */
    public static int JOB_ID = 1001;

    /**
     * Assigned at the start of onHandleWork, and the post helpers read it, so they depend on that
     * assignment.
     */
    public IPush iPush;

    public IPushMessageHandleService() {
    }

    public static void alias(String alias) {
        PushManager3.getInstance().alias(alias);
    }

    public static void disable() {
        PushManager3.getInstance().disable();
    }

    public static void enable() {
        PushManager3.getInstance().enable();
    }

    public static void pause() {
        PushManager3.getInstance().pause();
    }

    private void postRead(@Nullable Intent intent) {
        try {
            // A null intent throws inside the try and is only logged; a missing extra reaches read
            // as null.
            final String msgCode = intent.getStringExtra("com.evtanix.action.post.msg.id");

            iPush.getPostServer().read(this, msgCode);
        } catch (Exception e) {
            Timber.w(e, "post read error");
        }
    }

    private void postReceived(@Nullable Intent intent) {
        try {
            final String msgCode = intent.getStringExtra("com.evtanix.action.post.msg.id");

            iPush.getPostServer().received(this, msgCode);
        } catch (Exception e) {
            Timber.w(e, "post received error");
        }
    }

    private void postRegister(@Nullable Intent intent) {
        try {
            // All three extras are read as strings, and absent ones are passed on as null.
            final String token = intent.getStringExtra("com.evtanix.action.post.token");
            final String device = intent.getStringExtra("com.evtanix.action.post.device");
            final String flag = intent.getStringExtra("com.evtanix.action.post.flag");

            iPush.getPostServer().register(this, token, device, flag);
        } catch (Exception e) {
            Timber.w(e, "post register error");
        }
    }

    /**
     * 注册推送
     */
    public static void registerPush() {
        IPush push = IPush.getInstance();
        // stacks stays null until IPush.initWithConfig has run, so registration is skipped with a
        // warning. Slot 1 may be null when no extra stack was configured.
        if (push.stacks == null) {
            Timber.w("IPush PushStack is empty，registerPush error! please retry...");
            return;
        }
        PushManager3.getInstance().start(push.getContext(), push.stacks[0], push.pushProcessor, push.stacks[1]);
    }

    public static void resume() {
        PushManager3.getInstance().resume();
    }

    public static void startMessageHandleService(Context context, @Nullable Intent intent) {
        // The intent must not be null, since setComponent is called on it; its component is set to
        // this class before it is queued under JOB_ID.
        intent.setComponent(new ComponentName(context, IPushMessageHandleService.class));
        enqueueWork(context, IPushMessageHandleService.class, JOB_ID, intent);
    }

    private void startPush() {
        registerPush();
    }

    private void stopPush() {
        unregisterPush();
    }

    public static void unalias(String alias) {
        PushManager3.getInstance().unalias(alias);
    }

    /**
     * 当前资讯推送模块注销
     */
    public static void unregisterPush() {
        PushManager3.getInstance().stop();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        iPush = IPush.getInstance();
        Timber.d("onStartCommand");

        if (PushIntents.isPostRegister(intent)) {
            Timber.d("isPostRegister or unregister");
            postRegister(intent);
        }
        if (PushIntents.isPostReceived(intent)) {
            Timber.d("isPostReceived");
            postReceived(intent);
        }
        if (PushIntents.isPostRead(intent)) {
            Timber.d("isPostRead");
            postRead(intent);
        }
        if (PushIntents.isPushStart(intent)) {
            Timber.d("isStartPush");
            // init runs first so registerPush sees freshly built stacks and processor.
            iPush.init(this);
            startPush();
        }

        if (PushIntents.isPushStop(intent)) {
            Timber.d("isStopPush");
            stopPush();
        }

        if (PushIntents.isPushRestart(intent)) {
            Timber.d("isRestartPush");
            iPush.init(this);
            restartPush(intent);
        }

        if (PushIntents.isHeartbeat(intent)) {
            Timber.d("onStartCommand isHeartBeat...");
            iPush.init(this);
            startPush();
        }

        if (PushIntents.isMethodReceiverFlag(intent)) {
            Timber.d("onStartCommand isFromReceiver...");
            Timber.d("onStartCommand completeWakefulIntent...");
            // Runs after all other branches and releases the wake lock that IPushMethodReceiver
            // took with startWakefulService.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void restartPush(Intent intent) {
        //待留
    }
}
