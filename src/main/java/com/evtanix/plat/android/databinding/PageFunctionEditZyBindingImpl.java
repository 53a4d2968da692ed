/*
 * Connects the function-edit page layout to its views and keeps its included header binding in
 * step with it. The static tables assign each view a slot in the bindings array. The constructor
 * reads the views from those slots and passes the id-only ones to the superclass. This binding has
 * no variables and tracks one dirty bit, 0x1. Setting that bit leads to a pass that colours both
 * recycler views. Invalidation, pending checks, lifecycle owner and rebinding are each passed on
 * to the header binding as well.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageFunctionEditZyBindingImpl extends PageFunctionEditZyBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 9 matches the bindings array size, slots 0 to 8. Slot 1, the LinearLayout, holds an
        // include of the header layout, and that include's binding goes in slot 4.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        sIncludes.setIncludes(1, 
            new String[] {"view_header_my_function"},
            new int[] {4},
            new int[] {R.layout.view_header_my_function});
        // Views that are found only by id take slots 5 to 8. Slots 2 and 3, the two lists, have
        // tags instead because they carry binding expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.llv_header, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
        sViewsWithIds.put(R.id.tv_title, 7);
        sViewsWithIds.put(R.id.tv_operate, 8);
    }
    // views
    @NonNull
    public final com.evtanix.android.component.function.edit.FunctionEditPageZY mboundView0;
    @NonNull
    public final android.widget.LinearLayout mboundView1;
    @Nullable
    public final com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding mboundView11;

    public PageFunctionEditZyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills all 9 slots before the main constructor
        // reads them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public PageFunctionEditZyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable object is ever registered. The views are
        // passed in the order of the superclass parameters: back icon 6, header 5, the lists 2 and
        // 3, then the text views 8 and 7.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        // Throws when no binding component was supplied, because executeBindings calls the
        // component's view binding adapter.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.mboundView0 = (com.evtanix.android.component.function.edit.FunctionEditPageZY) bindings[0];
        // Removes the tag that mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) bindings[4];
        // Registers the header as a child binding so that it is rebound together with this one.
        setContainedBinding(this.mboundView11);
        this.rlvFunctionList.setTag(null);
        this.rlvMoreList.setTag(null);
        setRootTag(root);
        // Marks the whole layout dirty, so the first pass applies the background colours.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only dirty bit. It replaces the all-ones start value of the field.
                mDirtyFlags = 0x1L;
        }
        mboundView11.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the header counts as pending for this binding too.
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared under the lock. A change that arrives during the pass
        // sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // The component is cast to IComponent before the adapter gets it. Both lists take
                // the same colour resource.
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor(((com.evtanix.android.component.databinding.IComponent) mBindingComponent), this.rlvFunctionList, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor(((com.evtanix.android.component.databinding.IComponent) mBindingComponent), this.rlvMoreList, com.evtanix.plat.android.R.color.new_firstpage_node_bg);
            }
        // The header is rebound even when this binding had no dirty bits.
        executeBindingsOn(mboundView11);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
