package unnamed;

import java.util.List;

/**
 * 推送平台返回的命令结果（注册、设置别名等）
 */
public interface PushCommand extends PushPlatformResult {

    String getCommand();

    List<String> getCommandArguments();

    long getResultCode();

    String getReason();

    String getCategory();

    String fromPlatform();// 来自哪个推送平台
}
