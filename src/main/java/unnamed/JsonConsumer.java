/*
 * Callback that receives one JSONObject per accept call.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonConsumer {
    void accept(JSONObject jsonObject);
}
