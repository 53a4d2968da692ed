/*
 * Both checks return true only when the qsId held by the QsInfoManager instance equals "591".
 */
package unnamed;

public class AppModeChecker {

    public static boolean isQs591() {
        return "591".equals(QsInfoManager.getInstance().qsId);
    }

    public static boolean isEnabled() {
        return isQs591();
    }
}
