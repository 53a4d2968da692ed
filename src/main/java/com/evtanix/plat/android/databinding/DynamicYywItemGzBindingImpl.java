/*
 * Binds a DynamicDataBean to a row of two images and two text views inside a LinearLayout,
 * redrawing only the views whose inputs changed. Setting the bean (setDataBean, or setVariable
 * with id 62) sets bits in mDirtyFlags under the object lock, and so does a property change
 * reported for it through onFieldChange. requestRebind then leads to executeBindings, which takes
 * and clears those bits and pushes only the matching values into the views. Every visual update
 * goes through the adapters of the HexinBindingComponent, so this binding must be built with that
 * component.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

/**
 * Bit layout of mDirtyFlags: 0x1 means the bean was replaced or all its properties changed, 0x2
 * iconUrl, 0x4 title, 0x8 menuNoticeDrawable, 0x10 menuNoticeVisiblity, 0x20 spannableComment,
 * 0x40 subTextVisibility, and 0x80 a full refresh from invalidateAll. mainTitleHeight has no bit
 * of its own, so only 0x1 or 0x80 refreshes it.
 */
public class DynamicYywItemGzBindingImpl extends DynamicYywItemGzBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because every bound view is located by its binding tag; no view is looked up by id
     * alone.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    // long field to indicate when bindings are dirty.  starts with dirty (all 1's)
    public long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Five slots are mapped, one per tagged view: index 0 is the root LinearLayout, and 1 to 4 are
     * the two images and two texts handed to the super constructor.
     */
    public DynamicYywItemGzBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public DynamicYywItemGzBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; slot 0 is the bean registered in
        // setDataBean.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[2]
            , (com.evtanix.android.component.hangqing.AutoAdaptContentTextView) bindings[4]
            );
        // Fails during construction if the binding component is null, rather than on the first
        // executeBindings that uses its adapters.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // Clears the binding tags that mapBindings used to find each view, now that the references
        // are held in fields.
        this.datacentericon.setTag(null);
        this.imgvMenuNotice.setTag(null);
        this.maintitletext.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.subtitletext.setTag(null);
        // Records this binding on the root, so a later bind on the same view returns this object.
        setRootTag(root);
        // Replaces the all-ones start value with the single full-refresh bit and schedules the
        // first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: every mask in executeBindings includes 0x80, so any pending
        // property bits would add nothing.
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any nonzero bit means a pass is still owed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 62 is accepted; any other id returns false and leaves the binding unchanged.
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
        // Moves the property listener from the previous bean to this one as local field 0, so
        // later property changes on it reach onFieldChange; a null bean just drops the listener.
        updateRegistration(0, DataBean);
        this.mDataBean = DataBean;
        synchronized(this) {
            // Bit 0x1 is part of every data mask, so replacing the bean refreshes all seven
            // bean-driven values.
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding object itself that variable 62 changed.
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists; a change from any other slot returns false, so no rebind is
        // requested.
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) object, fieldId);
        }
        return false;
    }
    // each property id of the bean marks its own dirty bit
    private boolean onChangeDataBean(com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean, int fieldId) {
        // Id 0 is the data binding id for all properties, so it sets the same bit as replacing the
        // bean. An id not listed here returns false and marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 11) {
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
        else if (fieldId == 9) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // Snapshots and clears the flags in one locked step, so a change arriving during the pass
        // sets fresh bits and is handled by the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so the whole pass uses the same bean even if setDataBean runs
        // meanwhile. If the bean is null, every value keeps its default below: null for the texts
        // and the URL, and 0 for the drawable, the height and both visibilities (0 is
        // View.VISIBLE).
        com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean dataBean = mDataBean;
        java.lang.String dataBeanIconUrl = null;
        java.lang.String dataBeanTitle = null;
        android.text.SpannableStringBuilder dataBeanSpannableComment = null;
        int dataBeanMenuNoticeDrawable = 0;
        int dataBeanMenuNoticeVisiblity = 0;
        int dataBeanSubTextVisibility = 0;
        int dataBeanMainTitleHeight = 0;

        // 0xff covers all eight bits. Each inner mask is one property bit plus 0x1 and 0x80; for
        // example, 0x91 = 0x80 | 0x10 | 0x1 for menuNoticeVisiblity.
        if ((dirtyFlags & 0xffL) != 0) {


            if ((dirtyFlags & 0x83L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.iconUrl
                        dataBeanIconUrl = dataBean.getIconUrl();
                    }
            }
            if ((dirtyFlags & 0xa1L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.spannableComment
                        dataBeanSpannableComment = dataBean.getSpannableComment();
                    }
            }
            if ((dirtyFlags & 0x81L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.mainTitleHeight
                        dataBeanMainTitleHeight = dataBean.getMainTitleHeight();
                    }
            }
            if ((dirtyFlags & 0x91L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.menuNoticeVisiblity
                        dataBeanMenuNoticeVisiblity = dataBean.getMenuNoticeVisiblity();
                    }
            }
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.subTextVisibility
                        dataBeanSubTextVisibility = dataBean.getSubTextVisibility();
                    }
            }
            if ((dirtyFlags & 0x85L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.title
                        dataBeanTitle = dataBean.getTitle();
                    }
            }
            if ((dirtyFlags & 0x89L) != 0) {

                    if (dataBean != null) {
                        // read dataBean.menuNoticeDrawable
                        dataBeanMenuNoticeDrawable = dataBean.getMenuNoticeDrawable();
                    }
            }
        }
        // Each view update below uses the same mask as its read above, so a view is touched only
        // when its value was just fetched.
        if ((dirtyFlags & 0x83L) != 0) {
            // mBindingComponent is cast to IComponent, so the component passed in must implement
            // it or this throws ClassCastException.
            getBindingComponent().getImageViewBindingAdapter().setImageBitmap((IComponent) mBindingComponent,  this.datacentericon, dataBeanIconUrl);
        }
        if ((dirtyFlags & 0x89L) != 0) {
            // The drawable value is an int, so this calls the int overload of setImageBitmap
            // rather than the String URL overload used for the icon.
            getBindingComponent().getImageViewBindingAdapter().setImageBitmap((IComponent) mBindingComponent,  this.imgvMenuNotice, dataBeanMenuNoticeDrawable);
        }
        // Example: a change reported for property id 55 sets only 0x10. The snapshot 0x10 matches
        // only the 0x91 mask, so the only view work in the pass is the visibility of
        // imgvMenuNotice.
        if ((dirtyFlags & 0x91L) != 0) {
            this.imgvMenuNotice.setVisibility(dataBeanMenuNoticeVisiblity);
        }
        // bit 0x80 is only set by invalidateAll: apply the fixed resources
        if ((dirtyFlags & 0x80L) != 0) {
            getBindingComponent().getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,  this.maintitletext, R.color.text_dark_color);
            getBindingComponent().getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent,  this.mboundView0, R.drawable.weituo_firstpage_menu_item_seletor);
            getBindingComponent().getTextViewBindingAdapter().setTextColorRes((IComponent) mBindingComponent,  this.subtitletext, R.color.text_light_color);
        }
        if ((dirtyFlags & 0x81L) != 0) {
            // The height is gated only by 0x81. Because it has no bit of its own, a change to
            // mainTitleHeight alone does not show until the bean is replaced or invalidateAll
            // runs.
            getBindingComponent().getViewBindingAdapter().setViewHeight((IComponent) mBindingComponent,  this.maintitletext, dataBeanMainTitleHeight);
        }
        if ((dirtyFlags & 0x85L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.maintitletext, dataBeanTitle);
        }
        if ((dirtyFlags & 0xa1L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitletext, dataBeanSpannableComment);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            this.subtitletext.setVisibility(dataBeanSubTextVisibility);
        }
    }
}
