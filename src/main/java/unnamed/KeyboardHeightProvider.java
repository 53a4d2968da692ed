/*
 * Contract for reporting the system keyboard's height and its show or hide changes to registered
 * observers; init and addObserver are marked for the main thread.
 */
package unnamed;

import androidx.annotation.MainThread;

public interface KeyboardHeightProvider {
    @MainThread
    void init();

    @MainThread
    void addObserver(KeyboardStateObserver observer);

    void removeObserver(KeyboardStateObserver observer);

    void recycle();

    int computeHeight();

    interface KeyboardStateObserver {

        void onSystemKeyboardShow(int keyboardHeight);

        void onSystemKeyboardHide(boolean justChangeInput);
    }
}
