/*
 * A serializable record of an account, a date string and the isXy flag. Only the date has a
 * setter; account and isXy are set in the constructor but, being public fields, can still be
 * written directly.
 */
package com.evtanix.android.weituo.component;

import java.io.Serializable;

public class lastIpoRemindRecord implements Serializable {
    public String account;// 账号
    public String date;
    public boolean isXy;

    public lastIpoRemindRecord(String account, String date, boolean isXy){
        this.account = account;
        this.date = date;
        this.isXy = isXy;
    }

    public String getAccount() {
        return account;
    }

    public String getDate() {
        return date;
    }

    public boolean getIsXy(){
        return isXy;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
