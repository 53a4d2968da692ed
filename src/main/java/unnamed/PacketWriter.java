package unnamed;

import java.io.OutputStream;

/**
 * Writer of the push packets: values go out low byte first, as {@link BigEndianDataOutput} writes
 * them, and as {@link PacketReader} reads them back.
 */
public class PacketWriter extends BigEndianDataOutput {

    public PacketWriter(OutputStream out) {
        super(out);
    }
}
