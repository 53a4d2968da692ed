/*
 * Main-thread queue that shows one dialog at a time. enqueue shows a dialog at once when the queue
 * is empty and nothing is showing; otherwise it inserts the dialog so the queue stays in
 * descending getProperty order. The showing flag marks a dialog on screen. showNext clears that
 * flag, then takes the queue head and shows it, so a queued dialog appears only after showNext is
 * called. getInstance hands out the shared instance only on the main thread, and the LinkedList
 * has no locking.
 */
package unnamed;

import android.os.Looper;

import java.util.LinkedList;

public class ManagedDialogContract {

    public final static int PRIORITY_HIGH = 0;
    public final static int PRIORITY_NORMAL = 1;
    public final static int PRIORITY_LOW = 2;

    public interface ManagedDialog {
        void show();

        int getParentPageId();//所属页面

        int getProperty();//弹框属性, property大的弹框优先显示
    }

    public static final ManagedDialogContract getInstance() {
        // Any other thread gets a RuntimeException instead of the instance.
        if (Looper.myLooper() != Looper.getMainLooper())
            throw new RuntimeException("弹窗管理必须在主线程中");

        return ManagedDialogContract.InstanceHolder.get();
    }

    public static class InstanceHolder {
        //饿汉模式
        public static final ManagedDialogContract instance = new ManagedDialogContract();

        static public ManagedDialogContract get() {
            return instance;
        }
    }

    public volatile boolean showing;
    public LinkedList<ManagedDialog> queue = new LinkedList<>();

    public void enqueue(ManagedDialog dialog) {
        if (queue == null)
            queue = new LinkedList<>();
        if (queue.size() == 0 && !showing) { //当前没有弹框
            setShowing();
            dialog.show();
        } else if (queue.size() == 0) {
            queue.add(0, dialog);
            if (!showing) {
                showNext();
            }
        } else {
            for (int i = 0; i < queue.size(); i++) {
                // The dialog goes before the first entry with a strictly lower property, so equal
                // properties keep arrival order; e.g. with properties [3,1], a new 2 is inserted
                // at index 1 giving [3,2,1], while a new 1 reaches the last index and is appended
                // giving [3,1,1].
                if (dialog.getProperty() > queue.get(i).getProperty()) {
                    queue.add(i, dialog);
                    break;
                }
                if (i == queue.size() - 1) {
                    queue.add(dialog);
                    break;
                }
            }
            if (!showing) {
                showNext();
            }
        }
    }

    public void showNext() {
        // The flag is cleared first so that, with an empty queue, the manager returns to idle and
        // the next enqueue shows immediately.
        clearShowing();
        if (queue == null || queue.size() == 0)
            return;
        final ManagedDialog dialog = queue.remove(0);
        setShowing();

        dialog.show();
    }

    public void setShowing() {
        showing = true;
    }

    public void clearShowing() {
        showing = false;
    }
}
