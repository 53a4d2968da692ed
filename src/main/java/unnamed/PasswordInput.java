/*
 * Operations a password entry widget offers: setting, reading and clearing the text, choosing a
 * PasswordType, showing or hiding the characters, and listening for changes through
 * GridPasswordView's listener.
 */
package unnamed;

import com.evtanix.android.view.passwordview.GridPasswordView;
import com.evtanix.android.view.passwordview.PasswordType;

public interface PasswordInput {

    void setPassword(String password);

    String getPassWord();

    void setPasswordType(PasswordType passwordType);

    void togglePasswordVisibility();

    void setPasswordVisibility(boolean visible);

    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener listener);

    void clearPassword();
}
