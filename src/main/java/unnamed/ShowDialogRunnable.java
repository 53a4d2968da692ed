package unnamed;

import android.app.ProgressDialog;

/**
 * 在主线程显示页面的加载框
 */
public class ShowDialogRunnable implements Runnable {

    private final ProgressDialog dialog;

    public ShowDialogRunnable(Object page, ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
