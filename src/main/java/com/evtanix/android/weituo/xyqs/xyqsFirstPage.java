/*
 * Lists items that arrive from the middleware as a table and opens a detail frame for the one the
 * user picks. request() sends a page request under an id from InstanceRegistry. receive() forwards
 * each table or text reply as a Message to MyHandler, which either rebuilds mlist from the name
 * and flag columns and notifies MyAdapter, or shows the text in a dialog. onPageFinishInflate must
 * run first, because init creates the handler, list view and adapter that replies and clicks rely
 * on. mlist is the state shared by the adapter, the handler and both click paths.
 */
package com.evtanix.android.weituo.xyqs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.util.ArrayList;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.RuntimeParam;
import unnamed.StuffBaseStruct;
import unnamed.XyqsItem;

public class xyqsFirstPage extends LinearLayout implements AdapterView.OnItemClickListener, View.OnClickListener, Component, DataReceiver {

    
	/**
	 * Reads mlist directly, so every change to the list must be followed by notifyDataSetChanged
	 * for the ListView to see it.
	 */
	public class MyAdapter extends BaseAdapter {
        
	    /**
	     * These theme values are resolved once, when init constructs the adapter, and rows keep
	     * them for the adapter's lifetime.
	     */
	    public int titleBg = ThemeManager.getDrawableRes(getContext(), R.drawable.jiaoyi_fenlei_title_bar_bg);
	    public int textDarkColor = ThemeManager.getColor(getContext(),R.color.text_dark_color) ;
	    public int itemBg = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_firstpage_menu_item_seletor) ;
	    public int blueColor = ThemeManager.getColor(getContext(), R.color.new_blue);
	    public int itemTextBg = ThemeManager.getDrawableRes(getContext(), R.drawable.titlebar_item_bg);
	    
		@Override
		public int getCount() {
			return mlist.size();
		}

		@Override
		public Object getItem(int index) {
			return mlist.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}
		
		@Override
		public boolean isEnabled(int position) {
			// An empty list yields false. Otherwise label rows (id 0) are reported as disabled, so
			// ListView does not treat them as selectable items.
			if(mlist != null &&  mlist.size()>=1){
				XyqsItem item = mlist.get(position);
				return item.id != 0;
			}
			return false;
			
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			XyqsItem item = mlist.get(position);
			// Id 0 marks a section label, which gets the label layout with the title bar
			// background and no click handling. Any other id gets the menu row, whose sign button
			// carries a listener bound to this position.
			if(item.id == 0){
				LinearLayout labLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_teji_title_label, null);
				TextView titleName = (TextView) labLayout.findViewById(R.id.teji_title_label);
				titleName.setText(item.name);
				titleName.setTextColor(textDarkColor);
				labLayout.setTag(position+"");
				labLayout.setBackgroundResource(titleBg);
				return labLayout;
			}else{
				RelativeLayout relativeLayout = 
						(RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_xyqs_firstpage_list_item, null);
				TextView nameTextView = (TextView) relativeLayout.findViewById(R.id.xyqs_menu_name);
				TextView signTextView = (TextView) relativeLayout.findViewById(R.id.xyqs_menu_btn);
				signTextView.setText(STRSIGN);
				signTextView.setTextColor(blueColor);
				signTextView.setOnClickListener(new tvOnclickListener(position));
				signTextView.setBackgroundResource(itemTextBg);
				nameTextView.setText(item.name);
				nameTextView.setTextColor(textDarkColor);
				relativeLayout.setBackgroundResource(itemBg);
				return relativeLayout;
			}
		}
	}
	
	/**
	 * Captures the row position when the view is built; onClick reads mlist at that index only
	 * when the click happens.
	 */
	public class tvOnclickListener implements OnClickListener{
		public int position;
		public tvOnclickListener(int index){
			position = index;
		}
		@Override
		public void onClick(View v) {
			if(mlist == null || mlist.size() == 0 || position>mlist.size() ){
				return ;
			}
			int pageId = mlist.get(position).id;
			XyqsItem item = mlist.get(position);
			// Label rows (id 0) do nothing. Otherwise the whole XyqsItem travels with value type
			// 61, the type xyqsSzLofSign.parseRuntimeParam accepts to take the item's id, flag and
			// name.
			if (pageId != 0) {
				EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
						0, pageId);
				EQGotoParam param = new EQGotoParam(
						61, item);
				gotoFrameAction.setParam(param);
				MiddlewareProxy.executorAction(gotoFrameAction);
			}
		}

	}
	

	/**
	 * Created in init with no Looper argument, so handleMessage runs on the looper of the thread
	 * that ran init. All list and dialog changes therefore happen there, not in receive().
	 */
	public class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			
			case REPUR_TABLE_UPDATE:
				Object obj = msg.obj;
				// Objects of any other type sent under this code are dropped.
				if (obj instanceof StuffTableStruct) {
					handleTableData((StuffTableStruct) obj);
				}
				break;
				
			case HANDLER_SHWO_TEXT_MESSAGE:
				showMessage((StuffTextStruct)msg.obj);
				break;
			}
		};

	}
	
	
    public final String STRSIGN = "签署";
    public final String STRUNSIGN = "未签署";
    public final int FRAMEID = 3461;
    public final int PAGEID = 22150 ;
	/**
	 * Message codes that receive() sets and MyHandler switches on.
	 */
	public static final int REPUR_TABLE_UPDATE = 1;
	public final static int HANDLER_SHWO_TEXT_MESSAGE = 2;
	
	public ListView lv;
	public MyHandler handler;
	public MyAdapter adapter;
	public ArrayList<XyqsItem> mlist = new ArrayList<XyqsItem>();
	
	/**
	 * Column ids handleTableData reads from the table reply: one column holds names and the other
	 * flags, paired by index.
	 */
	public final int NAMEDATAID = 2014 ;
	public final int FLAGDATAID = 2015 ;
	
	public xyqsFirstPage(Context context) {
		super(context);
	}

	public xyqsFirstPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int OnNotifyProcess(String flag) {
		return 0;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
		init();
		initTheme();
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onRemove() {
	}

	/**
	 * The list is emptied and the adapter notified; the next table reply refills it and
	 * notifies.
	 */
	@Override
	public void onBackground() {
		if(mlist != null){
			mlist.clear();
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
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

	/**
	 * Called from onPageFinishInflate. The layout must already contain the list view, because
	 * findViewById returns null when the id is absent.
	 */
	private void init(){
		handler = new MyHandler();
        lv =  (ListView) findViewById(R.id.xyqs_firstpage_lv);
		adapter = new MyAdapter();
		lv.setAdapter(adapter);
	}

	private void showMessage(StuffTextStruct msg) {
		String contentTxt = msg.getContent();
		// Null or empty content shows nothing. Otherwise a one-button dialog appears, and its OK
		// button only dismisses it.
		if (contentTxt != null && !"".equals(contentTxt)) {
			String title = "系统信息";
			String button1 = getResources().getString(R.string.button_ok);
			contentTxt = contentTxt !=null ? contentTxt.toString() : "";
			
			final Dialog dialog = DialogFactory.createSingleButtonDialog(getContext(), title, contentTxt, button1);
			Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
				}
			});
			dialog.show();
		}
	}

	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		lv.setDivider( new ColorDrawable(ThemeManager.getColor(getContext(),R.color.list_divide_color)));
		lv.setDividerHeight(1);
	}

	@Override
	public void request() {
		// Sends an empty request body. The table or text reply comes back through receive() for
		// the registered instance id.
		MiddlewareProxy.request(FRAMEID, PAGEID, getInstanceId(), "");
	}

	/**
	 * Registers this page on every call and returns -1 when the registry queue is full; the
	 * request is then sent with -1.
	 */
	private int getInstanceId(){
		int instanceid = -1;
		try {
			instanceid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return instanceid;
	}
	
	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Navigates with value type 5 and the page id as the value, unlike the sign button, which
		// passes the whole item with type 61. Label rows (id 0) do nothing.
		XyqsItem item = (XyqsItem)adapter.getItem(position);
		int pageId = item.id;
		if (pageId != 0) {
			EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(
					0, pageId);
			EQGotoParam param = new EQGotoParam(
					5, pageId);
			gotoFrameAction.setParam(param);
			MiddlewareProxy.executorAction(gotoFrameAction);
		}
	}
	
	@Override
	public void receive(StuffBaseStruct data) {
		// Replies are not applied here but handed to handler, so changes to the list and dialogs
		// happen on its thread. Struct types other than these two are ignored.
		if (data instanceof StuffTableStruct) {
			StuffTableStruct tmpStruct = (StuffTableStruct) data;
			Message msg = Message.obtain();
			msg.what = REPUR_TABLE_UPDATE;
			msg.obj = tmpStruct;
			handler.sendMessage(msg);
		}else if(data instanceof StuffTextStruct){
			StuffTextStruct _struct = (StuffTextStruct)data;
			int id = _struct.getId();
			Message msg = Message.obtain();
			msg.what = HANDLER_SHWO_TEXT_MESSAGE;
			msg.obj = _struct;
			handler.sendMessage(msg);
		}
	}
	
	private void handleTableData(StuffTableStruct data) {
		String[] nameList = data.getData(NAMEDATAID); 
		String[] flagList = data.getData(FLAGDATAID);
		// A reply missing either column leaves the current list as it is.
		if (nameList != null && flagList != null) {
			
			if(mlist!=null){
				mlist.clear();
			}
			
			for ( int i = 0 ; i < nameList.length ; i++ ) {
				// Each item is built with FRAMEID+1, that is 3461 + 1 = 3462, which matches the
				// default frameId of xyqsSzLofSign. Name i is paired with flag i.
				XyqsItem item = new XyqsItem(nameList[i],FRAMEID+1);
				item.flag = flagList[i];
				mlist.add(item);
			}
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			
		}

	}
}
