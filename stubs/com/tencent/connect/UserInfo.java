// Stand-in for the QQ open SDK's UserInfo (com.tencent.connect, served by no registry): reads the signed-in
// user's QQ profile. The QQ service is not reached from this build, so the listener gets an error.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Tencent.notReached(listener, "getUserInfo");
    }
}
