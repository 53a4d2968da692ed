/*
 * A scrolling page for buying into an open-ended fund: the user types a six-digit fund code, picks
 * a charge mode, enters an amount and confirms. Every request goes out through MiddlewareProxy
 * under SHENGOU_FRAME_ID, tagged with an instance id from InstanceRegistry so that replies come
 * back to receive(). receive() sends control replies either into the data model or to a
 * confirmation prompt, text replies to dialogs chosen by their id, and resource replies to the
 * FundInfoUtil disclosure flow. onPageFinishInflate must run first, because it creates
 * mSgDataModel and mSoftKeyboard, which later calls use without null checks. onForeground queries
 * the balance and fund info again, and handleLastestFundInfo later puts back the charge mode and
 * amount the user had entered.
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
import com.evtanix.android.weituo.openfund.datamodel.OpenFundSgDataModel;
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
import com.evtanix.plat.android.databinding.PageWeituoOpenfundSgBinding;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;

import unnamed.CharsetUtil;
import unnamed.DataReceiver;
import unnamed.FundConfigChecker;
import unnamed.InstanceRegistry;
import unnamed.ItemClickListener2;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.UiThreadHelper;
import unnamed.OkButtonActionHandler;

/**
 * 开放式基金申购
 */

public class OpenFundSg
        extends HXUIScrollView implements Component,DataReceiver, View.OnClickListener, ComponentContainer,OkButtonActionHandler {

    /**
     * Frame id passed with every request this page sends, together with one of the page ids below.
     */
    public static final int SHENGOU_FRAME_ID = 2633;//申购

    /**
     * Page id for the balance, fund info and purchase requests, as opposed to SHENGOU_CONFIRM_ID,
     * which is sent when the user accepts a prompt.
     */
    public static final int SHENGOU_PAGE_ID = 2024;

    public static final int SHENGOU_CONFIRM_ID = 2025;

    /**
     * Control id whose content, when present in a reply, makes receive treat the reply as a second
     * confirmation prompt instead of data.
     */
    public static final int CONFIRM_DIALOG_AGAIN = 36713;

    /**
     * Request control id used by requestAvailableBalance.
     */
    public static final int KPROTOCALID_FUND = 2028;        //基金/产品余额查询
    public OpenFundSgDataModel mSgDataModel;
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public HXUIController mhxuiController;
    /**
     * Charge mode and amount saved by onForeground before fund info is queried again;
     * handleLastestFundInfo writes them back and then empties them, so each saved value is
     * restored once.
     */
    public String lastSffs;
    public String lastSgAmount;
    public DatabindingAdapter<KeyValueDataModel> fundDetailInfoListAdapter;
    public PageWeituoOpenfundSgBinding openfundSgBinding;
    /**
     * Created on the first confirm click that needs a risk level check, then reused for later
     * clicks.
     */
    public RiskLevelNetWork mLevelNetWork;

    public OpenFundSg(Context context) {
        super(context);
    }

    public OpenFundSg(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundSg(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The fund code and amount come from the data model, but the charge mode is read from the text
     * shown in fundSffsValue, which showChargeModeDialog sets. The reply arrives in receive.
     */
    private void buyFundRequest() {
        RequestParams param = RequestParamFactory.create(ParamEnum.Reqctrl, 2026);
        param.put(36676, mSgDataModel.getFundCode());
        param.put(36677, mSgDataModel.getSgAmount());        //申购金额
        param.put(36684, getBinding().fundSffsValue.getText().toString());    //收费方式
        param.put(2200, 1);
        int instanceId = getInstanceId();
        MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID, instanceId, param.parseString());
    }

    private void clearData() {
        // The cancel button of an id 3117 dialog calls this and then dismisses, and the dismiss
        // listener calls it again, so the early return on isDoubleClick keeps such back-to-back
        // calls from clearing and querying twice.
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        mSgDataModel.clearData(true);
        requestAvailableBalance();
    }

    /**
     * Binds lazily, so every view access in this class goes through here and the first access
     * creates the binding; a binding variable is set to null right after binding.
     */
    private PageWeituoOpenfundSgBinding getBinding() {
        if (openfundSgBinding == null) {
            openfundSgBinding = DataBindingUtil.bind(this);
            openfundSgBinding.setVariable(7, null);
        }
        return openfundSgBinding;
    }

    /**
     * Built once with the item_left_right_layout row layout and binding variable id 76;
     * initDataModelAndView gives it the fund detail rows.
     */
    private DatabindingAdapter<KeyValueDataModel> getFundDetailInfoListAdapter() {
        if (fundDetailInfoListAdapter == null) {
            fundDetailInfoListAdapter = new DatabindingAdapter<KeyValueDataModel>(R.layout.item_left_right_layout, 76, null);
        }
        return fundDetailInfoListAdapter;
    }

    /**
     * Registers this view again on each call, so every request carries a new id; on
     * QueueFullException it returns -1 and the callers still send their request with that id.
     */
    private int getInstanceId() {
        int id = -1;
        try {
            id = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            id = -1;
        }
        return id;
    }

    /**
     * Jumps to frame 3008. Only the OK button of an id 3117 dialog calls it.
     */
    private void gotoKHPage() {
        EQAction eqAction = new EQGotoFrameAction(0, 3008);
        eqAction.setParam(new EQGotoParam(5, 3008));
        MiddlewareProxy.executorAction(eqAction);
    }

    @Override
    public void doOkButtonAction() {
        MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(), null);
    }

    /**
     * isHtml is the content of control 36711 in the reply. The HTML branch goes to a web dialog;
     * the other branch goes to a plain dialog with msgid 1000, whose OK sends the confirm request
     * with a reqtype parameter.
     */
    private void handleConfirmInteract(String content, String isHtml) {
        if ("html".equals(isHtml)) {
            String originalStr = content;
            if (FundConfigChecker.isTransferCodeTipEnabled(getContext())) {
                //base64解码-gb2312
                byte[] tempByte = Base64Weituo.decode(content, 0);
                try {
                    originalStr = new String(tempByte, "gb2312");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            originalStr = CharsetUtil.extractHtml(originalStr);
            showWebViewDialog(originalStr);
        } else {
            if (FundConfigChecker.isSgrgZmEnabled(getContext())) {
                // base64后的乱码，需要解码
                String encodedStr = StringUtils2.substring(content, 6, content.length());
                byte[] tempByte = Base64Weituo.decode(encodedStr, 0);
                String originalStr = null;
                try {
                    originalStr = new String(tempByte, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Falls back to the undecoded content when decoding yields an empty string or the
                // charset is missing (originalStr is then null).
                if (TextUtils.isEmpty(originalStr)) {
                    originalStr = content;
                }
                content = originalStr;
            }
            showDialog(null, content, 1000, false, "否", "是");
        }
    }

    private void handleLastestFundInfo() {
        // Runs on the UI thread. It is called right after notifyDataArravied has filled the model
        // from a fund info reply, so the saved values overwrite what the reply set. Clearing them
        // afterwards keeps a later reply from undoing new input.
        UiThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(lastSffs)) {
                    getBinding().fundSffsValue.setText(lastSffs);
                    lastSffs = "";
                }

                if (!TextUtils.isEmpty(lastSgAmount)) {
                    mSgDataModel.setSgAmount(lastSgAmount);
                    lastSgAmount = "";
                }
            }
        });
    }

    private void hideSoftKeyBoard() {
        mSoftKeyboard.hideKeyboard();
    }

    /**
     * The code field is registered with edit state 0 and the amount field with state 2, whatever
     * the local names say. IME actions go to handleOnImeActionEvent, and the visibility listener
     * moves the layout only for the amount field.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState byLabelState = new HexinCommonSoftKeyboard.EditState(getBinding().fundCodeValue, 0);
        mSoftKeyboard.registerEditState(byLabelState);
        HexinCommonSoftKeyboard.EditState passwordState = new HexinCommonSoftKeyboard.EditState(getBinding().fundSgjeValue, 2);
        mSoftKeyboard.registerEditState(passwordState);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public void onHexinImeAction(int editState, View editView) {
                handleOnImeActionEvent(editState, editView);
            }
        };

        mSoftKeyboard.setHexinListener(listener);

        SoftKeyboard.KeyboardVisibilityListener visibilityListener = new SoftKeyboard.KeyboardVisibilityListener() {
            // These hold what the show callback applied, so the dismiss callback can undo exactly
            // that amount.
            int scrollY = 0, tempBottom;

            @Override
            public void onKeyBoardShow(int keyboardState, View editView) {
                if (isChangeLayout(editView)) {
                    // 动画结束后,重新自适应一下布局
                    int keyboardOffset = mSoftKeyboard.getKeyboardOffset(getBinding().btnConfirm, editView);
                    if (keyboardOffset < 0) {
                        keyboardOffset = 0;
                    }
                    scrollY = keyboardOffset;
                    // The value adjustForKeyboard returns is kept in tempBottom and passed back
                    // with false on dismiss to reverse the change.
                    tempBottom = ResponseParser.adjustForKeyboard(getChildAt(0), keyboardOffset, true);
                    scrollBy(getLeft(), keyboardOffset);
                }
            }

            @Override
            public void onKeyBoardDismiss(int keyboardState, View editView) {
                if (isChangeLayout(editView)) {
                    scrollBy(getLeft(), -scrollY);
                    ResponseParser.adjustForKeyboard(getChildAt(0), tempBottom, false);
                }
            }
        };

        mSoftKeyboard.setKeyBoardStateListener(visibilityListener);
    }

    /**
     * Only the amount field makes the keyboard move the layout.
     */
    private boolean isChangeLayout(View editView) {
        return editView == getBinding().fundSgjeValue;
    }

    private void limitEditTextInputData() {
        // The DecimalInputFilter, with setDigits(6), replaces any filters the amount field had.
        getBinding().fundSgjeValue.setFilters(new InputFilter[]{new DecimalInputFilter().setDigits(6)});
    }

    /**
     * 开放式基金可用余额查询
     */
    private void requestAvailableBalance() {
        // receive tells this reply apart from a fund info reply by an empty 36686 field; it then
        // stores the formatted 36679 value as the available money.
        RequestParams param = RequestParamFactory.create(ParamEnum.Reqctrl, KPROTOCALID_FUND);
        int instanceId = getInstanceId();
        MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID, instanceId, param.parseString());
    }

    private void requestFundInfo() {
        // Sends reqtype 262144 with the code text as typed. A reply with a non-empty 36686 field
        // goes to notifyDataArravied.
        RequestParams reqParam = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
        reqParam.put(36676, getBinding().fundCodeValue.getText().toString());
        MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_PAGE_ID, getInstanceId(), reqParam.parseString());
    }

    private void showChargeModeDialog() {
        // A bottom-anchored, cancelable list of the model's charge modes. Picking one writes it
        // into fundSffsValue, where buyFundRequest reads it.
        DialogPlus.newBuilder(getContext())
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, mSgDataModel.getChargeMode()) {
                    @Override
                    public
                    @NonNull
                    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        // Rows are reused when Android passes a convertView, and theme colours are
                        // applied again on every bind.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView text = (TextView) convertView.findViewById(R.id.textview);
                        text.setText(getItem(position));
                        text.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                })
                .setCancelable(true)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus holder, Object item, View view, int position) {
                        getBinding().fundSffsValue.setText((String) item);
                        holder.dismissWithAnimation();
                    }
                }).create().show();

    }

    /**
     * Returns without showing anything when content is empty. Empty title and confirm labels fall
     * back to resource strings. msgid picks the OK action: 3117 jumps to frame 3008, 3016 sends
     * the confirm request with no parameters, 1000 sends it with a reqtype parameter, and any
     * other value only dismisses.
     */
    private void showDialog(String title, final String content, int msgid, boolean isConfirm, String label1, String label2) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        if (TextUtils.isEmpty(label2)) {
            label2 = getResources().getString(R.string.button_ok);
        }
        // isConfirm picks a single-button prompt; otherwise a two-button message dialog is built,
        // with label1 defaulting to the cancel string.
        final HexinDialog hexinDialog = isConfirm ? DialogFactory.createPromptDialog(getContext(), title, content, label2) : DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, TextUtils.isEmpty(label1) ? getResources().getString(R.string.button_cancel) : label1, label2);
        // Copied into a final local so that the anonymous listeners below can read it.
        final int msg = msgid;
        hexinDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg == 3117) {
                    gotoKHPage();
                } else if (msg == 3016) {
                    MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(), null);
                } else if (msg == 1000) {
                    RequestParams param = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
                    MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, getInstanceId(), param.parseString());
                }
                hexinDialog.dismiss();
            }
        });
        // Single-button prompts have no cancel button to wire.
        if (!isConfirm) {
            hexinDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg == 3117) {
                        clearData();
                    }
                    hexinDialog.dismiss();
                }
            });
        }
        // Also fires after OK and cancel, so an id 3117 dialog always clears the data, however it
        // closes.
        hexinDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (msg == 3117) {
                    clearData();
                }
            }
        });
        hexinDialog.show();
    }

    /**
     * The web dialog's OK sends the same confirm request as a msgid 1000 plain dialog, and cancel
     * only dismisses. JavaScript is enabled so that onLoadJs can call the page's fnShowMsgBox.
     */
    private void showWebViewDialog(String html) {
        final Dialog dialog = DialogFactory.createWebConfirmDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), html, getContext().getString(R.string.kfsjj_text_cancel),
                getContext().getString(R.string.kfsjj_text_confirm));
        final BaseWebView view = (BaseWebView) dialog.findViewById(R.id.view_browser);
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
            public String onLoadJs(BaseWebView webview) {
                // The call is built by joining strings, so whatever getFxToastToJs returns becomes
                // the script argument unchanged.
                webview.loadUrl("javascript:fnShowMsgBox(" + mSgDataModel.getFxToastToJs() + ");");
                return null;
            }
        });

        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 此处需调用是否确认评估
                RequestParams param = RequestParamFactory.create(ParamEnum.Reqtype, 262144);
                int instanceId = getInstanceId();
                MiddlewareProxy.request(SHENGOU_FRAME_ID, SHENGOU_CONFIRM_ID, instanceId, param.parseString());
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

    @Override
    public int OnNotifyProcess(String content) {
        return 0;
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(TitleBarViewBuilder.buildRightTextView(getContext(), MiddlewareProxy.getTitleBar().getView(), getResources().getString(R.string.wt_menu_chaxun), new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2645));
            }
        }));
        return titleStruct;
    }

    /**
     * An IME action on the code field moves focus to the amount field. It returns true in every
     * case, marking the action as handled.
     */
    public boolean handleOnImeActionEvent(int state, View editView) {
        if (editView == getBinding().fundCodeValue) {
            // 把焦点交给下一个
            getBinding().fundSgjeValue.requestFocus();
        }
        return true;
    }

    public void initDataModelAndView() {
        // The model is built from four resource arrays of item names and data ids. This method
        // must run before any method that reads mSgDataModel, mSoftKeyboard or the list adapter.
        mSgDataModel = new OpenFundSgDataModel(getResources().getStringArray(R.array.kfsjj_sg_ctrl_data_item_name),
                getResources().getIntArray(R.array.kfsjj_sg_ctrl_data_item_dataid),
                getResources().getIntArray(R.array.kfsjj_sg_ctrl_data_moved_dataid),
                getResources().getIntArray(R.array.kfsjj_sg_ctrl_data_clear_dataid));
        getBinding().setOpenFundSgData(mSgDataModel);
        // 申购基金资料及限额部分
        getFundDetailInfoListAdapter().setData(mSgDataModel.getOpenFundDetailInfo().getFundDetailInfoModeList()).setLayoutManager(new LinearLayoutManager(getContext())).bind(getBinding().viewList);
        getBinding().viewList.setHasFixedSize(true);
        // Nested scrolling is turned off so that the list scrolls with the outer scroll view
        // instead of on its own.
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
                // Exactly six characters hides the keyboard and queries fund info. Any other
                // length clears the fund fields, but only once a fund name has loaded: typing the
                // sixth digit of 000011 sends the query, and deleting back to 00001 clears the
                // fields.
                if (editable.toString().length() == 6) {
                    hideSoftKeyBoard();
                    requestFundInfo();
                } else {
                    if (!TextUtils.isEmpty(mSgDataModel.getFundName())) {
                        mSgDataModel.clearData(false);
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

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void lock() {
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
        // Closes any dialog FundInfoUtil is showing and hides the keyboard when the page leaves
        // the foreground.
        HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onClick(View view) {
        if (HexinUtils.isDoubleClick()) {
            return;
        }
        hideSoftKeyBoard();
        if (view == getBinding().btnConfirm) {
            // When the config requires a risk check and the runtime data says the level is not
            // right, only a risk level request is sent and nothing is bought. The user has to tap
            // confirm again later.
            if (FundConfigChecker.isRiskLevelPassed(getContext()) && !MiddlewareProxy.getmRuntimeDataManager().isRiskLevelRight()) {
                if (mLevelNetWork == null) {
                    mLevelNetWork = new RiskLevelNetWork();
                }
                mLevelNetWork.request();
                return;
            }
            buyFundRequest();
        } else if (view == getBinding().fundSffsValue) {
            showChargeModeDialog();
        } else if (view == getBinding().fundName) {
            // Tapping the fund name puts focus back in the code field, with the cursor after any
            // code already in the model.
            getBinding().fundCodeValue.requestFocus();
            if(!TextUtils.isEmpty(mSgDataModel.getFundCode())){
                getBinding().fundCodeValue.setSelection(mSgDataModel.getFundCode().length());
            }
        }
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

    @Override
    public void onForeground() {
        // Sets up the keyboard again when it has no current edit view. This assumes
        // initDataModelAndView already created mSoftKeyboard.
        if(mSoftKeyboard.getCurrentEditView() == null){
            initSoftKeyBoard();
        }
        requestAvailableBalance();
        String code = getBinding().fundCodeValue.getText().toString();
        // The charge mode and amount are saved only when a full code is present, since only then
        // is a fund info reply coming; handleLastestFundInfo restores them once it is applied.
        if (code.length() == 6) {
            lastSffs = getBinding().fundSffsValue.getText().toString();
            lastSgAmount = mSgDataModel.getSgAmount();
            requestFundInfo();
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        return false;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // The controller is stored after the view is set up; receive hands it to FundInfoUtil.
        initDataModelAndView();
        mhxuiController = controller;
    }

    @Override
    public void onRemove() {
        // Unregisters this view, resets the shared FundInfoUtil and releases the keyboard.
        InstanceRegistry.unregister(this);
        FundInfoUtil.getInstance().reset();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Value type 0 clears the model at once and sets the code on the next frame. The value is
        // set to null so it is applied only once. Type 6 does both steps after 1000 ms and leaves
        // the value in place. A six-digit code then starts the fund info query through the text
        // watcher.
        if (arg0 == null) {
            return;
        }
        if ((arg0.getValueType() == 0) && (arg0.getValue() instanceof String)) {
            final String text = (String) arg0.getValue();
            if (!TextUtils.isEmpty(text)) {
                arg0.setValue(null);
                mSgDataModel.clearData(true);
                post(new Runnable() {
                    @Override
                    public void run() {
                        getBinding().fundCodeValue.setText(text);
                    }
                });
            }
        } else if(arg0.getValueType() == 6 &&(arg0.getValue() instanceof String)){
            final String text = (String) arg0.getValue();
            if (!TextUtils.isEmpty(text)) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSgDataModel.clearData(true);
                        getBinding().fundCodeValue.setText(text);
                    }
                }, 1000) ;
            }
        }
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            final StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffBaseStruct;
            // An empty or missing value means a data reply; anything else is a confirmation
            // prompt.
            final String text = ctrlStruct.getCtrlContent(CONFIRM_DIALOG_AGAIN);
            // 买入确认只会出二次提示框
            if (TextUtils.isEmpty(text)) {
                // The regex \n removes newline characters from the fund name before the emptiness
                // check.
                String fundName = ctrlStruct.getCtrlContent(36686).replaceAll("\\n", "");

                if (TextUtils.isEmpty(fundName)) {
                    mSgDataModel.setAvalibleMoney(mSgDataModel.formatData(ctrlStruct.getCtrlContent(36679)));
                } else {
                    mSgDataModel.notifyDataArravied(ctrlStruct);
                    handleLastestFundInfo();
                }
            } else {
                // Posted because showing the prompt touches dialogs and views.
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleConfirmInteract(text.trim(), ctrlStruct.getCtrlContent(36711));
                    }
                });
            }
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            final StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            final int id = textStruct.getId();
            post(new Runnable() {

                @Override
                public void run() {
                    // When the config check fails, id 3117 falls through to the branches below and
                    // ends in the generic single-button prompt.
                    if (3117 == id && (FundConfigChecker.shouldJumpToOpenAccount(getContext()))) {
                        showDialog(textStruct.getCaption(), textStruct.getContent(), id, false, null, "去开户");
                    } else if (3016 == id) {
                        // A resource boolean decides between the FundInfoUtil flow and a plain
                        // two-button dialog whose OK sends the confirm request.
                        if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                            FundInfoUtil.getInstance().showFundInfoFromText(getContext(), textStruct, getBinding().fundCodeValue.getText().toString(), OpenFundSg.this, mhxuiController);
                        } else {
                            showDialog(textStruct.getCaption(), textStruct.getContent(), id, false, null, null);
                        }

                    } else if (1000 == id) {
                        showDialog(textStruct.getCaption(), textStruct.getContent(), id, false, "否", "是");

                    } else {
                        // Any other id shows a single-button prompt with msgid 0, so OK only
                        // dismisses it.
                        showDialog(textStruct.getCaption(), textStruct.getContent(), 0, true, null, null);
                    }
                }
            });
            // Runs right away in receive, not in the posted runnable, so the data is cleared and
            // the balance queried before the dialog for id 3004 appears.
            if (3004 == id) {
                mSgDataModel.clearData(true);
                requestAvailableBalance();
            }
        } else if (stuffBaseStruct instanceof StuffResourceStruct) {
            final StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
            post(new Runnable() {
                @Override
                public void run() {
                    // Shown only when FundInfoUtil classifies the resource as a disclosure tip;
                    // other resources are ignored.
                    if (FundInfoUtil.getInstance().isDisclosureTip(resourceStruct)) {
                        FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), resourceStruct, OpenFundSg.this, mhxuiController);
                    }
                }
            });
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void unlock() {
    }
}
