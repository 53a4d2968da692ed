/*
 * Binds the tabbed function edit page. It fills the base class's view fields from a ten-slot array
 * and observes the two included child bindings as local fields. On a full refresh it paints four
 * containers with themed backgrounds through the binding component's view adapter. Bit 0x4 is the
 * full-refresh bit, while 0x1 and 0x2 record that the recommended-item child or the header child
 * reported a change. Invalidation, pending checks, the lifecycle owner and execution are all
 * forwarded to both children.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageFunctionEditWkBindingImpl extends PageFunctionEditWkBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ten slots: 0 is the scroll root, 1 the top row, 2 the function list, 3 the center row, 4
        // the header padding, 5 the more list, 6 and 7 the included layouts, and 8 and 9 the tab
        // and its line found by id.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // Both layouts are included inside the top row (index 1) and land in slots 6 and 7.
        sIncludes.setIncludes(1, 
            new String[] {"view_header_my_function", "view_function_recommended_item"},
            new int[] {6,7},
            new int[] {com.evtanix.plat.android.R.layout.view_header_my_function,
                com.evtanix.plat.android.R.layout.view_function_recommended_item});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.evtanix.plat.android.R.id.tab, 8);
        sViewsWithIds.put(com.evtanix.plat.android.R.id.line_tab, 9);
    }

    public PageFunctionEditWkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public PageFunctionEditWkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 local fields: field 0 is viewRecommended and field 1 is viewHeader, as
        // onFieldChange dispatches them.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.evtanix.android.component.function.edit.FunctionEditPageWK) bindings[0]
            , (com.evtanix.android.component.function.edit.FunctionEditTab) bindings[8]
            , (com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) bindings[6]
            , (android.view.View) bindings[4]
            , (com.evtanix.plat.android.databinding.ViewFunctionRecommendedItemBinding) bindings[7]
            );
        // Fails at construction without a binding component, because executeBindings dereferences
        // it.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.llCenter.setTag(null);
        this.llTop.setTag(null);
        this.rlvFunctionList.setTag(null);
        this.rlvMoreList.setTag(null);
        this.scrollRoot.setTag(null);
        this.viewHeaderPadding.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x4 is set here; the children get their own full refresh on the next two
                // lines.
                mDirtyFlags = 0x4L;
        }
        viewHeader.invalidateAll();
        viewRecommended.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child makes this binding pending, even when its own flags are
        // zero.
        if (viewHeader.hasPendingBindings()) {
            return true;
        }
        if (viewRecommended.hasPendingBindings()) {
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
        viewHeader.setLifecycleOwner(lifecycleOwner);
        viewRecommended.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Example: a change with fieldId 0 on the header child arrives as localFieldId 1 and sets
        // 0x2. Any other field id returns false and marks nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeViewRecommended((com.evtanix.plat.android.databinding.ViewFunctionRecommendedItemBinding) object, fieldId);
            case 1 :
                return onChangeViewHeader((com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewRecommended(com.evtanix.plat.android.databinding.ViewFunctionRecommendedItemBinding ViewRecommended, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewHeader(com.evtanix.plat.android.databinding.ViewHeaderMyFunctionBinding ViewHeader, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only the refresh bit 0x4 repaints the backgrounds. The child bits 0x1 and 0x2 make this
        // binding pending, but the only work they lead to here is running the children below.
        if ((dirtyFlags & 0x4L) != 0) {
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, llCenter, R.color.new_firstpage_node_bg);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, rlvFunctionList, R.color.new_firstpage_node_bg);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, rlvMoreList, R.color.new_firstpage_node_bg);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, viewHeaderPadding, R.color.gray_F5F5F5);
        }
        // The children are run on every pass, whatever bits were set, and each handles its own
        // pending bits.
        executeBindingsOn(viewHeader);
        executeBindingsOn(viewRecommended);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
