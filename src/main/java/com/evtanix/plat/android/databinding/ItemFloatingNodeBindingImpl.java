/*
 * Binds a DynamicDataBean to an item with an icon and a text inside a ConstraintLayout. Setting
 * the bean (setDataBean, or setVariable with id 62) sets bits in mDirtyFlags under the object
 * lock, and so does a property change reported through onFieldChange. executeBindings takes and
 * clears those bits and updates only the matching views. The adapters come from the
 * FloatingNodeBindingComponent, which must be present.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.FloatingNodeBindingComponent;

/**
 * Dirty bits: 0x1 means the bean was replaced or all its properties changed, 0x2 defaultImage, 0x4
 * title, and 0x8 a full refresh from invalidateAll.
 */
public class ItemFloatingNodeBindingImpl extends ItemFloatingNodeBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    // long field to indicate when bindings are dirty.  starts with dirty (all 1's)
    public long mDirtyFlags = 0xffffffffffffffffL;

    public ItemFloatingNodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three tagged slots: the root at 0, the icon at 1 and the text at 2; no view is found by
        // id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    public ItemFloatingNodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Throws during construction when no binding component was given, instead of later on the
        // first adapter call.
        ensureBindingComponentIsNotNull(FloatingNodeBindingComponent.class);
        this.ivIcon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x8 outright: every mask in executeBindings includes it, so other
                // pending bits would add nothing.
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
        // 62 is the variable id of dataBean
        if (62 == variableId) {
            setDataBean((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDataBean(@Nullable com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean) {
        // Moves the property listener to the new bean as local field 0; with null, the old
        // listener is just removed.
        updateRegistration(0, DataBean);
        this.mDataBean = DataBean;
        synchronized(this) {
            // 0x1 is in both data masks, so a new bean refreshes both the icon and the text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered; any other slot returns false and requests no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) object, fieldId);
        }
        return false;
    }
    // each property id of the bean marks its own dirty bit
    private boolean onChangeDataBean(com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean, int fieldId) {
        // Id 0 is the all-properties notification and maps to the same bit as a new bean. Ids
        // other than 0, 14 and 51 return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 51) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the pass uses one bean throughout; if it is null, the icon gets resource 0
        // and the text gets null.
        com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean dataBean = mDataBean;
        int dataBeanDefaultImage = 0;
        java.lang.String dataBeanTitle = null;

        // 0xf covers all four bits. 0xb is 0x8 | 0x2 | 0x1 for the image, and 0xd is 0x8 | 0x4 |
        // 0x1 for the title.
        if ((dirtyFlags & 0xfL) != 0) {


            if ((dirtyFlags & 0xbL) != 0) {

                    if (dataBean != null) {
                        // read dataBean.defaultImage
                        dataBeanDefaultImage = dataBean.getDefaultImage();
                    }
            }
            if ((dirtyFlags & 0xdL) != 0) {

                    if (dataBean != null) {
                        // read dataBean.title
                        dataBeanTitle = dataBean.getTitle();
                    }
            }
        }
        // Example: a change for property 14 sets 0x2. The snapshot 0x2 matches 0xb but neither 0xd
        // nor 0x8, so only the icon is reloaded and the text keeps its value.
        if ((dirtyFlags & 0xbL) != 0) {
            // The cast of mBindingComponent to IComponent throws ClassCastException if the
            // component does not implement it.
            getBindingComponent().getImageViewBindingAdapter().setImageBitmap((IComponent) mBindingComponent,  this.ivIcon, dataBeanDefaultImage);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvText, dataBeanTitle);
        }
        // bit 0x8 is only set by invalidateAll: apply the fixed resources
        if ((dirtyFlags & 0x8L) != 0) {
            getBindingComponent().getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,  this.tvText, R.color.btn_text_color);
        }
    }
}
