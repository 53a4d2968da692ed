/*
 * Callbacks for showing, updating and hiding a web page's load progress bar, and for when the page
 * finishes.
 */
package unnamed;

public interface WebViewLoadProgressListener {
    void notifyDismissProgressBar();

    void notifyProgress(int i);

    void notifyShowProgressBar();

    void onPageFinished();
}
