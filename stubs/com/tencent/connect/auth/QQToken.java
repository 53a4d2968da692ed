// Stand-in for the QQ open SDK's QQToken (com.tencent.connect.auth, served by no registry): the QQ session of the
// app, its open id and access token with their expiry.
package com.tencent.connect.auth;

public class QQToken {

    private String mOpenId;

    private String mAccessToken;

    /** When the access token expires, in seconds since 1970. */
    private long mExpireTimeInSecond;

    public QQToken(String appId) {
    }


    public boolean isSessionValid() {
        return mAccessToken != null && System.currentTimeMillis() / 1000L < mExpireTimeInSecond;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        mAccessToken = accessToken;
        long expiresIn = 0L;
        try {
            expiresIn = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            expiresIn = 0L;
        }
        mExpireTimeInSecond = System.currentTimeMillis() / 1000L + expiresIn;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpireTimeInSecond() {
        return mExpireTimeInSecond;
    }
}
