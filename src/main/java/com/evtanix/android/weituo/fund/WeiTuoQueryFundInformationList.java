/*
 * Shows a paged list of fund information filtered by fund type, trade type and an optional
 * six-digit fund code typed into a search box. The fund and trade types come from layout
 * attributes, and a runtime parameter can override the trade type. getRequestParam adds the
 * filters to every request. Typing a full code, clearing the box or pressing the keyboard's done
 * action sets currentSearchCode and triggers request(). refreshTableItems requests more rows as
 * the visible window leaves the loaded range. For trade types 3 to 9, tapping a row opens page
 * 3661 with a frame id chosen by trade type.
 */
package com.evtanix.android.weituo.fund;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.app.event.action.EQGotoPageNaviAction;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.param.ParamEnum;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 获取基金信息列表
 */
public class WeiTuoQueryFundInformationList extends WeiTuoQueryComponentBaseDate {
    /**
     * 基金类型
     */
    public int mCurrentFundType;
    /**
     * 列表类型
     */
    public int mCurrentTradeType;

    /**
     * 股票代码输入框
     */
    public EditText etStockCode;

    /**
     * 股票代码
     */
    public String currentSearchCode;

    /**
     * Created in onPageFinishInflate and released and nulled in onRemove, so every use checks it
     * for null.
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;


    /**
     * @param attrs   xml布局下可获取自定义属性值
     */
    public WeiTuoQueryFundInformationList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * 获取列表控件扩展属性
     */
    private void initAttributeSet(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Indices 1 and 2 are read only when present; a missing attribute leaves the field at its
        // prior value, which is 0 for a new instance. The TypedArray must be recycled after
        // reading.
        final TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.FundTransaction);
        if (attrArray.hasValue(1)) {
            mCurrentFundType = attrArray.getInteger(1, 0);
        }
        if (attrArray.hasValue(2)) {
            mCurrentTradeType = attrArray.getInteger(2, 1);
        }
        attrArray.recycle();
    }

    @Override
    public void initLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.component_stock_search_layout, this);
        etStockCode = (EditText) findViewById(R.id.stock_search_editview);
        final Drawable searchIcon = getResources().getDrawable(
                ThemeManager.getDrawableRes(getContext(), R.drawable.search_icon));
        // setCompoundDrawables draws using the drawable's own bounds, so these must be set to the
        // intrinsic size first.
        searchIcon.setBounds(0, 0, searchIcon.getIntrinsicWidth(), searchIcon.getIntrinsicHeight());
        etStockCode.setCompoundDrawables(searchIcon, null, null, null);
        etStockCode.setOnClickListener(this);
        etStockCode.setFocusable(true);
        etStockCode.setFocusableInTouchMode(true);
        etStockCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String inputCode = s.toString();
                // Clearing the box resets the filter and reloads the unfiltered list. Lengths from
                // 1 to 5 send nothing.
                if (inputCode.length() == 0) {//输入框内容为空
                    currentSearchCode = "";
                    request();
                }
                // Only exactly six characters start a search. A seventh character gives length 7
                // and sends nothing.
                if (inputCode.length() == 6) {//输入满6位时，软键盘收起，列表请求数据刷新
                    currentSearchCode = inputCode;
                    hideSoftKeyboard();
                    request();
                }
            }
        });
        super.initLayout();
    }

    /**
     * 初始化输入框输入法功能
     */
    private void initImeInfo() {
        etStockCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etStockCode.setImeActionLabel(getResources().getString(R.string.ok_str), EditorInfo.IME_ACTION_DONE);
    }

    /**
     * 添加自绘软键盘
     */
    private void initSoftKeyBoard() {
        mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
        HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(etStockCode, 0);
        mSoftKeyboard.registerEditState(editState);//给自绘软键周注册一个输入框
        HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener softKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
            @Override
            public boolean onHexinKey(View v, int keyCode, KeyEvent event) {
                return false;
            }

            @Override
            public void onHexinImeAction(int actionId, View v) {
                handleOnImeActionEvent(actionId, v);
            }

            @Override
            public void onHexinClick(View v) {

            }
        };
        mSoftKeyboard.setHexinListener(softKeyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
    }

    /**
     * 输入法完成事件
     */
    private void handleOnImeActionEvent(int actionId, View v) {
        if (etStockCode == null) {
            return;
        }
        // Unlike the text watcher, the done action searches with whatever is typed, including
        // partial or empty text.
        currentSearchCode = etStockCode.getText().toString();
        hideSoftKeyboard();
        request();
    }

    public void hideSoftKeyboard() {
        if (mSoftKeyboard != null) {
            mSoftKeyboard.hideKeyboard();
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (mSoftKeyboard != null) {
            mSoftKeyboard.release();
            mSoftKeyboard = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // This list does not filter by date, so the date picker from the base component is hidden.
        hideTimePicker();
    }

    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        super.parseRuntimeParam(runtimeParam);
        // Only an Integer value with value type 0 replaces the trade type from the layout; any
        // other parameter keeps it.
        if (runtimeParam != null && runtimeParam.getValueType() == 0 && runtimeParam.getValue() instanceof Integer) {
            setCurrentTradeType((Integer) runtimeParam.getValue());
        }
    }

    @Override
    public void onPageFinishInflate(HXUIController uiController) {
        super.onPageFinishInflate(uiController);
        initImeInfo();
        initSoftKeyBoard();

    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (mSoftKeyboard != null) {//页面切换到后台，收起自绘软键
            mSoftKeyboard.dismissKeyboard();
        }
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
        hideSoftKeyboard();//触屏事件，收起输入法
    }

    public void setCurrentTradeType(int currentTradeType) {
        this.mCurrentTradeType = currentTradeType;
    }


    public int getCurrentFundType() {
        return mCurrentFundType;
    }

    public int getCurrentTradeType() {
        return mCurrentTradeType;
    }

    @Override
    public void getRequestParam(RequestParams params) {
        super.getRequestParam(params);
        // Fund and trade types are always sent. The code field 36676 is added only when a search
        // code is set, so an empty code returns the unfiltered list.
        params.put(3795, FundParamConverter.getFundTypeValue(mCurrentFundType));
        params.put(32657, FundParamConverter.getTradeTypeValue(mCurrentTradeType));
        if (!TextUtils.isEmpty(currentSearchCode)) {
            params.put(36676, currentSearchCode);
        }
    }

    @Override
    public String getRequestDateInterval(String startDate, String endDate) {
        // The start and end dates are ignored. Each page starts at mWhenStopPosition and asks for
        // 20 rows.
        return getRequestInterval(mWhenStopPosition, 20);
    }

    private String getRequestInterval(int position, int pageCount) {
        RequestParams params = RequestParamFactory.create(ParamEnum.Reqctrl, REQUEST_CTRL_VALUE);
        // Field 36694 is the start row and 36695 is the row count. The shared filter fields are
        // then added by getRequestParam.
        params.put(36694, String.valueOf(position));
        params.put(36695, String.valueOf(pageCount));
        getRequestParam(params);
        String paramStr = params.parseString();
        return paramStr;
    }

    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id, EQBasicStockInfo eqBasicStockInfo) {
        int columnId = -1;
        // Trade types 3 to 5 use column 3680 and types 6 to 9 use column 3682. Any other type
        // leaves -1, and a tap does nothing.
        if (mCurrentTradeType == 3 || mCurrentTradeType == 4 || mCurrentTradeType == 5) {
            columnId = 3680;
        } else if(mCurrentTradeType == 6||mCurrentTradeType == 7
            ||mCurrentTradeType==8||mCurrentTradeType==9){
            columnId=3682;
        }

        int framId=getFramidByType(mCurrentTradeType);
        if(columnId!=-1){
            // A code holding the literal text "null" is sent as an empty string.
            if(TextUtils.equals(eqBasicStockInfo.mStockCode,"null")){
                eqBasicStockInfo.mStockCode="";
            }
            EQGotoPageNaviAction action=new EQGotoPageNaviAction(1,3661,columnId);
            Bundle bundle=new Bundle();
            bundle.putInt("pagelist_page_framid",framId);
            bundle.putString("pagelist_page_code",eqBasicStockInfo.mStockCode);
            // Replaces the current page instead of stacking on it. The bundle passes the target
            // frame id and the stock code under runtime param type 91.
            action.setReplaceOld(true);
            action.setParam(new RuntimeParam(91,bundle));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void refreshTableItems() {
        if (getListView() != null && getModel() != null) {
            int firstVisiblePosition = getListView().getFirstVisiblePosition();
            int lastVisiblePosition = getListView().getLastVisiblePosition();
            int scrollPos = getModel().getScrollPos();
            // 可见区域超出已加载数据范围时重新请求
            if (firstVisiblePosition < scrollPos || lastVisiblePosition >= scrollPos + getModel().getRows()
                    && getModel().getRows() > 0 && lastVisiblePosition < getModel().getTotalSize()) {
                // The window starts 14 rows above the first visible row and adds 28 rows of
                // margin, with at least 20 rows. For the example above this gives start 24 and
                // count max(7 + 28, 20) = 35.
                int startPosition = Math.max(firstVisiblePosition - 14, 0);
                int requestCount = Math.max(lastVisiblePosition - firstVisiblePosition + 28, 20);
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestInterval(startPosition, requestCount));
            }
        }
    }

	/**
	 * 根据交易列表获取所跳转页面的id
	 */
	private int getFramidByType(int currentTradeType) {
		// Types outside 3 to 9 return -1. The click handler does not navigate for those types
		// anyway, since their column id is also -1.
		int framId = -1;
		switch (currentTradeType) {
		case 3:
			framId = 3663;
			break;
		case 4:
			framId = 3675;
			break;
		case 5:
			framId = 3671;
			break;
		case 6:
			framId = 3662;
			break;
		case 7:
			framId = 3667;
			break;
		case 8:
			framId = 3668;
			break;
		case 9:
			framId = 3677;
			break;
		default:
			break;
		}
		return framId;
	}
    /**
     * 把布局中配置的基金类型、列表类型转换为请求字段3795、32657的值
     */
    public static class FundParamConverter {
        /**
         * Both values are sent as the decimal text of the integer, unchanged; for example, fund
         * type 2 becomes "2".
         */
        public static String getFundTypeValue(int fundType) {
            return String.valueOf(fundType);
        }

        public static String getTradeTypeValue(int tradeType) {
            return String.valueOf(tradeType);
        }
    }
}
