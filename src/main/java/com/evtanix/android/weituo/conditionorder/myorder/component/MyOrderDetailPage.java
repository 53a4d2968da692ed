/*
 * Shows one condition order in detail. It receives the order and an optional list-refresh listener
 * through parseRuntimeParam and fills its labels from the order each time it comes to the
 * foreground. handleOkClick sends a request built from the order through ConditionOrderOptClient,
 * and doWhenOptGetResult handles the reply. When the reply's function id is 700002, the order is
 * deleted from the shared data manager, the list is asked to refresh and a back action is
 * dispatched. Header colours and the broker account row are set once, after the layout inflates.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.client.ConditionOrderOptClient;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import org.json.JSONException;

import unnamed.AppLogger;
import unnamed.ConditionOrderUtil;
import unnamed.DateUtil;
import unnamed.RefreshListener2;
import unnamed.RequestCallbackUtils;
import unnamed.RuntimeParam;
import unnamed.StockAccountEntity;
import unnamed.TradeAccountHelper;

public abstract class MyOrderDetailPage extends CommConditionOrderPage {
    /**
     * Set only by parseRuntimeParam. It stays null until a parameter carrying a ConditionOrderData
     * arrives, and until then bindDataIntoView draws nothing.
     */
    public ConditionOrderData mOrder;
    /**
     * Comes from the parameter's "tjdRefreshSignal" extra and may be null, which notifyListRefresh
     * allows for.
     */
    public RefreshListener2 mNotifyTJDRefreshListener;

    public void notifyListRefresh() {
        if (mNotifyTJDRefreshListener != null) {
            mNotifyTJDRefreshListener.notifyRefresh();
        }
    }

    public MyOrderDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOrderDetailPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        // A null parameter, or one whose value is not a ConditionOrderData, is ignored, and the
        // earlier order and listener stay in place.
        if (runtimeParam == null
                || !(runtimeParam.getValue() instanceof ConditionOrderData)) {
            return;
        }

        mOrder = (ConditionOrderData) runtimeParam.getValue();
        // A null extra passes through the cast, but an extra of any other type throws
        // ClassCastException.
        mNotifyTJDRefreshListener = (RefreshListener2) runtimeParam.getExtraValue("tjdRefreshSignal");

    }

    @Override
    public void onForeground() {
        // Rebinds on every foreground, so the labels follow the latest order that was passed in.
        super.onForeground();
        bindDataIntoView(mOrder);
    }

    public void bindDataIntoView(ConditionOrderData order) {
        if (order == null) {
            return;
        }

        ExtendsBean extendsBean = order.getExtend();

        // Name and code labels are written only when the extend bean exists; otherwise those four
        // views keep their earlier text.
        if (extendsBean != null) {
            setTextValue(R.id.condition_target, extendsBean.getStockname(), R.color.gray_323232);
            setTextValue(R.id.condition_stockcode, order.getStockcode(), R.color.gray_323232);

            setTextValue(R.id.condition_weituo_stockname, extendsBean.getStockname(), R.color.gray_323232);
            setTextValue(R.id.condition_weituo_stockcode, order.getStockcode(), R.color.gray_323232);
        }
        setTextValue(R.id.condition_floatprice, ConditionOrderUtil.formatSignedValue(order.getFloatprice()), R.color.gray_323232);
        // Condition type 100101 with status "3" adds a fixed suffix to the condition info. Every
        // other case shows the info unchanged.
        if (mOrder.getConditiontype().longValue() == 100101L) {
            if ("3".equals(order.getStatus())) {
                setTextValue(R.id.condition_trigger_tv, order.getConditioninfo() + "\u89e6\u53d1", R.color.gray_323232);
            } else {
                setTextValue(R.id.condition_trigger_tv, order.getConditioninfo(), R.color.gray_323232);
            }
        } else {
            setTextValue(R.id.condition_trigger_tv, order.getConditioninfo(), R.color.gray_323232);
        }
        // The state's text and colour both come from the status, and the direction's text and
        // colour both come from the entrust type.
        setTextValue(R.id.condition_state, ConditionOrderUtil.getStateLabel(getContext(), order.getStatus()), ConditionOrderUtil.getStateColorRes(order.getStatus()));
        setTextValue(R.id.condition_direction, ConditionOrderUtil.getDirectionText(getContext(), order.getEntrusttype().longValue()), ConditionOrderUtil.getColorForDirection(order.getEntrusttype().longValue()));
        // Date and time are turned into strings before formatting and joined by two spaces.
        setTextValue(R.id.condition_create_time, (DateUtil.formatDate(String.valueOf(order.getCreatedate()), "yyyy-MM-dd")
               + "  " + DateUtil.formatTime(String.valueOf(order.getCreatetime()))), R.color.gray_323232);

        final String deadlineText = ConditionOrderUtil.getDeadlineText(getContext(), order);
        // Entrust type 16 shows the exec price with a fixed unit suffix; any other type shows the
        // name of its price type.
        final String entrustNumText = 16L == order.getEntrusttype().longValue() ?
                order.getExecprice() + "\u5143" :
                ConditionOrderUtil.getPriceTypeName(order.getExecpricetype());

        setTextValue(R.id.condition_deadline, deadlineText, R.color.gray_323232);
        setTextValue(R.id.condition_weituo_number, entrustNumText, R.color.gray_323232);

        setTextValue(R.id.condition_weituo_price, ConditionOrderUtil.getExecAmountText(getContext(), order), R.color.gray_323232);
        // Entrust mode "2" shows the label with themed text and background. Any other mode, null
        // included, hides it.
        if ("2".equals(order.getEntrustMode())) {
            findViewById(R.id.condition_label).setVisibility(VISIBLE);
            setTextThemeColor(R.id.condition_label, R.color.white_FFFFFE);
            setBackgroundDrawable(R.id.condition_label, ThemeManager.getDrawableRes(getContext(), R.drawable.bg_condition_auto_label));
        } else {
            findViewById(R.id.condition_label).setVisibility(GONE);
        }

    }

    @Override
    public void handleOkClick(ConditionOrderData orderData, String data, String direction) {
        // If building the parameters throws JSONException, the error is logged and no request is
        // sent.
        try {
            ConditionParams params = getConditionParams(orderData, data);
            ConditionOrderUtil.sendConditionRequest(RequestCallbackUtils.wrap(new ConditionOrderOptClient(this)), params);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    @Override
    public void doWhenOptGetResult(ConditionResponse conditionOrderInfoResponse, ConditionOrderData orderData) {
        // The dialog is dismissed whatever the reply. Only function id 700002 with a non-null
        // mOrder leads to deletion, refresh and the back action.
        if (mDialog != null) {
            mDialog.dismissWithAnimation();
        }
        String funcId = conditionOrderInfoResponse.getFuncid();
        if ("700002".equals(funcId)) {
            if (mOrder != null) {
                // Deletion uses mOrder's condition number and this page's list type, and it
                // happens before the refresh so the reloaded list no longer holds the order.
                ConditionOrderDataManager.getInstance().deleteConditionOrder(mOrder.getConditionNo(), getListType());
                notifyListRefresh();
                EQBackAction backAction = new EQBackAction(1);
                MiddlewareProxy.executorAction(backAction);
            }
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Theme colours are applied once, after inflation, not on each foreground.
        initTheme();
    }

    public void initTheme() {
        findViewById(R.id.conditionorder_header).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        findViewById(R.id.divide_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
        findViewById(R.id.divide_line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
        findViewById(R.id.divide_line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.divide_bg));
        setTextThemeColor(R.id.title_condition_target, R.color.weituo_textyunying_subtitle);
        setTextThemeColor(R.id.title_condition_trigger, R.color.weituo_textyunying_subtitle);
        setTextThemeColor(R.id.title_condition_state, R.color.weituo_textyunying_subtitle);
        setTextThemeColor(R.id.title_condition_weituo, R.color.weituo_textyunying_subtitle);
        setTextThemeColor(R.id.title_condition_create_time, R.color.weituo_textyunying_subtitle);
        setTextThemeColor(R.id.title_condition_period_of_validity, R.color.weituo_textyunying_subtitle);

        // Broker name, logo and account number are filled only when an account of type 0 exists;
        // otherwise those views keep their layout defaults.
        StockAccountEntity account = TradeAccountHelper.getAccountByType(0);
        if (account != null) {
            setTextValue(R.id.qs_name, getResources().getString(com.evtanix.R.string.app_name), R.color.gray_323232);
            ImageView qsIconView = (ImageView) findViewById(R.id.qs_logo);
            // The logo resource is chosen from the account's qs id and passed through the theme's
            // bitmap transform.
            qsIconView.setImageBitmap(ThemeManager.getTransformedBitmap(getContext(),
                    HexinUtils.getQSLogoResourceId(getContext(), account.getQsId())));
            setTextValue(R.id.qs_number, account.getAccount(), R.color.weituo_textyunying_subtitle);
        }
    }

}
