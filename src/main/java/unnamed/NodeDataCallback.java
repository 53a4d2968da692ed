/*
 * Callback that a home-page node receives when its data arrives.
 */
package unnamed;

/**
 * 首页节点数据到达的回调
 */
public interface NodeDataCallback {

    void notifyNodeDataArrive(Object data);// 节点数据（列表、消息等）到达时触发，没有数据时为null
}
