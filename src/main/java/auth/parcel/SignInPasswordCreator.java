/*
 * Rebuilds a SignInPassword from a SafeParcelable parcel: field 1 is read as the id string and
 * field 2 as the password string, and other ids are skipped. Either value stays null if its field
 * is missing, and a repeated field keeps the last value read.
 */
package auth.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SignInPasswordCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        int end = SafeParcelReader.validateObjectHeader(in);
        String id = null;
        String password = null;
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Checks for field 1 first, then field 2, and skips anything else.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(in, header);
                } else {
                    password = SafeParcelReader.createString(in, header);
                }
            } else {
                id = SafeParcelReader.createString(in, header);
            }
        }
        // Reading must end exactly at the end position.
        SafeParcelReader.ensureAtEnd(in, end);
        return new SignInPassword(id, password);
    }

    public final Object[] newArray(int size) {
        return new SignInPassword[size];
    }
}
