package com.google.android.gms.internal;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * Stands in for Play services' protobuf-nano output buffer (writes varints and raw bytes into a
 * byte array); hands the encoding on to protobuf-java's CodedOutputStream.
 */
public class zzrq {
    private final CodedOutputStream output;

    private zzrq(byte[] buffer) {
        this.output = CodedOutputStream.newInstance(buffer);
    }

    /** An output that writes into the whole of buffer. */
    public static zzrq zzA(byte[] buffer) {
        return new zzrq(buffer);
    }

    /** Bytes that value takes as an unsigned varint. */
    public static int zzlx(int value) {
        return CodedOutputStream.computeUInt32SizeNoTag(value);
    }

    /** Writes value as an unsigned varint. */
    public void zzlw(int value) throws IOException {
        output.writeUInt32NoTag(value);
        output.flush();
    }

    /** Writes the bytes as they are. */
    public void zzD(byte[] bytes) throws IOException {
        output.writeRawBytes(bytes);
        output.flush();
    }
}
