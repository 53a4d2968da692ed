/*
 * Registers itself in InstanceRegistry on construction and, when a reply arrives through receive,
 * first caches the raw bytes per user id in MobileDataCache and then parses them. It copies
 * mobile, email, online time, the ckmobile_sp and ckmobile_area values, config XML and a push flag
 * into the current UserInfo. It then records the userid's mobile in shared preferences, notifies
 * UserInfo that loading finished and stores the query time. deleteUserInfoCache removes the cached
 * bytes for the current user.
 */
package com.evtanix.common.net;

import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;
import com.evtanix.middleware.data.news.StuffLevelOneNewsStruct;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayInputStream;

import unnamed.DataReceiver;
import unnamed.DataStruct;
import unnamed.InstanceRegistry;
import unnamed.MobileDataCache;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.StuffParser;

public class UserInfoQuery implements DataReceiver {
    public int instanceid;

    public static final int INTERVAL_SEARCH_USENINFO = 4000;//查询个人信息时间间隔



    public boolean isShowuserinfoComplete = false; //个人信息显示完成,true 表示完成。

    /**
     * On QueueFullException the id becomes -1; setInstanceid then stores the same value again.
     */
    public UserInfoQuery() {
        try {
            instanceid = InstanceRegistry
                    .register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
            instanceid = -1;
        }

        setInstanceid(instanceid);
    }

    public static void deleteUserInfoCache() {
        MobileDataCache cache = MiddlewareProxy.getMobileDataCache();
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Deletes only when the cache, the user and the user id all exist; otherwise nothing
        // happens.
        if (null != cache && null != userInfo && userInfo.getUserId() != null) {
            MiddlewareProxy.getMobileDataCache().deleteUserInfoCacheFor(userInfo.getUserId());
        }
    }



    @Override
    public void request() {


    }

    public int getInstanceid() {

        return instanceid;
    }

    public boolean isShowuserinfoComplete() {
        return isShowuserinfoComplete;
    }

    /**
     * 缓存返回数据，并解析其中的手机、邮箱、在线时长等个人信息
     */
    @Override
    public void receive(StuffBaseStruct cacheData) {
        // Unregisters first, so the id is released even if the reply is empty or unparsable.
        InstanceRegistry.unregister(instanceid);
        if (cacheData instanceof StuffResourceStruct) {
            StuffResourceStruct resource = (StuffResourceStruct) cacheData;
            if (resource.getBuffer() == null){
                return;
            }
            //保存缓存
            MobileDataCache cache = MiddlewareProxy.getMobileDataCache();
            UserInfo user = MiddlewareProxy.getUserInfo();
            // Caching happens before parsing, so the raw bytes are saved even when they do not
            // parse into a news struct.
            if (null != cache && null != user && user.getUserId() != null) {
                MiddlewareProxy.getMobileDataCache().saveUserInfoCacheFor(resource.getBuffer(),user.getUserId());
            }
            //解析数据
            ByteArrayInputStream inStream = new ByteArrayInputStream(
                    resource.getBuffer());
            DataStruct data = StuffParser.parseStream(null,
                 inStream);
            if (data instanceof StuffLevelOneNewsStruct) {
                StuffLevelOneNewsStruct news = (StuffLevelOneNewsStruct) data;
                // Both ckemail and ckmobile must be present with at least one value; otherwise no
                // field is set, no notification is sent and no time is saved.
                if (news.getData("ckemail") != null
                        && news.getData("ckmobile") != null
                        && news.getData("ckemail").length > 0
                        && news.getData("ckmobile").length > 0) {
                    String ckmobile = news.getData("ckmobile")[0];
                    String ckemail = news.getData("ckemail")[0];
                    // Optional fields stay null when missing, and the null is then written into
                    // UserInfo, clearing any earlier value.
                    String mobileSP = null;
                    if (news.getData("ckmobile_sp") != null
                            && news.getData("ckmobile_sp").length >= 1) {
                        mobileSP = news.getData("ckmobile_sp")[0];
                    }
                    String mobileArea = null;
                    if (news.getData("ckmobile_area") != null
                            && news.getData("ckmobile_area").length >= 1) {
                        mobileArea = news.getData("ckmobile_area")[0];
                    }
                    String online = null;
                    if (news.getData("online") != null
                            && news.getData("online").length >= 1) {
                        online = news.getData("online")[0];
                    }
                    UserInfo userInfo = MiddlewareProxy.getUserInfo();

                    // Without a current user the method returns before notifying or saving the
                    // query time.
                    if (null == userInfo) {
                        return;
                    }
                    userInfo.setMobile(ckmobile);
                    userInfo.setEmail(ckemail);
                    userInfo.setOnlineTime(online);
                    // ckmobile_sp is stored as the SSO token and ckmobile_area as the user alias.
                    userInfo.setSsoToken(mobileSP);
                    userInfo.setUserAlias(mobileArea);
                    String[] configXml = news.getData("configxml");
                    userInfo.setConfigXml(configXml != null && configXml.length > 0 ? configXml[0] : null);
                    // A non-empty flag_gcx value such as "1" is stored; a present but empty value
                    // keeps the earlier flag; a missing flag_gcx sets "0".
                    if (news.getData("flag_gcx") != null
                            && news.getData("flag_gcx").length > 0) {
                    	
                        String flagGcx = news
                                .getData("flag_gcx")[0];
                        if (flagGcx != null && !("".equals(flagGcx))) {
                            userInfo.setPushFlag(flagGcx);
                        }
                    }else{
                        userInfo.setPushFlag("0");
                    }
                    String userid = "";
                    if (news.getData("userid") != null){
                        userid = news.getData("userid")[0];
                    }
                    // Only a non-empty userid is recorded, e.g. userid "42" with ckmobile " 138 "
                    // saves "138" under key "42" in "sp_userinfo_mobile_record".
                    if(!"".equals(userid)) {
                        if (ckmobile == null) {
                            ckmobile = "";
                        }
                        SharedPrefUtils.saveString(HexinApplication.getHxApplication(), "sp_userinfo_mobile_record",
                                userid, ckmobile.trim());
                    }
                    // Sent after every field above is set, so observers see the complete update.
                    userInfo.notifyLoadFinished();
                    // The current time in milliseconds is saved under
                    // "sp_key_request_queryaccount" in "_sp_request_time".
                    SharedPrefUtils.saveLong(HexinApplication.getHxApplication(),
                            "_sp_request_time",
                            "sp_key_request_queryaccount",
                            System.currentTimeMillis());
                }
            }
        }
    }

    public void setInstanceid(int instanceid) {
        this.instanceid = instanceid;
    }

    public void setShowuserinfoComplete(boolean isShowuserinfoComplete) {
        this.isShowuserinfoComplete = isShowuserinfoComplete;
    }


}
