/*
 * Exposes the views of layout page_openfund_ykh, plus one bound OpenFundKHDataModel variable. The
 * views are fund company code and name texts, a fund company recycler list, a line and a top
 * spacer. The model is stored in mYkhDataModel by the setYkhDataModel that a subclass implements,
 * and read back with getYkhDataModel. Instances come from inflate, which builds a new tree, or
 * bind, which wraps an existing one; the short overloads supply DataBindingUtil's default
 * component.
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
 * Base class of the binding for layout page_openfund_ykh: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageOpenfundYkhBinding extends ViewDataBinding {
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
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel mYkhDataModel;

  /**
   * Stores the five views, which arrive after the base arguments in field name order:
   * fundCompanyCode, fundCompanyList, fundCompanyName, line, topSpace.
   */
  public PageOpenfundYkhBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyCode,
      com.evtanix.lib.hxui.widget.HXUIRecyclerView fundCompanyList,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCompanyName,
      com.evtanix.lib.hxui.widget.basic.HXUIView line,
      com.evtanix.lib.hxui.widget.basic.HXUIView topSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fundCompanyCode = fundCompanyCode;
    this.fundCompanyList = fundCompanyList;
    this.fundCompanyName = fundCompanyName;
    this.line = line;
    this.topSpace = topSpace;
  }

  /**
   * Subclasses define how the model is stored and applied; the parameter may be null.
   */
  public abstract void setYkhDataModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel YkhDataModel);

  /**
   * Returns the field as stored, null before any model is set.
   */
  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel getYkhDataModel() {
    return mYkhDataModel;
  }

  @NonNull
  public static PageOpenfundYkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static PageOpenfundYkhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageOpenfundYkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.page_openfund_ykh. attachToRoot decides whether the tree is added to root
    // or root only lends layout parameters.
    return ViewDataBinding.<PageOpenfundYkhBinding>inflateInternal(inflater, R.layout.page_openfund_ykh, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageOpenfundYkhBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root and false give a tree with no parent.
    return ViewDataBinding.<PageOpenfundYkhBinding>inflateInternal(inflater, R.layout.page_openfund_ykh, null, false, component);
  }

  public static PageOpenfundYkhBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageOpenfundYkhBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast requires view to be the root of a page_openfund_ykh tree.
    return (PageOpenfundYkhBinding) bind(component, view, R.layout.page_openfund_ykh);
  }
}
