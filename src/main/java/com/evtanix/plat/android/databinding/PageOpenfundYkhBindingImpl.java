/*
 * Connects the opened-fund company page, whose views are all located only by id. An
 * OpenFundKHDataModel can be set under variable id 1, but the setter only stores the reference. No
 * views take values from the model. onChangeYkhDataModel sets bit 0x1 for a whole-object change,
 * and invalidateAll sets 0x2. executeBindings clears both bits without writing anything to the
 * views.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

public class PageOpenfundYkhBindingImpl extends PageOpenfundYkhBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These five id-only views fill slots 1 to 5. Slot 0 is the root page.
        sViewsWithIds.put(R.id.top_space, 1);
        sViewsWithIds.put(R.id.fund_company_name, 2);
        sViewsWithIds.put(R.id.fund_company_code, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.fund_company_list, 5);
    }
    // views
    @NonNull
    public final com.evtanix.android.weituo.openfund.OpenFundYKH mboundView0;

    public PageOpenfundYkhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The six slots are the root plus the five ids above. No includes are used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public PageOpenfundYkhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 1 reserves one observable slot, which onFieldChange reads as slot 0.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
            , (com.evtanix.lib.hxui.widget.HXUIRecyclerView) bindings[5]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[4]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[1]
            );
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundYKH) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit, kept apart from the 0x1 model-change bit.
                mDirtyFlags = 0x2L;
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
        // Only id 1 is accepted; any other id returns false.
        if (1 == variableId) {
            setYkhDataModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setYkhDataModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel YkhDataModel) {
        // Stores the model only. No listener is registered and no rebind is requested.
        this.mYkhDataModel = YkhDataModel;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeYkhDataModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeYkhDataModel(com.evtanix.android.weituo.openfund.datamodel.OpenFundKHDataModel YkhDataModel, int fieldId) {
        // Field id 0 means the whole object changed. Every other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // No bound expressions exist, so a pass only resets the dirty flags. This also makes
        // hasPendingBindings false afterwards.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
