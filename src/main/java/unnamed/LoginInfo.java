/*
 * Immutable set of the strings used by one trading login: account, both passwords, business and
 * login-type indexes, dynamic code and verification code.
 */
package unnamed;

/**
 * 一次委托登录所用的信息（只保存在内存中）
 */
public class LoginInfo {

    /**
     * All fields are final and assigned only in the constructor, so an instance never changes
     * after creation; null values are kept as given.
     */
    public final String account;
    public final String tradePassword;
    public final String commPassword;
    public final String businessIndex;
    public final String loginTypeIndex;
    public final String dynamicCode;
    public final String verifyCode;

    /**
     * @param store 保存这次登录信息的LoginInfoStore
     */
    public LoginInfo(LoginInfoStore store, String account, String tradePassword, String commPassword,
                     String businessIndex, String loginTypeIndex, String dynamicCode, String verifyCode) {
        this.account = account;
        this.tradePassword = tradePassword;
        this.commPassword = commPassword;
        this.businessIndex = businessIndex;
        this.loginTypeIndex = loginTypeIndex;
        this.dynamicCode = dynamicCode;
        this.verifyCode = verifyCode;
    }
}
