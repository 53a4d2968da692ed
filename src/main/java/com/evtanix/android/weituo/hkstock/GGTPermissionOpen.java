/*
 * Shows whether an account meets the conditions for a trading permission and lets the user open
 * it, or cancel it if it is already open. onPageFinishInflate runs init and then initTheme: it
 * binds up to four condition rows, tags them from per-page-type resource arrays, and reads
 * function switches. request sends the query, and receive posts each reply to MyUIHandler. The
 * handler calls updateView, which calls transImageByFlag to fill the rows, judge the conditions
 * and set the button. gdzh and riskLevel from the last reply feed handleClick and
 * requestOpenPermission. Every row lookup matches on tags, so nothing works until init has run.
 */
package com.evtanix.android.weituo.hkstock;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.T5ReqNetworkClient;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.DecimalFormatFactory;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 港股通权限开通页面
 */

public class GGTPermissionOpen extends LinearLayout implements Component,
        ComponentContainer, View.OnClickListener, DataReceiver {
	/**
	 * Tag values that mark which condition a row shows. The flag resource arrays must use these
	 * numbers for the tag lookups to find the rows.
	 */
	public static final int FLAG_ID_ITEM_ASSETS = 1;
	public static final int FLAG_ID_ITEM_KNOWLEDGE = 2;
	public static final int FLAG_ID_ITEM_RISK = 3;
	public static final int FLAG_ID_ITEM_CONTRACT = 4;

	// 页面类型
	public static final int PAGE_TYPE_HGT = 0;
	/**
	 * Chooses the resource arrays and the request parameters. requestOpenPermission treats any
	 * value other than HGT as sgt.
	 */
	public static final int PAGE_TYPE_SGT = 1;

	/**
	 * Characters read from the DATAID_IS_REACH string: positions 0, 1 and 2 hold the risk,
	 * knowledge and assets results. A '#' at position 2 means the rest of the string is an asset
	 * amount.
	 */
	public static final char FLAG_ID_ERROR_CHAR = '0';
	public static final char FLAG_ID_RIGHT_CHAR = '1';
	public static final char FLAG_ID_SEPARATES_CHAR = '#';
	public static final String FLAG_ID_RIGHT_STR = "1";
	
	/**
	 * Chosen from the button text just before an open/cancel request is sent.
	 */
	public static final String FLAG_GGT_OPEN = "0";
	public static final String FLAG_GGT_CANCEL = "1";

	public TextView tvOpenState;
	public TextView tvOpenType;
	public TextView tvPermissionStatus;
	public TextView tvTips;

	/**
	 * Parallel id arrays. Index i names the container, status icon, value text, label text and
	 * arrow icon of row i, and the view arrays below take their sizes from them.
	 */
	public int[] resIdRy = { R.id.item_layout_row1, R.id.item_layout_row2,
			R.id.item_layout_row3, R.id.item_layout_row4, };
	public int[] resIdImg = { R.id.item_img_row1, R.id.item_img_row2,
			R.id.item_img_row3, R.id.item_img_row4, };
	public int[] resIdTv = { R.id.item_tv_row1, R.id.item_tv_row2,
			R.id.item_tv_row3, R.id.item_tv_row4, };
	public int[] resIdTvLeft = { R.id.item_tv_left_row1,
			R.id.item_tv_left_row2, R.id.item_tv_left_row3,
			R.id.item_tv_left_row4, };
	public int[] resIdImgRight = { R.id.item_img_right_row1,
			R.id.item_img_right_row2, R.id.item_img_right_row3,
			R.id.item_img_right_row4, };
	public RelativeLayout[] rowRlArray = new RelativeLayout[resIdRy.length];
	public ImageView[] rowImgArray = new ImageView[resIdImg.length];
	public TextView[] rowTvArray = new TextView[resIdTv.length];
	public TextView[] rowTvLeftArray = new TextView[resIdTvLeft.length];
	public ImageView[] rowImgRightArray = new ImageView[resIdImgRight.length];

	/**
	 * Name substituted into the title, type and tip strings in init.
	 */
	public String ggtTypeStr = "";
	public String titleStr = "";
	public int pageType = PAGE_TYPE_HGT;
	
	/**
	 * Function value read in init. With 10000, the button sends the open/cancel request directly,
	 * and an already opened account can be cancelled.
	 */
	public int isCancelType = 0;

	public static final int PAGEID_PERMISSION_QUERY_REQ = 21625;
	public static final int OPEN_REQUEST = 21626;

	public static final int DATAID_ASSETS_ID = 36764;
	public static final int DATAID_KNOWLEDGE_GRADE = 36763;
	public static final int DATAID_RISK_LEVEL = 36762;
	public static final int DATAID_IS_SIGNED = 36765;
	public static final int DATAID_IS_OPEN = 36766;
	public static final int DATAID_IS_REACH = 36767;
	public static final int DATAID_GDZH_ID = 36768;
	public static final int DATAID_USERTYPE_ID = 36771;

	/**
	 * Four ctrlid/ctrlvalue pairs filled in order with an empty value, gdzh, openFlag and the type
	 * string.
	 */
	public static final String REQUEST_STR = "ctrlcount=4\r\nctrlid_0=36833\r\n" + "ctrlvalue_0=%s\r\n" +

	"ctrlid_1=36834\r\n" + "ctrlvalue_1=%s\r\n" +

	"ctrlid_2=36835\r\n" + "ctrlvalue_2=%s\r\n" +

	"ctrlid_3=2167\r\n" + "ctrlvalue_3=%s";

	/**
	 * Stays null until init runs, and receive drops every reply while it is null.
	 */
	public MyUIHandler mHandler;
	public Button btnOpen;
	public String riskLevel; // 当前风险承受能力等级
	public static final int HANDLER_UPDATE_VIEW = 0;
	public static final int HANDLER_SHOW_DIALOG = 1;
	public String gdzh;
	/**
	 * Set false only when the function value is 10000. Then a risk level of "未知" fails the
	 * conditions, and handleClick passes the real risk level.
	 */
	public boolean isRiskLevelMatter = true; //风险等级是否购买有关
	public boolean isInstitutionUser = false; //true:机构客户

	/**
	 * Static, so every instance shares the last value written.
	 */
	public static String openFlag;//请求开通为0 取消为1

	public GGTPermissionOpen(Context context) {
		super(context);
	}

	public GGTPermissionOpen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// pageType comes from the first GGTQuery attribute and defaults to HGT. The one-argument
		// constructor always leaves HGT.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GGTQuery);
		pageType = ta.getInt(0, PAGE_TYPE_HGT);
		ta.recycle();
	}

	/**
	 * 根据tag值获取刷新的控件ID
	 * 
	 * @param tag
	 *            标志：风险、知识、资产
	 * @return 控件ID，找不到时为-1
	 */
	private int getLayoutId(int tag) {
		// Returns the id of the first row whose tag matches. A row with no tag counts as -1, and
		// the method returns -1 when no row carries the tag, so onClick's comparison fails.
		for (RelativeLayout rlOwn : rowRlArray) {
			int own = -1;// 赋值一个不存在的TAG值，避免空指针
			if (rlOwn.getTag() != null) {
				own = (Integer) rlOwn.getTag();
			}
			if (own == tag) {
				return rlOwn.getId();
			}
		}
		return -1;
	}

	private boolean getVisibleStatus(int tag) {
		for (RelativeLayout rlOwn : rowRlArray) {
			int own = -1;
			if (rlOwn.getTag() != null) {
				own = (Integer) rlOwn.getTag();
			}
			// A row counts only if its tag matches and it is VISIBLE, so a hidden contract row
			// cannot fail the contract check.
			if (own == tag && rlOwn.getVisibility() == VISIBLE) {
				return true;
			}
		}
		return false;
	}

	private void init() {
		tvOpenState = (TextView) findViewById(R.id.tvOpenState);
		tvOpenType = (TextView) findViewById(R.id.ggt_permision_open_text);
		tvTips = (TextView) findViewById(R.id.tips);
		// Every id must be in the inflated layout; a missing one leaves null, and
		// setOnClickListener then throws.
		for (int i = 0; i < resIdRy.length; i++) {
			rowRlArray[i] = (RelativeLayout) findViewById(resIdRy[i]);
			rowRlArray[i].setOnClickListener(this);
			rowImgArray[i] = (ImageView) findViewById(resIdImg[i]);
			rowTvArray[i] = (TextView) findViewById(resIdTv[i]);
			rowTvLeftArray[i] = (TextView) findViewById(resIdTvLeft[i]);
			rowImgRightArray[i] = (ImageView) findViewById(resIdImgRight[i]);
		}
		tvPermissionStatus = (TextView) findViewById(R.id.tvPermissionTip);
		btnOpen = (Button) findViewById(R.id.btnPermissionOpen);
		btnOpen.setOnClickListener(this);
		
		Resources resource = getResources();
		// Any other pageType leaves the rows untagged and ggtTypeStr empty.
		if (pageType == PAGE_TYPE_HGT) {
			ggtTypeStr = resource.getString(R.string.ggt_hgt_str);

			String[] strs = resource.getStringArray(R.array.hgt_permission_item_strs);
			int[] flags = resource.getIntArray(R.array.hgt_permission_item_flag);
			initGGTType(strs, flags);
			
		} else if (pageType == PAGE_TYPE_SGT) {
			ggtTypeStr = resource.getString(R.string.ggt_sgt_str);

			String[] strs = resource.getStringArray(R.array.sgt_permission_item_strs);
			int[] flags = resource.getIntArray(R.array.sgt_permission_item_flag);
			initGGTType(strs, flags);

		}
		titleStr = String.format(resource.getString(R.string.ggt_permission_page_title), ggtTypeStr);
		tvOpenType.setText(String.format(resource.getString(R.string.ggt_permission_page_type), ggtTypeStr));
		tvTips.setText(String.format(resource.getString(R.string.ggt_permission_page_top_tips), ggtTypeStr));
		// Bound to the Looper of the thread that calls init, so every reply is handled on that
		// thread.
		mHandler = new MyUIHandler();
		
		int infoRiskIsMatter = MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_open_risk_level_is_matter", 0);
		if(infoRiskIsMatter == 10000) {
			isRiskLevelMatter = false;
		}

		isCancelType = MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_qxkt_is_cancel", 0);
	}

	/**
	 * 初始化开通类型
	 * 
	 * @param strs
	 */
	private void initGGTType(String[] strs, int[] flags) {
		// Skips when an array is null or empty or the lengths differ, leaving every row untagged.
		// With more strings than rows, the index error is caught, and the rows set before it are
		// kept. Example: three strings and three flags tag rows 0 to 2 and hide row 3.
		if (strs != null && strs.length > 0 && 
				flags != null && flags.length > 0  && strs.length == flags.length) {
			try {
				for (int i = 0; i < strs.length; i++) {
					rowTvLeftArray[i].setText(strs[i]);
					initTags(i, flags[i]);
					// The assets row never shows an arrow.
					if(flags[i] == FLAG_ID_ITEM_ASSETS) {
						rowImgRightArray[i].setVisibility(View.INVISIBLE);
					}
				}
				for (int i = strs.length; i < rowRlArray.length; i++) {
					rowRlArray[i].setVisibility(View.GONE);
					// Hidden rows get tag -1, which matches no FLAG_ID value.
					initTags(i, -1);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化tag
	 * 
	 * @param i
	 * @param tag
	 */
	private void initTags(int i, int tag) {
		// All five views of a row share one tag, so each lookup can search its own array.
		rowTvLeftArray[i].setTag(tag);
		rowTvArray[i].setTag(tag);
		rowRlArray[i].setTag(tag);
		rowImgArray[i].setTag(tag);
		rowImgRightArray[i].setTag(tag);
	}

	private void initTheme() {
		// Runs after init; every view coloured here must already be bound.
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		int color = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int line_bg = ThemeManager.getColor(getContext(), R.color.list_divide_color);
		int rowColor = ThemeManager.getColor(getContext(), R.color.ggqq_jiaoyi_bg_color);
		for (int i = 0; i < rowRlArray.length; i++) {
			rowRlArray[i].setBackgroundColor(rowColor);
			rowTvArray[i].setTextColor(color);
			rowTvLeftArray[i].setTextColor(color);
		}
		tvOpenState.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
		tvOpenType.setTextColor(color);
		tvTips.setTextColor(color);
		tvPermissionStatus.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
		btnOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.red_btn_bg));
		btnOpen.setTextColor(getResources().getColor(com.obrito.module.anychat.R.color.white));
		findViewById(R.id.ggt_open_top).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.lgt_list_divider));
		findViewById(R.id.tips_layout).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.pankou_dxjl_bg_color));
		findViewById(R.id.line).setBackgroundColor(line_bg);
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(line_bg);

	}

	private void refreshRequest() {
		RequestParams mParam = RequestParamFactory.create();
		// SGT pages add 2167="sgt"; HGT pages send no extra parameter.
		if (pageType == PAGE_TYPE_SGT) {
			mParam.put(2167, "sgt");
		}
		MiddlewareProxy.request(2602, PAGEID_PERMISSION_QUERY_REQ, getInstanceId(), mParam.parseString());

	}
	
	private void requestOpenPermission() {
		String ggtType = "";
		if (pageType != PAGE_TYPE_HGT) {
			ggtType = "sgt";
		} else {
			ggtType = "hgt";
		}
		String btnTitle = btnOpen.getText().toString();
		// "确定" sends openFlag "0" and any other text sends "1". updateView writes these texts only
		// when isCancelType is 10000.
		if(btnTitle != null && btnTitle.equals("确定")) {
			openFlag = FLAG_GGT_OPEN;
		} else {
			openFlag = FLAG_GGT_CANCEL;
		}
		// Example: gdzh "A1" opening on an SGT page gives ctrlvalue_0 empty, ctrlvalue_1=A1,
		// ctrlvalue_2=0 and ctrlvalue_3=sgt.
		String request = String.format(REQUEST_STR, "", gdzh, openFlag, ggtType);
		MiddlewareProxy.request(2601, OPEN_REQUEST, getInstanceId(), request);
	}

	private void setAssetsStatus(String s, String yzc) {
		int position = -1;
		// Finds the assets row by its label tag. It replaces the label and value texts and hides
		// the status icon, and does nothing if there is no such row.
		for (int i = 0; i < rowTvLeftArray.length; i++) {
			int own = -1; // 赋值一个不存在的TAG值，避免空指针
			if (rowTvLeftArray[i].getTag() != null) {
				own = (Integer) rowTvLeftArray[i].getTag();
			}
			if (own == FLAG_ID_ITEM_ASSETS) {
				position = i;
				break;
			}
		}
		// 没有资产行时不处理
		if (position < 0) {
			return;
		}
		rowTvLeftArray[position].setText(s);
		rowTvArray[position].setText(yzc);
		rowImgArray[position].setVisibility(View.INVISIBLE);
	}
	
	/**
	 * type 0 shows the value with no arrow and a row that cannot be clicked. Type 1 shows the
	 * arrow and makes the row clickable. Type 2 puts s in the label and hides the value and arrow.
	 * Any other type changes nothing.
	 */
	private void setContractStatus(String s, int type) {
		for (int i = 0; i < rowTvArray.length; i++) {
			int own = -1; // 赋值一个不存在的TAG值，避免空指针
			if (rowTvLeftArray[i].getTag() != null) {
				own = (Integer) rowTvLeftArray[i].getTag();
			}
			if (own == FLAG_ID_ITEM_CONTRACT) {
				if(type == 0) {
					rowTvArray[i].setText(s);
					rowTvArray[i].setVisibility(View.VISIBLE);
					rowImgRightArray[i].setVisibility(View.INVISIBLE);
					rowRlArray[i].setClickable(false);
				} else if(type == 1) {
					rowTvArray[i].setText(s);
					rowTvArray[i].setVisibility(View.VISIBLE);
					rowImgRightArray[i].setVisibility(View.VISIBLE);
					rowRlArray[i].setClickable(true);
				} else if(type == 2) {
					rowTvLeftArray[i].setText(s);
					rowTvArray[i].setVisibility(View.INVISIBLE);
					rowImgRightArray[i].setVisibility(View.INVISIBLE);
					rowRlArray[i].setClickable(false);
				}
				break;
			}
		}
	}

	private void setImgInVisible() {
		// Used for institution users, whose rows then show no pass/fail icons.
		for (ImageView img : rowImgArray) {
			img.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 根据tag设置图片图片
	 * 
	 * @param tag
	 * @param drawableId
	 */
	private void setImgSrc(int tag, int drawableId) {
		// Only the first matching icon gets the drawable.
		for (ImageView img : rowImgArray) {
			int own = -1;// 赋值一个不存在的TAG值，避免空指针
			if (img.getTag() != null) {
				own = (Integer) img.getTag();
			}
			if (own == tag) {
				img.setImageResource(drawableId);
				break;
			}
		}
	}

	private void setTextViewStr(int tag, String assets) {
		// Sets the first value view with the tag; nothing happens if no row carries it.
		for (TextView tv : rowTvArray) {
			int own = -1;// 赋值一个不存在的TAG值，避免空指针
			if (tv.getTag() != null) {
				own = (Integer) tv.getTag();
			}
			if (own == tag) {
				tv.setText(assets);
				break;
			}
		}
	}

	/**
	 * 页面跳转
	 */
	public void handleClick() {
		// gdzh comes from a query reply, so before the first reply a dialog shows instead of the
		// jump.
		if (gdzh != null && !"".equals(gdzh)) {
			String riskLevelStr = riskLevel;
			// Example: gdzh "A1" and riskLevel "X" give "A1:EmptyValue" when isRiskLevelMatter is
			// true and "A1:X" otherwise; an SGT page then adds ":SGT".
			if(isRiskLevelMatter) {
				riskLevelStr = "EmptyValue";
			}
			String paramStr = gdzh + ":" + riskLevelStr;
			if (pageType == PAGE_TYPE_SGT) {
				paramStr += ":" + "SGT";
			}
			EQAction action = new EQGotoFrameAction(0, 3321);
			action.setParam(new EQGotoParam(26, paramStr));
			MiddlewareProxy.executorAction(action);
		} else {
			showDialog(getResources().getString(R.string.hgt_permission_open_no_ghzh_tip));
		}
	}

	@Override
	public void onClick(View v) {
		// Starts at frame 0 with no param, and clicks that match no branch, such as the assets
		// row, still execute it.
		EQGotoFrameAction eqAction = new EQGotoFrameAction(0, 0);
		int clickId = v.getId();
		if (clickId == R.id.btnPermissionOpen) {
			// The button path returns before the shared executorAction below.
			if(isCancelType == 10000) {
				requestOpenPermission();
			} else {
				handleClick();
			}
			return;
		} else if (clickId == getLayoutId(FLAG_ID_ITEM_RISK)) {
			// The resource gives the default frame with a null param. The first switch that equals
			// 10000 replaces it: 2642 with a type-5 param, or else 3422 with the page's risk param
			// plus "_ggt".
			int jumpId = getResources().getInteger(R.integer.hgt_permission_open_fxcp);
			eqAction.setGotoFrameId(jumpId);
			EQGotoParam param = null;
			if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_jump_to_kfsjj_with_frameid", 0) == 10000) {
				jumpId = 2642;
				eqAction.setGotoFrameId(jumpId);
				param = new EQGotoParam(5, jumpId);
			} else if (MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_open_risk_test_is_special", 0) == 10000) {
				String paramString = (pageType == PAGE_TYPE_HGT) ? "hgt_risk_param" : "sgt_risk_param";
				param = new EQGotoParam(18, paramString + "_ggt");
				eqAction.setGotoFrameId(3422);
			}
			eqAction.setParam(param);
		} else if (clickId == getLayoutId(FLAG_ID_ITEM_KNOWLEDGE)) {
			String paramString = (pageType == PAGE_TYPE_HGT) ? "hgt_knowledge_param" : "sgt_knowledge_param";
			eqAction.setParam(new EQGotoParam(18, paramString));
			eqAction.setGotoFrameId(3422);
		} else if (clickId == getLayoutId(FLAG_ID_ITEM_CONTRACT)) {
			eqAction.setParam(new EQGotoParam(5, 3052));
			eqAction.setGotoFrameId(3040);
		}
		MiddlewareProxy.executorAction(eqAction);
	}

	@Override
	public int OnNotifyProcess(String paramString) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public boolean onMenuItemSelected(MenuItem paramMenuItem) {
		return false;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public void onForeground() {
		// The button stays disabled until a reply lets updateView enable it.
		setButtonEnable(false);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void onBackground() {

	}

	public int getInstanceId() {
		int instanceId = 0;
		try {
			// Returns 0 if the registry throws QueueFullException.
			instanceId = InstanceRegistry.obtainInstanceId(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct ts = new TitleStruct();
		ts.setTitle(titleStr);
		return ts;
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

	/**
	 * Runs updateView and showDialog on the handler's Looper thread, off the thread that called
	 * receive.
	 */
	public class MyUIHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_VIEW:
				updateView((StuffCtrlStruct) msg.obj);
				break;
			case HANDLER_SHOW_DIALOG:
				showDialog((StuffTextStruct) msg.obj);
				break;
			}
		}
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		// Only StuffCtrlStruct and StuffTextStruct are handled; other types and null are ignored.
		if (struct != null && mHandler != null) {
			if (struct instanceof StuffCtrlStruct) {
				Message msg = Message.obtain();
				msg.what = HANDLER_UPDATE_VIEW;
				msg.obj = struct;
				mHandler.sendMessage(msg);
			} else if (struct instanceof StuffTextStruct) {
				Message msgDia = Message.obtain();
				msgDia.what = HANDLER_SHOW_DIALOG;
				msgDia.obj = struct;
				mHandler.sendMessage(msgDia);
			}
		}

	}

	public void updateView(StuffCtrlStruct struct) {
		// transImageByFlag sets the button from the conditions first, and the open state below may
		// then override it.
		boolean riskLevelFit = transImageByFlag(struct);
		if (riskLevelFit) {
			setButtonEnable(true);
			tvPermissionStatus
					.setText(String.format(getResources().getString(R.string.ggt_permission_page_bottom_fit_tips),
							ggtTypeStr));
			tvPermissionStatus.setTextColor(ThemeManager.getColor(getContext(), R.color.new_green));
		} else {
			setButtonEnable(false);
			tvPermissionStatus.setText(String.format(
					getResources().getString(R.string.ggt_permission_page_bottom_not_fit_tips), ggtTypeStr));
			tvPermissionStatus.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
		}
		String openState = struct.getCtrlContent(DATAID_IS_OPEN);
		// An opened account gets an enabled cancel button when isCancelType is 10000, and a
		// disabled button otherwise, even if the conditions are met. For an account not opened,
		// the button keeps the state set from the conditions.
		if (openState != null && openState.equals("1")) {
			if (isCancelType == 10000) {
				setButtonEnable(true);
				btnOpen.setText("取消");
			} else {
				setButtonEnable(false);
			}
			tvOpenState.setText(getResources().getString(R.string.ggt_permision_opened));
		} else {
			if (isCancelType == 10000) {
				btnOpen.setText("确定");
			}
			tvOpenState.setText(getResources().getString(R.string.ggt_permision_not_open));
		}
	}

	/**
	 * 根据不同类型的标志设置对应的图片
	 * 
	 * @param struct
	 * @return 是否满足开通条件
	 */
	public boolean transImageByFlag(StuffCtrlStruct struct) {
		// The value texts are filled before the length check, so they show even when the reach
		// string is missing.
		String yzc = struct.getCtrlContent(DATAID_ASSETS_ID);
		setTextViewStr(FLAG_ID_ITEM_ASSETS, DecimalFormatFactory.formatAmountUnit(yzc));
		setTextViewStr(FLAG_ID_ITEM_KNOWLEDGE, struct.getCtrlContent(DATAID_KNOWLEDGE_GRADE));
		riskLevel = struct.getCtrlContent(DATAID_RISK_LEVEL);
		setTextViewStr(FLAG_ID_ITEM_RISK, riskLevel);
		gdzh = struct.getCtrlContent(DATAID_GDZH_ID);
		
		String usertype = struct.getCtrlContent(DATAID_USERTYPE_ID);
		// "1" hides the icons and forces a fit. isInstitutionUser is never set back to false here,
		// so it holds for later replies.
		if(usertype != null && usertype.equals("1")) {
			setImgInVisible();
			isInstitutionUser = true;
		}
		
		boolean riskLevelFit = true;
		boolean isSuccess = true;
		String assetColor = struct.getCtrlContent(DATAID_IS_REACH);
		// A string shorter than three characters returns false at once, leaving the icons and
		// contract row unchanged.
		if (assetColor == null || assetColor.length() < 3) {
			return false;
		}

		if (assetColor.charAt(0) == FLAG_ID_RIGHT_CHAR) {
			setImgSrc(FLAG_ID_ITEM_RISK, R.drawable.check_right);
		} else {
			setImgSrc(FLAG_ID_ITEM_RISK, R.drawable.check_error);
			isSuccess = false;
		}
		if (assetColor.charAt(1) == FLAG_ID_RIGHT_CHAR) {
			setImgSrc(FLAG_ID_ITEM_KNOWLEDGE, R.drawable.check_right);
		} else {
			setImgSrc(FLAG_ID_ITEM_KNOWLEDGE, R.drawable.check_error);
			isSuccess = false;
		}
		// Example: "10#5000" gives a pass icon for risk and a fail icon for knowledge. The assets
		// row is relabelled "您的资产" with the formatted 5000, and assets does not affect isSuccess.
		// Any other character at position 2 leaves the assets icon unchanged.
		if (assetColor.charAt(2) == FLAG_ID_RIGHT_CHAR) {
			setImgSrc(FLAG_ID_ITEM_ASSETS, R.drawable.check_right);
		} else if (assetColor.charAt(2) == FLAG_ID_ERROR_CHAR) {
			setImgSrc(FLAG_ID_ITEM_ASSETS, R.drawable.check_error);
			isSuccess = false;
		} else if (assetColor.charAt(2) == FLAG_ID_SEPARATES_CHAR && assetColor.length() > 3) {
			setAssetsStatus("您的资产", DecimalFormatFactory.formatAmountUnit(assetColor.substring(3)));
		}
		String isContract = struct.getCtrlContent(DATAID_IS_SIGNED);
		// Only "1" counts as signed; null or any other value counts as unsigned.
		if (FLAG_ID_RIGHT_STR.equals(isContract)) {
			setImgSrc(FLAG_ID_ITEM_CONTRACT, R.drawable.check_right);
			setContractStatus("已签署", 0);
		} else {
			setImgSrc(FLAG_ID_ITEM_CONTRACT, R.drawable.check_error);
			// With the switch at 10000, the unsigned row becomes clickable and leads to the
			// contract frame; otherwise it shows a message.
			if(MiddlewareProxy.getFunctionManager().getFunctionValue("ggt_permission_open_contract_2jump", 0) == 10000) {
				setContractStatus("未签署", 1);
			} else {
				setContractStatus("您尚未签署电子签名约定书，请前往开户网点签署", 2);
			}
			if (getVisibleStatus(FLAG_ID_ITEM_CONTRACT)) {
				isSuccess = false;
			}
		}
		// Institution users always fit. Otherwise the result is isSuccess, and when the risk level
		// doesn't matter, it also needs a risk level other than "未知".
		if (isInstitutionUser) {
			riskLevelFit = true;
		} else if (isRiskLevelMatter) {
			riskLevelFit = isSuccess;
		} else {
			riskLevelFit = isSuccess && !"未知".equals(riskLevel);
		}
		return riskLevelFit;
	}

	/**
	 * 按钮 enable 与 disable 的样式
	 * 
	 * @param flag
	 */
	public void setButtonEnable(boolean flag) {
		// The background follows the enabled state, so a disabled button also looks disabled.
		btnOpen.setEnabled(flag);
		if (flag) {
			btnOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.red_btn_bg));
		} else {
			btnOpen.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.apply_disable));
		}
	}

	@Override
	public void onPageFinishInflate(HXUIController paramHXUIController) {
		// init must run before initTheme, which uses the views init binds.
		init();
		initTheme();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam paramRuntimeParam) {
		// Only value type 18 with value "1" starts the T5ReqNetworkClient request.
		if (paramRuntimeParam != null && 18 == paramRuntimeParam.getValueType()
				&& "1".equals(paramRuntimeParam.getValue())) {
			T5ReqNetworkClient t5NetWorkClient = new T5ReqNetworkClient(getContext());
			t5NetWorkClient.request();
		}

	}

	@Override
	public void request() {
		refreshRequest();
	}

	public void showDialog(String message) {
		String dialogTitle = getContext().getResources().getString(R.string.notice);
		String okString = getContext().getResources().getString(R.string.label_ok_key);
		final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), dialogTitle, message,
				okString);
		// When no dialog is created, the message is silently dropped; OK only dismisses.
		if (dialog == null) {
			return;
		}

		dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	public void showDialog(final StuffTextStruct struct) {
		String dialogTitle = getContext().getResources().getString(R.string.notice);
		String okString = getContext().getResources().getString(R.string.label_ok_key);
		String content = struct.getContent();
		final HexinDialog dialog = DialogFactory.createOneButtonDialog(getContext(), dialogTitle, content,
				okString);
		if (dialog == null) {
			return;
		}

		dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A reply with id 3004 re-sends the permission query after OK, so the rows and
				// button are filled again.
				if (3004 == struct.getId()) {
					refreshRequest();
				}
			}
		});
		dialog.show();

	}

}
