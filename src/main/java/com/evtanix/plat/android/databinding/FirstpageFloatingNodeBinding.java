/*
 * Gives typed access to the single RecyclerView of the firstpage_floating_node layout. It declares
 * no bindable variable, so the binding carries views only, with no data model. The factories
 * follow one path: the inflate overloads reach ViewDataBinding.inflateInternal with
 * R.layout.firstpage_floating_node, and the bind overloads reach ViewDataBinding.bind with that
 * id. In both cases the short forms supply DataBindingUtil.getDefaultComponent().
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
 * Base class of the binding for layout firstpage_floating_node: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class FirstpageFloatingNodeBinding extends ViewDataBinding {
  /**
   * This is the layout's only exposed view; it is final and set once, and any adapter or layout
   * manager must be attached by the caller.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rlvGridList;

  public FirstpageFloatingNodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView rlvGridList) {
    // ViewDataBinding must be built first; _localFieldCount goes to it unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlvGridList = rlvGridList;
  }

  /**
   * With attachToRoot true the result's root is added to root; with false, root only provides
   * layout parameters.
   */
  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so inflate(inflater) equals inflateInternal(inflater,
   * R.layout.firstpage_floating_node, null, false, default component).
   */
  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FirstpageFloatingNodeBinding>inflateInternal(inflater, R.layout.firstpage_floating_node, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FirstpageFloatingNodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FirstpageFloatingNodeBinding>inflateInternal(inflater, R.layout.firstpage_floating_node, null, false, component);
  }

  public static FirstpageFloatingNodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FirstpageFloatingNodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the layout id matches this class.
    return (FirstpageFloatingNodeBinding) bind(component, view, R.layout.firstpage_floating_node);
  }
}
