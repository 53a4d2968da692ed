/*
 * Receives a chosen date as year, month and day.
 */
package unnamed;

/**
 * 日期选择的回调
 */
public interface RePurchaseCallback {

    void datetimeUpdated(int year, int monthOfYear, int dayOfMonth);
}
