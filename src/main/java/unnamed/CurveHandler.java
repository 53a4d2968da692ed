package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.CurveCtrl;

/**
 * 曲线控件的界面线程消息：显示和关闭悬浮提示框
 */
public class CurveHandler extends Handler {

	private final CurveCtrl ctrl;

	public CurveHandler(CurveCtrl ctrl) {
		super(Looper.getMainLooper());
		this.ctrl = ctrl;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CurveCtrl.SHOW_POP_UP_NOTICE:
			CurveCtrl.showPopup(ctrl);
			break;
		case CurveCtrl.DISMISS_POP_UP_NOTICE:
			CurveCtrl.dismissPopup(ctrl);
			break;
		default:
			break;
		}
	}
}
