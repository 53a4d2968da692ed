/*
 * Reports a task id together with a status code and a message.
 */
package unnamed;

public interface StatusCallback
{
    void callback(long mTaskId, int status, String message);
}
