/*
 * A lazily created singleton that fetches a user's avatar URL with GetUserInfoClientTask and
 * stores it both in shared preferences and in the middleware UserInfo. requestAvatar clears the
 * stored URL first, so getAvatarUrl reads the cleared value until a reply arrives. A type 4 reply
 * then stores the parsed URL, or an empty string when parsing fails.
 */
package com.evtanix.android.component.usercenter;

import android.content.Context;

import com.evtanix.app.UserInfo;
import com.evtanix.common.net.NetWorkClientTask;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.ByteArrayInputStream;

import unnamed.AccountResponse;
import unnamed.DataReceiver2;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.UserInfoParser;

public class ThirdAvatarManager {

    /**
     * volatile is needed so double-checked locking in getInstance never publishes a partly
     * constructed instance.
     */
    public static volatile ThirdAvatarManager instance;

    public static ThirdAvatarManager getInstance() {
        if (instance == null) {
            synchronized (ThirdAvatarManager.class) {
                if (instance == null) {
                    instance = new ThirdAvatarManager();
                }
            }
        }
        return instance;
    }

    public void requestAvatar(Context context, String thsCode) {
        // Cleared before the request so a stale URL is not served while the new one loads.
        clearAvatarUrl();

        GetUserInfoClientTask task = new GetUserInfoClientTask(context, thsCode);
        task.registerDataHandleDelegat(new DataReceiver2() {
            @Override
            public void receiveData(StuffBaseStruct stuffBaseStruct, NetWorkClientTask netWorkClientTask) {
                handleResponse(stuffBaseStruct);
            }
        });
        task.request();
    }

    /**
     * Writes the same value to preferences and to the in-memory user info.
     */
    public void setAvatarUrl(String avatarUrl) {
        saveAvatarUrl(avatarUrl);
        updateUserInfo(avatarUrl);
    }

    public String getAvatarUrl() {
        return SharedPrefUtils.getDefaultString("sp_user_avatar", "third_avatar_url");
    }

    private void handleResponse(StuffBaseStruct stuffBaseStruct) {
        if (stuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct resourceStruct = (StuffResourceStruct) stuffBaseStruct;
            // Other reply types leave the cleared value in place.
            if (resourceStruct.getType() == 4) {
                ByteArrayInputStream stream = new ByteArrayInputStream((resourceStruct.getBuffer()));
                AccountResponse response = UserInfoParser.parseLoginResponse(stream);
                // A null parse still overwrites both stores with an empty string.
                String avatarUrl = "";
                if (response != null) {
                    avatarUrl = response.getAvatarUrl();
                }
                setAvatarUrl(avatarUrl);
            }
        }
    }

    private void updateUserInfo(String avatarUrl) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // With no current user info, only the preference copy is updated.
        if (userInfo != null) {
            userInfo.setAvatarUrl(avatarUrl);
        }
    }

    private void saveAvatarUrl(String avatarUrl) {
        SharedPrefUtils.saveDefaultString("sp_user_avatar", "third_avatar_url", avatarUrl);
    }

    private void clearAvatarUrl() {
        SharedPrefUtils.saveDefaultString("sp_user_avatar", "third_avatar_url", "");
    }
}
