// Stand-in for the card-recognition SDK's view helpers (the SDK's own file is not in this build).
package dalravex.cardrec;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 资源查找与区域计算
 */
public class ViewUtil {

    /**
     * 按类型与名字取应用包里的资源 id，找不到为 0
     */
    public static int getResourseIdByName(String type, String name) {
        Context context = currentApplication();
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 以 center 为中心、宽 width 高 height 的矩形
     */
    public static Rect rectGivenCenter(Point center, int width, int height) {
        int left = center.x - width / 2;
        int top = center.y - height / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
