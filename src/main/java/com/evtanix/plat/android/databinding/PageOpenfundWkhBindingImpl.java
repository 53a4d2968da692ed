/*
 * Connects the open-fund selection page to an OpenFundKHDataModel, which is set under variable id
 * 17 and observed at local field slot 0. When a property changes, onChangeWkhDataModel maps its id
 * to a dirty bit: 0 gives 0x1, 49 gives 0x2, 71 gives 0x4 and 30 gives 0x8. invalidateAll uses its
 * own bit, 0x10. executeBindings reads only the getters whose bits are dirty, then writes the
 * select-all text, its checked state and the enabled state of both confirm buttons. Each mask also
 * includes 0x1 and 0x10, so replacing the model or invalidating refreshes every view.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

public class PageOpenfundWkhBindingImpl extends PageOpenfundWkhBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No includes are used, so mapBindings receives null here.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_space, 4);
        sViewsWithIds.put(R.id.checkbox, 5);
        sViewsWithIds.put(R.id.fund_company_name, 6);
        sViewsWithIds.put(R.id.fund_company_code, 7);
        sViewsWithIds.put(R.id.line, 8);
        sViewsWithIds.put(R.id.fund_company_list, 9);
    }
    // views
    @NonNull
    public final com.evtanix.android.weituo.openfund.OpenFundWKH mboundView0;

    public PageOpenfundWkhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root, three bound views in slots 1 to 3, and six id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public PageOpenfundWkhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 1 reserves the single observable slot that the data model uses.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUICheckBox) bindings[1]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
            , (android.view.View) bindings[5]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[7]
            , (com.evtanix.lib.hxui.widget.HXUIRecyclerView) bindings[9]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[6]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[8]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[4]
            );
        // Only slots 1 to 3 carry expressions, so only their lookup tags are cleared.
        this.allSelect.setTag(null);
        this.btnConfirm.setTag(null);
        this.btnConfirm2.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundWKH) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 sits outside every property bit. Every read mask includes it, so all three
                // outputs are refreshed.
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
        // Any other id is rejected with false, and the value is ignored.
        if (17 == variableId) {
            setWkhDataModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setWkhDataModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel WkhDataModel) {
        // Moves the change listener from the previous model to the new one. A null model leaves
        // nothing registered.
        updateRegistration(0, WkhDataModel);
        this.mWkhDataModel = WkhDataModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told that variable 17 changed, and then a rebind is
        // scheduled.
        notifyPropertyChanged(17);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the only observed object, so every other slot returns false.
                return onChangeWkhDataModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeWkhDataModel(com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel WkhDataModel, int fieldId) {
        // Field id 0 means the whole object changed. It sets the same bit as replacing the model,
        // so every getter is read again.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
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
        java.lang.String wkhDataModelAllCheckBoxText = null;
        com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel wkhDataModel = mWkhDataModel;
        boolean wkhDataModelIsAllChecked = false;
        java.util.Map<java.lang.Integer, java.lang.String> wkhDataModelSelectFundCompany = null;
        boolean wkhDataModelBtnState = false;

        // 0x1f is the union of all five bits. Getters run only when at least one relevant bit is
        // set.
        if ((dirtyFlags & 0x1fL) != 0) {


            // 0x13 is the model, 0x2 and invalidate. For example, when only 0x4 is set (id 71),
            // 0x13 & 0x4 is 0, so the text is not read again, while 0x15 & 0x4 is non-zero, so the
            // checked state is.
            if (((dirtyFlags & 0x13L) != 0)) {
                        if (wkhDataModel != null) {
                            // read wkhDataModel.allCheckBoxText
                            wkhDataModelAllCheckBoxText = wkhDataModel.getAllCheckBoxText();
                        }
            }
            if (((dirtyFlags & 0x15L) != 0)) {
                        if (wkhDataModel != null) {
                            // read wkhDataModel.isAllChecked
                            wkhDataModelIsAllChecked = wkhDataModel.isAllChecked();
                        }
            }
            if (((dirtyFlags & 0x19L) != 0)) {
                        // With a null model, the defaults stay: null text, unchecked, and both
                        // buttons disabled.
                        if (wkhDataModel != null) {
                            // read wkhDataModel.selectFundCompany
                            wkhDataModelSelectFundCompany = wkhDataModel.getSelectFundCompany();
                        }
                        // The button state is computed from the selection map just read, so it
                        // always matches that map.
                        if (wkhDataModel != null) {
                            // read wkhDataModel.getBtnState(wkhDataModel.selectFundCompany)
                            wkhDataModelBtnState = wkhDataModel.getBtnState(wkhDataModelSelectFundCompany);
                        }
            }
        }
        // The write uses the same mask as the read, so views whose values were not re-read keep
        // their current state.
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.allSelect, wkhDataModelAllCheckBoxText);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.allSelect, wkhDataModelIsAllChecked);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Both confirm buttons share a single computed state.
            this.btnConfirm.setEnabled(wkhDataModelBtnState);
            this.btnConfirm2.setEnabled(wkhDataModelBtnState);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
