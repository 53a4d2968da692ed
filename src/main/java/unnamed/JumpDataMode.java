/*
 * Immutable base holding a target class name, package name and validity flag, all fixed at
 * construction; JumpFromOtherAppData extends it with stock and page details.
 */
package unnamed;

/**
 * 其他应用跳转进来时带的目标：应用包名、类名，以及数据是否有效
 */
public class JumpDataMode {

    private final String className;
    private final String packageName;
    private final boolean valid;

    public JumpDataMode(String className, String packageName, boolean valid) {
        this.className = className;
        this.packageName = packageName;
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public String getClassName() {
        return className;
    }

    public String getPackageName() {
        return packageName;
    }
}
