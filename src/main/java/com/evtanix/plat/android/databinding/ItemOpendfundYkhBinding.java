/*
 * Binds the item_opendfund_ykh layout: a fund company code view and a name view, plus one bindable
 * FundCompanyModel. It uses the same model type as the item_opendfund_kh binding but has no
 * checkbox. Inflate overloads go through ViewDataBinding.inflateInternal and bind overloads go
 * through ViewDataBinding.bind, both with R.layout.item_opendfund_ykh. The component argument
 * defaults to DataBindingUtil.getDefaultComponent() in the shorter forms.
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
 * Base class of the binding for layout item_opendfund_ykh: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ItemOpendfundYkhBinding extends ViewDataBinding {
  /**
   * Both text view fields are final and are set only in the constructor.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyCode;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyName;

  /**
   * This field is public and not final; assigning it directly skips setFundCompanyModel.
   */
  @Bindable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel mFundCompanyModel;

  public ItemOpendfundYkhBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyCode,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyName) {
    // The base constructor runs first, receiving _localFieldCount unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.fundCompanyCode = fundCompanyCode;
    this.fundCompanyName = fundCompanyName;
  }

  /**
   * The method is abstract, so a concrete subclass decides how the model fills the two text views;
   * null is permitted.
   */
  public abstract void setFundCompanyModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel FundCompanyModel);

  /**
   * Returns mFundCompanyModel as it stands, null until it is set.
   */
  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel getFundCompanyModel() {
    return mFundCompanyModel;
  }

  /**
   * attachToRoot true adds the inflated view to root; false uses root only for layout parameters.
   */
  @NonNull
  public static ItemOpendfundYkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Uses no parent, so this equals inflateInternal(inflater, R.layout.item_opendfund_ykh, null,
   * false, default component).
   */
  @NonNull
  public static ItemOpendfundYkhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOpendfundYkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemOpendfundYkhBinding>inflateInternal(inflater, R.layout.item_opendfund_ykh, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemOpendfundYkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemOpendfundYkhBinding>inflateInternal(inflater, R.layout.item_opendfund_ykh, null, false, component);
  }

  public static ItemOpendfundYkhBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemOpendfundYkhBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on this class's own layout id being passed.
    return (ItemOpendfundYkhBinding) bind(component, view, R.layout.item_opendfund_ykh);
  }
}
