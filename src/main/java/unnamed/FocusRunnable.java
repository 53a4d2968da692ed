/*
 * A runnable that either requests focus on its view or sets the view's visibility when run,
 * depending on which constructor built it; a null view makes run do nothing.
 */
package unnamed;

import android.view.View;

/**
 * 投递到界面线程执行：让输入框取得焦点，或修改视图的可见性
 */
public class FocusRunnable implements Runnable {

    private final View view;
    /**
     * True only when built with a visibility, and it decides between setVisibility and
     * requestFocus in run.
     */
    private final boolean changeVisibility;
    private final int visibility;

    /**
     * @param owner 投递这个任务的页面
     * @param view  要取得焦点的视图
     */
    public FocusRunnable(Object owner, View view) {
        this.view = view;
        this.changeVisibility = false;
        // Not read by run, because changeVisibility is false for this constructor.
        this.visibility = View.VISIBLE;
    }

    /**
     * @param owner      投递这个任务的页面
     * @param view       要修改可见性的视图
     * @param visibility View.VISIBLE、View.INVISIBLE或View.GONE
     */
    public FocusRunnable(Object owner, View view, int visibility) {
        this.view = view;
        this.changeVisibility = true;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (view == null) {
            return;
        }
        if (changeVisibility) {
            view.setVisibility(visibility);
        } else {
            view.requestFocus();
        }
    }
}
