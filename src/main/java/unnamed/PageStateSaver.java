package unnamed;

/**
 * 接收网络任务返回的数据包：数据包与发出请求的任务一起交给页面处理
 */
public interface PageStateSaver {

    /**
     * @param data 数据包
     * @param task 发出请求的网络任务
     */
    void receiveData(StuffBaseStruct data, NetworkClientTask task);
}
