/*
 * Binds one model and its two row objects, outFundModel and inFundModel, to the views of a fund
 * page. The out row fills fundZhFeAvailable and the zc views, and the in row fills the zr views.
 * sffsName and zhuanHuanFenE fill their own fields, and getBtnState over both rows and
 * zhuanHuanFenE enables the confirm button. Setting the model, property notifications arriving
 * through onFieldChange, and invalidateAll each set bits in mDirtyFlags and request a rebind.
 * executeBindings then takes and clears those bits and updates only the marked views. Text typed
 * into fundZhFe flows back through one inverse listener, which is attached on the first full
 * rebind.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.plat.android.R;

public class PageWeituoOpenfundZhBindingImpl extends PageWeituoOpenfundZhBinding  {

    /**
     * There are no included layouts, so mapBindings receives null.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 12 to 30 are found by view id. Slots 0 to 11 are found through binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.zc_text, 12);
        sViewsWithIds.put(R.id.zr_text, 13);
        sViewsWithIds.put(R.id.name_guide, 14);
        sViewsWithIds.put(R.id.fund_zh_img, 15);
        sViewsWithIds.put(R.id.line1, 16);
        sViewsWithIds.put(R.id.zc_jz_text, 17);
        sViewsWithIds.put(R.id.zr_jz_text, 18);
        sViewsWithIds.put(R.id.space_view, 19);
        sViewsWithIds.put(R.id.fund_shsy_text, 20);
        sViewsWithIds.put(R.id.shsy_btn, 21);
        sViewsWithIds.put(R.id.line2, 22);
        sViewsWithIds.put(R.id.zr_fund_sffs, 23);
        sViewsWithIds.put(R.id.line3, 24);
        sViewsWithIds.put(R.id.zr_fund_risk, 25);
        sViewsWithIds.put(R.id.line4, 26);
        sViewsWithIds.put(R.id.fund_zh_fe_text, 27);
        sViewsWithIds.put(R.id.line5, 28);
        sViewsWithIds.put(R.id.fund_zh_fe_available_text, 29);
        sViewsWithIds.put(R.id.space_bg, 30);
    }
    /**
     * Root view of the layout, taken from slot 0 of the bindings array.
     */
    @NonNull
    public final com.evtanix.android.weituo.openfund.OpenFundZh mboundView0;
    // Inverse Binding Event Handlers
    public androidx.databinding.InverseBindingListener fundZhFeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Fires once the watcher is attached during a full rebind (bit 0x20), and copies the field
        // text into zhuanHuanFenE.
        @Override
        public void onChange() {
            // Inverse of mOpenFundZHModel.zhuanHuanFenE
            java.lang.String zhuanHuanFenE = TextViewBindingAdapter.getTextString(fundZhFe);
            // mOpenFundZHModel != null
            boolean mOpenFundZHModelJavaLangObjectNull = false;
            // mOpenFundZHModel
            com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel mOpenFundZHModel = PageWeituoOpenfundZhBindingImpl.this.mOpenFundZHModel;

            // The model is read when the change happens, so text typed while no model is set is
            // dropped.
            mOpenFundZHModelJavaLangObjectNull = (mOpenFundZHModel) != (null);
            if (mOpenFundZHModelJavaLangObjectNull) {


                // If this setter notifies field 66, bit 0x10 is set. The next pass then recomputes
                // the button (mask 0x37) and rewrites fundZhFe with the same text (mask 0x31),
                // which the adapter skips because it is unchanged.
                mOpenFundZHModel.setZhuanHuanFenE(((java.lang.String) (zhuanHuanFenE)));
            }
        }
    };

    public PageWeituoOpenfundZhBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects 31 views into slots 0 to 30 for the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    public PageWeituoOpenfundZhBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed objects, matching the single slot 0 that
        // setOpenFundZHModel registers.
        super(bindingComponent, root, 1
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[11]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[20]
            , (com.evtanix.lib.hxui.widget.basic.HXUIEditText) bindings[9]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[10]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[29]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[27]
            , (com.evtanix.lib.hxui.widget.basic.HXUIImageView) bindings[15]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[16]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[22]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[24]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[26]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[28]
            , (android.view.View) bindings[14]
            , (com.evtanix.android.view.HXSwitchButtonNew) bindings[21]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[30]
            , (com.evtanix.lib.hxui.widget.basic.HXUIView) bindings[19]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[3]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[1]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[17]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[5]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[12]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[4]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[2]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[25]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[8]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[23]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[7]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[18]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[6]
            , (com.evtanix.lib.hxui.widget.basic.HXUITextView) bindings[13]
            );
        // The twelve views in slots 0 to 11 were found by binding tags. Their tags are cleared
        // once they are mapped.
        this.btnConfirm.setTag(null);
        this.fundZhFe.setTag(null);
        this.fundZhFeAvailable.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.openfund.OpenFundZh) bindings[0];
        this.mboundView0.setTag(null);
        this.zcFundCode.setTag(null);
        this.zcFundName.setTag(null);
        this.zcJzValue.setTag(null);
        this.zrFundCode.setTag(null);
        this.zrFundName.setTag(null);
        this.zrFundRiskLevel.setTag(null);
        this.zrFundSffsValue.setTag(null);
        this.zrJzValue.setTag(null);
        setRootTag(root);
        // Leaves only bit 0x20 set, so the first pass takes every branch and attaches the watcher.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 alone is contained in every mask executeBindings tests (0x3f, 0x37, 0x31,
                // 0x20, 0x23, 0x25, 0x29), so assigning it forces a complete pass.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit counts as pending, including bits whose requested rebind has not run yet.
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
        // Only variable id 69 is accepted. Other ids return false so the caller knows the variable
        // is not part of this layout.
        if (69 == variableId) {
            setOpenFundZHModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setOpenFundZHModel(@Nullable com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel OpenFundZHModel) {
        // Moves the slot-0 listener from the old model to the new one. A null model just clears
        // the slot.
        updateRegistration(0, OpenFundZHModel);
        this.mOpenFundZHModel = OpenFundZHModel;
        synchronized(this) {
            // Bit 0x1 appears in every view mask except the watcher-only 0x20, so a new model
            // refreshes all texts and the button.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(69);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only registered object. Any other slot returns false and triggers no
        // rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeOpenFundZHModel((com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel) object, fieldId);
        }
        return false;
    }
    /**
     * Field 0 (BR._all) marks the model itself. Ids 41, 42, 63 and 66 set bits 0x2 to 0x10, which
     * the flag mapping ties to outFundModel, inFundModel, sffsName and zhuanHuanFenE. Unknown ids
     * return false. The rows themselves are not registered, so a change inside a row appears only
     * after the model notifies 41, 42 or 0.
     */
    private boolean onChangeOpenFundZHModel(com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel OpenFundZHModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 63) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are taken and zeroed under the lock. Bits set while the views are being
        // written wait for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String openFundZHModelSffsName = null;
        com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel.OutFundRow openFundZHModelOutFundModel = null;
        java.lang.String openFundZHModelOutFundModelFundName = null;
        java.lang.String openFundZHModelZhuanHuanFenE = null;
        // Copying the model to a local means a single pass works from one model, even if the
        // setter runs concurrently.
        com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel openFundZHModel = mOpenFundZHModel;
        java.lang.String openFundZHModelOutFundModelNetValue = null;
        java.lang.String openFundZHModelOutFundModelAvailableFe = null;
        java.lang.String openFundZHModelOutFundModelFundCode = null;
        com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel.InFundRow openFundZHModelInFundModelVar = null;
        java.lang.String openFundZHModelInFundModelFundCode = null;
        java.lang.String openFundZHModelInFundModelNetValue = null;
        java.lang.String openFundZHModelInFundModelFundName = null;
        java.lang.String openFundZHModelInFundModelRiskLevel = null;
        boolean openFundZHModelBtnState = false;

        // Rows are read through their getters, which map names to column ids. A null row leaves its four texts
        // null while the rest of the page still binds.
        if ((dirtyFlags & 0x3fL) != 0) {
                // 0x37 covers a full rebind, the model, both rows and zhuanHuanFenE. Both rows are
                // fetched whenever the button must be recomputed, even when only zhuanHuanFenE
                // changed, because getBtnState takes them as arguments.
                if ((dirtyFlags & 0x37L) != 0) {
                    if (openFundZHModel != null) {
                        // read openFundZHModel.zhuanHuanFenE
                        openFundZHModelZhuanHuanFenE = openFundZHModel.getZhuanHuanFenE();
                        // read openFundZHModel.outFundModel
                        openFundZHModelOutFundModel = openFundZHModel.getOutFundModel();
                        // read openFundZHModel.inFundModel
                        openFundZHModelInFundModelVar = openFundZHModel.getInFundModel();
                    }

                    // 0x23 covers a full rebind, the model, or outFundModel. Example: with only
                    // bit 0x4 set, 0x4 & 0x23 = 0, so the out row's getters are skipped and the zc
                    // views keep their text.
                    if ((dirtyFlags & 0x23L) != 0 && openFundZHModelOutFundModel != null) {
                        // read openFundZHModel.outFundModel.availableFe
                        openFundZHModelOutFundModelAvailableFe = openFundZHModelOutFundModel.getAvailableFe();
                        // read openFundZHModel.outFundModel.fundName
                        openFundZHModelOutFundModelFundName = openFundZHModelOutFundModel.getFundName();
                        // read openFundZHModel.outFundModel.fundCode
                        openFundZHModelOutFundModelFundCode = openFundZHModelOutFundModel.getFundCode();
                        // read openFundZHModel.outFundModel.netValue
                        openFundZHModelOutFundModelNetValue = openFundZHModelOutFundModel.getNetValue();
                    }
                    // 0x25 covers a full rebind, the model, or inFundModel. Example: with only bit
                    // 0x2 set, 0x2 & 0x25 = 0, so the zr views are left alone.
                    if ((dirtyFlags & 0x25L) != 0 && openFundZHModelInFundModelVar != null) {
                        // read openFundZHModel.inFundModel.fundCode
                        openFundZHModelInFundModelFundCode = openFundZHModelInFundModelVar.getFundCode();
                        // read openFundZHModel.inFundModel.netValue
                        openFundZHModelInFundModelNetValue = openFundZHModelInFundModelVar.getNetValue();
                        // read openFundZHModel.inFundModel.fundName
                        openFundZHModelInFundModelFundName = openFundZHModelInFundModelVar.getFundName();
                        // read openFundZHModel.inFundModel.riskLevel
                        openFundZHModelInFundModelRiskLevel = openFundZHModelInFundModelVar.getRiskLevel();
                    }
                    // Receives whatever rows were fetched, including null ones. With a null model,
                    // btnState stays false and the button is disabled.
                    if (openFundZHModel != null) {
                        // read openFundZHModel.getBtnState(outFundModel, inFundModel, zhuanHuanFenE)
                        openFundZHModelBtnState = openFundZHModel.getBtnState(openFundZHModelOutFundModel, openFundZHModelInFundModelVar, openFundZHModelZhuanHuanFenE);
                    }
                }
                // 0x29 covers a full rebind, the model, or sffsName. It lies outside 0x37, so a
                // change of sffsName alone does not recompute the button.
                if ((dirtyFlags & 0x29L) != 0 && openFundZHModel != null) {
                    // read openFundZHModel.sffsName
                    openFundZHModelSffsName = openFundZHModel.getSffsName();
                }
        }
        if ((dirtyFlags & 0x37L) != 0) {

            // Uses the same mask as the computation, so the button is written only when its state
            // was just recomputed.
            this.btnConfirm.setEnabled(openFundZHModelBtnState);
        }
        // 0x31 is narrower than the 0x37 used to read zhuanHuanFenE. When only a row changes, the
        // button is recomputed but fundZhFe is not rewritten, which leaves the user's text in
        // place.
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.fundZhFe, openFundZHModelZhuanHuanFenE);
        }
        // Runs only on a full rebind. The watcher attached here stays in place across model
        // changes.
        if ((dirtyFlags & 0x20L) != 0) {

            TextViewBindingAdapter.setTextWatcher(this.fundZhFe, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fundZhFeandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x23L) != 0) {

            // The out row fills fundZhFeAvailable and the three zc views, all under mask 0x23.
            TextViewBindingAdapter.setText(this.fundZhFeAvailable, openFundZHModelOutFundModelAvailableFe);
            TextViewBindingAdapter.setText(this.zcFundCode, openFundZHModelOutFundModelFundCode);
            TextViewBindingAdapter.setText(this.zcFundName, openFundZHModelOutFundModelFundName);
            TextViewBindingAdapter.setText(this.zcJzValue, openFundZHModelOutFundModelNetValue);
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // The in row fills the four zr views under mask 0x25.
            TextViewBindingAdapter.setText(this.zrFundCode, openFundZHModelInFundModelFundCode);
            TextViewBindingAdapter.setText(this.zrFundName, openFundZHModelInFundModelFundName);
            TextViewBindingAdapter.setText(this.zrFundRiskLevel, openFundZHModelInFundModelRiskLevel);
            TextViewBindingAdapter.setText(this.zrJzValue, openFundZHModelInFundModelNetValue);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // sffsName goes to zrFundSffsValue. This is the only view that bit 0x8 updates.
            TextViewBindingAdapter.setText(this.zrFundSffsValue, openFundZHModelSffsName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): openFundZHModel
        flag 1 (0x2L): openFundZHModel.outFundModel
        flag 2 (0x4L): openFundZHModel.inFundModel
        flag 3 (0x8L): openFundZHModel.sffsName
        flag 4 (0x10L): openFundZHModel.zhuanHuanFenE
        flag 5 (0x20L): full rebind
    flag mapping end*/
}
