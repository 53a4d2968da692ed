/*
 * Delivers a long time value together with a status code and message.
 */
package unnamed;

public interface LongCallback{
    void callback(long time,int code,String msg);
}
