/*
 * Base binding for layout view_function_content_item: a title TextView and a RecyclerView, both
 * fixed at construction, with no bound variables. The constructor is protected, so instances come
 * from a subclass, here the one the static factories obtain from ViewDataBinding. Overloads
 * without a component pass DataBindingUtil's default component to the deprecated overloads, which
 * supply the layout id.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.evtanix.plat.android.R;

/**
 * Binding for the view_function_content_item layout: the views with an id, fixed at construction; the layout declares
 * no bindable variables.
 */
public abstract class ViewFunctionContentItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView functionItemTitle;

  @NonNull
  public final RecyclerView functionItemView;

  /**
   * ViewFunctionContentItemBindingImpl calls this with slots 1 and 2 of its mapped array and a
   * local field count of 0, because nothing is observed.
   */
  protected ViewFunctionContentItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView functionItemTitle,
      RecyclerView functionItemView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionItemTitle = functionItemTitle;
    this.functionItemView = functionItemView;
  }

  @NonNull
  public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument overload with the default component. The view is attached to root
    // only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the runtime creating this layout's subclass for the fixed layout id.
    return (ViewFunctionContentItemBinding)inflateInternal(inflater, R.layout.view_function_content_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the caller must add the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFunctionContentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ViewFunctionContentItemBinding)inflateInternal(inflater, R.layout.view_function_content_item, null, false, component);
  }

  /**
   * Uses the default component. The layout-root precondition of the overload below applies here as
   * well.
   */
  public static ViewFunctionContentItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /** The view must have been inflated from view_function_content_item. */
  @Deprecated
  public static ViewFunctionContentItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewFunctionContentItemBinding)bind(component, view, R.layout.view_function_content_item);
  }
}
