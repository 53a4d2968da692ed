/*
 * Holds a Gson-mapped response with a function id string and a list of Condition records, read and
 * written through plain accessors; either field stays null when the JSON lacks its key.
 */
package com.evtanix.android.weituo.conditionorder.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BaseBean {

    @SerializedName("funcid")
    public String mFuncid;
    @SerializedName("condition")
    public List<Condition> mCondition;

    public String getFuncid() {
        return mFuncid;
    }

    public List<Condition> getCondition() {
        return mCondition;
    }

    public void setFuncid(String funcid) {
        this.mFuncid = funcid;
    }

    public void setCondition(List<Condition> mCondition) {
        this.mCondition = mCondition;
    }

}
