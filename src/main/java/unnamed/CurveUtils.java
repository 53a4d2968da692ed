package unnamed;

/**
 * 曲线的周期和指标分类
 */
public class CurveUtils {

	/** 需要服务器预处理的指标(请求时带 tech=...)，都是收费指标 */
	private static final int[] PRETREAT_TECHS = { 7030, 7031, 7032, 7130, 7131, 7132, 7133, 7134, 7135 };

	/**
	 * 复权只对日线及以上周期有意义：日 5、周 6、月 7、年 9
	 */
	public static boolean isFuquanPeriod(int period) {
		return period == 5 || period == 6 || period == 7 || period == 9;
	}

	public static boolean isPretreatTech(int techType) {
		for (int id : PRETREAT_TECHS) {
			if (id == techType) {
				return true;
			}
		}
		return false;
	}
}
