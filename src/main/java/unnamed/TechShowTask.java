package unnamed;

import android.view.View;

import com.evtanix.android.component.CurveGraph;
import com.evtanix.android.component.CurveUnit;

/**
 * 指标恢复可用时重新显示单元的图形
 */
public class TechShowTask implements Runnable {

	private final CurveUnit unit;

	public TechShowTask(CurveUnit unit) {
		this.unit = unit;
	}

	@Override
	public void run() {
		CurveGraph graph = CurveUnit.curveGraphOf(unit);
		if (graph != null) {
			graph.setVisibility(View.VISIBLE);
		}
	}
}
