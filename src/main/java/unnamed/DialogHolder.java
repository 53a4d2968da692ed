/*
 * Wraps a two-button dialog built by DialogFactory around a caller-supplied content view, with an
 * empty title and cancel and ok labels taken from string resources. Setters reach the buttons by
 * looking up cancel_btn, ok_btn and vline1 inside the dialog, so they depend on its layout holding
 * those ids.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.evtanix.biometric.R;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;

public class DialogHolder {
    /**
     * Public and also returned by getDialog, so callers may act on the same instance directly.
     */
    public HexinDialog dialog;

    public DialogHolder(Context context, View contentview) {
        String title = "";
        dialog = DialogFactory.createSwitchableViewDialog(context, title, contentview, context.getString(R.string.button_cancel), context.getString(R.string.button_ok), false);
    }

    /**
     * The int is a string resource id passed to setText, not a literal value to display.
     */
    public void setCancelText(int resId) {
        ((TextView) dialog.findViewById(R.id.cancel_btn)).setText(resId);
    }

    public void setOkText(int resId) {
        ((TextView) dialog.findViewById(R.id.ok_btn)).setText(resId);
    }

    public void show() {
        dialog.show();
    }

    public void setCancelListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(listener);
    }

    /**
     * GONE rather than INVISIBLE, and vline1 is hidden along with the button, so no separator is
     * left beside the ok button.
     */
    public void setCancelVisible(boolean visible) {
        int vi = visible ? View.VISIBLE : View.GONE;
        dialog.findViewById(R.id.cancel_btn).setVisibility(vi);
        dialog.findViewById(R.id.vline1).setVisibility(vi);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void setCancelable(boolean state) {
        dialog.setCancelable(state);
    }

    public void setOkListener(View.OnClickListener listener) {
        dialog.findViewById(R.id.ok_btn).setOnClickListener(listener);
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public HexinDialog getDialog() {
        return dialog;
    }
}
