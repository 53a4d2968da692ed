package unnamed;

/**
 * 收费技术指标的校验：收费指标只有在服务器答复用户已购买时才放开，否则一律过滤
 */
public class PremiumTechChecker {

	/**
	 * @return 该股票上用户可用的收费指标；null 表示一个也没有(全部过滤)
	 */
	public int[] getAllowedTechs(String stockCode, int exchangeId) {
		// 没有任何答复告诉本地哪些收费指标已购买，所以不放开任何一个
		return null;
	}

	public boolean isPremiumTech(int techId) {
		return CurveUtils.isPretreatTech(techId);
	}
}
