/*
 * Static helpers for the fund pages: turning resource arrays into TableColumn menu items, showing
 * prompt, confirm and date-picker dialogs, and sending a fund query whose reply is posted to a
 * Handler. The query path creates a one-off receiver, which registers itself while sending the
 * request through MiddlewareProxy. When the reply arrives it unregisters and hands the result to
 * the caller as a Message.
 */
package com.evtanix.android.weituo.fenjifund;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Calendar;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableColumn;

public class FjjjHelper {
	
	public static final int KIND_ONE = 1;
	
	public static final int KIND_TWO = 2;
	
	
	/**
	 * Each id becomes one column in the same order; info supplies the matching label, so it must
	 * be at least as long as rightIds.
	 */
	public static ArrayList<TableColumn> buildMenuItems(int[] rightIds,
			String[] info) {
		ArrayList<TableColumn> list = new ArrayList<TableColumn>(
				rightIds.length);
		for (int i = 0; i < rightIds.length; i++) {
			int type = rightIds[i];
			TableColumn column = new TableColumn();
			column.columnType = type;
			// An entry without a backtick is used whole as the name, and length is not assigned.
			if (!info[i].contains("`")) {
				column.columnName = info[i];
			} else {
				// 格式：名称`图标资源名
				String[] parts = info[i].split("`");
				column.columnName = parts[0];
				com.evtanix.plat.android.HexinApplication applicationContext = HexinApplication
						.getHxApplication();
				Resources res = applicationContext.getResources();
				// The icon name is resolved as a drawable in the application package;
				// getIdentifier returns 0 when no such drawable exists.
				int identifier = res.getIdentifier(parts[1], "drawable",
						HexinApplication.getHxApplication().getPackageName());
				column.length = identifier;
			}
			list.add(column);
		}
		
		return list;
	}
	
	public interface ConfirmListener {
		void onClick();
	}
	
	/**
	 * Shows a single-button prompt whose button only dismisses the dialog.
	 */
	public static void showMessageDialog(Context c, String msg){
		final HexinDialog dialog = DialogFactory.createPromptDialog(c, "提示", msg, "确定");
		View okBtn = dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();		
	}

	/**
	 * The OK button runs confirmListener, if one is given, before dismissing; the cancel button
	 * only dismisses.
	 */
	public static void showConfirmDialog(Context c, String title, String msg, final ConfirmListener confirmListener) {
		final HexinDialog dialog = DialogFactory.createMessageDialog(c, title, (CharSequence) msg, "取消", "确定");
		View okBtn = dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if (confirmListener != null) {
						confirmListener.onClick();
					}
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();		
	}
	
	/**
	 * Expects one or two codes: with one, a single control field is sent; with two or more, only
	 * the first two are sent.
	 */
	public static void queryFundByCode(final Handler han, final int msgId, final String... jjCode){
        DataReceiver dataReceiver = new DataReceiver() {

            @Override
            public void receive(StuffBaseStruct stuffBaseStruct) {
            	// Unregistering first frees the registry slot before the result is handed over, so
            	// each receiver handles a single reply.
            	InstanceRegistry.unregister(this);
                Message message = Message.obtain();
                message.what = msgId;
                message.obj = stuffBaseStruct;
                han.sendMessage(message);
            }

            // Registers the receiver on every call and returns the slot id, or -1 when the
            // registry queue is full.
            public int getInstanceId() {
                int instanceId = -1;
                try {
                    instanceId = InstanceRegistry.register(this);
                } catch (QueueFullException e1) {
                    e1.printStackTrace();
                }
                return instanceId;
            }

            @Override
            public void request() {
            	if (jjCode.length == 1) {
            		MiddlewareProxy.request(2682, 22426, getInstanceId(),
                            "ctrlcount="+1+"\nctrlid_0=2102\nctrlvalue_0=" + jjCode[0]);
				} else {
					MiddlewareProxy.request(2682, 22426, getInstanceId(),
                            "ctrlcount="+2+"\nctrlid_0=2102\nctrlvalue_0=" + jjCode[0] + "\nctrlid_1=3619\nctrlvalue_1=" + jjCode[1]);
				}
            }
        };
        dataReceiver.request();
	}
	
	/**
	 * A null initialTime opens the picker on today's date.
	 */
	public static void showDatePicker(Context context, String initialTime, final OnDateSetListener onDateSetListener) {
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// initialTime 格式为 yyyyMMdd
		if (initialTime != null) {
			year = Integer.parseInt(initialTime.substring(0,4));
			// The picker's month is zero-based, so month digits "03" become 2.
			month = Integer.parseInt(initialTime.substring(4,6)) - 1;
			day = Integer.parseInt(initialTime.substring(6,8));
		}
		
		new DatePickerDialog(context, onDateSetListener, year, month, day).show();
	}
	
}
