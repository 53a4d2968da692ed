/*
 * Runs a subscription form for one product row passed in by another page. parseRuntimeParam stores
 * that row in mTable, fills the code, name and value labels, and builds the agreement sentence
 * with links. onForeground then asks the server for the available amount, which
 * handleCtrlDataReply writes into its label. A tap on the subscribe button checks the amount and
 * the agreement box, shows a confirmation dialog, and sends the order. handleTextDataReply routes
 * the server's text reply by id to a result dialog or to a prompt that offers account opening.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ContentClickableSpan;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.EventDispatcher;
import unnamed.RuntimeParam;
import unnamed.RequestParamFactory;
import unnamed.NumberParser;

/**
 *
 * 基金分公司认购
 */
public class OTCRgFgd extends MRelativeLayout implements View.OnClickListener {

    /**
     * PAGEID_ values go to request0 as request pages, and FRAMEID_ values are navigation targets
     * for links and dialogs.
     */
    public static final int PAGEID_OTC_QUERY_KYJE = 22252;// 可用金额查询
    public static final int PAGEID_OTC_FGDRG = 22296;// 基金分公司认购
    public static final int FRAMEID_OTC_RGXY = 3660;// 认购协议：
    public static final int FRAMEID_OTC_FXJS = 3659;// 风险揭示
    public static final int FRAMEID_OTC_KHXX = 3656;// 客户信息确认页面
    public static final int FRAMEID_OTC_FGD_RG = 3654;// 基金分公司认购页面
    public static final int FRAMEID_OTC_KH = 3648;// 开户页面
    /**
     * The keyboard is created in init, then released and set to null in onRemove.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;

    /**
     * Stays null until parseRuntimeParam receives value type 6. Only row 0 is read, by column id:
     * 2606 is the code, 2607 the name and 1018 the value, and 2631 is sent with requests.
     */
    public MTableAdapter.TableStruct mTable;// 跳转页传递的数据
    public TextView productCodeTv;// 产品代码
    public TextView productNameTv;// 产品名称
    public TextView productJzTv;// 产品净值
    public TextView productKyTv;// 可用金额
    public EditText moneyEt;// 认购金额
    public CheckBox checkCb;// 协议checkBox
    public TextView dealTv;// 交易信息提示

    /**
     * The constructor looks up no children, because views exist only after onFinishInflate calls
     * init.
     */
    public OTCRgFgd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Binds the child views and registers the amount field with the custom soft keyboard. The
     * numeric argument of EditState is passed as given.
     */
    private void init() {
        findViewById(R.id.btn_rg).setOnClickListener(this);
        productCodeTv = (TextView) findViewById(R.id.otc_product_code_tv);
        productNameTv = (TextView) findViewById(R.id.otc_product_name_tv);
        productJzTv = (TextView) findViewById(R.id.otc_product_jz_tv);
        productKyTv = (TextView) findViewById(R.id.otc_ky_tv);
        moneyEt = (EditText) findViewById(R.id.otc_money_et);
        checkCb = (CheckBox) findViewById(R.id.check_cb);
        dealTv = (TextView) findViewById(R.id.deal_tv);
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(moneyEt, 2);
        mSoftKeyboard.registerEditState(editState);
    }

    /**
     * Must run after init, because it colours the fields that init assigns. onFinishInflate keeps
     * that order.
     */
    private void initTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int colorLine = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        int drawable_id = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);
        findViewById(R.id.otc_content_product).setBackgroundResource(drawable_id);
        findViewById(R.id.otc_content_jz).setBackgroundResource(drawable_id);
        findViewById(R.id.otc_content_ky).setBackgroundResource(drawable_id);
        findViewById(R.id.otc_content_money).setBackgroundResource(drawable_id);
        Button bt_rg = (Button) findViewById(R.id.btn_rg);
        // drawable_id is reused here, so the button gets its own background instead of the menu
        // background above.
        drawable_id = ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg);
        bt_rg.setBackgroundResource(drawable_id);
        productCodeTv.setTextColor(color);
        productNameTv.setTextColor(color);
        productJzTv.setTextColor(color);
        productKyTv.setTextColor(color);
        dealTv.setTextColor(color);
        moneyEt.setTextColor(color);
        moneyEt.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
        ((TextView) findViewById(R.id.otc_product_code_text)).setTextColor(color);
        ((TextView) findViewById(R.id.otc_product_jz_text)).setTextColor(color);
        ((TextView) findViewById(R.id.otc_ky_text)).setTextColor(color);
        ((TextView) findViewById(R.id.otc_money_text)).setTextColor(color);
        findViewById(R.id.vline).setBackgroundColor(colorLine);
        findViewById(R.id.vline1).setBackgroundColor(colorLine);
        findViewById(R.id.vline2).setBackgroundColor(colorLine);
        findViewById(R.id.vline3).setBackgroundColor(colorLine);
        findViewById(R.id.vline4).setBackgroundColor(colorLine);
    }

    /**
     * Sends nothing here; the available-amount query is sent from onForeground.
     */
    @Override
    public void initRequest() {

    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct stuffTableStruct) {
        // A null reply is ignored, so the label keeps its last value.
        if (stuffTableStruct == null) {
            return;
        }
        // Control 2167 carries the available amount. A null content leaves the previous text in
        // place.
        String kyStr = stuffTableStruct.getCtrlContent(2167);
        if (kyStr != null) {
            productKyTv.setText(kyStr);
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // Returns true for every id. 3009 is dropped silently. 3004 shows a dialog that refreshes
        // and clears the form on confirm. 3005 offers account opening. 3003 and any other id show
        // a plain message with no refresh.
        int id = stuffTextStruct.getId();
        switch (id) {
            case 3009:
                break;
            case 3004: {
                // 委托成功提示：
                showMsgDialog(stuffTextStruct.getContent(), true);
                break;
            }
            case 3005: {
                showGoToKHDialog(stuffTextStruct);
                break;
            }
            case 3003:
            default: {
                showMsgDialog(stuffTextStruct.getContent(), false);
                break;
            }
        }
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        initTheme();
    }

    @Override
    public void onBackground() {
        // Drops focus from the amount field before dismissing the keyboard when the page leaves
        // the screen.
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onForeground() {
        // Re-queries the available amount each time the page is shown. This does nothing while
        // mTable is still null.
        refreshKyje();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in this order: empty amount, amount not above zero, box unchecked, no product
        // row. The first failure stops the submit. The first three show a message, and the
        // missing-row case returns with no message.
        if (id == R.id.btn_rg) {
            clearFocus();
            mSoftKeyboard.hideKeyboard();
            String moneyStr = moneyEt.getText().toString();
            if (TextUtils.isEmpty(moneyStr)) {
                DialogHelper.showMessage(getContext(), "请输入认购金额!");
                moneyEt.requestFocus();
                return;
            }
            // A decimal string such as "100.50" is accepted and submitted exactly as typed.
            // A string that does not parse as a number counts as 0 and stops here.
            double money = NumberParser.parseDouble(moneyStr, 0);
            if (money <= 0) {
                DialogHelper.showMessage(getContext(), "认购金额需大于0!");
                moneyEt.requestFocus();
                return;
            }

            if (!checkCb.isChecked()) {
                String msg = "认购产品前，请先确认客户信息，并阅读《风险揭示书》和《认购协议》";
                DialogHelper.showMessage(getContext(), msg);
                return;
            }

            if (mTable == null) {
                return;
            }
            // The raw typed string is passed on, not the parsed double. That string is what the
            // dialog shows and what the request sends.
            showConfirmDialog(moneyStr);
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam paramData) {
        // Other value types leave mTable and the labels unchanged, but initDeal still runs. Its
        // links then come out inactive, except the customer-information link.
        if (paramData.getValueType() == 6) {
            mTable = (MTableAdapter.TableStruct) paramData.getValue();
            productCodeTv.setText(mTable.getCell(0, 2606));
            productNameTv.setText(mTable.getCell(0, 2607));
            // 净值含义需要确认
            productJzTv.setText(mTable.getCell(0, 1018));
        }
        initDeal();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Releases the keyboard and drops the reference once the view is removed.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    /**
     * Returns null when there is no row or no product code, which greys out the link in
     * getSpannableString. Otherwise the target frame receives the same row under param type 6, the
     * type parseRuntimeParam accepts.
     */
    private EQGotoFrameAction getAction(int frameId) {
        if (mTable == null || mTable.getCell(0, 2606) == null) {
            return null;
        }
        EQGotoFrameAction action = new EQGotoFrameAction(0, frameId);
        action.setParam(new EQGotoParam(6, mTable));
        return action;
    }

    /**
     * Builds a navigation action with no row attached, so it works before any product is loaded.
     */
    private EQGotoFrameAction getActionDefault(int frameId) {
        EQGotoFrameAction action = new EQGotoFrameAction(0, frameId);
        return action;
    }

    /** 认购委托确认弹框 */
    private void showConfirmDialog(final String countStr) {
        // For example, code 000001 with amount 100.50 gives three numbered lines, ending in
        // "100.50元", followed by the question.
        StringBuilder sb = new StringBuilder();
        sb.append("1.产品代码：").append(mTable.getCell(0, 2606)).append("\n");
        sb.append("2.产品名称：").append(mTable.getCell(0, 2607)).append("\n");
        sb.append("3.认购金额：").append(countStr).append("元").append("\n");
        sb.append("是否确认以上认购委托？");
        String okStr = getResources().getString(R.string.button_ok);
        String cancelStr = getResources().getString(R.string.button_cancel);
        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "认购确认", sb.toString(),
                cancelStr, okStr);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 36676：产品代码，36725：认购金额
                int[] fids = new int[] { 36685, 36676, 36725 };
                String[] values = new String[] { mTable.getCell(0, 2631), mTable.getCell(0, 2606), countStr };
                String parseStr = RequestParamFactory.create(fids, values).parseString();
                // The dialog closes as soon as the request is sent. The outcome arrives later
                // through handleTextDataReply.
                request0(PAGEID_OTC_FGDRG, parseStr);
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

    private void initDeal() {
        // Builds one sentence by alternating plain strings with links. otc_deal_str6 links to
        // customer information, str2 to the risk disclosure and str4 to the agreement.
        dealTv.setText(getContext().getString(R.string.otc_deal_str));
        dealTv.append(getSpannableString(getContext().getString(R.string.otc_deal_str6), FRAMEID_OTC_KHXX));
        dealTv.append(getContext().getString(R.string.otc_deal_str7));
        dealTv.append(getSpannableString(getContext().getString(R.string.otc_deal_str2), FRAMEID_OTC_FXJS));
        dealTv.append(getContext().getString(R.string.otc_deal_str3));
        dealTv.append(getSpannableString(getContext().getString(R.string.otc_deal_str4), FRAMEID_OTC_RGXY));
        dealTv.append(getContext().getString(R.string.otc_deal_str5));
        // Without LinkMovementMethod the TextView passes no taps to the clickable spans.
        dealTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getSpannableString(String str, int frameid) {
        SpannableString spannableString = new SpannableString(str);
        EQGotoFrameAction action;
        int color = ThemeManager.getColor(getContext(), R.color.new_blue);
        // The customer-information link is always built with an action. The other two depend on
        // getAction and switch to the light colour when it returns null.
        if (frameid == FRAMEID_OTC_KHXX) {
            action = getActionDefault(frameid);
        } else {
            action = getAction(frameid);
            if (action == null) {
                color = getResources().getColor(R.color.text_light_color);
            }
        }
        ContentClickableSpan clickableSpan = new ContentClickableSpan(color, action);
        // The span covers the whole string, and EXCLUSIVE_EXCLUSIVE keeps the plain text appended
        // after it from inheriting the link.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void refreshKyje() {
        if (mTable == null) {
            return;
        }
        // 查询基金产品可用金额
        int[] inctrl = new int[] { 3000, 3001 };
        String[] values = new String[] { mTable.getCell(0, 2606), mTable.getCell(0, 2631) };
        request0(PAGEID_OTC_QUERY_KYJE, RequestParamFactory.create(inctrl, values).parseString());
    }

    /**
     * 提示去开户的弹框
     */
    private void showGoToKHDialog(StuffTextStruct stuffTextStruct) {
        String msg = stuffTextStruct.getContent();
        String okStr = getResources().getString(R.string.button_ok);
        String cancelStr = getResources().getString(R.string.button_cancel);
        final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示", msg, cancelStr, okStr);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 先到分公司开户页面
                EventDispatcher.gotoFrameWithParam(FRAMEID_OTC_KH, new EQGotoParam(5, Integer.valueOf(FRAMEID_OTC_FGD_RG)));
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

    /**
     * 委托结果提示，isRefresh 为 true 时确认后刷新可用金额并清空输入
     */
    public void showMsgDialog(String msg, final boolean isRefresh) {
        // The title string comes from another module's resource class, not from this app's R.
        int nt = com.evtanix.qrcodelib.R.string.revise_notice;
        String title = getResources().getString(nt);
        // A null message is shown as an empty body rather than passed on as null.
        String content = msg == null ? "" : msg;
        String confirmbtn = "确定";
        final HexinDialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, content, confirmbtn);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the 3004 reply sets isRefresh. Confirming it reloads the available amount
                // and resets the form, so the next order needs a new amount and a re-ticked box.
                if (isRefresh) {
                    refreshKyje();
                    clearData();
                }
            }
        });
        dialog.show();
    }

    private void clearData() {
        // 清空金额并取消协议勾选
        moneyEt.setText("");
        checkCb.setChecked(false);
    }
}
