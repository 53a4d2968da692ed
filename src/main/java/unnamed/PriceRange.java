package unnamed;

/**
 * 一组曲线在可见区间内的取值范围：上界、中轴(如昨收)和下界
 */
public class PriceRange {

	private double max = -Integer.MAX_VALUE;

	private double min = Integer.MAX_VALUE;

	private double center;

	public PriceRange() {
	}

	public PriceRange(double max, double center, double min) {
		this.max = max;
		this.center = center;
		this.min = min;
	}

	/** 上界 */
	public double getMax() {
		return max;
	}

	/** 下界 */
	public double getMin() {
		return min;
	}

	/** 中轴 */
	public double getCenter() {
		return center;
	}
}
