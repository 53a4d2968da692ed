/*
 * Binds one fund-company model to the two text views of a list item. setFundCompanyModel stores
 * the model, listens for its property changes and sets a dirty bit. onFieldChange turns later
 * property changes into further bits, and executeBindings reads the model's name and code and
 * writes only the texts whose bits are set. Every step shares mDirtyFlags and changes it only
 * while synchronized on the binding. Bit 0x1 stands for the whole model, 0x2 the name, 0x4 the
 * code and 0x8 a full refresh.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ItemOpendfundYkhBindingImpl extends ItemOpendfundYkhBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.evtanix.lib.hxui.widget.HXUIConstraintLayout mboundView0;

    public ItemOpendfundYkhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array from the inflated root. Slot 0 is the root layout,
        // slot 1 the name view and slot 2 the code view, as the casts in the next constructor read
        // them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemOpendfundYkhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the one observable slot that setFundCompanyModel uses as
        // local field 0.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[1]
            );
        // Clearing these tags drops the markers that mapBindings used to find the views.
        this.fundCompanyCode.setTag(null);
        this.fundCompanyName.setTag(null);
        this.mboundView0 = (com.evtanix.lib.hxui.widget.HXUIConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value with the full-refresh bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both masks, 0xb and 0xd, so a full refresh rewrites both the
                // name and the code text.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, whether from a new model, a model property change or a full refresh,
            // means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 74 is the only id this binding accepts, and it is the same id that setFundCompanyModel
        // notifies with. Any other id leaves the state untouched and returns false.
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
        // Moves the listener at local field 0 onto the new model, so its property changes reach
        // onFieldChange with localFieldId 0.
        updateRegistration(0, FundCompanyModel);
        this.mFundCompanyModel = FundCompanyModel;
        synchronized(this) {
            // A new model sets 0x1, which is inside both 0xb and 0xd, so both texts are reread
            // from it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFundCompanyModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFundCompanyModel(com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel FundCompanyModel, int fieldId) {
        // fieldId 0 marks the whole model as changed, which refreshes both texts.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 36) {
            // Example: a change with fieldId 36 sets 0x2. In executeBindings, 0x2 & 0xb is
            // nonzero, so the name is read and set; 0x2 & 0xd is zero, so the code view is left
            // alone.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 3) {
            // fieldId 3 sets 0x4, which passes only the 0xd mask, so only the code text is
            // refreshed.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // Other field ids return false and set no bit, so no rebind follows.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot of the flags and clears them under the lock. A change that arrives
            // while the views are being updated then sets fresh bits and gets its own pass instead
            // of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fundCompanyModelFundCompanyName = null;
        com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel.FundCompanyModel fundCompanyModel = mFundCompanyModel;
        java.lang.String fundCompanyModelFundCompanyCode = null;

        if ((dirtyFlags & 0xfL) != 0) {
                // With a null model both strings stay null, and the text views are given null.
                if ((dirtyFlags & 0xbL) != 0 && fundCompanyModel != null) {
                    // read fundCompanyModel.fundCompanyName
                    fundCompanyModelFundCompanyName = fundCompanyModel.getFundCompanyName();
                }
                if ((dirtyFlags & 0xdL) != 0 && fundCompanyModel != null) {
                    // read fundCompanyModel.fundCompanyCode
                    fundCompanyModelFundCompanyCode = fundCompanyModel.getFundCompanyCode();
                }
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundCompanyCode, fundCompanyModelFundCompanyCode);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundCompanyName, fundCompanyModelFundCompanyName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
