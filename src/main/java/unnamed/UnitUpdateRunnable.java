package unnamed;

import com.evtanix.android.component.CurveCtrl;
import com.evtanix.android.component.CurveUnit;

import java.util.List;
import java.util.Set;

/**
 * 队列单元当前的指标已不在模型中(或被过滤)时，在界面线程上把它切到第一个可用的指标
 */
public class UnitUpdateRunnable implements Runnable {

	private final CurveCtrl ctrl;

	private final CurveUnit unit;

	public UnitUpdateRunnable(CurveCtrl ctrl, CurveUnit unit) {
		this.ctrl = ctrl;
		this.unit = unit;
	}

	@Override
	public void run() {
		List models = CurveCtrl.getQueueEqModels(ctrl);
		if (models == null || models.isEmpty()) {
			return;
		}
		Set filter = CurveCtrl.getTechFilterSet(ctrl);
		UnitModel next = null;
		for (Object o : models) {
			UnitModel m = (UnitModel) o;
			if (filter == null || !filter.contains(m.getTechType())) {
				next = m;
				break;
			}
		}
		if (next == null) {
			next = (UnitModel) models.get(0);
		}
		CurveCtrl.setQueueTechType(ctrl, next.getTechType());
		unit.setEqModel(next);
	}
}
