/*
 * Renders a news list in which each row shows a title, a meeting date that appears only on the
 * first row of each date group, and a line of clickable recommended codes. Before rows are bound,
 * `dealShowDataList` marks each incoming map with `show_time`, continuing the grouping from the
 * last item of `currentList`. `getRealView` reads those marks and the row fields.
 * `setRecommendText` and `getClickableSpan` turn the `TRADINGCODE` field into tappable spans.
 * Tapping a row records it as read if needed, then opens a web detail frame. Tapping a code opens
 * a stock frame and updates the stock database.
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

public class NewsWlsx extends NewsShenGangListView {
	
	public NewsWlsx(Context context) {
		super(context);
	}

	public NewsWlsx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewsWlsx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Cached in the row view's tag, so recycled rows skip `findViewById`.
	 */
	public class WlsxItemHolder{
		public TextView title;
		public TextView time;
		public TextView recommend;
	}
	
	/**
	 * Keys read from each row map; `show_time` and `isread` are further keys used alongside these.
	 */
	public static final String ID="ID";
	public static final String UPDATETIME="UPDATETIME";
	public static final String REPORTTITLE="REPORTTITLE";
	public static final String CONSTCODE="CONSTCODE";
	public static final String CONSTDESC="CONSTDESC";
	public static final String TRADINGCODE="TRADINGCODE";
	public static final String MEETINGDATE="MEETINGDATE";
	public static final String TITLE="TITLE";
	
	@Override
	public View getRealView(final int position, View convertView,
			ViewGroup viewGroup, List<Map<String, String>> itemList) {

		WlsxItemHolder itemHolder = null;
		if (convertView == null) {
			itemHolder = new WlsxItemHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.wlsx_item, null);
			itemHolder.title = (TextView) convertView.findViewById(com.evtanix.R.id.title);
			itemHolder.time = (TextView) convertView.findViewById(com.evtanix.R.id.time);
			itemHolder.recommend = (TextView) convertView.findViewById(R.id.tuijian);
			convertView.setTag(itemHolder);
		} else {
			itemHolder = (WlsxItemHolder) convertView.getTag();
		}

		final Map<String, String> map = itemList.get(position);

		// A null or empty map returns the view without binding any data.
		if (map == null || map.size() < 1) {
			return convertView;
		}
		
		final String meetingTime = map.get(MEETINGDATE);
		final String isNeedShowtime = map.get("show_time");
		if ("true".equals(isNeedShowtime)) {
			itemHolder.time.setVisibility(View.VISIBLE);
		} else {
			itemHolder.time.setVisibility(View.GONE);
		}
		
		// The length check makes `substring(5, 10)` safe; for a value shaped like `yyyy-MM-dd...`
		// it yields the `MM-dd` part.
		if(!TextUtils.isEmpty(meetingTime) && meetingTime.length() > 9){
			itemHolder.time.setText(meetingTime.substring(5, 10));
		}
		
		itemHolder.title.setText(map.get("REPORTTITLE"));
		String stocks = map.get(TRADINGCODE);
		setRecommendText(stocks,itemHolder.recommend);
		
		final int color_highlight =  ThemeManager.getColor(getContext(),R.color.text_light_color);
		final int color_normal =  ThemeManager.getColor(getContext(),R.color.text_dark_color);
		final int color_time = ThemeManager.getColor(getContext(),R.color.tabbar_dark_color);
		
		// A new listener is made on every bind so it captures this position's map.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only unread rows are recorded. `UPDATETIME` is parsed into milliseconds and `ID`
				// is parsed as a long. A null, badly formatted or non-numeric value is caught and
				// printed, and navigation still happens below.
				if (!"true".equals(map.get("isread"))) {
					try {
						String timeString = map.get(UPDATETIME);
						SimpleDateFormat format = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
						Date date;
						try {
							date = format.parse(timeString);
							MiddlewareProxy.insertNewsReaded(Long.parseLong(map
									.get(ID)), null, date.getTime());
						} catch (Exception e) {
							e.printStackTrace();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				goWebDetail(map.get(ID));
			}
		});
		
		// Read rows use the highlight color for both title and time; unread rows use the normal
		// color for the title and a separate color for the time.
		if ("true".equals(map.get("isread"))) {
			itemHolder.title.setTextColor(color_highlight);
			itemHolder.time.setTextColor(color_highlight);
		} else {
			itemHolder.title.setTextColor(color_normal);
			itemHolder.time.setTextColor(color_time);
		}
		return convertView;
	}

	private static final String CONSTNAME_CODE_DIV = "|";
	private static final String CONSTNAME_DIV = ",";
	private void setRecommendText(String data,TextView textView){
		// Clearing first stops a recycled view from keeping the previous row's spans when the new
		// data is empty or has no valid entries.
		textView.setText("");
		if(TextUtils.isEmpty(data)){
			return;
		}
		// Without this movement method the `ClickableSpan`s would not receive taps.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		String recommStr = getResources().getString(R.string.shengang_recommend);
		List<String> codeList = new ArrayList<String>();
		List<String> nameList = new ArrayList<String>();
		// The data is comma-separated entries shaped like `code|name`; the pipe is escaped because
		// `split` takes a regex. Empty entries and entries without a pipe are skipped. For
		// `600000|A,000001|B`, the codes `600000` and `000001` are each appended with `、`.
		String[] strings = data.split(CONSTNAME_DIV);
		for (int i = 0; i < strings.length; i++) {
			String temp = strings[i];
		
			if(TextUtils.isEmpty(temp)){
				continue;
			}
			System.out.println("temp = " + temp);
			String[] strings2 = temp.split("\\" + CONSTNAME_CODE_DIV);
			if(strings2 != null && strings2.length > 1){
				codeList.add(strings2[0]);
				nameList.add(strings2[1]);
				recommStr = recommStr + strings2[0] + "、";
			}		
		}
		
		if(codeList.size() > 0){
			// Cuts the final `、`, which exists because every accepted code adds one.
			SpannableString end = getClickableSpan(recommStr.substring(0,recommStr.length()-1),codeList,nameList);
			textView.setText(end);
		}
	}
	
	/**
	 * 组合 获取 可点击的SpannableString
	 * @param recommStr -完整的推荐内容
	 * @param codeList - 推荐项-显示文本列表
	 * @param nameList - 推荐项-对应代码列表
	 * @return
	 */
	private SpannableString getClickableSpan(String recommStr,List<String> codeList,List<String> nameList){
		SpannableString sp = new SpannableString(recommStr);
		int color_text_dark = ThemeManager.getColor(getContext(),R.color.new_gray_2);
		ForegroundColorSpan fColorSpan = new ForegroundColorSpan(color_text_dark);
		int begin = 0;
		// Greys the 5-character prefix. Each loop step then moves `end` past one code plus its
		// separator and puts `begin` at the previous `end`. For codes `600000` and `000001` in an
		// 18-character string, the spans are [5,12) and [12,19), and the second is clamped to
		// [12,18).
		int end = 5; //推荐前缀的长度
		sp.setSpan(fColorSpan,begin,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		for (int i = 0; i < codeList.size(); i++) {
			//计算每个可点击项在 recommStr 中的起始位置。
			end = end + codeList.get(i).length() + 1 ; //推荐项之间有个分割符号，所以需加1
			begin = end - codeList.get(i).length() - 1;
			if(end > recommStr.length()){
				end = recommStr.length();
			}
			MyClickListener clickListener = new MyClickListener(nameList.get(i),codeList.get(i));
			sp.setSpan(new Clickable(clickListener),begin,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sp;
	}
	
	/**
	 * Forwards span taps to its `MyClickListener` and draws the text in the theme's clickable
	 * color without the default underline.
	 */
	public class Clickable extends ClickableSpan implements OnClickListener{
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
	    	int color = ThemeManager.getColor(getContext(),R.color.clickable_color);
	        ds.setColor(color);
	        ds.setUnderlineText(false);
	    } 
	}
	
	public class MyClickListener implements OnClickListener {
		
		public String code ;
		public String codeName;
		
		public MyClickListener(String code,String codeName){
			this.code = code;
			this.codeName = codeName;
		}
		
		@Override
		public void onClick(View v) {
			// An empty code does nothing. A code longer than 7 characters loses its first two
			// characters, so an 8-character value becomes 6.
			if(TextUtils.isEmpty(code)){
				return;
			}
			
			if(code.length() > 7){
				code = code.substring(2, code.length());
			}
			EQAction action_goto = new EQGotoUnknownFrameAction(
					1, 2205, (byte) 0x01);
			EQBasicStockInfo stockInfo = new EQBasicStockInfo(codeName,code, null);
			EQGotoParam gotoParam = new EQGotoParam(1, stockInfo);
			// The param is marked with `setUsedForAll`, and the stock info is written to the
			// database before the action runs. `isItemClick` is then set, as in `goWebDetail`.
			gotoParam.setUsedForAll();
			action_goto.setParam(gotoParam);
			MiddlewareProxy.updateStockInfoToDb(stockInfo);
			MiddlewareProxy.executorAction(action_goto);
			isItemClick = true;
		}
	}
	
	@Override
	public void initListViewTheme() {
		// No dividers; the pressed state comes from the themed list-item selector.
		this.setDividerHeight(0);
		
		this.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_common_list_item));
	}
	
	@Override
	public void dealShowDataList(List<Map<String, String>> temp) {
		// A null or empty list is left alone. Otherwise `blockId` starts from the last date
		// already shown, so an appended page continues the grouping. Each map is changed in place:
		// for example, with a last shown date D1 and incoming dates [D1, D1, D2], the marks are
		// false, false, true. A missing date is marked false and does not change `blockId`.
		if (temp == null) {
			return;
		}else if (temp.size() > 0) {
			String blockId = "";
			List<Map<String, String>> list =  currentList;
			if (list != null && list.size() > 0) {
				Map<String, String> map = list.get(list.size() - 1);
				if (map != null && !TextUtils.isEmpty(map.get(MEETINGDATE))) {
					blockId = map.get(MEETINGDATE);
				}
			}
			for (int i = 0; i < temp.size(); i++) {
				Map<String, String> map = temp.get(i);
				String collectBlockID = map.get(MEETINGDATE);
				
				if (!TextUtils.isEmpty(collectBlockID) 
						&& !blockId.equals(collectBlockID)) {
					blockId = collectBlockID;
					map.put("show_time", "true");
				} else {
					map.put("show_time", "false");
				}
			}
		}
	}

	/**
	 * 跳转到web资讯详情
	 * 
	 * @param mid
	 *            -资讯id
	 */
	private void goWebDetail(String mid) {
		isItemClick = true;
		Map<String, String> paramsMap = new HashMap<String, String>();
		// Appends query parameters directly to `webUrl`. A null `mid` becomes the text `null`
		// through string concatenation.
		String url = webUrl + "&servicehost=70101&id=" + mid;
		paramsMap.put("zx_title", getResources().getString(R.string.shengang_wlsx));
		paramsMap.put("zx_url", url);
		EQAction actionWeb = new EQGotoFrameAction(
				1, 5009);
		// The title and URL reach the target frame through this map, under the keys `zx_title` and
		// `zx_url`.
		EQGotoParam gotoParamWeb = new EQGotoParam(19, paramsMap);
		actionWeb.setParam(gotoParamWeb);
		MiddlewareProxy.executorAction(actionWeb);
	}
	
}
