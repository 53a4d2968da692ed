/*
 * Callback invoked with the task and its dialog when that dialog is shown.
 */
package unnamed;

import android.app.Dialog;

import com.evtanix.plat.android.hxdialog.DialogTask;

public interface OnShowListener {

	/**
	 * 当dialog显示的监听
	 */
	public void onShow(DialogTask dialogTask, Dialog dialog);
}
