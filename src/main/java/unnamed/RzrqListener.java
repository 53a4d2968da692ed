/*
 * Interface with a single method for a margin-trading task that can be stopped.
 */
package unnamed;

/**
 * 可被停止的融资融券任务
 */
public interface RzrqListener {

    void stop();
}
