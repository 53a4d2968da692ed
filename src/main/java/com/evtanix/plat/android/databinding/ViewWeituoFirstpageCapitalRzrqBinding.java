/*
 * Declares the typed view fields and the bindable capital model for the
 * view_weituo_firstpage_capital_rzrq layout, plus static factories that inflate that layout or
 * bind an existing view. The layout has six pairs of a title TextView and an
 * AutoAdaptContentTextView value, three divider views and an eye ImageView. Callers create the
 * binding through bind or inflate, then hand the model to setCapitalData; the subclass stores it
 * in mCapitalData, and getCapitalData returns whatever was set last, or null before any call. The
 * plain overloads use DataBindingUtil's default component and delegate to the deprecated ones.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.plat.android.R;

public abstract class ViewWeituoFirstpageCapitalRzrqBinding extends ViewDataBinding {
  @NonNull
  public final TextView dbblTitleText;

  @NonNull
  public final AutoAdaptContentTextView dbblValueText;

  @NonNull
  public final ImageView ivCapitalEye;

  @NonNull
  public final TextView jzcTitleText;

  @NonNull
  public final AutoAdaptContentTextView jzcValueText;

  @NonNull
  public final TextView kybzjTitleText;

  @NonNull
  public final AutoAdaptContentTextView kybzjValueText;

  @NonNull
  public final TextView kyzjTitleText;

  @NonNull
  public final AutoAdaptContentTextView kyzjValueText;

  @NonNull
  public final View line0;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final TextView zfzTitleText;

  @NonNull
  public final AutoAdaptContentTextView zfzValueText;

  @NonNull
  public final TextView zzcTitleText;

  @NonNull
  public final AutoAdaptContentTextView zzcValueText;

  /**
   * Holds the model last passed to setCapitalData; it is public, so reading it directly gives the
   * same value as getCapitalData.
   */
  @Bindable
  public FirstPageXyCapitalModel mCapitalData;

  /**
   * The views arrive in alphabetical field order, not layout order, so the subclass must pass each
   * slot of its bindings array to the matching parameter.
   */
  public ViewWeituoFirstpageCapitalRzrqBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dbblTitleText, AutoAdaptContentTextView dbblValueText,
      ImageView ivCapitalEye, TextView jzcTitleText, AutoAdaptContentTextView jzcValueText,
      TextView kybzjTitleText, AutoAdaptContentTextView kybzjValueText, TextView kyzjTitleText,
      AutoAdaptContentTextView kyzjValueText, View line0, View line1, View line2,
      TextView zfzTitleText, AutoAdaptContentTextView zfzValueText, TextView zzcTitleText,
      AutoAdaptContentTextView zzcValueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dbblTitleText = dbblTitleText;
    this.dbblValueText = dbblValueText;
    this.ivCapitalEye = ivCapitalEye;
    this.jzcTitleText = jzcTitleText;
    this.jzcValueText = jzcValueText;
    this.kybzjTitleText = kybzjTitleText;
    this.kybzjValueText = kybzjValueText;
    this.kyzjTitleText = kyzjTitleText;
    this.kyzjValueText = kyzjValueText;
    this.line0 = line0;
    this.line1 = line1;
    this.line2 = line2;
    this.zfzTitleText = zfzTitleText;
    this.zfzValueText = zfzValueText;
    this.zzcTitleText = zzcTitleText;
    this.zzcValueText = zzcValueText;
  }

  /**
   * The subclass implementation registers the model for property changes, marks bit 0x1 dirty and
   * asks for a rebind, so the views update later rather than within this call.
   */
  public abstract void setCapitalData(@Nullable FirstPageXyCapitalModel capitalData);

  @Nullable
  public FirstPageXyCapitalModel getCapitalData() {
    return mCapitalData;
  }

  public static ViewWeituoFirstpageCapitalRzrqBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ViewWeituoFirstpageCapitalRzrqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewWeituoFirstpageCapitalRzrqBinding bind(@NonNull View view,
      @Nullable Object bindingComponent) {
    // Wraps an already inflated view of this layout; the layout id tells the base class which
    // binding to build.
    return (ViewWeituoFirstpageCapitalRzrqBinding)bind(bindingComponent, view, R.layout.view_weituo_firstpage_capital_rzrq);
  }

  @Deprecated
  @NonNull
  public static ViewWeituoFirstpageCapitalRzrqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (ViewWeituoFirstpageCapitalRzrqBinding)inflateInternal(inflater, R.layout.view_weituo_firstpage_capital_rzrq, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ViewWeituoFirstpageCapitalRzrqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewWeituoFirstpageCapitalRzrqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Returns a tree that is not attached to anything, since the parent is null and attachToRoot
    // is false.
    return (ViewWeituoFirstpageCapitalRzrqBinding)inflateInternal(inflater, R.layout.view_weituo_firstpage_capital_rzrq, null, false, bindingComponent);
  }
}
