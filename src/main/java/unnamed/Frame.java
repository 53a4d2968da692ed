/*
 * Splits a byte range into a 16-byte header, then frame info, then body, read in that order from
 * one stream; a bad range, short buffer, failed sub-parse or IOException yields null.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * A 16-byte header followed by the frame info and the frame body.
 */
public class Frame {

    public byte[] header;
    public FrameInfo info;
    public FrameBody body;

    public FrameInfo getInfo() {
        return info;
    }

    public FrameBody getBody() {
        return body;
    }

    public static Frame parse(byte[] buf, int offset, int length) {
        if (offset < 0
                || length < 0
                || length > buf.length - offset) {
            return null;
        }

        // The 25-byte minimum is checked against the bytes from offset to the end of buf, not
        // against length.
        if ((buf.length - offset) < 25) {
            return null;
        }

        DataReader reader = new DataReader(new ByteArrayInputStream(buf, offset, length));
        try {
            byte[] header = new byte[16];
            reader.read(header);
            FrameInfo info = FrameInfo.parse(reader);
            if (info == null) return null;
            FrameBody body = FrameBody.parse(reader);
            if (body == null) return null;
            Frame frame = new Frame();
            frame.header = header;
            frame.info = info;
            frame.body = body;
            return frame;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing in finally releases the reader on every path, including the early null
                // returns.
                reader.close();
            } catch (IOException e) {
            }
        }
        return null;
    }
}
