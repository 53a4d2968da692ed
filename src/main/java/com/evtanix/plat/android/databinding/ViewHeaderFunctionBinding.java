/*
 * Binding type for the view_header_function layout; it declares no view fields, so callers reach
 * its views only through the root the base class holds. Every inflate overload ends in
 * inflateInternal with this layout's id, and every bind overload ends in the base class's bind;
 * each casts the result to this type. The shorter forms fill in DataBindingUtil's default
 * component.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.evtanix.plat.android.R;

/**
 * Binding for the view_header_function layout: the views with an id, fixed at construction; the layout declares
 * no bindable variables.
 */
public abstract class ViewHeaderFunctionBinding extends ViewDataBinding {
  /**
   * Only forwards to the base class; ViewHeaderFunctionBindingImpl calls it with 0 local fields,
   * because the layout observes nothing.
   */
  protected ViewHeaderFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ViewHeaderFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewHeaderFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return (ViewHeaderFunctionBinding)inflateInternal(inflater, R.layout.view_header_function, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the tree is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static ViewHeaderFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewHeaderFunctionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ViewHeaderFunctionBinding)inflateInternal(inflater, R.layout.view_header_function, null, false, component);
  }

  public static ViewHeaderFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /** The view must have been inflated from view_header_function. */
  @Deprecated
  public static ViewHeaderFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewHeaderFunctionBinding)bind(component, view, R.layout.view_header_function);
  }
}
