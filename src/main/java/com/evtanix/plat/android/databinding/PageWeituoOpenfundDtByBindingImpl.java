/*
 * Keeps an OpenFundDTDataModel and the form's views in sync in both directions. setDTDataMode
 * observes the model as local field 0 and sets flag 0x1. When the model reports a property change,
 * onChangeDTDataMode turns its field id into one dirty bit. executeBindings then reads only the
 * getters whose masks contain a set bit and writes them into text views and the confirm button's
 * enabled state. In the other direction, two InverseBindingListeners copy user edits in the
 * dtJeValue and fundCodeValue views back into the model. invalidateAll sets flag 0x4000, which
 * forces every read and also installs those text watchers.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.plat.android.R;

public class PageWeituoOpenfundDtByBindingImpl extends PageWeituoOpenfundDtByBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 15–39 hold views that have an id but no bound attributes. Slots 0–14 are the views
        // found by binding tags.
        sViewsWithIds.put(R.id.top_space, 15);
        sViewsWithIds.put(R.id.fund_code_text, 16);
        sViewsWithIds.put(R.id.line, 17);
        sViewsWithIds.put(R.id.fund_jz_text, 18);
        sViewsWithIds.put(R.id.space_view, 19);
        sViewsWithIds.put(R.id.fund_risk, 20);
        sViewsWithIds.put(R.id.line1, 21);
        sViewsWithIds.put(R.id.start_date_text, 22);
        sViewsWithIds.put(R.id.line2, 23);
        sViewsWithIds.put(R.id.qmlx_text, 24);
        sViewsWithIds.put(R.id.line3, 25);
        sViewsWithIds.put(R.id.sffs_text, 26);
        sViewsWithIds.put(R.id.line4, 27);
        sViewsWithIds.put(R.id.end_date_text, 28);
        sViewsWithIds.put(R.id.line5, 29);
        sViewsWithIds.put(R.id.kkzq_text, 30);
        sViewsWithIds.put(R.id.line6, 31);
        sViewsWithIds.put(R.id.kkrq_text, 32);
        sViewsWithIds.put(R.id.line7, 33);
        sViewsWithIds.put(R.id.pzdm_text, 34);
        sViewsWithIds.put(R.id.space_view1, 35);
        sViewsWithIds.put(R.id.dt_je_text, 36);
        sViewsWithIds.put(R.id.line8, 37);
        sViewsWithIds.put(R.id.min_dt_je_text, 38);
        sViewsWithIds.put(R.id.space_bg, 39);
    }
    // views
    @NonNull
    public final com.evtanix.android.weituo.openfund.OpenFundDTBY mboundView0;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener dtJeValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Called by the text watcher on dtJeValue after each edit, once executeBindings has
        // installed it. It writes the current text into the model through setDtje. If no model is
        // set, the edit is dropped.
        @Override
        public void onChange() {
            // Inverse of mDTDataMode.dtje
            //         is mDTDataMode.setDtje((java.lang.String) callbackArg_0)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dtJeValue);
            // localize variables for thread safety
            // mDTDataMode != null
            boolean mDTDataModeJavaLangObjectNull = false;
            // mDTDataMode
            com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel mDTDataMode = PageWeituoOpenfundDtByBindingImpl.this.mDTDataMode;



            mDTDataModeJavaLangObjectNull = (mDTDataMode) != (null);
            if (mDTDataModeJavaLangObjectNull) {




                // If the model then reports field id 65, bit 0x1000 is set. That re-sends the text
                // to dtJeValue and recomputes the button state. TextViewBindingAdapter.setText
                // skips text that has not changed, so the cursor is not reset.
                mDTDataMode.setDtje(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    public androidx.databinding.InverseBindingListener fundCodeValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Same round trip for fundCodeValue and setFundCode. A resulting change on field id 8 sets
        // bit 0x2.
        @Override
        public void onChange() {
            // Inverse of mDTDataMode.fundCode
            //         is mDTDataMode.setFundCode((java.lang.String) callbackArg_0)
            String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(fundCodeValue);
            // localize variables for thread safety
            // mDTDataMode != null
            boolean mDTDataModeJavaLangObjectNull = false;
            // mDTDataMode
            com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel mDTDataMode = PageWeituoOpenfundDtByBindingImpl.this.mDTDataMode;



            mDTDataModeJavaLangObjectNull = (mDTDataMode) != (null);
            if (mDTDataModeJavaLangObjectNull) {




                mDTDataMode.setFundCode(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public PageWeituoOpenfundDtByBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 40 is the bindings array size: 15 tagged slots plus 25 id-only slots.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    public PageWeituoOpenfundDtByBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the observed local field count. The only observed local field is the model,
        // registered as local field 0 by setDTDataMode.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[14]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[36]
            , (com.evtanix.lib.hxui.widget.basic.HXUIEditText) bindings[12]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[28]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[8]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[16]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[1]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[18]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[20]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[4]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[32]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[10]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[30]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[9]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[17]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[21]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[23]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[25]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[27]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[29]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[31]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[33]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[37]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[38]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[13]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[34]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[11]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[24]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[6]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[26]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[7]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[39]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[19]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[35]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[22]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[5]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[15]
            );
        // Clears the binding tag each bound view carried so that mapBindings could find it.
        this.btnConfirm.setTag(null);
        this.dtJeValue.setTag(null);
        this.endDateValue.setTag(null);
        this.fundCodeValue.setTag(null);
        this.fundJzValue.setTag(null);
        this.fundName.setTag(null);
        this.fundRiskLevel.setTag(null);
        this.kkrqValue.setTag(null);
        this.kkzqValue.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundDTBY) bindings[0];
        this.mboundView0.setTag(null);
        this.minDtJeValue.setTag(null);
        this.pzdmValue.setTag(null);
        this.qmlxValue.setTag(null);
        this.sffsValue.setTag(null);
        this.startDateValue.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4000 is contained in every mask in executeBindings. For example, 0x4000 &
                // 0x4201 is nonzero. So this flag makes the next pass re-read every getter, set
                // every view and install the watchers.
                mDirtyFlags = 0x4000L;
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
        // 64 identifies the DTDataMode variable, the same id that setDTDataMode announces. Any
        // other id is reported as not handled.
        if (64 == variableId) {
            setDTDataMode((com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDTDataMode(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel DTDataMode) {
        // Stops listening to the previous model and listens to this one as local field 0. Its
        // property changes then reach onFieldChange with localFieldId 0. Passing null only
        // unregisters.
        updateRegistration(0, DTDataMode);
        this.mDTDataMode = DTDataMode;
        synchronized(this) {
            // Bit 0x1 appears in every read and set mask except the watcher block. A new model
            // therefore refreshes all values but does not reinstall watchers.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding itself that the variable with id 64 changed.
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists. Returning true makes the base class schedule a rebind, while
        // false leaves the change ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeDTDataMode((com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel) object, fieldId);
        }
        return false;
    }
    // field ids map to the dirty flags listed at the end of the class
    private boolean onChangeDTDataMode(com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel DTDataMode, int fieldId) {
        // Field id 0 is the all-properties change. It maps to 0x1, so a whole-object notification
        // reloads every value.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // fundCode, field id 8, maps to 0x2. It affects the masks 0x4003 (fundCodeValue text)
            // and 0x5007 (button state), because 0x2 & 0x5007 = 0x2.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 40) {
            // fundName, field id 40, maps to 0x4. It refreshes fundName and the button state.
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 46) {
            // fundJz, field id 46, maps to 0x8 and refreshes only fundJzValue.
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 44) {
            // riskLevel, field id 44, maps to 0x10 and refreshes fundRiskLevel.
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) {
            // diplayStartDate, field id 22, maps to 0x20 and refreshes startDateValue.
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    // qmlx, field id 12, maps to 0x40 and refreshes qmlxValue.
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    // sffs, field id 56, maps to 0x80 and refreshes sffsValue.
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized(this) {
                    // displayEndDate, field id 78, maps to 0x100 and refreshes endDateValue.
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    // kkzq, field id 20, maps to 0x200 and refreshes kkzqValue.
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    // kkrq, field id 28, maps to 0x400 and refreshes kkrqValue.
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    // pzdm, field id 23, maps to 0x800 and refreshes pzdmValue.
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    // dtje, field id 65, maps to 0x1000. It refreshes dtJeValue (mask 0x5001) and
                    // the button state (mask 0x5007).
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    // minDTJE, field id 79, maps to 0x2000 and refreshes minDtJeValue through mask
                    // 0x6001.
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // Field ids not listed above set no flag, and returning false means no rebind is
        // requested.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the flags under the lock, so a change arriving mid-pass sets bits
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean btnStateDtModeGetBtnStateFundCodeDtModeGetDtjeDtModeGetFundName = false;
        java.lang.String dtModePzdm = null;
        java.lang.String dtModeFundName = null;
        java.lang.String dtModeMinDTJE = null;
        java.lang.String dtModeDtje = null;
        java.lang.String dtModeFundJz = null;
        java.lang.String dtModeKkrq = null;
        java.lang.String dtModeDiplayStartDate = null;
        java.lang.String dtModeRiskLevel = null;
        java.lang.String dtModeSffs = null;
        java.lang.String dtModeFundCode = null;
        // Every getter in this pass reads from this one local snapshot of the model. If the model
        // is null, each value stays null and the button stays false.
        com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel dtMode = mDTDataMode;
        java.lang.String dtModeDisplayEndDate = null;
        java.lang.String dtModeQmlx = null;
        java.lang.String dtModeKkzq = null;

        // 0x7fff covers all 15 flags (bits 0–14), so any pending bit enters the read block.
        if ((dirtyFlags & 0x7fffL) != 0) {

            // 0x5007 is model 0x1, fundCode 0x2, fundName 0x4, dtje 0x1000 and full refresh
            // 0x4000. Any change to these three inputs of getBtnState recomputes the button state.
            if ((dirtyFlags & 0x5007L) != 0) {
                // read DTDataMode.fundCode + DTDataMode.fundName + DTDataMode.dtje
                dtModeFundCode = ((dtMode != null) ? dtMode.getFundCode() : null);
                dtModeFundName = ((dtMode != null) ? dtMode.getFundName() : null);
                dtModeDtje = ((dtMode != null) ? dtMode.getDtje() : null);
                // read DTDataMode.getBtnState(fundCode, dtje, fundName)
                btnStateDtModeGetBtnStateFundCodeDtModeGetDtjeDtModeGetFundName = ((dtMode != null) ? dtMode.getBtnState(dtModeFundCode, dtModeDtje, dtModeFundName) : false);
            }
            // Each single-value mask is that value's own bit plus 0x1 for a model swap and 0x4000
            // for a full refresh. Here 0x4201 means kkzq's 0x200.
            if ((dirtyFlags & 0x4201L) != 0) {
                // read DTDataMode.kkzq
                dtModeKkzq = ((dtMode != null) ? dtMode.getKkzq() : null);
            }
            if ((dirtyFlags & 0x4041L) != 0) {
                // read DTDataMode.qmlx
                dtModeQmlx = ((dtMode != null) ? dtMode.getQmlx() : null);
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                // read DTDataMode.kkrq
                dtModeKkrq = ((dtMode != null) ? dtMode.getKkrq() : null);
            }
            if ((dirtyFlags & 0x4009L) != 0) {
                // read DTDataMode.fundJz
                dtModeFundJz = ((dtMode != null) ? dtMode.getFundJz() : null);
            }
            if ((dirtyFlags & 0x4011L) != 0) {
                // read DTDataMode.riskLevel
                dtModeRiskLevel = ((dtMode != null) ? dtMode.getRiskLevel() : null);
            }
            // 0x6001 means minDTJE's bit 0x2000 plus the model and full-refresh bits.
            if ((dirtyFlags & 0x6001L) != 0) {
                // read DTDataMode.minDTJE
                dtModeMinDTJE = ((dtMode != null) ? dtMode.getMinDTJE() : null);
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                // read DTDataMode.pzdm
                dtModePzdm = ((dtMode != null) ? dtMode.getPzdm() : null);
            }
            if ((dirtyFlags & 0x4081L) != 0) {
                // read DTDataMode.sffs
                dtModeSffs = ((dtMode != null) ? dtMode.getSffs() : null);
            }
            if ((dirtyFlags & 0x4101L) != 0) {
                // read DTDataMode.displayEndDate
                dtModeDisplayEndDate = ((dtMode != null) ? dtMode.getDisplayEndDate() : null);
            }
            if ((dirtyFlags & 0x4021L) != 0) {
                // read DTDataMode.diplayStartDate
                dtModeDiplayStartDate = ((dtMode != null) ? dtMode.getDiplayStartDate() : null);
            }
        }

        if ((dirtyFlags & 0x5007L) != 0) {

            // The button is enabled only when the model's getBtnState accepts the current
            // fundCode, dtje and fundName.
            this.btnConfirm.setEnabled(btnStateDtModeGetBtnStateFundCodeDtModeGetDtjeDtModeGetFundName);
        }
        // The amount text uses 0x5001, not 0x5007. A fundCode or fundName change recomputes the
        // button but does not rewrite this text.
        if ((dirtyFlags & 0x5001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dtJeValue, dtModeDtje);
        }
        // The watchers are attached only on a full refresh. Since the constructor calls
        // invalidateAll, they are in place after the first pass and are not reattached when the
        // model changes.
        if ((dirtyFlags & 0x4000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dtJeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener) dtJeValueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fundCodeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, (androidx.databinding.InverseBindingListener) fundCodeValueandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endDateValue, dtModeDisplayEndDate);
        }
        if ((dirtyFlags & 0x4003L) != 0) {

            // Uses 0x4003: fundCode's bit, a model swap or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundCodeValue, dtModeFundCode);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundJzValue, dtModeFundJz);
        }
        if ((dirtyFlags & 0x4005L) != 0) {

            // Uses 0x4005: fundName's bit 0x4, a model swap or a full refresh.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundName, dtModeFundName);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundRiskLevel, dtModeRiskLevel);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kkrqValue, dtModeKkrq);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kkzqValue, dtModeKkzq);
        }
        if ((dirtyFlags & 0x6001L) != 0) {

            // Written only when minDTJE, the model or a full refresh is flagged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minDtJeValue, dtModeMinDTJE);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pzdmValue, dtModePzdm);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.qmlxValue, dtModeQmlx);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sffsValue, dtModeSffs);
        }
        if ((dirtyFlags & 0x4021L) != 0) {

            // The getter name diplayStartDate is used as the model defines it.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startDateValue, dtModeDiplayStartDate);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): DTDataMode
        flag 1 (0x2L): DTDataMode.fundCode
        flag 2 (0x4L): DTDataMode.fundName
        flag 3 (0x8L): DTDataMode.fundJz
        flag 4 (0x10L): DTDataMode.riskLevel
        flag 5 (0x20L): DTDataMode.diplayStartDate
        flag 6 (0x40L): DTDataMode.qmlx
        flag 7 (0x80L): DTDataMode.sffs
        flag 8 (0x100L): DTDataMode.displayEndDate
        flag 9 (0x200L): DTDataMode.kkzq
        flag 10 (0x400L): DTDataMode.kkrq
        flag 11 (0x800L): DTDataMode.pzdm
        flag 12 (0x1000L): DTDataMode.dtje
        flag 13 (0x2000L): DTDataMode.minDTJE
        flag 14 (0x4000L): null
    flag mapping end*/
}
