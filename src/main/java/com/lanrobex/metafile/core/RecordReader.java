package com.lanrobex.metafile.core;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads a metafile from its little-endian stream: the header, then one record at a time.
 * Records of a type that is not drawn are read past.
 */
public abstract class RecordReader {

    protected final InputStream in;

    protected RecordReader(InputStream in) {
        this.in = in.markSupported() ? in : new BufferedInputStream(in);
    }

    public abstract MetafileHeader readHeader() throws IOException;

    /** The next record to draw; an EofRecord at the end of the records or of the stream. */
    public abstract MetafileRecord readRecord() throws IOException;

    /** Marks the place in the records, to read on from it again after reset(). */
    void mark() {
        in.mark(Integer.MAX_VALUE);
    }

    void reset() throws IOException {
        in.reset();
    }

    /** The next n bytes, little-endian; null when the stream ends before them. */
    protected ByteBuffer read(int n) throws IOException {
        byte[] b = new byte[n];
        for (int got = 0; got < n; ) {
            int k = in.read(b, got, n - got);
            if (k < 0) {
                if (got == 0)
                    return null;
                throw new EOFException();
            }
            got += k;
        }
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** The next n bytes, little-endian, which the stream must hold. */
    protected ByteBuffer readFully(int n) throws IOException {
        ByteBuffer b = read(n);
        if (b == null)
            throw new EOFException();
        return b;
    }

    /** count points from b's position, x and y each a 16- or a 32-bit value. */
    protected static int[] points(ByteBuffer b, int count, boolean shorts) {
        int[] p = new int[count * 2];
        for (int i = 0; i < p.length; i++)
            p[i] = shorts ? b.getShort() : b.getInt();
        return p;
    }
}
