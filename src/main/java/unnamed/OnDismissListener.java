/*
 * Single callback that receives the dismissed DialogPlus instance as its argument.
 */
package unnamed;

import com.evtanix.android.component.dialogplus.DialogPlus;

/**
 * DialogPlus 消失时的回调
 */
public interface OnDismissListener {

    void onDismiss(DialogPlus dialog);
}
