/*
 * Binds one list row per record map to a reused sjqd_gz_item layout, showing a title, an update
 * time as relative or shortened text, and a tappable line of recommended stocks. parseRuntimeParam
 * stores the THEMECODE value from the runtime parameter map in themeCode, and getUrl adds it, with
 * the page number and a fixed row count, to each request URL. A tap on the row marks the record as
 * read, both in its map and through MiddlewareProxy, and then opens a detail page for the record's
 * ID. The recommended line is split from the TRADINGCODE value into name and code lists, and
 * getClickableSpan lays a span over each name. A tap on a span reaches a stock page through
 * MyClickListener.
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
import unnamed.Logger2;
import unnamed.RuntimeParam;

public class NewsSjqdgz extends NewsShenGangListView {
    /**
     * 报告标题
     */
    public static final String REPORTTITLE = "REPORTTITLE";

    /**
     * 描述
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

    /**
     * Filled by parseRuntimeParam and read by getUrl. Until it is set it is null, which string
     * concatenation turns into the text "null".
     */
    public String themeCode;

    public NewsSjqdgz(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NewsSjqdgz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsSjqdgz(Context context) {
        super(context);
    }

    /**
     * Uses the view-holder pattern: inflate and cache the views only when convertView is null,
     * otherwise reuse the tag. This layout has no subtitle or comment area.
     */
    @Override
    public View getRealView(int position, View convertView, ViewGroup parent, List<Map<String, String>> showDataList) {
        SjqdgzViewHolder holder;
        if (convertView == null) {
            holder = new SjqdgzViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sjqd_gz_item, null);
            holder.title = (TextView) convertView.findViewById(com.evtanix.R.id.title);
            holder.gzTime =(TextView)convertView.findViewById(R.id.gz_time);
            // Made visible when the row is inflated; the bind below hides it again when there is
            // no time text.
            holder.gzTime.setVisibility(View.VISIBLE);
            holder.recommend = (TextView) convertView.findViewById(R.id.tuijian);
            convertView.setTag(holder);
        } else {
            holder = (SjqdgzViewHolder) convertView.getTag();
        }
        final Map<String, String> map = showDataList.get(position);
        // A null or empty map returns the view without setting text, colours or a listener.
        if (map == null || map.size() < 1) {
            return convertView;
        }
        holder.title.setText(map.get(REPORTTITLE));
        String time = getTime(map.get(UPDATETIME));
        if(!TextUtils.isEmpty(time)) {
            holder.gzTime.setText(time);
            holder.gzTime.setVisibility(View.VISIBLE);
        }else{
            holder.gzTime.setVisibility(View.GONE);
        }
        setRecommendText(map.get(TRADINGCODE), holder.recommend);
        // The listener is replaced on every bind so that it captures this position's map.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap records the read state. Failures are printed and swallowed,
                // so the detail page still opens.
                if (!"true".equals(map.get("isread"))) {
                    try {
                        map.put("isread", "true");
                        setReadState(map);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                goWebDetail(map.get("ID"));
                isItemClick = true;
            }
        });
        final int light_color = ThemeManager.getColor(getContext(), R.color.text_light_color);
        final int dark_color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        // Colours are set only here, at bind time; the click handler does not recolour the row. A
        // map marked read on a tap shows light colours from its next bind onward.
        if ("true".equals(map.get("isread"))) {
            holder.title.setTextColor(light_color);
            holder.gzTime.setTextColor(light_color);
        } else {
            holder.title.setTextColor(dark_color);
            holder.gzTime.setTextColor(ThemeManager.getColor(getContext(), R.color.tabbar_dark_color));
        }
        return convertView;
    }

    @Override
    public String getUrl(int requestPage) {
        // When baseUrl is empty it falls back to originalURL. The assignment stays in place for
        // later pages.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = originalURL;
        }
        // For example, page 3 gives baseUrl + "&page=3&rows=30&themecode=" + themeCode.
        String url = baseUrl + "&page=" + requestPage + "&rows=30&themecode=" + themeCode;
        Logger2.log("NewsSjqdgz", " url = " + url);
        return url;
    }

    /**
     * 进入WebDetail
     * @param id
     */
    private void goWebDetail(String id) {
        Map<String, String> map = new HashMap<String, String>();
        // The record ID is appended as text, so a missing ID becomes "null" in the URL.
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
    private void setReadState(Map<String, String> map) {
        // The flag is set before parsing, so the map counts as read even if the time or ID fails
        // to parse. In that case no read record is inserted and the exception is printed.
        map.put("isread", "true");
        String timeString = map.get(UPDATETIME);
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
        // Empty input returns before anything is set on the view.
        if (TextUtils.isEmpty(tuijianContent)) {
            return;
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        String content = getResources().getString(R.string.shengang_recommend);

        // For example, "AB|111,,CDE|222" skips the empty middle piece and yields the names [AB,
        // CDE] and the codes [111, 222].
        String[] contentItems = tuijianContent.split(",");
        List<String> codeList = new ArrayList<>();
        List<String> nameList = new ArrayList<>();

        for (int i = 0; i < contentItems.length; i++) {
            String itemStrings = contentItems[i];
            if (TextUtils.isEmpty(itemStrings)) {
                continue;
            }
            String[] items = itemStrings.split("\\|");
            // A piece without a "|" ends the method, so no text is set even when other pieces were
            // valid.
            if (items == null || items.length < 2) {
                return;
            }
            nameList.add(items[0]);
            codeList.add(items[1]);
            content += items[0] + "、";
        }

        SpannableString spannableString;
        if (nameList.size() > 0) {
            // Cutting one character off removes the separator after the last name.
            spannableString = getClickableSpan(content.substring(0, content.length() - 1), nameList, codeList);
            textView.setText(spannableString);
        }

    }

    /**
     * 获取SpannableString
     */
    private SpannableString getClickableSpan(String content, List<String> nameList, List<String> codeList) {
        SpannableString spanableInfo = new SpannableString(content);
        int graycolor = ThemeManager.getColor(getContext(), R.color.new_gray_2);
        ForegroundColorSpan span = new ForegroundColorSpan(graycolor);
        // The prefix is taken as five characters; the name offsets below start at 5 on the same
        // assumption.
        spanableInfo.setSpan(span, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int currentStart = 5;
        // With the names AB and CDE, the content is 11 characters long. The first span covers 5 to
        // 8, and the second covers 8 to 11, after its computed end of 12 is cut.
        for (int i = 0; i < nameList.size(); i++) {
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
     * Uses the minutes from DateUtil.getIntervalMinutes. Zero or fewer, or 1440 and more, give the
     * time cut to characters 2 through 9 when it is longer than 10 characters. 1 to 60 give
     * minutes plus a suffix resource, and 61 to 1439 give whole hours, so 90 minutes gives 1.
     */
    private String getTime(String remoteTime) {
        if (!TextUtils.isEmpty(remoteTime)) {
            int internal = DateUtil.getIntervalMinutes(remoteTime);
            if (internal <= 0) {
                return remoteTime.length() > 10 ? remoteTime.substring(2, 10) : remoteTime;
            }
            int internals = internal / 60;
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
            // Codes longer than seven characters lose their first two, and the shortened value
            // replaces the field.
            if (code.length() > 7) {
                code = code.substring(2, code.length());
            }
            EQGotoUnknownFrameAction action = new EQGotoUnknownFrameAction(1, 2205, (byte) 1);
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(codeName, code, null);
            EQGotoParam param = new EQGotoParam(1, stockInfo);
            param.setUsedForAll();
            action.setParam(param);
            // Saves the stock info through MiddlewareProxy before executing the goto action.
            MiddlewareProxy.updateStockInfoToDb(stockInfo);
            MiddlewareProxy.executorAction(action);
            isItemClick = true;
        }
    }

    /**
     * Lets a MyClickListener act as a text span; LinkMovementMethod on the text view routes taps
     * to it.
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
            ds.setColor(ThemeManager.getColor(getContext(), R.color.clickable_color));//设置文字颜色
            ds.setUnderlineText(false);//去掉下划线
        }

    }

    public class SjqdgzViewHolder {
        public TextView title;
        public TextView gzTime;
        public TextView recommend;
    }
    /**
     * Expects the runtime value to be a Map holding a String under THEMECODE; any other type
     * throws ClassCastException. getUrl appends themeCode, so this must run before the first
     * request to put the theme code into the URL.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
        super.parseRuntimeParam(runtimeParam);
        String str = (String) ((Map<?, ?>) runtimeParam.getValue()).get(
                THEMECODE);
        themeCode = str;
    }

    @Override
    public void dealShowDataList(List<Map<String, String>> showDataList) {

    }

}
