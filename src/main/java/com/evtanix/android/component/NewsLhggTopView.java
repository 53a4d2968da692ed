/*
 * Draws a row of four tabs that switch the keyword of a news list. A tap maps the tapped view's id
 * to an index from 0 to 3. That tab gets the dark background, the others get white, and the
 * listener receives the string-array entry at that index. bgColor holds one colour per tab,
 * indexed by the TYPE constants. resetBgColors rewrites that array, and dealCurrentBgColor then
 * applies it. onFinishInflate must run before any tap or initTheme call, because it finds the tab
 * views and builds both arrays.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 *新闻 - 龙虎榜:topview + listview共同组合的第一可视页面的topview组件，主要负责顶部点击换页
 *
 */
public class NewsLhggTopView extends LinearLayout implements View.OnClickListener {
    
    /*
     * 获得点击类型后的处理接口
     */
    public static interface TopClickListener {
        
        /**
         * Receives the keyword from the string array, not the tab index.
         */
        void doClick(String type);
    }
    
    /*
     * topview的存数
     */
    public static final int TYPE_GDZC = 0;
    
    public static final int TYPE_FCBT = 1;
    
    public static final int TYPE_ZDHT = 2;
    
    public static final int TYPE_ZCGM = 3;
    
    /*
     * 最上面的负责切换类型的控件
     */
    public LinearLayout gdzc;
    
    /*
     * 最上面的负责切换类型的控件
     */
    public LinearLayout fcbt;
    
    /*
     * 最上面的负责切换类型的控件
     */
    public LinearLayout zdht;
    
    /*
     * 最上面的负责切换类型的控件
     */
    public LinearLayout zcgm;
    
    /*
     * 背景数组
     */
    public int [] bgColor;
    
    /**
     * Remembered so initTheme can re-highlight the same tab with colours read again from the
     * theme.
     */
    private int currentPosition = TYPE_GDZC;
    
    public String [] array;
    
    public TopClickListener clickListener;
    
    public NewsLhggTopView(Context context,AttributeSet attrs) {
        super(context,attrs);
    }

    public NewsLhggTopView(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        
        super.onFinishInflate();
        
        gdzc = (LinearLayout)findViewById(R.id.gdzclayout);
        fcbt = (LinearLayout)findViewById(R.id.fcbtlayout);
        zdht = (LinearLayout)findViewById(R.id.zdhtlayout);
        zcgm = (LinearLayout)findViewById(R.id.zcgmlayout);
        
        
        gdzc.setOnClickListener(this);
        fcbt.setOnClickListener(this);
        zdht.setOnClickListener(this);
        zcgm.setOnClickListener(this);
        
        array = getResources().getStringArray(R.array.news_lhgg_top);
        
        // The initial colours highlight index 0, matching currentPosition's starting value.
        bgColor = new int []
                {
                  ThemeManager.getColor(getContext(), R.color.tabbar_dark_color),
                  ThemeManager.getColor(getContext(), R.color.sg_white_bg),
                  ThemeManager.getColor(getContext(), R.color.sg_white_bg),
                  ThemeManager.getColor(getContext(), R.color.sg_white_bg),
                };
            
        
    }
    
    /**
     * Each tab takes the slot of its TYPE constant, so the constants and the array order must stay
     * aligned.
     */
    private void dealCurrentBgColor()
    {
        gdzc.setBackgroundColor(bgColor[TYPE_GDZC]);
        fcbt.setBackgroundColor(bgColor[TYPE_FCBT]);
        zdht.setBackgroundColor(bgColor[TYPE_ZDHT]);
        zcgm.setBackgroundColor(bgColor[TYPE_ZCGM]);
    }
    
    /**
     * Rereads both theme colours on every call, so the selection and the current theme are applied
     * together.
     */
    private void resetBgColors(int position)
    {
        currentPosition = position;
        for (int i = 0; i < bgColor.length; i++) {
            
            if(i == position)
            {
                bgColor[i] = ThemeManager.getColor(getContext(), R.color.tabbar_dark_color);
            }else
            {
                bgColor[i] = ThemeManager.getColor(getContext(), R.color.sg_white_bg);
            }   
        }
    }
    
    @Override
    public void onClick(View view) {
        
        // With no listener set, taps do not change the highlight either.
        if(clickListener != null)
        {
            // An id that matches no case falls back to index 0, the first tab.
            int position = 0;
            
            switch (view.getId()) {
                case R.id.gdzclayout:
                    position = TYPE_GDZC;
                    break;
                case R.id.fcbtlayout:
                    position = TYPE_FCBT;
                    break;
                case R.id.zdhtlayout:
                    position = TYPE_ZDHT;
                    break;
                case R.id.zcgmlayout:
                    position = TYPE_ZCGM;
                    break;
                default:
                    break;
            }
            
            resetBgColors(position);
            dealCurrentBgColor();
            
            // Indexes the string array by tab position, so the array resource needs at least four
            // entries.
            clickListener.doClick(array[position]);
        }
          
    }

    public void setILhggTopClickListener(TopClickListener clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * Reapplies the current highlight with re-read theme colours and the text colours after a
     * theme change.
     */
    public void initTheme() {
        resetBgColors(currentPosition);
        
        dealCurrentBgColor();
        
        // Every tab label gets the same grey, so the selection shows only through the background
        // colour.
        TextView tvgdzc = (TextView)gdzc.findViewById(R.id.tv_gdzc);
        tvgdzc.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
        TextView tvfcbt = (TextView)fcbt.findViewById(R.id.tv_fcbt);
        tvfcbt.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
        TextView tvzcgm = (TextView)zcgm.findViewById(R.id.tv_zcgm);
        tvzcgm.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
        TextView tvzdht = (TextView)zdht.findViewById(R.id.tv_zdht);
        tvzdht.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_2));
        
    }
    
    
    
}
