/*
 * Click callback that gets both the DialogPlus dialog and the clicked View.
 */
package unnamed;

import android.view.View;

import com.evtanix.android.component.dialogplus.DialogPlus;

public interface DialogConfirmListener {
    void onClick(DialogPlus dialog, View view);
}
