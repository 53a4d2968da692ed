/*
 * Binds news rows into a list grouped under date headers, each with a category badge, summary,
 * relative update time and read or unread colours. dealShowDataList writes a show_time flag into
 * each row map of a batch, and getRealView reads that flag to show or hide the header. A click
 * marks the row map as read, stores the read state through MiddlewareProxy and opens the article
 * in a web frame. The row maps are changed in place throughout.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DateUtil;
import unnamed.MapUtils;

public class NewsScdj extends NewsShenGangListView {
    /**
     * Row map keys. The first 10 characters of FSRQ are used as the day, and setReadState parses
     * FSRQ as yyyy-MM-dd HH:mm:ss.
     */
    public static final String FSRQ = "FSRQ";// 发送日期
    public static final String ID = "ID";
    public static final String BT = "BT";
    public static final String ZY = "ZY";
    public static final String XXLB = "XXLB";
    public static final String RESOURCES = "RESOURCES";
    public static final String RESOURCEID = "RESOURCEID";
    public static final String ENTRYTIME = "ENTRYTIME";
    public static final String AUDITTYPE = "AUDITTYPE";
    public static final String RESOURCEID2 = "RESOURCEID2";
    public static final String AUDITTYPE2 = "AUDITTYPE2";

    /**
     * Maps the XXLB value to the badge label; while this map is empty, the raw XXLB value is
     * shown.
     */
    public Map<String, String> dataMap = MapUtils.newMap();

    public NewsScdj(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsScdj(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsScdj(Context context) {
        super(context);
    }

    /**
     * Picks a label from the interval returned by DateUtil.getTimeInterval. Below 0 gives null, 0
     * gives time_internal_one, 1 to 60 gives the value plus time_internal_two, and 61 to 1439
     * gives value/60 plus time_internal_three, so 90 yields 1 plus that text. From 1440 on
     * hourTime is 24 or more, no branch matches, and the null result hides the label.
     */
    private String getTime(String time) {
        String updateTime = null;

        if (!TextUtils.isEmpty(time)) {
            int minTime = DateUtil.getTimeInterval(time);
            int hourTime = minTime / 60;// 时间差的小时数
            if (minTime < 0) {
                updateTime = null;
            } else if (minTime < 1) {
                updateTime = getResources().getString(R.string.time_internal_one);
            } else if (minTime <= 60) {
                updateTime = minTime + getResources().getString(R.string.time_internal_two);
            } else if (hourTime >= 1 && hourTime < 24) {
                updateTime = hourTime + getResources().getString(R.string.time_internal_three);
            }
        }

        return updateTime;
    }

    /**
     * 打开资讯网页详情
     */
    private void goWebDetail(String param) {

        Map map = new HashMap();

        String wjtSrc = webUrl + "&servicehost=30301&id=" + param;
        map.put("zx_title", getResources().getString(R.string.shengang_scdj));
        map.put("zx_url", wjtSrc);

        EQAction eqAction = new EQGotoFrameAction(1, 5009);
        eqAction.setParam(new EQGotoParam(19, map));
        MiddlewareProxy.executorAction(eqAction);
    }

    /**
     * 保存阅读状态
     */
    private void setReadState(Map<String, String> map) {
        // If FSRQ does not match the pattern or ID is not a number, the code throws inside the try
        // and the error is only printed. Nothing is stored, and the click still goes on to open
        // the page.
        String time = map.get(FSRQ); // 发送日期

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date;
        try {
            date = sdf.parse(time);
            long dateLong = date.getTime();
            // The record is keyed by the numeric ID and stamped with the send time in epoch
            // milliseconds, not the time of reading.
            MiddlewareProxy.insertNewsReaded(Long.parseLong(map.get(ID)), null, dateLong);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dealShowDataList(List<Map<String, String>> showDataList) {
        if (showDataList != null && showDataList.size() > 0) {
            String bflastData = "";
            // The last row already in currentList seeds the running day, so a batch that continues
            // that day gets no repeated header.
            if (currentList != null && currentList.size() > 0) {
                int lastPosition = currentList.size() - 1;
                Map<String, String> map = currentList.get(lastPosition);
                if (map != null && !TextUtils.isEmpty(map.get(FSRQ))) {
                    bflastData = map.get(FSRQ).substring(0, 10);
                }
            }

            // Only the first row of each run of equal days gets show_time true. If currentList
            // ends on day D and the batch holds D, D, E, E, the flags are false, false, true,
            // false. Rows without FSRQ get false and leave the running day unchanged.
            for (int i = 0; i < showDataList.size(); i++) {
                Map<String, String> map = showDataList.get(i);
                String time = map.get(FSRQ); // 发送日期
                if (!TextUtils.isEmpty(time)) {
                    String lastTime = time.substring(0, 10);
                    if (!bflastData.equals(lastTime)) {
                        map.put("show_time", "true");
                        bflastData = lastTime;
                    } else {
                        map.put("show_time", "false");
                    }
                } else {
                    map.put("show_time", "false");
                }
            }
        }
    }

    @Override
    public View getRealView(final int position, View convertView, ViewGroup parent,
            final List<Map<String, String>> listData) {

        final ViewHolder viewHolder;

        // Child views are looked up once when the row is inflated and cached in a ViewHolder on
        // the tag. Recycled views reuse that holder, so every field below must be set on each
        // bind.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.scdj_item, null);
            viewHolder.title = (TextView) convertView.findViewById(com.evtanix.R.id.title);
            viewHolder.date = (TextView) convertView.findViewById(com.evtanix.R.id.time);
            viewHolder.summary = (TextView) convertView.findViewById(R.id.detailzy);
            viewHolder.type = (TextView) convertView.findViewById(R.id.resourcelb);
            viewHolder.interval = (TextView) convertView.findViewById(R.id.update_time);
            viewHolder.timeArea = (LinearLayout) convertView.findViewById(R.id.timearea);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        View contentView = convertView;

        final Map<String, String> map = listData.get(position);

        // A null or empty row map returns the view without rebinding it.
        if (map == null || map.size() < 1) {
            return contentView;
        }

        String fsrq = map.get(FSRQ);
        String showtime = map.get("show_time");
        // A row with no show_time flag, for example one that never passed through
        // dealShowDataList, shows no header.
        if ("true".equals(showtime)) {
            viewHolder.timeArea.setVisibility(View.VISIBLE);
        } else {
            viewHolder.timeArea.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(fsrq)) {
            String showtimeStr = fsrq.substring(0, 10);
            viewHolder.date.setText(showtimeStr);
        }

        viewHolder.title.setText(map.get(BT));

        String xxlbName = map.get(XXLB);
        if (dataMap != null && dataMap.size() > 0 ) {
            xxlbName = dataMap.get(xxlbName);
        }

        // Labels longer than two characters are broken after the second character, so a
        // four-character label becomes two lines of two.
        if (!TextUtils.isEmpty(xxlbName) && xxlbName.length() > 2) {
            xxlbName = xxlbName.substring(0, 2) + "\n" + xxlbName.substring(2, xxlbName.length());
        }
        viewHolder.type.setText(xxlbName);

        viewHolder.summary.setText(map.get(ZY));

        String time = map.get(FSRQ); // 发送日期
        String updateTime = getTime(time);

        // 更新时间相关
        if (!TextUtils.isEmpty(updateTime)) {
            viewHolder.interval.setVisibility(View.VISIBLE);
            viewHolder.interval.setText(updateTime);

            // Only the exact time_internal_one text is shown in orange; every other interval uses
            // tabbar_dark_color.
            String string = getResources().getString(R.string.time_internal_one);
            if (string.equals(updateTime)) {
                viewHolder.interval.setTextColor(ThemeManager.getColor(getContext(),R.color.sg_scdj_time_orange));
            } else {
                viewHolder.interval.setTextColor(ThemeManager.getColor(getContext(), R.color.tabbar_dark_color));
            }
        } else {
            viewHolder.interval.setVisibility(View.GONE);
        }

        if (!isLimitLine) {
            viewHolder.date.setVisibility(View.VISIBLE);
        } else {
            viewHolder.date.setVisibility(View.GONE);
        }

        final int textReadColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
        final int darkTextColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);

        // The listener captures this row's map, so it is replaced on every bind to follow the row
        // now shown in a recycled view.
        contentView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first click writes isread into the map so later binds use the read colours,
                // updates the title at once and stores the state. Later clicks only open the page.
                if (!"true".equals(map.get("isread"))) {
                    try {
                        map.put("isread", "true");
                        TextView tmpTitle = (TextView) v.findViewById(com.evtanix.R.id.title);
                        tmpTitle.setTypeface(Typeface.DEFAULT);
                        ((TextView) v.findViewById(com.evtanix.R.id.title)).setTextColor(textReadColor);
                        setReadState(map);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                goWebDetail(map.get(ID));
                isItemClick = true;
            }
        });

        if ("true".equals(map.get("isread"))) {
            viewHolder.title.setTextColor(textReadColor);
            viewHolder.summary.setTextColor(textReadColor);
        } else {
            viewHolder.title.setTextColor(darkTextColor);
            viewHolder.summary.setTextColor(ThemeManager.getColor(getContext(), R.color.sg_content_zy));
        }
        viewHolder.type.setTextColor(ThemeManager.getColor(getContext(), R.color.sg_xxlb_red));
        viewHolder.type.setTypeface(Typeface.MONOSPACE,Typeface.ITALIC);
        viewHolder.date.setTextColor(ThemeManager.getColor(getContext(),R.color.tabbar_dark_color));

        return contentView;
    }

    /**
     * Holds a row's child views so that findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
        public TextView title;
        public TextView date;
        public TextView summary;
        public TextView type;
        public TextView interval;
        public LinearLayout timeArea;
    }
}
