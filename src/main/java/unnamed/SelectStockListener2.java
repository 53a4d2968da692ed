/*
 * Callback that receives a data struct together with a NetworkClientTask.
 */
package unnamed;

public interface SelectStockListener2 {

    void receiveData(StuffBaseStruct data, NetworkClientTask handler);
}
