package unnamed;

/**
 * 页面之间传递的事件数据
 */
public class EventData {
}
