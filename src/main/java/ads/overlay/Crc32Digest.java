/*
 * Adapts java.util.zip.CRC32 to the MessageDigest API, so both update forms feed the running CRC
 * and reset clears it.
 */
package ads.overlay;

import java.security.MessageDigest;
import java.util.zip.CRC32;

/** Simple Message Digest that allows updating CRC. */
public final class Crc32Digest extends MessageDigest {

    public final CRC32 crc = new CRC32();

    public Crc32Digest() { super("CRC"); }

    @Override
    public final void engineUpdate(byte b) {
        crc.update(b);
    }

    @Override
    public final void engineUpdate(byte[] b, int off, int len) {
        crc.update(b, off, len);
    }

    @Override
    public final byte[] engineDigest() {
        long value = crc.getValue();
        // Splits the CRC, which fits in 32 bits, into four bytes, most significant first; for a
        // value of 0x12345678 the result is 0x12, 0x34, 0x56, 0x78.
        return new byte[]{
                (byte) ((value & ~0xffffffL) >> 24),
                (byte) ((value & 0xff0000L) >> 16),
                (byte) ((value & 0xff00L) >> 8),
                (byte) ((value & 0xffL) >> 0)
        };
    }

    @Override
    public final void engineReset() { crc.reset(); }
}
