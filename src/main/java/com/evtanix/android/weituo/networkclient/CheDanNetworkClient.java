/*
 * Runs a two-step withdrawal of an order. A request overload stores the order's contract number,
 * stock code, buy or sell side, confirm frame and page, origin and trade type, then sends a
 * formatted request through MiddlewareProxy under this object's registry id. Replies reach
 * receive, which posts them to UIHandler: a ctrl reply builds a CheDanDialogView confirmation
 * dialog, and a text reply reports success or failure through CheDanStatusListener. The dialog's
 * buttons call handleCheDanEvent or handleChaDanAndBuySellEvent, which record mLastOptionType and
 * send the confirm request. For a combined withdrawal with a WithdrawalsScannable set, the outcome
 * arrives later through notifyWithdrawablsStatus.
 */
package com.evtanix.android.weituo.networkclient;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.view.CheDanDialogView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import java.lang.ref.WeakReference;

import unnamed.CheDanEventHandler;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.WithdrawalsScannable;
import unnamed.WithdrawalsStatus;

/**
 * 撤单相关网络请求类
 */

public class CheDanNetworkClient implements DataReceiver, CheDanDialogView.OnCheDanDialogClickListener,CheDanEventHandler{
    //撤单类型请求
    public static final String REQUEST_PARAM = "reqtype=196608\r\nkeydown=ok\r\nctrlcount=1\r\nhtbh=%s\r\nretdata=ctrl";
    /**
     * Sent unchanged by both confirm handlers to the stored confirm frame and page; it carries no
     * per-order value.
     */
    public static final String REQUEST_CONFIRM_PARAM = "reqctrl=4630\r\nrevoketype=htbh";

    //根据索引号的撤单请求
    public static final String REQUEST_PARAM_QS = "reqtype=196608\n\nkeydown=ok\n\nctrlcount=1\r\nindex=%s";
    
    /**
     * Posted by receive for a StuffCtrlStruct reply, and handled by building the confirmation
     * dialog.
     */
    public static final int HANDLER_PARSE_CTRL_DATA = 1;// 处理服务器撤单返回的ctrl
    /**
     * Posted by receive for a StuffTextStruct reply, and handled by parseTextStructData.
     */
    public static final int HANDLER_PASER_TEXT_DATA = 2;// 处理服务器撤单返回的text
    /**
     * Posted only by notifyWithdrawablsStatus, with the formatted hint string as msg.obj.
     */
    public static final int HANDLER_SHOW_HINT_DIALOG = 3;// 撤单未知
	/** 撤单+买卖股票等布局响应界面 */
	public static final String REQUEST_PARAM_WITH_MARKET = "reqtype=196608\r\nkeydown=ok\r\nctrlcount=3\r\nhtbh=%1$s\r\nstockMarket=%2$s\r\nstockCode=%3$s\r\nretdata=ctrl";
    /**
     * Written by the confirm handlers before their request, so the later text reply is read
     * against it; 2 routes a success to the status scan.
     */
    public int mLastOptionType = 1; //最后一次请求的类型，1为撤单，2为撤单+买卖
    /**
     * Both stock request overloads overwrite these, but the index-based request leaves them as
     * they are.
     */
    public int mConfirmPageId = 1822, mConfirmFrameId = 2619;
    /**
     * Handler() with no Looper binds to the constructing thread's Looper, so every posted reply is
     * parsed on that thread.
     */
    public Handler mHandler = new UIHandler(this);
    
    public Context mContext;
    /**
     * Holds the confirmation view only while its dialog lives; dismissal and onRemove detach its
     * listener and clear it.
     */
    public CheDanDialogView mCheDanDialogView = null;
    public boolean isBuy = true;//是买还是卖状态

    public String mStockCode = "";// 股票代码
    public String mContractNo;// 合同编号
    public int mFromType = 1;// 从哪个页面发起的委托
    /**
     * Holds whichever confirmation or result dialog was made last; the hint dialog is kept local
     * and never stored here.
     */
    public HexinDialog mDialog;
    public CheDanStatusListener mCheDanStatusListener;
    public WithdrawalsScannable mWithdrawalsScannable;
    /**
     * The value "-1" turns off the combined withdraw and buy/sell layout in
     * isNeedShowCheAndBuyLayout.
     */
    public String mJiaoyiLX = "";
    
    public CheDanNetworkClient(Context context) {
        mContext = context;
    }

    /**
     * Formats reqParam into REQUEST_PARAM_QS and sends it, storing no order fields, so a later
     * confirm uses whatever earlier values remain.
     */
    public void request(int frameId, int pageId, String reqParam) {
        String param = "";
        param = String.format(REQUEST_PARAM_QS, reqParam);
        MiddlewareProxy.request(frameId, pageId, getInstanceId(), param);
    }

    /**
     * 请求撤单
     */
    public void request(int fromFrameId, int fromPageId, int confirmFrameId, int confirmPageId,
                String htdm, String stockCode, boolean isBuy, int fromType, String jiaoyiLX) {
        // Stored before sending because the reply parsing, confirm handlers and listener callbacks
        // read these fields later.
        mContractNo = htdm;
        mConfirmPageId = confirmPageId;
        this.isBuy = isBuy;
        mConfirmFrameId = confirmFrameId;
        mStockCode = stockCode;
        mFromType = fromType;
        mJiaoyiLX = jiaoyiLX;
        // 默认撤单的时候请求的参数
        String param = "";
        // For htdm "123" the request carries the line htbh=123 after the fixed reqtype, keydown
        // and ctrlcount lines.
        param = String.format(REQUEST_PARAM, htdm);
        MiddlewareProxy.request(fromFrameId, fromPageId, getInstanceId(), param);
    }
    
    /**
	 * 带市场参数请求撤单，股票代码为空时按普通撤单请求
	 */
	public void request(int fromFrameId, int fromPageId, int confirmFrameId, int confirmPageId, String htdm, String stockCode,
			String market, boolean isBuy, int fromType, String jiaoyiLX) {
		// A null or empty stockCode falls back to the plain overload, and market is then ignored.
		if (TextUtils.isEmpty(stockCode)) {
			request(fromFrameId, fromPageId, confirmFrameId, confirmPageId, htdm, stockCode, isBuy, fromType,
					jiaoyiLX);
			return;
		}
		// mJiaoyiLX is updated on this path as well.
		mContractNo = htdm;
		mJiaoyiLX = jiaoyiLX;
		mConfirmPageId = confirmPageId;
		this.isBuy = isBuy;
		mConfirmFrameId = confirmFrameId;
		mStockCode = stockCode;
		mFromType = fromType;
		// 默认撤单的时候请求的参数
		String param = String.format(REQUEST_PARAM_WITH_MARKET, htdm, market,stockCode);
		MiddlewareProxy.request(fromFrameId, fromPageId, getInstanceId(), param);
	}

    /**
     * The listener is cleared before hideDialog, so dismissing a result dialog here cannot fire
     * handleCheDanFail.
     */
    public void onRemove() {
        mCheDanStatusListener = null;
        InstanceRegistry.removeInstance(this);
        if(mCheDanDialogView != null){
            mCheDanDialogView.addClickListener(null);
            mCheDanDialogView = null;
        }
        hideDialog();
    }
    
    public void addCheDanStatusListener(CheDanStatusListener cheDanStatusListener) {
        mCheDanStatusListener = cheDanStatusListener;
    }

    /**
     * Every request from this client passes this same id.
     */
    private int getInstanceId() {
        return InstanceRegistry.getInstanceIdQuietly(this);
    }
    
    /**
     * Does nothing; requests go only through the overloads that take parameters.
     */
    @Override
    public void request() {
    }

    @Override
    public void receive(StuffBaseStruct stuffBaseStruct) {
        // Reply types other than ctrl and text are ignored.
        if (stuffBaseStruct instanceof StuffCtrlStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLER_PARSE_CTRL_DATA;
            msg.obj = stuffBaseStruct;
            mHandler.sendMessage(msg);
        } else if (stuffBaseStruct instanceof StuffTextStruct) {
            Message msg = Message.obtain();
            msg.what = HANDLER_PASER_TEXT_DATA;
            msg.obj = stuffBaseStruct;
            mHandler.sendMessage(msg);
        }
    }

     private void parseCtrlStructData(StuffCtrlStruct stuffCtrlStruct) {
         // While any stored dialog is showing, the ctrl reply is dropped and no second
         // confirmation dialog appears.
         if(mDialog != null && mDialog.isShowing()){
             return;
         }
         if (stuffCtrlStruct != null) {
             // 合同编号
             String htbh = stuffCtrlStruct.getCtrlContent(2109);
             // Each field is trimmed when present; a missing field stays null and goes to setData
             // as null.
             htbh = htbh != null ? htbh.trim() : htbh;
             // 市场
             String market = stuffCtrlStruct.getCtrlContent(2103);
             market = market != null ? market.trim() : market;
             // 证券代码
             String stockcode = stuffCtrlStruct
                     .getCtrlContent(2102);
             stockcode = stockcode != null ? stockcode.trim() : stockcode;
             // 证券名称
             String stockName = stuffCtrlStruct
                     .getCtrlContent(2122);
             stockName = stockName != null ? stockName.trim() : stockName;
             // 成交数量
             String currentCount = stuffCtrlStruct.getCtrlContent(2111);
             currentCount = currentCount != null ? currentCount.trim() : currentCount;
             String startTime = stuffCtrlStruct
                     .getCtrlContent(2217);//委托时间
             startTime = startTime != null ? startTime.trim() : startTime;
             // A fresh view is inflated without a parent for each reply; registering this as its
             // listener routes its buttons to the handle methods.
             mCheDanDialogView = (CheDanDialogView) LayoutInflater.from(mContext).inflate(R.layout.chedan_dialog_view, null);
             mCheDanDialogView.addClickListener(this);
             mCheDanDialogView.setData(htbh, market, stockcode, currentCount, stockName, startTime,isNeedShowCheAndBuyLayout(),isBuy);
             mDialog = DialogFactory.createStyledViewDialog(mContext, mCheDanDialogView);
             // If the factory returns null, nothing is shown and the inflated view keeps this
             // client as its listener.
             if(mDialog == null)return;
             // Every way the confirmation dialog closes passes through here, so the view's
             // listener is always released on dismissal.
             mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface arg0) {
					if (mCheDanDialogView != null) {
						mCheDanDialogView.addClickListener(null);
						mCheDanDialogView = null;
					}
				}
			});
             // Any key event dismisses the dialog; a second event finds it no longer showing, so
             // hideDialog does nothing more. Returning false leaves the event to default handling.
             mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                 @Override
                 public boolean onKey(DialogInterface di, int arg1,
                                      KeyEvent arg2) {
                     if(di != null){
                        hideDialog(); 
                     }
                     return false;
                 }
             });
             mDialog.show();
         }
     }

    /**
     * 是否需要撤单+买卖股票布局
     */
    private boolean isNeedShowCheAndBuyLayout(){
		// True unless the current page is 4642 or mJiaoyiLX equals "-1"; TextUtils.equals treats a
		// null mJiaoyiLX as unequal, so null gives true.
		boolean isNeeedTag = (MiddlewareProxy.getCurrentPageId() != 4642)
				&& !TextUtils.equals("-1", mJiaoyiLX);
		return isNeeedTag;
	}
    private void parseTextStructData(StuffTextStruct stuffTextStruct) {
        if (stuffTextStruct != null) {
            int textId = stuffTextStruct.getId();
            switch (textId) {
                case 3008:// 撤单成功
                	// On the scan path no dialog is shown and no listener is called here; the
                	// result comes through notifyWithdrawablsStatus. Type 2 without a scanner
                	// takes the plain path.
                	if(mLastOptionType == 2 
                			&& mWithdrawalsScannable != null){//撤单+买卖情况下要扫描撤单状态是否成功
                		mWithdrawalsScannable.scanWithdrawalsStatus(this, mContractNo, mStockCode);
                	}else{
                		// A plain success also shows this dialog; its dismiss listener is cleared
                		// so the listener gets only the success callback.
                		showDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
                		if (mDialog != null) {
                			mDialog.setOnDismissListener(null);
                		}
                		if (mCheDanStatusListener != null) {
                			mCheDanStatusListener.handleCheDanSuccess(mLastOptionType, isBuy, mJiaoyiLX);
                		}
                	}
                    break;
                case 3009:// 撤单失败
                    // The failure dialog keeps the dismiss listener from showDialog, so closing it
                    // reports handleCheDanFail.
                    showDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
                    break;
            default:
                break;
            }
        }
    }

    /**
     * Replaces mDialog with a one-button dialog whose dismissal reports failure unless the caller
     * removes that listener.
     */
    private void showDialog(String title, String contnet) {
        Resources resources = mContext.getResources();
        String okStr = resources.getString(R.string.button_ok);
        mDialog = DialogFactory.createConfirmDialog(mContext, title,contnet, okStr);
        if(mDialog == null)return;

        // Pressing OK dismisses the dialog, which runs the dismiss listener set below.
        Button confirmBtn = (Button) mDialog.findViewById(R.id.ok_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog != null) {//点击对话框确定按钮，将对话框取消掉，目前后续无操作
                    mDialog.dismiss();
                }
            }
        });
        
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(mCheDanStatusListener != null){
                    mCheDanStatusListener.handleCheDanFail();
                }
            }
        });
        mDialog.show();
    }

    /**
     * 撤单状态未知时的提示对话框，可选择继续交易
     * @param content
     */
	private void showHintDialog(String content) {
		// Kept local rather than in mDialog, so hideDialog and onRemove do not close it; OK
		// continues to the transaction page and cancel reports failure.
		final HexinDialog dialog = DialogFactory.createNoTitleDialog(mContext, content, mContext.getString(com.mylibrary.R.string.cancel),
				mContext.getString(R.string.weituo_withdrawals_continue));
		// Outside touches cannot close it, so the user picks one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		((TextView)dialog.findViewById(R.id.prompt_content)).setGravity(Gravity.CENTER);
		dialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mWithdrawalsScannable.goToTransactionPage(isBuy, mJiaoyiLX); 
			}
		});
		dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (mCheDanStatusListener != null) {
					mCheDanStatusListener.handleCheDanFail();
				}
			}
		});
		dialog.show();
	}
    
    /**
     * Does nothing when no dialog exists or it is already hidden, so repeated calls are harmless.
     */
    public void hideDialog() {
        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void handleCancelEvent() {
        hideDialog();
    }

    @Override
    public void handleCheDanEvent() {
        // Type 1 is a plain withdrawal; the type is recorded before the request so the text reply
        // is matched to it.
        mLastOptionType = 1;
        MiddlewareProxy.request(mConfirmFrameId, mConfirmPageId, getInstanceId(), REQUEST_CONFIRM_PARAM);
        // Dismissing the confirmation dialog here runs its dismiss listener, which detaches the
        // view.
        hideDialog();
    }
    
    @Override
    public void handleChaDanAndBuySellEvent() {
        mLastOptionType = 2;
        MiddlewareProxy.request(mConfirmFrameId, mConfirmPageId, getInstanceId(), REQUEST_CONFIRM_PARAM);
        hideDialog();
    }
    
    public static class UIHandler extends Handler {

        /**
         * A weak reference keeps queued messages from holding the client alive; once it is
         * collected, its messages are dropped.
         */
        public WeakReference<CheDanNetworkClient> mChedanNetworkClient = null;

        public UIHandler(CheDanNetworkClient chedanNetworkClient) {
            mChedanNetworkClient = new WeakReference<CheDanNetworkClient>(
                    chedanNetworkClient);
        }

        @Override
        public void handleMessage(Message msg) {
            CheDanNetworkClient chedanNetworkClient = mChedanNetworkClient
                    .get();
            if (chedanNetworkClient != null) {
                switch (msg.what) {
                    //服务器返回数据、显示二次确认撤单界面
                    case HANDLER_PARSE_CTRL_DATA:
                        // The casts match the types receive checked before posting.
                        chedanNetworkClient.parseCtrlStructData((StuffCtrlStruct) msg.obj);
                        break;
                    //撤单成功
                    case HANDLER_PASER_TEXT_DATA:
                        chedanNetworkClient.parseTextStructData((StuffTextStruct) msg.obj);
                        break;
                     //撤单未知
            		case HANDLER_SHOW_HINT_DIALOG:
            			// msg.obj is the hint string built in notifyWithdrawablsStatus.
            			chedanNetworkClient.showHintDialog(msg.obj.toString());
    					break;
                }
            }
        }
    }
    
    /**
     * Success carries the last option type (1 or 2), the buy or sell side and the trade type;
     * failure carries nothing.
     */
    public interface CheDanStatusListener{
        public void handleCheDanSuccess(int chedanType, boolean isBuy, String jiaoyiLX);
        public void handleCheDanFail();
    }

    @Override
    public void notifyWithdrawablsStatus(WithdrawalsStatus status) {
    	// Without a scanner the status is ignored.
    	if(mWithdrawalsScannable == null)return;
        // An enabled status reports success with the stored type; otherwise status.label fills the
        // resource format and the hint dialog is posted to the handler's thread.
        if(status.enabled){
        	if(mCheDanStatusListener != null){
        		mCheDanStatusListener.handleCheDanSuccess(mLastOptionType, isBuy, mJiaoyiLX);
        	}
        }else{
        	String hintStr = String.format(mContext.getString(R.string.weituo_withdrawals_not_sure), status.label);
        	Message msg = Message.obtain();
        	msg.what = HANDLER_SHOW_HINT_DIALOG;
        	msg.obj = hintStr;
			mHandler.sendMessage(msg);
        }
    }

    public void setWithdrawalsScannable(WithdrawalsScannable withdrawalsScannable) {
    	mWithdrawalsScannable = withdrawalsScannable;
    }

    private int getToFrameId() {
        return -1;
    }
}
