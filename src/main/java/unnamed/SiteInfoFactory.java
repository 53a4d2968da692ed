/*
 * Builds a download descriptor from a URL, directory and file name, creating the directory if
 * needed. createSiteInfo makes the same call without notification text or picture.
 */
package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

import java.io.File;

public class SiteInfoFactory {
    /**
     * 构造一个下载信息
     * @param siteURL
     * @param filePath
     * @param fileName
     * @return
     */
    public static EQSiteInfoBean createSiteInfo(String siteURL, String filePath, String fileName) {
        return createSiteInfoWithNotification(siteURL, filePath, fileName, null, null);
    }

    public static EQSiteInfoBean createSiteInfoWithNotification(String siteURL, String filePath, String fileName, String notificationName, String notificationPic) {
        EQSiteInfoBean siteInfo = null;
        // Returns null when the URL, directory or file name is null or blank, or when the
        // directory neither exists nor can be created.
        if (siteURL != null && siteURL.trim().length() > 0 && filePath != null && filePath.trim().length() > 0) {
            if (fileName != null && fileName.trim().length() > 0) {
                File f = new File(filePath);
                // mkdirs runs only when the directory is missing, so this call can create folders
                // on disk as a side effect.
                if (f.exists() || f.mkdirs()) {
                    siteInfo = new EQSiteInfoBean();
                    siteInfo.setFilePath(filePath);
                    siteInfo.setSiteURL(siteURL);
                    siteInfo.setFileName(fileName);
                    // Notification fields are set only when given; otherwise they are left unset.
                    if (notificationName != null) {
                        siteInfo.setNotificationName(notificationName);
                    }
                    if (notificationPic != null) {
                        siteInfo.setNotificationPic(notificationPic);
                    }
                }
            }
        }

        return siteInfo;
    }
}
