/*
 * Static helpers for the ChiCang feature: they choose which trade accounts count as synced, store
 * and read per-user fund account and profit records, and send the user to the matching page.
 * Account lists come from WeituoAccountManager and are filtered by isSynccc and
 * isCanSyncChiCangAccount. handleChiCangEntry combines those counts with the saved fund account
 * and the capital account file to pick between the no-account, login, sync and single-account
 * pages. Per-user values live in the "_sp_selfcode_tip" preferences under keys from
 * buildUserSpKey, and stored records are '_'-joined strings ending in a save time that readers
 * check for field count and freshness. Page changes go through MiddlewareProxy.executorAction with
 * EQGotoFrameAction frame ids, and accountStack is static state shared by stacked capital pages.
 */
package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.yyb.AccountHK;
import com.evtanix.android.weituo.yyb.AccountUS;
import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.app.UserInfo;
import com.evtanix.app.event.action.EQAction;
import com.evtanix.app.event.action.EQGotoActivityAction;
import com.evtanix.app.event.action.EQGotoFrameAction;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.lib.text.DecimalFormat;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AccountUtil2 {
    public static final String TAG = "ChiCangSyncManagerUtil";
    public static final String PROTOCOL_VERSION = "1.0";
    /**
     * Two hours, 7,200,000 ms, is the freshness limit for stored profit records; it fits an int,
     * as does the twelve-hour value of 43,200,000 ms.
     */
    public static final int TWO_HOURS_MS = 2 * 60 * 60 * 1000;
    /**
     * Age limit that checkSyncTimeout applies to the save time of the fund account record.
     */
    public static final int TWELVE_HOURS_MS = 12 * 60 * 60 * 1000;
    /**
     * Marker for used capital without an account: compared with loadCapitalAccount's result and
     * passed as the page parameter by openChiCangPageNoAccount.
     */
    public static final String NO_ACCOUNT = "-1";
    /**
     * Shown in place of missing or non-numeric values by orDash and calcRatio.
     */
    public static final String EMPTY_VALUE = "--";
    /**
     * Field separator of every stored record here; a field value that itself contains it changes
     * the split count, so the readers then reject the record.
     */
    public static final String SEPARATOR = "_";
    /**
     * Key handed to DataCipher when loadCapitalAccount decrypts the capital account file.
     */
    public static final byte[] CRYPT_KEY = "CRYPT_KEY_PLACEHOLDER".getBytes();
    public static final boolean ENABLED = true;
    public static boolean enabled;

    /**
     * 沪港通账号：委托账号中的港股(AccountHK)账号，普通账号见 WeituoAccountManager.getPTAccounts。
     * 结果不为 null。
     */
    public static List<WeituoAccount2> getHgtAccounts() {
        // A null list from the manager leaves the result empty; order follows the manager's list.
        List<WeituoAccount2> hgtAccounts = new ArrayList<WeituoAccount2>();
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getAccounts();
        if (accounts != null) {
            for (WeituoAccount2 account : accounts) {
                if (account instanceof AccountHK) {
                    hgtAccounts.add(account);
                }
            }
        }
        return hgtAccounts;
    }

    /**
     * HS accounts whose isSynccc flag is set, in manager order, skipping null entries;
     * handleChiCangEntry branches on the size of this list.
     */
    public static List<WeituoAccount2> listSyncedAccounts() {
        List<WeituoAccount2> synced = new ArrayList<WeituoAccount2>();
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
        for (WeituoAccount2 account : accounts) {
            if (account != null && account.isSynccc()) {
                synced.add(account);
            }
        }
        return synced;
    }

    /**
     * Same eligibility filter that syncAllHsAccounts applies before its login-time check.
     */
    public static List<WeituoAccount2> listUnsyncedAccounts() {
        List<WeituoAccount2> unsynced = new ArrayList<WeituoAccount2>();
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
        for (WeituoAccount2 account : accounts) {
            if (account != null && account.isCanSyncChiCangAccount() && !account.isSynccc()) {
                unsynced.add(account);
            }
        }
        return unsynced;
    }

    // Reads the encrypted capital account file: a version string followed by the account
    public static String loadCapitalAccount() {
        String account = null;
        byte[] data = null;
        InputStream is = null;
        try {
            is = FileUtils.openFileStream("captial_accourt.dat");
            // A missing file means no stored account.
            if (is == null) return null;
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            int read;
            // The whole stream is copied into memory one byte at a time because decrypt is given
            // the complete array.
            while ((read = is.read()) != -1) {
                os.write(read);
            }

            DataCipher dataCipher = new DataCipher(CRYPT_KEY);
            data = os.toByteArray();
            // The same array is parsed below, so the decrypted bytes must be in data after this
            // call.
            dataCipher.decrypt(data, 0, data.length, false);
        } catch (Exception ignored) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }

        if (data != null) {
            try {
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream dais = new DataInputStream(bais);
                // Layout after decryption is a modified-UTF version string followed by the account
                // string; any version other than "1.0" makes the method return null.
                String version = dais.readUTF();
                if (!PROTOCOL_VERSION.equals(version)) return null;

                account = dais.readUTF();

                dais.close();
                bais.close();
            } catch (Exception ignored) {
            }
        }

        // The account is returned only when the capital user id stored in preferences equals the
        // logged-in user's id, so one user's file is not shown under another user; a null UserInfo
        // or unset id gives null.
        if (account != null) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                String userId = getCapitalUserId();
                if (userId != null && userId.equals(userInfo.getUserId())) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Flag in "_sp_trade_capital"; false when never written.
     */
    public static boolean hasUsedCapital() {
        return SharedPrefUtils.getBoolean(HexinApplication.getHxApplication(), "_sp_trade_capital", "mycapital_have_used", false);
    }

    public static String getCapitalUserId() {
        Activity activity = MiddlewareProxy.getActivity();
        return SharedPrefUtils.getString(activity, "_sp_trade_capital", "mycapital_userid");
    }

    /**
     * Removes the current user's profit record and its sync flag from "_sp_selfcode_tip"; with no
     * user id both keys are null and nothing is removed.
     */
    public static void backupSyncInfo() {
        String ykInfoKey = buildUserSpKey("sp_key_chicang_ifund_account_ykinfo");
        if (!TextUtils.isEmpty(ykInfoKey)) {
            SharedPrefUtils.removeDefaultValue("_sp_selfcode_tip", ykInfoKey);
        }
        String ifundKey = buildUserSpKey("sp_key_chicang_ifund_account_sync");
        if (!TextUtils.isEmpty(ifundKey)) {
            SharedPrefUtils.removeDefaultValue("_sp_selfcode_tip", ifundKey);
        }
    }

    /**
     * Removes only the sync flag, so isIfundAccountSyncEnabled reads false afterwards while the
     * profit record stays.
     */
    public static void saveSyncFlag() {
        String key = buildUserSpKey("sp_key_chicang_ifund_account_sync");
        if (key != null) {
            SharedPrefUtils.removeDefaultValue("_sp_selfcode_tip", key);
        }
    }

    /**
     * Sets the stored origin page id to -1; nothing happens when the runtime manager is absent.
     */
    public static void resetGotoCapitalPage() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            runtimeDataManager.setGotoMyCaptialPageFromPageId(-1);
        }
    }

    /**
     * Marks each eligible, unsynced HS account with a positive login-success time as synced and
     * returns how many were changed. Example: of three accounts, one already synced, one eligible
     * and logged in, one eligible but never logged in, only the second changes and 1 is returned.
     * The save runs once after the loop and only if something changed.
     */
    public static int syncAllHsAccounts() {
        int syncedCount = 0;
        boolean needSave = false;
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getHSAccounts();
        if (accounts != null && accounts.size() > 0) {
            for (WeituoAccount2 account : accounts) {
                if (account != null && account.isCanSyncChiCangAccount() && !account.isSynccc()) {
                    if (account.getLoginSuccessTime() > 0) {
                        account.setSynccc(true);
                        // Passes false here, whereas markAccountSynced passes true for a single
                        // account.
                        WeituoAccountManager.getInstance().setAccountZHFXSynchState(account, false);
                        syncedCount++;
                        needSave = true;
                    }
                }
            }
        }
        if (needSave) {
            WeituoAccountManager.getInstance().saveYybInfoToUdataAndLocal();
        }
        return syncedCount;
    }

    /**
     * Single-account form of the sync step: no login-time requirement and no save call here.
     */
    public static void markAccountSynced(WeituoAccount2 account) {
        if (account != null && !account.isSynccc() && account.isCanSyncChiCangAccount()) {
            account.setSynccc(true);
            WeituoAccountManager.getInstance().setAccountZHFXSynchState(account, true);
        }
    }

    /**
     * Looks the info up by the account's wtId and qsId; a null account gives null, and a miss
     * returns whatever findYyb returns.
     */
    public static WeituoYYBInfo getWeituoYYBInfo(WeituoAccount2 account) {
        if (account != null) {
            WeituoYYBInfo wrapper = WeituoAccountManager.getInstance().getWeituoYYBInfoManager().findYyb(account.getWtId(), account.getQsId());
            return wrapper;
        }
        return null;
    }

    /**
     * Only synced accounts yield a snapshot; the flag from isCurrentSyncedAccount tells the cache
     * manager whether this is the current domestic account.
     */
    public static Map<Integer, AbsWTDataItem> getChiCangSnapshot(WeituoAccount2 account) {
        if (account != null && account.isSynccc()) {
            boolean current = isCurrentSyncedAccount(account);
            SnapshotUtils dataManager = account.getDataCacheManager();
            if (dataManager != null) {
                return dataManager.getWTSnapshot(current);
            }
        }
        return null;
    }

    /**
     * 删除当前的基金帐户：去掉 saveIfundAccount 保存的帐户记录及其盈亏缓存、同步标记
     */
    public static void deleteCurrentAccount() {
        String key = buildUserSpKey("sp_key_chicang_ifund_account");
        if (!TextUtils.isEmpty(key)) {
            SharedPrefUtils.removeDefaultValue("_sp_selfcode_tip", key);
        }
        // Also drops the profit record and sync flag through backupSyncInfo.
        backupSyncInfo();
    }

    /**
     * Stores "account_time", e.g. "A1_" followed by the current millis, with a null account stored
     * as an empty name. getIfundAccount and checkSyncTimeout need exactly two parts after
     * splitting, so an account containing '_' is later treated as absent.
     */
    public static void saveIfundAccount(String account) {
        if (account == null) {
            account = "";
        }
        String key = buildUserSpKey("sp_key_chicang_ifund_account");
        if (!TextUtils.isEmpty(key)) {
            long now = System.currentTimeMillis();
            SharedPrefUtils.saveDefaultString("_sp_selfcode_tip", key, account + "_" + now);
        }
    }

    /**
     * Writes seven '_'-joined fields, bid, ask, volume, lastPrice, changeRate, change and save
     * time, and sets the sync flag; data without a quote or a missing user key writes nothing.
     */
    public static void saveYkInfo(IfundYkData data) {
        if (data != null && data.hasQuote()) {
            String key = buildUserSpKey("sp_key_chicang_ifund_account_ykinfo");
            String syncFlagKey = buildUserSpKey("sp_key_chicang_ifund_account_sync");
            if (!TextUtils.isEmpty(key)) {
                StringBuffer sb = new StringBuffer();
                sb.append(data.bid).append(SEPARATOR);
                sb.append(data.ask).append(SEPARATOR);
                sb.append(data.volume).append(SEPARATOR);
                sb.append(data.lastPrice).append(SEPARATOR);
                sb.append(data.changeRate).append(SEPARATOR);
                sb.append(data.change).append(SEPARATOR);

                // The save time goes last; loadYkInfo uses it for its same-day and two-hour
                // checks.
                long now = System.currentTimeMillis();
                sb.append(now);

                SharedPrefUtils.saveDefaultString("_sp_selfcode_tip", key, sb.toString());
                SharedPrefUtils.saveDefaultBoolean("_sp_selfcode_tip", syncFlagKey, true);
            }
        }
    }

    /**
     * 保存基金盈亏数据：客户号、名称、当日盈亏、盈亏比率、持仓日期、总资产及保存时间，以"_"分隔，同 saveYkInfo 的键和同步标记
     */
    public static void saveYkData(IfundYkData data) {
        String key = buildUserSpKey("sp_key_chicang_ifund_account_ykinfo");
        if (data == null || TextUtils.isEmpty(data.custId) || TextUtils.isEmpty(key)) {
            return;
        }
        // TextUtils.join turns each element into text, so the millis value becomes its decimal
        // digits and the record has the seven fields that getSavedYkData expects.
        String info = TextUtils.join(SEPARATOR, new Object[]{data.custId, data.custName, data.dayProfit,
                data.dayProfitRatio, data.holdShareDate, data.sumValue, System.currentTimeMillis()});
        SharedPrefUtils.saveDefaultString("_sp_selfcode_tip", key, info);
        SharedPrefUtils.saveDefaultBoolean("_sp_selfcode_tip", buildUserSpKey("sp_key_chicang_ifund_account_sync"), true);
    }

    /**
     * 读取 saveYkData 保存的该客户号的盈亏数据，与 loadYkInfo 相同：只取当天且两小时内保存的
     */
    public static IfundYkData getSavedYkData(String custId) {
        String key = buildUserSpKey("sp_key_chicang_ifund_account_ykinfo");
        if (TextUtils.isEmpty(custId) || TextUtils.isEmpty(key)) {
            return null;
        }
        String infoStr = SharedPrefUtils.getDefaultString("_sp_selfcode_tip", key);
        // The -1 limit keeps trailing empty strings too, so empty fields never shrink the count
        // below seven.
        String[] infoArr = TextUtils.isEmpty(infoStr) ? null : infoStr.split(SEPARATOR, -1);
        if (infoArr == null || infoArr.length != 7 || !custId.equals(infoArr[0]) || !StringUtils4.isNumeric(infoArr[6])) {
            return null;
        }
        long saveTimestamp = Long.parseLong(infoArr[6]);
        // Rejected unless saved on the current calendar day and less than two hours ago; saved at
        // 23:30 and read at 00:10 fails the day check though only 40 minutes passed.
        if (!isSameDay(saveTimestamp) || System.currentTimeMillis() - saveTimestamp >= TWO_HOURS_MS) {
            return null;
        }
        IfundYkData data = new IfundYkData();
        data.custId = infoArr[0];
        data.custName = infoArr[1];
        data.dayProfit = infoArr[2];
        data.dayProfitRatio = infoArr[3];
        data.holdShareDate = infoArr[4];
        data.sumValue = infoArr[5];
        return data;
    }

    /**
     * A non-positive time gives a fixed text label instead of a date; otherwise the result starts
     * with a space before month-day and hour:minute in the default locale.
     */
    public static String formatTime(long time) {
        if (time <= 0) {
            return "12小时前";
        }
        return new SimpleDateFormat(" MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Temporary users are sent to an activity instead. Otherwise the synced HS account count
     * decides: none goes to the no-account page when capital was used with the "-1" marker, else
     * to the login page; one goes to the sync page if a fund account is saved, otherwise to that
     * account's page; more than one goes to the sync page.
     */
    public static boolean handleChiCangEntry() {
        if (MiddlewareProxy.isUserInfoTemp()) {
            MiddlewareProxy.executorAction(new EQGotoActivityAction(1, 0, false));
            return true;
        }
        checkSyncTimeout();
        List<WeituoAccount2> syncedAccounts = listSyncedAccounts();
        int count = syncedAccounts.size();
        if (count <= 0) {
            if (hasUsedCapitalWithoutAccount()) {
                openChiCangPageNoAccount();
            } else {
                openChiCangLoginPage();
            }
            return true;
        } else if (count == 1) {
            WeituoAccount2 account = syncedAccounts.get(0);
            String ifundAccount = getIfundAccount();
            if (!TextUtils.isEmpty(ifundAccount)) {
                openChiCangSyncPage();
                return true;
            } else {
                return openChiCangPage(account);
            }
        } else if (count > 1) {
            openChiCangSyncPage();
            return true;
        }

        return false;
    }

    /**
     * Frame 2250 with a param of type 51 carrying the account; off the main thread the action is
     * flagged as not running on the UI thread. A null account executes nothing and returns false.
     */
    public static boolean openChiCangPage(WeituoAccount2 account) {
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2250);
        boolean isInUIThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isInUIThread) {
            eqGotoFrameAction.setRuningInUIThread(false);
        }
        if (account != null) {
            RuntimeParam runtimeParam = new RuntimeParam(51, account);
            eqGotoFrameAction.setParam(runtimeParam);
            MiddlewareProxy.executorAction(eqGotoFrameAction);
            return true;
        }
        return false;
    }

    public static void openChiCangPageNoAccount() {
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2250);
        boolean isInUIThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isInUIThread) {
            eqGotoFrameAction.setRuningInUIThread(false);
        }

        // Same frame and param type as openChiCangPage, but the payload is the "-1" string rather
        // than an account.
        RuntimeParam runtimeParam = new RuntimeParam(51, NO_ACCOUNT);
        eqGotoFrameAction.setParam(runtimeParam);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    /**
     * Guide 2 maps to the delete tip, 3 to the zixuan tip and any other value to the shuaxin tip;
     * returns true until that flag is stored as true.
     */
    public static boolean shouldShowGuide(int guideType) {
        String tipKey;
        switch (guideType) {
            case 2:
                tipKey = "chicang_yindao_delete_tip";
                break;
            case 3:
                tipKey = "chicang_yindao_zixuan_tip";
                break;
            default:
                tipKey = "chicang_yindao_shuaxin_tip";
                break;
        }
        return !SharedPrefUtils.getBoolean(HexinApplication.getHxApplication(), "_sp_selfcode_tip", tipKey, false);
    }

    /**
     * Keeps at most five characters and drops a '(' left dangling at the end by the cut:
     * "ABCD(EFG" becomes "ABCD(" and then "ABCD", while "ABC" comes back unchanged. Null or empty
     * input is returned as is.
     */
    public static String truncateText(String text) {
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            int maxLength = 5;
            if (text.length() > maxLength) {
                result = text.substring(0, maxLength);
                int length = result.length();
                int index = result.lastIndexOf("(");
                if (index == length - 1) {
                    result = result.substring(0, length - 1);
                }
            }
        }
        return result;
    }

    /**
     * An eight-digit string becomes "(" plus characters 5-6, "-", characters 7-8 and ")", so
     * "12345678" gives "(56-78)"; any other length or non-numeric text gives an empty string.
     */
    public static String formatDateSuffix(String date) {
        if (!TextUtils.isEmpty(date) && date.length() == 8) {
            if (StringUtils4.isNumeric(date)) {
                StringBuilder sb = new StringBuilder();
                sb.append("(").append(date.substring(4, 6))
                        .append("-")
                        .append(date.substring(6, date.length()))
                        .append(")");
                return sb.toString();
            }
        }
        return "";
    }

    public static boolean isLastLoginAccountSynced() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        // True only if the last-login account is both synced and still eligible.
        return account != null && account.isSynccc() && account.isCanSyncChiCangAccount();
    }

    /**
     * HK or US account types count as overseas; isCurrentSyncedAccount uses this to exclude them.
     */
    public static boolean isLastLoginOverseasAccount() {
        WeituoAccount2 account = WeituoAccountManager.getInstance().getLastLoginAccount();
        return account != null && (account instanceof AccountHK || account instanceof AccountUS);
    }

    public static boolean hasUsedCapitalWithoutAccount() {
        // Needs both the used-capital flag and a capital file holding the "-1" marker for the
        // current user.
        return hasUsedCapital() && NO_ACCOUNT.equals(loadCapitalAccount());
    }

    /**
     * A fund account record younger than twelve hours clears the flag. A missing or malformed
     * record leaves it set, and a non-numeric time stays 0, so its age exceeds twelve hours and
     * the flag also stays set.
     */
    public static void checkSyncTimeout() {
        String key = buildUserSpKey("sp_key_chicang_ifund_account");
        boolean flag = true;
        if (!TextUtils.isEmpty(key)) {
            String account = SharedPrefUtils.getDefaultString("_sp_selfcode_tip", key);
            if (!TextUtils.isEmpty(account)) {
                String[] infoArr = account.split(SEPARATOR);
                if (infoArr != null && infoArr.length == 2) {
                    String syncTimeStr = infoArr[1];
                    long syncTime = 0;
                    if (StringUtils4.isNumeric(syncTimeStr)) {
                        syncTime = Long.parseLong(syncTimeStr);
                    }
                    long now = System.currentTimeMillis();
                    if (now - syncTime < TWELVE_HOURS_MS) {
                        flag = false;
                    }
                }
            }
        }
        if (flag) {
            MiddlewareProxy.getActivity();
        }
    }

    /**
     * Returns the name part of "account_time", or an empty string when the record is missing or
     * does not split into two parts; a record saved with a null account gives "" because split
     * keeps the leading empty field.
     */
    public static String getIfundAccount() {
        String account = "";
        String key = buildUserSpKey("sp_key_chicang_ifund_account");
        if (!TextUtils.isEmpty(key)) {
            String accountInfo = SharedPrefUtils.getDefaultString("_sp_selfcode_tip", key);
            if (!TextUtils.isEmpty(accountInfo)) {
                String[] infoArr = accountInfo.split(SEPARATOR);
                if (infoArr != null && infoArr.length == 2) {
                    account = infoArr[0];
                }
            }
        }
        return account;
    }

    /**
     * Prefixes the current user id, so user "u1" and key "k" give "u1_k"; returns null when either
     * is empty, which callers check before touching storage.
     */
    public static String buildUserSpKey(String key) {
        String userId = MiddlewareProxy.getUserId();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(key)) {
            return userId + "_" + key;
        }
        return null;
    }

    /**
     * False when no user is known or the flag was never stored.
     */
    public static boolean isIfundAccountSyncEnabled() {
        String key = buildUserSpKey("sp_key_chicang_ifund_account_sync");
        if (key != null) {
            return SharedPrefUtils.getDefaultBoolean("_sp_selfcode_tip", key, false);
        }
        return false;
    }

    /**
     * Reads the saveYkInfo record and accepts it only if the first field equals the given account,
     * the last is numeric, and it was saved today under two hours ago. The first field goes into
     * bid and the save time into turnover.
     */
    public static IfundYkData loadYkInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        String key = buildUserSpKey("sp_key_chicang_ifund_account_ykinfo");
        String infoStr = SharedPrefUtils.getDefaultString("_sp_selfcode_tip", key);
        if (!TextUtils.isEmpty(infoStr)) {
            // Without a limit, split drops trailing empty fields; the last field is the save time,
            // so a full record still gives seven parts.
            String[] infoArr = infoStr.split(SEPARATOR);
            if (infoArr != null && infoArr.length == 7) {
                String accountInfo = infoArr[0];
                String ask = infoArr[1];
                String volume = infoArr[2];
                String lastPrice = infoArr[3];
                String changeRate = infoArr[4];
                String change = infoArr[5];
                String saveTime = infoArr[6];
                if (account.equals(accountInfo) && StringUtils4.isNumeric(saveTime)) {
                    long saveTimestamp = Long.parseLong(saveTime);
                    if (isSameDay(saveTimestamp)) {
                        long now = System.currentTimeMillis();
                        long lastNow = (now - saveTimestamp);
                        if (lastNow < TWO_HOURS_MS) {
                            IfundYkData data = new IfundYkData();
                            data.bid = accountInfo;
                            data.ask = ask;
                            data.volume = volume;
                            data.changeRate = changeRate;
                            data.lastPrice = lastPrice;
                            data.turnover = saveTime;
                            data.change = change;
                            return data;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares calendar year, month and day of now and of the timestamp in the default time zone;
     * any time on the same day counts, earlier or later.
     */
    public static boolean isSameDay(long saveTimestamp) {
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTimeInMillis(saveTimestamp);
        int tmpYear = cal.get(Calendar.YEAR);
        int tmpMonth = cal.get(Calendar.MONTH);
        int tmpDay = cal.get(Calendar.DAY_OF_MONTH);
        return year == tmpYear && month == tmpMonth && day == tmpDay;
    }

    /**
     * Empty or non-numeric text becomes "--".
     */
    public static String orDash(String value) {
        if (!TextUtils.isEmpty(value) && StringUtils4.isNumeric(value)) {
            return value;
        }
        return EMPTY_VALUE;
    }

    /**
     * Two fixed decimals, so 2.5 gives "2.50".
     */
    public static String formatPercent(double value) {
        return new DecimalFormat("0.00").format(value);
    }

    /**
     * Percentage of gain against position value, never negative because of Math.abs: position
     * "200" and gain "5" give 500 / 200 = 2.5, shown as "2.50%". A non-numeric gain counts as 0, a
     * zero position gives "0.00%", and a non-numeric or below-zero position gives "--".
     */
    public static String calcRatio(String positionValue, String gain) {
        if (StringUtils4.isNumeric(positionValue)) {
            double positionValueDouble = Double.parseDouble(positionValue);
            if (positionValueDouble > 0) {
                if (!StringUtils4.isNumeric(gain)) {
                    gain = "0.00";
                }
                double gainDouble = Double.parseDouble(gain);
                return formatPercent(Math.abs(100.00d * gainDouble) / positionValueDouble) + "%";
            }
            if (positionValueDouble == 0) {
                return "0.00%";
            }
        }
        return EMPTY_VALUE;
    }

    /**
     * Logs the page event before moving to frame 2251; always returns true.
     */
    public static boolean openCapitalAccountPage() {
        CbasTracker.logCurrentPageEvent("page.wodezichan.zijinzhanghu");
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2251);
        boolean isInUIThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isInUIThread) {
            eqGotoFrameAction.setRuningInUIThread(false);
        }
        MiddlewareProxy.executorAction(eqGotoFrameAction);
        return true;
    }

    /**
     * With an account that has YYB info, opens frame 2620 with login params for it, optionally
     * pushing onto the last tab and asking to land on the capital page afterwards; otherwise opens
     * frame 2602 with param 38.
     */
    public static void openAccountDetail(WeituoAccount2 account, boolean isLinkToDetail, boolean jumpToCapital) {
        if (account != null && account.getWeituoYYBInfo() != null) {
            EQGotoFrameAction gotoFrameAction = new EQGotoFrameAction(0, 2620);
            SimpleWeituoLogin.LoginParams params = new SimpleWeituoLogin.LoginParams();
            params.account = account;
            if (isLinkToDetail) {
                gotoFrameAction.setGoback2LastTabAndPushView(true, true);
            }
            if (jumpToCapital) {
                params.jumpToTradeCapitalPage = true;
            }
            RuntimeParam param = new RuntimeParam(0, params);
            gotoFrameAction.setParam(param);
            MiddlewareProxy.executorAction(gotoFrameAction);
        } else {
            EQAction addAccountGotoFrameAction = new EQGotoFrameAction(1, 2602);
            addAccountGotoFrameAction.setParam(new EQGotoParam(38, null));
            MiddlewareProxy.executorAction(addAccountGotoFrameAction);
        }
    }

    public static void openChiCangSyncPage() {
        // Frame where handleChiCangEntry sends users with several synced accounts or a saved fund
        // account.
        MiddlewareProxy.executorAction(new EQGotoFrameAction(1, 2644));
    }

    public static void openChiCangLoginPage() {
        // Reached from handleChiCangEntry when no account is synced and capital was not used with
        // the "-1" marker.
        EQGotoFrameAction eqGotoFrameAction = new EQGotoFrameAction(1, 2252);
        MiddlewareProxy.executorAction(eqGotoFrameAction);
    }

    public static boolean isCurrentSyncedAccount(WeituoAccount2 account) {
        // True when the account number equals the platform's current account and the last-login
        // account is not HK or US.
        String currentAccount = MiddlewareProxy.getCurrentAccount();
        return account != null && currentAccount != null && account.getAccount().equals(currentAccount)
                && !isLastLoginOverseasAccount();
    }

    /**
     * Finds the synced, eligible entry with the same account number, clears its sync flag, updates
     * the state and stops at the first match; a null account, null number or null list does
     * nothing.
     */
    public static void switchSyncAccount(WeituoAccount2 account) {
        if (account == null || account.getAccount() == null) {
            return;
        }
        ArrayList<WeituoAccount2> accounts = WeituoAccountManager.getInstance().getAccounts();
        if (accounts == null) {
            return;
        }
        for (WeituoAccount2 temp : accounts) {
            if (temp != null && temp.isSynccc() && temp.isCanSyncChiCangAccount()) {
                if (temp.getAccount().equals(account.getAccount())) {
                    temp.setSynccc(false);
                    WeituoAccountManager.getInstance().setAccountZHFXSynchState(account, true);
                    break;
                }
            }
        }
    }

    /** Account keys of the capital pages opened one over another; the capital page pops one on back. */
    public static final ArrayList<String> accountStack = new ArrayList<String>();

    public static ArrayList<String> getAccountStack() {
        // Returns the live shared list, not a copy, so callers push entries by adding to it.
        return accountStack;
    }

    public static String getTopAccountKey() {
        // The last element is the top; null when empty.
        return accountStack.isEmpty() ? null : accountStack.get(accountStack.size() - 1);
    }

    public static void popAccountStack() {
        // Popping an empty stack does nothing.
        if (!accountStack.isEmpty()) {
            accountStack.remove(accountStack.size() - 1);
        }
    }

    /**
     * Logged in: a positive login-success time while the platform login state holds.
     */
    public static boolean isAccountOnline(WeituoAccount2 account) {
        return account != null && account.getLoginSuccessTime() > 0 && MiddlewareProxy.ptLoginState();
    }
}
