/*
 * Implements the dialog_bjhg_tip_content binding. A single OnViewClickListener is attached to both
 * the confirm button and the close icon. The second content text is filled with a string, an
 * inline drawable and sizes taken from resources. The setter stores the listener, sets dirty bit
 * 0x1 and requests a rebind, while invalidateAll sets bit 0x2. executeBindings applies each group
 * only when one of its bits is present.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.databinding.OnViewClickListener;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class DialogBjhgTipContentBindingImpl extends DialogBjhgTipContentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        // Views with no binding expressions are found by id and placed in fixed slots: the
        // container in 4, the first content text in 5 and the checkbox in 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.llv_container, 4);
        sViewsWithIds.put(R.id.tv_content1, 5);
        sViewsWithIds.put(R.id.cb_no_more_display, 6);
    }

    @NonNull
    public final android.widget.LinearLayout mboundView0;
    public long mDirtyFlags = -1L;
    public DialogBjhgTipContentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots in all: slots 0 to 3 come from tagged views and slots 4 to 6 from the id
        // table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public DialogBjhgTipContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order; for example, slot 2 becomes btnConfirmAndGo and
        // slot 1 becomes tvContent2.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[2]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // Only views that carried binding tags have them cleared; the views found by id are left
        // as they are.
        this.btnConfirmAndGo.setTag(null);
        this.ivCloseIcon.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvContent2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Id 24 is the only accepted variable; any other id returns false and changes nothing.
        if (24 == variableId) {
            setOnViewClickListener((OnViewClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOnViewClickListener(@Nullable OnViewClickListener OnViewClickListener) {
        this.mOnViewClickListener = OnViewClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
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
        com.evtanix.android.component.databinding.OnViewClickListener onViewClickListener = mOnViewClickListener;
        // Mask 0x3 lets either a new listener (0x1) or a full invalidation (0x2) reattach it; a
        // null listener is handed to the adapter as it is.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setOnViewClickListener((IComponent) mBindingComponent, this.btnConfirmAndGo, onViewClickListener);
            this.mBindingComponent.getViewBindingAdapter().setOnViewClickListener((IComponent) mBindingComponent, this.ivCloseIcon, onViewClickListener);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            // This content does not depend on any variable, so it runs only under bit 0x2 and is
            // not redone when only the listener changes.
            this.mBindingComponent.getTextViewBindingAdapter().setTextWithDrawable((IComponent) mBindingComponent, this.tvContent2, R.string.dialog_bjhg_tip_content_text2, R.drawable.bjhg_4_pic, R.dimen.dp_28, R.dimen.dp_39, true, R.string.replace_key_n);
        }
    }
    /* flag mapping
        flag 0 (0x1L): onViewClickListener
        flag 1 (0x2L): null
    flag mapping end*/
}
