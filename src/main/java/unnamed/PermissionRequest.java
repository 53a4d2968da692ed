/*
 * Pairs a permission callback with permission strings; isValid accepts only a non-null callback
 * with a non-empty array.
 */
package unnamed;

public class PermissionRequest {
    public PermissionManager.PermissionCallback authKey;
    public String[] values;

    public PermissionRequest(PermissionManager.PermissionCallback authKey, String[] values) {
        this.authKey = authKey;
        this.values = values;
    }

    public boolean isValid() {
        return authKey != null && values != null && values.length > 0;
    }
}
