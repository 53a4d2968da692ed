/*
 * Binds a page whose root is an OTCFirstPage holding five menu entries, each made of a container,
 * an icon and a label, plus two divider views and a RecyclerView. The constructor takes 19 views
 * from the inflated tree by slot index, clears their tags and marks the binding dirty.
 * executeBindings then applies themed drawables and colors once, through the adapters of the
 * required binding component. There are no variables and no observed fields, so the single dirty
 * bit 0x1 can only come from invalidateAll.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class PageWeituoOtcFirstpage2BindingImpl extends PageWeituoOtcFirstpage2Binding  {

    /**
     * Null because the layout has no included layouts and no views that are mapped only by id.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final com.evtanix.android.weituo.otc2.OTCFirstPage mboundView0;

    /**
     * Starts at -1, with every bit set, so the binding counts as pending from the start; the
     * constructor's invalidateAll then narrows it to 0x1.
     */
    public long mDirtyFlags = -1L;

    public PageWeituoOtcFirstpage2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 19-slot array, where slot 0 is the root view
        // itself.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    public PageWeituoOtcFirstpage2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. The casts must follow the
        // superclass parameter order, not slot order: the first ImageView, for example, comes from
        // slot 15.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[1]
            , (android.view.View) bindings[17]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            );
        // executeBindings dereferences mBindingComponent and casts it, so a null component is
        // rejected here rather than failing later during a bind.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        // mapBindings found these views through their tags, so the tags are cleared to leave them
        // free for other code.
        this.ivMenuChaxun.setTag(null);
        this.ivMenuChedan.setTag(null);
        this.ivMenuChicang.setTag(null);
        this.ivMenuRengou.setTag(null);
        this.ivMenuShengou.setTag(null);
        this.line22.setTag(null);
        this.line23.setTag(null);
        this.llMenuChaxun.setTag(null);
        this.llMenuChedan.setTag(null);
        this.llMenuChicang.setTag(null);
        this.llMenuRengou.setTag(null);
        this.llMenuShengou.setTag(null);
        this.mboundView0 = (com.evtanix.android.weituo.otc2.OTCFirstPage) bindings[0];
        this.mboundView0.setTag(null);
        this.rvMenuList.setTag(null);
        this.tvMenuChaxun.setTag(null);
        this.tvMenuChedan.setTag(null);
        this.tvMenuChicang.setTag(null);
        this.tvMenuRengou.setTag(null);
        this.tvMenuShengou.setTag(null);
        // Stores this binding on the root view, so DataBindingUtil.getBinding(root) can return it
        // later.
        setRootTag(root);
        // Schedules the first bind; without this call the theming in executeBindings would never
        // run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags against a concurrent snapshot-and-clear in executeBindings.
        synchronized(this) {
                // Plain assignment is enough because 0x1 is the only bit this binding uses.
                mDirtyFlags = 0x1L;
        }
        // Requests a rebind instead of running executeBindings directly, so repeated invalidations
        // can share one bind pass.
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
        // The value is ignored and every variableId reports success.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and cleared under the lock, so an invalidation that arrives during
        // the bind sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction the flags are 0x1, so all 18 adapter calls run. A later pass with no
        // new invalidation finds 0 and does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
                // Each call casts mBindingComponent to IComponent, so the component passed in must
                // implement that interface as well.
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.ivMenuChaxun, R.drawable.otc_firstpage_icon_cx);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.ivMenuChedan, R.drawable.otc_firstpage_icon_cd);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.ivMenuChicang, R.drawable.otc_firstpage_icon_cc);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.ivMenuRengou, R.drawable.otc_firstpage_icon_rg);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.ivMenuShengou, R.drawable.otc_firstpage_icon_sg);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.line22, R.color.list_divide_color);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.line23, R.color.list_divide_color);
                // All five menu containers share the same selector drawable.
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.llMenuChaxun, R.drawable.weituo_firstpage_menu_item_seletor);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.llMenuChedan, R.drawable.weituo_firstpage_menu_item_seletor);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.llMenuChicang, R.drawable.weituo_firstpage_menu_item_seletor);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.llMenuRengou, R.drawable.weituo_firstpage_menu_item_seletor);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.llMenuShengou, R.drawable.weituo_firstpage_menu_item_seletor);
                mBindingComponent.getViewBindingAdapter().setBackgroundAutoColor((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.rvMenuList, R.color.webview_backgroud);
                // All five labels get the same text color resource.
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuChaxun, R.color.weituo_firstpage_font_light_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuChedan, R.color.weituo_firstpage_font_light_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuChicang, R.color.weituo_firstpage_font_light_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuRengou, R.color.weituo_firstpage_font_light_color);
                mBindingComponent.getTextViewBindingAdapter().setTextColorRes((com.evtanix.android.component.databinding.IComponent) mBindingComponent, this.tvMenuShengou, R.color.weituo_firstpage_font_light_color);
        }
    }
}
