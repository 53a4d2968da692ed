/*
 * Extends CrashHandler with adding a thread, removing one by id, and a handleCrash that returns a
 * raw List.
 */
package unnamed;

import java.util.List;

public interface ThreadController extends CrashHandler {

    void addThread();

    void removeThread(int id);

    List handleCrash();
}
