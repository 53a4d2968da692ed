/*
 * Holds channel settings bound to config.properties through field annotations, and resolves the
 * channel id from the installed APK when none is supplied. setChannelId keeps a non-empty id as
 * given. An empty or null id calls getChannelFromApk, which scans the APK's zip entries for a name
 * under META-INF/channelid and returns the part after the first underscore.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.utils.Utils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@PropertyFile(propertyName = "config.properties")
public class ChannelConfig {
    @FieldCompare(name = "qsid", value = "0")
    public String qsId;
    /** 渠道号 -- */
    @FieldCompare(name = "channelid", value = "")
    public String channelId;

    @FieldCompare
    public String type;
    @FieldCompare(name = "for")
    public String f0r;
    @FieldCompare
    public String qs;
    @FieldCompare(name = "smsconfver")
    public String smsConfver;
    @FieldCompare(name = "progid")
    public String progId;
    @FieldCompare(name = "spcode")
    public String spCode;
    @FieldCompare
    public String app;
    @FieldCompare
    public String net;
    @FieldCompare
    public String dev;
    @FieldCompare
    public String sp;
    @FieldCompare(name = "sp_area")
    public String spArea;
    @FieldCompare(name = "sp_area_name")
    public String spAreaName;
    @FieldCompare(name = "sourceid")
    public String sourceId;


    /**
     * 解析APK中的配置文件获取渠道信息
     */
    public static String getChannelFromApk() {
        // 从apk包中获取
        String APKPATH = Utils.getContext().getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        String channel = "";
        try {
            zipfile = new ZipFile(APKPATH);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Only the first matching entry is used. Its full name, such as
                // META-INF/channelid_abc, is kept for the split below.
                if (entryName.startsWith("META-INF/channelid")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // With no matching entry, or a read error before one is found, channel is still empty, so
        // split gives one element and null is returned.
        String[] split = channel.split("_");

        if (split == null || split.length < 2) {
            return null;
        }
        //截取_符号后面的字符串
        channel = channel.substring(split[0].length() + 1);
        return channel;
    }


    /**
     * The APK fallback can itself return null, which leaves channelId null.
     */
    public void setChannelId(String channelId) {
        this.channelId = (TextUtils.isEmpty(channelId) ? getChannelFromApk() : channelId);
    }

}
