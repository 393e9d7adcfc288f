/*
 * Asks a list of ImageHeaderParser instances in order and returns the first definite answer,
 * either an orientation or an ImageType. The stream versions mark once and rewind after every
 * parser, wrapping a stream that cannot mark in a pooled MarkableInputStream, so each parser sees
 * the same leading bytes. The ByteBuffer version passes the same buffer along without rewinding.
 */
package com.bumptech.glide.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.base.ByteArrayPool;
import androidx.base.MarkableInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

public final class ImageHeaderParserUtils {
    /**
     * Returns the first orientation other than -1 from any parser. Returns -1 when the stream is
     * null, the list is empty or no parser recognises it.
     */
    public static int getOrientation(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }
        // Every parser must start at the same position, so a stream without mark/reset is wrapped
        // to get it.
        if (!is.markSupported()) {
            is = new MarkableInputStream(is, byteArrayPool);
        }
        // Each parser reads from the same mark and the stream is rewound afterwards.
        is.mark(5242880);
        int size = parsers.size();
        int orientation = -1;
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                orientation = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Runs even when a parser throws, so the stream is back at the mark either way.
                is.reset();
            }
            // With the parsers G then J on "JG", G reads J and gives -1, the stream is rewound,
            // and J reads J, so its answer is returned.
            if (orientation != -1) {
                return orientation;
            }
        }
        // Reached only with -1, either from an empty list or because no parser recognised the
        // stream.
        return orientation;
    }

    /**
     * Same search for a type: returns the first answer other than UNKNOWN, or UNKNOWN for a null
     * stream, an empty list or no match.
     */
    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is, @NonNull ByteArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new MarkableInputStream(is, byteArrayPool);
        }
        is.mark(5242880);
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType type = parser.getType(is);
                // Returning from inside try still runs the finally, so the stream is rewound
                // before the type reaches the caller.
                if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                    return type;
                }
            } finally {
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    @NonNull
    public static ImageHeaderParser.ImageType getType(@NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            // Nothing rewinds here, so a parser that moves the buffer's position changes what
            // later parsers read; absolute reads such as get(0) avoid that.
            ImageHeaderParser.ImageType type = parsers.get(i).getType(buffer);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
