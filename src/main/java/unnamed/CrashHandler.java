package unnamed;

import java.util.List;

/**
 * 任何需要处理奔溃之前的业务 就实现此接口
 */
public interface CrashHandler {

    /**
     * 奔溃之前需要处理的业务
     */
    List handleCrash();
}
