/*
 * Shared base for condition-order list and detail views, implementing the confirm-then-act flow
 * for delete, pause/resume and restart. An entry method calls showRequestDialog with an operation
 * type and keeps the returned dialog in mDialog. The dialog's positive button runs
 * handleClickPositive. For type 4 that opens the order setting page; for other types it passes the
 * function id for the type to the subclass's handleOkClick. Subclasses supply the analytics code
 * per type and the list type written into the parameters from getConditionParams. Error replies
 * come back through doWhenOptError, which uses mDialog to decide whether to show them.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import unnamed.ConditionOptCallback;
import unnamed.ConditionOrderUtil;
import unnamed.CbasTracker;
import unnamed.DialogConfirmListener;
import unnamed.NetworkUtils2;
import unnamed.Nullable2;
import unnamed.RuntimeParam;
import unnamed.WeituoAccount2;

/**
 * 多个条件单组件的通用父类，处理多个组件的通用操作。
 *
 * 如功能待操作返回、点击操作、requestdialog等
 */
public abstract class CommConditionOrderPage extends MRelativeLayout implements ConditionOptCallback {

    /**
     * The last confirmation dialog shown. doWhenOptError and onBackground act on it, and it is not
     * reset to null here, so it can refer to a dialog that is already dismissed.
     */
    public DialogPlus mDialog;

    public CommConditionOrderPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommConditionOrderPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 子类回调为正的处理
     * @param order condition order
     * @param funcId function id
     * @param cbasId cbas id
     */
    public abstract void handleOkClick(ConditionOrderData order, String funcId, String cbasId);

    /**
     * 获取对应操作类型的cbascode
     * @param type code type
     * @return cbas value
     */
    public abstract String getCbasObjectId(int type);

    /**
     * 获取列表类型
     * @return list type
     */
    public abstract int getListType();

    /**
     * 操作点击确定按钮的事件处理
     * @param order selected condition order
     * @param type  code type
     * @param cbasId cbas id
     */
    private void handleClickPositive(ConditionOrderData order, int type, String cbasId) {
        // Does nothing when offline or without an order. The caller still dismisses the dialog
        // afterwards.
        if (!NetworkUtils2.isConnected() || order == null) {
            return;
        }
        String funcId = ConditionOrderUtil.getFunctionIdForType(type);
        // Type 4, the restart dialog, sends no request. Confirming it opens the setting page with
        // the order instead.
        if (type == 4) {
            goConditionSettingPage(order);
        } else {
            handleOkClick(order, funcId, cbasId);
        }
    }

    @Override
    public void onBackground() {
        if (mDialog != null) {
            mDialog.dismissWithAnimation();
        }
    }

    /**
     * 各操作入口
     */
    public void handleDeleteEvent(ConditionOrderData order) {
        mDialog = showRequestDialog(order, 1);
    }

    /**
     * 可在条件单编辑界面启用
     * @param order
     */
    public void handleRestartEvent(ConditionOrderData order) {
        // Restart is refused with a toast when the condition type is unsupported or the order has
        // no number. The setting page is given that number.
        if (!ConditionOrderUtil.isSupportedConditionType(order.getConditiontype())
                || TextUtils.isEmpty(order.getConditionNo())) {
            ConditionOrderUtil.showCenterToast(getContext(), getResources().getString(R.string.condition_not_support));
            return;
        }
        // 启用操作单独需要跳转条件单编辑页面
        mDialog = showRequestDialog(order, 4);
    }

    /**
     * Unlike restart, update applies the same check but opens the setting page directly, with no
     * confirmation dialog.
     */
    public void handleUpdateEvent(ConditionOrderData order) {
        if (!ConditionOrderUtil.isSupportedConditionType(order.getConditiontype())
                || TextUtils.isEmpty(order.getConditionNo())) {
            ConditionOrderUtil.showCenterToast(getContext(), getResources().getString(R.string.condition_not_support));
            return;
        }
        goConditionSettingPage(order);
    }

    /**
     * A null or empty value leaves the current text but still applies the theme color. A missing
     * view is ignored.
     */
    public void setTextValue(int viewId, String value, int colorId) {
        TextView text = (TextView) findViewById(viewId);
        if (text != null) {
            if (!TextUtils.isEmpty(value)) {
                text.setText(value);
            }
            text.setTextColor(ThemeManager.getColor(getContext(), colorId));
        }
    }

    public void setTextThemeColor(int viewId, int colorId) {
        TextView text = (TextView) findViewById(viewId);
        if (text != null) {
            text.setTextColor(ThemeManager.getColor(getContext(), colorId));
        }
    }

    public void setBackgroundDrawable(int viewId, int resId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    /**
     * 去条件单设置页
     *
     * @param conditionOrder
     */
    public void goConditionSettingPage(ConditionOrderData conditionOrder) {

        // Navigates through the middleware, passing the order number under key 10002 and its
        // current status under 10003 as page parameters.
        EQAction gotoFrameAction = new EQGotoFrameAction(1, 3785);
        SparseArray<Object> data = new SparseArray<>();
        data.put(10002, conditionOrder.getConditionNo());
        data.put(10003, conditionOrder.getStatus());
        RuntimeParam runtimePageParam = new RuntimeParam(79, data);
        gotoFrameAction.setParam(runtimePageParam);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * 根据弹框分支确定子类cbas code
     * @param type
     * @return
     */
    public DialogPlus showRequestDialog(final ConditionOrderData order, final int type) {
        // The analytics code is resolved once, when the dialog opens. It is reused for the click
        // log below and for the positive-button handler, and it is null for the pages in this
        // package.
        final String cbasCode = getCbasObjectId(type);
        DialogConfirmListener listener = new DialogConfirmListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                // Any button other than the negative one counts as confirmation. The action runs
                // before the dialog is dismissed.
                if (view.getId() == R.id.btn_negative) {
                    dialog.dismissWithAnimation();
                } else {
                    handleClickPositive(order, type, cbasCode);
                    dialog.dismissWithAnimation();
                }
            }
        };
        DialogPlus dialog = ConditionOrderUtil.createConfirmDialog(getContext(), type, listener, null);
        dialog.show();
        // 统计点击按钮
        CbasTracker.logStockEventDefault(1, cbasCode, (EQBasicStockInfo) null);
        return dialog;
    }

    /**
     * 待操作请求失败处理
     * @param response
     */
    @Override
    public void doWhenOptError(ConditionResponse response) {
        // The toast appears only if a dialog was shown earlier; otherwise the error is dropped.
        if (mDialog != null) {
            mDialog.dismissWithAnimation();
            ConditionOrderUtil.showCenterToast(getContext(), response.getErrorMessage());
        }
    }

    /**
     * Builds request parameters for funcId, with a JSON string set as extend2. The JSON holds the
     * version, user id, stock code and market code, plus the stock and fund accounts of account 0;
     * both accounts are left out when there is no account. The subclass list type is set as the
     * flag. When the utility returns null, that null is returned and the JSON is discarded.
     */
    @Nullable2
    public ConditionParams getConditionParams(ConditionOrderData order, String funcId) throws JSONException {
        ConditionParams conditionParams = ConditionOrderUtil.createConditionParams(funcId, order.getConditionNo());
        final String version = "G037.08.55.1.32";
        JSONObject data = new JSONObject();
        data.put("version", version);
        data.put("userid", MiddlewareProxy.getUserId());
        WeituoAccount2 account = AccountManager.getAccount(0);
        if (account != null) {
            data.put("stockaccount", account.getAccount());
            data.put("fundaccount", account.getZJZH());
        }
        data.put("stockcode", order.getStockcode());
        data.put("marketcode", order.getMarketcode());
        if (conditionParams != null) {
            conditionParams.setExtend2(data.toString());
            conditionParams.setFlag(getListType());
        }
        return conditionParams;
    }
}
