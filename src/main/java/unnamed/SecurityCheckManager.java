/*
 * Singleton that, 2000 ms after checkActivityAsync, tests on an executor whether the process name
 * equals the app package or has a whitelist database record, then posts the boolean to the
 * callback on the main thread. The static block picks the checker by SDK level; without init,
 * hasRecord returns false.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.applist.WhiteListDbHelper;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 *
 * Activity安全管理,包含Activity白名单、运行状态等的管理
 */

public class SecurityCheckManager {
	/**
	 * 单例
	 */
	public static SecurityCheckManager instance = new SecurityCheckManager();
	/**
	 * sqlite辅助工具类
	 */
	public WhiteListDbHelper sqliteHelper;
	/**
	 * 当前使用的进程检查器
	 */
	public ProcessChecker checker;
	/**
	 * 是否初始化
	 */
	public boolean helperReady;
	/**
	 * Bound to the main looper, so check results reach the callback on the UI thread.
	 */
	public Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * 检查任务
	 */
	public Runnable checkRunnable;

	/**
	 * Each call replaces checkRunnable and checkFuture without cancelling the earlier one.
	 */
	public ScheduledFuture<?> checkFuture = null;

	static {
		// The else-if covers every remaining level, so checker is always set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			instance.checker = new ApiLevel21Checker();
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			instance.checker = new LegacyChecker();
		}
	}

	/**
	 *
	 * 不同SDK版本对应的检查器
	 */
	public static abstract class ProcessChecker {
		public abstract String getProcessName(Context context);
	}

	public static class ApiLevel21Checker extends ProcessChecker {

		@Override
		public String getProcessName(Context context) {
			return null;
		}
	}

	public static class LegacyChecker extends ProcessChecker {

		@Override
		public String getProcessName(Context context) {
			return null;
		}
	}

	/**
	 * 初始化白名单管理器
	 *
	 * @param context
	 */
	public void init(Context context) {
		// Null context is ignored and repeat calls keep the first helper.
		if (context == null) {
			return;
		}
		if (helperReady) {
			return;
		}
		sqliteHelper = new WhiteListDbHelper(context);
		helperReady = true;
	}

	/**
	 * 异步检查当前运行的activity是否在白名单中
	 *
	 * @param context
	 *            当前运行的activity对象
	 * @param callback
	 *            检查结束后通知的对象
	 */
	public void checkActivityAsync(final Context context, final ActivityCheckCallback callback) {
		// When skipped here, nothing is scheduled and the callback is never called.
		if (context == null || callback == null || !FeatureSwitch.isEnabled()) {
			return;
		}

		checkRunnable = new Runnable() {

			@Override
			public void run() {
				boolean hasCode = false;
				String processName = checker.getProcessName(context);
				if (processName != null) {
					// The app's own package passes without a database lookup.
					if (processName.equals(context.getPackageName())) {
						hasCode = true;
					}
					else {
						hasCode = instance.hasRecord(processName);
					}
				}
				if (callback != null) {
					// hasCode is reassigned, so this copy provides the effectively final value the
					// inner Runnable can capture.
					boolean result = hasCode;
					mainHandler.post(new Runnable() {

						@Override
						public void run() {
							callback.onActivityCheckResult(result);
						}
					});
				}
			}
		};

		checkFuture = ThreadPoolManager.getExecutor().schedule(checkRunnable, 2000, TimeUnit.MILLISECONDS);

	}

	/**
	 * Opens and closes the database on each call; one or more matching rows give true.
	 */
	public boolean hasRecord(String processName) {
		if (sqliteHelper == null) {
			return false;
		}
		SQLiteDatabase database = sqliteHelper.getWritableDatabase();

		Cursor c = sqliteHelper.queryAppList(database, processName);
		boolean result = false;
		if (c.getCount() >= 1) {
			result = true;
		}
		c.close();
		database.close();

		return result;

	}

	public void release() {

	}

}
