/*
 * Robolectric tests that fix what FileSizes returns: size and duration text, file name checks and
 * cleaning, a unique key, format codes against MIME subtypes, and MIME detection from a file's
 * first bytes. Most cases sit on a boundary, so a changed threshold or a change in rounding shows
 * up here.
 */
package androidx.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class FileSizesTest {

    @Test
    public void formatsSizesAtUnitBoundaries() {
        assertEquals("0B", FileSizes.formatFileSize(0));
        assertEquals("1023B", FileSizes.formatFileSize(1023));
        // 1024 bytes is the first size shown in K; 1,048,575 bytes is 1023.999 K yet shows 1023K,
        // so whole K are cut down, not rounded.
        assertEquals("1K", FileSizes.formatFileSize(1024));
        assertEquals("1023K", FileSizes.formatFileSize(1024 * 1024 - 1));
        assertEquals("1.00M", FileSizes.formatFileSize(1024 * 1024));
        assertEquals("1.00M", FileSizes.formatFileSize(1024 * 1024 + 1024));
        // 1,099,776 bytes is 1.0488 M and is shown as 1.04M, so the two decimals are cut too.
        assertEquals("1.04M", FileSizes.formatFileSize(1024 * 1024 + 50 * 1024));
        assertEquals("1.50M", FileSizes.formatFileSize(1024 * 1024 * 3 / 2));
        assertEquals("1.00G", FileSizes.formatFileSize(1L << 30));
        assertEquals("1.50G", FileSizes.formatFileSize(3L << 29));
    }

    @Test
    public void formatsDurationsInMinutesAndSeconds() {
        // The marks are prime and double prime. 999 ms gives 0′0″ but 59,999 ms gives only 59″.
        // 3,725,000 ms is 3725 s, or 62 min 5 s, so minutes are not carried into hours.
        assertEquals("0\u20320\u2033", FileSizes.formatDuration(999));
        assertEquals("59\u2033", FileSizes.formatDuration(59_999));
        assertEquals("1\u20320\u2033", FileSizes.formatDuration(60_000));
        assertEquals("62\u20325\u2033", FileSizes.formatDuration(3_725_000));
    }

    @Test
    public void validatesAndCleansFileNames() {
        // By these cases a valid name has two or more characters and no trailing dot, leading
        // space, tab, slash or colon; an inner space is allowed.
        assertTrue(FileSizes.isValidFileName("ab"));
        assertTrue(FileSizes.isValidFileName("a b.mp4"));
        for (String bad : new String[] {"a", "ab.", " ab", "a\tb", "a/b", "a:b"}) {
            assertFalse(bad, FileSizes.isValidFileName(bad));
        }
        // stripInvalidChars also drops tabs; sanitizeFileName only drops the plain space.
        assertEquals("abcd", FileSizes.stripInvalidChars("a b\t/c:d"));
        assertEquals("ab\tcd", FileSizes.sanitizeFileName("a b\t/c:d"));
        // An empty key gives null; any other key gives 32 lowercase hex digits.
        assertNull(FileSizes.buildUniqueKey(1, 2, "p", "", 3));
        assertTrue(FileSizes.buildUniqueKey(1, 2, "p", "key", 3).matches("[0-9a-f]{32}"));
    }

    @Test
    public void mapsFormatCodesToMimeTypes() {
        for (String mime : new String[] {"video/mp4", "video/3gpp", "video/mkv", "video/flv", "video/webm",
                "audio/mp3", "audio/m4a", "audio/ogg", "audio/wav", "audio/flac"}) {
            // Each MIME type's code maps back to its subtype, for example video/mp4 to mp4. An
            // unknown or null type gives code 0.
            assertEquals(mime.substring(mime.indexOf('/') + 1), FileSizes.codeToMimeType(FileSizes.getFormatCode(mime)));
        }
        assertEquals(0, FileSizes.getFormatCode("unknow"));
        assertEquals(0, FileSizes.getFormatCode(null));
        assertEquals("ts", FileSizes.codeToMimeType(1005));
        assertEquals("unknow", FileSizes.codeToMimeType(1107));
    }

    /**
     * Zero-filled 32-byte header that starts with the given byte values.
     */
    private static byte[] header(int... leading) {
        byte[] bytes = new byte[32];
        for (int i = 0; i < leading.length; i++) {
            bytes[i] = (byte) leading[i];
        }
        return bytes;
    }

    /**
     * The same from ASCII text, which must fit in 32 bytes.
     */
    private static byte[] header(String text) {
        byte[] bytes = new byte[32];
        byte[] ascii = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(ascii, 0, bytes, 0, ascii.length);
        return bytes;
    }

    @Test
    public void detectsMimeTypeFromMagicBytes() {
        // 31 zero bytes give "unknow" while 32 zero bytes give null, so a buffer under 32 bytes is
        // handled apart from one with no known signature.
        assertEquals("unknow", FileSizes.detectMimeType(new byte[31]));
        assertEquals("video/mp4", FileSizes.detectMimeType(header("\0\0\0\u0020ftypisom")));
        assertEquals("audio/m4a", FileSizes.detectMimeType(header("\0\0\0\u0020ftypM4A ")));
        assertEquals("video/3gpp", FileSizes.detectMimeType(header("\0\0\0\u0020ftyp3gp4")));
        assertNull(FileSizes.detectMimeType(header("\0\0\0\u0020ftypdash")));
        assertEquals("video/flv", FileSizes.detectMimeType(header("FLV")));
        assertEquals("audio/mp3", FileSizes.detectMimeType(header("ID3")));
        assertEquals("audio/mp3", FileSizes.detectMimeType(header(0xFF, 0xFB)));
        assertEquals("audio/ogg", FileSizes.detectMimeType(header("OggS")));
        assertEquals("audio/flac", FileSizes.detectMimeType(header("fLaC")));
        assertEquals("audio/wav", FileSizes.detectMimeType(header("RIFF\0\0\0\0WAVEfmt ")));
        assertEquals("video/webm", FileSizes.detectMimeType(header(0x1A, 0x45, 0xDF, 0xA3)));
        assertNull(FileSizes.detectMimeType(new byte[32]));
    }
}
