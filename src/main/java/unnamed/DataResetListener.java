/*
 * Each arriving node is identified by its tid and position, and its data comes as a string.
 */
package unnamed;

/**
 * 首页动态节点配置重置的回调：先通知开始，再逐个节点送达数据，最后通知结束
 */
public interface DataResetListener {

    void notifyDataResetStart();

    void notifyDataArrive(int tid, int position, String data);

    void notifyDataResetEnd();
}
