/*
 * Builds the options and config the push SDK is started with, and keeps push.properties from the
 * assets behind typed lookups. createNotificationBuilder and createConfig read resources, the last
 * login account and the push config from QsInfoManager. createConfig also installs the
 * PushPostServerCompat singleton as the post server. The properties are static and shared: until
 * loadPushProperties succeeds, every getter returns its default.
 */
package com.evtanix.android.service.push;

import android.content.Context;

import com.evtanix.android.weituo.yyb.WeituoAccountManager;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.service.push.IPush;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import unnamed.DeviceUtil2;
import unnamed.NotificationChannelUtil;
import unnamed.PushIntentFactory;
import unnamed.PushManager;
import unnamed.PushStateCallback;
import unnamed.QsInfoManager;
import unnamed.RomUtils;

public class PushSdkFactory {
    public static final PushSdkFactory instance = new PushSdkFactory();
    public static String propertiesFileName = "push.properties";
    /**
     * Null until loadPushProperties succeeds, and reset to null when loading fails.
     */
    public static Properties properties;

    public static PushSdkFactory getInstance() {
        return instance;
    }

    public static boolean isPushOpen() {
        return QsInfoManager.getPushConfig().isPushOpen;
    }

    /**
     * The account falls back to an empty string when there is no last login or the lookup throws.
     * The Hexin callback is set when any of three conditions holds: the config disables one
     * notification kind on ROMs other than the one RomUtils checks, disables the other kind on
     * that ROM, or the pass-through type is "1". All three set the same class, so their order does
     * not matter.
     */
    public PushManager.PushOptions createNotificationBuilder(Context context) {
        String account = "";
        try {
            account = WeituoAccountManager.getInstance().getLastLoginAccountWithoutMoni().getAccount();
        } catch (Exception e) {
        }
        PushManager.PushOptions notificationBuilder = new PushManager.PushOptions()
                .setInfo(PushManager.getPushInfo(context, "address_news.xml"))
                .setTimeout(R.drawable.icon_push_notify)
                .setFlags(R.drawable.icon)
                .setName(context.getResources().getString(
                        R.string.push_sdk_appcode))
                .setUrl(account);
        QsInfoManager pushConfig = QsInfoManager.getPushConfig();
        if (pushConfig.notUseMiNotification && !RomUtils.isHuaweiRom()) {
            notificationBuilder.setCallback(new PushManager.ServiceClassProvider() {
                @Override
                public Class<?> invoke() {
                    return Hexin.class;
                }
            });
        }
        if (pushConfig.notUseHwNotification && RomUtils.isHuaweiRom()) {
            notificationBuilder.setCallback(new PushManager.ServiceClassProvider() {
                @Override
                public Class<?> invoke() {
                    return Hexin.class;
                }
            });
        }
        if ("1".equals(HexinApplication.getHxApplication().getResources().getString(R.string.push_passthrough_type))) {
            notificationBuilder.setCallback(new PushManager.ServiceClassProvider() {
                @Override
                public Class<?> invoke() {
                    return Hexin.class;
                }
            });
        }
        return notificationBuilder;
    }

    /**
     * Builds the IPush config with a launch intent, Hexin as the target class, a period of one
     * minute (60,000 ms) and the post-server address from push_url. The custom processor is set
     * only when the device supports the notification callback, otherwise null.
     */
    public IPush.Config createConfig(Context context) {
        return new IPush.Config(context)
                .setIntent(PushIntentFactory.createIntent(context, null, null))
                .setClassProvider(new IPush.ServiceClassProvider() {
                    @Override
                    public Class<?> invoke() {

                        return Hexin.class;
                    }
                })
                .setPeriod(TimeUnit.MINUTES.toMillis(1))
                .setPostServerIP(context.getResources().getString(R.string.push_url))
                .setPostServer(PushPostServerCompat.getInstance())
                .setProcessor(DeviceUtil2.isHwNotificationCallbackSupported(context) ? new HexinPushProcessor() : null)
                .setNotifyIcon(R.drawable.icon_push_notify)
                .setBigIcon(R.drawable.icon)
                .setNotifyChannel(NotificationChannelUtil.getDefaultChannelId())
                ;
    }

    /**
     * Calls back synchronously with the current push-open flag; notifyPushState does the same.
     */
    public static void dispatchPushState(PushStateCallback callback) {
        callback.open(QsInfoManager.getPushConfig().isPushOpen);
    }

    /**
     * Parses with Integer.parseInt, so a missing key, a non-number or a value outside int range
     * returns the default; for example, "300" gives 300.
     */
    public static long getLongProperty(String key, long _default) {
        if (properties != null) {
            String p = properties.getProperty(key);
            try {
                return Integer.parseInt(p);
            } catch (NumberFormatException e) {
                return _default;
            }
        } else
            return _default;
    }

    public static void notifyPushState(PushStateCallback callback) {
        callback.open(QsInfoManager.getPushConfig().isPushOpen);
    }

    /**
     * Once properties are loaded, the stored value is returned as is, which is null for a missing
     * key; the default applies only before loading.
     */
    public static String getStringProperty(String key, String _default) {
        if (properties != null) {
            return properties.getProperty(key);
        } else {
            return _default;
        }
    }

    /**
     * On a read error it clears properties and returns false. With no application it returns true
     * and leaves properties as they were. The stream is closed whenever it was opened.
     */
    public static boolean loadPushProperties() {
        InputStream in = null;
        try {
            if (HexinApplication.getHxApplication() != null) {
                in = HexinApplication.getHxApplication().getAssets().open(propertiesFileName);
                properties = new Properties();
                properties.load(in);
            }
            return true;
        } catch (IOException e) {
            properties = null;
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {

                }
            }
        }
    }

    /**
     * Once properties are loaded, only "true" in any letter case gives true; a missing key or any
     * other text gives false instead of the default.
     */
    public static boolean getBooleanProperty(String key, boolean _default) {
        if (properties != null) {
            String p = properties.getProperty(key);
            try {
                return Boolean.parseBoolean(p);
            } catch (NumberFormatException e) {
                return _default;
            }
        } else
            return _default;
    }
}
