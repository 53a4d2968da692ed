/*
 * Passes push payloads and command results to RuleEvaluator.dispatch. A payload that is not a
 * PushMessageInfo returns false without being dispatched.
 */
package unnamed;

/**
 * 把推送消息、命令结果交给登记的监听处理（见ListenerRegistry、RuleEvaluator），有监听处理了返回true
 */
public class PushHandlers {

    private PushHandlers() {
    }

    public static boolean handled(PushPayload message) {
        return message instanceof PushMessageInfo && RuleEvaluator.dispatch((PushMessageInfo) message);
    }

    public static boolean handled(CommandResult command) {
        return RuleEvaluator.dispatch(command);
    }
}
