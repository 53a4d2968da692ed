package unnamed;

/**
 * 位置更新请求（TorsazoLocationApi.requestLocationUpdates 的参数），调用方不读取其中的项
 */
public class LocationUpdateRequest {
}
