/*
 * Gives typed access to the single RecyclerView of the page_first_page_settings layout. It
 * declares no bindable variable, so the binding holds a view reference and nothing else. The
 * inflate overloads reach ViewDataBinding.inflateInternal, and the bind overloads reach
 * ViewDataBinding.bind, both with R.layout.page_first_page_settings. Where no component is passed,
 * DataBindingUtil.getDefaultComponent() is used.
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
 * Base class of the binding for layout page_first_page_settings: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageFirstPageSettingsBinding extends ViewDataBinding {
  /**
   * This is the only exposed view; it is final and set once, and the caller must attach any
   * adapter or layout manager to it.
   */
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rlvSettingList;

  public PageFirstPageSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.recyclerview.widget.RecyclerView rlvSettingList) {
    // ViewDataBinding is built before the field is set; _localFieldCount passes through unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlvSettingList = rlvSettingList;
  }

  /**
   * When attachToRoot is true the view joins root; when false, root only lends layout parameters.
   */
  @NonNull
  public static PageFirstPageSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so this equals inflateInternal(inflater,
   * R.layout.page_first_page_settings, null, false, default component).
   */
  @NonNull
  public static PageFirstPageSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageFirstPageSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageFirstPageSettingsBinding>inflateInternal(inflater, R.layout.page_first_page_settings, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageFirstPageSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageFirstPageSettingsBinding>inflateInternal(inflater, R.layout.page_first_page_settings, null, false, component);
  }

  /**
   * The view must be the root of an inflated page_first_page_settings layout.
   */
  public static PageFirstPageSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageFirstPageSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is sound because the layout id matches this class.
    return (PageFirstPageSettingsBinding) bind(component, view, R.layout.page_first_page_settings);
  }
}
