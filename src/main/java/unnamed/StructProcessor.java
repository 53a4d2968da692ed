package unnamed;

/**
 * Single-method callback; the meaning of the boolean result is left to each implementation.
 */
public interface StructProcessor {
    boolean processDesignateStruct(StuffBaseStruct stuffBaseStruct, DataReceiver dataReceiver);
}
