/*
 * Callbacks for a password input: correct password entered, key removed, dialog closed.
 */
package unnamed;

public interface BindPwdInputListener {
    void onInputRightPwd(String pwd);

    void onRemoveBindPwdKey();

    void onCloseDialog(boolean closed);
}
