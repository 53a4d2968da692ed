/*
 * Hosts the micro-loan page navigator. This linear layout looks up its button bar (navi_buttonbar)
 * and creates a message handler in onFinishInflate. Text replies arrive through receive and are
 * read as two counts separated by "|". When the first count is zero and the second is not, a
 * notice dialog is queued through the handler, and its OK button jumps to frame 3417. Back presses
 * go to the MicroLoanRepayment child only when the bar's second tab is selected, no child click is
 * flagged and a repayment page type is recorded. onRemove clears pending messages and drops the
 * handler.
 */
package com.evtanix.android.weituo.microloan;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.evtanix.android.framework.ui.view.PageNavLinearLayout;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.widget.GGPriceButtonBar;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.common.ui.listener.PageCanBackListener;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.StringUtils2;
import unnamed.StuffBaseStruct;

public class WeituoMicroloanPageNavi extends PageNavLinearLayout implements Component, View.OnClickListener, PageCanBackListener, DataReceiver {
    
    public static final int QUERY_STATUS_PAGE_ID = 21525;
    
    public static final String REQUEST_STR = "ctrlcount=1\r\nctrlid_0=36732\r\nctrlvalue_0=%s";
    
    public static final int SHOW_NOTICE_DIALOG = 1;
    
    /**
     * Created by init on the inflating thread; onRemove empties its queue and sets it to null.
     */
    public MicroLoanPageNaviHandler handler;
    
    /**
     * Looked up from navi_buttonbar in init; its selected index decides whether onKeyDown forwards
     * back presses to the repayment child.
     */
    public GGPriceButtonBar ggPriceButtonBar;
    
    /**
     * 是否由子页面点击进入的标志位，按返回键时用于区分处理
     */
    public boolean isChildViewClick = false;
    /**
     * -1表示没有页面
     */
    public int repaymentPageType = -1;
    /**
     * 记录repayment所在listview对应的tag
     */
    public int repaymentListTag = -1;
    
    public boolean repaymentPageCanBack = false;
    
    public WeituoMicroloanPageNavi(Context context) {
        super(context);
    }
    
    public WeituoMicroloanPageNavi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    public void onClick(View view) {
        
    }
    
    public GGPriceButtonBar getGgPriceButtonBar() {
        return ggPriceButtonBar;
    }
    
    public int getRepaymentListTag() {
        return repaymentListTag;
    }
    
    public int getRepaymentPageType() {
        return repaymentPageType;
    }
    
    /**
     * Expects content of the form "a|b". For "0|3" the first count is zero and the second nonzero,
     * so SHOW_NOTICE_DIALOG is sent. For "2|3", "0|0" or content that does not split into exactly
     * two parts, nothing happens. A non-numeric part such as "1|x" is caught and only printed.
     */
    public void handleTextReturn(StuffTextStruct textStruct) {
        if (textStruct != null && textStruct.getContent() != null) {
            String content = textStruct.getContent();
            String[] values = StringUtils2.split(content, "|");
            if (values != null && values.length == 2) {
                try {
                    int repayStockCount = Integer.parseInt(values[0]);
                    int repayTotalStockCount = Integer.parseInt(values[1]);
                    if (repayStockCount == 0 && repayTotalStockCount != 0) {
                        // The dialog is built in handleMessage rather than here, so it runs on the
                        // thread whose looper the handler was bound to.
                        handler.sendEmptyMessage(SHOW_NOTICE_DIALOG);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }
    
    public boolean isChildViewClick() {
        return isChildViewClick;
    }
    
    public boolean isRepaymentPageCanBack() {
        return repaymentPageCanBack;
    }
    
    @Override
    public void lock() {
        
    }
    
    @Override
    public void unlock() {
        
    }
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // init needs the inflated children, because the button bar is found by id among them.
        init();
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
        
    }
    
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        
    }
    
    /**
     * Returns true only when the back press was handed to the repayment child; false lets the page
     * navigator apply its default handling. Forwarding requires isChildViewClick to be false,
     * repaymentPageType not -1 and tab index 1 selected.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        // ggPriceButtonBar must be non-null here, which holds once onFinishInflate has run init.
        if (!isChildViewClick && repaymentPageType != -1 && ggPriceButtonBar.getSelectedIndex() == 1) {
            View contentView = findViewById(R.id.navi_content);
            if (contentView != null) {
                View childView = contentView.findViewById(R.id.mico_loan_repayment);
                if (childView != null && childView instanceof MicroLoanRepayment) {
                    if (childView instanceof PageCanBackListener) {
                        int currentPageType = ((MicroLoanRepayment) childView).getCurrentPageType();
                        if (currentPageType == 0) {//首页，进入page navi的默认处理
                            return false;
                        }
                        ((PageCanBackListener) childView).onKeyDown(KeyEvent.KEYCODE_BACK);
                        return true;//除了首页，其他情况都在MicroLoanRepayment里处理
                    }
                }
            }
        }
        
        return false;
    }
    
    @Override
    public void onRemove() {
        if (handler != null) {
            // Passing null removes every pending callback and message, so a queued notice dialog
            // does not appear after removal.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }
    
    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Only text replies are acted on; any other struct type is ignored.
        if (stuffBaseStruct instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) stuffBaseStruct;
            handleTextReturn(textStruct);
        }
    }
    
    @Override
    public void request() {
        
    }
    
    @Override
    public int OnNotifyProcess(String pageName) {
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
        
    }
    
    public void setChildViewClick(boolean isChildViewClick) {
        this.isChildViewClick = isChildViewClick;
    }
    
    public void setGgPriceButtonBar(GGPriceButtonBar ggPriceButtonBar) {
        this.ggPriceButtonBar = ggPriceButtonBar;
    }
    
    public void setRepaymentListTag(int repaymentListTag) {
        this.repaymentListTag = repaymentListTag;
    }
    
    public void setRepaymentPageCanBack(boolean repaymentPageCanBack) {
        this.repaymentPageCanBack = repaymentPageCanBack;
    }
    
    public void setRepaymentPageType(int repaymentPageType) {
        this.repaymentPageType = repaymentPageType;
    }
    
    /**
     * Builds a two-button dialog with the permission notice text. Cancel only dismisses it, while
     * OK first dispatches the frame jump and then dismisses.
     */
    public void showNoticeDialog() {
        String msg = getResources().getString(R.string.mico_loan_permission_notice);
        final Dialog dialog = DialogFactory.createTwoButtonDialog(getContext(), "提示", (CharSequence) msg, "取消", "确定");
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                
            }
        });
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                final int firstStepId = 3417;
                // 3417 is both the goto target and the goto parameter value, next to the fixed
                // first argument 5, the same pattern WeituoMicroloanQuery.onItemClick uses.
                EQAction action = new EQGotoFrameAction(0, firstStepId);
                action.setParam(new EQGotoParam(5, firstStepId));
                MiddlewareProxy.executorAction(action);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    private void init() {
        ggPriceButtonBar = (GGPriceButtonBar) findViewById(R.id.navi_buttonbar);
        // The no-argument Handler binds to the looper of the thread calling init, which is the
        // thread that inflated this view.
        handler = new MicroLoanPageNaviHandler();
    }
    
    /**
     * Reacts only to SHOW_NOTICE_DIALOG; any other message code is ignored.
     */
    public class MicroLoanPageNaviHandler extends Handler {
        private MicroLoanPageNaviHandler() {
        }
        
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SHOW_NOTICE_DIALOG) {
                showNoticeDialog();
            }
        }
    }
    
}
