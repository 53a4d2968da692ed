/*
 * Binds a fund plan data model to the views of a page layout. Its string fields go into text views
 * and its button state sets whether the confirm button is enabled, while edits in the amount and
 * code fields are written back into the model. Setting the model through setDTDataMode or
 * setVariable registers it for change callbacks and marks it dirty, and onFieldChange turns each
 * reported field id into a bit of mDirtyFlags. executeBindings takes and clears those bits, calls
 * only the getters whose bits are set, then updates the matching views. All reads and writes of
 * mDirtyFlags happen inside synchronized(this).
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.plat.android.R;

/**
 * Holds one observable variable, the OpenFundDTDataModel kept in mDTDataMode, and the view
 * references the superclass receives from the bindings array.
 */
public class PageWeituoOpenfundDtDjBindingImpl extends PageWeituoOpenfundDtDjBinding  {

    /**
     * Null because the layout pulls in no included layouts for mapBindings to resolve.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array. Slots 15 to 39 hold views that have an id but
     * no bound expression, and slots 0 to 14 are the bound views whose tags are cleared in the
     * constructor.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The highest slot used here is 39, so the array size of 40 passed to mapBindings must
        // stay one larger than the largest slot whenever an entry is added.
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
    /**
     * The root view, held at slot 0 of the bindings array, and typed as the OpenFundDTDJ container
     * rather than a plain view.
     */
    @NonNull
    public final com.evtanix.android.weituo.openfund.OpenFundDTDJ mboundView0;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener dtJeValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs when the user edits the amount field. It copies the field's current text into the
        // model's dtje through setDtje.
        @Override
        public void onChange() {
            // write the edited amount back to DTDataMode.dtje
            java.lang.String dtJeValueText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(dtJeValue);
            // Reads mDTDataMode once into a local, so the null check and the call below use the
            // same object even if setDTDataMode swaps the model meanwhile.
            com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel dTDataMode = mDTDataMode;
            // With no model set, the edit stays in the view and is not stored anywhere.
            if (dTDataMode != null) {
                dTDataMode.setDtje(dtJeValueText);
            }
        }
    };
    /**
     * The inverse listener for the fund code field. It mirrors the amount listener but calls
     * setFundCode.
     */
    public androidx.databinding.InverseBindingListener fundCodeValueandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // write the edited code back to DTDataMode.fundCode
            java.lang.String fundCodeValueText = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(fundCodeValue);
            com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel dTDataMode = mDTDataMode;
            if (dTDataMode != null) {
                dTDataMode.setFundCode(fundCodeValueText);
            }
        }
    };

    /**
     * Lets mapBindings walk the inflated hierarchy and fill a 40-slot array, using sViewsWithIds
     * to place id-only views in slots 15 to 39.
     */
    public PageWeituoOpenfundDtDjBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    /**
     * The bindings array must come from mapBindings for this layout, because each slot is cast to
     * a fixed view type and a mismatch throws ClassCastException.
     */
    public PageWeituoOpenfundDtDjBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument 1 is the count of observable local fields. Only the model uses one, as
        // local id 0, which matches updateRegistration(0, ...) and case 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[14]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[36]
            , (com.evtanix.lib.hxui.widget.basic.HXUIEditText) bindings[12]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[28]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[8]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[16]
            , (com.evtanix.lib.hxui.widget.basic.HXUIEditText) bindings[1]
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
        // Clears the marker tags that mapBindings used to find bound views, which leaves each
        // view's tag free for other code.
        this.btnConfirm.setTag(null);
        this.dtJeValue.setTag(null);
        this.endDateValue.setTag(null);
        this.fundCodeValue.setTag(null);
        this.fundJzValue.setTag(null);
        this.fundName.setTag(null);
        this.fundRiskLevel.setTag(null);
        this.kkrqValue.setTag(null);
        this.kkzqValue.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundDTDJ) bindings[0];
        this.mboundView0.setTag(null);
        this.minDtJeValue.setTag(null);
        this.pzdmValue.setTag(null);
        this.qmlxValue.setTag(null);
        this.sffsValue.setTag(null);
        this.startDateValue.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Schedules the first full bind, so every view is filled and both text watchers are
        // installed before the first frame.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces the initial all-ones value with bit 0x4000
                // alone. Every mask tested in executeBindings includes 0x4000, so the next pass
                // calls every getter, sets every view and installs the text watchers.
                mDirtyFlags = 0x4000L;
        }
        // Posts a rebind, which later runs executeBindings. Views do not change synchronously
        // here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a model change that no view has picked up
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 64 is the variable id for DTDataMode, the same id passed to notifyPropertyChanged in
        // setDTDataMode. For example, setVariable(64, model) returns true, while any other id
        // returns false and changes nothing.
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
        // Moves the change listener from the previous model to the new one under local id 0. A
        // null argument only drops the old registration.
        updateRegistration(0, DTDataMode);
        this.mDTDataMode = DTDataMode;
        synchronized(this) {
            // Bit 0x1 appears in every read mask, so replacing the model refreshes every bound
            // view on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Reports the variable change to anything observing this binding itself.
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the model, is observed, so callbacks for other ids are ignored and
        // no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeDTDataMode((com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDTDataMode(com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel DTDataMode, int fieldId) {
        // Field id 0 means all properties changed, so it sets the same 0x1 bit as replacing the
        // model. Each later branch maps one property id to its own bit; for example, id 8 sets 0x2
        // for fundCode.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            // Returning true from any branch tells the framework a rebind is needed. The branch
            // order does not matter because the ids are distinct.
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
        else if (fieldId == 46) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 78) {
            // Id 78 sets 0x100, the displayEndDate bit, which only the end-date read and end-date
            // view masks test.
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 65) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        // An unknown property id sets no bit and returns false, so no rebind is scheduled for it.
        return false;
    }

    @Override
    public void executeBindings() {
        // Takes the bits and clears them under the lock. A change reported while the views are
        // being updated sets fresh bits and triggers another pass, so it is not lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Locals start as null or false. With a null model every bound text is set to null and the
        // confirm button ends up disabled.
        java.lang.String dTDataModeQmlx = null;
        java.lang.String dTDataModeSffs = null;
        java.lang.String dTDataModeKkzq = null;
        java.lang.String dTDataModeDiplayStartDate = null;
        java.lang.String dTDataModeFundName = null;
        boolean dTDataModeBtnState = false;
        java.lang.String dTDataModeKkrq = null;
        java.lang.String dTDataModePzdm = null;
        java.lang.String dTDataModeRiskLevel = null;
        java.lang.String dTDataModeDisplayEndDate = null;
        java.lang.String dTDataModeMinDTJE = null;
        java.lang.String dTDataModeFundJz = null;
        java.lang.String dTDataModeDtje = null;
        java.lang.String dTDataModeFundCode = null;
        com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel dTDataMode = mDTDataMode;

        // 0x7fff covers all 15 flags. If no bit is set, no getter is called and no view is
        // touched.
        if ((dirtyFlags & 0x7fffL) != 0) {


            // 0x5007 combines the model (0x1), fundCode (0x2), fundName (0x4), dtje (0x1000) and
            // full-refresh (0x4000) bits. The button state depends on three of those fields, so a
            // change to any of them re-reads all three.
            if ((dirtyFlags & 0x5007L) != 0) {

                    if (dTDataMode != null) {
                        // read DTDataMode.fundCode
                        dTDataModeFundCode = dTDataMode.getFundCode();
                        // read DTDataMode.fundName
                        dTDataModeFundName = dTDataMode.getFundName();
                        // read DTDataMode.dtje
                        dTDataModeDtje = dTDataMode.getDtje();
                    }


                    // getBtnState is given the three values just read rather than reading them
                    // itself, so its result matches the text shown this pass.
                    if (dTDataMode != null) {
                        // read DTDataMode.getBtnState(fundCode,dtje,fundName)
                        dTDataModeBtnState = dTDataMode.getBtnState(dTDataModeFundCode, dTDataModeDtje, dTDataModeFundName);
                    }
            }
            // Each later block ORs 0x4000, 0x1 and one field bit. For example, 0x4201 is 0x4000 |
            // 0x200 | 0x1 for kkzq, so only that field's getter runs when only that field changed.
            if ((dirtyFlags & 0x4201L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.kkzq
                        dTDataModeKkzq = dTDataMode.getKkzq();
                    }
            }
            if ((dirtyFlags & 0x4041L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.qmlx
                        dTDataModeQmlx = dTDataMode.getQmlx();
                    }
            }
            if ((dirtyFlags & 0x4401L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.kkrq
                        dTDataModeKkrq = dTDataMode.getKkrq();
                    }
            }
            if ((dirtyFlags & 0x4009L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.fundJz
                        dTDataModeFundJz = dTDataMode.getFundJz();
                    }
            }
            if ((dirtyFlags & 0x4011L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.riskLevel
                        dTDataModeRiskLevel = dTDataMode.getRiskLevel();
                    }
            }
            // 0x6001 includes 0x2000, the minDTJE bit, so a change to the minimum amount reloads
            // only that value.
            if ((dirtyFlags & 0x6001L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.minDTJE
                        dTDataModeMinDTJE = dTDataMode.getMinDTJE();
                    }
            }
            if ((dirtyFlags & 0x4801L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.pzdm
                        dTDataModePzdm = dTDataMode.getPzdm();
                    }
            }
            if ((dirtyFlags & 0x4081L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.sffs
                        dTDataModeSffs = dTDataMode.getSffs();
                    }
            }
            if ((dirtyFlags & 0x4101L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.displayEndDate
                        dTDataModeDisplayEndDate = dTDataMode.getDisplayEndDate();
                    }
            }
            if ((dirtyFlags & 0x4021L) != 0) {


                    if (dTDataMode != null) {
                        // read DTDataMode.diplayStartDate
                        dTDataModeDiplayStartDate = dTDataMode.getDiplayStartDate();
                    }
            }
        }
        // Uses the same 0x5007 mask as the read block, so the button is updated exactly when its
        // three inputs were read.
        if ((dirtyFlags & 0x5007L) != 0) {

            this.btnConfirm.setEnabled(dTDataModeBtnState);
        }
        // 0x5001 leaves out the fundCode and fundName bits. A code change re-reads dtje for the
        // button, but it does not rewrite the amount field the user may be typing in.
        if ((dirtyFlags & 0x5001L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is unchanged. Without
            // that, writing the value back through the inverse listener would reset the text and
            // cursor on every keystroke.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dtJeValue, dTDataModeDtje);
        }
        // Only the full-refresh bit installs the watchers, so each field gets its inverse listener
        // on the first bind or after invalidateAll, not on every model change.
        if ((dirtyFlags & 0x4000L) != 0) {

            // The three callbacks are null, so the watcher only forwards each text change to the
            // inverse listener, which writes it into the model.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dtJeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dtJeValueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fundCodeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fundCodeValueandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x4101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endDateValue, dTDataModeDisplayEndDate);
        }
        // 0x4003 refreshes the code field on a model or fundCode change only. An edit that sets
        // the same code back leaves the view as it is, because setText ignores equal text.
        if ((dirtyFlags & 0x4003L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundCodeValue, dTDataModeFundCode);
        }
        if ((dirtyFlags & 0x4009L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundJzValue, dTDataModeFundJz);
        }
        // 0x4005 ties the fund name view to its own bit, so setting the name does not touch the
        // editable fields.
        if ((dirtyFlags & 0x4005L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundName, dTDataModeFundName);
        }
        if ((dirtyFlags & 0x4011L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundRiskLevel, dTDataModeRiskLevel);
        }
        if ((dirtyFlags & 0x4401L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kkrqValue, dTDataModeKkrq);
        }
        if ((dirtyFlags & 0x4201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kkzqValue, dTDataModeKkzq);
        }
        // Shows the minimum amount read under 0x6001. The text is passed through as the model
        // returns it, with no formatting here.
        if ((dirtyFlags & 0x6001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minDtJeValue, dTDataModeMinDTJE);
        }
        if ((dirtyFlags & 0x4801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pzdmValue, dTDataModePzdm);
        }
        if ((dirtyFlags & 0x4041L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.qmlxValue, dTDataModeQmlx);
        }
        if ((dirtyFlags & 0x4081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sffsValue, dTDataModeSffs);
        }
        // The model's start-date getter is spelled getDiplayStartDate, and its bit is 0x20.
        // Renaming it in the model needs the same change here and in the read block above.
        if ((dirtyFlags & 0x4021L) != 0) {

            // This is the last view update, but the order of these writes does not matter, since
            // each one touches a different view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startDateValue, dTDataModeDiplayStartDate);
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
