/*
 * Shows the title of a FirstPageContentData in a TextView inside a LinearLayout root, and applies
 * a theme text color to that TextView. Calling setContentData sets dirty bit 0x1 and requests a
 * rebind, while invalidateAll sets bit 0x2. executeBindings takes a snapshot of those bits and
 * pushes values only where a matching bit is set. The content object is not observed, because
 * onFieldChange always returns false. A changed title therefore appears only after setContentData
 * or invalidateAll is called again.
 */
package com.evtanix.plat.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.evtanix.android.component.firstpage.data.FirstPageContentData;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ViewDailyNewsItemBindingImpl extends ViewDailyNewsItemBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;

    public ViewDailyNewsItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings finds 2 tagged views (slots 0 and 1); this layout has no included layouts
        // and no views found only by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    public ViewDailyNewsItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags were needed only to locate the views during mapping, so they are cleared once
        // the fields hold the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 alone passes both the theme-color check (0x2) and the title check (0x3)
                // in executeBindings, so a full invalidation redraws everything.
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
        // Id 2 is the only variable this binding accepts; any other id returns false.
        if (2 == variableId) {
            setContentData((com.evtanix.android.component.firstpage.data.FirstPageContentData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContentData(@Nullable FirstPageContentData ContentData) {
        this.mContentData = ContentData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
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
            // The bits are copied and cleared under the lock, so a change made during a pass sets
            // a fresh bit for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.evtanix.android.component.firstpage.data.FirstPageContentData contentData = mContentData;
        java.lang.String contentDataTitle = null;

        // Mask 0x3 means new content data (0x1) or a full invalidation (0x2); a null contentData
        // leaves the title null, and setText then shows no text.
        if ((dirtyFlags & 0x3L) != 0) {



                if (contentData != null) {
                    // read contentData.title
                    contentDataTitle = contentData.getTitle();
                }
        }
        if ((dirtyFlags & 0x2L) != 0) {

                // The color depends only on a resource id, so it is reapplied only on full
                // invalidation.
                this.mBindingComponent.getTextViewBindingAdapter().setThemeTextColor((com.evtanix.android.component.databinding.IComponent) this.mBindingComponent, this.mboundView1, R.color.text_dark_color);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, contentDataTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
