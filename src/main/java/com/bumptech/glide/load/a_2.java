/*
 * Asks each ImageHeaderParser in list order for an image type or an orientation, and returns the
 * first answer that is not UNKNOWN or -1. A null stream or buffer, or an empty parser list, gives
 * UNKNOWN or -1. The stream methods mark the stream once and reset it after every parser, so each
 * parser reads from the same start point. The buffer method passes the buffer to y3.a_2.c after
 * every parser.
 */
package com.bumptech.glide.load;

import g3.b_2;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import m3.w_2;

/**
 * Runs a list of {@link ImageHeaderParser}s over a stream or buffer and returns the first known result.
 */
public final class a_2 {

    public static ImageHeaderParser.ImageType b(b_2 byteArrayPool,
                                                InputStream is,
                                                List<ImageHeaderParser> parsers)
        throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }

        // mark and reset are needed below, so a stream that cannot mark is wrapped in w_2 with the
        // pool.
        if (!is.markSupported()) {
            is = new w_2(is, byteArrayPool);
        }

        // each parser may read up to 5 MiB before the stream is reset
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType result = parser.d(is);
                if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                    return result;
                }
            } finally {
                // The reset runs even when the parser throws, but the exception still leaves this
                // method.
                is.reset();
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static ImageHeaderParser.ImageType c(List<ImageHeaderParser> parsers,
                                                ByteBuffer byteBuffer) throws IOException {
        if (byteBuffer == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                ImageHeaderParser.ImageType result = parser.a(byteBuffer);
                if (result != ImageHeaderParser.ImageType.UNKNOWN) {
                    return result;
                }
            } finally {
                // Runs after each parser, whether it returned a type, returned UNKNOWN or threw.
                y3.a_2.c(byteBuffer);
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }

    public static int a(b_2 byteArrayPool, InputStream is,
                        List<ImageHeaderParser> parsers)
        throws IOException {
        if (is == null) {
            return -1;
        }

        if (!is.markSupported()) {
            is = new w_2(is, byteArrayPool);
        }

        // each parser may read up to 5 MiB before the stream is reset
        is.mark(5242880);
        for (int i = 0, size = parsers.size(); i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            try {
                int orientation = parser.c(is, byteArrayPool);
                // -1 means this parser found no orientation, so the next parser is tried.
                if (orientation != -1) {
                    return orientation;
                }
            } finally {
                is.reset();
            }
        }
        return -1;
    }
}
