/*
 * A form for moving a share amount from one fund code to another, laid over a draggable table that
 * request() loads. Typing six characters into either code field, or tapping a table row, sends a
 * lookup. handlerCtrlData routes the reply to the transfer-out or transfer-in side, using the
 * shared enlager and isZhuanChuRequest flags set by the watchers. The confirm button validates
 * input and sends a five-value submission; text replies then open a confirm dialog, a result
 * dialog, or clear the form through MyHandler. init, run from onFinishInflate, must come before
 * theming, requests or callbacks touch the views.
 */
package com.evtanix.android.weituo.jjphyw;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.base.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.QsInfoManager;
import unnamed.TableModel2;

/**
 * 
 * 基金转换
 * 
 *
 */
public class JjphywJJZH extends WeiTuoColumnDragableTable implements View.OnClickListener{

	/**
	 * Page loaded into the table by request(), and requested again when a one-button result dialog
	 * is pressed.
	 */
	public static final int CICANG_PAGE_ID = 21795;
	
	/**
	 * Page that receives the five-value submission built in onClick.
	 */
	public static final int ZHUANHUAN_PAGE_ID = 21797;
	
	/**
	 * Page for the single-code lookups sent by both code watchers; their replies arrive in
	 * handlerCtrlData.
	 */
	public static final int JIJIN_INFO_PAGE_ID = 21796;
	
	public static final int ZHUANHUAN_CONFIRM_ID = 21798;// 确认页面的ID
	
	/**
	 * Frame id shared by every request this class sends.
	 */
	public static final int ZHUANHUAN_FRAME_ID = 3126;
	
	/**
	 * Message code that MyHandler answers by emptying all inputs and looked-up values.
	 */
	public static final int CLEAR_DATA = 1;
	
	/**
	 * Text-reply id that showRetMsgDialog answers with a yes/no dialog instead of a single button.
	 */
	public static final int SHOWSECONDCONFIRMDIALOG = 1000;
	
	public static final int SHOW_CONFIRM_DIALOG = 1;
	
	public static final int SHOW_ERROR_DIALOG = 2;
	
	/**
	 * Parts 1 to 5 are joined in order with the from code, from name, to code, to name and share
	 * amount, so ctrlcount=5 matches those five pairs.
	 */
	public static final String SHUHUI_BUTTON_REQUEST_1 = "ctrlcount=5\nctrlid_0=36688\nctrlvalue_0=";
	
	public static final String SHUHUI_BUTTON_REQUEST_2 = "\nctrlid_1=36689\nctrlvalue_1=";
	
	public static final String SHUHUI_BUTTON_REQUEST_3 = "\nctrlid_2=36690\nctrlvalue_2=";
	
	public static final String SHUHUI_BUTTON_REQUEST_4 = "\nctrlid_3=36691\nctrlvalue_3=";
	
	public static final String SHUHUI_BUTTON_REQUEST_5 = "\nctrlid_4=36692\nctrlvalue_4=";
	
	/**
	 * Lookup body: the code is appended after ctrlvalue_0=, so code 123456 gives a body ending in
	 * ctrlvalue_0=123456.
	 */
	public static final String CODEREQUEST = "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=";
	
	/** 保存可转换份额 **/
	public TextView canTransformPortionTV;
	
	/**
	 * Row for the transferable amount; hidden when qsId is "331", though handlerCtrlData still
	 * fills canTransformPortionTV.
	 */
	public LinearLayout can_transform_layout;
	/** 转出基金代码 **/
	public EditText zhuanChuCodeET;
	
	/** 转入基金代码 **/
	public EditText zhuanRuCodeET;
	
	/** 转换份额 **/
	public EditText transformPortionET;
	
	public TextView zhuanChuNameTV;
	
	public TextView zhuanRuNameTV;
	
	public Button confirmBtn;
	
	/**
	 * Created in init; receives CLEAR_DATA from handlerTextData.
	 */
	public MyHandler handler;
	
	/**
	 * Used by the watchers to hide the keyboard before a lookup; set to null in onRemove.
	 */
	public HexinCommonSoftKeyboard mSoftKeyboard;
	
	/**
	 * content, title and msgid hold the last text reply; each call to handlerTextData overwrites
	 * them.
	 */
	public String content;
	
	public String title;
	
	public int msgid;
	
	/**
	 * Shared by both code watchers. Any text shorter than six characters arms it, and a
	 * six-character text sends one lookup and disarms it, so a reply that writes the same code
	 * back sends no second lookup.
	 */
	public boolean enlager = false;
	/**
	 * Tells handlerCtrlData which side a reply belongs to when the returned code matches neither
	 * code field. Both lookups use the same page id.
	 */
	public boolean isZhuanChuRequest = false;
	
	public JjphywJJZH(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	public JjphywJJZH(Context context){
		super(context);
	}
	
	/**
	 * Binds views and attaches the code watchers, then builds the soft keyboard last; the watchers
	 * use mSoftKeyboard, but they fire only on later edits.
	 */
	private void init(){
		handler = new MyHandler();
		confirmBtn = (Button) findViewById(R.id.bth_confirm);
		confirmBtn.setOnClickListener(this);
		canTransformPortionTV = (TextView)findViewById(R.id.can_transform_portion_content);
		zhuanChuNameTV = (TextView)findViewById(R.id.zhuanchu_name_tv);
		zhuanRuNameTV = (TextView)findViewById(R.id.zhuanru_name_tv);
		can_transform_layout = (LinearLayout)findViewById(R.id.can_transform_layout);
		if("331".equals(QsInfoManager.getInstance().qsId)){
			can_transform_layout.setVisibility(View.GONE);
		}
		
		transformPortionET = (EditText)findViewById(R.id.transform_portion_et);
		zhuanChuCodeET = (EditText)findViewById(R.id.zhuanchu_code_et);
		zhuanChuCodeET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(zhuanChuCodeET.getText() != null){
					String code = zhuanChuCodeET.getText().toString();
					// Example: typing 12345 arms the flag, and the sixth key makes 123456, sends
					// one lookup and disarms it. A seventh character, or 123456 rewritten while
					// disarmed, takes the else branch.
					if(code.length()<6){
						enlager = true;
					}
					if(code.length() == 6 && enlager){
						enlager = false;
						String request = CODEREQUEST+code;
						mSoftKeyboard.hideKeyboard();
						isZhuanChuRequest = true;
						MiddlewareProxy.request(ZHUANHUAN_FRAME_ID,JIJIN_INFO_PAGE_ID,getInstanceId(),request);
					}else{
					// This branch also runs when handlerCtrlData writes the returned code back,
					// which is why that method sets the code before the name and share.
					zhuanChuNameTV.setText("");
					canTransformPortionTV.setText("");}
				}
			}
		});
		zhuanRuCodeET = (EditText)findViewById(R.id.zhuanru_code_et);
		zhuanRuCodeET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(zhuanRuCodeET.getText() != null){
					String code = zhuanRuCodeET.getText().toString();
					// Same flag as the transfer-out watcher, so a short text in either field arms
					// lookups for both.
					if(code.length()<6){
						enlager = true;
					}
					if(code.length() == 6 && enlager){
						enlager = false;
						String request = CODEREQUEST+code;
						mSoftKeyboard.hideKeyboard();
						// Makes handlerCtrlData default the reply to the transfer-in side.
						isZhuanChuRequest = false;
						MiddlewareProxy.request(ZHUANHUAN_FRAME_ID,JIJIN_INFO_PAGE_ID,getInstanceId(),request);
					}else{
						// Only the name is cleared here, because handlerCtrlData shows the
						// transferable amount only for the transfer-out side.
						zhuanRuNameTV.setText("");}
				}
			}
		});
		initSoftKeyBoard();
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		init();
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		TableModel2 model2 = model;
		if (model2 != null) {
			int firstRow = model2.scrollPos;
			// Only taps inside the current row window are used. When getScrollPos() is above zero
			// the position is made relative to it: scroll 20, 15 rows, tapped position 23 reads
			// row 3.
			if (position >= firstRow && position < firstRow + model2.rows) {
				firstRow = model2.getScrollPos();
				if (firstRow > 0) {
					position = position - firstRow;
				}
				String code = model2.getValueById(position,2102);
				// Arming the flag lets setText send a lookup for a six-character code, even right
				// after an earlier lookup disarmed it.
				enlager = true;
				zhuanChuCodeET.setText(code);
			}
		}
	}
	
	/**
	 * Registers both code fields with 0 and the share field with 3; all three must already be
	 * found, so this runs at the end of init.
	 */
	private void initSoftKeyBoard(){
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		HexinCommonSoftKeyboard.EditState editState = new HexinCommonSoftKeyboard.EditState(zhuanChuCodeET, 0);
		mSoftKeyboard.registerEditState(editState);
		HexinCommonSoftKeyboard.EditState editState2 = new HexinCommonSoftKeyboard.EditState(zhuanRuCodeET, 0);
		mSoftKeyboard.registerEditState(editState2);
		HexinCommonSoftKeyboard.EditState editState3 = new HexinCommonSoftKeyboard.EditState(transformPortionET, 3);
		mSoftKeyboard.registerEditState(editState3);
	}
	
	/**
	 * Without a login the user is sent to the trading login; otherwise an empty-bodied request for
	 * the table page is queued.
	 */
	@Override
	public void request() {
		if (!AppContext.getInstance().getRuntimeDataManager().isLoginState()) {
			gotoWeituoLoginFirst();
		} else {
			getInstanceId();
			MiddlewareProxy.addRequestToBuffer(ZHUANHUAN_FRAME_ID, CICANG_PAGE_ID, getInstanceId(), "");
		}
	}

	/**
	 * A dialog needs both content and title to be non-null: id 3016 goes to showDialog, any other
	 * id to showRetMsgDialog.
	 */
	@Override
	public void handlerTextData(StuffTextStruct textData) {
		content = textData.getContent();
		title = textData.getCaption();
		msgid = textData.getId();
		if (content != null && title != null){
			if(3016 == textData.getId()){
				showDialog(title, content,getContext());
			}else{
				// Copied into locals so the posted runnable shows this reply even if a later reply
				// overwrites the fields first.
				final int retMsgId = msgid;
				final String retContent = content;
				post(new Runnable() {
	
					@Override
					public void run() {
						showRetMsgDialog(retMsgId, retContent);
					}
				});
			}
		}
		// Checked apart from the dialog branch, so id 3004 clears the form and, when text is
		// present, also shows a result dialog.
		if(3004 == textData.getId()){
			Message msg = Message.obtain();
			msg.what = CLEAR_DATA;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Each control value holds one "\n"; the text after it is the value, so a field with no
	 * newline or an empty second part is skipped. The code and name go to the side whose code field
	 * holds the returned code, else according to isZhuanChuRequest. The share amount (36620) is
	 * shown only for transfer-out replies.
	 */
	@Override
	public void handlerCtrlData(StuffCtrlStruct ctrlData) {
		String value = null;
		String code = null;
		boolean zhuanChu = isZhuanChuRequest;

		if (ctrlData == null) {
			return;
		}

		// zhuanChu starts from isZhuanChuRequest; a returned code equal to either field's text
		// overrides it, and the transfer-out field is checked first.
		code = ctrlData.getCtrlContent(2102);
		if (code != null && !code.equals("")) {
			String[] arr = code.split("\n");
			if ( arr.length > 1 && arr[1] != null && !"".equals(arr[1])) {
				value = arr[1].trim();
				if (value != null && !"".equals(value)) {
					if(zhuanChuCodeET != null){
						if(value.equals(zhuanChuCodeET.getText().toString())){
							zhuanChu = true;
						}else if(value.equals(zhuanRuCodeET.getText().toString())){
							zhuanChu = false;
						}
						if(zhuanChu){
							// Writing the code back fires that field's watcher, which empties its
							// name (and share); the name and share steps below run afterwards and
							// refill them.
							zhuanChuCodeET.setText(value);
						}else{
							zhuanRuCodeET.setText(value);
						}
					}
				}
			}
		}
		
		value = null;
		String name = ctrlData.getCtrlContent(2103);
		if (name != null && !"".equals(name)) {
			String[] arr = name.split("\n");
			if (arr.length > 1 && arr[1] != null && !"".equals(arr[1])) {
				value = arr[1].trim();
				if (value != null && !"".equals(value)) {
					if(zhuanChuNameTV != null ){
						if(zhuanChu){
							zhuanChuNameTV.setText(value);
						}else{
							zhuanRuNameTV.setText(value);
						}
					}
				}
			}
		}
		
		value = null;
		String portion = ctrlData.getCtrlContent(36620);
		if (portion != null && !"".equals(portion)) {
			String[] arr = portion.split("\n");
			if (arr.length > 1 && arr[1] != null && !"".equals(arr[1])) {
				value = arr[1].trim();
				if (value != null && !"".equals(value)) {
					// The amount is shown only when the reply is routed to the transfer-out side.
					if(canTransformPortionTV != null && zhuanChu){
						canTransformPortionTV.setText(value);
					}
				}
			}
		}
	}

	@Override
	public String getNoDataTipStr() {
		return getResources().getString(R.string.no_data_return);
	}
	
	@Override
	public void initTheme() {
		super.initTheme();

		int textColor2=ThemeManager.getColor(getContext(),R.color.text_dark_color);
		int textColor1=ThemeManager.getColor(getContext(),R.color.text_light_color);
		int bgId = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_login_round_rectangle_bg);
		int btnBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_btn_buy_bg);

		int color = ThemeManager.getColor(getContext(), R.color.global_bg);
		setBackgroundColor(color);

		zhuanChuCodeET.setTextColor(textColor2);
		zhuanChuCodeET.setHintTextColor(textColor1);
		zhuanChuCodeET.setBackgroundResource(bgId);
		
		zhuanRuCodeET.setTextColor(textColor2);
		zhuanRuCodeET.setHintTextColor(textColor1);
		zhuanRuCodeET.setBackgroundResource(bgId);
		
		transformPortionET.setTextColor(textColor2);
		transformPortionET.setHintTextColor(textColor1);
		transformPortionET.setBackgroundResource(bgId);

		confirmBtn.setBackgroundResource(btnBg);

		TextView zhuanchucode=(TextView) findViewById(R.id.zhuanchu_code_tv);
		zhuanchucode.setTextColor(textColor2);
		
		TextView zhuanchuname=(TextView) findViewById(R.id.zhuanchu_name_tv);
		zhuanchuname.setTextColor(textColor2);
		
		TextView zhuanrucode=(TextView) findViewById(R.id.zhuanru_code_tv);
		zhuanrucode.setTextColor(textColor2);
		
		TextView zhuanruname=(TextView) findViewById(R.id.zhuanru_name_tv);
		zhuanruname.setTextColor(textColor2);
		
		TextView rengoutext=(TextView) findViewById(R.id.rengou_jine_tv);
		rengoutext.setTextColor(textColor2);
		
		TextView fenetext=(TextView) findViewById(R.id.can_transform_portion_tv);
		fenetext.setTextColor(textColor2);
		
		TextView fentext=(TextView) findViewById(R.id.can_transform_portion_content);
		fentext.setTextColor(textColor2);
	}

	/**
	 * Checks stop at the first failure: transfer-out code, transfer-in code, then share amount,
	 * where only the exact text "0" counts as zero. Toast duration 1 is Toast.LENGTH_LONG and 0 is
	 * LENGTH_SHORT.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.bth_confirm){
			String fromCode = zhuanChuCodeET.getText().toString();
			String toCode = zhuanRuCodeET.getText().toString();
			String fromName = zhuanChuNameTV.getText().toString();
			String toName = zhuanRuNameTV.getText().toString();
			String transformPortion = transformPortionET.getText().toString();
			if(fromCode == null || fromCode.equals("")){
				Toast.makeText(getContext(), getResources().getString(R.string.cnjj_zhuanchu_code_cannot_be_null), 1).show();
			}else if(toCode == null || toCode.equals("")){
				Toast.makeText(getContext(), getResources().getString(R.string.cnjj_zhuanru_code_cannot_be_null), 1).show();
			}else if(transformPortion == null || transformPortion.equals("") || transformPortion.equals("0")){
				Toast.makeText(getContext(), getResources().getString(R.string.cnjj_input_transform_portion), 1).show();
			}else{
				boolean isWrong = false;
				StringBuffer businessname = new StringBuffer();
				int dotNum = 0;
				// A dot at index 0 stops with the first notice, and a second dot stops with the
				// second. ".5" fails at index 0 and "1.2.3" at index 3, while "12.5" passes.
				for(int i=0;i<transformPortion.length();i++){
					if(transformPortion.charAt(i) == '.'){
						if(i == 0){
							isWrong = true;
							businessname.append(getResources().getString(R.string.zhuanhuan_price_notice1));
							break;
						}
						dotNum++;
					}
					if(dotNum > 1){
						isWrong = true;
						businessname.append(getResources().getString(R.string.zhuanhuan_price_notice2));
						break;
					}
				}
				if(isWrong){
					Toast.makeText(getContext(), businessname.toString(), 0).show();
				}else{
					// Codes shorter than six characters are not sent; the user is told so.
					// Longer codes are cut to their first six characters.
					if(fromCode.length() >= 6 && toCode.length() >= 6){
						String fromsubString = fromCode.substring(0, 6);
						String tosubstring = toCode.substring(0, 6);
						StringBuffer sb = new StringBuffer();
						// The names come from lookup replies, so they are empty if no lookup has
						// filled them; the share amount is sent as typed.
						sb.append(SHUHUI_BUTTON_REQUEST_1).append(fromsubString)
								.append(SHUHUI_BUTTON_REQUEST_2).append(fromName)
								.append(SHUHUI_BUTTON_REQUEST_3).append(tosubstring)
								.append(SHUHUI_BUTTON_REQUEST_4).append(toName)
								.append(SHUHUI_BUTTON_REQUEST_5).append(transformPortion);
						MiddlewareProxy.request(ZHUANHUAN_FRAME_ID,ZHUANHUAN_PAGE_ID,getInstanceId(),sb.toString());
					}else{
						Toast.makeText(getContext(), "请输入6位基金代码", 1).show();
					}
				}
			}
		}
	}
	
	/** 
	 * 弹出转换确认框，确认后发送确认请求
	 * @param msgTitle
	 * @param msgContent
	 * @param context
	 */
	public void showDialog(final String msgTitle, final String msgContent, final Context context) {
		// Posted so the dialog is built on the UI thread; OK sends the confirmation page with a
		// null body, cancel only dismisses.
		post(new Runnable() {
			@Override
			public void run() {
		
				String oktext  =    getResources().getString(R.string.ok_str);
				String canceltext = getResources().getString(R.string.button_cancel);
				
				final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(),
						msgTitle,msgContent,canceltext,oktext);
				
				Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
				okBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(ZHUANHUAN_FRAME_ID,ZHUANHUAN_CONFIRM_ID,getInstanceId(),null);
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				
				Button cancelBtn = (Button) dialog.findViewById(R.id.cancel_btn);
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});
				
				dialog.show();
			}
		});
	}
	
	/**
	 * Called through post from handlerTextData. Id 1000 gets a yes/no dialog: yes sends the
	 * confirmation page with reqtype=262144, no has an empty listener. Any other id gets one
	 * button that re-requests the table page and dismisses.
	 */
	public void showRetMsgDialog(final int msgid,String msg){
		HexinDialog dialog;
		if (msgid==SHOWSECONDCONFIRMDIALOG) {
			dialog = DialogFactory.createTwoButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg, "否", "是");
			dialog.setLeftBtnClickListener(new DialogFactory.DialogClickListener() {
				@Override
				public void onClick(View v, Dialog dialog) {}
			});
			dialog.setRightBtnClickListener(new DialogFactory.DialogClickListener() {
				@Override
				public void onClick(View v, Dialog dialog) {
					MiddlewareProxy.request(ZHUANHUAN_FRAME_ID, ZHUANHUAN_CONFIRM_ID, getInstanceId(), "reqtype=262144");
				}
			});
		}
		else{
			dialog = DialogFactory.createOneButtonDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice), msg , "确定", 
					new DialogFactory.DialogClickListener() {
						
					@Override
					public void onClick(View v, Dialog dialog) {
						
						int instanceID = getInstanceId();
						MiddlewareProxy.request(ZHUANHUAN_FRAME_ID, CICANG_PAGE_ID, instanceID, "");
						if(dialog != null)
							dialog.dismiss();
					}
				});
		}
		dialog.show();
	}
	
	@Override
	public void onBackground() {
		super.onBackground();
		// Keeps the custom keyboard from staying open while the screen is in the background.
		mSoftKeyboard.dismissKeyboard();
	}
	
	@Override
	public void onRemove() {
		super.onRemove();
		// Releases the keyboard built in initSoftKeyBoard and drops the reference to it.
		mSoftKeyboard.release();
		mSoftKeyboard = null;
	}
	
	/**
	 * 收到清空消息时清空输入内容
	 */
	public class MyHandler extends Handler {
		/**
		 * The no-argument Handler constructor binds to the looper of the thread that runs init.
		 */
		public MyHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == CLEAR_DATA) {
				// Emptying the code fields fires their watchers; the length drops below six, so
				// enlager is armed again.
				zhuanChuCodeET.setText("");
				zhuanRuCodeET.setText("");
				transformPortionET.setText("");
				canTransformPortionTV.setText("");
				zhuanChuNameTV.setText("");
				zhuanRuNameTV.setText("");
			}
		}
	}
}
