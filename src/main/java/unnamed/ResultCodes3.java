package unnamed;

/**
  常用的网络错误码
 */
public interface ResultCodes3 {
  int STATUS_OK = 200;    //请求正常完成
  /**
   * Local failures use negative codes, kept apart from HTTP-style statuses such as 200.
   */
  int STATUS_TIMEOUT = -100;  //请求超时
  int STATUS_NETWORK_ERROR = -101;    //网络错误
  int STATUS_CANCELLED = -102;    //请求被取消

}
