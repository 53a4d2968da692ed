/*
 * Shanghai-Shenzhen account that adds a GGT permission flag, an optional option-trading account
 * and a WTDataCacheManager bound to this account. Both login and binding-login success run the
 * superclass first and then mark the cached WTZC data stale. readFromJson and
 * reReadWTDataFromLocal reload that cache from local storage. reset also clears passwords, login
 * time and the option account.
 */
package com.evtanix.android.weituo.yyb;

import com.evtanix.android.weituo.data.WTDataCacheManager;

import org.json.JSONObject;

import unnamed.QiQuanAccount;
import unnamed.SnapshotUtils;
import unnamed.WeituoAccount2;

/**
 * 沪深账号
 */
public class AccountHS extends WeituoAccount2{
    public boolean mHasGGTPermission = false;
    public QiQuanAccount mQiQuanAccount = null;

    /**
     *  提供读写内存缓存的方法
     */
    public WTDataCacheManager mWtDataCacheManager = new WTDataCacheManager(this);
    /**
     * Returns the same manager that the login hooks invalidate.
     */
    @Override
    public SnapshotUtils getDataCacheManager() {
        return mWtDataCacheManager;
    }

    /**
     * Unlike the HK and US accounts, the nature type comes from the caller.
     */
    public AccountHS(int accountNatureType) {
        this.mAccountNatureType = accountNatureType;
    }

    public boolean isHasGGTPermission() {
        return mHasGGTPermission;
    }

    public void setHasGGTPermission(boolean hasGGTPermission) {
        mHasGGTPermission = hasGGTPermission;
    }

    public QiQuanAccount getQiQuanAccount() {
        return mQiQuanAccount;
    }

    public void setQiQuanAccount(QiQuanAccount mQiQuanAccount) {
        this.mQiQuanAccount = mQiQuanAccount;
    }
    @Override
    public void setQsName(String _qsName){
        mQsName = _qsName;
    }
    @Override
    public String toString() {
        return "acc="+mAccount+",acct="+mAccountType;
    }
    @Override
    public void loginSuccess(){

        super.loginSuccess();

        //将特定内存数据置脏，下次使用时从新从本地获取
        mWtDataCacheManager.setWTZCDataInvalidate();
    }
    @Override
    public void bindingLoginSuccess(){

        super.bindingLoginSuccess();

        //将特定内存数据置脏，下次使用时从新从本地获取
        mWtDataCacheManager.setWTZCDataInvalidate();
    }

    @Override
    public void readFromJson(String qsId,JSONObject jsonObject){
        super.readFromJson(qsId, jsonObject);
        if( mWtDataCacheManager!=null ){
            // The cache is reloaded only after the superclass has filled the account fields.
            mWtDataCacheManager.readCacheFromLocal();
        }
    }

    @Override
    public void reset() {
        super.reset();
        mPWDText = null;
        mDynamicPWDText = null;
        loginSuccessTime = 0;
        // The option account is dropped rather than cleared in place.
        mQiQuanAccount = null;
    }

    @Override
    public void reReadWTDataFromLocal(){
        mWtDataCacheManager.readCacheFromLocal();
    }
}
