/*
 * Implements the RZRQ trade first-page binding over 26 view slots, one of which holds the included
 * capital layout binding. On a full invalidation it applies themed colors and drawables. It binds
 * one ContentData: the icon URL and title go into an image and a text view, and isNeedShowInRzrq
 * drives the visibility of a frame. Dirty bits are 0x1 for a replaced or wholly changed
 * ContentData, 0x2 for a nested binding change, 0x4 for ContentData field 25 and 0x8 for
 * invalidateAll. The nested binding is invalidated, queried, given the lifecycle owner and
 * executed together with this one.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageWeituoRzrqFirstpageTrade2BindingImpl extends PageWeituoRzrqFirstpageTrade2Binding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Reserves 26 slots. The include sits inside slot 1, and its binding is stored at slot 14
        // using the view_weituo_firstpage_capital_rzrq layout.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(26);
            sIncludes.setIncludes(1, 
            new String[] {"view_weituo_firstpage_capital_rzrq"},
            new int[] {14},
            new int[] {R.layout.view_weituo_firstpage_capital_rzrq});
        // Views that have ids but no binding expressions are mapped by id into slots 15 to 25.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.xy_scrollview, 15);
        sViewsWithIds.put(R.id.account_layout, 16);
        sViewsWithIds.put(R.id.qs_logo_image, 17);
        sViewsWithIds.put(R.id.qs_name_text, 18);
        sViewsWithIds.put(R.id.account_text, 19);
        sViewsWithIds.put(R.id.weituo_rzrq_rong_img, 20);
        sViewsWithIds.put(R.id.arrow_image, 21);
        sViewsWithIds.put(R.id.more_account_txt, 22);
        sViewsWithIds.put(R.id.iv_weituo_unlogin, 23);
        sViewsWithIds.put(R.id.button_rzrq_login, 24);
        sViewsWithIds.put(R.id.rzrq_first_menu, 25);
    }
    // views
    @NonNull
    public final com.evtanix.android.weituo.rzrq.RzrqFirstPageTrade2 mboundView0;
    @NonNull
    public final android.view.View mboundView10;
    @NonNull
    public final android.widget.FrameLayout mboundView11;
    @NonNull
    public final android.widget.ImageView mboundView12;
    @NonNull
    public final android.widget.TextView mboundView13;
    @NonNull
    public final android.view.View mboundView2;
    @NonNull
    public final android.view.View mboundView8;

    /**
     * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x8.
     */
    public long mDirtyFlags = -1L;

    public PageWeituoRzrqFirstpageTrade2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    public PageWeituoRzrqFirstpageTrade2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two observable slots: slot 0 is the ContentData and slot 1 is the nested capital
        // binding, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.Button) bindings[24]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ImageView) bindings[23]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[22]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding) bindings[14]
            , (com.evtanix.android.view.ExpandAllListView) bindings[25]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[3]
            , (com.evtanix.android.view.SelfFontTextView) bindings[4]
            , (com.evtanix.android.view.ExpandMenuAllGridView) bindings[6]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ScrollView) bindings[15]
            );
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.exitBtn.setTag(null);
        this.lineAbloveGridView.setTag(null);
        this.lineAbloveListView.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.rzrq.RzrqFirstPageTrade2) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.view.View) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.ImageView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView2 = (android.view.View) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView8 = (android.view.View) bindings[8];
        this.mboundView8.setTag(null);
        this.rzrqFirstpageLoginstate.setTag(null);
        this.rzrqFirstpageUnloginstate.setTag(null);
        this.rzrqTipView.setTag(null);
        this.weituoGridview.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x8. executeBindings tests the masks 0xd and 0x9, both of which
                // contain 0x8, so a full invalidation also rebinds the icon, title and visibility,
                // not just the theming.
                mDirtyFlags = 0x8L;
        }
        // Without this call the included capital layout would keep its old bindings after a full
        // invalidation.
        rzrqCapitalLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The page counts as pending while the nested binding still has work, even when this
        // binding's own flags are clear.
        if (rzrqCapitalLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 2 is the only id accepted, and it is the same id that setContentData notifies. Any other
        // id returns false and leaves state unchanged.
        if (2 == variableId) {
            setContentData((com.evtanix.android.component.push.base.AdsData.ContentData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setContentData(@Nullable com.evtanix.android.component.push.base.AdsData.ContentData ContentData) {
        // Moves the change listener in slot 0 from the old ContentData to the new one, so field
        // changes on the new object reach onFieldChange.
        updateRegistration(0, ContentData);
        this.mContentData = ContentData;
        synchronized(this) {
            // OR keeps bits already pending, such as 0x8 set before the first bind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        // Goes to the base requestRebind, which forwards to a containing binding if there is one.
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner to the nested binding so both observe the same lifecycle.
        rzrqCapitalLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContentData((com.evtanix.android.component.push.base.AdsData.ContentData) object, fieldId);
            case 1 :
                return onChangeRzrqCapitalLayout((com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentData(com.evtanix.android.component.push.base.AdsData.ContentData ContentData, int fieldId) {
        // Field 0 means the whole object changed, so it sets 0x1 and every content step reruns.
        // Field 25 sets 0x4, which reaches only the visibility step.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 25) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeRzrqCapitalLayout(com.evtanix.plat.android.databinding.ViewWeituoFirstpageCapitalRzrqBinding RzrqCapitalLayout, int fieldId) {
        if (fieldId == 0) {
            // The change is recorded in 0x2 and reported as handled.
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are snapshotted and cleared under the lock, so a change during the bind sets
        // fresh bits and triggers another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults remain when contentData is null: the image gets a null URL, the title
        // text gets null and setViewVisible gets false.
        java.lang.String contentDataIconurl = null;
        boolean rzrqTrade = false;
        java.lang.String contentDataTitle = null;
        com.evtanix.android.component.push.base.AdsData.ContentData contentData = mContentData;

        // 0xd is 0x1|0x4|0x8. If only field 25 changed, the flags are 0x4: 0x4&0xd is nonzero, so
        // rzrqTrade is recomputed, while 0x4&0x9 is 0, so the icon and title are skipped.
        if ((dirtyFlags & 0xdL) != 0) {
            if (contentData != null) {
                // read contentData.isNeedShowInRzrq
                rzrqTrade = contentData.isNeedShowInRzrq();
            }
            if ((dirtyFlags & 0x9L) != 0) {

                    if (contentData != null) {
                        // read contentData.iconurl
                        contentDataIconurl = contentData.getIconurl();
                        // read contentData.title
                        contentDataTitle = contentData.getTitle();
                    }
            }
        }
        // Uses the same 0x9 mask as the read step, so the two views are written only when the icon
        // URL and title were actually reloaded.
        if ((dirtyFlags & 0x9L) != 0) {
            mBindingComponent.getImageViewBindingAdapter().setImageBitmap((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView12, contentDataIconurl);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView13, contentDataTitle);
        }
        // Theming runs only on a full invalidation; replacing the ContentData never reapplies it.
        if ((dirtyFlags & 0x8L) != 0) {
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.exitBtn, R.drawable.weituo_firstpage_menu_item_seletor);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.exitBtn, R.color.text_dark_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.lineAbloveGridView, R.color.list_divide_color_new);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.lineAbloveListView, R.color.list_divide_color_new);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView10, R.color.list_divide_color_new);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView13, R.color.orange_FF801A);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView2, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView8, R.color.list_divide_color_new);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.rzrqFirstpageUnloginstate, R.color.white);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.rzrqTipView, R.color.wt_login_text_tip_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.weituoGridview, R.color.menu_bg_color);
        }
        if ((dirtyFlags & 0xdL) != 0) {
            // Uses the same 0xd mask as the read, so the frame is updated only when rzrqTrade was
            // recomputed.
            mBindingComponent.getViewBindingAdapter().setViewVisible((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.mboundView11, rzrqTrade);
        }
        // Runs the nested binding's pending work after this binding's own, on every pass,
        // whichever bits were set.
        executeBindingsOn(rzrqCapitalLayout);
    }
}
