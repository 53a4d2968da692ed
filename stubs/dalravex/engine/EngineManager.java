// Stand-in for the vendor engine class dalravex.engine.EngineManager (native/device engine not available); it lets the code run.
package dalravex.engine;

public class EngineManager {
    public Object activity;
    public static EngineManager sInstance;
    public android.app.Activity getActivity() {
        return null;
    }
    public static synchronized EngineManager getInstance() {
        if (sInstance == null) {
            sInstance = new EngineManager();
        }
        return sInstance;
    }
}
