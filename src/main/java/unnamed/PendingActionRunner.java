package unnamed;

import com.evtanix.android.component.StockSDMMAndCJTJContainer;

/**
 * 付费配置到达后在界面线程上执行容器等待中的购买动作，并清掉等待标记
 */
public class PendingActionRunner implements Runnable {

	private final StockSDMMAndCJTJContainer container;

	public PendingActionRunner(StockSDMMAndCJTJContainer container) {
		this.container = container;
	}

	@Override
	public void run() {
		StockSDMMAndCJTJContainer.setPendingRequest(container, false);
		StockSDMMAndCJTJContainer.runPendingAction(container);
	}
}
