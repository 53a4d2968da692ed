/*
 * Shows a chart control strip with three buttons (period, tech and l2), each of which reveals one
 * of three horizontal scroll views holding a TextViewBar, with the chosen button turned yellow and
 * the others white. setValue fills the bars: periods come from whichever table initPeriod chose,
 * and indicator ids are split into a free list and an l2 list, each kept as parallel id/name lists
 * whose positions match the bar items. When a bar reports a selection, onSelectedChange maps the
 * position back to a data id and passes the bar id and data id to the PeriodTechListener, while
 * taps are logged through CbasTracker. The lists and name map exist only after onFinishInflate,
 * initPeriod must run before setValue for its table to show, and every onMeasure pass resizes the
 * three scroll views.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.common.ui.component.EQMenuItem;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.PeriodTechListener;
import unnamed.MarketUtils;
import unnamed.CbasTracker;

public class PeroidTechL2ButtonList extends RelativeLayout implements View.OnClickListener, TextViewBar.SelectedChangeListener {
    /**
     * Parallel to PERIOD_NAME_DEFAULT_CONTENT: the id at position i belongs to the label at
     * position i, so id 5 is 日线 at position 5.
     */
    public static final int[] PERIOD_NAME_DEFAULT_DATAID = new int[]{0, 1, 2, 3, 4, 5, 6, 7};
    /**
     * Ids 10 and 11 (2小时, 4小时) sit at positions 5 and 6, pushing 日线, 周线 and 月线 to positions 7 to
     * 9, so from position 5 on, positions and ids differ.
     */
    public static final int[] PERIOD_NAME_EXPAND_DATAID = new int[]{0, 1, 2, 3, 4, 10, 11, 5, 6, 7};
    public static final String[] PERIOD_NAME_DEFAULT_CONTENT = new String[]{"1分", "5分", "15分", "30分", "60分", "日线", "周线", "月线"};
    public static final String[] PERIOD_NAME_EXPAND_CONTENT = new String[]{"1分", "5分", "15分", "30分", "60分", "2小时", "4小时", "日线", "周线", "月线"};
    public static final int INVALID = -1;
    public Button l2Button;
    public Button periodButton;
    public TextViewBar periodBar;
    public TextViewBar techBar;
    public TextViewBar l2Bar;
    public Button techButton;
    public HorizontalScrollView periodHScroll;
    public HorizontalScrollView techHScroll;
    public HorizontalScrollView l2HScroll;
    /**
     * Current period labels and ids; initPeriod swaps both together so they stay parallel, which
     * onSelectedChange and getIndex rely on.
     */
    public String[] mPeriodContents = PERIOD_NAME_DEFAULT_CONTENT;
    public int[] mPeriodDataId = PERIOD_NAME_DEFAULT_DATAID;
    /**
     * Maps a data id to its title; setTechNameMap only adds to it, so titles from earlier menu
     * lists remain.
     */
    public HashMap<Integer, String> techNameMap = null;
    /**
     * freeTechName/freeDataId match the tech bar's item positions and l2TechName/l2DataId match
     * the l2 bar's; setValue rebuilds both pairs.
     */
    public ArrayList<String> freeTechName = null;
    public ArrayList<Integer> freeDataId = null;
    public ArrayList<String> l2TechName = null;
    public ArrayList<Integer> l2DataId = null;
    /**
     * Width given to each of the three scroll views, recomputed on every onMeasure; -1 until the
     * first measure.
     */
    public int scrollWidth = -1;
    /**
     * Data id of the selected indicator, or INVALID; set by setValue, setTechButtonFocus and
     * onSelectedChange, and read to decide which indicator bar loses focus.
     */
    public int tech = INVALID;
    public PeriodTechListener onPeroidTechL2ButtonListListener;
    public EQBasicStockInfo stockInfo;
    /**
     * Set by initL2BarVisibility when charge indexes are hidden; initScrollWidth then leaves room
     * for two buttons instead of three.
     */
    public boolean needHideL2 = false;

    public PeroidTechL2ButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Focuses the tech bar item at index and scrolls it into view: index 0 scrolls to the start,
     * otherwise when getChildWidth exceeds the visible width it scrolls by the difference plus 50,
     * e.g. 800 against 700 scrolls 150 px. The l2 bar then loses focus so only one indicator bar
     * shows a selection.
     */
    private void chanageFreeButtonFocus(int index) {
        if (techBar == null || techHScroll == null)
            return;
        int childWidth = techBar.getChildWidth(index);
        if (index == 0) {
            techHScroll.scrollTo(0, 0);
        } else if (childWidth > techHScroll.getWidth()) {
            techHScroll.scrollBy(
                    Math.abs(childWidth - techHScroll.getWidth() + 50), 0);

        }
        techBar.setButtonFocusByIndex(index);
        if (l2Bar != null) {
            l2Bar.lostFocus();
        }
        // If the l2 panel is the one on screen, switch to the tech panel; onClickTechButton only
        // whites the other buttons, so the tech button is turned yellow here.
        if (techHScroll.getVisibility() != View.VISIBLE) {
            if (l2HScroll != null && l2HScroll.getVisibility() == View.VISIBLE) {
                onClickTechButton();
                if (techButton != null)
                    techButton.setTextColor(Color.YELLOW);
            }
        }
    }

    /**
     * Counterpart of chanageFreeButtonFocus for the l2 bar; here the width check also runs for
     * index 0, and afterwards the tech bar loses focus.
     */
    private void chanagel2ButtonFocus(int index) {
        if (l2Bar == null || l2HScroll == null) {
            return;
        }
        int childWidth = l2Bar.getChildWidth(index);
        if (index == 0) {
            l2HScroll.scrollTo(l2Bar.getScrollX(), 0);
        }
        if (childWidth > l2HScroll.getWidth()) {
            l2HScroll.scrollBy(
                    Math.abs(childWidth - l2HScroll.getWidth() + 50), 0);
        }
        l2Bar.setButtonFocusByIndex(index);
        if (techBar != null) {
            techBar.lostFocus();
        }
        // Switches from the tech panel to the l2 panel when needed, highlighting the l2 button
        // because onClickL2Button does not.
        if (l2HScroll.getVisibility() != View.VISIBLE) {
            if (techHScroll != null && techHScroll.getVisibility() == View.VISIBLE) {
                onClickL2Button();
                if (l2Button != null)
                    l2Button.setTextColor(Color.YELLOW);
            }
        }
    }

    /**
     * Empties the four id/name lists so setValue can refill them; the bars keep their items until
     * the next setItems.
     */
    private void clearList() {
        if (freeDataId != null)
            freeDataId.clear();
        if (freeTechName != null)
            freeTechName.clear();
        if (l2DataId != null)
            l2DataId.clear();
        if (l2TechName != null)
            l2TechName.clear();
    }

    /**
     * Linear search returning the first position of key, or INVALID for a null array or an absent
     * key; e.g. key 10 gives 5 in PERIOD_NAME_EXPAND_DATAID and -1 in the default table.
     */
    private int getIndex(int[] arra, int key) {
        if (arra == null)
            return INVALID;
        for (int i = 0; i < arra.length; i++) {
            if (arra[i] == key) {
                return i;
            }
        }
        return INVALID;
    }

    /**
     * Returns the width of the period bar child at the position found for the period data id, or 0
     * when the id is absent.
     */
    private int getPeriodChildWidth(int peroidId) {
        int index = getIndex(mPeriodDataId, peroidId);
        return index == INVALID ? 0 : periodBar.getChildWidth(index);
    }

    /**
     * Reserves room beside the scroll views for the buttons: three key_height widths plus 15 px,
     * or two plus 10 when l2 is hidden. With width 1080 and key_height 100 that is 1080 - 300 - 15
     * = 765, or 870 when hidden. The casts require each scroll view to carry LinearLayout layout
     * params, otherwise a ClassCastException is thrown.
     */
    private void initScrollWidth(int width) {
        if (needHideL2) {
            scrollWidth = width - getResources().getDimensionPixelOffset(R.dimen.key_height) * 2 - 10;
        } else {
            scrollWidth = width - getResources().getDimensionPixelOffset(R.dimen.key_height) * 3 - 15;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) periodHScroll.getLayoutParams();
        params.width = scrollWidth;
        periodHScroll.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) l2HScroll.getLayoutParams();
        params.width = scrollWidth;
        l2HScroll.setLayoutParams(params);
        params = (LinearLayout.LayoutParams) techHScroll.getLayoutParams();
        params.width = scrollWidth;
        techHScroll.setLayoutParams(params);

    }

    /**
     * Uses the spec size for AT_MOST and EXACTLY; under UNSPECIFIED it falls back to 500 px.
     */
    private int measureWidth(int widthMeasureSpec) {
        int widthResult = 500;

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        if (widthSpecMode == MeasureSpec.AT_MOST || widthSpecMode == MeasureSpec.EXACTLY) {
            widthResult = widthSpecSize;
        }
        return widthResult;
    }

    /**
     * Shows only the l2 panel and whites the period and tech buttons; the l2 button's own color is
     * set by the caller, onClick or chanagel2ButtonFocus.
     */
    private void onClickL2Button() {
        if (periodHScroll != null)
            periodHScroll.setVisibility(View.GONE);
        if (techHScroll != null)
            techHScroll.setVisibility(View.GONE);
        if (l2HScroll != null)
            l2HScroll.setVisibility(View.VISIBLE);
        if (periodButton != null)
            periodButton.setTextColor(Color.WHITE);
        if (techButton != null)
            techButton.setTextColor(Color.WHITE);
    }

    /**
     * Same as onClickL2Button, but for the tech panel.
     */
    private void onClickTechButton() {
        if (periodHScroll != null)
            periodHScroll.setVisibility(View.GONE);
        if (techHScroll != null)
            techHScroll.setVisibility(View.VISIBLE);
        if (l2HScroll != null)
            l2HScroll.setVisibility(View.GONE);
        if (periodButton != null)
            periodButton.setTextColor(Color.WHITE);
        if (l2Button != null)
            l2Button.setTextColor(Color.WHITE);
    }

    /**
     * Adds each menu item's data id and title, overwriting the title when a data id repeats; a
     * null list adds nothing. techNameMap is created in onFinishInflate, so a call before that
     * throws NullPointerException.
     */
    private void setTechNameMap(List<EQMenuItem> list) {
        if (list != null) {
            EQMenuItem menu;
            for (int i = 0; i < list.size(); i++) {
                menu = list.get(i);
                techNameMap.put(Integer.valueOf(menu.getDataId()),
                        menu.getTitle());
            }
        }
    }

    /**
     * Removes the bars' child views but leaves the id/name lists and tech unchanged; setValue
     * repopulates the bars.
     */
    public void clear() {
        if (techBar != null)
            techBar.removeChildView();
        if (l2Bar != null)
            l2Bar.removeChildView();
        if (periodBar != null)
            periodBar.removeChildView();
    }

    public PeriodTechListener getOnPeroidTechL2ButtonListListener() {
        return onPeroidTechL2ButtonListListener;
    }

    /**
     * The l2 button is gone when charge indexes are hidden (which also sets needHideL2 for the
     * width calculation), invisible for expanded-period markets so it still takes up space, and
     * visible otherwise.
     */
    public void initL2BarVisibility(EQBasicStockInfo info) {
        if (MiddlewareProxy.isHideChargeIndex()) {
            needHideL2 = true;
            l2Button.setVisibility(View.GONE);
        } else {
            if (info != null && MarketUtils.isExpandPeriodMarket(info.mMarket)) {
                if (l2Button != null) {
                    l2Button.setVisibility(View.INVISIBLE);
                }
            } else {
                l2Button.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses the expanded table for expanded-period markets and the default table otherwise,
     * including for null info; the bar itself only takes the new labels on the next setValue.
     */
    public void initPeriod (EQBasicStockInfo info) {
        if (info != null && MarketUtils.isExpandPeriodMarket(info.mMarket)) {
            mPeriodDataId = PERIOD_NAME_EXPAND_DATAID;
            mPeriodContents = PERIOD_NAME_EXPAND_CONTENT;
        } else {
            mPeriodDataId = PERIOD_NAME_DEFAULT_DATAID;
            mPeriodContents = PERIOD_NAME_DEFAULT_CONTENT;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The tapped button turns yellow first; each branch then whites the other two buttons and
        // shows only the matching panel.
        if (v instanceof Button) {
            Button btn = (Button) v;
            btn.setTextColor(Color.YELLOW);
        }
        int id = v.getId();
        if (id == R.id.period) {
            if (periodHScroll != null)
                periodHScroll.setVisibility(View.VISIBLE);
            if (techHScroll != null)
                techHScroll.setVisibility(View.GONE);
            if (l2HScroll != null)
                l2HScroll.setVisibility(View.GONE);

            if (techButton != null)
                techButton.setTextColor(Color.WHITE);
            if (l2Button != null)
                l2Button.setTextColor(Color.WHITE);
        } else if (id == R.id.tech) {
            onClickTechButton();
        } else if (id == R.id.l2) {
            onClickL2Button();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onFinishInflate()
     */
    @Override
    public void onFinishInflate() {
        // Looks up the child views by id and creates the lists and name map; every later method
        // depends on this having run, and an id missing from the layout would throw here.
        super.onFinishInflate();

        periodButton = (Button) findViewById(R.id.period);
        // The period button starts highlighted.
        periodButton.setTextColor(Color.YELLOW);
        periodButton.setOnClickListener(this);

        techButton = (Button) findViewById(R.id.tech);
        techButton.setOnClickListener(this);

        l2Button = (Button) findViewById(R.id.l2);
        l2Button.setOnClickListener(this);


        periodBar = (TextViewBar) findViewById(R.id.textview_bar_period);
        periodBar.setSelectedChangeListener(this);
        techBar = (TextViewBar) findViewById(R.id.textview_bar_tech);
        techBar.setSelectedChangeListener(this);
        l2Bar = (TextViewBar) findViewById(R.id.textview_bar_l2);
        l2Bar.setSelectedChangeListener(this);
        periodHScroll = (HorizontalScrollView) findViewById(R.id.hscroll_period);
        techHScroll = (HorizontalScrollView) findViewById(R.id.hscroll_tech);
        l2HScroll = (HorizontalScrollView) findViewById(R.id.hscroll_l2);
        freeTechName = new ArrayList<String>();
        freeDataId = new ArrayList<Integer>();
        l2TechName = new ArrayList<String>();
        l2DataId = new ArrayList<Integer>();
        techNameMap = new HashMap<Integer, String>();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first; the scroll view widths are then rewritten from this pass's
        // width spec, so they follow size changes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureWidth(widthMeasureSpec);
        initScrollWidth(width);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.evtanix.android.view.TextViewBar.SelectedChangeListener#onSelectedChange
     * (int, int, int)
     */
    @Override
    public void onSelectedChange(int baID, int btnID, int postion) {

        // Maps the bar position to a data id and forwards it; for an out-of-range position or an
        // unknown bar id, dataId stays INVALID and the listener still receives -1. For example,
        // period position 5 gives id 5 in the default table and id 10 in the expanded one.
        if (postion == INVALID)
            return;
        int dataId = INVALID;
        if (baID == R.id.textview_bar_period) {
            if (postion < mPeriodDataId.length)
                dataId = mPeriodDataId[postion];
        } else if (baID == R.id.textview_bar_tech) {
            if (postion < freeDataId.size()) {
                // tech changes only for an in-range position; the lookup below uses whatever tech
                // then holds.
                tech = freeDataId.get(postion);
                dataId = tech;
            }
            // A tech absent from the l2 list means a free indicator is now selected, so the l2
            // bar's old selection is cleared.
            int index = l2DataId.indexOf(tech);
            if (index == INVALID && l2Bar != null) {// 之前为L2 指标则取消选中
                l2Bar.lostFocus();
            }
        } else if (baID == R.id.textview_bar_l2) {
            if (postion < l2DataId.size()) {
                tech = l2DataId.get(postion);
                dataId = tech;
            }
            // Likewise, a tech absent from the free list clears the tech bar's selection.
            int index = freeDataId.indexOf(tech);
            if (index == INVALID && techBar != null) {// 之前为免费指标则取消选中
                techBar.lostFocus();
            }
        }
        if (onPeroidTechL2ButtonListListener != null)
            onPeroidTechL2ButtonListListener.onPeroidOrTechChanage(baID, dataId);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.evtanix.android.view.TextViewBar.SelectedChangeListener#onSelectedIdChange
     * (int)
     */
    @Override
    public void onSelectedIdChange(int id) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.evtanix.android.view.TextViewBar.SelectedChangeListener#onSelectedChangeClicked
     * (int, int, int)
     */
    @Override
    public void onSelectedChangeClicked(int baID, int btnID, int postion) {
        // Only logs the tapped period or indicator with stockInfo through CbasTracker, without
        // notifying the listener; out-of-range positions log nothing.
        if (postion == INVALID)
            return;
        if (baID == R.id.textview_bar_period) {
            if (postion < mPeriodDataId.length) {
                int dataid = mPeriodDataId[postion];
                CbasTracker.logStockEventDefault(1,
                        CbasTracker.getPeriodName(dataid), stockInfo
                );
            }
        } else if (baID == R.id.textview_bar_tech) {
            if (postion < freeDataId.size()) {
                int dataid = freeDataId.get(postion);
                CbasTracker.logStockEventDefault(1,
                        CbasTracker.getTechName(dataid), stockInfo
                );
            }

        } else if (baID == R.id.textview_bar_l2) {
            if (postion < l2DataId.size()) {
                int dataid = l2DataId.get(postion);
                CbasTracker.logStockEventDefault(1,
                        CbasTracker.getTechName(dataid), stockInfo
                );
            }

        }

    }

    public void setOnPeroidTechL2ButtonListListener(
            PeriodTechListener onPeroidTechButtonListListener) {
        this.onPeroidTechL2ButtonListListener = onPeroidTechButtonListListener;
    }

    /**
     * An id absent from the current table is ignored; when the period panel is hidden, only the
     * selected index is set, with no scrolling.
     */
    public void setPeroidButtonFocus(int dataId) {
        int index = getIndex(mPeriodDataId, dataId);
        if (index == INVALID)
            return;
        if (periodBar != null) {
            if (periodHScroll.getVisibility() == View.VISIBLE) {
                int width = periodBar.getChildWidth(index);
                if (index == 0)
                    periodHScroll.scrollBy(periodBar.getScrollX(), 0);
                // Same rule as the indicator bars: scroll by the child width minus the visible
                // width plus 50.
                if (width > periodHScroll.getWidth()) {
                    periodHScroll.scrollBy(
                            Math.abs(width - periodHScroll.getWidth() + 50), 0);
                }
                periodBar.setButtonFocusByIndex(index);
            } else {
                periodBar.setSelectIndex(index);
            }
        }
    }

    public void setStockInfo(EQBasicStockInfo stockInfo) {
        this.stockInfo = stockInfo;
    }

    /**
     * Stores techId, then looks it up in the l2 list for charge or net-premium ids and in the free
     * list otherwise; if it is not found there, no focus changes.
     */
    public void setTechButtonFocus(int techId) {
        tech = techId;
        if (HexinUtils.isChargeTech(techId) || HexinUtils.isNetPremiumTech(techId)) {
            int index = l2DataId.indexOf(tech);
            if (index != INVALID) {
                chanagel2ButtonFocus(index);
            }
        } else {
            int index = freeDataId.indexOf(tech);
            if (index != INVALID) {
                chanageFreeButtonFocus(index);
            }

        }
    }

    /**
     * @param id            当前选中技术指标Id
     * @param peroidId      当前选中周期Id
     * @param titleIds      技术指标ID集合
     * @param menulistItems 技术指标菜单项
     */
    public void setValue(int id, final int peroidId, List<Integer> titleIds,
                         List<EQMenuItem> menulistItems) {
        // Rebuilds both indicator bars and the period bar. The split below tests
        // isKlinePremiumTech or isNetPremiumTech, while isL2Tech, which picks the bar that gets
        // the selection, tests isChargeTech or isNetPremiumTech.
        tech = id;
        setTechNameMap(menulistItems);
        clearList();
        int k = 0;
        int titleId;
        // A title id with no matching menu item gets a null name in its list.
        for (int i = 0; i < titleIds.size(); i++) {
            titleId = titleIds.get(i);
            if (HexinUtils.isKlinePremiumTech(titleId)
                    || HexinUtils.isNetPremiumTech(titleId)) {
                // 7135 goes to position 0 of both l2 lists, so l2 ids arriving as A, 7135, B
                // appear as 7135, A, B.
                if (titleId == 7135) {// 放在最前面
                    l2DataId.add(0, titleId);
                    l2TechName.add(0, techNameMap.get(Integer.valueOf(titleId)));
                } else {
                    l2DataId.add(titleId);
                    l2TechName.add(techNameMap.get(Integer.valueOf(titleId)));
                }
            } else {
                freeDataId.add(titleId);
                freeTechName.add(techNameMap.get(Integer.valueOf(titleId)));

            }
        }

        boolean isL2Tech = HexinUtils.isChargeTech(id) || HexinUtils.isNetPremiumTech(id);
        if (techBar != null) {
            // Copies the names into an array for setItems; positions match freeDataId.
            String[] techName = new String[freeTechName.size()];
            for (int i = 0; i < freeTechName.size(); i++) {
                techName[i] = freeTechName.get(i);
            }
            techBar.setItems(techName);
            if (!isL2Tech) {
                // k is -1 when id is not in the list, and is passed to setSelectIndex as it is.
                k = freeDataId.indexOf(id);
                techBar.setSelectIndex(k);
            }
        }
        if (l2Bar != null) {
            String[] techName = new String[l2TechName.size()];
            for (int i = 0; i < l2TechName.size(); i++) {
                techName[i] = l2TechName.get(i);
            }
            l2Bar.setItems(techName);
            if (isL2Tech) {
                // Same lookup for the l2 bar; -1 if id is missing.
                k = l2DataId.indexOf(id);
                l2Bar.setSelectIndex(k);
            }
        }
        if (periodBar != null) {
            // Labels come from the table initPeriod chose last.
            periodBar.setItems(mPeriodContents);
            if (peroidId != INVALID) {
                int index = getIndex(mPeriodDataId, peroidId);
                if (index != INVALID) {
                    periodBar.setButtonFocusByIndex(index);
                }
            } else {
                // The default is "日线", looked up by its data id 5 so that it holds in either table
                // initPeriod picked.
                periodBar.setButtonFocusByIndex(getIndex(mPeriodDataId, 5));
            }

        }
        post(new Runnable() {

            // Runs after layout so that the period bar's child widths are known; the child looked
            // up here is the position found for the period data id.
            @Override
            public void run() {
                int width = getPeriodChildWidth(peroidId);

                // When the focused child's width exceeds the visible width, scrolls by the whole
                // bar's width minus the visible width plus 50, e.g. bar 900 and view 700 scroll
                // 250 px.
                if (width > periodHScroll.getWidth()) {
                    periodHScroll.scrollBy(
                            Math.abs(periodBar.getWidth() - periodHScroll.getWidth()
                                    + 50), 0);
                }
                // Redraws the strip after the scroll.
                PeroidTechL2ButtonList.this.invalidate();
            }
        });
    }

    /**
     * @param id       当前选中技术指标Id
     * @param peroidId 当前选中周期Id
     */
    public void setValue(int id, final int peroidId) {
        // Refreshes only tech and the period bar; the indicator bars and lists keep what the last
        // four-argument setValue built.
        tech = id;
        if (periodBar != null) {
            periodBar.setItems(mPeriodContents);
            if (peroidId != INVALID) {
                int index = getIndex(mPeriodDataId, peroidId);
                if (index != INVALID) {
                    // Like the four-argument overload, this focuses the position found for the
                    // data id.
                    periodBar.setButtonFocusByIndex(index);
                }
            } else {
                // Like the four-argument overload, the default is "日线", found by its data id 5.
                periodBar.setButtonFocusByIndex(getIndex(mPeriodDataId, 5));
            }
        }
        post(new Runnable() {

            @Override
            public void run() {
                // As in the four-argument setValue, this uses the index found by getIndex as the
                // child position.
                int width = getPeriodChildWidth(peroidId);
                // Same scroll rule as the four-argument overload: bar width minus visible width
                // plus 50.
                if (width > periodHScroll.getWidth()) {
                    periodHScroll.scrollBy(
                            Math.abs(periodBar.getWidth() - periodHScroll.getWidth()
                                    + 50), 0);
                }
                PeroidTechL2ButtonList.this.invalidate();
            }
        });
    }

}
