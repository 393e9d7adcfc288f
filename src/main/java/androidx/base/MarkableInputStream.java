/*
 * Wraps any stream in a BufferedInputStream that uses a 65536-byte array borrowed from a
 * ByteArrayPool instead of its own buffer.
 */
package androidx.base;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

// Supports mark and reset up to the mark's limit; its buffer is taken from the pool and given back on close.
public class MarkableInputStream extends BufferedInputStream {
    private final ByteArrayPool pool;
    /**
     * Kept apart from buf so that close returns the borrowed array itself, whatever buf refers to
     * by then.
     */
    private final byte[] pooled;

    public MarkableInputStream(InputStream in, ByteArrayPool pool) {
        super(in, 1);
        this.pool = pool;
        this.pooled = pool.get(65536);
        this.buf = pooled;
    }

    @Override
    public void close() throws IOException {
        super.close();
        pool.put(pooled);
    }
}
