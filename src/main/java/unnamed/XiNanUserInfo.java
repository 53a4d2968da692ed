/*
 * Carries a customer's profile and service details as raw strings, plus a user type and an expiry
 * flag. Most getters expose a field under a descriptive name rather than its own name.
 */
package unnamed;

/**
 * 券商用户信息：客户资料(客户号、资金账号、证件、联系方式等)及服务信息(服务产品、起止日期、是否过期)。
 */
public class XiNanUserInfo {

    /**
     * Every value is kept as the string it was given; nothing here parses dates, rates or amounts.
     */
    private String khh;
    private String khxm;
    private String sj;
    private String ksrq;
    private String jsrq;
    private String zjzh;
    private String fl;
    private String zc;
    private String khlx;
    private String cpdj;
    private String dh;
    private String tykh;
    private String mm;
    private String fwcp;
    private String yyb;
    private String zjlb;
    private String zjbh;
    private String email;
    private String xb;
    private String state;
    private String level;
    private String manager;
    private String dictSale;
    private String firstPart;
    private String secondPart;
    private String queryId;
    private String tag;
    private String yybName;
    private String yybTel;
    /**
     * An int that starts at 0 until setUserType is called.
     */
    private int userType;
    private boolean expired;

    public void setKhh(String khh) {
        this.khh = khh;
    }

    /**
     * Returns khh; getUserName, getPhone, getStartDate, getAccount, getCommissionRate and
     * getLatestAsset likewise return khxm, sj, ksrq, zjzh, fl and zc.
     */
    public String getCustomerNo() {
        return khh;
    }

    public void setKhxm(String khxm) {
        this.khxm = khxm;
    }

    public String getUserName() {
        return khxm;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getPhone() {
        return sj;
    }

    public void setKsrq(String ksrq) {
        this.ksrq = ksrq;
    }

    public String getStartDate() {
        return ksrq;
    }

    /**
     * getJsrq and getEndDate both return the same jsrq field.
     */
    public String getJsrq() {
        return jsrq;
    }

    public void setJsrq(String jsrq) {
        this.jsrq = jsrq;
    }

    public String getEndDate() {
        return jsrq;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getAccount() {
        return zjzh;
    }

    public void setFl(String fl) {
        this.fl = fl;
    }

    public String getCommissionRate() {
        return fl;
    }

    public void setZc(String zc) {
        this.zc = zc;
    }

    public String getLatestAsset() {
        return zc;
    }

    public void setKhlx(String khlx) {
        this.khlx = khlx;
    }

    public void setCpdj(String cpdj) {
        this.cpdj = cpdj;
    }

    public void setDh(String dh) {
        this.dh = dh;
    }

    public void setTykh(String tykh) {
        this.tykh = tykh;
    }

    public void setMm(String mm) {
        this.mm = mm;
    }

    /**
     * getFwcp and getServiceLevel both return fwcp, so setFwcp changes both.
     */
    public String getFwcp() {
        return fwcp;
    }

    public void setFwcp(String fwcp) {
        this.fwcp = fwcp;
    }

    public String getServiceLevel() {
        return fwcp;
    }

    public void setYyb(String yyb) {
        this.yyb = yyb;
    }

    public void setZjlb(String zjlb) {
        this.zjlb = zjlb;
    }

    public void setZjbh(String zjbh) {
        this.zjbh = zjbh;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setXb(String xb) {
        this.xb = xb;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getLevel() {
        return level;
    }

    public String getManager() {
        return manager;
    }

    public String getDictSale() {
        return dictSale;
    }

    public String getFirstPart() {
        return firstPart;
    }

    public String getSecondPart() {
        return secondPart;
    }

    public String getQueryId() {
        return queryId;
    }

    public String getTag() {
        return tag;
    }

    public void setYybName(String yybName) {
        this.yybName = yybName;
    }

    public void setYybTel(String yybTel) {
        this.yybTel = yybTel;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    /**
     * Reports only what setExpired stored; it is never worked out from jsrq or any other date
     * here.
     */
    public boolean isExpired() {
        return expired;
    }
}
