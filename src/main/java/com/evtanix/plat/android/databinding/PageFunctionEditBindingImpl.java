/*
 * Binds the function edit page. It wires two included header layouts as child bindings and two
 * recycler lists, and paints both lists' backgrounds once. It forwards invalidation, pending-work
 * checks, the lifecycle owner and binding execution to both children. Its own state is one dirty
 * bit, 0x1, set by invalidateAll. The children keep their own flags, so hasPendingBindings and
 * executeBindings must consult and run them as well as this binding's bit.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageFunctionEditBindingImpl extends PageFunctionEditBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Nine slots: 0 is the root page, 1 and 2 the two lists, 3 and 4 the included headers, and
        // 5 to 8 the views found by id below.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(9);
        // Both headers are included under the root view (index 0). They land in slots 3 and 4, in
        // the order the layouts are listed here.
        sIncludes.setIncludes(0, 
            new String[] {"view_header_my_function", "view_header_add_function"},
            new int[] {3,4},
            new int[] {com.evtanix.plat.android.R.layout.view_header_my_function,
                com.evtanix.plat.android.R.layout.view_header_add_function});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.evtanix.plat.android.R.id.llv_header, 5);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.iv_back, 6);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.tv_title, 7);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.tv_operate, 8);
    }
    // views
    @Nullable
    public final com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding mboundView0;
    @NonNull
    public final com.evtanix.android.component.function.edit.FunctionEditPage mboundView01;
    @Nullable
    public final com.evtanix.plat.android.databinding.ViewHeaderAddFunctionBinding mboundView02;

    public PageFunctionEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public PageFunctionEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[7]
            );
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.mboundView0 = (com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) bindings[3];
        // Registers the included header as a child, so the framework treats it as part of this
        // binding.
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (com.evtanix.android.component.function.edit.FunctionEditPage) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView02 = (com.evtanix.plat.android.databinding.ViewHeaderAddFunctionBinding) bindings[4];
        setContainedBinding(this.mboundView02);
        // Clearing the list tags drops the markers that mapBindings used to place the lists in
        // slots 1 and 2.
        this.rlvFunctionList.setTag(null);
        this.rlvMoreList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Passes a full refresh on to both included headers, so their views are rebound too.
        mboundView0.invalidateAll();
        mboundView02.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work makes this binding pending as well, even when its own bit is
        // clear.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView02.hasPendingBindings()) {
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
        // Both children get the same lifecycle owner as this page.
        mboundView0.setLifecycleOwner(lifecycleOwner);
        mboundView02.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, so the list backgrounds are applied on the first
        // pass and after each later full refresh.
        if ((dirtyFlags & 0x1L) != 0) {
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, rlvFunctionList, R.color.new_firstpage_node_bg);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, rlvMoreList, R.color.new_firstpage_node_bg);
        }
        // The children run after this binding's own updates, and each one then handles its own
        // pending bits.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView02);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
