/*
 * Holds a united flag and three phone numbers for registration.
 */
package unnamed;

public class RegisterInfo {

    public boolean isUnited;
    public String mobileNum;
    public String unicomNum;
    public String teleNum;
}
