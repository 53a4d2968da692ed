/*
 * Declares the view fields of the tabbed function edit page and the static factories that inflate
 * or bind its layout; change tracking and execution are left to the subclass. The constructor
 * stores each view and registers the included header and recommended-item bindings as children.
 * Each inflate or bind overload either takes an explicit binding component or falls back to the
 * default one from DataBindingUtil.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.function.edit.FunctionEditPageWK;
import com.evtanix.android.component.function.edit.FunctionEditTab;
import com.evtanix.plat.android.R;

public abstract class PageFunctionEditWkBinding extends ViewDataBinding {
  @NonNull
  public final View lineTab;

  @NonNull
  public final LinearLayout llCenter;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final RecyclerView rlvFunctionList;

  @NonNull
  public final RecyclerView rlvMoreList;

  @NonNull
  public final FunctionEditPageWK scrollRoot;

  @NonNull
  public final FunctionEditTab tab;

  @NonNull
  public final ViewHeaderMyFunctionBinding viewHeader;

  @NonNull
  public final View viewHeaderPadding;

  @NonNull
  public final ViewFunctionRecommendedItemBinding viewRecommended;

  public PageFunctionEditWkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View lineTab, LinearLayout llCenter, LinearLayout llTop, RecyclerView rlvFunctionList,
      RecyclerView rlvMoreList, FunctionEditPageWK scrollRoot, FunctionEditTab tab,
      ViewHeaderMyFunctionBinding viewHeader, View viewHeaderPadding,
      ViewFunctionRecommendedItemBinding viewRecommended) {
    // _localFieldCount is the number of observable slots the subclass registers. The
    // implementation passes 2, one for each child binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.lineTab = lineTab;
    this.llCenter = llCenter;
    this.llTop = llTop;
    this.rlvFunctionList = rlvFunctionList;
    this.rlvMoreList = rlvMoreList;
    this.scrollRoot = scrollRoot;
    this.tab = tab;
    this.viewHeader = viewHeader;
    // Registered as a child so the framework treats it as part of this binding's hierarchy. The
    // recommended item below is registered the same way.
    setContainedBinding(this.viewHeader);
    this.viewHeaderPadding = viewHeaderPadding;
    this.viewRecommended = viewRecommended;
    setContainedBinding(this.viewRecommended);
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditWkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the page layout and returns its binding; attachToRoot decides
    // whether the new view is added to root.
    return ViewDataBinding.<PageFunctionEditWkBinding>inflateInternal(inflater, R.layout.page_function_edit_wk, root, attachToRoot, component);
  }

  @NonNull
  public static PageFunctionEditWkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageFunctionEditWkBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFunctionEditWkBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Same as the overload above, but with no parent and without attaching.
    return ViewDataBinding.<PageFunctionEditWkBinding>inflateInternal(inflater, R.layout.page_function_edit_wk, null, false, component);
  }

  public static PageFunctionEditWkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFunctionEditWkBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that was already inflated from the page layout; the layout id selects which
    // binding class is returned.
    return ViewDataBinding.<PageFunctionEditWkBinding>bind(component, view, R.layout.page_function_edit_wk);
  }
}
