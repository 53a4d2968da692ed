/*
 * Keeps the capital section views in step with a FirstPageXyCapitalModel, applying fixed colors
 * and six text values. Setting the model registers it in observer slot 0 and sets dirty bit 0x1; a
 * change to one of its properties arrives through onFieldChange and sets one bit from 0x2 to 0x40;
 * invalidateAll sets 0x80 for the colors. Each of these paths asks for a rebind, and
 * executeBindings then takes and clears the bits under the lock, calls only the getters whose mask
 * matches, and pushes those strings into the value views.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.datamodel.FirstPageXyCapitalModel;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ViewWeituoFirstpageCapitalRzrqBindingImpl extends ViewWeituoFirstpageCapitalRzrqBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the eye icon is found by its id, which places it in slot 16; the other views come
        // from their layout tags, and the eye gets no binding expression below.
        sViewsWithIds.put(R.id.iv_capital_eye, 16);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ViewWeituoFirstpageCapitalRzrqBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seventeen slots, 0 to 16, hold the root at 0 and the sixteen child views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    public ViewWeituoFirstpageCapitalRzrqBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, because one observable, the capital model, is watched in slot 0,
        // matching updateRegistration(0, ...) in setCapitalData.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[11]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[12]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[1]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[5]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[10]
            , (android.widget.TextView) bindings[6]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[7]
            );
        // Stops construction when no binding component was supplied, since the color calls in
        // executeBindings go through mBindingComponent.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.dbblTitleText.setTag(null);
        this.dbblValueText.setTag(null);
        this.jzcTitleText.setTag(null);
        this.jzcValueText.setTag(null);
        this.kybzjTitleText.setTag(null);
        this.kybzjValueText.setTag(null);
        this.kyzjTitleText.setTag(null);
        this.kyzjValueText.setTag(null);
        this.line0.setTag(null);
        this.line1.setTag(null);
        this.line2.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.zfzTitleText.setTag(null);
        this.zfzValueText.setTag(null);
        this.zzcTitleText.setTag(null);
        this.zzcValueText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the color bit 0x80, not 0x1; yet every text mask also contains 0x80,
                // so an invalidate both recolors and rereads all six getters. Example: 0x80 & 0x83
                // is nonzero, so jzc is read and shown.
                mDirtyFlags = 0x80L;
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
        // 52 is the same id that setCapitalData passes to notifyPropertyChanged; any other id
        // leaves the binding unchanged and returns false.
        if (52 == variableId) {
            setCapitalData((FirstPageXyCapitalModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCapitalData(@Nullable FirstPageXyCapitalModel CapitalData) {
        // Swaps the observed object in slot 0, so later property changes of the new model reach
        // onFieldChange and the previous model stops reporting here.
        updateRegistration(0, CapitalData);
        this.mCapitalData = CapitalData;
        synchronized(this) {
            // Bit 0x1 is in all six text masks, so a new model, or null, rewrites every value view
            // at the next rebind without reapplying colors.
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered on this binding itself; setVariable routes here under the
        // same id.
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered observable; anything else returns false, and the base
        // class requests a rebind only when this returns true.
        switch (localFieldId) {
            case 0 :
                return onChangeCapitalData((FirstPageXyCapitalModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCapitalData(FirstPageXyCapitalModel CapitalData, int fieldId) {
        // Maps each reported property id to one dirty bit; id 0 gets the same bit as a new model,
        // so all six texts are reread. Example: id 6 sets 0x2, and only the jzc mask 0x83 tests
        // that bit.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 54) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 21) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 75) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // Unknown property ids set no bit and return false, so no rebind is scheduled for them.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing happen together under the lock, so bits set by a change that
            // arrives during the view updates are kept for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String capitalDataJzc = null;
        java.lang.String capitalDataWcdbbl = null;
        java.lang.String capitalDataZzc = null;
        java.lang.String capitalDataKybzj = null;
        java.lang.String capitalDataZfz = null;
        java.lang.String capitalDataKyzj = null;
        // Reads the field once into a local, so all the getters called in this pass use the same
        // model even if setCapitalData runs meanwhile.
        com.evtanix.android.component.datamodel.FirstPageXyCapitalModel capitalData = mCapitalData;

        // 0xff covers all eight bits; each inner test then looks for its own property bit plus 0x1
        // and 0x80. Example: with only 0x20 set, 0x20 & 0xa1 is nonzero, so wcdbbl is read and the
        // other five getters are skipped.
        if ((dirtyFlags & 0xffL) != 0) {


            if (((dirtyFlags & 0x83L) != 0)) {

                    // With no model the string stays null, and the matching setText below still
                    // runs with that null.
                    if (capitalData != null) {
                        // read capitalData.jzc
                        capitalDataJzc = capitalData.getJzc();
                    }
            }
            if (((dirtyFlags & 0xc1L) != 0)) {

                    if (capitalData != null) {
                        // read capitalData.kybzj
                        capitalDataKybzj = capitalData.getKybzj();
                    }
            }
            if (((dirtyFlags & 0x91L) != 0)) {

                    if (capitalData != null) {
                        // read capitalData.zfz
                        capitalDataZfz = capitalData.getZfz();
                    }
            }
            if (((dirtyFlags & 0xa1L) != 0)) {

                    if (capitalData != null) {
                        // read capitalData.wcdbbl
                        capitalDataWcdbbl = capitalData.getWcdbbl();
                    }
            }
            if (((dirtyFlags & 0x85L) != 0)) {

                    if (capitalData != null) {
                        // read capitalData.kyzj
                        capitalDataKyzj = capitalData.getKyzj();
                    }
            }
            if (((dirtyFlags & 0x89L) != 0)) {

                    if (capitalData != null) {
                        // read capitalData.zzc
                        capitalDataZzc = capitalData.getZzc();
                    }
            }
        }
        // Colors are applied only after an invalidate, not on a new model or a property change.
        if ((dirtyFlags & 0x80L) != 0) {
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.dbblTitleText, R.color.wt_firstpage_text_color3);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.dbblValueText, R.color.wt_firstpage_text_color4);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.jzcTitleText, R.color.wt_firstpage_text_color3);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.jzcValueText, R.color.wt_firstpage_text_color4);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.kybzjTitleText, R.color.wt_firstpage_text_color3);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.kybzjValueText, R.color.wt_firstpage_text_color4);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.kyzjTitleText, R.color.wt_firstpage_text_color3);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.kyzjValueText, R.color.wt_firstpage_text_color4);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent)mBindingComponent, this.line0, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent)mBindingComponent, this.line1, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent)mBindingComponent, this.line2, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent)mBindingComponent, this.mboundView0, R.color.webview_backgroud);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.zfzTitleText, R.color.wt_firstpage_text_color3);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.zfzValueText, R.color.wt_firstpage_text_color4);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.zzcTitleText, R.color.wt_firstpage_text_color3);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent)mBindingComponent, this.zzcValueText, R.color.wt_firstpage_text_color4);
        }
        // Each text view is written under exactly the mask that read its string, so a string left
        // null because its mask did not match is never written. Example: with only 0x4 set, kyzj
        // is read and shown while dbblValueText keeps its old text.
        if ((dirtyFlags & 0xa1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dbblValueText, capitalDataWcdbbl);
        }
        if ((dirtyFlags & 0x83L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.jzcValueText, capitalDataJzc);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kybzjValueText, capitalDataKybzj);
        }
        if ((dirtyFlags & 0x85L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kyzjValueText, capitalDataKyzj);
        }
        if ((dirtyFlags & 0x91L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zfzValueText, capitalDataZfz);
        }
        if ((dirtyFlags & 0x89L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zzcValueText, capitalDataZzc);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): capitalData
        flag 1 (0x2L): capitalData.jzc
        flag 2 (0x4L): capitalData.kyzj
        flag 3 (0x8L): capitalData.zzc
        flag 4 (0x10L): capitalData.zfz
        flag 5 (0x20L): capitalData.wcdbbl
        flag 6 (0x40L): capitalData.kybzj
        flag 7 (0x80L): colors of the title, value, divider and root views
    flag mapping end*/
}
