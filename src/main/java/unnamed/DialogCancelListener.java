/*
 * Single-method callback; onCancel receives the DialogPlus dialog concerned.
 */
package unnamed;

import com.evtanix.android.component.dialogplus.DialogPlus;

/**
 *dialog关闭监听
 */
public interface DialogCancelListener {
	void onCancel(DialogPlus dialog);
}
