/*
 * Queries microloan fund data and shows it in a column-draggable table. onPageFinishInflate
 * connects the list, adapter and header to this view before any data arrives. request sends
 * request 2601 for PAGE_ID, passing an id obtained by registering this object, and receive routes
 * the reply: text becomes a one-button dialog, and table data goes to handleTableDataReply
 * together with the model field. onRemove unregisters the instance.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;

public class WeituoMicroloanFundQuery extends ColumnDragableTableWeiTuo implements Component, DataReceiver {
	

	public static final int PAGE_ID = 21529;
	
	/**
	 * Passed to handleTableDataReply on every table reply. Its class adds nothing to TableModel.
	 */
	public AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();

	public WeituoMicroloanFundQuery(Context context) {
		super(context);
	}

	public WeituoMicroloanFundQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String arg0) {
		return 0;
	}

	@Override
	public void onRemove() {
		// Undoes the registration that getInstanceId makes on each request.
		InstanceRegistry.unregister(this);
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void onPageFinishInflate(HXUIController arg0) {
		// This view serves as the list's scroll, item-click and drag-touch listener, so the
		// table's behaviour is handled in this class and its base.
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		listview.setOnScrollListener(WeituoMicroloanFundQuery.this);
		listview.setOnItemClickListener(WeituoMicroloanFundQuery.this);
		listview.setDragableListViewTouchListener(WeituoMicroloanFundQuery.this);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setSortable(false);
		header.setMhandler(mHandler);
	}
	
	@Override
	public void request() {
		// Each call registers this object again and sends the returned id along with the request.
		// If the registry is full, the id sent is -1.
		MiddlewareProxy.request(
				2601, PAGE_ID,
				getInstanceId(), null);
	}
	
	private int getInstanceId() {
		int instanceId = -1;
		try {
			instanceId = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceId;
	}

	@Override
	public void receive(StuffBaseStruct stuff) {
		if (stuff instanceof StuffTextStruct) {
			StuffTextStruct textStruct = (StuffTextStruct) stuff;
			String content = textStruct.getContent();
			showDialog(content);
		} else if (stuff instanceof StuffTableStruct) {
			handleTableDataReply((StuffTableStruct) stuff, model);
		}
	}

    public void showDialog(final String content) {
        // post queues the work on the view's UI thread, so the dialog is created there even when
        // receive runs on another thread.
        post(new Runnable() {
            @Override
            public void run() {
                Dialog dialog;
                HexinDialog hexingDialogNeedLevel2 = DialogFactory.createOneButtonDialog(getContext(), "提示", content, "确定");
                dialog = hexingDialogNeedLevel2;
                // The OK button only dismisses the dialog.
                hexingDialogNeedLevel2.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
                hexingDialogNeedLevel2.show();
            }
        });
    }

	public class AndroidMarketOrderTableLandscapeModel extends TableModel {
		public AndroidMarketOrderTableLandscapeModel() {
			
		}

	}

}
