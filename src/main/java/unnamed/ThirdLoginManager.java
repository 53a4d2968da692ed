/*
 * Caches the last third-party login's user info as a JSON object in an app file, and keeps a
 * second copy through CompatibleDataManager under the same file name. saveThirdUserInfo builds the
 * JSON with buildThirdUserBytes and writes both copies. getLastThirdUserInfo reads the app file
 * first, falls back to the compatible copy only when that read returns null, and then parses the
 * bytes. deleteThirdUserInfo removes both copies. The KEY_ constants are the JSON field names
 * shared by the writer and the parser, so renaming one stops records saved earlier from being
 * read.
 */
package unnamed;

import android.content.Context;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.CompatibleDataManager;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方账号登录后的操作类。
 */
public class ThirdLoginManager {

    public static final String TAG = "ThirdLoginOperationManager";
    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    public static ThirdLoginManager instance;
    //缓存文件名
    private final static String THIRDUSERINFO_FILE_NAME = "third_userinfo.dat";
    //key
    public static final String KEY_TOKEN = "token";
    public static final String KEY_USERNAME = "username";
    public static final String KEY_THIRD_OPEN_ID = "thirdopenid";
    public static final String KEY_PROFILE_URL = "profileUrl";
    public static final String KEY_EXPIRES_IN = "expiresIn";
    public static final String KEY_GENDER = "gender";

    public static final String KEY_LOCATION = "location";
    public static final String KEY_PROVINCE = "province";
    public static final String KEY_NEAR = "near";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_TYPE = "type";
    public static final String KEY_THS_USERNAME = "thsusername";
    //微信unionid
    public static final String KEY_WEIXIN_UNION_ID = "weixinunionid";

    /**
     * Manages the second copy of the cache file and is built from the application context in the
     * constructor.
     */
    public CompatibleDataManager compatibleDataManager;
    public Context mContext;

    public ThirdLoginManager() {
        //获取application的context
        mContext = HexinApplication.getHxApplication();
        compatibleDataManager = new CompatibleDataManager(mContext);
    }

    public static ThirdLoginManager getInstance() {
        if (null == instance) {
            instance = new ThirdLoginManager();
        }
        return instance;
    }

    /**
     * 加载第三方登录信息缓存
     *
     * @return
     */
    private byte[] loadLastThirdUserInfoBytes() {
        Logger2.info("AM_LOGIN", TAG + " loadLastThirdUserInfo");
        // 默认获取本地账号
        byte[] entityBytes = FileUtils.readFileBytes(THIRDUSERINFO_FILE_NAME);
        //向前兼容
        if (entityBytes == null) {
            // 若加载失败,则从兼容缓存中读取
            entityBytes = compatibleDataManager.loadPassportFromSdcard(THIRDUSERINFO_FILE_NAME);
        }
        // Null here means the app file read returned null and the compatible copy also returned
        // null.
        return entityBytes;
    }

    /**
     * 获取第三方登录信息
     */
    public ThirdPartyUserInfo getLastThirdUserInfo() {
        Logger2.info("AM_LOGIN", TAG + " getLastThirdUserInfo");
        // The caller gets null both when no bytes were found and when parsing failed, and cannot
        // tell these cases apart.
        byte[] thirdUserBytes = loadLastThirdUserInfoBytes();
        if (thirdUserBytes != null) {
            ThirdPartyUserInfo thirdPartyUserInfo = parseCacheThirdUserInfo(thirdUserBytes);
            if (null != thirdPartyUserInfo) {
                return thirdPartyUserInfo;
            }
        }
        return null;
    }

    /**
     * 解析第三方登录信息
     *
     * @param bytes 完整账号缓存
     * @return 解析结果
     */
    private ThirdPartyUserInfo parseCacheThirdUserInfo(byte[] bytes) {
        Logger2.info("AM_LOGIN", TAG + " parseCacheThirdUserInfo");
        if (bytes == null) {
            return null;
        }
        try {
            ThirdPartyUserInfo userInfo = new ThirdPartyUserInfo();
            // The bytes are decoded as UTF-8. Invalid JSON or a missing required key lands in the
            // catch blocks, so the method returns null rather than a partly filled object.
            JSONObject jsonObject = new JSONObject(new String(bytes, "utf-8"));
            // The token, expiresIn and type fields are read with get methods, so a record lacking
            // any of them is rejected; every other field uses opt methods and may be absent.
            userInfo.accessToken = jsonObject.getString(KEY_TOKEN);
            userInfo.expiresIn = jsonObject.getLong(KEY_EXPIRES_IN);
            // These three fields default to null when the key is missing, while the optString
            // calls below default to an empty string.
            userInfo.userName = jsonObject.optString(KEY_USERNAME, null);
            userInfo.thirdUid = jsonObject.optString(KEY_THIRD_OPEN_ID, null);
            userInfo.profileUrl = jsonObject.optString(KEY_PROFILE_URL, null);
            userInfo.gender = jsonObject.optString(KEY_GENDER);
            userInfo.location = jsonObject.optString(KEY_LOCATION);
            userInfo.province = jsonObject.optString(KEY_PROVINCE);
            userInfo.near = jsonObject.optString(KEY_NEAR);
            userInfo.birthday = jsonObject.optString(KEY_BIRTHDAY);
            userInfo.type = jsonObject.getInt(KEY_TYPE);
            userInfo.accountUserName = jsonObject.optString(KEY_THS_USERNAME);
            userInfo.weixinUnionId = jsonObject.optString(KEY_WEIXIN_UNION_ID);
            return userInfo;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 保存第三方登录信息
     *
     * @param info
     */
    public void saveThirdUserInfo(ThirdPartyUserInfo info) {
        Logger2.info("AM_LOGIN", TAG + " saveThirdUserInfo");
        // A null info, or a build that returns null, writes nothing and leaves any earlier cache
        // in place.
        if (null != info) {
            byte[] datas = buildThirdUserBytes(info);
            if (null != datas) {
                // The same bytes go to the app file and to the compatible copy, so either one can
                // serve a later load.
                FileUtils.saveFile(datas, THIRDUSERINFO_FILE_NAME);
                compatibleDataManager.savePassportToSdcard(datas, THIRDUSERINFO_FILE_NAME);
            }
        }
    }

    /**
     * 构造第三方信息缓存文件
     *
     * @param info
     * @return
     */
    private byte[] buildThirdUserBytes(ThirdPartyUserInfo info) {
        if (null == info) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // org.json removes a key whose value is null, so null fields are left out of the file
            // and read back as the optString defaults; for example, a null gender is saved with no
            // key and loads as an empty string.
            jsonObject.put(KEY_TOKEN, info.accessToken);
            jsonObject.put(KEY_EXPIRES_IN, info.expiresIn);
            jsonObject.put(KEY_USERNAME, info.userName);
            jsonObject.put(KEY_THIRD_OPEN_ID, info.thirdUid);
            jsonObject.put(KEY_PROFILE_URL, info.profileUrl);
            jsonObject.put(KEY_GENDER, info.gender);
            jsonObject.put(KEY_LOCATION, info.location);
            jsonObject.put(KEY_PROVINCE, info.province);
            jsonObject.put(KEY_NEAR, info.near);
            jsonObject.put(KEY_BIRTHDAY, info.birthday);
            jsonObject.put(KEY_TYPE, info.type);
            jsonObject.put(KEY_THS_USERNAME, info.accountUserName);
            jsonObject.put(KEY_WEIXIN_UNION_ID, info.weixinUnionId);
            Logger2.info("AM_LOGIN", TAG + " buildThirdUserBytes");
            // getBytes uses the platform default charset, which is UTF-8 on Android, matching the
            // UTF-8 decode on load.
            return jsonObject.toString().getBytes();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 删除本地第三方登录信息
     */
    public void deleteThirdUserInfo() {
        Logger2.info("AM_LOGIN", TAG + " deleteThirdUserInfo");
        // Both copies are cleared, so getLastThirdUserInfo cannot fall back to an old compatible
        // copy after a delete.
        deleteCacheFile();
        CompatibleDataManager.deleteSdcardPassportFiles(THIRDUSERINFO_FILE_NAME);
    }

    private void deleteCacheFile() {
        // getFileStreamPath resolves the name inside the app's private files directory; the file
        // is deleted only if it exists, and the result of delete is not checked.
        File accountFile = HexinApplication.getHxApplication()
                .getFileStreamPath(THIRDUSERINFO_FILE_NAME);
        if (accountFile != null && accountFile.exists()) {
            accountFile.delete();
        }
    }
}
