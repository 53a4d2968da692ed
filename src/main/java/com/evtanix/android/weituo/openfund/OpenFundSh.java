/*
 * A scrollable page for redeeming an open-ended fund holding. A FundHoldingInfo runtime param
 * fills the bound data model with fund code, charge mode and gdzh, then requestFundInfo queries
 * the fund. Replies reach receive, which posts each to the UI thread: control structs feed the
 * model or raise a confirm dialog, and text structs raise message dialogs whose OK button sends a
 * follow-up request chosen by message id. The confirm button sends the entered share amount and
 * checkbox state. onPageFinishInflate must run first, because parseRuntimeParam, onForeground and
 * the dialogs all use the model and keyboard it creates.
 */
package com.evtanix.android.weituo.openfund;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.databinding.model.KeyValueDataModel;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundShDataModel;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUIScrollView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundShBinding;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.FundHoldingInfo;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 场外基金：赎回
 */

public class OpenFundSh extends HXUIScrollView implements Component, View.OnClickListener, DataReceiver {

    /**
     * Reply ids whose dialog OK button only dismisses; together with id 0 they skip the page
     * re-request that other ids trigger in showDialog.
     */
    public static final int QUERY_ACCOUNT_ERROR = 3050;
    public static final int QUERY_ACCOUNT_FAIN = 3073;
    public static final int FUND_KH_WKH = 3100;

    /**
     * 组件ID
     */
    public class OpenFundIds {
        /**
         * The numbers 2106, 2606 and 2632 match the FundHoldingInfo fields value2106, value2606
         * and value2632 that parseRuntimeParam reads.
         */
        public static final int DETAIL_PAGE_ID = 2106;
        // 查询页面
        public static final int QUERY_PAGE_ID = 2607;
        public static final int ORDER_PAGE_ID = 2606;
        public static final int ORDER_FRAME_ID = 2632;

        public String fundCode;
        public String fundName;
        public String chargeMode;
        public String accountNo;
    }

    /**
     * Every request from this page targets SHUHUI_FRAME_ID. SHUHUI_CONFIRM_ID is only sent from
     * the OK button of a dialog with id 1000.
     */
    public static final int SHUHUI_PAGE_ID = 2027;
    public static final int SHUHUI_FRAME_ID = 2634;
    public static final int SHUHUI_CONFIRM_ID = 20457;
    /**
     * Null until initDataModelAndView runs; the layout binding observes it, so fields set here
     * reach the views.
     */
    public OpenFundShDataModel mOpenFundShDataModel;
    public DatabindingAdapter<KeyValueDataModel> fundDetailInfoListAdapter;

    public PageWeituoOpenfundShBinding openfundShBinding;
    // 键盘
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public OpenFundSh(Context context) {
        super(context);
    }

    public OpenFundSh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clearData() {
        mOpenFundShDataModel.clearData();
        getBinding().shsyBtn.setChecked(false);
        getBinding().fundShfeValue.setText("");
    }

    /**
     * Every view access goes through this method, so the layout is bound to this view only once,
     * on first use.
     */
    private PageWeituoOpenfundShBinding getBinding() {
        if (openfundShBinding == null) {
            openfundShBinding = DataBindingUtil.bind(this);
            openfundShBinding.setVariable(53, null);

        }
        return openfundShBinding;
    }

    /**
     * Created once. Each KeyValueDataModel row is inflated with item_left_right_layout.
     */
    private DatabindingAdapter<KeyValueDataModel> getFundDetailInfoListAdapter() {
        if (fundDetailInfoListAdapter == null) {
            fundDetailInfoListAdapter =
                    new DatabindingAdapter<KeyValueDataModel>(R.layout.item_left_right_layout, 76, null);

        }
        return fundDetailInfoListAdapter;
    }

    /**
     * The id ties a request to this view so replies come back to receive. When the registry queue
     * is full it returns -1, and the request is still sent with that id.
     */
    private int getInstanceId() {
        int instanceId;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            instanceId = -1;
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyBoard() {
        // Needs initSoftKeyBoard to have run; otherwise mSoftKeyboard is null.
        mSoftKeyboard.hideKeyboard();
    }


    /**
     * Builds a keyboard used only for the share field. The listener scrolls the page so the
     * confirm button stays visible while the keyboard is open, and undoes that scroll when the
     * keyboard closes.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(getBinding().fundShfeValue, 2);
        mSoftKeyboard.registerEditState(editState);
        SoftKeyboard.KeyboardVisibilityListener listener = new SoftKeyboard.KeyboardVisibilityListener() {

            // Kept between show and dismiss, so dismiss reverses exactly the scroll and bottom
            // change that show applied.
            public int scrollY = 0;
            public int tempBottom = 0;

            @Override
            public void onKeyBoardShow(int keyboardShowHeight, View currentEditText) {
                if (isChangeLayout(currentEditText)) {
                    scrollY = mSoftKeyboard.getKeyboardOffset(getBinding().btnConfirm, currentEditText);
                    // A negative offset means the confirm button is already clear of the keyboard.
                    // Clamping it to 0 avoids scrolling the page the other way.
                    scrollY = (scrollY < 0) ? 0 : scrollY;
                    // The returned value is stored and passed back with false on dismiss,
                    // restoring the child's bottom.
                    tempBottom = ResponseParser.adjustBottom(getChildAt(0), scrollY, true);
                    scrollBy(getLeft(), scrollY);


                }
            }

            @Override
            public void onKeyBoardDismiss(int currentEditText, View scrollView) {
                // Reverses the scroll only when the share field was the one being edited, matching
                // the check made on show.
                if (isChangeLayout(scrollView)) {
                    scrollBy(getLeft(), -scrollY);
                    ResponseParser.adjustBottom(getChildAt(0), tempBottom, false);
                }
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(listener);
    }

    private boolean isChangeLayout(View view) {
        return view == getBinding().fundShfeValue;
    }

    /**
     * Sets a single decimal filter with setDigits(6) on the share field. setFilters replaces any
     * filters the field already had.
     */
    private void limitEditTextInputData() {
        DecimalInputFilter filters = new DecimalInputFilter();
        filters.setDigits(6);
        getBinding().fundShfeValue.setFilters(new InputFilter[]{filters});
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public int OnNotifyProcess(String activeType) {
        return 0;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Rebuilds the keyboard if it is no longer attached to an edit view, then registers it with
     * the current page. Re-queries the fund when a code is already known, so returning to the page
     * refreshes its data.
     */
    @Override
    public void onForeground() {
        if (mSoftKeyboard.getCurrentEditView() == null) {
            initSoftKeyBoard();
        }
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        if (mOpenFundShDataModel != null && !TextUtils.isEmpty(mOpenFundShDataModel.getFundCode())) {
            requestFundInfo();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        initDataModelAndView();
    }

    @Override
    public void onRemove() {

    }

    /**
     * Only a FundHoldingInfo value (the holding row picked in OpenFundHoldings) selects a fund. It
     * replaces all earlier model state before fund info is requested again.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        if (param != null && param.getValue() instanceof FundHoldingInfo) {
            mOpenFundShDataModel.clearData();
            FundHoldingInfo kfsjjShData = (FundHoldingInfo) param.getValue();
            // These three values are what requestFundInfo and sendShuhuiRequest later read back
            // from the model.
            mOpenFundShDataModel.setFundCode(kfsjjShData.value2606);
            mOpenFundShDataModel.setChargeMode(kfsjjShData.value2632);
            mOpenFundShDataModel.setGdzh(kfsjjShData.value2106);
            requestFundInfo();
        }
    }


    @Override
    public void receive(final StuffBaseStruct stuff) {
        // Both handlers touch views and show dialogs, so they run through post on the UI thread.
        // Other struct types are ignored.
        if (stuff instanceof StuffTextStruct) {
            post(new Runnable() {
                @Override
                public void run() {
                    handlerTextData((StuffTextStruct) stuff);
                }
            });
        } else if (stuff instanceof StuffCtrlStruct) {
            post(new Runnable() {
                @Override
                public void run() {
                    handlerCtrlData((StuffCtrlStruct) stuff);
                }
            });
        }
    }


    public void handlerCtrlData(StuffCtrlStruct stuff) {
        // A non-empty value under 36713 becomes a two-button dialog with id 1000, whose OK button
        // sends the confirm request. Otherwise the model consumes the struct. This already runs
        // inside a post, so the dialog is queued one more step.
        final String infoContent = stuff.getCtrlContent(36713);
        if (TextUtils.isEmpty(infoContent)) {
            mOpenFundShDataModel.notifyDataArravied(stuff);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showDialog(null, infoContent, 1000, false, null, null);
                }
            });
        }
    }

    /**
     * Id 3016 always gets a two-button dialog whose OK button requests page 2028. Any other id
     * gets a single-button dialog, and only when it has text. Id 3004 also clears the form after
     * its dialog is built.
     */
    public void handlerTextData(StuffTextStruct stuff) {
        final String msg = stuff.getContent();
        String caption = stuff.getCaption();
        int id = stuff.getId();
        if (3016 == id) {
            showDialog(caption, msg, id, false, null, null);
        } else {
            if (!TextUtils.isEmpty(msg)) {
                showDialog(caption, msg, id, true, null, null);
            }
        }

        if (3004 == stuff.getId()) {
            clearData();
        }
    }


    /**
     * The model is built from four resource arrays. The detail list shows the model's detail rows.
     * The input filter and keyboard are set up last, because both reach the share field through
     * the binding.
     */
    public void initDataModelAndView() {
        mOpenFundShDataModel = new OpenFundShDataModel(
                getResources().getStringArray(R.array.kfsjj_sh_ctrl_data_item_name),
                getResources().getIntArray(R.array.kfsjj_sh_ctrl_data_item_dataid),
                getResources().getIntArray(R.array.kfsjj_sh_ctrl_data_moved_dataid),
                getResources().getIntArray(R.array.kfsjj_sh_ctrl_data_clear_dataid)
        );
        getBinding().setOpenFundShData(mOpenFundShDataModel);
        getFundDetailInfoListAdapter().setData(
                mOpenFundShDataModel.getOpenFundDetailInfo().getFundDetailInfoModeList())
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(getBinding().viewList);
        // Nested scrolling is off so the list moves with the outer scroll view instead of
        // scrolling on its own.
        getBinding().viewList.setHasFixedSize(true);
        getBinding().viewList.setNestedScrollingEnabled(false);
        getBinding().btnConfirm.setOnClickListener(this);
        getBinding().fundNameValue.setOnClickListener(this);
        limitEditTextInputData();
        initSoftKeyBoard();
    }

    @Override
    public void onClick(View v) {
        if (HexinUtils.isDoubleClick()) return; // 单击过快，返回
        // 隐藏软键盘
        hideSoftKeyBoard();
        // A tap on the fund name opens frame 2637, passing a RuntimeParam labelled "可赎回基金".
        if (v == getBinding().fundNameValue) {
            EQAction gotoKhzlAction = new EQGotoFrameAction(1,2637);
            gotoKhzlAction.setParam(new RuntimeParam(0, "可赎回基金"));
            MiddlewareProxy.executorAction(gotoKhzlAction);
        } else if (v == getBinding().btnConfirm) {
            sendShuhuiRequest();
        }
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }


    @Override
    public void request() {
    }

    /**
     * Sends a Reqtype query with the model's fund code and charge mode. The reply arrives through
     * receive as control data.
     */
    private void requestFundInfo() {
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
        requestParams.put(36676, mOpenFundShDataModel.getFundCode());
        requestParams.put(36684, mOpenFundShDataModel.getChargeMode());
        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(),
                requestParams.parseString());
    }

    /**
     * The share text is sent exactly as typed; only the input filter limits it. The checkbox
     * becomes "1" or "0", and the fund name and gdzh come from the model.
     */
    private void sendShuhuiRequest() {
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, 2026);
        requestParams.put(36676, mOpenFundShDataModel.getFundCode());
        requestParams.put(36677, getBinding().fundShfeValue.getText().toString());
        requestParams.put(36687, getBinding().shsyBtn.isChecked() ? "1" : "0");
        requestParams.put(36686, mOpenFundShDataModel.getFundName());
        requestParams.put(36688, mOpenFundShDataModel.getGdzh());
        MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(),
                requestParams.parseString());
    }

    /**
     * 显示对话窗口
     *
     * @param messageContent 对话窗的文字内容
     */
    private void showDialog(String title, String messageContent, final int id, boolean showOnBtn, String cancelBtnName, String okBtnName) {
        // Empty content shows nothing, so callers may pass blank messages safely.
        if (!TextUtils.isEmpty(messageContent)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }
            if (TextUtils.isEmpty(okBtnName)) {
                okBtnName = getResources().getString(R.string.button_ok);
            }
            final HexinDialog dialog;
            // showOnBtn true gives a single OK prompt; false gives a message dialog that also has
            // a cancel button.
            if (showOnBtn) {
                dialog = DialogFactory.createPromptDialog(getContext(),
                        title, messageContent, okBtnName);
            } else {
                if (TextUtils.isEmpty(cancelBtnName)) {
                    cancelBtnName = getResources().getString(R.string.button_cancel);
                }
                dialog = DialogFactory.createMessageDialog(getContext(),
                        title, (CharSequence) messageContent, cancelBtnName, okBtnName);
            }
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The OK action depends on id. For example, 1000 sends the confirm
                            // request, 3016 requests page 2028, and 3004 re-requests
                            // SHUHUI_PAGE_ID with empty params. The three account codes and 0 only
                            // dismiss.
                            if (id == 1000) {
                                MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_CONFIRM_ID, getInstanceId(), "");
                            } else if (3016 == id) {
                                MiddlewareProxy.request(SHUHUI_FRAME_ID, 2028, getInstanceId(), "");
                            } else {
                                if (id != QUERY_ACCOUNT_ERROR && id != QUERY_ACCOUNT_FAIN && id != FUND_KH_WKH && id != 0) {
                                    MiddlewareProxy.request(SHUHUI_FRAME_ID, SHUHUI_PAGE_ID, getInstanceId(), "");
                                }
                            }
                            dialog.dismiss();
                        }
                    });
            if (!showOnBtn) {
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
            }
            dialog.show();
        }
    }
}
