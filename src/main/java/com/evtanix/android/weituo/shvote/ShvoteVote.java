/*
 * Shows shareholder-meeting voting proposals for one account at a time, chosen from a drop-down
 * picker. parseRuntimeParam takes the account table, getCodeList fills the picker arrays, and
 * requestByPosition sends a query through MiddlewareProxy. Replies come back through receive to
 * MyHandler, then handleTableData and packData, which split the proposals into a non-cumulative
 * and a cumulative group of an expandable list. Adapter callbacks edit item statuses in those
 * shared lists. Commit runs feilijivoteCommit, then leijivoteCommit, then showAlter, which sends
 * the vote. init, run from onPageFinishInflate, must come before parseRuntimeParam because the
 * request path writes to views bound there.
 */
package com.evtanix.android.weituo.shvote;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.adapter.MTableAdapter;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

/**
 * 
 * 上海投票
 */
public class ShvoteVote extends LinearLayout implements Component,
		DataReceiver, SHvoteExpandablelistAdapter.OnekeyListener,
		SHvoteExpandablelistAdapter.FeilijiBtnListener, SHvoteExpandablelistAdapter.OnekeyBtnListener,
		View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	/**
	 * Requests are built by joining these fragments in a fixed order. Each fragment ends in
	 * "ctrlvalue_N=", so the value to send is appended straight after it. CODEREQUEST_0 also
	 * carries the leading ctrlcount line and opens the first pair.
	 */
	public static final String CODEREQUEST_0 = "ctrlcount=6\n" + "ctrlid_0=36785\n" + "ctrlvalue_0=";
	public static final String CODEREQUEST_1 = "\nctrlid_1=36786\n" + "ctrlvalue_1=";
	public static final String CODEREQUEST_2 = "\nctrlid_2=36787\n" + "ctrlvalue_2=";
	public static final String CODEREQUEST_3 = "\nctrlid_3=36788\n" + "ctrlvalue_3=";	
	public static final String CODEREQUEST_4 = "\nctrlid_1=36789\n" + "ctrlvalue_1=";
	public static final String CODEREQUEST_5 = "\nctrlid_2=36790\n" + "ctrlvalue_2=";
	public static final String CODEREQUEST_6 = "\nctrlid_4=36793\n" + "ctrlvalue_4=";	
	public static final String CODEREQUEST_7 = "\nctrlid_5=2016\n" + "ctrlvalue_5=rzrq";
	/**
	 * init reads this once to hide the commit button, and handleTableData and packData read it on
	 * every reply, so it must be set before init runs. When true, statuses are copied from the
	 * YXPS column into every item, and an empty reply still goes through packData.
	 */
	public boolean isquery ;//是查询還是投票
	/**
	 * Filled in init from the function manager. Only the value 10000 lets leijivoteCommit count a
	 * blank cumulative child as chosen.
	 */
	public int lj_kwk;
	public RelativeLayout codePicker;
	public TextView spinnerCode;
	public ExpandableListView listview;
	public FrameLayout indicatorGroup;
	public LinearLayout llBottom;
	public Button voteBtn;
	public LayoutInflater mInflater;
	public int indicatorGroupHeight; 
	public SHvoteExpandablelistAdapter adapter;
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;
	public PopupWindow popupWindow;
	public String fljvoteResult;
	public String ljvoteResult;
	/**
	 * frameid and the two request ids go to MiddlewareProxy.request: SHVOTE_CXYANR for the
	 * proposal query in requestByPosition and SHVOTE_VOTE for the submission in showAlter.
	 */
	public int frameid = 3843;
	public int SHVOTE_CXYANR = 22312;
	public int SHVOTE_VOTE = 22313;
	public TextView titleTv;
	public MyHandler mHandler;
	/**
	 * One-key item of type 0. onkeyClick inserts it at index 0 of the non-cumulative list and
	 * onOnekeyBtnClick removes it. feilijivoteCommit skips index 0 when its number is null or
	 * empty.
	 */
	public SHvoteExpandablelistAdapter.ChildItem oneKeyModel;
	/**
	 * 正常更新表格数据
	 */
	public static final int UPDATE_TABLE_DATA = 1;
	/**
	 * 累积投票无效处理，不提交数据
	 */
	public static final int VOTE_LJILLEGAL = 2;
	/**
	 * 非累计投票无效处理，不提交数据
	 */
	public static final int VOTE_FLJILLEGA = 3;
	/**
	 * Column ids for TableStruct.getCell. STOCKCODE, CODEKEY, CODENAMEKEY, DATEKEY, ZHJYRKEY,
	 * GDDHBM, GQDJR and TITLEKEY are read from gddhtable, the account table. ALLOWCODE, TPLB,
	 * YABH, YAMC and YXPS are read from table, the proposal table.
	 */
	public final int STOCKCODE = 2101;// 证券代码
	public final int CODEKEY = 2102;// 正式代码
	public final int CODENAMEKEY = 2103;// 中文名称
	public final int DATEKEY = 2104;// 股权登记日
	public final int ZHJYRKEY = 2305;// 最后交易日
	public final int GDDHBM = 3001;// 股东代码
	public final int GQDJR = 2304;// 股权登记日
	public final int TITLEKEY = 2321;//上市通告标题
	public final int ALLOWCODE = 2167;//零:地区标志
	public final int TPLB = 2245;//投票类别：0：普通议案1：累积投票议案
	public final int YABH = 2243;//议案编号：00.00
	public final int YAMC = 2244;//议案内容：XXXXXXXXXX
	public final int YXPS = 3016;//已选配售

	/**
	 * Proposal table from the latest reply, rebuilt by handleTableData. gddhtable holds the
	 * account rows from the runtime param, and currentPosition indexes into it.
	 */
	public MTableAdapter.TableStruct table;
	public MTableAdapter.TableStruct gddhtable;
	public TextView gqdjTv;
	public TextView zhjyTv;
	/**
	 * Group order matches childList: index 0 is non-cumulative and index 1 is cumulative. The rest
	 * of the class relies on this when it uses childList.get(0) for non-cumulative items.
	 */
	public String[] GROUPLIST = { "非累积投票议案", "累积投票议案" };
	public ScrollView scrollView;
	/**
	 * packData adds fljList and ljList themselves to this list, so changes made through
	 * childList.get(0) are changes to fljList.
	 */
	public ArrayList<ArrayList<SHvoteExpandablelistAdapter.ChildItem>> childList = new ArrayList<ArrayList<SHvoteExpandablelistAdapter.ChildItem>>();
	/*** 非累积组list数据*/
	public ArrayList<SHvoteExpandablelistAdapter.ChildItem> fljList = new ArrayList<SHvoteExpandablelistAdapter.ChildItem>();
	/*** 累积组list数据*/
	public ArrayList<SHvoteExpandablelistAdapter.ChildItem> ljList = new ArrayList<SHvoteExpandablelistAdapter.ChildItem>();
	/**
	 * Mother numbers of the form "N.00", derived in packData from non-cumulative child proposals.
	 * Being a set, the children "3.01" and "3.02" add "3.00" only once.
	 */
	public Set<String> fljnumList = new HashSet<String>();
	/**
	 * Cumulative items whose number is not a child, such as "5.00". leijivoteCommit reads their
	 * status, copied from YXPS in packData, as the number of children that must be chosen.
	 */
	public ArrayList<SHvoteExpandablelistAdapter.ChildItem> ljnumList = new ArrayList<SHvoteExpandablelistAdapter.ChildItem>();
	/**
	 * 当前下拉投票帐号的位置
	 */
	public int currentPosition = -1;
	/**
	 * Built by getCodeList from CODEKEY and CODENAMEKEY, one entry per gddhtable row. They feed
	 * the picker adapter and the spinner text.
	 */
	public String[] allowCode;
	public String[] allowCodeName;
	public boolean isXy;
	/**
	 * leijivoteCommit sets this when it accepts a blank cumulative child. showAlter then adds a
	 * notice to the prompt, and both dialog buttons reset it to false.
	 */
	public boolean hasnulllj = false;
	public boolean voteConfirmShowExtTip;
	
	/**
	 * Built in init with the no-argument Handler constructor, so it runs on the looper of the
	 * thread that called init. Table replies go to handleTableData. The two invalid-vote codes
	 * show a dialog, and VOTE_LJILLEGAL needs msg.obj to hold the text.
	 */
	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				if (msg.obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) msg.obj);
				}
				break;
			case VOTE_LJILLEGAL:
				DialogHelper.showMessage(getContext(), msg.obj.toString());
				break;
			case VOTE_FLJILLEGA:
				DialogHelper.showMessage(getContext(), getContext().getResources().getString(R.string.shvote_illegal));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only passes the attributes up; child views are bound later in init.
	 */
	public ShvoteVote(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * init
	 */
	public void init() {
		// Created first because receive and both commit methods send messages through it.
		mHandler = new MyHandler();
		titleTv = (TextView) findViewById(R.id.shvote_tp_title);
		gqdjTv = (TextView) findViewById(R.id.shvote_gqdjr);
		zhjyTv = (TextView) findViewById(R.id.shvote_zhjyr);
		listview = (ExpandableListView) findViewById(R.id.shvote_list);
		// Passing null removes the default expand arrow from group rows.
		listview.setGroupIndicator(null);
		listview.setOnScrollListener(this);
		listview.setFocusable(false);
		oneKeyModel = new SHvoteExpandablelistAdapter.ChildItem();
		oneKeyModel.setType(0);
		codePicker = (RelativeLayout) findViewById(R.id.code_picker);
		codePicker.setOnClickListener(this);
		spinnerCode = (TextView) codePicker.findViewById(R.id.code_picker_text);
		llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
		voteBtn = (Button) findViewById(R.id.shvote_commit);
		voteBtn.setOnClickListener(this);
		scrollView=(ScrollView) findViewById(R.id.scroll_view);
		if(isquery){
			voteBtn.setVisibility(View.GONE);
		}
		indicatorGroup = (FrameLayout) findViewById(R.id.indicator);
		mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated group row becomes child 0 of indicatorGroup.
		// onScroll rebinds that child through adapter.getGroupView to act as a floating group
		// header.
		mInflater.inflate(R.layout.shvote_groupitem, indicatorGroup, true);
		//股东累积投票kwk标注（从中台获取）
		lj_kwk=MiddlewareProxy.getFunctionManager().getInt("hf_wltp_lj_kwk",0);
		//投票确认界面是否展示额外提示，10000为展示
		if(MiddlewareProxy.getFunctionManager().getInt("shvote_confirm_show_ext_tip", 0)==10000){
			voteConfirmShowExtTip=true;
		}else{
			voteConfirmShowExtTip=false;
		}

	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		init();
		initTheme();
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		// A null value is ignored. Otherwise the account table is replaced, the picker arrays are
		// rebuilt, and row 0 is queried and made current.
		if (param.getValue() != null) {
			if (gddhtable != null) {
				gddhtable = null;
			}
			gddhtable = (MTableAdapter.TableStruct) param.getValue();
			Object obj = gddhtable.tag;
			if (null != obj) {
				// The tag is unboxed as a Boolean; a tag of any other type would throw
				// ClassCastException here.
				isXy = (boolean) obj;
			}
			getCodeList();
			requestByPosition(0);
			currentPosition = 0;

		}
	}

	private void getCodeList() {
		// Arrays are filled in row order, so picker position i, index i of both arrays and
		// gddhtable row i all refer to the same account.
		String[] code = new String[gddhtable.rows.size()];
		String[] codeName = new String[gddhtable.rows.size()];
		for (int i = 0; i < gddhtable.rows.size(); i++) {
			code[i] = gddhtable.getCell(i, CODEKEY);
			codeName[i] = gddhtable.getCell(i, CODENAMEKEY);
		}
		allowCode = code;
		allowCodeName = codeName;

	}

	public void request() {

	}

	public void onForeground() {

	}

	public void onActivity() {

	}

	public void onBackground() {

	}

	public void onRemove() {
		// Lets the adapter release its resources when the page is removed.
		if (adapter != null) {
			adapter.destroy();
		}
	}

	private int getInstanceId() {

		// Registers this view on every call. If the registry throws QueueFullException it returns
		// -1, and callers pass that value on unchanged.
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	public int OnNotifyProcess(String stuffObject) {
		return 0;
	}

	public void receive(StuffBaseStruct stuffBaseStruct) {
		// Table replies are queued on mHandler. Text replies are posted to this view's message
		// queue and shown as a dialog. Any other struct type is dropped.
		if (stuffBaseStruct instanceof StuffTableStruct) {
			StuffTableStruct stuff = (StuffTableStruct) stuffBaseStruct;
			Message msg = Message.obtain();
			msg.what = UPDATE_TABLE_DATA;
			msg.obj = stuff;
			mHandler.sendMessage(msg);

		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			post(new Runnable() {
				public void run() {
					String content = ((StuffTextStruct) stuffBaseStruct)
							.getContent();
					DialogHelper.showMessage(getContext(), content);
				}

			});
		}
	}

	/**
	 * Builds table column by column from the header ids; a null header or a negative row count
	 * ends the method. For example, row 2 with regs {2243, 2244} gives two rows of two values. A
	 * value stays null where getData returns null for its column.
	 */
	private void handleTableData(StuffTableStruct stuff) {
		int row = stuff.getRow();
		int count = stuff.getCol();
		int[] regs = stuff.getTableHeadId();
		String[] headId = stuff.getTableHead();
		if (regs == null || row < 0) {
			return;
		}
		int[] colors = new int[regs.length];
		for (int i = 0; i < regs.length; i++) {
			colors[i] = Color.BLACK;
		}

		if (table != null) {
			table = null;
		}
		table = new MTableAdapter.TableStruct();
		table.header = new MTableAdapter.TableHeader();
		table.header.flags = colors;
		table.header.names = headId;
		table.header.ids = regs;
		List<MTableAdapter.TableRow2> rows = new ArrayList<MTableAdapter.TableRow2>();
		int ids[] = null;
		int idCount = regs.length;
		for (int i = 0; i < row; i++) {
			MTableAdapter.TableRow2 r = new MTableAdapter.TableRow2();
			r.values = new String[idCount];
			// A fresh colour array per row keeps rows from sharing one array.
			ids = new int[idCount];
			for (int index = 0; index < idCount; index++) {
				// 通过形如2125表头id查询数据
				int id = regs[index];
				String[] data = stuff.getData(id);
				int[] colorData = stuff.getDataColor(id);
				if (data != null) {
					r.values[index] = data[i];
				}
				if (colorData != null) {
					ids[index] = colorData[i];
				}
			}
			r.ids = ids;
			rows.add(r);
		}
		table.rows = rows;
		// In vote mode an empty result stops here with a message and the list is emptied; in
		// query mode an empty table is still packed, giving empty groups.
		if (!isquery && (row == 0 || count == 0)) {
			fljList.clear();
			ljList.clear();
			fljnumList.clear();
			ljnumList.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			DialogHelper.showMessage(getContext(), "没有可投票的议案");
		} else {
			packData();
		}

	}

	/**
	 * Items with TPLB "0" become type 1 in fljList. Every other item goes to ljList: children as
	 * type 2, non-children as type 3 with their YXPS status. The adapter is created once and only
	 * notified on later replies, and both groups are expanded again every time.
	 */
	private void packData() {
		fljList.clear();
		ljList.clear();
		fljnumList.clear();
		ljnumList.clear();
		for (int i = 0; i < table.rows.size(); i++) {
			SHvoteExpandablelistAdapter.ChildItem item = new SHvoteExpandablelistAdapter.ChildItem();
			String number = table.getCell(i, YABH);
			item.setNumber(number);//议案编号
			String title = table.getCell(i, YAMC);
			item.setTitle(title);//议案内容
			String extra = table.getCell(i, ALLOWCODE);
			item.setExtra(extra);//零:地区标志
			if ("0".equals(table.getCell(i, TPLB))) {
				item.setType(1);
				fljList.add(item);
				if(isquery){
					item.setStatus(table.getCell(i, YXPS));
				}
			} else {
				if (!isChildMotion(number)) {
					item.setType(3);
					item.setStatus(table.getCell(i, YXPS));
				} else {
					item.setType(2);
					if(isquery){
						item.setStatus(table.getCell(i, YXPS));
					}
				}
				ljList.add(item);
			}
		}
		for (int i = 0; i < fljList.size(); i++) {
			String number = fljList.get(i).getNumber();
			if (isChildMotion(number)) {
				// For example, "3.02" gives "3" + ".00" = "3.00", so every child of proposal 3
				// maps to the same mother entry.
				number = number.split("\\.")[0] + ".00";
				fljnumList.add(number);
			}
		}

		for (int i = 0; i < ljList.size(); i++) {
			if (!isChildMotion(ljList.get(i).getNumber())) {
				ljnumList.add(ljList.get(i));
			}
		}

		childList.clear();
		childList.add(fljList);
		childList.add(ljList);
		if (adapter == null) {
			// The adapter gets the same childList objects, so callbacks and this class work on one
			// shared copy. This view is registered for all three callback types.
			adapter = new SHvoteExpandablelistAdapter(GROUPLIST,childList,scrollView,isquery);				
			adapter.setOnekeyClickInterface(this);
			adapter.setOnOnekeyBtnClickInterface(this);
			adapter.setFeilijiBtnClickInterface(this);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDatasetChanged();
		}
		listview.expandGroup(0);
		listview.expandGroup(1);
	}

	// 判断是否为子议案
	private boolean isChildMotion(String number) {
		// A number is a child when the part after its first dot parses to a non-zero integer. So
		// "3.01" is a child, while "3.00", "3", null and "" are not. "3.ab" fails to parse, prints
		// a stack trace and returns false.
		boolean ischild = false;
		if (number == null || "".equals(number)) {
			return false;
		}
		String[] str = number.split("\\.");
		if (str.length <= 1) {
			return false;
		}
		try {
			if (Integer.parseInt(str[1]) != 0) {
				ischild = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ischild;
	}

	// 点击累计或非累计组的全选按钮触发点击事件
	public void onkeyClick(boolean flag, boolean clear) {
		// Acts only on the non-cumulative group, and an empty group is ignored. clear blanks every
		// status, flag true inserts the one-key item at index 0, and flag false removes index 0.
		// Collapsing and re-expanding the group makes the list rebuild its rows.
		if (childList.get(0) == null || childList.get(0).size() == 0) {
			return;
		} else if (clear) {
			for (int i = 0; i < childList.get(0).size(); i++) {
				childList.get(0).get(i).setStatus("");
			}
		} else if (flag) {
			childList.get(0).add(0, oneKeyModel);
		} else {
			childList.get(0).remove(0);
		}
		listview.collapseGroup(0);
		listview.expandGroup(0);
	}

	// 判断是否为子议案相同
	private boolean isSameMotion(String motion, String motherMotion) {
		// Compares only the part before the first dot. "3.01" and "3.00" match, but "3.01" and
		// "13.01" do not. A null or empty side never matches.
		return motion != null && !"".equals(motion) && motherMotion != null
				&& !"".equals(motherMotion)
				&& motion.split("\\.")[0].equals(motherMotion.split("\\.")[0]);
	}

	// 判断母议案是否需要赋值
	private boolean isMotherNumNeed(SHvoteExpandablelistAdapter.ChildItem item) {
		// Only statuses "1", "2" and "3" count. The aggregate values "4" and "5" that
		// onFeilijiBtnClick writes, blank and null all return false, so feilijivoteCommit leaves
		// such mothers out of the result.
		if (item == null) {
			return false;
		}
		String status = item.getStatus();
		return TextUtils.equals("1", status)
				|| TextUtils.equals("2", status)
				|| TextUtils.equals("3", status);
	}

	/**
	 * id is the chosen option and parentId is the number of the clicked item. For a child click,
	 * the mother's status becomes id if every sibling's status equals id, "4" if all are filled
	 * but differ, and "5" if any is blank. For example, 3.01="1" and 3.02="2" with id 1 give "4".
	 */
	public void onFeilijiBtnClick(int id, String parentId) {
		if (isChildMotion(parentId)) {// 得到一个子议案点击触发事件
			boolean isVoteAll = true;
			boolean isSameVote = true;
			int parentIndex = -1;
			for (int i = 0; i < fljList.size(); i++) {
				String number = fljList.get(i).getNumber();
				String status = fljList.get(i).getStatus();
				if (isSameMotion(parentId, number)) {
					if (!isChildMotion(number)) {
						parentIndex = i;
					} else {
						if (status == null || "".equals(status)) {
							isVoteAll = false;
							// Stopping at the first blank sibling leaves isSameVote partly
							// computed, which is harmless because isVoteAll false alone decides
							// the "5" result.
							break;
						} else {
							if (!String.valueOf(id).equals(status)) {
								isSameVote = false;
							}
						}
					}
				}
			}
			if (parentIndex >= 0 && parentIndex < fljList.size()) {
				if (isVoteAll) {
					if (isSameVote) {
						fljList.get(parentIndex).setStatus(String.valueOf(id));
					} else {
						fljList.get(parentIndex).setStatus("4");
					}
				} else {
					fljList.get(parentIndex).setStatus("5");
				}
			}
			listview.collapseGroup(0);
			listview.expandGroup(0);
		} else if (!isChildMotion(parentId) && fljnumList.contains(parentId)) { // 得到一个没有子议案点击触发事件
			for (int i = 0; i < fljList.size(); i++) {
				if (isSameMotion(parentId, fljList.get(i).getNumber())) {
					fljList.get(i).setStatus(String.valueOf(id));
				}
			}
			listview.collapseGroup(0);
			listview.expandGroup(0);
		}

	}

	public void onOnekeyBtnClick(int which) {

		// Expects the one-key item at index 0 and removes it; remove(0) throws on an empty list.
		// Any which other than 4 is also written as the status of every remaining item.
		if (which == 4) {
			childList.get(0).remove(0);
		} else {
			childList.get(0).remove(0);
			for (int i = 0; i < childList.get(0).size(); i++) {
				childList.get(0).get(i).setStatus(String.valueOf(which));
			}
		}
		listview.collapseGroup(0);
		listview.expandGroup(0);

	}
	//非累计投票点击事件
	private void feilijivoteCommit() {
		// Does nothing to the non-cumulative result when fljList is empty and goes straight to the
		// cumulative check. Validation passes only if every item except mothers in fljnumList has
		// a status. The one-key item at index 0 is skipped when its number is blank.
		fljvoteResult = "";	
		if(fljList.size()==0){
			leijivoteCommit();
			return;
		}
		boolean flag = true;
		int count=0;
		if(fljList.get(0).getNumber()==null||"".equals(fljList.get(0).getNumber())){
			count=1;
		}
		for (int i = count; i < fljList.size(); i++) {
			String status = fljList.get(i).getStatus();
			if ((status == null || "".equals(status)) && !fljnumList.contains(fljList.get(i).getNumber())) {
				flag = false;
			}
		}
		if (flag) {
			// Writes "number:status;" for each non-mother and for each mother whose status is 1 to
			// 3. For example, mother 3.00 with "4", children 3.01="1" and 3.02="2", and plain
			// 4.00="1" give "3.01:1;3.02:2;4.00:1;".
			for (int i = count; i < fljList.size(); i++) {
				if (!isMotherNum(fljList.get(i).getNumber())
						|| isMotherNumNeed(fljList.get(i))) {
					fljvoteResult += fljList.get(i).getNumber() + ":"
							+ fljList.get(i).getStatus() + ";";
				}
			}
			leijivoteCommit();
		} else {
			Message msg = Message.obtain();
			msg.what = VOTE_FLJILLEGA;
			mHandler.sendMessage(msg);
		}

	}

	// 判断是否为母议案
	private boolean isMotherNum(String number) {
		// Only numbers that packData placed in fljnumList count, so a cumulative number is never a
		// mother here.
		return fljnumList.contains(number);
	}

	//累计投票点击事件
	private void leijivoteCommit() {
		// Each entry of ljnumList sets a required count that its children must match exactly. A
		// blank child counts only when lj_kwk is 10000. A child whose status parses to 0 is
		// rewritten to the zero-transfer text and not counted, and a non-numeric status counts. A
		// null parent status or empty number returns with no message.
		String infoStr = "";
		ljvoteResult = "";
		boolean flag = true;

		for (int i = 0; i < ljnumList.size(); i++) {
			String status = ljnumList.get(i).getStatus();
			String number = ljnumList.get(i).getNumber();
			if (status == null || "".equals(number)) {
				return;
			}
			// The parent status must parse as an integer; Integer.valueOf throws
			// NumberFormatException otherwise.
			int allowcodes = Integer.valueOf(status);// 应选人数
			String shvote_zero_transfer=getResources().getString(R.string.shovote_zero_transfer);//默认为零的转换为空值标识
			//非母议案（子议案）
			int chooseCodes = 0;// 已投票的子议案数
			for (int j = 0; j < ljList.size(); j++) {
				if (isChildMotion(ljList.get(j).getNumber())&&isSameMotion(number, ljList.get(j).getNumber())) {
					//如果所选值为空
					if (ljList.get(j).getStatus() == null
							|| "".equals(ljList.get(j).getStatus())) {
						if(lj_kwk==10000){//判断是否允许累计投票情况下弃权
							ljList.get(j).setStatus("");
							chooseCodes = chooseCodes + 1;
							hasnulllj=true;
						}						
					} else {
						try {
							//判断转换结果为0的情况
							if(Integer.parseInt(ljList.get(j).getStatus())==0){
								ljList.get(j).setStatus(shvote_zero_transfer);
							}else{
								chooseCodes = chooseCodes + 1;
							}
						} catch (Exception e) {
							chooseCodes = chooseCodes + 1;
						}
					}
				}
			}
			// For example, a required count of 2 with children "100", "0" and "50" counts 2 and
			// passes. A count of 3 gives the "too many" message, and a count of 1 asks for all
			// proposals to be voted.
			if (chooseCodes == allowcodes) {

			} else if (chooseCodes > allowcodes) {
				flag = false;
				infoStr = "累计投票人数不能高于应选人数";
				break;
			} else {
				//判断转换为零设置为空的情况
				if(shvote_zero_transfer.length()==0){
					adapter.notifyDataSetChanged();
				}
				flag = false;
				infoStr = "请对所有议案进行投票";
				break;
			}

		}
		if (flag) {
			// Every cumulative child is written in list order as "number:status;", including
			// blanks accepted as abstentions. Mother entries are left out.
			for (int i = 0; i < ljList.size(); i++) {
				if (isChildMotion(ljList.get(i).getNumber())) {
					ljvoteResult += ljList.get(i).getNumber() + ":"
							+ ljList.get(i).getStatus() + ";";
				}
			}
			showAlter();
		} else {
			Message msg = Message.obtain();
			msg.what = VOTE_LJILLEGAL;
			msg.obj = infoStr;
			mHandler.sendMessage(msg);
		}

	}

	private void showAlter() {
		// The extra tip goes after a newline, so its red span starts at message.length() + 1. For
		// a 13-character message the span begins at 14 and runs for the tip's length.
		String message =  "是否确定提交投票委托？";
		if (hasnulllj) {
			message += "\n 您目前还有未投票的累积议案，不投票将按照默认弃权处理";
		}
		final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), "提示", message, "取消", "确定");
		if(voteConfirmShowExtTip){
			String extTip=getResources().getString(R.string.shvote_confirm_ext_tip);
			SpannableStringBuilder ssb = new SpannableStringBuilder(message + "\n" + extTip);
			ssb.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(),R.color.new_red)), message.length() + 1,
					message.length() + 1 + extTip.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			((TextView) dialog.findViewById(R.id.prompt_content)).setText(ssb);
		}
		dialog.findViewById(R.id.ok_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (dialog != null) {
							// Fragment order: account code, non-cumulative result, cumulative
							// result, then the CODEKEY value, all taken from the currentPosition
							// row. The stock-code pair is added unless that cell is null or "--",
							// and the CODEREQUEST_7 pair is added when isXy is true.
							String requstCode = CODEREQUEST_0
									+ gddhtable.getCell(currentPosition, GDDHBM)
									+ CODEREQUEST_4//(36789)
									//注意canclow传值 以‘；’结尾
									+fljvoteResult
									+ CODEREQUEST_5//(36790)
									//注意canclow传值 以‘；’结尾
									+ ljvoteResult
									+ CODEREQUEST_3
									+ gddhtable.getCell(currentPosition, CODEKEY);
									
							String code=gddhtable.getCell(currentPosition, STOCKCODE);
							if (code != null &&!code.equals("--")){
							 requstCode += CODEREQUEST_6
									+ gddhtable.getCell(currentPosition, STOCKCODE);
							}
							// （融资融券账号，多一个rzrq）
							if(isXy){
								requstCode+=CODEREQUEST_7;
							}
							MiddlewareProxy.request(frameid, SHVOTE_VOTE, getInstanceId(), requstCode);
							dialog.dismiss();
							hasnulllj=false;
						}
					}
				});
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						hasnulllj=false;
					}
				});
		
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The commit path closes the soft keyboard first, so an open input's value is in place
		// before validation reads the statuses.
		switch (v.getId()) {
		case R.id.code_picker:
			showPopWindow();
			break;
		case R.id.shvote_commit:
			if (adapter != null) {
				adapter.closeSoftKeyboard();
			}
			feilijivoteCommit();
		default:
			break;
		}
	}

	private void showPopWindow() {
		// A new popup is built on every open and sized to the picker's width. A background
		// drawable together with outside touch lets a tap outside close it.
		hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater
				.from(getContext()).inflate(
						R.layout.component_weituo_spinner_expand_list, null);
		ListView listview = (ListView) hexinSpinnerExpandView
				.findViewById(R.id.spinner_listview);
		listview.setAdapter(new ShVoteListAdapter(allowCode, allowCodeName,
				getContext()));
		listview.setOnItemClickListener(this);
		popupWindow = new PopupWindow(codePicker);
		popupWindow.setWidth(codePicker.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(hexinSpinnerExpandView);
		popupWindow.showAsDropDown(codePicker, 0, 0);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Picking the current row again only closes the popup. A new row is queried and becomes
		// currentPosition, which showAlter later reads.
		popupWindow.dismiss();
		if (position != currentPosition) {
			requestByPosition(position);
			currentPosition = position;
		}
	}
		
	private void  requestByPosition(int position){
		// The query is sent only when the code, registration date, last trade date and account
		// cells are all non-null. The title and date labels are updated either way.
		if(gddhtable.getCell(position, CODEKEY) != null
				&& gddhtable.getCell(position, DATEKEY) != null
				&& gddhtable.getCell(position, ZHJYRKEY) != null
				&& gddhtable.getCell(position, GDDHBM) != null){
			String postion = CODEREQUEST_0
			+ gddhtable.getCell(position, GDDHBM)
			+ CODEREQUEST_1
			+ gddhtable.getCell(position, ZHJYRKEY)
			+ CODEREQUEST_2
			+ gddhtable.getCell(position, DATEKEY)
			+ CODEREQUEST_3
			+ gddhtable.getCell(position, CODEKEY);
			
			String code=gddhtable.getCell(position, STOCKCODE);
			if (code != null && !code.equals("--")){
			  postion+=CODEREQUEST_6
				+ gddhtable.getCell(position, STOCKCODE);
			}
			// （融资融券账号，多一个rzrq）
			if(isXy){
				postion+=CODEREQUEST_7;
			}
			MiddlewareProxy.request(frameid,
					SHVOTE_CXYANR, getInstanceId(), postion);
	
		}
		titleTv.setText(gddhtable.getCell(position, TITLEKEY));
		gqdjTv.setText(gddhtable.getCell(position,GQDJR));
		zhjyTv.setText(gddhtable.getCell(position,ZHJYRKEY));
		if (allowCode != null && allowCodeName != null) {
			// allowCode and allowCodeName hold one entry per gddhtable row, in row order.
			spinnerCode.setText(allowCode[position]+ "   "
					+ allowCodeName[position]);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When the user starts dragging, focus is cleared from whichever child holds it, so an
		// input inside a scrolled-away row does not stay focused.
		if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState && null != getFocusedChild()) {
			getFocusedChild().clearFocus();
		}
	}

	/**
	 * Group currently shown in the floating header; -1 until one is shown.
	 */
	public int indicatorGroupId = -1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Keeps a floating group header pinned at the top. groupPos holds the packed child index,
		// which is -1 when the top row is itself a group header. In that case the header's height
		// is recorded and the float is hidden; otherwise the float is rebound and shown.
		final ExpandableListView listView = (ExpandableListView) view;
		int firstVisiblePos = view.pointToPosition(0, 0);
		if (firstVisiblePos == AdapterView.INVALID_POSITION) {
			return;
		}
		long pos = listView.getExpandableListPosition(firstVisiblePos);
		int groupPos = ExpandableListView.getPackedPositionChild(pos);
		int groupId = ExpandableListView.getPackedPositionGroup(pos);
		if (groupPos == -1) {
			View firstVisibleView = listView.getChildAt(firstVisiblePos - listView.getFirstVisiblePosition());
			indicatorGroupHeight = firstVisibleView.getHeight();
			indicatorGroup.setVisibility(View.GONE);
		} else {
			adapter.getGroupView(groupId, listView.isGroupExpanded(groupId),
					indicatorGroup.getChildAt(0), null);
			indicatorGroup.setVisibility(View.VISIBLE);
		}
		// Until a group header has been seen at the top, its height is 0 and the float cannot be
		// positioned.
		if(indicatorGroupHeight ==0){
			return;
		}
		if (groupId != indicatorGroupId) {
			adapter.getGroupView(groupId, listView.isGroupExpanded(groupId),
					indicatorGroup.getChildAt(0), null);
			indicatorGroupId = groupId;
			indicatorGroup.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					listView.collapseGroup(indicatorGroupId);
				}
			});
		}

		if (indicatorGroupId == -1)
			return;
		// Pushes the float up as the next group arrives. With a height of 60 and the next group's
		// header at top 20, topMargin is -(60 - 20) = -40. Within the same group the top stays 60
		// and the margin is 0.
		int nextGroupHeaderViewTop = indicatorGroupHeight;
		int nextFirstVisiblePos = listView.pointToPosition(0,
				indicatorGroupHeight);
		if (nextFirstVisiblePos == AdapterView.INVALID_POSITION) {
			return;
		}
		long nextPos = listView.getExpandableListPosition(nextFirstVisiblePos);
		int nextGroupId = ExpandableListView.getPackedPositionGroup(nextPos);
		if (nextGroupId != indicatorGroupId) {
			View nextGroupHeaderView = listView.getChildAt(nextFirstVisiblePos - listView.getFirstVisiblePosition());
			nextGroupHeaderViewTop = nextGroupHeaderView.getTop();
		}
		MarginLayoutParams layoutParams = (MarginLayoutParams) indicatorGroup.getLayoutParams();
		layoutParams.topMargin = -(indicatorGroupHeight - nextGroupHeaderViewTop);
		indicatorGroup.setLayoutParams(layoutParams);
	}

	private void initTheme() {
		// Reads colours from ThemeManager and applies them to the views bound in init, plus the
		// line, view_space, view_space2 and label views found here by id.
		int background = ThemeManager.getColor(getContext(),
				R.color.global_bg);
		setBackgroundColor(background);
		int lineColor = ThemeManager.getColor(getContext(),
				R.color.list_divide_color);
		int textDarkColor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
		int textLightColor = ThemeManager.getColor(getContext(),
				R.color.text_light_color);
		int spacecolor = ThemeManager.getColor(getContext(),
				R.color.ggqq_jiaoyi_bg_color);
		codePicker.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.jiaoyi_login_round_rectangle_bg));
		listview.setDivider(new ColorDrawable(ThemeManager.getColor(
				getContext(), R.color.list_divide_color)));
		listview.setDividerHeight(1);
		titleTv.setTextColor(textDarkColor);
		gqdjTv.setTextColor(textLightColor);
		zhjyTv.setTextColor(textLightColor);
		spinnerCode.setTextColor(textLightColor);
		background = ThemeManager.getColor(getContext(),R.color.global_bg);
		llBottom.setBackgroundColor(background);
		voteBtn.setBackgroundColor(ThemeManager.getColor(getContext(),
						R.color.new_yellow));
		this.findViewById(R.id.line).setBackgroundColor(lineColor);
		this.findViewById(R.id.view_space).setBackgroundColor(spacecolor);
		this.findViewById(R.id.view_space2).setBackgroundColor(spacecolor);
		((TextView) this.findViewById(R.id.shvote_gqdjr_text))
				.setTextColor(textLightColor);
		((TextView) this.findViewById(R.id.shvote_zhjyr_text))
				.setTextColor(textLightColor);
		((TextView) this.findViewById(R.id.code_picker_str))
				.setTextColor(textDarkColor);
	}

}
