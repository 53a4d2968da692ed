/*
 * Declares the views of the dialog_bjhg_tip_content layout and one bindable click listener, and
 * leaves the listener setter to a subclass that applies it to the views. Every static inflate and
 * bind helper ends in the data binding library's inflateInternal or bind with
 * R.layout.dialog_bjhg_tip_content. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.OnViewClickListener;
import com.evtanix.plat.android.R;

public abstract class DialogBjhgTipContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnConfirmAndGo;

  @NonNull
  public final CheckBox cbNoMoreDisplay;

  @NonNull
  public final ImageView ivCloseIcon;

  @NonNull
  public final LinearLayout llvContainer;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  /**
   * Holds the last listener given to the subclass setter; the getter returns it unchanged, and it
   * may be null.
   */
  @Bindable
  public OnViewClickListener mOnViewClickListener;

  /**
   * _localFieldCount is the number of observable fields the binding watches; the subclass passes
   * 0.
   */
  public DialogBjhgTipContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnConfirmAndGo, CheckBox cbNoMoreDisplay, ImageView ivCloseIcon,
      LinearLayout llvContainer, TextView tvContent1, TextView tvContent2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnConfirmAndGo = btnConfirmAndGo;
    this.cbNoMoreDisplay = cbNoMoreDisplay;
    this.ivCloseIcon = ivCloseIcon;
    this.llvContainer = llvContainer;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
  }

  public abstract void setOnViewClickListener(@Nullable OnViewClickListener OnViewClickListener);

  @Nullable
  public OnViewClickListener getOnViewClickListener() {
    return mOnViewClickListener;
  }

  @NonNull
  public static DialogBjhgTipContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is passed on, and the subclass constructor requires it to be non-null,
    // so one must be set before these helpers are called.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogBjhgTipContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogBjhgTipContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogBjhgTipContentBinding>inflateInternal(inflater, R.layout.dialog_bjhg_tip_content, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogBjhgTipContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root is not attached and gets no layout params from a
    // container.
    return ViewDataBinding.<DialogBjhgTipContentBinding>inflateInternal(inflater, R.layout.dialog_bjhg_tip_content, null, false, component);
  }

  public static DialogBjhgTipContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogBjhgTipContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from this layout, because the library's bind chooses
    // the binding class by layout id.
    return (DialogBjhgTipContentBinding)bind(component, view, R.layout.dialog_bjhg_tip_content);
  }
}
