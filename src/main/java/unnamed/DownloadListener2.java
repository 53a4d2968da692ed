/*
 * Callback contract for a site download task: the task reports whether it stopped, the finished
 * site object, progress as current and total sizes, and failures as an error code plus the site
 * object. The nested class holds integer codes and Chinese message texts, and maps a code to a
 * message.
 */
package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

public interface DownloadListener2
{
	/**
	 * 该线程是否已经停止
	 * 
	 * @param isStop 停止结果标志
	 */
	public void onNotifyStoped(boolean isStop);
	
	/**
	 * 下载完毕
	 * 
	 * @param eqsiteinfobean 站点下载完毕的站点对象
	 */
	public void onNotifyfinish(EQSiteInfoBean eqsiteinfobean);
	
	/**
	 * 通知进度
	 * 
	 * @param tag 进度标记
	 * @param flag 进度标记
	 * @param currentSize 当前下载大小
	 * @param totalSize 站点所需下载的总大小
	 */
    public void onNotifyProgress(String tag, boolean flag, long currentSize, long totalSize);
    
    /**
     * 当某一个站点下载失败时通知外界
     * 
     * @param eqsiteinfobean 站点对象
     */
    public void onNotifyDownLoadError(int error, EQSiteInfoBean eqsiteinfobean);

    /**
     * 下载错误码
     */
	class DownloadErrorCode{
		public static final int CODE_NONE = 0;
		public static final int CODE_START = 1;
		public static final int CODE_PROGRESS = 2;
		public static final int CODE_FILE_ERROR = 3;
		public static final int CODE_STOPPED = 4;
		public static final int CODE_NETWORK_LOST = 5;
		public static final int CODE_REQUEST_ERROR = 6;
		public static final int CODE_FINISHED = 7;
		public static final int CODE_UNKNOWN = 8;

		public static final String MSG_RETRY_LATER = "下载失败，请稍后重试";
		public static final String MSG_NETWORK_DISCONNECTED = "网络断开，稍后继续下载";
		public static final String MSG_REQUEST_FAILED = "下载失败，请求资源出错";
		public static final String MSG_FILE_OPERATION_FAILED = "下载失败，文件操作失败";
		public static final String MSG_GET_LENGTH_FAILED = "获取网络文件长度失败";

		public static String getErrorMessage(int code) {
			// Only three codes get specific texts: CODE_REQUEST_ERROR (6) gives the request-failed
			// text, CODE_STOPPED (4) the file-operation text and CODE_NETWORK_LOST (5) the
			// network-disconnected text. Any other value, such as CODE_UNKNOWN (8) or a negative
			// number, falls to the retry-later text, so the result is never null.
			switch (code) {
				case CODE_REQUEST_ERROR:
					return MSG_REQUEST_FAILED;
				case CODE_STOPPED:
					return MSG_FILE_OPERATION_FAILED;
				case CODE_NETWORK_LOST:
					return MSG_NETWORK_DISCONNECTED;
				default:
					return MSG_RETRY_LATER;
			}
		}
	}
}
