/*
 * Single-method callback that hands one CurveDataModel to a receiver.
 */
package unnamed;

/**
 * 接收曲线数据
 */
public interface CurveDataReceiver {

    void receiveData(CurveDataModel dataModel);
}
