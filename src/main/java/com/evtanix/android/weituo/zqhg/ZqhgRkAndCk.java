/*
 * Drives a form that moves securities in or out, depending on pageType. Typing a six-character
 * code sends a lookup, and the control reply fills in the name, price, available amount and
 * back-end code. The OK button checks the code and volume before it sends the submit request. Text
 * replies arrive in handleTextDataReply, which shows a notice, refreshes the two embedded lists,
 * or opens a confirm dialog whose OK sends a follow-up request and clears the form. A code picked
 * in either embedded list is written into the code field, which restarts the lookup through the
 * same text watcher; zyqCode and marketId are shared between the reply handlers and the submit.
 */
package com.evtanix.android.weituo.zqhg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * Listens to its own OK button and to both embedded lists; each list selection only writes a code
 * into et_stock_code, and all further work follows from the text watcher.
 */
public class ZqhgRkAndCk extends MRelativeLayout implements View.OnClickListener,WeiTuoChicangStockList.StockSelectListener, ZqhgZyzkMxTable.StockSelectListener {

    /**
     * Shown in tv_ky_volume whenever the form is cleared, until a control reply supplies the
     * available amount.
     */
    public static final String strDefaultValue = "--";

    public EditText et_stock_code;
    public TextView tv_stock_name;
    public TextView tv_price;
    public TextView tv_ky_volume;
    public EditText et_volume;
    public TextView tv_volume_unit;


    /**
     * Passed to every request0 call. init() sets it to 22386 for pageType 1 and 22387 for pageType
     * 2; any other pageType leaves it at 0.
     */
    public int pageId;

    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Set only when a control reply carries market id "0" or "1". Until then it stays empty and
     * the unit label stays hidden; afterwards it keeps its last value across replies.
     */
    public String unitStr = "";
    public String marketId;

    public WeiTuoChicangStockList weiTuoChicangStockList;
    public ZqhgZyzkMxTable zyzkMxtableList;
    public static final int PAGEID_ZQHG_ZYQ_RK = 22386;

    public static final int PAGEID_ZQHG_ZYQ_CK = 22387;

    public static final int PAGEID_ZQHG_ZYQ_CC = 22383;// 持仓

    public static final int PAGEID_ZQHG_ZYQ_ZYZKMX = 22382;// 质押折扣明细

    public static final int FRAMEID_ZQHG_ZYQ_RK = 3863;// 逆回购入库

    public static final int FRAMEID_ZQHG_ZYQ_CK = 3864;// 逆回购出库

    /**
     * Read in init(Context, AttributeSet) before inflation finishes. The prompts in onClick treat
     * 1 as the in-storage page and any other value as the out-storage page.
     */
    public int pageType;
    /**
     * 证券后台代码
     */
    public String zyqCode;
    /**
     * Filled by handleCtrlDataReply from fields 36614, 2102 and 2103 of the latest control reply,
     * and overwritten by each reply, null included.
     */
    public String strMaxAvailableUseValue;
    public String strStockCode;
    public String strStockName;

    public ZqhgRkAndCk(final Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.ZqhgTransaction);
        // Index 1 of the ZqhgTransaction styleable, with a default of 1, so a layout that sets no
        // value behaves as pageType 1; the TypedArray is recycled right after this single read.
        pageType = ta.getInt(1, 1);
        ta.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the view lookups happen here. init() must run
        // before initTheme(), because initTheme colours the fields that init() assigns.
        init();
        initTheme();
    }

    @Override
    public void onForeground() {
        // Each time the page comes forward, both lists are requested again, or the login frame is
        // opened instead when the user is logged out.
        updataWeiTuoChiCangStockList();
    }

    @Override
    public void onBackground() {
        clearFocus();
        // Focus is cleared before the keyboard is dismissed, so no field keeps focus while the
        // page is hidden.
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // mSoftKeyboard is null from here on, so onBackground, onClick and clearData(true) depend
        // on running before onRemove.
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.onRemove();
            // Unregistering keeps later list clicks from writing into this removed view.
            weiTuoChicangStockList.removeItemClickStockSelectListner(this);
            weiTuoChicangStockList = null;
        }

        if (zyzkMxtableList != null) {
            zyzkMxtableList.onRemove();
            zyzkMxtableList.removeItemClickStockSelectListnerMx();
            zyzkMxtableList = null;
        }
    }

    private void updataWeiTuoChiCangStockList() {
        // Checked on every refresh, including the one after a 3004 reply, so an ended session
        // leads to the login frame instead of list requests.
        boolean isLoginState = AppContext.getInstance().getRuntimeDataManager().isLoginState();
        if (!isLoginState) {
            gotoWeituoLoginFirst();
            return;
        }
        if (weiTuoChicangStockList != null) {
            // Both lists are requested under this page's FRAME_ID, which init() chose from
            // pageType, each with its own page id.
            weiTuoChicangStockList.request(FRAME_ID, PAGEID_ZQHG_ZYQ_CC);// 切换为持仓查询
        }
        if(zyzkMxtableList !=null){
        	zyzkMxtableList.request(FRAME_ID, PAGEID_ZQHG_ZYQ_ZYZKMX);
        }
    }

    private void gotoWeituoLoginFirst() {
        // Posts a message with what set to 4 to mHandler, then asks the middleware to go to frame
        // 2602 with the action marked not to run on the UI thread.
        int what = 4;
        Message msg = Message.obtain();
        msg.what = what;
        mHandler.sendMessage(msg);
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2602);
        gotoFrameAction.setRuningInUIThread(false);
        MiddlewareProxy.executorAction(gotoFrameAction);
    }


    private void init() {
        View button_ok = findViewById(R.id.btn_ok);
        button_ok.setOnClickListener(this);
        et_volume = (EditText) findViewById(R.id.zqhg_volume_et);
        tv_stock_name = (TextView) findViewById(R.id.zqhg_stock_name_tv);
        tv_price = (TextView) findViewById(R.id.zqhg_price_tv);
        tv_volume_unit = (TextView) findViewById(R.id.zqhg_volume_unit_tv);
        tv_ky_volume = (TextView) findViewById(R.id.zqhg_ky_tv);
        et_stock_code = (EditText) findViewById(R.id.zqhg_stock_code_et);
        et_stock_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) {
                    String content = editable.toString();
                    zyqCode = null;
                    if (content.length() == 6) {
                        RequestParams requestParams = RequestParamFactory.create(
                                ParamEnum.Reqctrl, "2026");
                        requestParams.put(2102, content);
                        request0(pageId, requestParams.parseString());
                    } else {
                        clearData(false);
                    }
                }
            }
        });
        // pageType picks both pageId and FRAME_ID together, so requests and list queries always
        // agree on the page.
        if (pageType == 1) {
            pageId = PAGEID_ZQHG_ZYQ_RK;
            FRAME_ID = FRAMEID_ZQHG_ZYQ_RK;
        } else {
            if (pageType == 2) {
                pageId = PAGEID_ZQHG_ZYQ_CK;
                FRAME_ID = FRAMEID_ZQHG_ZYQ_CK;
            }
        }

        // Either list may be absent from the layout; every later use is guarded by a null check.
        weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        if (weiTuoChicangStockList != null) {
            weiTuoChicangStockList.setInTransaction(true);
            weiTuoChicangStockList.addItemClickStockSelectListner(this);
            weiTuoChicangStockList.initTheme();
        }
        
        zyzkMxtableList = (ZqhgZyzkMxTable) findViewById(R.id.zyzkmx_list);
        if (zyzkMxtableList!=null) {
        	zyzkMxtableList.addItemClickStockSelectListnerMx(this);
        	zyzkMxtableList.init();
        }
        
        // 软键盘
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // Both fields share one keyboard instance, which onBackground dismisses and onRemove
        // releases.
        HexinCommonSoftKeyboard.EditState editState_stock_code = new HexinCommonSoftKeyboard.EditState(et_stock_code, 0);
        mSoftKeyboard.registerEditState(editState_stock_code);
        HexinCommonSoftKeyboard.EditState editState_volume = new HexinCommonSoftKeyboard.EditState(et_volume, 3);
        mSoftKeyboard.registerEditState(editState_volume);

    }

    /**
     * Called once from onFinishInflate. It looks up every view by id again, so a layout missing
     * any of these ids fails here with a null reference.
     */
    private void initTheme() {
        setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.global_bg));
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        int textColor1 = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        // Despite its name this is a drawable resource id from getDrawableRes, which is why it
        // goes to setBackgroundResource and not setBackgroundColor.
        int bgColor = ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_bg_color);
        int lineColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        tv_ky_volume.setTextColor(textColor);
        tv_price.setTextColor(textColor);
        et_stock_code.setTextColor(textColor);
        et_stock_code.setHintTextColor(textColor1);
        et_volume.setTextColor(textColor);
        et_volume.setHintTextColor(textColor1);
        tv_stock_name.setTextColor(textColor);
        View button_ok = findViewById(R.id.btn_ok);
        button_ok.setBackgroundResource(ThemeManager.getDrawableRes(
                getContext(), R.drawable.yellow_btn_bg));
        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.zqhg_content_stock);
        LinearLayout linearLayout2 = (LinearLayout) findViewById(R.id.zqhg_content_price);
        LinearLayout linearLayout3 = (LinearLayout) findViewById(R.id.zqhg_volume_content);
        LinearLayout linearLayout4 = (LinearLayout) findViewById(R.id.zqhg_content_ky);
        linearLayout1.setBackgroundResource(bgColor);
        linearLayout4.setBackgroundResource(bgColor);
        linearLayout2.setBackgroundResource(bgColor);
        linearLayout3.setBackgroundResource(bgColor);
        View view = findViewById(R.id.vline);
        View view1 = findViewById(R.id.vline1);
        View view2 = findViewById(R.id.vline2);
        View view3 = findViewById(R.id.vline3);
        view.setBackgroundColor(lineColor);
        view1.setBackgroundColor(lineColor);
        view2.setBackgroundColor(lineColor);
        view3.setBackgroundColor(lineColor);
        TextView tv1 = (TextView) findViewById(R.id.zqhg_stock_code_tv);
        TextView tv2 = (TextView) findViewById(R.id.zqhg_price_tv_title);
        TextView tv3 = (TextView) findViewById(R.id.zqhg_volume_tv_title);
        TextView tv4 = (TextView) findViewById(R.id.zqhg_ky_tv_title);
        TextView tv5 = (TextView) findViewById(R.id.zqhg_price_unit_tv);
        tv5.setTextColor(textColor);
        tv1.setTextColor(textColor);
        tv2.setTextColor(textColor);
        tv3.setTextColor(textColor);
        tv4.setTextColor(textColor);
        if (zyzkMxtableList != null) {
        	zyzkMxtableList.initTheme();
        }
    }

    /**
     * Builds a prompt with a single confirm button. Its OK dismisses the dialog and, only when
     * refresh is true, runs the list refresh, which may also lead to the login frame.
     */
    public void showMsgDialog(int type, String msg, final boolean refresh) {
        Dialog dialog = null;
        String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        // A null message is shown as empty text rather than failing.
        msg = msg == null ? "" : msg.toString();
        String posBtnStr = "确定";
        dialog = DialogFactory.createPromptDialog(getContext(), title, msg, posBtnStr);
        final Dialog dialog_ = dialog;
        Button mDialogOkBtn = (Button) dialog.findViewById(R.id.ok_btn);
        mDialogOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_.dismiss();
                if (refresh) {
                    updataWeiTuoChiCangStockList();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The checks run in order: empty code, then empty volume, then a volume that is not a
        // positive int. Each failure shows a message, focuses the field and returns before any
        // request is built.
        if (v.getId() == R.id.btn_ok) {
            clearFocus();//去掉焦点

            String volume = "";
            String stockCode = et_stock_code.getText().toString();
            if (stockCode == null || "".equals(stockCode)) {
                DialogHelper.showMessage(getContext(), "请输入证券代码!");
                et_stock_code.requestFocus();
                return;
            }
            volume = et_volume.getText().toString();
            if (volume == null || "".equals(volume)) {
                String msg = "";
                // The prompt follows pageType: 1 asks for the in-storage amount, and any other
                // value asks for the out-storage amount.
                if (pageType == 1) {
                    msg = "请输入入库数量!";
                } else {
                    msg = "请输入出库数量!";
                }
                DialogHelper.showMessage(getContext(), msg);
                et_volume.requestFocus();
                return;
            }else{
            	// A volume that is not a whole int, such as "1.5" or a value above
            	// Integer.MAX_VALUE, counts as 0 and is rejected like one.
            	int temp = NumberParser.parseInt(volume, 0);
            	if(temp <=0){
            		String msg = "";
                        if (pageType == 1) {
                            msg = "入库数量需为大于0的整数!";
                        } else {
                            msg = "出库数量需为大于0的整数!";
                        }
                        DialogHelper.showMessage(getContext(), msg);
                        et_volume.requestFocus();
                        return;
            	}
            }
            // Reached only after every check passes; the keyboard is hidden before the 2027
            // request goes out.
            mSoftKeyboard.hideKeyboard();
            RequestParams params = RequestParamFactory.create(
                    ParamEnum.Reqctrl, "2027");
            params.put(2102, stockCode);
            // zyqCode is taken from the quote reply for the current code, so a submit before that
            // reply arrives sends null.
            params.put(36616, zyqCode);//证券后台代码
            // The volume goes out as typed, not as the parsed int, so "007" passes the check as 7
            // but is sent as "007".
            params.put(36615, volume);
            request0(pageId, params.parseString());
        }
    }

    /**
     * false is used while typing, so the code is kept. true also empties the code field, which
     * fires the text watcher and runs clearData(false) once more, then drops focus and hides the
     * keyboard.
     */
    private void clearData(boolean isClearCode) {
        tv_stock_name.setText("");
        tv_price.setText("");
        et_volume.setText("");
        tv_ky_volume.setText(strDefaultValue);
        tv_volume_unit.setVisibility(View.INVISIBLE);

        if (isClearCode) {
            et_stock_code.setText(null);
            clearFocus();
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public boolean handleTextDataReply(StuffTextStruct stuffTextStruct) {
        // 3004 shows the content and refreshes both lists once its OK is pressed, 3016 opens a
        // confirm dialog, and every other id shows the content without a refresh. The method
        // returns true for every id.
        int instanceId = stuffTextStruct.getId();
        switch (instanceId) {
            case 3004:
                showMsgDialog(0, stuffTextStruct.getContent(), true);//刷新持仓列表
                break;
            case 3016:
                createDialog(stuffTextStruct);
                break;
            default:
                showMsgDialog(0, stuffTextStruct.getContent(), false);
                break;
        }
        return true;
    }

    private void createDialog(StuffTextStruct stuffTextStruct) {
        // Nothing is shown when the struct, its caption or its content is null, so such a 3016
        // reply is silently dropped.
        if (stuffTextStruct == null) {
            return;
        }
        String caption = stuffTextStruct.getCaption();
        String content = stuffTextStruct.getContent();

        if (caption == null || content == null) {
            return;

        }

        String posButtonText = getResources().getString(R.string.button_ok);
        String negButtonText = getResources().getString(R.string.button_cancel);
        final Dialog dialog = DialogFactory.createMessageDialog(getContext(), caption, (CharSequence) content, negButtonText, posButtonText);
        Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Confirming sends a 2028 request with only the control value, then clears the
                // whole form, code included, before the dialog closes.
                RequestParams requestParams = RequestParamFactory.create(ParamEnum.Reqctrl, "2028");
                request0(pageId, requestParams.parseString());
                clearData(true);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The watcher looks codes up only at exactly six characters, so a shorter code
                // gets a not-exist message and the form is left as it is.
                if(et_stock_code.getText().toString().length() < 6){
                	DialogHelper.showMessage(getContext(), getResources().getString(R.string.stock_not_exist));
                	return;
                }
                String code= et_stock_code.getText().toString();
                // Clearing and then writing the same code back fires the text watcher, which sends
                // a fresh 2026 lookup for that code.
                clearData(true);
                et_stock_code.setText(code);
            }
        });
        dialog.show();
    }

    @Override
    public void handleCtrlDataReply(StuffCtrlStruct stuffCtrlStruct) {
        // Each field is applied only when the reply carries it, so missing fields keep their
        // earlier text; zyqCode is the exception and is overwritten even with null.
        if (stuffCtrlStruct == null) {
            return;
        }
        String strMarketType = stuffCtrlStruct.getCtrlContent(2167);
        if (strMarketType != null) {
            marketId = strMarketType;
            // Market ids "0" and "1" give the same unit. Any other id leaves unitStr unchanged, so
            // the label then shows the unit from an earlier reply.
            if ("1".equals(marketId)) {
                unitStr = "张";
            } else if ("0".equals(marketId)) {
                unitStr = "张";
            }

            if (!"".equals(unitStr)) {
                tv_volume_unit.setText(unitStr);
                tv_volume_unit.setVisibility(View.VISIBLE);
            }

        }
        strStockCode = stuffCtrlStruct.getCtrlContent(2102);
        strStockName = stuffCtrlStruct.getCtrlContent(2103);
        if (strStockName != null && tv_stock_name != null) {
            tv_stock_name.setText(strStockName);
        }
        String CtrlContent = stuffCtrlStruct.getCtrlContent(2127);
        if (CtrlContent != null && tv_price != null) {
            tv_price.setText(CtrlContent);
        }
        strMaxAvailableUseValue = stuffCtrlStruct.getCtrlContent(36614);
        if (strMaxAvailableUseValue != null && tv_ky_volume != null) {
            tv_ky_volume.setText(strMaxAvailableUseValue);
        }

        //证券后台代码 36616
        zyqCode = stuffCtrlStruct.getCtrlContent(36616);

        // Focus moves to the volume field once the details are in, so the next keyboard input goes
        // there.
        et_volume.requestFocus();

    }

    /**
     * Requests start from onForeground and from the code watcher, not from here.
     */
    @Override
    public void initRequest() {
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo paramEQBasicStockInfo) {
        if (paramEQBasicStockInfo != null) {
            String code = paramEQBasicStockInfo.mStockCode;
            if (code != null) {
                et_stock_code.setText(code);
            }
        }
    }

    @Override
    public void notifySelectStockMx(String stockCode) {
    	// A null code from the table is ignored; any other value goes through the text watcher
    	// exactly as a typed code would.
    	if (stockCode != null) {
    		et_stock_code.setText(stockCode);
    	}
    }

}
