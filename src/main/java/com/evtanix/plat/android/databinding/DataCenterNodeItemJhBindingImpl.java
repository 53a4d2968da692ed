/*
 * Binds one data-center list row: a nullable DataCenterItem feeds an icon view, a title and a
 * subtitle, while the row background and the title colour come from fixed resources. Setters
 * record what changed as bits in mDirtyFlags and ask for a rebind. executeBindings later snapshots
 * and clears those bits under the object's lock and touches only the views whose bits were set.
 * Bit 0x1 marks the item and bit 0x2 marks the fixed resources, which only invalidateAll sets.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class DataCenterNodeItemJhBindingImpl extends DataCenterNodeItemJhBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;

    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.RelativeLayout mboundView1;
    /**
     * Starts with every bit set, so a check made before the constructor's invalidateAll reports
     * pending work; invalidateAll then narrows the bits to 0x2.
     */
    public long mDirtyFlags = -1L;
    public DataCenterNodeItemJhBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a five-slot array with the row's views: slots 0 and 1 are the outer
        // containers, and slots 2 to 4 are the icon, subtitle and title passed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public DataCenterNodeItemJhBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Fails early unless the binding component is a HexinBindingComponent, since
        // executeBindings casts mBindingComponent to IComponent for every adapter call.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.leftIv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.subTitle.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x2, yet executeBindings still refreshes the item views because its
                // item check uses mask 0x3: 0x2 & 0x3 = 0x2, which is not zero.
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
        // Only variable id 26 is accepted; any other id is ignored and reported by returning
        // false.
        if (26 == variableId) {
            setDataCenterItem((DatacenterNodeQsJh.DataCenterItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDataCenterItem(@Nullable DatacenterNodeQsJh.DataCenterItem DataCenterItem) {
        // The field is written before the dirty bit is set, so the next executeBindings reads the
        // new item.
        this.mDataCenterItem = DataCenterItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing the bits inside the lock means a setter that runs after this point sets its
            // bit again and causes another pass, so its change is not lost.
            mDirtyFlags = 0;
        }
        java.lang.String dataCenterItemIconUrl = null;
        com.evtanix.android.component.firstpage.qs.DatacenterNodeQsJh.DataCenterItem dataCenterItem = mDataCenterItem;
        int dataCenterItemSubtitleVisibility = 0;
        java.lang.String dataCenterItemTitle = null;
        java.lang.String dataCenterItemSubtitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item every local keeps its default: null strings and visibility 0,
                // which is View.VISIBLE, so the subtitle stays shown.
                if (dataCenterItem != null) {
                    // read dataCenterItem.iconUrl
                    dataCenterItemIconUrl = dataCenterItem.iconUrl;
                    // read dataCenterItem.subtitleVisibility
                    dataCenterItemSubtitleVisibility = dataCenterItem.getSubtitleVisibility();
                    // read dataCenterItem.title
                    dataCenterItemTitle = dataCenterItem.title;
                    // read dataCenterItem.subtitle
                    dataCenterItemSubtitle = dataCenterItem.subtitle;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mBindingComponent.getImageViewBindingAdapter().setImageBitmap((IComponent) mBindingComponent, this.leftIv, dataCenterItemIconUrl);
            this.subTitle.setVisibility(dataCenterItemSubtitleVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subTitle, dataCenterItemSubtitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, dataCenterItemTitle);
        }
        // Reached after invalidateAll but not after setDataCenterItem alone, which sets just 0x1.
        if ((dirtyFlags & 0x2L) != 0) {

            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.mboundView1, R.drawable.firstpage_node_select_bg);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent, this.title, R.color.text_dark_color);
        }
    }
    /* flag mapping
        flag 0 (0x1L): dataCenterItem
        flag 1 (0x2L): null
    flag mapping end*/
}
