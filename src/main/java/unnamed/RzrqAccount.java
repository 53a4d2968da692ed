/*
 * Holds a margin-credit sub-account number and its password in public fields. loadFrom, the setter
 * and all four account getters read or write the same account field, and clear() sets both fields
 * to null.
 */
package unnamed;

/**
 * 融资融券（信用）子账号及其密码
 */
public class RzrqAccount {

    public String account;

    public String password;

    /**
     * 读入保存的信用账号（账号配置中rzrqaccount一项的值）
     */
    public void loadFrom(String accountString) {
        this.account = accountString;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccountNumber() {
        return account;
    }

    public String getAccountStr() {
        return account;
    }

    public String getRzrqAccountId() {
        return account;
    }

    public void clear() {
        account = null;
        password = null;
    }
}
