package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

/**
 * 券商（qs）信息：启动时从assets下的配置文件读入。
 * config.properties 提供渠道、券商号等；function/ggt.properties 提供港股通查询开关；
 * string.properties 提供各编号对应的提示文字（见StringResourceKeys）。
 * 没有配置的开关为false，没有配置的文字为空串，券商号缺省为"0"。
 */
public class QsInfoManager extends QsInfo {

    private static final String CONFIG_FILE = "config.properties";
    private static final String GGT_FILE = "function/ggt.properties";

    private static QsInfoManager sInstance = new QsInfoManager();
    private static StringResourceKeys sStringKeys = new StringResourceKeys();

    // config.properties
    public String qs = "";
    public String smsConfver = "";
    public String sourceId = "";
    public String forParam = "";
    public String forType = "";
    public String forCode = "";
    public String addressFor = "";
    public String svnVer = "";
    public String orderVersionQs = "";
    public String sp = "";
    public String spArea = "";
    public String spAreaName = "";

    // 开关
    public boolean isSupportPrivacyPolicy;
    public boolean showCnjjProfileTip;
    public boolean isShowBuySaleTip;
    public boolean isNewsPageTitleShowShareButton;
    public boolean zndpReplaceGjyj;
    public boolean splashLocal;
    public boolean rzrqZjhkIsShowDebtFee;
    public boolean isXgxzsgBuyDirectly;
    public boolean isShowRefresh;
    public boolean isSanBanHangQingListShowTabIcon;
    public boolean isNormalAnnouncement;
    public boolean isJsdGgtEDuQuery;
    public boolean isHideAccountType;
    public boolean gzfxXidanYjdx;
    public boolean chiangIsSupportCtCbjxg;
    public boolean isPushOpen;
    public boolean notUseMiNotification;
    public boolean notUseHwNotification;
    public boolean ignoreAuthMode;
    public boolean debugMode;

    private QsInfoManager() {
    }

    /**
     * 读入配置，Application创建时调用
     */
    public static void init(Context context) {
        QsInfoManager info = new QsInfoManager();
        Properties config = load(context, CONFIG_FILE);
        info.qsId = config.getProperty("qsid", "0");
        info.channelId = config.getProperty("channelid", "");
        info.qs = config.getProperty("qs", "");
        info.smsConfver = config.getProperty("smsconfver", "");
        info.sourceId = config.getProperty("sourceid", "");
        info.forParam = config.getProperty("for", "");
        info.forValue = info.forParam;
        info.forType = config.getProperty("type", "");
        info.forCode = config.getProperty("code", "");
        info.addressFor = config.getProperty("address_for", "");
        info.svnVer = config.getProperty("svnver", "");
        info.orderVersionQs = config.getProperty("order_version_qs", "");
        info.sp = config.getProperty("sp", "");
        info.spArea = config.getProperty("sp_area", "");
        info.spAreaName = config.getProperty("sp_area_name", "");
        // 其余开关与字段同名
        for (Field field : QsInfoManager.class.getDeclaredFields()) {
            if (field.getType() == boolean.class) {
                String value = config.getProperty(field.getName());
                if (value != null) {
                    try {
                        field.setBoolean(info, Boolean.parseBoolean(value.trim()));
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        info.isJsdGgtEDuQuery = Boolean.parseBoolean(
                load(context, GGT_FILE).getProperty("is_jsd_ggt_edu_query", "false").trim());
        sInstance = info;
        sStringKeys = loadStringKeys(context);
    }

    private static Properties load(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            properties.load(in);
        } catch (IOException e) {
            // 没有这个配置文件时全部取缺省值
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return properties;
    }

    /**
     * 按StringResourceKeys上@PropertyFile/@PropertyKey标注的文件和编号读入提示文字
     */
    private static StringResourceKeys loadStringKeys(Context context) {
        StringResourceKeys keys = new StringResourceKeys();
        PropertyFile file = StringResourceKeys.class.getAnnotation(PropertyFile.class);
        if (file == null) {
            return keys;
        }
        Properties properties = load(context, file.propertyName());
        for (Field field : StringResourceKeys.class.getFields()) {
            PropertyKey key = field.getAnnotation(PropertyKey.class);
            if (key != null && field.getType() == String.class) {
                try {
                    field.set(keys, properties.getProperty(key.name(), ""));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return keys;
    }

    /** 运营商信息(config.properties 中的 sp、sp_area、sp_area_name) */
    public static SpInfo getSpInfo() {
        SpInfo spInfo = new SpInfo();
        spInfo.sp = sInstance.sp;
        spInfo.spArea = sInstance.spArea;
        spInfo.spAreaName = sInstance.spAreaName;
        return spInfo;
    }

    public static QsInfoManager getInstance() {
        return sInstance;
    }

    public static QsInfoManager get() {
        return sInstance;
    }

    public static QsInfoManager getInfo() {
        return sInstance;
    }

    public static QsInfoManager getCurrent() {
        return sInstance;
    }

    public static QsInfoManager getQsInfo() {
        return sInstance;
    }

    public static QsInfoManager getCurrentQsInfo() {
        return sInstance;
    }

    public static QsInfoManager getQsConfig() {
        return sInstance;
    }

    public static QsInfoManager getVersionInfo() {
        return sInstance;
    }

    public static QsInfoManager getVersionConfig() {
        return sInstance;
    }

    public static QsInfoManager getPushConfig() {
        return sInstance;
    }

    public static QsInfoManager getDebugConfig() {
        return sInstance;
    }

    public static QsInfoManager getSourceInfo() {
        return sInstance;
    }

    public static StringResourceKeys getStringKeys() {
        return sStringKeys;
    }
}
