/*
 * Keeps one OpenFundSgDataModel and a page of views in step in both directions. setOpenFundSgData
 * and onFieldChange turn model changes into bits in mDirtyFlags and request a rebind.
 * executeBindings then copies and clears the bits, calls only the getters those bits need, and
 * updates only the dependent views. Three InverseBindingListener fields, attached as text watchers
 * on a full rebind, send edits in the code, amount and available-money fields back into the model.
 * After its initial value, mDirtyFlags is only touched inside synchronized(this) blocks.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.weituo.openfund.OpenFundSg;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundBaseDataModel;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundSgDataModel;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.lib.hxui.widget.basic.HXUIEditText;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.lib.hxui.widget.basic.HXUIView;
import com.evtanix.plat.android.R;

public class PageWeituoOpenfundSgBindingImpl extends PageWeituoOpenfundSgBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Slots 7 to 13 of the mapBindings array are fixed here for views with ids but no
        // expressions. The second constructor casts these same slots, so both places must change
        // together.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fund_code_text, 7);
        sViewsWithIds.put(R.id.view_list, 8);
        sViewsWithIds.put(R.id.fund_sffs_text, 9);
        sViewsWithIds.put(R.id.line, 10);
        sViewsWithIds.put(R.id.fund_sgje_text, 11);
        sViewsWithIds.put(R.id.line2, 12);
        sViewsWithIds.put(R.id.fund_avalable_money_text, 13);
    }
    // views
    @NonNull
    public final OpenFundSg mboundView0;
    // Inverse Binding Event Handlers
    public InverseBindingListener fundAvalableMoneyValueandroidTextAttrChanged = new InverseBindingListener() {
        // Stores fundAvalableMoneyValue's text through setAvalibleMoney. When no model is set, the
        // edit is dropped.
        @Override
        public void onChange() {
            // Inverse of openFundSgData.avalibleMoney
            //         is openFundSgData.setAvalibleMoney((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(fundAvalableMoneyValue);
            // localize variables for thread safety
            OpenFundSgDataModel openFundSgData = mOpenFundSgData;
            if (openFundSgData != null) {
                openFundSgData.setAvalibleMoney(callbackArg_0);
            }
        }
    };
    /**
     * Writes fundCodeValue's text through setFundCode. The local is typed as
     * OpenFundBaseDataModel, to which the Sg model is assignable.
     */
    public InverseBindingListener fundCodeValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of openFundSgData.fundCode
            //         is openFundSgData.setFundCode((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(fundCodeValue);
            // localize variables for thread safety
            OpenFundBaseDataModel openFundSgData = mOpenFundSgData;
            if (openFundSgData != null) {
                openFundSgData.setFundCode(callbackArg_0);
            }
        }
    };
    /**
     * Writes fundSgjeValue's text through setSgAmount. If the model then reports field 19, bit
     * 0x10 makes the next pass re-evaluate the confirm button.
     */
    public InverseBindingListener fundSgjeValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of openFundSgData.sgAmount
            //         is openFundSgData.setSgAmount((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(fundSgjeValue);
            // localize variables for thread safety
            OpenFundSgDataModel openFundSgData = mOpenFundSgData;
            if (openFundSgData != null) {
                openFundSgData.setSgAmount(callbackArg_0);
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): openFundSgData._all
        flag 1 (0x2L): openFundSgData.fundCode
        flag 2 (0x4L): openFundSgData.fundName
        flag 3 (0x8L): openFundSgData.chargeMode
        flag 4 (0x10L): openFundSgData.sgAmount
        flag 5 (0x20L): openFundSgData.avalibleMoney
        flag 6 (0x40L): full rebind
    flag mapping end*/
    public long mDirtyFlags = -1L;

    public PageWeituoOpenfundSgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills 14 slots. Slots 7 to 13 come from sViewsWithIds, the rest are found by
        // mapBindings itself, and slot 0 becomes mboundView0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public PageWeituoOpenfundSgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed slot is declared, and setOpenFundSgData registers the model in slot 0, the
        // only slot onFieldChange handles.
        super(bindingComponent, root, 1
            , (HXUITextView) bindings[6]
            , (HXUITextView) bindings[13]
            , (HXUITextView) bindings[5]
            , (HXUITextView) bindings[7]
            , (HXUIEditText) bindings[1]
            , (HXUITextView) bindings[2]
            , (HXUITextView) bindings[9]
            , (HXUITextView) bindings[3]
            , (HXUITextView) bindings[11]
            , (HXUIEditText) bindings[4]
            , (HXUIView) bindings[10]
            , (HXUIView) bindings[12]
            , (HXUIRecyclerView) bindings[8]
            );
        // Clears the tags on the bound views after mapping, and setRootTag then ties the root view
        // to this binding.
        this.btnConfirm.setTag(null);
        this.fundAvalableMoneyValue.setTag(null);
        this.fundCodeValue.setTag(null);
        this.fundName.setTag(null);
        this.fundSffsValue.setTag(null);
        this.fundSgjeValue.setTag(null);
        this.mboundView0 = (OpenFundSg) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Replaces the starting value -1L with 0x40. Every mask in executeBindings contains 0x40,
        // so the first pass fills every view and attaches the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing drops pending bits safely, because 0x40 alone causes
                // a complete re-read and rewrite.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reading under the writers' lock means a bit set concurrently by onFieldChange is
            // seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 80 and returns false for any other id. A value of the wrong
        // type under id 80 fails the cast.
        if (80 == variableId) {
            setOpenFundSgData((OpenFundSgDataModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOpenFundSgData(@Nullable OpenFundSgDataModel OpenFundSgData) {
        // Moves slot 0's observation from the old model to the new one, so the old model's changes
        // no longer reach onFieldChange.
        updateRegistration(0, OpenFundSgData);
        this.mOpenFundSgData = OpenFundSgData;
        synchronized(this) {
            // 0x1 appears in every data mask, so a new model refreshes all views. The watchers are
            // not re-attached, since that needs 0x40.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 80 that setVariable accepts.
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is observed, and any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeOpenFundSgData((OpenFundSgDataModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each known field id sets one bit and returns true, and unknown ids return false. For
     * instance, fieldId 19 sets 0x10. That bit is in 0x57 and 0x51, so the button state and
     * fundSgjeValue are redone, while fundCodeValue and fundName keep their text.
     */
    private boolean onChangeOpenFundSgData(OpenFundSgDataModel OpenFundSgData, int fieldId) {
        // Field id 0 shares bit 0x1 with replacing the model, so every view is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 73) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 33) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // The bits are copied and cleared in one locked step, so bits set during the view writes
        // below survive for the next pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // openFundSgData.btnState
        boolean openFundSgDataBtnState = false;
        // openFundSgData.chargeModeDefaultValue
        String openFundSgDataChargeModeDefaultValue = null;
        // openFundSgData.sgAmount
        String openFundSgDataSgAmount = null;
        // openFundSgData.chargeModeVisibleState
        int openFundSgDataChargeModeVisibleState = 0;
        // openFundSgData.chargeMode
        String[] openFundSgDataChargeMode = null;
        // openFundSgData.avalibleMoney
        String openFundSgDataAvalibleMoney = null;
        // openFundSgData.fundCode
        String openFundSgDataFundCode = null;
        // openFundSgData.fundName
        String openFundSgDataFundName = null;
        // openFundSgData
        OpenFundSgDataModel openFundSgData = mOpenFundSgData;

        // Every write mask below lies inside 0x7f, so with no bits set, no getter is called and no
        // view is written.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x57 is full rebind, _all, fundCode, fundName or sgAmount. getBtnState needs all
            // three values, so they are read together here.
            if ((dirtyFlags & 0x57L) != 0) {
                if (openFundSgData != null) {
                    // read openFundSgData.sgAmount
                    openFundSgDataSgAmount = openFundSgData.getSgAmount();
                    // read openFundSgData.fundName
                    openFundSgDataFundName = openFundSgData.getFundName();
                    // read openFundSgData.fundCode
                    openFundSgDataFundCode = openFundSgData.getFundCode();
                    // read openFundSgData.btnState
                    openFundSgDataBtnState = openFundSgData.getBtnState(openFundSgDataFundCode, openFundSgDataSgAmount, openFundSgDataFundName);
                }
            }
            // The available-money getter runs only for full rebind, _all or avalibleMoney.
            if ((dirtyFlags & 0x61L) != 0) {
                if (openFundSgData != null) {
                    // read openFundSgData.avalibleMoney
                    openFundSgDataAvalibleMoney = openFundSgData.getAvalibleMoney();
                }
            }
            // The chargeMode array is read once per pass and passed to both derived getters, so
            // the text and visibility of fundSffsValue agree.
            if ((dirtyFlags & 0x49L) != 0) {
                if (openFundSgData != null) {
                    // read openFundSgData.chargeMode
                    openFundSgDataChargeMode = openFundSgData.getChargeMode();
                    // read openFundSgData.chargeModeDefaultValue
                    openFundSgDataChargeModeDefaultValue = openFundSgData.getChargeModeDefaultValue(openFundSgDataChargeMode);
                    // read openFundSgData.chargeModeVisibleState
                    openFundSgDataChargeModeVisibleState = openFundSgData.getChargeModeVisibleState(openFundSgDataChargeMode);
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x57L) != 0) {
            // With a null model the value stays false, and the button is disabled.
            this.btnConfirm.setEnabled(openFundSgDataBtnState);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.fundAvalableMoneyValue, openFundSgDataAvalibleMoney);
        }
        // Only a full rebind attaches the watchers. Each watcher calls its InverseBindingListener
        // when the field's text changes.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.fundAvalableMoneyValue, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fundAvalableMoneyValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.fundCodeValue, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fundCodeValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.fundSgjeValue, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fundSgjeValueandroidTextAttrChanged);
        }
        // fundCode text is rewritten only for full rebind, _all or fundCode, even though an
        // sgAmount or fundName change re-reads fundCode above.
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.fundCodeValue, openFundSgDataFundCode);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.fundName, openFundSgDataFundName);
        }
        // With a null model the text is null and the visibility is 0, which is View.VISIBLE.
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.fundSffsValue, openFundSgDataChargeModeDefaultValue);
            this.fundSffsValue.setVisibility(openFundSgDataChargeModeVisibleState);
        }
        // 0x51 rewrites the amount field for full rebind, _all or sgAmount.
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.fundSgjeValue, openFundSgDataSgAmount);
        }
    }
}
