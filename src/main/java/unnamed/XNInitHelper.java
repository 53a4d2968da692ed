/*
 * Initialises XNConst and the XNUserInfoManager singleton with the context, but only when the
 * QsInfoManager instance's qsId equals "73".
 */
package unnamed;

import android.content.Context;

import com.evtanix.android.xinan.XNConst;
import com.evtanix.android.xinan.XNUserInfoManager;

public class XNInitHelper {
    public static void init(Context context) {
        if ("73".equals(QsInfoManager.getInstance().qsId)) {
            new XNConst(context);
            XNUserInfoManager.getInstance().setContext(context);
        }
    }
}
