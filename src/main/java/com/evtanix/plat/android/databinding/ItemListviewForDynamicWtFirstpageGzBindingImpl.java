/*
 * Binds one list row to a DynamicDataBean and chooses between an icon driven by iconUrl and a
 * fallback image driven by defaultImage. The bean is observed through slot 0. setDataBean and each
 * recognised property change OR a bit into mDirtyFlags and request a rebind. executeBindings then
 * snapshots and clears the bits, calls only the getters whose bits are set and updates only the
 * matching views. Whether iconUrl is empty decides which of itemIcon and itemImage is visible. The
 * constructor ends with invalidateAll, whose single bit also applies the fixed theme colours and
 * backgrounds.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ItemListviewForDynamicWtFirstpageGzBindingImpl extends ItemListviewForDynamicWtFirstpageGzBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Id-only views take slots 6 to 8, after the six bound views at slots 0 to 5.
        sViewsWithIds.put(R.id.img_clone, 6);
        sViewsWithIds.put(R.id.img_menu_notice, 7);
        sViewsWithIds.put(R.id.img_arrow, 8);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    /**
     * The only value this view ever receives is the list_divide_color background, and only in a
     * pass where bit 0x20 is set.
     */
    @NonNull
    public final android.view.View mboundView5;

    public ItemListviewForDynamicWtFirstpageGzBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 9-slot array from the view tags and from the ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public ItemListviewForDynamicWtFirstpageGzBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the single observed local object in slot 0. Slots 8, 6, 7, 1, 2, 3 and 4 go to
        // the base class view fields in the order its constructor declares.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Stops construction when no binding component is supplied, because executeBindings casts
        // mBindingComponent and calls its adapters with no null check.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // mapBindings used these tags to locate the bound views, and the tags are reset to null
        // once the references are held.
        this.itemIcon.setTag(null);
        this.itemImage.setTag(null);
        this.itemTitleName.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.tvMenuComment.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Every mask in executeBindings contains 0x20, so
                // this bit alone rereads iconUrl, defaultImage, title and comment and also
                // reapplies the theme-only calls.
                mDirtyFlags = 0x20L;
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
        // Only variable id 62 is routed to setDataBean, and any other id returns false.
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
        // Moves the slot 0 observer to the new bean before it is stored, so its property changes
        // arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, DataBean);
        this.mDataBean = DataBean;
        synchronized(this) {
            // Bit 0x1 is in every bean mask, so a new bean refreshes every bean-dependent view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the only observed object, and other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeDataBean((com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataBean(com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean DataBean, int fieldId) {
        // fieldId 0 matches the bit set by setDataBean and refreshes everything bean-based. Ids
        // 11, 14, 51 and 77 set the bits for iconUrl, defaultImage, title and comment. Unknown ids
        // return false, so no rebind is requested.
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
        else if (fieldId == 14) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 77) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing under the lock means a change made during this pass sets fresh
            // bits for another pass instead of being lost.
            mDirtyFlags = 0;
        }
        java.lang.String dataBeanComment = null;
        // With a null bean these defaults apply. iconUrl stays null, which TextUtils.isEmpty
        // treats as empty, so the pass hides itemIcon and shows itemImage with image 0.
        boolean dataBeanIconUrlEmpty = false;
        java.lang.String dataBeanIconUrl = null;
        com.evtanix.android.weituo.component.dynamicwt.DynamicDataBean dataBean = mDataBean;
        int dataBeanIconVisibility = 0;
        int dataBeanImageVisibility = 0;
        int dataBeanDefaultImage = 0;
        java.lang.String dataBeanTitle = null;

        if ((dirtyFlags & 0x3fL) != 0) {


                // iconUrl drives three updates together: the icon adapter call and both
                // visibilities. Example: iconUrl set to an empty string gives dirtyFlags 0x2, and
                // 0x23 matches. isEmpty is true, so itemIcon becomes View.GONE (8) and itemImage
                // becomes View.VISIBLE (0). The 0x25 mask does not match, so itemImage gets no new
                // bitmap.
                if ((dirtyFlags & 0x23L) != 0) {


                        if (dataBean != null) {
                            // read dataBean.iconUrl
                            dataBeanIconUrl = dataBean.getIconUrl();
                        }


                        // read TextUtils.isEmpty(dataBean.iconUrl)
                        dataBeanIconUrlEmpty = android.text.TextUtils.isEmpty(dataBeanIconUrl);
                    if((dirtyFlags & 0x23L) != 0) {
                        if(dataBeanIconUrlEmpty) {
                                dirtyFlags |= 0x80L;
                        }
                        else {
                                dirtyFlags |= 0x40L;
                        }
                    }
                if((dirtyFlags & 0x23L) != 0) {
                    if(!dataBeanIconUrlEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                                    // read TextUtils.isEmpty(dataBean.iconUrl) ? View.GONE : View.VISIBLE
                                    dataBeanIconVisibility = ((dataBeanIconUrlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                                    // read !TextUtils.isEmpty(dataBean.iconUrl) ? View.GONE : View.VISIBLE
                                    dataBeanImageVisibility = ((!dataBeanIconUrlEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
                // defaultImage feeds only itemImage, so a change to it has no visible effect while
                // iconUrl is non-empty and itemImage is GONE.
                if ((dirtyFlags & 0x25L) != 0) {



                        if (dataBean != null) {
                            // read dataBean.defaultImage
                            dataBeanDefaultImage = dataBean.getDefaultImage();
                        }
                }
                if ((dirtyFlags & 0x31L) != 0) {



                        if (dataBean != null) {
                            // read dataBean.comment
                            dataBeanComment = dataBean.getComment();
                        }
                }
                if ((dirtyFlags & 0x29L) != 0) {



                        if (dataBean != null) {
                            // read dataBean.title
                            dataBeanTitle = dataBean.getTitle();
                        }
                }
        }
        // batch finished
        if ((dirtyFlags & 0x23L) != 0) {
            // The icon adapter receives the URL string itself, which is null or empty whenever
            // itemIcon is the view being hidden.
            mBindingComponent.getImageViewBindingAdapter().setImageBitmap((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.itemIcon, dataBeanIconUrl);
            this.itemIcon.setVisibility(dataBeanIconVisibility);
            // Both visibilities come from the same boolean with opposite results, so after this
            // pass exactly one of itemIcon and itemImage is shown and the other is removed from
            // layout.
            this.itemImage.setVisibility(dataBeanImageVisibility);
        }
        if ((dirtyFlags & 0x25L) != 0) {
            // This uses the same adapter method name but passes the int defaultImage, so it
            // resolves to the int overload rather than the String one used for itemIcon.
            mBindingComponent.getImageViewBindingAdapter().setImageBitmap((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.itemImage, dataBeanDefaultImage);
        }
        // Only invalidateAll sets 0x20, so the text colours, selector background and divider
        // colour are applied at construction or after an explicit invalidateAll, never on bean
        // changes.
        if ((dirtyFlags & 0x20L) != 0) {
            mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.itemTitleName, R.color.text_dark_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView0, R.drawable.weituo_firstpage_menu_item_seletor);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView5, R.color.list_divide_color);
            mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuComment, R.color.new_red);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTitleName, dataBeanTitle);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            // Only the text and the theme colour of tvMenuComment are bound in this layout. Its
            // visibility is left as inflated.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMenuComment, dataBeanComment);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dataBean
        flag 1 (0x2L): dataBean.iconUrl
        flag 2 (0x4L): dataBean.defaultImage
        flag 3 (0x8L): dataBean.title
        flag 4 (0x10L): dataBean.comment
        flag 5 (0x20L): null
        flag 6 (0x40L): TextUtils.isEmpty(dataBean.iconUrl) false
        flag 7 (0x80L): TextUtils.isEmpty(dataBean.iconUrl) true
        flag 8 (0x100L): !TextUtils.isEmpty(dataBean.iconUrl) false
        flag 9 (0x200L): !TextUtils.isEmpty(dataBean.iconUrl) true
    flag mapping end*/
}
