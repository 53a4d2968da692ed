/*
 * Stateless singleton; getRouteName just forwards the package id to ProtocolRegistry's getName.
 */
package unnamed;

/**
 * 日志用的包名，与 {@link ProtocolRegistry} 同一份记录。
 */
public class PackageRouter {

    private static final PackageRouter INSTANCE = new PackageRouter();

    public static PackageRouter getInstance() {
        return INSTANCE;
    }

    public String getRouteName(int packageId) {
        return ProtocolRegistry.getInstance().getName(packageId);
    }
}
