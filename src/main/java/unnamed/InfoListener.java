package unnamed;

/**
 * 资讯请求状态和结果的回调，见InfoUtils.InfoListener
 */
public interface InfoListener extends InfoUtils.InfoListener {
}
