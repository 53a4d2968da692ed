/*
 * Holds two static listener lists, of PushFilter and UvRuleProcessor, that callers add to and
 * remove from.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 监听器注册类
 */
public class ListenerRegistry {
    /**
     * Copy-on-write lists let readers iterate over a snapshot while other threads add or remove.
     * Duplicates are allowed, and remove drops only the first match.
     */
    public static final List<PushFilter> firstListeners = new CopyOnWriteArrayList<>();
    public static final List<UvRuleProcessor> secondListeners = new CopyOnWriteArrayList<>();

    /**
     * 添加一级监听器
     */
    public static void addFirstListener(PushFilter firstListener) {
        firstListeners.add(firstListener);
    }

    /**
     * 移除某个一级监听器
     */
    public static void removeFirstListener(PushFilter firstListener) {
        firstListeners.remove(firstListener);
    }

    /**
     * 添加二级监听器
     */
    public static void addSecondListener(UvRuleProcessor secondListener) {
        secondListeners.add(secondListener);
    }

    /**
     * 移除某个二级监听器
     */
    public static void removeSecondListener(UvRuleProcessor secondListener) {
        secondListeners.remove(secondListener);
    }
}
