/*
 * Callback that receives one int and two strings and returns nothing.
 */
package unnamed;

public interface Interceptor {
    void intercept(int i, String str, String str2);
}
