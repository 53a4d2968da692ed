/*
 * Dialog that takes part in a queue through ManagedDialogContract, and shows at once only when its
 * bound page is the current page or it has no bound page (-1). show() compares MiddlewareProxy's
 * current page id with attachFrameid. On a mismatch it either queues itself or, when isLockPageId
 * is set, asks the queue to show its next entry; otherwise it displays through hexinShow. The
 * queue reads the priority and the bound page through getProperty and getParentPageId.
 */
package com.evtanix.android.weituo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ManagedDialogContract;

/**
 * <pre>
 * 类描述：
 *      参与DialogFactory2排队逻辑的Dialog类，除了提供默认构造函数，新增的方法包括:
 *      public void show();
 *      public void setDialogPriority(int priority);
 *      public void setLockPageId(boolean isCurrent);
 * </pre>
 */
public class SequenceManagedDialog extends HexinDialog implements
        ManagedDialogContract.ManagedDialog {

	/**
	 * 弹窗优先级
	 */
	public int dialogPriority = 0;

	/**
	 * 弹框显示的对应成功后的页面
	 */
	public int attachFrameid = -1;

	/**
	 * 是否显示弹窗,在对应页面,不锁定页面
	 */
	public boolean isLockPageId = false;

	public SequenceManagedDialog(Context context, int theme) {
		super(context, theme);
	}

	public SequenceManagedDialog(Context context) {
		super(context);
	}

	public SequenceManagedDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	public void show() {
		// 看是否需要锁定pageid，如果锁定pageid，那么需要根据配置弹出
		if (MiddlewareProxy.getCurrentPageId() != getParentPageId()
				&& -1 != getParentPageId()) {
			// An unlocked dialog waits in the queue. A locked one is not queued at all and only
			// triggers showNext.
			if (!isLockPageId()) {
				ManagedDialogContract.getInstance().enqueue(this);
			} else {

				ManagedDialogContract.getInstance().showNext();
			}
		} else {
			hexinShow();
		}
	}

	/**
	 * Shows only when the context, or the base of a themed wrapper, is an Activity that is not
	 * finishing. Any other context leaves the dialog hidden.
	 */
	private void hexinShow() {
		if (getContext() instanceof ContextThemeWrapper) {
			Context base = ((ContextThemeWrapper) getContext())
					.getBaseContext();
			if (base instanceof Activity
					&& !((Activity) base).isFinishing()) {
				super.show();
			}
		} else if (getContext() instanceof Activity
				&& !((Activity) getContext()).isFinishing()) {
			super.show();
		}
	}

	@Override
	public int getProperty() {
		return dialogPriority;
	}

	/**
	 * 设置弹窗优先级
	 * 
	 * @param priority
	 */
	public void setDialogPriority(int priority) {
		dialogPriority = priority;
	}

	@Override
	public int getParentPageId() {
		return attachFrameid;
	}

	/**
	 * 设置绑定的页面id
	 * 
	 * @param frameid
	 */
	public void setAttachFrameid(int frameid) {
		attachFrameid = frameid;
	}

	/**
	 * 是否需要锁定pageid
	 * 
	 * @param isCurrent
	 */
	public void setLockPageId(boolean isCurrent) {
		isLockPageId = isCurrent;
	}

	public boolean isLockPageId() {
		return isLockPageId;
	}
}
