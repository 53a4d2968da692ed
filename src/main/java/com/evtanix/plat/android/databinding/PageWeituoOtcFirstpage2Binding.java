/*
 * Holds typed references to the views of layout page_weituo_otc_firstpage_2 and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * views form five parallel menu groups, each with an ImageView, a LinearLayout and a TextView
 * (suffixes Chaxun, Chedan, Chicang, Rengou, Shengou), plus two plain Views and one RecyclerView,
 * and all are fixed at construction. The layout declares no bound variables. Each factory without
 * a component argument forwards to its deprecated counterpart with DataBindingUtil's default
 * component. Those counterparts hand the layout id to ViewDataBinding, which creates the concrete
 * subclass.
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
 * Base class of the binding for layout page_weituo_otc_firstpage2: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOtcFirstpage2Binding extends ViewDataBinding {
  /**
   * Each view field is final, so it is set once by the constructor and cannot be reassigned for
   * the life of the binding.
   */
  @NonNull
  public final android.widget.ImageView ivMenuChaxun;

  @NonNull
  public final android.widget.ImageView ivMenuChedan;

  @NonNull
  public final android.widget.ImageView ivMenuChicang;

  @NonNull
  public final android.widget.ImageView ivMenuRengou;

  @NonNull
  public final android.widget.ImageView ivMenuShengou;

  @NonNull
  public final android.view.View line22;

  @NonNull
  public final android.view.View line23;

  @NonNull
  public final android.widget.LinearLayout llMenuChaxun;

  @NonNull
  public final android.widget.LinearLayout llMenuChedan;

  @NonNull
  public final android.widget.LinearLayout llMenuChicang;

  @NonNull
  public final android.widget.LinearLayout llMenuRengou;

  @NonNull
  public final android.widget.LinearLayout llMenuShengou;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvMenuList;

  @NonNull
  public final android.widget.TextView tvMenuChaxun;

  @NonNull
  public final android.widget.TextView tvMenuChedan;

  @NonNull
  public final android.widget.TextView tvMenuChicang;

  @NonNull
  public final android.widget.TextView tvMenuRengou;

  @NonNull
  public final android.widget.TextView tvMenuShengou;

  /**
   * Views must arrive in alphabetical order of field name. Neighbouring parameters share a type,
   * five ImageViews, five LinearLayouts and five TextViews, so a wrong order still compiles but
   * silently swaps menu entries. _localFieldCount is passed through to ViewDataBinding as the
   * number of observed fields the subclass registers.
   */
  public PageWeituoOtcFirstpage2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.ImageView ivMenuChaxun,
      android.widget.ImageView ivMenuChedan,
      android.widget.ImageView ivMenuChicang,
      android.widget.ImageView ivMenuRengou,
      android.widget.ImageView ivMenuShengou,
      android.view.View line22,
      android.view.View line23,
      android.widget.LinearLayout llMenuChaxun,
      android.widget.LinearLayout llMenuChedan,
      android.widget.LinearLayout llMenuChicang,
      android.widget.LinearLayout llMenuRengou,
      android.widget.LinearLayout llMenuShengou,
      androidx.recyclerview.widget.RecyclerView rvMenuList,
      android.widget.TextView tvMenuChaxun,
      android.widget.TextView tvMenuChedan,
      android.widget.TextView tvMenuChicang,
      android.widget.TextView tvMenuRengou,
      android.widget.TextView tvMenuShengou) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivMenuChaxun = ivMenuChaxun;
    this.ivMenuChedan = ivMenuChedan;
    this.ivMenuChicang = ivMenuChicang;
    this.ivMenuRengou = ivMenuRengou;
    this.ivMenuShengou = ivMenuShengou;
    this.line22 = line22;
    this.line23 = line23;
    this.llMenuChaxun = llMenuChaxun;
    this.llMenuChedan = llMenuChedan;
    this.llMenuChicang = llMenuChicang;
    this.llMenuRengou = llMenuRengou;
    this.llMenuShengou = llMenuShengou;
    this.rvMenuList = rvMenuList;
    this.tvMenuChaxun = tvMenuChaxun;
    this.tvMenuChedan = tvMenuChedan;
    this.tvMenuChicang = tvMenuChicang;
    this.tvMenuRengou = tvMenuRengou;
    this.tvMenuShengou = tvMenuShengou;
  }

  /**
   * Inflates under root with the default component, and attaches to root only when attachToRoot is
   * true.
   */
  @NonNull
  public static PageWeituoOtcFirstpage2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the returned root view
   * itself.
   */
  @NonNull
  public static PageWeituoOtcFirstpage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOtcFirstpage2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or in the next overload, and the layout id is fixed, so the
    // result is always a binding for this layout.
    return ViewDataBinding.<PageWeituoOtcFirstpage2Binding>inflateInternal(inflater, R.layout.page_weituo_otc_firstpage_2, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOtcFirstpage2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOtcFirstpage2Binding>inflateInternal(inflater, R.layout.page_weituo_otc_firstpage_2, null, false, component);
  }

  /**
   * The view must be the root of a view inflated from this layout. The default component is used.
   */
  public static PageWeituoOtcFirstpage2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOtcFirstpage2Binding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on ViewDataBinding.bind returning the binding the runtime maps to this
    // layout id.
    return (PageWeituoOtcFirstpage2Binding) bind(component, view, R.layout.page_weituo_otc_firstpage_2);
  }
}
