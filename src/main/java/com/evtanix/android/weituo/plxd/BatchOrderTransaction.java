/*
 * Runs the batch order screen on top of TransactionOld: the user picks one of three strategies
 * from a popup list, and two text watchers turn the up and down limit fields into uplimitValue and
 * downlimitValue. A buy or sell request goes through getRequestStock, which runs the base checks,
 * then isInputLegal, then packs code, price, volume, strategy and both limits under PARAM_KEY for
 * a request to BATCH_ORDER_CONFIRM_PAGEID. The reply comes back through createDialog. For reply
 * ids 3016 or 3020 it shows a confirmation dialog built by getDialogStr, and that dialog's OK
 * button sends the final order and resets the form. viewinit runs from onFinishInflate, and
 * initTheme, initSoftKeyBoard and the click handlers dereference the views it finds.
 */
package com.evtanix.android.weituo.plxd;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.base.InteractManager;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.android.weituo.component.TransactionOld;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.net.URLDecoder;

import unnamed.RequestParamFactory;
import unnamed.TitleStruct;

/**
 * 批量下单页面。
 */
public class BatchOrderTransaction extends TransactionOld implements HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener {
    /**
     * Content of the strategy popup, inflated anew on every showPopWindow call, then cleared and
     * set to null when that popup is dismissed.
     */
    public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView = null;
    /**
     * Most recently created popup. onHexinSpinnerItemClick dismisses it, so an item click is only
     * expected while a popup from showPopWindow exists.
     */
    public PopupWindow popupWindow = null;
    public EditText uplimitEdit; // 单笔上限
    public TextView policyTv;// 委托策略
    public TextView downlimitTv;// 递减数量
    public RelativeLayout policyLayout;// 委托策略布局
    public ImageView arrowImg;// 下拉列表箭头图片
    public RelativeLayout downlimitLayout;// 递减数量布局

    /** 数量框内容改变 **/
    public class UplimitTextwatcher implements TextWatcher {
        /**
         * Fallback used when the text cannot be parsed as an int, for example "12a" or a number
         * beyond int range, so uplimitValue becomes 300000 instead of an exception reaching the
         * caller.
         */
        public int maxVale = UP_LIMIT_MAXVALUE;
        public int minVale = UP_LIMIT_MINVALUE;

        /**
         * Only viewinit creates this watcher and attaches it to uplimitEdit.
         */
        private UplimitTextwatcher() {
        }

        /**
         * Parses the field on every edit without clamping; range checks happen only later in
         * isInputLegal. "500" gives 500, "-5" gives -5 (rejected on submit), and an empty field
         * gives 0, which fails the 100 minimum.
         */
        @Override
        public void afterTextChanged(Editable s) {

            int vale = maxVale;
            if (!TextUtils.isEmpty(s)) {
                try {
                    vale = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    vale = maxVale;
                }
                // This outer field, not the EditText, is what validation and the request read, so
                // field and value agree only through this watcher.
                uplimitValue = vale;
            }
            else {
                uplimitValue = 0;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    public EditText downlimitEdit;// 递减数量
    public UplimitTextwatcher uplimitTextwatcher;// 单笔上限文本框监听器
    public DownlimitTextwatcher downlimitTextwatcher;// 递减数量文本框监听器

    /**
     * Same parsing as UplimitTextwatcher but writes downlimitValue. Its fallback is also 300000,
     * so an unparsable entry under POLICY_QJSJ passes isInputLegal only if the upper limit is
     * 300000 as well.
     */
    public class DownlimitTextwatcher implements TextWatcher {
        public int maxVale = UP_LIMIT_MAXVALUE;
        public int minVale = UP_LIMIT_MINVALUE;

        /**
         * Created only in viewinit and attached to downlimitEdit.
         */
        private DownlimitTextwatcher() {
        }

        @Override
        public void afterTextChanged(Editable s) {

            int vale = maxVale;
            if (!TextUtils.isEmpty(s)) {
                try {
                    vale = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    vale = maxVale;
                }

                downlimitValue = vale;
            }
            else {
                downlimitValue = 0;
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }

    // 委托策略
    public static int POLICY_GDSL = 0;// 固定数量
    public static int POLICY_QJSJ = 1;// 区间随机
    public static int POLICY_SLDJ = 2;// 数量递减
    /**
     * Labels in the same order as the POLICY_ constants, so policyItem[policyIndex] gives the
     * current label, and the popup built from this array reports positions equal to those
     * constants.
     */
    public String[] policyItem = {"固定数量", "区间随机", "数量递减"};
    /**
     * Current strategy. It starts at POLICY_GDSL to match viewinit hiding the down limit row, and
     * it is sent in the request as its decimal string.
     */
    public int policyIndex = BatchOrderTransaction.POLICY_GDSL;
    /**
     * Upper bound for the single-order limit. It is also the default written back by
     * setDefaultLimit and the parse fallback of both watchers.
     */
    public static int UP_LIMIT_MAXVALUE = 300000;// 最大单笔输入值
    public static int UP_LIMIT_MINVALUE = 100;// 最小单笔输入值
    /**
     * Lower bound that isInputLegal applies to downlimitValue under POLICY_SLDJ and POLICY_QJSJ.
     * setDefaultLimit writes it into the down field.
     */
    public static int DOWN_LIMIT_MINVALUE = 100;// 递减数量的最小输入值
    /**
     * Holds 300000 until the up-limit watcher first fires. After that it mirrors uplimitEdit as
     * parsed text.
     */
    public int uplimitValue = UP_LIMIT_MAXVALUE;// 股票数量上限
    /**
     * Its meaning follows the strategy: a lower bound for POLICY_QJSJ, a decrement step for
     * POLICY_SLDJ, and it is not checked under POLICY_GDSL.
     */
    public int downlimitValue = UP_LIMIT_MINVALUE;// 单笔下限或递减数量
    /**
     * 请求参数键
     */
    public static int[] PARAM_KEY = {2102, 2127, 36648, 36649, 36650, 36651, 36652};
    /**
     * onClick handles this button by asking the inherited holdings list to refresh.
     */
    public Button mRefreshImg;// 刷新按钮
    /**
     * Set back to null by clear().
     */
    public String[] dialogStr;

    /**
     * Volume captured when the request is built, so the confirmation dialog shows the amount that
     * was sent even if the field changes before the reply arrives.
     */
    public String amountStr = "";

    // 批量下单相关页面pageid
    public static int BATCH_ORDER_BUY_PAGEID = 22301;
    public static int BATCH_ORDER_SALE_PAGEID = 22302;
    /**
     * Page that receives the first, confirmation-stage request from requestBuyStock and
     * requestSaleStock. The final order goes to the buy or sale page id instead.
     */
    public static int BATCH_ORDER_CONFIRM_PAGEID = 22305;

    /**
     * Each constructor only delegates to TransactionOld. Views are bound later, in
     * onFinishInflate.
     */
    public BatchOrderTransaction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BatchOrderTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchOrderTransaction(Context context) {
        super(context);
    }

    /**
     * Binds the strategy and limit views, attaches the watchers and click listeners, and applies
     * the initial layout.
     */
    private void viewinit() {

        uplimitEdit = (EditText) this.findViewById(R.id.up_limit_edit);
        uplimitTextwatcher = new UplimitTextwatcher();
        uplimitEdit.addTextChangedListener(uplimitTextwatcher);
        downlimitEdit = (EditText) this.findViewById(R.id.down_limit_edit);
        downlimitTextwatcher = new DownlimitTextwatcher();
        downlimitEdit.addTextChangedListener(downlimitTextwatcher);

        policyTv = (TextView) this.findViewById(R.id.policy_tv);
        policyTv.setOnClickListener(this);

        arrowImg = (ImageView) this.findViewById(R.id.policy_arrow_image);
        arrowImg.setOnClickListener(this);

        downlimitTv = (TextView) this.findViewById(R.id.down_limit_tv);
        policyLayout = (RelativeLayout) this.findViewById(R.id.policy_layout);
        downlimitLayout = (RelativeLayout) this.findViewById(R.id.down_limit);
        // Must come after downlimitTv and downlimitLayout are found, since adjustDownlimitLayout
        // returns silently when either is null. It hides the down row to match the initial
        // policyIndex.
        adjustDownlimitLayout(POLICY_GDSL);
        mRefreshImg = (Button) this.findViewById(R.id.refresh_buttom);
        mRefreshImg.setOnClickListener(this);
        mRefreshImg.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.refresh_button_img));
    }

    /**
     * super.onClick runs first so the base class still handles its own buttons. The arrow and the
     * label open the same strategy list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.policy_arrow_image) {
            showPopWindow(policyLayout, policyItem, 1);
            // The soft keyboard is hidden once the popup is on screen.
            hideSoftKeyboard();

        }
        else if (id == R.id.policy_tv) {
            showPopWindow(policyLayout, policyItem, 1);
            hideSoftKeyboard();

        }
        else if (id == R.id.refresh_buttom) {
            // 对持仓股票发送刷新请求
            weiTuoChicangStockList.requestByRefresh();
        }

    }

    /**
     * 显示下拉列表
     */
    private void showPopWindow(View relateView, String[] spinnerValue, int titleid) {
        // Null or empty arrays show nothing. The width adds marginLeft on both sides and the x
        // offset is -marginLeft, so a 600px view with a 10px margin gets a 620px popup starting
        // 10px to its left.
        if (spinnerValue != null && spinnerValue.length > 0) {
            hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(
                    R.layout.component_weituo_spinner_expand_list, null); // 初始化列表布局
            hexinSpinnerExpandView.setAdapter(getContext(), spinnerValue, titleid, this);

            popupWindow = new PopupWindow(relateView);
            float marginLeft = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_left);
            float marginTop = getResources().getDimension(R.dimen.weituo_login_popwindow_margin_top);
            popupWindow.setWidth(relateView.getWidth() + (int) (2 * marginLeft));
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            // A non-null background drawable lets the platform close the window on outside
            // touches, together with setOutsideTouchable.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            popupWindow.setContentView(hexinSpinnerExpandView);

            popupWindow.showAsDropDown(relateView, (-(int) marginLeft), (-(int) marginTop));
            // Clears the list and drops the reference on dismiss, so the next showPopWindow starts
            // from a fresh view.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    if (hexinSpinnerExpandView != null) {
                        hexinSpinnerExpandView.clearData();
                        hexinSpinnerExpandView = null;
                    }
                }
            });
        }
    }

    @Override
    public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout view, int titleid, long id, int itemclicktimes) {

        popupWindow.dismiss();
        if (policyTv == null) return;
        if ((itemclicktimes == 1) && (titleid != policyIndex)) {
            policyTv.setText(policyItem[titleid]);
            policyIndex = titleid;
            adjustDownlimitLayout(policyIndex);
            setDefaultLimit();
        }
    }

    /**
     * The parameter shadows the field. POLICY_GDSL hides the down row, POLICY_QJSJ labels it as
     * the single lower limit, and any other index labels it as the decrement amount.
     */
    private void adjustDownlimitLayout(int policyIndex) {
        if (downlimitLayout == null || downlimitTv == null) return;
        if (policyIndex == POLICY_GDSL) {
            downlimitLayout.setVisibility(View.GONE);
        }
        else if (policyIndex == POLICY_QJSJ) {
            downlimitLayout.setVisibility(View.VISIBLE);
            downlimitTv.setText("单笔下限");
        }
        else {
            downlimitLayout.setVisibility(View.VISIBLE);
            downlimitTv.setText("递减数量");
        }

    }

    @Override
    public void onForeground() {
        super.onForeground();
        resetView();
    }

    private void resetView() {
    }

    /** 恢复单笔上限和下限的默认值 **/
    private void setDefaultLimit() {
        // setText fires both watchers, so uplimitValue becomes 300000 and downlimitValue becomes
        // 100 along with the fields.
        if (uplimitEdit != null && downlimitEdit != null) {

            uplimitEdit.setText(String.valueOf(UP_LIMIT_MAXVALUE));
            downlimitEdit.setText(String.valueOf(DOWN_LIMIT_MINVALUE));
        }
    }

    /** 验证策略数量的输入范围 **/
    private boolean isInputLegal() {
        // Collects every failing rule into one message. For example, under POLICY_QJSJ with up 200
        // and down 500, both checks fail and both lines show. Under POLICY_SLDJ with up 300000 and
        // down 50, only the decrement rule fails.
        String tip = "";
        // POLICY_GDSL checks only the upper limit, so any down value passes here.
        if (policyIndex == POLICY_GDSL) {
            if (uplimitValue > UP_LIMIT_MAXVALUE || uplimitValue < UP_LIMIT_MINVALUE) {
                tip = tip + String.format("单笔上限不能小于%s，且不能大于%s", UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE);
            }

        }
        else if (policyIndex == POLICY_SLDJ) {
            if (uplimitValue > UP_LIMIT_MAXVALUE || uplimitValue < UP_LIMIT_MINVALUE) {
                tip = tip + String.format("单笔上限不能小于%s，且不能大于%s", UP_LIMIT_MINVALUE, UP_LIMIT_MAXVALUE) + "\n";
            }
            if (downlimitValue < DOWN_LIMIT_MINVALUE) {
                tip = tip + String.format("递减数量不能小于%s", DOWN_LIMIT_MINVALUE);
            }
        }
        else {
            // The else branch covers POLICY_QJSJ, where the two limits must form an ordered
            // interval inside 100 to 300000.
            if (uplimitValue > UP_LIMIT_MAXVALUE || uplimitValue < downlimitValue || uplimitValue < UP_LIMIT_MINVALUE) {
                tip = tip + String.format("单笔上限不能小于单笔下限，且不能大于%s", UP_LIMIT_MAXVALUE) + "\n";
            }
            if (downlimitValue < DOWN_LIMIT_MINVALUE || downlimitValue > uplimitValue) {
                tip = tip + String.format("单笔下限不能小于%s，且不能大于单笔上限", DOWN_LIMIT_MINVALUE);
            }
        }
        // Any message shows a dialog and returns false, which makes getRequestStock return null,
        // so no request is sent.
        if (!TextUtils.isEmpty(tip)) {
            // 以对话框形式提示
            showTipDialog(null, tip);
            return false;
        }
        return true;
    }

    @Override
    public boolean isShiJiaOptionEnabled() {
        // Market-price ordering is available here only if both the base class and the batch-order
        // resource flag allow it.
        return super.isShiJiaOptionEnabled() && this.getResources().getBoolean(R.bool.is_batch_order_shi_jia_enabled);
    }

    private void showTipDialog(String tile, String content) {
        String okbtn = getResources().getString(R.string.button_ok);
        // A null title or null content becomes an empty string. The OK button only dismisses the
        // dialog.
        Dialog dialog = DialogFactory.createPromptDialog(getContext(), tile == null ? "" : tile.toString(),
                content != null ? content.toString() : "", okbtn);
        ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void requestBuyStock() {
        // A null result means the base checks or the limit checks failed and have already told the
        // user, so nothing is sent.
        String requestStr = getRequestStock(36615, "4507", true);
        if (null == requestStr) {
            return;
        }

        MiddlewareProxy.request(2682, BATCH_ORDER_CONFIRM_PAGEID, getInstanceId(), requestStr);
    }

    @Override
    public void requestSaleStock() {
        String requestStr = getRequestStock(36621, "4530", false);
        if (null == requestStr) {
            return;
        }
        MiddlewareProxy.request(2604, BATCH_ORDER_CONFIRM_PAGEID, getInstanceId(), requestStr);
    }

    @Override
    public String getRequestStock(int id, String flagStr, boolean isBuy) {
        // The base result serves only as a pass/fail gate. The returned string is rebuilt below
        // from this screen's fields.
        String typeFlag = super.getRequestStock(id, flagStr, isBuy);
        if (typeFlag != null) {
            if (!isInputLegal()) return null;
            amountStr = stockVolume.getText().toString();
            // Seven values paired in order with the seven PARAM_KEY entries. The last value is
            // 3016 for buy or 3020 for sell, the same ids createDialog tests on the reply.
            String[] dmMassage = {autoStockCode.getText().toString(), stockPrice.getText().toString(),
                    amountStr, String.valueOf(policyIndex), String.valueOf(uplimitValue),
                    String.valueOf(downlimitValue), String.valueOf(isBuy ? 3016 : 3020)};
            RequestParamFactory paramFactory = RequestParamFactory.build(PARAM_KEY, dmMassage);
            return paramFactory.parseString();
        }
        return null;
    }

    @Override
    public void clear(boolean isEvenHasFocus) {
        super.clear(isEvenHasFocus);
        dialogStr = null;
    }

    @Override
    public void createDialog(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct == null) {
            return;
        }
        int pageid = stuffTextStruct.getId();
        String caption = stuffTextStruct.getCaption();
        String content = stuffTextStruct.getContent();
        if (caption == null || content == null) {
            return;
        }
        content = content.trim();
        if (pageid == 3016 || pageid == 3020) {
            String okbtn = isBuyState ? "确认买入" : "确认卖出";
            String cancelbtn = getResources().getString(R.string.button_cancel);
            String buytitle = getResources().getString(R.string.wt_buy_title);
            String saletitle = getResources().getString(R.string.wt_sale_title);
            String title = isBuyState ? buytitle : saletitle;

            if (sjCheckBox.isChecked()) {
                // String.replace swaps every "\n您" in content, inserting a strategy line with
                // decisionName before each one.
                content = content.replace("\n您", "\n6.委托策略：" + decisionName + "\n\n您");
            }

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            BatchOrderWeituoDialogView myDialog = (BatchOrderWeituoDialogView) layoutInflater.inflate(
                    R.layout.batch_order_weituo_dialog_layout, null);

            // getDialogStr may return null if building the array throws.
            myDialog.init(getContext(), getDialogStr(content), policyIndex, isBuyState);

            // Buy orders only: the risk text is URL-decoded and then passed through
            // InteractManager.decodeContent before being shown.
            if (isBuyState && mKcbKzzRiskManager != null && !TextUtils.isEmpty(mKcbKzzRiskManager.getShowContent())) {
                myDialog.showNoticeTip(InteractManager.decodeContent(URLDecoder.decode(mKcbKzzRiskManager.getShowContent())));
            }

            final Dialog dialog = DialogFactory.createSwitchableViewDialog(getContext(), title, myDialog, cancelbtn,
                    okbtn, true);
            Button okbutton = (Button) dialog.findViewById(R.id.ok_btn);
            // Sends the final order to the buy or sale page with no parameters. It then clears the
            // quote view and the form, puts the limits back to 300000/100 and drops stockInfo.
            okbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isBuyState) {
                        MiddlewareProxy.request(2617, BATCH_ORDER_BUY_PAGEID, getInstanceId(), null);
                    }
                    else {
                        MiddlewareProxy.request(2618, BATCH_ORDER_SALE_PAGEID, getInstanceId(), null);
                    }
                    clearWDMMView();
                    clear(true);
                    setDefaultLimit();
                    stockInfo = null;
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                }
            });

            // Cancel reports on the entered code: under five characters it sends a ResponseHolder
            // with code 0 and the "stock not exist" text (msg.what left at 0), otherwise it sends
            // what = 3 with the code as obj.
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Message msg = Message.obtain();
                    ResponseHolder result = new ResponseHolder();
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String code = autoStockCode.getText().toString();
                    if (code.length() < 5) {
                        ResponseHolder.setResultCode(result, 0);
                        ResponseHolder.setResultMessage(result, getResources().getString(R.string.stock_not_exist));
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                    else {
                        msg.what = 3;
                        code = autoStockCode.getText().toString();
                        msg.obj = code;
                        handler.sendMessage(msg);
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                }
            });
            dialog.show();

            // The base method is then passed null instead of the handled struct.
            stuffTextStruct = null;
        }

        super.createDialog(stuffTextStruct);
    }

    /**
     * 返回确认弹框中显示的下单信息
     */
    private String[] getDialogStr(String content) {
        String[] str = null;
        try {
            if (policyIndex == POLICY_GDSL) {
                str = new String[]{autoStockCode.getText().toString(), stockName.getText().toString(),
                        stockPrice.getText() + "元", amountStr + "股", policyItem[policyIndex],
                        String.valueOf(uplimitValue), content};
            }
            else if (policyIndex == POLICY_QJSJ) {
                String range = "[" + downlimitValue + "," + uplimitValue + "]";
                str = new String[]{autoStockCode.getText().toString(), stockName.getText().toString(),
                        stockPrice.getText() + "元", amountStr + "股", policyItem[policyIndex], range, content};
            }
            else {
                String range = "[" + UP_LIMIT_MINVALUE + "," + uplimitValue + "]";
                String power = policyItem[policyIndex] + downlimitValue;
                str = new String[]{autoStockCode.getText().toString(), stockName.getText().toString(),
                        stockPrice.getText() + "元", amountStr + "股", power, range, content};
            }
        } catch (Exception e) {
        }
        return str;
    }

    @Override
    public void onFinishInflate() {
        viewinit();
        super.onFinishInflate();

    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void initSoftKeyBoard() {
        super.initSoftKeyBoard();
        HexinCommonSoftKeyboard.EditState editStatemax = new HexinCommonSoftKeyboard.EditState(this.uplimitEdit, 3);
        this.mSoftKeyboard.registerEditState(editStatemax);
        HexinCommonSoftKeyboard.EditState editStatemin = new HexinCommonSoftKeyboard.EditState(this.downlimitEdit, 3);
        this.mSoftKeyboard.registerEditState(editStatemin);
        this.mSoftKeyboard.setKeyBoardStateListener(myKeyBoardListener);

    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ((TextView) this.findViewById(R.id.policy_name_tv)).setTextColor(textLightColor);
        policyTv.setTextColor(textDarkColor);
        ((TextView) this.findViewById(R.id.up_limit_tv)).setTextColor(textLightColor);
        uplimitEdit.setTextColor(textDarkColor);
        downlimitTv.setTextColor(textLightColor);
        downlimitEdit.setTextColor(textDarkColor);
        arrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));
        if (isBuyState) {
            ((TextView) this.findViewById(R.id.policy_name_tv)).setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_buy_bg));
            this.findViewById(R.id.up_limit).setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
            this.findViewById(R.id.down_limit).setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_buy_bg));
        }
        else {
            ((TextView) this.findViewById(R.id.policy_name_tv)).setBackgroundResource(ThemeManager.getDrawableRes(
                    getContext(), R.drawable.jiaoyi_input_sale_bg));
            this.findViewById(R.id.up_limit).setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
            this.findViewById(R.id.down_limit).setBackgroundResource(
                    ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_input_sale_bg));
        }
        couldbuy_volumn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.buy_price_value));
    }

    /**
     * Positive when four key rows are taller than the space below the stock list. For example, a
     * 1920px screen with the list top at 1600 leaves 320px, and four 100px keys need 400px, giving
     * 80, so scrolling happens. With the list top at 1400 the result is -120 and nothing scrolls.
     */
    private int getMoveDistance() {
        LinearLayout stockListLayout = (LinearLayout) findViewById(R.id.stock_list);
        Rect rect = new Rect();
        stockListLayout.getGlobalVisibleRect(rect);
        int emptyHeight = getResources().getDisplayMetrics().heightPixels - rect.top;
        int keyHeight = getResources().getDimensionPixelSize(R.dimen.key_height) * 4;
        return keyHeight - emptyHeight;
    }

    /**
     * For keyboard types 1 to 4, showing scrolls the input container up by one component height
     * and dismissing scrolls it back by the same amount, each checked against getMoveDistance at
     * that moment.
     */
    public SoftKeyboard.KeyboardVisibilityListener myKeyBoardListener = new SoftKeyboard.KeyboardVisibilityListener() {
        @Override
        public void onKeyBoardShow(int keyboardType, View view) {
            if (inputContainer == null) {
                return;
            }
            if (getMoveDistance() > 0
                    && (keyboardType == 1 || keyboardType == 2 || keyboardType == 3 || keyboardType == 4)) {
                inputContainer.scrollBy(getLeft(), getResources().getDimensionPixelSize(
                        R.dimen.weituo_buysale_component_height));
            }

        }

        @Override
        public void onKeyBoardDismiss(int keyboardType, View view) {
            if (inputContainer == null) {
                return;
            }
            if (getMoveDistance() > 0
                    && (keyboardType == 1 || keyboardType == 2 || keyboardType == 3 || keyboardType == 4)) {
                inputContainer.scrollBy(getLeft(), -getResources().getDimensionPixelSize(
                        R.dimen.weituo_buysale_component_height));
            }
        }
    };

    /**
     * 发送给 handler 的结果信息
     */
    public static class ResponseHolder {
        public int resultCode;
        public String resultMessage;

        public static String setResultMessage(ResponseHolder holder, String resultMessage) {
            holder.resultMessage = resultMessage;
            return resultMessage;
        }

        public static int setResultCode(ResponseHolder holder, int resultCode) {
            holder.resultCode = resultCode;
            return resultCode;
        }


    }

}
