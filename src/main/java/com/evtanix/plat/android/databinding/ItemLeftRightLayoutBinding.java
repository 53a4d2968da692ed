/*
 * Binds the item_left_right_layout layout: two auto-scaling text views for a left and a right
 * value, plus one bindable KeyValueDataModel. Instances come from inflate, which goes through
 * ViewDataBinding.inflateInternal, or from bind on an existing root. Both use
 * R.layout.item_left_right_layout. The overloads that take no component fill in
 * DataBindingUtil.getDefaultComponent(). The model is supplied through the abstract
 * setKeyValueModel and read back with getKeyValueModel, which returns the stored field.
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
 * Base class of the binding for layout item_left_right_layout: the views with ids or bindings, and the bound
 * variables. The constructor takes the views in alphabetical order of field name.
 */
public abstract class ItemLeftRightLayoutBinding extends ViewDataBinding {
  /**
   * leftText and rightText are final and set once by the constructor.
   */
  @NonNull
  public final com.evtanix.android.view.AutoScaleTextView leftText;

  @NonNull
  public final com.evtanix.android.view.AutoScaleTextView rightText;

  /**
   * This field is public and not final, so a direct assignment skips setKeyValueModel.
   */
  @Bindable
  public com.evtanix.android.component.databinding.model.KeyValueDataModel mKeyValueModel;

  public ItemLeftRightLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.evtanix.android.view.AutoScaleTextView leftText,
      com.evtanix.android.view.AutoScaleTextView rightText) {
    // ViewDataBinding is set up before the view fields; _localFieldCount passes straight through
    // to it.
    super(_bindingComponent, _root, _localFieldCount);
    this.leftText = leftText;
    this.rightText = rightText;
  }

  /**
   * The method is abstract, so a concrete subclass maps the model onto leftText and rightText; a
   * null model is permitted.
   */
  public abstract void setKeyValueModel(@Nullable com.evtanix.android.component.databinding.model.KeyValueDataModel KeyValueModel);

  /**
   * Returns the field unchanged, which is null before a model is assigned.
   */
  @Nullable
  public com.evtanix.android.component.databinding.model.KeyValueDataModel getKeyValueModel() {
    return mKeyValueModel;
  }

  /**
   * If attachToRoot is true the new view is added to root; otherwise root, which may be null, only
   * lends layout parameters.
   */
  @NonNull
  public static ItemLeftRightLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes no parent, so this equals inflateInternal(inflater, R.layout.item_left_right_layout,
   * null, false, default component).
   */
  @NonNull
  public static ItemLeftRightLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemLeftRightLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLeftRightLayoutBinding>inflateInternal(inflater, R.layout.item_left_right_layout, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ItemLeftRightLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ItemLeftRightLayoutBinding>inflateInternal(inflater, R.layout.item_left_right_layout, null, false, component);
  }

  public static ItemLeftRightLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemLeftRightLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is sound only because the layout id is this class's own.
    return (ItemLeftRightLayoutBinding) bind(component, view, R.layout.item_left_right_layout);
  }
}
