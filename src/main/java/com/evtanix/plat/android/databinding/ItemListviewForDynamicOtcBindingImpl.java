/*
 * Binds one list row to a DynamicDataBean: a RelativeLayout root with an icon, a title, a comment
 * line and a view at slot 4, plus three image views that are only looked up by id. The bean is
 * observed through slot 0. setDataBean and each recognised property change OR a bit into
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits, calls
 * only the getters whose bits are set and updates only the matching views. The constructor ends
 * with invalidateAll so that the first pass applies the fixed theme styling as well as every bean
 * value, and all flag access is guarded by synchronized(this).
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ItemListviewForDynamicOtcBindingImpl extends ItemListviewForDynamicOtcBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These views have an id but no binding expression. The numbers are their slots in the
        // bindings array, after the five bound views at slots 0 to 4.
        sViewsWithIds.put(R.id.img_clone, 5);
        sViewsWithIds.put(R.id.img_menu_notice, 6);
        sViewsWithIds.put(R.id.img_arrow, 7);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * The only value this view ever receives is the list_divide_color background, and only in a
     * pass where bit 0x10 is set.
     */
    @NonNull
    public final android.view.View mboundView4;

    public ItemListviewForDynamicOtcBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills an 8-slot array. Tagged views go in by
        // their tag index, and id-only views go in at the slots given in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    public ItemListviewForDynamicOtcBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local objects, matching the single slot 0 that
        // setDataBean registers. Slots 7, 5, 6, 1, 2 and 3 are handed to the base class view
        // fields in the order its constructor declares.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Stops construction when no binding component is supplied. executeBindings casts
        // mBindingComponent and calls its adapters with no null check.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // mapBindings used the tags of the bound views to find them, and the tags are reset to
        // null once the references are held.
        this.itemIcon.setTag(null);
        this.itemTitleName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.view.View) bindings[4];
        this.mboundView4.setTag(null);
        this.tvMenuComment.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // This assigns rather than ORs. Every update mask in executeBindings contains 0x10, so
        // this one bit makes the next pass reread all four bean values and also run the theme
        // calls that only this bit triggers.
        synchronized(this) {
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
        // Only variable id 62 is routed to setDataBean. Any other id returns false, telling the
        // caller this layout has no such variable.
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
        // Moves the slot 0 observer to the new bean before it is stored, so later property changes
        // on this bean reach onFieldChange with localFieldId 0.
        updateRegistration(0, DataBean);
        this.mDataBean = DataBean;
        synchronized(this) {
            // Bit 0x1 is in every bean mask of executeBindings, so replacing the bean refreshes
            // every bean-dependent view on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, and events from any other slot return false.
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataBean(com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean, int fieldId) {
        // fieldId 0 sets the same bit as replacing the bean, so everything refreshes, while 14, 51
        // and 77 each set one bit that refreshes only the image, the title or the comment. Unknown
        // ids return false. subTextVisibility has no bit of its own, so it is reread only when 0x1
        // or 0x10 is set.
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
        else if (fieldId == 77) {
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
            // Copying and clearing under the lock means a change made while views are being
            // updated sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults reach the views when dataBean is null: null text for the title and
        // comment, image 0, and visibility 0, which is View.VISIBLE.
        java.lang.String dataBeanComment = null;
        int dataBeanSubTextVisibility = 0;
        com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean dataBean = mDataBean;
        int dataBeanDefaultImage = 0;
        java.lang.String dataBeanTitle = null;

        // Example: a title change alone gives dirtyFlags 0x4. Only the 0x15 mask matches, so
        // getTitle is the only getter called and only itemTitleName is updated below.
        if ((dirtyFlags & 0x1fL) != 0) {



                if ((dirtyFlags & 0x11L) != 0) {
                        if (dataBean != null) {
                            // read dataBean.subTextVisibility
                            dataBeanSubTextVisibility = dataBean.getSubTextVisibility();
                        }
                }
                if ((dirtyFlags & 0x13L) != 0) {



                        if (dataBean != null) {
                            // read dataBean.defaultImage
                            dataBeanDefaultImage = dataBean.getDefaultImage();
                        }
                }
                if ((dirtyFlags & 0x15L) != 0) {



                        if (dataBean != null) {
                            // read dataBean.title
                            dataBeanTitle = dataBean.getTitle();
                        }
                }
                if ((dirtyFlags & 0x19L) != 0) {



                        if (dataBean != null) {
                            // read dataBean.comment
                            dataBeanComment = dataBean.getComment();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x13L) != 0) {
            mBindingComponent.getImageViewBindingAdapter().setImageDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.itemIcon, dataBeanDefaultImage);
        }
        // Only invalidateAll sets 0x10, so the text colours, selector background and divider
        // colour are applied at construction or after an explicit invalidateAll, never on bean
        // changes.
        if ((dirtyFlags & 0x10L) != 0) {
            mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.itemTitleName, R.color.text_dark_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView0, R.drawable.weituo_firstpage_menu_item_seletor);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView4, R.color.list_divide_color);
            mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuComment, R.color.new_red);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitleName, dataBeanTitle);
        }
        if ((dirtyFlags & 0x19L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMenuComment, dataBeanComment);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // The int from getSubTextVisibility goes straight to setVisibility, so it must be one
            // of the View visibility constants.
            this.tvMenuComment.setVisibility(dataBeanSubTextVisibility);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dataBean
        flag 1 (0x2L): dataBean.defaultImage
        flag 2 (0x4L): dataBean.title
        flag 3 (0x8L): dataBean.comment
        flag 4 (0x10L): null
    flag mapping end*/
}
