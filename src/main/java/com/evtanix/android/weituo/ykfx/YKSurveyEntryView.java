package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

public class YKSurveyEntryView extends RelativeLayout implements View.OnClickListener {

	public TextView mSurveyEntry;
	
	public TextView mSurveyTitle;
	
	public View mCloseLayout;
	
	public ImageView mCloseImg;
	
	public int mFrameId;
	
	public String mUrl;
	
	public String mTitle;
	
	public YKSurveyEntryView(Context context) {
		super(context);
		
	}
	
	public YKSurveyEntryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    @Override
	public void onFinishInflate() {
		super.onFinishInflate();
		Context ctx = getContext();
		setBackgroundColor(ThemeManager.getColor(ctx, R.color.wtyk_view_bg_yellow));
		mSurveyTitle = (TextView) findViewById(R.id.title_view);
		mSurveyTitle.setTextColor(ThemeManager.getColor(ctx, R.color.wtyk_text_yellow));
		mSurveyEntry = (TextView) findViewById(R.id.survey_view);
		mSurveyEntry.setTextColor(ThemeManager.getColor(ctx, R.color.wtyk_text_blue));
		mSurveyEntry.setOnClickListener(this);
		// Adds the underline flag to the existing paint flags.
		mSurveyEntry.getPaint().setFlags(mSurveyEntry.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); 
		mCloseImg = (ImageView) findViewById(R.id.close_img);
		mCloseImg.setImageResource(R.drawable.close_imgview);
		mCloseLayout = findViewById(R.id.close_layout);
		mCloseLayout.setOnClickListener(this);
	}

	/**
     * 显示调查问卷入口view
     */
    public void showSurveyView(int frameId) {
    	// Shown for any frameId, but the title and url are set only for 2932; other ids keep the
    	// previous values.
    	setVisibility(View.VISIBLE);
    	mFrameId = frameId;
    	if (frameId == 2932) {
    		mSurveyTitle.setText(getResources().getString(R.string.wtyk_zhfx_survey));
    		mUrl = getResources().getString(R.string.wtyk_zhfx_diaocha);
    		mTitle = getResources().getString(R.string.wtyk_zhfx_diaocha_title);
    	}
    }
    
	@Override
	public void onClick(View view) {
		// 点击后不再显示入口
		setVisibility(View.GONE);
		YKManager.getInstance().saveDisplaySurveyEntry(mFrameId, getContext());
		// Only the entry text opens the browser page, using the title and url set in
		// showSurveyView.
		if (view == mSurveyEntry) {
			EQAction eqAction = new EQGotoFrameAction(1, 2804);
			eqAction.setParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(mTitle, mUrl)));
			MiddlewareProxy.executorAction(eqAction);
		}
	}
}
