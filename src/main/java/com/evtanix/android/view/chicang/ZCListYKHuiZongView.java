/*
 * Shows a profit-and-loss summary row with a stock section that is either a combined
 * value-and-ratio widget or a ratio-only widget, plus a fund section that stays hidden until fund
 * data arrives. After inflation it reads a stored show/hide preference, binds the child views,
 * applies theme colors and then sets visibility, in that order. Callers push text through
 * updateYkValue and updateJiJinText, which color it by sign, and change visibility through
 * notifyShowZCInFoChange or updateShowViewAfterSysnIfund. A click on the container hands the list
 * from setHuiZongAccounts to YKBindingAccountsManager.loginByMode.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.AutoAdaptContentTwoTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.ykfx.YKBindingAccountsManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.AccountUtil2;
import unnamed.CbasTracker;
import unnamed.SharedPrefUtils;
import unnamed.ShowOrHideZCInfoChangeListener;
import unnamed.StringUtils4;
import unnamed.WeituoAccount2;

public class ZCListYKHuiZongView extends RelativeLayout implements ShowOrHideZCInfoChangeListener, View.OnClickListener {
    public TextView mYkHuiZongName;
    public AutoAdaptContentTwoTextView mYKValueBiLi;
    public AutoAdaptContentTextView mYkBiLi;

    public TextView mStockIcon;
    public TextView mJiJiniCon;
    public DigitalTextView mJiJinBiLi;
    public TextView mJiJinDate;
    public View mJiJinContiner;
    public ImageView mRightArrowImg;//箭头图标

    public View mDividerView;//顶部分割视图
    public DigitalTextView mJiJinZryk;

    public View mDividerBottomView;

    /**
     * True shows the value-plus-ratio widget and the fund daily value; false shows only the ratio
     * widget. onFinishInflate overwrites this default with the stored preference.
     */
    public boolean isShowZCInfo = true;

    /**
     * The "--" placeholders are what initTheme writes into the widgets before any update call
     * supplies real values.
     */
    public String mYkValue = "--";
    public String mYkBiLiValue = "--";

    public String mJinJinBiLiValue = "--";//基金盈亏比例
    public String mjiJinZrykValue = "--";//基金盈亏的值

    /**
     * Stays null until setHuiZongAccounts is called, and it is handed to YKBindingAccountsManager
     * as-is on click.
     */
    public ArrayList<WeituoAccount2> mSupportYKAccounts;

    /**
     * Set by updateJiJinText and cleared by hideJinJinView; initVisiableView reads it so that a
     * later visibility refresh cannot reveal the fund container before fund data exists.
     */
    public boolean mIsHasSyncJiJin = false;//是否同步基金，如果没有同步不展示基金

    public ZCListYKHuiZongView(Context context) {
        super(context);
    }

    public ZCListYKHuiZongView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZCListYKHuiZongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHuiZongAccounts(ArrayList<WeituoAccount2> accountsList) {
        this.mSupportYKAccounts = accountsList;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The preference is read before initVisiableView, which depends on it; initView must run
        // before initTheme and initVisiableView because both dereference the views it binds.
        isShowZCInfo = isNeedShowZCDetail();//初始化显示的状态
        initView();
        initTheme();
        initVisiableView();
    }

    private void initView() {
        mDividerView = findViewById(R.id.header_divider);
        mYkHuiZongName = (TextView) this.findViewById(R.id.txt_yk_huizong_name);

        mYKValueBiLi = (AutoAdaptContentTwoTextView) this.findViewById(R.id.txt_dryk_value);
        mYKValueBiLi.setSubTextSize(getResources().getDimensionPixelSize(R.dimen.weituo_font_size_large));
        mYKValueBiLi.setSubToMainTextSpace(getResources().getDimensionPixelSize(R.dimen.mytrade_capital_pieview_middle_margin));
        mYkBiLi = (AutoAdaptContentTextView) this.findViewById(R.id.txt_ykbl);

        mStockIcon = (TextView) findViewById(R.id.icon_stock);
        mJiJiniCon = (TextView) findViewById(R.id.icon_jijin);

        mJiJinBiLi = (DigitalTextView) findViewById(R.id.txt_ykbl_jijin);
        mJiJinDate = (TextView) findViewById(R.id.jijin_date);
        mJiJinContiner = this.findViewById(R.id.yk_jijin_container);
        mRightArrowImg = (ImageView) this.findViewById(R.id.right_arrow);

        mJiJinZryk = (DigitalTextView) findViewById(R.id.txt_jijin_zryk);

        mDividerBottomView = this.findViewById(R.id.divider_bottom);
        // The same container is looked up again in initTheme to set its background, so the whole
        // row acts as one click target.
        View container = this.findViewById(com.evtanix.zzyq.R.id.container);
        container.setOnClickListener(this);
    }

    private boolean isNeedShowZCDetail() {
        // Defaults to true when the key has never been written, so details show on first use.
        return SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip", "sp_key_chicang_list_zc_show"
                            , true);
    }

    private void initVisiableView() {
        if (isShowZCInfo) {
            mYkBiLi.setVisibility(GONE);
            mYKValueBiLi.setVisibility(VISIBLE);
            mJiJinZryk.setVisibility(VISIBLE);
        } else {
            mYKValueBiLi.setVisibility(GONE);
            mYkBiLi.setVisibility(VISIBLE);
            mJiJinZryk.setVisibility(GONE);
        }
        //刚加载首页的时候未请求基金，没有数据则隐藏基金信息
        mJiJinContiner.setVisibility(mIsHasSyncJiJin ? VISIBLE : GONE);
    }

    /**
     * Marks fund data as synced and colors both the ratio and the daily value by the sign of the
     * daily value, not the ratio.
     */
    public void updateJiJinText(String jijinZRYK, String jijinYCBL, String jijinDate) {
        mIsHasSyncJiJin = true;
        int color = getTextColorWidthValue(jijinZRYK);
        this.mJinJinBiLiValue = jijinYCBL;
        this.mjiJinZrykValue = jijinZRYK;
        mJiJinBiLi.setText(mJinJinBiLiValue);
        mJiJinBiLi.setTextColor(color);
        mJiJinZryk.setText(mjiJinZrykValue);
        mJiJinZryk.setTextColor(color);
        mJiJinDate.setText(jijinDate);
        mJiJinContiner.setVisibility(VISIBLE);
    }


    public void updateYkValue(String ykValue, String ykYcBiLi) {
        // The color is taken from the value, and the ratio reuses it even if its own sign differs.
        int color = getTextColorWidthValue(ykValue);
        this.mYkValue = ykValue;
        this.mYkBiLiValue = ykYcBiLi;
        mYKValueBiLi.setText(mYkValue, mYkBiLiValue);
        mYKValueBiLi.setTextColor(color);
        mYkBiLi.setText(ykYcBiLi);
        mYkBiLi.setTextColor(color);
    }

    /**
     * "-12.30" starts with "-" and gets new_blue, "15.00" gets new_red, and an empty value gets
     * text_dark_color. The "--" placeholder also starts with "-", so it is colored blue.
     */
    private int getTextColorWidthValue(String ykValue) {
        int color = ThemeManager.getColor(getContext(), R.color.new_red);
        if (StringUtils4.isNotEmpty(ykValue)) {
            if (ykValue.startsWith("-")) {
                color = ThemeManager.getColor(getContext(), R.color.new_blue);
            }
        } else {
            color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        }
        return color;
    }

    /**
     * Re-applies the stored strings but with the dark theme color, replacing any red or blue set
     * by the update methods until the next update call.
     */
    public void initTheme() {
        findViewById(com.evtanix.zzyq.R.id.container).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_item_bg));

        mDividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        mDividerBottomView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        mStockIcon.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));
        mJiJiniCon.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
        int white = getResources().getColor(com.obrito.module.anychat.R.color.white);
        mStockIcon.setTextColor(white);
        mJiJiniCon.setTextColor(white);

        int lightColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color);
        mYkHuiZongName.setTextColor(lightColor);//名称字体颜色
        int darkColor = ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_dark_color);
        mYKValueBiLi.setText(mYkValue, mYkBiLiValue);
        mYKValueBiLi.setTextColor(darkColor);
        mYkBiLi.setText(mYkBiLiValue);
        mYkBiLi.setTextColor(darkColor);
        mJiJinBiLi.setText(mJinJinBiLiValue);
        mJiJinBiLi.setTextColor(darkColor);
        mJiJinDate.setTextColor(lightColor);
        mJiJinZryk.setText(mjiJinZrykValue);
        mJiJinZryk.setTextColor(darkColor);

        mRightArrowImg.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.first_page_right_icon));
    }

    @Override
    public void notifyShowZCInFoChange(boolean isShow) {
        // Only a real change triggers a visibility pass; repeated notifications with the same
        // state do nothing.
        if (isShow != isShowZCInfo) {
            isShowZCInfo = isShow;
            initVisiableView();
        }
    }

    /**
     * 同步完数据后隐藏或显示盈亏资产
     */
    public void updateShowViewAfterSysnIfund() {
        // Re-reads the preference instead of keeping the last value passed to
        // notifyShowZCInFoChange.
        this.isShowZCInfo = isNeedShowZCDetail();
        initVisiableView();
    }

    public void hideJinJinView() {
        // Clearing the flag keeps later initVisiableView calls from showing the fund container
        // again.
        mIsHasSyncJiJin = false;
        mJiJinContiner.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        //点击盈亏汇总后，跳转到多市场盈亏分析页面
        CbasTracker.logCurrentPageEvent("zichanhuizong.click");
        gotoMoreAccountsFXPage();
    }

    private void gotoMoreAccountsFXPage() {

        // The manager receives the account list before its login flag is read, and loginByMode
        // gets the same list, the context, mode 2 and that flag.
        YKBindingAccountsManager.getInstance().setAccountList(mSupportYKAccounts);
        boolean isLoginFlag = YKBindingAccountsManager.getInstance().getLoginFlag();
        YKBindingAccountsManager.getInstance().loginByMode(mSupportYKAccounts,getContext(),
                              2,
                              isLoginFlag);
    }
}
