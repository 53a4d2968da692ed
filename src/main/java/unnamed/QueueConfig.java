package unnamed;

/**
 * 曲线页的单元排布：有几个单元，哪些单元是可轮换指标的队列单元
 */
public class QueueConfig {

	protected int unitCount;

	protected boolean[] queueUnits = new boolean[0];

	public int getUnitCount() {
		return unitCount;
	}

	public boolean isQueueUnit(int index) {
		return index >= 0 && index < queueUnits.length && queueUnits[index];
	}
}
