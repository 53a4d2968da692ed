/*
 * Runs a trading form where the user enters a stock code, an acquirer code and a quantity, then
 * submits it through a two-step confirm exchange with the middleware. The constructor reads
 * pageType from XML. onFinishInflate then wires the views in init and picks the page and frame ids
 * in initPageID. Typing a six-character stock code sends a lookup through ComfirmClient and
 * refreshes the acquirer list in the table. Every ComfirmClient reply is posted to mMyHandler on
 * the main thread. Control replies fill in the stock name and available quantity. Text replies
 * either open a confirm dialog that sends the final request or show a message.
 */
package com.evtanix.android.weituo.yysg;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.RoundedCornerBar;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

/**
 * 要约预受与解除预受
 */
public class YysgSzpage extends WeiTuoColumnDragableTable implements View.OnClickListener, WeiTuoChicangStockList.StockSelectListener, RoundedCornerBar.OnSelectedChangeListener {
    public Button ok_button;
    public EditText et_stock_code;
    public EditText et_sg_code;
    public EditText et_volume;
    public LinearLayout ky_layout;
    public TextView tv_stock_name;
    public TextView tv_ky_volume;
    /**
     * Custom keyboard shared by the three input fields; it is released and set to null in
     * onRemove, so any later call that dereferences it would fail.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    /**
     * Receiver for the lookup, submit and confirm requests; its replies reach mMyHandler, not the
     * table's own data path.
     */
    public ComfirmClient comfirmClient;
    /**
     * what codes used by ComfirmClient.receive to tell mMyHandler whether a reply is a text or a
     * control struct.
     */
    public static final int HANDLER_COMFIRM_TEXT = 11;
    public static final int HANDLER_COMFIRM_CTRL = 12;
    public static final String strDefaultValue = "--";

    public static final int YYJC_SH_PAGE_TYPE = 4;
    public static final int YYYS_SH_PAGE_TYPE = 3;
    public static final int YYJC_SZ_PAGE_TYPE = 2;
    public static final int YYYS_SZ_PAGE_TYPE = 1;
    /**
     * Read from attribute index 0 of the YysgTransaction styleable, defaulting to 1; it decides
     * the market id sent under field 2167 and which page and frame ids initPageID assigns.
     */
    public int pageType;//1：深圳预受 3：上海预受 2：深圳解除 4：上海解除

    public static final String SH_REQ_ID = "2";//上海请求id
    public static final String SZ_REQ_ID = "1";//深圳请求id

    /**
     * Compared against field 2167 of control replies.
     */
    public static final String SHENGA = "0";
    public static final String HUA = "1";

    public static final String YYSG_REQCTRL = "2026";//查询代码
    public static final String YYSG_REQCTRL1 = "2027";//提交代码

    public static final String YYSG_REQCTRL2 = "2028";//对话框确认代码

    /**
     * Copied into FRAME_ID by initPageID.
     */
    public static final int FRAMEID_YYSG_YYYS = 3872;//预受
    public static final int FRAMEID_YYSG_YYJC = 3873;//解除预受

    public static final int PAGEID_YYSG_YYYS = 22390;//预受
    public static final int PAGEID_YYSG_YYJC = 22391;//解除预受
    public RelativeLayout rl_yysgrList;
    public RelativeLayout rl_cicangList;
    public WeiTuoChicangStockList weiTuoChicangStockList;

    public int pageId;
    /**
     * Starts at 3640 and is replaced in initPageID; both requestYysgrList and
     * ComfirmClient.request send with it.
     */
    public int FRAME_ID = 3640;

    /**
     * Appended to the available quantity in handlerCtrlDataReply, so a reply of "1000" shows as
     * "1000股".
     */
    public String unitStr = "股"; //单位

    /**
     * Bound to the main looper, so view updates from replies run on the UI thread whatever thread
     * ComfirmClient.receive is called on.
     */
    public Handler mMyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_COMFIRM_CTRL:
                    // A message whose obj is not of the expected type is dropped without any
                    // effect.
                    Object objCtrl = msg.obj;
                    if (objCtrl instanceof StuffCtrlStruct) {
                        handlerCtrlDataReply((StuffCtrlStruct) objCtrl);
                    }
                    break;
                case HANDLER_COMFIRM_TEXT:
                    Object objText = msg.obj;
                    if (objText instanceof StuffTextStruct) {
                        handleTextDataReply((StuffTextStruct) objText);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public YysgSzpage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray must be recycled after the single read; a missing attribute yields type
        // 1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.YysgTransaction);
        pageType = a.getInt(0, 1);
        a.recycle();
    }

    /**
     * Looks up child views, so it needs the inflated hierarchy; onFinishInflate calls it before
     * initPageID.
     */
    private void init() {
        comfirmClient = new ComfirmClient();
        rl_yysgrList = (RelativeLayout) findViewById(R.id.rl_yysgrlist);
        rl_cicangList = (RelativeLayout) findViewById(R.id.stock_list);
        ok_button = (Button) findViewById(R.id.btn_ok);
        ok_button.setOnClickListener(this);
        ky_layout = (LinearLayout) findViewById(R.id.yysg_content_ky);
        et_volume = (EditText) findViewById(R.id.yysg_volume_et);
        tv_stock_name = (TextView) findViewById(R.id.yysg_stock_name_tv);
        et_sg_code = (EditText) findViewById(R.id.yysg_sg_code_et);
        tv_ky_volume = (TextView) findViewById(R.id.yysg_ky_tv);
        et_stock_code = (EditText) findViewById(R.id.yysg_stock_code_et);
        et_stock_code.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String value = s.toString();
                    int valueLen = value.length();
                    // Exactly six characters sends the lookup, whose control reply fills the name
                    // and available quantity, and reloads the acquirer list filtered by that code;
                    // for example "600000" triggers both requests.
                    if (valueLen == 6) {//请求
                        RequestParams p = RequestParamFactory.create(ParamEnum.Reqctrl, YYSG_REQCTRL);
                        p.put(2102, value);
                        p.put(2167, marketReqId());
                        comfirmClient.request(pageId, p.parseString());
                        requestYysgrList(value, marketReqId());
                    } else {
                        // The text from the Editable is never null here; an empty field reloads
                        // the unfiltered acquirer list through request().
                        if (value == null || "".equals(value)) {
                            request();
                        } else {
                            // A partial code such as "60000" clears the name, quantity, acquirer
                            // code and available fields but keeps the typed text.
                            clearData(false);
                        }
                    }
                }
            }
        });
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState stock_code_EditState = new HexinCommonSoftKeyboard.EditState(et_stock_code, 0);
        mSoftKeyboard.registerEditState(stock_code_EditState);
        // The acquirer-code field gets a different keyboard mode on Shanghai pages (types 3 and 4)
        // than on Shenzhen pages.
        HexinCommonSoftKeyboard.EditState sg_code_EditState = new HexinCommonSoftKeyboard.EditState(et_sg_code, (pageType == YYYS_SH_PAGE_TYPE || pageType == YYJC_SH_PAGE_TYPE) ? 2 : 0);
        mSoftKeyboard.registerEditState(sg_code_EditState);
        HexinCommonSoftKeyboard.EditState volume_EditState = new HexinCommonSoftKeyboard.EditState(et_volume, 3);
        mSoftKeyboard.registerEditState(volume_EditState);
        // Every IME action, whatever its keycode, just hides the keyboard.
        mSoftKeyboard.setHexinListener(new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int keycode, View viewFocus) {
                handleImeAction(keycode, viewFocus);
            }
        });

        weiTuoChicangStockList = (WeiTuoChicangStockList) findViewById(R.id.chicang_stock_list);
        // Picking a holding calls notifySelectStock on this page.
        weiTuoChicangStockList.addItemClickStockSelectListner(this);
        weiTuoChicangStockList.initTheme();
        weiTuoChicangStockList.setInTransaction(true);
        RoundedCornerBar product_bar = (RoundedCornerBar) findViewById(R.id.product_bar);
        product_bar.addSelecteChangeListener(this);
        // Tab order must match onSelectedChange: position 0 shows the acquirer list and position 1
        // the holdings list.
        List<RoundedCornerBar.ButtonData> listButtonName = new ArrayList<>();
        listButtonName.add(product_bar.new ButtonData("要约收购人", ""));
        listButtonName.add(product_bar.new ButtonData("持仓", ""));
        product_bar.setDatas(listButtonName);
    }

    /**
     * Acceptance pages (types 1 and 3) get page 22390 and frame 3872; release pages (types 2 and
     * 4) get 22391 and frame 3873.
     */
    private void initPageID() {
        if (IsYyysPage()) {
            pageId = PAGEID_YYSG_YYYS;
            FRAME_ID = FRAMEID_YYSG_YYYS;
        } else {
            pageId = PAGEID_YYSG_YYJC;
            FRAME_ID = FRAMEID_YYSG_YYJC;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
        // pageId stays 0 and FRAME_ID 3640 until this runs.
        initPageID();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);//hint文字颜色
        int bgId = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_bg_color);

        int dividerColor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        et_volume.setTextColor(titleColor);
        et_volume.setHintTextColor(hintColor);
        et_stock_code.setTextColor(titleColor);
        et_stock_code.setHintTextColor(hintColor);
        et_sg_code.setTextColor(titleColor);
        et_sg_code.setHintTextColor(hintColor);
        tv_stock_name.setTextColor(titleColor);
        //背景
        LinearLayout yysg_content_stock = (LinearLayout) findViewById(R.id.yysg_content_stock);
        LinearLayout yysg_content_sg_code = (LinearLayout) findViewById(R.id.yysg_content_sg_code);
        LinearLayout yysg_volume_content = (LinearLayout) findViewById(R.id.yysg_volume_content);
        yysg_content_sg_code.setBackgroundResource(bgId);
        yysg_volume_content.setBackgroundResource(bgId);
        yysg_content_stock.setBackgroundResource(bgId);
        //分割线
        View vline = findViewById(R.id.vline);
        View vline1 = findViewById(R.id.vline1);
        View vline2 = findViewById(R.id.vline2);
        View vline3 = findViewById(R.id.vline3);
        vline.setBackgroundColor(dividerColor);
        vline1.setBackgroundColor(dividerColor);
        vline2.setBackgroundColor(dividerColor);
        vline3.setBackgroundColor(dividerColor);
        TextView tvStockCodeTitle = (TextView) findViewById(R.id.yysg_stock_code_tv);
        TextView tvCodeTitle = (TextView) findViewById(R.id.yysg_sg_code_tv_title);
        TextView tvVolumeTitle = (TextView) findViewById(R.id.yysg_volume_tv_title);
        tvStockCodeTitle.setTextColor(titleColor);
        tvCodeTitle.setTextColor(titleColor);
        tvVolumeTitle.setTextColor(titleColor);
        ((TextView) findViewById(R.id.yysg_ky_tv_title)).setTextColor(titleColor);
        tv_ky_volume.setTextColor(titleColor);
        // Acceptance pages get the yellow button background, release pages the blue one.
        if(IsYyysPage()){
            ok_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
        }else{
            ok_button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_btn_bg));
        }

    }

    /** Shanghai pages (types 3 and 4) ask the Shanghai market, the others the Shenzhen one. */
    private String marketReqId() {
        return (pageType == YYYS_SH_PAGE_TYPE || pageType == YYJC_SH_PAGE_TYPE) ? SH_REQ_ID : SZ_REQ_ID;
    }

    /**
     * True for types 1 and 3.
     */
    private boolean IsYyysPage() {
        return pageType == YYYS_SH_PAGE_TYPE || pageType == YYYS_SZ_PAGE_TYPE;
    }

    /**
     * keycode and viewFocus are ignored; the only effect is hiding a visible keyboard.
     */
    private void handleImeAction(int keycode, View viewFocus) {
        if (mSoftKeyboard != null && mSoftKeyboard.isKeyboardShown()) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void request() {
        // An empty stock code asks for the complete acquirer list.
        requestYysgrList("", marketReqId());
    }

    /**
     * 要约收购人列表查询
     */
    public void requestYysgrList(String stockCode, String reqid) {
        // Sent to page 22392 with the table's own instance id, so the reply feeds the table rather
        // than ComfirmClient.
        RequestParams p = new RequestParams("reqctrl", YYSG_REQCTRL);
        p.put(2102, stockCode);
        p.put(2167, reqid);
        MiddlewareProxy.request(FRAME_ID, 22392, getInstanceId(), p.parseString());
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: stock code, acquirer code, quantity present, quantity above zero;
        // the first failure shows a message, focuses its field and stops before anything is sent.
        switch (v.getId()) {
            case R.id.btn_ok:
                clearFocus();
                String stock_code = et_stock_code.getText().toString();
                if (stock_code != null && !"".equals(stock_code)) {
                    String sg_code = et_sg_code.getText().toString();
                    if (sg_code == null || "".equals(sg_code)) {
                        DialogHelper.showMessage(getContext(), "请输入收购人代码!");
                        et_sg_code.requestFocus();
                        return;
                    }

                    String volume = et_volume.getText().toString();
                    if (volume == null || "".equals(volume)) {
                        String str = IsYyysPage() ? "请输入预受数量!" : "请输入解除数量!";
                        DialogHelper.showMessage(getContext(), str);
                        et_volume.requestFocus();
                        return;
                    } else {
                        // A parsed volume of zero or below is rejected. For example, "0" shows
                        // the "greater than 0" message; a volume that does not parse as an
                        // int gets the same message.
                        if (NumberParser.parseInt(volume, 0) <= 0) {
                            String str = IsYyysPage() ? "预受数量需为大于0的整数!" : "解除数量需为大于0的整数!";
                            DialogHelper.showMessage(getContext(), str);
                            et_volume.requestFocus();
                            return;
                        }
                    }

                    //添加软键盘确认后，收起
                    mSoftKeyboard.hideKeyboard();
                    //请求确认点击
                    RequestParams p = RequestParamFactory.create(ParamEnum.Reqctrl, YYSG_REQCTRL1);
                    p.put(2102, stock_code);
                    p.put(36615, volume);
                    p.put(36616, sg_code);
                    p.put(2167, marketReqId());
                    comfirmClient.request(pageId, p.parseString());
                } else {
                    DialogHelper.showMessage(getContext(), "请输入证券代码!");
                    et_stock_code.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Private constructor, so only this page creates it; onRemove unregisters it from
     * InstanceRegistry.
     */
    public class ComfirmClient implements DataReceiver {

        private ComfirmClient() {
        }

        /**
         * Registers this receiver on each call and returns the id, or -1 when the registry throws
         * QueueFullException.
         */
        public int getInstanceid() {
            int instance = -1;
            try {
                instance = InstanceRegistry.register(this);
            } catch (QueueFullException e) {
                e.printStackTrace();
            }
            return instance;
        }

        @Override
        public void receive(StuffBaseStruct struct) {
            // Struct types other than text and control are ignored.
            if (struct instanceof StuffTextStruct) {
                Message mesg = Message.obtain();
                mesg.what = HANDLER_COMFIRM_TEXT;
                mesg.obj = struct;
                mMyHandler.sendMessage(mesg);
            } else if (struct instanceof StuffCtrlStruct) {
                StuffCtrlStruct ctrlstruct = (StuffCtrlStruct) struct;
                Message mesg = Message.obtain();
                mesg.what = HANDLER_COMFIRM_CTRL;
                mesg.obj = ctrlstruct;
                mMyHandler.sendMessage(mesg);
            }
        }

        /**
         * The FrameId argument is not used; the request always carries the outer FRAME_ID and
         * pageId.
         */
        public void request(int FrameId, String content) {
            MiddlewareProxy.request(FRAME_ID, pageId, getInstanceid(), content);
        }

        @Override
        public void request() {

        }
    }

    /**
     * Fields absent from the reply leave the matching views unchanged, so a previous name or
     * quantity stays shown.
     */
    private void handlerCtrlDataReply(StuffCtrlStruct ctrlstruct) {
        if (ctrlstruct == null) return;
        String re_market = ctrlstruct.getCtrlContent(2167);
        if (re_market != null && !HUA.equals(re_market)) {
            boolean is_shenga = SHENGA.equals(re_market);
        }
        ctrlstruct.getCtrlContent(2102);
        //更新证券名称
        String stockName = ctrlstruct.getCtrlContent(2103);
        if (stockName != null && tv_stock_name != null) {
            tv_stock_name.setText(stockName);
        }
        String ky = ctrlstruct.getCtrlContent(36614);
        if (ky != null && tv_ky_volume != null) {
            tv_ky_volume.setText(ky + unitStr);
        }
    }

    /**
     * Id 3016 opens the confirm dialog; 3004 shows the message and refreshes holdings on OK; any
     * other id shows it without refresh, and id 0 also clears the whole form.
     */
    private void handleTextDataReply(StuffTextStruct textStruct) {
        int id = textStruct.getId();
        if (id == 3016) {
            createDialog(textStruct);
            return;//需要用户确认
        } else if (id == 3004) {
            showMsgDialog(0, textStruct.getContent(), true);
        } else {
            showMsgDialog(0, textStruct.getContent(), false);
            if (id == 0) {
                clearData(true);
            }
        }
    }

    /**
     * Nothing is shown when the caption or content is missing, so the submission is then never
     * confirmed.
     */
    private void createDialog(StuffTextStruct textStruct) {
        if (textStruct == null)
            return;
        String title = textStruct.getCaption();
        final String content = textStruct.getContent();
        if (title != null && content != null) {
            String rightBtnText = this.getResources().getString(R.string.button_ok);
            String leftBtnText = this.getResources().getString(R.string.button_cancel);
            final Dialog dialog = DialogFactory.createMessageDialog(this.getContext(), title, (CharSequence) content, leftBtnText, rightBtnText);
            Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
            // Confirming sends request 2028 with no other fields, then clears the form including
            // the stock code.
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //确认提交
                    RequestParams p = RequestParamFactory.create(ParamEnum.Reqctrl, YYSG_REQCTRL2);
                    comfirmClient.request(pageId, p.parseString());
                    //清空数据
                    clearData(true);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
            // Cancelling keeps a six-character code: clearData(true) empties the field, which
            // makes the watcher reload the full list; setting "600000" back then re-runs the
            // lookup and the filtered list.
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    String stockcode = et_stock_code.getText().toString();
                    if (stockcode.length() < 6) {
                        DialogHelper.showMessage(getContext(), getResources().getString(R.string.stock_not_exist));
                    } else {
                        stockcode = et_stock_code.getText().toString();
                        clearData(true);//清空数据
                        et_stock_code.setText(stockcode);
                    }
                }
            });
            dialog.show();
        }
    }


    /**
     * 清除数据
     */
    private void clearData(boolean clearStockCode) {
        tv_stock_name.setText("");
        et_volume.setText("");
        et_sg_code.setText("");
        tv_ky_volume.setText(strDefaultValue);
        if (clearStockCode) {
            et_stock_code.setText(null);
            clearFocus();
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
        InstanceRegistry.unregister(comfirmClient);
    }

    @Override
    public void onForeground() {
        // Holdings are reloaded every time the page comes to the foreground.
        super.onForeground();
        weiTuoChicangStockList.requestByRefresh();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        clearFocus();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        if (this.model != null) {
            int upRow = this.model.scrollPos;
            int downRow = upRow + this.model.rows;
            if ((position < upRow) || (position >= downRow)) {
                return;
            }
            int index = this.model.getScrollPos();
            if (index > 0) {
                position -= index;
            }
            String stock_code = this.model.getValueById(position, 2102);
            String sg_code = this.model.getValueById(position, 2194);
            // The stock code is set before the acquirer code because the watcher clears the
            // acquirer field whenever the code is not six characters.
            et_stock_code.setText(stock_code);
            et_sg_code.setText(sg_code);
        }
    }

    @Override
    public void notifySelectStock(EQBasicStockInfo eqBasicStockInfo) {
        // Clearing the acquirer first, then setting the code, lets the watcher's lookup start from
        // an empty acquirer field.
        et_sg_code.setText("");
        et_stock_code.setText(eqBasicStockInfo.mStockCode);
    }

    @Override
    public void onSelectedChange(int pos, String text) {
        if (pos == 0) {//要约收购人
            rl_yysgrList.setVisibility(View.VISIBLE);
            rl_cicangList.setVisibility(View.GONE);
        } else if (pos == 1) {//持仓
            rl_yysgrList.setVisibility(View.GONE);
            rl_cicangList.setVisibility(View.VISIBLE);
        }
        if (mSoftKeyboard.isKeyboardShown()) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    /**
     * @param resid      未使用
     * @param msg        提示内容，为空时显示空文本
     * @param isNeedFlus 是否需要刷新
     */
    public void showMsgDialog(int resid, String msg, final boolean isNeedFlus) {
        // The title comes from the qrcodelib resources; a null msg becomes an empty string.
        final HexinDialog dlg = DialogFactory.createPromptDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg == null ? "" : msg.toString(), "确定");
        Button okBtn = (Button) dlg.findViewById(R.id.ok_btn);
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Holdings reload only when isNeedFlus is true, which handleTextDataReply passes
                // for id 3004.
                if (isNeedFlus) {
                    weiTuoChicangStockList.requestByRefresh();//刷新
                }
            }
        });
        dlg.show();
    }
}
