/*
 * Decodes a raw push buffer into a packet and hands it to the first registered handler whose
 * command id equals the low four bits of the packet type; bad input and unmatched types give null.
 */
package unnamed;

import com.evtanix.push.optimize.AuxProcess;
import com.evtanix.push.optimize.HeartbeatProcess;
import com.evtanix.push.optimize.PushProcess;
import com.evtanix.push.optimize.RegisterProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Push消息接收调度中心
 */
public final class PushDispatcher {

    /**
     * Handlers are checked in list order, so registration order decides which wins if two share a
     * command id.
     */
    public static List<PushHandler> handlers = new ArrayList<>();
    static {
        handlers.add(new RegisterProcess());
        handlers.add(new AuxProcess());
        handlers.add(new PushProcess());
        handlers.add(new HeartbeatProcess());
    }


    public static PushMessage2 decode(byte[] buf, int offset, int length) {
        if (offset < 0
                || length < 0
                || length > buf.length - offset) {
            PushLogger.error(new Object[]{"PUSH_RECEIVE", "buffer length is error, length = " + length});
            return null;
        }

        PushLogger.logBytes(buf);

        PushPacket packet = PushPacket.parsePacket(buf, offset, length);
        PushLogger.info("PUSH_RECEIVE", new Object[]{packet});

        if (packet == null) {
            return null;
        }

        // Only the low nibble selects a handler: a type of 0x23 dispatches to id 3.
        int msgType = (packet.getType() & 0x0F);

        for (PushHandler handler: handlers) {
            if (handler.getCommandId() == msgType) {
                return handler.process(packet);
            }
        }

        return null;
    }

}
