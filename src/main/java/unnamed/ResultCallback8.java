/*
 * Single-method callback through which a caller receives a PageHost result.
 */
package unnamed;

public interface ResultCallback8 {

    void onResult(PageHost pageHost);
}
