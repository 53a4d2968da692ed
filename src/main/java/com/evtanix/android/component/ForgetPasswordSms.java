/*
 * Shows up to three carrier rows, each with an SMS number; tapping a row opens the device's SMS
 * composer addressed to that number with a preset body, and back or close navigate through the
 * hosting LoginAndRegisterActivity. After inflation, initViews fills phoneNumbers from string
 * resources, or, when the "double_authentication" setting is 10000 and "qs_name" is nonzero, asks
 * a RequestManager for the numbers. handleStruct parses the reply into registerInfo and posts
 * updateNumbers to the UI thread. phoneNumbers is the shared list that onClick indexes by row
 * position 0, 1 and 2, so its order must match the row order. onBackground stashes and clears that
 * list and onForeground restores it, while onRemove recycles the logo and detaches the request
 * handler.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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

import com.evtanix.plat.android.JianghaiSecurity.R;
import com.evtanix.plat.android.LoginAndRegisterActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import com.evtanix.android.service.UserBehaviorAnalysis;
import unnamed.PageLifecycle;
import unnamed.RequestManager;
import unnamed.StructHandler;
import unnamed.RuntimeParam;
import unnamed.RegisterInfo;
import unnamed.RequestSender;
import unnamed.ParseResult;
import unnamed.ResultNode;

public class ForgetPasswordSms extends RelativeLayout implements View.OnClickListener, PageLifecycle, StructHandler {
   private Button backButton;
   private Button closeButton;
   private RelativeLayout mobileLayout;
   private RelativeLayout linkLayout;
   private RelativeLayout teleLayout;
   private TextView mobileNumText;
   private TextView unicomNumText;
   private TextView telecomNumText;
   private TextView mobileLabel;
   private TextView unicomLabel;
   private TextView telecomLabel;
   /**
    * Numbers in row order, read by onClick at index 0, 1 and 2; a hidden row's slot may hold "#"
    * or an empty string so the later rows keep their indices.
    */
   private Vector phoneNumbers;
   /**
    * Copy taken by onBackground so that onForeground can refill phoneNumbers; null when nothing is
    * waiting to be restored.
    */
   private Vector backgroundNumbers;
   private LoginAndRegisterActivity activity;
   private RequestManager smsRegister;
   /**
    * Set only by handleStruct; while it is null, updateNumbers just clears phoneNumbers and leaves
    * the rows as they are.
    */
   RegisterInfo registerInfo = null;
   public static final String FRAMEID = "smsforgetpassword";
   /**
    * Decoded only by the two-argument constructor, which is the one layout inflation uses; shown
    * in img1 in the united case and recycled in onRemove.
    */
   private Bitmap logoBitmap = null;
   
   /**
    * Runs on the UI thread through UpdateNumbersTask after a reply arrives. In the united case
    * only the first row stays, showing the single mobileNum under the register title, and
    * phoneNumbers holds just that number, so only the first row answers taps. Otherwise each entry
    * from buildPhoneList goes to phoneNumbers at the same position, and a "#" entry hides its row
    * but still fills its slot.
    */
   private void updateNumbers() {
      // With registerInfo set and a nonzero qs_name this yields three reply entries with "#" for
      // blanks; with qs_name 0 it yields the register_phone_nums resource array.
      List phoneNumList = this.buildPhoneList(RequestSender.getConfig().getInt("qs_name", 0));
      this.phoneNumbers.clear();
      if(this.registerInfo != null) {
         PhoneRow[] rows;
         if(this.registerInfo.isUnited) {
            this.mobileLabel.setText(this.getContext().getResources().getString(R.string.sms_register_title));
            this.mobileNumText.setText(this.registerInfo.mobileNum);
            // 8 is View.GONE, so the unicom and telecom rows and their labels take no space in the
            // layout.
            this.linkLayout.setVisibility(8);
            this.unicomLabel.setVisibility(8);
            this.teleLayout.setVisibility(8);
            this.telecomLabel.setVisibility(8);
            ImageView imgView = (ImageView)this.findViewById(R.id.img1);
            imgView.setImageBitmap(this.logoBitmap);
            this.phoneNumbers.add(this.registerInfo.mobileNum);
         } else {
            rows = new PhoneRow[]{new PhoneRow(this, this.mobileLayout, this.mobileLabel, this.mobileNumText), new PhoneRow(this, this.linkLayout, this.unicomLabel, this.unicomNumText), new PhoneRow(this, this.teleLayout, this.telecomLabel, this.telecomNumText)};
            
            for(int i = 0; i < phoneNumList.size(); ++i) {
               this.phoneNumbers.add(phoneNumList.get(i));
               // "#" marks a carrier without a number; its row is hidden
               if("#".equals(phoneNumList.get(i))) {
                  rows[i].layout.setVisibility(8);
                  rows[i].label.setVisibility(8);
               } else {
                  rows[i].numText.setText((CharSequence)phoneNumList.get(i));
               }
            }
         }
      }
   }
   
   /**
    * Posting to the view's queue builds the dialog on the UI thread even when this is reached from
    * a request callback.
    */
   private void showNotice(CharSequence title, CharSequence message) {
      this.post(new NoticeTask(this, title, message));
   }
   
   private void sendSms(String phoneNum) {
      // ACTION_SENDTO with an "sms:" URI addresses the composer to the number; for example,
      // "12345" gives "sms:12345".
      Intent intent = new Intent("android.intent.action.SENDTO", Uri.parse("sms:" + phoneNum));
      // The body prefix follows the setting: 0 picks prefix_pwd, 10000 picks prefix_pwd_qs, and
      // any other value sends no body.
      int doubleAuth = RequestSender.getConfig().getInt("double_authentication", 0);
      if(doubleAuth == 0) {
    	  intent.putExtra("sms_body", this.getContext().getResources().getString(R.string.prefix_pwd));
      } else if(doubleAuth == 10000) {
    	  intent.putExtra("sms_body", this.getContext().getResources().getString(R.string.prefix_pwd_qs));
      }
      
      ((Activity)this.getContext()).startActivityForResult(intent, 0);
   }
   
   /**
    * Called from onFinishInflate, so the child views looked up here already exist. A setting of 0
    * loads three numbers from string resources without touching the row texts. A setting of 10000
    * clears the row texts, then either fills them from register_phone_nums (qs_name 0) or requests
    * them from the server. Any other value leaves phoneNumbers empty.
    */
   private void initViews() {
      this.phoneNumbers = new Vector();
      // The cast requires the page to be hosted by LoginAndRegisterActivity, which onClick calls
      // for back and close.
      this.activity = (LoginAndRegisterActivity)this.getContext();
      this.mobileLayout = (RelativeLayout)this.findViewById(R.id.btn_mobile);
      this.mobileLayout.setOnClickListener(this);
      this.linkLayout = (RelativeLayout)this.findViewById(R.id.btn_link);
      this.linkLayout.setOnClickListener(this);
      this.teleLayout = (RelativeLayout)this.findViewById(R.id.btn_tele);
      this.teleLayout.setOnClickListener(this);
      this.backButton = (Button)this.findViewById(R.id.back);
      this.backButton.setOnClickListener(this);
      this.closeButton = (Button)this.findViewById(R.id.close);
      this.closeButton.setOnClickListener(this);
      // Read once for setup here; onClick and sendSms read the setting again each time they use
      // it.
      int doubleAuth = RequestSender.getConfig().getInt("double_authentication", 0);
      if(doubleAuth == 10000) {
         this.closeButton.setText(this.getContext().getResources().getString(R.string.btn_exit_str));
      }
      
      TextView notice = (TextView)this.findViewById(R.id.sms_forgetpwd_notice);
      TextView modfiyHint = (TextView)this.findViewById(R.id.modify_pwd_notice);
      if(doubleAuth == 10000) {
    	  notice.setText(this.getContext().getResources().getString(R.string.sms_forgetpwd_notice_qs));
    	  modfiyHint.setText(this.getContext().getResources().getString(R.string.modify_pwd_qs));
      }
      
      if(doubleAuth == 0) {
         this.phoneNumbers.clear();
         this.phoneNumbers.add(this.getContext().getResources().getString(R.string.mobile_num));
         this.phoneNumbers.add(this.getContext().getResources().getString(R.string.unicom_num));
         this.phoneNumbers.add(this.getContext().getResources().getString(R.string.tele_num));
      } else if(doubleAuth == 10000) {
         // The label and number views are looked up only in this branch; updateNumbers needs them,
         // and it only runs after the request that this branch alone can issue.
         this.mobileLabel = (TextView)this.findViewById(R.id.yidong);
         this.unicomLabel = (TextView)this.findViewById(R.id.liantong);
         this.telecomLabel = (TextView)this.findViewById(R.id.dianxin);
         this.mobileNumText = (TextView)this.findViewById(R.id.yidongNum);
         this.unicomNumText = (TextView)this.findViewById(R.id.liantongNum);
         this.telecomNumText = (TextView)this.findViewById(R.id.dianxinNum);
         this.mobileNumText.setText("");
         this.unicomNumText.setText("");
         this.telecomNumText.setText("");
         // Registering this view routes the request's status codes to changeInfoStatus and its
         // parsed reply to handleStruct; onRemove unregisters it.
         this.smsRegister = new RequestManager(this.getContext(), "SmsRegister");
         this.smsRegister.addHandler(this);
         int qs_name = RequestSender.getConfig().getInt("qs_name", 0);
         if(qs_name == 0) {
            PhoneRow[] rows = new PhoneRow[]{new PhoneRow(this, this.mobileLayout, this.mobileLabel, this.mobileNumText), new PhoneRow(this, this.linkLayout, this.unicomLabel, this.unicomNumText), new PhoneRow(this, this.teleLayout, this.telecomLabel, this.telecomNumText)};
            String[] phoneNums = this.getContext().getResources().getStringArray(R.array.register_phone_nums);
            this.phoneNumbers.clear();
            
            for(int i = 0; i < phoneNums.length; ++i) {
               this.phoneNumbers.add(phoneNums[i]);
               // An empty entry hides its row and label but keeps its slot in phoneNumbers, so
               // index i still matches row i.
               if(phoneNums[i] == null || phoneNums[i].length() == 0) {
                  rows[i].layout.setVisibility(8);
                  rows[i].label.setVisibility(8);
                  continue;
               }
               
               rows[i].numText.setText(phoneNums[i]);
            }
         } else {
            // The row texts stay empty until handleStruct delivers the numbers.
            this.requestQsSms(qs_name);
         }
      }
      
   }
   
   /**
    * Appends "?qs_name=" and the value to the configured base URL; for example, qsName 3 gives
    * base + "?qs_name=3". The third argument is a tip string from resources, and a value of 0
    * sends nothing.
    */
   private void requestQsSms(int qsName) {
      if(qsName != 0) {
         String url = this.getContext().getResources().getString(R.string.xingye_sms_url) + "?" + "qs_name" + "=" + qsName;
         this.smsRegister.request(url, null, this.getContext().getResources().getString(R.string.qs_get_sms_registe_tip));
      }
   }
   
   /**
    * Returns the resource array unchanged when no reply has arrived or qsName is 0. Otherwise it
    * returns exactly three entries in the order mobile, unicom, tele, with "#" for any number that
    * is blank after trimming. For example, a reply with only mobile_num "12345" gives ["12345",
    * "#", "#"].
    */
   private List buildPhoneList(int qsName) {
      ArrayList phoneNumLst = new ArrayList();
      if(this.registerInfo == null || qsName == 0) {
         String[] phoneNums = this.getContext().getResources().getStringArray(R.array.register_phone_nums);
         String[] entries = phoneNums;
         int count = phoneNums.length;
         
         for(int index = 0; index < count; ++index) {
            String phoneNum = entries[index];
            phoneNumLst.add(phoneNum);
         }

      } else {
         if(!"".equals(registerInfo.mobileNum.trim())) {
            phoneNumLst.add(registerInfo.mobileNum);
         } else {
            phoneNumLst.add("#");
         }
         
         if(!"".equals(registerInfo.unicomNum.trim())) {
            phoneNumLst.add(registerInfo.unicomNum);
         } else {
            phoneNumLst.add("#");
         }
         
         if(!"".equals(registerInfo.teleNum.trim())) {
            phoneNumLst.add(registerInfo.teleNum);
         } else {
            phoneNumLst.add("#");
         }
      }
      
      return phoneNumLst;
   }
   
   public int OnNotifyProcess(String str) {
      return 0;
   }

   /**
    * Codes 4 and 5 show the same failure notice; every other code is ignored.
    */
   protected void handleErrorCode(int errorCode) {
      switch(errorCode) {
      case 4:
         this.showNotice(this.getContext().getResources().getString(R.string.notice), this.getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
         break;
      case 5:
         this.showNotice(this.getContext().getResources().getString(R.string.notice), this.getContext().getResources().getString(R.string.qs_get_sms_register_err_info));
      }

   }
   
   /**
    * Status codes from the RequestManager are passed straight to handleErrorCode.
    */
   @Override
   public void changeInfoStatus(int status) {
      this.handleErrorCode(status);
   }

   /**
    * Only ResultNode replies are used, and isUnited is true only for the exact string "true". Each
    * number is copied only when its key is present, so a missing key leaves the RegisterInfo
    * default in place. The view update is posted so that it runs on the UI thread.
    */
   @Override
   public void handleStruct(ParseResult struct) {
      if(struct instanceof ResultNode) {
         // A fresh RegisterInfo replaces any earlier one, so numbers from a previous reply are not
         // carried over.
         this.registerInfo = new RegisterInfo();
         ResultNode node = (ResultNode)struct;
         if("true".equals(node.getValues("isUnited")[0])) {
            this.registerInfo.isUnited = true;
         } else {
            this.registerInfo.isUnited = false;
         }
         
         String value;
         if(node.getValues("mobile_num") != null) {
            value = node.getValues("mobile_num")[0];
            this.registerInfo.mobileNum = value;
         }
         
         if(node.getValues("unicom_num") != null) {
            value = node.getValues("unicom_num")[0];
            this.registerInfo.unicomNum = value;
         }
         
         if(node.getValues("tele_num") != null) {
            value = node.getValues("tele_num")[0];
            this.registerInfo.teleNum = value;
         }
         
         this.post(new UpdateNumbersTask(this));
      }

   }
   
   public ForgetPasswordSms(Context context) {
      super(context);
   }
   
   public ForgetPasswordSms(Context context, AttributeSet attrs) {
      super(context, attrs);
      // Only this constructor loads the logo, so pages built with the other two constructors keep
      // a null logoBitmap.
      if(this.logoBitmap == null) {
         this.logoBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.qs_logo);
      }
   }
   
   public ForgetPasswordSms(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   public void lock() {
   }

   @Override
   public void onActivity() {
   }

   /**
    * Copies and then clears phoneNumbers, so row taps do nothing while the page is in the
    * background; the null check skips a page whose views were never set up.
    */
   @Override
   public void onBackground() {
      if(this.phoneNumbers != null) {
         this.backgroundNumbers = new Vector(this.phoneNumbers);
         this.phoneNumbers.clear();
      }
   }


   /**
    * Each row checks the list size first, so a row whose number is not loaded yet does nothing. A
    * click id is logged for rows, back and close; for other taps clickId stays null, and nothing
    * is recorded then or when the statistics service is null.
    */
   public void onClick(View view) {
      String clickId = null;
      UserBehaviorAnalysis clickStatistics = RequestSender.getClickStatistics();
      if(view == this.mobileLayout && this.phoneNumbers.size() >= 1) {
         this.sendSms((String)this.phoneNumbers.get(0));
         clickId = "smsforgetpassword.yidong";
      } else if(view == this.linkLayout && this.phoneNumbers.size() >= 2) {
         this.sendSms((String)this.phoneNumbers.get(1));
         clickId = "smsforgetpassword.liantong";
      } else if(view == this.teleLayout && this.phoneNumbers.size() >= 3) {
         this.sendSms((String)this.phoneNumbers.get(2));
         clickId = "smsforgetpassword.dianxin";
      } else if(view == this.backButton) {
         clickId = "smsforgetpassword.back";
         this.activity.goBack();
      } else if(view == this.closeButton) {
         // Close shuts the activity for setting 0 and opens the exit-app page for 10000; for other
         // values it only logs the click.
         int doubleAuth = RequestSender.getConfig().getInt("double_authentication", 0);
         clickId = "smsforgetpassword.close";
         if(doubleAuth == 0) {
            activity.close();
         } else if(doubleAuth == 10000) {
            this.activity.gotoPage(R.layout.page_exit_app_qs, 2);
         }
      }

      if(clickStatistics != null && clickId != null) {
         clickStatistics.saveBehavior(clickId, 1, UserBehaviorAnalysis.getActimeTime());
      }
   }
   
   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      this.initViews();
   }

   @Override
   public void onForeground() {
      // Restores the numbers cleared in the background unless a response has rebuilt them since.
      if(this.phoneNumbers != null && this.backgroundNumbers != null && this.phoneNumbers.isEmpty()) {
         this.phoneNumbers.addAll(this.backgroundNumbers);
      }
      // The copy is dropped in both cases, so a later onForeground cannot restore numbers that are
      // out of date.
      this.backgroundNumbers = null;
   }

   
   public void onPageFinishInflate() {
   }
   
   @Override
   public void onRemove() {
      // Recycling frees the logo's pixels once the page is gone, and detaching the handler stops
      // later replies from reaching this view.
      if(this.logoBitmap != null) {
         this.logoBitmap.recycle();
         this.logoBitmap = null;
      }
      
      if(this.smsRegister != null) {
         this.smsRegister.removeHandler(this);
         this.smsRegister = null;
      }

   }
   
   public void parseRuntimeParam(RuntimeParam param) {
   }

   @Override
   public void unlock() {
   }

   /**
    * Static accessors let the nested task classes reach private state of the page.
    */
   public static void updateNumbersOf(ForgetPasswordSms pwdSms) {
      pwdSms.updateNumbers();
   }

   public static LoginAndRegisterActivity getActivity(ForgetPasswordSms smsSms) {
      return smsSms.activity;
   }

   /**
    * 一个运营商的一行：整行、运营商名称和短信号码
    */
   static class PhoneRow {
      /**
       * Rows are built in the order mobile, unicom, telecom, matching indices 0, 1 and 2 of
       * phoneNumbers.
       */
      final RelativeLayout layout;
      final TextView label;
      final TextView numText;

      PhoneRow(ForgetPasswordSms page, RelativeLayout layout, TextView label, TextView numText) {
         this.layout = layout;
         this.label = label;
         this.numText = numText;
      }
   }

   /**
    * 在界面线程上以对话框显示提示
    */
   static class NoticeTask implements Runnable {
      private final ForgetPasswordSms page;
      private final CharSequence title;
      private final CharSequence message;

      NoticeTask(ForgetPasswordSms page, CharSequence title, CharSequence message) {
         this.page = page;
         this.title = title;
         this.message = message;
      }

      @Override
      public void run() {
         // The dialog is built on the page's context, which initViews expects to be the hosting
         // activity; OK closes it with no listener.
         new AlertDialog.Builder(page.getContext()).setTitle(title).setMessage(message)
               .setPositiveButton(android.R.string.ok, null).show();
      }
   }

   /**
    * 在界面线程上按收到的号码刷新各行
    */
   static class UpdateNumbersTask implements Runnable {
      private final ForgetPasswordSms page;

      UpdateNumbersTask(ForgetPasswordSms page) {
         this.page = page;
      }

      @Override
      public void run() {
         // updateNumbers reads whatever registerInfo holds at the moment this task runs.
         updateNumbersOf(page);
      }
   }
}
