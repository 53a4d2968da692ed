/*
 * Holds typed references to the views of layout page_weituo_openfund_fhsz and one nullable bound
 * model of type OpenFundFHSZDataModel, kept in mFundFHSXModel. The inflate overloads all reach
 * ViewDataBinding.inflateInternal with this layout id, and the bind overloads reach
 * ViewDataBinding.bind for an existing view. Overloads without a component take it from
 * DataBindingUtil.getDefaultComponent. The concrete subclass implements setFundFHSXModel, while
 * getFundFHSXModel only reads the field.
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
import com.evtanix.android.weituo.openfund.OpenFundFHSZ;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel;
import com.evtanix.plat.android.R;

/**
 * Base class of the binding for layout page_weituo_openfund_fhsz: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOpenfundFhszBinding extends ViewDataBinding {
  /**
   * All 19 view fields are final and fixed by the constructor. Thirteen are HXUITextView and six
   * are HXUIView; unlike the dt_qx binding, none is an HXUIEditText.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundFhDqszText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundFhDqszValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundFhszValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundFxszText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundRisk;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundRiskLevel;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundSffsText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundSffsValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line1;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line2;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line3;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line4;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView spaceBg;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView topSpace;

  @Bindable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel mFundFHSXModel;

  /**
   * Arguments are assigned by position only. line1 through line4, spaceBg and topSpace share the
   * HXUIView type, so swapping any two of them in a call compiles and binds the wrong view; the
   * same holds for the 13 HXUITextView parameters.
   */
  public PageWeituoOpenfundFhszBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundFhDqszText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundFhDqszValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundFhszValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundFxszText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundRisk,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundRiskLevel,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundSffsText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundSffsValue,
      com.evtanix.lib.hxui.widget.basic.HXUIView line1,
      com.evtanix.lib.hxui.widget.basic.HXUIView line2,
      com.evtanix.lib.hxui.widget.basic.HXUIView line3,
      com.evtanix.lib.hxui.widget.basic.HXUIView line4,
      com.evtanix.lib.hxui.widget.basic.HXUIView spaceBg,
      com.evtanix.lib.hxui.widget.basic.HXUIView topSpace) {
    // _localFieldCount tells ViewDataBinding how many observable local fields to track. super must
    // run before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.fundCodeText = fundCodeText;
    this.fundCodeValue = fundCodeValue;
    this.fundFhDqszText = fundFhDqszText;
    this.fundFhDqszValue = fundFhDqszValue;
    this.fundFhszValue = fundFhszValue;
    this.fundFxszText = fundFxszText;
    this.fundNameText = fundNameText;
    this.fundNameValue = fundNameValue;
    this.fundRisk = fundRisk;
    this.fundRiskLevel = fundRiskLevel;
    this.fundSffsText = fundSffsText;
    this.fundSffsValue = fundSffsValue;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.spaceBg = spaceBg;
    this.topSpace = topSpace;
  }

  /**
   * Abstract; the concrete subclass decides how a new model, or null, reaches the views.
   */
  public abstract void setFundFHSXModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel fundFHSXModel);

  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel getFundFHSXModel() {
    return mFundFHSXModel;
  }

  @NonNull
  public static PageWeituoOpenfundFhszBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageWeituoOpenfundFhszBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundFhszBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundFhszBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_fhsz, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundFhszBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundFhszBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_fhsz, null, false, component);
  }

  /**
   * Binds a view that already came from page_weituo_openfund_fhsz instead of inflating a new one,
   * using the default component.
   */
  public static PageWeituoOpenfundFhszBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOpenfundFhszBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageWeituoOpenfundFhszBinding) bind(component, view, R.layout.page_weituo_openfund_fhsz);
  }
}
