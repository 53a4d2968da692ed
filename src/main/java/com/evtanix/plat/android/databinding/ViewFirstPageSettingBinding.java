/*
 * Base binding for layout view_first_page_setting. It holds four views fixed at construction (a
 * CheckBox, a container LinearLayout and two TextViews) and one bindable FirstPageSettingModel in
 * mSettingItem. setSettingItem is abstract, left to the generated subclass, and getSettingItem
 * only reads the field back. The static factories inflate or bind with the default component,
 * forwarding to deprecated overloads that pass the layout id to ViewDataBinding.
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
import com.evtanix.android.component.FirstPageSettingModel;
import com.evtanix.plat.android.R;
import unnamed.HexinBindingComponent;

/**
 * Base class of the binding for layout view_first_page_setting: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ViewFirstPageSettingBinding extends ViewDataBinding {
  /**
   * Typed as CheckBox, so code that needs its checked state can use it directly without a cast.
   */
  @NonNull
  public final android.widget.CheckBox ivSelect;

  @NonNull
  public final android.widget.LinearLayout llvContainer;

  @NonNull
  public final android.widget.TextView tvHint;

  @NonNull
  public final android.widget.TextView tvName;

  /**
   * Public and writable, but a direct write skips setSettingItem, so observers are not notified
   * and the views are not refreshed.
   */
  @Bindable
  public FirstPageSettingModel mSettingItem;

  /**
   * Views arrive in alphabetical order of field name. tvHint and tvName are both TextViews, so
   * swapping their positions compiles but shows each text in the other's view.
   */
  public ViewFirstPageSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.CheckBox ivSelect,
      android.widget.LinearLayout llvContainer,
      android.widget.TextView tvHint,
      android.widget.TextView tvName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivSelect = ivSelect;
    this.llvContainer = llvContainer;
    this.tvHint = tvHint;
    this.tvName = tvName;
  }

  /**
   * Until this or a direct field write stores a value, getSettingItem returns null.
   */
  public abstract void setSettingItem(@Nullable FirstPageSettingModel SettingItem);

  @Nullable
  public FirstPageSettingModel getSettingItem() {
    return mSettingItem;
  }

  @NonNull
  public static ViewFirstPageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewFirstPageSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFirstPageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFirstPageSettingBinding>inflateInternal(inflater, R.layout.view_first_page_setting, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewFirstPageSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ViewFirstPageSettingBinding>inflateInternal(inflater, R.layout.view_first_page_setting, null, false, component);
  }

  /**
   * The view must be the root of a view inflated from view_first_page_setting. The default
   * component is used.
   */
  public static ViewFirstPageSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFirstPageSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime creating this layout's subclass for the fixed layout id.
    return (ViewFirstPageSettingBinding) bind(component, view, R.layout.view_first_page_setting);
  }
}
