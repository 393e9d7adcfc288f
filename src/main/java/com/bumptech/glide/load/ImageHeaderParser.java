/*
 * Contract for image detectors: a type from a stream or buffer, and an orientation from a stream;
 * callers treat UNKNOWN and -1 as not recognised.
 */
package com.bumptech.glide.load;

import androidx.base.ByteArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public interface ImageHeaderParser {
    enum ImageType {
        GIF, JPEG, PNG, WEBP, UNKNOWN
    }

    ImageType getType(InputStream is) throws IOException;

    ImageType getType(ByteBuffer byteBuffer) throws IOException;

    int getOrientation(InputStream is, ByteArrayPool byteArrayPool) throws IOException;
}
