/*
 * Serializable holder like FunctionListBean, except that the second list holds FunctionContainer
 * entries rather than FunctionItem; values come from the two-list constructor or the setters.
 */
package com.evtanix.android.component.function.model;

import com.evtanix.android.component.function.edit.FunctionContainer;
import com.evtanix.android.component.function.edit.FunctionItem;

import java.io.Serializable;
import java.util.List;

public class FunctionListBeanZY implements Serializable {

    /**
     * Its own fixed value, separate from FunctionListBean's, so serialized instances still load
     * after the class is recompiled with compatible fields.
     */
    public static final long serialVersionUID = -8603770603123055322L;

    /**
     * 我的功能
     */
    public List<FunctionItem> my_function_list;
    /**
     * 其他功能
     */
    public List<FunctionContainer> other_function_list;

    public FunctionListBeanZY() {

    }

    public List<FunctionItem> getMy_function_list() {
        return my_function_list;
    }

    public List<FunctionContainer> getOther_function_list() {
        return other_function_list;
    }

    public void setMy_function_list(List<FunctionItem> my_function_list) {
        this.my_function_list = my_function_list;
    }

    public void setOther_function_list(List<FunctionContainer> other_function_list) {
        this.other_function_list = other_function_list;
    }

    /**
     * Stores both lists as given; nothing is copied or checked for null.
     */
    public FunctionListBeanZY(List<FunctionItem> my_function_list, List<FunctionContainer> other_function_list) {
        this.my_function_list = my_function_list;
        this.other_function_list = other_function_list;
    }
}
