package unnamed;

/**
 * 指纹验证结果的回调
 */
public interface FingerprintCheckCallback {
}
