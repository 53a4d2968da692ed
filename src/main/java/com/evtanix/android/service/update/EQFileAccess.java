package com.evtanix.android.service.update;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Writes a download into its file from a given offset, so an interrupted download resumes where
 * it stopped. The file is created if missing.
 */
public class EQFileAccess {

    private RandomAccessFile file;

    public EQFileAccess(String fileName, long position) throws IOException {
        file = new RandomAccessFile(fileName, "rw");
        file.seek(position);
    }

    /** Writes {@code len} bytes and returns how many were written (all of them, or 0 once closed). */
    public synchronized int write(byte[] buffer, int offset, int len) throws IOException {
        if (file == null) {
            return 0;
        }
        file.write(buffer, offset, len);
        return len;
    }

    public synchronized void close() {
        if (file == null) {
            return;
        }
        try {
            file.close();
        } catch (IOException ignored) {
            // nothing more to release
        }
        file = null;
    }
}
