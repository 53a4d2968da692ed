package unnamed;

import java.io.InputStream;

/**
 * Reader of the push packets: values come low byte first, as {@link PacketReader} reads them.
 */
public class LittleEndianInput extends PacketReader {

    public LittleEndianInput(InputStream inputStream) {
        super(inputStream);
    }
}
