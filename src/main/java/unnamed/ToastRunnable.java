package unnamed;

import android.view.View;
import android.widget.Toast;

/**
 * 在主线程给页面弹一条提示
 */
public class ToastRunnable implements Runnable {

    private final View page;
    private final String message;

    public ToastRunnable(View page, String message) {
        this.page = page;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(page.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
