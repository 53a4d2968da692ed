/*
 * Contract that processes one packet with a DataReceiver and returns a boolean.
 */
package unnamed;

public interface StructProcessor {

    boolean processDesignateStruct(StuffBaseStruct stuffBaseStruct, DataReceiver dataReceiver);
}
