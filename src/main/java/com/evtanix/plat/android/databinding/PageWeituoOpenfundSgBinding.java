/*
 * Holds typed references to the views of layout page_weituo_openfund_sg and one nullable bound
 * model of type OpenFundSgDataModel. Every inflate overload reaches
 * ViewDataBinding.inflateInternal with this layout id, and every bind overload reaches
 * ViewDataBinding.bind for an existing view. A missing component is replaced by
 * DataBindingUtil.getDefaultComponent. The concrete subclass implements setOpenFundSgData, while
 * the getter just returns the field.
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
import com.evtanix.android.weituo.openfund.OpenFundSg;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundBaseDataModel;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundSgDataModel;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.lib.hxui.widget.basic.HXUIEditText;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.lib.hxui.widget.basic.HXUIView;
import com.evtanix.plat.android.R;

/**
 * Base class of the binding for layout page_weituo_openfund_sg: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOpenfundSgBinding extends ViewDataBinding {
  @NonNull
  public final HXUITextView btnConfirm;

  @NonNull
  public final HXUITextView fundAvalableMoneyText;

  @NonNull
  public final HXUITextView fundAvalableMoneyValue;

  @NonNull
  public final HXUITextView fundCodeText;

  /**
   * fundCodeValue and fundSgjeValue are the two HXUIEditText fields here; the other eight text
   * fields are HXUITextView.
   */
  @NonNull
  public final HXUIEditText fundCodeValue;

  @NonNull
  public final HXUITextView fundName;

  @NonNull
  public final HXUITextView fundSffsText;

  @NonNull
  public final HXUITextView fundSffsValue;

  @NonNull
  public final HXUITextView fundSgjeText;

  @NonNull
  public final HXUIEditText fundSgjeValue;

  @NonNull
  public final HXUIView line;

  @NonNull
  public final HXUIView line2;

  /**
   * viewList is the only HXUIRecyclerView in this binding, and this class configures nothing on
   * it.
   */
  @NonNull
  public final HXUIRecyclerView viewList;

  @Bindable
  public OpenFundSgDataModel mOpenFundSgData;

  /**
   * Parameters are assigned by position. Eight share HXUITextView, two share HXUIEditText, and
   * line and line2 share HXUIView, so swapping two of one type compiles and binds the wrong views.
   */
  public PageWeituoOpenfundSgBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HXUITextView btnConfirm,
      HXUITextView fundAvalableMoneyText,
      HXUITextView fundAvalableMoneyValue,
      HXUITextView fundCodeText,
      HXUIEditText fundCodeValue,
      HXUITextView fundName,
      HXUITextView fundSffsText,
      HXUITextView fundSffsValue,
      HXUITextView fundSgjeText,
      HXUIEditText fundSgjeValue,
      HXUIView line,
      HXUIView line2,
      HXUIRecyclerView viewList) {
    // super stores the component, the root view and _localFieldCount, which sizes the observed
    // local-field table of ViewDataBinding. It has to precede the field assignments.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.fundAvalableMoneyText = fundAvalableMoneyText;
    this.fundAvalableMoneyValue = fundAvalableMoneyValue;
    this.fundCodeText = fundCodeText;
    this.fundCodeValue = fundCodeValue;
    this.fundName = fundName;
    this.fundSffsText = fundSffsText;
    this.fundSffsValue = fundSffsValue;
    this.fundSgjeText = fundSgjeText;
    this.fundSgjeValue = fundSgjeValue;
    this.line = line;
    this.line2 = line2;
    this.viewList = viewList;
  }

  /**
   * Abstract; what setting a model or null does is decided by the concrete subclass.
   */
  public abstract void setOpenFundSgData(@Nullable OpenFundSgDataModel OpenFundSgData);

  @Nullable
  public OpenFundSgDataModel getOpenFundSgData() {
    return mOpenFundSgData;
  }

  @NonNull
  public static PageWeituoOpenfundSgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageWeituoOpenfundSgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundSgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundSgBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_sg, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundSgBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundSgBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_sg, null, false, component);
  }

  /**
   * Wraps a view already inflated from page_weituo_openfund_sg, with the default component.
   */
  public static PageWeituoOpenfundSgBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOpenfundSgBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageWeituoOpenfundSgBinding) bind(component, view, R.layout.page_weituo_openfund_sg);
  }
}
