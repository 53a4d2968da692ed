/*
 * Holds one saved login record in two forms: named fields for the branch, account type, account,
 * communication password and the two save flags, plus a values array addressed by numeric keys.
 * setValue and getValue only touch the array, never the named fields.
 */
package unnamed;

public class AccountRecord {
	/**
	 * Slot i of values belongs to KEYS[i]; for example key 2171 sits at index 3 and 2170 at index
	 * 4, matching the switch cases below.
	 */
	public static final int[] KEYS = new int[] { 2168, 2169, 2167, 2171,
			2170, 2176, 2172, 2106, 2213 };
	public String[] values = null;

	/**
	 * 交易登录页保存的登录记录：营业部、账号类型、账号、通讯密码，以及是否保存账号、是否保存通讯密码
	 */
	public String yybName;
	public String accountType;
	public String account;
	public boolean saveAccount;
	public String comPassword;
	public boolean saveComPassword;

	public AccountRecord() {
		this.values = new String[KEYS.length];
	}

	/**
	 * Any key not listed in KEYS is silently ignored.
	 */
	public void setValue(int key, String value) {
		switch (key) {
		case 2168:
			this.values[0] = value;
			break;
		case 2169:
			this.values[1] = value;
			break;
		case 2167:
			this.values[2] = value;
			break;
		case 2170:
			this.values[4] = value;
			break;
		case 2171:
			this.values[3] = value;
			break;
		case 2176:
			this.values[5] = value;
			break;
		case 2172:
			this.values[6] = value;
			break;
		case 2106:
			this.values[7] = value;
			break;
		case 2213:
			this.values[8] = value;
		}
	}

	/**
	 * Returns null for a key not listed in KEYS, or for a listed key that was never set.
	 */
	public String getValue(int key) {
		String value = null;
		switch (key) {
		case 2168:
			value = this.values[0];
			break;
		case 2169:
			value = this.values[1];
			break;
		case 2167:
			value = this.values[2];
			break;
		case 2170:
			value = this.values[4];
			break;
		case 2171:
			value = this.values[3];
			break;
		case 2176:
			value = this.values[5];
			break;
		case 2172:
			value = this.values[6];
			break;
		case 2106:
			value = this.values[7];
			break;
		case 2213:
			value = this.values[8];
		}
		return value;
	}
}
