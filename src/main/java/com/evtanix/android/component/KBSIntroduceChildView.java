/*
 * Shows one introduction entry as a themed heading over a body text, both taken from an inflated
 * layout. Each constructor inflates the layout and binds the two text views, setData fills them,
 * and every attach to a window reapplies the theme drawable and text colour.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ThemeDrawableTextView;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.plat.android.R;

/**
 * KBS积分的介绍子项
 */
public class KBSIntroduceChildView extends RelativeLayout {
    public ThemeDrawableTextView mIntroduceHeadDtv;
    public TextView mIntroduceContentTv;

    public KBSIntroduceChildView(Context context) {
        super(context);
        initView();
    }

    public KBSIntroduceChildView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KBSIntroduceChildView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflated with no parent, so the root's own layout attributes are dropped and addView
        // gives it this RelativeLayout's default params.
        View mRootView = LayoutInflater.from(getContext()).inflate(R.layout.view_kbspoint_introduce_child, null);
        addView(mRootView);
        mIntroduceHeadDtv = (ThemeDrawableTextView) findViewById(R.id.dtv_introduce_head);
        mIntroduceContentTv = (TextView) findViewById(R.id.tv_introduce_content);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Done on each attach rather than once, so a theme change made while detached shows the
        // next time the view appears.
        mIntroduceHeadDtv.drawableUpdate();
        mIntroduceHeadDtv.setTextColor(ThemeManager.getColor(this.getContext(), R.color.gray_323232));
        mIntroduceContentTv.setTextColor(ThemeManager.getColor(this.getContext(), R.color.gray_323232));
    }

    /**
     * 设置数据
     * 
     * @param introduceHead
     *            标题
     * @param introduceContent
     *            内容
     */
    public void setData(String introduceHead, String introduceContent) {
        // If WeiTuoUtil.allNotEmpty rejects the pair, neither view changes and both keep their
        // earlier text.
        if (!WeiTuoUtil.allNotEmpty(new String[]{introduceHead, introduceContent})) {
            return;
        }
        mIntroduceHeadDtv.setText(introduceHead);
        mIntroduceContentTv.setText(introduceContent);
    }
}
