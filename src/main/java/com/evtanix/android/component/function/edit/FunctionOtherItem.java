/*
 * A serializable group of function entries: a class title, a type that
 * FunctionOtherAdapter.removeFunction compares with FunctionItem.getType when returning an item,
 * and the list of entries.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.List;

public class FunctionOtherItem extends BaseObservable implements Serializable {
    public static final long serialVersionUID = 5395024235186492002L;
    public String ad_class;
    public int type;
    /**
     * The list getter returns this list itself, so callers that add to or remove from it change
     * this group.
     */
    public List<FunctionItem> ad_list;

    public FunctionOtherItem() {

    }

    public FunctionOtherItem(String title, List<FunctionItem> list,int type) {
        this.ad_class = title;
        this.ad_list = list;
        this.type = type;
    }

    public String getAd_class() {
        return ad_class;
    }

    public List<FunctionItem> getAd_list() {
        return ad_list;
    }

    public void setAd_class(String ad_class) {
        this.ad_class = ad_class;
    }

    public void setAd_list(List<FunctionItem> ad_list) {
        this.ad_list = ad_list;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
