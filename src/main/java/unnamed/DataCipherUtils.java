/*
 * Holds file-name and type-code constants, opens named files through FileUtils as DataReader,
 * DataWriter or DataInputStream wrappers, serves lookups from string.properties and
 * appconfig.properties, and decrypts byte arrays in place. Both property sets are cached in
 * instance fields and loaded either eagerly by loadStringAndAppConfig or on the first getString or
 * getAppConfig call. A failed or missing load leaves the field null, so the next call tries again.
 * Most failures come back as null rather than an exception, and each stream opened for a caller is
 * handed over still open inside its wrapper. Decryption is static and goes through one cipher
 * object shared by every caller.
 */
package unnamed;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.io.Properties;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Each instance keeps its own cached Properties, while cipher and decrypt are shared across all
 * instances because they are static.
 */
public class DataCipherUtils {
    /**
     * electric_setting dat
     */
    public static final String ELECTRIC_SETTING_FILE = "electric_setting.dat";

    /**
     * filelist.xml
     */
    public static final String FILELIST_FILE = "filelist.xml";

    /**
     * qs.dat
     */
    public static final String QS_FILE = "qs.dat";

    /**
     * zx.dat
     */
    public static final String ZX_FILE = "zx.dat";

    /**
     * weituonew_third.dat
     */
    public static final String WEITUO_THIRD_FILE = "weituonew_third.dat";

    /**
     * weituonew_third_new.dat
     */
    public static final String WEITUO_THIRD_NEW_FILE = "weituonew_third_new.dat";

    /**
     * weituo_gm.dat
     */
    public static final String WEITUO_GM_FILE = "weituo_gm.dat";

    /**
     * qsconfig.dat
     */
    public static final String QSCONFIG_FILE = "qsconfig.dat";

    /**
     * multiaccount.dat
     */
    public static final String MULTIACCOUNT_FILE = "multiaccount.dat";

    /**
     * captial_accourt.dat
     */
    public static final String CAPITAL_ACCOUNT_FILE = "captial_accourt.dat";

    /**
     * curve.properties
     */
    public static final String CURVE_PROPERTIES_FILE = "curve.properties";

    /**
     * function.xml
     */
    public static final String FUNCTION_XML_FILE = "function.xml";

    /**
     * captial_stock_info.data
     */
    public static final String CAPITAL_STOCK_INFO_FILE = "captial_stock_info.data";

    /**
     * curve.xml
     */
    public static final String CURVE_XML_FILE = "curve.xml";

    /**
     * stockprice_native_templates.xml
     */
    public static final String STOCKPRICE_TEMPLATES_FILE = "stockprice_native_templates.xml";

    /**
     * third_userinfo.dat
     */
    public static final String THIRD_USERINFO_FILE = "third_userinfo.dat";

    /**
     * capital_drcj_stock_info.data
     */
    public static final String CAPITAL_DRCJ_STOCK_INFO_FILE = "capital_drcj_stock_info.data";

    public static final String RESOURCE_OTHER_PLACEHOLDER_UNUSED = "str_fund_trade";

    /**
     * zxLike.dat
     */
    public static final String ZX_LIKE_FILE = "zxLike.dat";

    public static final String ZX_ALL_LIKE_FILE = "zxALLLike.dat";

    /**
     * wt_phone_num_verify
     */
    public static final String WT_PHONE_NUM_VERIFY_FILE = "wt_phone_num_verify.dat";
    /**
     * ggqq
     */
    public static final String GGQQ_FILE = "ggqq.dat";
    /**
     * last remind info
     */
    public static final String LAST_REMIND_INFO_FILE = "lastRemindInfo.dat";

    /**
     * 资源文件
     */
    public static final int TYPE_RESOURCE = 1;

    /**
     * 扩展的资源文件
     */
    public static final int TYPE_RESOURCE_OTHER = 2;

    /**
     * 第三方的userinfo
     */
    public static final int TYPE_THIRD = 3;

    /**
     * TYPE_5 to TYPE_12 have no case in openInputResource or openOutputResource, so passing any of
     * them to those methods falls to the default branch and yields null.
     */
    public static final int TYPE_5 = 5;

    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;

    public static final int TYPE_8 = 8;

    public static final int TYPE_9 = 9;

    public static final int TYPE_10 = 10;

    public static final int TYPE_11 = 11;

    public static final int TYPE_12 = 12;

    /**
     * openInputResource maps this code to function.xml.
     */
    public static final int TYPE_FUNCTION = 13;

    /**
     * dat扩展名
     */
    public static final String DAT_EXTENSION = ".dat";

    /**
     * lgif
     */
    public static final String LGIF_FILE = "lgif.dat";

    public static final String PASSPORT_NAME = "passport";

    /**
     * resource.dat
     */
    public static final String RESOURCE_FILE = "resource.dat";

    public static final String CHAMPIONS_FILE = "champions.dat";

    /**
     * resource_other.dat
     */
    public static final String RESOURCE_OTHER_FILE = "resource_other.dat";

    /**
     * passport.dat
     */
    public static final String PASSPORT_FILE = "passport.dat";

    /**
     * pubkey.dat
     */
    public static final String PUBKEY_FILE = "pubkey.dat";

    /**
     * framegroup_bit.dat
     */
    public static final String FRAMEGROUP_BIT_FILE = "framegroup_bit.dat";

    /**
     * string.properties
     */
    public static final String STRING_PROPERTIES_FILE = "string.properties";

    // 加解密使用的KEY
    public static final byte[] KEY_BYTES = new byte[]{
            'K', 'E', 'Y', '_', 'P', 'L', 'A', 'C', 'E', 'H',
            'O', 'L', 'D', 'E', 'R'};
    /**
     * Built once when the class is initialised, from KEY_BYTES, and used only by the static
     * decrypt below, so every decrypt call goes through this same instance.
     */
    public static final DataCipher cipher = new DataCipher(KEY_BYTES);

    /**
     * string资源文件
     */
    public Properties stringProperties = null;

    /**
     * appConfig资源文件
     */
    public Properties appConfigProperties = null;

    /**
     * 宿主
     */
    public AppFrame host;

    /**
     * 构造器
     *
     * @param frame
     */
    public DataCipherUtils(AppFrame frame) {
        // The frame is only stored here; nothing else in this class reads host.
        host = frame;
    }

    /**
     * Returns null when FileUtils yields no stream, for example when the file is absent, and lets
     * an IOException from loading propagate to the caller. Content is decoded as UTF-8, and the
     * stream is closed after a successful load.
     */
    private Properties loadProperties(String fileName) throws IOException {
        // Closing the stream only after load has read it is required, because load consumes it
        // fully.
        InputStream stream = FileUtils.openInputStream(fileName);
        if (stream != null) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(stream, "UTF-8"));
            stream.close();
            return properties;
        }
        return null;
    }

    /**
     * 初始化，加载配置信息
     */
    public void loadStringAndAppConfig() {
        // The null check makes repeated calls cheap and lets a later call retry after a failed
        // load. A file that exists but fails to parse is only printed, so startup continues with
        // the field still null.
        if (stringProperties == null) {
            try {
                stringProperties = loadProperties(STRING_PROPERTIES_FILE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // This step is independent of the string file: a failure above does not stop
        // appconfig.properties from being tried.
        if (appConfigProperties == null) {
            try {
                appConfigProperties = loadProperties("appconfig.properties");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取数据
     *
     * @param name
     * @return {@link DataReader}
     */
    public DataReader openInputStream(String name) {
        // A null or zero-length name returns null before FileUtils is touched, so callers must
        // null-check the result.
        if (name == null || name.length() == 0) {
            return null;
        }

        InputStream stream = null;
        try {
            stream = FileUtils.openInputStream(name);
            // A stream that opens but reports zero bytes available, as an empty file does, is
            // closed and treated like a missing file, so a DataReader is never built over nothing.
            // On success the stream stays open and belongs to the returned reader.
            if (stream != null && stream.available() > 0) {
                DataReader input = new DataReader(stream);
                return input;
            } else {
                // IoUtils.close is reached here with a possibly null stream when FileUtils found
                // no file.
                IoUtils.close(stream);
                return null;
            }
        } catch (IOException e) {
            // Any IOException, including one from available(), closes what was opened and maps to
            // null instead of propagating.
            IoUtils.close(stream);
            return null;
        }
    }

    /**
     * 写数据
     *
     * @param name
     * @return {@link DataWriter}
     */
    public DataWriter openOutputStream(String name) {
        // The same null or empty-name guard as openInputStream. Here FileUtils is called without a
        // try block, and a null stream maps to a null writer.
        if (name == null || name.length() == 0) {
            return null;
        }
        OutputStream stream = FileUtils.openOutputStream(name);
        if (stream != null)
            return new DataWriter(stream);
        else
            return null;
    }

    /**
     * 根据名字读取字符串
     *
     * @param name
     * @return 对应的字符串
     */
    public String getString(String name) {
        // This lazily loads the string file on first use. An IOException returns null without
        // caching anything, so the next call loads again.
        if (stringProperties == null) {
            try {
                stringProperties = loadProperties(STRING_PROPERTIES_FILE);
            } catch (IOException e) {
                return null;
            }
        }
        // loadProperties can return null without throwing when the file cannot be opened, so this
        // second check is still needed.
        if (stringProperties == null) {
            return null;
        }
        // getProperty gives null for a key the file does not contain, so a null result can mean
        // either a missing file or a missing key.
        String result = stringProperties.getProperty(name);
        return result;
    }

    /**
     * 往resource dat 写数据
     *
     * @param type 对应的类型
     * @return {@link DataWriter}
     */
    public DataWriter openOutputResource(int type) {
        // Only TYPE_RESOURCE is mapped, to resource.dat. Every other code leaves out null, and the
        // method returns null.
        OutputStream out = null;
        switch (type) {
            case TYPE_RESOURCE:
                out = FileUtils.openOutputStream(RESOURCE_FILE);
                break;
            default:
                break;
        }
        if (out != null) {
            return new DataWriter(out);
        }
        return null;
    }

    /**
     * 根据类型读取输入流
     *
     * @param type 对应的类型
     * @return {@link DataInputStream}
     */
    public DataInputStream openInputResource(int type) {
        // The stream chosen by the type code is wrapped in a DataInputStream. A null result means
        // either an unmapped code or a file FileUtils could not open.
        InputStream in = null;
        switch (type) {
            case TYPE_RESOURCE:
                in = FileUtils.openInputStream(RESOURCE_FILE);
                // Without an application instance the switch is skipped and resource.dat is used.
                if (HexinApplication.getHxApplication() != null) {
                    int nodeResType = HexinApplication.getHxApplication().getNodeResType();
                    // 节点资源类型为10000时读取扩展资源文件
                    if (nodeResType == 10000) {
                        // The resource.dat stream opened above is closed before it is replaced, so
                        // only one stream is returned. For example, with TYPE_RESOURCE and a node
                        // resource type of 10000, the caller receives resource_other.dat.
                        IoUtils.close(in);
                        in = FileUtils.openInputStream(RESOURCE_OTHER_FILE);
                    }
                }
                break;
            // As written, this code yields null. resource_other.dat is reached only through the
            // TYPE_RESOURCE branch above.
            case TYPE_RESOURCE_OTHER:
                break;
            case TYPE_FUNCTION:
                in = FileUtils.openInputStream(FUNCTION_XML_FILE);
                break;
            default:
                break;
        }
        if (in != null) {
            return new DataInputStream(in);
        }
        return null;
    }

    /**
     * 根据名字获取配置属性
     *
     * @param name
     * @return 对应的配置属性
     */
    public String getAppConfig(String name) {
        // Mirrors getString for appconfig.properties: a lazy load, null on IOException without
        // caching, and null when the file cannot be opened.
        if (appConfigProperties == null) {
            try {
                appConfigProperties = loadProperties("appconfig.properties");
            } catch (IOException e) {
                return null;
            }
        }
        if (appConfigProperties == null) {
            return null;
        }
        // A key missing from appconfig.properties comes back as null, just like a missing file.
        String result = appConfigProperties.getProperty(name);
        return result;
    }

    /**
     * 数据解密
     *
     * @param data  需要被解密的数据
     * @param isEnd 调用decrypt解密是否到最后
     */
    public static void decrypt(byte[] data, boolean isEnd) {
        // Null or empty arrays are skipped, so callers may pass them freely. Otherwise the whole
        // array from offset 0 through data.length is rewritten in place, and no copy is returned.
        if (data != null && data.length > 0) {
            cipher.decrypt(data, 0, data.length, isEnd);
        }
    }

    /**
     * 存储用到的key
     */
    public static class StorageKeys {
        /**
         * These are plain string constants that nothing in this class reads. Changing a value
         * makes every caller that uses it address a different stored key than before.
         */
        public static final String MARKET_ORDER = "marketOrder";
        public static final String BANKUAI_GG_ORDER = "bankuaiGGOrder";
        public static final String ZJLX_GG_ORDER = "zjlxGgOrder";
        public static final String ZJLX_BANKUAI_ORDER = "zjlxBankuaiOrder";
        public static final String ZJLX_LIQUIDITY_ORDER = "zjlxLiquidityOrder";
        public static final String ZJLX_GG_MARKET_NAME = "zjlx_gg_market_name";
        public static final String ZJLX_GG_BANKUAI_NAME = "zjlx_gg_bankuai_name";
        public static final String ZJLX_LIQUIDITY_NAME = "zjlx_liquidity_name";
        public static final String SELF_CODE_ORDER = "selfCodeOrder";
        public static final String MARKET_ORDER_BY_ID = "market_order_by_id";
        public static final String BANKUAI_ORDER_BY_ID = "bankuai_order_by_id";
        public static final String ZJLX_GG_ORDER_BY_ID = "zjlx_gg_order_by_id";
        public static final String ZJLX_BANKUAI_ORDER_BY_ID = "zjlx_bankuai_order_by_id";
        public static final String ZJLX_LIQUIDITY_ORDER_BY_ID = "zjlx_liquidity_order_by_id";
        public static final String BANKUAI_H_ORDER_BY_ID = "bankuai_h_order_by_id";
        public static final String SELF_CODE_ORDER_BY_ID = "selfCode_order_by_id";
        public static final String MARKET_NAME = "market_name";
        public static final String MARKET_ORDER_BY_NAME = "market_order_by_name";
        public static final String BANKUAI_NAME = "bankuai_name";
        public static final String ZJLX_GG_NAME = "zjlx_gg_name";
        public static final String ZJLX_GG_ORDER_BY = "zjlx_gg_order_by";
        public static final String ZJLX_BANKUAI_NAME = "zjlx_bankuai_name";
        public static final String BANKUAI_H_NAME = "bankuai_h_name";
        public static final String SELF_CODE_H_NAME = "selfCode_h_name";
        public static final String SELF_CODE_ORDER_TITLE = "selfCode_order_title";
        public static final String BANKUAI_H_ORDER_BY = "bankuai_h_order_by";
        public static final String ZJLX_LIQUIDITY_ORDER_BY = "zjlx_liquidity_order_by";
        public static final String ZJLX_BANKUAI_ORDER_BY = "zjlx_bankuai_order_by";
        public static final String BANKUAI_ORDER_BY = "bankuai_order_by";
        public static final String SELF_CODE_ORDER_DIRECTION = "selfCode_order_direction";
        public static final String JISHI_DDE_GROUP1_SELECT_INDEX = "jishi_dde_group1_select_index";
        public static final String GG_DDE_GROUP1_SELECT_INDEX = "gg_dde_group1_select_index";
        public static final String BANKUAI_DDE_GROUP1_SELECT_INDEX = "bankuai_dde_group1_select_index";
        public static final String BANKUAI_GROUP1_SELECT_INDEX = "bankuai_group1_select_index";
        public static final String MARKET_SORT_ORDER_ID = "market_sort_order_id";

        public static final String USERNAMES = "usernames";
        public static final String XGSG_SHOW_TIME_DIALOG_LAST_DAY = "xgsg_show_time_dialog_last_day";

        public static final String KEY_GUOJIN_AUTOLOGIN = "_key_guojin_autologin";

        public static final String KEY_GUOJIN_ZX_AUTOLOGIN = "_key_guojin_zx_autologin";

        public static final String KEY_ALL_SYNC_STOCKLIST_ = "key_all_sync_stocklist_";

        public static final String KEY_SH_GDZH = "_key_sh_gdzh";
        public static final String KEY_SZ_GDZH = "_key_sz_gdzh";

        public static final String SB_KEY_XD_JGKH_FRXM = "sb_key_xd_jgkh_frxm";
        public static final String SB_KEY_XD_JGKH_JBRXM = "sb_key_xd_jgkh_jbrxm";
        public static final String SB_KEY_XD_JGKH_JBRSJ = "sb_key_xd_jgkh_jbrsj";
        public static final String SB_KEY_XD_JGKH_JBRZJHM = "sb_key_xd_jgkh_jbrzjhm";
        public static final String SB_KEY_XD_JGKH_JBRZJLX = "sb_key_xd_jgkh_jbrzjlx";
        public static final String SB_KEY_XD_YHLCRG_HISPC = "sb_key_xd_yhlcrg_hispc";
        public static final String SB_KEY_XD_YHLCRG_HISPN = "sb_key_xd_yhlcrg_hispn";
        public static final String SB_KEY_XD_YHLCRG_HISPCY = "sb_key_xd_yhlcrg_hispcy";
        public static final String SB_KEY_XD_YHLCRG_HISRGA = "sb_key_xd_yhlcrg_hisrga";
        public static final String SB_KEY_XD_YHLCRG_HISA = "sb_key_xd_yhlcrg_hisa";
        public static final String SB_KEY_XD_YHLCRG_HISWP = "sb_key_xd_yhlcrg_hiswp";
        public static final String SB_KEY_XD_YHLCRG_HISPCYCODE = "sb_key_xd_yhlcrg_hispcycode";

        /**
         * 二次登录key
         */
        public static final String KEY_SECOND_LOGIN = "_key_second_login";

        public static final String KEY_READED_PUSH_MSGID = "_key_readed_push_msgid";
        public static final String KEY_CBAS_SESSION_INFO = "_key_cbas_session_info";

        public static final String KEY_SESSION_TYPE = "_key_session_type";
        public static final String KEY_PUSH_TYPE = "_key_push_type";
        // 融资融券登录账号
        public static final String RZRQ_RELOGIN_ACCOUNT = "rzrq_relogin_account";
        public static final String WT_LOGIN_ACCOUNT = "wt_login_account";
        public static final String STOCK_OPTION_RELOGIN_ACCOUNT = "stock_option_relogin_account";
        public static final String KEY_SYWG_ACTIVATE = "_key_sywg_activate";
        public static final String KEY_SYWG_ACTIVE_PHONE_NUM = "_key_sywg_active_phone_num";
        public static final String KEY_WT_PHONE_NUMBER_REMAIN_TIMES = "_key_wt_phone_number_remain_times";
        public static final String KEY_WT_YYB_INDEX = "_key_wt_yyb_index";
        public static final String KEY_WT_ACCOUNT_TYPE_INDEX = "_key_wt_account_type_index";
        public static final String KEY_GMG_WT_YYB_INDEX = "_key_gmg_wt_yyb_index";
        public static final String KEY_GMG_WT_ACCOUNT_TYPE_INDEX = "_key_gmg_wt_account_type_index";

        public static final String SEVER_INDEX = "sever_index";
        public static final String AD_TIME = "ad_time";
        public static final String AD_VERIFY = "ad_verify";
        public static final String AD_GUIDE = "ad_guide";
        public static final String MAST_SERVER_LIST_KEY = "mast_server_list_key";

        public static final String KEY_SELLING_SHORT = "_key_selling_short";
        public static final String KEY_XED_FIRST_USE = "_key_xed_first_use";

        public static final String SHOUYE_TOTAL_ITEMS = "_shouye_total_items";
        public static final String SHOUYE_ITEMS = "_shouye_items";

        public static final String GGQQ_WEITUO_CDSZ_ISOPEN = "_ggqq_weituo_cdsz_isopen";
        public static final String GGQQ_WEITUO_CDSZ_TYPE = "_ggqq_weituo_cdsz_type";
        public static final String GGQQ_WEITUO_CDSZ_VALUE = "_ggqq_weituo_cdsz_value";
    }
}
