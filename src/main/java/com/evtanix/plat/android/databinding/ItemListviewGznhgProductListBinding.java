/*
 * Declares the binding type for a product list row: six text views and the bindable mProductBean,
 * plus static factories that either inflate the layout item_listview_gznhg_product_list or wrap an
 * existing view of it. The setter is abstract; ItemListviewGznhgProductListBindingImpl stores the
 * bean and pushes its fields into the views.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.weituo.gznhg.GznhgProductList;
import com.evtanix.plat.android.R;

public abstract class ItemListviewGznhgProductListBinding extends ViewDataBinding {
  @NonNull
  public final TextView availableDay;

  @NonNull
  public final TextView code;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView occupiedDays;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView shiwan;

  /**
   * Holds the last bean passed to setProductBean; getProductBean returns it, which is null before
   * any bean has been set.
   */
  @Bindable
  public GznhgProductList.ProductItem mProductBean;

  public ItemListviewGznhgProductListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView availableDay, TextView code, TextView name,
      TextView occupiedDays, TextView rate, TextView shiwan) {
    super(_bindingComponent, _root, _localFieldCount);
    this.availableDay = availableDay;
    this.code = code;
    this.name = name;
    this.occupiedDays = occupiedDays;
    this.rate = rate;
    this.shiwan = shiwan;
  }

  /**
   * Implementations must store the bean and schedule a rebind; null is accepted.
   */
  public abstract void setProductBean(@Nullable GznhgProductList.ProductItem productBean);

  @Nullable
  public GznhgProductList.ProductItem getProductBean() {
    return mProductBean;
  }

  @NonNull
  public static ItemListviewGznhgProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component DataBindingUtil holds, which is null unless the app
    // registered one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemListviewGznhgProductListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListviewGznhgProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout resource decides which binding class inflateInternal builds, and the cast relies
    // on that being this layout.
    return (ItemListviewGznhgProductListBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_listview_gznhg_product_list, root, attachToRoot, component);
  }

  @Deprecated
  public static ItemListviewGznhgProductListBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that is already inflated; the cast relies on the view coming from
    // item_listview_gznhg_product_list.
    return (ItemListviewGznhgProductListBinding) ViewDataBinding.bind(component, view,
        R.layout.item_listview_gznhg_product_list);
  }

  public static ItemListviewGznhgProductListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemListviewGznhgProductListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and with attachToRoot false, so the caller must add the root view to
    // a container itself.
    return (ItemListviewGznhgProductListBinding) ViewDataBinding.inflateInternal(inflater,
        R.layout.item_listview_gznhg_product_list, null, false, component);
  }
}
