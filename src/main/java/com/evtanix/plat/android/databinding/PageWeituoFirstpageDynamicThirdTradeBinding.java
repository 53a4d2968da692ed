/*
 * Declares the abstract binding for the dynamic third-trade first page, with one final reference
 * for each view that has an id in that layout. A subclass constructor supplies the views, having
 * taken them from its bindings array. The static factories either inflate the layout resource or
 * attach to a view already inflated from it. They pass a binding component to ViewDataBinding, and
 * the overloads without a component use the app-wide default from DataBindingUtil.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt;
import com.evtanix.android.view.SelfFontTextView;
import com.evtanix.plat.android.R;

/**
 * Callers access the views through these fields rather than calling findViewById. Each field is
 * fixed once the constructor has run.
 */
public abstract class PageWeituoFirstpageDynamicThirdTradeBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout accountLayout;

  @NonNull
  public final TextView accountText;

  @NonNull
  public final ImageView arrowImage;

  @NonNull
  public final View bindDivide;

  @NonNull
  public final View bindLayout;

  @NonNull
  public final LinearLayout bottomAccountLl;

  @NonNull
  public final Button buttonDynamicLogin;

  @NonNull
  public final LinearLayout dynamicLlMenuContent;

  @NonNull
  public final LinearLayout dynamicLlRoot;

  @NonNull
  public final SelfFontTextView dynamicTextTipView;

  @NonNull
  public final LinearLayout dynamicWtFirstpageHeadLogin;

  @NonNull
  public final LinearLayout dynamicWtFirstpageHeadUnlogin;

  @NonNull
  public final Button exitBtn;

  @NonNull
  public final TextView exitBtnTextview;

  @NonNull
  public final ImageView ivWeituoUnlogin;

  @NonNull
  public final View line1;

  @NonNull
  public final View line2;

  @NonNull
  public final View line22;

  @NonNull
  public final View line23;

  @NonNull
  public final View line24;

  @NonNull
  public final View line3;

  @NonNull
  public final TextView moreAccountTxt;

  @NonNull
  public final ImageView qsLogoImage;

  @NonNull
  public final TextView qsNameText;

  /**
   * Two separate RecyclerViews are kept, one named for a grid list and one for a plain list.
   */
  @NonNull
  public final RecyclerView rlvGridList;

  @NonNull
  public final RecyclerView rlvList;

  /**
   * The scroll host is a custom pull-to-refresh view from the handmark library package, so it is
   * typed as that class rather than a plain ScrollView.
   */
  @NonNull
  public final PullToRefreshScrollViewForDynamicWt weituoHost;

  @NonNull
  public final LinearLayout weituoHostLayout;

  /**
   * The views arrive in alphabetical field order, and the subclass must pass them in that order.
   * _localFieldCount is passed straight to the superclass and sets how many observable objects can
   * be tracked.
   */
  public PageWeituoFirstpageDynamicThirdTradeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout accountLayout, TextView accountText, ImageView arrowImage,
      View bindDivide, View bindLayout, LinearLayout bottomAccountLl, Button buttonDynamicLogin,
      LinearLayout dynamicLlMenuContent, LinearLayout dynamicLlRoot,
      SelfFontTextView dynamicTextTipView, LinearLayout dynamicWtFirstpageHeadLogin,
      LinearLayout dynamicWtFirstpageHeadUnlogin, Button exitBtn, TextView exitBtnTextview,
      ImageView ivWeituoUnlogin, View line1, View line2, View line22, View line23, View line24,
      View line3, TextView moreAccountTxt, ImageView qsLogoImage, TextView qsNameText,
      RecyclerView rlvGridList, RecyclerView rlvList, PullToRefreshScrollViewForDynamicWt weituoHost,
      LinearLayout weituoHostLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accountLayout = accountLayout;
    this.accountText = accountText;
    this.arrowImage = arrowImage;
    this.bindDivide = bindDivide;
    this.bindLayout = bindLayout;
    this.bottomAccountLl = bottomAccountLl;
    this.buttonDynamicLogin = buttonDynamicLogin;
    this.dynamicLlMenuContent = dynamicLlMenuContent;
    this.dynamicLlRoot = dynamicLlRoot;
    this.dynamicTextTipView = dynamicTextTipView;
    this.dynamicWtFirstpageHeadLogin = dynamicWtFirstpageHeadLogin;
    this.dynamicWtFirstpageHeadUnlogin = dynamicWtFirstpageHeadUnlogin;
    this.exitBtn = exitBtn;
    this.exitBtnTextview = exitBtnTextview;
    this.ivWeituoUnlogin = ivWeituoUnlogin;
    this.line1 = line1;
    this.line2 = line2;
    this.line22 = line22;
    this.line23 = line23;
    this.line24 = line24;
    this.line3 = line3;
    this.moreAccountTxt = moreAccountTxt;
    this.qsLogoImage = qsLogoImage;
    this.qsNameText = qsNameText;
    this.rlvGridList = rlvGridList;
    this.rlvList = rlvList;
    this.weituoHost = weituoHost;
    this.weituoHostLayout = weituoHostLayout;
  }

  @NonNull
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered with DataBindingUtil.setDefaultComponent, which may be null
    // when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params for the inflated root view. The view is added to root only
    // when attachToRoot is true.
    return ViewDataBinding.<PageWeituoFirstpageDynamicThirdTradeBinding>inflateInternal(inflater, R.layout.page_weituo_firstpage_dynamic_third_trade, root, attachToRoot, component);
  }

  @NonNull
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so layout params declared on the layout's root
    // element are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PageWeituoFirstpageDynamicThirdTradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as parent and false for attach, the same as the overload above but with an
    // explicit component.
    return ViewDataBinding.<PageWeituoFirstpageDynamicThirdTradeBinding>inflateInternal(inflater, R.layout.page_weituo_firstpage_dynamic_third_trade, null, false, component);
  }

  public static PageWeituoFirstpageDynamicThirdTradeBinding bind(@NonNull View view) {
    // view must be the root of a view already inflated from this layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PageWeituoFirstpageDynamicThirdTradeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view came from this layout resource, because the binding class is
    // chosen by the layout id.
    return (PageWeituoFirstpageDynamicThirdTradeBinding)bind(component, view, R.layout.page_weituo_firstpage_dynamic_third_trade);
  }
}
