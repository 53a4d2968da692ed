/*
 * Date-ranged history query page whose list is handled by a ListBase view. Instead of sending a
 * request itself, requestRefresh hands that view the frame and page ids, 2 and a CRLF body
 * carrying the begin and end field texts. The fields default to a week ago and today. The search
 * click checks them with validateDates and then calls requestRefresh; the confirm click
 * reconfigures the list with state and an empty body; the back button dispatches BackEvent(1). Bad
 * dates are reported through a posted dialog, and initViews, run from onFinishInflate, must finish
 * before any click.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evtanix.plat.android.JianghaiSecurity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.BackEvent;
import unnamed.RequestSender;

public class WeituoHistoryWeituoQuery extends LinearLayout implements View.OnClickListener
{
	public static final String TAG = "WeituoHistoryQuery";
	
	public static final int FRAMEID = 2611;
	public static final int PAGEID = 20507;
	
	private Button backButton;
	
	private ListBase pageList;
	
	private EditText beginEdit;
	
	private EditText endEdit;
	
	private Button searchButton;
	
	private Button confirmButton;
	
	private int state = 0;
	
	public WeituoHistoryWeituoQuery(Context context)
	{
		super(context);
	}

	public WeituoHistoryWeituoQuery(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	@Override
	public void onClick(View v)
	{
		// Only the back button is routed here; search and confirm have their own listeners.
		if( v==backButton)
		{
			RequestSender.dispatch(new BackEvent(1));
		}
		
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}
	
	private void initViews()
	{
		backButton=(Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		// The cast throws ClassCastException if the layout's page_list_base view is not a
		// ListBase.
		pageList=(ListBase) findViewById(R.id.page_list_base);
		
		beginEdit = (EditText) findViewById(R.id.history_begin);
		endEdit = (EditText) findViewById(R.id.history_end);
		
		searchButton = (Button) findViewById(R.id.search_button);
		searchButton.setOnClickListener(new HistoryWeituoSearchClickListener(this));
	
		confirmButton = (Button) findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new HistoryWeituoConfirmClickListener(this));
	
		// Must come after the lookups above, because it writes into both edit fields.
		setDefaultDates();
	}
	
	public void requestRefresh()
	{
		StringBuilder buffer = new StringBuilder();
		
		// Unlike the other two pages, this body starts with a blank line, numbers its controls 2
		// and 3, and has no ctrlcount line.
		buffer.append("\r\n")
		.append("ctrlid_2=36633")		//开始日期
		.append("\r\n").append("ctrlvalue_2=")
		.append(beginEdit.getText())	//开始日期值
		.append("\r\n")
		.append("ctrlid_3=36634")		//结束日期
		.append("\r\n").append("ctrlvalue_3=")
		.append(endEdit.getText())		//结束日期值
		.append("\r\n")
		.append("reqctrl=2025")
		.append("\r\n");
		
		// The third argument is fixed at 2 here; the confirm listener passes state instead, which
		// starts at 0.
		pageList.configure(FRAMEID, PAGEID, 2, buffer.toString());
	}
	
	/**
	 * Validates the dates set, if the start date is not after the end date, returns true.
	 */
	private boolean validateDates()
	{
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		
		String title =  getResources().getString(R.string.system_info);
		Date beginDate = null;
		try
		{
			beginDate = formatter.parse(beginEdit.getText().toString());
		}
		catch (ParseException pe)
		{
			showDialog(title, getResources().getString(R.string.start_date_error));
			return false;
		}
		
		Date endDate = null;
		try
		{
			endDate = formatter.parse(endEdit.getText().toString());
		}
		catch (ParseException pe)
		{
			showDialog(title, getResources().getString(R.string.end_date_error));
			return false;
		}
		
		long diff = endDate.getTime() - beginDate.getTime();
		
		// One day is 86,400,000 ms, and dividing by it truncates the gap to whole days. A negative
		// result means the end precedes the begin; equal dates give 0 and pass.
		int bettwen = (int) (diff / (1000 * 60 * 60 * 24));

		if (bettwen < 0)
		{
			showDialog(title, getResources().getString(R.string.date_is_error));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Sets the start date to the previous week today, and end date to be today.
	 */
	private void setDefaultDates()
	{
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		
		// Goes seven days back through Calendar, which rolls across month and year boundaries.
		cal.add(Calendar.DATE, -7);
		
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		String endDate = formatter.format(date);
		String startDate = formatter.format(cal.getTime());
		endEdit.setText(endDate);
		beginEdit.setText(startDate);
	}
	
	public void showDialog(String title, String message)
	{
		// Posted so the dialog is built on the UI thread.
		post(new HistoryWeituoDialogTask(this, title, message));
	}

	/**
	 * 查询按钮：日期有效时按起止日期查询
	 */
	private static class HistoryWeituoSearchClickListener implements View.OnClickListener
	{
		private final WeituoHistoryWeituoQuery page;

		HistoryWeituoSearchClickListener(WeituoHistoryWeituoQuery page)
		{
			this.page = page;
		}

		@Override
		public void onClick(View v)
		{
			// validateDates shows its own message on failure, so only the request needs to be
			// skipped.
			if (page.validateDates())
			{
				page.requestRefresh();
			}
		}
	}

	/**
	 * 同步按钮：按当前状态重新请求列表，不带日期
	 */
	private static class HistoryWeituoConfirmClickListener implements View.OnClickListener
	{
		private final WeituoHistoryWeituoQuery page;

		HistoryWeituoConfirmClickListener(WeituoHistoryWeituoQuery page)
		{
			this.page = page;
		}

		@Override
		public void onClick(View v)
		{
			// An empty body means no date controls are sent with this reconfiguration.
			page.pageList.configure(FRAMEID, PAGEID, page.state, "");
		}
	}

	/**
	 * 弹出带确定按钮的提示框
	 */
	private static class HistoryWeituoDialogTask implements Runnable
	{
		private final WeituoHistoryWeituoQuery page;
		private final String title;
		private final String message;

		HistoryWeituoDialogTask(WeituoHistoryWeituoQuery page, String title, String message)
		{
			this.page = page;
			this.title = title;
			this.message = message;
		}

		@Override
		public void run()
		{
			// A null listener on the positive button just closes the dialog.
			new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
					.setPositiveButton("确定", null).create().show();
		}
	}
}
