/*
 * Exposes a saved push message's result, the id of its stored record.
 */
package unnamed;

/**
 * 已保存的推送消息：结果为消息入库后的记录id
 */
public interface PushMessageBase {

    int getResult();
}
