/*
 * Binds the widgets of an inflated share-application form and gives callers setters, getters and
 * visibility toggles for its rows. After inflation, onFinishInflate runs initViews and then
 * initThemeStyle. initViews caches known child views in mViews by id, binds the named widget
 * fields and reads two function-manager config flags. initThemeStyle colours those widgets from
 * ThemeManager. Most setters go through the mViews cache, so ids missing from the inflated layout
 * are ignored. isKzzPage picks the unit text stored in uint, which clearInput later appends to its
 * tip format.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import com.evtanix.app.QsConfigManager;

public class StockApplyView extends LinearLayout {

    public Button mApplyBt;

    public EditText mApplyVolumn, mApplyPrice;

    public TextView mStockContent;

    public TextView mTipTx;

    public ImageView mDownImag;

    public View mLayout;

    /**
     * Set once in initViews: true only when the config value "xgsg_sg_price_editable" is exactly
     * 10000, and it also decides whether mApplyPrice accepts focus and input.
     */
    public boolean isPriceEditable;

    public boolean isDefaultSelectFirst;

    /**
     * Unit suffix, assigned only by isKzzPage ("张" or "股") and read by clearInput when it builds
     * the quantity tip.
     */
    public String uint;

    /**
     * Tip label ids; initThemeStyle colours them with new_black instead of the dark text colour
     * used for labels.
     */
    public final int[] tipIds = new int[]{
            R.id.tips
    };

    /**
     * Label ids coloured with text_dark_color in initThemeStyle; applyStockTx is also read by
     * isKzzPage to swap its text.
     */
    public final int[] labIds = new int[]{
            R.id.hsEduTx, R.id.applyEduTx, R.id.applyPriceTx, R.id.applyNumTx, R.id.applyStockTx,
            R.id.kzz_new_rule, R.id.kzz_new_rule_content
    };


    public final int[] textIds = new int[]{
            R.id.hsEdu, R.id.applyEdu, R.id.applyPrice, R.id.applyNum
    };


    /**
     * Row container ids; initThemeStyle paints each with apply_item_bg, and
     * setApplyLimitViewVisible and setHSLimitViewVisible hide or show some of them.
     */
    public final int[] layoutIds = new int[]{
            R.id.hsEduLayout, R.id.applyEduLayout, R.id.applyPriceLayout, R.id.applyNumLayout, R.id.applyStockLayout
    };

    /**
     * Mixes two R classes; line1 and line3 resolve from com.evtanix.R, so moving them to the local R
     * changes which ids are looked up.
     */
    public final int[] lines = new int[]{
            R.id.line0, com.evtanix.R.id.line1, R.id.line2, com.evtanix.R.id.line3, R.id.line4, R.id.line5, R.id.line6
    };

    /**
     * Ids of the tip texts inside mKzzNewRulesTipsLayout, all painted new_red by initThemeStyle.
     */
    public final int[] kzzTipIds = new int[]{
            R.id.kzz_tips_t1, R.id.kzz_tips_t2, R.id.kzz_tips_t3, R.id.kzz_tips_t4
    };

    /**
     * Id-to-view cache filled only by initView, which skips ids that findViewById cannot resolve;
     * a lookup of such an id returns null, and the helpers treat that as a no-op.
     */
    public SparseArray<View> mViews = new SparseArray<View>();

    /*
     * 初始化布局背景色
     */
    private void initLayoutBackground(int[] viewIds, int color) {
        if (mViews != null) {
            for (int viewId : viewIds) {
                View textView = mViews.get(viewId);
                if (textView != null) {
                    textView.setBackgroundColor(color);
                }
            }
        }
    }

    /*
     * 将指定的控件文本色一次性设置为某个颜色值
     */
    private void initTextColorById(int[] viewIds, int textColor) {
        if (mViews != null) {
            for (int viewId : viewIds) {
                View textView = mViews.get(viewId);

                // The instanceof test also fails for null, so absent ids and non-text views such
                // as layouts are skipped.
                if (textView instanceof TextView) {
                    ((TextView) textView).setTextColor(textColor);
                }
            }
        }
    }


    /**
     * Widget fields stay null until onFinishInflate binds them, so a view that never inflates
     * children cannot use the setters that dereference those fields.
     */
    public StockApplyView(Context context) {
        super(context);
    }

    public StockApplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //初始化控件的值
    private void initViews() {
        initView(tipIds);

        //label标签
        initView(labIds);

        //text文字
        initView(textIds);

        //layout区域
        initView(layoutIds);

        initView(lines);

        //提示的控件
        mTipTx = (TextView) findViewById(R.id.numTip);
        // When the new-rules flag is off, the tip starts with fixed placeholder text; otherwise it
        // keeps its inflated text.
        if (!QsConfigManager.getInstance().isNewRules()) {
            mTipTx.setText("可申购数量--股");
        }
        mLayout = findViewById(R.id.layout);
        mStockContent = (TextView) findViewById(R.id.applystockcontent);
        mDownImag = (ImageView) findViewById(R.id.indicator_img);
        mApplyVolumn = (EditText) findViewById(R.id.applyNum);
        mApplyBt = (Button) findViewById(R.id.applyBt);

        mApplyPrice = (EditText) findViewById(R.id.applyPrice);

        // Bound before the call two steps down, because setKzzNewRulesTipViewVisible dereferences
        // this field without a null check.
        mKzzNewRulesTipsLayout = (LinearLayout) findViewById(R.id.view_kzz_tip);
        initView(kzzTipIds);

        // Both optional areas start hidden (GONE); callers reveal them explicitly.
        setHSLimitViewVisible(false);
        setKzzNewRulesTipViewVisible(false);

        //********价格是否可编辑********
        if (MiddlewareProxy.getFunctionManager().getConfigValue("xgsg_sg_price_editable", 0) == 10000) {
            isPriceEditable = true;
            // The unit label is made visible only here; in the else branch its visibility is left
            // as inflated.
            findViewById(R.id.applyPriceUnit).setVisibility(View.VISIBLE);
            mApplyPrice.setFocusable(true);
            mApplyPrice.setEnabled(true);
        } else {
            isPriceEditable = false;
            mApplyPrice.setFocusable(false);
            mApplyPrice.setEnabled(false);
        }

        //********申购列表中，是否默认勾选第一条数据********
        isDefaultSelectFirst = MiddlewareProxy.getFunctionManager().getConfigValue("xgsg_default_select_first", 0) == 10000;
    }

    /*
     * 初始化控件
     */
    private void initView(int[] viewIds) {
        // SparseArray.put replaces an existing entry, so an id listed in two arrays is cached once
        // and is reached from both arrays.
        for (int viewid : viewIds) {
            View view = findViewById(viewid);
            if (view != null) {
                mViews.put(viewid, view);
            }
        }
    }

    //定义主题的颜色
    public void initThemeStyle() {
        // Uses mStockContent, mApplyBt, mTipTx, mDownImag and mApplyVolumn, which initViews binds,
        // so this must run after initViews, as onFinishInflate does.
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        //label标签
        initTextColorById(labIds, textColor);

        //文字
        initTextColorById(textIds, textColor);

        //股票名称
        mStockContent.setTextColor(textColor);

        //按钮文字颜色
        mApplyBt.setTextColor(getResources().getColor(R.color.new_while));

        // textColor is reused here with a different colour, so only the tip ids receive new_black.
        textColor = ThemeManager.getColor(getContext(), R.color.new_black);
        initTextColorById(tipIds, textColor);

        mTipTx.setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));

        //layout的背景颜色
        int layoutcolor = ThemeManager.getColor(getContext(), R.color.apply_item_bg);
        initLayoutBackground(layoutIds, layoutcolor);

        mDownImag.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_arrow_down));

        //控件底部分割线
        layoutcolor = ThemeManager.getColor(getContext(), R.color.list_divide_color);
        initLayoutBackground(lines, layoutcolor);
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mApplyVolumn.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));

        //按钮
        mApplyBt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_query_bg));

        initTextColorById(kzzTipIds, ThemeManager.getColor(getContext(), R.color.new_red));
    }

    /*
     * 设置文本内容
     */
    private void setText(int viewId, CharSequence text) {
        // A null text leaves the view unchanged; clearing therefore needs "", as clearInput
        // passes.
        if (mViews != null && text != null) {
            View textView = mViews.get(viewId);
            if (textView instanceof TextView) {
                ((TextView) textView).setText(text);
            }
        }
    }

    public LinearLayout mKzzNewRulesTipsLayout;

    public void setKzzNewRulesTipViewVisible(boolean isShow) {
        if (isShow) {
            mKzzNewRulesTipsLayout.setVisibility(VISIBLE);
        } else {
            mKzzNewRulesTipsLayout.setVisibility(GONE);
        }
    }

    /*
     * 设置文本是否可见
     */
    private void setViewVisible(int viewId, boolean isShow) {
        View view = mViews.get(viewId);
        if (view != null) {
            if (isShow) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
            }
        }
    }


    /*
     * 设置申购限制是否可见
     */
    public void setApplyLimitViewVisible(boolean isShow) {
        // The applyEdu row and its divider line5 are toggled together so no stray separator
        // remains when the row is hidden.
        setViewVisible(R.id.applyEduLayout, isShow);
        setViewVisible(R.id.line5, isShow);
    }

    /*
     * 设置沪深账户可用额度是否可见
     */
    public void setHSLimitViewVisible(boolean isShow) {
        setViewVisible(R.id.hsEduLayout, isShow);
        setViewVisible(R.id.line0, isShow);
        // Uses com.evtanix.R for line1, matching the entry in lines, so the same cached view is
        // found.
        setViewVisible(com.evtanix.R.id.line1, isShow);
    }

    /*
     * 设置沪深账户可用额度
     */
    public void setHSLimit(CharSequence text) {
        setText(R.id.hsEdu, text);
    }

    /*
     * 设置申购额度
     */
    public void setStockLimit(String text) {
        setText(R.id.applyEdu, text);
        // Setting a limit also makes the row visible, even when the text is null and setText
        // ignores it.
        setApplyLimitViewVisible(true);
    }

    /*
     * 设置申购价格
     */
    public void setStockPrice(String text) {
        setText(R.id.applyPrice, text);
    }

    /**
     * 设置申购内容填充信息
     */
    public void setApplyCodeInfo(String code, String price) {
        setStockContent(code);
        setStockPrice(price);
    }


    /*
     * 设置申购数量
     */
    public void setmApplyVolumn(String text) {
        mApplyVolumn.setText(text);
    }

    /*
     * 清空申购数量
     */
    public void clearInputVolumn() {
        mApplyVolumn.setText("");
    }


    /**
     * The tip is first emptied and then replaced: max_apply_num with uint appended is used as a
     * String.format pattern, its argument filled with "--", and the colour reset to new_yellow.
     */
    public void clearInput() {
        mTipTx.setText("");
        mApplyVolumn.setText("");
        setStockPrice("");
        setText(R.id.applyEdu, "");
        String format = HexinApplication.getHxApplication().getString(R.string.max_apply_num) + uint;
        setApplyTip(String.format(format, "--"));
        setApplyTipColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
    }

    public EditText getApplyVolumnEdit() {
        return mApplyVolumn;
    }

    public EditText getApplyPriceEdit() {
        return mApplyPrice;
    }

    public Button getApplyButton() {
        return mApplyBt;
    }

    public LinearLayout getHSEDuLayout() {
        // The cast returns null when hsEduLayout was not found during initViews.
        return (LinearLayout) mViews.get(R.id.hsEduLayout);
    }

    public View getStockContentLayout() {
        return mLayout;
    }

    /*
    * 设置股票名称
    */
    public void setStockContent(String text) {
        if (text != null) {
            mStockContent.setText(text);
        }
    }

    /*
     * 设置下拉状态的可见性
     */
    public void setDownImgVisible(boolean isShow) {
        if (isShow) {
            mDownImag.setVisibility(VISIBLE);
        } else {
            mDownImag.setVisibility(GONE);
        }
    }


    public void setApplyTip(String tip) {
        mTipTx.setText(tip);
    }


    public void setApplyTipColor(int color) {
        mTipTx.setTextColor(color);
    }

    public int getScrollHeight() {
        // Twice the button's current height, for example 2 × 48 px = 96 px; before layout the
        // height is 0, so this returns 0.
        return 2 * mApplyBt.getHeight();
    }

    public boolean isPriceEditable() {
        return isPriceEditable;
    }

    public boolean isDefaultSelectFirst() {
        return isDefaultSelectFirst;
    }

    public void setApplyButtonEnable(boolean isEnable) {
        if (mApplyBt != null) {
            mApplyBt.setEnabled(isEnable);
        }
    }

    /**
     * 设置股票内容是否可点击
     *
     * @param canClick 是否可点击，同时控制下拉箭头的可见性
     */
    public void setStockContentClickable(boolean canClick) {
        setDownImgVisible(canClick);
        mLayout.setClickable(canClick);
    }

    /**
     * 是否是可转债界面
     */
    public void isKzzPage(boolean b) {
        // Both views come from mViews and are cast directly, so the layout must contain
        // applyStockTx and tips before this is called.
        TextView applyStockTx = (TextView) mViews.get(R.id.applyStockTx);
        TextView tipTextView = (TextView) mViews.get(R.id.tips);
        if (b) {
            applyStockTx.setText(getContext().getString(R.string.apply_kzz_text));
            uint = "张";
            tipTextView.setText(getContext().getString(R.string.apply_wx_info_kzz));
        } else {
            applyStockTx.setText(getContext().getString(R.string.apply_stock_text));
            uint = "股";
            tipTextView.setText(getContext().getString(R.string.apply_wx_info));
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding must come before theming because initThemeStyle reads the fields initViews
        // assigns.
        initViews();
        initThemeStyle();
    }
}
