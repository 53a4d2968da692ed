/*
 * Contract with two calls for implementers: request(), and parseRunTime taking a RuntimeParam.
 */
package unnamed;

public interface MultiDayFundFlowPresenter {

    void request();

    void parseRunTime(RuntimeParam param);
}
