/*
 * Loads a bundled XML file into lookup tables and answers questions about tech ids: which ids a
 * stock or market may use, whether the current user may use a charged id, and whether a guide
 * prompt should appear. getInstance creates the shared object, and its constructor parses the file
 * at once. parseConfig fills techIdTables from elements inside a tech block and codeTables from
 * elements inside a cover block. hasPermission and matchesPermissionBits read the vip table
 * against the logged-in user's sid string, and isTechAvailable gates only charged ids through
 * hasPermission.
 */
package unnamed;

import android.util.Xml;

import com.evtanix.app.UserInfo;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 叠加
 */
public class CurveCoverConfig {
    /**
     * Shared instance, null until getInstance first runs.
     */
    public static CurveCoverConfig instance;
    public static final String SEPARATOR_DOUBLE_PIPE = "\\|\\|";
    public static final String COMMA = ",";
    // 配置文件
    public static final String ID_CONVERTOR_FILE = "idconvertor.xml";
    public static final String TECH_TAG = "CurveCoverTech";
    //需要弹出提示的叠加技术ID
    public static final int[] SPECIAL_TECH_IDS = new int[]{7006};
    /**
     * Slots by element name are 0 stock, 1 market, 2 vip and 3 defaultStock. Stock values are
     * String[], market and vip values are int[], and defaultStock values are a String. Each slot
     * stays null until the file contains such an element, so readers must null-check.
     */
    public Hashtable<Integer, Object>[] techIdTables;
    /**
     * Slot 0 holds stock and slot 1 holds market cover entries, keyed by the code attribute, with
     * int arrays of tech ids as values. Each slot stays null until filled.
     */
    public Hashtable<String, Object>[] codeTables;

    public CurveCoverConfig() {
        initTables();
    }

    /**
     * The first call triggers the file read and parse through the constructor; later calls return
     * the already filled tables.
     */
    public static CurveCoverConfig getInstance() {
        if (instance == null)
            instance = new CurveCoverConfig();
        return instance;
    }

    private void initTables() {
        // Four and two slots match the fixed indices used by getTechIdTable and
        // getTechTableByName.
        techIdTables = new Hashtable[4];
        codeTables = new Hashtable[2];
        loadConfig();
    }

    /**
     * A missing file leaves every table slot null, so lookups then return null or false. Calling
     * it again parses into the existing tables and overwrites entries with the same key.
     */
    public void loadConfig() {
        InputStream inputStream = FileUtils.openInputStream(ID_CONVERTOR_FILE);
        if (inputStream == null)
            return;
        parseConfig(inputStream);
    }

    /**
     * Expects tech elements wrapping stock, market, vip and defaultStock children that carry a
     * tech attribute. Cover elements wrap stock and market children that carry code and list
     * attributes. The two flags track which block the parser is inside, and children outside both
     * blocks are ignored. Any exception stops parsing but keeps whatever was stored so far, and
     * the stream is closed in finally.
     */
    private void parseConfig(InputStream inputStream) {
        // 解析本地保存的配置文件
        try {
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(inputStream, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            // 当前是否在tech标签
            boolean isAtTech = false;
            // 当前是否在cover标签
            boolean isAtCover = false;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, which is why every comparison calls equals
                // on the literal.
                String name = xmlPullParser.getName();
                switch (eventType) {
                    // 文档开始
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    // tag的开始部分
                    case XmlPullParser.START_TAG:
                        // The tech and cover checks come first, so a nested element with either
                        // name opens that block rather than being stored.
                        if ("tech".equals(name))
                            isAtTech = true;
                        else if ("cover".equals(name))
                            isAtCover = true;
                        else if (isAtTech
                                && ("stock".equals(name)
                                || "market".equals(name)
                                || "vip".equals(name)
                                || "defaultStock".equals(name))) {
                            if (isAtTech) {
                                Hashtable<Integer, Object> table = getTechIdTable(name);
                                if (table == null)
                                    break;
                                Object value = null;
                                String str = xmlPullParser.getAttributeValue(null, "tech");
                                int id;
                                try {
                                    // A missing tech attribute gives null, which parseInt rejects
                                    // with NumberFormatException, skipping the element.
                                    id = Integer.parseInt(str);
                                } catch (NumberFormatException e) {
                                    break;
                                }
                                // defaultStock keeps the raw stock attribute, stock keeps the
                                // split list as strings, and market and vip keep it parsed into
                                // ints.
                                if ("defaultStock".equals(name)) {
                                    value = xmlPullParser.getAttributeValue(null, "stock");
                                } else {
                                    str = xmlPullParser.getAttributeValue(null, "list");
                                    String[] strs = StringUtils2.split(str, COMMA);
                                        value = "stock".equals(name) ? strs : parseIntArray(strs);
                                }
                                // A null value, such as a list that parseIntArray rejects, is not
                                // stored, so any earlier entry for that id stays.
                                if (value != null)
                                    table.put(id, value);
                            }
                        } else if (isAtCover
                                && ("stock".equals(name)
                                || "market".equals(name))) {
                            if (isAtCover) {
                                Hashtable<String, Object> table = getTechTableByName(name);
                                if (table == null)
                                    break;
                                // The code is stored as given; for the market table,
                                // getCodeTechIds looks keys up by the decimal text of
                                // curveCoverId.
                                String key = xmlPullParser.getAttributeValue(null, "code");
                                String value = xmlPullParser.getAttributeValue(null, "list");
                                String[] strs = StringUtils2.split(value, COMMA);
                                int[] ids = parseIntArray(strs);
                                // A null code would make Hashtable.put throw, and the outer catch
                                // would then end parsing.
                                if (ids != null)
                                    table.put(key, ids);
                            }
                        }
                        break;
                    // tag的结束部分
                    case XmlPullParser.END_TAG:
                        // Closing a block clears its flag, so later stock or market elements are
                        // routed by whichever block is open next.
                        if ("tech".equals(name))
                            isAtTech = false;
                        else if ("cover".equals(name))
                            isAtCover = false;
                        break;
                }
                // 解析下一个
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates each slot on first request, so only element names actually seen get a table; any
     * other name returns null.
     */
    private Hashtable<Integer, Object> getTechIdTable(String name) {
        if ("stock".equals(name)) {
            if (techIdTables[0] == null)
                techIdTables[0] = new Hashtable<>();
            return techIdTables[0];
        } else if ("market".equals(name)) {
            if (techIdTables[1] == null)
                techIdTables[1] = new Hashtable<>();
            return techIdTables[1];
        } else if ("vip".equals(name)) {
            if (techIdTables[2] == null)
                techIdTables[2] = new Hashtable<>();
            return techIdTables[2];
        } else if ("defaultStock".equals(name)) {
            if (techIdTables[3] == null)
                techIdTables[3] = new Hashtable<>();
            return techIdTables[3];
        } else
            return null;
    }

    /**
     * Ids 7133 and 7136 to 7140 use dedicated checks on the user info. 7133 passes only when the
     * online time parses to 4 or more, and otherwise falls through to the vip table. Every other
     * id is granted only if the vip table lists it and its bits match the sid.
     */
    public boolean hasPermission(final int techId) {
        if (techId == 7133) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                String onlineTime = userInfo.getOnlineTime();
                if (onlineTime != null && !"".equals(onlineTime)) {
                    int time = Integer.parseInt(onlineTime);
                    if (time >= 4)
                        return true;
                }
            }
        }
        if (techId == 7136) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null)
                return userInfo.shouldSendMacdAuth();
            return false;
        }
        if (techId == 7137) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null)
                return userInfo.shouldSendKdjAuth();
            return false;
        }
        if (techId == 7138) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null)
                return userInfo.shouldSendWrAuth();
            return false;
        }
        if (techId == 7139) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null)
                return userInfo.shouldSendRsiAuth();
            return false;
        }
        if (techId == 7140) {
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null)
                return HexinUtils.isUserHasPermission(userInfo.getSid(), 23);
            return false;
        }

        // 其余按配置的权限位判断
        Hashtable<Integer, Object> table = techIdTables[2];
        // A missing vip table or an unlisted id denies access.
        if (table != null && table.containsKey(techId)) {
            int[] permArray = (int[]) techIdTables[2].get(techId);
            return matchesPermissionBits(permArray);
        }
        return false;
    }

    /**
     * Each entry names a character index in the sid: a positive value requires '1' there, and a
     * negative value requires '0' at its absolute index. For example, {3, -5} with sid "0001000"
     * finds '1' at index 3 and '0' at index 5, so it returns true. An index at or past the sid
     * length, an empty or absent sid, or an empty array returns false. Index 0 can only be
     * required as '1', since -0 equals 0.
     */
    private boolean matchesPermissionBits(int[] permArray) {
        if (permArray == null || permArray.length == 0)
            return false;
        // ""表示无权限
        String sid = "";
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            sid = userInfo.getSid();
        }
        int length = sid != null ? sid.length() : 0;
        if (length == 0)
            return false;

        for (int perm : permArray) {
            char c = '1';
            if (perm < 0) {
                perm = -perm;
                c = '0';
            }
            if (perm >= length)
                return false;
            if (sid.charAt(perm) != c) {
                return false;
            }
        }
        return true;
    }

    /**
     * Linear scan that stops at the first match; a null array returns false.
     */
    public boolean containsValue(int[] array, int value) {
        if (array == null)
            return false;
        for (int i = 0; i < array.length; i++) {
            if (value == array[i])
                return true;
        }
        return false;
    }

    /**
     * Null or empty entries stay 0 in the result, while any non-numeric entry discards the whole
     * array by returning null.
     */
    private int[] parseIntArray(String[] strs) {
        if (strs == null || strs.length == 0)
            return null;
        int[] ints = new int[strs.length];
        for (int i = 0; i < strs.length; i++) {
            try {
                if (strs[i] != null && !"".equals(strs[i]))
                    ints[i] = Integer.parseInt(strs[i]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        }
        return ints;
    }

    /**
     * Uses the same per-slot lazy creation as getTechIdTable, for the cover block.
     */
    private Hashtable<String, Object> getTechTableByName(String name) {
        if ("stock".equals(name)) {
            if (codeTables[0] == null) {
                codeTables[0] = new Hashtable<>();
            }
            return codeTables[0];
        } else if ("market".equals(name)) {
            if (codeTables[1] == null) {
                codeTables[1] = new Hashtable<>();
            }
            return codeTables[1];
        } else
            return null;
    }

    /**
     * A stock-specific entry wins over the market one. For example, a code absent from the stock
     * table with curveCoverId 17 is looked up as key "17" in the market table. Returns null when
     * neither table matches or the code is null.
     */
    public int[] getCodeTechIds(String stockCode, int curveCoverId) {
        if (stockCode == null)
            return null;
        Hashtable<String, Object> stockTab = codeTables[0];
        if (stockTab != null && stockTab.containsKey(stockCode)) {
            return (int[]) stockTab.get(stockCode);
        }
        Hashtable<String, Object> marketTab = codeTables[1];
        String key = curveCoverId + "";
        if (marketTab != null && marketTab.containsKey(key)) {
            return (int[]) marketTab.get(key);
        }
        return null;
    }

    /**
     * Only ids that isChargeTech reports are checked against permissions; all others count as
     * available.
     */
    public boolean isTechAvailable(int techId) {
        if (HexinUtils.isChargeTech(techId)) {
            if (!hasPermission(techId)) {// 权限不满足
                return false;
            }
        }
        return true;
    }

    /**
     * 是否需要显示叠加技术ID的指导提示框
     */
    public boolean shouldShowCurveCoverGuide(int techId) {
        // A listed id returns true until the boolean under sp_key_curvecover_tech plus the id, for
        // example sp_key_curvecover_tech7006, reads true from that preferences file. Unlisted ids
        // return false.
        for (int specialTechId : SPECIAL_TECH_IDS) {
            if (specialTechId == techId) {
                String spKey = "sp_key_curvecover_tech" + techId;
                return !SharedPrefUtils.getBoolean(HexinApplication.getHxApplication()
                        , "sp_show_curvecover_forguide", spKey, false);
            }
        }
        return false;
    }
}
