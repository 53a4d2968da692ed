/*
 * Base binding for layout view_function_recommended_item, with no bound variables. Its views are
 * fixed at construction: a title TextView, a bottom divider View, the root LinearLayout, a
 * RecyclerView for the recommended list and a header padding View. The protected constructor is
 * reached through a subclass, here the one the static factories get from ViewDataBinding.
 * Factories without a component argument forward with DataBindingUtil's default component to
 * deprecated overloads that carry the layout id.
 */
package com.evtanix.plat.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.evtanix.plat.android.R;

/**
 * Binding for the view_function_recommended_item layout: the views with an id, fixed at construction; the layout declares
 * no bindable variables.
 */
public abstract class ViewFunctionRecommendedItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView functionItemTitle;

  @NonNull
  public final View lineBottom;

  /**
   * This is the layout's root view itself, not a child, because the implementation passes
   * bindings[0] for it.
   */
  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final RecyclerView rlvRecommendedList;

  @NonNull
  public final View viewHeaderPadding;

  /**
   * Views arrive in alphabetical order of field name. lineBottom and viewHeaderPadding are both
   * plain Views, so swapping their positions compiles but mixes the two up.
   */
  protected ViewFunctionRecommendedItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView functionItemTitle,
      View lineBottom,
      LinearLayout llRoot,
      RecyclerView rlvRecommendedList,
      View viewHeaderPadding) {
    super(_bindingComponent, _root, _localFieldCount);
    this.functionItemTitle = functionItemTitle;
    this.lineBottom = lineBottom;
    this.llRoot = llRoot;
    this.rlvRecommendedList = rlvRecommendedList;
    this.viewHeaderPadding = viewHeaderPadding;
  }

  @NonNull
  public static ViewFunctionRecommendedItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument overload with the default component. The view is attached to root
    // only if attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFunctionRecommendedItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The cast relies on the runtime creating this layout's subclass for the fixed layout id.
    return (ViewFunctionRecommendedItemBinding)inflateInternal(inflater, R.layout.view_function_recommended_item, root, attachToRoot, component);
  }

  @NonNull
  public static ViewFunctionRecommendedItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent, so the caller must add llRoot's view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFunctionRecommendedItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return (ViewFunctionRecommendedItemBinding)inflateInternal(inflater, R.layout.view_function_recommended_item, null, false, component);
  }

  /**
   * Uses the default component. The view must be this layout's root, as the overload below
   * requires.
   */
  public static ViewFunctionRecommendedItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /** The view must have been inflated from view_function_recommended_item. */
  @Deprecated
  public static ViewFunctionRecommendedItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewFunctionRecommendedItemBinding)bind(component, view, R.layout.view_function_recommended_item);
  }
}
