/*
 * Sets themed background colors on a settings page root and on a second view within it. The
 * binding has no variables and no observed fields. Its only dirty bit, 0x1, is set by
 * invalidateAll in the constructor and cleared by the next executeBindings pass. The colors go
 * through the view binding adapter of the binding component, so a component of the required class
 * must be supplied.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageFirstPageSettingsBindingImpl extends PageFirstPageSettingsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the list is found by id, into slot 2. Slots 0 and 1 are the tagged root and the
        // second view, and mapBindings fills all three.
        sViewsWithIds.put(com.evtanix.plat.android.R.id.rlv_setting_list, 2);
    }
    // views
    @NonNull
    public final com.evtanix.android.component.PageFirstPageSettings mboundView0;
    @NonNull
    public final android.view.View mboundView1;

    public PageFirstPageSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public PageFirstPageSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Fails during construction when no binding component was supplied, because
        // executeBindings dereferences mBindingComponent.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.mboundView0 = (com.evtanix.android.component.PageFirstPageSettings) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.view.View) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones start value, so only the single background bit is pending.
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
        // The local field count is 0, so nothing is observed and no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the flags before applying the colors lets a later invalidateAll schedule a
            // fresh pass.
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // The component is cast to IComponent, so the supplied binding component must
            // implement that interface or this line throws ClassCastException.
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, mboundView0, R.color.page_firstpage_setting_backgroud);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, mboundView1, R.color.title_thick_divide_color);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
