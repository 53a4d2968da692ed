/*
 * Serializable holder for two lists of FunctionItem, my_function_list and other_function_list,
 * filled through the two-list constructor or the setters.
 */
package com.evtanix.android.component.function.model;

import com.evtanix.android.component.function.edit.FunctionItem;

import java.io.Serializable;
import java.util.List;

public class FunctionListBean implements Serializable {
    /**
     * Fixed value, so streams written before a change to this class can still be read as long as
     * the fields stay compatible.
     */
    public static final long serialVersionUID = -8155997961480007214L;
    /**
     * 我的功能
     */
    public List<FunctionItem> my_function_list;
    /**
     * 其他功能
     */
    public List<FunctionItem> other_function_list;

    public FunctionListBean() {

    }

    public List<FunctionItem> getMy_function_list() {
        return my_function_list;
    }

    public List<FunctionItem> getOther_function_list() {
        return other_function_list;
    }

    public void setMy_function_list(List<FunctionItem> my_function_list) {
        this.my_function_list = my_function_list;
    }

    public void setOther_function_list(List<FunctionItem> other_function_list) {
        this.other_function_list = other_function_list;
    }

    /**
     * Stores the two lists as they are given, without checking for null.
     */
    public FunctionListBean(List<FunctionItem> my_function_list, List<FunctionItem> other_function_list) {
        this.my_function_list = my_function_list;
        this.other_function_list = other_function_list;
    }
}
