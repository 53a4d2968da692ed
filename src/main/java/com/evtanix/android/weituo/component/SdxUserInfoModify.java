/*
 * Shows twelve profile fields and loads their current values from a control-data reply. It keeps
 * submit enabled only while at least one field differs from its loaded value. init pairs each
 * server id in IDS with an edit text by position and gives each field a watcher.
 * handleCtrlDataReply fills the fields, stores baselines in userinfo keyed by view id, and resets
 * the per-field flags in status. The watchers set those flags and allEditTextStatus sums them to
 * toggle submit. Reset requests the data again; submit checks four required fields, then sends all
 * twelve values under MODIFY_PAGEID.
 */
package com.evtanix.android.weituo.component;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.base.MLinearLayout;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.ToastUtil;
import unnamed.RequestParamFactory;
import unnamed.RequestParams;

/**
 * 说明：用户信息修改
 */
public class SdxUserInfoModify extends MLinearLayout implements ComponentContainer, Component, DataReceiver, View.OnClickListener{
	
	/**
	 * Page id used only by request0 on submit; loading uses the PAGE_ID set in initRequest.
	 */
	public static final int MODIFY_PAGEID = 20283;// 用户信息修改提交
	/**
	 * Position i here pairs with views[i] built in init, so reordering either array changes which
	 * field a server value is written into.
	 */
	public static final int[] IDS = new int[] {//控件对应的服务器IDS
		36838,//  姓名
		36772,
		36818,
		36834,
		36840,//  电子邮件
		36835,//  联系地址

		36841,
		36842,//  邮政编码
		36843,
		36849,//  证件有效期
		36850,//  实际控制人
		36851,//  实际受益人
	};
	
	public EditText name, sex, idType, validity, idNum,
	controler, beneficiary, tel, phoneNum, address, zipCode, email;
	public Button reset, submit;
	/**
	 * Baseline text per field from the last ctrl reply, keyed by EditText view id rather than
	 * server id; a field with no entry here never counts as changed.
	 */
	public SparseArray<String> userinfo = new SparseArray<String>();
	/**
	 * Maps server id to its edit text, used by handleCtrlDataReply to place each reply value.
	 */
	public SparseArray<EditText> reflect_v = new SparseArray<EditText>();
	public EditText[] views = null;
	/**
	 * Change flag per field keyed by view id: 1 when the text differs from its baseline, 0
	 * otherwise.
	 */
	public SparseArray<Integer> status = new SparseArray<Integer>();	

	public SdxUserInfoModify(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initRequest() {
		// Ids for the loading request; submits go out under MODIFY_PAGEID instead.
		this.PAGE_ID = 20281;
		this.FRAME_ID = 3778;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// init must run first, because initTheme colors the reset and submit buttons that init
		// looks up.
		init();
		initTheme();
	}

	private void init() {
		name = (EditText) findViewById(R.id.name_value_et);
		sex = (EditText) findViewById(R.id.sex_value_et);
		idType = (EditText) findViewById(R.id.id_value_et);
		validity = (EditText) findViewById(R.id.validity_value_et);
		idNum = (EditText) findViewById(R.id.idnum_value_et);
		controler = (EditText) findViewById(R.id.controler_value_et);
		beneficiary = (EditText) findViewById(R.id.beneficiary_value_et);
		tel = (EditText) findViewById(R.id.tel_value_et);
		phoneNum = (EditText) findViewById(R.id.phone_value_et);
		address = (EditText) findViewById(R.id.address_value_et);
		zipCode = (EditText) findViewById(R.id.zip_value_et);
		email = (EditText) findViewById(R.id.email_value_et);
		
		//注意特别的顺序，跟服务器ids的顺序一致
		views = new EditText[]{name, idType, idNum, phoneNum, email, address,
				tel, zipCode, sex, validity, controler, beneficiary};
		// The loop runs over IDS.length and indexes views, so views needs at least as many entries
		// as IDS. Each watcher gets the view id, the same key used by userinfo and status.
		for(int i = 0; i < IDS.length; i++){
			reflect_v.put(IDS[i], views[i]);
			views[i].addTextChangedListener(new MyTextWatcher(views[i].getId()));
		}
		// Seeds a 0 flag for every field so the change sum starts at zero.
		initStatus();
		
		reset = (Button) findViewById(R.id.reset);
		submit = (Button) findViewById(R.id.submit);
		// Stays disabled until some field's text differs from its baseline.
		submit.setEnabled(false);
		reset.setOnClickListener(this);
		submit.setOnClickListener(this);
		
	}

	private void initTheme() {
		name.setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		sex.setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		idType.setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		validity.setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		idNum.setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		controler.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		controler.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		beneficiary.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		beneficiary.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		tel.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		tel.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		phoneNum.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		phoneNum.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		address.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		address.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		zipCode.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		zipCode.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		email.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		email.setHintTextColor(ThemeManager.getColor(getContext(), R.color.mgkh_text_hint));
		
		((TextView) findViewById(R.id.name_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.sex_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.id_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.validity_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.idnum_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.controler_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.beneficiary_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.tel_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.phone_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.address_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.zip_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		((TextView) findViewById(R.id.email_title_tv)).setTextColor(ThemeManager.getColor(getContext(), R.color.light_gray));
		
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(com.evtanix.R.id.line3).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line4).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line5).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line6).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line7).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line8).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line9).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line10).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line11).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		
		findViewById(com.evtanix.R.id.content)
				.setBackgroundResource(
						ThemeManager
								.getDrawableRes(getContext(),
										R.drawable.jiaoyi_login_round_rectangle_normal));
		
		reset.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
		submit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}

	//ctrl视图回数
	@Override
	public void handleCtrlDataReply(StuffCtrlStruct struct){
		if(struct != null){
			// Drops baselines from any earlier load before the new values are stored.
			if(userinfo != null && userinfo.size() > 0){
				userinfo.clear();
			}
			if(reflect_v != null && reflect_v.size() > 0){
				for(int i = 0; i < IDS.length; i ++){
					String content = struct.getCtrlContent(IDS[i]);
					// Empty replies leave the field untouched and store an empty baseline, so
					// edits to a field the server left empty can enable submit.
					if(TextUtils.isEmpty(content)){
						userinfo.put(reflect_v.get(IDS[i]).getId(), "");
					}else{
						// A literal "null" counts as empty; for example " null " trims to "null",
						// so the field is set to "" and the baseline stored is "".
						if(("null").equals(content.trim())){
							content = "";
						}
						EditText et = reflect_v.get(IDS[i]);
						// setText fires this field's watcher before the new baseline is put;
						// userinfo was just cleared, so the watcher finds no baseline and records
						// 0.
						et.setText(content.trim());
						userinfo.put(et.getId(), content.trim());
					}
				}
			}	
			// Freshly loaded values equal their baselines, so submit and all flags return to the
			// unchanged state.
			submit.setEnabled(false);
			initStatus();//初始化文本监听器状态值
		}
	}
	
	//text视图回数
	@Override
	public boolean handleTextDataReply(final StuffTextStruct struct){
		// Only the reply with id 3016 opens the prompt here; every other text reply goes to the
		// superclass.
		if(struct != null && struct.getId() == 3016){
			final Dialog dialog = DialogFactory.createPromptDialog(getContext(), getResources().getString(R.string.tip_str), struct.getContent(), getResources().getString(R.string.button_ok));
			Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(dialog != null){
						dialog.dismiss();
					}
				}
			});
			// Clears only the flags; userinfo still holds the last loaded values, so the next edit
			// is compared with those, not with the submitted text.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					//重置修改状态
					initStatus();
					submit.setEnabled(false);
				}
			});
			dialog.show();
			
		}else{
			return super.handleTextDataReply(struct);
		}
		// Tells the caller the 3016 reply was handled here.
		return true;
	}
	
	public void initStatus(){
		// Clears, then puts one 0 per field, so no flag survives from before.
		if(status != null && status.size() > 0){
			status.clear();
		}
		for(int i = 0; i < IDS.length; i++){
			status.put(views[i].getId(), 0);
		}
	}
	
	/**
	 * True when any flag is 1; a null or empty status gives false. Example: flags 0, 1, 0 sum to
	 * 1, so it returns true.
	 */
	public boolean allEditTextStatus(){
		if(status == null ||status.size() == 0){
			return false;
		}
		int sum = 0;
		for(int i = 0; i < status.size(); i++){
			sum += status.valueAt(i);
		}
		if(sum > 0){
			return true;
		}
		return false;
	}
	
	public class MyTextWatcher implements TextWatcher{

		/**
		 * Holds the field's view id, not its position in views.
		 */
		public int index = 0;
		public MyTextWatcher(int index){
			this.index = index;
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable editable) {
			String content = editable.toString();
			// A missing baseline counts as unchanged. Example: baseline "Li", text "Lee" sets 1;
			// typing back to "Li" sets 0.
			if(userinfo.get(index) != null && !content.equals(userinfo.get(index))){
				status.put(index, 1);
			}else{
				status.put(index, 0);
			}
			// setEnabled is called only when the submit state has to change.
			if(allEditTextStatus() && !submit.isEnabled()){
				submit.setEnabled(true);
			}else if(!allEditTextStatus() && submit.isEnabled()){
				submit.setEnabled(false);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v == reset){
			// Reloads through request(); the ctrl reply then overwrites the fields and baselines.
			request();
		}else if(v == submit){
			// Nothing is sent when a required field is empty; verifyInput shows the toast.
			boolean allCanSubmit = verifyInput();
			if(allCanSubmit){
				String content = getRequestText();
				request0(MODIFY_PAGEID, content);
			}
		}
	}
	
	//验证输入
	public boolean verifyInput(){
		boolean canSubmit = true;
		String errorMsg = "";
		// Checks run in this order and report only the first empty field; name, email, zip code
		// and the read-only fields are not required.
		if(TextUtils.isEmpty(controler.getText().toString())){
			errorMsg = "请输入实际控制人";
			canSubmit = false;
		}else if(TextUtils.isEmpty(beneficiary.getText().toString())){
			errorMsg = "请输入实际受益人";
			canSubmit = false;
		}else if(TextUtils.isEmpty(tel.getText().toString())){
			errorMsg = "请输入电话号码";
			canSubmit = false;
		}else if(TextUtils.isEmpty(address.getText().toString())){
			errorMsg = "请输入联系地址";
			canSubmit = false;
		}
		if(!canSubmit){
			ToastUtil.makeText(getContext(),errorMsg, 2000, 0).show();
		}
		return canSubmit;
	}
	
	private String getRequestText() {
		// Sends the current text of every field, changed or not; the keys are listed here and not
		// read from IDS.
		RequestParams request = RequestParamFactory.create();
		request.put(36838, name.getText().toString());
		request.put(36836, idType.getText().toString());
		request.put(36839, idNum.getText().toString());
		request.put(36834, phoneNum.getText().toString());
		request.put(36841, tel.getText().toString());
		request.put(36840, email.getText().toString());
		request.put(36835, address.getText().toString());
		request.put(36843, sex.getText().toString());
		request.put(36842, zipCode.getText().toString());
		request.put(36849, validity.getText().toString());
		request.put(36850, controler.getText().toString());
		request.put(36851, beneficiary.getText().toString());

		// This string is what onClick passes to request0 along with MODIFY_PAGEID.
		return request.parseString();
	}
	
}
