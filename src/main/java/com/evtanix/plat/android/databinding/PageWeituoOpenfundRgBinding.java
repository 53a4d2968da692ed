/*
 * Holds typed references to the views of layout page_weituo_openfund_rg and one nullable bound
 * model of type OpenFundRgDataModel. Inflate overloads end in ViewDataBinding.inflateInternal with
 * this layout id, and bind overloads end in ViewDataBinding.bind.
 * DataBindingUtil.getDefaultComponent is used when no component is given. The concrete subclass
 * implements setOpenFundRgData, and the getter only reads the field.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.evtanix.android.weituo.openfund.OpenFundRg;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundBaseDataModel;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundRgDataModel;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.lib.hxui.widget.basic.HXUIEditText;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.lib.hxui.widget.basic.HXUIView;
import com.evtanix.plat.android.R;

/**
 * Base class of the binding for layout page_weituo_openfund_rg: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOpenfundRgBinding extends ViewDataBinding {
  @NonNull
  public final HXUITextView btnConfirm;

  @NonNull
  public final HXUITextView fundAvalableMoneyText;

  @NonNull
  public final HXUITextView fundAvalableMoneyValue;

  @NonNull
  public final HXUITextView fundCodeText;

  /**
   * fundCodeValue and fundRgjeValue are the two HXUIEditText fields here; the other eight text
   * fields are HXUITextView.
   */
  @NonNull
  public final HXUIEditText fundCodeValue;

  @NonNull
  public final HXUITextView fundName;

  @NonNull
  public final HXUITextView fundRgjeText;

  @NonNull
  public final HXUIEditText fundRgjeValue;

  @NonNull
  public final HXUITextView fundSffsText;

  @NonNull
  public final HXUITextView fundSffsValue;

  @NonNull
  public final HXUIView line;

  @NonNull
  public final HXUIView line2;

  /**
   * viewList is the only HXUIRecyclerView in this binding. Nothing in this class sets an adapter
   * or items on it.
   */
  @NonNull
  public final HXUIRecyclerView viewList;

  @Bindable
  public OpenFundRgDataModel mOpenFundRgData;

  /**
   * Arguments are assigned by position only. The two HXUIEditText parameters share a type, as do
   * the eight HXUITextView ones and line with line2, so misordered arguments of one type still
   * compile and bind the wrong views.
   */
  public PageWeituoOpenfundRgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HXUITextView btnConfirm,
      HXUITextView fundAvalableMoneyText,
      HXUITextView fundAvalableMoneyValue,
      HXUITextView fundCodeText,
      HXUIEditText fundCodeValue,
      HXUITextView fundName,
      HXUITextView fundRgjeText,
      HXUIEditText fundRgjeValue,
      HXUITextView fundSffsText,
      HXUITextView fundSffsValue,
      HXUIView line,
      HXUIView line2,
      HXUIRecyclerView viewList) {
    // super records the component, the root view and _localFieldCount, the number of observable
    // local fields ViewDataBinding tracks. It must run before the field assignments.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.fundAvalableMoneyText = fundAvalableMoneyText;
    this.fundAvalableMoneyValue = fundAvalableMoneyValue;
    this.fundCodeText = fundCodeText;
    this.fundCodeValue = fundCodeValue;
    this.fundName = fundName;
    this.fundRgjeText = fundRgjeText;
    this.fundRgjeValue = fundRgjeValue;
    this.fundSffsText = fundSffsText;
    this.fundSffsValue = fundSffsValue;
    this.line = line;
    this.line2 = line2;
    this.viewList = viewList;
  }

  /**
   * Abstract; the concrete subclass decides what a model, or null, does to the views.
   */
  public abstract void setOpenFundRgData(@Nullable OpenFundRgDataModel OpenFundRgData);

  @Nullable
  public OpenFundRgDataModel getOpenFundRgData() {
    return mOpenFundRgData;
  }

  @NonNull
  public static PageWeituoOpenfundRgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageWeituoOpenfundRgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundRgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundRgBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_rg, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundRgBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundRgBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_rg, null, false, component);
  }

  /**
   * For a view already inflated from page_weituo_openfund_rg; uses the default component.
   */
  public static PageWeituoOpenfundRgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOpenfundRgBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageWeituoOpenfundRgBinding) bind(component, view, R.layout.page_weituo_openfund_rg);
  }
}
