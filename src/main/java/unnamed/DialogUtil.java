/*
 * Static helpers that build and show Android alert dialogs with a title, a message and a single OK
 * button that only closes the dialog. Each helper returns without showing anything when a required
 * argument is null.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

public class DialogUtil {

    /**
     * Unlike showAlert, this returns the shown Dialog so the caller can close it later through
     * dismissDialog. It returns null on any null argument.
     */
    public static Dialog showDialog(Context context, String title, String msg) {
        if (context == null || title == null || msg == null)
            return null;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.show();
    }

    public static void showAlert(Context context, String title, String msg) {
        if (context == null || title == null || msg == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void showIconDialog(Context context, Drawable icon, String title, String msg) {
        // The icon is required as well, so a null icon means no dialog at all.
        if (context == null || title == null || msg == null || icon == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void dismissDialog(Dialog dialog) {
        // Null-tolerant, so a null result from showDialog can be passed straight in.
        if (dialog != null) {
            // cancel closes the dialog and also fires any cancel listener set on it.
            dialog.cancel();
        }
    }


}
