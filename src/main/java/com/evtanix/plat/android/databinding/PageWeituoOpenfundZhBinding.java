/*
 * Holds typed references to the views of layout page_weituo_openfund_zh and one nullable bound
 * model of type OpenFundZHDataModel. Each inflate overload ends in ViewDataBinding.inflateInternal
 * with this layout id, and each bind overload ends in ViewDataBinding.bind for an existing view.
 * Any overload without a component uses DataBindingUtil.getDefaultComponent. The concrete subclass
 * implements setOpenFundZHModel, while getOpenFundZHModel only returns the field.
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import com.evtanix.plat.android.R;

/**
 * Base class of the binding for layout page_weituo_openfund_zh: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOpenfundZhBinding extends ViewDataBinding {
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm;

  /**
   * fundShsyText and shsyBtn carry the same names and types as in the sh binding, but each binding
   * holds its own instances.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundShsyText;

  /**
   * fundZhFe is the only HXUIEditText in this binding. fundZhFeAvailable and fundZhFeAvailableText
   * are HXUITextView.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIEditText fundZhFe;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundZhFeAvailable;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundZhFeAvailableText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundZhFeText;

  /**
   * fundZhImg is the only HXUIImageView among these bindings.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIImageView fundZhImg;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line1;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line2;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line3;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line4;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line5;

  /**
   * nameGuide is typed as a plain android.view.View, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final android.view.View nameGuide;

  /**
   * shsyBtn is an HXSwitchButtonNew from com.evtanix.android.view; this class attaches no listener
   * to it.
   */
  @NonNull
  public final com.evtanix.android.view.HXSwitchButtonNew shsyBtn;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView spaceBg;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView spaceView;

  /**
   * The zc and zr fields form two groups sharing the suffixes FundCode, FundName, JzText, JzValue
   * and Text. Only the zr group adds FundRisk, FundRiskLevel, FundSffs and FundSffsValue.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zcFundCode;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zcFundName;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zcJzText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zcJzValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zcText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundCode;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundName;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundRisk;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundRiskLevel;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundSffs;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundSffsValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrJzText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrJzValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView zrText;

  @Bindable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel mOpenFundZHModel;

  /**
   * All 30 parameters are assigned by position. The 19 HXUITextView parameters include the
   * parallel zc and zr views, so swapping zcFundCode and zrFundCode compiles and points each field
   * at the other's view. The seven HXUIView parameters carry the same risk.
   */
  public PageWeituoOpenfundZhBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundShsyText,
      com.evtanix.lib.hxui.widget.basic.HXUIEditText fundZhFe,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundZhFeAvailable,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundZhFeAvailableText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundZhFeText,
      com.evtanix.lib.hxui.widget.basic.HXUIImageView fundZhImg,
      com.evtanix.lib.hxui.widget.basic.HXUIView line1,
      com.evtanix.lib.hxui.widget.basic.HXUIView line2,
      com.evtanix.lib.hxui.widget.basic.HXUIView line3,
      com.evtanix.lib.hxui.widget.basic.HXUIView line4,
      com.evtanix.lib.hxui.widget.basic.HXUIView line5,
      android.view.View nameGuide,
      com.evtanix.android.view.HXSwitchButtonNew shsyBtn,
      com.evtanix.lib.hxui.widget.basic.HXUIView spaceBg,
      com.evtanix.lib.hxui.widget.basic.HXUIView spaceView,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zcFundCode,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zcFundName,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zcJzText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zcJzValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zcText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundCode,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundName,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundRisk,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundRiskLevel,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundSffs,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrFundSffsValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrJzText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrJzValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView zrText) {
    // super stores the component, root view and _localFieldCount, which sizes the table of
    // observable local fields in ViewDataBinding. It must run before the fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.fundShsyText = fundShsyText;
    this.fundZhFe = fundZhFe;
    this.fundZhFeAvailable = fundZhFeAvailable;
    this.fundZhFeAvailableText = fundZhFeAvailableText;
    this.fundZhFeText = fundZhFeText;
    this.fundZhImg = fundZhImg;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.nameGuide = nameGuide;
    this.shsyBtn = shsyBtn;
    this.spaceBg = spaceBg;
    this.spaceView = spaceView;
    this.zcFundCode = zcFundCode;
    this.zcFundName = zcFundName;
    this.zcJzText = zcJzText;
    this.zcJzValue = zcJzValue;
    this.zcText = zcText;
    this.zrFundCode = zrFundCode;
    this.zrFundName = zrFundName;
    this.zrFundRisk = zrFundRisk;
    this.zrFundRiskLevel = zrFundRiskLevel;
    this.zrFundSffs = zrFundSffs;
    this.zrFundSffsValue = zrFundSffsValue;
    this.zrJzText = zrJzText;
    this.zrJzValue = zrJzValue;
    this.zrText = zrText;
  }

  /**
   * Abstract; the concrete subclass decides what a model, or null, does to the views.
   */
  public abstract void setOpenFundZHModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel OpenFundZHModel);

  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel getOpenFundZHModel() {
    return mOpenFundZHModel;
  }

  @NonNull
  public static PageWeituoOpenfundZhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageWeituoOpenfundZhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundZhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundZhBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_zh, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundZhBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundZhBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_zh, null, false, component);
  }

  /**
   * For a view already inflated from page_weituo_openfund_zh, instead of inflating a new one; uses
   * the default component.
   */
  public static PageWeituoOpenfundZhBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOpenfundZhBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageWeituoOpenfundZhBinding) bind(component, view, R.layout.page_weituo_openfund_zh);
  }
}
