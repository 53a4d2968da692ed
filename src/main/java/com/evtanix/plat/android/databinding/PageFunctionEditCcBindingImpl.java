/*
 * Binds a search page layout that has a text field, a search row and a list. The constructor maps
 * the root view tree into a four-slot array and passes the typed views to the superclass. It then
 * clears their tags and marks the binding dirty. invalidateAll sets one dirty bit and requests a
 * rebind. executeBindings later reads and clears mDirtyFlags under the instance lock. If that bit
 * was set, it colors the search text and the list background through the binding component's
 * adapters.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageFunctionEditCcBindingImpl extends PageFunctionEditCcBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // ll_search is looked up by id into slot 3, which matches the LinearLayout cast in the
        // three-argument constructor.
        sViewsWithIds.put(com.evtanix.plat.android.R.id.ll_search, 3);
    }
    // views
    @NonNull
    public final com.evtanix.android.component.function.edit.FunctionEditPageCC mboundView0;

    public PageFunctionEditCcBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 4 sizes the bindings array for slots 0 through 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public PageFunctionEditCcBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Fails early when no component of that class was supplied, because executeBindings casts
        // mBindingComponent and calls its adapters.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.etSearch.setTag(null);
        this.mboundView0 = (com.evtanix.android.component.function.edit.FunctionEditPageCC) bindings[0];
        this.mboundView0.setTag(null);
        this.rv.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used, and this assignment also replaces the all-ones starting
                // value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables exist, so every id is reported as set and nothing is stored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever marks this binding dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means an invalidateAll that arrives during the
            // body still leaves a dirty bit for the next pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The IComponent cast requires the binding component to implement that interface, or
            // this throws ClassCastException.
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.etSearch, R.color.text_dark_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, rv, R.color.new_firstpage_node_bg);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
