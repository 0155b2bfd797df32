package auth.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.identity.SignInPassword;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Rebuilds a SignInPassword from string fields 1 and 2, passed to the constructor in that order.
 */
public final class SignInPasswordCreator implements Parcelable.Creator {
    public final Object createFromParcel(Parcel in) {
        int validate = SafeParcelReader.validateObjectHeader(in);
        String str = null;
        String str2 = null;
        while (in.dataPosition() < validate) {
            int header = SafeParcelReader.readHeader(in);
            int fieldId = SafeParcelReader.getFieldId(header);
            // Other ids are skipped, and a missing field leaves its string null.
            if (fieldId != 1) {
                if (fieldId != 2) {
                    SafeParcelReader.skipUnknownField(in, header);
                } else {
                    str2 = SafeParcelReader.createString(in, header);
                }
            } else {
                str = SafeParcelReader.createString(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, validate);
        return new SignInPassword(str, str2);
    }

    public final Object[] newArray(int i) {
        return new SignInPassword[i];
    }
}
