package unnamed;

import com.evtanix.android.component.CurveCtrl;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 曲线页到前台一秒后显示一次悬浮提示框(在定时器线程上，经界面线程的 Handler 显示)
 */
public class PopupNoticeTask extends TimerTask {

	private final CurveCtrl ctrl;

	public PopupNoticeTask(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		if (!CurveCtrl.isNoticeShown(ctrl)) {
			CurveCtrl.setNoticeShown(ctrl, true);
			CurveCtrl.getHandler(ctrl).sendEmptyMessage(CurveCtrl.SHOW_POP_UP_NOTICE);
		}
		Timer timer = CurveCtrl.getTimer(ctrl);
		if (timer != null) {
			timer.cancel();
		}
	}
}
