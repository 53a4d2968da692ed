/*
 * Implements the scroll item binding with two dirty bits and copies the item's title, logo URL and
 * subtitle into the views on rebind. Setting the item raises bit 0x1, invalidateAll raises bit
 * 0x2, and both then call requestRebind. executeBindings later takes and clears the flags under
 * the instance lock; if either bit is set, it reads the item and updates all three views together.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ScrollYunyingNodeItemBindingImpl extends ScrollYunyingNodeItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the container is mapped by id, to slot 4 of the five-element bindings array; the
        // other views come from their binding tags in slots 0 to 3.
        sViewsWithIds.put(R.id.scroll_yunying_layout, 4);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ScrollYunyingNodeItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a five-slot array, indexed as in the
        // casts of the other constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    public ScrollYunyingNodeItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[4]
            , (com.evtanix.android.view.AutoScaleTextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        // Throws at construction if the default component is not a HexinBindingComponent,
        // since executeBindings calls its image adapter.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags that mapBindings used to find these views.
        this.mboundView0.setTag(null);
        this.scrollYunyingImage.setTag(null);
        this.scrollYunyingSubtitle.setTag(null);
        this.scrollYunyingTitle.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so the first rebind writes the views even if no item is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; bit 0x2 alone is enough because executeBindings tests
                // the mask 0x3, which covers both bits.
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
        // Only variable id 68 is accepted; any other id returns false and changes nothing, while a
        // non-YunyingItem value for id 68 fails the cast with a ClassCastException.
        if (68 == variableId) {
            setScrollYunyingItem((com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScrollYunyingItem(@Nullable ScrollYunyingNodeQs.YunyingItem ScrollYunyingItem) {
        // The item is stored before its bit is raised, so the rebind triggered afterwards reads
        // the new item.
        this.mScrollYunyingItem = ScrollYunyingItem;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property 68 before scheduling the rebind that redraws the views.
        notifyPropertyChanged(68);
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
            // Clearing under the lock means a setter running during this pass raises its bit again
            // and requests another rebind instead of being lost.
            mDirtyFlags = 0;
        }
        com.evtanix.android.component.firstpage.qs.ScrollYunyingNodeQs.YunyingItem scrollYunyingItem = mScrollYunyingItem;
        java.lang.String scrollYunyingItemTitle = null;
        java.lang.String scrollYunyingItemImageUrl = null;
        java.lang.String scrollYunyingItemSubTitle = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all three strings null, so the views receive null text and a
                // null image URL instead of keeping the previous item's content.
                if (scrollYunyingItem != null) {
                    // read scrollYunyingItem.title
                    scrollYunyingItemTitle = scrollYunyingItem.title;
                    // read scrollYunyingItem.imageUrl
                    scrollYunyingItemImageUrl = scrollYunyingItem.logoUrl;
                    // read scrollYunyingItem.subTitle
                    scrollYunyingItemSubTitle = scrollYunyingItem.subTitle;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The item's logoUrl is what reaches the image view; the adapter also receives the
            // binding component itself as its IComponent argument.
            this.mBindingComponent.getImageViewBindingAdapter().setImageBitmap((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.scrollYunyingImage, scrollYunyingItemImageUrl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scrollYunyingSubtitle, scrollYunyingItemSubTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.scrollYunyingTitle, scrollYunyingItemTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
