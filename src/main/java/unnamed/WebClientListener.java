package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.evtanix.lib.hxui.webkit.HXUIWebContainerLayout;

/**
 * 网页客户端监听器
 */
public interface WebClientListener {

	/**
	 * 加载网页失败，展示错误页面
	 */
	void showErrorPage(WebView view, int errorCode, String description,
			String failingUrl);

	/**
	 * 隐藏错误页面
	 */
	void hideErrorPage();

	/**
	 * 网页加载进度发生变化
	 * 
	 * @param progress
	 *            加载进度 0 - 100
	 */
	void onProgressChanged(int progress);

	/**
	 * 拦截后退键，如果WebView可以后退，返回true
	 */
	boolean onInterceptBackEvent();

	/**
	 * JS Alert提醒对话框
	 * 
	 * @param view
	 *            WebView
	 * @param url
	 *            提示界面的地址
	 * @param message
	 *            提示内容
	 */
	void onJsAlert(WebView view, String url, String message);

	/**
	 * js 提示
	 */
	void onJsPrompt(WebView view, String url, String message,
			String defaultValue, JsPromptResult result);

	/**
	 * 根据选项打开界面
	 * 
	 * @param view
	 *            WebView
	 * @param title
	 *            标题
	 * @param items
	 *            选项条目
	 * @param callback
	 *            callback
	 */
	void onSelectItemsPrompt(WebView view, String title, String[] items,
			Handler.Callback callback);

	/**
	 * js确认
	 * 
	 * @param view
	 *            WebView
	 * @param url
	 *            弹出提示所在url
	 * @param message
	 *            提示信息
	 * @param result
	 *            确认结果
	 */
	void onJsConfirm(WebView view, String url, String message, JsResult result);

	/**
	 * HTML打开新页面提示
	 */
	void onOpenPagePrompt(WebView view, String url, Handler.Callback callback);

	/**
	 * H5权限被拒绝
	 */
	void onPermissionsDeny(String[] permission, String key, String ok);

	/**
	 * 页面加载开始时回调
	 */
	void onLoadingStart();

	/**
	 * 页面加载结束时回调
	 */
	void onLoadingEnd();

	/**
	 * 注册软键盘监听器
	 */
	void registerSoftInputListener(int heightAboveKeyboard);

	/**
	 * 移除软键盘监听
	 */
	void removeSoftInputListener();

	/**
	 * 加载响应parent, 将WebView赋给其他的ViewGroup
	 */
	void attachWebParent(HXUIWebContainerLayout parent,Activity activity);
}
