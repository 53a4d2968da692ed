/*
 * Footer for a list that shows one of four load states chosen through setViewStatus: a "load more"
 * prompt with an icon, a loading state with a spinning icon, a failure text with the icon hidden,
 * and a hidden area. The constructors inflate the layout and then build the rotation.
 * onAttachedToWindow applies theme colors and the icon and restarts the spin if the state is
 * loading. mStatus starts at 0, which equals STATUS_LOADING_SHOW, so calling setViewStatus with
 * that value on a new footer changes nothing.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 列表底部加载状态用view
 **/

public class LoadMoreFooterView extends LinearLayout {

	/**
	 * A pivot of 0.5 relative to the view itself makes the icon turn about its centre.
	 */
	public static final float ANIMATION_PIVOT_VALUE = 0.5f;

	public static final int STATUS_LOADING_SHOW = 0x00;
	
    public static final int STATUS_LOADING = 0x01;

	public static final int STATUS_LOADING_HIDE = 0x02;
	
	public static final int STATUS_LOADING_FAIL = 0x03;
	
	public static final int ANIMATION_FROM_DEGREE_VALUE = 0;
	
	public static final int ANIMATION_TO_DEGREE_VALUE = 360;

	public static final int ANIMATION_DURATION = 500;
	
	/**
	 * One run plus 40 repeats of 500 ms, so the spin stops after about 20.5 seconds if the state
	 * does not change.
	 */
	public static final int ANIMATION_REPEAT_COUNT = 40;
	
    public RotateAnimation mRefreshAnimation;
    
    public LinearLayout mLoadMoreArea;
	
	public ImageView mLoadMoreIv;
	
	public TextView mLoadMoreText;
	
	public int mStatus;
	
	/**
	 * A resource id, not a color; it is resolved through ThemeManager at attach time.
	 */
	public int mBackgroundColorId;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        initAnimation();
    }

	public int getStatus() {
		return mStatus;
	}

	public void initAnimation() {
		mRefreshAnimation =  new RotateAnimation(ANIMATION_FROM_DEGREE_VALUE, ANIMATION_TO_DEGREE_VALUE,
                Animation.RELATIVE_TO_SELF, ANIMATION_PIVOT_VALUE,
                Animation.RELATIVE_TO_SELF, ANIMATION_PIVOT_VALUE);
		mRefreshAnimation.setInterpolator(new LinearInterpolator());
		mRefreshAnimation.setDuration(ANIMATION_DURATION);
		mRefreshAnimation.setRepeatCount(ANIMATION_REPEAT_COUNT);
	}

	public void initView() {
		// Inflated without a parent and then added at full width and wrap height; the findViewById
		// calls then find the children inside this footer.
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_query_load_more, null);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(view, params);
		mLoadMoreArea = (LinearLayout) findViewById(R.id.view_load_more);
		mLoadMoreIv = (ImageView) findViewById(R.id.iv_wtquery_load_more);
		mLoadMoreText = (TextView) findViewById(R.id.tv_wtquery_load_more);
		mBackgroundColorId = R.color.white_FFFFFF;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Colors and the icon are resolved on each attach, so a re-attached footer picks up the
		// current theme.
		setBackgroundColor(ThemeManager.getColor(getContext(), mBackgroundColorId));
		mLoadMoreIv.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ic_wtquery_load_more));
		mLoadMoreText.setTextColor(ThemeManager.getColor(getContext(), R.color.lgt_name_color));
		// Restarts the spin so a footer re-attached while loading shows a moving icon again.
		if (mStatus == STATUS_LOADING) {
			mLoadMoreIv.startAnimation(mRefreshAnimation);
		}
	}

	public void setViewStatus(int status) {
		// A repeated status is ignored, so repeated STATUS_LOADING calls do not restart the
		// animation.
		if (mStatus == status) {
			return;
		}
		switch (status) {
			case STATUS_LOADING_SHOW:
				mLoadMoreArea.setVisibility(VISIBLE);
				mLoadMoreIv.clearAnimation();
				mLoadMoreIv.setVisibility(VISIBLE);
				mLoadMoreText.setText(R.string.wtquery_load_more);
				break;
			case STATUS_LOADING:
				mLoadMoreArea.setVisibility(VISIBLE);
				mLoadMoreText.setText(R.string.wtquery_loading);
				mLoadMoreIv.setVisibility(VISIBLE);
				mLoadMoreIv.startAnimation(mRefreshAnimation);
				break;
			case STATUS_LOADING_FAIL:
				mLoadMoreArea.setVisibility(VISIBLE);
				mLoadMoreIv.clearAnimation();
				mLoadMoreIv.setVisibility(GONE);
				mLoadMoreText.setText(R.string.wtquery_load_fail);
				break;
			case STATUS_LOADING_HIDE:
				mLoadMoreIv.clearAnimation();
				// The text is reset to the load-more prompt while the area is hidden.
				mLoadMoreText.setText(R.string.wtquery_load_more);
				mLoadMoreArea.setVisibility(GONE);
				break;
			// An unknown value changes no view but is still stored in mStatus below.
			default:
				break;
		}
		mStatus = status;
	}
	
}
