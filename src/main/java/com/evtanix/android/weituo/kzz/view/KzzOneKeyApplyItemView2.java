/*
 * A variant of the apply row that adds a market badge and a market-dependent volume unit, and
 * shows the price with a per-unit suffix in a fixed yellow. Both extra views are looked up after
 * the parent's views and null-checked everywhere, so layouts without them still work. After the
 * parent fills the row, the badge drawable and unit text are both derived from the model's market
 * name through the same market-type lookup.
 */
package com.evtanix.android.weituo.kzz.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.kzz.mode.KzzModel;
import com.evtanix.plat.android.R;

import unnamed.ApplyStockModel;

public class KzzOneKeyApplyItemView2 extends KzzOneKeyApplyItemView implements OnClickListener {

    public ImageView mMarketImage;

    public TextView mStocVolumkUnit;

    public static final String STOCK_PRICE_UNIT = "元/张";

    public KzzOneKeyApplyItemView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KzzOneKeyApplyItemView2(Context context) {
        super(context);
    }

    @Override
    public String[] createTips() {
        // Same templates as the parent row; the two upper-limit tips and the two maximum tips are
        // kept as separate entries.
        return new String[]{"已超过该债券的申购上限%s张", "已超过该债券的申购上限%s张",
                "新债申购数量必须是%1$s整数倍", "已申购%s张", "面值 %s", "已申购%s张", "最大可申购%s张", "最大可申购%s张"};
    }


    @Override
    public void initView() {
        super.initView();
        mMarketImage = (ImageView) findViewById(R.id.ivStockMarket);
        mStocVolumkUnit = (TextView) findViewById(R.id.danwei);
    }


    @Override
    public void initTheme() {
        super.initTheme();
        int textDarkColor = ThemeManager.getColor(getContext(), R.color.apply_text_dark_color);
        // The unit view may be absent from the layout, in which case findViewById returned null
        // and theming skips it.
        if (mStocVolumkUnit != null) {
            mStocVolumkUnit.setTextColor(textDarkColor);
        }
    }

    @Override
    public void buildAppleItemView(KzzModel stockApplyModel) {
        super.buildAppleItemView(stockApplyModel);
        //设置申购信息
        mApplyStockPriceView.setText(stockApplyModel.mApplyPrice + STOCK_PRICE_UNIT);
        mApplyStockPriceView.setTextColor(getResources().getColor(R.color.new_yellow));
        if (mMarketImage != null) {
            // A return of 0 from getMarket passes resource id 0, which leaves the badge with no
            // image.
            mMarketImage.setImageResource(getMarket(stockApplyModel));
        }
        if (mStocVolumkUnit != null) {
            mStocVolumkUnit.setText(getMarketUnit(stockApplyModel));
        }

    }

    /**
     * Maps the model's market name to a badge drawable: market type 2 gives the Shanghai badge,
     * type 1 the Shenzhen badge, and anything else 0. An empty or null name returns 0 and also
     * rewrites the model's market field to "", so the model is changed as a side effect.
     */
    public int getMarket(ApplyStockModel applyStockModel) {
        // The type is looked up before the empty check, so the lookup also runs with a null or
        // empty name.
        int marketType = WeiTuoUtil.getMarketTypeByName(applyStockModel.mMarket);
        if (TextUtils.isEmpty(applyStockModel.mMarket)) {
            applyStockModel.mMarket = "";
            return 0;
        }
        // 2：沪市，1：深市
        if (2 == marketType) {
            return R.drawable.market_sign_hu;
        } else if (1 == marketType) {
            return R.drawable.market_sign_shen;
        } else {
            return 0;
        }
    }

    /**
     * Uses the same market mapping as getMarket for the volume unit: type 2 gives 手, type 1 gives
     * 张, and an empty name or unknown type gives an empty string. An empty or null name is
     * normalised to "" on the model, just as in getMarket.
     */
    public String getMarketUnit(ApplyStockModel applyStockModel) {
        if (TextUtils.isEmpty(applyStockModel.mMarket)) {
            applyStockModel.mMarket = "";
            return "";
        }
        int marketType = WeiTuoUtil.getMarketTypeByName(applyStockModel.mMarket);
        if (2 == marketType) {
            return "手";
        } else if (1 == marketType) {
            return "张";
        } else {
            return "";
        }
    }

}
