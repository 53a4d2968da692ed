/*
 * Plain mutable holder for a third-party account. Every field is public and paired with a getter
 * and setter that store or return the value unchanged, with no validation. The expiry is kept as a
 * String here, while ThirdLoginManager's cache writes and reads expiresIn as a number, so moving
 * values between the two needs a conversion.
 */
package unnamed;

/**
 * 第三方登录信息。
 */
public class ThirdUserInfo {

    /**
     * 第三方接入的access-token。
     */
    public String accessToken;
    /**
     * 第三方接入的access-token的过期时间。
     */
    public String expiresIn;
    /**
     * 第三方接入的用户名。
     */
    public String userName;
    /**
     * 第三方接入的用户头像URL
     */
    public String profileUrl;
    /**
     * 第三方接入的市
     * */
    public String near;
    /**
     * 第三方接入的省
     * */
    public String province;
    /**
     * Free-form location, read and written through getLocation and setLocation, and kept separate
     * from province and near.
     */
    public String location;
    /**
     * 第三方接入的用户的唯一标识。
     */
    public String thirdUid;
    /**
     * 第三方接入的用户性别。
     */
    public String gender;
    /**
     * 第三方标识
     */
    public int type;

    /**
     * 获取第三方接入的access-token。
     *
     * @return String 第三方平台access-token。
     */
    public String getAccessToken() {
        // Null until set, as for every String field here, because nothing initializes them.
        return accessToken;
    }

    /**
     * 设置该用户第三方接入的access-token的过期时间。
     *
     * @param expiresIn
     *            过期时间。
     */
    public void setExpiresIn(String expiresIn) {
        // Stored verbatim with no format check, so null or non-numeric text is accepted.
        this.expiresIn = expiresIn;
    }

    /**
     * 获取第三方接入的用户名。
     *
     * @return String 第三方接入的用户名。
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 设置第三方接入的省
     *
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 获取第三方接入的用户头像URL。
     *
     * @return String 第三方接入的用户头像URL。
     */
    public String getProfileUrl() {
        return profileUrl;
    }

    public String getNear() {
        return near;
    }

    public String getLocation() {
        return location;
    }

    /**
     * 获取第三方接入的用户的唯一标识。
     *
     * @return String 第三方接入的用户的唯一标识。
     */
    public String getThirdUid() {
        return thirdUid;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Stays 0 until setType is called, because Java zero-initializes int fields.
     */
    public int getType() {
        return type;
    }

    /**
     * 设置第三方接入的access-token。
     *
     * @param accessToken 第三方平台access-token。
     */
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * 获取该用户第三方接入的access-token的过期时间。
     *
     * @return String 过期时间。
     */
    public String getExpiresIn() {
        return expiresIn;
    }

    /**
     * 设置第三方接入的用户名。
     *
     * @param name
     *            第三方用户名。
     */
    public void setUserName(String name) {
        this.userName = name;
    }

    /**
     * 获取第三方接入的省。
     *
     * @return String 第三方接入的省。
     */
    public String getProvince() {
        return province;
    }

    /**
     * 设置第三方接入的用户头像URL
     *
     */
    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    /**
     * 设置第三方接入的市
     *
     */
    public void setNear(String near) {
        this.near = near;
    }

    /**
     * 设置第三方接入的位置
     *
     */
    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * 设置第三方接入的用户的唯一标识。
     *
     * @param thirdUid
     *            第三方接入的用户的唯一标识。
     */
    public void setThirdUid(String thirdUid) {
        // Each setter overwrites the previous value, so calling one twice keeps only the last.
        this.thirdUid = thirdUid;
    }

    /**
     * 设置第三方接入的用户性别。
     *
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 设置第三方标识。
     * @param type
     */
    public void setType(int type) {
        this.type = type;
    }
}
