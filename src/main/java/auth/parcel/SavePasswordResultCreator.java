/*
 * Rebuilds a SavePasswordResult from a SafeParcelable parcel. The loop keeps only field 1, a
 * PendingIntent, and skips all others; if field 1 is missing the intent passed on is null.
 */
package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordResult;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SavePasswordResultCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        PendingIntent pendingIntent = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            // Other ids are skipped by their length.
            if (SafeParcelReader.getFieldId(header) != 1) {
                SafeParcelReader.skipUnknownField(in, header);
            } else {
                pendingIntent = SafeParcelReader.createParcelable(in, header, PendingIntent.CREATOR);
            }
        }
        // Reading must finish exactly at end.
        SafeParcelReader.ensureAtEnd(in, end);
        return new SavePasswordResult(pendingIntent);
    }

    public final Object[] newArray(int size) {
        return new SavePasswordResult[size];
    }
}
