/*
 * Mixed static helpers: appending a value to a StringBuilder, resolving cursor columns,
 * classifying HTTP methods, reading bounded numeric system properties, and binary-searching sorted
 * int and long arrays. An instance also hands out the Handler held by HandlerHolder.
 * getIntProperty delegates to getLongProperty, which parses the property text by hand and checks
 * its range.
 */
package ads.overlay;

import android.database.Cursor;
import android.os.Handler;

import java.io.IOException;

import intrinsics.NullChecks;

public class MiscUtils implements com.bumptech.glide.manager.m_2, common.HandlerProvider {
    public static MiscUtils instance;

    public static final int[] EMPTY_INT_ARRAY = new int[0];
    public static final Object[] EMPTY_OBJECT_ARRAY = new Object[0];
    public static final symbols.Symbol NO_DECISION_RESULT = new symbols.Symbol(2, "NO_DECISION");

    public MiscUtils() { }

    /**
     * With a transform, appends its result, which must be a CharSequence. Otherwise a Character is
     * appended as a single char and other non-CharSequence objects go through String.valueOf. A
     * CharSequence or null is appended directly, so null adds the text null.
     */
    public static final void appendValue(StringBuilder builder, Object value, functions.Transform transform) throws IOException {
        if (transform != null) {
            builder.append((CharSequence) transform.apply(value));
        } else if (!(value == null) && !(value instanceof CharSequence)) {
            if (value instanceof Character) {
                builder.append(((Character) value).charValue());
            } else {
                builder.append(String.valueOf(value));
            }
        } else {
            builder.append((CharSequence) value);
        }

    }

    /**
     * Tries the plain name first, then the name wrapped in backticks; for example id falls back to
     * `id`. If neither exists, getColumnIndexOrThrow throws IllegalArgumentException.
     */
    public static int getColumnIndexCompat(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        return index >= 0 ? index : cursor.getColumnIndexOrThrow("`" + name + "`");
    }

    /**
     * True unless the method equals GET or HEAD, so POST or PUT give true.
     */
    public static final boolean isNonGetMethod(String method) {
        NullChecks.checkNotNull(method, "method");
        return !NullChecks.areEqual(method, "GET") && !NullChecks.areEqual(method, "HEAD");
    }

    /**
     * Returns defaultValue when the property is unset or reading it throws SecurityException.
     * Otherwise the text must parse as a decimal long within minValue..maxValue inclusive, or
     * IllegalStateException is thrown. The default itself is never range-checked.
     */
    public static final long getLongProperty(String name, long defaultValue, long minValue, long maxValue) {
        int processorCount = system.SystemProps.PROCESSOR_COUNT;
        String property = null;
        try {
            property = System.getProperty(name);
        } catch (SecurityException e) {
        }

        if (property != null) {
            Radix.check(10);
            Long parsed = null;
            // Parses a decimal long, accumulating it negatively so that Long.MIN_VALUE fits
            parse:
            {
                int length = property.length();
                // An empty value leaves parsed null and ends in the unrecognized-value exception.
                if (length == 0) {
                    break parse;
                }
                char firstChar = property.charAt(0);
                int index;
                long limit;
                boolean negative;
                // A first character below '0' must be a sign followed by at least one digit; a
                // lone sign or any other symbol fails.
                if (NullChecks.compare(firstChar, 48) < 0) {
                    if (length == 1) {
                        break parse;
                    }
                    if (firstChar == '-') {
                        // Digits accumulate as a negative number, so a negative input may reach
                        // Long.MIN_VALUE, while an unsigned or plus-signed one is bounded by
                        // -Long.MAX_VALUE.
                        limit = Long.MIN_VALUE;
                        index = 1;
                        negative = true;
                    } else if (firstChar == '+') {
                        index = 1;
                        limit = -9223372036854775807L;
                        negative = false;
                    } else {
                        break parse;
                    }
                } else {
                    index = 0;
                    limit = -9223372036854775807L;
                    negative = false;
                }
                long result = 0L;
                // Starts at a sentinel; the first time result drops below it, the threshold
                // becomes limit / 10, and any later drop below that threshold fails as overflow.
                long limitBeforeMultiply = -256204778801521550L;
                for (; index < length; index++) {
                    int digit = Character.digit(property.charAt(index), 10);
                    if (digit < 0) {
                        break parse;
                    }
                    // Ensures result * 10 cannot wrap: for a positive input the threshold becomes
                    // -922337203685477580, so an accumulated value below it cannot take another
                    // digit.
                    if (result < limitBeforeMultiply) {
                        if (limitBeforeMultiply != -256204778801521550L) {
                            break parse;
                        }
                        limitBeforeMultiply = limit / 10;
                        if (result < limitBeforeMultiply) {
                            break parse;
                        }
                    }
                    long multiplied = result * 10;
                    long digitValue = digit;
                    // Requires multiplied - digit >= limit. For -9223372036854775808 the last step
                    // gives exactly Long.MIN_VALUE and passes, while -9223372036854775809 fails
                    // here.
                    if (multiplied < limit + digitValue) {
                        break parse;
                    }
                    result = multiplied - digitValue;
                }
                // result holds the negated magnitude; for "42" it reaches -42 and is flipped to
                // 42, and for "-42" it is kept as -42.
                parsed = negative ? result : -result;
            }

            if (parsed == null) {
                throw new IllegalStateException("System property '" + name + "' has unrecognized value '" + property + "'");
            }
            long value = parsed;
            // Bounds are inclusive; for the range 1..10, both 1 and 10 pass and 0 throws.
            if (!(minValue <= value && value <= maxValue)) {
                throw new IllegalStateException("System property '" + name + "' should be in range " + minValue + ".." + maxValue
                        + ", but is '" + value + "'");
            }
            return value;
        }
        return defaultValue;
    }

    @Override
    public Object getHandler() {
        // Hands out the shared Handler, with checkNotNull guarding the case where HandlerHolder
        // holds none.
        Handler handler = common.HandlerHolder.handler;
        preconditions.Preconditions.checkNotNull(handler);
        return handler;
    }

    public MiscUtils(int variant) { }

    /**
     * Searches the first size elements, which must be sorted ascending. Returns a matching index,
     * or ~insertionPoint on a miss, which is always negative. Example: for [1,3,5] and 4, low ends
     * at 2 and the result is ~2 = -3; a size of 0 gives -1.
     */
    public static int binarySearchInts(int size, int value, int[] array) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            // Addition binds tighter than >>>, so this is (low + high) >>> 1; the unsigned shift
            // keeps mid correct even if the sum overflows int.
            int mid = low + high >>> 1;
            int midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
                continue;
            }
            if (midValue <= value) {
                return mid;
            }
            high = mid - 1;
        }
        return ~low;
    }

    /**
     * Same search and return convention as binarySearchInts, over longs, with the array as the
     * first parameter.
     */
    public static int binarySearchLongs(long[] array, int size, long value) {
        int high = size - 1;
        int low = 0;
        while (low <= high) {
            int mid = low + high >>> 1;
            long midValue = array[mid];
            if (midValue < value) {
                low = mid + 1;
                continue;
            }
            if (midValue <= value) {
                return mid;
            }
            high = mid - 1;
        }
        return ~low;
    }

    /**
     * Bit 4 of defaultsMask replaces minValue with 1 and bit 8 replaces maxValue with
     * Integer.MAX_VALUE; a mask of 12 allows 1..Integer.MAX_VALUE. Because both bounds fit in an
     * int, the range check makes the cast lossless.
     */
    public static int getIntProperty(String name, int defaultValue, int minValue, int maxValue, int defaultsMask) {
        return (int) getLongProperty(name, defaultValue, (defaultsMask & 4) != 0 ? 1 : minValue,
                (defaultsMask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
    }

    public void onMeasure(float width, float aspectRatio, shape.EdgePath details) {
        throw null;
    }

}
