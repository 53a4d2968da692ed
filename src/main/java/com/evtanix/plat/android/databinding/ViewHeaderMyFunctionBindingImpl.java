/*
 * Fills the header binding from a view tree and applies fixed colors to it; the layout has no data
 * variables. The constructor maps the seven-slot array, clears the binding tags, then calls
 * invalidateAll, which sets the single dirty bit and asks for a rebind. executeBindings later
 * takes and clears the bits under the lock and, with bit 0x1 set, applies text colors to the three
 * TextViews and an auto background color to lineBottom and llRoot through the binding component.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ViewHeaderMyFunctionBindingImpl extends ViewHeaderMyFunctionBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only line2 is found by its id, which puts it in slot 6 of the bindings array; the other
        // views come from their layout tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.line2, 6);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ViewHeaderMyFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven is the size of the bindings array, slots 0 to 6, matching the highest index read
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public ViewHeaderMyFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Stops construction when no binding component was supplied, because executeBindings calls
        // its adapters through mBindingComponent.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.functionItemTitle.setTag(null);
        this.lineBottom.setTag(null);
        this.llRoot.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvLimit.setTag(null);
        this.tvTips.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes exactly bit 0x1, replacing the all-ones start value, so the next
                // executeBindings applies every color once.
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
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered here, so every field change is ignored and returns false.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so an invalidate that arrives while
        // colors are being applied sets a fresh bit and leads to another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.functionItemTitle, R.color.function_edit_header_text_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent)mBindingComponent, this.lineBottom, R.color.gray_F5F5F5);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent)mBindingComponent, this.llRoot, R.color.gray_F5F5F5);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.tvLimit, R.color.function_edit_header_text_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.tvTips, R.color.function_edit_header_text_color);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): colors of functionItemTitle, lineBottom, llRoot, tvLimit, tvTips
    flag mapping end*/
}
