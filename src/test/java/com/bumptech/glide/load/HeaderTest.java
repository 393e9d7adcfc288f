package com.bumptech.glide.load;

import static org.junit.Assert.*;

import androidx.base.ByteArrayPool;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.ByteBuffer;
import java.util.List;

public class HeaderTest {
    final ByteArrayPool pool = new ByteArrayPool();
    final List<ImageHeaderParser> parsers = List.of(parser('G', ImageType.GIF), parser('J', ImageType.JPEG));

    // Knows an image by its first byte, read from where the stream stands; fails on 'X'.
    static ImageHeaderParser parser(int magic, ImageType type) {
        return new ImageHeaderParser() {
            public ImageType getType(InputStream is) throws IOException {
                return is.read() == magic ? type : ImageType.UNKNOWN;
            }

            public ImageType getType(ByteBuffer buffer) {
                return buffer.get(0) == magic ? type : ImageType.UNKNOWN;
            }

            public int getOrientation(InputStream is, ByteArrayPool pool) throws IOException {
                int first = is.read();
                if (first == 'X') {
                    throw new IOException();
                }
                return first == magic ? magic : -1;
            }
        };
    }

    // Can't mark, so d wraps it.
    static InputStream image(String bytes) {
        return new PushbackInputStream(new ByteArrayInputStream(bytes.getBytes()));
    }

    @Test
    public void orientationFromFirstParserThatKnowsIt() throws IOException {
        assertEquals('J', d.a(parsers, image("JG"), pool));
        assertEquals(-1, d.a(parsers, image("PJ"), pool));
        assertEquals(-1, d.a(parsers, null, pool));
        InputStream is = new ByteArrayInputStream("XJ".getBytes());
        assertThrows(IOException.class, () -> d.a(parsers, is, pool));
        assertEquals('X', is.read());
    }

    @Test
    public void typeFromStreamOrBuffer() throws IOException {
        assertEquals(ImageType.JPEG, d.b(parsers, image("JG"), pool));
        assertEquals(ImageType.UNKNOWN, d.b(parsers, null, pool));
        assertEquals(ImageType.GIF, d.c(parsers, ByteBuffer.wrap("G".getBytes())));
        assertEquals(ImageType.UNKNOWN, d.c(parsers, null));
    }
}
