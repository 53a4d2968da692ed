/*
 * Drives a fund share transfer entry screen. A holdings list in weiTuoListViewStyleCC is loaded
 * under FRAME_ID. Tapping a row or typing a six-digit code sends a fund-info request, and the
 * control reply fills in the fund name and the transferable share. The confirm button checks the
 * code and share and shows a summary dialog, and that dialog's positive button sends the transfer
 * request. A server text reply with id 3004 is shown in a dialog, and dismissing it clears the
 * code and reloads the holdings.
 */
package com.evtanix.android.weituo.lof;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.WeiTuoListViewStyleCC;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;

/**
 * LOF场内转场外委托
 */
public class LOFCNZCW extends MLinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 持仓列表
     */
    public static final int CICANG_PAGE_ID = 20616;

    /**
     * 基金信息返回
     */
    public static final int JIJIN_INFO_PAGE_ID = 20617;

    /**
     * 转化结果显示
     */
    public static final int ZHUANHUAN_PAGE_ID = 20618;

    /**
     * Copied into FRAME_ID by initRequest. request and the reload after a 3004 reply then pass it
     * to the holdings list.
     */
    public static final int LOF_JJZH_FRAME_ID = 3628;

    /**
     * Holdings list. Its rows supply fund codes through onItemClick, and it is reloaded by request
     * and after a server message is dismissed.
     */
    public WeiTuoListViewStyleCC weiTuoListViewStyleCC;

    // 基金代码 EditText
    public EditText fundCodeEt;

    // 基金名称
    public TextView fundNameTv;

    // 转托管份额
    public EditText transformPortionET;

    // 可转托管份额
    public TextView canTransformPortionTV;

    // 确定按钮
    public Button confirmBtn;

    // 软键盘
    public HexinCommonSoftKeyboard mSoftKeyboard;

    public LOFCNZCW(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {

        super.onFinishInflate();
        // The views exist only after inflation, so every findViewById lookup and listener hookup
        // happens here rather than in the constructor.
        init();
    }

    private void init() {

        weiTuoListViewStyleCC = (WeiTuoListViewStyleCC) findViewById(R.id.weituo_listview_style_cc);
        weiTuoListViewStyleCC.getListView().setOnItemClickListener(this);
        // 基金代码 EditText
        fundCodeEt = (EditText) findViewById(R.id.weituo_szlof_fund_code_et);
        // Each change to the code text runs this watcher, including the setText calls from
        // onItemClick and from the 3004 dismiss handler. Those paths therefore also either fetch
        // fund info or reset the fields.
        fundCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {

                if (fundCodeEt.getText() != null) {
                    String code = fundCodeEt.getText().toString();
                    // Only a complete six-character code triggers the lookup. Typing the sixth
                    // digit sends one request for that code, and deleting a digit afterwards
                    // clears the dependent fields again.
                    if (code.length() == 6) {// 输入代码自动填充：长度为6时自动填写基金名称
                        RequestParams param = RequestParamFactory.create();
                        param.put(36676, code);
                        request0(JIJIN_INFO_PAGE_ID, param.parseString());
                    }
                    else {
                        // Any other length resets the dependent fields, using "--" as the
                        // placeholder for the unknown transferable share.
                        fundNameTv.setText("");
                        canTransformPortionTV.setText("--");
                        transformPortionET.setText("");
                    }
                }
            }
        });
        // 基金名称
        fundNameTv = (TextView) findViewById(R.id.weituo_szlof_fund_name_tv);
        // 转托管份额 EditText
        transformPortionET = (EditText) findViewById(R.id.weituo_szlof_ztgfe_et);
        // 可转托管份额
        canTransformPortionTV = (TextView) findViewById(R.id.weituo_szlof_kzfe);
        confirmBtn = (Button) findViewById(R.id.weituo_szlof_btn_confirm);
        confirmBtn.setOnClickListener(this);
        // 添加键盘
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Both edit fields share one keyboard instance. It is hidden on confirm, on taps of either
        // field and on backgrounding, and it is released in onRemove.
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(fundCodeEt, 0);
        mSoftKeyboard.registerEditState(editState);
        editState = new HexinCommonSoftKeyboard.EditState(transformPortionET, 3);
        mSoftKeyboard.registerEditState(editState);
    }

    /**
     * 在持仓列表中点击了一项
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long duration) {

        MTableAdapter adapter = (MTableAdapter) parent.getAdapter();
        // Column 2102 of the tapped row gives the code, or an empty string if the cell is absent.
        // The watcher treats an empty string as a reset.
        String value = adapter.mTable.getCellOrDefault(pos, 2102, "");
        fundCodeEt.setText(value);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.weituo_szlof_btn_confirm) {
            String fundCode = fundCodeEt.getText().toString();// 基金代码
            String transformShare = transformPortionET.getText().toString();// 转托管份额
            // An empty code gets the empty-code message, any length other than six gets the
            // six-digit message, and in both cases nothing is sent.
            if ((fundCode == null) || fundCode.equals("") || (fundCode.length() != 6)) {
                if (fundCode.length() != 0) {
                    DialogHelper.showMessage(getContext(), "基金代码必须为6位!");
                }
                else {
                    DialogHelper.showMessage(getContext(), "基金代码不能为空!");
                }
                return;
            }
            else if ((transformShare == null) || transformShare.equals("") || transformShare.equals("0")) {

                // Only an empty share or the exact text "0" is rejected here. Any other text goes
                // on to the confirm dialog as typed.
                DialogHelper.showMessage(getContext(), "转托管份额不合法!");
                return;
            }
            // The name is taken from the label as currently shown, so it is empty if no fund-info
            // reply has filled it yet.
            showConfirmDialog(fundNameTv.getText().toString(), fundCode, transformShare);
            mSoftKeyboard.hide();
        }
        else if ((id == R.id.weituo_szlof_fund_code_et) || (id == R.id.weituo_szlof_ztgfe_et)) {
            mSoftKeyboard.hide();
        }
    }

    @Override
    public void request() {

        if (weiTuoListViewStyleCC != null) {
            // Loads the holdings with an empty parameter string. The same call is repeated after a
            // server message is dismissed.
            weiTuoListViewStyleCC.request0(FRAME_ID, CICANG_PAGE_ID, "");
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void initRequest() {

        // Sets the frame id that request and the reload in handleTextDataReply read later.
        FRAME_ID = LOF_JJZH_FRAME_ID;
    }

    @Override
    public void onBackground() {

        clearFocus();
        // Drops focus and hides the keyboard when the screen leaves the foreground.
        mSoftKeyboard.hideKeyboard();
    }

    @Override
    public void onRemove() {

        super.onRemove();
        // 移除键盘
        mSoftKeyboard.release();
        // The keyboard reference is cleared after release, so no keyboard call may follow
        // onRemove.
        mSoftKeyboard = null;
        if (weiTuoListViewStyleCC != null) {
            weiTuoListViewStyleCC.onRemove();
        }
    }

    @Override
    public void onForeground() {

    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {

        boolean handled = false;
        int id = stuffTextStruct.getId();
        // Only text replies with id 3004 are consumed. Any other id returns false and is left
        // unhandled here.
        if (id == 3004) {
            // 显示服务器消息
            String content = stuffTextStruct.getContent();
            HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), "消息", content, "确认");
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // Clearing the code fires the watcher, which resets the name, share and
                    // transferable fields before the holdings are reloaded.
                    fundCodeEt.setText("");
                    weiTuoListViewStyleCC.request0(FRAME_ID, CICANG_PAGE_ID, "");// 重新请求持仓
                }
            });
            dialog.show();
            handled = true;
        }
        return handled;
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {

        if (stuffCtrlStruct == null) {
            return;
        }
        // 转托管信息返回
        String fundName = stuffCtrlStruct.getCtrlContent(2103);
        // A field is overwritten only when the reply carries a non-empty value. For example, a
        // reply with a name but an empty 36620 updates the name and keeps the previous
        // transferable share text.
        if ((fundName != null) && !"".equals(fundName)) {
            fundNameTv.setText(fundName);
        }
        String canTrsf = stuffCtrlStruct.getCtrlContent(36620);
        if ((canTrsf != null) && !"".equals(canTrsf)) {
            canTransformPortionTV.setText(canTrsf);
        }
    }

    /**
     * 显示确认框
     */
    private void showConfirmDialog(String name, final String code, final String transformPortion) {

        // Builds a numbered summary with the name, code and share each on its own line, followed
        // by the confirmation question.
        StringBuffer sb = new StringBuffer();
        sb.append("\n1.基金名称：" + name);
        sb.append("\n2.基金代码：" + code);
        sb.append("\n3.转托管份额：" + transformPortion);
        sb.append("\n是否确认以上委托");
        DialogHelper.Builder builder = new DialogHelper.Builder(getContext());
        builder.setTitle("基金转托管确认").setMessage(sb).setDefaultPositiveButton(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Sends the transfer with the code and the share exactly as checked in onClick.
                // This positive button is the only place the transfer is sent.
                RequestParams param = RequestParamFactory.create();
                param.put(36676, code);
                param.put(36719, transformPortion);
                request0(ZHUANHUAN_PAGE_ID, param.parseString());
                dialog.dismiss();
            }
        }).create().show();
    }

    @Override
    public void onActivity() {

    }
}
