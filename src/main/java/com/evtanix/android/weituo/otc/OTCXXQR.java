/*
 * Shows a read-only list of customer details for confirmation, with eight labelled rows whose
 * values come from a control-data reply. init allocates the value array to match the labels and
 * attaches the adapter. initTheme then colours the views, which is why it runs after init.
 * handleCtrlDataReply writes the trimmed values by index and refreshes the list. The OK button
 * only performs a back action.
 */
package com.evtanix.android.weituo.otc;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.MRelativeLayout;
import com.evtanix.app.event.action.EQBackAction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.plat.android.R;

/**
 * OTC信息确认页面
 *
 */
public class OTCXXQR extends MRelativeLayout implements View.OnClickListener {
	/**
	 * Assigned to PAGE_ID in initRequest.
	 */
	public static final int PAGEID_OTC_QUERY_YHXX = 22268;
	public Button okBtn;
	public MyAdapter mAdapter;
	//标签
	public String[] labelStrs = { "客户姓名", "性别", "证件类型", "证件号码", "联系电话", "邮政编码", "电子邮箱", "联系地址" };
	//对应的值
	public String[] userInfoValutStr;
	//索引
	public static final int INDEX_KHXM = 0;
	/**
	 * These indexes are positions shared by labelStrs and userInfoValutStr, so they must follow
	 * the label order. Rows up to INDEX_ZJHM are marked as required.
	 */
	public static final int INDEX_XB = 1;
	public static final int INDEX_ZJLX = 2;
	public static final int INDEX_ZJHM = 3;
	public static final int INDEX_LXDH = 4;
	public static final int INDEX_YZBM = 5;
	public static final int INDEX_EMAIL = 6;
	public static final int INDEX_ADDRESS = 7;

	public OTCXXQR(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void init() {
		//listview
		ListView cusListLv = (ListView) findViewById(R.id.otc_khxx_lv);

		okBtn = (Button) findViewById(R.id.ok_btn);
		// The click handler does not check which view was clicked, so any click goes back.
		okBtn.setOnClickListener(this);

		//标签 上面的值
		this.userInfoValutStr = new String[labelStrs.length];
		// The array is sized from labelStrs before the adapter reads it. Its entries stay null,
		// and show as empty rows, until a reply fills them.
		mAdapter = new MyAdapter();
		cusListLv.setAdapter(mAdapter);

	}

	//初始化主题
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		okBtn.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),R.drawable.jiaoyi_btn_sale_bg));

		int dlColor = ThemeManager.getColor(getContext(),R.color.list_divide_color);
		TextView tvTitle = (TextView) findViewById(R.id.otc_caption);
		tvTitle.setTextColor(ThemeManager.getColor(getContext(),R.color.new_red));
		findViewById(R.id.separator).setBackgroundColor(dlColor);
		findViewById(R.id.separator1).setBackgroundColor(dlColor);

		findViewById(R.id.otc_khxx_propmt).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.weituo_hkustrade_churujin_bg));
	}

	@Override
	public void onClick(View v) {
		//返回
		MiddlewareProxy.executorAction(new EQBackAction(1));
	}
	
	@Override
	public void onForeground() {
		// Replaces the background colour that initTheme set with a different colour resource.
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.new_while));
	}

	public class MyAdapter extends BaseAdapter{
		public int textDarkColor;

		public MyAdapter(){
			this.textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		}

		@Override
		public int getCount() {
			// The row count is fixed at the number of labels, whether or not values have arrived.
			return labelStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return labelStrs[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoViewHolder holder;
			// Inflates the row and caches its two text views in the tag. Recycled rows reuse the
			// cached views instead of looking them up again.
			if (convertView == null){
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_otc_user_info_item,parent,false);
				holder = new InfoViewHolder();
				holder.labelView = (TextView) convertView.findViewById(R.id.otc_item_tv);
				holder.labelView.setTextColor(textDarkColor);
				holder.valueView = (TextView) convertView.findViewById(R.id.otc_item_tv1);
				holder.valueView.setTextColor(textDarkColor);
				convertView.setTag(holder);
			}else {
				holder = (InfoViewHolder) convertView.getTag();
			}

			StringBuilder sb = new StringBuilder(labelStrs[position]);
			if (position < labelStrs.length && position >= 0){
				// Positions 0 to 3 get a red "(*)" through HTML markup. For example, position 3
				// (ID number) is marked and position 4 (phone) is not.
				if (position <= INDEX_ZJHM) {
					sb.append("<font color='#FF0000'>(*)</font>");
				}
				holder.labelView.setText(Html.fromHtml(sb.toString()));
			}
			holder.valueView.setText(userInfoValutStr[position]);

			return convertView;
		}




	}

	public class InfoViewHolder{
		public TextView labelView;
		public TextView valueView;

	}

	@Override
	public void initRequest() {
		PAGE_ID = PAGEID_OTC_QUERY_YHXX;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run before initTheme, because initTheme uses okBtn.
		init();
		initTheme();
	}

	@Override
	public void handleCtrlDataReply(StuffCtrlStruct ctrlStruct) {

		if (ctrlStruct == null) {
			return;
		}
		//投资者名称
		String clientName = ctrlStruct.getCtrlContent(0x457);
		// A null or empty field leaves the earlier value in place, so values from an earlier reply
		// persist.
		if (clientName != null && !clientName.equals("")) {
			clientName = clientName.trim();
			userInfoValutStr[INDEX_KHXM] = clientName;
		}

		//性别
		String sex = ctrlStruct.getCtrlContent(0x458);
		if (sex != null && !sex.equals("")) {
			sex = sex.trim();
			userInfoValutStr[INDEX_XB] = sex;
		}

		//证件类型
		String idType = ctrlStruct.getCtrlContent(0x459);
		if (idType != null && !idType.equals("")) {
			idType = idType.trim();
			userInfoValutStr[INDEX_ZJLX] = idType;
		}
		//证件号码
		String idCode = ctrlStruct.getCtrlContent(0x45A);
		if (idCode != null && !"".equals(idCode)) {
			idCode = idCode.trim();
			userInfoValutStr[INDEX_ZJHM] = idCode;
		}
		//联系电话
		String phone = ctrlStruct.getCtrlContent(0x45B);
		if (phone != null && !"".equals(phone)) {
			phone = phone.trim();
			userInfoValutStr[INDEX_LXDH] = phone;
		}
		// 邮政编码
		String postCode = ctrlStruct.getCtrlContent(0x45c);
		if (postCode != null && !"".equals(postCode)) {
			postCode = postCode.trim();
			userInfoValutStr[INDEX_YZBM] = postCode;
		}
		//电子邮件
		String email = ctrlStruct.getCtrlContent(0x45D);
		if (email != null && !"".equals(email)) {
			email = email.trim();
			userInfoValutStr[INDEX_EMAIL] = email;
		}
		//联系地址
		String address = ctrlStruct.getCtrlContent(0x45E);
		if (address != null && !"".equals(address)) {
			address = address.trim();
			userInfoValutStr[INDEX_ADDRESS] = address;
		}
		
		// A single refresh after all eight fields are written.
		mAdapter.notifyDataSetChanged();
	}

}
