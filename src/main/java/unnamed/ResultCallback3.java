/*
 * Reports a task id together with an error code and an error message.
 */
package unnamed;

public interface ResultCallback3
{
    void callback(long mTaskId, int err, String errMsg);
}
