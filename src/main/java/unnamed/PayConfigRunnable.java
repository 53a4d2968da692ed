package unnamed;

import com.evtanix.android.component.CurveCtrl;

/**
 * 付费配置到达后(界面线程上)按配置的付费方式发出购买请求
 */
public class PayConfigRunnable implements Runnable {

	private final CurveCtrl ctrl;

	public PayConfigRunnable(CurveCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	public void run() {
		CurveCtrl.sendPayRequest(ctrl);
	}
}
