/*
 * Exposes the views of layout page_openfund_wkh together with one bound OpenFundKHDataModel
 * variable. The views include a select-all check box, two confirm texts, fund company name and
 * code texts, and a fund company recycler list. A caller sets the model with setWkhDataModel,
 * which a subclass implements, and reads it back with getWkhDataModel. Instances come from inflate
 * or bind, whose short overloads add DataBindingUtil's default component.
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
 * Base class of the binding for layout page_openfund_wkh: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageOpenfundWkhBinding extends ViewDataBinding {
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUICheckBox allSelect;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm2;

  /**
   * Typed only as View, so this field gives callers no check box methods, unlike allSelect.
   */
  @NonNull
  public final android.view.View checkbox;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyCode;

  @NonNull
  public final com.evtanix.lib.hxui.widget.HXUIRecyclerView fundCompanyList;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyName;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView topSpace;

  @Bindable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel mWkhDataModel;

  /**
   * Nine views follow the three base arguments in field name order, from allSelect to topSpace.
   * The model field is not a constructor argument and starts null.
   */
  public PageOpenfundWkhBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.lib.hxui.widget.basic.HXUICheckBox allSelect,
      com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm,
      com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm2,
      android.view.View checkbox,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyCode,
      com.evtanix.lib.hxui.widget.HXUIRecyclerView fundCompanyList,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyName,
      com.evtanix.lib.hxui.widget.basic.HXUIView line,
      com.evtanix.lib.hxui.widget.basic.HXUIView topSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allSelect = allSelect;
    this.btnConfirm = btnConfirm;
    this.btnConfirm2 = btnConfirm2;
    this.checkbox = checkbox;
    this.fundCompanyCode = fundCompanyCode;
    this.fundCompanyList = fundCompanyList;
    this.fundCompanyName = fundCompanyName;
    this.line = line;
    this.topSpace = topSpace;
  }

  /**
   * Abstract, so each subclass decides how the new model reaches mWkhDataModel and the views; the
   * parameter may be null.
   */
  public abstract void setWkhDataModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel WkhDataModel);

  /**
   * Reads the field directly, so it returns the last stored model or null.
   */
  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel getWkhDataModel() {
    return mWkhDataModel;
  }

  @NonNull
  public static PageOpenfundWkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageOpenfundWkhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageOpenfundWkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root supplies only layout parameters; with a null root the tree
    // stands alone.
    return ViewDataBinding.<PageOpenfundWkhBinding>inflateInternal(inflater, R.layout.page_openfund_wkh, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageOpenfundWkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<PageOpenfundWkhBinding>inflateInternal(inflater, R.layout.page_openfund_wkh, null, false, component);
  }

  /**
   * Wraps an already inflated tree using the default component.
   */
  public static PageOpenfundWkhBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageOpenfundWkhBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only for the root of a page_openfund_wkh tree.
    return (PageOpenfundWkhBinding) bind(component, view, R.layout.page_openfund_wkh);
  }
}
