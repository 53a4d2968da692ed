package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.evtanix.middleware.data.ReceiveDataProcess;

@RunWith(RobolectricTestRunner.class)
public class PacketReaderTest {

    /** A text reply (24-byte header, then page, instance, type, and the result code the server may cut off). */
    @Test
    public void textReplyCutBeforeItsResultCodeIsDropped() {
        byte[] whole = textReply(true);
        PacketHeader head = PacketHeader.parse(whole, 0, whole.length);
        assertNotNull(ReceiveDataProcess.parseData(whole, head.offset, whole.length - head.offset, head, false));

        byte[] cut = textReply(false);
        head = PacketHeader.parse(cut, 0, cut.length);
        assertNull(ReceiveDataProcess.parseData(cut, head.offset, cut.length - head.offset, head, false));
    }

    private static byte[] textReply(boolean withCode) {
        int dataLength = withCode ? 16 : 12;
        ByteBuffer p = ByteBuffer.allocate(24 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        p.putShort((short) 24).putInt(7).putInt(ReceiveDataProcess.TYPE_TEXT).putShort((short) 0)
                .putInt(dataLength).putInt(2205).putInt(0);   // headLength, packageId, type, page, dataLength, frameId, textLength
        p.putInt(2205).putInt(1).putInt(3);                   // page, instance, type
        if (withCode) {
            p.putInt(0);                                      // result code
        }
        return p.array();
    }
}
