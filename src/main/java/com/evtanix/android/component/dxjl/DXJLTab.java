/*
 * Builds a three-tab strip (全部, 自选股, 板块) as a vertical layout with a row of three equal-width
 * labels, a red indicator line under them and a thin divider at the bottom. createTab creates and
 * wires the views and initTheme colors them, so both must run before onTabClick. onTabClick
 * recolors the labels and animates the indicator's TranslationX to the chosen tab. A click updates
 * this view through onTabClick first and then passes the same index to the OnTabClickListener. The
 * last selected index is kept in the static sCurrentTab, which every instance shares.
 */
package com.evtanix.android.component.dxjl;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

public class DXJLTab extends LinearLayout{


    /**
     * The indicator is 2/9 of the screen wide and each tab is a third, so centering it under tab 0
     * needs (1/3 - 2/9) / 2 = 1/18 of the width. Tabs 1 and 2 add 1/3 and 2/3 to that, which on a
     * 1080 px screen gives offsets of 60, 420 and 780 px.
     */
    public static final double TAB_0_LEFT_MARGIN = 0.05555555555555555;
    public static final double TAB_1_LEFT_MARGIN = 0.3888888888888889;
    public static final double TAB_2_LEFT_MARGIN = 0.7222222222222222;
    public static final String[] INDEX_BAR_NAMES = new String[]{"全部","自选股","板块"};
    /**
     * ObjectAnimator resolves this property name to setTranslationX on the view; DURING is the
     * slide time in milliseconds.
     */
    public static final String PARAM = "TranslationX";
    public static final int DURING = 500;

    /**
     * Static, so the value is kept across instances; -1 means no tab has been recorded yet.
     */
    public static int sCurrentTab = -1;


    /**
     * The inflation constructor only calls super and builds no children, so createTab must be
     * called before the tab is used.
     */
    public DXJLTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View mLine;
    public View mDiviView;
    public OnTabClickListener mOnTabClickListener;
    public void createTab(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        mTextView = new TextView(context);
        mTextView2 = new TextView(context);
        mTextView3 = new TextView(context);
        mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
        mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
        mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
        mTextView.setText(INDEX_BAR_NAMES[0]);
        mTextView2.setText(INDEX_BAR_NAMES[1]);
        mTextView3.setText(INDEX_BAR_NAMES[2]);
        int mTabHeight = HexinApplication.getHxApplication().getResources().getDimensionPixelOffset(R.dimen.default_360dp_of_36);
        // All three labels share this one LayoutParams object. With MATCH_PARENT width and weight
        // 1 each in a horizontal row, each label ends up with a third of the row.
        LayoutParams weight = new LayoutParams(LayoutParams.MATCH_PARENT,mTabHeight);
        weight.weight = 1;
        weight.gravity = Gravity.CENTER;
        mTextView.setGravity(Gravity.CENTER);
        mTextView2.setGravity(Gravity.CENTER);
        mTextView3.setGravity(Gravity.CENTER);
        linearLayout.addView(mTextView,weight);
        linearLayout.addView(mTextView2,weight);
        linearLayout.addView(mTextView3,weight);
        // This is the screen width in pixels, not this view's width; the indicator's width and
        // every offset are fractions of it.
        mScreenWid = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        
        setOrientation(VERTICAL);
        addView(linearLayout);
        mLine = new android.view.View(context);
        // The width is 2/9 of the screen and the height is 6 px, which matches the fractions
        // behind the TAB_*_LEFT_MARGIN constants.
        LayoutParams layoutParams = new LayoutParams((int) (mScreenWid * 0.2222222222222222), 6);
        layoutParams.gravity = Gravity.BOTTOM;
        mLine.setBackgroundColor(Color.RED);
        LayoutParams divideLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,2);
        divideLayoutParams.gravity = Gravity.BOTTOM;
        mDiviView = new android.view.View(getContext());

        addView(mLine, layoutParams);
        addView(mDiviView, divideLayoutParams);

        mDiviView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.dxjl_divider));
        // Places the indicator under tab 0 on creation but leaves the label colors and sCurrentTab
        // untouched. No label shows the selected color until onTabClick or setSelect runs.
        ObjectAnimator.ofFloat(mLine,PARAM,mLine.getTranslationX(),(float) (mScreenWid * TAB_0_LEFT_MARGIN)).setDuration(DURING).start();

        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view updates first, so sCurrentTab already holds the new index when the
                // listener is called.
                onTabClick(0);
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClick(0);
                }
            }
        });

        mTextView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(1);
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClick(1);
                }
            }
        });

        mTextView3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(2);
                if(mOnTabClickListener != null){
                    mOnTabClickListener.onTabClick(2);
                }
            }
        });

    }

    public void initTheme(){
        setBackgroundColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.item_background));
        mDiviView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.dxjl_divider));
    }

    public int mScreenWid;

    public TextView mTextView, mTextView2, mTextView3;

    /**
     * Selects a tab from code with the same visuals as a click, but does not call the
     * OnTabClickListener.
     */
    public void setSelect(int position){
        onTabClick(position);
    }
    /**
     * For 0 to 2, the chosen label gets dxjl_tab and the others get dxjl_chakan_txt_color, and the
     * indicator slides from its current translation to that tab's offset. Any other value leaves
     * the colors and the line unchanged but is still stored in sCurrentTab.
     */
    public void onTabClick(int position){
        switch (position){
            case 0:
                mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_tab));
                mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
                mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
                ObjectAnimator.ofFloat(mLine,PARAM,mLine.getTranslationX(),(float) (mScreenWid * TAB_0_LEFT_MARGIN)).setDuration(DURING).start();
                break;
            case 1:
                mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
                mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_tab));
                mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
                ObjectAnimator.ofFloat(mLine,PARAM,mLine.getTranslationX(),(float) (mScreenWid * TAB_1_LEFT_MARGIN)).setDuration(DURING).start();
                break;
            case 2:
                mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
                mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_chakan_txt_color));
                mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(), R.color.dxjl_tab));
                ObjectAnimator.ofFloat(mLine,PARAM,mLine.getTranslationX(),(float) (mScreenWid * TAB_2_LEFT_MARGIN)).setDuration(DURING).start();
                break;
            default:
                break;
        }

        // Runs only when an earlier tab was recorded and it differs from the new one; for example,
        // going from 0 to 2 builds "all.bankuai".
        if(sCurrentTab != -1 && sCurrentTab != position){
            StringBuffer url = new StringBuffer();
            url.append(getCurrentCBASTab(sCurrentTab)).append(".").append(getCurrentCBASTab(position));
            
        }

        sCurrentTab = position;
    }

    /**
     * Maps 0, 1 and 2 to "all", "zixuan" and "bankuai"; any other index returns null.
     */
    public static String getCurrentCBASTab(int sCurrentTab){
        if(sCurrentTab == 0){
            return "all";
        } else if(sCurrentTab == 1){
            return "zixuan";
        } else if(sCurrentTab == 2){
            return "bankuai";
        }
        return null;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener) {
        mOnTabClickListener = onTabClickListener;
    }

    public static interface OnTabClickListener{
        void onTabClick(int position);
    }

    /**
     * Unlike the AttributeSet constructor, this one builds the children and applies the theme
     * right away.
     */
    public DXJLTab(Context context) {
        super(context);
        createTab(context);
        initTheme();
    }
}
