/*
 * Shows one new stock's issue data, passed on navigation as a string map, and offers two ways to
 * move on from it. parseRuntimeParam stores the map, and setStockInfo copies its entries into the
 * text views. Price, ratio and amount get a smaller unit suffix. The purchase button and the
 * optional details link both read the name and code back from the views, so they act on whatever
 * setStockInfo last displayed.
 */
package com.evtanix.android.weituo.xgsgthree;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HeXinButton;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.Map;

import unnamed.RuntimeParam;

public class NewStockPurchaseInfo extends LinearLayout implements Component {
	public TextView mStockName;
	public TextView mStockCode;
	public TextView mPurchaseDate;
	public TextView mPublicPrice;
	public TextView mPublicIncome;
	public TextView mPublicAmount;
	public Button mPurchaseBtn;
    public TextView mStockInfo;//新股详情入口

    /** 股票信息存放的HashMap key值 */
    public static final String STOCKNAME_KEY = "STOCKNAME";
    public static final String STOCKCODE_KEY = "SGCODE";
    public static final String STOCK_PUBLIC_DATA_KEY = "SGDATE";
    public static final String STOCK_PUBLIC_PRICE = "FXJG";
    public static final String STOCK_PUBLIC_INCOME = "FXSYL";
    public static final String STOCK_PUBLIC_AMOUNT = "FXSL";

    public static final String FUND_OPEN_DATE_KEY = "JD";

    /**
     * Keyed by the constants above and set only by parseRuntimeParam.
     */
    public Map<String,String> preStockInfoMap;

	public NewStockPurchaseInfo(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewStockPurchaseInfo(Context context) {
		super(context);
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		mStockName = (TextView) findViewById(R.id.stockname_2);
		mStockCode = (TextView) findViewById(R.id.stockcode_2);
		mPurchaseDate = (TextView) findViewById(R.id.purchase_date_2);
		mPublicPrice = (TextView) findViewById(R.id.public_price_2);
		mPublicIncome = (TextView) findViewById(R.id.income_2);
		mPublicAmount = (TextView) findViewById(R.id.total_amount_2);
		mPurchaseBtn = (HeXinButton) findViewById(R.id.newstock_purchase_btn);

		// Jumps to the purchase frame carrying the displayed name and code in an EQTechStockInfo
		// with page navigation set. A click before any data is shown sends whatever text the
		// layout holds.
		mPurchaseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
                EQAction action=new EQGotoFrameAction(0, 3848);
                EQTechStockInfo eqStockInfo = new EQTechStockInfo(mStockName.getText().toString(), mStockCode.getText().toString());
                eqStockInfo.setPageNavi(2607, 2682);
                action.setParam(new EQGotoParam(21,eqStockInfo));
                MiddlewareProxy.executorAction(action);
			}
		});
        mStockInfo = (TextView)findViewById(R.id.to_newstock_info);
        //是否显示新股详情入口
        boolean isShow = MiddlewareProxy.getFunctionManager().getFunctionValue("xgsg_fxxq_buttoon_is_show", 0) == 10000;
        // Shown only when the function setting equals 10000; otherwise the layout's visibility
        // stands.
        if(isShow){
            mStockInfo.setVisibility(View.VISIBLE);
        }
        mStockInfo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //在浏览器页打开新股详情
                String stockCode = MiddlewareProxy.transformNewstockCode(mStockCode.getText().toString());
                String url=getContext().getResources().getString(R.string.gg_company_url);
                EQAction action=new EQGotoFrameAction(1, 1727);
                action.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity("新股详情", String.format(url, stockCode), "no")));
                MiddlewareProxy.executorAction(action);
            }
        });
    }

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {
		if(arg0==null || arg0.getValueType() != 26){
			return ;
		}
        // The value must be a Map of String to String; only the type code is checked beforehand.
        preStockInfoMap=(Map<String,String>)arg0.getValue();
        setStockInfo();
	}

    /**
     * 把股票的详细信息显示出来
     */
    public void setStockInfo() {
        // A null or empty map leaves every view unchanged.
        if(preStockInfoMap==null || preStockInfoMap.size()==0){
            return;
        }
        mStockName.setText(preStockInfoMap.get(STOCKNAME_KEY));
        mStockCode.setText(preStockInfoMap.get(STOCKCODE_KEY));
        // Missing date, price, ratio or amount entries show "--". Name and code are set straight
        // from the map with no placeholder.
        mPurchaseDate.setText((preStockInfoMap.get(STOCK_PUBLIC_DATA_KEY) == null ? "--" : preStockInfoMap.get(STOCK_PUBLIC_DATA_KEY)));
        mPublicPrice.setText((preStockInfoMap.get(STOCK_PUBLIC_PRICE) == null ? "--" : setUnit(preStockInfoMap.get(STOCK_PUBLIC_PRICE),"元")));
        mPublicIncome.setText((preStockInfoMap.get(STOCK_PUBLIC_INCOME) == null ? "--" : setUnit(preStockInfoMap.get(STOCK_PUBLIC_INCOME), "倍")));
        mPublicAmount.setText((preStockInfoMap.get(STOCK_PUBLIC_AMOUNT) == null ? "--" : setUnit(preStockInfoMap.get(STOCK_PUBLIC_AMOUNT), "万股")));
    }

    /**
     * Returns str followed by unitStr, with only the unit drawn at font_smallest. For "12.5" and
     * "元" the text is "12.5元" and the span covers index 4 to 5, the single unit character.
     */
    private SpannableStringBuilder setUnit(String str, String unitStr) {
        String source = str + unitStr;
        int sourceLen = source.length();
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder(str + unitStr);
        Resources resources =getContext().getResources();
        int size = resources.getDimensionPixelSize(R.dimen.font_smallest);
        // INCLUSIVE_EXCLUSIVE means text inserted at the unit's start would take the small size
        // too, while text appended at the end would not.
        spanBuilder.setSpan(new AbsoluteSizeSpan(size, false), str.length(), sourceLen,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    @Override
	public void onActivity() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}
}
