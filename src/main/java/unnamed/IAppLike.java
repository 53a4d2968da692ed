/*
 * Module lifecycle hooks given the Application, plus a priority the host uses to order calls.
 */
package unnamed;

import android.app.Application;

import androidx.annotation.NonNull;

/**
 * 模块的应用生命周期：应用创建、结束时由主应用按优先级依次通知
 */
public interface IAppLike {

    void onCreate(@NonNull Application app);

    void onTerminate();

    /**
     * 优先级，数值大的先通知
     */
    int getPriority();
}
