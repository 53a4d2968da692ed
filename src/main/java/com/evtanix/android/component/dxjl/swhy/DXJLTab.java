/*
 * Builds a three-tab header in code: a row of three equal-width labels, a red underline that
 * slides under the chosen label, and a thin divider at the bottom. A label click first runs
 * onTabClick, which recolors the labels, animates the underline from its current offset to the
 * chosen tab's offset and records the tab in the static sCurrentTab. It then passes the index to
 * the optional OnTabClickListener. setSelect takes the same path without notifying the listener.
 * The underline offsets are fractions of the display width read once in createTab, so the layout
 * assumes the header spans the full screen width.
 */
package com.evtanix.android.component.dxjl.swhy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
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

public class DXJLTab extends LinearLayout {

    /**
     * Each tab is one third of the width and the underline is 4/18 of it, so a 1/18 margin centers
     * it in its tab; on a 1080 px wide display the underline is 240 px wide and tab 0 puts it at
     * 60 px.
     */
    public static final double TAB_0_LEFT_MARGIN = 0.05555555555555555;// 第1个tab,下划线左边与屏幕的距离为 (1/18)*屏幕宽度
    /**
     * Tab 1 offset is 1/18 + 6/18 = 7/18; at 1080 px this is 420 px.
     */
    public static final double TAB_1_LEFT_MARGIN = 0.3888888888888889;//(1/18+1/3)*屏幕宽度
    /**
     * Tab 2 offset is 1/18 + 12/18 = 13/18; at 1080 px this is 780 px.
     */
    public static final double TAB_2_LEFT_MARGIN = 0.7222222222222222;//(1/18+2/3)*屏幕宽度
    /**
     * Label texts in tab order; index i here must match the position i passed to onTabClick.
     */
    public static final String[] INDEX_BAR_NAMES = new String[] { "全部", "自选股", "板块" };

    public TextView mTextView;
    public TextView mTextView2;
    public TextView mTextView3;
    public View mLine;//动画移动的下划线
    /**
     * Display width in pixels, captured in createTab and multiplied by the TAB_*_LEFT_MARGIN
     * fractions for each animation target.
     */
    public int mScreenWid;
    /**
     * Static, so the last selected tab is shared by every DXJLTab instance and outlives any one of
     * them; -1 means no tab has been chosen yet.
     */
    public static int sCurrentTab = -1;
    public static final int DURING = 500;
    /**
     * Property name given to ObjectAnimator, which animates it through the view's translation X
     * setter.
     */
    public static final String PARAM = "TranslationX";//动画

    public View mDiviView;
    public OnTabClickListener mOnTabClickListener;

    /**
     * initTheme must run after createTab because it recolors mDiviView, which createTab creates.
     */
    public DXJLTab(Context context) {
        super(context);
        createTab(context);
        initTheme();
    }

    /**
     * Builds no child views, so createTab must be called before initTheme, onTabClick or setSelect
     * use the fields it fills.
     */
    public DXJLTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    public void createTab(Context context) {
        Resources resources = HexinApplication.getHxApplication().getResources();

        //标题
        LinearLayout mIndexLayout = new LinearLayout(context);
        mTextView = new TextView(context);
        mTextView2 = new TextView(context);
        mTextView3 = new TextView(context);
        mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.dxjl_chakan_txt_color));
        mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.dxjl_chakan_txt_color));
        mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                R.color.dxjl_chakan_txt_color));
        mTextView.setText(INDEX_BAR_NAMES[0]);
        mTextView2.setText(INDEX_BAR_NAMES[1]);
        mTextView3.setText(INDEX_BAR_NAMES[2]);
        // All three labels share one LayoutParams with weight 1, so the weights split the row into
        // equal thirds.
        int height = resources.getDimensionPixelOffset(R.dimen.default_360dp_of_36);
        LayoutParams txtparams = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        txtparams.weight = 1;
        txtparams.gravity = Gravity.CENTER;
        mTextView.setGravity(Gravity.CENTER);
        mTextView2.setGravity(Gravity.CENTER);
        mTextView3.setGravity(Gravity.CENTER);
        mIndexLayout.addView(mTextView, txtparams);
        mIndexLayout.addView(mTextView2, txtparams);
        mIndexLayout.addView(mTextView3, txtparams);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read here because the underline width and every animation target below depend on it.
        mScreenWid = wm.getDefaultDisplay().getWidth();

        //下划线
        setOrientation(LinearLayout.VERTICAL);
        addView(mIndexLayout);
        mLine = new View(context);
        // The underline is 4/18 of the display width and 6 px tall, matching the margins in the
        // TAB_*_LEFT_MARGIN constants.
        LayoutParams lineparams = new LayoutParams((int) (mScreenWid * 0.2222222222222222), 6);
        lineparams.gravity = Gravity.BOTTOM;
        mLine.setBackgroundColor(Color.RED);

        //最底层的分割线
        LayoutParams divilineParame = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        divilineParame.gravity = Gravity.BOTTOM;
        Context mainContext = getContext();

        mDiviView = new View(mainContext);

        addView(mLine, lineparams);
        addView(mDiviView, divilineParame);

        mDiviView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));

        //默认下划线移动到第一个tab的位置
        ObjectAnimator.ofFloat(mLine, PARAM, mLine.getTranslationX(), (float) (mScreenWid * TAB_0_LEFT_MARGIN)).setDuration(DURING).start();
        mTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Internal state is updated before the external listener runs, so the listener
                // sees sCurrentTab already set to the new index.
                onTabClick(0);
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(0);
                }
            }
        });
        mTextView2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(1);
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(1);
                }
            }
        });
        mTextView3.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onTabClick(2);
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick(2);
                }
            }
        });
    }

    public void initTheme() {
        this.setBackgroundColor(
                ThemeManager.getColor(
                        HexinApplication.getHxApplication(),
                        R.color.item_background));
        mDiviView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.gray_F5F5F5));
    }

    /**
     * Highlights the chosen label with dxjl_tab, resets the other two and animates the underline
     * from wherever it currently sits, so a tap during a running slide continues from that
     * midpoint. An index outside 0 to 2 changes no view but is still stored in sCurrentTab.
     */
    public void onTabClick(int number) {
        switch (number) {
            case 0: {
                mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_tab));
                mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_chakan_txt_color));
                mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_chakan_txt_color));
                ObjectAnimator.ofFloat(mLine, PARAM, mLine.getTranslationX(),
                        (float) (mScreenWid * TAB_0_LEFT_MARGIN)).setDuration(DURING).start();
                break;
            }
            case 1: {
                mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_chakan_txt_color));
                mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_tab));
                mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_chakan_txt_color));
                ObjectAnimator.ofFloat(mLine, PARAM, mLine.getTranslationX(),
                        (float) (mScreenWid * TAB_1_LEFT_MARGIN)).setDuration(DURING).start();
                break;
            }
            case 2: {
                mTextView.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_chakan_txt_color));
                mTextView2.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_chakan_txt_color));
                mTextView3.setTextColor(ThemeManager.getColor(HexinApplication.getHxApplication(),
                        R.color.dxjl_tab));
                ObjectAnimator.ofFloat(mLine, PARAM, mLine.getTranslationX(),
                        (float) (mScreenWid * TAB_2_LEFT_MARGIN)).setDuration(DURING).start();
                break;
            }

        }

        // The pair string is built only when the tab changes from an earlier one; switching from
        // tab 0 to tab 2, for example, gives all.bankuai.
        if (sCurrentTab != -1 && sCurrentTab != number) {
            StringBuffer cbas = new StringBuffer();
            cbas.append(getCurrentCBASTab(sCurrentTab)).append(".")
                    .append(getCurrentCBASTab(number));
        }
        sCurrentTab = number;
    }

    /**
     * Maps 0, 1 and 2 to their tab keys; any other number returns null.
     */
    public static String getCurrentCBASTab(int tabNumber) {
        String tab = null;
        switch (tabNumber) {
            case 0: {
                tab = "all";
                break;
            }
            case 1: {
                tab = "zixuan";
                break;
            }
            case 2: {
                tab = "bankuai";
                break;
            }
        }

        return tab;
    }

    /**
     * 设置tab标签栏的点击事件监听
     */
    public void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * 设置当前选中的tab
     */
    public void setSelect(int selected) {
        // Same path as a user tap, except that the OnTabClickListener is not notified.
        onTabClick(selected);
    }
}
