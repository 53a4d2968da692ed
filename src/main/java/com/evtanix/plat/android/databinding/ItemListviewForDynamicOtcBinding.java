/*
 * Binds the item_listview_for_dynamic_otc layout, which exposes four image views and two text
 * views, together with one bindable DynamicDataBean. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.item_listview_for_dynamic_otc, and every bind
 * overload reaches ViewDataBinding.bind with that id. Overloads lacking a component use
 * DataBindingUtil.getDefaultComponent(). The bean travels in through the abstract setDataBean and
 * back out through getDataBean.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.evtanix.plat.android.R;

/**
 * Base class of the binding for layout item_listview_for_dynamic_otc: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ItemListviewForDynamicOtcBinding extends ViewDataBinding {
  /**
   * All six view fields are final and assigned exactly once, in the constructor.
   */
  @NonNull
  public final android.widget.ImageView imgArrow;

  @NonNull
  public final android.widget.ImageView imgClone;

  @NonNull
  public final android.widget.ImageView imgMenuNotice;

  @NonNull
  public final android.widget.ImageView itemIcon;

  @NonNull
  public final android.widget.TextView itemTitleName;

  @NonNull
  public final android.widget.TextView tvMenuComment;

  /**
   * This field is public and writable; changing it directly bypasses setDataBean.
   */
  @Bindable
  public com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean mDataBean;

  /**
   * The parameters after _localFieldCount map one to one, by position, onto the six fields below,
   * so they must stay in the same order as the field assignments.
   */
  public ItemListviewForDynamicOtcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView imgArrow,
      android.widget.ImageView imgClone,
      android.widget.ImageView imgMenuNotice,
      android.widget.ImageView itemIcon,
      android.widget.TextView itemTitleName,
      android.widget.TextView tvMenuComment) {
    // The base class must be built before the fields are set; _localFieldCount goes to
    // ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.imgArrow = imgArrow;
    this.imgClone = imgClone;
    this.imgMenuNotice = imgMenuNotice;
    this.itemIcon = itemIcon;
    this.itemTitleName = itemTitleName;
    this.tvMenuComment = tvMenuComment;
  }

  /**
   * The method is abstract, so a concrete class decides which of the six views the bean drives;
   * null is accepted.
   */
  public abstract void setDataBean(@Nullable com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean);

  /**
   * Returns the stored field, null until a bean is stored.
   */
  @Nullable
  public com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean getDataBean() {
    return mDataBean;
  }

  /**
   * With attachToRoot true the view is added to root; with false, root only provides layout
   * parameters.
   */
  @NonNull
  public static ItemListviewForDynamicOtcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses a null parent and false, so this equals inflateInternal(inflater,
   * R.layout.item_listview_for_dynamic_otc, null, false, default component).
   */
  @NonNull
  public static ItemListviewForDynamicOtcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListviewForDynamicOtcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemListviewForDynamicOtcBinding>inflateInternal(inflater, R.layout.item_listview_for_dynamic_otc, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemListviewForDynamicOtcBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemListviewForDynamicOtcBinding>inflateInternal(inflater, R.layout.item_listview_for_dynamic_otc, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_listview_for_dynamic_otc layout.
   */
  public static ItemListviewForDynamicOtcBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListviewForDynamicOtcBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id belonging to this class.
    return (ItemListviewForDynamicOtcBinding) bind(component, view, R.layout.item_listview_for_dynamic_otc);
  }
}
