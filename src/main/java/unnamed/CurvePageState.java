package unnamed;

/**
 * 曲线页面离开时保存的状态(复权方式、指标、缩放级别、周期)，再进入时恢复
 */
public class CurvePageState {

	private int fuquanType;

	private int techType = -1;

	private int scaleIndex;

	private int period = -1;

	private boolean saved;

	public int getFuquanType() {
		return fuquanType;
	}

	public void setFuquanType(int fuquanType) {
		this.fuquanType = fuquanType;
		saved = true;
	}

	public int getTechType() {
		return techType;
	}

	public void setTechType(int techType) {
		this.techType = techType;
		saved = true;
	}

	/** 用户在指标菜单里选中的指标 */
	public void selectTechType(int techType) {
		setTechType(techType);
	}

	public int getScaleIndex() {
		return scaleIndex;
	}

	public void setScaleIndex(int scaleIndex) {
		this.scaleIndex = scaleIndex;
		saved = true;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public boolean isSaved() {
		return saved;
	}
}
