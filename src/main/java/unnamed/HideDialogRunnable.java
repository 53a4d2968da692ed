package unnamed;

import android.app.ProgressDialog;

/**
 * 在主线程关掉页面的加载框
 */
public class HideDialogRunnable implements Runnable {

    private final ProgressDialog dialog;

    public HideDialogRunnable(Object page, ProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
