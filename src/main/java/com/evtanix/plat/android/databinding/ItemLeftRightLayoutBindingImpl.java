/*
 * Binds a KeyValueDataModel to a two-text row: the key goes into leftText, the value into
 * rightText, and the root layout's height comes from the model's getViewHeightByValue for that
 * value. Setting the model registers it as observable slot 0, so its notifications reach
 * onFieldChange, which records them as bits in mDirtyFlags. requestRebind later runs
 * executeBindings, which takes and clears those bits and refreshes only the views they select. The
 * constructor calls invalidateAll, so the first pass refreshes everything.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import unnamed.HexinBindingComponent;

public class ItemLeftRightLayoutBindingImpl extends ItemLeftRightLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    public final com.evtanix.lib.hxui.widget.HXUIConstraintLayout mboundView0;

    public ItemLeftRightLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three is the number of slots mapBindings fills from the layout: index 0 is the root, and
        // 1 and 2 are the two text views passed to the super constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemLeftRightLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots this binding tracks; only slot 0, the model, is
        // used.
        super(bindingComponent, root, 1
            , (com.evtanix.android.view.AutoScaleTextView) bindings[1]
            , (com.evtanix.android.view.AutoScaleTextView) bindings[2]
            );
        // Fails at construction when no HexinBindingComponent was supplied, because
        // executeBindings casts mBindingComponent and calls its view adapter.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // Clears the tags the layout used to locate these views during mapping.
        this.leftText.setTag(null);
        this.mboundView0 = (com.evtanix.lib.hxui.widget.HXUIConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.rightText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of ORing, so earlier bits, including the all-ones field
                // initializer, are replaced by one bit that both refresh masks in executeBindings
                // contain.
                mDirtyFlags = 0x8L;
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
        // 76 is the only variable id this layout accepts; any other id returns false, so the
        // caller can tell the variable was not applied here.
        if (76 == variableId) {
            setKeyValueModel((com.evtanix.android.component.databinding.model.KeyValueDataModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setKeyValueModel(@Nullable com.evtanix.android.component.databinding.model.KeyValueDataModel KeyValueModel) {
        // Registering under slot 0 moves the listener from any previous model to the new one, so
        // later notifications arrive at onFieldChange with localFieldId 0.
        updateRegistration(0, KeyValueModel);
        this.mKeyValueModel = KeyValueModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(76);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeKeyValueModel((com.evtanix.android.component.databinding.model.KeyValueDataModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeKeyValueModel(com.evtanix.android.component.databinding.model.KeyValueDataModel KeyValueModel, int fieldId) {
        // Field id 0 means the whole model changed and sets the same bit as replacing the model.
        // Id 59 sets 0x2, which executeBindings uses to reread the value and height, and id 60
        // sets 0x4, which rereads only the key. Any other id returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 59) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 60) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits under the lock means notifications that arrive during this
        // pass set fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String keyValueModelKey = null;
        java.lang.String keyValueModelValue = null;
        com.evtanix.android.component.databinding.model.KeyValueDataModel keyValueModel = mKeyValueModel;
        int keyValueModelViewHeightByValueMboundView0Int0 = 0;

        if ((dirtyFlags & 0xfL) != 0) {



                // 0xb is 0x1, 0x2 and 0x8. For example, a field-60 change leaves only 0x4, so this
                // block is skipped and only the key is reread, while invalidateAll's 0x8 runs both
                // blocks. With a null model the value stays null and the height stays 0.
                if ((dirtyFlags & 0xbL) != 0) {
                        if (keyValueModel != null) {
                            // read keyValueModel.value
                            keyValueModelValue = keyValueModel.getValue();
                            // read keyValueModel.getViewHeightByValue(keyValueModel.value)
                            keyValueModelViewHeightByValueMboundView0Int0 = keyValueModel.getViewHeightByValue(keyValueModelValue);
                        }
                }
                if ((dirtyFlags & 0xdL) != 0) {



                        if (keyValueModel != null) {
                            // read keyValueModel.key
                            keyValueModelKey = keyValueModel.getKey();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.leftText, keyValueModelKey);
        }
        if ((dirtyFlags & 0xbL) != 0) {
            // The height is applied even when it is 0 because the model is null; the adapter
            // receives the binding component cast to IComponent.
            mBindingComponent.getViewBindingAdapter().setViewHeight((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView0, keyValueModelViewHeightByValueMboundView0Int0);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rightText, keyValueModelValue);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): keyValueModel
        flag 1 (0x2L): keyValueModel.key
        flag 2 (0x4L): keyValueModel.value
        flag 3 (0x8L): null
    flag mapping end*/
}
