package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.evtanix.android.component.CurveCtrl;

/**
 * 点一下悬浮提示框就关闭它
 */
public class PopupTouchListener implements View.OnTouchListener {

	private final CurveCtrl ctrl;

	public PopupTouchListener(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PopupWindow popupWindow = CurveCtrl.getPopupWindow(ctrl);
		if (popupWindow != null && popupWindow.isShowing()) {
			CurveCtrl.getHandler(ctrl).sendEmptyMessage(CurveCtrl.DISMISS_POP_UP_NOTICE);
		}
		return true;
	}
}
