package unnamed;

import com.evtanix.android.component.CurveCtrl;

/**
 * 页面到前台后(界面线程上)请求当前股票的曲线数据
 */
public class ForegroundRunnable implements Runnable {

	private final CurveCtrl ctrl;

	public ForegroundRunnable(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		ctrl.request();
	}
}
