/*
 * Shows a list of repayment records, with each row built from table columns that the middleware
 * delivers to handleTableDataReply. onFinishInflate loads the column labels, data ids and
 * color-slot ids from resources, and onForeground resolves the theme colors. The reply handler
 * turns column arrays into per-row string arrays in datas, with an isChecked flag for each row.
 * MyAdapter draws each row as label/value pairs and reads isChecked to decide whether the row's
 * expand area with its two buttons shows. Tapping a row toggles that flag, and tapping a button
 * sends a frame-jump action carrying that row's value from the column whose data id is 2135.
 */
package com.evtanix.android.weituo.microloan;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

/**
 * 还款列表界面
 */
public class MicroloanRepaymentCC extends MLinearLayout {

	/** 文本：列名 */
	public String[] texts;
	/** 数据：id */
	public int [] textDataIds;
	/** 文本：字体颜色 */
	public int[] textColorIds;
	/** 字体颜色 */
	public int [] colors;
	/** 数据：数据的集合 */
	public ArrayList<String[]> datas = new ArrayList<String[]>();
	/** 数据：记录Item是否弹开 */
	public ArrayList<Boolean> isChecked = new ArrayList<Boolean>();
	/** 列表：列表 */
	public ListView listView;
	/** 适配器：自定义适配器 */
	public MyAdapter adapter;
	/** 文本：无数据的时候提示 */
	public TextView tvNodata;
	
	/*
	 * 构造
	 */
	public MicroloanRepaymentCC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		// FRAME_ID and PAGE_ID are not declared in this class, and this override only assigns
		// them.
		FRAME_ID = 3001;
		PAGE_ID = 21501;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// The adapter is attached before any reply arrives, so getCount starts at zero from the
		// empty datas list.
		listView = (ListView) findViewById(R.id.listView);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		tvNodata = (TextView) findViewById(R.id.no_data_notice);
		
		// The three arrays are read together: textDataIds gives the column to fetch for each label
		// in texts, and textColorIds gives, for each of the texts.length * 2 label and value
		// slots, an index from 0 to 2 into colors.
		texts = getResources().getStringArray(R.array.xed_hk_item_text);
		textDataIds = getResources().getIntArray(R.array.xed_hk_item_dataid);
		textColorIds = getResources().getIntArray(R.array.xed_hk_item_color_id);
	}

	@Override
	public void onForeground() {
		super.onForeground();
		// Colors are resolved again on every return to the foreground, so a theme switch is picked
		// up before rows are bound again.
		initTheme();
	}
	
	/*
	 * 改变主题
	 */
	private void initTheme() {
		//修改textview的数组
		if (ThemeManager.getCurrentTheme() == 0) {
			// Both branches list three resource ids in the same order (light text, dark text,
			// blue), which matches the 0 to 2 indexes stored in textColorIds.
			colors = new int[] {R.color.text_light_color, R.color.text_dark_color, R.color.new_blue};
		} else {
			colors = new int[] {com.evtanix.biometric.R.color.text_light_color_night,
					com.evtanix.biometric.R.color.text_dark_color_night, com.evtanix.biometric.R.color.new_blue_night};
		}
		int [] arrayColor = new int[3];
		// Resource ids are replaced in place by resolved color values, so after this loop colors
		// holds color ints that initItemTheme passes straight to setTextColor.
		for (int i = 0; i < colors.length; i++) {
			arrayColor[i] = getResources().getColor(colors[i]);
			colors[i] = arrayColor[i];
		}
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		//设置listView的颜色和divider高度
		int dividerColor = ThemeManager.getColor(getContext(), R.color.global_bg);
		listView.setDivider(new ColorDrawable(dividerColor));
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The divider is 3 dp converted to pixels and truncated, so at density 2.0 it is 6 px and
		// at 1.5 it is 4 px.
		listView.setDividerHeight((int) (3 * dm.density));
		listView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
		//设置textViem颜色
		tvNodata.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}

	@Override
	public void handleTableDataReply(StuffTableStruct stuffTableStruct) {
		int row_count = stuffTableStruct.getRow();
		// An empty reply hides the list and shows the notice without touching datas or isChecked.
		if (row_count < 1) {
			listView.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			return;
		}
		// Both lists are replaced rather than cleared, and they are filled together below so that
		// index n of isChecked belongs to row n of datas.
		datas = new ArrayList<String[]>(row_count);
		isChecked = new ArrayList<Boolean>(row_count);
		//取出总的数据
		ArrayList<String[]> stringCache = new ArrayList<String[]>(textDataIds.length);
		// Each data id yields one whole column with one entry per row, and stringCache keeps the
		// columns in the order of textDataIds.
		for (int i = 0; i < textDataIds.length; i++) {
			String[] datas = stuffTableStruct.getData(textDataIds[i]);
			if (datas == null) {
				//dataid错误
				DialogHelper.showMessage(getContext(), "数据异常");
				// A missing column aborts the whole reply, and datas and isChecked are already
				// empty at this point. The adapter is notified and the no-data notice is shown.
				adapter.notifyDataSetChanged();
				listView.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
				return;
			}
			stringCache.add(datas);
		}
		//将总数据转化成一个个的小的条目
		for (int i = 0; i < row_count; i++) {
			// Columns become rows here: with two data ids and three rows, stringCache holds
			// [a0,a1,a2] and [b0,b1,b2], and row 1 becomes [a1,b1]. The row array is sized by
			// texts, so texts must have at least as many entries as textDataIds, and any extra
			// slots stay null.
			String[] str = new String[texts.length];
			for (int j = 0; j< stringCache.size(); j++) {
				str[j] = stringCache.get(j)[i];
			}
			isChecked.add(false);
			datas.add(str);
		}
		// The adapter is notified only after both lists are complete, so getCount and getView read
		// matching sizes.
		adapter.notifyDataSetChanged();
		listView.setVisibility(View.VISIBLE);
		tvNodata.setVisibility(View.GONE);
	}
	
	/** 适配器：自定义适配器 */
	public class MyAdapter extends BaseAdapter {

		/**
		 * The inflater is created when the adapter is built in onFinishInflate, using the view's
		 * context.
		 */
		public LayoutInflater inflater = LayoutInflater.from(getContext());
		@Override
		public int getCount() {
			// The count reads the current outer datas field, so the new list that
			// handleTableDataReply assigns is seen on the next notify.
			return datas.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.page_weituo_microloan_repayment_custom_item, null);
				holder = new ItemViewHolder();
				ItemViewHolder.setContentLayout(holder, (LinearLayout) convertView.findViewById(R.id.llContent));
				// Each column needs two TextViews, a label and a value, so slot 2*i holds texts[i]
				// and slot 2*i+1 holds its data.
				TextView [] views = new TextView[texts.length * 2];
				ItemViewHolder.setTextViews(holder, views);
				//给内容部分赋上TextView
				for (int i = 0 ; i < texts.length * 2 ; i+=4) {
					// Each sub layout supplies four TextViews (two columns side by side), so the
					// loop steps by four. With six labels there are twelve slots, filled by sub
					// layouts at 0, 4 and 8. texts.length must be even so that the slot count is a
					// multiple of four.
					View rl = inflater.inflate(R.layout.page_weituo_microloan_repayment_custom_item_sub, null);
					ItemViewHolder.getTextViews(holder)[i] = (TextView) rl.findViewById(R.id.tvText1);
					ItemViewHolder.getTextViews(holder)[i + 1] = (TextView) rl.findViewById(R.id.tvText2);
					ItemViewHolder.getTextViews(holder)[i + 2] = (TextView) rl.findViewById(R.id.tvText3);
					ItemViewHolder.getTextViews(holder)[i + 3] = (TextView) rl.findViewById(R.id.tvText4);
					ItemViewHolder.getContentLayout(holder).addView(rl);
				}
				
				ItemViewHolder.setExpandLayout(holder, (LinearLayout) convertView.findViewById(R.id.llExpand));
				ItemViewHolder.setGhjyButton(holder, (Button) convertView.findViewById(R.id.btnGhjy));
				ItemViewHolder.setCkxqButton(holder, (Button) convertView.findViewById(R.id.btnCkxq));
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			// Theme colors are applied on every bind, not only at inflation, so recycled rows also
			// get the current colors.
			initItemTheme(convertView, holder);
			// Tags carry the position because recycled views are rebound to different rows, and
			// the click listener reads the row back from the tapped view's tag.
			ItemViewHolder.getContentLayout(holder).setTag(position);
			ItemViewHolder.getGhjyButton(holder).setTag(position);
			ItemViewHolder.getCkxqButton(holder).setTag(position);
			ItemViewHolder.getContentLayout(holder).setOnClickListener(new MyOnclickListener(holder));
			ItemViewHolder.getGhjyButton(holder).setOnClickListener(new MyOnclickListener(holder));
			ItemViewHolder.getCkxqButton(holder).setOnClickListener(new MyOnclickListener(holder));

			// Expansion state is kept per row in isChecked rather than in the view, so a recycled
			// view shows the state of the row it now displays.
			if (isChecked.get(position)) {
				ItemViewHolder.getExpandLayout(holder).setVisibility(View.VISIBLE);
			} else {
				ItemViewHolder.getExpandLayout(holder).setVisibility(View.GONE);
			}
			//填充列名和对应的数据
			String [] item = datas.get(position);
			// item.length equals texts.length, so every slot allocated at inflation is rewritten,
			// replacing text left from the row a recycled view showed before.
			for (int i = 0, index = 0; i < item.length; i++, index+=2) {
				ItemViewHolder.getTextViews(holder)[index].setText(texts[i]);
				ItemViewHolder.getTextViews(holder)[index + 1].setText(item[i]);
			}
			return convertView;
		}
		
		/*
		 * 初始化主题
		 */
		private void initItemTheme(View convertView , ItemViewHolder holder) {
			//条目背景颜色
			convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_while));
			//文字颜色
			int count = texts.length * 2;
			// Text color goes through textColorIds by slot and then through colors, so initTheme
			// must have filled colors before the first bind, and textColorIds needs texts.length *
			// 2 entries.
			for (int i = 0; i < count; i++) {
				ItemViewHolder.getTextViews(holder)[i].setTextColor(colors[(textColorIds[i])]);
			}
			//展开layout的背景颜色
			ItemViewHolder.getExpandLayout(holder).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.light_gray));
			//更换交易按钮字体的颜色
			ItemViewHolder.getGhjyButton(holder).setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
			//更换交易按钮的背景
			ItemViewHolder.getGhjyButton(holder).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_btn_bg_white));
			//更换查看详情按钮字体的颜色
			ItemViewHolder.getCkxqButton(holder).setTextColor(ThemeManager.getColor(getContext(), R.color.new_yellow));
			//更换查看详情按钮的背景
			ItemViewHolder.getCkxqButton(holder).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg_new_white));
		}
		
		
		/**
		 * A listener is created for each view on each bind, and it keeps the holder so a tap on
		 * the content can toggle the expand layout directly without a list rebind.
		 */
		public class MyOnclickListener implements View.OnClickListener {
			public ItemViewHolder viewHolder;
			
			public MyOnclickListener(ItemViewHolder viewHolder) {
				this.viewHolder = viewHolder;
			}

			@Override
			public void onClick(View v) {
				// The tag is the position set in getView, boxed as an Integer.
				int position = (Integer) v.getTag();
				int id = v.getId();
				// The toggle updates isChecked, so the state survives recycling, and it also
				// changes visibility right away.
				if (id == R.id.llContent) {
					//点击条目
					isChecked.set(position, !isChecked.get(position));
					if (isChecked.get(position)) {
						ItemViewHolder.getExpandLayout(viewHolder).setVisibility(View.VISIBLE);
					} else {
						ItemViewHolder.getExpandLayout(viewHolder).setVisibility(View.GONE);
					}
				} else {
					//点击条目按钮
					EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 0);
					// The column is found by data id rather than by a fixed index, so reordering
					// the data id array does not change which value is sent. If no column has id
					// 2135, the tap does nothing.
					int index= -1;
					//找出数据id为2135的列的index
					for (int i =0; i < textDataIds.length;i++) {
						if (textDataIds[i] == 2135) {
							index = i;
							break;
						}
					}
					if (index== -1) {
						return;
					}
					String contractId = datas.get(position)[index];
					// Both buttons send the same parameter built from that value, and only the
					// target frame id differs.
					if(id == R.id.btnGhjy){
						// 跳转更换交易
						gotoFrameAction.setParam(new EQGotoParam(8,contractId));
						gotoFrameAction.setGotoFrameId(3476);
					} else if (id == R.id.btnCkxq) {
						// 跳转查看详情
						gotoFrameAction.setGotoFrameId(3477);
						gotoFrameAction.setParam(new EQGotoParam(8,contractId));
					}
					MiddlewareProxy.executorAction(gotoFrameAction);
				}
			}
		}
	}

	/**
	 * ListView的项的控件集合
	 */
	public static class ItemViewHolder {
		/** 内容Layout：可点击 */
		public LinearLayout contentLayout;
		/** 文本：文本 */
		public TextView[] textViews;
		/**展开的Layout*/
		public LinearLayout expandLayout;
		/**更换交易按钮*/
		public Button ghjyButton;
		/**查看详情按钮*/
		public Button ckxqButton;
		/** 内容Layout：可点击 : GET和SET*/
		public static LinearLayout getContentLayout(ItemViewHolder item) {
			return item.contentLayout;
		}
		/**
		 * Each setter stores the view on the given holder and returns that same view, so the call
		 * can be used inline.
		 */
		public static LinearLayout setContentLayout(ItemViewHolder item, LinearLayout contentLayout) {
			item.contentLayout = contentLayout;
			return contentLayout;
		}
		/** 文本：文本 : GET和SET*/
		public static TextView[] getTextViews(ItemViewHolder item) {
			return item.textViews;
		}
		public static TextView[] setTextViews(ItemViewHolder item,TextView[] textViews) {
			item.textViews = textViews;
			return textViews;
		}
		/**展开的Layout : GET和SET*/
		public static LinearLayout getExpandLayout(ItemViewHolder item) {
			return item.expandLayout;
		}
		public static LinearLayout setExpandLayout(ItemViewHolder item, LinearLayout expandLayout) {
			item.expandLayout = expandLayout;
			return expandLayout;
		}
		/**更换交易按钮 : GET和SET*/
		public static Button getGhjyButton(ItemViewHolder item) {
			return item.ghjyButton;
		}
		public static Button setGhjyButton(ItemViewHolder item,Button ghjyButton) {
			item.ghjyButton = ghjyButton;
			return ghjyButton;
		}
		/**查看详情按钮 : GET和SET*/
		public static Button getCkxqButton(ItemViewHolder item) {
			return item.ckxqButton;
		}
		public static Button setCkxqButton(ItemViewHolder item,Button ckxqButton) {
			item.ckxqButton = ckxqButton;
			return ckxqButton;
		}
	}
}
