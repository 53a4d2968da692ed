/*
 * Declares the callback through which an activity check reports whether its result was judged
 * safe.
 */
package unnamed;

/**
 * 检查结果回调接口
 */

public interface ActivityCheckCallback {

	void onActivityCheckResult(boolean safe);

}
