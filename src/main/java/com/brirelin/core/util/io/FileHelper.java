/*
 * Drains an input stream into a byte array in 8 KB chunks.
 */
package com.brirelin.core.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream helpers.
 */
public class FileHelper {
    private FileHelper() {
    }

    /** Reads the stream to its end and closes it. */
    public static byte[] read(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Only -1 ends the loop, so every chunk is written whatever its size.
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs even when a read throws, so the stream is closed on every path out.
            is.close();
        }
    }
}
