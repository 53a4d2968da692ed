/*
 * Provides an ETF purchase form that works in two modes, trade type 4 or 5, picked from the page
 * id given to parseRuntimeParam. Typing a six-character fund code calls queryJjInfo. The control
 * reply then reaches handleCtrlDataReply, which stores the name, limit, unit, market code and
 * price. onClick checks the inputs and opens showEtfDialog, whose OK button sends those values
 * with request id 22328. A text reply with id 3004 reports the result, and closing that dialog
 * clears the form and re-queries the available amount through a separate NetComponent.
 * onPageFinishInflate must run before parseRuntimeParam, since the latter writes into mFund and
 * reads mAvailable through its reply.
 */
package com.evtanix.android.weituo.etf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.android.view.base.MenuListViewWeituo;
import com.evtanix.android.view.base.NetComponent;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.JJDuplicateManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.fund.view.FundInputFundCodeViewHolder;
import com.evtanix.android.weituo.fund.view.FundInputNumViewHolder;
import com.evtanix.android.weituo.fund.view.FundRevealViewHolder;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StringUtils4;

/**
 * ETF申购(跨市场)和快速申购
 */
public class ETFPurchaseCross extends MLinearLayout implements View.OnClickListener {

    /**
     * 当前交易类型：4 为快速申购，5 为跨市场申购
     */
    public int mCurrentTradeType;

    /**
     * 基金代码管理器
     */
    public JJDuplicateManager mJJDupManager = new JJDuplicateManager();

    /**
     * 触屏键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public FundInputFundCodeViewHolder mFund;
    public FundRevealViewHolder mAvailable;
    public FundInputNumViewHolder mTradeVolume;
    public NetComponent queryCapitalAvailableComponent;
    public String confirmDialogTitle;
    public String scdm;
    public String rgjg;
    /**
     * Purchase unit used as the divisor for the integer-multiple check in showEtfDialog. It stays
     * 1 until a reply supplies a valid unit.
     */
    public int sgdw = 1;
    /**
     * Purchase upper limit taken from the control reply. It is set to 0 when the reply lacks it or
     * it fails to parse.
     */
    public long sgsx;

    /**
     * true：隐藏可用额度行，且不校验申购上限
     */
    public boolean isHideSgsx;

    public ETFPurchaseCross(Context context) {
        super(context, null);
    }

    public ETFPurchaseCross(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Empties every input and display field after a purchase result. It also calls the
     * duplicate-code manager's onBackground, as onBackground does.
     */
    private void clearData() {
        mTradeVolume.mETInput.setText("");
        mFund.mETStockCode.setText("");
        mFund.mTVStockName.setText("");
        mAvailable.mTVVolume.setText("");
        if (mJJDupManager != null) {
            mJJDupManager.onBackground();
        }
    }

    /**
     * Maps the trade type to the flag sent with the fund-info query. Types other than 4 and 5 give
     * an empty string.
     */
    private String getQueryFlag() {
        String bs = "";
        switch (mCurrentTradeType) {
            case 4:
                bs = "kssg";
                break;
            case 5:
                bs = "kjsg";
                break;
        }
        return bs;
    }

    /**
     * Maps the trade type to the flag sent with the purchase request. An empty result makes
     * showEtfDialog leave that field out.
     */
    private String getTradeFlag() {
        String bs = "";
        switch (mCurrentTradeType) {
            case 4:
                bs = "etf_ks";
                break;
            case 5:
                bs = "etf_kj";
                break;
        }
        return bs;
    }


    /**
     * @param strJjdm 根据基金代码查询简称请求
     */
    private void queryJjInfo(final String strJjdm) {
        // Drops the previous fund's name and volume so stale values from the last code are not
        // reused while the reply is pending.
        mFund.mTVStockName.setText("");
        mTradeVolume.mETInput.setText("");
        mTradeVolume.mETInput.setHint(getResources().getString(R.string.etf_kskj_sg_tip_text));
        final RequestParams textParam = RequestParamFactory.create();
        textParam.put(36676, strJjdm);
        textParam.put(32657, getQueryFlag());
        // In this mode the query waits for the duplicate-code check. The market code it resolves
        // is added as field 2167 before the request goes out. Otherwise the request is sent at
        // once without a market code.
        if (JJDuplicateManager.isJinShiDaGuiTai()) {
            mJJDupManager.checkDuplicated(strJjdm, mFund.mETStockCode, new JJDuplicateManager.OnResultListener() {
                @Override
                public void onResult(String jjdm, String marketCode) {
                    textParam.put(2167, marketCode);
                    MiddlewareProxy.request(FRAME_ID, 22330, getInstanceId(), textParam.parseString());
                }
            });
        } else {
            MiddlewareProxy.request(FRAME_ID, 22330, getInstanceId(), textParam.parseString());
        }
    }

    /**
     * 弹出申购确认框
     */
    private void showEtfDialog() {
        final String[] contents = {mFund.mETStockCode.getText().toString(), mFund.mTVStockName.getText().toString(),
                mTradeVolume.mETInput.getText().toString()};
        final HexinDialog dialog = DialogFactory.createEtfDialog(getContext(), confirmDialogTitle, contents);
        // Text that cannot be parsed counts as 0, so it passes the multiple check and the limit
        // check.
        double inputAmount = NumberParser.parseDouble(mTradeVolume.mETInput.getText().toString(), 0.0);
        String tips = "";

        // The tips only mark the volume in red in the dialog; they do not block the purchase. For
        // example, with a unit of 1000, an input of 2500 leaves a remainder of 500 and shows the
        // not-a-multiple tip. An input of 3000 against a limit of 2000 shows the over-limit tip,
        // but only when the limit row is shown.
        try {
            double yushu = inputAmount % sgdw;
            if (yushu != 0) {
                tips = "(非申购单位整数倍)";
            } else if (!isHideSgsx && inputAmount > sgsx) {
                tips = "(超过申购上限)";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) dialog.findViewById(R.id.tv_volume)).setText(Html.fromHtml(contents[2] + "份<font color=\"#e93030\">" + tips + "</font>"));
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) {
                    RequestParams zm = RequestParamFactory.create();
                    zm.put(36687, mFund.mTVStockName.getText().toString()); // 名称
                    zm.put(36676, mFund.mETStockCode.getText().toString()); //代码
                    zm.put(36719, mTradeVolume.mETInput.getText().toString()); //申购份额
                    final String bs = getTradeFlag();
                    if (!TextUtils.isEmpty(bs)) {
                        zm.put(2219, bs);
                    }
                    // scdm and rgjg come from the last control reply. The market code is always
                    // sent, while the price is added only when the reply carried one.
                    zm.put(2167, scdm); //市场代码
                    if (rgjg != null) {
                        zm.put(2127, rgjg); //认购价格
                    }
                    request0(22328, zm.parseString());
                    dialog.dismiss();
                }
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new View.OnClickListener() {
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
    public void initRequest() {

    }


    @Override
    public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {
        if (ctrlStruct == null) {
            return;
        }
        String result = ctrlStruct.getCtrlContent(2103);
        if (result != null && result.length() > 0) {
            mFund.mTVStockName.setText(result); // 名称
        }
        int sgsxId = getResources().getInteger(R.integer.etf_kskj_sg_sgsx_dataid);
        if (!isHideSgsx) {
            // 申购上限
            result = ctrlStruct.getCtrlContent(sgsxId);
            if (result != null && result.length() > 0) {
                long sgsx;
                try {
                    sgsx = Long.parseLong(result);
                } catch (NumberFormatException e) {
                    sgsx = 0;
                }
                this.sgsx = sgsx;
            } else {
                // The local sgsx exists only inside the if branch, so this line resets the field
                // to 0 when no limit came back.
                sgsx = 0L;
            }
        }

        // 申购单位
        result = ctrlStruct.getCtrlContent(2124);
        int sgdw;
        if (result != null && result.length() > 0) {
            try {
                sgdw = Integer.parseInt(result);
                // A valid unit replaces the hint with a minimum-amount text. An unparsable unit
                // falls back to 1 and the generic hint. An absent unit also becomes 1 but keeps
                // the current hint.
                mTradeVolume.mETInput.setHint(String.format(getResources().getString(R.string.etf_kskj_sg_min), String.valueOf(sgdw)));
            } catch (NumberFormatException e) {
                sgdw = 1;
                mTradeVolume.mETInput.setHint(getResources().getString(R.string.etf_kskj_sg_tip_text));
            }
        } else {
            sgdw = 1;
        }
        this.sgdw = sgdw;

        // 市场代码
        result = ctrlStruct.getCtrlContent(2167);
        // Stored even when null; showEtfDialog sends it as it stands.
        scdm = result;

        // 认购价格
        result = ctrlStruct.getCtrlContent(2127);
        rgjg = result;
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct arg0) {
        // Only id 3004 is treated as the purchase result and consumed here. Any other id just
        // hides the keyboard and returns false.
        if (arg0.getId() != 3004) {
            // 隐藏键盘
            mSoftKeyboard.hideKeyboard();
            return false;
        } else {
            Dialog dialog = new DialogHelper.Builder(getContext())
                    .setTitle("消息")
                    .setMessage(arg0.getContent())
                    .setDefaultPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            // Closing the result clears the form and refreshes the available amount, so the next
            // purchase starts from current figures.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    clearData();
                    if (queryCapitalAvailableComponent != null) {
                        queryCapitalAvailableComponent.request();
                    }
                }
            });
            dialog.show();
            return true;
        }
    }

    @Override
    public void onBackground() {
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
        if (mJJDupManager != null) {
            mJJDupManager.onBackground();
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.btn_ok) {
            String error = null;
            final String strSgnum = mTradeVolume.mETInput.getText().toString();
            final String code = mFund.mETStockCode.getText().toString();
            if (code.equals("")) {
                error = getResources().getString(R.string.etf_kskj_sgsh_jjcode_tip_text);
            } else if (code.length() < 6) {
                error = getResources().getString(R.string.etf_fund_code_length_tip);
            } else if (JJDuplicateManager.isJinShiDaGuiTai() && mJJDupManager != null && mJJDupManager.isDupCode() && !mJJDupManager.isUserSelected()) {
                error = getResources().getString(R.string.kfsjj_jjcm_xz);
            } else if (strSgnum.equals("")) {
                error = getResources().getString(R.string.etf_kskj_sg_tip_text);
            } else if (StringUtils4.isNumeric(strSgnum) && Float.parseFloat(strSgnum) == 0) {
                error = getResources().getString(R.string.etf_amount_shengou_tip);
            }
            if (error != null) {
                DialogHelper.showOkDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), error, null, null);
                return;
            }
            clearFocus();
            mSoftKeyboard.hideKeyboard();
            showEtfDialog();
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController hxuiController) {
        super.onPageFinishInflate(hxuiController);
        Button btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_ok.setText(R.string.etf_trade_sg_button);
        btn_ok.setOnClickListener(this);


        // 可用额度
        mAvailable = new FundRevealViewHolder(findViewById(R.id.content_available));
        mAvailable.mTVTitle.setText(R.string.etf_kskj_sg_available);
        mAvailable.mTVTitle.setTextColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));
        mAvailable.mTVVolume.setTextColor(getResources().getColor(com.evtanix.lib.hxui.R.color.hxui_common_color_gray_a3a3a3));

        // 是否隐藏"申购上限"
        int showSgshx = MiddlewareProxy.getFunctionManager().getIntValue("etf_kj_sg_show_sgsx", 0);
        // The limit row is hidden only when the function value equals 10000. The default of 0
        // keeps it visible and limit checks enabled.
        boolean isHideSgsx = showSgshx == 10000;
        this.isHideSgsx = isHideSgsx;
        if (isHideSgsx) {
            (mAvailable).itemView.setVisibility(View.GONE);
        }

        mTradeVolume = new FundInputNumViewHolder(findViewById(R.id.content_trade_volume));
        mTradeVolume.mTVTitle.setText(R.string.etf_kskj_sg_text);
        mTradeVolume.mETInput.setHint(R.string.etf_kskj_sg_tip_text);
        mTradeVolume.mTVUnit.setText(R.string.etf_kskj_sg_unit);

        mFund = new FundInputFundCodeViewHolder(findViewById(R.id.content_fund));
        mFund.mETStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                if (code.length() == 6) {
                    queryJjInfo(code);
                } else {
                    ETFPurchaseCross.this.mFund.mTVStockName.setText("");
                    ETFPurchaseCross.this.mTradeVolume.mETInput.setHint(ETFPurchaseCross.this.getResources().getString(R.string.etf_kskj_sg_tip_text));
                }
            }
        });

        // 代码查询入口
        final boolean showRgQuery = getResources().getBoolean(R.bool.etf_sg_rg_show_query);
        (mFund.mBtnQuery).setVisibility(showRgQuery ? View.VISIBLE : View.GONE);
        mFund.mBtnQuery.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens frame 3751 and passes the current trade type as the parameter.
                final EQAction query = new EQGotoFrameAction(1, 3751);
                final EQGotoParam gotoParam = new EQGotoParam(0, mCurrentTradeType);
                query.setParam(gotoParam);
                MiddlewareProxy.executorAction(query);
            }
        });


        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // The code field and the volume field are registered with different keyboard modes, 0 and
        // 3.
        HexinCommonSoftKeyboard.EditState edit1 = new HexinCommonSoftKeyboard.EditState(mFund.mETStockCode, 0);
        mSoftKeyboard.registerEditState(edit1);
        HexinCommonSoftKeyboard.EditState edit2 = new HexinCommonSoftKeyboard.EditState(mTradeVolume.mETInput, 3);
        mSoftKeyboard.registerEditState(edit2);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The keyboard is released and set to null here.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        if (queryCapitalAvailableComponent != null) {
            queryCapitalAvailableComponent.onRemove();
        }
        if (mJJDupManager != null) {
            mJJDupManager.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // A menu item supplies its frameId; any other value is cast to Integer as the page id.
        // Only 3671 (type 5) and 3675 (type 4) set the mode and dialog title; other ids leave both
        // unchanged.
        if (arg0 != null) {
            int pageid = 0;
            Object value = arg0.getValue();
            if (value instanceof MenuListViewWeituo.MenuItemData) {
                MenuListViewWeituo.MenuItemData item = (MenuListViewWeituo.MenuItemData) value;
                pageid = item.frameId;
            } else {
                pageid = (Integer) arg0.getValue();
            }
            if (pageid == 3671) {
                mCurrentTradeType = 5;
                confirmDialogTitle = getResources().getString(R.string.etf_kj_sg_dialog_title);
            } else if (pageid == 3675) {
                mCurrentTradeType = 4;
                confirmDialogTitle = getResources().getString(R.string.etf_ks_sg_dialog_title);
            }

            Object pageCode = arg0.getExtraValue("pagelist_page_code");
            if (pageCode != null) {
                // Setting the code fires the TextWatcher, so a six-character code passed in starts
                // the fund query straight away.
                mFund.mETStockCode.setText((String) pageCode);
            }

            // Each call builds a new available-amount component on frame 2605, page 1807. Its
            // reply shows the first row of column 36625, or "--" when that column is missing. The
            // component is requested at once and again after each purchase result.
            queryCapitalAvailableComponent = new NetComponent() {
                @Override
                public void initRequest() {
                    FRAME_ID = 2605;
                    PAGE_ID = 1807;
                    Default_Request = "reqctrl=2012";
                }

                @Override
                public void handleTableDataReply(StuffTableStruct data) {
                    super.handleTableDataReply(data);
                    if (data.getData(36625) != null) {
                        mAvailable.mTVVolume.setText(data.getData(36625)[0]);
                        mAvailable.mTVUnit.setVisibility(View.VISIBLE);
                    } else {
                        mAvailable.mTVVolume.setText("--");
                    }
                }
            };
            queryCapitalAvailableComponent.request();
        }
    }

}
