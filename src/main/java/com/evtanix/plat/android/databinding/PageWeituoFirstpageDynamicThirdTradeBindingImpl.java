/*
 * Applies theme colors and drawables to a fixed set of views in the dynamic trade first-page
 * layout. The layout has no variables and no observed fields. The constructor receives the views
 * found by mapBindings and hands them to the superclass. It then clears their tags, links the root
 * to this binding, and calls invalidateAll to schedule the first pass. That pass is
 * executeBindings, which runs when the single dirty flag 0x1 is set. It applies every background
 * color, text color and drawable through adapters taken from the binding component, which must be
 * usable as an IComponent.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.android.weituo.component.dynamicwt.DynamicWeiTuoFirstPageThirdTrade;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageWeituoFirstpageDynamicThirdTradeBindingImpl extends PageWeituoFirstpageDynamicThirdTradeBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No layouts are included, so mapBindings has no included-layout slots to fill.
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. These are views that have an id but
        // no bound attributes, in slots 14–29. Slots 0–13 hold the views located by binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bind_layout, 14);
        sViewsWithIds.put(R.id.weituo_host, 15);
        sViewsWithIds.put(R.id.account_layout, 16);
        sViewsWithIds.put(R.id.qs_logo_image, 17);
        sViewsWithIds.put(R.id.qs_name_text, 18);
        sViewsWithIds.put(R.id.account_text, 19);
        sViewsWithIds.put(R.id.arrow_image, 20);
        sViewsWithIds.put(R.id.more_account_txt, 21);
        sViewsWithIds.put(R.id.iv_weituo_unlogin, 22);
        sViewsWithIds.put(R.id.button_dynamic_login, 23);
        sViewsWithIds.put(R.id.dynamic_ll_menu_content, 24);
        sViewsWithIds.put(R.id.bind_divide, 25);
        sViewsWithIds.put(R.id.line3, 26);
        sViewsWithIds.put(R.id.weituo_host_layout, 27);
        sViewsWithIds.put(R.id.line1, 28);
        sViewsWithIds.put(R.id.exit_btn, 29);
    }
    // views
    @NonNull
    public final DynamicWeiTuoFirstPageThirdTrade mboundView0;
    /**
     * A plain View with no id field, reachable only through bindings[3]. It is kept so
     * executeBindings can color its background.
     */
    @NonNull
    public final android.view.View mboundView3;

    public PageWeituoFirstpageDynamicThirdTradeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the bindings array size: 14 tagged slots (0–13) plus 16 id-only slots (14–29).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }
    public PageWeituoFirstpageDynamicThirdTradeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 is the number of observed local fields, so onFieldChange is never routed here. The
        // casts must follow the superclass constructor's parameter order slot by slot.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ImageView) bindings[20]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[14]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.Button) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.LinearLayout) bindings[1]
            , (com.evtanix.android.view.SelfFontTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.Button) bindings[29]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[22]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[26]
            , (android.widget.TextView) bindings[21]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (com.handmark.pulltorefresh.library.PullToRefreshScrollViewForDynamicWt) bindings[15]
            , (android.widget.LinearLayout) bindings[27]
            );
        // the binding adapters used in executeBindings need a binding component
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // Clears the binding tag that mapBindings used to locate each bound view, leaving the
        // view's tag free.
        this.bottomAccountLl.setTag(null);
        this.dynamicLlRoot.setTag(null);
        this.dynamicTextTipView.setTag(null);
        this.dynamicWtFirstpageHeadLogin.setTag(null);
        this.dynamicWtFirstpageHeadUnlogin.setTag(null);
        this.exitBtnTextview.setTag(null);
        this.line2.setTag(null);
        this.line22.setTag(null);
        this.line23.setTag(null);
        this.line24.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.component.dynamicwt.DynamicWeiTuoFirstPageThirdTrade) bindings[0];
        // Unlike the other bound views, the root keeps the tag "page" instead of being cleared.
        this.mboundView0.setTag("page");
        this.mboundView3 = (android.view.View) bindings[3];
        this.mboundView3.setTag(null);
        this.rlvGridList.setTag(null);
        this.rlvList.setTag(null);
        // Associates the root view with this binding, so DataBindingUtil.getBinding(root) returns
        // it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this layout has. Setting it makes the next executeBindings
                // reapply every theme call.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it immediately.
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
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever marks a flag dirty.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags under the lock. An invalidateAll arriving during the pass
        // then sets a fresh flag for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Flag 0x1 is set only by invalidateAll, so these calls run only on a full invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
            // The binding component is cast to IComponent and passed with a resource id. The
            // adapter resolves the actual color from that id.
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.bottomAccountLl, R.color.list_divide_color_new);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.dynamicTextTipView, R.color.wt_login_text_tip_color);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.dynamicWtFirstpageHeadUnlogin, R.color.white);
            mBindingComponent.getTextViewBindingAdapter().setTextColor((IComponent) mBindingComponent, this.exitBtnTextview, R.color.text_dark_color);
            // The exit button receives both a text color and a background selector drawable.
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) mBindingComponent, this.exitBtnTextview, R.drawable.weituo_firstpage_menu_item_seletor);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.line2, R.color.list_divide_color_new);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.line22, R.color.list_divide_color_new);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.line23, R.color.list_divide_color_new);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.line24, R.color.list_divide_color_new);
            // This view uses list_divide_color, while the other divider views use
            // list_divide_color_new.
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.mboundView3, R.color.list_divide_color);
            // Both recycler lists receive the same background color.
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.rlvGridList, R.color.webview_backgroud);
            mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((IComponent) mBindingComponent, this.rlvList, R.color.webview_backgroud);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
