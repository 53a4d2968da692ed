/*
 * Lays out a wrapping grid of named items, four per row, where tapping an item logs a tracking
 * event and opens a frame for that item. setData stores the list and row position, removes every
 * child but the first, and calls drawLayout. drawLayout fills the first row, which must already
 * exist as child 0 with the four text view ids, then inflates and appends one more row for each
 * further group of four. setTextView binds one row's text views and calls addListenerToBK, which
 * attaches or clears the click handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CbasEvent;
import unnamed.CbasTracker;

public class ZtBkItemView extends LinearLayout{

    /**
     * Number of text view slots per row; setTextView fills exactly this many ids, so it must match
     * the row layouts.
     */
    public final static int COUNT_ONE_ROW = 4;
    /**
     * Replaced on every setTextView call, so after drawLayout it holds the views of the last row
     * bound, not of the whole grid.
     */
    public TextView[] bkTvList;
    public ArrayList<ZTAnalysisPage.ZtBkInfo> bkList;
    /**
     * Zero-based index supplied by setData; the click handler reports it one-based in the tracking
     * page name.
     */
    public int position;

    public ZtBkItemView(Context context) {
        super(context);
    }

    public ZtBkItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZtBkItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Items with a null or blank id or name get their listener cleared, so a recycled view never
     * keeps a stale handler from an earlier item.
     */
    private void addListenerToBK(final ZTAnalysisPage.ZtBkInfo ztStockBK, final TextView view) {
        if (ztStockBK == null || view == null || ztStockBK.id == null
                || "".equals(ztStockBK.id.trim()) || ztStockBK.name == null
                || "".equals(ztStockBK.name.trim())) {
            if (view != null) {
                view.setOnClickListener(null);
            }
            return;
        }
        view.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (ztStockBK == null 
                        || ztStockBK.id == null 
                        || "".equals(ztStockBK.id.trim())
                        || ztStockBK.name == null
                        || "".equals(ztStockBK.name.trim())) {
                    return;
                }
                // Clicks on a view whose current text is empty are ignored.
                String text = view.getText().toString();
                if (text == null || "".equals(text)) {
                    return;
                }
                CbasEvent cbasEvent = new CbasEvent();
                String cbasEventId = String.valueOf(2210);
                // For position 2 this gives the page name "3.bankuai".
                String pageName = String.format("%d.bankuai", (position + 1));
                cbasEvent.setPageId(cbasEventId);
                cbasEvent.setWebId(null);
                cbasEvent.setStockCode(ztStockBK.id);
                cbasEvent.setMarketId(null);
                CbasTracker.logPageModelEventWithFlag(
                        1, pageName,
                        cbasEvent, true);
                EQBasicStockInfo info = new EQBasicStockInfo(
                        ztStockBK.name, ztStockBK.id);
                // The same id, 2210, is used as the tracking page id and as the frame target, and
                // the parameter carries the item name and id.
                EQAction action = new EQGotoFrameAction(1, 2210);
                EQGotoParam param = new EQGotoParam(
                        1, info);
                param.setUsedForAll();
                action.setParam(param);
                MiddlewareProxy.executorAction(action);
            }
        });
    }

    private void drawLayout() {
        // An empty or null list hides the first row's four slots with INVISIBLE, so the row keeps
        // its height.
        if (bkList == null || bkList.size() == 0) {
            View firstRow = findViewById(R.id.zt_analysis_bk_first_row);
            if (firstRow != null) {
                firstRow.findViewById(R.id.zt_analysis_bk_tv1).setVisibility(View.INVISIBLE);
                firstRow.findViewById(R.id.zt_analysis_bk_tv2).setVisibility(View.INVISIBLE);
                firstRow.findViewById(R.id.zt_analysis_bk_tv3).setVisibility(View.INVISIBLE);
                firstRow.findViewById(R.id.zt_analysis_bk_tv4).setVisibility(View.INVISIBLE);
            }
        } else {
            int rowNum;
            final int lastRowNum;
            int size = bkList.size();
            // Ceiling division; for 10 items, 10 / 4 = 2 with remainder 2, giving 3 rows.
            rowNum = size / COUNT_ONE_ROW;
            lastRowNum = size - rowNum * COUNT_ONE_ROW;
            if (lastRowNum > 0) {
                rowNum++;
            }
            // The first row takes at most four items, for example indices 0 to 3 of 10.
            if (size > COUNT_ONE_ROW) {
                setTextView(findViewById(R.id.zt_analysis_bk_first_row),
                        bkList.subList(0, COUNT_ONE_ROW));
            } else {
                setTextView(findViewById(R.id.zt_analysis_bk_first_row),
                        bkList.subList(0, size));
            }
            if (rowNum == 1) {
                return ;
            }
            // Row i covers indices i*4 to i*4+3, clamped to the last index; with 10 items, row 2
            // would end at 11 and is cut to 8 and 9.
            for (int i = 1; i < rowNum; ++i) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                View parny =inflater.inflate(R.layout.zt_analysis_bk_row_layout, null, false);
                int startIndex = i * COUNT_ONE_ROW;
                int endIndex = startIndex + COUNT_ONE_ROW-1;
                if (endIndex + 1 > size) {
                    endIndex = size - 1;
                }
                setTextView(parny,bkList.subList(startIndex, endIndex + 1));
                addView(parny);
            }
        }
    }

    /**
     * A null layout, null list or empty list leaves the row unchanged; the list must hold no more
     * than four items, because the slot array has only four entries.
     */
    private void setTextView(View layout, List<ZTAnalysisPage.ZtBkInfo> list) {
        if (layout == null || list == null || list.size() == 0) {
            return;
        }
        final int textColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        bkTvList = new TextView[COUNT_ONE_ROW];
        bkTvList[0] = (TextView)layout.findViewById(R.id.zt_analysis_bk_tv1);
        bkTvList[1] = (TextView)layout.findViewById(R.id.zt_analysis_bk_tv2);
        bkTvList[2] = (TextView)layout.findViewById(R.id.zt_analysis_bk_tv3);
        bkTvList[3] = (TextView)layout.findViewById(R.id.zt_analysis_bk_tv4);
        int listSize = list.size();
        for (int i = 0; i < listSize; ++i) {
            bkTvList[i].setText(list.get(i).name);
            bkTvList[i].setVisibility(View.VISIBLE);
            bkTvList[i].setTextColor(textColor);
            addListenerToBK(list.get(i), bkTvList[i]);
        }
        // Unused trailing slots are made INVISIBLE rather than GONE, so the remaining items keep
        // their column widths.
        if (listSize < COUNT_ONE_ROW) {
            for (int i = listSize; i < COUNT_ONE_ROW; ++i) {
                bkTvList[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setData(ArrayList<ZTAnalysisPage.ZtBkInfo> list, int position) {
        bkList = list;
        this.position = position;
        int childCount = getChildCount();
        // Child 0 is the first row from the layout and is reused; only the rows drawLayout added
        // earlier are removed before redrawing.
        if (childCount > 1) {
            // remove from the end so indices stay valid while removing
            for (int i = childCount - 1; i >= 1; --i) {
                removeView(getChildAt(i));
            }
        }
        drawLayout();
    }
}
