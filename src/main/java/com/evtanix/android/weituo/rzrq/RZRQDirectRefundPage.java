/*
 * Shows the direct-repayment screen for credit trading. It displays total liability and available
 * funds, and sends the repayment amount the user enters to the middleware. onPageFinishInflate
 * binds the views, then onForeground themes them and attaches the custom keyboard, and request()
 * asks for the figures. Replies come into receive(), which forwards them to MyHandler; the handler
 * fills the fields, shows dialogs, or clears the fields and requests again. Input is checked
 * twice: a TextWatcher rolls back malformed edits as they are typed, and isEditTextContentRight
 * checks the text again when the confirm button is pressed.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarViewBuilder;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.ui.ComponentContainer;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.TitleStruct;
import unnamed.ToastUtil;
import unnamed.InstanceRegistry;
import unnamed.DimenUtils;
import unnamed.StuffBaseStruct;

/**
 *	信用交易–直接还款-主界面
 */
public class RZRQDirectRefundPage extends RelativeLayout implements DataReceiver, Component, ComponentContainer {
    /**
     * 更新页面ctrl请求
     */
    public static final int    HANDLER_CTRL_UPDATE                = 1;		// 更新状态flag
	/**
	 * Message codes read by MyHandler.handleMessage; receive() sends the first two, and
	 * handleTextStruct sends the refresh code.
	 */
	public static final int    HANDLER_TEXT_UPDATE                = 2;		// 处理文本弹窗
 	public static final int  HANDLER_REFRESH_ZJHK_PAGE 	= 3;
   	public static final int    HANDLER_CLEAR_DATA                = 4;		// 清除数据

	/**
	 * 直接还款确定请求，后接还款金额
	 */
	public static final String ZJHK_BUTTON_REQUEST = "reqctrl=5113\nctrlcount=1\nctrlid_0=36645\nctrlvalue_0=";
   	/**
	 * 负债合计
	 */
	public TextView            mTotalLiabilityText 			= null;
   	/**
   	 * The two value views are filled by setCtrlStruct from the second line of the matching control
   	 * content.
   	 */
   	public TextView            mTotalLiabilityValue 			= null;
	/**
	 * 可用资金
	 */
	public TextView            mAvaliableMoneyText 			= null;
   	public TextView           	mAvaliableMoneyValue 			= null;
	/**
	 * 输入还款金额
	 */
	public TextView            mRefundMoneyText 			= null;
   	/**
   	 * Holds the repayment amount; the TextWatcher in initView and the custom keyboard both act on
   	 * this field.
   	 */
   	public EditText            mRefundMoneyTextValue 			= null;
	/**
	 * 确定
	 */
   	public Button              mRefundButton 			= null;
   	/**
   	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
   	 * that constructs the page; every view update from receive() runs through it.
   	 */
   	public MyHandler mHandler = new MyHandler();

   	/**
     * 键盘
     */
    public HexinCommonSoftKeyboard mSoftKeyboard;
    
    
	public RZRQDirectRefundPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RZRQDirectRefundPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RZRQDirectRefundPage(Context context) {
        super(context);
    }
    
    /**
     * 要登录的userid为空，没有登录，则跳转到登录界面
     */
    private void gotoWeituoLoginFirst() {
    	//请您先登录证券账户
		String msg = getContext().getResources().getString(R.string.login_first);
		// The toast is shown first, and then the middleware is asked to switch to frame 2602
		// instead of sending the data request.
		ToastUtil.makeToast(getContext(), msg, 4000, 1).show();
    	EQGotoFrameAction gotoframe = 
    			new EQGotoFrameAction(0, 2602);
    		gotoframe.setRuningInUIThread(false);
    		MiddlewareProxy.executorAction(gotoframe);
    }
    
    @Override
	public TitleStruct getTitleStruct() {
		TitleStruct titleStruct = new TitleStruct();
		// The refresh button exists only when this boolean resource is true; tapping it calls
		// request(), which checks the login again.
		if(getResources().getBoolean(R.bool.is_show_diret_refund_refresh)){
			View refreshBtnView = null;
			// The same dimension is used for width and height, so the refresh icon is square.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtils.DimensionHelper.getDimenPixel(getContext(), R.dimen.titlebar_left_height),
					DimenUtils.DimensionHelper.getDimenPixel(getContext(), R.dimen.titlebar_left_height));
			refreshBtnView = TitleBarViewBuilder.buildImageViewWithParams(getContext(), R.drawable.hk_refresh_img, params);
			refreshBtnView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					request();
				}
			});
			titleStruct.setRightView(refreshBtnView);
		}
		return titleStruct;
	}
    
	private void handleOnImeActionEvent(int actionCode) {
        if (mRefundMoneyTextValue == null) {
            return ;
        }
        // -101：自定义键盘的完成键
        if (actionCode == -101) {
            // The keyboard's completion key goes through performClick only when the field's IME
            // action id is 7, so it uses the same validate-and-submit path as a tap.
            if (mRefundMoneyTextValue.getImeActionId() == 7) {
                mRefundButton.performClick();
            }
        }
	}	
	
	private void initSoftKeyBoard() {
        // A new keyboard is built unless the current one is on screen, so returning to the
        // foreground keeps a visible keyboard instead of replacing it.
        if (mSoftKeyboard == null || !mSoftKeyboard.isKeyboardShown()) {
            mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
            HexinCommonSoftKeyboard.EditState inputReFundMoneyState = new HexinCommonSoftKeyboard.EditState(mRefundMoneyTextValue, 2);
            mSoftKeyboard.registerEditState(inputReFundMoneyState);
            HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener listener = new HexinCommonSoftKeyboard.HexinEditAndSoftKeyboardListener() {
                @Override
                public void onHexinImeAction(int actionCode, View editView) {
                    handleOnImeActionEvent(actionCode);
                }
            };
            mSoftKeyboard.setHexinListener(listener);
            // The keyboard must be registered with the current page to take effect on it.
            MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
        }
	}
    
	private void initTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(),R.color.global_bg));
		// A ScrollView parent gets the same background colour, so no different colour shows around
		// the page.
		if (getParent() instanceof ScrollView) {
			((ScrollView)getParent()).setBackgroundColor(
					ThemeManager.getColor(getContext(), R.color.global_bg));
		}
		// This uses fields set by initView, so onPageFinishInflate must run before onForeground or
		// these calls fail on null views.
		findViewById(R.id.content_layout_item0).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
		findViewById(R.id.content_layout_item1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_item_bg));
		int textLightColor = ThemeManager.getColor(getContext(), R.color.text_light_color);
		int textDarkColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
		int textOrangeColor = ThemeManager.getColor(getContext(), R.color.mgkh_text_orange);
		mRefundMoneyTextValue.setHintTextColor(textLightColor);
		mRefundMoneyTextValue.setTextColor(textDarkColor);
		mTotalLiabilityText.setTextColor(textLightColor);
		mTotalLiabilityValue.setTextColor(textOrangeColor);
		mAvaliableMoneyValue.setTextColor(textOrangeColor);
		mAvaliableMoneyText.setTextColor(textLightColor);
		mRefundMoneyText.setTextColor(textDarkColor);
		mRefundButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_blue_button));
		findViewById(com.evtanix.R.id.line1).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		findViewById(R.id.line2).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
	}
	
	/**
	 * 查询界面初始化
	 */
    private void initView() {
       	mTotalLiabilityText = (TextView) findViewById(R.id.total_liability_text);
       	mTotalLiabilityValue = (TextView) findViewById(R.id.total_liability_value);    	

       	mAvaliableMoneyText = (TextView) findViewById(R.id.available_money_text);
       	mAvaliableMoneyValue = (TextView) findViewById(R.id.available_money_value);
       	
       	mRefundMoneyText = (TextView) findViewById(R.id.refund_money_text);
       	mRefundMoneyTextValue = (EditText) findViewById(R.id.refund_money_value);

       	// Rolls back an edit as soon as it makes the amount malformed, restoring the text from
       	// just before the edit and showing a toast.
       	mRefundMoneyTextValue.addTextChangedListener(new TextWatcher() {
       		// tmp holds the last text written back by a rollback; beforeString and cursorIndex are
       		// captured in beforeTextChanged.
       		public String tmp = null;
       		public String  beforeString = null;
       		public int cursorIndex;
             @Override
             public void afterTextChanged(Editable s) {
                 // 输入的内容变化的监听
             	String localEditText = s.toString();
         		int diff = localEditText.length();//试图设置后的string长度
         		StringBuffer sb = new StringBuffer();
         		if (TextUtils.isEmpty(localEditText)) {
         			return;
         		}
             	// setReFundMoneyContent calls setText, which fires this callback again with the
             	// restored text; this check makes that second pass return at once.
             	if (localEditText.equals(tmp)){
             		return;
             	}
         		boolean hasError = false;
         		int count = 0;
         		// Rejects a leading dot and any second dot. For ".5" the dot at index 0 gives
         		// notice1. For "1.2.3" count reaches 2 at index 3 and gives notice2.
         		for (int i = 0; i < localEditText.length(); i++) {
         			char chr = localEditText.charAt(i);
         			if (chr == '.') {
         				if (i == 0) {
         					sb.append(getResources().getString(R.string.weituo_pay_money_notice1));
         					hasError = true;
         					break;
         				}
         				count++;
         			}
         			if (count > 1) {
         				sb.append(getResources().getString(R.string.weituo_pay_money_notice2));
         				hasError = true;
         				break;
         			}
         		}
         		
         		// Limits the amount to two decimals. "12.345" splits into "12" and "345", and
         		// three digits give notice3. Text ending in "." is skipped here, so "12." is
         		// accepted while the user is still typing.
         		if (!hasError && localEditText.length() > 0 && localEditText.contains(".") && !localEditText.endsWith(".")) {
         			String[] priceStr = localEditText.split("\\.");
         			if (priceStr[1].length() > 2) {
         				sb.append(getResources().getString(R.string.weituo_pay_money_notice3));
         				hasError = true;
         			}
         		} 

         		// On error the text before the edit is restored. diff becomes the growth in length
         		// caused by the edit, and the cursor is put at the earlier cursor position minus
         		// that growth, capped at the text length.
         		if (hasError) {
     				tmp = beforeString;
                 	diff = diff - tmp.length();
                     setReFundMoneyContent(tmp);
                     Editable edittext = mRefundMoneyTextValue.getText();
                     if(edittext!=null){
                     	Selection.setSelection(edittext,Math.min(cursorIndex-diff,edittext.toString().length()));
                     	mRefundMoneyTextValue.invalidate();
                         ToastUtil.makeToast(getContext(), sb.toString(),4000,0).show();
                     }
         		}
             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             	// Runs before the text changes, so the position and text stored here describe the
             	// last state that was not rejected.
             	cursorIndex = mRefundMoneyTextValue.getSelectionStart();
             	beforeString = s.toString();
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
         });

       	mRefundButton = (Button) findViewById(R.id.button);
       	mRefundButton.setOnClickListener(
       			new OnClickListener() {
					@Override
					public void onClick(View v) {
	    				if (v == mRefundButton) {
	    					String text = mRefundMoneyTextValue.getText().toString();
	    					if(isEditTextContentRight(text)){
	    						// Parsing and re-printing the amount gives a plain decimal form,
	    						// for example "12." becomes "12.0" and "0012.5" becomes "12.5".
	    						// That string is added as the ctrlvalue_0 value of the request.
	    						String request = ZJHK_BUTTON_REQUEST+String.valueOf(Double.parseDouble(text));
	    						MiddlewareProxy.request(
	    								2847, 
	    								1966, 
	    								InstanceRegistry.getInstanceIdQuietly(RZRQDirectRefundPage.this), 
	    								request);
	    					}
	    					// The keyboard is hidden whether or not the amount passed the check.
	    					if (mSoftKeyboard != null) {
	    						mSoftKeyboard.hideSoftKeyboard();
	    					}
	    				}
					}
				}
       	);
       	// A touch-down on the page itself, outside child views, hides the keyboard. It returns
       	// false, so the touch is not consumed.
       	setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (v == RZRQDirectRefundPage.this) {
						if (mSoftKeyboard != null) {
							mSoftKeyboard.hideSoftKeyboard();
						}
					}
				}
				return false;
			}
		});
    }
    
    /**
     * 填写的金额不合法时的弹窗提醒功能
     */
	public void showMsgDialog(String text) {
		// The caption string comes from another module's resource class; the dialog has a single
		// button that only dismisses it.
		String caption = getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
		String btnText = getResources().getString(R.string.button_ok);
		if (text == null) {
			text = "";
		}
		final Dialog dialog = DialogFactory.createTipDialog(
				getContext(), caption, text, btnText);
		Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 检查输入框的内容是否合法
	 */
	private boolean isEditTextContentRight(String text) {
		// Returns true when the text may be sent. Empty text shows the "no amount" dialog. A
		// leading dot or a second dot shows the matching notice. The limit of two decimals is
		// enforced only by the TextWatcher.
		boolean isErrorPrice = true;
		if (TextUtils.isEmpty(text)) {
			isErrorPrice = false;
			showMsgDialog(getResources().getString(R.string.rzrq_text_zjhk_no_money));
			return isErrorPrice;
		}
		StringBuilder sb = new StringBuilder();
		boolean hasError = false;
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			char chr = text.charAt(i);
			if (chr == '.') {
				if (i == 0) {
					sb.append(getResources().getString(R.string.weituo_price_notice1));
					hasError = true;
					break;
				}
				count++;
			}
			if (count > 1) {
				sb.append(getResources().getString(R.string.weituo_price_notice2));
				hasError = true;
				break;
			}
		}
		if (hasError) {
			isErrorPrice = false;
			showMsgDialog(sb.toString());
		}
		return isErrorPrice;
	}	
    
	private void handleTextStruct(StuffTextStruct stuffTextStruct) {
		// Sorts the middleware reply by id. 3006 shows the message and then refreshes. 3051 calls
		// the reconnect helper. 3016 and 3020 ask for confirmation. Any other id shows a plain tip
		// dialog.
		int textID = stuffTextStruct.getId();
		switch (textID) {
		case 3006:
			showTipDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
			// The refresh goes in as a separate handler message, so it runs after the dialog is
			// shown and after this message has been handled.
			Message msg = Message.obtain();
			msg.what = HANDLER_REFRESH_ZJHK_PAGE;
			msg.obj = stuffTextStruct;
			mHandler.sendMessage(msg);
			break;
		case 3051:
			MiddlewareProxy.rzrqTryToReconnect(getContext(),"");
			break;
		case 3016:
		case 3020:
			showDialog(stuffTextStruct);
			break;
		default:
			showTipDialog(stuffTextStruct.getCaption(), stuffTextStruct.getContent());
			break;
		}
	}	
	
    @Override
    public void onForeground() {
    	// Theme first, then the keyboard; both depend on the views bound in initView.
    	initTheme();
    	initSoftKeyBoard();
    }

    @Override
    public void onPageFinishInflate(HXUIController subModel) {
    	initView();
    }

    @Override
    public void onRemove() {
    	// Unregisters the page so later replies sent to its instance id no longer reach it, and
    	// drops the keyboard so onForeground builds a new one.
    	InstanceRegistry.removeInstance(this);
    	mSoftKeyboard = null;
    }

    @Override
    public void receive(StuffBaseStruct stuffStruct) {
		// Null and other struct types are ignored; each handled reply becomes a handler message,
		// so the view work runs on mHandler's thread.
		if (stuffStruct != null) {
			if (stuffStruct instanceof StuffCtrlStruct) {
				StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) stuffStruct;
				Message msg = Message.obtain();
				msg.what = HANDLER_CTRL_UPDATE;
				msg.obj = ctrlStruct;
				mHandler.sendMessage(msg);
			} else if (stuffStruct instanceof StuffTextStruct) {
				// 处理弹框
				StuffTextStruct textstruct = (StuffTextStruct) stuffStruct;
				Message msg = Message.obtain();
				msg.what = HANDLER_TEXT_UPDATE;
				msg.obj = textstruct;
				mHandler.sendMessage(msg);
			}
		}    	
    }

    @Override
    public void request() {
		//判断是否登录，没有登录则toast提示登录，跳转至登录界面
		if(MiddlewareProxy.getCommonLoginWeiTuoAccount() == null) {
			gotoWeituoLoginFirst();
			return;
		}
		
		// Asks for the liability and available-fund figures; the reply comes back through
		// receive() as a control struct.
		MiddlewareProxy.request(2847,
				1966,
				InstanceRegistry.getInstanceIdQuietly(this),  "reqctrl=5118");
    }

    private void setCtrlStruct(StuffCtrlStruct ctrlStruct) {
    	if (ctrlStruct == null) {
    		return;
    	}
    	// The field value is taken from the second line of the control content. For "label\nvalue"
    	// the view shows "value". Content with a single line leaves the view unchanged.
    	String txt = ctrlStruct.getCtrlContent(36696);
    	if (txt != null) {
    		String[] firstItem = txt.split("\n");
    		if (firstItem.length > 1 && firstItem[1] != null) {
    			mTotalLiabilityValue.setText(firstItem[1]);
    		}
    	}
    	txt = ctrlStruct.getCtrlContent(36643);
    	if (txt != null) {
    		String[] firstItem = txt.split("\n");
    		if (firstItem.length > 1 && firstItem[1] != null) {
    			mAvaliableMoneyValue.setText(firstItem[1]);
    		}
    	}
    }
    
	/**
	 * 显示弹窗
	 */
    private void showTipDialog(String title,String content){
		String btn_str = getResources().getString(R.string.button_ok);
		// A null title or content becomes an empty string before the dialog is built.
		if (title == null){
			title = "";
		}
		if (content == null){
			content = "";
		}
		final Dialog dialog = DialogFactory.createTipDialog(getContext(), title, content, btn_str);
		Button dialog_ok_btn = (Button)dialog.findViewById(R.id.ok_btn);
		dialog_ok_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming any tip dialog requests fresh data and flushes the middleware request
				// before closing. After a repayment result, the figures therefore reload twice:
				// once here and once from the queued refresh message.
				request();
				MiddlewareProxy.requestFlush(true);
				dialog.dismiss();
			}
		});
		dialog.show();    	
    }
    
	public void showDialog(final StuffTextStruct stuffstruct) {
		final String title = stuffstruct.getCaption();
		final String content = stuffstruct.getContent();
		// Nothing is shown when both caption and content are null; the dialog is built in a
		// Runnable posted to this view.
		if (title != null || content != null) {
			post(new Runnable() {
				@Override
				public void run() {
	    			final Dialog dialog = 
	    					DialogFactory.createConfirmDialog(
	    							getContext(), title,
	    							(CharSequence) content,
	    							"取消", "确定");
					Button dialog_ok_btn = (Button)dialog.findViewById(R.id.ok_btn);
					dialog_ok_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Confirming sends a follow-up request with no body to the same
							// instance; cancelling only closes the dialog.
							MiddlewareProxy.request(
									2847, 
									1967, 
									InstanceRegistry.getInstanceIdQuietly(RZRQDirectRefundPage.this), null);
			    			dialog.dismiss();
						}
					});
					Button dialog_cancel_btn = (Button)dialog.findViewById(R.id.cancel_btn);
					dialog_cancel_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});					
	    			dialog.show();					
				}
			});
		}
	}
	
   	/**
	 * 刷新页面
	 */
	private void refreshZjhkPage() {
		// Clears the amount and both figures before asking again, so stale values are not shown
		// while the reply is pending.
		mRefundMoneyTextValue.setText("");
		mTotalLiabilityValue.setText("");
		mAvaliableMoneyValue.setText("");
		//请求刷新
		request();
	}
	
    /**
     * Every message from receive() and handleTextStruct passes through here, so the fields and
     * dialogs are touched only on this handler's thread.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case HANDLER_CTRL_UPDATE:
                StuffCtrlStruct ctrlStruct = (StuffCtrlStruct) msg.obj;
                setCtrlStruct(ctrlStruct);
                break;
            case HANDLER_TEXT_UPDATE:
            	handleTextStruct((StuffTextStruct) msg.obj);
            	break;
            case HANDLER_REFRESH_ZJHK_PAGE:
            	refreshZjhkPage();
            	break;            	
            case HANDLER_CLEAR_DATA:
        		// Clears the three fields without sending a new request; the case then falls
        		// through to default, which only breaks.
        		mRefundMoneyTextValue.setText("");
        		mTotalLiabilityValue.setText("");
        		mAvaliableMoneyValue.setText("");		
        	default:
                break;
            }
        }
    };
    
	private void setReFundMoneyContent(String str){
		// Compares against the trimmed current text and skips setText when they match, which
		// avoids another TextWatcher pass.
		String tmp = mRefundMoneyTextValue.getText().toString().trim();
		if (!TextUtils.equals(str, tmp)) {
			mRefundMoneyTextValue.setText(str);
			handleFocusToEnd(mRefundMoneyTextValue);
		}
	}
	
	private void handleFocusToEnd(EditText text) {
        if (text == null) {
            return;
        }
        // The cursor moves to the end only when the field has focus.
        if (!text.hasFocus()) {
            return;
        }
        Editable editable = text.getText();
        if (editable != null) {
            String beAppendZero = editable.toString();
            if (beAppendZero != null) {
            	Selection.setSelection(editable,beAppendZero.length());
            }
        }
    }
    
    
	@Override
	public boolean getBottomVisiable() {
		// Always true, so the page asks for the bottom bar to stay visible.
		return true;
	}

	@Override
	public int OnNotifyProcess(String message) {
		return 0;
	}

	/**
	 * The remaining lifecycle, container, menu and lock callbacks do nothing; all setup happens in
	 * onPageFinishInflate and onForeground.
	 */
	@Override
	public void onBackground() {
		
	}

	@Override
	public void onActivity() {

	}
	
	@Override
    public void parseRuntimeParam(RuntimeParam param) {
	}

	@Override
	public void onComponentContainerRemove() {

	}

	@Override
	public void onComponentContainerBackground() {
		
	}

	@Override
	public void onComponentContainerForeground() {
		
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void lock() {
		
	}

	@Override
	public void unlock() {
		
	}	

}
