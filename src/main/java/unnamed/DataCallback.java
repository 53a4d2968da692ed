/*
 * Reports results per request code as one item, a list or text, or a failure.
 */
package unnamed;

import java.util.List;

public interface DataCallback<T> {

    void onSucceed(int requestCode, T data);

    void onSucceed(int requestCode, List<T> dataList);

    void onSucceed(int requestCode, String message);

    void onFail(String errorMessage);

}
