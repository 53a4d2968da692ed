/*
 * Callback without arguments, invoked to signal that data was set.
 */
package unnamed;

public interface OnDataSetListener {
    void onDataSet();
}
