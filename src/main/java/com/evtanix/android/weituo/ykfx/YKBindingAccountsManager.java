/*
 * Keeps, per logged-in user id, a cached list of bound trading-account records, each of which may
 * carry an encrypted protect-password form and an encrypted fingerprint form. The list is mirrored
 * to a per-user JSON file in app storage, and some changes also send a numbered request through
 * the remains client. Lookups match live accounts against these records by broker id, account
 * string and nature type (some also by market type) to decide whether quick login by protect
 * password or fingerprint is open. loginByMode dispatches on an integer type: 2 goes to the
 * binding page or on to 3; 3 chooses direct login, a fingerprint check, a protect-password dialog
 * or the protect page, else goes on to 4; 4 may open the protocol-sign list, else goes on to 5; 5
 * chooses 6 (a configured URL page) or 7 (nothing). Dialog and login-page callbacks re-enter at
 * type 3, so the flow repeats until credentials are cached or a page is opened, with all state
 * held on one lazily created shared instance.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.evtanix.android.component.pwdseting.BandingProtectPasswordKeyDialogView;
import com.evtanix.android.weituo.WeiTuoUtil;
import com.evtanix.android.weituo.component.DialogFactory;
import com.evtanix.android.weituo.component.HexinDialog;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.fingerprint.BaseFingerprintCheckListener;
import com.evtanix.android.weituo.fingerprint.CheckFingerprintDialog;
import com.evtanix.android.weituo.fingerprint.FingerprintUtil;
import com.evtanix.android.weituo.weituologin.TokenHardwareConfigManager;
import com.evtanix.android.weituo.ykfx.View.AccountProtocolSignListPage;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountCheckManager;
import unnamed.AccountUtil2;
import unnamed.BindPwdInputListener;
import unnamed.ConfigManager2;
import unnamed.FingerprintCheckCallback;
import unnamed.FingerprintDialogClickListener;
import unnamed.KeepLoginCache;
import unnamed.LocalLoginCache;
import unnamed.Logger2;
import unnamed.RuntimeParam;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;
import unnamed.WeituoAccount2;
import unnamed.WeituoLoginInfo;
import unnamed.WeituoLoginManager;
import unnamed.WeituoYYBInfo;

/**
 * 一人多户绑定管理器
 */
public class YKBindingAccountsManager {

    public static final String TAG = "YKBindingAccountsManager ";

    /**
     * Created on the first getInstance call; every internal path goes through getInstance, so the
     * maps and flags below are shared by all callers.
     */
    public static YKBindingAccountsManager instance;
    /**
     * Only the suffix: the real file name is the user id followed by this text, stored in the
     * application's files directory, so each user id gets its own file.
     */
    public static final String BINDING_FILE_NAME = "binding_2.txt";

//    getBindingMediumPwd 的类型：1为保护密码，2为指纹密码
    private static final int BINDING_SEPARATOR_PWD = 1;
    /**
     * The two values passed to getBindingMediumPwd: 1 gives the string encrypted with the
     * protect-password key, 2 the string encrypted with the device-id key; some calls below pass
     * the literals 1 and 2 instead of these constants.
     */
    private static final int BINDING_SEPARATOR_FP = 2;

    /**
     * User id to that user's records; a record with isBinding false is pending until saveBindings
     * marks it. Once a key is present, loadBindingsFromFile no longer reads the file, so the
     * in-memory list is the one that counts.
     */
    public Map<String, ArrayList<BindingWTInfo>> bindingInfoMap = new HashMap<String, ArrayList<BindingWTInfo>>();
//    当前的保护密码缓存
    public String protectPwd = "";
    /**
     * Per-user plain protect password entered in this process, kept only in memory; getProtectPwd
     * prefers it over the protectPwd field, and hasProtectPwd reads only this map.
     */
    public Map<String, String> protectPwdMap = new HashMap<>();
    public List<WeituoAccount2> accountList;
//    指纹验证一次后是否通过，不用再弹框，每次程序启动重置
    public boolean isFingerprintPassed = false;
    /**
     * loginFlag and ykFlag are only read and written through their getters and setters here.
     */
    public boolean loginFlag = false;
    public boolean ykFlag = false;
    /**
     * The one protect-password dialog; showing a new one cancels the previous dialog if it is
     * still on screen.
     */
    public HexinDialog dialog;
    /**
     * Built on the first requestRemains call and reused afterwards.
     */
    public YKBindingRemainsClient remainsClient;
    /**
     * Replaced on every showFingerprintDialog call; cancelFingerprintCheck dismisses whichever one
     * is current.
     */
    public CheckFingerprintDialog fingerprintDialog;
//    本次运行中是否还需显示绑定管理的指纹/快速登录引导页
    public boolean showFingerprintGuide = true;
    public boolean showQuickGuide = true;

    public boolean isShowFingerprintGuide() {
        return showFingerprintGuide;
    }

    public void setShowFingerprintGuide(boolean show) {
        showFingerprintGuide = show;
    }

    public boolean isShowQuickGuide() {
        return showQuickGuide;
    }

    public void setShowQuickGuide(boolean show) {
        showQuickGuide = show;
    }

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static YKBindingAccountsManager getInstance() {
        if (instance == null) {
            instance = new YKBindingAccountsManager();
        }
        return instance;
    }

    /**
     * Looks up the current user's entry in protectPwdMap and falls back to the protectPwd field
     * when it is null or empty; after clearUserBindings both are cleared, so the result is then
     * the empty string.
     */
    public String getProtectPwd() {
        String mCurrentLogonUserid = MiddlewareProxy.getUserId();
        String s = getProtectPwdByUser(mCurrentLogonUserid);
        return TextUtils.isEmpty(s) ? protectPwd : s;
    }

    public void setProtectPwd(String protectPwd) {
        this.protectPwd = protectPwd;
    }

//    绑定流程开始前的原账号，非快捷登录时离开绑定页清空
    public String originAccount = "";

    public void setOriginAccount(String account) {
        originAccount = account;
    }

//    通过用户id获取对应的绑定信息
    public List<BindingWTInfo> getBindingInfos(String key) {
        // Returns the live cached list, or null when the user has never been loaded or added;
        // changes to the returned list change the cache directly.
        return bindingInfoMap.get(key);
    }

    public void setAccountList(List<WeituoAccount2> accountList) {
        this.accountList = accountList;
    }

    public List<WeituoAccount2> getAccountList() {
        return accountList;
    }


    /***
     * 初始化remains请求类并发起请求
     * @param type
     * @param infoList
     */
    public void requestRemains(int type, List<BindingWTInfo> infoList) {
        // Type values used in this class come in pairs: 1 or 11 after a confirmed save (11 when
        // byServer), 2 or 12 when one account is unbound (12 when it had a fingerprint form), 3 or
        // 13 when bindings are cleared.
        if (remainsClient == null) {
            remainsClient = new YKBindingRemainsClient();
        }
        remainsClient.request(type, infoList);
    }

    /***
     * 拼接绑定的文件名
     * @param key
     * @return
     */
    private String concatFileName(String key, String s) {
        // Plain concatenation with no separator: user id "123" gives "123binding_2.txt".
        return key + s;
    }

//    转换为json字符串，写入的绑定信息都标记为已绑定
    private String toJsonString(List<BindingWTInfo> list) {
        // Side effect: every record in the live cached list gets isBinding set to true, so saving
        // also confirms pending records in memory, not only on disk.
        JSONArray jsonArray = new JSONArray();
        for (BindingWTInfo info : list) {
            info.isBinding = true;
            jsonArray.put(info.getBindingWTInfoJsonObject());
        }
        return jsonArray.toString();
    }


//    保存绑定信息到硬盘，列表为空时清除该用户的绑定
    public void saveBindings(String key, boolean confirmBinding, boolean byServer) {
        // A missing or empty list is treated as "no bindings": clearBindingsForUser deletes the
        // file and clears the protect-password caches, passing confirmBinding on so a remains
        // request can still be sent.
        ArrayList<BindingWTInfo> arrayList = bindingInfoMap.get(key);
        if (arrayList == null || arrayList.size() < 1) {
            clearBindingsForUser(key, confirmBinding);
        } else {
//            对绑定信息进行转换
            String s = toJsonString(arrayList);
            if (!TextUtils.isEmpty(s)) {
                // The whole list is written each time, replacing the previous file content.
                File file = new File(HexinApplication.getHxApplication().getFilesDir(),
                        concatFileName(key, BINDING_FILE_NAME));
                FileUtils.writeStringToFile(file, s);
                // Only a confirmed save reports the list; byServer selects type 11 instead of 1,
                // and the full current list is sent.
                if (confirmBinding) {
//                    再确认绑定之后需要再进行请求
                    requestRemains(byServer ? 11 : 1, arrayList);
                }
            }
            // Token persistence runs on every non-empty save, including saves with confirmBinding
            // false.
            LocalLoginCache.getInstance().persistTokens(key);
        }
    }

    /***
     * 清除用户的全部绑定信息
     * @param userid 用户id
     */
    public void clearUserBindings(String userid) {
        // Full sign-out of binding: drops the cache, resets the fingerprint-passed flag and both
        // protect-password caches, deletes the file, always sends type 3 with an empty list, then
        // removes the keep-login token and resets binding-login state on the trade accounts.
        bindingInfoMap.remove(userid);
//        指纹验证切换用户需要 再次验证
        setFingerprintPassed(false);
//        保护密码清除之后用户需要再次输入
        removeProtectPwd(userid);
        setProtectPwd("");
        String fileName = concatFileName(userid, BINDING_FILE_NAME);
        HexinApplication.getHxApplication().deleteFile(fileName);

//        退出绑定需要对设备列表进行一次请求
        requestRemains(3, new ArrayList<BindingWTInfo>());
//        用于剔除本地缓存的用户登录信息
        KeepLoginCache.getInstance().removeToken(MiddlewareProxy.getUserId());
        clearBindingLoginState();
    }


    /**
     * Same local cleanup as clearUserBindings (cache, fingerprint flag, protect passwords, file)
     * but leaves tokens and account login state alone; a remains request is sent only when
     * confirmBinding is true.
     */
    public void clearBindingsForUser(String userid, boolean confirmBinding) {
//        移除缓存中的用户
        bindingInfoMap.remove(userid);
        setFingerprintPassed(false);
        setProtectPwd("");
        removeProtectPwd(userid);
//        删除绑定文件
        String fileName = concatFileName(userid, BINDING_FILE_NAME);
        HexinApplication.getHxApplication().deleteFile(fileName);
        if (confirmBinding) {
            // Evaluated after the cache entry was removed; isFingerprintLoginEnabled checks the
            // current user's cached list and picks 13 when it still finds a fingerprint match,
            // else 3.
            int type = isFingerprintLoginEnabled() ? 13 : 3;
            requestRemains(type, new ArrayList<BindingWTInfo>());
        }
    }

    /***
     * 用于移除未绑定的账号
     *
     * @param key
     */
    public void removeUnboundBindings(String key) {
//        根据key到缓存中拿到对应的 账户list
        ArrayList<BindingWTInfo> arrayList = bindingInfoMap.get(key);
        // Drops every pending record from the cache without saving; a null list leaves total at 0
        // and the loop never runs.
        int i = 0, total = 0;
//        删除未绑定的信息
        if (arrayList != null) {
            total = arrayList.size();
        }
        while (i < total) {
            if (!arrayList.get(i).isBinding) {
                arrayList.remove(i);
                total = arrayList.size();
                // Stepping i back re-checks the slot that the removal shifted into. Example [A
                // bound, B pending, C pending]: at i=1 B is removed, total becomes 2, i returns to
                // 1, C is removed, total becomes 1, and the list ends as [A].
                i--;
            }
            i++;
        }
    }

//    移除该券商的第一条绑定信息，有移除时保存
    public void removeBindingByQsId(String userId, String qsId) {
        // Only the first record with this broker id is removed; if that empties the list,
        // saveBindings clears the whole user, deleting the file. No remains request is sent.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(qsId)) {
            return;
        }
        ArrayList<BindingWTInfo> arrayList = bindingInfoMap.get(userId);
        if (arrayList == null) {
            return;
        }
        boolean removed = false;
        Iterator<BindingWTInfo> it = arrayList.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(qsId, it.next().qsId)) {
                it.remove();
                removed = true;
                break;
            }
        }
        if (removed) {
            saveBindings(userId, false, false);
        }
    }

//    从缓存中移除相同的绑定信息，不保存
    public void removeBindingWTAccount(String userId, BindingWTInfo info) {
        // Memory only: removes the first record that equal() matches; the loop breaks right after
        // removal, so index shifting never skips an element.
        ArrayList<BindingWTInfo> arrayList = bindingInfoMap.get(userId);
        if (arrayList == null) {
            return;
        }
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            if (arrayList.get(i).equal(info)) {
                arrayList.remove(i);
                break;
            }
        }
    }

    /***
     * 获取当前用户已绑定且可用的账户
     * @param userId 当前用户id
     * @param wtAccountNatureTypes
     * @return
     */
    public List<WeituoAccount2> findLoggedInBindingAccounts(String userId, List<WeituoAccount2> wtAccountNatureTypes) {
        // Collects accounts that have a record with isBinding true, a matching broker id, account,
        // market type and nature type, and that pass isValidForBinding; an account is added once
        // for each matching record, so several matches make duplicates.
        ArrayList<WeituoAccount2> result = new ArrayList<>();
        if (WeiTuoUtil.sizeOf(wtAccountNatureTypes) >= 1) {
            ArrayList<BindingWTInfo> arrayList = bindingInfoMap.get(userId);
            if (WeiTuoUtil.sizeOf(arrayList) > 0) {
                for (WeituoAccount2 info : wtAccountNatureTypes) {
                    String wtId = info.getQsId();
                    String accountStr = info.getAccount();
                    int accountNatureType = info.getAccountNatureType();
                    int market = info.getAccountTypeInteger();
                    Iterator<BindingWTInfo> it = arrayList.iterator();
                    while (it.hasNext()) {
                        BindingWTInfo bind = it.next();
                        if (bind.isBinding
                                && bind.isSameWTAccount(wtId, accountStr, market, accountNatureType)
                                && AccountCheckManager.getInstance().isValidForBinding(info)) {
                            result.add(info);
                        }
                    }
                }
            }
        }
        return result;
    }

    /***
     * 从硬盘中解析已经绑定好的对象进行缓存
     * @param userid
     */
    public void loadBindingsFromFile(String userid) {
        // Any existing key, even one mapped to an empty list, skips the disk read. A missing file,
        // an empty file or a parse failure before the first element leaves no key, so the next
        // call tries again.
        if (bindingInfoMap.containsKey(userid)) {
            return;
        }
        String fileName = concatFileName(userid, BINDING_FILE_NAME);
        // 找到文件
        File file = new File(HexinApplication.getHxApplication().getFilesDir(), fileName);
        String jsonContent = null;
        if (file.exists()) {
            jsonContent = FileUtils.readFileToString(file);
        }
        if (!TextUtils.isEmpty(jsonContent)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(jsonContent);
                int length = jsonArray.length();
                ArrayList<BindingWTInfo> arrayList = new ArrayList<BindingWTInfo>();
                JSONObject jsonObject = null;
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    BindingWTInfo info = BindingWTInfo.parseJsonObjectToBindingWTInfo(jsonObject);
                    if (info != null) {
                        info.isBinding = true;
                        arrayList.add(info);
                    }
                    // The same list object is put on every pass, so the key exists after the first
                    // element; "[]" never creates a key, and if a later element throws, the
                    // records parsed so far stay cached. Records that parse to null are skipped.
                    bindingInfoMap.put(userid, arrayList);
                }
            } catch (JSONException e) {
                // Parse errors are only logged; the caller sees no failure and the cache keeps
                // whatever was put before the error.
                Logger2.printStackTrace(e);
            }
        }
    }

//    是否有多个绑定了保护密码的账户
    public boolean hasMultipleBindings() {
        // True only when at least two account/record pairs with a protect-password form match; see
        // hasMultipleBindingMatch.
        return hasMultipleBindingMatch();
    }

//    手机是否支持指纹，且当前有绑定指纹密码的账户
    public boolean isFingerprintLoginEnabled() {

//        判断该手机是否支持指纹密码
        if(!FingerprintUtil.getInstance().isFingerprintHardwareAvailable()){
            return false;
        }
//        缓存判断当前是否存在绑定信息
        return hasFingerprintBindingMatch();
    }

//    当前用户是否有绑定了保护密码的账户，即快捷登录已开启
    public boolean isQuickLoginOpened() {
        // Looks only for a non-null protect-password form in the current user's cached list;
        // isBinding and whether the account still exists are not checked.
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(MiddlewareProxy.getUserId());
        if (bindingList != null) {
            for (BindingWTInfo info : bindingList) {
                if (info.encryptedPwd != null) {
                    return true;
                }
            }
        }
        return false;
    }

//    当前用户是否恰好有一条绑定了指纹密码的信息
    public boolean hasSingleFingerprintBinding() {
        // Counts fingerprint forms in the current user's list: 0 or 2 and more give false, exactly
        // one gives true.
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(MiddlewareProxy.getUserId());
        if (bindingList == null) {
            return false;
        }
        int count = 0;
        for (BindingWTInfo info : bindingList) {
            if (info.encryptedFingerPrintPwd != null) {
                count++;
            }
        }
        return count == 1;
    }


    /**
     * Merges info into the user's cached list without saving: the list is created if absent, other
     * records may gain encrypted forms carried by info, and info replaces its equal() match and is
     * appended last. The caller must save afterwards.
     */
    public void addBindingWTAccount(String userid, BindingWTInfo info, boolean ptAccount, boolean fp) {
        Logger2.info("wt_login_","YKBindingAccountsManager addBindingWTAccount()");
        ArrayList<BindingWTInfo> arrayList = bindingInfoMap.get(userid);
        if (arrayList == null) {
            arrayList = new ArrayList<>();
            bindingInfoMap.put(userid, arrayList);
        }
        int size = arrayList.size();
        int equalPosition = -1;
        for (int i = 0; i < size; i++) {
            BindingWTInfo tmpInfo = arrayList.get(i);
            if (tmpInfo.equal(info)) {
                equalPosition = i;
//              新的绑定信息比缓存中的缺失加密码字符串
                if (tmpInfo.encryptedPwd != null && info.encryptedPwd == null && !TextUtils.isEmpty(getProtectPwd())) {
                    Logger2.info("wt_login_","YKBindingAccountsManager addBindingWTAccount() reset encryptedPwd");
                    String bindingMediumPwdStr = info.getBindingMediumPwd(1);
                    info.encryptedPwd = HexinUtils.getRunEncryptString(bindingMediumPwdStr, buildEncryptKey(getProtectPwd()).getBytes());
                    info.mediumPwdId = md5Hex(bindingMediumPwdStr);
                }

                // Same carry-over for the fingerprint form, keyed from the device id; unlike the
                // protect-password case this needs no cached password.
                if (tmpInfo.encryptedFingerPrintPwd != null && info.encryptedFingerPrintPwd == null) {
                    Logger2.info("wt_login_","YKBindingAccountsManager addBindingWTAccount() reset encryptedFingerPrintPwd");
                    String bindingMediumPwdStr = info.getBindingMediumPwd(BINDING_SEPARATOR_FP);
                    info.encryptedFingerPrintPwd =
                            HexinUtils.getRunEncryptString(bindingMediumPwdStr, buildEncryptKey(getBindingDeviceSuid()).getBytes());
                }
                // The equal record is replaced below, so the fill-in for other records is skipped
                // for it.
                continue;
            }
//            缓存的数据中没有保护密码，给缓存数据添加保护密码
            if (ptAccount) {
                if (tmpInfo.encryptedPwd == null && info.encryptedPwd != null) {
                    String bindingMediumPwdStr = tmpInfo.getBindingMediumPwd(BINDING_SEPARATOR_PWD);
                    tmpInfo.encryptedPwd = HexinUtils.getRunEncryptString(bindingMediumPwdStr, buildEncryptKey(getProtectPwd()).getBytes());
                    tmpInfo.mediumPwdId = md5Hex(bindingMediumPwdStr);
                }
            }
            // With fp set, other records without a fingerprint form get one from their own medium
            // string and the device-id key.
            if (fp) {
                if (tmpInfo.encryptedFingerPrintPwd == null && info.encryptedFingerPrintPwd != null) {
                    String bindingMediumPwdStr = tmpInfo.getBindingMediumPwd(2);
                    tmpInfo.encryptedFingerPrintPwd =
                            HexinUtils.getRunEncryptString(bindingMediumPwdStr, buildEncryptKey(getBindingDeviceSuid()).getBytes());
                }
            }

        }
        // equalPosition holds the index of the last equal record seen; that record is removed and
        // info is appended at the end, so a replaced record moves to the last position.
        if (equalPosition != -1) {
            arrayList.remove(equalPosition);
        }
        arrayList.add(info);
    }

//   有多个绑定保护密码的账户，或者有绑定指纹密码的账户，满足任一即可
    public boolean hasAnyBindingMatch() {
        // True when either at least two protect-password matches or at least one fingerprint match
        // exist for the current user.
        if (hasMultipleBindingMatch()) {
            return true;
        }
        if (hasFingerprintBindingMatch()) {
            return true;
        }
        return false;
    }

    /**
     * Needs more than one HS account and more than one cached record, then counts account/record
     * pairs where the record has a protect-password form and matches broker id, account and nature
     * type (market is not compared). Example: HS accounts A and B, records A(pwd), B(pwd),
     * C(fingerprint) gives count 2 and true; if only A has a password form, count is 1 and false.
     */
    private boolean hasMultipleBindingMatch() {
        String currentLoginUserId = MiddlewareProxy.getUserId();
        List<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
        if (accounts.size() > 1) {
            ArrayList<BindingWTInfo> bindingWtInfos = bindingInfoMap.get(currentLoginUserId);
            if (bindingWtInfos != null && bindingWtInfos.size() > 1) {
                int count = 0;
                for (WeituoAccount2 ptAccount : accounts) {
                    String tempQsId = ptAccount.getQsId();
                    String tempAccount = ptAccount.getAccount();
                    int tempAccountNaturetype = ptAccount.getAccountNatureType();
                    Iterator<BindingWTInfo> it = bindingWtInfos.iterator();
                    while (it.hasNext()) {
                        BindingWTInfo bindingWTInfo = it.next();
                        if (bindingWTInfo.encryptedPwd != null && TextUtils.equals(tempQsId, bindingWTInfo.qsId)
                                && TextUtils.equals(tempAccount, bindingWTInfo.accountStr)
                                && tempAccountNaturetype == bindingWTInfo.accountNatureType) {
                            ++count;
                        }
                    }
                }
                if (count > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /***
     * 根据手机是否支持指纹登录以及用户是否已经保存指纹密码
     * @return
     */
    private boolean hasFingerprintBindingMatch() {
        // One HS account that matches a record carrying a fingerprint form is enough; the hardware
        // check repeats the one in isFingerprintLoginEnabled, so this private check also works
        // when called alone.
        String currentLoginUserId = MiddlewareProxy.getUserId();
        List<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
        if (FingerprintUtil.getInstance().isFingerprintHardwareAvailable() && accounts.size() > 0) {
            ArrayList<BindingWTInfo> bindingWtInfos = bindingInfoMap.get(currentLoginUserId);
            if (bindingWtInfos != null && bindingWtInfos.size() > 0) {
                for (WeituoAccount2 ptAccount : accounts) {
                    String tempQsId = ptAccount.getQsId();
                    String tempAccount = ptAccount.getAccount();
                    int tempAccountNaturetype = ptAccount.getAccountNatureType();
                    Iterator<BindingWTInfo> it = bindingWtInfos.iterator();
                    while (it.hasNext()) {
                        BindingWTInfo bindingWTInfo = it.next();
                        if (bindingWTInfo.encryptedFingerPrintPwd != null && TextUtils.equals(tempQsId, bindingWTInfo.qsId)
                                && TextUtils.equals(tempAccount, bindingWTInfo.accountStr)
                                && tempAccountNaturetype == bindingWTInfo.accountNatureType) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * @param userId        user id
     * @param wtAccountList 账户列表
     * @return List<WeituoAccount2>
     */
    public List<WeituoAccount2> filterBindingAccounts(String userId, List<WeituoAccount2> wtAccountList) {
        // Matches only on isBinding, broker id and account string (nature type and market are
        // ignored) and then requires supportsBinding; as in findLoggedInBindingAccounts, an
        // account is added once per matching record.
        ArrayList<WeituoAccount2> result = new ArrayList<>();
        if (WeiTuoUtil.sizeOf(wtAccountList) >= 1) {
            ArrayList<BindingWTInfo> bindingWtInfos = bindingInfoMap.get(userId); // 绑定的账户信息列表
            if (WeiTuoUtil.sizeOf(bindingWtInfos) > 0) {
                for (WeituoAccount2 weituoAccount2 : wtAccountList) {
                    String tempqsId = weituoAccount2.getQsId();
                    String tempaccount = weituoAccount2.getAccount();
                    for (BindingWTInfo bindingWTInfo : bindingWtInfos) {
                        if (bindingWTInfo.isBinding // 是否做了绑定标识
                                && TextUtils.equals(tempqsId, bindingWTInfo.qsId)
                                && TextUtils.equals(tempaccount, bindingWTInfo.accountStr)
                                && AccountCheckManager.getInstance().supportsBinding(weituoAccount2)) {
                            result.add(weituoAccount2);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 外层调用接口
     *
     * @param validBindingAccounts
     * @param context
     * @param type
     */
    public void loginByMode(final List<WeituoAccount2> validBindingAccounts, final Context context, int type, boolean isGotoYKFX) {
        // A null or empty list stops every type, including 6 and 7, before anything happens.
        if (WeiTuoUtil.sizeOf(validBindingAccounts) <= 0) {
            return;
        }
        // 2, 3, 4 and 5 call back into this method with a later type, 6 opens the configured URL
        // page, 7 does nothing, and unknown types are ignored.
        switch (type) {
            case 2:
                handleNoBindingLogin(context, validBindingAccounts, isGotoYKFX);
                break;
            case 3:
                startBindingLogin(context, validBindingAccounts, isGotoYKFX);
                break;
            case 4:
                handleMultiAccountLogin(context, validBindingAccounts, isGotoYKFX);
                break;
            case 5:
                handleMultiModeLogin(context, validBindingAccounts, isGotoYKFX);
                break;
            case 6:
                gotoZhfxUrlPage();
                break;
            case 7:
                doNothing();
                break;
            default:
                break;
        }
    }

    private void handleNoBindingLogin(Context context, List<WeituoAccount2> accounts, boolean isGotoYKFX) {
        // With two or more accounts and no protect-password or fingerprint match the user goes to
        // the binding page; a single account always continues at type 3.
        if (!getInstance().hasAnyBindingMatch() && accounts.size() > 1) {
            gotoBindingPage();
        } else {
            loginByMode(accounts, context, 3, isGotoYKFX);
        }
    }

    private void doNothing() {
        //do nothing
    }

    /***
     *  当前登录帐号，且多个帐号，且都支持该功能时，客户建立该功能的一人多户绑定
     * @param context
     * @param accounts
     * @param isGotoYKFX
     */
    private void handleMultiModeLogin(Context context, final List<WeituoAccount2> accounts, boolean isGotoYKFX) {

        // One account goes to 6 only when it supports binding and isGotoYKFX is set. With several
        // accounts, && binds tighter than ||, so the test reads filtered > 1 or (filtered == 1 and
        // isGotoYKFX); for example one filtered account with isGotoYKFX false goes to 7.
        if (accounts.size() == 1) {
            if (AccountCheckManager.getInstance().supportsBinding(accounts.get(0)) && isGotoYKFX) {
                loginByMode(accounts, context, 6, true);
            } else {
                loginByMode(accounts, context, 7, isGotoYKFX);
            }
        } else if (accounts.size() > 1) {
            List<WeituoAccount2> filterAccountList = filterBindingAccounts(MiddlewareProxy.getUserId(), accounts);
            if (filterAccountList.size() > 1 || (filterAccountList.size() == 1) && isGotoYKFX) {
                // Only the filtered accounts are passed on, not the full list.
                loginByMode(filterAccountList, context, 6, isGotoYKFX);
            } else {
                loginByMode(accounts, context, 7, isGotoYKFX);
            }
        } else {
            loginByMode(accounts, context, 7, isGotoYKFX);
        }
    }

    /***
     *  弹出指纹验证弹框
     * @param context
     * @param callback
     * @param titleText
     */
    public void showFingerprintCheckWithText(Context context, FingerprintCheckCallback callback, String titleText) {
        // Fingerprint dialog with no alternate button; the text becomes the dialog's input text.
        showFingerprintDialog(context, callback, null, titleText);
    }

    /**
     *
     * @param context
     * @param callback
     * @param clickListener
     * @param message
     */
    public void showFingerprintCheck(Context context, FingerprintCheckCallback callback, BindPwdInputListener clickListener, View.OnClickListener message) {
        // Fingerprint or protect-password dialog with an empty text; clickListener is the
        // protect-password listener and message the fingerprint dialog's alternate button.
        showFingerprintOrPwd(context, callback, clickListener, message, "");
    }


    /***
     * 可以指纹登录时弹出指纹输入框
     * 否则弹出密码输入框
     * @param context
     * @param callback
     * @param bindPwdInputListener
     * @param clickListener
     * @param text
     */
    public void showFingerprintOrPwd(Context context, FingerprintCheckCallback callback, BindPwdInputListener bindPwdInputListener, View.OnClickListener clickListener, String text) {
        // The fingerprint dialog is shown only when the hardware is present and a fingerprint
        // match exists for the current user; otherwise the protect-password dialog is shown with
        // text as its cbas prefix.
        boolean fingerprintAvailable = isFingerprintLoginEnabled();
        if (fingerprintAvailable) {
            showFingerprintDialog(context, callback, clickListener, text);
        } else {
            showProtectPwdDialogWithExtra(context, bindPwdInputListener, "", text, true);
        }
    }

    public void showProtectPwdDialog(Context context, BindPwdInputListener type) {
        showProtectPwdDialogWithExtra(context, type, "", "", true);
    }

    public void showProtectPwdDialogFlag(Context context, BindPwdInputListener type, boolean isFlag) {
        showProtectPwdDialogWithExtra(context, type, "", "", isFlag);
    }

    /**
     * Cancels any dialog still on screen, then wires the listener into the password view, shows it
     * so it cannot be closed by touching outside, and calls the view's show and hide hooks around
     * the dialog's life.
     */
    public void showProtectPwdDialogWithExtra(Context context, final BindPwdInputListener listener, String bundle, String cbash, boolean showSpan) {
        Logger2.info("wt_login_","YKBindingAccountsManager showZCFXProtectPasswordDialog()");
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        //  BandingProtectPasswordKeyDialogView 用于获取输入的密码
        final BandingProtectPasswordKeyDialogView view = (BandingProtectPasswordKeyDialogView) inflater.inflate(R.layout.page_protect_password_dialog, null);
        view.setOnBindingProtectPasswordKeyStatusChangeListener(listener);
        view.setExtraString(bundle);
        view.setCbasPrefix(cbash);
        // The dialog is built around the inflated view, so the listener set on the view receives
        // the password events.
        dialog = DialogFactory.createViewDialogMaybeFullWidth(context, view, true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                view.onHideThisView();
            }
        });
        // Called after show, so the view starts its work once the dialog is on screen.
        view.onShowThisView();

    }

    /**
     * Every PT account marked as logged in by binding gets login time 0 and the flag cleared;
     * login time 0 is what startBindingLogin and allAccountsLoggedIn read as not logged in. If
     * that account is the last logged-in PT account, trade state and login state are also cleared.
     */
    private void clearBindingLoginState() {
//        重置所有绑定登录成功的帐号的登录状态
        List<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getPTAccounts();
        WeituoAccount2 lastLoginPTAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        if (accounts.size() > 0) {
            for (WeituoAccount2 weituoAccount : accounts) {
                if (weituoAccount.isBindingLoginSucc()) {
                    weituoAccount.setLoginSuccessTime(0);
                    weituoAccount.setIsBindingLoginSucc(false);
                    if (weituoAccount.isMe(lastLoginPTAccount)) {
                        WeituoAccountManager.getInstance().exitWeituoTradeState();
                        WeituoLoginManager.getInstance().clearLoginState();
                    }
                }
            }
        }
    }

    /**
     * Dismisses only; unlike the cancel in showProtectPwdDialogWithExtra it does not report a
     * cancel.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Device id used as the source of the fingerprint-form key and sent with binding logins; the
     * hardware-backed id is tried first and the unique id is used when it comes back empty.
     */
    public static String getBindingDeviceSuid() {
        String deviceSuid;
//        从硬件安全环境，获取唯一标识
        deviceSuid = TokenHardwareConfigManager.getInstance().getImei(false);
        Logger2.info("wt_login_","YKBindingAccountsManager getBindingDeviceSUID()");
        if (TextUtils.isEmpty(deviceSuid)) {
            deviceSuid = TokenHardwareConfigManager.getInstance().getUniqueId();
            Logger2.info("wt_login_","YKBindingAccountsManager getBindingDeviceSUID() Unique suid");
        }
        return deviceSuid;
    }

    public String getProtectPwdByUser(String userId) {
        // Null when nothing was stored for this user in this process.
        return protectPwdMap.get(userId);
    }

    public void putProtectPwd(String userId, String s) {
        protectPwdMap.put(userId, s);
    }

    public void removeProtectPwd(String userId) {
        protectPwdMap.remove(userId);
    }

//    一人多户（保护密码）绑定不足两户时取消：清除各绑定的保护密码并保存，同 removeAccountBinding
    public void resetMultiAccountBinding(String userId) {
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(userId);
        if (bindingList != null) {
            for (BindingWTInfo info : bindingList) {
                info.encryptedPwd = null;
            }
        }
        setProtectPwd("");
        removeProtectPwd(userId);
        saveBindings(userId, false, false);
    }

//    已无绑定账户时清除该用户的绑定记录
    public void resetForceBindAccount(String userId) {
        // Same local clearing as clearBindingsForUser, never with a remains request.
        clearBindingsForUser(userId, false);
    }

//    重置保护密码输入错误次数
    public void resetProtectPwdFailCount(String userId) {
        // The count is stored in a shared-preferences file under a key built from the user id; an
        // empty id writes nothing.
        if (!TextUtils.isEmpty(userId)) {
            SharedPrefUtils.saveDefaultInt("_sp_yirenduohu", userId + "_fial_protect_pwd", 0);
        }
    }

//    保护密码输入错误次数
    public int getProtectPwdFailCount(String userId) {
        // An empty id reads as 0 without touching preferences.
        return TextUtils.isEmpty(userId) ? 0 : SharedPrefUtils.getDefaultInt("_sp_yirenduohu", userId + "_fial_protect_pwd", 0);
    }

//    保护密码输入错误次数加一，返回新的次数
    public int increaseProtectPwdFailCount(String userId) {
        // Read, add one, write back: a stored 2 becomes 3 and 3 is returned; an empty id returns 0
        // and stores nothing.
        int count = 0;
        if (!TextUtils.isEmpty(userId)) {
            String key = userId + "_fial_protect_pwd";
            count = SharedPrefUtils.getDefaultInt("_sp_yirenduohu", key, 0) + 1;
            SharedPrefUtils.saveDefaultInt("_sp_yirenduohu", key, count);
        }
        return count;
    }


    public void setLoginFlag(boolean loginFlag) {
        this.loginFlag = loginFlag;
    }

    public boolean getLoginFlag() {
        return loginFlag;
    }

    public void setYkFlag(boolean ykFlag) {
        this.ykFlag = ykFlag;
    }

    public boolean getYkFlag() {
        return this.ykFlag;
    }

//    为缺少指纹密码的绑定信息填充加密的指纹密码
    public void fillFingerprintPwds() {
        // Adds a fingerprint form, keyed from the device id, to each of the current user's records
        // that lacks one, pending records included; nothing is saved, so a later saveBindings must
        // persist it.
        String mCurrentLogonUserid = MiddlewareProxy.getUserId();
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(mCurrentLogonUserid);
        if (bindingList == null){
            return;
        }

        //遍历 bindingList 为已经绑定的帐号数据
        BindingWTInfo temp = null;
        int size = bindingList.size();
        for (int i = 0; i < size; i++) {
            temp = bindingList.get(i);
            if (temp.encryptedFingerPrintPwd == null) {
                String bindingMediumPwdStr = temp.getBindingMediumPwd(BINDING_SEPARATOR_FP);
                temp.encryptedFingerPrintPwd = HexinUtils.getRunEncryptString(bindingMediumPwdStr, buildEncryptKey(getBindingDeviceSuid()).getBytes());
            }
        }

    }


    /**
     * Unbinds one account for the current user: finds the first record matching broker id, account
     * and nature type, then either removes just that record or, in the cases below, clears the
     * user or the protect-password forms.
     */
    public void removeAccountBinding(final WeituoAccount2 account, boolean needRefreshRemains) {
        int count = 0;
        String mCurrentLogonUserid = MiddlewareProxy.getUserId();
        String wtid, cashid;
        int type;
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(mCurrentLogonUserid);
        if (bindingList != null) {
            count = bindingList.size();
        }
        // A null account or no cached records does nothing, so no remains request is sent.
        if (account == null || count <= 0) {
            return;
        }
        wtid = account.getQsId();
        cashid = account.getAccount();
        type = account.getAccountNatureType();

       ArrayList<BindingWTInfo> costList = new ArrayList<BindingWTInfo>();

        BindingWTInfo temp = null;
        boolean fingerprint = false;
        Iterator<BindingWTInfo> it = bindingList.iterator();
        while (it.hasNext()) {
            BindingWTInfo next = it.next();
            if (TextUtils.equals(wtid, next.qsId)
                    && TextUtils.equals(cashid, next.accountStr)
                    && type == next.accountNatureType) {
                temp = next;
                costList.add(temp);
                if (temp.encryptedFingerPrintPwd != null) {
                    fingerprint = true;
                    // With two records, removing the fingerprint one leaves at most one, and a
                    // protect-password binding needs two matches, so every password form and both
                    // password caches are cleared as well.
                    if (count == 2) {
                        for (BindingWTInfo info : bindingList) {
                            if (info.encryptedPwd != null) {
                                info.encryptedPwd = null;
                            }
                        }
                        setProtectPwd("");
                        removeProtectPwd(MiddlewareProxy.getUserId());
                    }
                } else {
                    // A record without a fingerprint form in a list of two or fewer clears the
                    // whole user (file, cache, passwords), sending 13 or 3 only when
                    // needRefreshRemains; the PT account state is not reset on this path.
                    if (count <= 2) {
                        clearBindingsForUser(MiddlewareProxy.getUserId(), needRefreshRemains);
                        return;
                    }
                }
                break;
            }
        }
        if (temp != null) {
            // The request goes out before removal, carrying only the removed record; 12 when it
            // had a fingerprint form, else 2. Example: three records, removing one with only a
            // password form sends type 2 and leaves two.
            if (needRefreshRemains) {
                int unbindType = fingerprint ? 12 : 2;
                requestRemains(unbindType, costList);
            }
            bindingList.remove(temp);
            saveBindings(MiddlewareProxy.getUserId(), false, false);
            unbindFromPtAccounts(account);
        }
    }

    /**
     * Resets the first PT account that isMe matches: if it was logged in by binding, its flag and
     * login time are cleared, and if it is also the last logged-in PT account, trade and login
     * state are cleared too.
     */
    private void unbindFromPtAccounts(WeituoAccount2 accountInfo) {
        List<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getPTAccounts();
        WeituoAccount2 lastLoginPTAccount = WeituoAccountManager.getInstance().getLastLoginPTAccount();
        for (WeituoAccount2 ptAccount : accounts) {
            if (!ptAccount.isMe(accountInfo)) {
                continue;
            }
            if (ptAccount.isBindingLoginSucc()) {
                ptAccount.setIsBindingLoginSucc(false);
                ptAccount.setLoginSuccessTime(0);
                if (ptAccount.isMe(lastLoginPTAccount)) {
                    WeituoAccountManager.getInstance().exitWeituoTradeState();
                    WeituoLoginManager.getInstance().clearLoginState();
                }
            }
            break;
        }
    }


    public void clearAccountLogin(WeituoAccount2 account) {
        // Same as removeAccountBinding, always with a remains request.
        removeAccountBinding(account, true);
    }

//    清除当前用户的指纹密码绑定，只有一条绑定时清空全部
    public void clearFingerprintBindings() {
        // Resets the fingerprint-passed flag first, even when no records exist.
        setFingerprintPassed(false);
        String userId = MiddlewareProxy.getUserId();
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(userId);
        int count;
        if (bindingList == null) {
            count = 0;
        } else {
            count = bindingList.size();
        }
        if (count == 0) {
            return;
        }
        // A single record is removed entirely, so the save below finds an empty list and clears
        // the user (file deleted, password caches cleared). With more records only the fingerprint
        // forms are dropped.
        if (count == 1) {
            bindingList.clear();
        } else {
            for (BindingWTInfo info : bindingList) {
                if (info.encryptedFingerPrintPwd != null) {
                    info.encryptedFingerPrintPwd = null;
                }
            }
        }
        // The enrolled-fingerprint ids are stored, the list is saved without its own request, and
        // type 13 is sent with an empty list.
        FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
        saveBindings(userId, false, false);
        requestRemains(13, new ArrayList<BindingWTInfo>());
    }

    /**
     * True if any cached record of this key is still pending (isBinding false).
     */
    public boolean hasUnconfirmedBinding(String key) {
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(key);
        if (bindingList != null && bindingList.size() >= 1) {
            for (BindingWTInfo i : bindingList) {
                if (!i.isBinding) {
                    return true;
                }
            }
        }
        return false;
    }

    public BindingWTInfo findBindingInfo(String key, WeituoAccount2 weituoAccount2) {
        if (weituoAccount2 != null) {
            // A null account gives null; otherwise the match also needs the market type, an
            // encrypted form and isBinding.
            return findMatchingBinding(key, weituoAccount2.getQsId(), weituoAccount2.getAccount(), weituoAccount2.getAccountNatureType(), weituoAccount2.getAccountTypeInteger());
        }
        return null;
    }


    //MD5摘要，各字节按十进制拼接
    public static String md5Hex(String origin) {
        // The MD5 bytes are signed, and each is appended as a decimal int, so bytes 10 and -16
        // give "10-16"; the result has 16 to 64 characters and may contain '-'. The input is
        // encoded with the platform default charset. Null input returns null, and if MD5 is
        // unavailable the input is returned unchanged.
        String result = origin;
        if (origin != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(origin.getBytes());
                byte[] resultArray = md.digest();
                StringBuilder sb = new StringBuilder();
                int i;
                for (byte b : resultArray) {
                    i = b;
                    sb.append(i);
                }
                result = sb.toString();
            } catch (NoSuchAlgorithmException e) {
                Logger2.printStackTrace(e);
            }
        }
        return result;
    }

    public static String buildEncryptKey(String str) {

        // Each of the 16 digest bytes yields at least one character, so a successful digest always
        // has 16 or more and is cut to its first 16. The else branch runs only when md5Hex
        // returned its input; null in gives null out.
        String encrptKey = md5Hex(str);
        if (encrptKey != null && encrptKey.length() >= 16) {
            encrptKey = encrptKey.substring(0, 16);
        } else {
            if (!TextUtils.isEmpty(str) && !str.startsWith("hx")) {
                encrptKey = "hx" + str;
            }
        }
        return encrptKey;
    }

//    通过账户的属性获取对应账户的绑定信息
    private BindingWTInfo findMatchingBinding(String userid, String qsid, String accountStr, int accountNatureType, int accountType) {
        // An empty account string or user id returns null before the cache is read.
        if (TextUtils.isEmpty(accountStr) || TextUtils.isEmpty(userid)) {
            return null;
        }

        BindingWTInfo activeBinding = null;
        ArrayList<BindingWTInfo> bindingList = bindingInfoMap.get(userid);
        if (WeiTuoUtil.sizeOf(bindingList) > 0) {
            Iterator<BindingWTInfo> it = bindingList.iterator();
            while (it.hasNext()) {
                BindingWTInfo temp = it.next();
                // The first record with at least one encrypted form, isBinding true and the same
                // broker id, account, market and nature type is returned.
                if ((temp.encryptedPwd != null || temp.encryptedFingerPrintPwd != null)
                        && temp.isSameWTAccount(qsid, accountStr, accountType, accountNatureType)
                        && temp.isBinding) {
                    activeBinding = temp;
                    break;
                }
            }
        }
        return activeBinding;
    }

//    用第一条已绑定的信息校验输入的快捷登录密码
    public boolean judgeBindingKeyRight(String userId, String key) {
        // Only the first record with isBinding true decides the answer; later records are never
        // checked. No list, or no bound record, gives false.
        Logger2.info("wt_login_","YKBindingAccountsManager judgeBindingKeyIsRight()");
//        根据当前的用户id拿到对应的绑定密码信息
        ArrayList<BindingWTInfo> infoList = bindingInfoMap.get(userId);
        if (infoList == null){
            return false;
        }
        for (BindingWTInfo info : infoList) {
            if (info.isBinding) {
                return info.judgeEnterKeyIsOk(key);
            }
        }
        return false;
    }

//    根据绑定信息决定直接登录、验证指纹或保护密码，或进入密码保护页面
    private void startBindingLogin(final Context context, final List<WeituoAccount2> weituoAccount2s, boolean isGotoYKFX) {
        // Only the first account is used for the single-account check; the rest of the method
        // works on the whole list.
        WeituoAccount2 account2 = weituoAccount2s.get(0);
        String mCurrentLogonUserid;

        // A single account with neither form goes to the login page when its login time is 0; if
        // it already has a login time, it falls through to type 4.
        if (weituoAccount2s.size() == 1 && !hasFingerprintBinding(account2) && !hasEncryptedPwd(account2)) {
            if (0 == account2.getLoginSuccessTime()) {
                launchWeituoLogin(weituoAccount2s, context, isGotoYKFX, account2, false);
                return;
            }
        } else {
            mCurrentLogonUserid = MiddlewareProxy.getUserId();
            // Computed once here and reused by both checks below.
            boolean hasAnyBindingMatch = getInstance().hasAnyBindingMatch();
            if (!allAccountsLoggedIn(weituoAccount2s)) {
                // The dialog step runs only while some bound account still has login time 0 and
                // neither a fingerprint pass nor a cached protect password exists for this run.
                boolean hasProtectPwd = hasProtectPwd(mCurrentLogonUserid);
                // 未通过指纹验证、没有保护密码，且绑定信息有符合
                if (!isFingerprintPassed && !hasProtectPwd && hasAnyBindingMatch) {
//                  如果手机支持指纹并且设置了指纹密码
                    if (isFingerprintLoginEnabled()) {
                        FingerprintUtil fingerprintUtil = FingerprintUtil.getInstance();
                        FingerprintDialogClickListener fingerprintDialogClickListener = createClickListener(weituoAccount2s, context, isGotoYKFX);
                        // The fingerprint check dialog opens only when checkFingerprintStatus
                        // returns true; the listener from createClickListener is handed to it for
                        // the other outcome.
                        if (fingerprintUtil.checkFingerprintStatus(context, false, false, fingerprintDialogClickListener)) {
                            checkFingerprintThenLogin(weituoAccount2s, context, 3, isGotoYKFX);
                        }
                    } else {
                        //  弹出密码输入框
                        showProtectPwdLogin(weituoAccount2s, context, isGotoYKFX);
                    }
                    return;
                }
            }
            // With several accounts, fewer findLoggedInBindingAccounts results than accounts means
            // some account is unbound or invalid, which opens the protect page instead of
            // continuing.
            if (hasAnyBindingMatch && weituoAccount2s.size() > 1
                    && findLoggedInBindingAccounts(mCurrentLogonUserid, weituoAccount2s).size() < weituoAccount2s.size()) {
//                多个账户中存在未绑定或不可用的账户，进入密码保护页面
                gotoPwdProtectPage();
                return;
            }
        }
        loginByMode(weituoAccount2s, context, 4, isGotoYKFX);
    }

    /**
     * Checks only the accounts that findLoggedInBindingAccounts returns; when none qualify the
     * loop never runs and the result is true, which skips the dialog step in startBindingLogin.
     */
    private  boolean allAccountsLoggedIn(List<WeituoAccount2> weituoAccount2s) {
        List<WeituoAccount2> loggedInAccounts = findLoggedInBindingAccounts(MiddlewareProxy.getUserId(), weituoAccount2s);
        for (WeituoAccount2 loggedInAccount : loggedInAccounts) {
            if (0 >= loggedInAccount.getLoginSuccessTime()) {
                return false;
            }
        }
        return true;
    }

    // 进入保护密码输入
    private void showProtectPwdLogin(final List<WeituoAccount2> weituoAccount2s, final Context context, final boolean isGotoYKFX) {
        // After a correct password the value is stored for the current user, so hasProtectPwd is
        // true when type 3 runs again and the dialog branch is skipped.
        getInstance().showProtectPwdDialog(context, new BindPwdInputListener() {
            @Override
            public void onInputRightPwd(String pwd) {
                getInstance().putProtectPwd(MiddlewareProxy.getUserId(), pwd);
                loginByMode(weituoAccount2s, context, 3, isGotoYKFX);
            }
            @Override
            public void onCloseDialog(boolean isForce) {
                // do nothing
            }
            @Override
            public void onRemoveBindPwdKey() {
                // do nothing
            }
        });
    }

    /**
     * The navigation helpers only build an action and hand it to the middleware; the flow
     * continues in the target page, not in this class.
     */
    private void gotoPwdProtectPage() {
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 12939);
        gotoFrameAction.setParam(new RuntimeParam(25, Integer.valueOf(4)));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void gotoBindingPage() {
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2669);
        gotoFrameAction.setParam(new RuntimeParam(25, Integer.valueOf(1)));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void gotoZhfxUrlPage() {
        EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(1, 2932);
        // The page URL comes from a configured string resource.
        gotoFrameAction.setParam(new RuntimeParam(19, ConfigManager2.getInstance().getText(R.string.wtyk_zhfx_url)));
        MiddlewareProxy.executorAction(gotoFrameAction);
    }

    private void handleMultiAccountLogin(Context context, List<WeituoAccount2> weituoAccount2s, boolean isGotoYKFX) {
        String userId = MiddlewareProxy.getUserId();
        // A single account that does not support binding opens the sign list with no bound
        // accounts and stops.
        if (weituoAccount2s.size() == 1) {
            if (!AccountCheckManager.getInstance().supportsBinding(weituoAccount2s.get(0))) { //单帐户不支持时，进入协议签署页面
                gotoProtocolSignList(new ArrayList<WeituoAccount2>(), weituoAccount2s);
                return;
            }
        } else if (weituoAccount2s.size() > 1) {
            // listBind comes from filterBindingAccounts (isBinding set, binding supported),
            // listNobind from findBoundAccounts (any matching record); fewer entries in the first
            // send the user to the sign list.
            if (getInstance().hasAnyBindingMatch()) { //多帐户且有绑定过的
                List<WeituoAccount2> listBind = getInstance().filterBindingAccounts(MiddlewareProxy.getUserId(), weituoAccount2s);
                List<WeituoAccount2> listNobind = getInstance().findBoundAccounts(userId, weituoAccount2s);
                if (listBind.size() < listNobind.size()) {
                    gotoProtocolSignList(listBind, listNobind);
                    return;
                }
            }
        }
        loginByMode(weituoAccount2s, context, 5, isGotoYKFX);

    }


    public boolean loginWithInfoDefault(final WeituoAccount2 account, final WeituoLoginManager.WeituoLoginStateListener listener,
                                        final int notifyType, final int funcId, final int requestType) {
        // Binding login with operation type 4.
        return loginWithInfoMode(account, listener, 4, notifyType, funcId, requestType);
    }

    /**
     * 使用绑定信息发起登录
     *
     * @param listener
     * @param opType 登录模式
     */
    public boolean loginWithInfoMode(final WeituoAccount2 account, final WeituoLoginManager.WeituoLoginStateListener listener,
                                     final int opType, final int notifyType, final int funcId, final int requestType) {
        // Returns false and starts nothing when the current user has no active binding for the
        // account.
        boolean doSuccess = false;
        int frameId;
        WeituoYYBInfo yybInfo = AccountUtil2.getWeituoYYBInfo(account);
        BindingWTInfo bindingWTInfo = getInstance().findBindingInfo(MiddlewareProxy.getUserId(), account);
        if (bindingWTInfo != null) {
            // A differing, non-empty wtid from the account's branch info overwrites the cached
            // record's wtId; the change is in memory only and is not saved.
            if (yybInfo != null && !TextUtils.isEmpty(yybInfo.wtid) && !TextUtils.equals(yybInfo.wtid, bindingWTInfo.wtId)) {
                bindingWTInfo.wtId = yybInfo.wtid;
            }
            int accountNatureType = bindingWTInfo.accountNatureType;
            // The nature type picks the login frame id: 2 gives 2650, 6 gives 2652, anything else
            // 2648.
            if (2 == accountNatureType) {
                frameId = 2650;
            } else if (6 == accountNatureType) {
                frameId = 2652;
            } else {
                frameId = 2648;
            }
            WeituoLoginManager.getInstance().loginWithBindingInfo(listener, bindingWTInfo, YKBindingAccountsManager.getBindingDeviceSuid(),
                    frameId, opType, notifyType, funcId, requestType);
            doSuccess = true;
        }
        return doSuccess;
    }

    /**
     * With a branch-info account the trade frame is opened with the account in the login params; a
     * passed bundle has its account field overwritten, and a null bundle is replaced by a new one.
     */
    public void gotoTradePage(WeituoAccount2 account, boolean gotoLastTabAndPushView, int frameId, SimpleWeituoLogin.LoginParams accountBundle, boolean isInUIThread) {
        if (account != null && account.getWeituoYYBInfo() != null) {
            EQGotoFrameAction gotoAction = new EQGotoFrameAction(0, frameId);
            if (gotoLastTabAndPushView){
                gotoAction.setGoback2LastTabAndPushView(true, true);
            }
            if (accountBundle == null) {
                accountBundle = new SimpleWeituoLogin.LoginParams();
            }
            accountBundle.account = account;
            final RuntimeParam runtimeParam = new RuntimeParam(0, accountBundle);
            gotoAction.setParam(runtimeParam);
            gotoAction.setRuningInUIThread(isInUIThread);
            MiddlewareProxy.executorAction(gotoAction);
        } else {
            // 账户为空或缺少营业部信息时跳转到 2602 页面
            EQGotoFrameAction gotofcftAction = new EQGotoFrameAction(1, 2602);
            gotofcftAction.setParam(new EQGotoParam(38, null));
            MiddlewareProxy.executorAction(gotofcftAction);
        }
    }


    // 跳到协议签署页面, 用户去同意协议
    private void gotoProtocolSignList(List<WeituoAccount2> listBind, List<WeituoAccount2> listNobind) {
        // The bound count is taken before removeAll, and removeAll changes the list passed in.
        // Example: listNobind [A, B, C] and listBind [A] give count 1 and accounts [B, C].
        EQGotoFrameAction action = new EQGotoFrameAction(1, 2935);
        AccountProtocolSignListPage.AccountSignParam p = new AccountProtocolSignListPage.AccountSignParam();
        p.setBindNumber(listBind.size());
        listNobind.removeAll(listBind); //只剩不在绑定列表中的帐户
        p.setAccounts(listNobind);
        p.setCtrlId(1);
        action.setParam(new RuntimeParam(53, p));
        MiddlewareProxy.executorAction(action);
    }

//    跳转到登录页，登录成功后继续绑定登录流程
    private void launchWeituoLogin(final List<WeituoAccount2> supportYKAccounts, final Context context, final boolean isGotoYKFX, final WeituoAccount2 account, final boolean needSaveFingerprint) {
        // Opens the login page for one account; only a successful login acts, by going back into
        // type 3 for the whole list, and every other callback is empty.
        EQGotoFrameAction action = new EQGotoFrameAction(0, 2933);
        SimpleWeituoLogin.LoginParams accountBundle = new SimpleWeituoLogin.LoginParams();
        accountBundle.account = account;
        accountBundle.zhfxLoginCallBack = new YKZHFXLoginManager.HandleZHFXLoginCallBack() {

            @Override
            public void hasLogin() {

            }

            @Override
            public void loginCancel() {

            }

            @Override
            public void onWeituoLoginSuccess(String username, String info, WeituoLoginInfo accountInfo) {
                // The continuation is posted to the main thread, where the dialogs and page
                // actions of this flow are created.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Set when the login was started from the fingerprint click listener with
                        // operation 3.
                        if (needSaveFingerprint) {
                            FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
                        }
                        loginByMode(supportYKAccounts, context, 3, isGotoYKFX);
                    }
                });
            }

            @Override
            public void onWeituoLoginFaild(String username, String info, WeituoLoginInfo accountInfo) {

            }

            @Override
            public void handleReceiveData(StuffBaseStruct stuff, WeituoLoginInfo accountInfo) {

            }

        };

        RuntimeParam accountParam = new RuntimeParam(0, accountBundle);
        action.setParam(accountParam);
        MiddlewareProxy.executorAction(action);
    }

    public static boolean isBindingFrameId(int frameId) {
        // These three ids are not the ones loginWithInfoMode opens (2648, 2650, 2652).
        return frameId == 2647 || frameId == 2649 || frameId == 2651;
    }

    /**
     * @param weituoAccount2List 账户列表信息
     * @return list
     */
    public List<WeituoAccount2> filterValidAccounts(List<WeituoAccount2> weituoAccount2List) {
        // Null entries are skipped; the list itself must not be null.
        List<WeituoAccount2> list = new ArrayList<>();
        for (WeituoAccount2 account2 : weituoAccount2List) {
            if (account2 != null && AccountCheckManager.getInstance().isValidForBinding(account2)) {
                list.add(account2);
            }
        }
        return list;
    }

    // 获取当前用户id下有绑定信息的账户，不判断绑定标识
    public List<WeituoAccount2> findBoundAccounts(String userId, List<WeituoAccount2> validAccountList) {
        // Unlike filterBindingAccounts this ignores isBinding, so pending records also count, and
        // matching includes market and nature type; each matching record adds the account once.
        ArrayList<WeituoAccount2> result = new ArrayList<>();
        if (validAccountList != null && validAccountList.size() >= 1) {
            ArrayList<BindingWTInfo> listBindinged = bindingInfoMap.get(userId);  //账户绑定信息列表
            if (listBindinged != null && listBindinged.size() > 0) {
                for (WeituoAccount2 tmpInfo : validAccountList) {
                    String wtId = tmpInfo.getQsId();
                    String accountStr = tmpInfo.getAccount();
                    int accountNatureType = tmpInfo.getAccountNatureType();
                    int market = tmpInfo.getAccountTypeInteger();
                    Iterator<BindingWTInfo> it = listBindinged.iterator();
                    while (it.hasNext()) {
                        BindingWTInfo bind = it.next();
                        if (bind.isSameWTAccount(wtId, accountStr, market, accountNatureType)) {
                            result.add(tmpInfo);
                        }
                    }
                }
            }
        }
        return result;
    }

    // 是否已输入保护密码
    public boolean hasProtectPwd(String currrentUserId) {
        // Only the in-memory map is read, so the answer is false after a restart until a password
        // is entered again.
        String protectPwd = getProtectPwdByUser(currrentUserId);
        return !TextUtils.isEmpty(protectPwd);
    }

    /**
     * Set true by a successful fingerprint check in checkFingerprintThenLogin and reset by each
     * clearing method, so one pass covers later re-entries until then.
     */
    public void setFingerprintPassed(boolean state) {
        this.isFingerprintPassed = state;
    }

    public boolean getFingerprintPassed() {
        return this.isFingerprintPassed;
    }

    // 该账户是否绑定了保护密码
    public boolean hasEncryptedPwd(WeituoAccount2 ptAccount) {
        // Current user only; matches broker id, account and nature type, ignoring market and
        // isBinding, and logs each record it scans.
        if (ptAccount == null) {
            return false;
        }
        boolean hasEncryptedPwd = false;
        String mCurrentLogonUserid = MiddlewareProxy.getUserId();
        ArrayList<BindingWTInfo> listBindingWt = bindingInfoMap.get(mCurrentLogonUserid);
        if (listBindingWt != null && listBindingWt.size() > 0) {
//            当前账户是否具有保护密码
            String tempQsId = ptAccount.getQsId();
            String tempAccount = ptAccount.getAccount();
            int tempAccountNaturetype = ptAccount.getAccountNatureType();
            Iterator<BindingWTInfo> it = listBindingWt.iterator();
            while (it.hasNext()) {
                BindingWTInfo next = it.next();
                Logger2.info("wt_login_","---------bindingWtInfo="+next.toString());
                if (next.encryptedPwd != null && TextUtils.equals(tempQsId, next.qsId)
                        && TextUtils.equals(tempAccount, next.accountStr)
                        && tempAccountNaturetype == next.accountNatureType) {
                    hasEncryptedPwd = true;
                    break;
                }
            }
        }
        return hasEncryptedPwd;
    }

    /**
     * Same match as hasEncryptedPwd but on the fingerprint form, without the per-record logging.
     */
    public boolean hasFingerprintBinding(WeituoAccount2 weituoAccount) {
        if (weituoAccount == null) {
            return false;
        }
        boolean hasFingerPwd = false;
        String mCurrentLogonUserid = MiddlewareProxy.getUserId();
        ArrayList<BindingWTInfo> listBindingWt = bindingInfoMap.get(mCurrentLogonUserid);
        if (listBindingWt != null && listBindingWt.size() > 0) {
            String tempQsId = weituoAccount.getQsId();
            String tempAccount = weituoAccount.getAccount();
            int tempAccountNaturetype = weituoAccount.getAccountNatureType();
            Iterator<BindingWTInfo> it = listBindingWt.iterator();
            while (it.hasNext()) {
                BindingWTInfo next = it.next();
                if (next.encryptedFingerPrintPwd != null && TextUtils.equals(tempQsId, next.qsId)
                        && TextUtils.equals(tempAccount, next.accountStr)
                        && tempAccountNaturetype == next.accountNatureType) {
                    hasFingerPwd = true;
                    break;
                }
            }
        }
        return hasFingerPwd;
    }

    public void showFingerprintDialog(Context context, FingerprintCheckCallback callback, View.OnClickListener message, String titleText) {
        Logger2.info("wt_login_","YKBindingAccountsManager showFingerprintCheckDialog()");
        // Any visible fingerprint dialog is dismissed, a new non-cancelable one is configured, and
        // authentication starts only after the listener, optional button and text are set.
        if (fingerprintDialog != null && fingerprintDialog.isDialogShowing()) {
            fingerprintDialog.dismissDialog();
        }
        fingerprintDialog = new CheckFingerprintDialog(context);
        fingerprintDialog.setListener(callback);
        if (message != null) {
//            设置弹框中的备用按钮及其点击回调
            fingerprintDialog.setOkButton("", message);
        }
        fingerprintDialog.setInputText(titleText);
        fingerprintDialog.setCancelable(false);
        fingerprintDialog.startAuthentication();
    }

    // 取消指纹验证
    public void cancelFingerprintCheck() {
        // Fingerprint authentication is cancelled even when no dialog is showing.
        if (fingerprintDialog != null && fingerprintDialog.isDialogShowing()) {
            fingerprintDialog.dismissDialog();
        }
        FingerprintUtil.getInstance().cancelFingerprintAuth();
    }

    private void checkFingerprintThenLogin(final List<WeituoAccount2> supportYKAccounts, final Context context, final int type, final boolean isGotoYKFX) {
        showFingerprintCheckWithText(context, new BaseFingerprintCheckListener() {

            @Override
            public void onFingerprintCheckFailed(final CheckFingerprintDialog dialog, boolean authenticateFailed) {
                //  有多个保护密码绑定时，提供改用保护密码登录的按钮
                if (authenticateFailed || !hasMultipleBindings()) {
                    return;
                }
                dialog.setOkButton("", new View.OnClickListener() {
                    @Override
                    public void onClick(View p1) {
                        dialog.dismissDialog();
                        showProtectPwdLogin(supportYKAccounts, context, isGotoYKFX);
                    }
                });
            }

            @Override
            public void onFingerprintCheckSuccess(CheckFingerprintDialog fingerprintDialog) {
//                指纹验证通过
                isFingerprintPassed = true;
                loginByMode(supportYKAccounts, context, 3, isGotoYKFX);
            }
        }, "");
    }

    private FingerprintDialogClickListener createClickListener(final List<WeituoAccount2> supportYKAccounts, final Context context, final boolean isGotoYKFX) {
        return new FingerprintDialogClickListener() {

            @Override
            public void onClick(final int operation, boolean needSaveFingerprint, boolean refreshLogin) {
                // Nothing happens unless needSaveFingerprint is set; refreshLogin is not read
                // here.
                if (!needSaveFingerprint) {
                    return;
                }
                // With two or more protect-password matches the password dialog is used; operation
                // 3 also stores the enrolled-fingerprint ids before type 3 runs again.
                if (hasMultipleBindings()) {
                    showProtectPwdDialog(context, new BindPwdInputListener() {

                        @Override
                        public void onInputRightPwd(String protectPwd) {
                            getInstance().putProtectPwd(MiddlewareProxy.getUserId(), protectPwd);
                            if (operation == 3) {
                                FingerprintUtil.getInstance().saveEnrolledFingerprintsId();
                            }
                            loginByMode(supportYKAccounts, context, 3, isGotoYKFX);
                        }

                        @Override
                        public void onCloseDialog(boolean isForce) {
                            // do nothing
                        }

                        @Override
                        public void onRemoveBindPwdKey() {
                            // do nothing
                        }
                    });
                } else {
//                  找到绑定了指纹密码的账户，直接进行登录
                    final WeituoAccount2 account2 = findFingerprintAccount(supportYKAccounts);
                    if (account2 != null) {
                        launchWeituoLogin(supportYKAccounts, context, isGotoYKFX, account2, operation == 3);
                    }
                }
            }

        };
    }

    // 遍历查找帐户中是否存在需要指纹登录帐户
    private WeituoAccount2 findFingerprintAccount(List<WeituoAccount2> accounts) {
        // Returns the first account, in list order, that has a fingerprint form for the current
        // user, or null for a null or empty list.
        if (accounts == null || accounts.size() == 0) {
            return null;
        }
        YKBindingAccountsManager instance = YKBindingAccountsManager.getInstance();
        /* fingerprint login */
        for (WeituoAccount2 account : accounts) {
            if (instance.hasFingerprintBinding(account)) {
                return account;
            }
        }
        return null;
    }

}
