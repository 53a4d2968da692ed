/*
 * Shows a redemption form for one OTC product and sends the redemption once the user confirms it.
 * parseRuntimeParam takes a table row (value type 6) into mTable, fills in the product name and
 * the available-share hint, and may show the large-redemption row. The buyback button checks the
 * amount and the method before showConfirmDialog builds a summary; confirming sends request 22270
 * with fund code, company flag, amount and isPutOff. Table replies then lower or reset maxAmount.
 * Text reply 3016 opens a second confirmation that sends the request again, and 3004 shows a
 * notice, clears the input and reloads the product by fund code.
 */
package com.evtanix.android.weituo.otc;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.HexinSpinnerView;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.AppModeChecker;
import com.evtanix.android.weituo.openfund.datamodel.OpenFundBaseDataModel;
import unnamed.RequestParamFactory;
import unnamed.RuntimeParam;
import unnamed.ResponseParser;
import unnamed.StringUtils4;

public class OTCBuyBack extends MRelativeLayout implements HexinSpinnerExpandView.SpinnerItemListener, View.OnClickListener {
    public EditText amount;
    public TextView name;
    public MTableAdapter.TableStruct mTable;
    /**
     * maxAmount and tempAmount work as a pair: a confirm stores the entered shares in tempAmount,
     * and a multi-row table reply subtracts them. Example: maxAmount 1000, the user redeems 300,
     * tempAmount becomes 300, then the reply sets maxAmount to 700.
     */
    public double maxAmount = 0.0d;//可用赎回份额，用于下次查询时更新最大赎回份额
    public double tempAmount = 0.0d;//记录本次查询时的份额，在下次查询成功后更新maxAmount

    public RelativeLayout signRl;
    //巨额处理标志
    public HexinSpinnerView spMethod;
    public String buyBackMethod; //巨额处理
    public String[] spinnerItems; //巨额处理
    /**
     * Holds "" until showConfirmDialog maps the spinner choice to "1" or "0", and it keeps its
     * last value if the choice matches neither item.
     */
    public String isPutOff = "";//是否延期

    public OTCBuyBack(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // At least two entries are needed: index 0 is the default text and index 1 is compared in
        // showConfirmDialog.
        spinnerItems = getContext().getResources().getStringArray(R.array.otc_redemption_method);
        amount = findViewById(R.id.buyback_amount);
        name = findViewById(R.id.name_value);
        signRl = findViewById(R.id.rl3);
        spMethod = findViewById(R.id.spinner_method);
        // Starting on item 0 means buyBackMethod is normally non-empty, so the empty-method toast
        // only appears if that resource item is blank.
        spMethod.updateSpinnerText(spinnerItems[0]);
        spMethod.setOnClickListener(this);
        initTheme();
        findViewById(R.id.buyback).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTable == null) {
                    return;//选中table 没有数据不请求
                }
                String str = amount.getText().toString();

                buyBackMethod = spMethod.getSpinnerText();
                // A non-numeric or empty amount is rejected. Zero is rejected whether or not the
                // text has a decimal point.
                if (TextUtils.isEmpty(str) || !StringUtils4.isNumber(str)
                        || ResponseParser.isZero(str)) {
                    Toast.makeText(getContext(), "请输入正确的赎回份额！", Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(buyBackMethod)) {
                    Toast.makeText(getContext(), "巨额标志不能为空！", Toast.LENGTH_LONG).show();
                } else
                    showConfirmDialog();
            }
        });

    }


    private void initTheme() {
        int colorNewBlack = ThemeManager.getColor(getContext(), R.color.new_black);
        int colorLightgray = ThemeManager.getColor(getContext(), R.color.lightgray);
        TextView direction = ((TextView) findViewById(R.id.name));
        TextView name = (TextView) findViewById(R.id.name_value);//业务名称
        TextView title = (TextView) findViewById(R.id.buyback_title);
        direction.setTextColor(colorNewBlack);
        name.setTextColor(colorNewBlack);
        title.setTextColor(colorNewBlack);
        EditText actualValue = (EditText) findViewById(R.id.buyback_amount);
        actualValue.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
        actualValue.setTextColor(colorNewBlack);
        actualValue.setHintTextColor(colorLightgray);
    }

    @Override
    public void initRequest() {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 6 is handled; any other type leaves mTable and the form unchanged.
        if (param.getValueType() == 6) {
            mTable = (MTableAdapter.TableStruct) param.getValue();
            int[] dataId = new int[]{2606, 2631};//基金代码;公司标志
            String[] data = new String[dataId.length];
            for (int i = 0; i < data.length; i++) {
                data[i] = mTable.getCell(0, dataId[i]);
            }

            String fundname = mTable.getCell(0, 2607);//产品名称
            String fundcode = mTable.getCell(0, 2606);
            String fundnameByCode = null;
            // Example: name "X" and code "001" give "X(001)"; with no code only "X" is shown.
            if (fundcode != null) {
                fundnameByCode = fundname + "(" + fundcode + ")";
            } else {
                fundnameByCode = fundname;
            }
            name.setText(fundnameByCode);
            String useablenum = mTable.getCell(0, OpenFundBaseDataModel.DATAID_AVAILABLE_AMOUNT);//可用份额
            // "--" stands for no value, so the hint keeps its layout default.
            if (!"--".equals(mTable.getCell(0, OpenFundBaseDataModel.DATAID_AVAILABLE_AMOUNT))) {
                amount.setHint(
                        "可用份额" + useablenum
                );
                if (AppModeChecker.isEnabled()) {
                    // maxAmount is seeded from the row only when AppModeChecker.isEnabled();
                    // otherwise it stays 0 until a table reply sets it.
                    maxAmount = Double.parseDouble(mTable.getCell(0, OpenFundBaseDataModel.DATAID_AVAILABLE_AMOUNT));
                }
            }

            // Both the boolean resource and a match between the company flag and the configured
            // code are required; this code only ever makes signRl visible and never hides it
            // again.
            if (getContext().getResources().getBoolean(R.bool.is_otc_buy_back_show_huge_flag)) {
                String companyFlag = mTable.getCell(0, 2631);//公司标志
                if (getContext().getResources().getString(R.string.otc_redemption_company_code).equals(companyFlag)) {
                    signRl.setVisibility(VISIBLE);
                }
            }
        }
    }

    public void showConfirmDialog() {
        StringBuilder validateDialogMsg = new StringBuilder();
        validateDialogMsg.append("产品名称:").append(mTable.getCell(0, 2607)).append("\n");//产品名称
        validateDialogMsg.append("赎回份额:").append(amount.getText().toString());//赎回份额
        // Repeats the test from parseRuntimeParam against the current mTable, so the
        // large-redemption line and isPutOff are only used for the matching company.
        if (getContext().getResources().getBoolean(R.bool.is_otc_buy_back_show_huge_flag) && getContext().getResources().getString(R.string.otc_redemption_company_code).equals(mTable.getCell(0, 2631))) {
            // The second spinner item maps to "1" and the first to "0".
            if (spinnerItems != null && spinnerItems[1].equals(buyBackMethod)) {
                isPutOff = "1";
            } else if (spinnerItems != null && spinnerItems[0].equals(buyBackMethod)) {
                isPutOff = "0";
            }
            validateDialogMsg.append("\n").append("巨额标志:").append(buyBackMethod);
        }
        final HexinDialog confirmDialog = DialogFactory
                .createMessageDialog(getContext(), "赎回确认",
                        validateDialogMsg.toString(), "取消", "确认");
        confirmDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = amount.getText().toString();
                // ids and values pair up by position, and isPutOff fills the fourth slot.
                int[] ids = new int[]{36676, 36685, 36725, 36687};
                String[] values = new String[]{mTable.getCell(0, 2606), mTable.getCell(0, 2631), //基金代码;公司标志
                        str, isPutOff};
                try {
                    // The parsed amount waits in tempAmount until the table reply; if parsing
                    // fails it is 0, so the later subtraction leaves maxAmount as it is.
                    tempAmount = Double.parseDouble(str);//保存本次查询中的赎回份额
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    tempAmount = 0d;
                }
                // Uses the Reqctrl param type with "5009", unlike the resend in
                // handleTextDataReply, which uses plain create.
                request0(22270, RequestParamFactory.createWithType(ParamEnum.Reqctrl, "5009", ids, values).parseString());
                confirmDialog.dismiss();
            }
        });
        confirmDialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();

            }
        });
        confirmDialog.show();
    }

    @Override
    public void handleTableDataReply(StuffTableStruct data) {
        // More than one row is read as the reply to a finished redemption. The hint uses
        // String.valueOf, so 700 shows as "700.0".
        if (data.getRow() > 1) {//赎回成功后，返回该产品的各状态表格
            maxAmount -= tempAmount;//更新赎回份额上限
            tempAmount = 0d;//清除临时赎回份额数据
            //更新输入框hint
            amount.setHint("可用份额" + String.valueOf(maxAmount));
            return;
        }
        // A reply with one row or none resets the limit from the available-share column, skipping
        // "--"; text that does not parse sets maxAmount to 0.
        String[] str = data.getData(OpenFundBaseDataModel.DATAID_AVAILABLE_AMOUNT);//可用份额
        if (str != null && str.length > 0 && !"--".equals(str[0])) {
            amount.setHint("可用份额" + str[0]);
            try {
                maxAmount = Double.parseDouble(str[0]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                maxAmount = 0d;
            }
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct data) {
        boolean handled = false;
        // Returns true only for 3016 and 3004, leaving other ids to the caller.
        switch (data.getId()) {
            case 3016:
                // The amount is read when the reply arrives, and that value is what the
                // right-button listener sends.
                String str = amount.getText().toString();
                StringBuilder content = new StringBuilder().append(data.getContent());
                HexinDialog zgjhXyDialog = DialogFactory.createMessageDialog(getContext(),
                        "购买确认", content, "取消", "确认购买");
                zgjhXyDialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {

                    @Override
                    public void onClick(View itemClicked, Dialog popupWindow) {
                        // Sends only three fields, without isPutOff, through
                        // RequestParamFactory.create.
                        int[] ids = new int[]{36676, 36685, 36725};
                        String[] values = new String[]{mTable.getCell(0, 2606), mTable.getCell(0, 2631), //基金代码;公司标志
                                str};
                        try {
                            tempAmount = Double.parseDouble(str);//保存本次查询中的赎回份额
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            tempAmount = 0d;
                        }
                        request0(22270, RequestParamFactory.create(ids, values).parseString());
                    }
                });

                zgjhXyDialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
                    @Override
                    public void onClick(View itemClicked, Dialog popupWindow) {
                    }
                });
                zgjhXyDialog.show();
                handled = true;
                break;
            case 3004:
                DialogHelper.showOkDialog(
                        getContext(),
                        TextUtils.isEmpty(data.getCaption()) ? getResources()
                                .getString(com.evtanix.qrcodelib.R.string.revise_notice) : data.getCaption(),
                        data.getContent(),
                        getResources().getString(R.string.ok_str), null);
                // Clearing the input comes before the reload so that the new hint from the reply
                // is visible.
                amount.setText("");
                if (mTable != null && mTable.getCell(0, 2606) != null) {

                    // Builds the request text by hand: one control, whose value is the current
                    // fund code.
                    request0(22258, "ctrlcount=1\nctrlid_0=36676\nctrlvalue_0=" + mTable.getCell(0, 2606));

                }
                handled = true;
                break;
        }
        return handled;
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct data) {
        if (data != null) {
            // Any non-null control reply replaces the hint with "最低" plus control 1111,
            // overwriting the available-share hint.
            amount.setHint("最低" + data.getCtrlContent(1111));
        }
    }

    /**
     * A null string counts as not blank, and a string of only whitespace counts as blank.
     */
    public Boolean isBlank(String str) {
        if (str == null) {
            return false;
        }
        if ("".equals(str.trim())) {
            return true;
        } else {
            return false;
        }
    }
    //巨额处理
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id, int PopType) {
        // position indexes spinnerItems directly, so the popup has to be filled from the same
        // array.
        spMethod.updateSpinnerText(spinnerItems[position]);
        spMethod.dismissPop();
    }
    //巨额处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.spinner_method:
                // Opens the popup with spinnerItems and index 0 selected; onItemClick on this
                // object handles the choice.
                spMethod.updateSpinner(spinnerItems, 0, this);
                break;
        }
    }
}
