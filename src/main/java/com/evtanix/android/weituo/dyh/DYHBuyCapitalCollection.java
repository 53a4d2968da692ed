/*
 * A page that requests a table of accounts, lists two columns of it with a summary row, and sends
 * a collection request when the button or the password field's keyboard action is used. receive()
 * builds the row array off the UI thread and posts it into the values field, which the adapter and
 * isCanCollection() both read. Text replies are passed through MyHandler to showAlertDialog(),
 * which may ask for confirmation and send a follow-up request. The instanceid used by the refresh,
 * collection and dialog requests is the one stored when request() calls getInstanceid(), so
 * request() must run before those actions.
 */
package com.evtanix.android.weituo.dyh;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.reflect.Array;
import java.text.DecimalFormat;

import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 买入资金归集页面
 * 
 */
public class DYHBuyCapitalCollection extends RelativeLayout implements
		DataReceiver, Component, ComponentContainer, View.OnClickListener {	

	/**
	 * Column ids read from each table reply, in order; index j here becomes column j of each row
	 * in values, so 2116 lands in column 1, the column that is summed and checked by
	 * isCanCollection().
	 */
	public static final int[] currencyIds = { 2908, 2116, 2172 };
	/**
	 * 显示指定布局对话框
	 */
	public static final int HANDLER_SHOW_ALERTDIALOG = 1;
	public Button btnOneKeyCollection;

	public ListView listView;
	
	public SimpleTableAdapter simpleTableAdapter;

	/**
	 * 该页面实例的唯一ID
	 */
	public int instanceid = -1;

	/**
	 * Created in onFinishInflate() with the default constructor, so it is bound to the inflating
	 * thread's looper and runs dialogs there for replies that receive() gets.
	 */
	public MyHandler handler;

	/**
	 * One row per table row plus a final summary row; only the first two columns are shown by the
	 * adapter. Replaced as a whole on the UI thread, never edited in place.
	 */
	public String[][] values;
	
	public HexinCommonSoftKeyboard mSoftKeyboard;

	/**
	 * 资金密码布局
	 */
	public RelativeLayout zjmmLayout = null;

	/**
	 * 资金密码输入框
	 */
	public EditText zjmmET = null;
	
	/**
	 * 刷新
	 */
	public TextView tvRefresh = null;

	public DYHBuyCapitalCollection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DYHBuyCapitalCollection(Context context) {
		super(context);
	}

	@Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The refresh view sends the same request as request(), but sends it at once and uses the
        // instanceid field as it stands.
        tvRefresh = (TextView) TitleBarViewBuilder.createTextView(getContext(), "刷新");
        tvRefresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MiddlewareProxy.request(2905,
						20010,
						instanceid,
						"");
			}
        	
        });
        titleStruct.setRightView(tvRefresh);
        titleStruct.setTitle(getContext().getResources().getString(R.string.dyh_mrzjgj_title));
        return titleStruct;
    }
	
	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {

	}

	@Override
	public void unlock() {

	}

	@Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct result = (StuffTableStruct) stuffBaseStruct;
			int row = result.getRow();
			int length = currencyIds.length;
			// Allocates row + 1 rows so the last one can hold the summary; rows whose column id is
			// missing from the reply stay null.
			final String[][] values = (String[][]) Array.newInstance(String.class, new int[] {
					row + 1, length });

			double sumMoney = 0d; // 汇总金额
			// 逐列提取表格数据
			for (int j = 0; j < length; j++) {
				if (j >= currencyIds.length) {
					break;
				}
				int currencyId = currencyIds[j];
				String[] datas = result.getData(currencyId);
				if (datas != null) {
					for (int i = 0; i < row; i++) {
						values[i][j] = datas[i];
						// Only column 2116 is summed, and empty or null cells are skipped.
						// Example: cells "1.5", "2" and "" give 3.5, written as "3.500" in the
						// summary row.
						if (currencyId == 2116 && datas[i] != null && !"".equals(datas[i])){
							sumMoney += Double.valueOf(datas[i]);
						}
					}
				}
			}
			DecimalFormat df = new com.evtanix.lib.text.DecimalFormat("0.000");
            values[row][0] = "汇总";
            values[row][1] = df.format(sumMoney);
            values[row][2] = "";
			
			// The finished array is built locally and then swapped in on the UI thread, so the
			// adapter never sees a half-filled table; the button stays hidden until the first
			// table arrives.
			post(new Runnable() {

				@Override
                public void run() {
					DYHBuyCapitalCollection.this.values = values;
					btnOneKeyCollection.setVisibility(View.VISIBLE);
					simpleTableAdapter
							.notifyDataSetChanged();
				}
			});
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			StuffTextStruct textstuff = ((StuffTextStruct) stuffBaseStruct);
			// Text replies are handed to the handler rather than shown here, so the dialog code
			// runs on the handler's thread.
			Message msg = Message.obtain();
			textstuff.getId();
			msg.what = HANDLER_SHOW_ALERTDIALOG;
			msg.obj = textstuff;
			handler.sendMessage(msg);
		}

	}

	public class MyHandler extends Handler {
		private MyHandler() {
		}

		@Override
        public void handleMessage(Message msg) {
			if (msg.what == HANDLER_SHOW_ALERTDIALOG) {
				showAlertDialog((StuffTextStruct) msg.obj);
			}
			
		}
	}

	@Override
    public void request() {
		MiddlewareProxy.addRequestToBuffer(2905,
				20010,
				getInstanceid(),
				"");
	}

	@Override
	public void onClick(View v) {
		if (v == btnOneKeyCollection){
			setBtnOneKeyCollectionClick();
		}
	}

	/**
	 * Registers this view again on each call and stores the new id; if the registry is full the
	 * stack trace is printed and the previous id, -1 at first, is returned.
	 */
	public int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	public class SimpleTableAdapter extends BaseAdapter {

		public int textColor;

		public int itemColor;

		public SimpleTableAdapter() {
			textColor = ThemeManager.getColor(getContext(),
					R.color.text_dark_color);
			itemColor = ThemeManager.getColor(getContext(),
					R.color.list_item_bg);
		}

		@Override
		public int getCount() {
			// Zero rows until the first table reply arrives or after onRemove().
			if (values == null)
				return 0;
			return values.length;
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.view_dyh_two_item, null);
			}
			convertView.setBackgroundColor(itemColor);
			TextView textView = (TextView) convertView
					.findViewById(R.id.result0);
			textView.setTextColor(textColor);
			// Only columns 0 and 1 are displayed; column 2 is empty in the summary row and not
			// used here.
			setData(textView, values[position][0]);
			textView = (TextView) convertView.findViewById(R.id.result1);
			textView.setTextColor(textColor);
			setData(textView, values[position][1]);
			
			convertView.setContentDescription(String.format(getContext()
                    .getString(R.string.list_description), position));
			return convertView;
		}

		private void setData(TextView textview, String text) {
			if (textview != null) {
				textview.setText(text);
			}
		}

	}

	@Override
    public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}
	
	@Override
    public void onRemove() {
		// Unregisters only when an id was stored; the handler and values are then dropped, so the
		// adapter reports zero rows.
		if (instanceid != -1){
			InstanceRegistry.unregister(instanceid);
		}
		if (simpleTableAdapter != null){
			simpleTableAdapter = null;
		}
		
		handler = null;
		values = null;
	}

	@Override
	public void onBackground() {
		hideSoftKeyboard();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		btnOneKeyCollection = (Button) findViewById(R.id.yjgj);
		btnOneKeyCollection.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.accountlist);
		handler = new MyHandler();
		simpleTableAdapter = new SimpleTableAdapter();
		listView.setAdapter(simpleTableAdapter);
		zjmmET = (EditText) findViewById(R.id.zjmm_et);
		zjmmLayout = (RelativeLayout) findViewById(R.id.zjmm);
		
		
		// When the function value is 0 the password row is hidden and no soft keyboard is built,
		// which is why hideSoftKeyboard() checks for null.
		if (MiddlewareProxy.getFunctionManager().getFunctionValue("zijin_inputation_need_pass", 0) == 0) {
			zjmmLayout.setVisibility(View.GONE);
		} else {
			zjmmLayout.setVisibility(View.VISIBLE);
			zjmmET.setImeActionLabel("归集", EditorInfo.IME_ACTION_DONE);
			initSoftKeyboard();
		}
		initTheme();
	}

	private void initSoftKeyboard() {
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
    	// Hooks the password field to the custom keyboard; its done action is routed through
    	// handleOnImeActionEvent() to the same path as the button.
    	HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(zjmmET, 7);
    	mSoftKeyboard.addEditState(editState);
    	
    	HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener hexinEditAndSoftKeyboardListener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
			
			@Override
			public void onHexinImeAction(int actionId, View v) {
				handleOnImeActionEvent(actionId, v);
			}
		};
		
    	mSoftKeyboard.setHexinListener(hexinEditAndSoftKeyboardListener);
        MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}
	
	public void handleOnImeActionEvent(int actionId, View v) {
	    if (v == zjmmET) {
	    	setBtnOneKeyCollectionClick();
        }
    }
	
	private void setBtnOneKeyCollectionClick(){
		// The empty-password check applies only while the password row is visible; when it is
		// hidden the field's text, normally empty, is still sent under key 36664.
		if (zjmmET != null && zjmmLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(zjmmET.getText().toString())) {
			showAlert(null, "请输入资金密码!");
		} else {
			boolean flag = isCanCollection();
			if (flag) {
				hideSoftKeyboard();
				RequestParams requestParams = RequestParamFactory.create();
				requestParams.put(36664, zjmmET.getText().toString());
				MiddlewareProxy.request(2905,
						20011,
						instanceid,
						requestParams.parseString());
			} else {
				showAlert(null, "没有可转资金!");
			}
			
		}
	}
	
	public boolean isCanCollection() {
		// Every row except the last, which is the summary, is scanned for a positive value in
		// column 1; rows whose first column is empty or contains "*" are skipped.
		if (values == null) {
			return false;
		}
		int length = values.length;
		// Two rows or fewer means at most one data row plus the summary, and this returns false.
		if (length <= 2) {
			return false;
		}
		for (int i = 0; i < length - 1; i++) {
			// Stays -1 when parsing fails, so a bad number skips that row instead of allowing
			// collection. Example: rows {"A","0"}, {"B","12.5"} and the summary give true at row
			// B.
			Double fundsCanUse = -1.0; //可用款
			if (values[i][0] != null && !"".equals(values[i][0])
					&& values[i][0].indexOf("*") == -1
					&& values[i][1] != null && !"".equals(values[i][1])) {
				try {
					fundsCanUse = Double.parseDouble(values[i][1]);
				} catch (Exception e) {
					Logger2.error("DYHBuyCapitalCollection", "money formate error");
				}
				if (fundsCanUse > 0) {
					return true;
				}
			}
		}
		return false;
	}

	private void showAlertDialog(StuffTextStruct stuffTextStruct) {
		if (stuffTextStruct == null) {
			return;
		}
		String title = stuffTextStruct.getCaption();
		String message = stuffTextStruct.getContent();
		// Replies with no content show nothing; a missing caption falls back to a default title.
		if (message == null) {
			return;
		}
		if (title == null) {
			title = "提示";
		}
		int id = stuffTextStruct.getId();
		// For 3045 a two-button dialog is shown under a resource title, and only OK sends request
		// 20012; cancel just closes it.
		if (id == 3045) {
			title = this.getResources().getString(
					com.evtanix.qrcodelib.R.string.revise_notice);
			final HexinDialog dialog = DialogFactory.createTwoButtonDialog(
					getContext(),
					title,
					(CharSequence) message,
					getResources().getString(R.string.button_cancel),
					getResources().getString(R.string.button_ok));
			dialog.findViewById(R.id.ok_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							MiddlewareProxy
									.request(
											2905,
											20012,
											instanceid, "");
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.cancel_btn).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			dialog.show();
		} else if (id == 3004) {
			// For 3004 the table is requested again so the list shows the new amounts, and the
			// message is then shown.
			MiddlewareProxy.request(2905, 
					20010, instanceid,
					"");
			showAlert(title, message);
		} else {
			showAlert(title, message);
		}
	}
	
	private void hideSoftKeyboard() {
		if (mSoftKeyboard != null){
			mSoftKeyboard.hideSoftKeyboard();
		}
	}

	private void showAlert(String title, String message) {
		// An empty title is replaced by a resource string; an empty message shows no dialog at
		// all.
		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(
					com.evtanix.qrcodelib.R.string.revise_notice);
		}

		if (!TextUtils.isEmpty(message)) {
			final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), title, message,
							getResources().getString(R.string.button_ok));
			dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Closing the dialog also clears the password field, so each attempt needs the
					// password entered again.
					zjmmET.setText("");

				}
			});
			dialog.show();
		}
	}

	private void initTheme() {
		this.setBackgroundColor(ThemeManager.getColor(getContext(),
				R.color.global_bg));
		int textColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int hintTextColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int backgroundResId = ThemeManager.getDrawableRes(getContext(),
				R.drawable.jiaoyi_btn_query_bg);
		listView.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		listView.setDividerHeight(1);
		zjmmET.setTextColor(textColor);
		zjmmET.setHintTextColor(hintTextColor);
		btnOneKeyCollection.setBackgroundResource(backgroundResId);
		((TextView) findViewById(R.id.introduce)).setTextColor(textColor);
		((TextView) findViewById(R.id.zjmm_tv)).setTextColor(textColor);
		((TextView) findViewById(R.id.zjzh)).setTextColor(textColor);
		((TextView) findViewById(R.id.kyje)).setTextColor(textColor);
	}

}
