package unnamed;

import android.view.View;

import com.evtanix.android.component.CurveUnit;
import com.evtanix.android.view.CurveScale;

/**
 * 有了刻度模型时显示单元的价格刻度(在当前布局之后)
 */
public class ScaleShowTask implements Runnable {

	private final CurveUnit unit;

	public ScaleShowTask(CurveUnit unit) {
		this.unit = unit;
	}

	@Override
	public void run() {
		CurveScale scale = CurveUnit.scaleOf(unit);
		if (scale != null) {
			scale.setVisibility(View.VISIBLE);
		}
	}
}
