/*
 * Serializable group of function items with a class label and an int type;
 * FunctionContainerAdapter finds an item's group by comparing this type with the item's type.
 */
package com.evtanix.android.component.function.edit;

import androidx.databinding.BaseObservable;

import java.io.Serializable;
import java.util.List;

public class FunctionContainer extends BaseObservable implements Serializable {

    /**
     * Fixed value, so serialized instances stay readable as long as the fields remain compatible.
     */
    public static final long serialVersionUID = 5395024235186492002L;

    public String ad_class;
    public List<FunctionItem> ad_list;
    public int type;

    public FunctionContainer() {
    }

    public FunctionContainer(String ad_class, List<FunctionItem> ad_list, int type) {
        this.ad_class = ad_class;
        this.ad_list = ad_list;
        this.type = type;
    }

    public String getAd_class() {
        return ad_class;
    }

    public List<FunctionItem> getAd_list() {
        return ad_list;
    }

    public int getType() {
        return type;
    }

    public void setAd_class(String ad_class) {
        this.ad_class = ad_class;
    }

    public void setAd_list(List<FunctionItem> ad_list) {
        this.ad_list = ad_list;
    }

    public void setType(int type) {
        this.type = type;
    }
}
