/*
 * Three-way outcome callback: success, error or cancel.
 */
package unnamed;

public interface ResultCallback2 {

    void success();

    void error();

    void cancle();
}
