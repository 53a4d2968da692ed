/*
 * Tracks whether the logged-in user holds purchase rights for four chart indicators and stores the
 * result as flags on UserInfo. requestOrder sends a network query, and the reply arrives in
 * receive, which saves the raw XML to a per-user cache file, parses it with processXML and sets
 * the matching flag. request instead replays all four cached files without network traffic. Most
 * steps switch on the shared field currentCF_id, which picks the cache file name, the UserInfo
 * setter and the RuntimeDataManager flag, so it must hold the same id from requestOrder until
 * receive runs. The send time saved in SharedPrefUtils links the two paths, since the cached check
 * trusts a grant only while that time is at most 24 hours old.
 */
package com.evtanix.android.component;

import android.util.Xml;

import com.evtanix.android.component.curve.data.CurveDataManager;
import com.evtanix.app.UserInfo;
import com.evtanix.exception.QueueFullException;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffResourceStruct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.InstanceRegistry;
import unnamed.Logger2;
import unnamed.DataReceiver;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtils;
import unnamed.StuffBaseStruct;

/**
 * 查询并缓存用户对技术指标(MACD/KDJ/WR/RSI)的购买授权
 */
public class AuthProductBuyRequest implements DataReceiver {


    /**
     * Indicator ids sent as cf_id in the query; wherever currentCF_id is switched on, these values
     * also select the cache file, the UserInfo setter and the send flag.
     */
    public static final int MACD_CF_ID = 206;

    public static final int KDJ_CF_ID = 213;

    public static final int WR_CF_ID = 215;

    public static final int RSI_CF_ID = 214;

    public static final String MACD_FILE_NAME = "macd";

    public static final String KDJ_FILE_NAME = "kdj";

    public static final String WR_FILE_NAME = "wr";

    public static final String RSI_FILE_NAME = "rsi";

    /**
     * 1000*60*60*24 = 86,400,000 ms, the largest gap checkDateCanUser allows between the saved
     * send time and now.
     */
    public static final int INTERVAL = 1000 * 60 * 60 * 24;//24小时

    /**
     * Selects which indicator the current request, cache file and flag updates apply to; it is -1
     * until a request sets it, and with -1 getFileName returns null and the switch-based setters
     * change nothing.
     */
    public int currentCF_id = -1;
    /**
     * Called at most once per request: receive clears it after the first handled reply.
     */
    public NotifyListener notify;
    /**
     * Kept only to be handed back unchanged to the listener when the reply arrives.
     */
    public CurveDataManager.RequestInfo mRequestInfo;
    public int mTechType;

    public interface NotifyListener {
        void notifyDataReceive(CurveDataManager.RequestInfo mRequestInfo, int techType);
    }


    /**
     * 请求
     */
    public void requestOrder(NotifyListener listener, int type, CurveDataManager.RequestInfo requestInfo, int techType) {
        // State is stored before sending because receive reads currentCF_id, notify, mRequestInfo
        // and mTechType when the reply comes back.
        currentCF_id = type;
        notify = listener;
        this.mRequestInfo = requestInfo;
        this.mTechType = techType;
        requestOrder(type);
    }


    @Override
    public void request() {
        // Each block points currentCF_id at one indicator, so getProductBuy reads that indicator's
        // cache file and setEnable writes that indicator's flag; afterwards currentCF_id is left
        // at RSI_CF_ID, so calling this while a network reply is pending routes that reply to RSI.
        currentCF_id = AuthProductBuyRequest.MACD_CF_ID;
        byte[] macdBytes = getProductBuy();
        // With no cache file, UiManager or user id the bytes are null and this indicator's flag is
        // left as it was.
        if (macdBytes != null) {
            InputStream inStream = new ByteArrayInputStream(macdBytes);
            // processXML itself sets this indicator's flag to false and returns null when the ret
            // code is not "0".
            HashMap<String, String> map = processXML(inStream);
            if (map != null) {
                setEnable(map);
            }
        }

        currentCF_id = AuthProductBuyRequest.KDJ_CF_ID;
        byte[] kdjBytes = getProductBuy();
        if (kdjBytes != null) {
            InputStream inStream = new ByteArrayInputStream(kdjBytes);
            HashMap<String, String> map = processXML(inStream);
            if (map != null) {
                setEnable(map);
            }
        }

        currentCF_id = AuthProductBuyRequest.WR_CF_ID;
        byte[] wrBytes = getProductBuy();
        if (wrBytes != null) {
            InputStream inStream = new ByteArrayInputStream(wrBytes);
            HashMap<String, String> map = processXML(inStream);
            if (map != null) {
                setEnable(map);
            }
        }

        currentCF_id = AuthProductBuyRequest.RSI_CF_ID;
        byte[] rsiBytes = getProductBuy();
        if (rsiBytes != null) {
            InputStream inStream = new ByteArrayInputStream(rsiBytes);
            HashMap<String, String> map = processXML(inStream);
            if (map != null) {
                setEnable(map);
            }
        }


    }

    public void requestOrder(int type) {
        // Nothing is sent when there is no user, the trimmed id is blank or the name is null; no
        // reply then comes and the listener is never called.
        final UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getUserId();
            String userName = userInfo.getUserName();
            if (userId != null && !"".equals(userId.trim()) && userName != null) {
                String id = userId.trim();
                // getInstanceId registers this object so the reply can be delivered to receive;
                // the query carries the trimmed user id and the indicator id and asks for an XML
                // reply in utf-8.
                MiddlewareProxy
                        .request(
                                4201,
                                1101,
                                getInstanceId(),
                                "Host=cat\nUrl=reqtype=cs_query_func_list2&userid=" + id + "&cf_id="
                                        + type
                                        + "&resp=xml&encoding=utf-8&Cfg_id=3&showorder=1&cf_valid=1&showuseable=1\nflag=post",
                                true, true);
                // The time is stored at send time, before any reply, and checkDateCanUser later
                // measures its 24-hour window from this value.
                if (MiddlewareProxy.getUiManager() != null) {
                    SharedPrefUtils.saveLong(MiddlewareProxy.getActivity(), "_sp_syn_time_after_auth_success",
                            "syn_product_buy_request",
                            System.currentTimeMillis());//存储请求时间
                }
            }
        }

    }


    @Override
    public void receive(StuffBaseStruct paramStuffBaseStruct) {
        // Unregisters before inspecting the payload, so the registry slot is released even when
        // the payload is ignored.
        InstanceRegistry.unregister(this);
        if (paramStuffBaseStruct instanceof StuffResourceStruct) {
            StuffResourceStruct bs = (StuffResourceStruct) paramStuffBaseStruct;
            // Only type 4 resource payloads are handled; anything else is dropped, leaving the
            // listener pending and the flags unchanged.
            if (bs.getType() == 4) {
                byte[] consturctBuffer = bs.getBuffer();
                // Cached under the file name for currentCF_id so a later request() can rerun the
                // check offline.
                saveProductBuyFile(consturctBuffer);
                try {
                    Logger2.log("AM_CHARGE", "AuthProductBuyRequest_receive:" + new String(
                            consturctBuffer, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                InputStream inStream = new ByteArrayInputStream(consturctBuffer);
                // Replies are judged by checkUserBuyProduct, which has no 24-hour rule, while
                // cached data goes through checkDateCanUser.
                checkUserBuyProduct(processXML(inStream));
                // Cleared after one call so a second reply cannot notify the same listener again.
                if (notify != null) {
                    notify.notifyDataReceive(mRequestInfo, mTechType);
                    notify = null;
                }
                // Sets the send flag in RuntimeDataManager to true for this indicator only.
                setRequestFlag(true);
            }
        }
    }

    private void setEnable(HashMap<String, String> map) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        if (userInfo == null) {
            return;
        }
        // A false result, including a missing date or a stale send time, actively sets the flag to
        // false rather than leaving it unchanged.
        boolean isCanBuy = checkDateCanUser(map);
        if (isCanBuy) {
            if (userInfo != null) {
                setEnableByType(userInfo, true);
            }
        } else {
            setEnableByType(userInfo, false);
        }
    }

    private void setEnableByType(UserInfo userInfo, boolean isCanBuy) {
        // Ids other than the four constants change nothing.
        switch (currentCF_id) {
            case AuthProductBuyRequest.MACD_CF_ID:
                userInfo.setMacdAuth(isCanBuy);
                break;
            case AuthProductBuyRequest.KDJ_CF_ID:
                userInfo.setKdjAuth(isCanBuy);
                break;
            case AuthProductBuyRequest.WR_CF_ID:
                userInfo.setWrAuth(isCanBuy);
                break;
            case AuthProductBuyRequest.RSI_CF_ID:
                userInfo.setRsiAuth(isCanBuy);
                break;
            default:
                break;
        }
    }

    /**
     * 比较系统时间 与服务器给的结束时间  如果在规定日期内有购买操作，返回true
     * 距上次请求超过24小时也返回false
     */
    private boolean checkDateCanUser(HashMap<String, String> map) {
        // Example: with systime parsed to T and cf_enddate to T plus 30 days, now must lie after T
        // and before the end date, and the saved send time must be at most 86,400,000 ms old; a
        // send 25 hours ago gives 90,000,000 ms and the result is false.
        String useable = map.get("useable");
        String systime = map.get("systime");
        String cf_enddate = map.get("cf_enddate");
        boolean isCanBuy = false;
        if ("1".equals(useable)) { //有购买
            long afterRequestTime = 0;//服务器当前时间
            long endrequesttime = 0;//服务器结束时间
            long currentSystem = System.currentTimeMillis();//当前系统时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (systime != null) {
                try {
                    afterRequestTime = sdf.parse(systime).getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }
            // A missing or unparseable cf_enddate leaves endrequesttime at 0, so currentSystem <
            // endrequesttime fails and the result is false.
            if (cf_enddate != null) {
                try {
                    endrequesttime = sdf.parse(cf_enddate).getTime();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }

            if (afterRequestTime != 0) { //systime缺失或无法解析时不可用
                // Both bounds are server times compared with the device clock, so the outcome
                // depends on the two clocks being close.
                if ((currentSystem > afterRequestTime) && currentSystem < endrequesttime) {
                    long afterSuccessRequestTime =
                            SharedPrefUtils.getLong(MiddlewareProxy.getActivity(),
                                    "_sp_syn_time_after_auth_success", "syn_product_buy_request");
                    long timeNoReceive = currentSystem - afterSuccessRequestTime;
                    if (timeNoReceive <= INTERVAL) {  //距上次请求不超过24小时
                        isCanBuy = true;
                    }
                }
            }
        }
        return isCanBuy;
    }

    /**
     * 服务器结束时间晚于服务器当前时间（无当前时间时用系统时间）即视为已购买
     */
    private void checkUserBuyProduct(HashMap<String, String> map) {
        // A null map, from a parse failure or a non-zero ret code, leaves the flag as processXML
        // left it.
        if (map != null) {
            String useable = map.get("useable");
            String systime = map.get("systime");
            String cf_enddate = map.get("cf_enddate");
            boolean isCanBuy = false;
            if ("1".equals(useable)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long endTime = 0;
                long serverTime = 0;
                // Without systime the device clock stands in; an unparseable systime leaves
                // serverTime at 0, so any parsed end date passes the check.
                if (systime == null) {
                    serverTime = System.currentTimeMillis();
                } else {
                    try {
                        serverTime = sdf.parse(systime).getTime();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                // A missing or unparseable cf_enddate leaves endTime at 0, which never exceeds a
                // serverTime of 0 or later, so the flag is set to false.
                if (cf_enddate != null) {
                    try {
                        endTime = sdf.parse(cf_enddate).getTime();
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }
                if (endTime > serverTime) {
                    isCanBuy = true;
                }
            }
            // Unlike setEnable, this writes the flag even when useable is not "1", then as false.
            UserInfo userInfo = MiddlewareProxy.getUserInfo();
            if (userInfo != null) {
                setEnableByType(userInfo, isCanBuy);
            }
        }
    }

    /**
     * Builds a map with keys systime, useable and cf_enddate: the map is created at the ret tag,
     * which supplies systime, and each item tag overwrites useable and cf_enddate, so the last
     * item wins; returns null on null input, a non-zero ret code or a parse or IO error, and
     * closes the reader and stream in finally.
     */
    private HashMap<String, String> processXML(InputStream inputstream) {
        if (inputstream == null) {
            return null;
        }
        Reader reader = null;
        XmlPullParser parser = null;
        try {
            parser = Xml.newPullParser();
            // InputStreamReader without a charset decodes with the platform default.
            reader = new InputStreamReader(inputstream);
            parser.setInput(reader);
            int evtType = parser.getEventType();
            String tagName = null;
            HashMap<String, String> map = null;
            while (evtType != XmlPullParser.END_DOCUMENT) {
                // getName returns null for events that are not tags, so only start tags can match
                // the name checks.
                tagName = parser.getName();
                switch (evtType) {
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.START_TAG:
                        if ("ret".equals(tagName)) {
                            if (map == null) {
                                map = new HashMap<String, String>();
                            }
                            String code = parser.getAttributeValue(null, "code");
                            String systime = parser.getAttributeValue(null, "systime");
                            map.put("systime", systime);
                            // A missing code attribute also differs from "0" and is treated the
                            // same way; the flag is written before the caller receives null.
                            if (!"0".equals(code)) {//如果它有返回错误，认为没购买，否则继续
                                UserInfo userInfo = MiddlewareProxy.getUserInfo();
                                if (userInfo != null) {
                                    setEnableByType(userInfo, false);
                                }
                                return null;
                            }
                        } else if ("item".equals(tagName)) {
                            String useable = parser.getAttributeValue(null, "useable");
                            String cf_enddate = parser.getAttributeValue(null, "cf_enddate");
                            map.put("useable", useable);
                            map.put("cf_enddate", cf_enddate);
                        }
                        break;
                    default:
                        break;
                }
                evtType = parser.next();
            }
            return map;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputstream != null) {
                try {
                    inputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes the whole payload to the stream returned for the trimmed user id plus getFileName;
     * write errors are ignored and the stream is closed in finally.
     */
    private void saveProductBuyFile(byte[] data) {
        if (data == null) {
            return;
        }
        // Without UiManager, user or user id nothing is cached, so a later request() finds no file
        // for this indicator.
        if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUserInfo() != null
                && MiddlewareProxy.getUserInfo().getUserId() != null) {
            OutputStream outputstream = FileUtils.S(MiddlewareProxy.getUserInfo().getUserId().trim()
                    + getFileName());
            if (outputstream == null) {
                return;
            }
            DataOutputStream dos = new DataOutputStream(outputstream);
            try {
                dos.write(data);
                dos.flush();
            } catch (IOException e) {

            } finally {
                try {
                    dos.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * Reads the cache file named by the trimmed user id plus getFileName for currentCF_id, copying
     * it in 1024-byte chunks; returns null when there is no UiManager, user or user id, when no
     * stream is returned, or on a read error.
     */
    private byte[] getProductBuy() {

        if (MiddlewareProxy.getUiManager() == null || MiddlewareProxy.getUserInfo() == null
                || MiddlewareProxy.getUserInfo().getUserId() == null) {
            return null;
        }
        String fileName = MiddlewareProxy.getUserInfo().getUserId().trim() + getFileName();
        InputStream inputstream = FileUtils.R(fileName);
        if (inputstream == null) {
            return null;
        }

        int size = 1024;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] tempStr = new byte[size];
        int num = 0;
        try {
            while ((num = inputstream.read(tempStr)) != -1) {
                outStream.write(tempStr, 0, num);
            }
            outStream.close();
            inputstream.close();
        } catch (IOException e) {
            e.printStackTrace();
            try {
                inputstream.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return null;
        }
        return outStream.toByteArray();
    }

    /**
     * Maps currentCF_id to its cache file suffix; other ids give null, which string concatenation
     * in the callers turns into "null".
     */
    private String getFileName() {
        String name = null;
        switch (currentCF_id) {
            case AuthProductBuyRequest.MACD_CF_ID:
                name = "_macd_cs_query_func_list_cache.xml";
                break;
            case AuthProductBuyRequest.KDJ_CF_ID:
                name = "_kdj_cs_query_func_list_cache.xml";
                break;
            case AuthProductBuyRequest.WR_CF_ID:
                name = "_wr_cs_query_func_list_cache.xml";
                break;
            case AuthProductBuyRequest.RSI_CF_ID:
                name = "_rsi_cs_query_func_list_cache.xml";
                break;
            default:
                break;
        }
        return name;
    }


    /**
     * Returns -1 when the registry throws QueueFullException, and requestOrder still sends the
     * query with that id.
     */
    private int getInstanceId() {
        int instanceId = -1;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }


    /**
     * Sets all four indicators' send flags at once, while setRequestFlag sets only the one for
     * currentCF_id.
     */
    public static void setAllRequestFlag(boolean isSend) {
        RuntimeDataManager instance = MiddlewareProxy.getmRuntimeDataManager();
        if (instance != null) {
            instance.setSendMACDAuthProductBuyRequest(isSend);
            instance.setSendKDJAuthProductBuyRequest(isSend);
            instance.setSendWRAuthProductBuyRequest(isSend);
            instance.setSendRSIAuthProductBuyRequest(isSend);
        }
    }

    private void setRequestFlag(boolean isSend) {
        RuntimeDataManager instance = MiddlewareProxy.getmRuntimeDataManager();
        if (instance != null) {
            // Ids other than the four constants leave every flag unchanged.
            switch (currentCF_id) {
                case AuthProductBuyRequest.MACD_CF_ID:
                    instance.setSendMACDAuthProductBuyRequest(isSend);
                    break;
                case AuthProductBuyRequest.KDJ_CF_ID:
                    instance.setSendKDJAuthProductBuyRequest(isSend);
                    break;
                case AuthProductBuyRequest.WR_CF_ID:
                    instance.setSendWRAuthProductBuyRequest(isSend);
                    break;
                case AuthProductBuyRequest.RSI_CF_ID:
                    instance.setSendRSIAuthProductBuyRequest(isSend);
                    break;
                default:
                    break;
            }
        }
    }


}
