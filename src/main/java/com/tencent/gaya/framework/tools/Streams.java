package com.tencent.gaya.framework.tools;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

public final class Streams {
    private Streams() {
    }

    /**
     * Closes a stream that may be null, ignoring a failure to close.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignore) {
        }
    }

    public static void pipe(byte[] data, OutputStream out) throws IOException {
        out.write(data);
        out.flush();
    }
}
