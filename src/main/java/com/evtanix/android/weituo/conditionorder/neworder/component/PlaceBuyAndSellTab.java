package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.utils.ConditionChiCang;
import com.evtanix.plat.android.R;

import unnamed.ConditionOrderUtil;
import unnamed.NewOrderPageController;
import unnamed.PlaceOrderInput;
import unnamed.StockInputHelper;
import unnamed.StringUtils4;

/**
 * 条件单下单页的买卖区域：买入/卖出切换、委托价格类型、按数量/按金额输入及可卖数量。
 */
public class PlaceBuyAndSellTab extends LinearLayout implements View.OnClickListener {

    /** 可选的委托价格类型代码（见 ConditionOrderUtil.PRICE_TYPE_MAP） */
    private static final String[] PRICE_TYPE_CODES = {"2", "1", "5", "6", "7", "a", "A"};
    private static final String ZHANGTING_PRICE_CODE = "6";
    private static final String DIETING_PRICE_CODE = "7";

    public TextView mBuyTab;
    public TextView mSellTab;
    public Spinner mPriceTypeSP;
    public TextView mNumberModeTV;
    public TextView mMoneyModeTV;
    public EditText mInputET;
    public TextView mCanuseTV;
    public NewOrderPageController mNotifyNewPlacePageListener;

    public boolean isBuy = true;
    public boolean isMoney = false;
    public boolean canSwitchTab = true;
    public boolean buyEnabled = true;
    public boolean isZhangTingBuy = false;
    public boolean isKCBStock = false;
    public boolean maybeKCBIPOFirstFiveDay = false;
    /** 可用数量，没有持仓时为null */
    public String mCanuseNumber;

    public PlaceBuyAndSellTab(Context context) {
        super(context);
        initView();
    }

    public PlaceBuyAndSellTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        Context context = getContext();

        LinearLayout tabRow = new LinearLayout(context);
        mBuyTab = createTab(context, "买入");
        mSellTab = createTab(context, "卖出");
        tabRow.addView(mBuyTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        tabRow.addView(mSellTab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(tabRow);

        String[] priceTypeNames = new String[PRICE_TYPE_CODES.length];
        for (int i = 0; i < PRICE_TYPE_CODES.length; i++) {
            priceTypeNames[i] = ConditionOrderUtil.getPriceTypeName(PRICE_TYPE_CODES[i]);
        }
        mPriceTypeSP = new Spinner(context);
        mPriceTypeSP.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_spinner_dropdown_item, priceTypeNames));
        mPriceTypeSP.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(mPriceTypeSP);

        LinearLayout modeRow = new LinearLayout(context);
        mNumberModeTV = createTab(context, "按数量");
        mMoneyModeTV = createTab(context, "按金额");
        modeRow.addView(mNumberModeTV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        modeRow.addView(mMoneyModeTV, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(modeRow);

        mInputET = new EditText(context);
        mInputET.setInputType(InputType.TYPE_CLASS_NUMBER);
        mInputET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyChange();
            }
        });
        mInputET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mNotifyNewPlacePageListener != null) {
                    mNotifyNewPlacePageListener.reSetFocus(hasFocus);
                }
            }
        });
        addView(mInputET);

        mCanuseTV = new TextView(context);
        addView(mCanuseTV);

        mBuyTab.setOnClickListener(this);
        mSellTab.setOnClickListener(this);
        mNumberModeTV.setOnClickListener(this);
        mMoneyModeTV.setOnClickListener(this);
        refreshViews();
    }

    private TextView createTab(Context context, String text) {
        TextView tab = new TextView(context);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(0, padding, 0, padding);
        return tab;
    }

    @Override
    public void onClick(View v) {
        if (v == mBuyTab) {
            if (canSwitchTab && buyEnabled && !isBuy) {
                setTabMaiRuOrMaiChu(true);
            }
        } else if (v == mSellTab) {
            if (canSwitchTab && isBuy) {
                setTabMaiRuOrMaiChu(false);
            }
        } else if (v == mNumberModeTV) {
            setMoneyMode(false);
        } else if (v == mMoneyModeTV) {
            setMoneyMode(true);
        }
    }

    private void setMoneyMode(boolean money) {
        if (isMoney != money) {
            isMoney = money;
            mInputET.setText("");
            refreshViews();
        }
    }

    public void setNotifyNewPlacePageListener(NewOrderPageController listener) {
        mNotifyNewPlacePageListener = listener;
    }

    /**
     * 涨停买入时只能买入，并固定以涨停价委托。
     */
    public void setZhangTingBuy(boolean zhangTingBuy) {
        isZhangTingBuy = zhangTingBuy;
        if (zhangTingBuy) {
            isBuy = true;
            selectPriceType(ZHANGTING_PRICE_CODE);
        }
        mPriceTypeSP.setEnabled(!zhangTingBuy);
        refreshViews();
    }

    public void setKCBStock(boolean kcbStock) {
        isKCBStock = kcbStock;
    }

    public void setMaybeKCBIPOFirstFiveDay(boolean maybe) {
        maybeKCBIPOFirstFiveDay = maybe;
    }

    public void clearInputData() {
        mInputET.setText("");
    }

    /**
     * @param canSwitch 是否可以在买入、卖出之间切换
     * @param canBuy    买入是否可用
     */
    public void setTabOneOrTwo(boolean canSwitch, boolean canBuy) {
        canSwitchTab = canSwitch;
        buyEnabled = canBuy;
        mBuyTab.setEnabled(canBuy);
        mSellTab.setEnabled(canSwitch || !canBuy);
        refreshViews();
    }

    /**
     * @param buy true为买入，false为卖出
     */
    public void setTabMaiRuOrMaiChu(boolean buy) {
        isBuy = buy;
        refreshViews();
        notifyChange();
    }

    /**
     * 方向不变，只刷新界面并通知下单页当前的买卖方向。
     */
    public void nodifyTabMaiRuOrMaiChu() {
        setTabMaiRuOrMaiChu(isBuy);
    }

    /**
     * @param canuseData 持仓数据，null表示没有该股票的持仓
     */
    public void setCanuseData(SparseArray<String> canuseData) {
        mCanuseNumber = canuseData == null ? null : canuseData.get(ConditionChiCang.IDS_KEYONG);
        refreshViews();
    }

    /**
     * 修改条件单时，用原条件单的委托方向、价格类型和数量/金额填充。
     */
    public void setDataFormMyOrder(ConditionOrderData orderData) {
        if (orderData == null) {
            return;
        }
        if (orderData.getEntrusttype() != null) {
            isBuy = orderData.getEntrusttype() == 1;
        }
        if (!TextUtils.isEmpty(orderData.getExecpricetype())) {
            selectPriceType(orderData.getExecpricetype());
        }
        isMoney = "3".equals(orderData.getExecamounttype());
        if (isMoney && orderData.getExecmoney() != null) {
            mInputET.setText(String.valueOf(orderData.getExecmoney().intValue()));
        } else if (!isMoney && orderData.getExecamount() != null) {
            mInputET.setText(String.valueOf(orderData.getExecamount()));
        }
        refreshViews();
        notifyChange();
    }

    public PlaceOrderInput getTabData() {
        PlaceOrderInput input = new PlaceOrderInput();
        input.inputValue = mInputET.getText().toString();
        input.money = isMoney;
        input.buy = isBuy;
        input.stockType = (String) mPriceTypeSP.getSelectedItem();
        return input;
    }

    /**
     * 校验输入的委托数量：买入须为整手（科创板不少于200股），卖出不能超过可用数量；
     * 科创板新股上市前五日没有涨跌停价，不能按涨跌停价委托。
     */
    public boolean checkInput() {
        String priceType = ConditionOrderUtil.getPriceTypeCode((String) mPriceTypeSP.getSelectedItem());
        if (isKCBStock && maybeKCBIPOFirstFiveDay
                && (ZHANGTING_PRICE_CODE.equals(priceType) || DIETING_PRICE_CODE.equals(priceType))) {
            showToast("该股票当前没有涨跌停价，请选择其他委托价格");
            return false;
        }
        if (isMoney) {
            return true;
        }
        String value = mInputET.getText().toString();
        if (!StringUtils4.isNumerical(value)) {
            return false;
        }
        int number = (int) Double.parseDouble(value);
        if (isBuy) {
            if (isKCBStock) {
                if (number < StockInputHelper.LOT_THRESHOLD_HIGH) {
                    showToast("科创板股票买入数量不能少于" + StockInputHelper.LOT_THRESHOLD_HIGH + "股");
                    return false;
                }
            } else if (number % StockInputHelper.LOT_SIZE != 0) {
                showToast("买入数量必须为" + StockInputHelper.LOT_SIZE + "股的整数倍");
                return false;
            }
        } else if (StringUtils4.isNumerical(mCanuseNumber)
                && number > Double.parseDouble(mCanuseNumber)) {
            showToast("卖出数量不能超过可用数量" + mCanuseNumber + "股");
            return false;
        }
        return true;
    }

    public void hideView() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mInputET.getWindowToken(), 0);
        }
        mInputET.clearFocus();
    }

    public void remove() {
        hideView();
        mNotifyNewPlacePageListener = null;
    }

    public void setTheme() {
        setBackgroundColor(getColor(R.color.white_FFFFFF));
        mInputET.setTextColor(getColor(R.color.gray_323232));
        mCanuseTV.setTextColor(getColor(R.color.gray_323232));
        refreshViews();
    }

    private void selectPriceType(String code) {
        for (int i = 0; i < PRICE_TYPE_CODES.length; i++) {
            if (PRICE_TYPE_CODES[i].equals(code)) {
                mPriceTypeSP.setSelection(i);
                return;
            }
        }
    }

    private void refreshViews() {
        int gray = getColor(R.color.gray_323232);
        mBuyTab.setTextColor(isBuy ? getColor(R.color.red_E93030) : gray);
        mSellTab.setTextColor(isBuy ? gray : getColor(R.color.blue_4691EE));
        mNumberModeTV.setTextColor(isMoney ? gray : getColor(isBuy ? R.color.red_E93030 : R.color.blue_4691EE));
        mMoneyModeTV.setTextColor(isMoney ? getColor(isBuy ? R.color.red_E93030 : R.color.blue_4691EE) : gray);
        mInputET.setHint(isMoney ? "请输入委托金额" : "请输入委托数量");
        if (isBuy || mCanuseNumber == null) {
            mCanuseTV.setVisibility(GONE);
        } else {
            mCanuseTV.setVisibility(VISIBLE);
            mCanuseTV.setText("可卖" + mCanuseNumber + "股");
        }
    }

    private void notifyChange() {
        if (mNotifyNewPlacePageListener != null) {
            mNotifyNewPlacePageListener.changeBottomTheme(isBuy);
        }
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private int getColor(int id) {
        return ThemeManager.getColor(getContext(), id);
    }
}
