package unnamed;

/**
 * 发请求并接收应答数据包
 */
public interface NetWorkCallBackInterface {

    void receive(StuffBaseStruct stuff);
    void request();
}
