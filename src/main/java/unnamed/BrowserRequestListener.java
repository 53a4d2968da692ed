/*
 * Callbacks for a web page request's success, error, timeout and back action; each returns whether
 * the listener consumed the event.
 */
package unnamed;

import android.os.Bundle;

/**
 * 网页请求结果的回调，返回true表示已处理
 */
public interface BrowserRequestListener extends RequestErrorListener {

    boolean onSucess(Bundle args);

    boolean onError();

    boolean onTimeOut();

    boolean onBackAction();
}
