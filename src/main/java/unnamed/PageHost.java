package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

/**
 * 宿主页面交互的接口
 */
public interface PageHost {

    /**
     * 创建 View 对象
     */
    @MainThread
    View inflate(int resource, ViewGroup parent, boolean attach);

    /**
     * 同步执行任务
     */
    @MainThread
    <T> T executeTask(Transformer4<T> callable);

    /**
     * 获取主题 Context
     */
    Context getThemeContext();

    /**
     * 执行异步任务
     *
     * @param name  任务名称
     * @param wrap  待运行任务
     * @param <T>   任务结果类型
     * @return 执行结果
     */
    <T> LiveData<T> launchAsync(String name, @NonNull Transformer4<T> wrap);

    /**
     * 投递带名称的任务
     *
     * @param name     任务名称
     * @param wrap 待运行任务
     */
    void postWithTag(String name, ResultCallback8 wrap);


    /**
     * 设置回调
     * @param context {@link ResultCallback8}
     */
    void setCallback(ResultCallback8 context);

    LayoutInflater getLayoutInflater();

    /**
     * A separate accessor from getThemeContext; the two need not return the same Context.
     */
    Context getBaseContext();
}
