/*
 * Binds a dialog layout with a title, a content text, cancel, change-order and withdrawal buttons,
 * dividers, and a content container. It has no variables and no observed fields; its only work is
 * a theming pass that applies colours and backgrounds through the binding component's adapters.
 * The constructor clears the tags of the themed views and calls invalidateAll, which marks bit 0
 * dirty and requests a rebind. executeBindings applies the theme and resets the flags to zero.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ComponentDialogWeituoOtcWithdrawalsBindingImpl extends ComponentDialogWeituoOtcWithdrawalsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // content_layout has an id but no binding expressions, so mapBindings finds it by id and
        // stores it in slot 10. Its tag is not cleared in the constructor.
        sViewsWithIds.put(R.id.content_layout, 10);
    }
    /**
     * All bits are set at first, so a pending binding is reported until the first executeBindings
     * clears them.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ComponentDialogWeituoOtcWithdrawalsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: slot 0 is the root, slots 1 to 9 are the tagged views, and slot 10 is
        // content_layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    public ComponentDialogWeituoOtcWithdrawalsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[4]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (View) bindings[2]
            , (View) bindings[6]
            , (View) bindings[8]
            , (android.widget.Button) bindings[5]
            );
        // Checks that a binding component is present, because executeBindings casts it to
        // IComponent and uses its view and text-view adapters.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // Removes the binding tags mapBindings relied on, for each themed view and the root.
        this.bottomLine.setTag(null);
        this.cancelBtn.setTag(null);
        this.changeorderBtn.setTag(null);
        this.dialogContentTv.setTag(null);
        this.dialogTitleTv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.topLine.setTag(null);
        this.vline1.setTag(null);
        this.vline2.setTag(null);
        this.withdrawalBtn.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked with the same monitor that executeBindings uses, so setting the flag cannot
        // interleave with the read-and-clear there.
        synchronized(this) {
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen together, so an invalidateAll during the theming below leaves
        // bit 0 set for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 is the only flag. Here bottomLine, vline1 and vline2 get new_blue while topLine
        // uses list_divide_color. All three buttons share the dialog button background and
        // new_blue text.
        if ((dirtyFlags & 0x1L) != 0) {

                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.bottomLine, R.color.new_blue);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.cancelBtn, R.drawable.jiaoyi_dialog_btn_bg);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.cancelBtn, R.color.new_blue);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.changeorderBtn, R.drawable.jiaoyi_dialog_btn_bg);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.changeorderBtn, R.color.new_blue);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.dialogContentTv, R.color.weituo_firstpage_font_dark_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.dialogTitleTv, R.color.weituo_firstpage_font_dark_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.mboundView0, R.color.global_bg);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.topLine, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.vline1, R.color.new_blue);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.vline2, R.color.new_blue);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.withdrawalBtn, R.drawable.jiaoyi_dialog_btn_bg);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.withdrawalBtn, R.color.new_blue);
        }
    }
}
