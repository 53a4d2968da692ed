/*
 * Binds the rows of the inherited news list from string maps keyed by the constants below. Each
 * row shows a title, a subtitle, an update time rendered relative to now, and a line of tappable
 * stock names. Every tap goes through MiddlewareProxy: the row opens a web detail frame and marks
 * the entry read, the comment area opens another frame carrying the whole row map, and each stock
 * name opens a stock frame. The read flag is stored in the row map under "isread", so it survives
 * view recycling and picks the text colors on every bind.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.action.EQGotoUnknownFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.DateUtil;

public class NewsSjqd extends NewsShenGangListView {
    /**
     * 报告标题
     */
    public static final String REPORTTITLE = "REPORTTITLE";
    /**
     * 描述，显示在副标题
     */
    public static final String CONSTDESC = "CONSTDESC";
    /**
     * 推荐股票，格式为 名称|代码，以逗号分隔
     */
    public static final String TRADINGCODE = "TRADINGCODE";
    /**
     * 更新时间
     */
    public static final String UPDATETIME = "UPDATETIME";

    /**
     * 主题代码
     */
    public static final String THEMECODE = "THEMECODE";

    public NewsSjqd(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsSjqd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSjqd(Context context) {
        super(context);
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent, List<Map<String, String>> showDataList) {
        SjqdViewHolder holder;
        if (convertView == null) {
            holder = new SjqdViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sjqd_item, null);
            holder.title = (TextView) convertView.findViewById(com.evtanix.R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.time = (TextView) convertView.findViewById(com.evtanix.R.id.time);
            holder.recommend = (TextView) convertView.findViewById(R.id.tuijian);
            holder.comment = (RelativeLayout) convertView.findViewById(R.id.comment);
            holder.comment.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (SjqdViewHolder) convertView.getTag();
        }
        final Map<String, String> map = showDataList.get(position);
        // An empty or null map returns the view without binding, so a recycled view keeps whatever
        // it showed before.
        if (map == null || map.size() < 1) {
            return convertView;
        }
        holder.title.setText(map.get(REPORTTITLE));
        holder.subtitle.setText(map.get(CONSTDESC));
        String time = getTime(map.get(UPDATETIME));
        if (!TextUtils.isEmpty(time)) {
            holder.time.setText(time);
            holder.time.setVisibility(View.VISIBLE);
        } else {
            holder.time.setVisibility(View.GONE);
        }
        // When TRADINGCODE is empty or malformed, the recommend view is cleared and shows no
        // stocks.
        setRecommendText(map.get(TRADINGCODE), holder.recommend);
        final int light_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        final int clickable_color = ThemeManager.getColor(getContext(), R.color.clickable_color);
        final int dark_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        final View currentView = convertView;
        // The listeners capture this row's map, so a recycled view gets new listeners on every
        // bind and a tap always acts on the current entry.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The read record is written only on the first tap. Any exception is caught there,
                // so the detail page still opens.
                if (!"true".equals(map.get("isread"))) {
                    try {
                        setReadState(map, currentView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                goWebDetail(map.get("ID"));
                // Sets the inherited isItemClick flag after every navigation triggered from this
                // row.
                isItemClick = true;
            }
        });

        holder.comment.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goSJGZ(map, currentView);
                isItemClick = true;
            }
        });

        // Read rows use the light color for title and time. Unread rows use the dark color for the
        // title and the tabbar dark color for the time.
        if ("true".equals(map.get("isread"))) {
            holder.title.setTextColor(light_color);
            holder.time.setTextColor(light_color);
        } else {
            holder.title.setTextColor(dark_color);
            holder.time.setTextColor(ThemeManager.getColor(getContext(), R.color.tabbar_dark_color));
        }
        holder.subtitle.setTextColor(clickable_color);
        return convertView;
    }

    /**
     * 携带当前条目数据跳转到对应页面
     * @param item
     * @param view
     */
    private void goSJGZ(Map<String, String> item, View view) {
        EQGotoParam param = new EQGotoParam(19, item);
        EQAction action = new EQGotoFrameAction(1, 7005);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 进入WebDetail
     * @param id
     */
    private void goWebDetail(String id) {
        Map<String, String> map = new HashMap<String, String>();
        // The id is appended to the inherited webUrl. Java string concatenation turns a null id
        // into the text "null".
        String url = webUrl + "&servicehost=20102" + "&id=" + id;
        String title = getResources().getString(R.string.shengang_sjqd);
        map.put("zx_title", title);
        map.put("zx_url", url);
        EQAction action = new EQGotoFrameAction(1, 5009);
        EQGotoParam param = new EQGotoParam(19, map);
        action.setParam(param);
        MiddlewareProxy.executorAction(action);
    }

    /**
     * 设置阅读状态为已读
     */
    private void setReadState(Map<String, String> map, View view) {
        // The flag is set before parsing, so the row shows as read even if the timestamp or ID
        // fails to parse and nothing is recorded.
        map.put("isread", "true");
        String timeString = map.get(UPDATETIME);
        // UPDATETIME must match "yyyy-MM-dd HH:mm:ss". The parsed instant is stored as epoch
        // milliseconds alongside the numeric ID.
        SimpleDateFormat pp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = pp.parse(timeString);
            MiddlewareProxy.insertNewsReaded(Long.parseLong(map.get("ID")),
                    null,
                    date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置推荐文字
     * @param tuijianContent
     * @param textView
     */
    private void setRecommendText(String tuijianContent, TextView textView) {
        // The text is cleared first because recycled views may still hold a previous row's names.
        textView.setText("");
        if (TextUtils.isEmpty(tuijianContent)) {
            return;
        }
        // LinkMovementMethod is what routes touches on the text to the Clickable spans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String content = getResources().getString(R.string.shengang_recommend);

        // Empty entries are skipped, so "A|1,,B|2" yields two names. Fields after the second in an
        // entry are ignored. A single entry without a "|" returns at once, dropping any names
        // already parsed.
        String[] contentItems = tuijianContent.split(",");
        List<String> codeList = new ArrayList<String>();
        List<String> nameList = new ArrayList<String>();

        for (int i = 0; i < contentItems.length; i++) {
            String itemStrings = contentItems[i];
            if (TextUtils.isEmpty(itemStrings)) {
                continue;
            }
            String[] items = itemStrings.split("\\|");
            if (items == null || items.length < 2) {
                return;
            }
            nameList.add(items[0]);
            codeList.add(items[1]);
            // Each name is followed by "、". The last one is removed by the substring below, so for
            // names A and B the text ends "A、B".
            content += items[0] + "、";
        }

        SpannableString spannableString;
        if (nameList.size() > 0) {
            spannableString = getClickableSpan(content.substring(0, content.length() - 1), nameList, codeList);
            textView.setText(spannableString);
        }

    }

    /**
     * 获取SpannableString
     */
    private SpannableString getClickableSpan(String content, List<String> nameList, List<String> codeList) {
        // The first five characters are grayed, and name offsets start at 5. Spans line up with
        // the names only when the recommend prefix is five characters long.
        SpannableString spanableInfo = new SpannableString(content);
        int graycolor = ThemeManager.getColor(getContext(), R.color.new_gray_2);
        ForegroundColorSpan span = new ForegroundColorSpan(graycolor);
        spanableInfo.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int currentStart = 5;
        for (int i = 0; i < nameList.size(); i++) {
            // For names "AB" and "CDE" after the prefix, the first span is 5 to 8, covering "AB"
            // and its separator. The second is 8 to 12, clamped to the text length 11.
            currentStart += nameList.get(i).length() + 1;
            int start = currentStart - nameList.get(i).length() - 1;
            // 最后一段没有分隔符，结束位置不能超出文本长度
            if (currentStart > content.length()) {
                currentStart = content.length();
            }
            MyClickListener clickListener = new MyClickListener(codeList.get(i), nameList.get(i));
            spanableInfo.setSpan(new Clickable(clickListener), start, currentStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * Null or empty input is returned unchanged. The interval is in minutes.
     */
    private String getTime(String remoteTime) {
        if (!TextUtils.isEmpty(remoteTime)) {
            int internal = DateUtil.getIntervalMinutes(remoteTime);
            if (internal < 0) {
                // A negative interval, such as a time in the future, shows the date part.
                // For "2020-01-02 10:00:00", substring(2,10) gives "20-01-02".
                return remoteTime.length() > 10 ? remoteTime.substring(2, 10) : remoteTime;
            }
            // internals converts the interval to whole hours. For example, 90 minutes gives 1, so
            // the hour label is used, and 1440 minutes gives 24, which falls through to the date
            // part.
            int internals = internal / 60;
            // This branch is reached when internal is zero, that is, less than a minute ago.
            if (internal < 1) {
                return getResources().getString(R.string.time_internal_one);
            } else if (internal <= 60) {
                return internal + getResources().getString(R.string.time_internal_two);
            } else if (internals >= 1 && internals < 24) {
                return internals + getResources().getString(R.string.time_internal_three);
            } else {
                remoteTime = remoteTime.length() > 10 ? remoteTime.substring(2, 10) : remoteTime;
            }
        }
        return remoteTime;
    }

    /**
     * Holds one stock's code and name. It is invoked from a Clickable span when that name is
     * tapped.
     */
    public class MyClickListener implements OnClickListener {
        public String code;
        public String codeName;

        public MyClickListener(String code, String codeName) {
            this.code = code;
            this.codeName = codeName;

        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(code)) {
                return;
            }
            // Codes longer than seven characters lose their first two characters. The trimmed
            // value is stored back into the field, so later taps start from it.
            if (code.length() > 7) {
                code = code.substring(2, code.length());
            }
            EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1);
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(codeName, code, null);
            EQGotoParam param = new EQGotoParam(1, stockInfo);
            param.setUsedForAll();
            action.setParam(param);
            // The stock info is written to the database before the frame action runs.
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            MiddlewareProxy.executorAction(action);
            isItemClick = true;
        }
    }

    /**
     * ClickableSpan and View.OnClickListener both declare onClick(View), so one method serves both
     * and forwards to the wrapped listener.
     */
    public class Clickable extends ClickableSpan implements OnClickListener {
        public final MyClickListener mListener;

        public Clickable(MyClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The color is fetched on every draw, so it follows the current theme.
            ds.setColor(ThemeManager.getColor(getContext(), R.color.clickable_color));//设置文字颜色
            ds.setUnderlineText(false);//去掉下划线
        }

    }

    /**
     * Caches one row's child views so rebinding avoids repeated lookups.
     */
    public class SjqdViewHolder {
        public TextView title;
        public TextView subtitle;
        public TextView time;
        public TextView recommend;
        public RelativeLayout comment;
    }

    /**
     * Leaves the data list exactly as it arrives, with no filtering or reordering.
     */
    @Override
    public void dealShowDataList(List<Map<String, String>> showDataList) {

    }
}
