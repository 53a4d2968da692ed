package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.android.component.CurveGraph;

/**
 * 可滚动曲线图的宽度与最后一个横坐标不一致时(消息 1)重新测量布局
 */
public class RedrawHandler extends Handler {

	private final CurveGraph graph;

	public RedrawHandler(CurveGraph graph) {
		super(Looper.getMainLooper());
		this.graph = graph;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			graph.requestLayout();
			graph.invalidate();
		}
	}
}
