/*
 * Binds a dialog layout with a title, two hint texts, a number entry field, OK and cancel buttons,
 * and divider lines. It has no variables and no observed fields. Its only work is a theming pass
 * that sets colours and backgrounds through the binding component's view and text-view adapters.
 * The constructor clears view tags and calls invalidateAll, which marks bit 0 dirty and requests a
 * rebind. executeBindings then applies the theme and clears the flags until the next
 * invalidateAll.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ComponentDialogWeituoOtcChangeorderBindingImpl extends ComponentDialogWeituoOtcChangeorderBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    /**
     * Starts with every bit set, so hasPendingBindings is true even before the constructor's
     * invalidateAll narrows the flags to bit 0.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ComponentDialogWeituoOtcChangeorderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 10-slot array: slot 0 is the root LinearLayout and slots 1 to 9 are
        // the views handed to the superclass. No views are found by id alone, since sViewsWithIds
        // is null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ComponentDialogWeituoOtcChangeorderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[6]
            , (android.widget.Button) bindings[7]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[4]
            , (android.widget.Button) bindings[9]
            , (View) bindings[2]
            , (View) bindings[8]
            );
        // Checks that a binding component is present, since executeBindings casts
        // mBindingComponent to IComponent and calls its adapters.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // Clears the binding tags that mapBindings used to locate each view, so no view keeps one.
        this.bottomLine.setTag(null);
        this.cancelBtn.setTag(null);
        this.dialogTitleTv.setTag(null);
        this.hint1Tv.setTag(null);
        this.hint2Tv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.numEt.setTag(null);
        this.okBtn.setTag(null);
        this.topLine.setTag(null);
        this.vline1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Uses the same lock under which executeBindings reads and clears the flags, so a
        // concurrent pass cannot lose this update.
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
        // Copies and clears the flags in one locked step. An invalidateAll that arrives during the
        // theming below sets bit 0 again and schedules another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0 is the only flag; when it is set, every themed view is updated in one pass.
        // Divider lines get list_divide_color, and both buttons share the dialog button
        // background. The OK text uses new_blue, while the cancel text uses text_light_color.
        if ((dirtyFlags & 0x1L) != 0) {

                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.bottomLine, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.cancelBtn, R.drawable.jiaoyi_dialog_btn_bg);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.cancelBtn, R.color.text_light_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.dialogTitleTv, R.color.weituo_firstpage_font_dark_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.hint1Tv, R.color.weituo_firstpage_font_dark_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.hint2Tv, R.color.weituo_firstpage_font_dark_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.mboundView0, R.color.global_bg);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.numEt, R.drawable.jiaoyi_login_round_rectangle_bg);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.numEt, R.color.weituo_firstpage_font_dark_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.okBtn, R.drawable.jiaoyi_dialog_btn_bg);
                mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.okBtn, R.color.new_blue);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.topLine, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.vline1, R.color.list_divide_color);
        }
    }
}
