/*
 * Mutable holder for one cash-flow product row, with public fields plus getters and setters; rate,
 * period and minimum amount keep the raw table text.
 */
package unnamed;

//现金流
public class CashProduct {
	/**
	 * Fields are public, so callers can read and write them directly as well as through the
	 * accessors, and the setters add no checks.
	 */
	public String value;
	public String name;
	public String code;
	public String type;
	public String market;
	public boolean selected;

	public String getValue() {
		return this.value;
	}

	public String getName() {
		return this.name;
	}

	public String getCode() {
		return this.code;
	}

	public String getType() {
		return this.type;
	}

	public String getMarket() {
		return this.market;
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * 收益率、期限、起购金额，按表格原文保存
	 */
	public String rate;
	public String period;
	public String minAmount;

	/**
	 * Rate, period and minimum amount have setters but no getters here, so readers take the public
	 * fields directly.
	 */
	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public void setMinAmount(String minAmount) {
		this.minAmount = minAmount;
	}
}
