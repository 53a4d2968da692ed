/*
 * Shows one stock's holdings figures as label and value text views. setData stores a value array
 * and a color array, fills each value view from its own key (2103, 2147, 2117, 2122, 2125, 3616,
 * 2121, 2124), then colors the views. setTheme recolors the fixed labels and reapplies the value
 * colors from the stored arrays, so it needs no new data. Before any setData, the values fall back
 * to gray_323232.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

/**
 * 委托维度的持仓界面
 *
 */
public class PlaceChiCangView extends LinearLayout {

    /**
     * mTab1 to mTab4 and mSplite are fixed labels and a divider that only setTheme colors;
     * mSHiZhiName is filled from key 2103.
     */
    public TextView mTab1, mTab2, mTab3, mTab4, mSplite, mSHiZhiName;
    public DigitalTextView mYingKuiNum, mChiCangNum, mChengBenNum, mShiZhiNum;// 盈亏额数值，数量数值，成本价数值，市值数值
    public DigitalTextView mYingKuiBaifenbi;//盈亏百分比数值
    public DigitalTextView mKeYongNum, mXianJiaNum;//可用数值，最新价数字

    /**
     * Kept so that setTheme can recolor the values without new data.
     */
    public SparseArray<String> mSparseArray;//当前持仓数据缓冲
    public SparseArray<Integer> mColorsparseArray;//当前持仓数据颜色缓冲

    public PlaceChiCangView(Context context) {
        super(context);
    }

    public PlaceChiCangView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * 设置持仓界面的数据
     *
     */
    public void setData(SparseArray<String> sparseArray, SparseArray<Integer> colorsparseArray) {
        // Both arrays are stored before setTextItemColor reads them. sparseArray must not be null.
        // Each view uses the same key for its text and its color, e.g. 2147 for mYingKuiNum.
        mSparseArray = sparseArray;
        mColorsparseArray = colorsparseArray;
        mSHiZhiName.setText(mSparseArray.get(2103));
        mYingKuiNum.setText(mSparseArray.get(2147));
        mChiCangNum.setText(mSparseArray.get(2117));
        mChengBenNum.setText(mSparseArray.get(2122));
        mShiZhiNum.setText(mSparseArray.get(2125));
        mYingKuiBaifenbi.setText(mSparseArray.get(3616));
        mKeYongNum.setText(mSparseArray.get(2121));
        mXianJiaNum.setText(mSparseArray.get(2124));
        setTextItemColor();
    }

    /**
     * 主题转换
     */
    public void setTheme() {
        mTab1.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mTab2.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mTab3.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mTab4.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_999999));
        mSplite.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_buttom_divide_color));
        setTextItemColor();
    }

    /**
     * 字体颜色转换。
     */
    private void setTextItemColor() {
        // Every one of the eight keys must have a color entry, because intValue() is called on
        // each get result. Each raw value goes through HexinUtils.getTransformedColor.
        if (mColorsparseArray != null) {
            mSHiZhiName.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2103).intValue(), getContext()));
            mYingKuiNum.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2147).intValue(), getContext()));
            mChiCangNum.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2117).intValue(), getContext()));
            mChengBenNum.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2122).intValue(), getContext()));
            mShiZhiNum.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2125).intValue(), getContext()));
            mYingKuiBaifenbi.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(3616).intValue(), getContext()));
            mKeYongNum.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2121).intValue(), getContext()));
            mXianJiaNum.setTextColor(HexinUtils.getTransformedColor(mColorsparseArray.get(2124).intValue(), getContext()));
        } else {
            // With no color data yet, every value view uses the theme's gray_323232.
            mSHiZhiName.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mYingKuiNum.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mChiCangNum.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mChengBenNum.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mShiZhiNum.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mYingKuiBaifenbi.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mKeYongNum.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
            mXianJiaNum.setTextColor(ThemeManager.getColor(getContext(), R.color.gray_323232));
        }
    }

    /**
     * 初始化view
     */
    public void initView() {
        // Called from onFinishInflate; calling setData or setTheme before inflation would find
        // these fields still null.
        mTab1 = ((TextView) findViewById(R.id.tv_chicang_tab1));
        mTab2 = ((TextView) findViewById(R.id.tv_chicang_tab2));
        mTab3 = ((TextView) findViewById(R.id.tv_chicang_tab3));
        mTab4 = ((TextView) findViewById(R.id.tv_chicang_tab4));
        mSplite = ((TextView) findViewById(R.id.tv_chicang_split));

        mSHiZhiName = ((TextView) findViewById(R.id.tv_chicang_shizhi_name));
        mYingKuiNum = (DigitalTextView) findViewById(R.id.tv_chicang_yingkui_num);
        mChiCangNum = (DigitalTextView) findViewById(R.id.tv_chicang_chicang_num);
        mChengBenNum = (DigitalTextView) findViewById(R.id.tv_chicang_chengben_num);
        mShiZhiNum = (DigitalTextView) findViewById(R.id.tv_chicang_shizhi_num);
        mYingKuiBaifenbi = (DigitalTextView) findViewById(R.id.tv_chicang_yingkui_baifenbi);
        mKeYongNum = (DigitalTextView) findViewById(R.id.tv_chicang_keyong_num);
        mXianJiaNum = (DigitalTextView) findViewById(R.id.tv_chicang_xianjia_num);
    }

}
