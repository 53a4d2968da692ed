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
 * Base class of the binding for layout component_dialog_weituo_otc_changeorder: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ComponentDialogWeituoOtcChangeorderBinding extends ViewDataBinding {
  @NonNull
  public final View bottomLine;

  @NonNull
  public final android.widget.Button cancelBtn;

  @NonNull
  public final android.widget.TextView dialogTitleTv;

  @NonNull
  public final android.widget.TextView hint1Tv;

  @NonNull
  public final android.widget.TextView hint2Tv;

  @NonNull
  public final android.widget.EditText numEt;

  @NonNull
  public final android.widget.Button okBtn;

  @NonNull
  public final View topLine;

  @NonNull
  public final View vline1;

  public ComponentDialogWeituoOtcChangeorderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLine,
      android.widget.Button cancelBtn,
      android.widget.TextView dialogTitleTv,
      android.widget.TextView hint1Tv,
      android.widget.TextView hint2Tv,
      android.widget.EditText numEt,
      android.widget.Button okBtn,
      View topLine,
      View vline1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLine = bottomLine;
    this.cancelBtn = cancelBtn;
    this.dialogTitleTv = dialogTitleTv;
    this.hint1Tv = hint1Tv;
    this.hint2Tv = hint2Tv;
    this.numEt = numEt;
    this.okBtn = okBtn;
    this.topLine = topLine;
    this.vline1 = vline1;
  }

  @NonNull
  public static ComponentDialogWeituoOtcChangeorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ComponentDialogWeituoOtcChangeorderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ComponentDialogWeituoOtcChangeorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ComponentDialogWeituoOtcChangeorderBinding>inflateInternal(inflater, R.layout.component_dialog_weituo_otc_changeorder, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ComponentDialogWeituoOtcChangeorderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ComponentDialogWeituoOtcChangeorderBinding>inflateInternal(inflater, R.layout.component_dialog_weituo_otc_changeorder, null, false, component);
  }

  public static ComponentDialogWeituoOtcChangeorderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ComponentDialogWeituoOtcChangeorderBinding bind(@NonNull View view, @Nullable Object component) {
    return (ComponentDialogWeituoOtcChangeorderBinding) bind(component, view, R.layout.component_dialog_weituo_otc_changeorder);
  }
}
