/*
 * Binds a FirstPageSettingModel to a setting row: a CheckBox for the selected state, TextViews for
 * the name and hint, and a divider view. setSettingItem registers the model as observed local
 * field 0. Its property notifications then reach onFieldChange, which turns field ids into dirty
 * bits: 0x1 for the whole item, 0x2 for id 38, 0x4 for id 13 and 0x8 for id 35. Bit 0x10 stands
 * for a full invalidation. executeBindings reads only the properties whose masks are hit: 0x15 for
 * selected, 0x19 for hint and 0x13 for name. It then updates the matching views, and a null hint
 * hides the hint view.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.FirstPageSettingModel;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ViewFirstPageSettingBindingImpl extends ViewFirstPageSettingBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The container has no binding expression, so it is found by id and stored in bindings
        // slot 5.
        sViewsWithIds.put(R.id.llv_container, 5);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.view.View mboundView4;

    public ViewFirstPageSettingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 6 slots: 0 to 4 are tagged views and 5 is the container found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    public ViewFirstPageSettingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The literal 1 is the number of observed local fields (the settingItem). The superclass
        // fields take the CheckBox, container, hint and name views from slots 2, 5, 3 and 1.
        super(bindingComponent, root, 1
            , (android.widget.CheckBox) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.ivSelect.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.tvHint.setTag(null);
        this.tvName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x10 hits all three property masks (0x15, 0x19, 0x13) and the theme branch,
                // so every view is refreshed.
                mDirtyFlags = 0x10L;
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
        // Id 31 is the only variable accepted here; other ids return false so the caller knows the
        // value was not taken.
        if (31 == variableId) {
            setSettingItem((FirstPageSettingModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSettingItem(@Nullable FirstPageSettingModel SettingItem) {
        // Registering the item as local field 0 routes its property change notifications to
        // onFieldChange with localFieldId 0.
        updateRegistration(0, SettingItem);
        this.mSettingItem = SettingItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(31);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSettingItem((FirstPageSettingModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSettingItem(FirstPageSettingModel SettingItem, int fieldId) {
        // Field id 0 signals that every property changed, so it sets the same bit as replacing the
        // item, which hits all three property masks.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 38) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 35) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int hintVisibility = 0;
        com.evtanix.android.component.FirstPageSettingModel settingItem = mSettingItem;
        boolean settingItemSelected = false;
        java.lang.String settingItemHint = null;
        java.lang.String settingItemName = null;
        boolean hintNull=false;

        // Mask 0x1f covers bits 0x1 to 0x10; if none of them is set, no property is read.
        if ((dirtyFlags & 0x1fL) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {

                    // With a null item, selected stays false, so the CheckBox is unchecked.
                    if (settingItem != null) {
                        // read settingItem.selected
                        settingItemSelected = settingItem.isSelected();
                    }
            }
            if ((dirtyFlags & 0x19L) != 0) {

                    if (settingItem != null) {
                        // read settingItem.hint
                        settingItemHint = settingItem.getHint();
                    }


                    // read settingItem.hint == null
                    hintNull = (settingItemHint) == (null);
                if((dirtyFlags & 0x19L) != 0) {
                    if(hintNull) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read settingItem.hint == null ? View.GONE : View.VISIBLE
                    hintVisibility = ((hintNull) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x13L) != 0) {

                    if (settingItem != null) {
                        // read settingItem.name
                        settingItemName = settingItem.getName();
                    }
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.ivSelect, settingItemSelected);
        }
        // The divider and text colors depend only on resource ids, so they are applied only on
        // full invalidation.
        if ((dirtyFlags & 0x10L) != 0) {

                this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.mboundView4, R.color.list_divide_color);
                this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.tvHint, R.color.text_light_color);
                this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.tvName, R.color.text_dark_color);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvHint, settingItemHint);
            // Text and visibility share the mask 0x19, so the hint view always reflects the same
            // hint value that decided whether it is shown.
            this.tvHint.setVisibility(hintVisibility);
        }
        if ((dirtyFlags & 0x13L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, settingItemName);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
