package unnamed;

import com.evtanix.android.component.CurveCtrl;

/**
 * 会话号变了，按新会话重新请求曲线数据
 */
public class SidChangedRunnable implements Runnable {

	private final CurveCtrl ctrl;

	public SidChangedRunnable(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		ctrl.request();
	}
}
