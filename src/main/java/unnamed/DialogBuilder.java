/*
 * Queues dialog tasks and shows them one at a time on the main thread. New tasks pass through
 * singleton filtering and possible interruption of the current dialog, are inserted into
 * pendingTasks by priority, and the head is shown whenever nothing is current. Calls from other
 * threads are re-posted to the main thread through consumers that hold the builder weakly. A
 * separate waitingTasks list is shown only on request, last in first out, pushing the current
 * dialog back to the queue head. clearAll empties everything and can permanently close the queue.
 */
package unnamed;

import android.app.Dialog;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.hxdialog.DialogLifecycleCallbacks;
import com.evtanix.plat.android.hxdialog.DialogTask;
import com.evtanix.plat.android.rxjava.RxTrigger;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;

public class DialogBuilder {

    /**
     * The dialog now shown; null means idle, which is what triggers showing the next pending task.
     */
    public DialogTask currentTask = null;
    /**
     * Once set by clearAll(true), nothing in this class resets it, so every later task is rejected
     * by canShowTask.
     */
    public boolean isClosed = false;
    /**
     * Ordered queue of tasks to show; the head is taken by showNextDialog.
     */
    public final LinkedList<DialogTask> pendingTasks = new LinkedList<>();
    /**
     * Held apart from the normal queue; only showLastWaiting takes from it, and showNextDialog
     * never does.
     */
    public final LinkedList<DialogTask> waitingTasks = new LinkedList<>();

    /**
     * Attached to each task in processTask after it is queued.
     */
    public final DialogStateListener lifecycleCallbacks = new DialogLifecycleCallbacks(this);

    /**
     * Each consumer keeps only a weak reference to this builder, so queued posts do not keep it
     * alive and are dropped once it is collected.
     */
    public final TaskConsumer taskConsumer = new TaskConsumer(this);
    public final TriggerConsumer triggerConsumer = new TriggerConsumer(this);
    public final ErrorLogConsumer errorConsumer = new ErrorLogConsumer();
    public final DismissAllConsumer dismissConsumer = new DismissAllConsumer(this);

    /**
     * 从队尾向前查找插入位置，将任务插入待显示队列
     */
    private boolean insertByPriority(DialogTask targetTask) {
        // Scanning from the tail, the task goes right after the first entry that is pinned or that
        // it does not outrank; if none qualifies it goes to the front. Example: pending [A pinned,
        // B], new task outranks B: B is skipped, A stops the scan, result [A, new, B].
        int targetIndex = 0;

        //倒序遍历待显示队列
        for (int i = pendingTasks.size() - 1; i >= 0; i--) {
            DialogTask item = pendingTasks.get(i);
            if (item.isPinned() || !targetTask.hasHigherPriorityThan(item)) {
                targetIndex = i + 1;
                break;
            }
        }

        pendingTasks.add(targetIndex, targetTask);
        return true;
    }

    /**
     * 检测弹框的可展示性
     */
    private boolean canShowTask(DialogTask newTask) {
        if (isClosed) {
            return false;
        }

        if (MiddlewareProxy.isAppExiting()) {
            return false;
        }

        // A task without content is discarded, and the queue is advanced in case nothing is
        // showing.
        if (newTask == null || newTask.content == null) {
            showNextDialog(false);
            return false;
        }

        return true;
    }

    /**
     * When the new task may interrupt and outranks the current one, the current dialog is hidden
     * and put back at the queue head; insertion by priority can then place the new task ahead of
     * it.
     */
    private DialogTask evictSameCurrent(DialogTask newTask) {
        //新弹框可打断当前弹框时，将当前弹框放回队首
        if (getCurrentTask() != null
                && newTask.canInterrupt() && newTask.hasHigherPriorityThan(getCurrentTask())) {
            restoreCurrent(false);
        }
        return newTask;
    }

    private void showTask(DialogTask targetTask) {
        setCurrentTask(targetTask);

        if (targetTask != null) {
            targetTask.show();
        }
    }

    /**
     * 处理新加入的对话框
     */
    @MainThread
    private void processTask(DialogTask newTask) {
        // Order matters: filtering and eviction run before insertion, and showing is tried only
        // after the task is queued, so it competes by priority with what is already pending.
        if (!canShowTask(newTask)) {
            return;
        }

        DialogTask targetTask = prepareTask(newTask);
        if (targetTask == null) {
            return;
        }
        insertByPriority(targetTask);
        targetTask.setLifecycleCallbacks(lifecycleCallbacks);

        //当前无弹框时尝试展示
        if (getCurrentTask() == null) {
            showNextIfIdle();
        }
    }

    /**
     * 做异常保护
     *
     */
    private DialogTask prepareTask(DialogTask newTask) {
        // Any exception while filtering or evicting is logged and the task is dropped by returning
        // null.
        try {
            newTask = filterSingleton(newTask);
            newTask = evictSameCurrent(newTask);
            return newTask;
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    @MainThread
    private void clearAll(boolean isClosed) {
        if (isClosed) {
            this.isClosed = true;
        }
        if (getCurrentTask() != null) {
            // The current task is marked inactive before hiding, then cleared, so nothing is
            // current afterwards.
            getCurrentTask().setActive(false);
            getCurrentTask().hide();
            this.setCurrentTask(null);
        }
        pendingTasks.clear();
        waitingTasks.clear();
    }

    /**
     * Requires a current task. It goes to the queue head, so it is the next one shown unless
     * something outranking it is inserted first.
     */
    private void restoreCurrent(boolean needReshow) {
        getCurrentTask().hide();
        if (needReshow) {
            getCurrentTask().setNeedReshow(true);
        }
        pendingTasks.addFirst(getCurrentTask());
        setCurrentTask(null);
    }

    /**
     * 处理单例弹框。会去把队列中已有的同类弹框剔除
     *
     * @return 处理后的任务，丢弃时为null
     */
    @MainThread
    private DialogTask filterSingleton(DialogTask newTask) {
        // 处理单例，如果队列中有该弹出框的已有实例，则移除旧实例
        if (newTask.isSingleton()) {
            // After a removal i is decremented so the element that shifted into slot i is checked
            // too.
            for (int i = 0; i < pendingTasks.size(); i++) {
                DialogTask dialogTask = pendingTasks.get(i);
                if (dialogTask.equals(newTask)) {
                    pendingTasks.remove(i--);
                }
            }

            // If an equal task is already on screen the new one is dropped and the shown one
            // stays; only queued duplicates are replaced.
            if (getCurrentTask() != null && getCurrentTask().equals(newTask)) {
                //当前弹框为单例，并有同类弹框已经显示,丢弃当前弹框
                Logger2.logMessage("DialogQueue.handleSingleTask",
                        "弹框为单例，并有同类弹框已在显示中，所以丢弃此弹框。"
                                + "type=" + getCurrentTask().getType()
                                + ",current_tag=" + getCurrentTask().getTag()
                                + ",new_tag=" + newTask.getTag());
                newTask = null;
            }
        }
        return newTask;
    }

    public DialogBuilder addTask(DialogTask newTask) {
        if (newTask != null) {
            // On the main thread the task is handled at once; otherwise it is posted and reaches
            // processTask through taskConsumer.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                processTask(newTask);
            } else {
                TriggerSource.observeOnMainThread(newTask).subscribe(taskConsumer);
            }
        }
        return this;
    }

    @MainThread
    public boolean showNextDialog(boolean flag) {
        if (getCurrentTask() != null && !flag) {
            return false;
        }

        if (getCurrentTask() != null && flag) {
            // closeCurrent leaves currentTask set; showTask below overwrites it with the polled
            // task.
            closeCurrent();
        }

        DialogTask targetTask = pendingTasks.pollFirst();

        showTask(targetTask);
        return true;
    }

    public DialogBuilder showDialog(Dialog dialog) {
        if (dialog != null) {
            addTask(new DialogTask(dialog));
        }
        return this;
    }

    public DialogBuilder observeTasks(Observable<DialogTask> observable) {
        if (observable != null) {
            // Tasks arrive on the main thread; stream errors go to errorConsumer, which only logs
            // them.
            observable.observeOn(Schedulers2.mainThread()).subscribe(taskConsumer, errorConsumer);
        }
        return this;
    }

    /**
     * Returns true whenever nothing is current, even if the queue is empty or the show is deferred
     * to the main thread.
     */
    public boolean showNextIfIdle() {
        if (getCurrentTask() != null) {
            return false;
        } else {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                showNextDialog(false);
            } else {
                TriggerSource.getEmptyTriggerObservable().subscribe(triggerConsumer);
            }
            return true;
        }
    }

    /**
     * 关闭当前弹框并清空队列
     */
    public void dismissCurrent() {
        // Clears the current task and both queues without closing the builder, so later tasks are
        // still accepted.
        postDismissAll(false);
    }

    public void postDismissAll(boolean isClosed) {
        // The clear is always posted to the main thread, even when called from it, so it runs
        // later rather than at once.
        TriggerSource.observeOnMainThread(isClosed).subscribe(dismissConsumer);
    }

    public DialogBuilder closeCurrent() {
        if (getCurrentTask() != null) {
            // Hides and dismisses but leaves currentTask set; callers clear or replace it.
            getCurrentTask().hide();
            getCurrentTask().dismiss();
        }
        return this;
    }

    public DialogTask getCurrentTask() {
        return currentTask;
    }

    public boolean hasCurrentDialog() {
        return currentTask != null;
    }

    /**
     * 看弹框队列中是否有某类型的弹框
     */
    public boolean hasType(int type) {
        // Checks the current task and pendingTasks only; waiting tasks are covered by
        // hasWaitingType.
        boolean hasType = currentTask != null && currentTask.getType() == type;
        if (!hasType) {
            for (DialogTask task : pendingTasks) {
                if (task.getType() == type) {
                    hasType = true;
                    break;
                }
            }
        }
        return hasType;
    }

    public boolean hasWaitingType(int type) {
        boolean hasType = false;
        for (DialogTask dialogTask : waitingTasks) {
            if (dialogTask.getType() == type) {
                hasType = true;
                break;
            }
        }
        return hasType;
    }

    public void addWaitingTask(DialogTask task) {
        waitingTasks.addLast(task);
    }

    public DialogBuilder clearWaiting() {
        waitingTasks.clear();
        return this;
    }

    @MainThread
    public boolean showLastWaiting() {
        // Takes the most recently added waiting task. A current dialog is hidden, flagged to
        // reshow and put back at the queue head before the waiting one is shown.
        DialogTask dialogTask = waitingTasks.pollLast();
        if (dialogTask != null) {
            if (currentTask != null) {
                restoreCurrent(true);
            }
            showTask(dialogTask);
            return true;
        } else {
            return false;
        }
    }

    public void setCurrentTask(DialogTask currentTask) {
        this.currentTask = currentTask;
    }


    public static class TaskConsumer implements ConsumerCallback<DialogTask> {
        public WeakReference<DialogBuilder> queueRef;

        public TaskConsumer(DialogBuilder queue) {
            this.queueRef = new WeakReference<>(queue);
        }

        @Override
        public void accept(DialogTask dialogTask) throws Exception {
            DialogBuilder queue = queueRef.get();
            // Tasks without a dialog, or arriving after the builder was collected, are ignored.
            if (dialogTask != null && dialogTask.getDialog() != null && queue != null) {
                enqueueTask(queue, dialogTask);
            }
        }
    }

    public static class ErrorLogConsumer implements ConsumerCallback<Throwable> {

        @Override
        public void accept(Throwable throwable) throws Exception {
            // Wraps the throwable so the logged exception keeps it as the cause.
            Logger2.logException(new Exception("对话框初始化请求失败:" + throwable.getMessage(), throwable));
        }
    }


    public static class TriggerConsumer implements ConsumerCallback<RxTrigger> {
        public WeakReference<DialogBuilder> queueRef;

        public TriggerConsumer(DialogBuilder queue) {
            this.queueRef = new WeakReference<>(queue);
        }

        @Override
        public void accept(RxTrigger rxEmptyTrigger) throws Exception {
            DialogBuilder queue = queueRef.get();
            if (queue != null) {
                queue.showNextDialog(false);
            }
        }
    }

    public static void enqueueTask(DialogBuilder dialogBuilder, DialogTask dialogTask) {
        dialogBuilder.processTask(dialogTask);
    }

    public static class DismissAllConsumer implements ConsumerCallback<Boolean> {
        public WeakReference<DialogBuilder> queueRef;

        public DismissAllConsumer(DialogBuilder queue) {
            this.queueRef = new WeakReference<>(queue);
        }

        @Override
        public void accept(Boolean aBoolean) throws Exception {
            DialogBuilder queue = queueRef.get();
            if (queue != null) {
                // The Boolean from postDismissAll decides whether clearAll also closes the queue.
                dismissAll(queue, aBoolean);
            }
        }
    }

    public static void dismissAll(DialogBuilder dialogBuilder, boolean isFinish) {
        dialogBuilder.clearAll(isFinish);
    }

    public static Object LOCK = new Object();

}
