/*
 * Declares the binding base for the firstpage_node_news_flipper_qs layout: it exposes the
 * BaseViewFlipper view and holds the FirstpageNodeEntity variable, while the subclass does the
 * actual binding. The static inflate and bind methods all end in inflateInternal or bind with that
 * one layout id. The shorter overloads supply DataBindingUtil's default component, and the longer,
 * deprecated ones take it explicitly.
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

import com.evtanix.android.view.BaseViewFlipper;
import com.evtanix.plat.android.R;

import unnamed.FirstpageNodeEntity;

public abstract class FirstpageNodeNewsFlipperQsBinding extends ViewDataBinding {
  @NonNull
  public final BaseViewFlipper tvFlipperNews;

  /**
   * Written only through setFirstpageNodeEnity in the subclass; the getter just returns it.
   */
  @Bindable
  public FirstpageNodeEntity mFirstpageNodeEnity;

  /**
   * The subclass decides the local field count, and it passes 0 because it observes no fields.
   */
  public FirstpageNodeNewsFlipperQsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, BaseViewFlipper tvFlipperNews) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvFlipperNews = tvFlipperNews;
  }

  public abstract void setFirstpageNodeEnity(@Nullable FirstpageNodeEntity firstpageNodeEnity);

  @Nullable
  public FirstpageNodeEntity getFirstpageNodeEnity() {
    return mFirstpageNodeEnity;
  }

  @NonNull
  public static FirstpageNodeNewsFlipperQsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FirstpageNodeNewsFlipperQsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static FirstpageNodeNewsFlipperQsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FirstpageNodeNewsFlipperQsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return ViewDataBinding.<FirstpageNodeNewsFlipperQsBinding>inflateInternal(inflater, R.layout.firstpage_node_news_flipper_qs, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static FirstpageNodeNewsFlipperQsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the root's layout params are not resolved
    // against a parent.
    return ViewDataBinding.<FirstpageNodeNewsFlipperQsBinding>inflateInternal(inflater, R.layout.firstpage_node_news_flipper_qs, null, false, bindingComponent);
  }

  @Deprecated
  public static FirstpageNodeNewsFlipperQsBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // The view must be the root of this layout; the cast assumes the returned binding is of this
    // type.
    return (FirstpageNodeNewsFlipperQsBinding)bind(bindingComponent, view, R.layout.firstpage_node_news_flipper_qs);
  }
}
