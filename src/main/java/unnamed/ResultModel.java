package unnamed;

import com.torsazo.android.common.api.Status;

/**
 * 接口调用的结果，带调用状态
 */
public interface ResultModel {

    Status getStatus();
}
