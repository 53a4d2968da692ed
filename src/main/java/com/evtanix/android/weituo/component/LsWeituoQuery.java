/*
 * History trade query page built on a date-range query base class. onFinishInflate sets the frame
 * and page ids and an optional date limit. middlewareRequest builds a request template in sb, with
 * two %s placeholders for start index and row count, and sends it formatted as 0 and 20. Later,
 * refreshTableItems and getRequestText reuse that same template for paging around the visible
 * rows, so middlewareRequest must run before either of them. parseRuntimeParam switches the two
 * mode flags that pick the template and add an extra control field.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBaseDate;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.MarketListState;
import unnamed.RuntimeParam;
import unnamed.TableModel2;
import unnamed.TitleStruct;

/**
 * 历史委托查询
 * 
 */
public class LsWeituoQuery extends WeiTuoQueryComponentBaseDate {

    /**
     * Set only by parseRuntimeParam. If either flag is true, the five-control template is used and
     * control 2109 is added.
     */
    public boolean isGznhg = false;
    public boolean ishlt;
    /**
     * The two %s slots are filled by String.format with the start index and the row count.
     */
    public static final String REQUEST_STRING2 = "ctrlcount=4\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    public static final String REQUEST_STRING3 = "ctrlcount=5\nctrlid_0=36694\nctrlvalue_0=%s\nctrlid_1=36695\nctrlvalue_1=%s";
    
    /**
     * @param context
     * @param attrs
     */
    public LsWeituoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param context
     */
    public LsWeituoQuery(Context context) {
        super(context);
    }

    public static final int FRAMEID_H = 2611;
    public static final int PAGEID_H = 20507;

    /**
     * Holds the last template built by middlewareRequest, with its placeholders still unformatted.
     */
    public StringBuilder sb;
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        this.FRAME_ID = FRAMEID_H;
        this.PAGE_ID = PAGEID_H;
        // 10000表示有历史查询限制
        if (MiddlewareProxy.getFunctionManager().getInt("history_query_is_limit", 0) == 10000) {
            // Reached only when the config value is exactly 10000. If the days resource cannot be
            // parsed, limitDays falls back to 30.
            this.isLimitDate = true;
            try {
                this.limitDays = Integer.parseInt(getResources().getString(R.string.history_quesy_limit_days));
            } catch (Exception e) {
                this.limitDays = 30;
            }
        }
    }

    @Override
    public void middlewareRequest(String beginDate, String endDate) {
        // Reads "hlt" whenever isGznhg is false. It is only used in the branches where at least
        // one flag is true.
        final String ctrlType = (isGznhg ? "gznhg" : "hlt");
        if (!isGznhg && !ishlt) {
            sb = new StringBuilder(REQUEST_STRING2);
        } else {
            sb = new StringBuilder(REQUEST_STRING3);
        }
        // When both dates are today, controls 36633 and 36634 are sent with empty values instead
        // of the dates.
        if (isToday(beginDate) && isToday(endDate)) {
            // 查询当天时日期留空
            sb.append("\r\nctrlid_2=36633\r\nctrlvalue_2=").append("\r\nctrlid_3=36634\r\nctrlvalue_3=");
            if (!isGznhg && !ishlt) {
                sb.append("\r\nreqctrl=2025\r\n");
                // The first request always starts at index 0 and asks for 20 rows.
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), String.format(sb.toString(), 0, 20));
            } else {
                sb.append("\r\nctrlid_4=2109\r\nctrlvalue_4=" + ctrlType).append("\r\nreqctrl=2025\r\n");
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), String.format(sb.toString(), 0, 20));
            }
        } else {
            sb.append("\r\nctrlid_2=36633\r\nctrlvalue_2=").append(beginDate).append("\r\nctrlid_3=36634\r\nctrlvalue_3=")
                    .append(endDate);
            if (!isGznhg && !ishlt) {
                sb.append("\r\nreqctrl=2025\r\n");
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), String.format(sb.toString(), 0, 20));
            } else {
                sb.append("\r\nctrlid_4=2109\r\nctrlvalue_4=" + ctrlType).append("\r\nreqctrl=2025\r\n");
                MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), String.format(sb.toString(), 0, 20));
            }
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getContext().getResources().getString(R.string.lswt_title));
        View imgView = TitleBarViewBuilder.buildImageView(getContext(),
                R.drawable.hk_refresh_img);
        if (imgView != null) {
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refresh button re-runs request() from the base class.
                    request();
                }
            });
        }
        titleStruct.setTitleBarView(imgView);
        return titleStruct;
    }

    private String getRequestText() {
        int begin = 0;
        int wanted = 20;
        TableModel2 tablemodel = model;
        // With data loaded, the window starts up to 14 rows above the first visible row and spans
        // the visible rows plus 28. For example, rows=50, first=40, last=49 gives begin
        // 40-min(41,14)=26 and wanted 37; first=10 gives begin -4, which is clamped to 0.
        if (tablemodel != null && tablemodel.rows > 0) {
            int firstVisiblePos = listview.getFirstVisiblePosition();
            int lastVisiblePos = listview.getLastVisiblePosition();
            int dataCount = tablemodel.rows;
            begin = firstVisiblePos - Math.min(dataCount - (lastVisiblePos - firstVisiblePos), 14);
            begin = (begin < 0) ? 0 : begin;
            
            wanted = lastVisiblePos - firstVisiblePos + 28;
            wanted = wanted < 20 ? 20 : wanted;
        }
        
        int targetStartIndex = begin;
        // 标记位置不为-1时，从标记位置开始请求
        MarketListState marketliststate = ((HexinApplication) getContext().getApplicationContext()).getMarketListState();
        // A mark index other than -1 replaces the computed start; the row count stays as computed.
        if (marketliststate != null) {
            int markFlagStartIndex = marketliststate.markIndex;
            if (markFlagStartIndex != -1) {
                targetStartIndex = markFlagStartIndex;
            }
        }
        return String.format(sb.toString(), targetStartIndex, wanted);
    }

    @Override
    public void refreshTableItems() {
        if (model == null) {
            return;
        }
        // A new request is sent when the first visible row is above the loaded block, or the last
        // visible row is past its end. For example, scrollPos=20 with rows=30 covers 20 to 49, so
        // first=15 or last=50 triggers a request.
        int firstVisiblePos = listview.getFirstVisiblePosition();
        int lastVisiblePos = listview.getLastVisiblePosition();

        // 请求数据不在当前界面范围之内，重新请求数据
        if (firstVisiblePos < model.scrollPos
                || (lastVisiblePos >= model.scrollPos + model.rows
                && model.rows > 0)) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, getInstanceId(), getRequestText());
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // The two checks are independent, so both flags can end up true. Neither flag is ever
        // reset to false here.
        if (arg0.getValueType() == 5 && 
                (Integer)arg0.getValue() == 4643) {
            isGznhg = true;
        }
        if (arg0.getValueType() == 5 && 
                (Integer)arg0.getValue() == 6011) {
            ishlt = true;
        }
    }

}
