/*
 * One-method handler whose boolean return says whether it took the CommandResult.
 */
package unnamed;

/**
 * 推送消息的二级监听：处理了返回true，后面的监听不再收到
 */
public interface UvRuleProcessor {

    boolean process(CommandResult result);
}
