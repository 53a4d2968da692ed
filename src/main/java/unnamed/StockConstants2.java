/*
 * Shared string, int and double constants: region and currency codes, type numbers 1 to 4, rates,
 * URL query fragments and two single-character texts.
 */
package unnamed;

public class StockConstants2 {
	public static final String cn0yCode = "CN0Y";

	public static final String regionUs = "US";

	public static final String regionHongKong = "HK";

	public static final String regionOther = "OTHER";

	public static final int code4006 = 4006;
	
	public static final String stockTypeKey = "StockType";

	public static final String stockTypeFuture = "FUT";

	public static final int typeOne = 1;

	public static final int typeTwo = 2;

	public static final int typeThree = 3;

	public static final int typeFour = 4;

	public static final int limit100 = 100;

	public static final String currencyUsd = "USD";

	public static final String currencyHkd = "HKD";

	/**
	 * Rates are doubles, so 0.1, 0.01 and 0.001 are not exact in binary and == comparisons can
	 * fail.
	 */
	public static final double rateEight = 0.08;

	public static final double rateTen = 0.1;

	public static final double rateOne = 0.01;

	public static final double rateThousandth = 0.001;

	/**
	 * Each fragment starts with &, so it is appended to a URL that already has a query string.
	 */
	public static final String usaAppParam = "&app=usa";

	public static final String hongKongAppParam = "&app=hongkong";

	public static final String tradeTypeKey = "jylx";
	
	public static final String yesText = "可";
	
	public static final String noText = "否";
	
	public static final int code2943 = 2943;
}
