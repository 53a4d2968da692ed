/*
 * Runs a margin-trading collateral transfer screen in which pageType (1 by default, or 2) picks
 * which request ids are used to load the holdings list, look up a code and submit. Picking a code
 * from the suggestion list or tapping a holdings row clears the form, and a code-info request is
 * sent through MyHandler and requestCodeinfo. handlerCtrlData then fills the name, seat, account,
 * shareholder-account choices and transferable quantity from the reply. When that reply has no
 * quantity, it is looked up in the holdings model built by handlerTableStruct. Submitting
 * validates with checkOK and sends BUTTONQUEST plus the field values, and text replies open
 * confirm or prompt dialogs whose OK buttons send the follow-up or refresh request.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.kfsjj.KFSJJList;
import com.evtanix.app.FunctionManager;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.database.controller.ControllerAdapterBuilder;
import com.evtanix.plat.android.database.controller.StockAdapterController;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.AppContext;
import unnamed.ComponentPage;
import unnamed.InstanceRegistry;
import unnamed.NumberParser;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;
import unnamed.StockListItem;
import unnamed.StringUtils4;
import unnamed.TableModel2;

public class RzrqDbpTransaction extends WeiTuoColumnDragableTable implements View.OnClickListener, View.OnTouchListener,
        View.OnFocusChangeListener, WeiTuoChicangStockList.StockSelectListener, ComponentPage {
    // 页面类型，普通担保品，信用担保品
    public int pageType = 1;

    /**
     * Placeholder shown in the name view whenever the form is cleared; checkOK rejects a submit
     * while the name still equals it, because that means no code reply filled a real name.
     */
    public String defaultStockName;

    /**
     * Set in init only when the config value "rzrq_dbpzc_account_selectable" is 10000; with
     * pageType 2 it enables the gdzhs picker and adds its text as ctrlid_5=2158 on submit.
     */
    public boolean isDbpzcGdzhSelectable;
    public LinearLayout llAccountLay;
    public LinearLayout llGdzhLay;
    public TextView tvGdzhs;
    /**
     * Choices split from control 2106 on "__" in handlerCtrlData, for example "A__B" gives two
     * entries; set to null when that control is absent, and ButtonOnClick indexes into it.
     */
    public String[] gdzhs;
    /**
     * 根据用户选择的代表股东账号 获取最大可划出数量，然后填到界面上
     */
    public String gdzh;
    public TextView tvGdzh;

    /**
     * 列表信息
     */
    public ArrayList<KFSJJList.DefaultRow> list;

    /**
     * Built in init around fundcodeEt; its notify listener calls onItemClick with a null parent,
     * so every selection it reports goes through the suggestion branch of onItemClick.
     */
    public StockAdapterController controller;

    public AutoCompleteTextView fundcodeEt;

    public TextView fundnameTv;

    public EditText ghslEt;

    public TextView tv_charge_amount_content;

    public TextView chargeAmountTv;

    public TextView tipsTv;

    public EditText ordinarySeatEt;

    public EditText ordinaryAccountEt;

    public TextView ordinaryAccountBtn;

    public Button searchBtn;

    /**
     * Label prefix loaded from resources in init; handlerCtrlData replaces it with "信用账户:" when
     * config "is_gzzq" is 1 and pageType is 2, and both clearData overloads reset the button to
     * this text alone.
     */
    public String accountType;

    // 用来区分每个界面以便唯一标识这个对象
    public int instanceid = -1;

    /**
     * Created in init after the soft keyboard; all form clearing and seat/account visibility
     * changes are routed through it as messages rather than done directly in the callbacks.
     */
    public MyHandler handler;

    public HexinCommonSoftKeyboard mSoftKeyboard;

    public ButtonOnClick buttonOnClick;

    /**
     * Lines of control 2108; only the first is shown, appended to accountType on the account
     * button.
     */
    public String[] dialognames;

    public static final int FRAME_ID = 2604;

    public static final int CLEAR_DATA = 4;

    public static final int HANDLER_LOGIN_FIRST = 3;

    public static final int HIDE_TWO_EDITTEXT = 5;

    public static final int SHOW_TWO_EDITTEXT = 6;

    public static final int QUERY_STOCK_INFO = 7;
    // 提示框id，3004、3006 确认后刷新列表
    public static final int INVAILD_TEXTID = 0;

    /**
     * Text ids 3004 and 3006 are the only prompt ids whose OK button re-requests the list; local
     * validation prompts use INVAILD_TEXTID (0), so they never trigger a refresh.
     */
    public static final int BUY_SUCC = 3004;

    public static final int SUCCESS_TEXTID = 3006;

    /**
     * Gate for requestCodeinfo, which runs only while this is true and then sets it false, so one
     * selection yields one code-info request; it is set true again when the typed code drops below
     * six characters or clearData(String) refills a code.
     */
    public boolean enlager = false;

    /**
     * 获取持仓信息 追加请求
     */
    public static final String CODEREQUEST = "reqtype=262144\n" + "ctrlcount=1\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=";

    /**
     * 对委托按钮 进行翻译组包 服务器发送数据
     */
    public static final String BUTTONQUEST = "reqctrl=5113\n" + "ctrlcount=6\n" + "ctrlid_0=2102\n" + "ctrlvalue_0=";

    /**
     * Last item passed to requestCodeinfo; its mMarket must be numeric for getDbphcslFromList to
     * find a matching holdings row, otherwise the quantity shows "0".
     */
    public EQBasicStockInfo stockinfo;
    
    /**
     * 当前持仓列表中匹配行的下标
     */
    public int chicangindex = -1; 

    /**
     * Unlike the two-argument constructor, this one does not read styled attributes, so pageType
     * stays 1.
     */
    public RzrqDbpTransaction(Context context) {
        super(context);
    }

    public RzrqDbpTransaction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(getContext(), attrs);
    }

    /**
     * 从布局属性读取页面类型，默认为 1
     * 
     * @param context
     * @param attrs
     */
    @Override
    public void init(Context context, AttributeSet attrs) {
        // Attribute index 0 of RzrqTransaction gives pageType, defaulting to 1; recycle returns
        // the TypedArray to the framework pool and must follow the read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RzrqTransaction);
        pageType = typedArray.getInt(0, 1);
        typedArray.recycle();
    }

    /**
     * Click listener for the single-choice dialog in showGdzhDialog; which > -1 lets only list
     * picks change tvGdzhs, since the dialog's buttons report negative values such as -2 for the
     * negative button.
     */
    public class ButtonOnClick implements DialogInterface.OnClickListener {
        private ButtonOnClick() {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which > -1) {
                tvGdzhs.setText(gdzhs[which]);
            }
        }
    }

    /**
     * Dispatches the four message kinds this class sends; CLEAR_DATA carries a code string from
     * notifySelectStock but no object from showConfirmDialog, so the latter also empties the code
     * field.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_TWO_EDITTEXT:
                    hideTwoEditText();
                    break;
                case SHOW_TWO_EDITTEXT:
                    showTwoEditText();
                    break;
                case CLEAR_DATA:
                    // 清除数据，obj 为股票代码时重新填入
                    Object obj = msg.obj;
                    // A non-String obj (including none) becomes null, which clearData(String)
                    // treats like an empty code.
                    clearData(obj instanceof String ? (String) obj : null);
                    break;
                case QUERY_STOCK_INFO:
                    Object stockObj = msg.obj;
                    // Messages from onItemClick's suggestion branch carry an EQBasicStockInfo;
                    // anything else is ignored.
                    if (null != stockObj && stockObj instanceof EQBasicStockInfo) {
                        requestCodeinfo((EQBasicStockInfo) stockObj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used when control 2108 supplied account names, since the account is then shown on the button
     * instead of typed.
     */
    private void hideTwoEditText() {
        ordinarySeatEt.setVisibility(View.GONE);
        ordinaryAccountEt.setVisibility(View.GONE);
    }

    private void showTwoEditText() {
        ordinarySeatEt.setVisibility(View.VISIBLE);
        ordinaryAccountEt.setVisibility(View.VISIBLE);
    }

    /**
     * Used by the code TextWatcher; it leaves the code field and enlager untouched and, unlike
     * clearData(String), also hides tvGdzhs.
     */
    private void clearData() {
        tvGdzhs.setVisibility(View.GONE);
        fundnameTv.setText(defaultStockName);
        ghslEt.setText("");
        ordinarySeatEt.setText("");
        ordinaryAccountEt.setText("");
        ordinaryAccountBtn.setText(accountType);
        tv_charge_amount_content.setText("");
    }

    /**
     * Setting enlager before setText lets the next code-info request through; setText also runs
     * the TextWatcher, which for a six-character code only moves the cursor, but for an empty code
     * calls clearData() again and leaves enlager true.
     */
    private void clearData(String requestCode) {
        fundnameTv.setText(defaultStockName);
        ghslEt.setText("");
        ordinarySeatEt.setText("");
        ordinaryAccountEt.setText("");
        ordinaryAccountBtn.setText(accountType);
        tv_charge_amount_content.setText("");
        if (!TextUtils.isEmpty(requestCode)) {
            enlager = true;
            fundcodeEt.setText(requestCode);
        } else {
            fundcodeEt.setText("");
        }
    }

    /**
     * Does nothing until handlerCtrlData has filled gdzhs; the dialog is built in post() with item
     * 0 preselected, and ButtonOnClick writes the pick into tvGdzhs.
     */
    public void showGdzhDialog() {
        if (gdzhs == null || gdzhs.length < 1) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                
                String resStr = getResources().getString(R.string.rzrq_dbp_zc_sel_dialog_title);
                
                DialogFactory.createSingleChoiceDialog(
                        getContext(), 
                        resStr,
                        gdzhs, 
                        "取消", 
                        0,
                        buttonOnClick).show();
            }
        });
    }

    @Override
    public String getNoDataTipStr() {
        return getResources().getString(R.string.no_record_return);
    }

    /**
     * Reply to the code-info request (1959 or 1961) and, by the ids used, the place where the form
     * is filled; each control is optional and skipped when empty.
     */
    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        if (null == ctrlStruct) {
            return;
        }
        if (MiddlewareProxy.getFunctionManager().getInt("is_gzzq", 0) == 1  
                && pageType == 2) {
            accountType = "信用账户:";
        }
        // The message is sent even when no branch sets what; a null or empty 2108 shows the seat
        // and account edits, while any non-empty value hides them, since trim().split always
        // yields at least one line.
        Message message = Message.obtain();
        String dialogNames = ctrlStruct.getCtrlContent(2108);
        if (dialogNames != null && !"".equals(dialogNames)) {
            dialognames = dialogNames.trim().split("\n");
            if (dialognames != null && dialognames.length > 0) {
                ordinaryAccountBtn.setText(accountType + dialognames[0]);
                message.what = HIDE_TWO_EDITTEXT;
            }
        } else {
            message.what = SHOW_TWO_EDITTEXT;
        }
        handler.sendMessage(message);
        String gdzhsContent = ctrlStruct.getCtrlContent(2106);
        // The picker replaces the account row only for pageType 2 with selection enabled,
        // preselecting the first choice; other pages leave both layouts as they are.
        if (pageType == 2 && isDbpzcGdzhSelectable) {
            if (gdzhsContent != null) {
                gdzhs = gdzhsContent.split("__");
                llGdzhLay.setVisibility(View.VISIBLE);
                llAccountLay.setVisibility(View.GONE);
                tvGdzhs.setVisibility(View.VISIBLE);
                tvGdzhs.setText(gdzhs[0]);
            } else {
                gdzhs = null;
                llAccountLay.setVisibility(View.VISIBLE);
                llGdzhLay.setVisibility(View.GONE);
            }
        }
        // A trimmed literal "null" from the server is shown as an empty name rather than the word.
        String stockname = ctrlStruct.getCtrlContent(2103);
        if (stockname != null && !stockname.equals("")) {
            String temp = stockname.trim();
            if ("null".equals(temp)) {
                fundnameTv.setText("");
            } else {
                fundnameTv.setText(temp);
            }
        }
        String ctrl36640 = ctrlStruct.getCtrlContent(36640);
        if (ctrl36640 != null && !ctrl36640.equals("")) {
            String[] ctrl36640Content = ctrl36640.split("\n");
            if (ctrl36640Content != null && ctrl36640Content.length > 1) {
                String value = ctrl36640Content[1];
                if ("null".equals(value)) {
                    ordinarySeatEt.setText("");
                } else {
                    ordinarySeatEt.setText(value);
                }
            }
        }
        String ctrl36641 = ctrlStruct.getCtrlContent(36641);
        if (ctrl36641 != null && !ctrl36641.equals("")) {
            String[] ctrl36641Content = ctrl36641.split("\n");
            if (ctrl36641Content != null && ctrl36641Content.length > 1) {
                String value = ctrl36641Content[1];
                if ("null".equals(value)) {
                    ordinaryAccountEt.setText("");
                } else {
                    ordinaryAccountEt.setText(value);
                }
            }
        }
        // Newlines are stripped, so "500\n" shows "500"; if the control is missing or becomes
        // empty after stripping, the quantity comes from the holdings table instead.
        String canhcslContent = ctrlStruct.getCtrlContent(36650); // 划出数量
        if (!TextUtils.isEmpty(canhcslContent)) {
            String canhcsl = canhcslContent.replaceAll("\n", "");
            if (TextUtils.isEmpty(canhcsl)) {
                // 取不到时，也从当前持仓取
                getDbphcslFromList();
            } else {
                tv_charge_amount_content.setText(canhcsl);
            }
        } else {
            getDbphcslFromList(); // 如果控件里面收不到划出数量，则从当前持仓取
        }
    }
    
    /**
     * 从列表里面取可划出数量。
     */
    private void getDbphcslFromList() {
        // Reset first so a failed match shows "0" rather than a stale row's quantity.
        chicangindex = -1; 
        if (stockinfo != null) {
            String marketId = stockinfo.mMarket;
            // Without a numeric market id on stockinfo no row is searched and the result is "0".
            if (StringUtils4.isNumeric(marketId)) {
                int marketIdint = Integer.valueOf(marketId);
                if (model != null && model.rows > 0) {
                    for (int i = 0; i < model.rows; i++) {
                        String marketname = MiddlewareProxy.getMarketNameFromList(model, i);
                        if (model.getValueById(i, 2102) != null
                                && model.getValueById(i, 2102).equals(fundcodeEt.getText().toString())) {
                            // A row matches when its 2102 equals the typed code, its 2106 equals
                            // gdzh (skipped when gdzh is empty), and its market name agrees with
                            // stockinfo's market; the first such row wins.
                            if (TextUtils.isEmpty(gdzh) || model.getValueById(i, 2106).equals(gdzh)) {
                                if (null != marketname && marketIdint >= 0 && HexinUtils.isMatchingByHexinMarketAndMarketName(marketIdint, marketname)){
                                    chicangindex = i;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        if (chicangindex != -1) {
            String canhcsl2 = model.getValueById(chicangindex, 2121);
            {
                // With config "is_guojin" at 10000 the quantity is cut to an integer, e.g.
                // "1200.00" becomes "1200"; an unparsable value is shown as received.
                int is_guojin = MiddlewareProxy.getFunctionManager().getInt("is_guojin", 0);
                if(is_guojin == 10000){
                    try{
                        double a = Double.parseDouble(canhcsl2);
                        canhcsl2 = (int)a  + "";
                    } catch (Exception e) {
                    }
                }
            }
            tv_charge_amount_content.setText(canhcsl2);
        } else {
            tv_charge_amount_content.setText("0");
        }
    };
    

    @Override
    public void handlerTableStruct(final StuffTableStruct tableStruct) {
        int rowNum = tableStruct.getRow();
        int colNum = tableStruct.getCol();
        String[] listTitles = tableStruct.getTableHead();
        int[] listTitlesIds = tableStruct.getTableHeadId();

        if (listTitlesIds != null && listTitles != null) {
            ArrayList<Integer> filterIndex = new ArrayList<Integer>();

            // Cells of a column whose data or colors are missing stay null and 0, and the inner
            // loop also stops at the shorter of the two arrays, so short columns never overrun.
            int[][] color = new int[rowNum][listTitlesIds.length];
            String[][] value = new String[rowNum][listTitlesIds.length];

            FunctionManager fm = MiddlewareProxy.getFunctionManager();
            
            {
                int is_guojin = fm.getInt("is_guojin", 0);
                for (int i = 0; i < listTitlesIds.length; i++) {
                    int currentId = listTitlesIds[i];
                    String[] v = tableStruct.getData(currentId);// 当前列的所有行值
                    int[] c = tableStruct.getDataColor(currentId);
                    if (v == null || c == null) {
                        continue;
                    }
                    
                    for (int j = 0; j < rowNum && j < v.length && j < c.length; j++) {
                        if(is_guojin == 10000){
                            // Only columns 2117 and 2121 are truncated under the "is_guojin" 10000
                            // setting, e.g. "35.80" becomes "35"; the cast drops the fraction and
                            // parse failures keep the raw text.
                            if( "2117".equals( "" + currentId ) || "2121".equals( "" + currentId ) ){
                                // 2117、2121 两列取整显示
                                try{
                                    double a = Double.parseDouble( v[j] ); 
                                    value[j][i] = (int)a + "";
                                } catch (Exception e) {
                                    value[j][i] = v[j];
                                }
                            }else{
                                value[j][i] = v[j];
                            }
                        }else{
                            value[j][i] = v[j];
                        }
                        color[j][i] = c[j];
                    }
                }
            }

            TableModel2 tableModel = new TableModel2(modeCtrlId);
            tableModel.setIds(listTitlesIds);
            tableModel.setRows(rowNum);
            tableModel.setCols(colNum);
            tableModel.setValues(value);
            tableModel.setColors(color);
            tableModel.setTableHeads(listTitles);
            tableModel.setFilterIndex(filterIndex);
            tableModel.setColLen(tableStruct.getColLens());

            // 总条数
            int type = tableStruct.getDataType(34056) & 0x7000;
            // Masking with 0x7000 and testing for 0x2000 selects an Integer extra for 34056 as the
            // total row count; otherwise the total is just the rows in this reply.
            if (type == 0x2000) {
                Object dataObj = tableStruct.getExtData(34056);
                int totalsize = 0;
                if (dataObj != null) {
                    totalsize = ((Integer) dataObj).intValue();
                }
                tableModel.totalSize = totalsize;
            } else {
                tableModel.totalSize = rowNum;
            }
            // 滚动位置
            type = tableStruct.getDataType(34055) & 0x7000;
            // The same test on 34055 gives the starting row of this page, which onItemClick
            // subtracts from tapped positions; without it the page is taken to start at 0.
            if (type == 0x2000) {
                Object dataObj = tableStruct.getExtData(34055);
                int requestNum = 0;
                if (dataObj != null) {
                    requestNum = ((Integer) dataObj).intValue();
                }
                tableModel.scrollPos = requestNum;
            } else {
                tableModel.scrollPos = 0;// 第一页从0 开始请求
            }

            {
                // Message what 1 is sent to mMyHandler from the base class, which receives the
                // finished model.
                Message message = Message.obtain();
                message.what = 1;
                message.obj = tableModel;
                mMyHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void handlerTextData(StuffTextStruct textStruct) {
        // Ids 3016 and 3020 need confirmation and map to follow-up requests 1960 and 1962; every
        // other id becomes a plain prompt that keeps its id so 3004 and 3006 can refresh.
        if (3016 == textStruct.getId()) {
            showConfirmDialog(textStruct, 1960);
        } else if (3020 == textStruct.getId()) {
            showConfirmDialog(textStruct, 1962);
        } else {
            showTextMessage(textStruct.getId(), textStruct.getCaption(), textStruct.getContent());
        }
    }

    /**
     * Returns the keyboard's own result, or false once onRemove has released it.
     */
    @Override
    public boolean hideSoftKeyboard() {
        // 隐藏软键盘
        if (mSoftKeyboard != null) {
            return mSoftKeyboard.hideKeyboard();
        }
        return false;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int bg = ThemeManager.getColor(getContext(), R.color.global_bg);
        int txtDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int txtLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int txtYellowColor = ThemeManager.getColor(getContext(), R.color.new_yellow);

        setBackgroundColor(bg);
        fundcodeEt.setTextColor(txtDarkColor);
        fundcodeEt.setHintTextColor(txtLightColor);
        fundcodeEt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_input_sale_bg));
        fundnameTv.setTextColor(txtDarkColor);

        ghslEt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_input_sale_bg));
        ghslEt.setTextColor(txtDarkColor);
        ghslEt.setHintTextColor(txtLightColor);

        ordinaryAccountBtn.setTextColor(txtDarkColor);

        tv_charge_amount_content.setTextColor(txtDarkColor);
        chargeAmountTv.setTextColor(txtDarkColor);
        tipsTv.setTextColor(txtYellowColor);
        tvGdzhs.setTextColor(txtDarkColor);
        // tvGdzh is looked up in init and may be absent from the layout, hence the check.
        if (tvGdzh != null) {
            tvGdzh.setTextColor(txtDarkColor);
        }

        searchBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.jiaoyi_btn_buy_bg));
    }

    /**
     * Points the suggestion adapter at the chosen stock, then clears the form through the handler
     * with the new code as obj.
     */
    @Override
    public void notifySelectStock(EQBasicStockInfo stockInfo) {
        controller.getStockListAdapter().setStockInfo(stockInfo);
        Message msg = Message.obtain();
        msg.what = CLEAR_DATA;
        msg.obj = stockInfo.mStockCode;
        handler.sendMessage(msg);
    }

    @Override
    public void onBackground() {
        // The keyboard is dismissed whenever the screen goes to the background; it stays allocated
        // until onRemove.
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.stockname_tv) {
            fundcodeEt.requestFocus();
            String stockCode = fundcodeEt.getText().toString();
            fundcodeEt.setSelection(stockCode.length());
        } else if (id == R.id.stockcode_et) {
            String stockCode = fundcodeEt.getText().toString();
            fundcodeEt.setSelection(stockCode.length());
        } else if (id == R.id.btn_cx) {
            // The body is BUTTONQUEST followed by the code, then 2111 quantity, 36640 seat and
            // 36641 account, e.g. "...ctrlvalue_0=600000\nctrlid_1=2111\nctrlvalue_1=100\n...".
            if (checkOK()) {
                mSoftKeyboard.hideKeyboard();
                StringBuffer sb = new StringBuffer(BUTTONQUEST);
                sb.append(fundcodeEt.getText().toString()); // 证券代码
                sb.append("\n");
                // 数量
                sb.append("ctrlid_1=2111\nctrlvalue_1=");
                sb.append(ghslEt.getText().toString());
                sb.append("\nctrlid_2=36640\nctrlvalue_2=");
                sb.append(ordinarySeatEt.getText().toString());

                sb.append("\nctrlid_3=36641\nctrlvalue_3=");
                sb.append(ordinaryAccountEt.getText().toString());

                // For pageType 1 the row's shareholder account is added as ctrlid_4=2106 unless it
                // is null, empty or "--"; it is then cleared, so a later submit omits it until
                // another row is tapped.
                if (pageType == 1) {
                    if (!"--".equals(gdzh)) {
                        if (gdzh != null && !"".equals(gdzh)) {
                            sb.append("\nctrlid_4=2106\n" + "ctrlvalue_4=");
                            sb.append(gdzh);
                            gdzh = null;
                        }
                    }
                    MiddlewareProxy.request(2604, 1959, getInstanceId(), sb.toString());
                } else if (pageType == 2) {
                    // For pageType 2 the picked shareholder account goes out as ctrlid_5=2158 only
                    // when the picker is enabled.
                    if (isDbpzcGdzhSelectable) {
                        sb.append("\nctrlid_5=2158\nctrlvalue_5=");
                        sb.append(tvGdzhs.getText().toString());
                    }
                    MiddlewareProxy.request(2604, 1961, getInstanceId(), sb.toString());
                }
            }
        } else if (id != R.id.btn_refresh && id == R.id.sp_gdzhs) {
            showGdzhDialog();
        }
    }

    /**
     * init runs first so every view, listener and the controller are in place before the base
     * class handles the inflate.
     */
    @Override
    public void onFinishInflate() {
        init();
        super.onFinishInflate();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Selecting a full six-character code on focus lets the next keystroke replace it.
        if (hasFocus) {
            if (v == fundcodeEt) {
                if (fundcodeEt.getText().toString().length() == 6) {
                    fundcodeEt.selectAll();
                }
            }
        }
    }

    /**
     * Each return to the foreground starts from an empty code field; the TextWatcher then clears
     * the rest of the form and sets enlager true, and the suggestion controller is resumed.
     */
    @Override
    public void onForeground() {
        super.onForeground();

        clearData("");
        controller.resume();
    }

    /**
     * A ColumnDragableListView parent means a holdings row; any other parent, including the null
     * passed by the controller's listener, means a suggestion item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are absolute while the model holds only the rows from scrollPos on; e.g.
        // scrollPos 20 and rows 20 accept positions 20 to 39, and position 25 reads model row 5.
        if (parent instanceof ColumnDragableListView) {
            // 普通列表点击事件
            if (model == null || position < model.scrollPos
                    || position >= model.scrollPos + model.rows) {
                return;
            }
            int pos = model.getScrollPos();
            if (pos > 0) {
                position -= pos; // 控制list表格右侧列下标滚动一致
            }
            String code = model.getValueById(position, 2102);
            String name = model.getValueById(position, 2103);
            // Only pageType 1 records the row's shareholder account (gdzh); it is later added to
            // the code-info request and the submit.
            if (pageType == 1) {
                // 普通账号点击
                gdzh = model.getValueById(position, 2106);
            }

            EQBasicStockInfo stockInfo = new EQBasicStockInfo(name, code);
            stockInfo.mMarketName = MiddlewareProxy.getMarketNameFromList(model, position);
            notifySelectStock(stockInfo);
        } else {
            // 搜索提示列表项点击事件
            if (null == controller.getStockListAdapter()) {
                return;
            }
            StockListItem item = controller.getStockListAdapter().getItem(position);

            // A suggestion that cannot be converted, or a missing handler, ends the click without
            // a request.
            EQBasicStockInfo stockinfo = EQBasicStockInfo.converter(item);
            if (stockinfo == null || handler == null) {
                return;
            }
            // The code-info request is sent from MyHandler via requestCodeinfo, which also checks
            // enlager.
            Message msg = Message.obtain();
            msg.obj = stockinfo;
            msg.what = QUERY_STOCK_INFO;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    /**
     * Returning false keeps the default touch handling, such as cursor placement, after focus is
     * requested.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == fundcodeEt) {
            fundcodeEt.requestFocus();
        }
        return false;
    }

    // 从中间件发出请求
    @Override
    public void request() {
        // Without a login the user is sent to the login flow; otherwise the list request is
        // buffered with the same id choice that showTextMessage uses for its refresh.
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            if (pageType == 2) {
                MiddlewareProxy.addRequestToBuffer(FRAME_ID, 2010, instanceid, "");
            } else {
                // For pageType 1 the config value "wt_rzrq_dbpzr_table" picks request 20110 when 0
                // and 2019 otherwise.
                if (MiddlewareProxy.getFunctionManager().getInt("wt_rzrq_dbpzr_table",
                        0) == 0) {
                    MiddlewareProxy.addRequestToBuffer(FRAME_ID, 20110, instanceid, "");
                } else {
                    MiddlewareProxy.addRequestToBuffer(FRAME_ID, 2019, instanceid, "");
                }
            }
        }
    }

    /**
     * 展示带确认按钮的对话框
     * 
     * @param structtxt
     * @param fromdialog 确认后发送请求使用的页面id
     */
    public void showConfirmDialog(StuffTextStruct structtxt, final int fromdialog) {
        // Shows nothing when both caption and content are null; OK clears the form, code field
        // included, then sends fromdialog with no body.
        final String title = structtxt.getCaption();
        final String msg = structtxt.getContent();
        if (title == null && msg == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title, (CharSequence) msg, "取消", "确定");
                Button btn = (Button) dialog.findViewById(R.id.ok_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendEmptyMessage(CLEAR_DATA);
                        MiddlewareProxy.request(FRAME_ID, fromdialog, getInstanceId(), null);
                        dialog.dismiss();
                    }
                });
                btn = (Button) dialog.findViewById(R.id.cancel_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Null title or content is shown as empty text; OK re-requests the list only for ids
     * SUCCESS_TEXTID and BUY_SUCC, and always dismisses.
     */
    public void showTextMessage(final int id, final CharSequence title,
            final CharSequence content) {
        post(new Runnable() {
            @Override
            public void run() {
                String titleStr = title == null ? "" : title.toString();
                String contentStr = content == null ? "" : content.toString();
                HexinDialog dialog = DialogFactory.createPromptDialog(getContext(), titleStr,
                        contentStr, "确定");
                Button btn = (Button) dialog.findViewById(R.id.ok_btn);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SUCCESS_TEXTID == id || BUY_SUCC == id) {
                            if (pageType == 2) {
                                MiddlewareProxy.request(FRAME_ID, 2010, instanceid, "");
                            } else {
                                if (MiddlewareProxy.getFunctionManager().getInt(
                                        "wt_rzrq_dbpzr_table", 0) == 0) {
                                    MiddlewareProxy.request(FRAME_ID, 20110, instanceid, "");
                                } else {
                                    MiddlewareProxy.request(FRAME_ID, 2019, instanceid, "");
                                }
                            }
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    private void init() {
        try {
            // If the registry is full the exception is only printed and instanceid stays -1, which
            // is then sent with every request.
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        fundnameTv = (TextView) findViewById(R.id.stockname_tv);
        tv_charge_amount_content = (TextView) findViewById(R.id.tv_charge_amount_content);
        fundnameTv.setOnClickListener(this);
        ordinaryAccountBtn = (TextView) findViewById(R.id.btn_ordinary_account);

        searchBtn = (Button) findViewById(R.id.btn_cx);
        searchBtn.setOnClickListener(this);

        ghslEt = (EditText) findViewById(R.id.ghsl_et);

        ghslEt.setOnClickListener(this);
        ghslEt.setOnFocusChangeListener(this);

        ordinarySeatEt = (EditText) findViewById(R.id.ordinary_seat_et);
        ordinarySeatEt.setOnClickListener(this);
        ordinarySeatEt.setOnFocusChangeListener(this);

        ordinaryAccountEt = (EditText) findViewById(R.id.ordinary_account_et);
        ordinaryAccountEt.setOnClickListener(this);
        ordinaryAccountEt.setOnFocusChangeListener(this);

        fundcodeEt = (AutoCompleteTextView) findViewById(R.id.stockcode_et);
        fundcodeEt.setOnItemClickListener(this);
        fundcodeEt.setOnFocusChangeListener(this);
        fundcodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher resets the form when a code is shortened below six characters, so
                // stale name and quantity never stay next to a partial code.
                if (fundcodeEt.getText() == null)
                    return;
                String stockCode = fundcodeEt.getText().toString();
                // With fewer than six characters the form is cleared if the text is empty or
                // enlager is false, which is the case right after a query; enlager is then set
                // true and gdzh dropped, so the next pick queries again.
                if (stockCode.length() < 6) {
                    if (TextUtils.isEmpty(stockCode)) {
                        clearData();
                    } else {
                        if (stockCode.length() > 0 && !enlager) {
                            clearData();
                        }
                    }
                    enlager = true;
                    gdzh = null;
                    controller.getStockListAdapter().setIsEnlager(true);
                } else {
                    fundcodeEt.setSelection(stockCode.length());
                }
            }
        });
        controller =
                new StockAdapterController.StockAdapterControllerBuilder()
                        .setContext(getContext())
                        .setStockBuilder(
                                new ControllerAdapterBuilder.StockBuilder().setObservedTextView(fundcodeEt)
                                        .setOnHideSoftKeyboardListener(this).setEnlager(true)
                                        .setNotifyReceiveListener(i -> {
                                            // A negative index means no suggestion matched; the
                                            // invalid-code prompt appears only once six characters
                                            // are typed, so partial input stays silent.
                                            if (i < 0) {
                                                if (fundcodeEt.getText().length() == 6) {
                                                    showTextMessage(INVAILD_TEXTID, "提示",
                                                            getResources().getString(
                                                                    R.string.stock_input_error));
                                                }
                                                return;
                                            }
                                            // Valid indexes go through onItemClick's suggestion
                                            // branch because the parent is null.
                                            onItemClick(null, null, i, -1L);
                                        }))
                        .setLogBuilder(new ControllerAdapterBuilder.LogBuilder()).build();
        fundcodeEt.setAdapter(controller.getStockListAdapter());
        chargeAmountTv = (TextView) findViewById(R.id.tv_charge_amount);
        tipsTv = (TextView) findViewById(R.id.list_tips);
        llAccountLay = (LinearLayout) findViewById(R.id.account_lay);
        llGdzhLay = (LinearLayout) findViewById(R.id.gdzh_sel_lay);
        tvGdzhs = (TextView) findViewById(R.id.sp_gdzhs);
        tvGdzh = (TextView) findViewById(R.id.tv_gdzh);
        if (tvGdzhs != null) {
            tvGdzhs.setOnClickListener(this);
        }
        // accountType must be loaded before clearData or handlerCtrlData uses it as the button
        // prefix.
        buttonOnClick = new ButtonOnClick();
        accountType = getResources().getString(R.string.rzrq_dbp_transaction_account_type);

        ordinaryAccountBtn.setText(accountType);

        // 软键盘相关初始化
        initSoftKeyBoard();
        // 处理界面消息
        handler = new MyHandler();

        int typeString = R.string.rzrq_dbp_transaction_stock_name;

        int is_rzrq_dbpzc_account_selectable =
                MiddlewareProxy.getFunctionManager().getInt(
                        "rzrq_dbpzc_account_selectable", 0);
        // Config value 10000 enables the shareholder-account picker; any other value disables it.
        if (is_rzrq_dbpzc_account_selectable == 10000) {
            isDbpzcGdzhSelectable = true;
        } else {
            isDbpzcGdzhSelectable = false;
        }

        int hidePTAccount = MiddlewareProxy.getFunctionManager().getInt("rzrq_dbpzr_hide_pt_gdzh", 0);
        // Config "rzrq_dbpzr_hide_pt_gdzh" at 10000 hides the account button; the edits are shown
        // or hidden separately by the handler.
        if (hidePTAccount == 10000) {
            ordinaryAccountBtn.setVisibility(GONE);
        } else {
            ordinaryAccountBtn.setVisibility(VISIBLE);
        }

        defaultStockName = getResources().getString(typeString);

        fundnameTv.setText(defaultStockName);
    }

    /**
     * 提交前校验代码、名称和数量的输入
     */
    private boolean checkOK() {
        // Checks run in order and stop at the first failure with a prompt: empty code, code length
        // other than six, name still the placeholder, then quantity empty or "0".
        String fundCode = fundcodeEt.getText().toString();
        String count = ghslEt.getText().toString();
        if (fundCode == null || "".equals(fundCode)) {
            showTextMessage(INVAILD_TEXTID, "提示", getResources().getString(
                    R.string.stock_input_first));
            return false;
        }

        if (fundCode.length() != 6) {
            showTextMessage(INVAILD_TEXTID, "提示", getResources().getString(
                    R.string.stock_input_error));
            return false;
        }

        if (fundnameTv.getText().equals(defaultStockName)) {
            showTextMessage(INVAILD_TEXTID, "提示", getResources().getString(
                    R.string.stock_input_error));
            return false;
        }

        if (count == null || "".equals(count) || "0".equals(count)) {
            showTextMessage(INVAILD_TEXTID, "提示", getResources().getString(
                    R.string.input_ghsl_first));
            return false;
        }
        return true;
    }

    /**
     * Builds the keyboard once and registers the code, quantity and account edits with it, each
     * with its own mode number.
     */
    private void initSoftKeyBoard() {
        if (null != mSoftKeyboard) {
            return;
        }
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // key board click listener
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {

            @Override
            public void onHexinImeAction(int actionCode, View v) {
                if (null == fundcodeEt) {
                    return;
                }
                // The keyboard is hidden only when the code field's IME action id is 7.
                if (fundcodeEt.getImeActionId()==7){
                    mSoftKeyboard.hideKeyboard();
                }
            }

            @Override
            public void onHexinFocusChange(View v, boolean hasFocus) {
                handleOnFocusChangeEvent(v, hasFocus);
            }
        };
        mSoftKeyboard.setHexinListener(listener);
        // register code edittext
        HexinCommonSoftKeyboard.EditState codeEditState =
                new HexinCommonSoftKeyboard.EditState(fundcodeEt, 0);
        mSoftKeyboard.registerEditState(codeEditState);

        HexinCommonSoftKeyboard.EditState volumEditState =
                new HexinCommonSoftKeyboard.EditState(ghslEt, 2);
        mSoftKeyboard.registerEditState(volumEditState);

        HexinCommonSoftKeyboard.EditState accountEditState =
                new HexinCommonSoftKeyboard.EditState(ordinaryAccountEt, 3);
        mSoftKeyboard.registerEditState(accountEditState);
    }

    /**
     * Moves the cursor to the end of the code field when the keyboard reports focus on it; other
     * edits are left alone.
     */
    private void handleOnFocusChangeEvent(View v, boolean hasFocus) {
        // 代码输入框获得焦点时，光标移到末尾
        if (hasFocus && v instanceof EditText) {
            if (v == fundcodeEt) {
                Editable etable = fundcodeEt.getText();
                if (etable != null) {
                    String stockCode = etable.toString();
                    if (stockCode != null) {
                        Selection.setSelection(etable, stockCode.length());
                    }
                }
            }
        }
    }

    /**
     * 从服务器发送请求
     */
    private void requestCodeinfo(EQBasicStockInfo item) {
        // Runs only while enlager is true and clears it, so repeated suggestion picks without new
        // typing send nothing; the reply comes back to handlerCtrlData.
        if (item != null && enlager) {
            stockinfo = item;
            enlager = false;
            mSoftKeyboard.hideKeyboard();

            // Request type 0x040000 equals the 262144 written in CODEREQUEST.
            RequestParams params = RequestParamFactory.create(ParamEnum.Reqtype, 0x040000);
            params.put(2102, item.mStockCode);
            // The market goes out as 2167 only when known, and the shareholder account as 2106
            // only when a holdings row set it.
            if (!TextUtils.isEmpty(item.mMarket)) {
                params.put(2167, NumberParser.parseInt(item.mMarket));
            }
            if (!TextUtils.isEmpty(gdzh)) {
                params.put(2106, gdzh);
            }
            // pageType 1 sends 1959 and pageType 2 sends 1961; any other pageType sends nothing,
            // even though stockinfo and enlager were already updated.
            if (pageType == 1) {
                MiddlewareProxy.request(FRAME_ID, 1959, getInstanceId(), params.parseString());
            } else if (pageType == 2) {
                MiddlewareProxy.request(FRAME_ID, 1961, getInstanceId(), params.parseString());
            }
        }
    }
}
