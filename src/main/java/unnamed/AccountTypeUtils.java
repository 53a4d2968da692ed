/*
 * Answers account questions in two ways. It reads single characters of a branch function string,
 * and it asks the account manager for the last logged-in Hong Kong/US account to read its type,
 * broker id and dynamic password type. These fall back to -1, an empty string or 0 when there is
 * nothing to read. It also holds two cipher instances built once from fixed keys.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;

/**
 * 交易账户类型相关工具：当前港美股账户的类型、券商，营业部功能位（yybfunc）的判断，
 * 以及本地账户数据加密用的密码器。
 * <p>
 * yybfunc 为由0、1组成的功能位串，从左起第0位为沪深交易，第1位为融资融券沿用普通账户登录（统一账户），
 * 第2位为港股交易，第3位为美股交易，第4位为港股通。例如港股营业部为"0010"，美股营业部为"0001"。
 */
public class AccountTypeUtils {

    /**
     * Character positions in yybfunc, counted from the left starting at 0.
     */
    public static final int FUNC_HS_TRADE = 0;
    public static final int FUNC_UNIFIED_ACCOUNT = 1;
    public static final int FUNC_HK_TRADE = 2;
    public static final int FUNC_US_TRADE = 3;
    public static final int FUNC_HK_CONNECT = 4;

    /**账户数据（账号、密码）加解密*/
    public static final DataCipher CIPHER = new DataCipher("hxwtacct".getBytes());

    /**营业部配置文件加解密*/
    public static final DataCipher FILE_CIPHER = new DataCipher("hxyybcfg".getBytes());

    /**yybfunc第index位是否为1*/
    public static boolean isFuncOn(String yybfunc, int index) {
        // A null string or an index past the end counts as off: for "0010", index 2 is on, and
        // index 4, being past the end, is off.
        return yybfunc != null && index < yybfunc.length() && yybfunc.charAt(index) == '1';
    }

    public static boolean isYybFuncEnabled(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_HS_TRADE);
    }

    /**融资融券直接使用普通账户和密码登录*/
    public static boolean isSupportDirectLogin(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_UNIFIED_ACCOUNT);
    }

    /**
     * Same position as isSupportDirectLogin.
     */
    public static boolean useSameRzrqAccount(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_UNIFIED_ACCOUNT);
    }

    public static boolean isHkAccountFunc(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_HK_TRADE);
    }

    /**
     * Same position as isHkAccountFunc.
     */
    public static boolean isHkTradeFunc(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_HK_TRADE);
    }

    public static boolean isUsAccountFunc(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_US_TRADE);
    }

    public static boolean isHkConnectFunc(String yybfunc) {
        return isFuncOn(yybfunc, FUNC_HK_CONNECT);
    }

    private static WeituoAccount2 getHkUsAccount() {
        return WeituoAccountManager.getInstance().getLastLoginGMGAccount();
    }

    /**当前港美股账户的类型：4为港股，3为美股，没有登录账户时为-1*/
    public static int getAccountType() {
        WeituoAccount2 account = getHkUsAccount();
        return account != null ? account.getAccountTypeInteger() : -1;
    }

    public static int getTradeAccountType() {
        return getAccountType();
    }

    /**当前港美股账户类型的文字，用于统计，没有登录账户时为空串*/
    public static String getAccountTypeTag() {
        WeituoAccount2 account = getHkUsAccount();
        String type = account != null ? account.getAccountType() : null;
        // A null type from the account also becomes an empty string.
        return type != null ? type : "";
    }

    public static String getTypeCode() {
        return getAccountTypeTag();
    }

    public static String getAccountTypeName() {
        WeituoAccount2 account = getHkUsAccount();
        String name = account != null ? account.getAccountTypeName() : null;
        // Empty string when there is no account or the account has no type name.
        return name != null ? name : "";
    }

    /**当前港美股账户的券商id，没有登录账户时为空串*/
    public static String getQsId() {
        WeituoAccount2 account = getHkUsAccount();
        String qsId = account != null ? account.getQsId() : null;
        // A null id from the account also becomes an empty string.
        return qsId != null ? qsId : "";
    }

    public static String getCurrentQsId() {
        return getQsId();
    }

    public static String getCurrentBrokerId() {
        return getQsId();
    }

    /**当前港美股营业部的动态口令类型，1为邮件验证码；无法识别时为0*/
    public static int getPasswordType() {
        WeituoAccount2 account = getHkUsAccount();
        if (account == null || account.getWeituoYYBInfo() == null) {
            return 0;
        }
        String type = account.getWeituoYYBInfo().dtkltype;
        if (TextUtils.isEmpty(type)) {
            return 0;
        }
        try {
            // Surrounding spaces are trimmed: " 1 " parses to 1, while "a" falls to the catch and
            // gives 0.
            return Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**已登录交易账户时可以刷新交易页面、返回交易首页*/
    public static boolean isTradeEnabled() {
        // Checks only that some trading account has logged in, not which market it is for.
        return WeituoAccountManager.getInstance().getLastLoginAccount() != null;
    }

    /**营业部配置同步后，已登录账户需按新配置重新登录*/
    public static boolean isSyncEnabled() {
        // Same check as isTradeEnabled.
        return WeituoAccountManager.getInstance().getLastLoginAccount() != null;
    }
}
