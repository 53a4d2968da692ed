/*
 * Declares the binding type for the page_weituo_rzrq_firstpage_trade2 layout. It holds final
 * references to 18 views and to the nested binding of an included capital layout, along with one
 * bindable value, mContentData. The static inflate and bind factories go through ViewDataBinding
 * and DataBindingUtil, using that layout resource and a binding component that is either passed in
 * or taken as the default. Subclasses supply setContentData, which is the only path this type
 * offers for changing mContentData.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.push.base.AdsData;
import com.evtanix.android.view.ExpandAllListView;
import com.evtanix.android.view.ExpandMenuAllGridView;
import com.evtanix.android.view.SelfFontTextView;
import com.evtanix.plat.android.R;

public abstract class PageWeituoRzrqFirstpageTrade2Binding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout accountLayout;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final Button buttonRzrqLogin;

  @NonNull
  public final TextView exitBtn;

  @NonNull
  public final ImageView ivWeituoUnlogin;

  @NonNull
  public final View lineAbloveGridView;

  @NonNull
  public final View lineAbloveListView;

  @NonNull
  public final TextView moreAccountTxt;

  @NonNull
  public final ImageView qsLogoImage;

  @NonNull
  public final TextView qsNameText;

  /**
   * A nested binding for an included layout rather than a view; its own views are reached through
   * it.
   */
  @NonNull
  public final ViewWeituoFirstpageCapitalRzrqBinding rzrqCapitalLayout;

  @NonNull
  public final ExpandAllListView rzrqFirstMenu;

  @NonNull
  public final LinearLayout rzrqFirstpageLoginstate;

  @NonNull
  public final LinearLayout rzrqFirstpageUnloginstate;

  @NonNull
  public final SelfFontTextView rzrqTipView;

  @NonNull
  public final ExpandMenuAllGridView weituoGridview;

  @NonNull
  public final ImageView weituoRzrqRongImg;

  @NonNull
  public final ScrollView xyScrollview;

  /**
   * Read back by getContentData; it stays null until a subclass's setContentData stores a value.
   */
  @Bindable
  public AdsData.ContentData mContentData;

  public PageWeituoRzrqFirstpageTrade2Binding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout accountLayout, TextView accountText,
      ImageView arrowImage, Button buttonRzrqLogin, TextView exitBtn, ImageView ivWeituoUnlogin,
      View lineAbloveGridView, View lineAbloveListView, TextView moreAccountTxt,
      ImageView qsLogoImage, TextView qsNameText, ViewWeituoFirstpageCapitalRzrqBinding rzrqCapitalLayout,
      ExpandAllListView rzrqFirstMenu, LinearLayout rzrqFirstpageLoginstate,
      LinearLayout rzrqFirstpageUnloginstate, SelfFontTextView rzrqTipView,
      ExpandMenuAllGridView weituoGridview, ImageView weituoRzrqRongImg, ScrollView xyScrollview) {
    // _localFieldCount sets how many observable slots the base class reserves for change
    // listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.accountLayout = accountLayout;
    this.accountText = accountText;
    this.arrowImage = arrowImage;
    this.buttonRzrqLogin = buttonRzrqLogin;
    this.exitBtn = exitBtn;
    this.ivWeituoUnlogin = ivWeituoUnlogin;
    this.lineAbloveGridView = lineAbloveGridView;
    this.lineAbloveListView = lineAbloveListView;
    this.moreAccountTxt = moreAccountTxt;
    this.qsLogoImage = qsLogoImage;
    this.qsNameText = qsNameText;
    this.rzrqCapitalLayout = rzrqCapitalLayout;
    // Registers this binding as the container of the nested one, so a rebind request from the
    // nested binding is forwarded to this binding.
    setContainedBinding(this.rzrqCapitalLayout);
    this.rzrqFirstMenu = rzrqFirstMenu;
    this.rzrqFirstpageLoginstate = rzrqFirstpageLoginstate;
    this.rzrqFirstpageUnloginstate = rzrqFirstpageUnloginstate;
    this.rzrqTipView = rzrqTipView;
    this.weituoGridview = weituoGridview;
    this.weituoRzrqRongImg = weituoRzrqRongImg;
    this.xyScrollview = xyScrollview;
  }

  /**
   * Implementations store the value in mContentData and schedule a rebind.
   */
  public abstract void setContentData(@Nullable AdsData.ContentData contentData);

  @Nullable
  public AdsData.ContentData getContentData() {
    // Returns the last value given to setContentData, which may be null.
    return mContentData;
  }

  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component from DataBindingUtil. The implementation's constructor requires a
    // non-null component, so inflating with no default set fails there.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the view is returned unattached, and
    // LayoutInflater does not apply the root layout params from the XML.
    return ViewDataBinding.<PageWeituoRzrqFirstpageTrade2Binding>inflateInternal(inflater, R.layout.page_weituo_rzrq_firstpage_trade2, null, false, component);
  }

  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the inflater-only overload, except the view may be attached to root, which also lets
    // the XML layout params apply.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PageWeituoRzrqFirstpageTrade2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PageWeituoRzrqFirstpageTrade2Binding>inflateInternal(inflater, R.layout.page_weituo_rzrq_firstpage_trade2, root, attachToRoot, component);
  }

  public static PageWeituoRzrqFirstpageTrade2Binding bind(@NonNull View view) {
    // Binds an already-inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoRzrqFirstpageTrade2Binding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from page_weituo_rzrq_firstpage_trade2, because the result is cast to
    // this type.
    return (PageWeituoRzrqFirstpageTrade2Binding)bind(component, view, R.layout.page_weituo_rzrq_firstpage_trade2);
  }
}
