// Stand-in for the OCR vendor's native card-recognition engine (no native library in this build):
// only keeps the activity used to post results back to the main thread.
package dalravex.engine;

import android.app.Activity;

/**
 * 识别引擎的宿主界面
 */
public class EngineManager {
    private static EngineManager sInstance;
    private Activity activity;

    public static synchronized EngineManager getInstance() {
        if (sInstance == null) {
            sInstance = new EngineManager();
        }
        return sInstance;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
