package unnamed;

import android.view.View;

import com.evtanix.android.component.CurveUnit;
import com.evtanix.android.view.CurveScale;

/**
 * 没有刻度模型时隐藏单元的价格刻度(在当前布局之后)
 */
public class ScaleHideTask implements Runnable {

	private final CurveUnit unit;

	public ScaleHideTask(CurveUnit unit) {
		this.unit = unit;
	}

	@Override
	public void run() {
		CurveScale scale = CurveUnit.scaleOf(unit);
		if (scale != null) {
			scale.setVisibility(View.INVISIBLE);
		}
	}
}
