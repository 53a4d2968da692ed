/*
 * Binds one order row. It copies fields of an OrderItem into the row's text views and into the
 * visibility of the button mboundView8, applies fixed colours, backgrounds and an image once, and
 * sends clicks from four views to a RowActions listener tagged with a BtnTYpe. Setters store a
 * variable, set a bit in mDirtyFlags and request a rebind. executeBindings later takes a snapshot
 * of those bits, clears them, and redoes only the view work that the set bits select. Click
 * callbacks read mDataBean and mRightClickListener when the click happens, so they pass the
 * current item, not the one last bound.
 */
package com.evtanix.plat.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.evtanix.android.component.databinding.IComponent;
import com.evtanix.plat.android.R;

import unnamed.HexinBindingComponent;

/**
 * Implements both callback Listener interfaces so that the four callback objects built in the
 * constructor can call back into this instance, each with its own source id.
 */
public class ItemListviewGznhgMyOrderBindingImpl extends ItemListviewGznhgMyOrderBinding implements com.evtanix.plat.android.generated.callback.OnViewClickListener.Listener, com.evtanix.plat.android.generated.callback.OnClickListener.Listener {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with id right has no binding expressions, but slot 9 is still reserved for it
        // so that it can be handed to the superclass. This is why mapBindings is asked for 10
        // slots, indices 0 to 9.
        sViewsWithIds.put(R.id.right, 9);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    /**
     * The button in slot 8 shows or hides with dataBean.withdrawable, and its clicks report
     * WITHDRAW.
     */
    @NonNull
    public final android.widget.Button mboundView8;
    // listeners
    @Nullable
    public final com.evtanix.android.component.databinding.OnViewClickListener mCallback4;
    @Nullable
    public final com.evtanix.android.component.databinding.OnViewClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    public ItemListviewGznhgMyOrderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 10-element array indexed by binding
        // slot, which the second constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public ItemListviewGznhgMyOrderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        // Fails at construction when no HexinBindingComponent is supplied, because executeBindings
        // reaches through mBindingComponent for colours, backgrounds, the image, visibility and
        // two click listeners.
        ensureBindingComponentIsNotNull(HexinBindingComponent.class);
        this.content.setTag(null);
        this.date.setTag(null);
        this.loan.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView8 = (android.widget.Button) bindings[8];
        this.mboundView8.setTag(null);
        this.operation.setTag(null);
        this.product.setTag(null);
        this.productCode.setTag(null);
        this.time.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.evtanix.plat.android.generated.callback.OnViewClickListener(this, 4);
        mCallback2 = new com.evtanix.plat.android.generated.callback.OnViewClickListener(this, 2);
        mCallback3 = new com.evtanix.plat.android.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.evtanix.plat.android.generated.callback.OnClickListener(this, 1);
        // Schedules the first full pass; without it the fixed styling and the click listeners
        // would never be applied.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x4 alone matches both the one-time block (mask
                // 0x4) and the data block (mask 0x6), so a full pass also writes the texts: with
                // no bean set, they get null and setViewVisible gets false.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // There are no included layouts, so work is pending exactly when the dirty mask is
            // non-zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 37 and 62 are the same ids the setters pass to notifyPropertyChanged. Any other id
        // returns false, telling the caller the variable is not part of this layout. A value of
        // the wrong type throws ClassCastException.
        if (37 == variableId) {
            setRightClickListener((com.evtanix.android.weituo.gznhg.GznhgMyOrder.RowActions) variable);
        }
        else if (62 == variableId) {
            setDataBean((com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRightClickListener(@Nullable com.evtanix.android.weituo.gznhg.GznhgMyOrder.RowActions RightClickListener) {
        // No branch of executeBindings tests bit 0x1, because the listener is read only when a
        // click arrives.
        this.mRightClickListener = RightClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(37);
        super.requestRebind();
    }
    @Override
    public void setDataBean(@Nullable com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderItem DataBean) {
        // Bit 0x2 falls within mask 0x6 but not 0x4, so the next pass rewrites the texts and the
        // button visibility and skips the fixed styling. The bean is never registered as an
        // observable, so later edits to its fields appear only after setDataBean or invalidateAll
        // runs again.
        this.mDataBean = DataBean;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(62);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass was given a local field count of 0, so no observable is tracked and there
        // is nothing to react to.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the snapshot and clearing it under the lock means a setter that runs during
            // this pass leaves fresh bits for the next pass instead of having them wiped here.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String dataBeanConfigTime = null;
        java.lang.String dataBeanProductName = null;
        java.lang.String dataBeanProductCode = null;
        boolean dataBeanWithdrawButton = false;
        java.lang.String dataBeanDate = null;
        // Reading the bean once into a local gives every view in this pass the same bean, even if
        // setDataBean runs meanwhile.
        com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderItem dataBean = mDataBean;

        if ((dirtyFlags & 0x6L) != 0) {



                // The inline labels name the views, not the bean fields: the button visibility
                // takes withdrawable, productCode takes code, and time takes time. With a null
                // bean every local keeps its default.
                if (dataBean != null) {
                    // read dataBean.productName
                    dataBeanProductName = dataBean.productName;
                    // read dataBean.withdrawButton
                    dataBeanWithdrawButton = dataBean.withdrawable;
                    // read dataBean.productCode
                    dataBeanProductCode = dataBean.code;
                    // read dataBean.configTime
                    dataBeanConfigTime = dataBean.time;
                    // read dataBean.date
                    dataBeanDate = dataBean.date;
                }
        }
        // Only invalidateAll sets 0x4, so this block runs once per full pass. It attaches the four
        // click callbacks and applies drawables and colours that do not depend on the bean.
        if ((dirtyFlags & 0x4L) != 0) {

                this.content.setOnClickListener(mCallback1);
                this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) this.mBindingComponent, this.content, R.drawable.list_item_bg);
                this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.date, R.color.user_center_dark_text);
                this.loan.setOnClickListener(mCallback3);
                this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) this.mBindingComponent, this.loan, R.drawable.gznhg_my_order_load_btn_bg);
                // mboundView8 and operation get OnViewClickListener callbacks through the
                // component's adapter, whereas content and loan receive plain View.OnClickListener
                // callbacks directly.
                this.mBindingComponent.getViewBindingAdapter().setOnViewClickListener((IComponent) this.mBindingComponent, this.mboundView8, this.mCallback4);
                this.mBindingComponent.getViewBindingAdapter().setBackgroundAutoDrawable((IComponent) this.mBindingComponent, this.mboundView8, R.drawable.gznhg_my_order_withdraw_btn_bg);
                this.mBindingComponent.getImageViewBindingAdapter().setImageSource((IComponent) this.mBindingComponent, this.operation, R.drawable.gznhg_order_operation);
                this.mBindingComponent.getViewBindingAdapter().setOnViewClickListener((IComponent) this.mBindingComponent, this.operation, this.mCallback2);
                this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.product, R.color.user_center_dark_text);
                this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.productCode, R.color.user_center_dark_text);
                this.mBindingComponent.getTextViewBindingAdapter().setTextColorResource((IComponent) this.mBindingComponent, this.time, R.color.gznhg_product_list_rate_color);
        }
        // content has no text binding; only date, product, productCode and time receive text here.
        if ((dirtyFlags & 0x6L) != 0) {

            TextViewBindingAdapter.setText(this.date, dataBeanDate);
            this.mBindingComponent.getViewBindingAdapter().setViewVisible((IComponent) this.mBindingComponent, this.mboundView8, dataBeanWithdrawButton);
            TextViewBindingAdapter.setText(this.product, dataBeanProductName);
            TextViewBindingAdapter.setText(this.productCode, dataBeanProductCode);
            TextViewBindingAdapter.setText(this.time, dataBeanConfigTime);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // dataBean
        com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderItem dataBean = mDataBean;
        // rightClickListener
        com.evtanix.android.weituo.gznhg.GznhgMyOrder.RowActions rightClickListener = mRightClickListener;
        // rightClickListener != null
        boolean rightClickListenerJavaLangObjectNull = false;

        // Handles ids 1 and 3: id 1 comes from content and reports CONTENT, id 3 comes from loan
        // and reports LOAN. A null listener turns the click into a no-op; the bean is passed even
        // when it is null.
        switch(sourceId) {
            case 3: {
                // rightClickListener != null
                rightClickListenerJavaLangObjectNull = (rightClickListener) != (null);
                if (rightClickListenerJavaLangObjectNull) {




                    rightClickListener.handleClick(callbackArg_0, dataBean, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.LOAN);
                }
                break;
            }
            case 1: {
                // rightClickListener != null
                rightClickListenerJavaLangObjectNull = (rightClickListener) != (null);
                if (rightClickListenerJavaLangObjectNull) {




                    rightClickListener.handleClick(callbackArg_0, dataBean, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.CONTENT);
                }
                break;
            }
        }
    }
    @Override
    public final void _internalCallbackOnClick1(int sourceId , android.view.View callbackArg_0) {
        // dataBean
        com.evtanix.android.weituo.gznhg.GznhgMyOrder.OrderItem dataBean = mDataBean;
        // rightClickListener
        com.evtanix.android.weituo.gznhg.GznhgMyOrder.RowActions rightClickListener = mRightClickListener;
        // rightClickListener != null
        boolean rightClickListenerJavaLangObjectNull = false;



        // Handles ids 2 and 4: id 2 comes from operation and reports OPERATION, id 4 comes from
        // mboundView8 and reports WITHDRAW. Any other id takes no action.
        switch(sourceId) {
            case 2: {
                // rightClickListener != null
                rightClickListenerJavaLangObjectNull = (rightClickListener) != (null);
                if (rightClickListenerJavaLangObjectNull) {






                    rightClickListener.handleClick(callbackArg_0, dataBean, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.OPERATION);
                }
                break;
            }
            case 4: {
                // rightClickListener != null
                rightClickListenerJavaLangObjectNull = (rightClickListener) != (null);
                if (rightClickListenerJavaLangObjectNull) {






                    rightClickListener.handleClick(callbackArg_0, dataBean, com.evtanix.android.weituo.gznhg.GznhgMyOrder.BtnTYpe.WITHDRAW);
                }
                break;
            }
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rightClickListener
        flag 1 (0x2L): dataBean
        flag 2 (0x4L): null
    flag mapping end*/
}
