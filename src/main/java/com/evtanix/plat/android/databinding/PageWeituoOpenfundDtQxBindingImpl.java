/*
 * Keeps one OpenFundDTDataModel and a page of views in step: the constructor finds each view by
 * slot and hands it to the superclass, then schedules a full first pass. Setting the model, or any
 * model property the model reports as changed, raises bits in mDirtyFlags. requestRebind later
 * runs executeBindings, which takes and clears those bits and rewrites only the views whose mask
 * overlaps them. The fund code field and the dtje field also push user edits back into the model
 * through two inverse listeners. executeBindings attaches those listeners only when the
 * full-refresh bit 0x4000 is set.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.weituo.openfund.OpenFundDTQX;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel;
import com.evtanix.plat.android.R;

public class PageWeituoOpenfundDtQxBindingImpl extends PageWeituoOpenfundDtQxBinding {

    /**
     * Null because this layout pulls in no other bound layouts, so mapBindings has nothing to
     * descend into.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps view resource ids to slots 15 to 39 of the 40-slot bindings array. Slots 0 to 14
        // hold the 15 views that the constructor clears with setTag(null), with the root at slot
        // 0.
        sViewsWithIds = new android.util.SparseIntArray();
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
     * Root view, cast from slot 0; its tag is cleared along with the other bound views.
     */
    @NonNull
    public final OpenFundDTQX mboundView0;
    // Inverse Binding Event Handlers
    public InverseBindingListener dtJeValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to dtDataMode.setDtje
            java.lang.String text = TextViewBindingAdapter.getTextString(dtJeValue);
            // Reads the field once into a local so a setDTDataMode(null) landing between the null
            // check and the call cannot cause a null dereference.
            com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel dtDataMode = mDTDataMode;
            if (dtDataMode != null) {
                dtDataMode.setDtje(text);
            }
        }
    };
    /**
     * Same path as the dtje listener, for fundCodeValue and setFundCode; it too does nothing while
     * no model is set.
     */
    public InverseBindingListener fundCodeValueandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Writes the edited text back to dtDataMode.setFundCode
            java.lang.String text = TextViewBindingAdapter.getTextString(fundCodeValue);
            com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel dtDataMode = mDTDataMode;
            if (dtDataMode != null) {
                dtDataMode.setFundCode(text);
            }
        }
    };

    /**
     * Pending-change bits, read and written only inside synchronized(this). Bits 0x1 to 0x2000
     * follow the flag mapping at the end of the class, and 0x4000 asks for a full refresh. The
     * starting value of -1 is replaced at the end of construction, when invalidateAll sets it to
     * 0x4000.
     */
    public long mDirtyFlags = -1L;

    public PageWeituoOpenfundDtQxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Lets mapBindings walk root and fill a 40-slot array (highest index 39), using
        // sViewsWithIds for the views found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }

    /**
     * The 1 passed up is the number of observed local slots; only slot 0, the model, is ever
     * registered. The superclass assigns the view fields from the cast slots, and those fields
     * must exist before the setTag calls below use them.
     */
    public PageWeituoOpenfundDtQxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        this.btnConfirm.setTag(null);
        this.dtJeValue.setTag(null);
        this.endDateValue.setTag(null);
        this.fundCodeValue.setTag(null);
        this.fundJzValue.setTag(null);
        this.fundName.setTag(null);
        this.fundRiskLevel.setTag(null);
        this.kkrqValue.setTag(null);
        this.kkzqValue.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundDTQX) bindings[0];
        this.mboundView0.setTag(null);
        this.minDtJeValue.setTag(null);
        this.pzdmValue.setTag(null);
        this.qmlxValue.setTag(null);
        this.sffsValue.setTag(null);
        this.startDateValue.setTag(null);
        // Links root to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Schedules the first executeBindings, which fills every view and attaches both text
        // watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR, which drops any earlier bits. Every mask in
            // executeBindings contains 0x4000, so one pass on this value rewrites all views.
            mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from the moment any bit is set until executeBindings clears the snapshot at its
            // start.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 64 is accepted and cast to the model type; any other id returns false
        // and changes nothing. A null variable is passed through and clears the model.
        if (64 == variableId) {
            setDTDataMode((com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDTDataMode(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel DTDataMode) {
        // Moves the change listener from the old model to this one under local slot 0, so its
        // property changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, DTDataMode);
        this.mDTDataMode = DTDataMode;
        synchronized (this) {
            // Bit 0x1 is part of every model-dependent mask, so a new model rewrites every text
            // view and the button.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 64 changed, then schedules a pass.
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered; any other slot returns false, meaning no rebind is
        // needed.
        switch (localFieldId) {
            case 0:
                return onChangeDTDataMode((com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeDTDataMode(com.evtanix.android.weituo.openfund.datamodel.OpenFundDTDataModel DTDataMode, int fieldId) {
        // Turns a model property id into one dirty bit and returns true so that a rebind is
        // scheduled. fieldId 0 means the whole object changed and maps to 0x1, which refreshes
        // every model view. For example, fieldId 8 sets 0x2, which matches only the masks 0x5007
        // (button) and 0x4003 (fund code text). Unknown ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 40) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 46) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 78) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 20) {
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 28) {
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 23) {
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 65) {
            // 0x1000 matches 0x5007 and 0x5001, so a dtje change re-evaluates the button and
            // rewrites the amount field.
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 79) {
            // 0x2000 appears only in 0x6001, so it updates minDtJeValue alone.
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        }
    return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a change that arrives mid-pass sets
        // fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String qmlx = null;
        boolean btnIsAvialable = false;
        java.lang.String pzdm = null;
        java.lang.String fundCode = null;
        java.lang.String kkzq = null;
        java.lang.String dtDataModeFundName = null;
        java.lang.String displayEndDate = null;
        java.lang.String kkrq = null;
        java.lang.String minDTJE = null;
        // The model is read once. If it is null, every value below stays null or false, so the
        // text views are cleared and the button is disabled.
        OpenFundDTDataModel dtDataMode = mDTDataMode;
        java.lang.String fundJz = null;
        java.lang.String dtje = null;
        java.lang.String riskLevel = null;
        java.lang.String sffs = null;
        java.lang.String displayStartDate = null;

        // 0x7fff covers all 15 bits, so this block skips the getters only when no bit is set.
        if ((dirtyFlags & 0x7fffL) != 0) {
            // 0x5007 is 0x4000|0x1000|0x4|0x2|0x1, so a change to the model, fundCode, fundName or
            // dtje recomputes the button state from the three values read here.
            if ((dirtyFlags & 0x5007L) != 0) {
                if (dtDataMode != null) {
                    fundCode = dtDataMode.getFundCode();
                    dtDataModeFundName = dtDataMode.getFundName();
                    dtje = dtDataMode.getDtje();
                    btnIsAvialable = dtDataMode.getBtnState(fundCode, dtje, dtDataModeFundName);
                }
            }
            if ((dirtyFlags & 0x4201L) != 0) {
                if (dtDataMode != null) {
                    kkzq = dtDataMode.getKkzq();
                }
            }
            if ((dirtyFlags & 0x4041L) != 0) {
                if (dtDataMode != null) {
                    qmlx = dtDataMode.getQmlx();
                }
            }
            if ((dirtyFlags & 0x4401L) != 0) {
                if (dtDataMode != null) {
                    kkrq = dtDataMode.getKkrq();
                }
            }
            if ((dirtyFlags & 0x4009L) != 0) {
                if (dtDataMode != null) {
                    fundJz = dtDataMode.getFundJz();
                }
            }
            if ((dirtyFlags & 0x4011L) != 0) {
                if (dtDataMode != null) {
                    riskLevel = dtDataMode.getRiskLevel();
                }
            }
            if ((dirtyFlags & 0x6001L) != 0) {
                if (dtDataMode != null) {
                    minDTJE = dtDataMode.getMinDTJE();
                }
            }
            if ((dirtyFlags & 0x4801L) != 0) {
                if (dtDataMode != null) {
                    pzdm = dtDataMode.getPzdm();
                }
            }
            if ((dirtyFlags & 0x4081L) != 0) {
                if (dtDataMode != null) {
                    sffs = dtDataMode.getSffs();
                }
            }
            if ((dirtyFlags & 0x4101L) != 0) {
                if (dtDataMode != null) {
                    displayEndDate = dtDataMode.getDisplayEndDate();
                }
            }
            if ((dirtyFlags & 0x4021L) != 0) {
                if (dtDataMode != null) {
                    displayStartDate = dtDataMode.getDiplayStartDate();
                }
            }
        }
        if ((dirtyFlags & 0x5007L) != 0) {
            this.btnConfirm.setEnabled(btnIsAvialable);
        }
        // This mask leaves out 0x2 and 0x4, so a change to the fund code or name alone recomputes
        // dtje for the button without rewriting the amount field. setText also leaves the view
        // untouched when the text already matches, which stops a write-back from the inverse
        // listener from looping.
        if ((dirtyFlags & 0x5001L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dtJeValue, dtje);
        }
        if ((dirtyFlags & 0x4000L) != 0) {
            // Watchers are attached only on the full-refresh bit, so ordinary property changes do
            // not re-add them. Each call replaces the watcher it added before.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.dtJeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, dtJeValueandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.fundCodeValue, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fundCodeValueandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x4101L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.endDateValue, displayEndDate);
        }
        if ((dirtyFlags & 0x4003L) != 0) {
            // 0x4003 rewrites the fund code field on a model or fundCode change only; a fundCode
            // change coming from the field's own listener reaches here too, and setText skips it
            // when the text is equal.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundCodeValue, fundCode);
        }
        if ((dirtyFlags & 0x4009L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundJzValue, fundJz);
        }
        if ((dirtyFlags & 0x4005L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundName, dtDataModeFundName);
        }
        if ((dirtyFlags & 0x4011L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundRiskLevel, riskLevel);
        }
        if ((dirtyFlags & 0x4401L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kkrqValue, kkrq);
        }
        if ((dirtyFlags & 0x4201L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.kkzqValue, kkzq);
        }
        if ((dirtyFlags & 0x6001L) != 0) {
            // 0x6001 holds the model bit and minDTJE's bit, so minDtJeValue is the only view that
            // depends on 0x2000.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.minDtJeValue, minDTJE);
        }
        if ((dirtyFlags & 0x4801L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.pzdmValue, pzdm);
        }
        if ((dirtyFlags & 0x4041L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.qmlxValue, qmlx);
        }
        if ((dirtyFlags & 0x4081L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sffsValue, sffs);
        }
        if ((dirtyFlags & 0x4021L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startDateValue, displayStartDate);
        }
    }
    /* flag mapping
        flag 0 (0x1L): dTDataMode
        flag 1 (0x2L): dTDataMode.fundCode
        flag 2 (0x4L): dTDataMode.fundName
        flag 3 (0x8L): dTDataMode.fundJz
        flag 4 (0x10L): dTDataMode.riskLevel
        flag 5 (0x20L): dTDataMode.diplayStartDate
        flag 6 (0x40L): dTDataMode.qmlx
        flag 7 (0x80L): dTDataMode.sffs
        flag 8 (0x100L): dTDataMode.displayEndDate
        flag 9 (0x200L): dTDataMode.kkzq
        flag 10 (0x400L): dTDataMode.kkrq
        flag 11 (0x800L): dTDataMode.pzdm
        flag 12 (0x1000L): dTDataMode.dtje
        flag 13 (0x2000L): dTDataMode.minDTJE
        flag 14 (0x4000L): null
    flag mapping end*/

}
