/*
 * Binds the item_floating_node layout, exposing an icon view and a text view plus one bindable
 * DynamicDataBean. Callers get an instance from inflate, which goes through
 * ViewDataBinding.inflateInternal with R.layout.item_floating_node, or from bind on a view already
 * inflated from that layout. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() and delegate to the longer forms. The bean is set through
 * the abstract setDataBean and read back with getDataBean.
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
import unnamed.FloatingNodeBindingComponent;

/**
 * Base class of the binding for layout item_floating_node: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ItemFloatingNodeBinding extends ViewDataBinding {
  /**
   * Both view fields are final and are assigned only in the constructor.
   */
  @NonNull
  public final android.widget.ImageView ivIcon;

  @NonNull
  public final android.widget.TextView tvText;

  /**
   * This field is public and mutable; writing to it directly does not go through setDataBean.
   */
  @Bindable
  public com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean mDataBean;

  public ItemFloatingNodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivIcon,
      android.widget.TextView tvText) {
    // This call must come first in the constructor; _localFieldCount is handed on to
    // ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvText = tvText;
  }

  /**
   * The method is abstract, so how the bean is applied to ivIcon and tvText is left to a concrete
   * subclass; null is allowed.
   */
  public abstract void setDataBean(@Nullable com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean);

  /**
   * Returns mDataBean as is, which is null before any bean has been stored.
   */
  @Nullable
  public com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean getDataBean() {
    return mDataBean;
  }

  /**
   * When attachToRoot is true the inflated view joins root; when false, root is used only for
   * layout parameters.
   */
  @NonNull
  public static ItemFloatingNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, matching inflateInternal(inflater, R.layout.item_floating_node, null,
   * false, default component).
   */
  @NonNull
  public static ItemFloatingNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemFloatingNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemFloatingNodeBinding>inflateInternal(inflater, R.layout.item_floating_node, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemFloatingNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemFloatingNodeBinding>inflateInternal(inflater, R.layout.item_floating_node, null, false, component);
  }

  /**
   * The view must be the root of an inflated item_floating_node layout.
   */
  public static ItemFloatingNodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemFloatingNodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on passing this class's own layout id.
    return (ItemFloatingNodeBinding) bind(component, view, R.layout.item_floating_node);
  }
}
