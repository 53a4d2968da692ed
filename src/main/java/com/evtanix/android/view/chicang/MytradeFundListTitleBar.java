/*
 * LinearLayout header row for the fund list. It caches four column TextViews after inflation.
 * initTheme then applies theme-resolved colors to the row background, to the column texts and to
 * three divider views.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class MytradeFundListTitleBar extends LinearLayout
{

    public TextView mShizhiView;//市值
    public TextView mYingkuiView;//盈亏
    public TextView mChicangFenEView; //持仓和可用份额
    public TextView mZuiXinJingZhiView;//成本和最新价
    public MytradeFundListTitleBar(Context context)
    {
        super(context);
    }


    public MytradeFundListTitleBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    @Override
    public void onFinishInflate()
    {
       super.onFinishInflate();
        // The view lookups need the inflated children, so this must run here and not in the
        // constructors.
        initView();
    }
    
    private void initView(){
    	 mShizhiView = (TextView) findViewById(R.id.shizhi);
         mYingkuiView = (TextView) findViewById(R.id.yingkui);
         mChicangFenEView = (TextView) findViewById(R.id.chicangandcanuse);
         mZuiXinJingZhiView= (TextView) findViewById(R.id.chengbenandnewprice);
    }
    /**
     * 根据当前主题设置背景、文字和分隔线的颜色
     */
    public void initTheme() {
        // Needs initView to have run. Before onFinishInflate the TextView fields are null and the
        // setTextColor calls throw.
        int textDarkColor = ThemeManager.getColor(getContext(),R.color.text_dark_color);
        
        setBackgroundColor(ThemeManager.getColor(getContext(),R.color.apply_item_bg));
		mShizhiView.setTextColor(textDarkColor);
		mYingkuiView.setTextColor(textDarkColor);
		mChicangFenEView.setTextColor(textDarkColor);
		mZuiXinJingZhiView.setTextColor(textDarkColor);
		
		//行间距的颜色为 list_divide_color
		findViewById(com.evtanix.android.view.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        // The divider views line1, line2 and middle_line must exist in the inflated layout, or
        // findViewById returns null and this call throws.
        findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        findViewById(R.id.middle_line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
    }
}
