package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.CurveGraph;

/**
 * 曲线图的长按：按下一秒后(消息 2)进入拖动状态，此后的移动报告光标位置
 */
public class LongPressHandler extends Handler {

	private final CurveGraph graph;

	public LongPressHandler(CurveGraph graph) {
		super(Looper.getMainLooper());
		this.graph = graph;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			CurveGraph.setDragging(graph, true);
		}
	}
}
