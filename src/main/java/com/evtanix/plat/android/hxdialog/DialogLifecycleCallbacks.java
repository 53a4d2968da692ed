/*
 * Keeps a DialogBuilder's current task in step with its dialogs. DialogTask calls these methods
 * from show, dismiss and cancel, and they record or clear the current task and ask the builder for
 * the next dialog.
 */
package com.evtanix.plat.android.hxdialog;

import com.evtanix.plat.android.hxdialog.base.DismissTag;

import java.lang.ref.WeakReference;

import unnamed.DialogBuilder;
import unnamed.DialogStateListener;

/**
 * 弹框队列对弹框状态的处理：当前弹框消失或取消后，清掉当前弹框，并按消失方式决定是否显示下一个
 */
public class DialogLifecycleCallbacks implements DialogStateListener {

    /**
     * The reference is weak, so these callbacks do not keep the builder alive; once the builder is
     * collected, every method returns without effect.
     */
    public final WeakReference<DialogBuilder> mBuilderRef;

    public DialogLifecycleCallbacks(DialogBuilder builder) {
        mBuilderRef = new WeakReference<>(builder);
    }

    @Override
    public void onDialogShow(DialogTask dialogTask) {
        DialogBuilder builder = mBuilderRef.get();
        if (builder != null && builder.getCurrentTask() == null) {
            builder.setCurrentTask(dialogTask);
        }
    }

    @Override
    public void onDialogDismiss(DialogTask dialogTask, DismissTag way) {
        DialogBuilder builder = mBuilderRef.get();
        if (builder == null) {
            return;
        }
        if (builder.getCurrentTask() == dialogTask) {
            builder.setCurrentTask(null);
        }
        // PAUSE leaves the queue stopped even after the current task is cleared.
        if (way != DismissTag.PAUSE) {
            builder.showNextIfIdle();
        }
    }

    @Override
    public void onDialogCancel(DialogTask dialogTask) {
        DialogBuilder builder = mBuilderRef.get();
        if (builder == null) {
            return;
        }
        // Unlike dismiss, cancel moves the queue on only when the cancelled task was the current
        // one.
        if (builder.getCurrentTask() == dialogTask) {
            builder.setCurrentTask(null);
            builder.showNextIfIdle();
        }
    }
}
