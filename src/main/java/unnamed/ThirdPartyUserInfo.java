/*
 * Holds a user's profile from a third-party login (Weibo, QQ or WeChat, chosen by type). It turns
 * the profile into a gender code, a pipe-separated key:value string, a uid with a per-platform
 * prefix, and a short platform tag. The type constants decide both the prefix and the tag, so a
 * type other than 1, 2 or 3 yields null from getPrefixedUid and getTypeName.
 */
package unnamed;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ThirdPartyUserInfo {

    public static final int TYPE_WEIBO = 1;
    public static final int TYPE_QQ = 2;
    public static final int TYPE_WEIXIN = 3;

    public static final String KEY_NICK_NAME = "nickName";            //昵称
    public static final String KEY_PICTURE = "picture";
    public static final String KEY_SEX = "sex";                      //性别
    public static final String KEY_PROVINCE = "province";        //省份
    public static final String KEY_BIRTHDAY = "birthday";        //生日
    public static final String KEY_CITY = "city";                    //所在城市
    public static final String KEY_NEAR = "near";                    //附近

    public static final String PREFIX_WEIBO = "1000_";
    public static final String PREFIX_QQ = "0100_";
    public static final String PREFIX_WEIXIN = "0010_";

    /**
     * Numeric codes returned by getGenderCode; anything unrecognised maps to GENDER_UNKNOWN.
     */
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    public static final int GENDER_UNKNOWN = 0;

    public String thirdUid; // 第三方id
    public String userName;
    public String profileUrl;
    public String accessToken;
    public long expiresIn;
    public String gender;
    public String location;
    public String province;
    public String country;
    public String near;
    public String birthday;
    public int type;    //1-微博 2-QQ 3-微信
    public String accountUserName;
    public String weixinUnionId;//微信的unionId

    public int getGenderCode() {
        int resultCode = GENDER_UNKNOWN;
        // Comparisons use the trimmed value, so " f " gives GENDER_FEMALE; null, blank or other
        // text stays GENDER_UNKNOWN.
        if (gender != null && !"".equals(gender.trim())) {
            // Male matches the Chinese word for male, "m" or "1"; female matches the Chinese word
            // for female, "f" or "2". Matching is case-sensitive, so "M" is unknown.
            if ("男".equals(gender.trim()) || "m".equals(gender.trim()) || "1".equals(gender.trim())) {
                resultCode = GENDER_MALE;
            } else if ("女".equals(gender.trim()) || "f".equals(gender.trim()) || "2".equals(gender.trim())) {
                resultCode = GENDER_FEMALE;
            }
        }
        return resultCode;
    }

    public String toQueryString() {
        StringBuffer sb = new StringBuffer();
        // Every value is URL-encoded and followed by "|", including the last one, and a null
        // becomes an empty value. So userName "a b" with nothing else set gives
        // "nickName:a+b|picture:|sex:|province:|birthday:|city:|near:|". The city key is filled
        // from location.
        sb.append(KEY_NICK_NAME).append(":")
                .append(urlEncode(userName)).append("|");
        sb.append(KEY_PICTURE).append(":")
                .append(urlEncode(profileUrl)).append("|");
        sb.append(KEY_SEX).append(":")
                .append(urlEncode(gender)).append("|");
        sb.append(KEY_PROVINCE).append(":")
                .append(urlEncode(province)).append("|");
        sb.append(KEY_BIRTHDAY).append(":")
                .append(urlEncode(birthday)).append("|");
        sb.append(KEY_CITY).append(":")
                .append(urlEncode(location)).append("|");
        sb.append(KEY_NEAR).append(":")
                .append(urlEncode(near)).append("|");
        return sb.toString();
    }

    /**
     * @return 返回添加前缀的 UserId
     */
    public String getPrefixedUid() {
        // For example, type 2 and thirdUid "123" give "0100_123"; a null thirdUid gives null
        // whatever the type.
        if (thirdUid != null) {
            if (type == TYPE_WEIBO) {
                return PREFIX_WEIBO + thirdUid;
            }

            if (type == TYPE_QQ) {
                return PREFIX_QQ + thirdUid;
            }

            if (type == TYPE_WEIXIN) {
                return PREFIX_WEIXIN + thirdUid;
            }
        }

        return null;
    }

    public String getTypeName() {
        if (thirdUid != null) {
            if (type == TYPE_WEIBO) {
                return "WB";
            }

            if (type == TYPE_QQ) {
                return "QQ";
            }

            if (type == TYPE_WEIXIN) {
                return "WX";
            }
        }
        return null;
    }

    public String getWeixinUnionIdKey() {
        // Unlike the two methods above, this returns an empty string, not null, when the union id
        // is null or empty or type is not WeChat.
        if((!TextUtils.isEmpty(weixinUnionId)) && type == TYPE_WEIXIN){
            return PREFIX_WEIXIN + weixinUnionId;
        }else{
            return "";
        }
    }

    private String urlEncode(String str) {

        // UTF-8 is always supported, so the catch branch only logs; null input and a failed encode
        // both give "".
        if (str != null) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.log(e);
            }
        }
        return "";
    }

    @Override
    public String toString() {
        return "ThirdUserInfo{" +
                "thirdUid='" + thirdUid + '\'' +
                ", userName='" + userName + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", expiresIn=" + expiresIn +
                ", gender='" + gender + '\'' +
                ", location='" + location + '\'' +
                ", province='" + province + '\'' +
                ", near='" + near + '\'' +
                ", birthday='" + birthday + '\'' +
                ", type=" + type +
                ", accountUserName='" + accountUserName + '\'' +
                ", weixinunionid='" + weixinUnionId + '\'' +
                '}';
    }
}
