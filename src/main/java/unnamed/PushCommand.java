package unnamed;

/**
 * 推送平台返回的命令结果（注册、设置别名等），成员见 {@link CommandResult}
 */
public interface PushCommand extends CommandResult, PushPlatformResult {
}
