/*
 * Message contract with a byte payload, a path, a request id and a source node id.
 */
package unnamed;

public interface NodeMessage {
    byte[] getData();

    String getPath();

    int getRequestId();

    String getSourceNodeId();
}
