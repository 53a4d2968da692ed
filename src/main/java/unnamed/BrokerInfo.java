/*
 * Holds a US/HK broker's id, service-phone string resource, name, account type and jump type, plus
 * resource ids for its deposit, withdrawal, forgot-password and account-opening pages. These four
 * URL ids are set after construction through setters.
 */
package unnamed;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

/**
 * 美港股券商的信息：券商编号、客服电话、名称、账户类型、开户跳转方式，以及存入、取出、忘记密码、开户页面地址的资源 id。
 */
public class BrokerInfo {

    private final String mQsId;
    private final int mServicePhoneRes;
    private final String mName;
    private final int mAccountType;
    /** {@link BrokerAccountHelper#TYPE_BUY}、{@link BrokerAccountHelper#TYPE_OPEN}，-1 表示没有跳转 */
    private final int mType;
    /**
     * The URL ids stay 0 until their setters are called.
     */
    private int mDepositUrlId;
    private int mWithdrawUrlId;
    private int mForgetPassUrlId;
    private int mKaihuUrlId;

    public BrokerInfo(String qsId, int servicePhoneRes, String name, int accountType, int type) {
        mQsId = qsId;
        mServicePhoneRes = servicePhoneRes;
        mName = name;
        mAccountType = accountType;
        mType = type;
    }



    /**
     * 账户类型名称的字符串资源；券商表中的券商都是美股券商（账户类型 1）
     */
    public int getAccountTypeNameRes() {
        // Returns the same resource whatever mAccountType holds.
        return R.string.us_account_text;
    }

    public int getType() {
        return mType;
    }

    /**
     * 客服电话号码
     */
    public String getServicePhoneNumber() {
        // Looks the string up through the application's resources on every call, so the phone
        // number follows the current resource configuration.
        return HexinApplication.getHxApplication().getResources().getString(mServicePhoneRes);
    }

    /**
     * Sets the deposit page id that getDepositUrlId returns.
     */
    public void setCunruUrl(int urlId) {
        mDepositUrlId = urlId;
    }

    public int getDepositUrlId() {
        return mDepositUrlId;
    }

    /**
     * Sets the withdrawal page id that getWithdrawUrlId returns.
     */
    public void setQuchuUrl(int urlId) {
        mWithdrawUrlId = urlId;
    }

    public int getWithdrawUrlId() {
        return mWithdrawUrlId;
    }

    public void setForgetPassUrl(int urlId) {
        mForgetPassUrlId = urlId;
    }

    public int getForgetPassUrlId() {
        return mForgetPassUrlId;
    }

    public void setKaihuUrl(int urlId) {
        mKaihuUrlId = urlId;
    }

}
