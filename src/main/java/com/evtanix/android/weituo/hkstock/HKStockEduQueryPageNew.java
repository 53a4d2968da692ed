/*
 * Shows two quota-query lists, lvHgt and lvSgt, and fills their right-hand values from a server
 * response. Each list's MyAdapter registers its rows' value TextViews by row id, into textViewList
 * for the first list and sgtTextViewList for the second. request either queues a login toast and
 * jumps to frame 2602, or buffers a request whose page id depends on a QsInfoManager flag. receive
 * routes control data to handleCtrlData and text data to handleTextData, both through MyHandler.
 * init must run before request or receive, because both use handler.
 */
package com.evtanix.android.weituo.hkstock;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.QsInfoManager;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;
import unnamed.DecimalFormatFactory;

/**
 * 港股通 额度查询 界面
 * 
 */
public class HKStockEduQueryPageNew extends LinearLayout implements Component,
		DataReceiver {
	public static final DecimalFormat doubleFormat = new DecimalFormat(
			"#0.00");
	/**
	 * Handler what codes: 1 carries a StuffCtrlStruct, 2 asks for the login toast, and 3 carries a
	 * StuffTextStruct.
	 */
	public static final int UPDATE_CTRL_DATA = 1;

	public static final int HANDLER_LOGIN_FIRST = 2;

	public static final int UPDATE_TEXT_DATA = 3;

	public static final int EDU_FRAME_ID = 3196;

	/**
	 * Page id requested when QsInfoManager's isJsdGgtEDuQuery flag is set; EDU_PAGE_ID is
	 * requested otherwise.
	 */
	public static final int EDU_PAGE_ID_JSD = 21613;

	public static final int EDU_PAGE_ID = 21628;

	public MyHandler handler;

	public ListView lvHgt;

	public ListView lvSgt;

	/**
	 * Value TextViews of the first list, keyed by row id and filled by adapters built with isGgt
	 * true; sgtTextViewList is filled the same way by adapters built with false. Neither map is
	 * cleared, so a later getView for an id replaces its entry.
	 */
	public SparseArray<TextView> textViewList = new SparseArray<TextView>();

	public SparseArray<TextView> sgtTextViewList = new SparseArray<TextView>();

	public class QueryEntryNew {
		public String title;

		public int pageId;

		public QueryEntryNew(String title, int pageId) {
			this.title = title;
			this.pageId = pageId;
		}
	}

	public class MyAdapter extends BaseAdapter {
		public ArrayList<QueryEntryNew> mlist = new ArrayList<QueryEntryNew>();

		public int textDarkColor;

		/**
		 * Chooses which map getView registers into; both lists use the same ids, so this flag is
		 * what keeps their rows apart.
		 */
		public boolean isGgt;

		public MyAdapter(boolean isgGt) {
			this.isGgt = isgGt;
			textDarkColor = ThemeManager.getColor(getContext(),
					R.color.text_dark_color);
		}

		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			QueryEntryNew entry = mlist.get(position);
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(
					getContext()).inflate(R.layout.view_list_item_left_right,
					arg2, false);
			TextView tvLeft = (TextView) layout
					.findViewById(R.id.item_textview_left);
			tvLeft.setTextColor(textDarkColor);
			TextView tvRight = (TextView) layout
					.findViewById(R.id.item_textview_right);
			tvRight.setTextColor(ThemeManager.getColor(getContext(),
					R.color.text_light_color));
			tvLeft.setText(entry.title);
			if (isGgt) {
				textViewList.put(entry.pageId, tvRight);
			} else {
				sgtTextViewList.put(entry.pageId, tvRight);
			}
			layout.setTag(position + "");
			return layout;
		}

		/**
		 * A null array leaves the current list as it is; otherwise a copy replaces it and the
		 * ListView redraws.
		 */
		public void setItems(QueryEntryNew[] entries) {
			if (entries != null) {
				ArrayList<QueryEntryNew> list = new ArrayList<QueryEntryNew>();
				for (int i = 0; i < entries.length; i++) {
					list.add(entries[i]);
				}
				mlist = list;
				notifyDataSetChanged();
			}
		}

		@Override
		public boolean isEnabled(int position) {
			if (mlist.get(position).pageId != 0) {
				return true;
			} else {
				return false;
			}
		}
	}

	private void init() {
		lvHgt = (ListView) findViewById(R.id.hgt_edu_query_lv);
		lvSgt = (ListView) findViewById(R.id.sgt_edu_query_lv);
		Resources resources = getContext().getResources();
		String[] hgtPageTitle = resources
				.getStringArray(R.array.ggt_edu_query_title);
		int[] hgtPageId = resources.getIntArray(R.array.ggt_edu_query_id);
		String[] sgtTitle = resources
				.getStringArray(R.array.ggt_edu_query_title);
		int[] sgtId = resources.getIntArray(R.array.ggt_edu_query_id);
		// The first title array sets the row count, so its id array must be at least as long, or
		// the loop throws.
		int arraySize = hgtPageTitle.length;
		QueryEntryNew[] data = new QueryEntryNew[arraySize];
		for (int i = 0; i < arraySize; i++) {
			data[i] = new QueryEntryNew(hgtPageTitle[i], hgtPageId[i]);
		}
		QueryEntryNew[] datas = new QueryEntryNew[sgtTitle.length];
		for (int i = 0; i < sgtTitle.length; i++) {
			datas[i] = new QueryEntryNew(sgtTitle[i], sgtId[i]);
		}
		MyAdapter adapterHgt = new MyAdapter(true);
		adapterHgt.setItems(data);
		lvHgt.setAdapter(adapterHgt);
		MyAdapter adapterSgt = new MyAdapter(false);
		adapterSgt.setItems(data);
		lvSgt.setAdapter(adapterSgt);
		// Recreated on every init and bound to the Looper of the calling thread, because no Looper
		// is passed.
		handler = new MyHandler();
	}

	/**
	 * Returns -1 after printing the stack trace when the registry queue is full, and request
	 * passes that -1 on.
	 */
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	private void gotoWeituoLoginFirst() {
		Message msg = Message.obtain();
		msg.what = HANDLER_LOGIN_FIRST;
		handler.sendMessage(msg);
		EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(0, 2602);
		eqGotoFrameAction.setRuningInUIThread(false);
		MiddlewareProxy.executorAction(eqGotoFrameAction);
	}

	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			// The page id is chosen on each call (21613 when the flag is set, 21628 otherwise),
			// while the frame is always EDU_FRAME_ID.
			int pageId = QsInfoManager.getInstance().isJsdGgtEDuQuery ? EDU_PAGE_ID_JSD
					: EDU_PAGE_ID;
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(EDU_FRAME_ID, pageId,
					getInstanceId(), "");
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_CTRL_DATA:
				StuffCtrlStruct data = (StuffCtrlStruct) msg.obj;
				handleCtrlData(data);
				break;
			case HANDLER_LOGIN_FIRST:
				ToastUtil
						.makeText(getContext(),
								getContext().getResources().getString(
										R.string.login_first), 4000,
								1).show();
				break;
			case UPDATE_TEXT_DATA:
				StuffTextStruct textStruct = (StuffTextStruct) msg.obj;
				handleTextData(textStruct);
				break;
			}
		}
	}

	/**
	 * 返回经过处理后的字符串
	 */
	private String handleEmptyValue(String str) {
		// Null or empty input gives the fixed zero text "0.00元", and anything else is formatted by
		// DecimalFormatFactory.formatAmountUnit. handleCtrlData calls this with null to reset an
		// amount row.
		if (TextUtils.isEmpty(str)) {
			return "0.00元";
		} else {
			return DecimalFormatFactory.formatAmountUnit(str);
		}
	}

	private void handleTextData(StuffTextStruct textStruct) {
		if (textStruct == null) {
			return;
		}
		int id = textStruct.getId();
		// Only a text structure with id 0 opens a dialog, using its caption as the title and its
		// content as the message; other ids are ignored.
		if (id == 0) {
			showAlertDialog(textStruct.getCaption(), textStruct.getContent());
		}
	}

	/**
	 * 提示对话框
	 * 
	 */
	private void showAlertDialog(String title, String prompt) {
		HexinDialog hdialog = DialogFactory
				.createConfirmDialog(getContext(), title, prompt, getContext().getResources()
						.getString(R.string.label_ok_key));
		final Dialog dialog = hdialog;
		// Expects the confirm dialog's view to contain R.id.ok_btn, whose click only dismisses the
		// dialog.
		Button okButton = (Button) hdialog.findViewById(R.id.ok_btn);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		hdialog.show();
	}

	private void handleCtrlData(StuffCtrlStruct data) {
		if (data == null)
			return;
		// 沪港通总额度
		String str = data.getCtrlContent(34819);
		TextView textView = textViewList.get(1);
		if (textView != null) {
			// Each amount row is first reset to the zero text, so a missing field or one with no
			// newline shows zero, not the previous value. Content "label\n2000" then replaces it
			// with the formatted "2000".
			textView.setText(handleEmptyValue(null));
			if (str != null) {
				String[] temp = str.split("\n");
				if (temp != null && temp.length > 1) {
					textView.setText(handleEmptyValue(temp[1]));
				}
			}
		}

		// 沪港通可用额度
		str = data.getCtrlContent(34820);
		textView = textViewList.get(2);
		if (textView != null) {

			textView.setText(handleEmptyValue(null));
			if (str != null) {
				String[] temp = str.split("\n");
				if (temp != null && temp.length > 1) {
					textView.setText(handleEmptyValue(temp[1]));
				}
			}
		}
		// 交易日
		str = data.getCtrlContent(34830);
		// Trading-day rows are not reset: if the field is missing, the previous text stays, and a
		// value that arrives is shown unformatted.
		if (str != null) {
			String[] temp = str.split("\n");
			if (temp != null && temp.length > 1) {
				textView = textViewList.get(3);
				if (textView != null)
					textView.setText(temp[1]);
			}
		}
		// 深港通总额度
		str = data.getCtrlContent(34831);
		// Rows 1 to 3 of the second list follow the same rules, reading fields 34831, 34832 and
		// 34833 into sgtTextViewList.
		textView = sgtTextViewList.get(1);
		if (textView != null) {
			textView.setText(handleEmptyValue(null));
			if (str != null) {
				String[] temp = str.split("\n");
				if (temp != null && temp.length > 1) {
					textView.setText(handleEmptyValue(temp[1]));
				}
			}
		}

		// 深港通可用额度
		str = data.getCtrlContent(34832);
		textView = sgtTextViewList.get(2);
		if (textView != null) {
			textView.setText(handleEmptyValue(null));
			if (str != null) {
				String[] temp = str.split("\n");
				if (temp != null && temp.length > 1) {
					textView.setText(handleEmptyValue(temp[1]));
				}
			}
		}

		// 交易日
		str = data.getCtrlContent(34833);
		if (str != null) {
			String[] temp = str.split("\n");
			if (temp != null && temp.length > 1) {
				textView = sgtTextViewList.get(3);
				if (textView != null)
					textView.setText(temp[1]);
			}
		}

		// 交易日数据不从行情获取时
		if (!getResources().getBoolean(
				R.bool.is_ggt_firstpage_query_jyr_from_hq)) {
			// 交易日
			str = data.getCtrlContent(34834);
			if (str != null) {
				String[] temp = str.split("\n");
				if (temp != null && temp.length > 1) {
					textView = textViewList.get(4);
					if (textView != null)
						textView.setText(temp[1]);
				}
			}

			// 交易日
			str = data.getCtrlContent(34835);
			if (str != null) {
				String[] temp = str.split("\n");
				if (temp != null && temp.length > 1) {
					textView = sgtTextViewList.get(4);
					if (textView != null)
						textView.setText(temp[1]);
				}
			}
		}
	}

	@Override
	public void onForeground() {
		// Rebuilds both adapters and the handler each time the page comes to the foreground; the
		// theme is applied only after inflation.
		init();
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam data) {
	}

	@Override
	public void lock() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		// initTheme uses lvHgt and lvSgt, so it has to come after init.
		init();
		initTheme();
	}

	@Override
	public void receive(StuffBaseStruct data) {
		if (data == null)
			return;
		// Control and text structures are passed to the handler with different what codes, so both
		// are processed on its thread; other types are ignored.
		if (data instanceof StuffCtrlStruct) {
			StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_CTRL_DATA;
			msg.obj = ctrlStruct;
			handler.sendMessage(msg);
		} else if (data instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) data;
			Message msg = Message.obtain();
			msg.what = UPDATE_TEXT_DATA;
			msg.obj = textStruct;
			handler.sendMessage(msg);
		}

	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	public HKStockEduQueryPageNew(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HKStockEduQueryPageNew(Context context) {
		super(context);
	}

	private void initTheme() {
		// Both titles take the light text colour, and both list dividers and the four views view1
		// to view4 take the divider colour. The selectors use the drawable id directly, not
		// through ThemeManager.
		int titleColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int dividerColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		TextView tvTitle = (TextView) findViewById(R.id.tv_title_hgt);
		tvTitle.setTextColor(titleColor);
		tvTitle = (TextView) findViewById(R.id.tv_title_sgt);
		tvTitle.setTextColor(titleColor);
		lvHgt.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		lvHgt.setDividerHeight(1);
		lvHgt.setSelector(R.drawable.bg_common_list_item);
		lvSgt.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(),
				R.color.list_divide_color)));
		lvSgt.setDividerHeight(1);
		lvSgt.setSelector(R.drawable.bg_common_list_item);
		View view = findViewById(R.id.view1);
		view.setBackgroundColor(dividerColor);
		view = findViewById(R.id.view2);
		view.setBackgroundColor(dividerColor);
		view = findViewById(R.id.view3);
		view.setBackgroundColor(dividerColor);
		view = findViewById(R.id.view4);
		view.setBackgroundColor(dividerColor);
	}
}
