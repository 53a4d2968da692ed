/*
 * Listener whose single method receives each arriving YkDataModel.
 */
package unnamed;

public interface YkDataArriveListener {
    void onYkDataArrive(YkDataModel yk_model);
}
