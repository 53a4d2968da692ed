/*
 * Implements the notice dialog binding. The title and message strings go into two text views, one
 * click listener is attached to the ignore and read views, and colours and backgrounds come from
 * fixed resources. Each setter stores its value, sets its own dirty bit (message 0x1, listener
 * 0x2, title 0x4) and asks for a rebind, while invalidateAll sets 0x8. executeBindings takes and
 * clears the bits under the lock, then runs each group whose mask holds one of them, so one
 * changed value touches only its own views.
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

public class DialogNoticeViewBindingImpl extends DialogNoticeViewBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The scroll view has no binding expressions, so it is found by id and placed in slot 11,
        // the last of twelve slots.
        sViewsWithIds.put(R.id.scrollView, 11);
    }

    /**
     * The message text view has no field in the superclass, so it is kept here.
     */
    @NonNull
    public final android.widget.TextView mboundView3;
    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x8.
     */
    public long mDirtyFlags = -1L;
    public DialogNoticeViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    public DialogNoticeViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is not parameter order: slot 9 is ignore, slot 5 is read, and slots 2, 4, 8
        // and 10 are the four lines.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ScrollView) bindings[11]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[10]
            );
        // Rejects any component that is not a HexinBindingComponent, since executeBindings casts
        // it to IComponent for every adapter call.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.contentPanel.setTag(null);
        this.dialogTitle.setTag(null);
        this.ignore.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.read.setTag(null);
        this.readText1.setTag(null);
        this.readText2.setTag(null);
        this.topLine.setTag(null);
        this.topLine1.setTag(null);
        this.topLine2.setTag(null);
        this.topLine3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting 0x8 also satisfies masks 0xa, 0xc and 0x9, so one invalidation reapplies
                // every group.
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
        boolean variableSet = true;
        // Ids 70, 24 and 51 map to message, listener and title; any other id returns false and
        // changes nothing.
        if (70 == variableId) {
            setMessage((String) variable);
        }
        else if (24 == variableId) {
            setOnViewClickListener((OnViewClickListener) variable);
        }
        else if (51 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMessage(@Nullable String message) {
        // The value is stored before the bit is set, so the rebind reads what was just stored; the
        // other two setters follow the same order.
        this.mMessage = message;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }
    @Override
    public void setOnViewClickListener(@Nullable OnViewClickListener OnViewClickListener) {
        this.mOnViewClickListener = OnViewClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(24);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable String title) {
        this.mTitle = title;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(51);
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
            // Clearing the bits within the lock means a setter that runs after this point keeps
            // its bit for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String message = mMessage;
        com.evtanix.android.component.databinding.OnViewClickListener onViewClickListener = mOnViewClickListener;
        java.lang.String title = mTitle;
        // 0xa is 0x8 | 0x2. After setOnViewClickListener alone, dirtyFlags is 0x2, and 0x2 & 0xa =
        // 0x2, so both views get the listener.
        if ((dirtyFlags & 0xaL) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setOnViewClickListener((IComponent) mBindingComponent, this.ignore, onViewClickListener);
            this.mBindingComponent.getViewBindingAdapter().setOnViewClickListener((IComponent) mBindingComponent, this.read, onViewClickListener);
        }
        // 0xc is 0x8 | 0x4. For example, setTitle alone gives 0x4, which passes here but fails
        // 0xa, 0x8 and 0x9, so only the title text changes.
        if ((dirtyFlags & 0xcL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dialogTitle, title);
        }
        // The colours and line backgrounds are resource constants, so they are reapplied only on
        // full invalidation.
        if ((dirtyFlags & 0x8L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.contentPanel, R.color.global_bg);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.dialogTitle, R.color.text_dark_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.ignore, R.color.new_blue);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.mboundView3, R.color.text_dark_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.readText1, R.color.new_blue);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.readText2, R.color.new_blue);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.topLine, R.color.list_divide_color);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.topLine1, R.color.list_divide_color);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.topLine2, R.color.list_divide_color);
            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.topLine3, R.color.list_divide_color);
        }
        // 0x9 is 0x8 | 0x1; the message goes into mboundView3.
        if ((dirtyFlags & 0x9L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, message);
        }
    }
    /* flag mapping
        flag 0 (0x1L): message
        flag 1 (0x2L): onViewClickListener
        flag 2 (0x4L): title
        flag 3 (0x8L): null
    flag mapping end*/
}
