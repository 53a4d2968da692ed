/*
 * Fetches notice rows from a JSON endpoint on a pool thread and keeps only rows whose FSRQ time
 * falls on the current day. It then shows them one at a time in a DynamicVerticalViewFlipper that
 * advances every CYCLE_GAP milliseconds. onForeground starts both the flip timer and the fetch,
 * and the fetch posts back to the UI thread to show or hide the flipper and restart cycling. The
 * flipper pulls each view from getNextView, which advances mCurrentIndex over allNotices and fills
 * one of two reused item views. A tap opens a detail page for the notice at mCurrentIndex.
 * onBackground cancels the timer, and isBackground makes any tick already queued return without
 * rescheduling.
 */
package com.evtanix.android.component.firstpage.qs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.DynamicVerticalViewFlipper;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RuntimeParam;
import unnamed.MapUtils;
import unnamed.ThreadPoolManager;

public class NoticeViewFlipperQs extends LinearLayout implements Component,
        DynamicVerticalViewFlipper.ViewFlipperListener {

    /**
     * Delay in milliseconds used for every postDelayed of runnable, so a flip happens at most once
     * per five seconds.
     */
    public static final int CYCLE_GAP = 5000;
    
    /**
     * Resolved from resources when the view is constructed; goToDetailContent appends text
     * beginning with "&" to it.
     */
    public String webUrl = getResources().getString(R.string.shengang_zxdeatail);
    /**
     * JSON keys read from each element of op_info.rows in parseJsonString; each maps to one
     * NoticeItem setter.
     */
    public static final String SGR = "R";
    public static final String RESOURCES = "RESOURCES";
    public static final String TRADINGCODE = "TRADINGCODE";
    public static final String AUDITTYPE = "AUDITTYPE";
    public static final String ENTRYTIME = "ENTRYTIME";
    public static final String FSRQ = "FSRQ";
    public static final String BT = "BT";
    public static final String REASON = "REASON";
    public static final String RESOURCEID = "RESOURCEID";
    public static final String SGID = "ID";
    public static final String XXLB = "XXLB";
    public static final String ZY = "ZY";
    
    /**
     * Formats the current date for comparison with the first ten characters of FSRQ.
     */
    public final static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    
    /**
     * Parses the full FSRQ value to get its epoch time for the relative-time tip.
     */
    public final static SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Millisecond units for the relative-time buckets: minute is 60000, hour is 3600000 and day is
     * 86400000.
     */
    public final static long minute = 1000 * 60;

    public final static long hour = minute * 60;

    public final static long day = hour * 24;

    /**
     * Top-level response keys: op_code must equal "Y", and op_info.rows holds the array of notice
     * rows.
     */
    public final static String OPCODE = "op_code";
    public final static String OPINFO = "op_info";
    public final static String ROWS = "rows";
    
    public static final String UPDATETIME = "UPDATETIME";

    /**
     * Category labels keyed by the XXLB value; getNoticeItemView sets the label view only while
     * this map is non-empty.
     */
    public Map<String, String> dataMap = MapUtils.newMap();

    public DynamicVerticalViewFlipper viewContent;

    /**
     * Replaced as a whole by requestNoticeTask on a pool thread and read on the UI thread by
     * getNextView and the click listener.
     */
    public ArrayList<NoticeItem> allNotices;
	/**
	 * Holds the two lazily inflated item views that getNoticeItemView alternates between.
	 */
	public ArrayList<View> allNoticeViews;

    /**
     * While true, runnable returns without reposting itself, which ends the flip chain.
     */
    public boolean isBackground = true;

    /**
     * Starts at -1 so the first increment in getNextView selects index 0.
     */
    public int mCurrentIndex = -1;

    public NoticeViewFlipperQs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeViewFlipperQs(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate(HXUIController arg0) {

    }

    /**
     * Returning true sends every touch to this layout instead of its children, so taps reach the
     * click listener set in onFinishInflate.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {
        // Set before cancelling so a tick that is already running also stops rescheduling.
        isBackground = true;
        iteratorViews(false);
    }

    @Override
    public void onForeground() {
        // Cleared before scheduling, because runnable checks this flag on each tick.
        isBackground = false;
        iteratorViews(true);
        // Each return to the foreground triggers a new fetch, so the list is refreshed every time.
        ThreadPoolManager.getThreadPool().execute(requestNoticeTask);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {

    }

    @Override
    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        isBackground = false;
        viewContent = (DynamicVerticalViewFlipper) findViewById(R.id.notice_content);

        // Registers this view as the flipper's source of next and previous views.
        viewContent.setmOnViewFlipperListener(this);
        
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ArrayList<NoticeItem> notices = allNotices;
                if (notices != null && mCurrentIndex >= 0 && mCurrentIndex < notices.size()) {
                    // mCurrentIndex stays -1 until getNextView has run once, and a refetch can
                    // shorten the list, so the index is checked against the current list.
                    NoticeItem item = notices.get(mCurrentIndex);
                    goToDetailContent(item.getNoticeId());
                }
            }
        });
    }

    /**
     * Wraps the index modulo the list size. With 3 notices the sequence is 0, 1, 2, 0. If a
     * refetch shortens the list to 2 while the index is 4, the next index is 5 % 2 = 1.
     */
    @Override
    public View getNextView() {
        if (allNotices == null || allNotices.size() == 0) {
            return null;
        }
        mCurrentIndex++;
        mCurrentIndex = mCurrentIndex % allNotices.size();
        return getNoticeItemView(allNotices.get(mCurrentIndex));
    }

    @Override
    public View getPreView() {
        return null;
    }

    /**
     * Does nothing while the flipper is detached, because getHandler is null then. With cycle
     * true, it schedules only when there are at least two notices, and it removes any pending tick
     * first so repeated calls never stack ticks.
     */
    public void iteratorViews(boolean cycle) {
        if (viewContent != null && viewContent.getHandler() != null) {
            if (cycle) {
                if (allNotices != null && allNotices.size() > 1) {
                    viewContent.getHandler().removeCallbacks(runnable);
                    viewContent.getHandler().postDelayed(runnable, CYCLE_GAP);
                }
            } else {
                viewContent.getHandler().removeCallbacks(runnable);
            }
        }
    }

    public Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // This check ends the loop after onBackground, because no repost happens.
            if (isBackground)
                return;
            if (viewContent != null && viewContent.getHandler() != null) {
                viewContent.flingToNext();
                // Removing before reposting keeps at most one pending tick in the handler queue.
                viewContent.getHandler().removeCallbacks(runnable);
                viewContent.getHandler().postDelayed(runnable, CYCLE_GAP);
            }
        }
    };

    /**
     * The method is synchronized on this Runnable, so fetches started by overlapping onForeground
     * calls run one after another. The network call stays on the pool thread and all view changes
     * go through post.
     */
    public Runnable requestNoticeTask = new Runnable() {

        @Override
        public synchronized void run() {
            /** 通过网络请求获取最新的公示数据 */
            String response = HexinUtils.requestJsonString(getResources().getString(R.string.sgzq_firstpage_notice));
            /** 将请求到的数据解析为对象 */
            NoticeResult result = null;
            try {
                // A malformed response leaves result null, which takes the hide branch below.
                result = parseJsonString(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the result is empty, the flipper is hidden and allNotices keeps its previous
            // contents, because the method returns before the assignment.
            if (result == null || result.getNotices() == null || result.getNotices().size() == 0) {
            	post(new Runnable() {

                    @Override
                    public void run() {
                    	viewContent.setVisibility(View.GONE);
                    }
            	});
                return;
            }
            // mCurrentIndex is not reset here; getNextView wraps it to fit the new list size.
            allNotices = result.getNotices();
            post(new Runnable() {

                @Override
                public void run() {
                	viewContent.setVisibility(View.VISIBLE);
                    // Flips at once so a notice appears without waiting CYCLE_GAP, then
                    // iteratorViews schedules the repeating ticks.
                    viewContent.flingToNext();
                    iteratorViews(true);
                }
            });

        }
    };

    /**
     * Two views are enough because the flipper shows one while animating to the other. A view with
     * a parent is the one on screen, so the other view is filled and returned.
     */
    private View getNoticeItemView(NoticeItem noticeItem) {
        if (allNoticeViews == null) {
        	allNoticeViews = new ArrayList<View>(2);
        	View v = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_scdj_item, null);
        	View v1 = LayoutInflater.from(getContext()).inflate(R.layout.firstpage_scdj_item, null);
        	allNoticeViews.add(v);
        	allNoticeViews.add(v1);
        }
        /** 填充视图 */
        View layout = allNoticeViews.get(0);
        //如果第一个View正在显示，则使用第二个
        if(layout.getParent() != null) {
        	layout = allNoticeViews.get(1);
        }

        TextView resourcelb = (TextView) layout.findViewById(R.id.resourcelb);
        // A label longer than two characters gets a line break after its second character, so
        // "ABCD" becomes "AB\nCD".
        if(dataMap != null && dataMap.size() > 0) {
        	String xxlb = dataMap.get(noticeItem.getCategory());
        	if(!TextUtils.isEmpty(xxlb) && xxlb.length() > 2) {
        		xxlb = xxlb.substring(0,2) + "\n" + xxlb.substring(2, xxlb.length());
        	}
        	resourcelb.setText(xxlb);
        	resourcelb.setTextColor(ThemeManager.getColor(getContext(), R.color.sg_xxlb_red));
        	resourcelb.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        }
        
        TextView titleTxt = (TextView) layout.findViewById(com.evtanix.R.id.title);
        if(TextUtils.isEmpty(noticeItem.getTitle())) {
        	// Views are reused, so a field hidden here for one notice is made VISIBLE again by
        	// the else branches for later notices.
        	titleTxt.setVisibility(View.GONE);
        }else{
        	titleTxt.setVisibility(View.VISIBLE);
        	titleTxt.setText(noticeItem.getTitle());
        	titleTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.shengang_list_title));
        }

        TextView updateTimeTxt = (TextView) layout.findViewById(R.id.update_time);
        if(TextUtils.isEmpty(noticeItem.getUpdateTimeValue())) {
        	updateTimeTxt.setVisibility(View.GONE);
        }else{
        	updateTimeTxt.setVisibility(View.VISIBLE);
        	updateTimeTxt.setText(noticeItem.getUpdateTimeValue());
        	// This is the tip parseJsonString sets when the notice is under a minute old or its
        	// age falls outside the minute and hour buckets. It gets the orange color, and every
        	// other tip is gray.
        	if ("刚刚".equals(noticeItem.getUpdateTimeValue())) {
        		updateTimeTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.sg_scdj_time_orange));
			}else {
				updateTimeTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.sg_scdj_time_gray));
			}
        }

        TextView detailzyTxt = (TextView) layout.findViewById(R.id.detailzy);
        if(TextUtils.isEmpty(noticeItem.getSummary())) {
        	detailzyTxt.setVisibility(View.GONE);
        }else{
        	detailzyTxt.setVisibility(View.VISIBLE);
        	detailzyTxt.setText(noticeItem.getSummary());
        	detailzyTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.sg_content_zy));
        }
        return layout;
    }

    /**
     * 解析json数据
     */
    public static NoticeResult parseJsonString(String resultStr) throws JSONException{
        // The returned result always carries a non-null list, so empty input yields an empty list
        // rather than null.
        NoticeResult result = new NoticeResult();
        ArrayList<NoticeItem> notices = new ArrayList<NoticeItem>();
        result.setNotices(notices);
        Date currentDate = new Date();
        if(TextUtils.isEmpty(resultStr)) {
            return result;
        }
        JSONObject jsobj = new JSONObject(resultStr);
        // optString returns an empty string for a missing key, so any op_code other than "Y"
        // produces an empty list.
        String opcode = jsobj.optString(OPCODE);

        if ("Y".equals(opcode)) {
            JSONObject opinfo = jsobj.getJSONObject(OPINFO);
            // getJSONObject and getJSONArray throw JSONException when "op_info" or "rows" is
            // missing, which the caller catches.
            JSONArray rows = opinfo.getJSONArray(ROWS);
            JSONObject row;
            for (int i = 0; i < rows.length(); i++) {
                NoticeItem noticeItem = new NoticeItem();
                row = rows.getJSONObject(i);
                String fsrqValue = row.optString(FSRQ);
                // Stays 0 if FSRQ cannot be parsed.
                long fsrqLong = 0;
                long current = currentDate.getTime();
                try {
                    fsrqLong = sdf2.parse(fsrqValue).getTime();
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                // Buckets are checked in order: [hour, day) gives whole hours, and [minute, hour)
                // gives whole minutes. For example, 5400000 ms gives "1小时前" and 150000 ms gives
                // "2分钟前". Anything else, including negative values for future times, gives the
                // fallback tip.
                long remain = current - fsrqLong;
                /** 发生时间只显示当天的时间 */
                if (fsrqValue.length() > 10 && fsrqValue.substring(0, 10).equals(sdf.format(currentDate))) {
                	String tipStr = "";
                	if(remain >= hour && remain < day) {
                        tipStr = remain / hour + "小时前";
                    }else if(remain >= minute && remain < hour) {
                        tipStr = remain / minute + "分钟前";
                    }else{
                    	tipStr = "刚刚";
                    }
                    noticeItem.setUpdateTimeValue(tipStr);

                    noticeItem.setResources(row.optString(RESOURCES));
                    noticeItem.setTradingCode(row.optString(TRADINGCODE));
                    noticeItem.setEntryTime(row.optString(ENTRYTIME));
                    // Keeps the raw FSRQ string; the relative tip is stored separately as the
                    // update time.
                    noticeItem.setDate(row.optString(FSRQ));
                    noticeItem.setAuditType(row.optString(AUDITTYPE));
                    noticeItem.setTitle(row.optString(BT));
                    noticeItem.setSgr(row.optString(SGR));
                    noticeItem.setNoticeId(row.optString(SGID));
                    noticeItem.setReason(row.optString(REASON));
                    noticeItem.setResourceId(row.optString(RESOURCEID));
                    noticeItem.setCategory(row.optString(XXLB));
                    noticeItem.setSummary(row.optString(ZY));
                    notices.add(noticeItem);
                }
            }
        }
        return result;
    }

    /**
     * 拼详情url并跳转到详情页
     */
    private void goToDetailContent(String id) {
        Map<String, String> zxdataMap = new HashMap<String, String>();
        // For id "123", the URL is webUrl followed by "&servicehost=30301&id=123".
        String url = webUrl + "&servicehost=30301&id=" + id;
        zxdataMap.put("zx_title", getResources().getString(R.string.shengang_scdj));
        zxdataMap.put("zx_url", url);

        // Packs the title and URL into the parameter map and hands the navigation action to
        // MiddlewareProxy to open the detail frame.
        EQAction gotoFrameAction = new EQGotoFrameAction(1, 5009);
        gotoFrameAction.setParam(new EQGotoParam(19, zxdataMap));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    /**
     * Wrapper for the parsed list; parseJsonString always sets notices before returning.
     */
    public static class NoticeResult {
        public ArrayList<NoticeItem> notices;

        public ArrayList<NoticeItem> getNotices() {
            return notices;
        }

        public void setNotices(ArrayList<NoticeItem> notices) {
            this.notices = notices;
        }

    }

    /**
     * One parsed row. Fields filled by parseJsonString come from optString, so a missing key gives
     * an empty string, not null.
     */
    public static class NoticeItem {

        /** 发生时间 */
        public String date;
        public String sgr;
        /** 操作资源 */
        public String resources;
        /** 证券代码  */
        public String tradingCode;
        /** 记录录入时间*/
        public String entryTime;
        public String auditType;

        /** 更新时间 */
        public String updateTime;
        
        public String title;//信息标题
        
        public String reason;
        
        public String resourceId;
        
        public String noticeId;
        
        public String category;
        
        public String summary;

        public String getCategory() {
			return category;
		}

		public void setCategory(String category) {
			this.category = category;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getAuditType() {
            return auditType;
        }

        public String getTitle() {
			return title;
		}

		public void setAuditType(String auditType) {
            this.auditType = auditType;
        }

        public String getTradingCode() {
            return tradingCode;
        }
        
        public String getEntryTime() {
        	return entryTime;
        }

        public String getReason() {
			return reason;
		}

		public String getResourceId() {
			return resourceId;
		}

		public void setReason(String reason) {
			this.reason = reason;
		}

		public void setResourceId(String resourceId) {
			this.resourceId = resourceId;
		}

		public void setEntryTime(String entryTime) {
        	this.entryTime = entryTime;
        }

        public String getResources() {
            return resources;
        }
        
        public String getNoticeId() {
			return noticeId;
		}

		public void setNoticeId(String noticeId) {
			this.noticeId = noticeId;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTradingCode(String tradingCode) {
            this.tradingCode = tradingCode;
        }

        public void setResources(String resources) {
            this.resources = resources;
        }

        public String getSgr() {
            return sgr;
        }

        public void setSgr(String sgr) {
            this.sgr = sgr;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        /**
         * Returns the relative-time tip set during parsing, not a timestamp.
         */
        public String getUpdateTimeValue() {
            return updateTime;
        }

        public void setUpdateTimeValue(String date) {
            this.updateTime = date;
        }

    }
}
