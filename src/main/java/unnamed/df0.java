/*
 * Lifecycle callbacks for a web page: destroy, pause and resume.
 */
package unnamed;

public interface df0 {

    void onWebDestroy();

    void onWebPause();

    void onWebResume();
}
