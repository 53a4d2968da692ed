/*
 * Callback that receives one result, whose type is bounded by ResultModel.
 */
package unnamed;

public interface ResultCallback5<R extends ResultModel> {

    void onResult(R result);
}
