/*
 * Mutable holder for an account-opening entry: account fields, a token, a phone and remark, and a
 * jump target made of openType plus scheme, URL, download, package and class fields. Every string
 * field starts as an empty string rather than null. extras keeps further string pairs.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 开户信息
 */
public class OpenAccountInfo {
	
	public static final String VALUE_1 = "1";
	public static final String VALUE_2 = "2";
	public static final String VALUE_3 = "3";
	public static final String VALUE_4 = "4";
	public static final String VALUE_5 = "5";
	
	public String accountNo = "";
	public String accountName = "";
	public String exchangeCode = "";
	/**
	 * Hashtable rejects null keys and values, so putExtra with either one throws
	 * NullPointerException, and getExtra returns null for a missing key.
	 */
	public Hashtable<String, String> extras = new Hashtable<String, String>();
	public String token = "";
    public String phone = "";
    public String remark = "";
	/**
	 * 开户跳转方式（VALUE_1..VALUE_5：客户端、SDK、网页、浏览器、插件）及其参数
	 */
	public String openType = "";
	public String scheme = "";
	public String openUrl = "";
	public String downloadUrl = "";
	public String packageName = "";
	public String className = "";

	/**
	 * setJumpType, setSchemeUrl, setWebUrl and setAppUrl write openType, scheme, openUrl and
	 * downloadUrl respectively, so these setters are named differently from their getters.
	 */
	public void setJumpType(String openType) {
		this.openType = openType;
	}

	public String getOpenType() {
		return openType;
	}

	public void setSchemeUrl(String scheme) {
		this.scheme = scheme;
	}

	public String getScheme() {
		return scheme;
	}

	public void setWebUrl(String openUrl) {
		this.openUrl = openUrl;
	}

	public String getOpenUrl() {
		return openUrl;
	}

	public void setAppUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}
	
	public void putExtra(String key, String value){
        extras.put(key, value);
    }
	
	public String getRemark() {
		return remark;
	}

	public String getToken(){
		return token;
	}

	public String getExchangeCode(){
		return exchangeCode;
	}

	public String getAccountNo(){
		return accountNo;
	}

	public String getAccountName(){
		return accountName;
	}
	

	public String getPhone() {
		return phone;
	}
	
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public void setToken(String token){
		this.token = token;
	}

	public void setExchangeCode(String exchangeCode){
		this.exchangeCode = exchangeCode;
	}

	public void setAccountNo(String accountNo){
		this.accountNo = accountNo;
	}
	
	public void setAccountName(String accountName){
		this.accountName = accountName;
	}
	
	public void setPhone(String phone){
		this.phone = phone;
	}
	
    public String getExtra(String key){
        return extras.get(key);
    }
	
    /**
     * Returns the live table, not a copy, so changes made by callers show up in later getExtra
     * calls.
     */
    public Hashtable<String, String> getExtras() {
        return extras;
    }
}
