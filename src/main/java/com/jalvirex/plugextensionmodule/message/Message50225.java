package com.jalvirex.plugextensionmodule.message;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.grand.IPermissionCallback;
import com.android.jalvirex.framework.grand.TKPermission;
import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.utils.H5MessageManager;
import com.jalvirex.plugextensionmodule.util.FirstLetterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通讯录
 */
public class Message50225 implements IMessageHandler {
  public Activity mActivity;
  @Override
  public String handlerMessage(Context context, AppMessage appMessage) {
    mActivity = (Activity) context;
    final MyWebView myWebView = appMessage.getWebView();
    // The permission request runs on the framework handler rather than directly in this call.
    JalvirexInitializer.getInstance().getHandler().post(new Runnable() {
      @Override
      public void run() {
        TKPermission.with(mActivity)
          .permissions(new String[]{Manifest.permission.READ_CONTACTS})
          // 设置权限结果回调
          .callback(new IPermissionCallback() {

            // 全部授予
            @Override
            public void onGrant() {
              // Contacts are read only once READ_CONTACTS is granted; the list goes back to H5 as
              // message 50226.
              JSONObject paramJsonObject = getPhoneContactParam();
              AppMessage appMessage = new AppMessage(50226, paramJsonObject);
              appMessage.setWebView(myWebView);
              H5MessageManager.sendMessage2H5(appMessage);
            }

            @Override
            public void needShowRationale(List<String> permissions) {

            }

            // 部分授予失败，就算失败
            @Override
            public void onDenied(List<String> deniedPermissions) {
              // If any permission is denied, only a toast is shown and no 50226 message is sent.
              Toast.makeText(mActivity ,"请开启联系人读取权限", Toast.LENGTH_SHORT).show();
            }
          }).request();
      }
    });
    // Returns code 1 before the permission result is known; the contact list arrives
    // asynchronously.
    return MessageManager.getInstance().buildMessageReturn(1, null, null);
  }

  // 获取联系人电话并返回
  private JSONObject getPhoneContactParam(){
    List<ContactBean> contactsList = getPhoneContacts();
    JSONObject param = new JSONObject();
    try {
      JSONArray jsonArray = new JSONArray();
      for (ContactBean contactBean : contactsList) {
        JSONObject param2 = new JSONObject ();
        param2.put("userName",contactBean.getUserName());
        param2.put("phoneNo",contactBean.getPhoneNO());
        param2.put("nameIndex",contactBean.getNameIndex());
        jsonArray.put(param2);
        Log.e("param2.toString()= "+param2.toString());
      }
      // error_no is the string "0", and results holds one object per stored phone row.
      param.put("error_no", "0");
      param.put("error_info", "调用成功");
      param.put("results", jsonArray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return param;
  }


  // 获取联系人电话
  private List<ContactBean> getPhoneContacts() {
    ContentResolver resolver = mActivity.getContentResolver();
    List<ContactBean> contactList = new ArrayList<>();
    // 联系人数据
    Uri phoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    // Queries phone rows, not contacts, so a contact with several numbers gives several entries.
    Cursor phoneCursor = resolver.query(phoneUri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
      null, null, null);
    if (phoneCursor != null) {
      while (phoneCursor.moveToNext()) {
        //得到手机号码
        int numberFieldColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        //得到联系人姓名
        int nameFieldColumnIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        String userName = phoneCursor.getString(nameFieldColumnIndex);
        String phoneNO = phoneCursor.getString(numberFieldColumnIndex);
        // The index letter comes from the first character of the upper-cased first-letter result,
        // e.g. a name whose first letter maps to "z" gets "Z".
        String nameIndex = String.valueOf(FirstLetterUtil.getFirstLetter(userName).toUpperCase().charAt(0));
        Pattern p = Pattern.compile("[A-Z]");
        // 首字母不是英文字母的归入 "#"
        if (!p.matcher(nameIndex).matches()) {
          nameIndex = "#";
        }
        // Rows with an empty name or number are skipped; spaces are removed from the number before
        // storing.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(phoneNO)) {
          contactList.add(new ContactBean(userName, phoneNO.replace(" ", "").trim(), nameIndex));
        }
      }
    }

    try{
      if (phoneCursor != null)
        phoneCursor.close();
    }catch (Exception e){
      android.util.Log.d("tjq","e.getMessage():"+e.getMessage());
    }

    //拼音排序
    Collections.sort(contactList, new Comparator<ContactBean>() {
      @Override
      public int compare(ContactBean lhs, ContactBean rhs) {
        return lhs.getNameIndex().compareTo(rhs.getNameIndex());
      }
    });
    return contactList;
  }

  /**
   * Holds one phone row; nameIndex is an uppercase A to Z letter or "#".
   */
  public class ContactBean {
    public String userName;
    public String phoneNO;
    //拼音
    public String nemeIndex;

    public ContactBean(String userName, String phoneNO, String nameIndex) {
      this.userName = userName;
      this.phoneNO = phoneNO;
      this.nemeIndex = nameIndex;
    }

    public String getNameIndex() {
      return nemeIndex;
    }

    public String getPhoneNO() {
      return phoneNO;
    }

    public String getUserName() {
      return userName;
    }
  }
}
