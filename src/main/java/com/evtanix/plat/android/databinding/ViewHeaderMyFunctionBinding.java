/*
 * Holds typed references to the six views of the view_header_my_function layout and offers static
 * ways to build the binding, either by inflating that layout or by wrapping a view that is already
 * inflated. The plain bind and inflate overloads fetch DataBindingUtil's default component and
 * pass it to the deprecated overloads, which call the ViewDataBinding helpers with
 * R.layout.view_header_my_function; the concrete subclass supplies the views through the
 * constructor.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

public abstract class ViewHeaderMyFunctionBinding extends ViewDataBinding {
  @NonNull
  public final TextView functionItemTitle;

  @NonNull
  public final View line2;

  @NonNull
  public final View lineBottom;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final TextView tvLimit;

  @NonNull
  public final TextView tvTips;

  /**
   * Stores each view handed in by the subclass after the base class has recorded the component,
   * the root and the local field count; the fields are final, so the views of one binding never
   * change.
   */
  public ViewHeaderMyFunctionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView functionItemTitle, View line2, View lineBottom, LinearLayout llRoot, TextView tvLimit,
      TextView tvTips) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionItemTitle = functionItemTitle;
    this.line2 = line2;
    this.lineBottom = lineBottom;
    this.llRoot = llRoot;
    this.tvLimit = tvLimit;
    this.tvTips = tvTips;
  }

  public static ViewHeaderMyFunctionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewHeaderMyFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewHeaderMyFunctionBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps an already inflated view of this layout; the layout id tells the base class which
    // binding to build.
    return (ViewHeaderMyFunctionBinding)bind(bindingComponent, view, R.layout.view_header_my_function);
  }

  @Deprecated
  @NonNull
  public static ViewHeaderMyFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ViewHeaderMyFunctionBinding)inflateInternal(inflater, R.layout.view_header_my_function, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewHeaderMyFunctionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewHeaderMyFunctionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Passes a null parent and false, so the new view tree is returned without being added to any
    // parent.
    return (ViewHeaderMyFunctionBinding)inflateInternal(inflater, R.layout.view_header_my_function, null, false, bindingComponent);
  }
}
