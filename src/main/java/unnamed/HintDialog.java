/*
 * Builds its layout in code: a vertical root holds the caller's view at full width, then a row
 * with cancel and ok buttons that share the width equally. Both buttons start with a listener that
 * only dismisses. The listener setters replace it, so a custom listener must call dismiss itself
 * if the dialog should close.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 提示对话框：上方是给定的内容视图，下方是“取消/确定”两个按钮，点击按钮的处理由调用方设置
 */
public class HintDialog extends Dialog {

    public final View contentView;
    public final Button negativeButton;
    public final Button positiveButton;

    public HintDialog(Context context, View contentView) {
        super(context);
        // Must run before setContentView at the end of the constructor, because Android rejects
        // window features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.contentView = contentView;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        negativeButton.setText(android.R.string.cancel);
        positiveButton = new Button(context);
        positiveButton.setText(android.R.string.ok);
        // Zero width with weight 1 gives each visible button an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, params);
        // A copy of params is used so the two buttons do not share one LayoutParams object.
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(params));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 未设置处理时，按钮只关闭对话框
        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        negativeButton.setOnClickListener(dismissListener);
        positiveButton.setOnClickListener(dismissListener);
        setContentView(root);
    }

    public void setPositiveButtonText(int textId) {
        positiveButton.setText(textId);
    }

    public void setNegativeButtonText(int textId) {
        negativeButton.setText(textId);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the cancel button, still weighted 1, fills the whole row
     * when ok is hidden.
     */
    public void setPositiveButtonVisible(boolean visible) {
        positiveButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
