/*
 * Provides a reusable title bar for the fund-flow section of a quote page, with a title on the
 * left, an optional tip icon that opens a web page, and an optional update-time label on the
 * right. After inflation, the child views are looked up and themed. setTitleRight builds the
 * right-side label for the multi-day mode and tags the container with that mode. As a unit
 * listener it rewrites the title for the given type and unit. As an update-time listener it fills
 * and shows the right-side label only when the container is tagged for the multi-day mode.
 */
package com.evtanix.android.component.fenshitab.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.fenshitab.fund.MultiDayFundFlowComponent;
import com.evtanix.plat.android.R;

import unnamed.HtmlJumpHandler;
import unnamed.OnUnitChangedListener;
import unnamed.ThemeAttrUtils;

/**
 * 盘口页   资金流向通用title，根据需要左侧支持文字or跳转图案  右侧支持文字
 *
 */
public class PanKouTitle extends RelativeLayout implements OnUnitChangedListener, MultiDayFundFlowComponent.OnUpdateTimeChangeListener {

    /**
     * Mode codes shared by setTitleRight and onUnitChanged; FUND_MULTI is also stored as the right
     * container's tag and checked again in onUpdateTimeChange.
     */
    public static final int FUND_FLOW = 1;
    public static final int FUND_MULTI = 2;

    /**
     * These three views stay null until init runs from onFinishInflate.
     */
    public TextView mTitleTxt;
    public ImageView mFenshiTeachImg;
    public RelativeLayout mRelativeLayout;

    public PanKouTitle(Context context) {
        super(context);
    }

    public PanKouTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run after the children are inflated; findViewById gives null when an id is absent from
     * the layout, which is why later methods null-check mRelativeLayout.
     */
    public void init(){
        mTitleTxt = (TextView) findViewById(R.id.fenshi_pankou_title_txt);
        mFenshiTeachImg = (ImageView) findViewById(R.id.fenshi_pankou_teach_entrance);
        mRelativeLayout = (RelativeLayout) findViewById(R.id.tab_title_right);
    }

    public void initTheme(){
        mTitleTxt.setTextColor(ThemeAttrUtils.getAttrColor(getContext(),com.evtanix.lib.hxui.R.attr.hxui_color_text2));
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init has to come first because initTheme dereferences mTitleTxt.
        init();
        initTheme();
    }

    /**
     * 设置跳转tips 图案
     * @param url 跳转url
     */
    public void setTeachImgShowAndEvents(final String url,final String id,boolean isShow,String tips){
        mFenshiTeachImg.setVisibility(VISIBLE);
        mFenshiTeachImg.setImageResource(R.drawable.hq_tip_info);
        // The url is captured as a final local so the listener can open it on each click, passing
        // an empty second argument and the fixed value 2804.
        mFenshiTeachImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                HtmlJumpHandler.openWebPage(url,"",2804);
            }
        });
    }

    /**
     * 设置title
     */
    public void setTitle(String title){
        mTitleTxt.setText(title);
    }

    /**
     * 设置title右侧文字显示
     */
    public void setTitleRight(int type) {
        if (mRelativeLayout == null ) return;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Clearing first keeps repeated calls from stacking duplicate time labels.
        mRelativeLayout.removeAllViews();
        switch (type) {
        case FUND_MULTI:
            // The tag records the mode so onUpdateTimeChange only writes the time when the
            // container was built for FUND_MULTI.
            mRelativeLayout.setTag(FUND_MULTI);
            //更新时间
            TextView timeText = new TextView(getContext());
            // The fixed id is how onUpdateTimeChange finds this label among the container's
            // children.
            timeText.setId(R.id.fund_title_text);
            timeText.setTextColor(ThemeAttrUtils.getAttrColor(getContext(), com.evtanix.lib.hxui.R.attr.hxui_color_text4));
            // getDimensionPixelOffset returns pixels, so the size is applied in px units to avoid
            // scaling it a second time.
            timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelOffset(com.evtanix.lib.hxui.R.dimen.hxui_dp_12));
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            timeText.setLayoutParams(layoutParams);
            mRelativeLayout.addView(timeText);
            // The container stays hidden until a non-empty update time arrives.
            mRelativeLayout.setVisibility(GONE);
            break;
        // Other types leave the container empty, with its previous tag and visibility unchanged.
        default:
            break;
        }
    }

    /**
     * 设置title文字颜色
     */
    public void setTitleTextColor(int color){
        mTitleTxt.setTextColor(color);
    }

    @Override
    public void onUnitChanged(final int type, final int unit) {
        // The change is posted to the view's message queue, so the title updates on the UI thread
        // whichever thread calls the listener.
        post(new Runnable() {
            @Override
            public void run() {
                String text;
                switch (type) {
                case FUND_FLOW:
                    text = getResources().getString(R.string.fenshi_pankou_title_zijinliuxiang);
                    // 单位为亿
                    if (unit == 100000000) {
                        text = getResources().getString(R.string.fenshi_pankou_title_zijinliuxiang_yi);
                    }
                    // Text is only replaced when it differs, so repeated notifications with the
                    // same unit do not reset the view.
                    if (mTitleTxt != null && mTitleTxt.getText() != null && !mTitleTxt.getText().toString().equals(text)) {
                        mTitleTxt.setText(text);
                    }
                    break;

                case FUND_MULTI:
                    // For the multi-day type the default is the "wan" title, switched to the "yi"
                    // title only for unit 100000000.
                    text = getResources().getString(R.string.fenshi_fund_multi_title_wan);
                    if (unit == 100000000) {
                        text = getResources().getString(R.string.fenshi_fund_multi_title_yi);
                    }
                    if (mTitleTxt != null && mTitleTxt.getText() != null && !mTitleTxt.getText().toString().equals(text)) {
                        mTitleTxt.setText(text);
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onUpdateTimeChange(String text) {
        if ( mRelativeLayout == null ) return;
        // Null or empty text hides the whole right-side container.
        if (!TextUtils.isEmpty(text)) {
            //多日资金 显示更新时间
            if ((int)mRelativeLayout.getTag() == FUND_MULTI ) {
                // Every child is scanned, and the time is written only into the TextView carrying
                // the id assigned in setTitleRight.
                for (int index = 0 ; index < mRelativeLayout.getChildCount(); index++) {
                    View childView = mRelativeLayout.getChildAt(index);
                    if (childView instanceof TextView) {
                        if (childView.getId() == R.id.fund_title_text) {
                            ((TextView) childView).setText(getResources().getString(R.string.fenshi_fund_update_time,text));
                            mRelativeLayout.setVisibility(VISIBLE);
                            childView.setVisibility(VISIBLE);
                        }
                    }
                }
            }
        } else {
            mRelativeLayout.setVisibility(GONE);
        }
    }
}
