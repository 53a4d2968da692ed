/*
 * Observable data-binding model for one configurable first-page item, holding its name, hint, page
 * id and selection state. The setters notify bound views of each change, but the fields are
 * public, so writing them directly updates nothing.
 */
package com.evtanix.android.component;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

/**
 * 首页Item配置数据模型类
 */

public class FirstPageSettingModel extends BaseObservable {


	public int pageId = 0;

	public String name = "";
	public String hint = "";

	public boolean isSelected = false;

	/**
	 * isSelected is not set here and starts false.
	 */
	public FirstPageSettingModel(String name, String hint, int pageId) {
		this.name = name;
		this.hint = hint;
		this.pageId = pageId;
	}

	@Bindable
	public String getHint() {
		return hint;
	}

	@Bindable
	public String getName() {
		return name;
	}

	@Bindable
	public boolean isSelected() {
		return isSelected;
	}

	public int getPageId(){
		return pageId;
	}

	// data binding property id of "hint"
	public void setHint(String hint) {
		this.hint = hint;
		notifyPropertyChanged(35);
	}

	// data binding property id of "name"
	public void setName(String name) {
		this.name = name;
		notifyPropertyChanged(38);
	}

	// data binding property id of "selected"
	public void setSelected(boolean selected) {
		isSelected = selected;
		notifyPropertyChanged(13);
	}
}
