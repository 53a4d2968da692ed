/*
 * Holds one trading account's details, fills them with defaults, and converts the account to and
 * from a comma-separated line. toCsv writes nine fields in a fixed order; parseUserInfoFull reads
 * that same order back and parseUserInfo reads only the first five. Identity in equals and
 * hashCode rests on userId alone, so two records with the same userId match whatever their other
 * fields. clearToken resets the trade token together with its timestamp.
 */
package unnamed;

/**
 * 用户账号信息
 */
public class WeituoUserInfo {
    public static final String TAG_NAME = "WeituoUserInfo";

    public static final String PINYIN_KEY = "pinyin";
    public static final String DTKLTYPE_KEY = "dtkltype";

    public static final String GETZB_KEY = "getzb";
    public static final String ZZTYPE_KEY = "zztype";
    public static final String YYB_NAME_KEY = "yybname";
    public static final String ACCOUNT_TYPE_KEY = "accounttype";
    public static final String IS_BIND_KEY = "isbind";
    public static final String NOT_XMM_KEY = "notxmm";

    public static final String DEF_TXMM_KEY = "deftxmm";
    public static final String WTID_KEY = "wtid";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    public static final String AREA_KEY = "area";
    public static final String QSNAME_KEY = "qsname";
    public static final String QSID_KEY = "qsid";

    public String qsId = "";
    public int accountType;
    public String pinyin;
    public String defTxmm;
    public String yybName;
    public String wtId;
    public String area;
    public String qsName;
    public String zzType;
    public String dtkLType;
    public String getZbFlag;

    public String accountTypeCode;
    public String password;
    public String token;
    public boolean isEnabled;
    public String userId;
    public String sessionKey;
    public int wtType;
    public boolean isSaved;
    public String accountName;
    public String remark;
    public String tradeToken;
    public boolean autoLoginFlag;
    public boolean loggedIn;
    public int mode;
    /**
     * Trade token timestamp
     */
    public long timestamp;

    /**
     * Every string field except accountTypeCode starts empty rather than null, so toCsv and
     * toString on a new record print empty fields, not "null".
     */
    public WeituoUserInfo() {
        this.qsId = "";
        this.accountType = -1;
        this.pinyin = "";
        this.defTxmm = "";
        this.yybName = "";
        this.wtId = "";
        this.area = "";
        this.qsName = "";
        this.zzType = "";
        this.dtkLType = "";
        this.getZbFlag = "";
        this.accountTypeCode = "4";
        this.password = "";
        this.token = "";
        this.isEnabled = true;
        this.userId = "";
        this.sessionKey = "";
        this.wtType = 0;
        this.isSaved = false;
        this.accountName = "";
        this.remark = "";
        this.tradeToken = "";
        this.loggedIn = false;
        this.autoLoginFlag = false;
        this.mode = 1;
        this.timestamp = 0;
    }

    public WeituoUserInfo(String qsid, String userID) {
        // Runs the default constructor first so every other field gets its default before qsId and
        // userId are set.
        this();
        this.qsId = qsid;
        this.userId = userID;
    }

    /**
     * Field order must match the indexes in parseUserInfoFull. Example: area "sh", qsName "A",
     * wtType 1, userId "u1", accountType 2, pinyin "py", accountName "n", qsId "q", isSaved false
     * gives "sh,A,1,u1,2,py,n,q,false"; a value that itself holds a comma shifts every later field
     * when read back.
     */
    public static CharSequence toCsv(WeituoUserInfo user) {
        return user.area + "," + user.qsName + "," + user.wtType + "," + user.userId + "," + user.accountType +
            "," + user.pinyin + "," + user.accountName + "," + user.qsId + "," + user.isSaved;
    }

    public static WeituoUserInfo parseUserInfo(String theOneUserOfCsv) {
        // Null or empty input gives null; any other string gives a record, possibly only partly
        // filled.
        if (theOneUserOfCsv != null && !"".equals(theOneUserOfCsv)) {
            WeituoUserInfo user = new WeituoUserInfo();
            try {
                // With fewer than five pieces or a number that fails to parse, the exception is
                // logged, fields assigned before it keep their values and the rest stay at
                // defaults; pieces after the fifth are ignored.
                String[] accountInfo = theOneUserOfCsv.split(",");
                user.area = accountInfo[0];
                user.qsName = accountInfo[1];
                user.wtType = Integer.valueOf(accountInfo[2]);
                user.userId = accountInfo[3];
                user.accountType = Integer.valueOf(accountInfo[4]);
            } catch (Exception e) {
                Logger2.error("WeituoUserInfo", "parseWeituoUserInfo Exception " + e.getMessage());
            }
            return user;
        } else {
            return null;
        }
    }

    /**
     * Requires the exact same class, so a subclass instance never equals a base instance; two null
     * userIds count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (WeituoUserInfo.class != obj.getClass()) return false;
        WeituoUserInfo other = (WeituoUserInfo)obj;
        if (this.userId == null) {
            if (other.userId != null) return false;
        } else {
            if (!this.userId.equals(other.userId)) return false;

        }
        return true;
    }

    public int hashCode() {
        // Uses only userId, matching equals; a null userId hashes to 31.
        int result = 31 + ((this.userId == null) ? 0 : this.userId.hashCode());
        return result;
    }

    public final String toString() {
        // Pipe-separated pinyin, userId and sessionKey, with a trailing pipe.
        return this.pinyin + "|" + this.userId + "|" + this.sessionKey + "|";
    }

    public static WeituoUserInfo parseUserInfoFull(String theOneUserOfCsv) {
        // Input must be non-null. String.split drops trailing empty pieces, so a line ending in
        // empty fields yields fewer than nine pieces and the record stays at defaults.
        String[] accountInfo = theOneUserOfCsv.split(",");
        WeituoUserInfo user = new WeituoUserInfo();
        if (accountInfo != null) {
            try {
                // Only a line of exactly nine pieces is read, and isSaved becomes true only for
                // the text "true" in any letter case. A number that fails to parse stops the copy
                // silently, keeping the fields set before it.
                if (accountInfo.length == 9) {
                    user.area = accountInfo[0];
                    user.qsName = accountInfo[1];
                    user.wtType = Integer.valueOf(accountInfo[2]);
                    user.userId = accountInfo[3];
                    user.accountType = Integer.valueOf(accountInfo[4]);
                    user.pinyin = accountInfo[5];
                    user.accountName = accountInfo[6];
                    user.qsId = accountInfo[7];
                    user.isSaved = Boolean.valueOf(accountInfo[8]);
                }
            } catch (Exception e) {
            }
        }

        return user;
    }

    /**
     * Resets the token and its timestamp together, so neither is left describing a token that is
     * gone.
     */
    public void clearToken() {
        this.tradeToken = "";
        this.timestamp = 0;
    }

}
