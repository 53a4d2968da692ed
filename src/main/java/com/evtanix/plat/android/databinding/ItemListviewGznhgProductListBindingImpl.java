/*
 * Binds one product list row from a ProductItem: six text views each take one field of the bean,
 * while the row background and all text colours are set from resources. setProductBean and
 * invalidateAll set bits in mDirtyFlags and request a rebind. executeBindings takes a snapshot of
 * those bits and clears them; it rewrites the texts when either bit is set and applies the styling
 * only for the invalidateAll bit. The bean is never observed, so edits to its fields appear only
 * after it is set again or the binding is invalidated.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

public class ItemListviewGznhgProductListBindingImpl extends ItemListviewGznhgProductListBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No view is looked up by id alone; every one of the 7 slots from mapBindings, indices 0
        // to 6, carries bindings.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public ItemListviewGznhgProductListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public ItemListviewGznhgProductListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // Required because the styling calls reach adapters through mBindingComponent; without a
        // HexinBindingComponent the failure happens here rather than later inside executeBindings.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.availableDay.setTag(null);
        this.code.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.name.setTag(null);
        this.occupiedDays.setTag(null);
        this.rate.setTag(null);
        this.shiwan.setTag(null);
        setRootTag(root);
        // Queues the first pass, which applies colours and background and writes null text until a
        // bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 lies within both masks tested in executeBindings (0x3 and 0x2), so a
                // full pass redoes both the texts and the styling.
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
        // 29 is the id that setProductBean passes to notifyPropertyChanged; any other id returns
        // false.
        if (29 == variableId) {
            setProductBean((com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProductBean(@Nullable com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem ProductBean) {
        this.mProductBean = ProductBean;
        synchronized(this) {
            // Bit 0x1 matches mask 0x3 but not 0x2, so a new bean rewrites the six texts and
            // leaves the styling alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so no registration exists and field change events never
        // arrive here.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock means that setters running during the pass leave their bits
            // for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String productBeanShiwan = null;
        java.lang.String productBeanProductCode = null;
        java.lang.String productBeanProductName = null;
        com.evtanix.android.weituo.gznhg.GznhgProductList.ProductItem productBean = mProductBean;
        java.lang.String productBeanAvailableDay = null;
        java.lang.String productBeanOccupiedDays = null;
        java.lang.String productBeanAnnualRate = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // The inline labels name the views, not the bean fields: availableDay takes
                // maturityDate, rate takes annualizedReturn, shiwan takes profit, occupiedDays
                // takes occupationDays, name takes name, and code takes code. A null bean leaves
                // all six strings null.
                if (productBean != null) {
                    // read productBean.shiwan
                    productBeanShiwan = productBean.profit;
                    // read productBean.productName
                    productBeanProductName = productBean.name;
                    // read productBean.annualRate
                    productBeanAnnualRate = productBean.annualizedReturn;
                    // read productBean.productCode
                    productBeanProductCode = productBean.code;
                    // read productBean.occupiedDays
                    productBeanOccupiedDays = productBean.occupationDays;
                    // read productBean.availableDay
                    productBeanAvailableDay = productBean.maturityDate;
                }
        }
        // Example: invalidateAll sets 0x2, and 0x2 & 0x3 is 2, so this block and the styling block
        // both run; setProductBean alone sets 0x1, so only this block runs.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.availableDay, productBeanAvailableDay);
            TextViewBindingAdapter.setText(this.code, productBeanProductCode);
            TextViewBindingAdapter.setText(this.name, productBeanProductName);
            TextViewBindingAdapter.setText(this.occupiedDays, productBeanOccupiedDays);
            TextViewBindingAdapter.setText(this.rate, productBeanAnnualRate);
            TextViewBindingAdapter.setText(this.shiwan, productBeanShiwan);
        }
        if ((dirtyFlags & 0x2L) != 0) {

            this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.availableDay, R.color.user_center_dark_text);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.code, R.color.modify_pwd_save_notice_color);
            // The background goes on the root mboundView0, so list_item_bg covers the whole row.
            this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) this.mBindingComponent, this.mboundView0, R.drawable.list_item_bg);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.name, R.color.user_center_dark_text);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.occupiedDays, R.color.gznhg_product_list_rate_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.rate, R.color.gznhg_product_list_rate_color);
            this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.shiwan, R.color.user_center_dark_text);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): productBean
        flag 1 (0x2L): null
    flag mapping end*/
}
