package auth.parcel;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SavePasswordResult;

import parcelio.ParcelReader;

/**
 * Rebuilds a SavePasswordResult whose only field, id 1, is a PendingIntent.
 */
public final class SavePasswordResultCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        int validate = ParcelReader.readObjectEnd(in);
        PendingIntent pendingIntent = null;
        while (in.dataPosition() < validate) {
            int header = ParcelReader.readHeader(in);
            // Every other id is skipped, so a parcel without id 1 yields a null PendingIntent.
            if (ParcelReader.getFieldId(header) != 1) {
                ParcelReader.skipField(in, header);
            } else {
                pendingIntent = (PendingIntent) ParcelReader.readParcelable(in, header, PendingIntent.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(in, validate);
        return new SavePasswordResult(pendingIntent);
    }

    public final Object[] newArray(int i) {
        return new SavePasswordResult[i];
    }
}
