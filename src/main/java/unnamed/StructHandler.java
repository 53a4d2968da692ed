/*
 * Contract for receiving an int status change and handling a ParseResult.
 */
package unnamed;

public interface StructHandler {

    void changeInfoStatus(int status);

    void handleStruct(ParseResult result);
}
