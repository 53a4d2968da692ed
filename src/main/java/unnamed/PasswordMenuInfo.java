/*
 * Holds one public string field, passwordUrlResId, which its getter reads back.
 */
package unnamed;

public class PasswordMenuInfo {

    public String passwordUrlResId;

    public String getPasswordUrlResId() {
        return passwordUrlResId;
    }
}
