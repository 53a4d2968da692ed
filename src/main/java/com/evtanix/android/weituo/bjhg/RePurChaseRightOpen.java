/*
 * Shows the shareholder accounts for which repurchase trading permission can be opened, and sends
 * the open request for the selected account. The page is set up by onPageFinishInflate, which runs
 * init. request() registers the page and asks for the account table. receive() fills the parallel
 * name, code, type and market arrays, and the spinner then redraws the status row through
 * selectSpinnerForUpdateUI and setkaitongview. The popup spinner, the status label and the submit
 * button all read the shared index isopenIndex. A text reply is shown as a message, and the table
 * is then requested again so the open status is refreshed.
 */
package com.evtanix.android.weituo.bjhg;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandViewWeiTuo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RequestParams;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.TitleStruct;

public class RePurChaseRightOpen extends LinearLayout implements Component, ComponentContainer, DataReceiver, View.OnClickListener
		, View.OnFocusChangeListener, View.OnTouchListener,
		HexinSpinnerExpandViewWeiTuo.SpinnerItemClickListener, PopupWindow.OnDismissListener {

	public RelativeLayout Checkbox;
	public TextView contractContent;
	public CheckBox putoff;
	public int instanceid;
	public PopupWindow popupWindow;
	public Button btnOption;
	/**
	 * Placeholder spinner content; other code compares productSpinnerShow to this array by
	 * reference to tell that no real accounts have been loaded.
	 */
	public String[] defaultData = { "没有可开通的账号" };
	public String[] defaultHasData = { "请选择股东账号" };
	public boolean hasData = false;
	public String[] productNameList;// 产品名称列表
	public String[] productCodeList = { "" };// 产品代码列表
	/**
	 * Read by setkaitongview at isopenIndex; only "1" is treated as already opened.
	 */
	public String[] productTypeList = { "" };// 产品类型(0：未开通，1：已开通)
	public String[] productMarketCodeList = { "" };// 市场代码列表
	public String[] productSpinnerShow = null;
	public RelativeLayout gudongSpinner;
	public TextView currentgudongName;
	public HexinSpinnerExpandViewWeiTuo hexinSpinnerExpandView;

	public TextView isopen;
	/**
	 * Selected account index shared by the spinner, the status view and the submit request; init
	 * sets it to 0 before any data arrives.
	 */
	public int isopenIndex = -1;
	public boolean isJeStyle;


	public static String CREL_0 = "ctrlcount=";
	public static String CREL_1 = "\r\nctrlid_0=2106\r\nctrlvalue_0=";
	public boolean isHideCheckLay = false;
	public RePurChaseRightOpen(Context context) {
		super(context);
	}

	public RePurChaseRightOpen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 根据下标获取点击的股东对应的名称和市场代码
	 */
	private String getRequestText(int index) {
		RequestParams request = new RequestParams();
		if (productNameList != null && productNameList.length > index) {
			request.put(2106, productNameList[index]);
		}
		if (productMarketCodeList != null && productMarketCodeList.length > index) {
			request.put(2167, productMarketCodeList[index]);
		}
		return request.parseString();
	}

	/**
	 * 是否选中风险及协议
	 */
	private String getState(){
		if(isJeStyle){
			if(putoff.isChecked()){
				return "1";
			}
			return "0";
		}
		return null;
	}

	private void init(){
		isopen = (TextView) findViewById(R.id.isOpen);
		putoff = (CheckBox) findViewById(R.id.cb_putoff);
		putoff.setOnClickListener(this);
		contractContent = (TextView) findViewById(R.id.contract_content);
		Checkbox = (RelativeLayout) findViewById(R.id.notice);
		btnOption = (Button) findViewById(R.id.button_option);
		btnOption.setOnClickListener(this);
		String noticeStr = getResources().getString(R.string.repurchase_notice_text);
		// The two link spans sit at offsets fixed against the notice text, the second counted from
		// its end; for a 40-character notice the first link covers 7 to 28 and the second 29 to
		// 35.
		SpannableString sp = new SpannableString(noticeStr);
		//设置事件
		sp.setSpan(new URLSpan(getResources().getString(R.string.repurchase_fxjss_url)){//风险揭示书url
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);// 去掉下划线
			}
		}, 7, noticeStr.length()-12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new URLSpan(getResources().getString(R.string.repurchase_ywxy_url)){//业务协议url
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);// 去掉下划线
			}
		}, noticeStr.length()-11, noticeStr.length()-5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contractContent.setText(sp);
		//让链接可点
		contractContent.setMovementMethod(LinkMovementMethod.getInstance());
		gudongSpinner = (RelativeLayout) findViewById(R.id.gudong_row);
		gudongSpinner.setOnClickListener(this);


		currentgudongName = (TextView) findViewById(R.id.gudong_name);
		// A configured value of exactly 10000 hides the agreement row, and onClick then skips the
		// checkbox test.
		int value = MiddlewareProxy.getFunctionManager().getValue("weituo_bjhg_permission_open_hide_check", 0);
		isHideCheckLay = value == 10000;
		if(isHideCheckLay ){
			Checkbox.setVisibility(View.GONE);
		}
		// Starts on the placeholder list, so before any reply the status reads "--" and the button
		// is disabled.
		setSpinnerData(defaultData);
		selectSpinnerForUpdateUI(0);
	}

	/**
	 * 选择下拉框数据更新界面
	 * @param index
	 */
	private  void selectSpinnerForUpdateUI(int index){
		this.isopenIndex = index;
		if(productSpinnerShow != null && productSpinnerShow.length>0){
			currentgudongName.setText(productSpinnerShow[index]);
		}
		setkaitongview();
	}


	/**
	 * 设置下拉框数据源
	 */
	private void setSpinnerData(String[] data){
		productSpinnerShow = data;
	}

	private void showAlert(String msg){
		if (msg != null && !"".equals(msg)) {
			DialogFactory.createSimpleDialog(
					this.getContext(), "提示！", msg, "确定").show();
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		TitleStruct title = new TitleStruct();
		title.setMiddleView(TitleBarViewBuilder.buildMiddleTextView(getContext(), "权限开通"));
		return title;
	}

	public String[] mergeProductNameAndCode(String[] names, String[] codes){
		String[] mergeNames = null;
		if(names == null) {
			if(codes == null) {
				return null;
			}
			mergeNames = new String[codes.length];
			for(int i = 0;i<codes.length;i++) {
				mergeNames[i] = codes[i];
			}
		}else {
			mergeNames = new String[names.length];
			for(int i=0;i<names.length;i++) {
				if(codes != null && codes.length > i) {
					mergeNames[i] = codes[i] + "-" + names[i];
				}else {
					mergeNames[i] = names[i];
				}

			}
		}
		return mergeNames;
	}
	@Override
	public void onClick(View v) {
		// Checks run in order: data received, a real account list, then the agreement ticked
		// unless that row is hidden; only then is the open request sent with the id registered in
		// request().
		if (v.getId() == R.id.button_option) {
			if (!hasData) {
				showAlert("没有获取到账号列表!");
				return;
			}
			if (productSpinnerShow == defaultData) {
				showAlert("请选择股东账号!");
				return;
			}
			if (!isHideCheckLay && !putoff.isChecked()) {
				showAlert("请先阅读《风险揭示书》和《业务协议》");
				return;
			}
			MiddlewareProxy.request(3024,
					2048,
					instanceid, getRequestText(isopenIndex));
		}else if(v.getId() == R.id.gudong_row) {
			showPopWindow();
		}else if(v.getId() == R.id.cb_putoff) {

		}
	}


	@Override
	public void onDismiss() {
		if(hexinSpinnerExpandView != null){
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}

	@Override
	public void onHexinSpinnerItemClick(AdapterView<?> parent, LinearLayout layout, int position,
			long id, int flag) {
		// Subtracts one here and onItemClick adds it back, so spinner position 2 selects index 2.
		onItemClick(null, null, position - 1, -1);
		popupWindow.dismiss();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(productSpinnerShow != null){
			selectSpinnerForUpdateUI(position+1);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onPageFinishInflate(HXUIController controller) {
		init();
	}

	@Override
	public void unlock() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onActivity() {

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
	public void onRemove() {
		// Hides the soft keyboard from whatever view has focus before the page is unregistered.
		final View view = MiddlewareProxy.getActivity().getCurrentFocus();
		if(view != null) {
			InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		InstanceRegistry.unregister(this);
	}

	/**
	 * Registers this page for replies and stores the id; if the registry queue is full, the id
	 * stays -1.
	 */
	private int getInstanceId(){
		instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}

	@Override
	public void receive(StuffBaseStruct struct) {
		if(struct instanceof StuffTableStruct) {
			StuffTableStruct table = (StuffTableStruct) struct;
			int mrow = table.getRow();
			int mCol = table.getCol();
			// Each list is one column of the reply, picked by field id, so the same row index
			// refers to the same account in every array.
			productNameList = table.getData(2106);//产品名称列表
			productCodeList = table.getData(2171);// 产品代码列表
			productTypeList = table.getData(2000);// 产品类型
			productMarketCodeList = table.getData(2167);// 市场代码列表

			hasData = true;
			// If the reply has no name column the placeholder is used, so the submit checks and
			// setkaitongview keep treating the page as empty.
			String[] producdTemp = mergeProductNameAndCode(productNameList, productCodeList);
			if(productNameList == null) {
				setSpinnerData(defaultData);
			}else {
				setSpinnerData(producdTemp);
			}
			// A table with zero rows or zero columns still replaces the arrays, but it is flagged
			// as no data, so the submit button shows the no-list alert.
			if(mrow == 0 || mCol == 0) {
				hasData = false;
			}
			// post queues the toast and the reselection of the first entry onto the view's UI
			// thread.
			post(new Runnable() {

				@Override
				public void run() {
					if (!hasData){
						Toast.makeText(getContext(), getResources().getString(R.string.no_record_return), Toast.LENGTH_SHORT).show();
					}
					selectSpinnerForUpdateUI(0);
				}
			});

		}else if(struct instanceof StuffTextStruct){
			final String message = ((StuffTextStruct) struct).getContent();
			post(new Runnable() {
				@Override
				public void run() {
					DialogHelper.showMessage(getContext(), message);
				}
			});
			// After an open result the account table is requested again, so the status label picks
			// up the change.
			request();
		}
	}



	@Override
	public void request() {
		MiddlewareProxy.request(3024, 2043, getInstanceId(), "");
	}

	@Override
	public int OnNotifyProcess(String notify) {
		return 0;
	}

	public void setkaitongview() {
		// An empty or null type list counts as not opened; an opened account hides the agreement
		// row and locks the button.
		if("1".equals(productTypeList!= null && productTypeList.length >0 ? productTypeList[isopenIndex]:"")){
			Checkbox.setVisibility(View.GONE);
			btnOption.setEnabled(false);
			isopen.setText("已开通");
		}else{
			if (!isHideCheckLay){
				Checkbox.setVisibility(View.VISIBLE);
			}
			// The button is enabled only when a real account list is showing and the selected row
			// is not opened.
			if(productSpinnerShow == defaultData){
				btnOption.setEnabled(false);
				isopen.setText("--");
			}else{
				btnOption.setEnabled(true);
				isopen.setText("未开通");
			}
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	private void showPopWindow(){
		//创建PopupWindow
		if(productSpinnerShow != null && productSpinnerShow.length>0){
			hexinSpinnerExpandView = (HexinSpinnerExpandViewWeiTuo) LayoutInflater.from(getContext()).inflate(R.layout.component_weituo_spinner_expand_list, null);
			hexinSpinnerExpandView.setAdapter(getContext(), productSpinnerShow, 1, this);
			popupWindow = new PopupWindow(gudongSpinner);
			popupWindow.setWidth(gudongSpinner.getWidth());
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			int offX =  0;
			popupWindow.showAsDropDown(gudongSpinner, offX, 0);
			popupWindow.setOnDismissListener(this);
		}
	}


	@Override
	public boolean onMenuItemSelected(MenuItem menuItem) {
		return false;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

}
