/*
 * Base binding for layout view_daily_news_item: it holds no view references and one bindable
 * variable, a FirstPageContentData kept in mContentData. setContentData is abstract, left to the
 * generated subclass. getContentData only reads the field back, so it returns whatever was last
 * stored, or null by default. The static inflate and bind factories forward with the default
 * component to deprecated overloads that pass the layout id to ViewDataBinding.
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
import com.evtanix.android.component.firstpage.data.FirstPageContentData;
import com.evtanix.plat.android.R;
import unnamed.HexinBindingComponent;

/**
 * Base class of the binding for layout view_daily_news_item: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ViewDailyNewsItemBinding extends ViewDataBinding {
  @Bindable
  public FirstPageContentData mContentData;

  /**
   * The layout has no views with ids, so only the component, the root and the observed-field count
   * are passed on.
   */
  public ViewDailyNewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * The subclass decides how a new value is stored and when the views are refreshed.
   */
  public abstract void setContentData(@Nullable FirstPageContentData ContentData);

  @Nullable
  public FirstPageContentData getContentData() {
    return mContentData;
  }

  @NonNull
  public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewDailyNewsItemBinding>inflateInternal(inflater, R.layout.view_daily_news_item, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ViewDailyNewsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ViewDailyNewsItemBinding>inflateInternal(inflater, R.layout.view_daily_news_item, null, false, component);
  }

  /**
   * The view must be the root of a view inflated from view_daily_news_item. The default component
   * is used.
   */
  public static ViewDailyNewsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewDailyNewsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the runtime creating this layout's subclass for the fixed layout id.
    return (ViewDailyNewsItemBinding) bind(component, view, R.layout.view_daily_news_item);
  }
}
