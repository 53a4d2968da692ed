/*
 * Declares the typed binding for the scroll_yunying_node_item layout: it holds the image,
 * container, subtitle and title views plus the bound YunyingItem, and its static inflate and bind
 * methods build an instance from that layout. The non-deprecated overloads fetch DataBindingUtil's
 * default component and delegate to the deprecated ones, which pass the layout id to
 * ViewDataBinding. The concrete subclass implements setScrollYunyingItem and pushes the item's
 * fields into the views.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs;
import com.evtanix.android.view.AutoScaleTextView;
import com.evtanix.plat.android.R;

public abstract class ScrollYunyingNodeItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView scrollYunyingImage;

  @NonNull
  public final LinearLayout scrollYunyingLayout;

  @NonNull
  public final AutoScaleTextView scrollYunyingSubtitle;

  @NonNull
  public final TextView scrollYunyingTitle;

  /**
   * getScrollYunyingItem returns this field as is; assigning it directly, rather than through
   * setScrollYunyingItem, schedules nothing in this class.
   */
  @Bindable
  public ScrollYunyingNodeQs.YunyingItem mScrollYunyingItem;

  /**
   * Receives views the subclass has already located; _localFieldCount is the number of observable
   * slots the superclass tracks for this binding.
   */
  public ScrollYunyingNodeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView scrollYunyingImage, LinearLayout scrollYunyingLayout,
      AutoScaleTextView scrollYunyingSubtitle, TextView scrollYunyingTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollYunyingImage = scrollYunyingImage;
    this.scrollYunyingLayout = scrollYunyingLayout;
    this.scrollYunyingSubtitle = scrollYunyingSubtitle;
    this.scrollYunyingTitle = scrollYunyingTitle;
  }

  public abstract void setScrollYunyingItem(
      @Nullable ScrollYunyingNodeQs.YunyingItem scrollYunyingItem);

  @Nullable
  public ScrollYunyingNodeQs.YunyingItem getScrollYunyingItem() {
    return mScrollYunyingItem;
  }

  @NonNull
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the caller must add the
    // returned root view itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root carries no parent layout parameters until it
    // is added to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScrollYunyingNodeItemBinding>inflateInternal(inflater, R.layout.scroll_yunying_node_item, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ScrollYunyingNodeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ScrollYunyingNodeItemBinding>inflateInternal(inflater, R.layout.scroll_yunying_node_item, null, false, component);
  }

  public static ScrollYunyingNodeItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScrollYunyingNodeItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so ViewDataBinding can find or create the binding for an already
    // inflated view, then casts the result to this type.
    return (ScrollYunyingNodeItemBinding)bind(component, view, R.layout.scroll_yunying_node_item);
  }
}
