/*
 * Keeps one 64-bit dirty-flag word guarded by synchronized(this). setFunctionItem and
 * onFieldChange set bits, requestRebind schedules a pass, and executeBindings takes and clears the
 * word, then updates only the views whose bits are set. Views are found by id once, in the
 * constructors. The first constructor maps them into an array and the second casts its slots into
 * the base fields.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.function.edit.FunctionItem;
import com.evtanix.plat.android.R;

/**
 * Binds one function tile of view_function: the container takes the item's background and the
 * option badge its operation image, both from {@link FunctionItem}'s bindable getters. The item is
 * observed, so {@code setEditing} / {@code setThemeBackgroundResId} on it rebind the tile.
 */
public class ViewFunctionBindingImpl extends ViewFunctionBinding {

    /** Variable id of functionItem, as used by the function adapters. */
    public static final int BR_FUNCTION_ITEM = 72;
    /** Property ids notified by FunctionItem. */
    public static final int BR_BACKGROUND = 34;
    public static final int BR_OPERATION_VIEW_RES_ID = 50;

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The mapped array keeps the root at index 0, so the ids take slots 1 and 2. These numbers
        // must match the casts in the second constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_option, 1);
        sViewsWithIds.put(R.id.llv_container, 2);
    }
    // views
    @NonNull
    public final android.view.View mboundView0;

    public ViewFunctionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the array size: the root plus the two id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ViewFunctionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 1 because slot 0 holds the FunctionItem that setFunctionItem
        // registers.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.view.View) bindings[0];
        // Clears the tag the inflated root carried, and setRootTag then records this binding on
        // root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves only bit 3 set, so the first pass writes both views once an item is present.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces any pending bits rather than adding to them, because bit 3 alone
                // already selects both views in executeBindings.
                mDirtyFlags = 0x8L;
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
        if (BR_FUNCTION_ITEM == variableId) {
            setFunctionItem((FunctionItem) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setFunctionItem(@Nullable FunctionItem functionItem) {
        // Registers the item in local field 0 so its property changes reach onFieldChange. Passing
        // null drops the earlier registration.
        updateRegistration(0, functionItem);
        this.mFunctionItem = functionItem;
        synchronized(this) {
            // Bit 0 marks the item itself as replaced, which makes the next pass rewrite both
            // views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR_FUNCTION_ITEM);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        synchronized(this) {
            // fieldId 0 is data binding's all-properties id, handled the same as replacing the
            // item.
            if (fieldId == 0) {
                mDirtyFlags |= 0x1L;
            } else if (fieldId == BR_BACKGROUND) {
                mDirtyFlags |= 0x2L;
            } else if (fieldId == BR_OPERATION_VIEW_RES_ID) {
                mDirtyFlags |= 0x4L;
            } else {
                // Any other property of the item is reported as unhandled and sets no bit.
                return false;
            }
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Taking and clearing the word under the lock means a change that arrives during the
            // pass sets fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        FunctionItem item = mFunctionItem;
        // With no item, the pass ends after the bits were cleared, so the views keep whatever they
        // showed before.
        if (item == null) {
            return;
        }
        // 0xb covers bits 0, 1 and 3. A background change sets 0x2, and 0x2 & 0xb = 0x2, so the
        // container's background is reloaded.
        if ((dirtyFlags & 0xbL) != 0) {
            this.llvContainer.setBackgroundResource(item.getBackground());
        }
        // 0xd covers bits 0, 2 and 3. A background-only change gives 0x2 & 0xd = 0, so the option
        // image is not reloaded.
        if ((dirtyFlags & 0xdL) != 0) {
            this.ivOption.setImageResource(item.getOperationViewResId());
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): functionItem
        flag 1 (0x2L): functionItem.background
        flag 2 (0x4L): functionItem.operationViewResId
        flag 3 (0x8L): null
    flag mapping end*/
}
