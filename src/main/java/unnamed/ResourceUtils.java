package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

/**
 * 按名称取drawable资源id
 */
public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * @param defValue 找不到时返回的值
     */
    public static int getId(String name, int defValue) {
        Context context = HexinApplication.getHxApplication();
        if (context == null || name == null) {
            return defValue;
        }
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? defValue : id;
    }
}
