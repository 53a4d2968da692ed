package unnamed;

import com.evtanix.android.component.CurveCtrl;

/**
 * 页面被重新激活、清空之后(界面线程上)重新请求曲线数据
 */
public class ActivityRunnable implements Runnable {

	private final CurveCtrl ctrl;

	public ActivityRunnable(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		ctrl.request();
	}
}
