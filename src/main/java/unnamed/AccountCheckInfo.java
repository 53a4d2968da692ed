/*
 * Holds one trading account's check state: identity fields, the request schedule (nextReqTime,
 * lastReqTime) and upload flags, and converts it to and from JSON. toJson writes string fields
 * under lowercase keys such as "userid", and the two flags under a nested "loadflag" object;
 * fromJson reads that same shape back. isSameAccount decides identity, and copyFrom uses it as a
 * gate before overwriting the remaining fields. getAccounts filters the HS accounts held by
 * WeituoAccountManager, and isLoggedInAccount builds on it. onJobSucceeded, resetFlags, resetState
 * and onSyncFailed change the flags that isUploaded, isForceReload and isExpired read.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易账户状态数据类，支持与 JSON 相互转换。
 */
public class AccountCheckInfo {
    /**
     * Equals 3,600,000 ms. isExpired casts nextReqTime to long before multiplying by it, so a
     * value like 1000 hours (3.6e9 ms) stays within range instead of overflowing int.
     */
    public static final int ONE_HOUR_MS = 60 * 60 * 1000;

    public String userId;
    public String account;
    public String support;
    public String qsId;
    public String wtId;
    public String agreement;
    public String dataFlag;
    public int nextReqTime;//下次请求的间隔，单位小时
    public long lastReqTime; //上次请求的时间戳
    public String startTime;
    public String endTime;
    public int uploadFlag;
    public int bigDataFlag;
    public String jobId;

    /**
     * fromJson also assigns "-100" when needLocal is false, so a newly built object and one parsed
     * without local state start with the same status.
     */
    public String status = "-100";
    public String pVersion;
    /**
     * Only onSyncFailed sets this, and copyFrom copies it; toJson does not write it and fromJson
     * does not read it, so it does not survive a JSON round trip.
     */
    public boolean needsSync = false;
    /**
     * Neither serialized by toJson nor copied by copyFrom; only onUserDataLoaded sets it.
     */
    public long loadTime; //上次加载用户数据成功的时间戳

    /**
     * Only the identity fields are set here; the other strings stay null until assigned, and
     * toJson writes them as "".
     */
    public AccountCheckInfo(String userId, String account, String qsId, String wtId) {
        this.userId = userId;
        this.account = account;
        this.qsId = qsId;
        this.wtId = wtId;
    }

    /**
     * 将当前对象转换为 JSON，空字段写入空串。
     * @return 对应的 JSON 对象
     */
    public JSONObject toJson() {
        // nextReqTime and lastReqTime go in as numbers, and uploadFlag and bigDataFlag are nested
        // under "loadflag" as "isupload" and "bigdata", the layout fromJson expects.
        JSONObject defaultInfoJson = new JSONObject();
        try {
            defaultInfoJson.put("userid", this.userId != null ? this.userId : "");
            defaultInfoJson.put("account", this.account != null ? this.account : "");
            defaultInfoJson.put("qsid", this.qsId != null ? this.qsId : "");
            defaultInfoJson.put("wtid", this.wtId != null ? this.wtId : "");
            defaultInfoJson.put("support", this.support != null ? this.support : "");
            defaultInfoJson.put("agreement", this.agreement != null ? this.agreement : "");
            defaultInfoJson.put("dataflag", this.dataFlag != null ? this.dataFlag : "");
            defaultInfoJson.put("starttime", this.startTime != null ? this.startTime : "");
            defaultInfoJson.put("endtime", this.endTime != null ? this.endTime : "");
            defaultInfoJson.put("nextreqtime", this.nextReqTime);
            defaultInfoJson.put("lastreqtime", this.lastReqTime);
            defaultInfoJson.put("jobid", this.jobId != null ? this.jobId : "");
            defaultInfoJson.put("status", this.status != null ? this.status : "");
            defaultInfoJson.put("pversion", this.pVersion != null ? this.pVersion : "");
            JSONObject loadFlagJson = new JSONObject();
            loadFlagJson.put("isupload", this.uploadFlag);
            loadFlagJson.put("bigdata", this.bigDataFlag);
            defaultInfoJson.put("loadflag", loadFlagJson);
        } catch(JSONException e) {
            // On a JSONException the object built so far is still returned, holding whichever keys
            // were added before the failure.
            e.printStackTrace();
        }
        return defaultInfoJson;
    }

    /**
     * Returns null for null input. For missing keys, optString yields "" and optInt and optLong
     * yield 0. For example, with needLocal false, a record parsed now gets lastReqTime set to the
     * current time and status "-100", whatever the JSON holds.
     */
    public static AccountCheckInfo fromJson(JSONObject accountJson, boolean needLocal) {
        //needLocal 为 false 时，lastReqTime 取当前时间，status 取默认值
        AccountCheckInfo checkInfo = null;
        if (accountJson != null ) {
            String userId = accountJson.optString("userid");
            String account = accountJson.optString("account");
            String qsId = accountJson.optString("qsid");
            String wtId = accountJson.optString("wtid");
            String support = accountJson.optString("support");
            String agreement = accountJson.optString("agreement");
            String dataFlag = accountJson.optString("dataflag");
            String startTime = accountJson.optString("starttime");
            String endTime = accountJson.optString("endtime");
            String jobId = accountJson.optString("jobid");
            String pVersion = accountJson.optString("pversion");
            int nextReqTime;
            long lastReqTime = System.currentTimeMillis();
            String status;
            int uploadFlag;
            int bigDataFlag;
            if (needLocal) {
                // A missing "lastreqtime" gives 0 here, not the current time.
                lastReqTime = accountJson.optLong("lastreqtime");
                status = accountJson.optString("status");
            }else {
                status = "-100";
            }
            // A missing or non-object "loadflag" leaves both flags at 0, the same state resetFlags
            // produces.
            JSONObject loadFlagJson = accountJson.optJSONObject("loadflag");
            if (loadFlagJson != null) {
                uploadFlag = loadFlagJson.optInt("isupload");
                bigDataFlag = loadFlagJson.optInt("bigdata");
            }else {
                bigDataFlag = uploadFlag = 0;
            }
            nextReqTime = accountJson.optInt("nextreqtime");
            checkInfo = new AccountCheckInfo(userId, account, qsId, wtId);
            checkInfo.support = support;
            checkInfo.agreement = agreement;
            checkInfo.dataFlag = dataFlag;
            checkInfo.nextReqTime = nextReqTime;
            checkInfo.lastReqTime = lastReqTime;
            checkInfo.startTime = startTime;
            checkInfo.endTime = endTime;
            checkInfo.uploadFlag = uploadFlag;
            checkInfo.bigDataFlag = bigDataFlag;
            checkInfo.jobId = jobId;
            checkInfo.status = status;
            checkInfo.pVersion = pVersion;
        }
        return checkInfo;
    }

    //userId、qsId、account 均非空且相同时视为同一账户
    public boolean isSameAccount(AccountCheckInfo accountCheckInfo) {
        if (accountCheckInfo != null) {
            boolean checkUser = false;
            boolean checkQsid = false;
            boolean checkAccount = false;
            // Each check requires a non-empty value on this side, so two objects that both have an
            // empty userId are not treated as the same account. wtId plays no part in the match.
            if (!TextUtils.isEmpty(this.userId)
                    && this.userId.equals(accountCheckInfo.userId)) {
                checkUser = true;
            }
            if (!TextUtils.isEmpty(this.qsId)
                    && this.qsId.equals(accountCheckInfo.qsId)) {
                checkQsid = true;
            }
            if (!TextUtils.isEmpty(this.account)
                    && this.account.equals(accountCheckInfo.account)) {
                checkAccount = true;
            }
            if (checkUser
                    && checkQsid
                    && checkAccount) {
                return true;
            }
        }
        return false;
    }

    //同一账户时，从另一对象复制其余字段
    public void copyFrom(AccountCheckInfo accountCheckInfo) {
        // Does nothing when the accounts differ or the argument is null. userId, account and qsId
        // already match, so they are not copied; loadTime is also left unchanged.
        if (isSameAccount(accountCheckInfo)) {
            wtId = accountCheckInfo.wtId;
            support = accountCheckInfo.support;
            agreement = accountCheckInfo.agreement;
            startTime = accountCheckInfo.startTime;
            endTime = accountCheckInfo.endTime;
            dataFlag = accountCheckInfo.dataFlag;
            nextReqTime = accountCheckInfo.nextReqTime;
            lastReqTime = accountCheckInfo.lastReqTime;
            needsSync = accountCheckInfo.needsSync;
            uploadFlag = accountCheckInfo.uploadFlag;
            bigDataFlag = accountCheckInfo.bigDataFlag;
            jobId = accountCheckInfo.jobId;
            status = accountCheckInfo.status;
            pVersion = accountCheckInfo.pVersion;
        }
    }

    //重置上传标志
    public void resetFlags() {
        bigDataFlag = 0;
        uploadFlag = 0;
    }

    //记下用户数据加载成功的时间
    public void onUserDataLoaded() {
        loadTime = System.currentTimeMillis();
    }

    //从已有的沪深账户中找出 qsId 相同且账号或资金账号匹配的账户
    public ArrayList<WeituoAccount2> getAccounts() {
        ArrayList<WeituoAccount2> account2List = new ArrayList<>();
        ArrayList<WeituoAccount2> ownerAccounts = WeituoAccountManager.getInstance().getHSAccounts();
        // An account matches when its qsId equals this.qsId and either its account or its ZJZH
        // equals this.account.
        for (int i = 0; i < ownerAccounts.size(); i++) {
            WeituoAccount2 ownerAccount = ownerAccounts.get(i);
            boolean isOnMyBranch = ((ownerAccount != null
                        && ownerAccount.getQsId() != null
                        && ownerAccount.getQsId().equals(this.qsId)));
            if (isOnMyBranch) {
                String focusInfo = ownerAccount.getAccount();
                if (focusInfo != null && ownerAccount.getAccount().equals(this.account)) {
                    account2List.add(ownerAccount);
                    // The continue keeps an account from being added twice when both its account
                    // and its ZJZH match.
                    continue;
                }
                if ( ownerAccount.getZJZH() != null
                        && ownerAccount.getZJZH().equals(this.account)) {
                    account2List.add(ownerAccount);
                }
            }
        }
        return account2List;
    }

    //nextReqTime 大于 0 且距上次请求未超过 nextReqTime 小时时返回 true
    public boolean isExpired() {
        long now = System.currentTimeMillis();
        // With nextReqTime 2 and lastReqTime one hour ago, 3,600,000 < 7,200,000 gives true. After
        // resetState sets lastReqTime to -1, the difference covers the whole clock, so the result
        // is false.
        if (nextReqTime <= 0) {
            return false;
        }
        return (now - lastReqTime) < ((long) nextReqTime * ONE_HOUR_MS);
    }

    public boolean isUploaded() {
        // This is exactly the state onJobSucceeded sets.
        return uploadFlag == 1 && bigDataFlag == 0;
    }

    //同步失败，下次需要重新同步
    public void onSyncFailed() {
        needsSync = true;
    }

    //分析任务成功，数据已上传
    public void onJobSucceeded() {
        uploadFlag = 1;
        bigDataFlag = 0;
    }

    //bigdata 为 1 时数据量大，需要在单独的加载页面重新加载
    public boolean isForceReload() {
        return bigDataFlag == 1;
    }

    //判断匹配的账户中是否有最近登录的沪深账户
    public boolean isLoggedInAccount() {
        ArrayList<WeituoAccount2> accountList = getAccounts();
        WeituoAccount2 loginAccount = WeituoAccountManager.getInstance().getLastLoginHSAccount();
        // Matching uses isMe against the last logged-in HS account. The result is false if no
        // account matches or no account has logged in.
        if (!accountList.isEmpty() && loginAccount != null) {
            for (WeituoAccount2 accountData: accountList) {
                if (accountData.isMe(loginAccount)) {
                    return true;
                }
            }
        }
        return false;
    }

    //账户状态复原
    public void resetState() {
        // Does what resetFlags does and also clears the time window. status, nextReqTime and
        // needsSync are left unchanged.
        this.bigDataFlag = 0;
        this.uploadFlag = 0;
        this.startTime = "";
        this.endTime = "";
        this.lastReqTime = -1;
    }
}
