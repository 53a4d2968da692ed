/*
 * Holds final references to the views of layout page_function_edit_zy: a header linear layout, a
 * back image, title and operate texts, and two recycler views, rlvFunctionList and rlvMoreList.
 * Callers get it through inflate for a new view tree or bind for an existing one. The overloads
 * without a component fill in DataBindingUtil.getDefaultComponent(), which is null unless one was
 * set, and forward to the deprecated overloads.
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
 * Base class of the binding for layout page_function_edit_zy: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageFunctionEditZyBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivBack;

  @NonNull
  public final android.widget.LinearLayout llvHeader;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rlvFunctionList;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rlvMoreList;

  @NonNull
  public final android.widget.TextView tvOperate;

  @NonNull
  public final android.widget.TextView tvTitle;

  /**
   * Passes the first three arguments to ViewDataBinding and stores the six views. They arrive in
   * field name order: ivBack, llvHeader, rlvFunctionList, rlvMoreList, tvOperate, tvTitle.
   */
  public PageFunctionEditZyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivBack,
      android.widget.LinearLayout llvHeader,
      androidx.recyclerview.widget.RecyclerView rlvFunctionList,
      androidx.recyclerview.widget.RecyclerView rlvMoreList,
      android.widget.TextView tvOperate,
      android.widget.TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.llvHeader = llvHeader;
    this.rlvFunctionList = rlvFunctionList;
    this.rlvMoreList = rlvMoreList;
    this.tvOperate = tvOperate;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.page_function_edit_zy via inflateInternal. attachToRoot true adds the tree
   * to root, false uses root only for layout parameters, and a null root gives neither.
   */
  @Deprecated
  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditZyBinding>inflateInternal(inflater, R.layout.page_function_edit_zy, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditZyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same inflation with a null root and false, so the result is a detached tree.
    return ViewDataBinding.<PageFunctionEditZyBinding>inflateInternal(inflater, R.layout.page_function_edit_zy, null, false, component);
  }

  public static PageFunctionEditZyBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFunctionEditZyBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the existing tree under view to this layout id and casts the result, so view must be
    // that layout's root.
    return (PageFunctionEditZyBinding) bind(component, view, R.layout.page_function_edit_zy);
  }
}
