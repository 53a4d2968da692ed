/*
 * Fetches and caches, per trading account, the lists of selectable code/name pairs for each
 * market, and hands them to a single registered listener. initShijiaMap either serves the cached
 * decideMap or calls sendRequest, which records the account and sends one middleware request with
 * this singleton as receiver. The reply reaches receive, which parses ';'-separated entries into
 * decideMap and saves that map to the runtime data manager. setDeciSelection then splits each
 * market's '|'-joined value into parallel code and name vectors plus name arrays, and the listener
 * is notified. The getters return these shared vectors and arrays by market, so their contents
 * change whenever a new reply is processed.
 */
package com.evtanix.android.weituo.kcb;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import unnamed.AppContext;
import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.MarketUtils;
import unnamed.RequestParams;
import unnamed.StuffBaseStruct;

/**
 * 适当性管理
 */
public class ShijiaManager implements DataReceiver {
    /**
     * Shared instance, created lazily by getInstance and reused for every later call.
     */
    public static ShijiaManager instance;


    /**
     * Code vectors hold the even positions of a market's '|'-separated list and the matching name
     * vectors hold the odd positions, so index i in one pairs with index i in the other; getters
     * hand out these same objects, which are cleared and refilled in place on each reply.
     */
    public Vector<String> v_sacode = new Vector<String>();
    public Vector<String> v_hacode = new Vector<String>();
    public Vector<String> v_sadialogNames = new Vector<String>();
    public Vector<String> v_hadialogNames = new Vector<String>();
    /**
     * Name arrays are snapshots built from the name vectors at the end of setDeciSelection; they
     * stay null until a reply supplies at least one name for that market.
     */
    public String[] sadialogNames = null;
    public String[] hadialogNames = null;
    public Vector<String> v_sbcode = new Vector<String>();
    public Vector<String> v_hbcode = new Vector<String>();
    public Vector<String> v_sbdialogNames = new Vector<String>();
    public Vector<String> v_hbdialogNames = new Vector<String>();
    public String[] sbdialogNames = null;
    public String[] hbdialogNames = null;
    public Vector<String> v_kcbcode = new Vector<String>();
    public Vector<String> v_kcbdialogNames = new Vector<String>();
    public String[] kcbdialogNames = null;

    public Vector<String> v_kcbphCode = new Vector<String>();
    public Vector<String> v_kcbphDialogNames = new Vector<String>();
    public String[] kcbphdialogNames = null;

    public Vector<String> v_cybphCode = new Vector<String>();
    public Vector<String> v_cybphDialogNames = new Vector<String>();
    public String[] cybphdialogNames = null;

    public Vector<String> v_sbaCode = new Vector<String>();
    public Vector<String> v_sbaDialogNames = new Vector<String>();
    public String[] sbadialogNames = null;
    public Vector<String> v_sbbCode = new Vector<String>();
    public Vector<String> v_sbbDialogNames = new Vector<String>();
    public String[] sbbdialogNames = null;
    public Vector<String> v_bjsCode = new Vector<String>();
    public Vector<String> v_bjsDialogNames = new Vector<String>();
    public String[] bjsdialogNames = null;

    /**
     * KCB_FLAG_PARAM is sent as a request parameter with value "1"; the KEY_SHIJIA_* values are
     * the control ids read from a StuffCtrlStruct reply in setShijia.
     */
    public static final int KCB_FLAG_PARAM = 36020;
    public static final int KEY_SHIJIA_KCB = 36022;
    public static final int KEY_SHIJIA_KCB_PHDJ = 36023;
    public static final int KEY_SHIJIA_ORIGIN = 36021;
    public static final int KEY_SHIJIA_CYB_PHDJ = 36024;

    /**
     * Used as a regex, so the escaped '$' makes this match the literal text "$1#", which separates
     * a market number from its list in the origin content; NEW_FILTER_FLAG splits on a plain '#'.
     */
    public static final String FILTER_FLAG = "\\$1#";
    public static final String NEW_FILTER_FLAG = "#";
    /**
     * Account of the most recent request; initShijiaMap reuses the cached map only when the
     * current account equals this value.
     */
    public String mAccount;

    public static int SHIJIA_PAGEID = 20501;
    public static int DEFAULT_INDEX = 0;

    /**
     * These strings are the keys of decideMap and the market argument of the getters; numeric keys
     * come from the origin content itself, while kcb, kcbph and cybph are assigned locally by
     * parseShijiaData for their dedicated control fields.
     */
    public static final String SHENGA = "1"; //深A
    public static final String HUA = "2";    //沪A
    public static final String SHENGB = "4";//深B
    public static final String HUB = "5";   //沪B
    public static final String KCB = "kcb"; //科创板
    public static final String KCBPH = "kcbph";   //科创板普高
    public static final String CYBPH = "cybph";   //创业板普高
    public static final String SBA = "6";    //三板A
    public static final String SBB = "7";   //三板B
    public static final String BJS = ":";   //北交所

    /**
     * Read once through the function manager when the singleton is constructed.
     */
    public int shijiatype = MiddlewareProxy.getFunctionManager().getFunctionValue("ptwt_shijia", 10000);
    public static final int SHIJIA_CODE = 0x02;
    public static final int SHIJIA_NAME = 0x01;

    /**
     * Lazily creates the single instance on first call; every caller shares its vectors, map and
     * listener.
     */
    public static ShijiaManager getInstance() {
        if (instance == null) {
            instance = new ShijiaManager();
        }
        return instance;
    }

    /**
     * 注册监听器
     */
    public void registerListener(ShijiaDataListener listener) {
        // Only one listener is held, so registering replaces any earlier one.
        this.listener = listener;
    }

    /**
     * 移除监听器
     */
    public void removeListener() {
        this.listener = null;
    }

    public ShijiaDataListener listener;

    /**
     * Market key to its raw "code|name|code|name…" string; entries from successive replies are
     * added or overwritten, and the map is emptied only by initShijiaMap when the account changes.
     */
    public HashMap<String, String> decideMap = new HashMap<String, String>();

    /**
     * 初始化适当性数据，已有当前账号的数据时直接通知监听器，否则发送请求
     */
    public void initShijiaMap() {
        // With no current account nothing is sent and the listener is not called.
        String account = MiddlewareProxy.getCurrentAccount();
        if (TextUtils.isEmpty(account))
            return;
        // An empty map means no reply has been parsed yet, so a request is always sent.
        if (decideMap == null || decideMap.size() == 0) {
            sendRequest(account);
        } else {
            // Same account as the cached data: the listener gets the existing map at once and no
            // request is made.
            if (!TextUtils.isEmpty(mAccount) && mAccount.equals(account)) {
                if (listener != null)
                    listener.notifyShijiaData(decideMap);
            } else {
                // Different account: clearing first keeps entries of the old account out of the
                // new reply's map.
                decideMap.clear();
                sendRequest(account);
            }
        }
    }


    /**
     * 按市场获取档位代码
     */
    public Vector<String> getShijiaDecisionCode(String market, EQBasicStockInfo info) {
        // Example: market "2" for a stock that MarketUtils.isKcbInfo accepts returns the kcb
        // codes, otherwise the "2" codes; an unknown market or a null market gives null.
        if (market != null) {
            if (market.equals(HUA)) {
                if (MarketUtils.isKcbInfo(info)) {
                    return v_kcbcode;
                } else {
                    return v_hacode;
                }
            } else if (market.equals(SHENGA)) {
                return v_sacode;
            } else if (market.equals(HUB)) {
                return v_hbcode;
            } else if (market.equals(SHENGB)) {
                return v_sbcode;
            } else if (market.equals(SBA)) {
                return v_sbaCode;
            } else if (market.equals(SBB)) {
                return v_sbbCode;
            } else if (market.equals(BJS)) {
                return v_bjsCode;
            }
        }
        return null;

    }

    /**
     * 按市场获取档位名称
     */
    public String[] getShijiaDecisionName(String market, EQBasicStockInfo info) {
        // Uses the same market mapping as getShijiaDecisionCode, so the two results line up index
        // by index for one market and stock.
        if (market != null) {
            if (market.equals(HUA)) {
                if (MarketUtils.isKcbInfo(info)) {
                    return kcbdialogNames;
                } else {
                    return hadialogNames;
                }
            } else if (market.equals(SHENGA)) {
                return sadialogNames;
            } else if (market.equals(HUB)) {
                return hbdialogNames;
            } else if (market.equals(SHENGB)) {
                return sbdialogNames;
            } else if (market.equals(SBA)) {
                return sbadialogNames;
            } else if (market.equals(SBB)) {
                return sbbdialogNames;
            } else if (market.equals(BJS)) {
                return bjsdialogNames;
            }
        }
        return null;
    }

    /**
     * 获取科创板普高档位代码
     */
    public Vector<String> getKcbphDecisionCode() {
        // Returns the live vector, which is refilled whenever a reply carries kcbph data.
        return v_kcbphCode;
    }

    /**
     * 获取科创板普高档位名称
     */
    public String[] getKCBphDecisionName() {
        return kcbphdialogNames;
    }

    /**
     * 获取创业板普高档位名称
     */
    public String[] getCYBphDecisionName() {
        return cybphdialogNames;
    }

    /**
     * Returns the live vector for the cybph key, filled from the KEY_SHIJIA_CYB_PHDJ field.
     */
    public Vector<String> getCYBphDecisionCode() {
        return v_cybphCode;
    }

    /**
     * 发送请求
     */
    private void sendRequest(String account) {
        // The account is stored before the request, so a later initShijiaMap for the same account
        // serves the cache even if the reply has not yet arrived.
        mAccount = account;
        request();
    }

    /**
     * 设置适当性HashMap
     *
     * @param map 市场到“代码|名称|代码|名称…”的映射
     */
    private void setDeciSelection(HashMap<String, String> map) {
        if (map != null) {
            // All vectors are emptied first, so each call rebuilds them from the whole map rather
            // than appending to earlier results.
            clearDecideCodeAndNames();
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String num = entry.getKey();
                if (SHENGA.equals(num)) {
                    // The pipe is escaped because split takes a regex; example: "c1|n1|c2|n2"
                    // gives codes [c1, c2] and names [n1, n2].
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        // Even positions are codes and odd positions are names; a list with an odd
                        // count such as "c1|n1|c2" leaves one more code than names.
                        if (i % 2 == 0) {
                            v_sacode.add(decisionArray[i]);
                        } else {
                            v_sadialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (HUA.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_hacode.add(decisionArray[i]);
                        } else {
                            v_hadialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (SHENGB.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_sbcode.add(decisionArray[i]);
                        } else {
                            v_sbdialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (HUB.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_hbcode.add(decisionArray[i]);
                        } else {
                            v_hbdialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (KCB.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_kcbcode.add(decisionArray[i]);
                        } else {
                            v_kcbdialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (KCBPH.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_kcbphCode.add(decisionArray[i]);
                        } else {
                            v_kcbphDialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (CYBPH.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_cybphCode.add(decisionArray[i]);
                        } else {
                            v_cybphDialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (SBA.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_sbaCode.add(decisionArray[i]);
                        } else {
                            v_sbaDialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (SBB.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_sbbCode.add(decisionArray[i]);
                        } else {
                            v_sbbDialogNames.add(decisionArray[i]);
                        }
                    }
                } else if (BJS.equals(num)) {
                    String decisionArray[] = entry.getValue().split("\\|");
                    for (int i = 0; i < decisionArray.length; i++) {
                        if (i % 2 == 0) {
                            v_bjsCode.add(decisionArray[i]);
                        } else {
                            v_bjsDialogNames.add(decisionArray[i]);
                        }
                    }
                }
            }
            // The name arrays are only rebuilt when the new list is non-empty, so a market that
            // loses all its entries is left with the null array set when the lists were cleared.
            if (v_sadialogNames != null && v_sadialogNames.size() > 0) {
                sadialogNames = new String[v_sadialogNames.size()];
                v_sadialogNames.toArray(sadialogNames);
            }
            if (v_hadialogNames != null && v_hadialogNames.size() > 0) {
                hadialogNames = new String[v_hadialogNames.size()];
                v_hadialogNames.toArray(hadialogNames);
            }
            if (v_sbdialogNames != null && v_sbdialogNames.size() > 0) {
                sbdialogNames = new String[v_sbdialogNames.size()];
                v_sbdialogNames.toArray(sbdialogNames);
            }
            if (v_hbdialogNames != null && v_hbdialogNames.size() > 0) {
                hbdialogNames = new String[v_hbdialogNames.size()];
                v_hbdialogNames.toArray(hbdialogNames);
            }
            if (v_kcbdialogNames != null && v_kcbdialogNames.size() > 0) {
                kcbdialogNames = new String[v_kcbdialogNames.size()];
                v_kcbdialogNames.toArray(kcbdialogNames);
            }
            if (v_kcbphDialogNames != null && v_kcbphDialogNames.size() > 0) {
                kcbphdialogNames = new String[v_kcbphDialogNames.size()];
                v_kcbphDialogNames.toArray(kcbphdialogNames);
            }

            if (v_cybphDialogNames != null && v_cybphDialogNames.size() > 0) {
                cybphdialogNames = new String[v_cybphDialogNames.size()];
                v_cybphDialogNames.toArray(cybphdialogNames);
            }

            if (v_sbaDialogNames != null && v_sbaDialogNames.size() > 0) {
                sbadialogNames = new String[v_sbaDialogNames.size()];
                v_sbaDialogNames.toArray(sbadialogNames);
            }
            if (v_sbbDialogNames != null && v_sbbDialogNames.size() > 0) {
                sbbdialogNames = new String[v_sbbDialogNames.size()];
                v_sbbDialogNames.toArray(sbbdialogNames);
            }
            if (v_bjsDialogNames != null && v_bjsDialogNames.size() > 0) {
                bjsdialogNames = new String[v_bjsDialogNames.size()];
                v_bjsDialogNames.toArray(bjsdialogNames);
            }
        }
    }

    /**
     * Clears the vectors and resets the name arrays to null.
     */
    private void clearDecideCodeAndNames() {
        v_sacode.clear();
        v_hacode.clear();
        v_sbcode.clear();
        v_hbcode.clear();
        v_kcbcode.clear();
        v_kcbphCode.clear();
        v_cybphCode.clear();
        v_sbaCode.clear();
        v_sbbCode.clear();
        v_bjsCode.clear();


        v_sadialogNames.clear();
        v_hadialogNames.clear();
        v_sbdialogNames.clear();
        v_hbdialogNames.clear();
        v_kcbdialogNames.clear();
        v_kcbphDialogNames.clear();
        v_cybphDialogNames.clear();
        v_sbaDialogNames.clear();
        v_sbbDialogNames.clear();
        v_bjsDialogNames.clear();

        sadialogNames = null;
        hadialogNames = null;
        sbdialogNames = null;
        hbdialogNames = null;
        kcbdialogNames = null;
        kcbphdialogNames = null;
        cybphdialogNames = null;
        sbadialogNames = null;
        sbbdialogNames = null;
        bjsdialogNames = null;
    }

    @Override
    public void receive(StuffBaseStruct data) {
        if (data != null) {
            // Control replies carry four fields to parse, while text replies carry only the origin
            // content.
            if (data instanceof StuffCtrlStruct) {
                StuffCtrlStruct scs = (StuffCtrlStruct) data;
                setShijia(scs);
            } else if (data instanceof StuffTextStruct) {
                StuffTextStruct sts = (StuffTextStruct) data;
                setShijia(sts);
            }
        }
        // The listener is notified after every reply, including a null or unrecognised one, and
        // then receives whatever decideMap already holds.
        if (listener != null) {
            listener.notifyShijiaData(decideMap);
        }
    }

    @Override
    public void request() {
        // Sends request 2682 for page SHIJIA_PAGEID, with this object registered as receiver and
        // KCB_FLAG_PARAM set to "1".
        MiddlewareProxy.request(2682,
                SHIJIA_PAGEID, getInstanceid(), new RequestParams().put(KCB_FLAG_PARAM, "1").parseString());
    }

    private int getInstanceid() {
        int instanceid = -1;
        try {
            // Each call registers this instance again to get a fresh id for the outgoing request.
            instanceid = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            // If registration fails the exception is only printed and -1 is returned, and the
            // request is still sent with that id.
            e.printStackTrace();
        }
        return instanceid;
    }

    /**
     * 适当性ctrl
     *
     * @param scs
     */
    private void setShijia(StuffCtrlStruct scs) {
        // All four fields are parsed into decideMap before the map is saved and split, so the
        // saved map and the vectors reflect the same combined content; a missing or empty field is
        // skipped and leaves any earlier entry for that key.
        String originShijiaStr = scs.getCtrlContent(KEY_SHIJIA_ORIGIN);
        String kcbShijiaStr = scs.getCtrlContent(KEY_SHIJIA_KCB);
        String kcbPhdjShijiaStr = scs.getCtrlContent(KEY_SHIJIA_KCB_PHDJ);
        String cybPhdjShijiaStr = scs.getCtrlContent(KEY_SHIJIA_CYB_PHDJ);
        parseShijiaData(originShijiaStr, FILTER_FLAG, null);
        parseShijiaData(kcbShijiaStr, NEW_FILTER_FLAG, KCB);
        parseShijiaData(kcbPhdjShijiaStr, NEW_FILTER_FLAG, KCBPH);
        parseShijiaData(cybPhdjShijiaStr, NEW_FILTER_FLAG, CYBPH);
        //保存到运行时数据
        AppContext.getInstance().getRuntimeDataManager().setShiJiaWeiTuoMap(decideMap);
        //设置适当性
        setDeciSelection(decideMap);
    }

    /**
     * 适当性text
     *
     * @param sts
     */
    private void setShijia(StuffTextStruct sts) {
        // A text reply holds only origin-style content, so only the numeric market keys are
        // updated from it.
        String originShijiaStr = sts.getContent();
        parseShijiaData(originShijiaStr, FILTER_FLAG, null);
        //保存到运行时数据
        AppContext.getInstance().getRuntimeDataManager().setShiJiaWeiTuoMap(decideMap);
        //设置适当性
        setDeciSelection(decideMap);
    }


    /**
     * Splits content on ';' and then each segment on the given regex; with no mapKey the first
     * part becomes the key, otherwise the fixed mapKey is used and only the second part is kept.
     */
    private void parseShijiaData(String content, String split, String mapKey) {
        if (TextUtils.isEmpty(content))
            return;
        // Example: "1$1#c1|n1;2$1#c2|n2" with FILTER_FLAG gives "1" to "c1|n1" and "2" to "c2|n2".
        String[] shijiaStrs = content.split(";");
        for (int i = 0; i < shijiaStrs.length; i++) {
            String str = shijiaStrs[i];
            String[] tmp = str.split(split);
            // Segments that do not split into exactly two parts, such as "a#b#c" or one without a
            // separator, are skipped; trailing empty parts are dropped by split, so "a#" yields
            // one part and is skipped too.
            if (tmp.length == 2) {
                if (TextUtils.isEmpty(mapKey)) {
                    decideMap.put(tmp[0], tmp[1]);
                } else {
                    // Every valid segment writes the same key, so when several are present the
                    // last one wins.
                    decideMap.put(mapKey, tmp[1]);
                }
            }
        }
    }

    /**
     * Callback given the whole decideMap, either from the cache in initShijiaMap or after each
     * reply in receive.
     */
    public interface ShijiaDataListener {
        void notifyShijiaData(HashMap<String, String> decideMap);
    }

}
