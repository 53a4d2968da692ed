package com.evtanix.push.optimize;

import java.util.Arrays;

import unnamed.PushCallback;
import unnamed.PushCallbackRegistry;
import unnamed.PushDispatcher;
import unnamed.PushLogger;
import unnamed.PushMessage2;

/**
 * Collects the bytes the push connection reads, cuts them into packets and decodes each one with
 * {@link PushDispatcher#decode}. A packet is a 15-byte head (head length, 'S', id, type, data
 * length, 'E'; ints little-endian, the data length at byte 10) followed by the data. Decoded
 * messages go to the callbacks registered with PushManager.registerCallback, in turn, until one
 * has processed it.
 */
public class DataSink {

    private static final int HEAD_LENGTH = 15;
    private static final int DATA_LENGTH_OFFSET = 10;
    /** A packet announcing more data than this is taken as a broken stream. */
    private static final int MAX_DATA_LENGTH = 1024 * 1024;

    private byte[] buffer;
    private int size;

    public void init() {
        synchronized (this) {
            buffer = new byte[4096];
            size = 0;
        }
    }

    public void write(byte[] data, int off, int len) {
        if (data == null || len <= 0 || off < 0 || off + len > data.length) {
            return;
        }
        synchronized (this) {
            if (buffer == null) {
                init();
            }
            ensureCapacity(size + len);
            System.arraycopy(data, off, buffer, size, len);
            size += len;
            drain();
        }
    }

    public void close() {
        synchronized (this) {
            buffer = null;
            size = 0;
        }
    }

    private void drain() {
        while (size >= HEAD_LENGTH) {
            int dataLength = (buffer[DATA_LENGTH_OFFSET] & 0xFF)
                    | (buffer[DATA_LENGTH_OFFSET + 1] & 0xFF) << 8
                    | (buffer[DATA_LENGTH_OFFSET + 2] & 0xFF) << 16
                    | (buffer[DATA_LENGTH_OFFSET + 3] & 0xFF) << 24;
            if (dataLength < 0 || dataLength > MAX_DATA_LENGTH) {
                PushLogger.error(new Object[]{"PUSH_RECEIVE", "bad packet length " + dataLength + ", stream dropped"});
                size = 0;
                return;
            }
            int total = HEAD_LENGTH + dataLength;
            if (size < total) {
                return;
            }
            byte[] packet = Arrays.copyOf(buffer, total);
            System.arraycopy(buffer, total, buffer, 0, size - total);
            size -= total;
            PushMessage2 message = PushDispatcher.decode(packet, 0, total);
            for (PushCallback callback : PushCallbackRegistry.callbacks) {
                if (message == null || callback.process(message)) {
                    break;
                }
            }
        }
    }

    private void ensureCapacity(int needed) {
        if (needed > buffer.length) {
            buffer = Arrays.copyOf(buffer, Math.max(needed, buffer.length * 2));
        }
    }
}
