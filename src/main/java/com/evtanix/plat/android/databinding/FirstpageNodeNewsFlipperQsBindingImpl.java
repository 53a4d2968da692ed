/*
 * Binds a FirstpageNodeEntity to a news-flipper node: it loads the entity's imageUrl into an
 * ImageView and sets fixed background colors on the root and on a divider view.
 * setFirstpageNodeEnity stores the entity and sets dirty bit 0x1, and invalidateAll sets 0x2.
 * executeBindings takes and clears the flags and applies only the updates whose bits are set. The
 * entity is not observed, so changes made inside it show only after it is set again or the binding
 * is invalidated.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;
import unnamed.FirstpageNodeEntity;

public class FirstpageNodeNewsFlipperQsBindingImpl extends FirstpageNodeNewsFlipperQsBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the flipper is found by id, at index 3. The root (0), the image (1) and the divider
        // view (2) are found by tag, which gives four slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_flipper_news, 3);
    }
    @NonNull
    public final com.evtanix.android.component.firstpage.qs.NewsFlipperNodeQs mboundView0;
    @NonNull
    public final android.widget.ImageView mboundView1;
    @NonNull
    public final android.view.View mboundView2;

    // long field to indicate when bindings are dirty.  starts with dirty (all 1's)
    public long mDirtyFlags = 0xffffffffffffffffL;

    public FirstpageNodeNewsFlipperQsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    public FirstpageNodeNewsFlipperQsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.evtanix.android.view.BaseViewFlipper) bindings[3]
            );
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.mboundView0 = (com.evtanix.android.component.firstpage.qs.NewsFlipperNodeQs) bindings[0];
        // Unlike the other views, the root gets a fixed string tag instead of null.
        this.mboundView0.setTag("5");
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone also passes the 0x3 mask, so a full refresh reloads the image URL as
                // well as the backgrounds.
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
        // 32 is the variable id of firstpageNodeEnity
        if (32 == variableId) {
            setFirstpageNodeEnity((FirstpageNodeEntity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFirstpageNodeEnity(@Nullable FirstpageNodeEntity FirstpageNodeEnity) {
        // Stores the entity without placing a listener on it, then marks 0x1, which only the image
        // step checks.
        this.mFirstpageNodeEnity = FirstpageNodeEnity;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(32);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false: no local field is registered, which matches the count of 0 given to the
        // super constructor.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With a null entity the URL stays null, and null is still passed to setImageUrl, since
        // the 0x3 check does not depend on the entity.
        FirstpageNodeEntity firstpageNodeEnity = mFirstpageNodeEnity;
        java.lang.String firstpageNodeEnityImageUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {


            if (firstpageNodeEnity != null) {
                // read firstpageNodeEnity.imageUrl
                firstpageNodeEnityImageUrl = firstpageNodeEnity.imageUrl;
            }
        }
        // bit 0x2 is only set by invalidateAll: apply the fixed resources
        if ((dirtyFlags & 0x2L) != 0) {
            getBindingComponent().getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent,  this.mboundView0, R.color.new_firstpage_node_bg);
            getBindingComponent().getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent,  this.mboundView2, R.color.list_divide_color);
        }
        // Example: after setFirstpageNodeEnity the snapshot is 0x1. Since 0x1 & 0x2 is 0 the
        // backgrounds are skipped, while 0x1 & 0x3 is nonzero, so only the image is reloaded.
        if ((dirtyFlags & 0x3L) != 0) {
            getBindingComponent().getImageViewBindingAdapter().setImageUrl((IComponent) mBindingComponent,  this.mboundView1, firstpageNodeEnityImageUrl);
        }
    }
}
