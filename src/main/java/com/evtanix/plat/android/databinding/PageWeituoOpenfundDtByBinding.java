/*
 * Exposes the views of layout page_weituo_openfund_dt_by and its one bound OpenFundDTDataModel
 * variable. Most texts come in label and value pairs such as fundCodeText with fundCodeValue or
 * kkrqText with kkrqValue. Besides these are fund name and risk texts, a confirm text, nine line
 * views and several spacer views. dtJeValue is the one field typed as an edit text. The model is
 * set through the abstract setDTDataMode and read through getDTDataMode; instances come from
 * inflate, which builds a new tree, or bind, which wraps an existing one.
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
 * Base class of the binding for layout page_weituo_openfund_dt_by: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class PageWeituoOpenfundDtByBinding extends ViewDataBinding {
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView dtJeText;

  /**
   * Typed as HXUIEditText rather than a text view, so callers can read or watch what is entered;
   * by name it pairs with dtJeText.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIEditText dtJeValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView endDateText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView endDateValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeText;

  /**
   * Typed as a text view, not an edit text, so it offers no input methods to callers.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundJzText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundJzValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundName;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundRisk;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView fundRiskLevel;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView kkrqText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView kkrqValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView kkzqText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView kkzqValue;

  /**
   * First of nine HXUIView fields named line to line8. Each is its own field and its own
   * constructor argument.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line;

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

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line6;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line7;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView line8;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView minDtJeText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView minDtJeValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView pzdmText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView pzdmValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView qmlxText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView qmlxValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView sffsText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView sffsValue;

  /**
   * spaceBg, spaceView, spaceView1 and topSpace are plain HXUIView fields like the line views.
   */
  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView spaceBg;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView spaceView;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView spaceView1;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView startDateText;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUITextView startDateValue;

  @NonNull
  public final com.evtanix.lib.hxui.widget.basic.HXUIView topSpace;

  @Bindable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel mDTDataMode;

  /**
   * Takes 39 views after the three base arguments, in field name order from btnConfirm to
   * topSpace. For example, line to line8 sit between kkzqValue and minDtJeText. Many arguments
   * share a type, so swapping two of them still compiles but stores views in the wrong fields.
   */
  public PageWeituoOpenfundDtByBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.lib.hxui.widget.basic.HXUITextView btnConfirm,
      com.evtanix.lib.hxui.widget.basic.HXUITextView dtJeText,
      com.evtanix.lib.hxui.widget.basic.HXUIEditText dtJeValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView endDateText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView endDateValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundCodeValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundJzText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundJzValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundName,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundRisk,
      com.evtanix.lib.hxui.widget.basic.HXUITextView fundRiskLevel,
      com.evtanix.lib.hxui.widget.basic.HXUITextView kkrqText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView kkrqValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView kkzqText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView kkzqValue,
      com.evtanix.lib.hxui.widget.basic.HXUIView line,
      com.evtanix.lib.hxui.widget.basic.HXUIView line1,
      com.evtanix.lib.hxui.widget.basic.HXUIView line2,
      com.evtanix.lib.hxui.widget.basic.HXUIView line3,
      com.evtanix.lib.hxui.widget.basic.HXUIView line4,
      com.evtanix.lib.hxui.widget.basic.HXUIView line5,
      com.evtanix.lib.hxui.widget.basic.HXUIView line6,
      com.evtanix.lib.hxui.widget.basic.HXUIView line7,
      com.evtanix.lib.hxui.widget.basic.HXUIView line8,
      com.evtanix.lib.hxui.widget.basic.HXUITextView minDtJeText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView minDtJeValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView pzdmText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView pzdmValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView qmlxText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView qmlxValue,
      com.evtanix.lib.hxui.widget.basic.HXUITextView sffsText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView sffsValue,
      com.evtanix.lib.hxui.widget.basic.HXUIView spaceBg,
      com.evtanix.lib.hxui.widget.basic.HXUIView spaceView,
      com.evtanix.lib.hxui.widget.basic.HXUIView spaceView1,
      com.evtanix.lib.hxui.widget.basic.HXUITextView startDateText,
      com.evtanix.lib.hxui.widget.basic.HXUITextView startDateValue,
      com.evtanix.lib.hxui.widget.basic.HXUIView topSpace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirm = btnConfirm;
    this.dtJeText = dtJeText;
    this.dtJeValue = dtJeValue;
    this.endDateText = endDateText;
    this.endDateValue = endDateValue;
    this.fundCodeText = fundCodeText;
    this.fundCodeValue = fundCodeValue;
    this.fundJzText = fundJzText;
    this.fundJzValue = fundJzValue;
    this.fundName = fundName;
    this.fundRisk = fundRisk;
    this.fundRiskLevel = fundRiskLevel;
    this.kkrqText = kkrqText;
    this.kkrqValue = kkrqValue;
    this.kkzqText = kkzqText;
    this.kkzqValue = kkzqValue;
    this.line = line;
    this.line1 = line1;
    this.line2 = line2;
    this.line3 = line3;
    this.line4 = line4;
    this.line5 = line5;
    this.line6 = line6;
    this.line7 = line7;
    this.line8 = line8;
    this.minDtJeText = minDtJeText;
    this.minDtJeValue = minDtJeValue;
    this.pzdmText = pzdmText;
    this.pzdmValue = pzdmValue;
    this.qmlxText = qmlxText;
    this.qmlxValue = qmlxValue;
    this.sffsText = sffsText;
    this.sffsValue = sffsValue;
    this.spaceBg = spaceBg;
    this.spaceView = spaceView;
    this.spaceView1 = spaceView1;
    this.startDateText = startDateText;
    this.startDateValue = startDateValue;
    this.topSpace = topSpace;
  }

  /**
   * Abstract; the subclass decides how the model is stored in mDTDataMode and applied to the
   * views, and null is accepted.
   */
  public abstract void setDTDataMode(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel DTDataMode);

  /**
   * Returns mDTDataMode directly, null until a model is stored.
   */
  @Nullable
  public com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel getDTDataMode() {
    return mDTDataMode;
  }

  /**
   * Forwards with DataBindingUtil.getDefaultComponent(), which is null unless one was set.
   */
  @NonNull
  public static PageWeituoOpenfundDtByBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent through the two-argument deprecated overload.
   */
  @NonNull
  public static PageWeituoOpenfundDtByBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundDtByBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.page_weituo_openfund_dt_by with inflateInternal. With attachToRoot true
    // the tree joins root; with false, root only provides layout parameters for the returned tree.
    return ViewDataBinding.<PageWeituoOpenfundDtByBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_dt_by, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static PageWeituoOpenfundDtByBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root and false give a detached tree with no parent layout parameters.
    return ViewDataBinding.<PageWeituoOpenfundDtByBinding>inflateInternal(inflater, R.layout.page_weituo_openfund_dt_by, null, false, component);
  }

  public static PageWeituoOpenfundDtByBinding bind(@NonNull View view) {
    // Wraps a tree already inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoOpenfundDtByBinding bind(@NonNull View view, @Nullable Object component) {
    // The superclass bind resolves the binding for this layout id, and the cast needs view to be
    // the root of a page_weituo_openfund_dt_by tree.
    return (PageWeituoOpenfundDtByBinding) bind(component, view, R.layout.page_weituo_openfund_dt_by);
  }
}
