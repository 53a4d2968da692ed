/*
 * A screen for applying to extend a contract: it loads a list of contracts from the server for one
 * of two debt types, lets the user pick one, takes a day count, shows the projected end date and
 * sends the application after confirmation. init runs from onFinishInflate and binds every view,
 * so the server handlers and click callbacks depend on it having run first. request() sends the
 * optional config requests and then the list request. A contract comes either from a list row
 * (onItemClick) or from a runtime parameter, and both paths go through parseDataModel, which fills
 * the info panel and recomputes the date. infoModel, marketCode, wljType and MAX_EXTENTION_DAY are
 * the state shared across these callbacks.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.AppContext;
import unnamed.AppFrame;
import unnamed.NumberParser;
import unnamed.RuntimeParam;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 融资融券合约展期
 * 融资融券 展期申请 界面
 */
public class RzrqHyzqApply extends WeiTuoColumnDragableTable implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Placeholder for the projected end date whenever no valid date can be computed.
     */
    public static final String DEFALUT_STR = "--";

    /**
     * getRequestText widens the requested row window by this many rows on each side of the visible
     * rows, so small scrolls stay inside loaded data.
     */
    public static final int OFFSET = 20; //合约查询带显示偏移
    /**
     * Lower bound on the number of rows requested per list page.
     */
    public static final int MAX_REQUEST_COUNT = 100;

    /**
     * Used as the frame id in every MiddlewareProxy.request call here; the page id chooses between
     * the list, apply and config requests.
     */
    public static final int FRAME_ID = 2692;
    public static final int HYZQ_APPLY_PAGEID = 20037; //融资融券申请 请求展期
    public static final int HYZQ_WLJ_PAGEID = 20039; //融资融券申请 选择合约展期
    public static final int HYZQ_CONFIG_PAGEID = 20040; //融资融券申请 展期配置
    /**
     * Column ids read by onItemClick from the table model; ID_STOCK_CODE and ID_STOCK_MARKET_CODE
     * are also reused as request keys in sendApplyRequest.
     */
    public static final int ID_HYBH = 2135;
    public static final int ID_STOCK_CODE = 2102;
    public static final int ID_STOCK_NAME = 2103;
    public static final int ID_FZJE = 3662;
    public static final int ID_FZSL = 3663;
    public static final int ID_FZLX = 1009;
    public static final int ID_FSRQ = 2143;
    public static final int ID_JZRQ = 2278;
    public static final int ID_FZ_TYPE = 2109;
    public static final int ID_STOCK_MARKET_CODE = 2167;

    /**
     * Sent under key 6221 in both list requests; onCheckedChanged switches between the two values.
     */
    public static final int TYPE_WLJ_RZ = 0;
    public static final int TYPE_WLJ_RQ = 1;

    public int wljType = TYPE_WLJ_RZ;
    /**
     * Set on the first sendTipsRequest call, so the tips request is attempted at most once per
     * instance.
     */
    public boolean isRequestedTips = false;

    /**
     * Replaced wholesale by parseRuntimeParam, or overwritten field by field in onItemClick.
     */
    public ApplyInfo infoModel;

    /**
     * Copied from the selected contract and sent only when the stock/market config flag is on.
     */
    public String marketCode;

    /**
     * Deliberately non-final: handlerCtrlData replaces it with any positive server value. Input
     * validation and the locked day-count value both read it.
     */
    public int MAX_EXTENTION_DAY = 180;

    public EditText etZqts; //申请展期天数
    public Button btnOk;
    public TextView tvHybh; //合约编号
    public TextView tvYjfzjzrq; //预计负债截止日期
    public LinearLayout llytHyinfo;
    public TextView tvHyinfoLabel;
    public TextView tvStockCode;
    public TextView tvStockName;
    public TextView tvFzje;
    public TextView tvFzsl;
    public TextView tvFzlx;
    public TextView tvFsrq;
    public TextView tvJzrq;

    public RadioGroup rgSwitch;

    public RzrqHyzqApply(Context context) {
        super(context);
    }

    public RzrqHyzqApply(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any handler, because every handler dereferences the view fields bound here.
     */
    private void init() {
        this.infoModel = new ApplyInfo();

        tvHybh = (TextView) findViewById(R.id.tv_hybh);

        etZqts = (EditText) findViewById(R.id.et_sqzqts);

        btnOk = (Button) findViewById(R.id.btn_ok);
        tvYjfzjzrq = (TextView) findViewById(R.id.tv_yjfzjzrq);

        llytHyinfo = (LinearLayout) findViewById(R.id.llyt_hyinfo);
        // Stays hidden until a contract is chosen; parseDataModel shows it and clearData(true)
        // hides it again.
        llytHyinfo.setVisibility(View.GONE);
        tvHyinfoLabel = (TextView) findViewById(R.id.tv_hyinfo_label);

        // These children are looked up inside the info panel rather than the whole view.
        tvStockCode = (TextView) llytHyinfo.findViewById(R.id.tv_stock_code);
        tvStockName = (TextView) llytHyinfo.findViewById(R.id.tv_stock_name);
        tvFzje = (TextView) llytHyinfo.findViewById(R.id.tv_fzje);
        tvFzsl = (TextView) llytHyinfo.findViewById(R.id.tv_fzsl);
        tvFzlx = (TextView) llytHyinfo.findViewById(R.id.tv_fzlx);
        tvFsrq = (TextView) llytHyinfo.findViewById(R.id.tv_fsrq);
        tvJzrq = (TextView) llytHyinfo.findViewById(R.id.tv_jzrq);

        rgSwitch = (RadioGroup) findViewById(R.id.rg_switch);

        tvHybh.setOnClickListener(this);
        findViewById(R.id.iv_hybh).setOnClickListener(this);
        btnOk.setOnClickListener(this);

        rgSwitch.setOnCheckedChangeListener(this);

        // Recomputes or resets the projected end date after each edit of the day count.
        TextWatcher tw = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                String extentionDaysStr = s.toString();

                if (TextUtils.isEmpty(extentionDaysStr)) {
                    tvYjfzjzrq.setText(DEFALUT_STR);
                    return;
                }

                int extentionDays = NumberParser.parseInt(extentionDaysStr, Integer.MAX_VALUE);
                // Accepted days run from 1 to MAX_EXTENTION_DAY inclusive; digits too long for an
                // int count as out of range. MAX_EXTENTION_DAY may have been replaced by the
                // server value in handlerCtrlData.
                if (extentionDays <= 0 || extentionDays > MAX_EXTENTION_DAY) {
                    // With the default maximum, entering 200 shows this toast naming 180 days and
                    // then clears the input.
                    Toast.makeText(
                            getContext(),
                            getResources().getString(R.string.rzrq_hyzq_date_invalidate)
                                    + MAX_EXTENTION_DAY + "天", Toast.LENGTH_SHORT).show();
                    // Clearing the text here calls this watcher again with empty text, which only
                    // sets the placeholder, so the recursion stops after one step.
                    clearData(false);
                } else {
                    calcEndDate(extentionDays);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        etZqts.addTextChangedListener(tw);

        // 展期天数不可编辑时固定为最大天数
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_hyzq_is_extention_day_editable", 0) == 10000) {
            etZqts.setHint("");
            etZqts.setText(String.valueOf(MAX_EXTENTION_DAY));
            etZqts.setEnabled(false);
            etZqts.removeTextChangedListener(tw);
        }
    }

    /**
     * 计算结束时间
     *
     * @param extentionDays 输入的展期期限
     */
    private void calcEndDate(int extentionDays) {
        // The base is the selected contract's close date from tvJzrq; if that date or the contract
        // number is empty, the projected date is left unchanged.
        String hybh = tvJzrq.getText().toString();
        if (!TextUtils.isEmpty(hybh) && !TextUtils.isEmpty(tvHybh.getText())) {
            // The close date must be in yyyyMMdd form; anything else goes to the catch branch and
            // resets the input.
            DateFormat df = new SimpleDateFormat("yyyyMMdd");
            try {
                Date date = df.parse(hybh);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar rolls over month and year boundaries, e.g. adding 10 days to day 25 of
                // a 30-day month gives day 5 of the next month.
                calendar.add(Calendar.DAY_OF_MONTH, extentionDays);

                // Calendar.MONTH is zero-based, so parseDateToString adds one before padding.
                String currentDate = parseDateToString(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                tvYjfzjzrq.setText(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
                clearData(false);
            }
        }

    }

    /**
     * Builds a yyyyMMdd string; the year is appended unpadded, while month and day are padded to
     * two digits.
     */
    private String parseDateToString(int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        sb.append(year).append(pad(month + 1)).append(pad(day));
        return sb.toString();
    }

    /**
     * Pads a single digit with a leading zero: 7 becomes "07" and 12 stays "12".
     */
    public static String pad(int i) {
        if (i >= 10) {
            return String.valueOf(i);
        } else {
            return "0" + String.valueOf(i);
        }
    }

    /**
     * Passing true also empties the contract number and hides the info panel. Passing false resets
     * only the day count and the projected date.
     */
    private void clearData(boolean isClearAllInfosExceptHybh) {
        tvYjfzjzrq.setText(DEFALUT_STR);
        // When the day count is locked, it is refilled with the maximum instead of being emptied.
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_hyzq_is_extention_day_editable", 0) == 10000) {
            etZqts.setText(String.valueOf(MAX_EXTENTION_DAY));
        } else {
            etZqts.setText("");
        }

        if (isClearAllInfosExceptHybh) {
            tvHybh.setText("");
            llytHyinfo.setVisibility(View.GONE);
        }
    }

    /**
     * Computes the paging window from the visible rows. For example, first visible 30 and last 45
     * give showCount 15, start max(10, 0) = 10 and count max(55, 100) = 100. Before any data is
     * loaded, the window is start 0 with count 100.
     */
    private String getRequestText() {
        int firstVisibleIndex = 0;
        int maxRequest = MAX_REQUEST_COUNT;

        if (model != null && model.rows > 0) {
            firstVisibleIndex = listview.getFirstVisiblePosition();
            int lastVisibleIndex = listview.getLastVisiblePosition();
            int showCount = lastVisibleIndex - firstVisibleIndex;

            firstVisibleIndex = Math.max(firstVisibleIndex - OFFSET, 0);
            maxRequest = Math.max(showCount + 2 * OFFSET, MAX_REQUEST_COUNT);
        }

        // Keys 36633 and 36634 are sent empty, 6221 carries the debt type, 36694 the start index
        // and 36695 the row count.
        int[] extraIds = new int[]
                {
                        36633,
                        36634,
                        6221,
                        36694,
                        36695,
                };
        String[] extraValues = new String[]
                {
                        "", "", String.valueOf(wljType),
                        String.valueOf(firstVisibleIndex),
                        String.valueOf(maxRequest)
                };
        RequestParams rps = RequestParamFactory.create(extraIds, extraValues);
        return rps.parseString();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation so that findViewById can find the layout's children.
        init();
    }

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrl) {
        // Reads control 6219 as the maximum day count; missing or non-numeric content leaves 0,
        // and the current maximum is kept.
        String ctrlContent = ctrl.getCtrlContent(6219);
        int maxExtentionDay = 0;
        try {
            maxExtentionDay = Integer.parseInt(ctrlContent);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        if (maxExtentionDay > 0) {
            this.MAX_EXTENTION_DAY = maxExtentionDay;
            // Writes the new maximum into the input; while the watcher is attached, this also
            // revalidates the value and recomputes the projected date.
            etZqts.setText(String.valueOf(MAX_EXTENTION_DAY));
        }
    }

    @Override
    public void handlerTextData(StuffTextStruct values) {
        // The text is forwarded to the base class only when both content and caption are
        // non-empty.
        if (!TextUtils.isEmpty(values.getContent()) && !TextUtils.isEmpty(values.getCaption())) {
            super.handlerTextData(values);
        }

        // After any text response, the whole form is reset, including the selected contract, and
        // the list is reloaded.
        clearData(true);
        sendRefreshRequest();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known buttons change the debt type, and each reloads the list for the new
        // type.
        if (checkedId == R.id.rbtn_rzfz) {
            wljType = TYPE_WLJ_RZ;
            sendRefreshRequest();
        } else if (checkedId == R.id.rbtn_rqfz) {
            wljType = TYPE_WLJ_RQ;
            sendRefreshRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 跳转到合约选择页面
            case R.id.tv_hybh:
            case R.id.iv_hybh:
                // Both the contract number text and its icon open frame 2694.
                MiddlewareProxy.executorAction(new EQGotoFrameAction(0, 2694));
                break;
            case R.id.btn_ok:
                // The contract is checked first and the day count second; the confirm dialog opens
                // only when both are non-empty.
                if (TextUtils.isEmpty(tvHybh.getText())) {
                    showTipDialog(getResources().getString(R.string.rzrq_hyzq_select_hybh_tip));
                    return;
                }

                if (TextUtils.isEmpty(etZqts.getText())) {
                    showTipDialog(getResources().getString(R.string.rzrq_hyzq_input_days_tip));
                    return;
                }

                showConfirmDialog();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (model == null) {
            return;
        }

        int scrollPos = model.scrollPos;

        // Ignores taps outside the loaded window [scrollPos, scrollPos + rows).
        if (position < scrollPos || position >= scrollPos + model.rows) {
            return;
        }

        // Turns the list position into a row index within the model; with an offset of 20,
        // position 25 becomes row 5.
        int actualPos = model.getScrollPos();
        if (actualPos > 0) {
            position -= actualPos;
        }

        // These writes mutate the current infoModel in place, which may be the object that an
        // earlier runtime parameter supplied.
        infoModel.contractNumber = model.getValueById(position, ID_HYBH); // 合约编号
        infoModel.stockCode = model.getValueById(position, ID_STOCK_CODE);
        infoModel.stockName = model.getValueById(position, ID_STOCK_NAME);

        infoModel.marketCode = model.getValueById(position, ID_STOCK_MARKET_CODE);
        infoModel.loanAmount = model.getValueById(position, ID_FZJE);
        infoModel.loanQuantity = model.getValueById(position, ID_FZSL);
        infoModel.loanType = model.getValueById(position, ID_FZLX);
        infoModel.debtDate = model.getValueById(position, ID_FSRQ);
        infoModel.closeDate = model.getValueById(position, ID_JZRQ); //负债结转日期
        infoModel.fundType = model.getValueById(position, ID_FZ_TYPE); //负债类型

        parseDataModel(infoModel);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 0 is handled; its value is cast to ApplyInfo and replaces infoModel.
        if (param.getValueType() == 0) {
            infoModel = (ApplyInfo) param.getValue();
            parseDataModel(infoModel);
        }
    }

    private void parseDataModel(ApplyInfo info) {

        tvStockName.setText(info.stockName);
        tvStockCode.setText(info.stockCode);
        tvFzje.setText(info.loanAmount);
        tvFzlx.setText(info.loanType);
        tvFzsl.setText(info.loanQuantity);
        tvFsrq.setText(info.debtDate);
        tvJzrq.setText(info.closeDate);

        tvHybh.setText(info.contractNumber);

        marketCode = info.marketCode;

        // The panel title depends on whether the debt type text contains "融券"; any other value,
        // including empty, gets the other title.
        if (info.fundType.contains("融券")) {
            tvHyinfoLabel.setText(getResources().getString(R.string.rzrq_hyzq_fzinfo_title_rq));
        } else {
            tvHyinfoLabel.setText(getResources().getString(R.string.rzrq_hyzq_fzinfo_title_rz));
        }

        llytHyinfo.setVisibility(View.VISIBLE);

        // 按已输入的展期天数计算预计截止日
        if (!TextUtils.isEmpty(etZqts.getText().toString())) {
            int extentionDays;
            try {
                // Non-numeric day text falls back to 0 days, which makes the projected date equal
                // to the close date.
                extentionDays = Integer.parseInt(etZqts.getText().toString());
            } catch (Exception e) {
                extentionDays = 0;
            }
            calcEndDate(extentionDays);
        }
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        int firstVisibleIndex = listview.getFirstVisiblePosition();
        int lastVisibleIndex = listview.getLastVisiblePosition();

        boolean isVisible
                = firstVisibleIndex >= model.scrollPos
                && (lastVisibleIndex < model.scrollPos + model.rows
                || model.rows <= 0);
        if (!isVisible) {
            MiddlewareProxy.request(FRAME_ID, HYZQ_WLJ_PAGEID, getInstanceId(), getRequestText());
        }
    }

    /**
     * Summarises the on-screen contract number, debt date, day count and projected end date. Only
     * the OK button sends the application.
     */
    private void showConfirmDialog() {
        String okStr = getResources().getString(R.string.button_ok);
        String cancelStr = getResources().getString(R.string.button_cancel);

        String hybh = tvHybh.getText().toString();
        String fsrq = tvFsrq.getText().toString();
        String zqqx = etZqts.getText().toString();
        String endDate = tvYjfzjzrq.getText().toString();

        StringBuilder mesg = new StringBuilder();
        mesg.append("合约编号: \t").append(hybh).append("\n")
                .append("负债发生日: \t").append(fsrq).append("\n")
                .append("申请展期天数: \t").append(zqqx).append("\n")
                .append("预计负债截止日: \t").append(endDate).append("\n")
                .append("是否确认以上委托?");

        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "合约展期确认", mesg.toString(), cancelStr, okStr);

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendApplyRequest();

                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        dialog.show();
    }

    /**
     * One-button notice used by the validation in onClick.
     */
    private void showTipDialog(String mesg) {
        String title = getResources().getString(R.string.notice);
        String okStr = getResources().getString(R.string.button_ok);

        final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, mesg, okStr);

        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);

        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void request() {
        sendMaxExtentionDayReqest();
        sendTipsRequest();
        sendRefreshRequest();
    }

    private void sendTipsRequest() {
        if (!isRequestedTips) {
            // The flag is set before the config check, so a disabled tips request is not rechecked
            // on later calls.
            isRequestedTips = true;

            // Both config requests go to HYZQ_CONFIG_PAGEID and name the wanted setting under key
            // 6216.
            if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_hyzq_tip_request", 0) == 10000) {
                RequestParams rps = new RequestParams();
                rps.put(6216, "tips");

                MiddlewareProxy.request(FRAME_ID, HYZQ_CONFIG_PAGEID, getInstanceId(), rps.parseString());
            }
        }
    }

    private void sendMaxExtentionDayReqest() {
        if (MiddlewareProxy.getFunctionManager().getFunctionValue("rzrq_hyzq_is_max_day_from_net", 0) == 10000) {
            RequestParams rps = new RequestParams();
            rps.put(6216, "max_extention_day");

            MiddlewareProxy.request(FRAME_ID, HYZQ_CONFIG_PAGEID, getInstanceId(), rps.parseString());
        }
    }

    public void sendRefreshRequest() {
        AppFrame appContext = AppContext.getInstance();
        // When not logged in, the view goes to login instead and sends nothing.
        if (!appContext.getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
            return;
        }

        // Unlike getRequestText, this request sends no start index or row count, only the two
        // empty keys and the debt type.
        int[] extraIds = new int[]
                {
                        36633,
                        36634,
                        6221,
                };
        String[] extraValues = new String[]
                {
                        "", "", String.valueOf(wljType)
                };
        RequestParams rps = RequestParamFactory.create(extraIds, extraValues);
        MiddlewareProxy.request(FRAME_ID, HYZQ_WLJ_PAGEID, getInstanceId(), rps.parseString());
    }

    /**
     * 发送申请请求
     */
    private void sendApplyRequest() {
        // Key 6218 carries the contract number, 6214 the debt date and 6217 the day count, all
        // taken from the on-screen text.
        RequestParams rps = RequestParamFactory.create(
                new int[]{6218, 6214, 6217},
                new String[]{tvHybh.getText().toString(), tvFsrq.getText().toString(), etZqts.getText().toString()});

        // 按配置附带证券和市场代码
        if (MiddlewareProxy.getFunctionManager()
                .getFunctionValue("rzrq_hyzq_apply_send_stock_market_code", 0) == 10000) {
            // A null or empty market code is sent as an empty string.
            if (TextUtils.isEmpty(marketCode)) {
                marketCode = "";
            }

            // The longer parameter set replaces the basic one, and its first three values are the
            // same. The stock value comes from tvStockCode, which parseDataModel fills with
            // info.stockCode.
            rps = RequestParamFactory.create(
                    new int[]{6218, 6214, 6217, ID_STOCK_CODE, ID_STOCK_MARKET_CODE},
                    new String[]{tvHybh.getText().toString(), tvFsrq.getText().toString(), etZqts.getText().toString(), tvStockCode.getText().toString(), marketCode});
        }

        MiddlewareProxy.request(FRAME_ID, HYZQ_APPLY_PAGEID, getInstanceId(), rps.parseString());
    }

    /**
     * 合约申请信息
     */
    public static class ApplyInfo {
        public String closeDate;
        public String contractNumber;

        public String debtDate;
        public String fundType;
        public String loanAmount;
        public String loanQuantity;
        public String loanType;
        /**
         * 证券代码
         */
        public String stockCode;

        /**
         * 证券名称
         */
        public String stockName;
        public String marketCode;
    }
}
