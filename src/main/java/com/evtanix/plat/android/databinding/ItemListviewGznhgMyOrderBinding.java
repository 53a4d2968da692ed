/*
 * Declares the views and the two bindable variables of the my-order list row layout, plus the
 * static factories that inflate it or bind an existing view. The constructor only stores the views
 * handed to it; setDataBean and setRightClickListener are left to a subclass, and the getters
 * return the stored fields as they are. inflate and bind without a component argument use
 * DataBindingUtil's default component, while the deprecated overloads take one explicitly.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.weituo.gznhg.GznhgMyOrder;
import com.evtanix.plat.android.R;

public abstract class ItemListviewGznhgMyOrderBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView date;

  @NonNull
  public final Button loan;

  @NonNull
  public final ImageView operation;

  @NonNull
  public final TextView product;

  @NonNull
  public final TextView productCode;

  @NonNull
  public final LinearLayout right;

  @NonNull
  public final TextView time;

  @Bindable
  public GznhgMyOrder.OrderItem mDataBean;

  @Bindable
  public GznhgMyOrder.RowActions mRightClickListener;

  /**
   * _localFieldCount, the number of observable slots, goes to ViewDataBinding unchanged; the views
   * are kept in the final fields.
   */
  public ItemListviewGznhgMyOrderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout content, TextView date, Button loan, ImageView operation,
      TextView product, TextView productCode, LinearLayout right, TextView time) {
    super(_bindingComponent, _root, _localFieldCount);
    this.content = content;
    this.date = date;
    this.loan = loan;
    this.operation = operation;
    this.product = product;
    this.productCode = productCode;
    this.right = right;
    this.time = time;
  }

  public abstract void setDataBean(@Nullable GznhgMyOrder.OrderItem dataBean);

  @Nullable
  public GznhgMyOrder.OrderItem getDataBean() {
    return mDataBean;
  }

  public abstract void setRightClickListener(@Nullable GznhgMyOrder.RowActions rightClickListener);

  @Nullable
  public GznhgMyOrder.RowActions getRightClickListener() {
    return mRightClickListener;
  }

  @NonNull
  public static ItemListviewGznhgMyOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ItemListviewGznhgMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemListviewGznhgMyOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    // inflateInternal inflates the fixed row layout and creates its binding; with attachToRoot
    // false, the caller must add the root view to a parent.
    return ViewDataBinding.<ItemListviewGznhgMyOrderBinding>inflateInternal(inflater, R.layout.item_listview_gznhg_my_order, root, attachToRoot, bindingComponent);
  }

  @Deprecated
  @NonNull
  public static ItemListviewGznhgMyOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // With a null parent, the inflated root gets no layout params from a parent.
    return ViewDataBinding.<ItemListviewGznhgMyOrderBinding>inflateInternal(inflater, R.layout.item_listview_gznhg_my_order, null, false, bindingComponent);
  }

  public static ItemListviewGznhgMyOrderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemListviewGznhgMyOrderBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Binds the view as the item_listview_gznhg_my_order layout and casts the result to this type.
    return (ItemListviewGznhgMyOrderBinding)bind(bindingComponent, view, R.layout.item_listview_gznhg_my_order);
  }
}
