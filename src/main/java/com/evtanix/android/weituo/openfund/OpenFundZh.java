/*
 * Drives a form for converting held shares of one fund into another fund. request() buffers a
 * query to frame 2604, page 2027, and receive() sends the returned table rows into the data model
 * as the list of funds that can be converted out. Text, control and resource replies are shown as
 * dialogs. Picking an outgoing fund clears the incoming choice and makes the inner
 * ZRFundsNetWorkClient ask for incoming candidates; its table replies fill the incoming list. The
 * confirm button sends the conversion order under page 2029. Both receivers share
 * mOpenFundZHDataModel, which onPageFinishInflate creates through initDataModelAndView, so that
 * call must come before any click or reply.
 */
package com.evtanix.android.weituo.openfund;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.evtanix.android.component.dialogplus.DialogPlus;
import com.evtanix.android.component.dialogplus.ListHolder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fundinfo.FundInfoUtil;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundZHDataModel;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.basic.HXUIScrollView;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.lib.utils.DecimalInputFilter;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundZhBinding;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.DialogPlusBuilder;
import unnamed.ItemClickListener2;
import unnamed.EventDispatcher;
import unnamed.FundConfigChecker;
import unnamed.FundConstants;
import unnamed.InstanceRegistry;
import unnamed.NumericStringUtils;
import unnamed.OpenFundPageCallback;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.ScreenUtils;
import unnamed.StuffBaseStruct;

/**
 * 基金转换
 */

public class OpenFundZh extends HXUIScrollView implements Component, DataReceiver, View.OnClickListener, OpenFundPageCallback {
    /**
     * Page 2027 is used both for the buffered request in requestChiCangData and as the Reqctrl
     * value of the incoming-fund query.
     */
    public static final int CHICANG_PAGE_ID = 2027;
    public static final int CHICANG_FRAME_ID = 2604;
    public static final int ZHUANHUAN_PAGE_ID = 2029;
    /**
     * This id, 3073 and 3100 are excluded in showDialog's OK handler, so confirming such a message
     * does not reload the page through request().
     */
    public static final int QUERY_ACCOUNT_ERROR = 3050;
    public static final int QUERY_ACCOUNT_FAIN = 3073; // 查询账户数据失败
    /**
     * When a dialog carries this id, OK opens frame 3008 through gotoKHPage, and both cancel and
     * dismiss clear the form.
     */
    public static final int FUND_KH_MSGID = 2044; // 前往开户msgid
    public static final int FUND_KH_WKH = 3100;

    /**
     * Bound to the layout as the page's single source of selections, lists and charge mode. It is
     * null until initDataModelAndView runs.
     */
    public OpenFundZHDataModel mOpenFundZHDataModel;

    /**
     * Read from FundConfigChecker at init. When true, the charge-mode row is hidden and neither
     * list picker presets a charge mode.
     */
    public boolean isHideSFFS;

    /**
     * Set only when the broker id string equals "343". The charge mode then follows the outgoing
     * fund: it is preset from that fund, the row label changes, and the value row gets no click
     * listener.
     */
    public boolean isShowZCFundSFFS; // 转出基金收费方式

    /**
     * Created on the first outgoing-fund pick, then reused. onRemove unregisters it and clears it.
     */
    public ZRFundsNetWorkClient mZRFundsNetWorkClient;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public PageWeituoOpenfundZhBinding mOpenfundZhBinding;

    /**
     * Stored in onPageFinishInflate and only handed on to FundInfoUtil dialogs.
     */
    public HXUIController mhxuiController;

    public OpenFundZh(Context context) {
        super(context);
    }

    public OpenFundZh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundZh(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the income switch, the share text and the model's selections. Runs after a 3004
     * success and when an open-account dialog is cancelled or dismissed.
     */
    private void clearData() {
        getBinding().shsyBtn.setChecked(false);
        getBinding().fundZhFe.setText("");
        mOpenFundZHDataModel.clearData();
    }


    /**
     * Drops the incoming fund so one chosen for an earlier outgoing fund cannot be sent with a new
     * one. handleZHEvent prompts until a new incoming fund is picked.
     */
    private void clearZRInfo() {
        mOpenFundZHDataModel.setInFundModel(null);
    }


    /**
     * Binds this view on the first call and caches the binding, so every view reference goes
     * through here. One binding variable is reset to null once, at creation.
     */
    private PageWeituoOpenfundZhBinding getBinding() {
        if (mOpenfundZhBinding == null) {
            mOpenfundZhBinding = DataBindingUtil.bind(this);
            mOpenfundZhBinding.setVariable(69, null);
        }
        return mOpenfundZhBinding;

    }

    /**
     * The registry id routes middleware replies back to receive(). If the registry throws
     * QueueFullException, -1 is returned and passed on unchanged.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.getInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    /**
     * Returns the charge-mode display names of the outgoing or the incoming fund, depending on
     * isShowZCFundSFFS. The matching fund must already be selected.
     */
    private String[] getSffsArray() {
        if (isShowZCFundSFFS) {
            return mOpenFundZHDataModel.getOutFundModel().value2632Even;
        }
        return mOpenFundZHDataModel.getInFundModel().value2632Even;
    }


    private void gotoKHPage() {
        EQAction action = new EQGotoFrameAction(0, 3008);
        action.setParam(new EQGotoParam(5, 3008));
        MiddlewareProxy.executorAction(action);
    }


    /**
     * Reads a message id from control 36733 and the text from 36713, and shows nothing when the
     * text is empty. A numeric id equal to 2044 (for example "2044") gives the open-account
     * dialog. Any other id, including a non-numeric one, is shown as id 1000, whose OK sends a
     * page 2030 request with Reqtype 262144.
     */
    private void handleCtrlStruct(StuffCtrlStruct ctrlStruct) {
        String msgIdText = ctrlStruct.getCtrlContent(36733);
        final String content = ctrlStruct.getCtrlContent(36713);
        if (!TextUtils.isEmpty(content)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (NumericStringUtils.isNumeric(msgIdText) && FUND_KH_MSGID == Integer.parseInt(msgIdText)) {
                        showDialog("", content, FUND_KH_MSGID, false, "否", "是");
                    } else
                        showDialog("", content, 1000, false, "否", "是");
                }
            });


        }
    }


    private void handleTextStruct(StuffTextStruct textStruct) {
        // The dialog runs inside post() because replies may arrive off the UI thread. msgId is
        // captured here for both posted runnables.
        final int msgId = textStruct.getId();
        post(new Runnable() {

            @Override
            public void run() {
                if (FUND_KH_MSGID == msgId) {
                    showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, false, null, "去开户");
                } else if (3016 == msgId) {
                    // For 3016 a resource flag chooses between a FundInfoUtil dialog, which gets
                    // the incoming fund code currently on screen, and a plain dialog whose OK
                    // sends a page 2030 request.
                    if (getContext().getResources().getBoolean(R.bool.is_need_fund_info_show_in_dialog)) {
                        FundInfoUtil.getInstance().showFundInfoFromText(getContext(), textStruct, getBinding().zrFundCode.getText().toString(), OpenFundZh.this, mhxuiController);
                    } else {
                        showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, false, null, null);
                    }
                } else if (1000 == msgId) {
                    // Any id not matched above falls to a single-button prompt. Its OK calls
                    // request() and flushes, unless the id is 0, 3050, 3073 or 3100.
                    showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, false, "否", "是");
                } else
                    showDialog(textStruct.getCaption(), textStruct.getContent(), msgId, true, null, null);
            }
        });
        // Queued with post after the dialog above, so the form is cleared on the UI thread once
        // the success dialog is shown, and its dismiss listener then reloads holdings through
        // request().
        if (3004 == msgId) {// 转换成功 清理数据 重新请求持仓数据
            post(new Runnable() {
                @Override
                public void run() {
                    clearData();
                }
            });
        }
    }

    private void handleZHEvent() {
        // Both funds must be chosen. The message uses id 0, so OK only closes it.
        if (mOpenFundZHDataModel.getOutFundModel() == null || mOpenFundZHDataModel.getInFundModel() == null) {
            showDialog("", "请先选择转出基金和转入基金", 0, true, "", "确定");
            return;
        }
        String zcJJDM = mOpenFundZHDataModel.getOutFundModel().value2606;
        String zcJJMC = mOpenFundZHDataModel.getOutFundModel().value2607;
        // Builds the conversion request from the currently selected outgoing and incoming funds
        // and the share text as typed. Both fund models are non-null here; the check above
        // prompts for a choice otherwise.
        RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, 2026);
        requestParams.put(36688, zcJJDM);// 转出基金代码
        requestParams.put(36689, zcJJMC);// 转出基金名称
        requestParams.put(36690, mOpenFundZHDataModel.getInFundModel().value2606);// 转入基金代码
        requestParams.put(36691, mOpenFundZHDataModel.getInFundModel().value2607);// 转入基金名称
        requestParams.put(36692, getBinding().fundZhFe.getText().toString());// 确认份额
        // A checked switch is sent as "0" and an unchecked one as "1".
        requestParams.put(36687, getBinding().shsyBtn.isChecked() ? "0" : "1");// 是否转换收益
        requestParams.put(36684, mOpenFundZHDataModel.getSffsCode());
        if (isShowZCFundSFFS) {
            requestParams.put(36684, mOpenFundZHDataModel.getSffsCode());// 收费方式
        } else {
            requestParams.put(36684, mOpenFundZHDataModel.getSffsCode());// 收费方式
        }
        requestParams.put(2200, 1);// set type
        // Sent at once under frame 2604, page 2029. The outcome comes back to receive() as a text
        // or control struct.
        MiddlewareProxy.request(CHICANG_FRAME_ID, ZHUANHUAN_PAGE_ID, getInstanceId(),
                requestParams.parseString());
    }

    /**
     * Only structs that FundInfoUtil reports as disclosure tips are shown. Any other resource
     * reply is ignored.
     */
    private void handlerResourceStruct(final StuffResourceStruct struct) {
        post(new Runnable() {

            @Override
            public void run() {
                if (FundInfoUtil.getInstance().isDisclosureTip(struct)) {
                    FundInfoUtil.getInstance().showFundInfoFromResource(getContext(), struct, OpenFundZh.this, mhxuiController);
                }
            }
        });
    }

    private void hideSoftKeyBoard() {
        mSoftKeyboard.hideKeyboard();
    }

    private void initDataModelAndView() {
        // Config flags are read before the model is created, because the visibility and listener
        // choices below depend on them.
        isHideSFFS = FundConfigChecker.shouldHideSffs(getContext());
        if (FundConfigChecker.showsRiskLevelData(getContext())) {// 显示风险等级
            getBinding().line3.setVisibility(View.VISIBLE);
            getBinding().zrFundRisk.setVisibility(View.VISIBLE);
            getBinding().zrFundRiskLevel.setVisibility(View.VISIBLE);
        }

        if (FundConfigChecker.shouldHideYdje(getContext())) {
            getBinding().fundShsyText.setVisibility(View.GONE);
            getBinding().shsyBtn.setVisibility(View.GONE);
            getBinding().line2.setVisibility(View.GONE);
        }


        if ("343".equals(QsInfoManager.getInstance().qsId)) {
            isShowZCFundSFFS = true;
        }
        // The model is created only after the visibility changes and is bound before the click
        // listeners are attached, so the fields show its values from the start.
        mOpenFundZHDataModel = new OpenFundZHDataModel();
        getBinding().setOpenFundZHModel(mOpenFundZHDataModel);
        getBinding().zcFundName.setOnClickListener(this);
        getBinding().zcFundCode.setOnClickListener(this);
        getBinding().zrFundName.setOnClickListener(this);
        getBinding().zrFundCode.setOnClickListener(this);
        getBinding().btnConfirm.setOnClickListener(this);
        // Three cases: hidden mode hides the row; outgoing-fund mode relabels it and leaves it
        // unclickable; otherwise tapping the value opens showChargeModeDialog.
        if (isHideSFFS) {
            getBinding().line2.setVisibility(View.GONE);
            getBinding().zrFundSffs.setVisibility(View.GONE);
            getBinding().zrFundSffsValue.setVisibility(View.GONE);
        } else {
            if (isShowZCFundSFFS) {
                getBinding().zrFundSffs.setText("转出基金收费方式");
            } else {
                getBinding().zrFundSffsValue.setOnClickListener(this);
            }

        }
        limitEditTextInputData();
        initSoftKeyBoard();
    }

    /**
     * Only the share field is registered with the custom keyboard, and its action key just hides
     * the keyboard.
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState state = new HexinCommonSoftKeyboard.EditState(getBinding().fundZhFe,
                2);
        mSoftKeyboard.registerEditState(state);
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hxListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int actionid, View forView) {
                handleOnImeActionEvent(actionid, forView);
            }
        };
        mSoftKeyboard.setHexinListener(hxListener);
        // These two values are kept between show and dismiss so that dismiss can undo exactly the
        // scroll and bottom adjustment made on show.
        SoftKeyboard.KeyboardVisibilityListener softKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
            int scrollY = 0;// 滑动距离
            int tempBottom = 0;//滑动到底部的偏移量（距离顶部的距离）

            @Override
            public void onKeyBoardShow(int keyBoardHeight, View forView) {
                if (isChangeLayout(forView)) {
                    // The offset is how far the confirm button is covered by the keyboard. A
                    // negative value means it is already visible, so it is clamped to 0 and
                    // nothing scrolls. Example: offset 120 scrolls up 120 on show and back 120 on
                    // dismiss.
                    int offset = mSoftKeyboard.getKeyboardOffset(getBinding().btnConfirm, forView);
                    if (offset < 0) {
                        offset = 0;
                    }
                    scrollY = offset;
                    tempBottom = ResponseParser.adjustBottom(getChildAt(0), offset, true);
                    scrollBy(getLeft(), offset);
                }
            }

            @Override
            public void onKeyBoardDismiss(int keyBoardHeight, View forView) {
                if (isChangeLayout(forView)) {
                    scrollBy(getLeft(), -scrollY);
                    ResponseParser.adjustBottom(getChildAt(0), tempBottom, false);
                }
            }
        };
        mSoftKeyboard.setKeyBoardStateListener(softKeyBoardListener);
    }

    /**
     * Only the share field moves the layout. Other views leave the scroll position alone.
     */
    private boolean isChangeLayout(View forView) {
        return forView == getBinding().fundZhFe;
    }

    private void limitEditTextInputData() {
        getBinding().fundZhFe.setFilters(
                new InputFilter[]{new DecimalInputFilter().setDigits(6)});// 设置小数位数
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }


    /**
     * Only buffered, with empty parameters. Callers that need it sent right away, such as
     * showDialog's OK handler, follow with MiddlewareProxy.requestFlush.
     */
    private void requestChiCangData() {
        MiddlewareProxy.addRequestToBuffer(CHICANG_FRAME_ID, CHICANG_PAGE_ID, getInstanceId(), "");
    }

    /**
     * The client reads the outgoing fund from the model, so it runs only after an outgoing fund is
     * set.
     */
    private void requestZRFundsData() {
        if (mZRFundsNetWorkClient == null) {
            mZRFundsNetWorkClient = new ZRFundsNetWorkClient();
        }
        mZRFundsNetWorkClient.request();
    }

    private void selectZCFund() {
        // An empty outgoing list, for example before holdings have arrived, gives a notice with id
        // 0 instead of an empty picker.
        int zcFundListSize = mOpenFundZHDataModel.getOutFundListModels().size();
        if (zcFundListSize > 0) {
            showZCFundListDialog();
        } else {
            showDialog("", "无可转出基金", 0, true, "", "确定");
        }
    }

    private void selectZRFund() {
        // The incoming list fills only after an outgoing fund is chosen and the client's reply
        // arrives, so the notice asks the user to choose that first.
        if (mOpenFundZHDataModel.getInFundListModels().size() > 0) {
            showZRFundListDialog();
        } else {
            showDialog("", "正在查询转入基金，请先选择转出基金", 0, true, "", "确定");

        }
    }

    private void showChargeModeDialog() {
        DialogPlus dialog = DialogPlus.newBuilder(getContext()).setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, getSffsArray()) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView textView = (TextView) convertView.findViewById(R.id.textview);
                        textView.setText(getItem(position));
                        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                }).setCancelable(true).setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // value2632Even holds display names and value2632Odd the matching codes at
                        // the same index. The tapped position picks both, so the name shown and
                        // the code sent as 36684 stay paired.
                        if (isShowZCFundSFFS) {
                            mOpenFundZHDataModel.setSffsName(mOpenFundZHDataModel.getOutFundModel().value2632Even[position]);
                            mOpenFundZHDataModel.setSffsCode(mOpenFundZHDataModel.getOutFundModel().value2632Odd[position]);
                        } else {
                            mOpenFundZHDataModel.setSffsName(mOpenFundZHDataModel.getInFundModel().value2632Even[position]);
                            mOpenFundZHDataModel.setSffsCode(mOpenFundZHDataModel.getInFundModel().value2632Odd[position]);
                        }
                        dialog.dismissWithAnimation();

                    }
                }).create();
        dialog.show();
    }

    private void showZCFundListDialog() {
        DialogPlusBuilder builder = DialogPlus.newBuilder(getContext()).setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<OpenFundZHDataModel.OutFundRow>(getContext(), R.layout.item_single_text,
                        mOpenFundZHDataModel.getOutFundListModels()) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView textView = (TextView) convertView.findViewById(R.id.textview);
                        textView.setText(getItem(position).value2607);
                        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                }).setCancelable(true).setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Picking an outgoing fund presets its first charge mode in outgoing-fund
                        // mode. It then clears the incoming choice before asking for new
                        // candidates, so no stale incoming fund survives.
                        mOpenFundZHDataModel.setOutFundModel(mOpenFundZHDataModel.getOutFundListModels()
                                .get(position));
                        if (!isHideSFFS && isShowZCFundSFFS) {
                            mOpenFundZHDataModel.setSffsName(mOpenFundZHDataModel.getOutFundModel().value2632Even[0]);
                            mOpenFundZHDataModel.setSffsCode(mOpenFundZHDataModel.getOutFundModel().value2632Odd[0]);
                        }
                        clearZRInfo();
                        requestZRFundsData();
                        dialog.dismissWithAnimation();
                    }
                });
        // 列表过长时限制弹窗高度为半屏
        if (mOpenFundZHDataModel.getOutFundListModels().size() > FundConstants.columnCount) {
            // The DialogPlus content height is capped at half the screen height.
            builder.setContentHeight(ScreenUtils.getScreenHeight() / 2);
        }
        builder.create().show();
    }

    private void showZRFundListDialog() {
        DialogPlusBuilder builder = DialogPlus.newBuilder(getContext()).setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<OpenFundZHDataModel.InFundRow>(getContext(), R.layout.item_single_text,
                        mOpenFundZHDataModel.getInFundListModels()) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView textView = (TextView) convertView.findViewById(R.id.textview);
                        textView.setText(getItem(position).value2607);
                        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                }).setCancelable(true).setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        mOpenFundZHDataModel.setInFundModel(mOpenFundZHDataModel.getInFundListModels()
                                .get(position));
                        // Presets the first charge mode of the incoming fund only when the row is
                        // shown and follows the incoming fund. Each array is null-checked on its
                        // own, so name and code are set separately.
                        if (!isHideSFFS && !isShowZCFundSFFS) {
                            if (mOpenFundZHDataModel.getInFundModel().value2632Even != null) {
                                mOpenFundZHDataModel.setSffsName(mOpenFundZHDataModel.getInFundModel().value2632Even[0]);
                            }
                            if (mOpenFundZHDataModel.getInFundModel().value2632Odd != null) {
                                mOpenFundZHDataModel.setSffsCode(mOpenFundZHDataModel.getInFundModel().value2632Odd[0]);
                            }
                        }
                        dialog.dismissWithAnimation();
                    }
                });
        // 列表过长时限制弹窗高度为半屏
        if (mOpenFundZHDataModel.getInFundListModels().size() > FundConstants.columnCount) {
            // The DialogPlus content height is capped at half the screen height.
            builder.setContentHeight(ScreenUtils.getScreenHeight() / 2);
        }
        builder.create().show();
    }


    /**
     * Does nothing when content is empty. A blank title or OK text falls back to string resources.
     * isOkBtn picks a one-button prompt; otherwise a two-button dialog with a default cancel text
     * is used.
     */
    private void showDialog(String title, String content, final int msgid, boolean isOkBtn, String cancelTitle, String oKtitle) {
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(
                        com.evtanix.qrcodelib.R.string.revise_notice);
            }
            if (TextUtils.isEmpty(oKtitle)) {
                oKtitle = getResources().getString(R.string.button_ok);
            }
            final HexinDialog dialog;
            if (isOkBtn) {
                dialog = DialogFactory.createPromptDialog(getContext(), title, content,
                        oKtitle);
            } else {
                if (TextUtils.isEmpty(cancelTitle)) {
                    cancelTitle = getResources().getString(R.string.button_cancel);
                }
                dialog = DialogFactory.createMessageDialog(getContext(), title,
                        content, cancelTitle, oKtitle);
            }
            dialog.findViewById(R.id.ok_btn).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // msgid selects the OK action: open-account navigation, a page 2030
                            // request, the same with Reqtype 262144, or a reload of holdings.
                            if (msgid == FUND_KH_MSGID) {
                                gotoKHPage();
                            } else if (msgid == 3016) {
                                MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(), "");
                            } else if (msgid == 1000) {
                                MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(),
                                        RequestParamFactory.create(ParamEnum.Reqtype, 262144).parseString());

                            } else if (msgid != 0
                                    && msgid!=QUERY_ACCOUNT_ERROR
                                    && msgid!=QUERY_ACCOUNT_FAIN
                                    && msgid!=FUND_KH_WKH){
                                // request() only buffers the holdings query, so the flush is what
                                // sends it.
                                request();
                                MiddlewareProxy.requestFlush(true);
                            }
                            dialog.dismiss();
                        }
                    });
            // Only the two-button dialog has a cancel button to wire.
            if (!isOkBtn) {
                dialog.findViewById(R.id.cancel_btn)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (msgid == FUND_KH_MSGID) {
                                    clearData();
                                }
                                dialog.dismiss();
                            }
                        });
            }
            // Runs on every dismissal, including after OK or cancel. So the form is cleared after
            // any open-account dialog, and holdings are reloaded after the 3004 success message.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (msgid == FUND_KH_MSGID) {
                        clearData();
                    } else if (3004 == msgid) {
                        request();
                    }
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onBackground() {
        // Closes any open FundInfoUtil dialog and the keyboard when the page goes to the
        // background.
        HexinDialog dialog = FundInfoUtil.getInstance().getDialog();
        if (dialog != null) dialog.dismiss();
        if (mSoftKeyboard != null) mSoftKeyboard.hideKeyboard();
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped, and the keyboard is hidden before any picker or submit runs.
        if (HexinUtils.isDoubleClick())
            return;
        hideSoftKeyBoard();
        if (v == getBinding().btnConfirm) {
            handleZHEvent();
        } else if (v == getBinding().zcFundName || v == getBinding().zcFundCode) {
            selectZCFund();
        } else if (v == getBinding().zrFundName || v == getBinding().zrFundCode) {
            selectZRFund();
        } else if (v == getBinding().zrFundSffsValue) {
            showChargeModeDialog();
        }
    }


    @Override
    public void onForeground() {

    }

    @Override
    public int OnNotifyProcess(String notifyContent) {
        return 0;
    }

    @Override
    public void onPageFinishInflate(HXUIController controller) {
        // Builds the model, listeners and keyboard before the controller is stored. The controller
        // is used only later, in reply handling.
        initDataModelAndView();
        mhxuiController = controller;
    }


    @Override
    public void onRemove() {
        // Unregisters both receivers so late replies are not routed to them, resets the
        // FundInfoUtil singleton and releases the keyboard.
        InstanceRegistry.remove(this);
        if (mZRFundsNetWorkClient != null) {
            InstanceRegistry.remove(mZRFundsNetWorkClient);
            mZRFundsNetWorkClient = null;
        }
        FundInfoUtil.getInstance().reset();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
        }
    }

    /**
     * Callback from OpenFundPageCallback. It sends the same page 2030 request as confirming a 3016
     * message.
     */
    @Override
    public void doOkButtonAction() {
        MiddlewareProxy.request(CHICANG_FRAME_ID, 2030, getInstanceId(), "");
    }


    @Override
    public void lock() {
    }


    @Override
    public void onActivity() {
    }

    @Override
    public void receive(StuffBaseStruct structBase) {
        // Table replies to this receiver are the outgoing holdings. Incoming-fund tables arrive
        // through ZRFundsNetWorkClient instead.
        if (structBase instanceof StuffTableStruct) {
            mOpenFundZHDataModel.handleOutFundTableData((StuffTableStruct) structBase);
        } else if (structBase instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) structBase);
        } else if (structBase instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) structBase);
        } else if (structBase instanceof StuffResourceStruct) {
            handlerResourceStruct((StuffResourceStruct) structBase);
        }
    }

    @Override
    public void request() {
        // Holdings are queried only when logged in; otherwise the login page is opened.
        if (MiddlewareProxy.ptLoginState()) {
            requestChiCangData();
        } else {
            EventDispatcher.gotoLoginPage();
        }
    }

    @Override
    public void unlock() {
    }

    /**
     * Hides the keyboard for the share field and always reports the action as handled.
     */
    public boolean handleOnImeActionEvent(int actionId, View forView) {
        if (forView == getBinding().fundZhFe) {
            hideSoftKeyBoard();
        }
        return true;
    }


    /**
     * 拉取转入基金信息
     */
    public class ZRFundsNetWorkClient implements DataReceiver {

        /**
         * The inner client has its own registry id, so its replies reach its own receive() and not
         * the page's. -1 is returned on QueueFullException.
         */
        private int getInstanceId() {
            int instanceId = -1;
            try {
                instanceId = InstanceRegistry.getInstanceId(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instanceId;
        }


        @Override
        public void receive(StuffBaseStruct structBase) {
            // Incoming-fund tables fill the model's incoming list. Text replies become id-0
            // prompts, so OK triggers no reload.
            if (structBase instanceof StuffTableStruct) {
                mOpenFundZHDataModel.handleInFundTableData((StuffTableStruct) structBase);
            } else if (structBase instanceof StuffTextStruct) {
                final StuffTextStruct textStruct = (StuffTextStruct) structBase;
                post(new Runnable() {
                    @Override
                    public void run() {
                        showDialog(textStruct.getCaption(), textStruct.getContent(), 0, true, "", "");
                    }
                });
            }
        }


        @Override
        public void request() {
            // Needs a selected outgoing fund. Sends its code and its value2631 under frame 2604,
            // page 2029, with this client's instance id.
            RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, CHICANG_PAGE_ID);
            requestParams.put(36676, mOpenFundZHDataModel.getOutFundModel().value2606);// 转出基金代码
            requestParams.put(36677, mOpenFundZHDataModel.getOutFundModel().value2631);// 原托管交易单元
            MiddlewareProxy.request(CHICANG_FRAME_ID, ZHUANHUAN_PAGE_ID, getInstanceId(), requestParams.parseString());
        }

    }
}
