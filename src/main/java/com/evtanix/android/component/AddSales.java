/*
 * Shows a searchable list of securities companies grouped by a letter index, and starts the next
 * step when the user picks one. request() queues the company-list query under an id from
 * InstanceRegistry. receive() turns a returned table into sorted SalesItemInfo rows with section
 * headers, then posts them to the list and the letter indicator on the UI thread; text and
 * resource replies instead lead to frame jumps. A click either sends a follow-up query, whose
 * reply comes back through receive() and handleResStruct, or jumps straight to another frame.
 * init(), run from onPageFinishInflate, binds the views that every later call uses.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.LetterIndicatorView;
import com.evtanix.android.weituo.yyb.QsAppInfo;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import unnamed.CbasEvent;
import unnamed.CbasTracker;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MoniResponse;
import unnamed.ResponseParser;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;
import unnamed.WeituoYYBInfo;

/**
 * 选择证券公司
 * 
 */
public class AddSales extends LinearLayout implements Component, DataReceiver, ComponentContainer, AdapterView.OnItemClickListener {

	/**
	 * 选择证券公司ID
	 */
	public static final int[] CHOOSE_QS_IDS = 
	{
			34340, // 证券公司ID
			34329, // 拼音名称ID
			34328, // 显示名称（有可能为简称）
			34339, // 是否支持账户查询
			34342 // 支持类型
	};
	
	/**
	 * Type code put into the goto parameter for the frame opened after a branch-office reply;
	 * parseRuntimeParam replaces 41 with 45 when the runtime value type is 0.
	 */
	public int eqType = 41;
	
	/**
	 * Target frame for branch-office replies and text replies; it changes to 2612 together with
	 * eqType in parseRuntimeParam.
	 */
	public int goToFrameId = 2602;

	/**
	 * 记录最后一次选择公司的名字
	 */
	public static String lastQSName;

	/**
	 * Bound in init, which also sets it as the search field's listener.
	 */
	public SalesList salesList;

	public LetterIndicatorView mLetterinIndicatorView;

	public SalesEdit searchEdit;

	public WeituoAccountManager weituoInfoManager;
	
	/**
	 * Company id of the last clicked row, kept so tracking events sent later, when the reply
	 * arrives, still carry it.
	 */
	public String mCbasQsId;
	
	/**
	 * True when the click happened while the search field held text; sendCbasWithParams then uses
	 * the "jieguo." prefix instead of "list.".
	 */
	public boolean mCbasFast;
	
	/**
	 * 本地已有的相应证券公司的信息（含MD5）
	 */
	public QsAppInfo mExistQsAppInfo;
	
	/**
	 * 
	 * 要把新的实例id注册给handler
	 */
	public int instanceid = -1;

    /**
     * 本次需要获取APP信息的证券公司的支持类型
     */
    public String qsAppSupportTYpe;
	
	public AddSales(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AddSales(Context context) {
		super(context);
	}

	public static String getLastQSName() {
		return lastQSName;
	}

	/**
	 * Binds the search field, letter indicator and list from the inflated layout and wires them
	 * together. initTheme and the runnable posted by receive dereference these fields, so this
	 * must run first.
	 */
	public void init() {
		searchEdit = (SalesEdit) findViewById(R.id.salse_serch);
		mLetterinIndicatorView = (LetterIndicatorView) findViewById(R.id.indexbar_view);
		mLetterinIndicatorView.setOnItemLetterClickListener(new LetterIndicatorView.OnItemLetterClickListener() {
			@Override
			public void onItemLetterClick(int index, String letter) {
				// A tapped letter maps to the index of the matching section header in the
				// adapter's full origin list, or 0 when no header matches.
				int position = salesList.getAndroidSalseAdapter().getLetterPositionInListView(index, letter);
				salesList.setSelection(position);
				CbasTracker.trackOperation(1, "jump", (EQBasicStockInfo) null);
			}
		});

		salesList = (SalesList) findViewById(R.id.sales_list);
		weituoInfoManager = WeituoAccountManager.getInstance();

		// Being an inner class, the adapter reads this view's resources and its letter indicator
		// directly.
		SalseAdapter adapter = new SalseAdapter();
		salesList.init(adapter);
		salesList.setFocusable(true);

		salesList.setOnItemClickListener(this);
		salesList.setSelected(false);
		salesList.setCacheColorHint(getResources().getColor(R.color.transparent));

		searchEdit.setListener(salesList);
	}

	/**
	 * Registers this view again on every call and returns the new id. If the registry queue is
	 * full, the exception is printed and the previous value (initially -1) is returned. Callers
	 * pass the result as the reply target, and receive() unregisters at its end.
	 */
	public int getInstanceid() {
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	/**
	 * Handles resource replies to the follow-up queries that onItemClick sends. Type 4 is parsed
	 * as a branch-office reply and type 5 as a company app-info reply. Other types, and replies
	 * whose flag is not the expected string, are ignored.
	 */
	private void handleResStruct(StuffResourceStruct stuffResourceStruct) {
		int typeId = stuffResourceStruct.getType();
		switch(typeId) {
		case 4:
			
			MoniResponse response = new MoniResponse();
			ByteArrayInputStream bais = new ByteArrayInputStream(stuffResourceStruct.getBuffer());
			// The parser fills response.flag and response.rows. Only a "wlh_query_yyb" flag with
			// at least one row leads to a frame jump.
			ResponseParser.parseYybResponse(bais, response);
			String flagStr = response.flag;
			if(flagStr != null) {
				if(flagStr.equals("wlh_query_yyb")){
					WeituoYYBInfo info = getWeituoYybInfo(response.rows);
					if (info != null) {
						sendCbasWithParams(goToFrameId , mCbasFast, mCbasQsId);
						EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
								0, goToFrameId);
						// The first row, built into a WeituoYYBInfo, goes with eqType to
						// goToFrameId; parseRuntimeParam may have changed both.
						gotoFrameAction.setParam(new EQGotoParam(eqType, info));
						gotoFrameAction.setRuningInUIThread(false);
						MiddlewareProxy.executorAction(gotoFrameAction);
					}

				}
			}
			
			break;
		case 5:
			response = new MoniResponse();
			bais = new ByteArrayInputStream(stuffResourceStruct.getBuffer());
			ResponseParser.parseThirdQsResponse(bais, response);
			flagStr = response.flag;
			if (flagStr != null) {
				if (flagStr.equals("third_qs_info")) {
					// 证券公司帐号查询状态
					String qsAppStatus = response.status;
					// With at least one row, the first row becomes a QsAppInfo tagged with the
					// support type saved at click time. An empty result falls through, and no jump
					// happens.
					if ("0".equals(qsAppStatus)) {// 查询成功
						Vector<HashMap<String, String>> data = response.rows;
						if (data != null && data.size() > 0) {
							sendCbasWithParams(2608, mCbasFast, mCbasQsId);
							QsAppInfo qsAppInfo = weituoInfoManager.getWeituoYYBInfoManager().buildQsAppInfo(
									data.get(0));
							qsAppInfo.supportType = qsAppSupportTYpe;
							EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
									1,
									2608);
							gotoFrameAction.setParam(new EQGotoParam(41, qsAppInfo));
							gotoFrameAction.setRuningInUIThread(false);
							MiddlewareProxy.executorAction(gotoFrameAction);

							return;
						} 
					} else if ("1".equals(qsAppStatus)) {
						sendCbasWithParams(2608, mCbasFast, mCbasQsId);

						EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
								0,
								2608);
						gotoFrameAction.setParam(new EQGotoParam(41, mExistQsAppInfo));
						gotoFrameAction.setRuningInUIThread(false);
						MiddlewareProxy.executorAction(gotoFrameAction);
					}
				}
			}
			break;
		}

	}

	/**
	 * Returns null for null or empty rows; otherwise it builds from the first row only.
	 */
	private WeituoYYBInfo getWeituoYybInfo(Vector<HashMap<String, String>> yybInfos){
		 WeituoYYBInfo info = null;
			if(yybInfos != null &&  yybInfos.size() > 0 && yybInfos.size() >= 1){
				info=WeituoAccountManager.getInstance().getWeituoYYBInfoManager().buildYybFromMap(yybInfos.get(0));
			}
			return info;
	
	}

	/**
	 * Dispatches on the reply type. Every path ends by unregistering this instance, so each new
	 * request needs a fresh id from getInstanceid.
	 */
	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// 证券公司列表数据返回
		if (stuffBaseStruct instanceof StuffTableStruct) {
			final StuffTableStruct tableStruct = (StuffTableStruct) stuffBaseStruct;
			int rowCount = tableStruct.getRow();
			// Staging grid indexed [row][column], with columns in CHOOSE_QS_IDS order; its values
			// only feed the setters below.
			String[][] data = new String[rowCount][CHOOSE_QS_IDS.length];
			
			SalesItemInfo[] salesItemInfoArray = new SalesItemInfo[rowCount];
			for (int i = 0; i < rowCount; i++) {
				salesItemInfoArray[i] = new SalesItemInfo();
			}
			
			String[] values;
			for (int i = 0; i < CHOOSE_QS_IDS.length; i++) {
				// A column the table lacks returns null and is skipped, so that field stays unset
				// on every row. Null or empty cells are replaced by "--" before use; for example,
				// an empty pinyin cell gives pinyin "--".
				values = tableStruct.getData(CHOOSE_QS_IDS[i]);
				if (values != null) {
					for (int j = 0; j < rowCount; j++) {
						if (values[j] == null || values[j].equals("")) {
							values[j] = "--";
						}
						data[j][i] = values[j];
						// Each column id picks the setter for its field. The flag column goes
						// through setYybFlag, so only "1" turns it on.
						switch (CHOOSE_QS_IDS[i]) {
						case 34328:
							salesItemInfoArray[j].setDisplayName(data[j][i]);
							break;
						case 34329:
							salesItemInfoArray[j].setPinyinName(data[j][i]);
							break;
						case 34339:
							salesItemInfoArray[j].setYybFlag(data[j][i]);
							break;
						case 34340:
							salesItemInfoArray[j].setQsId(data[j][i]);
							break;
						case 34342:
							salesItemInfoArray[j].setSupportType(data[j][i]);
						default:
							break;
						}
					}
				}
			}
			
			// Rows are sorted with compareTo, which looks only at the first pinyin character.
			// Collections.sort is stable, so rows sharing a first character keep their table
			// order.
			SalesItemInfo[] sif = salesItemInfoArray;
			int slen = sif.length;
            final ArrayList<SalesItemInfo> result = new ArrayList<SalesItemInfo>();
            ArrayList<SalesItemInfo> list = new ArrayList<SalesItemInfo>();
            for (int i = 0; i < slen; i++) {
                list.add(sif[i]);
            }
            if (list.size() > 0) {
                Collections.sort(list);
            }

            // Walks the sorted rows and inserts a header whenever a row's pinyin does not start
            // with the current section letter. Example: pinyins "anxin", "aijian", "beijing" give
            // [header A, anxin, aijian, header B, beijing] and letters [A, B]. Rows with empty
            // pinyin get no header and join the current section.
            final ArrayList<String> letters = new ArrayList<String>();
            int listSize = list.size();
            String preStartPinyin = "";
            for (int i = 0; i < listSize; i++) {
                if (list.get(i) != null) {
                    // 增加section的标识
                    if (!TextUtils.isEmpty(SalesItemInfo.pinyinNameOf(list.get(i)))) {
                        if ("".equals(preStartPinyin)
                                || !(SalesItemInfo.pinyinNameOf(list.get(i)).startsWith(preStartPinyin))) {
                            preStartPinyin = SalesItemInfo.pinyinNameOf(list.get(i)).substring(0, 1);
                            if (!"".equals(preStartPinyin) && !letters.contains(preStartPinyin)) {
                                letters.add(preStartPinyin.toUpperCase());
                            }
                            // 分组的title
                            SalesItemInfo salesItemInfo = new SalesItemInfo();
                            salesItemInfo.setSectionHeader(true);// 是个section
                            // Records the header's own index within result.
                            salesItemInfo.setIndexPosition(result.size());
                            salesItemInfo.setSectionLetter(preStartPinyin.toUpperCase());// 拼音首字母的大写
                            result.add(salesItemInfo);
                        }
                    }
                    result.add(list.get(i));
                }
            }

            // 回到主线程显示
            post(new Runnable() {
                @Override
                public void run() {
                    salesList.setData(result);
                    mLetterinIndicatorView.setData(letters.toArray(new String[] {}));
                }
            });
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			// A text reply is forwarded whole to goToFrameId with parameter type 3.
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, goToFrameId);
			gotoFrameAction.setParam(new EQGotoParam(3, stuffBaseStruct));
			gotoFrameAction.setRuningInUIThread(false);
			MiddlewareProxy.executorAction(gotoFrameAction);
		} else if (stuffBaseStruct instanceof StuffResourceStruct) {
			StuffResourceStruct structs = (StuffResourceStruct) stuffBaseStruct;
			handleResStruct(structs);
		}
		InstanceRegistry.unregister(this);
	}

	/**
	 * Queues the company-list query; the table comes back to receive() through the freshly
	 * registered instance id.
	 */
	@Override
	public void request() {
		MiddlewareProxy.addRequestToBuffer(2012,
				1019,
				getInstanceid(),
				"thrQSSupport=1");
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onForeground() {
		initTheme();
	}

	/**
	 * Reapplies theme colours and drawables each time the page comes to the foreground. It relies
	 * on the views bound in init.
	 */
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		((RelativeLayout) findViewById(R.id.edit_layout)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
				R.drawable.hangqing_tab_bar_bg));
		searchEdit.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_addqs_input_bg));
		searchEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.text_light_color));
		searchEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		salesList.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), R.color.list_divide_color)));
		salesList.setDividerHeight(1);
		salesList.setSelector(ThemeManager.getDrawableRes(getContext(), R.drawable.list_item_pressed_bg));
	}

	/**
	 * Ignores out-of-range positions and section headers. For a company row it records tracking
	 * state, clears the search text, then branches on the row's flag and support type.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= 0 && position < salesList.getCount()) {
			SalesItemInfo si = (SalesItemInfo) salesList.getItemAtPosition(position);
			if(si != null && !si.isSectionHeader()){
				mCbasQsId = SalesItemInfo.qsIdOf(si);
				// Read before the search field is cleared below, so it reflects whether the click
				// came from search results.
				if(searchEdit != null && searchEdit.getText().length() > 0){
					mCbasFast = true;
				}else{
					mCbasFast = false;
				}
				ChooseSaleArea.setLastQSAreaName(null);// 点击了列表项要清空
				//点击任何一个公司后，都需要清空搜索栏的值。
				searchEdit.setText("");
				salesList.requestFocus();
				lastQSName = si.getDisplayName();
				qsAppSupportTYpe = si.getSupportType();
				// Flag set and support type not "1": sends a branch-office query for this company
				// id. Support type "1": sends an app-info query, appending "|" and the stored md5
				// as "qsList=<id>|<md5>" when a local QsAppInfo exists. Both replies return
				// through receive.
				if (SalesItemInfo.isYybQueryOf(si)) {
					if (!"1".equals(qsAppSupportTYpe)) {
						// 证券公司帐号查询
						String result = "reqctrl=1803\r\nyyblist=#" + SalesItemInfo.qsIdOf(si) + "#!#";
						MiddlewareProxy.request(2019, 2019,
								getInstanceid(), result);
					} else {// 支持类型为1
						// 本地有该证券公司的记录时携带md5
						QsAppInfo info = null;
						if (null != weituoInfoManager) {
							info = weituoInfoManager.getWeituoYYBInfoManager().getQsAppInfoMap().get(
									SalesItemInfo.qsIdOf(si));
						}
						if (null != info) {
							mExistQsAppInfo = info;
							MiddlewareProxy.request(2012,
									1023, getInstanceid(),
									"qsList=" + SalesItemInfo.qsIdOf(si) + "|" + info.md5);
						} else {
							MiddlewareProxy.request(2012,
									1023, getInstanceid(),
									"qsList=" + SalesItemInfo.qsIdOf(si));
						}
					}
				} else {
					// Companies without the flag skip the network. Frame 2013 opens directly, with
					// the support type, eqType and goToFrameId passed as strings.
					sendCbasWithParams(2013, mCbasFast, mCbasQsId);
					EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0,
							2013);
					String[] param = { qsAppSupportTYpe, String.valueOf(eqType), String.valueOf(goToFrameId) };
					gotoFrameAction.setParam(new EQGotoParam(0, param));
					MiddlewareProxy.executorAction(gotoFrameAction);
			}
			}
		}
	}
	
	/**
	 * Builds the tracking key from where the choice came from and sends the destination frame id
	 * with it. Example: fast true and qsId "88" give "jieguo.88"; fast false gives "list.88".
	 */
	private void sendCbasWithParams(int id, boolean fast, String qsId){
		String url;
		if(fast){
			url = "jieguo." + qsId;
		}else{
			url = "list." + qsId;
		}
		CbasTracker.trackClick(url, new CbasEvent(String.valueOf(id)));
	}

	/**
	 * Empties both adapter lists when the page is removed; a later receive fills them again.
	 */
	@Override
	public void onRemove() {
		if (salesList != null) {
			if (salesList.getAndroidSalseAdapter() != null) {
				salesList.getAndroidSalseAdapter().resetData();
			}
		}
	}

	@Override
	public int OnNotifyProcess(String command) {
		return 0;
	}

	@Override
	public void unlock() {

	}

	@Override
	public void lock() {

	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	
	/**
	 * The left title button logs a "kaihu" click and opens frame 2603.
	 */
	@Override
	public TitleStruct getTitleStruct() {
		String name = getResources().getString(R.string.gcxurl_entrytext_kaihu);
		TitleStruct titleb = new TitleStruct();
		View leftButton = TitleBarViewBuilder.buildLeftTextView(getContext(), name, Gravity.LEFT,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CbasTracker.trackClick("kaihu", new CbasEvent(String.valueOf(2603)));
						MiddlewareProxy.executorAction(new EQGotoFrameAction(1,
								2603));
					}
				});
		titleb.setLeftView(leftButton);


		return titleb;
	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {

		init();

	}

	@Override
	public void onComponentContainerForeground() {

	}

	@Override
	public void onComponentContainerBackground() {

	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onBackground() {

	}

	/**
	 * Only value type 0 switches to 45 and 2612. A null event or any other type keeps the current
	 * values, initially 41 and 2602.
	 */
	@Override
	public void parseRuntimeParam(RuntimeParam event) {

		if (event != null) {
			if (event.getValueType() == 0) {
				eqType = 45;
				goToFrameId = 2612;
			}
		}
	}

	/**
	 * 依托于salseList，表现层数据适配类
	 *  
	 */
	public class SalseAdapter extends BaseAdapter implements Filterable {
		public LayoutInflater inflater;

		/**
		 * The list the adapter shows right now; filtering replaces it with a new list of matches.
		 */
		public ArrayList<SalesItemInfo> list;

		/**
		 * Full list, headers included. Filtering and letter jumps both search it, so jump
		 * positions are indexes into the unfiltered list.
		 */
		public ArrayList<SalesItemInfo> originlist = new ArrayList<SalesItemInfo>();

		public Filter.FilterListener listener;

		// 构造函数
		public SalseAdapter() {
			inflater = LayoutInflater.from(getContext());
		}

		@Override
		public int getCount() {
			// Reports 0 until data has been set.
			return list == null ? 0 : list.size();
		}

		@Override
		public SalesItemInfo getItem(int position) {
			if (position > -1 && position < getCount()) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void notifyDataSetInvalidated() {
			super.notifyDataSetInvalidated();
		}

		/**
		 * Clears both lists in place, so whatever list object is live at that moment is emptied
		 * too.
		 */
		private void resetData() {
			if (null != list) {
				list.clear();
			}

			if (null != originlist) {
				originlist.clear();
			}
		}

		/**
		 * Returns null for out-of-range positions and reuses convertView, which must be a
		 * SalesItem inflated from view_sales_item. Headers get their letter and the index-bar
		 * height and margin; rows get their display name and the item height and margin. Both are
		 * set every time because one recycled view can serve either kind.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			if (position < 0 || position >= getCount()) {
				return null;
			}
			if (convertView == null) {
				v = inflater.inflate(R.layout.view_sales_item, parent, false);
			} else {
				v = convertView;
			}

			SalesItem salesitem = (SalesItem) v;
			TextView label = (TextView) salesitem.findViewById(R.id.sales_item_text);
			SalesItemInfo info = getItem(position);
			if (info instanceof SalesItemInfo) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) label.getLayoutParams();
				if (info.isSectionHeader()) {
					label.setText(info.getSectionLetter());
					label.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
					
					params.height = mSalesIndexbarHeight;
					params.leftMargin = mSalesIndexbarMarginLeft;

				} else {
					label.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
					label.setText(info.getDisplayName());
					
					params.height = mSalesItemHeight;
					params.leftMargin = mSalesItemMarginLeft;
				}
				label.setLayoutParams(params);
			}

			return v;
		}

		/**
		 * Runs through Filter.filter. By the Android Filter contract, performFiltering runs on a
		 * worker thread and publishResults on the UI thread.
		 */
		public class SalesFilter extends Filter {
			private SalesFilter() {
			}

			// 重写
			@Override
			public FilterResults performFiltering(CharSequence prefix) {
				String prefixString = null;
				if (prefix != null) {
					prefixString = prefix.toString();
				}
				// Initiate our results object
				FilterResults results = new FilterResults();

				// Matches are collected in a new list here on the filter worker thread, and
				// publishResults hands it to the adapter. originlist keeps the full copy, headers
				// included.
				ArrayList<SalesItemInfo> filtered = new ArrayList<SalesItemInfo>();

				if (prefixString == null || prefixString.length() == 0) {
					// 如果没有输入，则添加所有的条目
					filtered.addAll(originlist);
					// With no input, results.values holds a copy of all the items in originlist.
					results.values = filtered;
					results.count = filtered.size();
				} else {
					// Matching is a case-insensitive substring test on pinyin, and headers are
					// dropped. For example, "JING" matches "beijing", and the result has no
					// section headers.
					prefixString = prefixString.toLowerCase();
					for (int i = 0; i < originlist.size(); i++) {
						SalesItemInfo info = originlist.get(i);

						if (info != null) {
							// 排除分组的头部
							// 匹配方式为(拼音名称 中包含 输入字符串)
		                    if (!info.isSectionHeader()) {
		                        if (info.getPinyinName() != null) {
		                            String valueText = info.getPinyinName();
		                            valueText = valueText.toLowerCase();
		                            if (valueText.contains(prefixString)) {
		                                filtered.add(info);
		                            }
		                        }
		                    }
						}
					}
					results.values = filtered;
					results.count = filtered.size();
				}
				return results;
			}

			// 重写
			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				// An empty result logs the query as a no-result search and hides the list; any
				// match shows the list again.
				list = (ArrayList<SalesItemInfo>) results.values;
				if (results.count > 0) {
					SalseAdapter.this.notifyDataSetChanged();
					salesList.setVisibility(View.VISIBLE);
				} else {
					//搜索无结果时统计
					CbasTracker.trackNoResult("sousuo." + constraint.toString());
					SalseAdapter.this.notifyDataSetInvalidated();
					salesList.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public Filter getFilter() {
			// Created lazily, once per adapter.
			if (mFilter == null) {
				mFilter = new SalesFilter();
			}
			return mFilter;
		}

		public SalesFilter mFilter;

		public void setListener(Filter.FilterListener listener) {
			this.listener = listener;
		}

		/**
		 * The list passed in becomes the live list; originlist is refilled as a copy of its items.
		 * Filtering later replaces the live list with a new one.
		 */
		public void setAdapterData(ArrayList<SalesItemInfo> list) {
			resetData();
			this.list = list;
			this.originlist.addAll(list);
			this.notifyDataSetChanged();
		}

		public Filter.FilterListener getListener() {
			return listener;
		}

		/**
		 * A null query is ignored. An empty query goes through the filter and restores every
		 * origin item, and the letter indicator is shown again; any other text hides the indicator
		 * while results are filtered.
		 */
		public void performFilter(String queryText) {
			if (queryText == null) {
				return;
			}
			getFilter().filter(queryText);
			if (!TextUtils.isEmpty(queryText)) {
				mLetterinIndicatorView.setVisibility(View.INVISIBLE);
			} else {
				mLetterinIndicatorView.setVisibility(View.VISIBLE);
			}

		}

		/**
		 * Linear search of the origin list for a header whose letter equals the given one,
		 * ignoring case. Returns 0 for a null letter or when nothing matches.
		 */
		public int getLetterPositionInListView(int index, String letter) {
			if (letter == null) {
				return 0;
			}
			for (int i = 0, size = originlist.size(); i < size; i++) {
				SalesItemInfo info = originlist.get(i);
				if (info == null) {
					continue;
				}
				if (info.isSectionHeader() && letter.equalsIgnoreCase(info.getSectionLetter())) {
					return i;
				}
			}
			return 0;
		}

		public int mSalesItemHeight;

		public int mSalesItemMarginLeft;

		public int mSalesIndexbarHeight;

		public int mSalesIndexbarMarginLeft;

		{
			// Sizes are read once in the instance initializer, when the adapter is created in
			// init.
			mSalesItemHeight = getResources().getDimensionPixelSize(R.dimen.weituo_addqs_list_item_height);
			mSalesItemMarginLeft = getResources().getDimensionPixelSize(R.dimen.ctrl_page_margen);
			
			mSalesIndexbarHeight = getResources().getDimensionPixelSize(R.dimen.weituo_saleslist_indexbar_height);
			mSalesIndexbarMarginLeft = getResources().getDimensionPixelSize(R.dimen.weituo_saleslist_indexbar_marginleft);
		}

	}

	/**
	 * One list row: either a company or a section header. A header has sectionHeader true, and
	 * only its sectionLetter and indexPosition are set.
	 */
	public static class SalesItemInfo implements Comparable<SalesItemInfo> {
        /**
         * 证券公司ID 内码
         */
        public String qsId;
        /**
         * 证券公司页面拼音名称
         */
        public String pinyinName;
        /**
         * 证券公司页面显示名称
         */
        public String displayName;
        /**
         * 证券公司别称
         */
        public String qsAlias;
        /**
         * 支持类型
         */
        public String supportType;

        public boolean yybQueryFlag = false;

        public boolean sectionHeader = false;

        public int indexPosition = -1;

        public String sectionLetter = "";

        /**
         * These static accessors read the field directly, so a null info throws
         * NullPointerException.
         */
        public static String qsIdOf(SalesItemInfo info) {
            return info.qsId;
        }

        public static boolean isYybQueryOf(SalesItemInfo info) {
            return info.yybQueryFlag;
        }

        public static String pinyinNameOf(SalesItemInfo info) {
            return info.pinyinName;
        }

        /**
         * A null value leaves the flag unchanged. "1" sets it, and anything else, including "--",
         * clears it.
         */
        public void setYybFlag(String yybQueryFlag) {
            if (yybQueryFlag == null) {
                return;
            }
            if (yybQueryFlag.equals("1")) {
                this.yybQueryFlag = true;
            } else {
                this.yybQueryFlag = false;
            }
        }

        public String getQsId() {
            return qsId;
        }

        public String getPinyinName() {
            return pinyinName;
        }

        public String getQsAlias() {
            return qsAlias;
        }

        public boolean isYybQuery() {
            return yybQueryFlag;
        }

        public boolean isSectionHeader() {
            return sectionHeader;
        }

        public String getSectionLetter() {
            return sectionLetter;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getSupportType() {
            return supportType;
        }

        public void setSupportType(String supportType) {
            this.supportType = supportType;
        }

        public void setQsId(String qsId) {
            this.qsId = qsId;
        }

        public void setPinyinName(String pinyinName) {
            this.pinyinName = pinyinName;
        }

        public void setQsAlias(String qsAlias) {
            this.qsAlias = qsAlias;
        }

        public void setSectionHeader(boolean sectionHeader) {
            this.sectionHeader = sectionHeader;
        }

        public void setSectionLetter(String sectionLetter) {
            this.sectionLetter = sectionLetter;
        }

        public int getIndexPosition() {
            return indexPosition;
        }

        public void setIndexPosition(int indexPosition) {
            this.indexPosition = indexPosition;
        }

        /**
         * Orders by the char code of the first pinyin character: 'a' (97) against 'b' (98) gives
         * -1. Uppercase codes sort before lowercase. An empty pinyin on either side, or a null
         * argument, counts as equal.
         */
        @Override
        public int compareTo(SalesItemInfo another) {
            // 中文的大小本地无法解决，都交由服务器拼音进行大小的裁定，拼音首字大小先进行
            int result = 0;
            if (!TextUtils.isEmpty(pinyinName) && null != another && !TextUtils.isEmpty(another.pinyinName)) {
                result = pinyinName.charAt(0) - another.pinyinName.charAt(0);
            }
            return result;
        }
	}

	/**
	 * 选择证券公司变更监听器
	 */
	public interface SalesChangeListener {
		/**
		 * 变更选择证券公司
		 * 
		 * @param qsName
		 */
		void changeSalesList(String qsName);
	}

}
