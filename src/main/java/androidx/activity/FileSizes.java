/*
 * Collects static helpers for host and IPv6 normalization, file names, sizes and durations,
 * media-type detection from leading bytes, theme and color lookups, and a few Kotlin coroutine and
 * list adapters. normalizeHost depends on parseIpv6 and sneakyThrow for IP literals, and
 * buildUniqueKey feeds its text to md5Hex. getFormatCode and codeToMimeType map between the same
 * integer codes and type strings, in opposite directions. The only shared state is the static
 * density cache, filled by the first dpToPx call, and the per-thread XYZ buffer used by
 * isLightColor.
 */
package androidx.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;

import okhttp3.internal.Util;
import okio.Buffer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.net.IDN;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

/**
 * All helpers are static; INSTANCE is left over from the R8 merge (the merged class implemented an
 * unknown interface, c4.e), and nothing needs it.
 */
public class FileSizes
{
    public static final FileSizes INSTANCE;
    
    static {
        INSTANCE = new FileSizes();
    }
    
    // Sums the elevation of all parent views and stores it on the drawable when the elevation overlay is enabled.
    public static void updateNestedOffset(final View view, final MaterialShapeDrawable drawable) {
        // When the overlay is disabled nothing is written, so the drawable keeps whatever parent
        // elevation it already had.
        final boolean overlayEnabled = drawable.isElevationOverlayEnabled();
        if (overlayEnabled) {
            float offset = 0.0f;
            // The walk stops at the first parent that is not a View, such as the view root, so
            // only View ancestors add to the offset.
            for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
                offset += ViewCompat.getElevation((View)parent);
            }
            // The drawable updates its z only when the summed offset changes, so repeated layout
            // passes with the same parent chain do not trigger it again.
            if (drawable.getParentAbsoluteElevation() != offset) {
                drawable.setParentAbsoluteElevation(offset);
            }
        }
    }
    
    // IP literals are returned in canonical form, other hosts IDN-encoded and lowercased; null if the host is invalid.
    public static final String normalizeHost(final String s) {
        // A colon cannot appear in a valid host name, so its presence sends the input down the IP
        // literal path. The brackets are stripped only when both the opening and closing one are
        // present.
        if (s.contains(":")) {
            final InetAddress inetName;
            try {
                inetName = (s.startsWith("[") && s.endsWith("]")) ? parseIpv6(s, 1, s.length() - 1) : parseIpv6(s, 0, s.length());
            }
            catch (UnknownHostException e) {
                // getByAddress declares UnknownHostException. sneakyThrow rethrows it unchecked so
                // this method does not have to declare it.
                throw sneakyThrow(e);
            }
            // parseIpv6 returns null for any malformed literal, and that becomes a null host.
            if (inetName == null) {
                return null;
            }
            final byte[] address = inetName.getAddress();
            if (address.length == 16) {
                // find the longest run of zero groups, which is written as "::"
                int i = 0;
                int longestRun = 0;
                int longestRunStart = -1;
                while (i < address.length) {
                    int runEnd;
                    // Each step checks one two-byte group. The runEnd < 16 test comes first, so
                    // address[runEnd + 1] stays within bounds.
                    for (runEnd = i; runEnd < 16 && address[runEnd] == 0 && address[runEnd + 1] == 0; runEnd += 2) {}
                    final int runLength = runEnd - i;
                    // runLength counts bytes, so the >= 4 test requires at least two zero groups;
                    // a single zero group is printed as "0". Because the comparison is strict, the
                    // first of two equal runs wins. For example 2001:db8:0:0:1:0:0:1 has runs of 4
                    // bytes at offsets 4 and 10, and prints as "2001:db8::1:0:0:1".
                    if (runLength > longestRun && runLength >= 4) {
                        longestRunStart = i;
                        longestRun = runLength;
                    }
                    // Jumps past the run and past the group that ended it, which is either nonzero
                    // or the end of the array.
                    i = runEnd + 2;
                }
                final Buffer buffer = new Buffer();
                for (int k = 0; k < address.length; ) {
                    // The run writes one separator, and the next group writes its own leading
                    // separator, which gives "a::b". A run at offset 0 prints as "::1". A run that
                    // reaches the end gets a second separator here, which gives "a::".
                    if (k == longestRunStart) {
                        buffer.writeByte(58);
                        k += longestRun;
                        if (k == 16) {
                            buffer.writeByte(58);
                        }
                    }
                    else {
                        if (k > 0) {
                            buffer.writeByte(58);
                        }
                        // Each group is printed in hex without leading zeros, so the bytes 0x0d
                        // 0xb8 print as "db8".
                        buffer.writeHexadecimalUnsignedLong(((address[k] & 0xFF) << 8 | (address[k + 1] & 0xFF)) & 0xFFFF);
                        k += 2;
                    }
                }
                return buffer.readUtf8();
            }
            if (address.length != 4) {
                throw new AssertionError((Object)("Invalid IPv6 address: '" + s + '\''));
            }
            return inetName.getHostAddress();
        }
        else {
            try {
                // IDN.toASCII throws IllegalArgumentException for labels it cannot convert. The
                // catch below turns that into null.
                final String ascii = IDN.toASCII(s);
                // Lowercasing with Locale.US keeps the result the same whatever the device's
                // default locale is.
                final Locale us = Locale.US;
                final String s2 = ascii.toLowerCase(us);
                if (s2.length() == 0) {
                    return null;
                }
                final int length = s2.length();
                boolean invalid = false;
                for (int index = 0; index < length; ++index) {
                    final char c = s2.charAt(index);
                    // Rejects control characters, DEL and anything outside ASCII, as well as each
                    // character in the listed set.
                    if (c <= 31 || c >= 127 || " #%/:?@[\\]".indexOf(c) != -1) {
                        invalid = true;
                        break;
                    }
                }
                if (invalid) {
                    return null;
                }
                return s2;
            }
            catch (IllegalArgumentException ex) {
                return null;
            }
        }
    }
    
    /**
     * The first character must not be whitespace or a forbidden character. The last character must
     * not be whitespace, a forbidden character or a dot. Plain spaces may appear only in between.
     * At least two characters are needed: "a" fails, while "ab", "a b" and "a.b" match and "ab."
     * does not.
     */
    public static boolean isValidFileName(final String str) {
        return str.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$");
    }
    
    public static String buildUniqueKey(final int i, final int j, final String prefix, final String key, final long value) {
        // A null or empty key yields null, and no digest is computed.
        if (TextUtils.isEmpty((CharSequence)key)) {
            return null;
        }
        // The current time is part of the hashed text, so the same arguments give different keys
        // once the clock has moved. The result is null whenever md5Hex fails.
        return md5Hex(i + "" + j + prefix + key + value + System.currentTimeMillis());
    }
    
    public static void deleteRecursively(final File file) {
        if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be read. The loop then skips all
            // children, but deleting the directory is still attempted. The results of delete are
            // ignored, so a directory with a child that could not be removed stays in place.
            final File[] listFiles = file.listFiles();
            for (int i = 0; listFiles != null && i < listFiles.length; ++i) {
                final File child = listFiles[i];
                if (child.isDirectory()) {
                    deleteRecursively(child);
                }
                else {
                    child.delete();
                }
            }
            file.delete();
        }
        else {
            file.delete();
        }
    }
    
    public static String stripInvalidChars(final String s) {
        // \s also removes tabs and line breaks, which sanitizeFileName keeps. The pattern is
        // compiled again on every call.
        return Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]").matcher(s).replaceAll("");
    }
    
    /**
     * Uses binary units and picks the largest unit that is nonzero. Values below 1 KB are printed
     * as bytes, for example "512B".
     */
    public static String formatFileSize(final long bytes) {
        final StringBuffer sb = new StringBuffer();
        // Each smaller unit is taken from the remainder left by the larger one. For 1610612736
        // bytes this gives gb = 1 and mb = 512.
        final long gb = bytes / 1073741824L;
        final long mb = bytes % 1073741824L / 1048576L;
        final long kb = bytes % 1048576L / 1024L;
        if (gb > 0L) {
            sb.append(gb);
            if (mb > 0L) {
                // The fraction is truncated to hundredths of the larger unit. 512 MB gives 50, so
                // the result is "1.50G". 100 MB gives 9.76, which becomes 9 and is padded to
                // "1.09G". 5 MB gives 0.48, which becomes ".00".
                final int hundredths = (int)(mb / 1024.0f * 100.0f);
                if (hundredths > 0) {
                    sb.append('.');
                    if (hundredths < 10) {
                        sb.append("0");
                    }
                    sb.append(hundredths);
                }
                else {
                    sb.append(".00");
                }
            }
            else {
                sb.append(".00");
            }
            sb.append('G');
        }
        else if (mb > 0L) {
            sb.append(mb);
            if (kb > 0L) {
                final int hundredths = (int)(kb / 1024.0f * 100.0f);
                if (hundredths > 0) {
                    sb.append('.');
                    if (hundredths < 10) {
                        sb.append("0");
                    }
                    sb.append(hundredths);
                }
                else {
                    sb.append(".00");
                }
            }
            else {
                sb.append(".00");
            }
            sb.append('M');
        }
        else if (kb > 0L) {
            // Kilobytes are printed as a whole number with no fraction. The leftover bytes below 1
            // KB are dropped, so 1536 bytes prints as "1K".
            sb.append(kb);
            sb.append('K');
        }
        else {
            sb.append(bytes + "B");
        }
        return sb.toString();
    }
    
    public static int getFormatCode(final String s) {
        // The null check comes first because a switch on a null String throws
        // NullPointerException. Null, empty and unlisted types all give 0.
        if (s != null && !TextUtils.isEmpty((CharSequence)s)) {
            // For the types that codeToMimeType also lists, this is its inverse: "video/mkv" gives
            // 1004, which maps back to "mkv".
            switch (s) {
                default: {
                    return 0;
                }
                case "audio/mpeg": {
                    return 1108;
                }
                case "audio/aac": {
                    return 1107;
                }
                case "audio/acc": {
                    return 1106;
                }
                case "audio/flac": {
                    return 1105;
                }
                case "audio/wav": {
                    return 1104;
                }
                case "audio/ogg": {
                    return 1103;
                }
                case "audio/m4a": {
                    return 1102;
                }
                case "audio/mp3": {
                    return 1101;
                }
                case "video/webm": {
                    return 1007;
                }
                case "video/flv": {
                    return 1006;
                }
                case "video/mkv": {
                    return 1004;
                }
                case "video/3gpp": {
                    return 1002;
                }
                case "video/mp4": {
                    return 1001;
                }
            }
        }
        return 0;
    }
    
    public static String md5Hex(final String s) {
        try {
            // Any failure, including a missing algorithm or encoding, is caught below and returns
            // null rather than throwing.
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(s.getBytes("utf-8"));
            final byte[] digest = instance.digest();
            final StringBuffer sb = new StringBuffer(digest.length * 2);
            for (int length = digest.length, i = 0; i < length; ++i) {
                final int value = digest[i] & 0xFF;
                // Integer.toHexString gives one digit for values below 16, so a zero is added to
                // keep two digits per byte and 32 in total.
                if (value < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(value));
            }
            return sb.toString();
        }
        catch (Exception ex) {
            return null;
        }
    }
    
    public static String formatDuration(final int millis) {
        int seconds = millis / 1000;
        // Anything under one second, including small negative values, prints as zero minutes and
        // zero seconds.
        if (seconds == 0) {
            return "0\u20320\u2033";
        }
        // Minutes are never split into hours, and seconds are not zero-padded. 125000 ms gives
        // "2′5″" and 3700000 ms gives "61′40″".
        if (seconds >= 60) {
            final int minutes = seconds / 60;
            seconds %= 60;
            final StringBuilder sb = new StringBuilder();
            sb.append(minutes);
            sb.append("\u2032");
            sb.append(seconds);
            sb.append("\u2033");
            return sb.toString();
        }
        final StringBuilder sb2 = new StringBuilder();
        sb2.append(seconds);
        sb2.append("\u2033");
        return sb2.toString();
    }
    
    // Returns the part of the MIME type after the slash.
    public static String codeToMimeType(final int code) {
        String s;
        // Codes 1001 and 1002 are checked directly, codes 1004 to 1007 go through the outer
        // switch, and codes 1101 to 1105 go through the inner one.
        if (code != 1001) {
            if (code != 1002) {
                switch (code) {
                    default: {
                        switch (code) {
                            default: {
                                // An unlisted code returns this marker as it is, because it skips
                                // the substring step below.
                                return "unknow";
                            }
                            case 1101: {
                                s = "audio/mp3";
                                break;
                            }
                            case 1102: {
                                s = "audio/m4a";
                                break;
                            }
                            case 1103: {
                                s = "audio/ogg";
                                break;
                            }
                            case 1104: {
                                s = "audio/wav";
                                break;
                            }
                            case 1105: {
                                s = "audio/flac";
                                break;
                            }
                        }
                        break;
                    }
                    case 1006: {
                        s = "video/flv";
                        break;
                    }
                    case 1004: {
                        s = "video/mkv";
                        break;
                    }
                    case 1007: {
                        s = "video/webm";
                        break;
                    }
                    case 1005: {
                        s = "video/ts";
                        break;
                    }
                }
            }
            else {
                s = "video/3gpp";
            }
        }
        else {
            s = "video/mp4";
        }
        // Cuts at the first slash, so 1004 gives "video/mkv", which becomes "mkv".
        return s.substring(s.indexOf("/") + 1);
    }
    
    // Guesses the MIME type from the leading magic bytes of a file.
    public static String detectMimeType(final byte[] bytes) {
        // Inputs shorter than 32 bytes get the "unknow" marker. Longer inputs that match no
        // signature get null, so callers can tell the two cases apart.
        if (bytes.length < 32) {
            return "unknow";
        }
        final int byte4 = bytes[4] & 0xFF;
        final int byte5 = bytes[5] & 0xFF;
        final int byte6 = bytes[6] & 0xFF;
        final int byte7 = bytes[7] & 0xFF;
        // When bytes 4 to 7 hold this fixed signature, the brand strings decide the result. m4a is
        // tested before 3gp, and both are tested before the exclusions.
        if (byte4 == 102 && byte5 == 116 && byte6 == 121 && byte7 == 112) {
            // The 28 bytes cover offsets 4 to 31 and are decoded with the platform default
            // charset.
            final String lowerCase = new String(bytes, 4, 28).toLowerCase();
            if (lowerCase.contains("m4a")) {
                return "audio/m4a";
            }
            if (lowerCase.contains("3gp")) {
                return "video/3gpp";
            }
            // Brands containing any of these strings return null instead of "video/mp4".
            if (!lowerCase.contains("ftyp") || lowerCase.contains("dash") || lowerCase.contains("iso5ds") || lowerCase.contains("avif")) {
                return null;
            }
            return "video/mp4";
        }
        else {
            if ((bytes[0] & 0xFF) == 0x46 && (bytes[1] & 0xFF) == 0x4C && (bytes[2] & 0xFF) == 0x56) {
                return "video/flv";
            }
            // The whole array is searched, not just its start. This runs before the webm signature
            // test, so a file that holds this text anywhere is reported as mkv.
            if (new String(bytes).contains("matroska")) {
                return "video/mkv";
            }
            if ((bytes[0] & 0xFF) == 0x49 && (bytes[1] & 0xFF) == 0x44 && (bytes[2] & 0xFF) == 0x33) {
                return "audio/mp3";
            }
            // Matches a header in which the first byte has all bits set and the second byte has
            // its top three bits set.
            if ((bytes[0] & 0xFF) == 0xFF && ((bytes[1] & 0xFF) & 0xE0) == 0xE0) {
                return "audio/mp3";
            }
            if ((bytes[0] & 0xFF) == 0x4F && (bytes[1] & 0xFF) == 0x67 && (bytes[2] & 0xFF) == 0x67 && (bytes[3] & 0xFF) == 0x53) {
                return "audio/ogg";
            }
            if ((bytes[0] & 0xFF) == 0x66 && (bytes[1] & 0xFF) == 0x4C && (bytes[2] & 0xFF) == 0x61 && (bytes[3] & 0xFF) == 0x43) {
                return "audio/flac";
            }
            // A file with this header but without the marker text returns null. Because of the
            // else-if, it is never tested for webm.
            if ((bytes[0] & 0xFF) == 0x52 && (bytes[1] & 0xFF) == 0x49 && (bytes[2] & 0xFF) == 0x46 && (bytes[3] & 0xFF) == 0x46) {
                if (new String(bytes).contains("WAVEfmt")) {
                    return "audio/wav";
                }
            }
            else if ((bytes[0] & 0xFF) == 0x1A && (bytes[1] & 0xFF) == 0x45 && (bytes[2] & 0xFF) == 0xDF && (bytes[3] & 0xFF) == 0xA3) {
                return "video/webm";
            }
            return null;
        }
    }
    
    // The MediaStore Downloads collection (API 29+), where the app's public "Download/VD" files live.
    public static Uri downloadsCollectionUri() {
        return MediaStore.Downloads.EXTERNAL_CONTENT_URI;
    }

    // The extension of a URL or path with its dot (".mp4"), taken from the last path segment with
    // the query and fragment cut off; "" when that segment has no dot or the input is null.
    public static String extensionOf(final String url) {
        final String path = url == null ? "" : url.replaceFirst("[?#].*", "");
        final String name = path.substring(path.lastIndexOf('/') + 1);
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }
    
    public static String sanitizeFileName(String name) {
        // Removes only the plain space character, so tabs and line breaks remain, unlike
        // stripInvalidChars.
        name = name.replace("\\", "");
        name = name.replace("/", "");
        name = name.replace(":", "");
        name = name.replace("*", "");
        name = name.replace("?", "");
        name = name.replace("\"", "");
        name = name.replace("<", "");
        name = name.replace(">", "");
        name = name.replace("|", "");
        return name.replace(" ", "");
    }
    
    public static final void addSuppressedSafely(final Throwable t, final Throwable exception) {
        // Throwable.addSuppressed throws IllegalArgumentException when a throwable is asked to
        // suppress itself, so that case is skipped.
        if (t != exception) {
            t.addSuppressed(exception);
        }
    }
    
    /**
     * With no pending throwable, a failure in close propagates to the caller. With a pending
     * throwable, the close failure is attached to it as suppressed and the method returns
     * normally.
     */
    public static final void closeFinally(final Closeable closeable, final Throwable t) throws IOException {
        if (closeable == null) {
            return;
        }
        if (t == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        }
        catch (Throwable closeError) {
            addSuppressedSafely(t, closeError);
        }
    }
    
    public static CornerTreatment createStrategy(final int type) {
        // Only type 1 selects CutCornerTreatment; every other value, including 0, gives
        // RoundedCornerTreatment.
        if (type != 0) {
            if (type != 1) {
                return new RoundedCornerTreatment();
            }
            return new CutCornerTreatment();
        }
        else {
            return new RoundedCornerTreatment();
        }
    }
    
    public static final Continuation createCoroutineUnintercepted(final Object receiver, final Continuation completion, final Function2 block) {
        // The body was kotlin's own createCoroutineUnintercepted, built on its private
        // continuation classes; the public function does the same.
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }
    
    // Decodes an IPv6 address from input[pos, limit), or returns null if it is malformed.
    public static final InetAddress parseIpv6(final String input, int pos, final int limit) throws UnknownHostException {
        // offset counts the bytes written so far. compress is the byte offset just after a "::",
        // or -1 if there is none. groupOffset is where the most recent group starts.
        final byte[] address = new byte[16];
        int offset = 0;
        int compress = -1;
        int groupOffset = -1;
        while (pos < limit) {
            if (offset == 16) {
                return null;
            }
            final int afterColons = pos + 2;
            if (afterColons <= limit && input.startsWith("::", pos)) {
                if (compress != -1) {
                    return null;
                }
                // The "::" reserves two bytes before compress is recorded, so it always stands for
                // at least one zero group.
                offset += 2;
                compress = offset;
                if (afterColons == limit) {
                    break;
                }
                groupOffset = afterColons;
            }
            else {
                // After the first group, each group must be preceded by a single colon. A dot
                // instead means an IPv4 tail, and any other character is malformed.
                if (offset != 0) {
                    if (!input.startsWith(":", pos)) {
                        if (input.startsWith(".", pos)) {
                            // the last group is an embedded IPv4 address
                            final int ipv4Start = offset - 2;
                            int ipv4Offset = ipv4Start;
                            boolean decoded;
                            ipv4:
                            while (true) {
                                if (groupOffset < limit) {
                                    if (ipv4Offset == 16) {
                                        decoded = false;
                                        break;
                                    }
                                    if (ipv4Offset != ipv4Start) {
                                        if (input.charAt(groupOffset) != '.') {
                                            decoded = false;
                                            break;
                                        }
                                        groupOffset++;
                                    }
                                    int end = groupOffset;
                                    int octet = 0;
                                    while (end < limit) {
                                        final char c = input.charAt(end);
                                        if (c < '0' || c > '9') {
                                            break;
                                        }
                                        // An octet that starts with 0 may not have more digits, so
                                        // "01" is rejected while "0" is accepted.
                                        if (octet == 0 && groupOffset != end) {
                                            decoded = false;
                                            break ipv4;
                                        }
                                        octet = octet * 10 + c - '0';
                                        if (octet > 255) {
                                            decoded = false;
                                            break ipv4;
                                        }
                                        end++;
                                    }
                                    if (end - groupOffset == 0) {
                                        decoded = false;
                                        break;
                                    }
                                    address[ipv4Offset] = (byte)octet;
                                    ipv4Offset++;
                                    groupOffset = end;
                                }
                                else {
                                    // Exactly four octets are required, so "1.2.3" and "1.2.3.4.5"
                                    // both fail.
                                    decoded = ipv4Offset == ipv4Start + 4;
                                    break;
                                }
                            }
                            if (!decoded) {
                                return null;
                            }
                            // Four bytes were written starting at offset - 2, so adding 2 moves
                            // offset past them. Nothing may follow an IPv4 tail.
                            offset += 2;
                            break;
                        }
                        return null;
                    }
                    pos++;
                }
                groupOffset = pos;
            }
            pos = groupOffset;
            int value = 0;
            // At most four hex digits are accepted below, so the value always fits in 16 bits.
            for (; pos < limit; pos++) {
                final int digit = Util.parseHexDigit(input.charAt(pos));
                if (digit == -1) {
                    break;
                }
                value = (value << 4) + digit;
            }
            final int groupLength = pos - groupOffset;
            // An empty group, such as "1::2:" ending in a colon, and a group of five or more
            // digits are both malformed.
            if (groupLength == 0 || groupLength > 4) {
                return null;
            }
            address[offset++] = (byte)(value >>> 8 & 0xFF);
            address[offset++] = (byte)(value & 0xFF);
        }
        if (offset != 16) {
            if (compress == -1) {
                return null;
            }
            final int tailLength = offset - compress;
            System.arraycopy(address, compress, address, 16 - tailLength, tailLength);
            Arrays.fill(address, compress, 16 - offset + compress, (byte)0);
        }
        return InetAddress.getByAddress(address);
    }
    
    /**
     * The density is read from the first Context passed in and then reused for every later call.
     */
    public static float density = 0.0f;
    public static int dpToPx(final float dp, final Context context) {
        if (density == 0.0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // The cast truncates toward zero, so 10.5 dp at density 1.5 gives 15.75, which becomes 15.
        return (int)(dp * density);
    }
    
    public static int resolveAttrValue(final int attr, final Context context, final int defaultValue) {
        // An attribute that refers to a resource is resolved as a color resource. Otherwise the
        // raw data value is returned, and defaultValue is used only when the theme lacks the
        // attribute.
        final TypedValue value = MaterialAttributes.resolve(context, attr);
        if (value != null) {
            final int resourceId = value.resourceId;
            if (resourceId != 0) {
                return ContextCompat.getColor(context, resourceId);
            }
            return value.data;
        }
        else {
            return defaultValue;
        }
    }
    
    public static int resolveViewAttr(final View view, final int attr) {
        final Context context = view.getContext();
        final TypedValue value = MaterialAttributes.resolve(view.getContext(), attr);
        // value is used without a null check, so an attribute the theme does not define throws a
        // NullPointerException here.
        final int resourceId = value.resourceId;
        // Uses the same rule as resolveAttrValue: a resource reference is loaded as a color, and
        // otherwise the inline data is returned.
        if (resourceId != 0) {
            return ContextCompat.getColor(context, resourceId);
        }
        return value.data;
    }
    
    public static final int lastIndex(final List list) {
        // An empty list gives -1.
        return list.size() - 1;
    }
    
    public static final Continuation intercepted(final Continuation continuation) {
        // The intercepted continuation is cached in the continuation itself (kotlin's private
        // field), so the interceptor is asked at most once. Without an interceptor the
        // continuation caches itself, and other continuation types are returned unchanged and not
        // cached. Only kotlin's public function can reach that cache.
        return IntrinsicsKt.intercepted(continuation);
    }
    
    private static final ThreadLocal<double[]> XYZ_BUFFER = new ThreadLocal<>();
    // Converts the color to CIE XYZ and treats it as light when its luminance is above 50%.
    public static boolean isLightColor(final int color) {
        boolean light = false;
        // A color of zero, fully transparent black, is treated as dark without any calculation.
        if (color == 0) {
            return false;
        }
        // The per-thread buffer (as in ColorUtils, whose own is private) is created with three
        // entries when empty. Only its Y value decides the result.
        final ThreadLocal cache = XYZ_BUFFER;
        double[] xyz;
        if ((xyz = (double[])cache.get()) == null) {
            xyz = new double[3];
            cache.set(xyz);
        }
        // The alpha channel is ignored, so translucent colors are judged by their RGB values
        // alone.
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        if (xyz.length == 3) {
            // Each channel is converted from sRGB to linear light. Small values are divided
            // linearly and the rest go through the 2.4 power curve.
            final double redRatio = red / 255.0;
            double redLinear;
            if (redRatio < 0.04045) {
                redLinear = redRatio / 12.92;
            }
            else {
                redLinear = Math.pow((redRatio + 0.055) / 1.055, 2.4);
            }
            final double greenRatio = green / 255.0;
            double greenLinear;
            if (greenRatio < 0.04045) {
                greenLinear = greenRatio / 12.92;
            }
            else {
                greenLinear = Math.pow((greenRatio + 0.055) / 1.055, 2.4);
            }
            final double blueRatio = blue / 255.0;
            double blueLinear;
            if (blueRatio < 0.04045) {
                blueLinear = blueRatio / 12.92;
            }
            else {
                blueLinear = Math.pow((blueRatio + 0.055) / 1.055, 2.4);
            }
            xyz[0] = (redLinear * 0.4124 + greenLinear * 0.3576 + blueLinear * 0.1805) * 100.0;
            final double luminance = (redLinear * 0.2126 + greenLinear * 0.7152 + blueLinear * 0.0722) * 100.0;
            xyz[1] = luminance;
            xyz[2] = (redLinear * 0.0193 + greenLinear * 0.1192 + blueLinear * 0.9505) * 100.0;
            // The cut-off is a luminance above 50. White gives 100 and is light. Mid gray (128)
            // gives about 21.6 and is dark. A neutral gray is light from about 188 upward.
            if (luminance / 100.0 > 0.5) {
                light = true;
            }
            return light;
        }
        throw new IllegalArgumentException("outXyz must have a length of 3.");
    }
    
    public static int applyAlpha(final int background, int overlay, final float ratio) {
        // The overlay's own alpha is scaled by ratio and rounded, so alpha 200 with ratio 0.5
        // gives 100. The result is then composited over background. A ratio that pushes alpha
        // outside 0 to 255 makes setAlphaComponent throw IllegalArgumentException.
        overlay = ColorUtils.setAlphaComponent(overlay, Math.round(Color.alpha(overlay) * ratio));
        return ColorUtils.compositeColors(overlay, background);
    }
    
    // Replaces each "%s" with the next argument; leftover arguments are appended in square brackets.
    public static String formatTemplate(final String template, final Object... args) {
        // The converted strings are written back into args, so an array passed in by the caller is
        // changed in place.
        for (int i = 0; i < args.length; ++i) {
            Object o;
            if ((o = args[i]) == null) {
                o = "null";
            }
            else {
                try {
                    o = o.toString();
                }
                catch (Exception ex) {
                    // When toString throws, the argument is shown as its class name and identity
                    // hash, wrapped as "<Name@hash threw ExceptionClass>". The failure is logged
                    // at WARNING.
                    final String name = o.getClass().getName();
                    final String hexString = Integer.toHexString(System.identityHashCode(o));
                    final StringBuilder sb = new StringBuilder(name.length() + 1 + String.valueOf(hexString).length());
                    sb.append(name);
                    sb.append('@');
                    sb.append(hexString);
                    final String objectToString = sb.toString();
                    final Logger logger = Logger.getLogger("com.google.common.base.Strings");
                    final Level warning = Level.WARNING;
                    final String description = String.valueOf(objectToString);
                    final String message;
                    if (description.length() != 0) {
                        message = "Exception during lenientFormat for ".concat(description);
                    }
                    else {
                        message = new String("Exception during lenientFormat for ");
                    }
                    logger.log(warning, message, ex);
                    final String name2 = ex.getClass().getName();
                    final StringBuilder replacement = new StringBuilder(String.valueOf(objectToString).length() + 9 + name2.length());
                    replacement.append("<");
                    replacement.append(objectToString);
                    replacement.append(" threw ");
                    replacement.append(name2);
                    replacement.append(">");
                    o = replacement.toString();
                }
            }
            args[i] = o;
        }
        final StringBuilder sb2 = new StringBuilder(template.length() + args.length * 16);
        int argIndex = 0;
        int start = 0;
        while (argIndex < args.length) {
            // Placeholders are found from left to right, starting after the last one replaced.
            // Once the arguments run out, the remaining "%s" markers stay as they are, so ("%s
            // %s", "x") gives "x %s".
            final int placeholder = template.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            sb2.append(template, start, placeholder);
            sb2.append(args[argIndex]);
            start = placeholder + 2;
            ++argIndex;
        }
        sb2.append(template, start, template.length());
        // Leftover arguments follow the rest of the template, so ("a %s b", 1, 2) gives "a 1 b
        // [2]".
        if (argIndex < args.length) {
            sb2.append(" [");
            sb2.append(args[argIndex]);
            for (int extra = argIndex + 1; extra < args.length; ++extra) {
                sb2.append(", ");
                sb2.append(args[extra]);
            }
            sb2.append(']');
        }
        return sb2.toString();
    }
    
    public static final List simplifyList(final ArrayList list) {
        final int size = list.size();
        List result;
        // Empty gives kotlin's shared empty list and one element gives an immutable singleton. Larger
        // lists are returned as the same object, so callers must not rely on being able to modify
        // the result.
        if (size != 0) {
            if (size != 1) {
                result = list;
            }
            else {
                result = singletonListOf(list.get(0));
            }
        }
        else {
            result = CollectionsKt.emptyList();
        }
        return result;
    }
    
    public static final List singletonListOf(final Object o) {
        final List singletonList = Collections.singletonList(o);
        return singletonList;
    }
    
    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        // The unchecked cast is erased, so the checked exception escapes undeclared. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", which the
        // compiler accepts as a statement that ends the method.
        throw (T)thrown;
    }
}
