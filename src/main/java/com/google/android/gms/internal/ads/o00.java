/*
 * Builds n00 from a Parcel. It reads headers up to the end position given by p5.b_2.o. The low 16
 * bits of each header, taken by the char cast, pick the field: 1 reads first, 2 reads second, and
 * any other value goes to p5.b_2.n. p5.b_2.h is then called with the end position.
 */
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.Parcelable;

public final class o00 implements Parcelable.Creator {
    @Override
    public final Object[] newArray(int size) {
        return new n00[size];
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = p5.b_2.o(parcel);
        String first = null;
        String second = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            char c = (char) header;
            if (c == 1) {
                first = p5.b_2.d(parcel, header);
            } else if (c != 2) {
                p5.b_2.n(parcel, header);
            } else {
                second = p5.b_2.d(parcel, header);
            }
        }
        p5.b_2.h(parcel, end);
        return new n00(first, second);
    }
}
