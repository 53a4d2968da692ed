/*
 * Declares what a host does with integrated SDKs: init with the Application, open a page by key,
 * register a callback activity, encrypt a string, react to login success and exit.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * 接入的第三方SDK的管理
 */
public interface ISdkManager {

    void initSdk(@NonNull Application application);

    /**
     * 打开key对应的SDK页面
     *
     * @return 是否打开
     */
    boolean jumpSdk(@NonNull String key, @NonNull Bundle bundle);

    void setCallbackListener(@NonNull Activity activity);

    String encrypt(@NonNull String origin);

    void onWeituoLoginSuccess(@NonNull Context context);

    void onExit();
}
