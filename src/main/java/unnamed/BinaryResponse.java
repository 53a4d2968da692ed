package unnamed;

import com.evtanix.middleware.data.mobile.StuffResourceStruct;

/**
 * 二进制应答包：类型（如4为XML内容）和内容字节
 */
public class BinaryResponse extends StuffResourceStruct implements ContentResponse {

    public BinaryResponse(int type, byte[] buffer) {
        super(type, buffer);
    }

    public BinaryResponse(int type, byte[] buffer, byte[] cacheBuffer) {
        super(type, buffer, cacheBuffer);
    }

    public byte[] getData() {
        return getBuffer();
    }

    public byte[] getBytes() {
        return getBuffer();
    }

    public byte[] getBody() {
        return getBuffer();
    }

    public int getDataType() {
        return getType();
    }

    public int getMode() {
        return getType();
    }

    public int getStatus() {
        return getType();
    }
}
