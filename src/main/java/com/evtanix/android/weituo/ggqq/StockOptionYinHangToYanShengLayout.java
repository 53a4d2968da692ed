/*
 * Runs a form with two parts. The upper part sends a transfer request built from a bank password,
 * a fund password and an amount. The lower part sends a query request built from a second pair of
 * passwords. After inflation the views are looked up and the instance is registered with
 * InstanceRegistry; onForeground then applies theme colours and builds the custom soft keyboard,
 * and request() asks the middleware for page data. receive() reads returned control data to fill
 * the bank list and available-funds text and to hide flagged controls, posting every view change,
 * while text replies go through mHandler into dialogs.
 */
package com.evtanix.android.weituo.ggqq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.ui.Component;
import com.evtanix.android.view.inputmethod.HexinCommonSoftKeyboard;
import com.evtanix.android.view.inputmethod.SoftKeyboard;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinSpinnerExpandView;
import com.evtanix.android.weituo.component.WeiTuoActionbarFrame;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.uiframework.uicontroller.HXUIController;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Arrays;

import unnamed.DataReceiver;
import unnamed.RuntimeParam;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;

public class StockOptionYinHangToYanShengLayout extends WeiTuoActionbarFrame implements Component, DataReceiver, View.OnClickListener
		, HexinSpinnerExpandView.SpinnerItemListener, PopupWindow.OnDismissListener {

    /**
     * Message codes handled by MyHandler: 1 shows a dialog for the StuffTextStruct in msg.obj, 2
     * clears the upper transfer fields, and 3 clears the lower query fields.
     */
    public static final int HANDLER_SHOW_ALERTDIALOG = 1;
    public static final int HANDLER_CLEAR_DOWN_DATA = 3;
    public static final int HANDLER_CLEAR_UP_DATA = 2;
    
    /**
     * Control ids that receive() checks for the hidden flag and content. Only 36701 and 36704 have
     * their content used. The others matter only through the hidden flag, and 36704 has no hidden
     * handling.
     */
    public static final int[] CTRL_DATA_IDS_1 = { 
    	36701, // 银行列表
    	36702, // 银行密码
    	36703, // 资金密码
    	36704, // 可用资金
    	36706, // 银行密码1
    	36707, // 资金密码1
    };
    // 银行资金密码
	public EditText bankPassword;
	// 资金密码
	public EditText dealPassword;
	// 转账资金
	public EditText transferMoney;
	// 转账
	public Button transfer;
	// 查询
	public Button query;
	// 银行密码1
	public EditText bankPassword1;
	// 资金密码1
	public EditText moneyPassword;
	// 中间的银行你资金
	public TextView bankZiJin;
	
	// 银行密码和资金密码
	public LinearLayout rect1;
	/**
	 * receive() hides rect2 once both bankPassword1 and moneyPassword are gone.
	 */
	public LinearLayout rect2;
	/**
	 * Dividers hidden along with their fields in receive(): split1 with bankPassword, split2 with
	 * dealPassword, and split3 with either lower password field.
	 */
	public TextView split1;
	public TextView split2;
	public TextView split3;
	/**
	 * The last bank-list content that was applied. receive() compares against it, so resending an
	 * identical list keeps the user's current bank choice instead of resetting it to the first
	 * entry.
	 */
	public String oldContent;

	// 选银行
	public RelativeLayout bankSpinner;
	// 显示当前选择的银行
	public TextView currentBankName;

	/**
	 * Result of the latest InstanceRegistry.register call, or -1 while no registration has
	 * succeeded.
	 */
	public int instanceid = -1;
	// 选择的银行序号
	public int bankIndex = -1;
	// 银行信息数组
	public String[] bankNames = null;
	// 银行列表popwindow
	public PopupWindow popupWindow;
	// 银行列表spinnerexpandview;
	public HexinSpinnerExpandView hexinSpinnerExpandView;
	// 自定义软键盘
	public HexinCommonSoftKeyboard mSoftKeyboard;

	// 请求id
	public int mInstanceId = -1;
	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs this view and runs its messages there.
	 */
	public MyHandler mHandler = new MyHandler();
	/**
	 * Frame id passed as the first argument of every MiddlewareProxy.request in this class.
	 */
	public int mFrameId = 3612;


	public StockOptionYinHangToYanShengLayout(Context context) {
		this(context, null);
	}

	public StockOptionYinHangToYanShengLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    /**
     * Registers this view and returns the new id. If the registry queue is full, the exception is
     * printed and the previous value of instanceid is returned, which is -1 if nothing was
     * registered before. Each call registers again.
     */
    public int getInstanceid() {
        try {
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceid;
    }
    
	
    @Override
    public boolean getBottomVisiable() {
        return false;
    }
    
    @Override
    public int OnNotifyProcess(String arg0) {
    	
        return 0;
    }
    
    @Override
    public void unlock() {
    	
    }
    
    @Override
    public void onActivity() {
    	
    	
    }
    @Override
    public void lock() {
    	
    }
    @Override
    public void onBackground() {
    }

    /**
     * Queues dialog display and field clearing so they run after the current call returns, on the
     * handler's looper.
     */
    public class MyHandler extends Handler{
        private MyHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            	case HANDLER_SHOW_ALERTDIALOG:
            		// receive() is the code here that sends this code, and it always puts a
            		// StuffTextStruct in msg.obj.
            		showAlertDialog((StuffTextStruct) msg.obj);
            		break;
            	case HANDLER_CLEAR_UP_DATA:
	        		bankPassword.setText("");
	                dealPassword.setText("");
	                transferMoney.setText("");
	                break;
            	case HANDLER_CLEAR_DOWN_DATA:
	        		bankPassword1.setText("");
	        		moneyPassword.setText("");
	                break;
            }
        }
    }
    
    
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first because the IME settings below dereference the fields it fills.
        initView();

        // Keyboard action chain: in the upper part, amount and bank password move to the next
        // field and the fund password finishes with the 转账 label. In the lower part, bankPassword1
        // moves on and moneyPassword finishes with 查询. receive() redoes this when fields get
        // hidden.
        transferMoney.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        dealPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
        moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        moneyPassword.setImeActionLabel("查询", EditorInfo.IME_ACTION_DONE);
        bankPassword1.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        // Registration happens once per inflation. The id is then passed with every request, and
        // onRemove releases the registration.
        mInstanceId = getInstanceid();
    }
    
	@Override
	public void onForeground() {
		initTheme();
		// initSoftKeyboard keeps the existing keyboard while it still has all its listeners, so
		// repeated foregrounding does not rebuild it.
		initSoftKeyboard();
	}
    
    @Override
    public void onRemove() {
    	// 释放资源
        InstanceRegistry.unregister(this);  
        // Setting the field to null makes the next initSoftKeyboard call build and register a
        // fresh keyboard.
        mSoftKeyboard = null;
        
    }
        
    @Override
    public void parseRuntimeParam(RuntimeParam arg0) {
        // Only a StuffTextStruct runtime value is used. showAlert ignores an empty message and
        // supplies a default title for an empty one.
        Object o = (arg0 != null) ? arg0.getValue() : null;
        if (o instanceof StuffTextStruct) {
        	StuffTextStruct data = (StuffTextStruct)o;
            String title = data.getCaption();
            String message = data.getContent();
            showAlert(title, message);
        }
    }

    @Override
    public void receive(StuffBaseStruct data) {
        // Control data updates views. A StuffTextStruct is handed to mHandler so its dialog is
        // shown from the handler's queue.
        if (data instanceof StuffCtrlStruct) {
            StuffCtrlStruct ctrlData = (StuffCtrlStruct) data;

            // Each control's content is read as lines. Only the second line holds the value, except
            // for the bank list, which runs from the second line to the end. A missing, empty or
            // literal "null" second line means "no value" and the control is skipped. A control
            // flagged hidden is hidden together with its divider and is not read.
            for (int i = 0, len = CTRL_DATA_IDS_1.length; i < len; i++) {
                // 0x8000000 标记控件不可见
                if ((ctrlData.getCtrlType(CTRL_DATA_IDS_1[i]) & 0x8000000) == 0x8000000) {
                	//页面上 不存在也不显示
                	switch (CTRL_DATA_IDS_1[i]) {
						// setViewVisiavle posts the change, so visibility updates only when the UI
						// thread runs its queue. The IME and rect2 runnables below are posted
						// after these calls, so they see the new visibility.
						case 36701://银行不存在
							setViewVisiavle(bankSpinner, View.GONE);
							break;
						case 36702://银行密码
							setViewVisiavle(bankPassword, View.GONE);
							setViewVisiavle(split1, View.GONE);
							break;
						case 36703://资金密码
							setViewVisiavle(dealPassword, View.GONE);
							setViewVisiavle(split2, View.GONE);
							break;
						case 36706://银行密码1
							setViewVisiavle(bankPassword1, View.GONE);
							setViewVisiavle(split3, View.GONE);
							break;
						case 36707://资金密码1
							// split3 is shared by both lower fields, so hiding either one hides
							// it.
							setViewVisiavle(moneyPassword, View.GONE);
							setViewVisiavle(split3, View.GONE);
							break;
						default:
							break;
					}
                } else {
                    String content = ctrlData.getCtrlContent(CTRL_DATA_IDS_1[i]);
                    if (content == null) {
						continue;
					}
					// Example: "h\nA\nB" splits into ["h","A","B"] and passes the check below. "h"
					// alone gives length 1 and is skipped, and so is "h\nnull".
					String[] contentArray = content.split("\n");
                    if (contentArray == null || contentArray.length <= 1 || contentArray[1] == null
							|| "".equals(contentArray[1])|| "null".equals(contentArray[1])) {
                    	continue;
                    }
                    final String secondLine = contentArray[1];
					switch (CTRL_DATA_IDS_1[i]) {
					case 36701:
						//银行列表
						if (oldContent != null && !oldContent.equals(content) 
								|| oldContent == null) {
							oldContent = content;
							if (oldContent != null) {
								// Copying from index 1 drops the first line, which is never shown.
								final String[] banks = Arrays.copyOfRange(contentArray, 1, contentArray.length);
								// updateSpinner runs later on the UI thread. Until then, bankNames
								// and bankIndex stay unset and clicks on the bank row are ignored.
								post(new Runnable() {
									public void run() {
										updateSpinner(banks);
									}
								});
							}
						}
						break;
					// The second line becomes the bankZiJin text, set through a posted runnable.
					case 36704://可用资金
						if (secondLine == null || "".equals(secondLine)) {
							continue;
						}
						try {
							int indexOf = secondLine.indexOf('\n');
							if(indexOf < 0){
								if (secondLine != null && !"null".equals(secondLine)) {
									post(new Runnable() {
										public void run() {
											bankZiJin.setText(secondLine);
										}
									});
								}
							} else {
								int lastIndex = secondLine.indexOf('\n', indexOf
										+ 1);
								final String temp = secondLine.substring(
										indexOf + 1, lastIndex);
								if (temp != null && !"null".equals(temp)) {
									post(new Runnable() {
										public void run() {
											bankZiJin.setText(temp);
										}
									});
								}
							}
							

						} catch (Exception e) {
						}
						break;
					default:
						break;
					}
                }
            }
            
            // Recomputes keyboard actions after hiding so the last visible field of each part
            // finishes the entry. Example: with dealPassword hidden, bankPassword becomes the done
            // field labelled 转账; with both upper passwords visible, dealPassword keeps that role.
            post(new Runnable() {
				public void run() {
                    if(dealPassword.getVisibility() == View.VISIBLE) {
                    	dealPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                        dealPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                    	bankPassword.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    } else {
                    	if(bankPassword.getVisibility() == View.VISIBLE) {
                    		bankPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    		bankPassword.setImeActionLabel("转账", EditorInfo.IME_ACTION_DONE);
                    	}
                    }
            
                    if(moneyPassword.getVisibility() == View.VISIBLE) {
                    	moneyPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    	moneyPassword.setImeActionLabel("查询", EditorInfo.IME_ACTION_DONE);
                    	bankPassword1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    } else {
                    	if(bankPassword1.getVisibility() == View.VISIBLE) {
        	            	bankPassword1.setImeOptions(EditorInfo.IME_ACTION_DONE);
        	            	bankPassword1.setImeActionLabel("查询", EditorInfo.IME_ACTION_DONE);
                    	}
                    }
				}
			});
            
            // Hides the lower box only when both of its password fields are gone; if either is
            // visible, the box stays shown.
            post(new Runnable() {
				public void run() {
                    if (moneyPassword.getVisibility() == View.GONE && bankPassword1.getVisibility() == View.GONE){
                    	rect2.setVisibility(View.GONE);
                    }
				}
			});
            
        } else if (data instanceof StuffTextStruct) {
            StuffTextStruct textStruct = (StuffTextStruct) data;
            // Message.obtain takes a message from the shared pool. The dialog is shown from
            // mHandler rather than inside receive().
            Message msg = Message.obtain();
            msg.what = HANDLER_SHOW_ALERTDIALOG;
            msg.obj = textStruct;
            mHandler.sendMessage(msg);
        }
    }
    
    /**
     * Posts the visibility change instead of applying it directly, so changes run on the UI thread
     * in the order they were requested.
     */
    private void setViewVisiavle(final View target, final int visiavle) {
    	post(new Runnable() {
			public void run() {
				target.setVisibility(visiavle);
			}
		});
	}

	@Override
	public void request() {
        // Asks for the page data with an empty body, tagged with mFrameId and mInstanceId.
        MiddlewareProxy.request(mFrameId, 22080, mInstanceId, "");
    }

    private void showAlert(String message) {
        showAlert(null, message);
    }
    
    private void showAlert(String title, String message) {
        // A null or empty message shows nothing. A null or empty title is replaced by the
        // revise_notice string.
        if (message == null || "".equals(message)) {
            return;
        }
        if (title == null || "".equals(title)) {
            title = this.getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice);
        }
        final Dialog tipDialog = DialogFactory.createPromptDialog(getContext(), title, message,
                getResources().getString(R.string.label_ok_key));
        // The OK button only dismisses the prompt.
        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }
    
	@Override
	public void onClick(View v) {
		clickEvent(v);
	}

    /**
     * Fills every view field used elsewhere, so it must run before any of them is touched. Clicks
     * on the bank row, transfer and query all reach clickEvent through onClick.
     */
    private void initView() {
    	bankSpinner = (RelativeLayout) findViewById(R.id.bank_row);
        bankSpinner.setOnClickListener(this);
        bankPassword = (EditText) findViewById(R.id.bank_password);
        dealPassword = (EditText) findViewById(R.id.deal_password);
        transferMoney = (EditText) findViewById(R.id.transfer_money);
        transfer = (Button)findViewById(R.id.button_transfer);//按钮
        query = (Button)findViewById(R.id.button_query);
        bankPassword1 = (EditText) findViewById(R.id.bank_password1);
        moneyPassword = (EditText) findViewById(R.id.money_password);
        bankZiJin = (TextView) findViewById(R.id.bank_money_value);
        rect1 = (LinearLayout) findViewById(R.id.rect);
        rect2 = (LinearLayout) findViewById(R.id.rect2);
        split1 = (TextView) findViewById(R.id.splt1);
        split2 = (TextView) findViewById(R.id.splt2);
        split3 = (TextView) findViewById(R.id.splt3);
        currentBankName = (TextView) findViewById(R.id.bank_name);
        transfer.setOnClickListener(this);
        query.setOnClickListener(this);
    }
    
    /**
     * 
    * @method clickEvent
    * @description 控制器点击事件
    * @param v
     */
    private void clickEvent(View v) {
    	// Clicks on the bank row are ignored until updateSpinner has supplied a bank list and a
    	// selection. Transfer and query do not depend on the bank list.
    	if (v.getId() == R.id.bank_row && (bankIndex < 0 || bankNames == null)) {
			return;
		}
		int id = v.getId();
		if (id == R.id.bank_row) {
			showPopWindow();
		} else if (id == R.id.button_transfer) {
			clearFocus();

			String bankPwd = bankPassword.getText().toString();
			String zijinPwd = dealPassword.getText().toString();

			// Password checks run only when bPasswordOn() is true, and a hidden field is never
			// required. The amount check below runs in either mode.
			if (bPasswordOn()) {
				//非免键入密码模式
				if (bankPassword.getVisibility() == View.VISIBLE
						&& (bankPwd == null || "".equals(bankPwd))) {
					bankPassword.requestFocus();
					showAlert(getResources().getString(
							R.string.wt_bank_password));
					return;
				}
				if (dealPassword.getVisibility() == View.VISIBLE
						&& (zijinPwd == null || "".equals(zijinPwd))) {
					dealPassword.requestFocus();
					showAlert(getResources()
							.getString(R.string.wt_zijin_password));
					return;
				}
			}

			String moneyStr = transferMoney.getText().toString();

			if (transferMoney.getVisibility() == View.VISIBLE
					&& (moneyStr == null || "".equals(moneyStr))) {
				transferMoney.requestFocus();
				showAlert(getResources().getString(R.string.wt_transfer_money));
				return;
			}
			// Relies on onForeground having built mSoftKeyboard; onRemove sets it back to null.
			mSoftKeyboard.hideKeyboard();

			// The body is newline-separated key=value lines: reqctrl, ctrlcount, then
			// ctrlid_n/ctrlvalue_n pairs for n from 0 to count-1. Hidden or empty fields are sent
			// as empty strings. Example: an amount of "100" ends the body with
			// "ctrlid_2=34315\nctrlvalue_2=100".
			StringBuffer sb = new StringBuffer();
			sb.append("reqctrl=").append(5113)
				.append("\nctrlcount=").append(3)
				.append("\nctrlid_0=").append(34317)
				.append( "\nctrlvalue_0=").append(bankPwd)
				.append("\nctrlid_1=").append(34318)
				.append("\nctrlvalue_1=").append(zijinPwd)
				.append("\nctrlid_2=").append(34315)
				.append("\nctrlvalue_2=").append(moneyStr);
			MiddlewareProxy.request(mFrameId, 22081, mInstanceId, sb.toString());
			// The fields are cleared through the handler queue after the request string has been
			// built and handed to MiddlewareProxy.
			mHandler.sendEmptyMessage(HANDLER_CLEAR_UP_DATA);
		} else if (id == R.id.button_query) {
			clearFocus();
			String bankPwd = bankPassword1.getText().toString();
			// The query requires each visible lower password, whatever bPasswordOn() returns.
			if (bankPassword1.getVisibility() == View.VISIBLE
					&& (bankPwd == null || "".equals(bankPwd))) {
				bankPassword1.requestFocus();
				showAlert(getResources().getString(R.string.wt_bank_password));
				return;
			}
			String zijinPwd = moneyPassword.getText().toString();
			if (moneyPassword.getVisibility() == View.VISIBLE
					&& (zijinPwd == null || "".equals(zijinPwd))) {
				moneyPassword.requestFocus();
				showAlert(getResources().getString(R.string.wt_zijin_password));
				return;
			}
			mSoftKeyboard.hideKeyboard();

			// Same format as the transfer body, with ctrlcount 2 and only the two lower passwords.
			StringBuffer sb = new StringBuffer();
			sb.append("reqctrl=").append(5114)
				.append("\nctrlcount=").append(2)
				.append("\nctrlid_0=").append(34317)
				.append("\nctrlvalue_0=").append(bankPwd)
				.append("\nctrlid_1=").append(34318)
				.append("\nctrlvalue_1=").append(zijinPwd);
			MiddlewareProxy.request(mFrameId, 22020, mInstanceId, sb.toString());
			mHandler.sendEmptyMessage(HANDLER_CLEAR_DOWN_DATA);
		}
    }
    
    /**
     * 软键盘
    * @method initSoftKeyboard 
     */
	private void initSoftKeyboard() {
		// 初始化软键盘及关联事件
		if (mSoftKeyboard != null && mSoftKeyboard.hasAllListeners()) {
				return;
		}
		mSoftKeyboard = new HexinCommonSoftKeyboard(getContext());
		
		// Every input field is registered: the amount with edit type 2 and the four password
		// fields with type 9.
		HexinCommonSoftKeyboard.EditState editState =  new HexinCommonSoftKeyboard.EditState(transferMoney, 2);
		mSoftKeyboard.registerEditState(editState);
		
		editState =  new HexinCommonSoftKeyboard.EditState(bankPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		
		editState =  new HexinCommonSoftKeyboard.EditState(dealPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		
		editState =  new HexinCommonSoftKeyboard.EditState(bankPassword1, 9);
		mSoftKeyboard.registerEditState(editState);
		
		editState =  new HexinCommonSoftKeyboard.EditState(moneyPassword, 9);
		mSoftKeyboard.registerEditState(editState);
		
		// scrollY remembers the offset applied on show, so dismiss scrolls back by exactly that
		// amount; for example, a show that scrolls by 120 is undone by -120. Upper fields are
		// measured against the transfer button and lower fields against query. Any other bindView
		// reuses the previous scrollY.
		SoftKeyboard.KeyboardVisibilityListener keyboardListener = new SoftKeyboard.KeyboardVisibilityListener() {
			/** 键盘对布局滚动的高度*/
			public int scrollY = 0;
			@Override
			public void onKeyBoardShow(int version, View bindView) {
				if (bindView == bankPassword || bindView == dealPassword  || bindView == transferMoney) {
					scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), bindView, transfer, true);
				} else if (bindView == bankPassword1 || bindView == moneyPassword) {
					scrollY = HexinUtils.getTransferEditLayoutTopPixel(getContext(), bindView, query, true);
				}
				scrollBy(0, scrollY);
			}

			@Override
			public void onKeyBoardDismiss(int version, View bindView) {
				scrollBy(0, -scrollY);
			}
		};
		mSoftKeyboard.setKeyBoardStateListener(keyboardListener);
		
		MiddlewareProxy.registeHexinKeyboardToCurrentPage(mSoftKeyboard);
	}
	 /**
     * 
    * @method initTheme 
    * @description 主题更新
     */
	private void initTheme() {
		// Called on every onForeground, so colours follow the current theme without reinflating.
		Context context = getContext();

		this.setBackgroundColor(ThemeManager.getColor(context,
				R.color.global_bg));
		bankSpinner.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.jiaoyi_login_round_rectangle_normal));
		bankPassword.setHintTextColor(ThemeManager.getColor(context,
				R.color.text_light_color));
		bankPassword.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));

		dealPassword.setHintTextColor(ThemeManager.getColor(context,
				R.color.text_light_color));
		dealPassword.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));

		transferMoney.setHintTextColor(ThemeManager.getColor(context,
				R.color.text_light_color));
		transferMoney.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));

		transfer.setTextColor(ThemeManager.getColor(context,
				R.color.new_while));
		transfer.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.weituo_blue_button));

		// textview_temp and bank_money are looked up only here, since theming is the only code
		// that touches them.
		TextView tv = (TextView) findViewById(R.id.textview_temp);
		tv.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.dragable_list_title_bg));
		tv.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));
		tv.setPadding((int) getResources().getDimension(
				R.dimen.weituo_transaction_input_margin_left), 0, 0, 0);

		query.setTextColor(ThemeManager.getColor(context,
				R.color.new_while));
		query.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.weituo_blue_button));
		bankPassword1.setHintTextColor(ThemeManager.getColor(context,
				R.color.text_light_color));
		bankPassword1.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));
		moneyPassword.setHintTextColor(ThemeManager.getColor(context,
				R.color.text_light_color));
		moneyPassword.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));

		rect1.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.jiaoyi_login_round_rectangle_normal));

		((TextView) findViewById(R.id.bank_money)).setTextColor(ThemeManager
				.getColor(context, R.color.text_dark_color));
		bankZiJin.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));

		rect2.setBackgroundResource(ThemeManager.getDrawableRes(context,
				R.drawable.jiaoyi_login_round_rectangle_normal));
		split1.setBackgroundColor(ThemeManager.getColor(context,
				R.color.list_divide_color));
		split2.setBackgroundColor(ThemeManager.getColor(context,
				R.color.list_divide_color));
		split3.setBackgroundColor(ThemeManager.getColor(context,
				R.color.list_divide_color));

		currentBankName.setTextColor(ThemeManager.getColor(context,
				R.color.text_dark_color));
	}
	private void showAlertDialog(StuffTextStruct stuffTextStruct) {
		// A null struct is ignored. Otherwise a dialog appears if either the title or the message
		// is non-null.
		if (stuffTextStruct == null) {
			return;
		}
		String title = stuffTextStruct.getCaption();
		final String message = stuffTextStruct.getContent();
		if (title != null || message != null) {
			int id = stuffTextStruct.getId();
			// Id 3014 gets a two-button dialog: OK sends request 22082 with an empty body and then
			// dismisses, and cancel only dismisses. Every other id gets a one-button prompt.
			if (id == 3014) {
				final Dialog dialog = DialogFactory.createMessageDialog(getContext(), getResources().getString(com.evtanix.qrcodelib.R.string.revise_notice),
						message, getResources().getString(
								R.string.button_cancel), getResources()
								.getString(R.string.button_ok));

				Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
				ok_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MiddlewareProxy.request(mFrameId, 22082, mInstanceId,
								"");
						dialog.dismiss();
					}
				});
				Button cancel_btn = (Button) dialog
						.findViewById(R.id.cancel_btn);
				cancel_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				showTextMessage(id, title, message);
			}
		}
	}
    private void showTextMessage(int id, CharSequence title, CharSequence message) {
        // A null title or message becomes an empty string, so the prompt dialog always receives
        // strings.
        basicShowMessageDialog(id, (title == null) ? "" : title.toString(), (message == null) ? "" : message.toString());
    }
    
    
    private void basicShowMessageDialog(final int id, String title, String message) {
        final Dialog tipDialog = DialogFactory.createPromptDialog(getContext(), title, message, getResources()
                .getString(R.string.label_ok_key));

        tipDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.show();
    }
    
    @Override
    public void onPageFinishInflate(HXUIController arg0) {
    	
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int position, long id, int holdPos) {
        // The selection changes only when a different position is picked. The popup is dismissed
        // in every case, which triggers onDismiss.
        if (bankIndex != position) {
        	bankIndex = position;
        	currentBankName.setText(String.valueOf(((ListView)arg0)
					.getAdapter().getItem(position)));
        	
         } 
        	popupWindow.dismiss();
    }

	private void showPopWindow() {
		// Does nothing without a bank list. Each open builds a new list view and popup, 2 pixels
		// wider than the bank row and shown just below it, offset by -1 horizontally and -5
		// vertically.
		if (bankNames != null && bankNames.length > 0) {
			hexinSpinnerExpandView = (HexinSpinnerExpandView) LayoutInflater
					.from(getContext()).inflate(
							R.layout.component_weituo_login_yyb_list, null);

			hexinSpinnerExpandView.setAdapter(getContext(), bankNames, 1, this);
			popupWindow = new PopupWindow(bankSpinner);
			popupWindow.setWidth(bankSpinner.getWidth() + 2);
			popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
			// A background drawable together with outside-touchable lets a tap outside the popup
			// close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setContentView(hexinSpinnerExpandView);
			popupWindow.showAsDropDown(bankSpinner, -1, -5);
			// onDismiss releases the list view after every close.
			popupWindow.setOnDismissListener(this);
		}
	}
	
	/**
	 * 
	* @method updateSpinner 设置弹框银行信息
	* @param spinnerData 银行信息数组
	 */
	private  void updateSpinner(String[] spinnerData) {
		// A null or empty list keeps the previous selection; otherwise the first bank is selected
		// and the array is kept for the popup.
		if (spinnerData != null && spinnerData.length > 0) {
			// 初始选择
			bankIndex = 0;
			currentBankName.setText(spinnerData[0]);
			this.bankNames = spinnerData;
		}
	}

	/**
	 * 
	* @method onDismiss 关闭银行信息弹框
	 */
	@Override
	public void onDismiss() {
		// Clears the list data and drops the reference; showPopWindow builds a new view on the
		// next open.
		if(hexinSpinnerExpandView !=null){			
			hexinSpinnerExpandView.clearData();
			hexinSpinnerExpandView = null;
		}
	}
	
	/**
	 * True when the function manager reports 0 for is_mz_ggqq_yyzz_mode, with 0 as the second
	 * argument. clickEvent then requires the visible upper passwords before a transfer.
	 */
	private boolean bPasswordOn(){
		return MiddlewareProxy
				.getFunctionManager()
				.getFunctionValue("is_mz_ggqq_yyzz_mode", 0) == 0;
	}
}
