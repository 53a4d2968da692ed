/*
 * A page for switching the bond reverse-repo service on or off, with a one-row state table and a
 * risk-disclosure link. request() sends a state query, and each table reply sets isOpen from the
 * 2105 column and goes to UIHandler, which fills the table and sets the commit label. Text replies
 * also go to UIHandler, which shows them in a dialog whose OK re-queries the state. The commit
 * button asks for confirmation and then sends an open (1) or close (0) request on
 * PAGE_ID_OPEN_STOP. init() runs on every foreground and must have bound the views before clicks
 * or handler messages touch them.
 */
package com.evtanix.android.component.qs.guojin;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evtanix.android.component.ColumnDragableListView;
import com.evtanix.android.component.ColumnDragableTableWeiTuo;
import com.evtanix.android.component.DragableListViewItemExtWeiTuo;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.HXSwitchButton;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.PDFPage;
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
import unnamed.SwitchButton2;

/**
 * 债券逆回购开启购回，单独做了个页面
 */
public class ZqnhgOpenAndStop extends ColumnDragableTableWeiTuo implements Component, View.OnClickListener,
		DataReceiver, HXSwitchButton.OnChangedListener , CompoundButton.OnCheckedChangeListener{
	public static final int FRAME_ID = 3078;
	public static final int PAGE_ID_QUERY = 20498;
	public static final int PAGE_ID_OPEN_STOP = 20499;
	public static final int UPDATE_TABLE_DATA = 2;
	public static final int UPDATE_AGREEMENT_VIEW = 3;
	public static final int HANDLER_EDIT_TEXT=1;
	/**
	 * A single control 2109 whose value fills the %s, so String.format with 1 gives
	 * "...ctrlvalue_0=1" (open) and with 0 gives "...ctrlvalue_0=0" (close).
	 */
	public static final String OPEN_STOP_REQUEST_STR="ctrlcount=1\r\nctrlid_0=2109\r\nctrlvalue_0=%s";
	public String[] heads = null;
	public String[] state = null;
	public Button btnCommit;
	public HXSwitchButton openAndstopBtn;
	/**
	 * Written only by receive(); it picks which request the confirm dialog sends and which label
	 * the button shows, and stays false until the first table reply.
	 */
	public boolean isOpen=false;
	public boolean checkState=true;
	public TextView fxjssStr;
	public PDFPage  contractPdf;
	
	public CheckBox checkBox;
	
	public AndroidMarketOrderTableLandscapeModel model = new AndroidMarketOrderTableLandscapeModel();
	
	/**
	 * Handler() with no Looper argument binds to the looper of the thread that constructs this
	 * view, so handleMessage runs there.
	 */
	public UIHandler handler=new UIHandler();
	
	public ZqnhgOpenAndStop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZqnhgOpenAndStop(Context context) {
		super(context);
	}
	
	public class AndroidMarketOrderTableLandscapeModel extends TableModel {

		public AndroidMarketOrderTableLandscapeModel() {
			ctrlId = FRAME_ID;
		}
	}

	
	
	/**
	 * Registers this page again on every call, so each request gets a new instance id; if the
	 * registry queue is full it logs the error and the request goes out with -1.
	 */
	private int getInstanceId() {
		int iid = -1;
		try {
			iid = InstanceRegistry.register(this);
		} catch (QueueFullException e) {
			e.printStackTrace();
		}
		return iid;
	}
	
	
	/**
	 * Makes the whole string one clickable span that opens the risk-disclosure PDF in contractPdf.
	 * updateDrawState does not call super, so the default link styling is replaced and only the
	 * blue color is applied.
	 */
	private SpannableString getSpannableString(String string,
			final  int action) {
		SpannableString res = new SpannableString(string);
		final int color = getResources().getColor(R.color.new_blue);
		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				contractPdf.handlePDF(getResources().getString(R.string.zqnhg_open_protocol_url), "债券逆回购风险揭示书");
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(color);
			}
		};
		res.setSpan(clickSpan, 0, res.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return res;
	}
	
	
	
	/**
	 * Called from onForeground, so each return to the page rebinds the views and listeners and
	 * unticks the agreement box again; the adapter and header are also rebuilt before initDeal
	 * adds the link.
	 */
	private void init() {
		btnCommit = (Button) findViewById(R.id.btn_ok);
		btnCommit.setOnClickListener(this);
		openAndstopBtn = (HXSwitchButton) findViewById(R.id.open_switch_button);
		openAndstopBtn.setChecked(true);
		fxjssStr = (TextView) findViewById(R.id.fxjss_txt);
		checkBox=(CheckBox)findViewById(R.id.zqnhg_check_box);
		checkBox.setButtonDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.checkbox_openmultiaccount));
		checkBox.setChecked(false);
		openAndstopBtn.setOnChangedListener(this);
		contractPdf=(PDFPage)findViewById(R.id.contractPdf);
		simpleListAdapter = new SimpleListAdapter();
		listview = (ColumnDragableListView) findViewById(R.id.dragable_listview);
		listview.setAdapter(simpleListAdapter);
		header = (DragableListViewItemExtWeiTuo) findViewById(R.id.dragable_listview_header);
		header.setBackgroundResource(R.drawable.jiaoyi_fenlei_title_bar_bg);
		header.setSortable(false);
		header.setMhandler(mHandler);
		initDeal();
	}

	private void initDeal(){
		fxjssStr.setText("风险揭示书");
		fxjssStr.append(getSpannableString("点击阅读", 2804));
		// Without LinkMovementMethod the TextView ignores taps on the ClickableSpan.
		fxjssStr.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void queryOpenState(){
		// An empty query; the reply arrives in receive() as a StuffTableStruct.
		MiddlewareProxy.request(FRAME_ID, PAGE_ID_QUERY, getInstanceId(),"");
	}
	
	/**
	 * OK dismisses and then sends the opposite of the current state: ctrlvalue 1 when isOpen is
	 * false, 0 when it is true. Cancel only dismisses, so nothing is sent.
	 */
	private void showConfirmDialog(String title,String content){
		final HexinDialog dlg = DialogFactory.createTwoButtonDialog(getContext(),
				title, (CharSequence) content, "取消", "确定");
		Button ok_btn = (Button) dlg.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				if(!isOpen){
					MiddlewareProxy.request(FRAME_ID, PAGE_ID_OPEN_STOP, getInstanceId(),String.format(OPEN_STOP_REQUEST_STR, 1));
				}
				else{
					MiddlewareProxy.request(FRAME_ID, PAGE_ID_OPEN_STOP, getInstanceId(),String.format(OPEN_STOP_REQUEST_STR,0));
				}
			}
		});
		
		Button cancel_btn = (Button) dlg.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});

		dlg.show();
	
	}
	
	
	
	@Override
	public int OnNotifyProcess(String msg) {
		return 0;
	}

	@Override
	public void onActivity() {
		

	}

	@Override
	public void onBackground() {
		

	}

	@Override
	public void onForeground() {
		init();
	}

	@Override
	public void onPageFinishInflate(HXUIController ctrl) {
		

	}

	@Override
	public void onRemove() {
		

	}

	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		
	}

	@Override
	public void lock() {
		

	}

	@Override
	public void unlock() {
		

	}
	
	@Override
	public void receive(StuffBaseStruct stuff) {
		if(stuff instanceof StuffTableStruct){//表格数据
			StuffTableStruct  stuffTableStruct = (StuffTableStruct) stuff;
			if(stuffTableStruct != null){
				stuffTableStruct.getTableHead();
				// The first row of column 2105 holds the state text that decides isOpen just
				// below.
				heads=stuffTableStruct.getData(2201);
				state=stuffTableStruct.getData(2105);
			
			}
			// A reply with no 2105 column or no rows is treated as not open.
			if(state != null && state.length > 0 && "已开通".equals(state[0]))
				isOpen=true;
			else 
				isOpen=false;
			// View work is handed to UIHandler as a message carrying the whole table struct, so
			// the table and the label are updated on the handler's thread.
			Message msg=handler.obtainMessage();
			msg.what=UPDATE_TABLE_DATA;
			msg.obj=stuffTableStruct;
			handler.sendMessage(msg);
		}
		else if(stuff instanceof StuffTextStruct){
			// Text replies, such as the outcome of an open or close request, become a dialog
			// through HANDLER_EDIT_TEXT.
			StuffTextStruct stuffTextStruct = (StuffTextStruct) stuff;
			Message msg=handler.obtainMessage();
			msg.what=HANDLER_EDIT_TEXT;
			msg.obj=stuffTextStruct;
			handler.sendMessage(msg);
		}
	
	}

	@Override
	public void onClick(View view) {
		if(view==btnCommit){
		  String title=getResources().getString(R.string.zqnhg_open_and_stop_confirm_title);
		  String  content=getResources().getString(R.string.zqnhg_open_and_stop_confirm_content);
			// Opening needs the agreement box ticked, otherwise a tip dialog appears, and its OK
			// also re-queries the state. Closing skips the check.
			if(!isOpen){
				if(!checkBox.isChecked()){
					showDialog("提示", getResources().getString(R.string.zqnhg_tips));
				}
				else{
					// The confirm content is a format string whose %s gets "开通" (open) or "注销"
					// (close).
					showConfirmDialog(title, String.format(content, "开通"));
				}	
			}
			else {
				showConfirmDialog(title, String.format(content, "注销"));
			}
		}

	}
	
	@Override
	public void request() {
		queryOpenState();
	}
	
	/**
	 * OK re-queries the state after every message, so isOpen and the button label follow the
	 * server after an open or close attempt.
	 */
	private void showDialog(String title,String content){
		final HexinDialog dlg = DialogFactory.createOneButtonDialog(getContext(),
				title, content, getContext().getString(R.string.label_ok_key));
		Button ok_btn = (Button) dlg.findViewById(R.id.ok_btn);
		ok_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				queryOpenState();
			}
		});
		dlg.show();
	}
	
	/**
	 * A null or empty caption falls back to the system_info string as the title.
	 */
	private void showDialog(StuffTextStruct struct) {
        String topTitleString = struct.getCaption();
        String content = struct.getContent();

        if (topTitleString == null || topTitleString.equals("")) {
            topTitleString = getContext().getString(R.string.system_info);
        }

        showDialog(topTitleString, content);
    }

	/**
	 * Only changes the label. The next table reply sets it again from isOpen, overriding whatever
	 * the switch chose.
	 */
	@Override
	public void onChanged(SwitchButton2 switchButton2, boolean isChecked) {
		if(isChecked){
			btnCommit.setText(getResources().getString(R.string.zqnhg_kt_str));
			checkState=true;
		}
		else{
			btnCommit.setText(getResources().getString(R.string.zqnhg_zx_str));
			checkState=false;
		}
	}
	
	public class UIHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TABLE_DATA:
				Object obj = msg.obj;
				if(obj instanceof  StuffTableStruct){
					// model carries ctrlId FRAME_ID into the table fill. The label then names the
					// action available: close when open, open when closed.
					handleTableDataReply((StuffTableStruct)obj, model);
					if(isOpen){
						btnCommit.setText(getResources().getString(R.string.zqnhg_zx_str));
					}
					else{
						btnCommit.setText(getResources().getString(R.string.zqnhg_kt_str));
					}
				}
				break;
			case HANDLER_EDIT_TEXT:
				// The cast holds because receive() sends HANDLER_EDIT_TEXT only with a
				// StuffTextStruct.
				showDialog((StuffTextStruct)msg.obj);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		
		
	}


}
