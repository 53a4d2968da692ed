/*
 * Delivers a list result together with a status code and message.
 */
package unnamed;

import java.util.List;

public interface ListCallback<T> {

    void callback(List<T> data, int code, String msg);
}
