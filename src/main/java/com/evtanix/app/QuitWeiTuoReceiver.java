/*
 * Reacts to screen-off and screen-on broadcasts. On screen off it starts the application's WT
 * timer and notifies the communication service with (true, false); on screen on it calls logoutWT
 * and notifies with (false, true). A broadcast is ignored when the intent or action is null or the
 * middleware has no UI manager.
 */
package com.evtanix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;

import unnamed.Logger2;

/**
 * 监听屏幕开关广播
 */
public class QuitWeiTuoReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (MiddlewareProxy.getUiManager() == null || action == null) {
            return;
        }
        if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            // The application is reached through the middleware's current activity, so an activity
            // must be set when the broadcast arrives.
            HexinApplication app = (HexinApplication)MiddlewareProxy.getActivity().getApplicationContext();
            app.startWTTimer();
            CommunicationService communicationService = CommunicationService.getCommunicationService();
            // The service may not exist yet; the timer or logout step above runs either way.
            if (communicationService != null) {
                Logger2.info("QuitWeiTuoReceiver", "QuitWeiTuoReceiver -> onReceive -> ACTION_SCREEN_OFF -> true ");
                communicationService.activityStateChangeNotify(true, false);
            }
        }
        else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            HexinApplication app = (HexinApplication)MiddlewareProxy.getActivity().getApplicationContext();
            app.logoutWT();
            CommunicationService communicationService = CommunicationService.getCommunicationService();
            if (communicationService != null) {
                Logger2.info("QuitWeiTuoReceiver", "QuitWeiTuoReceiver -> onReceive -> ACTION_SCREEN_ON -> false ");
                communicationService.activityStateChangeNotify(false, true);
            }
        }
    }
    
}
