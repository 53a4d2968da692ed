/*
 * Gives typed access to the views of the page_function_edit layout: a header row holding a back
 * icon, a title and an operate text, and two RecyclerViews, one for the function list and one for
 * the more list. It declares no bindable variable, so callers fill the views themselves. The
 * inflate overloads go through ViewDataBinding.inflateInternal and the bind overloads go through
 * ViewDataBinding.bind, both with R.layout.page_function_edit. Forms without a component use
 * DataBindingUtil.getDefaultComponent().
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

/**
 * Base class of the binding for layout page_function_edit: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageFunctionEditBinding extends ViewDataBinding {
  /**
   * The six view fields are final and are assigned only once, in the constructor.
   */
  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.LinearLayout llvHeader;

  /**
   * rlvFunctionList and rlvMoreList are separate lists, and each needs its own adapter from the
   * caller.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rlvFunctionList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rlvMoreList;

  @NonNull
  public final android.widget.TextView tvOperate;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Parameters after _localFieldCount map by position onto the six fields, so their order must
   * match the assignments below.
   */
  public PageFunctionEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivBack,
      android.widget.LinearLayout llvHeader,
      androidx.recyclerview.widget.RecyclerView rlvFunctionList,
      androidx.recyclerview.widget.RecyclerView rlvMoreList,
      android.widget.TextView tvOperate,
      android.widget.TextView tvTitle) {
    // The base constructor must run first; _localFieldCount goes to ViewDataBinding as is.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llvHeader = llvHeader;
    this.rlvFunctionList = rlvFunctionList;
    this.rlvMoreList = rlvMoreList;
    this.tvOperate = tvOperate;
    this.tvTitle = tvTitle;
  }

  /**
   * With attachToRoot true the inflated view is added to root; with false, root only supplies
   * layout parameters.
   */
  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses no parent, so this equals inflateInternal(inflater, R.layout.page_function_edit, null,
   * false, default component).
   */
  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditBinding>inflateInternal(inflater, R.layout.page_function_edit, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditBinding>inflateInternal(inflater, R.layout.page_function_edit, null, false, component);
  }

  public static PageFunctionEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFunctionEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because this class's layout id is passed on.
    return (PageFunctionEditBinding) bind(component, view, R.layout.page_function_edit);
  }
}
