/*
 * Shows a query table whose row click asks the user to confirm an application and then sends it.
 * init runs from onPageFinishInflate: it copies this component's frame and page ids into the base
 * class fields and registers the component as its own row-click listener. onItemClick reads two
 * values from the clicked row, builds the request string and passes it to showDialog. Only the
 * dialog's OK button sends that request. In receive, a text reply is shown in a one-button dialog,
 * and every other reply goes to the base class.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.evtanix.android.weituo.base.WeiTuoQueryComponentBase;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.RuntimeParam;
import unnamed.RequestCallbackUtils;
import unnamed.TableModel2;
import unnamed.StuffBaseStruct;

/**
 *融资融券转融通业务申请 组件<br><br>
 */
public class RzrzZrtYdzgkt extends WeiTuoQueryComponentBase implements WeiTuoQueryComponentBase.OnComponentListItemClickListener {
	
	/**
	 * Fragment for the second control; its value is appended after it.
	 */
	public static final String REQUEST_1 = "\nctrlid_1=36827\nctrlvalue_1=";
	public static final String CODEREQUEST_1 = "ctrlcount=2\nctrlid_0=36826\nctrlvalue_0=";
	
	/**
	 * FRAME_ID and PAGE_ID are copied into the base fields by init; FRAME_ID is also the frame the
	 * confirmed request goes to.
	 */
	public static final int FRAME_ID = 3045;
	public static final int PAGE_ID = 20724;
	/**
	 * Page id used only for the request sent when the user confirms.
	 */
	public static final int PAGE_ID_OPEN_OR_CANCEL = 20725;
    
    public RzrzZrtYdzgkt(Context context) {
        this(context, null);
    }

    public RzrzZrtYdzgkt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Must run after super.onPageFinishInflate; without the listener registration onItemClick is
     * never reached.
     */
    private void init(){
    	DRWT_FRAME_ID = FRAME_ID;
    	DRWT_PAGE_ID = PAGE_ID;
    	
    	setOnComponentListItemClickListener(this);
    }
    
    @Override
    public void onPageFinishInflate(HXUIController controller) {
        super.onPageFinishInflate(controller);
        init();
    }
    
    @Override
    public void onForeground() {
    }
    
    @Override
    public void onActivity() {
        
    }
    
    @Override
    public void lock() {

    }
    
    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        // Ends the callback registration for this instance when the component is removed.
        RequestCallbackUtils.unregister(this);
    }
    
    @Override
    public void onBackground() {
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }
    
    @Override
    public int OnNotifyProcess(String arg0) {
        // Notifications are not handled here; the result is always 0.
        return 0;
    }
    

    @Override
    public void onItemClick(TableModel2 tmodel, int position) {
    	// Columns 2202 and 2212 of the clicked row fill controls 0 and 1 of the request.
    	String fbmc = tmodel.getValueById(position, 2202);
    	String fbqhh = tmodel.getValueById(position, 2212);

    	/**
    	 * 注意，弹出页面中有内容显示，有确认，取消按钮
    	 * 如果点击取消，直接关闭弹出页面
    	 * 如果点击确认，需要发送请求，根据回包显示提示信息
    	 */
    	String content = "您确定要申请\"申请开通转融通权限\"业务吗？";
    	// The request carries two controls: control 0 holds the value from column 2202 and control
    	// 1 the value from column 2212, joined as "ctrlcount=2\nctrlid_0=36826\nctrlvalue_0=" +
    	// fbmc + "\nctrlid_1=36827\nctrlvalue_1=" + fbqhh. REQUEST_1 starts with a newline so the
    	// two parts split into lines.
    	String codeRequest = CODEREQUEST_1 + fbmc + REQUEST_1 + fbqhh;
    	
    	// Nothing is sent yet; the request is held by the dialog's OK listener until the user
    	// confirms.
    	showDialog("业务申请撤销", content, codeRequest, getContext());
    }
    
    @Override
    public void receive(StuffBaseStruct data) {
    	 // A text reply's content is shown to the user; tables and other types keep the base
    	 // handling.
    	 if (data instanceof StuffTextStruct){
             StuffTextStruct textData = (StuffTextStruct) data;
             String content = textData.getContent();
             showMsgDialog(content);
         }else{
        	 super.receive(data);    	 
         }
    }
    
    public void showMsgDialog(final String content){
    	// View.post runs the dialog code on the UI thread, so receive can call this method from
    	// whatever thread delivers the reply.
    	post(new Runnable() {
            public void run() {
            	String title = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
            	String ok = "确定";
                HexinDialog hdialog = DialogFactory.createOneButtonDialog(getContext(), title, content, ok);
                hdialog.show();
        }});                 

    }
    
    public void showDialog(final String messageTitle, final String messageConetnt, 
        		final String request, final Context context){
    	post(new Runnable(){
    		public void run(){
    			String ok = getResources().getString(R.string.ok_str);
    			String cancle = getResources().getString(R.string.button_cancel);
    			// The cancel label is passed before the OK label; the two buttons are then found
    			// by id, not by order.
    			final HexinDialog dialog = DialogFactory.createTwoButtonDialog(getContext(), messageTitle, (CharSequence)messageConetnt, cancle, ok);
    			Button okbtn = (Button)dialog.findViewById(R.id.ok_btn);
    			okbtn.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
				
    					// Sends the stored request string unchanged, tagged with this component's
    					// instance id, and then closes the dialog.
    					MiddlewareProxy.request(FRAME_ID,
    							PAGE_ID_OPEN_OR_CANCEL,
    							getInstanceId(),
    							request);
    					if (dialog != null){
    						dialog.dismiss();        						
    					}
    				}
    				});
				
    			Button cancelbtn = (Button)dialog.findViewById(R.id.cancel_btn);
    			cancelbtn.setOnClickListener(new View.OnClickListener(){
    				@Override
    				public void onClick(View v) {
    					// Cancel only closes the dialog; no request is sent.
    					if (dialog != null){
    						dialog.dismiss();        						
    					}
    				}
    			});
    			dialog.show();
    		}

    	});
    }
}
