/*
 * Lists stock rows from a table reply and turns text replies into dialogs. Each row holds the
 * columns named in IDS: code, name, issue price and two dates. After page inflation, init() binds
 * the list and adapter and reads the screen metrics. request() either navigates to login or
 * buffers a data request under a registry instance id. receive() parses table replies into
 * StockRow maps on the calling thread and posts the list update through mHandler. The instanceid
 * field set by getInstanceId() is reused when the confirmation dialog sends the CEDAN request, so
 * a text reply must register before that dialog's button is pressed.
 */
package com.evtanix.android.weituo.xgsgnew;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TextFitHelper;
import unnamed.InstanceRegistry;
import unnamed.AppContext;
import unnamed.StuffBaseStruct;

public class XinguShengouToday extends RelativeLayout implements Component, DataReceiver, View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Content, caption and id of the latest text reply, overwritten by each StuffTextStruct.
	 */
	public String content,title;
	public int msgid;
	/**
	 * Page and frame ids passed to MiddlewareProxy.request when the confirmation dialog is
	 * accepted.
	 */
	public static final int CEDAN_PAGE_ID = 2031;
	public static final int CEDAN_FRAME_ID = 2604;
	public WindowManager mWm = null;
	/**
	 * Filled by init() from the default display; setItemData derives each cell's text width from
	 * its widthPixels.
	 */
	public DisplayMetrics mDm = null;
	/**
	 * Bound to the looper of the thread that constructs this view; analysisRecivedData posts its
	 * view changes through it.
	 */
	public Handler mHandler = new Handler();
	public MyAdapter adapter = null;
	public TextView emptyView;
	public ListView listview;
	public XinguShengouToday(Context context) {
		this(context, null);
	}

	public XinguShengouToday(Context context, AttributeSet atId) {
		super(context, atId);
	}

	/**
	 * 第一次生成的时候初始化
	 */
	private void init() {
		// Called from onPageFinishInflate, so the child views looked up here must already be
		// inflated; listview and emptyView stay null before then.
		adapter = new MyAdapter();
		emptyView = (TextView) findViewById(R.id.empty_note);
		listview = (ListView) findViewById(R.id.today_new_stock_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		if (adapter == null) {
			adapter = new MyAdapter();
		}

		mDm = new DisplayMetrics();
		mWm = (WindowManager) this.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mWm.getDefaultDisplay().getMetrics(mDm);
	}

	/**
	 * One list row: a text and a color for each IDS column id, kept in two maps with the same
	 * keys; both getters return null for an id never put.
	 */
	public class StockRow {
		public Map<Integer, String> texts = new HashMap<Integer, String>();
		public Map<Integer, Integer> colors = new HashMap<Integer, Integer>();

		public void put(int id, String text, int color) {
			texts.put(id, text);
			colors.put(id, color);
		}

		public String getText(int id) {
			return texts.get(id);
		}

		public Integer getColor(int id) {
			return colors.get(id);
		}

	}

	@Override
	public void onForeground() {
		// Hidden on return to the foreground; the next table reply decides whether it is shown
		// again.
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onRemove() {
		// Unregisters this view from InstanceRegistry, pairing with the registrations made by
		// getInstanceId().
		releaseInstanceId();
	}

	private void gotoWeituoLoginFirst() {
		// Posted to this view's queue, while the action itself is marked not to run on the UI
		// thread.
		this.post(new Runnable() {
			@Override
			public void run() {
				EQGotoFrameAction gotoWeituoAction = new EQGotoFrameAction(0, 2602);
				gotoWeituoAction.setRuningInUIThread(false);
				MiddlewareProxy.executorAction(gotoWeituoAction);
			}
		});
	}

	@Override
	public void receive(final StuffBaseStruct wl) {
		if (wl instanceof StuffTextStruct) {
			// Registers again and stores the id in instanceid, which the confirmation dialog's OK
			// button later sends with the CEDAN request.
			getInstanceId();
			StuffTextStruct textstuff = (StuffTextStruct) wl;
			content = textstuff.getContent();
			title = textstuff.getCaption();
			msgid = textstuff.getId();
			// 标题匹配时用确认框提示，确认后发撤单请求
			if(getResources().getString(R.string.kfsjj_text_data_title).equals(title)){
				// Copied into finals for the posted runnable, because the fields can be
				// overwritten by a later reply before it runs.
				final int retMsgId = msgid;
				final String retContent = content;
				post(new Runnable() {
						@Override
						public void run() {
							showRetMsgDialog(retMsgId, retContent);
						}
				});
			}else{
				// Any other caption shows an info dialog only when it is non-empty; a null or
				// empty caption shows nothing.
				if (title != null && !"".equals(title)) {
				    showDialog(title, content,getContext());
				}
			}
		} else if (wl instanceof StuffTableStruct) {
			analysisRecivedData((StuffTableStruct) wl);
		}
	}

	/**
	 * 解析主站返回结果
	 * 
	 * @param wl
	 */
	private void analysisRecivedData(final StuffTableStruct wl) {
		// Rows are built on the calling thread; only the view update is posted to mHandler.
		final List<StockRow> rows = new ArrayList<StockRow>();
		final int len = wl.getRow();
		for (int i = 0; i < len; i++) {
			StockRow row = new StockRow();
			// Every IDS column is read for each row, e.g. 3 rows and 5 IDS values make 15 put
			// calls. A missing column leaves the text null, a null cell becomes an empty string,
			// and a missing color array leaves the color at -1.
			for (int j = 0; j < IDS.values().length; j++) {
				String[] data = wl.getData(IDS.values()[j].getValue());
				int[] datacolor = wl.getDataColor(IDS.values()[j].getValue());
				String text = null;
				int color = -1;
				if (data != null && data.length > 0) {
					text = data[i];
					if (text == null) {
						text = "";
					}
				}
				if (datacolor != null && datacolor.length > 0) {
					color = datacolor[i];
				}
				row.put(IDS.values()[j].getValue(), text, color);
			}
			rows.add(row);
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A zero-row reply shows the empty note and hides the list, leaving the adapter's
				// old data in place.
				if (len > 0) {
					if (adapter != null) {
						emptyView.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
						adapter.setData(rows);
					}
				} else {
					emptyView.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Serves the rows set by setData; a null or empty list gives a zero count, and positions past
	 * the end give a null item and a null view.
	 */
	public class MyAdapter extends BaseAdapter {
		public List<StockRow> datas;

		public void setData(List<StockRow> datas1) {
			this.datas = datas1;
		}

		public List<StockRow> getDatas() {
			return datas;
		}

		@Override
		public int getCount() {
			return (datas != null && datas.size() > 0) ? datas.size() : 0;
		}

		@Override
		public StockRow getItem(int position) {
			return (datas != null && datas.size() > 0 && datas.size() > position) ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (datas != null && datas.size() > 0 && datas.size() > position) {

				if (convertView == null) {
					// Reuses convertView when one is given; new rows are inflated without a
					// parent.
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_today_new_stock_list_item, null);
				}

				StockRow orderItem = datas.get(position);
				setItemData(convertView, orderItem);
				return convertView;
			}
			return null;
		}

	}

	private void setItemData(View convertView, StockRow xinguShengouItem) {
		if (!(IDS.values().length > 0 && xinguShengouItem != null)) {
			return;
		}
		TextView resultView = null;
		// The maximum text width of each cell is the screen width divided by 4.2, e.g. 1080 px
		// gives about 257 px. It is 0 if the metrics were never read.
		float width = mDm != null ? (mDm.widthPixels * 1f / 4.2f) : 0;
		for (int i = 0; i < IDS.values().length; i++) {
			// Maps the IDS ordinal to a cell: STOCKCODE to result1, STOCKNAME to result0, then
			// result2, result4 and result6. Reordering IDS therefore moves columns between cells.
			switch (i) {
			case 0:
				resultView = (TextView) convertView.findViewById(R.id.result1);
				break;
			case 1:
				resultView = (TextView) convertView.findViewById(R.id.result0);
				break;
			case 2:
				resultView = (TextView) convertView.findViewById(R.id.result2);
				break;
			case 3:
				resultView = (TextView) convertView.findViewById(R.id.result4);
				break;
			case 4:
				resultView = (TextView) convertView.findViewById(R.id.result6);
				break;
			default:
				resultView = null;
			}
			
			String text = xinguShengouItem.getText(IDS.values()[i].getValue());
			if(text == null) text = "";
			int color = xinguShengouItem.getColor(IDS.values()[i].getValue());
			if (resultView != null) {
				resultView.setText(text);
				// The raw color from the reply is passed through HexinUtils.getTransformedColor
				// before it is applied.
				resultView.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
			}
			// Shrinks the text to fit the computed width, starting from the view's current text
			// size.
			TextFitHelper.autoSizeText(resultView, text,resultView.getTextSize(), width);
		}
	}

	/**
	 * Last id returned by getInstanceId(), later sent by showRetMsgDialog's request.
	 */
	public int instanceid;

	/**
	 * 请求服务器资源
	 */
	public void request() {
		// Without a login state the view navigates to frame 2602 instead of requesting data.
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else
			MiddlewareProxy.addRequestToBuffer(3846, 20437, getInstanceId(), "");
	}

	/**
	 * 弹出提示窗口
	 * @param title
	 * @param content
	 * @param context
	 */
	public void showDialog(final String title, final String content,final Context context) {
		post(new Runnable() {
			@Override
			public void run() {
				// Runs on this view's queue; no dialog is built for null or empty content.
				if (content != null && !"".equals(content)) {
					String showTitle = getResources().getString(R.string.system_info);
					String showButtonStr = getResources().getString(R.string.button_ok);
					HexinDialog inputDialog = DialogFactory.createSingleButtonDialog(getContext(), showTitle, content, showButtonStr);
					final Dialog dialog = inputDialog;
					Button ok = (Button) inputDialog.findViewById(R.id.ok_btn);
					ok.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					});
					// The dialog is shown only while MiddlewareProxy.getHexin() exists and reports
					// it is resumed; otherwise it is built and never shown.
					if (MiddlewareProxy.getHexin() != null && MiddlewareProxy.getHexin().isHexinResume()) {
						inputDialog.show();
					}
				}
			}
		});

	}
	
	public void showRetMsgDialog(final int infoId, final String msg ) {
		
		AlertDialog.Builder build=new AlertDialog.Builder(getContext());
		build.setTitle(getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice));
		build.setMessage(msg);
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				// With a zero message id the button only closes the dialog; any other id also
				// sends the CEDAN request with the stored instanceid.
				if(infoId!=0){
					//cedan 
					MiddlewareProxy.request(CEDAN_FRAME_ID, CEDAN_PAGE_ID, instanceid,"" ,true,false);
				}
				dialog.dismiss();
			}
	    });
		Dialog mydialog=build.create();
		mydialog.show();
	}

	@Override
	public void lock() {

	}

	private int getInstanceId() {
		int instanceid = -1;
		try {
			// Falls back to -1 when the registry throws QueueFullException; the field is updated
			// in both cases.
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		this.instanceid = instanceid;
		return instanceid;
	}

	private void releaseInstanceId() {
		InstanceRegistry.unregister(this);
	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam arg0) {

	}

	@Override
	public int OnNotifyProcess(String event) {
		return 0;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageFinishInflate(HXUIController hxUIController) {
		init();
	}

	@Override
	public void onActivity() {

	}

	/**
	 * Column ids read from the table reply. The declaration order fixes the cell mapping in
	 * setItemData and the column loop in analysisRecivedData.
	 */
	public enum IDS {
		STOCKCODE(2102), // 证券代码
		STOCKNAME(2103), // 证券名称
		IPOPRICE(2106), // 发行价格
		ISSUEDATE(2141), // 发行日期
		PURCHASEDATE(2001);// 申购日期

		public int id;

		private IDS(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int p, long arg3) {
		// Navigates to frame 3848 with an EQGotoParam of type 21 that carries the tapped row's
		// name and code.
		StockRow item = adapter.getItem(p);
		EQTechStockInfo stockinfo = new EQTechStockInfo(item.getText(IDS.STOCKNAME.getValue()), item.getText(IDS.STOCKCODE.getValue()));
		EQGotoFrameAction action = new EQGotoFrameAction(0, 3848);
		EQGotoParam param = new EQGotoParam(21, stockinfo);
		action.setParam(param);
		MiddlewareProxy.executorAction(action);
	}

}
