/*
 * Lists items open for early repurchase booking and sends a booking for the row the user confirms.
 * A tap goes straight to a confirmation dialog, or, when the feature value read in onFinishInflate
 * is 10000, first through a date picker that stores its choice in selectedDate. The dialog text
 * comes from builderString. The OK button leads to notifyDialogClick, which copies fields of the
 * tapped row into a control request sent to the same frame and page as the list query. Text
 * replies are shown in a message dialog.
 */
package com.evtanix.android.weituo.bjhg;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.base.DialogHelper;
import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.middleware.param.Reqctrl;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Calendar;

import unnamed.DateUtil;
import unnamed.StuffBaseStruct;

public class RePurChaseOrderPage extends WeiTuoQueryComponentBase implements
		RePurchaseList.StockSelectListener {

	public static final String canceltip = "您是否确认撤消预约购回该产品?";

	public boolean isShowDatePicker;//判断预约购回是否需要选择时间
	public String selectedDate;//用户选择的日期
	public RePurChaseOrderPage(Context context) {
		super(context);
	}

	public RePurChaseOrderPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Uses the picked date when there is one, otherwise the row's own value; returns null when
	 * model is null or any lookup throws.
	 */
	private String builderString(int position){
		try{
			if (model!=null) {
				//未选择日期时，从数据中获取
				String date = selectedDate == null ? model.getValueById(position, 0x85D) : selectedDate;
				StringBuilder sb = new StringBuilder();
				sb.append("1.产品代码:  ").append(model.getValueById(position, 0x836)).append("\n");
				sb.append("2.产品名称:  ").append(model.getValueById(position, 0x837)).append("\n");
				sb.append("3.预约日期:  ").append(date);
				sb.append(getResources().getString(R.string.repurchase_order_buy_back_money))
						.append(model.getValueById(position, 0xA4A)).append("\n");
				sb.append("5.到期年收益:  ").append(model.getValueById(position, 0x8E4)).append("\n");
				sb.append("6.提前终止年收益率:  ").append(model.getValueById(position, 0x8E5));
				return sb.toString();
			}
		}catch(Exception e){
			
		}
		return null;
	}


	
	private void init(){
		DRWT_FRAME_ID = 2981;
		DRWT_PAGE_ID = 2005;
	}
	
	@Override
	public void onFinishInflate() {
		// The ids are set before super.onFinishInflate runs, so they are already in place during
		// the base class's inflate handling.
		init();
		super.onFinishInflate();
		isShowDatePicker = (MiddlewareProxy.getFunctionManager()
				.getFunctionValue("weituo_bjhg_yytqgh_show_date_picker",0) == 10000);
	}
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int position,
			long id) {
		if(!isShowDatePicker){
			showConfirmDialog(position);
		}else{
			Calendar calendar = Calendar.getInstance();
			// The picker opens on tomorrow's date.
			calendar.add(Calendar.DATE, 1);
			DatePickerDialog dialog = new DatePickerDialog(getContext(),
					HexinUtils.getDatePickerTheme(),
					new DatePickerDialog.OnDateSetListener() {
						// Each tap builds a new listener, so this flag is per dialog and makes a
						// repeated onDateSet call on the same dialog do nothing.
						public boolean isClick ;//避免Dialog被点击两次
						@Override
						public void onDateSet(DatePicker view, int year, int month,
								int dayOfMonth) {
							if(isClick){
								return;
							}else{
								isClick = true;
							}
							selectedDate = DateUtil.formatDate(year, month, dayOfMonth);
							showConfirmDialog(position);
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			dialog.setTitle("请选择预约日期");
			
			//android 3.0以上的版本可以设置最小可选日期
			if(Build.VERSION.SDK_INT >= 11){
				// On SDK level 11 and above, dates before the current moment cannot be picked;
				// older devices only get the preset default date.
				dialog.getDatePicker().setMinDate(System.currentTimeMillis());
			}
	
			dialog.show();
		}

		
	}
	
	@Override
	public void request() {
		MiddlewareProxy.request(DRWT_FRAME_ID,DRWT_PAGE_ID,getInstanceId(), null);
	}
	
	@Override
	public void handlerTextData(StuffTextStruct arg0) {
		DialogHelper.showMessage(getContext(), arg0.getContent());
	}
	@Override
	public void requestHelp(StuffBaseStruct wl) {
		
	}
	public void showDialog(final String title, final String content,
			Context context, String contentStr, final int position) {
		// Building and showing the dialog inside post runs it on the view's UI thread, whatever
		// thread showDialog is called from.
		post(new Runnable() {
			@Override
			public void run() {
				String okText = getResources().getString(R.string.button_ok);
				String cancelText = getResources().getString(
						R.string.button_cancel);
				final HexinDialog dialog = DialogFactory.createMessageDialog(getContext(), title,
						(CharSequence) content, cancelText, okText);
				((Button) dialog.findViewById(R.id.ok_btn))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								notifyDialogClick(true, position);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				((Button) dialog.findViewById(R.id.cancel_btn))
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								notifyDialogClick(false, position);
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
				dialog.show();
			}
		});
	}
	private void showConfirmDialog(int position){
		String title ="预约提前购回确认";
		String content = builderString(position);
		if (model!=null) {
			int firstId = model.scrollPos;
			int lastId = model.scrollPos + model.rows;
			// The dialog only opens for rows inside the loaded window; with scrollPos 20 and 14
			// rows, positions 20 to 33 qualify and a tap on 34 does nothing.
			if (position >= firstId && position < lastId) {
				showDialog(title, content, this.getContext(), null, position);
			}
		}
	}
	@Override
	public void notifySelectStock(int arg0) {
		
	}
	@Override
	public void notifyDialogClick(boolean confirmInput, int position) {
		// Cancel sends nothing. The booking date sent is selectedDate, which is null unless a date
		// was picked and otherwise holds the latest pick, since nothing in this class clears it.
		if (confirmInput) {
			Reqctrl reqc = new Reqctrl("5113");
			reqc.put(0x836,model.getValueById(position, 0x836))//产品代码
			.put(36672,model.getValueById(position, 0x85D))
			.put(36673, model.getValueById(position, 0x852))
			.put(36674, selectedDate)
			.put(0xA2E, model.getValueById(position, 0xA2E))
			.put(0xA4A, model.getValueById(position, 0xA4A))
			.put(0x877, model.getValueById(position, 0x877))
			.put(0x83A, model.getValueById(position, 0x83A));
			MiddlewareProxy.request(DRWT_FRAME_ID,DRWT_PAGE_ID,getInstanceId(), reqc.parseString());
		}
	}
	
	@Override
	public void initTheme() {
		// Applies the theme's dark text color to the tips text after the base theme setup.
		super.initTheme();
		((TextView)findViewById(R.id.text_tips)).setTextColor(
				ThemeManager.getColor(getContext(), R.color.text_dark_color));
	}
	
}
