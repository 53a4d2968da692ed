/*
 * Shows when intraday data was last requested. When its refresh button is tapped, it asks the
 * attached curve view and news component to request again. Both targets are set from outside, and
 * each is skipped while null.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.component.fenshitab.component.FenShiHeadLineComponent;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 分时更新时间及刷新指示器
 */
public class FenshiRefreshView extends LinearLayout implements View.OnClickListener {

	/**
	 * Formats the time as 24-hour hours and minutes in the device locale, such as 09:35, and is
	 * shared by every instance.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

	public TextView mUpdateTime;
	public CurveSurfaceView mSurfaceView;
	public View mRefreshView;

	/**
	 * 香港新闻组件
	 */
	public FenShiHeadLineComponent mHkHeadline;

	public FenshiRefreshView(Context context) {
		super(context);
	}

	public FenshiRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The layout must contain refreshView, since the listener is attached without a null
		// check.
		mRefreshView = findViewById(R.id.refreshView);
		mRefreshView.setOnClickListener(this);
		mUpdateTime = (TextView) findViewById(R.id.update_time);
		if (mUpdateTime != null) {
			mUpdateTime.setText("更新于:--");
		}
	}

	public void setSurfaceView(CurveSurfaceView view) {
		mSurfaceView = view;
	}

	public void updateRequestTime() {
		if (mUpdateTime != null) {
			// Stamps the moment this is called, so callers invoke it when a request goes out.
			mUpdateTime.setText("更新于:" + dateFormat.format(new Date(System.currentTimeMillis())));
		}
	}

	/**
	 * 香港资讯组件设置
	 * 
	 * @param headLineComponent
	 *            资讯组件
	 */
	public void setHkHeadline(FenShiHeadLineComponent headLineComponent) {
		mHkHeadline = headLineComponent;
	}

	/**
	 * 获得香港资讯组件
	 */
	public FenShiHeadLineComponent getHkHeadline() {
		return mHkHeadline;
	}

	@Override
	public void onClick(View v) {
		if (v == mRefreshView) {
			if (mSurfaceView != null) {
				mSurfaceView.notifyRequest();
			}
			if (mHkHeadline != null) {
				mHkHeadline.requestNow();
			}
		} else {
			// A click on any other view that uses this listener opens the stock diary through the
			// news component.
			if(mHkHeadline!=null){
				mHkHeadline.gotoStockDiary();
			}
		}
	}
}
