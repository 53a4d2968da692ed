/*
 * Declares the views of the dialog_notice_view layout and three bindable values, a message, a
 * title and a click listener. A subclass implements their setters to push the values into the
 * views. The getters return the stored fields. The static inflate and bind helpers resolve to the
 * library's inflateInternal or bind with R.layout.dialog_notice_view, and the overloads without a
 * component use DataBindingUtil.getDefaultComponent().
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.OnViewClickListener;
import com.evtanix.plat.android.R;

public abstract class DialogNoticeViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView ignore;

  @NonNull
  public final LinearLayout read;

  @NonNull
  public final TextView readText1;

  @NonNull
  public final TextView readText2;

  @NonNull
  public final ScrollView scrollView;

  /**
   * topLine to topLine3 are plain View lines; the subclass only sets their background colour.
   */
  @NonNull
  public final View topLine;

  @NonNull
  public final View topLine1;

  @NonNull
  public final View topLine2;

  @NonNull
  public final View topLine3;

  /**
   * Message text, written by setMessage and read by executeBindings in the subclass; null is
   * allowed.
   */
  @Bindable
  public String mMessage;

  @Bindable
  public OnViewClickListener mOnViewClickListener;

  @Bindable
  public String mTitle;

  /**
   * Each view argument is stored as given, so the subclass must pass them in exactly this order.
   */
  public DialogNoticeViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout contentPanel, TextView dialogTitle, TextView ignore, LinearLayout read,
      TextView readText1, TextView readText2, ScrollView scrollView, View topLine, View topLine1,
      View topLine2, View topLine3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentPanel = contentPanel;
    this.dialogTitle = dialogTitle;
    this.ignore = ignore;
    this.read = read;
    this.readText1 = readText1;
    this.readText2 = readText2;
    this.scrollView = scrollView;
    this.topLine = topLine;
    this.topLine1 = topLine1;
    this.topLine2 = topLine2;
    this.topLine3 = topLine3;
  }

  public abstract void setMessage(@Nullable String message);

  @Nullable
  public String getMessage() {
    return mMessage;
  }

  public abstract void setOnViewClickListener(@Nullable OnViewClickListener OnViewClickListener);

  @Nullable
  public OnViewClickListener getOnViewClickListener() {
    return mOnViewClickListener;
  }

  /**
   * Abstract so that the subclass can store the title, mark its dirty bit and request a rebind.
   */
  public abstract void setTitle(@Nullable String title);

  @Nullable
  public String getTitle() {
    return mTitle;
  }

  @NonNull
  public static DialogNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DialogNoticeViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogNoticeViewBinding>inflateInternal(inflater, R.layout.dialog_notice_view, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DialogNoticeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, the same as the single-argument inflate.
    return ViewDataBinding.<DialogNoticeViewBinding>inflateInternal(inflater, R.layout.dialog_notice_view, null, false, component);
  }

  public static DialogNoticeViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogNoticeViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from dialog_notice_view.
    return (DialogNoticeViewBinding)bind(component, view, R.layout.dialog_notice_view);
  }
}
