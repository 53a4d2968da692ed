/*
 * Keeps one OpenFundFHSZDataModel and a page of read-only text views in step, along with the
 * enabled state of a confirm button. Setting the model or a reported property change raises a bit
 * in mDirtyFlags, and executeBindings then rewrites only the views whose mask overlaps. No inverse
 * listeners are set, so edits never flow back into the model. 0x80 is the full-refresh bit, and
 * every mask includes it.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.weituo.openfund.OpenFundFHSZ;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel;
import com.evtanix.plat.android.R;

public class PageWeituoOpenfundFhszBindingImpl extends PageWeituoOpenfundFhszBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots 8 to 19 of the 20-slot array. Slots 0 to 7 hold the eight views
        // whose tags the constructor clears, with the root at slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.top_space, 8);
        sViewsWithIds.put(R.id.fund_name_text, 9);
        sViewsWithIds.put(R.id.line1, 10);
        sViewsWithIds.put(R.id.fund_fxsz_text, 11);
        sViewsWithIds.put(R.id.line2, 12);
        sViewsWithIds.put(R.id.fund_code_text, 13);
        sViewsWithIds.put(R.id.fund_fh_dqsz_text, 14);
        sViewsWithIds.put(R.id.line3, 15);
        sViewsWithIds.put(R.id.fund_sffs_text, 16);
        sViewsWithIds.put(R.id.line4, 17);
        sViewsWithIds.put(R.id.fund_risk, 18);
        sViewsWithIds.put(R.id.space_bg, 19);
    }

    @NonNull
    public final OpenFundFHSZ mboundView0;

    /**
     * Bits 0x1 to 0x40 follow the flag mapping at the end of the class, and 0x80 means a full
     * refresh; it is read and written only under synchronized(this).
     */
    public long mDirtyFlags = -1L;

    public PageWeituoOpenfundFhszBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }

    public PageWeituoOpenfundFhszBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass stores the cast views, and only one local slot is observed: the model, at
        // slot 0.
        super(bindingComponent, root, 1
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[7]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[13]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[14]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[4]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[11]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[9]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[1]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[18]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[6]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[16]
                , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[5]
                , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[10]
                , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[12]
                , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[15]
                , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[17]
                , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[19]
                , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[8]
        );
        this.btnConfirm.setTag(null);
        this.fundCodeValue.setTag(null);
        this.fundFhDqszValue.setTag(null);
        this.fundFhszValue.setTag(null);
        this.fundNameValue.setTag(null);
        this.fundRiskLevel.setTag(null);
        this.fundSffsValue.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundFHSZ) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Set outright to 0x80. Because 0xc1, 0x8b, 0x91, 0xa1, 0x85, 0x89 and 0x83 all
            // contain it, the next pass rewrites every view.
            mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 39 is accepted; other ids return false, and a null value clears the
        // model.
        if (39 == variableId) {
            setFundFHSXModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setFundFHSXModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel fundFHSXModel) {
        // Moves the change listener to the new model under slot 0 before storing it. Bit 0x1 then
        // forces every model-dependent view to refresh.
        updateRegistration(0, fundFHSXModel);
        this.mFundFHSXModel = fundFHSXModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeFundFHSXModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeFundFHSXModel(com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel FundFHSXModel, int fieldId) {
        // Maps a property id to one bit; fieldId 0 means the whole model changed. For example,
        // fieldId 15 sets 0x4, which only mask 0x85 contains, so only fundFhszValue is rewritten.
        // Unknown ids return false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 40) {
            // 0x2 is in 0x8b and 0x83, so a fundName change re-evaluates the button and rewrites
            // the name view, but not the code view (0x89).
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 15) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 8) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 56) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
    return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock, so changes that arrive during the pass schedule
        // another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String fundCode = null;
        java.lang.String fundName = null;
        java.lang.String riskLevel = null;
        OpenFundFHSZDataModel fundFHSXModel = mFundFHSXModel;
        java.lang.String sffs = null;
        java.lang.String dqFhfs = null;
        boolean btnIsAvialable = false;
        java.lang.String fhfs = null;

        // With a null model, all values stay null or false, which blanks the views and disables
        // the button.
        if ((dirtyFlags & 0xffL) != 0) {
            if ((dirtyFlags & 0xc1L) != 0) {
                if (fundFHSXModel != null) {
                    riskLevel = fundFHSXModel.getRiskLevel();
                }
            }
            // 0x8b is 0x80|0x8|0x2|0x1: a change to the model, fundCode or fundName recomputes the
            // button from the code and name just read.
            if ((dirtyFlags & 0x8bL) != 0) {
                if (fundFHSXModel != null) {
                    fundCode = fundFHSXModel.getFundCode();
                    fundName = fundFHSXModel.getFundName();
                    btnIsAvialable = fundFHSXModel.getBtnState(fundCode, fundName);
                }
            }
            if ((dirtyFlags & 0x91L) != 0) {
                if (fundFHSXModel != null) {
                    dqFhfs = fundFHSXModel.getDqFhfs();
                }
            }
            if ((dirtyFlags & 0xa1L) != 0) {
                if (fundFHSXModel != null) {
                    sffs = fundFHSXModel.getSffs();
                }
            }
            if ((dirtyFlags & 0x85L) != 0) {
                if (fundFHSXModel != null) {
                    fhfs = fundFHSXModel.getFhfs();
                }
            }
        }
        if ((dirtyFlags & 0x8bL) != 0) {
            this.btnConfirm.setEnabled(btnIsAvialable);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // 0x89 leaves out the name bit 0x2, so a name change re-reads fundCode for the button
            // but leaves its view alone; likewise, 0x83 below leaves out the code bit 0x8.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundCodeValue, fundCode);
        }
        if ((dirtyFlags & 0x91L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundFhDqszValue, dqFhfs);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundFhszValue, fhfs);
        }
        if ((dirtyFlags & 0x83L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundNameValue, fundName);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundRiskLevel, riskLevel);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fundSffsValue, sffs);
        }
    }
    /* flag mapping
        flag 0 (0x1L): FundFHSXModel
        flag 1 (0x2L): FundFHSXModel.fundName
        flag 2 (0x4L): FundFHSXModel.fhfs
        flag 3 (0x8L): FundFHSXModel.fundCode
        flag 4 (0x10L): FundFHSXModel.dqFhfs
        flag 5 (0x20L): FundFHSXModel.sffs
        flag 6 (0x40L): FundFHSXModel.riskLevel
        flag 7 (0x80L): null
    flag mapping end*/
}
