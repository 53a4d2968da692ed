/*
 * Page that lets a logged-in user pick one of their held funds, pick one option from a list the
 * server supplies, and submit the choice. request() asks for the holdings, and server replies come
 * back through receive(), which sends control, text and table replies to separate handlers that
 * fill the shared mDataModel and show or hide rows. Taps open bottom-sheet pickers; choosing a
 * fund sends a follow-up request for that fund, and the confirm button sends code, name, option
 * index and fee mode. onPageFinishInflate must run before replies or taps arrive, because it
 * creates mDataModel and wires the click listeners.
 */
package com.evtanix.android.weituo.openfund;

import android.content.Context;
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
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundFHSZDataModel;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.hxui.widget.HXUIConstraintLayout;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.databinding.PageWeituoOpenfundFhszBinding;
import com.evtanix.util.HexinUtils;

import unnamed.DataReceiver;
import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.FundConfigChecker;
import unnamed.FundConstants;
import unnamed.InstanceRegistry;
import unnamed.DialogPlusBuilder;
import unnamed.StuffBaseStruct;
import unnamed.ItemClickListener2;
import unnamed.RequestParamFactory;
import unnamed.ScreenUtils;
import unnamed.RequestParams;

/**
 * 开放式基金-分红设置
 */
public class OpenFundFHSZ extends HXUIConstraintLayout implements Component, View.OnClickListener, DataReceiver {
    /**
     * Created on first use by getBinding(); code here reaches the views only through that method,
     * never through this field directly.
     */
    public PageWeituoOpenfundFhszBinding fhszBinding;

    /**
     * Created in initDataModelAndView and set as the layout's model; every handler and picker
     * reads and writes the page state through it.
     */
    public OpenFundFHSZDataModel mDataModel;
    public static final int FRAME_ID = 2604;
    public static final int FENGHONG_PAGE_ID = 2034;
    public static final int CICANG_PAGE_ID = 2027;
    /**
     * Marks dialogs whose OK button also sends a follow-up request; see showDialog.
     */
    public static final int MSGID_SPECIAL = -1;

    public OpenFundFHSZ(Context context) {
        super(context);
    }

    public OpenFundFHSZ(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OpenFundFHSZ(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runtime parameters are ignored; the page takes no input from the caller that opens it.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam paramEntity) {

    }

    /**
     * Returns 0 for every action.
     */
    @Override
    public int OnNotifyProcess(String action) {
        return 0;
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onRemove() {
        // Hands this page back to InstanceRegistry, which getInstanceId allocates from before each
        // request.
        InstanceRegistry.release(this);
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Replies are dispatched by their runtime type; a reply of any other type is dropped
        // without effect.
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            handleCtrlStruct((StuffCtrlStruct) stuffBaseStruct);
            //具体的分红方式
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            handleTextStruct((StuffTextStruct) stuffBaseStruct);
            //下部的 基金列表信息
        } else if (stuffBaseStruct instanceof StuffTableStruct) {
            handleTableStruct((StuffTableStruct) stuffBaseStruct);
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController model) {
        // Runs once the layout is inflated, so the model and click listeners exist before any
        // reply or tap is handled.
        initDataModelAndView();
    }

    private void initDataModelAndView() {

        mDataModel = new OpenFundFHSZDataModel();

        // "--" placeholders are shown until a fund is chosen or a control reply fills these
        // fields.
        mDataModel.setFundCode("--");
        mDataModel.setDqFhfs("--");
        getBinding().setFundFHSXModel(mDataModel);

        getBinding().fundNameValue.setOnClickListener(this);
        getBinding().fundFhszValue.setOnClickListener(this);
        getBinding().btnConfirm.setOnClickListener(this);
    }

    private int getInstanceId() {
        int instanceId = -1;
        try {
            // If the registry queue is full, the exception is only printed and -1 is returned, so
            // the request still goes out with id -1.
            instanceId = InstanceRegistry.allocateId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void request() {

        // A user who is not logged in is sent to the login page and no request is buffered.
        if (!MiddlewareProxy.ptLoginState()) {
            EventDispatcher.gotoLoginPage();
            return;
        }

        // The request is buffered with an empty parameter string and the holdings page id, rather
        // than sent with parameters like the later requests.
        MiddlewareProxy.addRequestToBuffer(FRAME_ID, CICANG_PAGE_ID, getInstanceId(), "");
    }

    private void handleCtrlStruct(StuffCtrlStruct ctrl) {
        // Rows are hidden only when this field is empty and the config check says so; a non-empty
        // value just updates the model.
        String dqFhfs = ctrl.getCtrlContent(36711);
        if (!TextUtils.isEmpty(dqFhfs)) {
            mDataModel.setDqFhfs(dqFhfs.trim());

            // 隐藏 当前选择的分红方式的显示
        } else if (FundConfigChecker.shouldHideSettingTitle(getContext())) {
            getBinding().fundFhDqszText.setVisibility(GONE);
            getBinding().fundFhDqszValue.setVisibility(GONE);
        }

        String fhfs = ctrl.getCtrlContent(36693);

        if (!TextUtils.isEmpty(fhfs)) {
            String fhfsTempStr = fhfs.trim();
            // The options arrive as one newline-separated string, for example "A\nB" becomes
            // ["A","B"]. If the field is empty the previous array is kept, so the option picker
            // still shows the earlier list.
            mDataModel.setFhfsArrays(fhfsTempStr.split("\n"));
        }

        String sffs = ctrl.getCtrlContent(36684);
        // The fee-mode row and its divider line are shown only when the reply carries a value;
        // otherwise all three views are removed from the layout.
        if (!TextUtils.isEmpty(sffs)) {
            mDataModel.setSffs(sffs.trim());
            getBinding().line3.setVisibility(VISIBLE);
            getBinding().fundSffsText.setVisibility(VISIBLE);
            getBinding().fundSffsValue.setVisibility(VISIBLE);
        } else {
            getBinding().line3.setVisibility(GONE);
            getBinding().fundSffsText.setVisibility(GONE);
            getBinding().fundSffsValue.setVisibility(GONE);
        }

        // 风险等级在分红设置页面的展示
        String fundRiskLevel = ctrl.getCtrlContent(65328);
        // The risk-level row follows the same rule: all three views are shown with a value and
        // removed without one.
        if (!TextUtils.isEmpty(fundRiskLevel)) {
            mDataModel.setRiskLevel(fundRiskLevel.trim());
            getBinding().line4.setVisibility(VISIBLE);
            getBinding().fundRisk.setVisibility(VISIBLE);
            getBinding().fundRiskLevel.setVisibility(VISIBLE);

        } else {
            getBinding().line4.setVisibility(GONE);
            getBinding().fundRisk.setVisibility(GONE);
            getBinding().fundRiskLevel.setVisibility(GONE);
        }
    }

    private void handleTextStruct(final StuffTextStruct textStruct) {
        final int id = textStruct.getId();
        // The dialog is posted to the view's message queue, so it is built on the UI thread after
        // this method has returned.
        post(new Runnable() {
            @Override
            public void run() {
                // A caption that matches the resource title gets a single-button dialog that keeps
                // the reply's own id. Any other caption gets a two-button dialog tagged
                // MSGID_SPECIAL, whose OK button sends a further request.
                if (getResources().getString(R.string.kfsjj_text_data_title).equals(textStruct.getCaption())) {
                    showDialog(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), textStruct.getContent(), id, true, "", "");
                } else {
                    showDialog(textStruct.getCaption(), textStruct.getContent(), MSGID_SPECIAL, false, "", "");
                }

            }
        });

        // Id 3004 clears the model at once, before the posted dialog runs; the dialog uses the
        // text it captured and is not affected.
        if (3004 == id) {
            clearData();
        }
    }

    private void handleTableStruct(StuffTableStruct tableStruct) {
        // Table replies carry the holdings; the model parses them into the list the fund picker
        // shows.
        mDataModel.parseHoldingsData(tableStruct);
    }

    private void clearData() {
        mDataModel.clearData();
    }

    private void showDialog(String title, String content, final int msgid, boolean isSingleButton, String negativeText, String positiveText) {

        // An empty content string shows nothing at all. A missing title or button text falls back
        // to resource strings.
        if (!TextUtils.isEmpty(content)) {
            if (TextUtils.isEmpty(title)) {
                title = getContext().getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);

            }
            if (TextUtils.isEmpty(positiveText)) {
                positiveText = getResources().getString(R.string.button_ok);
            }

            HexinDialog dialog;
            if (!isSingleButton) {
                if (TextUtils.isEmpty(negativeText)) {
                    negativeText = getResources().getString(R.string.button_cancel);
                }
                dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) content, negativeText, positiveText);
            } else {
                dialog = DialogFactory.createPromptDialog(getContext(), title, content, positiveText);
            }

            final HexinDialog finalDialog = dialog;
            // The default OK handling is replaced. Only dialogs tagged MSGID_SPECIAL send a
            // request, with page id FENGHONG_PAGE_ID + 1 = 2035; dialogs opened from onClick pass
            // 0 and only close.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgid == MSGID_SPECIAL) {
                        MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID + 1, getInstanceId(), null);
                    }
                    finalDialog.dismiss();
                }
            });

            if (!isSingleButton) {
                // A cancel button exists only in the two-button message dialog, so its listener is
                // attached only in that case.
                dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog.dismiss();
                    }
                });
            }
            dialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that HexinUtils treats as a double click are ignored, so a fast second tap cannot
        // open two pickers or submit twice.
        if (HexinUtils.isDoubleClick()) {
            return;
        }

        // The fund picker opens only when holdings have been loaded; otherwise a single-button
        // notice is shown.
        if (v == getBinding().fundNameValue) {

            if (mDataModel.getFundList() != null && mDataModel.getFundList().size() > 0) {
                showFundList();
            } else {
                showDialog("提示", "无持仓基金", 0, true, "", "");
            }
        } else if (v == getBinding().fundFhszValue) {
            // The option picker needs a non-empty options array, which only a control reply fills.
            if (mDataModel.getFhfsArrays() != null && mDataModel.getFhfsArrays().length > 0) {

                showFHFSList();

            } else {
                showDialog("提示", "请先选择基金", 0, true, "", "");
            }
        } else if (v == getBinding().btnConfirm) {

            // The submit request is built from whatever is currently in the model, so a field that
            // was never chosen still holds its placeholder or last value.
            RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, 2026);
            params.put(36676, mDataModel.getFundCode());
            params.put(36686, mDataModel.getFundName());
            // The option is sent as its position in the list, not as its text; for example,
            // picking the second entry sends "1".
            params.put(36693, String.valueOf(mDataModel.getFhfsIndex()));
            // The fee mode goes under its own key 36684, the same key the server uses for it.
            params.put(36684, mDataModel.getSffs());
            MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(), params.parseString());
        }
    }

    private void showFundList() {

        DialogPlusBuilder builder = DialogPlus.newBuilder(getContext())
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<OpenFundFHSZDataModel.HoldingRow>(getContext(), R.layout.item_single_text, mDataModel.getFundList()) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        // Row views are reused when the list offers one, and text and background
                        // colours are set on every call so reused rows follow the current theme.
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView tv = convertView.findViewById(R.id.textview);

                        tv.setText(getItem(position).value2607);
                        tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                })
                .setExpanded(true)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // The tapped row is read by position from the model's list, which must
                        // still match the list the adapter was built with.
                        OpenFundFHSZDataModel.HoldingRow fundName = mDataModel.getFundList().get(position);
                        mDataModel.setFundName(fundName.value2607);
                        mDataModel.setFundCode(fundName.value2606);
                        mDataModel.setDqFhfs(fundName.value2633);

                        // The chosen fund's code is sent so the server can reply with that fund's
                        // options through receive().
                        requestFundInfo();
                        dialog.dismissWithAnimation();
                    }
                });
        // Long lists are capped in height; for example, on a 1080-pixel-wide screen any list
        // longer than FundConstants.columnCount gets a sheet 540 pixels tall.
        if (mDataModel.getFundList().size() > FundConstants.columnCount) {
            builder.setContentHeight(ScreenUtils.getScreenWidth() / 2);
        }
        DialogPlus dialogPlus = builder.create();
        dialogPlus.show();

    }

    private void requestFundInfo() {

        // Only the fund code is sent; the server's reply refills the options and the other rows
        // through handleCtrlStruct.
        RequestParams params = RequestParamFactory.create();
        params.put(36676, mDataModel.getFundCode());
        MiddlewareProxy.request(FRAME_ID, FENGHONG_PAGE_ID, getInstanceId(), params.parseString());
    }

    private void showFHFSList() {
        DialogPlus dialogPlus = DialogPlus.newBuilder(getContext())
                .setContentHolder(new ListHolder())
                .setAdapter(new ArrayAdapter<String>(getContext(), R.layout.item_single_text, mDataModel.getFhfsArrays()) {
                    @NonNull
                    @Override
                    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                        if (convertView == null) {
                            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_single_text, parent, false);
                        }
                        TextView tv = convertView.findViewById(R.id.textview);

                        tv.setText(getItem(position));
                        tv.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
                        convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
                        return convertView;
                    }
                })
                .setExpanded(true)
                .setGravity(Gravity.BOTTOM)
                .setOnItemClickListener(new ItemClickListener2() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        // Both the index and the text are kept: the index is what confirm submits,
                        // and the text is what the page shows.
                        mDataModel.setFhfsIndex(position);
                        mDataModel.setFhfs(mDataModel.getFhfsArrays()[position]);
                        dialog.dismissWithAnimation();
                    }
                })
                .create();
        dialogPlus.show();
    }

    private PageWeituoOpenfundFhszBinding getBinding() {
        if (fhszBinding == null) {
            // The layout was already inflated into this view, so it is bound here rather than
            // inflated again; later calls reuse the same binding.
            fhszBinding = DataBindingUtil.bind(this);
            fhszBinding.setVariable(39, null);
        }
        return fhszBinding;
    }
}
