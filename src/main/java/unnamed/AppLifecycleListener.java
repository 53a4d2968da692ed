/*
 * Callback contract that receives the Application on creation and a terminate call, and exposes a
 * priority whose default constant is 0.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 应用生命周期监听器
 *
 */
public interface AppLifecycleListener {
    
    int DEFAULT_PRIORITY = 0;
    
    /**
     * 优先级
     */
    int getPriority();
    
    void onCreate(@NonNull Application application);
    
    void onTerminate();
}
