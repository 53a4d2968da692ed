/*
 * Binds one fund company row from an observable FundCompanyModel: a check box shows its checked
 * state and two text views show the company name and code. setFundCompanyModel registers the model
 * as local field 0, so a property change on it arrives in onFieldChange, which maps the property
 * id to one dirty bit. executeBindings then updates only the views whose bits are set. All three
 * views are written through CompoundButtonBindingAdapter and TextViewBindingAdapter, so no binding
 * component is needed.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ItemOpendfundKhBindingImpl extends ItemOpendfundKhBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final com.evtanix.lib.hxui.widget.HXUIConstraintLayout mboundView0;

    public ItemOpendfundKhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0 and the three bound views at 1 to 3; with sViewsWithIds null,
        // every slot carries bindings.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public ItemOpendfundKhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single registration slot that
        // updateRegistration(0, ...) uses.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUICheckBox) bindings[1]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
            );
        this.checkbox.setTag(null);
        this.fundCompanyCode.setTag(null);
        this.fundCompanyName.setTag(null);
        this.mboundView0 = (com.evtanix.lib.hxui.widget.HXUIConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of all three masks tested in executeBindings (0x13, 0x15 and 0x19),
                // so a full pass rewrites the check box, the name and the code.
                mDirtyFlags = 0x10L;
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
        // 74 is the id this setter passes to notifyPropertyChanged; any other id returns false.
        if (74 == variableId) {
            setFundCompanyModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFundCompanyModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel FundCompanyModel) {
        // Registering before storing moves the observer from the old model to the new one, or
        // drops it when the new one is null, so changes on a replaced model stop reaching this
        // binding.
        updateRegistration(0, FundCompanyModel);
        this.mFundCompanyModel = FundCompanyModel;
        synchronized(this) {
            // 0x1 appears in all three masks, so a new model rewrites all three views.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other slot id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeFundCompanyModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFundCompanyModel(com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel FundCompanyModel, int fieldId) {
        // BR._all means every property changed and sets bit 0x1, the same bit as a new model. Ids
        // 10, 36 and 3 set bits 0x2, 0x4 and 0x8. Returning true marks the change as needing a
        // rebind; unknown ids return false and cause no work.
        if (fieldId == com.evtanix.plat.android.BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
                return true;
            }
        }
        else if (fieldId == 10) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
                return true;
            }
        }
        else if (fieldId == 36) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
                return true;
            }
        }
        else if (fieldId == 3) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
                return true;
            }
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
        boolean fundCompanyModelChecked = false;
        com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel fundCompanyModel = mFundCompanyModel;
        java.lang.String fundCompanyModelFundCompanyName = null;
        java.lang.String fundCompanyModelFundCompanyCode = null;

        // 0x1f is the union of all five bits, so any set bit enters this block.
        if ((dirtyFlags & 0x1fL) != 0) {


            // read fundCompanyModel.checked
            fundCompanyModelChecked = ((dirtyFlags & 0x13L) != 0 && fundCompanyModel != null) ? fundCompanyModel.isChecked() : false;
            // read fundCompanyModel.fundCompanyName
            fundCompanyModelFundCompanyName = ((dirtyFlags & 0x15L) != 0 && fundCompanyModel != null) ? fundCompanyModel.getFundCompanyName() : null;
            // read fundCompanyModel.fundCompanyCode
            fundCompanyModelFundCompanyCode = ((dirtyFlags & 0x19L) != 0 && fundCompanyModel != null) ? fundCompanyModel.getFundCompanyCode() : null;

            // Example: property id 36 sets 0x4. Both 0x4 & 0x13 and 0x4 & 0x19 are zero, so only
            // the name is read and written, through mask 0x15. A null model yields false and null,
            // giving an unchecked box and null texts.
            if ((dirtyFlags & 0x13L) != 0) {

                // setChecked skips the call when the box already has that state, so a
                // checked-change listener is not triggered again by a rebind.
                CompoundButtonBindingAdapter.setChecked(this.checkbox, fundCompanyModelChecked);
            }
            if ((dirtyFlags & 0x19L) != 0) {

                TextViewBindingAdapter.setText(this.fundCompanyCode, fundCompanyModelFundCompanyCode);
            }
            if ((dirtyFlags & 0x15L) != 0) {

                TextViewBindingAdapter.setText(this.fundCompanyName, fundCompanyModelFundCompanyName);
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fundCompanyModel
        flag 1 (0x2L): fundCompanyModel.checked
        flag 2 (0x4L): fundCompanyModel.fundCompanyName
        flag 3 (0x8L): fundCompanyModel.fundCompanyCode
        flag 4 (0x10L): null
    flag mapping end*/
}
