package unnamed;

/**
 * 接入的第三方SDK的管理，按 SdkEntryPoint 注册与查找
 */
public interface ISdkManager extends SdkEntryPoint {
}
