/*
 * A serializable description of a broker app that extends WeituoYYBInfo. The string constants are
 * key names and the string fields hold the matching values. Every field starts as "" except
 * supportType and isUserAgreeProtocal, which start as "0". No parsing happens here. AccountThird
 * reads qsID, qsName and supportType from it.
 */
package com.evtanix.android.weituo.yyb;

import java.io.Serializable;

import unnamed.WeituoYYBInfo;

public class QsAppInfo extends WeituoYYBInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java serialization working across builds as long as the
     * fields stay compatible.
     */
    public static final long serialVersionUID = 1L;

    public static final String QSPY = "qsPY";

    public static final String QSAPPINFO = "qsAppInfo";
    public static final String QSAPPMINVERSION = "qsAppMinVersion";
    public static final String QSAPPURL = "qsAppUrl";
    public static final String QSAPPVERSION = "qsAppVersion";
    public static final String QSAPPID = "qsAppId";
    public static final String QSNAME = "qsName";
    public static final String QSID = "qsID";
    public static final String QSACTIVITYNAME = "qsActivityName";
    public static final String QSAPPUPDATEINFO = "qsAppUpdateInfo";
    public static final String QSAPPUPDATETYPE = "qsAppUpdateType";
    public static final String QSAPPTYPE = "qsAppType";
    /**
     * Key for the protocol-agreement flag, spelled exactly as stored; its value lives in
     * isUserAgreeProtocal.
     */
    public static final String QSAGREEPROTOCAL = "agreeProtocl";

    public static final String DATA = "data";
    public static final String MSG = "msg";
    public static final String CODE = "code";
    public static final String MD5 = "md5";
    public static final String SHOWURL = "showUrl";
    public static final String ISVALID = "isvalid";
    public static final String TYPE = "type";
    public static final String QSSCHEME = "qsScheme";
    public static final String QSADS = "qsAds";
    public static final String QSSUPPORTVERSION = "supportVersion";
    /**
     * Becomes the account type of an AccountThird built from this info.
     */
    public String supportType = "0";
    public String md5 = "";
    public String isvalid = "";
    public String showUrl = "";
    /**
     * 券商 id
     */
    public String qsID = "";
    /**
     * 券商名称首拼
     */
    public String qsPY = "";
    public String qsName = "";
    public String qsScheme = "";
    public String qsAds = "";
    public String qsAppUrl = "";
    public String qsAppId = "";
    public String qsAppMinVersion = "";
    public String qsAppVersion = "";
    public String qsAppInfo = "";
    public String qsAppType = "";
    public String qsAppUpdateType = "";
    public String qsAppUpdateInfo = "";
    public String qsActivityName = "";
    public String qsSupportVersion = "";

    /**
     * "0" is the default before any agreement value is stored.
     */
    public String isUserAgreeProtocal = "0";
}
