/*
 * Shows a list of help questions read from the bundled asset openaccount_help.xml, where tapping a
 * question expands its answer and tapping it again collapses it. onCreate sets the layout, finds
 * and themes the title bar and list, parses the XML into helpList, and only when parsing produced
 * a list attaches HelpTipAdapter and the item click listener. The adapter keeps at most one
 * expanded row in openUpItem, with -1 meaning none, and onItemClick toggles that value.
 */
package com.evtanix.plat.android;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.IoUtils;

public class OpenAccountHelpActivity extends ParentActivity implements
		AdapterView.OnItemClickListener {
	public ListView mTipList = null;
	public ImageButton mBackButton = null;
	public HelpTipAdapter adapter = null;
	/**
	 * Created at the start-document event, so it stays null when the asset cannot be opened; the
	 * adapter reads it directly.
	 */
	public ArrayList<HelpItem> helpList = null;

	private void initData() {
		// 按钮事件
		mBackButton = (ImageButton) findViewById(R.id.top_left_button);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTipList = (ListView) findViewById(R.id.tip_list);
		// Only the divider height is set here; the divider color comes from the theme in
		// initTheme, which needs mBackButton and mTipList to be found first.
		mTipList.setDividerHeight(1);

		initTheme();
	}
    private void initTheme(){
        RelativeLayout relativeLayout1 = ((RelativeLayout) findViewById(R.id.openaccount_help_title));
        relativeLayout1.setBackgroundResource(ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_normal_bg_img));
        TextView textTitle = (TextView)findViewById(R.id.top_textview_title);
        textTitle.setTextColor(ThemeManager.getColor(getApplicationContext(), R.color.titlebar_title_color));
        mBackButton.setImageResource(ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_back_normal_img));
        mBackButton.setBackgroundResource(ThemeManager.getDrawableRes(getApplicationContext(), R.drawable.titlebar_item_bg));
		mTipList.setBackgroundColor(ThemeManager.getColor(
				getApplicationContext(), R.color.global_bg));
		mTipList.setDivider(new ColorDrawable(ThemeManager.getColor(
				getApplicationContext(), R.color.list_divide_color)));

	}
	private void parseOpenAccountHelpXML(){
		InputStream in = null;
		try {
			in = getAssets().open("openaccount_help.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A missing asset only prints a stack trace and leaves helpList null, so onCreate attaches
		// no adapter.
		if(in == null) return;
		
		HelpItem helpItem = null;
		String title = null;
		String content = null;

		// XML Pull Parser获得解析器
		XmlPullParser xmlPullParser = Xml.newPullParser();
		try {
			xmlPullParser.setInput(in, "UTF-8");
			int eventType = xmlPullParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					// 处理文档开始事件
					helpList = new ArrayList<HelpItem>();
					break;
				case XmlPullParser.START_TAG:
					// 处理开始标签事件
					if ("help".equals(xmlPullParser.getName())) {

					} else if ("name".equals(xmlPullParser.getName())) {
						title = xmlPullParser.nextText();
					} else if ("content".equals(xmlPullParser.getName())) {
						content = xmlPullParser.nextText();
					}
					// An item is built once both a name and a content text have been read, in
					// either order.
					if (title != null && content != null) {
						helpItem = new HelpItem(title, content);
					}
					// 继续执行下面的 help 标签检查
				case XmlPullParser.END_TAG:
					// 处理结束标签事件
					if ("help".equals(xmlPullParser.getName()) && helpItem != null) {
						helpList.add(helpItem);
						helpItem = null;
						title = null;
						content = null;
					}
					break;
				}
				eventType = xmlPullParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closes the stream on every path once it has been opened, including parse errors.
			IoUtils.close(in);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_openaccount_help);
		initData();
		parseOpenAccountHelpXML();
		// Both must be non-null; otherwise the list stays empty and has no click handling.
		if(helpList != null && mTipList != null){
			adapter = new HelpTipAdapter();
			mTipList.setAdapter(adapter);
			mTipList.setOnItemClickListener(this);
		}
	}

	@Override
	public void onDestroy() {
		mTipList = null;
		adapter = null;
		helpList = null;
		super.onDestroy();
	}

	public static class ViewHolder {
		public RelativeLayout titleLayout;
		public TextView questionText;
		public ImageView arrowImage;
		public View line;
		public View line1;
		public TextView contentText;
	}

	public class HelpItem {
		public String title = "null";
		public String content = "null";
		public HelpItem(String t, String c) {
			title = t;
			content = c;
		}
	}

	
	public class HelpTipAdapter extends BaseAdapter {
		/**
		 * Position of the expanded row, or -1 when all rows are collapsed.
		 */
		public int openUpItem = -1;

		@Override
		public int getCount() {
			return helpList.size();
		}

		@Override
		public Object getItem(int position) {
			return helpList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setOpenUpItem(int position){
			openUpItem = position;
			// Refreshes through the activity's adapter field, which is this instance once onCreate
			// has attached it.
			adapter.notifyDataSetChanged();
		}
		
		public int getOpenUpItem(){
			return openUpItem;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			HelpItem helpItemTemp = helpList.get(position);
			LayoutInflater mInflater = LayoutInflater
					.from(OpenAccountHelpActivity.this);
			ViewHolder holder;
			// Rows are recycled: the holder and theme colors are set only when a row is first
			// inflated, while text and expand state are set again on every call.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.page_openaccount_help_item, null);
				holder.titleLayout = ((RelativeLayout) convertView
						.findViewById(R.id.title_layout));
				holder.questionText = ((TextView) convertView
						.findViewById(R.id.question_text));
				holder.arrowImage = ((ImageView) convertView
						.findViewById(R.id.arrow_image));
				holder.line = (convertView.findViewById(R.id.line));
				holder.line1 = (convertView.findViewById(R.id.line1));
				holder.contentText = ((TextView) convertView
						.findViewById(R.id.content_text));
				holder.questionText.setTextColor(ThemeManager.getColor(
						getApplicationContext(), R.color.text_dark_color));
				holder.line.setBackgroundColor(ThemeManager.getColor(
						getApplicationContext(), R.color.list_divide_color));
				holder.line1.setBackgroundColor(ThemeManager.getColor(
						getApplicationContext(), R.color.list_divide_color));
				holder.contentText.setTextColor(ThemeManager.getColor(
						getApplicationContext(), R.color.text_light_color));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.questionText.setText(helpItemTemp.title);
			// Literal backslash-n sequences in the XML text become real line breaks.
			holder.contentText.setText(helpItemTemp.content.replace("\\n", "\n"));
			// Only the expanded row shows its answer, the line and an up arrow; line1 keeps its
			// visibility in both states.
			if(openUpItem == position){
				holder.arrowImage.setImageResource(R.drawable.arrow_up);
				holder.contentText.setVisibility(View.VISIBLE);
				holder.line.setVisibility(View.VISIBLE);
			} else {
				holder.arrowImage.setImageResource(R.drawable.arrow_right);
				holder.contentText.setVisibility(View.GONE);
				holder.line.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Tapping the expanded row collapses it, and tapping any other row expands that one
		// instead; with row 2 open, a tap on 2 gives -1 and a tap on 5 gives 5.
		if(adapter.getOpenUpItem() != -1){
			if(adapter.getOpenUpItem() == position){
				adapter.setOpenUpItem(-1);
			} else {
				adapter.setOpenUpItem(position);
			}
		} else {
			adapter.setOpenUpItem(position);
		}
	}
}
