package unnamed;

import com.evtanix.android.component.CurveCtrl;

/**
 * 用户名变了(登录切换)，按新用户重新请求曲线数据，收费指标随之重新判断
 */
public class NameChangedRunnable implements Runnable {

	private final CurveCtrl ctrl;

	public NameChangedRunnable(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		ctrl.request();
	}
}
