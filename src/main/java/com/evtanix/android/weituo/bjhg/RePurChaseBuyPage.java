/*
 * Runs a purchase entry page over a product table: refreshing sends requests 2002 and 2000, and
 * each table struct that arrives is copied row by row into tabledata and strCode_data before the
 * superclass handles it. The user picks a product in one of three ways: by typing six characters,
 * by choosing from a popup in same-code mode, or by clicking a table row. Each choice sends a 2001
 * details request, and the reply arrives in handlerCtrlData. That method fills the labels and sets
 * the auto-renew checkbox and end-date views, using switches that init reads from the function
 * manager. The buy button checks the inputs and sends a 5113 control request with the end date
 * held in mEndTimeStr. Text replies become dialogs, and the two-button kind sends 2003 when
 * confirmed. init runs from onFinishInflate and must come before any other method that touches the
 * views.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.middleware.param.Reqtype;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppContext;
import unnamed.InstanceRegistry;
import unnamed.ToastUtil;

/**
 * A table page that also listens for clicks on the buy button, the end-date field and, in
 * same-code mode, the product-code field, all routed through onClick.
 */
public class RePurChaseBuyPage extends WeiTuoColumnDragableTable implements View.OnClickListener {
    public TextView shengouAmountTV;   //申购金额的textview

    /* 控制显示最小买入信息的view组，将他们放在一个组控制显示隐藏 */
    public TextView productName, minmoney, usePercent, useMoney, jieshuTime;
    public EditText productCode;     //输入产品代码edittext
    public EditText buyPrice;         //买入价格

    public Button bthBuy;      //点击后购买按钮

    public CheckBox automaticallyRenew;       //自动展期
    public TextView automatically;//自动展期的view
    public ImageView arrowDown;
    /**
     * Created in initSoftKeyBoard and set to null in onRemove, so it can only be used between
     * inflation and removal.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    public TextView endDateEt;
    /**
     * Writes both the yyyyMMdd value and the display text, so the two forms of the end date stay
     * in step after the user picks a date.
     */
    public DatePickerDialog.OnDateSetListener mEndDateSetListener;

    // 控制控件的显示隐藏
    public int zdxz_type;// 自动续展控制方式
    public int zdxz_type_all;// 为0时由本页控制自动展期和截止日期控件的显示隐藏
    /**
     * Read again from the function manager on each end-date click and each control reply, not
     * cached from init.
     */
    public int zj_qx;// 截止日期是否可选的控制方式
    public int zj_kyed;//是否隐藏可用权益，10000 隐藏
    public LinearLayout usePercentLayout;//可用权益layout
    /**
     * True only when the switch equals 10000; in that mode the code field is read-only, filled
     * through the popup, and the six-character watcher exits at once.
     */
    public boolean isSupportSameCode;//是否是同代码输入
    public HexinSpinnerExpandView hexinSpinnerExpandView;
    public PopupWindow popupWindow;
    /**
     * Arms a request once per time the code reaches six characters. Typing "12345" sets it true;
     * the sixth character sends the request and clears it. Going back to five characters and then
     * six again sends another request. Typing a seventh character also clears it, so deleting back
     * to six sends nothing.
     */
    public boolean enlager = false;//控制代码输入满6位时是否发起请求
    /** yyyyMMdd格式的截止日期 */
    public String mEndTimeStr = null;
    /**
     * The same date as mEndTimeStr in yyyy-MM-dd form, as shown in endDateEt.
     */
    public String displayEndDate = null;
    public TextView minmoneyText;//默认为 最小买入金额，回购金额
    /**
     * The 2102 column of the last table struct, as set by saveTabledata; decideCode checks typed
     * codes against it.
     */
    public String strCode_data[];
    /**
     * Rebuilt from each table struct, in table row order, so a row position from a click or from
     * the popup indexes straight into it.
     */
    public List<RowModel> tabledata = new ArrayList<RowModel>();
    /** 控制是否隐藏深市的截止日期 */
    public Boolean needHideSZEndDate = null;

    /**
     * Every MiddlewareProxy.request in this class passes this frame id.
     */
    public static final int FRAME_ID = 2979;

    /**
     * The row whose market and extra fields go into the buy request. The code watcher assigns it
     * on each loop step, so after a search with no match it holds the last row examined.
     */
    public RowModel currentModel;

    public RePurChaseBuyPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RePurChaseBuyPage(Context context) {
        super(context);
    }

    @Override
    public void onRemove() {
        InstanceRegistry.remove(this);
        mSoftKeyboard.release();
        mSoftKeyboard = null;
    }

    // 清空页面
    private void clear() {
        productCode.setText("");
        productName.setText("");
        buyPrice.setText("");

    }


    @Override
    public void onFinishInflate() {
        modeCtrlId = 4444;
        init();
        super.onFinishInflate();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        // The inherited adapter field is assigned here, before the superclass's onFinishInflate.
        simpleListAdapter = new ColumnDragableTable.SimpleListAdapter();
        minmoney = (TextView) findViewById(R.id.min_buy_price);
        minmoneyText = (TextView) findViewById(R.id.min_buy_price_text);
        useMoney = (TextView) findViewById(R.id.available_balance);
        usePercent = (TextView) findViewById(R.id.available_credit);
        usePercentLayout = (LinearLayout) findViewById(R.id.available_credit_title);


        zdxz_type = MiddlewareProxy.getFunctionManager().getInt(
                "weituo_bjhg_wtsg_zdxztype", 10000);
        zdxz_type_all = MiddlewareProxy.getFunctionManager().getInt(
                "weituo_bjhg_wtsg_zdxztype_all", 0);
        zj_kyed = MiddlewareProxy.getFunctionManager().getInt("weituo_bjhg_wtsg_zjkyed", 0);
        // Only the exact value 10000 hides the layout; INVISIBLE keeps its space in the layout.
        if (zj_kyed == 10000) {
            usePercentLayout.setVisibility(View.INVISIBLE);
        }

        isSupportSameCode = MiddlewareProxy.getFunctionManager().getInt(
                "weituo_bjhg_wtsg_support_same_code", 0) == 10000;
        shengouAmountTV = (TextView) findViewById(R.id.staticproductbuy);
        automatically = (TextView) findViewById(R.id.automatically_renew_text);
        automaticallyRenew = (CheckBox) findViewById(R.id.automatically_renew);
        // Checking the box shows the end date and unchecking hides it. When the deep-market hide
        // option is on and a row is selected, setEndDateVisiblility may override this.
        automaticallyRenew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setEndDateVisiblility(isChecked ? View.VISIBLE : View.INVISIBLE);
            }
        });
        productCode = (EditText) findViewById(R.id.product_code);
        productCode.setInputType(InputType.TYPE_CLASS_TEXT);
        productName = (TextView) findViewById(R.id.product_name);
        endDateEt = (TextView) findViewById(R.id.end_date_et);
        endDateEt.setOnClickListener(this);
        jieshuTime = (TextView) findViewById(R.id.jieshu_time);
        // 期末截至时间
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        cal.set(Calendar.DATE, cal.get(Calendar.DATE));
        // The end date starts as today, stored both as yyyyMMdd and for display; Calendar months
        // are zero-based and the parse helpers add one.
        int initDialogYear = cal.get(Calendar.YEAR);
        int initDialogMonth = cal.get(Calendar.MONTH);
        int initDialogDay = cal.get(Calendar.DATE);
        mEndTimeStr = parseDateToString(initDialogYear, initDialogMonth, initDialogDay);
        displayEndDate = parseToDisplayDateString(initDialogYear, initDialogMonth, initDialogDay);
        endDateEt.setText(displayEndDate);
        mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                mEndTimeStr = parseDateToString(year, monthOfYear, dayOfMonth);
                displayEndDate = parseToDisplayDateString(year, monthOfYear, dayOfMonth);
                endDateEt.setText(displayEndDate);
            }
        };

        buyPrice = (EditText) findViewById(R.id.buy_price);
        // Default 10000; only 0 swaps the amount label, the hint and the minimum label for the
        // alternate strings.
        int wtsg_inputtype = MiddlewareProxy.getFunctionManager().getInt("weituo_bjhg_wtsg_inputtype",
                10000);

        if (wtsg_inputtype == 0) {
            shengouAmountTV.setText(getContext().getResources().getString(R.string.repurchase_wtsg_mrtext));
            buyPrice.setHint(getContext().getResources().getString(R.string.repurchase_wtsg_mrtext_hint));
            minmoneyText.setText(getContext().getResources().getString(R.string.repurchase_wtsg_minmrtext));
        }
        // Number class without the decimal flag accepts digits only from the system keyboard; the
        // custom keyboard is registered separately for this field.
        buyPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        /* 购买按钮 */
        bthBuy = (Button) findViewById(R.id.bth_buy);
        bthBuy.setOnClickListener(this);
        productCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Reacts only after the whole edit is applied, so each call sees the final text
            // length.
            @Override
            public void afterTextChanged(Editable s) {
                if (isSupportSameCode) {
                    return;
                }
                // The length checks below run in order: first the flag is updated, then the
                // request or the clearing happens, then views are hidden for short input.
                if (productCode.getText() != null) {
                    String str = productCode.getText().toString();
                    if (str.length() < 6) {
                        enlager = true;
                    } else if (str.length() > 6) {
                        enlager = false;
                    }
                    // Linear search of tabledata for an exact code match; the first match sends a
                    // details request carrying its market and the 2606 and 2106 values, and the
                    // reply is handled in handlerCtrlData.
                    if (str.length() == 6 && enlager == true) {
                        enlager = false;
                        for (int i = 0; i < tabledata.size(); i++) {
                            currentModel = tabledata.get(i);
                            String code = currentModel.getCode();
                            if (str.equals(code)) {
                                Reqtype reqtype = new Reqtype("262144");
                                reqtype.put(2102, code);
                                reqtype.put(2167, currentModel.getMarket());
                                reqtype.put(2606, currentModel.getExtra2606());
                                reqtype.put(2106, currentModel.getExtra2106());
                                MiddlewareProxy.request(FRAME_ID, 2001,
                                        getInstanceId(), reqtype.parseString());
                                break;
                            }
                        }
                    } else {
                        minmoney.setText("");
                        usePercent.setText("");
                        productName.setText("");
                    }

                    // Any code shorter than six characters hides the end-date and renew views and
                    // unchecks the box; unchecking also runs the checkbox listener, which hides
                    // the end date a second time.
                    if (str.length() < 6) {

                        setEndDateVisiblility(View.INVISIBLE);
                        setAutoMaticallyVisibility(View.INVISIBLE);
                        automaticallyRenew.setChecked(false);
                    }
                }
            }
        });
        buyPrice.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                String string = arg0.toString();
                if (string.length() < 1) {
                    return;
                }
                // Any price starting with '0', for example "0" or "05", shows a notice and is
                // erased. Erasing it runs this watcher again with empty text, which returns at the
                // length check.
                if (string.charAt(0) == '0') {
                    ToastUtil.makeText(getContext(),
                            getResources().getString(R.string.repurchase_notice1), 4000, 0).show();
                    buyPrice.setText("");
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

        });
        // Both helpers read isSupportSameCode, so they must run after it is set above.
        initSelectableView();
        initSoftKeyBoard();
    }

    /**
     * 初始话可以选择的view （有下拉按钮的）
     */
    private void initSelectableView() {
        // The arrow is shown only in same-code mode; otherwise its visibility is whatever the
        // layout gives it.
        arrowDown = (ImageView) findViewById(com.evtanix.biometric.R.id.arrow_down);
        if (isSupportSameCode) {
            arrowDown.setVisibility(View.VISIBLE);
            // Without a key listener the field cannot be typed into, so a click routes to onClick
            // and opens the popup list instead.
            productCode.setKeyListener(null);
            productCode.setFocusableInTouchMode(false);
            productCode.setOnClickListener(this);
            productCode.setHint(getResources().getString(R.string.repurchase_wtsg_mrtext_hint2));
        }
    }

    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        // In same-code mode the code field is never typed into, so only the price field is
        // registered with the custom keyboard.
        if (!isSupportSameCode) {
            final HexinCommonSoftKeyboard.EditState productCodeEdit =
                    new HexinCommonSoftKeyboard.EditState(productCode, 0);
            mSoftKeyboard.registerEditState(productCodeEdit);
        }
        final HexinCommonSoftKeyboard.EditState buyPriceEdit =
                new HexinCommonSoftKeyboard.EditState(buyPrice, 2);
        mSoftKeyboard.registerEditState(buyPriceEdit);
    }

    /**
     * When logged in, sends request 2002 and then the table request 2000; when not, goes to login
     * instead.
     */
    private void requestRefresh() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, 2002, getInstanceId(), null);
            MiddlewareProxy.request(FRAME_ID, 2000, getInstanceId(), null);
        }
    }

    /**
     * 请求页面
     */
    public void _request() {
        if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
            gotoWeituoLoginFirst();
        } else {
            MiddlewareProxy.request(FRAME_ID, 2000, getInstanceId(), null);
        }
    }

    @Override
    public void request() {
        requestRefresh();
    }

    //判断输入代码是否合法
    public boolean decideCode(String code) {
        String[] splitCode = code.split(" ");
        String Code = splitCode[0];
        if (strCode_data == null) {
            return true;
        }
        for (int i = 0; i < strCode_data.length; i++) {
            if (Code.equals(strCode_data[i])) {
                return false;
            }
        }
        return true;

    }

    /*
     * 不足两位的数字前补0
     */
    public static String pad(int c) {
        // Pads to two characters: 3 becomes "03" and 12 stays "12".
        if (c >= 10) {
            return String.valueOf(c);
        } else {
            return "0" + String.valueOf(c);
        }
    }

    /**
     * Copies each table row into a RowModel. Each column is fetched for every row and indexed by
     * row number, so each array must have at least as many entries as there are rows. A missing or
     * empty column leaves that field null, while a null entry inside a column becomes "" for every
     * field except code.
     */
    private void saveTabledata(StuffTableStruct staff) {
        int row = staff.getRow();
        tabledata.clear();
        for (int i = 0; i < row; i++) {
            RowModel rowModel = new RowModel();
            // 存入代码
            String code = null;
            // strCode_data is only reassigned inside this loop, so a table with zero rows leaves
            // the previous array in place for decideCode.
            strCode_data = staff.getData(2102); // 产品
            if (strCode_data != null && strCode_data.length > 0) {
                code = strCode_data[i];
            }
            rowModel.setCode(code);
            // 存入代码 end

            // 存入name
            String name = null;
            String[] nameData = staff.getData(2103);
            if (nameData != null && nameData.length > 0) {
                name = nameData[i];
                if (name == null) {
                    name = "";
                }
            }
            rowModel.setName(name);
            // 存入name end

            // 存入2280
            String hgrq = null;
            String[] hgrqData = staff.getData(2280);
            if (hgrqData != null && hgrqData.length > 0) {
                hgrq = hgrqData[i];
                if (hgrq == null) {
                    hgrq = "";
                }
            }
            rowModel.setHgrq(hgrq);
            // 存入2280 end

            // 存入2276
            String extra2276 = null;
            String[] extra2276Data = staff.getData(2276);
            if (extra2276Data != null && extra2276Data.length > 0) {
                extra2276 = extra2276Data[i];
                if (extra2276 == null) {
                    extra2276 = "";
                }
            }
            rowModel.setExtra2276(extra2276);
            // 存入2276 end

            // 存入2277
            String extra2277 = null;
            String[] extra2277Data = staff.getData(2277);
            if (extra2277Data != null && extra2277Data.length > 0) {
                extra2277 = extra2277Data[i];
                if (extra2277 == null) {
                    extra2277 = "";
                }
            }
            rowModel.setExtra2277(extra2277);
            // 存入2277 end

            // 存入market
            String market = null;
            String[] marketData = staff.getData(2167);
            if (marketData != null && marketData.length > 0) {
                market = marketData[i];
                if (market == null) {
                    market = "";
                }
            }
            rowModel.setMarket(market);
            // 存入market end

            // 存入代码code 2106
            String extra2106 = null;
            String[] extra2106Data = staff.getData(2106);
            if (extra2106Data != null && extra2106Data.length > 0) {
                extra2106 = extra2106Data[i];
                if (extra2106 == null) {
                    extra2106 = "";
                }
            }
            rowModel.setExtra2106(extra2106);
            // 存入代码code 2106 end

            // 存入2606
            String extra2606 = null;
            String[] extra2606Data = staff.getData(2606);
            if (extra2606Data != null && extra2606Data.length > 0) {
                extra2606 = extra2606Data[i];
                if (extra2606 == null) {
                    extra2606 = "";
                }
            }
            rowModel.setExtra2606(extra2606);
            // 存入2606 end

            tabledata.add(rowModel);
        }
        // With no rows in same-code mode there is nothing to pick from, so the hint changes to say
        // so.
        if (tabledata.size() < 1 && isSupportSameCode) {
            productCode.setHint(getResources().getString(R.string.repurchase_wtsg_mrtext_hint3));
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (tabledata.size() == 0)
            return;
        final RowModel currentModel = tabledata.get(position);
        // 控制自动展期的控件的显示隐藏
        if (zdxz_type_all == 0) {
            // Checking the box here can run the checkbox listener while the field currentModel
            // still holds the previous row, which is why the end date is set again below using the
            // new row.
            automaticallyRenew.setChecked(true);
            if (currentModel.getHgrq().equals("1")) {
                automatically.setVisibility(View.VISIBLE);
                automaticallyRenew.setVisibility(View.VISIBLE);
            } else {
                automatically.setVisibility(View.INVISIBLE);
                automaticallyRenew.setVisibility(View.INVISIBLE);
            }
            if (zdxz_type == 0) {
                if (!currentModel.getHgrq().equals("1")) {
                    automatically.setVisibility(View.VISIBLE);
                    automaticallyRenew.setVisibility(View.VISIBLE);
                } else {
                    automatically.setVisibility(View.INVISIBLE);
                    automaticallyRenew.setVisibility(View.INVISIBLE);
                }
            }
        }
        // 需要隐藏深市截止日期时，按所选产品的市场设置截止日期的显示
        if (isNeedHideSZEndDate()) {
            // Uses the newly picked row: a deep-market row hides the end date and any other row
            // shows it.
            setEndDateVisiblility(View.VISIBLE, currentModel);
        }
        this.currentModel = currentModel;
        String code = currentModel.getCode();
        Reqtype reqtype = new Reqtype("262144");
        reqtype.put(2102, code);
        reqtype.put(2606, currentModel.getExtra2606());
        // A null market is sent as "", while the watcher path sends the market as it stands.
        reqtype.put(2167, currentModel.getMarket() == null ? "" : currentModel.getMarket());
        reqtype.put(2106, currentModel.getExtra2106());
        MiddlewareProxy.request(FRAME_ID, 2001,
                getInstanceId(), reqtype.parseString());
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.bth_buy) {
            mSoftKeyboard.hideKeyboard();
            // Checks run in this order: empty code, code not in the table, empty price; only when
            // all pass is the buy request sent.
            if (productCode.getText().toString().equals("")) {
                ToastUtil.makeText(getContext(),
                        getResources().getString(R.string.repurchase_notice3),
                        2000, 0).show();
            }
            //判断代碼是否存在於表格中
            else if (decideCode(productCode.getText().toString())) {
                ToastUtil.makeText(getContext(),
                        getResources().getString(R.string.repurchase_notice2),
                        2000, 0).show();
            } else if (buyPrice.getText().toString().equals("")) {
                ToastUtil.makeText(getContext(),
                        getResources().getString(R.string.repurchase_notice4),
                        2000, 0).show();
            } else
                sendBuyRequest();

        } else if (viewId == R.id.end_date_et) {
            mSoftKeyboard.hideKeyboard();
            zj_qx = MiddlewareProxy.getFunctionManager().getInt("weituo_bjhg_wtsg_zjxzqx", 0);
            // The picker opens when selection is allowed by the switch, or when auto-renew is both
            // visible and checked.
            if (zj_qx == 0 || (automaticallyRenew.getVisibility() == View.VISIBLE && automaticallyRenew.isChecked())) {
                showDatePickerDialog();
            }
        } else if (viewId == R.id.product_code) {
            mSoftKeyboard.hideKeyboard();
            showPopWindow();
        }


    }

    /**
     * Builds one entry per row as code, two spaces, then name, in tabledata order, so the popup
     * position matches the tabledata index that onItemClick uses.
     */
    private void showPopWindow() {
        if (tabledata == null || tabledata.size() < 1) {
            return;
        }
        List<String> items = new ArrayList<String>(tabledata.size());
        for (RowModel rowModel : tabledata) {
            items.add(rowModel.getCode() + "  " + rowModel.getName());
        }
        String[] codeArr = items.toArray(new String[tabledata.size()]);

        hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_login_yyb_list, null);
        hexinSpinnerExpandView.setAdapter(getContext(), codeArr, 0,
                new HexinSpinnerExpandView.SpinnerItemListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id, int scrollx) {
                        // Closes the popup first, then runs the same path as a table row click,
                        // passing null views.
                        popupWindow.dismiss();
                        RePurChaseBuyPage.this.onItemClick(null, null, position, 0);
                    }
                });
        popupWindow = new PopupWindow(productCode);

        float marginLeft = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_left);
        float marginTop = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_top);

        // Widens the popup by one margin on each side and shifts it left by one margin, so it is
        // centred on the field. For example, a 300-pixel field with a 10-pixel margin gives a
        // 320-pixel popup offset by -10.
        popupWindow.setWidth(productCode.getWidth() + (int) (marginLeft * 2));
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Outside touches together with focus let a tap elsewhere close the popup, and closing it
        // clears the spinner data.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(hexinSpinnerExpandView);
        popupWindow.showAsDropDown(productCode, -(int) marginLeft,
                -(int) marginTop);
        popupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        if (hexinSpinnerExpandView != null) {
                            hexinSpinnerExpandView.clearData();
                        }
                    }
                });


    }

    private void sendBuyRequest() {

        // Sends 1 only when the checkbox is both visible and checked; a checked but hidden box
        // sends 0.
        int autoFlag = (automaticallyRenew.getVisibility() == VISIBLE && automaticallyRenew.isChecked()) ? 1 : 0;
        String code = productCode.getText().toString();
        // Keeps only the first space-separated token, the same token decideCode checked. With
        // isSupportSameCode the field holds "code  name" from the popup, so this keeps only the
        // code part.
        code = code.split(" ")[0];
        String price = buyPrice.getText().toString();
        Reqctrl ctrlInstance = new Reqctrl("5113");
        ctrlInstance.put(2102, code);
        ctrlInstance.put(36666, price);
        ctrlInstance.put(36670, Integer.toString(autoFlag));

        // The end date is always sent, even when its views are hidden, so it carries today's date
        // or the last date picked or computed.
        ctrlInstance.put(2278, mEndTimeStr);
        // Without a selected row the request goes out with only code, price, flag and date.
        if (currentModel != null) {
            ctrlInstance.put(2167, currentModel.getMarket());
            ctrlInstance.put(2606, currentModel.getExtra2606());
            ctrlInstance.put(2106, currentModel.getExtra2106());
        }
        // Control requests use the same 2001 channel as the details requests, and any text reply
        // comes back through handlerTextData.
        MiddlewareProxy.request(FRAME_ID, 2001,
                getInstanceId(), ctrlInstance.parseString());
    }

    /**
     * Months arrive zero-based from Calendar: year Y, month 0, day 5 gives Y followed by "0105".
     */
    private String parseDateToString(int year, int month, int day) {
        return year + pad(month + 1) + pad(day);
    }

    private String parseToDisplayDateString(int year, int month, int day) {
        return year + "-" + pad(month + 1) + "-" + pad(day);
    }

    /**
     * 截止日期
     */
    public String extendDate(long extendType) {
        Calendar cal = Calendar.getInstance();
        long time = cal.getTimeInMillis();
        cal.setTimeInMillis(time + extendType * 24L * 60L * 60L * 1000L);
        return parseToDisplayDateString(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
    }

    /**
     * 期末截止时间
     */
    public String extendDateString(long extendType) {
        Calendar cal = Calendar.getInstance();
        long time = cal.getTimeInMillis();
        cal.setTimeInMillis(time + extendType * 24L * 60L * 60L * 1000L);
        return parseDateToString(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));

    }

    /**
     * Trimmed values of fields 2280 and 2139 from the last control reply.
     */
    public String strHgrq;
    public String strHgrq2;

    @Override
    public void handlerCtrlData(StuffCtrlStruct ctrlStruct) {
        super.handlerCtrlData(ctrlStruct);
        if (ctrlStruct == null) {
            return;
        }
        String code = ctrlStruct.getCtrlContent(2102);
        if (code != null) {
            code = code.trim();
        }
        // Setting the text runs the code watcher, so a six-character code replacing shorter text
        // sends one more details request; a null code empties the field.
        productCode.setText(code);
        if (code != null) {
            // Moves the cursor to the end of the new code.
            Selection.setSelection(productCode.getText(), code.length());
        }
        String stockName = ctrlStruct.getCtrlContent(2103);// 产品名称
        if (stockName != null)
            stockName = stockName.trim();
        productName.setText(stockName);
        String label = ctrlStruct.getCtrlContent(36667);
        if (label != null) {
            label = label.trim();
            useMoney.setText(label);
        }
        label = ctrlStruct.getCtrlContent(36668);
        if (label != null) {
            label = label.trim();
            minmoney.setText(label);
        }
        label = ctrlStruct.getCtrlContent(36669);
        if (label != null) {
            label = label.trim();
            usePercent.setText(label);
        }
        // zdxz_type 0 reads field 2281 and any other value reads 36670. A value of "1" shows and
        // checks the renew box; anything else hides and unchecks it, which also hides the end date
        // through the checkbox listener.
        int requentid = zdxz_type == 0 ? 2281 : 36670;
        label = ctrlStruct.getCtrlContent(requentid);
        if (label != null) {
            label = label.trim();
            // 控制自动展期的控件是否显示出来
            if (zdxz_type_all == 0) {
                if (label.equals("1")) {
                    automatically.setVisibility(View.VISIBLE);
                    automaticallyRenew.setVisibility(View.VISIBLE);
                    automaticallyRenew.setChecked(true);
                } else {
                    automatically.setVisibility(View.INVISIBLE);
                    automaticallyRenew.setVisibility(View.INVISIBLE);
                    automaticallyRenew.setChecked(false);
                }
            } else {// 只要不等于1就隐藏
                if (label.equals("1")) {
                    automatically.setVisibility(View.VISIBLE);
                    automaticallyRenew.setVisibility(View.VISIBLE);
                    automaticallyRenew.setChecked(true);
                } else {
                    automatically.setVisibility(View.INVISIBLE);
                    automaticallyRenew.setVisibility(View.INVISIBLE);
                    automaticallyRenew.setChecked(false);
                }
            }

        }
        // End-date handling has three routes. With selection allowed (zj_qx 0), visibility follows
        // hgrq, inverted when zdxz_type is 0. With hgrq "1", the date is editable and its offset
        // comes from field 2139. Otherwise hgrq itself is the number of days.
        strHgrq = ctrlStruct.getCtrlContent(2280);
        if (strHgrq != null) {
            strHgrq = strHgrq.trim();
            zj_qx = MiddlewareProxy.getFunctionManager().getInt("weituo_bjhg_wtsg_zjxzqx", 0);
            if (zj_qx == 0) {
                if ("1".equals(strHgrq)) {
                    setEndDateUi(View.VISIBLE);
                } else {
                    setEndDateUi(View.INVISIBLE);
                }
                if (zdxz_type == 0) {
                    if (!"1".equals(strHgrq)) {
                        setEndDateUi(View.VISIBLE);
                    } else {
                        setEndDateUi(View.INVISIBLE);
                    }
                }
            } else if ("1".equals(strHgrq)) {
                setEndDateUi(View.VISIBLE);
                if (zdxz_type_all == 0) {
                    automaticallyRenew.setClickable(false);
                }
                endDateEt.setFocusableInTouchMode(true);
                endDateEt.setClickable(true);
                strHgrq2 = ctrlStruct.getCtrlContent(2139);
                try {
                    // A missing 2139 field throws inside the try and is caught, leaving the
                    // previous end date unchanged, as does a value that is not a number.
                    strHgrq2 = strHgrq2.trim();
                    int days = Integer.parseInt(strHgrq2);
                    endDateEt.setText(extendDate(days));
                    mEndTimeStr = extendDateString(days);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else {

                // Hides both groups through setEndDateUi, then, when zdxz_type_all is 0, shows the
                // end date again, so only the renew views stay hidden.
                setEndDateUi(View.INVISIBLE);
                if (zdxz_type_all == 0) {
                    setEndDateVisiblility(View.VISIBLE);
                }
                // 截止日期不可修改
                endDateEt.setFocusableInTouchMode(false);
                endDateEt.setClickable(false);
                // 截止日期设为当前日期加strHgrq天
                try {
                    // For example hgrq "7" sets the end date seven days ahead; a non-numeric value
                    // leaves the earlier date.
                    int days = Integer.parseInt(strHgrq);
                    endDateEt.setText(extendDate(days));
                    mEndTimeStr = extendDateString(days);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * zdxz_type_all为0时，同时设置截止日期和自动展期控件的显示状态
     *
     * @param visiblility
     */
    private void setEndDateUi(int visiblility) {
        // With zdxz_type_all not 0 this does nothing, leaving those views to the other branches.
        if (zdxz_type_all == 0) {
            setEndDateVisiblility(visiblility);
            setAutoMaticallyVisibility(visiblility);
        }
    }

    private void setEndDateVisiblility(int visiblility) {
        setEndDateVisiblility(visiblility, currentModel);
    }

    private void setEndDateVisiblility(int visiblility, RowModel track) {

        //需要隐藏深市截止日期时：track为深市则隐藏到期日，否则显示
        if (track == null || !isNeedHideSZEndDate()) {
            //按照visibility处理
        } else {
            visiblility = isSZMarket(track) ? View.INVISIBLE : View.VISIBLE;
        }

        endDateEt.setVisibility(visiblility);
        jieshuTime.setVisibility(visiblility);

    }

    private void setAutoMaticallyVisibility(int visibility) {
        automatically.setVisibility(visibility);
        automaticallyRenew.setVisibility(visibility);
    }

    @SuppressWarnings("deprecation")
    private void showDatePickerDialog() {
        // Starts from today, but mEndTimeStr is set from init onward, so in practice the picker
        // opens on the stored date. It relies on that string being exactly eight digits in
        // yyyyMMdd form.
        Calendar cal = Calendar.getInstance();
        int initDialogYear = cal.get(Calendar.YEAR);
        int initDialogMonth = cal.get(Calendar.MONTH);
        int initDialogDay = cal.get(Calendar.DATE);
        if (mEndTimeStr != null) {
            initDialogYear = Integer.parseInt(mEndTimeStr.substring(0, 4));
            // The stored month is one-based while the dialog expects zero-based, hence the minus
            // one.
            initDialogMonth = Integer.parseInt(mEndTimeStr.substring(4, 6)) - 1;
            initDialogDay = Integer.parseInt(mEndTimeStr.substring(6, 8));
        }
        DatePickerDialog d = new DatePickerDialog(getContext(),
                HexinUtils.getDatePickerTheme(), mEndDateSetListener,
                initDialogYear, initDialogMonth, initDialogDay);
        d.show();

    }

    private boolean isNeedHideSZEndDate() {
        if (needHideSZEndDate == null) {
            needHideSZEndDate = getResources().getBoolean(R.bool.is_hide_end_date_bjhg_sz);
        }
        return needHideSZEndDate;
    }

    /**
     * Returns true when market equals "1" or the market name contains "深". saveTabledata never
     * fills marketName, so for rows it builds only the market test can match.
     */
    private boolean isSZMarket(RowModel track) {
        if (track == null) {
            return false;
        }
        return  "1".equals(track.getMarket())
                || (!TextUtils.isEmpty(track.getMarketName()) && track.getMarketName().contains("深"));
    }

    @Override
    public void handlerTableStruct(StuffTableStruct staff) {
        saveTabledata(staff);
        super.handlerTableStruct(staff);
    }

    @Override
    public void handlerTextData(StuffTextStruct staff) {
        String msg = staff.getContent();
        String caption = staff.getCaption();
        // 判断alert .在上个页面返回的。如果是，刷新 代码.为了 初始化 输入框内容
        if (caption != null && caption.equals(getResources().getString(R.string.repurchase_title))) {
            DialogHelper.showMessage(getContext(), msg);
            _request();
        } else if (3048 == staff.getId()) {// 3048：确认后发起2003请求的双按钮提示
            showDialog(caption, msg);
        } else {
            showOneBtnDialog(caption, msg);
        }
    }

    /**
     * 此报文下，只有一个确定按钮的dialog
     */
    private void showOneBtnDialog(final String title, final String message) {
        // Posting defers building the dialog to the view's message queue rather than doing it
        // inside the reply handler.
        post(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog;
                String btnText = getResources().getString(R.string.button_ok);
                dialog = DialogFactory.createSingleButtonDialog(getContext(), title, message, btnText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Confirming clears the code, name and price, which through the code
                        // watcher also resets the related labels.
                        clear();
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
     * Two-button confirmation: OK sends request 2003 when a title is present, then clears the page
     * and closes; cancel only closes and keeps the inputs.
     */
    public void showDialog(final String title, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                final HexinDialog dialog;
                String okBtnText = getResources().getString(R.string.button_ok);
                String cancelBtnText = getResources().getString(R.string.button_cancel);
                dialog = DialogFactory.createTwoButtonDialog(getContext(), title, (CharSequence) message, cancelBtnText, okBtnText);
                ((Button) dialog.findViewById(R.id.ok_btn)).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (title != null)
                            MiddlewareProxy.request(FRAME_ID, 2003,
                                    getInstanceId(), null);
                        clear();
                        if (dialog != null) {
                            dialog.dismiss();

                        }
                    }
                });
                ((Button) dialog.findViewById(R.id.cancel_btn)).setOnClickListener(new OnClickListener() {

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

    @Override
    public void initTheme() {
        super.initTheme();
        int titleColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        int hintColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        int editbg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
        productCode.setTextColor(titleColor);
        productCode.setHintTextColor(hintColor);
        productCode.setBackgroundResource(editbg);
        buyPrice.setTextColor(titleColor);
        buyPrice.setHintTextColor(hintColor);
        buyPrice.setBackgroundResource(editbg);
        endDateEt.setTextColor(titleColor);
        endDateEt.setHintTextColor(hintColor);
        endDateEt.setBackgroundResource(editbg);
        productName.setTextColor(titleColor);
        shengouAmountTV.setTextColor(titleColor);
        minmoneyText.setTextColor(titleColor);
        minmoney.setTextColor(titleColor);
        usePercent.setTextColor(titleColor);
        useMoney.setTextColor(titleColor);
        jieshuTime.setTextColor(titleColor);
        automatically.setTextColor(titleColor);
        automaticallyRenew.setTextColor(titleColor);
        bthBuy.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg));
        TextView staticproductName = (TextView) findViewById(R.id.staticproductName);
        staticproductName.setTextColor(titleColor);
        TextView available_credit_text = (TextView) findViewById(R.id.available_credit_text);
        available_credit_text.setTextColor(titleColor);
        TextView available_balance_text = (TextView) findViewById(R.id.available_balance_text);
        available_balance_text.setTextColor(titleColor);
        arrowDown.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

    }

    @Override
    public void onBackground() {
        super.onBackground();
        mSoftKeyboard.dismissKeyboard();
    }

    /**
     * 产品列表中一行的数据：代码、名称、购回日期、市场及扩展字段
     */
    public static class RowModel {
        public String code;
        public String name;
        public String hgrq;
        public String extra2276;
        public String extra2277;
        public String market;
        public String marketName;
        public String extra2106;
        public String extra2606;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHgrq() {
            return hgrq;
        }

        public void setHgrq(String hgrq) {
            this.hgrq = hgrq;
        }

        public void setExtra2276(String extra2276) {
            this.extra2276 = extra2276;
        }

        public void setExtra2277(String extra2277) {
            this.extra2277 = extra2277;
        }

        public String getMarket() {
            return market;
        }

        public void setMarket(String market) {
            this.market = market;
        }

        public String getMarketName() {
            return marketName;
        }

        public String getExtra2106() {
            return extra2106;
        }

        public void setExtra2106(String extra2106) {
            this.extra2106 = extra2106;
        }

        public String getExtra2606() {
            return extra2606;
        }

        public void setExtra2606(String extra2606) {
            this.extra2606 = extra2606;
        }
    }
}
