/*
 * Drives an ETF redemption form. Typing a six-character fund code sends a fund-info request, and
 * the reply in handlerCtrlData fills the fund name, the available quantity (shsx), the redemption
 * unit (shdw) and the market code (scdm). The OK button checks the inputs in order, then
 * showEtfDialog shows a confirmation and sends the redemption request, using the flag and title
 * that parseRuntimeParam picked from the entry frame id. Clicking a row of the holdings table
 * fills the form from that row instead. onForeground requests the table and holdings data. init,
 * called from onFinishInflate, must run before the other methods touch the view holders or
 * keyboard.
 */
package com.evtanix.android.weituo.etf;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fund.view.FundInputFundCodeViewHolder;
import com.evtanix.android.weituo.fund.view.FundInputNumViewHolder;
import com.evtanix.android.weituo.fund.view.FundRevealViewHolder;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.QsInfoManager;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;

/**
 * ETF赎回
 */
public class ETFRedemption extends WeiTuoColumnDragableTable implements View.OnClickListener {
    /**
     * Sentinel meaning no holdings row was picked; showEtfDialog compares mLastCcClickIndex with
     * it to decide whether key 2020 is sent.
     */
    public static final int DEFAULT_CLICK_INDEX = -1;
    /**
     * Holdings row index after subtracting the scroll offset, set only in the duplicate-config
     * branch of onItemClick; clearStockData puts it back to -1.
     */
    public int mLastCcClickIndex = -1;

    public FundInputFundCodeViewHolder mFund; //证券代码
    public FundRevealViewHolder mAvailable; //可用数量
    public FundInputNumViewHolder mTradeVolume; //成交数量

    public HexinCommonSoftKeyboard mSoftKeyboard; //键盘
    /**
     * Both the flag and the dialog title start empty in init and are replaced only by
     * parseRuntimeParam for the three frame ids it knows.
     */
    public String etfShFlag; // 标记位
    public String etfShDialogTitle; //对话框标题
    public String scdm;//市场代码
    /**
     * Integer part of the available quantity, taken from the fund-info reply or from a clicked
     * holdings row; showEtfDialog compares the entered amount with it.
     */
    public long shsx;//赎回上限
    /**
     * Starts at 1 and is reset to 1 on each fund-info reply or row click; a value of 0 makes
     * showEtfDialog flag every amount as not a whole multiple.
     */
    public long shdw = 1;//赎回单位
    public TextWatcher mStockCodeTextWatcher;//基金代码输入监听
    /**
     * Frame id passed with every request this view sends.
     */
    public final int FRAME_ID = 3661;

    public ETFRedemption(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 所哟个布局需要清空的清空
     */
    private void clearStockData() {
        mFund.mTVStockName.setText("");
        mTradeVolume.mETInput.setText("");
        mAvailable.mTVVolume.setText("--");
        mTradeVolume.mETInput.setHint(getResources().getString(R.string.etf_sh_amount_tip_text));
        mLastCcClickIndex = -1;
    }

    private void init() {
        findViewById(R.id.btn_ok).setOnClickListener(this);
        // When the function setting returns exactly 10000, the holdings list is hidden; any other
        // value, including the default 0, keeps it shown.
        if (MiddlewareProxy.getFunctionManager().getValue("etf_ws_sh_show_cc", 0) == 10000) {
            findViewById(R.id.list_chicang).setVisibility(View.GONE);
        }

        mAvailable = new FundRevealViewHolder(findViewById(R.id.content_available));
        mAvailable.mTVTitle.setText(R.string.cnjj_shuhu_money_available_tip);
        mAvailable.mTVTitle.setTextColor(getResources().getColor(com.evtanix.lib.hxui.R.color
                .hxui_common_color_gray_a3a3a3));
        mAvailable.mTVVolume.setTextColor(getResources().getColor(com.evtanix.lib.hxui.R.color
                .hxui_common_color_gray_a3a3a3));

        mTradeVolume = new FundInputNumViewHolder(findViewById(R.id.content_trade_volume));
        mTradeVolume.mTVTitle.setText(R.string.cnjj_shuhu_amount);
        mTradeVolume.mETInput.setHint(R.string.cnjj_text_shuhu_money);

        mFund = new FundInputFundCodeViewHolder(findViewById(R.id.content_fund));
        mStockCodeTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a code of exactly six characters sends the fund-info request; any other
                // length clears the form, so deleting one digit from a six-digit code wipes the
                // name, amount and available quantity.
                if (s != null) {
                    String fundCode = s.toString();
                    if (fundCode.length() == 6) {
                        // 根据基金代码，请求基金信息
                        RequestParams params = RequestParamFactory.create();
                        params.put(36676, fundCode);
                        MiddlewareProxy.request(FRAME_ID, 22338, getInstanceId(),
                                params.parseString());
                    } else {
                        clearStockData();
                    }
                }
            }
        };
        mFund.mETStockCode.addTextChangedListener(mStockCodeTextWatcher);

        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // The two inputs are registered with the shared soft keyboard, with 0 and 2 passed as they
        // stand to EditState.
        HexinCommonSoftKeyboard.EditState mStockCodeState = new HexinCommonSoftKeyboard.EditState(
                mFund.mETStockCode,
                0
        );
        mSoftKeyboard.registerEditState(mStockCodeState);

        HexinCommonSoftKeyboard.EditState mTradeCodeStateCNJJ = new HexinCommonSoftKeyboard.EditState(
                mTradeVolume.mETInput,
                2);
        mSoftKeyboard.registerEditState(mTradeCodeStateCNJJ);

        etfShFlag = "";
        etfShDialogTitle = "";
        // initTheme runs after the holders exist; earlier theme calls skip them through its null
        // checks.
        initTheme();
    }

    private void showEtfDialog() {
        String[] valueStrs = {
                mFund.mETStockCode.getText().toString(),
                mFund.mTVStockName.getText().toString(),
                mTradeVolume.mETInput.getText().toString()
        };
        final HexinDialog dialog = DialogFactory.createEtfDialog(getContext(), etfShDialogTitle, valueStrs);

        String shuhuiText = mTradeVolume.mETInput.getText().toString();
        // Unparsable text becomes 0.0, which passes both checks below.
        double shuhuiNumber = NumberParser.parseDouble(shuhuiText, 0.0);
        String extraStr = "";
        // The multiple check comes first and the limit check runs only when it passes. For
        // example, with shdw 100, "250" gives 250 % 100 = 50 and is marked as not a whole
        // multiple, while "300" with shsx 200 is marked as over the limit. The mark only annotates
        // the dialog and does not stop the request.
        if (shdw == 0 || shuhuiNumber % shdw != 0) {
            extraStr = "(非最小赎回单位的整数倍)";
        } else {
            if (shuhuiNumber > shsx) {
                extraStr = "(超过可赎回份额)";
            }
        }

        TextView contentTextView = (TextView) dialog.findViewById(R.id.confirm_text);
        contentTextView.setText(getResources().getString(R.string.etf_sh_dialog_comfirm_text));

        TextView volumeLabelTextView = (TextView) dialog.findViewById(R.id.tv_volume_label);
        volumeLabelTextView.setText(getResources().getString(R.string.etf_sh_amount_text));

        TextView volumeTextView = (TextView) dialog.findViewById(R.id.tv_volume);
        // Shows the amount followed by 份, with any warning text from above in red.
        volumeTextView.setText(Html.fromHtml(
                String.format("%s份<font color=\"#e93030\">%s</font>", shuhuiText, extraStr)));

        ((TextView) dialog.findViewById(R.id.confirm_text)).setText(R.string.etf_sh_dialog_comfirm_text);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        // The request reads the fields again when OK is pressed, so it sends what the inputs hold
        // at that moment, plus the flag and market code from earlier replies.
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    // 发送赎回request
                    RequestParams params = RequestParamFactory.create();
                    params.put(36676,
                            mFund.mETStockCode.getText().toString());
                    params.put(36719, mTradeVolume.mETInput.getText().toString());
                    params.put(2219, etfShFlag);
                    params.put(2167, scdm);
                    // 如果点击了持仓列表，则需要设置备用1号字段。
                    if (mLastCcClickIndex != DEFAULT_CLICK_INDEX) {
                        params.put(2020, String.valueOf(mLastCcClickIndex));
                    }

                    MiddlewareProxy.request(FRAME_ID, 22329,
                            getInstanceId(), params.parseString());
                    dialog.dismiss();
                }
            }
        });
        Button cancelButton = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct data) {
        // A null reply returns at once and leaves the form and limits unchanged.
        if (data == null) {
            return;
        }
        String stockName = data.getCtrlContent(2103);
        mFund.mTVStockName.setText(stockName);

        String availableText = data.getCtrlContent(4086);
        if (TextUtils.isEmpty(availableText)) {
            shsx = 0;
        } else {
            try {
                // Keeps only the part before the first dot, so "1500.00" gives 1500. If parsing
                // fails, shsx keeps its earlier value while the raw text is still displayed.
                shsx = Long.parseLong(availableText.split("\\.")[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mAvailable.mTVVolume.setText(availableText);

        // Reset first so that a reply without a unit does not keep the previous fund's unit. Key
        // 2124 is preferred and 2123 is used when it is empty; "100.0" becomes 100 through
        // intValue. If parsing throws, shdw stays 1 and the generic hint is shown.
        shdw = 1;
        String volumeUnit = data.getCtrlContent(2124);
        if (TextUtils.isEmpty(volumeUnit)) {
            volumeUnit = data.getCtrlContent(2123);
        }
        if (!TextUtils.isEmpty(volumeUnit)) {
            try {
                shdw = Double.valueOf(volumeUnit).intValue();
                mTradeVolume.mETInput.setHint(String.format(getResources().getString(R.string.etf_sh_min_unit), ("" + shdw)));
            } catch (Exception e) {
                mTradeVolume.mETInput.setHint(getResources().getString(R.string.etf_sh_amount_tip_text));
                e.printStackTrace();
            }
        } else {
            mTradeVolume.mETInput.setHint(getResources().getString(R.string.etf_sh_amount_tip_text));
        }

        // Stored for the redemption request built in showEtfDialog.
        scdm = data.getCtrlContent(2167);
    }

    @Override
    public void handlerTextData(StuffTextStruct data) {
        // Every text reply other than id 3004 is shown as a tip. For 3004, closing the notice
        // refreshes the data and empties the form; clearing the code also fires the watcher, which
        // clears the fields because the length is then 0.
        if (data.getId() != 3004) {
            showTipsDialog(data.getCaption(), data.getContent());
        } else {
            HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(),
                    getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
                    data.getContent(),
                    getResources().getString(R.string.ok_str)
            );

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    request();
                    mFund.mETStockCode.setText("");
                    clearStockData();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        findViewById(R.id.view_btn_ok).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hxui_common_color_bg));
        ((Button) findViewById(R.id.btn_ok)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), com.evtanix.lib.hxui.R.drawable.hxui_btn_buy_bg));
        if (mFund != null) {
            mFund.initTheme();
        }
        if (mAvailable != null) {
            mAvailable.initTheme();
        }
        if (mTradeVolume != null) {
            mTradeVolume.initTheme();
        }
    }

    @Override
    public void onBackground() {
        // Hides the keyboard and unregisters this instance when the view goes to the background.
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
        InstanceRegistry.unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Checks run in a fixed order and the first failure shows its message and returns, so the
        // confirmation appears only with a code of at least six characters, a non-empty nonzero
        // amount and a fund name from a fund-info reply or row click.
        switch (v.getId()) {
            case R.id.btn_ok:
                clearFocus();
                mSoftKeyboard.hideKeyboard();
                String fundCode = mFund.mETStockCode.getText().toString();//基金代码
                if (TextUtils.isEmpty(fundCode)) {
                    DialogHelper.showMessage(getContext(), "请输入基金代码!");
                    return;
                }
                if (fundCode.length() < 6) {
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_fund_code_length_tip));
                    return;
                }
                String volume = mTradeVolume.mETInput.getText().toString();
                if (TextUtils.isEmpty(volume)) {
                    DialogHelper.showMessage(getContext(), "请输入赎回份额!");
                    return;
                }
                // Rejects amounts such as "0" or "0.00", and any amount starting with a dot such
                // as ".5".
                if ((StringUtils4.isNumber(volume) && Float.parseFloat(volume) == 0)
                        || volume.startsWith(".")) {// 输入份额为0
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_amount_shuhui_tip));
                    return;
                }
                if (TextUtils.isEmpty(mFund.mTVStockName.getText().toString())) {// 请正确基金代码
                    DialogHelper.showMessage(getContext(), getResources().getString(R.string.etf_fund_name_tip));
                    return;
                }
                showEtfDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    @Override
    public void onForeground() {
        request();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model != null) {
            // Only positions inside the loaded window from scrollPos to scrollPos + rows are
            // handled. A positive offset is subtracted to index the model, so with scrollPos 20,
            // position 23 reads row 3.
            if (position >= model.scrollPos && position < model.scrollPos + model.rows) {
                int _pos = model.getScrollPos();
                if (_pos > 0) {
                    position -= _pos;
                }
                String stockCode = this.model.getValueById(position, 2102);
                // In this branch the watcher is detached while the code is set, so no fund-info
                // request or clearing is triggered, and all fields come from the row.
                // clearStockData runs before the index is stored because it resets the index.
                if (JJDuplicateManager.isJJDupConfigOpen()) {
                    mFund.mETStockCode.removeTextChangedListener(mStockCodeTextWatcher);
                    clearStockData();
                    mLastCcClickIndex = position;
                    mFund.mETStockCode.setText(this.model.getValueById(position, 2102));
                    mFund.mTVStockName.setText(this.model.getValueById(position, 2103));
                    mAvailable.mTVVolume.setText(this.model.getValueById(position, 2121));
                    shdw = 1;
                    // Only the integer part of the available value is kept; an empty or
                    // unparsable value gives 0.
                    shsx = (long) NumberParser.parseDouble(this.model.getValueById(position, 2121), 0.0);
                    mFund.mETStockCode.addTextChangedListener(mStockCodeTextWatcher);
                } else {
                    // In this branch only the code is set, and the watcher then sends the
                    // fund-info request when the code has six characters.
                    clearStockData();
                    mFund.mETStockCode.setText(stockCode);
                    mFund.mETStockCode.setSelection(mFund.mETStockCode.getText().length());
                }
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the keyboard and drops the reference when the view is removed.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        if (data != null) {
            int frameId;
            // The runtime value is read either as a menu item's frameId or as a boxed Integer.
            if (data.getValue() instanceof MenuListViewWeituo.MenuItemData) {
                frameId = ((MenuListViewWeituo.MenuItemData) data.getValue()).frameId;
            } else {
                frameId = (Integer) data.getValue();
            }
            // Frame ids 3672 and 3676 set a flag and title, and 3664 clears the flag and sets its
            // own title; any other id keeps the earlier values.
            if (frameId == 3672) {
                etfShFlag = "etf_kj";
                etfShDialogTitle = getResources().getString(R.string.etf_kj_sh_dialog_title);
            } else if (frameId == 3676) {
                etfShFlag = "etf_ks";
                etfShDialogTitle = getResources().getString(R.string.etf_ks_sh_dialog_title);
            } else if (frameId == 3664) {
                etfShFlag = "";
                etfShDialogTitle = getResources().getString(R.string.etf_ws_sh_dialog_title);
            }
        }
    }

    @Override
    public void request() {
        super.request();
        // Skips the holdings request when the broker id equals "29".
        if (!TextUtils.equals(QsInfoManager.getInstance().qsId, "29")) {
            requestChicang();
        }
    }

    public void requestChicang() {
        // Holdings request 22337 is sent with an empty parameter string.
        MiddlewareProxy.request(FRAME_ID, 22337, getInstanceId(), "");
    }
}
