/*
 * Turns a jump URI, or a key/value map already parsed from one, into a serializable bag of public
 * fields that describe a page to open: its URL, frame id, title, login needs, stack mode, and
 * trade or condition-order parameters. The string overload parses the URI with
 * HexinUtils.parseJumpUri and passes the resulting map to the map overload. The map overload
 * matches each known key without regard to case and copies its value into a field, converting some
 * values to flags or lists. Keys it does not know are stored in moreParams, which both
 * setMoreParams overloads create lazily and getMoreParams exposes.
 */
package com.evtanix.android.component.model;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import unnamed.ResourceStringHelper;
import unnamed.Logger2;
import unnamed.StringList;

public class MDataModel implements Serializable {
    public static final String UTF_8 = "UTF-8";
    public static final String BROWSER_BACK_TYPE = "defaultback";
    public static final String FONT_ZOOM = "fontzoom";
    public static final String TITLE = "title";
    public static final String URL = "url";
    public static final String WEBID = "webid";
    public static final String PAGENAVIID = "pagenaviid";
    public static final String PAGENAME = "pagename";
    public static final String NEED_LOGIN_FIRST = "needloginfirst";
    public static final String CHANGE_TITLE = "nochangetitle";
    public static final String STOCK_CODE = "stockcode";
    public static final String STOCK_NAME = "stockname";
    public static final String TECH = "tech";
    public static final String ALWAYS_SHOW_CLOSE = "alwaysshowclose";
    public static final String FIRSTPAGE_HANDLE_EVENT = "firstPageJump";
    public static final String NEED_HQ_LOGIN = "isNeedHqLogin";        //至少需要沪深登录
    public static final String NEED_WT_LOGIN = "isNeedWtLogin";        //至少需要委托登录
    public static final String NEED_ONLY_PT_WT_LOGIN = "isNeedOnlyPtwtLogin";
    public static final String NEW = "new";
    public static final String FORCE_NEW = "forcenew";

    /**
     * True whenever the defaultback key carries any non-empty value, so "0" also sets it.
     */
    public boolean browserBackType;

    public String url;
    public String frameid;
    public String pageNaviId;
    public String stockCode;
    public String techId;
    public String fontZoom;
    public String noChangeTitle;
    public String alwaysShowClose;
    public String className;
    /**
     * Null until a setMoreParams overload runs; fromData sends every unmatched key here, including
     * pagename and island.
     */
    public HashMap<String, String> moreParams;   //存储一些url附带的Extra信息
    public boolean needLoginFirst;
    public String title;

    /**
     * Set only by the presence of the firstPageJump key, whatever its value.
     */
    public boolean mFistPageJump;
    public boolean mNeedHQLogin;
    public boolean mNeedWTLogin;
    public boolean mNeedOnlyPTWTLogin;
    /**
     * 交易参数
     */
    public String action;
    public String conditionNo;
    public String stockName;
    public String price;
    public String triggertime;
    public String entrustAmount;
    public String volum;
    public String marketId;
    public String fundAccount;
    public String side;
    public String entrustmode;
    public int tdlx;

    public String it;
    public String tl;
    /**
     * Set when the mode value is exactly "new"; the comparison is case-sensitive even though the
     * mode key itself is matched ignoring case.
     */
    public boolean isAddToStackDirect = false;
    public boolean isReplaceOldPage;
    public long time;
    public String packageName;
    public String appName;
    public String pageid;
    public String condino;
    public String conditionInfo;
    public String extend;
    public String qsId;
    /**
     * Set when the mode value is exactly "forcenew"; a mode value cannot set both this and
     * isAddToStackDirect.
     */
    public boolean mIsForceNew = false;
    /**
     * Built from the comma-separated namelist value, with each item URL-decoded.
     */
    public StringList mNameList;
    public StringList mCodeList;
    public StringList mMarktList;
    public String cate;
    public String zjzh;
    public static final String MODE = "mode";
    public static final String MODEL_M = "M";
    public static final String MARKETID_LIST = "marketlist";
    public static final String NAME_LIST = "namelist";
    public static final String CODE_LIST = "codelist";
    public static final String CATE = "cate";

    public static final String PARAM_C = "C";
    public static final String PARAM_F = "F";
    public static final String PARAM_KEY_MARKETID = "marketid";
    public static final String PARAM_KEY_CODE = "code";
    public static final String PARAM_KEY_TL = "tl";
    public static final String PARAM_KEY_IT = "it";
    public static final String PARAM_KEY_TDLX = "tdlx";

    /** 条件单相应操作使用的key */
    public static final String PARAM_KEY_VOLUM = "volum";
    public static final String PARAM_KEY_PRICE = "price";

    public static final String ACCOUNTTYPE = "accountType";
    public static final String PARAM_U = "U";
    public static final String PARAM_A = "A";
    public static final String PARAM_KEY_ACTION = "action";
    public static final String PARAM_KEY_CONDITION_NUM = "condiNo";
    public static final String PARAM_KEY_CONDITION_EXTEND = "extend";
    public static final String PARAM_KEY_POSTID = "postid";
    public static final String PARAM_KEY_TRIGGERTIME = "triggerTime";
    public static final String PARAM_KEY_ENTRUSTAMOUNT = "entrustAmount";
    public static final String PARAM_KEY_FUNDACCOUNT = "fundAccount";
    public static final String PARAM_KEY_SIDE = "side";
    public static final String PARAM_KEY_ENTRUSTPRICE = "entrustPrice";
    public static final String PARAM_KEY_CONDITION_MARKETID = "marketId";
    public static final String PARAM_KEY_CONDITION_INFO = "condiInfo";
    public static final String PARAM_KEY_STOCKNAME = "stockName";
    public static final String PARAM_KEY_ENTRUSTMODE = "entrustmode";
    public static final String PARAM_P = "P";
    public static final String PARAM_CN = "CN";
    public static final String PARAM_PN = "PN";
    public static final String PARAM_T = "T";

    public String accountType;

    public static final String PARAM_KEY_TABID = "tabid";
    public static final String PARAM_KEY_TAB_TOPMODE = "tabtopmode";
    public static final String VALUE_TAB_TOPMODE_YES = "1";
    public static final String PARAM_KEY_PAGE_TOP = "pagetop";
    public static final String VALUE_PAGE_TOP_YES = "1";
    public static final String PARAM_KEY_IS_FROMDPYD = "ISFROMDPYD";
    public static final String VALUE_FROM_DPYD_YES = "1";
    /**
     * 是否隐藏标题栏
     */
    public boolean hidenavbar;
    public static final String HIDENVABAR = "hidenavbar";
    public static final String HIDE_NAVI_BAR = "isHiddenNavigationBar";

    public static final String ISLAND = "island";

    /**
     * 监听物理按键
     */
    public boolean listenPhysicKey;
    public static final String NEED_LISTEN_PHYSIC_KEY = "physicKey";

    public static final String PARAM_KEY_ENTRUSTTYPE = "entrustType";
    public static final String ACTION_OUTER_BROWSER = "30";    //<!--执行打开外部浏览器方式的Action编号-->
    public static final String ACTION_INNER_PAGE = "10";    //<!--执行系统界面跳转功能的Action编号-->
    public static final String ACTION_OTHER_APP = "40";    //<!--执行打开第三方APP的Action编号-->
    public static final String ACTION_APP_DOWNLOAD = "50";    //<!--执行APP应用软件下载的Action编号-->

    /**
     * An empty or null url yields null without parsing, so callers must handle a null model.
     */
    public static MDataModel fromData(String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Map<String, String> map = HexinUtils.parseJumpUri(url);
        return fromData(map, title);
    }

    /**
     * Returns null for a null or empty map; otherwise it always returns a model, even when no key
     * is recognised.
     */
    public static MDataModel fromData(Map<String, String> map, String nTitle) {
        if (map == null || map.size() == 0) {
            return null;
        }

        MDataModel model = new MDataModel();

        // The caller's title is set before the loop, so a title key in the map replaces it once
        // decoded, and a failed decode keeps it.
        model.title = nTitle;
        // Where two keys fill one field, the value seen last in the map's iteration order wins:
        // stockcode and code both write stockCode.
        for (String key : map.keySet()) {
            if (URL.equalsIgnoreCase(key)) {
                model.url = map.get(key);
            } else if (STOCK_CODE.equalsIgnoreCase(key)) {
                model.stockCode = map.get(key);
            } else if (TECH.equalsIgnoreCase(key)) {
                model.techId = map.get(key);
            } else if (FONT_ZOOM.equalsIgnoreCase(key)) {
                model.fontZoom = map.get(key);
            } else if (WEBID.equalsIgnoreCase(key)) {
                model.frameid = map.get(key);
            } else if (PAGENAVIID.equalsIgnoreCase(key)) {
                model.pageNaviId = map.get(key);
            } else if (HIDENVABAR.equalsIgnoreCase(key) || HIDE_NAVI_BAR.equalsIgnoreCase(key)) {
                // Only the exact value "1" hides the bar; "true", "0" or an empty value leave it
                // false.
                model.hidenavbar = "1".equals(map.get(key));
            } else if (CHANGE_TITLE.equalsIgnoreCase(key)) {
                model.noChangeTitle = map.get(key);
            } else if (NEED_LOGIN_FIRST.equalsIgnoreCase(key)) {
                // Same "1" rule as hidenavbar; any other value, including null, gives false.
                model.needLoginFirst = "1".equals(map.get(key));
            } else if (BROWSER_BACK_TYPE.equalsIgnoreCase(key)) {
                // Presence with a non-empty value is enough; the value itself is not inspected.
                model.browserBackType = !TextUtils.isEmpty(map.get(key));
            } else if (ALWAYS_SHOW_CLOSE.equalsIgnoreCase(key)) {
                model.alwaysShowClose = map.get(key);
            } else if (FIRSTPAGE_HANDLE_EVENT.equalsIgnoreCase(key)) {
                // 是否存在即可
                model.mFistPageJump = true;
            } else if (NEED_HQ_LOGIN.equalsIgnoreCase(key)) {
                // Each of these three login flags is true only for the value "1", and each is read
                // independently, so several can be set at once.
                model.mNeedHQLogin = "1".equals(map.get(key));
            } else if (NEED_WT_LOGIN.equalsIgnoreCase(key)) {
                model.mNeedWTLogin = "1".equals(map.get(key));
            } else if ("isNeedOnlyPtwtLogin".equalsIgnoreCase(key)) {//只需要普通委托登陆
                model.mNeedOnlyPTWTLogin = "1".equals(map.get(key));
            } else if (TITLE.equalsIgnoreCase(key)) {
                try {
                    // URLDecoder.decode throws on a null value here; only the encoding and
                    // malformed-escape exceptions are caught. A bad decode leaves the default
                    // title in place.
                    model.title = URLDecoder.decode(map.get(key), UTF_8);
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (NEED_LISTEN_PHYSIC_KEY.equalsIgnoreCase(key)) {
                // Like defaultback, any non-empty value turns listening on.
                model.listenPhysicKey = !TextUtils.isEmpty(map.get(key));
            } else if (PARAM_KEY_ACTION.equalsIgnoreCase(key)) {
                model.action = map.get(key);
            } else if (PARAM_KEY_STOCKNAME.equalsIgnoreCase(key)) {
                model.stockName = map.get(key);
            } else if (PARAM_KEY_CONDITION_NUM.equalsIgnoreCase(key)) {
                // The condiNo key fills condino, not conditionNo, which fromData never writes.
                model.condino = map.get(key);
            } else if (PARAM_KEY_PRICE.equalsIgnoreCase(key)) {
                model.price = map.get(key);
            } else if (PARAM_KEY_TRIGGERTIME.equalsIgnoreCase(key)) {
                model.triggertime = map.get(key);
            } else if (PARAM_KEY_ENTRUSTAMOUNT.equalsIgnoreCase(key)) {
                model.entrustAmount = map.get(key);
            } else if (PARAM_KEY_VOLUM.equalsIgnoreCase(key)) {
                model.volum = map.get(key);
            } else if (PARAM_KEY_MARKETID.equalsIgnoreCase(key)) {
                // marketid is matched ignoring case, so a "marketId" key is taken by this branch
                // as well.
                model.marketId = map.get(key);
            } else if (PARAM_KEY_FUNDACCOUNT.equalsIgnoreCase(key)) {
                model.fundAccount = map.get(key);
            } else if (PARAM_KEY_SIDE.equalsIgnoreCase(key)) {
                model.side = map.get(key);
            } else if (PARAM_KEY_CONDITION_MARKETID.equalsIgnoreCase(key)) {
                model.marketId = map.get(key);
            } else if (PARAM_KEY_CODE.equalsIgnoreCase(key)) {
                model.stockCode = map.get(key);
            } else if (PARAM_KEY_ENTRUSTMODE.equalsIgnoreCase(key)) {
                model.entrustmode = map.get(key);
            } else if (PARAM_KEY_TL.equalsIgnoreCase(key)) {
                model.tl = map.get(key);
            } else if (PARAM_KEY_IT.equalsIgnoreCase(key)) {
                model.it = map.get(key);
            } else if (MODE.equalsIgnoreCase(key)) {
                // Any mode value other than "new" or "forcenew" is ignored and leaves both stack
                // flags false.
                String ss = map.get(key);
                if (TextUtils.equals(NEW, ss)) {
                    model.isAddToStackDirect = true;
                } else if (TextUtils.equals("forcenew", ss)) {
                    model.mIsForceNew = true;
                }
            } else if (MARKETID_LIST.equalsIgnoreCase(key)) {
                // The list is created even for a null value, so a present key never leaves
                // mMarktList null.
                model.mMarktList = new StringList();
                String nameStr = map.get(key);
                if (nameStr != null) {
                    // String.split keeps a leading empty item and drops trailing ones: "1,,2,"
                    // gives ["1","","2"], and an empty value gives one empty item.
                    String[] names = nameStr.split(",");
                    for (String item : names) {
                        model.mMarktList.add(item);
                    }
                }
            } else if (NAME_LIST.equalsIgnoreCase(key)) {
                // The list is created before any decoding, so a bad item ends the loop and leaves
                // the names decoded so far: "A%20B,C%zz,D" keeps only ["A B"].
                try {
                    model.mNameList = new StringList();
                    String nameStr = map.get(key);
                    // Unlike the market and code lists, an empty value gives an empty list rather
                    // than one empty item.
                    if (!TextUtils.isEmpty(nameStr)) {
                        String[] names = nameStr.split(",");
                        for (String item : names) {
                            // Each item is decoded on its own after splitting, so an encoded comma
                            // (%2C) stays inside its name instead of splitting it.
                            model.mNameList.add(URLDecoder.decode(item, UTF_8));
                        }
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    Logger2.logException(e);
                }
            } else if (CODE_LIST.equalsIgnoreCase(key)) {
                // Same split rules as marketlist, and no decoding, so codes are kept as written.
                model.mCodeList = new StringList();
                String codeStr = map.get(key);
                if (codeStr != null) {
                    String[] codes = codeStr.split(",");
                    for (String item : codes) {
                        model.mCodeList.add(item);
                    }
                }
            } else if (CATE.equalsIgnoreCase(key)) {
                model.cate = map.get(key);
            } else {
                // Stored under the key's original spelling; the value may be null.
                model.setMoreParams(key, map.get(key));
            }
        }

        // This runs after the loop, so a frame id resolved from pagename overrides any webid value
        // whatever the map's order. Here the pagename and island keys are matched
        // case-sensitively, unlike in the loop.
        if (map.containsKey(PAGENAME)) {
            // Only island "1" chooses logResourceString; a missing key or any other value chooses
            // getResourceString.
            boolean isIsland = map.containsKey(ISLAND) ? TextUtils.equals("1", map.get(ISLAND)) : false;
            if (isIsland) {
                String logiRes = ResourceStringHelper.getInstance().logResourceString(map.get(PAGENAME));
                // An empty lookup result leaves frameid as the webid value, or null.
                if (!TextUtils.isEmpty(logiRes)) {
                    model.frameid = logiRes;
                }
            } else {
                String logiRes = ResourceStringHelper.getInstance().getResourceString(map.get(PAGENAME));
                if (!TextUtils.isEmpty(logiRes)) {
                    model.frameid = logiRes;
                }
            }
        }

        return model;
    }

    /**
     * Returns the live map, not a copy; it is null if no extra parameter was ever set.
     */
    public HashMap<String, String> getMoreParams() {
        return moreParams;
    }

    /**
     * Takes "key=value" strings; the map is created once the array is non-empty, even if no entry
     * turns out valid.
     */
    public void setMoreParams(String[] userParams) {
        if (userParams != null && userParams.length > 0) {
            if (moreParams == null) {
                moreParams = new HashMap<String, String>();
            }
            for (String userParam : userParams) {
                if (userParam != null && userParam.contains("=")) {
                    // split("=") decides validity: "a=b" is kept, "a=b=c" gives three parts and
                    // "a=" gives one part (trailing empty removed), so both are skipped, as is
                    // "=b" with its empty key.
                    String[] item = userParam.split("=");
                    if (item.length == 2 && item[0].length() > 0 && item[1].length() > 0) {
                        // A later entry with the same key replaces the earlier value.
                        moreParams.put(item[0], item[1]);
                    }
                }
            }
        }
    }

    /**
     * Puts without checks, so a null key or value is stored and an existing key is overwritten.
     */
    public void setMoreParams(String key, String value) {
        if (moreParams == null) {
            moreParams = new HashMap<String, String>();
        }
        moreParams.put(key, value);
    }
}
