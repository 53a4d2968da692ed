/*
 * A singleton that drives up to two push platforms, a main one and an optional extra one. start
 * wraps each platform together with the shared processor in a BasicPushWork and starts it. Every
 * control method then forwards the same call to the main wrapper and then the extra one, skipping
 * any that is null. Until start succeeds, these calls do nothing. All methods that change or drive
 * the wrappers lock on the instance.
 */
package unnamed;

import android.content.Context;

import com.evtanix.service.push.log.Timber;
import com.evtanix.service.push.toolbox.BasicPushWork;

/**
 * 推送平台的管理：把平台接入与推送处理组合成 {@link BasicPushWork}，开关、别名等操作都转给它。
 * 另配的平台（extra）与主平台同样处理
 */
public class PushManager3 {

    /**
     * Created eagerly; getInstance returns this same object.
     */
    public static final PushManager3 instance = new PushManager3();

    public PushStack stack;
    /**
     * null when the last start had no extra platform.
     */
    public PushStack extraStack;

    public static PushManager3 getInstance() {
        return instance;
    }

    /**
     * 当前的主平台，未启动时为null
     */
    public PushStack getStack() {
        return stack;
    }

    /**
     * 启动推送：每次都以新的平台与处理方重新组合，再启动（注册）
     */
    public synchronized void start(Context context, PushStack pushStack, PushReceiver2 processor, PushStack extra) {
        // A null main platform leaves both earlier wrappers in place and only logs an error.
        if (pushStack == null) {
            Timber.e("start push fail, PushStack is null");
            return;
        }
        // Both wrappers share one processor, so messages from either platform reach the same
        // handler.
        stack = new BasicPushWork(pushStack, processor);
        stack.start();
        if (extra != null) {
            extraStack = new BasicPushWork(extra, processor);
            extraStack.start();
        } else {
            // Clearing it stops later calls from reaching an extra platform left over from an
            // earlier start.
            extraStack = null;
        }
    }

    /**
     * 关闭服务，完全反注册
     */
    public synchronized void stop() {
        // stop leaves both fields set, so resume or enable after stop still reach the same
        // wrappers.
        if (stack != null) {
            stack.stop();
        }
        if (extraStack != null) {
            extraStack.stop();
        }
    }

    public synchronized void pause() {
        if (stack != null) {
            stack.pause();
        }
        if (extraStack != null) {
            extraStack.pause();
        }
    }

    public synchronized void resume() {
        if (stack != null) {
            stack.resume();
        }
        if (extraStack != null) {
            extraStack.resume();
        }
    }

    public synchronized void enable() {
        if (stack != null) {
            stack.enable();
        }
        if (extraStack != null) {
            extraStack.enable();
        }
    }

    public synchronized void disable() {
        if (stack != null) {
            stack.disable();
        }
        if (extraStack != null) {
            extraStack.disable();
        }
    }

    /**
     * The same alias is sent to both platforms.
     */
    public synchronized void alias(String alias) {
        if (stack != null) {
            stack.alias(alias);
        }
        if (extraStack != null) {
            extraStack.alias(alias);
        }
    }

    public synchronized void unalias(String alias) {
        if (stack != null) {
            stack.unalias(alias);
        }
        if (extraStack != null) {
            extraStack.unalias(alias);
        }
    }
}
