/*
 * Shows one sector row: a shortened name and a coloured change-rate text. setData fills the two
 * text views and stores the IndustryInfo as the view's tag; a tap reads that tag back to build a
 * frame-jump action from the code, name and market code. isLand chooses the target frame id, the
 * name colour, the digital typeface and, in landscape, an extra param key and setReplaceOld(true).
 * onFinishInflate binds the child views and registers the click listener, so setData and initTheme
 * need inflation to have finished.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.biometric.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import unnamed.EventTracker;
import unnamed.RuntimeParam;
import unnamed.ThemeAttrUtils;

public class PanKouIndustryItem extends RelativeLayout implements View.OnClickListener {
    public static final int BANKUAI_GG_FRAME_ID = 2210;// 层级跳转frameid
    public static final int BANKUAI_GG_LAND_FRAME_ID = 2224;

    public final static int MAX_INDUSTRY_NAME_LENGTH = 6; // 板块名最大格式长度
    public TextView mDataTxt;
    public AutoAdaptContentTextView mNameTxt;
    public int mIndex;
    public Typeface mDigitalTypeface;
    public boolean isLand = false;


    /**
     * A plain holder: rateText is shown verbatim, while rateValue only picks the text colour.
     */
    public static class IndustryInfo {
        public String name;
        public String rateText;
        public String marketCode;
        public int rateValue;
        public String code;

        /**
         * Note the argument order: the rate text comes before rateValue, and the last argument is
         * stored as marketCode.
         */
        public IndustryInfo(String name, String rate, int rateValue, String code, String mMarketCode) {
            this.name = name;
            this.rateText = rate;
            this.rateValue = rateValue;
            this.code = code;
            this.marketCode = mMarketCode;
        }

        public void setRateValue(int rateValue) {
            this.rateValue = rateValue;
        }

        public String getName() {
            return name;
        }

        public String getMarketCode() {
            return marketCode;
        }

        public int getRateValue() {
            return rateValue;
        }

        public String getRateText() {
            return rateText;
        }

        public String getCode() {
            return code;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setMarketCode(String marketCode) {
            this.marketCode = marketCode;
        }

        public void setRateText(String rateText) {
            this.rateText = rateText;
        }

        public void setCode(String code) {
            this.code = code;
        }
    }

    public PanKouIndustryItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanKouIndustryItem(Context context) {
        super(context);
    }

    /**
     * 规则：如果板块名长度超出6个字符，则取前5个字符，第6个字符为“...”
     */
    private String getCurrentIndustryName(String industryName) {
        // Example: a 9-character name becomes its first 5 characters plus "...", a name of exactly
        // 6 characters stays whole, and a null name shows "--".
        String currentName = "--";
        if (industryName != null) {
            if (industryName.length() <= MAX_INDUSTRY_NAME_LENGTH) {
                currentName = industryName;
            } else {
                String namePrefix = industryName.substring(0, MAX_INDUSTRY_NAME_LENGTH - 1);
                currentName = namePrefix + "...";
            }
        }
        return currentName;
    }

    public void initTheme() {
        // mNameTxt must already be bound by onFinishInflate, or this call throws.
        setBackgroundColor(ThemeAttrUtils.getAttrColor(getContext(), R.attr.hxui_color_bg_global));
        mNameTxt.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
    }

    @Override
    public void onClick(View v) {
        // The tag is set only by setData, so a tap before any data arrives does nothing.
        Object obj = v.getTag();
        if (obj != null && obj instanceof IndustryInfo) {
            IndustryInfo info = (IndustryInfo) obj;
            // The local named name holds the code, and an empty code cancels navigation.
            String name = info.getCode();
            if (!TextUtils.isEmpty(name)) {
                EQGotoUnknownFrameAction eQGotoUnknownFrameAction = null;
                if (!isLand) {
                    eQGotoUnknownFrameAction = new EQGotoUnknownFrameAction(1, BANKUAI_GG_FRAME_ID, (byte) 1, info.getMarketCode());
                } else {
                    // Landscape chooses the other frame id; the remaining arguments are the same
                    // in both modes.
                    eQGotoUnknownFrameAction = new EQGotoUnknownFrameAction(1, BANKUAI_GG_LAND_FRAME_ID, (byte) 1, info.getMarketCode());
                }
                EQBasicStockInfo stockInfo = new EQBasicStockInfo(info.getName(), info.getCode(), info.getMarketCode());
                EventTracker.record();
                RuntimeParam runtimeParam = null;
                if (!isLand) {
                    runtimeParam = new EQGotoParam(1, stockInfo);
                } else {
                    // Landscape also tags the param with fromPopBankuai and sets
                    // setReplaceOld(true) on the action.
                    runtimeParam = new EQGotoParam(1, stockInfo);
                    runtimeParam.putExtraKeyValue("fromPopBankuai", "fromPopBankuai");
                    eQGotoUnknownFrameAction.setReplaceOld(true);
                }
                // Both modes set the direct-add flag and attach the param before executing the
                // action.
                eQGotoUnknownFrameAction.setAddToStackDirect(true);
                eQGotoUnknownFrameAction.setParam(runtimeParam);
                MiddlewareProxy.executorAction(eQGotoUnknownFrameAction);
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Uses the same application-wide cached digital typeface as the fund-flow view.
        mDigitalTypeface = ((HexinApplication) getContext().getApplicationContext()).getDigitalTypeFace();
        if (mDigitalTypeface == null) {
            mDigitalTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital.ttf");
            ((HexinApplication) getContext().getApplicationContext()).setDigitalTypeFace(mDigitalTypeface);
        }
        // These ids come from the plat R class, not the imported biometric R.
        mNameTxt = (AutoAdaptContentTextView) findViewById(com.evtanix.plat.android.R.id.bankuainame);
        mDataTxt = (TextView) findViewById(com.evtanix.plat.android.R.id.zhangdiefu);
        // isLand is read during inflation; setLand applies the typeface when called afterwards.
        if (isLand) {
            mDataTxt.setTypeface(mDigitalTypeface);
        }
        setOnClickListener(this);
    }

    /**
     * 设置涨跌幅数据
     */
    public void setData(IndustryInfo industryInfo) {
        if (industryInfo != null) {
            String name = getCurrentIndustryName(industryInfo.getName());
            String zhangdiefu = industryInfo.getRateText();
            int zhangdiefuValue = industryInfo.getRateValue();
            mNameTxt.setText(name);
            // Portrait takes the name colour from a theme attribute, and landscape takes it from a
            // ThemeManager colour resource.
            if (!isLand) {
                mNameTxt.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text2));
            } else {
                mNameTxt.setTextColor(ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.fenshi_land_bankuai_text));
            }
            // The colour comes from rateValue, while the displayed text is rateText, so the two
            // must agree in sign.
            mDataTxt.setTextColor(HexinUtils.getTransformedColor(zhangdiefuValue, getContext()));
            mDataTxt.setText(zhangdiefu);
            // Stored so that onClick can recover the info.
            setTag(industryInfo);
        }
    }

    public void setLand(boolean islands) {
        isLand = islands;
        // The typeface is applied only when landscape is switched on with the views already bound;
        // switching back to false leaves the digital typeface on mDataTxt.
        if (isLand && mDataTxt != null) {
            mDataTxt.setTypeface(mDigitalTypeface);
        }
    }

    public void setmIndex(int index) {
        mIndex = index;
    }
}
