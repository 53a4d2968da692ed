/*
 * Shows up to three number rows that the user taps to send a registration SMS, filling them from a
 * string array resource or from numbers fetched through InfoUtils. onFinishInflate calls
 * initViews, which reads the "double_authentication" setting. At 0 it stores three fixed resource
 * numbers. At 10000 it binds the row views and either fills them from R.array.phone_numbers, when
 * "qs_name" is 0, or requests the numbers for that qs_name. handleStruct turns a reply into
 * numberInfo and posts ReloadNumbersRunnable, so loadNumbers redraws the rows on the UI thread.
 * onClick picks the number for sendSms from phoneNumbers, which initViews, loadNumbers and
 * onBackground all rewrite.
 */
package com.evtanix.android.component.guojin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.service.UserBehaviorAnalysis;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import unnamed.PageLifecycle3;
import unnamed.InfoUtils;
import unnamed.InfoListener;
import unnamed.RuntimeParam;
import unnamed.NumberInfo;
import unnamed.RequestSender;
import unnamed.DataStruct;

/**
 * <p>Description: 短信注册</p>
 */
public class GJSmsRegister extends RelativeLayout 
									implements View.OnClickListener,PageLifecycle3,InfoListener
{
	/**
	 * 移动号码
	 * */
	public static final int MOBILE_CODE_INDEX = 0;
	/**
	 * 联通号码
	 * */
	public static final int UNICOM_CODE_INDEX = 1;
	/**
	 * 电信号码
	 * */
	public static final int TELE_CODE_INDEX = 2;
	/**
	 * 返回按钮
	 */
    private Button backButton;
    /**
     * 移动号码
     */
    private TextView mobileNumber;
    /**
     * 联通号码
     */
    private TextView unicomNumber;
    /**
     * 电信号码
     */
    private TextView telecomNumber;
    /**
     * 移动标题
     */
    private TextView mobileTitle;
    /**
     * 联通标题
     */
    private TextView unicomTitle;
    /**
     * 电信标题
     */
    private TextView telecomTitle;
    /**
     * 移动Layout
     */
    private RelativeLayout mobileLayout;
    /**
     * 联通Layout
     */
    private RelativeLayout unicomLayout;
    /**
     * 电信Layout
     */
    private RelativeLayout telecomLayout;
    
    /**
     * Set in initViews by casting the context, so the view must be inflated inside a
     * LoginAndRegisterActivity or the cast throws. The back button uses it, and so does the
     * failure dialog through getLoginActivity.
     */
    private LoginAndRegisterActivity activity;
    
    /**
     * Numbers in row order (mobile, unicom, telecom), which onClick reads through the *_CODE_INDEX
     * constants. initViews creates it, and initViews, loadNumbers and onBackground each clear it
     * before refilling it.
     */
    private Vector phoneNumbers;
    
    /**
     * Created only when double_authentication is 10000, and registered with this view as its
     * listener. onRemove unregisters and drops it.
     */
    protected InfoUtils smsHelper;
    
    /**
     * Stays null until handleStruct receives a StuffLevelOneNewsStruct; loadNumbers does nothing to the views
     * while it is null.
     */
    NumberInfo numberInfo = null;
    
	/**
	 * Icon shown in the single-number layout when numberInfo.isUnited is set. Only the
	 * two-argument constructor decodes it, and onRemove recycles it.
	 */
	private Bitmap bitmap = null;
    
    public GJSmsRegister(Context context) {
        super(context);
    }

    public GJSmsRegister(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(bitmap==null){
        	bitmap=BitmapFactory.decodeResource(getContext().getResources(),R.drawable.xtrls_phone_icon);
		}
    }

    public GJSmsRegister(Context context,AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
    }
    
	
    
    /**
     * 初始化视图
     * */
    private void initViews(){
    	// Runs from onFinishInflate, after the child views exist, so the findViewById lookups
    	// below can resolve.
    	phoneNumbers=new Vector();
        activity = (LoginAndRegisterActivity)getContext();

        mobileLayout = (RelativeLayout)findViewById(R.id.mobile_layout);
        mobileLayout.setOnClickListener(this);
        unicomLayout = (RelativeLayout)findViewById(R.id.unicom_layout);
        unicomLayout.setOnClickListener(this);
        telecomLayout= (RelativeLayout)findViewById(R.id.telecom_layout);
        telecomLayout.setOnClickListener(this);

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        
        // At 10000 both hint texts switch to the R.string.bdzh texts. Any other value keeps the
        // texts from the layout.
        int double_authentication = RequestSender.getConfig().getInt("double_authentication", 0);
        TextView smsRegister = (TextView)findViewById(R.id.sms_register_hint);
        TextView smsRegisterHint = (TextView)findViewById(R.id.sms_register_hint2);
        if (double_authentication == 10000){
        	 smsRegister.setText(getContext().getResources().getString(R.string.bdzh));
        	 smsRegisterHint.setText(getContext().getResources().getString(R.string.bdzh_third));
        }
        
        // The same setting is read again to choose how phoneNumbers is filled. 0 stores three
        // fixed resource strings without touching the row views. 10000 binds the rows. Any other
        // value leaves phoneNumbers empty, so no row tap sends an SMS.
        int double_auth_value = RequestSender.getConfig().getInt("double_authentication", 0);
        if (double_auth_value==0){
            phoneNumbers.clear();
            phoneNumbers.add(getContext().getResources().getString(R.string.hx_dev_mobile_phone));
            phoneNumbers.add(getContext().getResources().getString(R.string.hx_dev_mobile_unicom));
            phoneNumbers.add(getContext().getResources().getString(R.string.hx_dev_mobile_telecom));
        }else if(double_auth_value==10000){
        	mobileTitle=(TextView) findViewById(R.id.mobile_title);
	        unicomTitle=(TextView) findViewById(R.id.unicom_title);
	        telecomTitle=(TextView) findViewById(R.id.telecom_title);
	        
	        mobileNumber=(TextView) findViewById(R.id.mobile_number);
	        unicomNumber=(TextView) findViewById(R.id.unicom_number);
	        telecomNumber=(TextView) findViewById(R.id.telecom_number);
	        // Rows start blank and stay blank until a number is written in, either from the array
	        // below or later by loadNumbers.
	        mobileNumber.setText("");
	        unicomNumber.setText("");
	        telecomNumber.setText("");
	
	        smsHelper=new InfoUtils(getContext(), "SmsRegister");
	        smsHelper.setListener(this);
	        // qs_name 0 means the local array is used. Any other id starts a request through
	        // showQsDialog, and the rows stay blank until handleStruct supplies numberInfo.
	        int qsId = RequestSender.getConfig().getInt("qs_name", 0);
			if(0==qsId){
				NumberCell []numberCells=new NumberCell[]{
						new NumberCell(this, mobileLayout, mobileTitle, mobileNumber),
						new NumberCell(this, unicomLayout, unicomTitle, unicomNumber),
						new NumberCell(this, telecomLayout, telecomTitle, telecomNumber)
				};
				// The array is read by position: entry i fills row i, so it must hold at most
				// three entries. An empty entry hides that row and its title but is still added to
				// phoneNumbers, which keeps the indices aligned with the rows. Example: {n1, "",
				// n3} hides the unicom row, and phoneNumbers still holds three entries, so a
				// telecom tap sends n3.
				String[] numbers=getContext().getResources().getStringArray(R.array.phone_numbers);
				phoneNumbers.clear();
				for(int i=0;i<numbers.length;i++){
					   phoneNumbers.add(numbers[i]);
					   if(null==numbers[i]||0==numbers[i].length()){
						   numberCells[i].layout.setVisibility(View.GONE);
						   numberCells[i].title.setVisibility(View.GONE);
						   continue;
					   }
					   numberCells[i].number.setText(numbers[i]);
				   }
			}else {
				showQsDialog(qsId);
			}
		}
    }

	/**
	 * Static entry point through which ReloadNumbersRunnable reaches the private loadNumbers.
	 */
	public static void reloadNumbers(GJSmsRegister register){
		  register.loadNumbers();
	}

	private void showDialog(final CharSequence title, final CharSequence msg){
		// The dialog is posted rather than built here, so the AlertDialog is created on the UI
		// thread through the view's message queue.
		post(new ShowDialogRunnable(this, title, msg));
	}
    
	private void sendSms(String number){
        // Opens the system compose screen for an sms: URI with ACTION_SENDTO. The prefilled body
        // depends on double_authentication, and a value other than 0 or 10000 adds no sms_body
        // extra.
        Uri smsToUri = Uri.parse("sms:" + number);
        Intent intent = new Intent( Intent.ACTION_SENDTO, smsToUri);
        		 
        int double_auth_value = RequestSender.getConfig().getInt("double_authentication", 0);
        if (double_auth_value==0){
	        String str = getContext().getResources().getString(R.string.hx_sms_register_content);
	        intent.putExtra("sms_body", str);
        }else if(double_auth_value==10000){
        	 String str = getContext().getResources().getString(R.string.hx_sms_register_content_third);
 	        intent.putExtra("sms_body", str);
        }
        ((Activity)getContext()).startActivityForResult(intent, 0);
    }

	/**
	 * Lets the static ShowDialogRunnable reach the private activity field.
	 */
	public static LoginAndRegisterActivity getLoginActivity(GJSmsRegister register){
		return register.activity;
	}

	private void loadNumbers() {
		  // The list is built before numberInfo is checked. buildNumberList falls back to the
		  // resource array when numberInfo is null or qs_name is 0.
		  List numbers = buildNumberList(RequestSender.getConfig().getInt("qs_name", 0));
		  // phoneNumbers is cleared even when numberInfo turns out to be null, so such a reload
		  // leaves every row tap with nothing to send.
		  phoneNumbers.clear();
		  if(numberInfo!=null){
			  // United case: one number replaces all three rows. The mobile row is retitled and
			  // shows numberInfo.mobileNum, the other rows and titles are hidden, and the icon
			  // switches to bitmap. phoneNumbers then holds one entry, so only a mobile-row tap
			  // can send.
			  if(numberInfo.isUnited){
				  if(mobileTitle!=null){
					  mobileTitle.setText(getContext().getResources().getString(R.string.hint_guojinnumber));
				  }
				  if(mobileNumber!=null){
					  mobileNumber.setText(numberInfo.mobileNum);
				  }
				  unicomLayout.setVisibility(View.GONE);
				  if(unicomTitle!=null){
					  unicomTitle.setVisibility(View.GONE);
				  }
				  if(telecomLayout!=null){
					  telecomLayout.setVisibility(View.GONE);
				  }
				  if(telecomTitle!=null){
					  telecomTitle.setVisibility(View.GONE);
				  }
				  ImageView mImageView=(ImageView)findViewById(R.id.smsglsrc);
				  mImageView.setImageBitmap(bitmap);
				  phoneNumbers.add(numberInfo.mobileNum);
			  }else{
				  // Separate case: each entry fills the row at the same index. "#" marks an empty
				  // number, which hides the row and its title but still takes a slot in
				  // phoneNumbers. Example: mobile blank, unicom n2, tele n3 gives ["#", n2, n3],
				  // which hides the mobile row, and a unicom tap sends phoneNumbers.get(1), which
				  // is n2.
				  NumberCell []numberCells=new NumberCell[]{
						  new NumberCell(this, mobileLayout, mobileTitle, mobileNumber),
						  new NumberCell(this, unicomLayout, unicomTitle, unicomNumber),
						  new NumberCell(this, telecomLayout, telecomTitle, telecomNumber)
				  };
				  for(int i=0;i<numbers.size();i++){
					  phoneNumbers.add(numbers.get(i));
					  if("#".equals(numbers.get(i))){
						  numberCells[i].layout.setVisibility(View.GONE);
						  numberCells[i].title.setVisibility(View.GONE);
						  continue;
					  }
					  numberCells[i].number.setText((String)numbers.get(i));
				  }
			  }
		  }
	  }
	private void showQsDialog(int qsId){
		String append;
	    // Requests numbers only for a nonzero qsId, asking smsHelper for the hx_sms_prexfix_url
	    // resource with "?qs_name=<id>" appended and passing the getting_phone_numbers_message
	    // text. Example: qsId 7 requests <prefix>?qs_name=7.
	    if(0 != qsId){
	      
	    	append = getContext().getResources().getString(R.string.hx_sms_prexfix_url) + "?qs_name=" + qsId;
	         smsHelper.request(append, null, getContext().getResources().getString(R.string.getting_phone_numbers_message));
	    	
	    }
	}
	  
	/**
	 * 组装号码列表，空号码以"#"占位
	 */
	private List buildNumberList(int qsId){
		   List numbers = new ArrayList();
		   
		   // Returns three entries in row order when numberInfo exists and qsId is nonzero.
		   // Otherwise it returns the R.array.phone_numbers entries unchanged. Trimming is used
		   // only for the blank test, so a stored number keeps any surrounding spaces.
		   if(numberInfo != null && qsId != 0){
			   if(!"".equals(numberInfo.mobileNum.trim())){
				   numbers.add(numberInfo.mobileNum);
			   } else {
				   numbers.add("#");
			   }
			   if(!"".equals(numberInfo.unicomNum.trim())){
    			   numbers.add(numberInfo.unicomNum);
			   } else {
				   numbers.add("#");
			   }
			   if(!"".equals(numberInfo.teleNum.trim())){
				   numbers.add(numberInfo.teleNum);
			   } else {
				   numbers.add("#");
			   }
		   } else {
			   String []num = getContext().getResources().getStringArray(R.array.phone_numbers);
			   for(String nu : num){
				   numbers.add(nu);
			   }
		   }
		   
	    return numbers;
	}
  
	public int OnNotifyProcess(String command) {
		return 0;
	}
    
	/**
	 * 更改视图显示
	 * @param id int 
	 * */
	protected void showStatusMessage(int id){
		// Statuses 4 and 5 both show the failure dialog. Every other status is ignored.
		switch (id) {
		case 4:
			showDialog(getContext().getResources().getString(R.string.hx_HINT), getContext().getResources().getString(R.string.getting_phone_numbers_fail_message));
			break;
		case 5:
			showDialog(getContext().getResources().getString(R.string.hx_HINT), getContext().getResources().getString(R.string.getting_phone_numbers_fail_message));
			break;

		default:
			break;
		}
	}

	@Override
	public void changeInfoStatus(int info) {
		showStatusMessage(info);
	}

	@Override
	public void handleStruct(DataStruct struct) {
		  // Only StuffLevelOneNewsStruct replies are used, and any other struct is ignored.
		  // isUnited is true only for the exact string "true". A missing mobile_num, unicom_num or
		  // tele_num key leaves that NumberInfo field unassigned, and only the first value of each
		  // key is read.
		  if(struct instanceof StuffLevelOneNewsStruct){
			  numberInfo = new NumberInfo();
			  // getData is indexed without a null check for "isUnited", so the response must
			  // contain that key.
			  if("true".equals(((StuffLevelOneNewsStruct)struct).getData("isUnited")[0])){
				  numberInfo.isUnited = true;
			  }else{
				  numberInfo.isUnited = false;
			  }
			  if(((StuffLevelOneNewsStruct)struct).getData("mobile_num") != null){
				  String mobileNumber = ((StuffLevelOneNewsStruct)struct).getData("mobile_num")[0]; 
				  numberInfo.mobileNum = mobileNumber;
				 } 
			  if(((StuffLevelOneNewsStruct)struct).getData("unicom_num") != null){
				  String unicomNumber = ((StuffLevelOneNewsStruct)struct).getData("unicom_num")[0]; 
				  numberInfo.unicomNum = unicomNumber;
				 }
			  if(((StuffLevelOneNewsStruct)struct).getData("tele_num") != null){
				  String teleNumber = ((StuffLevelOneNewsStruct)struct).getData("tele_num")[0]; 
				  numberInfo.teleNum = teleNumber;
				 }
	
			 // The rows are redrawn through a posted runnable, so the view changes happen on the
			 // UI thread.
			 post(new ReloadNumbersRunnable(this));
			  
		  }
		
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
	public void onRemove() {
		// The recycled icon must not be drawn again. Nulling both fields makes a second onRemove
		// skip them.
		if(bitmap!=null){
			bitmap.recycle();
			bitmap=null;
		}
		if(smsHelper!=null){
			smsHelper.removeListener(this);
			smsHelper=null;
		}
		
	}

	@Override
	public void onBackground() {
		// Emptying phoneNumbers disables the row taps, because onClick checks its size. A later
		// initViews or loadNumbers refills it.
		if(phoneNumbers!=null){
			phoneNumbers.clear();
		}
		
	}

	@Override
	public void onClick(View v) {
		// A row sends only if phoneNumbers has an entry at that row's index. For example, in the
		// united case there is one entry, so only the mobile row works. The statistics key is
		// saved only when an action ran and a statistics helper exists.
		UserBehaviorAnalysis statHelper = RequestSender.getStatistics();
		String key = null;
		
		if(v == mobileLayout && phoneNumbers.size() >= 1){
			sendSms((String)phoneNumbers.get(MOBILE_CODE_INDEX));
			key = "smsregister.yidong";
		} else if(v == unicomLayout && phoneNumbers.size() >= 2){
			sendSms((String)phoneNumbers.get(UNICOM_CODE_INDEX));
			key = "smsregister.liantong";
		} else if(v == telecomLayout && phoneNumbers.size() >= 3){
			sendSms((String)phoneNumbers.get(TELE_CODE_INDEX));
			key = "smsregister.dianxin";
		} else if(v == backButton){
			key = "smsregister.back";
			activity.goBack();
		}
		
		if(statHelper != null && key != null){
			statHelper.saveBehavior(key, 1, UserBehaviorAnalysis.getActimeTime());
		}
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		// initViews is called after super.onFinishInflate, once the inflated children can be
		// looked up.
		initViews();
	}

	@Override
	public void onForeground() {
		
	}

	@Override
	public void onPageFinishInflate() {
		
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
		
	}


	/**
	 * 一个运营商号码行：整行、运营商标题、号码文本
	 */
	public static class NumberCell {
		public RelativeLayout layout;
		public TextView title;
		public TextView number;

		public NumberCell(GJSmsRegister register, RelativeLayout layout, TextView title, TextView number) {
			this.layout = layout;
			this.title = title;
			this.number = number;
		}
	}

	/**
	 * 号码取回后在UI线程里刷新号码行
	 */
	public static class ReloadNumbersRunnable implements Runnable {
		private final GJSmsRegister register;

		public ReloadNumbersRunnable(GJSmsRegister register) {
			this.register = register;
		}

		@Override
		public void run() {
			reloadNumbers(register);
		}
	}

	/**
	 * 取号码失败的提示框：没有号码无法短信注册，确定或取消都返回上一页
	 */
	public static class ShowDialogRunnable implements Runnable {
		private final GJSmsRegister register;
		private final CharSequence title;
		private final CharSequence msg;

		public ShowDialogRunnable(GJSmsRegister register, CharSequence title, CharSequence msg) {
			this.register = register;
			this.title = title;
			this.msg = msg;
		}

		@Override
		public void run() {
			AlertDialog.Builder builder = new AlertDialog.Builder(register.getContext());
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setPositiveButton(register.getContext().getResources().getString(R.string.button_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getLoginActivity(register).goBack();
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					getLoginActivity(register).goBack();
				}
			});
			builder.create().show();
		}
	}
}
