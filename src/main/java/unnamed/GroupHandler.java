/*
 * Callback that receives the group data as one text string; parsing it is up to the implementer.
 */
package unnamed;

/**
 * 收到分组数据（json文本）的回调
 */
public interface GroupHandler {

    void onReceiveGroup(String text);
}
