/*
 * Runs an open-ended fund subscription page inside a scroll view. Typing a six-character fund code
 * fetches that fund's details. The user then enters an amount and picks a charge mode, and the
 * confirm button either starts a risk-level check or sends the buy request. Every request goes
 * through MiddlewareProxy under frame 2632 and is tagged with this view's registry instance id, so
 * replies come back to receive. receive dispatches on the reply type: it updates the shared
 * OpenFundRgDataModel or opens dialogs whose buttons send follow-up confirmation requests.
 * onPageFinishInflate must run first, because it creates the model, binding listeners and soft
 * keyboard that the other methods use.
 */
package com.evtanix.android.weituo.openfund;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.component.adapter.DatabindingAdapter;
import com.evtanix.android.component.databinding.model.KeyValueDataModel;
import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.ListHolder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.base.BaseWebView;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.RiskLevelNetWork;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundRgDataModel;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUIScrollView;
import com.evtanix.lib.security.Base64Weituo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundRgBinding;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;

import unnamed.CharsetUtil;
import unnamed.DataReceiver;
import unnamed.FundConfigChecker;
import unnamed.InstanceRegistry;
import unnamed.ItemClickListener2;
import unnamed.OnPageInflateListener;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class OpenFundRg extends HXUIScrollView implements Component, DataReceiver, View.OnClickListener, ComponentContainer, OnPageInflateListener {
    /**
     * Request id passed with Reqctrl for the available-balance query in requestAvailableBalance.
     */
    public static final int KPROTOCALID_FUND = 2028;
    /**
     * Control id in a reply; non-empty content there means the server asks for a second
     * confirmation, which receive shows instead of updating the page.
     */
    public static final int CONFIRM_DIALOG_AGAIN = 36713;

    /**
     * Frame id shared by every request this page sends.
     */
    public static final int RENGOU_FRAME_ID = 2632;
    /**
     * Page id for balance, fund info and buy requests; RENGOU_CONFIRM_ID is used for the follow-up
     * confirmation requests.
     */
    public static final int RENGOU_PAGE_ID = 2021;
    public static final int RENGOU_CONFIRM_ID = 2022;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Set by onBackground and cleared by a type-0 runtime param; onForeground reads it to decide
     * whether to refetch fund info and save the current inputs first.
     */
    public boolean isFromBackground = false;
    public OpenFundRgDataModel mRgDataModel; //认购页面数据实体
    /**
     * Charge mode and amount saved in onForeground just before requestFundInfo;
     * handleLastestFundInfo puts them back once the new fund details have been applied.
     */
    public String lastSffs;
    public String lastRgAmount;

    public RiskLevelNetWork mLevelNetWork;
    public HXUIController mhxuiController;
    public DatabindingAdapter<KeyValueDataModel> fundDetailInfoListAdapter;
    public PageWeituoOpenfundRgBinding openfundRgBinding;

    public OpenFundRg(Context context) {
        super(context);
    }

    public OpenFundRg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundRg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the code and amount from the model but the charge mode from the displayed text, which
     * showChargeModeDialog sets; the reply reaches receive as a confirm prompt or a text message.
     */
    private void buyFundRequest() {
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 2026);
        params.put(36676, mRgDataModel.getFundCode()); // 基金代码
        params.put(36677, mRgDataModel.getRgAmount()); // 认购金额
        params.put(36684, getBinding().fundSffsValue.getText().toString()); // 收费方式
        params.put(2200, 1);
        // getInstanceId registers this view on every call so the reply is routed back to receive.
        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), params.parseString());
    }

    /**
     * 清空用户输入数据
     */
    private void clearData() {
        // For msgid 3117, the cancel button calls clearData and then dismisses, and the dismiss
        // listener calls it again, so two calls arrive back to back; the isDoubleClick check runs
        // before each one.
        if (!HexinUtils.isDoubleClick()) {
            mRgDataModel.clearData(true); //清空页面相关数据
            // Clearing resets the shown balance as well, so it is fetched again.
            requestAvailableBalance(); //请求可用资金
        }
    }

    /**
     * Binds lazily on first use; every later access returns the same binding object.
     */
    private PageWeituoOpenfundRgBinding getBinding() {
        if (openfundRgBinding == null) {
            openfundRgBinding = DataBindingUtil.bind(this);
            openfundRgBinding.setVariable(7, null);
        }
        return openfundRgBinding;
    }

    private DatabindingAdapter<KeyValueDataModel> getFundDetailInfoListAdapter() {
        if (fundDetailInfoListAdapter == null) {
            // Created once; initDataModelAndView feeds it the model's fund detail list and
            // attaches it to viewList.
            fundDetailInfoListAdapter = new DatabindingAdapter<>(R.layout.item_left_right_layout, 76, null);
        }
        return fundDetailInfoListAdapter;
    }

    /**
     * Returns -1 when the registry queue is full; callers still send their request with that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Opens frame 3008; reached only from the OK button of a msgid 3117 dialog, whose confirm text
     * receive sets to 去开户.
     */
    private void gotoKHPage() {
        EQAction action = new EQGotoFrameAction(0
                , 3008);
        action.setParam(new EQGotoParam(5, 3008));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * deal confirm information
     */
    private void handleConfirmInteract(String text, String flag) {
        // With the html flag, the text is Base64-decoded as gb2312 only when the transfer-code tip
        // is enabled, and the HTML part is shown in a web dialog. If the charset is unsupported,
        // text keeps its undecoded value.
        if ("html".equals(flag)) {
            if (FundConfigChecker.isTransferCodeTipEnabled(getContext())) {
                byte[] temp_text = Base64Weituo.decode(text, 0);
                try {
                    text = new String(temp_text, "gb2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            String htmlStr = CharsetUtil.extractHtml(text);
            showWebViewDialog(htmlStr);
        } else {
            // "||" acts as a line separator in plain prompts, e.g. "A||B" becomes "A" and "B" on
            // two lines.
            if (text.contains("||")) {
                text = text.replaceAll("\\|\\|", "\n");
            }
            // msgid 1000 makes the OK button send the subscription confirmation request.
            showDialog(null, text, 1000, false, "否", "是");
        }
    }

    /**
     * 恢复切回前台前的收费方式和认购金额
     */
    private void handleLastestFundInfo() {
        // Each value is restored only when saved, then set to "" so a later fund info reply does
        // not apply it a second time.
        if (!TextUtils.isEmpty(lastSffs)) {
            getBinding().fundSffsValue.setText(lastSffs);
            lastSffs = "";
        }
        if (!TextUtils.isEmpty(lastRgAmount)) {
            mRgDataModel.setRgAmount(lastRgAmount);
            lastRgAmount = "";
        }
    }

    private void hideSoftKeyBoard() {
        mSoftKeyboard.hideKeyboard();
    }

    private void initSoftKeyBoard() {
        // Builds a new keyboard each time; onForeground calls this again when the keyboard has no
        // current edit view.
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // 关联 edittext
        HexinCommonSoftKeyboard.EditState tmp = new HexinCommonSoftKeyboard.EditState(
                getBinding().fundCodeValue, 0);
        // The code and amount fields are registered with different keyboard types, 0 and 2.
        mSoftKeyboard.registerEditState(tmp); //关联基金代码
        tmp = new HexinCommonSoftKeyboard.EditState(getBinding().fundRgjeValue,
                2);
        mSoftKeyboard.registerEditState(tmp); //关联认购金额
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int actionId, View view) {
                handleOnImeActionEvent(actionId, view);
            }
        };
        // IME actions are forwarded to handleOnImeActionEvent, which moves focus from the code
        // field to the amount field.
        mSoftKeyboard.setHexinListener(listener);

        // 键盘弹出时滚动页面，避免遮挡认购金额输入框
        SoftKeyboard.KeyboardVisibilityListener keyBoardStateListener = new SoftKeyboard.KeyboardVisibilityListener() {
            // Remember what onKeyBoardShow changed so onKeyBoardDismiss can undo exactly that
            // scroll and bottom padding.
            private int scrollY = 0;
            private int tempBottom = 0;

            @Override
            public void onKeyBoardDismiss(int keyBoardType, View view) {
                // Only the amount field moves the layout; the keyboard for the code field leaves
                // the page where it is.
                if (isChangeLayout(view)) {
                    scrollBy(getLeft(), -scrollY);
                    ResponseParser.adjustBottomSpace(getChildAt(0), tempBottom, false);
                }
            }

            @Override
            public void onKeyBoardShow(int keyBoardType, View view) {
                if (isChangeLayout(view)) {
                    // Offset needed to keep the confirm button visible above the keyboard; a
                    // negative value such as -30 is clamped to 0, giving no scroll.
                    int offset = mSoftKeyboard.getKeyboardOffset(getBinding().btnConfirm, view);
                    offset = offset >= 0 ? offset : 0;
                    scrollY = offset;
                    // Adds bottom space to the first child before scrolling so the scroll view has
                    // room to move; the returned value is kept for dismiss.
                    tempBottom = ResponseParser.adjustBottomSpace(getChildAt(0), offset, true);
                    scrollBy(getLeft(), offset);
                }
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(keyBoardStateListener);
    }

    private boolean isChangeLayout(View view) {
        return view == getBinding().fundRgjeValue;
    }

    private void limitEditTextInputData() {
        // The decimal filter goes on the amount field only; the code field gets no filter here.
        getBinding().fundRgjeValue.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(6)});
    }

    /**
     * 请求可用资金
     */
    private void requestAvailableBalance() {
        // No fields beyond the request id; receive treats a control reply with blank 36686 content
        // as the available-balance answer.
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, KPROTOCALID_FUND);
        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), params.parseString());
    }

    /**
     * 请求基金信息
     */
    private void requestFundInfo() {
        // Sends the code currently in the field; called when the field reaches six characters and
        // on returning from the background.
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
        params.put(36676, getBinding().fundCodeValue.getText().toString());
        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_PAGE_ID, getInstanceId(), params.parseString());
    }

    /**
     * 收费方式list展示
     */
    private void showChargeModeDialog() {
        // Bottom sheet listing the model's charge modes; picking one writes it into fundSffsValue,
        // which buyFundRequest later sends.
        DialogPlus.newBuilder(getContext())
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, mRgDataModel.getChargeMode()) {
                    @NonNull
                    @Override
                    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        // Recycled rows are reused, and the theme colours are set again on every
                        // bind.
                        if (convertView == null) {
                            convertView = LayoutInflater
                                    .from(getContext())
                                    .inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView textView = (TextView) convertView.findViewById(R.id.textview);
                        textView.setText(getItem(position));
                        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                })
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        getBinding().fundSffsValue.setText((String) item);
                        dialog.dismissWithAnimation();
                    }
                })
                .create()
                .show();
    }

    /**
     * 创建普通dialog
     */
    private void showDialog(String title, String msg, final int msgid, boolean isOnly, String canleButtonTxt, String confirmButtonTxt) {
        // Nothing is shown when msg is empty. Otherwise the title falls back to revise_notice, the
        // confirm label to button_ok and, in two-button mode only, the cancel label to
        // button_cancel; isOnly selects a single-button prompt.
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            }
            if (TextUtils.isEmpty(confirmButtonTxt)) {
                confirmButtonTxt = getResources().getString(R.string.button_ok);
            }
            final HexinDialog hexinDialog;
            if (isOnly) {
                hexinDialog = DialogFactory.createPromptDialog(getContext(), title, msg, confirmButtonTxt);
            } else {
                if (TextUtils.isEmpty(canleButtonTxt)) {
                    canleButtonTxt = getResources().getString(R.string.button_cancel);
                }
                hexinDialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, canleButtonTxt, confirmButtonTxt);
            }
            hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The OK action depends on msgid: 3117 opens the account page, 3016 sends a
                    // confirmation with no params, 1000 sends a confirmation with Reqtype 262144,
                    // and any other id only dismisses.
                    if (msgid == 3117) {
                        gotoKHPage();
                    } else if (msgid == 3016) {
                        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), null);
                    } else if (msgid == 1000) { //认购确认message
                        RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
                        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), params.parseString());
                    }
                    hexinDialog.dismiss();
                }
            });
            if (!isOnly) { //双按钮
                hexinDialog.findViewById(R.id.cancel_btn)
                        .setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For 3117, both cancelling and any other dismissal clear the
                                // inputs, so the old order is never left on screen.
                                if (msgid == 3117) {
                                    clearData();
                                }
                                hexinDialog.dismiss();
                            }
                        });
            }
            hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (msgid == 3117) {
                        clearData();
                    }
                }
            });
            hexinDialog.show();
        }
    }

    /**
     * Confirm dialog that renders server HTML. JavaScript is enabled so onLoadJs can call
     * fnShowMsgBox with the model's toast value, and OK sends the same confirmation request as the
     * msgid 1000 dialog.
     */
    private void showWebViewDialog(String text) {
        final Dialog dialog = DialogFactory.createWebConfirmDialog(getContext(), getResources()
                        .getString(com.evtanix.qrcodelib.R.string.revise_notice), text
                , getContext().getString(R.string.kfsjj_text_cancel)
                , getContext().getString(R.string.kfsjj_text_confirm));
        BaseWebView view = (BaseWebView) dialog.findViewById(R.id.view_browser);
        WebSettings setting = view.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportZoom(true);
        setting.setBuiltInZoomControls(true);
        setting.setTextSize(WebSettings.TextSize.LARGER);
        view.setOnWebViewLoadPageFinishedListner(new BaseWebView.OnWebViewLoadPageFinishedListener() {
            @Override
            public void onPageFinished() {

            }

            @Override
            public String onLoadJs(BaseWebView webView) {
                // The model value is concatenated directly into the script call, so it must
                // already be a valid JavaScript argument.
                webView.loadUrl("javascript:fnShowMsgBox(" + mRgDataModel.getFxToastToJs() + ");");
                return null;
            }
        });

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
                MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), params.parseString());
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //implement component funciton
    @Override
    public void lock() {
    }

    //implement component funciton
    @Override
    public void unlock() {
    }

    //implement component funciton
    @Override
    public void request() {

    }

    //implement component containor funciton
    @Override
    public void onComponentContainerForeground() {

    }

    //implement component container funciton
    @Override
    public void onComponentContainerBackground() {

    }

    //implement component container funciton
    @Override
    public void onComponentContainerRemove() {

    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct struct = new TitleStruct();
        // Adds a title-bar text button labelled wt_menu_chaxun that opens frame 2644.
        View rightView = TitleBarViewBuilder.buildRightTextView(getContext(), MiddlewareProxy.getTitleBar().getView(), getResources()
                        .getString(R.string.wt_menu_chaxun),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2644));
                    }
                });
        struct.setRightView(rightView);
        return struct;
    }

    @Override
    public void onClick(View v) {
        // A quick repeat tap is dropped before anything else, and the keyboard is hidden for every
        // handled click.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        hideSoftKeyBoard();
        if (v == getBinding().btnConfirm) {
            // When the risk check is enabled and the stored risk level is not right, only the
            // risk-level request is sent; no buy request goes out on that tap. The network helper
            // is created once and reused.
            if (FundConfigChecker.isRiskLevelPassed(getContext()) &&
                    !MiddlewareProxy.getmRuntimeDataManager().isRiskLevelRight()) { //需要风险校验且风险等级不匹配
                if (mLevelNetWork == null) {
                    mLevelNetWork = new RiskLevelNetWork();
                }
                mLevelNetWork.request();
            } else {
                buyFundRequest();
            }
        } else if (v == getBinding().fundSffsValue) { //收费方式
            showChargeModeDialog();
        } else if (v == getBinding().fundName) {
            // Tapping the fund name returns focus to the code field with the cursor after the last
            // character.
            getBinding().fundCodeValue.requestFocus();
            if (!TextUtils.isEmpty(mRgDataModel.getFundCode())) {
                getBinding().fundCodeValue.setSelection(mRgDataModel.getFundCode().length());
            }
        }
    }

    /**
     * 切换后台时关闭基金信息弹窗并隐藏键盘
     */
    @Override
    public void onBackground() {
        // Closes any open fund info dialog and marks the page so onForeground knows to refresh the
        // fund details.
        HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        isFromBackground = true;
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * 切换到前台，刷新可用资金
     */
    @Override
    public void onForeground() {
        // Requires that onPageFinishInflate has already created mSoftKeyboard. A keyboard with no
        // current edit view is rebuilt and rebound to both fields.
        if (mSoftKeyboard.getCurrentEditView() == null) {
            initSoftKeyBoard();
        }
        requestAvailableBalance();
        // Fund info is refetched only for a full six-character code after a real background trip;
        // the charge mode and amount are saved first so the reply does not lose them.
        if (getBinding().fundCodeValue.getText().toString().length() == 6 && isFromBackground) {
            lastSffs = getBinding().fundSffsValue.getText().toString();
            lastRgAmount = mRgDataModel.getRgAmount();
            requestFundInfo();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        // The controller is kept so FundInfoUtil can show fund information dialogs against it
        // later.
        mhxuiController = hxuiController;
        initDataModelAndView();
    }

    @Override
    public void onRemove() {
        // Unregistering stops replies from being routed here; the shared FundInfoUtil state is
        // reset and the keyboard released.
        InstanceRegistry.unregister(this);
        FundInfoUtil.getInstance().reset();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    /**
     * 软键盘动作：基金代码输入完成后跳到认购金额
     */
    public boolean handleOnImeActionEvent(int actionId, View view) {
        // Always returns true, so the action counts as handled for any view, not only the code
        // field.
        if (view == getBinding().fundCodeValue) {
            getBinding().fundRgjeValue.requestFocus();
        }
        return true;
    }

    public void initDataModelAndView() {
        // The model is built from four resource arrays of control item names and data ids; the
        // binding observes it from here on.
        mRgDataModel = new OpenFundRgDataModel(getResources().getStringArray(R.array.kfsjj_rg_ctrl_data_item_name),
                getResources().getIntArray(R.array.kfsjj_rg_ctrl_data_item_dataid),
                getResources().getIntArray(R.array.kfsjj_rg_ctrl_data_moved_dataid),
                getResources().getIntArray(R.array.kfsjj_rg_ctrl_data_clear_dataid));
        getBinding().setOpenFundRgData(mRgDataModel);
        getFundDetailInfoListAdapter()
                .setData(mRgDataModel.getOpenFundDetailInfo().getFundDetailInfoModeList())
                .setLayoutManager(new LinearLayoutManager(getContext()))
                .bind(getBinding().viewList);

        // Nested scrolling is turned off so the list scrolls with the outer scroll view instead of
        // on its own.
        getBinding().viewList.setHasFixedSize(true);
        getBinding().viewList.setNestedScrollingEnabled(false);

        getBinding().fundCodeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly six characters trigger a fund info request. Any other length, for
                // example after deleting one digit, clears the loaded fund details
                // (clearData(false)), but only if a fund name is currently shown.
                if (editable.toString().length() == 6) {
                    hideSoftKeyBoard();
                    requestFundInfo();
                } else {
                    if (!TextUtils.isEmpty(mRgDataModel.getFundName())) {
                        mRgDataModel.clearData(false);
                    }
                }
            }
        });

        getBinding().btnConfirm.setOnClickListener(this);
        getBinding().fundSffsValue.setOnClickListener(this);
        getBinding().fundName.setOnClickListener(this);

        initSoftKeyBoard();
        limitEditTextInputData();
    }

    /**
     * 接收公共参数
     */
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Type 0 clears the model now and sets the code on the next frame; the text watcher then
        // requests fund info. The param value is set to null so the same code is not applied
        // twice. Type 6 does the clear and set after 1000 ms.
        if (param != null) {
            if (param.getValueType() == 0 && param.getValue() instanceof String) {
                final String fundCode = (String) param.getValue();
                if (!TextUtils.isEmpty(fundCode)) {
                    param.setValue(null);
                    mRgDataModel.clearData(false);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            getBinding().fundCodeValue.setText(fundCode);
                        }
                    });
                }
                // Only a type-0 param resets the background flag, so its fund code wins over the
                // refetch in onForeground.
                isFromBackground = false;
            } else if (param.getValueType() == 6
                    && param.getValue() instanceof String) {
                final String fundCode = (String) param.getValue();
                if (!TextUtils.isEmpty(fundCode)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRgDataModel.clearData(false);
                            getBinding().fundCodeValue.setText(fundCode);
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * 接收请求返回数据
     */
    @Override
    public void receive(StuffBaseStruct data) {
        // Control replies carry data or a re-confirm prompt, text replies open dialogs keyed by
        // id, and resource replies may show fund disclosure. UI changes are posted to this view's
        // message queue.
        if (data instanceof StuffCtrlStruct) {
            final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
            final String confirmText = ctrlStruct.getCtrlContent(CONFIRM_DIALOG_AGAIN);
            if (TextUtils.isEmpty(confirmText)) {
                // Newlines are removed before the blank check, so content of "\n\n" counts as
                // empty and the reply is read as the available balance.
                if (TextUtils.isEmpty(ctrlStruct.getCtrlContent(36686).replaceAll("\\n", ""))) {
                    //可用资金
                    mRgDataModel.setAvalibleMoney(mRgDataModel.formatData(ctrlStruct.getCtrlContent(36679)));
                } else {
                    // The fund details go into the model first; the posted restore then puts the
                    // saved charge mode and amount back on top of them.
                    mRgDataModel.notifyDataArravied(ctrlStruct);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            //如果有更新的信息，刷新页面
                            handleLastestFundInfo();
                        }
                    });
                }
            } else {
                //需要再次确认的弹窗
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The 36711 content picks the dialog style: "html" gives the web dialog
                        // and anything else a plain yes/no prompt.
                        handleConfirmInteract(confirmText.trim(), ctrlStruct.getCtrlContent(36711));
                    }
                });
            }
        } else if (data instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) data;
            final int id = textStruct.getId();
            post(new Runnable() {
                @Override
                public void run() {
                    // 3117 gets the open-account dialog only when that jump is configured;
                    // otherwise it falls through to the single-button prompt, since its id is not
                    // 3016 or 1000. With 3016, the fund info is shown in a dialog if
                    // is_need_fund_info_show_in_dialog is set, and in a plain message otherwise.
                    if (3117 == id && FundConfigChecker.shouldJumpToOpenAccount(getContext())) {
                        showDialog(textStruct.getCaption(), textStruct.getContent(), id, false, null, "去开户");
                    } else if (3016 == id) {
                        if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                            FundInfoUtil.getInstance().showFundInfoFromText(getContext(), textStruct,
                                    getBinding().fundCodeValue.getText().toString(), OpenFundRg.this, mhxuiController);
                        } else {
                            showDialog(textStruct.getCaption(), textStruct.getContent(), id, false, null, null);
                        }
                    } else if (1000 == id) {
                        //认购确认message
                        showDialog(textStruct.getCaption(), textStruct.getContent(), id, false, "否", "是");
                    } else {
                        // The single-button prompt is given msgid 0, so its OK button only
                        // dismisses.
                        showDialog(textStruct.getCaption(), textStruct.getContent(), 0, true, null, null);
                    }
                }
            });
            // For id 3004, all inputs are cleared and the balance refetched right away, beside the
            // posted prompt that shows the message.
            if (3004 == id) {
                mRgDataModel.clearData(true);
                requestAvailableBalance();
            }
        } else if (data instanceof StuffResourceStruct) {
            final StuffResourceStruct resourceStruct = (StuffResourceStruct) data;
            post(new Runnable() {
                @Override
                public void run() {
                    // Resource replies are shown only when FundInfoUtil reports them as disclosure
                    // tips; others are ignored.
                    if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
                        FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), resourceStruct,
                                OpenFundRg.this, mhxuiController);
                    }
                }
            });
        }
    }

    @Override
    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void doOkButtonAction() {
        // Sends the follow-up confirmation with no params, as the OK button of a msgid 3016 dialog
        // does.
        MiddlewareProxy.request(RENGOU_FRAME_ID, RENGOU_CONFIRM_ID, getInstanceId(), null);
    }

    @Override
    public void onActivity() {

    }
}
