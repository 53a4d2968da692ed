/*
 * Helpers for account screens: loading and dropping bitmaps in BitmapCacheManager group 3,
 * building a cache file path from a URL, and classifying a WeituoAccount2 as a margin-step,
 * simulated or simulated-margin account.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.evtanix.android.weituo.moni.AccountMoni;
import com.evtanix.lib.utils.FileUtils;
import com.evtanix.middleware.cache.BitmapCacheManager;
import com.evtanix.plat.android.HexinApplication;

import java.io.File;

public class RzrqAccountUtil {

    /**
     * Returns null without any request when the handler or either URL is null or empty. Otherwise
     * it builds a download callback bound to the handler and id, then asks cache group 3 for
     * picUrl.
     */
    public static Bitmap loadCachedBitmap(Handler handler, int id, String picUrl, String loadUrl, boolean tryExistLocal) {
        if (handler == null || picUrl == null || "".equals(picUrl) || loadUrl == null || "".equals(loadUrl)) {
            return null;
        }
        BitmapCacheManager.DownloadRequest dr = LgtHelper.buildBitmapCallback(handler, id, loadUrl, tryExistLocal);
        return BitmapCacheManager.getInstance().getBitmap(HexinApplication.getHxApplication(), 3, picUrl, dr);
    }

    public static void clearBitmapCache() {
        // Clears cache group 3, the same group loadCachedBitmap reads from.
        BitmapCacheManager.getInstance().recycleBitmap(3);
    }

    public static String getImageCachePath(String loadUrl) {
        // Produces <cacheDir>/imagecache/ followed by FileUtils.toFileName(loadUrl).
        String outPath = HexinApplication.getHxApplication().getCacheDir().getAbsoluteFile() + File.separator + "imagecache" + File.separator;
        return outPath + FileUtils.toFileName(loadUrl);
    }

    /**
     * A margin (rzrq) account is one of the two rzrq login steps.
     */
    public static boolean isRzrqAccount(WeituoAccount2 account) {
        return account instanceof com.evtanix.android.weituo.yyb.AccountRZRQStepOne
                || account instanceof com.evtanix.android.weituo.yyb.AccountRZRQStepTwo;
    }

    public static boolean isMoniAccount(WeituoAccount2 account) {
        return account instanceof AccountMoni;
    }

    public static boolean isRzrqMoniAccount(WeituoAccount2 account) {
        // True only when the yyb info is marked simulated, its qsid equals "56", the account is an
        // AccountMoni, and that account's margin account has a non-empty id.
        if (account == null) {
            return false;
        }
        WeituoYYBInfo yybInfo = account.getWeituoYYBInfo();
        if (yybInfo == null || !yybInfo.isMoni || !"56".equals(yybInfo.qsid) || !(account instanceof AccountMoni)) {
            return false;
        }
        RzrqAccount rzrqAccount = ((AccountMoni) account).getRzrqAccount();
        return (rzrqAccount == null || TextUtils.isEmpty(rzrqAccount.getRzrqAccountId())) ? false : true;
    }
}
