/*
 * Single-method hook for running a special request, defined by each implementer.
 */
package unnamed;

public interface SpecialRequestHandler {

    void doSpecialRequest();
}
