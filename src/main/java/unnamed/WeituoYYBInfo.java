/*
 * Holds one branch's settings as public string fields keyed by the constant names, plus the
 * WeituoAccount2 accounts stored under it. Every method here that changes or exports the account
 * list locks on accountList, so an added account replaces a matching one and exports see a
 * consistent list. Other methods derive display text from the fields and compare branches by qsid
 * and wtid.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeituoYYBInfo {
    public static final String ACCOUNTTYPE = "accounttype";
    public static final String AREA = "area";
    public static final String DEFTXMM = "deftxmm";
    public static final String DTKLTYPE = "dtkltype";
    public static final String GETZB = "getzb";
    public static final String ISBIND = "isbind";
    public static final String NOTXMM = "notxmm";
    public static final String PINYIN = "pinyin";
    public static final String QSID = "qsid";
    public static final String QSNAME = "qsname";
    public static final String WTID = "wtid";
    public static final String YYBFUNC = "yybfunc";
    public static final String YYBNAME = "yybname";
    public static final String YYBTYPE = "yybtype";
    public static final String ZZTYPE = "zztype";
    public String currentUserName;
    public String yybname = "";
    public String accountType = "";
    public String isbind = "";
    public String notxmm = "";
    public String deftxmm = "";
    public String wtid = "";
    public String qsid = "";
    public String area = "";
    public String qsname = "";
    public String yybid = "";
    public String pinyin = "";
    public String dtkltype = "4";
    public String getzb = "";
    public String zztype = "";
    public String supportType = "0";
    public final ArrayList<WeituoAccount2> accountList = new ArrayList<>();
    public boolean isMoni = false;
    public String yybfunc = "1";
    public String departName = "";
    public String accountId = "";
    public boolean isSaveAccount = true;
    public String account = "";
    public boolean isSaveTXPwd = false;
    public String txPwd = "";
    public int accountTypeIndex = 0;
    public boolean isXYyyb = false;
    public boolean isXYAccount = false;
    public int yybIndex = -1;
    public WeituoAccount2 currentSelectAccount = null;

    public WeituoYYBInfo() {
    }

    public WeituoYYBInfo(String qsname, String yybname, int yybIndex) {
        this.qsname = qsname;
        this.yybname = yybname;
        this.yybIndex = yybIndex;
    }

    /**
     * Uses qsname as both the broker and branch name, and stores yybtype in supportType.
     */
    public WeituoYYBInfo(String qsid, String wtid, String qsname, String yybtype) {
        this.wtid = wtid;
        this.qsid = qsid;
        this.qsname = qsname;
        this.yybname = qsname;
        this.supportType = yybtype;
    }

    /**
     * True only for "1" after trimming; null gives false.
     */
    public static boolean isZZType(String zzType) {
        return zzType != null && "1".equals(zzType.trim());
    }

    // Each entry is a one-character prefix followed by its display text
    private MirrorAccountArray getMirrorAccountArray(String[] mirrorAccountArrayArray) {
        // Returns null for null or empty input; each entry needs at least one character for the
        // prefix split.
        if (mirrorAccountArrayArray == null || mirrorAccountArrayArray.length <= 0) {
            return null;
        }
        MirrorAccountArray mirrorAccountArray = new MirrorAccountArray();
        String[] strArr = new String[mirrorAccountArrayArray.length];
        mirrorAccountArray.texts = strArr;
        mirrorAccountArray.prefixes = new String[strArr.length];
        for (int i = 0; i < mirrorAccountArrayArray.length; i++) {
            mirrorAccountArray.texts[i] = mirrorAccountArrayArray[i].substring(1);
            mirrorAccountArray.prefixes[i] = mirrorAccountArrayArray[i].substring(0, 1);
        }
        return mirrorAccountArray;
    }

    /**
     * When the accountType field is empty, fills it from the yyb_info resource. A numeric
     * parameter picks the index; otherwise index 0 is used. The field is split on '|' or '#', and
     * each entry loses its first character. For example, "0Cash|1Margin" with "1" gives "Margin",
     * and an index past the end gives "".
     */
    public String getAccountTypeText(String accountType) {
        int indexOfNumber = 0;
        if (TextUtils.isEmpty(this.accountType)) {
            this.accountType = HexinApplication.getHxApplication().getString(R.string.yyb_info);
        }
        if (StringUtils4.isNumeric(accountType)) {
            indexOfNumber = Integer.parseInt(accountType);
        }
        String tmpAccountType = this.accountType.replace('|', '#');
        MirrorAccountArray mirrorAccountArray = getMirrorAccountArray(tmpAccountType.split("#"));
        return (mirrorAccountArray == null || mirrorAccountArray.texts == null || mirrorAccountArray.texts.length <= indexOfNumber) ? "" : mirrorAccountArray.texts[indexOfNumber];
    }

    /**
     * Parallel arrays of equal length: index i in both comes from the same source entry.
     */
    public static class MirrorAccountArray {
        public String[] prefixes;
        public String[] texts;

        public MirrorAccountArray() {
        }
    }

    /**
     * Returns yybname when qsname is null or empty, and qsname unchanged when it equals yybname or
     * getzb is "1". If yybname contains qsname, '-' is inserted right after its first occurrence:
     * "AB" in "ABCity" gives "AB-City". Otherwise every '-' and '_' is removed from yybname, and
     * the rest is appended after a '-': "AB" with "X_Y" gives "AB-XY".
     */
    public String buildQsName() {
        String result = this.qsname;
        String yybname = this.yybname;
        if (result != null && result.length() > 0) {
            if (!result.equals(yybname) && !"1".equals(this.getzb)) {
                if (yybname.indexOf(result) >= 0) {
                    int inx = yybname.indexOf(result);
                    if (result.equals(yybname.substring(0, result.length()))) {
                        StringBuilder sb = new StringBuilder(yybname);
                        result = sb.insert(result.length() + inx, '-').toString();
                    } else {
                        StringBuilder sb2 = new StringBuilder(yybname);
                        result = sb2.insert(result.length() + inx, '-').toString();
                    }
                } else {
                    Pattern p = Pattern.compile("[-_]");
                    Matcher m = p.matcher(yybname);
                    String dest = m.replaceAll("");
                    result = result + "-" + dest.trim();
                }
            }
        } else {
            result = yybname;
        }
        return result;
    }

    public boolean isSameYYB(WeituoYYBInfo info) {
        // This object's getzb decides the rule: with "1", only qsid must match; otherwise both
        // qsid and wtid must match. info must be non-null.
        return isZZType(this.getzb) ? TextUtils.equals(this.qsid, info.qsid) : TextUtils.equals(this.qsid, info.qsid) && TextUtils.equals(this.wtid, info.wtid);
    }

    public boolean isHaveDetailInfo() {
        // Complete only when qsname, qsid, wtid and accountType are all non-empty.
        return (TextUtils.isEmpty(this.qsname) || TextUtils.isEmpty(this.qsid) || TextUtils.isEmpty(this.wtid) || TextUtils.isEmpty(this.accountType)) ? false : true;
    }

    public ArrayList<WeituoAccount2> getAccountList() {
        // Returns the live list, not a copy; every method in this class that changes it locks on
        // it.
        return this.accountList;
    }

    /**
     * Returns whether a matching account was replaced; null returns false and adds nothing.
     * Removal and append share one lock, so no duplicate enters between them. The account gets
     * this branch's qsid, wtid and qsname before it is appended to the end.
     */
    public boolean addAccount(WeituoAccount2 account) {
        boolean isExistAccount;
        if (account == null) {
            return false;
        }
        synchronized (this.accountList) {
            isExistAccount = removeSameAccount(account);
            if (account != null) {
                account.setQsId(this.qsid);
                account.setWtId(this.wtid);
                account.setQsName(this.qsname);
                this.accountList.add(account);
            }
        }
        return isExistAccount;
    }

    /**
     * Accounts match when the account strings are equal and non-null, the nature types are equal,
     * and the yyb indexes are equal or either is null. Only the first match is removed. The lock
     * is reentrant, so the nested call from addAccount doesn't block.
     */
    public boolean removeSameAccount(WeituoAccount2 account) {
        if (account == null) {
            return false;
        }
        synchronized (this.accountList) {
            Iterator<WeituoAccount2> it = this.accountList.iterator();
            while (it.hasNext()) {
                WeituoAccount2 next = it.next();
                if (next.getAccount() != null && next.getAccount().equals(account.getAccount()) && next.getAccountNatureType() == account.getAccountNatureType() && (next.getmYybIndex() == null || account.getmYybIndex() == null || next.getmYybIndex().equals(account.getmYybIndex()))) {
                    it.remove();
                    return true;
                }
            }
            return false;
        }
    }

    public JSONObject getUdataJsonObject() {
        // Returns null when wtid or qsid is null or empty, or on JSONException. Otherwise it
        // builds {"qsid", "wtid", "account":[...]}, skipping accounts that lack an account or a
        // type; an empty list gives an empty array.
        if (this.wtid == null || this.qsid == null || "".equals(this.wtid) || "".equals(this.qsid)) {
            return null;
        }
        synchronized (this.accountList) {
            JSONObject oj = new JSONObject();
            try {
                oj.put("qsid", this.qsid);
                oj.put(WTID, this.wtid);
                JSONArray jArray = new JSONArray();
                if (this.accountList != null && this.accountList.size() > 0) {
                    for (int i = 0; i < this.accountList.size(); i++) {
                        WeituoAccount2 account = this.accountList.get(i);
                        if (account.getAccount() != null && account.getAccountType() != null) {
                            JSONObject jAccount = new JSONObject();
                            account.putValueIntoJsonObject(jAccount);
                            jArray.put(jAccount);
                        }
                    }
                }
                oj.put("account", jArray);
                return oj;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Sets qsname on each non-null stored account; this object's own qsname field is left
     * unchanged.
     */
    public void updateAllAccountQsName(String qsname) {
        synchronized (this.accountList) {
            Iterator<WeituoAccount2> it = this.accountList.iterator();
            while (it.hasNext()) {
                WeituoAccount2 account = it.next();
                if (account != null) {
                    account.setQsName(qsname);
                }
            }
        }
    }

    @Override
    public final String toString() {
        // Joins qsname, yybname, wtid, qsid and zztype with '|'; null fields print as "null".
        return this.qsname + '|' + this.yybname + '|' + this.wtid + '|' + this.qsid + '|' + this.zztype;
    }
}
