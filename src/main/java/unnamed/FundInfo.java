package unnamed;

import com.evtanix.android.component.KFSJJjjsh;

/**
 * 基金持仓信息：名称、代码、份额、冻结数量、可用份额、市值、净值、盈亏。
 */
public class FundInfo {

	private final KFSJJjjsh owner;
	private String name;
	private String code;
	private String shareQuantity;
	private String frozenAmount;
	private String availableAmount;
	private String marketValue;
	private String price;
	private String profit;

	public FundInfo(KFSJJjjsh owner) {
		this.owner = owner;
	}

	public static String nameOf(FundInfo info) {
		return info.name;
	}

	public static String codeOf(FundInfo info) {
		return info.code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setShareQuantity(String shareQuantity) {
		this.shareQuantity = shareQuantity;
	}

	public void setFrozenAmount(String frozenAmount) {
		this.frozenAmount = frozenAmount;
	}

	public void setAvailableAmount(String availableAmount) {
		this.availableAmount = availableAmount;
	}

	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProfit(String profit) {
		this.profit = profit;
	}

	/** 基金名称 */
	public String getName() {
		return this.name;
	}

	/** 基金代码 */
	public String getCode() {
		return this.code;
	}

	/** 当前份额 */
	public String getShareQuantity() {
		return this.shareQuantity;
	}

	/** 可用份额 */
	public String getAvailableAmount() {
		return this.availableAmount;
	}

	/** 基金净值 */
	public String getPrice() {
		return this.price;
	}

	/** 市值 */
	public String getMarketValue() {
		return this.marketValue;
	}

	/** 冻结数量 */
	public String getFrozenAmount() {
		return this.frozenAmount;
	}

	/** 盈亏，正数为涨 */
	public String getProfit() {
		return this.profit;
	}
}
