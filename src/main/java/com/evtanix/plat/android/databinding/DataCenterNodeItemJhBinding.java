/*
 * Abstract base binding for a layout holding an icon, a title and a subtitle, exposing those views
 * and a bindable DataCenterItem. Subclasses implement setDataCenterItem. The static inflate and
 * bind overloads all load or attach data_center_node_item_jh, and the shorter overloads supply
 * DataBindingUtil's default component.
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

import com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh;
import com.evtanix.plat.android.R;

public abstract class DataCenterNodeItemJhBinding extends ViewDataBinding {
  /**
   * Returned by getDataCenterItem and written by subclass implementations of setDataCenterItem.
   */
  @Bindable
  public DatacenterNodeQsJh.DataCenterItem mDataCenterItem;

  @NonNull
  public final ImageView leftIv;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final TextView title;

  /**
   * Stores the three views as given; the other arguments go straight to ViewDataBinding.
   */
  public DataCenterNodeItemJhBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView leftIv, TextView subTitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftIv = leftIv;
    this.subTitle = subTitle;
    this.title = title;
  }

  public abstract void setDataCenterItem(@Nullable DatacenterNodeQsJh.DataCenterItem dataCenterItem);

  @Nullable
  public DatacenterNodeQsJh.DataCenterItem getDataCenterItem() {
    return mDataCenterItem;
  }

  @NonNull
  public static DataCenterNodeItemJhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload, using the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DataCenterNodeItemJhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DataCenterNodeItemJhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (DataCenterNodeItemJhBinding) ViewDataBinding.inflateInternal(inflater, R.layout.data_center_node_item_jh, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static DataCenterNodeItemJhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, so the caller must add the returned root
    // view to a hierarchy itself.
    return (DataCenterNodeItemJhBinding) ViewDataBinding.inflateInternal(inflater, R.layout.data_center_node_item_jh, null, false, component);
  }

  public static DataCenterNodeItemJhBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DataCenterNodeItemJhBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from this layout and casts the generic result to this binding
    // type.
    return (DataCenterNodeItemJhBinding)bind(component, view, R.layout.data_center_node_item_jh);
  }
}
