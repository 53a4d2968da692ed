package com.jalvirex.plugextensionmodule.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.view.MyWebView;
import com.jalvirex.android.basemodule.helper.TKHelper;
import com.jalvirex.android.basemodule.interf.IRequestCallback;
import com.jalvirex.android.basemodule.utils.H5MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入手机联系人
 */
public class Message50222 implements IMessageHandler {
    public Activity activity;
    public MyWebView myWebView;
    public static final int PICK_CONTACT = 4096;

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        // The context must be an Activity, since the picker result comes back through it; any
        // other Context fails this cast.
        activity = (Activity) context;
        myWebView = appMessage.getWebView();
        Intent intent = new Intent(
                Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        TKHelper.startActivityForResult(
          this.activity,
          intent,
          PICK_CONTACT,
          new IRequestCallback() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Assumes a result was returned; data is not checked before use.
                Uri contactData = data.getData();
                Log.d("contactData = " + contactData);
                // The picked contact URI yields one contact row, so only the first row is read.
                Cursor cursor = activity.getContentResolver().query(contactData, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    String contactName = cursor.getString(
                        cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)
                    );
                    String phoneNumber = getContactPhone(cursor);
                    Log.d("contactName = " + contactName
                        + " phoneNumber = " + phoneNumber);
                    sendMessage50223(contactName, phoneNumber);
                    cursor.close();
                }
            }
          }
        );
        // Returns right away with code 1; the picked contact reaches H5 later as message 50223
        // from the callback.
        return MessageManager.getInstance().buildMessageReturn(1, null, null);
    }

    /**
     * Reads the contact ID from the current row of the given cursor, so that cursor must already
     * be positioned on a row.
     */
    private String getContactPhone(Cursor cursor) {
        // 获得联系人的ID号
        int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
        String contactId = cursor.getString(idColumn);
        // 获得联系人号码，取最后一条
        Cursor phones = activity.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                null,
                null);
        String phoneResult = "";
        // Each row overwrites the last, so the number kept is the final row returned; with no
        // phone rows the result stays "".
        while (phones.moveToNext()) {
            phoneResult = phones.getString(phones.getColumnIndex(
                    ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        return phoneResult;
    }

    /**
     * Sends name and phone to the same web view that raised 50222, as message 50223.
     */
    private void sendMessage50223(String contactName,
                                  String phoneNumber) {
        JSONObject contentJsonObject = new JSONObject();
        try {
            contentJsonObject.put("name", contactName);
            contentJsonObject.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMessage appMessage = new AppMessage(
                50223,
                contentJsonObject);
        appMessage.setWebView(myWebView);
        H5MessageManager.sendMessage2H5(appMessage);
    }

}
