/*
 * Shows a transfer confirmation page and forwards the server's answer. parseRuntimeParam stores
 * the content text and, for the two known text ids, the title, target frame and page, and reqctrl,
 * then refreshes the views. The left button resends that reqctrl to the chosen frame and page, and
 * the right button dispatches a back event. Every StuffTextStruct received is wrapped in an
 * EQGotoParam and dispatched to the stock-to-bank frame. The views are looked up in
 * onPageFinishInflate, so that call must come before parseRuntimeParam.
 */
package com.evtanix.android.component;

import com.evtanix.middleware.data.mobile.StuffTextStruct;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.JianghaiSecurity.R;

import unnamed.PageLifecycle;
import unnamed.DataReceiver;
import unnamed.BackEvent;
import unnamed.RequestPacket;
import com.evtanix.app.event.param.EQGotoParam;
import unnamed.RuntimeParam;
import unnamed.RequestException;
import unnamed.RequestSender;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

/**
 * Confirm page used for both transfer directions. parseRuntimeParam picks the direction from the
 * StuffTextStruct id, and the left button resends that direction's reqctrl.
 */
public class WeiTuoTransferConfirm extends RelativeLayout
                                   implements View.OnClickListener, PageLifecycle, DataReceiver
{
    public static final int B2Q_CONFIRM__PAGE_ID   = 1830;
    public static final int B2Q_CONFIRM_FRAME_ID   = 2622; 
    public static final int Q2B_CONFIRM_PAGE_ID   = 1831;
    public static final int Q2B_CONFIRM_FRAME_ID   = 2623;
    public static final int B2Q_CONFIRM_TEXT_ID    = 3014;
    public static final int Q2B_CONFIRM_TEXT_ID    = 3015;
    
    private TextView contentView;
    private Button leftButton;
    private Button rightButton;
    
    private String contentText;
    private String titleText;
    private View titleView;
    
    private int instanceId = -1;
    /**
     * frameId, pageId and requestCtrl are zero until parseRuntimeParam sees one of the two known
     * text ids.
     */
    private int frameId;
    private int pageId;
    private int requestCtrl;
    
    public WeiTuoTransferConfirm(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WeiTuoTransferConfirm(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeiTuoTransferConfirm(Context context) {
        super(context);
    }

    public int OnNotifyProcess(String arg0) {
        return 0;
    }

    public int getInstanceid() {
        try {
            instanceId = InstanceRegistry.obtainInstanceId(this);
        } catch (RequestException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    @Override
    public void lock() {
        
    }

    @Override
    public void onActivity() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onClick(View view) {
        // Example: after text id 3015, a left click sends "reqctrl=6014" to frame 2623, page 1831.
        if (view == leftButton) {
            String content = "reqctrl=" + requestCtrl;
            RequestSender.sendRequest(frameId, pageId, getInstanceid(), content);
        } else if (view == rightButton) {
            RequestSender.dispatch(new BackEvent(1));
        }
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onPageFinishInflate() {
        // Lookups happen here rather than in onFinishInflate, so updateViews and onClick depend on
        // this lifecycle call having run.
        contentView = (TextView)findViewById(R.id.content);
        leftButton = (Button)findViewById(R.id.left);
        rightButton = (Button)findViewById(R.id.right);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView = findViewById(R.id.title);
    }

    @Override
    public void onRemove() {
        InstanceRegistry.removeInstance(this);
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // param is dereferenced without a null check, so callers must pass a non-null
        // RuntimeParam.
        Object structData = param.getValue();
        if (structData instanceof StuffTextStruct) {
            StuffTextStruct response = (StuffTextStruct)structData;
            contentText = response.getContent();
            // The content text is stored for any StuffTextStruct id, but the title and target frame
            // and page change only for the two known ids.
            if (response.getId() == B2Q_CONFIRM_TEXT_ID) {
                frameId = B2Q_CONFIRM_FRAME_ID;
                pageId = B2Q_CONFIRM__PAGE_ID;
                requestCtrl = 6013;
                titleText = "银证转证券确认";
            } else if (response.getId() == Q2B_CONFIRM_TEXT_ID) {
                frameId = Q2B_CONFIRM_FRAME_ID;
                pageId = Q2B_CONFIRM_PAGE_ID;
                requestCtrl = 6014;
                titleText = "证券转银证确认";
            }
            // Runs for any StuffTextStruct. With an unknown id the new content is shown under
            // whatever title was set before, which is null on first use.
            updateViews();
        }
    }
    
    private void updateViews() {
        // The title is set only when the navi_title view inside titleView is a TextView; otherwise
        // only the content changes.
        View textView = titleView.findViewById(R.id.navi_title);
        if (textView instanceof TextView)
            ((TextView)textView).setText(titleText);
        contentView.setText(contentText);
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data instanceof StuffTextStruct) {
            if (frameId == B2Q_CONFIRM_FRAME_ID) {
            }
            // A server reply is sent back to a page in WeiTuoStockToBankLayout's frame. Page 1826
            // is used for bank-to-securities, otherwise the stock-to-bank page. EQGotoParam type
            // 3 carries the reply packet as its value.
            int page = frameId == B2Q_CONFIRM_FRAME_ID ? 1826 : WeiTuoStockToBankLayout.PAGE_ID;
            RequestPacket request = new RequestPacket(0, WeiTuoStockToBankLayout.FRAME_ID);
            EQGotoParam param = new EQGotoParam(3, data);
            param.setDispatchIds(page);
            request.setParam(param);
            request.setRuningInUIThread(false);
            RequestSender.dispatch(request);
        }
    }
    
    @Override
    public void request() {
    }

    @Override
    public void unlock() {
        
    }
}
