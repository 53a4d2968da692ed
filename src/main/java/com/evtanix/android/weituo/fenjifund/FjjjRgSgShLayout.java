/*
 * A form for a fund order in one of two modes, chosen by frameId, where the user enters a fund
 * code and an amount or share count. Typing a six-character code sends a lookup through FjjjHelper
 * that answers on uiHandler with what 0. handleJJInfoReply then fills in the name, net value and
 * available figure and enables submit. On submit the input is checked, a confirmation dialog is
 * shown, and confirming sends a middleware request tagged with getInstanceId(). Text replies come
 * back through receive and are passed to uiHandler as what 1. A reply with id 3004 clears the form
 * and refreshes the list through nvc.
 */
package com.evtanix.android.weituo.fenjifund;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class FjjjRgSgShLayout extends RelativeLayout implements FjjjRelativeWithCCList.CCListController, DataReceiver, View.OnClickListener {
    /**
     * Matches the what value 0 that the watcher passes to queryFundByCode; the class itself uses
     * the literal 0 and 1 rather than these constants.
     */
    public static final int HANDLER_JJ_INFO = 0;

    public static final int HANDLER_TEXT_REPLY = 1;

    /**
     * Same value as the control id for the fund code, used in the request string and in
     * onClickItem's getCell lookup.
     */
    public static final int JJ_CODE = 2102;

    public EditText buyValue;

    public TextView canUseTitle;

    public TextView canUseValue;

    // 3934: subscription/purchase page, 3935: redemption page
    public int frameId;

    public EditText jijinCode;

    public EditText jijinName;

    public TextView jinzhiValue;

    /**
     * Set by setViewsController; refreshViews dereferences it, so it must be set before a reply
     * with id 3004 is handled.
     */
    public FjjjRelativeWithCCList.ViewChangeNotifier nvc;

    public TextView jine_title;

    public Button submit;

    public UIHandler uiHandler;

    public FjjjRgSgShLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void clearViews() {
        this.jijinName.setText("");
        this.jinzhiValue.setText("");
        this.canUseValue.setText("");
        this.buyValue.setText("");
    }

    /**
     * A control reply fills the fields and enables submit; a text reply shows its message, blanks
     * the looked-up fields and disables submit, while the amount the user typed is left as it is.
     */
    private void handleJJInfoReply(StuffBaseStruct data) {
        if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct struct = (StuffCtrlStruct) data;
            String jjName = struct.getCtrlContent(36686);
            if (jjName != null) {
                this.jijinName.setText(jjName);
            }
            String jinZhiValue = struct.getCtrlContent(36680);
            if (jinZhiValue != null) {
                this.jinzhiValue.setText(jinZhiValue);
            }
            // Falls back to the net value when the page is neither purchase nor redemption
            String canUse = jinZhiValue;
            // For example, with frameId 3934 the available figure comes from control 36729. If
            // that control is absent, canUse is null and canUseValue keeps its previous text.
            if (this.frameId == 3934) {
                canUse = struct.getCtrlContent(36729);
            } else if (this.frameId == 3935) {
                canUse = struct.getCtrlContent(36768);
            }
            if (canUse != null)
                this.canUseValue.setText(canUse.trim());
            // Submit is enabled for any control reply, even when some of the controls above were
            // missing.
            this.submit.setEnabled(true);
        } else if (data instanceof StuffTextStruct) {
            FjjjHelper.showMessageDialog(getContext(), ((StuffTextStruct) data).getContent());
            this.jijinName.setText("");
            this.jinzhiValue.setText("");
            this.canUseValue.setText("");
            this.submit.setEnabled(false);
        }
    }

    private void initTheme() {
        ((TextView) findViewById(R.id.found_code_tv)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.found_code_et))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.productName))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.found_name_tv))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.found_name_et))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.rengou_jine_tv))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.productName2)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.rengou_jine_et))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.productName2)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.rengou_jine_et))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.can_use_price_title))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) findViewById(R.id.before_jinzhi_title))
                .setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    /**
     * Called from onFinishInflate; every other method reads these fields, so none may run before
     * inflation finishes. The no-argument Handler binds to the looper of the thread doing the
     * inflation.
     */
    private void initViews() {
        this.jine_title = (TextView) findViewById(R.id.rengou_jine_tv);
        this.canUseTitle = (TextView) findViewById(R.id.can_use_price_title);
        this.canUseValue = (TextView) findViewById(R.id.can_use_price);
        this.jinzhiValue = (TextView) findViewById(R.id.before_jinzhi);
        this.jijinCode = (EditText) findViewById(R.id.found_code_et);
        this.jijinName = (EditText) findViewById(R.id.found_name_et);
        this.buyValue = (EditText) findViewById(R.id.rengou_jine_et);
        this.submit = (Button) findViewById(R.id.btn_sengou);
        this.uiHandler = new UIHandler();
        this.submit.setOnClickListener(this);
        this.jijinCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // A query fires only when the text is exactly six characters. Typing "00000"
                // clears the views, the sixth digit triggers a lookup, and a seventh character
                // clears them again. The length is checked before trimming, although the
                // redemption branch then trims.
                if (s.toString().length() == 6) {
                    if (FjjjRgSgShLayout.this.frameId == 3934) {
                        FjjjHelper.queryFundByCode(FjjjRgSgShLayout.this.uiHandler, 0, s.toString());
                    } else if (FjjjRgSgShLayout.this.frameId == 3935) {
                        FjjjHelper.queryFundByCode(FjjjRgSgShLayout.this.uiHandler, 0, s.toString().trim(), "shuhui");
                    }
                } else {
                    // clearViews does not touch jijinCode, so the text the user is typing stays in
                    // place.
                    FjjjRgSgShLayout.this.clearViews();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Returns an empty string when the input passes, otherwise the first failing message, checked
     * in the order code, name, amount. An empty name means no lookup has succeeded for the current
     * code. An empty amount on a page whose frameId is neither value still passes.
     */
    private String judgeInput() {
        if ("".equals(this.jijinCode.getText().toString())) {
            return "请输入基金代码！";
        }
        if ("".equals(this.jijinName.getText().toString())) {
            return "未查询到相应基金名称，请确认基金代码是否正确！";
        }
        if ("".equals(this.buyValue.getText().toString())) {
            if (this.frameId == 3934) {
                return "请输入购买金额！";
            }
            if (this.frameId == 3935) {
                return "请输入赎回份额！";
            }
        }
        return "";
    }

    /**
     * Clearing jijinCode fires the watcher, whose length-zero branch runs clearViews as well; the
     * list is then refreshed through nvc.
     */
    private void refreshViews() {
        this.jijinCode.setText("");
        this.jijinName.setText("");
        this.jinzhiValue.setText("");
        this.canUseValue.setText("");
        this.buyValue.setText("");
        this.nvc.refreshCCListView();
    }

    /**
     * Returns -1 if the registry queue is full, and the order request is then sent with -1 as its
     * instance id.
     */
    public int getInstanceId() {
        try {
            return InstanceRegistry.obtainInstanceId(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Labels, hint and button background are set here, so frameId must already hold the page id,
     * through parseRuntimeParam, before the view is attached; otherwise the layout's own labels
     * remain.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.frameId == 3934) {
            this.jine_title.setText("购买金额");
            this.canUseTitle.setText("可用金额");
            this.buyValue.setHint("请输入购买金额");
            this.submit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        } else if (this.frameId == 3935) {
            this.jine_title.setText("赎回份额");
            this.canUseTitle.setText("可赎回份额");
            this.buyValue.setHint("请输入赎回份额");
            this.submit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_sale_bg));
        }
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sengou) {
            String b = judgeInput();
            String title = "";
            // An empty string from judgeInput means every check passed; otherwise the message is
            // shown at the end of the method.
            if ("".equals(b)) {
                StringBuilder content = new StringBuilder();
                content.append("基金代码：").append(this.jijinCode.getText().toString()).append("\n");
                content.append("基金名称：").append(this.jijinName.getText().toString().trim()).append("\n");
                if (this.frameId == 3934) {
                    title = "认购/申购确认";
                    content.append("购买金额：").append(this.buyValue.getText().toString()).append("\n");
                } else if (this.frameId == 3935) {
                    title = "赎回确认";
                    content.append("赎回份额：").append(this.buyValue.getText().toString()).append("\n");
                }
                content.append("您是否确认上述委托？");
                // Nothing is sent until the user confirms in this dialog.
                FjjjHelper.showConfirmDialog(getContext(), title, content.toString(), new FjjjHelper.ConfirmListener() {
                    @Override
                    public void onClick() {
                        if (FjjjRgSgShLayout.this.frameId == 3934) {
                            // The body is newline-separated key=value pairs: a count, then
                            // id/value pairs for controls 2102 (code) and 2118 (amount). For code
                            // "000001" and amount "1000" it reads ctrlcount=2, ctrlid_0=2102,
                            // ctrlvalue_0=000001, ctrlid_1=2118, ctrlvalue_1=1000. The two modes
                            // send the same body and differ only in the second request argument.
                            MiddlewareProxy.request(2682, 22428, FjjjRgSgShLayout.this.getInstanceId(), "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + FjjjRgSgShLayout.this.jijinCode.getText().toString().trim() + "\nctrlid_1=2118\nctrlvalue_1=" + FjjjRgSgShLayout.this.buyValue.getText().toString().trim());
                        } else if (FjjjRgSgShLayout.this.frameId == 3935) {
                            MiddlewareProxy.request(2682, 22429, FjjjRgSgShLayout.this.getInstanceId(), "ctrlcount=2\nctrlid_0=2102\nctrlvalue_0=" + FjjjRgSgShLayout.this.jijinCode.getText().toString().trim() + "\nctrlid_1=2118\nctrlvalue_1=" + FjjjRgSgShLayout.this.buyValue.getText().toString().trim());
                        }
                    }
                });
                return;
            }
            FjjjHelper.showMessageDialog(getContext(), b);
        }
    }

    @Override
    public void onClickItem(MTableAdapter.TableStruct table, int tableIndex) {
        // Copying the row's code cell into the field fires the text watcher, so a six-character
        // code immediately starts a lookup.
        this.jijinCode.setText(table.getCell(tableIndex, 2102));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        initTheme();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only a value of type 5 is read, as an Integer page id; any other parameter leaves
        // frameId unchanged.
        if (param.getValueType() == 5) {
            this.frameId = ((Integer) param.getValue()).intValue();
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Only text replies are forwarded, and any other type is dropped. Posting to uiHandler
        // makes the dialog run on the handler's looper rather than on the caller's thread.
        if (data instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = (StuffTextStruct) data;
            this.uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void request() {
    }

    @Override
    public void setViewsController(FjjjRelativeWithCCList.ViewChangeNotifier nvc) {
        this.nvc = nvc;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Dispatches what 0 (lookup reply) and what 1 (text reply from receive); other codes are
     * ignored.
     */
    public class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    FjjjRgSgShLayout.this.handleJJInfoReply((StuffBaseStruct) msg.obj);
                    return;
                case 1:
                    StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
                    FjjjHelper.showMessageDialog(FjjjRgSgShLayout.this.getContext(), textStruct.getContent());
                    // Id 3004 is the only reply that resets the form and refreshes the list; every
                    // other text reply just shows its message.
                    if (textStruct.getId() == 3004) {
                        FjjjRgSgShLayout.this.refreshViews();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
