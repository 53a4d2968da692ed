/*
 * Keeps one OpenFundRgDataModel and a page of views in step in both directions. Model changes come
 * in through setOpenFundRgData or onFieldChange, which set bits in mDirtyFlags and request a
 * rebind. executeBindings later copies and clears those bits, calls only the getters the set bits
 * need, and writes only the views that depend on them. In the other direction, three
 * InverseBindingListener fields become text watchers on the first full rebind and copy edited text
 * from the code, amount and available-money fields back into the model. After its initial value,
 * mDirtyFlags is only read or written inside synchronized(this) blocks.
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

import com.evtanix.android.weituo.openfund.OpenFundRg;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundBaseDataModel;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundRgDataModel;
import com.evtanix.lib.hxui.widget.HXUIRecyclerView;
import com.evtanix.lib.hxui.widget.basic.HXUIEditText;
import com.evtanix.lib.hxui.widget.basic.HXUITextView;
import com.evtanix.lib.hxui.widget.basic.HXUIView;
import com.evtanix.plat.android.R;

public class PageWeituoOpenfundRgBindingImpl extends PageWeituoOpenfundRgBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no expressions get fixed slots 7 to 13 in the array that
        // mapBindings fills. The second constructor casts those same slots, so an index changed
        // here must also change there.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fund_code_text, 7);
        sViewsWithIds.put(R.id.view_list, 8);
        sViewsWithIds.put(R.id.fund_sffs_text, 9);
        sViewsWithIds.put(R.id.line, 10);
        sViewsWithIds.put(R.id.fund_rgje_text, 11);
        sViewsWithIds.put(R.id.line2, 12);
        sViewsWithIds.put(R.id.fund_avalable_money_text, 13);
    }
    // views
    @NonNull
    public final OpenFundRg mboundView0;
    // Inverse Binding Event Handlers
    public InverseBindingListener fundAvalableMoneyValueandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the current text of fundAvalableMoneyValue into the model through
        // setAvalibleMoney. If no model is set, the typed text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of openFundRgData.avalibleMoney
            //         is openFundRgData.setAvalibleMoney((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(fundAvalableMoneyValue);
            // localize variables for thread safety
            OpenFundRgDataModel openFundRgData = mOpenFundRgData;
            if (openFundRgData != null) {
                openFundRgData.setAvalibleMoney(callbackArg_0);
            }
        }
    };
    /**
     * Same pattern for fundCodeValue. The local is typed as OpenFundBaseDataModel because
     * setFundCode is reached through that type, to which the Rg model is assignable.
     */
    public InverseBindingListener fundCodeValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of openFundRgData.fundCode
            //         is openFundRgData.setFundCode((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(fundCodeValue);
            // localize variables for thread safety
            OpenFundBaseDataModel openFundRgData = mOpenFundRgData;
            if (openFundRgData != null) {
                openFundRgData.setFundCode(callbackArg_0);
            }
        }
    };
    /**
     * Writes fundRgjeValue's text through setRgAmount. If the model then reports field 67, bit
     * 0x10 is set, and the next pass re-evaluates the confirm button.
     */
    public InverseBindingListener fundRgjeValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of openFundRgData.rgAmount
            //         is openFundRgData.setRgAmount((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(fundRgjeValue);
            // localize variables for thread safety
            OpenFundRgDataModel openFundRgData = mOpenFundRgData;
            if (openFundRgData != null) {
                openFundRgData.setRgAmount(callbackArg_0);
            }
        }
    };
    /* flag mapping
        flag 0 (0x1L): openFundRgData._all
        flag 1 (0x2L): openFundRgData.fundCode
        flag 2 (0x4L): openFundRgData.fundName
        flag 3 (0x8L): openFundRgData.chargeMode
        flag 4 (0x10L): openFundRgData.rgAmount
        flag 5 (0x20L): openFundRgData.avalibleMoney
        flag 6 (0x40L): full rebind
    flag mapping end*/
    public long mDirtyFlags = -1L;

    public PageWeituoOpenfundRgBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 14-slot array from the view tree. Slots 7 to 13 come from
        // sViewsWithIds, the rest are found by mapBindings itself, and slot 0 becomes mboundView0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public PageWeituoOpenfundRgBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed slots. setOpenFundRgData registers the model in slot 0,
        // the only slot onFieldChange handles.
        super(bindingComponent, root, 1
            , (HXUITextView) bindings[6]
            , (HXUITextView) bindings[13]
            , (HXUITextView) bindings[5]
            , (HXUITextView) bindings[7]
            , (HXUIEditText) bindings[1]
            , (HXUITextView) bindings[2]
            , (HXUITextView) bindings[11]
            , (HXUIEditText) bindings[4]
            , (HXUITextView) bindings[9]
            , (HXUITextView) bindings[3]
            , (HXUIView) bindings[10]
            , (HXUIView) bindings[12]
            , (HXUIRecyclerView) bindings[8]
            );
        // Tags on the bound views are cleared once mapping has used them, and setRootTag then
        // links the root view to this binding.
        this.btnConfirm.setTag(null);
        this.fundAvalableMoneyValue.setTag(null);
        this.fundCodeValue.setTag(null);
        this.fundName.setTag(null);
        this.fundRgjeValue.setTag(null);
        this.fundSffsValue.setTag(null);
        this.mboundView0 = (OpenFundRg) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // mDirtyFlags starts at -1L with every bit set. invalidateAll replaces it with 0x40, which
        // is in every mask tested in executeBindings, so the first pass writes every view and
        // installs the watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment discards any pending bits. Nothing is lost, because 0x40 alone
                // makes executeBindings call every getter and rewrite every view.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check reads under the same lock as the writers, so a bit set concurrently by
            // onFieldChange is seen.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 7 is accepted. Any other id returns false and changes nothing. A value
        // of the wrong type under id 7 fails the cast.
        if (7 == variableId) {
            setOpenFundRgData((OpenFundRgDataModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOpenFundRgData(@Nullable OpenFundRgDataModel OpenFundRgData) {
        // updateRegistration moves slot 0 from the previous model to this one, so field changes on
        // the old model stop reaching onFieldChange.
        updateRegistration(0, OpenFundRgData);
        this.mOpenFundRgData = OpenFundRgData;
        synchronized(this) {
            // Bit 0x1 is in every data mask (0x57, 0x49, 0x61, 0x43, 0x45, 0x51). A new model
            // therefore refreshes all bound views, but it does not reinstall the text watchers,
            // which only 0x40 triggers.
            mDirtyFlags |= 0x1L;
        }
        // Announces the change under the same id 7 that setVariable accepts.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed slot. A change reported from any other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeOpenFundRgData((OpenFundRgDataModel) object, fieldId);
        }
        return false;
    }
    /**
     * Maps a model field id to one dirty bit and returns true; an unknown id returns false and
     * sets nothing. For example, fieldId 67 sets 0x10, which lies in masks 0x57 and 0x51. The next
     * pass then recomputes the button and rewrites fundRgjeValue, but leaves fundCodeValue and
     * fundName untouched.
     */
    private boolean onChangeOpenFundRgData(OpenFundRgDataModel OpenFundRgData, int fieldId) {
        // Field id 0 sets 0x1, the same bit as replacing the model, so every bound view is
        // refreshed.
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
        else if (fieldId == 67) {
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
        // The bits are copied and cleared in one locked step. A change that arrives while views
        // are being written sets fresh bits and is handled by a later pass, not wiped out.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // openFundRgData.btnState
        boolean openFundRgDataBtnState = false;
        // openFundRgData.chargeModeDefaultValue
        String openFundRgDataChargeModeDefaultValue = null;
        // openFundRgData.rgAmount
        String openFundRgDataRgAmount = null;
        // openFundRgData.chargeModeVisibleState
        int openFundRgDataChargeModeVisibleState = 0;
        // openFundRgData.chargeMode
        String[] openFundRgDataChargeMode = null;
        // openFundRgData.avalibleMoney
        String openFundRgDataAvalibleMoney = null;
        // openFundRgData.fundCode
        String openFundRgDataFundCode = null;
        // openFundRgData.fundName
        String openFundRgDataFundName = null;
        // openFundRgData
        OpenFundRgDataModel openFundRgData = mOpenFundRgData;

        // 0x7f covers all seven bits, and every write mask below lies inside it. With no bit set,
        // nothing is read and nothing is written.
        if ((dirtyFlags & 0x7fL) != 0) {

            // 0x57 is full rebind plus _all, fundCode, fundName and rgAmount. getBtnState takes
            // all three values, so they are read together, and a change to any of them
            // re-evaluates the button.
            if ((dirtyFlags & 0x57L) != 0) {
                if (openFundRgData != null) {
                    // read openFundRgData.fundName
                    openFundRgDataFundName = openFundRgData.getFundName();
                    // read openFundRgData.rgAmount
                    openFundRgDataRgAmount = openFundRgData.getRgAmount();
                    // read openFundRgData.fundCode
                    openFundRgDataFundCode = openFundRgData.getFundCode();
                    // read openFundRgData.btnState
                    openFundRgDataBtnState = openFundRgData.getBtnState(openFundRgDataFundCode, openFundRgDataRgAmount, openFundRgDataFundName);
                }
            }
            // 0x49 is full rebind, _all or chargeMode. The array is read once and given to both
            // derived getters, so in one pass the text and visibility of fundSffsValue come from
            // the same array.
            if ((dirtyFlags & 0x49L) != 0) {
                if (openFundRgData != null) {
                    // read openFundRgData.chargeMode
                    openFundRgDataChargeMode = openFundRgData.getChargeMode();
                    // read openFundRgData.chargeModeDefaultValue
                    openFundRgDataChargeModeDefaultValue = openFundRgData.getChargeModeDefaultValue(openFundRgDataChargeMode);
                    // read openFundRgData.chargeModeVisibleState
                    openFundRgDataChargeModeVisibleState = openFundRgData.getChargeModeVisibleState(openFundRgDataChargeMode);
                }
            }
            // The available-money getter is called only for full rebind, _all or avalibleMoney.
            if ((dirtyFlags & 0x61L) != 0) {
                if (openFundRgData != null) {
                    // read openFundRgData.avalibleMoney
                    openFundRgDataAvalibleMoney = openFundRgData.getAvalibleMoney();
                }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x57L) != 0) {
            // This uses the same mask as the read block. With a null model, the value stays false
            // and the button is disabled.
            this.btnConfirm.setEnabled(openFundRgDataBtnState);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.fundAvalableMoneyValue, openFundRgDataAvalibleMoney);
        }
        // Watchers are attached only on a full rebind. Each one calls its InverseBindingListener
        // when the field's text changes.
        if ((dirtyFlags & 0x40L) != 0) {
            TextViewBindingAdapter.setTextWatcher(this.fundAvalableMoneyValue, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fundAvalableMoneyValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.fundCodeValue, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fundCodeValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.fundRgjeValue, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, fundRgjeValueandroidTextAttrChanged);
        }
        // 0x43 means fundCode text is rewritten for full rebind, _all or fundCode only. A change
        // to rgAmount or fundName re-reads fundCode above but does not rewrite this field.
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.fundCodeValue, openFundRgDataFundCode);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.fundName, openFundRgDataFundName);
        }
        // 0x51 rewrites the amount field for full rebind, _all or rgAmount.
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.fundRgjeValue, openFundRgDataRgAmount);
        }
        // With a null model, the text is set from null and the visibility from 0, which is
        // View.VISIBLE.
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.fundSffsValue, openFundRgDataChargeModeDefaultValue);
            this.fundSffsValue.setVisibility(openFundRgDataChargeModeVisibleState);
        }
    }
}
