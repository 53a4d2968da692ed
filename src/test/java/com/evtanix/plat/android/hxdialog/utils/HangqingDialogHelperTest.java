package com.evtanix.plat.android.hxdialog.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.hxdialog.impl.HxAnnouncementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.DialogBuilder;

@RunWith(RobolectricTestRunner.class)
public class HangqingDialogHelperTest {

    private static void idle() {
        for (int i = 0; i < 200 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Announcements showing or waiting in the main dialog queue. */
    private static int announcements(DialogBuilder queue) {
        int n = queue.getCurrentTask() != null && queue.getCurrentTask().getDialog() instanceof HxAnnouncementDialog ? 1 : 0;
        for (DialogTask t : queue.pendingTasks) if (t.getDialog() instanceof HxAnnouncementDialog) n++;
        return n;
    }

    /** An announcement that arrives while paused is queued at the next resume, and not again at later ones. */
    @Test
    public void pendingAnnouncementQueuedOnce() {
        ActivityController<Hexin> hexin = Robolectric.buildActivity(Hexin.class).setup();
        idle();
        hexin.pause();
        HangqingDialogHelper.handleAnnouncement("Notice");
        hexin.resume();
        idle();
        assertEquals(1, announcements(hexin.get().mGlobalDialogQueue));
        hexin.pause();
        hexin.resume();
        idle();
        assertEquals(1, announcements(hexin.get().mGlobalDialogQueue));
    }
}
