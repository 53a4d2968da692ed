/*
 * Holds typed references to the views of the dynamic_yyw_item_gz layout and the one bound
 * DynamicDataBean variable. It also offers static factories that either inflate that layout or
 * attach to a root that is already inflated. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with R.layout.dynamic_yyw_item_gz, and both bind overloads end
 * in the protected ViewDataBinding.bind with the same id. The shorter overloads fill in
 * DataBindingUtil.getDefaultComponent() as the binding component and delegate to the longer ones.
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
import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;
import unnamed.HexinBindingComponent;

/**
 * Base class of the binding for layout dynamic_yyw_item_gz: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class DynamicYywItemGzBinding extends ViewDataBinding {
  /**
   * The four view fields are final and are set once by the constructor, so they keep pointing at
   * the same views for the life of the binding object.
   */
  @NonNull
  public final android.widget.ImageView datacentericon;

  @NonNull
  public final android.widget.ImageView imgvMenuNotice;

  @NonNull
  public final com.evtanix.android.component.hangqing.AutoAdaptContentTextView maintitletext;

  @NonNull
  public final com.evtanix.android.component.hangqing.AutoAdaptContentTextView subtitletext;

  /**
   * This field is public and not final, so assigning it directly bypasses setDataBean and whatever
   * that setter does with the bean.
   */
  @Bindable
  public com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean mDataBean;

  public DynamicYywItemGzBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView datacentericon,
      android.widget.ImageView imgvMenuNotice,
      com.evtanix.android.component.hangqing.AutoAdaptContentTextView maintitletext,
      com.evtanix.android.component.hangqing.AutoAdaptContentTextView subtitletext) {
    // The base constructor must run before the fields are set, and _localFieldCount is passed on
    // to ViewDataBinding as the count of fields it tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.datacentericon = datacentericon;
    this.imgvMenuNotice = imgvMenuNotice;
    this.maintitletext = maintitletext;
    this.subtitletext = subtitletext;
  }

  /**
   * This method is abstract, so a concrete binding class decides how the bean reaches the views,
   * and null is accepted.
   */
  public abstract void setDataBean(@Nullable com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean);

  /**
   * Returns the field as it stands, which is null until a bean is stored there.
   */
  @Nullable
  public com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean getDataBean() {
    return mDataBean;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters and may be null.
   */
  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses no parent, so inflate(inflater) amounts to inflateInternal(inflater,
   * R.layout.dynamic_yyw_item_gz, null, false, default component).
   */
  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DynamicYywItemGzBinding>inflateInternal(inflater, R.layout.dynamic_yyw_item_gz, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DynamicYywItemGzBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DynamicYywItemGzBinding>inflateInternal(inflater, R.layout.dynamic_yyw_item_gz, null, false, component);
  }

  public static DynamicYywItemGzBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only because the layout id passed on is this class's own layout.
   */
  @Deprecated
  public static DynamicYywItemGzBinding bind(@NonNull View view, @Nullable Object component) {
    return (DynamicYywItemGzBinding) bind(component, view, R.layout.dynamic_yyw_item_gz);
  }
}
