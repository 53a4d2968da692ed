/*
 * Saves, reads and parses per-user shortcut data kept as text files in the application cache,
 * under shortcut/<userName>.cfg. saveDataToLocal2 writes the raw string,
 * readShortCutInfoFromLocal2 reads the same path back and passes it to parseShortCutInfo, and both
 * rely on getSavePath for the location.
 */
package unnamed;

import android.text.TextUtils;

import com.evtanix.lib.utils.FileUtils;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;

/**
 * @Description: 收费功能快捷方式工具类
 */
public class ShortCutUtil {

    public static final String TAG = "ChargeFuncShortCutUtil";
    /**
     * 快捷方式数据文件的本地存储目录
     */
    public static final String SHORTCUT_DIR = "shortcut";
    /**
     * 快捷方式数据文件后缀名
     */
    public static final String CFG_EXTENSION = ".cfg";
    /**
     * 资源同步状态标识
     */
    public static final String SYNC_STATE = "syncstate";

    /**
     * @param userName
     * @param shortCutData
     * @Title: saveDataToLocal
     * @Description: 保存收费功能快捷方式信息到本地
     */
    public static void saveDataToLocal2(String userName, String shortCutData) {
        // Nothing is written when either argument is null or empty.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(shortCutData)) {
            return;
        }
        String savePath = getSavePath(userName);
        Logger2.log(TAG, "saveDataToLocal():savePath=" + savePath);
        FileUtils.writeString(new File(savePath), shortCutData);
    }

    /**
     * @param json
     * @return
     * @Title: isSyncState
     * @Description: 区分资源同步动作
     */

    public static boolean isSyncState(String json) {
        // Case-insensitive substring test: any text containing SyncState or syncstate anywhere,
        // even inside a value, returns true.
        return json != null && json.toLowerCase().contains(SYNC_STATE);
    }

    /**
     * @param json
     * @return
     * @Title: parseShortCutInfo
     * @Description: 返回转完的model对象
     */
    public static ChargeFuncDataModel parseShortCutInfo(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ChargeFuncDataModel model = new ChargeFuncDataModel();
        // A model is returned only when parseJson reports success; otherwise the partly filled
        // model is dropped and null comes back.
        boolean parseResult = model.parseJson(json);
        return parseResult ? model : null;
    }

    /**
     * @param userName
     * @return
     * @Title: readShortCutInfoFromLocal
     * @Description: 从本地读取快捷方式数据
     */
    public static ChargeFuncDataModel readShortCutInfoFromLocal2(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return null;
        }
        Logger2.log(TAG, "readShortCutInfoFromLocal():userName=" + userName);
        // A missing or empty file gives null, because parseShortCutInfo returns null for empty
        // text.
        return parseShortCutInfo(FileUtils.readString(new File(getSavePath(userName))));
    }

    /**
     * @param userName
     * @return
     * @Title: getSavePath
     * @Description: 获取本地缓存文件的存储路径
     */
    public static String getSavePath(String userName) {
        // Needs the application object to exist; for user u1 this yields <cache
        // dir>/shortcut/u1.cfg, with the user name used exactly as given.
        StringBuilder builder = new StringBuilder(HexinApplication.getHxApplication().getCacheDir().getAbsolutePath());
        builder.append(File.separator);
        builder.append(SHORTCUT_DIR);
        builder.append(File.separator);
        builder.append(userName);
        builder.append(CFG_EXTENSION);
        return builder.toString();
    }
}
