/*
 * Static helpers for the tagging UI. The float button and the top cover bar are added straight to
 * the activity's decor view and tracked by weak references, so the static fields keep no activity
 * alive; closeFloatButton removes both. The other helpers show a toast, the point edit dialog and
 * a password prompt.
 */
package com.wbtech.ums.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wbtech.ums.activity.PointIndexActivity;

import java.lang.ref.WeakReference;

/**
 * 圈选工具的界面组件：悬浮按钮、圈选遮罩、提示与对话框
 */
public class ComponentHelper {
    /**
     * Weak references: once the view is collected, get returns null and the view counts as not
     * shown.
     */
    private static WeakReference<View> sFloatButton;
    private static WeakReference<View> sFloatCover;

    /**
     * @return 悬浮按钮是否正在显示
     */
    public static boolean isShowFloatBall() {
        View button = sFloatButton == null ? null : sFloatButton.get();
        // The button must also still be attached, so one that was removed but not yet collected
        // counts as not shown.
        return button != null && button.getParent() != null;
    }

    /**
     * 在界面右侧加一个悬浮按钮，点击回到圈选首页
     *
     * @return 是否已显示
     */
    public static boolean showFloatButton(final Activity activity) {
        // Clears any earlier button and the cover first, so only one button exists at a time.
        closeFloatButton();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView button = new TextView(activity);
        button.setText("埋点");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        // 0xCC alpha gives a partly see-through blue.
        button.setBackgroundColor(0xCC1E88E5);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, PointIndexActivity.class));
            }
        });
        // 48 dp in pixels, e.g. density 3.0 gives a 144 px square.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // The decor view is a FrameLayout, so FrameLayout params pin the button to the right edge,
        // centred vertically, on top of the content.
        decor.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.CENTER_VERTICAL));
        sFloatButton = new WeakReference<View>(button);
        // Returns true on every call.
        return true;
    }

    public static void closeFloatButton() {
        removeView(sFloatButton);
        removeView(sFloatCover);
        // Clearing the fields after removal makes isShowFloatBall report false.
        sFloatButton = null;
        sFloatCover = null;
    }

    private static void removeView(WeakReference<View> ref) {
        View view = ref == null ? null : ref.get();
        // Only a view still attached to a ViewGroup parent is detached; null references, collected
        // views and detached views are skipped.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 圈选状态下在界面顶部加一条提示
     */
    public static void initFloatCover(Activity activity) {
        // Replaces only an earlier cover; the float button is left in place.
        removeView(sFloatCover);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView cover = new TextView(activity);
        cover.setText("圈选模式：点击控件添加埋点");
        cover.setTextColor(Color.WHITE);
        cover.setGravity(Gravity.CENTER);
        cover.setBackgroundColor(0x99000000);
        // Full width, as tall as its text, at the top, added after the content so it draws over
        // it.
        decor.addView(cover, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        sFloatCover = new WeakReference<View>(cover);
    }

    public static void showTips(View view, String tips) {
        Toast.makeText(view.getContext(), tips, Toast.LENGTH_SHORT).show();
    }

    /**
     * 打开控件的埋点编辑框
     */
    public static void showEditPointDialog(View view, String localViewId) {
        // PointEditDialog needs an Activity, so a view whose context is not an Activity gets no
        // dialog.
        if (view.getContext() instanceof Activity) {
            new PointEditDialog((Activity) view.getContext(), view, localViewId).show();
        }
    }

    /**
     * 输入口令后回调 onSure
     */
    public static void showAuthDialog(Activity activity, final OnAuthDialogClickListener listener) {
        final EditText input = new EditText(activity);
        // The password variation masks what is typed.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(activity)
                .setTitle("请输入口令")
                .setView(input)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read when "确定" is pressed and may be empty; "取消" closes
                        // without calling the listener.
                        listener.onSure(input.getText().toString());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public interface OnAuthDialogClickListener {
        void onSure(String password);
    }
}
