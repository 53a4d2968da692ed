/*
 * Binds one model object to the views of a fund page and keeps both sides in step. In one
 * direction it shows the model's codeName, shuHuiFenE and avalibleFe strings, and it enables the
 * confirm button from getBtnState. In the other it pushes text typed into two fields back into the
 * model. setOpenFundShData, onFieldChange and invalidateAll each set bits in mDirtyFlags and ask
 * for a rebind. executeBindings later takes and clears those bits and updates only the views whose
 * inputs are marked.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.plat.android.R;

public class PageWeituoOpenfundShBindingImpl extends PageWeituoOpenfundShBinding  {

    /**
     * There are no included layouts, so mapBindings receives null here.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // This maps view ids to slots 5 to 13 of the bindings array. Slots 0 to 4 have no entry
        // because those views are found by their binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.fund_name_text, 5);
        sViewsWithIds.put(R.id.view_list, 6);
        sViewsWithIds.put(R.id.fund_shsy_text, 7);
        sViewsWithIds.put(R.id.shsy_btn, 8);
        sViewsWithIds.put(R.id.line, 9);
        sViewsWithIds.put(R.id.fund_shfe_text, 10);
        sViewsWithIds.put(R.id.line2, 11);
        sViewsWithIds.put(R.id.fund_avalable_fe_text, 12);
        sViewsWithIds.put(R.id.bottom_view, 13);
    }
    /**
     * Root view of the layout, taken from slot 0 of the bindings array.
     */
    @NonNull
    public final com.evtanix.android.weituo.openfund.OpenFundSh mboundView0;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener fundAvalableFeValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on every text change of fundAvalableFeValue once the watcher is attached during a
        // full rebind (bit 0x40), and copies the text into avalibleFe.
        @Override
        public void onChange() {
            // Inverse of mOpenFundShData.avalibleFe
            java.lang.String avalibleFe = TextViewBindingAdapter.getTextString(fundAvalableFeValue);
            // mOpenFundShData != null
            boolean mOpenFundShDataJavaLangObjectNull = false;
            // mOpenFundShData
            com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel mOpenFundShData = PageWeituoOpenfundShBindingImpl.this.mOpenFundShData;

            // The model field is read when the change happens, so text entered while no model is
            // set is dropped.
            mOpenFundShDataJavaLangObjectNull = (mOpenFundShData) != (null);
            if (mOpenFundShDataJavaLangObjectNull) {


                // If this setter notifies field 47, bit 0x8 is set and the next pass writes the
                // same string back. TextViewBindingAdapter.setText skips unchanged text, so the
                // echo stops there.
                mOpenFundShData.setAvalibleFe(((java.lang.String) (avalibleFe)));
            }
        }
    };
    /**
     * Same pattern as the listener above, for fundShfeValue and shuHuiFenE.
     */
    public androidx.databinding.InverseBindingListener fundShfeValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of mOpenFundShData.shuHuiFenE
            java.lang.String shuHuiFenE = TextViewBindingAdapter.getTextString(fundShfeValue);
            // mOpenFundShData != null
            boolean mOpenFundShDataJavaLangObjectNull = false;
            // mOpenFundShData
            com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel mOpenFundShData = PageWeituoOpenfundShBindingImpl.this.mOpenFundShData;

            mOpenFundShDataJavaLangObjectNull = (mOpenFundShData) != (null);
            if (mOpenFundShDataJavaLangObjectNull) {


                // A notification for field 57 sets bit 0x4. That bit both recomputes the button
                // state (mask 0x75) and rewrites fundShfeValue (mask 0x45).
                mOpenFundShData.setShuHuiFenE(((java.lang.String) (shuHuiFenE)));
            }
        }
    };

    /**
     * mapBindings collects 14 views into slots 0 to 13 and hands the array to the constructor
     * below.
     */
    public PageWeituoOpenfundShBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public PageWeituoOpenfundShBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed objects, which matches the single slot 0 that
        // setOpenFundShData registers.
        super(bindingComponent, root, 1
            , (android.view.View) bindings[13]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[4]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[12]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[5]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[1]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[10]
            , (com.evtanix.lib.hxui.widget.basic.HXUIEditText) bindings[2]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[7]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[9]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[11]
            , (com.evtanix.android.view.HXSwitchButtonNew) bindings[8]
            , (com.evtanix.lib.hxui.widget.HXUIRecyclerView) bindings[6]
            );
        // Views 0 to 4 were found through their binding tags. The tags are cleared once the views
        // are mapped.
        this.btnConfirm.setTag(null);
        this.fundAvalableFeValue.setTag(null);
        this.fundNameValue.setTag(null);
        this.fundShfeValue.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundSh) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets only bit 0x40, so the first executeBindings takes every branch, attaches the
        // watchers and reads each property.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flags are assigned rather than ORed, because 0x40 is contained in every mask
                // executeBindings tests. Other bits would add nothing.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts, including bits whose requested rebind has not yet run.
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
        // Only variable id 53 is accepted. Any other id returns false, telling the caller the
        // variable is not part of this layout.
        if (53 == variableId) {
            setOpenFundShData((com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOpenFundShData(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel OpenFundShData) {
        // Moves the slot-0 listener to the new model, so only the current model's notifications
        // reach onFieldChange. A null model just clears the slot.
        updateRegistration(0, OpenFundShData);
        this.mOpenFundShData = OpenFundShData;
        synchronized(this) {
            // Bit 0x1 is in every view mask except the watcher-only 0x40. A new model therefore
            // refreshes all shown values and the button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(53);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object. Any other slot returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeOpenFundShData((com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel) object, fieldId);
        }
        return false;
    }
    /**
     * Turns a property id from the model into a dirty bit and returns true to request a rebind.
     * Field 0 (BR._all) marks the whole model, and unknown ids return false. For example,
     * notifying 58 sets 0x2, which only the codeName mask 0x43 contains, so only fundNameValue is
     * rewritten.
     */
    private boolean onChangeOpenFundShData(com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel OpenFundShData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, so bits set while this pass runs carry
        // over to the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copying the model to a local means one pass reads a single model, even if the setter
        // runs meanwhile.
        com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel openFundShData = mOpenFundShData;
        java.lang.String openFundShDataCodeName = null;
        java.lang.String openFundShDataShuHuiFenE = null;
        java.lang.String openFundShDataFundName = null;
        java.lang.String openFundShDataFundCode = null;
        java.lang.String openFundShDataAvalibleFe = null;
        boolean openFundShDataBtnState = false;

        // 0x7f covers every bit in use. Values the nested masks do not read stay null or false.
        if ((dirtyFlags & 0x7fL) != 0) {
                // 0x75 is 0x40 | 0x20 | 0x10 | 0x4 | 0x1, i.e. a full rebind, the model, or any
                // getBtnState input. With a null model, btnState stays false and the button is
                // disabled.
                if ((dirtyFlags & 0x75L) != 0) {
                    if (openFundShData != null) {
                        // read openFundShData.fundCode
                        openFundShDataFundCode = openFundShData.getFundCode();
                        // read openFundShData.shuHuiFenE
                        openFundShDataShuHuiFenE = openFundShData.getShuHuiFenE();
                        // read openFundShData.fundName
                        openFundShDataFundName = openFundShData.getFundName();
                        // read openFundShData.getBtnState(fundCode, shuHuiFenE, fundName)
                        openFundShDataBtnState = openFundShData.getBtnState(openFundShDataFundCode, openFundShDataShuHuiFenE, openFundShDataFundName);
                    }
                }
                // 0x43 is a full rebind, the model, or codeName.
                if ((dirtyFlags & 0x43L) != 0 && openFundShData != null) {
                    // read openFundShData.codeName
                    openFundShDataCodeName = openFundShData.getCodeName();
                }
                // 0x49 is a full rebind, the model, or avalibleFe.
                if ((dirtyFlags & 0x49L) != 0 && openFundShData != null) {
                    // read openFundShData.avalibleFe
                    openFundShDataAvalibleFe = openFundShData.getAvalibleFe();
                }
        }
        if ((dirtyFlags & 0x75L) != 0) {

            // Uses the same mask as the computation above, so the button is set only when its
            // state was recomputed.
            this.btnConfirm.setEnabled(openFundShDataBtnState);
        }
        if ((dirtyFlags & 0x49L) != 0) {

            TextViewBindingAdapter.setText(this.fundAvalableFeValue, openFundShDataAvalibleFe);
        }
        // Runs only on a full rebind. The watchers are attached once and stay attached across
        // model changes.
        if ((dirtyFlags & 0x40L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.fundAvalableFeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fundAvalableFeValueandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.fundShfeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fundShfeValueandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x43L) != 0) {

            // fundNameValue shows codeName. fundName only feeds getBtnState.
            TextViewBindingAdapter.setText(this.fundNameValue, openFundShDataCodeName);
        }
        // Example: with only bit 0x4 set, 0x4 & 0x45 = 0x4, so this field is rewritten. Meanwhile
        // 0x4 & 0x43 and 0x4 & 0x49 are 0, so the other two texts keep their values.
        if ((dirtyFlags & 0x45L) != 0) {

            TextViewBindingAdapter.setText(this.fundShfeValue, openFundShDataShuHuiFenE);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): openFundShData
        flag 1 (0x2L): openFundShData.codeName
        flag 2 (0x4L): openFundShData.shuHuiFenE
        flag 3 (0x8L): openFundShData.avalibleFe
        flag 4 (0x10L), flag 5 (0x20L): further inputs of openFundShData.getBtnState
        flag 6 (0x40L): full rebind
    flag mapping end*/
}
