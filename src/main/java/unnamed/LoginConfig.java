/*
 * Holds three login display flags, each bound by annotation to a key in function/login.properties
 * with a default string.
 */
package unnamed;

@PropertyFile(propertyName = "function/login.properties")
public class LoginConfig {

    @PropertyItem(name = "is_hide_account_type", value = "false")
    public boolean isHideAccountType;

    @PropertyItem(name = "is_hide_privacy_policy", value = "true")
    public boolean isHidePrivacyPolicy;

    @PropertyItem(name = "is_support_privacy_policy", value = "true")
    public boolean isSupportPrivacyPolicy;
}
