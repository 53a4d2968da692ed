/*
 * A clickable menu row that finds its name, tip text, red dot, arrow image and two divider lines
 * once inflated, colors them through ThemeManager and handles its own clicks. An optional
 * TipConfig decides whether the tip and red dot appear. setTipConfig shows them when needShowTip
 * allows it. Each click runs updateTip, which raises a counter in shared preferences and hides
 * both views once the count reaches maxShowCount, before the click is passed to the listener given
 * to setOnRZRQItemClickListener. mGotoInfo holds navigation strings that are read back by
 * position.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.List;

import unnamed.SharedPrefUtils;

public class RZRQFunctionItem extends RelativeLayout implements View.OnClickListener {
    public TextView mTipText;
    public ImageView mReddotImage;
    public TipConfig mTipConfig;
    public TextView mName;
    public ImageView mImg;
    /**
     * Read by position: index 1 is the frame id and index 2 the real frame id, each only when the
     * list has at least three entries; index 3 needs at least four entries.
     */
    public List<String> mGotoInfo;
    /**
     * Called after the tip counter is updated; it is separate from View's own click listener,
     * which is this row itself.
     */
    public OnClickListener mOnClickListener;

    public View line0;
    public View line1;

    public RZRQFunctionItem(Context context) {
        super(context);
    }

    public RZRQFunctionItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQFunctionItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mName = (TextView) findViewById(R.id.name);
        mTipText = (TextView) findViewById(R.id.tip);
        mReddotImage = (ImageView) findViewById(R.id.reddot);
        mImg = (ImageView) findViewById(R.id.img);
        line0 = findViewById(R.id.line0);
        // Unlike the other children, this id comes from the com.evtanix.R class.
        line1 = findViewById(com.evtanix.R.id.line1);
        // initTheme uses line0, line1, mImg, mName and mTipText, so it must run after these
        // lookups.
        initTheme();
        // Routing clicks through onClick makes the tip count update before the outside listener
        // runs.
        setOnClickListener(this);
    }


    public void initTheme(){
        setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor));

        int color = ThemeManager.getColor(getContext(),R.color.wt_firstpage_line_color);
        line0.setBackgroundColor(color);
        findViewById(R.id.line0_container).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));
        line1.setBackgroundColor(color);
        findViewById(R.id.line1_container).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.white_FFFFFF));

        int res = ThemeManager.getDrawableRes(getContext(),R.drawable.wt_firstpage_forward);
        mImg.setImageResource(res);

        int color2 = ThemeManager.getColor(getContext(),R.color.weituo_firstpage_font_dark_color);
        mName.setTextColor(color2);

        // Without a TipConfig the tip uses the red resource; otherwise the config's textColor,
        // which defaults to that same resource, is used.
        int tipColorId = R.color.wt_dryk_red_color;
        if(mTipConfig != null){
            tipColorId = mTipConfig.textColor;
        }
        mTipText.setTextColor(ThemeManager.getColor(getContext(), tipColorId));
    }
    /**
     * 是否需要显示tip
     */
    private boolean needShowTip() {
        if (mTipConfig == null) {
            return false;
        }

        // 必须显示
        if (mTipConfig.alwaysShow) {
            return true;
        }
        // Stored count of past clicks, 0 when absent; with the default maxShowCount of 1, the tip
        // shows only while the count is still 0.
        int defaultInt = SharedPrefUtils.getDefaultInt(mTipConfig.prefName, mTipConfig.prefKey, 0);
        return defaultInt < mTipConfig.maxShowCount;
    }

    private void updateTip() {
        if (!needShowTip()) {
            return;
        }
        // 必须显示
        if (mTipConfig.alwaysShow) {
            return;
        }
        // Example with maxShowCount 3: a stored 2 becomes 3, both tip views are hidden, and 3 is
        // saved, so needShowTip returns false from then on.
        int defaultInt = SharedPrefUtils.getDefaultInt(mTipConfig.prefName, mTipConfig.prefKey, 0);
        defaultInt++;
        if (defaultInt >= mTipConfig.maxShowCount) {
            mTipText.setVisibility(View.INVISIBLE);
            mReddotImage.setVisibility(View.INVISIBLE);
        }
        SharedPrefUtils.saveDefaultInt(mTipConfig.prefName, mTipConfig.prefKey, defaultInt);

    }

    @Override
    public void onClick(View v) {
        updateTip();
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    /**
     * Hides only the tip text; the red dot and the stored count stay as they are.
     */
    public void dismissTip(){
        mTipText.setVisibility(View.INVISIBLE);
    }

    public void setBottomLineVisibility(int visibility){
        line1.setVisibility(visibility);
    }

    public void setTopLineVisibility(int visibility){
        line0.setVisibility(visibility);
    }

    public void setNameValue(String item){
        if(item != null){
            mName.setText(item);
        }
    }

    public List<String> getmGotoInfo(){
        return this.mGotoInfo;
    }

    public void setmGotoInfo(List<String> gotoInfo){
        this.mGotoInfo = gotoInfo;
    }

    public String getGotoFrameid(){
        if(mGotoInfo != null && mGotoInfo.size() >= 3){
            return mGotoInfo.get(1);
        }
        return null;
    }

    public String getGotoRealFrameId(){
        if(mGotoInfo != null && mGotoInfo.size() >= 3){
            return mGotoInfo.get(2);
        }
        return null;
    }

    public String getGotoRealFrameId1(){
        if(mGotoInfo != null && mGotoInfo.size() >= 4){
            return mGotoInfo.get(3);
        }
        return null;
    }

    public void setOnRZRQItemClickListener(OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setTipConfig(TipConfig config) {
        this.mTipConfig = config;
        // Here visibility is only ever switched on; when needShowTip is false, the views keep
        // their current visibility.
        if (needShowTip()) {
            mTipText.setTextColor(ThemeManager.getColor(getContext(), mTipConfig.textColor));
            mTipText.setText(mTipConfig.text);
            mTipText.setVisibility(View.VISIBLE);
            if (mTipConfig.showReddot) {
                mReddotImage.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class TipConfig {
        public String prefName;
        public String prefKey;
        public String text;
        public int maxShowCount = 1;
        public boolean alwaysShow = false;
        public boolean showReddot = true;
        public int textColor = R.color.wt_dryk_red_color;

        /**
         * Has no preference name or key and sets alwaysShow, so needShowTip returns true without
         * reading shared preferences.
         */
        public TipConfig() {
            this(null, null);
            alwaysShow = true;
        }

        /**
         * Keyed configs leave alwaysShow false, so the tip is limited by maxShowCount, which
         * defaults to 1.
         */
        public TipConfig(String prefFileName, String prefKeyName) {
            this.prefName = prefFileName;
            this.prefKey = prefKeyName;

        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setMaxShowCount(int maxCount) {
            this.maxShowCount = maxCount;
        }

        public void setShowReddot(boolean show) {
            this.showReddot = show;
        }
    }
}
