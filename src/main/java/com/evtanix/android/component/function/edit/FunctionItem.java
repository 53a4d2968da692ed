/*
 * An observable and serializable model of one function entry: its display name, icon, jump URI,
 * category, tjid, sort position and type, plus flags for ownership, edit mode and title rows. Data
 * binding reads two derived resource ids, the background and the add or delete badge. Both depend
 * on isEditing and isMyFunction, and the setters for editing and theme background notify the
 * binding so that bound views redraw.
 */
package com.evtanix.android.component.function.edit;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.evtanix.plat.android.R;

import java.io.Serializable;

public class FunctionItem extends BaseObservable implements Serializable, Cloneable {

    public static final long serialVersionUID = -6323311638851844721L;
    public String name = "";
    public String icon_url = "";
    public String jump_uri = "";
    public String classify="";
    public String classifyName="";
    public int tjid;
    /**
     * Sort key within a category. FunctionOtherAdapter.removeFunction uses it to put a returned
     * item back in order.
     */
    public int position = 0;
    public int type;
    public boolean isMyFunction = false;
    /**
     * Drives both derived properties. Change it through setEditing, not directly, so that bound
     * views refresh.
     */
    public boolean isEditing = false;
    public boolean isTitle=false;

    public FunctionItem() {
    }

    public FunctionItem(int tjid, int position, String name, String icon_url, String jump_uri) {
        this.tjid = tjid;
        this.position = position;
        this.name = name;
        this.icon_url = icon_url;
        this.jump_uri = jump_uri;
    }

    public FunctionItem(int tjid, int position, String name, String icon_url, String jump_uri, boolean isMyFunction, boolean isEditing) {
        this.tjid = tjid;
        this.position = position;
        this.name = name;
        this.icon_url = icon_url;
        this.jump_uri = jump_uri;
        this.isMyFunction = isMyFunction;
        this.isEditing = isEditing;
    }

    public FunctionItem(int type, int tjid, int position, String name, String icon_url, String jump_uri, String classify, String classifyName, boolean isMyFunction, boolean isEditing,boolean isTitle) {
        this.type = type;
        this.tjid = tjid;
        this.position = position;
        this.name = name;
        this.icon_url = icon_url;
        this.jump_uri = jump_uri;
        this.classify=classify;
        this.classifyName=classifyName;
        this.isMyFunction = isMyFunction;
        this.isEditing = isEditing;
        this.isTitle=isTitle;
    }

    /**
     * Builds a title row that carries only its label, with every other field left at its default.
     */
    public FunctionItem(String name,boolean isTitle) {
        this.name = name;
        this.isTitle=isTitle;
    }


    /**
     * Uses the themed background drawable while editing and the transparent colour otherwise.
     */
    @Bindable
    public int getBackground() {
        if(isEditing()){
            return themeBackgroundResId;
        }else{
            return R.color.transparent;
        }
    }


    /**
     * While editing, owned items show the delete drawable and other items show the add drawable.
     * Outside editing the badge is transparent.
     */
    @Bindable
    public int getOperationViewResId() {
        if(isEditing()){
            return isMyFunction()? R.drawable.function_delete: R.drawable.function_add;
        }else{
            return R.color.transparent;
        }
    }

    public String getIcon_url() {
        return icon_url;
    }

    public String getJump_uri() {
        return jump_uri;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public int getTjid() {
        return tjid;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public void setClassifyName(String classifyName) {
        this.classifyName = classifyName;
    }

    public boolean isMyFunction() {
        return isMyFunction;
    }

    public void setMyFunction(boolean myFunction) {
        isMyFunction = myFunction;
    }

    public boolean isEditing() {
        return isEditing;
    }

    /**
     * Notifies both derived properties, because both depend on isEditing.
     */
    public void setEditing(boolean editing) {
        isEditing = editing;
        // background
        notifyPropertyChanged(34);
        // operationViewResId
        notifyPropertyChanged(50);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setJump_uri(String jump_uri) {
        this.jump_uri = jump_uri;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTjid(int tjid) {
        this.tjid = tjid;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    //添加主题
    public int themeBackgroundResId = R.drawable.function_edit_bg;

    /**
     * Notifies only the background, because the badge does not depend on the theme.
     */
    public void setThemeBackgroundResId(int themeBackgroundResId) {
        this.themeBackgroundResId = themeBackgroundResId;
        // background
        notifyPropertyChanged(34);
    }

    /**
     * Casts the view's context to Activity, so the view must sit in an Activity. It passes the
     * jump URI and the display name.
     */
    public void jumpToFunction(View view) {
        JumpUtils.jumpWithCheck((Activity) view.getContext(), getJump_uri(), getName(), true);
    }

    @NonNull
    @Override
    public FunctionItem clone() throws CloneNotSupportedException {
        // Copies every field through the full constructor except themeBackgroundResId, which goes
        // back to its default drawable in the copy. It never throws, despite the declaration.
        return new FunctionItem(type, tjid, position, name, icon_url, jump_uri, classify, classifyName, isMyFunction, isEditing, isTitle);
    }
}
