/*
 * Generic task contract: execute and get take a Param, get returns a Result, and publish and
 * onUpdate carry Progress values.
 */
package unnamed;

public interface TaskContract<Param, Progress, Result> {

    void onUpdate(Progress update);

    void execute(Param param);

    Result get(Param param);

    void publish(Progress update);
}
