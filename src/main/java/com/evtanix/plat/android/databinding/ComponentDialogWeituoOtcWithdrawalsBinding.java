package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

/**
 * Base class of the binding for layout component_dialog_weituo_otc_withdrawals: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ComponentDialogWeituoOtcWithdrawalsBinding extends ViewDataBinding {
  @NonNull
  public final View bottomLine;

  @NonNull
  public final android.widget.Button cancelBtn;

  @NonNull
  public final android.widget.Button changeorderBtn;

  @NonNull
  public final android.widget.LinearLayout contentLayout;

  @NonNull
  public final android.widget.TextView dialogContentTv;

  @NonNull
  public final android.widget.TextView dialogTitleTv;

  @NonNull
  public final View topLine;

  @NonNull
  public final View vline1;

  @NonNull
  public final View vline2;

  @NonNull
  public final android.widget.Button withdrawalBtn;

  public ComponentDialogWeituoOtcWithdrawalsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLine,
      android.widget.Button cancelBtn,
      android.widget.Button changeorderBtn,
      android.widget.LinearLayout contentLayout,
      android.widget.TextView dialogContentTv,
      android.widget.TextView dialogTitleTv,
      View topLine,
      View vline1,
      View vline2,
      android.widget.Button withdrawalBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLine = bottomLine;
    this.cancelBtn = cancelBtn;
    this.changeorderBtn = changeorderBtn;
    this.contentLayout = contentLayout;
    this.dialogContentTv = dialogContentTv;
    this.dialogTitleTv = dialogTitleTv;
    this.topLine = topLine;
    this.vline1 = vline1;
    this.vline2 = vline2;
    this.withdrawalBtn = withdrawalBtn;
  }

  @NonNull
  public static ComponentDialogWeituoOtcWithdrawalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ComponentDialogWeituoOtcWithdrawalsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ComponentDialogWeituoOtcWithdrawalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ComponentDialogWeituoOtcWithdrawalsBinding>inflateInternal(inflater, R.layout.component_dialog_weituo_otc_withdrawals, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ComponentDialogWeituoOtcWithdrawalsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ComponentDialogWeituoOtcWithdrawalsBinding>inflateInternal(inflater, R.layout.component_dialog_weituo_otc_withdrawals, null, false, component);
  }

  public static ComponentDialogWeituoOtcWithdrawalsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentDialogWeituoOtcWithdrawalsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ComponentDialogWeituoOtcWithdrawalsBinding) bind(component, view, R.layout.component_dialog_weituo_otc_withdrawals);
  }
}
