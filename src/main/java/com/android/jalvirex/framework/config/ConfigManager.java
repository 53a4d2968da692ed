/*
 * Loads all framework configuration and answers lookups by name. loadConfig builds and runs one
 * parser for each config source; until it runs, single lookups return null or the given default
 * and list lookups return empty lists. Address lookups check the socket parser before the http
 * parser. Field-definition parsers are built lazily from a packet type, a socket type or a
 * server's functionConfig name, and cached by xml name. Parser fields are set in loadConfig and
 * read without locks, while the parser cache and the name map are guarded by the instance lock.
 */
package com.android.jalvirex.framework.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.parse.BaseQuotationXmlParser;
import com.android.jalvirex.framework.config.parse.CatalogXmlParser;
import com.android.jalvirex.framework.config.parse.ConfigurationXmlParser;
import com.android.jalvirex.framework.config.parse.FuturesConfigXmlParser;
import com.android.jalvirex.framework.config.parse.HkConfigXmlParser;
import com.android.jalvirex.framework.config.parse.HttpAddressParser;
import com.android.jalvirex.framework.config.parse.IndexConfigXmlParser;
import com.android.jalvirex.framework.config.parse.QuoteConfigXmlParser;
import com.android.jalvirex.framework.config.parse.SocketAddressParser;
import com.android.jalvirex.framework.config.parse.UniversalQuoteConfigXmlParser;
import com.android.jalvirex.framework.config.parse.WebViewFilterConfigParser;
import com.android.jalvirex.framework.network.socket.QuotationPacketType;
import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.Log;
import com.android.jalvirex.framework.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 配置中心：加载 xml 目录下的各配置文件，并按名称提供配置项、服务器地址与行情字段定义
 */
public class ConfigManager {
    private static ConfigManager sInstance;

    private Context mContext;
    private ConfigurationXmlParser mConfigurationParser;
    private CatalogXmlParser mCatalogParser;
    private SocketAddressParser mSocketAddressParser;
    private HttpAddressParser mHttpAddressParser;
    private WebViewFilterConfigParser mWebViewFilterParser;
    /** 行情字段解析器，按 xml 名缓存 */
    private final HashMap<String, BaseQuotationXmlParser> mQuotationParsers = new HashMap<String, BaseQuotationXmlParser>();
    /** 地址名到引用服务器名 */
    private final HashMap<String, String> mUrlName2Ref = new HashMap<String, String>();

    public static synchronized ConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new ConfigManager();
        }
        return sInstance;
    }

    private Context context() {
        // Falls back to the initializer's context when loadConfig has not run. It stays null if
        // initialization has not stored one either.
        if (mContext == null) {
            mContext = JalvirexInitializer.getInstance().getContext();
        }
        return mContext;
    }

    /**
     * 依次解析 tk_config、tk_catalog_config、socket_address、http_address 与 webview_filter
     */
    public synchronized void loadConfig(Context context) {
        // Only the application context is kept, so an Activity passed in is not held. A second
        // call rebuilds every parser but keeps the field-definition cache and the name map.
        mContext = context.getApplicationContext();
        mConfigurationParser = new ConfigurationXmlParser(mContext);
        mConfigurationParser.parseXml(null);
        mCatalogParser = new CatalogXmlParser(mContext);
        mCatalogParser.parseXml(null);
        mSocketAddressParser = new SocketAddressParser(mContext);
        mSocketAddressParser.parseXml(null);
        mHttpAddressParser = new HttpAddressParser(mContext);
        mHttpAddressParser.parseXml(null);
        mWebViewFilterParser = new WebViewFilterConfigParser(mContext);
        mWebViewFilterParser.parseXml(null);
    }

    // ---------------- tk_config ----------------

    public String getSystemConfigValue(String key) {
        // A null parser means loadConfig has not run. The two-argument form then returns the
        // caller's default.
        return mConfigurationParser == null ? null : mConfigurationParser.getSystemConfigValue(key);
    }

    public String getSystemConfigValue(String key, String defaultValue) {
        return mConfigurationParser == null ? defaultValue : mConfigurationParser.getSystemConfigValue(key, defaultValue);
    }

    public String getItemConfigValue(String key) {
        return mConfigurationParser == null ? null : mConfigurationParser.getItemConfigValue(key);
    }

    // ---------------- tk_catalog_config ----------------

    public CatalogBean getCatalogConfig(String catalog, String key) {
        return mCatalogParser == null ? null : mCatalogParser.getCatelogBean(catalog, key);
    }

    // ---------------- 地址 ----------------

    public SocketAddressBean getSocketAddressBean() {
        return mSocketAddressParser == null ? null : mSocketAddressParser.getSocketAddressBean();
    }

    public HttpAddressBean getHttpAddressBean() {
        return mHttpAddressParser == null ? null : mHttpAddressParser.getHttpAddressBean();
    }

    /**
     * 先查 socket 地址，再查 http 地址
     */
    public AddressConfigBean getAddressConfigBean(String name) {
        AddressConfigBean bean = null;
        // A socket entry hides an http entry with the same name, since http is searched only when
        // socket finds nothing.
        if (mSocketAddressParser != null) {
            bean = mSocketAddressParser.getAddressConfigBean(name);
        }
        if (bean == null && mHttpAddressParser != null) {
            bean = mHttpAddressParser.getAddressConfigBean(name);
        }
        return bean;
    }

    public String getAddressConfigValue(String name) {
        String value = null;
        if (mSocketAddressParser != null) {
            value = mSocketAddressParser.getAddressConfigValue(name);
        }
        // Unlike getAddressConfigBean, this falls back to http on an empty string as well as on
        // null.
        if (TextUtils.isEmpty(value) && mHttpAddressParser != null) {
            value = mHttpAddressParser.getAddressConfigValue(name);
        }
        return value;
    }

    public AddressConfigBean getSrcSocketAddressConfigBean(String srcUrlName) {
        return mSocketAddressParser == null ? null : mSocketAddressParser.getSrcAddressConfigBean(srcUrlName);
    }

    public AddressConfigBean getHttpAddressConfigBean(String roomName, String name) {
        return mHttpAddressParser == null ? null : mHttpAddressParser.getAddressConfigBean(roomName, name);
    }

    public HttpAddressBean.Room getRoom(String roomName) {
        return mHttpAddressParser == null ? null : mHttpAddressParser.getRoom(roomName);
    }

    public ArrayList<HttpAddressBean.Room> getAllRoom() {
        // A fresh empty list is returned before loading, so callers can iterate without a null
        // check.
        return mHttpAddressParser == null ? new ArrayList<HttpAddressBean.Room>() : mHttpAddressParser.getAllRoom();
    }

    public synchronized void putUrlName2RefMap(String urlName, String refName) {
        // A repeated urlName overwrites the earlier reference name.
        mUrlName2Ref.put(urlName, refName);
    }

    public synchronized String getRefFromUrlName(String urlName) {
        return mUrlName2Ref.get(urlName);
    }

    /**
     * 设置服务器当前优先地址，save 为 true 时同时保存到本地
     */
    public void setSocketPriorityValue(String name, String priorityValue, boolean save) {
        AddressConfigBean bean = getAddressConfigBean(name);
        if (bean != null) {
            // The in-memory value changes only when a bean with that name exists, whether socket
            // or http.
            bean.setPriorityValue(priorityValue);
        }
        // Saving does not depend on finding a bean. The value is written under the name joined
        // with "_PriorityValue" whenever a context is available.
        if (save && context() != null) {
            PreferencesUtil.putString(context(), name + "_PriorityValue", priorityValue);
        }
    }

    // ---------------- webview_filter ----------------

    public String getWebViewFilterConfigValue(String tagValue) {
        return mWebViewFilterParser == null ? null : mWebViewFilterParser.getWebViewFilterConfigValue(tagValue);
    }

    public ArrayList<ModuleConfigBean> getWebViewFilterModuleConfig() {
        return mWebViewFilterParser == null ? new ArrayList<ModuleConfigBean>() : mWebViewFilterParser.getWebViewFilterModuleConfig();
    }

    // ---------------- 行情字段 ----------------

    private synchronized BaseQuotationXmlParser getQuotationParser(String xmlName, QuotationPacketType type) {
        BaseQuotationXmlParser parser = mQuotationParsers.get(xmlName);
        // The cache is keyed by xml name only, so the type matters just on first creation. If no
        // context exists yet, null is returned and nothing is cached, so a later call tries again.
        if (parser == null && context() != null) {
            if (type == QuotationPacketType.HK_Quotation) {
                parser = new HkConfigXmlParser(context());
            } else if (type == QuotationPacketType.Futures_Quotation) {
                parser = new FuturesConfigXmlParser(context());
            } else if (type == QuotationPacketType.Index_Quotation) {
                parser = new IndexConfigXmlParser(context());
            } else if (type == QuotationPacketType.A_Quotation) {
                parser = new QuoteConfigXmlParser(context());
            } else {
                parser = new UniversalQuoteConfigXmlParser(context());
            }
            // Each xml file is parsed once, the first time its name is requested, and then reused.
            parser.parseXml(xmlName);
            mQuotationParsers.put(xmlName, parser);
        }
        return parser;
    }

    private BaseQuotationXmlParser getQuotationParser(QuotationPacketType type) {
        String xmlName = type.getXmlPath();
        // A type's own xml path wins. Only an empty path falls back to the defaults here, for
        // example HK_Quotation with no path reads "hkquotefunction".
        if (TextUtils.isEmpty(xmlName)) {
            switch (type) {
                case HK_Quotation:
                    xmlName = "hkquotefunction";
                    break;
                case Futures_Quotation:
                    xmlName = "futuresfunction";
                    break;
                case Index_Quotation:
                    xmlName = "indexfunction";
                    break;
                // A_Quotation and every type not listed share "quotefunction". Whichever asks
                // first fixes the parser class for that name.
                default:
                    xmlName = "quotefunction";
                    break;
            }
        }
        return getQuotationParser(xmlName, type);
    }

    private BaseQuotationXmlParser getQuotationParser(SocketType socketType) {
        // Only HK_2 maps to the HK definitions. Every other socket type, null included, uses the
        // A-share ones.
        return getQuotationParser(socketType == SocketType.HK_2
                ? QuotationPacketType.HK_Quotation : QuotationPacketType.A_Quotation);
    }

    /**
     * 按服务器名取其 functionConfig 指定的行情字段定义
     */
    private BaseQuotationXmlParser getQuotationParser(String urlName) {
        AddressConfigBean bean = getAddressConfigBean(urlName);
        // A missing server entry and an empty functionConfig are both logged, and give null from
        // the public lookups by server name.
        if (bean == null || TextUtils.isEmpty(bean.getFunctionConfig())) {
            Log.w("ConfigManager no functionConfig for " + urlName);
            return null;
        }
        // The null type means a name seen here first gets a UniversalQuoteConfigXmlParser. A name
        // already cached through a typed lookup reuses that parser.
        return getQuotationParser(bean.getFunctionConfig(), null);
    }

    public QuotationConfigBean getQuotationConfigBean(String urlName) {
        BaseQuotationXmlParser parser = getQuotationParser(urlName);
        return parser == null ? null : parser.getQuotationConfigBean();
    }

    public FieldBean getFieldsBean(String urlName, String type, String fieldName) {
        BaseQuotationXmlParser parser = getQuotationParser(urlName);
        return parser == null ? null : parser.getFieldsBean(type, fieldName);
    }

    public FunctionBean getFunctionBean(String functionNo, String urlName) {
        BaseQuotationXmlParser parser = getQuotationParser(urlName);
        return parser == null ? null : parser.getFunctionBean(functionNo);
    }

    public FunctionBean getFunctionBean(String functionNo, QuotationPacketType type) {
        // Resolves the xml name from the packet type and delegates. For example, Futures_Quotation
        // with no path of its own looks up functionNo in "futuresfunction".
        return getQuotationParser(type).getFunctionBean(functionNo);
    }

    public FunctionBean getFunctionBean(String functionNo, SocketType socketType) {
        return getQuotationParser(socketType).getFunctionBean(functionNo);
    }

    public FieldBean getFieldBean(String serno, QuotationPacketType type) {
        return getQuotationParser(type).getFieldBean(serno);
    }

    public FieldBean getFieldBean(String serno, SocketType socketType) {
        return getQuotationParser(socketType).getFieldBean(serno);
    }

    public FieldBean getHFieldBean(String serno, QuotationPacketType type) {
        return getQuotationParser(type).getHFieldBean(serno);
    }

    public FieldBean getHFieldBean(String serno, SocketType socketType) {
        return getQuotationParser(socketType).getHFieldBean(serno);
    }

    /**
     * The K lookup exists only in a SocketType form, so it resolves to either the HK or the
     * A-share definitions.
     */
    public FieldBean getKFieldBean(String serno, SocketType socketType) {
        return getQuotationParser(socketType).getKFieldBean(serno);
    }

    public FieldBean getSFieldBean(String serno, QuotationPacketType type) {
        return getQuotationParser(type).getSFieldBean(serno);
    }

    public FieldBean getSFieldBean(String serno, SocketType socketType) {
        return getQuotationParser(socketType).getSFieldBean(serno);
    }
}
