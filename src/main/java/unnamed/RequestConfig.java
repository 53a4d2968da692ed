/*
 * Holder for a named request: the status code and result type start at -1, and the parameters
 * start as an empty HashMap. getParams returns that same mutable map, so callers add parameters
 * through it.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class RequestConfig {

    public String name;

    public int statusCode;

    public int resultType;

    public Map<String, String> params;

    public RequestConfig(String str) {
        this.name = str;
        this.statusCode = -1;
        this.resultType = -1;
        this.params = new HashMap<>();
    }

    public String getName() {
        return this.name;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public int getResultType() {
        return this.resultType;
    }

    public Map<String, String> getParams() {
        return this.params;
    }
}
