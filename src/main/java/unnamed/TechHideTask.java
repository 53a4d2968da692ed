package unnamed;

import android.view.View;

import com.evtanix.android.component.CurveGraph;
import com.evtanix.android.component.CurveUnit;

/**
 * 指标被过滤(或没有模型)时隐藏单元的图形、光标和浮窗
 */
public class TechHideTask implements Runnable {

	private final CurveUnit unit;

	public TechHideTask(CurveUnit unit) {
		this.unit = unit;
	}

	@Override
	public void run() {
		CurveGraph graph = CurveUnit.curveGraphOf(unit);
		if (graph != null) {
			graph.setVisibility(View.INVISIBLE);
		}
		unit.hiddenCursor();
	}
}
