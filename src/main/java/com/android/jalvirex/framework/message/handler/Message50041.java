/*
 * Reads a value by key from MemoryStorage and returns it as the value field of a one-element
 * array. When isEncrypt is "1", the string is first AES-encrypted with Constant.AES_KEY and
 * Base64-encoded. A result that parses as a JSON object or array is returned as nested JSON rather
 * than text, so the caller gets structured data.
 */
package com.android.jalvirex.framework.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.message.AppMessage;
import com.android.jalvirex.framework.message.IMessageHandler;
import com.android.jalvirex.framework.message.MessageManager;
import com.android.thinkive.framework.storage.MemoryStorage;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 本地存储取值
 */
public class Message50041 implements IMessageHandler
{
    /**
     * Building the array is the only test and the parsed result is discarded; the caller parses
     * again when the test passes.
     */
    private boolean isJsonArray(String extraValue)
    {
        try
        {
            new JSONArray(extraValue);
            return true;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    private boolean isJsonObject(String extraValue)
    {
        try
        {
            new JSONObject(extraValue);
            return true;
        }
        catch (JSONException e)
        {
            return false;
        }
    }

    @Override
    public String handlerMessage(Context context, AppMessage appMessage)
    {
        JSONObject content = appMessage.getContent();
        String key = content.optString("key");
        // Only the exact string "1" turns on encryption; an absent flag or any other value returns
        // the plain value.
        String isEncrypt = content.optString("isEncrypt", "0");
        // An empty or absent key returns error -5004001 before storage is read.
        if (TextUtils.isEmpty(key))
        {
            return MessageManager.getInstance().buildMessageReturn(-5004001, "字段名不能为空", null);
        }
        String result;
        result = new MemoryStorage().getDecryptData(key);
        if (!TextUtils.isEmpty(isEncrypt) && isEncrypt.equals("1"))
        {
            try
            {
                // If encryption throws, the exception is only printed and result keeps the
                // unencrypted value.
                byte[] encryptData = AESUtil.encrypt(result.getBytes(), Constant.AES_KEY.getBytes());
                // Base64.DEFAULT output includes line breaks, so the encrypted text sent back can
                // contain newlines.
                result = Base64.encodeToString(encryptData, Base64.DEFAULT);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        JSONArray contentArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try
        {
            if (!TextUtils.isEmpty(result))
            {
                // Object is tested before array: "{\"a\":1}" becomes a nested object, "[1,2]" a
                // nested array and "abc" stays a string. Base64 text has no brace or bracket, so
                // encrypted output always lands in the string branch.
                if (isJsonObject(result))
                {
                    jsonObject.put("value", new JSONObject(result));
                }
                else if (isJsonArray(result))
                {
                    jsonObject.put("value", new JSONArray(result));
                }
                else
                {
                    jsonObject.put("value", result);
                }
            }
            else
            {
                // put with a null value removes the key, so null becomes an empty string to keep
                // value present in the reply.
                if (result == null)
                {
                    result = "";
                }
                jsonObject.put("value", result);
            }
            contentArray.put(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return MessageManager.getInstance().buildMessageReturn(1, null, contentArray);
    }
}
