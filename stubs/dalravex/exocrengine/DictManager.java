// Stand-in for the vendor engine class dalravex.exocrengine.DictManager (native/device engine not available); it lets the code run.
package dalravex.exocrengine;

public class DictManager {
    public static boolean hasInit() {
        return false;
    }
}
