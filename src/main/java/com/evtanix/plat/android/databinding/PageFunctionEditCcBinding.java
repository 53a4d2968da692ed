/*
 * Holds final references to the views of layout page_function_edit_cc (a search edit text, a
 * linear layout and a recycler view), so callers reach them without findViewById. An instance
 * comes from inflate, which builds the view tree from the layout, or from bind, which wraps a tree
 * already built. Each short overload only adds DataBindingUtil.getDefaultComponent() and delegates
 * to the deprecated overload that takes the component explicitly.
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
 * Base class of the binding for layout page_function_edit_cc: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageFunctionEditCcBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.EditText etSearch;

  @NonNull
  public final android.widget.LinearLayout llSearch;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rv;

  /**
   * Hands the component, root and local field count to ViewDataBinding, then keeps each view. The
   * views arrive in field name order after the three base arguments, for example etSearch, then
   * llSearch, then rv.
   */
  public PageFunctionEditCcBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.EditText etSearch,
      android.widget.LinearLayout llSearch,
      androidx.recyclerview.widget.RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etSearch = etSearch;
    this.llSearch = llSearch;
    this.rv = rv;
  }

  @NonNull
  public static PageFunctionEditCcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageFunctionEditCcBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates R.layout.page_function_edit_cc through inflateInternal. With attachToRoot true the
   * new tree is added to root; with false, root only lends layout parameters.
   */
  @Deprecated
  @NonNull
  public static PageFunctionEditCcBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditCcBinding>inflateInternal(inflater, R.layout.page_function_edit_cc, root, attachToRoot, component);
  }

  /**
   * Uses a null root and false, so the returned view has no parent and takes no layout parameters
   * from one.
   */
  @Deprecated
  @NonNull
  public static PageFunctionEditCcBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageFunctionEditCcBinding>inflateInternal(inflater, R.layout.page_function_edit_cc, null, false, component);
  }

  public static PageFunctionEditCcBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The cast holds only when view is the root of a page_function_edit_cc tree.
   */
  @Deprecated
  public static PageFunctionEditCcBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageFunctionEditCcBinding) bind(component, view, R.layout.page_function_edit_cc);
  }
}
