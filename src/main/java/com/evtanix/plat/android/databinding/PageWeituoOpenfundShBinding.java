/*
 * Holds typed references to the views of layout page_weituo_openfund_sh and one nullable bound
 * model of type OpenFundShDataModel. Inflate overloads funnel into ViewDataBinding.inflateInternal
 * with this layout id, and bind overloads funnel into ViewDataBinding.bind.
 * DataBindingUtil.getDefaultComponent fills in the component when the caller gives none. The
 * concrete subclass implements setOpenFundShData; the getter reads the field.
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
 * Base class of the binding for layout page_weituo_openfund_sh: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOpenfundShBinding extends ViewDataBinding {
  /**
   * bottomView is typed as a plain android.view.View, so only View methods are available on it
   * without a cast.
   */
  @NonNull
  public final android.view.View bottomView;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundAvalableFeText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundAvalableFeValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundShfeText;

  /**
   * fundShfeValue is the only HXUIEditText in this binding; every other text field is
   * HXUITextView.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIEditText fundShfeValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundShsyText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line2;

  /**
   * shsyBtn is an HXSwitchButtonNew from com.evtanix.android.view, not one of the HXUI widget
   * types. This class attaches no listener to it.
   */
  @NonNull
  public final com.evtanix.android.view.HXSwitchButtonNew shsyBtn;

  /**
   * viewList is the only HXUIRecyclerView here, and this class sets nothing on it.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.HXUIRecyclerView viewList;

  @Bindable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel mOpenFundShData;

  /**
   * Arguments are assigned by position. Seven parameters share HXUITextView, and line and line2
   * share HXUIView, so a swap within either group compiles and binds the wrong view.
   */
  public PageWeituoOpenfundShBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.view.View bottomView,
      com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundAvalableFeText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundAvalableFeValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundNameValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundShfeText,
      com.evtanix.lib.hxui.widget.basic.HXUIEditText fundShfeValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundShsyText,
      com.evtanix.lib.hxui.widget.basic.HXUIView line,
      com.evtanix.lib.hxui.widget.basic.HXUIView line2,
      com.evtanix.android.view.HXSwitchButtonNew shsyBtn,
      com.evtanix.lib.hxui.widget.HXUIRecyclerView viewList) {
    // super records the component, root view and _localFieldCount, the count of observable local
    // fields ViewDataBinding tracks. It must come before the assignments.
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.btnConfirm = btnConfirm;
    this.fundAvalableFeText = fundAvalableFeText;
    this.fundAvalableFeValue = fundAvalableFeValue;
    this.fundNameText = fundNameText;
    this.fundNameValue = fundNameValue;
    this.fundShfeText = fundShfeText;
    this.fundShfeValue = fundShfeValue;
    this.fundShsyText = fundShsyText;
    this.line = line;
    this.line2 = line2;
    this.shsyBtn = shsyBtn;
    this.viewList = viewList;
  }

  /**
   * Abstract; the concrete subclass decides how a model, or null, reaches the views.
   */
  public abstract void setOpenFundShData(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel OpenFundShData);

  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel getOpenFundShData() {
    return mOpenFundShData;
  }

  @NonNull
  public static PageWeituoOpenfundShBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageWeituoOpenfundShBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundShBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundShBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_sh, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundShBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoOpenfundShBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_sh, null, false, component);
  }

  /**
   * For a view already inflated from page_weituo_openfund_sh; uses the default component.
   */
  public static PageWeituoOpenfundShBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOpenfundShBinding bind(@NonNull View view, @Nullable Object component) {
    return (PageWeituoOpenfundShBinding) bind(component, view, R.layout.page_weituo_openfund_sh);
  }
}
