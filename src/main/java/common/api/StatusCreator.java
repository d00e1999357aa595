/*
 * Rebuilds a Status from a parcel. It reads the header to find where the object ends, then loops
 * over field headers, reading known fields and skipping unknown ones. It checks the end position
 * and builds the Status. Fields that never appear keep their defaults of 0 or null.
 */
package common.api;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;

import parcels.ParcelReader;

public final class StatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        String str = null;
        PendingIntent pendingIntent = null;
        ConnectionResult connectionResult = null;
        int i = 0;
        int statusCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The cast to char keeps the low 16 bits of the field header as the field id. The full
            // header is still passed to the readers.
            char s = (char) header;
            if (s == 1) {
                statusCode = ParcelReader.readInt(parcel, header);
            } else if (s == 2) {
                str = ParcelReader.readString(parcel, header);
            } else if (s == 3) {
                pendingIntent = ParcelReader.readParcelable(parcel, header, PendingIntent.CREATOR);
            } else if (s != 4) {
                if (s != 1000) {
                    ParcelReader.skipField(parcel, header);
                } else {
                    i = ParcelReader.readInt(parcel, header);
                }
            } else {
                connectionResult = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
            }
        }
        ParcelReader.checkEnd(parcel, end);
        return new Status(i, statusCode, str, pendingIntent, connectionResult);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an empty Status array of the requested size, as Parcelable.Creator requires.
        return new Status[i];
    }
}
