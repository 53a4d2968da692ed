/*
 * Appends a fixed key, the account and the password as CRLF-separated key=value lines to a
 * builder.
 */
package unnamed;

public class AccountPayloadBuilder {
    public static void build(String account, String password) {
        (new StringBuilder()).append("key=10010\r\nJYAccount=").append(account).append("\r\njypassword=").append(password).append("\r\nCommpassword=");
    }
}
