/*
 * Declares the typed binding for the view_function layout: the option image, the container and a
 * bindable FunctionItem, with static inflate and bind entry points. Callers obtain an instance
 * through inflate or bind, then set the item through the abstract setFunctionItem, which a
 * subclass implements. getFunctionItem only returns the stored field. The non-deprecated overloads
 * fetch DataBindingUtil's default component and pass it to the deprecated ones, which inflate or
 * bind R.layout.view_function.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

public abstract class ViewFunctionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivOption;

  @NonNull
  public final LinearLayout llvContainer;

  /**
   * getFunctionItem returns this field as is; a direct assignment triggers nothing in this class.
   */
  @Bindable
  public FunctionItem mFunctionItem;

  public ViewFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivOption, LinearLayout llvContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivOption = ivOption;
    this.llvContainer = llvContainer;
  }

  public abstract void setFunctionItem(@Nullable FunctionItem functionItem);

  @Nullable
  public FunctionItem getFunctionItem() {
    return mFunctionItem;
  }

  @NonNull
  public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root may be null; with attachToRoot true and a non-null root, the inflated view is added to
    // root.
    return ViewDataBinding.<ViewFunctionBinding>inflateInternal(inflater, R.layout.view_function, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ViewFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewFunctionBinding>inflateInternal(inflater, R.layout.view_function, null, false, component);
  }

  public static ViewFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFunctionBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so ViewDataBinding can find or create the binding for an already
    // inflated view, then casts the result to this type.
    return (ViewFunctionBinding)bind(component, view, R.layout.view_function);
  }
}
