/*
 * Receives either a CodeLabel response or an error code with its exception.
 */
package unnamed;

public interface ResultCallback {
    public void onResponse(CodeLabel response);
    public void onFailure(int errCode, Exception e);
}
